/*
 * Orders CmpIpVo values by their from-IP value, using that value's own compareTo for ascending
 * order.
 */
package biz.lanrevik.apia.vo.comparators;

import com.talvalor.vo.CmpIpVo;

import java.util.Comparator;

public class CmpIpVoComparator implements Comparator<CmpIpVo>{
	public CmpIpVoComparator() {
	}

	public int compare(CmpIpVo cmpTree1, CmpIpVo cmpTree2) {
		return cmpTree1.getCmpIpFrom().compareTo(cmpTree2.getCmpIpFrom());
	}
}
