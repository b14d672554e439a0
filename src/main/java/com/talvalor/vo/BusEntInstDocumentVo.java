/*
 * Instance document data with no behavior beyond its base type.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntInstDocumentVo;

public class BusEntInstDocumentVo extends AbstractBusEntInstDocumentVo {
    private static final long serialVersionUID = -7905454168061953386L;
}
