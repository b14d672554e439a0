/*
 * Renders a form button as an HTML table cell for a page, as an input button for a portlet, and as
 * a text cell in an iText PDF table. Both HTML forms build the element name from the parent bean,
 * form, field and tag type. The element id comes from the form name plus a normalized button name
 * or caption, and is upper-cased. The button is disabled when the form or grid is read-only or the
 * field is disabled or read-only, and in a grid it sits in a centered cell of configurable width.
 */
package com.talvalor.bean.execution.formHelpers;

import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IProperty;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.StringUtil;

public class HTMLButton extends HTMLTag {


	private static final long serialVersionUID = 5814790482437608649L;
	/**
	 * Pairs of search and replacement strings that normalizeId applies in order: punctuation and
	 * symbols are removed and spaces become underscores.
	 */
	private static final String[][] charReplacements = {{"\"",""},{"'",""},{"-",""},{"(",""},{")",""},{"[",""},{"]",""},{"*",""},{"+",""},{"/",""},{"\\",""},{"<",""},{">",""},{".",""},{",",""},{":",""},{"º",""},{" ","_"}};

	/**
	 * Constructor of the class HTMLButton
	 */
	public HTMLButton(){
		super();

		// tagType 5 appears in the input name built by getInputName.
		rows = 1;
		cols = 1;
		tagType = 5;
	}

	/**
	 * method to return input name id to add to tag
	 * @return name id of tag
	 */
	public String getInputName(){
		// Rows marked hidden get an empty name. Otherwise the name reads frm_btn_, then the
		// parent, form id, field id and tag type joined by underscores, then _T inside a grid or
		// _F elsewhere.
		if (hiddenRow){
			return "";
		} else {
			StringBuffer inputName = new StringBuffer();
			inputName.append("frm");
			inputName.append("_");
			inputName.append("btn");
			inputName.append("_");
			inputName.append(fBean.getParentBeanDesc());
			inputName.append("_");
			inputName.append(getFrmId());
			inputName.append("_");
			inputName.append(getFldId());
			inputName.append("_");
			inputName.append(getTagType());
			if (forGrid){
				inputName.append("_T");
			} else {
				inputName.append("_F");
			}
			return	inputName.toString();
		}


	}

	/**
	 * method to return input id to add to tag
	 * @return id of tag
	 */
	protected String getInputId(String text){
		// Builds btn_, then the form name with spaces turned into underscores, an underscore and
		// the normalized text, plus _hidden for hidden rows. For form "Main Form" and text "Save
		// (draft)" this gives btn_Main_Form_SAVE_DRAFT, which callers upper-case to
		// BTN_MAIN_FORM_SAVE_DRAFT.
		StringBuffer inputId = new StringBuffer();
		inputId.append("btn");
		inputId.append("_");
		inputId.append(StringUtil.replace(frmName, " ", "_"));
		inputId.append("_");
		inputId.append(normalizeId(text));
		if (hiddenRow){
			inputId.append("_hidden");
		}
		return	inputId.toString();
	}

	private String normalizeId(String text) {
		// Upper-casing comes first, so the replacements run on upper-case text: "Save (draft)"
		// becomes "SAVE (DRAFT)", then "SAVE DRAFT", then "SAVE_DRAFT".
		String s = text.toUpperCase();
		for (int cnt=0;cnt < charReplacements.length;cnt++){
			s = StringUtil.replace(s,charReplacements[cnt][0],charReplacements[cnt][1]);
		}
		return s;
	}

	public String getHtml(){

		FrmFldPropertyVo vo = null;
		String text = "";
		// The VALUE property supplies the caption shown on the button.
		vo = getProperty(IProperty.PROPERTY_VALUE);
		if (vo != null){
			text = vo.getValue();
		}
		String idvalue = text;
		vo = getProperty(IProperty.PROPERTY_NAME);
		if (vo != null){
			idvalue = vo.getValue();
		}
		String visibility = "";
		if (hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)){
			visibility=" style='visibility:hidden' ";
			// Hidden buttons in a grid use display:none rather than visibility:hidden, and
			// display-none set on the field wins over both.
			if (forGrid){
				visibility =" style='display:none' ";
			}
		}
		if (hasProperty(IProperty.PROPERTY_DISPLAY_NONE)){
			visibility=" style='display:none' ";
		}
		vo = getProperty(IProperty.PROPERTY_FONT_COLOR);
		String labelColor = "black";
		if (vo != null){
			labelColor = vo.getFrmFldPrpStrValue();
		}
		boolean disabled = false;
		// Disabled or read-only buttons are greyed through the label color as well as disabled by
		// the attribute below.
		if (hasProperty(IProperty.PROPERTY_DISABLED)
				|| hasProperty(IProperty.PROPERTY_READONLY)){
			disabled = true;
			labelColor = "#666666";
		}
		vo = getProperty(IProperty.PROPERTY_TOOLTIP);
		String fldTitle = "";
		if (vo != null){
			fldTitle = StringUtil.escapeHTML(vo.getFrmFldPrpStrValue());
		}

		String align = " text_align='right' ";

