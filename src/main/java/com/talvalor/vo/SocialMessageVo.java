/*
 * Concrete value object over its generated base, adding only a serialization version id.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractSocialMessageVo;

public class SocialMessageVo extends AbstractSocialMessageVo {
	
	private static final long serialVersionUID = -4844413363611135252L;
	
	
	
	
}//CLASS
