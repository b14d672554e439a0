/*
 * Builds Word document content through Apache POI: it formats text runs from named font presets,
 * fills table cells with styled text, shades header cells, tightens paragraph spacing and
 * registers paragraph styles. Most cell helpers go through createCell, which replaces the cell's
 * first paragraph with a new one, adds a run styled by createRun and then zeroes its spacing. The
 * caller-specific helper then aligns that paragraph and may shade the cell. The font constants are
 * the keys that createRun compares against, and the class holds no other state.
 */
package com.talvalor.documentation;

import java.math.BigInteger;
import java.util.Collection;

import javax.xml.bind.annotation.adapters.HexBinaryAdapter;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.TextAlignment;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFStyles;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTColor;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTDecimalNumber;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTFonts;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHpsMeasure;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTOnOff;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTRPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSpacing;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTString;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STLineSpacingRule;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STStyleType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth;

public class DocumentationDocxStyler {

	/**
	 * Preset keys matched by equals in createRun; they are not final, so reassigning one changes
	 * which text selects that preset.
	 */
	public static String FONT_NORMAL 			= "fontNormal";
	public static String FONT_HEADING_1 		= "fontHeadingOne";
	public static String FONT_HEADING_2 		= "fontHeadingTwo";
	public static String FONT_HEADING_3 		= "fontHeadingThree";
	public static String FONT_HEADING_4 		= "fontHeadingFour";
	public static String FONT_DETAILS_1 		= "fontDetailsOne";
	public static String FONT_DETAILS_2 		= "fontDetailsTwo";
	public static String FONT_DETAILS_3 		= "fontDetailsThree";
	
	public static String FONT_HEADER 			= "fontHeader";
	public static String FONT_FOOTER 			= "fontFooter";
	
	public static String FONT_LIST_HEADER 		= "fontListHeader";
	public static String FONT_LIST_CONTENT 		= "fontListContent";
	public static String FONT_DETAIL_HEADER 	= "fontDetailHeader";
	public static String FONT_DETAIL_CONTENT 	= "fontDetailContent";
	public static String FONT_TOC 				= "fontToc";
	
	/**
	 * A null font leaves the run with POI defaults. Any non-null name gets Verdana in black first,
	 * so an unknown name still gets those two but no size.
	 */
	public static XWPFRun createRun(XWPFParagraph document, String font){
		XWPFRun runOne = document.createRun();
		if(font != null){
			runOne.setFontFamily("Verdana");
			runOne.setColor("000000");
			if(font.equals(FONT_NORMAL)){
				runOne.setFontSize(8);
			}else if(font.equals(FONT_HEADING_1)){
				runOne.setFontSize(16);
				runOne.setBold(true);
			}else if(font.equals(FONT_HEADING_2)){
				runOne.setFontSize(12);
				runOne.setBold(true);
			}else if(font.equals(FONT_HEADING_3)){
				runOne.setFontSize(8);
				runOne.setBold(true);
				runOne.setItalic(true);
				runOne.setUnderline(UnderlinePatterns.SINGLE );
			}else if(font.equals(FONT_HEADING_4)){
				runOne.setFontSize(7);
				runOne.setBold(true);
			}else if(font.equals(FONT_DETAILS_1)){
				// The detail presets override the Verdana family set above with Arial, for example
				// FONT_DETAILS_1 gives Arial 14pt bold.
				runOne.setFontFamily("Arial");
				runOne.setFontSize(14);
				runOne.setBold(true);
			}else if(font.equals(FONT_DETAILS_2)){
				runOne.setFontFamily("Arial");
				runOne.setFontSize(10);
				runOne.setBold(true);
			}else if(font.equals(FONT_DETAILS_3)){
				runOne.setFontFamily("Arial");
				runOne.setFontSize(8);
				runOne.setBold(true);
			}else if(font.equals(FONT_HEADER)){
				runOne.setFontSize(10);
				// Header and footer text share the light grey, differing only in size (10 versus
				// 9).
				runOne.setColor("c8c8c8");
			}else if(font.equals(FONT_FOOTER)){
				runOne.setFontSize(9);
				runOne.setColor("c8c8c8");
			}else if(font.equals(FONT_LIST_HEADER)){
				runOne.setFontSize(8);
				runOne.setBold(true);
			}else if(font.equals(FONT_LIST_CONTENT)){
				runOne.setFontSize(8);
			}else if(font.equals(FONT_DETAIL_HEADER)){
				runOne.setFontFamily("Arial");				
				runOne.setFontSize(10);
			}else if(font.equals(FONT_DETAIL_CONTENT)){
				runOne.setFontSize(9);
			}else if(font.equals(FONT_TOC)){
				runOne.setFontSize(8);
			}
		}
		return runOne;
	}
	
