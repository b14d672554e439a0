/*
 * Extends the generated document-monitor bean with two flag strings, one for filters and one for
 * display, where each character position holds one on/off setting. It also adds collections of
 * filter criteria and helpers that slice or group them. In this class only setFlagValue writes the
 * flag strings and only getFlagValue reads them; hasAdtInfo and hasAdtFilters each combine several
 * of those reads. The helpers build a fresh list or map from a filter field, leave the field
 * unchanged, and return an empty result when CollectionUtil.notEmpty rejects the source
 * collection.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.vo.gen.AbstractMonDocumentVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class MonDocumentVo extends AbstractMonDocumentVo {

	private static final long serialVersionUID = -4844413363611135242L;
/**
 * Character positions in the filter flag string, used with forFilters set to true; they share
 * numbers with the display positions below but index a different string.
 */
public static final int MON_DOCUMENT_FLAG_FILTER_DOC_TYPE = 0;
public static final int MON_DOCUMENT_FLAG_FILTER_NAME = 1;
public static final int MON_DOCUMENT_FLAG_FILTER_SIZE = 2;
public static final int MON_DOCUMENT_FLAG_FILTER_REG_USER = 3;
public static final int MON_DOCUMENT_FLAG_FILTER_REG_DATE = 4;
public static final int MON_DOCUMENT_FLAG_FILTER_DESC = 5;
public static final int MON_DOCUMENT_FLAG_FILTER_SOURCE = 6;
public static final int MON_DOCUMENT_FLAG_FILTER_SOURCE_TITLE = 7;
public static final int MON_DOCUMENT_FLAG_FILTER_REG_INST = 8;
public static final int MON_DOCUMENT_FLAG_FILTER_CONTENT = 9;
public static final int MON_DOCUMENT_FLAG_FILTER_METADATA = 10;
/**
 * Character positions in the display flag string, used with forFilters set to false; position 15
 * is the highest one defined.
 */
