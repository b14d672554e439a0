package com.talvalor.documentation.instance;

import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.custom.ProTskFormVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

/**
 * Presents the information for the forms. A Form will be represented by a
 * {@link FormVo} in most occasions.
 * <p>
 * All labels with relation to the forms information should reffer to the
 * constants defined in this class.
 */
public class InfFormVo extends InfBasicVo {

	/**
	 * Column keys are compared with ColumnVo names. They are instance fields, not static, so they
	 * are reached through an instance.
	 */
	public final String FRM_NAME = "frmName";
	public final String FRM_TITLE = "frmTitle";
	public final String FRM_DESC = "frmDesc";
	public final String PRO_TSK_FRM_STEP_ID = "proTskFrmStepId";
	public final String PRO_TSK_FRM_TYPE = "proTskFrmType";
	public final String PRO_TSK_FRM_READONLY = "proTskFrmReadOnly";
	public final String PRO_TSK_FRM_MULTIPLY = "proTskFrmMultiply";
	public final String PRO_TSK_FRM_COND = "proTskFrmCond";

	/** Form information to be rendered into the document. */
	private FormVo formVo;

	/**
	 * Default empty constructor.
	 */
	public InfFormVo() {

		super();
	}

	/**
	 * Constructor with initialization parameter.
	 * 
	 * @param formVo
	 *            Form information.
	 */
	public InfFormVo(FormVo formVo) {

		// Java inserts the implicit super() call here, so both constructors start the superclass
		// the same way.
		this.formVo = formVo;
	}

	/**
	 * Write a cell in the Form table.
	 * 
	 * @param cell
	 *            Table information group column (form information field that
	 *            should be rendered).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writeFormCell(String cell, DocumentWrapper table) {

		String cellText = null;

		// Without a form, every key writes a cell with null text.
		if (this.formVo != null) {

			if (FRM_NAME.equals(cell)) {
				cellText = this.formVo.getFrmName();
			} else if (FRM_TITLE.equals(cell)) {
				cellText = this.formVo.getFrmTitle();
			} else if (FRM_DESC.equals(cell)) {
				cellText = this.formVo.getFrmDesc();
			} else if (this.formVo instanceof ProTskFormVo) {

				// Task-specific keys apply only when the form is a ProTskFormVo. For a plain
				// FormVo they fall through and leave the text null.
				ProTskFormVo proTskFormVo = (ProTskFormVo) this.formVo;

				if (PRO_TSK_FRM_STEP_ID.equals(cell)) {
					// A missing step id is written as an empty string rather than null.
					cellText = proTskFormVo.getProTskFrmStpeId() != null
						? proTskFormVo.getProTskFrmStpeId().toString() : "";
				} else if (PRO_TSK_FRM_TYPE.equals(cell)) {
					// Only types E and P have labels. Other codes leave the text null.
					if ("E".equals(proTskFormVo.getProTskFrmType())) {
						cellText = getLabel("lblBusEnt");
					} else if ("P".equals(proTskFormVo.getProTskFrmType())) {
						cellText = getLabel("lblPro");
					}
				} else if (PRO_TSK_FRM_READONLY.equals(cell)) {
					cellText = proTskFormVo.getProTskFrmReadonly() != null
						? proTskFormVo.getProTskFrmReadonly().toString() : "";
				} else if (PRO_TSK_FRM_MULTIPLY.equals(cell)) {
					// Shows "true" whenever a multiply value is present, whatever that value is,
					// and "false" only when it is null.
					cellText = Boolean.toString(proTskFormVo
						.getProTskFrmMultiply() != null);
				} else if (PRO_TSK_FRM_COND.equals(cell)) {
					cellText = proTskFormVo.getProTskFrmCond();
				}
			}
		}

		table.createContentCell(cellText);
	}

	/**
	 * Write the cells of a column group in the Form table.
	 * 
	 * @param cells
	 *            Table cells (information group of columns).
	 * @param table
	 *            Table that represents the PDF document.
	 */
	private void writeFormCells(Collection<String> cells, DocumentWrapper table) {

		for (String cell : cells) {
			table.createCell();
			this.writeFormCell(cell, table);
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

		// One row per form. Plain columns and groups are written in layout order.
		table.createRow();
		for (ColumnVo column : columns) {

			if (column.isGroup() == false) {
				table.createCell();
				this.writeFormCell(column.getName(), table);
			} else {
				this.writeFormCells(column.getColumns(), table);
			}
		}
	}

	/**
	 * Nothing. Form details is childless.
	 */
	@Override
	public void getInformation(IDocumentationHelper papers, DocumentWrapper table) throws BadElementException {
		/* Form is childless. */
	}

	/**
	 * Return the name of the details information.
	 * 
	 * @return The name of the details information.
	 */
	@Override
	public String getDetailsName() {

		// Label followed by ": " and the form name, for example "<lblFor>: Invoice".
		return getLabel("lblFor") + ": " + this.formVo.getFrmName();
	}

	/**
	 * If this class defines documents relative to the form, it returns
	 * true.<br>
	 * This implementation returns always true.
	 * 
	 * @return True, if this class defines documents relative to the form; false,
	 *         otherwise.
	 */
	@Override
	public boolean hasDocuments() {

		return true;
	}

	/**
	 * Both getters return null when no form was given instead of throwing.
	 */
	public Integer getEnvId() {

		if (this.formVo != null) {
			return this.formVo.getEnvId();
		}
		return null;
	}

	public Integer getFrmId() {

		if (this.formVo != null) {
			return this.formVo.getFrmId();
		}
		return null;
	}
}
