/*
 * Orders DwProTaskVo objects by getOrgEndDate, earliest first, through the one shared instance
 * from getInstance, since the constructor is private. A task with no end date sorts before any
 * dated task, two undated tasks compare as 0, and a null task on either side also gives 0.
 */
package com.talvalor.automatic.export.vo.custom;

import com.talvalor.automatic.export.vo.DwProTaskVo;

import java.util.Comparator;
import java.util.Date;

public class DwProTaskCompareEndDate implements Comparator<DwProTaskVo> {

	private static DwProTaskCompareEndDate instance = new DwProTaskCompareEndDate();

	private DwProTaskCompareEndDate() {
	}

	public static DwProTaskCompareEndDate getInstance() {
		return instance;
	}

	public int compare(DwProTaskVo o1, DwProTaskVo o2) {
		int result = 0;
		if (o1 != null && o2 != null) {
			if (o1 instanceof DwProTaskVo	&& o2 instanceof DwProTaskVo) {
				DwProTaskVo vo1 = o1;
				DwProTaskVo vo2 = o2;
				Date date1 = vo1.getOrgEndDate();
				Date date2 = vo2.getOrgEndDate();
				if (date1== null || date2==null) {
					if (date1== null && date2==null) {
						result=0;
					} else if (date1==null) {
						result=-1;
					} else {
						result=1;
					}
				} else {
					result = vo1.getOrgEndDate().compareTo(vo2.getOrgEndDate());
				}
			}
		}
		return result;
	}
}
