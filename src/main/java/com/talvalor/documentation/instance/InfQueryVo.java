/*
 * Wraps a QueryVo for the documentation tree and writes it into a DocumentWrapper in one of two
 * ways: as a single table row whose cells follow a list of column descriptors, or as a five-column
 * detail table of labelled rows. Field names from the column list are matched against the
 * constants in writeField, which turns the coded source and type values into labels through
 * getLabel. Every write follows the same order: createRow, then createCell before each content
 * call. The id and type getters return null when no VO was given, while the detail methods need
 * one.
 */
package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.QueryVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Informacion de una consulta en el arbol.
 *
 */

public class InfQueryVo extends InfBasicVo {

	/** Constante para el nombre de la consulta */
	public final String QYR_NAME = "qryName";
	/** Constante para el alias de la consulta */
	public final String QRY_TITLE = "qryTitle";
	/** Constante para la descripcion de la consulta */
	public final String QRY_DESC = "qryDesc";
	/** Constante para el origen de la consulta */
	public final String QRY_SOURCE = "qrySource";
	/** Constante para el tipo de consulta */
	public final String QRY_TYPE = "qryType";

	/** Vo para las consultas */
	private QueryVo queryVo;

	/** Constructor */
	public InfQueryVo() {
	}

	/** Constructor
	 * @param pqryVo: QueryVo
	 */
	public InfQueryVo(QueryVo pqryVo) {
		// The VO is stored as given. With the no-argument constructor it stays null, so writeField
		// writes empty cells, but getInformation(helper, content) and getDetailsName require a VO
		// because they read it without a null check.
		queryVo = pqryVo;
	}

