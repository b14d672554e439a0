/*
 * Builds four shared iText fonts (input label, input value, form title and document header) from
 * the RTFPrint message bundle when the class is first loaded. It also exposes three raw strings
 * for the form-title background. Each font combines a family name, a decimal size, a style and an
 * RGB colour whose three components are read as hexadecimal. The style is bold only when the
 * bundle value is exactly "BOLD", and normal for anything else. Static fields initialise in
 * declaration order, so the bundle and the private strings must stay above the Font constants that
 * read them.
 */
package com.talvalor.bean.execution.formHelpers;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.st.util.i18n.I18N;

public class RTFFormConstants {
	/**
	 * Must stay the first static field, because every initializer below calls getString on it.
	 */
	private static I18N i18n = new I18N("com.talvalor.bean.execution.formHelpers.RTFPrint");

	private static String inputLabelFont = i18n.getString("inputLabel.Font");
	private static String inputLabelFontSize = i18n.getString("inputLabel.FontSize");
	private static String inputLabelFontType = i18n.getString("inputLabel.FontType");
	private static String inputLabelFontColorR = i18n.getString("inputLabel.FontColorR");
	private static String inputLabelFontColorG = i18n.getString("inputLabel.FontColorG");
	private static String inputLabelFontColorB = i18n.getString("inputLabel.FontColorB");

	private static String inputValueFont = i18n.getString("inputValue.Font");
	private static String inputValueFontSize = i18n.getString("inputValue.FontSize");
	private static String inputValueFontType = i18n.getString("inputValue.FontType");
	private static String inputValueFontColorR = i18n.getString("inputValue.FontColorR");
	private static String inputValueFontColorG = i18n.getString("inputValue.FontColorG");
	private static String inputValueFontColorB = i18n.getString("inputValue.FontColorB");

	private static String formTitleFont = i18n.getString("formTitle.Font");
	private static String formTitleFontSize = i18n.getString("formTitle.FontSize");
	private static String formTitleFontType = i18n.getString("formTitle.FontType");
	private static String formTitleFontColorR = i18n.getString("formTitle.FontColorR");
	private static String formTitleFontColorG = i18n.getString("formTitle.FontColorG");
	private static String formTitleFontColorB = i18n.getString("formTitle.FontColorB");
	
	/**
	 * Kept as unparsed strings; any conversion to a colour is left to the code that reads them.
	 */
	public static String FORM_TITLE_BGCOLORR = i18n.getString("formTitle.BGColorR");
	public static String FORM_TITLE_BGCOLORG = i18n.getString("formTitle.BGColorG");
	public static String FORM_TITLE_BGCOLORB = i18n.getString("formTitle.BGColorB");
	
	private static String docHeaderFont = i18n.getString("docHeader.Font");
	private static String docHeaderFontSize = i18n.getString("docHeader.FontSize");
	private static String docHeaderFontType = i18n.getString("docHeader.FontType");
	private static String docHeaderFontColorR = i18n.getString("docHeader.FontColorR");
	private static String docHeaderFontColorG = i18n.getString("docHeader.FontColorG");
	private static String docHeaderFontColorB = i18n.getString("docHeader.FontColorB");
	
	

	/**
	 * Colour components parse with radix 16, so "FF" gives 255 and "1A" gives 26, while a size
	 * such as "10.5" parses to 10.5f. A value that does not parse throws NumberFormatException
	 * during class initialisation, and the class then fails to load for every caller.
	 */
	public static final Font INPUT_LABEL = FontFactory.getFont(inputLabelFont, Float.parseFloat(inputLabelFontSize), 
			"BOLD".equals(inputLabelFontType)?Font.BOLD:Font.NORMAL, 
			new BaseColor(Integer.parseInt(inputLabelFontColorR, 16), Integer.parseInt(inputLabelFontColorG, 16), Integer.parseInt(inputLabelFontColorB, 16)));
	
	
	public static final Font INPUT_VALUE = FontFactory.getFont(inputValueFont, Float.parseFloat(inputValueFontSize),
			"BOLD".equals(inputValueFontType)?Font.BOLD:Font.NORMAL,
			new BaseColor(Integer.parseInt(inputValueFontColorR, 16), Integer.parseInt(inputValueFontColorG, 16), Integer.parseInt(inputValueFontColorB, 16)));
	
	
	public static final Font FORM_TITLE = FontFactory.getFont(formTitleFont, Float.parseFloat(formTitleFontSize),
			"BOLD".equals(formTitleFontType)?Font.BOLD:Font.NORMAL,
			new BaseColor(Integer.parseInt(formTitleFontColorR, 16), Integer.parseInt(formTitleFontColorG, 16), Integer.parseInt(formTitleFontColorB, 16)));
	
	public static final Font DOC_HEADER = FontFactory.getFont(docHeaderFont, Float.parseFloat(docHeaderFontSize),
			"BOLD".equals(docHeaderFontType)?Font.BOLD:Font.NORMAL,
			new BaseColor(Integer.parseInt(docHeaderFontColorR, 16), Integer.parseInt(docHeaderFontColorG, 16), Integer.parseInt(docHeaderFontColorB, 16)));
}
