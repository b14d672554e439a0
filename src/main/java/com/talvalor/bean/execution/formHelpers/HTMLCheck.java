/*
 * Renders one form field as a checkbox, producing HTML table cells for the page and for a portlet,
 * plus a PDF cell for print. Each HTML version emits a label cell (outside grids) and an input
 * cell. The input cell holds a visible checkbox named with a "dummy_" prefix, then a hidden input
 * that carries the field's real name and a "true"/"false" value. In grid or paged-grid mode a
 * row-id hidden input follows. Both HTML methods also rewrite the stored tag value while
 * rendering, so calling them changes the field's state.
 */
package com.talvalor.bean.execution.formHelpers;

import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.IProperty;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.st.util.StringUtil;

public class HTMLCheck extends HTMLTag {

	private static final long serialVersionUID = 3981865166218644529L;

	/**
	 * One row and two columns, so the input cell's colspan of cols-1 comes out as 1 beside the
	 * label cell; tagType becomes part of the name built by getInputName.
	 */
	public HTMLCheck() {
		super();
		rows=1;
		cols=2;
		tagType=3;
	}
	
	@Override
	public String getHtml() {
		StringBuffer sb=null;
		String strVisible="";
		boolean isHidden = false;
		sb=new StringBuffer();
		if(forGrid){
			// In grid mode the header-level hidden property over startIndex..endIndex is checked;
			// "T" or "true" hides the whole grid cell with display:none.
			FrmFldPropertyVo prop = getPropertyForHeader(startIndex, endIndex, IProperty.PROPERTY_VISIBILITY_HIDDEN);
			if(prop!=null)
				if("T".equals(prop.getFrmFldPrpStrValue()) || "true".equals(prop.getFrmFldPrpStrValue()))
					isHidden=true;
			}
		// Inside a grid a hidden field uses display:none rather than visibility:hidden; the
		// display-none property is tested afterwards and so overrides either.
		if(this.hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)) {
			strVisible=" style='visibility:hidden' ";
			if(forGrid){
				strVisible=" style='display:none' ";
			}
		}
		if(this.hasProperty(IProperty.PROPERTY_DISPLAY_NONE)){
			strVisible=" style='display:none' ";
		}
		boolean calDef=false;
		if(this.hasProperty(IProperty.PROPERTY_CHECKED))
			calDef=true;			
		
		String color="black";
		FrmFldPropertyVo lbColor=this.getProperty(IProperty.PROPERTY_FONT_COLOR);
		if(lbColor!=null)			
			color=lbColor.getFrmFldPrpStrValue();
		
		String toolTip="";        
		FrmFldPropertyVo tooltip=this.getProperty(IProperty.PROPERTY_TOOLTIP);
		if(tooltip!=null)				
			toolTip=StringUtil.escapeHTML(tooltip.getFrmFldPrpStrValue());
		if(!forGrid){
			sb.append("<TD "+strVisible+" rowspan='");
			sb.append(rows);
			sb.append("' title='");
			sb.append(this.getDesc());
			sb.append("' style='color:"+color+"'>");
			sb.append(this.getLabel());
			sb.append("</TD>");
		}
		
