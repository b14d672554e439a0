/*
 * Drives a paged, filterable query screen: it builds column and filter descriptors from a query
 * definition, runs the query a page at a time, and renders rows, filter-type forms, export forms
 * and document download links as AJAX XML. queryLoaded clears the column state and calls
 * determinateColumns, which builds the filters before the shown columns because the column
 * builders look filters up by index in filterColNames. gotoPage fills queryVo's data,
 * processResult turns it into a table plus page statistics, and getList wraps that result for the
 * client. The avoidExecuteFirstRefresh flag lets exactly one gotoPage call return without
 * querying, right after an execution has already loaded data.
 */
package biz.lanrevik.apia.web.bean.query;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.query.generic.GenericQueryExportBean;
import biz.lanrevik.apia.web.tag.TagUtils;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.ClassUtil;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HtmlUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.tortezo.design.ShellCommandService;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Subclasses supply loadQuery; the class also acts as an event executer, handing query events to
 * the event executor with the current query attached.
 */
public abstract class QueryExecutionBean extends GenericQueryExportBean implements EventExecuter {

	private static final long serialVersionUID = 6907013495100808753L;

	protected static String COOKIE_NAME = "qry_";

	protected static String COOKIE_FILTER_DELIM = "^";

	protected static String COOKIE_VALUE_DELIM = "=";

	public static final String PARAM_QUERY = "query";

	public static final String PARAM_ID = "id";

	public static final String PARAM_PAGE = "pageNumber";

	public static final String PARAM_FORMAT = "format";

	public static final String PARAM_AMOUNT = "amount";

	public static final String EXPORT_FORMAT_HTML = "html";

	public static final String EXPORT_FORMAT_TXT = "txt";

	public static final String EXPORT_FORMAT_CVS = "cvs";

	public static final String EXPORT_FORMAT_PDF = "pdf";
	
	public static final String EXPORT_FORMAT_EXCEL = "excel";
	
	public static final String EXPORT_FORMAT_EXCELX = "excelx";

	public static final String EXPORT_AMOUNT_ALL = "all";

	public static final String EXPORT_AMOUNT_CURRENT = "current";

	/**
	 * 
	 * error messages to show
	 */
	private Collection<String> messagesToShow;

	/**
	 * Set only through setUserData and read by the no-argument getUserData, which
	 * getErrorMessagesToShow uses; the other methods take the user from the request through
	 * getUserData(sessionData).
	 */
	private UserData userData = null;

	/**
	 * 
	 * Properties needed to run an event
	 */
	protected ExecutionVo executionVo = null;
	
	/**
	 * 
	 * Records selected
	 */
	private Collection<Object> selectedValues;
	
	/**
	 * 
	 * The data to show
	 */
	protected QueryVo queryVo;

	/**
	 * 
	 * whether the query has been executed in the current session
	 */
	protected boolean queryHasBeenExecuted = false;
	

	/**
	 * 
	 * whether the next page refresh must skip the query execution
	 */
	protected boolean avoidExecuteFirstRefresh = false;

	/**
	 * Upper-cased filter column names, kept index-aligned with filterColVos and columnsToFilter:
	 * position i of each list describes the same filter, so a name lookup here gives the index
	 * into the other two.
	 */
	protected ArrayList<String> filterColNames;

	/**
	 * Source filter definitions in the same order as filterColNames; rebuilt by
	 * determinateColumnsToFilter and set to null by queryLoaded.
	 */
	protected ArrayList<QryColumnFilterVo> filterColVos;

	/**
	 * Column descriptors in result order; processResult uses a cell's index in the row as the
	 * index into this list, so the order must match the row data after any task-list reordering.
	 */
	protected ArrayList<ColumnToShow> columnsToShow;

	/**
	 * One ColumnToFilter for each visible filter without a function; null from queryLoaded until
	 * determinateColumnsToFilter runs.
	 */
	protected ArrayList<ColumnToFilter> columnsToFilter;

	/**
	 * 
	 * Whether any column is shown as more info
	 */
	private boolean hasMoreInfoColumn = false;
	
	/**
	 * When true, gotoPage asks the core only for the current page's row range and takes the total
	 * count from the navigation result; when false, it fetches up to a capped row count in one
	 * call.
	 */
	protected boolean useNativePaged = true;
	
	/**
	 * Forces the hasMore and amount properties into the pageInfo node even when native paging is
	 * on.
	 */
	protected boolean forceShowQuant = false;
	
	/**
	 * 
	 * Indicates if the bean is operated within a modal dialog
	 */
	protected boolean fromModal = false;
	
	/**
	 * 
	 * The process title position
	 */
	protected int posProTitle = -1;

	/**
	 * 
	 * The task title position
	 */
	protected int posTskTitle = -1;
	
	/**
	 * 
	 * The process name position
	 */
	protected int posProName = -1;

	/**
	 * 
	 * The task name position
	 */
	protected int posTskName = -1;

	/**
	 * Index of the attribute label column, whose cells are translated by attribute name. Like the
	 * other position fields, -1 means the column is absent, and since cell indexes start at 0, a
	 * -1 never matches a cell.
	 */
	protected int posAttTitle = -1;

	/**
	 * Index of the attribute name column, used as the lookup key when translating the attribute
	 * title and description cells.
	 */
	protected int posAttName = -1;
	
	/**
	 * Index of the business entity name column, the key for translating the business entity title
	 * column.
	 */
	protected int posBusEntName = -1;
	
	protected int posBusEntTitle = -1;
	
	/**
	 * Index of the form name column, the key for translating the form title column.
	 */
	protected int posFrmName = -1;
	
	protected int posFrmTitle = -1;

	protected int posAttDesc = -1;

	/**
	 * El PRO_INST_ID en la lista de columnas.
	 */
	protected int posProInstId = -1;
	
	/**
	 * El PRO_ELE_INST_ID en la lista de columnas.
	 */
	protected int posProEleInstId = -1;
	
	/**
	 * El BUS_ENT_INST_ID en la lista de columnas.
	 */
	protected int posBusEntInstId = -1;
	
	/**
	 * El USR_LOGIN en la lista de columnas.
	 */
	protected int posUsrLogin = -1;
	
	/**
	 * Index of the priority column, whose cells getValueForCell renders as a priority image.
	 */
	protected int posProPriority = -1;

	/**
	 * 
	 * Amount of pages of the last executed list
	 */
	int pages = 0;

	
	/**
	 * 
	 * Carga la vista de la query
	 */
	public abstract boolean loadQuery(HttpServletRequestResponse sessionData);

	/**
	 * 
	 * Construye las columnas a partir del primer registro de los datos
	 * para mostrar en el template
	 * 
	 */
	private void buildColumnsFromPage(HttpServletRequestResponse sessionData) {

		//Carga los resultados de la Query
		Iterator iterator = queryVo.getPagedData().iterator();
		
		//Crea una lista inicial de columnas
		columnsToShow = new ArrayList<ColumnToShow>(CollectionUtil.size(queryVo.getAllShowColumns()));
		
		// Puebla las columnas
		if (iterator.hasNext()) {
			
			// In this mode the first record holds the column names rather than data, which is why
			// processResult skips it. Each of its values becomes the upper-cased column name,
			// title and text.
			QryRowShowVo tmp = (QryRowShowVo)iterator.next();

			// Show definitions are consumed in step with the header values, one per column.
			Iterator showIterator = queryVo.getAllShowColumns().iterator();
			
			int idx = 0;
			for (Object object : tmp.getColumnas()) {
				
				ColumnToShow crt = new ColumnToShow(this);
				columnsToShow.add(crt);
				
				crt.setColName(StringUtil.toString(object, "").toUpperCase());
				crt.setColNameUpper(crt.getColName());
				crt.setTitle(crt.getColName());
				//Ponemos por defecto el valor del nombre de la columna
				crt.setColText(crt.getColName());
				crt.setAuxHidden(crt.getColName());
				if (null == showIterator || !showIterator.hasNext()) {	
					
					//Por defecto las muestra
					crt.setShowColumn(true);
					
				} else {
					
					crt.setShowColumn(!((QryColumnVo)showIterator.next()).getFlagValue(0));
				}
				
				//Determinar que columnas va a agregar ocultas
				if(QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(crt.getColName())){
					crt.setAuxHidden("proInstId");
				}else if(QueryColumns.COLUMN_PRO_ELE_INST_ID.equalsIgnoreCase(crt.getColName())){
					crt.setAuxHidden("proEleInstId");
				}else if(QueryColumns.COLUMN_BUS_ENT_ID.equalsIgnoreCase(crt.getColName())){
					crt.setAuxHidden("busEntId");
				}else if(QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(crt.getColName())){
					crt.setAuxHidden("busEntInstId");
				}else if(QueryColumns.COLUMN_BUS_ENT_ADMIN_TYPE.equalsIgnoreCase(crt.getColName())){
					crt.setAuxHidden("busEntAdminType");
				}else if(QueryColumns.COLUMN_PRO_ID.equalsIgnoreCase(crt.getColName())){
					crt.setAuxHidden("txtProId");
				}
				
				crt.setAddHidden(crt.getAuxHidden() != null);
				
				//Marcar posiciones de columnas faltantes
				if(QueryColumns.COLUMN_PRO_TITLE.equalsIgnoreCase(crt.getColName())){
					posProTitle = idx;
					
				}else if(QueryColumns.COLUMN_PRO_PRIORITY.equalsIgnoreCase(crt.getColName())){
					posProPriority = idx;
					
				}else if(QueryColumns.COLUMN_TSK_TITLE.equalsIgnoreCase(crt.getColName())){
					posTskTitle = idx;
					
				}else if(QueryColumns.COLUMN_PRO_NAME.equalsIgnoreCase(crt.getColName())){
					posProName = idx;
					
				}else if(QueryColumns.COLUMN_TSK_NAME.equalsIgnoreCase(crt.getColName())){
					posTskName = idx;
					
				}else if(QueryColumns.COLUMN_ATT_NAME.equalsIgnoreCase(crt.getColName())){
					posAttName = idx;
				}else if(QueryColumns.COLUMN_ATT_LABEL.equalsIgnoreCase(crt.getColName())){
					posAttTitle = idx;
				}else if(QueryColumns.COLUMN_ATT_DESC.equalsIgnoreCase(crt.getColName())){
					posAttDesc = idx;
				}else if(QueryColumns.COLUMN_USR_LOGIN.equalsIgnoreCase(crt.getColName())){
					posUsrLogin = idx;
				}else if(QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(crt.getColName())){
					posProInstId = idx;
				}else if(QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(crt.getColName())){
					posBusEntInstId = idx;
				}else if(QueryColumns.COLUMN_PRO_ELE_INST_ID.equalsIgnoreCase(crt.getColName())){
					posProEleInstId = idx;
				}else if(QueryColumns.COLUMN_BUS_ENT_TITLE.equalsIgnoreCase(crt.getColName())){
					posBusEntTitle = idx;
				}else if(QueryColumns.COLUMN_BUS_ENT_NAME.equalsIgnoreCase(crt.getColName())){
					posBusEntName = idx;
				}else if(QueryColumns.COLUMN_FRM_TITLE.equalsIgnoreCase(crt.getColName())){
					posFrmTitle = idx;
				}else if(QueryColumns.COLUMN_FRM_NAME.equalsIgnoreCase(crt.getColName())){
					posFrmName = idx;
				}
				
				// filterColNames must already be built by determinateColumnsToFilter; the index
				// found here also selects the matching entries in filterColVos and
				// columnsToFilter.
				if (filterColNames.indexOf(crt.getColName()) > -1) {
					
					int i = filterColNames.indexOf(crt.getColName());
					//El ajax que setea los posibles valores de texto va dentro del th
					crt.setHasFilterPossibleValues(filterColVos.get(i));
					
					//El filtro adicional va tambien en el th
					crt.setFilter(columnsToFilter.get(i));
					
					// A more-info column never shows the additional-filter indicator; otherwise
					// the indicator is the inverse of the filter's show-as-additional setting. A
					// date filter then loses both the indicator and its place in the header.
					if (crt.getFilter() != null) {
						
						//Update los valores
						if(crt.isShowAsMoreInfo()) {
							crt.getFilter().setNotAditionalFilter(false);
						} else {
							crt.getFilter().setNotAditionalFilter(!crt.getFilter().getShowAsAdditionalFilter());
						}
						
						if(crt.getFilter().isDate()){
							//El indicador de mas opciones no se muestra para las columnas con tipo fecha en los th
							crt.getFilter().setNotAditionalFilter(false);
							//El label de combo del filtro se muestra en el th
							crt.setFilter(null);
						}
					}
				}
				
				crt.setShowColumn(true);
				idx++;
			}
		}
	}

