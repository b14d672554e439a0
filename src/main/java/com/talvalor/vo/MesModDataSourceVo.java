package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractMesModDataSourceVo;

public class MesModDataSourceVo extends AbstractMesModDataSourceVo {

	private static final long serialVersionUID = -1351365748664162634L;

}
