/*
 * Represents one stored version of a document; download asks DocumentService to fetch that version
 * for the current user and returns the temporary file path of the result.
 */
package com.talvalor.busClass.object;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.business.DocumentService;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;

import java.util.Date;

public class DocVersion extends BusClaObject {

	private static final long serialVersionUID = 552016300306595284L;
	private DocVersionVo docVersionVo;

	DocVersion (DocVersionVo dvo, UserData ud) {
		super (ud);
		this.docVersionVo = dvo;
	}

	public Date getDocDate() {
		return this.docVersionVo.getDocDate();
	}

	public String download() throws BusClassException {
		try {
			Integer envId = docVersionVo.getEnvId();
			Integer docId = docVersionVo.getDocId();
			// The local variable shadows the field, so this.docVersionVo passes the version record
			// while the returned DocumentVo supplies the path; DogmaException is rewrapped as
			// BusClassException.
			DocumentVo docVersionVo = DocumentService.getInstance().downloadDocumentVersionChecked(envId, docId, this.docVersionVo, getUserData());
			return docVersionVo.getTmpFilePath();
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

}
