/*
 * Renders one form field as HTML table cells: a label cell plus a value cell holding an editable
 * INPUT, or a read-only cell, for plain forms and grid rows, with a portlet variant and a PDF
 * print variant. getHtml first evaluates any field formula, fills the modal display value, and
 * works out cell and input styles from the field properties. It then writes either the editable
 * markup, with modal hooks built by getModalOnclick and getModalFireScript, or a read-only cell.
 * The isModal field is shared state: getHtml and getHtmlPrint set it, while getHtmlPortlet and the
 * two script helpers only read whatever value was last stored.
 */
package com.talvalor.bean.execution.formHelpers;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IEvent;
import com.talvalor.vo.IProperty;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Tag value index 0 holds the stored value and index 1 the modal display text; getTagValue() with
 * no argument reads index 0, as the modal hidden input shows.
 */
public class HTMLInput extends HTMLTag {
	private static final long serialVersionUID = 37279647031942709L;

	/**
	 * Recomputed from PROPERTY_MODAL at the start of getHtml and getHtmlPrint; getHtmlPortlet
	 * never resets it, so it sees the value from the last of those calls, or false on a fresh
	 * object.
	 */
	boolean isModal = false;

	public HTMLInput() {

		// The value cell uses colspan cols - 1, so these defaults give a label column plus a
		// one-column value cell.
		rows = 1;
		cols = 2;

		tagType = 1;

	}

	@Override
	public String getHtml() {

		// Only affects the x_deshabilitado attribute, making it true even without
		// PROPERTY_DISABLED; the real disabled attribute still follows PROPERTY_DISABLED alone.
		boolean hasForcedDisabled = hasProperty(IProperty.PROPERTY_MODAL_DISABLED);

		isModal = hasProperty(IProperty.PROPERTY_MODAL);

		// A formula is evaluated only when its text is non-empty; if evaluation throws, formValue
		// stays null and the stored tag value is rendered instead.
		FrmFldPropertyVo property_1 = getProperty(IProperty.PROPERTY_FIELD_FORMULA);
		Double formValue = null;
		if (property_1 != null && property_1.getFrmFldPrpStrValue() != null
				&& property_1.getFrmFldPrpStrValue().length() > 0)
			try {
				formValue = getFBean().executeFormula(property_1.getFrmFldPrpStrValue());
			} catch (DogmaException e) {
				e.printStackTrace();
			}

		// An entity binding makes the field modal even without PROPERTY_MODAL.
		if (hasEntityBind)
			isModal = true;

		// Looks up the display text only when a stored value exists and index 1 is still empty, so
		// rendering the same field again does not query the modal twice; entity-bound and grid
		// fields are left as they are.
		if (isModal && !hasEntityBind && !forGrid && !fBean.isPopulateGrid() && getTagValueAsObject(0) != null
				&& getTagValueAsObject(1) == null) {
			FrmFldPropertyVo ffp = getProperty(IProperty.PROPERTY_MODAL);
			String modalId;

			// If the name lookup throws, the property value itself is used as the id; it must then
			// parse as an integer, or Integer.valueOf below throws NumberFormatException.
			try {
				modalId = String.valueOf(CoreFacade.getInstance().getModalIdByName(ffp.getValue(), getEnvId()));
			} catch (Exception e) {
				modalId = ffp.getValue();
			}

			setTagValue(1, fBean.getModalValue(Integer.valueOf(modalId), getTagValueAsObject()));

		}

		String labelColor = "black";
		FrmFldPropertyVo labelColorPvo = getProperty(IProperty.PROPERTY_FONT_COLOR);
		if (labelColorPvo != null)
			labelColor = labelColorPvo.getFrmFldPrpStrValue();

		String color = "black";
		FrmFldPropertyVo colorPvo = getProperty(IProperty.PROPERTY_VALUE_COLOR);
		if (colorPvo != null)
			color = colorPvo.getFrmFldPrpStrValue();

		// headerHidden ends up as the value cell's style and labelStyle as the label cell's style;
		// both start as just a color, black by default.
		String headerHidden = " style='color:" + color + "' ";
		String labelStyle = " style='color:" + labelColor + "' ";
		boolean hiddenHeader = false;
		boolean applyStyleToValue = false;

		// In a grid, the column header's hidden flag counts only when its value is "T" or "true".
		if (forGrid) {
			FrmFldPropertyVo headerProp = getPropertyForHeader(startIndex, endIndex, IProperty.PROPERTY_VISIBILITY_HIDDEN);
			if (headerProp != null && ("T".equals(headerProp.getFrmFldPrpStrValue())
					|| "true".equals(headerProp.getFrmFldPrpStrValue()))) {
				hiddenHeader = true;
			}
		}

		// si no es visible entonces le pongo el style para ocultarlo.
		if (hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)) {
			// Outside grids visibility:hidden keeps the cell's space in the layout. In a grid with
			// a visible header only the input is hidden (applyStyleToValue), so the row keeps its
			// cell and the columns stay aligned. A hidden header hides the whole cell.
			if (!forGrid) {
				headerHidden = " style='visibility:hidden;color:" + color + "' ";
				labelStyle = " style='visibility:hidden;color:" + labelColor + "' ";
			} else {
				if (!hiddenHeader) {
					applyStyleToValue = true;
				} else {
					headerHidden = " style='display:none;color:" + color + "' ";
					labelStyle = " style='display:none;color:" + labelColor + "' ";
				}
			}
		}

