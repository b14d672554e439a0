/*
 * Instance relation data with no behavior beyond its base type.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractBusEntInstRelationVo;

public class BusEntInstRelationVo extends AbstractBusEntInstRelationVo {
	private static final long serialVersionUID = -7067458137018511225L;


}
