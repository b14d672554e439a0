package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.RoleVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Informacion de un perfil en el arbol.
 *
 */

public class InfRoleVo extends InfBasicVo {

	/** Constante para el nombre del perfil */
	public final String ROL_NAME = "rolName";
	/** Constante para la descripcion de perfil */
	public final String ROL_DESC = "rolDesc";

	/** VO de salida */
	private RoleVo roleVo;

	/** Constructor */
	public InfRoleVo() {
	}

	/** Constructor
	 * @param proleVo: RoleVo
	 */
	public InfRoleVo(RoleVo proleVo) {
		roleVo = proleVo;
	}

	/**
	 * Escribe el nombre del campo.
	 * @param fieldName string
	 * @param content DocumentWrapper
	 **/
	private void writeField(String fieldName, DocumentWrapper content) {

		String value = null;

		// With no role or an unknown field name, one cell is still written with a null value. This
		// keeps the row's cell count equal to the number of plain columns.
		if (roleVo != null) {
			if (ROL_NAME.equals(fieldName)) {
				value = roleVo.getRolName();
			} else if (ROL_DESC.equals(fieldName)) {
				value = roleVo.getRolDesc();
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
			// Plain columns get a new cell filled from the role. A group writes its child names as
			// text, one cell each, and an empty group adds none.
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
