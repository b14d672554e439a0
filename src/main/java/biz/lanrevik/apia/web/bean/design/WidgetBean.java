/*
 * Backs the administration pages that list, create, edit, clone and delete widgets. Between
 * requests it holds one WidgetVo under edit, together with its permissions, information hints,
 * source parameter bindings and per-zone action bindings. canCreate or canUpdateWidget load it:
 * they reset the edit state and, for a stored widget, rebuild derived fields such as the source
 * parameter strings and the meta-history settings from what CoreFacade returns. confirm saves it:
 * readAllParams copies each form section into the widget in a fixed order and stops at the first
 * error, validateSource checks SQL and zones, and the widget is then inserted or updated according
 * to the creating flag. Look-and-feel settings travel as a semicolon separated key=value string
 * that setProperty edits and loadProperties parses back into fields.
 */
package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.Xml;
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
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.WidInformationVo;
import com.talvalor.vo.WidKpiZoneVo;
import com.talvalor.vo.WidQryFilterVo;
import com.talvalor.vo.WidSqlVo;
import com.talvalor.vo.WidgetVo;
import com.talvalor.vo.custom.CubeViewMdxVo;
import com.talvalor.vo.custom.ObjectPermissionVo;
import com.talvalor.vo.custom.WidgetParBindingsVo;
import com.talvalor.vo.filter.WidgetFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Edits one widget at a time. The widget field, the permission and info collections, parBindings,
 * zneBindings and the properties string are shared by the read, validate and save steps, so they
 * only line up when a load through canCreate, canUpdateWidget or canClone comes before confirm or
 * confirmClone. The permission interface methods below hand the same widget and permission
 * collection to PermissionBean.
 */
public class WidgetBean extends BasicAdminBean<WidgetVo> implements IPermissionBean{

	private static final long serialVersionUID = 1013150783151904084L;

	/**
	 * Request parameter names. PARAM_WID_NAME is read by readBasicParams and also names the single
	 * field of the clone form, which prepareCloneModal creates and confirmClone reads back.
	 */
	private static final String PARAM_WID_NAME = "widName";
	private static final String PARAM_WID_TITLE = "widTitle";
	private static final String PARAM_WID_DESC = "widDesc";

	/**
	 * Read by getBusClaParams to pick the business class whose parameters are listed.
	 */
	private static final String PARAM_BUS_CLA_ID = "busClaId";

	/**
	 * Read by getCubeViews and by getQueryFilters and getQueryShowCols respectively.
	 */
	private static final String PARAM_CBE_ID = "cbeId";
	private static final String PARAM_QRY_ID = "qryId";


		
	//Parameters for the permissions
	public static final String PARAM_POOL_ID = "hidPerPoolId";
	/**
	 * Pool permission parameters used by readPermissionParams. The pool id array comes from
	 * PARAM_POOL_ID. Each pool's update checkbox is named PARAM_POOL_CAN_UPDATE followed by that
	 * pool id. PARAM_ALL_POOL_PERM carries 0, 1 or 2 for the permission given to every pool.
	 */
	public static final String PARAM_POOL_CAN_UPDATE = "chkPerPoolUpdate";
	public static final String PARAM_ALL_POOL_PERM = "selPerAllPoolPerm";
		
	/**
	 * Tag and attribute names for the small XML documents the public getters return; each getter
	 * adds its elements as children under a container tag, for example param elements under
	 * params.
	 */
	public static final String XML_TAG_RESULT = "result";
	public static final String XML_TAG_PROFILES = "profiles";
	public static final String XML_TAG_PROFILE = "profile";
	public static final String XML_ATT_PROFILE_NAME = "prfName";
	public static final String XML_ATT_PROFILE_ID = "prfId";
	
	public static final String XML_TAG_PARAMS = "params";
	public static final String XML_TAG_PARAM = "param";
	
	public static final String XML_TAG_VIEWS = "views";
	public static final String XML_TAG_VIEW = "view";
	
	public static final String XML_TAG_INFOS = "infos";
	public static final String XML_TAG_INFO = "info";
	
	public static final String XML_TAG_ZONES = "zones";
	public static final String XML_TAG_ZONE = "zone";

	public static final String XML_TAG_ACTION_ZONES = "actions";
	public static final String XML_TAG_ACTION_ZONE = "action";
	
	public static final String XML_TAG_PROPS = "props";
	public static final String XML_TAG_PROP = "prop";

	public static final String XML_TAG_PERMS = "perms";
	public static final String XML_TAG_PERM = "perm";

	/**
	 * Attributes of each perm element written by loadWidgetPermissions. XML_PERMS has the same
	 * text as XML_TAG_PERMS but is used as an attribute, holding the mode R, RW or an empty
	 * string.
	 */
	public static final String XML_POOL_ID = "pool_id";
	public static final String XML_POOL_NAME = "pool_name";
	public static final String XML_PERMS = "perms";


	/**
	 * Element that wraps the message returned by sqlTest.
	 */
	public static final String XML_TAG_SQL_RESULT = "sqlResult"; 

	public static final String XML_TAG_QUERYS = "querys";
	public static final String XML_TAG_QUERY = "query";
	public static final String XML_TAG_CHARTS = "charts";
	public static final String XML_TAG_CHART = "chart";
	
	/**
	 * Attributes written for each query element by getQuerys and for each chart element by
	 * getQueryCharts.
	 */
	public static final String XML_QRY_ID = "qryId";
	public static final String XML_QRY_NAME = "qryName";
	public static final String XML_CHT_ID = "chtId";
	public static final String XML_CHT_TITLE = "chtTitle";
	
	public static final String XML_ATT_ID = "id";
	public static final String XML_ATT_NAME = "name";
	public static final String XML_ATT_DESC = "desc";
	public static final String XML_ATT_TYPE = "type";
	public static final String XML_ATT_INOUT = "inOut";
	public static final String XML_ATT_VALUE = "value";
	public static final String XML_ATT_REQ = "req";
	public static final String XML_ATT_HIDDEN = "hidden";
	public static final String XML_ATT_VISIBLE = "visible";
	public static final String XML_ATT_MIN = "min";
	public static final String XML_ATT_MAX = "max";
	public static final String XML_ATT_COLOR = "color";
	public static final String XML_ATT_ALPHA = "alpha";
	public static final String XML_ATT_ACTION = "action";
	public static final String XML_ATT_EXECUTE= "execute";
	public static final String XML_ATT_REPEAT = "repeat";
	
	/**
	 * Attributes of each action element produced by getWidgetActionZones.
	 */
	public static final String XML_ATT_BUS_CLA_ID = "busClaId";
	public static final String XML_ATT_BUS_CLA_NAME = "busClaName";
	public static final String XML_ATT_PARAMS = "params";
	public static final String XML_ATT_BUS_CLA_PAR_BND_ID = "busClaParBndId";
	
	/**
	 * XML_ATT_RESULT carries the sqlTest message; the two prp attributes carry the name and value
	 * of each prop element in getWidgetProperties.
	 */
	public static final String XML_ATT_RESULT = "result";
	public static final String XML_ATT_PRP_NAME = "prpName";
	public static final String XML_ATT_PRP_VALUE = "prpValue";

	/**
	 * Radio button states for the refresh mode, each either "checked" or an empty string.
	 * initNewWidget and canUpdateWidget always leave exactly one of the pair checked;
	 * canUpdateWidget picks radAlwaysActive when the stored refresh is 0.
	 */
	public String radNotAlwaysActive = "checked";
	public String radAlwaysActive = "";
	

	/**
	 * The widget being created, edited or cloned. initNewWidget replaces it with a fresh WidgetVo
	 * and canUpdateWidget with the stored one, so it is null before the first load or when the
	 * requested widget does not exist.
	 */
	private WidgetVo 				widget				= null;
	/**
	 * Access entries saved with the widget. readPermissionParams rebuilds them from the form on
	 * every confirm, and loadWidgetPermissions shows an empty collection as read-write for all
	 * pools.
	 */
	private Collection<ObjAccessVo>	permissions			= new ArrayList<ObjAccessVo>();
	/**
	 * Filled by readInfoParams with the two fixed entries last_update and source_data followed by
	 * the user's entries; isInfoVisible and getAdditionalInfo read it back.
	 */
	private Collection<WidInformationVo> infos;	//The informations for the widget sidenote
	/**
	 * bindBusClaParams and bindQueryParams each replace this with a new object, so it holds the
	 * bindings of the last of those calls, and confirm passes it as is to insertWidget or
	 * updateWidget.
	 */
	private WidgetParBindingsVo parBindings = null; //When we edit, the indicated bindings will be saved in this object

	//The bindings of the zones. The key is <MinValue>-<MaxValue> and each value holds the parameter bindings of every action defined for that zone.
	private HashMap<String, Collection<Collection<BusClaParBindingVo>>> zneBindings = new HashMap<String, Collection<Collection<BusClaParBindingVo>>>();	

	
	/**
	 * canCreate sets this to true and canUpdateWidget to false. confirm chooses insertWidget or
	 * updateWidget from it, and after an insert makes the new id the selected row.
	 */
	private boolean creating 	= true;			//Indicates if the KPI is being created or updated (to know which procedure we must call)

	
	/**
	 * Filled in initNewWidget only when BI is correctly installed. getCubeViews answers from this
	 * map instead of querying again.
	 */
	private HashMap<Integer, Collection<CubeViewMdxVo>> cubeViews = null;			//Contains the cube views for each scheme cube.
	/**
	 * setProperty rebuilds this string while the form is read, and confirm copies it into the
	 * widget. resetEditionFields empties it on every load and loadProperties does not refill it,
	 * so the saved string holds only keys written during the save request.
	 */
	private String  		properties 			= "";			//The properties as saved in the database: 
																//Properties are a list of key=value pairs separated by ; 
	private boolean				btnOpenCbe 			= false;		//Indicates if shows "Open Cube" button in the hoover controls
	private boolean				btnOpenQry 			= false;		//Indicates if shows "Open Query" button in the hoover controls
	private boolean				btnChilds 			= false;		//Indicates if shows "Show sons" button in the hoover controls
	private boolean				btnHist 			= false;		//Indicates if shows "Show history" button in the hoover controls
	private boolean				btnInfo 			= false;		//Indicates if shows "Show extended info" button in the hoover controls
	private boolean				btnComm 			= false;		//Indicates if shows "Show comments" button in the hoover controls
	private boolean				btnUpd 				= false;		//Indicates if shows "Open update" button in the hoover controls
	
	private boolean				prpCustomized 		= false;		//Indicates if we are customizing the look&feel of the KPI
	private int					prpValFontSize 		= 14;			//The font size for the KPI value. 
	private int					prpScaFontSize 		= 12;			//The font size for the KPI scale. 
	private String				prpBackgColor 		= "white";		//The background color name
	private String				prpBackgColorHex 	= "#FFFFFF";	//The hex background color, in WEB format (#xxxxxx)
	private String				prpPointerColor 	= "orange";		//The color for meter or semaphore pointer (when needed)
	private String				prpPointerColorHex 	= "#FF9E02";	//The color for meter or semaphore pointer (when needed)
	private String				prpValColor 		= "black";		//The color for the KPI value
	private String				prpValColorHex 		= "#000000";	//The hex color for the KPI value
	private String				prpNoValColor 		= "white";		//The color for the no value area
	private String				prpNoValColorHex 	= "#FFFFFF";	//The hex color for the no value area
	/**
	 * Integer settings parsed with Integer.valueOf in loadProperties, so a stored value that is
	 * not a number throws NumberFormatException there.
	 */
	private int					prpValType 			= 0;			//The type for the value
	private int					prpValDecimals 		= 0;			//Number of decimals
	private boolean				prpBorder 			= false;		//If we must show the border
	private String				prpQryVwType 		= "0";			//For query wid, this is the view type
	private String				prpCbeVwType 		= "0";			//For cube wid, this is the view type: 1=grid, otherwise chart
	private int					prpQryChtId 		= 0;			//For query chart, this is the chart ID we want to show (if any)
	//Next properties are when we have open other query/cube
	private boolean				btnOpenOthCbe 		= false;		//Indicates if shows "Open Other Cube" button in the hoover controls
	/**
	 * Other-cube and other-query ids are kept as the raw text of the request parameters that
	 * readBasicParams copied into the properties string.
	 */
	private String				prpOthCbeId 		= null;		//Other cube ID we open
	private String				prpOthCbeVwId 		= null;			//Other cube view we open
	/**
	 * Ring anchor text, written into the properties string only for ring KPIs by setKpiProperties
	 * and reset to this default by resetEditionFields.
	 */
	private String				prpRingAnchor 		= "0,07";		//The ring anchor of KPI
	private boolean				btnOpenOthQry 		= false;		//Indicates if we can open the other query associated if it exists
	private String				prpOthQryId 		= null;			//Other query ID we may want to open

	/**
	 * @return the prpOthCbeVwId
	 */
	public String getPrpOthCbeVwId() {
		return prpOthCbeVwId;
	}

	/**
	 * @param prpOthCbeVwId the prpOthCbeVwId to set
	 */
	public void setPrpOthCbeVwId(String prpOthCbeVwId) {
		this.prpOthCbeVwId = prpOthCbeVwId;
	}
	
	/**
	 * Both constructors only pass their argument to BasicAdminBean; all edit state is set later by
	 * initNewWidget.
	 */
	public WidgetBean(String pName) {
		super(pName);
	}	
	
	public WidgetBean(Class<?> pClass) {
		super(pClass);
	}
	
//============================PERMISSIONS==========================
	
	@Override
	public void setPermissions(Collection<ObjAccessVo> pPermissions) {
		// Replaces the collection that the next save passes to CoreFacade.
		permissions = pPermissions;
	}

	@Override
	public Integer getObjectId() {
		// Returns the id of the loaded widget, which is null while a new widget has not been
		// stored yet. A widget must have been loaded first.
		return widget.getWidId();
	}
	
	
	
	@Override
	public int getObjectFlag() {	
		// Object flag handed to the permission code. canUpdateWidget passes the same value 13 when
		// it loads permissions, so the two must change together.
		return 13;
	}

	
	@Override
	public Collection<ObjAccessVo> getPermissions() {
		// Returns the live collection that readPermissionParams replaces and confirm saves.
		return permissions;
	}
	@Override
	public WidgetVo getEditionObject() {	
		// PermissionBean reads the widget through this method, so it gets the same instance the
		// form steps modify.
		return this.widget;
	}


	@Override
	public Collection<?>  getDependencies(HttpServletRequestResponse response, boolean multiple) {
		// Looks up the dependencies of the widget named by the id request parameter, not of the
		// one under edit. On a DogmaException the error goes through processException and null is
		// returned.
		UserData 			userData 		= this.getUserData(response);
		Integer 			widId			= this.getParameterAsInteger(response, "id");
		
		try {
			return CoreFacade.getInstance().getWidgetDependencies(widId, userData.getEnvironmentId());
		} catch (DogmaException e) {
			processException(response, e);
		}
		return null;
	}

	@Override
	public boolean canCreate(HttpServletRequestResponse response) {
		// Prepares a blank widget and marks the bean as creating so that confirm inserts. Creation
		// is always allowed.
		this.initNewWidget(response);
		this.creating = true;
		return true;
	}
	
	
	@Override
	public boolean canUpdate(HttpServletRequestResponse response) {
		// Update loading is shared with cloning through canUpdateWidget.
		return canUpdateWidget(response, false);
	}
	
	/**
	 * A getter for the "show connection" field
	 * @return true if we want to display specific info about connection we can use
	 */
	public boolean  getshowApiaConnection(){		
		// True whenever the configuration switch is on. With it off, true only for a loaded widget
		// whose SQL connection id is -1. The result is also kept in the field because confirm
		// rejects connection -1 when the last computed value was false.
		showApiaConnection = Configuration.SHOW_APIA_CONN_IN_WID_DESIGN 
								|| (!Configuration.SHOW_APIA_CONN_IN_WID_DESIGN && this.widget != null && widget.getSqlQueryDbConId() != null && widget.getSqlQueryDbConId() == -1);		
		return showApiaConnection;
	}
	
	/**
	 * A getter for the "show connection" field
	 * @return true if we want to display specific info about BI connection we can use
	 */
	public boolean  getshowApiaBIConnection(){
		// Same rule for connection id 0. confirm rejects connection 0 when this last computed
		// value was false.
		showApiaBIConnection = Configuration.SHOW_APIA_CONN_IN_WID_DESIGN 
				|| (!Configuration.SHOW_APIA_CONN_IN_WID_DESIGN && this.widget != null && widget.getSqlQueryDbConId() != null && widget.getSqlQueryDbConId() == 0);		
		return showApiaBIConnection;
	}
	
	public void setbIInstalled(boolean enable) {
		this.bIInstalled = enable;
	}
	
	public boolean getbIInstalled() {
		// Computed on each call; both the installation parameter and the engine check must hold.
		return Parameters.BI_INSTALLED && BIEngine.biCorrectlyInstalled();
	}
	/**
	 * Cached results of the two connection getters above, read later by confirm.
	 */
	private boolean showApiaConnection;
	private boolean showApiaBIConnection;
	private boolean bIInstalled;
	
