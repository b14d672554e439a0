/*
 * Runs a stored query in a dashboard panel and shows its result either as a live table or, when
 * isOfflineQuery holds, as a list of generated result files. init resolves the query from the
 * owner's panel code, loads its filter-backed parameters and the user's saved values, then builds
 * the column model and the special column indices. draw emits the static HTML shell and writeJS
 * the browser functions, all keyed by getUniqueId. refresh answers with an AjaxFunction whose row
 * children the generated populateTable_ function paints into that shell. configure and
 * configurationApply move row count, view mode and filter values between the configuration form
 * and the owner's stored parameters.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.LinkFactory;
import biz.lanrevik.apia.web.bean.query.ColumnToFilter;
import biz.lanrevik.apia.web.bean.query.ColumnToShow;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.HtmlUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.tortezo.core.PanelFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.business.DocumentService;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryRowShowVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.QryResultFileVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.jfree.chart.JFreeChart;

/**
 * Es el "controlador" del panel html de tipo "Query". Decide como y cuando
 * actualizar el panel, lo que debe mostrar, etc.
 * 
 */
public class QueryPanelExecutionClass extends PanelExecutionClass implements Serializable {

    private static final long serialVersionUID = -3739974493467467149L;
    /**
     * Name prefix of the browser callback. refresh names its AjaxFunction this prefix plus
     * getUniqueId, and writeJS defines a function with exactly that name. Both sides must keep
     * using this constant, or the response will not be rendered.
     */
    private static final String POPULATE_TABLE_PREFIX = "populateTable_";
    /**
     * Prefix of a generated browser function that only stops event propagation. getCellValue wires
     * it into the onclick of document download links, so a click on the link does not also bubble
     * up to the row's click handler and open the row.
     */
    private static final String PREVENT_NAVIGATION_PREFIX = "preventNavigation_";
    /**
     * viewMode value for the offline table layout. draw builds a two-column header (date and
     * type), and refresh sets tableMode so rows are painted as table rows.
     */
    private static final String VIEW_TABLE = "table";
    /**
     * Default viewMode: the tile layout. draw emits a plain div as container, and the script draws
     * one clickable tile per result file with an extension icon. Only read when isOfflineQuery
     * holds.
     */
    private static final String VIEW_FILE = "file";

    /**
     * Maximum number of rows or files sent by refresh, and the page size passed to the query
     * service. Starts at Parameters.ROWS_QUERY_PANEL. init replaces it with the saved
     * PNL_PRMT_QUERY_CANT value, and configurationApply with the form's amount field; it falls
     * back to the default only when that field does not parse as an integer.
     */
    private Integer rowsToShow = Parameters.ROWS_QUERY_PANEL;
    /**
     * La query a ejecutar.
     */
    private QueryVo query = null;

    /*
     * Parameters "de la query". Esto se construye a partir de los filtros y
     * columnas especificadas.
     * 
     * El key es el nombre de la columna/filtro asociado al parametro.
     */
    private HashMap<String, Object> paramValues = null;
    /**
     * Filter-backed panel parameter definitions, keyed by the filter column's head name as filled
     * by loadParameters. A key can map to null when the panel has no parameter of that name; init,
     * configure and configurationApply then skip the typed branches for that key.
     */
    private HashMap<String, PnlParameterVo> pnlParameters = null;
    /**
     * Upper-cased filter column names, index-aligned with filterVos and columnFilters: entry n of
     * each list comes from the same filter. This lets buildColumnsFromQuery and
     * buildColumnsFromData find a column's filter with a single indexOf and reuse that index on
     * the other two lists.
     */
    private ArrayList<String> filterColumnNames = null;
    private ArrayList<QryColumnFilterVo> filterVos = null;
    /**
     * Column model in the same order as the cells of each result row. getRowValues and
     * getCellValue pair cell n with entry n, and only entries whose isShowColumn holds produce
     * output. Stays null when initColumns builds nothing, which refresh reports as no information.
     */
    protected ArrayList<ColumnToShow> columnsToShow = null;
    /**
     * One wrapper per kept query filter, built by loadParameters. allRequiredFiltersSet checks
     * their values before any query runs, so every path that stores a parameter value also pushes
     * it into the matching filter here.
     */
    private ArrayList<ColumnToFilter> columnFilters = null;

    /**
     * lista de ficheros de resultados de Ejecución subidos para una query offline.
     */
    private Collection<QryResultFileVo> resultFiles = null;

    /**
     * Flag para indicar si el usuario tiene permisos o no sobre el panel.
     */
    private boolean hasPermissions = false;
    /**
     * Current offline layout, either VIEW_TABLE or VIEW_FILE. configure copies it into
     * previousViewMode, so configurationApply can compare the two and ask for a full reload when
     * the layout changed, since draw emits a different shell for each.
     */
    private String viewMode = VIEW_FILE;
    private String previousViewMode = viewMode;

    // Indices de las columnas especiales
    private int proTitleIndex = -1;
    /**
     * Each special index holds the position of a recognised column inside a result row and is set
     * while the column model is built. -1 means the column is absent; because cell positions start
     * at zero, getCellValue never matches a -1 index.
     */
    private int tskTitleIndex = -1;
    private int proNameIndex = -1;
    private int tskNameIndex = -1;
    private int attLabelIndex = -1;
    private int attNameIndex = -1;
    private int busEntNameIndex = -1;
    private int busEntTitleIndex = -1;
    private int frmNameIndex = -1;
    private int frmTitleIndex = -1;
    private int attDescIndex = -1;
    /**
     * proInstIdIndex, proEleInstIdIndex and busEntInstIdIndex are read in refresh to attach the
     * identifiers a row click needs; their cells are cast to Double there.
     */
    private int proInstIdIndex = -1;
    private int proEleInstIdIndex = -1;
    private int busEntInstIdIndex = -1;
    private int usrLoginIndex = -1;
    private int proPriorityIndex = -1;

    /** cantidad de tareas adquiridas que devuelve la query */
    private Integer acquiredCount = null;

    /**
     * almacena información sobre los errores que pueden ocurrir en la inicialización del panel,
     * en caso de ser null indica que no se produjereon errores
     */
    private String errorHtml = null;

