/*
 * Backs the page that designs a query definition: it loads or creates one QueryVo, sends the page
 * Ajax XML fragments, reads the posted form back into that VO and saves it through CoreFacade.
 * canCreate, canUpdate or canClone must run first, because nearly every method reads the query
 * field, and goBack sets it to null. updateData fills the entity, business-class and scheduler
 * lists that the row builders iterate, so it must run before loadShowColumns, loadWhere,
 * loadWhereUser or loadEvents. confirm calls updateQueryFromRequest, which reads each grid back
 * from parallel request arrays whose names match the builders below.
 */
package biz.lanrevik.apia.web.bean.design;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.IEvent;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PropertyVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryNavReportVo;
import com.talvalor.vo.QryNavigationVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import org.jfree.chart.JFreeChart;
import com.talvalor.business.querys.factory.QueryButtons;
import com.talvalor.business.querys.factory.QueryShowButtonVo;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.QryChtSerieVo;
import com.talvalor.vo.QryEvtBusClassVo;
import com.talvalor.vo.WsPubAttributeVo;
import com.talvalor.vo.WsPublicationVo;
import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.execution.FormBean;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import com.talvalor.business.querys.factory.QueryFactory;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.filter.QueryFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.labels.LabelManager;
import java.util.Iterator;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.sdk.util.FlagUtil;
import com.talvalor.Configuration;
import com.talvalor.bean.ExternalGenerator;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.IProperty;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import biz.lanrevik.apia.utils.charts.LanrevikChart;
import biz.lanrevik.apia.xml.Xml;
import com.talvalor.business.PropertiesService;
import com.talvalor.vo.QryChtPropertyVo;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxParam;
import java.util.Map;


/**
 * Uses inherited helpers such as getParameterAsString, addMessage, addSelected, currentPage and
 * filter. Through IPermissionBean, PermissionBean reads and replaces objAccesses, and
 * getObjectFlag gives the object flag 11 that getQuery also passes when it loads permissions.
 */
public class QueryBean extends BasicAdminBean<QueryVo> implements IPermissionBean {	
	/** serial version UID	 */
	private static final long serialVersionUID140 = -992474056680698677L;
	
	/** parameter name for query name	 */
	private static final String PARAM_NAME_NAME = "txtName";
	
	/** parameter name for query type		 */
	public static final String PARAM_NAME_QUERY_TYPE = "selQryTyp";
	/** parameter name for views		 */
	public static final String PARAM_NAME_VIEWS = "viewName";	
	
	/** parameter name to indicate if hierarchical functions needs to be updated		 */
	public static final String PARAM_UPDATE_FUNC_HIER = "uptFuncHierarchy";
	
	/** javascript function to call when loading or updating queryTypes		 */
	public static final String AJAX_FUNCTION_CALL_PROCESS_QUERY_TYPES = "processQueryTypesXml()";
	
	/** javascript function to call when loading or updating quick Views (with the parameter true) 		 */
	public static final String AJAX_FUNCTION_CALL_PROCESS_VIEWS_TRUE = "processViewsXml(true)";
	
	/** javascript function to call when loading or updating entity Views (with the parameter false) 		 */
	public static final String AJAX_FUNCTION_CALL_PROCESS_VIEWS_FALSE = "processViewsXml(false)";
	
	/** javascript function to call when loading or to showing components on the query page		 */
	private static final String AJAX_FUNCTION_CALL_PROCESS_LOAD_SHOW = "processLoadShow()";
	
	/** javascript function to call when loading required filters		 */
	private static final String AJAX_FUNCTION_CALL_PROCESS_LOAD_WHERE = "processLoadWhere()";
	
	/** javascript function to call when loading user defined filters		 */
	private static final String AJAX_FUNCTION_CALL_PROCESS_LOAD_WHERE_USER = "processLoadWhereUser()";
	
	/** javascript function to call when loading scheduler combo		 */
	private static final String AJAX_FUNCTION_CALL_PROCESS_LOAD_COMBO_SCHEDULERS = "processLoadComboSchedulers()";
		
	/** javascript function to call when loading query buttons		 */
	private static final String AJAX_FUNCTION_CALL_PROCESS_LOAD_QUERY_BUTTONS = "processLoadQueryButtons()";
	
	/** javascript function to call when loading query actions		 */
	private static final String AJAX_FUNCTION_CALL_PROCESS_LOAD_QUERY_ACTION = "processLoadQueryAction()";
	
	/** javascript function to call when loading entity events		 */
	private static final String AJAX_FUNCTION_CALL_PROCESS_LOAD_EVENTS = "processLoadEvents()";
	
	/** javascript function to call when loading attribute remmaps		 */
	private static final String AJAX_FUNCTION_CALL_PROCESS_LOAD_ATT_REMAP = "processLoadAttRemap()";
	
	/** javascript function to call when loading chart configuration		 */
	private static final String AJAX_FUNCTION_CALL_PROCESS_LOAD_INIT_CHART = "processLoadInitChart";
	
	/** javascript function to call when loading add reports in the query buttons		 */
	private static final String AJAX_FUNCTION_CALL_PROCESS_LOAD_QUERY_REPORT = "processLoadQueryReport()";
		
	/** XML tag for grpahs		 */
	private static final String XML_TAG_GRAPH = "graph";
	/** XML tag for graphs		 */
	private static final String XML_TAG_GRAPHS = "graphs";
	/** XML attribute for the graph indicator in database		 */
	private static final String XML_TAG_GRAPH_IN_DB = "graph_in_db";
	/** XML attribute for principal graphs		 */
	private static final String XML_TAG_GRAPH_PRINCIPAL = "graph_principal";
	/** XML tag for the schema		 */
	private static final String XML_TAG_SCHEMAS = "schemas";
	/** XML tag for the schema		 */
	private static final String XML_TAG_SCHEMA = "schema";
	/** XML tag for the chart		 */
	private static final String XML_TAG_CHART = "chart";
	/** XML tag for the columns		 */
	private static final String XML_TAG_COLUMNS = "columns";
	/** XML tag for the column		 */
	private static final String XML_TAG_COLUMN = "column";
	/** XML tag for the chart series		 */
	private static final String XML_TAG_SERIES = "series";
	/** XML tag for the chart serie		 */
	private static final String XML_TAG_SERIE = "serie";
	/** XML attribute for entity name		 */
	private static final String XML_TAG_NAME = "name";
	/** XML attribute for business class parameter id		 */
	private static final String XML_TAG_ID = "id";
	/** parameter name to indicate the schema		 */
	private static final String PARAM_NAME_SEL_SCHEMA = "selSchema";
	/** XML attribute for type of chart		 */
	private static final String XML_TAG_TYPE = "type";
	/** XML attribute for the subtype of chart		 */
	private static final String XML_TAG_SUBTYPE = "subtype";
	/** XML atrribute for chart title		 */
	private static final String XML_TAG_TITLE = "title";
	/** XML attribute for the title on the X axis		 */
	private static final String XML_TAG_TITLE_X = "titleX";
	/** XML attribute for the title on the Y aixs		 */
	private static final String XML_TAG_TITLE_Y = "titleY";
	/** XML attribute for the chart color schema		 */
	private static final String XML_TAG_COLOR_SCHEMA = "colorSchema";
	/** XML attribute for the asociatet id		 */
	private static final String XML_TAG_ATT_ID = "attId";
	/** XML attribute for the business class parameter id		 */
	private static final String XML_TAG_BUS_CLA_PAR_ID = "busClaParid";
	/** XML attribute for enabled option		 */
	private static final String XML_TAG_SELECTED = "selected";
	/** XML attribute for the show methods		 */
	private static final String XML_TAG_SHOW = "show";
	/** XML attribute for chart color		 */
	private static final String XML_TAG_COLOR = "color";
	
	/** parameter name for displaying the grid		 */
	private static final String PARAM_NAME_VIEW_GRID = "viewGrid";

	/** parameter name for displaying the legend		 */
	private static final String PARAM_NAME_VIEW_LEGEND = "viewLegend";

	/** parameter name for viewing the values		 */
	private static final String PARAM_NAME_VIEW_VALUES = "viewValues";

	/** parameter name for displaying labels on the Y axis		 */
	private static final String PARAM_NAME_VIEW_Y_LABELS = "viewYLabels";

	/** parameter name for display the labels on the X axis		 */
	private static final String PARAM_NAME_VIEW_X_LABELS = "viewXLabels";

	/** parameter name for after go on chart configuration	 */
	private static final String PARAM_NAME_AFTER_CONF_GRAPH = "afterConfGraph";
	
		
	/** VO containing the information of the query being edited	 */
	private QueryVo query = null;
	
	/** collection with the permissions of the query	 */
	private Collection<ObjAccessVo> objAccesses;
	
	/** to indicate if the query is being edited or created		 */
	private boolean creating = true;
	
	/** indicates if there was an error loading the query	 */
	private boolean loadFailed = false;
	
	/** variable containing the query type	 */
	private String queryType;
	
	/** business entity id in the query	 */
	private Integer busEntityId;
	
	/** business class id in the query	 */
	private Integer busClaId;
	
	/** title to show on the chart	 */
	private String chartTitle;
	
	/** business entity name for the query	 */
	private String busEntityName;
	
	/** sub type to show on the chart	 */
	private String chartSubtype;
	
	/** scheduler id in the query	 */
	private Integer schedulerId;

	/** collection of db connections	 */
	private Collection<DbConnectionVo> dbConnections;
	
	/** collection of business classes in the query	 */
	private Collection<BusClassVo> busClasses;
	
	/** collection of object names	 */
	private Collection<String> dbObjectNames;
	
	/** collection of available queries	 */
	private Collection<QueryVo> queries = null;
	
	/** collection of available queries	 */
	private Collection<QueryVo> availableQueries;
	
	/** functions to show in function to display combos	 */
	private Collection<QueryVo> functionQueries;
	
	/** list of columns of the query	 */
	private Collection<QryColumnVo> queryColumns;
	
	/** collection containing all business entities	 */
	private Collection<BusEntityVo> allBusEntities;
	
	/** colllection of business entities	 */
	private Collection<BusEntityVo> busEntities;
	
	/* variables containing the values to display	 */
	
	/** variable to store the file name	 */
	private String schemaName;
	
	/** path of the scheme to load	 */
	private String schemaXml;
	/**
	 * Written by getSelAllAttFrom, which stores its CSS display value ("" or "none") here before
	 * returning it.
	 */
	private String schemaPath;
	/** variable containing the name of the file being uploaded	 */
	private String fileName;
	
	/** variable for containing the script text for uploading	 */
	private String selQryColIdModText;

	/** parameter containing the format of the parameter to apply to the modifiers	 */
	private String selQryColIdModTextParam;
	
	/** variable for the selected text	 */
	private String colorValue;
	
	/** variable for the attribute source	 */
	private String dispAttFrom;
	
	/** variable containing the ids of the columns to hide	 */
	private String qryColHid = "";
	
	/** flag to disable fro attribute	 */
	private String qryAttFrom;
	
	/** combo for interval	 */
	private String cmbShoHid;
	
	/** flag to confirm	 */
	private boolean confirmed = false;
	
	/** flag to indicate if changes were done to the list	 */
	private boolean hasChanges = false;
	
	/* variables for configuration					*/
	
	/** flag to enable/disable a check	 */
	private String chkSchDisabled;
	
	/** periodicity cycle	 */
	private String periodicity;
	
	/** scheduler vo to store the information of the scheduler	 */
	private SchBusClaActivityVo schVo = null;
	
	/** time for the first execution of the task	 */
	private Date firstExecution;
	
	/** time for the first execution	 */
	private String hourMinuteFirstExecution;
	
	/** final time for the scheduler	 */
	private String endTime;
	
	/** time for the last execution	 */
	private String hourMinuteLastExecution;
	
	/** node in which it gets execyted	 */
	private String execNode;
		
	/** cluster node name	 */
	private String nodeName;
	
	/** variable to indicate the execution order	 */
	private Integer execOrder;
	
	/** flag to indicate if the chart shows graphs	 */
	private boolean graphEnabled = false;

	/** title of the graphs	 */
	private String graphTitle;
	
	/** type of graph	 */
	private String graphType;
	
	/** string containing the tile of the x axis	 */
	private String graphXTitle;

	/** flag to indicate if the number of max records is enable	 */
	private String enableMaxRec;

	/** string containing the max nunmber of recordes	 */
	private String maxRec;

	/** array containing the number of displayed responses if paging is true	 */
	private String numAns;
	
	/** string containing the scheduler's ID for task chaining	 */
	private boolean schAfterSchId = false;

	/** flag to indicate if a quick view must be activated after	 */
	private boolean chkActVieQry = false;
	
	/** type of attribute being added	 */
	private String columnType;
	
	/** flag indicates the edition of the where conditions is enabled	 */
	private boolean filtersEnabled = false;
	
	private String filterExpression;
	
	private boolean filtersLoaded = false;
	
	/** user session information	 */
	private UserData userData;
	
	/** chart type	 */
	private String chartType;
	
	/** chart output format	 */
	private String chartFormat;
	
	/** VO to store the information of the chart	 */
	private QryChartVo chart;
	
	/** properties of the chart being edited	 */
	private Collection<PropertyVo> chartProperties;
	
	
	/** flag to indicate if the chart is going to display the grid	 */
	private boolean viewGrid = false;

	/** flag to indicate if the chart is going to display the legend	 */
	private boolean showLegend = false;

	/** flag to indicate if the chart is going to display values	 */
	private boolean viewValues = false;

	/** flag to indicate if labels on Y axis are displayed	 */
	private boolean viewYLabels = false;

	/** flag to indicate if labels on X axis are displayed	 */
	private boolean viewXLabels = false;

	/** the actual chart to add to the query	 */
	private JFreeChart jfreeChart;

	/** flag to indicate if a panle must be created	 */
	private boolean generatePanel;
	
	/** indicates it connection openning succeds and the query can have panels	 */
	private boolean canHavePanel;
	
	/** collection of query schedulers	 */
	private Collection<SchBusClaActivityVo> schedulers;
	
	/** flag for a pending entity column	 */
	private boolean pendingEntityColumn = false;


	/**
	 * Gets the value of chart properties
	 * @return the chartProperties
	 */
	public Collection getChartProperties() {
		// Filled by loadChartProperties with PropertyVo definitions whose values are overwritten
		// from the edited chart's stored properties. prepareModalProperties iterates it to draw
		// one checkbox row per property.
		return chartProperties;
	}
	
	/**
	 * Sets the value of chartProperties
	 * @param chartProperties the chartProperties to set
	 */
	public void setChartProperties(Collection chartProperties) {
		this.chartProperties = chartProperties;
	}

	/**
	 * @return the busEntities
	 */
	public Collection<BusEntityVo> getBusEntities() {
		// Set by setBusEntities during updateData and again by testFreeSQL, sorted by name. It
		// stays null until one of those runs, and buildShowColumnRow, addAttRemap and
		// getBusEntityCombo iterate it without a null check.
		return busEntities;
	}
	
	/**
	 * @return the busClasses
	 */
	public Collection<BusClassVo> getBusClasses() {
		// Holds whichever list was loaded last. setSource and the "back" branch of canUpdate load
		// Java-programming classes, and setBusClassFilter, called from updateData, replaces them
		// with query-filter classes. So setBusClass looks ids up in the first list while
		// loadEvents offers the second.
		return busClasses;
	}

	/**
	 * Constructor for a bean to administrate VOs of type QueryVo
	 * @param pageName	name of the JSP page
	 */
	public QueryBean( String pageName ){
		// The page name goes straight to the base bean. No query is loaded yet, so canCreate or
		// canUpdate must run before any method that reads the query.
		super(pageName);
	}
	
	/**
	 * Constructor for a bean to administrate VOs of type QueryVo
	 * @param scopClass
	 */
	public QueryBean( Class<?> scopClass ){
		
		super(scopClass);
	}
	
	/**
	 * retriees the information from the form and saves it to the query
	 * @param request
	 * @throws DogmaException
	 */
	private void updateQueryFromRequest(HttpServletRequestResponse request) throws DogmaException {		
		//gets the user session information
		UserData usr = getUserData(request);
		
		//gets the query information
		query.setEnvId( usr.getEnvironmentId() );
		// The name is stored upper-cased, the same rule updateName applies when cloning, so
		// "orders" is saved as "ORDERS".
		query.setQryName( getParameterAsString( request, PARAM_NAME_NAME ).toUpperCase() );
		query.setQryTitle( getParameterAsString( request, "txtTitle" ) );
		query.setQryDesc( getParameterAsString( request, "txtDesc" ) );
		query.setImgPath( getParameterAsString( request, "txtImgPath" ) );
		// The environment id comes from the session, and -1 is stored as null, so a session
		// environment of -1 produces a query with no environment.
		if( query.getEnvId() == -1 ){
			query.setEnvId( null );
		}
		// The checkbox flags use three different tests. Flags 23, 4 and 17 are true for any value
		// except "0". Flags 6 and 12 need exactly "1". The flags set further down need exactly
		// "on". For example, chkPaged posting "on" leaves flag 12 false, while chkNotShowMenu
		// posting "on" sets flag 23.
		query.setFlagValue( 23, ( getParameterAsString( request, "chkNotShowMenu" ) != null && !getParameterAsString( request, "chkNotShowMenu" ).equals( "0" ) ) );
		query.setFlagValue( 4, ( getParameterAsString( request, "chkAllAtt" ) != null && !getParameterAsString( request, "chkAllAtt" ).equals( "0" ) ) );
		query.setFlagValue( 6, ( getParameterAsString( request, "selAllAttFrom" ) != null && getParameterAsString( request, "selAllAttFrom" ).equals( "1" ) ) );
		query.setFlagValue( 12, ( getParameterAsString( request, "chkPaged" ) != null && getParameterAsString( request, "chkPaged" ).equals( "1" ) ) );
		query.setFlagValue( 17, ( getParameterAsString( request, "chkQuantRes" ) != null && !getParameterAsString( request, "chkQuantRes" ).equals( "0" ) ) );
		// Flag 15 is kept only for type "M"; every other type forces it to false, so switching the
		// type away from M clears the setting.
		if( "M".equals( query.getQryType() ) ){
			query.setFlagValue( 15, ( getParameterAsString( request, "chkFilterOpen" ) != null && getParameterAsString( request, "chkFilterOpen" ).equals( "on" ) ) );
		}else{
			query.setFlagValue( 15, false );
		}
		query.setFlagValue( 21, ( getParameterAsString( request, "chkHideFilterType" ) != null && getParameterAsString( request, "chkHideFilterType" ).equals( "on" ) ) );
		query.setFlagValue( 22, ( getParameterAsString( request, "chkAutoFilter" ) != null && getParameterAsString( request, "chkAutoFilter" ).equals( "on" ) ) );
		query.setFlagValue( 16, ( getParameterAsString( request, "chkHideFilter" ) != null && getParameterAsString( request, "chkHideFilter" ).equals( "on" ) ) );
		query.setFlagValue( 9, ( getParameterAsString( request, "chkDontExceFirst" ) != null && getParameterAsString( request, "chkDontExceFirst" ).equals( "on" ) ) );
		query.setFlagValue( 18, ( getParameterAsString( request, "chkForgetUserFilters" ) != null && getParameterAsString( request, "chkForgetUserFilters" ).equals( "on" ) ) );
		query.setFlagValue( 19, ( getParameterAsString( request, "chkAddFilterWhere" ) != null && getParameterAsString( request, "chkAddFilterWhere" ).equals( "on" ) ) );
		query.setFlagValue( 24, ( getParameterAsString( request, "chkReloadTab" ) != null && getParameterAsString( request, "chkReloadTab" ).equals( "on" ) ) );
		// Non-empty free SQL gets one trailing space each time the form is read, so "select a from
		// t" is stored as "select a from t ". An empty or missing value is stored unchanged.
		query.setFreeSQL( getParameterAsString( request, "qryFreeSQL" ) );
		if( StringUtil.notEmpty( query.getFreeSQL() ) ){
			query.setFreeSQL( query.getFreeSQL() + " " );
		}
		// Flags 13 and 14 apply only to type "E". Every other type clears both, so changing the
		// type away from E drops the relation-delete settings.
		if( "E".equals( query.getQryType() ) ){
			query.setFlagValue( 13, ( getParameterAsString( request, "chkForceDelRelation" ) != null && getParameterAsString( request, "chkForceDelRelation" ).equals( "on" ) ) );
			query.setFlagValue( 14, ( getParameterAsString( request, "chkDontDelOnRelation" ) != null && getParameterAsString( request, "chkDontDelOnRelation" ).equals( "on" ) ) );
		}else{
			query.setFlagValue( 13, false );
			query.setFlagValue( 14, false );
		}
		
		//Here we parse the query's columns
		
		Collection<QryColumnVo> cols = new ArrayList<QryColumnVo>();				
		// The column list is rebuilt from scratch in this fixed order: where columns, user
		// columns, show columns, remap columns. Each builder numbers its own rows from 1, so order
		// values repeat across kinds. updateWsPublication, called below, reads these columns, so
		// setColumns must come first.
		cols.addAll( buildWhereColumns( request, usr ) );				
		cols.addAll( buildUserColumns( request, usr ) );		
		cols.addAll( parseColumns( request, true, usr ) );
		cols.addAll( buildRemapColumns( request, usr ) );
		query.setColumns( cols );
		
		//here we update the column id modifiers
		updateColIdModifiers( request );
		
		//here we update the bottons
		updateButtons( request );
		
		//<here we update the web service publication information>
		updateWsPublication(request);
		
		//here we update the aviable actions
		query.setAction( 7, false );
		// Actions 0 to 7 are reset before the type-specific branches set them again. Actions 8 and
		// 9 are written only in the "Q" branch.
		query.setAction( 2, false );
		query.setAction( 1, false );
		query.setAction( 3, false );
		query.setAction( 0, false );
		query.setAction( 4, false );
		query.setAction( 5, false );
		query.setAction( 6, false );
		// The navigation targets are replaced with an empty list, so any type other than "Q" is
		// saved with none.
		query.setActionsTo( new ArrayList<QryNavigationVo>() );
		if( "O".equals( query.getQryType() ) ){
			// For offline queries, verifyQueryData creates the scheduler activity, and this branch
			// writes onto it. It assumes that activity exists and does not create one here.
			SchBusClaActivityVo cfg = query.getSchBusClaActivityVo();	

			cfg.setEnvId( usr.getEnvironmentId() );
			cfg.setSchName( query.getQryName() );
			cfg.setSchAfterSchId( getParameterAsInteger( request, "cmbSchAfterSchId" ) );
			
			// The first run is built from a date field plus a time text. The time is split on
			// Parameters.TIME_SEPARATOR, with the first piece as the hour and the second as the
			// minute. Year, month and day come from the posted date, and seconds are set to 0 on a
			// fresh calendar. If either field is missing, the previous first-execution value stays
			// unchanged.
			Date d = getParameterAsFormatedDate( request, "txtFchIni" );
			String t = getParameterAsString( request , "txtHorIni" );
			if( d != null && t != null ){
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime( d );
				String[] arrT = t.split( String.valueOf( Parameters.TIME_SEPARATOR ) );
				int year = cal.get( GregorianCalendar.YEAR );
				int month = cal.get( GregorianCalendar.MONTH );
				int day = cal.get( GregorianCalendar.DAY_OF_MONTH );
				int hour = Integer.parseInt( arrT[0] );
				int minute = Integer.parseInt( arrT[1] );
				
				cal = new GregorianCalendar();
				cal.set( year, month, day, hour, minute, 0 );
				cfg.setFirstExecutionCmp( cal.getTime() );
			}	
			cfg.setPeriodicityCmp( getParameterAsString( request, "cmbPeri" ) );
			// A schNode value of 0 means "run on any node", so the node name is cleared. Any other
			// value, or a missing one, takes the node from txtExeNode.
			if( new Integer( 0 ).equals( getParameterAsInteger( request, "schNode" ) ) ){
				cfg.setNodeName( null );
			}else{
				cfg.setNodeName( getParameterAsString( request, "txtExeNode" ) );
			}
			// A disabled schedule is stored with status -1 and an enabled one with 0.
			// getChkSchDisabled reads -1 back as "checked".
			if( getParameterAsBoolean( request, "chkSchDisabled") ){
				cfg.setSchActStatusCmp( -1 );
			}else{
				cfg.setSchActStatusCmp( 0 );
			}
			
			// These six scheduler bindings are looked up by their HTML field names. A binding that
			// does not exist is skipped, and a field that was not posted is stored as an empty
			// string, which is how getPaging and getEnableMaxRec later tell an unchecked box.
			this.updateBusClaParameter( request, cfg, "paramSave" );
			this.updateBusClaParameter( request, cfg, "paramPag" );
			this.updateBusClaParameter( request, cfg, "paramPagNum" );
			this.updateBusClaParameter( request, cfg, "paramMax" );
			this.updateBusClaParameter( request, cfg, "paramMaxNum" );
			this.updateBusClaParameter( request, cfg, "paramRes" );
			
		}else if( "Q".equals( query.getQryType() ) ){
			
			// Each action is true when its checkbox posts "1" or "on". Index 8 is set only here,
			// and buildQueryActions and the getChkAct* getters read these same indexes back.
			query.setAction( 7, "1".equals( getParameterAsString( request, "chkActAcqTas" ) ) || "on".equals( getParameterAsString( request, "chkActAcqTas" ) ) );
			query.setAction( 8, "1".equals( getParameterAsString( request, "chkActComTas" ) ) || "on".equals( getParameterAsString( request, "chkActComTas" ) ) );
			query.setAction( 2, "1".equals( getParameterAsString( request, "chkActVieEnt" ) ) || "on".equals( getParameterAsString( request, "chkActVieEnt" ) ) );
			query.setAction( 3, "1".equals( getParameterAsString( request, "chkActViePro" ) ) || "on".equals( getParameterAsString( request, "chkActViePro" ) ) );
			query.setAction( 4, "1".equals( getParameterAsString( request, "chkActViwTas" ) ) || "on".equals( getParameterAsString( request, "chkActViwTas" ) ) );
			query.setAction( 5, "1".equals( getParameterAsString( request, "chkActWorEnt" ) ) || "on".equals( getParameterAsString( request, "chkActWorEnt" ) ) );
			query.setAction( 6, "1".equals( getParameterAsString( request, "chkActWorTas" ) ) || "on".equals( getParameterAsString( request, "chkActWorTas" ) ) );
			
			boolean viewForm = "1".equals( getParameterAsString( request, "chkActVieFor" ) ) || "on".equals( getParameterAsString( request, "chkActVieFor" ) );
			boolean viewRefQry = "1".equals( getParameterAsString( request, "chkActVieQry" ) ) || "on".equals( getParameterAsString( request, "chkActVieQry" ) );
			boolean reports = "1".equals( getParameterAsString( request, "chkAddRpQry" ) ) || "on".equals( getParameterAsString( request, "chkAddRpQry" ) );
			
			
			Collection<QryNavigationVo> actionsTo = new ArrayList<QryNavigationVo>();
			// Form targets come from two parallel arrays, and every entry gets action id 1. If the
			// box is ticked but no target was posted, viewForm is turned back off, so the action
			// is never enabled without a target.
			if( viewForm ){
				String[] idQ = getParameterAsArray( request, "actVieForTo" );
				String[] qryNames = getParameterAsArray( request, "actVieForToName" );
				if( idQ != null && idQ.length > 0 ){
					for (int i = 0; i < idQ.length; i++) {
						QryNavigationVo act = new QryNavigationVo();
						act.setEnvId( usr.getEnvironmentId() );
						act.setQryId( query.getQryId() );
						act.setQryActId( 1 );
						act.setQryToId( Integer.valueOf( idQ[i] ) );
						act.setQryToName( qryNames[i] );
						actionsTo.add( act );
					}
				}else{
					viewForm = false;
				}
			}
			if( viewRefQry ){
				String[] idQ = getParameterAsArray( request, "actVieQryTo" );
				String[] qryNames = getParameterAsArray( request, "actVieQryToName" );
				String[] actVieQryToAllowAutoFilter = getParameterAsArray( request, "actVieQryToAllowAutoFilter" );
				if( idQ != null && idQ.length > 0 ){
					for (int i = 0; i < idQ.length; i++) {
						QryNavigationVo act = new QryNavigationVo();
						act.setEnvId( usr.getEnvironmentId() );
						act.setQryId( query.getQryId() );
						// Referenced-query targets get their position in the list as action id (0,
						// 1, 2, …), unlike form targets, which all get 1. Their auto-filter flag
						// is read from a third array at the same index, so all three arrays need
						// one entry per row, as buildActionRow draws them.
						act.setQryActId( i );
						act.setQryToId( Integer.valueOf( idQ[i] ) );
						act.setQryToName( qryNames[i] );
						act.setFlagValue( 0, "1".equals( actVieQryToAllowAutoFilter[i] ) || "on".equals( actVieQryToAllowAutoFilter[i] ) );
						actionsTo.add( act );
					}
				}else{
					viewRefQry = false;
				}
			}
			Collection<QryNavReportVo> reportsTo = new ArrayList<QryNavReportVo>();
			// Reports are read from three parallel arrays drawn by buildReportRow: id, name and
			// download option. Unlike the two target lists, an empty report list leaves action 9
			// on.
			if( reports ){
				String[] qryRepId = getParameterAsArray( request, "qryRepId" );
				String[] qryRepName = getParameterAsArray( request, "qryRepName" );
				String[] qryRepFrm = getParameterAsArray( request, "selDwnRepOpt" );
				if( qryRepId != null && qryRepId.length > 0 ){
					for (int i = 0; i < qryRepId.length; i++) {
						QryNavReportVo act = new QryNavReportVo();
						act.setEnvId( usr.getEnvironmentId() );
						act.setQryId( query.getQryId() );
						act.setQryRepId( Integer.valueOf( qryRepId[i] ) );
						act.setRepName( qryRepName[i] );
						act.setQryRepDownload( qryRepFrm[i] );
						reportsTo.add( act );
					}
				}
			}
			// Action 1 is the form-view action, action 0 the referenced-query action and action 9
			// the reports action. These are the indexes that isChkActVieQry and isChkAddRpQry read
			// back.
			query.setAction( 1, viewForm );
			query.setAction( 0, viewRefQry );
			query.setAction( 9, reports );
			query.setActionsTo( actionsTo );
			query.setQryReports( reportsTo );			
		}
				
		// Events and charts are read after the columns are set, because updateCharts matches each
		// chart series to the show columns built above.
		updateBusClassEvents( request );
	
		updateCharts(request);
		
		// A project id of "0", or none posted, unlinks the query from any project. Otherwise the
		// posted text is parsed as an integer.
		if( getParameterAsString( request, "selPrj" ) != null && !getParameterAsString( request, "selPrj" ).equals( "0" ) ){
			query.setPrjIdCmp( Integer.valueOf( getParameterAsString( request, "selPrj" ) ) );
		}else{
			query.setPrjIdCmp( null );
		}		
		
		// Passes the request and this bean to PermissionBean, which works through the
		// IPermissionBean methods of this class.
		PermissionBean.getInstance().processHttp(request, this);
		
		// Flag 20 stays set once the query already has a panel with dependencies (generatePanel,
		// set in canUpdate), even if flagGenPanel is not posted.
		query.setFlagValue( 20, generatePanel || getParameterAsBoolean( request, "flagGenPanel" ) );
	}
	
	/**
	 * the bean can always be used
	 * @return always true
	 */
	private boolean isAllowed() {
		// confirm's invalid-data branch depends only on this method, and this method returns true
		// in every case.
		return true;
	}
	
	/**
	 * Saves new queries
	 * @param request
	 * @return
	 * @throws DogmaException
	 */
	private boolean saveNewQuery(HttpServletRequestResponse request) throws DogmaException {
		// On an invalid web-service name this adds a message and returns false without saving.
		// confirm checks the same condition first and returns a warning before calling here.
		UserData usr = getUserData(request);
		if( !isWsNameValid( request ) ){
			addMessage( "msgQryWsNameNotValid" );
			return false;
		}
		CoreFacade facade = CoreFacade.getInstance();
		// objAccesses is saved together with the query. It comes from loadAccessRights, from
		// getQuery, or from PermissionBean through setPermissions.
		facade.insertQuery(query, objAccesses, usr , true);
		return true;	
	}
	
	/**
	 * returns whether the web service name of the query is valid
	 * @param request
	 * @return
	 */
	private boolean isWsNameValid(HttpServletRequestResponse request){
		// There is nothing to validate when there is no publication or its name is empty.
		if( query.getWsPublicationVo() == null || query.getWsPublicationVo().getWsName() == null || query.getWsPublicationVo().getWsName().length() == 0 ){
			return true;
		}
		// A publication already marked for deletion by updateWsPublication skips the check, so an
		// old invalid name does not block unpublishing.
		if( query.getWsPublicationVo().getEntitySyncType() == BasicVo.DELETE ){
			return true;
		}
		// The name is checked only while chkPubWs posts "on". It must start with a letter,
		// followed by letters, digits or underscores: "Orders_2" passes, while "2Orders" and
		// "my-ws" fail.
		if( getParameterAsString( request, "chkPubWs" ) != null && "on".equals(  getParameterAsString( request, "chkPubWs" ) ) ){
			return query.getWsPublicationVo().getWsName().matches( "[a-zA-Z][a-zA-Z0-9_]*" );
		}
		return true;
	}

	/**
	 * Saves updates on existing queris
	 * @param request
	 * @return
	 * @throws DogmaException
	 */
	private boolean updateExistingQuery(HttpServletRequestResponse request) throws DogmaException {
		// Same flow as saveNewQuery, but it calls updateQuery on the existing record.
		UserData usr = getUserData(request);
		
		if( !isWsNameValid( request ) ){
			addMessage( "msgQryWsNameNotValid" );
			return false;
		}
		CoreFacade facade = CoreFacade.getInstance();
		facade.updateQuery(query, objAccesses, usr, true);
		return true;
	}

	/**
	 * reads the access permissions of the query from the form
	 * @param request
	 * @param usr
	 */
	private void loadAccessRights(HttpServletRequestResponse request, UserData usr) {
		// When the query uses project permissions, a single entry is stored with pool -1 and
		// ObjAccUsePrj 1. getQuery uses that marker to load the project's own permissions (flag
		// 19) instead.
		if( "on".equals( getParameterAsString( request, "usePrjPerms" ) ) ){
			objAccesses = new ArrayList<ObjAccessVo>();
			ObjAccessVo ent = new ObjAccessVo();
			ent.setEnvId( usr.getEnvironmentId() );
			ent.setObjAccId( query.getQryId() );
			ent.setFlagValue( 11, true );
			ent.setEntitySyncType( 2 );
			ent.setPoolId( -1 );
			ent.setObjAccUsePrj( 1 );
			objAccesses.add( ent );
		}else{
			//here we add the users to which the entity will be accesible
			if( getParameterAsArray( request, "hidPoolId" ) != null ){
				objAccesses = new ArrayList<ObjAccessVo>();
				String[] poolIds = getParameterAsArray( request, "hidPoolId" );
				String[] readOnly = getParameterAsArray( request, "hidRead" );
				String[] readWrite = getParameterAsArray( request, "hidMod" );
				for (int i = 0; i < poolIds.length; i++) {
					ObjAccessVo ent = new ObjAccessVo();
					ent.setEnvId( usr.getEnvironmentId() );
					ent.setObjAccId( query.getQryId() );
					ent.setFlagValue( 11, true );
					ent.setEntitySyncType( 2 );
					ent.setPoolId( Integer.valueOf( poolIds[i] ) );
					ent.setObjAccUsePrj( 0 );
					ent.setObjAccReadOnly( Integer.valueOf( readOnly[i] ) );
					ent.setObjAccReadWrite( Integer.valueOf( readWrite[i] ) );
					objAccesses.add( ent );
				}
			}
		}
	}
	
