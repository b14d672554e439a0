/*
 * Declares the Struts action handlers for WebDAV documents, one to update a document and one to
 * check whether it is locked.
 */
package biz.lanrevik.apia.web.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Interface para documents de WebDAV
 */
public interface IDocumentWebDavAction {

	/**
	 * Applies a WebDAV document update using the mapping, form, request and response given.
	 */
	ActionForward updateWebDavDocument(ActionMapping arg0, ActionForm arg1, HttpServletRequest arg2, HttpServletResponse arg3) throws Exception;;

	/**
	 * Reports whether a WebDAV document is currently locked.
	 */
	ActionForward isWebDavDocumentLocked(ActionMapping arg0, ActionForm arg1, HttpServletRequest arg2, HttpServletResponse arg3) throws Exception;;
	
}
