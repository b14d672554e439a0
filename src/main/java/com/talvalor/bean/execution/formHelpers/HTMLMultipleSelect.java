/*
 * Renders a multi-valued selection field as HTML for the form and portlet views and as a PDF cell
 * for printing. Each entry point first loads the option list, through populate or, when an entity
 * property exists, through populateEntity with that entity's value. It then pairs the options from
 * getMultipleValues with the stored selections from getTagValues. Read-only forms or fields list
 * every option text and bold the chosen ones, while editable fields emit a SELECT multiple plus a
 * hidden _aux input. A stored selection matches an option when it is a Double equal to the option
 * value parsed as a number, or a String equal to the option value.
 */
package com.talvalor.bean.execution.formHelpers;

import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.custom.CmbDataVo;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.StringUtil;

import java.util.Collection;
import java.util.Iterator;

public class HTMLMultipleSelect extends HTMLSelect {

	private static final long serialVersionUID203 = -5088490090060750058L;

	/**
	 * Uses three rows and two columns: one column for the label and cols-1 for the control.
	 */
	public HTMLMultipleSelect() {
		
		rows = 3;
		cols = 2;
		tagType = 10;
		
	}

	public String getHtml() {
		// The options must be loaded here before getMultipleValues is read further down.
		if(!hasProperty(IProperty.PROPERTY_ENTITY)){
			populate();
		}else{
			populateEntity(getProperty(IProperty.PROPERTY_ENTITY).getValue());
		}

		
		StringBuffer cellHtml = new StringBuffer();
        cellHtml.append("<TD rowspan='" + rows +"' title='");
        cellHtml.append(getDesc());
        cellHtml.append("'>");
        cellHtml.append(getLabel());
        cellHtml.append("</TD>");

        
        // The control cell spans cols-1 columns, which is 1 with the default of two.
        cellHtml.append("<TD rowspan='" + rows +"'  colspan='" + (cols-1)+ "'>");
		// The text list is used when either the whole form or this field is read-only.
		if (formReadOnly || hasProperty(IProperty.PROPERTY_READONLY))
		{			
			Collection values = getMultipleValues();
			Collection selectedValues = getTagValues();
			if (values != null) {
				CmbDataVo valueVo = null;
				for (Iterator iter = values.iterator(); iter.hasNext();) {
					valueVo = (CmbDataVo) iter.next();
					// With no stored selections, every option is listed without bold.
					if (selectedValues != null && selectedValues.size() > 0)
					{
						Object selectedValue = null;
						boolean selected = false;
						for (Iterator iterTagValues = selectedValues.iterator(); iterTagValues.hasNext();) {
							selectedValue = iterTagValues.next();
							if (selectedValue instanceof Double){
								// A stored number matches by parsing the option value, so option
								// "3" matches Double 3.0. Empty option values are skipped before
								// Double.valueOf runs. A non-empty, non-numeric option value
								// compared with a stored Double makes Double.valueOf throw
								// NumberFormatException.
								if ((valueVo.getValue() != null && (valueVo.getValue().length()!= 0)) && ((Double.valueOf(valueVo.getValue())).equals((Double)selectedValue)))
								{
									selected = true;
								}
							}
							if ((selectedValue instanceof String) && (selectedValue.toString().equals(valueVo.getValue())))
							{
								selected = true;
							}

						}
						
						if(selected) cellHtml.append("<B>");
						cellHtml.append(StringUtil.escapeHTML(valueVo.getText()));
						if(selected) cellHtml.append("</B>");
						cellHtml.append("<BR>");
					}else{
						cellHtml.append(StringUtil.escapeHTML(valueVo.getText()));
						cellHtml.append("<BR>");
					}
				}
			}
			
		}
		else
		{	
			// The editable branch builds the select element's attributes one by one before closing
			// the opening tag.
			cellHtml.append("<SELECT multiple " );
			FrmFldPropertyVo fieldWidth = getProperty(IProperty.PROPERTY_SIZE);	
			
			// The size property becomes the control width in pixels.
			if(fieldWidth != null){
				cellHtml.append(" style='width:" + fieldWidth.getValue() +"px' ");
			}
			if(hasProperty(IProperty.PROPERTY_READONLY))
				cellHtml.append(" readonly class='txtReadOnly' ");
			
			// The required marker is emitted only for visible fields and names the form by its
			// definition's title.
			if(hasProperty(IProperty.PROPERTY_REQUIRED) && !hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)&& !hasProperty(IProperty.PROPERTY_DISPLAY_NONE)){
				cellHtml.append(" p_required='true' formName='" + this.getFBean().getFormDef().getFrmTitle() + "' ");
			}
			if(hasProperty(IProperty.PROPERTY_DISABLED))
				cellHtml.append(" disabled ");
			
			// The rows property sets the visible list height.
			FrmFldPropertyVo noOfRows = getProperty(IProperty.PROPERTY_ROWS);		
			if(noOfRows != null)
				cellHtml.append(" size='" + noOfRows.getValue() + "'");
			cellHtml
					.append(" name='");
			cellHtml.append(getInputName());
			cellHtml.append("' ");
			cellHtml.append("id='");
			cellHtml.append(getInputId());
			cellHtml.append("' ");
			cellHtml.append(" frmParent='" + this.getFBean().getParentBeanDesc() + "' ");
			
			cellHtml.append(addScript());
		
			// On blur, the select's selectedIndex is written into the hidden _aux field, replacing
			// the count written when the page is rendered.
			cellHtml.append(" onblur=\"document.getElementById('"+getInputId()+"_aux').value=this.selectedIndex;\">");
			
			Collection values = getMultipleValues();
			Collection tagValues = getTagValues();
			if (values != null) {
				CmbDataVo valueVo = null;
				for (Iterator iter = values.iterator(); iter.hasNext();) {
					valueVo = (CmbDataVo) iter.next();
					cellHtml.append("<OPTION ");
					cellHtml.append("value=\"");
					cellHtml.append(StringUtil.escapeHTML(valueVo.getValue()));
					cellHtml.append("\"");
					// Every stored value is checked against the option, and " selected " is
					// appended once for each stored value that matches.
					if(tagValues != null){
						Object tagValue = null;
						for(Iterator iter1 = tagValues.iterator(); iter1.hasNext();){
							tagValue = iter1.next();
							boolean selected = false;
							
							if(tagValue instanceof Double){
								if ((valueVo.getValue() != null && (valueVo.getValue().length()!= 0)) && ((Double.valueOf(valueVo.getValue())).equals((Double)tagValue)))
								{
									selected = true;
								}
							}
							if((tagValue instanceof String) && (tagValue.toString().equals(valueVo.getValue())))
							{
								selected = true;
							}
							if(selected) cellHtml.append(" selected ");
						}
					}
					cellHtml.append(">");
					cellHtml.append(StringUtil.escapeHTML(valueVo.getText()));
					cellHtml.append("</OPTION>");
					
				}
			}
			cellHtml.append("</SELECT>");
			// hidden field holding the number of selected values
			int selectedValueLength = 0;
			if(tagValues != null)
				selectedValueLength = tagValues.size();
			
			// The _aux field starts at the number of stored selections, for example 2 for two
			// stored values or 0 when there are none.
			cellHtml.append("<input type=hidden id='"+ getInputId() + "_aux' name='"+ getInputName() + "_aux' value=\"" + selectedValueLength + "\">");
		}
		cellHtml.append("</TD>");
		return cellHtml.toString();
	}
	
	/**
	 * Works like getHtml, with these differences: size and rows are read as strings through
	 * getPropertyValue, the select and _aux ids carry the suffix, and script attributes come from
	 * addScriptPortlet(suffix). The name attribute is unchanged, so submitted field names match
	 * getHtml.
	 */
	public String getHtmlPortlet(String suffix) {
		if(!hasProperty(IProperty.PROPERTY_ENTITY)){
			populate();
		} else {
			populateEntity(getProperty(IProperty.PROPERTY_ENTITY).getValue());
		}

		
		StringBuffer cellHtml = new StringBuffer();
        cellHtml.append("<TD rowspan='" + rows +"' title='");
        cellHtml.append(getDesc());
        cellHtml.append("'>");
        cellHtml.append(getLabel());
        cellHtml.append("</TD>");

        
        cellHtml.append("<TD rowspan='" + rows +"'  colspan='" + (cols-1)+ "'>");
		if (formReadOnly || hasProperty(IProperty.PROPERTY_READONLY))
		{			
			Collection values = getMultipleValues();
			Collection selectedValues = getTagValues();
			if (values != null) {
				CmbDataVo valueVo = null;
				for (Iterator iter = values.iterator(); iter.hasNext();) {
					valueVo = (CmbDataVo) iter.next();
					if (selectedValues != null && selectedValues.size() > 0)
					{
						Object selectedValue = null;
						boolean selected = false;
						for (Iterator iterTagValues = selectedValues.iterator(); iterTagValues.hasNext();) {
							selectedValue = iterTagValues.next();
							if (selectedValue instanceof Double){
								if ((valueVo.getValue() != null && (valueVo.getValue().length()!= 0)) && ((Double.valueOf(valueVo.getValue())).equals((Double)selectedValue)))
								{
									selected = true;
								}
							}
							if ((selectedValue instanceof String) && (selectedValue.toString().equals(valueVo.getValue())))
							{
								selected = true;
							}

						}
						
						if(selected) cellHtml.append("<B>");
						cellHtml.append(StringUtil.escapeHTML(valueVo.getText()));
						if(selected) cellHtml.append("</B>");
						cellHtml.append("<BR>");
					}else{
						cellHtml.append(StringUtil.escapeHTML(valueVo.getText()));
						cellHtml.append("<BR>");
					}
				}
			}
			
		}
		else
		{	
			cellHtml.append("<SELECT multiple " );
			
			String fieldWidth = getPropertyValue(IProperty.PROPERTY_SIZE, null);
			String noOfRows = getPropertyValue(IProperty.PROPERTY_ROWS, null);
			
						
			if(fieldWidth != null){
				cellHtml.append(" style='width:" + fieldWidth +"px' ");
			}
			if(hasProperty(IProperty.PROPERTY_READONLY))
				cellHtml.append(" readonly class='txtReadOnly' ");
			
			if(hasProperty(IProperty.PROPERTY_REQUIRED)&& !hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)&& !hasProperty(IProperty.PROPERTY_DISPLAY_NONE)){
				cellHtml.append(" p_required='true' formName='" + this.getFBean().getFormDef().getFrmTitle() + "' ");
			}

			if(hasProperty(IProperty.PROPERTY_DISABLED))
				cellHtml.append(" disabled ");
			
			if(noOfRows != null)
				cellHtml.append(" size='" + noOfRows + "'");
			cellHtml
					.append(" name='");
			cellHtml.append(getInputName());
			cellHtml.append("' ");
			cellHtml.append("id='");
			cellHtml.append(getInputId()+suffix);
			cellHtml.append("' ");
			cellHtml.append(" frmParent='" + this.getFBean().getParentBeanDesc() + "' ");
			
			cellHtml.append(addScriptPortlet(suffix));
		
			// The suffix is included here as well so that the onblur handler finds the suffixed
			// _aux input written below.
			cellHtml.append(" onblur=\"document.getElementById('"+getInputId()+suffix+"_aux').value=this.selectedIndex;\">");
			
			Collection values = getMultipleValues();
			Collection tagValues = getTagValues();
			if (values != null) {
				CmbDataVo valueVo = null;
				for (Iterator iter = values.iterator(); iter.hasNext();) {
					valueVo = (CmbDataVo) iter.next();
					cellHtml.append("<OPTION ");
					cellHtml.append("value=\"");
					cellHtml.append(StringUtil.escapeHTML(valueVo.getValue()));
					cellHtml.append("\"");
					if(tagValues != null){
						Object tagValue = null;
						for(Iterator iter1 = tagValues.iterator(); iter1.hasNext();){
							tagValue = iter1.next();
							boolean selected = false;
							
							if(tagValue instanceof Double){
								if ((valueVo.getValue() != null && (valueVo.getValue().length()!= 0)) && ((Double.valueOf(valueVo.getValue())).equals((Double)tagValue)))
								{
									selected = true;
								}
							}
							if((tagValue instanceof String) && (tagValue.toString().equals(valueVo.getValue())))
							{
								selected = true;
							}
							if(selected) cellHtml.append(" selected ");
						}
					}
					cellHtml.append(">");
					cellHtml.append(StringUtil.escapeHTML(valueVo.getText()));
					cellHtml.append("</OPTION>");
					
				}
			}
			cellHtml.append("</SELECT>");
			// hidden field holding the number of selected values
			int selectedValueLength = 0;
			if(tagValues != null)
				selectedValueLength = tagValues.size();
			
			cellHtml.append("<input type=hidden id='"+ getInputId() + suffix +"_aux' name='"+ getInputName() + "_aux' value=\"" + selectedValueLength + "\">");
		}
		cellHtml.append("</TD>");
		return cellHtml.toString();
	}
	
	public void getHtmlPrint(PdfPTable table) throws BadElementException {	
		// A field marked not to print adds a single empty cell spanning its rows.
		if (hasProperty(IProperty.PROPERTY_NOT_PRINT))
		{
			PdfPCell cell = new PdfPCell();
			cell.setRowspan(rows);
			cell.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell);
		}
		else
		{
		if(!hasProperty(IProperty.PROPERTY_ENTITY)){
			populate();
		}else{
			populateEntity(getProperty(IProperty.PROPERTY_ENTITY).getValue());
		}
			PdfPCell cell = new PdfPCell(new Paragraph ( getLabel(),RTFFormConstants.INPUT_LABEL));
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setRowspan(rows);
			
			String selectedValue = "";
			Collection values = getMultipleValues();
			
			String tagValue = "";
			Collection tagValues = null;
			// Outside a grid, all stored values are matched through isSelectedValue. In a grid,
			// only this row's value from getTagValue(index) is used, compared by plain string
			// equality.
			if (!forGrid) tagValues = this.getTagValues(); else tagValue = this.getTagValue(index);
			if (values != null) {
				CmbDataVo valueVo = null;
				for (Iterator iter = values.iterator(); iter.hasNext();) {
					valueVo = (CmbDataVo) iter.next();
					boolean selected = (tagValues != null) ? isSelectedValue(valueVo, tagValues)
							: (valueVo.getValue() != null && valueVo.getValue().equals(tagValue));
					if (selected)
					{
						// Matching option texts are joined with commas, for example "Red, Blue".
						selectedValue = (selectedValue.length() == 0) ? valueVo.getText() : selectedValue + ", " + valueVo.getText();
					}
				}
			}
			PdfPCell cell2 = new PdfPCell(new Paragraph ( selectedValue,RTFFormConstants.INPUT_VALUE));
			cell2.setRowspan(rows);
			cell2.setColspan( cols - 1);
			cell2.setBorder(Rectangle.NO_BORDER);

			
			// The cell actually added stacks the label above the selected texts, separated by a
			// newline chunk.
			Paragraph paragraph = new Paragraph();
			paragraph.add(new Chunk(getLabel(),RTFFormConstants.INPUT_LABEL));
			paragraph.add(new Chunk("\n"));
			paragraph.add(new Chunk(selectedValue,RTFFormConstants.INPUT_VALUE));
			PdfPCell cell3 = new PdfPCell(paragraph);
			cell3.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell3);
		}
	}

	/**
	 * Applies the same Double and String matching rules as the HTML views but returns at the first
	 * match; an empty collection yields false.
	 */
	private boolean isSelectedValue(CmbDataVo valueVo, Collection tagValues) {
		for (Iterator iter = tagValues.iterator(); iter.hasNext();) {
			Object tagValue = iter.next();
			if (tagValue instanceof Double && valueVo.getValue() != null && valueVo.getValue().length() != 0
					&& Double.valueOf(valueVo.getValue()).equals((Double) tagValue)) {
				return true;
			}
			if (tagValue instanceof String && tagValue.toString().equals(valueVo.getValue())) {
				return true;
			}
		}
		return false;
	}
	
}
