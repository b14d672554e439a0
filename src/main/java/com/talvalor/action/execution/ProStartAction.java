/*
 * Starts the cancel and alter flows for a process and then serves their list pages, dispatching on
 * the action parameter. An init action builds a fresh bean (a ProStartBean for initCancel, an
 * EntInstanceBean otherwise) and stores it as dBean and in the beansHash map. It then runs a
 * security check and shows the list, jumps to a query URL carrying qryId, or falls back to splash.
 * Later requests recover the bean as a DogmaAbstractNavigationBean and choose the list page from
 * its runtime type, and startCancel and startAlter hand off to a new TaskAction.
 */
package com.talvalor.action.execution;

import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractNavigationBean;
import com.talvalor.bean.execution.EntInstanceBean;
import com.talvalor.bean.execution.ProStartBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProStartAction extends AbstractAction {
	
	private static final String searchAction = "search";
	private static final String orderAction = "order";
	private static final String initCancelAction = "initCancel";
	private static final String startCancelAction = "startCancel";
	private static final String startAlterAction = "startAlter";
	
	/**
	 * Both query URLs end in qryId=, so the process's query id is appended directly.
	 */
	private static final String listCancelPage = "/programs/execution/proStart/listCancel.jsp";
	private static final String listAlterPage = "/programs/execution/proStart/listAlter.jsp";
	private static final String cancelProcessesUrl = "/query.QryProCancelAction.do?action=viewProcesses&qryId=";
	private static final String alterProcessesUrl = "/query.QryProAlterAction.do?action=viewProcesses&qryId=";
	
	//Override method to manage apia3 redirect
	@Override
	public ActionRouter getApia3RedirectUrl(HttpServletRequest request) {
		String strActionClass = null;
		String strList = "";
		String action = request.getParameter("action");
		
		// The target class is chosen from the original action before the renaming below; swapping
		// the two pairs of checks would leave strActionClass unset, because the renamed values no
		// longer match.
		if("initAlter".equals(action)){
			strActionClass = "EntInstanceListAction";
		}
		if("initCancel".equals(action)){
			strActionClass = "ProCancelAction";
		}
	
		if("initAlter".equals(action)){
			action = "listAlt";
		}
		if("initCancel".equals(action)){
			action = "listCancel";
		}
			
		// Example: action=initCancel with txtProId=7 gives a path starting
		// /apia.execution.ProCancelAction.run?action=listCancel&proId=7, followed by busEntId,
		// tabId and tokenId copied from the request.
		strList+="?action="+action;
		strList+="&proId="+request.getParameter("txtProId");
		strList+="&busEntId="+request.getParameter("txtBusEntId");
		strList+="&tabId="+request.getParameter("tabId");
		strList+="&tokenId="+request.getParameter("tokenId"); 
		
		
		
		// Either back flag set to the string true adds fromTask=true; any other value, or no
		// value, adds nothing.
		if("true".equals(request.getParameter("goBackToListAlt")) || "true".equals(request.getParameter("goBackToListCancel")))
		{
			strList+="&fromTask=true";
		}
		
		return (new ActionRouter(Parameters.WEB_ROOT_PATH + "/apia.execution."+strActionClass+".run"+strList));
	}
	
	
	@Override
	public ActionRouter perform(HttpServlet servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		
		
		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap map = null;
		
	    // windowId != null: interfaccia multi window
	    if (windowId!=null) { 
	    	if(request.getSession().getAttribute("beansHash")!=null){
	    		map = (HashMap) request.getSession().getAttribute("beansHash");
	    	}
	    	else{
	    		map = new HashMap();
	    		request.getSession().setAttribute("beansHash", map);
	    	}
	    }
	    
		/******************* INITIALIZE BEAN *******************/
		if(action.indexOf("init")>-1){
			
			if(initCancelAction.equals(action)){//nel caso di query salta la lista e va in visualizzazione del process 
				
				ProStartBean bean = new ProStartBean();
				bean.initEnv(request);
				
				if(windowId!=null) 
		    		map.put(windowId, bean);
										
				// dBean is set before the security check, so a failed check still leaves the new
				// bean in the session and in the map.
				request.getSession().setAttribute("dBean", bean);
				
				if(bean.initProToCancel(request))//ritorna un booleano che indica se va bene il check della security, se va male salta su splash con errore di security
				{
					// With a null qryId the cancel list is loaded by first; otherwise the list is
					// skipped, e.g. qryId 12 routes to
					// /query.QryProCancelAction.do?action=viewProcesses&qryId=12.
					if(bean.getProcessVo().getQryId()==null)//no query
					{
						bean.first(request);
						return (new ActionRouter(Parameters.WEB_ROOT_PATH + listCancelPage));
					}
					else
					{
						return (new ActionRouter(Parameters.WEB_ROOT_PATH + cancelProcessesUrl+bean.getProcessVo().getQryId()));
					}
				}
				else
				{
					return (new ActionRouter(Parameters.WEB_ROOT_PATH + "/frames/splash.jsp"));
				}
			}
			else{//init alter
				// The alter flow works on an EntInstanceBean set up by the constructor, initEnv
				// and setSpecificEntity(request, false); the same three calls rebuild a lost bean
				// further down.
				EntInstanceBean bean = new EntInstanceBean(null);
				bean.initEnv(request);
				bean.setSpecificEntity(request,false);
				
				if(windowId!=null) 
		    		map.put(windowId, bean);
										
				request.getSession().setAttribute("dBean", bean); 
				if(bean.initProToAlter(request))//ritorna un booleano che indica se va bene il check della security, se va male salta su splash con errore di security
				{
					bean.setProAlter(true);
					
					if(bean.getProcessVo().getQryId()==null)//no query
					{
						bean.setFilter(request);
						bean.first(request);
						return (new ActionRouter(Parameters.WEB_ROOT_PATH + listAlterPage));
					}
					else
					{
						return (new ActionRouter(Parameters.WEB_ROOT_PATH + alterProcessesUrl+bean.getProcessVo().getQryId()));
					}
				}
				else
				{
					return (new ActionRouter(Parameters.WEB_ROOT_PATH + "/frames/splash.jsp"));
				}
			}
		}
		
		
		DogmaAbstractNavigationBean bean = null;
		Object obj = null;
		
		if(windowId!=null){
			obj = map.get(windowId);
	    	// A windowId with no map entry stores null, which under the Servlet API removes dBean.
	    	request.getSession().setAttribute("dBean", obj);
		}
		else
			obj = request.getSession().getAttribute("dBean");
	
		//SE è NULL SIGNIFICA CHE L'HISTORY DEL BROWSER è TORNATO A UNA VECCHIA SESSIONE
		if(obj != null && obj instanceof DogmaAbstractNavigationBean){
			bean = (DogmaAbstractNavigationBean)obj;
			bean.clearMessages();					
			bean.clearException();
		}
		
		// Any object that is not a ProStartBean, null included, selects the alter list; this
		// matches the EntInstanceBean created below when no bean is found.
		String listPage = listCancelPage;
		//se è il bean pro cancel la lista è ProStartList e non EntInstanceList
		if(!(obj instanceof ProStartBean))
		{
			listPage = listAlterPage;
		}
		
		//se non c'è un bean valido se ne crea uno nuovo per la lista (tranne per le azioni di start)
		if(bean == null && !startCancelAction.equals(action) && !startAlterAction.equals(action)){
			EntInstanceBean newBean = new EntInstanceBean(null);
			newBean.initEnv(request);
			newBean.setSpecificEntity(request,false);
			if(windowId!=null) 
	    		map.put(windowId, newBean);
			request.getSession().setAttribute("dBean", newBean);
			bean = newBean;
		}
		
		/******************* START CANCEL ACTION *******************/
		if (startCancelAction.equals(action)) {		
			
		
			// Both start actions delegate in the same way to a new TaskAction and return its
			// router, leaving the list bean untouched.
			TaskAction taskAction = new TaskAction();
			return  taskAction.initTask(servlet, request, response);
		}
		/******************* START ALTER ACTION *******************/
		else if (startAlterAction.equals(action)) {		

			TaskAction taskAction = new TaskAction();
			return  taskAction.initTask(servlet, request, response);
		}
		/******************* SEARCH ACTION *******************/
		else if (searchAction.equals(action)) {
			
			// The cast follows listPage, which was derived from the bean's runtime type above.
			if(listPage.equals(listCancelPage)){
				((ProStartBean)bean).setFilter(request);
			}
			else
				((EntInstanceBean)bean).setFilter(request);
			
			bean.first(request);
			
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}	
		/******************* ORDER ACTION *******************/
		else if (orderAction.equals(action)) {	
									
			// Only the alter list takes an order; on the cancel list, order just reloads through
			// first.
			if(!listPage.equals(listCancelPage)){
				((EntInstanceBean)bean).setOrderBy(request);
			}
			
			bean.first(request);
			
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		/******************* PAGINATION *******************/
		if("first".equals(action)){		
			bean.first(request);
			
			return(new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		else if("prev".equals(action)){		
			// page must parse as an integer, otherwise Integer.parseInt throws
			// NumberFormatException; goToPage below follows the same rule.
			bean.prev(request, Integer.parseInt(request.getParameter("page")));
			
			return(new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		else if("next".equals(action)){		
			bean.next(request, Integer.parseInt(request.getParameter("page")));
			
			return(new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}
		else if("last".equals(action)){		
			bean.last(request);
			
			return(new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));	
		}
		else if("page".equals(action)){		
			bean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
			
			return(new ActionRouter(Parameters.WEB_ROOT_PATH + listPage));
		}

		else{
			return (new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp"));
		}

	}
}