public static final int MON_DOCUMENT_FLAG_DISPLAY_COLUMN_DOC_TYPE = 0;
public static final int MON_DOCUMENT_FLAG_DISPLAY_COLUMN_NAME = 1;
public static final int MON_DOCUMENT_FLAG_DISPLAY_COLUMN_SIZE = 2;
public static final int MON_DOCUMENT_FLAG_DISPLAY_COLUMN_REG_USER = 3;
public static final int MON_DOCUMENT_FLAG_DISPLAY_COLUMN_REG_DATE = 4;
public static final int MON_DOCUMENT_FLAG_DISPLAY_ADT_INFO_DESC = 5;
public static final int MON_DOCUMENT_FLAG_DISPLAY_ADT_INFO_SOURCE = 6;
public static final int MON_DOCUMENT_FLAG_DISPLAY_ADT_INFO_SRC_TITLE = 7;
public static final int MON_DOCUMENT_FLAG_DISPLAY_ADT_INFO_REG_INST = 8;
public static final int MON_DOCUMENT_FLAG_DISPLAY_MDL_INFO_PERMISSIONS = 9;
public static final int MON_DOCUMENT_FLAG_DISPLAY_MDL_INFO_METADATA = 10;
public static final int MON_DOCUMENT_FLAG_DISPLAY_LOCKED_DOCS = 11;
public static final int MON_DOCUMENT_FLAG_DISPLAY_SHOW_DOCS_NO_PERM = 12;
public static final int MON_DOCUMENT_FLAG_DISPLAY_GENERATE_PANEL = 13;
public static final int MON_DOCUMENT_FLAG_PREFILTER_PERMITS = 14;
public static final int MON_DOCUMENT_FLAG_DISPLAY_COLUMN_DOWNLOAD_MODAL = 15;
	
	/**
	 * Filter criteria held only for callers; nothing in this class fills them except the setters.
	 */
	private Collection<MonDocumentDocTypeVo> filtersDocType;
	private Collection<MonDocumentDocSizeVo> filtersSize;
	private Collection<MonDocumentUsersVo> filtersUsers;
	private Collection<MonDocumentDocDateVo> filtersDate;
	private Collection<MonDocumentRegInstVo> filtersRegInst;
	private Collection<MonDocumentDocSourceVo> filtersDocSource;
	private Collection<MonDocumentDocMetadataVo> filtersDocMetadata;
	private Collection<DocTypeMetadataVo> filtersIntersect;
	private String imgPath;

	public MonDocumentVo() {
	}

	/**
	 * Writes '1' or '0' at position index of the chosen flag string, growing the string with '0'
	 * as needed and keeping every other character as it was.
	 */
	public void setFlagValue(int index, boolean flagValue, boolean forFilters) {
		String flags = forFilters ? this.getMonDocFilterFlags()
				: this.getMonDocDisplayFlags();
		String _flagValue = flagValue ? "1" : "0";
		// With no string yet, index+1 zeros are built, so for index 2 the result becomes "001".
		if (flags == null) {
			StringBuffer sb = new StringBuffer();
			for (int i=0; i<=index; i++)
				sb.append("0");
			flags = sb.toString();
		}
		else {
			// Padding stops at length index, not index+1, so substring(0, index) is valid and the
			// new character is appended; for "101" and index 5 this gives "10100", then "101001".
			while (flags.length() < index)
				flags += "0";
		}
		// The tail after index is kept only when the string already reaches past it; setting index
		// 1 to true on "101" gives "1" + "1" + "1" = "111".
		if (forFilters)
			this.setMonDocFilterFlags(flags.substring(0, index) + _flagValue +
				(index >= flags.length() ? "" : flags.substring(index + 1)));
		else
			this.setMonDocDisplayFlags(flags.substring(0, index) + _flagValue +
				(index >= flags.length() ? "" : flags.substring(index + 1)));
	}
	/**
	 * Reads position index of the chosen flag string; a missing string, a string too short to
	 * reach index, or any character other than '1' all read as false.
	 */
	public boolean getFlagValue(int index, boolean forFilters) {
		boolean retVal = false;
		String flags = forFilters ? this.getMonDocFilterFlags()
				: this.getMonDocDisplayFlags();
		if (flags == null || flags.length() < index + 1)
			retVal = false;
		else {
			String _flagValue = flags.charAt(index) + "";
			retVal = _flagValue.equals("1");
		}
		return retVal;
	}
	
	/**
	 * True when any of display positions 5 to 8 is set.
	 */
	public boolean hasAdtInfo() {
		return getFlagValue(MON_DOCUMENT_FLAG_DISPLAY_ADT_INFO_DESC, false) || 
			getFlagValue(MON_DOCUMENT_FLAG_DISPLAY_ADT_INFO_SOURCE, false) ||
			getFlagValue(MON_DOCUMENT_FLAG_DISPLAY_ADT_INFO_SRC_TITLE, false) ||
			getFlagValue(MON_DOCUMENT_FLAG_DISPLAY_ADT_INFO_REG_INST, false);
	}
	/**
	 * True when any of filter positions 4 to 10 is set; positions 0 to 3 are not counted.
	 */
	public boolean hasAdtFilters() {
		return getFlagValue(MON_DOCUMENT_FLAG_FILTER_REG_DATE, true) || 
			getFlagValue(MON_DOCUMENT_FLAG_FILTER_DESC, true) ||
			getFlagValue(MON_DOCUMENT_FLAG_FILTER_SOURCE, true) ||
			getFlagValue(MON_DOCUMENT_FLAG_FILTER_SOURCE_TITLE, true) ||
			getFlagValue(MON_DOCUMENT_FLAG_FILTER_REG_INST, true) ||
			getFlagValue(MON_DOCUMENT_FLAG_FILTER_CONTENT, true) ||
			getFlagValue(MON_DOCUMENT_FLAG_FILTER_METADATA, true);
	}
	
	
	/**
	 * Picks the source entries that carry the id matching the type code: 1 task, 2 process, 3
	 * entity instance, 4 attribute, 5 form; any other code gives an empty list.
	 */
	public Collection<MonDocumentDocSourceVo> getFiltersDocSourceByType(int type) {
		Collection<MonDocumentDocSourceVo> retVal = new ArrayList<MonDocumentDocSourceVo>();
		if (CollectionUtil.notEmpty(this.filtersDocSource)) {
			// An entry with several ids set is kept under each matching type code.
			for (MonDocumentDocSourceVo obj : this.filtersDocSource) {
				switch (type) {
					case 1: // task
						if (obj.getTskId() != null)
							retVal.add(obj);
						break;
					case 5: // form
						if (obj.getFrmId() != null)
							retVal.add(obj);
						break;
					case 4: // attribute
						if (obj.getAttId() != null)
							retVal.add(obj);
						break;						
					case 3: // entity instance
						if (obj.getBusEntId() != null)
							retVal.add(obj);
						break;
					case 2: // process
						if (obj.getProId() != null)
							retVal.add(obj);
						break;
				}
			}
		}
		return retVal;
	}
	/**
	 * Keeps the metadata entries whose doc type id equals docTypeId; each entry must have a
	 * non-null doc type id because equals is called on it, and a null argument matches nothing.
	 */
	public Collection<MonDocumentDocMetadataVo> getFiltersDocMetadataByDocTypeId(Integer docTypeId) {
		Collection<MonDocumentDocMetadataVo> retVal = new ArrayList<MonDocumentDocMetadataVo>();
		if (CollectionUtil.notEmpty(this.filtersDocMetadata)) {
			for (MonDocumentDocMetadataVo obj : filtersDocMetadata) {
				if (obj.getDocTypeId().equals(docTypeId))
					retVal.add(obj);
			}
		}
		return retVal;
	}
	/**
	 * Groups metadata entries by metadata type and name, keeping each group in iteration order.
	 */
	public HashMap<String, Collection<MonDocumentDocMetadataVo>> getFiltersDocMetadataHashTypeAndName() {
		HashMap<String, Collection<MonDocumentDocMetadataVo>> retVal = new HashMap<String, Collection<MonDocumentDocMetadataVo>>();
		if (CollectionUtil.notEmpty(this.filtersDocMetadata)) {
			for (MonDocumentDocMetadataVo obj : this.filtersDocMetadata) {
				// Key is the type, a middle dot and the name, so type "S" and name "Color" give
				// "S·Color"; a null part becomes the text "null".
				String key = obj.getDocMetadataType() + "\u00b7" + obj.getDocMetadataName();
				Collection<MonDocumentDocMetadataVo> list = retVal.get(key);
				if (list == null)
					list = new ArrayList<MonDocumentDocMetadataVo>();
				list.add(obj);
				retVal.put(key, list);
			}
		}
		return retVal;
	}
	/**
	 * Same grouping as the method above, applied to filtersIntersect with the doc-type metadata
	 * type and name.
	 */
	public HashMap<String, Collection<DocTypeMetadataVo>> getFiltersDocMetadataHashTypeAndNameIntersect() {
		HashMap<String, Collection<DocTypeMetadataVo>> retVal = new HashMap<String, Collection<DocTypeMetadataVo>>();
		if (CollectionUtil.notEmpty(this.filtersIntersect)) {
			for (DocTypeMetadataVo obj : this.filtersIntersect) {
				String key = obj.getDocTypeMetadataType() + "\u00b7" + obj.getDocTypeMetadataName();
				Collection<DocTypeMetadataVo> list = retVal.get(key);
				if (list == null)
					list = new ArrayList<DocTypeMetadataVo>();
				list.add(obj);
				retVal.put(key, list);
			}
		}
		return retVal;
	}
	
	
	/**
	 * Returns the entries in filtersIntersect that share a name with the entry whose id is
	 * docMetaId, with that entry first when includeMetadata is true; if no entry has that id the
	 * list is empty.
	 */
	public Collection<DocTypeMetadataVo> getFiltersDocMetadataByDocMetIdIntersect(Integer docMetaId, boolean includeMetadata) {
		Collection<DocTypeMetadataVo> retVal = new ArrayList<DocTypeMetadataVo>();
		DocTypeMetadataVo obj = null;
		if (CollectionUtil.notEmpty(filtersIntersect)) {
			for (DocTypeMetadataVo _obj : filtersIntersect) {
				// Only the first entry with a matching id is taken as the reference.
				if (_obj.getDocTypeMetadataId().equals(docMetaId)) {
					obj = _obj;
					break;
				}
			}
		}
		if (obj != null) {
			if (includeMetadata)
				retVal.add(obj);
			// Entries whose id equals docMetaId are skipped here, so with ids 1 and 2 named
			// "Color" and 3 named "Size", docMetaId 1 gives [1, 2] with includeMetadata and [2]
			// without.
			for (DocTypeMetadataVo _obj : filtersIntersect) {
				if (obj.getDocTypeMetadataName().equals(_obj.getDocTypeMetadataName()) &&
						!_obj.getDocTypeMetadataId().equals(docMetaId))
					retVal.add(_obj);
			}
		}
		return retVal;
	}
	/**
	 * Shows the document monitor by its name, which may be null.
	 */
	@Override
	public String toString() {
		return this.getMonDocName();
	}
	/**
	 * Returns a fixed label key instead of the inherited value.
	 */
	@Override
	public String getLblDeps() {
		return "mnuDisMonDocCust";
	}
	
	public Collection<MonDocumentDocTypeVo> getFiltersDocType() {
		return filtersDocType;
	}

	public Collection<MonDocumentDocSizeVo> getFiltersSize() {
		return filtersSize;
	}

	public Collection<MonDocumentUsersVo> getFiltersUsers() {
		return filtersUsers;
	}

	public Collection<MonDocumentDocDateVo> getFiltersDate() {
		return filtersDate;
	}

	public Collection<MonDocumentRegInstVo> getFiltersRegInst() {
		return filtersRegInst;
	}

	public Collection<MonDocumentDocSourceVo> getFiltersDocSource() {
		return filtersDocSource;
	}

	public void setFiltersDocType(Collection<MonDocumentDocTypeVo> filtersDocType) {
		this.filtersDocType = filtersDocType;
	}

	public void setFiltersSize(Collection<MonDocumentDocSizeVo> filtersSize) {
		this.filtersSize = filtersSize;
	}

	public void setFiltersUsers(Collection<MonDocumentUsersVo> filtersUsers) {
		this.filtersUsers = filtersUsers;
	}

	public void setFiltersDate(Collection<MonDocumentDocDateVo> filtersDate) {
		this.filtersDate = filtersDate;
	}

	public void setFiltersRegInst(Collection<MonDocumentRegInstVo> filtersRegInst) {
		this.filtersRegInst = filtersRegInst;
	}

	public void setFiltersDocSource(
			Collection<MonDocumentDocSourceVo> filtersDocSource) {
		this.filtersDocSource = filtersDocSource;
	}

	public Collection<MonDocumentDocMetadataVo> getFiltersDocMetadata() {
		return filtersDocMetadata;
	}

	public void setFiltersDocMetadata(
			Collection<MonDocumentDocMetadataVo> filtersDocMetadata) {
		this.filtersDocMetadata = filtersDocMetadata;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public Collection<DocTypeMetadataVo> getFiltersIntersect() {
		return filtersIntersect;
	}

	public void setFiltersIntersect(Collection<DocTypeMetadataVo> filtersIntersect) {
		this.filtersIntersect = filtersIntersect;
	}
	
}
