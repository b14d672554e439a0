/*
 * Holds one metadata value of a document, paired with the type definition VO it belongs to. Each
 * constructor fills only the slot matching its value type and leaves the other two null. The
 * setters overwrite a single slot without clearing the others, so more than one slot can end up
 * non-null.
 */
package com.talvalor.busClass.object;

import com.talvalor.UserData;
import com.talvalor.vo.DocTypeMetadataVo;

import java.util.Date;

public class DocumentMetadata extends BusClaObject {

	private static final long serialVersionUID = 335306628971129600L;
    DocTypeMetadataVo dcMeta;
    Date dateValue = null;
    Double doubleValue = null;
    String charValue = null;

	DocumentMetadata(UserData ud, DocTypeMetadataVo metaVo, Date value) {
		super(ud);
		this.dcMeta = metaVo;
		this.dateValue = value;
	}

	DocumentMetadata(UserData ud, DocTypeMetadataVo metaVo, Double value) {
		super(ud);
		this.dcMeta = metaVo;
		this.doubleValue = value;
	}

	DocumentMetadata(UserData ud, DocTypeMetadataVo metaVo, String value) {
		super(ud);
		this.dcMeta = metaVo;
		this.charValue = value;
	}

	public void setValue(Date value) {
		this.dateValue = value;
	}

	public void setValue(Double value) {
		this.doubleValue = value;
	}

	public void setValue(String value) {
		this.charValue = value;
	}

	public String getName() {
		return dcMeta.getDocTypeMetadataName();
	}

    public Date getDateValue() {
		return dateValue;
	}

	public Double getDoubleValue() {
		return doubleValue;
	}

	public String getCharValue() {
		return charValue;
	}

	/**
	 * Builds a new DocTypeMetadata over the same definition VO on every call.
	 */
	public DocTypeMetadata getDocMetadata() {
		return new DocTypeMetadata(getUserData(), this.dcMeta);
	}
}
