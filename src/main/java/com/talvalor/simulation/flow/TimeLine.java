package com.talvalor.simulation.flow;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Clase que evita contar dos veces los periodos solapados de los calendarios
 * 
 *
 */

public class TimeLine {
	
	/**
	 * addPeriod keeps this list free of overlaps, so calculateTime can simply sum the lengths. The
	 * list is not kept sorted.
	 */
	private Collection<Period> periods;
	
	/**
	 * Crea un time line vacío
	 */
	public TimeLine() {
		periods = new ArrayList<Period>();
	}
	
	/**
	 * Añade una colección de periodos 
	 * @param newPeriods periodos a añadir
	 */
	public void addPeriods(Collection<Period> newPeriods) {
		if (newPeriods != null) {
			for (Period period : newPeriods) {
				addPeriod(period);
			}
		}
	}
	
	/**
	 * Añade un periodo
	 * @param newPeriod periodo a añadir
	 */
	public void addPeriod(Period newPeriod) {
		addPeriod(newPeriod.start, newPeriod.end);
	}
	
	/**
	 * Añade un periodo
	 * @param start nueva inicializaci&oacute;n
	 * @param end nueva fecha final
	 */
	public void addPeriod(double start, double end) {
		Period period = new Period(start, end);
		
		boolean addPeriod = true;
		// Se revisa uno por uno y se identifican si solapan, en ese caso se actualizan las fechas y se eliminan
		// del list hasta el momento
		Period toDelete = null;
		// The scan stops at the first existing period that contains or overlaps the new one; the
		// list is not sorted, so periods wholly before or after it are passed over.
		for (Period existingPeriod : periods) {
			if (period.in(existingPeriod)) {
				// Si estad dentro no se añade y ya esta, el origen engloba al mismo
				addPeriod = false;
				break;
			}
			else if (period.startsBefore(existingPeriod)) {
				// Si no termina dentro del periodo, si no esta contenido se detecta arriba, para agregarlo es preciso
				// rechazarlo y añadir uno a mayores						
				if (!period.endsBeforeStart(existingPeriod)) {
					// En este caso hay una intercesión la quitamos y usamos el periodo nuendo
					toDelete = existingPeriod;
					period.end = Math.max(period.end, existingPeriod.end);
					addPeriod = false;
					break;
				}
			}
			else if (period.endsAfter(existingPeriod)) {
				// Si no empieza fuera o dentro es que termina despues del periodo
				if (period.startsBeforeEnd(existingPeriod)) {
					// Coincide si el origen punto de vista es anterior al final
					toDelete = existingPeriod;
					period.start = existingPeriod.start;
					addPeriod = false;
					break;
				}
			}
		}
		// The absorbed period is removed and the widened one is re-added recursively, so it can
		// merge with further periods. Each round removes one entry, which bounds the recursion.
		if (toDelete != null) {
			periods.remove(toDelete);
			// Ahora agregamos el periodo abierto
			addPeriod(period);
		}
		if (addPeriod) {
			periods.add(period);
		}
	}
	

	/**
	 * Calcula el tiempo total acumulado
	 * @return tiempo total del time line
	 */
	public double calculateTime() {
		double totalTime = 0;
		for (Period period : periods) {
			totalTime += period.time();
		}
		return totalTime;
	}
	
	public static class Period implements Comparable<Period> {
		
		private double start;
		private double end;
		
		public Period(double start, double end) {
			this.start = start;
			this.end = end;
		}
		
		/**
		 * Calcula el tiempo total del periodo
		 * @return tiempo
		 */
		public double time() {
			// The length is in the units of start and end, which are milliseconds when the period
			// is built by Calendar.
			return end - start;
		}
		
		/**
		 * Dice si este periodo esta dentro del dado
		 * @param period periodo de control
		 * @return true si está este periodo dentro del dado
		 */
		public boolean in(Period period) {
			// Both ends are inclusive, so an identical period counts as inside.
			return period.start <= this.start && this.end <= period.end;
		}
		
		/**
		 * Devuelve true si este periodo empieza antes del dado
		 * @param period periodo de control
		 * @return true si este periodo empieza antes
		 */
		public boolean startsBefore(Period period) {
			return start < period.start;
		}

		/**
		 * Devuelve true si este periodo empieza antes de que termine el dado
		 * @param period periodo de control
		 * @return true si este periodo empieza antes que termine el dado
		 */
		public boolean startsBeforeEnd(Period period) {
			return start < period.end;
		}
		
		/**
		 * Dice si se termina despues del otro
		 *
		 */
		public boolean endsAfter(Period period) {
			return period.end < end;
		}

		/**
		 * Dice si se termina antes de que empiece el otro
		 *
		 */
		public boolean endsBeforeStart(Period period) {
			return end < period.start;
		}
		
		@Override
		public int compareTo(Period otherPeriod) {
			if (start == otherPeriod.start) {
				return Double.compare(end, otherPeriod.end);
			}
			else {
				return Double.compare(start, otherPeriod.start);
			}
		}		
	
	}

	/**
	 * In this sample, (0,3) absorbs (0,1) and then (2,3) lies inside it, so 3.0 is printed.
	 */
	public static void main(String[] args) {
		TimeLine timeLine = new TimeLine();
		timeLine.addPeriod(0, 1);
		timeLine.addPeriod(0, 3);
		timeLine.addPeriod(2, 3);
		
		System.out.println(timeLine.calculateTime());
	}
}
