package com.st.util;

import com.talvalor.busClass.object.Calendar;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Calculos de diferencias habiles entre fechas.
 */
public class CalendarUtil {
	
	/**
	 * Obtiene la diferencia en minutos habiles entre dos fechas, 
	 * teniendo en cuenta un calendario pasado como parametro.
	 * Si la primera fecha es posterior a la segunda se 
	 * intercambian los valores.
	 *
	 * @param date1 primera fecha
	 * @param date2 segunda fecha
	 * @param calendar calendario a usar, puede ser null
	 *
	 * @return Integer
	 */
	
	public static Integer diferenciaMinutosHabiles (Date date1, Date date2, Calendar calendar) {
		// Starts from the business hours times 60, then adds minutes from a minute-by-minute pass
		// before date2. All calendars use the JVM default time zone, so day and hour limits follow
		// local time.
		int dif = 0;
		GregorianCalendar fromCalendar = new GregorianCalendar();
		GregorianCalendar toCalendar = new GregorianCalendar();
		
		// A null date throws NullPointerException here.
		fromCalendar.setTime(date1);
		toCalendar.setTime(date2);
		 
		//Si la primera fecha es posterior a la segunda se asignan los valores al reves
		if (toCalendar.getTimeInMillis() < fromCalendar.getTimeInMillis()) {
			long tmp = fromCalendar.getTimeInMillis();
			fromCalendar.setTimeInMillis(toCalendar.getTimeInMillis());
			toCalendar.setTimeInMillis(tmp);
		}
		//Se parte de las horas habiles expresadas en minutos
		dif=diferenciaHorasHabiles(fromCalendar.getTime(), toCalendar.getTime(), calendar).intValue() * 60;
		
		//Se parte de la hora de la segunda fecha (o la anterior), conservando minutos y segundos de la primera
		fromCalendar.set(GregorianCalendar.YEAR, toCalendar.get(GregorianCalendar.YEAR));
		fromCalendar.set(GregorianCalendar.MONTH, toCalendar.get(GregorianCalendar.MONTH));
		// After these sets, from is at most one hour before to, so the loop below runs at most
		// about 60 times.
		fromCalendar.set(GregorianCalendar.DAY_OF_MONTH, toCalendar.get(GregorianCalendar.DAY_OF_MONTH));
		fromCalendar.set(GregorianCalendar.HOUR_OF_DAY, toCalendar.get(GregorianCalendar.HOUR_OF_DAY));
		if (fromCalendar.getTimeInMillis() > toCalendar.getTimeInMillis()) {
			fromCalendar.add(GregorianCalendar.HOUR_OF_DAY, -1);
		}
		
		
		// The helpers compare one unit coarser than their names. This loop runs until from has the
		// same day, hour and minute as to.
		while (isDifferentHour(fromCalendar.getTimeInMillis(), toCalendar.getTimeInMillis()) || 
			   isDifferentMinute(fromCalendar.getTimeInMillis(), toCalendar.getTimeInMillis() ) ||
			   isDifferentSecond(fromCalendar.getTimeInMillis(),toCalendar.getTimeInMillis())) {
			if (isBusinessDay(fromCalendar,calendar)){
				// When from's minute plus one hour equals to's minute, that minute counts only if
				// from's seconds do not exceed to's.
				if (isNextHourWithinMinute(fromCalendar.getTimeInMillis(), toCalendar.getTimeInMillis())) {
					//Solo incrementar el contador si los segundos de la primera fecha
					//son menores o iguales que los segundos de la segunda fecha
					if (fromCalendar.get(GregorianCalendar.SECOND)<=toCalendar.get(GregorianCalendar.SECOND)){
						dif++;
					}
				}
				else {
					dif++;
				}
			}
			fromCalendar.add(GregorianCalendar.MINUTE, 1);
			
		}
		
		return dif++;   
	}
	
