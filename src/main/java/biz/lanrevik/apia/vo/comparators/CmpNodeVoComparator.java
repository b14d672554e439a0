/*
 * Orders CmpNodeVo values by node name, using the name's own compareTo without ignoring case.
 */
package biz.lanrevik.apia.vo.comparators;

import com.talvalor.vo.CmpNodeVo;

import java.util.Comparator;

public class CmpNodeVoComparator implements Comparator<CmpNodeVo> {

	public CmpNodeVoComparator() {

	}

	public int compare(CmpNodeVo cmpNode1, CmpNodeVo cmpNode2) {
		return cmpNode1.getCmpNodeName().compareTo(cmpNode2.getCmpNodeName());
	}

}
