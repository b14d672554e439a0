/*
 * Adds only a serialVersionUID to its generated base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProDocumentVo;

public class ProDocumentVo extends AbstractProDocumentVo
{

	// <code>  		
	private static final long serialVersionUID = 226102541980887894L;
	// </code>

}
