package com.talvalor.analyzer;

import com.talvalor.vo.analyzer.AnalyzerConfiguration;
import com.talvalor.vo.analyzer.AnalyzerLabels;
import com.talvalor.vo.analyzer.DataExcededVo;
import com.talvalor.vo.analyzer.DataTimeVo;
import com.st.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import jxl.write.Formula;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Analizador base de donde heredar para crear analizadores específicos.
 * Proporciona la estructura básica medios de ejeción para lograr la funcionalidad deseada.
 * 
 */
public abstract class BasicAnalyzer {

	/**
	 * Tiempos totales calculados por el analizador.
	 */
	private TreeMap<String, DataTimeVo> data = null;

	/**
	 * Tiempo a partir del cual se considera que el elemento ha sufrido un exceso.
	 */
	private double excededTime = 0;

	private AnalyzerConfiguration configuration;

	/**
	 * Indica si el analizador se emplloa o no en el procesamiento.
	 */
	protected boolean active = true;
	
	private static final String DATE_PATTERN = "dd-MM-yyyy HH:mm:ss";
	
	/**
	 * Each analyzer has its own formatter. SimpleDateFormat keeps internal state while parsing, so
	 * this instance must not be used from several threads at once.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);

	/**
	 * Comprueba un cierto log es válido para el analizador.
	 * 
	 * @param line
	 *            Línea con información.
	 * @return <i>true</i> si el logs es válido, <i>false</i> en caso contrario.
	 */
	public abstract boolean isValidLine(String line);

	/**
	 * Obtiene la clave con la que se identifica el co0mponente.
	 * 
	 * @param line
	 *            Línea con información.
	 * @return null si no se encuentra ntnguna clave válida, o el nombre de la clave en caso contrario.
	 */
	protected abstract String getKey(String line);

	/**
	 * Obtiene la clave real del proceso.
	 * 
	 * @param line
	 *            Línea con información.
	 * @return null si no se encuentra ntnguna clave válida, o el nombre de la clave en caso contrario.
	 */
	protected abstract String getRealKey(String line);

	/**
	 * Obtiene el tiempo del proceso.
	 * 
	 * @param line
	 *            Línea con información.
	 * @return Tiempo del proceso.
	 */
	protected abstract double getTime(String line);

	/**
	 * Inicia los datos antes de comenzar con el análisis.
	 */
	public void initValues() {
		// Null means no data. hasInformation and createSheet treat it as empty, and addToData
		// recreates the map on the next line.
		data = null;
	}

	/**
	 * Proporciona el nombre de este componente.
	 * 
	 * @return el nombre de este componente.
	 */
	public String getName() {
		// Returns the simple class name. With no package, lastIndexOf gives -1, so the whole name
		// is returned.
		return getClass().getName().substring(getClass().getName().lastIndexOf(".") + 1);
	}

	/**
	 * Procesa la linea de datos.
	 * 
	 * @param line
	 *            Línea de datos.
	 * @throws Exception
	 *             Error inesperado procesando la información.
	 */
	public void processLine(final String line) throws Exception {
		// The key must not be null here. The TreeMap uses natural ordering, so a null key makes
		// get or put throw NullPointerException.
		final String key = getKey(line);

		final double time = getTime(line);

		// The returned instance is the one held in the map, so process() accumulates into the
		// stored totals without a second put.
		final DataTimeVo dataTime = getFromData(key);
		dataTime.process(time);

		// This runs after process(), so every time is counted in the totals whether or not it
		// exceeds the threshold.
		processExceded(line, time, dataTime);
	}

