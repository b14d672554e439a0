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

/**
 * Administration bean for a QueryVo being designed. It reads the design form into the edited
 * query, checks the web service name, and saves through CoreFacade, together with the access list
 * built from the form.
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
	private String schAfterSchId;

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
		return busEntities;
	}
	
	/**
	 * @return the busClasses
	 */
	public Collection<BusClassVo> getBusClasses() {
		return busClasses;
	}

	/**
	 * Constructor for a bean to administrate VOs of type QueryVo
	 * @param pageName	name of the JSP page
	 */
	public QueryBean( String pageName ){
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
		// This method reads the whole design form into the edited query, which must already be
		// set. Names are stored upper-cased, so names that differ only in case end up the same.
		query.setQryName( getParameterAsString( request, PARAM_NAME_NAME ).toUpperCase() );
		query.setQryTitle( getParameterAsString( request, "txtTitle" ) );
		query.setQryDesc( getParameterAsString( request, "txtDesc" ) );
		query.setImgPath( getParameterAsString( request, "txtImgPath" ) );
		// The environment id was just copied from the session. A value of -1 is stored as null, so
		// such a query is saved without an environment.
		if( query.getEnvId() == -1 ){
			query.setEnvId( null );
		}
		// Three checkbox styles are read here. This flag and flags 4 and 17 are set by any present
		// value other than "0", flags 6 and 12 need exactly "1", and the remaining flags need
		// "on".
		query.setFlagValue( 23, ( getParameterAsString( request, "chkNotShowMenu" ) != null && !getParameterAsString( request, "chkNotShowMenu" ).equals( "0" ) ) );
		query.setFlagValue( 4, ( getParameterAsString( request, "chkAllAtt" ) != null && !getParameterAsString( request, "chkAllAtt" ).equals( "0" ) ) );
		query.setFlagValue( 6, ( getParameterAsString( request, "selAllAttFrom" ) != null && getParameterAsString( request, "selAllAttFrom" ).equals( "1" ) ) );
		query.setFlagValue( 12, ( getParameterAsString( request, "chkPaged" ) != null && getParameterAsString( request, "chkPaged" ).equals( "1" ) ) );
		query.setFlagValue( 17, ( getParameterAsString( request, "chkQuantRes" ) != null && !getParameterAsString( request, "chkQuantRes" ).equals( "0" ) ) );
		// Flag 15 is kept only for type M, and flags 13 and 14 only for type E. For every other
		// type they are forced to false, so a change of type does not leave them set.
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
		query.setFreeSQL( getParameterAsString( request, "qryFreeSQL" ) );
		// Non-empty free SQL is always stored with one trailing space, while empty or missing text
		// is stored as read.
		if( StringUtil.notEmpty( query.getFreeSQL() ) ){
			query.setFreeSQL( query.getFreeSQL() + " " );
		}
		if( "E".equals( query.getQryType() ) ){
			query.setFlagValue( 13, ( getParameterAsString( request, "chkForceDelRelation" ) != null && getParameterAsString( request, "chkForceDelRelation" ).equals( "on" ) ) );
			query.setFlagValue( 14, ( getParameterAsString( request, "chkDontDelOnRelation" ) != null && getParameterAsString( request, "chkDontDelOnRelation" ).equals( "on" ) ) );
		}else{
			query.setFlagValue( 13, false );
			query.setFlagValue( 14, false );
		}
		
		//Here we parse the query's columns
		
		Collection<QryColumnVo> cols = new ArrayList<QryColumnVo>();				
		// Columns are joined in this fixed order: required filters, user filters, the displayed
		// columns, then remaps. The stored list keeps that order.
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
		// Together with the line above, this clears actions 0 to 7 and the navigation list for
		// every query type. A query that is no longer of type Q therefore keeps no earlier
		// navigation settings; type Q sets them again below.
		query.setAction( 2, false );
		query.setAction( 1, false );
		query.setAction( 3, false );
		query.setAction( 0, false );
		query.setAction( 4, false );
		query.setAction( 5, false );
		query.setAction( 6, false );
		query.setActionsTo( new ArrayList<QryNavigationVo>() );
		// Only type O queries carry a scheduler configuration. It is taken from the query and must
		// already be present, because its fields are set without a null check.
		if( "O".equals( query.getQryType() ) ){
			SchBusClaActivityVo cfg = query.getSchBusClaActivityVo();	

			cfg.setEnvId( usr.getEnvironmentId() );
			cfg.setSchName( query.getQryName() );
			cfg.setSchAfterSchId( getParameterAsInteger( request, "cmbSchAfterSchId" ) );
			
			// The first execution combines the calendar day of txtFchIni with the hour and minute
			// of txtHorIni. Unless both parameters are present it is not touched, and the
			// configuration keeps whatever first execution it already held.
			Date d = getParameterAsFormatedDate( request, "txtFchIni" );
			String t = getParameterAsString( request , "txtHorIni" );
			if( d != null && t != null ){
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime( d );
				// The time text is split on Parameters.TIME_SEPARATOR and only the first two parts
				// are read, so a value holding 14 and 30 around the separator gives 14 hours and
				// 30 minutes. Text without the separator throws ArrayIndexOutOfBoundsException,
				// and a non-numeric part throws NumberFormatException, which aborts the whole
				// update.
				String[] arrT = t.split( String.valueOf( Parameters.TIME_SEPARATOR ) );
				int year = cal.get( GregorianCalendar.YEAR );
				int month = cal.get( GregorianCalendar.MONTH );
				int day = cal.get( GregorianCalendar.DAY_OF_MONTH );
				int hour = Integer.parseInt( arrT[0] );
				int minute = Integer.parseInt( arrT[1] );
				
				// A fresh calendar is built so that any time of day carried by the parsed date is
				// dropped. Only year, month and day carry over, and the zero-based month passes
				// through unchanged. Seconds are set to 0.
				cal = new GregorianCalendar();
				cal.set( year, month, day, hour, minute, 0 );
				cfg.setFirstExecutionCmp( cal.getTime() );
			}	
			cfg.setPeriodicityCmp( getParameterAsString( request, "cmbPeri" ) );
			// A node value of 0 clears the node name. Any other value, including a missing one,
			// takes the name from txtExeNode.
			if( new Integer( 0 ).equals( getParameterAsInteger( request, "schNode" ) ) ){
				cfg.setNodeName( null );
			}else{
				cfg.setNodeName( getParameterAsString( request, "txtExeNode" ) );
			}
			// A disabled scheduler is stored with status -1, and an enabled one with 0.
			if( getParameterAsBoolean( request, "chkSchDisabled") ){
				cfg.setSchActStatusCmp( -1 );
			}else{
				cfg.setSchActStatusCmp( 0 );
			}
			
			this.updateBusClaParameter( request, cfg, "paramSave" );
			this.updateBusClaParameter( request, cfg, "paramPag" );
			this.updateBusClaParameter( request, cfg, "paramPagNum" );
			this.updateBusClaParameter( request, cfg, "paramMax" );
			this.updateBusClaParameter( request, cfg, "paramMaxNum" );
			this.updateBusClaParameter( request, cfg, "paramRes" );
			
		}else if( "Q".equals( query.getQryType() ) ){
			
			// Each checkbox counts as ticked when sent as either "1" or "on". An absent or other
			// value means false.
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
			if( viewForm ){
				// The name array is read by the same index as the id array, so it must be at least
				// as long. Every form navigation gets action id 1, and a non-numeric id throws
				// NumberFormatException.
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
						// Here the action id is the row position, 0 for the first target query.
						// The auto-filter array is read in parallel with the ids and must be at
						// least as long.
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
			if( reports ){
				String[] qryRepId = getParameterAsArray( request, "qryRepId" );
				String[] qryRepName = getParameterAsArray( request, "qryRepName" );
				String[] qryRepFrm = getParameterAsArray( request, "selDwnRepOpt" );
				// As with the navigations, the name and download-option arrays are read by the
				// same index as the report ids. A non-numeric report id throws
				// NumberFormatException.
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
			// These are written after the loops because viewForm and viewRefQry are switched off
			// when their id lists are empty, which keeps each action flag consistent with the rows
			// in actionsTo. The reports flag stays as ticked even when no report rows arrive.
			query.setAction( 1, viewForm );
			query.setAction( 0, viewRefQry );
			query.setAction( 9, reports );
			query.setActionsTo( actionsTo );
			query.setQryReports( reportsTo );			
		}
				
		updateBusClassEvents( request );
	
		updateCharts(request);
		
		// A missing project or the value "0" means no project. Any other value must be numeric, or
		// NumberFormatException is thrown.
		if( getParameterAsString( request, "selPrj" ) != null && !getParameterAsString( request, "selPrj" ).equals( "0" ) ){
			query.setPrjIdCmp( Integer.valueOf( getParameterAsString( request, "selPrj" ) ) );
		}else{
			query.setPrjIdCmp( null );
		}		
		
		// This bean is handed to the shared permission handler as its IPermissionBean once the
		// query fields have been filled in.
		PermissionBean.getInstance().processHttp(request, this);
		
		// Flag 20 is set when either the bean already asked for a panel or the form sends
		// flagGenPanel. A false form value therefore never clears a panel the bean requested.
		query.setFlagValue( 20, generatePanel || getParameterAsBoolean( request, "flagGenPanel" ) );
	}
	
	/**
	 * the bean can always be used
	 * @return always true
	 */
	private boolean isAllowed() {
		return true;
	}
	
	/**
	 * Saves new queries
	 * @param request
	 * @return
	 * @throws DogmaException
	 */
	private boolean saveNewQuery(HttpServletRequestResponse request) throws DogmaException {
		UserData usr = getUserData(request);
		// The web service name is checked before anything is written. On failure only a message is
		// queued and false is returned, so nothing is inserted.
		if( !isWsNameValid( request ) ){
			addMessage( "msgQryWsNameNotValid" );
			return false;
		}
		CoreFacade facade = CoreFacade.getInstance();
		facade.insertQuery(query, objAccesses, usr , true);
		return true;	
	}
	
	/**
	 * returns whether the web service name of the query is valid
	 * @param request
	 * @return
	 */
	private boolean isWsNameValid(HttpServletRequestResponse request){
		// A name is rejected only when a publication with a non-empty name exists, its sync type
		// is not 5, and chkPubWs is "on". In that case the whole name must start with an ASCII
		// letter followed by letters, digits or underscores: "Orders_2" passes, while "2Orders"
		// and "my-query" fail.
		if( query.getWsPublicationVo() == null || query.getWsPublicationVo().getWsName() == null || query.getWsPublicationVo().getWsName().length() == 0 ){
			return true;
		}
		if( query.getWsPublicationVo().getEntitySyncType() == 5 ){
			return true;
		}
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
		UserData usr = getUserData(request);
		
		// This is the same check as for new queries: an invalid name returns false with a message
		// and no update is sent.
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
		// Project permissions replace any per-pool list with a single entry for pool -1 that is
		// marked to use the project. Every entry built here, in either branch, carries sync type 2
		// and flag 11.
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
				// Without hidPoolId the field is not reassigned, so an access list loaded earlier
				// is kept. The read and modify arrays are indexed with the pool ids and must be at
				// least as long, and every value must parse as an integer.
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
}
