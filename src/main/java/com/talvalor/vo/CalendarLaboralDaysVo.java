/*
 * Concrete subclass of the generated laboral-days base class, adding only a serialVersionUID.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractCalendarLaboralDaysVo;

@SuppressWarnings("serial")
public class CalendarLaboralDaysVo extends AbstractCalendarLaboralDaysVo {
	
	private static final long serialVersionUID = 672131965713539569L;
	
}
