/*
 * Base class for actions: it leaves perform abstract and supplies navigation parameter names
 * shared by paging actions, and each action returns an ActionRouter describing where the response
 * goes next.
 */
package com.st.mvc.action;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractAction implements Action {
    protected static final String NAV_SHOW_REGS = "showRegs";
    protected static final String NAV_FIRST = "first";
    protected static final String NAV_PREV = "prev";
    protected static final String NAV_NEXT = "next";
    protected static final String NAV_LAST = "last";
    public static final String NAV_PAGE = "page";
 
    
    public abstract ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) 
    throws IOException, ServletException;

    //Metodo que devuelve una url para APIA3 
    public ActionRouter getApia3RedirectUrl(HttpServletRequest request){
    	// The default gives no router at all (null, not a router with a null url), and subclasses
    	// that need one override this.
    	return null;
    }

}