	/**
	 * Método invocado por los métodos de actualización de datos para construir las columnas.<br>
	 * Estas columnas son las que se consideran campos en la parte de "where" de la SQL:
	 * su contenido es un valor fijo o una función.
	 * @param requestResponse		Petición.
	 * @param userData				Datos adicionales del usuario.
	 * @return						Colección de columnas construidas.
	 */
	private Collection<QryColumnVo> buildWhereColumns(HttpServletRequestResponse requestResponse, UserData userData) {
		// Each row of the where grid arrives as the i-th element of fourteen parallel arrays. The
		// rows drawn by buildWhereRow and buildNewWhereRow post every one of these names once, so
		// all arrays have at least as many entries as hidWheColId. The environment row posts
		// differently named inputs and is not read here.
		Collection<QryColumnVo> columns = new ArrayList<QryColumnVo>();
		
		String[] arrColId				= getParameterAsArray(requestResponse, "hidWheColId");		// El ID
		String[] arrColName				= getParameterAsArray(requestResponse, "hidWheColName");	// El nombre de la columna en SQL
		String[] arrFilter				= getParameterAsArray(requestResponse, "cmbWheFilter");		// El tipo de filtro a aplicar
		String[] arrValueType			= getParameterAsArray(requestResponse, "cmbWheTip");		// Si el contenido es fijo (F) o relaciona con otro campo (T)
		String[] arrValueFixed			= getParameterAsArray(requestResponse, "txtWheVal");		// El valor fijo cuando el contenido es fijo
		String[] arrValueDataType		= getParameterAsArray(requestResponse, "hidWheDatType");    // Tipo de dato para el Value
		String[] arrAttId				= getParameterAsArray(requestResponse, "hidWheAttId"); 		// Atributo relacionado
		String[] arrAttDbType			= getParameterAsArray(requestResponse, "hidWheDbType"); 	// Tipo de dato BBDD de la columna
		String[] arrAttFrom 			= getParameterAsArray(requestResponse, "cmbWheAttFrom"); 	// Un 1 indica que el atributo proviene del control de jerarquía, 0 lo contrario
		String[] arrFunction	 		= getParameterAsArray(requestResponse, "cmbColFun"); 		// La función a aplicar
		String[] arrParIds			 	= getParameterAsArray(requestResponse, "hidWheParId"); 		// El parámetro relacionado
		String[] arrParIncludeNullVal	= getParameterAsArray(requestResponse, "cmbOperId"); 		// 1 si también se puede dejar el valor en blanco
		String[] arrParEnd				= getParameterAsArray(requestResponse, "cmbParEnd"); 		// Carácter de finalización,1 blanco,0,texto
		String[] arrParStar				= getParameterAsArray(requestResponse, "cmbParStar"); 		// Carácter de inicio, 1 blanco,0,texto
		
		// Traspasamos a los valores
		if (arrColId!=null){
			for (int i=0; i<arrColId.length;i++){	
				
				QryColumnVo newColumn = new QryColumnVo();
				newColumn.setEnvId(userData.getEnvironmentId());
				newColumn.setQryId(this.query.getQryId());
				newColumn.setQryColName(arrColName[i]);				// para mostrarlo como nombre de la columna
				newColumn.setQryColTypeFilter(arrFilter[i]); 		// filtro a aplicar
				newColumn.setQryColDataType(arrValueDataType[i]); 	// tipo de dato a mostrar
				newColumn.setQryColDbType(arrAttDbType[i]); 		// campo BBDD
				// Order is the row's position in the posted grid, starting at 1, so reordering
				// rows on the page reorders the conditions.
				newColumn.setQryColOrder(i+1); 						// el orden de ejecución
				// Only the length of the parenthesis text is stored: "((" becomes 2 and ")"
				// becomes 1, and any character counts, not only parentheses.
				newColumn.setQryColParStart(arrParStar[i].length());
				newColumn.setQryColParEnd(arrParEnd[i].length());
				// cmbWheAttFrom posts "1", "0", "-1" or "T" in buildWhereRow. Only "1" marks the
				// column as an entity attribute.
				newColumn.setFlagValue(QryColumnVo.FLAG_IS_ENT_ATTRIBUTE,"1".equals(arrAttFrom[i]));			// atributo proveniente del control de jerarquía
				// cmbOperId offers "0" for AND and "1" for OR in buildWhereRow. "1" sets the
				// OR-operator flag that buildWhereRow reads back to preselect the operator.
				newColumn.setFlagValue(QryColumnVo.FLAG_WHERE_OR_OPERATOR,"1".equals(arrParIncludeNullVal[i]));	// admite valor en blanco
		       
				// An empty id marks a row that is not saved yet, so no id is set. Attribute and
				// parameter ids below also treat "-1" as absent.
				if (!arrColId[i].equals("")){
					newColumn.setQryColId(Integer.valueOf(arrColId[i]));					
				}
				
				
				if (!arrAttId[i].equals("") && !arrAttId[i].equals("-1")){
					newColumn.setAttId(Integer.valueOf(arrAttId[i]));
				}
				
				// Ahora, una cosa es que, o nos llega un fijo o una función.
				// En cualquier caso, al ser una función, no puede estar enlazado con
				// un parámetro
				if (!arrParIds[i].equals("") && !arrParIds[i].equals("-1")){
					newColumn.setBusClaParId(Integer.valueOf(arrParIds[i]));
				}
				
				// Only "F" keeps a fixed value; anything else becomes a "T" column whose function
				// id is parsed from cmbColFun. Rows from buildNewWhereRow post "F" with an empty
				// function, so they take the fixed branch, and the empty text is never parsed.
				if ("F".equals(arrValueType[i])) {
					newColumn.setQryColType("F");
												
					// Fixed values are cut to 255 characters, so a 300-character value keeps only
					// its first 255.
					newColumn.setQryColValue((arrValueFixed[i].length()>255)?arrValueFixed[i].substring(0,255):arrValueFixed[i]);
				}
				else {
					newColumn.setQryColType("T"); // este es el tipo T ("T"ransactional)
					newColumn.setQryColFunction(Integer.valueOf(arrFunction[i]));
				}
					
				columns.add(newColumn);
			}
		}
		
		return columns;
	}
	