	/**
	 * Crea la hoja de cálculo en Excell con el análisis realiado.
	 * 
	 * @param sheet
	 *            Hoja de cálculo.
	 * @param conf
	 *            Configuración.
	 * @param labels
	 *            Etiquetas de la hoja de cálculo.
	 * @return Siguiente fila libre.
	 * @throws RowsExceededException
	 *             Error excediento el número de filas de Excell.
	 * @throws WriteException
	 *             Error escribiendo sobre el fihcero excell.
	 */
	public int createSheet(final WritableSheet sheet, final AnalyzerConfiguration conf, final AnalyzerLabels labels)
	        throws RowsExceededException, WriteException {
		int i = 0;
		sheet.addCell(getLabel(0, i, labels, AnalyzerLabels.LBL_ELEMENT_NUM, ":", conf.text2Format));
		// The post-increment moves to row 1. The increment below leaves row 1 blank, so the header
		// lands on row 2.
		sheet.addCell(new jxl.write.Number(1, i++, data != null ? data.size() : 0, conf.numFormat));

		i++;
		sheet.addCell(getLabel(0, i, labels, AnalyzerLabels.LBL_ELEMENT, conf.colFormat));
		sheet.addCell(getLabel(1, i, labels, AnalyzerLabels.LBL_CALLS, conf.colFormat));
		sheet.addCell(getLabel(2, i, labels, AnalyzerLabels.LBL_MIN, " (" + conf.getTimeFormat() + ")",
		        conf.colFormat));
		sheet.addCell(getLabel(3, i, labels, AnalyzerLabels.LBL_MAX, " (" + conf.getTimeFormat() + ")",
		        conf.colFormat));
		sheet.addCell(getLabel(4, i, labels, AnalyzerLabels.LBL_AVG, " (" + conf.getTimeFormat() + ")",
		        conf.colFormat));
		// Columns 5 and 6 exist only with a positive threshold. The same test guards their data
		// cells and their widths, and all three must stay in step.
		if (excededTime > 0) {
			sheet.addCell(getLabel(5, i, labels, AnalyzerLabels.LBL_EXCEDED, " (" + conf.formatTime(excededTime) + " "
			        + conf.getTimeFormat() + ")", conf.colFormat));
			sheet.addCell(getLabel(6, i, labels, AnalyzerLabels.LBL_EXCEDED_PORCENT, " (" + conf.formatTime(excededTime) + " "
			        + conf.getTimeFormat() + ")", conf.colFormat));
		}

		i++;
		// Freezes the rows above the first data row (three rows, since i is 3) so the header stays
		// visible while scrolling.
		sheet.getSettings().setVerticalFreeze(i);

		if (data != null) {
			Iterator<String> iter = data.keySet().iterator();
			String key = null;

			while (iter.hasNext()) {
				key = iter.next();
				final DataTimeVo vo = data.get(key);

				sheet.addCell(new Label(0, i, key, conf.textFormat));
				sheet.addCell(new jxl.write.Number(1, i, vo.getCount(), conf.numFormat));
				sheet.addCell(new jxl.write.Number(2, i, conf.formatTime(vo.getMin()), conf.numFormat));
				sheet.addCell(new jxl.write.Number(3, i, conf.formatTime(vo.getMax()), conf.numFormat));
				sheet.addCell(new jxl.write.Number(4, i, conf.formatTime(vo.getAvg()), conf.numFormat));
				if (excededTime > 0) {
					sheet.addCell(new jxl.write.Number(5, i, vo.getExcededCount(), vo.getExcededCount() > 0 ? conf.numBoldFormat : conf.numFormat));
					// jxl rows are zero-based while cell references in a formula are one-based, so
					// row i is referenced as i + 1. For i = 3 the formula is "F4/B4": exceeded
					// count over calls in the same row.
					sheet.addCell(new Formula(6, i, "F" + (i + 1) + "/B" + (i + 1), vo.getExcededCount() > 0 ? conf.numBoldFormat : conf.numFormat));
				}

				i++;
			}
		}

		sheet.setColumnView(0, 35);
		sheet.setColumnView(1, 10);
		sheet.setColumnView(2, 11);
		sheet.setColumnView(3, 12);
		sheet.setColumnView(4, 13);
		if (excededTime > 0) {
			sheet.setColumnView(5, 20);
			sheet.setColumnView(6, 22);
		}

		// Next free row: 3 plus one row per key.
		return i;
	}

	public boolean hasInformation() {
		return data != null && !data.isEmpty();
	}

	/**
	 * Almacena en caso de que corresponda un nuevo elemento excedido en el tiempo.
	 * 
	 * @param line
	 *            Linea leida.
	 * @param time
	 *            Tiempo del elemento.
	 * @param dataTime
	 *            Información de los datos acumulando el tiempo de cada proceso.
	 */
	protected void processExceded(final String line, final double time, final DataTimeVo dataTime) {
		// A zero threshold disables excess tracking. The comparison is inclusive, so a time equal
		// to the threshold counts as exceeded.
		if (excededTime != 0d && time >= excededTime) {
			DataExcededVo exceded = new DataExcededVo();
			exceded.setRealKey(getRealKey(line));
			exceded.setRealTime(time);
			dataTime.addExceded(exceded);
		}
	}

