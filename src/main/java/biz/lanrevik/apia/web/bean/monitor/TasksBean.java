/*
 * Backs the task monitor screens. It pages the monitored task list through CoreFacade using the
 * current MonitorTaskFilterVo and renders each task as an AjaxRow. Row ids are underscore-joined
 * strings: element instance, process instance, process, version and an optional millisecond time.
 * Later requests split these ids to find the task again, load its history, or open its details.
 * For details, prepareForDetails builds process and entity instance beans and their form beans,
 * which processForm turns into HTML and javascript request attributes. The bean also feeds PDF and
 * Excel exports, edits alert and overdue dates in bulk, and lists, downloads or verifies document
 * signatures.
 */
package biz.lanrevik.apia.web.bean.monitor;

import biz.lanrevik.apia.signature.Document;
import biz.lanrevik.apia.signature.IApiaSignature;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.monitor.TasksAction;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.execution.EntInstanceBean;
import biz.lanrevik.apia.web.bean.execution.FormBean;
import biz.lanrevik.apia.web.bean.execution.ProInstanceBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.DocumentService;
import com.talvalor.business.SignServices;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.MonitorPDFGenerator;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.filter.MonitorTaskFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
 * Gets paging, filter and selection handling from BasicListBean. It implements EventExecuter so
 * that monitor detail events run with the entity, process and element data gathered by
 * prepareForDetails.
 */
public class TasksBean extends BasicListBean<MonitorProcessVo> implements EventExecuter {

	private static final long	serialVersionUID	= -3565536536684373092L;
	
	/**
	 * Values of the count radio in the export modal. EXPORT_COUNT_ALL makes getListToExport query
	 * up to Parameters.MAX_EXPORT_QUERY rows; any other value exports only the current page.
	 */
	protected final String EXPORT_COUNT_ALL = "all";
	protected final String EXPORT_COUNT_ACTUAL = "actual";
	protected final String PARAMETER_DOWNLOAD_TASK = "task";

	/**
	 * Request parameter read by initFromQuery into fromQueryTaskMonitor.
	 */
	private static final String FROM_QUERY_TASK_MONITOR_PARAM = "fromQueryTaskMonitor";

	/**
	 * entBean, proBean and currentElement are set together by prepareForDetails. getEventData, the
	 * form loaders and the signature methods dereference them without checks, so those must run
	 * only after a successful detail load.
	 */
	private EntInstanceBean	entBean;
	private ProInstanceBean	proBean;
	private ExtProEleInstanceVo	currentElement;
	
	/**
	 * Label set id copied from the user in initFilter. The label helpers below pass it to
	 * LabelManager, so they need initFilter to have run first.
	 */
	private String strLabelSetId = null;
	/**
	 * Form definitions kept by loadEntityForms and loadProcessForms. getEventData attaches them
	 * again to the complete entity and process VOs on every call.
	 */
	private Collection<FormVo> entForms;
	private Collection<FormVo> processForms;

	/**
	 * Set by prepareForDetails from its history argument.
	 */
	private boolean fromHistory;
	/**
	 * Set by initFromQuery from the fromQueryTaskMonitor request parameter.
	 */
	private boolean fromQueryTaskMonitor;
	/**
	 * Set during prepareForDetails to true only when the fromQuery parameter is exactly the text
	 * true.
	 */
	private boolean fromQuery;

	private boolean fromSub = true;
	/**
	 * When true, initFilter keeps the previous filter object instead of building a new one from
	 * the request.
	 */
	private boolean back = false;
	private boolean add = true;
	/**
	 * getDataList sets this to false. While it is true, getAdditionalInfoColumns shows the raw row
	 * id instead of querying the task.
	 */
	private boolean history = false;
	/**
	 * Becomes true when prepareForDetails loads everything and false when it fails with a
	 * DogmaException.
	 */
	private boolean modeDisabled = false;
	/**
	 * Task definition of the current element. It carries the user's custom CSS path, and its name
	 * is used as the PKCS7 download name.
	 */
	private TaskVo taskVo = null;

	/**
	 * Filter built from the request in initFilter. The same object is stored in the inherited
	 * filter field. buildFilterRows, the PDF export and the export-all query read it directly.
	 */
	private MonitorTaskFilterVo monTaskFilter;
	/**
	 * History rows of one element instance, loaded by getDetails. They are the source for the
	 * history XML, for detail-mode exports and for generateTasksExcel.
	 */
	private Collection<MonitorTaskVo>	taskDetails;
	/**
	 * Single task loaded by existVo or getDetails. writeDetailSection prints its information block
	 * only when this is non-null.
	 */
	private MonitorTaskVo monTask = null;

	private int	show = -1;
	/**
	 * Export count choice, compared against EXPORT_COUNT_ALL in getListToExport.
	 */
	private String count;

	/**
	 * Selects the export source: true exports list rows, false exports the taskDetails history.
	 */
	private boolean fromList = true;
	/**
	 * Read from the changeDates parameter on every init. It switches the list and additional-info
	 * columns, and initFilter uses it to flag the filter.
	 */
	private boolean changeDatesMode = false;

	/**
	 * Tasks keyed by element instance id. startChangeDateModal fills the map and
	 * confirmChangeDateModal edits and saves it, so the modal must be started before it is
	 * confirmed.
	 */
	private HashMap<Integer,MonitorTaskVo> changeDatesMap;


	public TasksBean(String className) {
		super(className);
	}

	
	/**
	 * Retorna la etiqueta para una prioridad dada
	 * 
	 * @param monTsk
	 * @return
	 */
	private String priorityLabel(MonitorTaskVo monTsk) {
		// A priority outside 1 to 4 keeps the empty key and returns an empty string without a
		// label lookup. For example, priority 5 gives "".
		String labelPriority = "";
		// equals is called on the priority itself, so callers check getProPriority for null before
		// calling this, as getListColumns does.
		if (monTsk.getProPriority().equals(3)){
			labelPriority = "lblMonInstProPriAlt";
		} else if (monTsk.getProPriority().equals(1)){
			labelPriority = "lblMonInstProPriBaj";
		} else if (monTsk.getProPriority().equals(2)){
			labelPriority = "lblMonInstProPriNor";
		} else if (monTsk.getProPriority().equals(4)){
			labelPriority = "lblMonInstProPriUrg";
		}
		return (!labelPriority.equals("") ? LabelManager.getName(strLabelSetId, labelPriority) : "");
	}
	
	/**
	 * Obtiene el label para un estado de instancia de proceso dado
	 * 
	 * @param monTsk
	 * @return
	 */
	private String proInstStatusLabel(MonitorTaskVo monTsk) {
		// Any status other than R, S, N or F falls back to the key lblMonInstProStaCom. The status
		// is the receiver of equals, so callers check it for null first.
		String labelProInstStatus = "lblMonInstProStaCom";
		if (monTsk.getProInstStatus().equals("R")){
			labelProInstStatus = "lblMonInstProStaRun";
		} else if (monTsk.getProInstStatus().equals("S")){
			labelProInstStatus = "lblMonInstProStaSus";
		} else if (monTsk.getProInstStatus().equals("N")){
			labelProInstStatus = "lblMonInstProStaCan";
		} else if (monTsk.getProInstStatus().equals("F")){
				labelProInstStatus = "lblMonInstProStaFin";
		}
		return LabelManager.getName(strLabelSetId, labelProInstStatus);
	}
	