	/**
	 * Funcion que obtiene la diferencia en horas habiles entre dos fechas
	 * teniendo en cuenta un calendario pasado como parametro.
	 * Si la primera fecha es posterior a la segunda se 
	 * intercambian los valores.
	 *
	 * @param date1 primera fecha
	 * @param date2 segunda fecha
	 * @param calendar calendario a usar, puede ser null
	 *
	 * @return Integer
	 */
	public static Integer diferenciaHorasHabiles (Date date1, Date date2, Calendar calendar) {
		// Example on a weekday: 09:30 to 11:45 gives 2. The 09:30 hour counts, and the 10:30 hour
		// counts because minute 30 is less than 45. With 11:15 as the end, the result is 1.
		int dif = 0;
		GregorianCalendar fromCalendar = new GregorianCalendar();
		GregorianCalendar toCalendar = new GregorianCalendar();
		
		fromCalendar.setTime(date1);
		toCalendar.setTime(date2);
		
		if (toCalendar.getTimeInMillis() < fromCalendar.getTimeInMillis()) {
			long tmp = fromCalendar.getTimeInMillis();
			fromCalendar.setTimeInMillis(toCalendar.getTimeInMillis());
			toCalendar.setTimeInMillis(tmp);
		}
		// Runs once per hour until from has the same day and hour as to; dates 30 days apart take
		// about 720 passes.
		while (isDifferentHour(fromCalendar.getTimeInMillis(), toCalendar.getTimeInMillis()) || 
			   isDifferentMinute(fromCalendar.getTimeInMillis(),toCalendar.getTimeInMillis())) {
			if (isBusinessDay(fromCalendar,calendar)){
				// In the hour just before to's hour, the hour counts only if from's minute and
				// second are not after to's.
				if (isNextHour(fromCalendar.getTimeInMillis(), toCalendar.getTimeInMillis())) {
					//Solo incrementar el contador si los minutos de la primera fecha
					//son menores que los minutos de la segunda fecha
					if (fromCalendar.get(GregorianCalendar.MINUTE)<toCalendar.get(GregorianCalendar.MINUTE)) {
						dif++;
					}
					else {
						//Si los minutos son iguales, miramos tambien los segundos
						if (fromCalendar.get(GregorianCalendar.MINUTE)==toCalendar.get(GregorianCalendar.MINUTE)) {
							if (fromCalendar.get(GregorianCalendar.SECOND)<=toCalendar.get(GregorianCalendar.SECOND)){
								dif++;
							}
						}
					}
				}
				else {
					dif++;
				}
			}
			fromCalendar.add(GregorianCalendar.HOUR_OF_DAY, 1);
			
		}
		return dif++;
	}
	
	/**
	 * Diferencia dias habiles
	 *
	 * @param date1 primera fecha
	 * @param date2 segunda fecha
	 * @param calendar calendario a usar, puede ser null
	 *
	 * @return Integer
	 */
	public static Integer diferenciaDiasHabiles (Date date1, Date date2, Calendar calendar) {
		// Example on weekdays: Monday 10:00 to Wednesday 09:00 gives 1. Tuesday is the day before
		// Wednesday, and 10:00 is after 09:00, so it does not count.
		int dif = 0;		
		GregorianCalendar fromCalendar = new GregorianCalendar();
		GregorianCalendar toCalendar = new GregorianCalendar();
		
		fromCalendar.setTime(date1);
		toCalendar.setTime(date2);
				if (toCalendar.getTimeInMillis() < fromCalendar.getTimeInMillis()) {
			long tmp = fromCalendar.getTimeInMillis();
			fromCalendar.setTimeInMillis(toCalendar.getTimeInMillis());
			toCalendar.setTimeInMillis(tmp);
		}
		//A la primera fecha le vamos sumando un dia mientras sea de otro dia que la segunda
		while (isDifferentHour(fromCalendar.getTimeInMillis(),toCalendar.getTimeInMillis())){
			if (isBusinessDay(fromCalendar,calendar)){
				// On the day just before to's day, the day counts only if from's time of day is
				// not after to's.
				if (isNextDay(fromCalendar.getTimeInMillis(), toCalendar.getTimeInMillis())) {
					if (fromCalendar.get(GregorianCalendar.HOUR_OF_DAY)<toCalendar.get(GregorianCalendar.HOUR_OF_DAY)){
						dif++;
					}
					else {
						if (fromCalendar.get(GregorianCalendar.HOUR_OF_DAY)==toCalendar.get(GregorianCalendar.HOUR_OF_DAY)) {
							if (fromCalendar.get(GregorianCalendar.MINUTE)<toCalendar.get(GregorianCalendar.MINUTE)) {
								dif++;
							}
							else {
								if (fromCalendar.get(GregorianCalendar.MINUTE)==toCalendar.get(GregorianCalendar.MINUTE)) {
									if (fromCalendar.get(GregorianCalendar.SECOND)<=toCalendar.get(GregorianCalendar.SECOND)) {
										dif++;
									}
								}
							}
						}
					}
				}
				else {
					dif++;
				}
			}
			fromCalendar.add(GregorianCalendar.DAY_OF_YEAR, 1);
		}
		return dif++;
	}