		// The border class is applied only when the field is neither hidden nor display-none.
		String cssName = "";
		if(!this.hasProperty(IProperty.PROPERTY_DISPLAY_NONE) && !this.hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN))
			cssName = "clsBorderCheck";
		
		if(!forGrid){
			sb.append("<TD "+strVisible+" class='"+cssName+"' rowspan='");
			sb.append(rows);
			sb.append("' colspan='");
			sb.append(cols-1);
			sb.append("' title='");
			sb.append(toolTip);
		}else{
			if(isHidden){
				sb.append("<TD class='"+cssName+"' style='display:none;' rowspan='");
				sb.append(rows);
				sb.append("' colspan='");
				sb.append(cols-1);
				sb.append("' title='");
				sb.append(toolTip);
				
			}else{
				sb.append("<TD class='"+cssName+"' rowspan='");
				sb.append(rows);
				sb.append("' colspan='");
				sb.append(cols-1);
				sb.append("' title='");
				sb.append(toolTip);
			}
		}
		// Each style fragment starts with "'" to close the open title attribute. A grid column
		// width uses that property's value, and the 28px default applies only when no width is
		// set. Hidden fields get no width. Example: title='Tip' style='width:28px;' >.
		if(forGrid && getProperty(IProperty.PROPERTY_COL_WIDTH)!= null){
			if(!this.hasProperty(IProperty.PROPERTY_DISPLAY_NONE) && !this.hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)){
				sb.append("' style='width:"+getProperty(IProperty.PROPERTY_COL_WIDTH).getValue() +";");
			}
			
		}else{
			if(getProperty(IProperty.PROPERTY_COL_WIDTH)== null){
				if(!this.hasProperty(IProperty.PROPERTY_DISPLAY_NONE) && !this.hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)){
					sb.append("' style='width:28px;");
				}
			}
		}
		// Closes whichever attribute is still open, title or style.
		sb.append("' >");
		
		boolean isReadOnly=false;
		// Any one of field read-only, form read-only, grid read-only or disabled renders the box
		// disabled.
		if(this.hasProperty(IProperty.PROPERTY_READONLY) || this.isFormReadOnly() || this.isGridReadOnly()|| this.hasProperty(IProperty.PROPERTY_DISABLED))
			isReadOnly=true;
		if(isReadOnly){
			sb.append("<INPUT type='checkbox' disabled ");
		}else{
			sb.append("<INPUT type='checkbox' ");
		}
		
		if(forGrid)
			sb.append(strVisible);
		
 		sb.append(" attid='"+getAttId()+"' ");
		sb.append("id='");		
		sb.append(getInputId());
		sb.append("' ");
 		sb.append("name='");
		sb.append("dummy_"+getInputName());
		sb.append("' ");
		
		// A stored "true" or "on" checks the box. A null or empty value checks it only when the
		// checked-default property is set. A checked box rewrites the stored value to "true"; for
		// example "on" becomes "true".
		if(!forGrid){
			if((getTagValue()!= null) && ("true".equals(getTagValue()) || "on".equals(getTagValue()))){
				sb.append(" checked ");
				this.setTagValue(0,"true");
			}else if((getTagValue()== null || getTagValue().length()==0) && calDef){
				sb.append(" checked ");
				this.setTagValue(0,"true");
			}
		}else{
			if((getTagValue(index)!= null) && ("true".equals(getTagValue(index)) || "on".equals(getTagValue(index)))){
				sb.append(" checked ");
				this.setTagValue(index,"true");
			}else if((getTagValue(index)== null || getTagValue(index).length()==0) && calDef){
				sb.append(" checked ");
				this.setTagValue(index,"true");
			}
			// In grid mode any value left other than "true"/"false", such as "off" or null without
			// a default, is stored as "false".
			if(!"false".equals(this.getTagValue(index)) && !"true".equals(this.getTagValue(index)))
				this.setTagValue(index,"false");
		}
		// addScript output is placed inside the checkbox tag, after these attributes and before
		// the closing ">".
		sb.append(" frmParent='"+getFBean().getParentBeanDesc()+"' ");
		if(forGrid) {
			sb.append(" grid='true' ");
			sb.append(" rowIdInputName='"+this.getRowIdInputName()+"' ");
		}
		sb.append(addScript());
		sb.append(">");
		
		sb.append("<INPUT type='hidden' name='");
		sb.append(super.getInputName());
		sb.append("' ");
		// The hidden value applies the default only when the stored value is null or empty. Any
		// other non-empty value yields "false"; for example "no" gives "false" even when the
		// checked default is set.
		String strValue="";
		if(!forGrid){
			if((getTagValue()!= null) && ("true".equals(getTagValue()) || "on".equals(getTagValue())))
				strValue="true";
			else if(getTagValue()!= null && getTagValue().length()!=0)
				strValue="false";
			else if(calDef)
				strValue="true";
			else
				strValue="false";
			sb.append(" value=\"" + strValue + "\" ");
		}else{
			if((getTagValue(index)!= null) && ("true".equals(getTagValue(index)) || "on".equals(getTagValue(index))))
				strValue="true";
			else if(getTagValue(index)!= null && getTagValue(index).length()!=0)
				strValue="false";
			else if(calDef)
				strValue="true";
			else
				strValue="false";
			sb.append(" value=\"" + strValue + "\" ");
		}
		sb.append("> ");
		// Outside grids, the row id comes from the multiplied index minus one, so index 1 reads
		// row 0.
		if(forGrid || fBean.populatePagedGrid!=null) {
			if(forGrid)
				sb.append("<input type=hidden name='"+this.getRowIdInputName()+"' value=\""+getRowId(index)+"\">");
			else
			sb.append("<input type=hidden name='"+this.getRowIdInputName()+"' value=\""+this.getRowId(fBean.getMultipliedIndex()-1)+"\">");
		}
		sb.append("</TD>");
		return sb.toString();
	}
	
	/**
	 * Builds frm_<parentDesc>_<frmId>_<attId>_<valueType>_<tagType> with _T for grid or _F
	 * otherwise. A hidden row gets an empty name. The checkbox takes "dummy_" plus this name,
	 * while the hidden input uses the base class's name.
	 */
	@Override
	public String getInputName() {
		if(hiddenRow)
			return "";
      StringBuffer sb=new StringBuffer();
      
      sb.append("frm");
      sb.append("_");
      sb.append(fBean.getParentBeanDesc());
      sb.append("_");
      sb.append(getFrmId());
      sb.append("_");
      sb.append(getAttId());
      sb.append("_");
      sb.append(getValueType());
      sb.append("_");
      sb.append(getTagType());

      if(forGrid)
    	  sb.append("_T");
      else
    	  sb.append("_F");

      return sb.toString();
  }
	
	/**
	 * Only the cell built from the label-plus-value paragraph is added to the table. When the
	 * not-print property is set, an empty borderless cell is added in its place.
	 */
	@Override
	public void getHtmlPrint(PdfPTable table) throws BadElementException {
		PdfPCell cell=null;
		Paragraph para=null;
	    String defaultValue=null;

		if(hasProperty(IProperty.PROPERTY_NOT_PRINT)) {
		    cell = new PdfPCell();
			cell.setBorder(PdfPCell.NO_BORDER);
			table.addCell(cell);
		}else{
			cell=new PdfPCell(new Paragraph(this.getLabel(),RTFFormConstants.INPUT_LABEL));
			cell.setBorder(PdfPCell.NO_BORDER);
			cell.setRowspan(rows);
			// The value text is the localized "lblNo" label for the user's label set and language.
			// It is replaced by "lblYes" only for a stored "true" or "on"; the checked-default
			// property is not consulted here.
			defaultValue=com.st.util.labels.LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "lblNo");
		if(!forGrid){
			if(getTagValue()!= null){
				if("true".equals(getTagValue()) || "on".equals(getTagValue()))
					defaultValue=com.st.util.labels.LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "lblYes");
			}
		}else{
			if(getTagValue(index)!= null) {
				if("true".equals(getTagValue(index)) || "on".equals(getTagValue(index)))
					defaultValue=com.st.util.labels.LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "lblYes");
			}
		}
			PdfPCell cell2=new PdfPCell(new Paragraph(defaultValue,RTFFormConstants.INPUT_VALUE));
			cell2.setBorder(PdfPCell.NO_BORDER);
			
			para= new Paragraph();
			para.add(new Chunk(this.getLabel(),RTFFormConstants.INPUT_LABEL));
			para.add(new Chunk("\n"));
			para.add(new Chunk(defaultValue,RTFFormConstants.INPUT_VALUE));
			
			cell=new PdfPCell(para);
			cell.setBorder(PdfPCell.NO_BORDER);
			table.addCell(cell);
		}
	
	}
	
	/**
	 * Follows getHtml but appends suffix to the checkbox id and uses a fixed border class. It
	 * skips the grid header hidden check, and it adds the width style even to hidden fields.
	 */
	@Override
	public String getHtmlPortlet(String suffix){
		StringBuffer sb=null;
		String strVisible="";
		sb=new StringBuffer();
		
		if(this.hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)) {
			strVisible=" style='visibility:hidden' ";
			if(forGrid){
				strVisible=" style='display:none' ";
			}
		}
		if(this.hasProperty(IProperty.PROPERTY_DISPLAY_NONE)){
			strVisible=" style='display:none' ";
		}
		boolean calDef=false;
		if(this.hasProperty(IProperty.PROPERTY_CHECKED))
			calDef=true;			
	
		String color = getPropertyValue(IProperty.PROPERTY_FONT_COLOR, "black");     
    
		String toolTip = StringUtil.escapeHTML(getPropertyValue(IProperty.PROPERTY_TOOLTIP, ""));
		
		if(!forGrid){
			sb.append("<TD "+strVisible+" rowspan='");
			sb.append(rows);
			sb.append("' title='");
			sb.append(this.getDesc());
			sb.append("' style='color:"+color+"'>");
			sb.append(this.getLabel());
			sb.append("</TD>");
		}
		
		sb.append("<TD "+strVisible+" class='bordercheckbox'  rowspan='");
		sb.append(rows);
		sb.append("' colspan='");
		sb.append(cols-1);
		sb.append("' title='");
		sb.append(toolTip);
		// Here the width fragment appends the property object itself rather than its value.
		if(forGrid && getProperty(IProperty.PROPERTY_COL_WIDTH)!= null)
			sb.append("' style='width:"+getProperty(IProperty.PROPERTY_COL_WIDTH) +";");
		else
			if(getProperty(IProperty.PROPERTY_COL_WIDTH)== null)
				sb.append("' style='width:28px;");
		
		sb.append("' >");
		
		boolean isReadOnly=false;		
		if(this.hasProperty(IProperty.PROPERTY_READONLY) || this.isFormReadOnly() || this.isGridReadOnly()|| this.hasProperty(IProperty.PROPERTY_DISABLED))
			isReadOnly=true;
		if(isReadOnly){
			sb.append("<INPUT type='checkbox' disabled ");
		}else{
			sb.append("<INPUT type='checkbox' ");
		}
		
		sb.append(" attid='"+getAttId()+"' ");
		sb.append("id='");		
		sb.append(getInputId()+suffix);
		sb.append("' ");
 		sb.append("name='");
		sb.append("dummy_"+getInputName());
		sb.append("' ");
		
		if(!forGrid){
			if((getTagValue()!= null) && ("true".equals(getTagValue()) || "on".equals(getTagValue()))){
				sb.append(" checked ");
				this.setTagValue(0,"true");
			}else if((getTagValue()== null || getTagValue().length()==0) && calDef){
				sb.append(" checked ");
				this.setTagValue(0,"true");
			}
		}else{
			if((getTagValue(index)!= null) && ("true".equals(getTagValue(index)) || "on".equals(getTagValue(index)))){
				sb.append(" checked ");
				this.setTagValue(index,"true");
			}else if((getTagValue(index)== null || getTagValue(index).length()==0) && calDef){
				sb.append(" checked ");
				this.setTagValue(index,"true");
			}
			if(!"false".equals(this.getTagValue(index)) && !"true".equals(this.getTagValue(index)))
				this.setTagValue(index,"false");
		}
		sb.append(" frmParent='"+getFBean().getParentBeanDesc()+"' ");
		if(forGrid)  {
			sb.append(" grid='true' ");
			sb.append(" rowIdInputName='"+this.getRowIdInputName()+"' ");
		}
		// The onclick handler copies the checked state into nextSibling, which is the hidden input
		// appended directly after ">". Any text inserted between the two tags would change what
		// nextSibling refers to. Read-only boxes get neither the handler nor the portlet script.
		if(!isReadOnly) {
			sb.append(" onclick='this.nextSibling.value=this.checked;' ");
			sb.append(addScriptPortlet(suffix));
		}
		sb.append(">");
		
		sb.append("<INPUT type='hidden' name='");
		sb.append(super.getInputName());
		sb.append("' ");
		// Uses the same value rules as getHtml: "true"/"on" gives "true", other non-empty text
		// gives "false", and empty or null falls back to the checked default.
		String strValue="";
		if(!forGrid){
			if((getTagValue()!= null) && ("true".equals(getTagValue()) || "on".equals(getTagValue())))
				strValue="true";
			else if(getTagValue()!= null && getTagValue().length()!=0)
				strValue="false";
			else if(calDef)
				strValue="true";
			else
				strValue="false";
			sb.append(" value=\"" + strValue + "\" ");
		}else{
			if((getTagValue(index)!= null) && ("true".equals(getTagValue(index)) || "on".equals(getTagValue(index))))
				strValue="true";
			else if(getTagValue(index)!= null && getTagValue(index).length()!=0)
				strValue="false";
			else if(calDef)
				strValue="true";
			else
				strValue="false";
			sb.append(" value=\"" + strValue + "\" ");
		}
		sb.append("> ");
		// The row-id input uses the same index rule as getHtml: the grid row index, or the
		// multiplied index minus one for a paged grid.
		if(forGrid || fBean.populatePagedGrid!=null) {
			if(forGrid)
				sb.append("<input type=hidden name='"+this.getRowIdInputName()+"' value=\""+getRowId(index)+"\">");
			else
			sb.append("<input type=hidden name='"+this.getRowIdInputName()+"' value=\""+this.getRowId(fBean.getMultipliedIndex()-1)+"\">");
		}
		sb.append("</TD>");
		return sb.toString();
	}
}
