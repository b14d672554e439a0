/*
 * Runs a monitoring query page by page and, for one entity instance, loads its history into a
 * MonitorEntityBean. getQueryForMonitor must run first to load the QueryVo read by the other
 * methods. callGotoPage fires the filter event in a transaction, then pages through gotoPage,
 * stepping back to the last page when the requested one is past the end. loadHistory takes its
 * date range from the query's registration-date filter. It then copies the query's remapping
 * columns into the monitor bean as combo lists keyed by attribute.
 */
package com.talvalor.bean.query;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.query.geniric.GenericQueryExportBean;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.QryColumnVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Clase para administración de entidades via queries
 * Solo entre los monitoreos por fecha
 */
public class EntityMonitorBean extends GenericQueryExportBean implements EventExecuter {

	private static final long serialVersionUID = -5147290099081225389L;
	
	
	private  MonitorEntityBean monitorBean = null;
	ExecutionVo executionVo = null;
	
	/**
	 * Busca el filtro de la query por nombre de columna
	 * @param colName
	 * @return
	 */
	private QryColumnFilterVo findFilterByColumnName(String colName){
		// Matches the column name ignoring case and returns the first filter found. Returns null
		// when the query has no filters or none is on that column.
		Collection filters = this.getQueryVo().getFilters();
		if(CollectionUtil.notEmpty(filters)){
			QryColumnFilterVo filter;
			for (Iterator iterator = filters.iterator(); iterator.hasNext();) {
				filter = (QryColumnFilterVo) iterator.next();
				if(filter.getQryColumnVo().getQryColName().equalsIgnoreCase(colName))
					return filter;
			}
		}
		
		return null;
	}
	
	
	@Override
	public void fireEvent(EventVo eventVo, UserData userData) throws DogmaException {
		// Kept between calls, so every event from this bean shares one ExecutionVo whose query is
		// reset each time.
		if (executionVo == null) {
			executionVo = new ExecutionVo();
		}
		executionVo.setQueryVo(this.getQueryVo());
		EventExecutor.getInstance().executeWithTransaction(eventVo, executionVo, userData);

	}

	
	@Override
	public void fireEvent(EventVo eventVo, UserData userData, HashMap vars) throws DogmaException {
		// vars is ignored, so this matches the two-argument call.
		fireEvent(eventVo,userData);
	}


	@Override
	public BasicVo getEventData() {
		return null;
	}

	@Override
	public void setEventData(BasicVo vo) {

	}

	
	@Override
	@SuppressWarnings("deprecation")
	public Collection gotoPage(int pageNumber, HttpServletRequest request) {
		try{
			// Cleared first so that a failing query leaves the bean marked as not executed.
			this.setQueryHasBeenExecuted(false);
			rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Example: pageNumber 2 with 25 rows per page gives range 50 and initialRow 26, so
			// rows 26 to 50 are requested.
			Integer range = pageNumber * rowsPerPage;
			Integer initialRow = range - rowsPerPage + 1;
			Collection filters = null;  
			NavigationVo navigationVo = CoreFacade.getInstance().getQueryExecutionData(null, getQueryVo().getFilters(), getQueryVo(), initialRow, range, getUserData(request), false, pageNumber, rowsPerPage);
			totalRecords = navigationVo.getMaxCount();
			fakedPage = false;
			Collection page = navigationVo.getData();	
			this.setQueryHasBeenExecuted(true);
			return page;
		}catch(DogmaException e){
			addMessage(e);
		}
		
		// Errors are queued as messages and an empty list is returned, with totalRecords
		// unchanged.
		return new ArrayList();
	}
	
	/* (non-Javadoc)
	 * @see com.talvalor.bean.query.geniric.GenericQueryExportBean#callGotoPage(int, javax.servlet.http.HttpServletRequest)
	 */
	@Override
	public Collection callGotoPage(int pageNum, HttpServletRequest request) {
		
		EventVo eventVo = new EventVo(); 
        eventVo.setEvtId(EventVo.EVENT_QRY_FILTER);  
        eventVo.setEvtSource(this.getQueryVo());    
        ExecutionVo execVo = new ExecutionVo();      
        execVo.setQueryVo(this.getQueryVo());
		
		try{			
			// The filter event runs before paging; if it throws, null is returned and no page is
			// read.
			EventExecutor.getInstance().executeWithTransaction(eventVo, execVo, getUserData(request));
			
			boolean recallGoto = false;
			int pg = pageNum;
			int lastPage = pageNum;
			Collection list  = null;
			// Si la pagina pedida supera el total, se vuelve a pedir la ultima
			do {
				if(recallGoto)
					pg = lastPage;	
				list = this.gotoPage(pg, request);					
				lastPage =  this.getTotalPages();
				recallGoto =  pg>lastPage;
			} while (pg!=1 && recallGoto);
			
			this.pageNum = pg;
			
			return  list;
		}catch (DogmaException e) {
			this.addMessage(e);
			return null;
		}
	}
	
