package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractDocMetadataVo;

// Metadato de documento.
public class DocMetadataVo extends AbstractDocMetadataVo {}
