package biz.lanrevik.apia.web.bean.design;

import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.generic.IPermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxOption;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bean.ExternalGenerator;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.business.querys.factory.QueryFactory;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryEvtBusClassVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Admin bean that edits one QueryVo across several ajax requests, so the query and the lists
 * loaded for it live in fields between calls.
 */
public class QueryBean extends BasicAdminBean<QueryVo> implements IPermissionBean {

	
	private QueryVo query = null;

	private boolean creating = true;
	
	/**
	 * Whether the external report url link is shown
	 */
	private boolean loadFailed = false;
	
	/**
	 * Chart Title Resource
	 */
	private String chartTitle;
	
	/**
	 * Chart url Resource
	 */
	private String chartSubtype;
	

	private Collection<DbConnectionVo> dbConnections;
	
	private Collection<BusClassVo> busClasses;
	
	private Collection<String> dbObjectNames;
	
	private Collection<QueryVo> availableQueries;
	
	private Collection<QueryVo> functionQueries;
	
	private Collection<BusEntityVo> allBusEntities;
	
	private Collection<BusEntityVo> busEntities;	
	
	/**
	 * UserData session variable to date object
	 */
	private UserData userData;
	
	private boolean canHavePanel;	
	
	private Collection<SchBusClaActivityVo> schedulers;


	/**
	 * Builds the query type combo. Q, M and O are always offered. The others appear only when the
	 * matching isFnc* flag on the query is true. The current type is preselected.
	 */
	public AjaxXml getQueryTypes(HttpServletRequestResponse response) {

		UserData userData = getUserData(response);
		
		Collection<AjaxOption> options = new ArrayList<AjaxOption>();
		
		// On first load the query already holds its view and database, so the request values are
		// not applied.
		if (!getParameterAsBoolean(response, "firstLoad")) {
			setViewName(response);
			setDatabase();
		}

		// Runs before the flag checks below. An error here is queued as a message and the list is
		// still returned.
		checkPossibleQueryType(response);
		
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
		options_cb.addChild(null, AjaxElementFactory.select("selQryTyp", null, query.getQryType(), options));
		
		AjaxFunction processAjaxResponseFunction = new AjaxFunction("processQueryTypesXml()");
		processAjaxResponseFunction.addChild("combo", options_cb);

		return new AjaxXml(new AjaxLoad(processAjaxResponseFunction));
	}

		
	
