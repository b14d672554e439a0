package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractWidHtmlCodeVo;

/**
 * This is only an extension of the auto-generated POJO class.<br>
 * Please, do not use the code below.
 * 
 *
 */
public class WidHtmlCodeVo extends AbstractWidHtmlCodeVo {

	/**
	 * Keep fixed so serialized instances stay compatible when the class changes.
	 */
	private static final long serialVersionUID = -2000144299551846697L;
	
	
}
