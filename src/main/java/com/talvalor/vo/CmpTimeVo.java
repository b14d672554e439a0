/*
 * Holds a window of integer milliseconds for an environment and cmp id and tests values against
 * it.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCmpTimeVo;

public class CmpTimeVo extends AbstractCmpTimeVo {
	private static final long serialVersionUID = 7525037080630056581L;
	public CmpTimeVo() {
	}
	public CmpTimeVo(Integer envId, Integer cmpId, Integer cmpTimeFrom, Integer cmpTimeTo) {
		setEnvId(envId);
		setCmpId(cmpId);
		setCmpTimeFrom(cmpTimeFrom);
		setCmpTimeTo(cmpTimeTo);
	}
	public boolean inRange( final Integer aMilliseconds) {
		if (aMilliseconds == null) {
			return false;
		}
		if (this.getCmpTimeFrom() == null) {
			return false;
		}
		if (this.getCmpTimeTo() == null) {
			return false;
		}
		// Both ends are inclusive: with from 0 and to 3600000, a value of 3600000 is inside. A
		// null value or a null bound returns false before this comparison is reached.
		return this.getCmpTimeFrom().intValue() <=  aMilliseconds.intValue() &&
		                          aMilliseconds <=  this.getCmpTimeTo().intValue();
	}
}
