/*
 * Adds only a serial version id to its generated base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDbDocumentVo;

public class DbDocumentVo extends AbstractDbDocumentVo {
	
	private static final long serialVersionUID = 8988807761467402665L;

}