	/**
	 * Records the chosen business class as event 28 (execution order 1) and uses the class name as
	 * the view name. busClasses must already be loaded by setBusClassFilter. On error the reply
	 * carries messages instead of the type list.
	 */
	public AjaxXml checkBusClass(HttpServletRequestResponse response) {
		AjaxXml xml;
		
		try {					
			QryEvtBusClassVo eventVo = new QryEvtBusClassVo();
			eventVo.setEnvId(query.getEnvId());
			eventVo.setQryId(query.getQryId());
			eventVo.setEvtId(28);
			eventVo.setBusClaId(getParameterAsInteger(response, "cmbBusCla"));
			eventVo.setQryEvtBusClaExecOrder(1);			

			query.addEvent(eventVo);
			query.setQryViewName(null);
			Iterator it = busClasses.iterator();
			BusClassVo busClass = null;
			// Stops at the first class with the chosen id; if none matches, the view name stays
			// null.
			while (it.hasNext() && query.getQryViewName() == null) {
				busClass = (BusClassVo)it.next();
				if (busClass.getBusClaId().equals(eventVo.getBusClaId())) {
					query.setQryViewName(busClass.getBusClaName());
					
					BusClassVo bcVo = CoreFacade.getInstance().getBusinessClassByName(busClass.getEnvId(), busClass.getBusClaName());
					// A class that cannot be found by name skips the output parameter check. A
					// null or empty output list is an error.
					if (bcVo != null) {
						if (bcVo.getBusClaOutParams() == null || bcVo.getBusClaOutParams().size() == 0)
							throw new DogmaException("msgBusClaNoOutParam");
					}
				}
			}

			//view are defined by business class and type:
			checkPossibleQueryType(response);
			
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


	/**
	 * On later loads, reloads the connections and the object list: views, then procedures, then
	 * the free-SQL marker last. For type "A" the object list is left as it was.
	 */
	public AjaxXml getViews(HttpServletRequestResponse response) {
		
		AjaxXml xml = new AjaxXml();
		UserData userData = getUserData(response);
		
		try {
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

			xml = setViews(response);
		}
		catch (DogmaException e) {
			processException(response, e);
			generateXmlMessages(response, xml);
		}		
				
		return xml;		
	}
	
	
	/**
	 * Value keeps the object name as listed, and the label is upper-cased, with known generic
	 * views renamed. For example, "vw_qry_generic_entity" gets the label "GENERIC ENTITY VIEW",
	 * and "MyView" gets "MYVIEW".
	 */
	public AjaxXml setViews(HttpServletRequestResponse response) {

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
		// The blank option is offered only while no view is chosen.
		if (query.getQryViewName() == null) 
			options.add(new AjaxOption("",""));
			
		if (CollectionUtil.notEmpty(dbObjectNames)) {
			for(String objName : dbObjectNames) {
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
		
		AjaxFunction processAjaxResponseFunction = new AjaxFunction(showAdvanceTab() ? "processViewsXml(true)" : "processViewsXml(false)");
		processAjaxResponseFunction.addChild("combo", options_cb);

		return new AjaxXml(new AjaxLoad(processAjaxResponseFunction));		
	}
	
	
	public void setViewName(HttpServletRequestResponse response) {
		query.compareViewName(getParameterAsString(response, "viewName"));			
	}
	
	
	public void setDatabase() {
		try {
			CoreFacade.getInstance().setQueryDatabase(query);
		}
		catch (DogmaException e) {
			addMessage(e);
		}		
	}
	
	
	/**
	 * Only source "C" can show the tab. A null or -1 connection uses the configured database and
	 * shows the tab only for Oracle. Otherwise the tab shows only when the connection's type is
	 * "O". An unknown id or unloaded connections give false.
	 */
	public boolean showAdvanceTab() {		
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
		QryEvtBusClassVo eventVo = (QryEvtBusClassVo)query.getEvent(new Integer(28));
		// -1 when the query has no event 28.
		return eventVo != null ? eventVo.getBusClaId().intValue() : -1;
	}
	
	
	
	
	/**
	 * The business class, entity and scheduler lists are reloaded only when verification succeeds.
	 */
	public boolean updateData(HttpServletRequestResponse response) {
		
		UserData userData = getUserData(response);
		
		if (verifyQueryData(response, userData)) {
			setBusClassFilter(response);
			setBusEntities(response);
			setSchedulers(response, userData);
			return true;						
		}
	    
	    return false;	
	    
	} 	
	
	
	/**
	 * Reads the edit form into the query in a fixed order. The business class is set before the
	 * type, the type before the panel check, and flag 11 before the possible columns are fetched.
	 * Any DogmaException becomes a message and the result is false. Changes already made to the
	 * query stay.
	 */
	public boolean verifyQueryData(HttpServletRequestResponse response, UserData userData) {
		
		try {
			if ("B".equals(query.getSource())) {
				setBusClass(response);
			}

			String lastQueryType = query.getQryType();
			query.setQryType(getParameterAsString(response, "selQryTyp"));
			
			//buttons for process, task, etc is setting now...
			if (query.getQryType() == null || !query.getQryType().equals(lastQueryType))
				query.setQryButtons(null);
				
			// The hierarchy flag is read only when editing an existing query.
			if (!creating)
				query.setUpdateFuncHierarchy(getParameterAsBoolean(response, "uptFuncHierarchy"));
			
			//set query panel			
			canHavePanel = CoreFacade.getInstance().queryCanHavePanel(query);
			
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
				// The offline scheduler activity is built only once. Later updates keep the
				// existing one and its bindings.
				if (query.getSchBusClaActivityVo() == null) {
					BusClassVo busClassVo = CoreFacade.getInstance().getBusinessClassByType(userData.getEnvironmentId(), "Q");
					
					SchBusClaActivityVo schBusClaVo = new SchBusClaActivityVo();
					
					Collection<BusClaParBindingVo> params = new ArrayList<BusClaParBindingVo>();
					BusClaParBindingVo param;
					// One binding per parameter of the "Q" business class, each with bind type "V"
					// and sync type 1.
					for(BusClaParameterVo paramVo : busClassVo.getBusClaParams()) {
						param = new BusClaParBindingVo();
						param.setEnvId(userData.getEnvironmentId());
						param.setBusClaId(busClassVo.getBusClaId());
						param.setBusClaParId(paramVo.getBusClaParId());
						param.setBusClaParBndId(schBusClaVo.getBusClaParBndId());
						param.setBusClaParBndType("V");
						param.setBusClaParName(paramVo.getBusClaParName());
						param.setEntitySyncType(1);
						params.add(param);
					}
					
					schBusClaVo.setEntitySyncType(1);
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
						// find holds the last comparison; break keeps it true once matched.
						find = columnVo.getQryColName().equals(QueryColumns.COLUMN_REG_DATE);
						if(find){
							columnVo.setFlagValue(23, true);
							break;
						}
					}
				}				
				
				if(!find){
					//is not user column nor generated column, then dogma create...
					QryColumnVo columnVo = new QryColumnVo();
					columnVo.setEnvId(query.getEnvId());
					columnVo.setQryId(query.getQryId());
					columnVo.setQryColDataType("D");
					columnVo.setQryColName(QueryColumns.COLUMN_REG_DATE);
					columnVo.setQryColHeadName(QueryColumns.COLUMN_REG_DATE);					
					columnVo.setQryColType("U");
					columnVo.setFlagValue(12, true);
					columnVo.setFlagValue(23, true);
					columnVo.setFlagValue(6, true);
					
					//assign to the user columns:
					query.getWhereUserColumns().add(columnVo);
				}								
			}
			
			//set the procedure parameters
			if (query.getFlagValue(3)) {
				query.setProcedureParams(CoreFacade.getInstance().getDbProcedureParam(query.getDbConId(), "", query.getQryViewName(), userData));
			}
			
			// allBusEntities is reassigned only in these branches; otherwise it keeps its earlier
			// value.
			if (query.isFncEntity())
				allBusEntities = CoreFacade.getInstance().getBusEntityAll(userData.getEnvironmentId());
			else if (query.isFncProCan() || query.isFncProAlt()) {
				allBusEntities = CoreFacade.getInstance().getBusEntityForProcess(userData.getEnvironmentId());
			}

			
			//check who will delete the same name functionality
			CoreFacade.getInstance().checkQueryCanDeleteFunctionality(query);			

			availableQueries = CoreFacade.getInstance().getQuerysByType(userData.getEnvironmentId(), "Q");
			functionQueries = CoreFacade.getInstance().getQuerysByType(userData.getEnvironmentId(), "F");
			
			loadAccessRights(response, userData);
			
			return true;
			
		}
		catch (DogmaException e) {
			addMessage(e);
		}
		
		return false;					
	}
	
	
	public void setBusClass(HttpServletRequestResponse response) {
		
		QryEvtBusClassVo eventVo = new QryEvtBusClassVo();
		
		eventVo.setEnvId(query.getEnvId());
		eventVo.setQryId(query.getQryId());
		eventVo.setEvtId(28);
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
		// Only the exact string "true" sets flag 11; a missing parameter clears it.
		query.setFlagValue(11, "true".equals(getParameterAsString(response, "chkOraOpt")));
	}
	
	public void setBusClassFilter(HttpServletRequestResponse response) {
	
		try {
			// Cleared first, so after a failed load the list is null rather than stale.
			busClasses = null;
			BusClassFilterVo busClassFilterVo = new BusClassFilterVo();
	
			busClassFilterVo.setEnvId(query.getEnvId());
			busClassFilterVo.setType("F");
			busClasses = CoreFacade.getInstance().getBusinessClasses(busClassFilterVo);
			
		} catch (DogmaException e) {
			addMessage(e);
		}		
	}
	
	
	public void setBusEntities(HttpServletRequestResponse response) {

		try {
			// Cleared first, so after a failed load the list is null rather than stale.
			busEntities = null;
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
			// Cleared first; the list stays null for any type other than "O" or on failure.
			schedulers = null;

			if ("O".equals(query.getQryType())) {				
				SchBusClaActivityVo actVo = query.getSchBusClaActivityVo();
				
				// The query's own scheduler is excluded; null when the query has no activity yet.
				Integer idToNotIn = actVo != null ? actVo.getSchBusClaId() : null;				
				schedulers = CoreFacade.getInstance().getSchedulersException(userData.getEnvironmentId(), idToNotIn);				
			}			
		}
		catch (DogmaException e) {
			addMessage(e);
		}
	}
	
	
	
	public String getQuerySource(QueryVo queryVo) {
		// Flag 8 selects the business class label; otherwise the database connection label.
		return LabelManager.getName(this.userData, FlagUtil.getFlagValue(queryVo, 8) ? "lblQrySrcBusCla" : "lblQrySrcDbCon");
	}		

	
	/**
	 * Get UserFriendly name for the Query Type
	 */
	public String getQueryType(QueryVo queryVo) {
		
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
		
		
		// True only when editing and the type is Q, P, N or 5.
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
		return loadFailed ;
	}
	
	/**
	 * Returns the display name of the query's business class or view
	 */
	public String getViewClassName() {
		
		final String GENERIC_BUSINESS_VIEW = "GENERIC BUSINESS VIEW";
		final String GENERIC_ENTITY_VIEW = "GENERIC ENTITY VIEW";
		final String GENERIC_PROCESS_VIEW = "GENERIC PROCESS VIEW";
		final String GENERIC_TASK_LIST_VIEW = "GENERIC TASK LIST VIEW";
		final String GENERIC_READY_TASK_LIST_VIEW = "GENERIC READY TASK LIST VIEW";
		final String GENERIC_ACQUIRED_TASK_LIST_VIEW = "GENERIC ACQUIRED TASK LIST VIEW";
		final String GENERIC_TASK_MONITOR_VIEW = "GENERIC TASK MONITOR VIEW";
		final String GENERIC_PROCESS_MONITOR_VIEW = "GENERIC PROCESS MONITOR VIEW";
		
		String subTitle = null;
		
		if("B".equals(query.getSource())){
			subTitle = query.getQryViewName();
		} else {
			
			subTitle = query.getQryViewName().toUpperCase();
					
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
		// The generated url is also kept in chartSubtype.
		chartSubtype = ExternalGenerator.generateQueryUrl(userData, query.getQryId());
			return chartSubtype;
		}
	

}