	/**
	 * Obtiene el label para un estado de elemento de instancia de proceso dado
	 * 
	 * @param monTsk
	 * @return
	 */
	private String proEleStatusLabel(MonitorTaskVo monTsk) {
		// The default key covers every status not matched below, and completed and undo share one
		// key. A null status would throw here, which is why callers test getProEleInstStatus
		// first.
		String labelProEleInstStatus = "lblMonProEleInstStaSki";
		if (monTsk.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_WAITING)){
			labelProEleInstStatus = "lblMonProEleInstStaWai";
		} else if (monTsk.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_READY)){
			labelProEleInstStatus = "lblMonProEleInstStaRea";
		} else if (monTsk.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED)){
			labelProEleInstStatus = "lblMonProEleInstStaAcq";
		} else if (monTsk.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_COMPLETED) ||
				monTsk.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_UNDO)) {
			labelProEleInstStatus = "lblMonProEleInstStaCom";
		} else if (monTsk.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_CANCELLED)) {
			labelProEleInstStatus = "lblMonProEleInstStaCan";
		} else if (monTsk.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_SUSPENDED)) {
			labelProEleInstStatus = "lblMonProEleInstStaSus";
		}
		return LabelManager.getName(strLabelSetId, labelProEleInstStatus);
	}
	
	/**
	 * create the filter field.
	 * 
	 * @param   nombre : field name
	 * @param   valor : field value
	 */
	private Map<String, Object> createFilterField(Object nombre, Object valor){
		// Returns a two-entry map with keys nombre and valor, the shape writeFilterSection reads
		// back. A null value is stored as an empty string so every filter row gets a value cell.
		Map<String, Object>	tmpMap = new HashMap<String, Object>();
		
		tmpMap.put("nombre", nombre);
		if (valor == null)
			tmpMap.put("valor", "");
		else
			tmpMap.put("valor", valor);
		
		return tmpMap;
	}
	
	/**
	 * Arma la fila del histórico de una tarea
	 * 
	 * @param monTsk
	 * @param response
	 * @return
	 */
	private Object toAjaxRow(MonitorTaskVo monTsk, HttpServletRequestResponse response) {
		UserData ud = getUserData(response);
		// The date-time pattern is the environment's date format and time format joined by one
		// space. The same pattern is built in getListColumns and getAdditionalInfoColumns.
		String dateTimeFormat = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtDate") + " "
		+ EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtTime");
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		// Six cells in the order of the history table: task title, pool, status, ready date, end
		// date and history event. Null values become empty text.
		cells.add(new AjaxCell(String.valueOf(monTsk.getTskTitle())));
		cells.add(new AjaxCell(monTsk.getPoolName()));
		cells.add(new AjaxCell(monTsk.getProEleInstStatus() != null ? historyStatusLabel(monTsk) : ""));
		cells.add(new AjaxCell(monTsk.getProEleInstDateReady() != null
				? ApiaTranslator.getDate(monTsk.getProEleInstDateReady(), dateTimeFormat) : ""));
		cells.add(new AjaxCell(monTsk.getProEleInstDateEnd() != null
				? ApiaTranslator.getDate(monTsk.getProEleInstDateEnd(), dateTimeFormat) : ""));
		cells.add(new AjaxCell(monTsk.getHtyEvent() != null ? htyEventLabel(monTsk) : ""));
		AjaxRow ar = new AjaxRow(cells);
		// A missing history date is encoded as -1. prepareForDetails turns -1 back into a null
		// date when the row is opened.
		Long htyTime = monTsk.getHtyDate() == null ? -1L : monTsk.getHtyDate().getTime();
		// Row id with five parts. For element 12, instance 34, process 5, version 1 and no history
		// date, the parts are 12, 34, 5, 1 and -1, joined with underscores.
		ar.addProperty("id", (Object) StringUtil.join("_", monTsk.getProEleInstId(), monTsk.getProInstId(), monTsk.getProId(), monTsk.getProVerId(), htyTime));
		return ar;
	}
	
	/**
	 * Obtiene el label para un estado de elemento de instancia en el histórico
	 * 
	 * @param monTsk
	 * @return
	 */
	private String historyStatusLabel(MonitorTaskVo monTsk) {
		// Unlike proEleStatusLabel, the constants are the receivers of equals, so a null status
		// falls through to the default key. Status E uses the same key as ready, and undo uses the
		// completed key.
		String labelProEleInstStatus = "lblMonProEleInstStaSki";
		if (ProEleInstanceVo.ELE_STATUS_WAITING.equals(monTsk.getProEleInstStatus())){
			labelProEleInstStatus = "lblMonProEleInstStaWai";
		} else if (ProEleInstanceVo.ELE_STATUS_READY.equals(monTsk.getProEleInstStatus())){
			labelProEleInstStatus = "lblMonProEleInstStaRea";
		} else if ("E".equals(monTsk.getProEleInstStatus())){
			labelProEleInstStatus = "lblMonProEleInstStaRea";
		} else if (ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(monTsk.getProEleInstStatus())){
			labelProEleInstStatus = "lblMonProEleInstStaAcq";
		} else if (ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(monTsk.getProEleInstStatus())){
			labelProEleInstStatus = "lblMonProEleInstStaCom";
		} else if (ProEleInstanceVo.ELE_STATUS_UNDO.equals(monTsk.getProEleInstStatus())){
			labelProEleInstStatus = "lblMonProEleInstStaCom";
		} else if (ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(monTsk.getProEleInstStatus())){
			labelProEleInstStatus = "lblMonProEleInstStaCan";
		}
		return LabelManager.getName(strLabelSetId, labelProEleInstStatus);
	}
	
	/**
	 * Obtiene el label para un evento de histórico dado
	 * 
	 * @param monTsk
	 * @return
	 */
	private String htyEventLabel(MonitorTaskVo monTsk) {
		// Event codes not listed below, including D, get the default key
		// lblMonProEleInstHtyEveDea. C and U share the completed key.
		String labelHtyEvent = "lblMonProEleInstHtyEveDea";
		if ("T".equals(monTsk.getHtyEvent())){
			labelHtyEvent = "lblMonProEleInstHtyEveCre";
		} else if ("W".equals(monTsk.getHtyEvent())){
			labelHtyEvent = "lblMonProEleInstHtyEveWai";
		} else if ("R".equals(monTsk.getHtyEvent())){
			labelHtyEvent = "lblMonProEleInstHtyEveRea";
		} else if ("A".equals(monTsk.getHtyEvent())){
			labelHtyEvent = "lblMonProEleInstHtyEveAcq";
		} else if ("C".equals(monTsk.getHtyEvent())
				|| "U".equals(monTsk.getHtyEvent())) {
			labelHtyEvent = "lblMonProEleInstHtyEveCom";
		} else if ("Z".equals(monTsk.getHtyEvent())) {
			labelHtyEvent = "lblMonProEleInstHtyEveCan";
		} else if ("E".equals(monTsk.getHtyEvent())) {
			labelHtyEvent = "lblMonProEleInstHtyEveRel";
		}else if ("S".equals(monTsk.getHtyEvent())) {
			labelHtyEvent = "lblMonProEleInstHtyEveSki";
		}else if ("I".equals(monTsk.getHtyEvent())) {
			labelHtyEvent = "lblMonProEleInstHtyEveReg";
		}else if ("X".equals(monTsk.getHtyEvent())) {
			labelHtyEvent = "lblMonProEleInstHtyEveEle";
		}else if ("Y".equals(monTsk.getHtyEvent())) {
			labelHtyEvent = "lblMonProEleInstHtyEveDel";
		}
		return LabelManager.getName(strLabelSetId, labelHtyEvent);
	}
	
	/**
	 * Write filter section in Excel export
	 * @param idLabelSet
	 * @param idIdioma
	 * @param indice
	 * @param CELF_NEG
	 * @param CELF_NEG_2
	 * @param CELF_TIT_NEG
	 * @param HOJA1
	 * @throws WriteException
	 * @throws jxl.write.biff.RowsExceededException
	 */
	private int writeFilterSection(Integer idLabelSet, Integer idIdioma, int indice,
			WritableCellFormat CELF_NEG, WritableCellFormat CELF_NEG_2,
			WritableCellFormat CELF_TIT_NEG, WritableSheet HOJA1) throws WriteException,
			RowsExceededException {
		
		// Writes from row indice: a subtitle, one row per filter field with the name in column 1
		// and the value in column 2, a blank row, a results subtitle and then ten column headers.
		HOJA1.addCell(new Label(0, indice, LabelManager.getName(idLabelSet, idIdioma, "sbtFil"), CELF_NEG));
		indice++;

		Collection<Map<String, Object>>	col = buildFilterRows(idLabelSet, idIdioma);
		for (Map<String, Object> map : col){
			HOJA1.addCell(new Label(1, indice, (String) map.get("nombre") + ":", CELF_NEG_2));
			HOJA1.addCell(new Label(2, indice, (String) map.get("valor")));
			indice++;
		}
		
		// Skips one row so a blank line separates the filter values from the results subtitle.
		indice++;
		HOJA1.addCell(new Label(0, indice, LabelManager.getName(idLabelSet, idIdioma, "sbtRes"), CELF_NEG)); 
		indice++;
		
		// Header columns 0 to 9 must stay in step with the column constants in generateListExcel,
		// or headers and data will not line up.
		HOJA1.addCell(new Label(0, indice, LabelManager.getName(idLabelSet, idIdioma, "lblTskTit"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(1, indice, LabelManager.getName(idLabelSet, idIdioma, "lblProTit"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(2, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProNroReg"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(3, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstSta"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(4, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstDatRea"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(5, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstDatEnd"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(6, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProSta"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(7, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProCreUsu"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(8, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProCreDat"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(9, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProEndDat"), CELF_TIT_NEG)); 
		
		// Returns the header row index, not the next free row. Starting at 0 with the nine filter
		// fields, the subtitle is row 0, the fields are rows 1-9, the gap is row 10, the results
		// subtitle is row 11, and 12 is returned.
		return indice;
	}
	
	/**
	 * Widens each tracked column to the longest cell text seen on row indice. Widths are counted
	 * in characters and only ever grow, so after every row has been passed in, each entry holds
	 * that column's longest content.
	 */
	private int[] updateColumnWidths(int[] arrayColumnas,
			WritableSheet HOJA1, int indice) {
		for (int jj = 0; jj < arrayColumnas.length; jj++){
			if (HOJA1.getCell(jj, indice) != null && HOJA1.getCell(jj, indice).getContents() != null && HOJA1.getCell(jj, indice).getContents().length() > arrayColumnas[jj]){
				arrayColumnas[jj] = HOJA1.getCell(jj, indice).getContents().length();
			}
		}
		return arrayColumnas;
	}
	
	/**
	 * Build a structure for the filter fields
	 * 
	 * @param   idLabelSet : labelSetId for the label translations
	 * @param   idIdioma : languageId for the label translations
	 * @return
	 */
	private Collection<Map<String, Object>>	buildFilterRows(Integer idLabelSet, Integer idIdioma) {
		// Builds nine rows in a fixed order: task title, ready range, end range, process title,
		// registry number, process status, creating user, creation range and end range. It reads
		// monTaskFilter directly, so initFilter must have built it.
		Collection<Map<String, Object>>	retOutput = new ArrayList<Map<String, Object>>();
		String uTmp = null;
		
		retOutput.add(createFilterField(LabelManager.getName(idLabelSet, idIdioma, "lblTitFil"), monTaskFilter.getTskTitle()));
		
		// A date range renders as start - end when both bounds exist, as the single bound when
		// only one exists, and as empty text when neither is set. Dates appear in their default
		// string form, produced by concatenation.
		if (monTaskFilter.getProEleInstDateReadyStart() != null){
			if (monTaskFilter.getProEleInstDateReadyEnd() == null)
				uTmp = monTaskFilter.getProEleInstDateReadyStart() + "";
			else
				uTmp = monTaskFilter.getProEleInstDateReadyStart() + " - " + monTaskFilter.getProEleInstDateReadyEnd();
		}
		else if (monTaskFilter.getProEleInstDateReadyEnd() != null){
			uTmp = monTaskFilter.getProEleInstDateReadyEnd() + "";
		}
		else
			uTmp = "";
		retOutput.add(createFilterField(LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstDatRea"), uTmp));
		
		if (monTaskFilter.getProEleInstDateEndStart() != null){
			if (monTaskFilter.getProEleInstDateEndEnd() == null)
				uTmp = monTaskFilter.getProEleInstDateEndStart() + "";
			else
				uTmp = monTaskFilter.getProEleInstDateEndStart() + " - " + monTaskFilter.getProEleInstDateEndEnd();
		}
		else if (monTaskFilter.getProEleInstDateEndEnd() != null){
			uTmp = monTaskFilter.getProEleInstDateEndEnd() + "";
		}
		else
			uTmp = "";
		retOutput.add(createFilterField(LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstDatEnd"), uTmp));
		
		retOutput.add(createFilterField(LabelManager.getName(idLabelSet, idIdioma, "lblProTit"), monTaskFilter.getProTitle()));
		// The registry number is rebuilt from the filter's prefix, number and suffix parts by
		// ProInstanceVo.
		String strTmp = ProInstanceVo.getEntityIdentification(monTaskFilter.getProInstNamePre(), monTaskFilter.getProInstNameNum(), monTaskFilter.getProInstNamePos());
		retOutput.add(createFilterField(LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProNroReg"), strTmp));
		String statusLabel;
		// Only statuses R, N and C get a label. Any other status, or none, leaves the value cell
		// empty.
		if ("R".equals(monTaskFilter.getProInstStatus())){
			statusLabel = LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProStaRun");
		}
		else if ("N".equals(monTaskFilter.getProInstStatus())){
			statusLabel = LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProStaCan");
		}
		else if ("C".equals(monTaskFilter.getProInstStatus())){
			statusLabel = LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProStaCom");
		}
		else
			statusLabel = "";
		retOutput.add(createFilterField(LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProSta"), statusLabel));
		retOutput.add(createFilterField(LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProCreUsu"), monTaskFilter.getProUser()));
		if (monTaskFilter.getDateStartFrom() != null){
			if (monTaskFilter.getDateStartTo() == null)
				uTmp = monTaskFilter.getDateStartFrom() + "";
			else
				uTmp = monTaskFilter.getDateStartFrom() + " - " + monTaskFilter.getDateStartTo();
		}
		else if (monTaskFilter.getDateStartTo() != null){
			uTmp = monTaskFilter.getDateStartTo() + "";
		}
		else
			uTmp = "";
		retOutput.add(createFilterField(LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProCreDatEnt"), uTmp));
		
		if (monTaskFilter.getDateEndFrom() != null){
			if (monTaskFilter.getDateEndTo() == null)
				uTmp = monTaskFilter.getDateEndFrom() + "";
			else
				uTmp = monTaskFilter.getDateEndFrom() + " - " + monTaskFilter.getDateEndTo();
		}
		else if (monTaskFilter.getDateEndTo() != null){
			uTmp = monTaskFilter.getDateEndTo() + "";
		}
		else
			uTmp = "";
		retOutput.add(createFilterField(LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProEndDatEnt"), uTmp));
		
		return retOutput;
	}

	
	/**
	 * Write detail section in Excel export
	 * 
	 * @param idLabelSet
	 * @param idIdioma
	 * @param indice
	 * @param CELF_DET
	 * @param CELF_NEG
	 * @param CELF_NEG_2
	 * @param CELF_TIT_NEG
	 * @param HOJA1
	 * @return
	 * @throws WriteException
	 * @throws RowsExceededException
	 */
	private int writeDetailSection(Integer idLabelSet, Integer idIdioma, int indice, WritableFont CELF_DET,
			WritableCellFormat CELF_NEG, WritableCellFormat CELF_NEG_2,
			WritableCellFormat CELF_TIT_NEG, WritableSheet HOJA1) throws WriteException,
			RowsExceededException {
	
		
		// The information block is written only when a single task was loaded. Without one, the
		// sheet starts directly with the results subtitle at row indice.
		if (monTask != null){
			HOJA1.addCell(new Label(0, indice, LabelManager.getName(idLabelSet, idIdioma, "sbtInfo"), CELF_NEG)); 
			indice++;
			HOJA1.addCell(new Label(1, indice, LabelManager.getName(idLabelSet, idIdioma, "lblTskTit"), new WritableCellFormat(CELF_NEG_2)));
			HOJA1.addCell(new Label(2, indice, monTask.getTskTitle(), new WritableCellFormat(CELF_DET)));
			
			indice++;
			HOJA1.addCell(new Label(1, indice, LabelManager.getName(idLabelSet, idIdioma, "lblProTit"), new WritableCellFormat(CELF_NEG_2)));
			HOJA1.addCell(new Label(2, indice, monTask.getProTitle(), new WritableCellFormat(CELF_DET)));
			
			indice++;
			HOJA1.addCell(new Label(1, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProNroReg"), new WritableCellFormat(CELF_NEG_2)));
			HOJA1.addCell(new Label(2, indice, monTask.getProInstIdentification(), new WritableCellFormat(CELF_DET)));
			
			indice++;
			HOJA1.addCell(new Label(1, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProCreDat"), new WritableCellFormat(CELF_NEG_2)));
			HOJA1.addCell(new DateTime(2, indice, monTask.getProEleInstDateReady(), new WritableCellFormat(DateFormats.FORMAT9)));
		
			indice++;
			HOJA1.addCell(new Label(1, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProEndDat"), new WritableCellFormat(CELF_NEG_2)));
			if (monTask.getProEleInstDateEnd() != null){
				HOJA1.addCell(new DateTime(2, indice, monTask.getProEleInstDateEnd(), new WritableCellFormat(DateFormats.FORMAT9)));
			}
			
			indice++;
			HOJA1.addCell(new Label(1, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonProDur"), new WritableCellFormat(CELF_NEG_2))); 
			HOJA1.addCell(new Label(2, indice, monTask.getDuration(),new WritableCellFormat(CELF_DET)));
			
			indice++;
			HOJA1.addCell(new Label(1, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonProDurEst"),new WritableCellFormat(CELF_NEG_2))); 
			// The estimated duration is shown only when the maximum duration is positive,
			// formatted by the task's hourToString. Otherwise the value cell is left unwritten.
			if (monTask.getTskMaxDuration() != null && monTask.getTskMaxDuration() > 0) {
				HOJA1.addCell(new Label(2, indice, monTask.hourToString(monTask.getTskMaxDuration()),new WritableCellFormat(CELF_DET)));
			}
			
			indice++;
			HOJA1.addCell(new Label(1, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonProFecFinEsp"),new WritableCellFormat(CELF_NEG_2))); 
			// When no expected end can be calculated, an empty text cell is written in its place.
			if (monTask.calculatedExceptedEnd() != null) {
				HOJA1.addCell(new DateTime(2, indice, monTask.calculatedExceptedEnd(), new WritableCellFormat(DateFormats.FORMAT9)));
			} else {
				HOJA1.addCell(new Label(2, indice, "", new WritableCellFormat(CELF_DET)));
			}
			
			indice++;
			HOJA1.addCell(new Label(1, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonProDesEje"),new WritableCellFormat(CELF_NEG_2))); 
			HOJA1.addCell(new Label(2, indice, monTask.getDesvioEjecucion(),new WritableCellFormat(CELF_DET)));
			
			// The two increments leave one blank row between the information block and the results
			// subtitle.
			indice++;
			indice++;			
		}
		
		HOJA1.addCell(new Label(0, indice, LabelManager.getName(idLabelSet, idIdioma, "sbtRes"), CELF_NEG)); 
		indice++;
		
		// Seven headers in columns 0 to 6, matching the column constants used in
		// generateTasksExcel.
		HOJA1.addCell(new Label(0, indice, LabelManager.getName(idLabelSet, idIdioma, "lblTskTit"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(1, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonPoolNom"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(2, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstSta"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(3, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstDatRea"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(4, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstDatEnd"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(5, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyEve"), CELF_TIT_NEG)); 
		HOJA1.addCell(new Label(6, indice, LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyDay"), CELF_TIT_NEG)); 

		// Returns the header row index. Callers move one row down before writing data.
		return indice;
	}

	private Xml buildHistoryXml(HttpServletRequestResponse response, Collection<MonitorTaskVo> data) {
		// Produces a result element that is not the main tag, holding a table with one AjaxRow per
		// history entry. When data has no entries, the result element stays empty.
		Xml result = new Xml("result");
		result.setMainTag(false);
		if(CollectionUtil.notEmpty(data)) {
			Collection<AjaxRow> rows = null;
			AjaxTable table = new AjaxTable();
			AjaxRow ar;
			for(MonitorTaskVo m: data) {
				ar = (AjaxRow)toAjaxRow(m, response);
				table.addChild(null, ar);
			}
			result.addChild(null, table);
		}
		return result;
	}

	@Override
	public void init(HttpServletRequestResponse response) {
		// Runs the inherited init first. The changeDates parameter is then read on every request,
		// so the mode follows the latest call.
		super.init(response);
		changeDatesMode = getParameterAsBoolean(response, "changeDates");
	}

	@SuppressWarnings("unchecked")
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse response) {
		try {
			// A page number of zero or below is treated as the first page.
			if (!(currentPage > 0))
				currentPage = 1;
			// Listing always leaves history mode, so later additional-info requests query the task
			// again.
			history = false;

			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Row bounds are 1-based and inclusive. For example, page 3 with 20 rows per page asks
			// for rows 41 to 60.
			Integer	fin = currentPage * rowsPerPage;
			Integer	prin = fin - rowsPerPage + 1;
			// Caps the window at MAX_EXPORT_QUERY rows by moving the end bound to prin +
			// MAX_EXPORT_QUERY - 1. The span fin - prin is rows-per-page minus one, so the cap
			// only matters when a page is larger than that limit.
			if ((fin - prin) > Parameters.MAX_EXPORT_QUERY)
				fin = prin + Integer.valueOf(Parameters.MAX_EXPORT_QUERY) - 1;
			return CoreFacade.getInstance().getMonitorTasksList(prin, fin, (MonitorTaskFilterVo)filter);
		} catch (DogmaException e) {
			processException(response, e);
		}
		// After an error has been reported, an empty NavigationVo is returned so the caller still
		// gets a list object.
		return new NavigationVo();
	}

	@Override
	public void initFilter(HttpServletRequestResponse response) {
		UserData ud = getUserData(response);
		
		// A fresh filter is built from the request parameters unless the user came back or
		// change-dates mode is on. In those cases the previous filter object is kept.
		if (!back && !changeDatesMode){	
			monTaskFilter = new MonitorTaskFilterVo();
			monTaskFilter.init(response.getRequest());
			filter = monTaskFilter;
		}
		// In change-dates mode the kept filter is flagged. This casts the inherited filter, so a
		// filter must already exist from an earlier request.
		if (changeDatesMode){
			((MonitorTaskFilterVo)filter).setFromChangeDates(true);
		}
		// Stores the label set id that the label helpers use.
		strLabelSetId = ud.getStrLabelSetId();
	}

	@Override
	public AjaxRow getListColumns(BasicVo bsnInstance, HttpServletRequestResponse response) {
		UserData ud = getUserData(response);
		String dateTimeFormat = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtDate") + " "
		+ EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtTime");
		MonitorTaskVo monTskList = ((MonitorTaskVo) bsnInstance);

		// Builds temporary task and process VOs only so that TranslationManager can fill in titles
		// in the user's language. The translated titles are what the row cells show.
		TaskVo taskVo = new TaskVo();
		taskVo.setEnvId(getUserData(response).getEnvironmentId());
		taskVo.setTskName(monTskList.getTskName());
		taskVo.setTskTitle(monTskList.getTskTitle());
		taskVo.setLanguage(getUserData(response).getLangId());
		TranslationManager.setTranslationByName(taskVo);

		ProcessVo processVo = new ProcessVo();
		processVo.setEnvId(getUserData(response).getEnvironmentId());
		processVo.setProId(monTskList.getProId());
		processVo.setProTitle(monTskList.getProTitle());
		processVo.setLanguage(getUserData(response).getLangId());
		TranslationManager.setTranslationByNumber(processVo);

		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();

		// Normal mode shows priority, process status, process, task and registry number.
		// Change-dates mode shows process, task and registry number, followed by the alert and
		// overdue end dates.
		if(!changeDatesMode) {
			cells.add(new AjaxCell(monTskList.getProPriority() != null ? priorityLabel(monTskList) : ""));
			cells.add(new AjaxCell(monTskList.getProInstStatus() != null ? proInstStatusLabel(monTskList) : ""));
			cells.add(new AjaxCell(processVo.getProTitle()));
			cells.add(new AjaxCell(taskVo.getTskTitle()));
			cells.add(new AjaxCell(monTskList.getProInstIdentification()));
		} else {
			cells.add(new AjaxCell(processVo.getProTitle()));
			cells.add(new AjaxCell(taskVo.getTskTitle()));
			cells.add(new AjaxCell(monTskList.getProInstIdentification()));			
			cells.add(new AjaxCell(ApiaTranslator.getDate(monTskList.getTaskWarnEnd(), dateTimeFormat)));
			cells.add(new AjaxCell(ApiaTranslator.getDate(monTskList.getTaskOverEnd(), dateTimeFormat)));
		}
		
		AjaxRow ar = new AjaxRow(cells);
		String id = null;
		// Open elements get a four-part id. Finished elements append the end time's millisecond
		// value as a fifth part, and prepareForDetails reads that part back as a date.
		if (monTskList.getProEleInstDateEnd() == null) 
			id = StringUtil.join("_", monTskList.getProEleInstId(), monTskList.getProInstId(), monTskList.getProId(), monTskList.getProVerId());
		else{
			id = StringUtil.join("_", monTskList.getProEleInstId(), monTskList.getProInstId(), monTskList.getProId(), monTskList.getProVerId(), monTskList.getProEleInstDateEnd().getTime());
		}

		ar.addProperty("id", (Object) id);
		// Marks the row selected when the inherited selection already holds the same id.
		ar.addProperty("selected", (Object) BooleanUtils.toString(isSelected(id)));
		return ar;
	}

	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {
		UserData ud = getUserData(response);
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		String dateTimeFormat = EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtDate") + " "
		+ EnvParameters.getEnvParameter(ud.getEnvironmentId(), "prmtEnvFmtTime");

		// id is a row id from getListColumns. Outside history mode only its first part, the
		// element instance id, is used; a non-numeric first part makes Integer.valueOf throw.
		String id = getParameterAsString(response, "id");
		
		// In normal mode the task is queried again by environment and element instance id.
		if(!history){
			Integer proEleInstId = Integer.valueOf((StringUtil.split(id, "_"))[0]);
			Integer envId = ud.getEnvironmentId();
			try {
				MonitorTaskVo monTsk = CoreFacade.getInstance().getMonitorTasksTaskForAdtInfo(envId, proEleInstId);
				if(monTsk != null) {
					// Each cell carries its translated caption in a name property, so the client
					// can show name and value pairs. Change-dates mode adds priority and drops the
					// end, alert and overdue dates.
					if(!changeDatesMode){
						cells.add(new AjaxCell(monTsk.getProEleInstStatus() != null ? proEleStatusLabel(monTsk) : "")
							.addAProperty("name", LabelManager.getName(strLabelSetId, "lblMonProEleInstSta")));
						// The acquiring user is shown only while the element is not completed and
						// the process status is not C. Otherwise the cell is empty.
						cells.add(new AjaxCell(!ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(monTsk.getProEleInstStatus()) 
								&& !"C".equals(monTsk.getProInstStatus()) ? monTsk.getProEleInstUserAcquired() : "")
							.addAProperty("name", LabelManager.getName(strLabelSetId, "lblTskUsrAcq")));
						cells.add(new AjaxCell(monTsk.getProUserName())
							.addAProperty("name", LabelManager.getName(strLabelSetId, "lblMonInstProCreUsu")));
						cells.add(new AjaxCell(ApiaTranslator.getDate(monTsk.getProEleInstDateReady(), dateTimeFormat))
							.addAProperty("name", LabelManager.getName(strLabelSetId, "lblMonProEleInstDatRea")));
						cells.add(new AjaxCell(ApiaTranslator.getDate(monTsk.getProEleInstDateEnd(), dateTimeFormat))
							.addAProperty("name", LabelManager.getName(strLabelSetId, "lblMonProEleInstDatEnd")));
						cells.add(new AjaxCell(ApiaTranslator.getDate(monTsk.getProInstCreateDate(), dateTimeFormat))
							.addAProperty("name", LabelManager.getName(strLabelSetId, "lblMonInstProCreDat")));
						cells.add(new AjaxCell(ApiaTranslator.getDate(monTsk.getProInstEndDate(), dateTimeFormat))
							.addAProperty("name", LabelManager.getName(strLabelSetId, "lblMonInstProEndDat")));
						cells.add(new AjaxCell(ApiaTranslator.getDate(monTsk.getTaskWarnEnd(), dateTimeFormat))
							.addAProperty("name", LabelManager.getName(strLabelSetId, "lblMonInstTskAleDat")));
						cells.add(new AjaxCell(ApiaTranslator.getDate(monTsk.getTaskOverEnd(), dateTimeFormat))
							.addAProperty("name", LabelManager.getName(strLabelSetId, "lblMonInstTskOveDat")));
						cells.add(new AjaxCell(monTsk.getPoolName())
							.addAProperty("name", LabelManager.getName(strLabelSetId, "lblProPool")));
						
					} else {
						cells.add(new AjaxCell(monTsk.getProPriority() != null ? priorityLabel(monTsk) : "")
								.addAProperty("name", LabelManager.getName(strLabelSetId, "lblMonProPriority")));
						cells.add(new AjaxCell(monTsk.getProEleInstStatus() != null ? proEleStatusLabel(monTsk) : "")
								.addAProperty("name", LabelManager.getName(strLabelSetId, "lblMonProEleInstSta")));
						cells.add(new AjaxCell(!ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(monTsk.getProEleInstStatus()) 
								&& !"C".equals(monTsk.getProInstStatus()) ? monTsk.getProEleInstUserAcquired() : "")
								.addAProperty("name", LabelManager.getName(strLabelSetId, "lblTskUsrAcq")));
						cells.add(new AjaxCell(monTsk.getProUserName())
								.addAProperty("name", LabelManager.getName(strLabelSetId, "lblMonInstProCreUsu")));
						cells.add(new AjaxCell(ApiaTranslator.getDate(monTsk.getProEleInstDateReady(), dateTimeFormat))
								.addAProperty("name", LabelManager.getName(strLabelSetId, "lblMonProEleInstDatRea")));
						cells.add(new AjaxCell(ApiaTranslator.getDate(monTsk.getProInstCreateDate(), dateTimeFormat))
								.addAProperty("name", LabelManager.getName(strLabelSetId, "lblMonInstProCreDat")));
						cells.add(new AjaxCell(monTsk.getPoolName())
								.addAProperty("name", LabelManager.getName(strLabelSetId, "lblProPool")));					
						}
					
				}
				
			} catch (DogmaException e) {
				// After reporting the error, null is returned instead of a row.
				processException(response, e);
				return null;
			}	
		} else {
			// In history mode the raw id is shown without any lookup.
			cells.add(new AjaxCell(id).addAProperty("name", LabelManager.getName(strLabelSetId, 
								"lblMonProEleInstHtyDay")));			
		}
		AjaxRow ar = new AjaxRow(cells);
		return ar;
	}

	@Override
	public void fireEvent(EventVo event, UserData userData) throws DogmaException {
		// Gathers entity, process and current element data, which requires prepareForDetails to
		// have set entBean, proBean and currentElement. The event is marked as coming from the
		// monitor.
		ExecutionVo bsnVo = (ExecutionVo) getEventData();
		event.setFromMonitor(true);
		// The OnEntityDetail thread flag is set to true before the transactional execution and
		// back to false after it returns.
		ThreadData.set("OnEntityDetail", "true");
		EventExecutor.getInstance().executeWithTransaction(event,bsnVo, userData);
		ThreadData.set("OnEntityDetail", "false");
	}

	@Override
	public void fireEvent(EventVo evt, UserData userData, HashMap<Integer, FrmFldValueVo> formData) throws DogmaException {
		// The form values are not used. The call delegates to the two-argument version.
		fireEvent(evt, userData);
	}

	@Override
	public BasicVo getEventData() {
		// Each call assembles a new ExecutionVo from the beans' current event data. It then
		// re-attaches the loaded entity and process form lists to the complete VOs.
		ExecutionVo bsnVo = new ExecutionVo();
		bsnVo.setEntityVo((CompleteEntityVo)entBean.getEventData());
		bsnVo.setProcessVo((CompleteProcessVo)proBean.getEventData());
		bsnVo.setExtProEleInstVo(currentElement);
		((CompleteEntityVo)entBean.getEventData()).setEntityFormsVo(entForms);
		((CompleteProcessVo)proBean.getEventData()).setProcessForms(processForms);
		return bsnVo;
	}

	@Override
	public void setEventData(BasicVo evd) {
		//esto no se usa aca
	}

	public void initFromQuery(HttpServletRequestResponse response) {
		fromQueryTaskMonitor = BooleanUtils.isTrue(getParameterAsBoolean(response, FROM_QUERY_TASK_MONITOR_PARAM));
	}

	public TasksBean(Class<TasksAction> ownerClass) {
		super(ownerClass);
	}

	public boolean existVo(HttpServletRequestResponse response) {
		try {
			String id = getParameterAsString(response, "id");
			// Takes the element instance id from the first part of the row id. A non-numeric part
			// makes Integer.valueOf throw, and that exception is not caught here.
			Integer proEleInstId = Integer.valueOf(StringUtil.split(id, "_")[0]);
			UserData ud = getUserData(response);
			monTask = CoreFacade.getInstance().getMonitorTasksTask(ud.getEnvironmentId(), proEleInstId);
			// A found task is kept in monTask. When none exists, msgRegNoExiNoPar is queued and
			// false is returned.
			if(monTask != null) return true;
			
			addMessage("msgRegNoExiNoPar");
		} catch (DogmaException e) {
			processException(response, e);
		}
		return false;
	}

	public AjaxXml prepareModalDownload(HttpServletRequestResponse response, boolean history) {
		UserData userData = getUserData(response);
		// The form posts back by ajax to the last called action, using action download for lists
		// or downloadHistory for history.
		String action = !history ? "download" : "downloadHistory";
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "titExport"), 
				"/" + BasicAction.getLastUrlCalled(response) + ".run?tabId=" + getTabId(response) + "&action=" + action + "&isAjax=true");
		form.setAjaxSumbit(true);
		
		//agregar radio al final del formato
		Collection<AjaxOption> radios = new ArrayList<AjaxOption>(3);
		radios.add(new AjaxOption("pdf", LabelManager.getName(userData, "lblPdf")));
		radios.add(new AjaxOption("excel", LabelManager.getName(userData, "lblExcel")));
		radios.add(new AjaxOption("csv", LabelManager.getName(userData, "lblCsv")));
		// Offers PDF, Excel and CSV, with CSV preselected.
		form.addElement(AjaxElementFactory.radio("format", "csv", radios));
		// The count choice, all rows or the current page with the current page preselected, is
		// offered only for list exports.
		if (!history) {
			Collection<AjaxOption> radios2 = new ArrayList<AjaxOption>(3);
			radios2.add(new AjaxOption(EXPORT_COUNT_ALL, LabelManager.getName(userData, "lblExpAll")));
			radios2.add(new AjaxOption(EXPORT_COUNT_ACTUAL, LabelManager.getName(userData, "lblExpAct")));
			form.addElement(AjaxElementFactory.radio("count", EXPORT_COUNT_ACTUAL, radios2));
		}
		form.addButton(new AjaxButton("button", LabelManager.getName(userData, "btnCon"), "download()"));
		return new AjaxXml(new AjaxLoad(form));
	}
	
	/**
	 * Este método define el listado que será exportado.
	 * Si se está en la lista o si se está en los detalles de una tarea.
	 * @throws DogmaException 
	 */
	public Collection<MonitorTaskVo> getListToExport(HttpServletRequestResponse response) throws DogmaException{
		
		Collection<MonitorTaskVo> data = null;
		// In list mode, all queries rows 1 to MAX_EXPORT_QUERY with the stored filter. Any other
		// count re-runs getDataList, which yields only the current page.
		if (isFromList()) {
			if(EXPORT_COUNT_ALL.equals(count)){
				data = (Collection<MonitorTaskVo>) CoreFacade.getInstance().getMonitorTasksList(1, Parameters.MAX_EXPORT_QUERY, monTaskFilter).getData();
			} else{
				data = (Collection<MonitorTaskVo>)getDataList(response).getData();
			}
		} else {//si es en los detalles mando todo
			// In detail mode the export takes every history row loaded by getDetails.
			data = getTskDetails();
		}
		return data;
	}

	/**
	 * Exporta el listado de tareas del monitor a PDF
	 */
	public ByteArrayOutputStream generateMonitorTasksPdf(HttpServletRequestResponse response) {
		// Falls back to the default label set and language when no user data is present.
		Integer idLabelSet = Parameters.DEFAULT_LABEL_SET;
		Integer idIdioma = Parameters.DEFAULT_LANG;

		UserData usrData = getUserData(response);
		if (usrData != null) {
			idLabelSet = usrData.getLabelSetId();
			idIdioma = usrData.getLangId();
		}
		
		MonitorPDFGenerator monGen = new MonitorPDFGenerator(idLabelSet, idIdioma);
		ByteArrayOutputStream baos = null;
		try {
			baos = monGen.generatePDFMonitorTasks(getListToExport(response), monTaskFilter, true);
		} catch (DogmaException e) {
			// The error text is queued as a message and baos stays null, so callers receive null
			// when generation fails.
			addMessage(e.toString());
		}

		return baos;
	}

	/**
	 * Exporta el listado de tareas a Excel
	 * 
	 * @param response
	 * @param wworkbook
	 * @throws DogmaException
	 */
	public void generateListExcel(HttpServletRequestResponse response, WritableWorkbook wworkbook) throws DogmaException {
		UserData ud = getUserData(response);
		try {
			Integer idLabelSet = ud.getLabelSetId();
			Integer idIdioma = ud.getLangId();
			
			// Styles used: bold underlined for subtitles, right-aligned for filter names, black
			// background for headers, bold red for late rows, orange for rows in alert and plain
			// Arial 10 otherwise.
			WritableFont NORMAL = new WritableFont(WritableFont.ARIAL, 10);
			WritableFont NORMAL_NEG = new WritableFont(WritableFont.ARIAL, 10);
			
			NORMAL_NEG.setBoldStyle(WritableFont.BOLD);
			NORMAL_NEG.setUnderlineStyle(UnderlineStyle.SINGLE);
			WritableCellFormat CELF_NEG = new WritableCellFormat(NORMAL_NEG);
			WritableFont CELF_NEG_FONT2 = new WritableFont(WritableFont.ARIAL, 10);
			WritableCellFormat CELF_NEG_2 = new WritableCellFormat(CELF_NEG_FONT2);
			CELF_NEG_2.setAlignment(Alignment.RIGHT);
			
			WritableFont CELF_TIT = new WritableFont(WritableFont.ARIAL, 10);
			CELF_TIT.setBoldStyle(WritableFont.BOLD);
			CELF_TIT.setColour(Colour.RED);
			
			WritableFont CELF_TIT_2 = new WritableFont(WritableFont.ARIAL, 10);
			CELF_TIT_2.setColour(Colour.ORANGE);
			WritableCellFormat CELF_TIT_NEG = new WritableCellFormat();
			CELF_TIT_NEG.setBackground(Colour.BLACK);
			
			Collection<MonitorTaskVo> todos = getListToExport(response);
	
			// An empty export still produces one sheet with the filter section and headers, in the
			// else branch below.
			if (CollectionUtil.notEmpty(todos)) {
				final int taskNameCellColumn = 0;
				final int proTitleCellColumn = 1;
				final int proInstIdCellColumn = 2;
				final int proEleInstStatusCellColumn = 3;
				final int proEleInstDateReadyCellColumn = 4;
				final int proEleInstDateEndCellColumn = 5;
				final int proInstStatusTaskDetailCellColumn = 6;
				final int proInstUserCellColumn = 7;
				final int proInstCreateDateCellColumn = 8;
				final int proInstDateEndCellColumn = 9;
				WritableSheet HOJA1 = null;
				WritableFont CELF_DET = null;
				int indice = 0;
				int pageNumber = 0;
							
				// Ten width counters, one per exported column, carried across every sheet.
				int[] arrayColumnas = new int[10];
				
				// Fixed day/month/year pattern with seconds for date cells, independent of the
				// environment's formats.
				DateFormat dFormat = new DateFormat("dd/MM/yyyy HH:mm:ss.000");
				for (MonitorTaskVo bb : todos) {
					CELF_DET = null;
					String contModificado = null;
					// A new sheet starts for the first row and whenever the row index passes
					// 65000, keeping each sheet under the 65536-row limit of the xls format. Later
					// sheets get suffixes _1, _2 and so on.
					if (HOJA1 == null || indice > 65000) {
						indice = 0;
						String strSheetName = LabelManager.getName(idLabelSet, idIdioma, "titMonTsk");

						if (pageNumber != 0)
							strSheetName += "_" + Integer.toString(pageNumber);
						
						HOJA1 = wworkbook.createSheet(strSheetName, pageNumber);
						
						indice = writeFilterSection(idLabelSet, idIdioma, indice, CELF_NEG, CELF_NEG_2, CELF_TIT_NEG, HOJA1);
						// Widths start from the header row of the new sheet.
						arrayColumnas = updateColumnWidths(arrayColumnas, HOJA1, indice);
						// Data starts on the row just below the headers.
						indice++;
						
						// Freezes every row above the first data row, so filter and headers stay
						// visible while scrolling.
						HOJA1.getSettings().setVerticalFreeze(indice);
						
						pageNumber++;
					}
					
					// A late row wins over one in alert. Otherwise the normal font is used.
					if(bb.isLate())	CELF_DET = CELF_TIT;
					else if(bb.isInAlert())  CELF_DET = CELF_TIT_2;
					else CELF_DET = NORMAL;
					
					HOJA1.addCell(new Label(taskNameCellColumn, indice,bb.getTskTitle(), new WritableCellFormat(CELF_DET)
						));
					HOJA1.addCell(new Label(proTitleCellColumn, indice, bb.getProTitle(), new WritableCellFormat(CELF_DET)));
					HOJA1.addCell(new Label(proInstIdCellColumn, indice, bb.getProInstIdentification(), new WritableCellFormat(CELF_DET)));
					// Unlike proEleStatusLabel, a status that matches none of these gives an empty
					// cell. Completed and undo share one label, and skipped has its own.
					contModificado = ProEleInstanceVo.ELE_STATUS_WAITING.equals(bb.getProEleInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstStaWai")
						: ProEleInstanceVo.ELE_STATUS_READY.equals(bb.getProEleInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstStaRea"):
						ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(bb.getProEleInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstStaAcq"):
						ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(bb.getProEleInstStatus()) ?
								LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstStaCom"):
						ProEleInstanceVo.ELE_STATUS_UNDO.equals(bb.getProEleInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstStaCom"):
						ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(bb.getProEleInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstStaCan"):
						ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(bb.getProEleInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstStaSki"):
						"";
						
					HOJA1.addCell(new Label(proEleInstStatusCellColumn, indice, contModificado, new WritableCellFormat(CELF_DET)));
					
					//--------------------------- Cell #4(E) Date --------------------------------
					if (bb.getProEleInstDateReady() != null) {
						DateTime dt = new DateTime(proEleInstDateReadyCellColumn, indice, bb.getProEleInstDateReady(), new WritableCellFormat(CELF_DET,
								dFormat));
						HOJA1.addCell(dt);
					}
					if (bb.getProEleInstDateEnd() != null) {
						DateTime dt = new DateTime(proEleInstDateEndCellColumn, indice, bb.getProEleInstDateEnd(),
								new WritableCellFormat(CELF_DET, dFormat));
						HOJA1.addCell(dt);
					}
					
					// Only process statuses R, N and C are named here. Any other status, including
					// S and F, which proInstStatusLabel does name, leaves the cell empty.
					contModificado = "R".equals(bb.getProInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProStaRun")
						: "N".equals(bb.getProInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProStaCan")
						: "C".equals(bb.getProInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonInstProStaCom"):
						"";
					
					HOJA1.addCell(new Label(proInstStatusTaskDetailCellColumn, indice, contModificado, new WritableCellFormat(CELF_DET)));
					
					HOJA1.addCell(new Label(proInstUserCellColumn, indice, bb.getProUserName(), new WritableCellFormat(CELF_DET)));
					if (bb.getProInstCreateDate() != null) {
						DateTime dt = new DateTime(proInstCreateDateCellColumn, indice, bb.getProInstCreateDate(),
								new WritableCellFormat(CELF_DET, dFormat));
						HOJA1.addCell(dt);
					}
					if (bb.getProInstEndDate() != null) {
						DateTime dt = new DateTime(proInstDateEndCellColumn, indice, bb.getProInstEndDate(),
								new WritableCellFormat(CELF_DET, dFormat));
						HOJA1.addCell(dt);
					}
					
					arrayColumnas = updateColumnWidths(arrayColumnas, HOJA1, indice);
					indice++;
				}
				// Applies the accumulated widths to the sheet being written last.
				for (int z = 0; z < arrayColumnas.length; z++) {
					HOJA1.setColumnView(z, arrayColumnas[z]);
				}
			} else {
				
				// With no rows to export, a single sheet holds only the filter section and the
				// headers.
				WritableSheet HOJA1 = wworkbook.createSheet(LabelManager.getName(idLabelSet, idIdioma, "titMonTsk"), 0);
				int indice = 0;
				indice = writeFilterSection(idLabelSet, idIdioma, indice, CELF_NEG, CELF_NEG_2, CELF_TIT_NEG, HOJA1);
				int[] arrayColumnas = new int[10];
				arrayColumnas = updateColumnWidths(arrayColumnas, HOJA1, indice);
				
				
			}
		} catch (WriteException e) {
			// jxl write errors, including too many rows, are wrapped in DogmaException for the
			// caller.
			throw new DogmaException(e);
		}
		
	}
	
	/**
	 * Same loading as getDetails.
	 */
	public boolean viewHistory(HttpServletRequestResponse response){
		return getDetails(response);
	}
	
	public boolean getDetails(HttpServletRequestResponse response){
		UserData ud = getUserData(response);
		
		try {
			//guardo datos de la instancia y obtengo el id de la instancia
			//para cargar
			String id = getParameterAsString(response, "id");
			Integer proEleInstId = Integer.valueOf((StringUtil.split(id, "_"))[0]);
			//mono la seleccion normal
			this.resetSelected();
			// Makes the opened row the only selected row.
			this.addSelected(id);

			// Loads the element's history rows and its single task. The method returns true only
			// when the task exists.
			taskDetails = CoreFacade.getInstance().getMonitorTasksTaskDetails(ud.getEnvironmentId(), proEleInstId);
			monTask  = CoreFacade.getInstance().getMonitorTasksTask(ud.getEnvironmentId(), proEleInstId);
			// The identification is copied into proInstFullName for code that reads that field.
			if (monTask != null)
				monTask.setProInstFullName(monTask.getProInstIdentification());

			return monTask != null;
		} catch (DogmaException e) {
			processException(response, e);
		}
		return false;
	}
	
	/**
	 * Sends the history table built from taskDetails to the client function loadHistory, together
	 * with any queued messages.
	 */
	public AjaxXml historyPage(HttpServletRequestResponse response) {
		Xml result = null;
		AjaxFunction fun = new AjaxFunction("loadHistory");
		AjaxFunction.Message msg = new AjaxFunction.Message("result", buildHistoryXml(response, taskDetails));
		fun.addMessage(msg);
		AjaxXml outputXml = new AjaxXml(new AjaxLoad(fun));
		generateXmlMessages(response, outputXml);
		return outputXml;
	}
	
	/**
	 * Loads everything the read-only detail view needs for the element in the id parameter. It
	 * returns true on success and false after queuing the error.
	 */
	public boolean prepareForDetails(HttpServletRequestResponse response, boolean history){
		UserData userData = getUserData(response);
		//setea fromHistory, para el detalle con o sin historia
		this.fromHistory = history;
		
		// from listado monitor
		fromQuery = "true".equals(getParameterAsString(response, "fromQuery"));
		
		String id = getParameterAsString(response, "id");
		String[] args = StringUtil.split(id, "_");
		Date dte = null;
		// mono la seleccion normal
		this.resetSelected();
		// The opened row becomes the only selection.
		addSelected(id);

		Integer proEleInstId = Integer.valueOf(args[0]);
		Integer proInstId = Integer.valueOf(args[1]);
		Integer proId = null;
		// Parts after the second are optional. A missing part, an empty part or the text null is
		// treated as absent, so 12_34 opens with no process, version or date.
		if (args.length >= 3 && ! "".equals(args[2]) && !"null".equals(args[2]))
			proId = Integer.valueOf(args[2]);
		Integer proVerId = null;
		if (args.length >= 4 && ! "".equals(args[3]) && !"null".equals(args[3]) )
			proVerId = Integer.valueOf(args[3]);
		// A fifth part of -1 means no date. For example, 12_34_5_1_-1 leaves dte null, while a
		// real millisecond value becomes that Date.
		if (args.length >= 5 && ! "".equals(args[4]) && !"null".equals(args[4])) {
			Long date = Long.valueOf(args[4]);
			dte = (date.longValue() == -1) ? null : new Date(date);
		}
			
		try {
			// The process bean is built first because the entity bean needs its instance's
			// business entity id. Both are marked for information only.
			proBean = new ProInstanceBean(this);
			proBean.initBean(response, proId, proVerId, proInstId, dte);
			proBean.setForInformation(true);

			entBean = new EntInstanceBean(this);
			entBean.initView(response, proBean.getProcInstance().getBusEntInstId(), dte);
			entBean.setForInformation(true);
			
			// currentElement must be set before the form loaders, which read its process, version,
			// element and index data.
			currentElement = ProcessExecutionService.getInstance().findExtProEleInstance(userData.getEnvironmentId(), proInstId, proEleInstId);
			
			// cargo css utilizado para la modal de contenidos
			try {
				// A failed task lookup is only printed. The details still load, with taskVo left
				// as before.
				taskVo = CoreFacade.getInstance().getTask(currentElement.getEnvId(), currentElement.getTskId());
				taskVo.setCustomCSSPath(userData.getUserStyle());
			} catch (DogmaException e) {
				e.printStackTrace();
			}
			
			// CARGO FORMULARIOS DE ENTIDAD Y PROCESO
			loadEntityForms(userData);
			// Process forms load after entity forms. Both evaluate form conditions against entBean
			// and proBean data.
			loadProcessForms(userData);
			
			// SE FIREA EVENTO DE CARGA DE FORMULARIOS
			EventVo ev = new EventVo();
			// One EventVo is reused: first the process-details event with the process instance as
			// source, then the entity-details event with the entity instance. Each goes through
			// fireEvent.
			ev.setEvtId(EventVo.EVENT_MONITOR_PROCESS_VIEW_DETAILS);
			ev.setEvtSource(proBean.getProcInstance());
			fireEvent(ev, userData);
			
			ev.setEvtId(EventVo.EVENT_MONITOR_VIEW_ENTITY_DETAILS);
			ev.setEvtSource(entBean.getCompEntity().getEntInstanceVo());
			fireEvent(ev, userData);
	
			// modeDisabled reflects whether the details loaded.
			modeDisabled = true;
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			modeDisabled = false;
		}
		return false;
	}
	
	/**
	 * Generate all the javascript and output the formated html for the forms received.
	 * 
	 * @param request
	 * @param response
	 * @param formParent
	 */
	public void processForm(HttpServletRequest request, HttpServletResponse response, String formParent) {
		// Builds the HTML and javascript for every form of one parent, E for entity or anything
		// else for process. Results are stored as request attributes instead of being returned.
		HttpServletRequestResponse pr = new HttpServletRequestResponse(request, response);
		String onLoadScriptEnd = "";
		String onBeforePrintScriptEnd = "";
		String onAfterPrintScriptEnd = "";
		
		// Load translation data objects
		Object translatedLanguages = request.getAttribute("tskTradLang");
		Collection trlLangs = null;
		// Translation languages come from the tskTradLang request attribute when it is present,
		// otherwise none are passed on.
		if (translatedLanguages != null) {
			trlLangs = (Collection) translatedLanguages;
		}
		
		boolean hasSign = false;
		boolean completed = false;
		StringBuffer bfHTML = new StringBuffer();
		StringBuffer bfScript = new StringBuffer();
		// Drains the forms in sorted order. Each getNextUnprocessedForm call marks one form
		// processed until none remain, and clearProcessedForms later resets the marks so the next
		// render sees every form again.
		while (!completed){
			FormBean frm = getNextUnprocessedForm(pr, formParent);
			if (frm == null)
				completed = true;
			else { 
				// Add declaration and onloads
				if (frm.getFormDefinition().getFlagValue(1) && !frm.onlyVerifySignature())
					hasSign = true;

				// Each form becomes an empty container div whose data-xml attribute holds the
				// form's full XML. The div id is formParent, an underscore and the form id.
				bfHTML.append("<div id=\""+formParent+"_"+frm.getFormDefinition().getFrmId()+"\" class=\"formContainer\" data-xml=\""+ frm.getFullXML(request, response, trlLangs) +"\"></div>");
					
				// The onload handler runs only on the first render and the onreload handler on
				// later ones. firstLoad is cleared below, so a second call for the same beans
				// emits the reload handler.
				if(frm.hasOnload && frm.firstLoad)
					onLoadScriptEnd += frm.getOnLoadName() + ";\n";
				
				if(frm.hasOnReload && !frm.firstLoad)
					onLoadScriptEnd += frm.getOnReloadName() + ";\n";
				
				// Print handlers are chained with bitwise &. Every handler runs, and any false
				// result makes the total false, since !!(true & false) is false.
				if(frm.hasOnBeforePrint){
					onBeforePrintScriptEnd+= "boolContinue = boolContinue & " + frm.getOnBeforePrintName() + ";\n";
				}

				if(frm.hasOnAfterPrint){
					onAfterPrintScriptEnd+= "boolContinue = boolContinue & " + frm.getOnAfterPrintName() + ";\n";
				}
				
				frm.firstLoad = false;
				bfScript.append(frm.getScript());
			}
		}
		
		// Limpio los formularios que marque como procesados
		clearProcessedForms(pr, formParent);
		// Scripts stored by an earlier call, such as the other form parent, are kept and this
		// call's script is appended after them.
		String previousScripts = (String) request.getAttribute("FRM_SCRIPT");
		if(previousScripts==null)
			previousScripts = "";
		StringBuffer script = new StringBuffer(previousScripts);
		script.append(bfScript);
		script.append("\n<script language=\"javascript\">\n");
		
		// Agrego variables globales javascript
		script.append("\nvar saving = false;\n");
		
		// agrego la función general para ejecutar los formonloads en el body
		script.append("function frmOnload" + formParent + "(){\n");
		script.append(onLoadScriptEnd);
		script.append("}\n");
		script.append("function submitFormsData_" + formParent + "() {\n");
		// While saving is set, submit returns true at once. Otherwise it returns false when the
		// signature check fails.
		script.append("if(saving) { return true; }");
		script.append("if(!getRequiredToSignFields_" + formParent + "()) { return false; }\n");
		script.append("var boolContinue = true;\n");
		script.append("return !!(boolContinue);\n");
		script.append("}\n");
		
		script.append("function beforePrintFormsData_" + formParent + "(){\n");
		script.append("var boolContinue = true;\n");
		script.append(onBeforePrintScriptEnd);
		script.append("return !!(boolContinue);\n");
		script.append("}\n");
		
		script.append("function afterPrintFormsData_" + formParent + "(){\n");
		script.append("var boolContinue = true;\n");
		script.append(onAfterPrintScriptEnd);
		script.append("return !!(boolContinue);\n");
		script.append("}\n");
		
		// The name of the signature-check function comes from formParent. submitFormsData_<formParent>
		// calls getRequiredToSignFields_<formParent>, so the two must agree.
		if("E".equals(formParent)) {
			script.append("function getRequiredToSignFields_E(){\n");
		} else {
			script.append("function getRequiredToSignFields_P(){\n");
		}
		if(hasSign) {
			// When any form requires a signature (flag 1 set and not verify-only), the generated
			// check needs signedOK to equal the text true. Otherwise it warns and returns false.
			script.append("if(signedOK!='true'){showMessage(MSG_REQ_SIGNATURE_FORM, GNR_TIT_WARNING, 'modalWarning'); return false;} else {return true;}");
		} else {
			script.append("return true;"); 
		}
		
		script.append("}\n");
		
		script.append("</script>\n");
		// The combined script goes to FRM_SCRIPT and the HTML to FRM_HTML followed by formParent.
		request.setAttribute("FRM_SCRIPT", script.toString());
		request.setAttribute("FRM_HTML_"+formParent, bfHTML.toString());
	}
	
	/**
	 * Retorno el próximo formulario que no haya sido procesado,
	 * formParent me dice de donde saco los formularios, de la entidad o del proceso
	 * @param pr
	 * @param formParent
	 * @return
	 */
	public FormBean getNextUnprocessedForm(HttpServletRequestResponse pr, String formParent){
		// Sorts the parent's form list in place by FormBean's natural order, which needs the
		// collection to be a List. It then marks and returns the first unprocessed form, or
		// returns null when none is left or the list is null.
		Collection<FormBean> frms = getFormsByParent(pr, formParent);
		if (frms != null){
			Collections.sort((List<FormBean>)frms);
			for (FormBean frmBean : frms) {
				if (!frmBean.isProcessed()){
					frmBean.setProcessed(true);
					return frmBean;
				}
			}
		}
		return null;
	}
	
	
	/**
	 * Limpio la lista de formularios marcada como procesados
	 */
	public void clearProcessedForms(HttpServletRequestResponse pr, String formParent){
		// Resets every processed mark of the parent's forms, so the next processForm call renders
		// all of them.
		Collection<FormBean> frms = getFormsByParent(pr, formParent);
		if (frms != null){
			for (FormBean frmBean : frms) {
				if (frmBean.isProcessed())
					frmBean.setProcessed(false);
				
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void loadEntityForms(UserData userData) throws DogmaException {
		// Drops forms left over from an earlier detail load before adding new ones.
		entBean.clearForms();
		// Entity forms are fetched for the entity type and the current element's process, version
		// and element, with type ENT_ELE.
		entForms = EntityFormService.getInstance().getCompleteFormsByIds(userData.getEnvironmentId(), entBean.getEntityType().getBusEntId(), 
				currentElement.getProId(), currentElement.getProVerId(), currentElement.getProEleId(), "ENT_ELE");
		int maxStepId = 1;
		if (entForms != null) {
			for (FormVo form : entForms) {
				
				if (form.getFrmStepId() > maxStepId)
					maxStepId = form.getFrmStepId();
				
				FormBean fb = new FormBean(entBean, form, entBean.getEntityAttributes(), true, userData);

				// Multiplied index rules: use the element's own index when it has one. Otherwise
				// use the father element's index, or 1 for multiplied forms when the father has
				// none. With no father, multiplied forms get 1.
				if(getCurrentElement()!=null && getCurrentElement().getProEleInstIndex() != null)
					fb.setMultipliedIndex(getCurrentElement().getProEleInstIndex());
				else if(getCurrentElement() != null && getCurrentElement().getProEleInstFather() != null){
					ExtProEleInstanceVo extProEleInst = ProcessExecutionService.getInstance().findExtProEleInstance(getCurrentElement().getEnvId(), getCurrentElement().getProInstId(), getCurrentElement().getProEleInstFather());
					if(extProEleInst != null && extProEleInst.getProEleInstIndex() != null) {
						fb.setMultipliedIndex(extProEleInst.getProEleInstIndex());
					} else if (extProEleInst != null && extProEleInst.getProEleInstIndex() == null && form.isMultiplied()) {
						fb.setMultipliedIndex(1);
					}
				} else if (form.isMultiplied()) {
					fb.setMultipliedIndex(1);
				}
				
				fb.setHasBeenMultiplied(form.isMultiplied());

				// A form with condition SQL is added only when the condition evaluates true for
				// this process instance and user.
				if (form.getFrmCondSql() != null) {
					if (!CoreFacade.getInstance().executeCondition(userData.getEnvironmentId(), form.getFrmCond(), form.getFrmCondSql(), 
							currentElement.getProInstId(), userData.getUserId(), "", "", entBean.getCompEntity(), proBean.getCompProcess()))
						continue;
				}
				
				entBean.addForm(fb);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void loadProcessForms(UserData userData)  throws DogmaException {
		proBean.clearForms();
		// Process forms come from the cached lookup with type PRO_ELE, while entity forms use the
		// uncached one.
		processForms = EntityFormService.getInstance().getCompleteFormsByIdsCached(userData.getEnvironmentId(), currentElement.getProId(), currentElement.getProVerId(), currentElement.getProEleId(), "PRO_ELE");
		
		int maxStepId = 1;
		if (processForms != null) {
			for (FormVo form : processForms) {
				if (form.getFrmStepId() > maxStepId)
					maxStepId = form.getFrmStepId();
				
				FormBean fb = new FormBean(proBean, form, proBean.getProcessAttributes(), true, userData);

				// Unlike the entity loader, the element's own index applies here only to
				// multiplied forms.
				if(form.isMultiplied() && getCurrentElement()!=null && getCurrentElement().getProEleInstIndex() != null){
					fb.setMultipliedIndex(getCurrentElement().getProEleInstIndex());
				} else if(getCurrentElement()!=null && getCurrentElement().getProEleInstFather() != null){
					ExtProEleInstanceVo extProEleInst = ProcessExecutionService.getInstance().findExtProEleInstance(getCurrentElement().getEnvId(), getCurrentElement().getProInstId(), getCurrentElement().getProEleInstFather());
					if(extProEleInst != null && extProEleInst.getProEleInstIndex() != null){
						fb.setMultipliedIndex(extProEleInst.getProEleInstIndex());
					} else if (extProEleInst != null && extProEleInst.getProEleInstIndex() == null && form.isMultiplied()) {
						fb.setMultipliedIndex(1);
					}
				} else if (form.isMultiplied()) {
					fb.setMultipliedIndex(1);
				}
				
				fb.setHasBeenMultiplied(form.isMultiplied());

				if (form.getFrmCondSql() != null) {
					if (!CoreFacade.getInstance().executeCondition(userData.getEnvironmentId(), form.getFrmCond(), form.getFrmCondSql(), 
							currentElement.getProInstId(), userData.getUserId(), "", "", entBean.getCompEntity(), proBean.getCompProcess()))
						continue;
				}
				
				proBean.addForm(fb);
			}
		}
	}
	
	/**
	 * Returns forms from the formParent received
	 * @param response
	 * @param formParent
	 * @return
	 */
	private Collection<FormBean> getFormsByParent(HttpServletRequestResponse response, String formParent){
		// A null formParent is read from the frmParent parameter. E selects the entity bean's
		// forms and any other value selects the process bean's forms.
		if (formParent == null)
			formParent = getParameterAsString(response, "frmParent");
		if ("E".equals(formParent))
			return entBean.getForms();
		else
			return proBean.getForms();
		
	}
	
	/**
	 * Collects queued messages and static exceptions into one AjaxXml. It returns the generated
	 * XML escaped, so it can be embedded in other XML or HTML.
	 */
	public String getExecutionExceptions(HttpServletRequestResponse response) {
		AjaxXml output = new AjaxXml();
		generateXmlMessages(response, output);
		generateXmlExceptionStatic(response, output);
		return com.st.util.StringUtil.escapeXML(output.generate());
	}

	/**
	 * A single-part id is taken as the process instance id itself. Otherwise the second part is
	 * used, so 34 gives 34 and 12_34_5_1 gives 34.
	 */
	public static Integer getProInstIdFromId(String id) {
		String[] args = StringUtil.split(id, "_");
		Integer idx = Integer.valueOf(args[args.length == 1 ? 0 : 1]);
		return idx;
	}
	
	public void generateTasksExcel(HttpServletRequestResponse response, WritableWorkbook wworkbook) throws DogmaException {
		UserData ud = getUserData(response);
		try {
			Integer idLabelSet = ud.getLabelSetId();
			Integer idIdioma = ud.getLangId();
			
			WritableFont NORMAL = new WritableFont(WritableFont.ARIAL, 10);
			WritableFont NORMAL_NEG = new WritableFont(WritableFont.ARIAL, 10);
			
			NORMAL_NEG.setBoldStyle(WritableFont.BOLD);
			NORMAL_NEG.setUnderlineStyle(UnderlineStyle.SINGLE);
			WritableCellFormat CELF_NEG = new WritableCellFormat(NORMAL_NEG);
			WritableFont CELF_NEG_FONT2 = new WritableFont(WritableFont.ARIAL, 10);
			WritableCellFormat CELF_NEG_2 = new WritableCellFormat(CELF_NEG_FONT2);
			CELF_NEG_2.setAlignment(Alignment.RIGHT);
			
			WritableFont CELF_TIT = new WritableFont(WritableFont.ARIAL, 10);
			CELF_TIT.setBoldStyle(WritableFont.BOLD);
			CELF_TIT.setColour(Colour.RED);
			
			WritableFont CELF_TIT_2 = new WritableFont(WritableFont.ARIAL, 10);
			CELF_TIT_2.setColour(Colour.ORANGE);
			WritableCellFormat CELF_TIT_NEG = new WritableCellFormat();
			CELF_TIT_NEG.setBackground(Colour.BLACK);
			
			
	
			// Exports taskDetails rather than getListToExport. The single-task information block
			// sits above the history rows on each new sheet.
			if (CollectionUtil.notEmpty(taskDetails)) {
				final int taskNameToExportCellColumn = 0;
				final int proInstNameCellColumn = 1;
				final int proEleInstStatusExportDetailCellColumn = 2;
				final int proEleInstDateReadyCellColumn = 3;
				final int proEleInstDateEndCellColumn = 4;
				final int proEleInstHtyEventCellColumn = 5;
				final int proEleInstHtyDateCellColumn = 6;

				WritableSheet HOJA1 = null;
				WritableFont CELF_DET = null;
				int indice = 0;
				int pageNumber = 0;
							
				int[] arrayColumnas = new int[10];
				
				for (MonitorTaskVo bb : taskDetails) {
					CELF_DET = null;
					String contModificado = null;
					if (HOJA1 == null || indice > 65000) {
						indice = 0;
						String strSheetName = LabelManager.getName(idLabelSet, idIdioma, "titMonTsk");

						if (pageNumber != 0)
							strSheetName += "_" + Integer.toString(pageNumber);
						
						HOJA1 = wworkbook.createSheet(strSheetName, pageNumber);
						
						// NORMAL doubles as the detail font for the information block values.
						indice = writeDetailSection(idLabelSet, idIdioma, indice, NORMAL, CELF_NEG, CELF_NEG_2, CELF_TIT_NEG, HOJA1);
						arrayColumnas = updateColumnWidths(arrayColumnas, HOJA1, indice);
						indice++;
						
						HOJA1.getSettings().setVerticalFreeze(indice);
						
						pageNumber++;
					}
					
					// A late row wins over one in alert. Otherwise the normal font is used.
					if(bb.isLate())	CELF_DET = CELF_TIT;
					else if(bb.isInAlert())  CELF_DET = CELF_TIT_2;
					else CELF_DET = NORMAL;
					
					HOJA1.addCell(new Label(taskNameToExportCellColumn, indice,bb.getTskTitle(), new WritableCellFormat(CELF_DET)
						));
					HOJA1.addCell(new Label(proInstNameCellColumn, indice, bb.getPoolName(), new WritableCellFormat(CELF_DET)));
					contModificado = ProEleInstanceVo.ELE_STATUS_WAITING.equals(bb.getProEleInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstStaWai")
						: ProEleInstanceVo.ELE_STATUS_READY.equals(bb.getProEleInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstStaRea"):
						ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(bb.getProEleInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstStaAcq"):
						ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(bb.getProEleInstStatus()) ?
								LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstStaCom"):
						ProEleInstanceVo.ELE_STATUS_UNDO.equals(bb.getProEleInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstStaCom"):
						ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(bb.getProEleInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstStaCan"):
						ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(bb.getProEleInstStatus()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstStaSki"):
						"";
						
					HOJA1.addCell(new Label(proEleInstStatusExportDetailCellColumn, indice, contModificado, new WritableCellFormat(CELF_DET)));
					
					//--------------------------- Cell #3(D) Date --------------------------------
					if (bb.getProEleInstDateReady() != null) {
						DateTime dt = new DateTime(proEleInstDateReadyCellColumn, indice, bb.getProEleInstDateReady(), new WritableCellFormat(CELF_DET,
								DateFormats.FORMAT9));
						HOJA1.addCell(dt);
					}
					if (bb.getProEleInstDateEnd() != null) {
						DateTime dt = new DateTime(proEleInstDateEndCellColumn, indice, bb.getProEleInstDateEnd(),
								new WritableCellFormat(CELF_DET, DateFormats.FORMAT9));
						HOJA1.addCell(dt);
					}
					
					// History events map to the same keys as htyEventLabel. Here D maps explicitly
					// and unknown codes give an empty cell instead of the default key.
					contModificado = "T".equals(bb.getHtyEvent()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyEveCre")
						: "W".equals(bb.getHtyEvent()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyEveWai"):
						"R".equals(bb.getHtyEvent()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyEveRea"):
						"A".equals(bb.getHtyEvent()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyEveAcq"):
						"C".equals(bb.getHtyEvent()) ?
								LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyEveCom"):
						"U".equals(bb.getHtyEvent()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyEveCom"):
						"Z".equals(bb.getHtyEvent()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyEveCan"):
						"E".equals(bb.getHtyEvent()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyEveRel"):
						"S".equals(bb.getHtyEvent()) ?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyEveSki"):
						"I".equals(bb.getHtyEvent())?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyEveReg"):
						"X".equals(bb.getHtyEvent())?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyEveEle"):
						"Y".equals(bb.getHtyEvent())?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyEveDel"):
						"D".equals(bb.getHtyEvent())?
						LabelManager.getName(idLabelSet, idIdioma, "lblMonProEleInstHtyEveDea"):
						"";
					
					HOJA1.addCell(new Label(proEleInstHtyEventCellColumn, indice, contModificado, new WritableCellFormat(CELF_DET)));
										
					if (bb.getHtyDate() != null) {
						DateTime dt = new DateTime(proEleInstHtyDateCellColumn, indice, bb.getHtyDate(),
								new WritableCellFormat(CELF_DET, DateFormats.FORMAT9));
						HOJA1.addCell(dt);
					}
					
					
					
					arrayColumnas = updateColumnWidths(arrayColumnas, HOJA1, indice);
					indice++;
				}
				// Column 2 gets a preset width of 16. Each column is then widened only when its
				// longest content exceeds the width it already has.
				HOJA1.setColumnView(2, 16);
				for (int z = 0; z < arrayColumnas.length; z++) {
					if (HOJA1.getColumnView(z).getSize() < arrayColumnas[z]) {
						HOJA1.setColumnView(z, arrayColumnas[z]);
					}
				}
			} else {
				
				// With no history rows, a single sheet holds only the information block and
				// headers.
				WritableSheet HOJA1 = wworkbook.createSheet(LabelManager.getName(idLabelSet, idIdioma, "titMonTsk"), 0);
				int indice = 0;
				indice = writeDetailSection(idLabelSet, idIdioma, indice, NORMAL, CELF_NEG, CELF_NEG_2, CELF_TIT_NEG, HOJA1);
				int[] arrayColumnas = new int[10];
				arrayColumnas = updateColumnWidths(arrayColumnas, HOJA1, indice);
				
				
			}
		} catch (WriteException e) {
			throw new DogmaException(e);
		}
			
	}

	public Collection<CalendarVo> getCalendars() {
		return null;
	}	
	
	public Integer getSelectedCalendar() {
		return null;
	}
	
	public AjaxXml getTaskInfoForMonDocument(HttpServletRequestResponse response) { 
		AjaxXml result = new AjaxXml();

		try {
			UserData ud = getUserData(response);
			String id = getParameterAsString(response, "id");		
			// Needs at least four id parts: the process instance, process and version ids are
			// parts 1 to 3.
			String[] args = StringUtil.split(id, "_");
			ProInstanceVo processInstance = null;
			// Loads the process instance, then the process for its title, the business entity
			// instance and the entity for its title.
			processInstance = CoreFacade.getInstance().getProInstance(ud.getEnvironmentId(), Integer.valueOf(args[1]), ud); 

			String proTitle = CoreFacade.getInstance().getProcess(ud.getEnvironmentId(), Integer.valueOf(args[2]), Integer.valueOf(args[3])).getProTitle();			
			String proInstIdentification = processInstance.getInstanceIdentification();

			BusEntInstanceVo busEntInstance = null;
			busEntInstance = CoreFacade.getInstance().getBusEntInstance(ud.getEnvironmentId(), processInstance.getBusEntInstId(), ud);

			String busEntTitle = CoreFacade.getInstance().getBusEntity(ud.getEnvironmentId(), busEntInstance.getBusEntId()).getBusEntTitle();			
			String busEntIdentification = busEntInstance.getEntityIdentification();

			// All four values go through jsStringLiteral because they are placed inside
			// single-quoted literals of the openMonDocument call.
			AjaxFunction fun = new AjaxFunction("openMonDocument('" + jsStringLiteral(proTitle) + "','" + jsStringLiteral(proInstIdentification) + "','" + jsStringLiteral(busEntTitle) + "','" + jsStringLiteral(busEntIdentification) + "')");
			result = new AjaxXml(new AjaxLoad(fun));
		} catch(DogmaException ex) {
			processException(response, ex);
		}
		
		// Messages are added even after an error. In that case the result carries no function
		// call.
		generateXmlMessages(response, result);
		return result;
	}

	/**
	 * Escapes a value so that it can be placed inside a single-quoted javascript string literal
	 * 
	 * @param value
	 * @return
	 */
	private static String jsStringLiteral(String value) {
		// String.valueOf turns null into the text null.
		String str = String.valueOf(value);
		StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c < 0x20 || c == '<' || c == '>' || c == '&'
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void startChangeDateModal(HttpServletRequestResponse response) {
		UserData ud = getUserData(response);
		String id = getParameterAsString(response, "id");		
		// The id parameter holds several row ids separated by semicolons.
		String[] tmpArgs = StringUtil.split(id, ";");
		Xml result = new Xml("result");
		result.setMainTag(true);
		HashMap<String, HashMap<Integer, MonitorTaskVo>> tmpMap = new HashMap<String, HashMap<Integer, MonitorTaskVo>>();
		// Starting the modal replaces both changeDatesMap and the selection with the chosen rows.
		changeDatesMap = new HashMap<Integer,MonitorTaskVo>();
		resetSelected();
		String timeSep = String.valueOf(Parameters.TIME_SEPARATOR);
		if (timeSep == null)
			timeSep = ":";
		try {
			MonitorTaskVo tmpTask = null;
			for (String entId : tmpArgs){
				addSelected(entId);
				Integer proEleInstId = Integer.valueOf((StringUtil.split(entId, "_"))[0]);
				tmpTask = CoreFacade.getInstance().getMonitorTasksTask(ud.getEnvironmentId(), proEleInstId, true);
				if (tmpTask != null){
					// Tasks are grouped by title, and inside each group keyed by element instance
					// id. A row chosen twice appears once.
					String strIdx = tmpTask.getTskTitle();
					HashMap<Integer,MonitorTaskVo> tmp = tmpMap.get(strIdx);
					if(tmp == null){
						tmp = new HashMap<Integer,MonitorTaskVo>();
					}
					tmp.put(tmpTask.getProEleInstId(), tmpTask);
					tmpMap.put(strIdx, tmp);
				}
			}
			if(CollectionUtil.notEmpty(tmpMap)){
				for(String idx : tmpMap.keySet()){
					Xml tmpXml = new Xml("task");
					// Titles are HTML-escaped before going into the XML.
					tmpXml.addProperty("title", (Object) com.st.util.StringUtil.escapeHTML(idx));
					result.addChild(tmpXml); 
					for(Integer tmpId : tmpMap.get(idx).keySet()){
						tmpTask = tmpMap.get(idx).get(tmpId);
						changeDatesMap.put(tmpId, tmpTask);
						Xml instance = new Xml("instance");
						instance.addProperty("proEleInstId", tmpTask.getProEleInstId());
						instance.addProperty("proTitle", (Object) com.st.util.StringUtil.escapeHTML(tmpTask.getProTitle()));
						instance.addProperty("regNumber", (Object) tmpTask.getProInstIdentification());
						String[] dTmp = null;
						if(tmpTask.getTaskWarnEnd() != null)
							try {
								// The date is formatted with slashes and split at the space. The
								// part before becomes warnDte, and the time is split by the
								// separator to keep hours and minutes, so 14:30:05 gives 14:30.
								dTmp = StringUtil.split(DateUtil.dateToString(tmpTask.getTaskWarnEnd(), '/', true), " ");
							} catch (DateFormatException e) {
								// A formatting failure leaves both the date and hour properties
								// empty.
								dTmp = null;
							}
						// A task without an alert date gets empty warnDte and warnHr.
						instance.addProperty("warnDte", (dTmp != null)? (Object) dTmp[0] : "");
						if (dTmp != null && dTmp[1]!=null)
							dTmp = StringUtil.split(dTmp[1], timeSep);
						instance.addProperty("warnHr", (dTmp != null)? (Object) (dTmp[0] + timeSep + dTmp[1]) : "");
						dTmp = null;
						if(tmpTask.getTaskOverEnd() != null)
							try {
								dTmp = StringUtil.split(DateUtil.dateToString(tmpTask.getTaskOverEnd(), '/', true), " ");
							} catch (DateFormatException e) {
								dTmp = null;
							}
						instance.addProperty("overDte", (dTmp != null)? (Object) dTmp[0] : "");
						if (dTmp != null && dTmp[1] !=null)
							dTmp = StringUtil.split(dTmp[1], timeSep);
						instance.addProperty("overHr", (dTmp != null)? (Object) (dTmp[0] + timeSep + dTmp[1]) : "");
						tmpXml.addChild(instance);
					}
				}
			}
			// The XML goes into the ajaxXml request attribute instead of being returned.
			response.getRequest().setAttribute("ajaxXml", result.generate());
		} catch (DogmaException e) {
			processException(response,e);
		}
	}

	public AjaxXml confirmChangeDateModal(HttpServletRequestResponse response) {
		UserData ud = getUserData(response);
		AjaxXml outputXml = new AjaxXml();
		String timeSep = String.valueOf(Parameters.TIME_SEPARATOR);
		if (timeSep == null)
			timeSep = ":";
	    try {
			// Does nothing unless startChangeDateModal filled changeDatesMap. The output then
			// holds only messages.
			if(CollectionUtil.notEmpty(changeDatesMap)){
				Date dtmp = null;
				String htmp = null;
				for(Integer idx : changeDatesMap.keySet()){
					MonitorTaskVo t = changeDatesMap.get(idx);
					t.setEnvId(ud.getEnvironmentId());
					String key = String.valueOf(idx); 
					// Parameters are keyed by element instance id: wd_ and wh_ hold the alert date
					// and hour, od_ and oh_ the overdue date and hour.
					dtmp = getParameterAsFormatedDate(response, "wd_" + key);
					if (dtmp != null){
						htmp = getParameterAsString(response, "wh_" + key);
						// An empty hour defaults to midnight, 00 and 00 joined by the separator.
						if (StringUtil.isEmpty(htmp))
							htmp = "00" + timeSep + "00";
						String[] hbits = StringUtil.split(htmp, timeSep);
						
						java.util.GregorianCalendar gc = new java.util.GregorianCalendar();
						gc.setTime(dtmp);
						// Hour and minute replace those of the parsed date, while its other fields
						// stay. For example, date part plus 09:15 gives that day at 09:15.
						gc.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hbits[0]));
						gc.set(Calendar.MINUTE, Integer.valueOf(hbits[1]));
						dtmp = gc.getTime();
					}
					// An empty date field stores null, which clears the alert date.
					t.setTaskWarnEnd(dtmp);
					
					dtmp = getParameterAsFormatedDate(response, "od_" + key);
					if (dtmp != null){
						htmp = getParameterAsString(response, "oh_" + key);
						if (StringUtil.isEmpty(htmp))
							htmp = "00" + timeSep + "00";
						String[] hbits = StringUtil.split(htmp, timeSep);
						
						java.util.GregorianCalendar gc = new java.util.GregorianCalendar();
						gc.setTime(dtmp);
						gc.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hbits[0]));
						gc.set(Calendar.MINUTE, Integer.valueOf(hbits[1]));
						dtmp = gc.getTime();
					}
					t.setTaskOverEnd(dtmp);
				}
				// All edited tasks are saved in one call with the user id. The client's
				// updateDatesOk is then invoked.
				CoreFacade.getInstance().updateProEleInstancesDates(changeDatesMap.values(), ud.getUserId());
				outputXml = new AjaxXml(new AjaxLoad(new AjaxFunction("updateDatesOk")));
			}
		} catch (DogmaException e) {
			processException(response,e);
		}
	    generateXmlMessages(response, outputXml);
	    return outputXml;
	}

	
	public int getShow() {
		return show;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
	
	public boolean isFromList() {
		return fromList;
	}
	
	public void setFromList(boolean fromList) {
		this.fromList = fromList;
	}
	
	public MonitorTaskVo getMonTaskVo() {
		return monTask;
	}
	
	public void setMonTaskVo(MonitorTaskVo tskVo) {
		this.monTask = tskVo;
	}
	
	public Collection<MonitorTaskVo> getTskDetails(){
		return taskDetails;
	}

	public boolean isFromSub() {
		return fromSub;
	}

	public void setFromSub(boolean fromSub) {
		this.fromSub = fromSub;
	}

	public boolean isBack() {
		return back;
	}

	public void setBack(boolean back) {
		this.back = back;
	}

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}

	public boolean isHistory() {
		return history;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}

	public boolean isFromQueryTaskMonitor() {
		return fromQueryTaskMonitor;
	}

	public void setFromQueryTaskMonitor(boolean fromQueryTaskMonitor) {
		this.fromQueryTaskMonitor = fromQueryTaskMonitor;
	}

	public EntInstanceBean getEntInstanceBean() {
		return entBean;
	}

	public ProInstanceBean getProInstanceBean() {
		return proBean;
	}
	
	public ExtProEleInstanceVo getCurrentElement() {
		return currentElement;
	}

	public boolean isFromHistory() {
		return fromHistory;
	}

	public void setFromHistory(boolean fromHistory) {
		this.fromHistory = fromHistory;
	}

	public boolean isFromQuery() {
		return fromQuery;
	}

	public void setFromQuery(boolean fromQuery) {
		this.fromQuery = fromQuery;
	}

	public boolean isModeDisabled() {
		return modeDisabled;
	}

	public void setModeDisabled(boolean modeDisabled) {
		this.modeDisabled = modeDisabled;
	}

	public boolean isModeChangeDates(){
		return changeDatesMode;
	}

	public TaskVo getTaskVo() {
		return taskVo;
	}

	public void setTaskVo(TaskVo taskVo) {
		this.taskVo = taskVo;
	}

	
	/********************* VER Y MANIPULAR FIRMAS ********************************/
	
	/**
	 * Obtener todas las firmas de un documento
	 * 
	 * @param httpServletRequestResponse
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public Collection<UsrSignsVo> getDocSignatures(HttpServletRequestResponse httpServletRequestResponse, UserData ud) {
		Collection<UsrSignsVo> output = null;
		try {
			// Without a docId an empty list is returned.
			Integer docId = getParameterAsInteger(httpServletRequestResponse, "docId");
			
			if(docId != null){
				String prefix = getParameterAsString(httpServletRequestResponse, "prefix");
				// Prefix E reads signatures of the entity instance. Any other prefix reads those
				// of the process instance.
				if("E".equals(prefix)){
					output = SignServices.getInstance().getDocumentSignatures(ud.getEnvironmentId(), getEntInstanceBean().getBusEntInstId(), docId, "E");
				} else {
					output = SignServices.getInstance().getDocumentSignatures(ud.getEnvironmentId(), getProInstanceBean().getProInstId(), docId, "P");
				}
			} else {
				output = new ArrayList<UsrSignsVo>();
			}
		} catch (DogmaException e) {
			// Errors are queued as messages and an empty list is returned.
			addMessage(e);
			output = new ArrayList<UsrSignsVo>();
		}
		return output;
	}
	
	/**
	 * Baja el pkcs7 de una firma dada
	 * 
	 * @param httpServletRequestResponse
	 */
	@SuppressWarnings("static-access")
	public void downloadPKCS7(HttpServletRequestResponse httpServletRequestResponse){
		try {
			// Stores the signature bytes in the session under PKCS7 for the given signId.
			byte[] out = SignServices.getInstance().downloadPKCS7(getUserData(httpServletRequestResponse).getEnvironmentId(),
					getParameterAsInteger(httpServletRequestResponse, "signId"));
			httpServletRequestResponse.getSession().setAttribute("PKCS7", out); 
			// The session name is the task name when a task is loaded, otherwise the process name.
			if(getTaskVo()!=null) {
				httpServletRequestResponse.getSession().setAttribute("PKCS7_FORM_NAME", getTaskVo().getTskName());
			} else {
				httpServletRequestResponse.getSession().setAttribute("PKCS7_FORM_NAME", getProInstanceBean().getProcess().getProName());			
			}
		} catch (DogmaException e) {
			// Errors are only logged, and the session attributes keep their previous values.
			Log.error(e.getMessage());
		}
	}
	
	/**
	 * verifica la firma dada en el view
	 * 
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public AjaxXml verifySignature(HttpServletRequestResponse httpServletRequestResponse) {
		UserData ud = getUserData(httpServletRequestResponse);
		
		List veryficationResult = null;
		try {
			Integer docId = getParameterAsInteger(httpServletRequestResponse, "docId");
			
			DocumentVo document = null;
			// The origin defaults to entity and switches to process for any prefix other than E,
			// matching the bean the document is read from.
			Document.DocumentOrigin documentOrigin = Document.DocumentOrigin.ENTITY;
			
			String prefix = getParameterAsString(httpServletRequestResponse, "prefix");
			if("E".equals(prefix)){
				document = getEntInstanceBean().getDocument(httpServletRequestResponse, docId);
			} else {
				document = getProInstanceBean().getDocument(httpServletRequestResponse, docId);
				documentOrigin = Document.DocumentOrigin.PROCESS;
			}
			
			// When the bean does not hold the document, it is loaded from the document service
			// instead.
			if(document == null) {
				document = DocumentService.getInstance().getDocument(ud.getEnvironmentId(), docId, ud);
			}
			
			veryficationResult = SignServices.getInstance().verifiySignature(document, documentOrigin, getParameterAsInteger(httpServletRequestResponse, "signId"), ud);
		} catch (DogmaException e) {
			// On error the result becomes a single SIGNATURE_NOT_VERIFIED entry, so a response is
			// still produced.
			addMessage(e);
			veryficationResult = new ArrayList();
			veryficationResult.add(IApiaSignature.VerificationResult.SIGNATURE_NOT_VERIFIED);
		} 
		// The verification list is turned into display text and loaded into the client.
		AjaxText text = processSignatureVerificationResult(veryficationResult, ud);
		AjaxXml outputXml = new AjaxXml(new AjaxLoad(text, true));
		return outputXml;
	}
}
