/*
 * Routes each request for the simulation-scenario administration screens by its "action"
 * parameter, calls a SimScenarioBean and returns an ActionRouter to the JSP that renders the
 * outcome. One bean is kept per browser window in the session map "beansHash", keyed by the
 * "windowId" parameter, and the bean in use is also stored under the session key "dBean". The
 * initScenario action must run first to build and load a bean. Other actions reuse that bean, or
 * create a bare one if none is found, clear its old messages, then call bean methods and choose
 * the page from their boolean results. Lookup actions put their value in the request attribute
 * "result" and forward to the empty page.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.administration.SimScenarioBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SimScenarioAction extends AbstractAction {
  /**
   * Values of the "action" request parameter; perform compares each with equals on the constant,
   * so matching is case-sensitive and a null action matches none of them.
   */
  private static final String initScenarioAction = "initScenario";
  private static final String listAction = "list";
  private static final String updateAction = "update";
  private static final String backToListAction = "backToList";
  private static final String searchAction = "search";
  private static final String newAction = "new";
  private static final String cloneAction = "clone";
  private static final String confirmAction = "confirm";
  private static final String removeAction = "remove";
  private static final String orderAction = "order";
  private static final String getSubprocessAction = "getSubprocess";
  private static final String getProFathersAction = "getProFathers";
  private static final String refreshPoolsAction = "refreshPools";
  private static final String getScePoolsAction = "getScePools";  
  private static final String getScenarioXmlAction = "getScenarioXml";
  private static final String getProDefXmlAction = "getProDefXml";
  private static final String confCloneAction = "confClone";
  private static final String addProToBeanAction = "addProToBean";
  private static final String simulateAction = "simulate";
  private static final String forceSimulateAction = "forceSimulate";
  private static final String genResultAction = "genResult";
  
  /**
   * Actions that open or confirm modal windows (process chooser and process generator).
   */
  private static final String openProModalAction = "openProModal";
  private static final String openGenModalAction = "openGenModal";
  private static final String confGenModalAction = "confGenModal";
  
  /**
   * Actions for the process-map modal and its simulator XML, which answer with result=OK or
   * result=NOK on the empty page.
   */
  private static final String openProcessMapAction = "openProcessMap";
  private static final String closeProcessMapAction = "closeProcessMap";
  private static final String confirmProcessMapAction = "confirmProcessMap";
  private static final String updateSimulatorXmlAction = "updateSimulatorXML";
  private static final String verifieXmlAction = "verifieXML";
    
  private static final String findElementAction = "findElement";
  private static final String definitionAction = "definition";
  private static final String addElementAction = "addElement";
    
  /**
   * JSP paths relative to the web root; perform prefixes most of them with
   * Parameters.WEB_ROOT_PATH, but emptyPage is routed without that prefix.
   */
  private String listPage = "/programs/administration/scenarios/list.jsp";
  private String updatePage = "/programs/administration/scenarios/update.jsp";
  private String clonePage = "/programs/administration/scenarios/clone.jsp";
  private String generatorPage = "/programs/administration/scenarios/generator.jsp";
  private String processesModalPage = "/programs/modals/sceProcesses.jsp";
  private String processMapPage = "/programs/modals/simSceProMap.jsp";
  private String emptyPage = "/programs/administration/empty.jsp";
  private String scenarioXmlPage = "/programs/administration/scenarios/proSimSceXml.jsp";
  private String proDefinitionXmlPage = "/programs/administration/scenarios/proDefinitionXml.jsp";
   
  private String modalClosePage = "/programs/administration/scenarios/modalClose.jsp";
  private String mapValidatedPage = "/programs/administration/scenarios/mapValidated.jsp";
   
  private String forceWarnPage = "/programs/administration/scenarios/simForceWarn.jsp";
  private String resultConfPage = "/programs/administration/scenarios/simResultConf.jsp";  
  private String resultPdfPage = "/programs/administration/scenarios/simResultPdf.jsp";  
    
   /**
    * These two pages are routed without the web-root prefix, with objectType and objectName
    * appended as query parameters.
    */
   private static final String xmlSimHeaderPage =
    "/programs/administration/bpmn/flash/xmlSimHeader.jsp";
  private static final String xmlSimDataPage =
    "/programs/administration/bpmn/flash/xmlSimData.jsp";
  
  /** Concrete action performer
  */  
  @Override
  public ActionRouter perform(HttpServlet servlet, HttpServletRequest request,
                              HttpServletResponse response) 
              throws IOException, ServletException {
    
    // With no action parameter every comparison below is false, and the request ends on
    // noAction.jsp.
    String action = request.getParameter("action");
    String windowId = request.getParameter("windowId");    
    // hashtable with all page beans loaded into HttpSession 
    HashMap beanMap = null;
    // The window map is fetched or created only when windowId is present, so beanMap stays null
    // otherwise and must be null-checked before use.
    if (windowId!=null) {       
   // take beans hashtable
      if (request.getSession().getAttribute("beansHash")!=null)
        beanMap = (HashMap)request.getSession().getAttribute("beansHash");
      else {
        // The new map is stored in the session at once so later requests from any window share it.
        beanMap = new HashMap();
        request.getSession().setAttribute("beansHash",beanMap);    
      }
    }  
    
    // First time init actions
    if (initScenarioAction.equals(action)) {
      // Every init builds a new bean, which replaces any earlier bean registered for the same
      // window.
      SimScenarioBean bean = new SimScenarioBean();    
      bean.initEnv(request);
      // Loads the first list page, so the list JSP has rows on its first render.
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
    SimScenarioBean bean = null;
    // The literal "null" and the empty string count as no window; the session bean is then used
    // only if it is a SimScenarioBean, because the instanceof test avoids a ClassCastException
    // when "dBean" holds some other type.
    if (windowId==null || "null".equals(windowId) || "".equals(windowId))  
      if (request.getSession().getAttribute("dBean") instanceof SimScenarioBean)
        bean = (SimScenarioBean)request.getSession().getAttribute("dBean");
      else {
        bean = null;        
      }
    else {
      // With a window id the map is the source of truth; a bean of another type under this id
      // would fail the cast. "dBean" is updated to match, even to null, and a null is replaced
      // just below.
      bean = (SimScenarioBean)beanMap.get(windowId);
        // store bean into HTTPSession (in order to maintain standard web mechanisms) 
      request.getSession().setAttribute("dBean",bean);
    }
    
// if not longer exists
    if (bean==null) {
      // This fallback bean gets neither initEnv nor first, unlike the init path. It is registered
      // under windowId, which may be "" or "null" here, since the map exists whenever the
      // parameter was sent.
      bean = new SimScenarioBean();
      if (beanMap!=null)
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
      // The loaded scenario is cleared before loading the one named in the request. If loading
      // fails, the list is refreshed and shown instead of the edit page.
      bean.clearScenarioVo();    
      if (bean.getScenario(request)) {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);             
      }
      else {
        bean.refresh(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
    }
    
    else if (newAction.equals(action)) {
      bean.clearScenarioVo();  
        // A new scenario starts with an empty scenario and a new DocumentBean that has a null
        // third argument, then opens the same edit page as update.
        bean.setDocumentBean(new DocumentBean(bean,request,null));
        return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage);        
    }
        
    else if (cloneAction.equals(action)) {
      // Loads the source scenario that confClone copies later; without that load, confClone has
      // nothing to copy.
      if (bean.getScenario(request)) {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage);
      }
      else {
        bean.refresh(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
    }
       
    else if (confCloneAction.equals(action)) {
// the scenario object has been already set      
      if (bean.clone(request)) {
        bean.refresh(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
      else 
        return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePage); 
    }
    
    else if (removeAction.equals(action)) {
      // The list is refreshed whatever remove reports, so the page always shows the current state
      // of the data.
      bean.remove(request);
      bean.refresh(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    }
    
    else if (searchAction.equals(action)) {
      // After the filter changes, paging restarts at the first page, because the old page number
      // may be past the end of the filtered rows.
      bean.setFilter(request);
      bean.first(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    }
    
    else if (confirmAction.equals(action)) {
      // A failed save returns to the edit page with the data entered, and a successful one returns
      // to the refreshed list.
      if (bean.confirm(request)) {
        bean.refresh(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
      else 
        return new ActionRouter(Parameters.WEB_ROOT_PATH + updatePage); 
    }
    
    else if (backToListAction.equals(action)) {
      bean.refresh(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    }
    
    else if (orderAction.equals(action)) {
      // A new sort order also restarts paging at the first page.
      bean.setOrderBy(request);
      bean.first(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);   
    }
    
    else if ("first".equals(action)) {
      bean.first(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    }
    else if ("prev".equals(action)) {
      // The current page number comes from the "page" parameter; if it is missing or not numeric,
      // parseInt throws NumberFormatException.
      bean.prev(request,Integer.parseInt(request.getParameter("page")));
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    }
    else if ("next".equals(action)) {
      bean.next(request,Integer.parseInt(request.getParameter("page")));
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    }
    else if ("last".equals(action)) {
      bean.last(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
    }
    
    else if (getSubprocessAction.equals(action)) {
      // Integer.valueOf throws NumberFormatException when proId is missing or not numeric. The
      // result is handed to the empty page through the request attribute.
      request.setAttribute("result",bean.getSubProcess(request,
        Integer.valueOf(request.getParameter("proId"))));
      return new ActionRouter(emptyPage);
    }
    
    else if (getProFathersAction.equals(action)) {
      request.setAttribute("result",bean.getProFathers(request,
        Integer.valueOf(request.getParameter("proId"))));
      return new ActionRouter(emptyPage);
    }
    
    else if (openGenModalAction.equals(action)) {      
      // Prepares the generator state in the bean before the generator modal opens.
      bean.startProcessGenerator(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + generatorPage);    
    }
      
    else if (confGenModalAction.equals(action)) {      
      // Success routes to the page that closes the modal. Failure shows the generator again so its
      // messages can be seen.
      if (bean.endProcessGenerator(request)) {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + modalClosePage);
      }
      else 
        return new ActionRouter(Parameters.WEB_ROOT_PATH + generatorPage);
    }
    
    else if (openProModalAction.equals(action)) {
      // getAll is copied into the query string unchecked; if the parameter is absent it becomes
      // the text "null".
      return new ActionRouter(Parameters.WEB_ROOT_PATH + 
        processesModalPage + "?getAll="+request.getParameter("getAll"));    
    }
    
    else if (getScePoolsAction.equals(action)) {
      request.setAttribute("result",bean.getScePools());
      return new ActionRouter(emptyPage);
    }
    else if (refreshPoolsAction.equals(action)) {
      // All proId values are passed as an array; getParameterValues returns null when none were
      // sent.
      request.setAttribute("result",bean.refreshScePools(request,
        request.getParameterValues("proId")));
      return new ActionRouter(emptyPage);
    }
    
    else if (simulateAction.equals(action)) {    
      // Three outcomes: success shows the result confirmation, a failure that the bean marks as
      // forcible shows a warning that can lead to forceSimulate, and any other failure returns to
      // the refreshed list.
      if (bean.simulate(request)) {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + resultConfPage);
      }
      else if (bean.isSimulatorEngineMustForce()) {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + forceWarnPage);
      }
      else {
        bean.refresh(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
    }
    
    else if (forceSimulateAction.equals(action)) {    
      // Used after the force warning; unlike simulate, any failure goes straight back to the list.
      if (bean.forceSimulate(request)) {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + resultConfPage);
      }
      else {        
        bean.refresh(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
      }
    }
    
    else if (genResultAction.equals(action)) {    
      // The PDF result page opens whatever simulateResultGenerate does, since its return value is
      // not checked.
      bean.simulateResultGenerate(request);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + resultPdfPage);
    }
    
    else if (openProcessMapAction.equals(action)) {
      // When the map editor cannot start, the modal-close page is given result=NOK.
      if (bean.startProcessMapEdition(request)) {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + processMapPage);
      }
      else {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + modalClosePage+"?result=NOK");
      }
    }
    
    else if (confirmProcessMapAction.equals(action)) {
      // The modal reads the OK or NOK flag from the empty page's query string.
      if (bean.processXml(request)) {
        return new ActionRouter(emptyPage+"?result=OK");
      }
      else {
        return new ActionRouter(emptyPage+"?result=NOK");
      }
    }
    
    else if (closeProcessMapAction.equals(action)) {
      // Closing the map does no bean work and always reports OK.
      return new ActionRouter(emptyPage+"?result=OK");
    }
    
    else if (getScenarioXmlAction.equals(action)) {
      return new ActionRouter(Parameters.WEB_ROOT_PATH + scenarioXmlPage);    
    }
    
    else if (getProDefXmlAction.equals(action)) {
      return new ActionRouter(Parameters.WEB_ROOT_PATH + proDefinitionXmlPage);    
    }
    
    else if (updateSimulatorXmlAction.equals(action)) {
      if (bean.setSimulatorXml(request)) {
        return new ActionRouter(emptyPage+"?result=OK");
      }
      else {
        return new ActionRouter(emptyPage+"?result=NOK");
      }
    }
    
    else if (verifieXmlAction.equals(action)) {
      // The string from verifieProcessXml is appended to the query without encoding.
      String xmlCheck = bean.verifieProcessXml(request);      
      return new ActionRouter(Parameters.WEB_ROOT_PATH + 
        mapValidatedPage + "?result="+xmlCheck);    
    }
    
    else if (definitionAction.equals(action)) {     
      // type is appended as is; a missing parameter becomes "null".
      String type = request.getParameter("type");      
      return new ActionRouter(SimScenarioAction.xmlSimHeaderPage+"?objectType="+type);
    }
    
    else if (findElementAction.equals(action)) {   
      String type = request.getParameter("type"); 
      String name = request.getParameter("name");
      return new ActionRouter(SimScenarioAction.xmlSimDataPage+"?objectType="+type+"&objectName="+name);
    }
    
    else if (addElementAction.equals(action)) {
      // After addElement, the element is shown on the same data page that findElement uses.
      bean.addElement(request);
      String type = request.getParameter("type"); 
      String name = request.getParameter("name");
      return new ActionRouter(SimScenarioAction.xmlSimDataPage+"?objectType="+type+"&objectName="+name);
    }
    
    else if (addProToBeanAction.equals(action)) {
      // This branch has no return, so it ends on noAction.jsp below.
      bean.addProcessToBean(request);          
    }
     
    // Reached for an unknown or missing action and after addProToBean.
    return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
    
  }
}