	/**
	 * Checks if both instants fall in different minutes.
	 *
	 * @param fech1 primera fecha en milisegundos
	 * @param fech2 segunda fecha en milisegundos
	 *
	 * @return true, if the minutes differ
	 */
	private static boolean isDifferentSecond(long fech1, long fech2) {
	
		// Clearing seconds and milliseconds makes this a comparison to the minute.
		GregorianCalendar desde = new GregorianCalendar();
		GregorianCalendar hasta = new GregorianCalendar();
		
		desde.setTimeInMillis(fech1);
		hasta.setTimeInMillis(fech2);
		
		desde.set(GregorianCalendar.SECOND, 0);
		desde.set(GregorianCalendar.MILLISECOND, 0);
		hasta.set(GregorianCalendar.SECOND, 0);
		hasta.set(GregorianCalendar.MILLISECOND,0);

		if (desde.getTimeInMillis()!=hasta.getTimeInMillis()) {
			return true;
		}
		else return false;
	}
	

	
	/**
	 * Checks if both instants fall in different hours.
	 *
	 * @param fech1 primera fecha en milisegundos
	 * @param fech2 segunda fecha en milisegundos
	 *
	 * @return true, if the hours differ
	 */
	private static boolean isDifferentMinute(long fech1, long fech2) {

		GregorianCalendar desde = new GregorianCalendar();
		GregorianCalendar hasta = new GregorianCalendar();
		
		desde.setTimeInMillis(fech1);
		hasta.setTimeInMillis(fech2);
		
		desde.set(GregorianCalendar.MINUTE, 0);
		desde.set(GregorianCalendar.SECOND, 0);
		desde.set(GregorianCalendar.MILLISECOND, 0);
		hasta.set(GregorianCalendar.MINUTE, 0);
		hasta.set(GregorianCalendar.SECOND, 0);
		hasta.set(GregorianCalendar.MILLISECOND, 0);

		if (desde.getTimeInMillis()!=hasta.getTimeInMillis()) {
			return true;
		}
		else return false;
	}
	
	
	
	/**
	 * Checks if both instants fall in different days.
	 *
	 * @param fech1 primera fecha en milisegundos
	 * @param fech2 segunda fecha en milisegundos
	 *
	 * @return true, if the days differ
	 */
	private static boolean isDifferentHour(long fech1,long fech2) {
		GregorianCalendar desde = new GregorianCalendar();
		GregorianCalendar hasta = new GregorianCalendar();
		
		desde.setTimeInMillis(fech1);
		hasta.setTimeInMillis(fech2);

		desde.set(GregorianCalendar.HOUR_OF_DAY, 0);
		desde.set(GregorianCalendar.MINUTE, 0);
		desde.set(GregorianCalendar.SECOND, 0);
		desde.set(GregorianCalendar.MILLISECOND, 0);

		hasta.set(GregorianCalendar.HOUR_OF_DAY, 0);
		hasta.set(GregorianCalendar.MINUTE, 0);
		hasta.set(GregorianCalendar.SECOND, 0);
		hasta.set(GregorianCalendar.MILLISECOND, 0);

		if (desde.getTimeInMillis()!=hasta.getTimeInMillis()) {
			return true;
		}
		else return false;
	}
	
	/**
	 * Checks if the minute of the first instant plus one hour is the
	 * minute of the second instant.
	 *
	 * @param fech1 primera fecha en milisegundos
	 * @param fech2 segunda fecha en milisegundos
	 *
	 * @return true, if is next hour within minute
	 */
	private static boolean isNextHourWithinMinute(long fech1, long fech2) {

		GregorianCalendar desde = new GregorianCalendar();
		GregorianCalendar hasta = new GregorianCalendar();
		// Compared to the minute, so 09:59:40 and 10:59:10 on the same day give true.
		desde.setTimeInMillis(fech1);
		hasta.setTimeInMillis(fech2);
		
		//Se comparan solo dia, hora y minuto, limpiando los segundos
		desde.set(GregorianCalendar.SECOND, 0);
		desde.set(GregorianCalendar.MILLISECOND, 0);
		hasta.set(GregorianCalendar.SECOND, 0);
		hasta.set(GregorianCalendar.MILLISECOND, 0);
		//Sumo una hora a la primera fecha y miro si es igual a la segunda
		
		desde.add(GregorianCalendar.HOUR_OF_DAY, 1);

		if (desde.getTimeInMillis()==hasta.getTimeInMillis()) return true;
		else return false;
	}

