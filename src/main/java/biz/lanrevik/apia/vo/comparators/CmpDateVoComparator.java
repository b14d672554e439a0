/*
 * Orders CmpDateVo values by their from-date, using that value's own compareTo, which gives
 * ascending order.
 */
package biz.lanrevik.apia.vo.comparators;

import com.talvalor.vo.CmpDateVo;

import java.util.Comparator;

public class CmpDateVoComparator implements Comparator<CmpDateVo>{
	public CmpDateVoComparator() {
	}

	public int compare(CmpDateVo cmpTree1, CmpDateVo cmpTree2) {
		return cmpTree1.getCmpDateFrom().compareTo(cmpTree2.getCmpDateFrom());
	}
}
