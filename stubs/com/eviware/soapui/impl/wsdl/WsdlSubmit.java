/*
 * Replaces com.eviware.soapui.impl.wsdl.WsdlSubmit (soapUI, served by no public Maven registry). A small
 * working replacement built on wsdl4j and java.net: it reads SOAP 1.1 WSDLs, makes sample
 * requests from their schemas and posts requests over HTTP.
 */
package com.eviware.soapui.impl.wsdl;

/**
 * A submitted request and its response.
 */
public class WsdlSubmit {

	private final WsdlResponse response;

	WsdlSubmit(WsdlResponse response) {
		this.response = response;
	}

	public WsdlResponse getResponse() {
		return response;
	}
}
