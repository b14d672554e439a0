/*
 * Base Struts action that lets a screen mark itself as a favorite. toggleFav is final, so a
 * subclass only supplies the bean through getFavoriteBean, and the bean does the toggling before
 * the request is forwarded to "data".
 */
package biz.lanrevik.apia.web.action;

import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class BasicFavoriteAction extends BasicAction {

	public abstract BasicFavoriteBean getFavoriteBean(ActionMapping mapping, HttpServletRequestResponse helper);
	
	public final ActionForward toggleFav(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse helper = new HttpServletRequestResponse(request, response);
		
		this.getFavoriteBean(mapping, helper).toggleFavFunctionality(helper);
		
		return mapping.findForward("data");
	}
}
