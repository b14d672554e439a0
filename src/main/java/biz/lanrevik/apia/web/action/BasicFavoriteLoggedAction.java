/*
 * Adds a login check to the favorite action base: actionAllowed refuses any action unless the
 * session user is logged in. For a logged-in user, the inherited checks still decide.
 */
package biz.lanrevik.apia.web.action;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public abstract class BasicFavoriteLoggedAction extends BasicFavoriteAction {

	public static final String FORWARD_WELLCOME = "wellcome";
	
	@Override
	protected boolean actionAllowed(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, String action) {
		// Logged-in status is checked first; the inherited permission check runs only for a
		// logged-in user.
		if(BasicBeanStatic.getUserDataStatic(new HttpServletRequestResponse(request, response)).isLogged()) {
			return super.actionAllowed(mapping, form, request, response, action);
		}
		return false;
	}
}
