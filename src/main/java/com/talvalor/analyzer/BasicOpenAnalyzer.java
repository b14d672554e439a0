package com.talvalor.analyzer;

import com.talvalor.vo.analyzer.AnalyzerConfiguration;
import com.talvalor.vo.analyzer.AnalyzerInExecitionVo;
import com.talvalor.vo.analyzer.AnalyzerLabels;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Tracks processes that have started and not yet ended. Its sheet lists only those, ordered by
 * start date, and the inherited totals stay empty.
 */
public abstract class BasicOpenAnalyzer extends BasicAnalyzer {

	/**
	 * Procesos comenzados pero no terminados.
	 */
	private HashMap<String, AnalyzerInExecitionVo> started = new HashMap<String, AnalyzerInExecitionVo>();

	public BasicOpenAnalyzer() {
		super();
	}

	/**
	 * Comprueba si el log es un inicio de elemento válido para el analizador.
	 * 
	 * @param line
	 *            Línea con información.
	 * @return <i>true</i> si el logs es válido, <i>false</i> en caso contrario.
	 */
	protected abstract boolean isValidStartLine(String line);

	/**
	 * Comprueba si el log es un fin de bloque válido para el analizador.
	 * 
	 * @param line
	 *            Línea con información.
	 * @return <i>true</i> si el logs es válido, <i>false</i> en caso contrario.
	 */
	protected abstract boolean isValidEndLine(String line);

	@Override
	public final boolean isValidLine(final String line) {
		return isValidStartLine(line) || isValidEndLine(line);
	}

	@Override
	public final void processLine(final String line) throws Exception {
		if (isValidLine(line)) {
			// initValues leaves the map null, so it is rebuilt on the first valid line.
			if (started == null) {
				started = new HashMap<String, AnalyzerInExecitionVo>();
			}
			final String realKey = getRealKey(line);
			final String key = getKey(line);

			// The date is parsed for every valid line, end lines included, so a malformed date
			// throws ParseException out of processLine even for an end.
			final AnalyzerInExecitionVo inExecition = new AnalyzerInExecitionVo(key, getDate(line));
			if (isValidStartLine(line)) {
				// Entries are keyed by real key. A second start with the same real key replaces
				// the first, and an end with no recorded start is ignored.
				started.put(realKey, inExecition);
			} else if (isValidEndLine(line) && started.containsKey(realKey)) {
				started.remove(realKey);
			}
		}
	}

	@Override
	public final void initValues() {
		super.initValues();
		started = null;
	}

	@Override
	public final int createSheet(final WritableSheet sheet, final AnalyzerConfiguration conf, final AnalyzerLabels labels)
	        throws RowsExceededException, WriteException {
		int i = 0;
		sheet.addCell(new Label(0, i, labels.getLabel(AnalyzerLabels.LBL_ELEMENT_NUM), conf.text2Format));
		sheet.addCell(new jxl.write.Number(1, i++, started != null ? started.size() : 0, conf.numFormat));
		sheet.addCell(new Label(0, i, labels.getLabel(AnalyzerLabels.LBL_DATE_ANALYZE) + ":", conf.text2Format));
		// This uses the configuration from setConfiguration, not the conf argument. It must be
		// set, or this line throws NullPointerException.
		sheet.addCell(new DateTime(1, i++, getConfiguration().getCurrentTime(), conf.dteTimeFormat));

		i++;
		sheet.addCell(new Label(0, i, labels.getLabel(AnalyzerLabels.LBL_ELEMENT), conf.colFormat));
		sheet.addCell(new Label(1, i++, labels.getLabel(AnalyzerLabels.LBL_STARTED), conf.colFormat));
		sheet.getSettings().setVerticalFreeze(i);

		if (started != null && started.size() > 0) {
			// Grouping by start date sorts the rows in ascending order. Processes starting at the
			// same instant share one list.
			final TreeMap<Date, Collection<String>> ordered = new TreeMap<Date, Collection<String>>();
			Iterator<String> iterKey = started.keySet().iterator();
			Collection<String> inner = null;
			AnalyzerInExecitionVo inExecution = null;
			while (iterKey.hasNext()) {
				inExecution = started.get(iterKey.next());

				inner = ordered.get(inExecution.getStart());
				if (null == inner) {
					inner = new ArrayList<String>();
					ordered.put(inExecution.getStart(), inner);
				}

				inner.add(inExecution.getPoolName());
			}

			final Iterator<Date> iter = ordered.keySet().iterator();
			Date date = null;
			Iterator<String> iterIn = null;
			while (iter.hasNext()) {
				date = iter.next();
				iterIn = ordered.get(date).iterator();

				while (iterIn.hasNext()) {
					sheet.addCell(new Label(0, i, iterIn.next(), conf.textFormat));
					sheet.addCell(new DateTime(1, i, date, conf.dteTimeFormat));
					i++;
				}
			}
		}

		sheet.setColumnView(0, 35);
		sheet.setColumnView(1, 15);
		return i;
	}

	/**
	 * Obtiene la fecha en la que ha comenzado la ejecución del proceso.
	 * 
	 * @param line
	 *            Línea de logs.
	 * @return Fecha en la que ha comenzado la ejecución del proceso.
	 */
	public final String getDateStart(final String line) {
		final int[] positions = StringUtil.positions(line, '[');
		final int[] positions2 = StringUtil.positions(line, ']');
		// Uses the bracket pair at index 2, one past the pair getDate reads.
		return line.substring(positions[2] + 1, positions2[2]);
	}

	/**
	 * Obtiene los procesos comenzados pero no terminados.
	 * 
	 * @return los procesos comenzados pero no terminados.
	 */
	public final HashMap<String, AnalyzerInExecitionVo> getStarted() {
		// Returns the field itself, which is null after initValues until a valid line arrives.
		return started;
	}

}
