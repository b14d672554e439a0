/*
 * Node of a tree of possible values, each pairing a value with a text object. Children start as an
 * empty list and grow through addChildren in insertion order, and getChildren returns that same
 * live collection.
 */
package com.talvalor.busClass.object;

import java.util.ArrayList;
import java.util.Collection;

public class TreePossibleValue{
	
	Object value;
	Object text;
	Collection<TreePossibleValue> children;
	
	public TreePossibleValue(Object objValue, Object objText){
		value = objValue;
		text = objText;
		children = new ArrayList<TreePossibleValue>();
	}
	
	/**
	 * @return Returns the text.
	 */
	public Object getText() {
		return text;
	}
	/**
	 * @return Returns the value.
	 */
	public Object getValue() {
		return value;
	}
	
	public void addChildren(TreePossibleValue child){
		children.add(child);
	}
	
	public Collection<TreePossibleValue> getChildren(){
		return children;
	}
}
