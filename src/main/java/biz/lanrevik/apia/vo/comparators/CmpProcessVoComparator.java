/*
 * Orders CmpProcessVo values by the name of their wrapped process, using the name's own compareTo
 * without ignoring case.
 */
package biz.lanrevik.apia.vo.comparators;

import com.talvalor.vo.CmpProcessVo;

import java.util.Comparator;

public class CmpProcessVoComparator implements Comparator<CmpProcessVo>{
	public CmpProcessVoComparator() {
	}

	public int compare(CmpProcessVo cmpTree1, CmpProcessVo cmpTree2) {
		return cmpTree1.getProcessVo().getProName().compareTo(cmpTree2.getProcessVo().getProName());
	}
}
