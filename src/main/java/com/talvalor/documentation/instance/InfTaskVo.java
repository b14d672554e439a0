/*
 * Renders one task into the documentation through a DocumentWrapper, in two forms. The
 * column-driven getInformation appends one row and, for each column or each member of a group
 * column, opens a cell and fills it through writeFieldCell, which maps a column name to a task
 * value. The helper-driven getInformation builds a detail table whose columns, widths and rows
 * depend on whether the parent wrapper is a process or an environment wrapper, and on whether the
 * output is DOCX or ODT. The id getters expose the wrapped task's ids and return null when there
 * is no task.
 */
package com.talvalor.documentation.instance;

import biz.lanrevik.sdk.util.ClassUtil;

import com.talvalor.DogmaConstants;
import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.TaskVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;

public class InfTaskVo extends InfBasicVo {

	/** Nombres de las columnas */
	public final String TSK_NAME = "tskName";
	public final String TSK_TITLE = "tskTitle";
	public final String TSK_DESC = "tskDesc";
	public final String TSK_TEMPLATE = "tskTemplate";

	/** Tarea */
	private TaskVo task;

	/**
	 * Constructor
	 * */
	public InfTaskVo() {
		super();
	}

	/**
	 * Constructor
	 */
	public InfTaskVo(TaskVo parent) {
		super();
		// The task may be null here; writeFieldCell and the id getters allow that, but the detail
		// getInformation and getDetailsName read it without a check, so they need a task.
		this.task = parent;
	}

	/***************************************
	 * Metodos
	 ***************************************/

	/**
	 * Escribe en una celda el valor de la columna 'fieldName' obtenido de la
	 * tarea. Para la plantilla se muestra su etiqueta si es una plantilla
	 * predefinida, o la plantilla tal cual en otro caso.
	 * 
	 * @param fieldName
	 * @param doc
	 */
	private void writeFieldCell(String fieldName, DocumentWrapper doc) {

		// Stays null when there is no task or the column name matches none of the four constants,
		// and is then written as a null content cell.
		String val = null;

		if (task != null) {

			if (TSK_NAME.equals(fieldName)) {
				val = task.getTskName();

			} else if (TSK_TITLE.equals(fieldName)) {
				val = task.getTskTitle();

			} else if (TSK_DESC.equals(fieldName)) {
				val = task.getTskDesc();

			} else if (TSK_TEMPLATE.equals(fieldName)) {

				String[][] templates = DogmaConstants.PRO_TEMPLATES;
				// Stops at the first row whose index 1 equals the task's template and shows that
				// row's index 0 resolved through getLabel.
				for (int i = 0; i < templates.length && val == null; i++) {

					if (ClassUtil.equals(task.getTskExeTemplate(),
							templates[i][1])) {
						val = getLabel(templates[i][0]);
					}
				}

				// No predefined template matched, so the raw template value is shown instead; it
				// may itself be null.
				if (val == null) {
					val = task.getTskExeTemplate();
				}
			}
		}

		// Runs for every call, whatever the name, so each column gets exactly one content cell in
		// the row.
		doc.createContentCell(val);
	}

	/**
	 * Escribe cada elemento de la colleccion en una celda distinta
	 * 
	 * @param strs
	 * @param doc
	 */
	private void writeParagraphs(Collection<String> strs, DocumentWrapper doc) {

		// Writes the task's value for each column of the group, one new cell each.
		for (String str : strs) {
			doc.createCell();
			writeFieldCell(str, doc);
		}
	}

	/***************************************
	 * Metodos Heredados
	 ***************************************/
	@Override
	public void getInformation(Collection<ColumnVo> columns,
			DocumentWrapper doc) {

		// One row per task; a plain column takes one cell, and a group column takes one cell per
		// member name.
		doc.createRow();
		for (ColumnVo c : columns) {

			if (!c.isGroup()) {
				doc.createCell();
				writeFieldCell(c.getName(), doc);

			} else {
				writeParagraphs(c.getColumns(), doc);
			}
		}
	}

