/*
 * Orders DwProTaskVo objects by the getOrgActDate of each task's getTskLastAction, earliest first,
 * through the shared instance from getInstance. A task without a last action sorts before one that
 * has one, and two such tasks, or a null task on either side, give 0.
 */
package com.talvalor.automatic.export.vo.custom;

import com.talvalor.automatic.export.vo.DwProTaskVo;
import com.talvalor.automatic.export.vo.DwProTskHistoryVo;

import java.util.Comparator;

public class DwProTaskCompareLastActDate implements Comparator<DwProTaskVo> {

	private static DwProTaskCompareLastActDate instance = new DwProTaskCompareLastActDate();

	private DwProTaskCompareLastActDate() {
	}

	public static DwProTaskCompareLastActDate getInstance() {
		return instance;
	}

	public int compare(DwProTaskVo o1, DwProTaskVo o2) {
		int result = 0;
		if (o1 != null && o2 != null) {
			if (o1 instanceof DwProTaskVo	&& o2 instanceof DwProTaskVo) {
				DwProTaskVo vo1 = o1;
				DwProTaskVo vo2 = o2;
				DwProTskHistoryVo act1 = vo1.getTskLastAction();
				DwProTskHistoryVo act2 = vo2.getTskLastAction();
				if (act1== null || act2==null) {
					if (act1== null && act2==null) {
						result=0;
					} else if (act1==null) {
						result=-1;
					} else {
						result=1;
					}
				} else {
					// Both actions exist here, but their dates are not null-checked, so a null
					// action date on either side throws NullPointerException.
					result = act1.getOrgActDate().compareTo(act2.getOrgActDate());
				}
			}
		}
		return result;
	}
}
