/*
 * Renders a radio-button form field as an HTML label cell plus an options cell, as a single PDF
 * table cell, or as portlet HTML. Each path first loads the option list, through populateEntity
 * when an entity property is set and populate otherwise. It then compares every option value with
 * the field's current value. Editable output emits one radio per option plus a hidden "hidRad_"
 * companion input, and read-only output shows only the text of the matching option. Option values
 * and texts are escaped before they enter the markup.
 */
package com.talvalor.bean.execution.formHelpers;

import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.custom.CmbDataVo;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.StringUtil;

import java.util.Collection;
import java.util.Iterator;

public class HTMLRadio extends HTMLTag {

	private static final long serialVersionUID = -8884431600469252149L;

	/**
	 * With one row and two columns, the options cell's colspan (cols - 1) is 1.
	 */
	public HTMLRadio() {
		rows = 1;
		cols = 2;
		tagType = 4;
	}

	/**
	 * Builds the label cell, then either the editable options cell or the read-only cell,
	 * depending on both the form and the field read-only flags.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public String getHtml() {
		if (!hasProperty(IProperty.PROPERTY_ENTITY)) {
			populate();
		} else {
			populateEntity(getProperty(IProperty.PROPERTY_ENTITY).getValue(), false);
		}
		String style = "";

		// Display-none is checked last, so it wins when both hiding properties are set; inside a
		// grid a hidden field also collapses with display:none instead of keeping its space.
		if (hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)) {
			style = " style='visibility:hidden' ";
			if (forGrid) {
				style = " style='display:none' ";
			}
		}
		if (hasProperty(IProperty.PROPERTY_DISPLAY_NONE)) {
			style = " style='display:none' ";
		}

		String cssColor = "black";
		FrmFldPropertyVo fldProperty = getProperty(IProperty.PROPERTY_FONT_COLOR);
		if (fldProperty != null)
			cssColor = fldProperty.getFrmFldPrpStrValue();

		String tooltip = "";
		fldProperty = getProperty(IProperty.PROPERTY_TOOLTIP);
		if (fldProperty != null)
			tooltip = StringUtil.escapeHTML(fldProperty.getFrmFldPrpStrValue());

		StringBuffer html = new StringBuffer();

		html.append("<TD " + style + " rowspan='" + rows + "' title='");
		html.append(getDesc());
		html.append("' style='color:" + cssColor + "'>");
		html.append(getLabel());
		html.append("</TD>");

		// When the disabled property is set, every radio in the group is emitted with the disabled
		// attribute.
		boolean multiChecked = hasProperty(IProperty.PROPERTY_DISABLED);
		if (!formReadOnly && !hasProperty(IProperty.PROPERTY_READONLY)) {
			html.append("<TD " + style + " rowspan='" + rows + "'  colspan='" + (cols - 1) + "' title='"
					+ tooltip + "'>");

			Collection<CmbDataVo> options = getMultipleValues();

			// Options are matched with equals against this value, so an option with a null value
			// is never checked and a null tag value checks nothing.
			String value = getTagValue();

			boolean required = false;
			boolean checked = false;
			if (hasProperty(IProperty.PROPERTY_REQUIRED)) {
				required = true;
			}
			if (options != null) {
				CmbDataVo data = null;
				for (Iterator<CmbDataVo> iter = options.iterator(); iter.hasNext();) {
					data = iter.next();
					html.append("<INPUT type='radio' name='");
					html.append(getInputName());
					html.append("' ");

					if (multiChecked)
						html.append(" disabled ");

					html.append("id='");
					html.append(getInputId());
					html.append("' ");
					html.append(" value=\"");
					html.append(escapeAttribute(data.getValue()));
					html.append("\" ");
					// Records that some option was preselected so the hidden companion input can
					// start with value "0".
					if (data.getValue() != null && data.getValue().equals(value)) {
						html.append(" checked ");
						checked = true;
					}
					html.append(" frmParent='" + getFBean().getParentBeanDesc() + "' ");
					html.append(addScript());
					// Each radio's onblur writes "0" into the hidden "hidRad_" input when that
					// radio is checked, so the companion reflects a selection made on the page.
					html.append(" onblur='if(this.checked==true){document.getElementById(\"hidRad_" + getInputId()
							+ "\").value=\"0\"}'");
					if (forGrid) {
						html.append(" rowIdInputName='" + getRowIdInputName() + "' ");
					}
					html.append(">");
					html.append(" " + StringUtil.escapeHTML(data.getText()));

					// Options stack vertically unless the don't-break-line property asks for them
					// on one line separated by spaces.
					if (!hasProperty(IProperty.PROPERTY_RADIOBUTTON_DONT_BREAK_LINE)) {
						html.append("<BR>");
					} else {
						html.append("&nbsp;");
					}
				}
			}

			// The hidden companion carries the required flag; it gets value "0" only when an
			// option was already checked at render time, otherwise it has no value attribute.
			html.append("<INPUT id='hidRad_" + getInputId() + "' type='hidden' ");
			html.append(" parentFormId='" + getFrmId() + "' ");

			if (required)
				html.append(" p_required='true' ");

			if (checked)
				html.append(" value=\"0\" ");
			html.append(">");
			// Row ids come from the grid index in a grid and from the multiplied index minus one
			// in a paged grid; for example a multiplied index of 3 writes row id 2.
			if (forGrid || fBean.populatePagedGrid != null) {
				if (forGrid) // if called from grid....
				{
					html.append("<input type=hidden name='" + getRowIdInputName() + "' "
							+ "value=\"" + getRowId(index) + "\">");
				} else // if called from advanced grid....
				{
					html.append("<input type=hidden name='" + getRowIdInputName() + "' "
							+ "value=\"" + getRowId((fBean.getMultipliedIndex() - 1)) + "\">");
				}
			}
			html.append("</TD>");

		} else // read only
		{
			String cssExtra = "";

			// The border class is added only when the field is neither hidden nor display-none.
			if (!hasProperty(IProperty.PROPERTY_DISPLAY_NONE) && !hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)) {
				cssExtra = " clsBorderRadio";
			}
			html.append("<TD " + style + " class='readOnly" + cssExtra + "' rowspan='" + rows + "'  colspan='"
					+ (cols - 1) + "' title='" + tooltip + "'>");

			Collection<CmbDataVo> options = getMultipleValues();

			String value = getTagValue();
			String selected = "false";
			String textValue = "";

			if (options != null) {
				CmbDataVo data = null;
				for (Iterator<CmbDataVo> iter = options.iterator(); iter.hasNext();) {
					data = iter.next();

					// Every option whose value equals the tag value has its text appended, so
					// duplicate matching values show their text more than once.
					if (data.getValue() != null && data.getValue().equals(value)) {
						html.append(StringUtil.escapeHTML(data.getText()));
						if (data.getValue() != null && data.getValue().equals(value)) {
							selected = "true";
							textValue = data.getText();
						}
					}
				}
			}

			// The id-keyed hidden input holds "true" or "false" for whether a match was found,
			// while the name-keyed one submits the raw current value; both repeat the matched
			// text.
			html.append("<input type='hidden' id='" + getInputId() + "' style='display:none' value='" + selected
					+ "' textValue='" + escapeAttribute(textValue) + "'>");
			html.append(
					"<input type='hidden' name='" + getInputName() + "' style='display:none' value='"
							+ escapeAttribute(value) + "' textValue='" + escapeAttribute(textValue) + "'>");
			html.append("</TD>");
		}

		return html.toString();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void getHtmlPrint(PdfPTable otherTable) throws BadElementException {
		// A non-printing field still adds an empty borderless cell spanning its rows so the
		// table's cell count stays aligned.
		if (this.hasProperty(IProperty.PROPERTY_NOT_PRINT)) {
			PdfPCell fabCell = new PdfPCell();
			fabCell.setBorder(0);

			fabCell.setRowspan(rows);
			otherTable.addCell(fabCell);

		} else {
			if (!hasProperty(IProperty.PROPERTY_ENTITY)) {
				populate();
			} else {
				// Unlike the HTML paths, this calls the one-argument populateEntity.
				populateEntity(getProperty(IProperty.PROPERTY_ENTITY).getValue());
			}
			Paragraph label = new Paragraph(getLabel(), RTFFormConstants.INPUT_LABEL);
			PdfPCell cell = new PdfPCell(label);
			cell.setBorder(0);
			String value = "";

			Collection<CmbDataVo> options = getMultipleValues();
			String paragraphAlign = "";

			String tagValue = "";
			// In a grid the value is read for the current row index instead of the field as a
			// whole.
			if (!forGrid)
				tagValue = getTagValue();
			else
				tagValue = getTagValue(index);
			if (options != null) {
				CmbDataVo data = null;
				for (Iterator<CmbDataVo> iter = options.iterator(); iter.hasNext();) {
					data = iter.next();

					// The last option whose value matches wins; value stays empty when nothing
					// matches.
					if (data.getValue() != null && data.getValue().equals(tagValue)) {
						value = data.getText();
					}
				}
			}
			cell = new PdfPCell(new Paragraph(value, RTFFormConstants.INPUT_VALUE));
			cell.setBorder(0);
			cell.setColspan(cols - 1);
			// Label and selected text go into one paragraph separated by a newline, so the field
			// occupies a single cell.
			Paragraph pr2 = new Paragraph();
			Chunk chunk = new Chunk(getLabel(), RTFFormConstants.INPUT_LABEL);
			pr2.add(chunk);
			chunk = new Chunk("\n");
			pr2.add(chunk);
			chunk = new Chunk(value, RTFFormConstants.INPUT_VALUE);
			pr2.add(chunk);

			cell = new PdfPCell(pr2);
			cell.setBorder(0);

			otherTable.addCell(cell);
		}
	}

	// Portal
	@Override
	@SuppressWarnings("unchecked")
	public String getHtmlPortlet(String portletId) {
		// Portlet rendering follows getHtml, but element ids get the portlet id appended, radios
		// always break lines, and the read-only cell carries no hidden inputs.
		if (!hasProperty(IProperty.PROPERTY_ENTITY)) {
			populate();
		} else {
			populateEntity(getProperty(IProperty.PROPERTY_ENTITY).getValue(), false);
		}
		FrmFldPropertyVo fldProperty = null;
		String style = "";
		fldProperty = getProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN);
		if (fldProperty != null) {
			style = " style='visibility:hidden' ";
			if (forGrid) {
				style = " style='display:none' ";
			}
		}
		if (hasProperty(IProperty.PROPERTY_DISPLAY_NONE)) {
			style = " style='display:none' ";
		}

		// Property lookups fall back to black and an empty tooltip when the property is absent.
		String cssColor = getPropertyValue(IProperty.PROPERTY_FONT_COLOR, "black");

		String tooltip = StringUtil.escapeHTML(getPropertyValue(IProperty.PROPERTY_TOOLTIP, ""));

		boolean multiChecked = hasProperty(IProperty.PROPERTY_DISABLED);
		StringBuffer html = new StringBuffer();

		html.append("<TD " + style + " rowspan='" + rows + "' title='");
		html.append(getDesc());
		html.append("' style='color:" + cssColor + "'>");
		html.append(getLabel());
		html.append("</TD>");

		if (!formReadOnly && !hasProperty(IProperty.PROPERTY_READONLY)) {
			html.append("<TD " + style + " rowspan='" + rows + "'  colspan='" + (cols - 1) + "' title='"
					+ tooltip + "'>");

			Collection<CmbDataVo> options = getMultipleValues();

			String value = getTagValue();

			boolean required = false;
			boolean checked = false;
			if (hasProperty(IProperty.PROPERTY_REQUIRED)) {
				required = true;
			}
			if (options != null) {
				CmbDataVo data = null;
				for (Iterator<CmbDataVo> iter = options.iterator(); iter.hasNext();) {
					data = iter.next();
					html.append("<INPUT type='radio' name='");
					html.append(getInputName());
					html.append("' ");

					if (multiChecked)
						html.append(" disabled ");

					html.append("id='");
					// Appending the portlet id keeps ids distinct when several portlets render the
					// same form on one page.
					html.append(getInputId() + portletId);
					html.append("' ");
					html.append(" value=\"");
					html.append(escapeAttribute(data.getValue()));
					html.append("\" ");
					if (data.getValue() != null && data.getValue().equals(value)) {
						html.append(" checked ");
						checked = true;
					}
					html.append(" frmParent='" + getFBean().getParentBeanDesc() + "' ");
					html.append(addScriptPortlet(portletId));
					// The onblur target id must include the portlet id so it reaches this
					// portlet's own hidden companion input.
					html.append(" onblur='if(this.checked==true){document.getElementById(\"hidRad_" + getInputId() + portletId
							+ "\").value=\"0\"}'");

					if (forGrid) {
						html.append(" rowIdInputName='" + getRowIdInputName() + "' ");
					}

					html.append(">");
					html.append(" " + StringUtil.escapeHTML(data.getText()));

					html.append("<BR>");
				}
			}
			// A visible asterisk marks required fields here, in addition to the p_required
			// attribute on the hidden input.
			if (required)
				html.append("<span class=\"required\">*</span>");
			html.append("<INPUT id='hidRad_" + getInputId() + portletId + "' type='hidden' ");
			html.append(" parentFormId='" + getFrmId() + "' ");
			// req_desc and formName give the field label and form title alongside the required
			// flag on the hidden input.
			html.append(" req_desc='" + getLabel() + "' ");
			if (required)
				html.append(" p_required='true' formName='" + getFBean().getFormDef().getFrmTitle() + "' ");

			if (checked)
				html.append(" value=\"0\" ");
			html.append(">");
			// The same row-id rule as getHtml applies: grid index, or multiplied index minus one
			// in a paged grid.
			if (forGrid || fBean.populatePagedGrid != null) {
				if (forGrid) // if called from grid....
				{
					html.append("<input type=hidden name='" + getRowIdInputName() + "' "
							+ "value=\"" + getRowId(index) + "\">");
				} else // if called from advanced grid....
				{
					html.append("<input type=hidden name='" + getRowIdInputName() + "' "
							+ "value=\"" + getRowId((fBean.getMultipliedIndex() - 1)) + "\">");
				}
			}
			html.append("</TD>");

		} else // read only
		{
			// Read-only portlet output prints only the text of each matching option, with no
			// hidden value inputs.
			html.append("<TD " + style + " class='readonly borderradio' rowspan='" + rows + "'  colspan='"
					+ (cols - 1) + "' title='" + tooltip + "'>");

			Collection<CmbDataVo> options = getMultipleValues();

			String value = getTagValue();

			if (options != null) {
				CmbDataVo data = null;
				for (Iterator<CmbDataVo> iter = options.iterator(); iter.hasNext();) {
					data = iter.next();

					if (data.getValue() != null && data.getValue().equals(value)) {
						html.append(StringUtil.escapeHTML(data.getText()));
					}
				}
			}
			html.append("</TD>");
		}

		return html.toString();
	}

	/**
	 * Null passes through unchanged. Ampersands are replaced first so the entities added by the
	 * later replacements are not escaped again; for example a"b<c becomes a&quot;b&lt;c.
	 */
	private static String escapeAttribute(String s) {
		if (s == null)
			return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
}
