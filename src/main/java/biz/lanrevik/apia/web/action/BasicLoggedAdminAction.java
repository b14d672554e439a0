package biz.lanrevik.apia.web.action;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.db.BaseDbVo;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.UserData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Class to create Struts actions requiring the user is an administrator 
 */
public abstract class BasicLoggedAdminAction<T extends BaseDbVo> extends BasicAdminAction<T> {

    /**
     * {@inheritDoc}
     * <p/>
     * This check determine if user has logged, or is the guest user running the entity instance list.<br/>
     */
    @Override
    protected boolean actionAllowed(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, String methodName) {

        UserData ud = BasicBeanStatic.getUserDataStatic(new HttpServletRequestResponse(request, response));

        // The guest exception needs both the guest user id and the entity instance list run path;
        // a guest on any other path is refused.
        if (ud.isLogged() || (ud.getUserId().equals("guest") && isEntInstanceListRun(request))) {
            return super.actionAllowed(mapping, form, request, response, methodName);
        } else {
            return false;
        }
    }

    /**
     * Servlet path and path info are joined so the check works whether the action is mapped by
     * path or by extension. A null part counts as empty, e.g.
     * "/apia.execution.EntInstanceListAction.run" plus null still matches.
     */
    private static boolean isEntInstanceListRun(HttpServletRequest request) {
        String servletPath = request.getServletPath();
        String pathInfo = request.getPathInfo();
        String path = (servletPath != null ? servletPath : "") + (pathInfo != null ? pathInfo : "");
        return path.endsWith("/apia.execution.EntInstanceListAction.run");
    }

}
