/*
 * Renders monitoring and query results as landscape A4 PDF reports with iText, returning the bytes
 * in a ByteArrayOutputStream or writing them to a fixed local file. Each public generate method
 * follows the same sequence: create the document and writer, register the page event handler, open
 * the document, add section titles and a two-column filter or information table, add a results
 * table, then close the document in a finally block. Label text comes from LabelManager, using the
 * instance's appId and langId. The task-monitor and process-monitor reports first flatten their
 * value objects into row maps whose "datos" list holds column values at fixed indexes, and the
 * rendering loops read those indexes back. Small factory methods supply preconfigured tables and
 * cells that serve as templates for many cells.
 */
package com.talvalor.util;

import com.talvalor.Configuration;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.ProEleInstHistoryVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.talvalor.vo.filter.MonitorTaskFilterVo;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only the application id, the language id and the page label, and none of them change after
 * the constructor, so one instance can produce several reports in the same language.
 */
public class MonitorPDFGenerator {
	
	/**
	 * Both ids are passed to every LabelManager.getName lookup in this class, so together they
	 * choose the application and language of all label text in the reports.
	 */
	private Integer appId = null;
	private Integer langId = null;
	/**
	 * Resolved once from the key "lblPage" and handed to each PdfPageEventHandler that the
	 * generate methods register.
	 */
	private String pageLabel = null;
	
	/**
	 * The page label is looked up here, while every other label is looked up again per report, so
	 * a label change only reaches the page label through a new instance.
	 */
	public MonitorPDFGenerator(Integer appId, Integer langId){
		this.appId = appId;
		this.langId = langId;
		this.pageLabel = LabelManager.getName(this.appId, this.langId, "lblPage");
	}

