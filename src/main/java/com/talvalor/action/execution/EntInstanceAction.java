/*
 * Handles requests for business-entity instances. It reads the "action" parameter, picks or
 * creates an EntInstanceBean, calls the bean to do the work and returns an ActionRouter that names
 * the next page. The bean is kept in the session under "dBean". When a windowId is sent, it is
 * also kept in a session map "beansHash" keyed by that id, so each window can hold its own bean.
 * "init" and "inModal" build a fresh bean (except init with clear=false), while every other action
 * reuses the stored bean after resetting its messages and exception.
 */
package com.talvalor.action.execution;

import com.talvalor.Parameters;
import com.talvalor.action.query.QueryAction;
import com.talvalor.bean.execution.EntInstanceBean;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.ProcessVo;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;
import com.st.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EntInstanceAction extends AbstractAction {
	/**
	 * Action names compared against the "action" request parameter; ACTION_UPDATE, updateUrl and
	 * thisUrl are public so other classes can build the same routes.
	 */
	private static final String initAction = "init";
	private static final String newAction = "new";
	public static final String ACTION_UPDATE = "update";
	private static final String removeAction = "remove";
	private static final String confirmAction = "confirm";
	private static final String backToListAction = "backToList";
	private static final String viewDepsAction = "viewDeps";
	private static final String downDepsTxtAction = "downDepsTxt";
	private static final String searchAction = "search";
	private static final String getProcessAction = "getProcess";
	private static final String startCreationAction = "startCreation";
	private static final String orderAction = "order";
	private static final String inModalAction = "inModal";
	private static final String cloneAction = "clone";
	private static final String signDataAction = "signData";
	
	//URLs
	private static final String listPage = "/programs/execution/entities/list.jsp";
	private static final String selectEntityPage = "/programs/execution/entities/selectEntity.jsp";
	private static final String processXmlPage = "/programs/execution/entities/processXML.jsp";
	public static final String updateUrl = "/programs/execution/entities/update.jsp";
	private static final String dependenciesPage = "/programs/execution/entities/dependencies.jsp";
	/**
	 * Ends in "action=", so an action name is appended directly, as the startCreation redirects
	 * below do.
	 */
	public static final String thisUrl = "/programs/execution.EntInstanceAction.do?action=";
	private static final String queryBackToListUrl = "/programs/query.QueryAction.do?action=backToList";
	private static final String modalTargetPage = "/components/scripts/server/modalTarget.jsp";
	private static final String modalTargetClosePage = "/programs/execution/entities/modalTargetClose.jsp";
	private static final String splashFramesUrl = "/FramesAction.do?action=splash&inModal=T";
	private static final String genMessagePage = "/programs/gen/genMessage.jsp";
	private static final String downloadDepsTxtPage = "/programs/execution/entities/downloadDepsTxt.jsp";
	
	
  @Override
  public ActionRouter getApia3RedirectUrl(HttpServletRequest request)
  {
    // getParameter returns null for an absent parameter and concatenation then writes the text
    // "null"; with only txtBusEntId=12 sent, params becomes
    // "&busEntId=12&tabId=null&tokenId=null".
    String params = "";
    
    params = params + "&busEntId=" + request.getParameter("txtBusEntId");
    params = params + "&tabId=" + request.getParameter("tabId");
    params = params + "&tokenId=" + request.getParameter("tokenId");
    
    // params already starts with "&", so it follows the "?action=init" query unchanged.
    String apia3url = Parameters.WEB_ROOT_PATH + 
                "/apia.execution.EntInstanceListAction.run"  +
                "?action="+initAction + params;
    return new ActionRouter(apia3url);
  }
	
	@Override
	public ActionRouter perform(HttpServlet servlet,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		EntInstanceBean bean = null;
		
		// Stays null when no windowId is sent; every later use of beansHash is guarded by a
		// windowId != null check.
		HashMap beansHash = null;
		
		if (windowId != null) {
			if (request.getSession().getAttribute("beansHash") != null) {
				beansHash = (HashMap)request.getSession().getAttribute("beansHash");
			}
			else {
				beansHash = new HashMap(); 
				request.getSession().setAttribute("beansHash", beansHash);
			}
		}
		
		// Any value of inModal except "F" counts as modal: "T" gives true, "F" gives false and an
		// absent parameter gives false.
		boolean inModal = request.getParameter("inModal") != null;

		if ("F".equals(request.getParameter("inModal")))
			inModal = false;
		
		if (initAction.equals(action)) {
			bean = null;
			// With clear=false the earlier bean is kept, looked up first under the window id and
			// otherwise as the session's dBean; without it a new bean is built in the else branch.
			if(request.getParameter("clear") != null && request.getParameter("clear").equals("false")) {
				Object existingBean = null;
				
				if (windowId != null && beansHash.containsKey(windowId))
					existingBean = beansHash.get(windowId);
				else
					existingBean = request.getSession().getAttribute("dBean");
				
				if (existingBean != null && existingBean instanceof EntInstanceBean) {
					bean = (EntInstanceBean)existingBean;
					// Reset per request so messages and exceptions left by an earlier request
					// start cleared.
					bean.setRowsPerPage();
					bean.clearMessages();
					bean.clearException();
				} else {
					bean = new EntInstanceBean(null);
				}
				
				if (windowId != null)
					beansHash.put(windowId, bean);
				
				request.getSession().setAttribute("dBean", bean);
				
				// Save filter (entity type)
				Integer filterEntType = null;
				if (bean.getFilterEntType() != null)  {
					filterEntType = bean.getFilterEntType();
				}
				
				int entityResult = bean.setSpecificEntity(request);
				// If specific administration, set filter again
				if (filterEntType != null) {
					bean.setEntType(filterEntType);
				}
				
				// A result of 1 shows the list from its first page, -1 shows the msgInsNotExist
				// label on the message page, and any other value shows the splash page.
				if (entityResult == 1) {
					bean.first(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
				} else {
					if (entityResult == -1) {
						// The label set and language passed to the message page come from the user
						// data held by the bean.
						return new ActionRouter(Parameters.WEB_ROOT_PATH + genMessagePage + "?labelSetId=" + bean.getUserData(request).getLabelSetId() + "&labelLangId=" + bean.getUserData(request).getLangId() + "&labelId=msgInsNotExist");
					}
					else {
						return new ActionRouter(Parameters.WEB_ROOT_PATH + "/frames/splash.jsp");
					}
				}
			} else {
				bean = new EntInstanceBean(null);
				// initEnv runs before setSpecificEntity, which reads the request against the
				// freshly built bean.
				bean.initEnv(request);
				
				if (windowId != null)
					beansHash.put(windowId, bean);
				
				request.getSession().setAttribute("dBean", bean);
				
				int entityResult = bean.setSpecificEntity(request);
				
				// A found entity together with an explicit txtBusEntId marks the bean for global
				// administration.
				if (entityResult == 1 && request.getParameter("txtBusEntId") != null) {
					bean.setGlobalAdministration(true);
				}
				
				// Stored again after setSpecificEntity; it is the same object, so this keeps the
				// window map and dBean pointing at it.
				if (windowId != null)
					beansHash.put(windowId, bean);
				request.getSession().setAttribute("dBean", bean);
				
				if (entityResult == 1) {
					// Rows are loaded only when an entity type has been set; otherwise the list
					// page opens without calling first.
					if(bean.getEntType() != null)
						bean.first(request);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
				} else {
					if (entityResult == -1) {
						return new ActionRouter(Parameters.WEB_ROOT_PATH + genMessagePage + "?labelSetId=" + bean.getUserData(request).getLabelSetId() + "&labelLangId=" + bean.getUserData(request).getLangId() + "&labelId=msgInsNotExist");
					}
					else {
						return new ActionRouter(Parameters.WEB_ROOT_PATH + "/frames/splash.jsp");
					}
				}
			}
		} else if (inModalAction.equals(action)) {
			// Before the modal replaces dBean, the previous bean is kept under windowId + "_tmp",
			// or in the session as "tmpBean" when no windowId is sent. It is kept only if nothing
			// is stored there yet, so a nested modal does not overwrite the outer one. A windowId
			// with the text "null" skips both.
			if (windowId != null && !"null".equals(windowId) && !beansHash.containsKey(windowId + "_tmp"))
				beansHash.put(windowId + "_tmp", request.getSession().getAttribute("dBean"));
			else if (windowId == null && request.getSession().getAttribute("tmpBean") == null)
				request.getSession().setAttribute("tmpBean", request.getSession().getAttribute("dBean"));
			
			bean = new EntInstanceBean(null);
			bean.initEnv(request);
			bean.setSpecificEntity(request);
			bean.setCanPrint("true".equals(request.getParameter("showPrint")));
            
			if (request.getParameter("readOnly") != null && request.getParameter("readOnly").equals("true")) {
				bean.setFormReadOnly();
			}
			if (windowId != null)
				beansHash.put(windowId, bean);
			request.getSession().setAttribute("dBean", bean);
			// The bean is initialised only if setSpecificEntity left no messages. A
			// txtBusEntInstNum0 parameter means an existing instance is altered ("A"); without it
			// a new one is created ("C").
			if (bean.getMessages() == null) {
				if (request.getParameter("txtBusEntInstNum0") != null) {
					bean.setGlobalAdministration(true);
					bean.setProAction("A");
					bean.initBean(request, false);
				} else {
					bean.setProAction("C");
					bean.initBean(request, true);
				}
			}
			// Messages at this point, from setSpecificEntity or initBean, send the user to the
			// splash frames instead of the form.
			if (bean.getMessages() != null) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH + splashFramesUrl);
			}
			try {
				// The pieces of "params" split on ";" become input ("I") parameters of type "S",
				// named by the text before the first "=" and valued by the rest. For a piece such
				// as b=x=y the name is b and the value is x=y. A piece without "=" makes substring
				// throw; the exception is caught, setParameters is not called and the form still
				// opens.
				if (request.getParameter("params") != null) {
					String[] paramsStr = StringUtil.decodeString(request.getParameter("params"), ";");
					BusClaParameterVo busClaParameterVo = null;
					Collection al = new ArrayList();
					for (int i = 0; i < paramsStr.length; i++) {
						busClaParameterVo = new BusClaParameterVo();
						busClaParameterVo.setBusClaParName(paramsStr[i].substring(0, paramsStr[i].indexOf("=")));
						busClaParameterVo.setBusClaParInOut("I");
						busClaParameterVo.setBusClaParBinding(new BusClaParBindingVo());
						busClaParameterVo.getBusClaParBinding().setBusClaParBndValue(paramsStr[i].substring(paramsStr[i].indexOf("=")+1, paramsStr[i].length()));
						busClaParameterVo.getBusClaParBinding().setBusClaParType("S");
						al.add(busClaParameterVo);
					}
					bean.setParameters(al);
				}
			} catch (Exception e) {
			}
			// The inModal value is passed on to the form as it was received.
			return new ActionRouter(Parameters.WEB_ROOT_PATH + updateUrl + "?inModal=" + request.getParameter("inModal"));
		} else {
			bean = null;
			Object existingBean = null;
			// Same lookup as init with clear=false, but here the bean is written back only as
			// dBean and not into the window map.
			if (windowId != null && beansHash.containsKey(windowId))
				existingBean = beansHash.get(windowId);
			else
				existingBean = request.getSession().getAttribute("dBean");
			if (existingBean != null && existingBean instanceof EntInstanceBean) {
				bean = (EntInstanceBean)existingBean;
				bean.setRowsPerPage();
				bean.clearMessages();
				bean.clearException();
			} else {
				bean = new EntInstanceBean(null);
			}
			request.getSession().setAttribute("dBean", bean);
			
			// Creation mode. Without a specific entity the user picks one on the selection page.
			// Type "F" opens the form directly. From a query, a fresh bean in query administration
			// keeps the entity id and type. Other types look up their creation processes.
			if (newAction.equals(action)) {
				// New instance of business entity
				bean.setProAction("C");
				if (bean.getSpecificEntity() != null) {
					if("F".equals(bean.getSpecificEntityType())) {
						String fromQuery = request.getParameter("fromQuery");
						if (fromQuery != null && "true".equals(fromQuery)) {
							Integer specificEntity = bean.getSpecificEntity();
							String specificEntityType = bean.getSpecificEntityType();
							bean = new EntInstanceBean(null);
							bean.initEnv(request);
							bean.setQueryAdministration(true);
							bean.setSpecificEntity(specificEntity);
							bean.setSpecificEntityType(specificEntityType);
							bean.initBean(request, null, true, null);
							request.getSession().setAttribute("dBean", bean);
						}
						else {
							bean.initBean(request, true);
						}
						return new ActionRouter(Parameters.WEB_ROOT_PATH + updateUrl);
					}
					else {
						// The BusEntInst processes are selected and can be created
						ArrayList list = (ArrayList)bean.getProcessesForEntity(request, false);
						// For type "B" an empty process list creates the instance directly; a null
						// or non-empty list goes to the process selection page.
						if ("B".equals(bean.getSpecificEntityType())) {
							if (list != null && list.size() == 0) {
								bean.initBean(request, true);
								return new ActionRouter(Parameters.WEB_ROOT_PATH + updateUrl);
							}
							else {// If the creation processes exist the user can choose between them
								return new ActionRouter(Parameters.WEB_ROOT_PATH + selectEntityPage);
							}
						} else {
							if (list != null) {// If creation processes exist (one only or more than one)
								
								// With exactly one process the request is redirected to
								// startCreation for it. Several processes, or an empty list, go to
								// the selection page.
								if (list.size() == 1) { 
										ProcessVo processVo = (ProcessVo)list.get(0);
										return new ActionRouter(Parameters.WEB_ROOT_PATH + thisUrl +
												startCreationAction + "&txtProId=" + processVo.getProId().toString() +
												"&txtBusEntId=" + bean.getSpecificEntity() +	
												"&goQueryBack=" + Boolean.toString(bean.isQueryGoBack()));
								}
								else {
									return new ActionRouter(Parameters.WEB_ROOT_PATH + selectEntityPage);
								}
							} else {
								// A null process list means no creation process exists; the
								// message is shown on the query list when the bean is in query
								// administration, otherwise on the entity list.
								bean.addMessage("msgBusEntInstNoProCre");
								if (bean.isQueryAdministration())
									return new ActionRouter(Parameters.WEB_ROOT_PATH + queryBackToListUrl);
								return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
							}
						}
					}
				} else {
					return new ActionRouter(Parameters.WEB_ROOT_PATH + selectEntityPage);
				}
			} else if (backToListAction.equals(action)) {
				// Reloads the rows so the list reflects changes made in the form.
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if (startCreationAction.equals(action)) {
				// New instance of business entity
				if (request.getParameter("txtProId") != null && !request.getParameter("txtProId").equals("")) {
					TaskAction taskAction = new TaskAction();
					return taskAction.initTask(servlet, request, response);
				} else {
					bean.initBean(request, false);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + updateUrl);
				}
			} else if (signDataAction.equals(action)) {
				bean.signData(request);
				// signApplet=true is passed to the form after the bean signs the data.
				return new ActionRouter(Parameters.WEB_ROOT_PATH + updateUrl + "?signApplet=true" );
			} else if (cloneAction.equals(action)) {
				String fromQuery = request.getParameter("fromQuery");
				// Coming from a query, the flags are set before clone so that the return goes to
				// the query list.
				if(fromQuery != null && "true".equals(fromQuery)){
					bean.mustSetSpecificEntity(true);
					bean.setQueryAdministration(true);
				}
				bean.clone(request);
				bean.refresh(request);
				if (bean.isQueryAdministration())
					return new ActionRouter(Parameters.WEB_ROOT_PATH + queryBackToListUrl);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if (ACTION_UPDATE.equals(action)) {
				String fromQuery = request.getParameter("fromQuery");
				if(fromQuery != null && "true".equals(fromQuery)){
					bean.mustSetSpecificEntity(true);
				}
				// Alteration mode is set before setSpecificEntity reads the request.
				bean.setProAction("A");
				bean.setSpecificEntity(request);
				if (bean.getSpecificEntity() != null) {
					if ("F".equals(bean.getSpecificEntityType())) {
						bean.initBean(request, false);
						return new ActionRouter(Parameters.WEB_ROOT_PATH + updateUrl);
					}
					else {
						ArrayList list = (ArrayList)bean.getProcessesForEntity(request, false);
						if ("B".equals(bean.getSpecificEntityType())) {
							// If the alteration processes list is empty the user cannot choose a process, but
							// the system will alter directly the damaged business entity
							if (list != null && list.size() == 0) {
								bean.initBean(request, false);
								return new ActionRouter(Parameters.WEB_ROOT_PATH + updateUrl);
							}
							else {// If the alteration processes exist the user can choose between them
								// busEntNum is sent empty and busEntInstId carries the instance
								// being altered.
								return new ActionRouter(Parameters.WEB_ROOT_PATH + selectEntityPage + "?busEntNum=&busEntInstId=" + bean.getSpecificEntityInst());
							}
						} else {
							// The BusEntInst processes are selected and can be altered
							if (list != null && list.size() == 1) { 
									ProcessVo processVo = (ProcessVo)list.get(0);
									if(bean.isQueryGoBack())
										return new ActionRouter(Parameters.WEB_ROOT_PATH + thisUrl +
											startCreationAction + "&txtProId=" + processVo.getProId().toString() +
											"&txtBusEntId=" + bean.getSpecificEntity() + 
											"&txtEntId=" + bean.getSpecificEntityInst() + 
											"&goQueryBack=" + Boolean.toString(bean.isQueryGoBack()));
									else
										return new ActionRouter(Parameters.WEB_ROOT_PATH + thisUrl +
											startCreationAction + "&txtProId=" + processVo.getProId().toString() +
											"&txtBusEntId=" + bean.getSpecificEntity());
							}
							else {
								// More than one process lets the user choose. A null or empty list
								// shows msgBusEntInstNoProAlt on the query list or the entity
								// list.
								if (list != null && list.size() > 1) {
									return new ActionRouter(Parameters.WEB_ROOT_PATH + selectEntityPage);
								}
								else {
									bean.addMessage("msgBusEntInstNoProAlt");
									if (bean.isQueryAdministration())
										return new ActionRouter(Parameters.WEB_ROOT_PATH + queryBackToListUrl);
									return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
								}
							}
						}
					}
				} else {
					// No specific entity found: return to the query when the bean came from one,
					// otherwise to the query list or the entity list.
					if(bean.isQueryGoBack()){
						return new ActionRouter(Parameters.WEB_ROOT_PATH + QueryAction.actionGoBack);
					}
					else if (bean.isQueryAdministration())
						return new ActionRouter(Parameters.WEB_ROOT_PATH + queryBackToListUrl);
					return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
				}
			} else if (viewDepsAction.equals(action)) {
				// Calculate the dependencies structure
				bean.calculateDependencies(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + dependenciesPage);
			} else if (downDepsTxtAction.equals(action)) {
				// Download the dependencies text file
				return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadDepsTxtPage);
			} else if (confirmAction.equals(action)) {
				boolean fromUrl = false;
				if (request.getParameter("fromUrl") != null)
					fromUrl = true;
				// A successful confirm closes a modal through modalTargetClosePage. Otherwise the
				// bean is stored again and the list is refreshed before it is shown. A failed
				// confirm shows the form again, in its modal or normal page.
				if (bean.confirm(request)) {
					if (inModal)
						return new ActionRouter(Parameters.WEB_ROOT_PATH + modalTargetClosePage);
					else
					{
						request.getSession().setAttribute("dBean", bean);
						if (bean.isQueryGoBack()) {
							bean.refresh(request);
							return new ActionRouter(Parameters.WEB_ROOT_PATH + QueryAction.actionGoBack);
						}
						else {
							// Save filter (entity type)
							if ("false".equals(request.getParameter("specific"))) {
								Integer filterEntType = null;
								if (bean.getFilterEntType() != null)  {
									filterEntType = bean.getFilterEntType();
								}
								
								bean.setSpecificEntity(request);
								
								if (filterEntType == null) {
									if (bean.mustSetSpecificEntity()) {
										filterEntType = bean.getBusEntId();
									}
								}
								// If specific administration, set filter again
								if (filterEntType != null) {
									bean.setEntType(filterEntType);
								}
							}
							bean.refresh(request);
							// A request that came in through a URL (fromUrl sent) ends on the
							// splash frames instead of the list.
							if (request.getParameter("fromUrl") != null)
								return new ActionRouter(Parameters.WEB_ROOT_PATH + splashFramesUrl);
							else
								return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
						}
					}
				} else {
					if (inModal)
						return new ActionRouter(Parameters.WEB_ROOT_PATH + modalTargetPage);
					else
						return new ActionRouter(Parameters.WEB_ROOT_PATH + updateUrl);
				}
			} else if (removeAction.equals(action)) {
				// Remove an instance of business entity
				bean.remove(request);
				// The list is reloaded after removal so the removed row no longer appears.
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if (getProcessAction.equals(action)) {
				// Show XML form process
				return new ActionRouter(Parameters.WEB_ROOT_PATH + processXmlPage);
			} else if (searchAction.equals(action)) {
				// Setting a new filter or order restarts paging from the first page.
				bean.setFilter(request);
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if (orderAction.equals(action)) {
				bean.setOrderBy(request);
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("first".equals(action)) {
				bean.first(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("prev".equals(action)) {
				// The page number is parsed with Integer.parseInt, so a missing or non-numeric
				// "page" parameter throws NumberFormatException out of perform; the same holds for
				// "goToPage" below.
				bean.prev(request, Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("next".equals(action)) {
				bean.next(request, Integer.parseInt(request.getParameter("page")));
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("page".equals(action)) {
				bean.gotoPageNumber(Integer.parseInt(request
						.getParameter("goToPage")), request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else if ("last".equals(action)) {
				bean.last(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + listPage);
			} else {
				// A missing or unknown action routes to noAction.jsp.
				return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
			}
		}
	}
}
