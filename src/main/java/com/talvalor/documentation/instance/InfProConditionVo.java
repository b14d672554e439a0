package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.common.vo.ProConditionVo;
import com.talvalor.documentation.xml.ColumnVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Presents the information for a dependency or conditional rule between steps
 * from a process. A Conditional rule will be represented by a
 * {@link ProConditionVo} in most occasions.
 * <p>
 * All labels with relation to the conditional rule information should reffer
 * to the constants defined in this class.
 */
public class InfProConditionVo extends InfBasicVo {

	/**
	 * Column keys compared with ColumnVo names when a condition row is written.
	 */
	public final String PRO_ELE_FROM = "proEleFrom";
	public final String PRO_ELE_TO = "proEleTo";
	public final String PRO_COND = "proCond";
	public final String PRO_COND_TYPE = "proCondType";
	public final String PRO_COND_NAME = "proCondName";

	/** Conditional rule information to be rendered into the document. */
	private ProConditionVo conditionVo;

	/**
	 * Default empty constructor.
	 */
	public InfProConditionVo() {

		super();
	}

	/**
	 * Constructor with initialization parameter.
	 * 
	 * @param conditionVo
	 *            Conditional rule information.
	 */
	public InfProConditionVo(ProConditionVo conditionVo) {

		super();
		this.conditionVo = conditionVo;
	}

	/**
	 * Write a cell in the Pro Condition table.
	 * 
	 * @param cell
	 *            Table information group column (conditional rule information
	 *            field that should be rendered).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writeConditionCell(String cell, DocumentWrapper table) {

		// Stays null when no branch matches. One content cell is still written, so the row stays
		// aligned.
		String cellText = null;

		if (this.conditionVo != null) {

			if (PRO_ELE_FROM.equals(cell)) {
				
				// A null from-name is replaced by the flaProSta label, so this column always has
				// text when a condition is present.
				cellText = this.conditionVo.getFromName();
				if (cellText == null) {
					cellText = getLabel("flaProSta");
				}
			} else if (PRO_ELE_TO.equals(cell)) {
				
				// A null to-name is replaced by the flaProEnd label in the same way.
				cellText = this.conditionVo.getToName();
				if (cellText == null) {
					cellText = getLabel("flaProEnd");
				}
			} else if (PRO_COND.equals(cell)) {
				cellText = this.conditionVo.getProCond();
			} else if (PRO_COND_NAME.equals(cell)) {
				cellText = this.conditionVo.getProCondName();
			} else if (PRO_COND_TYPE.equals(cell)) {
				// Only types L and W have labels. Other codes, or null, leave the text null.
				if ("L".equals(this.conditionVo.getProCondType())) {
					cellText = getLabel("flaProDepLoopBack");
				} else if ("W".equals(this.conditionVo.getProCondType())) {
					cellText = getLabel("flaProDepWiz");
				}
			}
		}

		table.createContentCell(cellText);
	}

	/**
	 * Write the cells of a column group in the Pro Condition table.
	 * 
	 * @param cells
	 *            Table cells (information group of columns).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writeConditionCells(Collection<String> cells, DocumentWrapper table) {

		for (String cell : cells) {
			
			table.createCell();
			this.writeConditionCell(cell, table);
		}
	}

	/**
	 * Write this {@link IInformation} into a PDF file.
	 * 
	 * @param columns
	 *            Information columns.
	 * @param table
	 *            The information on the previous document groups.
	 */
	@Override
	public void getInformation(Collection<ColumnVo> columns, DocumentWrapper table) {

		// One row per condition. Plain columns and groups are written in layout order.
		table.createRow();
		for (ColumnVo column : columns) {

			if (!column.isGroup()) {
				table.createCell();
				this.writeConditionCell(column.getName(), table);
			} else {
				this.writeConditionCells(column.getColumns(), table);
			}
		}
	}

	/**
	 * Nothing. Pro Condition details is childless.
	 */
	@Override
	public void getInformation(IDocumentationHelper papers, DocumentWrapper table) throws BadElementException {
		/* Condition is childless. */
	}

	/**
	 * Return the name of the details information.
	 * 
	 * @return The name of the details information.
	 */
	@Override
	public String getDetailsName() {

		// A null name means a condition has no details section.
		return null;
	}
}
