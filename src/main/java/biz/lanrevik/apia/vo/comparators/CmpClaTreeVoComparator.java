/*
 * Orders ClaTreeVo values by their tree name, ignoring case, so names that differ only in letter
 * case compare equal.
 */
package biz.lanrevik.apia.vo.comparators;

import com.talvalor.vo.ClaTreeVo;

import java.util.Comparator;

public class CmpClaTreeVoComparator implements Comparator<ClaTreeVo>{
	public CmpClaTreeVoComparator() {
	}

	public int compare(ClaTreeVo cmpTree1, ClaTreeVo cmpTree2) {
		return cmpTree1.getClaTreName().compareToIgnoreCase(cmpTree2.getClaTreName());
	}
}
