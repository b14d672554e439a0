/*
 * Singleton that loads a document's data by passing the environment id, document id and user
 * straight to DocumentService.loadDocument.
 */
package com.talvalor.document;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.vo.DocumentVo;

public class DocumentsUtil{

	private static final DocumentsUtil theInstance = new DocumentsUtil();
	
	public static DocumentsUtil getInstance(){
		return theInstance;
	}

	public DocumentVo getDocumentDownload(Integer envId, Integer docId, UserData userData) throws DogmaException {
		DocumentVo res = DocumentService.getInstance().loadDocument(envId,docId,userData);
		
		return res;
	}
}
