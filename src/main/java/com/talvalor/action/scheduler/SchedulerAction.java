/*
 * Handles scheduler administration: a paged list with filter and ordering, creating and editing
 * through confirm, removing, enabling or disabling, running now, and viewing dependencies. "init"
 * always builds a new SchedulerBean, loads its first page and stores it both under windowId in the
 * session "beansHash" map and as "dBean". Later actions take the window's bean first, then dBean,
 * so each window keeps its own list state. Actions that change data call refresh before returning
 * to the list page.
 */
package com.talvalor.action.scheduler;

import com.talvalor.Parameters;
import com.talvalor.bean.scheduler.SchedulerBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Esta accion permite administrar los schedulers
 * */

public class SchedulerAction extends AbstractAction {

	/**
	 * Accepted values of "action"; the grid paging names further down are compared as literals.
	 */
	private static final String INIT_ACTION = "init";
	private static final String NEW_ACTION = "new";
    private static final String UPDATE_ACTION = "update";
    private static final String REMOVE_ACTION = "remove";
    private static final String CONFIRM_ACTION = "confirm";
    private static final String BACK_TO_LIST_ACTION = "backToList";
    private static final String VIEW_DEP_ACTION = "viewDep";
    
	private static final String SEARCH_ACTION = "search";
	private static final String RELOAD_ACTION = "reload";
	private static final String ORDER_ACTION = "order";
	private static final String ENABLE_ACTION = "enable";
	private static final String RUN_NOW_ACTION = "runNow";
	
	/**
	 * Page paths relative to Parameters.WEB_ROOT_PATH.
	 */
	private String listPage = "/programs/scheduler/admin/list.jsp";
	private String updatePage = "/programs/scheduler/admin/update.jsp";
	private String dependenciesPage = "/programs/scheduler/admin/dependencies.jsp";

	
	public SchedulerAction() {
		super();
	}

	@Override
	public ActionRouter perform(HttpServlet servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		
		//extrae la accion a realizar
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap beansMap = null;

		// Se obtiene el hashmap donde estan los beans
		if (windowId != null)	{
			// Same session-wide map as the monitor action uses; it is created on first use.
			if(request.getSession().getAttribute("beansHash") != null){
				beansMap = (HashMap) request.getSession().getAttribute("beansHash");
			}
			else{
				beansMap = new HashMap();
				request.getSession().setAttribute("beansHash", beansMap);
			}
		}
		
		// Handled before the lookup, so init replaces any bean the window already had and needs no
		// message clearing.
		if(INIT_ACTION.equals(action))	{
			SchedulerBean bean= new SchedulerBean();
			//inicializa
			bean.initEnv(request);
    
			//carga el grid
			bean.first(request);
			// Without a windowId the bean is reachable only through dBean, which another screen
			// can overwrite.
			if(windowId != null){
				beansMap.put(windowId, bean);
			}
			
			request.getSession().setAttribute("dBean", bean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}
		
		//******obtener el bean del formulario con el que trabajara actualmente la accion******
		SchedulerBean bean = null;
		// The window map wins over dBean here; the windowId test keeps a null beansMap from being
		// read. dBean is reset so pages render this window's bean.
		if (windowId != null && beansMap.get(windowId) instanceof SchedulerBean)	{
			bean = (SchedulerBean)beansMap.get(windowId);
			request.getSession().setAttribute("dBean", bean);
		}
		else if (request.getSession().getAttribute("dBean") instanceof SchedulerBean)	{
			bean = (SchedulerBean)request.getSession().getAttribute("dBean");
		}
		if(bean == null)
		{
			// This fallback bean is not put into the window map.
			bean = new SchedulerBean();
			request.getSession().setAttribute("dBean", bean);
		}
		else
		{
			bean.clearMessages();
			bean.clearException();
		}
		
		//invoca la acción
		 if(ENABLE_ACTION.equals(action)) {
	        	// Each change is followed by refresh so the list shows its effect.
	        	bean.enableDisableSelected(request);
	        	
        	bean.refresh(request);
        	return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        } else if(NEW_ACTION.equals(action)) {
        	// Emptying the value object gives the update page a blank form, while update fills it
        	// from the request.
        	bean.clearSchedulerVo();
			return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
		}
		else if(UPDATE_ACTION.equals(action)) {
			bean.getScheduler(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
		}
		else if(RUN_NOW_ACTION.equals(action)) {
			bean.runNow(request);
			bean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
        }
		else if(RELOAD_ACTION.equals(action)){
			//recarga los datos del scheduler en edicion
			bean.reload(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
		}
		else if (VIEW_DEP_ACTION.equals(action))	{
			//obtiene las dependencias
			bean.calculateDependencies(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + dependenciesPage);
		}
		else if(REMOVE_ACTION.equals(action)) {
			bean.remove(request);
			bean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}
		else if(SEARCH_ACTION.equals(action)){
			bean.setFilter(request);
			
			//carga el grid
		 	bean.first(request);
		 	return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}
		else if(CONFIRM_ACTION.equals(action)){
			// A false result returns to the update page, keeping the entered data and the bean's
			// messages.
			if(bean.confirm(request)){
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			}
			else{
				return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);
			}
		}
		else if(BACK_TO_LIST_ACTION.equals(action)){
			bean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}
		else if(ORDER_ACTION.equals(action)){
			//prepara el ordenamiento
			  bean.setOrderBy(request);
			  
			  //carga la primera pagina de la lista
			  bean.first(request);
			  
			  return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}
		//***************Accion para el Grid***************
		else if("first".equals(action))	{
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}
		else if("prev".equals(action))	{
			// A missing or non-numeric "page" parameter throws NumberFormatException out of
			// perform.
			bean.prev(request, Integer.parseInt(request.getParameter("page")));
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}
		else if("next".equals(action))	{
			bean.next(request, Integer.parseInt(request.getParameter("page")));
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}
		else if("page".equals(action))	{
			// The target page number comes from the "goToPage" parameter, not "page".
			bean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}
		else if("last".equals(action))	{
			bean.last(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
		}
		
		// Fallback for a missing or unknown action.
		return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}

}
