package com.talvalor.analyzer;

import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.analyzer.AnalyzerConfiguration;
import com.talvalor.vo.analyzer.AnalyzerLabels;
import com.talvalor.vo.analyzer.StatsAnalyzer;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public abstract class BasicStatsAnalyzer extends BasicAnalyzer {

	/**
	 * Ranuras horarias.
	 */
	private SortedMap<Integer, Collection<StatsAnalyzer>> slots;

	private Collection<Date> dates;

	/**
	 * Obtiene la fecha segun los logs.
	 * 
	 * @param line
	 *            Línea de logs.
	 * @return La fecha del bloque.
	 * @throws ParseException
	 *             Error parseando.
	 */
	protected abstract Date getJustDate(String line) throws ParseException;

	/**
	 * Obtiene la hora segun los logs.
	 * 
	 * @param line
	 *            Línea de logs.
	 * @return La hora del bloque.
	 * @throws ParseException
	 *             Error parseando.
	 */
	protected abstract Date getJustTime(String line) throws ParseException;

	/**
	 * Obtiene el índice de la ranura segun la fecha.
	 * 
	 * @param date
	 *            Fecha a analizar.
	 * @return Índice de la ranura de 15 minutos.
	 */
	protected int encode(final Date date) {
		final Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);

		// Gives the 15-minute slot within the day, 0 to 95. For 13:47 it is (13 * 60 + 47) / 15 =
		// 827 / 15 = 55.
		return ((calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE)) / 15;
	}

	/**
	 * Obtiene la descripción de la ranura segun el índice.
	 * 
	 * @param index
	 *            Índice de la ranura.
	 * @return Descripción de la ranura.
	 */
	protected String decode(final int index) {
		// Inverse of encode for the slot start: 55 gives 825 minutes, shown as "13:45".
		final int time = index * 15;
		final int hour = time / 60;
		final int minute = time % 60;

		final StringBuffer buffer = new StringBuffer();
		if (hour < 10) {
			buffer.append("0");
		}
		buffer.append(hour);
		buffer.append(":");
		if (minute < 10) {
			buffer.append("0");
		}
		buffer.append(minute);

		return buffer.toString();
	}

	private String decodeTime(final int index) {
		return decode(index);
	}

	@Override
	public void processLine(final String line) {
		try {
			final Date date = getJustDate(line);

			final int slot = encode(getJustTime(line));

			final Collection<StatsAnalyzer> inSlot = slots.get(slot);

			StatsAnalyzer inner = DogmaUtil.getObject(inSlot, date);
			if (inner == null) {
				inner = new StatsAnalyzer(date);
				inSlot.add(inner);
			}
			// Dates keep first-seen order, which becomes the column order of the sheet. Equality
			// is Date.equals, to the millisecond.
			if (!dates.contains(date)) {
				dates.add(date);
			}
			inner.increment();
		} catch (ParseException e) {
			// Las líneas con fecha no válida se ignoran.
		}
	}

	@Override
	public void initValues() {
		super.initValues();

		slots = new TreeMap<Integer, Collection<StatsAnalyzer>>();
		dates = new ArrayList<Date>();

		// All 96 slots are created up front so slots.get in processLine never returns null.
		// initValues must run before processLine.
		for (int i = 0; i < (60 / 15) * 24; i++) {
			slots.put(i, new ArrayList<StatsAnalyzer>());
		}
	}

	@Override
	public int createSheet(final WritableSheet sheet, final AnalyzerConfiguration conf, final AnalyzerLabels labels)
	        throws RowsExceededException, WriteException {
		int i = 0;
		// Column 0 holds the slot labels, so dates start at column 1.
		int j = 1;
		sheet.addCell(getLabel(0, i, labels, AnalyzerLabels.LBL_DATE, conf.colFormat));
		for (Date date : dates) {
			sheet.addCell(new DateTime(j++, i, date, conf.dteFormat));
		}

		i++;
		sheet.getSettings().setVerticalFreeze(i);
		sheet.getSettings().setHorizontalFreeze(1);

		final Iterator<Integer> iter = slots.keySet().iterator();
		int slot = 0;
		Collection<StatsAnalyzer> list = null;
		StatsAnalyzer sa = null;
		while (iter.hasNext()) {
			j = 0;
			slot = iter.next();
			list = slots.get(slot);
			sheet.addCell(new Label(j++, i, decodeTime(slot), conf.textFormat));

			for (Date date : dates) {
				sa = DogmaUtil.getObject(list, date);

				if (sa != null) {
					sheet.addCell(new jxl.write.Number(j, i, sa.getCount(), conf.numFormat));
				}
				// Cada fecha ocupa siempre su columna, tenga datos o no.
				j++;
			}

			i++;
		}

		// The <= covers the label column plus one column per date.
		for (j = 0; j <= dates.size(); j++) {
			sheet.setColumnView(j, 10);
		}

		return i;
	}

	/**
	 * processLine is overridden and never uses key, real key or time, so these fixed values only
	 * satisfy the base contract.
	 */
	@Override
	protected final String getKey(final String line) {
		return null;
	}

	@Override
	protected final String getRealKey(final String line) {
		return null;
	}

	@Override
	protected final double getTime(final String line) {
		return 0;
	}
}
