/*
 * Writes a report as either a Word .docx document (Apache POI) or an OpenDocument .odt document
 * (ODF Toolkit) through one API. createDocument picks the format, and most later methods branch on
 * which of the two document fields is set. Tables are filled through a cursor: createTable resets
 * it, createRow moves to the next row, createCell moves to the next free column, and a content,
 * width or height call then acts on that current cell. These calls share state (row and column
 * indexes, whether the row got content, a header-row flag and a list of row-column keys for
 * vertically merged cells), so they must run in that order. Page setup, header, footer,
 * paragraphs, images and file text go straight into the document, and getDocument returns the
 * built object.
 */
package com.talvalor.documentation;

import com.talvalor.Parameters;
import com.talvalor.controller.ThreadData;
import com.st.util.FileUtil;
import com.st.util.labels.LabelManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;

import javax.imageio.ImageIO;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.util.Units;
import org.apache.poi.xwpf.model.XWPFHeaderFooterPolicy;
import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFStyles;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.odftoolkit.odfdom.dom.element.style.StyleMasterPageElement;
import org.odftoolkit.odfdom.dom.style.props.OdfPageLayoutProperties;
import org.odftoolkit.odfdom.incubator.doc.style.OdfStylePageLayout;
import org.odftoolkit.odfdom.type.Color;
import org.odftoolkit.simple.TextDocument;
import org.odftoolkit.simple.common.field.Fields;
import org.odftoolkit.simple.style.Border;
import org.odftoolkit.simple.style.StyleTypeDefinitions.CellBordersType;
import org.odftoolkit.simple.style.StyleTypeDefinitions.FrameHorizontalPosition;
import org.odftoolkit.simple.style.StyleTypeDefinitions.HorizontalAlignmentType;
import org.odftoolkit.simple.style.StyleTypeDefinitions.SupportedLinearMeasure;
import org.odftoolkit.simple.style.StyleTypeDefinitions.VerticalAlignmentType;
import org.odftoolkit.simple.table.Cell;
import org.odftoolkit.simple.table.Row;
import org.odftoolkit.simple.table.Table;
import org.odftoolkit.simple.text.Paragraph;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBody;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHMerge;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageMar;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSimpleField;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTbl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblBorders;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTblWidth;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTTc;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTVMerge;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBorder;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STMerge;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STOnOff;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STPageOrientation;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblLayoutType;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth;

public class DocumentWrapper {
	
	//WORD
	private XWPFDocument docxDocument = null;
	/**
	 * Current Word table, row and cell the cursor points at; they only mean something after
	 * createTable, createRow and createCell have run.
	 */
	private XWPFTable docxTable;
	private XWPFTableRow docxRow;
	private XWPFTableCell docxCell;
	
	//OPEN OFFICE
	private TextDocument odtDocument = null;
	/**
	 * Current ODT table, row and cell, kept the same way as the Word ones above.
	 */
	private Table odtTable;
	private Row odtRow;
	private Cell odtCell;
	
	/**
	 * Index of the current row, -1 until the first createRow; when the previous row stayed empty,
	 * createRow reuses the index instead of advancing it.
	 */
	private Integer rowIndex = -1;
	/**
	 * After createCell this is one past the current cell, which is why the width, height and merge
	 * code work on cellIndex - 1.
	 */
	private Integer cellIndex = -1;
	/**
	 * Set by every create*Cell content method; createRow deletes the current row (other than row
	 * 0) when this is still false.
	 */
	private boolean cellWritten;
	/**
	 * True while createRow is still handing out the rows that createTable(columns, true)
	 * pre-created.
	 */
	private boolean headerMode;
	/**
	 * Keys of the form row-column, e.g. 3-2, for cells covered by a vertical merge; createCell
	 * skips them and createRow marks them in new Word rows.
	 */
	private Collection<String> mergedCellKeys = null;
	private Integer spareIndex;
	
	//DOCUMENT TYPES
	public static String DOCUMENT_WORDX = "docx";
	/**
	 * Only this value is compared in createDocument; any other type string, including null or
	 * docx, produces a Word document.
	 */
	public static String DOCUMENT_ODT = "odt";
	
	//WORD HEADINGS
	public static String DOCUMENT_HEADING_1 = "Heading1";
	/**
	 * Style ids that createDocument registers for Word and that addParagraph and
	 * addTableOfContents set on paragraphs; addParagraph maps level 0 to Heading1 and so on up to
	 * level 3 to Heading4.
	 */
	public static String DOCUMENT_HEADING_2 = "Heading2";
	public static String DOCUMENT_HEADING_3 = "Heading3";
	public static String DOCUMENT_HEADING_4 = "Heading4";
	