	/**
	 * Builds the label map that generatePDFMonitorTasks reads, doing one LabelManager lookup per
	 * entry on each call. Map keys equal the label keys except "lblProInstIdent". The report calls
	 * toString on each value it reads, so every key it uses must be put here.
	 */
	private Map<String, String> loadTaskLabels(){
		Map<String, String> labels = new HashMap<String, String>();
		labels.put("titMon", LabelManager.getName(this.appId, this.langId, "titMon"));
		
		labels.put("sbtRes", LabelManager.getName(this.appId, this.langId, "sbtRes"));
		labels.put("sbtFil", LabelManager.getName(this.appId, this.langId, "sbtFil"));
		labels.put("sbtInfo", LabelManager.getName(this.appId, this.langId, "sbtInfo"));
		
		labels.put("lblMonProEleInstSta", LabelManager.getName(this.appId, this.langId, "lblMonProEleInstSta"));
		labels.put("lblMonProEleInstDatRea", LabelManager.getName(this.appId, this.langId, "lblMonProEleInstDatRea"));
		labels.put("lblMonProEleInstDatEnd", LabelManager.getName(this.appId, this.langId, "lblMonProEleInstDatEnd"));
		labels.put("lblMonProEleInstHtyEve", LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEve"));
		labels.put("lblMonProEleInstHtyDay", LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyDay"));
		labels.put("lblMonInstProCreDatEnt", LabelManager.getName(this.appId, this.langId, "lblMonInstProCreDatEnt"));
		labels.put("lblMonInstProEndDatEnt", LabelManager.getName(this.appId, this.langId, "lblMonInstProEndDatEnt"));
		
		labels.put("lblTskTit", LabelManager.getName(this.appId, this.langId, "lblTskTit"));
		labels.put("lblProTit", LabelManager.getName(this.appId, this.langId, "lblProTit"));
		
		// Stored under a key that differs from the label key, because the report reads the
		// identifier label as "lblProInstIdent".
		labels.put("lblProInstIdent", LabelManager.getName(this.appId, this.langId, "lblMonInstProNroReg"));
		labels.put("lblMonInstProCreDat", LabelManager.getName(this.appId, this.langId, "lblMonInstProCreDat"));
		labels.put("lblMonInstProEndDat", LabelManager.getName(this.appId, this.langId, "lblMonInstProEndDat"));
		labels.put("lblMonInstProSta", LabelManager.getName(this.appId, this.langId, "lblMonInstProSta"));
		labels.put("lblMonInstProCreUsu", LabelManager.getName(this.appId, this.langId, "lblMonInstProCreUsu"));

		labels.put("lblMonProFecFinEsp", LabelManager.getName(this.appId, this.langId, "lblMonProFecFinEsp"));

		
		return labels;
	}
	
	/**
	 * Flattens each task into a row map, and generatePDFMonitorTasks reads its "datos" list back
	 * by index. The twelve entries sit at fixed indexes: 0 task title, 1 process title, 2 to 4
	 * instance name prefix, number and suffix, 5 element status label, 6 ready date, 7 end date, 8
	 * instance status label, 9 user name, 10 creation date, 11 instance end date. Null tasks are
	 * skipped, so there can be fewer rows than inputs. Any exception, including one from a null
	 * collection, prints its message and yields null.
	 */
	private Collection<Map<String, Object>> buildTaskRows(Collection<MonitorTaskVo> tasks){
		try{
			// The caller casts the result to ArrayList and indexes it with get(i), so this must
			// stay an ArrayList.
			Collection<Map<String, Object>> rows = (Collection<Map<String, Object>>) new ArrayList<Map<String,Object>>();
			
			for(MonitorTaskVo mt : tasks){
			
				Map<String, Object> row = new HashMap<String, Object>();
				
				if(mt!=null){
					
					row.put("tskTitle", mt.getTskTitle());
					row.put("proTitle", mt.getProTitle());
					row.put("proInstIdent", mt.getProInstIdentification());
					row.put("tskFecRed", mt.getProEleInstDateReady());
					row.put("tskFecFin", mt.getProEleInstDateEnd());
					
					// The order of the adds below defines the indexes the renderer reads;
					// inserting or moving an entry shifts every later column.
					Collection<Object> datos = (Collection<Object>) new ArrayList<Object>();
					
					String state = null;
					

					datos.add(mt.getTskTitle());
					datos.add(mt.getProTitle());
					datos.add(mt.getProInstNamePre());
					datos.add(mt.getProInstNameNum());
					datos.add(mt.getProInstNamePos());
					
					// Maps the element status constant to its label, and UNDO shares the label of
					// COMPLETED. Any other or null status gives an empty string. For example, a
					// READY task gets the text of "lblMonProEleInstStaRea".
					state = (ProEleInstanceVo.ELE_STATUS_WAITING.equals(mt.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaWai"): (
																	ProEleInstanceVo.ELE_STATUS_READY.equals(mt.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaRea"): (
																			ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(mt.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaAcq"): (
																					ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(mt.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaCom"): (
																							ProEleInstanceVo.ELE_STATUS_UNDO.equals(mt.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaCom"): (
																									ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(mt.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaCan"): (
																											ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(mt.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaSki"): "")))))));
				
					datos.add(state);
					datos.add(mt.getProEleInstDateReady());
					datos.add(mt.getProEleInstDateEnd());
					
					// The instance status codes "R", "N" and "C" pick the labels
					// "lblMonInstProStaRun", "lblMonInstProStaCan" and "lblMonInstProStaCom". Any
					// other value gives an empty cell.
					state = ("R".equals(mt.getProInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonInstProStaRun"): (
																	"N".equals(mt.getProInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonInstProStaCan"): (
																			"C".equals(mt.getProInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonInstProStaCom"): "")));
				
					datos.add(state);
					datos.add(mt.getProUserName());
					datos.add(mt.getProInstCreateDate());
					datos.add(mt.getProInstEndDate());
					
					row.put("datos", datos);
					rows.add(row);
					
				}
			}
			
			return rows;
			
		}catch(Exception e){
			System.err.println(e.getMessage());
		}
		return null;
		
	}
	
	/**
	 * Two-column label/value table used for filter blocks. Widths of 1:9 give the label column a
	 * tenth of the table width, and 10 points of spacing above and below separate it from the
	 * section titles.
	 */
	private PdfPTable createFilterTable() {
		
		try{
			
			PdfPTable table = new PdfPTable(2);
			table.setHorizontalAlignment(Element.ALIGN_LEFT);
			table.setWidthPercentage(100);
			table.setWidths(new float[] { 1f, 9f });
	
			table.setSpacingBefore(10f);
			table.setSpacingAfter(10f);
		
			return table;
			
		}catch(DocumentException de){
			return null;
		}
		
	}

	/**
	 * Full-width results table with 20 points of space above it; the caller sets the number of
	 * columns and must add exactly that many cells per row.
	 */
	private PdfPTable createTable(int columns) {
		
		PdfPTable table = new PdfPTable(columns);
		table.setWidthPercentage(100);
		table.getDefaultCell().setPadding(20);
		table.setSpacingBefore(20);
	    
		return table;
	}

	/**
	 * Borderless cell for the label column of filter tables. Zero left padding keeps labels flush
	 * with the table edge, and 5 points on the other sides separate them from the value column.
	 */
	private PdfPCell createLabelCell(){
	    
		PdfPCell c = new PdfPCell();
	    
		c.setPaddingLeft(0);
		c.setPaddingBottom(5);
	    c.setPaddingRight(5);
	    c.setPaddingTop(5);
	    c.setBorder(0);
	    
	    return c;
	    
	}
	
	/**
	 * Centered text on a 0.7 gray fill marks header rows (on iText's gray scale 0 is black and 1
	 * is white). Padding is 3 points, except 5 at the bottom.
	 */
	private PdfPCell createHeaderCell(){
	    
		PdfPCell c = new PdfPCell();
	    
	    c.setHorizontalAlignment(Element.ALIGN_CENTER);
	    c.setGrayFill(.7f);
		c.setPadding(3);
	    c.setPaddingBottom(5);
	    
	    return c;
	    
	}
	
	/**
	 * Bordered data cell. setLeading(12, 0) fixes line spacing at 12 points whatever the font
	 * size, so wrapped values keep even lines, and the larger bottom padding spaces rows apart.
	 */
	private PdfPCell createBodyCell(){
		
		PdfPCell c = new PdfPCell();
	
	    c.setPadding(2);
	    c.setPaddingBottom(6);
	    c.setLeading(12, 0);
	    
	    return c;
	    
	}
	
	/**
	 * Looks among the tasks that come before task in iteration order for the one whose end date
	 * lies closest before task's ready date. The result is task's predecessor for chaining
	 * expected dates. The first earlier task with an end date seeds the result even if it is
	 * FOR_PROCESS_ASYNC. A later candidate needs an end date and must not be async. It replaces
	 * the pick only when both gaps to the ready date are positive and its own gap is smaller.
	 * Returns null when no earlier task has an end date. Example: task ready at 10:00, seed ended
	 * at 08:00 (gap 2h), candidate ended at 09:00 (gap 1h): the candidate wins.
	 */
	private MonitorTaskVo findPreviousTask(Collection<MonitorTaskVo> tasks, MonitorTaskVo task){
		
		MonitorTaskVo prev = null;
		Date from = null; 
		long distanciaActualPrevia = 0; 
		long distanciaActualEstaTarea = 0;
		for(MonitorTaskVo t : tasks){
			
			// Stops at task itself, found through equals, so only tasks earlier in the collection
			// count; if equals never matches, the whole collection is scanned.
			if(task.equals(t)){
				break;
			}
			
			// Seeds prev, which is why prev is never null once the distance code below runs.
			if(prev == null && t.getProEleInstDateEnd()!=null){
				prev = t;
				continue;
			}

			if(t.getProEleInstDateEnd()==null || MonitorTaskVo.FOR_PROCESS_ASYNC.equals(t.getMonFor())){
				continue;
			}
			
			from = t.getProEleInstDateEnd();
			
			Date prevProEleInstDateEnd=prev.getProEleInstDateEnd();
			// Gaps in milliseconds from each end date to task's ready date. A gap of zero or less
			// means that end is not before the ready date, and the comparison is skipped. Task's
			// ready date must be non-null once a second candidate is reached.
			distanciaActualPrevia = task.getProEleInstDateReady().getTime() - from.getTime();
			distanciaActualEstaTarea = task.getProEleInstDateReady().getTime() - prevProEleInstDateEnd.getTime();
			if (distanciaActualPrevia>0 && distanciaActualEstaTarea>0) {
				if (distanciaActualPrevia < distanciaActualEstaTarea) {
					prev = t;
				}
			}
			
		}
		
		return prev;
	}
	
	/**
	 * Renders one process instance's tasks: an information table for mProcess when it is given,
	 * then a task table whose columns depend on filter.getShowTask(). filter must be non-null,
	 * since getShowTask is read unconditionally. When tasks is null, nothing is created and null
	 * is returned. In showTask 3 the loop also computes expected start and end dates and stores
	 * them on each task, which changes the passed objects. Document and I/O errors are printed to
	 * stderr, and the stream is returned anyway.
	 */
	public ByteArrayOutputStream generatePDFProcessTasks(Collection<MonitorTaskVo> tasks, MonitorProcessVo mProcess, MonitorProcessFilterVo filter, boolean inMem){
		
		ByteArrayOutputStream baos = null;
		
		if(tasks!=null){
		
			// Landscape A4 gives room for the wide tables; every generate method uses the same
			// page setup.
			Document document = new Document(PageSize.A4.rotate());
			
			try {
	
				PdfWriter writer = null;
				
				// With inMem false the PDF goes to a fixed local path and baos stays null, so the
				// caller receives null.
				if(inMem){
					baos = new ByteArrayOutputStream();
					writer = PdfWriter.getInstance(document, baos);
				}else{
					writer = PdfWriter.getInstance(document, new FileOutputStream("c:\\tmp\\unicodeTasks.pdf"));
				}
				
				document.addTitle("Process' Monitor Task");
				document.addAuthor("APIA");
				
				// Sizes from the configured base font: 8 for cell text, 9 for the page handler and
				// table headers, 10 for section titles.
				Font fontRef = new Font(Configuration.APIA_TTF_BASE_FONT, 8);
				Font fontRefPag = new Font(Configuration.APIA_TTF_BASE_FONT, 9);
				Font fontSection = new Font(Configuration.APIA_TTF_BASE_FONT, 10);
		        fontSection.setStyle(Font.BOLD);
		        fontSection.setStyle(Font.UNDERLINE);
		        Font fontTable = new Font(Configuration.APIA_TTF_BASE_FONT, 9);
		
				// Registered before document.open so the handler also receives the events of the
				// first page.
				writer.setPageEvent(new PdfPageEventHandler(this.pageLabel, fontRefPag));
				
				document.open();
				
		    	// Define las columnas en la tabla
		    	int tasksTableColumns;
		    	// Zero header rows, so nothing repeats across pages in the information table,
		    	// which holds only label/value pairs.
		    	int processTableRows = 0;

		    	// The column count must match the cells added per row below: 12 for showTask 3, 6
		    	// for 0 and 8 for any other value. The last two are 5 shared columns plus either
		    	// event, event date and user, or the user alone. A mismatch would shift cells into
		    	// the wrong columns.
		    	if (filter.getShowTask() != 3) {
		    		if (filter.getShowTask() != 0) {
		    			tasksTableColumns = 8;
		    		} else {
		    			tasksTableColumns = 6;
		    		}
		    	} else {
		    		tasksTableColumns = 12;
		    	}
		    			
	            // Agregar el titulo de la seccion
	            Paragraph p;
		    	// The information block is emitted only when mProcess is given; with a null
		    	// mProcess the report starts at the results section.
		    	if(mProcess != null){
		    		p = new Paragraph(LabelManager.getName(this.appId, this.langId, "sbtInfo"), fontSection);
		            document.add(p);
		        	
		    		PdfPTable tp = createTable(2);
			    	tp.setHeaderRows(processTableRows);
		    		// One cell object is reused for all eight label/value pairs. addCell copies
		    		// the cell with its current phrase, so the phrase is set again before each
		    		// call.
		    		PdfPCell c = createBodyCell();

		    		c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonInstProNroReg"), fontRef));
		    		tp.addCell(c);
		    		c.setPhrase(new Phrase(mProcess.getProcessIdentification(), fontRef));
		    		tp.addCell(c);
		    		
		    		c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblProTit"), fontRef));
		    		tp.addCell(c);
		    		c.setPhrase(new Phrase(mProcess.getProTitle(), fontRef));
		    		tp.addCell(c);
		    		
		    		c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonInstProCreDat"), fontRef));
		    		tp.addCell(c);
		    		// A date that DateUtil cannot format leaves an empty cell rather than aborting
		    		// the report, which keeps labels and values paired.
		    		try {
						c.setPhrase(new Phrase(DateUtil.dateToString(mProcess.getProInstCreateDate(), '/', true), fontRef));
						tp.addCell(c);
					} catch (DateFormatException e1) {
						c.setPhrase(new Phrase("", fontRef));
						tp.addCell(c);
					}
		    		
		    		c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonInstProEndDat"), fontRef));
		    		tp.addCell(c);
					// Without an end date, an empty value cell is still added so that the next
					// label starts a new row.
					if(mProcess.getProInstEndDate() != null) {
						try {
							c.setPhrase(new Phrase(DateUtil.dateToString(mProcess.getProInstEndDate(), '/', true), fontRef));
							tp.addCell(c);
						} catch (DateFormatException e1) {
							c.setPhrase(new Phrase("", fontRef));
							tp.addCell(c);
						}
					}else{
			    		c.setPhrase(new Phrase("", fontRef));
			    		tp.addCell(c);
					}
					
		    		c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProDur"), fontRef));
		    		tp.addCell(c);
		    		c.setPhrase(new Phrase(mProcess.getDuration(), fontRef));
		    		tp.addCell(c);
					
		    		c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProDurEst"), fontRef));
		    		tp.addCell(c);
					// Expected duration and expected end date are shown only when a positive max
					// duration is set. A max of 0 or null gives two empty value cells.
					if(mProcess.getProMaxDuration() != null && mProcess.getProMaxDuration().intValue() > 0){
						c.setPhrase(new Phrase(mProcess.getDurationExpected(), fontRef));
						tp.addCell(c);
					}else{
			    		c.setPhrase(new Phrase("", fontRef));
			    		tp.addCell(c);
					}
					
		    		c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProFecFinEsp"), fontRef));
		    		tp.addCell(c);
					if(mProcess.getProMaxDuration() != null && mProcess.getProMaxDuration().intValue() > 0){
						try {
							c.setPhrase(new Phrase(DateUtil.dateToString(mProcess.getProInstEndDateExpected(), '/', true), fontRef));
							tp.addCell(c);
						} catch (DateFormatException e) {
							c.setPhrase(new Phrase("", fontRef));
							tp.addCell(c);
						}
					}else{
			    		c.setPhrase(new Phrase("", fontRef));
			    		tp.addCell(c);
					}
					
		    		c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProDesEje"), fontRef));
		    		tp.addCell(c);
		    		c.setPhrase(new Phrase(mProcess.getDesvio(), fontRef));
		    		tp.addCell(c);
		    		
		    		document.add(tp);
		    	}
		    	
	            // Agregar el titulo de la seccion
	            p = new Paragraph(LabelManager.getName(this.appId, this.langId, "sbtRes"), fontSection);
	            document.add(p);
	            
				PdfPTable ttasks = createTable(tasksTableColumns);
		    	// One header row, which iText repeats at the top of each page the table spans.
		    	ttasks.setHeaderRows(1);
		    	PdfPCell c = createHeaderCell();
		    	
		    	// Set table headers depending on arguments (showTask)
		    	if(filter.getShowTask() == 3){
		    		
					// Twelve headers, in the same order as the twelve body cells the showTask 3
					// branch adds for each task.
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblTskTit"), fontTable));
			    	ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonPoolNom"), fontTable));
			    	ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProEleInstSta"), fontTable));
			    	ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProEleInstDatRea"), fontTable));
					ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProEleInstDatEnd"), fontTable));
					ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProDur"), fontTable));
					ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProDurEst"), fontTable));
					ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProDesEje"), fontTable));
					ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProFecIniEsp"), fontTable));
					ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProDesIni"), fontTable));
					ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProFecFinEsp"), fontTable));
					ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProDesTot"), fontTable));
					ttasks.addCell(c);

		    	}else{
		    		
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblTskTit"), fontTable));
			    	ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonPoolNom"), fontTable));
			    	ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProEleInstSta"), fontTable));
			    	ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProEleInstDatRea"), fontTable));
					ttasks.addCell(c);
					c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProEleInstDatEnd"), fontTable));
					ttasks.addCell(c);
					
					// Any value other than 0 adds the history event, event date and user columns;
					// 0 shows only the user.
					if(filter.getShowTask() != 0){
						c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEve"), fontTable));
						ttasks.addCell(c);
						c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyDay"), fontTable));
						ttasks.addCell(c);
						c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonUsrLog"), fontTable));
						ttasks.addCell(c);
					}else{
						c.setPhrase(new Phrase(LabelManager.getName(this.appId, this.langId, "lblMonUsrLog"), fontTable));
						ttasks.addCell(c);
					}
					
		    	}
				
		    	// For task's expected dates
		    	
		    	Date max = null;
		    	
		    	Date processEnd = null;
		    	Date taskEnd;
		    	
		    	MonitorTaskVo prevTask = null;
		    	
		        // Fill the content of the table
		        c = createBodyCell();
		        
		        // Rows are emitted in the iteration order of tasks, and findPreviousTask uses the
		        // same order to choose predecessors.
		        for(MonitorTaskVo task : tasks){
		        	
					// Each task rescans the collection up to itself, so n tasks cost about n²/2
					// comparisons. In the showTask 3 branch a predecessor was visited earlier in
					// this loop, so the expected end set for it below is already there to chain
					// from.
					prevTask = this.findPreviousTask(tasks, task);	
		        	
		        	// Timeline mode computes expected dates before rendering, because several of
		        	// its cells show them.
		        	if(filter.getShowTask() == 3){
		        		
		        		if(max == null){
		        			max=task.getProEleInstDateReady();
		        			processEnd = max;
		        		}
		        		
		        		// Expected start chains from the predecessor: its expected end if one was
		        		// computed, otherwise its actual end. A task with no predecessor is
		        		// expected to start when it became ready.
		        		if(prevTask!=null){
		        			
		        			if(prevTask.getExpectedEnd()!=null){
		        				task.setExpectedStart(prevTask.getExpectedEnd());
		        			}else{
		        				task.setExpectedStart(prevTask.getProEleInstDateEnd());
		        			}
		        		}else{
		        			task.setExpectedStart(task.getProEleInstDateReady());
		        		}
		        		
		        		// Without a max duration (null or 0), the expected end is the current time
		        		// for an unfinished task, or else the expected start plus the actual
		        		// elapsed time. For example, ready 09:00, ended 11:00 and expected start
		        		// 10:00 give an expected end of 12:00. With a max duration,
		        		// DateUtil.addHour adds it to the expected start.
		        		if(task.getTskMaxDuration() == null || task.getTskMaxDuration().intValue() == 0){
		        			
		        			if(task.getProEleInstDateEnd() == null){
		        				task.setExpectedEnd(new Date());
		        			}else{
		        				task.setExpectedEnd(new Date(task.getExpectedStart().getTime() + (task.getProEleInstDateEnd().getTime() - task.getProEleInstDateReady().getTime())));
		        			}
		        			
		        		}else{
		        			task.setExpectedEnd(DateUtil.addHour(task.getExpectedStart(), task.getTskMaxDuration().intValue()));
		        		}
		        		
		        		taskEnd = (task.getProEleInstDateEnd() != null? task.getProEleInstDateEnd(): new Date());
		        		
		        		if(processEnd.before(taskEnd) && !MonitorTaskVo.FOR_PROCESS_ASYNC.equals(task.getMonFor())){
		        			processEnd = taskEnd;
		        		}

		        		
		    			c.setPhrase(new Phrase(task.getTskTitle(), fontRef));
		    			ttasks.addCell(c);
		    			c.setPhrase(new Phrase(task.getPoolName(), fontRef));
		    			ttasks.addCell(c);
		    			// Same status-to-label mapping as in buildTaskRows; UNDO also shows the
		    			// completed label, and an unknown status an empty cell.
		    			c.setPhrase(new Phrase((ProEleInstanceVo.ELE_STATUS_WAITING.equals(task.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaWai"): (ProEleInstanceVo.ELE_STATUS_READY.equals(task.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaRea"): (ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(task.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaAcq"): (ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(task.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaCom"): (ProEleInstanceVo.ELE_STATUS_UNDO.equals(task.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaCom"): (ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(task.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaCan"): (ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(task.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaSki"): ""))))))), fontRef));
		    			ttasks.addCell(c);
		    			try {
							c.setPhrase(new Phrase(DateUtil.dateToString(task.getProEleInstDateReady(), '/', true), fontRef));
							ttasks.addCell(c);
		    			} catch (DateFormatException e) {
							c.setPhrase(new Phrase("", fontRef));
		    				ttasks.addCell(c);
		    			}
		    			try {
							c.setPhrase(new Phrase(DateUtil.dateToString(task.getProEleInstDateEnd(), '/', true), fontRef));
			    			ttasks.addCell(c);
						} catch (DateFormatException e) {
							c.setPhrase(new Phrase("", fontRef));
		    				ttasks.addCell(c);
						}
		    			// Duration, execution deviation and initial deviation are rendered with
		    			// toString, so they must be non-null for every task in this mode.
		    			c.setPhrase(new Phrase(task.getDuration().toString(), fontRef));
		    			ttasks.addCell(c);
		    			c.setPhrase(new Phrase(task.hourToString(task.getTskMaxDuration()), fontRef));
		    			ttasks.addCell(c);
		    			c.setPhrase(new Phrase(task.getDesvioEjecucion().toString(), fontRef));
		    			ttasks.addCell(c);
		    			try {
							c.setPhrase(new Phrase(DateUtil.dateToString(task.getExpectedStart(), '/', true), fontRef));
			    			ttasks.addCell(c);
						} catch (DateFormatException e) {
							c.setPhrase(new Phrase("", fontRef));
		    				ttasks.addCell(c);
						}
		    			c.setPhrase(new Phrase(task.getDesvioInicial().toString(), fontRef));
		    			ttasks.addCell(c);
		    			try {
							c.setPhrase(new Phrase(DateUtil.dateToString(task.getExpectedEnd(), '/', true), fontRef));
			    			ttasks.addCell(c);
		    			} catch (DateFormatException e) {
							c.setPhrase(new Phrase("", fontRef));
		    				ttasks.addCell(c);
		    			}
		    			c.setPhrase(new Phrase(task.getDesvioTotal(), fontRef));
		    			ttasks.addCell(c);
		        	}else{
		        		
		    			// Modes other than the timeline: title, pool, status, ready date and end
		    			// date, then the history and user columns chosen by showTask.
		    			c.setPhrase(new Phrase(task.getTskTitle(), fontRef));
		    			ttasks.addCell(c);
		    			c.setPhrase(new Phrase(task.getPoolName(), fontRef));
		    			ttasks.addCell(c);
		    			
		    			String state = "";
		    			
		    			state = (ProEleInstanceVo.ELE_STATUS_WAITING.equals(task.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaWai"): (
		    					ProEleInstanceVo.ELE_STATUS_READY.equals(task.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaRea"): (
		    							ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(task.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaAcq"): (
		    									ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(task.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaCom"): (
		    											ProEleInstanceVo.ELE_STATUS_UNDO.equals(task.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaCom"): (
		    													ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(task.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaCan"): (
		    															ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(task.getProEleInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstStaSki"): "")))))));
		    			
		    			c.setPhrase(new Phrase(state, fontRef));
		    			ttasks.addCell(c);
		    			try {
							c.setPhrase(new Phrase(DateUtil.dateToString(task.getProEleInstDateReady(), '/', true), fontRef));
			    	    	 ttasks.addCell(c);
						} catch (DateFormatException e) {
							c.setPhrase(new Phrase("", fontRef));
			    	    	 ttasks.addCell(c);
						}
		    			// Unfinished tasks get an empty end-date cell instead of a formatted date.
		    			if(task.getProEleInstDateEnd() != null ){
		    					try {
									c.setPhrase(new Phrase(DateUtil.dateToString(task.getProEleInstDateEnd(), '/', true), fontRef));
	    		 					ttasks.addCell(c);
								} catch (DateFormatException e) {
									c.setPhrase(new Phrase("", fontRef));
	    		 					ttasks.addCell(c);
								}
		    			}
		    			else{
	    					c.setPhrase(new Phrase("", fontRef));
	    					ttasks.addCell(c);
	    				}
		    			
		    			if(filter.getShowTask() != 0){
		    				
			    			// Maps the history event constant to its label. UNDO reuses the
			    			// completed label, and an unmatched or null event leaves the cell
			    			// empty.
			    			state = (ProEleInstHistoryVo.HTY_EVENT_CREATED.equals(task.getHtyEvent())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEveCre"): (
			    					ProEleInstHistoryVo.HTY_EVENT_WAITING.equals(task.getHtyEvent())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEveWai"): (
			    							ProEleInstHistoryVo.HTY_EVENT_READY.equals(task.getHtyEvent())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEveRea"): (
			    									ProEleInstHistoryVo.HTY_EVENT_ACQUIRED.equals(task.getHtyEvent())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEveAcq"): (
			    											ProEleInstHistoryVo.HTY_EVENT_COMPLETED.equals(task.getHtyEvent())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEveCom"): (
			    													ProEleInstHistoryVo.HTY_EVENT_UNDO.equals(task.getHtyEvent())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEveCom"): (
			    															ProEleInstHistoryVo.HTY_EVENT_CANCELLED.equals(task.getHtyEvent())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEveCan"): (
			    																	ProEleInstHistoryVo.HTY_EVENT_RELEASE.equals(task.getHtyEvent())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEveRel"): (
			    																			ProEleInstHistoryVo.HTY_EVENT_SKIPPED.equals(task.getHtyEvent())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEveSki"): (
			    																					ProEleInstHistoryVo.HTY_EVENT_REASIGNED.equals(task.getHtyEvent())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEveReg"):(
			    																							ProEleInstHistoryVo.HTY_EVENT_ELEVATED.equals(task.getHtyEvent())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEveEle"):(
			    																									ProEleInstHistoryVo.HTY_EVENT_DELEGATED.equals(task.getHtyEvent())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEveDel"): (
			    																											ProEleInstHistoryVo.HTY_EVENT_DEALLOCATE.equals(task.getHtyEvent())? LabelManager.getName(this.appId, this.langId, "lblMonProEleInstHtyEveDea"): "")))))))))))));
			    		
			    			c.setPhrase(new Phrase(state, fontRef));
			    			ttasks.addCell(c);
			    			if(task.getHtyDate() != null){
			    				try {
									c.setPhrase(new Phrase(DateUtil.dateToString(task.getHtyDate(), '/', true), fontRef));
					    	    	 ttasks.addCell(c);
								} catch (DateFormatException e) {
									c.setPhrase(new Phrase("", fontRef));
					    	    	 ttasks.addCell(c);
								}
			    			}else{
		    					c.setPhrase(new Phrase("", fontRef));
		    					ttasks.addCell(c);
		    				}
			    			c.setPhrase(new Phrase(task.getUsrLogin(), fontRef));
			    			ttasks.addCell(c);
		    			}else{
		    				c.setPhrase(new Phrase(task.getUsrLogin(), fontRef));
		    				ttasks.addCell(c);
		    			}
		        	}
		        }
		        
		        // The task table is added once, after all rows; unlike the monitor reports, it is
		        // not written in chunks.
		        document.add(ttasks);
		        
			} catch (DocumentException e) {
				System.err.println(e.getMessage());
			} catch (IOException e) {
				System.err.println(e.getMessage());
			}finally{
				// Closing ends the PDF output, so for inMem the bytes in baos are complete only
				// after this returns.
				document.close();
			}
		}
		
		return baos;
	}
	
	/**
	 * Renders the task monitor: a filter section showing the criteria from filter, or a blank line
	 * when filter is null, then a ten-column result table built from buildTaskRows. When tasks is
	 * null, null is returned at once. A null result from buildTaskRows leaves out the table but
	 * keeps its section title. Output target, error printing and the close in finally match the
	 * other generate methods.
	 */
	public ByteArrayOutputStream generatePDFMonitorTasks(Collection<MonitorTaskVo> tasks, MonitorTaskFilterVo filter, boolean inMem) {

		ByteArrayOutputStream baos = null;

		if(tasks != null){
			
			Document document = new Document(PageSize.A4.rotate());
			
			try {
	
				PdfWriter writer = null;
				
				if(inMem){
					baos = new ByteArrayOutputStream();
					writer = PdfWriter.getInstance(document, baos);
				}else{
					writer = PdfWriter.getInstance(document, new FileOutputStream("c:\\tmp\\unicodeTasks.pdf"));
				}
				
				document.addTitle("Task Monitor");
				document.addAuthor("APIA");
				
				// Set some fonts
				Font fontRef = new Font(Configuration.APIA_TTF_BASE_FONT, 8);
				Font fontRefPag = new Font(Configuration.APIA_TTF_BASE_FONT, 9);
				Font fontSection = new Font(Configuration.APIA_TTF_BASE_FONT, 10);
		        fontSection.setStyle(Font.BOLD);
		        fontSection.setStyle(Font.UNDERLINE);
		        Font fontTable = new Font(Configuration.APIA_TTF_BASE_FONT, 9);
		
				// Set the page event handler
				writer.setPageEvent(new PdfPageEventHandler(this.pageLabel, fontRefPag));
				
				document.open();
				
				// The cast relies on buildTaskRows returning an ArrayList, because rows are read
				// by index below.
				ArrayList<Map<String, Object>> rows = (ArrayList<Map<String, Object>>) this.buildTaskRows(tasks);
				Map<String, String> labels = this.loadTaskLabels();
		    	
		    	// Define las columnas en la tabla
		    	int processTableColumns = 10;
		    	
	            // Agregar el titulo de la seccion
	            Paragraph p = new Paragraph(labels.get("sbtFil").toString(), fontSection);
	            document.add(p);
	        	
	    		// Value cell shared by all filter rows; it is made borderless with 5 points of
	    		// padding only inside the filter branch.
	    		PdfPCell c = new PdfPCell();
	            
	    		if(filter != null){
		    		
	    			PdfPTable pf = createFilterTable();
			    	PdfPCell cLabel = createLabelCell();
		    		
		    		c.setBorder(0);
		    		c.setPadding(5);
		    		
		    		// Each label value ends in toString, so a key missing from loadTaskLabels
		    		// throws NullPointerException. Neither catch clause handles it, so it leaves
		    		// the method after the finally close.
		    		cLabel.setPhrase(new Phrase(labels.get("lblTskTit").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		c.setPhrase(new Phrase(filter.getTskTitle(), fontRef));
		    		pf.addCell(c);
		    		
		    		cLabel.setPhrase(new Phrase(labels.get("lblMonProEleInstDatRea").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		// Empty text when the bound is unset or cannot be formatted, so the row still
		    		// gets its value cell.
		    		String dreaStart = "";
		    		if (filter.getProEleInstDateReadyStart() != null) {
		    			try {
							dreaStart = DateUtil.dateToString(filter.getProEleInstDateReadyStart(), '/', true);
						} catch (DateFormatException e) {
							dreaStart = "";
						}
		    		}
		    		c.setPhrase(new Phrase(dreaStart, fontRef));
		    		pf.addCell(c);
		    		
		    		cLabel.setPhrase(new Phrase(labels.get("lblMonProEleInstDatEnd").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		String dreaEnd = "";
		    		if (filter.getProEleInstDateReadyEnd() != null) {
		    			try {
		    				dreaEnd = DateUtil.dateToString(filter.getProEleInstDateReadyEnd(), '/', true);
						} catch (DateFormatException e) {
							dreaEnd = "";
						}
		    		}
		    		c.setPhrase(new Phrase(dreaEnd, fontRef));
		    		pf.addCell(c);
		    		
		    		cLabel.setPhrase(new Phrase(labels.get("lblProTit").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		c.setPhrase(new Phrase(filter.getProTitle(), fontRef));
		    		pf.addCell(c);
		    		
		    		cLabel.setPhrase(new Phrase(labels.get("lblProInstIdent").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		
		    		// The instance identifier is the prefix, number and suffix joined, with null
		    		// parts skipped. For example, prefix "P-", number 15 and no suffix give
		    		// "P-15".
		    		String proInstNamePre	= (filter.getProInstNamePre()!=null?filter.getProInstNamePre():"");
		    		String proInstNameNumber= proInstNamePre + (filter.getProInstNameNum()!=null?filter.getProInstNameNum().toString():""); 
		    		String proInstName		= proInstNameNumber + (filter.getProInstNamePos()!=null?filter.getProInstNamePos():"");
		    		
		    		c.setPhrase(new Phrase(proInstName, fontRef));
		    		pf.addCell(c);
		    		
		    		cLabel.setPhrase(new Phrase(labels.get("lblMonInstProSta").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		// Same "R", "N" and "C" mapping as in the rows; an unset status filter shows
		    		// an empty value.
		    		String proInstSta = ("R".equals(filter.getProInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonInstProStaRun"): ("N".equals(filter.getProInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonInstProStaCan"): ("C".equals(filter.getProInstStatus())? LabelManager.getName(this.appId, this.langId, "lblMonInstProStaCom"): "")));
		    		c.setPhrase(new Phrase(proInstSta, fontRef));
		    		pf.addCell(c);

		    		cLabel.setPhrase(new Phrase(labels.get("lblMonInstProCreUsu").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		c.setPhrase(new Phrase(filter.getProUser(), fontRef));
		    		pf.addCell(c);

		    		cLabel.setPhrase(new Phrase(labels.get("lblMonInstProCreDatEnt").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		// Range text is "from - to" with missing ends left blank, so two unset bounds
		    		// give " - ".
		    		String des = (filter.getDateStartFrom() != null?DateUtil.dateToString(filter.getDateStartFrom()):"") + " - ";
		    		String has = des + (filter.getDateStartTo() != null?DateUtil.dateToString(filter.getDateStartTo()):"");
		    		c.setPhrase(new Phrase(has, fontRef));
		    		pf.addCell(c);

		    		cLabel.setPhrase(new Phrase(labels.get("lblMonInstProEndDatEnt").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		des = (filter.getDateEndFrom() != null?DateUtil.dateToString(filter.getDateEndFrom()):"") + " - ";
		    		has = des + (filter.getDateEndTo() != null?DateUtil.dateToString(filter.getDateEndTo()):"");
		    		c.setPhrase(new Phrase(has, fontRef));
		    		pf.addCell(c);

		    		document.add(pf);
	    			
		    	}
	        	
				// Adds a blank line where the filter table would have supplied its spacing.
				if(filter == null){
					document.add(Chunk.NEWLINE);
				}

				// Agregar el titulo de la seccion
	            p = new Paragraph(labels.get("sbtRes").toString(), fontSection);
	            document.add(p);
	            
	           	if(rows != null){
		        	
			        // Ten columns, matching the ten header cells and the ten cells each row adds
			        // below.
			        PdfPTable pp = createTable(processTableColumns);
			    	pp.setHeaderRows(1);
			    	
			    	PdfPCell ch = createHeaderCell();
			
			    	ch.setPhrase(new Phrase(labels.get("lblTskTit").toString(), fontTable));
			        pp.addCell(ch);
					ch.setPhrase(new Phrase(labels.get("lblProTit").toString(), fontTable));
			        pp.addCell(ch);
					ch.setPhrase(new Phrase(labels.get("lblProInstIdent").toString(), fontTable));
			        pp.addCell(ch);
					ch.setPhrase(new Phrase(labels.get("lblMonProEleInstSta").toString(), fontTable));
			        pp.addCell(ch);
					ch.setPhrase(new Phrase(labels.get("lblMonProEleInstDatRea").toString(), fontTable));
			        pp.addCell(ch);
					ch.setPhrase(new Phrase(labels.get("lblMonProEleInstDatEnd").toString(), fontTable));
			        pp.addCell(ch);
			        ch.setPhrase(new Phrase(labels.get("lblMonInstProSta").toString(), fontTable));
			        pp.addCell(ch);
			        ch.setPhrase(new Phrase(labels.get("lblMonInstProCreUsu").toString(), fontTable));
			        pp.addCell(ch);
			        ch.setPhrase(new Phrase(labels.get("lblMonInstProCreDat").toString(), fontTable));
			        pp.addCell(ch);
			        ch.setPhrase(new Phrase(labels.get("lblMonInstProEndDat").toString(), fontTable));
			        pp.addCell(ch);
					
			    	// Starts at 1 and grows with each rendered row; it decides when the table is
			    	// written out in chunks.
			    	int rowCount = 1;
			    	
			        // Fill the content of the table
			        PdfPCell c2 = createBodyCell();
			        
			        for(int i = 0; i<rows.size(); i++){
			        	
			        	ArrayList<Object> datos = (ArrayList<Object>) rows.get(i).get("datos");
			        	
			        	// Rows without a "datos" list are skipped and not counted.
			        	if(datos!=null){
			        		
							// Every 20 counts, the table built so far is written and its body rows
							// dropped, keeping only the header. Since rowCount starts at 1, the
							// first write happens before the 20th row, with 19 rows, and later
							// ones every 20 rows. setSkipFirstHeader keeps each continuation from
							// reprinting the header under the previous chunk, and zero spacing
							// joins it to that chunk. Page breaks still repeat the header.
							if((rowCount % (20)) == 0){
								document.add(pp);
								pp.deleteBodyRows();
								pp.setSkipFirstHeader(true);
								pp.setSpacingBefore(0);
							}
							
							c2.setPhrase(new Phrase((datos.get(0) != null? datos.get(0).toString(): ""), fontRef));
							pp.addCell(c2);
		    				c2.setPhrase(new Phrase((datos.get(1) != null? datos.get(1).toString(): ""), fontRef));
							pp.addCell(c2);
		    				// Indexes 2 to 4 are joined into one identifier cell, which is why
		    				// twelve list entries fill ten cells.
		    				String pstr = datos.get(2)!=null?datos.get(2).toString():"";
		    	    		String pnum = pstr + (datos.get(3)!=null?datos.get(3).toString():""); 
		    	    		String proInstName = pnum + (datos.get(4)!=null?datos.get(4).toString():"");
		    				c2.setPhrase(new Phrase(proInstName, fontRef));
		    				pp.addCell(c2);
		    				c2.setPhrase(new Phrase((datos.get(5) != null? datos.get(5).toString(): ""), fontRef));
							pp.addCell(c2);

				    		String dstr = "";
				    		if (datos.get(6) != null) {
				    			try {
				    				// The cast expects indexes 6, 7, 10 and 11 to hold Date
				    				// values, as buildTaskRows puts them.
				    				dstr = DateUtil.dateToString((Date)datos.get(6), '/', true);
								} catch (DateFormatException e) {
									dstr = "";
								}
				    		}
				    		c2.setPhrase(new Phrase(dstr, fontRef));
		    				pp.addCell(c2);
				    		
							dstr = "";
				    		if (datos.get(7)!= null) {
				    			try {
				    				dstr = DateUtil.dateToString((Date)datos.get(7), '/', true);
								} catch (DateFormatException e) {
									dstr = "";
								}
				    		}
				    		c2.setPhrase(new Phrase(dstr, fontRef));
		    				pp.addCell(c2);


				    		c2.setPhrase(new Phrase((datos.get(8) != null? datos.get(8).toString(): ""), fontRef));
							pp.addCell(c2);
				    		c2.setPhrase(new Phrase((datos.get(9) != null? datos.get(9).toString(): ""), fontRef));
							pp.addCell(c2);
				    		
							dstr = "";
				    		if (datos.get(10) != null) {
				    			try {
				    				dstr = DateUtil.dateToString((Date)datos.get(10), '/', true);
								} catch (DateFormatException e) {
									dstr = "";
								}
				    		}
				    		c2.setPhrase(new Phrase(dstr, fontRef));
		    				pp.addCell(c2);

				    		
							dstr = "";
				    		if (datos.get(11)!= null) {
				    			try {
				    				dstr = DateUtil.dateToString((Date)datos.get(11), '/', true);
								} catch (DateFormatException e) {
									dstr = "";
								}
				    		}
				    		c2.setPhrase(new Phrase(dstr, fontRef));
		    				pp.addCell(c2);

							rowCount++;

			        	}
			    		
			        }
			
			        // Writes the last partial chunk, or the whole table if it never reached the
			        // threshold.
			        document.add(pp);
		        
	            }
	            
			} catch (DocumentException e) {
				System.err.println(e.getMessage());
			} catch (IOException e) {
				System.err.println(e.getMessage());
			}finally{
				document.close();
			}

		}
		
		return baos;
		
	}
	
	/**
	 * Label map for generatePDFMonitorProcesses. As in loadTaskLabels, "lblProInstIdent" holds the
	 * text of "lblMonInstProNroReg", and every key the report reads with toString must be put
	 * here.
	 */
	private Map<String, String> loadProcessLabels(){
		Map<String, String> labels = new HashMap<String, String>();
		labels.put("titMon", LabelManager.getName(this.appId, this.langId, "titMon"));
		
		labels.put("sbtRes", LabelManager.getName(this.appId, this.langId, "sbtRes"));
		labels.put("sbtFil", LabelManager.getName(this.appId, this.langId, "sbtFil"));
		labels.put("sbtInfo", LabelManager.getName(this.appId, this.langId, "sbtInfo"));
		
		labels.put("lblProTit", LabelManager.getName(this.appId, this.langId, "lblProTit"));
		
		labels.put("lblProInstIdent", LabelManager.getName(this.appId, this.langId, "lblMonInstProNroReg"));
		labels.put("lblMonInstProCreDat", LabelManager.getName(this.appId, this.langId, "lblMonInstProCreDat"));
		labels.put("lblMonInstProEndDat", LabelManager.getName(this.appId, this.langId, "lblMonInstProEndDat"));
		labels.put("lblMonInstProSta", LabelManager.getName(this.appId, this.langId, "lblMonInstProSta"));
		labels.put("lblMonInstProCreUsu", LabelManager.getName(this.appId, this.langId, "lblMonInstProCreUsu"));

		labels.put("lblMonProFecFinEsp", LabelManager.getName(this.appId, this.langId, "lblMonProFecFinEsp"));
		
		labels.put("lblMonInstProCreDatEnt", LabelManager.getName(this.appId, this.langId, "lblMonInstProCreDatEnt"));
		labels.put("lblMonInstProEndDatEnt", LabelManager.getName(this.appId, this.langId, "lblMonInstProEndDatEnt"));
		labels.put("lblMonInstProAct", LabelManager.getName(this.appId, this.langId, "lblMonInstProAct"));
		labels.put("lblMonProAct", LabelManager.getName(this.appId, this.langId, "lblMonProAct"));
		
		return labels;
	}
	
	/**
	 * Flattens each process into a row whose "datos" list has nine entries at fixed indexes: 0 to
	 * 2 name prefix, number and suffix, 3 title, 4 action label, 5 status label, 6 user name, 7
	 * creation date, 8 end date. Null entries are skipped. Any exception prints its message and
	 * yields null, which drops the results table.
	 */
	private Collection<Map<String, Object>> buildProcessRows(Collection<MonitorProcessVo> monitorProcesses) {
		
		try{
			
			Collection<Map<String, Object>> rows = (Collection<Map<String, Object>>) new ArrayList<Map<String,Object>>();
			
			for(MonitorProcessVo mp : monitorProcesses){
			
				Map<String, Object> row = new HashMap<String, Object>();
				
				if(mp!=null){
					
					row.put("proTitle", mp.getProTitle());
					row.put("proInstIdent", mp.getProcessIdentification());

					Collection<Object> cols=new ArrayList<Object>();	
					
					cols.add(mp.getProInstNamePre());
					cols.add(mp.getProInstNameNum());
					cols.add(mp.getProInstNamePos());
					cols.add(mp.getProTitle());
					
					String pro_action = null;
					// The action codes "C", "A" and "Z" select the labels "lblMonProActCre",
					// "lblMonProActAlt" and "lblMonProActCan"; any other value gives an empty
					// string.
					pro_action = ("C".equals(mp.getProAction())?LabelManager.getName(this.appId, this.langId, "lblMonProActCre"):("A".equals(mp.getProAction())?LabelManager.getName(this.appId, this.langId, "lblMonProActAlt"):("Z".equals(mp.getProAction())?LabelManager.getName(this.appId, this.langId, "lblMonProActCan"):"")));
					cols.add(pro_action);
					
					String state = null;
					state = ("R".equals(mp.getProInstStatus())?LabelManager.getName(this.appId, this.langId, "lblMonInstProStaRun"):("N".equals(mp.getProInstStatus())?LabelManager.getName(this.appId, this.langId, "lblMonInstProStaCan"):("C".equals(mp.getProInstStatus())?LabelManager.getName(this.appId, this.langId, "lblMonInstProStaCom"):"")));
					cols.add(state);
					cols.add(mp.getProUserName());
					cols.add(mp.getProInstCreateDate());
					cols.add(mp.getProInstEndDate());
				
					row.put("datos", cols);
					rows.add(row);
					
				}
			}
			
			return rows;
			
		}catch(Exception e){
			System.err.println(e.getMessage());
		}
		return null;
		
	}
	
	/**
	 * Renders the process monitor: the filter criteria, including action and activity state, then
	 * a seven-column result table from buildProcessRows, written in 20-row chunks. When
	 * monitorProcesses is null, null is returned. Output target, error printing and the close in
	 * finally follow the task reports.
	 */
	public ByteArrayOutputStream generatePDFMonitorProcesses(Collection<MonitorProcessVo> monitorProcesses, MonitorProcessFilterVo filter, boolean inMem) {

		ByteArrayOutputStream baos = null;

		if(monitorProcesses != null){
			
			Document document = new Document(PageSize.A4.rotate());
			
			try {
	
				PdfWriter writer = null;

				if(inMem){
					baos = new ByteArrayOutputStream();
					writer = PdfWriter.getInstance(document, baos);
				}else{
					writer = PdfWriter.getInstance(document, new FileOutputStream("c:\\tmp\\unicodeProcesses.pdf"));
				}
				document.addTitle("Process Monitor");
				document.addAuthor("APIA");
				
				// Set some fonts
				Font fontRef 	 = new Font(Configuration.APIA_TTF_BASE_FONT, 8);
				Font fontRefPag  = new Font(Configuration.APIA_TTF_BASE_FONT, 9);
				
				Font fontSection = new Font(Configuration.APIA_TTF_BASE_FONT, 10);
		        fontSection.setStyle(Font.BOLD);
		        fontSection.setStyle(Font.UNDERLINE);
		        
		        Font fontTable = new Font(Configuration.APIA_TTF_BASE_FONT, 9);
		
				// Set the page event handler
				writer.setPageEvent(new PdfPageEventHandler(this.pageLabel, fontRefPag));
				document.open();
	
				// The cast relies on buildProcessRows returning an ArrayList, which the loop below
				// indexes.
				ArrayList<Map<String, Object>> rows = (ArrayList<Map<String, Object>>) this.buildProcessRows(monitorProcesses);
	
				Map<String, String> labels = this.loadProcessLabels();
		    	
	            // Agregar el titulo de la seccion
	            Paragraph p = new Paragraph(labels.get("sbtFil").toString(), fontSection);
	            document.add(p);
	        	
	    		PdfPCell c = new PdfPCell();
				
				// Filter rows in order: process title, action, instance status, activity state,
				// identifier, creator, creation date range and end date range.
				if(filter != null){
					
					PdfPTable pf = createFilterTable();
			        
					PdfPCell cLabel = null;
	
		    		c.setBorder(0);
		    		c.setPadding(5);
						
					cLabel = createLabelCell();
	
		    		cLabel.setPhrase(new Phrase(labels.get("lblProTit").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		c.setPhrase(new Phrase(filter.getProTitle(), fontRef));
		    		pf.addCell(c);
	
		    		cLabel.setPhrase(new Phrase(labels.get("lblMonProAct").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		String proAction = ("C".equals(filter.getProAction())?LabelManager.getName(this.appId, this.langId, "lblMonProActCre"):("A".equals(filter.getProAction())?LabelManager.getName(this.appId, this.langId, "lblMonProActAlt"):("Z".equals(filter.getProAction())?LabelManager.getName(this.appId, this.langId, "lblMonProActCan"):"")));
		    		c.setPhrase(new Phrase(proAction, fontRef));
		    		pf.addCell(c);
	
		    		cLabel.setPhrase(new Phrase(labels.get("lblMonInstProSta").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		String proInstSta = ("R".equals(filter.getProInstStatus())?LabelManager.getName(this.appId, this.langId, "lblMonInstProStaRun"):("N".equals(filter.getProInstStatus())?LabelManager.getName(this.appId, this.langId, "lblMonInstProStaCan"):("C".equals(filter.getProInstStatus())?LabelManager.getName(this.appId, this.langId, "lblMonInstProStaCom"):"")));
		    		c.setPhrase(new Phrase(proInstSta, fontRef));
		    		pf.addCell(c);
	
		    		cLabel.setPhrase(new Phrase(labels.get("lblMonInstProAct").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		// The three activity constants of MonitorProcessFilterVo select their labels,
		    		// and any other value shows an empty cell.
		    		String proInstAct = (MonitorProcessFilterVo.ESTADO_ACTIVIDAD_ATRASADO.equals(filter.getProInstBackLog())?LabelManager.getName(this.appId, this.langId, "lblMonInstProActAtr"):(MonitorProcessFilterVo.ESTADO_ACTIVIDAD_ALARMA.equals(filter.getProInstBackLog())?LabelManager.getName(this.appId, this.langId, "lblMonInstProActAla"):(MonitorProcessFilterVo.ESTADO_ACTIVIDAD_EN_FECHA.equals(filter.getProInstBackLog())?LabelManager.getName(this.appId, this.langId, "lblMonInstProActEnFec"):"")));
		    		c.setPhrase(new Phrase(proInstAct, fontRef));
		    		pf.addCell(c);
	
		    		cLabel.setPhrase(new Phrase(labels.get("lblProInstIdent").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		String proInstNamePre	= (filter.getProInstNamePre()!=null?filter.getProInstNamePre():"");
		    		String proInstNameNumber= proInstNamePre + (filter.getProInstNameNum()!=null?filter.getProInstNameNum().toString():""); 
		    		String proInstName		= proInstNameNumber + (filter.getProInstNamePos()!=null?filter.getProInstNamePos():"");
		    		c.setPhrase(new Phrase(proInstName, fontRef));
		    		pf.addCell(c);
	
		    		cLabel.setPhrase(new Phrase(labels.get("lblMonInstProCreUsu").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		c.setPhrase(new Phrase(filter.getProUser(), fontRef));
		    		pf.addCell(c);
	
		    		cLabel.setPhrase(new Phrase(labels.get("lblMonInstProCreDatEnt").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		String des = (filter.getDateStartFrom() != null?DateUtil.dateToString(filter.getDateStartFrom()):"") + " - ";
		    		String has = des + (filter.getDateStartTo() != null?DateUtil.dateToString(filter.getDateStartTo()):"");
		    		c.setPhrase(new Phrase(has, fontRef));
		    		pf.addCell(c);
	
		    		cLabel.setPhrase(new Phrase(labels.get("lblMonInstProEndDatEnt").toString() + ":", fontRef));
		    		pf.addCell(cLabel);
		    		des = (filter.getDateEndFrom() != null?DateUtil.dateToString(filter.getDateEndFrom()):"") + " - ";
		    		has = des + (filter.getDateEndTo() != null?DateUtil.dateToString(filter.getDateEndTo()):"");
		    		c.setPhrase(new Phrase(has, fontRef));
		    		pf.addCell(c);
	
		    		document.add(pf);
					
				}

				if(filter == null){
					document.add(Chunk.NEWLINE);
				}

				// Agregar el titulo de la seccion
	            p = new Paragraph(labels.get("sbtRes").toString(), fontSection);
	            document.add(p);
	        	
	        	if(rows != null){
		        	
			        // Define las columnas en la tabla
			    	int processTableColumns = 7;
			    	
			        // Built directly rather than through createTable, with the same width and
			        // spacing. Its seven columns match the seven header cells and seven body cells
			        // per row.
			        PdfPTable pp = new PdfPTable(processTableColumns);
			        pp.setWidthPercentage(100);
				    pp.setSpacingBefore(20);
			    	pp.setHeaderRows(1);
			    	
			    	PdfPCell ch = createHeaderCell();
			
			    	ch.setPhrase(new Phrase(labels.get("lblProInstIdent").toString(), fontTable));
			        pp.addCell(ch);
					ch.setPhrase(new Phrase(labels.get("lblProTit").toString(), fontTable));
			        pp.addCell(ch);
					ch.setPhrase(new Phrase(labels.get("lblMonProAct").toString(), fontTable));
			        pp.addCell(ch);
					ch.setPhrase(new Phrase(labels.get("lblMonInstProSta").toString(), fontTable));
			        pp.addCell(ch);
					ch.setPhrase(new Phrase(labels.get("lblMonInstProCreUsu").toString(), fontTable));
			        pp.addCell(ch);
					ch.setPhrase(new Phrase(labels.get("lblMonInstProCreDat").toString(), fontTable));
			        pp.addCell(ch);
					ch.setPhrase(new Phrase(labels.get("lblMonInstProEndDat").toString(), fontTable));
			        pp.addCell(ch);
	
			    	int rowCount = 1;
			    	
			        // Fill the content of the table
			        PdfPCell c2 = createBodyCell();
			        
			        for(int i = 0; i<rows.size(); i++){
			        	
			        	// Unlike the task report, this loop does not check for a missing list, so
			        	// every row must carry a "datos" list.
			        	ArrayList<Object> datos = (ArrayList<Object>) rows.get(i).get("datos");

			        	// Same chunking rule as the task monitor: the first write comes before the
			        	// 20th row, then one every 20 rows.
			        	if((rowCount % (20)) == 0){
							document.add(pp);
							pp.deleteBodyRows();
							pp.setSkipFirstHeader(true);
							pp.setSpacingBefore(0);
						}
						
	    				// Indexes 0 to 2 form the identifier; for example, prefix "P-", number 7
	    				// and suffix "/A" give "P-7/A".
	    				String pstr = datos.get(0)!=null?datos.get(0).toString():"";
	    	    		String pnum = pstr + (datos.get(1)!=null?datos.get(1).toString():""); 
	    	    		String proInstName = pnum + (datos.get(2)!=null?datos.get(2).toString():"");
	    				c2.setPhrase(new Phrase(proInstName, fontRef));
	    				
	    				pp.addCell(c2);
	    				c2.setPhrase(new Phrase((datos.get(3) != null? datos.get(3).toString(): ""), fontRef));
						pp.addCell(c2);
	    				c2.setPhrase(new Phrase((datos.get(4) != null? datos.get(4).toString(): ""), fontRef));
						pp.addCell(c2);
	    				c2.setPhrase(new Phrase((datos.get(5) != null? datos.get(5).toString(): ""), fontRef));
						pp.addCell(c2);
	    				c2.setPhrase(new Phrase((datos.get(6) != null? datos.get(6).toString(): ""), fontRef));
						pp.addCell(c2);

			    		String dstr = "";
			    		if (datos.get(7) != null) {
			    			try {
			    				dstr = DateUtil.dateToString((Date)datos.get(7), '/', true);
							} catch (DateFormatException e) {
								dstr = "";
							}
			    		}
			    		c2.setPhrase(new Phrase(dstr, fontRef));
	    				pp.addCell(c2);
			    		
						dstr = "";
			    		if (datos.get(8)!= null) {
			    			try {
			    				dstr = DateUtil.dateToString((Date)datos.get(8), '/', true);
							} catch (DateFormatException e) {
								dstr = "";
							}
			    		}
			    		c2.setPhrase(new Phrase(dstr, fontRef));
	    				pp.addCell(c2);

						rowCount++;

			    		
			        }
			
			        document.add(pp);
		        
	            }
	            
			} catch (DocumentException e) {
				System.err.println(e.getMessage());
			} catch (IOException e) {
				System.err.println(e.getMessage());
			}finally{
				document.close();
			}

		}

	    return baos;
	}
	
	/**
	 * Renders a query result entirely from the conf map: a title line, an information table, the
	 * filter list and a result table whose headers and flat cell list come from conf. vo is read
	 * only for its null check and for comparing its size with limit; the cell text comes from conf
	 * "celdas". Unlike the monitor methods, a document is always produced, with a "noData"
	 * paragraph when vo is null.
	 */
	public ByteArrayOutputStream generatePDFQueries(Collection<QryRowShowVo> vo, Integer limit, Map<Object, Object> conf, boolean inMem){
		
		ByteArrayOutputStream baos = null;

		Document document = new Document(PageSize.A4.rotate());
		
		try {
	

			PdfWriter writer = null;
			
			if(inMem){
				baos = new ByteArrayOutputStream();
				writer = PdfWriter.getInstance(document, baos);
			}else{
				writer = PdfWriter.getInstance(document, new FileOutputStream("c:\\tmp\\unicodeQueries.pdf"));
			}
			
			document.addTitle("Queries");
			document.addAuthor("APIA");
			
			// Set some fonts
			Font fontRef 	 = new Font(Configuration.APIA_TTF_BASE_FONT, 8);
			Font fontRefPag  = new Font(Configuration.APIA_TTF_BASE_FONT, 9);
			
			Font fontSection = new Font(Configuration.APIA_TTF_BASE_FONT, 10);
	        fontSection.setStyle(Font.BOLD);
	        fontSection.setStyle(Font.UNDERLINE);
	        
	        Font fontTable = new Font(Configuration.APIA_TTF_BASE_FONT, 9);
	        
	        Font fontTitle = new Font(Configuration.APIA_TTF_BASE_FONT, 10);
	
			// Set the page event handler
			writer.setPageEvent(new PdfPageEventHandler(this.pageLabel, fontRefPag));
			
	        document.open();
	        
			// conf must supply "titQry" and "consultaNombre"; string concatenation prints "null"
			// for a missing entry.
			document.add(new Paragraph(conf.get("titQry") + ": " + conf.get("consultaNombre"), fontTitle));
			document.add(Chunk.NEWLINE);

			// SECCION: Informacion de la consulta
			
			document.add(new Paragraph(((String)conf.get("sbtQryInfo")), fontSection));
	        
	    	PdfPCell c = new PdfPCell();
	    	
	    	// Same layout as createFilterTable: two left-aligned columns at 1:9 with 10 points of
	    	// spacing.
	    	PdfPTable pt = new PdfPTable(2);
			pt.setHorizontalAlignment(Element.ALIGN_LEFT);
			pt.setWidthPercentage(100);
			pt.setWidths(new float[] { 1f, 9f });
			pt.setSpacingBefore(10f);
			pt.setSpacingAfter(10f);
		
	    	c.setBorder(0);
	    	c.setPadding(5);
		    	
	    	// Label cell set up like createLabelCell: no left padding and no border.
	    	PdfPCell cTitResult = new PdfPCell();
	    	cTitResult.setPaddingLeft(0);
	    	cTitResult.setPaddingBottom(5);
	    	cTitResult.setPaddingRight(5);
	    	cTitResult.setPaddingTop(5);
	    	cTitResult.setBorder(0);
			
	        cTitResult.setPhrase(new Phrase(conf.get("lblNom") + ":", fontRef));
	        pt.addCell(cTitResult);
		
	        c.setPhrase(new Phrase((String)conf.get("consultaNombre"), fontRef));
	        pt.addCell(c);
			
	        cTitResult.setPhrase(new Phrase(conf.get("lblDes") + ":", fontRef));
	        pt.addCell(cTitResult);
		
	        c.setPhrase(new Phrase((String)conf.get("consultaDescripcion"), fontRef));
	        pt.addCell(c);
	
	        c.setPhrase(new Phrase("", fontRef));
	        pt.addCell(c);
	        
	    	document.add(pt);
	    	
	    	// FIN SECCION: Informacion de la consulta
	    	
			// SECCION: Filtros de la consulta
			
			document.add(new Paragraph((String)conf.get("sbtFil"), fontSection));
	        
			// Expected as a list of maps, each with "nombre" for the label and "valor" for the
			// value, giving one table row per entry in list order.
			ArrayList<Map<String,String>> filtros = (ArrayList<Map<String,String>>) conf.get("filtros");
		
			if(filtros != null){
				
				PdfPTable pf = createFilterTable();
		        
		        c.setBorder(0);
		        c.setPadding(5);
		        
		        PdfPCell cFilter = createLabelCell();
	
		        for(int i = 0; i<filtros.size(); i++){
		        	
		        	Map<String, String> filtro = filtros.get(i);
		        	
		        	cFilter.setPhrase(new Phrase(filtro.get("nombre") + ": ", fontRef));
		        	pf.addCell(cFilter);
		        	
					c.setPhrase(new Phrase(filtro.get("valor"), fontRef));
					pf.addCell(c);
				 
		        }
	
		    	document.add(pf);
				
			}
			
			// FIN SECCION: Filtros de la consulta
	    	
			if(filtros == null){
				// Blank line in place of the filter table when no filter list is given.
				document.add(Chunk.NEWLINE);
			}

			// SECCION: Resultados de la consulta
			String boton = (String)conf.get("sbtRes");
			
			document.add(new Paragraph(boton, fontSection));
	        
	        if(vo!=null){
	        	
	        	// Define las columnas en la tabla
	        	int processTableColumns = (Integer)conf.get("columns");
	        	
	            // "columns" must be an Integer that equals the number of headers and splits the
	            // cell list into rows; a missing entry throws NullPointerException on unboxing.
	            PdfPTable pp = new PdfPTable(processTableColumns);
	            pp.setWidthPercentage(100);
	            pp.setSpacingBefore(20);
		    	pp.setHeaderRows(1);
		    	
		    	// Cabeceras
		    	PdfPCell cHeader = createHeaderCell();
	
		    	// Each header element is cast to String, so "headers" must be an Object array of
		    	// strings.
		    	Object[] campos = (Object[]) conf.get("headers");
		
		        for(int i=0; i<campos.length; i++){
		        	cHeader.setPhrase(new Phrase((String)campos[i], fontTable));
		            pp.addCell(cHeader);


		        }
	
				// Contenido
	        	int rowCount = 1;
	        	
	            PdfPCell cField = createBodyCell();
	            
		        // "celdas" is one flat list in row order: with 3 columns, entries 0 to 2 form the
		        // first row and 3 to 5 the second.
		        ArrayList<String> celdas = (ArrayList<String>) conf.get("celdas");
	            
		        for(int i = 0; i<celdas.size(); i++){

		        	String celda = celdas.get(i);
		        	
					// Here rowCount counts cells, not rows, so the threshold is 20 rows' worth of
					// cells. With 5 columns, the table is written when the counter reaches 100,
					// 200 and so on.
					if((rowCount % (20 * processTableColumns)) == 0){
						document.add(pp);
						pp.deleteBodyRows();
						pp.setSkipFirstHeader(true);
						pp.setSpacingBefore(0);
					}
					
					cField.setPhrase(new Phrase(celda, fontRef));
					pp.addCell(cField);
	
					rowCount++;
	            	
		        }
		
	            document.add(pp);
	            
	            // When the number of rows reaches the limit, the "moreData" note follows the
	            // table. For example, limit 100 with 100 rows adds it, and 99 rows do not.
	            if(limit != null && vo.size() >= limit.intValue()){
	            	document.add(Chunk.NEWLINE);
	            	document.add(new Paragraph((String)conf.get("moreData"), fontRef));
	            }
	            
	        }else if(vo==null){
	        	document.add(Chunk.NEWLINE);
	        	document.add(new Paragraph((String)conf.get("noData"), fontRef));
	        }

			// FIN SECCION: Resultados de la consulta

		} catch (DocumentException e) {
			System.err.println(e.getMessage());
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}finally{
			// Closes the document even after an error; baos is returned as it stands, and it is
			// null when inMem is false.
			document.close();
		}
		
		return baos;
	}
	
}
