/*
 * Backs a paged list of process instances that can be suspended or resumed. The constructor
 * creates the filter, initEnv resets it from the request and gives it the fixed status "R-S-F",
 * and setFilter, orderTasks and setOrderBy then refine it from request parameters. gotoPage reads
 * that shared filter to fetch one page through CoreFacade. suspend and unsuspend act on the single
 * instance id in the "proId" parameter, mark the operation complete on success, and on a
 * DogmaException record the message and return false.
 */
package com.talvalor.bean.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.execution.ProSuspendService;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public class ProSuspendBean extends DogmaAbstractNavigationBean{

	private MonitorProcessFilterVo filter = null;
	
	public ProSuspendBean() {
		this.filter = new MonitorProcessFilterVo();
	}
	
	/**
     * Establece el filtro de datos a partir de los datos provenientes de un HttpServletRequest.
     * @param request Objeto no nulo con los parámetros de entrada.
     */
    public void setFilter(HttpServletRequest request){
    	this.filter.setFilter(request);
    }

    @Override
	public void initEnv(HttpServletRequest request) {
		super.initEnv(request);
		this.filter.init(request);
		this.filter.setProInstStatus("R-S-F");
	}    
    
	@Override
	@SuppressWarnings("unchecked")
	public Collection gotoPage(int pageToShow, HttpServletRequest request) {
    	NavigationVo navVo = null;
		try {
			// The status is set again before each query, so a later setFilter call cannot leave a
			// different status in the filter when the page is fetched.
			this.filter.setProInstStatus("R-S-F");
			this.rowsPerPage = Parameters.ROWS_PER_PAGE;
			// The page maps to an inclusive 1-based row range: page 2 with 10 rows per page gives
			// offSet 20 and from 11, and page 1 gives rows 1 to 10.
			Integer offSet = (pageToShow*this.rowsPerPage) ;
			Integer from = (offSet-this.rowsPerPage) + 1;
			navVo = CoreFacade.getInstance().getMonitorProcessesList(from, offSet, this.filter);
			this.totalRecords = navVo.getMaxCount();
		    this.fakedPage = false ;    	
		    return (Collection)navVo.getData();
		} catch (DogmaException e) {
			// On failure the message is kept for display and an empty list is returned, so the
			// page renders with no rows instead of failing.
			this.addMessage(e);
            return new ArrayList();
		}            			
	}
    
	public void orderTasks(HttpServletRequest request){
		this.filter.setShowTask(request);
	}
	
	public boolean suspend(HttpServletRequest request){
		try {
			Integer procInstId = this.getParInt(request, "proId");
			ProSuspendService.getInstance().suspend(getEnvId(request) ,procInstId, this.getUserData(request));
			this.setOperationComplete();
			return true;
		} catch (DogmaException e) {
			this.addMessage(e);
			return false;
		}		
	}
	
	public boolean unsuspend(HttpServletRequest request){
		try {
			Integer procInstId = this.getParInt(request, "proId");
			ProSuspendService.getInstance().resume(this.getEnvId(request) ,procInstId, this.getUserData(request));
			this.setOperationComplete();
			return true;
		} catch (DogmaException e) {
			this.addMessage(e);
			return false;
		}		
	}
	
	public void setOrderBy(HttpServletRequest request){
		filter.setOrderBy(request);
	}
	
	public MonitorProcessFilterVo getFilter() {
		return filter;
	}
	
}
