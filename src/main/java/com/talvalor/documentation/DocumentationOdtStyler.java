/*
 * Formats table cells and picks fonts for documentation written as an ODF document, through the
 * ODF Toolkit simple API. createCell is the base step: it adds the text as a new paragraph, draws
 * a thin grey border on all four sides and sets the font. The title and content variants call it,
 * then set paragraph alignment and background colour. The static font fields are shared state used
 * by all these calls, and getFontHeading and getFontDetails map a nesting level to one of them.
 */
package com.talvalor.documentation;

import java.util.Collection;

import org.odftoolkit.odfdom.type.Color;
import org.odftoolkit.simple.style.Border;
import org.odftoolkit.simple.style.Font;
import org.odftoolkit.simple.style.StyleTypeDefinitions;
import org.odftoolkit.simple.table.Cell;
import org.odftoolkit.simple.text.Paragraph;

public class DocumentationOdtStyler {

	// Fuentes
	static public Font FONT_NORMAL = new Font("Verdana", StyleTypeDefinitions.FontStyle.REGULAR, 8);
	static public Font FONT_HEADING_1 = new Font("Verdana", StyleTypeDefinitions.FontStyle.REGULAR, 16, Color.BLACK);
	static public Font FONT_HEADING_2 = new Font("Verdana", StyleTypeDefinitions.FontStyle.BOLD, 12, Color.BLACK);
	/**
	 * Unlike its neighbours, this font is given an underline position instead of a colour.
	 */
	static public Font FONT_HEADING_3 = new Font("Verdana", StyleTypeDefinitions.FontStyle.BOLDITALIC, 12, StyleTypeDefinitions.TextLinePosition.UNDER);
	static public Font FONT_HEADING_4 = new Font("Verdana", StyleTypeDefinitions.FontStyle.BOLD, 12, Color.BLACK);
	static public Font FONT_DETAILS_1 = new Font("Arial", StyleTypeDefinitions.FontStyle.BOLD, 14, Color.BLACK);
	static public Font FONT_DETAILS_2 = new Font("Arial", StyleTypeDefinitions.FontStyle.BOLD, 10, Color.BLACK);
	static public Font FONT_DETAILS_3 = new Font("Arial", StyleTypeDefinitions.FontStyle.BOLD, 8, Color.BLACK);
	static public Font FONT_HEADER = new Font("Verdana", StyleTypeDefinitions.FontStyle.REGULAR, 10, new Color(200, 200, 200));
	static public Font FONT_FOOTER = new Font("Verdana", StyleTypeDefinitions.FontStyle.REGULAR, 9, new Color(200, 200, 200));
	static public Font FONT_LIST_HEADER = new Font("Verdana", StyleTypeDefinitions.FontStyle.BOLD, 8, Color.BLACK);
	static public Font FONT_LIST_CONTENT = new Font("Verdana", StyleTypeDefinitions.FontStyle.REGULAR, 8, Color.BLACK);
	static public Font FONT_DETAIL_HEADER = new Font("Arial", StyleTypeDefinitions.FontStyle.REGULAR, 10, Color.BLACK);
	static public Font FONT_DETAIL_CONTENT = new Font("Verdana", StyleTypeDefinitions.FontStyle.REGULAR, 9, Color.BLACK);
	static public Font FONT_TOC = new Font("Verdana", StyleTypeDefinitions.FontStyle.REGULAR, 8);
	
	public static void createCell(String text, Font font, Cell cell){
		Paragraph paragraph = cell.addParagraph(text);
		// A new 0.01 cm border in #9e9e9e is created on each call. It is applied twice because
		// LEFT_RIGHT and TOP_BOTTOM each cover only two sides.
		Border border = new Border(new Color("#9e9e9e"), 0.01, StyleTypeDefinitions.SupportedLinearMeasure.CM);
		cell.setBorders(StyleTypeDefinitions.CellBordersType.LEFT_RIGHT, border);
		cell.setBorders(StyleTypeDefinitions.CellBordersType.TOP_BOTTOM, border);
		paragraph.setFont(font);
	}
	
	
	public static void createTitleCell(String text, Cell cell){
		createCell(text, FONT_LIST_HEADER, cell);
		// Index 0 is the paragraph createCell just added only if the cell was empty beforehand;
		// otherwise the centring goes to the cell's first existing paragraph.
		cell.getParagraphByIndex(0, false).setHorizontalAlignment(StyleTypeDefinitions.HorizontalAlignmentType.CENTER);
		cell.setVerticalAlignment(StyleTypeDefinitions.VerticalAlignmentType.MIDDLE);
		cell.setCellBackgroundColor(new Color("#bdbdbd"));
	}
	
