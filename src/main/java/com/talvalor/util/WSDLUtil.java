/*
 * Reads the WSDL document at the fixed location "/ApiaWS.wsdl" with the WSDL4J reader. It then
 * walks every service, every port of each service and every binding operation of each port's
 * binding, passing each operation to getOperation. getOperation takes the documentation element of
 * the operation's binding input and hands it to showNode. showNode recurses through all child
 * nodes, adding one tab to the indent per level. Nothing is returned or stored, and a
 * WSDLException only has its stack trace printed.
 */
package com.talvalor.util;

import com.ibm.wsdl.xml.WSDLReaderImpl;

import java.util.List;
import java.util.Map;

import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WSDLUtil {

	public static void algo(){
		
		WSDLReaderImpl reader = new WSDLReaderImpl();
		
		try {

			Definition definition = reader.readWSDL("/ApiaWS.wsdl");
			
			Map m = definition.getServices();
			
			for (Object serviceKey : m.keySet()) {
				Service service = (Service)m.get(serviceKey); 
				for (Object portKey : service.getPorts().keySet()) {  
					Port port = (Port)service.getPorts().get(portKey);
					List<BindingOperation> operations = port.getBinding().getBindingOperations();
					for (BindingOperation operation : operations) {
						
						getOperation(operation);
					}
				}
			}
			
			m = null;
		} catch (WSDLException e) {
			e.printStackTrace();
		}
	}
	
	public static void getOperation(BindingOperation operation){
		
		// The result is discarded. next() throws NoSuchElementException when the binding input has
		// no extensibility elements, and that escapes algo because algo catches only
		// WSDLException.
		operation.getBindingInput().getExtensibilityElements().iterator().next();
	
		
		Node node = operation.getBindingInput().getDocumentationElement();
		
		if (node != null) {
			showNode(node, "\t\t\t\t");
		}
		
	}
	
	public static void showNode(Node node, String spaces) {

		// Leaf nodes end the recursion, so the depth equals the depth of the documentation
		// element's tree.
		if (node.hasChildNodes()) {
			
			NodeList nodeList = node.getChildNodes();
		
			for (int i=0; i < nodeList.getLength(); i++) {
				showNode(nodeList.item(i), spaces+"\t");
			}
		}
	}
	
	
	
}
