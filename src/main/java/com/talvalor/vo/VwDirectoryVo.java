/*
 * Adds to its generated base class a serialization id and the DEFAULT_FOLDER string constant.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractVwDirectoryVo;

public class VwDirectoryVo extends AbstractVwDirectoryVo {

	private static final long serialVersionUID = 1505413921206033350L;
	
	
	public static final String DEFAULT_FOLDER = "lblDefaultViews";
	

}