    /**
     * Prepares the panel for its query. Control runs in this order: guard on owner and panel code;
     * early exit when the same query is already loaded; load of query and permission;
     * loadParameters; restore of saved user values into paramValues and the filters; initColumns;
     * then one task-filter adjustment. Any DogmaException becomes errorHtml, which makes draw show
     * it and makes refresh and writeJS produce nothing.
     */
    @Override
    public void init() {
        // Cleared first, so an error from an earlier init does not keep blocking draw, refresh and
        // writeJS when this call succeeds or returns early.
        errorHtml = null;
        // Without an owner, a panel definition or a panel code there is no query to load. The
        // method returns and leaves query and every other field as they were.
        if (getOwner() == null || getOwner().getDshPanelVo().getPanelVo() == null
                || getOwner().getDshPanelVo().getPanelVo().getPnlCode() == null) {
            return;
        }
        // The panel definition's code is taken as the id of the query to load.
        Integer qryId = Integer.valueOf(getOwner().getDshPanelVo().getPanelVo().getPnlCode());

        if (qryId == null && query != null) {
            query = null;
            return;
        }
        // Re-initialising with the query already loaded returns at once. Columns, filter values
        // and rowsToShow keep their in-memory state, and the saved user parameters are not read
        // again.
        if (qryId != null && query != null && query.getQryId().equals(qryId)) {
            return;
        }

        try {
            // Loads the query definition for the owner's environment and this user. A null result
            // leaves the panel without a query and skips everything below, including the startup
            // refresh flags.
            query = CoreFacade.getInstance().getQueryFor(-1, null, null, getOwner().getEnvId(), qryId, getUserData(), true);

            if (query == null) {
                return;
            }

            // Permission means the query's functionality id is among the user's functionalities.
            // draw, refresh and the generated script all hide data when it is false.
            hasPermissions = hasFunctionality(query.getFncId());
            // Must run before the saved values are restored and before initColumns. It recreates
            // paramValues, pnlParameters, columnFilters and the two index-aligned lists, which
            // both of those steps fill or read.
            loadParameters(CoreFacade.getInstance().getPanelParameters(getOwner().getEnvId(), getOwner().getPnlId()));

            // The offline file list is fetched only with permission. refresh fetches it again on
            // every call, so this copy serves only until the first refresh.
            if (isOfflineQuery() && hasPermissions) {
                resultFiles = CoreFacade.getInstance().getQueryExecutionFileList(query);
            }

            // Cargo los parámetros actuales.

            if (getOwner().getParams() != null) {
                // The saved row count sits in the numeric value field of the user's
                // PNL_PRMT_QUERY_CANT parameter. It overrides the default only when present.
                UsrDshPnlParameterVo vo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PRMT_QUERY_CANT"));
                if (vo != null && vo.getUsrDshPnlVarValueNum() != null) {
                    this.rowsToShow = vo.getUsrDshPnlVarValueNum();
                }

                if (CollectionUtil.notEmpty(this.pnlParameters)) {
                    // For each filter-backed parameter, find the filter wrapper whose column head
                    // name matches case-insensitively. Then copy the user's saved value of the
                    // declared type into paramValues and into that filter, so the first query
                    // already runs filtered.
                    for (String parId : pnlParameters.keySet()) {
                        ColumnToFilter col = null;
                        if (CollectionUtil.notEmpty(this.columnFilters)) {
                            for (ColumnToFilter tmpCol : this.columnFilters) {
                                if (parId.equalsIgnoreCase(tmpCol.getFilter().getQryColumnVo().getQryColHeadName())) {
                                    col = tmpCol;
                                    break;
                                }
                            }
                        }
                        // Parameters the user never saved are skipped. Their paramValues entry
                        // stays null, and the filter keeps whatever value the query definition
                        // gave it.
                        UsrDshPnlParameterVo paramVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId(parId));
                        if (paramVo == null) {
                            continue;
                        }
                        PnlParameterVo pnlVo = pnlParameters.get(parId);
                        // Type T reads the string field. The filter is touched only when a saved
                        // string exists, so an absent saved value keeps the filter's own default.
                        if (pnlVo != null && "T".equals(pnlVo.getPnlParType())) {
                            if (paramVo.getUsrDshPnlParValue() != null) {
                                paramValues.put(parId, paramVo.getUsrDshPnlParValue());
                                if (col != null) {
                                    col.getFilter().setValue(paramVo.getUsrDshPnlParValue());
                                }
                            }
                            continue;
                        }
                        // Type N reads the numeric field. Unlike the string case, the filter
                        // receives the saved value even when it is null, so a saved but empty
                        // number clears the filter while paramValues stays null.
                        if (pnlVo != null && "N".equals(pnlVo.getPnlParType())) {
                            if (paramVo.getUsrDshPnlVarValueNum() != null) {
                                paramValues.put(parId, paramVo.getUsrDshPnlVarValueNum());
                            }
                            if (col != null) {
                                col.getFilter().setValue(paramVo.getUsrDshPnlVarValueNum());
                            }
                            continue;
                        }
                        // Type D reads the date field. Like type N, it pushes the value into the
                        // filter even when that value is null.
                        if (pnlVo != null && "D".equals(pnlVo.getPnlParType())) {
                            if (paramVo.getUsrDshPnlParValueDte() != null) {
                                paramValues.put(parId, paramVo.getUsrDshPnlParValueDte());
                            }
                            if (col != null) {
                                col.getFilter().setValue(paramVo.getUsrDshPnlParValueDte());
                            }
                        }

                    }
                }

                // Only offline queries have a layout choice. PNL_PRMT_QUERY_VIEW holds the stored
                // VIEW_TABLE or VIEW_FILE string.
                if (isOfflineQuery()) {
                    UsrDshPnlParameterVo viewVo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PRMT_QUERY_VIEW"));
                    if (viewVo != null && viewVo.getUsrDshPnlParValue() != null) {
                        this.viewMode = viewVo.getUsrDshPnlParValue();
                    }
                }
            }
            // Runs after the saved filter values are in place. When the column model is built from
            // data, this step calls queryData, which returns null unless every required filter has
            // a value.
            initColumns();

            // For task queries over the VW_QRY_GEN_TSK_LIST_ACQUIRED view, the filter with id DONT
            // SHOW - WORK_MODE gets "A" at value position 0. Only the first such filter is
            // changed.
            if (isTaskQuery() && "VW_QRY_GEN_TSK_LIST_ACQUIRED".equals(query.getQryViewName())
                    && CollectionUtil.notEmpty(query.getFilters())) {
                for (QryColumnFilterVo filter : query.getFilters()) {
                    if (filter.getFilterId().equals("DONT SHOW - WORK_MODE")) {
                        filter.setValue(0, "A");
                        break;
                    }
                }
            }

            // Asks the panel framework to call refresh at startup and on every draw, and marks the
            // panel focusable. These flags are set only on a successful load.
            setMustCallRefreshOnStartup(true);
            setMustCallRefreshOnDraw(true);
            setFocusable(true);
        } catch (DogmaException e) {
            // Non-native errors carry a label key. The message is resolved through LabelManager in
            // the user's label set and language, its params are substituted, and the result is
            // HTML-escaped. Native errors put the raw message and full stack trace into errorHtml,
            // which draw appends as is.
            if (!e.isNative()) {
                UserData userData = getUserData();
                errorHtml = com.st.util.StringUtil.escapeHTML(StringUtil.parseMessage(
                        LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), e.getMessage()), e.getParams()));
            } else {
                errorHtml = e.getMessage() + "\n" + e.getCompleteStackTrace();
            }
            e.printStackTrace();
        }
    }


    /**
     * Returns the static HTML shell that the populateTable_ script fills later. For a live query
     * this is a table with header cells; for offline queries, a two-column table or a bare div.
     * The info and date areas follow. Every element the script needs carries the getUniqueId
     * suffix. When init failed, only errorHtml is returned.
     */
    @Override
    public String draw() {
        StringBuilder html = new StringBuilder();
        if (this.errorHtml != null) {
            html.append(errorHtml);
            return html.toString();
        }
        if (!this.isOfflineQuery()) {

            html.append("<table>");
            html.append("	<thead>");
            html.append("		<tr>");

            StringBuilder tds = new StringBuilder();
            boolean hasAditionalInfo = false;
            // Header cells are built only with permission, only for columns whose isShowColumn
            // holds, and in column order. getRowValues produces the same set in the same order,
            // and cantShowCol counts it, so header cell n lines up with valCol n. The caption is
            // the query column's head name, else the column name.
            if (this.hasPermissions && CollectionUtil.notEmpty(this.columnsToShow)) {
                for (ColumnToShow colToShow : this.columnsToShow) {
                    if (colToShow.isShowColumn()) {
                        String translatedColumnName = colToShow.getQryColumnVo() != null ? colToShow.getQryColumnVo().getQryColHeadName() : null;
                        // More-info columns get a hidden header cell tagged showAsMoreInfo='true'.
                        // The script reads that tag to hide the matching body cell and to show its
                        // value in a folded detail row instead.
                        if (colToShow.getShowAsMoreInfo()) {
                            tds.append("			<td style='display:none;' showAsMoreInfo='true'>"
                                    + (translatedColumnName != null ? translatedColumnName : colToShow.getColName()) + "</td>");
                            hasAditionalInfo = true;
                        } else {
                            tds.append("			<td>" + (translatedColumnName != null ? translatedColumnName : colToShow.getColName()) + "</td>");
                        }
                    }
                }
            }
            // When any column is more-info, a narrow header cell tagged 'init' goes before all
            // others, above the per-row toggle cell the script adds. The script skips it when
            // reading flags and adds one to the column index when it reads captions.
            if (hasAditionalInfo) {
                html.append("			<td width=\"20px\" showAsMoreInfo='init'></td>");
            }
            html.append(tds);
            html.append("		</tr>");
            html.append("	</thead>");
            // The tbody id table_<uniqueId> is what the populate script empties and refills on
            // each refresh.
            html.append("	<tbody id='table_" + getUniqueId() + "'>");
            html.append("	</tbody>");
            html.append("</table>");

        } else if (VIEW_TABLE.equals(viewMode)) {
            // Offline table view: the headers are the date and type labels. They match the two
            // values refresh sends as valCol0 and valCol1 and its fixed cantShowCol of 2.
            html.append("<table>");
            html.append("	<thead>");
            html.append("		<tr>");
            if (this.hasPermissions) {
                UserData userData = getUserData();
                html.append("			<td>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblFec") + "</td>");
                html.append("			<td>" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblType") + "</td>");
            }
            html.append("		</tr>");
            html.append("	</thead>");
            html.append("	<tbody id='table_" + getUniqueId() + "'>");
            html.append("	</tbody>");
            html.append("</table>");
        } else {
            // File view needs no header; the script injects one tile div per file into this
            // container.
            html.append("<div id='table_" + getUniqueId() + "'></div>");
        }

        // info_ receives messages such as missing permission or missing required filters; date_
        // receives the refresh timestamp.
        html.append("<div id='info_" + getUniqueId() + "' class='info'></div>");
        html.append("<div class='optionsInner'>");
        html.append("	<div id='date_" + getUniqueId() + "' class='date'></div>");
        html.append("</div>");

        return html.toString();
    }

    /**
     * Builds the AjaxFunction the browser answers by calling populateTable_<uniqueId>. Its
     * attributes tell the script the layout, column count, permission and message state; each row
     * child carries valCol0 onward plus per-type ids. Live queries run the query, twice for task
     * queries to fill the panel from two views. Offline queries list result files. Returns null
     * when init failed.
     */
    @Override
    public AjaxFunction refresh(boolean closeAll) {
        if (this.errorHtml != null) {
            return null;
        }
        NavigationVo result = null;
        UserData userData = getUserData();
        // The timestamp and the file dates use the environment's date format and time format
        // joined by one space.
        String dateFormat = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate");
        String timeFormat = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");

        String dateTimeFormat = dateFormat + " " + timeFormat;

        AjaxFunction ajax = new AjaxFunction(POPULATE_TABLE_PREFIX + getUniqueId());
        ajax.addProperty("refreshDate", (Object) ApiaTranslator.getDate(DateUtil.getCurrent(), dateTimeFormat));
        // Table layout is used for every live query and for offline queries in VIEW_TABLE mode;
        // only offline VIEW_FILE draws tiles.
        ajax.addProperty("tableMode", Boolean.valueOf(!isOfflineQuery() || VIEW_TABLE.equals(this.viewMode)));

        if (this.isOfflineQuery()) {
            ajax.addProperty("cantShowCol", Integer.valueOf(2));
        } else {
            // The count of shown columns must equal the number of values getRowValues returns per
            // row. The script reads exactly cantShowCol attributes, valCol0 to valCol(cantShowCol
            // - 1), from each row.
            int cantShowCol = 0;
            if (this.columnsToShow != null) {
                for (ColumnToShow colToShow : this.columnsToShow) {
                    if (colToShow.isShowColumn()) {
                        cantShowCol++;
                    }
                }
            }
            ajax.addProperty("cantShowCol", Integer.valueOf(cantShowCol));
        }
        ajax.addProperty("hasPermissions", Boolean.valueOf(this.hasPermissions));
        ajax.addProperty("closeAll", Boolean.valueOf(closeAll));

        try {
            if (!this.isOfflineQuery()) {
                // Without a column model the panel reports no data instead of running the query.
                // This happens when the query has no show columns, or when building from data got
                // no result.
                if (this.columnsToShow == null) {
                    ajax.addProperty("hasInformation", Boolean.valueOf(false));
                    ajax.addProperty("hasMoreInformation", Boolean.valueOf(false));
                } else if (this.hasPermissions) {
                    // Task queries run without their work_mode filter and against the _ACQUIRED
                    // variant of a _READY view. viewName keeps the configured name and tempFilter
                    // the removed filter. Both are restored whether the query returns a result or
                    // reports missing filters.
                    String viewName = this.query.getQryViewName();
                    QryColumnFilterVo tempFilter = null;

                    // Si es de tareas, me fijo si no tenia el filtrar por WORK_MODE
                    if (isTaskQuery()) {
                        if (CollectionUtil.notEmpty(this.query.getFilters())) {
                            for (QryColumnFilterVo filter : this.query.getFilters()) {
                                if ("work_mode".equals(filter.getQryColumnVo().getQryColName().toLowerCase())) {
                                    tempFilter = filter;
                                    break;
                                }
                            }
                            if (tempFilter != null) {
                                this.query.getFilters().remove(tempFilter);
                            }
                        }
                        // Example: a view named LIST_READY becomes LIST_ACQUIRED. lastIndexOf
                        // finds the final _READY, and everything before it is kept.
                        if (viewName.endsWith("_READY")) {
                            int index = viewName.lastIndexOf("_READY");
                            this.query.setQryViewName(viewName.substring(0, index) + "_ACQUIRED");
                        }
                    }

                    // queryData returns null only when a required filter has no value. The panel
                    // then shows the required-filter message and restores the filter and the view
                    // name.
                    result = queryData(this.rowsToShow);
                    if (result == null) {
                        ajax.addProperty("reqFiltersNoOk", Boolean.valueOf(true));
                        if (tempFilter != null) {
                            this.query.getFilters().add(tempFilter);
                        }
                        this.query.setQryViewName(viewName);
                    } else {
                        if (this.isTaskQuery()) {
                            /*
                             * Si es la consulta por tareas en modo listas, en la vista de Mias, y no hay
                             * cantidad considerada x el user, me fijo en pendientes lo necesario para llenar
                             * el panel.
                             */
                            // 1) Si soy la consulta de adquiridas, entonces el resultado mandado trae la
                            // cantidad que ya tengo y puedo necesitar agregarle algunas pendientes
                            if (this.query.getQryViewName().endsWith("_ACQUIRED")) {
                                this.acquiredCount = result.getMaxCount();
                            }
                            // 2) Si la consulta es por READY, entonces resultado no tiene la cantidad de
                                // tareas ya adquiridas con las que deberia tener; si el resultado de READY tiene
                                // lugar para adquiridas, o sea que resultado tiene menos registros de los
                                // esperados, entonces mando a buscar las adquiridas para completar resultados
                            if (result.getMaxCount().intValue() < rowsToShow.intValue()) {
                                // Example with rowsToShow 10: the acquired view reports maxCount
                                // 3, so the view switches to the matching _READY name and is
                                // queried for 10 - 3 = 7 rows. The merged maxCount becomes 3 plus
                                // the second count, and acquiredCount stays 3. A view ending in
                                // neither suffix gets no second query.
                                String secondViewName = null;
                                if (this.query.getQryViewName().endsWith("_ACQUIRED")) {
                                    int index = this.query.getQryViewName().lastIndexOf("_ACQUIRED");
                                    secondViewName = this.query.getQryViewName().substring(0, index) + "_READY";
                                } else if (this.query.getQryViewName().endsWith("_READY")) {
                                    int index = this.query.getQryViewName().lastIndexOf("_READY");
                                    secondViewName = this.query.getQryViewName().substring(0, index) + "_ACQUIRED";
                                }
                                if (secondViewName != null) {
                                    this.query.setQryViewName(secondViewName);
                                    NavigationVo secondResult = queryData(this.rowsToShow - result.getMaxCount());

                                    if (secondResult != null && CollectionUtil.notEmpty(secondResult.getData())) {
                                        result.setMaxCount(result.getMaxCount() + secondResult.getMaxCount());
                                        Collection<QryRowShowVo> values = (Collection<QryRowShowVo>) result.getData();
                                        if (values == null) {
                                            values = new ArrayList<QryRowShowVo>();
                                        }
                                        // Same title-row rule as the display loop below: when the
                                        // query has no show columns or flag 4 is set, the first
                                        // data row holds column names. The second result's copy of
                                        // that row is dropped, so only the first result's title
                                        // row heads the merged list.
                                        boolean hasTitles = this.query.getShowColumns().size() != 0
                                                && !this.query.getFlagValue(4)
                                                ? false
                                                : true;

                                        if (hasTitles) {
                                            // salteo las columnas de titulo
                                            ((ArrayList<QryRowShowVo>) secondResult.getData()).remove(0);
                                        }
                                        // The second result's rows are appended after the first
                                        // result's. Rows from the first view therefore come first,
                                        // which the position-based acquired marking below relies
                                        // on.
                                        values.addAll((Collection<QryRowShowVo>) secondResult.getData());
                                        result.setData(values);

                                        if (this.query.getQryViewName().endsWith("_ACQUIRED")) {
                                            this.acquiredCount = result.getMaxCount();
                                        }
                                    }
                                }
                            }
                            // Restores the work_mode filter removed before the query, so the query
                            // definition is unchanged on the next refresh.
                            if (tempFilter != null) {
                                this.query.getFilters().add(tempFilter);
                            }
                        }

                        // The configured view name is restored whatever views were queried, and
                        // the merged rows become the query's data.
                        this.query.setQryViewName(viewName);
                        this.query.setData((Collection<QryRowShowVo>) result.getData());
                        if (CollectionUtil.notEmpty(this.query.getData())) {
                            // i counts emitted data rows only. showTitles is true when the query
                            // has no show columns or flag 4 is set; the first row then holds
                            // column names, as buildColumnsFromData reads it, and is skipped.
                            int i = 0;
                            // Las primeras columnas son los "titulos", las salteo
                            boolean showTitles = this.query.getShowColumns().size() != 0
                                    && !this.query.getFlagValue(4)
                                    ? false
                                    : true;

                            for (QryRowShowVo row : this.query.getData()) {
                                if (showTitles) {
                                    showTitles = false;
                                    continue;
                                }
                                Xml xRow = new Xml("row");
                                // Values arrive already formatted and limited to shown columns.
                                // Their position becomes the attribute suffix; for example, the
                                // third shown column is sent as valCol2.
                                Collection<String> values = getRowValues(row);
                                if (CollectionUtil.notEmpty(values)) {
                                    int colIndex = 0;
                                    for (String value : values) {
                                        xRow.addProperty("valCol" + String.valueOf(colIndex), (Object) value);
                                        colIndex++;
                                    }
                                }
                                // Task rows also carry the process instance id, element instance
                                // id and title that the row click needs. The id cells are cast to
                                // Double, so these columns must be present and numeric in the
                                // result.
                                if (isTaskQuery()) {
                                    // Para poder "buscar" la tarea. Esto debería ser
                                    // acumulado en otro lado.
                                    Object proInstId = CollectionUtil.getAt(row.getColumnas(), proInstIdIndex);
                                    Object proEleInstanceId = CollectionUtil.getAt(row.getColumnas(), proEleInstIdIndex);

                                    Object tskTitle = CollectionUtil.getAt(row.getColumnas(), tskTitleIndex);
                                    Object tskName = CollectionUtil.getAt(row.getColumnas(), tskNameIndex);

                                    // When a task name is present, the title is translated into
                                    // the user's language. If the title is still empty after that,
                                    // it is fetched from the core by instance ids.
                                    if (!StringUtil.isEmpty((String) tskName)) {
                                        tskTitle = TranslationManager.getTaskTitle((String) tskName, (String) tskTitle, userData.getEnvironmentId(),
                                                userData.getLangId());

                                    }
                                    if (StringUtil.isEmpty((String) tskTitle)) {
                                        tskTitle = CoreFacade.getInstance().getTskTitleByProEleInstance(userData.getEnvironmentId(), ((Double) proInstId).intValue(),
                                                ((Double) proEleInstanceId).intValue());
                                    }

                                    xRow.addProperty("tskLstProInstId", Integer.valueOf(((Double) proInstId).intValue()));
                                    xRow.addProperty("tskLstProEleInstId", Integer.valueOf(((Double) proEleInstanceId).intValue()));
                                    xRow.addProperty("tskLstTskTitle", tskTitle);
                                    // Acquired rows come first, so row i counts as acquired when i
                                    // + 1 <= acquiredCount. With acquiredCount 3, rows 0, 1 and 2
                                    // get the tskAdquired style.
                                    if (this.acquiredCount != null && this.acquiredCount.intValue() >= i + 1) {
                                        xRow.addProperty("isTskAdquired", (Object) "true");
                                    }

                                } else if (this.isEntityQuery()) {
                                    // Entity rows carry the business entity instance id, again
                                    // cast from a Double cell, for the entity-update link.
                                    Object busEntInstId = CollectionUtil.getAt(row.getColumnas(), busEntInstIdIndex);
                                    xRow.addProperty("entBusEntInstId", Integer.valueOf(((Double) busEntInstId).intValue()));
                                }

                                ajax.addChild(xRow);
                                i++;

                                // Stops at rowsToShow rows even when the merged task result holds
                                // more.
                                if (i == this.rowsToShow.intValue()) {
                                    break;
                                }

                            }
                        }
                    }
                    // hasMoreInformation makes the script show the 'more' link when the query's
                    // total count exceeds the rows shown. For example, maxCount 25 with rowsToShow
                    // 10 gives true.
                    ajax.addProperty("hasInformation", Boolean.valueOf(result != null && CollectionUtil.notEmpty(result.getData())));
                    ajax.addProperty("hasMoreInformation", Boolean.valueOf(result != null && result.getMaxCount().intValue() > this.rowsToShow.intValue()));
                    ajax.addProperty("isActiveAdtInformation", Boolean.valueOf(false));
                }
            } else if (this.hasPermissions) {
                // Offline branch: the file list is reloaded on every refresh. HTML page entries
                // are skipped and do not count toward rowsToShow. Each remaining file gives a row
                // with its date as valCol0 and a translated type label as valCol1, plus the file
                // name and type for the download handler.
                this.resultFiles = CoreFacade.getInstance().getQueryExecutionFileList(this.query);
                if (CollectionUtil.notEmpty(this.resultFiles)) {
                    int i = 0;
                    for (QryResultFileVo file : this.resultFiles) {
                        if (file.isHtmlPage()) {
                            continue;
                        }

                        String type = null;
                        String extension = "";
                        // File type codes map to a label key and to the CSS class writeCSS defines
                        // for that icon. An unlisted code gets an empty valCol1 and an empty
                        // extension class, so its tile keeps only extensionUnknown.
                        if ("P".equals(file.getFileType())) {
                            type = "lblPdf";
                            extension = "extensionPDF";
                        } else if ("H".equals(file.getFileType())) {
                            type = "lblHtml";
                            extension = "extensionHTML";
                        } else if ("C".equals(file.getFileType())) {
                            type = "lblCsv";
                            extension = "extensionCSV";
                        } else if ("E".equals(file.getFileType())) {
                            type = "lblExcel";
                            extension = "extensionXLS";
                        }

                        Xml xRow = new Xml("row");
                        xRow.addProperty("valCol0", (Object) ApiaTranslator.getDate(file.getDate(), dateTimeFormat));
                        xRow.addProperty("valCol1", type == null ? "" : (Object) LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), type));
                        ajax.addChild(xRow);
                        xRow.addProperty("offLineDocId", (Object) file.getFileName());
                        xRow.addProperty("fileType", (Object) file.getFileType());
                        // extensionClass is sent only in tile view, the only layout whose script
                        // reads it.
                        if (VIEW_FILE.equals(viewMode)) {
                            xRow.addProperty("extensionClass", (Object) extension);
                        }
                        i++;
                        if (i == this.rowsToShow.intValue()) {
                            break;
                        }
                    }
                }
                ajax.addProperty("hasInformation", Boolean.valueOf(CollectionUtil.notEmpty(this.resultFiles)));
                // Unlike the row loop, this compares the full list size, HTML page entries
                // included, with rowsToShow.
                ajax.addProperty("hasMoreInformation",
                        Boolean.valueOf(CollectionUtil.notEmpty(this.resultFiles) && this.resultFiles.size() > this.rowsToShow.intValue()));
                ajax.addProperty("isActiveAdtInformation", Boolean.valueOf(false));
            }

        } catch (DogmaException e) {
            // Query errors are logged and reported through errorFound, which makes the script
            // replace any other message with the panel error label. Rows added before the failure
            // stay in the response.
            Log.error(StringUtil.toString(e));
            ajax.addProperty("errorFound", (Object) "true");
        }
        this.acquiredCount = null; // lo dejo en null para que no afecte a los proximos llamados a refresh
        // id tells the script which info_, date_ and table_ elements to fill.
        ajax.addProperty("id", (Object) getUniqueId());
        return ajax;
    }

    /**
     * No panel actions are handled; every request gets null.
     */
    @Override
    public Result action(HashMap<String, String> params) {
        return null;
    }

    /**
     * Returns the script for this panel instance, with every function name suffixed by getUniqueId
     * so several panels can share a page. It holds the populate callback refresh targets, a
     * row-click dispatcher chosen by query type, openers for tabs and downloads, and the more-info
     * toggle. Type-specific parts are emitted only for the matching query type. Returns an empty
     * string when init failed.
     */
    @Override
    public String writeJS() {
        if (this.errorHtml != null) {
            return "";
        }
        StringBuilder js = new StringBuilder();
        UserData userData = getUserData();
        String uniqueId = getUniqueId();
        String entityQryId = "";
        js.append("function " + PREVENT_NAVIGATION_PREFIX + uniqueId + "(e) {\r\n");
        js.append("	if(e) {\r\n");
        js.append("		e.stopPropagation();\r\n");
        js.append("	}\r\n");
        js.append("}\r\n");

        // Reads the response of the last AJAX call, sets the info message, then rebuilds the table
        // or tile list from the row children.
        js.append("function " + POPULATE_TABLE_PREFIX + uniqueId + "() {\r\n");
        js.append("	var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
        js.append("	var id = ajaxCallXml.getAttribute(\"id\");\r\n");
        js.append("	var hasInformation = ajaxCallXml.getAttribute(\"hasInformation\");\r\n");
        js.append("	var hasMoreInformation = ajaxCallXml.getAttribute(\"hasMoreInformation\");\r\n");
        js.append("	var refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");\r\n");
        js.append("	var errorFound = ajaxCallXml.getAttribute(\"errorFound\");\r\n");
        js.append("	var notHorizontal = ajaxCallXml.getAttribute(\"notHorizontal\");\r\n");
        js.append("	var rows = ajaxCallXml.getElementsByTagName(\"row\");\r\n");
        js.append(" var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');\r\n");
        js.append(" var reqFiltersNoOk = 'true' == ajaxCallXml.getAttribute('reqFiltersNoOk');\r\n");
        js.append("	var cantShowCol = Number.from(ajaxCallXml.getAttribute('cantShowCol'));\r\n");
        js.append(" var hasPermissions = 'true' == ajaxCallXml.getAttribute('hasPermissions');\r\n");
        js.append("	var tableMode = ajaxCallXml.getAttribute(\"tableMode\") == 'true';\r\n");
        js.append("	var htmlInfo = $('info_' + id);\r\n");
        js.append("	var htmlDate = $('date_' + id);\r\n");
        js.append("	htmlInfo.empty();\r\n");
        js.append("	htmlDate.empty();\r\n");
        // Message order matters: each later assignment overwrites the earlier one. errorFound and
        // notHorizontal therefore win over the permission, required-filter and empty-result
        // messages.
        js.append("	if (!hasPermissions) htmlInfo.innerHTML = \"" + getLabelText("msgInsufPermissions") + "\";\r\n");
        js.append("	if (reqFiltersNoOk && hasPermissions) htmlInfo.innerHTML = \"" + getLabelText("pnl4QryReqFilterSet") + "\";\r\n");
        js.append("	if (hasInformation == \"false\" && !reqFiltersNoOk && hasPermissions) htmlInfo.innerHTML = \""
                + getLabelText("pnl4UserWorkTaskNoInformation") + "\";\r\n");
        // The 'more' link opens the full task list for task queries, and the query itself in a new
        // tab for every other type.
        if (this.isTaskQuery()) {
            js.append("	if (hasMoreInformation == \"true\" && hasPermissions) new Element('span', {'class': 'pointer', 'html': \""
                    + getLabelText("pnl4UserWorkTaskMoreInformation") + "\"}).inject(htmlInfo).addEvent('click', fncOpenTaskList_" + uniqueId
                    + ");\r\n");
        } else {
            js.append("	if (hasMoreInformation == \"true\" && hasPermissions) new Element('span', {'class': 'pointer', 'html': \""
                    + getLabelText("pnl4UserWorkTaskMoreInformation") + "\"}).inject(htmlInfo).addEvent('click', fncOpenQryNewTab_" + uniqueId + ");\r\n");
        }
        js.append("	if (errorFound == \"true\") htmlInfo.innerHTML = \"" + getLabelText("msgPnlCustMonDocError") + "\";\r\n");
        js.append("	if (notHorizontal == \"true\") htmlInfo.innerHTML = \"" + getLabelText("pnl4UserWorkTaskMustBeHorizontal") + "\";\r\n");
        js.append("	htmlDate.innerHTML = refreshDate;\r\n");
        js.append("	var htmlTable = $('table_' + id);\r\n");
        // The table body or tile container is emptied before each repaint, so rows never pile up
        // across refreshes.
        js.append("	if (htmlTable) htmlTable.empty();\r\n");
        js.append("	if (rows != null) {\r\n");
        js.append("		var isOdd = true;\r\n");
        // Header cells are read from the table around the tbody. One flag per shown column is
        // collected, skipping the 'init' toggle cell, so showAsMoreInfo[n] refers to valCol n.
        js.append("		var headTDs = htmlTable.getParent().getElements('td');\r\n");
        js.append("		var showAsMoreInfo = [];\r\n");
        js.append("		var hasShowAsMoreInfo = false;\r\n");
        js.append("		for (var iTD = 0; iTD < headTDs.length; iTD++) {\r\n");
        js.append("			if(headTDs[iTD].get('showAsMoreInfo') == 'init') continue;\r\n");
        js.append("			var headTDShowAsMoreInfo = headTDs[iTD].get('showAsMoreInfo') == 'true';\r\n");
        js.append("			var hasShowAsMoreInfo = hasShowAsMoreInfo || headTDShowAsMoreInfo;\r\n");
        js.append("			showAsMoreInfo.push(headTDShowAsMoreInfo);\r\n");
        js.append("		}\r\n");
        js.append("		for (var i = 0; i < rows.length; i++) {\r\n");
        js.append("			var aRow = rows[i];\r\n");
        js.append("			var arrRowValues = new Array();\r\n");
        // Missing attributes become empty strings, so every row has exactly cantShowCol values.
        js.append("			for (var colIndex = 0; colIndex < cantShowCol; colIndex++) {\r\n");
        js.append("				var value = aRow.getAttribute(\"valCol\" + colIndex);\r\n");
        js.append("				if (value == null || value == undefined){ value = ''; }\r\n");
        js.append("				arrRowValues[colIndex] = value;\r\n");
        js.append("			}\r\n");
        js.append("			if (tableMode){\r\n");
        // Rows alternate between trOdd and no class; the detail row below copies its parent row's
        // stripe.
        js.append("				var className = isOdd ? 'trOdd' : '';\r\n");
        js.append("				var htmlTr = new Element('tr', {'class': className});\r\n");
        js.append("             htmlTr.addClass('focusable');\r\n");
        js.append("				htmlTr.addEvent('click',function(){ \r\n");
        js.append("					doEvent_" + uniqueId + "(this);\r\n");
        js.append("				});\r\n");
        js.append("				htmlTr.inject(htmlTable);\r\n");
        js.append("				if (aRow.getAttribute('isTskAdquired') == \"true\"){\r\n");
        js.append("					htmlTr.addClass(\"tskAdquired\");\r\n");
        js.append("				}\r\n");
        js.append("				var showAsMoreInfoCols = [];\r\n");
        js.append("				var showAsMoreInfoColspan = 1;\r\n");
        // A toggle cell comes first whenever any column is more-info, matching the 'init' header
        // cell.
        js.append("				if(hasShowAsMoreInfo)\r\n");
        js.append("					new Element('td.additionalInfo').inject(htmlTr).addEvent('click', fncShowHideMoreInfo_" + uniqueId + ");\r\n");
        js.append("				for (var colIndex = 0; colIndex < cantShowCol; colIndex++){\r\n");
        // Hidden more-info cells keep their position, so the classes col0, col1 and so on stay
        // aligned. Their caption comes from headTDs[colIndex + 1], because index 0 is the 'init'
        // cell, which exists whenever a more-info column does. showAsMoreInfoColspan starts at 1
        // for the toggle cell and grows per visible cell; four shown columns with one more-info
        // give a span of 4.
        js.append("					new Element('td', {html: arrRowValues[colIndex],'class':'col'+colIndex}).setStyle('display', showAsMoreInfo[colIndex] ? 'none' : '').inject(htmlTr);\r\n");
        js.append("					if(showAsMoreInfo[colIndex])\r\n");
        js.append("						showAsMoreInfoCols.push({lbl: headTDs[colIndex + 1].get('html'), val: arrRowValues[colIndex]});\r\n");
        js.append("					else\r\n");
        js.append("						showAsMoreInfoColspan++;\r\n");
        js.append("				}\r\n");
        js.append("				if(showAsMoreInfoCols.length) {\r\n");
        js.append("					var moreInfoTD = new Element('td', {colspan: showAsMoreInfoColspan});\r\n");
        js.append("					for (var colIndex = 0; colIndex < showAsMoreInfoCols.length; colIndex++) {\r\n");
        js.append("						var divContainer = new Element('div.container');\r\n");
        js.append("						new Element('div.field', { html: showAsMoreInfoCols[colIndex].lbl + ':'}).inject(divContainer);\r\n");
        js.append("						new Element('div.content', { html: showAsMoreInfoCols[colIndex].val}).inject(divContainer);\r\n");
        js.append("						divContainer.inject(moreInfoTD);\r\n");
        js.append("					}\r\n");
        // The detail row starts hidden through dontShow; fncShowHideMoreInfo removes or adds that
        // class.
        js.append("					new Element('tr.additionalInfo.dontShow').addClass(isOdd ? 'trOdd' : '').grab(moreInfoTD).inject(htmlTable);\r\n");
        js.append("				}\r\n");
        js.append("				isOdd = ! isOdd;\r\n");

        // Per-type data is attached to the tr itself, where the doEvent handlers read it back.
        if (this.isTaskQuery()) {
            js.append("			var obj = { 'proInstId': aRow.getAttribute('tskLstProInstId'),\r\n");
            js.append("						'proEleInstId': aRow.getAttribute('tskLstProEleInstId'),\r\n");
            js.append("						'tskTitle': aRow.getAttribute('tskLstTskTitle') };\r\n");
            js.append("			htmlTr.tskLstData = obj;\r\n");
        }
        if (this.isEntityQuery()) {
            // The entity id comes from the query's COLUMN_BUS_ENT_ID column, looked up with "F",
            // and is written into fncWorkQryEntityt below. For other query types it stays the
            // empty string.
            entityQryId = query.getQryColumn(QueryColumns.COLUMN_BUS_ENT_ID, "F").getQryColValue();
            js.append("			var obj = { 'busEntInstId': aRow.getAttribute('entBusEntInstId') };\r\n");
            js.append("			htmlTr.entData = obj;\r\n");
        }
        if (this.isOfflineQuery()) {
            js.append("			var obj = { 'docId': aRow.getAttribute('offLineDocId'),\r\n");
            js.append("						'fileType': aRow.getAttribute('fileType') };\r\n");
            js.append("			htmlTr.offLineData = obj;\r\n");
        }
        js.append("			} else {\r\n");
        // Tile layout, produced only for offline queries. Each tile gets extensionUnknown followed
        // by the file's own class; writeCSS defines extensionUnknown first, so the specific icon
        // wins at equal specificity. The caption is arrRowValues[0], the file date.
        if (this.isOfflineQuery()) {
            js.append("				var htmlDiv = new Element('div', {'class': 'document'}).inject(htmlTable);\r\n");
            js.append("				var obj = { 'docId': aRow.getAttribute('offLineDocId'),\r\n");
            js.append("							'fileType': aRow.getAttribute('fileType') };\r\n");
            js.append("				htmlDiv.offLineData = obj;\r\n");
            js.append("				htmlDiv.addEvent('click',function(){ \r\n");
            js.append("					doEvent_" + uniqueId + "(this);\r\n");
            js.append("				});\r\n");
            js.append("				new Element('div',{'class':'docImg extensionUnknown ' + aRow.getAttribute('extensionClass')}).inject(htmlDiv);\r\n");
            js.append("				new Element('div', {'class':'docName', html: arrRowValues[0]}).inject(htmlDiv);\r\n");
        }
        js.append("			}\r\n");
        js.append("		}\r\n");
        js.append("	}\r\n");
        // When refresh asked for closeAll, the page's panel system closes all open panels after
        // painting.
        js.append(" if (closeAll) SYS_PANELS.closeAll();\r\n");
        js.append("}\r\n");

        // Row clicks dispatch by query type. The type codes tested by the is… methods do not
        // overlap, so at most one branch applies. Monitor queries open a new tab only outside
        // landing page mode. In landing page mode, and for types no branch matches, the function
        // body is empty.
        js.append("function doEvent_" + uniqueId + "(ele){\r\n");
        if (this.isTaskQuery()) {
            js.append("	fncWorkQryTaskList_" + uniqueId + "(ele);\r\n");
        } else if (this.isMonitorQuery()) {
            if (!isLandingPageMode()) {
                js.append("	fncOpenQryNewTab_" + uniqueId + "();\r\n");
            }
        } else if (this.isEntityQuery()) {
            js.append("	fncWorkQryEntityt_" + uniqueId + "(ele);\r\n");
        } else if (this.isOfflineQuery()) {
            js.append("	fncDownloadQryOffLine_" + uniqueId + "(ele);\r\n");
        }
        js.append("}\r\n");

        // Query title translated into the user's language, used as the tab caption by every opener
        // below.
        String qryPrmtTitle = TranslationManager.getQueryTitle(this.query.getQryName(), this.query.getQryTitle(), userData.getEnvironmentId(),
                userData.getLangId());
        js.append("function fncOpenQryNewTab_" + uniqueId + "() {\r\n");
        // The link is chosen from the same four type codes isMonitorQuery tests; any other type
        // gets an empty function.
        String queryAction = this.query.getQryType();
        if ("Q".equals(queryAction))
        {
            js.append("	var url = '" + LinkFactory.craeteQueryActionInit(this.query.getQryId(), userData.getTokenId(), false, String.valueOf(this.query.getFncId())) + "';\r\n");
            js.append("	TAB_CONTAINER.addNewTab('" + com.st.util.StringUtil.escapeHTML(qryPrmtTitle) + "',url);\r\n");
        } else if ("P".equals(queryAction))
        {
            js.append("	var url = '" + LinkFactory.createQueryMonitorProcessActionInit(this.query.getQryId(), userData.getTokenId(), String.valueOf(this.query.getFncId())) + "';\r\n");
            js.append("	TAB_CONTAINER.addNewTab('" + com.st.util.StringUtil.escapeHTML(qryPrmtTitle) + "',url);\r\n");
        } else if ("N".equals(queryAction))
        {
            js.append("	var url = '" + LinkFactory.createQueryMonitorTaskActionInit(this.query.getQryId(), userData.getTokenId(), String.valueOf(this.query.getFncId())) + "';\r\n");
            js.append("	TAB_CONTAINER.addNewTab('" + com.st.util.StringUtil.escapeHTML(qryPrmtTitle) + "',url);\r\n");
        } else if ("5".equals(queryAction))
        {
            js.append("	var url = '" + LinkFactory.createQueryMonitorEntityActionInit(this.query.getQryId(), userData.getTokenId(), String.valueOf(this.query.getFncId())) + "';\r\n");
            js.append("	TAB_CONTAINER.addNewTab('" + com.st.util.StringUtil.escapeHTML(qryPrmtTitle) + "',url);\r\n");
        }
        js.append("}\r\n");

        js.append("function fncOpenTaskList_" + uniqueId + "() {\r\n");
        js.append("	var url = '" + LinkFactory.createQueryTaskListActionInit(this.query.getQryId(), userData.getTokenId(), String.valueOf(this.query.getFncId())) + "';\r\n");
        js.append("	TAB_CONTAINER.addNewTab('" + com.st.util.StringUtil.escapeHTML(qryPrmtTitle) + "',url);\r\n");
        js.append("}");

        // Opens the task with forced acquisition, using the ids and title the populate script
        // stored on the row.
        js.append("function fncWorkQryTaskList_" + uniqueId + "(tr) {\r\n");
        js.append("	var tskTitle = tr.tskLstData.tskTitle;\r\n");
        js.append("	var proInstId = tr.tskLstData.proInstId;\r\n");
        js.append("	var proEleInstId = tr.tskLstData.proEleInstId;\r\n");
        js.append("	var url = '" + LinkFactory.createExecutionTaskActionForceAcquire() + "&proInstId=' + proInstId + '&proEleInstId=' + proEleInstId + '&tokenId=" + userData.getTokenId() + "';\r\n");
        js.append("	TAB_CONTAINER.addNewTab(tskTitle,url);\r\n");
        js.append("}\r\n");

        js.append("function fncWorkQryEntityt_" + uniqueId + "(tr) {\r\n");
        js.append("	var busEntInstId = tr.entData.busEntInstId;\r\n");
        js.append("	var url = '" + LinkFactory.createQueryEntityActionUpdate(userData.getTokenId()) + "&busEntId=" + entityQryId + "&id=' + busEntInstId;\r\n");
        js.append("	TAB_CONTAINER.addNewTab('" + com.st.util.StringUtil.escapeHTML(qryPrmtTitle) + "',url);\r\n");
        js.append("}\r\n");

        // Files of type H open as a page: in a new window in landing page mode, otherwise in a new
        // tab. Every other type is downloaded through a hidden download frame on the offline
        // action.
        js.append("function fncDownloadQryOffLine_" + uniqueId + "(ele) {\r\n");
        js.append("	var docId = ele.offLineData.docId;\r\n");
        js.append("	var fileType = ele.offLineData.fileType;\r\n");
        js.append("	if (fileType == 'H'){\r\n");
        js.append("		var url = '" + LinkFactory.createQueryOffLineActionView(userData.getTokenId()) + "&query=" + this.query.getQryId() + "&id='+docId;\r\n");
        if (isLandingPageMode()) {
            js.append("		window.open(url);\r\n");
        } else {
            js.append("		TAB_CONTAINER.addNewTab('" + com.st.util.StringUtil.escapeHTML(qryPrmtTitle) + "',url);\r\n");
        }
        js.append("	} else {\r\n");
        js.append("		createDownloadIFrame('','" + getLabelText("lblDownloadingFile") + "','/apia.query.OffLineAction.run','downloadFromPanel','&query="
                + this.query.getQryId() + "&id='+docId,'','',null);\r\n");
        js.append("	}\r\n");
        js.append("}\r\n");

        // Swaps the cell between additionalInfo and additionalInfoOpen and shows or hides the
        // detail row that follows the clicked row. Default action and bubbling are stopped, so the
        // row's own click handler does not fire.
        js.append("function fncShowHideMoreInfo_" + uniqueId + "(evt) {\r\n");
        js.append("evt.preventDefault();\r\n");
        js.append("evt.stopPropagation();\r\n");
        js.append("var element = evt.target;\r\n");
        js.append("if (element.hasClass('additionalInfo')) {\r\n");
        js.append("	element.removeClass('additionalInfo');\r\n");
        js.append("	element.addClass('additionalInfoOpen');\r\n");
        js.append("	element.getParent().getNext('tr').removeClass('dontShow'); \r\n");
        js.append("} else {\r\n");
        js.append("	element.addClass('additionalInfo');\r\n");
        js.append("	element.removeClass('additionalInfoOpen');\r\n");
        js.append("	element.getParent().getNext('tr').addClass('dontShow'); \r\n");
        js.append("}\r\n");
        js.append("}\r\n");

        return js.toString();
    }


    /**
     * Every rule is scoped under div.<uniqueId>Content, so the styles of one panel instance do not
     * reach another.
     */
    @Override
    public String writeCSS() {
        StringBuilder css = new StringBuilder();
        String uniqueId = getUniqueId();
        css.append("div." + uniqueId + "Content .pointer { cursor: pointer; }\r\n");
        css.append("div." + uniqueId + "Content table tbody tr { cursor: pointer; }\r\n");
        css.append("div." + uniqueId + "Content table tbody tr.boldType td { font-weight: bold; }\r\n");
        css.append("div." + uniqueId + "Content table tbody tr td.date{ text-align: left; }\r\n");
        css.append("div." + uniqueId + "Content table tbody tr.tskAdquired { color: #0679b8; }\r\n");
        css.append("div." + uniqueId + "Content table tbody tr.additionalInfo div.container { display: inline-block; width: 250px; }\r\n");
        css.append("div." + uniqueId + "Content table tbody tr.additionalInfo div.container div.field { display: inline-block; margin-right: 5px; text-align: right; width: 120px; }\r\n");
        css.append("div." + uniqueId + "Content table tbody tr.additionalInfo div.container div.content { display: inline-block; }\r\n");
        css.append("div." + uniqueId + "Content table tbody tr td.additionalInfo { background-image: url(\"css/base/img/adtPlus.gif\"); background-position: center center; background-repeat: no-repeat; }\r\n");
        // The closed toggle uses a base image, while the open one comes from the user's style
        // folder.
        css.append("div." + uniqueId + "Content table tbody tr td.additionalInfoOpen { background-image: url(\"css/" + getUserData().getUserStyle() + "/img/adtMinus.gif\"); background-position: center center; background-repeat: no-repeat; }\r\n");
        // Tiles are inline blocks 23% wide, so up to four fit on one line before wrapping.
        css.append("div." + uniqueId + "Content div.document {" + "\r\n");
        css.append("	display: inline-block;" + "\r\n");
        css.append("	height: auto;" + "\r\n");
        css.append("	vertical-align: top;" + "\r\n");
        css.append("	width: 23%;" + "\r\n");
        css.append("	cursor: pointer;" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content div.document div.docImg {" + "\r\n");
        css.append("	float: left;" + "\r\n");
        css.append("	height: 32px;" + "\r\n");
        css.append("	margin-bottom: 2px;" + "\r\n");
        css.append("	margin-top: 3px;" + "\r\n");
        css.append("	vertical-align: middle;" + "\r\n");
        css.append("	width: 34px;" + "\r\n");
        css.append("	background-size: 32px 32px;" + "\r\n");
        css.append("	background-repeat: no-repeat;" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content div.document div.docName {" + "\r\n");
        css.append("	font-weight: bold;" + "\r\n");
        css.append("	overflow: hidden;" + "\r\n");
        css.append("	padding-left: 3px;" + "\r\n");
        css.append("	word-wrap: break-word;" + "\r\n");
        css.append("	padding-top: 5px;" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content div.document:hover div.docName {" + "\r\n");
        css.append("	text-decoration: underline;" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content div.document div.docName.bold {" + "\r\n");
        css.append("	font-weight: bold !important;" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content div.document div.docSize {" + "\r\n");
        css.append("	font-weight: normal;" + "\r\n");
        css.append("	overflow: hidden;" + "\r\n");
        css.append("	padding-left: 3px;" + "\r\n");
        css.append("	text-overflow: ellipsis;" + "\r\n");
        css.append("	white-space: nowrap;" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content div.document div.docSize.bold {" + "\r\n");
        css.append("	font-weight: bold !important;" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content div.document div.docDate {" + "\r\n");
        css.append("	font-weight: normal;" + "\r\n");
        css.append("	overflow: hidden;" + "\r\n");
        css.append("	padding-left: 3px;" + "\r\n");
        css.append("	text-overflow: ellipsis;" + "\r\n");
        css.append("	white-space: nowrap;" + "\r\n");
        css.append("	margin-bottom: 4px;" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content div.document div.docDate.bold {" + "\r\n");
        css.append("	font-weight: bold !important;" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content span.downloadLink {" + "\r\n");
        css.append("    cursor: pointer;" + "\r\n");
        css.append("    color: #195879;" + "\r\n");
        css.append("    font-weight: bold;" + "\r\n");
        css.append("    padding-left: 19px;" + "\r\n");
        css.append("    background-image: url('css/base/img/document/download.gif');" + "\r\n");
        css.append("    background-repeat: no-repeat;" + "\r\n");
        css.append("    margin-right: 15px;" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content span.downloadLink:hover {" + "\r\n");
        css.append("    text-decoration: underline;" + "\r\n");
        css.append("}" + "\r\n");

        // Must stay before the per-extension rules. Tiles carry both classes, and at equal
        // specificity the later rule sets the image; moving this rule below them would give every
        // tile the unknown icon.
        css.append("div." + uniqueId + "Content .extensionUnknown {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/unknown.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionAAC {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/aac.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionAI {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/ai.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionAIFF {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/aiff.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionAVI {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/avi.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionBAT {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/bat.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionBMP {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/bmp.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionCSS {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/css.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionCSV {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/csv.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionDMG {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/dmg.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionDOC {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/doc.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionDOCX {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/docx.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionDOT {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/dot.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionDOTX {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/dotx.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionDWG {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/dwg.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionDXF {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/dxf.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionEPS {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/eps.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionEXE {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/exe.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionFLV {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/flv.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionGIF {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/gif.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionHTML {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/html.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionISO {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/iso.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionJAVA {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/java.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionJPG {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/jpg.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionJS {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/js.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionKEY {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/key.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionM4V {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/m4v.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionMID {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/mid.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionMOV {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/mov.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionMP3 {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/mp3.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionMP4 {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/mp4.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionMPG {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/mpg.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionODP {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/odp.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionODS {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/ods.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionODT {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/odt.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionOTP {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/otp.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionOTS {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/ots.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionPDF {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/pdf.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionPHP {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/php.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionPNG {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/png.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionPPS {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/pps.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionPPT {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/ppt.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionPSD {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/psd.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionPY {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/py.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionQT {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/qt.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionRAR {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/rar.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionRTF {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/rtf.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionTGA {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/tga.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionTGZ {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/tgz.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionTIFF {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/tiff.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionTXT {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/txt.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionWAV {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/wav.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionXLS {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/xls.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionXLSX {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/xlsx.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionXML {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/xml.gif');" + "\r\n");
        css.append("}" + "\r\n");
        css.append("div." + uniqueId + "Content .extensionZIP {" + "\r\n");
        css.append("	background-image: url('css/base/img/extensions/zip.gif');" + "\r\n");
        css.append("}" + "\r\n");

        return css.toString();
    }

    /**
     * Rebuilds the configuration form from current state: the amount field, one input or select
     * per filter-backed parameter showing its current value, and, for offline queries, a
     * table-layout checkbox. configurationApply reads the same field names back.
     */
    @Override
    public void configure() {
        UserData userData = getUserData();
        String dateFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate");
        String timeFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtTime");
        String dateTimeFormat = dateFormat + " " + timeFormat;

        PanelConfiguration config = getConfiguration();
        // Fields are cleared first, so reopening the form does not duplicate them.
        config.removeAll();
        config.addInput("amount", getLabelText("lblCantValues"), this.rowsToShow.toString());

        if (CollectionUtil.notEmpty(paramValues)) {
            // Only parameters registered by loadParameters appear. Each field's name and label is
            // the filter's head name, prefixed with '* ' when the filter is required.
            for (String parId : paramValues.keySet()) {
                boolean required = false, isCombo = false;
                Collection<PanelConfiguration.PanelConfigurationSelectOption> possibleValues = null;
                if (CollectionUtil.notEmpty(this.columnFilters)) {
                    for (ColumnToFilter tmpCol : this.columnFilters) {
                        if (parId.equalsIgnoreCase(tmpCol.getFilter().getQryColumnVo().getQryColHeadName())) {
                            required = tmpCol.getIsRequired();
                            isCombo = tmpCol.isCombo();
                            // Combo filters become selects. The first option has a null value and
                            // empty text so the user can clear the choice; the filter's possible
                            // values follow.
                            if (isCombo) {
                                possibleValues = new ArrayList<PanelConfiguration.PanelConfigurationSelectOption>();
                                possibleValues.add(new PanelConfiguration.PanelConfigurationSelectOption(null, ""));
                                Collection<CmbDataVo> possibleValuesAux = tmpCol.getFilter().getPossibleValues();
                                if (tmpCol.isSorted()) {
                                    // Sorting compares upper-cased texts, so case is ignored. The
                                    // returned collection is sorted in place and must be an
                                    // ArrayList for the cast.
                                    Collections.sort(((ArrayList<CmbDataVo>) possibleValuesAux), new Comparator<CmbDataVo>() {
                                        @Override
                                        public int compare(CmbDataVo o1, CmbDataVo o2) {
                                            return o1.getText().toUpperCase().compareTo(o2.getText().toUpperCase());
                                        }
                                    });
                                }
                                if (CollectionUtil.notEmpty(possibleValuesAux)) {
                                    for (CmbDataVo possibleValueAux : possibleValuesAux) {
                                        possibleValues.add(new PanelConfiguration.PanelConfigurationSelectOption(possibleValueAux.getValue(), possibleValueAux.getText()));
                                    }
                                }
                            }
                        }
                    }
                }

                // The current value is shown by declared type: strings as is, numbers through
                // toString, dates in the environment date-time format. Missing values, and
                // parameters without a definition, show an empty field.
                PnlParameterVo pnlvVo = this.pnlParameters.get(parId);
                String value = "";
                if (pnlvVo != null && "T".equals(pnlvVo.getPnlParType())) {
                    value = this.paramValues.get(parId) != null ? (String) this.paramValues.get(parId) : "";
                } else if (pnlvVo != null && "N".equals(pnlvVo.getPnlParType())) {
                    value = this.paramValues.get(parId) != null ? this.paramValues.get(parId).toString() : "";
                } else if (pnlvVo != null && "D".equals(pnlvVo.getPnlParType())) {
                    value = this.paramValues.get(parId) != null ? ApiaTranslator.getDate(((Date) this.paramValues.get(parId)), dateTimeFormat) : "";
                }
                // Combo filters get a select prefilled with the current value; every other
                // parameter gets a free text input.
                if (isCombo) {
                    config.addSelect(parId, (required ? "* " : "") + parId, value, possibleValues);
                } else {
                    config.addInput(parId, (required ? "* " : "") + parId, value);
                }
            }
        }

        // previousViewMode is saved here so configurationApply can detect a layout change.
        if (this.isOfflineQuery()) {
            config.addCheckbox("tableMode", getLabelText("lblPnlTableFormat"), VIEW_TABLE.equals(this.viewMode));
            this.previousViewMode = this.viewMode;
        }
    }

    /**
     * Applies the form. Row count, layout and filter values are stored both in fields and in the
     * owner's user parameters; missing parameters are created from their panel definition. Returns
     * RELOAD_CONTENT when an offline query switched layout, since draw's shell differs; otherwise
     * REFRESH_CLOSE.
     */
    @Override
    public Result configurationApply() {
        PanelConfiguration config = getConfiguration();
        String value = config.getValue("amount");

        try {
            // Any text Integer.valueOf accepts is kept, zero and negatives included. Anything
            // else, such as "abc" or an empty field, restores Parameters.ROWS_QUERY_PANEL.
            this.rowsToShow = Integer.valueOf(value);
        } catch (Exception e) {
            this.rowsToShow = Parameters.ROWS_QUERY_PANEL;
        }

        if (this.isOfflineQuery()) {
            // The checkbox value is reduced to true or false before choosing VIEW_TABLE or
            // VIEW_FILE.
            Boolean tableMode = BooleanUtils.isTrue(BooleanUtils.isTrue(config.getValue("tableMode")) ? "true" : "false");
            this.viewMode = tableMode ? VIEW_TABLE : VIEW_FILE;
        }

        try {
            /*
             * BUSCO SI EXISTE ALGUN PARAMETRO PARA LA CANTIDAD DE REGISTROS EN LA DB.
             * SI EXISTE LE PONGO OTRO VALOR,
             * SINO, LO CREO.
             */
            UsrDshPnlParameterVo vo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PRMT_QUERY_CANT"));

            // An existing saved row count is updated in place. Otherwise the parameter definition
            // is looked up by name to get its id, and a new user parameter is added. If no
            // definition exists, the row count lives in memory only.
            if (vo != null) {
                vo.setUsrDshPnlVarValueNum(this.rowsToShow);
            } else {
                /*
                 * Recupero el parametro de la base de datos para recuperar el paId y demás...
                 */
                PnlParameterVo panelParameter = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PRMT_QUERY_CANT",
                        this);
                if (panelParameter != null) {
                    UsrDshPnlParameterVo userPanelParameter = getOwner().addNewPnlParameter(panelParameter.getPnlParId(), "PNL_PRMT_QUERY_CANT");
                    userPanelParameter.setUsrDshPnlVarValueNum(this.rowsToShow);
                }
            }

            if (isOfflineQuery()) {
                // Same update-or-create pattern for the layout, stored as the VIEW_TABLE or
                // VIEW_FILE string.
                vo = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PNL_PRMT_QUERY_VIEW"));
                if (vo != null) {
                    vo.setUsrDshPnlParValue(this.viewMode);
                } else {
                    /*
                     * Recupero el parametro de la base de datos para recuperar el paId y demás...
                     */
                    PnlParameterVo panelParameter = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(),
                            "PNL_PRMT_QUERY_VIEW",
                            this);
                    if (panelParameter != null) {
                        UsrDshPnlParameterVo userPanelParameter = getOwner().addNewPnlParameter(panelParameter.getPnlParId(), "PNL_PRMT_QUERY_VIEW");
                        userPanelParameter.setUsrDshPnlParValue(this.viewMode);
                    }
                }
            }

            if (CollectionUtil.notEmpty(paramValues)) {
                // Each filter-backed parameter reads its form value, and a user parameter is
                // created when missing and the definition is known. Type N values that do not
                // parse become null; type D values go through DateUtil.stringToDate. The converted
                // value, or the raw string for undefined types, is then written to paramValues and
                // to the filter with the same head name, which the next query uses.
                for (String parId : paramValues.keySet()) {
                    PnlParameterVo pnlParVo = this.pnlParameters.get(parId);
                    Object parameterValue = config.getValue(parId);
                    vo = getOwner().getParams().get(getOwner().getPnlParamUniqueId(parId));

                    if (vo == null && pnlParVo != null) {
                        vo = getOwner().addNewPnlParameter(pnlParVo.getPnlParId(), pnlParVo.getPnlParName());
                    }

                    if (pnlParVo != null && "T".equals(pnlParVo.getPnlParType())) {
                        vo.setUsrDshPnlParValue((String) parameterValue);
                    } else if (pnlParVo != null && "N".equals(pnlParVo.getPnlParType())) {
                        try {
                            parameterValue = Integer.valueOf((String) parameterValue);
                        } catch (Exception ex) {
                            parameterValue = null;
                        }
                        vo.setUsrDshPnlVarValueNum((Integer) parameterValue);
                    } else if (pnlParVo != null && "D".equals(pnlParVo.getPnlParType())) {
                        parameterValue = DateUtil.stringToDate((String) parameterValue);
                        vo.setUsrDshPnlParValueDte((Date) parameterValue);
                    }

                    this.paramValues.put(parId, parameterValue);
                    if (CollectionUtil.notEmpty(this.columnFilters)) {
                        for (ColumnToFilter tmpCol : this.columnFilters) {
                            if (parId.equalsIgnoreCase(tmpCol.getFilter().getQryColumnVo().getQryColHeadName())) {
                                // Si encontré el filtro, le pongo el valor.
                                tmpCol.getFilter().setValue(parameterValue);
                                break;
                            }
                        }
                    }
                }
            }

        } catch (DogmaException e) {
            // A failure while storing parameters is logged. Values already written to fields and
            // filters before the failure stay applied.
            Log.error(StringUtil.toString(e));
            e.printStackTrace();
        }
        if (this.isOfflineQuery()) {
            // Example: configure opened in VIEW_FILE and the checkbox was ticked. viewMode becomes
            // VIEW_TABLE and differs from previousViewMode, so the content reloads to get the
            // table header.
            return previousViewMode.equals(viewMode) ? Result.REFRESH_CLOSE : Result.RELOAD_CONTENT;
        } else {
            return Result.REFRESH_CLOSE;
        }
    }

    /**
     * A location change always reloads the whole panel content.
     */
    @Override
    public Result newLocation() {
        return Result.RELOAD_CONTENT;
    }

    /**
     * This panel produces no XML; generateJFreeChart and generateRssInformation likewise return
     * null.
     */
    @Override
    public BaseXml generateXml() {
        return null;
    }

    @Override
    public JFreeChart generateJFreeChart() {
        return null;
    }

    /**
     * Carga los parametros de inicialización dados los filtros "especiales" de
     * la query.
     *
     * @param panelParameters
     */
    private void loadParameters(Collection<PnlParameterVo> panelParameters) {
        // Resets the five filter collections and rebuilds them from the query, skipping filters
        // whose function is not FUNCTION_NONE and hidden filters. Each kept filter gets an entry
        // at the same index in columnFilters, filterColumnNames and filterVos. Only when the panel
        // defines any parameter is the filter's head name also registered: in pnlParameters with
        // its case-insensitive match or null, and in paramValues with null. A later filter with
        // the same head name replaces that entry.
        this.columnFilters = new ArrayList<ColumnToFilter>();
        this.filterColumnNames = new ArrayList<String>();
        this.filterVos = new ArrayList<QryColumnFilterVo>();
        this.paramValues = new HashMap<String, Object>();
        this.pnlParameters = new HashMap<String, PnlParameterVo>();
        if (CollectionUtil.notEmpty(this.query.getFilters())) {
            for (QryColumnFilterVo filterVo : this.query.getFilters()) {
                if (QryColumnVo.FUNCTION_NONE != filterVo.getFunction() || filterVo.isHidden()) {
                    continue;
                }

                ColumnToFilter tmp = new ColumnToFilter();
                this.columnFilters.add(tmp);

                this.filterColumnNames.add(filterVo.getFilterColumnName().toUpperCase());
                this.filterVos.add(filterVo);
                tmp.setFilter(filterVo);
                if (CollectionUtil.notEmpty(panelParameters)) {
                    String columnName = filterVo.getQryColumnVo().getQryColHeadName();
                    PnlParameterVo pnlParameter = null;
                    for (PnlParameterVo panelParameter : panelParameters) {
                        if (panelParameter.getPnlParName().equalsIgnoreCase(columnName)) {
                            pnlParameter = panelParameter;
                            break;
                        }
                    }

                    this.pnlParameters.put(columnName, pnlParameter);
                    this.paramValues.put(columnName, null);
                }
            }
        }
    }

    /**
     * Decide de que manera inicializar las columnas; ya sea desde la query o
     * según las columnas propiamente devueltas la query.
     *
     * @throws DogmaException
     */
    private void initColumns() throws DogmaException {
        // Chooses where the column model comes from. With show columns and flag 4 unset, it comes
        // from the query definition. With show columns and flag 4 set, it comes from the first row
        // of a live result, which needs every required filter set. With no show columns, nothing
        // is built.
        if (query.getShowColumns().size() > 0 && !query.getFlagValue(4)) {
            buildColumnsFromQuery();
        } else if (query.getShowColumns().size() > 0) {
            // The model is built from data only when a result arrives. With missing required
            // filters queryData returns null, columnsToShow stays unset, and refresh then reports
            // no information.
            NavigationVo result = queryData(this.rowsToShow);
            if (result != null) {
                this.query.setData((Collection<QryRowShowVo>) result.getData());
                buildColumnsFromData();
            }
        }
    }

    /**
     * Obtiene las columnas de la query, inicializa información prioritaria y
     * crea el modelo que la query utiliza para presentar su información.
     */
    private void buildColumnsFromQuery() {
        // Builds one ColumnToShow per query show column, in definition order, and records the
        // positions of recognised columns in the special indices; result rows are expected to list
        // cells in this same order. Id columns get a fixed hidden name, filtered columns get their
        // filter wrapper, and attribute columns get a translated caption.
        UserData userData = getUserData();
        this.columnsToShow = new ArrayList<ColumnToShow>(CollectionUtil.size(this.query.getAllShowColumns()));
        for (QryColumnVo qryColumn : this.query.getAllShowColumns()) {
            int colIndex = this.columnsToShow.size();
            ColumnToShow col = new ColumnToShow(null, qryColumn);
            this.columnsToShow.add(col);

            // almaceno el hidden
            String hiddenName = null;
            // Hidden names are matched on the upper-cased column name, and special indices on the
            // plain name, both case-insensitively. Each column sets at most one index, because the
            // chain stops at the first match.
            if (QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(col.getColNameUpper())) {
                hiddenName = "proInstId";
            } else if (QueryColumns.COLUMN_PRO_ELE_INST_ID.equalsIgnoreCase(col.getColNameUpper())) {
                hiddenName = "proEleInstId";
            } else if (QueryColumns.COLUMN_BUS_ENT_ID.equalsIgnoreCase(col.getColNameUpper())) {
                hiddenName = "busEntId";
            } else if (QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(col.getColNameUpper())) {
                hiddenName = "busEntInstId";
            } else if (QueryColumns.COLUMN_BUS_ENT_ADMIN_TYPE.equalsIgnoreCase(col.getColNameUpper())) {
                hiddenName = "busEntAdminType";
            } else if (QueryColumns.COLUMN_PRO_ID.equalsIgnoreCase(col.getColNameUpper())) {
                hiddenName = "txtProId";
            }
            if (hiddenName != null) {
                col.setAuxHidden(hiddenName);
                col.setAddHidden(true);
            }

            if (QueryColumns.COLUMN_PRO_TITLE.equalsIgnoreCase(col.getColName())) {
                this.proTitleIndex = colIndex;
            } else if (QueryColumns.COLUMN_PRO_PRIORITY.equalsIgnoreCase(col.getColName())) {
                this.proPriorityIndex = colIndex;
            } else if (QueryColumns.COLUMN_TSK_TITLE.equalsIgnoreCase(col.getColName())) {
                this.tskTitleIndex = colIndex;
            } else if (QueryColumns.COLUMN_PRO_NAME.equalsIgnoreCase(col.getColName())) {
                this.proNameIndex = colIndex;
            } else if (QueryColumns.COLUMN_TSK_NAME.equalsIgnoreCase(col.getColName())) {
                this.tskNameIndex = colIndex;
            } else if (QueryColumns.COLUMN_ATT_NAME.equalsIgnoreCase(col.getColName())) {
                this.attNameIndex = colIndex;
            } else if (QueryColumns.COLUMN_ATT_LABEL.equalsIgnoreCase(col.getColName())) {
                this.attLabelIndex = colIndex;
            } else if (QueryColumns.COLUMN_ATT_DESC.equalsIgnoreCase(col.getColName())) {
                this.attDescIndex = colIndex;
            } else if (QueryColumns.COLUMN_USR_LOGIN.equalsIgnoreCase(col.getColName())) {
                this.usrLoginIndex = colIndex;
            } else if (QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(col.getColName())) {
                this.proInstIdIndex = colIndex;
            } else if (QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(col.getColName())) {
                this.busEntInstIdIndex = colIndex;
            } else if (QueryColumns.COLUMN_PRO_ELE_INST_ID.equalsIgnoreCase(col.getColName())) {
                this.proEleInstIdIndex = colIndex;
            } else if (QueryColumns.COLUMN_BUS_ENT_TITLE.equalsIgnoreCase(col.getColName())) {
                this.busEntTitleIndex = colIndex;
            } else if (QueryColumns.COLUMN_BUS_ENT_NAME.equalsIgnoreCase(col.getColName())) {
                this.busEntNameIndex = colIndex;
            } else if (QueryColumns.COLUMN_FRM_TITLE.equalsIgnoreCase(col.getColName())) {
                this.frmTitleIndex = colIndex;
            } else if (QueryColumns.COLUMN_FRM_NAME.equalsIgnoreCase(col.getColName())) {
                this.frmNameIndex = colIndex;
            }

            // Vemos si la columna tenia un filtro...
            int filterIndex = this.filterColumnNames.indexOf(col.getColNameUpper());
            // The lookup by upper-cased name relies on loadParameters storing upper-cased names;
            // -1 means the column has no filter.
            if (filterIndex != -1) {
                col.setFilter(this.columnFilters.get(filterIndex));
            }

            // Sin entidad asociada, los valores posibles salen del filtro.
            if (qryColumn.getBusEntId() == null && filterIndex > -1) {
                // Columns not tied to a business entity take their display values from the
                // filter's possible values, which getCellValue applies to each formatted cell.
                col.setHasFilterPossibleValues(this.filterVos.get(filterIndex));
            }

            /*
             * Si es una columna filtrable, la pongo como combo.
             * Si el filtro es un aditionalFilter corresponde que se ponga el titulo de la
             * columna en color azul para que se sepa que se puede filtrar.
             * Si no, es porque viene de nombre.
             */
            if (col.getFilter() != null) {
                // A filtered column is marked as a direct filter. Date filters are detached again,
                // so they are never offered as a combo.
                col.getFilter().setNotAditionalFilter(true);
                // En el caso de las fechas, ni las pongo como combo.
                if (col.getFilter().isDate()) {
                    col.getFilter().setNotAditionalFilter(false);
                    col.setFilter(null);
                }
            }

            /*
             * Si es un atributo (traduzco los nombres)
             */
            if (qryColumn.isAtt()) {
                // Attribute columns show their translated title; other columns show the head name
                // unchanged.
                col.setColText(TranslationManager.getAttTitle(qryColumn.getQryColName(), qryColumn.getQryColHeadName(), userData.getEnvironmentId(),
                        userData.getLangId()));
            } else {
                col.setColText(qryColumn.getQryColHeadName());
            }
        }
    }

    /**
     * Construye las columnas dado los filtros y los datos recibidos.
     */
    private void buildColumnsFromData() {
        // Builds the column model from the first row of the paged data, which here carries column
        // names instead of values. Each name is upper-cased and used as name, title, caption and
        // hidden name. Visibility comes from the query's show columns in the same order: a column
        // is shown when flag 0 is unset, and names beyond that list are shown. With no rows the
        // model stays empty.
        Iterator<QryRowShowVo> iter = this.query.getPagedData().iterator();
        this.columnsToShow = new ArrayList<ColumnToShow>(CollectionUtil.size(this.query.getAllShowColumns()));
        if (iter.hasNext()) {
            QryRowShowVo currentRow = iter.next();
            Iterator<QryColumnVo> iterCol = this.query.getAllShowColumns().iterator();
            int i = 0;
            for (Object columnName : currentRow.getColumnas()) {
                ColumnToShow col = new ColumnToShow(null);
                this.columnsToShow.add(col);
                col.setColName(StringUtil.toString(columnName, "").toUpperCase());
                col.setColNameUpper(col.getColName());
                col.setTitle(col.getColName());
                col.setColText(col.getColName());
                // The hidden name defaults to the column name and is replaced by a fixed name for
                // the id columns. addHidden follows whether a hidden name is set.
                col.setAuxHidden(col.getColName());
                if (iterCol != null && iterCol.hasNext()) {
                    col.setShowColumn(!iterCol.next().getFlagValue(0));
                } else {
                    col.setShowColumn(true);
                }
                String hiddenName = null;
                if (QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(col.getColName())) {
                    hiddenName = "proInstId";
                } else if (QueryColumns.COLUMN_PRO_ELE_INST_ID.equalsIgnoreCase(col.getColName())) {
                    hiddenName = "proEleInstId";
                } else if (QueryColumns.COLUMN_BUS_ENT_ID.equalsIgnoreCase(col.getColName())) {
                    hiddenName = "busEntId";
                } else if (QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(col.getColName())) {
                    hiddenName = "busEntInstId";
                } else if (QueryColumns.COLUMN_BUS_ENT_ADMIN_TYPE.equalsIgnoreCase(col.getColName())) {
                    hiddenName = "busEntAdminType";
                } else if (QueryColumns.COLUMN_PRO_ID.equalsIgnoreCase(col.getColName())) {
                    hiddenName = "txtProId";
                }
                if (hiddenName != null) {
                    col.setAuxHidden(hiddenName);
                }
                col.setAddHidden(col.getAuxHidden() != null);

                if (QueryColumns.COLUMN_PRO_TITLE.equalsIgnoreCase(col.getColName())) {
                    this.proTitleIndex = i;
                } else if (QueryColumns.COLUMN_PRO_PRIORITY.equalsIgnoreCase(col.getColName())) {
                    this.proPriorityIndex = i;
                } else if (QueryColumns.COLUMN_TSK_TITLE.equalsIgnoreCase(col.getColName())) {
                    this.tskTitleIndex = i;
                } else if (QueryColumns.COLUMN_PRO_NAME.equalsIgnoreCase(col.getColName())) {
                    this.proNameIndex = i;
                } else if (QueryColumns.COLUMN_TSK_NAME.equalsIgnoreCase(col.getColName())) {
                    this.tskNameIndex = i;
                } else if (QueryColumns.COLUMN_ATT_NAME.equalsIgnoreCase(col.getColName())) {
                    this.attNameIndex = i;
                } else if (QueryColumns.COLUMN_ATT_LABEL.equalsIgnoreCase(col.getColName())) {
                    this.attLabelIndex = i;
                } else if (QueryColumns.COLUMN_ATT_DESC.equalsIgnoreCase(col.getColName())) {
                    this.attDescIndex = i;
                } else if (QueryColumns.COLUMN_USR_LOGIN.equalsIgnoreCase(col.getColName())) {
                    this.usrLoginIndex = i;
                } else if (QueryColumns.COLUMN_PRO_INST_ID.equalsIgnoreCase(col.getColName())) {
                    this.proInstIdIndex = i;
                } else if (QueryColumns.COLUMN_BUS_ENT_INST_ID.equalsIgnoreCase(col.getColName())) {
                    this.busEntInstIdIndex = i;
                } else if (QueryColumns.COLUMN_PRO_ELE_INST_ID.equalsIgnoreCase(col.getColName())) {
                    this.proEleInstIdIndex = i;
                } else if (QueryColumns.COLUMN_BUS_ENT_TITLE.equalsIgnoreCase(col.getColName())) {
                    this.busEntTitleIndex = i;
                } else if (QueryColumns.COLUMN_BUS_ENT_NAME.equalsIgnoreCase(col.getColName())) {
                    this.busEntNameIndex = i;
                } else if (QueryColumns.COLUMN_FRM_TITLE.equalsIgnoreCase(col.getColName())) {
                    this.frmTitleIndex = i;
                } else if (QueryColumns.COLUMN_FRM_NAME.equalsIgnoreCase(col.getColName())) {
                    this.frmNameIndex = i;
                }

                // Vemos si la columna tenia un filtro...
                if (this.filterColumnNames.indexOf(col.getColName()) > -1) {
                    // Names are already upper-cased, so they match filterColumnNames directly. The
                    // same index selects both the filter wrapper and the filter that supplies
                    // possible values. Date filters are detached as in buildColumnsFromQuery.
                    int index = this.filterColumnNames.indexOf(col.getColName());
                    col.setHasFilterPossibleValues(this.filterVos.get(index));
                    col.setFilter(this.columnFilters.get(index));

                    // Si es una columna filtrable, la pongo como combo. Si el filtro es un aditionalFilter corresponde que se ponga el titulo de la columna en color
                    // azul para que se sepa que se puede
                    // filtrar. Si no, es porque viene de nombre.
                    if (col.getFilter() != null) {
                        col.getFilter().setNotAditionalFilter(true);
                        // En el caso de las fechas, ni las pongo como combo.
                        if (col.getFilter().isDate()) {
                            col.getFilter().setNotAditionalFilter(false);
                            col.setFilter(null);
                        }
                    }

                }
                // i tracks the cell position, which becomes the value of any special index set
                // above.
                i++;
            }
        }
    }

    /**
     * Ejecuta la query.
     *
     * @param rowsToReturn
     *            cantidad de filas
     * @return el resultado de la query o null si no se pudo ejecutar la query
     *         porque faltan filtros necesarios por ejemplo
     * @throws DogmaException
     */
    private NavigationVo queryData(Integer rowsToReturn) throws DogmaException {
        // Runs the query when every required filter has a value and returns null otherwise.
        // rowsToReturn, or rowsToShow when null, is passed as the initial filter index. The hidden
        // filter index is 1, or 0 when the query has an increment. Page 1 and the panel's
        // rowsToShow are always passed as the last two arguments.
        if (rowsToReturn == null) {
            rowsToReturn = this.rowsToShow;
        }
        UserData userData = getUserData();

        if (allRequiredFiltersSet()) {
            Integer initialFilterIndex = rowsToReturn.intValue();
            Integer initialHiddenFilterIndex = 1;
            if (this.query.getHasIncrement()) {
                initialHiddenFilterIndex = 0;
            }
            // Views ending in _READY are queried without row counting. Every other view is
            // counted, including the _ACQUIRED view whose count refresh stores as acquiredCount.
            boolean countRows = !this.query.getQryViewName().endsWith("_READY");

            return CoreFacade.getInstance().getQueryExecutionData(null, this.query.getFilters(), this.query, initialHiddenFilterIndex, initialFilterIndex, userData,
                    countRows, 1, rowsToShow.intValue());
        } else {
            return null;
        }
    }

    /**
     * Me confirma que tengo todos los filtros requeridos seteados.
     *
     * @return true si puedo ejecutar la query
     */
    private boolean allRequiredFiltersSet() {
        // With no filter wrappers nothing is required, so the query may run.
        if (CollectionUtil.isEmpty(this.columnFilters)) {
            return true;
        }
        for (ColumnToFilter filter : this.columnFilters) {
            if (filter.isRequired() && !filter.hasValue()) {
                return false;
            }
        }
        return true;
    }

    /**
     * De una QryRowShowVo obtiene los valores de cada celda visible del
     * resultado como texto.
     *
     * @param row
     * @return
     */
	private Collection<String> getRowValues(QryRowShowVo row) {
		// Pairs each cell with the column model entry at the same position and formats only shown
		// columns, so the result has as many values as draw has header cells. A row must not have
		// more cells than columnsToShow has entries. With an empty model every cell is skipped and
		// the list is empty.
		Collection<String> result = new ArrayList<String>();

		int colIndex = 0;
		for (Object rowColumn : row.getColumnas()) {
			ColumnToShow col = CollectionUtil.notEmpty(this.columnsToShow) ? this.columnsToShow.get(colIndex) : null;
            if (col == null) {
				colIndex++;
				continue;
			}
			if (!col.isShowColumn()) {
				colIndex++;
				continue;
			}
			String value = getCellValue(colIndex, rowColumn, col, row);
			result.add(value);

			colIndex++;
		}

		return result;
	}

    /**
     * Obtiene el texto a mostrar para una celda, a partir de un {@link Object}.
     * A continuacion se muestra el tipo de datos esperado, por si necesita
     * formatear el valor
     *
     * @param colIndex
     *            indice de la columna en la fila
     * @param value
     *            valor de la columna
     * @param col
     * @param row
     * @return
     */
    private String getCellValue(int colIndex, Object value, ColumnToShow col, QryRowShowVo row) {

        // Turns one cell into display HTML. Recognised title columns are translated using the same
        // row's name cell when that column exists. The priority column becomes an image, document
        // cells become a download link, and other values go through formatValue. Finally, a column
        // with filter possible values replaces the formatted text with the label
        // getPossibleValueForId returns.
        UserData userData = getUserData();
        String val = "";

        if (colIndex == this.proTitleIndex) {
            // Example: with both a process name and a process title column, the title cell is
            // replaced by the translated title for that name in the user's language. It is
            // escaped, since htmlEntify is false here.
            if (this.proNameIndex != -1) {
                String proName = row.getColumnas().get(this.proNameIndex).toString();
                String proTitle = value.toString();
                val = formatTextValue(TranslationManager.getProcTitle(proName, proTitle, userData.getEnvironmentId(), userData.getLangId()), userData, false);
            } else {
                val = formatTextValue(value, userData, col.isHTML());
            }
        } else if (colIndex == this.proPriorityIndex) {
            // Priority accepts a Double, an Integer or a numeric String; 2.0, for example, gives
            // priority2.gif under the user's style folder. An unparsable string or any other type
            // leaves the cell empty.
            Object priorObject = row.getColumnas().get(this.proPriorityIndex);
            if (priorObject != null) {
                Integer priVal = null;
                if (priorObject instanceof Double) {
                    priVal = ((Double) priorObject).intValue();
                }
                if (priorObject instanceof Integer) {
                    priVal = (Integer) priorObject;
                }
                if (priorObject instanceof String) {
                    try {
                        priVal = Integer.parseInt((String) priorObject);
                    } catch (Exception e) {
                    }
                }
                if (priVal != null) {
                    val = "<img src='" + Parameters.ROOT_PATH + "/css/" + getUserData().getUserStyle() + "/img/priority" + priVal.toString() + ".gif' style='position:static;'>";
                }
            }
        } else if (colIndex == this.tskTitleIndex) {
            if (this.tskNameIndex != -1) {
                String tskName = row.getColumnas().get(this.tskNameIndex).toString();
                String tskTitle = value.toString();
                val = formatTextValue(TranslationManager.getTaskTitle(tskName, tskTitle, userData.getEnvironmentId(), userData.getLangId()), userData, false);
            } else {
                val = formatTextValue(value, userData, col.isHTML());
            }
        } else if (colIndex == this.busEntTitleIndex) {
            if (this.busEntNameIndex != -1) {
                String entName = row.getColumnas().get(this.busEntNameIndex).toString();
                String entTitle = value.toString();
                val = formatTextValue(TranslationManager.getBusEntTitle(entName, entTitle, userData.getEnvironmentId(), userData.getLangId()), userData, false);
            } else {
                val = formatTextValue(value, userData, col.isHTML());
            }
        } else if (colIndex == this.frmTitleIndex) {
            if (this.frmNameIndex != -1) {
                String frmName = row.getColumnas().get(this.frmNameIndex).toString();
                String frmTitle = value.toString();
                val = formatTextValue(TranslationManager.getFrmTitle(frmName, frmTitle, userData.getEnvironmentId(), userData.getLangId()), userData, false);
            } else {
                val = formatTextValue(value, userData, col.isHTML());
            }
        } else if (colIndex == this.attLabelIndex) {
            if (this.attNameIndex != -1) {
                String attName = row.getColumnas().get(this.attNameIndex).toString();
                String attLabel = value.toString();
                val = formatTextValue(TranslationManager.getAttTitle(attName, attLabel, userData.getEnvironmentId(), userData.getLangId()), userData, false);
            } else {
                val = formatTextValue(value, userData, col.isHTML());
            }
        } else if (colIndex == this.attDescIndex) {
            if (this.attNameIndex != -1) {
                String attName = row.getColumnas().get(this.attNameIndex).toString();
                String attLabel = "";
                if (value != null) {
                    attLabel = value.toString();
                }
                val = formatTextValue(TranslationManager.getAttDesc(attName, attLabel, userData.getEnvironmentId(), userData.getLangId()), userData, false);
            } else {
                val = formatTextValue(value, userData, col.isHTML());
            }
        } else if (value instanceof DocumentVo) {
            // DocumentVo cells are looked up again through the document service for the user's
            // environment. The link's docId goes through AES.encrypt with the current user's
            // token. The onclick calls the preventNavigation_ function, so clicking the link does
            // not also open the row.
            DocumentVo doc = ((DocumentVo) value);
            doc.setEnvId(userData.getEnvironmentId());
            DocumentVo dvo = this.findDocument(doc);
            if (dvo == null) {
                val = "Can't find document for download.";
            } else {
                String url = getUserData().getContextPath() + "/apia.query.UserAction.run?action=downloadDocument&docId="
                        + AES.encrypt(String.valueOf(dvo.getDocId()), ThreadData.getUserData().getTokenId()) + "&tabId="
                        + getTabId() + "&tokenId=" + getTokenId();
                val = "<span><a href=\'" + url + "\' target=\'_new\' class=\'document\' onclick=\'" + PREVENT_NAVIGATION_PREFIX + getUniqueId()
                        + "(event);\'>"
                        + "<div title=\'Descargar archivo\' class=\'docDownloadIcon docIcon\'></div></a>"
                        + HtmlUtil.escapeHTML(dvo.getDocName()) + "</span>";
            }
		} else {
			// Columns flagged as documents hold a document id as a String or a Double. A
			// non-numeric string returns "Invalid docId format", and any other type returns an
			// empty cell; both skip the possible-value step.
			if (col.isDocument()) {
				Integer docId = 0;
				if (value instanceof String) {
					try {
						docId = Integer.valueOf((String) value);
					} catch (Exception e) {
						return "Invalid docId format";
					}
				} else if (value instanceof Double) {
					docId = ((Double) value).intValue();
				} else {
					return "";
				}
				DocumentVo doc = new DocumentVo();
                doc.setEnvId(userData.getEnvironmentId());
				doc.setDocId(docId);
                DocumentVo dvo = this.findDocument(doc);
				if (dvo == null) {
					val = "Can't find document for download.";
				} else {
                    String url = getUserData().getContextPath() + "/apia.query.UserAction.run?action=downloadDocument&docId="
                            + AES.encrypt(String.valueOf(dvo.getDocId()), ThreadData.getUserData().getTokenId()) + "&tabId="
                            + getTabId() + "&tokenId=" + getTokenId();
                    val = "<span><a href=\'" + url + "\' target=\'_new\' class=\'document\' onclick=\'" + PREVENT_NAVIGATION_PREFIX + getUniqueId()
                            + "(event);\'>"
                            + "<div title=\'Descargar archivo\' class=\'docDownloadIcon docIcon\'></div></a>"
                            + HtmlUtil.escapeHTML(dvo.getDocName()) + "</span>";
                }
            } else {
                // Flag 16 on the query column asks for numbers truncated to an integer, so 12.7 is
                // shown as 12.
                boolean returnIntValue = col.getQryColumnVo() != null && col.getQryColumnVo().getFlagValue(16) ? true : false;
                val = formatValue(value, userData, col.isHTML(), col.isShowTime(), returnIntValue);
            }
        }

        // Si tengo algun filtro posible para estos valores...
        QryColumnFilterVo posibleVals = col.getHasFilterPossibleValues() != null ? col.getHasFilterPossibleValues() : null;
        // This works on the formatted text, not the raw cell value, so the filter's ids must match
        // what formatValue produced.
        if (posibleVals != null) {
            val = posibleVals.getPossibleValueForId(val);
        }

        return val;
    }

    /**
     * Fetches the document by environment and id for the current user. A DogmaException is
     * swallowed and reported as null, which callers show as a not-found message.
     */
    private DocumentVo findDocument(DocumentVo doc) {
        UserData userData = getUserData();
        try {
            return DocumentService.getInstance().getDocument(doc.getEnvId(), doc.getDocId(), userData);
        } catch (DogmaException e) {
            return null;
        }
    }

    /**
     * Formatea para los valores recibidos por las columnas de tipo String.
     *
     * @param value
     * @param userData
     * @param htmlEntify
     * @return
     */
    private String formatTextValue(Object value, UserData userData, boolean htmlEntify) {
        // Text columns get neither a time part nor integer truncation.
        return formatValue(value, userData, htmlEntify, false, false);
    }

    /**
     * Formatea para los valores recibidos.
     *
     * @param value
     * @param userData
     * @param htmlEntify
     * @param showTime
     */
    private String formatValue(Object value, UserData userData, boolean htmlEntify, boolean showTime, boolean returnIntValue) {
        // Formats by runtime type. Non-empty strings are HTML-escaped unless htmlEntify is true,
        // in which case they are returned unchanged; empty strings give "&nbsp;". Doubles use the
        // environment numeric format and separators, or are truncated when returnIntValue is set.
        // Dates use the environment date format, plus " HH:mm:ss" when showTime is set. Other
        // types give "<UNKNOWN TYPE>", and null gives "&nbsp".
        if (value != null) {
            if (value instanceof String) {
                if (StringUtil.notEmpty((String) value)) {
                    return htmlEntify ? value.toString() : HtmlUtil.escapeHTML((String) value);
                }
                return "&nbsp;";
            } else if (value instanceof Double) {
                String numericFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtNumeric");
                // A missing separator parameter becomes '\0'. The thousands separator also becomes
                // '\0' when it is set to an empty string.
                char decimalSep = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep") != null
                        ? EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDeimalSep").charAt(0)
                        : '\0';
                char thouSep = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep") != null
                        && EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").length() != 0
                                ? EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtThousSep").charAt(0)
                                : '\0';
                if (!returnIntValue) {
                    return ApiaTranslator.getDouble((Double) value, numericFormat, decimalSep, thouSep);
                } else {
                    return String.valueOf(((Double) value).intValue());
                }

            } else if (value instanceof Date) {
                String dateFormat = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvFmtDate") + (showTime ? " HH:mm:ss" : "");
                return ApiaTranslator.getDate((Date) value, dateFormat);
            } else {
                return "<UNKNOWN TYPE>";
            }
        }
        return "&nbsp";
    }

    /**
     * Me dice si tiene permisos, dado el id de functionalidad.
     *
     * @param fncId
     * @return
     */
    private boolean hasFunctionality(Integer fncId) {
        // A user without a functionality map has no permission; otherwise the id must be a key of
        // that map.
        if (getUserData().getAllFunctionalities() == null) {
            return false;
        }
        return getUserData().getAllFunctionalities().containsKey(fncId);
    }

    /**
     * @return true si la query es de tipo recent tasks list, and so on.
     */
    private boolean isTaskQuery() {
        // Type T selects the task-list behaviour: work_mode filter removal, the two-view fill,
        // task ids on rows and the task-list link.
        return "T".equals(query.getQryType());
    }

    /**
     * @return true si es consulta Work with Enties
     */
    private boolean isEntityQuery() {
        // Types E and Y attach the entity instance id to each row and open the entity update page
        // on click.
        String queryType = query.getQryType();
        return "E".equals(queryType) || "Y".equals(queryType);
    }

    /**
     * Me dice si la query es de tipo Offline.
     */
    private boolean isOfflineQuery() {
        // Type O lists result files instead of running the query.
        return "O".equals(this.query.getQryType());
    }

    /**
     * @return true si es consulta sobre monitor
     */
    private boolean isMonitorQuery() {
        // These four codes are the ones fncOpenQryNewTab builds a link for.
        String queryType = query.getQryType();
        return "Q".equals(queryType) || "P".equals(queryType)
                || "N".equals(queryType) || "5".equals(queryType);
    }

    /**
     * Me devuelve el :
     * 1) Integer
     * 2) Integer equivalente
     *
     * Si es 1 o null devuelvo Integer
     * Si es 2 devuelvo el valor casteado a Integer.
     *
     * @return
     */
    private Integer toInteger(Object obj) {
        // Converts a cell to Integer. null and Date give null. A String is parsed as a Double and
        // truncated, so "3.9" gives 3; a Double is truncated. Anything else is cast, so another
        // non-Integer type throws ClassCastException, and a non-numeric String throws
        // NumberFormatException.
        if (obj == null) {
            return null;
        }

        if (obj instanceof Date) {
            return null;
        }

        if (obj instanceof String) {
            obj = Double.valueOf((String) obj).intValue();
        }

        if (obj instanceof Double) {
            obj = ((Double) obj).intValue();
        }

        return (Integer) obj;

    }

    /**
     * No RSS items are produced for this panel.
     */
    @Override
    public Collection<RssItem> generateRssInformation() {
        return null;
    }
}
