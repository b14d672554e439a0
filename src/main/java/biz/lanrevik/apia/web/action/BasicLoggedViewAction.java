/*
 * Login-gated base for view screens. Unlike the other logged actions it never defers to the
 * superclass: for a logged-in user, PermissionCheck.isAllowed decides alone, given this action,
 * the method name and the user data.
 */
package biz.lanrevik.apia.web.action;

import biz.lanrevik.apia.annotation.permission.PermissionCheck;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.db.BaseDbVo;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.UserData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public abstract class BasicLoggedViewAction<T extends BaseDbVo>
    extends BasicViewAction<T> {

    /** The name of struts forward for end session */
    public static final String FORWARD_WELLCOME = "wellcome";

    /**
     * {@inheritDoc}
     * <p/>
     * This check determine if user has logged.<br/>
     */
    @Override
    protected boolean actionAllowed(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, String methodName) {
        // User is connected ?
        UserData ud = BasicBeanStatic.getUserDataStatic(new HttpServletRequestResponse(request, response));
        if (ud.isLogged()) {
            // A null result means no decision and falls through to the final return, so an
            // undecided method is refused. Example: logged-in user, PermissionCheck gives null,
            // actionAllowed gives false.
            Boolean allowed = PermissionCheck.isAllowed(this, methodName, ud);
            if(allowed != null){
                return allowed.booleanValue();
            }
        }
        //rest of cases
        return false;
    }
}
