/*
 * Orders AjaxOption values alphabetically by their content text, ignoring case, so "Beta" and
 * "beta" compare equal.
 */
package biz.lanrevik.apia.vo.comparators;

import biz.lanrevik.apia.xml.ajax.AjaxOption;

import java.util.Comparator;

public class CmpAjaxOptionComparator implements Comparator<AjaxOption>{
	
	
	/**
	 * Empty constructor
	 */
	public CmpAjaxOptionComparator(){
		super();
	}

	@Override
	public int compare(AjaxOption obj1, AjaxOption obj2) {
		return obj1.getContent().compareToIgnoreCase(obj2.getContent());
	}

}
