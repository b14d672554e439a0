/*
 * Looks up a parameter group by title without regard to case, then reads its items by position, as
 * code strings or as documents. Each getter goes through findParameter and then getParameterValue,
 * and returns null or an empty list when the group or item is missing.
 */
package com.app.message.json;

import com.app.message.document.DocumentGroup;
import com.app.message.document.DocumentRef;
import com.dranenor.object.Document;

import java.util.ArrayList;

public class ParameterLookup {

	/**
	 * Returns the first group whose title matches name without regard to case, or null for a null
	 * array or no match; every title in the array must be non-null.
	 */
	public static DocumentGroup findParameter(DocumentGroup[] parameters, String name) {
		DocumentGroup res=null;
		
		for (int i=0;parameters!=null && i<parameters.length && res==null;i++) {
			if (parameters[i].getTitle().equalsIgnoreCase(name)) {
				res=parameters[i];
			}
		}
		return res;
	}
	
	/**
	 * Returns null for a null group, null items or an index past the end. Only the upper bound is
	 * checked, so index must be non-null and non-negative.
	 */
	public static DocumentRef getParameterValue(DocumentGroup param,Integer index) {
		DocumentRef res=null;
		if (param!=null) {
			DocumentRef[] params=param.getItems();
			if (params!=null && params.length>index.intValue()) {
				res=params[index.intValue()];
			}
		}
		return res;
	}

	/**
	 * Reads only the first item's code; with no group or no items it returns null.
	 */
	public static String getParameterString(DocumentGroup[] parameters, String name) {
		String res=null;
		DocumentGroup parameter=ParameterLookup.findParameter(parameters, name);
		DocumentRef dr=getParameterValue(parameter, 0);
		if(dr!=null) {
			res=dr.getCode();
		}
		return res;
	}

	/**
	 * Gives one string per item and puts "" in place of a null item, so positions match item
	 * indexes; if the group is missing the list is empty.
	 */
	public static ArrayList<String> getParameterStrings(DocumentGroup[] parameters, String name) {
		ArrayList<String> res=new ArrayList<String>();
		DocumentGroup parameter=ParameterLookup.findParameter(parameters, name);
		for (int i=0;parameter!=null && parameter.getItems()!=null && i<parameter.getItems().length;i++) {
			DocumentRef dr=getParameterValue(parameter, i);
			if (dr!=null) {
				res.add(dr.getCode());
			}else {
				res.add("");
			}
		}
		return res;
	}
	/**
	 * Reads only the first item's document, or null.
	 */
	public static Document getParameterDocument(DocumentGroup[] parameters, String name) {
		Document res=null;
		DocumentGroup parameter=ParameterLookup.findParameter(parameters, name);
		DocumentRef dr=getParameterValue(parameter, 0);
		if(dr!=null) {
			res=dr.getDocument();
		}
		return res;
 	}
	/**
	 * Keeps null entries for null items so positions line up with item indexes; if the group is
	 * missing the list is empty.
	 */
	public static ArrayList<Document> getParameterDocuments(DocumentGroup[] parameters, String name) {
		ArrayList<Document> res=new ArrayList<Document>();
		DocumentGroup parameter=ParameterLookup.findParameter(parameters, name);
		for (int i=0;parameter!=null && parameter.getItems()!=null && i<parameter.getItems().length;i++) {
			DocumentRef dr=getParameterValue(parameter, i);
			if (dr!=null) {
				res.add(dr.getDocument());
			}else {
				res.add(null);
			}
		}
		return res;
	}
}
