/*
 * Holds one date window for an environment and cmp id pair, filled through the inherited setters.
 * Equality looks at envId, cmpId and the calendar day of cmpDateFrom, while inRange tests a full
 * timestamp against both ends of the window.
 */
package com.talvalor.vo;

import biz.lanrevik.sdk.util.DateUtil;

import com.talvalor.vo.gen.AbstractCmpDateVo;

import java.util.Date;

public class CmpDateVo extends AbstractCmpDateVo {
	private static final long serialVersionUID = 7525037080630056581L;
	public CmpDateVo() {
	}
	public CmpDateVo(Integer envId, Integer cmpId, Date cmpDateFrom, Date cmpDateTo) {
		setEnvId(envId);
		setCmpId(cmpId);
		setCmpDateFrom(cmpDateFrom);
		setCmpDateTo(cmpDateTo);
	}
	@Override
	public boolean equals(Object obj) {
		// Accepts any AbstractCmpDateVo, not only this subclass. The == test lets two null ids
		// match before equals is tried.
		if (obj instanceof AbstractCmpDateVo) {
			AbstractCmpDateVo cmpDate = (AbstractCmpDateVo) obj;
			if (!(this.getEnvId() == cmpDate.getEnvId() || 
					(this.getEnvId() != null
			                && this.getEnvId().equals(cmpDate.getEnvId())))) {
				return false;
			}
			if (!(this.getCmpId() == cmpDate.getCmpId() || 
					(this.getCmpId() != null
			                && this.getCmpId().equals(cmpDate.getCmpId())))) {
				return false;
			}
			// Start dates are compared as day, month and year text, so 09:00 and 17:30 on the same
			// day count as equal.
			if (!(this.getCmpDateFrom() == cmpDate.getCmpDateFrom() || 
					(this.getCmpDateFrom() != null
			                && DateUtil.formatDateTime(this.getCmpDateFrom(), "dd'/'MM'/'yyyy").equals(DateUtil.formatDateTime(cmpDate.getCmpDateFrom(), "dd'/'MM'/'yyyy"))))) {
				return false;
			}
			return true;
		}
		return false;
	}
	public boolean inRange(final Date datetimeDate) {
		if (datetimeDate == null) {
			return false;
		}
		if (this.getCmpDateFrom() == null) {
			return false;
		}
		if (this.getCmpDateTo() == null) {
			return false;
		}
		// Both bounds are inclusive and compare exact instants, so an end set at midnight of day
		// 10 leaves 09:00 on day 10 outside the window.
		return this.getCmpDateFrom().compareTo(datetimeDate) <= 0 &&
		       this.getCmpDateTo()  .compareTo(datetimeDate) >= 0;
	}
}
