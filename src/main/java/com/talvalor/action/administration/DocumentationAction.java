/*
 * Handles the documentation generation screen, keeping a DocumentationBean per window in beansHash
 * and also as the session attribute dBean. Init builds the bean and runs initEnv, then goes
 * straight to the config page without loading a list. Generate calls prepareGeneration with the
 * request and then generateDocumentation with no arguments. The second call works only from what
 * the bean holds, so the order matters. Any other action routes to noAction.jsp.
 */
package com.talvalor.action.administration;

import com.talvalor.Parameters;
import com.talvalor.bean.administration.DocumentationBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DocumentationAction extends AbstractAction {
    private static final String initAction = "init";
    private static final String generateAction = "generate";

    private String configPage = "/programs/administration/documentation/config.jsp";

    @Override
    public ActionRouter perform(
            HttpServlet servlet, HttpServletRequest request,
            HttpServletResponse response)
            throws IOException, ServletException {
        String action = request.getParameter("action");
        String windowId = request.getParameter("windowId");

        HashMap map = null;

        if (windowId != null) {
            if (request.getSession().getAttribute("beansHash") != null) {
                map = (HashMap) request.getSession().getAttribute("beansHash");
            } else {
                map = new HashMap();
                request.getSession().setAttribute("beansHash", map);
            }
        }

        // Init logic
        if (initAction.equals(action)) {
            DocumentationBean dBean = new DocumentationBean();
            dBean.initEnv(request);

            if (windowId != null)
                map.put(windowId, dBean);

            request.getSession().setAttribute("dBean", dBean);

            return new ActionRouter(Parameters.WEB_ROOT_PATH + configPage);
        }

        DocumentationBean dBean = null;

        if (windowId != null) {
            dBean = (DocumentationBean) map.get(windowId);
            request.getSession().setAttribute("dBean", dBean);
        } else if (request.getSession().getAttribute("dBean") instanceof DocumentationBean) {
            dBean = (DocumentationBean) request.getSession().getAttribute("dBean");
        }

        // A bean created here has not run initEnv and is not added to beansHash.
        if (dBean == null) {
            dBean = new DocumentationBean();
            request.getSession().setAttribute("dBean", dBean);
        } else {
            dBean.clearMessages();
            dBean.clearException();
        }

        if (generateAction.equals(action)) {
            dBean.prepareGeneration(request);
            dBean.generateDocumentation();

            return new ActionRouter(Parameters.WEB_ROOT_PATH + configPage);
        }

        return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
    }
}
