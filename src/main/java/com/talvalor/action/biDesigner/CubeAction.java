/*
 * Dispatches cube designer requests on the action parameter to a CubeBean and routes to the page
 * that renders the result. Each request first checks the BI installation through BIEngine; while
 * that check fails, every action ends on the splash page with an error message added to the bean.
 * Otherwise init and initCube build and store a new bean, and other actions reuse the bean kept
 * per windowId in the session HashMap beansHash or in the session attribute dBean. SQL, dimension
 * and column helper actions answer through fncBack.jsp or empty.jsp with a result query parameter.
 * Actions are matched in two consecutive if chains; a request returning from neither ends on
 * noAction.jsp.
 */
package com.talvalor.action.biDesigner;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.administration.CubeBean;
import com.talvalor.bi.BIEngine;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Manage a cube.
 *
 */
public class CubeAction extends AbstractAction {

    /**
     * Values of the action parameter; the second if chain below handles getColType,
     * reloadTableColTypes, confirm, backToList, order, paging and checkExistCbeName, and the first
     * handles the rest.
     */
    private static final String ACTION_INIT = "init";
    private static final String ACTION_INIT_CUBE = "initCube";
    private static final String ACTION_LIST = "list";
    private static final String ACTION_UPDATE = "update";
    private static final String ACTION_BACK_TO_LIST = "backToList";
    private static final String ACTION_SEARCH = "search";
    private static final String ACTION_NEW = "new";
    private static final String ACTION_CONFIRM = "confirm";
    private static final String ACTION_GENERATE = "generate";
    private static final String ACTION_REMOVE = "remove";			
    private static final String ACTION_REMOVE_FROM_DESIGNER = "removeFromDesigner";			
    private static final String ACTION_VIEW_DEPS = "viewDeps";
    private static final String ACTION_DOWN_DEPS_TXT = "downDepsTxt";
    private static final String ACTION_CLONE = "clone";
    private static final String ACTION_CONF_CLONE = "confClone";
    private static final String ACTION_ORDER = "order";
    private static final String ACTION_EXECUTE_NOW = "executeNow";
    private static final String ACTION_LOAD_SHARED_DIMS = "loadSharedDims";
    private static final String ACTION_SQL_TEST = "sqlTest";
    private static final String ACTION_SQL_GET_COLS = "sqlGetCols";	
    private static final String ACTION_RELOAD_TABLE_COL_TYPES = "reloadTableColTypes";
    private static final String ACTION_GET_COL_TYPE = "getColType";
    private static final String ACTION_CHECK_EXIST_CBE_NAME = "checkExistCbeName";    
    private static final String ACTION_LOAD_DIMS = "loadDims";
    private static final String ACTION_SAVE_DIMS_RESTRICTIONS = "saveDimsRestrictions";
    private static final String ACTION_REMOVE_NO_ACC_PROFILE = "removeNoAccProfile";    
	
    private static final String SPLASH_URL = "/FramesAction.do?action=splash";		
	
