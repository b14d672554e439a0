/*
 * Maps an application endpoint to XML text values ipHost, portHTTPHost and nameApp. The port is
 * kept as a string. MT uses this type for sender and destiny.
 */
package com.dranenor.object.px;

import com.dranenor.persistance.ref.e.AXMLElementNode;

public class MTApp  extends XMLNode{


	@AXMLElementNode(name="ipHost", type=AXMLElementNode.TypeElementNode.XMLNODEVALUE)
	public String ip;
	
	@AXMLElementNode(name="portHTTPHost", type=AXMLElementNode.TypeElementNode.XMLNODEVALUE)
	public String port;
	
	@AXMLElementNode(name="nameApp", type=AXMLElementNode.TypeElementNode.XMLNODEVALUE)
	public String nameApp;
	
	public MTApp() {
		ip = null;
		port =null;
		nameApp =null;
	}
	
}