		// hide the field and its description
		if (hasProperty(IProperty.PROPERTY_DISPLAY_NONE)) {
			// DISPLAY_NONE is checked last, so it overrides every style chosen above.
			headerHidden = " style='display:none;color:" + color + "' ";
			labelStyle = " style='display:none;color:" + labelColor + "' ";
		}

		String tip = "";
		FrmFldPropertyVo tipPvo = getProperty(IProperty.PROPERTY_TOOLTIP);
		if (tipPvo != null)
			tip = tipPvo.getFrmFldPrpStrValue();

		String modalName = "";
		String returnValueType = "";
		// For entity bindings the modal comes from the bound entity unless PROPERTY_MODAL names
		// another; the return type is only looked up in that second case and is otherwise left as
		// "".
		if (hasEntityBind) {
			// id del modal
			modalName = fBean.getEntityModalId(getEntityBindEntId());
			FrmFldPropertyVo ffp = getProperty(IProperty.PROPERTY_MODAL);

			if (ffp != null && ffp.getValue() != null && !"".equals(ffp.getValue())) {
				try {
					modalName = String.valueOf(CoreFacade.getInstance().getModalIdByName(ffp.getValue(), getEnvId()));
				} catch (Exception e) {
					modalName = ffp.getValue();
				}

				returnValueType = fBean.getEntityModalReturnType(Integer.valueOf(modalName));
			}
		}

		boolean isDisabled = hasProperty(IProperty.PROPERTY_DISABLED);
		StringBuffer html = new StringBuffer();
		// Grids get no label cell; the label goes on the input as req_desc and colLabel instead.
		if (!forGrid) {
			// title
			html.append("<TD " + labelStyle + " rowspan='" + rows + "' title='");
			html.append(getDesc() != null ? getDesc() : "");
			html.append("'>");

			html.append(getLabel());

			html.append("</TD>");
		}

