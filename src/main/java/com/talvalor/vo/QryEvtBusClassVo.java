package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractQryEvtBusClassVo;

/**
 * Value object class.
 */
public class QryEvtBusClassVo extends AbstractQryEvtBusClassVo{

	/** Serial version. */
	private static final long serialVersionUID = -3404307422922078036L;
	
}
