/*
 * Handles the dataware configuration screens: init, loadView, loadCube and loadCard each build a
 * fresh DatawareBean and register it under the request's windowId in the session HashMap
 * beansHash. Only init also loads the stored string, numeric and date attributes into the bean,
 * puts it in the session attribute dBean and shows the parameters page. The change and test
 * actions reuse the bean found in beansHash or dBean, or a blank one, and return to the parameters
 * page; any other action goes to noAction.jsp.
 */
package com.talvalor.action.analitic;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.bean.analitic.DatawareBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Manage a DataWare.
 *
 */
public class DatawareAction extends AbstractAction {
	

	private static final String ACTION_INIT = "init";
	private static final String ACTION_CHANGE = "change";	
	private static final String ACTION_LOAD_VIEW = "loadView";
	private static final String ACTION_LOAD_CUBE = "loadCube";
	private static final String ACTION_LOAD_CARD = "loadCard";
  private static final String ACTION_TEST = "test";
    
    private String PARAMETERS_PAGE = "/programs/configuration/dataware/parameters.jsp";
    private String FUNCTIONALITIES_PAGE = "/programs/configuration/dataware/functionalities.jsp";

  @Override
  public ActionRouter perform(HttpServlet servlet,
                              HttpServletRequest request,
                              HttpServletResponse response)
    throws IOException, ServletException {
		
	String action = request.getParameter("action");
	String windowId = request.getParameter("windowId");		
        DatawareBean bean = null;
	HashMap map = null;
						
	if (windowId != null) {
	    if (request.getSession().getAttribute("beansHash") != null) {
		map = (HashMap) request.getSession().getAttribute("beansHash");
	    } else {
		map = new HashMap();
		request.getSession().setAttribute("beansHash", map);
	    }
	}
	
	if (ACTION_INIT.equals(action) || 
		ACTION_LOAD_VIEW.equals(action) ||
		ACTION_LOAD_CUBE.equals(action) ||
		ACTION_LOAD_CARD.equals(action)) {
	    
	    // ACTION_INIT - INITIALIZE THE DATAWARE PLUG-IN	    
	    bean = new DatawareBean();
	    bean.initEnv(request);
			
	    if (windowId != null) {
		map.put(windowId, bean);
	    }

            // The three load actions leave dBean unchanged and return a router with a null path
            // and false as its second argument, ending here once the bean is registered.
            if (ACTION_LOAD_VIEW.equals(action)) {
		
				return new ActionRouter(null, false);
	    } else if (ACTION_LOAD_CUBE.equals(action)) {
				return new ActionRouter(null, false);
	    } else if (ACTION_LOAD_CARD.equals(action)) {
				return new ActionRouter(null, false);	    
	    } else {
				// the stored attributes, which the page shows and change saves again
				bean.setStringAttribute(new ArrayList());
				bean.setNumericAttribute(new ArrayList());
				bean.setDateAttribute(new ArrayList());
				// A DogmaException from init is added to the bean's messages instead of
				// propagating, so the parameters page still renders and can show it.
				try {
					DatawareBean.init(bean.getEnvironmentId(), bean.getStringAttribute(), bean.getNumericAttribute(), bean.getDateAttribute());
				} catch (DogmaException e) {
					bean.addMessage(e);
				}
				request.getSession().setAttribute("dBean", bean);
				return new ActionRouter(Parameters.WEB_ROOT_PATH + PARAMETERS_PAGE);		
	    }
	} else {
	    bean = null;
	    // This lookup uses the window's own entry when there is one, and otherwise falls back to
	    // the DatawareBean in dBean.
	    if (request.getSession().getAttribute("dBean") instanceof DatawareBean
		    && (windowId == null || !(map.get(windowId) instanceof DatawareBean))) {
			// When dBean is not a DatawareBean and a windowId is given, the window's entry is cast
			// directly; a null entry falls through to the blank bean below.
			bean = (DatawareBean) request.getSession().getAttribute("dBean");		

	    } else if (windowId != null) {
			bean = (DatawareBean) map.get(windowId);		
			request.getSession().setAttribute("dBean", bean);							
	    }				

	    if (bean == null) {
			bean = new DatawareBean();
			request.getSession().setAttribute("dBean", bean);						
	    } else {
			bean.clearMessages();
			bean.clearException();	    
	    }
	}
			
	// Only reached for other actions, because every branch of the init group returns.
	if (ACTION_CHANGE.equals(action)) {
	    
	    bean.updateParameters(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + PARAMETERS_PAGE);      
      
	} else if (ACTION_TEST.equals(action)) {
	    
	    bean.testConfiguration(request);
      return new ActionRouter(Parameters.WEB_ROOT_PATH + PARAMETERS_PAGE);
			
    } else {
      return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");      
    }
  }
}