		// value
		if (!formReadOnly && !hasProperty(IProperty.PROPERTY_INPUT_AS_TEXT)) {
			// Both branches leave the style attribute open so the nowrap rule below can be
			// appended before it is closed.
			if (forGrid && getProperty(IProperty.PROPERTY_COL_WIDTH) != null) {
				html.append("<TD " + headerHidden + " rowspan='" + rows + "' colspan='" + (cols - 1) + "' title='"
						+ tip + "' style='width:" + getProperty(IProperty.PROPERTY_COL_WIDTH).getValue()
						+ "px;");
			} else {
				html.append("<TD " + headerHidden + " rowspan='" + rows + "' colspan='" + (cols - 1) + "' title='" + tip
						+ "' style='");
			}
			if (isModal) {
				html.append("white-space:nowrap;");
			}

			html.append("'>");
			// Modal fields outside grids post the stored value through this hidden input, id
			// suffix _VALUE, under the same name as the visible input, which shows the display
			// text.
			if (isModal && !forGrid && !getFBean().isPopulateGrid()) {
				html.append("<INPUT type=hidden name='");
				html.append(getInputName());
				html.append("' ");
				// The modal click script built by getModalOnclick reads x_deshabilitado and does
				// not open the modal when it is "true".
				html.append(" x_deshabilitado='" + (hasForcedDisabled ? true : isDisabled) + "' ");
				if (isDisabled) {

					html.append(" disabled ");

				}
				html.append("id='");
				html.append(getInputId() + "_VALUE");
				html.append("' ");
				html.append("value=\"");
				if (!forGrid && !getFBean().isPopulateGrid()) {
					html.append(StringUtil.escapeStr(getTagValue()));
				} else {
					html.append(StringUtil.escapeStr(getTagValue(index)));
				}
				html.append("\"");
				html.append(" def_value='" + getDefaultValue() + "' ");
				html.append(">\n");
			}

			html.append("<INPUT name='");
			html.append(getInputName());
			html.append("' ");
			html.append("style='color:" + color);
			if (applyStyleToValue) {
				html.append(";display:none");
			}
			html.append("' ");
			html.append("id='");
			html.append(getInputId());
			html.append("' ");

			html.append(" attid='" + getAttId() + "' ");

			if (forGrid) {
				html.append(" req_desc='" + getLabel() + "' ");
			}
			html.append("value=\"");
			// A modal field outside a grid shows its display text (index 1), or index 0 while a
			// grid is being populated. Grid rows read the value at their row index. A formula
			// result replaces the stored value only for a non-modal field outside a grid.
			if (isModal && !forGrid) {
				if (!getFBean().isPopulateGrid())
					html.append(StringUtil.escapeStr(getTagValue(1)));
				else
					html.append(StringUtil.escapeStr(getTagValue()));
			} else {
				if (!forGrid) {
					if (formValue != null) {
						html.append(formatNumber(formValue));
					} else {
						html.append(StringUtil.escapeStr(getTagValue()));
					}
				} else {
					html.append(StringUtil.escapeStr(getTagValue(index)));
				}
			}
			html.append("\" ");

			if (forGrid) {
				html.append(" grid='true' colLabel='" + getLabelForGrid() + "' ");
			}
			html.append("maxlength='");
			html.append(getLength());
			html.append("' ");

			html.append(" events='");
			html.append(hasServerEvents());
			html.append("' ");

			html.append(" eventsClient='");
			html.append(hasClientEvents());
			html.append("' ");

			html.append(" hasBinding='");
			html.append(hasEntityBind);
			html.append("' ");

			//Escribe atributo para validacion automatica de ABM
			html.append(" def_value='" + getDefaultValue() + "' ");

			html.append(addRegExp());

			// Non-modal fields get their ordinary event attributes from addScript. Modal fields
			// instead get an onchange that posts to the fireModal action with evtId 1, then runs
			// getModalFireScript as a callback.
			if (!isModal) {
				html.append(addScript());
			} else if (isModal && !forGrid && !getFBean().isPopulateGrid()) {

				// The modal id is resolved here again because the earlier lookup runs only for
				// entity bindings; outside grids the return type comes from the form bean.
				if (!hasEntityBind) {
					FrmFldPropertyVo ffp = getProperty(IProperty.PROPERTY_MODAL);

					try {
						modalName = String.valueOf(CoreFacade.getInstance().getModalIdByName(ffp.getValue(), getEnvId()));
					} catch (Exception e) {
						modalName = ffp.getValue();
					}

					returnValueType = fBean.getEntityModalReturnType(Integer.valueOf(modalName));
				}

				String modalEventName = getModalFireScript();

				html.append(" manualFire='true'");
				html.append(" qryReturnType='" + returnValueType + "'");
				html.append(" onchange=\" var evt=getEventObject(event); var el=getEventSource(evt); fireModalEvent( el , '"
						+ "execution.FormAction.do?action=fireModal&"
						+ "frmId=" + frmId + "&fldId=" + fldId + "&attId=" + attId + "&frmParent="
						+ fBean.getParentBeanDesc() + "&" + "evtId=" + 1 + "&" + "inModal="
						+ (getFBean().isPopulateGrid() || getFBean().inModal)
						+ "&qryId=" + modalName + "',"
						+ "function(){" + modalEventName + "} );" + "\" ");

			} else if (isModal && (forGrid || getFBean().isPopulateGrid())) {

				// In grids, or while a grid is being populated, the return type is the field's own
				// valueType instead of a bean lookup.
				if (!hasEntityBind) {
					FrmFldPropertyVo ffp = getProperty(IProperty.PROPERTY_MODAL);

					try {
						modalName = String.valueOf(CoreFacade.getInstance().getModalIdByName(ffp.getValue(), getEnvId()));
					} catch (Exception e) {
						modalName = ffp.getValue();
					}

					returnValueType = valueType;
				}

				String modalEventName = getModalFireScript();

				html.append(" manualFire='true'");
				html.append(" qryReturnType='" + returnValueType + "'");
				html.append(" onchange=\" var evt=getEventObject(event); var el=getEventSource(evt); fireModalEvent( el , '"
						+ "execution.FormAction.do?action=fireModal&"
						+ "frmId=" + frmId + "&fldId=" + fldId + "&attId=" + attId + "&frmParent="
						+ fBean.getParentBeanDesc() + "&" + "evtId=" + 1 + "&" + "inModal="
						+ (getFBean().isPopulateGrid() || getFBean().inModal)
						+ "&qryId=" + modalName + "', function(){"
						+ modalEventName + "} );" + "\" ");

			}

			// Ee agrega cuando es fecha
			if (getValueType().equals("D"))
				html.append(" p_calendar='true' size='10' ");
			// Modal fields outside grids skip p_numeric, since their visible value is display text
			// and not the number.
			if (getValueType().equals("N") && (!isModal || forGrid))
				html.append(" p_numeric='true' ");
			// Repeats the value choice above minus the formula step, so start_value keeps the
			// stored value even when the visible value is a formula result.
			String value = "";
			// start value
			if (isModal && !forGrid) {
				if (!getFBean().isPopulateGrid())
					value = StringUtil.escapeStr(getTagValue(1));
				else
					value = StringUtil.escapeStr(getTagValue());
			} else {
				if (!forGrid) {
					value = StringUtil.escapeStr(getTagValue());
				} else {
					value = StringUtil.escapeStr(getTagValue(index));
				}
			}

			html.append(" start_value='" + value + "' ");
			html.append(" parentFormId='" + getFrmId() + "' ");
			html.append(" frmParent='" + getFBean().getParentBeanDesc() + "' ");

			// Required is flagged only on visible fields, so hidden fields never block validation.
			if (hasProperty(IProperty.PROPERTY_REQUIRED) && !hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN) && !hasProperty(IProperty.PROPERTY_DISPLAY_NONE)) {
				html.append(" p_required='true' ");

			}
			html.append("  formName='" + getFBean().getFormDef().getFrmTitle() + "' ");

