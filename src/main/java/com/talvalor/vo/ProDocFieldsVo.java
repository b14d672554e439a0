/*
 * Adds only a serialVersionUID to its generated base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProDocFieldsVo;

public class ProDocFieldsVo extends AbstractProDocFieldsVo
{

	// <code>  		
	private static final long serialVersionUID = 9003167543614207778L;
	// </code>

}
