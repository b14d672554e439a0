/*
 * UserBean keeps the state of one user-query screen across requests and turns clicks on its rows
 * into actions. loadQuery fetches the query through CoreFacade and applies cookie, URL or external
 * filters, and gotoPage slices the loaded rows into pages in memory. The chosen row, read from the
 * full or paged collection by index, drives doAction: it opens a linked query with filters taken
 * from the row and pushes the old one on queryHistory for returnAction, builds a URL for an
 * entity, process or task screen, or acquires or completes a task. checkReportDownload stores the
 * report request that processDownloadReportModal and buildReportDownloadXml read later, so it must
 * run first. Each reply is an AjaxXml that is either returned or stored in the request attribute
 * "ajaxXml".
 */
package biz.lanrevik.apia.web.bean.query;

import biz.lanrevik.apia.vo.other.PageGroup;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.execution.EntInstanceBean;
import biz.lanrevik.apia.web.bean.execution.ProInstanceBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.business.execution.ProcessInstanceService;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.IProperty;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryChtPropertyVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryNavReportVo;
import com.talvalor.vo.QryNavigationVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.RepParameterVo;
import com.talvalor.vo.ReportVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.TrioDataVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

/************************************************************************************
 * UserBean: Bean for executing user queries and the actions on their rows.
 ************************************************************************************/
public class UserBean extends QueryExecutionBean {
  private static final long       serialVersionUID  = -3942325067697932821L;

  /**
   * Request parameters read by the one-argument loadQuery: a true FROM_QRY_URL_PARAM skips cookie
   * filters, FROM_QRY_CHAT_PARAM or "fromCommand" turns on URL filters, and FROM_EXTERNAL_PARAM
   * turns on external filters.
   */
  private static final String     FROM_QRY_URL_PARAM = "fromQryUrl";
  private static final String     FROM_QRY_CHAT_PARAM = "fromQryChat";
  private static final String     FROM_EXTERNAL_PARAM = "fromExternal";
  /**
   * Name of the radio group in the actions modal and of the parameter that doAction splits on "_"
   * into action number, navigation id and target query id.
   */
  private static final String     NAV_TO_PARAM      = "navTo";
  /**
   * Read by setAmount; when it is missing, Parameters.ROWS_PER_PAGE is used.
   */
  private static final String     AMOUNT_PARAM      = "amount";
  
  /**
   * Client-side function named in the doAction reply; it gets the doRefresh and openTab flags and,
   * for a new tab, url, fncId and title.
   */
  private static final String FNC_EXECUTE_ACTION = "fncExecuteAction";
  /**
   * Client-side function that buildReportDownloadXml's reply calls after the report has been
   * processed.
   */
  private static final String DOWNLOAD_REPORT_FUNCTION = "downloadReport";

  /**
   * Size of the last page group, used as the "all rows" choice, and the value returned by
   * getMaxDataConstant.
   */
  private static final Integer    MAX_DATA_ROWS     = Integer.MAX_VALUE - 1;

  /**
   * Stack of queries left by openNavigation, newest last; created on the first navigation, popped
   * by returnAction, and any entry makes getMustShowGoBack true.
   */
  private LinkedList<QueryVo>     queryHistory;
  /**
   * Rebuilt by every loadQuery that gets past the fetch; setAmount marks the group whose amount
   * matches.
   */
  private Collection<PageGroup>   pageGroups;
  /**
   * Index of the chosen row within the collection doAction reads: the full data when rowsPerPage
   * is null, otherwise the current page.
   */
  private Integer                 selectedId;

  /**
   * Set by showChart and read back through getQryChartVo.
   */
  private QryChartVo              qryChart;
  /**
   * Report prepared by the last buildReportDownloadXml call; null until then unless set through
   * setRepVo.
   */
  private ReportVo                report;
  
  /**
   * Both flags are written only by getHasColumnsForMonDocuments, and getQueryInfoForMonDocument
   * reads them, so the former must run first on this bean.
   */
  private boolean                 hasProcessColumn  = false;
  private boolean                 hasEntityColumn   = false;
  
  /**
   * Parts of the "repDwnInfo" parameter split on "_", shaped like the "9_<repId>_<download>"
   * values from getReportsQuerys: index 1 is the report id and index 2 the download type, which
   * processDownloadReportModal may overwrite.
   */
  private String[]			  reportDownloadInfo;
  /**
   * Row index for the report download, read from the same collection as selectedId.
   */
  private Integer			  selectedRowId;

  /**
   * Default Constructor.
   */
  public UserBean() {
    super();
  }

  /**
   * An explicit amount, set by setRowsAmount or setAmount, wins over the defaults.
   */
  public Integer getRowsAmount() {
    if (rowsAmount != null) return rowsAmount;

    // Without an explicit amount, query flag 12 selects MAX_RESULT_EXE and any other query gets
    // MAX_RESULT_QUERY.
    if (queryVo.getFlagValue(12)) {
      return Parameters.MAX_RESULT_EXE;
    }
    return Parameters.MAX_RESULT_QUERY;
  }

  /**
   * Method setRowsAmount Set amount of displayed rows per page.
   * 
   * @param rowsAmount
   */
  public void setRowsAmount(final Integer rowsAmount) {
    this.rowsAmount = rowsAmount;
  }

  /**
   * Method initPageGroups: Builds the available groups of rows per page.
   */
  private void initPageGroups() {
    // Four groups are added although the initial capacity is three; the list grows. With a base of
    // 20 the groups hold 20, 40, 100 and MAX_DATA_ROWS rows.
    pageGroups = new ArrayList<>(3);
    pageGroups.add(new PageGroup(Parameters.MAX_RESULT_QUERY));
    pageGroups.add(new PageGroup(2 * Parameters.MAX_RESULT_QUERY));
    pageGroups.add(new PageGroup(5 * Parameters.MAX_RESULT_QUERY));
    pageGroups.add(new PageGroup(MAX_DATA_ROWS));
  }

  /**
   * Method toInteger: Converts an Integer, Double or String value to an Integer.
   * 
   * @return the converted value, or null if the value is of another type.
   */
  private Integer toInteger(final Object o) {
    // The checks run one after another, so at most one matches. A Double is truncated toward zero
    // (7.9 gives 7), a String goes through Integer.valueOf, which throws NumberFormatException for
    // text such as "7.5", and null or any other type gives null.
    Integer result = null;
    if (o instanceof Integer) {
      result = (Integer) o;
    }
    if (o instanceof Double) {
      result = ((Double) o).intValue();
    }
    if (o instanceof String) {
      result = Integer.valueOf((String) o);
    }
    return result;
  }

  /**
   * This method was created in response to the query load request.
   * 
   * @param response The response with the basic data.
   * @return boolean
   */
  @Override
  public boolean loadQuery(final HttpServletRequestResponse response) {
    // Native paging is turned off before each load, so later paging works on the rows held in
    // memory.
    useNativePaged = false;

    final UserData userData = getUserData(response);
    
    // Without privileges, nothing is loaded and the current queryVo is left as it is.
    if (!checkPrivileges(response)) return false;

    // Cookie filters load unless the request comes from a query URL, URL filters load for chat or
    // command requests, and external filters load only when flagged.
    return loadQuery(response, userData.getEnvironmentId(), getParameterAsInteger(response, "query"),
        !BooleanUtils.isTrue(getParameterAsBoolean(response, FROM_QRY_URL_PARAM)),
    	(BooleanUtils.isTrue(getParameterAsBoolean(response, FROM_QRY_CHAT_PARAM)))||(BooleanUtils.isTrue(getParameterAsBoolean(response, "fromCommand"))), 
    	BooleanUtils.isTrue(getParameterAsBoolean(response, FROM_EXTERNAL_PARAM)));
  }

