/*
 * Contract that every document storage back end fulfils. It covers upload, download of the current
 * content or a given version to a temp file, removal, cloning, history and locking, and each
 * operation reports failures as DogmaException.
 */
package com.talvalor.document;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.DocLockVo;
import com.talvalor.vo.DocVersionVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.Collection;

public interface DocumentManager{

	/**
	 * The String result is back-end specific; the database manager always returns "-".
	 */
	public String uploadDocument(DocumentVo document, BasicVo oldVersionVo, UserData userData)
			throws DogmaException;
	
	public DocLockVo getLockStatus(DocumentVo doc, UserData userData)
			throws DogmaException;
	
	public void removeDocument(DocumentVo document, UserData userData)
			throws DogmaException;
	
	public void lock(DocumentVo doc, UserData userData)
			throws DogmaException;
	
	public void unlock(DocumentVo doc, UserData userData)
			throws DogmaException;
	
	public void unlockAdmin(DocumentVo doc, UserData userData)
			throws DogmaException;

	/**
	 * Nothing is returned. Implementations such as DBDocumentManager write the content to a temp
	 * file and record its path in the DocumentVo's tmpFilePath.
	 */
	public void downloadDocument(DocumentVo doc,UserData userData)
			throws DogmaException;
	
	public void downloadDocumentVersion(DocumentVo doc, DocVersionVo docVersion, UserData userData)
			throws DogmaException;

	public Collection<DocVersionVo> getDocumentHistory(DocumentVo doc, UserData userData)
			throws DogmaException;
	
	public String cloneDocument(DocumentVo doc, Integer sourceEnvId, Integer sourceDocId, Integer userId)
			throws DogmaException;
	
	public void checkoutCVS() throws DogmaException;
}