			// Si tiene la propiedsad Readonly
			if (hasProperty(IProperty.PROPERTY_READONLY))
				html.append(" readonly class='txtReadOnly' ");
			FrmFldPropertyVo p = getProperty(IProperty.PROPERTY_SIZE);
			if (p != null)
				html.append(" size='" + p.getValue() + "' ");

			if (isModal) {
				html.append(" modal=\"" + modalName + "\" ");
			}

			// setear máscara de entrada
			if (getMask() != null && getMask().length() > 0) {
				// Non-numeric masks are passed on as is; numeric masks become a regular expression
				// built with the environment's separators.
				if (!"N".equals(getValueType())) {
					html.append("p_mask=\"");
					html.append(getMask());
					html.append("\" ");
				} else {
					html.append(" maskRegExp=\"");
					char decimalSeparator = 0;
					char thousandSeparator = 0;

					// A missing separator parameter leaves the char as 0; the thousand separator
					// also stays 0 when its parameter is empty.
					if (EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep") != null)
						decimalSeparator = (EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep")).charAt(0);

					if (EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null
							&& EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length() != 0)
						thousandSeparator = (EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep")).charAt(0);

					html.append(StringUtil.calcNumericRegExpJS(getMask(), String.valueOf(decimalSeparator),
							String.valueOf(thousandSeparator)));
					html.append("\" ");
				}
			}
			html.append(" x_deshabilitado='" + (hasForcedDisabled ? true : isDisabled) + "' ");
			if (isDisabled) {

				html.append(" disabled ");

			}
			if (forGrid) {
				html.append(" rowIdInputName='" + getRowIdInputName() + "' ");
			}

			if (hasEvent(IEvent.EVENT_FLD_ONMODALRETURN)) {
				html.append(" onmodalreturn='fnc_" + frmId + "_" + fldId + "_" + 37
						+ "' ");
			}

			html.append(" >");
			// The modal icon is left out when the field's father field has PROPERTY_GRID_FORM.
			if (isModal) {
				boolean validAn = true;
				if (fBean.getFormFieldById(fldId).getFrmFldIdFather() != null
						&& fBean.getFormFieldById(fBean.getFormFieldById(fldId).getFrmFldIdFather()) != null
						&& fBean.getFormFieldById(fBean.getFormFieldById(fldId).getFrmFldIdFather())
								.hasProperty(IProperty.PROPERTY_GRID_FORM)) {
					validAn = false;
				}

				if (validAn) {

					html.append("<span " + getModalOnclick()
							+ " style=\"vertical-align:bottom;\"><img src=\"" + Parameters.ROOT_PATH
							+ "/images/modal.gif\"  modal=\"" + modalName
							+ "\"   style=\"vertical-align:super;font-family:webdings;font-size:18px;cursor:pointer;cursor:hand\" /></span>");
				}

			}

			// The hidden row id lets the posted value be bound to its table row. While a paged
			// grid is populated, the multiplied index is 1-based, so index 3 writes the id of row
			// 2.
			if (forGrid || fBean.populatePagedGrid != null) {
				// debo escribir el registro id para que luego se pueda hacer el
				// binding con la clave de la tabla
				if (forGrid) {
					html.append("<input type=hidden name='" + getRowIdInputName() + "' value=\"" + getRowId(index)
							+ "\">");
				} else {
					html.append("<input type=hidden name='" + getRowIdInputName() + "' value=\""
							+ getRowId(fBean.getMultipliedIndex() - 1) + "\">");
				}
			}

			html.append("</TD>");
		} else //Campo de solo lectura
		{

			// The border class is built from the value type: type "N" gives clsBorderN, or
			// clsBorderReqN when the field is required. Hidden fields get no border class.
			String classReq = "";
			if (!hasProperty(IProperty.PROPERTY_DISPLAY_NONE)
					&& !hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)) {
				// Si no esta oculta escribo el borde
				classReq = " clsBorder" + getValueType();

				if (hasProperty(IProperty.PROPERTY_REQUIRED))
					classReq = " clsBorderReq" + getValueType();
			}

			html.append("<TD " + headerHidden + " class='readOnly" + classReq + "' rowspan='" + rows + "' colspan='" + (cols - 1)
					+ "' title='" + tip + "'");

			html.append(" name='");
			html.append(getInputName());
			html.append("' ");
			html.append("id='");
			html.append(getInputId());
			html.append("' ");

			html.append(" value=\"");
			if (isModal && !forGrid) {
				if (!getFBean().isPopulateGrid())
					html.append(StringUtil.escapeStr(getTagValue(1)));
				else
					html.append(StringUtil.escapeStr(getTagValue()));
			} else {
				if (!forGrid) {
					html.append(StringUtil.escapeStr(getTagValue()));
				} else {
					html.append(StringUtil.escapeStr(getTagValue(index)));
				}
			}
			html.append("\" ");

			if (forGrid && getProperty(IProperty.PROPERTY_COL_WIDTH) != null) {

				html.append("style='width:" + getProperty(IProperty.PROPERTY_COL_WIDTH).getValue() + "px;'");
			}

			html.append(" >");

			// Cell text is HTML-escaped on top of the string escaping because it goes into element
			// content, not an attribute value.
			if (isModal && !forGrid) {
				if (!getFBean().isPopulateGrid())
					html.append(StringUtil.escapeHTML(StringUtil.escapeStr(getTagValue(1))));
				else
					html.append(StringUtil.escapeHTML(StringUtil.escapeStr(getTagValue())));

			} else {
				if (!forGrid) {
					if (formValue != null) {
						html.append(formatNumber(formValue));
					} else {
						html.append(StringUtil.escapeHTML(StringUtil.escapeStr(getTagValue())));
					}
				} else {
					html.append(StringUtil.escapeHTML(StringUtil.escapeStr(getTagValue(index))));
				}
			}
			html.append("</TD>");

		}
		return html.toString();
	}

