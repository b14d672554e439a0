/*
 * Orders attribute history rows by the column the filter selects: 0 for registration date, 1 for
 * op id, 2 for attribute name. At the top level, a tie on the chosen column falls through to the
 * other two columns in a fixed sequence, and the filter's invert flag flips the sign. The filter
 * is read on every comparison, so changing it between sorts changes the order.
 */
package com.talvalor.vo.comparator;

import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.filter.MonitorEntityFilterVo;

import java.io.Serializable;
import java.util.Comparator;

public class MontiroEntityFilterComparator implements Comparator<BusEntInstAttributeVo>, Serializable {

	private static final long serialVersionUID = 3997684286678682070L;
	
	/**
	 * Must be non-null before sorting, because each comparison reads its order column and invert
	 * flag.
	 */
	private MonitorEntityFilterVo filter = null;
	
	public MontiroEntityFilterComparator(MonitorEntityFilterVo filter){
		this.filter = filter;
	}
	
	/**
	 * compareAsLast is true only for the call from compare. Tie-breaking calls pass false, so they
	 * compare just their own column and never recurse further.
	 */
	private int priveCompare(int selectedComparison, BusEntInstAttributeVo attribute1, BusEntInstAttributeVo attribute2, boolean compareAsLast){
		int result = 0;
		
		// A selector other than 0, 1 or 2 matches no case and leaves result at 0, so every pair
		// compares equal.
		switch(selectedComparison){
			case 0: {
				// Example: with order 0 and equal dates, the tie goes to op id; if those also
				// match, it goes to attribute name.
				result = attribute1.getRegDate().compareTo(attribute2.getRegDate());
				if(result == 0 && compareAsLast){
					result = priveCompare(1, attribute1, attribute2, false);
				}
				if(result == 0 && compareAsLast){
					result = priveCompare(2, attribute1, attribute2, false);
				}
				if(filter.isHistoryOrderByInvert()){
					result = result * (-1);
				}
				break;
			}
			case 1: {
				result = attribute1.getOpId().compareTo(attribute2.getOpId());
				if(result == 0 && compareAsLast){
					result = priveCompare(2, attribute1, attribute2, false);
				}
				if(result == 0 && compareAsLast){
					result = priveCompare(0, attribute1, attribute2, false);
				}
				if(filter.isHistoryOrderByInvert()){
					result = result * (-1);
				}
				break;
			}
			case 2: {
				result = attribute1.getAttributeVo().getAttName().compareTo(attribute2.getAttributeVo().getAttName());
				if(result == 0 && compareAsLast){
					result = priveCompare(1, attribute1, attribute2, false);
				}
				if(result == 0 && compareAsLast){
					result = priveCompare(0, attribute1, attribute2, false);
				}
				if(filter.isHistoryOrderByInvert()){
					result = result * (-1);
				}
				break;
			}
		}			
			
		return result;
	}
	
	@Override
	public int compare(BusEntInstAttributeVo attribute1, BusEntInstAttributeVo attribute2) {	
		return priveCompare(filter.getHistoryOrderBy(), attribute1, attribute2, true);
	}
}
