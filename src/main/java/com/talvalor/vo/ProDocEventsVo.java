/*
 * Adds only a serialVersionUID to its generated base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractProDocEventsVo;

public class ProDocEventsVo extends AbstractProDocEventsVo
{

	// <code>  		
	private static final long serialVersionUID = 5673757263427316252L;
	// </code>

}
