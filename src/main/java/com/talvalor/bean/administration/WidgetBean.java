/*
 * Backs the widget administration screens: it pages through the widget list, turns the request
 * parameters of the create/edit wizard into a WidgetVo with its KPI zones, source parameter
 * bindings, information entries and permissions, and hands them to CoreFacade for insert or
 * update. The populate and parse methods fill instance fields (widget, widParams,
 * zneBusClaParBindings, colPermissions, colInformation) that confirm and kpiConfirm read
 * afterwards, so a wizard page must be populated before it is saved. getWidget loads a stored
 * widget and rebuilds the serialized parameter strings the wizard posts back. getWidgetVo(envId,
 * widId) caches widgets and their value history in the widgets map, which the chart builders,
 * getHistoryChart and getWidChiActValues read. Façade errors are caught and queued with
 * addMessage, and the method then returns null, false, an empty value or an error code.
 */
package com.talvalor.bean.administration;

import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.automatic.WidgetMetaFinder;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bi.BIEngine;
import com.talvalor.security.util.DateUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshWidCommentVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.WidInformationVo;
import com.talvalor.vo.WidKpiZoneVo;
import com.talvalor.vo.WidQryFilterVo;
import com.talvalor.vo.WidSqlVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.CubeViewMdxVo;
import com.talvalor.vo.custom.DshDataSrcVo;
import com.talvalor.vo.custom.WidgetParBindingsVo;
import com.talvalor.vo.custom.charts.CategoryAxisVo;
import com.talvalor.vo.custom.charts.ChartDataVo;
import com.talvalor.vo.custom.charts.ChartNewValueVo;
import com.talvalor.vo.custom.charts.ChartsDataVo;
import com.talvalor.vo.custom.charts.DataValueVo;
import com.talvalor.vo.custom.charts.DataVo;
import com.talvalor.vo.custom.charts.EffectVo;
import com.talvalor.vo.custom.charts.LinearAxisVo;
import com.talvalor.vo.custom.charts.SerieVo;
import com.talvalor.vo.custom.charts.SolidColorVo;
import com.talvalor.vo.custom.charts.StrokeVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.filter.WidgetFilterVo;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

public class WidgetBean extends DogmaAbstractNavigationBean {

	// Variables para mensajes de errores ------------------------------------------------
	public static final int RESULT_CODE_ERROR_UN_EXPECTED = -1;
	/**
	 * Status codes returned by checkBIConfiguration and checkBIForCube: 0 means ready, -1 an
	 * unexpected or undecided state, and each positive value names the check that failed. Any
	 * non-zero number from BIEngine.getBIConfErrorNumber is passed through unchanged, so callers
	 * compare it against these same constants.
	 */
	public static final int RESULT_CODE_OK = 0;
	public static final int RESULT_CODE_BI_IMPL_NOT_FOUND = 1;
	public static final int RESULT_CODE_BI_WRNG_IMPL = 2;
	public static final int RESULT_CODE_BI_URL_NOT_FOUND = 3;
	public static final int RESULT_CODE_BI_PWD_NOT_FOUND = 4;
	public static final int RESULT_CODE_BI_USR_NOT_FOUND = 5;
	public static final int RESULT_CODE_BI_SCH_OR_CBE_ID_NULL = 6;
	public static final int RESULT_CODE_BI_ERR_EMPTY_FACT_TABLE = 7;
	public static final int RESULT_CODE_ERR_NO_ENV_ID = 8;
	public static final int RESULT_CODE_NO_EXI_ENT_TABLE = 9;
	public static final int RESULT_CODE_EMPTY_ENT_TABLE	= 10;
	public static final int RESULT_CODE_NO_EXI_PRO_TABLE = 11;
	public static final int RESULT_CODE_EMPTY_PRO_TABLE	= 12;
	public static final int RESULT_CODE_BI_ERR_LOADING_SCHEMA = 13;
	public static final int RESULT_CODE_SCH_ERROR_CODE = 14;
	public static final int RESULT_CODE_BI_USRL_NOT_COR_WITH_IMPL = 15;
	public static final int RESULT_CODE_ERR_SCH_NOT_EXIST = 16;
	public static final int RESULT_CODE_ERR_CBE_NOT_EXIST = 17;
	// Fin Variables para mensajes de errores --------------------------------------------
	
	private WidgetFilterVo filter = new WidgetFilterVo();
	/**
	 * Widget the wizard edits. clearWidgetVo and getWidget replace it, populateWidget and
	 * populateZones fill it, and confirm and kpiConfirm save it, treating a non-null id as an
	 * update.
	 */
	private WidgetVo widget = new WidgetVo();
	/**
	 * Dependencies of the last checked widget, set by calculateDependencies and rendered by
	 * exportDepsTxt.
	 */
	private Collection dependencies = null;
	/**
	 * Cube id to collection of views, loaded by initBean; it is null until initBean runs, so
	 * getCubeViews and getCbeViews need that call first.
	 */
	private HashMap cubeViews = null;
	/**
	 * Source parameter bindings built by parseBusClaParams or parseQueryParams and passed to
	 * insert or update; null until one of them has run.
	 */
	private WidgetParBindingsVo widParams = null;
	/**
	 * Parameter groups of the KPI zones keyed by the zone range text min-max, each range holding
	 * one or more groups; populateZones resets it and the zone parse and add methods append to it.
	 */
	private HashMap<String, Collection<Collection<BusClaParBindingVo>>> zneBusClaParBindings = new HashMap<String, Collection<Collection<BusClaParBindingVo>>>();
	/**
	 * Cache of widget id to WidgetVo with its value history, filled by getWidgetVo(envId, widId)
	 * and read by the chart builders, getHistoryChart, getNextValue and getWidChiActValues.
	 */
	private HashMap widgets = new HashMap();
	/**
	 * First element of the last executeQuery result.
	 */
	private QueryVo queryVo = null;
	/**
	 * Set once a history chart has been built; from then on getNextValue also pushes each new
	 * value to the chart bean. Nothing in this class sets it back to false.
	 */
	private boolean xmlNextValue = false ;
	/**
	 * Access grants saved with the widget: built by populateWidget from the permissions tab,
	 * loaded by getWidget and emptied by clearWidgetVo.
	 */
	private Collection<ObjAccessVo> colPermissions;
	/**
	 * Information entries saved with the widget: built by populateWidget, loaded by getWidget and
	 * getCantInformation, and read by seeInformation.
	 */
	private Collection<WidInformationVo> colInformation;
	
	public WidgetBean() {
	}
	
	public WidgetVo getWidgetVo() {
		return widget;
	}
	
	/**
	 * Inicializa el grupo de Vistas.
	 * 
	 */
	public void initBean() {
		try {
			
			// All cube views of all schemas are loaded in one call and kept for later lookups by
			// cube id.
			cubeViews = CoreFacade.getInstance().getSchemaAllCubesViews();
			
		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Limpia el Vo del Widget.
	 */
	public void clearWidgetVo() {
		widget = new WidgetVo();
		// The permission list is emptied together with the widget so a new widget does not inherit
		// the grants of the one edited before.
		colPermissions = new ArrayList<ObjAccessVo>();
	}
	
	public void setFilter(HttpServletRequest request) {
		filter.setFilter(request);
	}

	public void setOrderBy(HttpServletRequest request) {
		filter.setOrderBy(request);
	}

	@Override
	@SuppressWarnings("unchecked")
	public Collection gotoPage(int page, HttpServletRequest request) {

		try {
			// Example: with 10 rows per page, page 3 asks the façade for rows 21 to 30, both ends
			// inclusive. rowsPerPage is also the number of chkSel rows that remove, getWidget and
			// calculateDependencies scan.
			rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer rowTo = page * rowsPerPage;
			Integer rowFrom = rowTo - rowsPerPage + 1;
			Collection data = null;
			NavigationVo navigationVo = CoreFacade.getInstance().getWidgetList(rowFrom, rowTo, filter);
			totalRecords = navigationVo.getMaxCount();
			fakedPage = false;
			data = navigationVo.getData();
			
			return data;
		} catch (DogmaException e) {
			// On failure an empty list is returned so the page renders with no rows next to the
			// queued message.
			addMessage(e);
			return new ArrayList();
		}
	}
	
	public boolean next(HttpServletRequest request) {
		// Copies the general wizard page into widget and returns true whatever populateWidget
		// reports; a drill-through refusal shows only as a queued message here, and confirm runs
		// populateWidget again before saving.
		populateWidget(widget, request);
		return true;
	}

	/**
	 * Confirma los datos del widget introducido en la página de parámetros KPI del asistente de crear/editar Widget.
	 * @param request
	 * @return
	 */
	public boolean kpiConfirm(HttpServletRequest request) {
		try {
			// A non-null id, as set by getWidget, means the widget is updated with sync type 3;
			// otherwise it is inserted with sync type 1. populateZones runs first in both branches
			// because it rebuilds the zone list and zneBusClaParBindings that the façade call
			// reads. populateWidget is not called here, so colInformation and colPermissions are
			// whatever an earlier step left.
			if (widget.getWidId() != null) {
				populateZones(widget, request);
				widget.setEntitySyncType(3);
				//Se guarda en el HashMap zneBusClaParBindings los parametros por cada rango de las zonas del widget
				CoreFacade.getInstance().updateWidget(widget, getWidParams(), getZneBusClaParBindings(), colPermissions, colInformation, getUserData(request));
			} else {
				populateZones(widget, request);
				widget.setEntitySyncType(1);
				//Se guarda en el HashMap zneBusClaParBindings los parametros por cada rango de las zonas del widget
				CoreFacade.getInstance().insertWidget(widget, getWidParams(), getZneBusClaParBindings(), colPermissions, colInformation, getUserData(request));
			}
			// Reached only when the façade call did not throw.
			setOperationComplete();
			return true;

		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}
	
	/**
	 * Confirma los datos del widget introducido en el asistente de creación de Widgets.
	 * @param request
	 * @return
	 */
	public boolean confirm(HttpServletRequest request) {
		try {
			// Same insert-or-update split as kpiConfirm, but the general wizard page is read here;
			// a false from populateWidget (the drill-through check for cube views) returns before
			// anything is saved. widParams goes out as last built by parseBusClaParams or
			// parseQueryParams.
			if (widget.getWidId() != null) {
				if (!populateWidget(widget, request)){
					return false;
				}
				widget.setEntitySyncType(3);
				CoreFacade.getInstance().updateWidget(widget, widParams, getZneBusClaParBindings(), colPermissions, colInformation, getUserData(request));
			} else {
				if (!populateWidget(widget, request)){
					return false;
				}
				widget.setEntitySyncType(1);
				CoreFacade.getInstance().insertWidget(widget, widParams, getZneBusClaParBindings(), colPermissions, colInformation, getUserData(request));
			}
			
			setOperationComplete();
			return true;
		} catch (DogmaException e) {
			addMessage(e);
			return false;
		}
	}
	
	/**
	 * Obtiene los datos del Widget seleccionado a partir de los datos ingresados en la interfaz
	 * @param widget
	 * @param request
	 * @return
	 */
	private boolean populateWidget(WidgetVo widget, HttpServletRequest request) {

		// widNom and cmbType are required: a missing widNom throws NullPointerException on
		// toUpperCase and a missing or non-numeric cmbType throws NumberFormatException, neither
		// of which is caught here or by confirm, which only catches DogmaException.
		widget.setWidName(request.getParameter("widNom").toUpperCase());
		widget.setWidTitle(request.getParameter("widTit"));
		widget.setWidDesc(request.getParameter("widDes"));
		widget.setEnvId(getEnvId(request));
		widget.setWidType(Integer.valueOf(request.getParameter("cmbType")));
		
		if (request.getParameter("dshChild") != null && !("".equals(request.getParameter("dshChild")))) {
			widget.setDshChildId(Integer.valueOf(request.getParameter("dshChild")));
		}
		
		// A checked chkWidActive means the widget is run by the scheduler. widRefresh 0 marks that
		// mode, and getWidget and getWidLastUpdate test for refresh 0 to look up the scheduler
		// activity instead of a refresh interval.
		if ("on".equals(request.getParameter("chkWidActive"))) {
			widget.setPeriodicity(request.getParameter("cmbRefPeriod"));
			widget.setWidRefresh(0);
			widget.setWidRefType(WidgetVo.WIDGET_REF_TIME_SEC);
			widget.setEnvId(getEnvId(request));
			String strTime = getParStr(request, "txtHorIni");
			Date nextExecution = new Date();
			if (strTime != null){
				int hour = 0;
				int minutes =0; 
				// txtHorIni is split on Parameters.TIME_SEPARATOR into hour and minute; a value
				// containing an underscore is not parsed at all and leaves both at 0, which gives
				// midnight.
				String[] time = strTime.split(String.valueOf(Parameters.TIME_SEPARATOR));
				if (strTime.indexOf("_") == -1){
					hour = Integer.parseInt(time[0]);
					minutes = Integer.parseInt(time[1]);
				}
				// The deprecated Date setters change today's hour and minute in the default time
				// zone; seconds and milliseconds keep the values of the moment the request is
				// handled.
				nextExecution.setHours(hour);
				nextExecution.setMinutes(minutes);
				//Si es menor que la fecha actual se setea el próximo día
				if (nextExecution.before(new Date())){
					// Example: 08:30 entered at 14:00 is already past today, so one calendar day
					// is added and the first run becomes 08:30 tomorrow; 20:00 entered at 14:00
					// stays today.
					Calendar cal = GregorianCalendar.getInstance();
					cal.setTime(nextExecution);
					cal.add(Calendar.DATE, 1);
					nextExecution = cal.getTime();
				}
				
			}
			// When txtHorIni is absent the next execution is simply the current moment.
			widget.setNextExecution(nextExecution);
			widget.setExecutionNode(request.getParameter("txtExeNode"));
		} else {
			// Without the scheduler the widget refreshes itself: txtRef is the interval and
			// cmbRefType its refresh type, both required and numeric, and the periodicity is
			// cleared so no scheduler setting is kept.
			widget.setPeriodicity(null);
			widget.setWidRefresh(Integer.valueOf(request.getParameter("txtRef")));
			widget.setWidRefType(Integer.valueOf(request.getParameter("cmbRefType")));
		}
		// The multiplier defaults to 1 only when none is set, so editing keeps a stored
		// multiplier; populateZones overwrites it later from cmbMulti.
		if (widget.getWidValMultiplier() == null) {
			widget.setWidValMultiplier("1");
		}
		
		// Bit 0 of widFlags holds the notify choice; getNextValue reads getWidFlags(0) to decide
		// whether a failed evaluation is reported through widgetErrorNotification.
		if ("on".equals(request.getParameter("chkNotify"))) {
			widget.setWidFlags(0, true);
		} else {
			widget.setWidFlags(0, false);
		}
		
		// Mail list, history chart colour and chart type are only overwritten when sent, so values
		// already in widget survive a post that omits them.
		if(request.getParameter("txtEmails")!=null && !("".equals(request.getParameter("txtEmails")))){
			widget.setWidMails(request.getParameter("txtEmails"));
		}
		if(request.getParameter("txtHistColor")!=null && !("".equals(request.getParameter("txtHistColor")))){
			widget.setWidHisChrtColor(request.getParameter("txtHistColor"));
		}
		if(request.getParameter("cmbChartType")!=null){
			widget.setWidHisChrtType(request.getParameter("cmbChartType"));
		}
		//Se agregan metadatos
		if ("on".equals(request.getParameter("chkSeeMeta"))){
			if(request.getParameter("txtMetaColor")!=null && !("".equals(request.getParameter("txtMetaColor")))){
				widget.setWidHisMetaColor(request.getParameter("txtMetaColor"));
			}
			widget.setWidViewMeta(1);
			// The meta settings are also serialized into widMetaParams as
			// table#column#dateColumn#condition#multiplier#flags, where flags holds Y, M and D in
			// that order for each checked box; getWidget and getMetaValue read the parts back by
			// position. Example: table T, column V, date column DT, condition C, multiplier 100
			// with year and month checked give T#V#DT#C#100#YM. A missing request parameter is
			// concatenated as the text null, and a # inside any part shifts the positions.
			String widMetaTable = request.getParameter("widMetaTable");
			widget.setMetaTableName(widMetaTable);
			String widMetaColumn = request.getParameter("widMetaColumn");
			widget.setMetaColValue(widMetaColumn);
			String widMetaDteColumn = request.getParameter("widMetaDteColumn");
			widget.setMetaColDte(widMetaDteColumn);
			String widMetaCondition = request.getParameter("widMetaCondition");
			widget.setMetaCondition(widMetaCondition);
			String widMetaMultiplier = request.getParameter("widMetaMultiplier");
			// A sent widMetaMultiplier must be an integer; otherwise Integer.valueOf throws
			// NumberFormatException.
			if (widMetaMultiplier != null){
				widget.setMetaMultiplier(Integer.valueOf(widMetaMultiplier));
			}
			//Flags de búsqueda por año, mes y/o día.
			String widFlags = "";
			if ("on".equals(request.getParameter("chkMetaByYear"))){
				widFlags = widFlags+"Y";
				widget.setMetaByYear(true);
			}
			if ("on".equals(request.getParameter("chkMetaByMonth"))){
				widFlags = widFlags+"M";
				widget.setMetaByMonth(true);
			}
			if ("on".equals(request.getParameter("chkMetaByDay"))){
				widFlags = widFlags+"D";
				widget.setMetaByDay(true);
			}
			//Los parámetros se setean en el campo wid_meta_params
			widget.setWidMetaParams(widMetaTable+"#"+widMetaColumn+"#"+widMetaDteColumn+"#"+widMetaCondition+"#"+widMetaMultiplier+"#"+widFlags);
		} else {
			// Turning meta off clears every meta field so an edited widget keeps no earlier target
			// definition.
			widget.setWidViewMeta(0);
			widget.setMetaTableName(null);
			widget.setMetaColValue(null);
			widget.setMetaColDte(null);
			widget.setMetaCondition(null);
			widget.setMetaMultiplier(null);
			widget.setMetaByYear(false);
			widget.setMetaByMonth(false);
			widget.setMetaByDay(false);
		}
		//Información adicional
		colInformation = new ArrayList<WidInformationVo>();
		// Two fixed information entries come first, last_update with order -2 and source_data with
		// order -1, so they sort ahead of the user-defined entries numbered from 0 below;
		// seeInformation finds them by type.
		WidInformationVo widInfoVo = new WidInformationVo();
		widInfoVo.setWidInfoType("last_update");
		widInfoVo.setWidInfoDesc("last_update");
		widInfoVo.setWidInfoOrder(-2);
		widInfoVo.setWidId(widget.getWidId());
		widInfoVo.setEnvId(getEnvId(request));
		if ("on".equals(request.getParameter("chkWidLstUpdate"))){
			widInfoVo.setWidInfoVisible(1);
		} else {
			widInfoVo.setWidInfoVisible(0);
		}
		colInformation.add(widInfoVo);
		
		widInfoVo = new WidInformationVo();
		widInfoVo.setWidInfoType("source_data");
		widInfoVo.setWidInfoDesc("source_data");
		widInfoVo.setWidInfoOrder(-1);
		widInfoVo.setWidId(widget.getWidId());
		widInfoVo.setEnvId(getEnvId(request));
		if ("on".equals(request.getParameter("chkWidSource"))){
			widInfoVo.setWidInfoVisible(1);
		} else {
			widInfoVo.setWidInfoVisible(0);
		}
		colInformation.add(widInfoVo);
		
		// widInfoType and widInfoDesc are parallel arrays read with the same index; visible lists
		// the row indexes whose box is checked, which isIndexSelected matches against i.
		String[] widInfoType = request.getParameterValues("widInfoType");
		String[] widInfoDesc = request.getParameterValues("widInfoDesc");
		String[] widInfoVisible = request.getParameterValues("visible");
		for (int i=0;widInfoType!=null && i<widInfoType.length;i++){
			widInfoVo = new WidInformationVo();
			widInfoVo.setWidInfoType(widInfoType[i]);
			widInfoVo.setWidInfoDesc(widInfoDesc[i]);
			if (isIndexSelected(widInfoVisible, i)){
				widInfoVo.setWidInfoVisible(1);
			} else {
				widInfoVo.setWidInfoVisible(0);
			}  
			widInfoVo.setWidId(widget.getWidId());
			widInfoVo.setEnvId(getEnvId(request));
			widInfoVo.setWidInfoOrder(i);
			colInformation.add(widInfoVo);
		}

		//Se agregan los permisos ingresados en la pestaña Permisos 
		colPermissions = new ArrayList<ObjAccessVo>();
		// hidPoolId, hidRead and hidMod are parallel: row i grants pool i the read-only and
		// read-write values at the same index, so both value arrays need at least as many entries
		// as hidPoolId. Each grant is marked as a widget object and carries sync type 2.
		String[] poolIds = request.getParameterValues("hidPoolId");
		String[] reads = request.getParameterValues("hidRead");
		String[] writes = request.getParameterValues("hidMod");
		
		for(int i=0; poolIds!=null && i<poolIds.length; i++){
			ObjAccessVo objAccessVo = new ObjAccessVo();
			objAccessVo.setEnvId(getEnvId(request));
			objAccessVo.setObjAccId(widget.getWidId());
			objAccessVo.setFlagValue(ObjAccessVo.FLAG_WIDGET, true);
			objAccessVo.setPoolId(Integer.valueOf(poolIds[i]));
			objAccessVo.setObjAccReadOnly(Integer.valueOf(reads[i]));
			objAccessVo.setObjAccReadWrite(Integer.valueOf(writes[i]));
			objAccessVo.setEntitySyncType(2);
			colPermissions.add(objAccessVo);
		}
		
		// The source id is cleared first and only the business class, query and cube view branches
		// set it again, so custom and SQL widgets are saved without one.
		widget.setWidSrcId(null);
		// Custom widgets either point at a URL (chkCustUrl sent as on or true) or hold the HTML
		// typed in txtCustomSrc; stored HTML is kept when txtCustomSrc is empty.
		if (widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID.intValue()) {
			if (request.getParameter("chkCustUrl")!=null && ("on".equals(request.getParameter("chkCustUrl")) || "true".equals(request.getParameter("chkCustUrl")))){
				widget.setWidSrcType(WidgetVo.WIDGET_SRC_TYPE_URL_ID);
			}else{
				widget.setWidSrcType(WidgetVo.WIDGET_SRC_TYPE_CUST_ID);
			}
			if(request.getParameter("txtCustomSrc")!=null && !("".equals(request.getParameter("txtCustomSrc")))){
				widget.setWidHtmlCod(request.getParameter("txtCustomSrc"));
			}
		} else {
			widget.setWidSrcType(Integer.valueOf(request.getParameter("cmbSrcType")));
			// For an SQL source only the connection id is taken here; the sentence itself reaches
			// widget through testSQL when it is tested with saving enabled.
			if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_SQL_ID.intValue()) {
				widget.setSqlQueryDbConId(Integer.valueOf(request.getParameter("dbConId")));
				widget.setEnvId(getEnvId(request));
				
			} else if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID.intValue()) {
				// The source id has to be set before parseBusClaParams runs, since that method
				// copies widget.getWidSrcId() into every binding it builds.
				widget.setWidSrcId(Integer.valueOf(request.getParameter("cmbSrc")));
				this.parseBusClaParams(getEnvId(request), widget, request.getParameter("txtHidParValues"));
				widget.setEnvId(getEnvId(request));
				
			} else if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID.intValue()) {
				// Query sources also store the chosen output column in widParOutName;
				// parseQueryParams keeps only filters that carry a value.
				widget.setWidSrcId(Integer.valueOf(request.getParameter("cmbSrc")));
				this.parseQueryParams(getEnvId(request), widget, request.getParameter("txtHidParValues"));
				widget.setWidParOutName(request.getParameter("txtHidWidQryColumn"));
				widget.setEnvId(getEnvId(request));
			} else if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_CUBE_VIEW_ID.intValue()) {
				// For cube views cmbSrc is the cube and cmbView the view, which is kept in
				// widParId.
				widget.setWidSrcId(Integer.valueOf(request.getParameter("cmbSrc")));
				widget.setWidParId(Integer.valueOf(request.getParameter("cmbView")));
				try{
					//Validar que la vista no tenga drill through
					if (CoreFacade.getInstance().getVwProperty(Integer.valueOf(request.getParameter("cmbView")), 11) != null || CoreFacade.getInstance().getVwProperty(Integer.valueOf(request.getParameter("cmbView")), 150) != null){
						// If the façade returns a value for either view property checked here, the
						// view is refused with msgWidCbeNoDrillThrough and the false return keeps
						// confirm from saving.
						addMessage(new DogmaException("msgWidCbeNoDrillThrough"));
						return false;
					}
				} catch(DogmaException e){
					// A façade failure during the check is queued as plain message text and also
					// stops the save.
					addMessage(e.getMessage());
					return false;
				}
			}
			
		}
		
