/*
 * Replaces com.eviware.soapui.impl.wsdl.WsdlResponse (soapUI, served by no public Maven registry). A small
 * working replacement built on wsdl4j and java.net: it reads SOAP 1.1 WSDLs, makes sample
 * requests from their schemas and posts requests over HTTP.
 */
package com.eviware.soapui.impl.wsdl;

/**
 * The answer of a submitted request.
 */
public class WsdlResponse {

	private final String content;

	WsdlResponse(String content) {
		this.content = content;
	}

	public String getContentAsString() {
		return content;
	}
}