	/**
	 * Checks if the hour of the first instant plus one hour is the
	 * hour of the second instant.
	 *
	 * @param fecha1 primera fecha en milisegundos
	 * @param fecha2 segunda fecha en milisegundos
	 *
	 * @return true, if is next hour
	 */
	private static boolean isNextHour(long fecha1, long fecha2) {
	
		GregorianCalendar f1 = new GregorianCalendar();
		GregorianCalendar f2 = new GregorianCalendar();
		
		f1.setTimeInMillis(fecha1);
		f2.setTimeInMillis(fecha2);
		
		
		f1.set(GregorianCalendar.MINUTE, 0);
		f1.set(GregorianCalendar.SECOND, 0);
		f1.set(GregorianCalendar.MILLISECOND, 0);
		f2.set(GregorianCalendar.MINUTE, 0);
		f2.set(GregorianCalendar.SECOND, 0);
		f2.set(GregorianCalendar.MILLISECOND, 0);
		
		//Sumo una hora a la primera fecha y miro si es igual a la segunda
		f1.add(GregorianCalendar.HOUR_OF_DAY, 1);

		// Only the hour fields matter here: 09:59 and 10:00 give true, although they are one
		// minute apart.
		if (f1.getTimeInMillis()==f2.getTimeInMillis()) return true;
		else return false;
	}


	/**
	 * Checks if the day of the first instant plus one day is the
	 * day of the second instant.
	 *
	 * @param fech1 primera fecha en milisegundos
	 * @param fech2 segunda fecha en milisegundos
	 *
	 * @return true, if is next day
	 */
	private static boolean isNextDay (long fech1, long fech2) {
		
		GregorianCalendar f1 = new GregorianCalendar();
		GregorianCalendar f2 = new GregorianCalendar();

		f1.setTimeInMillis(fech1);
		f2.setTimeInMillis(fech2);
		
		//Se comparan solo dia, mes y año, limpiando las horas
		f1.set(GregorianCalendar.HOUR_OF_DAY, 0);
		f1.set(GregorianCalendar.MINUTE, 0);
		f1.set(GregorianCalendar.SECOND, 0);
		f1.set(GregorianCalendar.MILLISECOND, 0);
		f2.set(GregorianCalendar.HOUR_OF_DAY, 0);
		f2.set(GregorianCalendar.MINUTE, 0);
		f2.set(GregorianCalendar.SECOND, 0);
		f2.set(GregorianCalendar.MILLISECOND, 0);
		
		//Sumo un dia a la primera fecha y miro si es igual a la segunda
		f1.add(GregorianCalendar.DAY_OF_YEAR, 1);

		// Only the day matters here: 23:00 and 00:30 of the next day give true, although they are
		// 90 minutes apart.
		if (f1.getTimeInMillis()==f2.getTimeInMillis()) return true;
		else return false;
	}
	
	/**
	 * Checks if is business day.
	 *
	 * @param fch fecha a comprobar
	 * @param calendar calendario a usar, puede ser null
	 *
	 * @return true, if is business day
	 */
	private static boolean isBusinessDay(GregorianCalendar fch, Calendar calendar) {		
		try {
			if (calendar != null){
				// Codes 1 to 4 mean not a business day and 0 means a business day. Any other code,
				// a null calendar, or an exception falls back to Monday to Friday.
				switch (calendar.checkCalendarDay(fch.getTime())) {
					case 1: return false;
					case 2: return false;
					case 3: return false;
					case 4: return false;
					case 0: return true; //EL dia SI estaba dentro del calendario							
				}
			}
			return isWeekday(fch);
		}
		catch(Exception e) {
			//Si hay algun error con el calendario, trabajaremos con semanas de lunes a viernes
			return isWeekday(fch);
		}
	} //isBusinessDay
	
	/**
	 * Checks if is weekday.
	 *
	 * @param fch fecha a comprobar
	 *
	 * @return true, if is weekday
	 */
	private static boolean isWeekday(GregorianCalendar fch){
		// The DAY_OF_WEEK constants do not depend on the locale's first day of the week.
		int dia = fch.get(GregorianCalendar.DAY_OF_WEEK);
		if (dia!=GregorianCalendar.SUNDAY && dia!=GregorianCalendar.SATURDAY) return true;
		else return false;
	}
	
	
}
