package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMesModParameterTypeVo;

public class MesModParameterTypeVo extends AbstractMesModParameterTypeVo {

	private static final long serialVersionUID = -2086260009719539352L;

}
