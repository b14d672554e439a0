/*
 * Routes group-hierarchy requests, chosen by the action parameter, to a GroupHierarchyBean and
 * picks the JSP to forward to. The bean is kept in the session as dBean. When the request carries
 * a windowId, it is also kept in the session map beansHash under that id, so separate browser
 * windows keep separate beans. Only init and initAmb build a new bean. Every other action reuses
 * the window's or the session's bean, clears its messages and exception, and returns an
 * ActionRouter whose path is Parameters.WEB_ROOT_PATH plus a page constant.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.security.GroupHierarchyBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * GroupHierarchyAction represents an action that begin a HttpRequest from a
 * user.
 */
public class GroupHierarchyAction extends AbstractAction {
	
	//ACTIONS
	private static final String ACTION_INIT  = "init";                 
	private static final String ACTION_INIT_AMB  = "initAmb";
	private static final String ACTION_CONFIRM = "confirm";
	private static final String ACTION_REFRESH = "refresh";
	private static final String ACTION_UPLOAD = "upload";
	private static final String ACTION_DO_UPLOAD = "doUpload";
	private static final String ACTION_DOWNLOAD = "download";
	private static final String ACTION_DOWNLOAD_EXCEL = "downloadExcel";
	private static final String ACTION_DOWNLOAD_TXT = "downloadTxt";
	private static final String ACTION_DOWNLOAD_XML = "downloadXml";
	private static final String ACTION_XML_POOLS = "xmlPools";
	private static final String ACTION_XML_TREE = "xmlTree";
	private static final String ACTION_XML_POOL_ENVS = "xmlPoolEnvs";
	private static final String ACTION_XML_POOL_USERS = "xmlPoolUsers";
	
	//PAGES
	private static final String PAGE_HIERARCHY = "/programs/security/hierarchy/hierarchy.jsp";
	private static final String PAGE_XML_POOLS = "/programs/security/hierarchy/xmlPools.jsp";
	private static final String PAGE_XML_TREE = "/programs/security/hierarchy/xmlTree.jsp";
	private static final String PAGE_XML_POOL_ENVS = "/programs/security/hierarchy/xmlPoolEnvs.jsp";
	private static final String PAGE_XML_POOL_USERS = "/programs/security/hierarchy/xmlPoolUsers.jsp";
	private static final String PAGE_IMPORT = "/programs/security/hierarchy/import.jsp";
	private static final String PAGE_EXPORT = "/programs/security/hierarchy/export.jsp";
	private static final String PAGE_DOWNLOAD_TXT = "/programs/security/hierarchy/downloadTxt.jsp";
	private static final String PAGE_DOWNLOAD_XLS = "/programs/security/hierarchy/downloadXls.jsp";	
	private static final String PAGE_DOWNLOAD_XML = "/programs/security/hierarchy/downloadXml.jsp";
	
	
	public GroupHierarchyAction() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.st.mvc.action.AbstractAction#perform(javax.servlet.http.HttpServlet, javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		// A missing action parameter gives null, which matches no constant below, so the request
		// ends at noAction.jsp after the bean lookup.
		String action =  request.getParameter("action");
			
		String windowId = request.getParameter("windowId");
		
		HashMap map =  null;
		
		// The beansHash map is created on first use and stored in the session, where other actions
		// read the same attribute, so a windowId used here must map to a GroupHierarchyBean or the
		// cast below throws ClassCastException.
		if(windowId!=null){
			if (request.getSession().getAttribute("beansHash")!=null){
				map = (HashMap)request.getSession().getAttribute("beansHash");	
			}else{
				map = new HashMap();
				request.getSession().setAttribute("beansHash",map);
			}
		}
		
		// The bean is created with global mode on for init and off for initAmb. Both paths load
		// the hierarchy before forwarding so the JSP can render it at once.
		if(ACTION_INIT.equals(action)|| ACTION_INIT_AMB.equals(action)){
			
			GroupHierarchyBean dBean = new GroupHierarchyBean();
			dBean.initEnv(request);
			
			if(ACTION_INIT.equals(action)){
				dBean.setModeGlobal(true);
			}else{
				dBean.setModeGlobal(false);
			}
			
			dBean.getHierarchy();
			
			// Without a windowId the map is still null, so the bean is kept only as the session
			// dBean.
			if(windowId!=null) map.put(windowId, dBean);
			
			request.getSession().setAttribute("dBean",dBean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_HIERARCHY);
		}
		
		GroupHierarchyBean dBean = null;
		
		if(windowId!=null){
			// The session dBean is overwritten with this window's bean because the JSPs read
			// dBean. If the window has no entry it becomes null and is replaced just below.
			dBean = (GroupHierarchyBean)map.get(windowId); 
			request.getSession().setAttribute("dBean",dBean);
		}else{
			if(request.getSession().getAttribute("dBean") instanceof GroupHierarchyBean){				
				dBean = (GroupHierarchyBean)request.getSession().getAttribute("dBean");
			}
		}
	
		// A bean created here gets initEnv but is stored only as the session dBean, not in the
		// window map. An existing bean has its messages and exception cleared so the page shows
		// only what this request produced.
		if(dBean==null){
			dBean = new GroupHierarchyBean();
			dBean.initEnv(request);
			request.getSession().setAttribute("dBean",dBean);
		}else{
			dBean.clearMessages();
			dBean.clearException();
		}
		 
		if(ACTION_CONFIRM.equals(action)){			
			dBean.confirm(request);
			// The hierarchy is reloaded after confirm so the page shows the state left by it.
			dBean.getHierarchy();
			
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_HIERARCHY);
		}else if(ACTION_REFRESH.equals(action)){			
			dBean.getHierarchy();
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_HIERARCHY);
		}else if(ACTION_UPLOAD.equals(action)){
			// The isCoder parameter is appended unencoded, and when it is absent, string
			// concatenation yields isCoder=null.
			return new ActionRouter(Parameters.WEB_ROOT_PATH+PAGE_IMPORT + "?isCoder=" + request.getParameter("isCoder"));
		}else if(ACTION_DO_UPLOAD.equals(action)){
			// When doUpload returns true the import page gets close=true; otherwise the same page
			// is shown again without the flag.
			if (dBean.doUpload(request)) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH+PAGE_IMPORT + "?close=true");
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_IMPORT);
		}else if(ACTION_DOWNLOAD.equals(action)){		
			// The export, download and xml actions only forward; their JSPs work from the session
			// dBean set above.
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_EXPORT);
		}else if(ACTION_DOWNLOAD_TXT.equals(action)){	
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_DOWNLOAD_TXT);
		}else if(ACTION_DOWNLOAD_EXCEL.equals(action)){	
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_DOWNLOAD_XLS);
		}else if(ACTION_DOWNLOAD_XML.equals(action)){	
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_DOWNLOAD_XML);
		}else if(ACTION_XML_POOLS.equals(action)){	
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_XML_POOLS);		
		}else if(ACTION_XML_TREE.equals(action)){	
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_XML_TREE);
		}else if(ACTION_XML_POOL_ENVS.equals(action)){	
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_XML_POOL_ENVS);	
		}else if(ACTION_XML_POOL_USERS.equals(action)){	
			return new ActionRouter(Parameters.WEB_ROOT_PATH+ PAGE_XML_POOL_USERS);				
			
		}else
			return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}
}
