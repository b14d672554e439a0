/*
 * A named tree node whose child list is created on the first add; attribute and entity nodes go
 * into the same list as plain MessageNode children.
 */
package com.app.message;

import com.oblaria.model.AttributeNode;
import com.oblaria.model.EntityNode;

import java.util.ArrayList;

public class MessageNode {
	
	private String name;
	private ArrayList<MessageNode> children;
	
	public void addChild(MessageNode node) {
		// Creating the list lazily means getChildren returns null until something is added.
		if (children==null) children=new ArrayList<MessageNode>();
		children.add(node);
	}

	public void addActionChild(AttributeNode actionnode) {
		if (children==null) children=new ArrayList<MessageNode>();
		children.add(actionnode);
	}
	
	public void addEntityChild(EntityNode entityNode) {
		if (children==null) children=new ArrayList<MessageNode>();
		children.add(entityNode);
	}
	
	/**
	 * Returns the live list, so changes made by the caller show up in this node.
	 */
	public ArrayList<MessageNode> getChildren() {
		return children;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