	/**
	 * Escribe el nombre del campo.
	 * @param fieldName string
	 * @param content DocumentWrapper
	 **/
	private void writeField(String fieldName, DocumentWrapper content) {

		// The value stays null when the VO is null or the field name matches no constant, yet
		// createContentCell is still called, so a cell is written for every requested name.
		String value = null;

		if (queryVo != null) {
			if (QYR_NAME.equals(fieldName)) {
				value = queryVo.getQryName();
			} else if (QRY_TITLE.equals(fieldName)) {
				value = queryVo.getQryTitle();
			} else if (QRY_DESC.equals(fieldName)) {
				value = queryVo.getQryDesc();
			} else if (QRY_SOURCE.equals(fieldName)) {
				// Source "B" gives the business class label; any other code, null included, gives
				// the view label.
				if ("B".equals(queryVo.getSource()))
					value = getLabel("lblBusClass");
				else
					value = getLabel("lblQryView");
			} else if (QRY_TYPE.equals(fieldName)) {
				// Both "E" and "Y" map to the same label. A type code not listed here leaves the
				// value null; for example, "M" yields the lblQryTypMod label.
				if ("E".equals(queryVo.getQryType()) || "Y".equals(queryVo.getQryType())) {
					value = getLabel("lblQryTypEnt");
				} else if ("M".equals(queryVo.getQryType())) {
					value = getLabel("lblQryTypMod");
				} else if ("T".equals(queryVo.getQryType())) {
					value = getLabel("lblQryTypTas");
				} else if ("Q".equals(queryVo.getQryType())) {
					value = getLabel("lblQryTypQry");
				} else if ("O".equals(queryVo.getQryType())) {
					value = getLabel("lblQryTypOff");
				} else if ("A".equals(queryVo.getQryType())) {
					value = getLabel("lblQryTypEntMod");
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
			// Each name in a group gets its own cell, so a group of three names adds three cells
			// to the current row.
			content.createCell();
			writeField(field, content);
		}
	}

	/**
	 * Each call adds exactly one row. A plain column yields one cell for its name, and a group
	 * column expands into its nested names; columns [qryName, group(qryTitle, qryDesc)] give three
	 * cells.
	 */
	@Override
	public void getInformation(Collection<ColumnVo> list, DocumentWrapper content) {
		// Aumentamos la fila.
		content.createRow();

		// Se escribe la informacion.
		for (ColumnVo column : list) {
			if (!column.isGroup()) {
				content.createCell();
				writeField(column.getName(), content);
			} else {
				writeParagraphs(column.getColumns(), content);
			}
		}
	}

	/**
	 * Most detail rows hold a blank cell, a title cell and a content cell. The content cell gets
	 * width 4 for DOCX output and 3 otherwise, set between createCell and the content call.
	 */
	@Override
	public void getInformation(IDocumentationHelper helper, DocumentWrapper content) throws BadElementException {

		/* Datos del objeto */
		content.createTable(5, false);

		// Data
		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblNom"));
		content.createCell();
		content.setCellWidth(content.isDocxInstance() ? 4 : 3);
		content.createDetailContentCell(queryVo.getQryName());

		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblTit"));
		content.createCell();
		content.setCellWidth(content.isDocxInstance() ? 4 : 3);
		content.createDetailContentCell(queryVo.getQryTitle());

		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblDes"));
		content.createCell();
		content.setCellWidth(content.isDocxInstance() ? 4 : 3);
		content.createDetailContentCell(queryVo.getQryDesc());

		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblTip"));
		content.createCell();
		content.setCellWidth(content.isDocxInstance() ? 4 : 3);
		// Type and source are written here as their raw codes, unlike writeField, which maps them
		// to labels.
		content.createDetailContentCell(queryVo.getQryType());

		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblQrySource"));
		content.createCell();
		content.setCellWidth(content.isDocxInstance() ? 4 : 3);
		content.createDetailContentCell(queryVo.getSource());

		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblCon"));
		content.createCell();
		content.setCellWidth(content.isDocxInstance() ? 4 : 3);
		content.createDetailContentCell("falta nombre conexi\u00f3n");

		// Clase de negocio
		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblQryViewBusCla"));
		content.createCell();
		content.setCellWidth(content.isDocxInstance() ? 4 : 3);
		content.createDetailContentCell(queryVo.getQryViewName());

		content.createRow();
		content.createCell();
		content.setCellWidth(5);
		// A heading row whose single cell is given width 5, spanning the whole table.
		content.createDetailCenterTitleCell(getLabel("lblQryTypMod"));

		// For ODT output a new five-column table is started, and a new row is opened before the
		// second pair. Other formats put both title/value pairs on one row, with content widths 1
		// and 2 for DOCX.
		if (content.isOdtInstance())
			content.createTable(5, false);
		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblQryColModValue"));
		content.createCell();
		content.setCellWidth(content.isDocxInstance() ? 1 : 3);
		content.createDetailContentCell(queryVo.getQryColIdModValue());

		if (content.isOdtInstance())
			content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblQryColModText"));
		content.createCell();
		content.setCellWidth(content.isDocxInstance() ? 2 : 3);
		content.createDetailContentCell(queryVo.getQryColIdModText());

		// A spacer row with one width-5 empty cell; ODT output then starts another table for the
		// action rows.
		content.createRow();
		content.createCell();
		content.setCellWidth(5);
		content.createContentCell("");
		if (content.isOdtInstance())
			content.createTable(5, false);

		// Activities
		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblQryActVieQry"));
		content.createCell();
		content.setCellWidth(content.isDocxInstance() ? 1 : 3);
		// Boolean.toString prints each action flag as "true" or "false". The indexes written are 0
		// and 2 through 8, with index 0 used again in the last pair of rows.
		content.createDetailContentCell(Boolean.toString(queryVo.getAction(0)));

		if (content.isOdtInstance())
			content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblNom"));
		content.createCell();
		content.setCellWidth(content.isDocxInstance() ? 2 : 3);
		content.createDetailContentCell("");

		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblQryActVieEnt"));
		content.createCell();
		// Rows holding a single value use width 4 for every format, with no DOCX check.
		content.setCellWidth(4);
		content.createDetailContentCell(Boolean.toString(queryVo.getAction(2)));

		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblQryActViePro"));
		content.createCell();
		content.setCellWidth(4);
		content.createDetailContentCell(Boolean.toString(queryVo.getAction(3)));

		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblQryActVieTas"));
		content.createCell();
		content.setCellWidth(4);
		content.createDetailContentCell(Boolean.toString(queryVo.getAction(4)));

		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblQryActWorEnt"));
		content.createCell();
		content.setCellWidth(4);
		content.createDetailContentCell(Boolean.toString(queryVo.getAction(5)));

		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblQryActWorTas"));
		content.createCell();
		content.setCellWidth(4);
		content.createDetailContentCell(Boolean.toString(queryVo.getAction(6)));

		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblQryActAcqTas"));
		content.createCell();
		content.setCellWidth(4);
		content.createDetailContentCell(Boolean.toString(queryVo.getAction(7)));

		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblQryActComTas"));
		content.createCell();
		content.setCellWidth(4);
		content.createDetailContentCell(Boolean.toString(queryVo.getAction(8)));

		content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblQryActVieQry"));
		content.createCell();
		content.setCellWidth(content.isDocxInstance() ? 1 : 3);
		content.createDetailContentCell(Boolean.toString(queryVo.getAction(0)));

		if (content.isOdtInstance())
			content.createRow();
		content.createCell();
		content.createDetailTitleCell(getLabel("lblNom"));
		content.createCell();
		content.setCellWidth(content.isDocxInstance() ? 2 : 3);
		content.createDetailContentCell("");
	}

	@Override
	public String getDetailsName() {
		// Joins the translated label and the query name, for example label + ": " + "Sales". A VO
		// is required.
		return (getLabel("lblQry") + ": " + queryVo.getQryName());
	}

	/** Obtiene el id de environment
	 * @return Integer
	 */
	public Integer getEnvId() {
		// These getters check for a null VO and return null instead of reading from it.
		if (queryVo != null)
			return queryVo.getEnvId();
		return null;
	}

	/** Obtiene el id de la consulta
	 * @return Integer
	 */
	public Integer getQryId() {
		if (queryVo != null)
			return queryVo.getQryId();
		return null;
	}

	/** Obtiene el tipo de la consulta
	 * @return String
	 */
	public String getQryType() {
		if (queryVo != null)
			return queryVo.getQryType();
		return null;
	}
}
