/*
 * Describes a document type, adding its metadata definitions and readings of the generated flag
 * and free-metadata fields. Flag checks go through FlagUtil, which is handed this object as
 * IFlags. The getFlags/setFlags pair maps that view onto docTypeFlags.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.gen.AbstractDocTypeVo;

import java.util.Collection;

public class DocTypeVo extends AbstractDocTypeVo implements IFlags{

	private static final long serialVersionUID = 2531144348829571735L;
	
	public static final String FREE_METADATA_TRUE = "Y";
	public static final String FREE_METADATA_FALSE = "N";
	
	public static final String ALL_EXTENSIONS		= "*";
	public static final String EXTENSIONS_SEPARATOR = ";";
	
	/**
	 * Positions in the flag string. DEFAULT_DOC_TYPE_ID sits among them but is a type id, not a
	 * flag position.
	 */
	public static final int FLAG_DISABLED		= 0;
	public static final int DEFAULT_DOC_TYPE_ID = 1;
	public static final int FLAG_AVOID_INDEX	= 2;
	
	private Collection<DocTypeMetadataVo> docTypeMetadata;	
	
	public boolean isApiaDefaultDocType(){
		// True only for non-null ids below 1000: 999 gives true, 1000 gives false, and null gives
		// false.
		return getDocTypeId() != null && getDocTypeId() < 1000;
	}

	public Collection<DocTypeMetadataVo> getDocTypeMetadata() {
		return docTypeMetadata;
	}

	public void setDocTypeMetadata(Collection<DocTypeMetadataVo> docTypeMetadata) {
		this.docTypeMetadata = docTypeMetadata;
	}
	
	public boolean isFreeMetadata() {
		// Only the exact code "Y" counts; null or any other value means no free metadata.
		return FREE_METADATA_TRUE.equals(getDocTypeFreeMetadata());
	}
	
	public boolean isDocTypeDisabled() {
		return FlagUtil.getFlagValue(this, FLAG_DISABLED);
	}
	
	public boolean isDocTypeAvoidIndex() {
		
		return FlagUtil.getFlagValue(this, FLAG_AVOID_INDEX);
	}
	
	@Override
	public String toString(){
		return getDocTypeTitle();
	}

	@Override
	public String getLblDeps() {
		return "lblDocType";
	}

	@Override
	public String getFlags() {
		return getDocTypeFlags();
	}

	@Override
	public void setFlags(String f) {
		this.setDocTypeFlags(f);
	}
	
	
}
