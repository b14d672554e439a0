/*
 * Orders CmpTimeVo values by their from-time, using that value's own compareTo, which gives
 * ascending order.
 */
package biz.lanrevik.apia.vo.comparators;

import com.talvalor.vo.CmpTimeVo;

import java.util.Comparator;

public class CmpTimeVoComparator implements Comparator<CmpTimeVo>{
	public CmpTimeVoComparator() {
	}

	public int compare(CmpTimeVo cmpTree1, CmpTimeVo cmpTree2) {
		return cmpTree1.getCmpTimeFrom().compareTo(cmpTree2.getCmpTimeFrom());
	}
}
