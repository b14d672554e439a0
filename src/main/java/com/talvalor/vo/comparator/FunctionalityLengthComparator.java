/*
 * Sorts functionalities by title length, shortest first, and breaks ties alphabetically regardless
 * of case. Null entries and null titles sort ahead of everything else.
 */
package com.talvalor.vo.comparator;

import com.talvalor.vo.FunctionalityVo;

import java.io.Serializable;
import java.util.Comparator;

public class FunctionalityLengthComparator implements Comparator<FunctionalityVo>, Serializable {

	private static final long serialVersionUID = -3289723949396357738L;
	
	public FunctionalityLengthComparator(){
	}
	
	@Override
	public int compare(FunctionalityVo functionality1, FunctionalityVo functionality2) {
		if(functionality1 == null)
			return -1;
		if(functionality2 == null)
			return 1;
		if(functionality1.getFncTitle() == null)
			return -1;
		if(functionality2.getFncTitle() == null)
			return 1;
		// Example: "Users" and "Roles" both have length 5, so compareToIgnoreCase puts "Roles"
		// first; "Admin" against "Reports" gives 5 - 7 = -2.
		int lengthDiff = functionality1.getFncTitle().length() - functionality2.getFncTitle().length();
		if(lengthDiff == 0){
			int strDiff = functionality1.getFncTitle().compareToIgnoreCase(functionality2.getFncTitle());
			return strDiff;
		} else {
			return lengthDiff;
		}
	}
}
