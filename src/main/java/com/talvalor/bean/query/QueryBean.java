/*
 * A web bean that loads a query definition through CoreFacade, applies filter values taken from
 * cookies, URL parameters or request fields, runs the query and pages the rows it returns.
 * Drill-down works as a stack: executeAction pushes the current QueryVo with its page number onto
 * queryHistory and may load a target query and preset its filters, while returnAction pops it back
 * and restores the page. Events go through EventExecutor with one ExecutionVo that is reused and
 * always carries the current query. Once executeAction sets actionInProgress, saveCookieFilters
 * does nothing.
 */
package com.talvalor.bean.query;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.execution.EntInstanceBean;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.execution.ProInstanceBean;
import com.talvalor.bean.query.geniric.GenericQueryExportBean;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.business.execution.ProcessExecutionService;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.util.CollectionUtil;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.QryChartVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QryNavigationVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.QryColFilterMappingVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class QueryBean extends GenericQueryExportBean implements EventExecuter {
	/**
	 * Stack of earlier queries for drill-down, created on the first executeAction; returnAction
	 * takes the last entry, so calling it before any push fails on the null list or on an empty
	 * one.
	 */
	private LinkedList<QueryVo> queryHistory;
	/**
	 * Created on the first fireEvent and kept for later calls; each call refreshes its query
	 * before executing.
	 */
	ExecutionVo executionVo = null;

	private static final long serialVersionUID = -2781391252278914332L;
	/**
	 * Set by executeAction and checked by saveCookieFilters, so cookie filters are not saved while
	 * a navigation action is under way.
	 */
	private boolean actionInProgress = false;

	public void initEnv(HttpServletRequest request){
		super.initEnv(request);
		// Runs after the parent setup so the page size always comes from Parameters, whatever the
		// parent set.
		rowsPerPage = Parameters.ROWS_PER_PAGE;
	}
	/**
	 * Page numbers start at 1, and min is the zero-based offset of the first row: page 3 with 20
	 * rows per page gives 60 - 20 = 40. Only when query flag 12 is set is the data cut to
	 * rowsPerPage rows; otherwise the page holds all rows. The method always returns null and
	 * leaves the result in the QueryVo.
	 */
	public Collection<? extends Object> gotoPage(int pageNumber, HttpServletRequest request){
		this.pageNum = pageNumber;
		Integer min = Integer.valueOf(pageNumber*rowsPerPage) - rowsPerPage;

		if(getQueryVo().getFlagValue(12)){
			getQueryVo().setPagedData(CollectionUtil.subCollection(getQueryVo().getData(), min, Integer.valueOf(rowsPerPage)));
		}else{
			getQueryVo().setPagedData(getQueryVo().getData());
		}
		// Counts every row, not just the page; null data counts as 0.
		totalRecords = getQueryVo().getData()!=null ? getQueryVo().getData().size():0;
		fakedPage = false;
		return null;
	}
	public void fireEvent(EventVo eventVo, UserData userData) throws DogmaException{
		if(executionVo == null)
			executionVo = new ExecutionVo();
		executionVo.setQueryVo(getQueryVo());
		EventExecutor eventTransaction = EventExecutor.getInstance();
		eventTransaction.executeWithTransaction(eventVo, executionVo, userData);
	}
	/**
	 * paraMap is ignored; the call is handled exactly like the two-argument form.
	 */
	public void fireEvent(EventVo eventVo, UserData userData, HashMap paraMap) throws DogmaException{
		fireEvent(eventVo, userData);
	}
	public BasicVo getEventData(){
		return null;
	}
	public void setEventData(BasicVo eventData){}
	
	/**
	 * Copies the other bean's messages in order; a null bean, null messages or an empty list adds
	 * nothing.
	 */
	public void addBeanMessages(DogmaAbstractBean bean){
		if(bean!=null && bean.getMessages()!=null && bean.getMessages().size()>0){
			Iterator<ErrMessageVo> iterator = bean.getMessages().iterator();
			ErrMessageVo currenErrMessageVo;
			while(iterator.hasNext()){
				currenErrMessageVo = iterator.next();
				addMessage(currenErrMessageVo);
			}
		}
	}
	public QueryVo getQueryInfo(HttpServletRequest request){
		QueryVo queryVo = null;
		try{
			// The objId parameter is parsed with Integer.valueOf, so a missing or non-numeric
			// value throws outside the try.
			queryVo = CoreFacade.getInstance().getQueryFor(2, null, FormBean.generateModalEventSourceHashMap(request, null),
					getEnvId(request), Integer.valueOf(request.getParameter("objId")), getUserData(request));
		}catch(DogmaException dogmaExp){
			// A DogmaException yields an empty QueryVo rather than null, so callers can read it
			// without a null check.
			queryVo = new QueryVo();
		}
		return queryVo;
	}
	public boolean getQueryForView(HttpServletRequest request){
		// Cookie filters are applied unless fromQryUrl is exactly "true".
		return getQueryForView(request, getEnvId(request), Integer.valueOf(request.getParameter("query")), !"true".equals(request.getParameter("fromQryUrl")));
	}

	public boolean getQueryForView(HttpServletRequest request, Integer envId, Integer qryId, boolean cookies){
		try{
			// Cookie filters are read only after the query loaded, since they are applied to the
			// freshly loaded QueryVo.
			boolean res = loadQuery(request, envId, qryId, getUserData(request));

			if (res && cookies){
				loadCookieFilters(request, getQueryVo());
			}
			return res;
		}catch(DogmaException dex){
			addMessage(dex);
			return false;
		}
	}
	
	private boolean loadQuery(HttpServletRequest request, Integer envId, Integer qryId, UserData userData)throws DogmaException{

			// The result replaces the current query even when it is null, so a failed lookup
			// leaves the bean with no query.
			setQueryVo(CoreFacade.getInstance().getQueryFor(2, null, FormBean.generateModalEventSourceHashMap(request, null),
					envId, qryId, userData));
			if(getQueryVo()!=null)
				return true;

			addMessage("msgQryNotFound");
			return false;
	}
	
	public boolean queryHasFilters(){
		return getQueryVo().getFilters() != null && getQueryVo().getFilters().size()>0;
	}
	
	/**
	 * True only when some filter is both required and empty; a query without filters gives false.
	 */
	public boolean queryHasEmptyRequieredFilters(){
		if(getQueryVo().getFilters() == null || getQueryVo().getFilters().size() <= 0)
			return false;

		for(QryColumnFilterVo qryColumnFilterVo : getQueryVo().getFilters()){
			if(qryColumnFilterVo.isRequiered() && qryColumnFilterVo.isEmpty())
				return true;
		}
		return false;
	}
	public DocumentVo getDocumentForDownload(HttpServletRequest request, DocumentVo docForDown){
		UserData userData = getUserData(request);
		try{
			// Uses the environment and document ids from the passed DocumentVo; on failure a
			// message is added and null is returned.
			return DocumentService.getInstance().getDocument(docForDown.getEnvId(), docForDown.getDocId(), userData);
		}catch(DogmaException e){
			addMessage(e);
		}
		return null;
	}
	
	/**
	 * Loads the query qryCodId in the user's environment and pairs each of its user where-columns
	 * with the current query's select column ("S") of the same name. Each pair carries the names
	 * and header titles of both sides. A load failure returns null; no matches return an empty
	 * collection.
	 */
	public Collection<QryColFilterMappingVo> getPossibleAvoidColumns(HttpServletRequest request, Integer qryCodId){
		UserData userData = getUserData(request);
		QueryVo qryVoFil = null;
		try{
			qryVoFil = CoreFacade.getInstance().getQueryFor(1, null, null,
					userData.getEnvironmentId(), qryCodId, userData);
		}catch(DogmaException e){
			return null;
		}

		Collection qryColFilMappingVoCol = new ArrayList();
		QryColumnVo currentQryColVo;
		QryColumnVo qryColSelect;
		QryColFilterMappingVo qryMapVo;
		Iterator<QryColumnVo> qryColIte = qryVoFil.getWhereUserColumns().iterator();
		while(qryColIte.hasNext()){
			currentQryColVo = qryColIte.next();
			//validar si la columna del filtro es funcion no se valida nada
			if(currentQryColVo.getFlagValue(QryColumnVo.FLAG_DONT_USE_AS_AUTOFILTER) || currentQryColVo.getQryColFunction() != null){
				continue;
			}
			//se busca en la consulta actual la columna del select con el mismo nombre que el filtro
			String currQryColName = currentQryColVo.getQryColName();
			qryColSelect = getQueryVo().getQryColumn(currQryColName, "S");
			//si el filtro tiene su equivalente en el select
			if(qryColSelect != null){
				qryMapVo = new QryColFilterMappingVo();
				qryMapVo.setQryColName(qryColSelect.getQryColName());
				qryMapVo.setQryColTitle(qryColSelect.getQryColHeadName());
				qryMapVo.setQryFilName(currentQryColVo.getQryColName());
				qryMapVo.setQryFilTitle(currentQryColVo.getQryColHeadName());
				
				qryColFilMappingVoCol.add(qryMapVo);
			}
		}
		return qryColFilMappingVoCol;
	}


	public void saveCookieFilters(HttpServletRequest request, HttpServletResponse response) {
		if(actionInProgress)return;
		saveCookieFilters(request, response, getQueryVo());
	}
	
	public void setQueryFilter(HttpServletRequest request, HttpServletResponse response) {
		setQueryFilter(request, getQueryVo());
	}

	public void setWidgetQueryFilter(HttpServletRequest request, Integer query) {
		try {
			if(getQueryVo() == null){
				// The query is loaded only when none is held yet, so an existing query keeps its
				// current filter state.
				setQueryVo(CoreFacade.getInstance().getQueryFor(8, null,	null, getEnvId(request), query, getUserData(request)));
			}
			setQueryFilter(request, getQueryVo());
		} catch (DogmaException e) {
			addMessage(e);
		}
	}
	
	/**
	 * Each request parameter named "filter_X" sets the filter whose column name is X:
	 * filter_AMOUNT=10 on a number column becomes setFilterValue("10", …, 1). String columns use
	 * type 4, number columns 1 and other types null. Parameters with no matching filter are
	 * ignored.
	 */
	public void setUrlQueryFilter(HttpServletRequest request, QueryVo queryVo) {
		Enumeration parameters = request.getParameterNames();
		while (parameters.hasMoreElements()) {
			String param = parameters.nextElement().toString();
			if (param.startsWith("filter_")) {
				String value = request.getParameter(param);
				Iterator<QryColumnFilterVo> filter = queryVo.getFilters().iterator();
				while (filter.hasNext()) {
					QryColumnFilterVo col = filter.next();
					if (col.getQryColumnVo().getQryColName().equals(param.replace("filter_", ""))) {
						if (col.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_STRING)) {
							col.setFilterValue(value, null, null, null, 4);
						} else if (col.getQryColumnVo().getQryColDataType().equals(QryColumnVo.COLUMN_DATA_NUMBER)) {
							col.setFilterValue(value, null, null, null, 1);
						} else {
							col.setFilterValue(value, null, null, null, null);
						}
					}
				}
			}
		}
	}
	
	public boolean generateQueryData(HttpServletRequest request){
		try {
			setQueryHasBeenExecuted(false);
			if(getQueryVo() != null){
				// Old data is cleared first, so a failed run leaves no stale rows behind.
				getQueryVo().setData(null);
				CoreFacade.getInstance().getQueryExecutionData(getQueryVo().getFilters(), 
																		null, 
																		getQueryVo(), 
																		getEnvId(request), 
																		getUserData(request));
				
				//QryChartVo
				Collection oCharts = getQueryVo().getCharts();
				if(oCharts != null){
					Iterator<QryChartVo> ite = oCharts.iterator();
					QryChartVo chart = null;
					while (ite.hasNext()) {
						chart = ite.next();
						// Charts are built from the rows just fetched, so they must come after the
						// data call.
						chart.setChart(CoreFacade.getInstance().getQueryExecutionChartData(chart, getQueryVo().getData(), getQueryVo().getColumns()));
					}
				}
				// The executed flag is set only after both the data and all charts succeed.
				setQueryHasBeenExecuted(true);
				return true; // No deberia poder dar false, si no lanza excepcion...
			}else{
				addMessage("msgQryNotFound");
				setQueryHasBeenExecuted(false);
				return false;
			}
		} catch (DogmaException e) {
			addMessage(e);
			setQueryHasBeenExecuted(false);
		}
		return false;
	}

	public void executeOnChange(HttpServletRequest request){
		EventVo eviVo = new EventVo();
		eviVo.setEvtId(EventVo.EVENT_QRY_FILTER_CHANGE);
		// The filter parameter identifies which filter of the current query is reported as the
		// event source.
		eviVo.setEvtSource(QueryUtil.getFilterById(getQueryVo(), getParStr(request, "filter")));
		try{
			fireEvent(eviVo, getUserData(request));
		}catch(DogmaException dogExc){
			addMessage(dogExc);
		}
	}	
	
	public boolean hasVisibleFilters(){
		if (getQueryFilter() == null || getQueryFilter().size() <=0)
			return false;
		Iterator<QryColumnFilterVo> ite = getQueryFilter().iterator();
		QryColumnFilterVo currentQryColumnFilterVo;
		while(ite.hasNext()){
			currentQryColumnFilterVo = ite.next();
			// A filter counts as visible only if it has no column function and is not hidden.
			if(QryColumnVo.FUNCTION_NONE == currentQryColumnFilterVo.getFunction() &&
					!currentQryColumnFilterVo.isHidden()){
				return true;
			}
		}
		return false;
	}
	
	public boolean acquireAction(HttpServletRequest request){
		try{
			// The ids arrive in display number format and are converted for the environment, then
			// parsed as double and truncated, so "12.0" becomes 12.
			String rawProcInstIdVal = QryColumnFilterVo.convertNumValue(getEnvId(request), getParStr(request, com.talvalor.business.querys.factory.QueryColumns.COLUMN_PRO_INST_ID));
			String rawProEleInstIdIdVal = QryColumnFilterVo.convertNumValue(getEnvId(request), getParStr(request, com.talvalor.business.querys.factory.QueryColumns.COLUMN_PRO_ELE_INST_ID));
			Integer proInstId = Double.valueOf(rawProcInstIdVal).intValue();
			Integer proEleInst = Double.valueOf(rawProEleInstIdIdVal).intValue();
			
			// The task is acquired only if it is not acquired already, so repeated calls do not
			// acquire it twice.
			if(!TasksListService.getInstance().isTaskAcquired(getEnvId(request), proInstId, proEleInst, getUserData(request)))
				TasksListService.getInstance().acquireTask(getEnvId(request), proInstId, proEleInst, getUserData(request));

			return true;	
		}catch(DogmaException doex){
			addMessage(doex);
			return false;
		}

	}
	
	public boolean completeAction(HttpServletRequest request){
		try{
			// Cargamos los datos de la session
			ProInstanceBean proInBea = new ProInstanceBean(this);
			proInBea.initBean(request);
			// Cargamos los datos del record
			EntInstanceBean entIBea = new EntInstanceBean(this);
			entIBea.initBean(request, proInBea.getProcInstance().getBusEntInstId(), false);

			ExtProEleInstanceVo proEleInstVo = ProcessExecutionService.getInstance().findTaskInstance(
					getEnvironmentId(), 
					proInBea.getProInstId(), 
					getParInt(request, "proEleInstId"), 
					getUserData(request));
			ExtProEleInstanceVo completeTask = ProcessExecutionService.getInstance().prepareTaskInstance(
					getEnvironmentId(), 
					proEleInstVo, 
					getUserData(request), 
						entIBea.getCompEntityVo(), 
					proInBea.getCompleteProcess());
			ProcessExecutionService.getInstance().executeWithBiQueueAndTask(
							getEnvironmentId(), 
							proInBea.getCompleteProcess(), 
							entIBea.getCompleteEntity(), 
							proEleInstVo, 
							completeTask,
							getUserData(request));
			
			setOperationComplete();
			return true;
		}catch(DogmaException dexc){
			addMessage(dexc);
		}
		return false;
	}

	public void returnAction(HttpServletRequest request){
		setQueryVo(queryHistory.removeLast());
		// Under flag 12 the saved page is restored, or the first page if none was saved.
		if(getQueryVo().getFlagValue(12)){
			Integer index = getQueryVo().getNavegationCurrentPage();
			if(index == null)
				first(request);
			else
				gotoPageNumber(index, request);
		}
	}
	
	/**
	 * qryAction has the form type_qryId_colId: "0_15_7" gives type 0, query 15, column 7, while
	 * "1" gives type 1 with null ids. The current query is pushed with its page before any branch
	 * runs. Type 0 loads the navigation target and pops back if that fails; types 0 and 1 then
	 * preset filters from the request. The type is returned so the caller can choose the view.
	 */
	public int executeAction(HttpServletRequest request){
		String qryAction = getParStr(request, "qryAction");
		String actionParams[] = StringUtil.split(qryAction, "_");
		int ActionType = Integer.parseInt(actionParams[0]);

		Integer idQry = actionParams.length>=2 ? Integer.valueOf(actionParams[1]) : null;
		Integer colId = actionParams.length==3 ? Integer.valueOf(actionParams[2]) : null;
		actionInProgress = true;
		try{
			if(queryHistory==null)queryHistory=new LinkedList<QueryVo>();
			QueryVo tmpQryVo = getQueryVo();
			tmpQryVo.setNavegationCurrentPage(getPageNumber());
			queryHistory.add(tmpQryVo);

			if(0 == ActionType){
				QryNavigationVo ioQryNavigationVo = getQueryVo().getNavigationVo(0, colId, idQry);
				if(!loadQuery(request, tmpQryVo.getEnvId(), ioQryNavigationVo.getQryToId(), getUserData(request))){
					setQueryVo(queryHistory.removeLast());
					return ActionType;
				}
			}

			if(ActionType == 0 || ActionType == 1){
				Iterator<QryColumnFilterVo> ite = getQueryVo().getFilters().iterator();
				QryColumnFilterVo currentFil;
				while(ite.hasNext()){
					currentFil =ite.next();
					if(currentFil.getQryColumnVo().getFlagValue(QryColumnVo.FLAG_DONT_USE_AS_AUTOFILTER))
						continue;
					if(currentFil.isHidden() || currentFil.isSpecial())
						continue;
					if(QryColumnVo.FUNCTION_NONE != currentFil.getFunction()){
						continue;
					}
					// el parametro se busca por la parte del nombre que sigue a '@'
					String currentFilName = currentFil.getQryColumnVo().getQryColName().toUpperCase();
					String encodedName = currentFilName.substring(currentFilName.indexOf('@')+1);
					String filVal = getParStr(request, encodedName);
					if(filVal!=null)
						filVal=filVal.trim();
					
					// A "&nbsp;" placeholder counts as no value.
					if(filVal!=null && "&nbsp;".equals(filVal))
						filVal = "";
					// Blank values are skipped. A filled value becomes the default and makes the
					// filter read-only, so the user cannot change the drill-down value.
					if(filVal!=null &&  !"".equals(filVal) && !" ".equals(filVal)){
						//aqui ya sabemos que el filtro recibio un valor
						currentFil.setDefaultValue(filVal);
						currentFil.getQryColumnVo().setFlagValue(QryColumnVo.FLAG_USER_FILTER_IS_READONLY, true);
						if(QryColumnVo.COLUMN_DATA_STRING.equals(currentFil.getQryColumnVo().getQryColDataType())){
							currentFil.setFilterType(1);
						}else if(QryColumnVo.COLUMN_DATA_NUMBER.equals(currentFil.getQryColumnVo().getQryColDataType())){
							currentFil.setFilterType(1);
						}else if(QryColumnVo.COLUMN_DATA_DATE.equals(currentFil.getQryColumnVo().getQryColDataType())){
							// Date values go to default slot 1 instead of a filter type.
							currentFil.setDefaultValue(1, filVal);
						}
					}
				}
			}
		}catch(DogmaException dExp){
			addMessage(dExp);
		}	
		return ActionType;
	}

	/**
	 * Null when no query is loaded.
	 */
	public Collection<QryColumnFilterVo> getQueryFilter(){
		if(getQueryVo() == null)
			return null;
		return getQueryVo().getFilters();	
	}
	
	/**
	 * Returns the live history list, not a copy, and null before the first action.
	 */
	public List<QueryVo> getActionsCall(){
		return queryHistory;
	}
}
