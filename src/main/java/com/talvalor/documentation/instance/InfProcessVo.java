/*
 * Documents a process value object in two layouts. The first is a single table row whose cells
 * follow column names from the layout, built through createProcessPropertyCell. The second is a
 * seven-column detail sheet built by the DocumentWrapper overload of getInformation. That sheet
 * emits label/value pairs row by row, with content widths chosen per output format. For ODT output
 * it breaks rows between pairs and opens a fresh table after section headers. Coded fields
 * (action, subprocess type, template, identifier numbering, attribute ids) are turned into
 * localized labels or names before they are written, and the id accessors expose the wrapped
 * process's keys or null.
 */
package com.talvalor.documentation.instance;

import biz.lanrevik.sdk.util.ClassUtil;

import com.talvalor.DogmaConstants;
import com.talvalor.documentation.DocumentWrapper;
import com.talvalor.documentation.IDocumentationHelper;
import com.talvalor.documentation.common.vo.ProcessVo;
import com.talvalor.documentation.xml.ColumnVo;
import com.talvalor.vo.AttributeVo;
import com.itextpdf.text.BadElementException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class InfProcessVo extends InfBasicVo {

	/**
	 * Column keys compared with ColumnVo names by createProcessPropertyCell.
	 */
	public final String PRO_NAME = "proName";
	public final String PRO_TITLE = "proTitle";
	public final String PRO_DESC = "proDesc";
	public final String PRO_ACTION = "proAction";
	public final String BUS_ENT_NAME = "busEntName";
	public final String SUB_PRO_TYPE = "proSubProType";

	private ProcessVo processVo;

	public InfProcessVo() {
		super();
	}

	public InfProcessVo(final ProcessVo processVo) {
		super();
		this.processVo = processVo;
	}

	/**
	 * Each call writes exactly one content cell. An unmatched name, an unlisted code or a missing
	 * processVo leaves colValue null, and the content call still happens. Action codes map as
	 * follows: A to lblAccProAlt, Z to lblAccProCan, C to lblAccProCre.
	 */
	private void createProcessPropertyCell(final String colName, final DocumentWrapper docWrap) {
		String colValue = null;
		if (this.processVo != null) {
			if (this.PRO_NAME.equals(colName)) {
				colValue = this.processVo.getProName();
			} else if (this.PRO_TITLE.equals(colName)) {
				colValue = this.processVo.getProTitle();
			} else if (this.PRO_DESC.equals(colName)) {
				colValue = this.processVo.getProDesc();
			} else if (this.PRO_ACTION.equals(colName)) {
				if ("A".equals(this.processVo.getProAction())) {
					colValue = this.getLabel("lblAccProAlt");
				} else if ("Z".equals(this.processVo.getProAction())) {
					colValue = this.getLabel("lblAccProCan");
				} else if ("C".equals(this.processVo.getProAction())) {
					colValue = this.getLabel("lblAccProCre");
				}
			} else if (this.BUS_ENT_NAME.equals(colName)) {
				colValue = this.processVo.getBusEntName();
			} else if (this.SUB_PRO_TYPE.equals(colName) && this.getParent() instanceof InfProcessVo) {
				if ("K".equals(this.processVo.getSubProType())) {
					colValue = this.getLabel("flaProAscSk");
				} else if ("A".equals(this.processVo.getSubProType())) {
					colValue = this.getLabel("flaProAsc");
				} else if ("M".equals(this.processVo.getSubProType())) {
					colValue = this.getLabel("flaProMap");
				} else if ("J".equals(this.processVo.getSubProType())) {
					colValue = this.getLabel("flaProSyn");
				} else if ("S".equals(this.processVo.getSubProType())) {
					colValue = this.getLabel("flaProSynSk");
				}
			}
		}
		docWrap.createContentCell(colValue);
	}

	private void addParagraphCells(final Collection<String> sectionVos, final DocumentWrapper docWrap) {
		for (final String docValue : sectionVos) {
			docWrap.createCell();
			this.createProcessPropertyCell(docValue, docWrap);
		}
	}

	/**
	 * Opens one row, then creates a cell per plain column, or a cell per nested name for a group
	 * column, before filling it.
	 */
	@Override
	public void getInformation(final Collection<ColumnVo> columnVos, final DocumentWrapper docWrap) {
		docWrap.createRow();
		for (final ColumnVo columnVo : columnVos) {
			if (!columnVo.isGroup()) {
				docWrap.createCell();
				this.createProcessPropertyCell(columnVo.getName(), docWrap);
			} else {
				this.addParagraphCells(columnVo.getColumns(), docWrap);
			}
		}
	}

	/**
	 * Builds the detail sheet as pairs of a title cell and a content cell, with ODT inserting
	 * extra rows or tables. On DOCX, if a title cell spans one column, a pair row such as 1+6 or
	 * 1+2+1+3 fills the seven columns exactly.
	 */
	@Override
	public void getInformation(final IDocumentationHelper docHelper, final DocumentWrapper docWrap) throws BadElementException {
		// Table with 7 columns
		docWrap.createTable(7, false);

		// Row 1

		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblNom"));

		docWrap.createCell();
		// The name content cell is 6 wide on DOCX and 5 otherwise, while the title and description
		// rows below use 6 in every format.
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 6 : 5);
		docWrap.createDetailContentCell(this.processVo != null ? this.processVo.getProName() : "");

		// Row 2

		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblTit"));

		docWrap.createCell();
		docWrap.setCellWidth(6);
		docWrap.createDetailContentCell(this.processVo != null ? this.processVo.getProTitle() : "");

		// Row 3

		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblDes"));

		docWrap.createCell();
		docWrap.setCellWidth(6);
		docWrap.createDetailContentCell(this.processVo != null ? this.processVo.getProDesc() : "");

		// Row 4

		String proAction = "";
		// Codes C, A and Z become labels; any other code, including null, leaves the empty string.
		if ("C".equals(this.processVo.getProAction())) {
			proAction = this.getLabel("lblAccProCre");
		} else if ("A".equals(this.processVo.getProAction())) {
			proAction = this.getLabel("lblAccProAlt");
		} else if ("Z".equals(this.processVo.getProAction())) {
			proAction = this.getLabel("lblAccProCan");
		}

		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblAccPro"));

		docWrap.createCell();
		docWrap.setCellWidth(2);
		docWrap.createDetailContentCell(proAction);

		// On ODT the business-entity pair moves to its own row instead of sharing the action row.
		if (docWrap.isOdtInstance()) {
			docWrap.createRow();
		}

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblBusEnt"));

		docWrap.createCell();
		docWrap.setCellWidth(3);
		docWrap.createDetailContentCell(this.processVo.getBusEntName());

		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblTem"));

		// Each entry holds a label key at index 0 and a template value at index 1. The scan ends
		// once templateName is set. For example, a match on entry 2 gives getLabel(entry[2][0]) as
		// the name and "" as the URL.
		final String[][] proTemplates = DogmaConstants.PRO_TEMPLATES;

		String templateName = null;
		String templateUrl = null;
		for (int i = 0; i < proTemplates.length && templateName == null; i++) {
			if (ClassUtil.equals(this.processVo.getProExeTemplate(), proTemplates[i][1])) {
				templateName = this.getLabel(proTemplates[i][0]);
				templateUrl = "";
			}
		}

		// No predefined template matched, so the value is shown as a custom template with the raw
		// template string as its URL.
		if (templateName == null) {
			templateName = this.getLabel("lblTemCustom");
			templateUrl = this.processVo.getProExeTemplate();
		}

		docWrap.createCell();
		docWrap.setCellWidth(6);
		docWrap.createDetailContentCell(templateName);

		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblUrl"));

		docWrap.createCell();
		docWrap.setCellWidth(6);
		docWrap.createDetailContentCell(templateUrl);

		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblProHidFun"));

		docWrap.createCell();
		docWrap.setCellWidth(6);
		// Flags are written as the text "true" or "false".
		docWrap.createDetailContentCell(Boolean.toString(this.processVo.getFlagValue(ProcessVo.FLAG_HIDDE_FUNCTIONALITY)));

		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblPerDel"));

		docWrap.createCell();
		docWrap.setCellWidth(6);
		docWrap.createDetailContentCell(Boolean.toString(this.processVo.getFlagValue(ProcessVo.FLAG_DELEGATE)));

		// A centered section header spanning all seven columns.
		docWrap.createRow();

		docWrap.createCell();
		docWrap.setCellWidth(7);
		docWrap.createDetailCenterTitleCell(this.getLabel("sbtDefIde"));

		// On ODT each section header is followed by a new seven-column table, so the rows below
		// start a fresh table.
		if (docWrap.isOdtInstance()) {
			docWrap.createTable(7, false);
		}

		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblPre"));

		docWrap.createCell();
		// The prefix, numbering and suffix pairs share one row on DOCX with widths 1, 1 and 2,
		// which gives 4 plus three title cells. On ODT each pair gets its own row with width 5.
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 1 : 5);
		docWrap.createDetailContentCell(this.processVo != null ? this.processVo.getProIdePreFix() : "");

		if (docWrap.isOdtInstance()) {
			docWrap.createRow();
		}

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblNumero"));

		String numeroName = null;
		// A null code or "A" both mean automatic numbering. W and B have their own labels, and any
		// other code leaves numeroName null.
		if (this.processVo.getProIdeNum() == null || "A".equals(this.processVo.getProIdeNum())) {
			numeroName = this.getLabel("lblAutNum");
		} else if ("W".equals(this.processVo.getProIdeNum())) {
			numeroName = this.getLabel("lblExiIng");
		} else if ("B".equals(this.processVo.getProIdeNum())) {
			numeroName = this.getLabel("lblAmbos");
		}

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 1 : 5);
		docWrap.createDetailContentCell(numeroName);

		if (docWrap.isOdtInstance()) {
			docWrap.createRow();
		}

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblSuf"));

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 2 : 5);
		docWrap.createDetailContentCell(this.processVo != null ? this.processVo.getProIdePosFix() : "");

		docWrap.createRow();

		// A blank full-width row separates this section from the next header.
		docWrap.createCell();
		docWrap.setCellWidth(7);
		docWrap.createContentCell("");

		if (docWrap.isOdtInstance()) {
			docWrap.createTable(7, false);
		}

		docWrap.createRow();

		docWrap.createCell();
		docWrap.setCellWidth(7);
		docWrap.createDetailCenterTitleCell(this.getLabel("lblMonProDur"));

		if (docWrap.isOdtInstance()) {
			docWrap.createTable(7, false);
		}

		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblDurAle"));

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 2 : 5);
		// Both duration cells are filled only when getProAlertDurationDay is non-null; otherwise
		// they get "".
		docWrap.createDetailContentCell(this.processVo != null && this.processVo.getProAlertDurationDay() != null ? this.processVo.getProAlertDurationString().toString() : "");

		if (docWrap.isOdtInstance()) {
			docWrap.createRow();
		}

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblDurMax"));

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 3 : 5);
		docWrap.createDetailContentCell(this.processVo != null && this.processVo.getProAlertDurationDay() != null ? this.processVo.getProMaxDurationString().toString() : "");

		docWrap.createRow();

		docWrap.createCell();
		docWrap.setCellWidth(7);
		docWrap.createContentCell("");

		if (docWrap.isOdtInstance()) {
			docWrap.createTable(7, false);
		}

		docWrap.createRow();

		docWrap.createCell();
		docWrap.setCellWidth(7);
		docWrap.createDetailCenterTitleCell(this.getLabel("lblTipNot"));

		if (docWrap.isOdtInstance()) {
			docWrap.createTable(7, false);
		}

		// Notification row: the email pair and the message pair, with DOCX widths 2 and 3.
		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblProNotMail"));

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 2 : 5);

		if (docWrap.isOdtInstance()) {
			docWrap.createRow();
		}
		// Notification settings are written as "true" or "false", or "" when there is no process.
		docWrap.createDetailContentCell(this.processVo != null ? Boolean.toString(this.processVo.isNotEmail()) : "");

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblProNotMes"));

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 3 : 5);
		docWrap.createDetailContentCell(this.processVo != null ? Boolean.toString(this.processVo.isNotMessage()) : "");

		docWrap.createRow();

		docWrap.createCell();
		docWrap.setCellWidth(7);
		docWrap.createContentCell("");

		// Maps attribute id to attribute so the id fields below can be shown by name. Null entries
		// are skipped, and on a duplicate id the later attribute replaces the earlier one.
		final Map<Object, AttributeVo> attibutesMap = new HashMap<Object, AttributeVo>();

		if (this.processVo.getProAttributes() != null) {
			for (final AttributeVo attributeVo : this.processVo.getProAttributes()) {
				if (attributeVo != null) {
					attibutesMap.put(attributeVo.getAttId(), attributeVo);
				}
			}
		}

		if (docWrap.isOdtInstance()) {
			docWrap.createTable(7, false);
		}

		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblAtt1EntNeg"));

		// An id with no entry in the map, including a null id, shows "". For example, attId1 = 7
		// with no attribute 7 yields an empty cell.
		AttributeVo selectedAttribute = attibutesMap.get(this.processVo.getAttId1());
		final String attribute1Name = selectedAttribute != null ? selectedAttribute.getAttName() : "";

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 2 : 5);
		docWrap.createDetailContentCell(attribute1Name);

		if (docWrap.isOdtInstance()) {
			docWrap.createRow();
		}

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblAttNum1EntNeg"));

		selectedAttribute = attibutesMap.get(this.processVo.getAttIdNum1());
		final String attributeNum1Name = selectedAttribute != null ? selectedAttribute.getAttName() : "";

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 3 : 5);
		docWrap.createDetailContentCell(attributeNum1Name);

		// Each row pairs a text attribute slot (left, DOCX width 2) with a numeric or date slot
		// (right, DOCX width 3).
		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblAtt2EntNeg"));

		selectedAttribute = attibutesMap.get(this.processVo.getAttId2());
		final String attribute2Name = selectedAttribute != null ? selectedAttribute.getAttName() : "";

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 2 : 5);
		docWrap.createDetailContentCell(attribute2Name);

		if (docWrap.isOdtInstance()) {
			docWrap.createRow();
		}

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblAttNum2EntNeg"));

		selectedAttribute = attibutesMap.get(this.processVo.getAttIdNum2());
		final String attributeNum2Name = selectedAttribute != null ? selectedAttribute.getAttName() : "";

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 3 : 5);
		docWrap.createDetailContentCell(attributeNum2Name);

		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblAtt3EntNeg"));

		selectedAttribute = attibutesMap.get(this.processVo.getAttId3());
		final String attribute3Name = selectedAttribute != null ? selectedAttribute.getAttName() : "";

		docWrap.createCell();
		docWrap.setCellWidth(2);
		docWrap.createDetailContentCell(attribute3Name);

		if (docWrap.isOdtInstance()) {
			docWrap.createRow();
		}

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblAttNum3EntNeg"));

		selectedAttribute = attibutesMap.get(this.processVo.getAttIdNum3());
		final String attributeNum3Name = selectedAttribute != null ? selectedAttribute.getAttName() : "";

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 3 : 5);
		docWrap.createDetailContentCell(attributeNum3Name);

		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblAtt4EntNeg"));

		selectedAttribute = attibutesMap.get(this.processVo.getAttId4());
		final String attribute4Name = selectedAttribute != null ? selectedAttribute.getAttName() : "";

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 2 : 5);
		docWrap.createDetailContentCell(attribute4Name);

		if (docWrap.isOdtInstance()) {
			docWrap.createRow();
		}

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblAttDte1EntNeg"));

		selectedAttribute = attibutesMap.get(this.processVo.getAttIdDte1());
		final String attributeDte1Name = selectedAttribute != null ? selectedAttribute.getAttName() : "";

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 3 : 5);
		docWrap.createDetailContentCell(attributeDte1Name);

		docWrap.createRow();

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblAtt5EntNeg"));

		selectedAttribute = attibutesMap.get(this.processVo.getAttId5());
		final String attribute5Name = selectedAttribute != null ? selectedAttribute.getAttName() : "";

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 2 : 5);
		docWrap.createDetailContentCell(attribute5Name);

		if (docWrap.isOdtInstance()) {
			docWrap.createRow();
		}

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblAttDte2EntNeg"));

		selectedAttribute = attibutesMap.get(this.processVo.getAttIdDte2());
		final String attributeDte2Name = selectedAttribute != null ? selectedAttribute.getAttName() : "";

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 3 : 5);
		docWrap.createDetailContentCell(attributeDte2Name);

		// DOCX has no left pair for the third date slot, so a new row starts with an empty width-3
		// cell. The date pair then lines up under the right-hand column: 3 + title + 3.
		if (docWrap.isDocxInstance()) {
			docWrap.createRow();

			docWrap.createCell();
			docWrap.setCellWidth(3);
		}

		if (docWrap.isOdtInstance()) {
			docWrap.createRow();
		}

		docWrap.createCell();
		docWrap.createDetailTitleCell(this.getLabel("lblAttDte3EntNeg"));

		selectedAttribute = attibutesMap.get(this.processVo.getAttIdDte3());
		final String attributeDte3Name = selectedAttribute != null ? selectedAttribute.getAttName() : "";

		docWrap.createCell();
		docWrap.setCellWidth(docWrap.isDocxInstance() ? 3 : 5);
		docWrap.createDetailContentCell(attributeDte3Name);
	}

	/**
	 * Combines the localized prefix, ": " and the process name; it dereferences processVo
	 * directly.
	 */
	@Override
	public String getDetailsName() {
		return this.getLabel("lblEjeNomPro") + ": " + this.processVo.getProName();
	}

	@Override
	public boolean hasDocuments() {
		return true;
	}

	/**
	 * Each id accessor returns null when no process is wrapped.
	 */
	public Integer getEnvId() {
		return this.processVo != null ? this.processVo.getEnvId() : null;
	}

	public Integer getProId() {
		return this.processVo != null ? this.processVo.getProId() : null;
	}

	public Integer getProVerId() {
		return this.processVo != null ? this.processVo.getProVerId() : null;
	}

	public ProcessVo getProVo() {
		return this.processVo;
	}

}
