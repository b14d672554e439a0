package com.talvalor.simulation.flow.elements;

import com.tortezo.core.CoreFacade;
import com.talvalor.simulation.flow.TimeLine;
import com.talvalor.simulation.simulator.SimulatorEngine;
import com.talvalor.vo.CalendarVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Representa un calendario en un proceso de simulación
 */
public class Calendar {

	/**
	 * Calendario del modelo de datos
	 */
	private CalendarVo calendarVo;
	
	/**
	 * Crea un elemento calendar
	 * @param calendarVo calendario del modelo de datos
	 */
	public Calendar(CalendarVo calendarVo) {
		this.calendarVo = calendarVo;
	}
	
	/**
	 * Obtiene el nombre del calendario
	 * @return nombre del calendario
	 */
	public String getName() {
		return calendarVo != null ? calendarVo.getCalendarName() : "";
	}
	
	/**
	 * Dada una fecha de inicio que está contenida dentro de un calendario y una duración se desea obtener la
	 * fecha a la que hubiera acabado teniendo en cuenta el calendario
	 * @param startTime fecha inicial
	 * @param duration duración del periodo
	 * @return fecha final teniendo en cuenta el calendario
	 */
	public Date calculateTime(Date startTime, Date duration) {
		
		// Without a start date or a calendar, the duration itself is returned as the end date.
		if (startTime == null) {
			return duration;
		}
		if (calendarVo == null) {
			return duration;
		}
		try {
			// The duration goes through SimulatorEngine.adjustTimeZone before the calculation, and
			// the result goes through it afterwards.
			Date result = CoreFacade.getInstance().calculateNextDate(calendarVo, startTime, 
					SimulatorEngine.adjustTimeZone(duration.getTime()));
			result = SimulatorEngine.adjustTimeZone(result.getTime());
			return result;
		} catch (Exception e) {
			// Jamás debría ocurrir
			System.out.println("Esto no debería de ocurrir");
			// The result of this retry is discarded; on any failure the duration is returned
			// unchanged.
			try {
				CoreFacade.getInstance().calculateNextDate(calendarVo, startTime, duration);
			} catch (Exception e1) {
			}
			return duration;
		}
	}
	
	/**
	 * Obtiene todos los periodos equivalentes teniendo en cuenta un calendario dada una fecha de inicio y una
	 * duración
	 * @param from fecha inicial
	 * @param duration duraci&oacute;n
	 * @return periodos pertinentes
	 */
	public Collection<TimeLine.Period> calculatePeriods(Date from, Date duration) {
		Collection<TimeLine.Period> periods = new ArrayList<TimeLine.Period>();

		if (from == null) {
			return periods;
		}
		if (calendarVo == null) {
			return periods;
		}
		// Periods are requested between from and from plus duration, and each returned pair
		// becomes a millisecond Period. A failure keeps the periods collected so far.
		Date to = new Date(from.getTime() + duration.getTime());
		try {
			for (Date[] datePeriod : CoreFacade.getInstance().calculateTotalPeriods(calendarVo, from, to)) {
				TimeLine.Period period = new TimeLine.Period(datePeriod[0].getTime(), datePeriod[1].getTime());
				periods.add(period);
			}
		} catch (Exception e) {
			// Jamás debría ocurrir
			System.out.println("Esto no debería de ocurrir");
		}
		return periods;		
	}
	
	/**
	 * Devuelve false si el calendario no es el de por defecto y la fecha dada está fuera del horario laboral,
	 * true en otro caso
	 * @param date fecha a comprobar
	 * @return false si la fecha está fuera de horario
	 */
	public boolean isValidDate(Date date) {
		if (date == null) {
			return false;
		}
		// Without a calendar, every non-null date is valid.
		if (calendarVo == null) {
			return true;
		}
		try {
			// Only a check result of 0 counts as a working date. Exceptions are rethrown
			// unchecked.
			return CoreFacade.getInstance().checkCalendarDay(calendarVo, date) == 0;
		} catch (Exception e) {
			// Jamás debría ocurrir
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Dada una fecha se devuelve la siguiente fecha disponible en el calendario
	 * @param date fecha a comprobar
	 * @return la siguiente fecha valida
	 */
	public Date getNextValidDate(Date date) {
		if (date == null) {
			return null;
		}
		try {
			// Unlike the other methods, a null calendarVo is passed on as it is.
			return CoreFacade.getInstance().getNextCalendarDay(calendarVo, date);
		} catch (Exception e) {
			// Jamás debría ocurrir
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Devuelve el calendario real basado en el modelo de datos del que deriva la clase
	 * @return calendario basado en el modelo de datos
	 */
	public CalendarVo getRealCalendar() {
		return calendarVo;
	}
}
