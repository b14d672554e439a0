/*
 * Records one document download (document, environment, user, date) and can fill in the document
 * date from the latest version.
 */
package com.talvalor.vo;

import com.talvalor.DogmaException;
import com.talvalor.business.DocumentService;
import com.talvalor.vo.gen.AbstractDocDownloadHistoryVo;
import com.st.db.dataAccess.DBConnection;

import java.util.Date;

public class DocDownloadHistoryVo extends AbstractDocDownloadHistoryVo {

	private static final long serialVersionUID = 4854073943607514983L;
	
	public DocDownloadHistoryVo() {
		
	}
	
	public DocDownloadHistoryVo(Integer docId, Integer envId, String downLoadUser, Date downLoadDate) {
		super();
		setDocId(docId);
		setEnvId(envId);
		setDownloadUser(downLoadUser);
		setDownloadDate(downLoadDate);
}

	/**
	 * Looks up the latest version through DocumentService on the given connection; on
	 * DogmaException it prints the stack trace and leaves the document date unchanged.
	 */
	public void setLastVersionDate(DBConnection con) {
		DocVersionVo lastVersion = null;
		try {
			lastVersion = DocumentService.getInstance().getLastVersion(con, this.getEnvId(), this.getDocId());
			this.setDocDate(lastVersion.getDocDate());
		} catch (DogmaException e) {
			e.printStackTrace();
		}
	}

}
