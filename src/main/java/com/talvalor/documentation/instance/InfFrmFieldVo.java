package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.common.vo.FrmFieldVo;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.AttributeVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Presents the information for the form fields. A Form Field will be
 * represented by a {@link FrmFieldVo} in most occasions.
 * <p>
 * All labels with relation to the Form Field information should reffer to the
 * constants defined in this class.
 */
public class InfFrmFieldVo extends InfBasicVo {

	/**
	 * Column keys compared with ColumnVo names when a field row is written.
	 */
	public final String FLD_ID = "fldId";
	public final String FLD_TYPE = "fldType";
	public final String ATT_NAME = "attName";
	public final String ATT_DESC = "attDesc";
	public final String ATT_LABEL = "attLabel";
	public final String ATT_TYPE = "attType";
	public final String ATT_LENGTH = "attLength";
	public final String ATT_MASK = "attMask";
	public final String ATT_REG_EXP = "attRegExp";

	public final String FLD_PROP = "fldProp";

	/** Form field information to be rendered into the document. */
	private FrmFieldVo fieldVo;

	/**
	 * Default empty constructor.
	 */
	public InfFrmFieldVo() {

		super();
	}

	/**
	 * Constructor with initialization parameter.
	 * 
	 * @param fieldVo
	 *            Form field information.
	 */
	public InfFrmFieldVo(FrmFieldVo fieldVo) {

		super();
		this.fieldVo = fieldVo;
	}

	/**
	 * Write a cell in the Form field table.
	 * 
	 * @param cell
	 *            Table information group column (form field information field
	 *            that should be rendered).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writeFieldCell(String cell, DocumentWrapper table) {

		// Stays null when no branch matches. One content cell is still written, so the row stays
		// aligned.
		String cellText = null;

		if (this.fieldVo != null) {

			if (ATT_NAME.equals(cell)) {
				cellText = this.fieldVo.getAttName();
			} else if (ATT_DESC.equals(cell)) {
				cellText = this.fieldVo.getAttDesc();
			} else if (ATT_LABEL.equals(cell)) {
				cellText = this.fieldVo.getAttLabel();
			} else if (ATT_TYPE.equals(cell)) {
				// Type codes D, N and S map to date, number and string labels. Other codes leave
				// the text null.
				if (AttributeVo.TYPE_DATE.equals(this.fieldVo.getAttType())) {
					cellText = getLabel("lblFec");
				} else if (AttributeVo.TYPE_NUMERIC.equals(this.fieldVo.getAttType())) {
					cellText = getLabel("lblNum");
				} else if (AttributeVo.TYPE_STRING.equals(this.fieldVo.getAttType())) {
					cellText = getLabel("lblStr");
				}
			} else if (ATT_LENGTH.equals(cell)) {
				// A null length stays null, so the cell never shows the text "null".
				cellText = this.fieldVo.getAttLength() == null ? null : this.fieldVo.getAttLength().toString();
			} else if (ATT_MASK.equals(cell)) {
				cellText = this.fieldVo.getAttMask();
			} else if (ATT_REG_EXP.equals(cell)) {
				cellText = this.fieldVo.getAttRegExp();
			} else if (FLD_ID.equals(cell)) {
				// Precondition: the field id is set, since toString is called without a null
				// check.
				cellText = this.fieldVo.getFrmFldId().toString();
			} else if (FLD_TYPE.equals(cell)) {
				cellText = this.fieldVo.getFldTypName();
			} else if (FLD_PROP.equals(cell) && this.fieldVo.getFrmFldProperties() != null) {
				table.createContentCell(this.fieldVo.getFrmFldProperties());
				return;
			}
		}

		table.createContentCell(cellText);
	}

	/**
	 * Write the cells of a column group in the Form field table.
	 * 
	 * @param cells
	 *            Table cells (information group of columns).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writeFieldCells(Collection<String> cells, DocumentWrapper table) {

		for (String cell : cells) {
			table.createCell();
			this.writeFieldCell(cell, table);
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

		// One row per field. Plain columns and groups are written in layout order.
		table.createRow();
		for (ColumnVo column : columns) {

			if (!column.isGroup()) {
				table.createCell();
				this.writeFieldCell(column.getName(), table);
			} else {
				this.writeFieldCells(column.getColumns(), table);
			}
		}
	}

	/**
	 * Nothing. Form field details is childless.
	 */
	@Override
	public void getInformation(IDocumentationHelper papers, DocumentWrapper table) throws BadElementException {
		/* Form field is childless. */
	}

	/**
	 * Return the name of the details information.
	 * 
	 * @return The name of the details information.
	 */
	@Override
	public String getDetailsName() {

		// A null name means a form field has no details section.
		return null; // No details are defined.
	}
}