	/**
	 * Builds the same cells as getHtml for a portlet, adding uid to every input id so several
	 * portlets can share a page. Setting hasEntityBind to false changes the shared field, so later
	 * getHtml calls on this object see no binding. There is no modal hidden input, no modal
	 * onchange, and no event-flag attributes. Required fields get a visible asterisk.
	 */
	@Override
	public String getHtmlPortlet(String uid) {

		FrmFldPropertyVo property_1 = getProperty(IProperty.PROPERTY_FIELD_FORMULA);
		Double formValue = null;
		if (property_1 != null && property_1.getFrmFldPrpStrValue() != null
				&& property_1.getFrmFldPrpStrValue().length() > 0)
			try {
				formValue = getFBean().executeFormula(property_1.getFrmFldPrpStrValue());
			} catch (DogmaException e) {
				e.printStackTrace();
			}

		hasEntityBind = false;

		String headerHidden = "";
		// si no es visible entonces le pongo el style para ocultarlo.
		if (hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)) {
			if (!forGrid) {
				headerHidden = " style='visibility:hidden' ";
			} else {
				headerHidden = " style='display:none' ";
			}
		}

		// hide the field and its description
		if (hasProperty(IProperty.PROPERTY_DISPLAY_NONE)) {
			headerHidden = " style='display:none' ";
		}