	/**
	 * Método invocado por los métodos de actualización de datos para construir las columnas
	 * asociadas a parámetros.
	 * @param requestResponse		Petición.
	 * @param userData				Datos adicionales del usuario.
	 * @return						Colección de columnas construidas.
	 */
	private Collection<QryColumnVo> buildUserColumns(HttpServletRequestResponse requestResponse, UserData userData) {
		// User-filter rows use the same parallel-array scheme, filled by the inputs that
		// buildColumnRow draws. Arrays read below without a null check must hold one entry per
		// row; arrays guarded with a null check may be missing entirely.
		Collection<QryColumnVo> columns = new ArrayList<QryColumnVo>();
		
		String[] arrColId				= getParameterAsArray(requestResponse, "hidUserColId");          	// El ID
		String[] arrColName				= getParameterAsArray(requestResponse, "hidUserColName");        	// El nombre de la columna en SQL
		String[] arrHeadName			= getParameterAsArray(requestResponse, "txtUserHeadName");       	// Es como la columna lo mostrará en el título
		String[] arrValueDataType		= getParameterAsArray(requestResponse, "hidUserDatType");	 		// El tipo de dato
		String[] arrAttId				= getParameterAsArray(requestResponse, "hidUserAttId");  		 	// El ID del atributo al que está enlazado
		String[] arrAttDbType			= getParameterAsArray(requestResponse, "hidUserDbType");		 		// Tipo de dato BBDD de la columna product type
		String[] arrMandatory		 	= getParameterAsArray(requestResponse, "cmbUserReq");  			 	// Indica la cardinalidad (sería obligatorio o no) - se interpreta diferente afgún tipo de dato
		String[] arrValue			 	= getParameterAsArray(requestResponse, "txtUserVal");  			 	// Valor por defecto 
		getParameterAsArray(requestResponse, "cmbUserAttFrom"); 		 								// Un 1 indica que el atributo proviene del control de jerarquía, 0 lo contrario
		String[] arrParIds 				= getParameterAsArray(requestResponse, "hidUserParId"); 		 	// El parámetro relacionado
		String[] arrShowAs 				= getParameterAsArray(requestResponse, "cmbColType");  				// Modo de visualización del parámetro
		String[] arrExecOnCha 			= getParameterAsArray(requestResponse, "cmbExecOnCha");  		 	// Indica si se ejecutarán llamadas al servidor	
		String[] arrAllowSort 			= getParameterAsArray(requestResponse, "cmbSorted");  		 	 	// Indica si se podrá ordenar	
		String[] arrHeadTooltip 		= getParameterAsArray(requestResponse, "txtUserTool");			 	// El "tooltip" (ayuda contextual) a mostrar		
		String[] arrFilterAsInt 		= getParameterAsArray(requestResponse, "chkShowAsIntFilter");	 	// Indica que se mostrará desde un campo de tipo input type=text_input con solo enteros permitidos	
		String[] arrUseAsTime 	  		= getParameterAsArray(requestResponse, "cmbUserTime");  		 	// Indica que se mostrarán combos para horas, minutos y segundos	
		String[] arrUseInShow2	  		= getParameterAsArray(requestResponse, "cmbShow2Column");  		 	// Indica que se mostrará columna auxiliar en la Show	
		String[] arrUseUpper 	  		= getParameterAsArray(requestResponse, "cmbUseUpper");	 		 	// Indica que se mostrará todas las letras en may
		String[] arrIsReadOnly 	  		= getParameterAsArray(requestResponse, "cmbIsReadOnly");	 	 	// Indica que se sea de solo lectura
		String[] arrBusEntIdFilter 	  	= getParameterAsArray(requestResponse, "cmbBusEntIdFilter");	 	// Indica que se enlazará a un filtro
		String[] arrHidFieldFilter    	= getParameterAsArray(requestResponse, "cmbHidFilSel");	 	 		// Indica que se se cargará los datos en una select oculta
		String[] arrDontUseAutoFilter 	= getParameterAsArray(requestResponse, "cmbFilDontUseAutoFilter");	// Indica que no se filtrará el contenido de la select
		String[] arrUsuFilter 			= getParameterAsArray(requestResponse, "cmbUsuFilter");				// Indicará el usuario como se aplicará el filtro 
		String[] arrShowFilter 			= getParameterAsArray(requestResponse, "chkShowAsAddFilter");		// Indica si el filtro se mostará como un filtro de texto 
		
		// Traspasamos a los valores
		if (arrColId!=null){
			for (int i=0; i<arrColId.length;i++){	
				
				QryColumnVo newColumn = new QryColumnVo();
				newColumn.setEnvId(userData.getEnvironmentId());
				newColumn.setQryId(this.query.getQryId());
				// Each column is typed "U". updateWsPublication publishes exactly these columns as
				// web-service attributes.
				newColumn.setQryColType("U"); //este es el tipo U ("U"sers)
				newColumn.setQryColName(arrColName[i]); //para mostrarlo como nombre de la columna
				// Header and tooltip are cut to 255 characters, the same limit used for where
				// values and show-column headers.
				newColumn.setQryColHeadName((arrHeadName[i].length()>255)?arrHeadName[i].substring(0,255):arrHeadName[i]); //es como la columna aparecerá en el título
				newColumn.setQryColTooltip((arrHeadTooltip[i].length()>255)?arrHeadTooltip[i].substring(0,255):arrHeadTooltip[i]);
				newColumn.setQryColTypeFilter(arrUsuFilter[i]);// si puede o no puede filtrar
				newColumn.setQryColDataType(arrValueDataType[i]); //tipo de dato a mostrar
				newColumn.setQryColValue(arrValue[i]); //valor del parámetro
				newColumn.setQryColDbType(arrAttDbType[i]); //campo BBDD
				newColumn.setQryColOrder(i+1); //el orden de ejecución
				
				// For dates, cmbUserReq is a four-way choice, matching the options in
				// buildColumnRow: "0" none, "1" both (flag 21), "2" from only, "3" to only. The
				// plain required flag is cleared, and buildColumnRow reads these flags back in the
				// same order.
				if ("D".equals(arrValueDataType[i])) {
				
					newColumn.setFlagValue(QryColumnVo.FLAG_IS_REQUIERED,false);
					newColumn.setFlagValue(21,"1".equals(arrMandatory[i]));
					newColumn.setFlagValue(QryColumnVo.FLAG_IS_REQUIERED_FROM_DATE,"2".equals(arrMandatory[i]));
					newColumn.setFlagValue(QryColumnVo.FLAG_IS_REQUIERED_TO_DATE,"3".equals(arrMandatory[i]));
					newColumn.setFlagValue(QryColumnVo.FLAG_NOT_REQUIERED_DATE,"0".equals(arrMandatory[i]));			
				
				} else {				
					// Non-date columns treat cmbUserReq as a yes/no value, using the "1" and "0"
					// options drawn by buildColumnRow.
					newColumn.setFlagValue(QryColumnVo.FLAG_IS_REQUIERED,com.st.util.StringUtil.isTrue(arrMandatory[i]));
				}
				
				newColumn.setFlagValue(4,com.st.util.StringUtil.isTrue(arrExecOnCha[i]));
				newColumn.setFlagValue(QryColumnVo.FLAG_SORTED, arrAllowSort!=null && com.st.util.StringUtil.isTrue(arrAllowSort[i]));
				newColumn.setFlagValue(QryColumnVo.FLAG_SHOW_TIME,com.st.util.StringUtil.isTrue(arrUseAsTime[i]));
				newColumn.setFlagValue(QryColumnVo.FLAG_SHOW_2_COLUMNS,com.st.util.StringUtil.isTrue(arrUseInShow2[i]));
				newColumn.setFlagValue(QryColumnVo.FLAG_USE_UPPERCASE,com.st.util.StringUtil.isTrue(arrUseUpper[i]));
				newColumn.setFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY,com.st.util.StringUtil.isTrue(arrIsReadOnly[i]));
				newColumn.setFlagValue(QryColumnVo.FLAG_HIDDE_FILTER_TYPE_SELECTION,com.st.util.StringUtil.isTrue(arrHidFieldFilter[i]));				
				newColumn.setFlagValue(QryColumnVo.FLAG_DONT_USE_AS_AUTOFILTER,(arrDontUseAutoFilter==null)?false:com.st.util.StringUtil.isTrue(arrDontUseAutoFilter[i]));
				newColumn.setFlagValue(19, (arrShowFilter==null)?false:com.st.util.StringUtil.isTrue(arrShowFilter[i]));				
				
				// The show-as-integer flag is kept only for numeric columns; for other types it is
				// never written here.
				if ("N".equals(arrValueDataType[i])) {
					newColumn.setFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER,(arrFilterAsInt==null)?false:com.st.util.StringUtil.isTrue(arrFilterAsInt[i]));
				}				
				
				if (!arrColId[i].equals("")){
					newColumn.setQryColId(Integer.valueOf(arrColId[i]));
				}
				
				//recuperamos info del atributo si lo hubiera
				if (!arrAttId[i].equals("") && !arrAttId[i].equals("-1")){
					newColumn.setAttId(Integer.valueOf(arrAttId[i]));
				}
				
				// Ahora, una cosa es que, o nos llega un fijo o una función.
				// En cualquier caso, al ser una función, no puede estar enlazado con
				// un parámetro
				if (!arrParIds[i].equals("") && !arrParIds[i].equals("-1")){
					newColumn.setBusClaParId(Integer.valueOf(arrParIds[i]));
				}
				
				// Para tema auto filters
				newColumn.setFlagValue(QryColumnVo.FLAG_IS_COMBO,"1".equals(arrShowAs[i]));	//select
				newColumn.setFlagValue(QryColumnVo.FLAG_IS_LISTCOMBO,"2".equals(arrShowAs[i]));	//input
			
				
				// Para el comportamiento de las combo ligadas a una entidad de negocio
				if (arrBusEntIdFilter[i].equals("")) {
					newColumn.setBusEntId(null);
				} else {
					newColumn.setBusEntId( Integer.valueOf(arrBusEntIdFilter[i]));
				}
							
				columns.add(newColumn);
			}
		}
		
		return columns;
	}
	
	/**
	 * Método invocado por los métodos de actualización de datos para construir las columnas de reasignación.
	 * @param requestResponse		Petición.
	 * @param userData				Datos adicionales del usuario.
	 * @return						Colección de columnas construidas.
	 */
	private Collection<QryColumnVo> buildRemapColumns(HttpServletRequestResponse requestResponse, UserData userData) {
		// Remap rows need a chosen entity. Rows whose entity combo is empty are skipped, so
		// clearing the combo removes the remap when the query is saved.
		Collection<QryColumnVo> columns = new ArrayList<QryColumnVo>();
		
		String[] arrColId			= getParameterAsArray(requestResponse, "hidRempColId");        		// El ID
		String[] arrAttId			= getParameterAsArray(requestResponse, "hidRempAttId"); 			// El atributo
		String[] arrAttName			= getParameterAsArray(requestResponse, "hidRempAttName"); 			// El atributo nombre
		String[] arrBusEntIdShow	= getParameterAsArray(requestResponse, "cmbRemapBusEntIdShow"); 	// La columna
		String[] arrAttType			= getParameterAsArray(requestResponse, "hidRempAttType");			// El tipo de atributo


		// Traspasamos a los valores
		if (arrColId!=null){
			// hidRempColId is used only to count rows. addAttRemap fills it with the literal
			// "true", and no id is parsed from it.
			for (int i=0; i<arrColId.length;i++){	
				
				// si realmente hay remapeo
				if (!StringUtil.isEmpty(arrBusEntIdShow[i])) {
					
					QryColumnVo newColumn = new QryColumnVo();
					newColumn.setEnvId(userData.getEnvironmentId());
					newColumn.setQryId(this.query.getQryId());
					newColumn.setQryColName(arrAttName[i]); // para mostrarlo como nombre de la columna
					newColumn.setAttId(Integer.valueOf(arrAttId[i]));
					newColumn.setBusEntId(Integer.valueOf(arrBusEntIdShow[i]));
					newColumn.setQryColDataType(arrAttType[i]);
					newColumn.setQryColType("R"); // este es el tipo R ("R"emap)
					
					columns.add(newColumn);
				}
			}
		}
		
		return columns;
	}
	
	/**
	 * Actualiza las posiciones indicadas de consultas de tipo mantenimiento.
	 * @param requestResponse						Petición.
	 * @throws DogmaException						Excepción en caso de posiciones inválidas.
	 */
	private void updateColIdModifiers(HttpServletRequestResponse requestResponse) throws DogmaException {
		// Si la consulta es de tipo mantenimiento, se podrán indicar estos valores
		if (("M".equals(query.getQryType())) || ("A".equals(query.getQryType()))) {
			// las posiciones de valor y texto son obligatorias; las de los
			// parámetros, si no están, quedan en -1
			if (getParameterAsInteger(requestResponse, "selQryColIdModValue")==null) {
				// For types M and A, the value and text positions are required. A missing one
				// throws, which aborts updateQueryFromRequest and reaches confirm's error path
				// with msgQryColsMissing.
				throw new DogmaException("msgQryColsMissing"); 
			} else {
				// Positions are indexes into the show-column list. getSelQryColIdModValue and
				// getSelQryColIdModText count every show column, hidden ones included, when they
				// build these options.
				query.setPosColIdModValue(getParameterAsInteger(requestResponse, "selQryColIdModValue"));
			}
			if (getParameterAsInteger(requestResponse, "selQryColIdModText")==null) {
				throw new DogmaException("msgQryColsMissing"); 
			} else {
				query.setPosColIdModText(getParameterAsInteger(requestResponse, "selQryColIdModText"));
			}
			if (getParameterAsInteger(requestResponse, "selQryColIdModValueParam")!=null) {
				query.setPosColIdModValueParam(getParameterAsInteger(requestResponse, "selQryColIdModValueParam"));
			} else {
				// The procedure-parameter positions are optional and default to -1 when not
				// posted.
				query.setPosColIdModValueParam(-1);
			}
			if (getParameterAsInteger(requestResponse, "selQryColIdModTextParam")!=null) {
				query.setPosColIdModTextParam(getParameterAsInteger(requestResponse, "selQryColIdModTextParam"));
			} else {
				query.setPosColIdModTextParam(-1);
			}
		}
		// de otro modo, al no ser consulta de mantenimiento, seteamos todo esto a -1
		else { 
			// Every other type resets all four positions to -1, so switching away from M or A
			// discards them.
			query.setPosColIdModValue(-1);
			query.setPosColIdModText(-1);
			query.setPosColIdModValueParam(-1);
			query.setPosColIdModTextParam(-1);
		}
		
	}
	
	/**
	 * Actualiza los botones a visualizar en la consulta. Si la consulta no tiene botones
	 * configurables, se marcan todos como no visibles.
	 * @param requestResponse						Petición.
	 * @throws DogmaException						Propagación de errores
	 */
	private void updateButtons(HttpServletRequestResponse requestResponse) throws DogmaException {
		// Which buttons exist depends on the query, as computed by QueryButtons. loadQueryButtons
		// draws checkboxes named chkBut plus the button code from the same list.
		Collection<QueryShowButtonVo> queryVos = QueryButtons.getQueryButtons(query);
		//de ser colección vacia, seteamos todo a 0, que es la nomenclatura interna para indicar que no aparezcan
		//En el resto de casos, realizamos una carga de datos al estilo clásico
		if (queryVos==null || queryVos.size()==0) {
			// Without configurable buttons, every position in the stored button string is switched
			// off. A null or empty string is treated as "0", so at least position 0 is cleared.
			// For example, "1011" clears positions 0 to 3.
			String buttonCfg = query.getQryButtons();
			if (buttonCfg == null || buttonCfg.length() == 0)
				buttonCfg = "0";
			for (int j=0;j<buttonCfg.length();j++) { //lo ponemos todo a 0, es decir, a no
				query.setButtonValue(j,false);	
			}
		} else {
			for (QueryShowButtonVo vo:queryVos) {
				// Code -1 marks a label row, which loadQueryButtons draws as plain text, so no
				// value is read for it.
				if (vo.getButtonCode()!=-1) {
					boolean value = false;
					//si viene como 1 o como on significa que lo que toca es actualizarlo a true
					if (this.getParameterAsString(requestResponse, "chkBut" + vo.getButtonCode()).equals("1")) {
						value = true;
					} else if (this.getParameterAsString(requestResponse, "chkBut" + vo.getButtonCode()).equals("on")) {
						value = true;
					} else if (!this.getParameterAsString(requestResponse, "chkBut" + vo.getButtonCode()).equals("0")) {
						value = true; //cualquier otro valor distinto de 0 también cuenta como true
					} 
					
					query.setButtonValue(vo.getButtonCode(), value);						
				}				
			}	
		}
	}
	
	/**
	 * Actualiza los indicadores y valores relacionados con la publicación de esta 
	 * consulta como web service.
	 * @param requestResponse						Petición.
	 */
	private void updateWsPublication(HttpServletRequestResponse requestResponse) {
		// Without an existing publication, one is created only when chkPubWs posts "on". Otherwise
		// the query keeps null, which isWsNameValid treats as valid.
		if (query.getWsPublicationVo()==null) {
			WsPublicationVo vo = null; 
			if (this.getParameterAsString(requestResponse, "chkPubWs")!=null && "on".equals(this.getParameterAsString(requestResponse, "chkPubWs"))) {
				vo = new WsPublicationVo();
				vo.setEnvId(query.getEnvId());
				vo.setRefId(query.getQryId());
				
				vo.setWsName(this.getParameterAsString(requestResponse, "txtWsName"));				
				vo.setWsPubType("Q");
				vo.setEntitySyncType(BasicVo.INSERT);
				
				Collection<WsPubAttributeVo> colAtt = new ArrayList<WsPubAttributeVo>();
				
				
				// One attribute is published per user ("U") column, with the column id as its
				// attribute id and its name as the attribute name. A column saved for the first
				// time may not have an id yet.
				for (QryColumnVo qCol:query.getColumns()) {
					if (qCol.getQryColType().equals("U")) {
						WsPubAttributeVo wsVo = new WsPubAttributeVo();
						wsVo.setAttId(qCol.getQryColId());
						wsVo.setAttName(qCol.getQryColName());
						wsVo.setEnvId(query.getEnvId());
						wsVo.setMultivaluated("N");
						wsVo.setWsAttType("Q");
						wsVo.setWsAttUk("F"); //Todas las consultas no son clave primaria
						wsVo.setWsPubId(vo.getWsPubId());
						wsVo.setEntitySyncType(BasicVo.INSERT);
						colAtt.add(wsVo);	
					}
						
				}
				vo.setWsPublicationAttributes(colAtt);					
			} 
			query.setWsPublicationVo(vo);
		} else {
			//toca volver a procesar todos los cambios...
			
			
			//Si se ha de publicar...
			if (this.getParameterAsString(requestResponse, "chkPubWs")!=null && "on".equals(this.getParameterAsString(requestResponse, "chkPubWs"))) {
								
				// An existing publication is updated in place. Its attribute list is merged with
				// DogmaUtil.compareCollections against the attributes it already had.
				query.getWsPublicationVo().setWsName(this.getParameterAsString(requestResponse, "txtWsName"));
				query.getWsPublicationVo().setEntitySyncType(BasicVo.UPDATE);
				
				Collection<WsPubAttributeVo> colAtt = new ArrayList<WsPubAttributeVo>();		
								
				for (QryColumnVo qCol:query.getColumns()) {
					if (qCol.getQryColType().equals("U")) {
						WsPubAttributeVo wsVo = new WsPubAttributeVo();
						wsVo.setAttId(qCol.getQryColId());
						wsVo.setAttName(qCol.getQryColName());
						wsVo.setEnvId(query.getEnvId());
						wsVo.setMultivaluated("N");
						wsVo.setWsAttType("Q");
						wsVo.setWsAttUk("F"); //Todas las consultas no son clave primaria
						wsVo.setWsPubId(query.getWsPublicationVo().getWsPubId());
						colAtt.add(wsVo);	
					}						
				}
				
							
				query.getWsPublicationVo().setWsPublicationAttributes(DogmaUtil.compareCollections(colAtt, query.getWsPublicationVo().getWsPublicationAttributes()));
				
				
			} else {
				// Unchecking publication does not remove the VO; it marks it DELETE, so the save
				// can remove it and isWsNameValid skips the name check.
				query.getWsPublicationVo().setEntitySyncType(BasicVo.DELETE);
			}
		}
								

	}
	
	/**
	 * Rescata el valor de un parámetro y lo actualiza en el objeto de enlace con clase de negocios.
	 * @param requestResponse						Petición.
	 * @param buzClaVo								Objeto de negocio asociado.
	 * @param htmlId								Id del HTML.
	 */
	private void updateBusClaParameter(HttpServletRequestResponse requestResponse, SchBusClaActivityVo buzClaVo, String htmlId) {
		// The binding is found by the same name as the HTML field. If no binding exists for that
		// name, nothing is written and no error is raised.
		BusClaParBindingVo busClaParBindingVo = buzClaVo.getParameter(htmlId); 
		
		String value = this.getParameterAsString(requestResponse, htmlId);
		// A field that was not posted is saved as "", which the scheduler getters (getPaging,
		// getRegPage and others) read as "not set".
		if (value==null) value = "";
		
		if (busClaParBindingVo!=null) {
			busClaParBindingVo.setBusClaParBndValue(value);
			busClaParBindingVo.setBusClaParBndId(buzClaVo.getBusClaParBndId());
			busClaParBindingVo.setEntitySyncType(2);
		}
	}
	
	/**
	 * Actualiza las clases de negocios a ejecutar por esta consulta para los distintos eventos.
	 * @param requestResponse						Petición.
	 */
	private void updateBusClassEvents(HttpServletRequestResponse requestResponse){
		//CAMBIO DE UI
		Integer busClaIdLoad = this.getParameterAsInteger(requestResponse, "cmbBusClaIdLoad");
		// Each of the five event combos works the same way. If nothing usable is posted, the event
		// is removed by its numeric id. Otherwise a new event is added for the chosen business
		// class with execution order 1.
		if (busClaIdLoad==null) {
			query.removeEvent(26); //quitamos data
		} else {
			QryEvtBusClassVo vo = null;
			vo = new QryEvtBusClassVo();
			vo.setEnvId(query.getEnvId());
			vo.setQryId(query.getQryId());
			vo.setEvtId(IEvent.EVENT_QRY_LOAD);
			vo.setBusClaId(busClaIdLoad);
			vo.setQryEvtBusClaExecOrder(1); 
			query.addEvent(vo);
		}
		
		//AUTOFILTER
		Integer busClaIdFilter = this.getParameterAsInteger(requestResponse, "cmbBusClaIdFilter");
		if (busClaIdFilter==null) {
			query.removeEvent(27); //quitamos data
		} else {
			QryEvtBusClassVo vo = null;
			vo = new QryEvtBusClassVo();
			vo.setEnvId(query.getEnvId());
			vo.setQryId(query.getQryId());
			vo.setEvtId(IEvent.EVENT_QRY_FILTER);
			vo.setBusClaId(busClaIdFilter);
			vo.setQryEvtBusClaExecOrder(1); 
			query.addEvent(vo);
		}
		
		//AUTOFILTER cuando cambia un fitro
		Integer busClaIdFilterChange = this.getParameterAsInteger(requestResponse, "cmbBusClaIdFilterCha");
		if (busClaIdFilterChange==null) {
			query.removeEvent(29); //quitamos data
		} else {
			QryEvtBusClassVo vo = null;
			vo = new QryEvtBusClassVo();
			vo.setEnvId(query.getEnvId());
			vo.setQryId(query.getQryId());
			vo.setEvtId(IEvent.EVENT_QRY_FILTER_CHANGE);
			vo.setBusClaId(busClaIdFilterChange);
			vo.setQryEvtBusClaExecOrder(1); 
			query.addEvent(vo);
		}
		
		//ANTES DE EJECUTAR SQL
		Integer busClaIdBeforeSql = this.getParameterAsInteger(requestResponse, "cmbBusClaIdBeforeGetSQL");
		if (busClaIdBeforeSql==null) {
			query.removeEvent(39); //quitamos data
		} else {
			QryEvtBusClassVo vo = null;
			vo = new QryEvtBusClassVo();
			vo.setEnvId(query.getEnvId());
			vo.setQryId(query.getQryId());
			vo.setEvtId(IEvent.EVENT_QRY_BEFORE_GET_SQL);
			vo.setBusClaId(busClaIdBeforeSql);
			vo.setQryEvtBusClaExecOrder(1); 
			query.addEvent(vo);
		}
		
		//ANTES DE MOSTRAR UI
		Integer busClaIdBeforeShow = this.getParameterAsInteger(requestResponse, "cmbBusClaIdBeforShow");
		if (busClaIdBeforeShow==null) {
			query.removeEvent(40); //quitamos data
		} else {
			QryEvtBusClassVo vo = null;
			vo = new QryEvtBusClassVo();
			vo.setEnvId(query.getEnvId());
			vo.setQryId(query.getQryId());
			vo.setEvtId(IEvent.EVENT_QRY_BEFORE_SHOW);
			vo.setBusClaId(busClaIdBeforeShow);
			vo.setQryEvtBusClaExecOrder(1); 
			query.addEvent(vo);
		}
		
	}
	
	/**
	 * Actualiza los datos de los gráficos asociados a la consulta.
	 * @param requestResponse						Petición.
	 */
	private void updateCharts(HttpServletRequestResponse requestResponse) {
		UserData userData = getUserData(requestResponse);
		
		Collection<QryChartVo> charts = new ArrayList<QryChartVo>();

		//Vamos con el gráfico principal...
		this.getParameterAsInteger(requestResponse, "chtPrincipal");
		// The principal chart is applied before the charts are reordered below. setPrincipalChart
		// marks the matching chart's principal property "on" and clears it on every other chart.
		this.setPrincipalChart(this.getParameterAsInteger(requestResponse, "chtPrincipal"),userData.getEnvironmentId());
		
		//y ahora la capa auxiliar, que guadará los ids con su indicador inDb
		String[] arrChtId = getParameterAsArray(requestResponse, "hidChtId");     // el id
		String[] arrChtRelInDb = getParameterAsArray(requestResponse, "hidChtInDb");     // documenta si es un id de base de datos o real
		
		// The order of the posted ids becomes each chart's order, starting at 0. Ids not found in
		// the query are skipped and do not use up a number. For example, ids 5, 9, 7 with 9
		// missing give 5 order 0 and 7 order 1.
		int j=0;
		if (arrChtId!=null) {

			for (int i=0; i<arrChtId.length;i++){
				
				Integer chtId = Integer.valueOf(arrChtId[i]);
						
				// Only the exact text "true" marks an id as a database id. Any other value,
				// including a missing entry, looks the chart up as a new one.
				boolean inDb = "true".equals(arrChtRelInDb[i]);
						
				QryChartVo cht = query.getQryChart(chtId, inDb);
				

				//el gráfico puede no encontrarse en la consulta
				if (cht!=null) {
					
					cht.setEnvId(query.getEnvId());
					cht.setQryId(query.getQryId());
					cht.setQryChtOrder(j++);
					
					//movemos la info a coleción definitiva
					charts.add(cht);
					
					//recuperamos las series asociadas
					if (cht.getSeries()!=null) {
						for (QryChtSerieVo serie:cht.getSeries()) {
							//fijamos la col asociada por el nombre
							QryColumnVo sCol = QueryUtil.findShowColumn(query,serie.getColName(),serie.getAttId(),serie.getBusClaParId());
							serie.setColumnVo(sCol);
							serie.setConfirmed((sCol!=null)); //si no está la columna considerará que está sin confirmar
						}
					}
				
					//Mapeamos la serie del eje X
					String[] colXdata	= StringUtil.split(cht.getQryColIdXCompose(), "·", true);
					
					String colNameX = null;
					Integer colAttId = null;
					Integer colBusClaParId = null;
					if (colXdata.length>0) {
						colNameX = colXdata[0];
						if (colXdata.length>1) {
							if (colXdata[1]==null || "".equals(colXdata[1])) {
								colAttId = null;
							} else {
								colAttId = Integer.valueOf(colXdata[1]);
							}
							
							if (colXdata.length>2) {
								if (colXdata[2]==null || "".equals(colXdata[2])) {
									colBusClaParId = null;
								} else {
									colBusClaParId = Integer.valueOf(colXdata[2]);
								}
							}
						}
					}
					cht.setQryColXVo(QueryUtil.findShowColumn(query,colNameX,colAttId,colBusClaParId));
					
					cht.keepConfirmedSeries();	//descartaremos las series que no se han encontrado
						
					cht.setChildIds();
				}
			}
		}
		
		
		// The chart list is replaced with only the charts named in hidChtId, so any chart the page
		// no longer lists is dropped from the query.
		query.setCharts(charts);
			
	}
	
	/**
	 * Actualiza el nombre de la consulta.
	 * @param requestResponse						Petición.
	 */
	private void updateName(HttpServletRequestResponse requestResponse){
		// A name that was not posted becomes "" instead of throwing. Like the main form, the name
		// is upper-cased.
		query.setQryName( StringUtil.noNull(getParameterAsString(requestResponse, "txtName")).toUpperCase() );
	}

	private QueryVo getQueryById(Integer queryId) {
		// Searches only queries, the page that getDataList loaded last. An id not on that page
		// gives null, which processDelete then passes on in its list.
		if (CollectionUtil.notEmpty(queries)) {
			for (QueryVo o : queries) {
				if (o.getQryId().equals(queryId)) {
					return o;
				}
			}
		}
		return null;
	}



	// IPermissionBean methods
	public void setPermissions(Collection<ObjAccessVo> objAccesses) {
		// Called by PermissionBean to replace the permissions that confirm saves with the query.
		this.objAccesses = objAccesses;
	}

	public Integer getObjectId() {
		// Needs a loaded query; it returns the id of the VO currently being edited.
		return query.getQryId();
	}

	public int getObjectFlag() {
		// 11 is the object flag for queries. getQuery passes the same value when it loads
		// permissions, and 19 when it loads project permissions instead.
		return 11;
	}

	public Collection<ObjAccessVo> getPermissions() {
		return objAccesses;
	}

	public QueryVo getEditionObject() {
		return query;
	}

	public boolean canCreate(HttpServletRequestResponse response) {

		UserData userData = getUserData(response);		
		// A new query starts with source "C" and no connection, so setSource loads the connection
		// list. Unless the type is "A", setSource also loads the view list for no connection.
		query = new QueryVo();
		query.setEnvId(userData.getEnvironmentId());
		query.setDbConId(null);
		query.setSource("C");
		query.compareDbConId(null);
		query.compareViewName(null);

		setSource(response, false,userData);
		// creating makes confirm insert instead of update, and makes getQueryType leave loadFailed
		// false.
		creating = true;		
		
		// setSource picks an icon by query type, but the type is still null here, so the default
		// icon is set explicitly.
		if (StringUtil.isEmpty(query.getImgPath())) {
			query.setImgPath("fncConsultas.gif");
		}
		
		generatePanel = false;

		return true;
	}

	public boolean canUpdate(HttpServletRequestResponse response) {

		UserData userData = getUserData(response);

		try {

			// Back link: reload the business classes
			if (getParameterAsBoolean(response, "back")) {

				BusClassFilterVo filterVo = new BusClassFilterVo();
				filterVo.setEnvId(query.getEnvId());
				filterVo.setType(BusClassVo.TYPE_JAVA_PROGRAMMING);
				Collection<BusClassVo> c = CoreFacade.getInstance()
						.getBusinessClasses(filterVo);
				this.busClasses = new ArrayList<BusClassVo>();

				if (c != null) {
					for (BusClassVo o : c) {
						busClasses.add(o);
					}
				}

				return true;

			}

			// Getting the query ID

			Integer qryId = getParameterAsInteger(response, "id");

			
			// The edited id becomes the only selected row, so the list highlights it after going
			// back.
			resetSelected();
			addSelected(qryId);
			creating = false;

			getQuery(response, userData, qryId);
			
			//En el caso del 'canUpdat', si query es null es porque esa  'ID' no esta en la base de datos
			if (query == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}

			setSource(response, false,userData);
			
			// determinatePosibleTypes sets the isFnc* flags that getQueryTypes uses to decide
			// which type options to offer.
			checkPossibleQueryType(response,userData);
			
			PermissionBean.getInstance().canUpdate(response, this);

			// The panel flag starts on only when the query already has a panel with dependencies.
			// updateQueryFromRequest then keeps flag 20 set.
			generatePanel = query.getPnlId() != null && CollectionUtil.notEmpty(
					CoreFacade.getInstance().getPanelDependencies(query.getEnvId(), query.getPnlId()));
			canHavePanel = CoreFacade.getInstance().queryCanHavePanel(query);

			// Check reports
			query.setQryReports(CoreFacade.getInstance()
					.getAllReportsByQryId(query.getQryId(), query.getEnvId()));
			return true;

		} catch (DogmaException de) {
			processException(response, de);
			return false;
		}

	}

	public boolean canClone(HttpServletRequestResponse response) {

		UserData userData = getUserData(response);

		try {
			// Loads the source query for cloning. Unlike canUpdate, it does not change the
			// selection or reload source lists, because confirmClone only renames the query and
			// copies it.
			Integer qryId = getParameterAsInteger(response, "id");
			creating = false;
			getQuery(response, userData, qryId);

			if (query == null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}

			canHavePanel = CoreFacade.getInstance().queryCanHavePanel(query); 

			PermissionBean.getInstance().canUpdate(response, this);

			return true;

		} catch (DogmaException de) {
			processException(response, de);
			return false;
		}

	}

	public void init(HttpServletRequestResponse response) {
		// Caches the session user data. getQueryType, getQuerySource, getLastExecution and
		// getSchActStatus read this field instead of taking a request, so init must run before
		// they are used.
		super.init(response);
		this.userData = getUserData(response);
	}

	public void initFilter(HttpServletRequestResponse response) {
		// The filter is built from the request's parameters. getDataList casts it back to
		// QueryFilterVo.
		filter = new QueryFilterVo();
		filter.init(response.getRequest());
	}

	public NavigationVo getDataList(HttpServletRequestResponse response) {
		try {

			// The row range comes from the current page. With 20 rows per page, page 3 asks for
			// rows 41 to 60.
			int rowsPerPage = Parameters.ROWS_PER_PAGE;
			Integer finalRow = currentPage * rowsPerPage;
			Integer initialRow = finalRow - rowsPerPage + 1;

			NavigationVo nav = CoreFacade.getInstance().getQuerysList(
					initialRow, finalRow, (QueryFilterVo) filter);
			// The current page is kept so getQueryById can resolve the ids that processDelete
			// receives.
			queries = (Collection<QueryVo>) nav.getData();
			return nav;

		} catch (DogmaException de) {
			processException(response, de);
			return new NavigationVo();
		}
	}

	public AjaxTable generatePermissionTable(
			HttpServletRequestResponse response, AjaxTable table,
			Collection<? extends BasicVo> list, int maxRow) {

		// Variable initialization
		ArrayList<QueryVo> voList = (ArrayList<QueryVo>) list;
		Collection<AjaxRow> rows = new ArrayList<AjaxRow>();
		PermissionBean pBean = PermissionBean.getInstance();
		Collection<ObjectPermissionVo> objs = new ArrayList<ObjectPermissionVo>();

		try {
			int count = 0;

			// Setting the object Permission vos
			for (QueryVo o : voList) {
				// Only the first maxRow queries are sent to the permission check. With maxRow 2,
				// items 0 and 1 are added, and the loop stops at the third.
				if (count++ >= maxRow) {
					break;
				}
				objs.add(new ObjectPermissionVo(o.getQryId(), getObjectFlag(),
						o.getPrjId()));
			}

			// Read permissions
			Collection<AjaxCell> column = pBean
					.generateListColumnPermission(pBean
							.generatePermissionsList(response, objs));

			// Table creation
			for (int index = 0; index < column.size(); index++) {

				Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
				// Permission cells come back in the same order as the queries, so cell index i
				// belongs to voList.get(i).
				cells.add(((ArrayList<AjaxCell>) column).get(index));

				QueryVo o = voList.get(index);
				cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(o.getQryName())));
				cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(o.getQryTitle())));
				cells.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(o.getQryDesc())));
				cells.add(new AjaxCell(o.getRegUser()));
				cells.add(new AjaxCell(getDateAsString(response, o.getRegDate())));

				AjaxRow row = new AjaxRow(cells);
				row.addProperty("id", o.getQryId());
				row.addProperty("selected",
						BooleanUtils.toString(isSelected(o.getQryId())));
				pBean.generateListColumnRowPermissionProperties(row, column
						.toArray(new AjaxCell[] {})[index]);
				rows.add(row);
			}

			// Adding row to the table
			for (AjaxRow r : rows) {
				table.addChild(null, r);
			}
			return table;

		} catch (DogmaException de) {
			// On a permission error, the stack trace is printed and the table is returned with
			// whatever rows it already holds.
			de.printStackTrace();
			return table;
		}

	}

	public AjaxRow getListColumns(BasicVo vo, HttpServletRequestResponse response) {

		// Builds one list row: the permission cell, HTML-escaped name, title and description,
		// registering user and date. The id and selected properties let the list keep its
		// selection.
		QueryVo o = (QueryVo) vo;
		Collection<AjaxCell> columns = new ArrayList<AjaxCell>();
		PermissionBean pBean = PermissionBean.getInstance();
		AjaxCell permCell = pBean.generateListColumnCellPermission(
				response, o.getQryId(), o.getPrjId(), getObjectFlag());

		/* Columns */
		columns.add(permCell);
		columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(o.getQryName())));
		columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(o.getQryTitle())));
		columns.add(new AjaxCell(com.st.util.StringUtil.escapeHTML(o.getQryDesc())));
		columns.add(new AjaxCell(o.getRegUser()));
		columns.add(new AjaxCell(getDateAsString(response, o.getRegDate())));

		AjaxRow row = new AjaxRow(columns);
		row.addProperty("id", o.getQryId());
		row.addProperty("selected", BooleanUtils.toString(isSelected(o
				.getQryId())));
		pBean.generateListColumnRowPermissionProperties(row, permCell);
		return row;

	}

	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response) {

		UserData userData = getUserData(response);
		Integer qryId = getParameterAsInteger(response, "id");

		try {

			// Loads the query again by the posted id instead of using the edited one, so it works
			// for any row of the list.
			QueryVo o = CoreFacade.getInstance().getQueryVo(
					userData.getEnvironmentId(), qryId, false);
			Collection<AjaxCell> columns = new ArrayList<AjaxCell>();

			// Getting project
			if (o.getPrjId() != null) {
				ProjectVo project = CoreFacade.getInstance().getProject(
						o.getPrjId(), o.getEnvId());

				if (project != null) {
					columns.add(new AjaxCell(project.getPrjName()).addAProperty(
							"name", LabelManager.getName(userData, "titPrj")));
				} else {
					columns.add(new AjaxCell("").addAProperty(
							"name", LabelManager.getName(userData, "titPrj")));
				}
			} else {
				columns.add(new AjaxCell("").addAProperty(
						"name", LabelManager.getName(userData, "titPrj")));
			}

			// Getting query type

			columns.add(new AjaxCell(getQueryType(o)).addAProperty("name",
					LabelManager.getName(userData, "lblQryType")));

			// Getting source

			columns.add(new AjaxCell(getQuerySource(o)).addAProperty("name",
					LabelManager.getName(userData, "lblQrySource")));

			// Setting view name (if present)
			columns.add(new AjaxCell(o.getQryViewName()).addAProperty("name",
					LabelManager.getName(userData, "lblQryView")));
			return new AjaxRow(columns);

		} catch (DogmaException de) {
			processException(response, de);
			return null;
		}

	}

	public DeleteResultVo processDelete(HttpServletRequestResponse response) {

		UserData userData = this.getUserData(response);
		resetSelected();

		try {

			// ids arrive as one string separated by ";", for example "3;7;12". Each id is selected
			// and looked up in the current page before the whole batch is removed.
			String[] ids = StringUtil.split(getParameterAsString(response, "id"), ";");
			Collection<QueryVo> queries = new ArrayList<QueryVo>();
			for (int i = 0; i < ids.length; i++) {
				Integer id = Integer.valueOf(ids[i]);
				addSelected(id);
				queries.add(getQueryById(id));
			}

			// The result iterator is read positionally: first the queries blocked by dependencies,
			// then those blocked by permissions, then the number deleted.
			Collection<?> result = CoreFacade.getInstance()
					.removeQuery(queries, userData);

			// Generating result vo
			Iterator<?> it = result.iterator();
			DeleteResultVo vo = new DeleteResultVo();
			vo.addCantDeleteDeps((Collection<BasicVo>) it.next());
			vo.addCantDeletePerm((Collection<BasicVo>) it.next());
			vo.setAmountDeleted((Integer) it.next());
			vo.setDoneOk(true);
			return vo;

		} catch (DogmaException de) {
			processException(response, de);
			return new DeleteResultVo();
		}

	}

	public AjaxXml confirm(HttpServletRequestResponse response) {

		AjaxXml result = null;

		try {

			// Reads the whole form into the query first. A missing required position for M or A
			// types throws here and ends in the error branch with an empty result.
			updateQueryFromRequest(response);

			// Validate the data
			if (!isAllowed()) {
				result = generateAdminInvalidData(response);
			} else {
				// An invalid web-service name returns a warning modal at once. This early return
				// skips generateXmlMessages, so queued messages are not attached.
				if (!isWsNameValid(response)) {
					AjaxText text = new AjaxText(LabelManager.getName(userData,
							"msgBusClaWsNameNotValid"), true);
					text.setTitle(LabelManager.getName(userData
							.getLabelSetId(), userData.getLangId(), "titMsgWarning"));
					text.setAddClass("modalWarning");
					return new AjaxXml(new AjaxLoad(text, true));
				}
				// creating, set by canCreate or canUpdate, decides between insert and update.
				// Either way, the selection is reset to the saved query's id.
				if (creating) {
					saveNewQuery(response);
					resetSelected();
					addSelected(query.getQryId());
				} else {

					updateExistingQuery(response);
					resetSelected();
					addSelected(query.getQryId());
				}

				result = generateResultGoBack(response);
			}

		} catch (DogmaException de) {
			processException(response, de);
			result = new AjaxXml();

		}

		// Messages queued with addMessage during the save are attached to whichever result was
		// chosen.
		generateXmlMessages(response, result);
		return result;

	}

	public Collection<?> getDependencies(HttpServletRequestResponse response,
			boolean completeVo) {

		try {
			// Dependencies are looked up by the posted id and the session's environment; on error,
			// null is returned after the message is queued.
			Integer qryId = getParameterAsInteger(response, "id");
			return CoreFacade.getInstance().getQueryDependencies(
					getUserData(response).getEnvironmentId(), qryId);
		} catch (DogmaException de) {
			processException(response, de);
			return null;
		}

	}

	public AjaxXml prepareCloneModal(HttpServletRequestResponse response) {

		UserData userData = getUserData(response);
		// The clone form posts back to the last called URL with action confirmClone. Its title
		// shows the name of the query loaded by canClone.
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "sbtQryData")
				+ ": " + query.getQryName(),
				"/" + BasicAction.getLastUrlCalled(response) + ".run?tabId="
						+ getTabId(response) + "&action=confirmClone&isAjax=true");
		form.setAjaxSumbit(true);

		AjaxElement element = AjaxElementFactory.text("txtName",
				LabelManager.getName(userData, "lblNom"));
		// The new name is mandatory, limited to 50 characters and validated on the client.
		// updateName upper-cases it when it arrives.
		element.addProperty("mandatory", "true");
		element.addProperty("class", "validate['required','~validName']");
		element.addProperty("maxlength", "50");
		form.addElement(element);

		form.addButton(new AjaxButton(LabelManager.getName(userData, "btnClo")));
		return new AjaxXml(new AjaxLoad(form));

	}

	public AjaxXml confirmClone(HttpServletRequestResponse response) {

		UserData userData = getUserData(response);
		AjaxXml result = null;

		try {

			// The name on the loaded query is overwritten before cloning. cloneQuery then receives
			// the original id together with the renamed VO.
			updateName(response);
			CoreFacade.getInstance().cloneQuery(query.getQryId(), query,
					userData);

			resetSelected();
			addSelected(query.getQryId());
			return generateResultGoBack(response);

		} catch (DogmaException de) {
			processException(response, de);
			result = generateAdminErrorConfirm(response);
			generateXmlMessages(response, result);
			return result;
		}

	}

	public String getHelpPrefix() {
		// Both help values are null when no query is loaded. The section is the lower-cased type
		// code, so type "Q" gives "q".
		return query == null ? null : "design.query";
	}

	public String getHelpSection() {
		return query == null ? null : StringUtil.noNull(query.getQryType()).toLowerCase();
	}

	/**
	 * Clears the edited query
	 */
	public void goBack() {
		// After this, any method that reads the query needs canCreate or canUpdate again.
		this.query = null;
	}

	public void getQuery(HttpServletRequestResponse response,
			UserData userData, Integer queryId) throws DogmaException {

		// The temporary VO only carries the id and environment into getQueryFor, whose result
		// replaces it. The result is null when the id does not exist.
		this.query = new QueryVo();
		query.setQryId(queryId); // Query to load
		query.setEnvId(userData.getEnvironmentId());

		query.setForAdmin(true);

		this.query = CoreFacade.getInstance().getQueryFor(1, 
				getExecutionBean(response), FormBean.generateModalEventSourceHashMap(response.getRequest(), null), query.getEnvId(),
				query.getQryId(),userData);

		if (query != null) {
			// Keeps the loaded name before the form can change it.
			query.setOldName(query.getQryName());

			// Entity-based types (Y, E, A) remember their linked entity. buildNewWhereRow and
			// buildWhereRow use this id and name as the only option for type Y.
			if (query.getQryType().equals("Y")
					|| query.getQryType().equals("E")
					|| query.getQryType().equals("A")) {
				BusEntityVo be = CoreFacade.getInstance().getBusEntityByQuery(
						query.getEnvId(), query.getQryId());
				if (be != null) {
					this.busEntityId = be.getBusEntId();
					this.busEntityName = be.getBusEntName();
				}
			}

			// Get the web-service options for the current query
			query.setWsPublicationVo(CoreFacade.getInstance().getWsQuery(
					query.getEnvId(), query.getQryId()));

			//Getting the permissions
			this.objAccesses = CoreFacade.getInstance().getPermissions(
					userData.getEnvironmentId(), query.getQryId(), 11);
			// When the query belongs to a project and its first permission entry uses project
			// rights (ObjAccUsePrj null or 1), the query's own permissions are replaced by the
			// project's, loaded with flag 19.
			if (query.getPrjId() != null
					&& objAccesses.iterator().hasNext()) {
				ObjAccessVo access = objAccesses.iterator().next();
				// Use the project's permissions when so configured
				if (access.getObjAccUsePrj() == null
						|| access.getObjAccUsePrj().intValue() == 1) {

					this.objAccesses = CoreFacade.getInstance().getPermissions(
							userData.getEnvironmentId(), query.getPrjId(),
							19);
				}

			}

		}

	}

	public void setSource(HttpServletRequestResponse response,
			boolean getFromRequest,UserData userData) {

		try {

			// All three source lists are cleared first, so a failed lookup below leaves null
			// instead of lists from the previous source.
			this.dbConnections = null;
			this.busClasses = null;
			this.dbObjectNames = null;

			// With getFromRequest, the source and connection come from the form; otherwise the
			// query's current values are used.
			if (getFromRequest) {
				query.setSource(getParameterAsString(response, "cmbSource"));
				query.compareDbConId(getParameterAsInteger(response, "dbConId"));
				query.compareViewName(null);
			}

			if ("B".equals(query.getSource())) { // Business class source
				BusClassFilterVo filterVo = new BusClassFilterVo();
				filterVo.setEnvId(query.getEnvId());
				filterVo.setType(BusClassVo.TYPE_JAVA_PROGRAMMING);
				Collection<BusClassVo> c = CoreFacade.getInstance()
						.getBusinessClasses(filterVo);

				busClasses = new ArrayList<BusClassVo>();

				if (c != null) {
					for (BusClassVo o : c) {
						busClasses.add(o);
					}
				}
				// A business-class source has no database connection, so it is cleared.
				query.compareDbConId(null);

			} else if ("C".equals(query.getSource())) {

				dbConnections = CoreFacade.getInstance().getDbConnectionList(
						userData.getEnvironmentId());

				// Type "A" does not offer database objects. Other types list the connection's
				// views, then its procedures, then a "<FREE SQL SENTENCE>" entry that
				// getViewClassName turns into "freesql".
				if (!"A".equals(query.getQryType())) {
					dbObjectNames = new ArrayList<String>();
					dbObjectNames.addAll(CoreFacade.getInstance().getDbViewList(
							query.getDbConId(),userData));
					dbObjectNames.addAll(CoreFacade.getInstance()
							.getDbProcedureList(query.getDbConId(), userData));
					dbObjectNames.add("<FREE SQL SENTENCE>");
				}
			}

			// Set the image path when there is no previous value

			if (StringUtil.isEmpty(query.getImgPath())) {

				if ("Q".equals(query.getQryType())) {
					query.setImgPath("fncConsultas.gif");
				} else if ("E".equals(query.getQryType())) {
					query.setImgPath("enticon.png");
				} else if ("T".equals(query.getQryType())) {
					query.setImgPath("fncListaTareas.gif");
				} else if ("A".equals(query.getQryType())) {
					query.setImgPath("enticon.png");
				} else if ("O".equals(query.getQryType())) {
					query.setImgPath("fncConsultas.gif");
				} else if ("F".equals(query.getQryType())) {
					query.setImgPath("fncFormularios.gif");
				} else if ("P".equals(query.getQryType())) {
					query.setImgPath("fncMonPro.gif");
				} else if ("N".equals(query.getQryType())) {
					query.setImgPath("fncMonTask.gif");
				} else if ("C".equals(query.getQryType())) {
					query.setImgPath("procicon.png");
				} else if ("L".equals(query.getQryType())) {
					query.setImgPath("procicon.png");
				} else if ("Y".equals(query.getQryType())) {
					query.setImgPath("enticon.png");
				}

			}

		} catch (DogmaException de) {
			processException(response, de);
		}

	}

	public boolean getQueryHasFunctionality() {
		// Asks CoreFacade whether the edited query can own a functionality.
		return CoreFacade.getInstance().canHaveFunctionality(query);
	}

	public void checkPossibleQueryType(HttpServletRequestResponse response, UserData userData) throws DogmaException {
			// This overload lets a DogmaException reach the caller; the one-argument overload
			// below queues it as a message instead.
			QueryFactory.getInstance().determinatePosibleTypes(query,userData);
		
	}


	public AjaxXml getQueryTypes(HttpServletRequestResponse response) {

		UserData userData = getUserData(response);
		
		Collection<AjaxOption> options = new ArrayList<AjaxOption>();
		
		// After the first load, the posted view name and its database are applied first, so the
		// possible types reflect the current selection.
		if (!getParameterAsBoolean(response, "firstLoad")) {
			setViewName(response);
			setDatabase();
		}

		checkPossibleQueryType(response);
		
		// Q, M and O are always offered. Every other option appears only when
		// determinatePosibleTypes has set the matching isFnc* flag. The numeric codes "1" to "5"
		// are the monitor types that getQueryType maps to labels.
		options.add(new AjaxOption("Q", LabelManager.getName(userData, "lblQryTypQry")));
		options.add(new AjaxOption("M", LabelManager.getName(userData, "lblQryTypMod")));
		options.add(new AjaxOption("O", LabelManager.getName(userData, "lblQryTypOff")));

		if (query.isFncEntity())
			options.add(new AjaxOption("E", LabelManager.getName(userData, "lblQryTypEnt")));
		if (query.isFncTaskList())
			options.add(new AjaxOption("T", LabelManager.getName(userData, "lblQryTypTas")));
		
		if (query.isFncProMon())
			options.add(new AjaxOption("P", LabelManager.getName(userData, "lblQryTypProMon")));
		if (query.isFncTskMon())
			options.add(new AjaxOption("N", LabelManager.getName(userData, "lblQryTypTskMon")));
		if (query.isFncProCan())
			options.add(new AjaxOption("C", LabelManager.getName(userData, "lblQryTypProCancel")));
		if (query.isFncProAlt())
			options.add(new AjaxOption("L", LabelManager.getName(userData, "lblQryTypProAlter")));
		
		//monitor sql
		if (query.isFncMonBusEleRelated())
			options.add(new AjaxOption("1", LabelManager.getName(userData, "lblQryTypMonBusEleRel")));
		if (query.isFncMonBusEleProperties())
			options.add(new AjaxOption("2", LabelManager.getName(userData, "lblQryMonBusElePrp")));
		if (query.isFncMonBusEleDepProperties())
			options.add(new AjaxOption("3", LabelManager.getName(userData, "lblQryMonBusEleDepPrp")));
		if (query.isFncMonBusEleInstances())
			options.add(new AjaxOption("4", LabelManager.getName(userData, "lblQryMonBusEleInstances")));
	
		if (query.isFncMonEntity())
			options.add(new AjaxOption("5", LabelManager.getName(userData, "lblQryMonBusEntity")));
		
		
		AjaxXml options_cb = new AjaxXml();
		// The combo preselects the query's current type and is wrapped in processQueryTypesXml()
		// for the page.
		options_cb.addChild(null, AjaxElementFactory.select("selQryTyp", null, query.getQryType(), options));
		
		AjaxFunction processAjaxResponseFunction = new AjaxFunction("processQueryTypesXml()");
		processAjaxResponseFunction.addChild("combo", options_cb);

		return new AjaxXml(new AjaxLoad(processAjaxResponseFunction));
	}

		
	
	public AjaxXml checkBusClass(HttpServletRequestResponse response) {
		AjaxXml xml;
		
		try {					
			// Registers the chosen class as the execute event, then takes the view name from the
			// matching entry in busClasses. The loop stops at the first match.
			QryEvtBusClassVo eventVo = new QryEvtBusClassVo();
			eventVo.setEnvId(query.getEnvId());
			eventVo.setQryId(query.getQryId());
			eventVo.setEvtId(IEvent.EVENT_QRY_EXECUTE);
			eventVo.setBusClaId(getParameterAsInteger(response, "cmbBusCla"));
			eventVo.setQryEvtBusClaExecOrder(1);			

			query.addEvent(eventVo);
			query.setQryViewName(null);
			Iterator it = busClasses.iterator();
			BusClassVo busClass = null;
			while (it.hasNext() && query.getQryViewName() == null) {
				busClass = (BusClassVo)it.next();
				if (busClass.getBusClaId().equals(eventVo.getBusClaId())) {
					query.setQryViewName(busClass.getBusClaName());
					
					// The class is loaded again by name and must declare output parameters. When
					// this check throws, the event and view name above are already set on the
					// query.
					BusClassVo bcVo = CoreFacade.getInstance().getBusinessClassByName(busClass.getEnvId(), busClass.getBusClaName());
					if (bcVo != null) {
						if (bcVo.getBusClaOutParams() == null || bcVo.getBusClaOutParams().size() == 0)
							throw new DogmaException("msgBusClaNoOutParam");
					}
				}
			}

			//view are defined by business class and type:
			checkPossibleQueryType(response);
			
			// After a successful check, the type combo is rebuilt, because the possible types
			// depend on the business class.
			xml = getQueryTypes(response);			
		} 
		catch (DogmaException e) {
			processException(response, e);
			xml = new AjaxXml();
			generateXmlMessages(response, xml);
		}			

		return xml;
	}


	
	public void checkPossibleQueryType(HttpServletRequestResponse response) {
		
		UserData userData = getUserData(response);
		
		try {
			QueryFactory.getInstance().determinatePosibleTypes(query, userData);
		}
		catch (DogmaException e) {
			addMessage(e);
		}
	}


	public AjaxXml getViews(HttpServletRequestResponse response) {
		
		AjaxXml xml = new AjaxXml();
		UserData userData = getUserData(response);
		
		try {
			// After the first load, the source and connection are read from the form, and the
			// connection and object lists are reloaded in the same way as setSource.
			if (!getParameterAsBoolean(response, "firstLoad")) {
				query.setSource(getParameterAsString(response, "cmbSource"));
				query.compareDbConId(getParameterAsInteger(response, "dbConId"));
				query.compareViewName(null);
				
				dbConnections = CoreFacade.getInstance().getDbConnectionList(userData.getEnvironmentId());
				
				boolean forEvents = "A".equals(query.getQryType());
				if (forEvents == false){
					dbObjectNames = new ArrayList<>(); 
					dbObjectNames.addAll(CoreFacade.getInstance().getDbViewList(query.getDbConId(), userData));
					dbObjectNames.addAll(CoreFacade.getInstance().getDbProcedureList(query.getDbConId(), userData));
					dbObjectNames.add("<FREE SQL SENTENCE>");
				}						
			}

			// On a lookup error, the combo is not built, and the empty XML carries only the
			// messages.
			xml = setViews(response);
		}
		catch (DogmaException e) {
			processException(response, e);
			generateXmlMessages(response, xml);
		}		
				
		return xml;		
	}
	
	
	public AjaxXml setViews(HttpServletRequestResponse response) {

		// These labels replace the eight generic view names in the combo, so users see readable
		// text.
		final String GENERIC_BUSINESS_VIEW = "GENERIC BUSINESS VIEW";
		final String GENERIC_ENTITY_VIEW = "GENERIC ENTITY VIEW";
		final String GENERIC_PROCESS_VIEW = "GENERIC PROCESS VIEW";
		final String GENERIC_TASK_LIST_VIEW = "GENERIC TASK LIST VIEW";
		final String GENERIC_READY_TASK_LIST_VIEW = "GENERIC READY TASK LIST VIEW";
		final String GENERIC_ACQUIRED_TASK_LIST_VIEW = "GENERIC ACQUIRED TASK LIST VIEW";
		final String GENERIC_TASK_MONITOR_VIEW = "GENERIC TASK MONITOR VIEW";
		final String GENERIC_PROCESS_MONITOR_VIEW = "GENERIC PROCESS MONITOR VIEW";
		
		Collection<AjaxOption> options = new ArrayList<>();
	
		String usrName;
		// An empty first option is offered only while no view is chosen.
		if (query.getQryViewName() == null) 
			options.add(new AjaxOption("",""));
			
		if (CollectionUtil.notEmpty(dbObjectNames)) {
			for(String objName : dbObjectNames) {
				// Names are upper-cased only for display; the option value keeps the original
				// text. For example, "vw_qry_generic_entity" shows as "GENERIC ENTITY VIEW" but
				// posts its original lower-case name.
				usrName = objName.toUpperCase();
								
				if("VW_QRY_GENERIC_BUSINESS".equals(usrName))
					usrName = GENERIC_BUSINESS_VIEW;				
				else if ("VW_QRY_GENERIC_ENTITY".equals(usrName))
					usrName = GENERIC_ENTITY_VIEW;
				else if ("VW_QRY_GENERIC_PROCESS".equals(usrName))
					usrName = GENERIC_PROCESS_VIEW;
				else if ("VW_QRY_GENERIC_TASK_LIST".equals(usrName))
					usrName = GENERIC_TASK_LIST_VIEW;
				else if ("VW_QRY_GEN_TSK_LIST_READY".equals(usrName))
					usrName = GENERIC_READY_TASK_LIST_VIEW;
				else if ("VW_QRY_GEN_TSK_LIST_ACQUIRED".equals(usrName))
					usrName = GENERIC_ACQUIRED_TASK_LIST_VIEW;
				else if ("VW_QRY_GEN_MON_TASK".equals(usrName))
					usrName = GENERIC_TASK_MONITOR_VIEW;
				else if ("VW_QRY_GEN_MON_PROCESSES".equals(usrName))
					usrName = GENERIC_PROCESS_MONITOR_VIEW;
				
				options.add(new AjaxOption(objName, usrName));
			}
		}
		
		AjaxXml options_cb = new AjaxXml();
		options_cb.addChild(null, AjaxElementFactory.select("viewName", null, query.getQryViewName(), options));
		
		// The page script gets true when the advanced tab applies, as decided by showAdvanceTab.
		AjaxFunction processAjaxResponseFunction = new AjaxFunction(showAdvanceTab() ? "processViewsXml(true)" : "processViewsXml(false)");
		processAjaxResponseFunction.addChild("combo", options_cb);

		return new AjaxXml(new AjaxLoad(processAjaxResponseFunction));		
	}
	
	
	public void setViewName(HttpServletRequestResponse response) {
		// compareViewName receives the posted view name; its effect on the VO is defined in
		// QueryVo.
		query.compareViewName(getParameterAsString(response, "viewName"));			
	}
	
	
	public void setDatabase() {
		try {
			// The database lookup goes through CoreFacade. Failures are queued as messages, not
			// thrown, so getQueryTypes still builds its combo.
			CoreFacade.getInstance().setQueryDatabase(query);
		}
		catch (DogmaException e) {
			addMessage(e);
		}		
	}
	
	
	public boolean showAdvanceTab() {		
		// Only database-connection sources can show the tab. With no connection (null or -1), the
		// answer comes from the configured database implementation. Otherwise it is true only when
		// the matching connection in dbConnections has type "O", and false when no entry matches.
		if ("C".equals(query.getSource())) {
			Integer dbConId = query.getDbConId();
			
			if (dbConId == null || dbConId.intValue() == -1) {
				return "ORACLE".equals(Configuration.DB_IMPLEMENTATION) ? true : false;	
			}
			else if (dbConnections != null) {
				for(DbConnectionVo dbConVo : dbConnections) {
					if (dbConId.equals(dbConVo.getDbConId())) {
						return "O".equals(dbConVo.getDbConType());
					}					
				}				
			}
		}
		return false;
	}

	
	
	public Integer getEventVoBusClaId() {
		// Returns -1 when the query has no execute event, for example a new query without a
		// business class.
		QryEvtBusClassVo eventVo = query.getEvent(new Integer(IEvent.EVENT_QRY_EXECUTE));
		return eventVo != null ? eventVo.getBusClaId().intValue() : -1;
	}
	
	
	
	
	public boolean updateData(HttpServletRequestResponse response) {
		
		UserData userData = getUserData(response);
		
		// The three reloads run only after verifyQueryData succeeds. setBusClassFilter replaces
		// busClasses with query-filter classes, which loadEvents then offers.
		if (verifyQueryData(response, userData)) {
			setBusClassFilter(response);
			setBusEntities(response);
			setSchedulers(response, userData);
			return true;						
		}
	    
	    return false;	
	    
	} 	
	
	
	public boolean verifyQueryData(HttpServletRequestResponse response, UserData userData) {
		
		try {
			// For business-class sources, the chosen class is applied first, using the
			// Java-programming classes loaded by setSource.
			if ("B".equals(query.getSource())) {
				setBusClass(response);
			}

			// Changing the type clears the button configuration, so updateButtons and
			// loadQueryButtons start from the new type's defaults.
			String lastQueryType = query.getQryType();
			query.setQryType(getParameterAsString(response, "selQryTyp"));
			
			//buttons for process, task, etc is setting now...
			if (query.getQryType() == null || !query.getQryType().equals(lastQueryType))
				query.setQryButtons(null);
				
			if (!creating)
				query.setUpdateFuncHierarchy(getParameterAsBoolean(response, "uptFuncHierarchy"));
			
			//set query panel			
			canHavePanel = CoreFacade.getInstance().queryCanHavePanel(query);
			
			// Flag 11 must be set before the possible columns are computed below.
			setAdvanceValues(response);
			
			//Create query and source data
			Collection<QryColumnVo> possibleColumns = QueryFactory.getInstance().getPossibleColumns(query, userData);
			
			//query type can change and the bean can update data several times, 			
			//then the columns and variables is checked...
			query.clearSourceData(possibleColumns);
						
			//set View type if is necesary			
			QueryUtil.determinateViewType(query);
			
			
			//check if offline, then the vo must have the parameters filled with query params
			if ("O".equals(query.getQryType())) {
				// An offline query gets its scheduler activity only once. It has one INSERT
				// binding of type "V" per parameter of the "Q" business class, and
				// updateBusClaParameter later finds these bindings by name.
				if (query.getSchBusClaActivityVo() == null) {
					BusClassVo busClassVo = CoreFacade.getInstance().getBusinessClassByType(userData.getEnvironmentId(), "Q");
					
					SchBusClaActivityVo schBusClaVo = new SchBusClaActivityVo();
					
					Collection<BusClaParBindingVo> params = new ArrayList<BusClaParBindingVo>();
					BusClaParBindingVo param;
					for(BusClaParameterVo paramVo : busClassVo.getBusClaParams()) {
						param = new BusClaParBindingVo();
						param.setEnvId(userData.getEnvironmentId());
						param.setBusClaId(busClassVo.getBusClaId());
						param.setBusClaParId(paramVo.getBusClaParId());
						param.setBusClaParBndId(schBusClaVo.getBusClaParBndId());
						param.setBusClaParBndType("V");
						param.setBusClaParName(paramVo.getBusClaParName());
						param.setEntitySyncType(BasicVo.INSERT);
						params.add(param);
					}
					
					schBusClaVo.setEntitySyncType(BasicVo.INSERT);
					schBusClaVo.setBusClaId(busClassVo.getBusClaId());
					schBusClaVo.setParams(params);
					
					query.setSchBusClaActivityVo(schBusClaVo);
				}
			}
			//check if query is for monitor business entity
			else if("5".equals(query.getQryType())) {				
				//find the required column 'reg_date':
				Collection<QryColumnVo> columns = query.getWhereUserColumns();
				boolean find = false;
				
				if(CollectionUtil.notEmpty(columns)){
					for(QryColumnVo columnVo : columns){
						// find is reassigned for each column and the loop breaks on the first
						// match, so only the first reg_date column is flagged.
						find = columnVo.getQryColName().equals(QueryColumns.COLUMN_REG_DATE);
						if(find){
							columnVo.setFlagValue(QryColumnVo.FLAG_IS_REQUIERED_FROM_DATE, true);
							break;
						}
					}
				}				
				
				if(!find){
					//is not user column nor generated column, then dogma create...
					QryColumnVo columnVo = new QryColumnVo();
					columnVo.setEnvId(query.getEnvId());
					columnVo.setQryId(query.getQryId());
					columnVo.setQryColDataType(QryColumnVo.COLUMN_DATA_DATE);
					columnVo.setQryColName(QueryColumns.COLUMN_REG_DATE);
					columnVo.setQryColHeadName(QueryColumns.COLUMN_REG_DATE);					
					columnVo.setQryColType("U");
					columnVo.setFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY, true);
					columnVo.setFlagValue(QryColumnVo.FLAG_IS_REQUIERED_FROM_DATE, true);
					columnVo.setFlagValue(QryColumnVo.FLAG_SHOW_2_COLUMNS, true);
					
					//assign to the user columns:
					query.getWhereUserColumns().add(columnVo);
				}								
			}
			
			//set the procedure parameters
			if (query.getFlagValue(3)) {
				// Flag 3 loads the procedure's parameters. getSelQryColIdModValueParam and
				// getSelQryColIdModTextParam list these parameters as options.
				query.setProcedureParams(CoreFacade.getInstance().getDbProcedureParam(query.getDbConId(), "", query.getQryViewName(), userData));
			}
			
			// Entity queries offer every entity, while process-cancel and process-alter queries
			// offer only process entities. buildNewWhereRow uses this list for its options.
			if (query.isFncEntity())
				allBusEntities = CoreFacade.getInstance().getBusEntityAll(userData.getEnvironmentId());
			else if (query.isFncProCan() || query.isFncProAlt()) {
				allBusEntities = CoreFacade.getInstance().getBusEntityForProcess(userData.getEnvironmentId());
			}

			
			//check who will delete the same name functionality
			CoreFacade.getInstance().checkQueryCanDeleteFunctionality(query);			

			// availableQueries and functionQueries are refreshed on each call; they hold the
			// queries of types "Q" and "F".
			availableQueries = CoreFacade.getInstance().getQuerysByType(userData.getEnvironmentId(), "Q");
			functionQueries = CoreFacade.getInstance().getQuerysByType(userData.getEnvironmentId(), "F");
			
			// Permissions are read last, after the rest of the verification has succeeded.
			loadAccessRights(response, userData);
			
			return true;
			
		}
		catch (DogmaException e) {
			addMessage(e);
		}
		
		return false;					
	}
	
	
	public void setBusClass(HttpServletRequestResponse response) {
		
		// Same steps as checkBusClass without the output-parameter check, and it also remembers
		// the class id in busClaId.
		QryEvtBusClassVo eventVo = new QryEvtBusClassVo();
		
		eventVo.setEnvId(query.getEnvId());
		eventVo.setQryId(query.getQryId());
		eventVo.setEvtId(IEvent.EVENT_QRY_EXECUTE);
		eventVo.setBusClaId(getParameterAsInteger(response, "cmbBusCla"));
		eventVo.setQryEvtBusClaExecOrder(1);
		
		query.addEvent(eventVo);
		query.setQryViewName(null);
		
		setBusClaId(getParameterAsInteger(response, "cmbBusCla"));
		
		Iterator it = busClasses.iterator();
		BusClassVo busClass = null;
		while (it.hasNext() && query.getQryViewName() == null) {
			busClass = (BusClassVo)it.next();
			if (busClass.getBusClaId().equals(eventVo.getBusClaId())) {				
				query.setQryViewName(busClass.getBusClaName());	
			}
		}
	}

	
	/**
	 * Set the values after a ajax request
	 * @param response HttpSevletRequestResponse with the request
	 */
	public void setAdvanceValues(HttpServletRequestResponse response) {
		// Only the exact text "true" sets flag 11; "on" and "1" leave it false.
		query.setFlagValue(11, "true".equals(getParameterAsString(response, "chkOraOpt")));
	}
	
	public void setBusClassFilter(HttpServletRequestResponse response) {
	
		try {
			// Nulled first, so after a failed lookup busClasses is empty instead of holding the
			// previous source classes.
			busClasses = null;
			BusClassFilterVo busClassFilterVo = new BusClassFilterVo();
	
			busClassFilterVo.setEnvId(query.getEnvId());
			busClassFilterVo.setType(BusClassVo.TYPE_QRY_FILTER);
			busClasses = CoreFacade.getInstance().getBusinessClasses(busClassFilterVo);
			
		} catch (DogmaException e) {
			addMessage(e);
		}		
	}
	
	
	public void setBusEntities(HttpServletRequestResponse response) {

		try {
			busEntities = null;
			// The list is cast to ArrayList so it can be sorted in place by entity name.
			busEntities = CoreFacade.getInstance().getBusEntityAll(query.getEnvId());
			
			//sort the business entities by name
			Collections.sort((ArrayList<BusEntityVo>)busEntities, new Comparator<BusEntityVo>() {
				@Override
				public int compare(BusEntityVo entity1, BusEntityVo entity2) {
					return entity1.compareToSortByName(entity2);
				}
			}); 
						
		} catch (DogmaException e) {
			addMessage(e);
		}
	}
	
	
	public void setSchedulers(HttpServletRequestResponse response, UserData userData) {
		
		try {
			schedulers = null;

			// Only offline queries need the scheduler list. The query's own scheduler, if it has
			// one, is excluded so it cannot be chained after itself.
			if ("O".equals(query.getQryType())) {				
				SchBusClaActivityVo actVo = query.getSchBusClaActivityVo();
				
				Integer idToNotIn = actVo != null ? actVo.getSchBusClaId() : null;				
				schedulers = CoreFacade.getInstance().getSchedulersException(userData.getEnvironmentId(), idToNotIn);				
			}			
		}
		catch (DogmaException e) {
			addMessage(e);
		}
	}
	
	
	
	public String getQuerySource(QueryVo queryVo) {
		// Flag 8 of the given VO picks the label: business class when set, database connection
		// otherwise. It uses the cached userData from init.
		return LabelManager.getName(this.userData, FlagUtil.getFlagValue(queryVo, 8) ? "lblQrySrcBusCla" : "lblQrySrcDbCon");
	}		

	
	/**
	 * Get UserFriendly name for the Query Type
	 */
	public String getQueryType(QueryVo queryVo) {
		
		// Maps a type code to a label key. An unknown code, or a null type, returns "".
		String res = "";
		
		if ("E".equals(queryVo.getQryType())) {
			res = "lblQryTypEnt";
		}
		else if ("Y".equals(queryVo.getQryType())) {
			res = "lblQryTypModAuto";
		}
		else if ("M".equals(queryVo.getQryType())) {
			res = "lblQryTypMod";
		}
		else if ("T".equals(queryVo.getQryType())) {
			res = "lblQryTypTas";
		}
		else if ("Q".equals(queryVo.getQryType())) {
			res = "lblQryTypQry";
		}
		else if ("O".equals(queryVo.getQryType())) {
			res = "lblQryTypOff";
		} 
		else if ("A".equals(queryVo.getQryType())) {
			res = "lblQryTypEntMod";
		} 
		else if ("P".equals(queryVo.getQryType())) {
			res = "lblQryTypProMon";
		}
		else if ("N".equals(queryVo.getQryType())) {
			res = "lblQryTypTskMon";
		}
		else if ("C".equals(queryVo.getQryType())) {
			res = "lblQryTypProCancel";
		}
		else if ("L".equals(queryVo.getQryType())) {
			res = "lblQryTypProAlter";
		}
		else if ("1".equals(queryVo.getQryType())) {
			res = "lblQryTypMonBusEleRel";
		}
		else if ("2".equals(queryVo.getQryType())) {
			res = "lblQryMonBusElePrp";
		}
		else if ("3".equals(queryVo.getQryType())) {
			res = "lblQryMonBusEleDepPrp";
		}
		else if ("4".equals(queryVo.getQryType())) {
			res = "lblQryMonBusEleInstances";
		}
		else if("5".equals(queryVo.getQryType())) {
			res = "lblQryMonBusEntity";
		}
		
		
		// This getter also sets loadFailed, true when editing an existing query of type Q, P, N or
		// 5. getAdditionalInfoColumns calls it with list rows, so the field reflects the last VO
		// passed here.
		loadFailed = !creating && ("Q".equals(queryVo.getQryType()) || "P".equals(queryVo.getQryType()) || "N".equals(queryVo.getQryType()) || "5".equals(queryVo.getQryType()));

		
		return res.equals("") ? "" : LabelManager.getName(this.userData, res);
	}
	
	
	public String getQueryType() {
		return getQueryType(this.query);
	}
	
	
	/**
	 * Whether the external report url link is shown
	 */
	public boolean isShowExternalUrl() {
		// Returns whatever the last getQueryType call left in loadFailed.
		return loadFailed ;
	}
	
	/**
	 * Returns the display name of the query's business class or view
	 */
	public String getViewClassName() {
		
		// These labels are the same eight used by setViews.
		final String GENERIC_BUSINESS_VIEW = "GENERIC BUSINESS VIEW";
		final String GENERIC_ENTITY_VIEW = "GENERIC ENTITY VIEW";
		final String GENERIC_PROCESS_VIEW = "GENERIC PROCESS VIEW";
		final String GENERIC_TASK_LIST_VIEW = "GENERIC TASK LIST VIEW";
		final String GENERIC_READY_TASK_LIST_VIEW = "GENERIC READY TASK LIST VIEW";
		final String GENERIC_ACQUIRED_TASK_LIST_VIEW = "GENERIC ACQUIRED TASK LIST VIEW";
		final String GENERIC_TASK_MONITOR_VIEW = "GENERIC TASK MONITOR VIEW";
		final String GENERIC_PROCESS_MONITOR_VIEW = "GENERIC PROCESS MONITOR VIEW";
		
		String subTitle = null;
		
		// For business-class sources, the view name is the class name and is shown unchanged.
		if("B".equals(query.getSource())){
			subTitle = query.getQryViewName();
		} else {
			
			subTitle = query.getQryViewName().toUpperCase();
					
			// Names are compared exactly as stored. Any name that matches none of the eight
			// generic views is returned unchanged.
			if("VW_QRY_GENERIC_BUSINESS".equals(query.getQryViewName()))
				subTitle = GENERIC_BUSINESS_VIEW;				
			else if ("VW_QRY_GENERIC_ENTITY".equals(query.getQryViewName()))
				subTitle = GENERIC_ENTITY_VIEW;
			else if ("VW_QRY_GENERIC_PROCESS".equals(query.getQryViewName()))
				subTitle = GENERIC_PROCESS_VIEW;
			else if ("VW_QRY_GENERIC_TASK_LIST".equals(query.getQryViewName()))
				subTitle = GENERIC_TASK_LIST_VIEW;
			else if ("VW_QRY_GEN_TSK_LIST_READY".equals(query.getQryViewName()))
				subTitle = GENERIC_READY_TASK_LIST_VIEW;
			else if ("VW_QRY_GEN_TSK_LIST_ACQUIRED".equals(query.getQryViewName()))
				subTitle = GENERIC_ACQUIRED_TASK_LIST_VIEW;
			else if ("VW_QRY_GEN_MON_TASK".equals(query.getQryViewName()))
				subTitle = GENERIC_TASK_MONITOR_VIEW;
			else if ("VW_QRY_GEN_MON_PROCESSES".equals(query.getQryViewName()))
				subTitle = GENERIC_PROCESS_MONITOR_VIEW;
			else
				subTitle = query.getQryViewName();
							
		}
		
		// The result is also kept in chartTitle. The free-SQL entry added by setSource becomes
		// "freesql".
		chartTitle = subTitle;
		
		//the title
		if("<FREE SQL SENTENCE>".equals(subTitle))
			chartTitle = "freesql";
		
		return chartTitle;
	}
	
	/**
	 * Generates the external report url of the query
	 */
		public String getGenerateQueryUrl() {
		// The URL is built by ExternalGenerator for the query's id and stored in chartSubtype
		// before being returned.
		chartSubtype = ExternalGenerator.generateQueryUrl(userData, query.getQryId());
			return chartSubtype;
		}

    public AjaxXml loadShowColumns(HttpServletRequestResponse response){
		// Each show column becomes one row, wrapped in processLoadShow() for the page.
		UserData userData = getUserData(response);
		AjaxTable table = new AjaxTable();
		Collection<QryColumnVo> showColumns = query.getShowColumns();
		for(QryColumnVo column : showColumns){
			table.addChild(buildShowColumnRow(response, column, userData));
		}
		AjaxFunction function = new AjaxFunction("processLoadShow()");
		function.addChild(null, table);
		return new AjaxXml(new AjaxLoad(function));
	}

	private AjaxRow buildShowColumnRow(HttpServletRequestResponse response,
			QryColumnVo column, UserData userData){
		// Each cell is built the same way: an input or combo goes into its own AjaxXml, is
		// generated, and cutXmlFragment strips the <data> wrapper so the inner markup becomes the
		// content of a row or td cell. The named inputs must line up with the arrays that
		// parseColumns reads.
		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
        AjaxElement element = null;
        AjaxXml xml = new AjaxXml();

		// For type A, the instance name-and-number column gets a hidden input named hidShowSel
		// instead of chkShowSel.
		if("A".equals(query.getQryType())
				&&QueryColumns.COLUMN_BUS_ENT_INST_NAME_NUM.equalsIgnoreCase(column.getQryColName())){
			element = new AjaxCell("<input name='hidShowSel' value=''></input>");
			element.addProperty("type", "hidden");
			((AjaxCell)element).setContentAsXml(true);
        }else {
			element = new AjaxCell("<input name='chkShowSel' value=''></input>");
			element.addProperty("type", "hidden");
			((AjaxCell)element).setContentAsXml(true);
		}

        xml.addChild(null, element);

        // Null attribute and parameter ids are written as "", which parseColumns treats as no id.
        element = new AjaxCell("<input name='hidShoColId' value='"+column.getQryColId()+"'></input>");
		element.addProperty("type", "hidden");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);

		element = new AjaxCell("<input name='hidShoAttId' value='"+((column.getAttId()!=null)?column.getAttId():"")
				+"'></input>");
		element.addProperty("type", "hidden");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);

		element = new AjaxCell("<input name='hidShoDbType' value='"+column.getQryColDbType()+"'></input>");
		element.addProperty("type", "hidden");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);

		element = new AjaxCell("<input name='hidShoParId' value='"+((column.getBusClaParId()!=null)?column.getBusClaParId():"")
				+"'></input>");
		element.addProperty("type", "hidden");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);

        // Outside free SQL, the name and data type are posted as hidden inputs and the name is
        // shown as plain text. With free SQL, the name is a required text input and the data type
        // comes from the combo below, so parseColumns still gets one value per row for each.
        if(!query.isFreeSQL()){
            element = new AjaxCell("<input name='hidShoColName' value='"
                    +com.st.util.StringUtil.escapeXML(String.valueOf(column.getQryColName()))+"'></input>");
            element.addProperty("type", "hidden");
            ((AjaxCell)element).setContentAsXml(true);
            xml.addChild(null, element);

            element = new AjaxCell("<input name='hidShoDatType' value='"+
				((column.getQryColDataType()!=null)?column.getQryColDataType():"")
				+"'></input>");
            element.addProperty("type", "hidden");
            ((AjaxCell)element).setContentAsXml(true);
            xml.addChild(null, element);
        }
        if(query.isFreeSQL()){
            // free SQL queries let the user type the column name
            element = new AjaxCell("<input name='hidShoColName' value='"
                    +com.st.util.StringUtil.escapeXML(String.valueOf(column.getQryColName()))+"'></input>");
            element.addProperty("type", "input");
            element.addProperty("required", "true");
            ((AjaxCell)element).setContentAsXml(true);
            xml.addChild(null, element);
        }else {
        	element = new AjaxCell(column.getQryColName());
			element.addProperty("type", "text");
			xml.addChild(null, element);
		}

		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

        // data type combo, only for free SQL queries
        if(query.isFreeSQL()){
            xml = new AjaxXml();
            String comboType="";
            ArrayList<AjaxOption> options = new ArrayList<AjaxOption>();
            options.add(new AjaxOption("S", LabelManager.getName(userData, "lblStr")));
            if(QryColumnVo.COLUMN_DATA_STRING.equals(column.getQryColDataType())){
                comboType="S";
            }
            options.add(new AjaxOption("N", LabelManager.getName(userData, "lblNum")));
            if(QryColumnVo.COLUMN_DATA_NUMBER.equals(column.getQryColDataType())){
                comboType="N";
            }
            options.add(new AjaxOption("D", LabelManager.getName(userData, "lblFec")));
            if(QryColumnVo.COLUMN_DATA_DATE.equals(column.getQryColDataType())){
                comboType="D";
            }
            element = AjaxElementFactory.select("hidShoDatType",null,comboType,options);
            xml.addChild(null, element);
            element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
            ((AjaxCell)element).setContentAsXml(true);
            ((AjaxCell)element).addProperty("type", "combo");
            xml = new AjaxXml();
            xml.addChild(null, element);
            element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
            element.addProperty("type", "row");
            ((AjaxCell)element).setContentAsXml(true);
            cells.add((AjaxCell) element);
        }


        // A hidden copy of the column name is added as its own cell, with display none.
        xml = new AjaxXml();
        element = new AjaxCell(column.getQryColName());
        element.addProperty("type", "text");
        xml.addChild(null, element);
        element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
        element.addProperty("type", "row");
        element.addProperty("display", "none");
        ((AjaxCell)element).setContentAsXml(true);
        cells.add((AjaxCell) element);

        xml = new AjaxXml();

		// The header name and tooltip are XML-escaped before going into the value attribute, so a
		// quote in the text does not end the attribute.
		String headName="";
		if(column.getQryColHeadName()!=null){
			headName=com.st.util.StringUtil.escapeXML(column.getQryColHeadName());
		}			
		element = new AjaxCell("<input name='txtShoHeadName' value='"+headName+"'></input>");
		element.addProperty("type", "input");
		element.addProperty("required", "false");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

		xml = new AjaxXml();

		String tooltip="";
		if(column.getQryColTooltip()!=null){
			tooltip=com.st.util.StringUtil.escapeXML(column.getQryColTooltip());
		}			
		element = new AjaxCell("<input name='txtShoTool' value='"+tooltip+"'></input>");
		element.addProperty("type", "input");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

		// The sort combo offers blank, A and D. It is hidden for attribute columns, and the whole
		// cell is hidden unless query flag 2 is set. parseColumns stores a blank choice as null.
		xml = new AjaxXml();
		String comboType="";
		ArrayList<AjaxOption> options = new ArrayList<AjaxOption>();
		options.add(new AjaxOption("", ""));
		options.add(new AjaxOption("A", LabelManager.getName(userData, "lblQryColOrdAsc")));
		if("A".equals(column.getQryColSort())){
			comboType="A";
		}
		options.add(new AjaxOption("D", LabelManager.getName(userData, "lblQryColOrdDesc")));
		if("D".equals(column.getQryColSort())){
			comboType="D";
        }

		element = AjaxElementFactory.select("cmbShoSort",null,comboType,options);
		element.setOnChange("sortChange(event)");
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		((AjaxCell)element).setContentAsXml(true);
		((AjaxCell)element).addProperty("type", "combo");
		((AjaxCell)element).addProperty("display",
                (column.getAttId()!=null)?"none":"");
		xml = new AjaxXml();
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		element.addProperty("display",
                (query.getFlagValue(2))?"":"none");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

		xml = new AjaxXml();
		// The width input is required and numeric, with at most three digits. parseColumns parses
		// it with Integer.valueOf when reading the full form.
		element = new AjaxCell("<input name='txtShowHeadWidth' id='txtShowHeadWidth'" +
                " maxlength='3' value='"+
				((column.getQryColWidth()!=null)?column.getQryColWidth():"")
				+"'></input>");
		element.addProperty("type", "input");
		element.addProperty("required", "true");
		element.addProperty("validation","number");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
        element.addProperty("type", "row");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

        xml = new AjaxXml();

        // The hidden-column combo posts "1" or "0" from column flag 0. Its cell uses getCmbShoHid,
        // visible only for types Q, M, A, T, 5, P and N; parseColumns reads it only for those
        // types.
        comboType="";

        options = new ArrayList<AjaxOption>();
        options.add(new AjaxOption("1", LabelManager.getName(userData, "lblYes")));
        if(column.getFlagValue(0)){//HIDDEN
            comboType="1";
        }
        options.add(new AjaxOption("0", LabelManager.getName(userData, "lblNo")));
        if(!column.getFlagValue(0)){//HIDDEN
            comboType="0";
        }

        element = AjaxElementFactory.select("cmbShoHid",null,comboType,options);
        element.setOnChange("changeHiddenAtts()");
        xml.addChild(null, element);
        element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
        ((AjaxCell)element).setContentAsXml(true);
        ((AjaxCell)element).addProperty("type", "combo");
        xml = new AjaxXml();
        xml.addChild(null, element);
        element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
        element.addProperty("type", "row");
        element.addProperty("display", getCmbShoHid());
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

		xml = new AjaxXml();

		// Option "1" (entity) exists when query flag 0 is set, and "0" (process) when flag 1 is
		// set; with neither, the placeholder "-1" keeps the list non-empty. With both, the choice
		// is "0" unless column flag 2 is set. parseColumns sets flag 2 only for "1".
		comboType="";

		options = new ArrayList<AjaxOption>();
		if(query.getFlagValue(0))
        {
		options.add(new AjaxOption("1",
			LabelManager.getName(userData, "lblQryAttFromEnt")));
            if(query.getFlagValue(0))
                comboType="1";
        }

		if(query.getFlagValue(1))
        {
		options.add(new AjaxOption("0",
			LabelManager.getName(userData, "lblQryAttFromPro")));
			if(!column.getFlagValue(2))
                comboType="0";
        }
		if(!query.getFlagValue(0) && !query.getFlagValue(1)){
			options.add(new AjaxOption("-1","")); //para completar la lista
		}
		element = AjaxElementFactory.select("cmbShoAttFrom",null,comboType,options);
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		((AjaxCell)element).setContentAsXml(true);
		((AjaxCell)element).addProperty("type", "combo");
		((AjaxCell)element).addProperty("display",
                (column.getAttId()==null)?"none":"");
        ((AjaxCell)element).addProperty("isAttribute",
                Boolean.toString(column.getAttId() != null));
		xml = new AjaxXml();
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		element.addProperty("display", (query.getFlagValue(0)
				&& query.getFlagValue(1))?"":"none");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

		xml = new AjaxXml();

		// The time checkbox is shown only for date columns or free SQL; it carries column flag 5.
		element = new AjaxCell("<input id='cmbShoTime' name='cmbShoTime' value='1'></input>");
		element.addProperty("checked",
                (column.getFlagValue(5))?"true":"");
		element.addProperty("type", "checkbox");
		element.addProperty("display",
                (QryColumnVo.COLUMN_DATA_DATE.equals(column.getQryColDataType())||query.isFreeSQL())?"":"none");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

		xml = new AjaxXml();

		element = new AjaxCell("<input id='cmbIsHTML' name='cmbIsHTML' value='1'></input>");
		element.addProperty("type", "checkbox");
		element.addProperty("checked",
                (column.getFlagValue(11))?"true":"");
		((AjaxCell)element).setContentAsXml(true);
		xml.addChild(null, element);
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);

        // Types M, A and O get no don't-export checkbox. parseColumns then finds the array
        // missing, or skips it for M and O.
        if (!"M".equals(query.getQryType())&&!"A".equals(query.getQryType()) && !"O".equals(query.getQryType())) {
            xml = new AjaxXml();
            element = new AjaxCell("<input id='cmbDontExport' name='cmbDontExport' value='1'></input>");
            element.addProperty("type", "checkbox");
            element.addProperty("checked", (column.getFlagValue(7)) ? "true" : "");
            ((AjaxCell) element).setContentAsXml(true);
            xml.addChild(null, element);
            element = new AjaxCell(cutXmlFragment(xml.generate(), "<data", "</data>"));
            element.addProperty("type", "row");
            ((AjaxCell) element).setContentAsXml(true);
            cells.add((AjaxCell) element);
        }

		// Non-free-SQL date columns get an empty hidden entity input instead of a combo, so
		// cmbBusEntIdShow still has one entry per row.
		xml = new AjaxXml();
		//BusEntities
		if (QryColumnVo.COLUMN_DATA_DATE.equals(column.getQryColDataType()) && !query.isFreeSQL())
        {
			element = new AjaxCell("<input name='cmbBusEntIdShow' ></input>");
			element.addProperty("type", "hidden");
			((AjaxCell)element).setContentAsXml(true);
			xml.addChild(null, element);

		}
        else
        {

			AjaxXml xmlBusEnt = new AjaxXml();

            ArrayList<AjaxOption> elements = new ArrayList<AjaxOption>();

            elements.add(new AjaxOption("", ""));
            for(BusEntityVo busEnt : getBusEntities()){
                elements.add(new AjaxOption(String.valueOf(busEnt.getBusEntId()),
                    busEnt.getBusEntName()));
            }

			// A column without an entity preselects "null", the text String.valueOf gives for
			// null. parseColumns treats "null" the same as empty.
			xmlBusEnt.addChild(null,AjaxElementFactory.select("cmbBusEntIdShow", null,
                String.valueOf(column.getBusEntId()), elements));
			element = new AjaxCell(cutXmlFragment(xmlBusEnt.generate(),"<data","</data>"));
			((AjaxCell)element).setContentAsXml(true);
			((AjaxCell)element).addProperty("type", "combo");
			element.addProperty("width","90%");
			xml.addChild(null, element);
		}
		element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
		element.addProperty("type", "row");
		((AjaxCell)element).setContentAsXml(true);
		cells.add((AjaxCell) element);
        // The don't-use-autofilter checkbox exists only for type Q. parseColumns falls back to
        // false when the array is missing.
        if ("Q".equals(query.getQryType())) {
            xml = new AjaxXml();
            element = new AjaxCell(
                "<input id='cmbDontUseAutoFilter' name='cmbDontUseAutoFilter' value='1'></input>");
            element.addProperty("type", "checkbox");
            element.addProperty("checked",
                    (column.getFlagValue(14))?"true":"");
            ((AjaxCell)element).setContentAsXml(true);
            xml.addChild(null, element);
            element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
            element.addProperty("type", "row");
            ((AjaxCell)element).setContentAsXml(true);
            cells.add((AjaxCell) element);
        }

		xml = new AjaxXml();

        // The join-values checkbox shows for attribute columns of string type, and its cell is
        // hidden when the query has neither flag 0 nor flag 1.
        element = new AjaxCell("<input id='cmbJoinAttValues' name='cmbJoinAttValues' value='1'></input>");
        element.addProperty("type", "checkbox");
        element.addProperty("display", (column.getAttId() != null
				&& QryColumnVo.COLUMN_DATA_STRING.equals(column.getQryColDataType()))?"":"none");
        element.addProperty("checked",
                (column.getFlagValue(4))?"true":"");
        ((AjaxCell)element).setContentAsXml(true);
        xml.addChild(null, element);
        element = new AjaxCell(cutXmlFragment(xml.generate(),"<data","</data>"));
        element.addProperty("type", "row");
		element.addProperty("display", !query.getFlagValue(0)
			&& !query.getFlagValue(1)?"none":"");
        ((AjaxCell)element).setContentAsXml(true);
        cells.add((AjaxCell) element);

        // Offline queries get no more-info checkbox; parseColumns defaults the flag to false when
        // the array is missing.
        if (!"O".equals(query.getQryType())) {
            xml = new AjaxXml();
            element = new AjaxCell("<input id='chkShowAsMoreInfo' name='chkShowAsMoreInfo' value='1'></input>");
            element.addProperty("type", "checkbox");
            element.addProperty("display", "");
            element.addProperty("checked", (column.getFlagValue(15)) ? "true" : "");
            ((AjaxCell)element).setContentAsXml(true);
            xml.addChild(null, element);
            element = new AjaxCell(cutXmlFragment(xml.generate(), "<data", "</data>"));
            element.addProperty("type", "row");
            element.addProperty("display", "");
            ((AjaxCell) element).setContentAsXml(true);
            cells.add((AjaxCell) element);
        }


        // The show-as-integer checkbox is always posted but made invisible for non-numeric
        // columns, so that array keeps one entry per row.
        xml = new AjaxXml();
        element = new AjaxCell("<input id='chkShowAsInt' name='chkShowAsInt' value='1'></input>");
        element.addProperty("type", "checkbox");
        element.addProperty("display", "");
        element.addProperty("checked", (column.getFlagValue(16)) ? "true" : "");
        ((AjaxCell)element).addAProperty("visibility", !QryColumnVo.COLUMN_DATA_NUMBER.equals(column.getQryColDataType())?"hidden":"");
        ((AjaxCell)element).setContentAsXml(true);
        xml.addChild(null, element);
        element = new AjaxCell(cutXmlFragment(xml.generate(), "<data", "</data>"));
        element.addProperty("type", "row");
        element.addProperty("display", "");
        ((AjaxCell) element).setContentAsXml(true);
        cells.add((AjaxCell) element);

        xml = new AjaxXml();
        // The document checkbox is hidden for attribute and date columns but is still drawn, so it
        // posts for every row.
        element = new AjaxCell("<input id='chkIsDocument' name='chkIsDocument' value='1'></input>");
        element.addProperty("type", "checkbox");
        element.addProperty("display", (column.isAtt() || QryColumnVo.COLUMN_DATA_DATE.equals(column.getQryColDataType()))?"none":"");
        element.addProperty("checked", (column.getFlagValue(18)) ? "true" : "");
        ((AjaxCell)element).setContentAsXml(true);
        xml.addChild(null, element);
        element = new AjaxCell(cutXmlFragment(xml.generate(), "<data", "</data>"));
        element.addProperty("type", "row");
        element.addProperty("display", "");
        ((AjaxCell) element).setContentAsXml(true);
        cells.add((AjaxCell) element);

        // The don't-show-in-panel checkbox appears only when the query can have a panel and is not
        // offline; otherwise parseColumns stores false.
        if (canHavePanel && !isOfflineQuery()) {
            xml = new AjaxXml();
            element = new AjaxCell("<input id='chkDontShowInPanel' name='chkDontShowInPanel' value='1'></input>");
            element.addProperty("type", "checkbox");
            element.addProperty("checked", (column.getFlagValue(20)) ? "true" : "");
            ((AjaxCell)element).setContentAsXml(true);
            xml.addChild(null, element);
            element = new AjaxCell(cutXmlFragment(xml.generate(), "<data", "</data>"));
            element.addProperty("type", "row");
            element.addProperty("display", "");
            ((AjaxCell) element).setContentAsXml(true);
            cells.add((AjaxCell) element);
        }

        // Auto-fit title is offered for every type except offline; parseColumns defaults it to
        // false when the array is missing.
        if (!isOfflineQuery()) {
            xml = new AjaxXml();
            element = new AjaxCell("<input id='chkAutoFitWidthTitle' name='chkAutoFitWidthTitle' value='1'></input>");
            element.addProperty("type", "checkbox");
            element.addProperty("checked", (column.getFlagValue(19)) ? "true" : "");
            ((AjaxCell)element).setContentAsXml(true);
            xml.addChild(null, element);
            element = new AjaxCell(cutXmlFragment(xml.generate(), "<data", "</data>"));
            element.addProperty("type", "row");
            element.addProperty("display", "");
            ((AjaxCell) element).setContentAsXml(true);
            cells.add((AjaxCell) element);
        }

        xml = new AjaxXml();
        element = new AjaxCell("<input id='chkIsEntState' name='chkIsEntState' value='1'></input>");
        element.addProperty("type", "checkbox");
        element.addProperty("checked", (column.getFlagValue(21)) ? "true" : "");
        ((AjaxCell)element).setContentAsXml(true);
        xml.addChild(null, element);
        element = new AjaxCell(cutXmlFragment(xml.generate(), "<data", "</data>"));
        element.addProperty("type", "row");
        element.addProperty("display", "");
        ((AjaxCell) element).setContentAsXml(true);
        cells.add((AjaxCell) element);

        // The cell order matches the page's column headers, so adding a cell here needs a matching
        // header and, if it posts a value, a matching array in parseColumns.
        return new AjaxRow(cells);
	}
    /**
     * Written by getSelQryColIdModValueParam, which builds its option list here before returning
     * it.
     */
    private String scriptText;

    /**
     * Returns what follows the first tag starting with beginStr, with every endStr removed.
     */
    private String cutXmlFragment(String scriptWrapped, String beginStr, String endStr) {
      // Returns what follows the '>' that closes the first tag starting with beginStr, with every
      // endStr removed. For "<data a='1'><b/></data>", it gives "<b/>". When beginStr does not
      // occur, it returns "<empty></empty>".
      if (scriptWrapped.indexOf(beginStr) == -1)
        return "<empty></empty>";
      else {
        String temp = scriptWrapped;
        int x = temp.indexOf(beginStr);
        if (x != -1) {
          int x1 = x;
          boolean encontro = false;
          char[] tempChar = temp.toCharArray();
          int pos = x1;
          while ((x1 < temp.length()) && (!encontro)) {
            if (tempChar[pos] == '>')
              encontro = true;
            pos++;
          }
          if (encontro) {
            // All occurrences of endStr are removed, not only the last, so nested <data> closings
            // vanish too.
            temp = temp.substring(pos).replace(endStr, "");
          }
        }
        return temp;
      }
    }

    /**
     * Escapes the five characters that can end an HTML text node or a quoted attribute. For
     * example a<"b" becomes a&lt;&quot;b&quot;. Null stays null.
     */
    private static String escapeHtml(String text) {
        // Escapes a column name for the markup built by the getSelQryColIdMod* methods: O'Neil
        // becomes O&#39;Neil.
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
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

    private static String escapeJs(String text) {
        if (text == null) return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003c"); break;
                case '>': sb.append("\\u003e"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    public String getNotAllowedColumns() {
        // The list comes from QueryColumns for the current query.
        return QueryColumns.getInstance().getNotAllowedColumns(query);
    }

    public String getBusEntityCombo() {
        // Builds a JavaScript option list. With entities 1 "A" and 2 "B", it gives
        // {text:'',value:'',selected:true},{text:'A',value:'1',selected:false},{text:'B',value:'2',selected:false}.
        // With no entities, it returns "". It needs setBusEntities to have run.
        StringBuffer sb = new StringBuffer();
        Iterator iter = getBusEntities().iterator();

        if (getBusEntities().size() > 0) {
            sb.append("{text:'',value:'',selected:true},");
        }

        while (iter.hasNext()) {
            BusEntityVo vo = (BusEntityVo) iter.next();
            sb.append("{text:'" + escapeJs(vo.getBusEntName()) + "',value:'" + vo.getBusEntId() + "',selected:false}");
            if (iter.hasNext()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public String getSelAllAttFrom() {
        // Visible ("") only when the query has no attribute show columns and flag 4 is set;
        // otherwise "none". The result is kept in schemaPath.
        schemaPath = (query.getAttShowColumns().size() == 0) ? query.getFlagValue(4) ? "" : "none" : "none";
        return schemaPath;
    }

    public String getSelQryColIdModValue() {
        // Builds HTML into the fileName field. Type A gets a fixed hidden position and the column
        // name as text. Other types get a select of every show column by index, with the stored
        // position selected and its name echoed in a hidden input.
        fileName = "";
        if ("A".equals(query.getQryType())) {
            if (query.getShowColumns() != null) {
                int index = 0;
                boolean encontro = false;
                Iterator iter = query.getShowColumns().iterator();
                while (iter.hasNext()) {
                    QryColumnVo columnVo = (QryColumnVo) iter.next();
                    // Type A shows the column at the stored position. If no column sits there, the
                    // hidden input carries the instance name-and-number column constant instead of
                    // an index.
                    if (index == query.getPosColIdModValue()) {
                        fileName += "<input name=selQryColIdModValue id=selQryColIdModValue type=hidden value=" + index + ">";
                        fileName += "<input name=selQryColIdModValueName id=selQryColIdModValueName type=hidden value=\"" + escapeHtml(columnVo.getQryColName()) + "\">";
                        fileName += escapeHtml(columnVo.getQryColName());
                        encontro = true;
                        break;
                    }
                    index++;
                }
                if (!encontro) {
                    fileName += "<input name=selQryColIdModValue id=selQryColIdModValue type=hidden value=" + QueryColumns.COLUMN_BUS_ENT_INST_NAME_NUM + ">";
                }
            }
        } else {
            int index = 0;
            fileName += "<select name=selQryColIdModValue id=selQryColIdModValue>";
            String colName = "";
            if (query.getShowColumns() != null) {
                Iterator iter = query.getShowColumns().iterator();
                while (iter.hasNext()) {
                    QryColumnVo columnVo = (QryColumnVo) iter.next();
                    // Option values are positions in the full show-column list. With columns ID
                    // and NAME and stored position 1, NAME is selected and its name goes into
                    // selQryColIdModValueName.
                    fileName += "<option value=" + index + " " + ((index == query.getPosColIdModValue()) ? "selected" : "") + ">" + escapeHtml(columnVo.getQryColName()) + "</option>";
                    if (index == query.getPosColIdModValue()) {
                        colName = columnVo.getQryColName();
                    }
                    index++;
                }
            }
            fileName += "</select>";
            fileName += "<input name=selQryColIdModValueName id=selQryColIdModValueName type=hidden value=\"" + escapeHtml(colName) + "\">";

        }
        return fileName;
    }

    public String getSelQryColIdModValueParam() {
        // Returns only <option> tags, with no <select>, so the page supplies the wrapper. With no
        // procedure parameters, it returns "".
        scriptText = "";
        if (query.getProcedureParams().size() > 0) {
            int index = 0;
            Iterator iter = query.getProcedureParams().iterator();
            while (iter.hasNext()) {
                QryColumnVo columnVo = (QryColumnVo) iter.next();
                scriptText += "<option value=" + index + " " + ((index == query.getPosColIdModValueParam()) ? "selected" : "") + " >" + escapeHtml(columnVo.getQryColName()) + "</option>";
                index++;
            }

        }
        return scriptText;
    }

    public String getSelQryColIdModText() {
        selQryColIdModText = "";
        selQryColIdModText += "<select name=selQryColIdModText id=selQryColIdModText>";
        if (query.getShowColumns() != null) {
            int index = 0;
            Iterator iter = query.getShowColumns().iterator();
            while (iter.hasNext()) {
                QryColumnVo columnVo = (QryColumnVo) iter.next();
                // Hidden columns are left out, but the index still advances. With ID (hidden) and
                // NAME, only option 1 appears, keeping values aligned with getSelQryColIdModValue.
                if( !columnVo.getFlagValue(QryColumnVo.FLAG_IS_HIDDEN) ) {
                    selQryColIdModText += "<option value=" + index + " " + ((index == query.getPosColIdModText()) ? "selected" : "") + ">" + escapeHtml(columnVo.getQryColName()) + "</option>";
                }
                index++;
            }
        }
        selQryColIdModText += "</select>";
        return selQryColIdModText;
    }

    public String getSelQryColIdModTextParam() {
        // Like getSelQryColIdModValueParam, but wrapped in its own select element.
        selQryColIdModTextParam = "";
        selQryColIdModTextParam += "<select id=selQryColIdModTextParam name=selQryColIdModTextParam>";
        if (query.getProcedureParams().size() > 0) {
            int index = 0;
            Iterator iter = query.getProcedureParams().iterator();
            while (iter.hasNext()) {
                QryColumnVo columnVo = (QryColumnVo) iter.next();
                selQryColIdModTextParam += "<option value=" + index + " " + ((index == query.getPosColIdModTextParam()) ? "selected" : "") + ">" + escapeHtml(columnVo.getQryColName()) + "</option>";
                index++;
            }

        }
        selQryColIdModTextParam += "</select>";
        return selQryColIdModTextParam;
    }

    public String getTblModValue() {
        // A CSS display value that shows the modifier table only for types M and A. It is also
        // stored in colorValue.
        colorValue = ((query != null) && ("M".equals(query.getQryType()) || "A".equals(query.getQryType()))) ? "display:inline" : "display:none";
        return colorValue;
    }

    public Collection<BusEntityVo> getEntities() {
        // Filled by verifyQueryData: all entities for entity queries, process entities for cancel
        // and alter queries.
        return allBusEntities;
    }

    public Integer getEntityId() {
        return busEntityId;
    }

    public String getEntityName() {
        return busEntityName;
    }

    public BusEntityVo getEntityVo(UserData data, Integer busEntityId) {
        try {
            // Uses the cached entity list when it is loaded, where the last entry with the id
            // wins. Otherwise it fetches the entity. It returns null when nothing matches or the
            // lookup fails.
            BusEntityVo entity = null;
            if (allBusEntities != null)
              for (Iterator<BusEntityVo> iter = allBusEntities.iterator(); iter.hasNext();) {
                  BusEntityVo element = iter.next();
                  if( element.getBusEntId().equals(busEntityId)) {
                      entity = element;
                  }
              }
            else entity = CoreFacade.getInstance().getBusEntity(data.getEnvironmentId(), busEntityId);
            return entity;
        } catch (DogmaException e) {
            addMessage(e);
        }
        return null;
    }

    public AjaxXml loadWhere(HttpServletRequestResponse request) {
        UserData data = getUserData(request);
        AjaxXml whereTree = null;

        AjaxRow tr = null;

        AjaxTable tbody = new AjaxTable();

        // Entity, automatic, cancel and alter queries need an entity-id condition. buildWhereRow
        // clears this flag when it draws an existing one; otherwise a blank one is appended after
        // the loop, so the flag must be set before the loop.
        pendingEntityColumn = "E".equals(query.getQryType()) || "Y".equals(query.getQryType()) ||
                                                   "C".equals(query.getQryType()) || "L".equals(query.getQryType());

        // With query flag 5, a read-only environment row is drawn first.
        if (query.getFlagValue(5)) {
            tr = buildEnvironmentWhereRow(request, data);
            tbody.addChild(tr);
        }

        Collection wheres = query.getWhereAndFunctionColumns();
        int num = CollectionUtil.size(wheres);
        if (CollectionUtil.notEmpty(wheres)) {
            for (QryColumnVo qryCol : (Collection<QryColumnVo>) wheres) {
                tr = buildWhereRow(request, qryCol, data, num);
                tbody.addChild(tr);
            }
        }
        if (pendingEntityColumn) {
            tr = buildNewWhereRow(request, data, num);
            tbody.addChild(tr);
        }

        AjaxFunction func = new AjaxFunction("processLoadWhere()");
        func.addChild(null, tbody);
        whereTree = new AjaxXml(new AjaxLoad(func));
        return whereTree;
    }

    private AjaxRow buildEnvironmentWhereRow(HttpServletRequestResponse request, UserData data) {
        // This row only displays env_id = current environment. Its inputs use names such as
        // hidWheColName2 and cmbOperId_, which buildWhereColumns does not read, so the row is
        // never saved as a where column.
        Collection         tds = new ArrayList<>();

        AjaxOption optionTree = null;
        AjaxXml tdcell = new AjaxXml();
        AjaxXml optionsXml = null;

        ArrayList options = null;
        AjaxCell cell = null;
        String name = "";
        String value = "";

        cell = new AjaxCell("<input name='chkWhereSel' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        cell = new AjaxCell("<input name='chkWhereHidd2' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        cell = new AjaxCell( "<input name='hidWheColIdHid2' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        cell= new AjaxCell( "<input name='hidWheAttIdHid2' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        cell= new AjaxCell( "<input name='hidWheDatType2' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        // The hidden name carries env_id; the visible text below comes from
        // QueryColumns.COLUMN_ENV_ID.
        cell= new AjaxCell( "<input name='hidWheColName2' value='env_id'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        cell = new AjaxCell("<input name='hidWheDbType2' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        name = "";
        value = "";
        optionsXml = new AjaxXml();
        options = new ArrayList<>();
        optionTree = new AjaxOption("0", "AND");
        options.add(optionTree);
        optionsXml.addChild(null,AjaxElementFactory.select("cmbOperId_",null,name,options));

        value = cutXmlFragment(optionsXml.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.setContentAsXml(true);
        cell.addProperty("type", "combo");
        cell.addProperty("display", "none");
        tdcell.addChild(null, cell);

        value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
        cell = new AjaxCell( value);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        tds.add(cell);

        tdcell = new AjaxXml();
        cell = new AjaxCell( "<input name='cmbParStarHid' value='' onkeypress='return validkey(true,event);'></input>");
        cell.addProperty("type", "input");
        cell.addProperty("display" ,"none");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        tds.add(cell);

        tdcell = new AjaxXml();
        cell = new AjaxCell((QueryColumns.COLUMN_ENV_ID != null) ? QueryColumns.COLUMN_ENV_ID : "");
        cell.addProperty("type", "text");
        tdcell.addChild(null,cell);

        value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        tds.add(cell);

        tdcell = new AjaxXml();
        cell = new AjaxCell(LabelManager.getName(data, "lblQryFilEqual"));
        cell.addProperty("type", "text");
        tdcell.addChild(null,cell);

        value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        tds.add(cell);

        tdcell = new AjaxXml();

        cell = new AjaxCell(data.getEnvironmentName());
        cell.addProperty("type", "text");
        tdcell.addChild(null,cell);

        value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        tds.add(cell);

        tdcell = new AjaxXml();
        cell = new AjaxCell( "<input name='cmbWheAttFrom2' value='-1'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.addProperty("type", "td");
        // Like the other rows, the attribute-source cell is visible only when both query flags 0
        // and 1 are set.
        cell.addProperty("display", (query.getFlagValue(0) && query.getFlagValue(1)) ? "" : "none");
        cell.setContentAsXml(true);
        tds.add(cell);

        tdcell = new AjaxXml();
        cell = new AjaxCell( "<input name='cmbParEndHid' value='' ></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null,cell);

        value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        tds.add(cell);

        AjaxRow whereRow = new AjaxRow(tds);
        return whereRow;
    }

    private AjaxRow buildNewWhereRow(HttpServletRequestResponse request, UserData data, int num) {
        // Draws the missing entity-id condition with every name buildWhereColumns reads: no ids,
        // data type N, the entity-id column name, filter "E", type "F", an empty function, source
        // -1 and empty parentheses. When saved, it becomes a fixed equals condition whose value is
        // the chosen entity id.
        Collection tds = new ArrayList<>();

        AjaxXml tdcell = null;
        AjaxXml optionsXml = null;
        ArrayList options = null;
        AjaxOption optionTree = null;
        AjaxCell cell = null;

        String value = "";
        String xmlAll = "";

        tdcell = new AjaxXml();
        cell = new AjaxCell("<input name='hidWheColId' id='hidWheColId' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null, cell);

        cell = new AjaxCell("<input name='hidWheAttId' id='hidWheAttId' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null, cell);

        cell = new AjaxCell("<input name='hidWheDatType' id='hidWheDatType' value='N'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null, cell);

        cell = new AjaxCell("<input name='hidWheColName' id='hidWheColName' value='" + ((QueryColumns.COLUMN_BUS_ENT_ID != null) ? QueryColumns.COLUMN_BUS_ENT_ID : "") + "'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null, cell);

        cell = new AjaxCell("<input name='hidWheDbType' id='hidWheDbType' value='" + ((QryColumnVo.DB_TYPE_COLUMN != null) ? QryColumnVo.DB_TYPE_COLUMN : "") + "'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null, cell);

        cell = new AjaxCell("<input name='hidWheParId' id='hidWheParId' value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        tdcell.addChild(null, cell);

        value = "";
        optionsXml = new AjaxXml();
        options = new ArrayList<>();
        optionTree = new AjaxOption("0", "AND");
        options.add(optionTree);
        optionsXml.addChild(null,AjaxElementFactory.select("cmbOperId",null,value,options));

        value = cutXmlFragment(optionsXml.generate(), "<data", "</data>");
        cell = new AjaxCell(value);
        cell.setContentAsXml(true);
        cell.addProperty("type", "combo");
        cell.addProperty("display", "none");
        tdcell.addChild(null,cell);

    value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
    cell = new AjaxCell(value);
    cell.addProperty("type", "td");
    cell.setContentAsXml(true);
    tds.add(cell);

    tdcell = new AjaxXml();
    cell = new AjaxCell("<input name='cmbParStar' id='cmbParStar' value='' onkeypress='return validkey(true,event);'></input>");
    cell.addProperty("type", "input");
    cell.addProperty("display","none");
    cell.setContentAsXml(true);
    tdcell.addChild(null, cell);

    value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
    cell = new AjaxCell(value);
    cell.addProperty("type", "td");
    cell.setContentAsXml(true);
    tds.add(cell);

    tdcell = new AjaxXml();
    cell = new AjaxCell((QueryColumns.COLUMN_BUS_ENT_ID != null) ? QueryColumns.COLUMN_BUS_ENT_ID : "");
    cell.addProperty("type", "text");
    tdcell.addChild(null,cell);

    value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
    cell = new AjaxCell(value);
    cell.addProperty("type", "td");
    cell.setContentAsXml(true);
    tds.add(cell);

    tdcell = new AjaxXml();
    cell = new AjaxCell("<input name='cmbWheFilter' id='cmbWheFilter' value='E'></input>");
    cell.addProperty("type", "hidden");
    cell.setContentAsXml(true);
    tdcell.addChild(null, cell);
    cell = new AjaxCell(LabelManager.getName(data, "lblQryFilEqual"));
    cell.addProperty("type", "text");
    tdcell.addChild(null,cell);

    value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
    cell = new AjaxCell(value);
    cell.addProperty("type", "td");
    cell.setContentAsXml(true);
    tds.add(cell);

    tdcell = new AjaxXml();

    value = "";
    optionsXml = new AjaxXml();
    options = new ArrayList<>();

    // Other types list a blank entry plus every entity from getEntities. Type Y offers only its
    // own entity, as loaded by getQuery, so that entity must exist.
    if(!"Y".equals(query.getQryType())) {
      optionTree = new AjaxOption("", "");
      options.add(optionTree);
      if (getEntities() != null) {
        for (Iterator<BusEntityVo> i = getEntities().iterator(); i.hasNext();) {
          BusEntityVo entityVo = i.next();
          optionTree = new AjaxOption(String.valueOf(entityVo.getBusEntId()), entityVo.getBusEntName());
          options.add(optionTree);
        }
      }
    } else {
      optionTree = new AjaxOption( String.valueOf(getEntityId().intValue()), getEntityName());
      options.add(optionTree);
    }

    optionsXml.addChild(null,AjaxElementFactory.select("txtWheVal",null,value,options));

    xmlAll = cutXmlFragment(optionsXml.generate(), "<data", "</data>");
    cell = new AjaxCell(xmlAll);
    cell.setContentAsXml(true);
    cell.addProperty("type", "combo");
    // The entity value is required, so the page does not save the row with the blank option.
    cell.addProperty("required", "true");
    tdcell.addChild(null, cell);

    cell = new AjaxCell("<input name='cmbWheTip' id='cmbWheTip' value='F'></input>");
    cell.addProperty("type", "hidden");
    cell.setContentAsXml(true);
    tdcell.addChild(null, cell);

    cell = new AjaxCell("<input name='cmbColFun' id='cmbColFun' value=''></input>");
    cell.addProperty("type", "hidden");
    cell.setContentAsXml(true);
    tdcell.addChild(null, cell);

    value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
    cell = new AjaxCell(value);
    cell.addProperty("type", "td");
    cell.setContentAsXml(true);
    tds.add(cell);

    tdcell = new AjaxXml();
    cell = new AjaxCell("<input name='cmbWheAttFrom' id='cmbWheAttFrom' value='-1'></input>");
    cell.addProperty("type", "hidden");
    cell.setContentAsXml(true);
    tdcell.addChild(null, cell);

    value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
    cell = new AjaxCell(value);
    cell.addProperty("type", "td");
    cell.addProperty("display","none");
    cell.setContentAsXml(true);
    tds.add(cell);

    tdcell = new AjaxXml();
    cell = new AjaxCell("<input name='cmbParEnd' id='cmbParEnd' value='' onkeypress='return validkey(false,event);'></input>");
    cell.addProperty("type", "input");
    cell.addProperty("display", "none");
    cell.setContentAsXml(true);
    tdcell.addChild(null, cell);

    value = cutXmlFragment(tdcell.generate(), "<data", "</data>");
    cell = new AjaxCell(value);
    cell.addProperty("type", "td");
    cell.setContentAsXml(true);
    tds.add(cell);

    AjaxRow whereRow = new AjaxRow(tds);
    return whereRow;
  }

	/**
	 * Generar el tr de una columna que esta marcada como where
	 *
	 * @param reqRes
	 *            request y response actuales
	 * @param qryCol
	 *            columna con los datos
	 * @param userData
	 *            datos del usuario
	 * @param pos
	 *            indice de la fila
	 */
	private AjaxRow buildWhereRow(HttpServletRequestResponse reqRes, QryColumnVo qryCol, UserData userData, int pos) {
		// Listado de tds
		Collection cells = new ArrayList();
		AjaxCell tmpCell = null;
		AjaxCell tmpAjaxCell = null;
		String cellVal = "";

		// radioWhere
		AjaxXml col1Xml = new AjaxXml();

		// Campo oculto de seleccion
		tmpCell = new AjaxCell("<input name='chkWhereSel' value='' style='width: 95%;'></input>");
		tmpCell.addProperty("type", "hidden");
		tmpCell.setContentAsXml(true);
		col1Xml.addChild(null, tmpCell);

		// Mostrar el valor del id de la columna
		tmpCell = new AjaxCell(
				"<input name='hidWheColId' value='" + (qryCol.getQryColId() != null ? qryCol.getQryColId() : "") + "'></input>");
		tmpCell.addProperty("type", "hidden");
		tmpCell.setContentAsXml(true);
		col1Xml.addChild(null, tmpCell);

		// Mostrar el valor del id del atributo
		tmpCell = new AjaxCell(
				"<input name='hidWheAttId' value='" + (qryCol.getAttId() != null ? qryCol.getAttId() : "") + "'></input>");
		tmpCell.addProperty("type", "hidden");
		tmpCell.setContentAsXml(true);
		col1Xml.addChild(null, tmpCell);

		// Mostrar el valor del tipo de dato
		tmpCell = new AjaxCell(
				"<input name='hidWheDatType' value='" + (qryCol.getQryColDataType() != null ? qryCol.getQryColDataType() : "")
						+ "'></input>");
		tmpCell.addProperty("type", "hidden");
		tmpCell.setContentAsXml(true);
		col1Xml.addChild(null, tmpCell);

		// Mostrar el valor del nonbre de la columna
		tmpCell = new AjaxCell(
				"<input name='hidWheColName' value='" + (qryCol.getQryColName() != null ? qryCol.getQryColName() : "") + "'></input>");
		tmpCell.addProperty("type", "hidden");
		tmpCell.setContentAsXml(true);
		col1Xml.addChild(null, tmpCell);

		// Mostrar el valor del tipo de db
		tmpCell = new AjaxCell(
				"<input name='hidWheDbType' value='" + (qryCol.getQryColDbType() != null ? qryCol.getQryColDbType() : "")
						+ "'></input>");
		tmpCell.addProperty("type", "hidden");
		tmpCell.setContentAsXml(true);
		col1Xml.addChild(null, tmpCell);

		// Mostrar el valor del id del parametro de la clase de negocio
		tmpCell = new AjaxCell(
				"<input name='hidWheParId' value='" + (qryCol.getBusClaParId() != null ? qryCol.getBusClaParId() : "")
						+ "'></input>");
		tmpCell.addProperty("type", "hidden");
		tmpCell.setContentAsXml(true);
		col1Xml.addChild(null, tmpCell);

		// Clearing the flag here stops loadWhere from appending a second entity-id row.
		if (this.pendingEntityColumn && QueryColumns.COLUMN_BUS_ENT_ID.equals(qryCol.getQryColName().toUpperCase())) {
			// Combinacion de entidades sin plantilla
			this.pendingEntityColumn = false;

			// Mostrar el combo de operadores
			String operatorvalue = "";
			AjaxXml operatorXml = new AjaxXml();

			ArrayList<AjaxOption> options = new ArrayList<AjaxOption>();
			options.add(new AjaxOption("0", "AND"));
			AjaxElement cmbOperator = AjaxElementFactory.select("cmbOperId", null, operatorvalue, options);
			operatorXml.addChild(null, cmbOperator);

			cellVal = cutXmlFragment(operatorXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.setContentAsXml(true);
			tmpCell.addProperty("type", "combo");
			tmpCell.addProperty("display", "none");
			col1Xml.addChild(null, tmpCell);

			// Las columnas que se comparan en el where por primera vez no se les muestra al
			// combo de operadores
			cellVal = cutXmlFragment(col1Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// Parentesis de comienzo
			AjaxXml starXml = new AjaxXml();

			tmpCell = new AjaxCell("<input name='cmbParStar' value=''" + " onkeypress='return validkey(true,event);'" + "></input>");
			tmpCell.addProperty("type", "input");
			tmpCell.addProperty("display", "none");
			tmpCell.setContentAsXml(true);
			starXml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(starXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// nombre de la columna
			AjaxXml col3Xml = new AjaxXml();
			tmpCell = new AjaxCell(qryCol.getQryColName());
			tmpCell.addProperty("type", "text");
			col3Xml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(col3Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// Solo mostrar si es consulta tradicional se dibuja para guardar el valor de la
			// propiedad qryColTypeFilter
			AjaxXml col4Xml = new AjaxXml();
			tmpCell = new AjaxCell("<input name='cmbWheFilter' value='E'></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col4Xml.addChild(null, tmpCell);

			tmpCell = new AjaxCell(LabelManager.getName(userData, "lblQryFilEqual"));
			tmpCell.addProperty("type", "text");
			col4Xml.addChild(null, tmpCell);

			cellVal = cutXmlFragment(col4Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// columna de valor o funcion
			AjaxXml col5Xml = new AjaxXml();
			String tipValue = "";
			AjaxXml tipXml = new AjaxXml();

			ArrayList<AjaxOption> fileValues = new ArrayList<AjaxOption>();
			if (!"Y".equals(query.getQryType())) {
				// The blank option appears only when no value is stored, so an existing choice
				// cannot be emptied.
				if (qryCol.getQryColValue() == null || qryCol.getQryColValue().length() == 0) {
					fileValues.add(new AjaxOption("", ""));
				}
				if (this.getEntities() != null) {
					for (BusEntityVo ent : (this.getEntities())) {
						fileValues.add(new AjaxOption(String.valueOf(ent.getBusEntId()), ent.getBusEntName()));
					}
				}
				tipValue = qryCol.getQryColValue();
			} else {
				fileValues.add(new AjaxOption(String.valueOf(this.getEntityId().intValue()), this.getEntityName()));
			}

			AjaxElement fileValueCmb = AjaxElementFactory.select("txtWheVal", null, tipValue, fileValues);
			tipXml.addChild(null, fileValueCmb);

			cellVal = cutXmlFragment(tipXml.generate(), "<data", "</data>");
			AjaxCell tmpValue = new AjaxCell(cellVal);
			tmpValue.setContentAsXml(true);
			tmpValue.addProperty("type", "combo");
			tmpValue.addProperty("required", "true");
			tmpValue.addProperty("width", "90%");

			col5Xml.addChild(null, tmpValue);

			tmpCell = new AjaxCell("<input name='cmbWheTip' value='F'></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col5Xml.addChild(null, tmpCell);

			// La fun debe estar con valor vacio
			tmpCell = new AjaxCell("<input name='cmbColFun' value=''></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col5Xml.addChild(null, tmpCell);

			cellVal = cutXmlFragment(col5Xml.generate(), "<data", "</data>");
			tmpAjaxCell = new AjaxCell(cellVal);
			tmpAjaxCell.addProperty("type", "td");
			tmpAjaxCell.setContentAsXml(true);
			cells.add(tmpAjaxCell);

			// columa de seleccionar el from
			AjaxXml col6Xml = new AjaxXml();

			tmpCell = new AjaxCell("<input name='cmbWheAttFrom' value='-1'></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col6Xml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(col6Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// Parentesis de cierre
			AjaxXml parEndtXml = new AjaxXml();
			tmpCell = new AjaxCell("<input name='cmbParEnd' value=''" + " onkeypress='return validkey(false,event);'" + "></input>");
			tmpCell.addProperty("type", "input");
			tmpCell.addProperty("display", "none");
			tmpCell.setContentAsXml(true);
			parEndtXml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(parEndtXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);
		} else if ("A".equals(query.getQryType())
				&& QueryColumns.COLUMN_BUS_ENT_ID.equals(qryCol.getQryColName().toUpperCase())) {
			// Combinacion de entidades con plantilla

			// Mostrar el combo de operadores
			String operatorvalue = qryCol.getFlagValue(QryColumnVo.FLAG_WHERE_OR_OPERATOR) ? "1" : "0";
			AjaxXml operatorXml = new AjaxXml();
			ArrayList<AjaxOption> options = new ArrayList<AjaxOption>();
			options.add(new AjaxOption("0", "AND"));
			options.add(new AjaxOption("1", "OR"));
			AjaxElement cmbOperator = AjaxElementFactory.select("cmbOperId", null, operatorvalue, options);
			operatorXml.addChild(null, cmbOperator);

			cellVal = cutXmlFragment(operatorXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.setContentAsXml(true);
			tmpCell.addProperty("type", "combo");
			tmpCell.addProperty("display", "none");
			col1Xml.addChild(null, tmpCell);

			// Las columnas que se comparan en el where por primera vez no se les muestra al
			// combo de operadores
			cellVal = cutXmlFragment(col1Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// Parentesis de comienzo
			AjaxXml starXml = new AjaxXml();
			// Stored parenthesis counts are turned back into text by QueryUtil.getParentesis, and
			// buildWhereColumns stores them again by length.
			tmpCell = new AjaxCell("<input name='cmbParStar' id='cmbParStar' value='"
					+ QueryUtil.getParentesis(qryCol.getQryColParStart(), true)
					+ "'" + " onkeypress='return validkey(true,event);'" + "></input>");
			tmpCell.addProperty("type", "input");
			tmpCell.addProperty("display", "none");
			tmpCell.setContentAsXml(true);
			starXml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(starXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// nombre de la columna
			AjaxXml col3Xml = new AjaxXml();
			tmpCell = new AjaxCell(qryCol.getQryColName());
			tmpCell.addProperty("type", "text");

			col3Xml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(col3Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// Solo mostrar si es consulta tradicional se dibuja para guardar el valor de la
			// propiedad qryColTypeFilter
			AjaxXml col4Xml = new AjaxXml();

			tmpCell = new AjaxCell("<input name='cmbWheFilter' id='cmbWheFilter' value='E'></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col4Xml.addChild(null, tmpCell);

			tmpCell = new AjaxCell(LabelManager.getName(userData, "lblQryFilEqual"));
			tmpCell.addProperty("type", "text");

			col4Xml.addChild(null, tmpCell);

			cellVal = cutXmlFragment(col4Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			AjaxXml col6Xml = new AjaxXml();

			// columna de valor o funcion
			BusEntityVo entFile = getEntityVo(userData, new Integer(qryCol.getQryColValue()));

			tmpCell = new AjaxCell(
					"<input name='txtWheVal' id='txtWheVal' maxlength='100' value='"
							+ (qryCol.getQryColValue() != null ? qryCol.getQryColValue() : "") + "'></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col6Xml.addChild(null, tmpCell);
			if (entFile != null) {
				tmpCell = new AjaxCell(entFile.getBusEntName());
				tmpCell.addProperty("type", "text");
				col6Xml.addChild(null, tmpCell);
			}

			tmpCell = new AjaxCell("<input name='cmbWheTip' id='cmbWheTip' value='F'></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col6Xml.addChild(null, tmpCell);

			tmpCell = new AjaxCell("<input name='cmbColFun' id='cmbColFun' value=''></input>");
			tmpCell.addProperty("type", "hidden");
			tmpCell.setContentAsXml(true);
			col6Xml.addChild(null, tmpCell);

			cellVal = cutXmlFragment(col6Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);
			// columa de seleccionar el from
			AjaxXml col7Xml = new AjaxXml();
			String tipOptionValue = qryCol.getFlagValue(QryColumnVo.FLAG_WHERE_OR_OPERATOR) ? "1" : "0";
			AjaxXml tipOptionsXml = new AjaxXml();
			ArrayList<AjaxOption> tipOptions = new ArrayList<AjaxOption>();
			// The options follow the entity's flags: "1" when flag 0 is set, "0" when flag 1 is
			// set, and "-1" when neither is set or the entity is missing. The cell is shown only
			// when the entity has both flags.
			if (entFile != null && entFile.getFlagValue(0)) {
				tipOptions.add(new AjaxOption("1", LabelManager.getName(userData, "lblYes")));
			}
			if (entFile != null && entFile.getFlagValue(1)) {
				tipOptions.add(new AjaxOption("0", LabelManager.getName(userData, "lblNo")));
			}
			// Si no hay select se manda el - 1
			if (entFile == null || (!entFile.getFlagValue(0) && !entFile.getFlagValue(1))) {
				tipOptions.add(new AjaxOption("-1", ""));
			}
			AjaxElement fileselectOption = AjaxElementFactory.select("cmbWheAttFrom", null, tipOptionValue, tipOptions);
			tipOptionsXml.addChild(null, fileselectOption);
			cellVal = cutXmlFragment(tipOptionsXml.generate(), "<data", "</data>");
			AjaxCell tmpFromAtt = new AjaxCell(cellVal);
			tmpFromAtt.setContentAsXml(true);
			tmpFromAtt.addProperty("type", "combo");
			// Si la columna fue insertada en un objeto a nivel de entidad no esta el
			// atributo id
			// No se muestra el combo el from que dice si es a nivel de proyecto o entidad
			tmpFromAtt.addProperty("display", qryCol.getAttId() == null ? "none" : "");
			col7Xml.addChild(null, tmpFromAtt);
			// Cuando no puede ser entity en el from se ocultan todas las columnas que hacen refencia
			cellVal = cutXmlFragment(col7Xml.generate(), "<data", "</data>");
			tmpFromAtt = new AjaxCell(cellVal);
			tmpFromAtt.addProperty("type", "td");
			tmpFromAtt
					.addProperty("display", entFile != null && entFile.getFlagValue(0)
							&& entFile.getFlagValue(1) ? "" : "none");
			tmpFromAtt.setContentAsXml(true);
			cells.add(tmpFromAtt);

			// Parentesis de cierre
			AjaxXml parEndtXml = new AjaxXml();

			tmpCell = new AjaxCell(
					"<input name='cmbParEnd' id='cmbParEnd' value='" + QueryUtil.getParentesis(qryCol.getQryColParEnd(), false) + "'"
							+ " onkeypress='return validkey(false,event);'" + "></input>");
			tmpCell.addProperty("type", "input");
			tmpCell.addProperty("display", "none");
			tmpCell.setContentAsXml(true);
			parEndtXml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(parEndtXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);
		} else {
			// Consulta tradicional
			// Mostrar el combo de operadores
			String operatorvalue = qryCol.getFlagValue(QryColumnVo.FLAG_WHERE_OR_OPERATOR) ? "1" : "0";
			AjaxXml operatorXml = new AjaxXml();
			ArrayList<AjaxOption> options = new ArrayList<AjaxOption>();
			options.add(new AjaxOption("0", "AND"));
			options.add(new AjaxOption("1", "OR"));
			AjaxElement cmbOperator = AjaxElementFactory.select("cmbOperId", null, operatorvalue, options);
			operatorXml.addChild(null, cmbOperator);
			cellVal = cutXmlFragment(operatorXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.setContentAsXml(true);
			tmpCell.addProperty("type", "combo");
			col1Xml.addChild(null, tmpCell);

			cellVal = cutXmlFragment(col1Xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// Parentesis de comienzo
			AjaxXml starXml = new AjaxXml();
			tmpCell = new AjaxCell("<input name='cmbParStar' id='cmbParStar' value='"
					+ QueryUtil.getParentesis(qryCol.getQryColParStart(), true)
					+ "'" + " onkeypress='return validkey(true,event);'" + "></input>");
			tmpCell.addProperty("type", "input");
			tmpCell.setContentAsXml(true);
			starXml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(starXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			AjaxXml col1xml = new AjaxXml();
			tmpCell = new AjaxCell(qryCol.getQryColName());
			tmpCell.addProperty("type", "text");

			col1xml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(col1xml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// Solo mostrar si es consulta tradicional se dibuja para guardar el valor de la propiedad
			// qryColTypeFilter
			AjaxXml filterColXml = new AjaxXml();
			// With query flag 3, the same flag that makes verifyQueryData load procedure
			// parameters, the filter is fixed to a hidden "E" and its cell is hidden.
			if (!query.getFlagValue(3)) {
				// Mostrar el combo para el filtro
				String filterValue = qryCol.getQryColTypeFilter();

				AjaxXml filterXml = new AjaxXml();

				ArrayList<AjaxOption> filterOptions = new ArrayList<AjaxOption>();
				// Strings get E, D, I, K, N and T. Other types get L, M, E, D, S, O, N and T. The
				// combo preselects the stored filter code.
				if (!qryCol.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
					filterOptions.add(new AjaxOption("L", LabelManager.getName(userData, "lblQryFilLess")));
				}
				if (!qryCol.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
					filterOptions.add(new AjaxOption("M", LabelManager.getName(userData, "lblQryFilMore")));
				}
				filterOptions.add(new AjaxOption("E", LabelManager.getName(userData, "lblQryFilEqual")));
				filterOptions.add(new AjaxOption("D", LabelManager.getName(userData, "lblQryFilDis")));
				if (!qryCol.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
					filterOptions.add(new AjaxOption("S", LabelManager.getName(userData,
							"lblQryFilLessE")));
				}
				if (!qryCol.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
					filterOptions.add(new AjaxOption("O", LabelManager.getName(userData,
							"lblQryFilMoreE")));
				}
				if (qryCol.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
					filterOptions.add(new AjaxOption("I", LabelManager.getName(userData, "lblQryFilLike")));
					filterOptions.add(new AjaxOption("K", LabelManager.getName(userData,
							"lblQryFilNotLike")));
				}
				filterOptions.add(new AjaxOption("N", LabelManager.getName(userData, "lblQryFilNull")));
				filterOptions.add(new AjaxOption("T", LabelManager.getName(userData,
						"lblQryFilNotNull")));

				// Agregar el evento de cambiar el value de la caja
				AjaxElement allFilterValues = AjaxElementFactory.select("cmbWheFilter", null, filterValue, filterOptions);
				allFilterValues.setOnChange("cmbWheFil_change(this)");

				filterXml.addChild(null, allFilterValues);
				cellVal = cutXmlFragment(filterXml.generate(), "<data", "</data>");
				tmpCell = new AjaxCell(cellVal);
				tmpCell.setContentAsXml(true);
				tmpCell.addProperty("type", "combo");
				filterColXml.addChild(null, tmpCell);
			} else {
				// Solo mostrar si es consulta tradicional se dibuja para guardar el value de la
				// propiedad qryColTypeFilter
				tmpCell = new AjaxCell("<input name='cmbWheFilter' id='cmbWheFilter' value='E'></input>");
				tmpCell.addProperty("type", "hidden");
				tmpCell.setContentAsXml(true);
				filterColXml.addChild(null, tmpCell);
			}

			cellVal = cutXmlFragment(filterColXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.addProperty("display", query.getFlagValue(3) ? "none" : "");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// columa de saber que tipo de informacion se va a selecionar
			AjaxXml valueXml = new AjaxXml();
			cellVal = cutXmlFragment(valueXml.generate(), "<data", "</data>");
			// F means a fixed value and T a function; this is the value that buildWhereColumns
			// branches on.
			String tipValue = qryCol.getQryColType();

			AjaxXml tipXml = new AjaxXml();
			ArrayList<AjaxOption> values = new ArrayList<AjaxOption>();
			values.add(new AjaxOption("F", LabelManager.getName(userData, "lblQryValue")));
			values.add(new AjaxOption("T", LabelManager.getName(userData, "lblQryFunc")));

			// Agregar el evento de cambiar el value de la caja
			AjaxElement tipValues = AjaxElementFactory.select("cmbWheTip", null, tipValue, values);
			tipValues.setOnChange("cmbWheTip_change(this)");

			tipXml.addChild(null, tipValues);
			cellVal = cutXmlFragment(tipXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.setContentAsXml(true);
			tmpCell.addProperty("type", "combo");
			valueXml.addChild(null, tmpCell);

			// Dependiendo de la columna se va a mostrar el combo de funciones
			// Puede no tener funcion en que caso se mostrara vacia
			String funValue = String.valueOf(qryCol.getQryColFunction());

			AjaxXml funXml = new AjaxXml();
			ArrayList<AjaxOption> funValues = new ArrayList<AjaxOption>();

			// Se agrega fecha con y sin hora
			if (QryColumnVo.COLUMN_DATA_DATE.equals(qryCol.getQryColDataType())) {
				funValues.add(new AjaxOption(String.valueOf(QryColumnVo.FUNCTION_CURRENT_DATE), LabelManager.getName(userData,
						"lblQryFunDteEqu")));

				funValues.add(new AjaxOption(String.valueOf(QryColumnVo.FUNCTION_CURRENT_DATE_WITHOUT_HOUR), LabelManager.getName(
						userData, "lblQryFunDteWH")));
			}
			if (QryColumnVo.COLUMN_DATA_NUMBER.equals(qryCol.getQryColDataType())) {
				funValues.add(new AjaxOption(String.valueOf(QryColumnVo.FUNCTION_ENV_ID), LabelManager.getName(userData,
						"lblQryFunEnvId")));
			}
			if (QryColumnVo.COLUMN_DATA_STRING.equals(qryCol.getQryColDataType())) {
				funValues.add(new AjaxOption(String.valueOf(QryColumnVo.FUNCTION_ENV_NAME), LabelManager.getName(userData,
						"lblQryFunEnvName")));
			}
			if (QryColumnVo.COLUMN_DATA_STRING.equals(qryCol.getQryColDataType())) {
				funValues.add(new AjaxOption(String.valueOf(QryColumnVo.FUNCTION_USER), LabelManager.getName(userData,
						"lblQryFunUser")));
			}

			AjaxElement funValuesCmb = AjaxElementFactory.select("cmbColFun", null, funValue, funValues);
			funXml.addChild(null, funValuesCmb);

			cellVal = cutXmlFragment(funXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.setContentAsXml(true);
			tmpCell.addProperty("type", "combo");

			// The function combo is hidden for fixed values.
			tmpCell.addProperty("display", "F".equals(qryCol.getQryColType()) ? "none" : "");
			valueXml.addChild(null, tmpCell);

			// columna de valor o funcion
			String tipValueValue = "";
			if (qryCol.getQryColValue() != null) {
				tipValueValue = com.st.util.StringUtil.escapeXML(qryCol.getQryColValue());
			}

			AjaxCell tmpValue = new AjaxCell("<input name='txtWheVal' id='txtWheVal' value='" + tipValueValue + "'"
					+ " onkeypress='return validkey(false,event);'" + ">" + "</input>");
			tmpValue.addProperty("type", "input");
			tmpValue.setContentAsXml(true);

			// validacion campo requerido
			if (!"F".equals(qryCol.getQryColType()) || "N".equals(qryCol.getQryColTypeFilter())
					|| "T".equals(qryCol.getQryColTypeFilter())) {
				tmpValue.addProperty("display", "none");
			}
			String pRequired = BooleanUtils.toString("F".equals(qryCol.getQryColType()));
			if ("N".equals(qryCol.getQryColTypeFilter())
					|| "T".equals(qryCol.getQryColTypeFilter())) {
				pRequired = "false";
			}
			tmpValue.addProperty("required", pRequired);

			// Las fechas usan datePicker y los numeros validacion numerica
			if (QryColumnVo.COLUMN_DATA_DATE.equals(qryCol.getQryColDataType())) {
				tmpValue.addProperty("class", "datePicker");
			} else if (QryColumnVo.COLUMN_DATA_NUMBER.equals(qryCol.getQryColDataType())) {
				tmpValue.addProperty("validation", "number");
			}
			valueXml.addChild(null, tmpValue);

			cellVal = cutXmlFragment(valueXml.generate(), "<data", "</data>");

			tmpCell = new AjaxCell(cellVal);
			// The td-div cell has two parts: the first is hidden for N and T filters, the second
			// for function columns.
			tmpCell.addProperty("type", "td-div");
			tmpCell.addProperty("dispFirstDiv",
					"N".equals(qryCol.getQryColTypeFilter())
							|| "T".equals(qryCol.getQryColTypeFilter()) ? "none" : "");
			tmpCell.addProperty("dispSecondDiv", "T".equals(qryCol.getQryColType()) ? "none" : "");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);

			// columa de seleccionar el from
			AjaxXml topFromAtt = new AjaxXml();

			// Source options come from the query flags, with "-1" when neither is set. "T" is
			// always added. The combo preselects "1" when flag 0 is set, otherwise "0".
			String tipOptionValueValue = query.getFlagValue(0) ? "1" : "0";
			AjaxXml tipOptionsXml2 = new AjaxXml();
			ArrayList<AjaxOption> tipOptions2 = new ArrayList<AjaxOption>();
			if (query.getFlagValue(0)) {
				tipOptions2.add(new AjaxOption("1", LabelManager.getName(userData, "lblQryAttFromEnt")));
			}
			if (query.getFlagValue(1)) {
				tipOptions2.add(new AjaxOption("0", LabelManager.getName(userData, "lblQryAttFromPro")));
			}
			// Si no hay select se manda el - 1
			if (!query.getFlagValue(0) && !query.getFlagValue(1)) {
				tipOptions2.add(new AjaxOption("-1", ""));
			}
			tipOptions2.add(new AjaxOption("T", LabelManager.getName(userData, "lblQryFunc")));

			AjaxElement fileselectOption2 = AjaxElementFactory.select("cmbWheAttFrom", null, tipOptionValueValue, tipOptions2);
			tipOptionsXml2.addChild(null, fileselectOption2);
			cellVal = cutXmlFragment(tipOptionsXml2.generate(), "<data", "</data>");
			AjaxCell tmpFromAtt = new AjaxCell(cellVal);
			tmpFromAtt.setContentAsXml(true);
			tmpFromAtt.addProperty("type", "combo");
			// Si la columna fue insertada en un objeto a nivel de entidad no esta el
			// atributo id
			// No se muestra el combo el from que dice si es a nivel de proyecto o entidad
			tmpFromAtt.addProperty("display", qryCol.getAttId() == null ? "none" : "");
			topFromAtt.addChild(null, tmpFromAtt);
			// Cuando no puede ser entity en el from se ocultan todas las columnas que hacen
			// refencia
			cellVal = cutXmlFragment(topFromAtt.generate(), "<data", "</data>");
			tmpFromAtt = new AjaxCell(cellVal);
			tmpFromAtt.addProperty("type", "td");
			tmpFromAtt.addProperty("display", query.getFlagValue(0)
					&& query.getFlagValue(1) ? "" : "none");
			tmpFromAtt.setContentAsXml(true);
			cells.add(tmpFromAtt);

			// Parentesis de cierre
			AjaxXml endXml = new AjaxXml();
			tmpCell = new AjaxCell("<input name='cmbParEnd' id='cmbParEnd' value='"
					+ QueryUtil.getParentesis(qryCol.getQryColParEnd(), false)
					+ "'" + " onkeypress='return validkey(false,event);'" + "></input>");
			tmpCell.addProperty("type", "input");
			tmpCell.setContentAsXml(true);
			endXml.addChild(null, tmpCell);
			cellVal = cutXmlFragment(endXml.generate(), "<data", "</data>");
			tmpCell = new AjaxCell(cellVal);
			tmpCell.addProperty("type", "td");
			tmpCell.setContentAsXml(true);
			cells.add(tmpCell);
		}

		return new AjaxRow(cells);
	}


    public String getDispAttFrom() {
        // Shows the attribute-source column only when the query has both flags 0 and 1; the value
        // is kept in dispAttFrom.
        dispAttFrom = (query.getFlagValue(0) && query.getFlagValue(1)) ? "" : "none";

        return dispAttFrom;
    }


    public String getQryColHid() {
        // Types Q, M, A, T, 5, P and N show the hidden-column setting. It uses the same list as
        // getCmbShoHid and the types for which parseColumns reads cmbShoHid.
        qryColHid = ("Q".equals(query.getQryType()) || "M".equals(query.getQryType())
          || "A".equals(query.getQryType()) || "T".equals(query.getQryType())
          || "5".equals(query.getQryType()) || "P".equals(query.getQryType())
          || "N".equals(query.getQryType())) ? "" : "none";

        return qryColHid;
    }


    public String getQryAttFrom() {
        // Same rule as getDispAttFrom, stored in qryAttFrom.
        qryAttFrom = (query.getFlagValue(0) && query.getFlagValue(1)) ? "" : "none";

        return qryAttFrom;
    }


    public boolean isQryDontExp() {
        // False for M, A and O, the types for which buildShowColumnRow omits the don't-export
        // checkbox. The result is kept in confirmed.
        confirmed = ("M".equals(query.getQryType()) || "A".equals(query.getQryType()) || "O".equals(query.getQryType())) ? false : true;

        return confirmed;
    }


    public boolean isTdAllAtt() {
        // True for Q, M, A, E, T, N, 5, P, L and C; false for O, F, Y and the monitor codes 1 to
        // 4. The result is kept in hasChanges.
        hasChanges = ("Q".equals(query.getQryType()) || "M".equals(query.getQryType())
          || "A".equals(query.getQryType()) || "E".equals(query.getQryType())
          || "T".equals(query.getQryType()) || "N".equals(query.getQryType())
          || "5".equals(query.getQryType()) || "P".equals(query.getQryType())
          || "L".equals(query.getQryType()) || "C".equals(query.getQryType())) ? true : false;

        return hasChanges;
    }


    public String getQryAttJoinValues() {
        // Unlike getDispAttFrom, one of flags 0 or 1 is enough to show join values.
        columnType = (query.getFlagValue(0) || query.getFlagValue(1)) ? "" : "none";

        return columnType;
    }


    public QueryVo getQueryVo() {
        return query;
    }


    public String getCmbShoHid() {
        // The same type list as getQryColHid; buildShowColumnRow uses it for the hidden-column
        // cell.
        cmbShoHid = ("Q".equals(query.getQryType()) || "M".equals(query.getQryType())
          || "A".equals(query.getQryType()) || "T".equals(query.getQryType())
          || "5".equals(query.getQryType()) || "P".equals(query.getQryType())
          || "N".equals(query.getQryType())) ? "" : "none";

        return cmbShoHid;
    }


    public AjaxXml loadWhereUser(HttpServletRequestResponse request) {
        // Returns null, not an empty table, when the query has no user-column list.
        UserData userData = this.getUserData(request);
        AjaxTable table = new AjaxTable();

        if (query.getWhereUserColumns() != null) {
            for (QryColumnVo vo : query.getWhereUserColumns()) {
                // The reg_date row that verifyQueryData forces on type 5 is drawn with display
                // "false".
                table.addChild(buildColumnRow(request, vo, userData, QueryColumns.COLUMN_REG_DATE.equalsIgnoreCase(vo.getQryColName()) && "5".equals(query.getQryType())));
            }

            AjaxFunction function = new AjaxFunction("processLoadWhereUser()");

            function.addChild(null, table);

            return new AjaxXml(new AjaxLoad(function));
        } else {
            return null;
        }
    }
    
    private AjaxRow buildColumnRow(HttpServletRequestResponse request, QryColumnVo col, UserData ud, boolean disabled) {
    	boolean strDatType = false;
    	Collection<AjaxCell> colRow = new ArrayList<AjaxCell>();
    	String label = "";
    	String valueNum = "";
    	String strDefaultValue = "";
    	
    	AjaxXml xml = null;

    	// isReadOnly = User Flag 12
    	
        Integer typeFilter = null;
        try { typeFilter = new Integer(col.getQryColTypeFilter()); } 
        catch (Exception e) { typeFilter = new Integer(0); }

    
    	// ---------------------------------------------------------------------
    	// @ QRY_USU_COL_ID
        // ---------------------------------------------------------------------
    	xml = new AjaxXml();
    	// Cell inputs must match the arrays buildUserColumns reads; each posted name needs one
    	// value per row.
    	AjaxCell cell0 = new AjaxCell("<input name='chkUserSel' value=''></input>");
    	cell0.addProperty("type", "hidden");
    	cell0.setContentAsXml(true);
    	
    	xml.addChild(null, cell0);
    	cell0 = new AjaxCell("<input name='hidUserColId' value='" + (col.getQryColId()!= null?col.getQryColId():"") + "'></input>");
        cell0.addProperty("type", "hidden");
        cell0.setContentAsXml(true);   
        xml.addChild(null, cell0);
        cell0 = new AjaxCell("<input name='hidUserAttId' value='" + (col.getAttId()!= null?col.getAttId():"") + "'></input>");
        cell0.addProperty("type", "hidden");
        cell0.setContentAsXml(true);
        xml.addChild(null, cell0);  
        // Outside free SQL, type and name are hidden and the name is shown as text. In free SQL,
        // the name is an editable required input and the type comes from the combo below.
        if(!query.isFreeSQL()){ // si no es free SQL
	        cell0 = new AjaxCell("<input name='hidUserDatType' value='" + (col.getQryColDataType()!= null?col.getQryColDataType():"") + "'></input>");
	        cell0.addProperty("type", "hidden");
	        cell0.setContentAsXml(true);
	        xml.addChild(null, cell0);
	        cell0 = new AjaxCell("<input name='hidUserColName' value='" + (col.getQryColName()!= null?com.st.util.StringUtil.escapeXML(col.getQryColName()):"") + "'></input>");
	        cell0.addProperty("type", "hidden");
	        cell0.setContentAsXml(true);
	        xml.addChild(null, cell0);
        }
        cell0 = new AjaxCell("<input name='hidUserDbType' value='" + (col.getQryColDbType()!= null?col.getQryColDbType():"") + "'></input>");
        cell0.addProperty("type", "hidden");
        cell0.setContentAsXml(true);
        xml.addChild(null, cell0); 
        cell0 = new AjaxCell("<input name='hidUserParId' value='" + (col.getBusClaParId()!= null?col.getBusClaParId():"") + "'></input>");
        cell0.addProperty("type", "hidden");
        cell0.setContentAsXml(true);
        xml.addChild(null, cell0);
        if(query.isFreeSQL()){ // free SQL
        	cell0 = new AjaxCell("<input name='hidUserColName' value='" + (col.getQryColName()!= null?com.st.util.StringUtil.escapeXML(col.getQryColName()):"") + "'></input>");
        	cell0.addProperty("type", "input");
        	cell0.addProperty("required", "true");
            cell0.setContentAsXml(true);
            xml.addChild(null, cell0);
        }else{
	        cell0 = new AjaxCell(col.getQryColName()!= null?col.getQryColName():"");
	        cell0.addProperty("type", "text");
	        xml.addChild(null, cell0);
        }
        
        
        String value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
    	AjaxCell cell = new AjaxCell(value2);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        colRow.add(cell);
        
        // ---------------------------------------------------------------------
        // @ USER_DAT_TYP_ID
        // ---------------------------------------------------------------------
        AjaxXml xml1 = new AjaxXml();
        // Only free SQL lets the user pick S, N or D. Changing it calls updateRowElements on the
        // page.
        if (query.isFreeSQL()) { // data type
        	String value = col.getQryColDataType();    
        	AjaxXml xml3 = new AjaxXml();
        	List<AjaxOption> optionsU = new ArrayList<AjaxOption>();
            optionsU.add(new AjaxOption("S", LabelManager.getName(ud, "lblStr")));
            optionsU.add(new AjaxOption("N", LabelManager.getName(ud, "lblNum")));
            optionsU.add(new AjaxOption("D", LabelManager.getName(ud, "lblFec")));
            AjaxElement dataType = AjaxElementFactory.select("hidUserDatType",null,value,optionsU);
            dataType.setOnChange("updateRowElements()");
            xml3.addChild(null, dataType);
            value2 = cutXmlFragment(xml3.generate(), "<data", "</data>");
            AjaxCell datTypCell = new AjaxCell(value2);
            datTypCell.setContentAsXml(true);
            datTypCell.addProperty("type", "combo");
            xml1.addChild(null, datTypCell);	
            
        	value2 = cutXmlFragment(xml1.generate(), "<data", "</data>");
        	AjaxCell cell1 = new AjaxCell(value2);
            cell1.addProperty("type", "td");
            cell1.setContentAsXml(true);
            colRow.add(cell1);	
        }     
    	
    	// ---------------------------------------------------------------------
    	// @ Column Order
    	// ---------------------------------------------------------------------
        xml = new AjaxXml();
    	label = col.getQryColName();
    	AjaxCell cell2 = new AjaxCell(label);
        cell2.addProperty("type", "text");
        xml.addChild(null, cell2);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
    	cell2 = new AjaxCell(value2);
        cell2.addProperty("type", "td");
        cell2.addProperty("display", "none");
        cell2.setContentAsXml(true);
        colRow.add(cell2);
        
        // ---------------------------------------------------------------------
        // @ USER_NAM
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        // The header name is required and XML-escaped into the input's value.
        String value = "";
        if (col.getQryColHeadName()!=null) value = com.st.util.StringUtil.escapeXML(col.getQryColHeadName());    	
        AjaxCell cell3 = new AjaxCell("<input name='txtUserHeadName' value='" + value + "'></input>");
        cell3.addProperty("type", "input");
        cell3.addProperty("required", "true");
    	cell3.setContentAsXml(true);
        xml.addChild(null, cell3);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
    	AjaxCell cell4 = new AjaxCell(value2);
        cell4.addProperty("type", "td");
        cell4.setContentAsXml(true);
        colRow.add(cell4);
                
        // ---------------------------------------------------------------------
        // @ USER_TOO
        // ---------------------------------------------------------------------
    	xml = new AjaxXml();
    	value = "";
        if (col.getQryColTooltip()!=null) value = com.st.util.StringUtil.escapeXML(col.getQryColTooltip());    	
    	AjaxCell cell5 = new AjaxCell("<input name='txtUserTool' value='" + value + "'></input>");
    	cell5.addProperty("type", "input");
    	cell5.setContentAsXml(true);
    	xml.addChild(null, cell5);
    	value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
    	AjaxCell cell6 = new AjaxCell(value2);
        cell6.addProperty("type", "td");
        cell6.setContentAsXml(true);
        colRow.add(cell6);
        
        // ---------------------------------------------------------------------
        // @ USER_DEF_VAL
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "";
        if (col.getQryColValue()!=null) value = com.st.util.StringUtil.escapeXML(col.getQryColValue());
        AjaxCell cell7 = new AjaxCell();
        cell7.addProperty("type", "input");
        String elementText = "";
        elementText = "<input name='txtUserVal' value='" + value + "' ";
    	// Date defaults get a date picker. Number defaults get numeric validation and a
    	// 100-character limit. Free SQL gets neither, since its type can change.
    	if(QryColumnVo.COLUMN_DATA_DATE.equals(col.getQryColDataType()) && !query.isFreeSQL()){
            // usamos el datePicker
            cell7.addProperty("hasDatePicker", "true");
    	}else{ 
        	if(QryColumnVo.COLUMN_DATA_NUMBER.equals(col.getQryColDataType()) && !query.isFreeSQL()){
        		cell7.addProperty("validation", "numeric");
        		elementText += "maxlength='100'";
    		}
    	}
    	cell7.setContent(elementText + "></input>");    	
        cell7.setContentAsXml(true);
        xml.addChild(null, cell7);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
    	AjaxCell cell8 = new AjaxCell(value2);
        cell8.addProperty("type", "td");
        cell8.setContentAsXml(true);
        colRow.add(cell8);
                
        // ---------------------------------------------------------------------
        // @ QRY_COL_TFI
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = col.getQryColTypeFilter();
        AjaxXml xml2 = new AjaxXml();
        List<AjaxOption> options = new ArrayList<AjaxOption>();
        // Lista de funciones para filtros
        AjaxOption options2 = new AjaxOption("","");
        options.add(options2);
        options2 = null;
        // Strings get filters 1 to 8 and numbers 1 to 6, each tagged validFor S or N. Free SQL,
        // whose data type can be changed, lists both sets, told apart by validFor. Dates get only
        // the blank option.
        if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) { //STRING
        	options2 = new AjaxOption(String.valueOf(1), LabelManager.getName(ud, "lblFilEqu"));
        	HashMap props = new HashMap();
        	props.put("validFor", "S");
            options2.setProperties(props);
           
            options.add(options2);     
            options2 = new AjaxOption(String.valueOf(2), LabelManager.getName(ud, "lblFilLikRig"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(3), LabelManager.getName(ud, "lblFilLikLef"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(4), LabelManager.getName(ud, "lblFilLik"));
            options2.setProperties(props);
            options.add(options2);
            
            options2 = new AjaxOption(String.valueOf(5), LabelManager.getName(ud, "lblFilNotEqu"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(6), LabelManager.getName(ud, "lblFilNotLikRig"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(7), LabelManager.getName(ud, "lblFilNotLikLef"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(8), LabelManager.getName(ud, "lblFilNotLik"));
            options2.setProperties(props);
            options.add(options2);          
            if (query.isFreeSQL()) { // FreeSQL
            	props = new HashMap();
            	props.put("validFor", "N");
            	options2 = new AjaxOption(String.valueOf(1), LabelManager.getName(ud, "lblFilEqu"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(2), LabelManager.getName(ud, "lblFilLes"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(3), LabelManager.getName(ud, "lblFilMor"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(4), LabelManager.getName(ud, "lblFilDis"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(5), LabelManager.getName(ud, "lblFilLesE"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(6), LabelManager.getName(ud, "lblFilMorE"));
                options2.setProperties(props);
                options.add(options2);
            }
        }else if (col.getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) { // NUMERIC
        	HashMap props = new HashMap();
        	props.put("validFor", "N");
        	options2 = new AjaxOption(String.valueOf(1), LabelManager.getName(ud, "lblFilEqu"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(2), LabelManager.getName(ud, "lblFilLes"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(3), LabelManager.getName(ud, "lblFilMor"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(4), LabelManager.getName(ud, "lblFilDis"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(5), LabelManager.getName(ud, "lblFilLesE"));
            options2.setProperties(props);
            options.add(options2);
            options2 = new AjaxOption(String.valueOf(6), LabelManager.getName(ud, "lblFilMorE"));
            options2.setProperties(props);
            options.add(options2);
            if (query.isFreeSQL()) { // FreeSQL
            	props = new HashMap();
            	props.put("validFor", "S");
            	options2 = new AjaxOption(String.valueOf(1), LabelManager.getName(ud, "lblFilEqu"));
                options2.setProperties(props);
           
                options.add(options2);     
                options2 = new AjaxOption(String.valueOf(2), LabelManager.getName(ud, "lblFilLikRig"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(3), LabelManager.getName(ud, "lblFilLikLef"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(4), LabelManager.getName(ud, "lblFilLik"));
                options2.setProperties(props);
                options.add(options2);
                
                options2 = new AjaxOption(String.valueOf(5), LabelManager.getName(ud, "lblFilNotEqu"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(6), LabelManager.getName(ud, "lblFilNotLikRig"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(7), LabelManager.getName(ud, "lblFilNotLikLef"));
                options2.setProperties(props);
                options.add(options2);
                options2 = new AjaxOption(String.valueOf(8), LabelManager.getName(ud, "lblFilNotLik"));
                options2.setProperties(props);
                options.add(options2);
            }
        }              
        AjaxElement select = null;
        
        // Combo-type filters are fixed to filter 1 and the select is disabled.
        if(!col.getFlagValue(QryColumnVo.FLAG_IS_COMBO)){
			select = AjaxElementFactory.select("cmbUsuFilter",
					null,value,options);
        }else{
        	//cmbUsuFilter (Función del Usuario)
        	select = AjaxElementFactory.select("cmbUsuFilter",
					null,String.valueOf(1),options);
        	select.addProperty("disabled", "true");
        }
        xml2.addChild(null, select);	
        
        value2 = cutXmlFragment(xml2.generate(), "<data", "</data>");
        AjaxCell selectCell = new AjaxCell(value2);
        selectCell.setContentAsXml(true);
        selectCell.addProperty("type", "combo");
        xml.addChild(null, selectCell);	
        
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        cell = new AjaxCell(value2);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        colRow.add(cell);
        // ---------------------------------------------------------------------
        // @ USER_REQ
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        // The required value is worked out in order: flag 21 gives "1", then from gives "2", to
        // gives "3", not required gives "0", and the plain required flag gives "1". This matches
        // the codes buildUserColumns writes.
        if (QryColumnVo.COLUMN_DATA_DATE.equals(col.getQryColDataType())){
        	value = col.getFlagValue(21)?"1":col.getFlagValue(QryColumnVo.FLAG_IS_REQUIERED_FROM_DATE)?"2":col.getFlagValue(QryColumnVo.FLAG_IS_REQUIERED_TO_DATE)?"3":col.getFlagValue(QryColumnVo.FLAG_NOT_REQUIERED_DATE)?"0":col.getFlagValue(QryColumnVo.FLAG_IS_REQUIERED)?"1":"0";
        }
        else
        	value = col.getFlagValue(QryColumnVo.FLAG_IS_REQUIERED)?"1":"0";
        xml2 = new AjaxXml();
        
        options = new ArrayList<AjaxOption>();
        if (QryColumnVo.COLUMN_DATA_DATE.equals(col.getQryColDataType())){
        	// The date choices use label lookups without user data, unlike the other options here.
        	options.add(new AjaxOption("0", LabelManager.getName("lblNone")));
        	options.add(new AjaxOption("1", LabelManager.getName("lblBoth")));
        	options.add(new AjaxOption("2",LabelManager.getName("lblDteFrom")));
        	options.add(new AjaxOption("3", LabelManager.getName("lblDteTo")));
        }else{
        	options.add(new AjaxOption("1",LabelManager.getName(ud,"lblYes")));
            options.add(new AjaxOption("0", LabelManager.getName(ud,"lblNo")));
        }
        select = AjaxElementFactory.select("cmbUserReq",
                null, value, options);          
        xml2.addChild(null, select);	
        value2 = cutXmlFragment(xml2.generate(), "<data", "</data>");
        selectCell = new AjaxCell(value2);
        selectCell.setContentAsXml(true);
        selectCell.addProperty("type", "combo");
        xml.addChild(null, selectCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        AjaxCell cell1 = new AjaxCell(value2);
        cell1.addProperty("type", "td");
        cell1.setContentAsXml(true);
        colRow.add(cell1);
        
        // ---------------------------------------------------------------------
        // @ QRY_COL_LST
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "";
        // A combo gives "1" and a list combo "2". The select is disabled for read-only filters,
        // and hidden for non-free-SQL dates unless read-only.
        if(col.getFlagValue(QryColumnVo.FLAG_IS_COMBO))
        {
        	value = "1";
        }
        else
        if(col.getFlagValue(QryColumnVo.FLAG_IS_LISTCOMBO)){
        	value = "2";
        }else{
    		value = "";
        }        
        xml2 = new AjaxXml();
        options = new ArrayList<AjaxOption>();
        options.add(new AjaxOption("0", LabelManager.getName(ud, "lblNo")));
		options.add(new AjaxOption("1", LabelManager.getName(ud, "lblYes")));
		options.add(new AjaxOption("2", LabelManager.getName(ud, "lblListbox")));
        select = AjaxElementFactory.select("cmbColType",null,value,options);	
        select.setOnChange("onChangeCmbType(this)");
        xml2.addChild(null, select);
        value2 = cutXmlFragment(xml2.generate(), "<data", "</data>");
        selectCell = new AjaxCell(value2);
        selectCell.setContentAsXml(true);
        selectCell.addProperty("type", "combo");
        selectCell.addProperty("disabled",col.getFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY)?"true":"false");
        if(col.getFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY))
        	selectCell.addProperty("display","");
        else
        if(QryColumnVo.COLUMN_DATA_DATE.equals(col.getQryColDataType()) && !query.isFreeSQL())//Fecha
        selectCell.addProperty("display","none");      
        else
        	selectCell.addProperty("display","");
        
        xml.addChild(null, selectCell);	
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        cell1 = new AjaxCell(value2);
        cell1.addProperty("type", "td");       
        cell1.setContentAsXml(true);
        colRow.add(cell1);

        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_EXE_ONC
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        // Each checkbox posts "1" when ticked, which buildUserColumns reads with
        // StringUtil.isTrue.
        value = "1";
        AjaxCell checkCell = new AjaxCell("<input id='cmbExecOnCha' name='cmbExecOnCha' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        boolean checked = col.getFlagValue(4)?true:false;        
        checkCell.addProperty("checked", (checked?"true":""));
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_SRT
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='cmbSorted' name='cmbSorted' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        checked =  col.getFlagValue(QryColumnVo.FLAG_SORTED)?true:false;       
        checkCell.addProperty("checked", (checked?"true":""));
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_USE_HOR
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='cmbUserTime' name='cmbUserTime' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        checked =  col.getFlagValue(QryColumnVo.FLAG_SHOW_TIME)?true:false;        
        checkCell.addProperty("checked", (checked?"true":""));
        // The time checkbox shows for dates or free SQL.
        if(!QryColumnVo.COLUMN_DATA_DATE.equals(col.getQryColDataType()) && !query.isFreeSQL())//Fecha
        checkCell.addProperty("display","none"); 
        else
        checkCell.addProperty("display",""); 
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        
        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_SHO_2
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='cmbShow2Column' name='cmbShow2Column' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        checked =  col.getFlagValue(QryColumnVo.FLAG_SHOW_2_COLUMNS)?true:false;        
        checkCell.addProperty("checked", (checked?"true":""));
        if(QryColumnVo.COLUMN_DATA_DATE.equals(col.getQryColDataType()) && !query.isFreeSQL())//Fecha
        checkCell.addProperty("display","none"); 
        else
        checkCell.addProperty("display",""); 
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        
        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_USE_UPP
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='cmbUseUpper' name='cmbUseUpper' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        checked =  col.getFlagValue(QryColumnVo.FLAG_USE_UPPERCASE)?true:false;        
        checkCell.addProperty("checked", (checked?"true":""));
        if(QryColumnVo.COLUMN_DATA_DATE.equals(col.getQryColDataType()) && !query.isFreeSQL())//Fecha
        checkCell.addProperty("display","none"); 
        else
        checkCell.addProperty("display",""); 
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        
        // ---------------------------------------------------------------------
        // @ USER_RDO
        // ---------------------------------------------------------------------    
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='cmbIsReadOnly' name='cmbIsReadOnly' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        checked =  col.getFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY)?true:false;        
        checkCell.addProperty("checked", (checked?"true":""));
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        
        // ---------------------------------------------------------------------
        // @ BUS_ENT    
        // ---------------------------------------------------------------------    
        xml = new AjaxXml();
        // Non-free-SQL dates post an empty hidden entity filter, which buildUserColumns stores as
        // null. Other types get a combo of all entities.
        if ((QryColumnVo.COLUMN_DATA_DATE.equals(col.getQryColDataType())) && !query.isFreeSQL()){
        	AjaxCell busentifFilCell = new AjaxCell("<input name='cmbBusEntIdFilter' value=''></input>");
        	busentifFilCell.addProperty("type", "hidden");
        	busentifFilCell.setContentAsXml(true);
        	xml.addChild(null, busentifFilCell);
        }else{
	        value = String.valueOf(col.getBusEntId());
	        xml2 = new AjaxXml();
	        options = new ArrayList<AjaxOption>();
	        options.add(new AjaxOption("", ""));
	        if (this.getBusEntities()!=null) {
	            for (BusEntityVo bus: this.getBusEntities()) {
	                options.add(new AjaxOption(String.valueOf(bus.getBusEntId()), bus.getBusEntName()));
	            }
	        }
	
	        select = AjaxElementFactory.select("cmbBusEntIdFilter", null, value, options);          
	        xml2.addChild(null, select);	
	        value2 = cutXmlFragment(xml2.generate(), "<data", "</data>");
	        selectCell = new AjaxCell(value2);
	        selectCell.setContentAsXml(true);
	        selectCell.addProperty("type", "combo");
	        selectCell.addProperty("width", "90%");
	        xml.addChild(null, selectCell);
        }
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        cell = new AjaxCell(value2);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        colRow.add(cell);
        
               
        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_USE_FI2
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='cmbHidFilSel' name='cmbHidFilSel' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        checked =  col.getFlagValue(QryColumnVo.FLAG_HIDDE_FILTER_TYPE_SELECTION)?true:false;        
        checkCell.addProperty("checked", (checked?"true":""));
        if (QryColumnVo.COLUMN_DATA_DATE.equals(col.getQryColDataType()) && !query.isFreeSQL())//Fecha
        checkCell.addProperty("display","none"); 
        else
        checkCell.addProperty("display",""); 
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell);
        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_USE_NOF
        // ---------------------------------------------------------------------
        if ("Q".equals(query.getQryType()))
        {
             xml = new AjaxXml();
	        value = "1";
	        checkCell = new AjaxCell("<input id='cmbFilDontUseAutoFilter' name='cmbFilDontUseAutoFilter' value='" + value + "'></input>");
	        checkCell.addProperty("type", "checkbox");
	        checked =  col.getFlagValue(QryColumnVo.FLAG_DONT_USE_AS_AUTOFILTER)?true:false;        
	        checkCell.addProperty("checked", (checked?"true":""));
	        checkCell.setContentAsXml(true);
	        xml.addChild(null, checkCell);
	        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
	        checkCell = new AjaxCell(value2);
	        checkCell.addProperty("type", "row");
	        checkCell.setContentAsXml(true);
	        colRow.add(checkCell); 
       }
               
        // ---------------------------------------------------------------------
        // @ QRY_COL_FLG_FLT
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='chkShowAsAddFilter' name='chkShowAsAddFilter' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");        
        // Only visible columns (show columns or "S" type) that are not dates can change this
        // setting. Others are shown ticked and disabled.
        if(isVisibleColumn(col) && !QryColumnVo.COLUMN_DATA_DATE.equals(col.getQryColDataType())){
        	checked = col.getFlagValue(19);
        	checkCell.addProperty("checked", (checked?"true":""));
        }else{
        	checkCell.addProperty("checked", "true");
        	checkCell.addProperty("disabled","true");
        }  
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        
        // ---------------------------------------------------------------------
        xml = new AjaxXml();
        value = "1";
        checkCell = new AjaxCell("<input id='chkShowAsIntFilter' name='chkShowAsIntFilter' value='" + value + "'></input>");
        checkCell.addProperty("type", "checkbox");
        checked =  col.getFlagValue(QryColumnVo.FLAG_SHOW_AS_INTEGER)?true:false;        
        checkCell.addProperty("checked", (checked?"true":""));
        // Show-as-integer is visible for numeric columns or free SQL.
        if(!QryColumnVo.COLUMN_DATA_NUMBER.equals(col.getQryColDataType()) && !query.isFreeSQL())//Numero
            checkCell.addProperty("display","none"); 
        else
            checkCell.addProperty("display",""); 
        checkCell.setContentAsXml(true);
        xml.addChild(null, checkCell);
        value2 = cutXmlFragment(xml.generate(), "<data", "</data>");
        checkCell = new AjaxCell(value2);
        checkCell.addProperty("type", "row");
        checkCell.setContentAsXml(true);
        colRow.add(checkCell); 
        
        AjaxRow row = new AjaxRow(colRow);
        // A disabled row gets display "false", the marker the page reads for the reg_date row on
        // type 5.
        if (disabled) row.addProperty("display", (Object) "false");
        return row;
    }

    /**
     * Written by getRadSel before it returns.
     */
    private Integer radSel;

    /**
     * Written by getSaveAsSelected with the paramSave binding value.
     */
    private String columnName;

    private boolean isVisibleColumn(QryColumnVo col) {
        // A column is visible when it is itself a show ("S") column, or when a show column has the
        // same name, ignoring case. A null column or name is not visible.
        if ((col != null) && (col.getQryColName() != null)) {
            if ("S".equals(col.getQryColType()))
                return true;
            if (query.getShowColumns() != null) {
                for (QryColumnVo column : query.getShowColumns()) {
                    if (col.getQryColName().equalsIgnoreCase(column.getQryColName()))
                        return true;
                }
            }
            return false;
        }
        return false;
    }

    public String getChkSchDisabled() {
        // Refreshes schVo first, and returns "checked" only for status -1, the value
        // updateQueryFromRequest stores for a disabled schedule.
        getSchVo();
        chkSchDisabled = (schVo != null)
                && (schVo.getSchActStatus() != null)
                && (-1 == schVo
                .getSchActStatus().intValue()) ? "checked" : "";
        return chkSchDisabled;
    }

    public SchBusClaActivityVo getSchVo() {
        // Caches the activity in schVo. The other scheduler getters read schVo directly, so this,
        // getChkSchDisabled or getPeriodicity must run first on the page.
        schVo = query.getSchBusClaActivityVo();
        return schVo;
    }

    /**
     * @return the firstExecution
     */
    public Date getFirstExecution() {
        // Needs schVo to be loaded; the value is also kept in firstExecution.
        firstExecution = schVo.getFirstExecution();
        return firstExecution;
    }

    /**
     * @return the hourMinuteFirstExecution
     */
    public String getHourMinuteFirstExecution() {
        // The hour and minute text comes from the activity's getHourMinute.
        hourMinuteFirstExecution = schVo.getHourMinute(getFirstExecution());
        return hourMinuteFirstExecution;
    }

    /**
     * @return the endTime
     */
    public String getLastExecution() {
        // Formatted with the environment's date format through DogmaUtil, using the cached
        // userData.
        endTime = DogmaUtil.dateToString(userData.getEnvironmentId(),
                schVo.getLastExecution());
        return endTime;
    }

    /**
     * @return the hourMinuteLastExecution
     */
    public String getHourMinuteLastExecution() {
        hourMinuteLastExecution = schVo.getHourMinute(schVo.getLastExecution());
        return hourMinuteLastExecution;
    }

    /**
     * @return the execNode
     */
    public String getSchActStatus() {
        // Status codes 0 to 5 map to labels: not running, running, cancelled, ok, error, and
        // waiting to run. A null or unknown status gives "". The result is kept in execNode.
        execNode = "";
        if (schVo.getSchActStatus() != null)
            switch (schVo.getSchActStatus().intValue()) {
                case 0:
                    execNode = LabelManager.getName(userData, "lblSchStaNoRun");
                    break;
                case 1:
                    execNode = LabelManager.getName(userData, "lblSchStaRun");
                    break;
                case 2:
                    execNode = LabelManager.getName(userData, "lblSchStaCancel");
                    break;
                case 3:
                    execNode = LabelManager.getName(userData, "lblSchStaOk");
                    break;
                case 4:
                    execNode = LabelManager.getName(userData, "lblSchStaError");
                    break;
                case 5:
                    execNode = LabelManager.getName(userData, "lblSchStaForRun");
                    break;
            }
        return execNode;
    }

    /**
     * @return the nodeName
     */
    public String getNodeName() {
        // The node name is shown only when scheduling is distributed and a node is set.
        nodeName = (Parameters.SCHED_DISTRIBUTED)
                && (schVo.getNodeName() != null) ? schVo.getNodeName() : "";
        return nodeName;
    }

    /**
     * @return the radSel
     */
    public Integer getRadSel() {
        // 1 (a fixed node) only when distributed and the node name is non-empty. Saving with 0
        // makes updateQueryFromRequest clear the node.
        radSel = 0;
        if ((Parameters.SCHED_DISTRIBUTED) && (schVo.getNodeName() != null)
                && (!"".equals(schVo.getNodeName()))) {
            radSel = 1;

        } else {
            radSel = 0;
        }

        return radSel;
    }

    public boolean isSchedDist() {
        // Copies the global distributed-scheduling setting into graphEnabled.
        graphEnabled = Parameters.SCHED_DISTRIBUTED;
        return graphEnabled;
    }

    public String getTxtExeNodeDis() {
        // The node input is enabled only when a fixed node applies.
        graphTitle = ((Parameters.SCHED_DISTRIBUTED)
                && (schVo.getNodeName() != null) && (!"".equals(schVo
                .getNodeName()))) ? "" : "disabled";
        return graphTitle;
    }

    public String getPaging() {
        // "checked" when the paging binding holds any non-empty value. An unticked box was saved
        // as "" by updateBusClaParameter.
        BusClaParBindingVo bindVo = null;
        if (schVo != null)
            bindVo = schVo.getParameter("paramPag");
        graphType = (bindVo != null) && (!"".equals(bindVo.getBusClaParBndValue())) ? "checked"
                : "";
        return graphType;
    }

    public String getRegPage() {
        BusClaParBindingVo bindVo = null;
        if (schVo != null)
            bindVo = schVo.getParameter("paramPagNum");
        // Rows per page fall back to "0" when unset.
        graphXTitle = (bindVo != null)
                && (!"".equals(bindVo.getBusClaParBndValue())) ? bindVo
                .getBusClaParBndValue() : "0";
        return graphXTitle;
    }

    public String getEnableMaxRec() {
        BusClaParBindingVo bindVo = null;
        if (schVo != null)
            bindVo = schVo.getParameter("paramMax");
        // Follows the same pattern as getPaging, for the max-records binding.
        enableMaxRec = (bindVo != null)
                && (!"".equals(bindVo.getBusClaParBndValue())) ? "checked" : "";
        return enableMaxRec;
    }

    public String getMaxRec() {
        BusClaParBindingVo bindVo = null;
        if (schVo != null)
            bindVo = schVo.getParameter("paramMaxNum");
        // The maximum defaults to "0"; the number of results below defaults to "1".
        maxRec = (bindVo != null)
                && (!"".equals(bindVo.getBusClaParBndValue())) ? bindVo
                .getValueAsString() : "0";
        return maxRec;
    }

    public String getNumAns() {
        BusClaParBindingVo bindVo = null;
        if (schVo != null)
            bindVo = schVo.getParameter("paramRes");
        numAns = (bindVo != null)
                && (!"".equals(bindVo.getBusClaParBndValue())) ? bindVo
                .getValueAsString() : "1";
        return numAns;
    }

    /**
     * @return the periodicity
     */
    public String getPeriodicity() {
        getSchVo();
        // Refreshes schVo before reading; with no activity, the periodicity is "".
        periodicity = (schVo != null) ? schVo.getPeriodicity() : "";
        return periodicity;
    }

    /**
     * @return the schAfterSchId
     */
    public boolean isSchAfterSchId() {
        getSchVo();
        // Chaining is on when the periodicity is "after_scheduler".
        schAfterSchId = (schVo != null)
                && ("after_scheduler".equals(schVo
                .getPeriodicity()));
        return schAfterSchId;
    }

    public String getSaveAsSelected() {
        BusClaParBindingVo bindVo = null;
        if (schVo != null)
            bindVo = schVo.getParameter("paramSave");
        // Empty when no paramSave binding exists.
        columnName = (bindVo != null) ? bindVo.getBusClaParBndValue() : "";
        return columnName;
    }

    public AjaxXml loadComboSchedulers(
            HttpServletRequestResponse requestResponse) {

        String contentXml = "";
        // Create ajax xml container
        AjaxXml reportXML = new AjaxXml();

        String selectName = null;
        String selectSrc = null;
        // The current chained scheduler is preselected; String.valueOf turns a null id into
        // "null". Options come from setSchedulers, so updateData must have run for an offline
        // query.
        String cmbSel = String.valueOf(schVo.getSchAfterSchId());

        // Prepare combo
        Collection selectElements = new ArrayList<>();
        for (SchBusClaActivityVo aux : getSchedulers()) {
            AjaxOption option = new AjaxOption(String.valueOf(aux
                    .getSchBusClaId()), aux.getSchName());
            selectElements.add(option);
        }

        // Add combo to ajax xml
        reportXML.addChild(null, AjaxElementFactory
                .select("cmbSchAfterSchId", selectSrc, cmbSel, selectElements));

        // Create xml function and add ajax xml
        AjaxFunction mifuncion = new AjaxFunction("processLoadComboSchedulers()");
        mifuncion.addChild(null, reportXML);

        // Create xml for onload attribute
        AjaxXml xml = new AjaxXml(new AjaxLoad(mifuncion));
        return xml;
    }

    public Collection<SchBusClaActivityVo> getSchedulers() {
        return schedulers;
    }

    public AjaxXml loadQueryButtons(HttpServletRequestResponse requestResponse) {

        UserData userData = this.getUserData(requestResponse);
        String contentXml = "";
        // Create ajax xml container
        AjaxXml reportXML = new AjaxXml();

        // Uses the same button list as updateButtons. Each checkbox is named chkBut plus the
        // button code and posts "1" when ticked.
        Collection<QueryShowButtonVo> colButtons = QueryButtons
                .getQueryButtons(this.query);

        if (colButtons != null) {
            AjaxCell dato = null;
            for (QueryShowButtonVo queryButton : colButtons) {
                String buttonLabel = LabelManager.getName(userData,
                        queryButton.getButtonLabel());
                if (queryButton.getButtonCode() == -1) {
                    dato = new AjaxCell(buttonLabel);
                    dato.addProperty("type", "text");
                } else {
                    dato = new AjaxCell(
                            "<input id='chkBut" + queryButton.getButtonCode()
                                    + "' name='chkBut"
                                    + queryButton.getButtonCode()
                                    + "' value='1'></input>");
                    dato.addProperty("type", "checkbox");
                    dato.addProperty("title", buttonLabel);
                    dato.addProperty("checked",
                            this.query.getButtonValue(queryButton
                                    .getButtonCode()) ? "true" : "");
                    // For task lists, buttons 6 and 10 are hidden but still drawn, so their values
                    // still post.
                    if ("T".equals(query.getQryType())) {
                        if ((6 == queryButton
                                .getButtonCode())
                                || 10 == queryButton
                                .getButtonCode())
                            dato.addProperty("hidden", "true");
                    }
                }
                dato.setContentAsXml(true);
                reportXML.addChild(null, dato);

            }
        }

        // Create xml function and add ajax xml
        AjaxFunction mifuncion = new AjaxFunction("processLoadQueryButtons()");
        mifuncion.addChild(null, reportXML);

        // Create xml for onload attribute
        AjaxXml xml = new AjaxXml(new AjaxLoad(mifuncion));
        return xml;
    }

    public boolean isChkActVieQry() {
        // Action 0 is the referenced-query action set in updateQueryFromRequest; the value is kept
        // in chkActVieQry.
        chkActVieQry = query.getAction(0);
        return chkActVieQry;
    }

    public boolean isChkAddRpQry() {
        return query.getAction(9);
    }

    public String getRequiereActVieEntCol() {
        // The index passed to QueryColumns is the same action index that updateQueryFromRequest
        // sets for each checkbox.
        return QueryColumns.getInstance().getRequiereActionColumns(2);
    }

    public String getRequiereActVieProCol() {
        return QueryColumns.getInstance().getRequiereActionColumns(3);
    }

    public String getRequiereActVieTasCol() {
        return QueryColumns.getInstance().getRequiereActionColumns(4);
    }

    public String getRequiereActWorEntCol() {
        return QueryColumns.getInstance().getRequiereActionColumns(5);
    }

    public String getRequiereActWorTasCol() {
        return QueryColumns.getInstance().getRequiereActionColumns(6);
    }

    public String getRequiereActAcqTasCol() {
        return QueryColumns.getInstance().getRequiereActionColumns(7);
    }

    public String getRequiereActComTasCol() {
        return QueryColumns.getInstance().getRequiereActionColumns(8);
    }

    public String getRequieredEntityAttributeColumns() {

        // Returns a quoted, comma-separated list for page script, in the form 'COL1','COL2'.
        return "'" + QueryColumns.COLUMN_ENV_ID + "','"
                + QueryColumns.COLUMN_BUS_ENT_INST_ID + "'";
    }

    public String getRequieredProcessAttributeColumns() {

        return "'" + QueryColumns.COLUMN_ENV_ID + "','"
                + QueryColumns.COLUMN_PRO_INST_ID + "'";
    }

    public String getChkActVieEnt() {
        // Each getter returns "checked" or "" for the action at its index.
        return (query.getAction(2)) ? "checked" : "";
    }

    public String getChkActViePro() {
        return (query.getAction(3)) ? "checked" : "";
    }

    public String getChkActViwTas() {
        return (query.getAction(4)) ? "checked" : "";
    }

    public String getChkActWorEnt() {
        return (query.getAction(5)) ? "checked" : "";
    }

    public String getChkActWorTas() {
        return (query.getAction(6)) ? "checked" : "";
    }

    public String getChkActAcqTas() {
        return (query.getAction(7)) ? "checked" : "";
    }

    public String getChkActComTas() {
        return (query.getAction(8)) ? "checked" : "";
    }

    /**
     * Loads the query reports.
     */
    public AjaxXml loadQueryReports(HttpServletRequestResponse requestResponse) {

        // Each report becomes a row whose inputs (qryRepName, qryRepId, selDwnRepOpt) are read
        // back by the "Q" branch of updateQueryFromRequest.
        UserData userData = this.getUserData(requestResponse);

        AjaxTable table = new AjaxTable();

        AjaxRow row;

        Collection<QryNavReportVo> reports = this.query.getQryReports();
        if ((reports != null) && (reports.size() > 0))
            for (QryNavReportVo report : reports) {
                row = buildReportRow(requestResponse, report, userData);
                table.addChild(row);
            }
        // Create xml function and add ajax xml
        AjaxFunction mifuncion = new AjaxFunction("processLoadQueryReport()");
        mifuncion.addChild(null, table);

        // Create xml for onload attribute
        AjaxXml xml = new AjaxXml(new AjaxLoad(mifuncion));
        return xml;
    }

    private AjaxRow buildReportRow(HttpServletRequestResponse response,
                                   QryNavReportVo report, UserData user) {

        AjaxCell dato;
        AjaxXml reportXML;
        Collection ajaxCells = new ArrayList<>();
        String contentXml = "";
        Collection selectE = null;

        // reportName
        reportXML = new AjaxXml();
        // The name is shown as text and also posted as a hidden value, together with the report
        // id.
        dato = new AjaxCell(report.getRepName());
        dato.addProperty("type", "text");
        dato.setContentAsXml(true);
        reportXML.addChild(null, dato);

        dato = new AjaxCell("<input name='qryRepName' value='"
                + ((report.getRepName() != null) ? report.getRepName() : "")
                + "'></input>");
        dato.addProperty("type", "hidden");
        dato.setContentAsXml(true);
        reportXML.addChild(null, dato);

        dato = new AjaxCell("<input name='qryRepId' value='"
                + ((report.getQryRepId() != null) ? report.getQryRepId() : "")
                + "'></input>");
        dato.addProperty("type", "hidden");
        dato.setContentAsXml(true);
        reportXML.addChild(null, dato);

        contentXml = reportXML.generate();
        contentXml = cutXmlFragment(contentXml, "<data", "</data>");
        dato = new AjaxCell(contentXml);
        dato.addProperty("type", "td");
        dato.addProperty("display", "");
        dato.setContentAsXml(true);
        ajaxCells.add(dato);

        // download options.
        reportXML = new AjaxXml();
        selectE = new ArrayList<>();
        selectE.add(new AjaxOption(QryNavReportVo.CHOSE_DOWNLOAD_OPTIONS,
                LabelManager.getName(user, "lblChsDwnMdl")));
        selectE.add(new AjaxOption(QryNavReportVo.DOWNLOAD_AS_EXCEL,
                LabelManager.getName(user, "lblExcel")));
        selectE.add(new AjaxOption(QryNavReportVo.DOWNLOAD_AS_PDF, LabelManager
                .getName(user, "lblPdf")));
        selectE.add(new AjaxOption(QryNavReportVo.DOWNLOAD_AS_HTML,
                LabelManager.getName(user, "lblHtml")));

        // The download combo preselects the stored choice, or the "choose" option when none is
        // set.
        reportXML.addChild(null, AjaxElementFactory.select(
                "selDwnRepOpt",
                null,
                ((report.getQryRepDownload() != null) && (report
                        .getQryRepDownload().length() > 0)) ? report
                        .getQryRepDownload()
                        : QryNavReportVo.CHOSE_DOWNLOAD_OPTIONS, selectE));
        contentXml = reportXML.generate();
        contentXml = cutXmlFragment(contentXml, "<data", "</data>");
        dato = new AjaxCell(contentXml);
        dato.addProperty("type", "combo");
        dato.setContentAsXml(true);
        reportXML = new AjaxXml();
        reportXML.addChild(null, dato);

        // cut data from xml row
        contentXml = reportXML.generate();
        contentXml = cutXmlFragment(contentXml, "<data", "</data>");
        dato = new AjaxCell(contentXml);
        dato.addProperty("type", "row");
        dato.setContentAsXml(true);
        ajaxCells.add(dato);
        AjaxRow rep = new AjaxRow(ajaxCells);
        return rep;
    }

    public AjaxXml loadQueryAction(HttpServletRequestResponse requestResponse) {

        UserData userData = this.getUserData(requestResponse);

        AjaxTable table = new AjaxTable();

        AjaxRow row;

        Collection<QryNavigationVo> actions = this.query.getActionsTo();
        if ((actions != null) && (actions.size() > 0))
            for (QryNavigationVo action : actions) {
                row = buildActionRow(requestResponse, action, userData);
                table.addChild(row);
            }
        // Create xml function and add ajax xml
        AjaxFunction mifuncion = new AjaxFunction("processLoadQueryAction()");
        mifuncion.addChild(null, table);

        // Create xml for onload attribute
        AjaxXml xml = new AjaxXml(new AjaxLoad(mifuncion));
        return xml;
    }

    private AjaxRow buildActionRow(HttpServletRequestResponse response,
                                   QryNavigationVo action, UserData user) {

        AjaxCell dato;
        AjaxXml reportXML;
        Collection ajaxCells = new ArrayList<>();
        String contentXml = "";
        Collection selectE = null;

        // action

        reportXML = new AjaxXml();

        // Posts actVieQryTo, actVieQryToName and one actVieQryToAllowAutoFilter per row.
        // updateQueryFromRequest reads them by the same index.
        dato = new AjaxCell("<input name='chkactVieQryTo' value=''></input>");
        dato.addProperty("type", "hidden");
        dato.setContentAsXml(true);
        reportXML.addChild(null, dato);

        dato = new AjaxCell("<input name='actVieQryTo' value='"
                + ((action.getQryToId() != null) ? action.getQryToId() : "")
                + "'></input>");
        dato.addProperty("type", "hidden");
        dato.setContentAsXml(true);
        reportXML.addChild(null, dato);

        dato = new AjaxCell("<input name='actVieQryToName' value='"
                + ((action.getQryToName() != null) ? action.getQryToName() : "")
                + "'></input>");
        dato.addProperty("type", "hidden");
        dato.setContentAsXml(true);
        reportXML.addChild(null, dato);

        dato = new AjaxCell(action.getQryToName());
        dato.addProperty("type", "text");
        reportXML.addChild(null, dato);
        contentXml = reportXML.generate();
        contentXml = cutXmlFragment(contentXml, "<data", "</data>");
        dato = new AjaxCell(contentXml);
        dato.addProperty("type", "td");
        dato.addProperty("display", "");
        dato.setContentAsXml(true);
        ajaxCells.add(dato);

        reportXML = new AjaxXml();
        dato = new AjaxCell(
                "<input id='actVieQryToAllowAutoFilter' name='actVieQryToAllowAutoFilter' value='1'></input>");
        dato.addProperty("type", "checkbox");
        dato.addProperty("checked",
                action.getFlagValue(QryNavigationVo.FLAG_ALLOW_USER_SELECT_AUTO_FILTER) ? "true"
                        : "");
        dato.setContentAsXml(true);
        reportXML.addChild(null, dato);

        // cut data from xml row
        contentXml = reportXML.generate();
        contentXml = cutXmlFragment(contentXml, "<data", "</data>");
        dato = new AjaxCell(contentXml);
        dato.addProperty("type", "row");
        dato.setContentAsXml(true);
        ajaxCells.add(dato);
        AjaxRow rep = new AjaxRow(ajaxCells);
        return rep;
    }

    public AjaxXml loadEvents(HttpServletRequestResponse requestResponse) {

        // Draws the five event combos read back by updateBusClassEvents. Each preselects its
        // event's business class, or "" when there is none, and lists every class in busClasses.
        String contentXml = "";
        // Create ajax xml container
        AjaxXml reportXML = new AjaxXml();

        String selectName = null;
        String selectSrc = null;
        String cmbSel = null;
        QryEvtBusClassVo event = null;

        // retrieve event 26
        event = this.getQueryVo().getEvent(new Integer(IEvent.EVENT_QRY_LOAD));
        cmbSel = null;
        if (event != null)
            cmbSel = String.valueOf(event.getBusClaId());
        else
            cmbSel = "";
        // Prepare combo
        Collection selectElements = new ArrayList<>();
        for (BusClassVo busClass : this.getBusClasses()) {
            AjaxOption option = new AjaxOption(String.valueOf(busClass
                    .getBusClaId()), busClass.getBusClaName());
            selectElements.add(option);
        }

        // Add combo to ajax xml
        reportXML.addChild(null, AjaxElementFactory
                .select("cmbBusClaIdLoad", selectSrc, cmbSel, selectElements));

        // retrieve event 27
        event = this.getQueryVo().getEvent(
                new Integer(27));
        cmbSel = null;
        if (event != null)
            cmbSel = String.valueOf(event.getBusClaId());
        else
            cmbSel = "";
        // Prepare combo
        selectElements = new ArrayList<>();
        for (BusClassVo busClass : this.getBusClasses()) {
            AjaxOption option = new AjaxOption(String.valueOf(busClass
                    .getBusClaId()), busClass.getBusClaName());
            selectElements.add(option);
        }

        // Add combo to ajax xml
        reportXML.addChild(null, AjaxElementFactory.select(
                "cmbBusClaIdFilter", selectSrc, cmbSel, selectElements));

        // retrieve event 29
        event = this.getQueryVo().getEvent(
                new Integer(29));
        cmbSel = null;
        if (event != null)
            cmbSel = String.valueOf(event.getBusClaId());
        else
            cmbSel = "";

        // Prepare combo
        selectElements = new ArrayList<>();
        for (BusClassVo busClass : this.getBusClasses()) {
            AjaxOption option = new AjaxOption(String.valueOf(busClass
                    .getBusClaId()), busClass.getBusClaName());
            selectElements.add(option);
        }

        // Add combo to ajax xml
        reportXML.addChild(null, AjaxElementFactory.select(
                "cmbBusClaIdFilterCha", selectSrc, cmbSel, selectElements));

        // retrieve event 39
        event = this.getQueryVo().getEvent(
                new Integer(39));
        cmbSel = null;
        if (event != null)
            cmbSel = String.valueOf(event.getBusClaId());
        else
            cmbSel = "";
        // Prepare combo
        selectElements = new ArrayList<>();
        for (BusClassVo busClass : this.getBusClasses()) {
            AjaxOption option = new AjaxOption(String.valueOf(busClass
                    .getBusClaId()), busClass.getBusClaName());
            selectElements.add(option);
        }
        // Add combo to ajax xml
        reportXML.addChild(null, AjaxElementFactory.select(
                "cmbBusClaIdBeforeGetSQL", selectSrc, cmbSel, selectElements));

        // retrieve event 40
        event = this.getQueryVo().getEvent(
                new Integer(40));
        cmbSel = null;
        if (event != null)
            cmbSel = String.valueOf(event.getBusClaId());
        else
            cmbSel = "";
        // Prepare combo
        selectElements = new ArrayList<>();
        for (BusClassVo busClass : this.getBusClasses()) {
            AjaxOption option = new AjaxOption(String.valueOf(busClass
                    .getBusClaId()), busClass.getBusClaName());
            selectElements.add(option);
        }
        // Add combo to ajax xml
        reportXML.addChild(null, AjaxElementFactory.select(
                "cmbBusClaIdBeforShow", selectSrc, cmbSel, selectElements));

        // Create xml function and add ajax xml
        AjaxFunction mifuncion = new AjaxFunction("processLoadEvents()");
        mifuncion.addChild(null, reportXML);

        // Create xml for onload attribute
        AjaxXml xml = new AjaxXml(new AjaxLoad(mifuncion));
        return xml;
    }

    public AjaxXml loadAttRemaping(HttpServletRequestResponse response) {

        // Checks the user-column list but iterates the remap columns; it returns null when the
        // user-column list is null.
        UserData userData = this.getUserData(response);

        AjaxTable table = new AjaxTable();

        AjaxRow row;

        // ----- get remap columns.
        boolean isRegisterDate = false;
        if (this.query.getWhereUserColumns() != null) {
            for (QryColumnVo remap : this.query.getRemapingColumns()) {

                isRegisterDate = (QueryColumns.COLUMN_REG_DATE

                        .equalsIgnoreCase(remap.getQryColName()))

                        && ("5".equals(this.query
                        .getQryType()));

                row = addAttRemap(response, remap, userData);
                table.addChild(row);

            }

            // Create xml function and add ajax xml
            AjaxFunction mifuncion = new AjaxFunction("processLoadAttRemap()");
            mifuncion.addChild(null, table);

            // Create xml for onload attribute
            AjaxXml xml = new AjaxXml(new AjaxLoad(mifuncion));
            return xml;
        }
        return null;
    }
	/**
	 * Written by getQryChartSubType with the edited chart's subtype.
	 */
	private String chartSubType;
	private boolean viewLegend = false;
	

	
	public AjaxRow addAttRemap(HttpServletRequestResponse request, QryColumnVo colVo, UserData userData)  {
		// Create the AjaxRow to hold the module cells

		Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
		
		// Builds one remap row: hidden inputs for buildRemapColumns, the column name as text, and
		// a required entity combo.
		AjaxXml xmlData;
		String js = "";
		AjaxCell elemCombo = null;
		
		AjaxCell c;
		
		/**
		 * Añado una celda vacia para los checkboxes
		 */
		//CHECKS
		c = new AjaxCell("<input name='checkRemapSel' value=''></input>");
		c.addProperty("type", "hidden");
		c.setContentAsXml(true);
		xmlData = new AjaxXml();
		xmlData.addChild(null, c);
		
		//IDENTIFICADOR DE SI TIENE O NO TENER CHECKBOXES
		c = new AjaxCell("<input name='hidRempColId' value='" + true + "'></input>");
		c.addProperty("type", "hidden");
		c.setContentAsXml(true);
		xmlData.addChild(null, c);
		
		
		
		
		
		//IDENTIFICADOR DEL ATRIBUTO A MAPEAR
		c = new AjaxCell("<input name='hidRempAttId' value='" + (colVo.getAttId() != null ? colVo.getAttId() : "") + "'></input>");
		c.addProperty("type", "hidden");
		c.setContentAsXml(true);
		xmlData.addChild(null, c);
		
		//NOMBRE DEL ATRBIUTO A MAPEAR
		c = new AjaxCell("<input name='hidRempAttName' value='" + escapeAttribute(colVo.getQryColName() != null ? colVo.getQryColName() : "") + "'></input>");
		c.addProperty("type", "hidden");
		c.setContentAsXml(true);
		xmlData.addChild(null, c);
		
		//TIPO DE DATO DEL ATRIBUTO A MAPEAR
		c = new AjaxCell("<input name='hidRempAttType' value='" + escapeAttribute(colVo.getQryColDataType() != null ? colVo.getQryColDataType() : "") + "'></input>");
		c.addProperty("type", "hidden");
		c.setContentAsXml(true);
		xmlData.addChild(null, c);
		
		
		//NOMBRE DE COLUMNA A MAPEAR
		c = new AjaxCell(colVo.getQryColName() != null ? colVo.getQryColName() : "");
		c.addProperty("type", "text");
		xmlData.addChild(null, c);
		
		js = cutXmlFragment(xmlData.generate(), "<data", "</data>");
		AjaxCell nameCell = new AjaxCell(js);
		nameCell.addProperty("type", "td");
		nameCell.setContentAsXml(true);
		cells.add(nameCell);
		

		
		
					
		xmlData = new AjaxXml();
		
		/**
		 * Combo para la clase de atributo a la que es pertenece el atributo a mapear
		 */
		xmlData = new AjaxXml();
		ArrayList<AjaxOption> busEntIds = new ArrayList<AjaxOption>();
		busEntIds.add(new AjaxOption("", ""));
		for(BusEntityVo bus : getBusEntities()){
			busEntIds.add(new AjaxOption(String.valueOf(bus.getBusEntId()), bus.getBusEntName()));
		}

		// A column without an entity preselects "null". buildRemapColumns keeps only rows whose
		// combo value is non-empty.
		xmlData.addChild(null, AjaxElementFactory.select("cmbRemapBusEntIdShow", null, String.valueOf(colVo.getBusEntId()), busEntIds));
		js = cutXmlFragment(xmlData.generate(), "<data", "</data>");
		elemCombo = new AjaxCell(js);
		elemCombo.setContentAsXml(true);
		elemCombo.addProperty("type", "combo");
		elemCombo.addProperty("width", "90%");
		elemCombo.addProperty("required", "true");
		
		xmlData = new AjaxXml();
		xmlData.addChild(null, elemCombo);
		js = cutXmlFragment(xmlData.generate(), "<data", "</data>");
		AjaxCell comboCell = new AjaxCell(js);
		comboCell.addProperty("type", "td");
		comboCell.setContentAsXml(true);
		cells.add(comboCell);	
		
		
		
		
		return new AjaxRow(cells);
	}
	
	/**
	 * A null value (the title of a new chart) gives "". Escapes the five markup characters so
	 * the text fits in a single- or double-quoted attribute; "a'b" becomes "a&#39;b".
	 */
	private static String escapeAttribute(String value) {
		// Java picks this overload for String arguments; the Object overload below handles ids and
		// other values by calling toString first.
		if (value == null) return "";
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
	
	public void loadChart(HttpServletRequestResponse request, boolean simple) {
		// Finds the chart by id and database flag. A chart that is not found is created with that
		// id and added to the query immediately, so opening a chart dialog already adds the chart.
		Integer qryChartId = getParameterAsInteger(request, "chartId");
		boolean inDataBase = "true".equals(getParameterAsString(request, "chtInDb"));
		chart = null;
		chart = query.getQryChart(qryChartId, inDataBase);		
		if (chart == null) {
			// Chart doesn't exist yet
			chart = new QryChartVo();
			chart.setQryChtId(qryChartId);
			chart.setInDataBase(inDataBase);
			query.addChart(chart);
		}
		// Mark all series as "not valid" by default; the ones matching a column are validated below
		if (chart.getSeries() != null) {
			// Every series starts invalid. In simple mode, series that match a current column are
			// marked valid again, and the rest are removed.
			for (QryChtSerieVo serie : chart.getSeries()) {
				serie.setValid(false);
			}
		}
		// Simple mode rebuilds series from the columns saved by saveColumnsForChartOpen. Existing
		// series keep their settings, missing columns get new series, and every series is linked
		// to its column.
		if (simple && queryColumns != null) {
			QryChtSerieVo serie = null;
			for (QryColumnVo column : queryColumns) {
				serie = chart.getSerie(column.getQryColName(), column.getAttId(), column.getBusClaParId());
				if (serie == null) {
					serie = new QryChtSerieVo();
					serie.setColName(column.getQryColName());
					chart.addSerie(serie);
				}
				else serie.setValid(true);
				serie.setColumnVo(column);				
			}
			chart.removeNotValid();
		}
	}
	
	private Collection<QryColumnVo> parseColumns(HttpServletRequestResponse request, boolean dataChart, UserData userData) {
		// Reads the parallel arrays drawn by buildShowColumnRow, one entry per row. With dataChart
		// false, tooltip, sort, width and flags 2, 5, 11, 4, 14 and 7 are skipped, so only the
		// structural fields are read.
		Collection<QryColumnVo> columns = new ArrayList<QryColumnVo>();
		String[] shoColId = getParameterAsArray(request, "hidShoColId");
		String[] shoColName = getParameterAsArray(request, "hidShoColName");
		String[] shoHeadName = getParameterAsArray(request, "txtShoHeadName");
		String[] shoSort = getParameterAsArray(request, "cmbShoSort");
		String[] shoDataType = getParameterAsArray(request, "hidShoDatType");
		String[] shoAttrId = getParameterAsArray(request, "hidShoAttId");
		String[] shoDbType = getParameterAsArray(request, "hidShoDbType");
		String[] shoHeadWidth = getParameterAsArray(request, "txtShowHeadWidth");
		String[] shoHidden = getParameterAsArray(request, "cmbShoHid");
		String[] attFrom = getParameterAsArray(request, "cmbShoAttFrom");
		String[] classAtt_ParId = getParameterAsArray(request, "hidShoParId");
		String[] shoTooltip = getParameterAsArray(request, "txtShoTool");
		String[] shoColTime = getParameterAsArray(request, "cmbShoTime");
		String[] shoColIsHTML = getParameterAsArray(request, "cmbIsHTML");
		String[] shoJoinAttVal = getParameterAsArray(request, "cmbJoinAttValues");
		String[] shoDontExport = getParameterAsArray(request, "cmbDontExport");
		String[] shoBusEntId = getParameterAsArray(request, "cmbBusEntIdShow");
		String[] shoDontUseAutoFilter = getParameterAsArray(request, "cmbDontUseAutoFilter");
		String[] shoShowAsMoreInfo = getParameterAsArray(request, "chkShowAsMoreInfo");
		String[] shoShowAsInt = getParameterAsArray(request, "chkShowAsInt");
		String[] isDocument = getParameterAsArray(request, "chkIsDocument");
		String[] dontShowInPanel = getParameterAsArray(request, "chkDontShowInPanel");
		String[] shoAutoFitWidthTitle = getParameterAsArray(request, "chkAutoFitWidthTitle");
		String[] shoIsEntState = getParameterAsArray(request, "chkIsEntState");
		QryColumnVo column;
		
		if (shoColId != null) {
			for (int i = 0; i < shoColId.length; i++) {
				column = new QryColumnVo();
				column.setEnvId(userData.getEnvironmentId());
				column.setQryId(query.getQryId());
				column.setQryColType("S"); // Mark the column as Selected.
				column.setQryColName(shoColName[i]);
				// Headers are cut to 255 characters, like user-column headers.
				column.setQryColHeadName(shoHeadName[i].length() > 255 ? shoHeadName[i].substring(0, 255) : shoHeadName[i]);
				
				if (dataChart) {
					column.setQryColTooltip(shoTooltip[i].length() > 255 ? shoTooltip[i].substring(0, 255) : shoTooltip[i]);
				}
				
				if (dataChart) {
					column.setQryColSort(shoSort[i].equals("") ? null : shoSort[i]);
				}
				
				column.setQryColDataType(shoDataType[i]);
				column.setQryColOrder(i + 1);
				column.setQryColDbType(shoDbType[i]);
				if (dataChart) {
					column.setQryColWidth(Integer.valueOf(shoHeadWidth[i]));
				}
				if (dataChart) {
					column.setFlagValue(2, "1".equals(attFrom[i]));
				}
				
				if (dataChart) {
					column.setFlagValue(5, com.st.util.StringUtil.isTrue(shoColTime[i]));
				}

				if (dataChart) {
					column.setFlagValue(11, com.st.util.StringUtil.isTrue(shoColIsHTML[i]));
				}
				
				if (dataChart && shoJoinAttVal != null) {
					column.setFlagValue(4, com.st.util.StringUtil.isTrue(shoJoinAttVal[i]));
				}
				
				if (dataChart) {
					column.setFlagValue(14, shoDontUseAutoFilter == null ? false : com.st.util.StringUtil.isTrue(shoDontUseAutoFilter[i]));
				}
				
				// The don't-export flag is not read for M and O; the array is checked for null
				// because buildShowColumnRow omits the checkbox for M, A and O.
				if (!"M".equals(query.getQryType()) && !"O".equals(query.getQryType()) && dataChart) {
					boolean dontExp = false; 
					if (shoDontExport != null) {
						dontExp = com.st.util.StringUtil.isTrue(shoDontExport[i]);
					}
					column.setFlagValue(7, dontExp);
				}
				
				// An empty id marks a column not saved yet. Attribute and parameter ids treat ""
				// and "-1" as absent.
				if (!shoColId[i].equals("")) {
					// Column pre existe en BBDD
					column.setQryColId(Integer.valueOf(shoColId[i]));
				}
				if (!shoAttrId[i].equals("") && !shoAttrId[i].equals("-1")) {
					// Tiene atributo asignado
					column.setAttId(Integer.valueOf(shoAttrId[i]));
				}
				if (!classAtt_ParId[i].equals("") && !classAtt_ParId[i].equals("-1")) {
					column.setBusClaParId(Integer.valueOf(classAtt_ParId[i]));
				}
				
				// The hidden flag is read only for the types whose hidden-column cell is visible;
				// every other type forces it to false.
				if ("Q".equals(query.getQryType()) || "M".equals(query.getQryType()) || "A".equals(query.getQryType()) || "T".equals(query.getQryType()) || "5".equals(query.getQryType()) || "P".equals(query.getQryType()) || "N".equals(query.getQryType())) {
					column.setFlagValue(0, com.st.util.StringUtil.isTrue(shoHidden[i])); 
				} else {
					column.setFlagValue(0, false);
				}
				// The text "null" comes from buildShowColumnRow's combo for columns without an
				// entity and is stored as null.
				if (!shoBusEntId[i].equals("") && !"null".equals(shoBusEntId[i])) {
					column.setBusEntId(Integer.valueOf(shoBusEntId[i]));	
				} else {
					column.setBusEntId(null);
				}
				
				// These checkboxes may be missing entirely, depending on type and panel support,
				// so a missing array means false.
				column.setFlagValue(15, shoShowAsMoreInfo == null ? false : com.st.util.StringUtil.isTrue(shoShowAsMoreInfo[i]));
				column.setFlagValue(16, shoShowAsInt == null ? false : com.st.util.StringUtil.isTrue(shoShowAsInt[i]));
				column.setFlagValue(18, isDocument == null ? false : com.st.util.StringUtil.isTrue(isDocument[i]));
				column.setFlagValue(20, dontShowInPanel == null ? false : com.st.util.StringUtil.isTrue(dontShowInPanel[i]));
				column.setFlagValue(19, shoAutoFitWidthTitle == null ? false : com.st.util.StringUtil.isTrue(shoAutoFitWidthTitle[i]));
				column.setFlagValue(21, shoIsEntState == null ? false : com.st.util.StringUtil.isTrue(shoIsEntState[i]));
				columns.add(column);
			}
		}

		return columns;
	}

	public String getQryChartType() {
		// Returns null when no chart is loaded; the value is also kept in chartType.
		chartType = chart != null ? chart.getQryChtType() : null;
		return chartType;
	}

	public String getQryChartSubType() {
		chartSubType = chart != null ? chart.getQryChtSubtype() : null;
		return chartSubType;
	}
	
	public void saveColumnsForChartOpen(HttpServletRequestResponse request) {
		// Snapshots the posted show columns without the chart-only fields. loadChart, getChartData
		// and initChart read this snapshot.
		queryColumns = new ArrayList<QryColumnVo>();
		queryColumns.addAll(parseColumns(request, false, getUserData(request)));
	}
	
	public QryChartVo getQryChartVo() {
		return chart;
	}

	public Collection<QryColumnVo> getActualQueryColumns() {
		return queryColumns;
	}
	
	public Xml getChartData(HttpServletRequestResponse request) {
		// Returns an empty result when no chart is loaded.
		Xml xml = new Xml("result");

		if (chart == null) {
			return xml;
		}
		
		Xml eChart = new Xml("chart");
		eChart.addProperty("type", (Object) chart.getQryChtType());
		eChart.addProperty("subtype", (Object) chart.getQryChtSubtype());
		eChart.addProperty("title", (Object) chart.getQryChtTitle());
		eChart.addProperty("titleX", (Object) chart.getQryChtTitleX());
		eChart.addProperty("titleY", (Object) chart.getQryChtTitleY());
		// A saved chart (id above 0) uses the flags from loadChartProperties or saveChartProps. A
		// new chart gets the "turquoise" schema and every view flag on.
		if (chart.getQryChtId() > 0) {
			eChart.addProperty("colorSchema", (Object) chart.getQryChtColSchema());
			eChart.addProperty("viewGrid", viewGrid);
			eChart.addProperty("viewLegend", showLegend);
			eChart.addProperty("viewValues", viewValues);
			eChart.addProperty("viewYLabels", viewYLabels);
			eChart.addProperty("viewXLabels", viewXLabels);	
		}
		else {
			eChart.addProperty("colorSchema", (Object) "turquoise");
			eChart.addProperty("viewGrid", true);
			eChart.addProperty("viewLegend", true);
			eChart.addProperty("viewValues", true);
			eChart.addProperty("viewYLabels", true);
			eChart.addProperty("viewXLabels", true);			
		}
		xml.addChild(eChart);
		
		Xml eColumns = new Xml("columns");
		Collection<QryColumnVo> columns = getActualQueryColumns();
		Xml eColumn;
		if (columns != null) {
			for (QryColumnVo column : columns) {
				eColumn = new Xml("column");
				eColumn.addProperty("name", (Object) column.getQryColName());
				if (column.getAttId() != null) {
					eColumn.addProperty("attId", column.getAttId());
				}
				if (column.getBusClaParId() != null) {
					eColumn.addProperty("busClaParid", column.getBusClaParId());
				}
				// Column is marked as selected if it's set as X axis
				if (chart.isQryColumnX(column)) {
					eColumn.addProperty("selected", true);
				}
				eColumns.addChild(eColumn);
			}			
		}
		xml.addChild(eColumns);

		Xml eSeries = new Xml("series");
		boolean first = true;
		if (chart.getSeries() != null) {
			Xml serie;
			for (QryChtSerieVo chartSerie : chart.getSeries()) {
				// Only numeric series are sent. For a chart not saved yet, the first numeric
				// series is shown; otherwise a series is shown when it is confirmed.
				if (chartSerie.getColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
					// Solo las columnas numéricas pueden ser series. 
					serie = new Xml("serie");
					serie.addProperty("id", chartSerie.getQryColId());
					serie.addProperty("name", (Object) chartSerie.getColName());
					if (chartSerie.getAttId() != null) {
						serie.addProperty("attId", chartSerie.getAttId());
					}
					if (chartSerie.getBusClaParId() != null) {
						serie.addProperty("busClaParid", chartSerie.getBusClaParId());
					}				
					// A chart not yet saved always shows its first numeric serie
					if (chart.getQryChtId() < 0 && first) {
						serie.addProperty("show", true);
					} 
					else {
						serie.addProperty("show", chartSerie.isConfirmed() ? true : false);
					}
					if (chartSerie.getQryChtSerColor() != null) {
						serie.addProperty("color", (Object) chartSerie.getQryChtSerColor());
					}
					eSeries.addChild(serie);
					first = false;
				}
			}			
		}
		xml.addChild(eSeries);

		// Every color schema known to the chart utility is listed with its id and display name.
		Collection<String> schemas = LanrevikChart.getColorSchemas().keySet();
		if (schemas != null) {
			Xml eSchemas = new Xml("schemas");
			Xml eSchema;
			for (String schema : schemas) {
				eSchema = new Xml("schema");
				eSchema.addProperty("id", (Object) schema);
				eSchema.addProperty("name", (Object) LanrevikChart.getColorName(schema));
				eSchemas.addChild(eSchema);
			}
			xml.addChild(eSchemas);
		}

		return xml;
	}

    public AjaxXml initChart(HttpServletRequestResponse request) {
        UserData user = getUserData(request);
        ArrayList chartTypes = new ArrayList();

        AjaxFunction function;
        AjaxElement element;

        // The page function receives the chart's type and subtype as arguments, for example
        // processLoadInitChart(2,1).
        function = new AjaxFunction("processLoadInitChart(" + chart.getQryChtType() + "," + chart.getQryChtSubtype() + ")");
        
        //Chart type 4 hides the axis titles.
        boolean singlePointChart = (chart != null && chart.getQryChtType() != null && Integer.valueOf(chart.getQryChtType()) == 4);

        ArrayList types = new ArrayList();

        // Each entry is "label;2D allowed;3D allowed", and its list position is the option value,
        // from 0 to 4. The line type, for example, allows 2D only.
        types.add(LabelManager.getName(user, "txtBarVerType") + ";true;true");
        types.add(LabelManager.getName(user, "txtBarHorType") + ";true;true");
        types.add(LabelManager.getName(user, "txtLineType") + ";true;false");
        types.add(LabelManager.getName(user, "txtWFallType") + ";true;false");
        types.add(LabelManager.getName(user, "txtPieType") + ";true;true");
        
        AjaxOption ao = null;
        AjaxOption selectedOption = null;
        AjaxXml selectTag = null;

        int i = 0;
        HashMap properties;
        for (Iterator iter = types.iterator(); iter.hasNext();) {
            String type = (String) iter.next();
            properties = new HashMap();
            ao = new AjaxOption(String.valueOf(i), type.split(";")[0]);
            properties.put("twod", type.split(";")[1]);
            properties.put("threed", type.split(";")[2]);
            ao.setProperties(properties);
            chartTypes.add(ao);
            
            i++;
        }
        
        element = AjaxElementFactory.select("chtType", null, getQryChartType(), chartTypes);
        element.addProperty("hasEmpty","false");
        
        selectTag = new AjaxXml();
        selectTag.addChild(null, element);
        
        function.addChild(null, selectTag);
        
        AjaxXml selectTag2 = new AjaxXml();
        ArrayList chartSubTypes = new ArrayList();
        
        i = 0;
        
        // With no type chosen, both subtypes are offered. Otherwise only the subtypes that the
        // chosen entry allows are offered.
        for (Iterator iter = types.iterator(); iter.hasNext();) {
            String type = (String) iter.next();            
            if(getQryChartType() == null){
                chartSubTypes.add(new AjaxOption("1", LabelManager.getName(user, "txt2DSubType")));
                chartSubTypes.add(new AjaxOption("2", LabelManager.getName(user, "txt3DSubType")));                
                break;
            } 
            if(String.valueOf(i).equals(getQryChartType())){
                if(type.split(";")[1].equals("true")){
                  chartSubTypes.add(new AjaxOption("1", LabelManager.getName(user, "txt2DSubType")));
                }
                if(type.split(";")[2].equals("true")){
                  chartSubTypes.add(new AjaxOption("2", LabelManager.getName(user, "txt3DSubType")));
                }                
                break;
            }
            i++;
        }

        element = AjaxElementFactory.select("chtSubType", null, getQryChartSubType(), chartSubTypes);
        element.addProperty("hasEmpty","false");
        
        selectTag2.addChild(null, element);
        
        function.addChild(null, selectTag2);
        
        AjaxXml selectTag3 = new AjaxXml();
        ArrayList columns = new ArrayList();
        
        Collection qryColumns = getActualQueryColumns();
        String selected = "";
        if(qryColumns != null){
            for (Iterator iter = qryColumns.iterator(); iter.hasNext();) {
                QryColumnVo col = (QryColumnVo) iter.next();
                // The option value is "name·attId·parId", or "name··parId" when there is only a
                // parameter. updateCharts splits it back apart. The first column that is the
                // chart's X axis is preselected.
                String value = col.getQryColName();
                if(col.getAttId() != null){
                    value += "·" + col.getAttId();
                    if(col.getBusClaParId() != null){
                        value += "·" + col.getBusClaParId();
                    }
                } else {
                    if(col.getBusClaParId() != null){
                        value += "·" + "·" + col.getBusClaParId();
                    }
                }
                if(selected.equals("") && chart.isQryColumnX(col)){
                    selected = value;
                }
                columns.add(new AjaxOption(value, col.getQryColName()));
            }
        }
        
        element = AjaxElementFactory.select("chtColX", null, selected, columns);
        element.addProperty("hasEmpty","true");
        element.addProperty("required","true");
        
        selectTag3.addChild(null, element);
        
        function.addChild(null, selectTag3);
        
        AjaxCell cell = null;

        // Titles are attribute-escaped; a null title gives "".
        cell = new AjaxCell("<input id='chtTitle' name='chtTitle' " +
            "value='" + escapeAttribute(chart.getQryChtTitle()) + "'></input>");
        cell.addProperty("type", "input");
        cell.addProperty("required", "true");
        cell.setContentAsXml(true);
        function.addChild(null, cell);
    
        cell = new AjaxCell("<input id='chtTitleY' name='chtTitleY' " +
            "value='" + escapeAttribute(chart.getQryChtTitleY()) + "'" +
            "></input>");
        cell.addProperty("type", "input");
        cell.addProperty("display", (singlePointChart? "none":""));
        cell.setContentAsXml(true);
        function.addChild(null, cell);

        cell = new AjaxCell("<input id='chtTitleX' name='chtTitleX' " +
            "value='" + escapeAttribute(chart.getQryChtTitleX()) + "'" +
            "></input>");
        cell.addProperty("type", "input");
        cell.addProperty("display", (singlePointChart? "none":""));
        cell.setContentAsXml(true);
        function.addChild(null, cell);
        
        AjaxTable table = new AjaxTable();
        // Series rows are drawn only for numeric columns, matching getChartData.
        if(chart.getSeries() != null){
            for (QryChtSerieVo s : chart.getSeries()) {
                if(s.getColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)){ 
                    table.addChild(buildSeriesRow(request, user, s));
                }
            }
            function.addChild(null, table);
        }
        
        return new AjaxXml(new AjaxLoad(function));        
    }
    
    /**
     * Escapes the five markup characters for use in an attribute; null gives "". For example,
     * "A&B's" becomes "A&amp;B&#39;s".
     */
    private static String escapeAttribute(Object value) {
        // Calls toString on its argument, so an Integer id 12 becomes "12"; null gives "".
        if (value == null) {
            return "";
        }
        String s = value.toString();
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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

    private Object buildSeriesRow(HttpServletRequestResponse request, UserData user, QryChtSerieVo serie){
        // Posts chtSerColName, chtSerColId, chtSerAttId, chtSerBusClaParId, chtSerColor and
        // chtSerShow once per row. confChartDesign reads them by index, and ids escaped from null
        // arrive as "" and are stored as null again.
        AjaxRow row = new AjaxRow();
        Collection cells = new ArrayList();
        
        AjaxXml  xml4Cell = null;
        AjaxCell cell     = null;
        String dataXml = null;
        
        xml4Cell = new AjaxXml();
        
        //qryColSelected.
        cell    = new AjaxCell("<input name='chtSerColSelected' " +
                               "id='chtSerColSelected' " +
                               "value=''></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);
        
        //qryColName
        cell    = new AjaxCell("<input name='chtSerColName' " +
                               "id='chtSerColName' " +
                               "value='" + escapeAttribute(serie.getColName()) + "'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);
        
        //qryColId
        cell    = new AjaxCell("<input name='chtSerColId' " +
                               "id='chtSerColId' " +
                               "value='" + escapeAttribute(serie.getQryColId()) + "'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);

        //qryColAttId
        cell    = new AjaxCell("<input name='chtSerAttId' " +
                               "id='chtSerAttId' " +
                               "value='" + escapeAttribute(serie.getAttId()) + "'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);

        //qryColBusClaParId
        cell    = new AjaxCell("<input name='chtSerBusClaParId' " +
                               "id='chtSerBusClaParId' " +
                               "value='" + escapeAttribute(serie.getBusClaParId()) + "'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);

        cell = new AjaxCell(serie.getColName() != null ? serie.getColName() : ""); 
        cell.addProperty("type", "text");
        xml4Cell.addChild(null, cell);
        
        dataXml = cutXmlFragment(xml4Cell.generate(), "<data", "</data>");
        cell = new AjaxCell(dataXml);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        cells.add(cell);
        
        xml4Cell = new AjaxXml();

        //qryChtSerColor
        cell    = new AjaxCell("<input name='chtSerColor' " +
                               "id='chtSerColor' " +
                               "value='" + escapeAttribute(serie.getQryChtSerColor()) + "'></input>");
        cell.addProperty("type", "input");
        cell.addProperty("readonly", "true");
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);

        cell = new AjaxCell("");
        cell.addProperty("type", "colorpicker");
        xml4Cell.addChild(null, cell);
        
        //color preview
        cell    = new AjaxCell("<input value=''></input>");
        cell.addProperty("type", "input");
        cell.addProperty("readonly", "true");
        cell.addProperty("bgColor", serie.getQryChtSerColor() != null? serie.getQryChtSerColor() :null);
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);
        
        dataXml = cutXmlFragment(xml4Cell.generate(), "<data", "</data>");
        cell = new AjaxCell(dataXml);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        cells.add(cell);
        
        xml4Cell = new AjaxXml();

        //qryColShow
        cell    = new AjaxCell("<input name='chtSerShow' " +
                               "id='chtSerShow' " +
                               "value='" + (serie.isConfirmed()? "true":"false") + "'></input>");
        cell.addProperty("type", "hidden");
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);

        cell    = new AjaxCell("<input name='chkChtSerShow' " +
                               "id='chkChtSerShow' " +
                               "value='' onclick='showChecked(this)'></input>");
        cell.addProperty("type", "checkbox");
        cell.addProperty("checked", (serie.isConfirmed()? "true":"false"));
        cell.setContentAsXml(true);
        xml4Cell.addChild(null, cell);
        
        dataXml = cutXmlFragment(xml4Cell.generate(), "<data", "</data>");
        cell = new AjaxCell(dataXml);
        cell.addProperty("type", "td");
        cell.setContentAsXml(true);
        cells.add(cell);
        
        row = new AjaxRow(cells);
        
        return row;
    }
    
    public Xml getGraphs(HttpServletRequestResponse request) {
        // Lists only charts with a non-empty title, with the title HTML-escaped, the database flag
        // and whether the chart is the principal one.
        Xml output = new Xml("result");
        Xml graph;
        for(QryChartVo chart : query.getCharts()){
            if (chart.getQryChtTitle() != null && !chart.getQryChtTitle().equals("")){
                graph = new Xml("graph");
                graph.addProperty("text", (Object) com.st.util.StringUtil.escapeHTML(chart.getQryChtTitle()));
                graph.addProperty("id", (Object) String.valueOf(chart.getQryChtId().intValue()));
                graph.addProperty("graph_in_db", chart.isInDataBase());
                graph.addProperty("graph_principal", isPrincipalChart(chart.getProperties()));
                output.addChild("graphs", graph);
            }
        }
        return output;
    }

    public boolean isPrincipalChart(Collection<QryChtPropertyVo> properties){
        // The first principal property found decides: the chart is principal only when its value
        // is "on".
        if(properties != null){
            for(QryChtPropertyVo prp : properties){
                if(prp.getPrpId() == IProperty.PROPERTY_QRY_CHT_PRINCIPAL){
                    return "on".equals(prp.getQryChtPrpStrValue());
                }
            }
        }
        return false;
    }
    
    public Xml deleteGraph(HttpServletRequestResponse request) {
        // Removes the last chart whose id matches, ignoring the database flag, and returns an
        // empty result.
        Integer id = getParameterAsInteger(request, "chartId");
        QryChartVo chartVo = null;
        Xml xml = new Xml("result");
        
        for(QryChartVo chart : query.getCharts()){
            if(chart.getQryChtId().intValue() == id.intValue()){
                chartVo = chart;
            }
        }
        
        if(chartVo != null) {
            query.getCharts().remove(chartVo);
        }
        
        return xml;
    }

    public void loadChartProperties(HttpServletRequestResponse request) {
        try {
            // Loads the property definitions, copies each stored value by type (D date, N number,
            // S string), and sets the five view flags when the value is "on".
            chartProperties = null;
            chartProperties = PropertiesService.getInstance().getQueryChartProperties();
            
            if (chart.getProperties() != null) {
                HashMap props = new HashMap();
                
                for (QryChtPropertyVo prop : chart.getProperties()) {
                    props.put(prop.getPrpId(), prop);
                }
                
                for (PropertyVo prp : chartProperties) {
                    QryChtPropertyVo propvo = (QryChtPropertyVo) props.get(prp.getPrpId());                
                    if (propvo != null){
                        if ("D".equals(prp.getPrpType())){
                            prp.setPrpValue(propvo.getQryChtPrpDteValue());
                        } else if ("N".equals(prp.getPrpType())){
                            prp.setPrpValue(propvo.getQryChtPrpNumValue());
                        } else if ("S".equals(prp.getPrpType())){
                            prp.setPrpValue(propvo.getQryChtPrpStrValue());
                        }
                        
                        if(prp.getPrpId().intValue() == IProperty.PROPERTY_QRY_CHT_GRID){
                            viewGrid = "on".equals(prp.getPrpValue());
                        } else if(prp.getPrpId().intValue() == IProperty.PROPERTY_QRY_CHT_LEGEND){
                            showLegend = "on".equals(prp.getPrpValue());
                        } else if(prp.getPrpId().intValue() == IProperty.PROPERTY_QRY_CHT_ITEM_VALUE){
                            viewValues = "on".equals(prp.getPrpValue());
                        } else if(prp.getPrpId().intValue() == IProperty.PROPERTY_QRY_CHT_X_LABELS){
                            viewXLabels = "on".equals(prp.getPrpValue());
                        } else if(prp.getPrpId().intValue() == IProperty.PROPERTY_QRY_CHT_Y_LABELS){
                            viewYLabels = "on".equals(prp.getPrpValue());
                        }
                    }
                }
            }
        } catch (DogmaException e) {
            addMessage(e);
        }
    }
    

    public AjaxXml prepareModalProperties(HttpServletRequestResponse request) {
        UserData user = getUserData(request);
        // The modal posts to confChartProps. Each property row carries a hidden prpId and
        // prpType<id>, plus a checkbox named prpValue<id>.
        AjaxXml xml = new AjaxXml();        
        AjaxForm modalProperties = new AjaxForm(
                LabelManager.getName(user, "titProps"), 
                "/" + BasicAction.getLastUrlCalled(request) 
                    + ".run?tabId=" + getTabId(request)
                    + "&action=confChartProps&isAjax=true");
        
        modalProperties.setAjaxSumbit(true);
        
        String trString = "";
        
        trString += "<tr><th>" + LabelManager.getName(user, "lblNom") + "</th>";
        trString += "<th>" + LabelManager.getName(user, "lblValue") + "</th></tr>";
        
        modalProperties.addElement(AjaxElementFactory.columnText(trString, true));
        
        if (getChartProperties() != null) {
            for (PropertyVo prp : (Collection<PropertyVo>) getChartProperties()) {
                trString = "";
                String clase = "";
                
                // On a new chart (negative id), every property starts ticked.
                if(chart.getQryChtId().intValue() < 0){
                    clase = "checked";
                }
                
                // Type "4" hides the grid property.
                if (!chart.getQryChtType().equals("4") || 
                              (prp.getPrpId().intValue() != IProperty.PROPERTY_QRY_CHT_GRID)){
                    trString += "<tr>";
                    trString += "    <td align=center>" + LabelManager.getName(user, prp.getPrpName()) + "</td>";
                        
                    trString += "\t<td align=center>";
                    trString += "    \t<input type=\"hidden\" name=\"prpId\" value=\"" + prp.getPrpId() + "\">";
                    trString += "    \t<input type=\"hidden\" name=\"prpType" + prp.getPrpId() + "\" value=\"" + prp.getPrpType() + "\">";
                    
                    if (prp.getPrpValue() != null  && prp.getPrpValue().equals("on")){
                        clase = "checked";
                    } 
                    // The checkbox has no value attribute, so under standard HTML a ticked box
                    // posts "on", which confChartProps stores for S properties. An unticked box
                    // posts nothing and the property is dropped.
                    trString += "\t\t\t<input type=\"checkbox\" name=\"prpValue" + prp.getPrpId() + "\"" + clase; 
                    
                    if ("D".equals(prp.getPrpType())){
                        trString += " class=\"txtDate\" size=\"10\"";
                    } else if ("N".equals(prp.getPrpType())){
                        trString += " class=\"validation['numeric']\"";
                    }
                    trString += "    >";
                        
                    trString += "    </td>";
                        
                    modalProperties.addElement(AjaxElementFactory.columnText(trString, true));
                }
            }
        }
        
        AjaxButton button = new AjaxButton(LabelManager.getName(user, "btnCon"));
        modalProperties.addButton(button);

        AjaxLoad load = new AjaxLoad(modalProperties);
        xml = new AjaxXml(load);
        
        generateXmlMessages(request, xml);

        return xml;
    }
    
    public void saveChartProps(HttpServletRequestResponse request) {
        // Replaces the chart's properties with the five view flags. Each is "on" when its request
        // value is exactly "true", otherwise "". The bean flags are kept in step for getChartData.
        UserData user = getUserData(request);
        chart.setProperties(null);
        Integer environmentId = user.getEnvironmentId();
        QryChtPropertyVo prop = new QryChtPropertyVo();
        prop.setPrpId(IProperty.PROPERTY_QRY_CHT_GRID);
        prop.setEnvId(environmentId);
        
        String value = "";
        if("true".equals(getParameterAsString(request, "viewGrid"))){
            value = "on";
        }
        
        prop.setQryChtPrpStrValue(value);
        chart.addProperty(prop);
        viewGrid = "true".equals(getParameterAsString(request, "viewGrid"));

        prop = new QryChtPropertyVo();
        prop.setPrpId(IProperty.PROPERTY_QRY_CHT_LEGEND);
        prop.setEnvId(environmentId);
        
        value = "";
        if("true".equals(getParameterAsString(request, "viewLegend"))){
            value = "on";
        }
        
        prop.setQryChtPrpStrValue(value);        
        chart.addProperty(prop);
        showLegend = "true".equals(getParameterAsString(request, "viewLegend"));

        prop = new QryChtPropertyVo();
        prop.setPrpId(IProperty.PROPERTY_QRY_CHT_ITEM_VALUE);
        prop.setEnvId(environmentId);
        
        value = "";
        if("true".equals(getParameterAsString(request, "viewValues"))){
            value = "on";
        }
        
        prop.setQryChtPrpStrValue(value);        
        chart.addProperty(prop);
        viewValues = "true".equals(getParameterAsString(request, "viewValues"));
        
        prop = new QryChtPropertyVo();
        prop.setPrpId(IProperty.PROPERTY_QRY_CHT_Y_LABELS);
        prop.setEnvId(environmentId);
        
        value = "";
        if("true".equals(getParameterAsString(request, "viewYLabels"))){
            value = "on";
        }
        
        prop.setQryChtPrpStrValue(value);        
        chart.addProperty(prop);
        viewYLabels = "true".equals(getParameterAsString(request, "viewYLabels"));

        prop = new QryChtPropertyVo();
        prop.setPrpId(IProperty.PROPERTY_QRY_CHT_X_LABELS);
        prop.setEnvId(environmentId);
        
        value = "";
        if("true".equals(getParameterAsString(request, "viewXLabels"))){
            value = "on";
        }
        
        prop.setQryChtPrpStrValue(value);        
        chart.addProperty(prop);
        viewXLabels = "true".equals(getParameterAsString(request, "viewXLabels"));
    }

    public void setPrincipalChart(Integer chartId, Integer environmentId) {

        // Sets "on" on the principal property of the chosen chart and "" on every other chart's.
        // If the chosen chart has none, one is added. Only charts with a non-null property list
        // are touched.
        if(query.getCharts() != null){
            boolean exist = false;
            for(QryChartVo chartVo : query.getCharts()){
                if(chartVo.getProperties() != null){
                    for(QryChtPropertyVo prop : chartVo.getProperties()){
                        if(prop.getPrpId().intValue() == IProperty.PROPERTY_QRY_CHT_PRINCIPAL){
                            if(prop.getQryChtId().intValue() == chartId.intValue()){
                                prop.setQryChtPrpStrValue("on");
                                exist = true;
                            } else {
                                prop.setQryChtPrpStrValue("");
                            }
                        }
                    }
                    
                    if(!exist){
                        if(chartVo.getQryChtId().intValue() == chartId.intValue()){
                            QryChtPropertyVo prop = new QryChtPropertyVo();
                            prop.setPrpId(IProperty.PROPERTY_QRY_CHT_PRINCIPAL);
                            prop.setQryChtId(chartId);
                            prop.setQryId(query.getQryId());
                            prop.setParent(chartVo);
                            prop.setEnvId(environmentId);
                            prop.setQryChtPrpStrValue("on");
                            chartVo.getProperties().add(prop);
                        }
                    }
                }
            }
        }
    }
  public AjaxXml confChartProps(HttpServletRequestResponse hsrr) {
    // Rebuilds the chart's properties from the modal. Each value is parsed by its posted type, an
    // empty string becomes null, and empty properties are dropped. The reply shows "msgOpOk" and
    // passes 1000 to ajaxHiddeAll.
    UserData ud = getUserData(hsrr);
    String[] ids = null;
    chart.setProperties(null);
    ids = getParameterAsArray(hsrr, "prpId");
    Integer envId = ud.getEnvironmentId();
    for (int i = 0; i < ids.length; i++) {
      QryChtPropertyVo chtPro = new QryChtPropertyVo();
      String type = getParameterAsString(hsrr, "prpType" + ids[i]);
      chtPro.setPrpId(Integer.valueOf(ids[i]));
      chtPro.setEnvId(envId);
      if ("D".equals(type) ) {
        chtPro.setQryChtPrpDteValue(getParameterAsFormatedDate(hsrr, "prpValue" + ids[i]));
      } else if ( "N".equals(type) ) {
        chtPro.setQryChtPrpNumValue(getParameterAsInteger(hsrr, "prpValue" + ids[i]));
      } else if ( "S".equals(type) ) {
        String prpValue = getParameterAsString(hsrr, "prpValue" + ids[i]);
        if (StringUtil.isEmpty(prpValue)) {
          prpValue = null;
        }
        chtPro.setQryChtPrpStrValue(prpValue);
      }
      if (!chtPro.isEmpty()) {
        chart.addProperty(chtPro);
      }
    }
    AjaxXml axr = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(hsrr), "msgOpOk")), false));
    AjaxAction aa = new AjaxAction("ajaxHiddeAll");
    aa.addParam(new AjaxParam("1000"));
    axr.addAction(aa);
    generateXmlMessages(hsrr,axr);
    return axr;
  }
  public AjaxXml confChartDesign(HttpServletRequestResponse hsrr) {
    // Copies the design form onto the chart, applies the view checkboxes through saveChartProps,
    // and rebuilds the series from the shown rows only, each marked valid and confirmed.
    UserData ud = getUserData(hsrr);
    chart.setQryChtTitle(getParameterAsString(hsrr, "chtTitle"));
    chart.setQryChtType(getParameterAsString(hsrr, "chtType"));
    chart.setQryChtSubtype(getParameterAsString(hsrr, "chtSubType"));
    chart.setQryChtTitleX(getParameterAsString(hsrr, "chtTitleX"));
    chart.setQryChtTitleY(getParameterAsString(hsrr, "chtTitleY"));
    chart.setQryColIdXCompose(getParameterAsString(hsrr, "chtColX"));
    saveChartProps(hsrr);
    chart.setQryChtColSchema(getParameterAsString(hsrr, "chtColors"));
    String[] colCompNames = getParameterAsArray(hsrr, "chtSerColName");
    String[] colIds = getParameterAsArray(hsrr, "chtSerColId");
    String[] attIds = getParameterAsArray(hsrr, "chtSerAttId");
    String[] busClaIds = getParameterAsArray(hsrr, "chtSerBusClaParId");
    String[] serColors = getParameterAsArray(hsrr, "chtSerColor");
    String[] serShown = getParameterAsArray(hsrr, "chtSerShow");
    Integer envId = ud.getEnvironmentId();
    chart.setSeries(new ArrayList<QryChtSerieVo>());
    if (colCompNames != null) {
      for (int i = 0; i < colCompNames.length; i++) {
        if ( "true".equals(serShown[i]) || "1".equals(serShown[i]) ) {
          QryChtSerieVo series = new QryChtSerieVo();
          series.setEnvId(envId);
          series.setColName(colCompNames[i]);
          // An empty id, or one that is "null" for attribute and parameter, is stored as null,
          // undoing what escapeAttribute wrote.
          series.setQryColId("".equals(colIds[i]) ? null : Integer.valueOf(colIds[i]));
          series.setAttId( "null".equals(attIds[i]) || "".equals(attIds[i]) ? null : Integer.valueOf(attIds[i]));
          series.setBusClaParId( "null".equals(busClaIds[i]) || "".equals(busClaIds[i]) ? null : Integer.valueOf(busClaIds[i]));
          series.setQryChtSerColor(serColors[i]);
          series.setValid(true);
          series.setConfirmed(true);
          chart.addSerie(series);
        }
      }
    }
    AjaxXml axr = new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(getUserData(hsrr), "msgOpOk")), false));
    generateXmlMessages(hsrr,axr);
    return axr;
  }
  public AjaxXml testFreeSQL(HttpServletRequestResponse hsrr) {
    AjaxXml ax = new AjaxXml();
    try {
      // Reads the whole form first, so the same checks as saving apply before the SQL is tested.
      updateQueryFromRequest(hsrr);
      boolean ok = true;
      String message = null;
      String freeSQL = query.getFreeSQL();
      // free SQL may not contain ORDER BY or GROUP BY clauses
      if ( StringUtil.notEmpty(freeSQL) ) {
        // The SQL is upper-cased, newlines become spaces, and it is split into words. ORDER or
        // GROUP directly followed by BY rejects it, so "select a from t order by a" fails. The
        // loop stops one word early so each word can be paired with the next.
        String strWord[] = StringUtil.split(freeSQL.toUpperCase().replace('\n', ' '), " ");
        for (int i = 0; i < strWord.length - 1; i++) {
          if (strWord[i].equals("ORDER")
              && strWord[i + 1].equals("BY")) {
            ok = false;
            message = "msgQryTstNoOkOrdBy";
            break;
          } else if (strWord[i].equals("GROUP")
                     && strWord[i + 1].equals("BY")) {
            ok = false;
            message = "msgQryTstNoOkGroBy";
            break;
          }
        }
      }
      if (ok) {
        // When the words pass, CoreFacade runs the test; a DogmaException from it is queued as a
        // message.
        CoreFacade.getInstance().testFreeSQL(query,getUserData(hsrr));
        addMessage("msgQryTstOk");
      } else {
        UserData ud = getUserData(hsrr);
        AjaxText msg = new AjaxText(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), message),false);
        msg.setTitle(LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "titMsgWarning"));
        msg.setAddClass("modalWarning");
        ax = new AjaxXml(new AjaxLoad(msg));
      }
    }
    catch (DogmaException ex) {
      addMessage(ex);
    }
    // The entity list is reloaded whatever the outcome, since the show and user-column builders
    // iterate it.
    setBusEntities(hsrr);
    generateXmlMessages(hsrr, ax);
    return ax;
  }
  public Xml getColorSchemas() {
    // Like getChartData's schema list, but it also carries the selected schema when a chart is
    // loaded.
    Xml rs = new Xml("result");
    Map schemas = LanrevikChart.getColorSchemas();
    Collection keys = schemas.keySet();
    if (keys != null) {
      Xml xml = new Xml("schemas");
      if (chart != null) {
        xml.addProperty("selSchema",(Object) chart.getQryChtColSchema());
      }
      rs.addChild(xml);
      for (String key : (Collection<String>)keys) {
        Xml dep = new Xml("schema");
        dep.addProperty("id",(Object) key);
        dep.addProperty("name", (Object) LanrevikChart.getColorName(key));
        xml.addChild(dep);
      }
    }
    return rs;
  }
  public AjaxXml getColsUsedInChart(HttpServletRequestResponse hsrr) {
    // Each ";"-separated entry is split on "·", and its second piece is compared with the X-axis
    // column name of every chart. With cols "3·AMOUNT;4·DATE" and a chart whose X column is DATE,
    // the result is "4·DATE".
    String colsUsed = "";
    String[] colsMain = StringUtil.split(getParameterAsString(hsrr, "cols"), ";");
    if (CollectionUtil.notEmpty(query.getCharts())) {
      if (colsMain != null && colsMain.length > 0) {
        for (String colm : colsMain) {
          String[] id = StringUtil.split(colm, "·");
          for (QryChartVo chtVo : query.getCharts()) {
            QryColumnVo colXVo = chtVo.getQryColXVo();
            if ( colXVo != null && colXVo.getQryColName() != null ) {
              if (colXVo.getQryColName().equals(id[1])) {
                if (!"".equals(colsUsed)) {
                  colsUsed += ";";
                }
                colsUsed += colm;
                break;
              }
            }
          }
        }
      }
    }
    // The result goes inside a single-quoted JavaScript call, so it is escaped with
    // escapeJsString.
    return new AjaxXml(new AjaxLoad(new AjaxFunction("setColUsedInChart('" + escapeJsString(colsUsed) + "')")));
  }
  private static String escapeJsString(String value) {
    StringBuilder sb = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
          || c == '&' || c == '/' || c == '\u2028' || c == '\u2029') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.toString();
  }
  public JFreeChart getSampleChart() {
    return jfreeChart;
  }
  public void setSampleChart(JFreeChart chart) {
    jfreeChart = chart;
  }
  public boolean getViewGrid() {
    return viewGrid;
  }
  public void setViewGrid(boolean newViewGrid) {
    viewGrid = newViewGrid;
  }
  public boolean getViewLegend() {
    // Returns showLegend, the flag that loadChartProperties and saveChartProps set.
    return showLegend;
  }
  public void setViewLegend(boolean newViewLegend) {
    showLegend = newViewLegend;
  }
  public boolean getViewValues() {
    return viewValues;
  }
  public void setViewValues(boolean newViewValues) {
    viewValues = newViewValues;
  }
  public boolean isModeCreate() {
    return creating;
  }
  public void setModeCreate(boolean newModeCreate) {
    creating = newModeCreate;
  }
  public String getImgPath() {
    // Returns the fixed upload folder, not the query's own image path, which getImgFullPath gives.
    return "images/uploaded/";
  }
  public String getImgFullPath() {
    return query.getFullImgPath();
  }
  public Integer getBusClaId() {
    return this.busClaId;
  }
  public void setBusClaId(Integer busClaId) {
    this.busClaId = busClaId;
  }
  public String getTimeSeparator() {
    return String.valueOf(Parameters.TIME_SEPARATOR);
  }
  public String getNodeValue() {
    // "1" when scheduling is distributed and the activity has a node name. Unlike getRadSel, an
    // empty name also counts.
    String nodeValue = "0";
    if (Parameters.SCHED_DISTRIBUTED) {
      if (query != null && query.getSchBusClaActivityVo() != null) {
        if (query.getSchBusClaActivityVo().getNodeName() != null) {
          nodeValue = "1";
        }
      }
    }
    return nodeValue;
  }
  public boolean isPanelUsed() {
    return generatePanel;
  }
  public void setPanelUsed(boolean used) {
    generatePanel = used;
  }
  public boolean isCanHavePanel() {
    return canHavePanel;
  }
  public boolean isViewYLabels() {
    return viewYLabels;
  }
  public void setViewYLabels(boolean viewYLabels) {
    this.viewYLabels = viewYLabels;
  }
  public boolean isViewXLabels() {
    return viewXLabels;
  }
  public void setViewXLabels(boolean viewXLabels) {
    this.viewXLabels = viewXLabels;
  }
  public boolean isOfflineQuery() {
    // Offline queries skip several show-column options in buildShowColumnRow.
    return "O".equals(query.getQryType());
  }
  public boolean isEntityModalOrAutomatic() {
    // True for the entity modal (A) and automatic (Y) types.
    return "A".equals(query.getQryType()) || "Y".equals(query.getQryType());
  }
  @Override
  public Integer getObjectId(BasicVo vo) {
    // The cast assumes list rows are QueryVo, like the list methods above.
    return ((QueryVo)vo).getQryId();
  }
  @Override
  public String getObjectName(BasicVo vo) {
    return ((QueryVo)vo).getQryName();
  }
}
