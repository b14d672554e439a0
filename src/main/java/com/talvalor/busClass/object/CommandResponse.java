package com.talvalor.busClass.object;

import biz.lanrevik.apia.xml.Xml;

import com.talvalor.UserData;

/**
 * The answer of the shell to a command that a business class ran: the response document.
 */
public class CommandResponse extends BusClaObject {

	private static final long serialVersionUID = -5315402976305447221L;

	private transient Xml response;

	CommandResponse(UserData userData, Xml response) {
		super(userData);
		this.response = response;
	}

	/**
	 * The response document as text.
	 */
	public String toString() {
		return response != null ? response.toString() : "";
	}
}