  /**
   * This method was created in response to the change of page. Executes the query really and loads all the displayed
   * records.
   * 
   * @param page The page to go to.
   * @param response The response with the basic data.
   * @param reload boolean
   * @return boolean
   */
  @Override
  public boolean gotoPage(Integer page, final HttpServletRequestResponse response, boolean reload) {
    boolean ok;

    // With no page size yet, the data has never been fetched, so the parent must run the query.
    if (rowsPerPage == null) reload = true;
    /*
     * Si la querie tiene eventos, no se puede paginar.
     */
    if (queryVo.getEvents() != null && queryVo.getEvents().size() > 0) reload = true;

    // Without a reload the parent is skipped and the rows already in queryVo are sliced again; a
    // failed reload returns false before any slicing.
    ok = !reload || super.gotoPage(page, response, reload);
    if (!ok) return ok;

    // Counts every loaded row, not just the page, so the pager can work out the page total.
    totalRecords = CollectionUtil.size(queryVo.getData());

    if (queryVo.getFlagValue(12)) {
      // Page 0 is treated as 1, so startPage is a zero-based offset: page 3 with 10 rows per page
      // gives 3*10-10 = 20.
      if (page == 0) page = 1;
      final Integer startPage = Integer.valueOf(page * rowsPerPage) - rowsPerPage;
      /* si no muestra columnas o ajusta el tamaño nativo, subCollection trae una fila extra */
      if (queryVo.getShowColumns().size() != 0 && !queryVo.getFlagValue(4)) {
        // Takes rowsPerPage rows starting at startPage from the loaded data.
        queryVo.setPagedData(CollectionUtil.subCollection(queryVo.getData(), startPage, rowsPerPage));
      }
      else {
        queryVo.setPagedData(CollectionUtil.subCollection(queryVo.getData(), startPage, rowsPerPage + 1));
      }
    }
    else {
      // Without flag 12 there is no slicing here and the page is the whole data set.
      queryVo.setPagedData(queryVo.getData());
    }

    // Si la qry no muestra columnas o ajusta el tamaño nativo, se descuenta la fila extra.
    if (queryVo.getShowColumns().size() == 0 || queryVo.getFlagValue(4)) {
      totalRecords--;
    }

    return ok;
  }

  /**
   * This method loads the query and it's columns in the user bean. It does not execute the query.
   * 
   * @param envId Id of the environment.
   * @param queryId Id of the query.
   * @param loadCookies
   * @param loadUrl
   * @return Returns true if the query to load is at the current environment.
   */
  public boolean loadQuery(final HttpServletRequestResponse response, final Integer envId, final Integer queryId, final boolean loadCookies,
      final boolean loadUrl, final boolean loadExternal) {
    final UserData userData = getUserData(response);
    try {
      // Cleared first so that if getQueryFor throws, the final check returns false instead of
      // reporting the previous query as loaded.
      queryVo = null;
      // Fetches the query definition with its columns and filters, passing the request's modal
      // event sources; this does not run the query.
      queryVo = CoreFacade.getInstance().getQueryFor(2, getExecutionBean(response), FormBean.generateModalEventSourceHashMap(response.getRequest(), null), envId, queryId, userData);

      if (queryVo == null) {
        addMessage("msgQryNotFound");
        return false;
      }

      // Filter sources are applied in a fixed order: cookies, then URL, then external values.
      if (loadCookies) loadCookieFilters(response, queryVo);
      if (loadUrl) loadURLFilters(response, queryVo);
      if (loadExternal) loadExternalFilters(response, queryVo);

      // Only flag 12 queries get the default page size here; other queries keep their current
      // rowsPerPage.
      if (FlagUtil.getFlagValue(queryVo, 12)) {
        rowsPerPage = Parameters.ROWS_PER_PAGE;
      }

      initPageGroups();
    }
    catch (final DogmaException e) {
      // The result depends on how far the load got: if getQueryFor threw, queryVo is null and
      // false is returned, but if a filter loader threw, the fetched query stays and true is
      // returned.
      processException(response, e);
    }
    return queryVo != null;
  }

