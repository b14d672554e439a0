package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Informacion de una programacion de un usuario en el arbol.
 *
 */

public class InfSchedulerVo extends InfBasicVo {

	/** Constante para la fecha de inicio */
	public final String SCH_START_DATE = "schStartDate";
	/** Constante para la hora de inicio */
	public final String SCH_START_TIME = "schStartTime";
	/** Constante para el nombre de la clase de negocio */
	public final String BUS_CLA_NAME = "busClaName";
	/** Constante para la periocidad */
	public final String SCH_PER = "schPer";

	/** VO de salida*/
	private SchBusClaActivityVo schBusClaActivity;

	/** Constructor */
	public InfSchedulerVo() {
	}

	/** Constructor
	 * @param pschBusClaActivity: SchBusClaActivityVo
	 */
	public InfSchedulerVo(SchBusClaActivityVo pschBusClaActivity) {
		schBusClaActivity = pschBusClaActivity;
	}

	/**
	 * Escribe el nombre del campo.
	 * @param fieldName string
	 * @param content DocumentWrapper
	 **/
	private void writeField(String fieldName, DocumentWrapper content) {

		String value = null;

		// A null activity or an unmatched name still writes one null cell, so the row keeps one
		// cell per plain column.
		if (schBusClaActivity != null) {

			if (SCH_START_DATE.equals(fieldName)) {
				// Date and time both come from getFirstExecution, which these fields need
				// non-null. The date uses its toString form.
				value = schBusClaActivity.getFirstExecution().toString();
			} else if (SCH_START_TIME.equals(fieldName)) {
				value = schBusClaActivity.getHourMinute(schBusClaActivity.getFirstExecution());
			} else if (BUS_CLA_NAME.equals(fieldName)) {
				value = schBusClaActivity.getClassName();
			} else if (SCH_PER.equals(fieldName)) {
				value = schBusClaActivity.getPeriodicity();
			}
		}
		// Se escribe el campo en la celda.
		content.createContentCell(value);
	}

	/**
	 * Escribe en la celda una lista de Strings.
	 * @param list Collection<String>.
	 * @param content DocumentWrapper
	 **/
	private void writeParagraphs(Collection<String> list, DocumentWrapper content) {
		// Se crea la celda.
		for (String field : list) {
			content.createCell();
			writeField(field, content);
		}
	}

	@Override
	public void getInformation(Collection<ColumnVo> list, DocumentWrapper content) {
		// Aumentamos la fila.
		content.createRow();

		// Se escribe la informacion.
		for (ColumnVo column : list) {
			// Group columns write their child names as literal text, one new cell each; an empty
			// group adds none.
			if (!column.isGroup()) {
				content.createCell();
				writeField(column.getName(), content);
			} else {
				writeParagraphs(column.getColumns(), content);
			}
		}
	}

	@Override
	public String getDetailsName() {
		// Unlike getEnvId and getSchBusClaId, this requires schBusClaActivity to be set. The
		// no-argument constructor leaves it null.
		return (getLabel("lblBusCla") + ": " + schBusClaActivity.getClassName());
	}

	/** Obtiene el id de environment
	 * @return Integer
	 */
	public Integer getEnvId() {
		// Returns null when no activity was given, as does getSchBusClaId.
		if (schBusClaActivity != null)
			return schBusClaActivity.getEnvId();
		return null;
	}

	/** Obtiene el id de la actividad
	 * @return Integer
	 */
	public Integer getSchBusClaId() {
		if (schBusClaActivity != null)
			return schBusClaActivity.getSchBusClaId();
		return null;
	}

	@Override
	public void getInformation(IDocumentationHelper helper, DocumentWrapper content)
			throws BadElementException {
	}
}
