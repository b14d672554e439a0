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

public class InfQryOffLineVo extends InfBasicVo {

	/** Constante para la periocidad */
	public final String QRY_OFF_PER = "qryOffPer";
	/** Constante para la fecha de inicio */
	public final String QRY_OFF_START_DATE = "qryOffStartDate";
	/** Constante para la hora de inicio */
	public final String QRY_OFF_START_TIME = "qryOffStartTime";
	/** Constante para el formato */
	public final String QRY_OFF_FORMAT = "qryOffFormat";
	/** Constante que indica si es paginada*/
	public final String QRY_OFF_PAGE = "qryOffPage";
	/** Constante para la cantidad de registros*/
	public final String QRY_OFF_COUNT_REG = "qryOffCountReg";
	/** Constante para los registros por pagina*/
	public final String QRY_OFF_REG_PAGE = "qryOffRegPage";
	/** Constante para la resolucion*/
	public final String QRY_OFF_RES = "qryOffRes";
	/** Constante para el campo de expresion regular*/
	public final String ATT_REG_EXP = "attRegExp";

	/** VO de salida*/
	private SchBusClaActivityVo schBusClaActivity;

	/** Constructor */
	public InfQryOffLineVo() {
	}

	/** Constructor
	 * @param pschBusClaActivity: SchBusClaActivityVo
	 */
	public InfQryOffLineVo(SchBusClaActivityVo pschBusClaActivity) {
		schBusClaActivity = pschBusClaActivity;
	}

	/**
	 * Escribe el nombre del campo.
	 * @param fieldName string
	 * @param content DocumentWrapper
	 **/
	private void writeField(String fieldName, DocumentWrapper content) {

		String value = null;

		// As in the other tree nodes, an unmatched field name or a null activity still produces
		// one cell with a null value.
		if (schBusClaActivity != null) {


			if (QRY_OFF_PER.equals(fieldName)) {
				value = schBusClaActivity.getPeriodicity();
			} else if (QRY_OFF_START_DATE.equals(fieldName)) {
				// Start date and start time both read getFirstExecution, so these two fields need
				// it non-null. The date is written in its toString form.
				value = schBusClaActivity.getFirstExecution().toString();
			} else if (QRY_OFF_START_TIME.equals(fieldName)) {
				value = schBusClaActivity.getHourMinute(schBusClaActivity.getFirstExecution());
			} else if (QRY_OFF_FORMAT.equals(fieldName)) {
				// Looked up by parameter name. The null check leaves the value null when the
				// activity has no such binding.
				if (null != schBusClaActivity.getParameter("paramSave")) {
					value = schBusClaActivity.getParameter("paramSave").getBusClaParBndValue();
					// Only the codes P, H, C and E become localized labels. Any other stored code
					// is written as it is.
					if ("P".equals(value)) {
						value = getLabel("lblPdf");
					} else if ("H".equals(value)) {
						value = getLabel("lblHtml");
					} else if ("C".equals(value)) {
						value = getLabel("lblCsv");
					} else if ("E".equals(value)) {
						value = getLabel("lblExcel");
					}
				}
			} else if (QRY_OFF_PAGE.equals(fieldName)) {
				// Paging, record count, records per page and resolution are written as the raw
				// bound value, without translation.
				if (null != schBusClaActivity.getParameter("paramPag")) {
					value = schBusClaActivity.getParameter("paramPag").getBusClaParBndValue();
				}
			} else if (QRY_OFF_COUNT_REG.equals(fieldName)) {
				if (null != schBusClaActivity.getParameter("paramPagNum")) {
					value = schBusClaActivity.getParameter("paramPagNum").getBusClaParBndValue();
				}
			} else if (QRY_OFF_REG_PAGE.equals(fieldName)) {
				if (null != schBusClaActivity.getParameter("paramMaxNum")) {
					value = schBusClaActivity.getParameter("paramMaxNum").getBusClaParBndValue();
				}
			} else if (QRY_OFF_RES.equals(fieldName)) {
				if (null != schBusClaActivity.getParameter("paramRes")) {
					value = schBusClaActivity.getParameter("paramRes").getBusClaParBndValue();
				}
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
			// One row per activity. A plain column gets one new cell filled by writeField; a group
			// adds one cell per child name.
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
		return null;
	}

	@Override
	public void getInformation(IDocumentationHelper helper, DocumentWrapper content)
			throws BadElementException {
	}

}
