/*
 * Chooses the document storage back end from the global DOC_TYPE setting and hands each caller a
 * new manager bound to the caller's connection. A null setting or "0" gives the file manager, "1"
 * to "5" give the other five stores, and any other value returns null.
 */
package com.talvalor.document;

import com.talvalor.Parameters;
import com.st.db.dataAccess.DBConnection;

public class DocumentAccessor {
	
	private static final DocumentAccessor instance = new DocumentAccessor();
	
	private DocumentAccessor(){
	}
	public static DocumentAccessor getInstance(){
		return instance;
	}
	
	public DocumentManager getDocumentManager(DBConnection conn){
		if(Parameters.DOC_TYPE == null ||
			Parameters.DOC_TYPE.equals("0")){
			return	new FileDocumentManager(conn);
		}else if(Parameters.DOC_TYPE.equals("1")){
			return new CVSDocumentManager(conn);
		}else if(Parameters.DOC_TYPE.equals("2")){
			return new DBDocumentManager(conn);
		}else if(Parameters.DOC_TYPE.equals("3")){
			return new FTPDocumentManager(conn);
		}else if(Parameters.DOC_TYPE.equals("4")){
			return new SFTPDocumentManager(conn);
		}
		else if(Parameters.DOC_TYPE.equals("5")){
			return new CMISDocumentManager(conn);
		}
		return null;
	}
}