	public boolean canUpdateWidget(HttpServletRequestResponse response, boolean recoverHistory) {
		// Loads a stored widget for editing or cloning. It first resets everything through
		// initNewWidget, selects the requested id and loads the widget, then lets PermissionBean
		// check update rights. It then derives what the page needs: refresh radios and schedule
		// data, meta history fields, source parameter strings, custom HTML or SQL text, infos and
		// permissions. It returns false with a message when the widget is missing or a
		// DogmaException occurs.
		UserData 	 userData 	= this.getUserData(response);
		this.initNewWidget(response);
		try{
			// The id comes from the request and becomes the single selected row, so the list
			// highlights it afterwards.
			Integer				widgetId					= getParameterAsInteger(response, "id");
			
			resetSelected();
			this.addSelected(widgetId);
			
			// Cleared before the load so a later confirm updates instead of inserting.
			this.creating = false;
			this.widget = CoreFacade.getInstance().getWidget(userData.getEnvironmentId(), widgetId, true);
			// The boolean returned by the permission check is not used here; the method goes on
			// with the load either way.
			PermissionBean.getInstance().canUpdate(response, this);
			if (this.widget!=null) { 
				this.loadProperties();
				// A refresh of 0 marks a schedule-driven widget, matching readRefreshParams, which
				// stores 0 when the always-active radio is on. The scheduler entry then supplies
				// periodicity, node and, for calendar periodicities, the next execution.
				if (widget.getWidRefresh() == 0){
					this.radAlwaysActive = "checked";
					this.radNotAlwaysActive = "";
					//Set the refresh type of the widget depending on the schedules concept.
					SchBusClaActivityVo scheduledWid = CoreFacade.getInstance().getScheduler(widget.getEnvId()!=null?widget.getEnvId():userData.getEnvironmentId(), widget.getSchBusClaId());
					if (scheduledWid!=null){
						widget.setPeriodicity(scheduledWid.getPeriodicity());
						widget.setExecutionNode(scheduledWid.getNodeName());
						// Only day, week, month and year periodicities keep a fixed first
						// execution. Any other periodicity clears nextExecution, so
						// getNextExecutionTime returns an empty string.
						if (SchBusClaActivityVo.PERIODICITY_EVERY_DAY.equals(scheduledWid.getPeriodicity()) || SchBusClaActivityVo.PERIODICITY_EVERY_WEEK.equals(scheduledWid.getPeriodicity()) || SchBusClaActivityVo.PERIODICITY_EVERY_MONTH.equals(scheduledWid.getPeriodicity()) || SchBusClaActivityVo.PERIODICITY_EVERY_YEAR.equals(scheduledWid.getPeriodicity())){
							widget.setNextExecution(scheduledWid.getFirstExecution());
						}
						else{
							widget.setNextExecution(null);
						}
					}
					
				}
				else{
					this.radAlwaysActive = "";
					this.radNotAlwaysActive = "checked";
					
				}
				//Fill the meta temporal information
				String metaData = widget.getWidMetaParams();
				// Meta parameters are stored as
				// table#column#dateColumn#condition#multiplier#flags, the layout readHistoryParams
				// writes, and an empty multiplier field falls back to 1. Example:
				// "T#VAL#DTE#X>0#100#YM" sets table T, value column VAL, date column DTE,
				// condition X>0, multiplier 100, and the by-year and by-month flags.
				if (metaData != null && !"".equals(metaData)){
					String[] fields = metaData.split("#");
					widget.setMetaTableName(fields[0]);
					widget.setMetaColValue(fields[1]);
					widget.setMetaColDte(fields[2]);
					widget.setMetaCondition(fields[3]);
					if (fields[4] != null && !"".equals(fields[4])){
						widget.setMetaMultiplier(Integer.valueOf(fields[4]));
					}
					else{
						widget.setMetaMultiplier(1);
					}
					if (fields.length >= 5){
						String flags = fields[5];
						// Flags hold any of Y, M and D. readHistoryParams writes N when none is
						// chosen, and N sets none of the three.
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
				}
				
				
				//For Business class and Query source types we set the source params internally
				if (this.widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID.intValue()){
					String srcParams = null;
					//In case of Bus. class check also Business class parameters.
					Collection<BusClaParBindingVo> bindings = CoreFacade.getInstance().getSchedulerExecutionBindings(widget.getEnvId(), widget.getWidSrcId(), widget.getWidParId());
					boolean busClaExists = false;
					if (bindings != null  && bindings.size() > 0){
						for (BusClaParBindingVo param: bindings){
							// A binding counts as the output when its name equals the stored
							// output parameter name; busClaExists records whether that output was
							// among the bindings.
							boolean isOut = widget.getWidParOutName()!=null && widget.getWidParOutName().equals(param.getBusClaParName());
							busClaExists = busClaExists || isOut;
							if (srcParams == null){
								// Example: a binding with id 7, name TOTAL, type N and value 15
								// that is the output gives "7-TOTAL-N-true-15". A null value
								// leaves nothing after the last dash.
								srcParams = param.getBusClaParId().intValue()+"-"+param.getBusClaParName()+"-"+param.getBusClaParType()+"-"+isOut+"-"+(param.getBusClaParBndValue()!=null?param.getBusClaParBndValue():"");
							}
							else{
								srcParams = srcParams+","+param.getBusClaParId().intValue()+"-"+ param.getBusClaParName()+"-"+param.getBusClaParType()+"-"+isOut+"-"+(param.getBusClaParBndValue()!=null?param.getBusClaParBndValue():"");
							}
						}
					}
					// When the output parameter was not among the bindings, it is fetched on its
					// own and appended with isOut true and an empty value, so the page still knows
					// which parameter is the output.
					if (!busClaExists && widget.getWidParOutName() != null){
						BusClaParameterVo param = CoreFacade.getInstance().getWidgetBusClaParValue(widget);
						busClaExists = true;
						if (param != null &&  srcParams == null){
							srcParams = param.getBusClaParId().intValue()+"-"+param.getBusClaParName()+"-"+param.getBusClaParType()+"-"+busClaExists+"-";		
						}
						else if (param != null){
							srcParams = srcParams+","+ param.getBusClaParId().intValue()+"-"+param.getBusClaParName()+"-"+param.getBusClaParType()+"-"+busClaExists+"-";
						}
					}
					
					widget.setSrcParams(srcParams);
				}
				else if (this.widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID.intValue()){
					String srcParams = null;
					//In case of Query special load the filters
					Collection<WidQryFilterVo> params = CoreFacade.getInstance().getWidgetQryFilters(widget.getEnvId(), widget.getWidId());
					if (params != null){
						for (WidQryFilterVo param: params){
							if (srcParams == null){
								srcParams = param.getQryColId().intValue()+"-"+param.getQryColName()+"-"+param.getQryColType()+"-"+param.getQryColValue();
							}
							else{
								srcParams = srcParams+","+ param.getQryColId().intValue()+"-"+param.getQryColName()+"-"+param.getQryColType()+"-"+param.getQryColValue();
							}
						}
					}
					widget.setSrcParams(srcParams);
					
				}
				else if (this.widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID.intValue()){
					//For custom, load the widget content HTML
					this.widget.setWidHtmlCod(CoreFacade.getInstance().getWidHtmlCode(widget.getEnvId(), widget.getWidId()));
				}
				else if (this.widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue() && this.widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_SQL_ID.intValue()){
					WidSqlVo sqlData = CoreFacade.getInstance().getWidSqlVo(widget.getEnvId(), widget.getWidId());
					if (sqlData != null){
						this.widget.setSqlQuery(sqlData.getFullSentence());
						this.widget.setSqlQueryDbConId(sqlData.getDbConId());
					}
				}
				
				//Load infos
				infos = CoreFacade.getInstance().getWidInformation(widget.getEnvId(), widget.getWidId());
				permissions = CoreFacade.getInstance().getPermissions(userData.getEnvironmentId(), widget.getWidId(), 13);

			}
			// Also reached when the lookup returned null, after the permission check; the message
			// key is queued and the load reports failure.
			if (widget==null) {
				addMessage("msgRegNoExiNoPar");
				return false;
			}
		}catch(DogmaException e){
			processException(response, e);
			return false;
		}
		return true;
	}

	
	/**
	 * Called to show any validation of input data error in Administration pages
	 * @param response
	 * @param msgName the text to show
	 */
	public final AjaxXml generateAdminInvalidData(HttpServletRequestResponse response, String msgName){
		// Wraps the text in an AjaxLoad with the flag true. The read methods return this object to
		// stop the save, and confirm treats any non-null result as an error. The text is shown as
		// passed, so callers resolve labels first.
		AjaxXml ajaxResponse = new AjaxXml(new AjaxLoad(new AjaxText(msgName),true));		 
		 return ajaxResponse;
	}
	
	/**
	 * Reset the variables associated with the fields in the edit page.
	 */
	private void resetEditionFields(){
		// Restores the button flags and the KPI look-and-feel fields listed here to the defaults
		// they are declared with, and empties the properties string, before loadProperties fills
		// the fields from a stored widget.
		this.properties = "";			//The properties as saved in the database	
		this.btnOpenCbe = false;		//Indicates if shows "Open Cube" button in the hoover controls
		this.btnOpenQry = false;		//Indicates if shows "Open Query" button in the hoover controls
		this.btnChilds = false;			//Indicates if shows "Show sons" button in the hoover controls
		this.btnHist = false;			//Indicates if shows "Show history" button in the hoover controls
		this.btnInfo = false;			//Indicates if shows "Show extended info" button in the hoover controls
		this.btnComm = false;			//Indicates if shows "Show comments" button in the hoover controls
		this.btnUpd = false;			//Indicates if shows "Open update" button in the hoover controls
		this.btnOpenOthCbe = false;
		this.btnOpenOthQry = false;
		this.prpCustomized = false;		//If we are customizing
		this.prpValFontSize = 14;		//The font size for the KPI value. 
		this.prpScaFontSize = 12;		//The font size for the KPI scale. 
		this.prpBackgColor = "white";	//The background color
		this.prpBackgColorHex = "#FFFFFF";	//The hex background color, in WEB format (#xxxxxx)
		this.prpPointerColor = "orange";//The color for meter or semaphore (when applies)
		this.prpPointerColorHex = "#FF9E02";	//The color for meter or semaphore pointer (when needed)
		this.prpValColor = "black";		//The color for the KPI value
		this.prpValColorHex = "#000000";	//The hex color for the KPI value
		this.prpValType = 0;			//The type for the value
		this.prpValDecimals = 0;		//Number of decimals
		this.prpBorder = false;			//If we must show the border
		
		this.prpOthCbeId = null;	//Other cube ID we open
		this.prpOthCbeVwId = null;		//Other cube view we open
		this.prpRingAnchor = "0,07";	//The ring anchor of KPI
		this.prpOthQryId = null;		//Other query ID we may want to open
	}
	
	/**
	 * Loads the properties in fields from the widget definition.
	 */
	private void loadProperties(){		
		// Parses the stored "k1=v1;k2=v2" string and sets the matching field for each known key.
		// Unknown keys are ignored, and keys missing from the string keep the defaults from
		// resetEditionFields. Boolean fields are true only for the value 1, so
		// "btnHist=1;prpValFontSize=18" turns btnHist on and sets the value font size to 18.
		if (this.widget != null && this.widget.getWidProperties() != null && !"".equals(this.widget.getWidProperties())){
			String[] allProperties = this.widget.getWidProperties().split(";");
			
			for (int i = 0; i < allProperties.length; i++){
				String[] keyValue = allProperties[i].split("=");
				// Each entry needs an equals sign with text after it. setProperty never writes an
				// empty value, so strings it produced always meet this.
				String key = keyValue[0];
				String value = keyValue[1];
				if ("btnOpenCbe".equals(key)){
					this.btnOpenCbe = "1".equals(value);
				}
				else if ("btnOpenQry".equals(key)){
					this.btnOpenQry = "1".equals(value);
				}
				else if ("btnChilds".equals(key)){
					this.btnChilds = "1".equals(value);
				}
				else if ("btnHist".equals(key)){
					this.btnHist = "1".equals(value);
				}
				else if ("btnInfo".equals(key)){
					this.btnInfo = "1".equals(value);
				}
				else if ("btnComm".equals(key)){
					this.btnComm = "1".equals(value);
				}
				else if ("btnUpd".equals(key)){
					this.btnUpd = "1".equals(value);
				}
				else if ("btnOpenOthCbe".equals(key)){
					this.btnOpenOthCbe = "1".equals(value);
				}
				else if ("btnOpenOthQry".equals(key)){
					this.btnOpenOthQry = "1".equals(value);
				}
				else if ("prpCustomized".equals(key)){
					this.prpCustomized = "1".equals(value);
				}
				else if ("prpValFontSize".equals(key)){
					// Numeric properties go through Integer.valueOf, so a value that is not a
					// number throws NumberFormatException out of this method.
					this.prpValFontSize = Integer.valueOf(value);
				}
				else if ("prpScaFontSize".equals(key)){
					this.prpScaFontSize = Integer.valueOf(value);
				}
				else if ("prpBackgColor".equals(key)){
					this.prpBackgColor = value;
				}
				else if ("prpBackgColorHex".equals(key)){
					this.prpBackgColorHex = value;
				}
				else if ("prpPointerColor".equals(key)){
					this.prpPointerColor = value;
				}
				else if ("prpPointerColorHex".equals(key)){
					this.prpPointerColorHex = value;
				}
				else if ("prpValColor".equals(key)){
					this.prpValColor = value;
				}
				else if ("prpValColorHex".equals(key)){
					this.prpValColorHex = value;
				}
				else if ("prpNoValColor".equals(key)){
					this.prpNoValColor = value;
				}
				else if ("prpNoValColorHex".equals(key)){
					this.prpNoValColorHex = value;
				}
				else if ("prpValType".equals(key)){
					this.prpValType = Integer.valueOf(value);
				}
				else if ("prpValDecimals".equals(key)){
					this.prpValDecimals = Integer.valueOf(value);
				}
				else if ("prpBorder".equals(key)){
					this.prpBorder = "1".equals(value);
				}
				else if ("prpQryVwType".equals(key)){
					this.prpQryVwType = value;
				}
				else if ("prpQryChtId".equals(key)){
					this.prpQryChtId = Integer.valueOf(value);
				}
				else if ("prpCbeVwType".equals(key)){
					this.prpCbeVwType = value;
				}
				else if ("prpOthCbeId".equals(key)){
					this.prpOthCbeId = value;
				}
				else if ("prpOthCbeVwId".equals(key)){
					this.prpOthCbeVwId = value;
				}
				else if ("prpRingAnchor".equals(key)){
					this.prpRingAnchor = value;
				}
				else if ("prpOthQryId".equals(key)){
					this.prpOthQryId = value;
				}
			}
		}	
	}	
	
	/**
	 * Creates a new widget
	 * @param response
	 */
	private void initNewWidget(HttpServletRequestResponse response){
		try{
			// Builds the default new widget: a KPI with a business class source, refresh 0 and
			// hourly periodicity, with the not-always-active radio checked and empty permissions
			// and infos. Cube views are loaded only when BI is correctly installed, so otherwise
			// cubeViews keeps whatever it held before. A DogmaException goes to processException,
			// and the widget built so far stays in place.
			this.widget = new WidgetVo();
			widget.setWidType(WidgetVo.WIDGET_TYPE_KPI_ID);
			widget.setWidSrcType(WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID);
			widget.setWidRefresh(0);
			widget.setPeriodicity(SchBusClaActivityVo.PERIODICITY_EVERY_HOUR);
			this.radAlwaysActive = "";
			this.radNotAlwaysActive = "checked";
			this.permissions = new ArrayList<ObjAccessVo>();
			infos = new ArrayList<WidInformationVo>();
			if (BIEngine.biCorrectlyInstalled()){
				cubeViews = CoreFacade.getInstance().getSchemaAllCubesViews();
			}
			
			// Look-and-feel fields are reset last, after the new widget object exists.
			this.resetEditionFields();
				
		}catch(DogmaException e){
			processException(response, e);
		}
	}
	
	//================================CRUD OPERATIONS===========================
	
	@Override
	public boolean canClone(HttpServletRequestResponse response) {
		// Cloning loads the source widget exactly like an update, including creating=false;
		// confirmClone then works on that loaded widget.
		return canUpdateWidget(response, true);
	}
	
	/**
	 * Saves the form. It reads the parameters into the widget and refuses connection ids -1 and 0
	 * when the cached connection flags do not allow them. It then validates the source and zones,
	 * and only after that inserts or updates the widget together with parBindings, the zone
	 * bindings, permissions and infos. Every outcome ends in generateXmlMessages; a DogmaException
	 * yields an empty AjaxXml that carries the processed messages.
	 */
	@Override
	public AjaxXml confirm(HttpServletRequestResponse response){
		AjaxXml ajaxResponse = null;
		
		try {
			ajaxResponse = this.readAllParams(response);
			
			// Uses the two cached connection flags as their getters last computed them. The check
			// runs only when a connection id was read and no earlier error occurred.
			if (ajaxResponse == null && widget.getSqlQueryDbConId() != null && ((!showApiaConnection && widget.getSqlQueryDbConId() == -1) || (!showApiaBIConnection && widget.getSqlQueryDbConId() == 0))){
				ajaxResponse = new AjaxXml(new AjaxLoad(new AjaxText("Invalid connection selected."),true));
			}
			
			if (ajaxResponse == null){
				
				// Validation runs after reading because it inspects the widget fields that
				// readAllParams just filled.
				ajaxResponse = this.validateSource(response);
				
				if (ajaxResponse == null){
					
					UserData userData = this.getUserData(response);
				
					/*
					 * The widget is stored together with its parameter bindings, zone bindings,
					 * permissions and infos. When stored we return to the list of widgets.
					 */
								
					this.widget.setWidProperties(this.properties);
					// The properties string built by setProperty has just been copied into the
					// widget. An insert is followed by making the new id the selected row; an
					// update leaves the selection as it was.
					if (this.creating){
						this.widget.setEntitySyncType(BasicVo.INSERT);
						CoreFacade.getInstance().insertWidget(this.widget, parBindings, getZneBusClaParBindings(), this.permissions, this.infos, userData);
						this.resetSelected();
						this.addSelected(widget.getWidId());
					}else{
					
						this.widget.setEntitySyncType(BasicVo.UPDATE);
						CoreFacade.getInstance().updateWidget(this.widget, parBindings, getZneBusClaParBindings(), this.permissions, this.infos, userData);
					}
						// After a successful save the response navigates back to the list.
						ajaxResponse = this.generateResultGoBack(response);
				}
			}
		} catch (DogmaException e) {
			this.processException(response, e);
			ajaxResponse = new AjaxXml();
		}
		
		// Appends queued messages to whatever response was produced, validation error responses
		// included.
		generateXmlMessages(response, ajaxResponse);
		return ajaxResponse;
	}
	
	/**
	 * Deletes one or more widgets whose ids arrive in the id parameter separated by semicolons,
	 * for example "1001;1005". Each id is selected and its widget loaded, then all of them go
	 * together to removeWidgets, whose result is returned. A DogmaException is processed and an
	 * empty DeleteResultVo returned. A non-numeric id throws NumberFormatException, which this
	 * method does not catch.
	 */
	@Override
	public DeleteResultVo processDelete(HttpServletRequestResponse response) {
		UserData 			userData 	= this.getUserData(response);

		
		// The selection is cleared before the loop so only the ids being deleted stay selected.
		resetSelected();
		try{
			String 				id 						= this.getParameterAsString(response, "id");	
			String[] 			ids 					= StringUtil.split(id, ";");
			Collection<WidgetVo> 	objects					= new ArrayList<WidgetVo>();

			WidgetVo widgetAux = null;
			for (int i=0; i<ids.length; i++){
				Integer widId = Integer.valueOf(ids[i]);
				this.addSelected(widId);
				widgetAux = CoreFacade.getInstance().getWidget(userData.getEnvironmentId(), widId, true);
				objects.add(widgetAux);
			}
			return CoreFacade.getInstance().removeWidgets(objects, userData);
		} catch (DogmaException e) {
			this.processException(response, e);
			return new DeleteResultVo();
		}
	}
	
	/**
	 * Pages the widget list with 1-based inclusive row bounds. With ROWS_PER_PAGE 20 and page 3,
	 * maxRows is 60 and minRows 41. A page of 0 or below is first forced to 1. The filter set up
	 * by initFilter is passed through, and a DogmaException returns null after processing.
	 */
	@Override
	public NavigationVo getDataList(HttpServletRequestResponse response) {
		try {
			if(this.currentPage<=0){
				this.currentPage = 1;
			}
			
			int rows = Parameters.ROWS_PER_PAGE;
				
			Integer maxRows 	= this.currentPage*rows;
			Integer minRows 	= maxRows-rows+1;
			return CoreFacade.getInstance().getWidgetList(minRows, maxRows, (WidgetFilterVo)this.filter);
		} catch (DogmaException e) {
			this.processException(response, e);
			return null;
		}
	}
	
	@Override
	public void initFilter(HttpServletRequestResponse response) {
		// Creates a filter limited to the user's environment; both branches end with the user's
		// environment id, null included.
		UserData 		userData	= this.getUserData(response);
		WidgetFilterVo 	filterVo	= new WidgetFilterVo();
		if (userData.getEnvironmentId() != null) {
			filterVo.setEnvId(userData.getEnvironmentId());
		} else {
			filterVo.setEnvId(null);
		}
		this.filter = filterVo;
	}

	//================================LIST==================================
	
	@Override
	public AjaxTable generatePermissionTable(HttpServletRequestResponse response, AjaxTable xmlTable, Collection<? extends BasicVo> dataList, int numberOfColumns){
		// Builds the list rows in two passes. The first pass collects permission requests for the
		// widgets, stopping after numberOfColumns of them, and PermissionBean turns them into one
		// permission cell per widget. The second pass pairs cell i with widget i and adds
		// HTML-escaped name, title and description, then the registering user and date. dataList
		// must be an ArrayList of WidgetVo. On a DogmaException the stack trace is printed and the
		// table is returned without the rows of this call.
		ArrayList<?> array;
		array = (ArrayList<?>)dataList;
		Collection<AjaxRow> rows = new ArrayList<AjaxRow>();
		PermissionBean permissionBean = PermissionBean.getInstance();
		
		try{
			Collection<ObjectPermissionVo> objPermissionArray = new ArrayList<ObjectPermissionVo>();
			int count = 0;
			for (WidgetVo obj : (ArrayList<WidgetVo>)array) {
				// count++ compares before it increments, so with numberOfColumns 3 exactly the
				// first three widgets are collected.
				if(count++ >= numberOfColumns) {
					break;
				}
				objPermissionArray.add(new ObjectPermissionVo(obj.getWidId(), this.getObjectFlag()));
			}
			
			ArrayList<?>permissionList = (ArrayList<?>) permissionBean.generateListColumnPermission(permissionBean.generatePermissionsList(response, objPermissionArray));
			
			// The index i addresses both permissionList and the data list, so the two must be in
			// the same order.
			for (Integer i = 0; i < permissionList.size(); i++) {
				Collection<AjaxCell> cells = new ArrayList<AjaxCell>();
				cells.add((AjaxCell) permissionList.get(i));

				WidgetVo obj = (WidgetVo)array.get(i);

				String name= (com.st.util.StringUtil.escapeHTML(obj.getWidName()));
				String title = (com.st.util.StringUtil.escapeHTML(obj.getWidTitle()));
				String description = (com.st.util.StringUtil.escapeHTML(obj.getWidDesc()));

				cells.add(new AjaxCell(name)); //Add the code for the current object
				cells.add(new AjaxCell(title)); //Add the title for that object 
				cells.add(new AjaxCell(description)); //Add the description for that object

				cells.add(new AjaxCell(obj.getRegUser()));
				cells.add(new AjaxCell(this.getDateAsString(response, obj.getRegDate())));

				AjaxRow row = new AjaxRow(cells);
				row.addProperty("id", obj.getWidId());
				row.addProperty("selected", BooleanUtils.toString(this.isSelected(obj.getWidId())));
				if (obj.getWidId() < 1000){  //ALL system predefined have ids < 1000. Ids of widgets created by the user start from 1000.
					row.addProperty("uneditableTR", true);
				}
				// Permission-derived row properties come from the same cell that was put first in
				// the row.
				permissionBean.generateListColumnRowPermissionProperties(row, (AjaxCell) permissionList.get(i));								
				rows.add(row);	
			}
			
			// Rows are attached only after all of them were built, so an exception midway adds
			// none.
			for (AjaxRow row : rows){
				xmlTable.addChild(null, row);
			}
			
			return xmlTable;
		} catch (DogmaException e){
			e.printStackTrace();
			return xmlTable;
		}
	}
	
	/**
	 * Single-row variant of the list. The first column is the permission cell computed for this
	 * widget id, followed by the same five columns and row properties that generatePermissionTable
	 * produces.
	 */
	@Override
	public AjaxRow getListColumns(BasicVo obj, HttpServletRequestResponse response){
		WidgetVo widget = (WidgetVo) obj;
		
		String widName = com.st.util.StringUtil.escapeHTML(widget.getWidName());
		String widTitle = com.st.util.StringUtil.escapeHTML(widget.getWidTitle());
		String widDesc = com.st.util.StringUtil.escapeHTML(widget.getWidDesc());
		
		AjaxCell ajaxCell;
		Collection<AjaxCell> columns = new ArrayList<AjaxCell>();
		PermissionBean permissionBean = PermissionBean.getInstance();
		
		ajaxCell = permissionBean.generateListColumnCellPermission(response, widget.getWidId(), null, this.getObjectFlag());
		columns.add(ajaxCell); //The first columns contains permission information
		
		columns.add(new AjaxCell(widName)); //Add the widName for that object 
		columns.add(new AjaxCell(widTitle)); //Add the title for that object 
		columns.add(new AjaxCell(widDesc)); //Add the description for that object

		columns.add(new AjaxCell(widget.getRegUser()));
		columns.add(new AjaxCell(this.getDateAsString(response, widget.getRegDate())));

		AjaxRow row = new AjaxRow(columns);
		row.addProperty("id", widget.getWidId());
		row.addProperty("selected", BooleanUtils.toString(this.isSelected(widget.getWidId())));
		if (widget.getWidId() < 1000){  //ALL system predefined have ids < 1000. Ids of widgets created by the user start from 1000.
			row.addProperty("uneditableTR", true);
		}
		permissionBean.generateListColumnRowPermissionProperties(row, ajaxCell);

		return row;
	}
	
	@Override
	public AjaxRow getAdditionalInfoColumns(HttpServletRequestResponse response){
		// No extra columns are shown; an empty row is returned.
		Collection<AjaxCell> columns = new ArrayList<AjaxCell>();
		return new AjaxRow(columns);
	}

	//=======================CLONE=======================
	
	/**
	 * Just takes the name of the new widget
	 */
	@Override
	public AjaxXml prepareCloneModal(HttpServletRequestResponse response){
		// Builds a form titled with the clone label and the current widget's name. It posts back
		// to the last URL called with action=confirmClone and the current tab id. Its single name
		// field is mandatory, at most 50 characters long, and validated on the client as a valid
		// name. A widget loaded by canClone is required.
		UserData userData = this.getUserData(response);
		
		AjaxForm ajaxForm = new AjaxForm(LabelManager.getName(userData,"titCloneWidget") + ": " + widget.getWidName(), "/" + BasicAction.getLastUrlCalled(response) +".run?tabId="+this.getTabId(response)+"&action=confirmClone&isAjax=true");
		ajaxForm.setAjaxSumbit(true);
		
		AjaxElement ajaxElement = AjaxElementFactory.text(PARAM_WID_NAME, LabelManager.getName(userData, "lblNom"));
		ajaxElement.addProperty("mandatory", "true");
		ajaxElement.addProperty("maxlength", "50");
		ajaxElement.addProperty("class", "validate['required','~validName']");
		ajaxForm.addElement(ajaxElement);
		AjaxButton ajaxButton =  new AjaxButton(LabelManager.getName(userData,"btnClo"));
		
		ajaxForm.addButton(ajaxButton);
		AjaxLoad ajaxLoad = new AjaxLoad(ajaxForm);
		return new AjaxXml(ajaxLoad);
	}	
	
	/**
	 * Clones the widget loaded by canClone under the name typed in the modal, upper-cased as in
	 * readBasicParams. The original id and environment are passed along with the renamed widget
	 * object, and the widget's id as it stands after the call becomes the selected row. Success
	 * returns the go-back response at once, without generateXmlMessages. A DogmaException returns
	 * the error-confirm response with the messages appended.
	 */
	@Override
	public AjaxXml confirmClone(HttpServletRequestResponse response){
		UserData userData = this.getUserData(response);
		AjaxXml ajaxResponse = null;
		
		try {
			widget.setWidName(getParameterAsString(response, PARAM_WID_NAME).toUpperCase());
			
			CoreFacade.getInstance().cloneWidget(widget.getWidId(), widget.getEnvId(), widget, userData);
			resetSelected();
			this.addSelected(widget.getWidId());
			
			return this.generateResultGoBack(response);
			
		}catch(DogmaException e){
			this.processException(response, e);
			ajaxResponse = this.generateAdminErrorConfirm(response);
		}
		generateXmlMessages(response, ajaxResponse);
		return ajaxResponse;
	}
						
	//==========================================METHODS TO VALIDATE FIELDS DATA =====================================================	
	
	/**
	 * Validates the source of a KPI widget: the SQL query (when the source is a SQL query)
	 * and the zones. If there is some type of error it returns an AjaxXML with the
	 * message to show to the user. Otherwise it returns null.
	 */
	private AjaxXml validateSource(HttpServletRequestResponse response){
		// Only KPI widgets are validated. For a SQL source, testSqlQuery must return text that
		// starts with OK. Any other text becomes the message, including the empty string it
		// returns when the query or connection is missing. Each ERROR in it is replaced by the
		// localized SQL error label, so "ERROR near FROM" shows as that label followed by " near
		// FROM". Zones are checked after the SQL, so a SQL problem is reported first.
		AjaxXml ajaxResponse = null;
		UserData userData = this.getUserData(response);
		if (widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue()){
			if (widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_SQL_ID.intValue()){
				String sqlQuery = testSqlQuery(widget.getSqlQueryDbConId(), widget.getSqlQuery(), userData);
				if (!sqlQuery.startsWith("OK")){
					if(sqlQuery.startsWith("ERROR")){
						sqlQuery = sqlQuery.replace("ERROR", LabelManager.getName(userData,"msgSQLError"));
					}
					return new AjaxXml(new AjaxLoad(new AjaxText(sqlQuery),true));
				}
			}
			ajaxResponse = validateZones(userData);
		}
		
		return ajaxResponse;
	}
	
	/**
	 * Checks the zones in list order against the KPI range. The first zone must start at the KPI
	 * minimum and the last must end at the KPI maximum. Each zone needs a maximum above its
	 * minimum and must start where the previous one ended. With range 0 to 100, zones 0-40 and
	 * 40-100 pass, while 0-40 and 50-100 fail at the second zone with the sequence message. An
	 * empty zone list passes, and the first broken rule returns its message.
	 */
	private AjaxXml validateZones(UserData userData){
		AjaxXml ajaxResponse = null;
		
		if (widget.getZones() != null && widget.getZones().size() > 0){
			Integer kpiMin = widget.getWidKpiMin();
			Integer kpiMax = widget.getWidKpiMax();
			Double zoneMin = null;
			Double zoneMax = null;
			boolean foundMin = false;
			boolean foundMax = false;
			Double lastMax = null;
			int i = 1;
			for (WidKpiZoneVo zone : widget.getZones()){
				//FIRST MINIMUM
				if (i == 1 && zone.getWidZneMin().doubleValue() != kpiMin.intValue()){
					return new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData,"msgLstZneMinValError")),true));					
				}
				//ALL MAXIMUM MUST BE DECLARED
				if (zone.getWidZneMax() == null){
					return new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData,"msgAllZneMusHavMaxValue")),true));					
				}
				else if (zone.getWidZneMin() >= zone.getWidZneMax()){
					String message = LabelManager.getName(userData,"msgZneMinMaxValError");
					message = message.replace("<TOK1>", zone.getWidZneName());
					return new AjaxXml(new AjaxLoad(new AjaxText(message),true));					
				}
				
				// THE ZONES ARE ORDERED AND CORRECTLY SEQUENCED (zone2.min = zone1.max)
				if (lastMax != null && zone.getWidZneMin().doubleValue() != lastMax.doubleValue()){
					return new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData,"msgWrnZneSecuence")),true));		
				}
				
				lastMax = zone.getWidZneMax();
				
				if (zoneMin == null || zone.getWidZneMin() < zoneMin){
					zoneMin = zone.getWidZneMin();
				}
				if (zoneMax == null || zone.getWidZneMax() > zoneMax){
					zoneMax = zone.getWidZneMax();
				}
				//CHECK EXTREME VALUES
				if (zone.getWidZneMin() != null && zone.getWidZneMin() == kpiMin.intValue()){
					foundMin = true;
				}
				if (zone.getWidZneMax() == kpiMax.intValue()){
					foundMax = true;
				}
				//LAST MAXIMUM
				if (i == widget.getZones().size() && zone.getWidZneMax().doubleValue() != kpiMax.intValue()){
					return new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData,"msgLstZneMaxValError")),true));
				}
				i++;
			}
			//ALL MINIMUM AND MAXIMUM REACHED
			if (!foundMin){
				return new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData,"msgOneZneMusStaMinKpi")),true));
			}
			if (!foundMax){
				return new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData,"msgOneZneMusStaMaxKpi")),true));
			}
		}
		
		return ajaxResponse;
	}
	
	/**
	 * Sets the corresponding property value in the current properties
	 * 
	 * @param propertyName the name of the property to change.
	 * @param value the value to set.
	 */
	private void setProperty(String propertyName, String value){
		//Get all properties in an array
		String newProperties = "";;
		// Replaces one key in the properties string and keeps the order of the others; the updated
		// key moves to the end, and a null or empty value removes it. Example: with "a=1;b=2",
		// setting a to 3 gives "b=2;a=3" and setting b to null gives "a=1". Because empty values
		// are never written, every stored entry has text after its equals sign.
		if (this.properties == null || "".equals(this.properties)){
			//If we have no value the property will not be added. 
			if (value != null && !"".equals(value)){
				newProperties = propertyName + "=" + value;	
			}
		}
		else{
			// Existing entries are split on ; and =, so a value that contains either character is
			// cut at that character when the string is rebuilt.
			String[] allProperties = this.properties.split(";");
			for (int i = 0; i < allProperties.length; i++){
				String[] keyValue = allProperties[i].split("=");
				
				if (keyValue[0].equals(propertyName)){
					//We must not add it to the list because we have a new value of the property we are adding
				}
				else{
					//Copy the value to the properties
					String newProperty = keyValue[0] + "=" + keyValue[1];
					if ("".equals(newProperties)){
						newProperties = newProperty;
					}
					else{
						newProperties = newProperties + ";" + newProperty;
					}
				}
	
				
			}

			//If we have no value the property will not be added. 
			if (value != null && !"".equals(value)){
				String newProperty = propertyName + "=" + value;
				if ("".equals(newProperties)){
					newProperties = newProperty;
				}
				else{
					newProperties = newProperties + ";" + newProperty;
				}
			}
			
			
		}
		this.properties = newProperties;
	}

	
	/**
	 * Read basic parameters
	 * @param response
	 * @return null if there's no error, otherwise the error to show
	 */
	private AjaxXml readBasicParams(HttpServletRequestResponse response){
		// Reads the general tab: name (upper-cased, empty when missing), title, description, type,
		// the hover-button checkboxes, the other-cube, other-query and child selections, KPI range
		// and type, query or cube view settings, and for KPIs the look-and-feel properties and
		// zones. Each checkbox is stored as property 1 or 0 through setProperty. It returns the
		// first validation error, with the fields read up to that point already set on the widget,
		// or null.
		UserData 	userData 	= this.getUserData(response);
		AjaxXml ajaxResponse = null;
		/*
		 * I. FILL FIELDS/PROPERTIES CORRESPONDING TO THE WIDGET
		 */
		
		widget.setWidName(StringUtil.noNull(getParameterAsString(response, PARAM_WID_NAME)).toUpperCase());
		widget.setWidTitle(getParameterAsString(response, PARAM_WID_TITLE));
		widget.setWidDesc(getParameterAsString(response, PARAM_WID_DESC));
		widget.setEnvId(userData.getEnvironmentId());
		
		// The type must be present, because later comparisons call intValue on it.
		widget.setWidType(this.getParameterAsInteger(response, "cmbType"));
		if ("on".equals(this.getParameterAsString(response, "chkOpenCbe"))){
			this.setProperty("btnOpenCbe", "1");
		}
		else{
			this.setProperty("btnOpenCbe", "0");
		}
		if ("on".equals(this.getParameterAsString(response, "chkOpenQry"))){
			this.setProperty("btnOpenQry", "1");
		}
		else{
			this.setProperty("btnOpenQry", "0");
		}
		if ("on".equals(this.getParameterAsString(response, "chkViewSons"))){
			this.setProperty("btnChilds", "1");
		}
		else{
			this.setProperty("btnChilds", "0");
			//If we don't want to show son, set the dsh_child_id to null
			widget.setDshChildId(null);
		}
		if ("on".equals(this.getParameterAsString(response, "chkViewHist"))){
			this.setProperty("btnHist", "1");
		}
		else{
			this.setProperty("btnHist", "0");
		}
		if ("on".equals(this.getParameterAsString(response, "chkViewInfo"))){
			this.setProperty("btnInfo", "1");
			
		}
		else{
			this.setProperty("btnInfo", "0");			
		}
		if ("on".equals(this.getParameterAsString(response, "chkViewComments"))){
			this.setProperty("btnComm", "1");
		}
		else{
			this.setProperty("btnComm", "0");
		}
		if ("on".equals(this.getParameterAsString(response, "chkViewUpdate"))){			
			this.setProperty("btnUpd", "1");
		}
		else{
			this.setProperty("btnUpd", "0");
		}

		// Opening another cube needs both the cube and its view. Each id is checked as an integer
		// but stored as the raw request text.
		if ("on".equals(this.getParameterAsString(response, "chkOpenOthCbe"))){
			this.setProperty("btnOpenOthCbe", "1");
			Integer othCbeId = this.getParameterAsInteger(response, "cmbSrcOthCube");
			if (othCbeId == null) {
				ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustSelOthCubeVw"));
				return ajaxResponse;
			}
			else{
				this.setProperty("prpOthCbeId", this.getParameterAsString(response, "cmbSrcOthCube"));
			}
			othCbeId = this.getParameterAsInteger(response, "cmbSrcOthCubeView");
			if (othCbeId == null) {
				ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustSelOthCubeVw"));
				return ajaxResponse;
			}
			else{
				this.setProperty("prpOthCbeVwId", this.getParameterAsString(response, "cmbSrcOthCubeView"));
			}
		}
		else{
			this.setProperty("btnOpenOthCbe", "0");
		}
		
		if ("on".equals(this.getParameterAsString(response, "chkOpenOthQry"))){
			this.setProperty("btnOpenOthQry", "1");
			Integer othQryId = this.getParameterAsInteger(response, "cmbSrcOthQry");
			if (othQryId == null) {
				ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustSelOthQuery"));
				return ajaxResponse;
			}
			else{
				this.setProperty("prpOthQryId", this.getParameterAsString(response, "cmbSrcOthQry"));
			}
		}
		else{
			this.setProperty("btnOpenOthQry", "0");
		}
		
		//In case we selects child, must define that	
		if ("on".equals(this.getParameterAsString(response, "chkViewSons"))){
			if (this.getParameterAsInteger(response, "dshChild") == null) {
				ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustSelChild"));
				return ajaxResponse;
			}
			else{
				widget.setDshChildId(this.getParameterAsInteger(response, "dshChild"));
			}
		}
		// The KPI range is required: when getParameterAsInteger yields null for either bound, the
		// save stops with the generic invalid-data response.
		if (widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue()){
			widget.setWidKpiType(this.getParameterAsInteger(response, "cmbKpiType"));
			widget.setWidValMultiplier(this.getParameterAsString(response, "cmbMulti"));
			//If there are any errours, return and don't execute the action.
			if (this.getParameterAsInteger(response, "txtKpiMin") == null) {
				ajaxResponse = generateAdminInvalidData(response);
				return ajaxResponse;
			}
			else{
				widget.setWidKpiMin(this.getParameterAsInteger(response, "txtKpiMin"));
			}
			//If there are any errours, return and don't execute the action.
			if (this.getParameterAsInteger(response, "txtKpiMax") == null) {
				ajaxResponse = generateAdminInvalidData(response);
				return ajaxResponse;
			}
			else{
				widget.setWidKpiMax(this.getParameterAsInteger(response, "txtKpiMax"));
			}
		}
		// Query view settings are stored only for query widgets. For other types prpQryVwType is
		// removed and prpQryChtId is left as it is.
		if (widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_QUERY_ID.intValue()){
			this.setProperty("prpQryVwType", this.getParameterAsString(response, "cmbQryViewType"));
			this.setProperty("prpQryChtId", this.getParameterAsString(response, "cmbSrcQryChart"));
		}
		else{
			this.setProperty("prpQryVwType", "");
		}
		// Flags 1 and 2 follow the cube view type: view type 1 sets flag 1 and grid mode, any
		// other value sets flag 2 and chart mode, and getViewChart reads flag 2. Non-cube widgets
		// clear both flags and the view mode.
		if (widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUBE_ID.intValue()){
			this.setProperty("prpCbeVwType", this.getParameterAsString(response, "cmbCbeViewType"));	
			//We store the cube view mode from the cube view type
			if ("1".equals(this.getParameterAsString(response, "cmbCbeViewType"))){
				widget.setWidFlags(1, true);
				widget.setWidFlags(2, false);
				widget.setCbeViewMode("grid");
			}
			else{
				widget.setWidFlags(1, false);
				widget.setWidFlags(2, true);
				widget.setCbeViewMode("chart");
			}
		}
		else{
			this.setProperty("prpCbeVwType", "");
			widget.setWidFlags(1, false);
			widget.setWidFlags(2, false);
			widget.setCbeViewMode("");
		}
		
		//If there's no multiplier, set it to 1
		if (widget.getWidValMultiplier() == null){
			widget.setWidValMultiplier("1");
		}
		
		// Zones are emptied here, so non-KPI widgets and scale KPIs are saved without zones;
		// readZones refills them for the other KPI types.
		widget.setZones(new ArrayList<WidKpiZoneVo>());	
			
		/*
		 * II. READ ALL THE ZONES DEFINED IN THE WIDKPI. TAKE ALL ATTRIBUTES
		 * FROM THE PARAMETERS SENT.
		 */
		if (widget.getWidType() == WidgetVo.WIDGET_TYPE_KPI_ID){
			// setKpiProperties runs before zone reading, and scale KPIs skip zone reading.
			this.setKpiProperties(response);
			if (widget.getWidKpiType().intValue() != WidgetVo.WIDGET_KPI_TYPE_SCALE_ID){
				ajaxResponse = this.readZones(response);
				if (ajaxResponse != null){
					return ajaxResponse;
				}
			}
		}
		
		
		return ajaxResponse;
	}
	
	/**
	 * Read parameters for widget source.
	 * @param response
	 * @return null if there's no error, otherwise the error to show
	 */
	private AjaxXml readSourceParams(HttpServletRequestResponse response){
		// Reads the source tab. The source id is cleared first. Custom widgets choose between URL
		// and custom source from chkCustUrl and keep the typed HTML, or an empty string. Other
		// types read cmbSrcType and require, per source: SQL text and a connection; a business
		// class with its parameter string; a non-zero query with its bound filters, plus the
		// output column for KPIs; or a cube and a view with neither checked view property. The
		// first missing item returns its message.
		AjaxXml ajaxResponse = null;
		UserData 	userData 	= this.getUserData(response);

		this.widget.setWidSrcId(null);
		
		if (this.widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_CUSTOM_ID.intValue()){
			if (getParameterAsString(response, "chkCustUrl") != null && "on".equals(getParameterAsString(response, "chkCustUrl"))){
				this.widget.setWidSrcType(WidgetVo.WIDGET_SRC_TYPE_URL_ID);
			}
			else{
				this.widget.setWidSrcType(WidgetVo.WIDGET_SRC_TYPE_CUST_ID);
			}
			if (getParameterAsString(response, "txtCustomSrc") != null && !"".equals(getParameterAsString(response, "txtCustomSrc"))){
				this.widget.setWidHtmlCod(this.getParameterAsString(response, "txtCustomSrc"));
			}
			else{
				this.widget.setWidHtmlCod("");
			}
		}
		else{
			this.widget.setWidSrcType(this.getParameterAsInteger(response, "cmbSrcType"));
			if (this.widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_SQL_ID.intValue()){
				//If there are any errours, return and don't execute the action.
				if (this.getParameterAsString(response, "txtSqlQuery") == null || "".equals(this.getParameterAsString(response, "txtSqlQuery"))) {
					ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustEntSQL"));
					return ajaxResponse;
				}
				else{
					if (this.getParameterAsInteger(response, "dbConId") == null) {
						ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustEntSQLConn"));
						return ajaxResponse;
					}
					else{
						this.widget.setSqlQuery(this.getParameterAsString(response, "txtSqlQuery"));
						this.widget.setSqlQueryDbConId(this.getParameterAsInteger(response, "dbConId"));
						this.widget.setEnvId(userData.getEnvironmentId());
					}
				}			
			}
			//In case we selected the Business Class option
			else if (this.widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID.intValue()){
				//If there are any errours, return and don't execute the action.
				if (this.getParameterAsInteger(response, "cmbSrcBusClass") == null) {
					ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustSelBusCla"));
					return ajaxResponse;
				}
				else{
						this.widget.setWidSrcId(this.getParameterAsInteger(response, "cmbSrcBusClass"));
				}
				if (this.getParameterAsString(response, "txtBusClaHidParValues") == null || "".equals(this.getParameterAsString(response, "txtBusClaHidParValues"))) {
					ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustSelParBusCla"));
					return ajaxResponse;
				}
				else{				
						// The hidden value is the comma separated
						// <id>-<name>-<type>-<isOut>-<value> list. bindBusClaParams replaces
						// parBindings and may set the output parameter name.
						bindBusClaParams(userData.getEnvironmentId(), this.widget, this.getParameterAsString(response, "txtBusClaHidParValues"));
						this.widget.setEnvId(userData.getEnvironmentId());
				}
			}
			//In case the Query option has been selected
			else if (this.widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID.intValue()) { 
				// A query id of 0 counts as no selection.
				if (this.getParameterAsInteger(response, "cmbSrcQry") == null || this.getParameterAsInteger(response, "cmbSrcQry") == 0) {
					ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustSelQuery"));
					return ajaxResponse;
				}
				else{
						this.widget.setWidSrcId(this.getParameterAsInteger(response, "cmbSrcQry"));
						// Query filters are bound even when txtHidUsrQryParValues is empty, which
						// leaves parBindings with no query bindings.
						bindQueryParams(userData.getEnvironmentId(), this.widget, this.getParameterAsString(response, "txtHidUsrQryParValues"));
						if (this.widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue()){
							//We must store the associated user query parameter if any.
							if (this.getParameterAsString(response, "txtHidUsrQryColumn") == null || "".equals(this.getParameterAsString(response, "txtHidUsrQryColumn"))){
								ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustSelQueryParam"));
								return ajaxResponse;
							}
							else{
								this.widget.setWidParOutName(this.getParameterAsString(response, "txtHidUsrQryColumn"));
							}
						}
						this.widget.setEnvId(userData.getEnvironmentId());
				}
			}
			//In case we selected the Cube view option
			else if (this.widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_CUBE_VIEW_ID.intValue()) { 	
				if (this.getParameterAsInteger(response, "cmbSrcCube") != null && this.getParameterAsInteger(response, "cmbSrcCube")!=0){
					this.widget.setWidSrcId(this.getParameterAsInteger(response, "cmbSrcCube"));
					if (this.getParameterAsInteger(response, "cmbSrcCubeView") == null) {
						ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustSelCbeView"));
						return ajaxResponse;
					}
					else{
						//The Cube View ID is the widget ID for this type of source data
						this.widget.setWidParId(this.getParameterAsInteger(response, "cmbSrcCubeView"));
						try{
							//A cube view with drillthrough can't be used
							Object vwProperty = CoreFacade.getInstance().getVwProperty(this.getParameterAsInteger(response, "cmbView"), 11);
							if (vwProperty!=null){	
								addMessage(new DogmaException("msgWidCbeNoDrillThrough"));
								ajaxResponse = new AjaxXml(new AjaxLoad(new AjaxText("msgWidCbeNoDrillThrough"),true));
								return ajaxResponse;
							}
							//Neither can a cube view with drillthrough from other view
							else{
								vwProperty = CoreFacade.getInstance().getVwProperty(this.getParameterAsInteger(response, "cmbView"), 150);
								if (vwProperty!=null){	
									addMessage(new DogmaException("msgWidCbeNoDrillThrough"));
									ajaxResponse = new AjaxXml(new AjaxLoad(new AjaxText("msgWidCbeNoDrillThrough"),true));
									return ajaxResponse;
								}
							}
						} catch (DogmaException e) {
							// Lookup failures show the exception message directly instead of going
							// through processException.
							this.addMessage(e.getMessage());
							ajaxResponse = new AjaxXml(new AjaxLoad(new AjaxText(e.getMessage()),true));
							return ajaxResponse;
						}
					}
				}
				else{
					ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustSelCube"));
					return ajaxResponse;
				}
			}
		}
		return null;
	}
	

	/**
	 * Read parameters of refresh data
	 * @param response
	 * @return null if there's no error, otherwise the error to show
	 */
	private AjaxXml readRefreshParams(HttpServletRequestResponse response){
		// Reads the refresh tab. With radActAllways on, a schedule drives the widget: refresh is
		// 0, the periodicity and a future first execution are stored, flag 3 records a once-only
		// execution, and otherwise the execution node is kept. With it off, the periodicity is
		// cleared and the refresh time and type come from the form. Notification sets flag 0 and
		// needs a non-empty email list; without it the mails are cleared.
		AjaxXml ajaxResponse = null;
		UserData 	userData 	= this.getUserData(response);

		
		//The refresh of the widget must decided first if a conventional refresh or a refresh depending on schedules.
		if ( this.getParameterAsString(response, "radActAllways") != null && "on".equals(this.getParameterAsString(response, "radActAllways"))){ //Inside the refresh
			String periodicity = this.getParameterAsString(response, "cmbRefPeriod");
			widget.setPeriodicity(periodicity);
			
			widget.setWidRefresh(0);
			widget.setWidRefType(WidgetVo.WIDGET_REF_TIME_SEC);
			widget.setEnvId(userData.getEnvironmentId());
			
			//Get the initial hour of the execution depending on the periocity.
			String initialHour = this.getParameterAsString(response, "txtHorIni");
			//Always when the periodicity is == day, week, month or year the initial hour must be specified.
			if ((initialHour == null || "".equals(initialHour)) && (periodicity.equals("every_day") || periodicity.equals("every_week") || periodicity.equals("every_month") || periodicity.equals("every_year"))) {
				ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustEntHorIni"));
				return ajaxResponse;
			}
			
			Date firstExecution = new Date();
			if (initialHour != null && !"".equals(initialHour)){
				int hour = 0;
				int minute = 0;
				String separator = String.valueOf(Parameters.TIME_SEPARATOR);
				// The hour is split on the configured time separator. Example with ":" as
				// separator: "08:30" gives hour 8 and minute 30. A value that contains "_" keeps
				// hour and minute at 0, so the first execution is at midnight.
				String[] values = initialHour.split(separator);
								
				//When there's no predefined time
				if (initialHour.indexOf("_") == -1){
					//FROM HH-MM to X
					hour = Integer.parseInt(values[0]);
					minute = Integer.parseInt(values[1]);
				}
				
				firstExecution.setHours(hour);
				firstExecution.setMinutes(minute);
				
				//Check the execution is always in the future.
				if (firstExecution.before(new Date())){
					Calendar calendar = GregorianCalendar.getInstance();
					calendar.setTime(firstExecution);
					calendar.add(Calendar.DAY_OF_MONTH, 1);

					firstExecution = calendar.getTime();
				}
			}

			widget.setNextExecution(firstExecution);
			
			// cmbSchExec 0 means execute once: flag 3 is set and no node is stored.
			boolean onceExecution = "0".equals(this.getParameterAsString(response, "cmbSchExec"));
			widget.setWidFlags(3, onceExecution);
			if (onceExecution){
				widget.setExecutionNode(null);
			}
			else{
				//Get the node name if target node is specified.
				if ("on".equals(this.getParameterAsString(response, "radExeSpecNode")) && "".equals(this.getParameterAsString(response, "txtExeNode")) ) {
					ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustEntExeNode"));
					return ajaxResponse;
				}
				widget.setExecutionNode(this.getParameterAsString(response, "txtExeNode"));
			}
		}
		else{ //Outside the refresh

			widget.setPeriodicity(null);
			if (this.getParameterAsInteger(response, "txtRefreshTime") == null) {
				ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustSelRefTime"));
				return ajaxResponse;
			}
			// txtRefreshTime is known to be an integer here, but cmbRefType is parsed without a
			// check, so a missing refresh type throws NumberFormatException.
			widget.setWidRefresh(Integer.valueOf(this.getParameterAsString(response, "txtRefreshTime")));
			widget.setWidRefType(Integer.valueOf(this.getParameterAsString(response, "cmbRefType")));
		}
		
		if (this.getParameterAsString(response, "chkNotify") != null && "on".equals(this.getParameterAsString(response, "chkNotify"))) {
			widget.setWidFlags(0, true);
			//Theres must be filled the list of emails inside the chk's attributes
			if (this.getParameterAsString(response, "txtEmails") == null || "".equals(this.getParameterAsString(response, "txtEmails"))) {
				ajaxResponse = generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIMustEntOneMail"));
				return ajaxResponse;
			}
			else{
				widget.setWidMails(this.getParameterAsString(response, "txtEmails"));
			}
		}
		else{
			widget.setWidFlags(0, false);
			widget.setWidMails(null);			
		}		
		return ajaxResponse;
	}
	
	/**
	 * We set the properties for KPIs.
	 * @param response
	 */
	private void setKpiProperties(HttpServletRequestResponse response){
		//The customization
		this.setProperty("prpCustomized", "on".equals(this.getParameterAsString(response, "chkPersonalize"))?"1":"0");
		
		// Query and cube view types never apply to KPIs, so they are removed first. Each KPI type
		// then stores the look-and-feel parameters it uses and removes the rest by passing null to
		// setProperty. Switching a KPI from gauge to counter therefore drops the scale font and
		// colours from the saved string.
		this.setProperty("prpQryVwType", "");
		this.setProperty("prpCbeVwType", "");
		// A KPI type that matches none of the branches keeps whatever look-and-feel properties are
		// already in the string.
		if (widget.getWidKpiType().intValue() == WidgetVo.WIDGET_KPI_TYPE_GAUGE_VELOCIMETER_ID){
			//We read all the parameters sent for the KPI and store them as properties.
			this.setProperty("prpValFontSize", this.getParameterAsString(response, "txtKpiValueFontSize"));
			this.setProperty("prpScaFontSize", this.getParameterAsString(response, "txtKpiScaleFontSize"));
			this.setProperty("prpBackgColor", this.getParameterAsString(response, "cmbKpiBackgColor"));
			this.setProperty("prpBackgColorHex", this.getParameterAsString(response, "kpiBackColorHex"));
			this.setProperty("prpPointerColor", this.getParameterAsString(response, "cmbKpiPointerColor"));
			this.setProperty("prpPointerColorHex", this.getParameterAsString(response, "kpiPointerColorHex"));
			this.setProperty("prpValType", this.getParameterAsString(response, "cmbKpiValueType"));
			this.setProperty("prpValDecimals", this.getParameterAsString(response, "cmbKpiValueDecimals"));
			//Set to null the properties that are not used in the KPI type
			this.setProperty("prpValColor", null);
			this.setProperty("prpValColorHex", null);
			this.setProperty("prpBorder", null);
		}
		else if (widget.getWidKpiType().intValue() == WidgetVo.WIDGET_KPI_TYPE_RING_ID){
			//We read all the parameters sent for the KPI and store them as properties.
			this.setProperty("prpRingAnchor", this.getParameterAsString(response, "cmbKpiRingAnchorSize"));
			this.setProperty("prpValFontSize", this.getParameterAsString(response, "txtKpiValueFontSize"));
			this.setProperty("prpValColor", this.getParameterAsString(response, "cmbKpiValueColor"));
			this.setProperty("prpValColorHex", this.getParameterAsString(response, "kpiValueColorHex"));
			this.setProperty("prpNoValColor", this.getParameterAsString(response, "cmbKpiNoValueColor"));
			this.setProperty("prpNoValColorHex", this.getParameterAsString(response, "kpiNoValueColorHex"));
			this.setProperty("prpValType", this.getParameterAsString(response, "cmbKpiValueType"));
			this.setProperty("prpValDecimals", this.getParameterAsString(response, "cmbKpiValueDecimals"));
			//Set to null the properties that are not used in the KPI type
			this.setProperty("prpScaFontSize", null);
			this.setProperty("prpBackgColor", null);
			this.setProperty("prpBackgColorHex", null);
			this.setProperty("prpBorder", null);
			this.setProperty("prpPointerColor", null);
			this.setProperty("prpPointerColorHex", null);
		}
		else if (widget.getWidKpiType().intValue() == WidgetVo.WIDGET_KPI_TYPE_GAUGE_OXFORD_ID){
			//We read all the parameters sent for the KPI and store them as properties.
			this.setProperty("prpValFontSize", this.getParameterAsString(response, "txtKpiValueFontSize"));
			this.setProperty("prpPointerColor", this.getParameterAsString(response, "kpiPointerColorHex"));
			this.setProperty("prpPointerColorHex", this.getParameterAsString(response, "kpiPointerColorHex"));
			this.setProperty("prpValType", this.getParameterAsString(response, "cmbKpiValueType"));
			this.setProperty("prpValDecimals", this.getParameterAsString(response, "cmbKpiValueDecimals"));
			//Set to null the properties that are not used in the KPI type
			this.setProperty("prpScaFontSize", null);
			this.setProperty("prpBackgColor", null);
			this.setProperty("prpBackgColorHex", null);
			this.setProperty("prpValColor", null);
			this.setProperty("prpValColorHex", null);
			this.setProperty("prpBorder", null);
		}
		else if (widget.getWidKpiType().intValue() == WidgetVo.WIDGET_KPI_TYPE_COUNTER_ID){
			//We read all the parameters sent for the KPI and store them as properties.
			this.setProperty("prpValFontSize", this.getParameterAsString(response, "txtKpiValueFontSize"));
			this.setProperty("prpValType", this.getParameterAsString(response, "cmbKpiValueType"));
			this.setProperty("prpValDecimals", this.getParameterAsString(response, "cmbKpiValueDecimals"));
			// The border checkbox is stored as 1 or 0 only for counter and traffic-light KPIs.
			this.setProperty("prpBorder", "on".equals(this.getParameterAsString(response, "chkSeeBorder"))?"1":"0");
			//Set to null the properties that are not used in the KPI type
			this.setProperty("prpPointerColor", null);
			this.setProperty("prpPointerColorHex", null);
			this.setProperty("prpScaFontSize", null);
			this.setProperty("prpBackgColor", null);
			this.setProperty("prpBackgColorHex", null);
			this.setProperty("prpValColor", null);
			this.setProperty("prpValColorHex", null);
		}
		else if (widget.getWidKpiType().intValue() == WidgetVo.WIDGET_KPI_TYPE_TRAFFIC_LIGHT_ID){
			//We read all the parameters sent for the KPI and store them as properties.
			this.setProperty("prpValFontSize", this.getParameterAsString(response, "txtKpiValueFontSize"));
			this.setProperty("prpValColor", this.getParameterAsString(response, "cmbKpiValueColor"));
			this.setProperty("prpValColorHex", this.getParameterAsString(response, "kpiValueColorHex"));
			this.setProperty("prpValType", this.getParameterAsString(response, "cmbKpiValueType"));
			this.setProperty("prpValDecimals", this.getParameterAsString(response, "cmbKpiValueDecimals"));
			this.setProperty("prpBorder", "on".equals(this.getParameterAsString(response, "chkSeeBorder"))?"1":"0");
			//Set to null the properties that are not used in the KPI type
			this.setProperty("prpPointerColor", null);
			this.setProperty("prpPointerColorHex", null);
			this.setProperty("prpScaFontSize", null);
			this.setProperty("prpBackgColor", null);
			this.setProperty("prpBackgColorHex", null);
		}
		else if (widget.getWidKpiType().intValue() == WidgetVo.WIDGET_KPI_TYPE_THERMOMETER_ID){
			//We read all the parameters sent for the KPI and store them as properties.
			this.setProperty("prpValFontSize", this.getParameterAsString(response, "txtKpiValueFontSize"));
			this.setProperty("prpValType", this.getParameterAsString(response, "cmbKpiValueType"));
			this.setProperty("prpValDecimals", this.getParameterAsString(response, "cmbKpiValueDecimals"));
			//Set to null the properties that are not used in the KPI type
			this.setProperty("prpBorder", null);
			this.setProperty("prpValColor", null);
			this.setProperty("prpValColorHex", null);
			this.setProperty("prpPointerColor", null);
			this.setProperty("prpPointerColorHex", null);
			this.setProperty("prpScaFontSize", null);
			this.setProperty("prpBackgColor", null);
			this.setProperty("prpBackgColorHex", null);
		}
		else if (widget.getWidKpiType().intValue() == WidgetVo.WIDGET_KPI_TYPE_SCALE_ID){
			//We read all the parameters sent for the KPI and store them as properties.
			this.setProperty("prpValFontSize", this.getParameterAsString(response, "txtKpiValueFontSize"));
			this.setProperty("prpScaFontSize", this.getParameterAsString(response, "txtKpiScaleFontSize"));
			this.setProperty("prpPointerColor", this.getParameterAsString(response, "kpiPointerColorHex"));
			this.setProperty("prpPointerColorHex", this.getParameterAsString(response, "kpiPointerColorHex"));
			this.setProperty("prpValType", this.getParameterAsString(response, "cmbKpiValueType"));
			this.setProperty("prpValDecimals", this.getParameterAsString(response, "cmbKpiValueDecimals"));
			//Set to null the properties that are not used in the KPI type
			this.setProperty("prpBorder", null);
			this.setProperty("prpValColor", null);
			this.setProperty("prpValColorHex", null);
			this.setProperty("prpBackgColor", null);
			this.setProperty("prpBackgColorHex", null);
		}
	}	
	
	/**
	 * Read parameters of infos to be shown in hints.
	 * @param response
	 */
	private void readInfoParams(HttpServletRequestResponse response){		
		// Rebuilds the info list from scratch. Two fixed entries come first: last_update with
		// order -2 and source_data with order -1, each visible when its checkbox is on. Then one
		// entry follows per submitted widInfoType, with order 0, 1, 2 and so on. Types and
		// descriptions are read by the same index, and the visible array lists the indexes of
		// checked rows: types A, B and C with visible values 0 and 2 make A and C visible.
		this.infos = new ArrayList<WidInformationVo>();
		WidInformationVo info = new WidInformationVo();
		// Environment and widget id come from the widget, so readBasicParams must have run first;
		// the id is null for a new widget.
		info.setEnvId(this.widget.getEnvId());
		info.setWidInfoType("last_update");
		info.setWidInfoDesc("last_update");
		info.setWidInfoOrder(-2);
		info.setWidId(this.widget.getWidId());
		if (getParameterAsString(response, "chkWidLstUpdate") != null && "on".equals(getParameterAsString(response, "chkWidLstUpdate"))){
			info.setWidInfoVisible(1);
		}
		else{
			info.setWidInfoVisible(0);
		}
		this.infos.add(info);
		
		info = new WidInformationVo();
		info.setWidInfoType("source_data");
		info.setWidInfoDesc("source_data");
		info.setWidInfoOrder(-1);
		info.setWidId(this.widget.getWidId());
		info.setEnvId(this.widget.getEnvId());
		if (getParameterAsString(response, "chkWidSource") != null && "on".equals(getParameterAsString(response, "chkWidSource"))){
			info.setWidInfoVisible(1);
		}
		else{
			info.setWidInfoVisible(0);
		}
		this.infos.add(info);
		
		String[] infoTypes = this.getParameterAsArray(response, "widInfoType");
		String[] infoDescs = this.getParameterAsArray(response, "widInfoDesc");
		String[] visibles  = this.getParameterAsArray(response, "visible");
		
		for(int i = 0; infoTypes != null && i < infoTypes.length; i++){
			info = new WidInformationVo();
			info.setWidInfoType(infoTypes[i]);
			info.setWidInfoDesc(infoDescs[i]);
			if (containsIndex(visibles, i)){
				info.setWidInfoVisible(1);
			}
			else{
				info.setWidInfoVisible(0);
			}
			info.setWidId(this.widget.getWidId());
			info.setEnvId(this.widget.getEnvId());
			info.setWidInfoOrder(Integer.valueOf(i));
			this.infos.add(info);
		}
		
	}
	
	/**
	 * Reads the permissions from the parameters received from the website.
	 * @param response
	 */
	private void readPermissionParams(HttpServletRequestResponse response){
		// Rebuilds the permissions from the form. Each submitted pool id gets read-only access,
		// plus read-write when its own update checkbox is checked. One more entry with pool id -1
		// stands for all pools. The all-pools selector maps 0 to no access, 1 to read only, and 2
		// to read and write. loadWidgetPermissions shows these entries back and names the negative
		// pool with the all-pools label.
		UserData 			userData 		= getUserData(response);

		this.permissions = new ArrayList<ObjAccessVo>();
		Integer[] poolIds = getParameterAsArrayInt(response, PARAM_POOL_ID);
		if (poolIds != null){
			for (int index = 0; index < poolIds.length; index++){
				ObjAccessVo permission = new ObjAccessVo();
				permission.setEnvId(userData.getEnvironmentId());
				permission.setObjAccId(this.widget.getWidId());
				permission.setFlagValue(ObjAccessVo.FLAG_WIDGET, true);
				permission.setEntitySyncType(2);
				permission.setPoolId(poolIds[index]);
				permission.setObjAccUsePrj(0);
				permission.setObjAccReadOnly(1);
				// The checkbox name is the prefix followed by the pool id, for example
				// chkPerPoolUpdate12 for pool 12.
				Boolean canUpdate = this.getParameterAsBoolean(response, PARAM_POOL_CAN_UPDATE + poolIds[index]);
				if (BooleanUtils.isTrue(canUpdate)){
					permission.setObjAccReadWrite(1);
				}
				else{
					permission.setObjAccReadWrite(0);
				}
				this.permissions.add(permission);
			}
		}
		
		//The permission for all the pools
		Integer allPoolPerm = this.getParameterAsInteger(response, PARAM_ALL_POOL_PERM, 0);
		ObjAccessVo permission = new ObjAccessVo();
		permission.setEnvId(userData.getEnvironmentId());
		permission.setObjAccId(this.widget.getWidId());
		permission.setFlagValue(ObjAccessVo.FLAG_WIDGET, true);
		permission.setEntitySyncType(2);
		permission.setPoolId(-1);
		permission.setObjAccUsePrj(0);
		if (allPoolPerm == 1){
			permission.setObjAccReadOnly(1);
		}
		else{
			permission.setObjAccReadOnly(0);
		}
		if (allPoolPerm == 2){
			permission.setObjAccReadWrite(1);
			permission.setObjAccReadOnly(1);
		}
		else{
			permission.setObjAccReadWrite(0);
		}
		this.permissions.add(permission);
	}
	
	/**
	 * Read parameters for Widget History data.
	 * @param response
	 * @return null if there's no error, otherwise the error to show
	 */
	private AjaxXml readHistoryParams(HttpServletRequestResponse response){
		// Reads the history tab for KPI widgets. The history chart colour is required; chart type
		// and the view and store counts are optional. With chkSeeMeta on, the meta colour, table,
		// value column, date column and multiplier are required and the condition is optional. The
		// year, month and day checkboxes build a flag string of Y, M and D, or N when none is
		// checked. With chkSeeMeta off, all meta settings are cleared.
		AjaxXml ajaxResponse = null;
		String defaultColor;
		defaultColor = "#00FF00";
		if (this.getParameterAsString(response, "histColNumber") == null || "".equals(this.getParameterAsString(response, "histColNumber"))) {
			ajaxResponse = generateAdminInvalidData(response);
			return ajaxResponse;
		}
		else{
			String color = this.getParameterAsString(response, "histColNumber");
			this.widget.setWidHisChrtColor(color);
			
			if (getParameterAsString(response, "cmbChartType") != null){
			this.widget.setWidHisChrtType(getParameterAsString(response, "cmbChartType"));
			}
			
			if (getParameterAsString(response, "cmbVwLast") != null){
			this.widget.setWidVwCant(Integer.valueOf(getParameterAsString(response, "cmbVwLast")));
			}
			if (getParameterAsString(response, "cmbStoreLast") != null){
			this.widget.setWidStoCant(Integer.valueOf(getParameterAsString(response, "cmbStoreLast")));
			}
			
			if (getParameterAsString(response, "chkSeeMeta") != null && "on".equals(getParameterAsString(response, "chkSeeMeta"))){
				defaultColor = "#FF0000";
				if (this.getParameterAsString(response, "metaColNumber") == null || "".equals(this.getParameterAsString(response, "metaColNumber"))) {
					ajaxResponse = generateAdminInvalidData(response);
					return ajaxResponse;
				}
				else{
					String colorM = this.getParameterAsString(response, "metaColNumber");
					this.widget.setWidHisMetaColor(colorM);
				}
				this.widget.setWidViewMeta(1);
								
				String table = getParameterAsString(response, "widMetaTable");
				if (table == null || "".equals(table)) {
					ajaxResponse = generateAdminInvalidData(response);
					return ajaxResponse;
				}
				this.widget.setMetaTableName(table);
				
				String column = getParameterAsString(response, "widMetaColumn");
				if (column == null || "".equals(column)) {
					ajaxResponse = generateAdminInvalidData(response);
					return ajaxResponse;
				}
				this.widget.setMetaColValue(column);
				
				String dteColumn = getParameterAsString(response, "widMetaDteColumn");
				if (dteColumn == null || "".equals(dteColumn)) {
					ajaxResponse = generateAdminInvalidData(response);
					return ajaxResponse;
				}
				this.widget.setMetaColDte(dteColumn);
				String condition = getParameterAsString(response, "widMetaCondition");
				this.widget.setMetaCondition(condition);
								
				String multiplier = getParameterAsString(response, "widMetaMultiplier");
				if (multiplier == null || "".equals(multiplier)) {
					ajaxResponse = generateAdminInvalidData(response);
					return ajaxResponse;
				}
				if (multiplier != null){
					this.widget.setMetaMultiplier(Integer.valueOf(multiplier));
				}
				String flag = "";
				if (getParameterAsString(response, "chkMetaByYear") != null && "on".equals(getParameterAsString(response, "chkMetaByYear"))){
					flag = flag+"Y";
					this.widget.setMetaByYear(true);
				}
				if (getParameterAsString(response, "chkMetaByMonth") != null && "on".equals(getParameterAsString(response, "chkMetaByMonth"))){
					flag = flag+"M";
					this.widget.setMetaByMonth(true);
				}
				if (getParameterAsString(response, "chkMetaByDay") != null && "on".equals(getParameterAsString(response, "chkMetaByDay"))){
					flag = flag+"D";
					this.widget.setMetaByDay(true);
				}
				if (flag.length() == 0){
					flag = flag+"N";
				}
				// The parts are joined in the layout canUpdateWidget splits back on load. Example:
				// table T, column V, date column D, condition X>0, multiplier 100 and only
				// by-month checked give "T#V#D#X>0#100#M". No part may contain #.
				this.widget.setWidMetaParams(table+"#"+column+"#"+dteColumn+"#"+condition+"#"+multiplier+"#"+flag);
			}
			else{
				//If the checkbox is off, we set everything null.
				this.widget.setWidViewMeta(0);
				this.widget.setMetaTableName(null);
				this.widget.setMetaColValue(null);
				this.widget.setMetaColDte(null);
				this.widget.setMetaCondition(null);
				this.widget.setMetaMultiplier(null);
				this.widget.setMetaByYear(false);
				this.widget.setMetaByMonth(false);
				this.widget.setMetaByDay(false);
				this.widget.setWidMetaParams(null);
				// The meta colour is reset to #FF0000 when meta viewing is off.
				this.widget.setWidHisMetaColor("#FF0000");
			}
		}
		return null;
	}
	
	/**
	 * Read parameters for widget zones.
	 * @param response
	 * @return null if there's no error, otherwise the error to show
	 */
	private AjaxXml readZones(HttpServletRequestResponse response){
		// Reads the zone table for KPIs that use zones. The per-row arrays (name, description,
		// minimum, maximum, transparency) are indexed by row i, and colours come from one
		// parameter per row. Rows whose name appears in selZone are action zones. Their action,
		// business class, binding id, parameter string and repeat count are read at position j in
		// selZone, not at the row index. Every row becomes a zone in input order, and action rows
		// also call the matching bindZoneAction method, which adds to zneBindings.
		AjaxXml ajaxResponse = null;
		UserData 	userData 	= this.getUserData(response);
		
		// Records whether the page reported a zone change, meaning the hidden flag equals 1.
		widget.setWidKpiZoneChanged("1".equals(getParameterAsString(response, "hidZoneChange")));	
		
		String[] zoneNames = null;
		String[] zoneDescs = null;
		String[] zoneMins = null;
		String[] zoneMaxs = null;
		String[] zoneColors = null;
		String[] zoneTransps = null;
		String[] zoneSelected = null;
		String[] zoneActions = null;

		String[] busClaIds = null;
		String[] busClaParams = null;
		String[] zneRepTimes = null;
		
		//Data for the binding Parameters.
		String[] busClaParBndIds = null;
		if (getParameterAsArray(response, "zneName") != null){
			zoneNames = getParameterAsArray(response, "zneName");
		}
		if (getParameterAsArray(response, "zneDesc") != null){
			zoneDescs = getParameterAsArray(response, "zneDesc");
		}
		if (getParameterAsArray(response, "zneMin") != null){
			zoneMins = getParameterAsArray(response, "zneMin");
		}
		if (getParameterAsArray(response, "zneMax") != null){
			zoneMaxs = getParameterAsArray(response, "zneMax");
		}
		if (zoneNames != null){
			// Example: with three zone names the colours are read from zneColorHex0, zneColorHex1
			// and zneColorHex2.
			zoneColors = new String[zoneNames.length];
			for (int i=0; i<zoneNames.length; i++){
				zoneColors[i] = getParameterAsString(response, "zneColorHex"+i);
			}
		}
		if (getParameterAsArray(response, "selTransp") != null){
			zoneTransps = getParameterAsArray(response, "selTransp");
		}
		if (getParameterAsArray(response, "selZone") != null){
			zoneSelected = getParameterAsArray(response, "selZone");
		}
		if (getParameterAsArray(response, "selAction") != null){
			zoneActions = getParameterAsArray(response, "selAction");
		}
		if (getParameterAsArray(response, "hidZneBusClaId") != null){
			busClaIds = getParameterAsArray(response, "hidZneBusClaId");
		}
		if (getParameterAsArray(response, "hidZneBusClaParams") != null){
			busClaParams = getParameterAsArray(response, "hidZneBusClaParams");
		}
		if (getParameterAsArray(response, "zneRepTimes") != null){
			zneRepTimes = getParameterAsArray(response, "zneRepTimes");
		}
		if (getParameterAsArray(response, "hidZneBusClaParBndId") != null){
			busClaParBndIds = getParameterAsArray(response, "hidZneBusClaParBndId");
		}
		if(widget.getZones() == null)
			widget.setZones(new ArrayList<WidKpiZoneVo>());
		
		//Three zones are needed to create a new thermometer.
		if (widget.getWidKpiType().intValue() == WidgetVo.WIDGET_KPI_TYPE_THERMOMETER_ID && (zoneMins == null || zoneMins.length != 3)){
			// Thermometers need exactly three rows; any other count stops the save before any zone
			// is built.
			return generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIThermNeedThreeZones"));
		}
		
		Collection<WidKpiZoneVo> newZones = new ArrayList<WidKpiZoneVo>(); 
		if (zoneMins != null){
			for (int i=0; i<zoneMins.length; i++){
				//Checkear si seleccionado
				//Actualizar valores
				//Sino seleccionado dejar valores por defecto
				if ("".equals(zoneMins[i])){ //The minimum can't be null either
					return new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData,"msgAllZneMusHavMinValue")),true));
				}
				else if("".equals(zoneMaxs[i])){ //The maximum can't be null
					return new AjaxXml(new AjaxLoad(new AjaxText(LabelManager.getName(userData,"msgAllZneMusHavMaxValue")),true));
				}
				else if (Double.valueOf(zoneMins[i]) >= Double.valueOf(zoneMaxs[i])){ //The minimum must be lower than the maximum
					return generateAdminInvalidData(response, LabelManager.getName(userData,"msgKPIOneZoneIsWrong"));
				}
				WidKpiZoneVo zone = new WidKpiZoneVo();
				boolean isSelected = false;
				
				// A selected row is rebuilt with the action data at position j. Business class id
				// and binding id default to 0, and an action is set only for the four known action
				// codes.
				if (zoneSelected != null && zoneSelected.length>0){
					for (int j=0; j<zoneSelected.length; j++){
						if (zoneSelected[j].equals(zoneNames[i])){
							isSelected = true;
							
							zone = new WidKpiZoneVo();
							zone.setWidId(this.widget.getWidId());
							zone.setEnvId(this.widget.getEnvId());
							zone.setWidZneName(zoneNames[i]);
							zone.setWidZneDesc(zoneDescs[i]);
							zone.setWidZneMin(Double.valueOf(zoneMins[i]));
							zone.setWidZneMax(Double.valueOf(zoneMaxs[i]));
							
							zone.setWidZneColor(zoneColors[i]);					
							zone.setWidZneAlpha(Integer.valueOf(zoneTransps[i]));		
							zone.setWidZneBusClaId(0);
							zone.setWidZneParBndId(0);
							
							//Bus class ID
							if (busClaIds != null && busClaIds[j] != null && !"".equals(busClaIds[j])) {
								zone.setWidZneBusClaId(Integer.valueOf(busClaIds[j]));
								
								//Param binding ID
								if (busClaParBndIds[j] != null && !"".equals(busClaParBndIds[j]) && !"0".equals(busClaParBndIds[j])){									
									zone.setWidZneParBndId(Integer.valueOf(busClaParBndIds[j]));
									
								}
								//lectura parametres
								if (zoneActions != null && zoneActions[j] != null && !"".equals(zoneActions[j])){
									if (WidKpiZoneVo.WID_KPI_ACTION_BUS_CLASS_EXECUTION == Integer.valueOf(zoneActions[j])){
										bindZoneAction1Params(userData.getEnvironmentId(), zone, busClaParams[j]);
										zone.setZneAction(WidKpiZoneVo.WID_KPI_ACTION_BUS_CLASS_EXECUTION);
									}
									else if (WidKpiZoneVo.WID_KPI_ACTION_START_PROCESS == Integer.valueOf(zoneActions[j])){
										bindZoneAction2Params(userData.getEnvironmentId(), this.widget, zone, busClaParams[j]);
										zone.setZneAction(WidKpiZoneVo.WID_KPI_ACTION_START_PROCESS);
									}
									else if (WidKpiZoneVo.WID_KPI_ACTION_SEND_EMAIL == Integer.valueOf(zoneActions[j])){
										bindZoneAction3Params(userData.getEnvironmentId(), this.widget, zone, busClaParams[j]);
										zone.setZneAction(WidKpiZoneVo.WID_KPI_ACTION_SEND_EMAIL);
									}
									else if (WidKpiZoneVo.WID_KPI_ACTION_SEND_NOTIFICATION == Integer.valueOf(zoneActions[j])){
										bindZoneAction4Params(userData.getEnvironmentId(), this.widget, zone, busClaParams[j]);
										zone.setZneAction(WidKpiZoneVo.WID_KPI_ACTION_SEND_NOTIFICATION);
									}
								}
								this.widget.setEnvId(userData.getEnvironmentId());
								if (zneRepTimes != null && zneRepTimes[j] != null && !"".equals(zneRepTimes[j])){
									zone.setWidZneRepTimes(Integer.valueOf(zneRepTimes[j]));
								}
							}
							newZones.add(zone);
						}
					}
				}
				//Non selected
				if (!isSelected){
					zone = new WidKpiZoneVo();
					zone.setZneAction(null); //The default zone doesn't execute any background process.
					zone.setWidId(this.widget.getWidId());
					zone.setEnvId(this.widget.getEnvId());
					zone.setWidZneName(zoneNames[i]);
					zone.setWidZneDesc(zoneDescs[i]);
					zone.setWidZneMin(Double.valueOf(zoneMins[i]));
					zone.setWidZneMax(Double.valueOf(zoneMaxs[i]));
					
					zone.setWidZneColor(zoneColors[i]);
					zone.setWidZneAlpha(Integer.valueOf(zoneTransps[i]));		
					zone.setWidZneBusClaId(0);
					zone.setWidZneParBndId(0);
					newZones.add(zone);
				}
			}
		}
		
		// The rebuilt list replaces the widget's zones only after every row passed, so an error
		// leaves the empty list that readBasicParams set.
		widget.setZones(newZones);
		return ajaxResponse;
	}
	

	
	/**
	 * Reads all parameters from the screen. Returns null if there's not error. 
	 * Otherwise returns the XMLAjax to show
	 * @param response
	 * @return
	 */
	private AjaxXml readAllParams(HttpServletRequestResponse response){
		// Clears the zone bindings, which readZones refills during readBasicParams. It then reads
		// the sections in order: basic, source, refresh, history (KPI only), infos and
		// permissions, and returns at the first error, so later sections keep their previous
		// state. Source follows basic because it depends on the widget type read there, and infos
		// and permissions use the environment set there.
		AjaxXml ajaxResponse = null;
		this.zneBindings.clear();
		
		/*
		 * I. FILL FIELDS/PROPERTIES CORRESPONDING TO THE WIDGET
		 */
		ajaxResponse = this.readBasicParams(response);
		
		if (ajaxResponse != null){
			return ajaxResponse;
		}
		
		ajaxResponse = this.readSourceParams(response);
		if (ajaxResponse != null){
			return ajaxResponse;
		}
		
		ajaxResponse = this.readRefreshParams(response);
		if (ajaxResponse != null){
			return ajaxResponse;
		}
		
		if (widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue()){
			ajaxResponse = this.readHistoryParams(response);
			if (ajaxResponse != null){
				return ajaxResponse;
			}
		}		

		this.readInfoParams(response);

		this.readPermissionParams(response);
		return ajaxResponse;
	}
	
	
	private void readWidName(HttpServletRequestResponse response){
		// Reads the name the same way readBasicParams does, upper-cased and empty when missing.
		widget.setWidName(StringUtil.noNull(getParameterAsString(response, PARAM_WID_NAME)).toUpperCase());		
	}
	
	private boolean isInfoVisible(String type){
		// Finds the first info of the given type and reports whether it is visible; a missing type
		// or a null list gives false.
		if (this.infos != null){
			for (WidInformationVo info:this.infos){
				if (info.getWidInfoType().equals(type)){
					return info.getWidInfoVisible() == 1;
				}
			}
		}
		return false;
	}
	
	public boolean getOthInfoLastUpdateIsChecked(){
		// Used for the fixed last_update and source_data checkboxes, which readInfoParams always
		// adds.
		return isInfoVisible("last_update");
	}
	
	public boolean getOthInfoDataSourceIsChecked(){
		return isInfoVisible("source_data");
	}
	
	
	/**
	 * Returns the parameters of the selected business class
	 * @param response
	 * @return
	 */
	public Xml getBusClaParams(HttpServletRequestResponse response){
		// Lists the parameters of the business class given by busClaId as param elements under
		// params, with id, name, description, type and in/out. A DogmaException is swallowed and
		// the result built so far is returned.
		UserData 	userData 	= this.getUserData(response);

		Xml ajaxXml = new Xml(XML_TAG_RESULT);	
		Integer busClaId = this.getParameterAsInteger(response, PARAM_BUS_CLA_ID);
		try {
			Collection<BusClaParameterVo> params = CoreFacade.getInstance().getBusClaParameters(userData.getEnvironmentId(), busClaId, "null", "");
			if (params != null && params.size() > 0){
				Xml profileXml;
				for (BusClaParameterVo param: params){
					profileXml = new Xml(XML_TAG_PARAM);
					profileXml.addProperty(XML_ATT_ID, param.getBusClaParId());
					profileXml.addProperty(XML_ATT_NAME, param.getBusClaParName());
					profileXml.addProperty(XML_ATT_DESC, param.getBusClaParDesc());
					profileXml.addProperty(XML_ATT_TYPE, param.getBusClaParType()); 
					profileXml.addProperty(XML_ATT_INOUT, param.getBusClaParInOut());
					ajaxXml.addChild(XML_TAG_PARAMS, profileXml);
				}
			}
		} catch (DogmaException e) {
		}
		return ajaxXml;		
	}
	
	/**
	 * Returns the user filters of the selected query, with the values bound in the widget
	 * @param response
	 * @return
	 */
	public Xml getQueryFilters(HttpServletRequestResponse response){
		// Lists the user filters of the query given by qryId. When the widget under edit already
		// has an id, its stored filter bindings are loaded, and each filter's value is the bound
		// value or the column default through findFilterValue. A new widget gets no value
		// attribute. The required attribute is flag 1 of the column, and errors are swallowed.
		UserData 	userData 	= this.getUserData(response);

		Xml ajaxXml = new Xml(XML_TAG_RESULT);	
		Integer qryId = this.getParameterAsInteger(response, PARAM_QRY_ID);
		try {
			Collection<QryColumnVo> params = CoreFacade.getInstance().getQryUserFilters(userData.getEnvironmentId(), qryId);
			Collection<WidQryFilterVo> bindings = null;
			if (this.widget != null && this.widget.getWidId() != null){
				bindings = CoreFacade.getInstance().getWidgetQryFilters(userData.getEnvironmentId(), this.widget.getWidId());
			}
			if (params != null && params.size() > 0){
				Xml profileXml;
				for (QryColumnVo param: params){
					profileXml = new Xml(XML_TAG_PARAM);
					profileXml.addProperty(XML_ATT_ID, param.getQryColId());
					profileXml.addProperty(XML_ATT_NAME, param.getQryColName());
					if (bindings != null && bindings.size()>0){
						profileXml.addProperty(XML_ATT_VALUE, findFilterValue(param, bindings));
					}
					profileXml.addProperty(XML_ATT_TYPE, param.getQryColDataType()); 
					profileXml.addProperty(XML_ATT_REQ, param.getFlagValue(1)); 
					ajaxXml.addChild(XML_TAG_PARAMS, profileXml);
				}
			}
		} catch (DogmaException e) {
		}
		return ajaxXml;
		
	}
	
	/**
	 * Returns the value bound in the widget for the filter column, or the column default value
	 * @param param the filter column
	 * @param bindings the widget filter bindings
	 * @return
	 */
	private String findFilterValue(QryColumnVo param, Collection<WidQryFilterVo> bindings){
		// Falls back to the column's own value, and the first binding with the same column id
		// wins. Example: column 5 with default A and a binding for column 5 with value B gives B.
		String defValue = param.getQryColValue();
		if (bindings != null){
			for (WidQryFilterVo filter:bindings){
				if (filter.getQryColId().intValue() == param.getQryColId().intValue()){
					defValue = filter.getQryColValue();
					break;
				}
			}
		}
		return defValue;
	}
	
	/**
	 * Returns the user columns of the selected query
	 * @param response
	 * @return
	 */
	public Xml getQueryShowCols(HttpServletRequestResponse response){
		// Lists the user columns of the query with id, name, data type, and flag 0 as hidden;
		// errors are swallowed.
		UserData 	userData 	= this.getUserData(response);

		Xml ajaxXml = new Xml(XML_TAG_RESULT);	
		Integer qryId = this.getParameterAsInteger(response, PARAM_QRY_ID);
		try {
			Collection<QryColumnVo> params = CoreFacade.getInstance().getQryUserColumns(userData.getEnvironmentId(), qryId);
			if (params != null && params.size() > 0){
				Xml profileXml;
				for (QryColumnVo param: params){
					profileXml = new Xml(XML_TAG_PARAM);
					profileXml.addProperty(XML_ATT_ID, param.getQryColId());
					profileXml.addProperty(XML_ATT_NAME, param.getQryColName());
					profileXml.addProperty(XML_ATT_TYPE, param.getQryColDataType()); 
					profileXml.addProperty(XML_ATT_HIDDEN, param.getFlagValue(0)); 
					ajaxXml.addChild(XML_TAG_PARAMS, profileXml);
				}
			}
		} catch (DogmaException e) {
		}
		return ajaxXml;
		
	}
	
	/**
	 * Get the views defined in the cube
	 * @param response
	 * @return
	 */
	public Xml getCubeViews(HttpServletRequestResponse response){
		// Answers from the cubeViews map loaded in initNewWidget rather than from the database. A
		// missing cbeId or an unknown cube gives an empty result.
		Xml ajaxXml = new Xml(XML_TAG_RESULT);	
		Integer cbeId = this.getParameterAsInteger(response, PARAM_CBE_ID);
		if (cbeId != null){
			Collection<CubeViewMdxVo> views = cubeViews.get(cbeId);
			if (views != null && views.size() > 0){
				Xml viewXml;
				for (CubeViewMdxVo view: views){
					viewXml = new Xml(XML_TAG_VIEW);
					viewXml.addProperty(XML_ATT_ID, view.getVwId());
					viewXml.addProperty(XML_ATT_NAME, view.getVwName());
					ajaxXml.addChild(XML_TAG_VIEWS, viewXml);
				}
			}
		}
		return ajaxXml;
	}
	
	public String getSelectedColor(HttpServletRequestResponse response){
		// Echoes the selectedColor request parameter unchanged.
		return this.getParameterAsString(response, "selectedColor");
	}
	
	/**
	 * The list of additional info
	 */
	public Xml getAdditionalInfo(HttpServletRequestResponse response){
		// Lists only the user-defined infos, skipping the fixed last_update and source_data
		// entries, with visibility as a boolean.
		Xml ajaxXml = new Xml(XML_TAG_RESULT);	
		if (this.infos !=  null && this.infos.size()>0){
			Xml xml;
			for (WidInformationVo info:this.infos){
				if (!"last_update".equals(info.getWidInfoType()) && !"source_data".equals(info.getWidInfoType()) ){
					xml = new Xml(XML_TAG_INFO);
					xml.addProperty(XML_ATT_TYPE, info.getWidInfoType());
					xml.addProperty(XML_ATT_DESC, info.getWidInfoDesc());
					xml.addProperty(XML_ATT_VISIBLE, info.getWidInfoVisible() == 1);
					ajaxXml.addChild(XML_TAG_INFOS, xml);
				}
			}
		}
		return ajaxXml;
	}
	
	/**
	 * The list of zones
	 */
	public Xml getWidgetZones(HttpServletRequestResponse response){
		// Lists every zone of the loaded widget in stored order with name, description, bounds,
		// colour and transparency.
		Xml ajaxXml = new Xml(XML_TAG_RESULT);	
		Xml xml;
		if (this.widget.getZones() != null){
			for (WidKpiZoneVo zone: this.widget.getZones()){
				xml = new Xml(XML_TAG_ZONE);
				xml.addProperty(XML_ATT_NAME, zone.getWidZneName());
				xml.addProperty(XML_ATT_DESC, zone.getWidZneDesc());
				xml.addProperty(XML_ATT_MIN, zone.getWidZneMin());
				xml.addProperty(XML_ATT_MAX, zone.getWidZneMax());
				xml.addProperty(XML_ATT_COLOR, zone.getWidZneColor());
				xml.addProperty(XML_ATT_ALPHA, zone.getWidZneAlpha());
				ajaxXml.addChild(XML_TAG_ZONES, xml); 
			}
		}
		return ajaxXml;
	}
	
	/**
	 * The list of zones with actions to reload when the properties are being shown
	 */
	public Xml getWidgetActionZones(HttpServletRequestResponse response){
		// Lists the zones that have an action and a non-zero business class. Actions are reported
		// as 1 to 4 following the four action constants. Business class and start-process actions
		// report the zone's class id. Email and notification report 652 and 653, the same ids
		// bindZoneAction3Params and bindZoneAction4Params bind. Repeat defaults to 1.
		Xml ajaxXml = new Xml(XML_TAG_RESULT);	
		Xml xml;
		UserData 		userData 	= this.getUserData(response);

		if (this.widget.getZones() != null){
			for (WidKpiZoneVo zone: this.widget.getZones()){
				if (zone.getZneAction() != null && zone.getWidZneBusClaId() != null && zone.getWidZneBusClaId() != 0){ //We take a zone as active if the action calls a Business Class pre. process
					xml = new Xml(XML_TAG_ACTION_ZONE);
					xml.addProperty(XML_ATT_NAME, zone.getWidZneName());
					String busClaParams = "";
					String busClaParBndId = "";
					String busClaId = "";
					String busClaName = null;
					String action = "";
					if (zone.getZneAction() == WidKpiZoneVo.WID_KPI_ACTION_BUS_CLASS_EXECUTION){
						action = "1";
						if (zone.getWidZneBusClaId() != null && zone.getWidZneBusClaId() != 0){
							busClaId = zone.getWidZneBusClaId().toString();
							busClaName = getBusClaName(userData.getEnvironmentId(), zone.getWidZneBusClaId());
						}
					}
					else if (zone.getZneAction() == WidKpiZoneVo.WID_KPI_ACTION_START_PROCESS){
						action = "2";
						if (zone.getWidZneBusClaId() != null && zone.getWidZneBusClaId() != 0){
							busClaId = zone.getWidZneBusClaId().toString();
						}
						
						// For start-process actions the name shown is the first process start
						// parameter, when there is one.
						if (zone.getProcessStartParams(0) != null)
							busClaName = zone.getProcessStartParams(0);
					}
					else if (zone.getZneAction() == WidKpiZoneVo.WID_KPI_ACTION_SEND_EMAIL){
						action = "3";
						busClaId = "652";
					}
					else if (zone.getZneAction() == WidKpiZoneVo.WID_KPI_ACTION_SEND_NOTIFICATION){
						action = "4";
						busClaId = "653";
					}
					if (zone.getZneBusClaParams() != null){
						busClaParams = zone.getZneBusClaParams();
					}
					if (zone.getWidZneParBndId() != null){
						busClaParBndId = zone.getWidZneParBndId().toString();
					}
					xml.addProperty(XML_ATT_ACTION, action);
					xml.addProperty(XML_ATT_BUS_CLA_ID, busClaId);
					if (busClaName!=null){
						xml.addProperty(XML_ATT_BUS_CLA_NAME, busClaName);
					}
					xml.addProperty(XML_ATT_PARAMS, busClaParams);
					xml.addProperty(XML_ATT_BUS_CLA_PAR_BND_ID, busClaParBndId);
					int repeatTimes = 1;
					if (zone.getWidZneRepTimes() != null){
						repeatTimes = zone.getWidZneRepTimes().intValue();
					}
					xml.addProperty(XML_ATT_REPEAT, repeatTimes);
					ajaxXml.addChild(XML_TAG_ACTION_ZONES, xml); 
				}
			}
		}
		return ajaxXml;
	}
	
	/**
	 * Emits the current field values as prop elements in a fixed order, not the properties string
	 * itself. Booleans become 1 or 0 and kpiType comes from the widget. Keys the stored string
	 * lacked therefore show the defaults restored by resetEditionFields.
	 */
	public Xml getWidgetProperties(HttpServletRequestResponse response){
		Xml ajaxXml = new Xml(XML_TAG_RESULT);	
		Xml xml;
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "btnOpenCbe");
		xml.addProperty(XML_ATT_PRP_VALUE, this.btnOpenCbe?"1":"0");
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "btnOpenQry");
		xml.addProperty(XML_ATT_PRP_VALUE, this.btnOpenQry?"1":"0");
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "btnChilds");
		xml.addProperty(XML_ATT_PRP_VALUE, this.btnChilds?"1":"0");
		ajaxXml.addChild(XML_TAG_PROPS, xml);
	
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "btnHist");
		xml.addProperty(XML_ATT_PRP_VALUE, this.btnHist?"1":"0");
		ajaxXml.addChild(XML_TAG_PROPS, xml);

		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "btnInfo");
		xml.addProperty(XML_ATT_PRP_VALUE, this.btnInfo?"1":"0");
		ajaxXml.addChild(XML_TAG_PROPS, xml);

		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "btnComm");
		xml.addProperty(XML_ATT_PRP_VALUE, this.btnComm?"1":"0");
		ajaxXml.addChild(XML_TAG_PROPS, xml);

		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "btnUpd");
		xml.addProperty(XML_ATT_PRP_VALUE, this.btnUpd?"1":"0");
		ajaxXml.addChild(XML_TAG_PROPS, xml);

		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "btnOpenOthCbe");
		xml.addProperty(XML_ATT_PRP_VALUE, this.btnOpenOthCbe?"1":"0");
		ajaxXml.addChild(XML_TAG_PROPS, xml);

		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "btnOpenOthQry");
		xml.addProperty(XML_ATT_PRP_VALUE, this.btnOpenOthQry?"1":"0");
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpOthQryId");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpOthQryId);
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "kpiType");
		xml.addProperty(XML_ATT_PRP_VALUE, this.widget.getWidKpiType());
		ajaxXml.addChild(XML_TAG_PROPS, xml);

		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpCustomized");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpCustomized?"1":"0");
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpValFontSize");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpValFontSize);
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpScaFontSize");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpScaFontSize);
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpBackgColor");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpBackgColor);
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpBackgColorHex");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpBackgColorHex);
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpPointerColor");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpPointerColor);
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpPointerColorHex");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpPointerColorHex);
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpValColor");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpValColor);
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpValColorHex");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpValColorHex);
		ajaxXml.addChild(XML_TAG_PROPS, xml);

		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpNoValColor");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpNoValColor);
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpNoValColorHex");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpNoValColorHex);
		ajaxXml.addChild(XML_TAG_PROPS, xml);

		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpValType");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpValType);
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpValDecimals");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpValDecimals);
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpBorder");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpBorder?"1":"0");
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpQryVwType");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpQryVwType);
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpCbeVwType");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpCbeVwType);
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpQryChtId");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpQryChtId);
		ajaxXml.addChild(XML_TAG_PROPS, xml);

		xml = new Xml(XML_TAG_PROP);
		xml.addProperty(XML_ATT_PRP_NAME, "prpRingAnchor");
		xml.addProperty(XML_ATT_PRP_VALUE, this.prpRingAnchor);
		ajaxXml.addChild(XML_TAG_PROPS, xml);
		
		return ajaxXml;
	}
	
	/**
	 * Load the widget permissions
	 * @param response
	 * @return
	 */
	public Xml loadWidgetPermissions(HttpServletRequestResponse response){
		// Describes each permission as a perm element with pool id, pool name and mode. A negative
		// pool id is shown with the all-pools label. Other pools are looked up and stay -UNKNOWN-
		// when the lookup fails or returns nothing, and a null pool id is shown as 0. The mode is
		// RW when read-write is 1, otherwise R when read-only is 1, otherwise empty. With no
		// permissions, a single all-pools RW entry is returned.
		UserData 		userData 	= this.getUserData(response);
		Xml ajaxXml = new Xml(XML_TAG_RESULT);	

		Xml permXml = new Xml(XML_TAG_PERM);
		
		if (CollectionUtil.notEmpty(this.permissions)){
			for(ObjAccessVo perm:this.permissions){
				Xml perms = new Xml(XML_TAG_PERM);
				String poolName = "-UNKNOWN-";
				Integer poolId = 0;
				if (perm.getPoolId() != null) {
					poolId = perm.getPoolId();
					if (perm.getPoolId() < 0){
						poolName = LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTod");
					}
					else{
						perms.addProperty(XML_POOL_ID, perm.getPoolId());
						PoolVo pool = null;
						try {
							pool = CoreFacade.getInstance().getPool(perm.getPoolId());
						} catch (DogmaException e) {
						}
						if (pool != null){
							poolName = pool.getPoolName();
						}
					}
				}
				
				perms.addProperty(XML_POOL_ID, poolId);
				perms.addProperty(XML_POOL_NAME, poolName);
				
				String mode = "";
				if(perm.getReadOnly() != null && perm.getReadOnly() == 1){
					mode = "R";
				}
				if(perm.getReadWrite() != null && perm.getReadWrite() == 1){
					mode = "RW";
				}
				
				perms.addProperty(XML_PERMS, mode);
				ajaxXml.addChild(XML_TAG_PERMS, perms); 
			}
		}
		else{
			//No permission found means "rw" by default on all pool
			Xml perms = new Xml(XML_TAG_PERM);
			perms.addProperty(XML_POOL_ID, -1);
			perms.addProperty(XML_POOL_NAME, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTod"));
			perms.addProperty(XML_PERMS, "RW");
			ajaxXml.addChild(XML_TAG_PERMS, perms);
		}
		return ajaxXml;
	}
	
	
	
	/**
	 * The list of querys
	 */
	public Xml getQuerys(HttpServletRequestResponse response){
		UserData 	userData 	= this.getUserData(response);

		Xml ajaxXml = new Xml(XML_TAG_RESULT);	
		
		Xml xml;
		Collection<QueryVo> querys = null;
		try {
			// onlyWithCharts equal to true limits the list to queries that have charts. A
			// DogmaException returns null after processing instead of an empty result.
			if ("true".equals(this.getParameterAsString(response, "onlyWithCharts"))){
				querys = CoreFacade.getInstance().getQuerysWithCharts(userData.getEnvironmentId());
			}
			else{
				querys = CoreFacade.getInstance().getAllQuerys(userData.getEnvironmentId(), true, false);
			}
			if (querys != null){
				for (QueryVo query:querys){
					xml = new Xml(XML_TAG_QUERY);
					xml.addProperty(XML_QRY_ID, query.getQryId());
					xml.addProperty(XML_QRY_NAME, query.getQryName());
					ajaxXml.addChild(XML_TAG_QUERYS, xml);
				}
			}
		} catch (DogmaException e) {
			this.processException(response, e);
			return null;
		}
		return ajaxXml;
	}
	
	/**
	 * The list of Charts defined by query
	 */
	public Xml getQueryCharts(HttpServletRequestResponse response){
		UserData 	userData 	= this.getUserData(response);

		Xml ajaxXml = new Xml(XML_TAG_RESULT);	
		
		Xml xml;
		Collection<QryChartVo> charts = null;
		try {
			// Without a qryId an empty result is returned; errors return null after
			// processException.
			if (this.getParameterAsInteger(response, "qryId") != null){
				Integer qryId = this.getParameterAsInteger(response, "qryId");
				charts = CoreFacade.getInstance().getQueryCharts(userData.getEnvironmentId(), qryId);
				if (charts != null){
					for (QryChartVo chart:charts){
						xml = new Xml(XML_TAG_CHART);
						xml.addProperty(XML_CHT_ID, chart.getQryChtId());
						xml.addProperty(XML_CHT_TITLE, chart.getQryChtTitle());
						ajaxXml.addChild(XML_TAG_CHARTS, xml);
					}
				}
			}
			
		} catch (DogmaException e) {
			this.processException(response, e);
			return null;
		}
		return ajaxXml;
	}

	public String getBusClaName(Integer environId, Integer busClaId){
		// Returns the business class name, or null after queuing the DogmaException as a message.
		try {
			return CoreFacade.getInstance().getBusinessClass(environId, busClaId).getBusClaName();
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}
	
	public String getNextExecutionTime(){
		// Formats the next execution with the widget's hour-minute helper, or returns an empty
		// string when there is none.
		if (this.widget != null && this.widget.getNextExecution() != null){
			return this.widget.getHourMinute(widget.getNextExecution());
		}
		return "";
	}
	
	public String getRadNotAlwaysActive() {
		return radNotAlwaysActive;
	}

	public String getRadAlwaysActive() {
		return radAlwaysActive;
	}
	
	//Params come as <id>-<name>-<type>-<isOut>-<value> entries separated by commas
	private void bindBusClaParams(Integer environId, WidgetVo widget, String srcParamsFlag){
		// Parses the comma separated <id>-<name>-<type>-<isOut>-<value> list into business class
		// bindings and replaces parBindings. Each entry is bound as a value binding to the
		// widget's source class and parameter binding id. Date values (type D) become epoch
		// milliseconds, or an empty string when conversion fails, and empty values stay unset. The
		// entry marked true becomes the widget's output parameter name.
		parBindings = new WidgetParBindingsVo();
		if (srcParamsFlag != null && !"".equals(srcParamsFlag)){
			// Trace for "7-TOTAL-N-true-15,8-CODE-S-false-": the first pass takes 7, TOTAL, N and
			// true, then 15 up to the comma, leaving "8-CODE-S-false-". The second pass takes 8,
			// CODE, S and false with an empty value and leaves "", which ends the loop. The value
			// is the last field, so it may contain dashes but not commas.
			while(srcParamsFlag.indexOf("-")>0){
				Integer busClaParId = Integer.valueOf(srcParamsFlag.substring(0, srcParamsFlag.indexOf("-")));
				srcParamsFlag = srcParamsFlag.substring(srcParamsFlag.indexOf("-")+1, srcParamsFlag.length());
				String busClaParName = srcParamsFlag.substring(0, srcParamsFlag.indexOf("-"));
				srcParamsFlag = srcParamsFlag.substring(srcParamsFlag.indexOf("-")+1, srcParamsFlag.length());
				String busClaParType = srcParamsFlag.substring(0, srcParamsFlag.indexOf("-"));
				srcParamsFlag = srcParamsFlag.substring(srcParamsFlag.indexOf("-")+1, srcParamsFlag.length());
				boolean out = "true".equals(srcParamsFlag.substring(0, srcParamsFlag.indexOf("-")));
				srcParamsFlag = srcParamsFlag.substring(srcParamsFlag.indexOf("-")+1, srcParamsFlag.length());
				String busClaParValue;
				if (srcParamsFlag.indexOf(",")>=0){
					busClaParValue = srcParamsFlag.substring(0, srcParamsFlag.indexOf(","));
					srcParamsFlag = srcParamsFlag.substring(srcParamsFlag.indexOf(",")+1, srcParamsFlag.length());
				}
				else{
					busClaParValue = srcParamsFlag;
				}
				BusClaParBindingVo busClaPar = new BusClaParBindingVo();
				busClaPar.setEnvId(environId);
				busClaPar.setBusClaId(widget.getWidSrcId());
				busClaPar.setBusClaParId(busClaParId);
				busClaPar.setBusClaParBndId(widget.getWidParId());
				busClaPar.setBusClaParBndType("V");
				// Bindings of a widget that has no id yet get sync type 2.
				if (widget.getWidId() == null){
					busClaPar.setEntitySyncType(2);
				}
				if (busClaParValue != null && !"".equals(busClaParValue)){
					if ("D".equals(busClaParType)){ //Date 
						String date = "";
						Date tmpDate = DogmaUtil.stringToDate(environId, busClaParValue);
						if(tmpDate != null){
							date = Long.toString(tmpDate.getTime());
						}
						busClaPar.setBusClaParBndValue(date);
					}else{
						busClaPar.setBusClaParBndValue(busClaParValue);
					}
				}
				this.parBindings.getBusClassBindings().add(busClaPar);
				
				if (out){
					widget.setWidParOutName(busClaParName);					
				}
			}
		}
	}
	
	
	//Params come as <id>-<name>-<type>-<value> entries separated by commas
	private void bindQueryParams(Integer environId, WidgetVo widget, String srcParamsFlag){
		// Parses the comma separated <id>-<name>-<type>-<value> filter list into query filter
		// bindings and replaces parBindings; entries with an empty value are dropped. Example:
		// "5-REGION-S-North,6-CODE-S-" keeps only the filter for column 5 with value North.
		parBindings = new WidgetParBindingsVo();
		if (srcParamsFlag != null && !"".equals(srcParamsFlag)){
			WidgetParBindingsVo parameterBindings = new WidgetParBindingsVo();
			while(srcParamsFlag.indexOf("-")>0){
				Integer qryColId = Integer.valueOf(srcParamsFlag.substring(0, srcParamsFlag.indexOf("-")));
				srcParamsFlag = srcParamsFlag.substring(srcParamsFlag.indexOf("-")+1, srcParamsFlag.length());
				String qryColName = srcParamsFlag.substring(0, srcParamsFlag.indexOf("-"));
				srcParamsFlag = srcParamsFlag.substring(srcParamsFlag.indexOf("-")+1, srcParamsFlag.length());
				String qryColType = srcParamsFlag.substring(0, srcParamsFlag.indexOf("-"));
				srcParamsFlag = srcParamsFlag.substring(srcParamsFlag.indexOf("-")+1, srcParamsFlag.length());
				String qryColValue;
				if (srcParamsFlag.indexOf(",")>=0){
					qryColValue = srcParamsFlag.substring(0, srcParamsFlag.indexOf(","));
					srcParamsFlag = srcParamsFlag.substring(srcParamsFlag.indexOf(",")+1, srcParamsFlag.length());
				}
				else{
					qryColValue = srcParamsFlag;
				}
				WidQryFilterVo widQryPar = new WidQryFilterVo();
				widQryPar.setEnvId(environId);
				widQryPar.setWidId(widget.getWidId());
				widQryPar.setQryColId(qryColId);
				widQryPar.setQryColType(qryColType);
				widQryPar.setQryColName(qryColName);
				widQryPar.setQryColValue(qryColValue);
				if (widget.getWidId() == null){
					widQryPar.setEntitySyncType(2);
				}
				if (widQryPar.getQryColValue() != null && !"".equals(widQryPar.getQryColValue())){
					this.parBindings.getQueryBindings().add(widQryPar);
				}
			}
		}
	}
	
	private boolean containsIndex(String[] array, int currentAdd){
		// Reports whether any entry of the array, read as an integer, equals the index. A null
		// array gives false, and an entry that is not a number throws NumberFormatException.
		if (array == null){
			return false;
		}
		
		for (int i = 0; i < array.length; i++){
			if (currentAdd == Integer.valueOf(array[i])){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Parses the zone's business class parameters in the same five-field layout as
	 * bindBusClaParams and binds them to the zone's class and binding id; the output entry names
	 * the zone parameter. The list is appended to zneBindings under the key <min>-<max> built from
	 * the zone's double bounds, so a zone from 0 to 50 is stored under "0.0-50.0". An empty
	 * parameter string adds nothing.
	 */
	private void bindZoneAction1Params(Integer environId, WidKpiZoneVo zone, String srcParamsFlag){
		if (srcParamsFlag != null && !"".equals(srcParamsFlag)){
			Collection<BusClaParBindingVo> zneParams = new ArrayList<BusClaParBindingVo>();
			while(srcParamsFlag.indexOf("-")>0){
				Integer busClaParId = Integer.valueOf(srcParamsFlag.substring(0, srcParamsFlag.indexOf("-")));
				srcParamsFlag = srcParamsFlag.substring(srcParamsFlag.indexOf("-")+1, srcParamsFlag.length());
				String busClaParName = srcParamsFlag.substring(0, srcParamsFlag.indexOf("-"));
				srcParamsFlag = srcParamsFlag.substring(srcParamsFlag.indexOf("-")+1, srcParamsFlag.length());
				String busClaParType = srcParamsFlag.substring(0, srcParamsFlag.indexOf("-"));
				srcParamsFlag = srcParamsFlag.substring(srcParamsFlag.indexOf("-")+1, srcParamsFlag.length());
				boolean out = "true".equals(srcParamsFlag.substring(0, srcParamsFlag.indexOf("-")));
				srcParamsFlag = srcParamsFlag.substring(srcParamsFlag.indexOf("-")+1, srcParamsFlag.length());
				String busClaParValue;
				if (srcParamsFlag.indexOf(",")>=0){
					busClaParValue = srcParamsFlag.substring(0, srcParamsFlag.indexOf(","));
					srcParamsFlag = srcParamsFlag.substring(srcParamsFlag.indexOf(",")+1, srcParamsFlag.length());
				}
				else{
					busClaParValue = srcParamsFlag;
				}
				BusClaParBindingVo busClaPar = new BusClaParBindingVo();
				busClaPar.setEnvId(environId);
				busClaPar.setBusClaId(zone.getWidZneBusClaId());
				busClaPar.setBusClaParId(busClaParId);
				busClaPar.setBusClaParBndId(zone.getWidZneParBndId());
				busClaPar.setBusClaParBndType("V");
				if (zone.getWidId() == null){
					busClaPar.setEntitySyncType(BasicVo.INSERT);
				}
				if (busClaParValue != null && !"".equals(busClaParValue)){
					if ("D".equals(busClaParType)){ //Date 
						String date = "";
						Date tmpDate = DogmaUtil.stringToDate(environId, busClaParValue);
						if(tmpDate != null){
							date = Long.toString(tmpDate.getTime());
						}
						busClaPar.setBusClaParBndValue(date);
					}else{
						busClaPar.setBusClaParBndValue(busClaParValue);
					}
				}
				
				if (out){
					zone.setWidZneParName(busClaParName);
				}
				// Repeated entries are skipped according to contains, which relies on the equality
				// of BusClaParBindingVo.
				if (!zneParams.contains(busClaPar))
					zneParams.add(busClaPar);
			}
			// Several actions with the same bounds build up in one list under that key.
			String key = zone.getWidZneMin().toString()+"-"+zone.getWidZneMax().toString();
			Collection<Collection<BusClaParBindingVo>> actions = zneBindings.get(key);
			if (actions == null){
				actions = new ArrayList<Collection<BusClaParBindingVo>>();
			}
			actions.add(zneParams);
			zneBindings.put(key, actions);
		}
	}

	private void bindZoneAction2Params(Integer environId, WidgetVo widget, WidKpiZoneVo zone, String srcParamsFlag){
		// Builds the fixed parameter set of business class 651 for the start-process action from a
		// comma separated string of four values. Parameters 1 to 4 are always bound: 1 without a
		// value, 2 with the widget name, 3 with the zone name, 4 with the first value. The zone
		// output name becomes Value. Parameters 5, 6 and 7 take the second, third and fourth
		// values unless one is a single space or undefined. Fewer than four fields after splitting
		// throws ArrayIndexOutOfBoundsException.
		if (srcParamsFlag != null && !"".equals(srcParamsFlag)){
			Collection<BusClaParBindingVo> zneParams = new ArrayList<BusClaParBindingVo>();
			String[] params = srcParamsFlag.split(",");
			String msgKind = params[0];
			String msgTypeXml = params[1];
			String msgTypeMaintenance = params[2];
			String msgTypeRecalc = params[3];
			//Kind of alert
			BusClaParBindingVo busClaParK = new BusClaParBindingVo();
			busClaParK.setEnvId(environId);
			busClaParK.setBusClaId(651);
			busClaParK.setBusClaParId(1);
			busClaParK.setBusClaParBndId(null);
			busClaParK.setBusClaParBndType("V");
			busClaParK.setEntitySyncType(BasicVo.INSERT);
			zone.setWidZneParName("Value");
			zneParams.add(busClaParK);
			
			//Take this source widget name
			BusClaParBindingVo busClaParW = new BusClaParBindingVo();
			busClaParW.setEnvId(environId);
			busClaParW.setBusClaId(651);
			busClaParW.setBusClaParId(2);//WID NAME
			busClaParW.setBusClaParBndId(null);
			busClaParW.setBusClaParBndType("V");
			busClaParW.setBusClaParBndValue(widget.getWidName());
			busClaParW.setEntitySyncType(BasicVo.INSERT);
			zneParams.add(busClaParW);
			
			//Take this source zone
			BusClaParBindingVo busClaParZ = new BusClaParBindingVo();
			busClaParZ.setEnvId(environId);
			busClaParZ.setBusClaId(651);
			busClaParZ.setBusClaParId(3);//ZONE NAME
			busClaParZ.setBusClaParBndId(null);
			busClaParZ.setBusClaParBndType("V");
			busClaParZ.setBusClaParBndValue(zone.getWidZneName());
			busClaParZ.setEntitySyncType(BasicVo.INSERT);
			zneParams.add(busClaParZ);

			//Message
			BusClaParBindingVo busClaParM = new BusClaParBindingVo();
			busClaParM.setEnvId(environId);
			busClaParM.setBusClaId(651);
			busClaParM.setBusClaParId(4);
			busClaParM.setBusClaParBndId(null);
			busClaParM.setBusClaParBndType("V");
			busClaParM.setBusClaParBndValue(msgKind);
			busClaParM.setEntitySyncType(BasicVo.INSERT);
			zneParams.add(busClaParM);

			if (msgTypeXml != null && !" ".equals(msgTypeXml) && !"undefined".equals(msgTypeXml)){
				BusClaParBindingVo busClaParX = new BusClaParBindingVo();
				busClaParX.setEnvId(environId);
				busClaParX.setBusClaId(651);
				busClaParX.setBusClaParId(5);
				busClaParX.setBusClaParBndId(null);
				busClaParX.setBusClaParBndType("V");
				busClaParX.setBusClaParBndValue(msgTypeXml);
				busClaParX.setEntitySyncType(BasicVo.INSERT);
				zneParams.add(busClaParX);
			}
			if (msgTypeXml != null && !" ".equals(msgTypeMaintenance) && !"undefined".equals(msgTypeMaintenance)){
				BusClaParBindingVo busClaParU = new BusClaParBindingVo();
				busClaParU.setEnvId(environId);
				busClaParU.setBusClaId(651);
				busClaParU.setBusClaParId(6);
				busClaParU.setBusClaParBndId(null);
				busClaParU.setBusClaParBndType("V");
				busClaParU.setBusClaParBndValue(msgTypeMaintenance);
				busClaParU.setEntitySyncType(BasicVo.INSERT);
				zneParams.add(busClaParU);
			}
			if (msgTypeXml != null && !" ".equals(msgTypeRecalc) && !"undefined".equals(msgTypeRecalc)){
				BusClaParBindingVo busClaParU = new BusClaParBindingVo();
				busClaParU.setEnvId(environId);
				busClaParU.setBusClaId(651);
				busClaParU.setBusClaParId(7);
				busClaParU.setBusClaParBndId(null);
				busClaParU.setBusClaParBndType("V");
				busClaParU.setBusClaParBndValue(msgTypeRecalc);
				busClaParU.setEntitySyncType(BasicVo.INSERT);
				zneParams.add(busClaParU);
			}
			// Stored under the same <min>-<max> key layout as the other action binders.
			String key = zone.getWidZneMin().toString()+"-"+zone.getWidZneMax().toString();
			Collection<Collection<BusClaParBindingVo>> actions = zneBindings.get(key);
			if (actions == null){
				actions = new ArrayList<Collection<BusClaParBindingVo>>();
			}
			actions.add(zneParams);
			zneBindings.put(key, actions);
		}
	}
	
	private void bindZoneAction3Params(Integer environId, WidgetVo widget, WidKpiZoneVo zone, String srcParamsFlag){
		// Binds parameters 4, 5 and 6 of business class 652 from a #-separated binding id, binding
		// type and value; the first two stay without a value when they read undefined. Example:
		// "12#V#abc" binds 12, V and abc. split drops trailing empty fields, so the third field
		// must not be empty. The list joins zneBindings under the zone's <min>-<max> key.
		if (srcParamsFlag != null && !"".equals(srcParamsFlag)){
			Collection<BusClaParBindingVo> zneParams = new ArrayList<BusClaParBindingVo>();
			String[] params = srcParamsFlag.split("#");
			String busClaParBndId = params[0];
			String busClaParBndType = params[1];
			String busClaParBndValue = params[2];
			
			//Source ID
			BusClaParBindingVo busClaParK = new BusClaParBindingVo();
			busClaParK.setEnvId(environId);
			busClaParK.setBusClaId(652);
			busClaParK.setBusClaParId(4);//BND PAR ID
			busClaParK.setBusClaParBndId(null);
			busClaParK.setBusClaParBndType("V");
			if (busClaParBndId != null && !"undefined".equals(busClaParBndId)){
				busClaParK.setBusClaParBndValue(busClaParBndId);
			}
			busClaParK.setEntitySyncType(BasicVo.INSERT);
			zneParams.add(busClaParK);
			
			//Source type
			BusClaParBindingVo busClaParW = new BusClaParBindingVo();
			busClaParW.setEnvId(environId);
			busClaParW.setBusClaId(652);
			busClaParW.setBusClaParId(5);//SOURCE TYPE
			busClaParW.setBusClaParBndId(null);
			busClaParW.setBusClaParBndType("V");
			if (busClaParBndType != null && !"undefined".equals(busClaParBndType)){
				busClaParW.setBusClaParBndValue(busClaParBndType);
			}
			busClaParW.setEntitySyncType(BasicVo.INSERT);
			zneParams.add(busClaParW);
			
			//Source name
			BusClaParBindingVo busClaParZ = new BusClaParBindingVo();
			busClaParZ.setEnvId(environId);
			busClaParZ.setBusClaId(652);
			busClaParZ.setBusClaParId(6);//SOURCE NAME
			busClaParZ.setBusClaParBndId(null);
			busClaParZ.setBusClaParBndType("V");
			busClaParZ.setBusClaParBndValue(busClaParBndValue);
			busClaParZ.setEntitySyncType(BasicVo.INSERT);
			zneParams.add(busClaParZ);

			String key = zone.getWidZneMin().toString()+"-"+zone.getWidZneMax().toString();
			Collection<Collection<BusClaParBindingVo>> actions = zneBindings.get(key);
			if (actions == null){
				actions = new ArrayList<Collection<BusClaParBindingVo>>();
			}
			actions.add(zneParams);
			zneBindings.put(key, actions);
		}
	}
	

	private void bindZoneAction4Params(Integer environId, WidgetVo widget, WidKpiZoneVo zone, String srcParamsFlag){
		// Same scheme as the email binder, for business class 653 with only parameters 4 and 5:
		// the binding id, skipped when undefined, and the binding type, both taken from a
		// #-separated pair.
		if (srcParamsFlag != null && !"".equals(srcParamsFlag)){
			Collection<BusClaParBindingVo> zneParams = new ArrayList<BusClaParBindingVo>();
			String[] params = srcParamsFlag.split("#");
			String busClaParBndId = params[0];
			String busClaParBndType = params[1];

			//Source ID
			BusClaParBindingVo busClaParK = new BusClaParBindingVo();
			busClaParK.setEnvId(environId);
			busClaParK.setBusClaId(653);
			busClaParK.setBusClaParId(4);//BND PAR ID
			busClaParK.setBusClaParBndId(null);
			busClaParK.setBusClaParBndType("V");
			if (busClaParBndId != null && !"undefined".equals(busClaParBndId)){
				busClaParK.setBusClaParBndValue(busClaParBndId);
			}
			busClaParK.setEntitySyncType(BasicVo.INSERT);
			zneParams.add(busClaParK);
			
			//Source type
			BusClaParBindingVo busClaParW = new BusClaParBindingVo();
			busClaParW.setEnvId(environId);
			busClaParW.setBusClaId(653);
			busClaParW.setBusClaParId(5);//BND PAR TYPE
			busClaParW.setBusClaParBndId(null);
			busClaParW.setBusClaParBndType("V");
			busClaParW.setBusClaParBndValue(busClaParBndType);
			busClaParW.setEntitySyncType(BasicVo.INSERT);
			zneParams.add(busClaParW);
			
			String key = zone.getWidZneMin().toString()+"-"+zone.getWidZneMax().toString();
			Collection<Collection<BusClaParBindingVo>> actions = zneBindings.get(key);
			if (actions == null){
				actions = new ArrayList<Collection<BusClaParBindingVo>>();
			}
			actions.add(zneParams);
			zneBindings.put(key, actions);
		}
	}
	
	/**
	 * Returns the result of SQL test.
	 * @param response
	 * @return
	 */
	
	public Xml sqlTest(HttpServletRequestResponse response){
		// Tests the SQL from the form and returns its message in a sqlResult element. For
		// connection id null or 0 it first opens and closes a BI connection, and reports the
		// not-installed label when none is returned or opening fails. Otherwise, or when that
		// connection exists, testSqlQuery supplies the message.
		UserData 	userData 	= this.getUserData(response);

		Xml ajaxXml = new Xml(XML_TAG_RESULT);	
		Xml sqlResultXml = new Xml(XML_TAG_SQL_RESULT);
		String widSqlQuery = this.getParameterAsString(response, "txtSqlQuery");
		Integer widDbConId = this.getParameterAsInteger(response, "dbConId");
		String ajaxResponse = null;
		//Test specifically we can access BI.
		if (widDbConId == null || widDbConId==0){
			try {
				DBConnection connection = DBManagerUtil.getBiConnection();
				try{
					if (connection == null){
						ajaxResponse = LabelManager.getName(userData, "msgBINotInstalled");
					}
				}
				finally {
					// Closed in finally so the probe connection is released even when the check
					// above throws.
					DBManagerUtil.close(connection);
				}
			} catch (DogmaException e) {
				ajaxResponse = LabelManager.getName(userData, "msgBINotInstalled");
			}
		}
		if (ajaxResponse == null){
			ajaxResponse = testSqlQuery(widDbConId, widSqlQuery, userData);
		}
		sqlResultXml.addProperty(XML_ATT_RESULT, ajaxResponse);
		ajaxXml.addChild(sqlResultXml);
		return ajaxXml;		
	}
	
	private String testSqlQuery(Integer dbConId, String widSqlQuery, UserData userData){
		
		
		// Rejects any text that contains --, returning the invalid-character label with <TOK1>
		// replaced by -- and double quotes turned into single quotes. Otherwise the SQL is
		// compiled against the widget's environment when an existing widget is edited, or the
		// user's environment for a new one, and whatever testWidSql returns is passed on;
		// validateSource treats text starting with OK as success. A DogmaException gives NOK, and
		// a missing query or connection gives an empty string.
		if (widSqlQuery.contains("--")){
			String message = LabelManager.getName(userData, "msgInvCharacter");
			message = message.replace("<TOK1>", "--");
			message = message.replace("\"", "'");
			return message;
		}
		String ajaxResponse = "";
		//For edition, in case of create envId = null, so we check the user environment ID,
		//otherwise we take the current widget environment.
		Integer envToCompile = userData.getEnvironmentId();
		if (this.widget != null && this.widget.getWidId() != null){
			envToCompile = this.widget.getEnvId();
		}
		
		if (widSqlQuery != null && !"".equals(widSqlQuery) && dbConId != null ){
			try {
				ajaxResponse = CoreFacade.getInstance().testWidSql(dbConId, widSqlQuery, envToCompile, false);
			} catch (DogmaException e) {
				ajaxResponse = "NOK";
			}
		}
		return ajaxResponse;
	}

	public HashMap<String, Collection<Collection<BusClaParBindingVo>>>  getZneBusClaParBindings(){
		// Returns the live map, not a copy, and confirm passes it to insertWidget or updateWidget.
		return this.zneBindings;
	}
	
	public boolean getHasNotification(){
		// Flag 0 is set by readRefreshParams when notification is on.
		return widget.getWidFlags() != null && widget.getWidFlags(0);
	}
	
	public boolean getViewChart(){
		// Flag 2 is set by readBasicParams for cube widgets shown as a chart.
		return widget.getWidFlags() != null && widget.getWidFlags(2);
	}

	public boolean getCustomUrlChecked(){
		// True when a custom widget was saved with the URL checkbox on.
		return widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_URL_ID.intValue();
	}
	
	public boolean getOnCreate(){
		// A widget without an id has not been stored yet.
		return this.widget.getWidId() == null;
	}

	/**
	 * Plain accessors for the fields loadProperties fills; setting them does not change the
	 * properties string, which only setProperty writes.
	 */
	public boolean isBtnChilds() {
		return btnChilds;
	}

	public void setBtnChilds(boolean btnChilds) {
		this.btnChilds = btnChilds;
	}

	public boolean isBtnHist() {
		return btnHist;
	}

	public void setBtnHist(boolean btnHist) {
		this.btnHist = btnHist;
	}

	public boolean isBtnInfo() {
		return btnInfo;
	}

	public void setBtnInfo(boolean btnInfo) {
		this.btnInfo = btnInfo;
	}

	public boolean isBtnComm() {
		return btnComm;
	}

	public void setBtnComm(boolean btnComm) {
		this.btnComm = btnComm;
	}

	public boolean isBtnUpd() {
		return btnUpd;
	}

	public void setBtnUpd(boolean btnUpd) {
		this.btnUpd = btnUpd;
	}

	public boolean isPrpCustomized() {
		return prpCustomized;
	}

	public void setPrpCustomized(boolean prpCustomized) {
		this.prpCustomized = prpCustomized;
	}

	public int getPrpValFontSize() {
		return prpValFontSize;
	}

	public void setPrpValFontSize(int prpValFontSize) {
		this.prpValFontSize = prpValFontSize;
	}

	public int getPrpScaFontSize() {
		return prpScaFontSize;
	}

	public void setPrpScaFontSize(int prpScaFontSize) {
		this.prpScaFontSize = prpScaFontSize;
	}

	public String getPrpBackgColor() {
		return prpBackgColor;
	}

	public void setPrpBackgColor(String prpBackgColor) {
		this.prpBackgColor = prpBackgColor;
	}

	public String getPrpPointerColor() {
		return prpPointerColor;
	}

	public void setPrpPointerColor(String prpPointerColor) {
		this.prpPointerColor = prpPointerColor;
	}

	public String getPrpValColor() {
		return prpValColor;
	}

	public void setPrpValColor(String prpValColor) {
		this.prpValColor = prpValColor;
	}

	public int getPrpValType() {
		return prpValType;
	}

	public void setPrpValType(int prpValType) {
		this.prpValType = prpValType;
	}

	public int getPrpValDecimals() {
		return prpValDecimals;
	}

	public void setPrpValDecimals(int prpValDecimals) {
		this.prpValDecimals = prpValDecimals;
	}

	public boolean isPrpBorder() {
		return prpBorder;
	}

	public void setPrpBorder(boolean prpBorder) {
		this.prpBorder = prpBorder;
	}
	
	public String getPrpBackgColorHex() {
		return prpBackgColorHex;
	}

	public void setPrpBackgColorHex(String prpBackgColorHex) {
		this.prpBackgColorHex = prpBackgColorHex;
	}

	public String getPrpPointerColorHex() {
		return prpPointerColorHex;
	}

	public void setPrpPointerColorHex(String prpPointerColorHex) {
		this.prpPointerColorHex = prpPointerColorHex;
	}

	public String getPrpValColorHex() {
		return prpValColorHex;
	}

	public void setPrpValColorHex(String prpValColorHex) {
		this.prpValColorHex = prpValColorHex;
	}

	public boolean isBtnOpenQry() {
		return btnOpenQry;
	}

	public void setBtnOpenQry(boolean btnOpenQry) {
		this.btnOpenQry = btnOpenQry;
	}

	public boolean isBtnOpenCbe() {
		return btnOpenCbe;
	}

	public void setBtnOpenCbe(boolean btnOpenCbe) {
		this.btnOpenCbe = btnOpenCbe;
	}
	
	public String getQrySrcParams(){
		// Returns the query filter string built by canUpdateWidget only for KPIs with a query
		// source; any other widget, or no widget, yields an empty string.
		if (this.widget != null && this.widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue() && this.widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_QUERY_ID.intValue()){
			return this.widget.getSrcParams();
		}
		else{
			return "";
		}
	}

	public String getBusClaSrcParams(){
		// Business class counterpart of the method above: the parameter string is returned only
		// for KPIs with a business class source.
		if (this.widget != null && this.widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue() && this.widget.getWidType().intValue() == WidgetVo.WIDGET_TYPE_KPI_ID.intValue() && this.widget.getWidSrcType().intValue() == WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID.intValue()){
			return this.widget.getSrcParams();
		}
		else{
			return "";
		}
	}
	
	
	public String getPrpOthCbeId() {
		return prpOthCbeId;
	}

	public void setPrpOthCbeId(String prpOthCbeId) {
		this.prpOthCbeId = prpOthCbeId;
	}

	public String getPrpOthQryId() {
		return prpOthQryId;
	}

	public void setPrpOthQryId(String prpOthQryId) {
		this.prpOthQryId = prpOthQryId;
	}

	public boolean getIsWidgetGlobalSchedulerEnable(){
		// Reads whether the global widget scheduler of the default environment is active; any
		// exception, including one from a missing scheduler, gives false.
		boolean enable = true;

		try{
			enable = CoreFacade.getInstance().getScheduler(EnvironmentVo.DEFAULT_ENV, SchBusClaActivityVo.EXECUTE_GLOBAL_WIDGET_SCH_ID).isActive();
		}catch (Exception e){
			enable = false;
		}
		return enable;
	}

	/**
	 * Id and name of an arbitrary list object, which must be a WidgetVo.
	 */
	@Override
	public Integer getObjectId(BasicVo obj) {
		return ((WidgetVo)obj).getWidId();
	}

	@Override
	public String getObjectName(BasicVo obj) {
		return ((WidgetVo)obj).getWidName();
	}
}
