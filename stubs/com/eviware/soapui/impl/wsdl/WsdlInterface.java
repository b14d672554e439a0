/*
 * Replaces com.eviware.soapui.impl.wsdl.WsdlInterface (soapUI, served by no public Maven registry). A small
 * working replacement built on wsdl4j and java.net: it reads SOAP 1.1 WSDLs, makes sample
 * requests from their schemas and posts requests over HTTP.
 */
package com.eviware.soapui.impl.wsdl;

import java.util.ArrayList;
import java.util.List;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;

/**
 * The operations of one SOAP binding and the endpoint that serves it.
 */
public class WsdlInterface {

	private final Definition definition;
	private final Binding binding;
	private final String style;
	private final List<WsdlOperation> operations = new ArrayList<WsdlOperation>();

	WsdlInterface(Definition definition, Binding binding, SOAPBinding soapBinding) {
		this.definition = definition;
		this.binding = binding;
		this.style = soapBinding.getStyle() != null ? soapBinding.getStyle() : "document";
		for (Object o : binding.getBindingOperations())
			operations.add(new WsdlOperation(this, (BindingOperation) o));
	}

	public List<WsdlOperation> getOperationList() {
		return operations;
	}

	/** The operation of that name, or null. */
	public WsdlOperation getOperationByName(String name) {
		for (WsdlOperation op : operations)
			if (op.getName().equals(name))
				return op;
		return null;
	}

	Definition getDefinition() {
		return definition;
	}

	String getStyle() {
		return style;
	}

	/** The address of the first port of a service that uses this binding, or null. */
	String getEndpoint() {
		for (Object s : definition.getServices().values())
			for (Object p : ((Service) s).getPorts().values()) {
				Port port = (Port) p;
				if (port.getBinding() != null && port.getBinding().getQName().equals(binding.getQName()))
					for (Object e : port.getExtensibilityElements())
						if (e instanceof SOAPAddress)
							return ((SOAPAddress) e).getLocationURI();
			}
		return null;
	}
}
