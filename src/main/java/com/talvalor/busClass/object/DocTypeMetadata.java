/*
 * Read-only view of one metadata definition of a document type, reading its name, title and type
 * code from the wrapped VO.
 */
package com.talvalor.busClass.object;

import com.talvalor.UserData;
import com.talvalor.vo.DocTypeMetadataVo;

public class DocTypeMetadata extends BusClaObject {

	private static final long serialVersionUID = 3374568871339353580L;
	private DocTypeMetadataVo metaVo;

	DocTypeMetadata(UserData ud, DocTypeMetadataVo dcvo) {
		super (ud);
		this.metaVo = dcvo;
	}

	public String getMetaName() {
		return metaVo.getDocTypeMetadataName();
	}

	public String getMetaTitle() {
		return metaVo.getDocTypeMetadataTitle();
	}

	public String getMetaType() {
		return metaVo.getDocTypeMetadataType();
	}

	/**
	 * Maps code D, N or S to DATE, NUMERIC or STRING; any other code returns null, and a null code
	 * makes the string switch throw NullPointerException.
	 */
	public MetadataType getType() {
		String type = metaVo.getDocTypeMetadataType();
		switch (type) {
		case "D":
		return MetadataType.DATE;
		case "N":
		return MetadataType.NUMERIC;
		case "S":
		return MetadataType.STRING;
		default:
			break;
		}
		return null;
	}

	public enum MetadataType {STRING, DATE, NUMERIC };

}
