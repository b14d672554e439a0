/*
 * Concrete subclass of the generated free-days base, adding only a serialVersionUID.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCalendarFreeDaysVo;

@SuppressWarnings("serial")
public class CalendarFreeDaysVo extends AbstractCalendarFreeDaysVo {
	
	private static final long serialVersionUID = 8028233766789735915L;
	
}
