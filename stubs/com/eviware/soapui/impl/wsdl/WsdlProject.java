/*
 * Replaces com.eviware.soapui.impl.wsdl.WsdlProject (soapUI, served by no public Maven registry). A small
 * working replacement built on wsdl4j and java.net: it reads SOAP 1.1 WSDLs, makes sample
 * requests from their schemas and posts requests over HTTP.
 */
package com.eviware.soapui.impl.wsdl;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

/**
 * Imports WSDL interfaces.
 */
public class WsdlProject {

	/**
	 * Reads the WSDL at the URL and returns one interface per SOAP binding, in document order.
	 * createRequests asks for a sample request per operation; requests are made on demand here.
	 */
	public WsdlInterface[] importWsdl(String url, boolean createRequests) throws WSDLException {
		WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
		reader.setFeature("javax.wsdl.verbose", false);
		Definition definition = reader.readWSDL(url);
		List<WsdlInterface> imported = new ArrayList<WsdlInterface>();
		for (Object o : definition.getBindings().values()) {
			Binding binding = (Binding) o;
			for (Object e : binding.getExtensibilityElements())
				if (e instanceof SOAPBinding) {
					imported.add(new WsdlInterface(definition, binding, (SOAPBinding) e));
					break;
				}
		}
		if (imported.isEmpty())
			throw new WSDLException(WSDLException.INVALID_WSDL, "No SOAP 1.1 binding in " + url);
		return imported.toArray(new WsdlInterface[imported.size()]);
	}
}
