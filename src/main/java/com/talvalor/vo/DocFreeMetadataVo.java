/*
 * Declares a class that adds nothing to its generated base class.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDocFreeMetadataVo;

public class DocFreeMetadataVo extends AbstractDocFreeMetadataVo {}
