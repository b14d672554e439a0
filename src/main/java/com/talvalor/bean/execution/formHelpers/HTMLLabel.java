/*
 * Renders a static form label as an HTML table cell and as an iText PDF cell. getHtml reads the
 * label's value, name, font colour, tooltip and alignment properties, wraps the text in bold or
 * underline tags when those properties are set, and emits a TD holding a div whose layout depends
 * on forGrid. getHtmlPrint splits the stored value at "<br>" markers, strips remaining tags and
 * unescapes entities to print plain lines. getHtmlPortlet returns getHtml's output unchanged.
 */
package com.talvalor.bean.execution.formHelpers;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.StringUtil;
import com.talvalor.vo.IProperty;

public class HTMLLabel extends HTMLTag{
	
	/**
	 * The purpose of this class is to generate HTML and print code for form label fields
	 */
	
	private static final long serialVersionUID = 4686878618289583755L;
	
	/**
	 * Fixes the label at one row and one column and sets the tag type code that getInputName
	 * appends to the generated name.
	 */
	public HTMLLabel(){
		rows=1;
		cols=1;
		tagType = 7;
	}

	/**
	 * Builds frm_lbl_<parent bean desc>_<form id>_<field id>_<tag type> plus _T in a grid or _F
	 * otherwise; parent "Main", form 4, field 9 outside a grid gives frm_lbl_Main_4_9_7_F. fBean
	 * must already be set because its description is read here.
	 */
	public String getInputName() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("frm");
		strBuff.append("_");
		strBuff.append("lbl");
		strBuff.append("_");
		strBuff.append(fBean.getParentBeanDesc());
		strBuff.append("_");
		strBuff.append(this.getFrmId());
		strBuff.append("_");
		strBuff.append(this.getFldId());
		strBuff.append("_");
		strBuff.append(this.getTagType());
		if(forGrid) 
			strBuff.append("_T");
		else
			strBuff.append("_F");
		return strBuff.toString();
		
	}
	
	/**
	 * Replaces spaces in the form name with underscores, so form "Customer Data" and field 12 give
	 * lbl_Customer_Data_12; unlike the name, the id has no grid marker.
	 */
	public String getInputId() {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("lbl");
		strBuff.append("_");
		strBuff.append(StringUtil.replace(frmName, " ", "_"));
		strBuff.append("_");
		strBuff.append(this.getFldId());
		return strBuff.toString();
	}
	
	public String getHtml() {

		String tagLab = getPropertyValue(IProperty.PROPERTY_VALUE,"");
		String tagId  = getPropertyValue(IProperty.PROPERTY_NAME,"");
		String tagFrCl  = getPropertyValue(IProperty.PROPERTY_FONT_COLOR,"black");
		String tagHlpTxt  = getPropertyValue(IProperty.PROPERTY_TOOLTIP,"");
		String hlAlign = getPropertyValue(IProperty.PROPERTY_ALIGNMENT, null);

		
		// Bold is applied first and underline wraps it, so with both set the text becomes
		// <U><B>text</B></U>.
		if(hasProperty(IProperty.PROPERTY_BOLD))
			tagLab = "<B>"+tagLab+"</B>";
		if(hasProperty(IProperty.PROPERTY_UNDERLINED))
			tagLab = "<U>"+tagLab+"</U>";
		
		String extra_properties = "";
		
		String __alignProp = "";
		// Any alignment other than center or right, including a missing one, falls back to left.
		if(hlAlign != null){
			if(hlAlign.equals("center")){
				__alignProp = " align='center' ";
			}
			else if(hlAlign.equals("right")){
				__alignProp = " align='right' ";
			}
			else{
				__alignProp = " align='left' ";		
			}
		}
		else{
			__alignProp = " align='left' ";
		}
		
		// Maps the same alignment choice onto the text_align attribute, which is written next to
		// align.
		String __alignProp1 = "";
		if (hlAlign != null){
			if(hlAlign.equals("center")){
				__alignProp1 = " text_align='center' ";
			}
			else if(hlAlign.equals("right")){
				__alignProp1 = " text_align='right' ";
			} 
			else {
				__alignProp1 = " text_align='left' ";
			}
		} 
		else {
			__alignProp1 = " text_align='left' ";
		}
		
		
		String hiddenProp = ""; 
		
		// A hidden label gets visibility:hidden, replaced by display:none when rendering for a
		// grid.
		if(hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)){
			hiddenProp = " style='visibility:hidden' ";
			if(forGrid){
				hiddenProp = " style='display:none' ";
			}
		}
		
		StringBuffer strBuff = new StringBuffer();
		if(!forGrid)
		{
			strBuff.append("<TD "+__alignProp1+" "+hiddenProp+"  "+__alignProp+"  rowspan='"+rows+"' colspan='"+cols+"'>");
		}
		else
		{
			// Grid cells are always centred and take their width from the column width property,
			// defaulting to 150px.
			if(null != getProperty(IProperty.PROPERTY_COL_WIDTH)){
				strBuff.append("<TD " +  "align='center'" + " tdType='label'" +" style='width:"+ getProperty(IProperty.PROPERTY_COL_WIDTH).getValue()+ "'>");
			}  else{
				strBuff.append("<TD " +  "align='center'" + " tdType='label'" +" style='width:150px'>");
			}
		}
		
		
		// The name property serves as both the div's id and name, and the tooltip becomes its
		// title.
		strBuff.append("<div id=\"" +tagId+ 
				            "\" name=\"" + tagId + "\""+ " title='" + tagHlpTxt + "'" +
				            " style='color:"+tagFrCl+"' >"+tagLab+"</div>");
		strBuff.append("</TD>");

		
		
		return strBuff.toString();

	}
	
	protected String escapeTagValue(String tagValue){
		return StringUtil.escapeHTML(tagValue);
	}
	
	public void getHtmlPrint(PdfPTable table) throws BadElementException {
		// A label marked not to print still adds an empty borderless cell spanning cols, so the
		// following cells stay in their columns.
		if (hasProperty(IProperty.PROPERTY_NOT_PRINT))
		{
			PdfPCell cell = new PdfPCell();
			cell.setBorder(Rectangle.NO_BORDER);
			cell.setColspan(cols);
			table.addCell(cell);
		}
		else
		{
			String [] lines = null;
			// Without a value property lines stays null and an empty paragraph is printed.
			if (this.hasProperty(IProperty.PROPERTY_VALUE))
				lines =  this.getProperty(IProperty.PROPERTY_VALUE).getValue().split("<br>");
			Paragraph paragraph = new Paragraph("",RTFFormConstants.INPUT_LABEL);
			if (lines != null) {
				for (int i=0;i<lines.length;i++){
					// A non-greedy regex removes tags from each segment, so "<B>Total</B><br>Net"
					// prints "Total" and "Net" on separate lines.
					paragraph.add(StringUtil.unEscapeFromHTML(lines[i].replaceAll("\\<.*?>", "")));
					paragraph.add(Chunk.NEWLINE);
				}
			}
			PdfPCell cell = new PdfPCell(paragraph);
			cell.setBorder(Rectangle.NO_BORDER);
			if (!this.forGrid) cell.setColspan(cols);
			table.addCell(cell);
			// In grid mode an extra empty cell follows the label cell.
			if (forGrid)
			{
				PdfPCell cell2 = new PdfPCell();
				cell2.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell2);
			}
		}
	}

	/**
	 * The suffix is ignored; portlet output is identical to getHtml.
	 */
	public String getHtmlPortlet(String suffix) {
		return getHtml();
	}

}
