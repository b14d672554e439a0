package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.FrmPropertyVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Presents the information for the form field properties. A Form property field
 * will be represented by a {@link FrmPropertyVo} in most occasions.
 * <p>
 * All labels with relation to the Form property information should reffer to
 * the constants defined in this class.
 */
public class InfFrmPropertyVo extends InfBasicVo {

	/**
	 * Column keys compared with ColumnVo names when a property row is written.
	 */
	public final String PRP_NAME = "prpName";
	public final String PRP_VALUE = "prpValue";

	/** Form property field information to be rendered into the document. */
	private FrmPropertyVo propertyVo;

	/**
	 * Default empty constructor.
	 */
	public InfFrmPropertyVo() {

		super();
	}

	/**
	 * Constructor with initialization parameter.
	 * 
	 * @param propertyVo
	 *            Form property field information.
	 */
	public InfFrmPropertyVo(FrmPropertyVo propertyVo) {

		super();
		this.propertyVo = propertyVo;
	}

	/**
	 * Write a cell in the Form property field table.
	 * 
	 * @param cell
	 *            Table information group column (form property field
	 *            information field that should be rendered).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writePropertyCell(String cell, DocumentWrapper table) {

		String cellText = null;

		// Without a property, both keys write a cell with null text.
		if (this.propertyVo != null) {

			if (PRP_NAME.equals(cell)) {
				cellText = this.propertyVo.getPrpName();
			} else if (PRP_VALUE.equals(cell)) {
				// The value cell reads getValue on the wrapped property.
				cellText = this.propertyVo.getValue();
			}
		}

		table.createContentCell(cellText);
	}

	/**
	 * Write the cells of a column group in the Form property field table.
	 * 
	 * @param cells
	 *            Table cells (information group of columns).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writePropertyCells(Collection<String> cells, DocumentWrapper table) {

		for (String cell : cells) {
			table.createCell();
			this.writePropertyCell(cell, table);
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

		// One row per property. Plain columns and groups are written in layout order.
		table.createRow();
		for (ColumnVo column : columns) {

			if (!column.isGroup()) {
				table.createCell();
				this.writePropertyCell(column.getName(), table);
			} else {
				this.writePropertyCells(column.getColumns(), table);
			}
		}
	}

	/**
	 * Nothing. Form field property details is childless.
	 */
	@Override
	public void getInformation(IDocumentationHelper papers, DocumentWrapper table) throws BadElementException {
		/* Form field property is childless. */
	}

	/**
	 * Return the name of the details information.
	 * 
	 * @return The name of the details information.
	 */
	@Override
	public String getDetailsName() {

		return null; // No details are defined.
	}

	/**
	 * The name is read through the nested object returned by getPropertyVo. Both getters require
	 * the property to be non-null.
	 */
	public String getPrpName() {

		return this.propertyVo.getPropertyVo().getPrpName();
	}

	public String getPrpValue() {

		return this.propertyVo.getValue();
	}
}
