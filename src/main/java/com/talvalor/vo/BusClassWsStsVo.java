/*
 * Web-service STS settings of a business class; adds nothing to its base type.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusClassWsStsVo;

public class BusClassWsStsVo extends AbstractBusClassWsStsVo {

    private static final long serialVersionUID = -8448236570591361767L;

}
