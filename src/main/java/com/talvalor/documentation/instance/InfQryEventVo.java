package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.common.vo.QryEventVo;
import com.talvalor.documentation.xml.ColumnVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Informacion de un evento en el arbol.
 *
 */

public class InfQryEventVo extends InfBasicVo {

	/** Constante para el nombre del evento */
	public final String EVT_NAME = "evtName";
	/** Constante para el nombre de la clase de negocio */
	public final String BUS_CLA_NAME = "busClaName";
	/** Constante para la descripcion de la clase de negocio */
	public final String BUS_CLA_DESC = "busClaDesc";

	/** VO del evento */
	private QryEventVo qryEventVo;

	/** Constructor */
	public InfQryEventVo() {
	}

	/** Constructor
	 * @param pqryEventVo: QryEventVo
	 */
	public InfQryEventVo(QryEventVo pqryEventVo) {
		qryEventVo = pqryEventVo;
	}

	/**
	 * Escribe el nombre del campo.
	 * @param fieldName string
	 * @param content DocumentWrapper
	 **/
	private void writeField(String fieldName, DocumentWrapper content) {

		String value = null;

		// A null VO or an unknown field name still writes one cell holding null. That keeps each
		// plain column at exactly one content cell, so the row stays aligned with the column list.
		if (qryEventVo != null) {
			if (EVT_NAME.equals(fieldName)) {
				// Assumes the event VO is present whenever this field is requested. The business
				// class VO below must likewise be present for its fields.
				value = qryEventVo.getEventVo().getEvtName();
			} else if (BUS_CLA_NAME.equals(fieldName)) {
				value = qryEventVo.getBusClaVo().getBusClaName();
			} else if (BUS_CLA_DESC.equals(fieldName)) {
				value = qryEventVo.getBusClaVo().getBusClaDesc();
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
			// Group columns write their own child names as literal paragraph text, one new cell
			// per name. An empty group adds no cells.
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