	/**
	 * 
	 * Construye las columnas a partir de la query con las columnas definidas
	 */
	private void buildColumnsFromShowColumns(HttpServletRequestResponse sessionData) {

		// Needed to translate attribute titles for the user's environment and language.
		UserData userData = getUserData(sessionData);
		
		columnsToShow = new ArrayList<ColumnToShow>(CollectionUtil.size(queryVo.getAllShowColumns()));
		// Reset here because processResult reads it to mark the table and its rows as having
		// more-info columns.
		hasMoreInfoColumn = false;
		
		for (QryColumnVo col : queryVo.getAllShowColumns()) {
			
			//Position of the column being added
			int idxToUse = columnsToShow.size();
			
			// Built from the column definition, so name, visibility and more-info settings come
			// from the definition rather than from result data.
			ColumnToShow crt = new ColumnToShow(this, col);
			columnsToShow.add(crt);
			
			if (crt.isShowAsMoreInfo())  {
				
				hasMoreInfoColumn = true;
			}
				
			// Maps the identifier columns to the hidden field names the rows carry; any other
			// column gets no hidden field.
			String colHiddenVal = null;
			//Determinar que columna va a agregar del listado en ocultas
			if (QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(crt.getColNameUpper())) {
				
				colHiddenVal = "proInstId";
				
			} else if (QueryColumns.COLUMN_PRO_ELE_INST_ID.equalsIgnoreCase(crt.getColNameUpper())) {
				
				colHiddenVal = "proEleInstId";
				
			} else if (QueryColumns.COLUMN_BUS_ENT_ID.equalsIgnoreCase(crt.getColNameUpper())) {
				
				colHiddenVal = "busEntId";
				
			} else if (QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(crt.getColNameUpper())) {
				
				colHiddenVal = "busEntInstId";
				
			} else if (QueryColumns.COLUMN_BUS_ENT_ADMIN_TYPE.equalsIgnoreCase(crt.getColNameUpper())) {
				
				colHiddenVal = "busEntAdminType";
				
			} else if (QueryColumns.COLUMN_PRO_ID.equalsIgnoreCase(crt.getColNameUpper())) {
				colHiddenVal = "txtProId";
			}
			
			
			if (null != colHiddenVal) {
				
				crt.setAuxHidden(colHiddenVal);
				crt.setAddHidden(true);
			}

			
			// Positions are recorded by list index, which is the same index processResult passes
			// for each cell.
			String colName = crt.getColName();
			if(QueryColumns.COLUMN_PRO_TITLE.equalsIgnoreCase(colName)){
				posProTitle = idxToUse;
			}else if(QueryColumns.COLUMN_PRO_PRIORITY.equalsIgnoreCase(colName)){
				posProPriority = idxToUse;
			}else if(QueryColumns.COLUMN_TSK_TITLE.equalsIgnoreCase(colName)){
				posTskTitle = idxToUse;
			}else if(QueryColumns.COLUMN_PRO_NAME.equalsIgnoreCase(colName)){
				posProName = idxToUse;
			}else if(QueryColumns.COLUMN_TSK_NAME.equalsIgnoreCase(colName)){
				posTskName = idxToUse;
			}else if(QueryColumns.COLUMN_ATT_NAME.equalsIgnoreCase(colName)){
				posAttName = idxToUse;
			}else if(QueryColumns.COLUMN_ATT_LABEL.equalsIgnoreCase(colName)){
				posAttTitle = idxToUse;
			}else if(QueryColumns.COLUMN_ATT_DESC.equalsIgnoreCase(colName)){
				posAttDesc = idxToUse;
			}else if(QueryColumns.COLUMN_USR_LOGIN.equalsIgnoreCase(colName)){
				posUsrLogin = idxToUse;
			}else if(QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(colName)){
				posProInstId = idxToUse;
			}else if(QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(colName)){
				posBusEntInstId = idxToUse;
			}else if(QueryColumns.COLUMN_PRO_ELE_INST_ID.equalsIgnoreCase(colName)){
				posProEleInstId = idxToUse;
			}else if(QueryColumns.COLUMN_BUS_ENT_TITLE.equalsIgnoreCase(colName)){
				posBusEntTitle = idxToUse;
			}else if(QueryColumns.COLUMN_BUS_ENT_NAME.equalsIgnoreCase(colName)){
				posBusEntName = idxToUse;
			}else if(QueryColumns.COLUMN_FRM_TITLE.equalsIgnoreCase(colName)){
				posFrmTitle = idxToUse;
			}else if(QueryColumns.COLUMN_FRM_NAME.equalsIgnoreCase(colName)){
				posFrmName = idxToUse;
			}
			
			//See if the column has a filter
			int filtIdx = filterColNames.indexOf(crt.getColNameUpper());
			
			if (filtIdx != -1) {
				
				//El filtro adicional va tambien en el th
				crt.setFilter(columnsToFilter.get(filtIdx));
			}
			
			//Seteo los filtros de columna
			if(col.getBusEntId() == null && filtIdx > -1){
				// Possible-value lists are attached only for columns that are not bound to a
				// business entity.
				crt.setHasFilterPossibleValues(filterColVos.get(filtIdx));
			}
			
			// Applies the same indicator rules as buildColumnsFromPage: the indicator is off for
			// more-info columns and dates, and a date filter is removed from the header.
			if (crt.getFilter() != null) {
				
				//Update los valores
				if(crt.isShowAsMoreInfo()) {
					crt.getFilter().setNotAditionalFilter(false);
				} else {
					crt.getFilter().setNotAditionalFilter(!crt.getFilter().getShowAsAdditionalFilter());
				}
				
				if(crt.getFilter().isDate()){
					//El indicador de mas opciones no se muestra para las columnas con tipo fecha en los th
					crt.getFilter().setNotAditionalFilter(false);
					//El label de combo del filtro se muestra en el th
					crt.setFilter(null);
				}
			}
			
			// Attribute columns show a title that TranslationManager translates from the column
			// name and heading; other columns show the heading as defined.
			if(col.isAtt()){
				
				String attTitle = TranslationManager.getAttTitle(col.getQryColName(), col.getQryColHeadName(),
						userData.getEnvironmentId(), userData.getLangId());
				
				crt.setColText(attTitle);
			} else {
				
				//Muestra el Label de la Columna
				crt.setColText(col.getQryColHeadName());
			}
			
		}
	}

	/**
	 * 
	 * Formato un valor
	 * 
	 * @param value
	 * @param userData
	 */
	private String formatValue(Object value, UserData userData, boolean html) {
		
		// Default formatting: no time part, and numbers use the full numeric format.
		return formatValueWithOptions(value, userData, html, false, false);
	}
	
