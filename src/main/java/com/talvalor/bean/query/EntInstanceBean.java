/*
 * Runs a query for an entity form page by page and forwards query events to EventExecutor.
 * getQueryForEntity must run first: it loads the QueryVo that the other methods read through
 * getQueryVo, and it configures the execution-side EntInstanceBean passed in. callGotoPage fires
 * the filter event inside a transaction, then pages through gotoPage, stepping back to the last
 * page when the requested one is past the end. fireEvent reuses one ExecutionVo across calls and
 * points it at the current query each time.
 */
package com.talvalor.bean.query;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.execution.EventExecuter;
import com.talvalor.bean.execution.FormBean;
import com.talvalor.bean.query.geniric.GenericQueryExportBean;
import com.talvalor.business.execution.EventExecutor;
import com.talvalor.business.querys.factory.QueryColumns;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.gen.BasicVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EntInstanceBean extends GenericQueryExportBean implements EventExecuter {

	private boolean entityAdmin;
	private Integer busEntId;
	private Integer proId;
	ExecutionVo executionVo = null;
	
	public boolean userConfirm;

	@Override
	public void fireEvent(EventVo eventVo, UserData userData) throws DogmaException {
		// Created once and kept in the bean, so later events share the same ExecutionVo, with only
		// its query refreshed on each call.
		if (executionVo == null) {
			executionVo = new ExecutionVo();
		}
		executionVo.setQueryVo(this.getQueryVo());
		EventExecutor.getInstance().executeWithTransaction(eventVo, executionVo, userData);

	}

	
	@Override
	public void fireEvent(EventVo eventVo, UserData userData, HashMap vars) throws DogmaException {
		// The vars map is not passed on, so this overload behaves like the two-argument one.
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
			// Cleared first so that, if the query call throws, the bean is left marked as not
			// executed.
			this.setQueryHasBeenExecuted(false);
			rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Example: pageNumber 3 with 10 rows per page gives range 30 and initialRow 21, so
			// rows 21 to 30 are requested from the core facade.
			Integer range = pageNumber * rowsPerPage;
			Integer initialRow = range - rowsPerPage + 1;
			Collection filters = null;
			NavigationVo navigationVo = CoreFacade.getInstance().getQueryExecutionData(null, getQueryVo().getFilters(), getQueryVo(), initialRow, range, getUserData(request), false, pageNumber, rowsPerPage);
			// The full count reported for the query, not the size of this page.
			totalRecords = navigationVo.getMaxCount();
			fakedPage = false;
			Collection page = navigationVo.getData();	
			this.setQueryHasBeenExecuted(true);
			return page;
		}catch(DogmaException e){
			addMessage(e);
		}
		
		// On a DogmaException the error is queued as a message and an empty list is returned,
		// leaving totalRecords at its previous value.
		return new ArrayList();
	}
	
	/**
	 * Obtiene la query para un formulario de entidad especifico
	 * @param request
	 * @return
	 */
	public boolean getQueryForEntity(HttpServletRequest request, com.talvalor.bean.execution.EntInstanceBean entInstanceBean){
		try{
			initEnv(request);
			setEntityAdmin(true);
			// This QueryVo only carries the environment and query ids from the request; the object
			// returned by getQueryFor replaces it.
			QueryVo queryVo = new QueryVo();
			queryVo.setEnvId(getEnvId(request));
			queryVo.setQryId(getParInt(request, "query"));
			queryVo = CoreFacade.getInstance().getQueryFor(4, null,FormBean.generateModalEventSourceHashMap(request, null) ,queryVo.getEnvId(), queryVo.getQryId(),getUserData(request));		
			setQueryVo(queryVo);
			// A null result means no query was found, so msgQryNotFound is reported and the entity
			// bean is left untouched.
			if(getQueryVo()!=null){
				return setEntityBean(entInstanceBean);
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
	 * Crea el entityBean
	 * @param entityBean
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public boolean setEntityBean(com.talvalor.bean.execution.EntInstanceBean entityBean){
		try {
			// The entity id is read from the query column's text value. Integer.valueOf throws
			// NumberFormatException if that value is not numeric, and only DogmaException is
			// caught here.
			Integer entityId = Integer.valueOf(getQueryVo().getQryColumn(QueryColumns.COLUMN_BUS_ENT_ID, "F").getQryColValue());
			BusEntityVo entityVo = CoreFacade.getInstance().getBusEntity(getEnvironmentId(), entityId);	
			// The loaded entity's admin type is passed both with the entity id and on its own, and
			// the target bean is then flagged for query administration.
			entityBean.setSpecificEntity(getEnvironmentId(), entityId, entityVo.getBusEntAdminType()); 
			entityBean.setSpecificEntityType(entityVo.getBusEntAdminType());
			entityBean.setQueryAdministration(true);
			return true;
		} catch (DogmaException e) {
		   addMessage(e);
		}	
		return false;
	}
	
	public boolean isEntityAdmin() {
		return entityAdmin;
	}

	public void setEntityAdmin(boolean entityAdmin) {
		this.entityAdmin = entityAdmin;
	}


	/**
	 * @return the proId
	 */
	public Integer getProId() {
		return proId;
	}


	/**
	 * @param proId the proId to set
	 */
	public void setProId(Integer proId) {
		this.proId = proId;
	}


	/**
	 * @param busEntId the busEntId to set
	 */
	public void setBusEntId(Integer busEntId) {
		this.busEntId = busEntId; 
	}


	/**
	 * @return the busEntId
	 */
	public Integer getBusEntId() {
		return busEntId;
	}


	/**
	 * Verifica si la query tiene filtros requeridos vacios
	 * @return
	 */
	public boolean queryHasEmptyRequieredFilters(){
		// A null or empty filter list gives false; otherwise the first filter that is both
		// required and empty returns true.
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
			// The filter event runs before any page is fetched. If it throws, no page is read and
			// null is returned.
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
			
			// Stores the page actually fetched, so the current page matches the returned rows.
			this.pageNum = pg;
			
			return  list;
		}catch (DogmaException e) {
			this.addMessage(e);
			return null;
		}
	}
	
	/**
	 * Devuelve true si la query es de tipo borrado forzado
	 * @return
	 */
	public boolean isForceDeleteRelation(){
		return this.getQueryVo().getFlagValue(13);
	}
	
	/**
	 * Devuelve true si la query no borra en la relacion
	 * @return
	 */
	public boolean isDontDeleteOnRelation(){
		return this.getQueryVo().getFlagValue(14);
	}

}