  /**
   * Method viewActions: Displays the action selection modal for a row.
   */
  public void viewActions(final HttpServletRequestResponse response) {
    final UserData userData = getUserData(response);

    // Stored so that doAction, which is posted from this modal, knows the row even when its own
    // request has no "id".
    selectedId = getParameterAsInteger(response, "id");
    AjaxXml.getJustCloseAllAjaxXml();
    final String title = LabelManager.getName(userData, "titActions");
    // The form posts back to the action last called, with action=doAction and the current tab id.
    final AjaxForm form = new AjaxForm(title, "/" + BasicAction.getLastUrlCalled(response) + ".run?tabId=" + getTabId(response) + "&action=doAction", true, false);
    final Collection<AjaxOption> options = new ArrayList<>();
    // These option values have two parts, "0_" plus the target query id; the side list from
    // getActionQuerys uses three parts.
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 0) && CollectionUtil.notEmpty(queryVo.getActionsTo())) {
      for (final QryNavigationVo nvo : queryVo.getActionsTo()) {
        options.add(new AjaxOption("0_" + nvo.getQryToId(), nvo.getQryToTitle()));
      }
    }
    // For flags 1 to 8, each option's value is the flag number itself, and doAction uses that
    // number to pick the branch to run.
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 1)) {
      options.add(new AjaxOption(Integer.toString(1), LabelManager.getName(userData, "lblQryActVieFor")));
    }
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 2)) {
      options.add(new AjaxOption(Integer.toString(2), LabelManager.getName(userData, "lblQryActVieEnt")));
    }
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 3)) {
      options.add(new AjaxOption(Integer.toString(3), LabelManager.getName(userData, "lblQryActViePro")));
    }
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 4)) {
      options.add(new AjaxOption(Integer.toString(4), LabelManager.getName(userData, "lblQryActVieTas")));
    }
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 5)) {
      options.add(new AjaxOption(Integer.toString(5), LabelManager.getName(userData, "lblQryActWorEnt")));
    }
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 6)) {
      options.add(new AjaxOption(Integer.toString(6), LabelManager.getName(userData, "lblQryActWorTas")));
    }
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 7)) {
      options.add(new AjaxOption(Integer.toString(7), LabelManager.getName(userData, "lblQryActAcqTas")));
    }
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 8)) {
      options.add(new AjaxOption(Integer.toString(8), LabelManager.getName(userData, "lblQryActComTas")));
    }

    // The first option is preselected; when no flag is set the list is empty, and the radio starts
    // with a null value.
    final AjaxOption opt = CollectionUtil.getAt(options, 0);
    form.addElement(AjaxElementFactory.radio(NAV_TO_PARAM, opt == null ? null : opt.getValue(), options));

    // The button runs "SYS_PANELS.showLoading();" in the client when pressed.
    form.addButton(new AjaxButton("submitAjax", LabelManager.getName(userData, "btnAction"), "SYS_PANELS.showLoading();"));

    final AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(form));

    // Adds any messages queued earlier in the request to the reply.
    generateXmlMessages(response, ajaxXml);

    response.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
  }

  /* PARA ACCIONES */
  private NavigationAction openNavigation(final HttpServletRequestResponse response, final Integer qryActId, final HashMap<String, Object> column,
      final Integer qryToId) {
    // Created on the first navigation, so getMustShowGoBack stays false until a query is left.
    if (queryHistory == null) queryHistory = new LinkedList<>();

    final QueryVo current = getQueryVo();
    // Saves the page being viewed on the query itself, so returnAction can restore it after
    // popping it.
    current.setNavegationCurrentPage(currentPage.intValue());
    queryHistory.add(current);
    // The linked query always opens on its first page.
    currentPage = 1;

    final QryNavigationVo navVo = getQueryVo().getNavigationVo(0, qryActId, qryToId);
    // Loads the target query without cookie, URL or external filters, so its only preset filters
    // are the values copied from the row below.
    loadQuery(response, getQueryVo().getEnvId(), navVo.getQryToId(), false, false, false);
    // Rebuilds columnsToFilter for the new query; the loop below depends on that list.
    determinateColumns(response);

    for (final ColumnToFilter c : columnsToFilter) {
      // Columns marked to skip auto filtering, hidden, special or aggregated ones keep their own
      // defaults.
      if (c.dontUserAutoFilter()) continue;

      if (c.isHidden() || c.isSpecial() || (QryColumnVo.FUNCTION_NONE != c.getFunction())) continue;

      // The row map is keyed by upper-case column name, using the text after the first '@'.
      // "T@CLIENT_ID" looks up "CLIENT_ID", and a name without '@' is used whole, since indexOf
      // returns -1 and substring(0) keeps everything.
      final String columnName = c.getFilter().getQryColumnVo().getQryColName().toUpperCase();
      final Object value = column.get(columnName.substring(columnName.indexOf('@') + 1).toUpperCase());
      if (value != null) {
        String strValue;
        
        // Dates are formatted with the environment's "prmtEnvFmtDate" pattern, and Doubles are
        // truncated to whole numbers, so 42.0 becomes "42" and not "42.0".
        if (value instanceof Date) {
          String dateFormat = EnvParameters.getEnvParameter(getQueryVo().getEnvId(), "prmtEnvFmtDate");
      	  strValue = ApiaTranslator.getDate((Date) value, dateFormat);
      	} else if (value instanceof Double) {
      	  strValue = StringUtil.toString(toInteger(value));
      	} else {
      	  strValue = StringUtil.toString(value);
        }  
        c.getFilter().setDefaultValue(strValue);
        // Sets flag 12 on the filter's column definition once a value has been copied.
        c.getFilter().getQryColumnVo().setFlagValue(12, true);
        // String and number columns set filter type 1; date columns also store the value at index
        // 1 of the filter's defaults.
        if (QryColumnVo.COLUMN_DATA_STRING.equals(c.getFilter().getQryColumnVo().getQryColDataType())) {
          c.getFilter().setFilterType(1);
        }
        else if (QryColumnVo.COLUMN_DATA_NUMBER.equals(c.getFilter().getQryColumnVo().getQryColDataType())) {
          c.getFilter().setFilterType(1);
        }
        else if (QryColumnVo.COLUMN_DATA_DATE.equals(c.getFilter().getQryColumnVo().getQryColDataType())) {
          c.getFilter().setDefaultValue(1, strValue);
        }
      }
    }

    // Called only after every default is set, so the reloaded query starts with the row's values.
    queryLoaded(response);

    // Returns null, so doAction opens no tab and asks the client to refresh when no messages are
    // queued.
    return null;
  }

  private NavigationAction buildEntityInstanceAction(final HttpServletRequestResponse response, final HashMap<String, Object> column) {
    final UserData userData = getUserData(response);
	  Object entInstId = column.get(QueryColumns.COLUMN_BUS_ENT_INST_ID);
	  Object envId = column.get(QueryColumns.COLUMN_ENV_ID);
	  
	  // Numeric columns can come back as Double; both ids are turned into Integer because the call
	  // below casts them.
	  if (entInstId instanceof Double) {entInstId = ((Double) entInstId).intValue();}
	  if (envId instanceof Double) {envId = ((Double) envId).intValue();}

    try {
      // The instance is read from the row's environment, while its entity definition below is read
      // from the user's environment.
      final BusEntInstanceVo entInstVo = CoreFacade.getInstance().getBusEntInstance((Integer) envId, (Integer) entInstId, userData);
      BusEntityVo busEntityVo = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), entInstVo.getBusEntId());
      busEntityVo.setLanguage(userData.getLangId());

      // Replaces translatable entity fields with the user's language before the title is read.
      TranslationManager.setTranslationByNumber(busEntityVo);

      final NavigationAction navigationAction = new NavigationAction();
      navigationAction.url = "apia.execution.EntInstanceListAction.run?action=view&isMonitor=true&busEntId=" + StringUtil.toString(entInstVo.getBusEntId()) + "&id="
          + StringUtil.toString(entInstId);
      navigationAction.fncId = busEntityVo.getFncId();
      navigationAction.title = busEntityVo.getBusEntTitle();
      return navigationAction;
    }
    catch (final DogmaException e) {
      // After the error is reported, null is returned and doAction then opens no tab.
      processException(response, e);
    }
    return null;
  }

  private NavigationAction buildProcessAction(final HttpServletRequestResponse response, final HashMap<String, Object> column) {
    final UserData userData = getUserData(response);
	  final Integer proInstId = toInteger(column.get(QueryColumns.COLUMN_PRO_INST_ID));

    final NavigationAction navigationAction = new NavigationAction();
    // Builds only a URL from the row's process instance id; no service is called.
    navigationAction.url = "apia.monitor.ProcessesAction.run?action=details&id=" + StringUtil.toString(proInstId);
    navigationAction.fncId = 26;
    navigationAction.title = LabelManager.getName(userData, "mnuMonPro");
    return navigationAction;
  }

  private NavigationAction buildTaskAction(final HttpServletRequestResponse response, final HashMap<String, Object> column) {
    final UserData userData = getUserData(response);
    final Integer proElemInstId = toInteger(column.get(QueryColumns.COLUMN_PRO_ELE_INST_ID));
    final Integer proInstId     = toInteger(column.get(QueryColumns.COLUMN_PRO_INST_ID));
    final Integer proId         = toInteger(column.get(QueryColumns.COLUMN_PRO_ID));
    final Integer proVersionId  = toInteger(column.get(QueryColumns.COLUMN_PRO_VER_ID));
    String dateEnd = null;
    // The end date is passed only when the column holds a Date, and it is sent as epoch
    // milliseconds.
    if (column.get(QueryColumns.COLUMN_PRO_ELE_INST_DATE_END) != null && column.get(QueryColumns.COLUMN_PRO_ELE_INST_DATE_END) instanceof Date) {
    	dateEnd = String.valueOf(((Date) column.get(QueryColumns.COLUMN_PRO_ELE_INST_DATE_END)).getTime());
    }

    final NavigationAction navigationAction = new NavigationAction();
    // The id is five values joined by "_", such as 10_20_3_1_<millis>; StringUtil.join turns a
    // missing end date into whatever it writes for null.
    navigationAction.url = "apia.monitor.TasksAction.run?action=details&fromQuery=true&id=" + 
                           StringUtil.join("_", new Object[] { proElemInstId, proInstId, proId, proVersionId, dateEnd});
    navigationAction.fncId = 40;
    navigationAction.title = LabelManager.getName(userData, "mnuMonTsk");
    return navigationAction;
  }

  private NavigationAction buildEntityUpdateAction(final HttpServletRequestResponse response, final HashMap<String, Object> column) {
    final UserData userData = getUserData(response);
	  // The raw id is kept separately because the URL below formats it according to its runtime
	  // type.
	  Object id = column.get(QueryColumns.COLUMN_BUS_ENT_INST_ID);
	  
    Integer busEntId     = toInteger(column.get(QueryColumns.COLUMN_BUS_ENT_ID));
    Integer busEntInstId = toInteger(column.get(QueryColumns.COLUMN_BUS_ENT_INST_ID));

    try {
      // When the row has no entity id column, the entity is found through the instance.
      if (busEntId == null && busEntInstId != null) {
        BusEntInstanceVo entVo = CoreFacade.getInstance().getBusEntInstance(userData.getEnvironmentId(), busEntInstId, userData);
        busEntId = entVo.getBusEntId();
      }  
      final BusEntityVo busEntityVo = CoreFacade.getInstance().getBusEntity(userData.getEnvironmentId(), busEntId);
      busEntityVo.setLanguage(userData.getLangId());

      TranslationManager.setTranslationByNumber(busEntityVo);

      // Flag 10 on the entity makes it refuse edits: a DogmaException with the entity title as a
      // parameter is thrown, reported below, and null is returned.
      if (busEntityVo.getFlagValue(10)) {
        final Collection<String> params = new ArrayList<>();
        params.add(busEntityVo.getBusEntTitle());
        throw new DogmaException("msgEntDntEditInst", params);
      }

      final NavigationAction navigationAction = new NavigationAction();
      // A Double id is printed as an integer, so the URL gets "5" and not "5.0".
      if (id instanceof Double) {
        navigationAction.url = "apia.execution.EntInstanceListAction.run?action=update&closeOnReturn=true&busEntId=" + StringUtil.toString(busEntId) + "&id=" + StringUtil.toString(((Double) id).intValue());
      } else {
    	navigationAction.url = "apia.execution.EntInstanceListAction.run?action=update&closeOnReturn=true&busEntId=" + StringUtil.toString(busEntId) + "&id=" + StringUtil.toString(id);
      }  
      navigationAction.fncId = busEntityVo.getFncId();
      navigationAction.title = busEntityVo.getBusEntTitle();
      return navigationAction;
    }
    catch (final DogmaException e) {
      processException(response, e);
    }
    return null;
  }

  private NavigationAction buildTaskOpenAction(final HttpServletRequestResponse response, final HashMap<String, Object> column) {
    final UserData userData = getUserData(response);
	  final Integer proInstId    = toInteger(column.get(QueryColumns.COLUMN_PRO_INST_ID));
	  final Integer proElemInstId = toInteger(column.get(QueryColumns.COLUMN_PRO_ELE_INST_ID));

    try {
      // Fails with msgProNotFound when the process instance no longer exists.
      if (ProcessInstanceService.getInstance().getProInstance(userData.getEnvironmentId(), proInstId) == null) {
        throw new DogmaException("msgProNotFound");
      }
      // The task is acquired only when it is not already acquired, so repeated clicks do not
      // acquire it twice.
      if (!TasksListService.getInstance().isTaskAcquired(userData.getEnvironmentId(), proInstId, proElemInstId, userData)) {
        TasksListService.getInstance().acquireTask(userData.getEnvironmentId(), proInstId, proElemInstId, userData);
      }

      // The task instance is read only for the tab title; this action leaves fncId null.
      final ExtProEleInstanceVo tskInstVo = ProcessExecutionService.getInstance().findTaskInstance(userData.getEnvironmentId(), proInstId, proElemInstId, userData);

      final NavigationAction navigationAction = new NavigationAction();
      navigationAction.url = "apia.execution.TaskAction.run?action=getTask&forceAcquire=true&proInstId=" + proInstId + "&proEleInstId=" + proElemInstId;
      navigationAction.title = tskInstVo.getTskTitle();
      return navigationAction;
    }
    catch (final DogmaException e) {
      processException(response, e);
    }
    return null;
  }

  /**
   * Only acquires the task and always returns null, so the client refreshes the list when no
   * messages are queued.
   */
  private NavigationAction acquireTaskAction(final HttpServletRequestResponse response, final HashMap<String, Object> column) {
    final UserData userData = getUserData(response);
	  final Integer proInstId    = toInteger(column.get(QueryColumns.COLUMN_PRO_INST_ID));
	  final Integer proElemInstId = toInteger(column.get(QueryColumns.COLUMN_PRO_ELE_INST_ID));

    try {
      if (!TasksListService.getInstance().isTaskAcquired(userData.getEnvironmentId(), proInstId, proElemInstId, userData)) {
        TasksListService.getInstance().acquireTask(userData.getEnvironmentId(), proInstId, proElemInstId, userData);
      }
    }
    catch (final DogmaException e) {
      processException(response, e);
    }
    return null;
  }

  private NavigationAction processTaskAction(final HttpServletRequestResponse response, final HashMap<String, Object> column) {
    final UserData userData = getUserData(response);
	  final Integer envId        = userData.getEnvironmentId();
	  final Integer proInstId    = toInteger(column.get(QueryColumns.COLUMN_PRO_INST_ID));
	  final Integer proElemInstId = toInteger(column.get(QueryColumns.COLUMN_PRO_ELE_INST_ID));

    // Loads the process instance and then its business entity instance, giving the process and
    // entity objects that execution needs.
    final ProInstanceBean proInstBean = new ProInstanceBean(this);
    proInstBean.initBean(response, null, null, proInstId, null);
    final Integer entInstaceId = proInstBean.getProcInstance().getBusEntInstId();

    final EntInstanceBean entInstBean = new EntInstanceBean(this);
    entInstBean.initAlter(response, entInstaceId);
    
    try {
      if (!TasksListService.getInstance().isTaskAcquired(userData.getEnvironmentId(), proInstId, proElemInstId, userData)) {
        TasksListService.getInstance().acquireTask(userData.getEnvironmentId(), proInstId, proElemInstId, userData);
      }

      // The task is read, then prepared with the entity and process, then executed; executing it
      // depends on both earlier results.
      final ExtProEleInstanceVo tskInstInit = ProcessExecutionService.getInstance().findTaskInstance(envId, proInstBean.getProInstId(), proElemInstId, userData);

      final ExtProEleInstanceVo taskInstance = ProcessExecutionService.getInstance().prepareTaskInstance(
                                                                                                                  envId, 
                                                                                                                  tskInstInit, 
                                                                                                                  userData, 
                                                                                                                  entInstBean.getCompEntity(), 
                                                                                                                  proInstBean.getCompProcess());

      ProcessExecutionService.getInstance().executeWithBiQueueAndTask(envId, proInstBean.getCompProcess(), entInstBean.getCompEntity(), tskInstInit, taskInstance, userData);

    }
    catch (final DogmaException e) {
      processException(response, e);
    }
    return null;
  }
  
  /**
   * This method is called when using Ajax to verify if the user has access rights to download the report.
   * @param response The response with the basic data.
   * @return AjaxXml
   */
  
  public AjaxXml checkReportDownload(final HttpServletRequestResponse response) {
	// Expects at least three "_" parts, such as "9_15_<download>"; fewer parts make the index 2
	// read below throw ArrayIndexOutOfBoundsException.
	reportDownloadInfo = StringUtil.split(getParameterAsString(response, "repDwnInfo", false), "_");
	selectedRowId = getParameterAsInteger(response, "rowId");
	
	String downloadType = reportDownloadInfo[2];
	 
	final UserData userData = getUserData(response);
	if (hasReportAccess(userData)) {
	  // Any type but CHOSE_DOWNLOAD_OPTIONS generates the report now; that one first opens a modal
	  // to pick Excel, HTML or PDF.
	  if(!downloadType.equals(QryNavReportVo.CHOSE_DOWNLOAD_OPTIONS)){
		return buildReportDownloadXml(userData); 
	  }
	  return buildDownloadOptions(response);
	}
	else{
	  // Without access, the reply holds only an access-denied message.
	  final AjaxXml ajaxXml = new AjaxXml();
	  final Xml messagesXml = new Xml("message");
	  messagesXml.addProperty("text", (Object) LabelManager.getName(userData, "lblAccessDenied"));
	  ajaxXml.addChild("sysMessages", messagesXml);
	  return ajaxXml;
	}  
  }
  
  /**
   * Searches if there are any functionalities with the download URL in the user's list of functionalities.
   * @param userData The user's data.
   * @return boolean
   */
    
  private boolean hasReportAccess (UserData userData) {
	// The report id must be numeric, or Integer.valueOf throws.
	Integer reportId = Integer.valueOf(reportDownloadInfo[1]);
    FunctionalityVo funcVo;
    for (Iterator<FunctionalityVo> it = userData.getAllFunctionalities().values().iterator(); it.hasNext();) {
      funcVo = it.next();
      // Appending "&" puts a non-digit after an id that ends the URL: for report 15, "...repId=15"
      // becomes "...repId=15&" and matches, while "...repId=150&" does not.
      if (funcVo.getFncUrl() != null){
    	// Access requires a functionality URL that contains both "GenerateReportAction" and
    	// "repId=<id>" (not followed by another digit) after its first character.
    	if (funcVo.getFncUrl().indexOf("GenerateReportAction")>0 && (funcVo.getFncUrl() + "&").matches("(?s).+repId=" + reportId + "\\D.*")){
    	  return true;
    	}      	
      }
    }		
    return false;
  }
	
  /**
   * Method buildDownloadOptions: Builds the modal with the options for the report download rec.
   * @param response The response with the basic data.
   * @return AjaxXml
   */
	
  private AjaxXml buildDownloadOptions(final HttpServletRequestResponse response){
	final UserData userData = getUserData(response);
	  
	final String title = LabelManager.getName(userData, "lblDwnAs");
	// The chosen option posts to processDownloadReportModal in the same tab.
	final AjaxForm ajaxForm =  new AjaxForm(title, "/apia.query.UserAction.run?action=processDownloadReportModal&tabId=" + getTabId(response));
	final Collection<AjaxOption> options = new ArrayList<>();
	options.add(new AjaxOption(QryNavReportVo.DOWNLOAD_AS_EXCEL, LabelManager.getName(userData, "lblExcel")));
	options.add(new AjaxOption(QryNavReportVo.DOWNLOAD_AS_HTML,  LabelManager.getName(userData, "lblHtml")));
	options.add(new AjaxOption(QryNavReportVo.DOWNLOAD_AS_PDF,   LabelManager.getName(userData, "lblPdf")));
		
	ajaxForm.addElement(AjaxElementFactory.radio("optionId", "radioValue", options));
	ajaxForm.addButton(new AjaxButton(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnSend"), ""));
	  
	return new AjaxXml(new AjaxLoad(ajaxForm));
  }
  
  /**
   * Method processDownloadReportModal: Processes the modal with the options for the report download rec.
   * @param response The response with the basic data.
   * @return AjaxXml
   */
  
  public AjaxXml processDownloadReportModal(final HttpServletRequestResponse response){
	// Overwrites only the download type in the array saved by checkReportDownload, so that call
	// must come first on this bean and its report id and row are reused.
	reportDownloadInfo[2] = getParameterAsString(response, "optionId");
	final UserData userData = getUserData(response);
	return buildReportDownloadXml(userData);
  } 
  
  /**
   * Looks for a column to filter in the filter's list by its name in the filter's map.
   * @param name The column to filter's name.
   * @return ColumnToFilter
   */
  
  private ColumnToFilter findColumnToFilter(String name){
	// Matching ignores case and returns the first hit; null when the list is unset or nothing
	// matches.
	if (columnsToFilter !=null){ 
	  for (final ColumnToFilter ctf : columnsToFilter) {
		if (ctf.getName().equalsIgnoreCase(name)) {return ctf;}
	  }
	}
	return null;
  }
  
  /**
   * Method buildReportDownloadXml: Creates the XML used in Ajax to call the download of the report as a JS function.
   * @param userData The user's data.
   * @return AjaxXml
   */
  
  private AjaxXml buildReportDownloadXml(UserData userData){
	Integer repId = Integer.valueOf(reportDownloadInfo[1]);
	String downloadType = reportDownloadInfo[2];
	AjaxXml ajaxXml = null;
	// Uses the same rule as doAction to choose between all rows and the current page, and
	// selectedRowId indexes into the chosen collection.
	Collection<QryRowShowVo> rows = (rowsPerPage == null) ? queryVo.getData() : queryVo.getPagedData();
	QryRowShowVo row =  CollectionUtil.getAt(rows,selectedRowId.intValue());
		
	Object value;
	Iterator<Object> itRowVals = row.getColumnas().iterator();
	Iterator<ColumnToShow> itColsToShow = columnsToShow.iterator();
	ColumnToFilter colFilter;
	HashMap<String,Object> valuesHash = new HashMap<>();
	HashMap<String,String> typeHash = new HashMap<>();
		
	ColumnToShow colToShow;
	// Row values and display columns are paired by position, and the loop stops at the shorter of
	// the two.
	while (itRowVals.hasNext() && itColsToShow.hasNext()){
	  colToShow = itColsToShow.next(); 
	  value = itRowVals.next();
	  colFilter = findColumnToFilter(colToShow.getColName());
	  // Only displayed columns that are also filter columns give values, keyed by filter name with
	  // the filter's data type.
	  if (colFilter != null) {
		valuesHash.put(colFilter.getName(), value);
		typeHash.put(colFilter.getName(), colFilter.getFilter().getQryColumnVo().getQryColDataType());
	  }
	}  
	HashMap<String, Object> repValuesHash = new HashMap<>();
	
	try{
	  report = CoreFacade.getInstance().getReport(userData.getEnvironmentId(),repId);
	  // Types other than the three listed leave the report's file type as loaded.
	  if (downloadType.equals(QryNavReportVo.DOWNLOAD_AS_EXCEL)) {report.setFileType(".xls");}
	  else if (downloadType.equals(QryNavReportVo.DOWNLOAD_AS_HTML)) {report.setFileType(".html");}
	  else if (downloadType.equals(QryNavReportVo.DOWNLOAD_AS_PDF)) {report.setFileType(".pdf");}
	  // A report parameter gets a value only when a filter of the same name exists.
	  for (final RepParameterVo rpvo : report.getRepParams()) {
		if (valuesHash.containsKey(rpvo.getRepParName())){
		  // Equal types copy the value as is. A number query column ("N") feeding an integer
		  // parameter ("I") is cast to Double and truncated, so 12.0 becomes 12. Other mismatches
		  // leave the parameter unset.
		  if (typeHash.get(rpvo.getRepParName()).equals(rpvo.getRepParType())){  
	        repValuesHash.put(rpvo.getRepParName(), valuesHash.get(rpvo.getRepParName()));
		  }
		  else{
			String qryParType = typeHash.get(rpvo.getRepParName());
			String repParType = rpvo.getRepParType();
			if ("N".equals(qryParType) && "I".equals(repParType)){
	          repValuesHash.put(rpvo.getRepParName(), new Integer(((Double)valuesHash.get(rpvo.getRepParName())).intValue()));
		    }
		  }
		}
	  }
	  report.setParamValues(repValuesHash);	
	  CoreFacade.getInstance().processReport(report);
	}
	catch(DogmaException e2){} // Una exception no deberia aparecer.
	// The reply always calls downloadReport; the report prepared above can be read through
	// getRepVo.
	AjaxFunction ajaxFunction = new AjaxFunction(DOWNLOAD_REPORT_FUNCTION);
	
	ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
	return ajaxXml;
  }
  
  /**
   * Method doAction: Executes one of the actions for a row.
   * 
   * @param response The response with the basic data.
   */
  public void doAction(final HttpServletRequestResponse response) {
    // The "id" parameter is optional; without it the row chosen in viewActions is used.
    if ((getParameterAsInteger(response, "id") != null)) {
      selectedId = getParameterAsInteger(response, "id");
    }

    // "5" gives action 5 only, while "0_7_12" gives action 0, qryActId 7 and qryToId 12. The
    // second part is read when there are at least two parts, the third only when there are exactly
    // three.
    final String[] navData = StringUtil.split((getParameterAsString(response, NAV_TO_PARAM)), "_");
    final int selectedAction = Integer.parseInt(navData[0]);
    final Integer qryActId = navData.length >= 2 ? Integer.valueOf(navData[1]) : null;
    final Integer qryToId=  navData.length == 3 ? Integer.valueOf(navData[2]) : null;

    // The privilege check includes the target query, which is null for anything but a three-part
    // navigation value.
    if (checkPrivileges(response, qryToId)) {
       Collection<QryRowShowVo> rows = (rowsPerPage == null) ? queryVo.getData() : queryVo.getPagedData();
       QryRowShowVo row =  CollectionUtil.getAt(rows, selectedId.intValue());
      
      Object value;
      Iterator<Object> itRowVals = row.getColumnas().iterator();
      Iterator<ColumnToShow> itColsToShow = columnsToShow.iterator();
      HashMap<String,Object> valuesHash=new HashMap<>();
      ColumnToShow colToShow;
      // Builds a map from upper-case column name to row value, the key format the action builders
      // look up.
      while (itRowVals.hasNext() && itColsToShow.hasNext()){
        colToShow = itColsToShow.next(); 
        value = itRowVals.next();
        valuesHash.put(colToShow.getColNameUpper(), value);
      }  
      
      NavigationAction nextAction = null;

      // Any number without a case leaves nextAction null, which the reply treats like an action
      // that opens nothing.
      switch (selectedAction) {
        case 0:
          nextAction = openNavigation(response, qryToId, valuesHash, qryActId);
          break;
        case 2:
          nextAction = buildEntityInstanceAction(response, valuesHash);
          break;
        case 3:
          nextAction = buildProcessAction(response, valuesHash);
          break;
         case 4:
           nextAction = buildTaskAction(response, valuesHash);
           break;
        case 5:
          nextAction = buildEntityUpdateAction(response, valuesHash);
          break;
        case 6:
          nextAction = buildTaskOpenAction(response, valuesHash);
          break;
        case 7:
         nextAction = acquireTaskAction(response, valuesHash);
         break;
        case 8:
          nextAction = processTaskAction(response, valuesHash);
          break;
        default:
          break;
      }

      final AjaxFunction ajaxFunction = new AjaxFunction(FNC_EXECUTE_ACTION);

      // Queued messages, such as errors from an action, stop the refresh; otherwise a refresh is
      // asked for exactly when no tab is opened.
      if (getMessages() != null && getMessages().size() > 0) {
        ajaxFunction.addProperty("doRefresh", Boolean.FALSE);
      }
      else {
    	ajaxFunction.addProperty("doRefresh", nextAction == null);
      }

	  ajaxFunction.addProperty("openTab", nextAction != null);

      final AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));

      if (nextAction != null) {
        ajaxFunction.addProperty("url", (Object) nextAction.url);
        ajaxFunction.addProperty("fncId", nextAction.fncId);
        ajaxFunction.addProperty("title", (Object) nextAction.title);
      }

      generateXmlMessages(response, ajaxXml);

      response.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
    }
    else {
      // Without privileges, only an access-denied message is sent and no action runs.
      final AjaxXml ajaxXml = new AjaxXml();
      final Xml messagesXml = new Xml("message");
      messagesXml.addProperty("text", (Object) LabelManager.getName(getUserData(response), "lblAccessDenied"));
      ajaxXml.addChild("sysMessages", messagesXml);
      response.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
    }
  }

  /**
   * Method returnAction: Returns to the previous query in the stack.
   * 
   * @param response The response with the basic data.
   */
  public void returnAction(final HttpServletRequestResponse response) {
    // Restores the query object saved by openNavigation, with its own filters and saved page.
    queryVo = queryHistory.removeLast();
    queryLoaded(response);

    // The saved page is restored only for flag 12 queries; otherwise currentPage stays as it is.
    if (getQueryVo().getFlagValue(12)) {
      currentPage = getQueryVo().getNavegationCurrentPage();
    }
  }

  /**
   * The chart to be selected in order to show.
   * 
   * @param response The response with the basic data.
   */
  public void showChart(HttpServletRequestResponse response) {
    final Integer qryChtId = getParameterAsInteger(response, "qryChtId");
    // Looks the chart up on the current query by the "qryChtId" parameter.
    this.qryChart = queryVo.getChart(qryChtId);
  }

  /**
   * Method mustShowOptions: Returns true if actions or filters exists
   * 
   * @return boolean mustShowOptions
   */
  public boolean getMustShowOptions() {
    return getHasActions() || getHasFilters();
  }

  /**
   * Method hasActions: Returns true if at least one action is available.
   * 
   * @return boolean hasActions
   */
  public boolean getHasActions() {
    // True when any of flags 0 to 8 is set; flag 9, which controls reports, is not checked.
    return (FlagUtil.getFlagValue(queryVo.getQryActions(), 7) || FlagUtil.getFlagValue(queryVo.getQryActions(), 0)
            || FlagUtil.getFlagValue(queryVo.getQryActions(), 1)
            || FlagUtil.getFlagValue(queryVo.getQryActions(), 2) || FlagUtil.getFlagValue(queryVo.getQryActions(), 3)
            || FlagUtil.getFlagValue(queryVo.getQryActions(), 4) || FlagUtil.getFlagValue(queryVo.getQryActions(), 5)
            || FlagUtil.getFlagValue(queryVo.getQryActions(), 6) || FlagUtil.getFlagValue(queryVo.getQryActions(), 7)
            || FlagUtil.getFlagValue(queryVo.getQryActions(), 8));
  }

  /**
   * Method getActions: Returns the actions available.
   * 
   * @param response The response with the basic data.
   * @return Collection<TrioDataVo>
   */
  public Collection<TrioDataVo> getActions(HttpServletRequestResponse response) {
    // Lists flags 1 to 8 as actions; navigations (flag 0) come from getActionQuerys and reports
    // (flag 9) from getReportsQuerys.
    final UserData userData = getUserData(response);
    Collection<TrioDataVo> actions = new ArrayList<>();

    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 1)) {
      actions.add(new TrioDataVo(Integer.toString(1), LabelManager.getName(userData, "lblQryActVieFor"), LabelManager.getToolTip(userData, "lblQryActVieFor")));
    }
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 2)) {
      actions.add(new TrioDataVo(Integer.toString(2), LabelManager.getName(userData, "lblQryActVieEnt"), LabelManager.getToolTip(userData, "lblQryActVieEnt")));
    }
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 3)) {
      actions.add(new TrioDataVo(Integer.toString(3), LabelManager.getName(userData, "lblQryActViePro"), LabelManager.getToolTip(userData, "lblQryActViePro")));
    }
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 4)) {
      actions.add(new TrioDataVo(Integer.toString(4), LabelManager.getName(userData, "lblQryActVieTas"), LabelManager.getToolTip(userData, "lblQryActVieTas")));
    }
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 5)) {
      actions.add(new TrioDataVo(Integer.toString(5), LabelManager.getName(userData, "btnWorkEntity"), LabelManager.getToolTip(userData, "btnWorkEntity")));
    }
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 6)) {
      actions.add(new TrioDataVo(Integer.toString(6), LabelManager.getName(userData, "btnWork"), LabelManager.getToolTip(userData, "btnWork")));
    }
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 7)) {
      actions.add(new TrioDataVo(Integer.toString(7), LabelManager.getName(userData, "btnAcquire"), LabelManager.getToolTip(userData, "btnAcquire")));
    }
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 8)) {
      actions.add(new TrioDataVo(Integer.toString(8), LabelManager.getName(userData, "btnComplete"), LabelManager.getToolTip(userData, "btnComplete")));
    }

    return actions;
  }

  /**
   * Method getActionQuerys: Returns the action querys available.
   * 
   * @return Collection<CmbDataVo>
 * @param response 
   */
  public Collection<CmbDataVo> getActionQuerys(HttpServletRequestResponse response) {
    Collection<CmbDataVo> actionsTo = new ArrayList<>();
  
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 0) && CollectionUtil.notEmpty(queryVo.getActionsTo())) {
      for (final QryNavigationVo nvo : queryVo.getActionsTo()) {
        // Values such as "0_7_12" carry both the navigation id and the target query, which
        // doAction reads as its second and third parts.
        actionsTo.add(new CmbDataVo("0_" + nvo.getQryActId() + "_" + nvo.getQryToId(), nvo.getQryToTitle()));
      }  
    }
    return actionsTo;
  }
  
  /**
   * Method getReportsQuerys: Returns the report querys available.
   * 
   * @return Collection<CmbDataVo>
 * @param response
   */
  public Collection<CmbDataVo> getReportsQuerys(HttpServletRequestResponse response) {
    Collection<CmbDataVo> actionsTo = new ArrayList<>();
  
    if (FlagUtil.getFlagValue(queryVo.getQryActions(), 9) && CollectionUtil.notEmpty(queryVo.getQryReports())) {
      for (final QryNavReportVo nvo : queryVo.getQryReports()) {
        // Values such as "9_15_<download>" have the shape checkReportDownload splits: report id at
        // index 1 and download type at index 2.
        actionsTo.add(new CmbDataVo("9_" + nvo.getQryRepId() + "_" + nvo.getQryRepDownload(), nvo.getRepTitle()));
      }  
    }
    return actionsTo;
  }  

  /**
   * Method mustShowGoBack: Returns true if one or more query transitions has been done.
   * 
   * @return boolean hasActions
   */
  public boolean getMustShowGoBack() {
    return CollectionUtil.notEmpty(queryHistory);
  }

  public boolean getHasCharts() {
    return CollectionUtil.notEmpty(queryVo.getCharts());
  }

  public QryChartVo getFirstChart() {
	// Returns null when there are no charts, the first chart whose principal property is "on", and
	// otherwise the first chart in the collection.
	if (CollectionUtil.isEmpty(queryVo.getCharts())) {return null;}
	if (queryVo.getCharts() != null) {
      for (final QryChartVo chart : queryVo.getCharts()) {
	    if (chart.getProperties() != null) {
	      for (final QryChtPropertyVo property : chart.getProperties()) {
		    if (property.getPrpId() == IProperty.PROPERTY_QRY_CHT_PRINCIPAL && "on".equals(property.getQryChtPrpStrValue())) { return chart; }
	      }
	    }
      }
	}
    return queryVo.getCharts().iterator().next();
  }

  /**
   * Method setAmount: Set amount of displayed rows per page.
   * 
   * @param response The response with the basic data.
   */
  public void setAmount(final HttpServletRequestResponse response) {
    // Uses Parameters.ROWS_PER_PAGE when the parameter is missing; the value is stored even if no
    // page group matches it.
    this.rowsAmount = getParameterAsInteger(response, AMOUNT_PARAM, Integer.valueOf(Parameters.ROWS_PER_PAGE));

    if (pageGroups != null) {
      // Selects the group whose amount equals the new value and clears the others; an amount
      // matching no group leaves all of them unselected.
      for (final PageGroup group : pageGroups) {
        if (group.getAmount().equals(rowsAmount)) {
          group.setSelected(true);
        }
        else {
          group.setSelected(false);
        }
      }
    }
  }

  /**
   * Determines if the query process or is for a business entity or both.
   * 
   * @return boolean true o false.
   */
  public boolean getHasColumnsForMonDocuments() {
    if (queryVo != null) {
      // A column counts only when its type is "S" or "H"; the two results are stored in fields for
      // getQueryInfoForMonDocument.
      final QryColumnVo processColumn = queryVo.getQryColumn(QueryColumns.COLUMN_PRO_INST_ID, null);
	  final QryColumnVo entityColumn = queryVo.getQryColumn(QueryColumns.COLUMN_BUS_ENT_INST_ID, null);

      this.hasProcessColumn = (processColumn != null && ("S".equals(processColumn.getQryColType()) || "H".equals(processColumn.getQryColType())));
      this.hasEntityColumn = (entityColumn != null && ("S".equals(entityColumn.getQryColType()) || "H".equals(entityColumn.getQryColType())));
      return this.hasProcessColumn || this.hasEntityColumn;
    }
    return false;
  }

  /**
   * Method getQueryInfoForMonDocument: Returns a query with information regarding the business entity instance and process instance for the currently selected row.
   * 
   * @param response The response with the basic data.
   * @return AjaxXml      
   */
  public AjaxXml getQueryInfoForMonDocument(final HttpServletRequestResponse response) {
    // The default reply, sent unchanged when the row index is out of range.
    AjaxXml ajaxXml = AjaxXml.getJustCloseAllAjaxXml();

    try {
      final UserData userData = getUserData(response);

      Integer id = getParameterAsInteger(response, "id");
      
      // For queries with an increment, the requested index is moved forward by one, so id 4 reads
      // row 5.
      if (queryVo.getHasIncrement()) {
		int i = id.intValue();  
        id = id + 1;
      }
      
      Collection<QryRowShowVo> rows = (rowsPerPage == null) ? queryVo.getData() : queryVo.getPagedData();
      // Reads by index only when the index is inside the collection, so id 3 with three rows gives
      // null; the cast needs the collection to be an ArrayList.
      QryRowShowVo row = (CollectionUtil.notEmpty(rows) && rows.size() > id.intValue()) ? ((ArrayList<QryRowShowVo>) rows).get(id.intValue()) : null;

      final HashMap<String, Object> valuesHash = new HashMap<>();
      if (row != null) {
	    final Iterator<Object> itRowVals = row.getColumnas().iterator();
	    final Iterator<ColumnToShow> itColsToShow = columnsToShow.iterator();
      
        while (itRowVals.hasNext() && itColsToShow.hasNext()) {
          final ColumnToShow colToShow = itColsToShow.next();
          final Object value = itRowVals.next();
          valuesHash.put(colToShow.getColNameUpper(), value);
        }
      }

      if (row != null) {
        final Integer envId = userData.getEnvironmentId();
        // El ambiente de la fila se obtiene pero no se utiliza.
        if (queryVo.getQryColumn(QueryColumns.COLUMN_ENV_ID, null) != null) {
          final Integer qryEnvId = toInteger(valuesHash.get(QueryColumns.COLUMN_ENV_ID));
        }	

        Integer busEntInstId = null;
        String busEntTitle = "";
        String busEntIdentification = "";
        // The entity comes from the row's entity column, looked up in the user's environment.
        if (hasEntityColumn) {
          busEntInstId = toInteger(valuesHash.get(QueryColumns.COLUMN_BUS_ENT_INST_ID));
          BusEntInstanceVo busEntInst = CoreFacade.getInstance().getBusEntInstance(envId, busEntInstId, userData);
          busEntTitle = CoreFacade.getInstance().getBusEntity(envId, busEntInst.getBusEntId()).getBusEntTitle();
          busEntIdentification = busEntInst.getEntityIdentification(busEntInst.getBusEntInstNamePre(), busEntInst.getBusEntInstNameNum(), busEntInst.getBusEntInstNamePos());
        }

        Integer proInstId = null;
      	String proTitle = "";
      	String proIdentification = "";
     
        if (hasProcessColumn) {
      	  proInstId = toInteger(valuesHash.get(QueryColumns.COLUMN_PRO_INST_ID));
      	  if (proInstId != null) {
      	    MonitorProcessVo processMonitor = CoreFacade.getInstance().getMonitorProcessesProcessInstance(envId, proInstId);
      	    proTitle = processMonitor.getProTitle();
            proIdentification = processMonitor.getProcessIdentification();

            // Without an entity column, the entity is found through the process instance in the
            // monitor data.
            if (!hasEntityColumn) {
              busEntInstId = processMonitor.getBusEntInstId();
      	      BusEntInstanceVo busEntInst = CoreFacade.getInstance().getBusEntInstance(envId, busEntInstId, userData);
              busEntTitle = CoreFacade.getInstance().getBusEntity(envId, busEntInst.getBusEntId()).getBusEntTitle();
              busEntIdentification = busEntInst.getEntityIdentification(busEntInst.getBusEntInstNamePre(), busEntInst.getBusEntInstNameNum(), busEntInst.getBusEntInstNamePos());
            }	
          }	
        }
            
        if (busEntInstId != null || proInstId != null) {
          // Every text value goes through escapeJs before it is placed in the quoted call
          // arguments.
          final AjaxFunction ajaxFunction = new AjaxFunction("openMonDocument(" + envId + ",'" + escapeJs(proTitle) + "','" + escapeJs(proIdentification) + "','" + escapeJs(busEntTitle) + "','" +
                                      escapeJs(busEntIdentification) + "','" + escapeJs(queryVo.getQryTitle()) + "')");
          ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
        }
        else {
      	  // When neither id is found, a warning is shown with <TOK1> replaced by the entity
      	  // instance column name.
      	  final AjaxText ajaxText = new AjaxText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgNoColMonDoc").replaceFirst("<TOK1>", QueryColumns.COLUMN_BUS_ENT_INST_ID), false);
      	  ajaxText.setTitle(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
      	  ajaxText.setAddClass("modalWarning");
      	  ajaxXml = new AjaxXml(new AjaxLoad(ajaxText));
        }
      }
    }
    catch (final DogmaException e) {
      processException(response, e);
      // After an error, an empty reply replaces the default one; the queued error is added to it
      // below.
      ajaxXml = new AjaxXml();
    }

    generateXmlMessages(response, ajaxXml);

    return ajaxXml;
  }

  /**
   * Method escapeJs: Encodes a value for use inside a quoted JavaScript string literal.
   * 
   * @param s The value to encode.
   * @return String
   */
  private static String escapeJs(final String s) {
    // Null becomes the text "null".
    final String v = String.valueOf(s);
    final StringBuilder sb = new StringBuilder(v.length());
    for (int i = 0; i < v.length(); i++) {
      final char c = v.charAt(i);
      if (Character.isLetterOrDigit(c) || c == ' ') {
        sb.append(c);
      }
      else {
        sb.append(String.format("\\u%04X", (int) c));
      }
    }
    return sb.toString();
  }

  public String getQueryTitle() {
    // Returns an empty string before any query is loaded.
    return queryVo != null ? queryVo.getQryTitle() : "";
  }

  public QryChartVo getQryChartVo() {
    return qryChart;
  }

  /**
   * @return Returns the pagesGroup.
   */
  public Collection<PageGroup> getPagesGroup() {
    return pageGroups;
  }

  /**
   * Result of a row action, read by doAction: the URL the client opens in a new tab, the tab
   * title, and the functionality id, which the task-open action leaves null.
   */
  private static class NavigationAction {
    public String url;
    public String title;
    public Integer fncId;
  }
  /**
   * Returns the report from the last buildReportDownloadXml call, or whatever setRepVo last
   * stored.
   */
  public ReportVo getRepVo(){
	  return report;
  }

  public void setRepVo(ReportVo repVo){
	  this.report=repVo;
  }

  /**
   * Lets views compare a page group's amount with the "all rows" size.
   */
  public Integer getMaxDataConstant() {
	return MAX_DATA_ROWS;
  }
}
