/*
 * Base for Struts actions that only a logged-in user may run. actionAllowed reads the current
 * UserData through BasicBeanStatic and hands the decision to the inherited permission rules only
 * when that user is logged in; otherwise it refuses the method.
 */
package biz.lanrevik.apia.web.action;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.UserData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public abstract class BasicLoggedAction extends BasicAction {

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
        // Login is checked first, so a user who is not logged in is refused without the superclass
        // rules being consulted at all.
        if (ud.isLogged()) {
            return super.actionAllowed(mapping, form, request, response, methodName);
        } else {
            return false;
        }
    }

}
