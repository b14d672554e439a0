/*
 * Lets a user check their digital certificate and switch it on or off through SignServices.
 * askOrRevoke revokes an active certificate, or otherwise generates one from "txtCertPhrase". It
 * then queries the state again, so the page flag reflects the outcome.
 */
package com.talvalor.bean.security;

import com.talvalor.DogmaException;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.business.SignServices;

import javax.servlet.http.HttpServletRequest;

public class DigitalCertificatesBean extends DogmaAbstractBean {
	/**
	 * Starts true, so before any check the page treats the user as having a certificate.
	 */
	private boolean hasActiveCertificate = true;
	
	public void checkCertificate(HttpServletRequest request) {
		try {
			hasActiveCertificate = SignServices.getInstance().userHasActiveCertificates(getUserId(request));
		} catch (DogmaException de) {
			addMessage(de);
		}
	}
	
	public void askOrRevoke(HttpServletRequest request) {
		try {
			hasActiveCertificate = SignServices.getInstance().userHasActiveCertificates(getUserId(request));
			if (hasActiveCertificate) {
				String userId = getUserId(request);
				// The user id is passed as both the certificate owner and the acting user. The
				// same applies to generateCertificate below.
				SignServices.getInstance().revokeCertificate(userId, userId);
				addMessage("msgCertRevokedOK");
			}
			else {
				String userId = getUserId(request);
				SignServices.getInstance().generateCertificate(userId, request.getParameter("txtCertPhrase"), userId);
				addMessage("msgCertCreatedOK");
			}
			// A fresh query after the change, rather than just flipping the flag. On an exception
			// the flag keeps the value from the first query.
			hasActiveCertificate = SignServices.getInstance().userHasActiveCertificates(getUserId(request));
		}	
		catch (DogmaException de) {
			addMessage(de);
		}
	}
	
	
	public boolean isHasActiveCertificate() {
		return hasActiveCertificate;
	}

	public void setHasActiveCertificate(boolean hasActiveCertificate) {
		this.hasActiveCertificate = hasActiveCertificate;
	}

}
