/*
 * Maps a message header to the XML element "mt" through annotations. The version is an attribute,
 * the message id and generation date are text values, and sender and destiny are nested MTApp
 * nodes. Element names differ from field names: "mtmsg" fills idMsg, "dateGen" fills dateSend,
 * "destiny" fills receptor.
 */
package com.dranenor.object.px;

import com.dranenor.persistance.ref.e.AXMLElementNode;
import com.dranenor.persistance.ref.e.AXMLNode;

@AXMLNode(label="mt")
public class MT extends XMLNode{

	
	@AXMLElementNode(name="version", type=AXMLElementNode.TypeElementNode.ATTRIBUTE)
	public String version;
	
	@AXMLElementNode(name="mtmsg", type=AXMLElementNode.TypeElementNode.XMLNODEVALUE)
	public String idMsg;
	
	@AXMLElementNode(name="dateGen", type=AXMLElementNode.TypeElementNode.XMLNODEVALUE)
	public String dateSend;
	
	@AXMLElementNode(name="sender", type=AXMLElementNode.TypeElementNode.XMLNODE)
	public MTApp sender;
	
	@AXMLElementNode(name="destiny", type=AXMLElementNode.TypeElementNode.XMLNODE)
	public MTApp receptor;

	public MT(){
	this.version = null;
	this.idMsg = null;
	this.dateSend = null;
	this.sender = null;
	this.receptor = null;
	}
	
}