		return true;

	}
	
	/**
	 * Reports whether row i is among the checked indexes. Example: selectedIndexVisible {"0","2"}
	 * gives true for i 2 and false for i 1; a null array means nothing was checked, and a
	 * non-numeric entry throws NumberFormatException.
	 */
	private boolean isIndexSelected(String[] selectedIndexVisible, int i){
		boolean visible = false;
		if (selectedIndexVisible == null){
			return visible;
		}
		for (int j=0;j<selectedIndexVisible.length;j++){
			if (i == Integer.valueOf(selectedIndexVisible[j])){
				return true;
			}
		}
		return visible;
	}
	
	/**
	 * Reads the KPI page of the wizard, first the KPI settings and then the zone table, and
	 * rebuilds the zone list and zneBusClaParBindings from scratch.
	 */
	private void populateZones(WidgetVo widget, HttpServletRequest request) {
		// Starting from an empty map keeps bindings of an earlier save attempt from being sent
		// again, since the parse and add methods below only append to it.
		zneBusClaParBindings = new HashMap<String, Collection<Collection<BusClaParBindingVo>>>();
		// hidZoneChange equal to 1 flags that the zone table was edited; any other value, or none,
		// means unchanged.
		boolean zoneChanged = "1".equals(request.getParameter("hidZoneChange")) ? true : false;
		widget.setWidKpiZoneChanged(zoneChanged);
		// cmbMulti, cmbKpiType, cmbStyle, txtKpiMin and txtKpiMax are required; the KPI minimum
		// and maximum are whole numbers here, while each zone bound below is parsed as a Double.
		widget.setWidValMultiplier(request.getParameter("cmbMulti"));
		widget.setWidKpiType(Integer.valueOf(request.getParameter("cmbKpiType")));
		widget.setWidKpiStyle(Integer.valueOf(request.getParameter("cmbStyle")));
		widget.setWidKpiMin(Integer.valueOf(request.getParameter("txtKpiMin")));
		widget.setWidKpiMax(Integer.valueOf(request.getParameter("txtKpiMax")));
		// The view and storage counts fall back to 0 when their selects are not on the page.
		if (request.getParameter("cmbVwLast") != null) {
			widget.setWidVwCant(Integer.valueOf(request.getParameter("cmbVwLast")));
		} else {
			widget.setWidVwCant(0);
		}
		if (request.getParameter("cmbStoreLast") != null) {
			widget.setWidStoCant(Integer.valueOf(request.getParameter("cmbStoreLast")));
		} else {
			widget.setWidStoCant(0);
		}

		String[] zneNames = null;
		String[] zneDescs = null;
		String[] zneHiddenMins = null;
		String[] zneMaxs = null;
		String[] zneColors = null;
		String[] zneBusClaIds = null;
		String[] zneBusClaParams = null;
		String[] zneRepTimes = null;
		String[] zneActions = null;
		String[] hidZnes = null;
		String[] zneBusClaParBndIds = null;

		// Each array stays null when its parameter is absent; the zone loop dereferences zneNames,
		// zneDescs, zneMaxs and zneColors without a check, so they must be sent whenever
		// zneHiddenMin is.
		if (request.getParameterValues("zneName") != null) {
			zneNames = request.getParameterValues("zneName");
		}
		if (request.getParameterValues("zneDesc") != null) {
			zneDescs = request.getParameterValues("zneDesc");
		}
		if (request.getParameterValues("zneHiddenMin") != null) {
			zneHiddenMins = request.getParameterValues("zneHiddenMin");
		}
		if (request.getParameterValues("zneMax") != null) {
			zneMaxs = request.getParameterValues("zneMax");
		}
		if (request.getParameterValues("txtColor") != null) {
			zneColors = request.getParameterValues("txtColor");
		}
		if (request.getParameterValues("selZone") != null) {
			hidZnes = request.getParameterValues("hidZne");
		}
		if (request.getParameterValues("selAction") != null) {
			zneActions = request.getParameterValues("selAction");
		}
		if (request.getParameterValues("hidZneBusClaId") != null) {
			zneBusClaIds = request.getParameterValues("hidZneBusClaId");
		}
		if (request.getParameterValues("hidZneBusClaParams") != null) {
			zneBusClaParams = request.getParameterValues("hidZneBusClaParams");
		}
		if (request.getParameterValues("zneRepTimes") != null) {
			zneRepTimes = request.getParameterValues("zneRepTimes");
		}
		if (request.getParameterValues("hidZneBusClaParBndId") != null) {
			zneBusClaParBndIds = request.getParameterValues("hidZneBusClaParBndId");
		}

		if (widget.getZones() == null) {
			widget.setZones(new ArrayList<WidKpiZoneVo>());
		}
		Collection<WidKpiZoneVo> newZnes = new ArrayList<WidKpiZoneVo>();
		// One zone is produced for each zneHiddenMin entry, and zneNames, zneDescs, zneMaxs and
		// zneColors must be parallel to it.
		if (zneHiddenMins != null) {
			for (int i = 0; i < zneHiddenMins.length; i++) {
				boolean hideZone = false;
				// A zone whose name appears in hidZne takes its binding data from the position j
				// that matched, so hidZneBusClaId, hidZneBusClaParBndId, selAction,
				// hidZneBusClaParams and zneRepTimes are read in hidZne order rather than zone
				// order. A name listed twice in hidZne adds two zone objects.
				if (hidZnes != null && hidZnes.length > 0) {
					for (int j = 0; j < hidZnes.length; j++) {
						if (hidZnes[j].equals(zneNames[i])) {
							hideZone = true;
							WidKpiZoneVo widKpiZoneVo = new WidKpiZoneVo();
							widKpiZoneVo.setWidId(widget.getWidId());
							widKpiZoneVo.setWidZneName(zneNames[i]);
							widKpiZoneVo.setWidZneDesc(zneDescs[i]);
							widKpiZoneVo.setWidZneMin(Double.valueOf(zneHiddenMins[i]));
							widKpiZoneVo.setWidZneMax(Double.valueOf(zneMaxs[i]));
							widKpiZoneVo.setWidZneColor(zneColors[i]);
							// Each zone starts with business class 0 and binding id 0; both change
							// only when hidZneBusClaId at position j holds an id.
							widKpiZoneVo.setWidZneBusClaId(0);
							widKpiZoneVo.setWidZneParBndId(Integer.valueOf(0));
							if (zneBusClaIds != null && zneBusClaIds[j] != null && !"".equals(zneBusClaIds[j])) {
								widKpiZoneVo.setWidZneBusClaId(Integer.valueOf(zneBusClaIds[j]));
								// An empty or 0 binding id keeps the default of 0.
								if (zneBusClaParBndIds[j] != null && !"".equals(zneBusClaParBndIds[j]) && !"0".equals(zneBusClaParBndIds[j])) {
									widKpiZoneVo.setWidZneParBndId(Integer.valueOf(zneBusClaParBndIds[j]));
								}
								// selAction picks how hidZneBusClaParams at j is read: 1 as the
								// dash and comma list of parseZoneBindings, 2 as four
								// comma-separated values, 3 as three values split on #, 4 as two
								// values split on #; any other code adds no bindings. Each branch
								// appends one group under the zone's min-max key.
								if (zneActions != null && zneActions[j] != null && !"".equals(zneActions[j])) {
									if (1 == Integer.valueOf(
											zneActions[j]).intValue()) {
										parseZoneBindings(getEnvId(request),
												widKpiZoneVo,
												zneBusClaParams[j]);
									} else if (2 == Integer.valueOf(
											zneActions[j]).intValue()) {
										this.addZoneKpiBindings(getEnvId(request), widget, widKpiZoneVo, zneBusClaParams[j]);
									} else if (3 == Integer.valueOf(
											zneActions[j]).intValue()) {
										this.addZoneCubeBindings(getEnvId(request), widget, widKpiZoneVo, zneBusClaParams[j]);
									} else if (4 == Integer.valueOf(
											zneActions[j]).intValue()) {
										this.addZoneQueryBindings(getEnvId(request), widget, widKpiZoneVo, zneBusClaParams[j]);
									}
								}

								widget.setEnvId(this.getEnvId(request));

								if (zneRepTimes != null && zneRepTimes[j] != null && !"".equals(zneRepTimes[j])) {
									widKpiZoneVo.setWidZneRepTimes(Integer.valueOf(zneRepTimes[j]));
								}
							}
							newZnes.add(widKpiZoneVo);
						}
					}
				}
				// Zones not named in hidZne are kept with the default class and binding ids and no
				// parameter group.
				if (!hideZone) {
					WidKpiZoneVo widKpiZoneVo = new WidKpiZoneVo();
					widKpiZoneVo.setWidId(widget.getWidId());
					widKpiZoneVo.setWidZneName(zneNames[i]);
					widKpiZoneVo.setWidZneDesc(zneDescs[i]);
					widKpiZoneVo.setWidZneMin(Double.valueOf(zneHiddenMins[i]));
					widKpiZoneVo.setWidZneMax(Double.valueOf(zneMaxs[i]));
					widKpiZoneVo.setWidZneColor(zneColors[i]);
					widKpiZoneVo.setWidZneBusClaId(0);
					widKpiZoneVo.setWidZneParBndId(Integer.valueOf(0));
					
					newZnes.add(widKpiZoneVo);
				}
			}
		}
		// The zone list is replaced as a whole, so zones missing from the post are dropped from
		// the widget.
		widget.setZones(newZnes);
	}

	private void populateKpiWidget(WidgetVo widget, HttpServletRequest request) {
		widget.setWidName(request.getParameter("widNom").toUpperCase());
		if(request.getParameter("widDes")!=null && !("".equals(request.getParameter("widDes")))){
			widget.setWidDesc(request.getParameter("widDes"));
		}
		if (request.getParameter("dshChild") != null && !("".equals(request.getParameter("dshChild")))) {
			widget.setDshChildId(Integer.valueOf(request.getParameter("dshChild")));
		}
		widget.setWidValMultiplier(request.getParameter("cmbMulti"));
		if (widget.getEnvId() == null) {
			widget.setEnvId(getEnvId(request));
		}
		widget.setWidType(Integer.valueOf(request.getParameter("cmbType")));
		if (Integer.valueOf(request.getParameter("cmbType")).intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue()) {
			widget.setWidKpiType(Integer.valueOf(request.getParameter("cmbKpiType")));
			widget.setWidKpiMin(Integer.valueOf(request.getParameter("txtKpiMin")));
			widget.setWidKpiMax(Integer.valueOf(request.getParameter("txtKpiMax")));
		}
		
		widget.setWidSrcType(Integer.valueOf(request.getParameter("cmbSrcType")));
		widget.setWidSrcId(Integer.valueOf(request.getParameter("cmbSrc")));
		
		if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID.intValue()) {
			if (request.getParameter("txtHidParValues")!=null && !("".equals(request.getParameter("txtHidParValues")))){
				this.parseBusClaParams(getEnvId(request), widget, request.getParameter("txtHidParValues"));
			}
		}else if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID.intValue()) {
			if (request.getParameter("txtHidParValues")!=null && !("".equals(request.getParameter("txtHidParValues")))){
				this.parseQueryParams(getEnvId(request), widget, request.getParameter("txtHidParValues"));
			}
			
		} else if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_CUBE_VIEW_ID.intValue()) {
			widget.setWidParId(Integer.valueOf(request.getParameter("cmbView")));
		}
		
		widget.setWidRefresh(Integer.valueOf(request.getParameter("txtRef")));

		if (request.getParameter("cmbVwLast") != null) {
			widget.setWidVwCant(Integer.valueOf(request.getParameter("cmbVwLast")));
		} else {
			widget.setWidVwCant(0);
		}
		if (request.getParameter("cmbStoreLast") != null) {
			widget.setWidStoCant(Integer.valueOf(request.getParameter("cmbStoreLast")));
		} else {
			widget.setWidStoCant(0);
		}

		if (Integer.valueOf(request.getParameter("cmbType")).intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue()) {
			String[] zneNames = null;
			String[] zneDescs = null;
			String[] zneHiddenMins = null;
			String[] zneMaxs = null;
			String[] zneColors = null;
			String[] zneBusClaIds = null;
			String[] zneBusClaParams = null;

			if (request.getParameterValues("zneName") != null) {
				zneNames = request.getParameterValues("zneName");
			}
			if (request.getParameterValues("zneDesc") != null) {
				zneDescs = request.getParameterValues("zneDesc");
			}
			if (request.getParameterValues("zneHiddenMin") != null) {
				zneHiddenMins = request.getParameterValues("zneHiddenMin");
			}
			if (request.getParameterValues("zneMax") != null) {
				zneMaxs = request.getParameterValues("zneMax");
			}
			if (request.getParameterValues("txtColor") != null) {
				zneColors = request.getParameterValues("txtColor");
			}
			if (request.getParameterValues("hidZneBusClaId") != null) {
				zneBusClaIds = request.getParameterValues("hidZneBusClaId");
			}
			if (request.getParameterValues("hidZneBusClaParams") != null) {
				zneBusClaParams = request.getParameterValues("hidZneBusClaParams");
			}

			if (widget.getZones() == null) {
				widget.setZones(new ArrayList<WidKpiZoneVo>());
			}
			Collection<WidKpiZoneVo> newZnes = new ArrayList<WidKpiZoneVo>();
			if (zneHiddenMins != null) {
				for (int i = 0; i < zneHiddenMins.length; i++) {
					WidKpiZoneVo widKpiZoneVo = new WidKpiZoneVo();
					widKpiZoneVo.setWidId(widget.getWidId());
					widKpiZoneVo.setWidZneName(zneNames[i]);
					widKpiZoneVo.setWidZneDesc(zneDescs[i]);
					widKpiZoneVo.setWidZneMin(Double.valueOf(zneHiddenMins[i]));
					widKpiZoneVo.setWidZneMax(Double.valueOf(zneMaxs[i]));
					widKpiZoneVo.setWidZneColor(zneColors[i]);
					if (widget.getZones()!= null && widget.getZones().size()>0){
						for (WidKpiZoneVo widKpiZoneVoExist : widget.getZones()){
							if (widKpiZoneVoExist.getWidZneMin().doubleValue() == widKpiZoneVo.getWidZneMin().doubleValue() && widKpiZoneVoExist.getWidZneMax().doubleValue() == widKpiZoneVo.getWidZneMax().doubleValue()){
								widKpiZoneVo.setWidZneParBndId(widKpiZoneVoExist.getWidZneParBndId());
								
							}
						}
					}
					if (zneBusClaIds != null && zneBusClaIds[i] != null && !"".equals(zneBusClaIds[i])) {
						widKpiZoneVo.setWidZneBusClaId(Integer.valueOf(zneBusClaIds[i]));
						this.parseZoneBindings(getEnvId(request), widKpiZoneVo, zneBusClaParams[i]);
					}
					
					
					newZnes.add(widKpiZoneVo);
				}
			}
			widget.setZones(newZnes);
		}

	}

	/**
	 * Obtiene los parámetros para ejecutar la Business Class.
	 * Los parámetros llegan con el formato [parId]-[parName]-[parType]-[parOut]-[parValue], separados por comas.
	 * @param envId
	 * @param widget
	 * @param params
	 */
	private void parseBusClaParams (Integer envId, WidgetVo widget, String params){

		// widParams is replaced on every call, so only the bindings of the last parsed source
		// reach the save.
		widParams = new WidgetParBindingsVo();
		
		if (params!=null && !("".equals(params))) {
			
			// Entries are id-name-type-outFlag-value separated by commas; name, type and flag may
			// not contain a dash and the value may not contain a comma. Example:
			// 12-CODE-S-false-ABC,13-TOTAL-N-true- yields a binding for parameter 12 with value
			// ABC, one for 13 with no value, and output name TOTAL. The loop stops when no dash
			// remains after the first character.
			while (params.indexOf("-") > 0) {
				
				Integer parId = Integer.valueOf(params.substring(0,params.indexOf("-")));
				params = params.substring(params.indexOf("-")+1,params.length());
				
				String parName = params.substring(0,params.indexOf("-"));
				params = params.substring(params.indexOf("-")+1,params.length());

				String parType = params.substring(0,params.indexOf("-"));
				params = params.substring(params.indexOf("-")+1,params.length());
				
				String flagOut = params.substring(0,params.indexOf("-"));
				boolean parOut = "true".equals(flagOut) ? true : false;
				params = params.substring(params.indexOf("-")+1,params.length());
				
				String parValue = "";
				
				if (params.indexOf(",")>=0){
					parValue = params.substring(0,params.indexOf(","));
					params = params.substring(params.indexOf(",")+1, params.length());	
				} else {
					parValue = params;
				}
				
				BusClaParBindingVo busParBndVo = new BusClaParBindingVo();
				busParBndVo.setEnvId(envId);
				busParBndVo.setBusClaId(widget.getWidSrcId());
				busParBndVo.setBusClaParId(parId);
				// The binding id is the widget's widParId, the same id getWidget passes with the
				// source id to getSchedulerExecutionBindings.
				busParBndVo.setBusClaParBndId(widget.getWidParId());
				busParBndVo.setBusClaParBndType("V");
				// Bindings of a widget without id get sync type 2; for an existing widget the sync
				// type is left unset.
				if (widget.getWidId() == null){
					busParBndVo.setEntitySyncType(2);
				}
				//Si el parámetro es fecha se convierte el string a fecha.
				if (parValue != null && !"".equals(parValue)){
					// Date parameters (type D) are stored as epoch milliseconds text after
					// DogmaUtil.stringToDate reads them for the current environment; an empty
					// value leaves the binding without a value.
					if ("D".equals(parType)){
						busParBndVo.setBusClaParBndValue(Long.toString(DogmaUtil.stringToDate(getEnvironmentId(), parValue).getTime()));
					} else {
						busParBndVo.setBusClaParBndValue(parValue);
					}
				}
				
				widParams.getBusClassBindings().add(busParBndVo);

				// When several entries carry true, the last one becomes the output name.
				if (parOut) {
					widget.setWidParOutName(parName);
				}

			}
			
		}
		
		

	}

	private void parseQueryParams (Integer envId, WidgetVo widget, String params){

		// Replaces widParams like parseBusClaParams, but entries have no output flag:
		// id-name-type-value, comma separated. Example: 4-REGION-S-NORTH,5-YEAR-N- yields a filter
		// for column 4 only, because entries with an empty value are not added.
		widParams = new WidgetParBindingsVo();
		
		if (params!=null && !("".equals(params))) {
			
			WidgetParBindingsVo wid = new WidgetParBindingsVo();
			
			while (params.indexOf("-") > 0) {
				
				Integer qryColId = Integer.valueOf(params.substring(0,params.indexOf("-")));
				params = params.substring(params.indexOf("-")+1,params.length());
				
				String qryColName = params.substring(0,params.indexOf("-"));
				params = params.substring(params.indexOf("-")+1,params.length());

				String qryColType = params.substring(0,params.indexOf("-"));
				params = params.substring(params.indexOf("-")+1,params.length());
				
				String qryColValue = "";
				
				if (params.indexOf(",")>=0){
					qryColValue = params.substring(0,params.indexOf(","));
					params = params.substring(params.indexOf(",")+1, params.length());	
				} else {
					qryColValue = params;
				}
				
				WidQryFilterVo qryFilter = new WidQryFilterVo();
				qryFilter.setWidId(widget.getWidId());
				qryFilter.setQryColId(qryColId);
				qryFilter.setQryColType(qryColType);
				qryFilter.setQryColName(qryColName);
				qryFilter.setQryColValue(qryColValue);
				// Filters of a widget without id get sync type 2.
				if (widget.getWidId() == null){
					qryFilter.setEntitySyncType(2);
				}
				if (qryFilter.getQryColValue() != null && !"".equals(qryFilter.getQryColValue())){
					widParams.getQueryBindings().add(qryFilter);
				}
			}
		}
	}

	/**
	 * Utilizado para las listas desplegables del parámetro de los filtros KPI
	 * @param envId
	 * @param widKpiZoneVo
	 * @param params
	 */
	private void parseZoneBindings(Integer envId, WidKpiZoneVo widKpiZoneVo, String params){
			
		// Same id-name-type-outFlag-value format as parseBusClaParams, but the group built here
		// belongs to one KPI zone: class and binding ids come from the zone and the output name is
		// stored on the zone. Empty text adds nothing to zneBusClaParBindings.
		if (params!=null && !("".equals(params))) {
			
			Collection<BusClaParBindingVo> colKpiZoneParams = new ArrayList<BusClaParBindingVo>();

			while (params.indexOf("-") > 0) {
				
				Integer parId = Integer.valueOf(params.substring(0,params.indexOf("-")));
				params = params.substring(params.indexOf("-")+1,params.length());
				
				String parName = params.substring(0,params.indexOf("-"));
				params = params.substring(params.indexOf("-")+1,params.length());

				String parType = params.substring(0,params.indexOf("-"));
				params = params.substring(params.indexOf("-")+1,params.length());
				
				String flagOut = params.substring(0,params.indexOf("-"));
				boolean parOut = "true".equals(flagOut) ? true : false;
				params = params.substring(params.indexOf("-")+1,params.length());
				
				String parValue = "";
				
				if (params.indexOf(",")>=0){
					parValue = params.substring(0,params.indexOf(","));
					params = params.substring(params.indexOf(",")+1, params.length());	
				} else {
					parValue = params;
				}
				
				BusClaParBindingVo busParBndVo = new BusClaParBindingVo();
				busParBndVo.setEnvId(envId);
				busParBndVo.setBusClaId(widKpiZoneVo.getWidZneBusClaId());
				busParBndVo.setBusClaParId(parId);
				busParBndVo.setBusClaParBndId(widKpiZoneVo.getWidZneParBndId());
				busParBndVo.setBusClaParBndType("V");
				// Bindings of a zone whose widget has no id get sync type 1.
				if (widKpiZoneVo.getWidId() == null){
					busParBndVo.setEntitySyncType(1);
				}
				//Si el parámetro es fecha se convierte el string a fecha.
				if (parValue != null && !"".equals(parValue)){
					// A date that DogmaUtil.stringToDate returns as null is stored as an empty
					// value.
					if ("D".equals(parType)){
						String strDate = "";
						Date date = DogmaUtil.stringToDate(getEnvironmentId(), parValue);
						if (date != null){
							strDate = Long.toString(date.getTime());
						}
						busParBndVo.setBusClaParBndValue(strDate);
					} else {
						busParBndVo.setBusClaParBndValue(parValue);
					}
				}
				
				if (parOut) {
					widKpiZoneVo.setWidZneParName(parName);
				}
								
				// contains relies on BusClaParBindingVo.equals, so an entry that method treats as
				// equal to an earlier one is added only once.
				if (!colKpiZoneParams.contains(busParBndVo)){
					colKpiZoneParams.add(busParBndVo);
				}
			}
					
			//Se arma un string con el rango de la zona para guardar los parámetros en un HashMap con esta key 
			String rango = widKpiZoneVo.getWidZneMin().toString()+"-"+widKpiZoneVo.getWidZneMax().toString();
			//Si existe más de un grupo de parámetros para un rango se guardan todos
			Collection<Collection<BusClaParBindingVo>> colPars = zneBusClaParBindings.get(rango);
			// Example key: bounds 0 and 50.5 give 0.0-50.5, so zones with equal bounds share one
			// list and their groups are appended to it in parse order.
			if (colPars == null){
				colPars = new ArrayList<Collection<BusClaParBindingVo>>();
			}

			colPars.add(colKpiZoneParams);
				
			zneBusClaParBindings.put(rango, colPars);
		}
	
	}

	/**
	 * Utilizado para agregar los parametros de las zonas del widget KPI.
	 * @param envId
	 * @param widget
	 * @param widKpiZoneVo
	 * @param params
	 */
	private void addZoneKpiBindings(Integer envId, WidgetVo widget, WidKpiZoneVo widKpiZoneVo, String params){

		// Builds a fixed group for business class 651 from four comma-separated values and stores
		// it under the zone's min-max key.
		if (params!=null && !("".equals(params))) {
			
			Collection<BusClaParBindingVo> colKpiZoneParams = new ArrayList<BusClaParBindingVo>();
			 
			// params must split into at least four elements; String.split drops trailing empty
			// strings, so an empty last field shortens the array and the fixed indexes throw
			// ArrayIndexOutOfBoundsException.
			String[] parameters = params.split(",");
			String parPro = parameters [0];
			String parSet = parameters [1];
			String parPot = parameters [2];
			String parDev = parameters [3];
			
			// Parameter 1 gets no value and the zone's output name becomes Value; parameters 2 and
			// 3 carry the widget and zone names and parameter 4 the first posted value. Every
			// binding has sync type 1 and no binding id.
			BusClaParBindingVo busParBndVo = new BusClaParBindingVo();
			busParBndVo.setEnvId(envId);
			busParBndVo.setBusClaId(651);
			busParBndVo.setBusClaParId(1);
			busParBndVo.setBusClaParBndId(null);
			busParBndVo.setBusClaParBndType("V");
			busParBndVo.setEntitySyncType(1);
			widKpiZoneVo.setWidZneParName("Value");
			colKpiZoneParams.add(busParBndVo);

			busParBndVo = new BusClaParBindingVo();
			busParBndVo.setEnvId(envId);
			busParBndVo.setBusClaId(651);
			busParBndVo.setBusClaParId(2);
			busParBndVo.setBusClaParBndId(null);
			busParBndVo.setBusClaParBndType("V");
			busParBndVo.setBusClaParBndValue(widget.getWidName());
			busParBndVo.setEntitySyncType(1);
			colKpiZoneParams.add(busParBndVo);

			busParBndVo = new BusClaParBindingVo();
			busParBndVo.setEnvId(envId);
			busParBndVo.setBusClaId(651);
			busParBndVo.setBusClaParId(3);
			busParBndVo.setBusClaParBndId(null);
			busParBndVo.setBusClaParBndType("V");
			busParBndVo.setBusClaParBndValue(widKpiZoneVo.getWidZneName());
			busParBndVo.setEntitySyncType(1);
			colKpiZoneParams.add(busParBndVo);

			busParBndVo = new BusClaParBindingVo();
			busParBndVo.setEnvId(envId);
			busParBndVo.setBusClaId(651);
			busParBndVo.setBusClaParId(4);
			busParBndVo.setBusClaParBndId(null);
			busParBndVo.setBusClaParBndType("V");
			busParBndVo.setBusClaParBndValue(parPro);
			busParBndVo.setEntitySyncType(1);
			colKpiZoneParams.add(busParBndVo);

			// Parameter 5 is added only for non-empty text; parameters 6 and 7 are added unless
			// their text is a single space.
			if(null!=parSet && !"".equals(parSet)){
				busParBndVo = new BusClaParBindingVo();
				busParBndVo.setEnvId(envId);
				busParBndVo.setBusClaId(651);
				busParBndVo.setBusClaParId(5);
				busParBndVo.setBusClaParBndId(null);
				busParBndVo.setBusClaParBndType("V");
				busParBndVo.setBusClaParBndValue(parSet);
				busParBndVo.setEntitySyncType(1);
				colKpiZoneParams.add(busParBndVo);
			}

			if(null!=parSet && !" ".equals(parPot)){
				busParBndVo = new BusClaParBindingVo();
				busParBndVo.setEnvId(envId);
				busParBndVo.setBusClaId(651);
				busParBndVo.setBusClaParId(6);
				busParBndVo.setBusClaParBndId(null);
				busParBndVo.setBusClaParBndType("V");
				busParBndVo.setBusClaParBndValue(parPot);
				busParBndVo.setEntitySyncType(1);
				colKpiZoneParams.add(busParBndVo);
			}

			if(null!=parSet && !" ".equals(parDev)){
				busParBndVo = new BusClaParBindingVo();
				busParBndVo.setEnvId(envId);
				busParBndVo.setBusClaId(651);
				busParBndVo.setBusClaParId(7);
				busParBndVo.setBusClaParBndId(null);
				busParBndVo.setBusClaParBndType("V");
				busParBndVo.setBusClaParBndValue(parDev);
				busParBndVo.setEntitySyncType(1);
				colKpiZoneParams.add(busParBndVo);
			}
						
			
			//Se arma un string con el rango de la zona para guardar los parámetros en un HashMap con esta key 
			String rango = widKpiZoneVo.getWidZneMin().toString()+"-"+widKpiZoneVo.getWidZneMax().toString();
			//Si existe más de un grupo de parámetros para un rango se guardan todos
			Collection<Collection<BusClaParBindingVo>> colPars = zneBusClaParBindings.get(rango);
			if (colPars == null){
				colPars = new ArrayList<Collection<BusClaParBindingVo>>();
			}
			colPars.add(colKpiZoneParams);

			zneBusClaParBindings.put(rango, colPars);
		}
		
	}
	
	/**
	 * Utilizado para agregar los parametros de las zonas del widget KPI en cubos.
	 * @param envId
	 * @param widget
	 * @param widKpiZoneVo
	 * @param params
	 */
	private void addZoneCubeBindings(Integer envId, WidgetVo widget, WidKpiZoneVo widKpiZoneVo, String params){

		// Builds a group for class 652 from three #-separated values bound to parameters 4, 5 and
		// 6. The text undefined in the first two positions is treated as no value, so those
		// bindings exist but stay empty; the third is stored as sent. Fewer than three elements
		// throw ArrayIndexOutOfBoundsException.
		if (params!=null && !("".equals(params))) {
			
			Collection<BusClaParBindingVo> colKpiZoneParams = new ArrayList<BusClaParBindingVo>();
			 
			String[] parameters = params.split("#");
			String parApp = parameters [0];
			String parCon = parameters [1];
			String parPro = parameters [2];
			
			BusClaParBindingVo busParBndVo = new BusClaParBindingVo();
			busParBndVo.setEnvId(envId);
			busParBndVo.setBusClaId(652);
			busParBndVo.setBusClaParId(4);
			busParBndVo.setBusClaParBndId(null);
			busParBndVo.setBusClaParBndType("V");
			if (parApp!=null &&!"undefined".equals(parApp)){
				busParBndVo.setBusClaParBndValue(parApp);  
			}
			busParBndVo.setEntitySyncType(1);
			colKpiZoneParams.add(busParBndVo);

			busParBndVo = new BusClaParBindingVo();
			busParBndVo.setEnvId(envId);
			busParBndVo.setBusClaId(652);
			busParBndVo.setBusClaParId(5);
			busParBndVo.setBusClaParBndId(null);
			busParBndVo.setBusClaParBndType("V");
			if (parCon!=null &&!"undefined".equals(parCon)){
				busParBndVo.setBusClaParBndValue(parCon);
			}
			busParBndVo.setEntitySyncType(1);
			colKpiZoneParams.add(busParBndVo);

			busParBndVo = new BusClaParBindingVo();
			busParBndVo.setEnvId(envId);
			busParBndVo.setBusClaId(652);
			busParBndVo.setBusClaParId(6);
			busParBndVo.setBusClaParBndId(null);
			busParBndVo.setBusClaParBndType("V");
			busParBndVo.setBusClaParBndValue(parPro);
			busParBndVo.setEntitySyncType(1);
			colKpiZoneParams.add(busParBndVo);
						
			
			//Se arma un string con el rango de la zona para guardar los parámetros en un HashMap con esta key 
			String rango = widKpiZoneVo.getWidZneMin().toString()+"-"+widKpiZoneVo.getWidZneMax().toString();
			//Si existe más de un grupo de parámetros para un rango se guardan todos
			Collection<Collection<BusClaParBindingVo>> colPars = zneBusClaParBindings.get(rango);
			if (colPars == null){
				colPars = new ArrayList<Collection<BusClaParBindingVo>>();
			}
			colPars.add(colKpiZoneParams);

			zneBusClaParBindings.put(rango, colPars);
		}
		
	}	
	
	/**
	 * Utilizado para agregar los parametros de las zonas del widget KPI en consultas.
	 * @param envId
	 * @param widget
	 * @param widKpiZoneVo
	 * @param params
	 */
	private void addZoneQueryBindings(Integer envId, WidgetVo widget, WidKpiZoneVo widKpiZoneVo, String params){

		// Builds a group for class 653 from two #-separated values bound to parameters 4 and 5;
		// only the first is checked for the text undefined.
		if (params!=null && !("".equals(params))) {
			
			Collection<BusClaParBindingVo> colKpiZoneParams = new ArrayList<BusClaParBindingVo>();
			 
			String[] parameters = params.split("#");
			String parApp = parameters [0];
			String parCon = parameters [1];
			
			BusClaParBindingVo busParBndVo = new BusClaParBindingVo();
			busParBndVo.setEnvId(envId);
			busParBndVo.setBusClaId(653);
			busParBndVo.setBusClaParId(4);
			busParBndVo.setBusClaParBndId(null);
			busParBndVo.setBusClaParBndType("V");
			if (parApp!=null &&!"undefined".equals(parApp)){
				busParBndVo.setBusClaParBndValue(parApp);
			}
			busParBndVo.setEntitySyncType(1);
			colKpiZoneParams.add(busParBndVo);

			busParBndVo = new BusClaParBindingVo();
			busParBndVo.setEnvId(envId);
			busParBndVo.setBusClaId(653);
			busParBndVo.setBusClaParId(5);
			busParBndVo.setBusClaParBndId(null);
			busParBndVo.setBusClaParBndType("V");
			busParBndVo.setBusClaParBndValue(parCon);
			busParBndVo.setEntitySyncType(1);
			colKpiZoneParams.add(busParBndVo);
						
			
			//Se arma un string con el rango de la zona para guardar los parámetros en un HashMap con esta key 
			String rango = widKpiZoneVo.getWidZneMin().toString()+"-"+widKpiZoneVo.getWidZneMax().toString();
			//Si existe más de un grupo de parámetros para un rango se guardan todos
			Collection<Collection<BusClaParBindingVo>> colPars = zneBusClaParBindings.get(rango);
			if (colPars == null){
				colPars = new ArrayList<Collection<BusClaParBindingVo>>();
			}
			colPars.add(colKpiZoneParams);

			zneBusClaParBindings.put(rango, colPars);
		}
		
	}

	/**
	 * Deletes every widget whose row is checked on the current page.
	 */
	public void remove(HttpServletRequest request) {
		try {
			Collection<WidgetVo> data = new ArrayList<WidgetVo>();
			// Rows 0 to rowsPerPage-1 are scanned, the page size set in gotoPage, with hidWidId
			// plus the row number holding each row's id.
			for(int i = 0; i < rowsPerPage; i++) {
				String checked = request.getParameter("chkSel"+i);
				if(checked!=null && checked.equals("on")) {
					WidgetVo dep = new WidgetVo();
					dep.setWidId(Integer.valueOf(request.getParameter("hidWidId"+i)));
					// The matching widget from the current page list, when found, replaces the
					// bare object, so the façade receives the listed VO rather than one holding
					// only the id.
					Collection<WidgetVo> col = (Collection<WidgetVo>) getList();
					if (col!= null) {
						for (WidgetVo widgetVo2 : col){
							if (widgetVo2.getWidId().equals(dep.getWidId())){
								dep = widgetVo2;
							}
						}
					}
					data.add(dep);
				}
			}
			processMessages(CoreFacade.getInstance().removeWidget(data, getUserData(request)),"msgOpOk","msgWidListCantDeleted","msgWidHasDeps","msgWidListNoBorNoPerms");
		} catch(DogmaException e) {
			addMessage(e);
		}
	}

	
	/**
	 * Obtiene los datos para mostrar en pantalla sobre el widget seleccionado en la lista.
	 * @param request
	 */
	public void getWidget(HttpServletRequest request) {
		try {
			WidgetVo selected = new WidgetVo();
			// Each checked row overwrites the selection, so with several boxes checked the last
			// one is edited; with none the id stays null and is passed to the façade as is.
			for(int i = 0; i < rowsPerPage; i++) {
				String checked = request.getParameter("chkSel"+i);
				if(checked!=null && checked.equals("on")) {
					selected.setWidId(Integer.valueOf(request.getParameter("hidWidId"+i)));
					setId(request.getParameter("hidWidId"+i));
				}
			}
			
			// The loaded widget replaces the one held for the wizard, and its non-null id makes a
			// later confirm an update.
			widget = CoreFacade.getInstance().getWidget(getEnvId(request),selected.getWidId(),true);
			// Refresh 0 marks a scheduler-run widget (see populateWidget), so periodicity,
			// execution node and first execution are restored from its scheduler activity.
			if (widget.getWidRefresh().intValue()==0){
				//Se busca el scheduler para cargar la periodicidad del widget
				//El nombre de la actividad del scheduler tiene un máximo de 50 caracteres
				String SchBusClaActName = "WIDGET EXECUTER FOR WIDGET "+widget.getWidName().toUpperCase();
				// The activity name is the 27-character prefix plus the upper-case widget name,
				// capped at 50 characters: names up to 23 characters fit, longer ones are cut to
				// the first 48 characters plus two dots. Example: a 30-character name gives 57
				// characters, trimmed to 48 plus two dots, 50 in all. getWidLastUpdate builds the
				// same name for its lookup.
				if (SchBusClaActName.length()>50){
					String auxSchName = SchBusClaActName.substring(0,48);
					SchBusClaActName = auxSchName+"..";
				}
				
				// The environment falls back to the request's when the loaded widget has none.
				SchBusClaActivityVo schBusClaActivityVo = CoreFacade.getInstance().getScheduler(widget.getEnvId() != null ? widget.getEnvId() : getEnvId(request),SchBusClaActName);
				if (schBusClaActivityVo != null){
					widget.setPeriodicity(schBusClaActivityVo.getPeriodicity());
					widget.setExecutionNode(schBusClaActivityVo.getNodeName());
					// Only daily, weekly, monthly and yearly schedules bring back a first
					// execution for the start time field; every other periodicity shows none.
					if (SchBusClaActivityVo.PERIODICITY_EVERY_DAY.equals(schBusClaActivityVo.getPeriodicity())||SchBusClaActivityVo.PERIODICITY_EVERY_WEEK.equals(schBusClaActivityVo.getPeriodicity())||SchBusClaActivityVo.PERIODICITY_EVERY_MONTH.equals(schBusClaActivityVo.getPeriodicity())||SchBusClaActivityVo.PERIODICITY_EVERY_YEAR.equals(schBusClaActivityVo.getPeriodicity())){
						widget.setNextExecution(schBusClaActivityVo.getFirstExecution());
					} else {
						widget.setNextExecution(null);
					}
				}
			} 
			String widMetaParams = widget.getWidMetaParams();
			if (widMetaParams != null && !"".equals(widMetaParams)){
				// Reverses the widMetaParams layout written by populateWidget: parts 0 to 5 are
				// table, value column, date column, condition, multiplier and flags, and an empty
				// multiplier becomes 1.
				String[] metaParams = widMetaParams.split("#");
				widget.setMetaTableName(metaParams[0]);
				widget.setMetaColValue(metaParams[1]);
				widget.setMetaColDte(metaParams[2]);
				widget.setMetaCondition(metaParams[3]);
				if (metaParams[4]!= null && !"".equals(metaParams[4])){
					widget.setMetaMultiplier(Integer.valueOf(metaParams[4]));
				} else {
					widget.setMetaMultiplier(1);
				}
				String flags = metaParams[5];
				if (flags.contains("Y")){
					widget.setMetaByYear(true);
				}
				if (flags.contains("M")){
					widget.setMetaByMonth(true);
				}
				if (flags.contains("D")){
					widget.setMetaByDay(true);
				}
			}
			
			// For a business class source the parameter string the wizard posts is rebuilt in the
			// id-name-type-outFlag-value format of parseBusClaParams; a missing value becomes
			// empty text.
			if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID.intValue()) {
				String params = null;
				
				// Bindings are read under the source class id and the widParId that
				// parseBusClaParams stored as binding id.
				Collection<BusClaParBindingVo> colBindings = CoreFacade.getInstance().getSchedulerExecutionBindings(widget.getEnvId(), widget.getWidSrcId(), widget.getWidParId());
				
				boolean wasSelectedOut = false;
				if (colBindings != null && colBindings.size()>0){
					for (BusClaParBindingVo buscPar : colBindings){
						wasSelectedOut = widget.getWidParOutName() != null && widget.getWidParOutName().equals(buscPar.getBusClaParName()) ? true : false; 
						if (params == null){
							params = buscPar.getBusClaParId().intValue()+"-"+buscPar.getBusClaParName()+"-"+buscPar.getBusClaParType()+"-"+wasSelectedOut+"-"+(buscPar.getBusClaParBndValue() != null ? buscPar.getBusClaParBndValue() : "");
						}else {
							params = params+","+buscPar.getBusClaParId().intValue()+"-"+buscPar.getBusClaParName()+"-"+buscPar.getBusClaParType()+"-"+wasSelectedOut+"-"+(buscPar.getBusClaParBndValue() != null ? buscPar.getBusClaParBndValue() : "");
						}
						
					}
				}
				
				// If no binding ended up flagged as output but the widget has an output name, that
				// parameter is fetched from the façade and appended with flag true and an empty
				// value, so verifyWidBusClaParamSelected accepts the string.
				if (!wasSelectedOut && widget.getWidParOutName() != null){
					BusClaParameterVo busClaParameterVo = CoreFacade.getInstance().getWidgetBusClaParValue(widget);
					wasSelectedOut = true;
					if (busClaParameterVo != null  && params == null){
						params = busClaParameterVo.getBusClaParId().intValue()+"-"+busClaParameterVo.getBusClaParName()+"-"+busClaParameterVo.getBusClaParType()+"-"+wasSelectedOut+"-";
					} else if (busClaParameterVo != null){
						params = params+","+busClaParameterVo.getBusClaParId().intValue()+"-"+busClaParameterVo.getBusClaParName()+"-"+busClaParameterVo.getBusClaParType()+"-"+wasSelectedOut+"-";
					}
				}
				widget.setSrcParams(params);
			}else if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID.intValue()) {
				// Query filters are rebuilt in the id-name-type-value format that parseQueryParams
				// reads.
				String params = null;
				
				Collection<WidQryFilterVo> colWidQryFiltrs = CoreFacade.getInstance().getWidgetQryFilters(selected.getEnvId(), selected.getWidId());			
				
				if (colWidQryFiltrs != null){
					for (WidQryFilterVo widQryFilter : colWidQryFiltrs){
						if (params == null){
							params = widQryFilter.getQryColId().intValue()+"-"+widQryFilter.getQryColName()+"-"+widQryFilter.getQryColType()+"-"+widQryFilter.getQryColValue();
						}else {
							params = params+","+widQryFilter.getQryColId().intValue()+"-"+widQryFilter.getQryColName()+"-"+widQryFilter.getQryColType()+"-"+widQryFilter.getQryColValue();
						}
					}
				}
				widget.setSrcParams(params);
			} else if (widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID.intValue()){
				// Custom widgets reload their HTML, and KPI widgets with an SQL source their
				// sentence and connection; these branches run only when the source is neither
				// business class nor query.
				widget.setWidHtmlCod(CoreFacade.getInstance().getWidHtmlCode(selected.getEnvId(), selected.getWidId()));
			} else if (widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue() && widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_SQL_ID.intValue()) {
				WidSqlVo	widSqlVo = CoreFacade.getInstance().getWidSqlVo(selected.getEnvId(), selected.getWidId());
				if (widSqlVo != null){
					widget.setSqlQuery(widSqlVo.getFullSentence());
					widget.setSqlQueryDbConId(widSqlVo.getDbConId());
				}
			}
			//Se obtiene información adicional
			colInformation = CoreFacade.getInstance().getWidInformation(widget.getEnvId(), widget.getWidId());
			//Agregar permisos de Widget
			colPermissions = CoreFacade.getInstance().getPermissions(getUserData(request).getEnvironmentId(), widget.getWidId(), 13);
		} catch(DogmaException e) {
			addMessage(e);
		}
		
	}

	
	public WidgetFilterVo getFilter() {
		return filter;
	}

	public Collection getDependencies() {
		return dependencies;
	}

	/**
	 * Se obtienen las fuentes de los widgets:
	 * la Business Class de carga de cubos y las Business Class del scheduler.
	 * @param request
	 * @return
	 */
	public Collection getDataSrc(HttpServletRequest request){
		// The cube dashboard loader class, when found, comes first, followed by the environment's
		// scheduler classes; a façade error stops filling and returns what was collected.
		Collection<DshDataSrcVo> colDataSrc = new ArrayList<DshDataSrcVo>();
		try {
			BusClassVo busClass = CoreFacade.getInstance().getBusinessClass(getEnvId(request),SchBusClaActivityVo.CUBE_DASHBOARD_LOADER_ID);
			if (busClass != null){
				colDataSrc.add(new DshDataSrcVo(busClass.getBusClaId(), busClass.getBusClaName(), busClass.getBusClaDesc()));
			}
			
			
			Collection<BusClassVo> colSchedulerBusClassVo = CoreFacade.getInstance().getBusinessClassesScheduler(getEnvId(request));
			if (colSchedulerBusClassVo!= null && colSchedulerBusClassVo.size()>0){
				for (BusClassVo busClassVo : colSchedulerBusClassVo){
					colDataSrc.add(new DshDataSrcVo(busClassVo.getBusClaId(), busClassVo.getBusClaName(), busClassVo.getBusClaDesc()));
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
		return colDataSrc;
	}
	
	public String getBusClaName(HttpServletRequest request, Integer busClaId){
		try {
			return CoreFacade.getInstance().getBusinessClass(getEnvId(request), busClaId).getBusClaName();
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}
	
	public String getCubeName(Integer cubeId){
		try {
			return CoreFacade.getInstance().getCubeById(cubeId).getCubeName();
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	
	/**
	 * Reads the map loaded by initBean, which stays null until that call; a null cube id gives
	 * null.
	 */
	public Collection getCubeViews(Integer cubeId){
		Collection col = null;
		if (cubeId != null) {
			col = (Collection) cubeViews.get(cubeId);
		}
		return col;
	}

	public String getCbeViews(HttpServletRequest request) {
		// cbeId is required; a missing or non-numeric value throws NumberFormatException.
		Integer cbeId = Integer.valueOf(request.getParameter("cbeId"));
		String views = "";
		if (cbeId != null) {
			Collection col = (Collection) cubeViews.get(cbeId);
			// Views are joined as id$name$id$name, and a view whose name already contains $ is
			// left out because it would break the pairs. Example: views 4 Sales and 7 A$B give
			// 4$Sales; an unknown cube gives empty text.
			if (col != null && col.size() > 0) {
				for (Iterator it = col.iterator(); it.hasNext();) {
					CubeViewMdxVo viewVo = (CubeViewMdxVo) it.next();
					if ("".equals(views)) {
						if (!viewVo.getVwName().contains("$")){
							views = viewVo.getVwId() + "$" + viewVo.getVwName();
						}
					} else {
						if (!viewVo.getVwName().contains("$")){
							views += "$" + viewVo.getVwId() + "$"
								+ viewVo.getVwName();
						}
					}
				}
			}
		}

		return views;

	}

	public Collection getAllCubes() {
		try {
			return CoreFacade.getInstance().getCubesAll();
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}
	
	public Collection getAllWidgetBusClasses(HttpServletRequest request) {
		try {
			BusClassFilterVo filter = new BusClassFilterVo();
			filter.setEnvId(getEnvId(request));
			return CoreFacade.getInstance().getBusinessClasses(filter);
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}
	
	/**
	 * @param request
	 * @return
	 */
	public Collection getAllQuerysWithGraph(HttpServletRequest request) {
		try {
			return CoreFacade.getInstance().getAllQuerysWithGraph(getEnvId(request), true,false);
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	public Collection getAllQuerys(HttpServletRequest request) {
		try {
			return CoreFacade.getInstance().getAllQuerys(getEnvId(request), true,false);
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	/**
	 * Flattens cubes into id,name,id,name text, or null for no cubes; names starting lblDw or
	 * mnuDw are label keys that LabelManager translates.
	 */
	public String getAllCubesInStr(Collection colCube) {
		String strResult = null;
		try {
			if (colCube != null && colCube.size() > 0) {
				for (Iterator i = colCube.iterator(); i.hasNext();) {
					CubeVo cubeVo = (CubeVo) i.next();
					String cubeName = cubeVo.getCubeName();
					if (strResult != null) {
						// Both branches apply the same renaming and differ only in whether a
						// leading comma is written.
						if (cubeName.startsWith("lblDw") || cubeName.startsWith("mnuDw")){
							// With an underscore only the part before it is translated and the
							// rest kept, so lblDwX_7 becomes the lblDwX label followed by _7;
							// without one the whole name is translated and, when the cube's
							// environment is found, an underscore and its name are appended.
							if (cubeName.indexOf("_")>0){
								cubeName = LabelManager.getName(cubeName.substring(0, cubeName.indexOf("_"))) + cubeName.substring(cubeName.indexOf("_"), cubeName.length());
							} else {
								EnvironmentVo envVo = CoreFacade.getInstance().getEnvironment(cubeVo.getEnvId());
								if(envVo!=null){
									cubeName = LabelManager.getName(cubeName);
									cubeName = cubeName+"_"+envVo.getEnvName();
								} else{
									cubeName = LabelManager.getName(cubeName);
								}
							}
						}
						strResult = strResult + "," + cubeVo.getCubeId() + ","
								+ cubeName;
					} else {
						if (cubeName.startsWith("lblDw") || cubeName.startsWith("mnuDw")){
							if (cubeName.indexOf("_")>0){
								cubeName = LabelManager.getName(cubeName.substring(0, cubeName.indexOf("_"))) + cubeName.substring(cubeName.indexOf("_"), cubeName.length());
							} else {
								EnvironmentVo envVo = CoreFacade.getInstance().getEnvironment(cubeVo.getEnvId());
								if(envVo!=null){
									cubeName = LabelManager.getName(cubeName);
									cubeName = cubeName+"_"+envVo.getEnvName();
								} else{
									cubeName = LabelManager.getName(cubeName);
								}
							}
						}
						strResult = cubeVo.getCubeId() + "," + cubeName;
					}
				}
			}
			return strResult;
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	/**
	 * Same id,name pairs for business classes; null when the collection is null or empty.
	 */
	public String getAllBusClaInStr(Collection colBusCla) {
		String strResult = null;
		if (colBusCla != null && colBusCla.size() > 0) {
			for (Iterator i = colBusCla.iterator(); i.hasNext();) {
				BusClassVo busClaVo = (BusClassVo) i.next();
				if (strResult != null) {
					strResult = strResult + "," + busClaVo.getBusClaId().intValue() + ","+ busClaVo.getBusClaName();
				} else {
					strResult = busClaVo.getBusClaId() + ","+ busClaVo.getBusClaName();
				}
			}
		}
		return strResult;

	}

	public String getAllQuerysInStr(Collection colBusCla) {
		String strResult = null;
		if (colBusCla != null && colBusCla.size() > 0) {
			for (Iterator i = colBusCla.iterator(); i.hasNext();) {
				QueryVo qryVo = (QueryVo) i.next();
				// Only queries with id 1000 or above are listed.
				if (qryVo.getQryId() >= 1000){
					if (strResult != null) {
						strResult = strResult + "," + qryVo.getQryId().intValue() + ","+ qryVo.getQryName();
					} else {
						strResult = qryVo.getQryId() + ","+ qryVo.getQryName();
					}
				}
			}
		}
		return strResult;

	}
	
	public HashMap getAllCbesMeasures() {
		try {
			return CoreFacade.getInstance().getSchemaAllCubesMeasures();
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	public WidgetVo getWidgetVo(Integer envId, Integer widId) {
		WidgetVo widget = null;
		try {
			// Loaded with the last argument false, unlike getWidget; custom widgets also get their
			// HTML.
			widget = CoreFacade.getInstance().getWidget(envId, widId, false);
			if (widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID.intValue()){
				widget.setWidHtmlCod(CoreFacade.getInstance().getWidHtmlCode(widget.getEnvId(), widget.getWidId()));
			}
			// The cache keeps the history gathered so far: an already cached widget hands its
			// history to the fresh VO, a new one loads it from the database. Either way the fresh
			// VO replaces the cache entry that the chart methods read.
			if(widgets.containsKey(widId)) {
				widget.setHistory(((WidgetVo)widgets.get(widId)).getHistory());
				widgets.put(widId,widget);
			} else {
				widget.setHistory(CoreFacade.getInstance().getBDHistory(widget));
				widgets.put(widId,widget);
			}
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
		return widget;
	}

	/**
	 * Looks up one zone of a widget by its exact bounds; null after an error.
	 */
	public WidKpiZoneVo getWidgetZone(Integer envId, Integer widId, Double widIdMin, Double widIdMax) {
		try {
			return CoreFacade.getInstance().getWidKpiZone(envId, widId, widIdMin,widIdMax);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	/**
	 * Lists zone ranges for display, e.g. bounds 0 to 50 and 50 to 100 give [0.0-50.0],
	 * [50.0-100.0]; empty text when the widget has no zones.
	 */
	public String getWidgetZones(WidgetVo widget) {
		String zones = "";
		Collection<WidKpiZoneVo> colZones = widget.getZones();
		if (colZones != null && colZones.size() > 0) {
			for (WidKpiZoneVo widKpiZoneVo : colZones) {
				if ("".equals(zones)) {
					zones = "["+widKpiZoneVo.getWidZneMin().toString()+"-"+widKpiZoneVo.getWidZneMax().toString()+"]";
				} else {
					zones += ", ["+widKpiZoneVo.getWidZneMin().toString()+"-"+widKpiZoneVo.getWidZneMax().toString()+"]";
				}
			}			
		}
		return zones;
	}
	
	public HashMap getCbesViews(){
		return cubeViews;
	}

	/**
	 * Método para verificar si el BI se encuentra configurado correctamente.
	 * 
	 */
	public int checkBIConfiguration(HttpServletRequest request ) {
		// Stays -1 only when BIEngine throws; otherwise any non-zero BIEngine number is returned
		// unchanged.
		int result = RESULT_CODE_ERROR_UN_EXPECTED;
		try{
			//Verifica que el BI se encuentre configurado correctamente.
			int resul = BIEngine.getBIConfErrorNumber();
			if(resul == RESULT_CODE_OK){
				result = RESULT_CODE_OK;
			} else {
				result = resul;
			} 
		} catch(Exception e){
			addMessage(new DogmaException(e));
		}
		return result;
	}
	
	/**
	 * Método para verificar si se puede guardar o no el widget.
	 */
	public static int checkBIForCube(Integer schId, Integer cbeId, Integer envId, boolean checkEnt, boolean checkPro, boolean checkEnvPro, boolean checkGbnPro, HttpServletRequest request ) {
		// Static, so it cannot queue messages: any exception is only logged and the result stays
		// -1. Checks run in a fixed order and the first failure decides the code.
		int result = RESULT_CODE_ERROR_UN_EXPECTED;
		try{
			//Verifica que el BI se encuentre configurado correctamente.
			int resul = BIEngine.getBIConfErrorNumber();
			if(resul == RESULT_CODE_OK){
				//Verify sch id or cbe id not null
				if (schId == null || cbeId == null ){
					result = RESULT_CODE_BI_SCH_OR_CBE_ID_NULL;
				} else {
					SchemaVo schemaVo = CoreFacade.getInstance().getSchema(schId);
					if (schemaVo != null){
						if (CoreFacade.getInstance().getCube(cbeId) != null) {
							//Si el esquema es el de apia o global se debe verificar que exista la carga de data para realizar el widget
							if (schId.intValue() == 1 || "SCHEMA-APIA-OF_ENVIRONMENT".equals(schemaVo.getSchemaName())|| "SCHEMA-APIA-GLOBAL".equals(schemaVo.getSchemaName())){
								// Schema id 1 and the two named schemas need the global data load
								// before anything else is checked.
								if (!CoreFacade.getInstance().isDwProcessLoaded()){
									result = RESULT_CODE_BI_ERR_EMPTY_FACT_TABLE;
									return result;
								}
							}
							
							// checkEnvPro and checkGbnPro add the same empty-fact-table result for
							// the environment load and the global load.
							if (checkEnvPro && !CoreFacade.getInstance().isEnvDwProcessLoaded(envId)){
									result = RESULT_CODE_BI_ERR_EMPTY_FACT_TABLE;
									return result;
							}
							if (checkGbnPro && !CoreFacade.getInstance().isDwProcessLoaded()){
								result = RESULT_CODE_BI_ERR_EMPTY_FACT_TABLE;
								return result;
							}
							
							//Verifica las tablas con carga de data que necesite el esquema
							if (checkEnt){
								// An environment id is required whenever the entity or process
								// tables are checked.
								if (envId == null){
									result = RESULT_CODE_ERR_NO_ENV_ID;
									return result;
								}
								// Status -1 maps to a missing and -2 to an empty entity table, 0
								// means the check could not decide; any other value passes on to
								// the process check.
								int entCubeStatus = CoreFacade.getInstance().hasSchemaDataLoadedForEntCube(envId,cbeId);
								//No existe la tabla de entidades
								if (entCubeStatus == -1){
									result = RESULT_CODE_NO_EXI_ENT_TABLE;
									return result;
								}
								
								//No existe carga de entidades
								if (entCubeStatus == -2){
									result = RESULT_CODE_EMPTY_ENT_TABLE;
									return result;
								}
																
								if (entCubeStatus == 0){
									//No se pudo verificar si existen o no las tablas.
									result = RESULT_CODE_ERROR_UN_EXPECTED;
									return result;
								}
							} 
							
							// With checkPro, -1 and -2 map to the process table codes, any other
							// non-zero value is success, and 0 falls through to -1. Without
							// checkPro success is returned here, whether or not the entity check
							// ran.
							if (checkPro){
								if (envId == null){
									result = RESULT_CODE_ERR_NO_ENV_ID;
									return result;
								}
								
								//No existe la tabla de proceso
								int proCubeStatus = CoreFacade.getInstance().hasSchemaDataLoadedForProCube(envId,cbeId);
								if (proCubeStatus == -1){
									result = RESULT_CODE_NO_EXI_PRO_TABLE;
									return result;
								}
								
								//No existe carga de procesos
								if (proCubeStatus == -2){
									result = RESULT_CODE_EMPTY_PRO_TABLE;
									return result;
								}
								
								if (proCubeStatus != 0){
									//Todo OK
									result = RESULT_CODE_OK;
									return result;
								}
							} else {
								//Todo OK 
								result = RESULT_CODE_OK;
								return result;
							}
							//No se pudo verificar si existen o no las tablas.
							result = RESULT_CODE_ERROR_UN_EXPECTED;
							
						} else {
							result = RESULT_CODE_ERR_CBE_NOT_EXIST;
						}
					} else {
						result = RESULT_CODE_ERR_SCH_NOT_EXIST;
					}
				}				
				
			} else {
				result = resul;
			} 
		} catch(Exception e){
			Log.error(StringUtil.toString(e));
		}
		return result;
	}

	/**
	 * Any exception, not only DogmaException, is queued and answered with null.
	 */
	public Collection verifiyKPIBusClasses(WidgetVo vo) {
		try{
			return CoreFacade.getInstance().verifyWidgetKPIBusClasses(vo);
		}catch (Exception e) {
			addMessage(new DogmaException(e));
			return null;
		}
	}
	
	public Collection getNextValue(WidgetVo vo, HttpServletRequest request) {
		Collection result = null;
		try{
			
			// Evaluates the widget against the cached widgets map; once a chart has been built
			// (xmlNextValue) the newest history point is also pushed to the chart bean.
			result = CoreFacade.getInstance().getNextValue(getWidgets(), vo, false, getUserData(request));
			if(xmlNextValue){
				setXmlNextValue(vo);	
			}
			return result;
			
		}catch (Throwable e) {
			
			// Any Throwable is caught. With bit 0 of widFlags set (the notify box of
			// populateWidget) the message and full stack trace go through widgetErrorNotification;
			// a failure to send is only logged at debug level, the original error is still queued,
			// and null is returned.
			if(vo.getWidFlags(0)){
				
				try {
					String stackTrace = "";
					StringWriter errors = new StringWriter();
		            e.printStackTrace(new PrintWriter(errors));
		            stackTrace = errors.toString();
				
					CoreFacade.getInstance().widgetErrorNotification(vo, e.getMessage(), stackTrace, getUserData(request));	
				} catch(DogmaException err) {
					Log.debug("<--WIDGET UPDATE NOTICE : Error sending email to ':" + vo.getWidMails() + "'.");
					Log.debug("<--Error: " + err.getMessage());
				}
				
			}
			addMessage(new DogmaException(e));
		}
		return result;
	}

	public String getFormattedDate(Date date){
		
		String formatDate = "";
		// Formats as day/month/year hours:minutes:seconds with day and month unpadded and the time
		// fields two-digit, e.g. hour 9, minute 5, second 7 give 09:05:07. Calendar months start
		// at 0, hence the +1; the default time zone applies.
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);
		
		String hours = "";
		String minutes = "";
		String seconds = "";
		
		
		if (gc.get(Calendar.HOUR_OF_DAY)<10){
			hours = "0"+gc.get(Calendar.HOUR_OF_DAY);
		} else {
			hours = gc.get(Calendar.HOUR_OF_DAY)+"";
		}
		if (gc.get(Calendar.MINUTE)<10){
			minutes = "0"+gc.get(Calendar.MINUTE);
		} else {
			minutes = gc.get(Calendar.MINUTE)+"";
		}
		if (gc.get(Calendar.SECOND)<10){
			seconds = "0"+gc.get(Calendar.SECOND);
		} else {
			seconds = gc.get(Calendar.SECOND)+"";
		}

		String month = "";
		int intMn = gc.get(Calendar.MONTH)+1;
		month = intMn+"";
		formatDate = gc.get(Calendar.DAY_OF_MONTH)+"/"+month+"/"+gc.get(Calendar.YEAR)+" "+hours+":"+minutes+":"+seconds;
		return formatDate;
	}

	public void setXmlNextValue(WidgetVo widget) {
		
		HashMap result = null;
		
		ChartNewValueVo chartNewValueVo = new ChartNewValueVo();
		
		// The point goes to the chart bean installed by setLinesGraph or setVColumn2DGraph.
		ChartBean chart = this.getChartBean();
		
		try {
			if (widget !=null ){
			
				// Scheduler-run widgets (refresh 0) read their history from the database, others
				// use the history cached on the VO.
				if(widget.getWidRefresh().intValue()==0){
					result = CoreFacade.getInstance().getBDHistory(widget);
				} else {
					result = widget.getHistory();
				}
			}
			
			if( result != null) {
				//Getting last Value from history
				String lastValueFromHistory = (String)result.get(result.size());
				
				// History maps are keyed 1 to n, so key size() is the newest entry, and each entry
				// is value_date; the number before the underscore becomes the point's value.
				Double value = Double.valueOf(lastValueFromHistory.split("_")[0]);
				String datestr = lastValueFromHistory.split("_")[1];
				// The last four characters of the date text are dropped before the deprecated
				// Date(String) parser reads it; text it cannot parse throws
				// IllegalArgumentException, which the catch below queues.
				datestr = datestr.substring(0, datestr.length()-4);
				
				String formatDate = this.getFormattedDate(new Date(datestr));
				
				DataVo data = new DataVo();
				
				DataValueVo dataValue = new DataValueVo();
				String xField = "Date";
				String yField = "Value";
				
				dataValue.setName(xField);
				dataValue.setValue(formatDate);
				data.getDataValues().add(dataValue);
				
				dataValue =  new DataValueVo();
				dataValue.setName(yField);
				dataValue.setValue(value.toString());
				data.getDataValues().add(dataValue);
				
				chartNewValueVo.setId(widget.getWidId());
				chartNewValueVo.setData(data);
				
				// newValues holds one pending point per widget id; a newer point replaces the
				// earlier one.
				if (chart.getNewValues()==null){
					chart.setNewValues(new HashMap<>());		
				}
				
				chart.getNewValues().put(widget.getWidId(), chartNewValueVo);
			}
			
		} catch (Exception e) {
			addMessage(new DogmaException(e));
		}

		

	}
	
	
	
	
	
	
	////////////////////////////////////////////////////////////////////////////////////////////
	/// GET Y SET //////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////
	public WidgetParBindingsVo getWidParams() {
		return widParams;
	}

	public HashMap getWidgets() {
		return this.widgets;
	}

	/**
	 * Replacing the map drops the cached histories the chart methods read.
	 */
	public void setWidgets(HashMap widgets) {
		this.widgets = widgets;
	}
		
	
	public HashMap<String, Collection<Collection<BusClaParBindingVo>>> getZneBusClaParBindings() {
		return zneBusClaParBindings;
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////
	/// FIN GET Y SET //////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////

	
	public boolean isFather(Integer widId){
		boolean isFather = false;
		try {
			isFather = CoreFacade.getInstance().isFather(widId);
		} catch (Exception e) {
			addMessage(new DogmaException(e));
		}
		return isFather;
	}
	
	
	/**
	 * Verifica si alguno de los parámetros de la Business Class está marcado como parámetro de salida.
	 * @param params
	 * @return
	 */
	public boolean verifyWidBusClaParamSelected(String params){
		boolean parameterOut = false;
		if (params!=null && !("".equals(params))) {
			// Walks the parseBusClaParams format and stops at the first entry whose flag is true.
			// Example: 12-CODE-S-false-ABC,13-TOTAL-N-true- returns true at the second entry; null
			// or empty text returns false.
			while (!parameterOut && params.indexOf("-") > 0) {
				
				Integer parId = Integer.valueOf(params.substring(0,params.indexOf("-")));
				params = params.substring(params.indexOf("-")+1,params.length());
				
				String parName = params.substring(0,params.indexOf("-"));
				params = params.substring(params.indexOf("-")+1,params.length());

				String parType = params.substring(0,params.indexOf("-"));
				params = params.substring(params.indexOf("-")+1,params.length());
				
				String flagOut = params.substring(0,params.indexOf("-"));
				parameterOut = "true".equals(flagOut) ? true : false;
				params = params.substring(params.indexOf("-")+1,params.length());
				
				String parValue = "";
				
				if (params.indexOf(",")>=0){
					parValue = params.substring(0,params.indexOf(","));
					params = params.substring(params.indexOf(",")+1, params.length());	
				} else {
					parValue = params;
				}
			}
			
		}
		return parameterOut;
	}
		
	
	/**
	 * Chequea que se hayan cargado todos los parámetros necesarios para utilizar la Business Class seleccionada como fuente.
	 * @param request
	 * @return
	 */
	public String checkWidgetBusClaParams(HttpServletRequest request){
		// Result codes: OK, -1 when the class is not found, -3 when no parameter is flagged as
		// output, -2 when an input parameter has an empty value. -3 returns at once, while -2 is
		// kept as the loop goes on, so any empty input yields -2. After a façade error the message
		// is queued and OK is returned.
		String msgError = "OK";
		// busClaId is required and must be numeric.
		Integer busClaId = Integer.valueOf(request.getParameter("busClaId"));
		String params = request.getParameter("params");
		//Verificar todos los parámetros y si están o no vacíos
		boolean parFilled = false;
		try {
			BusClassVo busClaVo = CoreFacade.getInstance().getBusinessClass(getEnvId(request),busClaId);
			if (busClaVo == null){
				msgError = "-1";
			} else {
				
				if (!verifyWidBusClaParamSelected(params)){
					msgError = "-3";
					return msgError;
				}
					
				
				for (BusClaParameterVo busClaParVo : busClaVo.getBusClaParams()){
					
					if (busClaParVo.getBusClaParInOut().equals("I") || busClaParVo.getBusClaParInOut().equals("I")){ 
						parFilled = isParamFilled(busClaParVo.getBusClaParId(),params);
						
						if (!parFilled){
							msgError = "-2";
						}	
					}
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
		return msgError;
	}
	
	/**
	 * Chequea que se hayan cargado todos los filtros necesarios para utilizar la consulta seleccionada como fuente.
	 * @param request
	 * @return
	 */
	public String checkWidgetQryFilterValues(HttpServletRequest request){
		// Codes: OK, -1 when the query is not found, -2 at the first required user filter column
		// left empty, -3 when the widget type is not the query type and no output column
		// (widQryCol) was given; a query-type widget needs no output column.
		String msgError = "OK";
		Integer qryId = Integer.valueOf(request.getParameter("qryId"));
		String params = request.getParameter("params");
		String widParOut = request.getParameter("widQryCol");
		//Verificar todos los parámetros y si están o no vacíos
		boolean parFilled = false;
		// widType is required and must be numeric.
		boolean parOutType =  WidgetVo.WIDGET_TYPE_QUERY_ID.intValue() == Integer.valueOf(request.getParameter("widType")).intValue() ? true : false; 
		QueryVo queryVo;
		try {
			queryVo = CoreFacade.getInstance().getQueryVo(getEnvId(request),qryId,true);
			if (queryVo == null){
				msgError = "-1";
			} else {
				Collection colQryColWhereUser = queryVo.getWhereUserColumns();
				if (colQryColWhereUser != null){
					for (Iterator it = colQryColWhereUser.iterator(); it.hasNext();){
						QryColumnVo qryCol = (QryColumnVo) it.next();
						if (qryCol.getFlagValue(QryColumnVo.FLAG_IS_REQUIERED)){
							parFilled = isQueryParamFilled(qryCol.getQryColId(),params);					
							if (!parFilled){
								msgError = "-2";
								return msgError;
							}
						}
					}
				}
				if (!parOutType && (widParOut == null || "".equals(widParOut))){
					msgError = "-3";
				}
					
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
		return msgError;
	}

	private boolean isParamFilled(Integer busClaParId, String params){
		// null, empty or the text null count as nothing filled.
		if (params==null || "".equals(params) || "null".equals(params)){
			return false;
		}
		boolean parFilled = true;
		// Only an entry with the requested id and an empty value returns false; an id absent from
		// the string counts as filled. Example: with 12-CODE-S-false-ABC,13-TOTAL-N-true- the
		// answer is false for id 13 and true for id 14.
		while (parFilled && params.indexOf("-") > 0) {
			
			Integer parId = Integer.valueOf(params.substring(0,params.indexOf("-")));
			params = params.substring(params.indexOf("-")+1,params.length());
			
			String parName = params.substring(0,params.indexOf("-"));
			params = params.substring(params.indexOf("-")+1,params.length());

			String parType = params.substring(0,params.indexOf("-"));
			params = params.substring(params.indexOf("-")+1,params.length());
			
			String flagOut = params.substring(0,params.indexOf("-"));
			boolean parOut = "true".equals(flagOut) ? true : false;
			params = params.substring(params.indexOf("-")+1,params.length());
			
			String parValue = "";
			
			if (params.indexOf(",")>=0){
				parValue = params.substring(0,params.indexOf(","));
				params = params.substring(params.indexOf(",")+1, params.length());	
			} else {
				parValue = params;
			}
			
			if (parId.intValue() == busClaParId.intValue() && "".equals(parValue)){
				parFilled = false;
				return parFilled;
			}
		}
		return parFilled;
	}

	private boolean isQueryParamFilled(Integer qryColId, String params){
		if (params==null || "".equals(params) || "null".equals(params)){
			return false;
		}
		boolean parFilled = true;
		// Same lookup over the four-part id-name-type-value format of parseQueryParams.
		while (parFilled && params.indexOf("-") > 0) {
			
			Integer parId = Integer.valueOf(params.substring(0,params.indexOf("-")));
			params = params.substring(params.indexOf("-")+1,params.length());
			
			String qryColName = params.substring(0,params.indexOf("-"));
			params = params.substring(params.indexOf("-")+1,params.length());

			String qryColType = params.substring(0,params.indexOf("-"));
			params = params.substring(params.indexOf("-")+1,params.length());
			
			String parValue = "";
			
			if (params.indexOf(",")>=0){
				parValue = params.substring(0,params.indexOf(","));
				params = params.substring(params.indexOf(",")+1, params.length());	
			} else {
				parValue = params;
			}
			
			if (parId.intValue() == qryColId.intValue() && "".equals(parValue)){
				parFilled = false;
				return parFilled;
			}
		}
		return parFilled;
	}

	public void calculateDependencies(HttpServletRequest request) {
		try {
			// As in getWidget, the last checked row wins; its dependencies feed exportDepsTxt.
			for(int i = 0; i < rowsPerPage; i++) {
				String checked = request.getParameter("chkSel"+i);
				if(checked!=null && checked.equals("on")) {
					dependencies = CoreFacade.getInstance().getWidgetDependencies(Integer.valueOf(request.getParameter("hidWidId"+i)));
					setId(request.getParameter("hidWidId"+i));
				}
			}
		} catch(DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * Exporta a texto las dependencias del widget.
	 * @return
	 */
	public String exportDepsTxt(HttpServletRequest request, String strLabelSetId){
		StringBuffer sb = new StringBuffer();
		Collection<Object> col = getDependencies();
		if (col != null && col.size() > 0) {
			// Each kind gets its header the first time an item of that kind appears; items follow
			// in the order received, one per CRLF-terminated line as " - name(description)", the
			// bracket part only when a description exists.
			boolean showDashboard = true;
			boolean showWidget = true;
			for (Object obj : col) {
				if (obj instanceof DashboardVo) {
					if (showDashboard){
						sb.append("\r\n");
						sb.append(LabelManager.getName(strLabelSetId, "sbtDepDashboards")+":");
						showDashboard = false;
						sb.append("\r\n");
					}
					String strDsh = ((DashboardVo) obj).getDashboardName();
					if (((DashboardVo) obj).getDashboardDesc() != null && !"".equals(((DashboardVo) obj).getDashboardDesc())){
						strDsh = strDsh + "(" +((DashboardVo) obj).getDashboardDesc()+")";
					}
					sb.append(" - "+strDsh);
					sb.append("\r\n");
				} else  if (obj instanceof WidgetVo) {
					if (showWidget){
						sb.append("\r\n");
						sb.append(LabelManager.getName(strLabelSetId, "sbtDepWidgets")+":");
						showWidget = false;
						sb.append("\r\n");
					}
					String strWid = ((WidgetVo) obj).getWidName();
					if (((WidgetVo) obj).getWidDesc() != null && !"".equals(((WidgetVo) obj).getWidDesc())){
						strWid = strWid + "(" +((WidgetVo) obj).getWidDesc()+")";
					}
					sb.append(" - "+strWid);
					sb.append("\r\n");
				}
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Obtiene todos los widgets, filtrados según el usuario tiene permisos o no.
	 * @param read
	 * @return
	 */
	public Collection getAllWidgets(boolean read){
		try {
			return CoreFacade.getInstance().getWidgetAll(read);
						
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}

	public Collection<DashboardVo> getAllDashboards() {
		try {
			return CoreFacade.getInstance().getAllDashboards(null);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	/**
	 * Se obtienen todos los valores actuales para graficar el padre.
	 * @param envId
	 * @param widId
	 * @return
	 */
	public Collection getWidChiActValues(Integer envId, Integer widId){
		Collection<CmbDataVo> colValues = new ArrayList<CmbDataVo>();
		try {
			// For each child of widId, a child already in the widgets cache contributes the newest
			// raw entry of its history (key equal to size), others the last stored value from the
			// façade; a missing value becomes empty text.
			Collection<WidgetVo> colWidCha = CoreFacade.getInstance().getWidgetChilds(widId);
			if (colWidCha != null && colWidCha.size()>0) {
				for (WidgetVo widChi : colWidCha){
					CmbDataVo cmbData = null;
					cmbData = new CmbDataVo();
					cmbData.setText(widChi.getWidName());
					String value = null;
					// widgets is keyed by widget id, as getWidgetVo stores it.
					if (widgets.get(widChi.getWidId()) != null){
						WidgetVo widgetChi = (WidgetVo) widgets.get(widChi.getWidId());
						value = widgetChi.getHistory().get(widgetChi.getHistory().size());
					} else {
						value = CoreFacade.getInstance().getLastHistValue(envId, widChi.getWidId());
					}
					if (value != null){
						cmbData.setValue(value.toString());
					} else {
						cmbData.setValue("");
					}
					
					if (cmbData != null ){
						colValues.add(cmbData);
					}
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
		return colValues;
	}
	
	/**
	 * Obtiene todos los widgets hijos de un widget.
	 * @param widId Id del widget padre.
	 * @return
	 */
	public Collection getWidChilds(Integer widId){
		try {
			return CoreFacade.getInstance().getWidgetChilds(widId);
			
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}
	
	public String getWidgetFilters(WidgetVo widget, HttpServletRequest request){
		try {
			return CoreFacade.getInstance().getWidgetFilters(widget, getUserData(request));
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}
	
	/**
	 * Obtiene el histórico de los hijos de un widget para utilizar en un gráfico combinado con el padre.
	 * @param widId Id del widget padre.
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap getWidChiHistValues(Integer widId){
		try {
			return CoreFacade.getInstance().getWidChiHistValues(widId);
			
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}
	
	/**
	 * Scans the history of each given widget in colHist (widget id to CmbDataVo collection) and
	 * returns the smallest value, or null when there is none; a non-numeric value throws
	 * NumberFormatException.
	 */
	public Double getMinValFromWidChiHistValues(Collection colWid, HashMap colHist){
		Double minValue = null;
		if (colWid != null && colWid.size()>0) {
			for (Iterator it = colWid.iterator(); it.hasNext();) {
				WidgetVo wid = (WidgetVo) it.next();
				Collection colValCmbData = (Collection) colHist.get(wid.getWidId());
				if (colValCmbData != null && colValCmbData.size()>0){
					for (Iterator itV = colValCmbData.iterator(); itV.hasNext();) {
						CmbDataVo val = (CmbDataVo) itV.next();
						Double objVal = Double.valueOf(val.getValue());
						if (minValue == null || objVal < minValue) {
							minValue = objVal;
						}
					}
				}
			}
		}
		return minValue;
	}
	
	public Double getMinValue(HashMap colValCmbData){
		Double minValue = 0.0;
		
			
		// Reads entries keyed 0 to size-1, as the chart builders store them, taking the number
		// before the first underscore; an empty map returns 0.0.
		for (int i=0; i<=colValCmbData.size()-1;i++){
			String objVal = (String)colValCmbData.get(i);
			objVal = objVal.split("_")[0];
			if (minValue == null || Double.valueOf(objVal)<minValue ){minValue = Double.valueOf(objVal);} 
			
		}
		return minValue;
	}
	
	public Double getMaxValue(HashMap colValCmbData){
		
		Double maxValue= 0.0;
			for (int i=0; i<=colValCmbData.size()-1;i++){
				String objVal = (String)colValCmbData.get(i);
				objVal = objVal.split("_")[0];
				
				if (maxValue == null || Double.valueOf(objVal)>maxValue){maxValue = Double.valueOf(objVal);}
			}
		
		return maxValue;
	}
	
	/**
	 * Same scan as getMinValFromWidChiHistValues for the largest value; null when no history
	 * exists.
	 */
	public Double getMaxValFromWidChiHistValues(Collection colWid, HashMap colHist){
		Double maxValue = null;
		
		if (colWid != null && colWid.size()>0) {
			for (Iterator it = colWid.iterator(); it.hasNext();) {
				WidgetVo wid = (WidgetVo) it.next();
				Collection colValCmbData = (Collection) colHist.get(wid.getWidId());
				if (colValCmbData != null && colValCmbData.size()>0){
					for (Iterator itV = colValCmbData.iterator(); itV.hasNext();) {
						CmbDataVo val = (CmbDataVo) itV.next();
						Double objVal = Double.valueOf(val.getValue());
						if (maxValue == null || objVal > maxValue) {
							maxValue = objVal;
						}
					}
				}
			}
		}
		return maxValue;
	}
	
	public String getEnvName(Integer envId){
		try {
			EnvironmentVo envVo = CoreFacade.getInstance().getEnvironment(envId);
			// ENV_NOT_FOUND when the environment does not exist and ? after a façade error, so
			// callers always get text.
			if (envVo == null){
				return "ENV_NOT_FOUND";
			}
			return envVo.getEnvName();
		} catch (DogmaException e) {
			addMessage(e);
			return "?";
		}
	}
	
	/**
	 * Obtiene el widget que utiliza la vista del cubo.
	 * 
	 * @param cbeId
	 * @param vwId
	 * @return
	 */
	public String getWidgetUsingView(Integer cbeId, Integer vwId){
		String wid = "----";
		try {
			wid = CoreFacade.getInstance().getWidgetUsingView(cbeId, vwId);
		} catch (DogmaException e) {
			addMessage(e);
			return "?";
		}
		return wid;
	}
	
	/**
	 * Obtiene las propiedades de los widgets
	 * @param widId
	 * @return
	 */
	public HashMap getWidProperties(Integer widId){
		try {
			return CoreFacade.getInstance().getWidgetsProps(widId);
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
		
	}
	
	/** Arma el gráfico histórico del widget según su tipo de gráfico.
	 * @param widId
	 * @param width
	 * @param height
	 * @param refresh
	 * @return
	 */
	public Integer setHistoryChartData(Integer widId, Double width, Double height, Integer refresh){
		// success stays 0 for a chart type with no builder.
		Integer success = 0;
		//Tipo de gráfico por defecto
		String type = "Lines";
		// The widget must already be in the widgets cache (see getWidgetVo); otherwise the type
		// lookup throws NullPointerException.
		WidgetVo widVo = (WidgetVo) widgets.get(widId);
		if (widVo.getWidHisChrtType() != null ) {
			type = widVo.getWidHisChrtType();
		}
		// Lines is the default; only Lines and VColumns2D build a chart, any other type returns 0
		// without building one.
		if ("Lines".equals(type)){
			success = setLinesGraph(widVo, width, height, refresh);
		} else if ("VColumns2D".equals(type)){
			success = setVColumn2DGraph(widVo, width, height, refresh);
		}
		return success ;
	}
	
	/**
	 * Builds a column chart of the widget's history, plus a meta series when the widget views
	 * meta, and installs it as the chart bean. Returns 0 when done, -2 when some point had no meta
	 * value, -1 after an error.
	 */
	public Integer setVColumn2DGraph(WidgetVo widVo, Double width, Double height, Integer refresh ){
		Integer widId = null;
		Integer widWidth = width.intValue();
		Integer widHeight = height.intValue();
		
		Integer panelHeight = widHeight;
		Integer panelWidth = widWidth;
		// The chart leaves 100 pixels of height and 20 of width inside the panel: a 400 by 300
		// widget gets a 380 by 200 chart.
		Integer chartHeight = panelHeight-100;
		Integer chartWidth = panelWidth-20;
		String type = "VColumns2D";
		//Valores usados para calcular los límites del eje vertical
		HashMap arrValues = new HashMap();
		String chartTitle = "";
		Integer panelX = 0;
		Integer panelY = 0;
		boolean showDataTips = true;
		String selectionMode = "multiple";
		boolean dropEnabled = false;
		boolean dragEnabled = false;
		boolean metaMissing = false;
		
		String xFieldValue = "Date";
		String yFieldValue = "Value";		
		String metaField = "Meta";
		String displayValue = LabelManager.getName("lblHistoric");
		
		StrokeVo strokeVo = new StrokeVo(); 
		StrokeVo strokeMetaVo = new StrokeVo(); 
		
		String strokeValue = "strokeValue";
		String strokeMeta = "strokeMeta";
		
		SolidColorVo solidColorVo = new SolidColorVo(); 
		SolidColorVo solidColorMetaVo = new SolidColorVo();
		
		String fillValue = "solColValue";
		String fillMeta = "solColMeta";
		
		
		String sERenderer = null;
		String seDisplayDataXName = LabelManager.getName("lblDateMuestra"); 			
		String seDisplayDataXField = "Date";		
		String aa2ID = "a1";
		String seDisplayDataYName = LabelManager.getName("lblWidValues"); 			
		
//		----------------------------------------------------
		String seSeriesSlide = "seriesSlide";
		String seShowDataEffect = "showDataEffect";
		int effectsEnabled = 1;
		Double seMetaDuration1 = 1500.0;
		Double seValueDuration1 = 1000.0;
		String seIREffect1Direction = "up";
//		-----------------------------------------------------
			
		try{
			// A fresh ChartBean replaces the current one at the end; points queued on the earlier
			// bean by setXmlNextValue are not carried over.
			ChartBean chartBean = new ChartBean();
			ChartsDataVo chartsDataVo = new ChartsDataVo();
			chartsDataVo.setHeight(widHeight);
			chartsDataVo.setWidth(widWidth);
			
			//CHART
			ChartDataVo chartVo = new ChartDataVo();
			chartVo.setId(widVo.getWidId());
			chartVo.setRefresh(refresh*1000); //pasar a milisegundos - se espera en milisegundos
			
			chartVo.setType(type);
			chartVo.setChartTitle(chartTitle);
			
			chartVo.setPanelHeight(panelHeight);
			chartVo.setPanelWidth(panelWidth);
			
			chartVo.setPanelX(panelX);
			chartVo.setPanelY(panelY);
			
			
			chartVo.setShowDataTips(showDataTips);
			chartVo.setSelectionMode(selectionMode);
			chartVo.setDropEnabled(dropEnabled);
			chartVo.setDragEnabled(dragEnabled);
			
			chartVo.setChartHeight(chartHeight);
			chartVo.setChartWidth(chartWidth);
			
			HashMap values = null;
			if (widVo != null) {
				// Scheduler widgets read the history from the database, others the history cached
				// on the VO.
				if(widVo.getWidRefresh().intValue()==0){
					values = CoreFacade.getInstance().getBDHistory(widVo);
				} else {
					values = widVo.getHistory();
				}
			} else {
				values = new HashMap();
			}
			
			// History keys run 1 to n; each entry is value_date, with a 19-character date part
			// carrying seconds and a shorter one only hours and minutes.
			for(int i=1; i<=values.size();i++){
				
				String value = (String)values.get(i);
				Double dValue = Double.valueOf(value.split("_")[0]);
				// arrValues collects the values under keys 0 to n-1, the range getMinValue and
				// getMaxValue walk.
				arrValues.put(arrValues.size(), value.split("_")[0]);
				String dateS = value.split("_")[1];
				boolean isFormatDate = dateS.length()==19; 

				if (isFormatDate){
					// A 19-character date part loses its last 9 characters, a shorter one its last
					// 6; the rest is split on / into the three parts handed to
					// DateUtil.stringToDate, and the time after the space is split on colons.
					dateS = dateS.substring(0, dateS.length()-9);
				} else {
					dateS = dateS.substring(0, dateS.length()-6);
				}

				Date date = DateUtil.stringToDate(dateS.split("/")[0], dateS.split("/")[1], dateS.split("/")[2]);

				String strTime = value.split("_")[1].split(" ")[1];

				Integer hours = Integer.valueOf(strTime.split(":")[0]);
				Integer minutes = Integer.valueOf(strTime.split(":")[1]);
				
				date.setHours(hours);
				date.setMinutes(minutes);
				// Seconds are set only for the long form.
				if (isFormatDate) {
					date.setSeconds(Integer.valueOf(strTime.split(":")[2]));
				}

				
				String formatDate = this.getFormattedDate(date);

				
				//DATA
				DataVo dataVO = new DataVo();
				
				DataValueVo dataVoValue = new DataValueVo();
				dataVoValue.setName(xFieldValue);				
				dataVoValue.setValue(formatDate);
				dataVO.getDataValues().add(dataVoValue);
				
				dataVoValue =  new DataValueVo();
				dataVoValue.setName(yFieldValue);
				dataVoValue.setValue(dValue.toString());
				dataVO.getDataValues().add(dataVoValue);
				
				if (widVo.getWidViewMeta() != null && widVo.getWidViewMeta().intValue() == 1){
					//Se debe obtener el widget y consultar el valor del meta
					DataValueVo dataVoMeta =  new DataValueVo();
					dataVoMeta.setName(metaField);
					// getMetaValue runs once per point; when it finds nothing the point gets no
					// Meta field and the method ends with -2.
					String meta = getMetaValue(widVo, date);
					if (meta != null) {
						dataVoMeta.setValue(meta);
						dataVO.getDataValues().add(dataVoMeta);
					} else {
						metaMissing = true;
					}
				}
				chartVo.getDataProvider().add(dataVO);
				
			}

			
			//SERIES VALUE			
			SerieVo seValueVO = new SerieVo();
			seValueVO.setXField(xFieldValue);
			seValueVO.setYField(yFieldValue);
			seValueVO.setDisplayName(displayValue);
			seValueVO.setStroke(strokeValue);
			seValueVO.setFill(fillValue);
			if (sERenderer != null) 
				seValueVO.setItemRenderer(sERenderer);
			
			// effectsEnabled is fixed at 1, so both series always get a seriesSlide effect with
			// direction up, the value series over 1000 ms and the meta series over 1500 ms.
			if (effectsEnabled == 1) {
				EffectVo effect = new EffectVo();
				effect.setType(seSeriesSlide);
				effect.setAt(seShowDataEffect);
				effect.setEnabled(true);
				effect.setDuration(seValueDuration1);
				effect.setDirection(seIREffect1Direction);
				seValueVO.getEffects().add(effect);
			}
			
			chartVo.getSeries().add(seValueVO);
			
			
			//SERIE META
			
			if (widVo.getWidViewMeta() != null && widVo.getWidViewMeta().intValue() == 1){
				SerieVo seMetaVO = new SerieVo();
				seMetaVO.setXField(xFieldValue);				
				seMetaVO.setYField(metaField);
				seMetaVO.setDisplayName(LabelManager.getName("lblMeta"));
				seMetaVO.setStroke(strokeMeta);
				seMetaVO.setFill(fillMeta);
				if (sERenderer != null) 
					seMetaVO.setItemRenderer(sERenderer);
				if (effectsEnabled == 1) {
					EffectVo effect = new EffectVo();
					effect.setType(seSeriesSlide);
					effect.setAt(seShowDataEffect);
					effect.setEnabled(true);
					effect.setDuration(seMetaDuration1);
					effect.setDirection(seIREffect1Direction);
					seMetaVO.getEffects().add(effect);
				}
				
				chartVo.getSeries().add(seMetaVO);
				
			}
			
			
			CategoryAxisVo caVO = new CategoryAxisVo();
			caVO.setTitle(seDisplayDataXName);
			caVO.setCategoryField(seDisplayDataXField);
			caVO.setId(aa2ID);
			
			chartVo.getHorizontalAxisVo().setCategoryAxisVo(caVO);
			
			
			LinearAxisVo laVO = new LinearAxisVo();
			laVO.setTitle(seDisplayDataYName);
			// Only actual values feed the axis limits here, padded by 10 on both sides.
			laVO.setMinimum(getMinValue(arrValues)-10.0);
			laVO.setMaximum(getMaxValue(arrValues)+10.0);
			
			chartVo.getVerticalAxisVo().setLinearAxisVo(laVO);
			
			if (widVo.getWidHisChrtColor() != null){
				// Colours given as #RRGGBB are written with a 0x prefix for the chart; without one
				// the value series uses 0x0044EB and the meta series 0xFF0000.
				strokeVo.setColor(widVo.getWidHisChrtColor().replace("#","0x"));
			} else {
				strokeVo.setColor("0x0044EB");	
			}

			strokeVo.setId(strokeValue);
			strokeVo.setWeight(Double.valueOf("2"));
			
			chartVo.getStrokes().add(strokeVo);
			
			if (widVo.getWidHisChrtColor() != null){
				solidColorVo.setColor(widVo.getWidHisChrtColor().replace("#","0x"));
			} else {
				solidColorVo.setColor("0x0044EB");
			}

			solidColorVo.setId(fillValue);
			solidColorVo.setAlpha(Double.valueOf("0.8"));
			
			chartVo.getSolidColors().add(solidColorVo);
			
			//strokesMeta
			if (widVo.getWidViewMeta() != null && widVo.getWidViewMeta().intValue() == 1){
				if (widVo.getWidHisMetaColor() != null){
					strokeMetaVo.setColor(widVo.getWidHisMetaColor().replace("#","0x"));
				} else {
					strokeMetaVo.setColor("0xFF0000");					
				}				
				
				strokeMetaVo.setId(strokeMeta);
				strokeMetaVo.setWeight(Double.valueOf("2"));
				chartVo.getStrokes().add(strokeMetaVo);
				
				if (widVo.getWidHisMetaColor() != null){
					solidColorMetaVo.setColor(widVo.getWidHisMetaColor().replace("#","0x"));
				} else {
					solidColorMetaVo.setColor("0xFF0000");					
				}								

				solidColorMetaVo.setId(fillMeta);				
				solidColorMetaVo.setAlpha(Double.valueOf("0.8"));
				chartVo.getSolidColors().add(solidColorMetaVo);
			}
			
			
			chartsDataVo.getCharts().add(chartVo);
					
			
			
			chartBean.initBean(chartsDataVo);
			// From here on xmlNextValue lets getNextValue push later points to this bean.
			this.setChartBean(chartBean);
			
			xmlNextValue = true;
			
			// -2 still installs the chart; only the meta field of the affected points is absent.
			if (!metaMissing){
				widId = 0;
			} else {
				widId = -2;
			}
		} catch (Exception e) {
			addMessage(new DogmaException(e));
			widId = -1;

		} 
		return widId;
		
	}


	
	/**
	 * Same flow and return codes as setVColumn2DGraph, but with curved line series whose colour
	 * and weight sit on the series, and with meta values also widening the axis range.
	 */
	public Integer setLinesGraph(WidgetVo widVo, Double width, Double height, Integer refresh){
		Integer widId = null;
		Integer widWidth = width.intValue();
		Integer widHeight = height.intValue();
		
		Integer panelHeight = widHeight;
		Integer panelWidth = widWidth;
		Integer chartHeight = panelHeight-100;
		Integer chartWidth = panelWidth-20;
		String type = "Lines";
		String chartTitle = "";
		Integer panelX = 0;
		Integer panelY = 0;
		boolean showDataTips = true;
		String selectionMode = "multiple";
		boolean dropEnabled = false;
		boolean dragEnabled = false;
		boolean metaMissing = false;
		String xFieldValue = "Date";
		String yFieldValue = "Value";		
		String metaField = "Meta";
		String displayValue = LabelManager.getName("lblHistoric");
		String form = "curve";

		String sFill = null;
		
		String sERenderer = null;
		String seDisplayDataXName = LabelManager.getName("lblDateMuestra"); 			
		String seDisplayDataXField = "Date";		
		String aa2ID = "a1";
		String seDisplayDataYName = LabelManager.getName("lblWidValues"); 			
		
//		----------------------------------------------------
		String seIREffect1Type = "seriesInterpolate";
		String seShowDataEffect = "showDataEffect";
		int effectsEnabled = 1;
		Double seMetaDuration1 = 1500.0;
		Double seValueDuration1 = 1000.0;
		String seIREffect1Direction = "right";
//		-----------------------------------------------------
			
		try{
			ChartBean chartBean = new ChartBean();
			ChartsDataVo chartsDataVo = new ChartsDataVo();
			chartsDataVo.setHeight(widHeight);
			chartsDataVo.setWidth(widWidth);
			
			//CHART
			ChartDataVo chartVo = new ChartDataVo();
			chartVo.setId(widVo.getWidId());
			chartVo.setRefresh(refresh*1000); //pasar a milisegundos - se espera en milisegundos
			
			chartVo.setType(type);
			chartVo.setChartTitle(chartTitle);
			chartVo.setPanelHeight(panelHeight);
			chartVo.setPanelWidth(panelWidth);
			
			
			chartVo.setPanelX(panelX);
			chartVo.setPanelY(panelY);
			
			
			chartVo.setShowDataTips(showDataTips);
			chartVo.setSelectionMode(selectionMode);
			chartVo.setDropEnabled(dropEnabled);
			chartVo.setDragEnabled(dragEnabled);
			
			chartVo.setChartHeight(chartHeight);
			chartVo.setChartWidth(chartWidth);
			
			HashMap values = null;
			if (widVo != null) {
				if(widVo.getWidRefresh().intValue()==0){
					values = CoreFacade.getInstance().getBDHistory(widVo);
				} else {
					values = widVo.getHistory();
				}
			} else {
				values = new HashMap();
			}
			
			//Valores (y metas) usados para calcular los límites del eje vertical
			HashMap arrValues = new HashMap();
			
			for(int i=1; i<=values.size();i++){
				
				String value = (String)values.get(i);
				Double dValue = Double.valueOf(value.split("_")[0]);
				arrValues.put(arrValues.size(), value.split("_")[0]);
				
				String dateS = value.split("_")[1];
				boolean isFormatDate = dateS.length()==19; 

				if (isFormatDate){
					dateS = dateS.substring(0, dateS.length()-9);
				} else {
					dateS = dateS.substring(0, dateS.length()-6);
				}

				Date date = DateUtil.stringToDate(dateS.split("/")[0], dateS.split("/")[1], dateS.split("/")[2]);

				String strTime = value.split("_")[1].split(" ")[1];

				Integer hours = Integer.valueOf(strTime.split(":")[0]);
				Integer minutes = Integer.valueOf(strTime.split(":")[1]);
				
				date.setHours(hours);
				date.setMinutes(minutes);
				if (isFormatDate) {
					date.setSeconds(Integer.valueOf(strTime.split(":")[2]));
				}

				
				String formatDate = this.getFormattedDate(date);

				
				//DATA
				DataVo dataVO = new DataVo();
				
				DataValueVo dataVoValue = new DataValueVo();
				dataVoValue.setName(xFieldValue);				
				dataVoValue.setValue(formatDate);
				dataVO.getDataValues().add(dataVoValue);
				
				dataVoValue =  new DataValueVo();
				dataVoValue.setName(yFieldValue);
				dataVoValue.setValue(dValue.toString());
				dataVO.getDataValues().add(dataVoValue);
				
				if (widVo.getWidViewMeta() != null && widVo.getWidViewMeta().intValue() == 1){
					//Se debe obtener el widget y consultar el valor del meta
					DataValueVo dataVoMeta =  new DataValueVo();
					dataVoMeta.setName(metaField);
					String meta = getMetaValue(widVo, date);
					if (meta != null) {
						dataVoMeta.setValue(meta);
						dataVO.getDataValues().add(dataVoMeta);
						// Meta values join arrValues so the vertical axis covers both lines.
						arrValues.put(arrValues.size(), meta);
					} else {
						metaMissing = true;
					}
				} 
				chartVo.getDataProvider().add(dataVO);
			}

			//SERIES VALUE			
			SerieVo seValueVO = new SerieVo();
			seValueVO.setYField(yFieldValue);
			seValueVO.setDisplayName(displayValue);
			seValueVO.setForm(form);
				if (widVo.getWidHisChrtColor() != null){
					seValueVO.setColor(widVo.getWidHisChrtColor().replace("#","0x"));
				} else {
					seValueVO.setColor("0x0044EB");	
				}
			seValueVO.setWeight("2");
			
			if (sFill != null) 
				seValueVO.setFill(sFill);
			
			if (sERenderer != null) 
				seValueVO.setItemRenderer(sERenderer);
			
			if (effectsEnabled == 1) {
				EffectVo effect = new EffectVo();
				effect.setType(seIREffect1Type);
				effect.setAt(seShowDataEffect);
				effect.setEnabled(true);
				effect.setDuration(seValueDuration1);
				effect.setDirection(seIREffect1Direction);
				seValueVO.getEffects().add(effect);
			}
			
			chartVo.getSeries().add(seValueVO);
			
			
			//SERIE META
			
			if (widVo.getWidViewMeta() != null && widVo.getWidViewMeta().intValue() == 1){
				SerieVo seMetaVO = new SerieVo();
				seMetaVO.setYField(metaField);
				seMetaVO.setDisplayName(LabelManager.getName("lblMeta"));
				
				seMetaVO.setForm(form);
				
				if (widVo.getWidHisMetaColor() != null){
					seMetaVO.setColor(widVo.getWidHisMetaColor().replace("#","0x"));
				} else {
					seMetaVO.setColor("0xFF0000");					
				}
				
				seValueVO.setWeight("2");

				if (sFill != null) 
					seMetaVO.setFill(sFill);
					
				if (sERenderer != null) 
					seMetaVO.setItemRenderer(sERenderer);
				if (effectsEnabled == 1) {
					EffectVo effect = new EffectVo();
					effect.setType(seIREffect1Type);
					effect.setAt(seShowDataEffect);
					effect.setEnabled(true);
					effect.setDuration(seMetaDuration1);
					effect.setDirection(seIREffect1Direction);
					seMetaVO.getEffects().add(effect);
				}
				
				chartVo.getSeries().add(seMetaVO);
			}
			
			
			CategoryAxisVo caVO = new CategoryAxisVo();
			caVO.setTitle(seDisplayDataXName);
			caVO.setCategoryField(seDisplayDataXField);
			caVO.setId(aa2ID);
			
			chartVo.getHorizontalAxisVo().setCategoryAxisVo(caVO);
			
			
			LinearAxisVo laVO = new LinearAxisVo();
			laVO.setTitle(seDisplayDataYName);
			// The minimum is not padded and the maximum gets +10.
			laVO.setMinimum(getMinValue(arrValues));
			laVO.setMaximum(getMaxValue(arrValues)+10);
			
			chartVo.getVerticalAxisVo().setLinearAxisVo(laVO);
				
			chartsDataVo.getCharts().add(chartVo);
					
			
			
			chartBean.initBean(chartsDataVo);
			this.setChartBean(chartBean);
			
			xmlNextValue = true;
			
			if (!metaMissing){
				widId = 0;
			} else {
				widId = -2;
			}
		} catch (Exception e) {
			addMessage(new DogmaException(e));
			widId = -1;

		} 
		return widId;
		
	}
	
	/**
	 * Devuelve el valor de la meta del widget para la fecha indicada, o null si no hay valor.
	 * @param widVo
	 * @param date
	 * @return
	 */
	public String getMetaValue(WidgetVo widVo, Date date){
		// Refreshes the meta fields of widVo from widMetaParams on each call, so the VO passed in
		// is modified; the year, month and day flags are only ever switched on here.
		if (widVo.getWidViewMeta() != null && widVo.getWidViewMeta().intValue() == 1){
			//Se cargan los parámetros de la meta del widget
			String widMetaParams = widVo.getWidMetaParams();
			if (widMetaParams != null && !"".equals(widMetaParams)){
				String[] metaParams = widMetaParams.split("#");
				widVo.setMetaTableName(metaParams[0]);
				widVo.setMetaColValue(metaParams[1]);
				widVo.setMetaColDte(metaParams[2]);
				widVo.setMetaCondition(metaParams[3]);
				if (metaParams[4]!= null && !"".equals(metaParams[4])){
					widVo.setMetaMultiplier(Integer.valueOf(metaParams[4]));
				} else {
					widVo.setMetaMultiplier(1);
				}
				String flags = metaParams[5];
				if (flags.contains("Y")){
					widVo.setMetaByYear(true);
				}
				if (flags.contains("M")){
					widVo.setMetaByMonth(true);
				}
				if (flags.contains("D")){
					widVo.setMetaByDay(true);
				}
			} 
		}
			
		WidgetMetaFinder widgetMetaFinder = new WidgetMetaFinder();
		
		Integer fromYear = null;
		Integer fromMonth = null;
		Integer fromDay = null; 
		
		// Each selected period part is taken from date: year as 1900 plus getYear, month 1-based,
		// day of month; unselected parts stay null and are passed as such to WidgetMetaFinder.
		// Example: year and month checked with month index 2 give month 3 and no day.
		if (widVo.isMetaByYear()){
			fromYear = 1900+date.getYear();
		}
		if (widVo.isMetaByMonth()){
			fromMonth = 1+date.getMonth();
		}
		if (widVo.isMetaByDay()){
			fromDay = date.getDate();
		}
		Double metaValue = widgetMetaFinder.executeWidgetMetaFinder(widVo, fromYear, fromMonth, fromDay);
		
		// The finder's Double is returned as text, e.g. 120.0, or null when no meta was found.
		if (metaValue != null){
			return metaValue.toString();
		}
		return null;
	}
	
	
	
	/**
	 * Crea el gráfico del widget a partir del historial del mismo.
	 * @param widgetId
	 * @return
	 * @throws DogmaException
	 */
	public JFreeChart getHistoryChart(Integer widgetId) throws DogmaException {
		JFreeChart chart = null;
		boolean legend = true;
		boolean tooltips = true;
		boolean urls = false;
        boolean show_Gridlines =true;
        boolean labels = true;		
		String title = LabelManager.getName("sbtHistoric");
		String labelX = LabelManager.getName("lblMuestras");
		String labelY = LabelManager.getName("lblWidValues");
		
		DefaultCategoryDataset data = new DefaultCategoryDataset();
		// The widget must already be cached; values come from the database for scheduler widgets
		// and from the cached history otherwise.
		WidgetVo widVo = (WidgetVo) widgets.get(widgetId);
		HashMap values = null;
		if(widVo.getWidRefresh().intValue()==0){
			values = CoreFacade.getInstance().getBDHistory(widVo);
		} else {
			values = widVo.getHistory();
		}
		
		for(int i=1; i<=values.size();i++){
			
			String value = (String)values.get(i);
			Double dValue = Double.valueOf(value.split("_")[0]);
			String date = value.split("_")[1];
			// The raw date text is the category key; DefaultCategoryDataset replaces the value of
			// a repeated row and column key, so two entries with the same date text show as one
			// point.
			data.addValue(dValue, LabelManager.getName("titHistoric"), date);
		}
		chart = ChartFactory.createLineChart(title, labelX, labelY, data, PlotOrientation.VERTICAL, legend, tooltips, urls);
		
		CategoryPlot plot = chart.getCategoryPlot();
		plot.setRangeGridlinesVisible(show_Gridlines);
        if (labels) {
            CategoryItemRenderer renderer = plot.getRenderer();
            // Item labels show each value with one decimal.
            StandardCategoryItemLabelGenerator generator = new StandardCategoryItemLabelGenerator("{2}", new DecimalFormat("0.0"));
            // The configured TrueType font is applied to item labels only when one is set.
            if (Configuration.APIA_TTF_FONT != null){
            	renderer.setBaseItemLabelFont(Configuration.APIA_TTF_FONT);
            }
            renderer.setItemLabelGenerator(generator);
            renderer.setItemLabelsVisible(true);
            renderer.setBaseItemLabelsVisible(true);
            
            chart.getCategoryPlot().setRenderer(renderer);

        }

        // Category labels are rotated upward by pi/6, that is 30 degrees.
        plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI/6.0));
		return chart;
	}
	
	/**Clona el Widget seleccionado con el nombre ingresado.
	 * @param request
	 * @return
	 */
	public boolean clone(HttpServletRequest request){
		try{
			// The new name is written into the held widget before cloning, so afterwards the
			// wizard's widget carries the clone's name with the original's id and environment.
			widget.setWidName(request.getParameter("txtName").toUpperCase());
			CoreFacade.getInstance().cloneWidget(widget.getWidId(), widget.getEnvId(), widget, getUserData(request));
			setOperationComplete();
			return true;
		}catch(DogmaException e) {
			addMessage(e);
		}
		return false;
	}

	public boolean existDashboard(Integer envId, Integer dshId) {
		try {
			return CoreFacade.getInstance().getDashboard(envId, dshId,false,false) != null;
		} catch (DogmaException e) {
			addMessage(e);
		}
		return false;
	}
	
	public Collection executeQuery(WidgetVo widgetVo, HttpServletRequest request) {
		Collection data = null;
		try {
			data = CoreFacade.getInstance().executeWidgetQuery(widgetVo);
			
			if (data != null && data.size()>0){
				// The first element of the result is kept as the current QueryVo; the cast expects
				// the façade to return QueryVo elements.
				Object dataVo = data.iterator().next();
				if (dataVo != null){
					setQueryVo((QueryVo)dataVo);
				}
			}
		} catch (Exception e) {
			addMessage(new DogmaException(e)); 
		}
		
		return data;

	}
	
	
	/**
	 * @param cubeId
	 * @return
	 */
	public Integer getSchemaId(Integer cubeId) {
		
		try {
			return CoreFacade.getInstance().getSchemaByCubeId(cubeId).getSchemaId();
		} catch (DogmaException e) {
			addMessage(new DogmaException(e));
		}
		return null;
	}
	
	
	public QueryVo getQueryVo() {
		return queryVo;
	}

	public void setQueryVo(QueryVo queryVo) {
		this.queryVo = queryVo;
	}

	public static Collection getPeriodicity(HttpServletRequest request, String labelSetId){
		
		Collection col = new ArrayList();
		
		// Eight fixed choices from every minute to every year; each value is the text
		// populateWidget stores as periodicity from cmbRefPeriod.
		CmbDataVo cmbData = null;
		
		cmbData= new CmbDataVo();
		cmbData.setValue("every_minute");
		cmbData.setText(LabelManager.getName(labelSetId,"lblPerEveMin"));
		col.add(cmbData);
		
		cmbData= new CmbDataVo();
		cmbData.setValue("every_quarter");
		cmbData.setText(LabelManager.getName(labelSetId,"lblPerEveQua"));
		col.add(cmbData);
		
		cmbData= new CmbDataVo();
		cmbData.setValue("every_half_hour");
		cmbData.setText(LabelManager.getName(labelSetId,"lblPerEveHal"));
		col.add(cmbData);
		
		cmbData= new CmbDataVo();
		cmbData.setValue("every_hour");
		cmbData.setText(LabelManager.getName(labelSetId,"lblPerEveHou"));
		col.add(cmbData);
		
		cmbData= new CmbDataVo();
		cmbData.setValue("every_day");
		cmbData.setText(LabelManager.getName(labelSetId,"lblPerEveDay"));
		col.add(cmbData);
		
		cmbData= new CmbDataVo();
		cmbData.setValue("every_week");
		cmbData.setText(LabelManager.getName(labelSetId,"lblPerEveWee"));
		col.add(cmbData);
		
		cmbData= new CmbDataVo();
		cmbData.setValue("every_month");
		cmbData.setText(LabelManager.getName(labelSetId,"lblPerEveMon"));
		col.add(cmbData);
		
		cmbData= new CmbDataVo();
		cmbData.setValue("every_year");
		cmbData.setText(LabelManager.getName(labelSetId,"lblPerEveYea"));
		col.add(cmbData);
		
		return col;
	}

	public void saveBusClaParam(String params){
		this.widget.setSrcParams(params);
	}
	
	public void saveFilterValues(String params){
		this.widget.setSrcParams(params);
	}

	public Collection<ObjAccessVo> getColPermissions() {
		return colPermissions;
	}

	public void setColPermissions(Collection<ObjAccessVo> colPermissions) {
		this.colPermissions = colPermissions;
	}
	
	/**
	 * Devuelve el Usuario logeado al sistema.
	 * @param request
	 * @return Usuario logeado al sistema.
	 */
	public String getActualUser(HttpServletRequest request) {
		String userId = getUserId(request);
		return userId;
	}
	
	public boolean hasReadPermission(HttpServletRequest request, Integer objId, String userId){
		Integer environmentId = getUserData(request).getEnvironmentId();
		try {
			// Uses the same object type code 13 that getWidget passes to getPermissions; any
			// façade error yields false.
			return CoreFacade.getInstance().checkUsrCanRead(environmentId, objId, null, 13, userId);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return false;
	}

	public boolean hasWritePermission(HttpServletRequest request, Integer objId, String userId){
		Integer environmentId = getUserData(request).getEnvironmentId();
		try {
			return CoreFacade.getInstance().checkUsrCanWrite(environmentId, objId, null, 13, userId);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return false;
	}
	
	public Collection<DshWidCommentVo> getWidComments(Integer dshId, Integer widId){
		try {
			return CoreFacade.getInstance().getWidgetComments(dshId, widId);
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}
	
	public String getGridOfComments(Integer dshId, Integer widId){
		String grid = "";
		try {
			Collection<DshWidCommentVo> colDshComments = CoreFacade.getInstance().getWidgetComments(dshId, widId);
			if (colDshComments!=null){
				for (DshWidCommentVo commentVo : colDshComments){
					String fecha = commentVo.getRegDate().toString();
					String comment = commentVo.getDshWidComment();
					// Each comment becomes a table row: user, date and comment text are
					// HTML-escaped and the id is written as a number. The date in the title is the
					// first 16 characters of the registration date's toString.
					grid = grid + "<tr><input type='hidden' id='txtCommentId' name='txtCommentId' value='"+commentVo.getDshWidComId().intValue()+"'>";
					grid = grid + "<td align='right'><b>"+escapeHtml(commentVo.getRegUser())+":";
					grid = grid + "</b></td><td align='left' title='"+escapeHtml(fecha.substring(0, 16))+"'>"+escapeHtml(comment)+"</td></tr>";
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
		return grid;
	}

	/**
	 * Replaces &, <, >, double and single quotes with entities so the text can sit in element
	 * content and quoted attributes; null stays null. Example: a<b becomes a&lt;b.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	
	public boolean saveWidgetComment(HttpServletRequest request){
		Integer dshId = Integer.valueOf(request.getParameter("dshId"));
		Integer widId = Integer.valueOf(request.getParameter("widId"));
		// Quotes and angle brackets are replaced by spaces before storing, e.g. x<y> becomes x y
		// followed by a space; txtComment, dshId and widId are required.
		String comment = request.getParameter("txtComment").replace('\"', ' ').replace('\'', ' ').replace('<', ' ').replace('>', ' ');
		@SuppressWarnings("unused")
		String userId = getActualUser(request);
		try{
			DshWidCommentVo commentVo = new DshWidCommentVo();
			commentVo.setDshId(dshId);
			commentVo.setEnvId(getEnvId(request));
			commentVo.setWidId(widId);
			commentVo.setDshWidComment(comment);
			commentVo.setEntitySyncType(1);
			return CoreFacade.getInstance().saveWidgetComment(commentVo);
		} catch(DogmaException e) {
			addMessage(e);
			return false;
		}
	}

	public boolean deleteAllComments(HttpServletRequest request){
		boolean deleted = false;
		try {
			Integer dshId = Integer.valueOf(request.getParameter("dshId"));
			Integer widId = Integer.valueOf(request.getParameter("widId"));
			// dshId and widId are required; a non-numeric value throws NumberFormatException,
			// which is not caught here.
			deleted = CoreFacade.getInstance().removeAllComments(getEnvId(request), dshId, widId);
		} catch (DogmaException e) {
			addMessage(e);
		}
		return deleted;
	}
	
	public String getWidLastUpdate(Integer envId, Integer widId, String strDate){
		String lastUpdate = "";
		// Goes through getWidgetVo, so calling it also refreshes the widget's cache entry; an
		// unknown widget gives empty text.
		WidgetVo wid = getWidgetVo(envId, widId);
		if (wid==null){
			return lastUpdate;
		}
		try {
			if (wid.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID){
				// KPI widgets take the last update from the façade, shown as the first 16
				// characters of Date.toString.
				Date date = CoreFacade.getInstance().getWidgetLastUpdate(envId, widId);
				if (date != null){
					lastUpdate = date.toString().substring(0,16);
				}
			} else if (wid.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID || wid.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUBE_ID || wid.getWidType().intValue() == WidgetVo.WIDGET_TYPE_QUERY_ID){
				//La actualización puede ser por refresh time automático o por scheduler
				if (wid.getWidRefresh().intValue()!=0){
					// Self-refreshing widgets show strDate, parsed for the environment and
					// reformatted as year-month-day hours:minutes with two-digit fields; e.g. day
					// 3, month index 8 and 7:05 end in -09-03 07:05.
					if (strDate != null){
						
						Date date = DogmaUtil.stringToDateTime(getEnvironmentId(), strDate);
						
						String day = "";
						
						String hours = "";
						String minutes = "";
						
						String month = "";
						
						int iDay = date.getDate();
						int iMonth = date.getMonth()+1;						
						int iYear = date.getYear()+1900;

						int iHours = date.getHours();
						int iMinutes = date.getMinutes();
						
						if (iDay<10){
							day = "0"+iDay;
						} else {
							day = iDay+"";
						}
						if (iMonth<10){
							month = "0"+iMonth;
						} else {
							month = iMonth+"";
						}
						
						if (iHours<10){
							hours = "0"+iHours;
						} else {
							hours = iHours+"";
						}
						if (iMinutes<10){
							minutes = "0"+iMinutes;
						} else {
							minutes = iMinutes+"";
						}
						
						lastUpdate = iYear+"-"+month+"-"+day+" "+hours+":"+minutes;
					}
				} else { 
					//Scheduler
					//El nombre de la actividad del scheduler tiene un máximo de 50 caracteres
					String SchBusClaActName = "WIDGET EXECUTER FOR WIDGET "+wid.getWidName().toUpperCase();
					if (SchBusClaActName.length()>50){
						String auxSchName = SchBusClaActName.substring(0,48);
						SchBusClaActName = auxSchName+"..";
					}
					
					// Scheduler widgets look up their activity by the same truncated name as
					// getWidget; when the widget has no environment id, environment 1 is used.
					Integer aux = 1;
					if (wid.getEnvId() != null){
						aux = wid.getEnvId();
					}
					
					Date lastExecDate = CoreFacade.getInstance().getScheduler(aux,SchBusClaActName).getLastExecution();
					if (lastExecDate != null){
						lastUpdate = lastExecDate.toString().substring(0,16);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, including one while formatting, is queued and gives empty text.
			addMessage(new DogmaException(e));
			return "";
		}
		return lastUpdate;
	}
	
	public String getWidSource(Integer envId, Integer widId){
		// Like getWidLastUpdate, this reloads the widget and refreshes its cache entry.
		WidgetVo wid = getWidgetVo(envId, widId);
		String source = "";
		if (wid==null){
			return source;
		}
		try{
			// The business class test comes before the custom type test, so a business class
			// source always wins.
			if (wid.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID.intValue()) {
				Integer busClaId = wid.getWidSrcId();
				BusClassVo busClassVo = CoreFacade.getInstance().getBusinessClass(wid.getEnvId(), busClaId);
				source = LabelManager.getName("lblBusClass")+" '"+busClassVo.getBusClaName()+"'";
			} else if (wid.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID.intValue()){
				source = LabelManager.getName("lblCodHtml");
			} else if (wid.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID.intValue()) {
				Integer qryId = wid.getWidSrcId();
				QueryVo qryVo = CoreFacade.getInstance().getQueryVo(wid.getEnvId(), qryId, false);
				source = LabelManager.getName("lblUsrQuery")+" '"+qryVo.getQryName()+"'";
		} else if (wid.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_CUBE_VIEW_ID.intValue()) {
				String source1 = LabelManager.getName("lblVwOfCube");
				Integer cubeId = wid.getWidSrcId();
				CubeVo cubeVo = CoreFacade.getInstance().getCube(wid.getEnvId(), cubeId);
				CubeViewVo vwVo = CoreFacade.getInstance().getCubeView(wid.getWidParId());
				//En caso de ser de Datawarehouse, se muestra el nombre del cubo con el nombre del environment
				String cubeTitle = cubeVo.getCubeTitle();
				if (cubeTitle.startsWith("mnuDw") || cubeTitle.startsWith("lblDw")){ 
					String envName = getEnvName(cubeId);
					if (cubeTitle.indexOf("_") > 0) {
						cubeTitle = LabelManager.getName(cubeTitle.substring(0, cubeTitle.indexOf("_"))) + cubeTitle.substring(cubeTitle.indexOf("_"), cubeTitle.length());
					} else {
						if (!"".equals(envName)) {
							cubeTitle = LabelManager.getName(cubeTitle);
							cubeTitle = cubeTitle + "_" + envName;
						} else {
							cubeTitle = LabelManager.getName(cubeTitle);
						}
					}
				}
				// The cube view label holds <TOK1> for the view name and <TOK2> for the cube
				// title.
				source = source1.replaceAll("<TOK1>", vwVo.getVwName()).replaceAll("<TOK2>", cubeTitle);
			}
		} catch (DogmaException e){
			// A façade error gives a fixed error text instead of an empty source.
			source = "Error retrieving data..";
		}
		return source;
	}
	
	public String getWidHtmlCode(Integer envId, Integer widId){
		String html = "";
		try{
			html = CoreFacade.getInstance().getWidHtmlCode(envId, widId);
		} catch (DogmaException e){
			html = "Error retrieving data..";
		}
		return html;
	}
	
	public Collection<WidInformationVo> getColInformation() {
		return colInformation;
	}

	public Collection<WidInformationVo> getColInformation(Integer envId, Integer widId) {
		Collection<WidInformationVo> col = null;
		try {
			// A façade error is swallowed and yields null without a message.
			col = CoreFacade.getInstance().getWidInformation(envId, widId);
		} catch (DogmaException e) {
		}
		return col;
	}
	
	public Integer getCantInformation(Integer envId, Integer widId) {
		int cantInfo = 0;
		try {
			// Also replaces the colInformation field that seeInformation reads; the count covers
			// entries with visible 1, and null means the lookup failed.
			colInformation = CoreFacade.getInstance().getWidInformation(envId, widId);
			if (colInformation!=null){
				for(WidInformationVo infoVo:colInformation){
					if (infoVo.getWidInfoVisible().intValue()==1){cantInfo++;}
				}
			}
		} catch (DogmaException e) {
			return null;
		}
		return cantInfo;
	}

	public void setColInformation(Collection<WidInformationVo> colInformation) {
		this.colInformation = colInformation;
	}
	
	public boolean seeInformation(String type){
		if (colInformation != null){
			for (WidInformationVo infoVo:colInformation){
				// The first entry of the type decides, e.g. last_update; a type not present, or no
				// collection, gives false.
				if (infoVo.getWidInfoType().equals(type)){
					return infoVo.getWidInfoVisible().intValue()==1;
				}
			}
		}
		return false;
	}
	
	/**
	 * Obtiene las conexiones globales o las del environment actual.
	 * @param request
	 * @param global
	 * @return La colección de conexiones a la BD.
	 */
	public Collection getDBConnections(HttpServletRequest request, boolean global){
		
		Collection col = null;
		
		try {
			// global asks for the list without an environment; otherwise the request's environment
			// selects it. null after an error.
			if (global){
				col = CoreFacade.getInstance().getDbConnectionList();
			} else {
				col = CoreFacade.getInstance().getDbConnectionList(getEnvId(request));
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
		return col;
	}
	
	/**
	 * Verifica si el sql es un select válido.
	 * @param request
	 * @return
	 */
	public String testSQL(HttpServletRequest request, boolean saveSentence){
		String result = "NOK";
		try {
			
			String sql = request.getParameter("txtSqlQuery");
			// Any -- in the text is refused with the msgInvCharacter label, <TOK1> replaced by --
			// and double quotes turned into single quotes; txtSqlQuery must be present.
			if (sql.contains("--")){
				return LabelManager.getName(getUserData(request).getStrLabelSetId(),"msgInvCharacter").replace("<TOK1>","--").replace('\"', '\'');
			}
			Integer dbConId = Integer.valueOf(request.getParameter("dbConId"));
			Integer envId = getEnvId(request);
			// A widget being edited (one with an id) keeps its own environment for the test.
			if (getWidgetVo() != null && getWidgetVo().getWidId()!= null ){
				envId = getWidgetVo().getEnvId(); 
			}
			// Empty text returns NOK without calling the façade.
			if (sql == null || "".equals(sql) || dbConId == null){
				return result;
			}
			result = CoreFacade.getInstance().testWidSql(dbConId, sql, envId, saveSentence);
			// The sentence is kept on the widget only when saving was asked and the façade
			// answered OK; any other outcome clears it, so the SQL the wizard saves is the last
			// one tested with saving.
			if (saveSentence && "OK".equals(result)){
				getWidgetVo().setSqlQuery(sql);
			} else {
				getWidgetVo().setSqlQuery(null);
			}
			return result;
		} catch (DogmaException e) {
			addMessage(e);
			return result;
		}
	}
}
