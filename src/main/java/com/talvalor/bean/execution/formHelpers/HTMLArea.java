/*
 * Renders a multi-line text field of a form in three ways: as HTML table cells for a page, as HTML
 * cells for a portlet whose element ids carry a portlet instance suffix, and as cells added to an
 * iText PDF table for printing. Each renderer emits a label cell and a value cell. The value comes
 * from getTagValue, which prefers the attribute's values over the default property and escapes
 * them unless the field is flagged as HTML. Read-only forms, or fields marked input-as-text, get a
 * block of text instead of an editable TEXTAREA.
 */
package com.talvalor.bean.execution.formHelpers;

import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.StringUtil;

import java.awt.Point;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class HTMLArea extends HTMLTag {


	private static final long serialVersionUID = -8635074959124690164L;


	/**
	 * Constructor of the class HTMLArea
	 */
	public HTMLArea(){
		super();

		// The value cell spans cols-1 columns because the label cell takes one, so with these
		// defaults the value occupies a single column across three rows.
		rows = 3;
		cols = 2;
		tagType = 6;
	}


	public String getHtml(){

		FrmFldPropertyVo vo = null;
		String visibility = "";
		// Display-none is checked second, so when both properties are set it overrides
		// visibility-hidden.
		if (hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)){
			visibility=" style='visibility:hidden' ";
		}
		if (hasProperty(IProperty.PROPERTY_DISPLAY_NONE)){
			visibility=" style='display:none' ";
		}
		vo = getProperty(IProperty.PROPERTY_FONT_COLOR);
		String labelColor = "black";
		if (vo != null){
			labelColor = vo.getFrmFldPrpStrValue();
		}
		vo = getProperty(IProperty.PROPERTY_VALUE_COLOR);
		String inputColor = "black";
		if (vo != null){
			inputColor = vo.getFrmFldPrpStrValue();
		}

		vo = getProperty(IProperty.PROPERTY_TOOLTIP);
		String fldTitle = "";
		if (vo != null){
			fldTitle = StringUtil.escapeHTML(vo.getFrmFldPrpStrValue());
		}


		StringBuffer html = new StringBuffer();
		String vAlign = "middle";
		// Text-only output is aligned to the top instead of the middle, and the same condition
		// picks the branch below.
		if (formReadOnly || hasProperty(IProperty.PROPERTY_INPUT_AS_TEXT)){
			vAlign ="top";
		}
		html.append("<TD "+visibility+" rowspan='"+rows+"' valign='"+vAlign+"' title='"+getDesc()+"' style='color:"+labelColor+"' >");
		html.append(getLabel());
		html.append("</TD>");

		if (formReadOnly || hasProperty(IProperty.PROPERTY_INPUT_AS_TEXT)){
			html.append("<TD "+visibility+" class='readOnly' rowspan='"+rows+"' valign='top' colspan='"+(cols-1)+"' title='"+fldTitle+"'");
			html.append(" id='");
			html.append(getInputId());
			html.append("' value=\"");
			// Double quotes are turned into &quot; so the value fits inside the double-quoted
			// attribute.
			html.append(StringUtil.replaceAll(getTagValue(),"\"","&quot;"));
			html.append("\" name='");
			html.append(getInputName());
			html.append("'");
			html.append(" style='color:"+inputColor+";FONT-WEIGHT:bold;' >");


			FrmFldPropertyVo vo1 = null;
			FrmFldPropertyVo vo2 = null;
			vo1 = getProperty(IProperty.PROPERTY_SIZE);
			vo2 = getProperty(IProperty.PROPERTY_ROWS);
			boolean isIE = getUserData().isUserAgentIE();


			// IE gets white-space:pre plus a wrapping pre element, while other browsers get
			// pre-line. A hidden field also adds display:none to the inner block.
			if (isIE){
				html.append("<div style='overflow:auto;white-space:pre;word-wrap:break-word;FONT-WEIGHT:bold;"+((visibility.length()>0)?" display:none; ":"")+"");
			} else {
				html.append("<div style='overflow:auto;white-space:pre-line;FONT-WEIGHT:bold;"+((visibility.length()>0)?" display:none; ":"")+"");
			}
			// The width is the size property times 7 pixels, so size 40 gives 280px. Without a
			// size property the block fills the cell.
			if(vo1!=null){
				html.append(" position:relative; width:"+(Integer.parseInt(vo1.getValue())*7)+"px; ");
			}else{
				html.append(" position:relative; width:100%; ");
			}
			// The height is the rows property times 20 pixels, so 5 rows gives 100px. A rows value
			// that cannot be parsed, or no rows property, falls back to 60px.
			if(vo2!=null){
				try {
					html.append(" height: "+(Integer.parseInt(vo2.getValue())*20)+"px; ");
				} catch (Exception e) {
					html.append(" height: 60px; ");
				}
			}else{
				html.append(" height: 60px; ");
			}
			html.append("' >");
			if (isIE){
				html.append("<pre>");
			}

			html.append(getTagValue());

			if (isIE){
				html.append("</pre>");
			}
			html.append("</DIV>");
			html.append("</TD>");
		} else {
			html.append("<TD "+visibility+" rowspan='"+rows+"' valign='top' colspan='"+(cols-1)+"' title='"+fldTitle+"'>");
			vo = getProperty(IProperty.PROPERTY_SIZE);
			FrmFldPropertyVo vo1 = getProperty(IProperty.PROPERTY_ROWS);
			// Defaults of 30 columns and 3 rows apply when the size or rows property is absent.
			// The property values are copied into the attributes as given, not parsed.
			String w = "30";
			String h = "3";
			if(vo!=null){
				w = vo.getValue();
			}
			if(vo1!=null){
				h = vo1.getValue();
			}

			html.append("<TEXTAREA style='overflow:auto' cols="+w+" rows="+h+" name='");
			html.append(getInputName());
			html.append("' ");
			html.append("id='");
			html.append(getInputId());
			html.append("' ");
			// maxlength is written only when getLength returns a non-empty length.
			if (getLength() != null){
				html.append("p_maxlength=\"true\" maxlength=\""+getLength().toString()+"\"");
			}
			if (hasProperty(IProperty.PROPERTY_READONLY)){
				html.append(" readonly class='txtReadOnly' ");
			}
			html.append(addScript());
			html.append(" parentFormId='"+getFrmId()+"' ");
			html.append(" frmParent='"+getFBean().getParentBeanDesc()+"' ");
			// Only visible fields get the p_required marker and the form title.
			if (hasProperty(IProperty.PROPERTY_REQUIRED)
					&& !hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)
					&& !hasProperty(IProperty.PROPERTY_DISPLAY_NONE)){
				html.append(" p_required='true' formName='"+getFBean().getFormDef().getFrmTitle()+"' ");
			}
			// A value type of "N" marks the field numeric through the p_numeric attribute.
			if (getValueType().equals("N")){
				html.append(" p_numeric='true' ");
			}
			if (hasProperty(IProperty.PROPERTY_DISABLED)){
				html.append(" disabled ");
			}
			html.append("  style='color:"+inputColor+"' >");

			html.append(getTagValue());
			html.append("</TEXTAREA>");
			html.append("</TD>");
		}
		return html.toString();
	}

	/**
	 * Returns the attribute's values when the attribute map holds a non-empty value list for this
	 * field's attribute id, concatenating every non-null entry of getTagValues with no separator.
	 * Otherwise it returns the default property value, or an empty string when there is no
	 * non-empty default. Both paths pass through escapeTagValue.
	 */
	protected String getTagValue(){
		String fldVal = "";
		FrmFldPropertyVo vo = getProperty(IProperty.PROPERTY_DEFAULT);
		if (attRef != null){
			FrmFldValueVo attVal = (FrmFldValueVo)attRef.get(getAttId());
			if (attVal != null){
				ArrayList list = attVal.getValues();
				if (list != null && list.size() > 0){
					StringBuffer attValue = new StringBuffer();
					Collection values = getTagValues();
					if (values != null){
						Iterator itValues = values.iterator();
						Object obj = null;
						while (itValues.hasNext()){
							obj = itValues.next();
							if (obj != null) {
								attValue.append(obj.toString());
							}
						}
					}
					return escapeTagValue(attValue.toString());
				}
			}
		}

		if (vo != null && vo.getValue().length()>0){
			fldVal = escapeTagValue(vo.getValue());
		}
		return fldVal;

	}

	/**
	 * method to escape problem characters (",<,>) in frmFldValue to HTML code
	 * @param value
	 * @return escaped string
	 */
	protected String escapeTagValue(String value){
		// Fields flagged as HTML are returned raw so their markup is kept; all others are escaped.
		if(hasProperty(IProperty.PROPERTY_IS_HTML)){
			return value;
		}else{
			return StringUtil.escapeHTML(value);
		}

	}
	/**
	 * Turns an empty length into null so callers can test for null alone.
	 */
	public String getLength(){
		String length = null;
		if (this.length != null && this.length.length() != 0){
			length = this.length;
		}

		return length;
	}

	public void getHtmlPrint(PdfPTable table) throws BadElementException{
		try {
			if(!hasProperty(IProperty.PROPERTY_NOT_PRINT)){
				//Find current position
				Field[] allFields = table.getClass().getDeclaredFields();
				Field curPositionField = null;

				int nextCol = 0;
				for (Field field : allFields) {
					field.setAccessible(true);
					if(field.getName().equals("curPosition")){
						curPositionField = field;
						Point curPosition = (Point) curPositionField.get(table);
						if (curPosition != null) {
							nextCol = curPosition.y;

							break;
						}

					}
				}

				for (int i = 0; i < nextCol; i++) {
					PdfPCell cell = new PdfPCell();
					cell.setBorder(Rectangle.NO_BORDER);
					table.addCell(cell);
				}
				// The label and the value are stacked in one cell, separated by a line break, in
				// the label and value fonts.
				Paragraph pr = new Paragraph();
				pr.add(new Chunk(getLabel(),RTFFormConstants.INPUT_LABEL));
				pr.add(new Chunk("\n"));
				pr.add(new Chunk(getTagValue(),RTFFormConstants.INPUT_VALUE));

				PdfPCell cell = new PdfPCell(pr);
				cell.setColspan(1);

				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
				// Seven more borderless cells follow the field, all sharing the one empty cell
				// object.
				PdfPCell cellAux = new PdfPCell();
				cellAux.setBorder(Rectangle.NO_BORDER);
				table.addCell(cellAux);
				table.addCell(cellAux);
				table.addCell(cellAux);
				table.addCell(cellAux);
				table.addCell(cellAux);
				table.addCell(cellAux);
				table.addCell(cellAux);

			}else{
				// A field excluded from print still takes its place in the table: one empty label
				// cell and one empty value cell spanning rows by cols-1.
				PdfPCell cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);

				PdfPCell cell1 = new PdfPCell();
				cell1.setRowspan(rows);
				cell1.setColspan(cols-1);
				cell1.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell1);
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public String getHtmlPortlet(String portletInstanceId){

		String visibility = "";
		if (hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)){
			visibility=" style='visibility:hidden' ";
		}
		if (hasProperty(IProperty.PROPERTY_DISPLAY_NONE)){
			visibility=" style='display:none' ";
		}
		String labelColor = getPropertyValue(IProperty.PROPERTY_FONT_COLOR,"black");
		String inputColor = getPropertyValue(IProperty.PROPERTY_VALUE_COLOR,"black");
		// getPropertyValue takes the default to use when the property is missing, which stands in
		// for the null checks used in getHtml.
		String fldTitle = StringUtil.escapeHTML(getPropertyValue(IProperty.PROPERTY_TOOLTIP,""));
		String w = getPropertyValue(IProperty.PROPERTY_SIZE,"30");
		String h = getPropertyValue(IProperty.PROPERTY_ROWS,"3");


		StringBuffer html = new StringBuffer();
		String vAlign = "middle";
		if (formReadOnly || hasProperty(IProperty.PROPERTY_INPUT_AS_TEXT)){
			vAlign ="top";
		}
		html.append("<TD "+visibility+" rowspan='"+rows+"' valign='"+vAlign+"' title='"+getDesc()+"' style='color:"+labelColor+"' >");
		html.append(getLabel());
		html.append("</TD>");

		if (formReadOnly || hasProperty(IProperty.PROPERTY_INPUT_AS_TEXT)){
			html.append("<TD "+visibility+" class='readonly' rowspan='"+rows+"' valign='top' colspan='"+(cols-1)+"' title='"+fldTitle+"'");
			html.append(" id='");
			// The portlet instance id is appended to the element id here.
			html.append(getInputName()+portletInstanceId);
			html.append("\" name='");
			html.append(getInputName());
			html.append("'");
			html.append(" style='color:"+inputColor+"' >");


			// Unlike getHtml, the portlet read-only view always wraps the value in a pre element,
			// with no sizing and no browser check.
			html.append("<pre>"+getTagValue()+"</pre>");
			html.append("</DIV>");
			html.append("</TD>");
		} else {
			html.append("<TD "+visibility+" rowspan='"+rows+"' valign='top' colspan='"+(cols-1)+"' title='"+fldTitle+"'>");
			html.append("<TEXTAREA cols="+w+" rows="+h+" name='");
			html.append(getInputName());
			html.append("' ");
			html.append("id='");
			html.append(getInputId()+portletInstanceId);
			html.append("' ");
			if (getLength() != null){
				html.append("p_maxlength=\"true\" maxlength=\""+getLength().toString()+"\"");
			}
			if (hasProperty(IProperty.PROPERTY_READONLY)){
				html.append(" readonly class='readonly' ");
			}
			html.append(" parentFormId='"+getFrmId()+"' ");
			html.append(" frmParent='"+getFBean().getParentBeanDesc()+"' ");
			if (hasProperty(IProperty.PROPERTY_REQUIRED)
					&& !hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)
					&& !hasProperty(IProperty.PROPERTY_DISPLAY_NONE)){
				html.append(" p_required='true' formName='"+getFBean().getFormDef().getFrmTitle()+"' ");
			}
			html.append(addScriptPortlet(portletInstanceId));
			if (getValueType().equals("N")){
				html.append(" p_numeric='true' ");
			}
			if (hasProperty(IProperty.PROPERTY_DISABLED)){
				html.append(" disabled ");
			}
			html.append("  style='color:"+inputColor+"' >");

			html.append(getTagValue());
			html.append("</TEXTAREA>");
			html.append("</TD>");
		}
		return html.toString();
	}

}