	/**
	 * 
	 * @param value
	 * @param userData
	 * @param html
	 * @param showTime
	 * @param numberAsInteger
	 * @return
	 */
	private String formatValueWithOptions(Object value, UserData userData, boolean html, boolean showTime, boolean numberAsInteger) {
		
		// Null values and empty strings give an empty string, and types other than String, Double
		// and Date give a marker text, so the result is never null.
		String outputValue = "";
		if (null != value) {
			
			if ((value instanceof String)) {
				if (StringUtil.notEmpty((String)value)) {

					// Strips control characters except carriage return, line feed and tab; for
					// example, a bell character between a and b leaves "ab".
					String stringContent = ((String)value).replaceAll("[\\p{Cntrl}&&[^\r\n\t]]", "");
					
					// HTML columns pass through as markup; all others are escaped so the text
					// shows literally on the page.
					if (html) {
						
						outputValue = stringContent.toString();
						
					} else {
						outputValue = HtmlUtil.escapeHTML(stringContent);
					}
				} else {
					
					outputValue = "";
				}
			} else if (value instanceof Double) {
				
				//Format numeric - tomar de la BD
				char tfmtNSepa;
				// The number format comes from environment parameters. A missing decimal
				// separator, or a missing or empty thousands separator, becomes the zero
				// character.
				String tfmtEnvNume = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtNumeric");
				char tfmtDSepa = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep") != null 
						? EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0) : 0;
				
				if (EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep") != null
						&& EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").length() != 0 ) {
					
					tfmtNSepa = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0);
				} else {
					
					tfmtNSepa = 0;
				}
				
				//Muestro el valor formateado, el booleano indica que existe una columna con un indicador de formato numérico como entero (avoid decimal point)
				if (!numberAsInteger) {

					// Uses the environment pattern and separators. The integer option instead
					// truncates toward zero, so 3.9 shows as "3" and -3.9 as "-3".
					outputValue = ApiaTranslator.getDouble((Double)value, tfmtEnvNume,
							tfmtDSepa, tfmtNSepa);
				} else {

					//Convierto el valor a su versión entera
					outputValue = String.valueOf(((Double)value).intValue());
				}

			} else if (value instanceof Date) {
				
				//Formatting date
				String dateFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate")
						+	(showTime ? " HH:mm:ss" :"");
				
				// The date pattern is the environment's date format, with " HH:mm:ss" appended
				// when showTime is set.
				outputValue = ApiaTranslator.getDate((Date)value, dateFormat);
			} else {
				
				// Any other value type, such as an Integer, prints this marker instead of a value.
				outputValue = "<UNKNOWN TYPE>"; 
			}
		} else {
			
			outputValue = "";
		}
		
		return outputValue;
	}

	/**
	 * 
	 * @param sessionData
	 * @param docVo
	 * @return
	 */
	private DocumentVo loadDocument(HttpServletRequestResponse sessionData,
			DocumentVo docVo) {

		// Returns null when the service fails, after queuing the error as a message;
		// getValueForCell turns that null into a not-found text.
		UserData userData = getUserData(sessionData);
		DocumentVo docLoaded = null;
		
		try{
			
			// Reloads the document by environment and id, so its read and modify rights for this
			// user are known.
			docLoaded = DocumentService.getInstance().getDocument(docVo.getEnvId(), docVo.getDocId(), userData);
		} catch(DogmaException de){
			
			addMessage(de);
			return null;
		}
		
		return docLoaded;
	}

	/**
	 * 
	 * Reads the filter values from the request
	 */
	private void readFilterValues(HttpServletRequestResponse sessionData) {
		
		//process the filters
		if (CollectionUtil.notEmpty(columnsToFilter)) {
			
			for (ColumnToFilter crt : columnsToFilter) {
				
				// A filter whose column has flag 12 set is not read from the request and keeps its
				// current value.
				if (crt.getFilter().getQryColumnVo().getFlagValue(12)) {
					
					continue;
				}
				
				// Each filter reads up to four request parameters named from its id: for an id f3
				// these are f3, f3h, f3i and f3ih, passed as the value, hidden value, second value
				// and second hidden value.
				String value = getParameterAsString(sessionData, crt.getId());
				String valueHidden = getParameterAsString(sessionData, crt.getId() + "h");
				
				String value2 = getParameterAsString(sessionData, crt.getId() + "i");
				String value2hidden = getParameterAsString(sessionData, crt.getId() + "ih");
				
				if (!crt.isListbox()) {
					
					//Se maneja por Filtro
					crt.getFilter().setFilterValue(value, valueHidden, value2, value2hidden, null);
				} else {
					
					// Listbox filters take every value posted under the id as a multi-value
					// selection.
					crt.getFilter().setFilterValues(getParameterAsArray(sessionData, crt.getId()));	
				}
			}
		}
	}
	
	/**
	 * 
	 * Check if all the required filters already have been set
	 */
	private boolean areRequiredFiltersSet() {

		// True when there are no filters or every required filter has a value; the loop stops at
		// the first missing one.
		boolean allOk = true;
		
		if (CollectionUtil.isEmpty(columnsToFilter)) {
			
			return allOk;
		}
		
		for (ColumnToFilter crt : columnsToFilter) {
			
			if (crt.isRequired() && !crt.hasValue()) {
				
				allOk = false;
				break;
			}
		}
		
		return allOk;
	}

	String getCurrentSort() {

		return queryVo.getUsrQryColSortName();
	}

	boolean getOrderType() {

		return queryVo.isUsrQryColSortNameDesc();
	}

	/**
	 * 
	 * 
	 * Returns all the filters that where required but not set
	 * 
	 * @return
	 */
	protected Collection<ColumnToFilter> getFiltersRequiredNotSet() {

		// Same test as areRequiredFiltersSet, but it collects every missing filter in filter
		// order; gotoPage lists them in its error message.
		Collection<ColumnToFilter> all = new ArrayList<ColumnToFilter>();
		
		if (CollectionUtil.isEmpty(columnsToFilter)) {
			
			return all;
		}
		
		for (ColumnToFilter crt : columnsToFilter) {

			if (crt.isRequired() && !crt.hasValue()) {

				all.add(crt);
			}
		}
		
		return all;
	}

	/**
	 * Most methods call this first, so using the bean before a query is set fails at once with a
	 * runtime exception.
	 */
	protected void validateQuery() {

		if (queryVo == null) {
	
			throw new RuntimeException("Error, no query defined");
		}
	}

	protected void validateQuery(HttpServletRequestResponse sessionData) {

		// Valid only on a TaskListContainerBean, since the cast fails otherwise. It checks the
		// query of whichever inner bean, ready or acquired, matches the current mode.
		TaskListContainerBean tskContainer = (TaskListContainerBean) this;

		if (tskContainer.isReadyMode(sessionData)) {
	
			if (tskContainer.getBeanReady().queryVo == null) {
	
				throw new RuntimeException("Error, no query defined");
			}
		} else {
	
			if (tskContainer.getBeanAcquired().queryVo == null) {
	
				throw new RuntimeException("Error, no query defined");
			}
		}
	}

	protected void generateMessages(HttpServletRequestResponse sessionData) {

		// Replaces the pending messages instead of appending to them; convertExceptionsToMessages
		// appends.
		messagesToShow = generateXmlMessages(sessionData, null);
	}

	/**
	 * 
	 * @param idx
	 * @param originalValue
	 * @param col
	 * @param row
	 * @param sessionData
	 * @return
	 */
	protected String getValueForCell(int idx,
			Object originalValue, ColumnToShow col, QryRowShowVo row, HttpServletRequestResponse sessionData) {
	
		// Assumes HTML output, so title translation, priority images and the other special
		// renderings apply.
		return getValueForCell(idx, originalValue, col, row, sessionData, true);
	}

	/**
	 * 
	 * @param idx
	 * @param originalValue
	 * @param col
	 * @param row
	 * @param sessionData
	 * @return
	 */
	protected String getValueForCell(int idx,
			Object originalValue, ColumnToShow col, QryRowShowVo row, HttpServletRequestResponse sessionData, boolean isHtmlGenerating) {

		// Cells are matched by column index against the pos* fields. The title and priority
		// branches apply only when generating HTML, so with isHtmlGenerating false those cells
		// fall through to the document or general branches.
		UserData userData = getUserData(sessionData);

		//vacio
		String value = "";

		//Aplicamos externalizacion del titulo del proceso 
		if(isHtmlGenerating && idx == posProTitle){		
			
			if (posProName != -1) {
				// The title is translated using the process name from the same row and the
				// original title, and the result is escaped because formatValue is asked for
				// non-HTML output.
				value = formatValue(TranslationManager.getProcTitle(row.getColumnas().get(posProName).toString(), originalValue.toString(), userData.getEnvironmentId(), userData.getLangId()), userData, false);
			}else{
				value = formatValue(originalValue, userData, col.isHTML());
			}
			
		} else if(isHtmlGenerating && idx == posProPriority){	
			
			// Double, Integer and numeric String priorities become an int; a String that doesn't
			// parse is ignored and leaves the cell empty.
			Object priorityVal = row.getColumnas().get(posProPriority);
			String strImg = null;
			
			if(priorityVal != null){	
				Integer valToObtain = null;
				
				if(priorityVal instanceof Double){
					valToObtain = ((Double) priorityVal).intValue();
				}
				if(priorityVal instanceof Integer){
					valToObtain = (Integer) priorityVal;	
				}
				if(priorityVal instanceof String){
					try{
						valToObtain = Integer.parseInt((String) priorityVal);
					}catch(Exception e){
						
					}
				}
				
				// Marks the whole column as HTML, even when no image is built, so processResult
				// adds isHTML to its cells.
				col.setHTML(true);
				
				if (valToObtain!=null) {
					// For priority 2, the image is priority2.gif in the css base image folder
					// under ROOT_PATH.
					strImg = "<img src='"+Parameters.ROOT_PATH+"/css/base/img/priority"+valToObtain.toString()+".gif' style='position:static;'>";
					value = strImg;
				}
			}
		}else if (isHtmlGenerating && idx == posTskTitle) {
			
			if (posTskName != -1) {
				
				value = formatValue(TranslationManager.getTaskTitle(row.getColumnas().get(posTskName).toString(), originalValue.toString(), userData.getEnvironmentId(), userData.getLangId()), userData, false);
			} else {
				
				value = formatValue(originalValue, userData, col.isHTML());
			}
			
		} else if(isHtmlGenerating && idx == posBusEntTitle){
			
			if (posBusEntName != -1) {
				value = formatValue(TranslationManager.getBusEntTitle(row.getColumnas().get(posBusEntName).toString(), originalValue.toString(), userData.getEnvironmentId(), userData.getLangId()), userData, false);
			}else{
				value = formatValue(originalValue, userData, col.isHTML());
			}
			
		}else if(isHtmlGenerating && idx == posFrmTitle){
			
			if (posFrmName != -1) {
				value = formatValue(TranslationManager.getFrmTitle(row.getColumnas().get(posFrmName).toString(), originalValue.toString(), userData.getEnvironmentId(), userData.getLangId()), userData, false);
			}else{
				value = formatValue(originalValue, userData, col.isHTML());
			}
			
		} else if (isHtmlGenerating && idx == posAttTitle) {
			
			if (posAttName != -1) {
				
				value = formatValue(TranslationManager.getAttTitle(row.getColumnas().get(posAttName).toString(), originalValue.toString(), userData.getEnvironmentId(), userData.getLangId()), userData, false);
			}else{
				
				value = formatValue(originalValue, userData, col.isHTML());
			}
		} else if (isHtmlGenerating && idx == posAttDesc){
			
			// The description is looked up by attribute name; a null original description is
			// passed as an empty string.
			if (posAttName != -1) {
				
				String field = row.getColumnas().get(posAttName).toString();
				String origDesc = "";
				if (originalValue != null) {
					
					origDesc = originalValue.toString();
				}
				
				value = formatValue(TranslationManager.getAttDesc(field, origDesc, userData.getEnvironmentId(), userData.getLangId()), userData, false);
			}else{
				
				value = formatValue(originalValue, userData, col.isHTML());
			}
		} else if (originalValue instanceof DocumentVo) {
			
			try {
				
				DocumentVo docVo = (DocumentVo)originalValue;
				
				// The environment id is set before reloading because loadDocument looks the
				// document up by environment and id.
				docVo.setEnvId(userData.getEnvironmentId());
				
				docVo = loadDocument(sessionData, docVo);
				
				if (docVo == null) {
					
					value = "Can't find document for download.";
				} else {
					
					String docId = "";
					
					// Without read or modify rights, only the escaped document name is shown, with
					// no download link.
					if (!docVo.canRead() && !docVo.canModify()) {
						
						docId +=  "<div>"+HtmlUtil.escapeHTML(docVo.getDocName())+"</div>";
					} else {
						
						// The link calls downloadDocument with the id encrypted under the thread
						// user's token id and URL-encoded. tabId and tokenId are copied from the
						// request, and a missing one is sent as the text null because of
						// String.valueOf.
						docId += "<a href='" + sessionData.getRequest().getRequestURI() + "?action=downloadDocument&docId="
								+ URLEncoder.encode(AES.encrypt(String.valueOf(docVo.getDocId()), ThreadData.getUserData().getTokenId()), "UTF-8")
								+ "&tabId=" + URLEncoder.encode(String.valueOf(sessionData.getRequest().getParameter("tabId")), "UTF-8") + "&tokenId=" + URLEncoder.encode(String.valueOf(sessionData.getRequest().getParameter("tokenId")), "UTF-8") + "' target='_new' class='document' >";
						
						//Replace icon with message for help
						docId +=  "<div title='" + LabelManager.getName(userData, "lblDownFile") + "' class='docDownloadIcon docIcon queryDownload'></div>";
						
						docId +=  "<div>"+HtmlUtil.escapeHTML(docVo.getDocName())+"</div>";
						
						docId +=  "</a>";
					}
					
					value = docId;
				}
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a standard charset, so this path is not normally reached; if it is, the
				// cell shows the exception message.
				e.printStackTrace();
				
				value = e.getMessage();
			}
			
		} else if ((col.isDocument() && originalValue != null)) {
			
			try {
				
				String docId = "";
				if (originalValue instanceof Double) {
					
					// A numeric id such as 42.0 becomes "42" before it is encrypted.
					docId = Integer.valueOf(((Double)originalValue).intValue()).toString();
					
					docId = "<a href='" + sessionData.getRequest().getRequestURI() + "?action=downloadDocument&docId="
							+ URLEncoder.encode(AES.encrypt(String.valueOf(docId), ThreadData.getUserData().getTokenId()), "UTF-8")
							+ "&tabId=" + URLEncoder.encode(String.valueOf(sessionData.getRequest().getParameter("tabId")), "UTF-8") + "&tokenId=" + URLEncoder.encode(String.valueOf(sessionData.getRequest().getParameter("tokenId")), "UTF-8") + "' target='_new' class='document qry-centered-download' >";
					
					//Replace icon with message for help
					docId +=  "<div title='" + LabelManager.getName(userData, "lblDownFile") + "' class='docDownloadIcon docIcon'></div>";
					docId +=  "</a>";
					
					value = docId;
				} else {
					
					try {
						
						// Parses only to check that the text is an integer: "17" gives a link,
						// while "abc" jumps to the error cell.
						Integer.valueOf((String) originalValue);
						
						docId = (String)originalValue;
						
						docId = "<a href='" + sessionData.getRequest().getRequestURI() + "?action=downloadDocument&docId="
								+ URLEncoder.encode(AES.encrypt(String.valueOf(docId), ThreadData.getUserData().getTokenId()), "UTF-8")
								+ "&tabId=" + URLEncoder.encode(String.valueOf(sessionData.getRequest().getParameter("tabId")), "UTF-8") + "&tokenId=" + URLEncoder.encode(String.valueOf(sessionData.getRequest().getParameter("tokenId")), "UTF-8") + "' target='_new' class='document qry-centered-download' >";

						//Replace icon with message for help
						docId +=  "<div title='" + LabelManager.getName(userData, "lblDownFile") + "' class='docDownloadIcon docIcon'></div>";
						docId +=  "</a>";
						
						value = docId;
					} catch (NumberFormatException n) {
						
						// The error cell returns at once, with a tooltip built from the
						// msgNotNumericFormat label and the rejected value.
						Collection<String> params = new ArrayList<String>();
						params.add((String)originalValue);
						
						String msgError = StringUtil.parseMessage(LabelManager.getName(userData, "msgNotNumericFormat"), params);

						docId = "<div title='" + msgError + "'>"+LabelManager.getName(userData, "lblIDNotValid")+"</div>";
						
						return docId;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

				value = e.getMessage();
			}
		} else {
			
			//Si contiene esta bandera se debe asumir que el valor es entero y se debe formatear como tal
			boolean numberAsInteger = (col.getQryColumnVo() != null) && col.getQryColumnVo().getFlagValue(16);

			//Asumir que el valor de la celda es una cadena de texto o bien un número
			value = formatValueWithOptions(originalValue, userData, col.isHTML(), col.isShowTime(), numberAsInteger);
		}

		return value;
	}

	/**
	 * 
	 * 
	 * Generates the result XML for the current data
	 * 
	 * @return
	 */
	protected Xml processResult(HttpServletRequestResponse response) {

		validateQuery();
	
		Xml xmlResponseTopRoot = new Xml("result");
		xmlResponseTopRoot.setMainTag(false);
	
		Object data = null;
		// With no page size set, every loaded row is rendered; otherwise only the current page's
		// rows are.
		if (rowsPerPage == null)	data = queryVo.getData();
		else 						data = queryVo.getPagedData();
		
		boolean isHtmlGenerating = true;
		
		//Check to jump the first record of the list
		if (CollectionUtil.notEmpty((Collection)data)) {
	
			int idx = 0;
	
			// When there are no show columns, or query flag 4 is set, the first record holds the
			// column names, so it is skipped; buildColumnsFromPage reads that same record.
			boolean needSkip = (queryVo.getShowColumns().size() != 0 && !queryVo.getFlagValue(4)) ? false : true;
	
			//Column order used by task lists
			int[] newOrderDataCols = null;
			if (this instanceof TaskListBean) {
				// newOrderDataCols maps each output position to a source column index; with [2,
				// 0], a row a, b, c becomes c, a.
				newOrderDataCols = ((TaskListBean)this).getNewOrderDataColumnsToShow();
			}
			
			AjaxTable ajaxTable = new AjaxTable();
			
			//Selected data to show
			Collection<String> selectedColumnsProperties = new ArrayList<String>();
			
			boolean firstProperties = true;
			
			//Loop to load all the the data
			for (QryRowShowVo tmp : (Collection<QryRowShowVo>)data) {
				
				if (needSkip) {
					
					needSkip = false;
					
					continue;
				}
				
				// idx counts emitted rows, and the row id is idx - 1, so ids start at 0 on each
				// page.
				idx++;

				Collection<AjaxCell> cellChildren = new ArrayList<AjaxCell>();
				
				//I get the values, I may have to reorder them if it is a Task list
				Collection<?> row = tmp.getColumnas();				
				if (this instanceof TaskListBean) {
					
					Collection<Object> modRow = new ArrayList<Object>(newOrderDataCols.length);
					
					for (int colToKeep = 0; colToKeep < newOrderDataCols.length; colToKeep++) {
						modRow.add(tmp.getColumnas().get((newOrderDataCols[colToKeep])));
					}
					row = modRow;
				}
				
				//Available at page level
				if (hasMoreInfoColumn)  {
					
					// Set while looping but placed on the table, so it only tells the client that
					// the page has a more-info column.
					ajaxTable.addProperty("data-showMoreInfo", (Object) "t");
				}
				
				int icol = 0;
				
				boolean hasMoreInfoThisRow = false;
				
				for (Object col : row) {
					
					//Prepare the cell definition
					ColumnToShow crtCol = CollectionUtil.notEmpty(columnsToShow) ? columnsToShow.get(icol) : null;
					
					//Skip columns without definition
					if (crtCol == null) {
					
						// A missing descriptor or a hidden column still advances icol, so later
						// cells stay aligned with their descriptors.
						icol++;
						continue;
					}
					
					if (!crtCol.isShowColumn()) {
						
						icol++;
						continue;
					}
					
					// icol is the data index, not the visible index, so it matches the pos* fields
					// set by the column builders.
					String value = getValueForCell(icol, col, crtCol, tmp, response, isHtmlGenerating);
					
					//Create Cell nodes
					AjaxCell cell = new AjaxCell(value);
					if(crtCol.isHTML()){
						cell.addProperty("isHTML",String.valueOf(crtCol.isHTML()));
					}
					
					// Document cells get their name as a forced title and are always treated as
					// HTML, because the value is a link or markup.
					if (null != col && (col instanceof DocumentVo)) {
						
						cell.addProperty("forceTitle", ((DocumentVo)col).getDocName());
						cell.addProperty("isHTML", "true");
					}
					
					//agrego el atributo donde indico que el campo es: "mas informacion" para la clase otherRow
					if(crtCol.isShowAsMoreInfo()) {
						
						cell.addProperty("moreInfo", "t");
						
						hasMoreInfoThisRow = true;
						
						//Add the column title
						if (firstProperties) {
							
							// Only the first emitted row adds more-info titles, so each title is
							// listed once; they become colsTitle0, colsTitle1 and so on.
							selectedColumnsProperties.add(crtCol.getQryColumnVo().getQryColHeadName());
						}
					}
					
					cellChildren.add(cell);
					
					icol++;
				}
				
				//Column titles are only collected from the first row
				firstProperties = false;
				
				//Add the row node
				AjaxRow ajaxRow = new AjaxRow(cellChildren);
				ajaxRow.addProperty("id", (Object) Integer.toString(idx-1));
				// Selection is checked against the row id as a string, so only selected values
				// stored as those strings match.
				ajaxRow.addProperty("data-selected", (Object) BooleanUtils.toString(isSelected(Integer.toString(idx-1))));
				
				if (hasMoreInfoThisRow) {
					
					ajaxRow.addProperty("data-showMoreInfo", (Object) "t");
				}

				if (Parameters.DBLCLICK_TASK_LISTS) {
	
					ajaxRow.addProperty("dblclic", (Object) "true");
				}
				
				//This is to show extra data in the row
				processResult(response, tmp, ajaxRow);
				
				//Build the row child
				ajaxTable.addChild(null, ajaxRow);
				
				// Stops once the bean-specific maximum is reached, even if more rows were loaded.
				if (idx == getMaxResultToReturn()) {
	
					break;
				}
			}
	
			//Set the proper title to the column and add the generated table
			int titleIdx = 0;
			for (String property : selectedColumnsProperties) {
				
				ajaxTable.addProperty("colsTitle" + titleIdx, (Object) property);
				titleIdx++;
			}
			
			xmlResponseTopRoot.addChild(null, ajaxTable);
		}
	
		//Page stats
		int pageCount = 0;
		if (rowsPerPage != null && rowsPerPage != 0) {
	
			// The page count rounds up: 45 allowed records at 20 per page give 2 full pages plus a
			// remainder of 5, so 3 pages.
			pageCount = getTotalRecordsAllowed() / rowsPerPage;
			if (getTotalRecordsAllowed() % rowsPerPage != 0) {
	
				pageCount ++;
			}
		}
	
		Xml scrollBar = new Xml("pageInfo");
		
		scrollBar.addProperty("pageCount", (Object) String.valueOf(pageCount));
		scrollBar.addProperty("currentPage", (Object) String.valueOf(currentPage));
		scrollBar.addProperty("totalRecords", (Object) String.valueOf(totalRecords));
		// reachedMax compares the raw total with MAX_RESULT_EXE, while the page count uses the
		// capped total.
		scrollBar.addProperty("reachedMax", (Object) BooleanUtils.toString(totalRecords > Parameters.MAX_RESULT_EXE));
		scrollBar.addProperty("prefix", (Object) "");
		scrollBar.addProperty("selectOnlyOne", (Object) BooleanUtils.toString(true));
		
		if (!areRequiredFiltersSet()) {
			
			// Set while required filters are missing, in which case gotoPage did not run the
			// query, so the client shows no no-records message.
			scrollBar.addProperty("avoidNoRecordsMessage", (Object) "true");
		}
		
		// The count and more-data hints are sent only without native paging or when forceShowQuant
		// is set; the amount is left out when query flag 17 is set.
		if (!useNativePaged || forceShowQuant) {
		
			//Add the amount of record and if still has more data
			if(data != null) {
				scrollBar.addProperty("hasMore", Boolean.valueOf(queryVo.getMoreData()));
			}
			if (data != null && !getQueryVo().getFlagValue(17)) {
				
				scrollBar.addProperty("amount", Integer.valueOf(totalRecords));
			}
		}
				
		xmlResponseTopRoot.addChild(null, scrollBar);
	
		return xmlResponseTopRoot;
	}
	
	/**
	 * 
	 * Hook for subclasses to customize each row
	 * 
	 * @param sessionData
	 * @param tmp
	 * @param row
	 */
	protected void processResult(HttpServletRequestResponse sessionData,
			QryRowShowVo tmp, AjaxRow row) {
	}

	/**
	 * 
	 * 
	 * @param value
	 * @return
	 */
	protected Integer convertRowValueToInteger(Object value) {

		// Null and dates give null; strings are parsed as doubles and truncated, so "12.7" gives
		// 12; doubles are truncated; any other value is cast to Integer as it is.
		if (value == null) {
		
			return null;
		}
		
		if (value instanceof Date) {
			
			return null;
		}
			
		if (value instanceof String) {

			// A non-numeric string throws NumberFormatException.
			value = Double.valueOf((String)value).intValue();
		}

		if (value instanceof Double) {

			value = ((Double)value).intValue();
		}
	
		return (Integer)value;
	}

	/**
	 * 
	 * 
	 * @param value
	 * @return
	 */
	protected String convertRowValueToString(Object value) {

		// Null stays null instead of becoming a string.
		if (value == null) {
		
			return null;
		}
			
		return StringUtil.toString(value);
	}

	/**
	 * 
	 * Get the selected row
	 * 
	 * @param sessionData
	 * @return
	 */
	protected QryRowShowVo getSelectedRow(HttpServletRequestResponse sessionData) {

		validateQuery();

		// The id is the zero-based row id that processResult put on each row.
		Integer id = getParameterAsInteger(sessionData, PARAM_ID);
		
		Collection pagedData = queryVo.getPagedData();
		
		if (id == null) {

			return null;
		}
		
		// When the query has an increment, the id moves one record on, so id 0 fetches the second
		// record of the paged data.
		if(queryVo.getHasIncrement()){
			id++;
		}

		QryRowShowVo row = (QryRowShowVo)CollectionUtil.getAt(pagedData, id);
		
		if (row == null) {

			return null;
		}

		return row;
	}
	
	/**
	 * 
	 * @param sessionData
	 * @param position
	 * @return
	 */
	protected Object getSelectedRowValue(HttpServletRequestResponse sessionData, int position) {
		
		return getRowValue(sessionData, getSelectedRow(sessionData), position);
	}
	
	/**
	 * 
	 * @param sessionData
	 * @param position
	 * @return
	 */
	protected Object getRowValue(HttpServletRequestResponse sessionData, QryRowShowVo row, int position) {
		
		// -1 is the absent value of the pos* fields, so passing one of them for a missing column
		// gives null.
		if (row == null || position == -1) {
	
			return null;
		}
		return (CollectionUtil.getAt(row.getColumnas(), position));
	}
	
	/**
	 * 
	 * @param columnName
	 * @return
	 */
	protected ColumnToFilter getFilter(String columnName) {

		if (CollectionUtil.isEmpty(columnsToFilter)) {
			
			return null;
		}
		
		for (ColumnToFilter crtColFil : columnsToFilter) {

			// Matches the filter name without regard to case; the first match wins.
			if (crtColFil.getName().equalsIgnoreCase(columnName)) {
			
				return crtColFil;
			}
		}
	
		return null;
	}

	/**
	 * 
	 * Returns the max result to return to the screen
	 * 
	 * @return
	 */
	protected int getMaxResultToReturn() {
	
		// The limit depends on the concrete bean type. Entity instance and monitor beans use
		// ROWS_PER_PAGE, user beans use their own row amount when set, task lists use
		// ROWS_PER_PAGE_TSK_LIST, and any other bean uses MAX_RESULT_QUERY.
		if (this instanceof EntityInstanceBean) {
	
			return Parameters.ROWS_PER_PAGE;
		} else if (this instanceof MonitorProcessBean || this instanceof MonitorTaskBean) {
	
			return Parameters.ROWS_PER_PAGE;
		} else if (this instanceof UserBean) {
		
			if (((UserBean)this).getRowsAmount() != null) {
					
				return  ((UserBean)this).getRowsAmount();
			}

			return Parameters.ROWS_PER_PAGE;	
		} else if (this instanceof TaskListBean) {
	
			// On the last task-list page the limit is the remainder: 45 allowed records at 20 per
			// page make page 3 the last, limited to 5 rows.
			if(currentPage.intValue() == pages){

				return (getTotalRecordsAllowed() % rowsPerPage);
			}

			return Parameters.ROWS_PER_PAGE_TSK_LIST;
		} else {
	
			return Parameters.MAX_RESULT_QUERY;
		}
	}

	@Override
	public void fireEvent(EventVo eventVo, UserData userData) throws DogmaException {

		// The execution object is created on first use and reused by later events; each call
		// attaches the current query, which getQueryVo validates.
		if (executionVo == null) {
			
			executionVo = new ExecutionVo();
		}
		
		executionVo.setQueryVo(getQueryVo());
		
		EventExecutor.getInstance().executeWithTransaction(eventVo, executionVo,userData);
	}

	@Override
	public void fireEvent(EventVo evt, UserData userData, HashMap allData) throws DogmaException {
		
		// The extra data map is not used; the event runs the same way as in the two-argument form.
		fireEvent(evt, userData);
	}

	@Override
	public BasicVo getEventData() {

		//queries doesn't have event data
		return null;
	}

	@Override
	public void setEventData(BasicVo vo) {
	
	
	}

	@Override
	public QueryVo getQueryVo() {

		// Throws if no query is set, so callers never receive null.
		validateQuery();
		return queryVo;
	}
	
	@Override
	public String getExportFormat() {
	
		validateQuery();
		// The export accessors only add the query check before delegating to the superclass.
		return super.getExportFormat();
	}
	
	@Override
	public void setExportFormat(String exportFormat) {
	
		validateQuery();
		super.setExportFormat(exportFormat);
	}
	
	@Override
	public String getExportAmount() {
	
		validateQuery();
		return super.getExportAmount();
	}
	
	@Override
	public void setExportAmount(String exportAmount) {
	
		validateQuery();
		super.setExportAmount(exportAmount);
	}

	public void determinateColumns(HttpServletRequestResponse sessionData) {

		// Filters must be built first, because the column builders look up filterColNames and read
		// columnsToFilter by the same index.
		determinateColumnsToFilter(sessionData);
		determinateColumnsToShow(sessionData);
	}

	public void determinateColumnsToFilter(HttpServletRequestResponse sessionData) {

		validateQuery();

		// All three lists are rebuilt together, so they stay index-aligned.
		columnsToFilter = new ArrayList<ColumnToFilter>();
		filterColNames = new ArrayList<String>();
		filterColVos = new ArrayList<QryColumnFilterVo>();

		for (QryColumnFilterVo col : queryVo.getFilters()) {
			
			// Only filters without a function that are not hidden become ColumnToFilter entries;
			// the others remain only on the query.
			if (QryColumnVo.FUNCTION_NONE == col.getFunction() && !col.isHidden()) {
				
				ColumnToFilter crt = new ColumnToFilter();
				columnsToFilter.add(crt);
				
				// When the query's view name starts with "SP_QRY_", the filter is marked as going
				// to a procedure.
				crt.setToProcedure(queryVo.getQryViewName().startsWith("SP_QRY_"));
				
				filterColNames.add(col.getFilterColumnName().toUpperCase());
				filterColVos.add(col);
				crt.setFilter(col);
			}
		}
	}

	public void determinateColumnsToShow(HttpServletRequestResponse sessionData) {
	
		validateQuery();
		
		// With show columns defined and query flag 4 clear, columns come from the definitions;
		// otherwise they come from the first record of the result, which needs an execution.
		boolean hasShowColumns = (queryVo.getShowColumns().size() > 0 && !queryVo.getFlagValue(4)) ? true : false;
	
		
		if (hasShowColumns) { // It's an advanced query
		
			buildColumnsFromShowColumns(sessionData);
			
		} else {
			
			// Runs the query once if needed and sets avoidExecuteFirstRefresh, so the next
			// gotoPage returns the data just loaded instead of querying again.
			if (!queryHasBeenExecuted) {
				
				//need to execute first
				execute(sessionData, true, false);
				
				//avoid first execute
				avoidExecuteFirstRefresh = true;
			}
			
			//Simple simple page, read all columns from the page
			buildColumnsFromPage(sessionData);
		}
	}

	public boolean execute(HttpServletRequestResponse sessionData, boolean externalInvocation, boolean justCheckforColumns) {

		validateQuery();

		// Both flags only feed gotoPage's forceExecution argument; the page requested is always
		// currentPage.
		return gotoPage(currentPage, sessionData, externalInvocation || justCheckforColumns);
	}

	public void queryLoaded(HttpServletRequestResponse sessionData) {

		validateQuery();

		//Check if the columns must be read from the result
		boolean firstPartReadResponse = queryVo.getShowColumns().size() == 0 || queryVo.getFlagValue(4);

		//Check if it uses native paged
		boolean useNativePaged = !queryVo.getFlagValue(9);
		
		//Cleans columns definitions
		columnsToShow = null;
		// Column state is cleared before it is rebuilt, so descriptors left from a previous query
		// aren't used.
		columnsToFilter = null;
		filterColNames = null;
		filterColVos = null;
		// When query flag 9 is set, the first execute call below returns true at once without
		// querying, because gotoPage consumes this flag.
		avoidExecuteFirstRefresh = queryVo.getFlagValue(9);
		
		//Determine the column to show and also trigger an execution
		if (firstPartReadResponse || useNativePaged) {
		
			//Need to execute the query to
			//get all the data now
			if (execute(sessionData, true, false)) {

				//Determine the columns based on the structure
				determinateColumns(sessionData);			
			}

			//Avoid common processing
			avoidExecuteFirstRefresh = true;
		} else {

			//Determine the columns from the definition
			determinateColumns(sessionData);
		}
		
		//Translates the query
		UserData userData = getUserData(sessionData);
		// The user's language is set on the query and translations are applied after the columns
		// are in place.
		queryVo.setLanguage(userData.getLangId());
		TranslationManager.setTranslationByNumber(queryVo);
	}

	public boolean updateColumns(HttpServletRequestResponse sessionData) { 
		
		//Check if there are columns
		boolean needExecute = false;
		QueryVo tmpQryVo;
		
		// A task-list container reads its show columns through its own query getter, while the
		// first-time check uses this bean's queryVo.
		if (this instanceof TaskListContainerBean) {
			
			tmpQryVo = ((TaskListContainerBean)this).getQueryVo();
		} else {

			tmpQryVo = this.queryVo;
		}
		
		if (this.queryVo.isFirstTime()) {

			// Only on the first time, and only when columns must come from the result (no show
			// columns, or flag 4 set), does it execute and rebuild the columns; the return value
			// says whether that happened.
			needExecute =  tmpQryVo.getShowColumns().size() == 0 || tmpQryVo.getFlagValue(4);
		}
		
		if (needExecute) {
			
			if (execute(sessionData, false, true)) {

				//Determine the columns based on the structure
				determinateColumns(sessionData);			
			}
		}
		
		return needExecute;
	}
	
	public boolean gotoPage(Integer position, 
			HttpServletRequestResponse sessionData, boolean forceExecution) {

		validateQuery();
		
		// A pending skip is consumed here: the flag is cleared and true is returned without
		// touching the data, so exactly one call is skipped.
		if (avoidExecuteFirstRefresh == true) {
			
			avoidExecuteFirstRefresh = false;
			return true;
		} else {
			
			//Reset this flag
			queryHasBeenExecuted = false;
			
			UserData userData = getUserData(sessionData);

			queryHasBeenExecuted = false;

			//Always clean the results
			if (queryVo != null) {
				
				// Old results are dropped before the filter check, so a run blocked by missing
				// filters shows no earlier rows.
				queryVo.setData(null);
			}

			//Determine if all required filters has a value
			Collection<ColumnToFilter> missingFilters = getFiltersRequiredNotSet();
			
			if (CollectionUtil.isEmpty(missingFilters)) {

				try {
					
					if (queryVo != null) {
						
						//Sets the data
						Collection page = null;
						Integer maxRowsAllowed = null;
						
						if (useNativePaged) {
							
							NavigationVo navVo = null;

							// Rows are requested as a 1-based range: page 3 at 20 rows per page
							// asks for rows 41 to 60.
							Integer maxAmount = position * rowsPerPage; 
							Integer minAmount = (maxAmount - rowsPerPage) + 1;
							// The cap passed is MAX_EXPORT_QUERY; the total row count comes back
							// in the navigation result.
							maxRowsAllowed = Parameters.MAX_EXPORT_QUERY;
							navVo = CoreFacade.getInstance().getQueryExecutionData(getExecutionBean(sessionData), 
									getQueryVo().getFilters(), getQueryVo(), 
									minAmount, maxAmount, userData, false, position, 
									Parameters.MAX_EXPORT_QUERY);
							
							totalRecords = navVo.getMaxCount();
							queryVo.setData((Collection)navVo.getData());
						} else {
							
							// Without native paging the query is fetched in one call, capped at
							// MAX_RESULT_EXE; a user bean's row amount may lower that cap but
							// never raises it above MAX_RESULT_EXE.
							maxRowsAllowed = Parameters.MAX_RESULT_EXE; 
							
							if (this instanceof UserBean) {
								
								if (((UserBean)this).getRowsAmount() != null) {
									
									maxRowsAllowed =  ((UserBean)this).getRowsAmount();
									
									if (maxRowsAllowed > Parameters.MAX_RESULT_EXE) {
										
										maxRowsAllowed = Parameters.MAX_RESULT_EXE; 
									}
								}
							}
							
							// No return value is used here; the charts below read the rows from
							// queryVo afterwards.
							CoreFacade.getInstance().getQueryExecutionData(queryVo.getFilters(), getExecutionBean(sessionData), queryVo,
									userData.getEnvironmentId(), maxRowsAllowed, userData, null);
						}
						

						//Logs the command
						ShellCommandService.getInstance().logQueryCommand(userData.getEnvironmentId(), queryVo, maxRowsAllowed);
						
						//Calculates the chart data
						if (CollectionUtil.notEmpty(queryVo.getCharts())) {
							
							// Each chart is computed from the rows just loaded and the query's
							// columns.
							for (QryChartVo chart : queryVo.getCharts()) {
								
								chart.setChart(CoreFacade.getInstance().getQueryExecutionChartData(chart, queryVo.getData(), queryVo.getColumns()));
							}
						}
						
						queryHasBeenExecuted = true;
					} else {
						
						addMessage("msgQryNotFound");
					}
				} catch (DogmaException e) {
					
					// A query failure is passed to processException, and the method then returns
					// false.
					processException(sessionData, e);
					queryHasBeenExecuted = false;
				}
			} else {
				
				String missingFilterCommaSeparated = "";
				
				Iterator filterIt = missingFilters.iterator();
				
				ColumnToFilter crtFilter = null;
				while (filterIt.hasNext()) {
					
					crtFilter = (ColumnToFilter)filterIt.next();
					
					// Each missing filter is named by its heading, or by its name when the heading
					// is empty, and the names are joined with ", ", for example "Date, Status".
					if (crtFilter.getHead().isEmpty()) {
						
						missingFilterCommaSeparated += crtFilter.getName();
					} else {
						
						missingFilterCommaSeparated += crtFilter.getHead();
					}
				
					if (filterIt.hasNext()) {

						missingFilterCommaSeparated += ", ";
					}
				}
				
				Collection params = new ArrayList();
				
				params.add(missingFilterCommaSeparated);
			
				// The joined list is the single parameter of the msgQryFilterRequiredList message.
				addMessage("msgQryFilterRequiredList", params);
			}
		}
		
		return queryHasBeenExecuted;
	}

	/**
	 * 
	 * Set the page to show
	 */
	public void setPage(HttpServletRequestResponse sessionData) {

		validateQuery();
		// Falls back to the current page when the parameter is missing; a null or 0 page becomes
		// 1, so pages are 1-based.
		currentPage = getParameterAsInteger(sessionData, PARAM_PAGE, currentPage);
		
		if (currentPage == null || 0 == currentPage) {
			
			currentPage = 1; 
		}
	}
	
	/**
	 * 
	 * Set the filters
	 */
	public boolean setFilters(HttpServletRequestResponse sessionData) {
		
		validateQuery();
		
		// New filters restart at page 1, so the result isn't asked for a page that may no longer
		// exist.
		currentPage = 1;
		
		readFilterValues(sessionData);
		
		String cookieContent = "";
		
		//Saves the filters in a cookie
		saveCookieFilters(sessionData, cookieContent, sessionData.getResponse(), queryVo, false);
		
		// Always returns true; the query is not run here.
		return true;
	}
	
	public boolean clearFilters(HttpServletRequestResponse sessionData) {
		
		if (this instanceof TaskListContainerBean) {
			
			TaskListContainerBean taskListBean = (TaskListContainerBean)this;
			
			// For a task-list container, the query check covers the inner bean for the current
			// mode.
			taskListBean.validateQuery(sessionData);
			
			taskListBean.setPage(sessionData);
			taskListBean.setFilters(sessionData);
		} else {
		
			currentPage = 1;
		
			setFilters(sessionData);
		}
			
		return true;
	}

	public boolean setSort(HttpServletRequestResponse sessionData) {
		
		validateQuery();

		currentPage = 1;

		String colName = getParameterAsString(sessionData, "orderBy");

		boolean colExists = false;

		// The requested column must exist among the built columns, compared in upper case; an
		// unknown name leaves the sort unchanged and returns false.
		for (ColumnToShow col : columnsToShow) {

			if (col.getColNameUpper().equals(colName.toUpperCase())) {

				colExists = true;
			}
		}

		if (!colExists) {
			
			return false;
		}

		// Choosing the current sort column toggles the direction, and a new column starts
		// ascending. The stored name is compared exactly, so a different letter case counts as a
		// new column.
		if (ClassUtil.equals(queryVo.getUsrQryColSortName(), colName)) {
			
			queryVo.setUsrQryColSortNameDesc(!queryVo.isUsrQryColSortNameDesc());
		} else {
		
			queryVo.setUsrQryColSortName(colName);
			queryVo.setUsrQryColSortNameDesc(false);
		}
		
		return true;
	}

	public int getTotalRecordsAllowed() {
		
		// Caps the total at MAX_RESULT_EXE, the most rows the non-paged path fetches.
		if (totalRecords > Parameters.MAX_RESULT_EXE) {
			
			return Parameters.MAX_RESULT_EXE;
		}
		
		return totalRecords;
	}
	
	public void getList(HttpServletRequestResponse sessionData, boolean forceExecute) {

		//Check if its ok to execute this
		validateQuery();
	
		//Execute the Query
		if (currentPage == 0) {

			// Page 0 is treated as page 1.
			currentPage = 1;
		}
		
		//Retry while the current page is beyond the last page
		boolean refreshInvalidPage = false;
		
		do {
			
			// Runs the page, then recomputes the page count from the capped total, rounding up.
			gotoPage(currentPage, sessionData, forceExecute);
			
			if (rowsPerPage != null && rowsPerPage != 0) {
		
				pages = getTotalRecordsAllowed() / rowsPerPage;
				if (getTotalRecordsAllowed() % rowsPerPage != 0) {
		
					pages ++;
				}
			}
			
			// If the page is past the end, for example page 5 of 3, currentPage becomes 3 and the
			// loop runs again; with no rows, pages is 0, currentPage becomes 0 and the loop ends.
			refreshInvalidPage = (pages != 0 && pages < currentPage && rowsPerPage != null);
			
			if (refreshInvalidPage || pages == 0) {
				
				currentPage = pages;
			}
		} while(refreshInvalidPage);

		// The client callback receives the table and page statistics built by processResult.
		AjaxFunction ajaxFunc = new AjaxFunction("callNavigateProcessXmlListResponse");
		ajaxFunc.addMessage(new AjaxFunction.Message("result", processResult(sessionData)));
		
		AjaxXml xml = new AjaxXml(new AjaxLoad(ajaxFunc));
		
		generateXmlMessages(sessionData, xml);

		String timestamp = getParameterAsString(sessionData, "timestamp");
		if (StringUtil.isEmpty(timestamp)) {
		
			timestamp = "";
		}
		
		// The request's timestamp is echoed back, or an empty string when none was sent.
		xml.addProperty("timestamp", timestamp);

		// The XML reaches the view through the ajaxXml request attribute, as in the other AJAX
		// actions here.
		sessionData.getRequest().setAttribute("ajaxXml", xml.generate());

	}

	public void filterOptions(HttpServletRequestResponse sessionData) {
		
		if (this instanceof TaskListContainerBean) {
			
			validateQuery(sessionData);
		} else {
		
			validateQuery();
		}
		
		AjaxXml xml = AjaxXml.getJustCloseAllAjaxXml();
		
		String workingMode = "R";
		Collection<ColumnToFilter> colsTofilter = this.columnsToFilter;
		if (this instanceof TaskListContainerBean) {
			
			TaskListContainerBean taskListBean = (TaskListContainerBean)this;
			
			if (taskListBean.isReadyMode(sessionData)) {
				
				colsTofilter = taskListBean.getBeanReady().columnsToFilter;
			} else {
				
				colsTofilter = taskListBean.getBeanAcquired().columnsToFilter;
				workingMode = "I";
			}
		}
		
		if (CollectionUtil.notEmpty(colsTofilter)) {
			
			UserData userData = getUserData(sessionData);
			// The form posts to setFilterOptions on the last called action and keeps the tab id.
			AjaxForm form = new AjaxForm(LabelManager.getName(userData, "sbtQryFilType"), 
					"/"	
					+ BasicAction.getLastUrlCalled(sessionData)
					+ ".run?tabId=" 
					+ getTabId(sessionData) 
					+ "&action=setFilterOptions"
					+ "&isAjax=true&"
					+ "workingMode"
					+ "="
					+ workingMode, true, false);
			
			// Number filters offer six comparison types and text filters eight; each option's
			// value is its type number.
			Collection<AjaxOption> numberOptions = new ArrayList<AjaxOption>(6);
			numberOptions.add(new AjaxOption(Integer.toString(1),LabelManager.getName(userData, "lblFilEqu")));
			numberOptions.add(new AjaxOption(Integer.toString(2),LabelManager.getName(userData, "lblFilLes")));
			numberOptions.add(new AjaxOption(Integer.toString(3),LabelManager.getName(userData, "lblFilMor")));
			numberOptions.add(new AjaxOption(Integer.toString(4),LabelManager.getName(userData, "lblFilDis")));
			numberOptions.add(new AjaxOption(Integer.toString(5),LabelManager.getName(userData, "lblFilLesE")));
			numberOptions.add(new AjaxOption(Integer.toString(6),LabelManager.getName(userData, "lblFilMorE")));
			
			Collection<AjaxOption> stringOptions = new ArrayList<AjaxOption>(8);
			stringOptions.add(new AjaxOption(Integer.toString(1),LabelManager.getName(userData, "lblFilEqu")));
			stringOptions.add(new AjaxOption(Integer.toString(2),LabelManager.getName(userData, "lblFilLikRig")));
			stringOptions.add(new AjaxOption(Integer.toString(3),LabelManager.getName(userData, "lblFilLikLef")));
			stringOptions.add(new AjaxOption(Integer.toString(4),LabelManager.getName(userData, "lblFilLik")));
			stringOptions.add(new AjaxOption(Integer.toString(5),LabelManager.getName(userData, "lblFilNotEqu")));
			stringOptions.add(new AjaxOption(Integer.toString(6),LabelManager.getName(userData, "lblFilNotLikRig")));
			stringOptions.add(new AjaxOption(Integer.toString(7),LabelManager.getName(userData, "lblFilNotLikLef")));
			stringOptions.add(new AjaxOption(Integer.toString(8),LabelManager.getName(userData, "lblFilNotLik")));
			
			for (ColumnToFilter crt : colsTofilter) {
				
				// Columns with flag 13, hidden filters and date filters get no filter-type
				// selector.
				if (crt.getFilter().getQryColumnVo().getFlagValue(13) 
						|| crt.getFilter().isHidden()
						|| crt.isDate()) {
					
					//Ignore columns that are marked to not generate filter type
					continue;
				}
				
				ArrayList possibleValues  = (crt.isNumber() ? (ArrayList)numberOptions : (ArrayList)stringOptions);
				String defaultValue = StringUtil.toString(crt.getFilter().getFilterType());
				// Columns with flag 10 or flag 3 get a disabled selector fixed at type 1, always
				// built from the text options.
				if (crt.getFilter().getQryColumnVo().getFlagValue(10) 
						|| crt.getFilter().getQryColumnVo().getFlagValue(3)) {

					//The filter type can't be changed for these columns
					defaultValue = String.valueOf(1);
					
					AjaxElement crtEl = AjaxElementFactory.select(crt.getId(), crt.getHead(), defaultValue, stringOptions);
					crtEl.addProperty("disabled", "true");
					
					form.addElement(crtEl);
				} else {
				
					// A filter type of 0 means none has been chosen yet, so the default is 1 for
					// numbers and QUERY_FILTER_DEFAULT_STRING for text.
					if (0 == crt.getFilter().getFilterType()) {
					
						defaultValue = String.valueOf(crt.isNumber() ? 1 : Parameters.QUERY_FILTER_DEFAULT_STRING);
					} 
					form.addElement(AjaxElementFactory.select(crt.getId(), crt.getHead(), defaultValue, possibleValues));
				}
			}
			
			form.addButton(new AjaxButton(LabelManager.getName(userData, "btnCon")));
			
			// With no filters, the response stays the plain close-all XML.
			xml = new AjaxXml(new AjaxLoad(form));
		}
		
		generateXmlMessages(sessionData, xml);
		sessionData.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	public void setFilterOptions(HttpServletRequestResponse sessionData) {
		
		if (this instanceof TaskListContainerBean) {
			
			validateQuery(sessionData);
		} else {
		
			validateQuery();
		}
		
		AjaxXml retAjaxXml = AjaxXml.getJustCloseAllAjaxXml();
		Collection<ColumnToFilter> colsTofilter = this.columnsToFilter;
		
		if (this instanceof TaskListContainerBean) {
			
			TaskListContainerBean taskListBean = (TaskListContainerBean)this;
			if (taskListBean.isReadyMode(sessionData)) {
				
				colsTofilter = taskListBean.getBeanReady().columnsToFilter;
			} else {

				colsTofilter = taskListBean.getBeanAcquired().columnsToFilter;
			}
		}
		
		if (CollectionUtil.notEmpty(colsTofilter)) {
			
			for (ColumnToFilter crt : colsTofilter) {
				
				// Each posted select, named by the filter id, sets that filter's type; hidden and
				// date filters are left as they are.
				if (crt.getFilter().isHidden() 
						|| crt.isDate()) {
					
					//Ignore hidden and date columns
					continue;
				}
				
				Integer value = getParameterAsInteger(sessionData, crt.getId());
				
				crt.getFilter().setFilterType(value);
			}
		}
		
		sessionData.getRequest().setAttribute("ajaxXml", retAjaxXml.generate());
	}
	
	public void executeOnChange(HttpServletRequestResponse sessionData) {
		
		EventVo evt = new EventVo();
		evt.setEvtId(EventVo.EVENT_QRY_FILTER_CHANGE);
		
		String filterId = getParameterAsString(sessionData, "eventFilter");
		// The changed filter is found by the id in the eventFilter parameter and becomes the event
		// source.
		QryColumnFilterVo filterVo = QueryUtil.getFilterById(getQueryVo(), filterId);
		evt.setEvtSource(filterVo);

		try {
			
			// Set before firing, so the next gotoPage call skips one execution; it stays set even
			// when the event fails.
			avoidExecuteFirstRefresh = true;
			fireEvent(evt, getUserData(sessionData));
		} catch (DogmaException e) {
			
			addMessage(e);
		}
	}

	/**
	 * 
	 * Adds a selected value
	 * 
	 * @param selectedData
	 */
	public final void addSelected(Object selectedData) {
		
		// Created on first use; duplicates are kept.
		if (selectedValues == null) {
			
			selectedValues = new ArrayList<Object>(1);
		}
		
		// Integer arrays and collections are added element by element; any other value, including
		// null, is added as a single element.
		if (selectedData instanceof Integer[]) {
			
			for (Integer crt : (Integer[])selectedData) {
				
				selectedValues.add(crt);
			}
		} else if (selectedData instanceof Collection) {
			
			for (Object crt : (Collection)selectedData) {
				
				selectedValues.add(crt);
			}
		} else {
		
			selectedValues.add(selectedData);
		}
	}

	/**
	 * 
	 * Clears the selected values
	 */
	public final void resetSelected() {
		
		CollectionUtil.clear(selectedValues);
	}

	/**
	 * 
	 * Returns whether the value is selected
	 * 
	 * @param value
	 */
	public final boolean isSelected(Object value) {
		
		return CollectionUtil.contains(selectedValues, value);
	}

	public void export(HttpServletRequestResponse sessionData) {

		validateQuery();

		AjaxXml.getJustCloseAllAjaxXml();

		UserData userData = getUserData(sessionData);
		
		String title = LabelManager.getName(userData, "titExport");
		
		// The form posts the chosen format and amount to doExport on the last called action.
		AjaxForm form = new AjaxForm(title, 
				TagUtils.getContext(sessionData) + "/" 
					+ BasicAction.getLastUrlCalled(sessionData) + ".run?tabId=" + getTabId(sessionData) + "&action=doExport&isAjax=true", true, false);

		Collection<AjaxOption> exportFormats = new ArrayList<AjaxOption>(5);
		exportFormats.add(new AjaxOption(EXPORT_FORMAT_PDF, LabelManager.getName(userData, "lblPdf")));
		exportFormats.add(new AjaxOption(EXPORT_FORMAT_EXCEL, LabelManager.getName(userData, "lblExcel")));
		exportFormats.add(new AjaxOption(EXPORT_FORMAT_EXCELX, LabelManager.getName(userData, "lblExcelX")));
		exportFormats.add(new AjaxOption(EXPORT_FORMAT_CVS, LabelManager.getName(userData, "lblCvs")));
		exportFormats.add(new AjaxOption(EXPORT_FORMAT_TXT, LabelManager.getName(userData, "lblTxt")));
		exportFormats.add(new AjaxOption(EXPORT_FORMAT_HTML, LabelManager.getName(userData, "lblHtml")));

		// The format defaults to text and the amount to the current page.
		form.addElement(AjaxElementFactory.radio(PARAM_FORMAT, EXPORT_FORMAT_TXT, exportFormats));
		
		form.addElement(AjaxElementFactory.empty());
		
		Collection<AjaxOption> exportAmounts = new ArrayList<AjaxOption>(2);
		exportAmounts.add(new AjaxOption(EXPORT_AMOUNT_ALL, LabelManager.getName(userData, "lblExpAll")));
		exportAmounts.add(new AjaxOption(EXPORT_AMOUNT_CURRENT, LabelManager.getName(userData, "lblExpAct")));		
		form.addElement(AjaxElementFactory.radio(PARAM_AMOUNT, EXPORT_AMOUNT_CURRENT, exportAmounts));

		// A hidden iframe named queryDownload is part of the form, alongside the button that calls
		// startDownload.
		form.addElement(AjaxElementFactory.columnText("<iframe name='queryDownload' id='queryDownload' style='display: none'></iframe>", true));
		
		form.addButton(new AjaxButton("button", LabelManager.getName(userData, "btnExport"), "startDownload(this)"));

		// Subclasses can add more elements before the XML is generated.
		addAditionalElementsToExportForm(sessionData, form);
		
		AjaxXml xml = new AjaxXml(new AjaxLoad(form));

		generateXmlMessages(sessionData, xml);

		sessionData.getRequest().setAttribute("ajaxXml", xml.generate());
	}

	/**
	 * 
	 * @param sessionData
	 * @param form
	 */
	public void addAditionalElementsToExportForm(HttpServletRequestResponse sessionData, AjaxForm form) {

		//Do nothing, intended to be overwrite by subclasses
	}
	
	public void doExport(HttpServletRequestResponse sessionData) {

		// The superclass setters are called directly, because the query check the overrides would
		// add has already run.
		validateQuery();
		//Sets the values
		super.setExportFormat(getParameterAsString(sessionData, PARAM_FORMAT));
		super.setExportAmount(getParameterAsString(sessionData, PARAM_AMOUNT));
	}

	public void downloadDocument(HttpServletRequestResponse sessionData) {
		
		UserData userData = this.getUserData(sessionData);
		
		DocumentVo docVo = null;
		
		// The id is decrypted with the user's token id, the same token used to build the links in
		// getValueForCell; a value that doesn't decrypt to an integer throws
		// NumberFormatException.
		Integer docId = Integer.valueOf(AES.decrypt(getParameterAsString(sessionData, "docId", false), userData.getTokenId()));
		
		//Loads the content
		try {
			
			docVo = DocumentService.getInstance().loadDocument(userData.getEnvironmentId(), docId, userData);
			
		} catch (DogmaException e) {

			e.printStackTrace();
			// On a service error docVo stays null, so null is stored as the document to download.
			processException(sessionData, e);
		}
		
		//Set the doc to download in the session 
		sessionData.getSession().setAttribute("docToDownload", docVo);
	}

	public boolean getHasColumns() {

		validateQuery();

		return CollectionUtil.notEmpty(columnsToShow);
	}

	/**
	 * 
	 * Return if any column has a filter shown in its header
	 * 
	 * @return
	 */
	public boolean getHasColumnWithFilter() {

		validateQuery();

		if (CollectionUtil.isEmpty(columnsToShow)) {
			
			return false;
		}
		
		for (ColumnToShow crt : columnsToShow) {
			
			// A header filter is one that is not shown as additional; date filters were removed
			// from the columns earlier, so they never count.
			if (crt.getFilter() != null && !crt.getFilter().getShowAsAdditionalFilter()) {
				
				return true;
			}
		}
		
		return false;
	}

	/**
	 * 
	 * Return if can show the additional filters
	 * 
	 * @return
	 */
	public boolean getHasAdditionalFilters() {

		validateQuery();

		if (CollectionUtil.isEmpty(columnsToFilter)) {
			
			return false;
		}
		
		for (ColumnToFilter crt : columnsToFilter) {
			
			//check for hidden status
			if(crt.getFilter().isHidden()) {
				
				// Any hidden filter makes the answer true.
				return true;
			}
			
			//check for additional information
			if (crt.isNotAditionalFilter() && !isColumnHidden(crt.getFilter().getQryColumnVo())) {
				
				// A header filter on a visible column is skipped; any other filter makes the
				// answer true.
				continue;
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * 
	 * Return if can show the filters
	 * 
	 * @return
	 */
	public boolean getHasFilters() {

		validateQuery();

		return CollectionUtil.notEmpty(columnsToFilter);
	}

	public String getQryTitle() {

		return queryVo.getQryTitle();
	}
	
	/**
	 * 
	 * Returns if has filters with types
	 * 
	 * @return
	 */
	public boolean getHasFiltersWithType() {

		validateQuery();
		
		if (CollectionUtil.isEmpty(columnsToFilter)) {
			
			return false;
		}
		
		for (ColumnToFilter crt : columnsToFilter) {
			
			if (crt.getFilter().getQryColumnVo().getFlagValue(13) || crt.isDate()) {
				
				continue;
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * 
	 * Return if the query is paged
	 * 
	 * @return
	 */
	public boolean getIsPaged() {

		validateQuery();

		return rowsPerPage != null;
	}
	
	/**
	 * 
	 * Return the columns to show
	 * @return
	 */
	public Collection<ColumnToShow> getColumnsToShow() {
		
		validateQuery();
		Collection<ColumnToShow> cols = new ArrayList<ColumnToShow>();	
			
		if (CollectionUtil.notEmpty(columnsToShow)) {
			
			for (ColumnToShow tmpCol : columnsToShow) {
				
				if(tmpCol.isShowColumn()){
					
					cols.add(tmpCol);
				}
			}
		}
		
		return cols;
	}

	/**
	 * 
	 * Return the additional filters
	 * @return
	 */
	public Collection<ColumnToFilter> getAdditionalFilters() {

		validateQuery();
		
		Collection<ColumnToFilter> clsFilters = new ArrayList<ColumnToFilter>();	
		
		if (CollectionUtil.notEmpty(columnsToFilter)) {
			
			QueryVo qry = getQueryVo();
			
			// A query type of "5" selects the isCrisis case below.
			boolean isCrisis = qry != null && "5".equals(qry.getQryType());
			
			for (ColumnToFilter tmpFil : columnsToFilter) {
				
				//Ignore filters that are hidden
				if (tmpFil.getFilter().isHidden()) {
					
					// Hidden filters never appear in the additional area.
					continue;
				}
				
				//Ignore aditional filters
				if (!tmpFil.isNotAditionalFilter() || isColumnHidden(tmpFil.getFilter().getQryColumnVo())) {
									
					// An additional filter, or a header filter whose column is hidden, belongs in
					// the additional area.
					if (tmpFil.getFilter() != null &&
							tmpFil.getFilter().getQryColumnVo() != null && 
									"REG_DATE".equals(tmpFil.getFilter().getQryColumnVo().getQryColHeadName())) {
						
						//checks if must be set the btn icon to open single process view
						tmpFil.getFilter().getQryColumnVo().setQryColHeadName(LabelManager.getName("lblFecUltMod"));
						// The heading is replaced on the shared column definition, so after the
						// first call it no longer equals REG_DATE and the relabel is not repeated.
						tmpFil.getFilter().getQryColumnVo().setQryColTooltip(LabelManager.getToolTip("lblFecUltMod"));
						if (isCrisis) {
							tmpFil.getFilter().setCheckForBtnView(true);
						}
					}
					
					clsFilters.add(tmpFil);
				}
			}
		}
		
		return clsFilters;
	}

	/**
	 * 
	 * checks if the column is hidden among the columns to show
	 * 
	 * 
	 */
	private boolean isColumnHidden(QryColumnVo columToFilterVo) {
		
		// Matches by query column name: the first shown column with that name decides, and no
		// match counts as visible.
		if (columToFilterVo == null || columnsToShow == null) return false;
		
		for (ColumnToShow tmpColToShow : columnsToShow) {
			
			if ( (columToFilterVo.getQryColName() != null && tmpColToShow.getQryColumnVo() != null) && 
					columToFilterVo.getQryColName().equals(tmpColToShow.getQryColumnVo().getQryColName()) ) {
				
				return !tmpColToShow.isShowColumn();
			}
		}
		
		return false;
	}
	
	public Collection<String> getMessagesToShow() {

		// Pending messages are returned once and then cleared; when none are pending, the current
		// message texts are collected fresh.
		Collection<String> result = messagesToShow;
		
		if (messagesToShow == null) {

			result = new ArrayList<String>();
		
			for (ErrMessageVo msg : getMessages()) {
	
				result.add(msg.getMsg());
			}
		}
		
		messagesToShow = null;
	
		return result;
	}
	
	public Collection<String> getErrorMessagesToShow() {

		Collection<ErrMessageVo> msgs = super.getMessages(true);
		Collection<String> result = new ArrayList<String>(CollectionUtil.size(msgs));
		
		if (CollectionUtil.notEmpty(msgs)) {
			
			UserData userData = getUserData();
			
			for (ErrMessageVo vo : msgs) {
				
				String str = vo.getMsg();
				
				// Label messages are resolved through the user's labels with their parameters
				// filled in; other messages are used as stored.
				if (vo.isLabel()) {
					
					str = StringUtil.parseMessage(LabelManager.getName(userData, vo.getMsg()), vo.getParams());
				}
				
				result.add(str);
			}
		}
		
		return result;
	}

	/**
	 * 
	 * Adds the generated messages to the messages to show
	 */
	public void convertExceptionsToMessages(HttpServletRequestResponse sessionData) {

		validateQuery();
		
		Collection<String> msgs = generateXmlMessages(sessionData, null);
		
		if (messagesToShow == null) {

			// Appends to the pending messages, creating the list if needed, so several calls
			// accumulate until getMessagesToShow reads them.
			messagesToShow = new ArrayList<String>(CollectionUtil.size(msgs));
		}
		
		CollectionUtil.addAll(messagesToShow, msgs);
	}

	/**
	 * 
	 * Indicates if the query has atleast a show more info column
	 */
	public boolean getHasShowMoreInfo(){
		
		// Reads the query's show definitions directly, so it works before any columns are built.
		for (QryColumnVo showCol : queryVo.getShowColumns()) {
			if (showCol.getFlagValue(QryColumnVo.FLAG_SHOW_AS_MORE_INFO))
				return true;
		}
		
		return false;
	}

	protected boolean checkPrivileges(HttpServletRequestResponse sessionData) {
		UserData userData = getUserData(sessionData);

		// The query id comes from the query parameter and falls back to the loaded query's id.
		Integer qryId = getParameterAsInteger(sessionData, PARAM_QUERY);
		if (qryId == null && queryVo != null) {

			qryId = queryVo.getQryId();
		}

		for (FunctionalityVo crt : userData.getAllFunctionalities().values()) {

			// A functionality grants access when its URL contains query after the first character
			// and, with "&" appended, has query= followed by the id and then a non-digit. For id
			// 12, a URL ending in query=12 matches, one ending in query=123 does not, and id 1
			// doesn't match query=12.
			if (crt.getFncUrl() != null && crt.getFncUrl().indexOf("query") > 0
					&& (crt.getFncUrl() + "&").matches("(?s).+query=" + qryId + "\\D.*")) {

				return true;
			}
		}

		return false;
	}

	protected boolean checkPrivileges(HttpServletRequestResponse sessionData, Integer qryId) {

		UserData userData = getUserData(sessionData);

		// Same check as the one-argument form, but the caller supplies the id instead of the
		// request.
		if (qryId == null && queryVo != null) {

			qryId = queryVo.getQryId();
		}

		for (FunctionalityVo crt : userData.getAllFunctionalities().values()) {

			if (crt.getFncUrl() != null && crt.getFncUrl().indexOf("query") > 0
					&& (crt.getFncUrl() + "&").matches("(?s).+query=" + qryId + "\\D.*")) {

				return true;
			}
		}

		return false;
	}
	
	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}
	
	public boolean isFromModal() {
		return fromModal;
	}
	
}
