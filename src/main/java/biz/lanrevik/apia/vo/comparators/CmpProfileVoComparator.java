/*
 * Orders CmpProfileVo values by the name of their wrapped profile, using the name's own compareTo
 * without ignoring case.
 */
package biz.lanrevik.apia.vo.comparators;

import com.talvalor.vo.CmpProfileVo;

import java.util.Comparator;

public class CmpProfileVoComparator implements Comparator<CmpProfileVo>{
	
	public CmpProfileVoComparator(){
		
	}

	public int compare(CmpProfileVo cmpProfile1, CmpProfileVo cmpProfile2) {
		return cmpProfile1.getProfileVo().getPrfName().compareTo(cmpProfile2.getProfileVo().getPrfName());
	}

}
