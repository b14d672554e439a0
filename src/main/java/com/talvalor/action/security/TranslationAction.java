/*
 * Routes each translation-screen request, chosen by its action parameter, to one TranslationBean
 * call and returns an ActionRouter naming the JSP to forward to. The bean persists in the session
 * as dBean. When a windowId is sent, it is also kept in the session map beansHash under that id,
 * so each window keeps its own bean. init must come first to create the bean; each later action
 * looks it up again, clears its messages and exception, and chooses the list, update or result
 * page.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.security.TranslationBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Clase correspondiente al manejo de las traducciones 
 */
public class TranslationAction extends AbstractAction {
    
    /**
     * Matched against the action parameter; the paging actions further down use string literals
     * instead.
     */
    private static final String ACTION_INIT = "init";
    private static final String ACTION_FIND = "find";
    private static final String ACTION_TRANSLATE = "translate";
    private static final String ACTION_CONFIRM = "confirm";
    
    /**
     * Relative to Parameters.WEB_ROOT_PATH, which is prefixed before the path reaches
     * ActionRouter.
     */
    private static final String LIST_PAGE_PATH = "/programs/security/translation/list.jsp";
    private static final String UPDATE_PAGE_PATH = "/programs/security/translation/update.jsp";
    private static final String RESULT_PAGE_PATH = "/programs/security/translation/result.jsp";
    
/**
 * Crea los datos necesarios para el bean correspondiente y redirge a las paginas segun
 * la accion enviada
 * @see com.st.mvc.action.AbstractAction#perform(javax.servlet.http.HttpServlet, javax.servlet.http.HttpServletRequest,
 * javax.servlet.http.HttpServletResponse)
 */
    @Override
    public ActionRouter perform(final HttpServlet servlet, final HttpServletRequest request, final HttpServletResponse response) 
            throws IOException, ServletException {
        
        final String action = request.getParameter("action");
        final String selected = request.getParameter("selected");
        final String windowId = request.getParameter("windowId");
        
        // Stays null when no windowId is sent, which is why every later use of the map sits behind
        // a windowId check.
        HashMap beansHash = null;
        TranslationBean tBean;
        
        /*Un bean por ventana, indexado por windowId */
        if (windowId != null) {
            if (request.getSession().getAttribute("beansHash") != null) {
                beansHash = (HashMap) request.getSession().getAttribute("beansHash");
            } else {
                beansHash = new HashMap();
                request.getSession().setAttribute("beansHash", beansHash);
            }
        }
        
        if (ACTION_INIT.equals(action)) {
            // init always builds a fresh bean, replacing any bean already stored for this window,
            // and opens the list without running a search.
            tBean = new TranslationBean();
            tBean.initEnv(request);
            if (windowId != null) {
                beansHash.put(windowId, tBean);
            }
            request.getSession().setAttribute("dBean", tBean);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
        } else {
            tBean = null;
            if (windowId != null) {
                // A windowId that was never initialised gives null here, and a fresh bean is made
                // below; an entry of another bean type fails this cast.
                tBean = (TranslationBean) beansHash.get(windowId);
                request.getSession().setAttribute("dBean", tBean);
            } else if (request.getSession().getAttribute("dBean") instanceof TranslationBean) {
                tBean = (TranslationBean) request.getSession().getAttribute("dBean");
            }
            // A bean created here is stored only as dBean, not in beansHash, so the next request
            // with the same windowId again finds no entry.
            if (tBean == null) {
                tBean = new TranslationBean();
                request.getSession().setAttribute("dBean", tBean);
            } else {
                tBean.clearMessages();
                tBean.clearException();
            }
            
            /*Segun la accion recibida, invoca el metodo correspondiente del bean*/
            if (ACTION_FIND.equals(action)) {
                // The filter is set before first, so the reload uses the new filter.
                tBean.setFilter(request);
                tBean.first(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
                
            } else if (ACTION_TRANSLATE.equals(action)) {
                /*Manda a traducir los campo pertenecientes a ese id */
                String[] val = selected.split("-");
                // selected must hold at least four hyphen-separated parts. For example, a-b-c-d
                // yields a, b, c and d, and parts past the fourth are ignored. Fewer parts, or no
                // selected parameter, throw before the bean is touched.
                tBean.setTranslations(val[0], val[1], val[2], val[3]);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + UPDATE_PAGE_PATH);
            } else if (ACTION_CONFIRM.equals(action)) {
                tBean.confirm(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + RESULT_PAGE_PATH);
                
            } else if ("first".equals(action)) {
                tBean.first(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
                
            } else if ("prev".equals(action)) {
                // A missing or non-numeric page makes parseInt throw NumberFormatException out of
                // perform; goToPage below follows the same rule.
                tBean.prev(request, Integer.parseInt(request.getParameter("page")));
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
                
            } else if ("next".equals(action)) {
                tBean.next(request, Integer.parseInt(request.getParameter("page")));
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
                
            } else if ("page".equals(action)) {
                tBean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
                
            } else if ("last".equals(action)) {
                tBean.last(request);
                return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
            } else {

                // An unknown or null action lands here after the bean has already been looked up
                // and cleared.
                return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
            }
        }
    }
}
