/*
 * Backs a task-monitoring screen. It pages through a filtered list of process-element (task)
 * records fetched from CoreFacade, loads the summary and history of one element instance, and
 * prepares that instance's process and entity beans with their forms so events can be fired from
 * the monitor. It also exports either the list or one instance's history as PDF data maps or Excel
 * sheets. The shared filter drives paging, export queries and the filter-summary rows. gotoPage
 * sets totalRecords for "all" exports, and getDetails fills monTaskVo and tskDetails for the task
 * exports. prepareTask must run before getEventData, fireEvent or getDocumentBean, which
 * dereference the beans it creates.
 */
package com.talvalor.bean.query;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.execution.ProInstanceBean;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.util.MonitorPDFGenerator;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProEleInstHistoryVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.filter.MonitorTaskFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.DateFormat;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * As an EventExecuter, it turns events raised on the monitored task into executions built from the
 * prepared process and entity instance beans.
 */
public class MonitorTasksBean extends DogmaAbstractNavigationBean implements EventExecuter{
	/**
	 * Created by prepareTask and null until then. getDocumentBean and getEventData dereference it
	 * without a check.
	 */
	private com.talvalor.bean.execution.EntInstanceBean entInstanceBean;
	/**
	 * Created by prepareTask from the request. Its process instance supplies the business-entity
	 * instance id that the entity bean is built from.
	 */
	private ProInstanceBean proInstanceBean;
	/**
	 * The element instance picked by the "proEleInstId" parameter. Its process, version and
	 * element ids select the forms loaded by setEntityForms and setProcessForms.
	 */
	private ExtProEleInstanceVo currentElement;
	private boolean formHasBeenDrawed = false;	
	/**
	 * Entity-scoped forms returned by the last setEntityForms call, including those whose
	 * condition failed. getEventData attaches them to the entity event data.
	 */
	private Collection<FormVo> completeEntityForms;
	/**
	 * Process-scoped forms returned by the last setProcessForms call, handed to the process event
	 * data in getEventData.
	 */
	private Collection<FormVo> completeProcessForms;

	private boolean fromHistory;
	private boolean fromQueryTaskMonitor;
	/**
	 * Either "all" or another value set by setExportCount, which defaults to "actual". Only "all"
	 * makes getListToExport query beyond the current page.
	 */
	private String exportCount;
	/**
	 * Filled from the request by setFilter, initEnv and setOrderBy. The same instance is read by
	 * every query and by buildFilterRows, so exports reflect the criteria used for the list.
	 */
	private MonitorTaskFilterVo filter = new MonitorTaskFilterVo();
	private int orderBy = 0;
	/**
	 * History rows of one element instance, loaded by getDetails and read by the task PDF and
	 * Excel exports.
	 */
	private Collection tskDetails;
	/**
	 * Summary of the element instance chosen in getDetails. When it is null, the task exports
	 * leave out their summary block.
	 */
	private MonitorTaskVo monTaskVo = null;
	/**
	 * Replaced with a new map by generateListPdf and generateTasksPdf. Keys are label names plus
	 * "datos", the flat cell list, and for the list report "filtros".
	 */
	private Map properties;		
	
	private boolean fromList;
	
	/**
	 * Delegates to the filter so the next gotoPage or export uses the request's criteria.
	 */
	public void setFilter(HttpServletRequest request){
		this.filter.setFilter(request);
	}
	
