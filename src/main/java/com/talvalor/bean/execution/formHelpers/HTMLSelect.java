/*
 * Renders a drop-down form field as HTML table cells, as a portlet variant and as an iText PDF
 * cell. Each rendering first fills the option list, through populate() or, when an entity property
 * exists, populateEntity(). It then reads the options from getMultipleValues() and marks the
 * option whose value equals the stored tag value; in grid mode that value is read at the current
 * row index. Outside grids a label cell comes before the value cell. Inside grids the label cell
 * is skipped and grid attributes plus a hidden row-id input are added. The populateGrid flag hides
 * the select and shows a read-only text box that mirrors the selected text.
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

public class HTMLSelect extends HTMLTag {


	private static final long serialVersionUID = 1302369416943357861L;

	/**
	 * One row and two columns, so every value cell gets colspan cols-1 = 1 and the label takes the
	 * other column.
	 */
	public HTMLSelect(){
		rows = 1;
		cols = 2;
		tagType = 2;
	}

	/**
	 * Returns the label cell (outside grids) plus either an editable SELECT cell or a read-only
	 * cell holding the stored value and its option text.
	 */
	@Override
	public String getHtml(){
		// Must run before getMultipleValues() further down, which reads the options it loads.
		if(!hasProperty(IProperty.PROPERTY_ENTITY)){
			populate();
		} else {
			populateEntity(getProperty(IProperty.PROPERTY_ENTITY).getValue());
		}

		String fontColor = "black";
		FrmFldPropertyVo fPFontColor = getProperty(IProperty.PROPERTY_FONT_COLOR);
		if(fPFontColor != null){
			fontColor = fPFontColor.getFrmFldPrpStrValue();
		}

		String textColor = "black";
		FrmFldPropertyVo fPTextColor = getProperty(IProperty.PROPERTY_VALUE_COLOR);
		if(fPTextColor != null){
			textColor = fPTextColor.getFrmFldPrpStrValue();
		}

		String showHideValue = " style='color:"+textColor+"' ";
		String showHide = " style='color:"+fontColor+"' ";
		// Only appended inside grids, on the SELECT or SPAN; it becomes display:none when the
		// field is hidden, so a grid column collapses instead of leaving blank space.
		String css  = "style='display:'"; 
		if(hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)){
			if(!forGrid){
				showHideValue = " style='visibility:hidden;color:"+textColor+"' ";
				showHide = " style='visibility:hidden;color:"+fontColor+"' ";
			} else {
				showHideValue = " style='color:"+textColor+"' ";
				showHide = " style='color:"+fontColor+"' ";
				css = "style='display:none'";
				// A hidden property found for the header range startIndex..endIndex also collapses
				// the value cell itself.
				if(getPropertyForHeader(startIndex,endIndex, IProperty.PROPERTY_VISIBILITY_HIDDEN) != null){
					showHideValue = " style='display: none; color: "+textColor+"' ";
				}
			}
		}
		// Runs after the visibility block, so display:none overrides visibility:hidden when both
		// properties are set.
		if(hasProperty(IProperty.PROPERTY_DISPLAY_NONE)){
			showHideValue = " style='display:none;color:"+textColor+"' ";
			showHide = " style='display:none;color:"+fontColor+"' ";
		}		

		String desc = "";
		FrmFldPropertyVo fPDesc = getProperty(IProperty.PROPERTY_TOOLTIP);
		if(fPDesc != null)
			desc = fPDesc.getFrmFldPrpStrValue();

		StringBuffer sb = new StringBuffer();

		if(!forGrid){
			sb.append("<TD "+showHide+" rowspan='"+rows+"' title='");
			sb.append(getDesc());
			sb.append("'>");
			sb.append(getLabel());
			sb.append("</TD>");
		}

		// The editable SELECT is built only when neither the form nor the grid is read-only and
		// the field is not marked to show its input as text; otherwise the read-only branch is
		// used.
		if(!formReadOnly && !gridReadOnly && !hasProperty(IProperty.PROPERTY_INPUT_AS_TEXT)){
			sb.append("<TD "+showHideValue+" rowspan='"+rows+"'  colspan='"+(cols-1)+"' title='"+desc);
			if(forGrid && getProperty(IProperty.PROPERTY_COL_WIDTH)!=null){
				sb.append("' style='width:"+getProperty(IProperty.PROPERTY_COL_WIDTH).getValue()+"'>");
			}else{
				sb.append("' style='width:150px'>");

			}
			sb.append("<SELECT name='");
			sb.append(getInputName());
			sb.append("' ");
			sb.append("id='");
			sb.append(getInputId());
			sb.append("' ");
			sb.append(" attid='"+getAttId()+"' ");
			// With populateGrid the SELECT stays in the page for submission but is hidden; the
			// text box appended after </SELECT> shows the chosen text instead.
			if(isPopulateGrid()) {
				sb.append("  style='display:none' ");
			}
			if(forGrid){
				sb.append(" req_desc='" + getLabel() + "' ");
				sb.append(css);
			}
			sb.append(addScript());

			if(hasProperty(IProperty.PROPERTY_READONLY)){
				sb.append(" readonly='true' class='txtReadOnly' ");
			}
			sb.append(" parentFormId='"+getFrmId() + "' ");
			sb.append(" frmParent='" + getFBean().getParentBeanDesc() + "' ");

			// A hidden field is never flagged as required, so it does not block submission.
			if (hasProperty(IProperty.PROPERTY_REQUIRED) && !hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN) && !hasProperty(IProperty.PROPERTY_DISPLAY_NONE)) {
				sb.append(" p_required='true' formName='" + getFBean().getFormDef().getFrmTitle() + "' ");
			}

			if(hasProperty(IProperty.PROPERTY_DISABLED))
				sb.append(" disabled ");

			FrmFldPropertyVo fPWidth = getProperty(IProperty.PROPERTY_SIZE);
			if(fPWidth != null)
				sb.append(" style='width:"+fPWidth.getValue()+"px' ");

			if(forGrid){
				sb.append(" grid='true' colLabel='"+ getLabelForGrid() + "' "); //Utilizada para operar con la tabla
				sb.append(" rowIdInputName='"+ getRowIdInputName() + "' ");
			}
			if(isPopulateGrid()) {
				sb.append(" onchange='doCopySelectPopGrid(this)' ");
			}
			sb.append(" style='color:"+textColor+"'>");

			Collection<CmbDataVo> cmbDataColl = getMultipleValues();

			String forcedValue = "";
			String textAux = "";
			// The stored value decides which option is selected; grid rows read their own value at
			// index.
			if(!forGrid)
				forcedValue = getTagValue();
			else
				forcedValue = getTagValue(index);

			// A null or empty option list still yields one empty OPTION, so the select submits an
			// empty string rather than nothing.
			if(cmbDataColl !=null && cmbDataColl.size() > 0){
				CmbDataVo vo = null;
				for(Iterator<CmbDataVo> it = cmbDataColl.iterator(); it.hasNext();){
					vo = it.next();
					sb.append("<OPTION ");
					sb.append("value=\"");
					sb.append(StringUtil.escapeHTML(vo.getValue()));
					sb.append("\"");

					// Matching is exact string equality, so options with a null value are never
					// selected. If several options share the stored value, each gets "selected"
					// and textAux keeps the text of the last one.
					if(vo.getValue()!=null && vo.getValue().equals(forcedValue)) {
						sb.append(" selected ");
						textAux = vo.getText();
					}
					sb.append(">");
					sb.append(StringUtil.escapeHTML(vo.getText()));
					sb.append("</OPTION>");
				}
			}else{
				sb.append("<OPTION value=\"\"></OPTION>");
			}
			sb.append("</SELECT>");
			if(isPopulateGrid()) {
				// textAux stays empty when no option matched, so the mirror box is blank.
				sb.append("<input type=text id=xxxx readonly class='txtReadOnly' value=\"" + StringUtil.escapeHTML(textAux) + "\" ");
				if(fPWidth != null) 
					sb.append(" style='width:"+fPWidth.getValue()+"px' ");
				sb.append(">");
			}

			// The row id lets the server tie the posted value to its row. In a grid it comes from
			// index; in a paged grid outside a grid it comes from getMultipliedIndex() - 1, e.g.
			// multiplied index 3 reads row id 2.
			if(forGrid || fBean.populatePagedGrid != null){
				if(forGrid )
					sb.append("<input type=hidden name='"+ getRowIdInputName()+"' value=\"" + getRowId(index) + "\">");
				else
					sb.append("<input type=hidden name='"+ getRowIdInputName()+"' value=\"" + getRowId(fBean.getMultipliedIndex() - 1) + "\">");
			}
			sb.append("</TD>");

		}else{
			// READONLY
			String bordes = "";
			// Border classes apply only to visible fields, and the suffix comes from the value
			// type. The required class replaces the plain one rather than being added to it.
			if(!hasProperty(IProperty.PROPERTY_DISPLAY_NONE) && !hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN)){
				bordes += " clsBorderSelect" + getValueType();
				if(hasProperty(IProperty.PROPERTY_REQUIRED)) {
					bordes = " clsBorderSelectReq" + getValueType();
				}
			}

			sb.append("<TD "+showHideValue+" class='readOnly"+ bordes+"' rowspan='"+rows+"'  colspan='"+(cols-1)+"' title='"+desc+"'");
			sb.append(" name='");
			sb.append(getInputName());
			sb.append("' ");
			sb.append("id='");
			sb.append(getInputId());
			sb.append("' style='color:"+textColor);
			if(forGrid && getProperty(IProperty.PROPERTY_COL_WIDTH)!=null){
				sb.append(";width:"+getProperty(IProperty.PROPERTY_COL_WIDTH).getValue()+"'");
			}else{
				sb.append(";width:150px'");
			}
			sb.append(" value=\"");
			if(!forGrid)
				sb.append(StringUtil.escapeHTML(getTagValue()));
			else
				sb.append(StringUtil.escapeHTML(getTagValue(index)));
			sb.append("\">");

			Collection<CmbDataVo> cmbDataColl = getMultipleValues();

			String forcedValue = "";
			String textAux = "";
			if(!forGrid)
				forcedValue = getTagValue();
			else
				forcedValue = getTagValue(index);
			// Read-only still submits the stored value. Outside grids the input is hidden; in
			// grids it is a text input kept out of view with display:none.
			sb.append("<input type="+(forGrid?"text":"hidden")+" value=\""+ StringUtil.escapeHTML(forcedValue) +"\" name='");
			sb.append(getInputName());
			sb.append("' ");
			sb.append("id='");
			sb.append(getInputId());
			sb.append("' ");

			if(forGrid)
				sb.append("style='display:none;' ");
			sb.append(">");

			if(forGrid || fBean.populatePagedGrid != null){
				if(forGrid )
					sb.append("<input type=hidden name='"+ getRowIdInputName()+"' value=\"" + getRowId(index) + "\">");
				else
					sb.append("<input type=hidden name='"+ getRowIdInputName()+"' value=\"" + getRowId(fBean.getMultipliedIndex() - 1) + "\">");
			}

			sb.append("<SPAN ");
			if(forGrid) {
				sb.append(" req_desc='" + getLabel() + "' ");
				sb.append(" grid='true' ");
				sb.append(css);
			}			
			sb.append(">");
			// Shows the text of the first option whose value equals the stored value; the break
			// stops after that match.
			if(cmbDataColl !=null && cmbDataColl.size() > 0){
				CmbDataVo vo = null;
				for(Iterator<CmbDataVo> it = cmbDataColl.iterator(); it.hasNext();){
					vo = it.next();
					if(vo.getValue()!=null && vo.getValue().equals(forcedValue)) {
						sb.append(StringUtil.escapeHTML(vo.getText()));
						break;
					}

				}
			}
			sb.append("</SPAN>");
			sb.append("</TD>");
		}

		return sb.toString();
	}

	/**
	 * Adds one PDF cell to tableValue, showing the label and the text of the selected option.
	 */
	@Override
	public void getHtmlPrint(PdfPTable tableValue)throws BadElementException {
		// A non-printing field still adds an empty borderless cell spanning rows, so the other
		// cells keep their positions in the table.
		if(hasProperty(IProperty.PROPERTY_NOT_PRINT)){
			PdfPCell empty = new PdfPCell();
			empty.setRowspan(rows);
			empty.setBorder(0);
			tableValue.addCell(empty);
		}else{
			if(!hasProperty(IProperty.PROPERTY_ENTITY)){
				populate();
			} else {
				populateEntity(getProperty(IProperty.PROPERTY_ENTITY).getValue());
			}

			// LABEL
			PdfPCell labelCell = new PdfPCell(new Paragraph(getLabel(), RTFFormConstants.INPUT_LABEL));
			labelCell.setBorder(0);
			labelCell .setRowspan(rows);

			String textToShow = "";
			Collection<CmbDataVo> cmbDataColl = getMultipleValues();

			String forcedValue = "";
			String textAux = "";
			if(!forGrid)
				forcedValue = getTagValue();
			else
				forcedValue = getTagValue(index);

			// No break here, so when several options share the stored value the last one's text is
			// printed. A null list or no match prints an empty value.
			if(cmbDataColl != null){
				CmbDataVo vo = null;
				for(Iterator<CmbDataVo> it = cmbDataColl.iterator(); it.hasNext();){
					vo = it.next();

					if(vo.getValue() != null && vo.getValue().equals(forcedValue)) {
						textToShow = vo.getText();
					}

				}
			}
			// INPUT Value
			PdfPCell valueCell = new PdfPCell(new Paragraph(textToShow, RTFFormConstants.INPUT_VALUE));
			valueCell.setRowspan(rows);
			valueCell.setColspan(cols-1);
			valueCell.setBorder(0);

			// Label and value share one borderless cell, with the label on the first line and the
			// value on the second.
			Paragraph paragraph = new Paragraph();
			paragraph.add(new Chunk(getLabel(), RTFFormConstants.INPUT_LABEL));
			paragraph.add(new Chunk("\n"));
			paragraph.add(new Chunk(textToShow, RTFFormConstants.INPUT_VALUE));
			PdfPCell cellParagraph = new PdfPCell(paragraph);
			cellParagraph.setBorder(0);


			tableValue.addCell(cellParagraph);
		}
	}

	/**
	 * Read by the renderers to hide the SELECT and add the mirror text box; false unless set.
	 */
	public boolean isPopulateGrid() {
		return populateGrid;
	}

	public void setPopulateGrid(boolean populateGrid) {
		this.populateGrid = populateGrid;
	}
	private boolean populateGrid=false;

	/**
	 * Same layout as getHtml, but button is appended to the id and attid. The same field can then
	 * be drawn once per button without clashing ids.
	 */
	@Override
	public String getHtmlPortlet(String button){
		if(!hasProperty(IProperty.PROPERTY_ENTITY)){
			populate();
		} else {
			populateEntity(getProperty(IProperty.PROPERTY_ENTITY).getValue());
		}
		String showHide = "";
		if(hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN))  {
			if(!forGrid){
				showHide = " style='visibility:hidden' ";
			} else {
				showHide = " style='display:none' ";
			}
		}

		if(hasProperty(IProperty.PROPERTY_DISPLAY_NONE)) {
			showHide = " style='display:none' ";
		}
		// Each value falls back to the given default when the property is missing; width and
		// lineWidth stay null so the fixed widths apply.
		String fontColor =  getPropertyValue(IProperty.PROPERTY_FONT_COLOR,"black");
		String textColor =getPropertyValue(IProperty.PROPERTY_VALUE_COLOR,"black");
		String title = getPropertyValue(IProperty.PROPERTY_TOOLTIP,"");
		String width = getPropertyValue(IProperty.PROPERTY_COL_WIDTH,null);
		String lineWidth = getPropertyValue(IProperty.PROPERTY_SIZE,null);
		

		StringBuffer sb = new StringBuffer();

		if(!forGrid){
			sb.append("<TD "+showHide+" rowspan='"+rows+"' title='");
			sb.append(getDesc()+"' style='color:"+fontColor);
			sb.append("'>");
			sb.append(getLabel());
			sb.append("</TD>");
		}

		// Here the read-only choice depends on PROPERTY_READONLY instead of the input-as-text
		// property. The readonly attribute check inside this branch therefore never appends.
		if(!formReadOnly && !gridReadOnly && !hasProperty(IProperty.PROPERTY_READONLY)){
			sb.append("<TD "+showHide+" rowspan='"+rows+"'  colspan='"+(cols-1)+"' title='"+title);
			if(forGrid && width!=null){
				sb.append("' style='width:"+width+"'>");
			}else{
				sb.append("' style='width:150px'>");
			}
			
			sb.append("<SELECT name='");
			sb.append(getInputName());
			sb.append("' ");
			sb.append("id='");
			sb.append(getInputId()+button);
			sb.append("' ");
			sb.append(" attid='"+getAttId()+button+"' ");
			sb.append(" req_desc='" + getLabel() + "' ");
		    sb.append(		addScriptPortlet(button));

			if(hasProperty(IProperty.PROPERTY_READONLY)){
				sb.append(" readonly class='readonly' ");
			}
			sb.append(" parentFormId='"+getFrmId() + "' ");
			sb.append(" frmParent='" + getFBean().getParentBeanDesc()+ "' ");

			boolean required =false;
			if(hasProperty(IProperty.PROPERTY_REQUIRED) && !hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN) && !hasProperty(IProperty.PROPERTY_DISPLAY_NONE) ){
				required =true;
				sb.append(" p_required='true' formName='"+getFBean().getFormDef().getFrmTitle()+"' ");
			}


			if(hasProperty(IProperty.PROPERTY_DISABLED)){
				sb.append(" disabled ");
			}


			if(lineWidth != null)
				sb.append(" style='width:"+lineWidth+"px' ");

			if(forGrid){
				sb.append(" grid='true' colLabel='"+ getLabelForGrid() + "' "); //Utilizada para operar con la tabla
				sb.append(" rowIdInputName='"+ getRowIdInputName() + "' ");
			}

			sb.append(" style='color:"+textColor+"'>");

			Collection<CmbDataVo> cmbDataColl = getMultipleValues();

			String forcedValue = "";
			if(!forGrid)
				forcedValue = getTagValue();
			else
				forcedValue = getTagValue(index);

			if(cmbDataColl !=null && cmbDataColl.size() > 0){
				CmbDataVo vo = null;
				for(Iterator<CmbDataVo> it = cmbDataColl.iterator(); it.hasNext();){
					vo = it.next();
					sb.append("<OPTION ");
					sb.append("value=\"");
					sb.append(StringUtil.escapeHTML(vo.getValue()));
					sb.append("\"");

					if(vo.getValue()!=null && vo.getValue().equals(forcedValue)) {
						sb.append(" selected ");
					}
					sb.append(">");
					sb.append(StringUtil.escapeHTML(vo.getText()));
					sb.append("</OPTION>");
				}
			}else{
				sb.append("<OPTION value=\"\"></OPTION>");
			}
			sb.append("</SELECT>");
		
			// The asterisk shows only when the field is both required and visible, the same
			// condition that set p_required.
			if(required){
				sb.append("<span class=\"required\">*</span>");
			}

			if(forGrid || fBean.populatePagedGrid != null){
				if(forGrid )
					sb.append("<input type=hidden name='"+ getRowIdInputName()+"' value=\"" + getRowId(index) + "\">");
				else
					sb.append("<input type=hidden name='"+ getRowIdInputName()+"' value=\"" + getRowId(fBean.getMultipliedIndex() - 1) + "\">");
			}
			
			sb.append("</TD>");

		}else{
			// READONLY

			sb.append("<TD "+showHide+" class='readonly  borderselect' rowspan='"+rows+"'  colspan='"+(cols-1)+"' title='"+title+"'");
			sb.append(" name='");
			sb.append(getInputName());
			sb.append("' ");
			sb.append("id='");
			sb.append(getInputId()+button);
			sb.append("' style='color:"+textColor);
			if(forGrid && width!=null){
				sb.append(";width:"+width+"'");
			}else{
				sb.append(";width:150px'");
			}
			sb.append(" value=\"");
			if(!forGrid)
				sb.append(StringUtil.escapeHTML(getTagValue()));
			else
				sb.append(StringUtil.escapeHTML(getTagValue(index)));
			sb.append("\">");

			Collection<CmbDataVo> cmbDataColl = getMultipleValues();

			String forcedValue = "";
			if(!forGrid)
				forcedValue = getTagValue();
			else
				forcedValue = getTagValue(index);
			sb.append("<input type="+(forGrid?"text":"hidden")+" value=\""+ StringUtil.escapeHTML(forcedValue) +"\" name='");
			sb.append(getInputName());
			sb.append("' ");
			sb.append("id='");
			sb.append(getInputId()+button);
			sb.append("' ");

			if(forGrid)
				sb.append("style='display:none;' ");
			sb.append(">");

			if(forGrid || fBean.populatePagedGrid != null){
				if(forGrid )
					sb.append("<input type=hidden name='"+ getRowIdInputName()+"' value=\"" + getRowId(index) + "\">");
				else
					sb.append("<input type=hidden name='"+ getRowIdInputName()+"' value=\"" + getRowId(fBean.getMultipliedIndex() - 1) + "\">");
			}

		
			// Without a break, every option matching the stored value appends its text, so
			// duplicate values print their texts back to back.
			if(cmbDataColl !=null && cmbDataColl.size() > 0){
				CmbDataVo vo = null;
				for(Iterator<CmbDataVo> it = cmbDataColl.iterator(); it.hasNext();){
					vo = it.next();
					if(vo.getValue()!=null && vo.getValue().equals(forcedValue)) {
						sb.append(StringUtil.escapeHTML(vo.getText()));
					}

				}
			}
			sb.append("</TD>");
		}

		return sb.toString();
	}

}
