/*
 * Lists in-process tasks page by page and releases the ones the user ticks. gotoPage queries
 * TasksInProcessService with the filter, restricted to the current user when forHierarchy is set
 * and unrestricted otherwise. selectTask reads the ticked rows of the current page into taskLists,
 * and releaseTask walks that collection, so selectTask has to run on the same bean before
 * releaseTask. clear swaps in a fresh filter and initEnv reloads it from the request.
 */
package com.talvalor.bean.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.business.execution.TasksInProcessService;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.filter.TaskReleaseFilterVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

public class ReleaseTaskBean extends DogmaAbstractNavigationBean{
	
	private TaskReleaseFilterVo filter = null;
	private Collection taskLists;
	/**
	 * Set by the caller; true routes gotoPage to the query that also takes the current user id.
	 */
	boolean forHierarchy;
	
	public ReleaseTaskBean() {
		this.filter = new TaskReleaseFilterVo();
	}
	
	/**
	 * Returns the filter.
	 * @return TaskReleaseFilterVo
	 */
	public TaskReleaseFilterVo getFilter() {
		return filter;
	}
	
	/**
	 * Returns the execTaskLists.
	 * @return Collection
	 */
	public Collection getTaskLists() {
		return taskLists;
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Collection gotoPage(int pageToShow, HttpServletRequest request) {
    	NavigationVo navVo = null;
		try {			
			this.rowsPerPage = Parameters.ROWS_PER_PAGE;
			// Same inclusive range as the other pages: page 3 with 10 rows gives rows 21 to 30.
			Integer offSet = (pageToShow*this.rowsPerPage) ;
			Integer from = (offSet-this.rowsPerPage) + 1;
												
			if (isForHierarchy()) {
				navVo = TasksInProcessService.getInstance().getInprocessTasksForUser(from, offSet, this.filter, this.getUserId(request));
			}else {
				navVo = TasksInProcessService.getInstance().getInprocessTasks(from, offSet, this.filter);
			}			
			this.setReachedMax(navVo.hasReachedMax());
			
			this.totalRecords = navVo.getMaxCount();		
			
		    this.fakedPage = false ;    	
		    
		    return (Collection)navVo.getData();
		} catch (DogmaException e) {
			this.addMessage(e);
            return new ArrayList();
		}            			
	}
	
	/**
	 * Drops every filter criterion; the tasks already picked in taskLists are kept.
	 */
	public void clear() {
		this.filter = new TaskReleaseFilterVo();		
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
	}
    
    public void setOrderBy(HttpServletRequest request){
		this.filter.setOrderBy(request);
	}
    
    public void selectTask(HttpServletRequest request){
		try {		
			// Rebuilt on each call, so picks from an earlier submit are dropped; rows 0 to
			// rowsPerPage-1 are checked, using the rowsPerPage left by the last gotoPage.
			this.taskLists = new ArrayList();
			ProEleInstanceVo task = null;
			for(int i=0; i<rowsPerPage; i++){
				 String chkSel = request.getParameter("chkSel"+i);
				 
				 // A ticked row sends "on"; its ids come from the hidden fields with the same
				 // index, and a missing or non-numeric id throws NumberFormatException, which this
				 // catch does not handle.
				 if(chkSel != null && chkSel.equals("on")){
				 	task = new ProEleInstanceVo();
				 	task.setEnvId(this.getEnvId(request));
	            	task.setProInstId(Integer.valueOf(request.getParameter("hidProInstId"+i)));
	            	task.setProEleInstId(Integer.valueOf(request.getParameter("hidProEleInst"+i)));
	            	// Stores whatever getTaskInProcess returns; releaseTask later casts each
	            	// element to TasksListVo.
	            	this.taskLists.add(TasksInProcessService.getInstance().getTaskInProcess(task));
	            }
			}
		}catch (DogmaException e) {
			this.addMessage(e);
		}
	}
    
    public void releaseTask(HttpServletRequest request){
		try {
			UserData user = this.getUserData(request);
			Iterator it = null;		
			// taskLists is null until selectTask has run; then nothing is released, yet the
			// operation is still marked complete.
			if (taskLists != null) {
				it = taskLists.iterator();
				TasksListVo taskSelected = null;			
				while(it.hasNext()){
					taskSelected= (TasksListVo)it.next();
					// A DogmaException ends the loop, so tasks released before it stay released
					// and the rest are not tried.
					TasksListService.getInstance().releaseTaskAdmin(user.getEnvironmentId(),taskSelected.getProcInstId(), taskSelected.getProEleInstId(), getUserData(request));
				}
			}
			this.setOperationComplete();
			
		} catch (DogmaException e) {					
			addMessage(e);
		}		
	}
    
    public void setForHierarchy(boolean b) {
		this.forHierarchy = b;
	}
    
    public boolean isForHierarchy() {
		return this.forHierarchy;
	}
	
    
    /**
     * Returns null on failure, unlike gotoPage's empty list, so callers must check for null.
     */
    public Collection<TaskVo> getAllTasks(Integer environmentId){
        try {
            return CoreFacade.getInstance().getAllTasks(environmentId, null);
        }catch (DogmaException e) {
        	this.addMessage(e);
        	return null;
		}
    }
    
    public Collection getAllProcess(Integer environmentId){
        try {
            return CoreFacade.getInstance().getProcessAll(environmentId);
        }catch (DogmaException e) {
        	this.addMessage(e);
        	return null;
		}
    }

}
