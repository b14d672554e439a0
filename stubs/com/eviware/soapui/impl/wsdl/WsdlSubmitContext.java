/*
 * Replaces com.eviware.soapui.impl.wsdl.WsdlSubmitContext (soapUI, served by no public Maven registry). A small
 * working replacement built on wsdl4j and java.net: it reads SOAP 1.1 WSDLs, makes sample
 * requests from their schemas and posts requests over HTTP.
 */
package com.eviware.soapui.impl.wsdl;

/**
 * What a request is submitted for: its interface.
 */
public class WsdlSubmitContext {

	private final WsdlInterface iface;

	public WsdlSubmitContext(WsdlInterface iface) {
		this.iface = iface;
	}

	public WsdlInterface getInterface() {
		return iface;
	}
}