	/**
	 * Obtiene la query para monitoreo -Evento 16
	 * @param request
	 * @return
	 */
	public boolean getQueryForMonitor(HttpServletRequest request){
		try{
			initEnv(request);
			QueryVo queryVo = new QueryVo();
			queryVo.setEnvId(getEnvId(request));
			queryVo.setQryId(getParInt(request, "query"));
			queryVo = CoreFacade.getInstance().getQueryFor(16, null,FormBean.generateModalEventSourceHashMap(request, null) ,queryVo.getEnvId(), queryVo.getQryId(),getUserData(request));		
			setQueryVo(queryVo);
			// Success only means a query was found; no other bean is configured here.
			if(getQueryVo()!=null){
				return true;
			}else{
				addMessage("msgQryNotFound");
				return false;
			}
			
		}catch(DogmaException e){
			addMessage(e);
			return false;
		}
	}
	
	/**
	 * Verifica si la query tiene filtros requeridos vacios
	 * @return
	 */
	public boolean queryHasEmptyRequieredFilters(){
		// Returns true at the first filter that is both required and empty; a null or empty filter
		// list gives false.
		if(getQueryVo().getFilters()!=null && getQueryVo().getFilters().size()>0){
			QryColumnFilterVo qf = null;
			for (Iterator iterator = getQueryVo().getFilters().iterator(); iterator.hasNext();) {
				qf = (QryColumnFilterVo) iterator.next();
				
				if(qf.isRequiered() && qf.isEmpty()){
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Guarda la query en un cookiede session
	 * @param request
	 * @param response
	 */
	public void saveCookieFilters(HttpServletRequest request, HttpServletResponse response){
		this.saveCookieFilters(request, response, this.getQueryVo());
	}
	
	/**
	 * Toma la query almacenada en el cookiede session como filtro
	 * @param request
	 */
	public void setQueryFilter(HttpServletRequest request){
		this.setQueryFilter(request, getQueryVo());	
	}
	
	/**
	 * Se ejecuta con la accion onchange de un filtro
	 * 
	 * @param request
	 */
	public void executeOnChange(HttpServletRequest request){
		EventVo eventVo = new EventVo();
		eventVo.setEvtId(EventVo.EVENT_QRY_FILTER_CHANGE);
		eventVo.setEvtSource(QueryUtil.getFilterById(this.getQueryVo(), this.getParStr(request, "filter")));		
		try {
			fireEvent(eventVo, getUserData(request));
		} catch (DogmaException e) {
			addMessage(e);
		}
	}
	
	
	/**
	 * Obtiene el historial de la entidad
	 * @param request
	 * @return
	 */
	public boolean loadHistory(HttpServletRequest request){
		
		// A new MonitorEntityBean replaces the previous one on every call, before any check, so
		// after a false return getMonitorBean still gives this fresh, unloaded bean.
		monitorBean = new MonitorEntityBean();
		monitorBean.initEnv(request);
		monitorBean.getFilter().setGlobal(true);
		monitorBean.setFromQuery(true);
		
		// Without a filter on the registration-date column there is no date range, so the history
		// is not loaded.
		QryColumnFilterVo filter = findFilterByColumnName(QueryColumns.COLUMN_REG_DATE);
		if (filter == null) {
			return false;
		}
		
		Integer envId = getEnvId(request); 
		Integer busEntInstId = getParInt(request, "busEntInstId"); 
		// Index 0 of the filter's date values is the start of the range and index 1 is the end.
		Date  fromDate = filter.getDateValue(0); 
		Date  toDate = filter.getDateValue(1);
		UserData userData = getUserData(request);
		boolean rst = monitorBean.viewHistory(envId,  busEntInstId, true, fromDate, toDate, userData);
		
		try {
			// If viewHistory returned false, the first page and the remapping are skipped and
			// false is returned.
			if(rst){
				monitorBean.historyPageFirst(request);
				//Seteo del remaping
				Collection<QryColumnVo> remapig = this.getQueryVo().getRemapingColumns();
				if(CollectionUtil.notEmpty(remapig)){
					Collection combo = null;
					QryColumnVo qryColumn = null;
					// For each remapping column, the instance combo list of that column's business
					// entity is registered on the monitor bean under the column's attribute id.
					for (Iterator iterator = remapig.iterator(); iterator.hasNext();) {
						qryColumn = (QryColumnVo) iterator.next();
						combo = EntityFormService.getInstance().getEntityInstanceCombosById(getEnvironmentId(), qryColumn.getBusEntId());
						monitorBean.setAttRemaping(qryColumn.getAttId(), combo);
					}
				}
			}
		} catch (DogmaException e) {
			// A DogmaException from paging or loading combos is reported and turns the result to
			// false. The monitor bean keeps whatever it had already loaded.
			addMessage(e);
			rst = false;
		}
		
		return rst;
	}
	

	public MonitorEntityBean getMonitorBean() {
		return monitorBean;
	}

}
