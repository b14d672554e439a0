/*
 * Replaces org.apache.ws.security.message.WSSAddUsernameToken (WSS4J 1.0/1.1; the WSS4J served
 * here, 1.6, no longer has it). Hands on to WSS4J 1.6's WSSecHeader and WSSecUsernameToken.
 */
package org.apache.ws.security.message;

import org.apache.ws.security.WSConstants;
import org.apache.ws.security.WSSecurityException;
import org.w3c.dom.Document;

/**
 * Adds a WS-Security UsernameToken (password digest) to the header of a SOAP envelope.
 */
public class WSSAddUsernameToken {

	/** Adds the token for user and password to doc, inserting the security header if needed. */
	public Document build(Document doc, String user, String password) throws WSSecurityException {
		WSSecHeader header = new WSSecHeader();
		header.insertSecurityHeader(doc);
		WSSecUsernameToken token = new WSSecUsernameToken();
		token.setPasswordType(WSConstants.PASSWORD_DIGEST);
		token.setUserInfo(user, password);
		return token.build(doc, header);
	}
}
