/*
 * Table cell node written under the "cell" tag that reuses AjaxElement through its protected
 * tag-name constructor. Its prepareToGenerate is empty, so none of AjaxElement's fields become
 * properties; a cell carries only its content and the properties set directly on it.
 */
package biz.lanrevik.apia.xml.ajax;

import biz.lanrevik.sdk.xml.BaseXml;

import java.util.HashMap;

public class AjaxCell extends AjaxElement {
	
	public static final String TAG_NAME = "cell";
	
	public static final String PRP_NAME = "name";
	public static final String PRP_TITLE = "title";
	public static final String PRP_NEW_LINE = "newline";
	public static final String PRP_ADD_CLASS = "addClass";

	public AjaxCell()
	{		
		super(TAG_NAME);
	}
	
	public AjaxCell(String text)
	{
		super(TAG_NAME);
		setContent(text);
	}

	public AjaxCell(String text, HashMap<String, String> properties) {
		super(TAG_NAME);
		setContent(text);
		addProperties(properties);
	}

	public void prepareToGenerate() {		
	}
	
	@Override
	public void addProperty(String name, String value) {
		super.addProperty(name, value);
	}

	@Override
	public String getProperty(String name) {
		return super.getProperty(name);
	}

	@Override
	public void removeProperty(String name) {
		super.removeProperty(name);
	}
	
	/**
	 * Adds a property to the cell and returns the cell.
	 * @return AjaxCell
	 */
	public AjaxCell addAProperty(String name, String value) {
		// Returns the cell itself so calls chain, e.g. new AjaxCell("x").addAProperty("title",
		// "t").addAProperty("newline", "true").
		super.addProperty(name, value);
		return this;
	}
}
