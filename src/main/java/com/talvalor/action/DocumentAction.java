/*
 * Handles document requests for the bean bound to the current window, picking the step from the
 * "action" request parameter. It first resolves a DogmaAbstractBean, either from the session
 * "beansHash" map keyed by the "windowId" parameter or from the session "dBean" attribute, then
 * takes its DocumentBean and resets that bean's messages, exception and environment. Some actions
 * call a DocumentBean method before forwarding to a JSP, while others only forward. Signing and
 * verification steps answer through the empty page with a "result" query value, and an unknown or
 * absent action goes to noAction.jsp.
 */
package com.talvalor.action;

import com.talvalor.Parameters;
import com.talvalor.bean.DocumentBean;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.vo.ErrMessageVo;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;
import com.st.util.labels.LabelManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Collection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DocumentAction extends AbstractAction {

	/**
	 * Values accepted in the "action" request parameter; each is matched with equals, so case and
	 * spelling must be exact.
	 */
	private static final String NEW_ACTION        		 = "new";
	private static final String LOCK_ACTION             = "lock";
	private static final String DELETE_ACTION           = "delete";
	private static final String UPDATE_ACTION          	= "update";
	private static final String CONFIRM_ACTION         	= "confirm";
	private static final String HISTORY_ACTION         	= "history";
	private static final String CONSULT_ACTION				= "consult";
	private static final String VIEW_ACTION 					= "view";
	private static final String DOWNLOAD_ACTION 			= "download";
	private static final String DOWNLOAD_CONF_ACTION 	= "downloadConf";
	private static final String INFORMATION_ACTION 	 	= "information";
	private static final String SECRET_PHRASE_ACTION 	= "secretPhrase";
	private static final String SIGN_DOC_ACTION 			= "signDoc";
	private static final String VIEW_SIGNS_ACTION 		= "viewSigns";
	private static final String VERIFY_SIGNATURE_ACTION = "verifySignature";
	private static final String VERIFY_PARENT_EXCEPTION_ACTION = "verifyParentException";
	private static final String DOWNLOAD_PKCS7_ACTION 	= "downloadPKCS7";
	/**
	 * Target JSP paths, prefixed with Parameters.WEB_ROOT_PATH on every route except those to the
	 * empty page.
	 */
	private static final String UPLOAD_MODAL_PAGE       = "/programs/documents/docUploadModal.jsp";
	private static final String HISTORY_MODAL_PAGE      = "/programs/documents/docHistoryModal.jsp";
	private static final String DOCUMENTS_XML_PAGE      = "/programs/documents/documentsXML.jsp";
	private static final String VIEW_DOCUMENT_PAGE 			= "/programs/documents/viewDocument.jsp";
	private static final String DOWNLOAD_DOCUMENT_PAGE 	= "/programs/documents/downloadDocument.jsp";
	/**
	 * Same JSP as the plain download, told apart only by the conf=true query value.
	 */
	private static final String DOWNLOAD_CONF_PAGE 			= "/programs/documents/downloadDocument.jsp?conf=true";
  private static final String MODAL_TARGET_PAGE       = "/components/scripts/server/modalTarget.jsp";
  private static final String DOC_INFORMATION_PAGE    = "/programs/documents/docInformation.jsp";
  private static final String SECRET_PHRASE_PAGE 			= "/programs/execution/secretPhrase.jsp";
  private static final String VERIFY_SIGNATURES_PAGE  = "/programs/documents/verifySignatures.jsp";
	private static final String EMPTY_PAGE 							= "/programs/execution/empty.jsp";
  private static final String DOWNLOAD_PKCS7_PAGE 		= "/programs/documents/downloadPKCS7.jsp";

	public ActionRouter perform(HttpServlet arg_servlet, HttpServletRequest arg_request, HttpServletResponse arg_response)	throws IOException, ServletException {

		String action = arg_request.getParameter("action");
		String windowId = arg_request.getParameter("windowId");
		HashMap beansHash = null;

		// The window map is read only when a windowId is sent; otherwise the bean already stored
		// as "dBean" is used.
		if(windowId != null && arg_request.getSession().getAttribute("beansHash") != null)
			beansHash = (HashMap)arg_request.getSession().getAttribute("beansHash");

		DogmaAbstractBean b;
		// Storing the window's bean as "dBean" makes later requests without a windowId act on this
		// same bean.
		if(windowId != null) {
			b = (DogmaAbstractBean)beansHash.get(windowId);
			arg_request.getSession().setAttribute("dBean", b);
		} else
			b = (DogmaAbstractBean)arg_request.getSession().getAttribute("dBean");

		DocumentBean docB = b.getDocumentBean(arg_request);
		// Messages and exception are reset before the action runs, so what the target page or
		// result string shows comes from this request alone.
		docB.clearMessages();
		docB.clearException();
		docB.initEnv(arg_request);

		// New and update open the same upload modal; only the start method called on the bean
		// differs.
		if (NEW_ACTION.equals(action)) {
			docB.startDocCreation(arg_request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + UPLOAD_MODAL_PAGE);
		} else if (UPDATE_ACTION.equals(action)) {
			docB.startDocUpdate(arg_request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + UPLOAD_MODAL_PAGE);
		} else if (INFORMATION_ACTION.equals(action)) {
			docB.getDocumentInformation(arg_request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + DOC_INFORMATION_PAGE);
		} else if (CONFIRM_ACTION.equals(action)) {
			docB.synchronizeDocument(arg_request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + MODAL_TARGET_PAGE);
		} else if (CONSULT_ACTION.equals(action)) {
			// Consult, delete and lock all render the documents XML page; delete and lock change
			// the document first, so the list reflects the change.
			return new ActionRouter(Parameters.WEB_ROOT_PATH + DOCUMENTS_XML_PAGE);
		} else if (DELETE_ACTION.equals(action)) {
			docB.removeDocument(arg_request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + DOCUMENTS_XML_PAGE);
		} else if (LOCK_ACTION.equals(action)) {
			docB.lockDocument(arg_request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + DOCUMENTS_XML_PAGE);
		} else if (HISTORY_ACTION.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + HISTORY_MODAL_PAGE);
		} else if (VIEW_ACTION.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + VIEW_DOCUMENT_PAGE);
		} else if (DOWNLOAD_ACTION.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + DOWNLOAD_DOCUMENT_PAGE);
		} else if (DOWNLOAD_CONF_ACTION.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + DOWNLOAD_CONF_PAGE);
		} else if (SECRET_PHRASE_ACTION.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + SECRET_PHRASE_PAGE);
		} else if (VIEW_SIGNS_ACTION.equals(action)) {
			return new ActionRouter(Parameters.WEB_ROOT_PATH + VERIFY_SIGNATURES_PAGE);
		} else if (SIGN_DOC_ACTION.equals(action)) {
			docB.signDocument(arg_request);
			// The sign outcome is read from the bean's message field after signDocument and passed
			// as the "result" query value.
			return new ActionRouter(EMPTY_PAGE + "?result=" + docB.message);
		} else if (VERIFY_PARENT_EXCEPTION_ACTION.equals(action)) {
			// Joins the parent bean's messages one per line, each translated through LabelManager
			// with the user's label set and language; two messages give "first\nsecond".
			StringBuffer parentMessage = new StringBuffer();
			if (docB.getParentBean().getMessages() != null) {
				Collection messages = docB.getParentBean().getMessages();

				boolean isFirst = true;
				for (Iterator iter = messages.iterator(); iter.hasNext(); ) {
					ErrMessageVo error = (ErrMessageVo) iter.next();

					// Label set and language come from the same user data on every pass.
					Integer labelSetId = docB.getUserData().getLabelSetId();
					Integer langId = docB.getUserData().getLangId();

					// The newline goes before every entry but the first, so the text has no
					// leading or trailing separator.
					if (!isFirst)
						parentMessage.append("\n");
					
					parentMessage.append(LabelManager.getName(labelSetId, langId, error.getMsg()));
					isFirst = false;
				}

				// The parent's messages and exception are cleared once read, so an immediate
				// second call reports "OK".
				docB.getParentBean().clearException();
				docB.getParentBean().clearMessages();
			}

			// No parent messages, whether the collection is null or empty, yields "OK".
			if (parentMessage.length() == 0)
				parentMessage.append("OK");

			return new ActionRouter(EMPTY_PAGE + "?result=" + parentMessage.toString());
		} else if (VERIFY_SIGNATURE_ACTION.equals(action)) {
			int result = docB.verifySignature(arg_request);

			// 1: signature valid, 3: valid but with a later revocation
			if (result == 1)
				return new ActionRouter(EMPTY_PAGE + "?result=OK");
			else if (result == 3)
				return new ActionRouter(EMPTY_PAGE + "?result=OK_REV");

			// Any code other than 1 or 3 is reported as NOK.
			return new ActionRouter(EMPTY_PAGE + "?result=NOK");
		} else if (DOWNLOAD_PKCS7_ACTION.equals(action)) {
			docB.downloadPKCS7(arg_request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH + DOWNLOAD_PKCS7_PAGE);
		}

		// Reached when the action is null or matches none of the names above.
		return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
	}

}