		String labelColor = getPropertyValue(IProperty.PROPERTY_FONT_COLOR, "black");
		String color = getPropertyValue(IProperty.PROPERTY_VALUE_COLOR, "black");
		String tip = getPropertyValue(IProperty.PROPERTY_TOOLTIP, "");
		// Holds the column width used in read-only grid cells.
		String min = getPropertyValue(IProperty.PROPERTY_COL_WIDTH, null);
		String size = getPropertyValue(IProperty.PROPERTY_SIZE, null);
		boolean readOnly = hasProperty(IProperty.PROPERTY_READONLY);
		boolean isDisabled = hasProperty(IProperty.PROPERTY_DISABLED);

		StringBuffer html = new StringBuffer();
		if (!forGrid) {
			// title
			html.append("<TD " + headerHidden + " rowspan='" + rows + "' title='");
			html.append(getDesc());
			html.append("' style='color:" + labelColor + "'>");
			html.append(getLabel());
			html.append("</TD>");
		}

		// value
		if (!formReadOnly && !hasProperty(IProperty.PROPERTY_INPUT_AS_TEXT)) {
			if (forGrid && getProperty(IProperty.PROPERTY_COL_WIDTH) != null) {
				html.append("<TD " + headerHidden + " rowspan='" + rows + "' colspan='" + (cols - 1) + "' title='"
						+ tip + "' style='width:" + getProperty(IProperty.PROPERTY_COL_WIDTH).getValue()
						+ "px;");
			} else {
				html.append("<TD " + headerHidden + " rowspan='" + rows + "' colspan='" + (cols - 1) + "' title='" + tip
						+ "' style='");
			}
			if (isModal) {
				html.append("white-space:nowrap;");
			}
			html.append("'>");

			html.append("<INPUT name='");
			html.append(getInputName());
			html.append("' ");
			html.append("style='color:" + color + "' ");
			html.append("id='");
			html.append(getInputId() + uid);
			// Unlike getHtml, req_desc is written here whether or not the field is in a grid.
			html.append("' ");

			html.append(" attid='" + getAttId() + "' ");
			html.append(" req_desc='" + getLabel() + "' ");
			html.append("value=\"");
			if (isModal && !forGrid) {
				if (!getFBean().isPopulateGrid())
					html.append(StringUtil.escapeStr(getTagValue(1)));
				else
					html.append(StringUtil.escapeStr(getTagValue()));

			} else {
				if (!forGrid) {
					if (formValue != null) {
						html.append(formatNumber(formValue));
					} else {
						html.append(StringUtil.escapeStr(getTagValue()));
					}
				} else {
					html.append(StringUtil.escapeStr(getTagValue(index)));
				}
			}
			html.append("\" ");

			if (forGrid) {
				html.append(" grid='true' colLabel='" + getLabelForGrid() + "' ");
			}
			html.append("maxlength='");
			html.append(getLength());
			html.append("' ");

			//Escribe atributo para validacion automatica de ABM
			html.append(" def_value='" + getDefaultValue() + "' ");

			html.append(addRegExp());

			if (!isModal) {
				html.append(addScriptPortlet(uid));
			}

			boolean mandadtory = false;
			if (hasProperty(IProperty.PROPERTY_REQUIRED) && !hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)
					&& !hasProperty(IProperty.PROPERTY_DISPLAY_NONE)) {
				html.append(" p_required='true' ");
				mandadtory = true;
			}
			html.append("  formName='" + getFBean().getFormDef().getFrmTitle() + "' ");

			if (readOnly)
				html.append(" readonly class='readonly' ");

			if (size != null)
				html.append(" size='" + size + "' ");

			if (isDisabled) {

				html.append(" disabled ");

			}

			html.append(" >");
			if (mandadtory)
				html.append("<span class=\"required\">*</span>");

