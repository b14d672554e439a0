/*
 * Routes each request for the task-scheduler administration screens by its "action" parameter,
 * calls a TaskSchedulerBean and returns an ActionRouter to a JSP. Beans are kept per browser
 * window in the session map "beansHash", keyed by "windowId", and the bean in use is mirrored
 * under "dBean". Unlike a bare new bean, a missing bean here is set up with initEnv and first,
 * just as initTaskSch does. Weekly grid and template actions mostly forward request parameters
 * into the query strings of grid JSPs, with no web-root prefix.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.administration.TaskSchedulerBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TaskSchedulerAction extends AbstractAction {  
  /**
   * "action" values; each is compared with equals on the constant, so a null action matches none
   * and falls through to noAction.jsp.
   */
  private static final String initTaskSchAction = "initTaskSch";
  private static final String listAction = "list";
  private static final String updateAction = "update";
  private static final String backToListAction = "backToList";
  private static final String searchAction = "search";
  private static final String newAction = "new";
  private static final String confirmAction = "confirm";
  private static final String removeAction = "remove";
  private static final String viewDepsAction = "viewDeps";
  private static final String downDepsTxtAction = "downDepsTxt";
  private static final String cloneAction = "clone";
  private static final String confCloneAction = "confClone";
  private static final String orderAction = "order";
  private static final String openAction = "open";
  private static final String downloadAction = "download";
  private static final String getGridHtmlAction = "getGridHTML";
  private static final String saveGridAction = "saveGrid";     
  private static final String saveTemplateAction = "saveTemplate";  
  private static final String deleteTemplateAction = "deleteTemplate";
  private static final String loadTemplateAction = "loadTemplate";
  private static final String applyWeekAction = "applyWeek";
  private static final String deleteActualWeekAction = "deleteActualWeek";  
  private static final String checkUserPermAction = "checkUserPerm";

  /**
   * Paths below are prefixed with Parameters.WEB_ROOT_PATH when routed.
   */
  private String listPage = "/programs/administration/tskScheduler/list.jsp";
  private String updatePage = "/programs/administration/tskScheduler/update.jsp";
  private String dependenciesPage = "/programs/administration/tskScheduler/dependencies.jsp";
  private String clonePage = "/programs/administration/tskScheduler/clone.jsp";
  private String downloadDepsTxtPage =
    "/programs/administration/tskScheduler/downloadDepsTxt.jsp";
  private String downloadReportPage =
    "/programs/administration/tskScheduler/downloadReport.jsp";  

  private String emptyPage = "/programs/execution/empty.jsp";  

  /** 
    * Concrete action performer
    */
  @Override
  public ActionRouter perform(HttpServlet servlet, HttpServletRequest request,
                              HttpServletResponse response) 
              throws IOException, ServletException {
  
    String action = request.getParameter("action");
    String windowId = request.getParameter("windowId");    
    // hashtable with all page beans loaded into HttpSession 
    HashMap beanMap = null;
    // beanMap is created only when windowId is sent; when it is absent the map stays null.
    if (windowId!=null) {       
   // take beans hashtable
      if (request.getSession().getAttribute("beansHash")!=null)
        beanMap = (HashMap)request.getSession().getAttribute("beansHash");
      else {
        beanMap = new HashMap();
        request.getSession().setAttribute("beansHash",beanMap);    
      }
    }   
  
    // First time init actions
    if (initTaskSchAction.equals(action)) {
      // Every init replaces any bean already held for this window with a freshly loaded one.
      TaskSchedulerBean bean = new TaskSchedulerBean();    
      bean.initEnv(request);      
      bean.first(request);
      // insert bean into bean window hashtable
      if (windowId!=null)
        beanMap.put(windowId,bean);
      // store bean into HTTPSession (in order to maintain standard web mechanisms) 
      request.getSession().setAttribute("dBean",bean);        
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    }  
    // rest of actions
    // take bean depending of windowId
    TaskSchedulerBean bean = null;
    // The literal "null" or an empty windowId counts as no window; the instanceof test keeps a
    // "dBean" of another type from being cast.
    if (windowId==null || "null".equals(windowId) || "".equals(windowId))          
      if (request.getSession().getAttribute("dBean") instanceof TaskSchedulerBean)
        bean = (TaskSchedulerBean)request.getSession().getAttribute("dBean");
      else {
        bean = null;        
      }
    else {
      // The window map wins over "dBean", which is updated to match even when the lookup gives
      // null.
      bean = (TaskSchedulerBean)beanMap.get(windowId);      
      // store bean into HTTPSession (in order to maintain standard web mechanisms) 
      request.getSession().setAttribute("dBean",bean);
    }
    
    // if not longer exists
    if (bean==null) {
      // This bean is initialised as in the first-time init action.
      bean = new TaskSchedulerBean();
      // The fallback bean is set up like the init path, so list and paging actions work even after
      // the session lost the bean.
      bean.initEnv(request);
      bean.first(request);
      // A non-null windowId, including "" or "null", means beanMap exists at this point.
      if (windowId!=null)
        beanMap.put(windowId,bean);
      request.getSession().setAttribute("dBean", bean);
    }
    else {
    // clear message from previous execution.
      bean.clearMessages();
      bean.clearException();
    }
  
  
    if (listAction.equals(action))
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    
    else if (updateAction.equals(action)) {    
      // The record is loaded, then checkUserPerm is called on it with the literal 1; its boolean
      // goes to the edit page as canModify. For example, a false result renders
      // update.jsp?canModify=false.
      bean.clearTskSchedulerVo(request);     
      boolean checkUserPerm = bean.checkUserPerm(request,bean.getTskScheduler(request),1);  

      return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage+"?canModify="+checkUserPerm);      
          }  
    
    else if (newAction.equals(action)) {
      // New records are always editable, so canModify is fixed to true.
      bean.clearTskSchedulerVo(request);     
      return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage+"?canModify=true");
    }
    
    else if (viewDepsAction.equals(action)) {
      // Dependencies are computed before the page that displays them is routed.
      bean.calculateDependencies(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + dependenciesPage);
    }
    
    else if (downDepsTxtAction.equals(action)) {      
      return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsTxtPage);
    }
   
    else if (removeAction.equals(action)) {
      // The list is refreshed whatever remove reports.
      bean.remove(request);
      bean.refresh(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    } 
    else if (cloneAction.equals(action)) {
      // The source record is loaded for confClone; the clone page opens whatever getTskScheduler
      // returns.
      bean.getTskScheduler(request);      
      return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
    }
    
    else if (confCloneAction.equals(action)) {      
      // On success the refreshed list shows the copy; on failure the clone page is shown again.
      if (bean.clone(request)) {
        bean.refresh(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
      else 
        return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage); 
    }
    
    else if (searchAction.equals(action)) {
      // A changed filter restarts paging at the first page.
      bean.setFilter(request);      
      bean.first(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    }
    
    else if (confirmAction.equals(action)) {       
      // accion de salvar al confirm.
      bean.saveActualWeek(request);
      // saveActualWeek runs before confirm and regardless of its result. A failed confirm returns
      // to the edit page with canModify=true.
      if (bean.confirm(request)) {
        bean.refresh(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
      else {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage+"?canModify=true"); 
      }
    }
    
    else if (backToListAction.equals(action)) {
      bean.refresh(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    }    
    
    // Save the grid of the current week
    else if (saveGridAction.equals(action)) {
      // Saves only the current week's grid, then routes to a small after-action page rather than
      // the list.
      bean.saveActualWeek(request);      
      return new ActionRouter("/programs/administration/tskScheduler/afterAction.jsp");
    }             
    
    else if (getGridHtmlAction.equals(action)) {
      // fracc, calId, monday and act are copied into the grid query unencoded; absent values
      // become "null".
      return new ActionRouter("/programs/administration/tskScheduler/gridXML.jsp"+
          "?fracc="+request.getParameter("fracc")+
          "&calId="+request.getParameter("calId")+
          "&monday="+request.getParameter("monday")+
          "&act="+request.getParameter("act"));
    } 
        
    else if (loadTemplateAction.equals(action)) {
      // The template id and selected week are forwarded to the template grid page.
      return new ActionRouter("/programs/administration/tskScheduler/gridTemplateXML.jsp"+
        "?tempId="+request.getParameter("tempId")+
        "&txtWeekSel="+request.getParameter("txtWeekSel"));
    }
    else if (saveTemplateAction.equals(action)) {
      // After saving, msgComplete, calId and monday are forwarded to the template loader page.
      bean.saveTemplate(request);
      return new ActionRouter("/programs/administration/tskScheduler/templateLoader.jsp"+
          "?msgComplete="+request.getParameter("msgComplete")+          
          "&calId="+request.getParameter("calId")+
          "&monday="+request.getParameter("monday"));         
    }    
    else if (deleteTemplateAction.equals(action)) {
      // new Integer throws NumberFormatException if tempId is missing or not numeric. This branch
      // has no return and ends on noAction.jsp.
      bean.deleteTemplate(new Integer(request.getParameter("tempId")));      
    } 
    
    else if (applyWeekAction.equals(action)) {         
      // applyFor is passed to the bean as is, and the finish page opens afterwards.
      bean.applyWeek(request,request.getParameter("applyFor"));
      return new ActionRouter("/programs/administration/tskScheduler/actionFinish.jsp");
    }
    
    else if (deleteActualWeekAction.equals(action)) {      
      // No bean call here; this routes to the same grid page as getGridHTML with act fixed to
      // deleteWeek.
      return new ActionRouter("/programs/administration/tskScheduler/gridXML.jsp"+
            "?fracc="+request.getParameter("fracc")+
            "&calId="+request.getParameter("calId")+
            "&monday="+request.getParameter("monday")+ 
            "&act=deleteWeek");  
    }
    
    else if (checkUserPermAction.equals(action)) {      
      // The permission check is forwarded to its JSP with the record id and requested permission
      // as they arrived.
      return new ActionRouter("/programs/administration/tskScheduler/checkUserPerm.jsp"+
        "?tskSchId="+request.getParameter("tskSchId")+
        "&permCheck="+request.getParameter("permCheck"));        
    }
    
    else if (orderAction.equals(action)) {
      // A new sort order restarts paging at the first page.
      bean.setOrderBy(request);
      bean.first(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    }
    
    else if ("first".equals(action)) {
      bean.first(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + (listPage));
    }
    else if ("prev".equals(action)) {
      // parseInt on "page" throws NumberFormatException when it is missing or not numeric; next
      // below does the same.
      bean.prev(request,Integer.parseInt(request.getParameter("page")));
      return new ActionRouter(Parameters.WEB_ROOT_PATH + (listPage));
    }
    else if ("next".equals(action)) {
      bean.next(request,Integer.parseInt(request.getParameter("page")));
      return new ActionRouter(Parameters.WEB_ROOT_PATH + (listPage));
    }
    else if ("last".equals(action)) {
      bean.last(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + (listPage));
    }
    
    // Reached for unknown or missing actions and after deleteTemplate.
    return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
    
  }
}
