/*
 * Sorts functionalities by their order value and breaks ties with the lower-cased title. Entries
 * with the same id are equal before any other field is read, and null entries or null orders go
 * first.
 */
package com.talvalor.vo.comparator;

import com.talvalor.vo.FunctionalityVo;

import java.io.Serializable;
import java.util.Comparator;

public class FunctionalityOrderComparator implements Comparator<FunctionalityVo>, Serializable {

	private static final long serialVersionUID = -2270903741804284453L;

	public FunctionalityOrderComparator(){
	}
	
	@Override
	public int compare(FunctionalityVo functionality1, FunctionalityVo functionality2) {
		if(functionality1 == null)
			return -1;
		if(functionality2 == null)
			return 1;
		// Runs before the order fields, so two copies of one functionality are equal even if their
		// order or title differ.
		if(functionality1.getFncId().equals(functionality2.getFncId()))
			return 0;
		if(functionality1.getFncOrder() == null)
			return -1;
		if(functionality2.getFncOrder() == null)
			return 1;
		
		int orderDiff = functionality1.getFncOrder().compareTo(functionality2.getFncOrder());
		if(orderDiff == 0){
			// Example: order 3 "Reports" against order 3 "alerts" compares "reports" with
			// "alerts", so "alerts" comes first.
			return functionality1.getFncTitle().toLowerCase().compareTo(functionality2.getFncTitle().toLowerCase());
		} else {
			return orderDiff;
		}
	}
}
