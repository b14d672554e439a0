/*
 * Orders DwProTskHistoryVo entries by getOrgActDate, earliest first, through the shared instance
 * from getInstance. An entry with no date compares as -1 against a dated one, so undated entries
 * lead an ascending sort; two undated entries, or a null entry on either side, give 0.
 */
package com.talvalor.automatic.export.vo.custom;

import com.talvalor.automatic.export.vo.DwProTskHistoryVo;

import java.util.Comparator;
import java.util.Date;

public class DwProTskHistoryCompareActDate implements Comparator<DwProTskHistoryVo> {

	private static DwProTskHistoryCompareActDate instance = new DwProTskHistoryCompareActDate();

	private DwProTskHistoryCompareActDate() {
	}

	public static DwProTskHistoryCompareActDate getInstance() {
		return instance;
	}

	public int compare(DwProTskHistoryVo o1, DwProTskHistoryVo o2) {
		int result = 0;
		if (o1 != null && o2 != null) {
			if (o1 instanceof DwProTskHistoryVo	&& o2 instanceof DwProTskHistoryVo) {
				DwProTskHistoryVo vo1 = o1;
				DwProTskHistoryVo vo2 = o2;
				Date date1 = vo1.getOrgActDate();
				Date date2 = vo2.getOrgActDate();
				if (date1== null || date2==null) {
					if (date1== null && date2==null) {
						result=0;
					} else if (date1==null) {
						result=-1;
					} else {
						result=1;
					}
				} else {
					result = vo1.getOrgActDate().compareTo(vo2.getOrgActDate());
				}
			}
		}
		return result;
	}
}
