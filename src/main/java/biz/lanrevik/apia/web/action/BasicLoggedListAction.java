/*
 * Adds a login gate to the generic list action. actionAllowed reads the current UserData and
 * defers to the inherited rules of BasicListAction only for a logged-in user; anyone else gets
 * false.
 */
package biz.lanrevik.apia.web.action;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.db.BaseDbVo;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.UserData;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public abstract class BasicLoggedListAction<T extends BaseDbVo>
    extends BasicListAction<T> {

    /**
     * {@inheritDoc}
     * <p/>
     * This check determine if user has logged.<br/>
     */
    @Override
    protected boolean actionAllowed(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, String methodName) {
        // User is connected ?
        UserData ud = BasicBeanStatic.getUserDataStatic(new HttpServletRequestResponse(request, response));
        // Same gate as the plain logged action; the type parameter only carries through to the
        // list bean and plays no part in the check.
        if (ud.isLogged()) {
            return super.actionAllowed(mapping, form, request, response, methodName);
        } else {
            return false;
        }
    }
}
