/*
 * Orders CmpPoolVo values by the name of their wrapped pool, using the name's own compareTo
 * without ignoring case.
 */
package biz.lanrevik.apia.vo.comparators;

import com.talvalor.vo.CmpPoolVo;

import java.util.Comparator;

public class CmpPoolVoComparator  implements Comparator<CmpPoolVo> {
	
	public CmpPoolVoComparator(){
		
	}

	public int compare(CmpPoolVo cmpPool1, CmpPoolVo cmpPool2) {
		return cmpPool1.getPoolVo().getPoolName().compareTo(cmpPool2.getPoolVo().getPoolName());
	}

}
