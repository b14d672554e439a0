/*
 * Concrete value object over its generated base, adding only a serialization version id.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractShortenedUrlsVo;

public class ShortenedUrlsVo extends AbstractShortenedUrlsVo {


	
	private static final long serialVersionUID = -6636241954953085750L;
	
		
}//CLASS
