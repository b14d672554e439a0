/*
 * Handles cube-view administration requests by dispatching on the "action" parameter to save,
 * load, organize and configure views, view folders, profile access, view buttons and filter
 * classes. doGet and doPost both wrap the request in a RequestContext, run processRequest, and
 * invalidate the context afterwards. processRequest reads request parameters and calls
 * CubeViewBean, SchemaBean, WidgetBean or the CoreFacade singleton. Most actions then forward to a
 * JSP, passing results as request attributes or in the query string. The actions
 * uploadViewProfiles, deleteViewProfiles, setMainView, unSetMainView, updateViewProps and
 * updateFolderProps forward nowhere.
 */
package com.teldemex.jpivot.views;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.bean.administration.CubeViewBean;
import com.talvalor.bean.administration.SchemaBean;
import com.talvalor.bean.administration.WidgetBean;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.VwDirectoryVo;
import com.st.util.labels.LabelManager;
import com.teldemex.wcf.controller.RequestContext;
import com.teldemex.wcf.controller.RequestContextFactoryFinder;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class ViewControllerServlet extends HttpServlet {

	private static Logger logger = Logger.getLogger(ViewControllerServlet.class);
	
    private static final int XML		= 0;

    /**
     * Each action name is compared case-sensitively with equals against the "action" parameter.
     * The names are distinct, so at most one of the sequential if blocks in processRequest runs.
     */
    private static final String SAVE_ACTION = "save";
    private static final String LOAD_ACTION = "load";
    private static final String CANCEL_ACTION = "cancel";
    private static final String CREATE_FOLDER_ACTION = "createFolder";
    private static final String DELETE_ELEMENT_ACTION = "deleteElement";
    private static final String GET_VIEWS_ACTION = "getViews";
    private static final String GET_VIEW_PROFILES_ACTION = "getViewProfiles";
    private static final String UPLOAD_VIEW_PROFILES_ACTION = "uploadViewProfiles";
    private static final String DELETE_VIEW_PROFILES_ACTION = "deleteViewProfiles";
    private static final String SET_MAIN_VIEW_ACTION = "setMainView";
    private static final String UNSET_MAIN_VIEW_ACTION = "unSetMainView";
    private static final String UPDATE_VIEW_PROPERTIES_ACTION = "updateViewProps";
    private static final String UPDATE_FOLDER_PROPERTIES_ACTION = "updateFolderProps";
    private static final String ACTION_CHECK_WIDGET_VIEWS = "checkWidgetViews";
    private static final String ACTION_CHECK_VIEW = "checkView";    
    private static final String ACTION_UPLOAD_VIEW_BUTTONS = "uploadViewButtons";
    private static final String ACTION_TEST_VIEW_FILTER_CLASS = "testViewFilterClass";
    private static final String ACTION_LOAD_VIEW_FILTER = "loadViewFilter";
    private static final String ACTION_CONFIRM_VIEW_FILTER_CLASS = "confirmViewFilterClass";
    
    
    
	/**
	 * XML_VIEWS_JSP renders the "viewXML" request attribute and XML_PROFILES_JSP renders the
	 * "profilesXML" request attribute.
	 */
	private static final String XML_VIEWS_JSP 		= "/jpivot/viewsXML.jsp";
	private static final String XML_PROFILES_JSP 	= "/jpivot/profilesXML.jsp";
    /**
     * Target for checkWidgetViews and checkView, which pass a percent-encoded XML fragment in its
     * "result" query parameter.
     */
    private String URL_EMPTY = "/jpivot/empty.jsp";
	/**
	 * Target for uploadViewButtons, which passes "result" wrapped in result tags plus the caller's
	 * "after" value.
	 */
	private String fncBack = "/jpivot/fncBack.jsp";
	/**
	 * Target for testViewFilterClass, loadViewFilter and confirmViewFilterClass, whose "result"
	 * value is appended to the query string without further encoding here.
	 */
	private static final String XML_BACK = "/jpivot/xmlBack.jsp";

    
	/**
	 * Shared destination for save, load, cancel, createFolder and deleteElement, which tell it
	 * what happened through request attributes.
	 */
	private String PAGE_URL = "/jpivot/schemaLoader.jsp";
        String basePath;
        String filename;


	public void init(ServletConfig config) throws ServletException {
		super.init(config);
	}

	public void destroy() {
	}

	/**
	 * A request without an "action" parameter falls through every branch and nothing is forwarded
	 * or written. Numeric parameters are parsed with Integer.valueOf, so a missing required one
	 * fails with NullPointerException and a non-numeric one fails with NumberFormatException
	 * before any backend call.
	 */
	protected  void processRequest( RequestContext context)
        throws ServletException, IOException {
		HttpServletRequest request = context.getRequest();
		HttpServletResponse response = context.getResponse();

		String path = request.getHeader("referer");
		if (path != null) path.split("/");
		
		if (request.getParameter("action")!=null){
			String action = request.getParameter("action");
			// These two flags are only consumed when save inserts a new view.
			boolean envApiaGenCube = "true".equals(request.getParameter("envApiaGenCube"));
			boolean allEnvApiaGenCube = "true".equals(request.getParameter("allEnvApiaGenCube"));
		
			if ( SAVE_ACTION.equals(action) ){
			// save view
				String mdx = request.getParameter("hiddenMDX");
				// hiddenMDX takes precedence, and textMDX is used only when hiddenMDX is the empty
				// string. If hiddenMDX is absent (null), there is no fallback, and the null mdx
				// still passes the non-empty check below.
				if ("".equals(mdx) && !"".equals(request.getParameter("textMDX"))){
					mdx = request.getParameter("textMDX");
				}
				
				// An empty MDX skips persistence, but justSaved is still set and the page is still
				// forwarded.
				if (!"".equals(mdx)){
				
					String viewDesc = request.getParameter("viewDesc");
					String viewName = request.getParameter("viewName");
					String userId = request.getParameter("userId");
					Integer envId = Integer.valueOf(request.getParameter("envId").toString());
					Integer schemaId = Integer.valueOf(request.getParameter("schemaId").toString());
					Integer cubeId = Integer.valueOf(request.getParameter("cubeId").toString());
					Integer viewId = null;
					if (request.getParameter("viewId")!=null)
						viewId = Integer.valueOf(request.getParameter("viewId").toString());
					boolean mainView = "true".equals(request.getParameter("mainView"));
					Integer parentId = null;
					// The literal text "null" is treated the same as an absent parentId, meaning
					// the view has no parent folder.
					if (request.getParameter("parentId")!=null){
						if (!"null".equals(request.getParameter("parentId").toString())){
							parentId = Integer.valueOf(request.getParameter("parentId").toString());
						}
					}
					// Holds alternating entries: an Integer profile id followed by a Boolean that
					// is true only for the "navigator" type.
					Collection profiles = new ArrayList();
					if (request.getParameter("profiles")!=null){
						
						// pairs of "profileId;type"
						String[] ss = request.getParameter("profiles").toString().split(";");
						// Consumes two tokens per pair by advancing i inside the body. For
						// example, "5;navigator;7;viewer" becomes [5, true, 7, false]. Empty
						// tokens are skipped as pair starts.
						for(int i=0;i<ss.length;i++ ) {
							if (!"".equals(ss[i])){
								profiles.add(Integer.valueOf(ss[i]));
								i++;
								profiles.add(("navigator".equals(ss[i])));
							}
						}
					}else{
						// When no profiles are posted for an existing view, every profile that
						// currently has "viewer" access is carried over, each flagged false.
						if (viewId != null && envId!=null){
							try {
								for (ProfileVo vo : CoreFacade.getInstance().getPrfsCanAccessVwFunct(viewId,"viewer")){
									profiles.add(vo.getPrfId());
									profiles.add(false);
								}
							} catch (DogmaException e) {
								// Unlike most other actions, a backend failure here aborts the
								// request as a ServletException.
								e.printStackTrace();
								throw new ServletException(e);
							}
						}
					}
					
					CubeViewBean cvb = new CubeViewBean();
					boolean update = "true".equals(request.getParameter("update"));
					// An update happens only when both viewId and update=true are present.
					// Otherwise a new view is inserted and its returned id replaces viewId. Only
					// the insert path receives the profiles and the environment flags.
					if (viewId!=null && update ){
						cvb.updateCubeView(request,schemaId, cubeId, viewId, viewName, viewDesc, mdx, parentId, envId, userId, mainView);
					}else{
						viewId = cvb.insertCubeView(request,schemaId, cubeId, viewId, viewName, viewDesc, mdx, parentId, profiles, userId, mainView, envApiaGenCube, allEnvApiaGenCube);
					}
					request.setAttribute("viewId", viewId);
				}
			// wrap-up
				request.setAttribute("justSaved", "true");
				super.getServletContext().getRequestDispatcher(PAGE_URL).forward(request,response);
			}
			
			if ( LOAD_ACTION.equals(action) ){
				
				String hiddenMdx = request.getParameter("hiddenMDX");
			
					// The MDX is kept in the session, so it outlives this request. Under the
					// servlet API, a null value removes the attribute.
					request.getSession().setAttribute("hiddenMDX", hiddenMdx);
			// wrap-up
				request.setAttribute("justLoaded", "true");
				super.getServletContext().getRequestDispatcher(PAGE_URL).forward(request,response);
			}
			
			if ( CANCEL_ACTION.equals(action) ){
			// wrap-up
				request.setAttribute("justLoaded", "true");
				request.setAttribute("justSaved", "true");
				super.getServletContext().getRequestDispatcher(PAGE_URL).forward(request,response);
			}
			
			if ( CREATE_FOLDER_ACTION.equals(action) ){
				Integer parentId = null;
				if (request.getParameter("parentId")!=null){
					if (!"null".equals(request.getParameter("parentId").toString())){
						parentId = Integer.valueOf(request.getParameter("parentId").toString());
					}
				}
				Integer cubeId = Integer.valueOf(request.getParameter("cubeId").toString());
				String name = request.getParameter("name");
				String userId = request.getParameter("userId");
			
				VwDirectoryVo vwDirectoryVo = new VwDirectoryVo();
				vwDirectoryVo.setCubeId(cubeId);
				vwDirectoryVo.setVwDirName(name);
				vwDirectoryVo.setVwDirParent(parentId);
				vwDirectoryVo.setRegUser(userId);
				try {
				CoreFacade.getInstance().insertVwDirectory(vwDirectoryVo);
				} catch (DogmaException e) {
					// Backend failures are only printed, so the page is forwarded as if the folder
					// had been created.
					e.printStackTrace();
				}
			// wrap-up
				super.getServletContext().getRequestDispatcher(PAGE_URL).forward(request,response);
			}
			
			if ( DELETE_ELEMENT_ACTION.equals(action) ){
				String type = request.getParameter("type");
				Integer id = Integer.valueOf(request.getParameter("id").toString());
				String userId = request.getParameter("userId");
				
				// Any type other than "folder" or "view" deletes nothing but still forwards.
				if ("folder".equals(type)){
					try {
					CoreFacade.getInstance().removeWsDirectory(id, userId);
					} catch (DogmaException e) {
						e.printStackTrace();
					}
				}else if ("view".equals(type)){
					try {
					CoreFacade.getInstance().removeCubeView(id, userId);
					} catch (DogmaException e) {
						e.printStackTrace();
					}
				}
				super.getServletContext().getRequestDispatcher(PAGE_URL).forward(request,response);
			}
					
			if ( GET_VIEWS_ACTION.equals(action) ){
				try {
					String userId = request.getParameter("userId");
					String viewXML = CoreFacade.getInstance().getVwDirectoryViews(Integer.valueOf(request.getParameter("cubeId")),userId);
					request.setAttribute("viewXML", viewXML);
					super.getServletContext().getRequestDispatcher(XML_VIEWS_JSP).forward(request,response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
					
			if ( GET_VIEW_PROFILES_ACTION.equals(action) ){
				try {
					Integer viewId = Integer.valueOf(request.getParameter("viewId").toString());
					String profilesXML = CoreFacade.getInstance().getPrfsCanAccessVwFunctXML(viewId);
					request.setAttribute("profilesXML", profilesXML);
					super.getServletContext().getRequestDispatcher(XML_PROFILES_JSP).forward(request,response);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if ( UPLOAD_VIEW_PROFILES_ACTION.equals(action) ){
				Integer cubeId = Integer.valueOf(request.getParameter("cubeId").toString());
				String userId = request.getParameter("userId");
				String type = request.getParameter("type");
				String[] ss = request.getParameter("profileIds").toString().split(";");
				Collection profiles = new ArrayList();
				// Every id receives the same flag, taken from the single "type" parameter rather
				// than from per-id tokens. For example, "3;8;" with type navigator becomes [3,
				// true, 8, true]. String.split drops the trailing empty token.
				for(int i=0;i<ss.length;i++ ) {
					if (!"".equals(ss[i])){
						profiles.add(Integer.valueOf(ss[i]));
						profiles.add(("navigator".equals(type)));
					}
				}
				Integer viewId = Integer.valueOf(request.getParameter("viewId").toString());
				try {
					CoreFacade.getInstance().insertCubeViewProfiles(cubeId, viewId, profiles, userId);
				} catch (DogmaException e) {
                    e.printStackTrace();
                }
			}
			
			if ( ACTION_UPLOAD_VIEW_BUTTONS.equals(action) ){
				String userId = request.getParameter("userId");
				Integer viewId = Integer.valueOf(request.getParameter("viewId").toString());
				// The ids are passed on as the raw split array. Interior empty tokens are kept,
				// and only trailing empty tokens are dropped by split.
				String[] ss = request.getParameter("btnIds").toString().split(";");
				
				String after = request.getParameter("after");
				String result="OK";
				try {
					CoreFacade.getInstance().insertVwButtonProperties(viewId, ss, userId);
				} catch (DogmaException e) {
                    e.printStackTrace();
                    result="NOK";
                }finally{
                	super.getServletContext().getRequestDispatcher(fncBack + "?result=<result>"+ result +"</result>&after="+ after).forward(request,response);
                }
			}
			
		
			if ( ACTION_TEST_VIEW_FILTER_CLASS.equals(action) ){
				String className = request.getParameter("className");
				String resultType = request.getParameter("resultType");
				String result="OK";
				try {
					// A passing class with resultType "dontShow" yields plain "OK". Otherwise the
					// result is a label text with <TOK1> replaced by the class name and double
					// quotes turned into single quotes, chosen by whether the class test passed.
					if(CoreFacade.getInstance().testBiFilterClassView(className)){
						if("dontShow".equals(resultType)){
							result = "OK";
						}else{
							result = LabelManager.getName("msgBusClaTstOk");
							result = result.replace("<TOK1>",className);
							result = result.replace("\"", "'");			
						}
					}else{
						result = LabelManager.getName("msgBusClaNotFound");
						result = result.replace("<TOK1>",className);
						result = result.replace("\"", "'");
					}
				} catch (DogmaException e) {
                    e.printStackTrace();
                    result="NOK";
                }finally{
                	super.getServletContext().getRequestDispatcher(XML_BACK + "?result=" + result + "").forward(request,response);
                }
			}
			
			if ( ACTION_LOAD_VIEW_FILTER.equals(action) ){
				String viewId = request.getParameter("viewId");
				String result="";
				// A missing or blank viewId leaves result empty, and the forward still happens.
				if (viewId!=null && !"".equals(viewId)){
				
					try {
						result = CoreFacade.getInstance().getVwFilterXML(Integer.parseInt(viewId));
						// Percent signs become "_pct_" before URL encoding, and
						// confirmViewFilterClass reverses this for inpPar2. For example, "a%b"
						// becomes "a_pct_b", which URLEncoder leaves unchanged.
						result = result.replace("%", "_pct_");
						result = URLEncoder.encode(result, "UTF-8");
					} catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (DogmaException e) {
		                e.printStackTrace();
		            }
                }
                super.getServletContext().getRequestDispatcher(XML_BACK + "?result=" + result + "").forward(request,response);
			}
			if ( ACTION_CONFIRM_VIEW_FILTER_CLASS.equals(action) ){
				String className = request.getParameter("className");
				String inpPar1 = request.getParameter("inpPar1");
				String inpPar2 = request.getParameter("inpPar2");
				// inpPar2 is required, because replace is called on it directly. This restores
				// percent signs encoded as "_pct_" by loadViewFilter.
				inpPar2 = inpPar2.replace("_pct_", "%");
				Integer viewId = Integer.valueOf(request.getParameter("viewId").toString());
				String after = request.getParameter("after");
				String userId = request.getParameter("userId");
			
				String result = "OK";
				try{
					CoreFacade.getInstance().insertVwFilterClass(viewId,className, inpPar1, inpPar2, userId);
				}catch (DogmaException e) {
                    e.printStackTrace();
                    result="NOK";
                }finally{
					
					// "NOK" is reported only for DogmaException. The forward runs in both cases.
					super.getServletContext().getRequestDispatcher(XML_BACK +"?result="+ result).forward(request,response);
				}
			}
			
			if ( DELETE_VIEW_PROFILES_ACTION.equals(action) ){
				Integer envId = Integer.valueOf(request.getParameter("envId").toString());
				Integer cubeId = Integer.valueOf(request.getParameter("cubeId").toString());
				String userId = request.getParameter("userId");
				String type = request.getParameter("type");
				Integer viewId = Integer.valueOf(request.getParameter("viewId").toString());
				String[] ss = request.getParameter("profileIds").toString().split(";");
				Collection profiles = new ArrayList();
				// Tokens are read in id/type pairs as in save, but the type comparison ignores
				// case. For example, "4;Navigator;9;VIEWER" becomes [4, true, 9, false].
				for(int i=0;i<ss.length;i++ ) {
					if (!"".equals(ss[i])){
						profiles.add(Integer.valueOf(ss[i]));
						i++;
						profiles.add(("navigator".equals(ss[i].toLowerCase())));
					}
				}
				try {
					// envId is passed to removal, whereas uploadViewProfiles inserts without it.
					CoreFacade.getInstance().removeCubeViewProfiles(cubeId, viewId, envId, profiles, userId);
				} catch (DogmaException e) {
                    e.printStackTrace();
                }
			}
			
			// This and the following property-update actions write no response of their own.
			if ( SET_MAIN_VIEW_ACTION.equals(action) ){
				Integer cubeId = Integer.valueOf(request.getParameter("cubeId").toString());
				Integer viewId = Integer.valueOf(request.getParameter("viewId").toString());
				CubeViewBean cvBean = new CubeViewBean();
				cvBean.setAsInitialView(cubeId,viewId);
			}
			
			if ( UNSET_MAIN_VIEW_ACTION.equals(action) ){
				Integer cubeId = Integer.valueOf(request.getParameter("cubeId").toString());
				Integer viewId = Integer.valueOf(request.getParameter("viewId").toString());
				CubeViewBean cvBean = new CubeViewBean();
				cvBean.unSetAsInitialView(cubeId,viewId);
			}

			
			if ( UPDATE_VIEW_PROPERTIES_ACTION.equals(action) ){
				Integer cubeId = Integer.valueOf(request.getParameter("cubeId").toString());
				Integer viewId = Integer.valueOf(request.getParameter("viewId").toString());
				Integer parentId;
				// Here the raw parameter string is compared with "null", giving the same
				// absent-parent rule as save and createFolder.
				if ( (request.getParameter("parentId") != null)&&(!"null".equals(request.getParameter("parentId"))) ){
					parentId = Integer.valueOf(request.getParameter("parentId"));	
				}else{
					parentId = null;
				}
				
				String viewDesc = request.getParameter("viewDesc");
				String viewName = request.getParameter("viewName");
				String userId = request.getParameter("userId");
				Integer envId = Integer.valueOf(request.getParameter("envId").toString());
				CubeViewBean cvBean = new CubeViewBean();
				cvBean.updateCubeViewProperties(cubeId,viewId,viewName,viewDesc, envId, userId, parentId);
			}
			if ( UPDATE_FOLDER_PROPERTIES_ACTION.equals(action) ){
				Integer cubeId = Integer.valueOf(request.getParameter("cubeId").toString());
				Integer folderId = Integer.valueOf(request.getParameter("folderId").toString());
				String folderName = request.getParameter("folderName");
				String userId = request.getParameter("userId");
				try {
					// Failures are only printed, and no response is forwarded either way.
					CoreFacade.getInstance().updateVwDirectory(cubeId, folderId, folderName, userId);
				} catch (DogmaException e) {              
					e.printStackTrace();
                }
				
			}
			
			if ( ACTION_CHECK_WIDGET_VIEWS.equals(action) ){
				//Devuelve el widget que usa la vista indicada
				WidgetBean wgtBean = new WidgetBean();
				// The content type is set before forwarding. "%3C" and "%3E" are the
				// percent-encoded angle brackets, so the JSP receives the widget lookup wrapped in
				// node tags.
				context.getResponse().setContentType("text/xml");
				super.getServletContext().getRequestDispatcher(URL_EMPTY +"?result=%3Cnode%3E"+ wgtBean.getWidgetUsingView(null,Integer.valueOf(request.getParameter("vwId"))) +"%3C/node%3E").forward(request,response);
			}
			if ( ACTION_CHECK_VIEW.equals(action)){
				SchemaBean schBean = new SchemaBean();
				String result= "";
				// The whole request is handed to checkView, which reads its own parameters. The
				// boolean outcome is mapped to OK or NOK inside result tags.
				if (schBean.checkView(request)){
					result = "OK";
				}else{
					result = "NOK";
				}
				super.getServletContext().getRequestDispatcher(URL_EMPTY +"?result=%3Cresult%3E"+ result +"%3C/result%3E").forward(request,response);
			
			}
		}

	}
				
	/**
	 * Handles GET requests the same way as POST requests
	 */
		protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// The context is invalidated in finally, so this also happens when processRequest throws.
		RequestContext context = RequestContextFactoryFinder.createContext(request, response, true);
		try {
			processRequest(context);
		} finally {
			context.invalidate();
		}
	}

}
