/*
 * Declares the single Struts-style handler, loadDocTypePermitted, which DocTypePermittedAction
 * implements.
 */
package biz.lanrevik.apia.web.action.generic;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public interface IDocTypePermittedAction {
	public ActionForward loadDocTypePermitted(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
}