	@Override
	public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
		filter.init(request);
	}
	
	@Override
	public Collection gotoPage(int page, HttpServletRequest request) {
		try{
			// Reset on every call, so the page size always follows the current parameter value.
			rowsPerPage = Parameters.ROWS_PER_PAGE;
			
			Integer startRow = null;
			Integer endRow = page * rowsPerPage;
			startRow = new Integer(endRow.intValue() - rowsPerPage + 1);
			
			NavigationVo nav =
					CoreFacade.getInstance().getMonitorTasksList(startRow, endRow, filter);
			setReachedMax(nav.hasReachedMax());
			// Remembered for getListToExport, where an "all" export asks for rows 1 through this
			// count.
			totalRecords = nav.getMaxCount();
			fakedPage = false;
			return nav.getData();
		} catch (DogmaException e) {
			addMessage(e);
		} 

		// Reached only after a DogmaException, because the success path returns inside the try.
		return new ArrayList();		
	}
	
	/**
	 * Ordering is kept on the filter, so it applies to the next query made with it.
	 */
	public void setOrderBy(HttpServletRequest request){
		this.filter.setOrderBy(request);
	}
	
	/**
	 * Both lookups use the same environment and "proEleInstId" parameter. The result is true only
	 * when the summary exists. tskDetails is still replaced even when the summary is null, and a
	 * DogmaException gives false with a queued message.
	 */
	public boolean getDetails(HttpServletRequest request)
	{
		try {
			tskDetails = CoreFacade.getInstance().getMonitorTasksTaskDetails(getEnvId(request), getParInt(request,"proEleInstId"));
			monTaskVo = CoreFacade.getInstance().getMonitorTasksTask(getEnvId(request), getParInt(request,"proEleInstId"));
			if(monTaskVo == null)
				return false;
			return true;
		} catch (DogmaException e) {
			addMessage(e);
		}
		return false;
	}
	
	/**
	 * The order of steps matters here. The process bean comes first because the entity bean needs
	 * its business-entity instance id. The element instance is then needed by both form loaders,
	 * which also read both beans. Only DogmaException is caught and turned into a message with
	 * false.
	 */
	public boolean prepareTask(HttpServletRequest request) {
		try {
			Date htyDate = null;
			// "htyDate" is optional epoch milliseconds. When it is absent the beans get null. A
			// non-numeric value makes Long.parseLong throw NumberFormatException, which is not
			// caught here.
			if(getParStr(request,"htyDate") != null)
				htyDate = new Date(Long.parseLong(getParStr(request,"htyDate")));
			proInstanceBean = new ProInstanceBean(this);
			proInstanceBean.initBean(request, htyDate);
			entInstanceBean = new com.talvalor.bean.execution.EntInstanceBean(this);
			entInstanceBean.initBean(request, proInstanceBean.getProcInstance().getBusEntInstId(), false, htyDate);
			currentElement = ProcessExecutionService.getInstance().findExtProEleInstance(
					getEnvironmentId(), proInstanceBean.getProInstId(), getParInt(request,"proEleInstId"));
			// Entity forms are added before process forms, so that is the order in which addForm
			// receives them.
			setEntityForms(getUserData(request));
			setProcessForms(getUserData(request));
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	
	/**
	 * Loads the "ENT_ELE" forms for the entity type and the current element. Each form gets a
	 * FormBean, which is added to both this bean and the entity bean only when the form has no
	 * condition SQL or its condition evaluates true. It needs entInstanceBean, proInstanceBean and
	 * currentElement to be set first.
	 */
	protected void setEntityForms(UserData user) throws DogmaException {
		int lastStep = 1;
		completeEntityForms = EntityFormService.getInstance().getCompleteFormsByIds(
				getEnvironmentId(), entInstanceBean.getEntityType().getBusEntId(),
				currentElement.getProId(), currentElement.getProVerId() , currentElement.getProEleId(), "ENT_ELE");
		// A null result leaves completeEntityForms null and adds no forms.
		if(completeEntityForms != null) {
		 	for(FormVo entForm : completeEntityForms) {
		 		if(entForm.getFrmStepId() > lastStep)
		 			lastStep = entForm.getFrmStepId();
		 		
		 		FormBean form = new FormBean(entInstanceBean, entForm, entInstanceBean.getEntityAttributes(), true, user);
		 		// A form with no condition SQL is always included, and executeCondition is not
		 		// called for it. Otherwise the condition runs against the current process
		 		// instance, the user, and both complete entity and process value objects.
		 		if(entForm.getFrmCondSql() == null ||
					CoreFacade.getInstance().executeCondition(
							user.getEnvironmentId(),
							entForm.getFrmCond(),
							entForm.getFrmCondSql(),
							currentElement.getProInstId(),
							user.getUserId(),
							"",
							"",
							entInstanceBean.getCompEntityVo(),
							proInstanceBean.getCompleteProcess())) {
					// Each form is registered twice: with this navigation bean for rendering, and
					// with the entity instance bean that owns its attributes.
					addForm(form);
					entInstanceBean.addForm(form);
		 		}
		 	}
		}
	 }
	

	 /**
	  * Same flow as setEntityForms, but for "PRO_ELE" forms keyed only by process, version and
	  * element, and read through the cached lookup. Condition checks still pass the entity value
	  * object, so the entity bean must already exist.
	  */
	 protected void setProcessForms(UserData user) throws DogmaException {
		 int lastStep = 1;
		 completeProcessForms = EntityFormService.getInstance().getCompleteFormsByIdsCached(
				 getEnvironmentId(), currentElement.getProId(), currentElement.getProVerId() , currentElement.getProEleId(), "PRO_ELE");
			if(completeProcessForms != null) {
			 	for(FormVo processForm : completeProcessForms) {
			 		if(processForm.getFrmStepId() > lastStep)
			 			lastStep = processForm.getFrmStepId();
			 		FormBean form = new FormBean(proInstanceBean, processForm, proInstanceBean.getProcessAttributes(), true, user);
			 		if(processForm.getFrmCondSql() == null ||
					CoreFacade.getInstance().executeCondition(
							user.getEnvironmentId(),
							processForm.getFrmCond(),
							processForm.getFrmCondSql(),
							currentElement.getProInstId(),
							user.getUserId(),
							"",
							"",
							entInstanceBean.getCompEntityVo(),
							proInstanceBean.getCompleteProcess())) {
						// Accepted process forms go to this bean and to the process instance bean.
						addForm(form);
						proInstanceBean.addForm(form);
					}
			 	}
			}
	 }

	 
	
	/**
	 * Label set and language come from the logged user, or from Parameters defaults when there is
	 * none. The rows come from getListToExport, so exportCount decides between the current page
	 * and every record. On DogmaException it returns null after queuing the message.
	 */
	public ByteArrayOutputStream generateMonitorTasksPdf(HttpServletRequest request)
	{
		Integer labelSet = Parameters.DEFAULT_LABEL_SET;
		Integer lang = Parameters.DEFAULT_LANG;
		UserData user = getUserData(request);
		if(user != null){
			labelSet = user.getLabelSetId();
			lang = user.getLangId();
		}
		MonitorPDFGenerator pdf = new MonitorPDFGenerator(labelSet,lang);
	
		ByteArrayOutputStream baos = null;
		try {
			baos = pdf.generatePDFMonitorTasks(getListToExport(),getFilter(), true);
					
		} catch (DogmaException e) {
			addMessage(e.toString());
		}
		return baos;
	}
	
	
	/**
	 * Builds the two-key map that writeListHeader and the PDF "filtros" entry read. A null value
	 * is stored as "", so the cell shows nothing instead of failing.
	 */
	private Map buildNameValue(Object nombre, Object valor){
		Map nameVal = new HashMap();
		nameVal.put("nombre", nombre);
		if(valor == null)
			nameVal.put("valor", "");
		else
			nameVal.put("valor", valor);
		return nameVal;
	}
	
	/**
	 * Builds the properties map for the list report: localized titles and column labels, the
	 * filter summary, and a flat "datos" list. Any exception is caught, queued as text, and
	 * reported as false. The map is replaced at the start, so a failure can leave it half filled.
	 */
	public boolean generateListPdf(HttpServletRequest request)
	{
		boolean ok = false;
		try {
			Integer labelSet = Parameters.DEFAULT_LABEL_SET;
			Integer lang = Parameters.DEFAULT_LANG;
			UserData user = getUserData(request);
			if(user != null){
				labelSet = user.getLabelSetId();
				lang = user.getLangId();
			}
			properties = new HashMap();
			properties.put("titMon",LabelManager.getName(labelSet, lang, "titMonTsk"));
			properties.put("sbtFil",LabelManager.getName(labelSet, lang, "sbtFil"));
			properties.put("sbtRes",LabelManager.getName(labelSet, lang, "sbtRes"));
			// Nine name/value maps in the order produced by buildFilterRows.
			properties.put("filtros", buildFilterRows(labelSet,lang));
			properties.put("lblTitMon",LabelManager.getName(labelSet, lang, "lblTitMon"));
			properties.put("lblProTit",LabelManager.getName(labelSet, lang, "lblProTit"));
			properties.put("lblMonInstProNroReg",LabelManager.getName(labelSet, lang, "lblMonInstProNroReg"));
			properties.put("lblTskTit",LabelManager.getName(labelSet, lang, "lblTskTit"));
			
			properties.put("lblMonProEleInstSta",LabelManager.getName(labelSet, lang, "lblMonProEleInstSta"));
			properties.put("lblMonProEleInstDatRea",LabelManager.getName(labelSet, lang, "lblMonProEleInstDatRea"));
			properties.put("lblMonProEleInstDatEnd",LabelManager.getName(labelSet, lang, "lblMonProEleInstDatEnd"));
			
			properties.put("lblMonInstProSta",LabelManager.getName(labelSet, lang, "lblMonInstProSta"));
			properties.put("lblMonInstProCreUsu",LabelManager.getName(labelSet, lang, "lblMonInstProCreUsu"));
			properties.put("lblMonInstProCreDat",LabelManager.getName(labelSet, lang, "lblMonInstProCreDat"));
			properties.put("lblMonInstProEndDat",LabelManager.getName(labelSet, lang, "lblMonInstProEndDat"));
			
			// Flat layout with ten entries per task: task title, process title, identification,
			// element status, ready date, end date, instance status, user, creation date and end
			// date. Readers must consume it in groups of ten.
			Collection datos = new ArrayList();
			
			Collection mts = getListToExport();
			if(mts != null){
				for(Iterator it = mts.iterator(); it.hasNext();){
					MonitorTaskVo mt = (MonitorTaskVo)it.next();
					datos.add(mt.getTskTitle());
					datos.add(mt.getProTitle());
					datos.add(mt.getProInstIdentification());
					// The element status code is mapped to a label. UNDO shares the completed
					// label, and an unknown or null status gives "".
					datos.add(ProEleInstanceVo.ELE_STATUS_WAITING.equals(mt.getProEleInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstStaWai") : 
					ProEleInstanceVo.ELE_STATUS_READY.equals(mt.getProEleInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstStaRea") : 
					ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(mt.getProEleInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstStaAcq") : 
					ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(mt.getProEleInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstStaCom") : 
					ProEleInstanceVo.ELE_STATUS_UNDO.equals(mt.getProEleInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstStaCom") : 
					ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(mt.getProEleInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstStaCan") : 
					ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(mt.getProEleInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstStaSki") : "");
					// Dates are added as they are, nulls included, and formatting is left to the
					// report.
					datos.add(mt.getProEleInstDateReady());
					datos.add(mt.getProEleInstDateEnd());
					// Process instance status "R", "N" and "C" map to their labels. Any other
					// value becomes "".
					datos.add("R".equals(mt.getProInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonInstProStaRun") : 
					"N".equals(mt.getProInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonInstProStaCan") : 
					"C".equals(mt.getProInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonInstProStaCom") : "");
					datos.add(mt.getProUserName());
					datos.add(mt.getProInstCreateDate());
					datos.add(mt.getProInstEndDate());
				}
			}
			
			
			properties.put("datos", datos);
			
			ok = true;
					
		} catch (Exception e) {
			addMessage(e.toString());
		}
		return ok;
	}
	

	/**
	 * "all" re-queries rows 1 to totalRecords with the current filter, so it covers the count from
	 * the latest gotoPage. Any other exportCount, null included, returns the current page from the
	 * base class.
	 */
	public Collection getListToExport() throws DogmaException{
		if ("all".equals(exportCount)) {
			return CoreFacade.getInstance().getMonitorTasksList(1,totalRecords, filter).getData();
		} else {			
			return getList();
		}
	}
	
	
	/**
	 * Writes the list export into the caller's workbook. It needs user data on the request,
	 * because its label set and language are read without a null check. A non-empty result gives
	 * one or more data sheets. An empty one gives a single sheet with only the filter summary and
	 * column titles. WriteException is rethrown as DogmaException.
	 */
	public void generateListExcel(HttpServletRequest request, WritableWorkbook book)
		throws DogmaException {

	try {
		Integer labelSet = getUserData(request).getLabelSetId();
		Integer languageCode =getUserData(request).getLangId();
		
		// Plain row font. Late rows use bold red and alerted rows use orange, while the title
		// format is bold and underlined and filter labels are right-aligned.
		WritableFont writableFont = new WritableFont(WritableFont.ARIAL,10);

		WritableFont writableFontTitle = new WritableFont(WritableFont.ARIAL,10);
		writableFontTitle.setBoldStyle(WritableFont.BOLD);
		writableFontTitle.setUnderlineStyle(UnderlineStyle.SINGLE);
		WritableCellFormat wcFontTitle = new WritableCellFormat(writableFontTitle);

		WritableFont writableFontLabels = new WritableFont(WritableFont.ARIAL,10);
		WritableCellFormat wcFontLabels = new WritableCellFormat(writableFontLabels);
		wcFontLabels.setAlignment(Alignment.RIGHT);

		WritableFont writableFontLate = new WritableFont(WritableFont.ARIAL,10);
		writableFontLate.setBoldStyle(WritableFont.BOLD);
		writableFontLate.setColour(Colour.RED);
		
		WritableFont writableFontAlert = new WritableFont(WritableFont.ARIAL,10);
		writableFontAlert.setColour(Colour.ORANGE);

		// Format used for the column title cells.
		WritableCellFormat wcFont = new WritableCellFormat();
		wcFont.setBackground(Colour.BLACK);
		
		Collection tasks = getListToExport();
		
		if (tasks != null && tasks.size() > 0) {
			WritableSheet proinst = null;
			int iterator = 0;
			// Longest content length seen per column, for all ten data columns.
			int[] lon = new int[10];
			int row = 0;
			DateFormat dateFormatter = new jxl.write.DateFormat ("dd/MM/yyyy HH:mm:ss.000");
			
			for(Iterator listIter = tasks.iterator(); listIter.hasNext();) {
				MonitorTaskVo monTas = (MonitorTaskVo) listIter.next();

				// start a new sheet when there is none yet or the current one is full
				if(proinst == null || row > 65000) {
					// The first sheet carries the plain localized title and later ones add "_1",
					// "_2" and so on. The counter is also the sheet's index in the workbook. The
					// 65000 limit keeps each sheet under the 65,536-row maximum of the Excel 97
					// format that jxl writes.
					String nombreSheet = LabelManager.getName(labelSet, languageCode,
							"titMonTsk");
					if(iterator != 0){
						nombreSheet = nombreSheet+"_"+Integer.toString(iterator);
					}
					proinst = book.createSheet(nombreSheet,iterator);
					// The header is written from row 0 and returns the row of the column titles.
					// With the nine filter rows this is row 12, so data starts at row 13 and the
					// freeze keeps rows 0–12 in view.
					row = writeListHeader(labelSet, languageCode, 0, wcFontTitle, wcFontLabels, wcFont, proinst);
					lon = updateColumnWidths(lon, proinst, row);
					row++;
					proinst.getSettings().setVerticalFreeze(row);
					iterator++;
				}

				WritableFont rowFont;
				// Late wins over alert when both flags are set.
				if (monTas.isLate()) {
					rowFont = writableFontLate;
				} else if (monTas.isInAlert()) {
					rowFont = writableFontAlert;
				} else {
					rowFont = writableFont;
				}
				
				// Each cell gets a new WritableCellFormat wrapping the chosen row font.
				proinst.addCell(new Label(0, row, monTas.getTskTitle(), new WritableCellFormat(rowFont)));
				proinst.addCell(new Label(1, row, monTas.getProTitle(), new WritableCellFormat(rowFont)));
				proinst.addCell(new Label(2, row, monTas.getProInstIdentification(), new WritableCellFormat(rowFont)));
				proinst.addCell(new Label(3, row,
						ProEleInstanceVo.ELE_STATUS_WAITING.equals(monTas.getProEleInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonProEleInstStaWai") :
						ProEleInstanceVo.ELE_STATUS_READY.equals(monTas.getProEleInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonProEleInstStaRea") :
  						ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(monTas.getProEleInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonProEleInstStaAcq") :
						ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(monTas.getProEleInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonProEleInstStaCom") :
						ProEleInstanceVo.ELE_STATUS_UNDO.equals(monTas.getProEleInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonProEleInstStaCom") :
						ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(monTas.getProEleInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonProEleInstStaCan") :
						ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(monTas.getProEleInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonProEleInstStaSki") :
						"", new WritableCellFormat(rowFont)));
				// A null date leaves the cell unwritten rather than empty text, and
				// updateColumnWidths skips it.
				if(monTas.getProEleInstDateReady() != null)	
					proinst.addCell(new DateTime(4, row, monTas.getProEleInstDateReady(), new WritableCellFormat(rowFont, dateFormatter)));
				if(monTas.getProEleInstDateEnd() != null)	
					proinst.addCell(new DateTime(5, row, monTas.getProEleInstDateEnd(), new WritableCellFormat(rowFont, dateFormatter)));
				
				proinst.addCell(new Label(6, row,
  						"R".equals(monTas.getProInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonInstProStaRun") :
	  				    "N".equals(monTas.getProInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonInstProStaCan") :
  					    "C".equals(monTas.getProInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonInstProStaCom") :
   					    "", new WritableCellFormat(rowFont)));
				proinst.addCell(new Label(7, row, monTas.getProUserName(), new WritableCellFormat(rowFont)));
				if(monTas.getProInstCreateDate() != null)	
					proinst.addCell(new DateTime(8, row, monTas.getProInstCreateDate(), new WritableCellFormat(rowFont, dateFormatter)));		  				
				
				if(monTas.getProInstEndDate() != null)	
					proinst.addCell(new DateTime(9, row, monTas.getProInstEndDate(), new WritableCellFormat(rowFont, dateFormatter)));		  				

				// Column widths grow to the longest content written so far, including header and
				// title cells.
				lon = updateColumnWidths(lon, proinst, row);
				row++;
			}

			// Widths are character counts, applied through setColumnView on the sheet currently
			// referenced by proinst.
			for(int t = 0; t < lon.length; t++)
				proinst.setColumnView(t, lon[t]);

		} else {
			// Empty result: one sheet named with the plain title, holding only the filter summary
			// and column titles.
			WritableSheet datas = book.createSheet(
					LabelManager.getName(labelSet, languageCode, "titMonTsk"), 0);
			int row = writeListHeader (labelSet, languageCode, 0, wcFontTitle,wcFontLabels, wcFont, datas);
			int[] lon = new int[10];
			lon = updateColumnWidths(lon,datas,row);
			
		}
		

	} catch (WriteException e) {
		// Wraps the jxl write failure so callers deal with one checked exception type.
		throw new DogmaException(e);
	}
}

	/**
	 * Lays out the list header from the given row. First comes the "sbtFil" title, then one row
	 * per filter with the label plus ":" in column 1 and the value in column 2. A blank row
	 * follows, then the "sbtRes" title and the ten column titles. Starting at 0, this gives
	 * filters on rows 1–9, the result title on row 11 and the titles on row 12, which is returned.
	 */
	private int writeListHeader (
		Integer labelSet,
		Integer languageCode,
		int row,
		WritableCellFormat wcFontTitle, 
		WritableCellFormat wcFontLabels,
		WritableCellFormat wcFont,
		WritableSheet datas) throws WriteException, RowsExceededException {

		datas.addCell(new Label(0, row,
				LabelManager.getName(labelSet, languageCode, "sbtFil"),
				wcFontTitle));
		
		row++;
		
		Iterator filtrIt = buildFilterRows(labelSet,languageCode).iterator();	
		
		while(filtrIt.hasNext()){
			Map f = (Map) filtrIt.next();
			
			datas.addCell(new Label(1, row, 
					(String) f.get("nombre")+":", 
					wcFontLabels));
			// The value cell uses the sheet's default format. The cast expects the String values
			// that buildFilterRows stores.
			datas.addCell(new Label(2, row, (String) f.get("valor")));
			row++;
			
		}
		
		// Leaves one empty row between the filter block and the result title.
		row++;
		
		datas.addCell(new Label(0, row,
				LabelManager.getName(labelSet, languageCode, "sbtRes"),
				wcFontTitle));
		row++;		
		

		// The column order must match the cell columns 0–9 written in generateListExcel.
		datas.addCell(new Label(0, row, LabelManager.getName(labelSet, languageCode, "lblTskTit"), wcFont));
		datas.addCell(new Label(1, row, LabelManager.getName(labelSet, languageCode, "lblProTit"), wcFont));
		datas.addCell(new Label(2, row, LabelManager.getName(labelSet, languageCode, "lblMonInstProNroReg"), wcFont));
		datas.addCell(new Label(3, row, LabelManager.getName(labelSet, languageCode, "lblMonProEleInstSta"), wcFont));
		datas.addCell(new Label(4, row, LabelManager.getName(labelSet, languageCode, "lblMonProEleInstDatRea"), wcFont));
		datas.addCell(new Label(5, row, LabelManager.getName(labelSet, languageCode, "lblMonProEleInstDatEnd"), wcFont));
		datas.addCell(new Label(6, row, LabelManager.getName(labelSet, languageCode, "lblMonInstProSta"), wcFont));
		datas.addCell(new Label(7, row, LabelManager.getName(labelSet, languageCode, "lblMonInstProCreUsu"), wcFont));
		datas.addCell(new Label(8, row, LabelManager.getName(labelSet, languageCode, "lblMonInstProCreDat"), wcFont));
		datas.addCell(new Label(9, row, LabelManager.getName(labelSet, languageCode, "lblMonInstProEndDat"), wcFont));

					
		return row;
	}
	
	/**
	 * For each tracked column, reads the cell at the given row and raises lon[i] to its content
	 * length when longer. For example, lon[3]=5 and "Completed" give 9. The same array is mutated
	 * and returned, and cells that are null or have null contents leave their entry unchanged.
	 */
	private int[] updateColumnWidths(int[] lon, WritableSheet datas, int row) {
		for (int i=0; i<lon.length;i++) {
			if(datas.getCell(i, row) != null && 
			  (datas.getCell(i, row).getContents() != null)){
				if(datas.getCell(i, row).getContents().length() > lon[i])
					lon[i] = datas.getCell(i, row).getContents().length();
			}
		}
		return lon;
	}
	
	
	
	/**
	 * Produces the nine filter name/value rows in fixed order: task title, ready range, end range,
	 * process title, identification, instance status, user, start range and end range. Every label
	 * is localized with the given label set and language.
	 */
	private Collection buildFilterRows(Integer labelSet, Integer languageCode) {
		Collection rows = new ArrayList();

		rows.add(buildNameValue(LabelManager.getName(labelSet, languageCode, "lblTitFil"),
				this.getFilter().getTskTitle()));

		// Range rule, repeated for each date pair: with both ends set it shows "start - end", with
		// only one end it shows that value, and with neither it shows "". Values are joined by
		// string concatenation.
		String tmpValor = "";						
		if (this.getFilter().getProEleInstDateReadyStart() != null) {
			if (this.getFilter().getProEleInstDateReadyEnd() == null)
				tmpValor = this.getFilter().getProEleInstDateReadyStart()+"";
			else
				tmpValor = this.getFilter().getProEleInstDateReadyStart()+" - "+this.getFilter().getProEleInstDateReadyEnd();
		} else {
			if (this.getFilter().getProEleInstDateReadyEnd() != null)
				tmpValor = this.getFilter().getProEleInstDateReadyEnd()+"";
		}
		rows.add(buildNameValue(LabelManager.getName(labelSet, languageCode, "lblMonProEleInstDatRea"),tmpValor));
		
		tmpValor = "";						
		if (this.getFilter().getProEleInstDateEndStart() != null) {
			if (this.getFilter().getProEleInstDateEndEnd() == null)
				tmpValor = this.getFilter().getProEleInstDateEndStart()+"";
			else
				tmpValor = this.getFilter().getProEleInstDateEndStart()+" - "+this.getFilter().getProEleInstDateEndEnd();
		} else {
			if (this.getFilter().getProEleInstDateEndEnd() != null)
				tmpValor = this.getFilter().getProEleInstDateEndEnd()+"";
		}
		rows.add(buildNameValue(LabelManager.getName(labelSet, languageCode, "lblMonProEleInstDatEnd"),tmpValor));
		
		rows.add(buildNameValue(LabelManager.getName(labelSet, languageCode, "lblProTit"), this.getFilter().getProTitle()));
		
		// The identification is rebuilt from the filter's prefix, number and suffix parts by
		// ProInstanceVo.getEntityIdentification.
		rows.add(buildNameValue(LabelManager.getName(labelSet, languageCode, "lblMonInstProNroReg"), 
				ProInstanceVo.getEntityIdentification(this.getFilter().getProInstNamePre(),
				this.getFilter().getProInstNameNum(),
				this.getFilter().getProInstNamePos())));
		
		
		String valor = "";
		// A status filter of "R", "N" or "C" is shown by its label. Anything else, including null,
		// shows "".
		if("R".equals(this.getFilter().getProInstStatus())) {
			valor=LabelManager.getName(labelSet, languageCode, "lblMonInstProStaRun") ;
		} else if("N".equals(this.getFilter().getProInstStatus())) {
			valor=LabelManager.getName(labelSet, languageCode, "lblMonInstProStaCan") ;
		} else if("C".equals(this.getFilter().getProInstStatus())){
			valor=LabelManager.getName(labelSet, languageCode, "lblMonInstProStaCom") ;
		}
		rows.add(buildNameValue(LabelManager.getName(labelSet, languageCode, "lblMonInstProSta"), valor));
		
		
		rows.add(buildNameValue(LabelManager.getName(labelSet, languageCode, "lblMonInstProCreUsu"), this.getFilter().getProUser()));
		
		tmpValor = "";						
		if (this.getFilter().getDateStartFrom() != null) {
			if (this.getFilter().getDateStartTo() == null)
				tmpValor = this.getFilter().getDateStartFrom()+"";
			else
				tmpValor = this.getFilter().getDateStartFrom()+" - "+this.getFilter().getDateStartTo();
		} else {
			if (this.getFilter().getDateStartTo() != null)
				tmpValor = this.getFilter().getDateStartTo()+"";
		}
		rows.add(buildNameValue(LabelManager.getName(labelSet, languageCode, "lblMonInstProCreDatEnt"), tmpValor));
		
		tmpValor = "";						
		if (this.getFilter().getDateEndFrom() != null) {
			if (this.getFilter().getDateEndTo() == null)
				tmpValor = this.getFilter().getDateEndFrom()+"";
			else
				tmpValor =this.getFilter().getDateEndFrom()+" - "+this.getFilter().getDateEndTo();
		} else {
			if (this.getFilter().getDateEndTo() != null)
				tmpValor = this.getFilter().getDateEndTo()+"";
		}
		rows.add(buildNameValue(LabelManager.getName(labelSet, languageCode, "lblMonInstProEndDatEnt"), tmpValor));
		
		
		return rows;
	}	
	
	
	
	/**
	 * Builds the properties map for one element instance's history report. The summary block is
	 * filled only when getDetails found a summary. "datos" holds seven entries per history row:
	 * task title, pool name, element status, ready date, end date, event and event date. Any
	 * exception gives false with a queued message.
	 */
	public boolean generateTasksPdf(HttpServletRequest request)
	{
		boolean ok = false;
		try {
			Integer labelSet = Parameters.DEFAULT_LABEL_SET;
			Integer lang = Parameters.DEFAULT_LANG;
			UserData user = getUserData(request);
			if(user != null){
				labelSet = user.getLabelSetId();
				lang = user.getLangId();
			}
			properties = new HashMap();
			properties.put("titMon",LabelManager.getName(labelSet, lang, "titMon"));
			properties.put("sbtRes",LabelManager.getName(labelSet, lang, "sbtMonTsk"));
			properties.put("lblTskTit",LabelManager.getName(labelSet, lang, "lblTskTit"));
			properties.put("lblMonPoolNom",LabelManager.getName(labelSet, lang, "lblMonPoolNom"));
			properties.put("lblMonProEleInstSta",LabelManager.getName(labelSet, lang, "lblMonProEleInstSta"));
			properties.put("lblMonProEleInstDatRea",LabelManager.getName(labelSet, lang, "lblMonProEleInstDatRea"));
			properties.put("lblMonProEleInstDatEnd",LabelManager.getName(labelSet, lang, "lblMonProEleInstDatEnd"));
			properties.put("lblMonProEleInstHtyEve",LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyEve"));
			properties.put("lblMonProEleInstHtyDay",LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyDay"));
			// Without a summary these keys are absent, so the report must tolerate missing values.
			if(monTaskVo != null)
			{
				properties.put("sbtInfo",LabelManager.getName(labelSet, lang, "sbtInfo"));
				properties.put("lblTskTit",LabelManager.getName(labelSet, lang, "lblTskTit"));
				properties.put("lblProTit",LabelManager.getName(labelSet, lang, "lblProTit"));
				properties.put("lblProInstIdent",LabelManager.getName(labelSet, lang, "lblMonInstProNroReg"));
				properties.put("lblMonInstProCreDat",LabelManager.getName(labelSet, lang, "lblMonInstProCreDat"));
				properties.put("lblMonInstProEndDat",LabelManager.getName(labelSet, lang, "lblMonInstProEndDat"));
				properties.put("lblMonProDur",LabelManager.getName(labelSet, lang, "lblMonProDur"));
				properties.put("lblMonProDurEst",LabelManager.getName(labelSet, lang, "lblMonProDurEst"));
				properties.put("lblMonProFecFinEsp",LabelManager.getName(labelSet, lang, "lblMonProFecFinEsp"));
				properties.put("lblMonProDesEje",LabelManager.getName(labelSet, lang, "lblMonProDesEje"));
				
				properties.put("tskTitle",monTaskVo.getTskTitle());
				properties.put("proTitle",monTaskVo.getProTitle());
				properties.put("proInstIdent",monTaskVo.getProInstIdentification());
				properties.put("tskFecRed",monTaskVo.getProEleInstDateReady());
				properties.put("tskFecFin",monTaskVo.getProEleInstDateEnd());
				properties.put("tskDur",monTaskVo.getDuration());
				// The expected duration is added only when it is positive. Otherwise the key stays
				// absent.
				if(monTaskVo.getTskMaxDuration() != null && monTaskVo.getTskMaxDuration().intValue() > 0)
					properties.put("tskDurEsp",monTaskVo.hourToString(monTaskVo.getTskMaxDuration()));
				properties.put("tskFecFinEsp",monTaskVo.calculatedExceptedEnd());
				properties.put("tskDes",monTaskVo.getDesvioEjecucion());
			}
			Collection datos = new ArrayList();
			
			Collection mts = getTskDetails();
			if(mts != null){
				for(Iterator it = mts.iterator(); it.hasNext();){
					MonitorTaskVo mt = (MonitorTaskVo)it.next();
					datos.add(mt.getTskTitle());
					datos.add(mt.getPoolName());
					datos.add(ProEleInstanceVo.ELE_STATUS_WAITING.equals(mt.getProEleInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstStaWai") : 
						ProEleInstanceVo.ELE_STATUS_READY.equals(mt.getProEleInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstStaRea") : 
						ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(mt.getProEleInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstStaAcq") : 
						ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(mt.getProEleInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstStaCom") : 
						ProEleInstanceVo.ELE_STATUS_UNDO.equals(mt.getProEleInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstStaCom") : 
						ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(mt.getProEleInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstStaCan") : 
						ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(mt.getProEleInstStatus()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstStaSki") : "");
					datos.add(mt.getProEleInstDateReady());
					datos.add(mt.getProEleInstDateEnd());
					// History event codes map to labels. UNDO shares the completed label, and an
					// unknown or null event gives "".
					datos.add(ProEleInstHistoryVo.HTY_EVENT_CREATED.equals(mt.getHtyEvent()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyEveCre") :
						ProEleInstHistoryVo.HTY_EVENT_WAITING.equals(mt.getHtyEvent()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyEveWai") : 
						ProEleInstHistoryVo.HTY_EVENT_READY.equals(mt.getHtyEvent()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyEveRea") : 
						ProEleInstHistoryVo.HTY_EVENT_ACQUIRED.equals(mt.getHtyEvent()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyEveAcq") : 
						ProEleInstHistoryVo.HTY_EVENT_COMPLETED.equals(mt.getHtyEvent()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyEveCom") : 
						ProEleInstHistoryVo.HTY_EVENT_UNDO.equals(mt.getHtyEvent()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyEveCom") :
						ProEleInstHistoryVo.HTY_EVENT_CANCELLED.equals(mt.getHtyEvent()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyEveCan") :
						ProEleInstHistoryVo.HTY_EVENT_RELEASE.equals(mt.getHtyEvent()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyEveRel") :
						ProEleInstHistoryVo.HTY_EVENT_SKIPPED.equals(mt.getHtyEvent()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyEveSki") : 
						ProEleInstHistoryVo.HTY_EVENT_REASIGNED.equals(mt.getHtyEvent()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyEveReg") : 
						ProEleInstHistoryVo.HTY_EVENT_ELEVATED.equals(mt.getHtyEvent()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyEveEle") : 
						ProEleInstHistoryVo.HTY_EVENT_DELEGATED.equals(mt.getHtyEvent()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyEveDel") : 
						ProEleInstHistoryVo.HTY_EVENT_DEALLOCATE.equals(mt.getHtyEvent()) ? LabelManager.getName(labelSet, lang, "lblMonProEleInstHtyEveDea") : "");
					datos.add(mt.getHtyDate());
				}
			}

			properties.put("datos", datos);
			
			ok = true;
					
		} catch (Exception e) {
			addMessage(e.toString());
		}
		return ok;
	}
	
	/**
	 * Writes one element instance's history into the caller's workbook. The layout follows
	 * generateListExcel, but uses seven columns, the writeTasksHeader block, and the FORMAT9 date
	 * format. Label set and language are read from the request's user data without a null check.
	 * WriteException is rethrown as DogmaException.
	 */
	public void generateTasksExcel (HttpServletRequest request, WritableWorkbook book)
	throws DogmaException {

		try {
			Integer labelSet = getUserData(request).getLabelSetId();
			Integer languageCode =getUserData(request).getLangId();

			WritableFont writableFont = new WritableFont(WritableFont.ARIAL,10);

			WritableFont writableFontTitle = new WritableFont(WritableFont.ARIAL,10);
			writableFontTitle.setBoldStyle(WritableFont.BOLD);
			writableFontTitle.setUnderlineStyle(UnderlineStyle.SINGLE);
			WritableCellFormat wcFontTitle = new WritableCellFormat(writableFontTitle);

			WritableFont writableFontLabels = new WritableFont(WritableFont.ARIAL,10);
			WritableCellFormat wcFontLabels = new WritableCellFormat(writableFontLabels);
			wcFontLabels.setAlignment(Alignment.RIGHT);

			WritableFont writableFontLate = new WritableFont(WritableFont.ARIAL,10);
			writableFontLate.setBoldStyle(WritableFont.BOLD);
			writableFontLate.setColour(Colour.RED);

			WritableFont writableFontAlert = new WritableFont(WritableFont.ARIAL,10);
			writableFontAlert.setColour(Colour.ORANGE);

			WritableCellFormat wcFont = new WritableCellFormat();
			wcFont.setBackground(Colour.BLACK);

			// Uses the rows loaded by getDetails, so that call must come first. Otherwise the list
			// is null and only the header sheet is written.
			Collection tasks = this.getTskDetails();

			if (tasks != null && tasks.size() > 0) {
				WritableSheet sheet = null;
				int iterator = 0;
				int[] lon = new int[10];
				int row = 0;

				for(Iterator listIter = tasks.iterator(); listIter.hasNext();) {
					MonitorTaskVo mon = (MonitorTaskVo) listIter.next();

					// start a new sheet when there is none yet or the current one is full
					if(sheet == null || row > 65000) {
						String nombreSheet = LabelManager.getName(labelSet, languageCode,
								"titMonTsk");
						if(iterator != 0){
							nombreSheet = nombreSheet+"_"+Integer.toString(iterator);
						}
						sheet = book.createSheet(nombreSheet, iterator);
						// Returns the column-title row: 12 when monTaskVo is set and 1 when it is
						// not. Data then starts on the next row, and the freeze is placed there.
						row = writeTasksHeader(labelSet, languageCode, 0, writableFont, wcFontTitle, wcFontLabels, wcFont, sheet);
						lon = updateColumnWidths(lon, sheet, row);
						row++;
						sheet.getSettings().setVerticalFreeze(row);
						iterator++;
					}

					WritableFont rowFont;
					// Late takes precedence over alert, as in the list export.
					if (mon.isLate()) {
						rowFont = writableFontLate;
					} else if (mon.isInAlert()) {
						rowFont = writableFontAlert;
					} else {
						rowFont = writableFont;
					}

					sheet.addCell(new Label(0, row, mon.getTskTitle(), new WritableCellFormat(rowFont)));
					sheet.addCell(new Label(1, row, mon.getPoolName(), new WritableCellFormat(rowFont)));
					sheet.addCell(new Label(2, row, ProEleInstanceVo.ELE_STATUS_WAITING.equals(mon.getProEleInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonProEleInstStaWai") :
						ProEleInstanceVo.ELE_STATUS_READY.equals(mon.getProEleInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonProEleInstStaRea") :
						ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(mon.getProEleInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonProEleInstStaAcq") :
						ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(mon.getProEleInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonProEleInstStaCom") :
						ProEleInstanceVo.ELE_STATUS_UNDO.equals(mon.getProEleInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonProEleInstStaCom") :
						ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(mon.getProEleInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonProEleInstStaCan") :
						ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(mon.getProEleInstStatus()) ? LabelManager.getName(labelSet,languageCode, "lblMonProEleInstStaSki") :"", new WritableCellFormat(rowFont)));
					if(mon.getProEleInstDateReady() != null)
						sheet.addCell(new DateTime(3, row, mon.getProEleInstDateReady(), new WritableCellFormat(rowFont, DateFormats.FORMAT9)));
					if(mon.getProEleInstDateEnd() != null)
						sheet.addCell(new DateTime(4, row, mon.getProEleInstDateEnd(), new WritableCellFormat(rowFont, DateFormats.FORMAT9)));
					sheet.addCell(new Label(5, row, ProEleInstHistoryVo.HTY_EVENT_CREATED.equals(mon.getHtyEvent()) ? LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyEveCre") :
						ProEleInstHistoryVo.HTY_EVENT_WAITING.equals(mon.getHtyEvent()) ? LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyEveWai") : 
						ProEleInstHistoryVo.HTY_EVENT_READY.equals(mon.getHtyEvent()) ? LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyEveRea") : 
						ProEleInstHistoryVo.HTY_EVENT_ACQUIRED.equals(mon.getHtyEvent()) ? LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyEveAcq") : 
						ProEleInstHistoryVo.HTY_EVENT_COMPLETED.equals(mon.getHtyEvent()) ? LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyEveCom") : 
						ProEleInstHistoryVo.HTY_EVENT_UNDO.equals(mon.getHtyEvent()) ? LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyEveCom") :
						ProEleInstHistoryVo.HTY_EVENT_CANCELLED.equals(mon.getHtyEvent()) ? LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyEveCan") :
						ProEleInstHistoryVo.HTY_EVENT_RELEASE.equals(mon.getHtyEvent()) ? LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyEveRel") :
						ProEleInstHistoryVo.HTY_EVENT_SKIPPED.equals(mon.getHtyEvent()) ? LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyEveSki") : 
						ProEleInstHistoryVo.HTY_EVENT_REASIGNED.equals(mon.getHtyEvent()) ? LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyEveReg") : 
						ProEleInstHistoryVo.HTY_EVENT_ELEVATED.equals(mon.getHtyEvent()) ? LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyEveEle") : 
						ProEleInstHistoryVo.HTY_EVENT_DELEGATED.equals(mon.getHtyEvent()) ? LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyEveDel") : 
						ProEleInstHistoryVo.HTY_EVENT_DEALLOCATE.equals(mon.getHtyEvent()) ? LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyEveDea") : "", new WritableCellFormat(rowFont)));
					// A null event date leaves the cell unwritten.
					if(mon.getHtyDate() != null)
						sheet.addCell(new DateTime(6, row, mon.getHtyDate(), new WritableCellFormat(rowFont, DateFormats.FORMAT9)));

					lon = updateColumnWidths(lon,sheet,row);
					row++;
				}
				// Column 2, the status, starts at width 16. The loop below only calls
				// setColumnView when the current view size is smaller than the tracked length, so
				// columns are widened but never narrowed. Entries 7–9 of lon stay 0 and leave
				// those columns untouched.
				sheet.setColumnView(2,
						16);
				for(int t = 0; t < lon.length; t++) {
					if (sheet.getColumnView(t).getSize() < lon[t])
						sheet.setColumnView(t,
							lon[t]);
				}
			} else {
				// An empty history gives a single sheet with only the summary block, if any, and
				// the column titles.
				WritableSheet datas = book.createSheet(
						LabelManager.getName(labelSet, languageCode, "titMonTsk"), 0);
				int row = writeTasksHeader (labelSet,	languageCode, 0,	writableFont, wcFontTitle,	wcFontLabels, wcFont, datas);
				int[] lon = new int[10];
				lon = updateColumnWidths(lon,datas,row);
			}
		} catch (WriteException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Writes the history header from the given row. When monTaskVo is set, a "sbtInfo" title is
	 * followed by nine label/value rows in columns 1 and 2 and one blank row. The "sbtRes" title
	 * and seven column titles come next. From row 0 this puts the result title on row 11 and the
	 * titles on row 12, which is returned. Without a summary they fall on rows 0 and 1.
	 */
	private int writeTasksHeader (
		Integer labelSet,
		Integer languageCode,
		int row,
		WritableFont writableFont, 
		WritableCellFormat wcFontTitle, 
		WritableCellFormat wcFontLabels,
		WritableCellFormat wcFont,
		WritableSheet datas) throws WriteException, RowsExceededException {

		if(monTaskVo != null){
			datas.addCell(new Label(0, row,
					LabelManager.getName(labelSet, languageCode, "sbtInfo"),
					wcFontTitle));
			row++;		
			datas.addCell(new Label(1, row, LabelManager.getName(labelSet, languageCode, "lblTskTit"), new WritableCellFormat(wcFontLabels)));
			datas.addCell(new Label(2, row, monTaskVo.getTskTitle(),new WritableCellFormat(writableFont)));
			row++;
			datas.addCell(new Label(1, row, LabelManager.getName(labelSet, languageCode, "lblProTit"),new WritableCellFormat(wcFontLabels)));
			datas.addCell(new Label(2, row, monTaskVo.getProTitle(),new WritableCellFormat(writableFont)));
			row++;
			datas.addCell(new Label(1, row, LabelManager.getName(labelSet, languageCode, "lblMonInstProNroReg"), new WritableCellFormat(wcFontLabels)));
			datas.addCell(new Label(2, row, monTaskVo.getProInstIdentification(),new WritableCellFormat(writableFont)));
			row++;
			datas.addCell(new Label(1, row, LabelManager.getName(labelSet, languageCode, "lblMonInstProCreDat"), new WritableCellFormat(wcFontLabels)));
			// A null date leaves the value cell unwritten while its label row is kept.
			if(monTaskVo.getProEleInstDateReady() != null)
				datas.addCell(new DateTime(2, row, monTaskVo.getProEleInstDateReady(), new WritableCellFormat( DateFormats.FORMAT9)));
			row++;
			datas.addCell(new Label(1, row, LabelManager.getName(labelSet, languageCode, "lblMonInstProEndDat"), new WritableCellFormat(wcFontLabels)));
			if(monTaskVo.getProEleInstDateEnd() != null)
				datas.addCell(new DateTime(2, row, monTaskVo.getProEleInstDateEnd(), new WritableCellFormat( DateFormats.FORMAT9)));
			row++;
			datas.addCell(new Label(1, row, LabelManager.getName(labelSet, languageCode, "lblMonProDur"), new WritableCellFormat(wcFontLabels)));
			datas.addCell(new Label(2, row, monTaskVo.getDuration(), new WritableCellFormat(writableFont)));
			row++;
			datas.addCell(new Label(1, row, LabelManager.getName(labelSet, languageCode, "lblMonProDurEst"), new WritableCellFormat(wcFontLabels)));
			// The expected duration is written only when positive, as in generateTasksPdf.
			if(monTaskVo.getTskMaxDuration() != null && monTaskVo.getTskMaxDuration().intValue() > 0)
				datas.addCell(new Label(2, row, monTaskVo.hourToString(monTaskVo.getTskMaxDuration()), new WritableCellFormat(writableFont)));
			row++;
			datas.addCell(new Label(1, row, LabelManager.getName(labelSet, languageCode, "lblMonProFecFinEsp"), new WritableCellFormat(wcFontLabels)));
			// With no computed expected end an empty text cell is written, so the value column is
			// always present.
			if(monTaskVo.calculatedExceptedEnd() != null)
				datas.addCell(new DateTime(2, row, monTaskVo.calculatedExceptedEnd(), new WritableCellFormat( DateFormats.FORMAT9)));
			else{
				datas.addCell(new Label(2, row, "", new WritableCellFormat(writableFont)));
			}
			row++;
			datas.addCell(new Label(1, row, LabelManager.getName(labelSet, languageCode, "lblMonProDesEje"), new WritableCellFormat(wcFontLabels)));
			datas.addCell(new Label(2, row, monTaskVo.getDesvioEjecucion(), new WritableCellFormat(writableFont)));
			// Two increments leave one blank row before the result title.
			row++;
			row++;
		}
		

		datas.addCell(new Label(0, row,
				LabelManager.getName(labelSet, languageCode, "sbtRes"),
				wcFontTitle));
		row++;		
		datas.addCell(new Label(0, row, LabelManager.getName(labelSet, languageCode, "lblTskTit"), wcFont));
		datas.addCell(new Label(1, row, LabelManager.getName(labelSet, languageCode, "lblMonPoolNom"),wcFont));
		datas.addCell(new Label(2, row, LabelManager.getName(labelSet, languageCode, "lblMonProEleInstSta"), wcFont));
		datas.addCell(new Label(3, row, LabelManager.getName(labelSet, languageCode, "lblMonProEleInstDatRea"), wcFont));
		datas.addCell(new Label(4, row, LabelManager.getName(labelSet, languageCode, "lblMonProEleInstDatEnd"), wcFont));
		datas.addCell(new Label(5, row, LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyEve"), wcFont));
		datas.addCell(new Label(6, row, LabelManager.getName(labelSet, languageCode, "lblMonProEleInstHtyDay"), wcFont));
		return row;
	}



	/**
	 * Reads the "count" parameter. When it is missing the value falls back to "actual", and only
	 * the value "all" changes what getListToExport returns.
	 */
	public void setExportCount(HttpServletRequest request) {
		exportCount = getParStr(request, "count");
		if (exportCount == null){
			exportCount = "actual";
		}
	}
	
	/**
	 * Only reports a missing temporary storage directory, as a "msgCantFoundDir" message carrying
	 * the path. It does not create it.
	 */
	public void verifyDirectory(){
		File file = new File(Parameters.TMP_FILE_STORAGE);
		if(!file.exists()){
			ArrayList l = new ArrayList();
			l.add(Parameters.TMP_FILE_STORAGE);
			addMessage("msgCantFoundDir",l);
		}
	}
		
	@Override
	public DocumentBean getDocumentBean(HttpServletRequest request){
		if (request.getParameter("docBean").equals("process") || request.getParameter("docBean").equals("docGridprocess")){
			return proInstanceBean.getDocumentBean(request);
		} else {
			return entInstanceBean.getDocumentBean(request);
		}
	}
	

	public MonitorTaskFilterVo getFilter() {
		return filter;
	}

	public void setFilter(MonitorTaskFilterVo filter) {
		this.filter = filter;
	}
	
	public Collection getTskDetails()
	{
		return tskDetails;
	}

	public Collection getCompleteEntityForms() {
		return completeEntityForms;
	}

	public Collection getCompleteProcessForms() {
		return completeProcessForms;
	}

	public ExtProEleInstanceVo getCurrentElement() {
		return currentElement;
	}

	public com.talvalor.bean.execution.EntInstanceBean getEntInstanceBean() {
		return entInstanceBean;
	}

	public int getOrderBy() {
		return orderBy;
	}

	public ProInstanceBean getProInstanceBean() {
		return proInstanceBean;
	}

	public Map getProperties() {
		return properties;
	}

	public boolean isFromList() {
		return fromList;
	}
	
	public void setFromList(boolean fromList) {
		this.fromList = fromList;
	}

	public boolean isFromHistory() {
		return fromHistory;
	}
	
	public void setFromHistory(boolean fromHistory) {
		this.fromHistory = fromHistory;
	}

	public MonitorTaskVo getMonTaskVo() {
		return monTaskVo;
	}

	/**
	 * Packs the prepared instance data, marks the event as coming from the monitor, and runs it
	 * through EventExecutor inside a transaction.
	 */
	@Override
	public void fireEvent(EventVo eventVo, UserData userData)
			throws DogmaException {
		ExecutionVo ex = (ExecutionVo)getEventData();
		eventVo.setFromMonitor(true);
		EventExecutor.getInstance().executeWithTransaction(eventVo, ex, userData);
	}

	/**
	 * The extra map is ignored, so both overloads behave the same.
	 */
	@Override
	public void fireEvent(EventVo eventVo, UserData userData, HashMap arg2)
			throws DogmaException {
		fireEvent(eventVo, userData);
	}

	/**
	 * Combines the entity and process instance data with the current element into one ExecutionVo.
	 * It also sets the form collections on the objects returned by the instance beans'
	 * getEventData. All three prepared fields must be set, which prepareTask ensures.
	 */
	@Override
	public BasicVo getEventData() {
		ExecutionVo ret = new ExecutionVo();
		ret.setEntityVo((CompleteEntityVo)entInstanceBean.getEventData());
		ret.setProcessVo((CompleteProcessVo)proInstanceBean.getEventData());
		
		ret.setExtProEleInstVo(currentElement);
		((CompleteEntityVo)entInstanceBean.getEventData()).setEntityFormsVo(completeEntityForms);
		((CompleteProcessVo)proInstanceBean.getEventData()).setProcessForms(completeProcessForms);
		return ret;
	}

	/**
	 * Event data is never stored here, because getEventData rebuilds it from the prepared beans on
	 * each call.
	 */
	@Override
	public void setEventData(BasicVo eventData) {
	}

	public void setFromQueryTaskMonitor(boolean fromQueryTaskMonitor) {
		this.fromQueryTaskMonitor = fromQueryTaskMonitor;
	}

	public boolean isFromQueryTaskMonitor() {
		return fromQueryTaskMonitor;
	}
	
	/**
	 * On DogmaException it returns null after queuing the message, so callers must check for null.
	 */
	public Collection<TaskVo> getAllTasks(Integer tenId){
		try {
			return CoreFacade.getInstance().getAllTasks(tenId, null);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	/**
	 * Same contract as getAllTasks: null after a queued message when the lookup fails.
	 */
	public Collection getAllProcess(Integer tenId){
		try {
			return CoreFacade.getInstance().getProcessAll(tenId);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}

	public boolean isFormHasBeenDrawed() {
		return formHasBeenDrawed;
	}

	public void setFormHasBeenDrawed(boolean formHasBeenDrawed) {
		this.formHasBeenDrawed = formHasBeenDrawed;
	}
	
	/**
	 * Returns an empty ProElementVo before prepareTask, so pages can read its properties without a
	 * null check.
	 */
	public ProElementVo getProElement(){
		if(currentElement 
			!= null)
			return currentElement.getProElement();
		return new ProElementVo();
	}
	
	
	
	/**
	 * On failure the initial empty list is returned and only the exception message is queued.
	 */
	public Collection<CalendarVo> getCalendars(){
		Collection<CalendarVo> cal = new ArrayList<CalendarVo>();
		try {
			cal = CoreFacade.getInstance().getAllCalendars();
		} catch (DogmaException e) {
			addMessage(e.getMessage());
		}
		return cal;
	}
	
	
	/**
	 * Returns null when any part of the prepared process chain is missing. An instance calendar
	 * takes precedence. The process default is used only when the instance id is null. For
	 * example, calId 4 gives 4, calId null with instance id null and default 2 gives 2, and calId
	 * null with instance id 17 gives null.
	 */
	public Integer getSelectedCalendar(){
		if (proInstanceBean == null ||
			proInstanceBean.getProcInstance() == null ||
			proInstanceBean.getCompleteProcess() == null ||
			proInstanceBean.getCompleteProcess().getProcess() == null)
			return null;
		
		
		Integer proInstCalId = proInstanceBean.getProcInstance().getCalId();
		Integer defaultRuntimeCalId = proInstanceBean.getCompleteProcess().getProcess().getCalendarId();
		Integer proId = proInstanceBean.getProcInstance().getProInstId();
		if (proInstCalId != null)
			return proInstCalId;
		if (proId == null && defaultRuntimeCalId != null)
			return defaultRuntimeCalId;
		return null;
	}

 
}