	/**
	 * Column letters for the ODT cell addresses built by cellReference; only column indexes 0 to
	 * 12 have a letter, so an ODT horizontal merge cannot reach past column M.
	 */
	private static String[] columnLetters = {"A","B","C","D","E","F","G","H","I","J","K","L","M"};

	/**
	 * Instance factory
	 * @return
	 */
	public static DocumentWrapper getInstance(){
		// Each call returns a new wrapper with no document; createDocument must run before any
		// other method.
		return new DocumentWrapper();
	}
	
	/**
	 * Create the new Document
	 * @param type
	 */
	public void createDocument(String type){
		
		// Any exception is printed and swallowed, leaving both document fields null, so
		// isDocxInstance and isOdtInstance both return false afterwards.
		try{
			//OPENOFFICE
			if(DOCUMENT_ODT.equals(type))
				odtDocument = TextDocument.newTextDocument();
			//WORD
			else{
				docxDocument = new XWPFDocument();
				
				XWPFStyles styles = docxDocument.createStyles();
				
				// Registers the four heading style ids that later paragraphs apply by name; the
				// arguments are the level and a size that grows from 14 for level 4 to 32 for
				// level 1, all in colour 000000.
				DocumentationDocxStyler.createHeadingStyles(styles, DOCUMENT_HEADING_4, 4, 14, "000000");
				DocumentationDocxStyler.createHeadingStyles(styles, DOCUMENT_HEADING_3, 3, 16, "000000");
				DocumentationDocxStyler.createHeadingStyles(styles, DOCUMENT_HEADING_2, 2, 24, "000000");
				DocumentationDocxStyler.createHeadingStyles(styles, DOCUMENT_HEADING_1, 1, 32, "000000");
			}
			
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Sets the Word page margins on the body's section properties, creating the section and margin
	 * elements only when they are absent, so each call from createTable overwrites the same
	 * values.
	 */
	private void applyPageMargins() {
	    // Get or create the section properties for the document
	    CTSectPr sectPr = docxDocument.getDocument().getBody().getSectPr();
	    if (sectPr == null) {
	        sectPr = docxDocument.getDocument().getBody().addNewSectPr();
	    }

	    // Get or create the page margins element
	    CTPageMar pgMar = sectPr.getPgMar();
	    if (pgMar == null) {
	        pgMar = sectPr.addNewPgMar();
	    }

	    // Set left and right margins to 0.5 inches (0.5 * 1440 = 720 twips)
	    pgMar.setLeft(BigInteger.valueOf(720));
	    pgMar.setRight(BigInteger.valueOf(720));
	    // Optionally adjust the top and bottom margins
	    pgMar.setTop(BigInteger.valueOf(1440));
	    pgMar.setBottom(BigInteger.valueOf(1440));
	    // Set header and footer distances as desired
	    pgMar.setHeader(BigInteger.valueOf(250));
	    // 250 twips is about 0.17 inch for the header and footer distances.
	    pgMar.setFooter(BigInteger.valueOf(250));
	}
	
	
	/**
	 * Create a table
	 */
	public void createTable(Integer columns, boolean headers) {
	    // For Word, createTable(rows, columns) pre-builds one row, or two when headers is true,
	    // and createRow hands these out before it appends more; with zero columns POI's default
	    // table is used.
	    if (this.docxDocument != null) {
	        // For Word: create a table with one row (two with headers) and number of columns as specified
	        docxTable = columns > 0 ? docxDocument.createTable(headers ? 2 : 1, columns) : docxDocument.createTable();
	        
	        // Apply styles and apply page margins
	        CTTbl ctTbl = docxTable.getCTTbl();
	        CTTblPr tblPr = ctTbl.getTblPr();
	        // A PCT width is counted in fiftieths of a percent, so 5000 / 50 = 100 percent of the
	        // text area.
	        CTTblWidth tblW = tblPr.getTblW();
	        tblW.setW(BigInteger.valueOf(5000)); // Set width to 100%
	        tblW.setType(STTblWidth.PCT); // Set type to percentage width
	        tblPr.setTblW(tblW);
	        ctTbl.setTblPr(tblPr);

	        applyTableBorders(this.docxTable);
			applyPageMargins();  // Apply page margins after setting the preferred table width

	    } else {
	        // For ODT: create and set up the table directly
	       odtTable = columns > 0 ? odtDocument.addTable(headers ? 2 : 1, columns) : odtDocument.addTable(1, 1);
	    }

	    // Resetting the cursor ends any table in progress: rowIndex -1 makes the first createRow
	    // land on row 0, and a new merge list stops keys from an earlier table from skipping cells
	    // in this one.
	    rowIndex = -1;
	    mergedCellKeys = new ArrayList<>();
	    this.headerMode = headers;
	    this.cellIndex = -1;
	    this.cellWritten = false;
	}

	
	/**
	 * Create a new row
	 */
	public void createRow(){
		
		// Header path: hands out the pre-created rows 0 and then 1 without deleting or appending;
		// after row 1, headerMode turns off. Example: createTable(3, true) followed by two
		// createRow calls gives rows 0 and 1, and the third call takes the normal path below.
		if (this.headerMode && this.rowIndex < 1) {
			
			this.rowIndex++;
			
			if (docxDocument != null)
				docxRow = docxTable.getRow(this.rowIndex);
			
			else
				odtRow = odtTable.getRowByIndex(this.rowIndex);
			
			this.headerMode = (this.headerMode && this.rowIndex < 1);
			this.cellWritten = true;
		}
		
		else {

			// If the current row (past row 0) got no content, it is removed and its index reused,
			// so the next row takes its place; otherwise the index advances. Example: rows 0 and 1
			// written and row 2 left empty, so the next call deletes row 2 and builds a new row 2.
			if (this.rowIndex > 0 && !this.cellWritten) {
				
				//WORD
				if (docxDocument != null) 
					docxTable.removeRow(this.rowIndex);
				
				//OPENOFFICE
				else 
					odtTable.removeRowsByIndex(this.rowIndex, this.rowIndex);
				
			}
			
			else
				this.rowIndex++;
			
			//WORD
			if (docxDocument != null) {
				
				//WORD FIRST ROW
				if (this.rowIndex == 0){
					
					// Row 0 may already exist from createTable, so it is reused, and a row is only
					// created when the table has none.
					docxRow = docxTable.getRow(0);
					
					//IT IS A NEW TABLE
					if (docxRow == null)
						docxRow = docxTable.createRow();
				}
				
				//WORD OTHER ROW
				else
					docxRow = docxTable.createRow();
				
				// Cells covered by a vertical merge from a row above that did not exist yet.
				for (String key : this.mergedCellKeys)
					if (key.startsWith(this.rowIndex + "-"))
						docxRow.getCell(Integer.parseInt(key.substring(key.indexOf('-') + 1))).getCTTc().addNewTcPr()
						.addNewVMerge().setVal(STMerge.CONTINUE);
			}
			
			//OPENOFFICE
			else {
				
				//OPENOFFICE FIRST ROW
				if(this.rowIndex == 0) {
					// ODT row 0 is taken from the table addTable built; every later row is
					// appended.
					odtRow = odtTable.getRowByIndex(0);
					
					//IT IS A NEW TABLE
					if (odtRow == null) {
						odtRow = odtTable.appendRow();
					}
				}
					
				//OPENOFFICE OTHER ROW
				else {
					odtRow = odtTable.appendRow();
				}
			}
		}
		
		// The column cursor restarts at 0 for the new row, and the row counts as empty until a
		// content method writes to it.
		this.cellIndex = 0;
		this.cellWritten = false;
	}
	
	
	/**
	 * Create a new cell
	 */
	public void createCell() {
		
		//THIS CELL HAS BEEN MERGED, SKIP IT
		String key = this.rowIndex + "-" + this.cellIndex;
		
		// A covered cell is skipped by advancing the column and recursing, so several covered
		// columns in a row are passed over until a free one is found.
		if (!this.mergedCellKeys.contains(key)) {
		
			//WORD
			if (docxDocument != null)
				docxCell = docxRow.getCell(this.cellIndex);
			
			
			//OPENOFFICE
			else
				odtCell = odtRow.getCellByIndex(this.cellIndex);
			
			// Advancing past the chosen cell leaves cellIndex one ahead, the convention that
			// setCellWidth and setCellHeight rely on.
			this.cellIndex++;
		}
		
		else {
			this.cellIndex++;
			createCell();
		}
	}
	
	
	/**
	 * Set the Landscape orientation
	 */
	public void setLandscape() {
	
		// 16840 by 11900 twips is about 11.69 by 8.26 inches, an A4 page turned on its side; the
		// section and page-size elements are added only when they are absent.
		if (docxDocument != null) {
		
			CTBody body = this.docxDocument.getDocument().getBody();
			
			if(!body.isSetSectPr())
				body.addNewSectPr();
			
			CTSectPr section = body.getSectPr();
			
			if(!section.isSetPgSz())
				section.addNewPgSz();
			
			
			CTPageSz pageSize = section.getPgSz();
			pageSize.setOrient(STPageOrientation.LANDSCAPE);
			pageSize.setW(BigInteger.valueOf(16840));
			pageSize.setH(BigInteger.valueOf(11900));
		}
			
		else {
						
			// The ODT page layout is reached through the Standard master page and its named
			// automatic page-layout style; it is set to 297 mm by 210.01 mm, arabic page numbers
			// (format 1) and 5 mm top and bottom margins.
			StyleMasterPageElement style = odtDocument.getOfficeMasterStyles().getMasterPage("Standard");
			String name = style.getStylePageLayoutNameAttribute();
			OdfStylePageLayout layout = style.getAutomaticStyles().getPageLayout(name);
			layout.setProperty(OdfPageLayoutProperties.PrintOrientation, "landscape");
			layout.setProperty(OdfPageLayoutProperties.PageHeight, "210.01mm");
			layout.setProperty(OdfPageLayoutProperties.PageWidth, "297mm");
			layout.setProperty(OdfPageLayoutProperties.NumFormat, "1");
			layout.setProperty(OdfPageLayoutProperties.MarginBottom, "5mm");
			layout.setProperty(OdfPageLayoutProperties.MarginTop,"5mm");
		}
	}
	
	
	/**
	 * Add a new empty page
	 */
	public void addNewPage() {

		//WORD
		if (docxDocument != null) {
			// setPageBreak makes this new empty paragraph start a new page, so anything added
			// after it lands on the next page.
			XWPFParagraph paragraph = docxDocument.createParagraph();
			paragraph.setPageBreak(true);
		}
		
		//OPENOFFICE
		else
			odtDocument.addPageBreak();
	}
	
	/**
	 * Gives a Word table a 100 percent width (5000 fiftieths of a percent) and the standard
	 * borders, the same settings createTable applies inline.
	 */
	private void applyFullWidthTable(XWPFTable table) {
	    // Set the table to span 100% of the page width
	    CTTbl ctTbl = table.getCTTbl();
	    CTTblPr tblPr = ctTbl.getTblPr();
	    CTTblWidth tblW = tblPr.getTblW();
	    tblW.setW(BigInteger.valueOf(5000));  // Set the width to 100% (5000 in docx's internal units)
	    tblW.setType(STTblWidth.PCT);  // Set width type as a percentage

	    tblPr.setTblW(tblW);
	    ctTbl.setTblPr(tblPr);

	    // Apply borders to the table
	    applyTableBorders(table);
	}

	/**
	 * Add header to document
	 * @param leyend
	 * @param img
	 */
	public void addHeader(String leyend, String img){
		
		//WORD
		if (docxDocument != null) {
			
			try { 
				CTSectPr sectPr = this.docxDocument.getDocument().getBody().addNewSectPr();
				XWPFHeaderFooterPolicy policy = new XWPFHeaderFooterPolicy(docxDocument, sectPr);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			
		} 
		
		//OPENOFFICE
		else {
			
			// Header table of 3 rows by 2 columns, addressed below as (column, row): column 0 rows
			// 0 and 1 hold the two text arguments, column 1 rows 0 and 1 are merged for the logo,
			// and row 2 stays empty with white side and bottom borders.
			Table tbl = odtDocument.getHeader().addTable(3,2);
			
			//CELL 0 - 0
			Cell cell = tbl.getCellByPosition(0,0);
			Paragraph para = cell.addParagraph(leyend);
			// Filled cells in the header and footer share the background colour RGB 0, 72, 104.
			cell.setCellBackgroundColor(new org.odftoolkit.odfdom.type.Color(0,72,104));
			para.setFont(DocumentationOdtStyler.FONT_HEADER);
			
			//CELL 0 - 1
			cell = tbl.getCellByPosition(0,1);
			// The img argument is written as text; the only picture in the header is the logo file
			// loaded below.
			para = cell.addParagraph(img);
			cell.setCellBackgroundColor(new org.odftoolkit.odfdom.type.Color(0,72,104));
			para.setFont(DocumentationOdtStyler.FONT_HEADER);
			
			//CELL 1 - 0
			tbl.getCellRangeByPosition(1,0,1,1).merge();
			// After column 1 rows 0 and 1 are merged, the top cell stands for the merged area.
			cell = tbl.getCellByPosition(1,0);
			cell.setCellBackgroundColor(new org.odftoolkit.odfdom.type.Color(0,72,104));;
			para.setFont(DocumentationOdtStyler.FONT_HEADER);
			// If the logo file is missing or cannot be read, the trace is printed and the header
			// keeps only its text cells.
			try{
				cell.setImage(new File(Parameters.APP_PATH + "/images/apia_logo_small.bmp").toURI()).setHorizontalPosition(FrameHorizontalPosition.RIGHT);;
				
			}catch(Exception ex){
				ex.printStackTrace();
			}
			
			
			//CELL 0 - 2
			cell = tbl.getCellByPosition(0,2);
			cell.setBorders(CellBordersType.LEFT_RIGHT, new Border(Color.WHITE,0.01,SupportedLinearMeasure.CM));
			cell.setBorders(CellBordersType.BOTTOM, new Border(Color.WHITE,0.01,SupportedLinearMeasure.CM));
			
			//CELL 1 - 2
			cell = tbl.getCellByPosition(1,2);
			cell.setBorders(CellBordersType.LEFT_RIGHT, new Border(Color.WHITE,0.01,SupportedLinearMeasure.CM));
			cell.setBorders(CellBordersType.BOTTOM, new Border(Color.WHITE,0.01,SupportedLinearMeasure.CM));
		}
	}
	
	
	/**
	 * ADD FOOTER TO DOCUMENT
	 * @param site
	 * @param area
	 */
	public void addFooter(String site, String area) {
		
		//OPENOFFICE
		if (docxDocument == null) {
			
			// Only ODT gets a footer; for Word this method adds nothing. Its 3 by 2 table mirrors
			// the header: row 0 is an empty band with white side and top borders, column 0 rows 1
			// and 2 hold site and area, and column 1 rows 1 and 2 are merged for the page counter.
			Table tbl = odtDocument.getFooter().addTable(3,2);
			
			//CELL 0 - 1
			Cell cell = tbl.getCellByPosition(0,1);
			Paragraph para = cell.addParagraph("Site: " + site);
			cell.setCellBackgroundColor(new org.odftoolkit.odfdom.type.Color(0,72,104));;
			para.setFont(DocumentationOdtStyler.FONT_FOOTER);
			
			//CELL 0 - 2
			cell = tbl.getCellByPosition(0,2);
			// The label before the area comes from LabelManager, using the current thread's user
			// data and the key lblAmb.
			para = cell.addParagraph(LabelManager.getName(ThreadData.getUserData(), "lblAmb") + ": " + area);
			cell.setCellBackgroundColor(new org.odftoolkit.odfdom.type.Color(0,72,104));;
			para.setFont(DocumentationOdtStyler.FONT_FOOTER);
			
			//CELL 1 - 1
			tbl.getCellRangeByPosition(1,1,1,2).merge();
			cell = tbl.getCellByPosition(1,1);
			// Builds a label, a live current-page field, a second label and a live page-count
			// field in that order, each appended at the end of the paragraph; with the labels Page
			// and of, page 3 of 10 reads Page 3 of 10.
			para = cell.addParagraph(LabelManager.getName(ThreadData.getUserData(), "lblPage") + " ");
			Fields.createCurrentPageNumberField(para.getOdfElement());
			para.appendTextContent(" " + LabelManager.getName(ThreadData.getUserData(), "lblRTFOf") + " ");
			Fields.createPageCountField(para.getOdfElement());
		    para.setHorizontalAlignment(HorizontalAlignmentType.RIGHT);
			cell.setVerticalAlignment(VerticalAlignmentType.MIDDLE);
			cell.setCellBackgroundColor(new org.odftoolkit.odfdom.type.Color(0,72,104));
			para.setFont(DocumentationOdtStyler.FONT_FOOTER);
			
			//CELL 0 - 0
			cell = tbl.getCellByPosition(0,0);
			cell.setBorders(CellBordersType.LEFT_RIGHT, new Border(Color.WHITE,0.01,SupportedLinearMeasure.CM));
			cell.setBorders(CellBordersType.TOP, new Border(Color.WHITE,0.01,SupportedLinearMeasure.CM));
			
			//CELL 1 - 0
			cell = tbl.getCellByPosition(1,0);
			cell.setBorders(CellBordersType.LEFT_RIGHT, new Border(Color.WHITE,0.01,SupportedLinearMeasure.CM));
			cell.setBorders(CellBordersType.TOP, new Border(Color.WHITE,0.01,SupportedLinearMeasure.CM));
		}
	}
	
	
	/**
	 * Create a Title Cell
	 * @param text
	 */
	public void createTitleCell(String text) {
		
		if (docxDocument != null)
			DocumentationDocxStyler.createTitleCell(text, docxCell);
		else
			DocumentationOdtStyler.createTitleCell(text, odtCell);
		
		// Marks the row as holding content so the next createRow keeps it; each cell-content
		// method below does the same after handing the text to the styler for its format.
		this.cellWritten = true;
	}
	
	
	/**
	 * Create a Detail Title Cell
	 * @param text
	 */
	public void createDetailTitleCell(String text) {
		
		if (docxDocument != null)
			DocumentationDocxStyler.createDetailTitleCell(text, docxCell);
		else
			DocumentationOdtStyler.createDetailTitleCell(text, odtCell);
		
		this.cellWritten = true;
	}
	
	
	/**
	 * Create a Detail Center Title Cell
	 * @param text
	 */
	public void createDetailCenterTitleCell(String text) {
		
		if (docxDocument != null)
			DocumentationDocxStyler.createDetailCenterTitleCell(text, docxCell);
		else
			DocumentationOdtStyler.createDetailCenterTitleCell(text, odtCell);
		
		this.cellWritten = true;
	}
	
	
	/**
	 * Create a Detail Content Cell
	 * @param text
	 */
	public void createDetailContentCell(String text) {
		
		if (docxDocument != null)
			DocumentationDocxStyler.createDetailContentCell(text, docxCell);
		else
			DocumentationOdtStyler.createDetailContentCell(text, odtCell);
		
		this.cellWritten = true;
	}
	
	
	/**
	 * Create a Content Cell
	 * @param text
	 */
	public void createContentCell(String text) {
		
		if (docxDocument != null)
			DocumentationDocxStyler.createContentCell(text, docxCell);
		else
			DocumentationOdtStyler.createContentCell(text, odtCell);
		
		this.cellWritten = true;
	}
	
	
	/**
	 * Create a Content Cell
	 * @param parrafos
	 */
	public void createContentCell(Collection<String> parrafos) {
		
		if (docxDocument != null)
			DocumentationDocxStyler.createContentCell(parrafos, docxCell);
		else
			DocumentationOdtStyler.createContentCell(parrafos, odtCell);
		
		this.cellWritten = true;
	}
	
	
	/**
	 * Set the cell width
	 * @param width
	 */
	public void setCellWidth(Integer width) {
		
		// Spans the current cell over width columns. Word: the current cell gets an hMerge restart
		// and the next width - 1 cells get continue. ODT: the range from the current column to
		// width - 1 columns further is merged by address; e.g. rowIndex 2, current cell 1 and
		// width 3 merge $B3 to $D3.
		if (docxDocument != null) {
			
			if(width > 1){
				CTTc cttc = docxCell.getCTTc();
				CTHMerge hmerge = cttc.addNewTcPr().addNewHMerge();
				hmerge.setVal(STMerge.RESTART);
				
				//INDEX OF THE CURRENT CELL
				Integer idx = this.cellIndex - 1;
				
				for (int i = 1; i < width; i++) {
						docxRow.getCell(idx+i).getCTTc().addNewTcPr()
						    .addNewHMerge().setVal(STMerge.CONTINUE);					
				}
			}
		}
		
		else {
			Integer cell = this.cellIndex - 1;
			odtTable.getCellRangeByPosition(
					cellReference(cell),
					cellReference(cell + width - 1)).merge();
		}
		
		// Moves the cursor past the spanned columns: cellIndex 2 (current cell 1) with width 3
		// becomes 4, so the next createCell takes column 4 and never visits columns 2 and 3; width
		// 1 leaves it unchanged.
		this.cellIndex = this.cellIndex - 1 + width;
	}
	
	
	/**
	 * Return the cell reference
	 * @param cell
	 * @return
	 */
	private String cellReference(Integer cell) {
		// Builds an address with an absolute column such as $B3; rowIndex counts from zero while
		// the address row counts from one, hence the + 1.
		return "$" + columnLetters[cell] + (this.rowIndex + 1);
	
	}
	
	
	/**
	 * Set the cell height
	 * @param height
	 */
	public void setCellHeight(Integer height) {
		
		//OpenOffice
		if (odtDocument != null) {
			// ODT merges the current column from rowIndex down through height rows in one range,
			// given as start column, start row, end column, end row; for height > 1 the keys added
			// below make createCell skip those cells in later rows.
			odtTable.getCellRangeByPosition(
					cellIndex - 1, this.rowIndex,
					this.cellIndex - 1, this.rowIndex + height  - 1).merge();
			
			if(height > 1){
				
				for (int i = this.rowIndex; i < this.rowIndex + height; i++) 
					this.mergedCellKeys.add(i + "-" + (this.cellIndex - 1)) ;
			}
		}	
		
		else {
			// Word has no range merge: the current cell gets a vMerge restart, rows that already
			// exist get continue now, and every covered row is recorded as a key. Example: row 1,
			// column 2 and height 3 record 1-2, 2-2 and 3-2; if row 3 does not exist yet,
			// createRow marks its cell 2 when it builds it.
			if(height > 1){
				CTTc cttc = docxCell.getCTTc();
				CTVMerge vmerge = cttc.addNewTcPr().addNewVMerge();
				vmerge.setVal(STMerge.RESTART);
				
				this.mergedCellKeys.add(this.rowIndex + "-" + (this.cellIndex - 1));
				
				for (int i = this.rowIndex + 1; i < this.rowIndex + height; i++) {
						// Rows beyond the table's current end are skipped here but still get a key
						// on the next line.
						if (docxTable.getRow(i) != null)
							docxTable.getRow(i).getCell(this.cellIndex - 1).getCTTc().addNewTcPr()
						    .addNewVMerge().setVal(STMerge.CONTINUE);
				
						this.mergedCellKeys.add(i + "-" + (this.cellIndex - 1));
				}
			}
		}
	}
	
	/**
	 * Add paragraph to cell
	 * @param value
	 */
	public void addCellParagraph(String value) {
		
		// Word only. Paragraph 0 is removed before the new one is added, so in a cell holding one
		// paragraph each call replaces the text: A then B leaves only B. Unlike the create*Cell
		// methods, this does not set cellWritten, so the row still counts as empty for createRow.
		if (docxDocument != null) {
			
			docxCell.removeParagraph(0);
			XWPFParagraph paragraph = docxCell.addParagraph();
			paragraph.createRun().setText(value);
		}
	}
	
	
	
	/**
	 * Add blank space
	 */
	public void addBlankSpace() {
		
		// An empty paragraph used as vertical space, for example around the blocks addImage and
		// addFile insert.
		if (docxDocument != null)
			docxDocument.createParagraph();
		
		else
			odtDocument.addParagraph("");
	}
	
	
	/**
	 * Add the Table of Contents
	 */
	public void addTableOfContents() {
		
		//WORD
		if (odtDocument == null){

			// Word only. The heading text and a TOC field share one Heading1 paragraph; the \h
			// switch makes the entries hyperlinks. Marking the field dirty asks the word processor
			// to rebuild it when the file opens, since it is written with no entries; a page break
			// follows.
			XWPFParagraph paragraph = docxDocument.createParagraph();
		    XWPFRun run = paragraph.createRun();
		    run.setText("Tabla de contenidos");
		    paragraph.setStyle(DOCUMENT_HEADING_1);
		  
		    CTSimpleField toc = paragraph.getCTP().addNewFldSimple();
		    toc.setInstr("TOC \\h");
		    toc.setDirty(STOnOff.TRUE);
		    
		    addNewPage();
		 }
	}
	
	
	/**
	 * Add a new paragraph
	 * @param text
	 * @param format
	 */
	public void addParagraph(String text, Object format) {
		
		// Dispatches on the runtime type of format. Word: a run gets the text and goes into a new
		// paragraph, an Integer goes to the heading overload, null means level 0 (Heading1), and
		// any other type writes nothing. ODT: a Font is used as is, an Integer picks
		// getFontDetails rather than a heading font, and anything else passes a null font.
		if (docxDocument != null) {
			
			if (format != null) {
			
				if (format instanceof XWPFRun) {
					
					XWPFRun run = (XWPFRun)format;
					run.setText(text);
					docxDocument.createParagraph().addRun(run);
				}
				
				else if (format instanceof Integer)
					addParagraph(text, (Integer)format);
			}
			
			else
				addParagraph(text, 0);
		}
		
		else {
			org.odftoolkit.simple.style.Font style = null;
			
			if (format instanceof org.odftoolkit.simple.style.Font)
				style = (org.odftoolkit.simple.style.Font)format;
			else if (format instanceof Integer)
				style = DocumentationOdtStyler.getFontDetails((Integer)format);
			
			odtDocument.addParagraph(text).setFont(style);
		}
	}
	
	/**
	 * Add a new paragraph
	 * @param text
	 * @param headingLevel
	 */
	public void addParagraph(String text, Integer headingLevel) {
		
		//WORD
		if (docxDocument != null) {

			// Callers whose argument has static type Integer, including the literal 0 above, reach
			// this overload rather than the Object one, because Integer is the more specific
			// match.
			XWPFParagraph paragraph = docxDocument.createParagraph();
		    XWPFRun run = paragraph.createRun();
		    run.setText(text);
			
			// headingLevel must not be null here, because the switch unboxes it; levels 0 to 3 map
			// to Heading1 to Heading4, and any other value leaves the default paragraph style.
			switch(headingLevel){
					
				case 0: paragraph.setStyle(DOCUMENT_HEADING_1);
							break;
					
				case 1: paragraph.setStyle(DOCUMENT_HEADING_2);
							break;
					
				case 2: paragraph.setStyle(DOCUMENT_HEADING_3);
							break;
					
				case 3: paragraph.setStyle(DOCUMENT_HEADING_4);
							break;
			}
		}
		
		//OPENOFFICE
		else 
			odtDocument.addParagraph(text).setFont(DocumentationOdtStyler.getFontHeading(headingLevel));
	}
	
	/**
	 * Check if it is a DOCX Instance
	 * @return
	 */
	public boolean isDocxInstance() {
		// Both checks return false when createDocument was never called or failed.
		return docxDocument != null;
	}
	
	/**
	 * Check if it is an ODT Instance
	 * @return
	 */
	public boolean isOdtInstance() {
		return odtDocument != null;
	}
	
	/**
	 * fix the content to the table width
	 */
	public void fixTable() {
		
		//WORD
		if (docxDocument != null) {

			// Fixed layout makes Word keep the set column widths instead of resizing columns to
			// their content; ODT tables are left as they are.
			docxTable.getCTTbl().getTblPr().addNewTblLayout().setType(STTblLayoutType.FIXED);
		}
	}
	
	
	/**
	 * Return the open document
	 * @return
	 */
	public Object getDocument() {
		// Returns an XWPFDocument, a TextDocument, or null if neither was created; callers must
		// check the type before casting.
		return docxDocument != null ? docxDocument : odtDocument;
	}
	
	
	/**
	 * Apply the borders to the table
	 * @param table
	 */
	private void applyTableBorders(XWPFTable table) {
		
		// Set inside borders
	    table.setInsideHBorder(XWPFTable.XWPFBorderType.SINGLE, 2, 0, "bdbdbd");
	    // Border sizes here and on the line above are in eighths of a point, so inner horizontal
	    // lines are 2/8 pt and inner vertical ones 5/8 pt, both with no spacing and colour bdbdbd.
	    table.setInsideVBorder(XWPFTable.XWPFBorderType.SINGLE, 5, 0, "bdbdbd");
	    
		CTTblBorders ctBorders = table.getCTTbl().getTblPr().addNewTblBorders();
				
		ctBorders.addNewBottom().setVal(STBorder.SINGLE);
		ctBorders.addNewTop().setVal(STBorder.SINGLE);
		ctBorders.addNewLeft().setVal(STBorder.SINGLE);
		ctBorders.addNewRight().setVal(STBorder.SINGLE);
		
		ctBorders.getBottom().setColor("bdbdbd");
		ctBorders.getTop().setColor("bdbdbd");
		ctBorders.getRight().setColor("bdbdbd");
		ctBorders.getLeft().setColor("bdbdbd");
	}
	
	
	/**
	 * Add image to the document
	 * @param path
	 */
	public void addImage(String path) {
		
		// Wraps the picture in its own one-cell table between two empty paragraphs; createTable
		// resets the row, column and merge state, so this must not be called while another table
		// is still being filled.
		this.addBlankSpace();
		
		this.createTable(1,false);
		this.createRow();
		this.createCell();
		
		if (this.docxDocument != null) {
			
			try{
				// Backslashes become slashes so the file name after the last slash is found for
				// Windows-style paths too: C:\img\chart.png gives chart.png.
				path = path.replaceAll("\\\\", "/");
				String name = path.substring(path.lastIndexOf("/") + 1);
				BufferedImage image;
				// The file is opened twice: once here so ImageIO can report the pixel size, and
				// again below because this first stream has been used up.
				try (FileInputStream in = new FileInputStream(path)) {
					image = ImageIO.read(in);
				}
				
				XWPFParagraph paragraph = docxCell.addParagraph();
				XWPFRun run = paragraph.createRun();
				paragraph.setAlignment(ParagraphAlignment.CENTER);
				DocumentationDocxStyler.setSpacings(paragraph);
				try (FileInputStream in = new FileInputStream(path)) {
					// Only names ending in lower-case .jpg or .jpeg are embedded as JPEG, all
					// others as PNG; Units.toEMU treats its argument as points (12,700 EMU each),
					// so a 400-pixel-wide image is placed 400 pt wide, which is 5,080,000 EMU.
					run.addPicture(in, path.endsWith(".jpg") || path.endsWith(".jpeg") ? XWPFDocument.PICTURE_TYPE_JPEG : XWPFDocument.PICTURE_TYPE_PNG, name, Units.toEMU(image.getWidth()), Units.toEMU(image.getHeight()));
				}
			}catch(FileNotFoundException ex){
				ex.printStackTrace();
			}catch(IOException ex){
				ex.printStackTrace();
			}catch(InvalidFormatException ex){
				ex.printStackTrace();
				
			}
		}else{
			try{
				File tmp = new File(path);
				// For ODT the picture is anchored in the cell as a frame centred horizontally.
				this.odtCell.setImage(tmp.toURI()).setHorizontalPosition(FrameHorizontalPosition.CENTER);
			}catch(Exception ex){
				
			}
		}
		
		this.addBlankSpace();
	}
	
	
	/**
	 * Add file as text to the document
	 * @param path
	 */
	public void addFile(String path) {
		
		// Same layout as addImage, holding the whole file text as one run or paragraph, and
		// createTable resets the table cursor here too; if reading fails, the trace is printed and
		// the cell stays empty.
		this.addBlankSpace();
		
		this.createTable(1,false);
		this.createRow();
		this.createCell();
		
		if (this.docxDocument != null) {
			XWPFRun run = docxCell.addParagraph().createRun();
			
			try {
				run.setText(FileUtil.readFile(path));
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		else {
			try {
				odtCell.addParagraph(FileUtil.readFile(path));
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		
		this.addBlankSpace();
	}
	
	
	/**
	 * End document creation
	 */
	public void endDocument() {
		
		// Only the ODT document is closed here; a Word document is left as it is and getDocument
		// still returns it. Exceptions from close are printed and swallowed.
		try {
			
			//OPENOFFICE
			if (docxDocument == null)
				odtDocument.close();
		
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
