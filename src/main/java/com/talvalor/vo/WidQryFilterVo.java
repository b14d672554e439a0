package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractWidQryFilterVo;

/**
 * This is only an extension of the auto-generated POJO class.<br>
 * Please, do not use the code below.
 * 
 *
 */
public class WidQryFilterVo extends AbstractWidQryFilterVo {

	/**
	 * Keep fixed so serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = 2661948431790941571L;
	
}
