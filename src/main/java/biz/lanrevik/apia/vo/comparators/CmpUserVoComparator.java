/*
 * Orders CmpUserVo values by login, using the login's own compareTo without ignoring case.
 */
package biz.lanrevik.apia.vo.comparators;

import com.talvalor.vo.CmpUserVo;

import java.util.Comparator;

public class CmpUserVoComparator implements Comparator<CmpUserVo>{
	
	public CmpUserVoComparator(){
		
	}

	public int compare(CmpUserVo cmpUser1, CmpUserVo cmpUser2) {
		return cmpUser1.getUsrLogin().compareTo(cmpUser2.getUsrLogin());
	}

}