	/**
	 * The existing first paragraph is dropped and a fresh one added, so the cell ends with the new
	 * styled paragraph in place of the old one.
	 */
	public static void createCell(String title, String font, XWPFTableCell cell){
		cell.removeParagraph(0);
		XWPFParagraph paragraph = cell.addParagraph();
		createStyledRunWithText(paragraph, font, title);
		setSpacings(paragraph);
	}
	
	public static void createTitleCell(String title, XWPFTableCell cell){
		createCell(title, FONT_LIST_HEADER, cell);
		// Takes the first remaining paragraph, which is the one createCell just added when the
		// cell began with a single paragraph.
		XWPFParagraph paragraph = cell.getParagraphs().iterator().next();
		if(paragraph == null){
			paragraph = cell.addParagraph();
		}
		paragraph.setAlignment(ParagraphAlignment.CENTER);
		paragraph.setVerticalAlignment(TextAlignment.CENTER);
		// Grey shading marks header cells, and the same shade is used by both detail title
		// variants below.
		cell.setColor("d9d9d9");
	}
	
	public static void createDetailTitleCell(String title, XWPFTableCell cell){
		createCell(title, FONT_DETAIL_HEADER, cell);
		XWPFParagraph paragraph = cell.getParagraphs().iterator().next();
		if(paragraph == null){
			paragraph = cell.addParagraph();
		}
		paragraph.setAlignment(ParagraphAlignment.LEFT);
		paragraph.setVerticalAlignment(TextAlignment.CENTER);
		cell.setColor("d9d9d9");
	    // Only the width type is set to percent on a newly added width element, with no width
	    // value, and this reads the cell properties without creating them.
	    cell.getCTTc().getTcPr().addNewTcW().setType(STTblWidth.PCT);
	}
	
	public static void createDetailCenterTitleCell(String title, XWPFTableCell cell){
		createCell(title, FONT_DETAIL_HEADER, cell);
		XWPFParagraph paragraph = cell.getParagraphs().iterator().next();
		if(paragraph == null){
			paragraph = cell.addParagraph();
		}
		paragraph.setAlignment(ParagraphAlignment.CENTER);
		paragraph.setVerticalAlignment(TextAlignment.CENTER);
		cell.setColor("d9d9d9");
	    cell.getCTTc().getTcPr().addNewTcW().setType(STTblWidth.PCT);
	}
	
	public static void createContentCell(String content, XWPFTableCell cell){
		createCell(content, FONT_LIST_CONTENT, cell);
		XWPFParagraph paragraph = cell.getParagraphs().iterator().next();
		if(paragraph == null){
			paragraph = cell.addParagraph();
		}
		paragraph.setVerticalAlignment(TextAlignment.AUTO);
	}
	
	/**
	 * Unlike the single-string overload, this appends one paragraph per non-empty value without
	 * removing existing paragraphs, and a null or empty collection leaves the cell unchanged.
	 */
	public static void createContentCell(Collection<String> content, XWPFTableCell cell){
		if(content != null && content.size() > 0){
			for(String value : content){
				if(value != null && value.length() > 0){
					XWPFParagraph paragraph = cell.addParagraph();
					XWPFRun run = createRun(paragraph, FONT_LIST_CONTENT);
					run.setText(value);
					// Spacing is zeroed through the paragraph setters rather than setSpacings, so
					// these lines keep the default line rule.
					paragraph.setSpacingAfter(0);
					paragraph.setSpacingBefore(0);
					paragraph.setVerticalAlignment(TextAlignment.CENTER);
				}
			}
		}
	}
	
	
	public static void createDetailContentCell(String content, XWPFTableCell cell){
		createCell(content, FONT_DETAIL_CONTENT, cell);
		XWPFParagraph paragraph = cell.getParagraphs().iterator().next();
		if(paragraph == null){
			paragraph = cell.addParagraph();
		}
		paragraph.setVerticalAlignment(TextAlignment.CENTER);
	    (cell.getCTTc().isSetTcPr() ? cell.getCTTc().getTcPr() : cell.getCTTc().addNewTcPr()).addNewTcW().setType(STTblWidth.PCT);
	}
	
