package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractWidInformationVo;

/**
 * This is only an extension of the auto-generated POJO class.<br>
 * Please, do not use the code below.
 * 
 *
 */
public class WidInformationVo extends AbstractWidInformationVo {

	/**
	 * Keys that tell widget information entries apart. Keep the literal text unchanged.
	 */
	public static final String WID_INFO_LAST_UPDATE = "last_update";
	public static final String WID_INFO_SOURCE_DATA = "source_data";
	
}
