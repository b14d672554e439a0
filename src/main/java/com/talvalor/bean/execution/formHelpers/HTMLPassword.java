/*
 * Renders a password field. Editable views emit an INPUT of type password carrying the stored
 * value. Read-only forms or grids show a cell with one asterisk per character of the stored value,
 * and PDF print always shows eight asterisks. In form mode a label TD comes before the control; in
 * grid mode only the control cell is emitted, the value comes from getTagValue(index), and a
 * hidden input carries the row id. getHtmlPortlet follows getHtml but adds a required-field
 * asterisk span, adds req_desc in every mode, and appends the suffix to the read-only cell's id.
 */
package com.talvalor.bean.execution.formHelpers;

import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IProperty;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.StringUtil;

public class HTMLPassword extends HTMLInput
{

	private static final long serialVersionUID = 8151617795588203785L;

	/**
	 * Uses one row and two columns: the label plus one column for the input.
	 */
	public HTMLPassword() {
		
		rows = 1;
		cols = 2;
		tagType = 12;

	}

	public String getHtml()
	{

		StringBuffer cellHtml = new StringBuffer();
		if(!forGrid)
			{
        cellHtml.append("<TD rowspan='" + rows +"' title='");
        cellHtml.append(getDesc());
        cellHtml.append("'>");
        cellHtml.append(getLabel());
        cellHtml.append("</TD>");
			}
		
		// The masked cell is used only when the form or grid is read-only; the field's own
		// readonly property merely adds a readonly attribute to the editable input.
		if (!(formReadOnly || gridReadOnly)) {
		  cellHtml.append("<TD rowspan='" + rows +"' colspan='" + (cols-1)+ "'>");	
		  cellHtml.append("<INPUT type='password' name='");
		  cellHtml.append(getInputName());
		  cellHtml.append("' ");
		  cellHtml.append("id='");
		  cellHtml.append(getInputId());
		  cellHtml.append("' ");
		  cellHtml.append(" attid='"+ getAttId() + "' ");
		  cellHtml.append(" frmParent='" + this.getFBean().getParentBeanDesc() + "' ");
	
		  // Attributes returned by addRegExp are inserted before the value attribute.
		  cellHtml.append(addRegExp());
		
		  if(forGrid) cellHtml.append(" req_desc='"+  this.getLabel() + "' ");
		  cellHtml.append("value=\"");
		  // The stored value is HTML-escaped before it is placed inside the quoted value
		  // attribute.
		  if (!forGrid) cellHtml.append(StringUtil.escapeHTML(getTagValue())); else cellHtml.append(StringUtil.escapeHTML(getTagValue(index)));
		  cellHtml.append("\" ");
		  if(hasProperty(IProperty.PROPERTY_DISABLED))
			  cellHtml.append(" disabled ");
		  cellHtml.append("maxlength='");
		  cellHtml.append(getLength());
		  cellHtml.append("' ");
		  if(forGrid){
			  cellHtml.append(" grid='true' colLabel='" + getLabelForGrid() + "' ");
		  }
		  if(hasProperty(IProperty.PROPERTY_READONLY)) 
		  	  cellHtml.append(" readonly class='txtReadOnly' ");
		  cellHtml.append(" parentFormId='" + this.getFrmId() + "' ");
		  if(hasProperty(IProperty.PROPERTY_REQUIRED) && !hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)&& !hasProperty(IProperty.PROPERTY_DISPLAY_NONE)){
			cellHtml.append(" p_required='true' formName='" + this.getFBean().getFormDef().getFrmTitle() + "' ");  
		  }
		  
		  FrmFldPropertyVo width = getProperty(IProperty.PROPERTY_SIZE);
		
		  if(width != null)
			  cellHtml.append(" size='" + width.getValue() + "' ");
		
		  if(forGrid) cellHtml.append(" rowIdInputName='" + getRowIdInputName() + "' ");
		  cellHtml.append(" >");
		  // A hidden row id input is added inside a grid, or when the bean has a paged grid.
		  // Outside a grid the row index is the multiplied index minus one, so multiplied index 3
		  // reads row id 2.
		  if(forGrid || this.fBean.populatePagedGrid != null){ 
			  if(forGrid)
			    cellHtml.append("<input type=hidden name='"+ getRowIdInputName() + "' value=\"" + getRowId(index) + "\">");
			  else
				cellHtml.append("<input type=hidden name='"+ getRowIdInputName() + "' value=\"" + getRowId(fBean.getMultipliedIndex()-1) + "\">");
		  }
		  cellHtml.append("</TD>");
		} else {
			// The real value is never written here, only asterisks of the same length.
			cellHtml.append("<TD class='readOnly clsBorder' rowspan='" + rows +"' colspan='" + (cols-1) + "'");
			cellHtml.append(" name='");
			cellHtml.append(getInputName());
			cellHtml.append("' ");
			cellHtml.append("id='");
			cellHtml.append(getInputId());
			cellHtml.append("' ");
			cellHtml.append(" frmParent='" + this.getFBean().getParentBeanDesc() + "' ");

			cellHtml.append(" value=\"");
			if (!forGrid) cellHtml.append(maskValue(getTagValue())); else cellHtml.append(maskValue(getTagValue(index)));
			cellHtml.append("\">");
            if (!forGrid) cellHtml.append(maskValue(getTagValue())); else cellHtml.append(maskValue(getTagValue(index)));
			cellHtml.append("</TD>");
		}
		return cellHtml.toString();
	}
	
	public void getHtmlPrint(PdfPTable table) throws BadElementException {	
		// A field marked not to print still adds two empty cells, for the label and the value, so
		// the table layout is preserved.
		if (hasProperty(IProperty.PROPERTY_NOT_PRINT))
		{
			PdfPCell cell = new PdfPCell();
			cell.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell);
			cell = new PdfPCell();
			cell.setRowspan(rows);
			cell.setColspan( cols - 1);
			cell.setBorder(Rectangle.NO_BORDER);
			table.addCell(cell);
		}
		else
		{
			PdfPCell cell = new PdfPCell(new Paragraph ( getLabel(),RTFFormConstants.INPUT_LABEL));
			cell.setRowspan(rows);
			cell.setBorder(Rectangle.NO_BORDER);
			
			table.addCell(cell);
			// Always prints eight asterisks, whatever the stored value's length.
			PdfPCell cell2 = new PdfPCell(new Phrase ("********"));
			cell2.setRowspan(rows);
			cell2.setColspan( cols - 1);
			cell2.setBorder(Rectangle.NO_BORDER);

			
			table.addCell(cell2);
		}
	}

	/**
	 * Method to mask the value with asterisks corresponding to its length
	 * @param val
	 * @return masked value
	 */
	private String maskValue(String val) {
		StringBuffer value = new StringBuffer();
		// A null value gives an empty string, and "abc" gives "***".
		if (val != null) {
			for (int i = 0; i < val.length(); i++) {
				value.append("*");
			}
		}
		return value.toString();
	}
        
    public String getHtmlPortlet(String suffix) {
    	StringBuffer cellHtml = new StringBuffer();
    	// The size property is read once as a string here and used later for the size attribute.
    	String fieldWidth = this.getPropertyValue(IProperty.PROPERTY_SIZE, null);
    	if(!forGrid)
		{
        	cellHtml.append("<TD rowspan='" + rows +"' title='");
        	cellHtml.append(getDesc());
        	cellHtml.append("'>");
        	cellHtml.append(getLabel());
        	cellHtml.append("</TD>");
		}
		
		if (!(formReadOnly || gridReadOnly)) {
		  cellHtml.append("<TD rowspan='" + rows +"' colspan='" + (cols-1)+ "'>");	
		  cellHtml.append("<INPUT type='password' name='");
		  cellHtml.append(getInputName());
		  cellHtml.append("' ");
		  cellHtml.append("id='");
		  cellHtml.append(getInputId());
		  cellHtml.append("' ");
		  cellHtml.append(" attid='"+ getAttId() + "' ");
		  cellHtml.append(" frmParent='" + this.getFBean().getParentBeanDesc() + "' ");
	
		  cellHtml.append(addRegExp());
		  cellHtml.append(" req_desc='"+  this.getLabel() + "' ");
		  if(forGrid) cellHtml.append(" req_desc='"+  this.getLabel() + "' ");
		  cellHtml.append("value=\"");
		  if (!forGrid) cellHtml.append(StringUtil.escapeHTML(getTagValue())); else cellHtml.append(StringUtil.escapeHTML(getTagValue(index)));
		  cellHtml.append("\" ");
		  if(hasProperty(IProperty.PROPERTY_DISABLED))
			  cellHtml.append(" disabled ");
		  cellHtml.append("maxlength='");
		  cellHtml.append(getLength());
		  cellHtml.append("' ");
		  if(forGrid){
			  cellHtml.append(" grid='true' colLabel='" + getLabelForGrid() + "' ");
		  }
		  if(hasProperty(IProperty.PROPERTY_READONLY)) 
		  	  cellHtml.append(" readonly class='readonly' ");
		  
		  cellHtml.append(" parentFormId='" + this.getFrmId() + "' "); 
		  // This flag records that the required marker was written, so a visible asterisk span can
		  // be placed right after the input.
		  boolean mandatoryField = false;
		  if(hasProperty(IProperty.PROPERTY_REQUIRED) && !hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)&& !hasProperty(IProperty.PROPERTY_DISPLAY_NONE)){
				cellHtml.append(" p_required='true' formName='" + this.getFBean().getFormDef().getFrmTitle() + "' ");  
				mandatoryField = true;
		  }

		  if(fieldWidth != null)
			  cellHtml.append(" size='" + fieldWidth + "' ");
		
		  if(forGrid) cellHtml.append(" rowIdInputName='" + getRowIdInputName() + "' ");
		  cellHtml.append(" >");
		  if(mandatoryField) cellHtml.append("<span class=\"required\">*</span>");
		  if(forGrid || this.fBean.populatePagedGrid != null){ 
			  if(forGrid)
			    cellHtml.append("<input type=hidden name='"+ getRowIdInputName() + "' value=\"" + getRowId(index) + "\">");
			  else
				cellHtml.append("<input type=hidden name='"+ getRowIdInputName() + "' value=\"" + getRowId(fBean.getMultipliedIndex()-1) + "\">");
		  }
		  cellHtml.append("</TD>");
		} else {
			// Uses different CSS class names from getHtml's read-only cell and adds the suffix to
			// the id.
			cellHtml.append("<TD class='readonly border' rowspan='" + rows +"' colspan='" + (cols-1) + "'");
			cellHtml.append(" name='");
			cellHtml.append(getInputName());
			cellHtml.append("' ");
			cellHtml.append("id='");
			cellHtml.append(getInputId()+suffix);
			cellHtml.append("' ");
			cellHtml.append(" frmParent='" + this.getFBean().getParentBeanDesc() + "' ");

			cellHtml.append(" value=\"");
			if (!forGrid) cellHtml.append(maskValue(getTagValue())); else cellHtml.append(maskValue(getTagValue(index)));
			cellHtml.append("\">");
            if (!forGrid) cellHtml.append(maskValue(getTagValue())); else cellHtml.append(maskValue(getTagValue(index)));
			cellHtml.append("</TD>");
		}
		return cellHtml.toString();
    }

}
