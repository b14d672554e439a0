package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMesTemTranslationsVo;

public class MesTemTranslationsVo extends AbstractMesTemTranslationsVo {

	private static final long serialVersionUID = -666417394121257906L;

}