	/**
	 * Nota: No parametriza los nombres de las columnas.
	 * 
	 * @see com.talvalor.documentation.instance.InfBasicVo#getInformation(com.talvalor.documentation.IDocumentationHelper,
	 *      com.talvalor.documentation.DocumentWrapper)
	 */
	@Override
	public void getInformation(IDocumentationHelper helper, DocumentWrapper doc)
			throws BadElementException {

		// A process parent gets a 4-column table and any other parent a 5-column one; the
		// content-cell widths below follow this.
		boolean isProcess = (getParent() instanceof InfProcessVo);
		doc.createTable(isProcess ? 4 : 5, false);

		doc.createRow();
		doc.createCell();
		doc.createDetailTitleCell(getLabel("lblNom"));
		doc.createCell();
		// Content width: with a process parent 3 in DOCX, else 2; otherwise 4 in DOCX, else 3. For
		// example, an environment parent in PDF gives 3.
		doc.setCellWidth(isProcess ? doc.isDocxInstance() ? 3 : 2 : doc
				.isDocxInstance() ? 4 : 3);
		doc.createDetailContentCell(task.getTskName());

		doc.createRow();
		doc.createCell();
		doc.createDetailTitleCell(getLabel("lblTit"));
		doc.createCell();
		doc.setCellWidth(isProcess ? doc.isDocxInstance() ? 3 : 2 : doc
				.isDocxInstance() ? 4 : 3);
		doc.createDetailContentCell(task.getTskTitle());

		doc.createRow();
		doc.createCell();
		doc.createDetailTitleCell(getLabel("lblDes"));
		doc.createCell();
		doc.setCellWidth(isProcess ? doc.isDocxInstance() ? 3 : 2 : doc
				.isDocxInstance() ? 4 : 3);
		doc.createDetailContentCell(task.getTskDesc());

		if (getParent() instanceof InfEnvironmentVo) {

			doc.createRow();
			doc.createCell();
			doc.createDetailTitleCell(getLabel("lblTem"));

			String tempName = null;
			String url = null;

			String[][] templates = DogmaConstants.PRO_TEMPLATES;
			// A match shows the label with an empty URL; the reference comparison also matches a
			// null template against a null table value.
			for (int i = 0; i < templates.length && tempName == null; i++) {

				if ((task.getTskExeTemplate() != null && task
						.getTskExeTemplate().equals(templates[i][1]))
						|| task.getTskExeTemplate() == templates[i][1]) {

					tempName = getLabel(templates[i][0]);
					url = "";
				}
			}

			// A template not in the table is labelled custom, and the template value itself is
			// shown as the URL.
			if (tempName == null) {
				tempName = getLabel("lblTemCustom");
				url = task.getTskExeTemplate();
			}

			doc.createCell();
			doc.setCellWidth(doc.isDocxInstance() ? 1 : 3);
			doc.createDetailContentCell(tempName);

			// In ODT the URL pair goes on its own row; otherwise it shares the row with the
			// template pair.
			if (doc.isOdtInstance()) {
				doc.createRow();
			}

			doc.createCell();
			doc.createDetailTitleCell(getLabel("lblUrl"));
			doc.createCell();
			doc.setCellWidth(doc.isDocxInstance() ? 2 : 3);
			doc.createDetailContentCell(url);

			doc.createRow();
			doc.createCell();
			doc.createDetailTitleCell(getLabel("lblPerDel"));
			doc.createCell();
			doc.setCellWidth(doc.isDocxInstance() ? 4 : 3);
			// Shows the task flag at index 3 as "true" or "false".
			doc.createDetailContentCell(Boolean.toString(task
					.getFlagValue(3)));

			doc.createRow();
			doc.createCell();
			doc.setCellWidth(5);
			doc.createDetailCenterTitleCell(getLabel("lblMonProDur"));
			// ODT output starts a fresh 5-column table after each full-width section row.
			if (doc.isOdtInstance()) {
				doc.createTable(5, false);
			}

			doc.createRow();
			doc.createCell();
			doc.createDetailTitleCell(getLabel("lblDurAle"));
			doc.createCell();
			doc.setCellWidth(doc.isDocxInstance() ? 1 : 3);
			// Empty text when the alert duration day is null, otherwise the alert duration string.
			doc.createDetailContentCell(task != null
					&& task.getTskAlertDurationDay() != null ? task
					.getTskAlertDurationString().toString() : "");

			if (doc.isOdtInstance()) {
				doc.createRow();
			}

			doc.createCell();
			doc.createDetailTitleCell(getLabel("lblDurMax"));
			doc.createCell();
			doc.setCellWidth(doc.isDocxInstance() ? 2 : 3);
			doc.createDetailContentCell(task != null
					&& task.getTskAlertDurationDay() != null ? task
					.getTskMaxDurationString().toString() : "");

			doc.createRow();
			doc.createCell();
			doc.setCellWidth(5);
			doc.createContentCell("");
			if (doc.isOdtInstance()) {
				doc.createTable(5, false);
			}

			doc.createRow();
			doc.createCell();
			doc.setCellWidth(5);
			doc.createDetailCenterTitleCell(getLabel("lblTipNot"));
			if (doc.isOdtInstance()) {
				doc.createTable(5, false);
			}

			doc.createRow();
			doc.createCell();
			doc.createDetailTitleCell(getLabel("lblProNotMail"));
			doc.createCell();
			doc.setCellWidth(doc.isDocxInstance() ? 1 : 3);
			doc.createDetailContentCell(Boolean.toString(task.isNotEmail()));

			if (doc.isOdtInstance()) {
				doc.createRow();
			}

			doc.createCell();
			doc.createDetailTitleCell(getLabel("lblProNotMes"));
			doc.createCell();
			doc.setCellWidth(doc.isDocxInstance() ? 2 : 3);
			doc.createDetailContentCell(Boolean
					.toString(task.isNotMessage()));

		} else if (getParent() instanceof InfProcessVo) {

			// Reading role, multiplier and attribute needs the documentation TaskVo subtype; a
			// task of another type throws ClassCastException here.
			com.talvalor.documentation.common.vo.TaskVo prcTask = (com.talvalor.documentation.common.vo.TaskVo) task;

			// ROL //
			doc.createRow();
			doc.createCell();
			doc.createDetailTitleCell(getLabel("lblRole"));
			doc.createCell();
			doc.setCellWidth(doc.isDocxInstance() ? 3 : 2);
			doc.createDetailContentCell(prcTask.getRolName());

			doc.createRow();
			doc.createCell();
			doc.createDetailTitleCell(getLabel("lblMulti"));
			doc.createCell();
			doc.setCellWidth(doc.isDocxInstance() ? 1 : 2);
			doc.createDetailContentCell(Boolean.toString(prcTask
					.isMultiplier()));

			// No new row, so the attribute pair shares the row with the multiplier pair.
			doc.createCell();
			doc.createDetailTitleCell(getLabel("lblAtt"));
			doc.createCell();
			doc.setCellWidth(doc.isDocxInstance() ? 1 : 2);
			doc.createDetailContentCell(prcTask.getAttName());
		}
	}

	@Override
	public String getDetailsName() {
		// Reads the task name directly, so a null task throws here.
		return getLabel("lblTask") + ": " + task.getTskName();
	}

	@Override
	public boolean hasDocuments() {
		return true;
	}

	public Integer getEnvId() {
		if (task != null) {
			return task.getEnvId();
		}
		return null;
	}

	public Integer getProEleId() {

		if (task != null) {
			// Casts to the documentation TaskVo subtype to reach the process element id.
			return ((com.talvalor.documentation.common.vo.TaskVo) task)
					.getProEleId();
		}
		return null;
	}

	public Integer getTskId() {
		if (task != null) {
			return task.getTskId();
		}
		return null;
	}

}
