/*
 * Read-only record of one document download; the constructor copies download date, document date
 * and downloading user out of the history VO, and only getters follow.
 */
package com.talvalor.busClass.object;

import com.talvalor.UserData;
import com.talvalor.vo.DocDownloadHistoryVo;

import java.util.Date;

public class DocHistory extends BusClaObject {

	private Date downloadDate;
	private Date versionDate;
	private String userDownload;

	private static final long serialVersionUID = -2187965786438772266L;

	/**
	 * Package-private, so only code in this package creates these; the VO's document date is
	 * stored as versionDate.
	 */
	DocHistory(UserData ud, DocDownloadHistoryVo  docHistoryVo) {
		super (ud );
		this.downloadDate = docHistoryVo.getDownloadDate();
		this.versionDate  = docHistoryVo.getDocDate();
		this.userDownload = docHistoryVo.getDownloadUser();
	}

	public Date getDownloadDate() {
		return downloadDate;
	}

	public Date getVersionDate() {
		return versionDate;
	}

	public String getUserDownload() {
		return userDownload;
	}

}
