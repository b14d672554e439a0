/*
 * Ranks functionalities for a search. Titles that begin with the search text come before all
 * others, and within each group shorter titles come first. Null entries and null titles sort to
 * the front.
 */
package com.talvalor.vo.comparator;

import com.talvalor.vo.FunctionalityVo;

import java.io.Serializable;
import java.util.Comparator;

public class FunctionalityTitleComparator implements Comparator<FunctionalityVo>, Serializable  {

	private static final long serialVersionUID = 6786528096034144040L;
	
	/**
	 * Compared against lower-cased titles, so an upper-case letter here never matches. The empty
	 * default matches every title, which leaves length alone to decide.
	 */
	String searchFor = "";
	
	public FunctionalityTitleComparator(String searchFor){
		this.searchFor = searchFor;
	}
	
	@Override
	public int compare(FunctionalityVo functionality1, FunctionalityVo functionality2) {
		if(functionality1 == null)
			return -1;
		if(functionality2 == null)
			return 1;
		String functionality1Description = functionality1.getFncTitle();
		String functionality2Description = functionality2.getFncTitle();
		
		if(functionality1Description == null)
			return -1;
		if(functionality2Description == null)
			return 1;
		functionality1Description = functionality1Description.toLowerCase();
		functionality2Description = functionality2Description.toLowerCase();
		// Titles starting with searchFor come first. Within each group the shorter title comes
		// first. Equal lengths return 0.
		if(functionality1Description.startsWith(searchFor)){
			if(functionality2Description.startsWith(searchFor)){
				// Example with searchFor "rep": "Repo" (4) and "Reports" (7) both match, so "Repo"
				// comes first; "Reports" still beats the non-matching "Alerts" despite being
				// longer.
				return Integer.compare(functionality1Description.length(), functionality2Description.length());
			} else{
				return -1;
			}
		} else if(functionality2Description.startsWith(searchFor)){
			return 1;
		} else {
			return Integer.compare(functionality1Description.length(), functionality2Description.length());
		}
	}
}
