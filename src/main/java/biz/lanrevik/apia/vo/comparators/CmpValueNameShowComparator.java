/*
 * Orders ValueNameShowVo values by name, ignoring case, so "Alpha" and "alpha" compare equal.
 */
package biz.lanrevik.apia.vo.comparators;

import com.talvalor.vo.ValueNameShowVo;

import java.util.Comparator;

public class CmpValueNameShowComparator implements Comparator<ValueNameShowVo> {
	
	/**
	 * Empty constructor
	 */
	public CmpValueNameShowComparator(){
		super();
	}

	public int compare(ValueNameShowVo obj1, ValueNameShowVo obj2) {
		return obj1.getName().compareToIgnoreCase(obj2.getName());
	}

}
