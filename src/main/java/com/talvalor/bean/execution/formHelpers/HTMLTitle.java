/*
 * Renders a form title or sub-heading field, whose text comes from the value property rather than
 * from submitted data. getHtml builds a cell spanning four columns with a styled DIV, and
 * getHtmlPortlet returns the same markup. getHtmlPrint adds a PDF title cell spanning eight
 * columns with a bottom border. The name and id are overridden with "frm_tit…" and "tit…" patterns
 * built from the form and field ids.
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

public class HTMLTitle extends HTMLTag {

	private static final long serialVersionUID = 1453289891893228403L;
	
	/**
	 * Eight columns, so printed titles span the full width; tagType 8 is also the last part of the
	 * input name.
	 */
	public HTMLTitle(){
		rows=1;
		cols=8;
		tagType = 8;
	}

	@Override
	public String getInputName(){
		StringBuffer sb = new StringBuffer();
		sb.append("frm");
		sb.append("_");
		sb.append("tit");
		sb.append("_");
		sb.append(fBean.getParentBeanDesc());
		sb.append("_");
		sb.append(getFrmId());
		sb.append("_");
		sb.append(getFldId());
		sb.append("_");
		sb.append(getTagType());
		
		if(forGrid)
			sb.append("_T");
		else
			sb.append("_F");
		
		return sb.toString();
	}
	@Override
	public String getInputId(){
		
		
		// Built from the form name with spaces turned into underscores by StringUtil.replace, e.g.
		// form name "Main Form" and field 12 give tit_Main_Form_12.
		StringBuffer sb = new StringBuffer();
		sb.append("tit");
		sb.append("_");
		sb.append(StringUtil.replace(frmName, " ", "_"));
		sb.append("_");
		sb.append(getFldId());
		
		return sb.toString();
	}
	
	@Override
	public String getHtml(){
		String value = "";
		FrmFldPropertyVo fPValue = getProperty(IProperty.PROPERTY_VALUE);
		if(fPValue != null)
			value = fPValue.getValue();
		
		String fontColor = "black";
		FrmFldPropertyVo fPFontColor = getProperty(IProperty.PROPERTY_FONT_COLOR);
		if(fPFontColor != null){
			fontColor = fPFontColor.getFrmFldPrpStrValue();
		}
		String desc = "";
		FrmFldPropertyVo fPDesc = getProperty(IProperty.PROPERTY_TOOLTIP);
		if(fPDesc != null)
			desc = fPDesc.getFrmFldPrpStrValue();
		
		
		String showHide = "";
		if(hasProperty(IProperty.PROPERTY_VISIBILITY_HIDDEN))
			showHide = " style='visibility:hidden;' ";
		// Checked after visibility, so display:none wins when both properties exist.
		if(hasProperty(IProperty.PROPERTY_DISPLAY_NONE))
			showHide = " style='display:none;' ";
		
		StringBuffer sb = new StringBuffer();
		// The tooltip goes through escapeTagValue before it is put in the title attribute.
		sb.append("<TD colspan='4' title='"+escapeTagValue(desc)+"' "+showHide+">");
		sb.append("<DIV  style='color:");
		sb.append(fontColor);
		sb.append("' class='subTit' ");
		sb.append("id='");
		sb.append(getInputId());
		sb.append("' name='");
		sb.append(getInputName());
		sb.append("' frmParent='" + getFBean().getParentBeanDesc() + "' >");
		sb.append(value);
		sb.append("</DIV>");
		sb.append("</TD>");
		
		return sb.toString();
	}
	@Override
	protected String escapeTagValue(String value) {
		return StringUtil.escapeHTML(value);
	}

	@Override
	public void getHtmlPrint(PdfPTable tableValue) throws BadElementException {

		// A non-printing title still fills all eight columns with an empty borderless cell,
		// keeping the row layout.
		if(hasProperty(IProperty.PROPERTY_NOT_PRINT)){
			PdfPCell empty = new PdfPCell();
			empty.setBorder(0);
			empty.setColspan(8);
			tableValue.addCell(empty);
		}else{

			String value = "";
			FrmFldPropertyVo fPValue = getProperty(IProperty.PROPERTY_VALUE);
			if(fPValue != null)
				value = fPValue.getValue();

			PdfPCell title = new PdfPCell(new Paragraph(value,RTFFormConstants.FORM_TITLE));
			title.setColspan(8);
			title.setBorder(Rectangle.BOTTOM);
			tableValue.addCell(title);
			
		}
		
	}

	@Override
	public String getHtmlPortlet(String button){
		return getHtml();
	}

}
