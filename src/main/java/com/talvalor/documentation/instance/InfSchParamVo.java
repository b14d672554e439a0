package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.BusClaParBindingVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Informacion de un parametro en el arbol.
 *
 */

public class InfSchParamVo extends InfBasicVo {

	/** Constante para el nombre del parametro */
	public final String PARAM_NAME = "paramName";
	/** Constante para el valor del parametro */
	public final String PARAM_VALUE = "paramValue";

	/** VO de salida */
	private BusClaParBindingVo pparamBinding;

	/** Constructor */
	public InfSchParamVo() {
	}

	/** Constructor
	 * @param pparamBinding: BusClaParBindingVo
	 */
	public InfSchParamVo(BusClaParBindingVo pparamBinding) {
		// The parameter shadows the field of the same name, so "this." is required; without it the
		// field would stay null.
		this.pparamBinding = pparamBinding;
	}

	/**
	 * Escribe el nombre del campo.
	 * @param fieldName string
	 * @param content DocumentWrapper
	 **/
	private void writeField(String fieldName, DocumentWrapper content) {

		String value = null;

		// A null binding or an unmatched field name still writes one cell holding null, keeping
		// cells aligned with the columns.
		if (pparamBinding != null) {

			if (PARAM_NAME.equals(fieldName)) {
				value = pparamBinding.getBusClaParName();
			} else if (PARAM_VALUE.equals(fieldName)) {
				value = pparamBinding.getValueAsString();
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
			// One row per parameter. Group columns write their child names as literal text, one
			// cell per name, and an empty group adds none.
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