	/**
	 * Crea las celas de título de los detalles
	 * @param text texto del título
	 * @param cell celda
	 */
	public static void createDetailTitleCell(String text, Cell cell){
		createCell(text, FONT_LIST_HEADER, cell);
		cell.getParagraphByIndex(0, false).setHorizontalAlignment(StyleTypeDefinitions.HorizontalAlignmentType.LEFT);
		cell.setCellBackgroundColor(new Color(217, 217, 217));

		// Sets the cell's own horizontal alignment as well as the paragraph's alignment set above.
		cell.setHorizontalAlignment(StyleTypeDefinitions.HorizontalAlignmentType.LEFT);
	}
	
	/**
	 * Crea la celas de título de los detalles centrado
	 * @param text texto del título
	 * @param cell celda
	 */
	public static void createDetailCenterTitleCell(String text, Cell cell){
		createCell(text, FONT_LIST_HEADER, cell);
		cell.getParagraphByIndex(0, false).setHorizontalAlignment(StyleTypeDefinitions.HorizontalAlignmentType.CENTER);
		cell.setCellBackgroundColor(new Color(217, 217, 217));
		cell.setHorizontalAlignment(StyleTypeDefinitions.HorizontalAlignmentType.LEFT);
	}
	
	public static void createContentCell(String text, Cell cell){
		createCell(text, FONT_LIST_CONTENT, cell);
		cell.getParagraphByIndex(0, false).setHorizontalAlignment(StyleTypeDefinitions.HorizontalAlignmentType.LEFT);
		cell.setCellBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Each non-null, non-empty string becomes its own paragraph in FONT_LIST_CONTENT, and null or
	 * empty entries are skipped. A null collection leaves the cell's text unchanged. Unlike the
	 * single-text overload, this sets no borders and no alignment.
	 */
	public static void createContentCell(Collection<String> texts, Cell cell){
		if(texts!=null){
			Paragraph paragraph = null;
			for (String string : texts) {
				if(string!=null && string.length()>0){
					paragraph = cell.addParagraph(string);
					paragraph.setFont(FONT_LIST_CONTENT);
				}
			}
		}
		// Runs even when texts is null, so the cell still gets a white background.
		cell.setCellBackgroundColor(Color.WHITE);
	}
	
	public static void createDetailContentCell(String text, Cell cell){
		createCell(text, FONT_DETAIL_CONTENT, cell);
		cell.getParagraphByIndex(0, false).setHorizontalAlignment(StyleTypeDefinitions.HorizontalAlignmentType.LEFT);
		cell.setCellBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Level 0 gives the 16 pt heading, 1 the bold 12 pt one, and 2 the bold-italic underlined one.
	 * Any other value falls through to FONT_HEADING_4, including negatives such as -1 and deeper
	 * levels such as 5.
	 */
	public static Font getFontHeading(int level){
		if(level==0)
			return FONT_HEADING_1;
		else if(level==1)
			return FONT_HEADING_2;
		else if(level==2)
			return FONT_HEADING_3;
		else
			return FONT_HEADING_4;
	}
	
	/**
	 * Level 0 gives the 14 pt font and 1 the 10 pt font. Any other value, such as 3 or -1, gives
	 * the 8 pt FONT_DETAILS_3.
	 */
	public static Font getFontDetails(int level){
		if(level==0)
			return FONT_DETAILS_1;
		else if(level==1)
			return FONT_DETAILS_2;
		else
			return FONT_DETAILS_3;
	}
}