			if (forGrid || fBean.populatePagedGrid != null) {
				// debo escribir el registro id para que luego se pueda hacer el
				// binding con la clave de la tabla
				if (forGrid) {
					html.append("<input type=hidden name='" + getRowIdInputName() + "' value=\"" + getRowId(index)
							+ "\">");
				} else {
					html.append("<input type=hidden name='" + getRowIdInputName() + "' value=\""
							+ getRowId(fBean.getMultipliedIndex() - 1) + "\">");
				}
			}

			html.append("</TD>");
		} else {

			html.append("<TD " + headerHidden + " class='readonly' rowspan='" + rows + "' colspan='" + (cols - 1)
					+ "' title='" + tip + "'");

			html.append(" name='");
			html.append(getInputName());
			html.append("' ");
			html.append("id='");
			html.append(getInputId() + uid);
			html.append("' ");

			html.append(" value=\"");
			if (isModal && !forGrid) {
				if (!getFBean().isPopulateGrid())
					html.append(StringUtil.escapeStr(getTagValue(1)));
				else
					html.append(StringUtil.escapeStr(getTagValue()));
			} else {
				if (!forGrid) {
					html.append(StringUtil.escapeStr(getTagValue()));
				} else {
					html.append(StringUtil.escapeStr(getTagValue(index)));
				}
			}
			html.append("\" style=\"color:" + color + ";");
			if (forGrid && min != null)
				html.append("width:" + min + "px;");
			html.append("\">");

			if (isModal && !forGrid) {
				if (!getFBean().isPopulateGrid())
					html.append(StringUtil.escapeHTML(StringUtil.escapeStr(getTagValue(1))));
				else
					html.append(StringUtil.escapeHTML(StringUtil.escapeStr(getTagValue())));
			} else {
				if (!forGrid) {
					if (formValue != null) {
						html.append(formatNumber(formValue));
					} else {
						html.append(StringUtil.escapeHTML(StringUtil.escapeStr(getTagValue())));
					}
				} else {
					html.append(StringUtil.escapeHTML(StringUtil.escapeStr(getTagValue(index))));
				}
			}
			html.append("</TD>");

		}
		return html.toString();
	}

	/**
	 * Returns the onclick for the modal icon; each variant calls openQryModal only when
	 * x_deshabilitado is not "true". The first two variants find the input by id. The grid variant
	 * finds it by form name, field name and the parent row index minus 2.
	 */
	private String getModalOnclick() {
		StringBuffer sb = new StringBuffer();
		if (isModal && !forGrid) {
			sb.append("onclick=' \t"
					+ "if"
					+ "(document.getElementById(\""
					+ getInputId()
					+ "\").getAttribute(\"x_deshabilitado\")!=\"true\""
					+ "){"
					+ "      " + " openQryModal(this,\"" + attId + "\",getParentRow(this).rowIndex,\""
					+ "viewModal" + "\"," + frmId + ",\"" + fBean.getParentBeanDesc() + "\",\""
					+ (getFBean().isPopulateGrid() || getFBean().inModal) + "\",")
					.append(Parameters.FORM_QRY_MODAL_WIDTH).append(",").append(Parameters.FORM_QRY_MODAL_HEIGHT)
					.append(");}'");

		} else if (isModal && getFBean().isPopulateGrid()) {
			sb.append("onclick=' \t"
					+ "if"
					+ "(document.getElementById(\""
					+ getInputId()
					+ "\").getAttribute(\"x_deshabilitado\")!=\"true\""
					+ "){"
					+ "      " + " openQryModal(this,\"" + attId + "\",getParentRow(this).rowIndex,\""
					+ "viewModal" + "\"," + frmId + ",\"" + fBean.getParentBeanDesc() + "\",\""
					+ (getFBean().isPopulateGrid() || getFBean().inModal) + "\",")
					.append(Parameters.FORM_QRY_MODAL_WIDTH).append(",").append(Parameters.FORM_QRY_MODAL_HEIGHT)
					.append(");}'");
		} else

		{

			sb.append("onclick='\t" + "if"
					+ "(getFieldByIndex(\"" + frmName + "\",\""
					+ name
					+ "\",getParentRow(this).rowIndex-2).getAttribute(\"x_deshabilitado\")!=\"true\""
					+ "){"
					+ "      " + " openQryModal(this,\"" + attId + "\",getParentRow(this).rowIndex,\""
					+ "viewModal" + "\"," + frmId + ",\"" + fBean.getParentBeanDesc() + "\",\""
					+ (getFBean().isPopulateGrid() || getFBean().inModal) + "\",")
					.append(Parameters.FORM_QRY_MODAL_WIDTH).append(",").append(Parameters.FORM_QRY_MODAL_HEIGHT)
					.append(");}'");

		}

		return sb.toString();

	}

	/**
	 * Wraps the field's handler fnc_<frmId>_<fldId>_1 in try/catch; for frmId 5 and fldId 12 it
	 * calls fnc_5_12_1(this). Numeric fields first return early when validateNumber fails.
	 */
	private String getModalFireScript() {
		StringBuffer sb = new StringBuffer();

		sb.append("try{");
		if ("N".equals(valueType))
			sb.append(" if(!validateNumber(this)){return;} ");
		sb.append("fnc_");
		sb.append(frmId);
		sb.append("_");
		sb.append(fldId);
		sb.append("_");
		sb.append(1);
		sb.append("(this);");

		sb.append("}catch(e){}");

		return sb.toString();

	}

	/**
	 * Read-only values become element text and need HTML escaping; editable values go inside
	 * attribute quotes and get string escaping instead.
	 */
	@Override
	protected String escapeTagValue(String data) {
		if (formReadOnly) {
			return StringUtil.escapeHTML(data);
		} else {
			return StringUtil.escapeStr(data);
		}
	}

	@Override
	public void getHtmlPrint(PdfPTable table) throws BadElementException {
		// An empty borderless cell still fills the slot, so the PDF table layout keeps its column
		// count.
		if (hasProperty(IProperty.PROPERTY_NOT_PRINT)) {
			PdfPCell nc = new PdfPCell();
			nc.setBorder(0);
			table.addCell(nc);
		} else {
			// armo la celda para el label
			PdfPCell label = new PdfPCell(new Paragraph(getLabel(), RTFFormConstants.INPUT_LABEL));
			label.setRowspan(rows);
			label.setBorder(0);

			String valueStr = null;
			PdfPCell value = null;

			// armo la celda para el contenido
			isModal = hasProperty(IProperty.PROPERTY_MODAL);

			if (isModal) {
				if (!forGrid) {
					value = new PdfPCell(new Paragraph(getTagValue(1), RTFFormConstants.INPUT_VALUE));
					valueStr = getTagValue(1);
				} else {
					value = new PdfPCell(new Paragraph(getTagValue(index), RTFFormConstants.INPUT_VALUE));
					valueStr = getTagValue(index);
				}
			} else {
				if (!forGrid) {
					value = new PdfPCell(new Paragraph(getTagValue(), RTFFormConstants.INPUT_VALUE));
					valueStr = getTagValue();
				} else {
					value = new PdfPCell(new Paragraph(getTagValue(index), RTFFormConstants.INPUT_VALUE));
					valueStr = getTagValue(index);
				}
			}
			value.setBorder(0);
			value.setRowspan(rows);
			value.setColspan(cols - 1);
			//para simplificar meto el contenido en una sola celda
			Paragraph p = new Paragraph();
			p.add(new Chunk(getLabel(), RTFFormConstants.INPUT_LABEL));
			p.add(new Chunk("\n"));
			p.add(new Chunk(valueStr, RTFFormConstants.INPUT_VALUE));

			value = new PdfPCell(p);
			value.setBorder(0);

			table.addCell(value);
		}
	}

	/**
	 * Formatea el número con la máscara del campo o, si no tiene, con el formato numérico del entorno.
	 */
	private String formatNumber(Double n) {
		String sformatNum = EnvParameters.getEnvParameter(envId, "prmtEnvFmtNumeric");
		char decimalSeparator = 0;
		char thousandSeparator = 0;

		if (EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep") != null)
			decimalSeparator = (EnvParameters.getEnvParameter(envId, "prmtEnvFmtDeimalSep")).charAt(0);

		if (EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep") != null
				&& EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep").length() != 0)
			thousandSeparator = (EnvParameters.getEnvParameter(envId, "prmtEnvFmtThousSep")).charAt(0);

		String dataStr = "";

		if (n != null && getMask() != null && getMask().length() > 0) {

			DecimalFormatSymbols s = new DecimalFormatSymbols();
			s.setDecimalSeparator(decimalSeparator);
			s.setGroupingSeparator(thousandSeparator);
			DecimalFormat f = new DecimalFormat(getMask(), s);
			dataStr = f.format(n);
		} else if (n != null) {
			dataStr = ApiaTranslator.getDouble(n, sformatNum, decimalSeparator, thousandSeparator);
		} else {

			dataStr = "";
		}
		return dataStr;
	}

}
