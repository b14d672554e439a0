/*
 * Orders CmpTaskVo values by the name of their wrapped task, using the name's own compareTo
 * without ignoring case.
 */
package biz.lanrevik.apia.vo.comparators;

import com.talvalor.vo.CmpTaskVo;

import java.util.Comparator;

public class CmpTaskVoComparator implements Comparator<CmpTaskVo> {
	
	public CmpTaskVoComparator(){
		
	}

	public int compare(CmpTaskVo cmpTask1, CmpTaskVo cmpTask2) {
		return cmpTask1.getTaskVo().getTskName().compareTo(cmpTask2.getTaskVo().getTskName());
	}

}