    private String LIST_PAGE = "/programs/biDesigner/cubes/list.jsp";
    private String UPDATE_PAGE = "/programs/biDesigner/cubes/update.jsp";		
    private String DEPENDENCIES_PAGE = "/programs/biDesigner/cubes/dependencies.jsp";
    private String CLONE_PAGE = "/programs/biDesigner/cubes/clone.jsp";
    private String DOWNLOAD_DEPS_PAGE = "/programs/biDesigner/cubes/downloadDepsTxt.jsp";
    private String ERROR_BI_PAGE = "/programs/biDesigner/errorBI.jsp";
    private String EMPTY_PAGE = "/programs/execution/empty.jsp";
    private String FNC_BACK_PAGE = "/programs/biDesigner/cubes/fncBack.jsp";
    
	
    @Override
    public ActionRouter perform(HttpServlet servlet,
                                HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
		
        String action = request.getParameter("action");
        String windowId = request.getParameter("windowId");
        CubeBean bean = null;
        HashMap map = null;
		
        if (windowId != null) {
            if (request.getSession().getAttribute("beansHash") != null) {
                map = (HashMap) request.getSession().getAttribute("beansHash");
            } else {
                map = new HashMap();
                request.getSession().setAttribute("beansHash", map);
            }
        }
		
        // The installation is checked on every request; biInstallError records the outcome as 0 or
        // 1 so both the bean lookup and the routing below can test it.
        int biInstallError = 0;
        // Check the BI installation
        if (BIEngine.biCorrectlyInstalled() == false)
            biInstallError = 1;																		
		
	
		
        // With a failed installation check, init and initCube skip bean creation and fall into the
        // lookup, so the splash page still gets a bean to carry its message.
        if (biInstallError == 0 &&
            (ACTION_INIT.equals(action) || 
             ACTION_INIT_CUBE.equals(action))) {
			
            // ACTION_INIT - INITIALIZE THE CUBE PLUG-IN			
            bean = new CubeBean();
            bean.initEnv(request);
            bean.first(request);
			
            if (windowId != null) {
                map.put(windowId, bean);
            }

            request.getSession().setAttribute("dBean", bean);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
        } else {
            // OTHERS ACTIONS... (get the bean)
		    
            bean = null;
            // Unlike the map creation above, this lookup also treats the strings "null" and empty
            // as no windowId and then uses the CubeBean in dBean. A window's entry is written to
            // dBean even when null, and the blank bean below then replaces it there.
            if (windowId != null && !"null".equals(windowId) && !"".equals(windowId)) {
                bean = (CubeBean) map.get(windowId);			
                request.getSession().setAttribute("dBean", bean);				
            } else {
                if (request.getSession().getAttribute("dBean") instanceof CubeBean) {
                    bean = (CubeBean)request.getSession().getAttribute("dBean");				
                }
            }				
	    
            if (bean == null) {
                bean = new CubeBean();
                request.getSession().setAttribute("dBean", bean);										
            } else {
                bean.clearMessages();
                bean.clearException();	    
            }
        }

        // If there is an error with the BI installation, show the splash page
        // with the error
        if (biInstallError != 0) {
            String biErrMsg = bean.getBIErrMsg();			
            // The msgBiErrConBiDbWithPar key gets the result of checkBIConnection as its argument
            // through a DogmaException; any other error text is added as a plain message.
            if (biErrMsg.equals("msgBiErrConBiDbWithPar")) {
                Collection args = new ArrayList();
                args.add(BIEngine.checkBIConnection());    			

                bean.addMessage(new DogmaException("msgBiErrConBiDbWithPar", args));
            } else {
                bean.addMessage(biErrMsg);
            }				

            return new ActionRouter(Parameters.WEB_ROOT_PATH + "/frames/splash.jsp");
						
        } else {			
            // list only shows the list page again, without refresh or first, so it renders
            // whatever state the bean already holds.
            if (ACTION_LIST.equals(action)) {	    
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);

            } else if (ACTION_UPDATE.equals(action)) {
									
                // update and clone both load the cube with getCube and fall back to the list when
                // it returns false; they differ in the boolean argument passed.
                if (bean.getCube(request, true)) {
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);										
                } else {
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);										
                }
						
            } else if (ACTION_NEW.equals(action)) {
								
                // A new cube starts from cleared cube data and a DocumentBean with no definition
                // object before the update form opens.
                bean.clearCubeVo();			
                bean.setDocumentBean(new DocumentBean(bean, request, null));				
											
                return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);

            } else if (ACTION_VIEW_DEPS.equals(action)) {
                bean.calculateDependencies(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + DEPENDENCIES_PAGE);
            } else if (ACTION_DOWN_DEPS_TXT.equals(action)) {                
                return new ActionRouter(Parameters.WEB_ROOT_PATH + DOWNLOAD_DEPS_PAGE);
            } else if (ACTION_REMOVE.equals(action)) {
                // remove and removeFromDesigner are each followed by refresh so the list page is
                // reloaded after the change.
                bean.remove(request);
				bean.refresh(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);							
            } else if (ACTION_REMOVE_FROM_DESIGNER.equals(action)) {
                bean.removeFromDesigner(request);
				bean.refresh(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
            } else if (ACTION_CLONE.equals(action)) {
                if (bean.getCube(request, false)) {
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + CLONE_PAGE);

                } else {
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
                }					
            } else if (ACTION_CONF_CLONE.equals(action)) {
                // When clone returns false the clone page reopens with the same bean and its
                // messages.
                if (bean.clone(request)) {
                    bean.refresh(request);
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);

				//If there is an exception, redirect to clone
                } else {						
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + CLONE_PAGE);						
                }			
            } else if (ACTION_SEARCH.equals(action)) {
								
                bean.setFilter(request);
                bean.first(request);						

                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
						
            } else if (ACTION_SQL_TEST.equals(action)) {						        
                String submitFrom = null;
                // after is echoed back unchanged; when the parameter is absent, string
                // concatenation writes it as the text null, giving ...&after=null.
                String after = request.getParameter("after");				
											
                // For from=btnTest, testSQL runs and only an OK result also reloads the view
                // column types; a null result is sent as DATA NOT FOUND. With sRet OK and after x
                // the route is WEB_ROOT_PATH + the fncBack page +
                // ?result=<result>OK</result>&after=x.
                if ("btnTest".equals(request.getParameter("from"))) {
                    String sRet = bean.testSQL(request);
										
                    if (sRet != null) {
                        if ("OK".equals(sRet)) {
                            bean.reloadViewColTypes(request);
                        }
												
			return new ActionRouter(Parameters.WEB_ROOT_PATH + FNC_BACK_PAGE + 
                                "?result=<result>" + sRet + "</result>&after=" + after);
                    } else {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + FNC_BACK_PAGE + 
                                "?result=<result>DATA NOT FOUND</result>&after=" + after);							
			    }		
                } else if ("btnAddMeasure".equals(request.getParameter("from")) || 
                           "onLoad".equals(request.getParameter("from")) ||
                           "sqlModify".equals(request.getParameter("from"))) {
                    // btnAddMeasure, onLoad and sqlModify return the fact table columns, with null
                    // or an empty string sent as DATA NOT FOUND; any other from value returns
                    // nothing here and falls into the second chain, which ends on noAction.jsp.
                    String sRet = bean.getFactTableColumns();										
                    
                    if (sRet != null && !"".equals(sRet)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + FNC_BACK_PAGE + 
                                "?result=<result>" + sRet + "</result>&after=" + after);
                    } else {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + FNC_BACK_PAGE + 
                                "?result=<result>DATA NOT FOUND</result>&after=" + after);							
			    }										
		}
            } else if(ACTION_LOAD_DIMS.equals(action)) {
                // Unlike sqlTest, the loadDimNames result goes into the query string without
                // <result> tags.
                String sRet = bean.loadDimNames(request);						
                String after = request.getParameter("after");					            
		                				
		return new ActionRouter(Parameters.WEB_ROOT_PATH + FNC_BACK_PAGE + "?result=" + sRet + "&after=" + after);
            } else if(ACTION_SAVE_DIMS_RESTRICTIONS.equals(action)) {
                String sRet = "";
                // Only the exact value true for removeRow calls removePrfRestrictions and answers
                // removeRow; any other value, including a missing one, saves the restrictions and
                // answers OK.
                boolean removeRow = "true".equals(request.getParameter("removeRow"));
					
		if (removeRow) {
                    bean.removePrfRestrictions(request);							
                    sRet = "removeRow";											
		} else {
                    bean.saveDimsRestrictions(request);				
                    sRet = "OK";			
                }
			
		String after = request.getParameter("after");					
		return new ActionRouter(Parameters.WEB_ROOT_PATH + FNC_BACK_PAGE + "?result=" + sRet + "&after=" + after);
		
            } else if (ACTION_REMOVE_NO_ACC_PROFILE.equals(action)) {
                // After removePrfRestrictions, control continues into the second chain, where no
                // branch matches this action, so the request ends on noAction.jsp.
                bean.removePrfRestrictions(request);							            
            } 		
					
            // Entered only by requests the first chain did not return from; getColType,
            // reloadTableColTypes and checkExistCbeName reply through EMPTY_PAGE without the
            // WEB_ROOT_PATH prefix.
            if (ACTION_GET_COL_TYPE.equals(action)) {
                String col = bean.getColType(request);				
		    				
                return new ActionRouter(EMPTY_PAGE + "?result=" + col);
					
            } else if (ACTION_RELOAD_TABLE_COL_TYPES.equals(action)) {
                bean.reloadTableColTypes(request);		    				
	
                return new ActionRouter(EMPTY_PAGE + "?result=OK");			

            } else if (ACTION_CONFIRM.equals(action)) {
								
                // When confirm returns false the update form reopens with the same bean, keeping
                // entered values and its messages.
                if (bean.confirm(request)) {
                    bean.refresh(request);
														
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);

				//If there is an exception, redirect to update
                } else {						
                    return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE);						
                }				
            } else if (ACTION_BACK_TO_LIST.equals(action)) {				
                bean.refresh(request);		
		
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);				
		               
            } else if (ACTION_ORDER.equals(action)) {				
                // A new sort order restarts paging with first so the list starts again from its
                // first page.
                bean.setOrderBy(request);		
                bean.first(request);
						
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
						
            } else if ("first".equals(action)) {
                bean.first(request);

                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);		
                
            } else if ("prev".equals(action)) {
                // prev and next read the current page from the page parameter; Integer.parseInt
                // throws NumberFormatException when it is missing or not a number.
                bean.prev(request, Integer.parseInt(request.getParameter("page")));

                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);		
                
            } else if ("next".equals(action)) {
                bean.next(request, Integer.parseInt(request.getParameter("page")));

                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
		                
            } else if ("last".equals(action)) {
                bean.last(request);

                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE);
	
            } else if (ACTION_CHECK_EXIST_CBE_NAME.equals(action)) {
                String cubeName = request.getParameter("cubeName");	
			
                // The result of existCbeName is turned into text with String.valueOf and returned
                // as the result parameter; a missing cubeName is passed on as null.
                String sRes = String.valueOf(bean.existCbeName(cubeName));
							
                return new ActionRouter(EMPTY_PAGE + "?result=" + sRes);
		
            } 
																		
            // Final fallback for missing or unknown actions and for requests that fell through the
            // first chain without returning.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");					
        }
    }
}