	/**
	 * Almazena un nuevo elemento.
	 * 
	 * @param key
	 *            Clave con la que se identificará al proceso medido.
	 * @param data
	 *            Información que acumulará el tiempo de cada proceso.
	 */
	protected void addToData(final String key, final DataTimeVo data) {
		if (this.data == null) {
			this.data = new TreeMap<String, DataTimeVo>();
		}
		// An existing entry for the same key is replaced.
		this.data.put(key, data);
	}

	/**
	 * Obtiene un elemento para acumular datos, y en caso de que no exista crea uno nuevo e informa de su existencia.
	 * 
	 * @param key
	 *            Clave con la que se identificará al proceso medido.
	 * @return Información que acumulará el tiempo de cada proceso.
	 */
	protected DataTimeVo getFromData(final String key) {
		DataTimeVo dp = null;

		if (data != null) {
			dp = data.get(key);
		}
		if (dp == null) {
			dp = new DataTimeVo();
			addToData(key, dp);
		}

		return dp;
	}

	/**
	 * Obtiene una etiqueta para las hojas de cálculo en Excell.
	 * 
	 * @param column
	 *            Número de columna de la hoja de cálculo.
	 * @param row
	 *            Número de la fila de la hoja de cálculo.
	 * @param labels
	 *            Etiquetas del proceso.
	 * @param labelKey
	 *            Clave con la que se indentificará la etiqueta.
	 * @param format
	 *            Formato de la etiqueta en la celda.
	 * @return una etiqueta para las hojas de cálculo en Excell.
	 */
	protected Label getLabel(final int column, final int row, final AnalyzerLabels labels, final String labelKey, final WritableCellFormat format) {
		return getLabel(column, row, labels, labelKey, null, format);
	}

	/**
	 * Obtiene una etiqueta para las hojas de cálculo en Excell.
	 * 
	 * @param column
	 *            Número de columna de la hoja de cálculo.
	 * @param row
	 *            Número de la fila de la hoja de cálculo.
	 * @param labels
	 *            Etiquetas del proceso.
	 * @param labelKey
	 *            Clave con la que se indentificará la etiqueta.
	 * @param sufix
	 *            Sufijo la etiqueta en la celda.
	 * @param format
	 *            Formato de la etiqueta en la celda.
	 * @return una etiqueta para las hojas de cálculo en Excell.
	 */
	protected Label getLabel(final int column, final int row, final AnalyzerLabels labels, final String labelKey, final String sufix,
	        final WritableCellFormat format) {
		return new Label(column, row, labels.getLabel(labelKey) + (sufix == null ? "" : sufix), format);
	}

	/**
	 * Obtiene la fecha de la línea informada.
	 * 
	 * @param line
	 *            Línea de logs.
	 * @return Fecha correspondiente a la fecha de la línea de logs.
	 * @throws ParseException
	 *             Error parseando la fecha de la línea.
	 */
	protected final Date getDate(final String line) throws ParseException {
		final int[] positions = StringUtil.positions(line, '[');
		final int[] positions2 = StringUtil.positions(line, ']');

		// The date is the text between the '[' and ']' at index 1 of the positions found. It must
		// match DATE_PATTERN, or ParseException is thrown.
		return dateFormat.parse(line.substring(positions[1] + 1, positions2[1]));
	}

	/**
	 * Obtiene los tiempos totales calculados por el analizador.
	 * 
	 * @return los tiempos totales calculados por el analizador.
	 */
	public TreeMap<String, DataTimeVo> getData() {
		return data;
	}

	/**
	 * Indica si el analizador se emplloa o no en el procesamiento.
	 * 
	 * @return <i>true</i> si en caso que esté activo, <i>false</i> en caso contrario.
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * @return Tiempo a partir del cual se considera que el elemento ha sufrido un exceso.
	 */
	public double getExcededTime() {
		return excededTime;
	}

	/**
	 * @param excededTime
	 *            Tiempo a partir del cual se considera que el elemento ha sufrido un exceso.
	 */
	public void setExcededTime(final double excededTime) {
		this.excededTime = excededTime;
	}

	public AnalyzerConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * BasicOpenAnalyzer reads this in createSheet, so it must be set before that sheet is built.
	 */
	public void setConfiguration(final AnalyzerConfiguration configuration) {
		this.configuration = configuration;
	}
}