	/**
	 * Level 0 gives 14pt, level 1 gives 10pt, and every other level, including negatives, falls
	 * through to 8pt.
	 */
	public static XWPFRun getFontDetails(XWPFParagraph document, int level){
		if(level == 0){
			return createRun(document, FONT_DETAILS_1);
		}else if(level == 1){
			return createRun(document, FONT_DETAILS_2);
		}else {
			return createRun(document, FONT_DETAILS_3);
		}
	}
	
	/**
	 * Reuses existing paragraph properties and spacing elements when present, so only the four
	 * values below are overwritten.
	 */
	public static void setSpacings(XWPFParagraph p) {
		
		CTPPr ppr = p.getCTP().getPPr();
	      if (ppr == null) ppr = p.getCTP().addNewPPr();
	      CTSpacing sp = (ppr.isSetSpacing() ? ppr.getSpacing() : ppr.addNewSpacing());
	     
		  /* no space before or after, automatic line spacing */
		  sp.setAfter(BigInteger.valueOf(0));
		  // Before and after are in twentieths of a point, so zero removes all paragraph gaps.
		  sp.setBefore(BigInteger.valueOf(0));
		  sp.setLineRule(STLineSpacingRule.AUTO);
		  // With the auto rule, line counts 240ths of a line, so 250 gives about 1.04 times single
		  // spacing.
		  sp.setLine(BigInteger.valueOf(250));   
	}
	
	/**
	 * The run is always created, so empty or null content still leaves a formatted empty run in
	 * the paragraph.
	 */
	private static void createStyledRunWithText(XWPFParagraph paragraph, String font, String content){
	    XWPFRun runOne = createRun(paragraph, font);
	    if(content != null && content.length() > 0){
	    	runOne.setText(content);
	    }
	}
	
	/** Adds a paragraph style: style id (also its name), ui priority (also its outline level), font size, hex color **/
	public static void createHeadingStyles(XWPFStyles styles, String strStyleId, int uiPriority, int size, String color){
		
		 CTStyle ctStyle = CTStyle.Factory.newInstance();
		    ctStyle.setStyleId(strStyleId);

		    CTString styleName = CTString.Factory.newInstance();
		    styleName.setVal(strStyleId);
		    ctStyle.setName(styleName);

		    CTDecimalNumber indentNumber = CTDecimalNumber.Factory.newInstance();
		    // The same number object later becomes the outline level, so uiPriority 1 also means
		    // outline level 1.
		    indentNumber.setVal(BigInteger.valueOf( uiPriority ));
		    ctStyle.setUiPriority(indentNumber);

		    // A shared on/off element with no value set counts as on, which makes the style
		    // unhidden when used and shown as a quick style.
		    CTOnOff onoffnull = CTOnOff.Factory.newInstance();
		    ctStyle.setUnhideWhenUsed(onoffnull);
		    ctStyle.setQFormat(onoffnull);

		    CTPPr ppr = CTPPr.Factory.newInstance();
		    ppr.setOutlineLvl(indentNumber);
		    ctStyle.setPPr(ppr);

		    XWPFStyle style = new XWPFStyle(ctStyle);

		 CTHpsMeasure size1 = CTHpsMeasure.Factory.newInstance();
		 // The size is in half-points, so passing 32 yields a 16pt font.
		 size1.setVal(new BigInteger(String.valueOf(size)));
		 CTHpsMeasure size2 = CTHpsMeasure.Factory.newInstance();
		 // The complex-script size is fixed at 24 half-points (12pt) whatever size is passed.
		 size2.setVal(new BigInteger("24"));

		    CTFonts fonts = CTFonts.Factory.newInstance();
		    // Only the ASCII font slot is set to Verdana, and other script slots are left
		    // unspecified.
		    fonts.setAscii("Verdana");
		    CTRPr rpr = CTRPr.Factory.newInstance();
		    rpr.setRFonts(fonts);
		    rpr.setSz(size1);
		    rpr.setSzCs(size2);
		 CTColor ctColor = CTColor.Factory.newInstance();
		 // The color string is hex text turned into raw bytes, two hex digits per byte.
		 ctColor.setVal(parseHexBinary(color));
		 rpr.setColor(ctColor);
		    style.getCTStyle().setRPr(rpr);
		    // The type is set after wrapping, through the style object that shares the same
		    // underlying element.
		    style.setType(STStyleType.PARAGRAPH);
		styles.addStyle(style);
	}
	
	/**
	 * Converts hex text to bytes with the JAXB adapter, for the color value above.
	 */
	private static byte[] parseHexBinary(String s) {
        return new HexBinaryAdapter().unmarshal(s);
    }
	 
}