		StringBuffer html = new StringBuffer();
		if (!forGrid){
			html.append("<TD "+visibility+align+" rowspan='"+rows+"' colspan='"+cols+"' title='"+fldTitle+"'>");
		} else {
			// Grid cells take their width from the column-width property, defaulting to 150px.
			if (getProperty(IProperty.PROPERTY_COL_WIDTH) != null){
				html.append("<TD "+visibility+" align='center' title='"+fldTitle+"' style='width:"+getProperty(IProperty.PROPERTY_COL_WIDTH).getValue()+"'>");
			} else {
				html.append("<TD "+visibility+" align='center' title='"+fldTitle+"' style='width:150px'>");
			}
		}
		html.append("<BUTTON TYPE='button' CLASS='btn_std' name='");
		html.append(getInputName());
		html.append("' ");
		html.append("id='");

		// The id is built from the NAME property when it is non-empty, otherwise from the caption.
		vo = getProperty(IProperty.PROPERTY_NAME);
		if (vo != null && vo.getValue() != null && !vo.getValue().equals("")){
			html.append(getInputId(vo.getValue()).toUpperCase());
		} else {
			html.append(getInputId(text).toUpperCase());
		}
		html.append("' ");
		html.append(addScript());
		if (formReadOnly || gridReadOnly || disabled){
			html.append(" disabled  ");
		}
		if (forGrid){
			html.append(" grid='true' ");
		}
		html.append(" frmParent='"+getFBean().getParentBeanDesc()+"' ");
		html.append("  style='color:"+labelColor+"'>");
		html.append(StringUtil.escapeHTML(text));
		html.append("</BUTTON>");
		html.append("</TD>");
		return html.toString();
	}

	public void getHtmlPrint(PdfPTable table) throws BadElementException{


		// A button excluded from print still adds one empty cell to the table.
		if(hasProperty(IProperty.PROPERTY_NOT_PRINT)){
			PdfPCell cellAux = new PdfPCell();
			cellAux.setBorder(Rectangle.NO_BORDER);
			table.addCell(cellAux);
		}else{
			FrmFldPropertyVo vo = null;
			String text = "";
			vo = getProperty(IProperty.PROPERTY_VALUE);
			if (vo != null){
				text = vo.getValue();
			}
			String idvalue = text;
			vo = getProperty(IProperty.PROPERTY_NAME);
			if (vo != null){
				idvalue = vo.getValue();
			}

			// The printed text is the NAME property when present, otherwise the caption. In a grid
			// an extra empty cell is added after it.
			PdfPCell cell = new PdfPCell(new Paragraph(idvalue,RTFFormConstants.INPUT_LABEL));
			cell.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell);
			if(forGrid){
				table.addCell(new PdfPCell());
			}
		}
	}
	public String getHtmlPortlet(String portletInstanceId){

		FrmFldPropertyVo vo = null;
		String text = "";
		// The caption goes into the value attribute of an input element here, whereas getHtml
		// writes it as the button's content.
		text = getPropertyValue(IProperty.PROPERTY_VALUE,"");
		String idvalue = getPropertyValue(IProperty.PROPERTY_NAME,text);

		String visibility = "";
		if (hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)){
			visibility=" style='visibility:hidden' ";
			if (forGrid){
				visibility =" style='display:none' ";
			}
		}
		if (hasProperty(IProperty.PROPERTY_DISPLAY_NONE)){
			visibility=" style='display:none' ";
		}
		String labelColor = getPropertyValue(IProperty.PROPERTY_FONT_COLOR,"black");

		boolean disabled = false;
		if (hasProperty(IProperty.PROPERTY_DISABLED)
				|| hasProperty(IProperty.PROPERTY_READONLY)){
			disabled = true;
			labelColor = "#666666";
		}
		String fldTitle = StringUtil.escapeHTML(getPropertyValue(IProperty.PROPERTY_TOOLTIP,""));

		StringBuffer html = new StringBuffer();
		if (!forGrid){
			html.append("<TD "+visibility+" rowspan='"+rows+"' colspan='"+cols+"' title='"+fldTitle+"'>");
		} else {
			if (getProperty(IProperty.PROPERTY_COL_WIDTH) != null){
				html.append("<TD "+visibility+" align='center' title='"+fldTitle+"' style='width:"+getProperty(IProperty.PROPERTY_COL_WIDTH)+"'>");
			} else {
				html.append("<TD "+visibility+" align='center' title='"+fldTitle+"' style='width:150px'>");
			}
		}
		html.append("<INPUT TYPE='button' CLASS='apiaButton' name='");
		html.append(getInputName());
		html.append("' ");
		html.append("id='");

		vo = getProperty(IProperty.PROPERTY_NAME);
		if (vo != null && vo.getValue() != null && !vo.getValue().equals("")){
			html.append(getInputId(vo.getValue()).toUpperCase());
		} else {
			html.append(getInputId(text).toUpperCase());
		}
		// The portlet instance id is appended after upper-casing, so it keeps its own case.
		html.append(portletInstanceId);
		html.append("' ");
		html.append(addScriptPortlet(portletInstanceId));
		if (formReadOnly || gridReadOnly || disabled){
			html.append(" disabled  ");
		}
		if (forGrid){
			html.append(" grid='true' ");
		}
		html.append(" frmParent='"+getFBean().getParentBeanDesc()+"' ");
		html.append(" style='color:"+labelColor+"' ");
		html.append(" value='"+StringUtil.escapeHTML(text)+"' ");
		html.append(">");
		html.append("</TD>");
		return html.toString();
	}

}
