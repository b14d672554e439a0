/*
 * Routes task-execution web requests to a per-user task bean and returns the Struts forward to
 * show next. Each handler wraps the servlet request and response in an HttpServletRequestResponse
 * and gets the TaskBean kept under the name "execBean" through staticRetrieveBean. It then either
 * calls a method on that bean or builds a DocumentAction, SocialAction or DocumentWebDavAction
 * helper around the bean (or its entity or process instance bean) and returns that helper's
 * forward. The handlers init, getTask and the three start handlers pass reload=true, which
 * replaces the stored bean; the rest reuse whatever bean those calls left behind. Handlers that
 * answer with XML store the generated text in the request attribute "ajaxXml" and return the
 * forward named "data".
 */
package biz.lanrevik.apia.web.action.execution;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.DocumentWebDavAction;
import biz.lanrevik.apia.web.action.IDocumentAction;
import biz.lanrevik.apia.web.action.IDocumentWebDavAction;
import biz.lanrevik.apia.web.action.ISocialAction;
import biz.lanrevik.apia.web.action.SocialAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.execution.InitTaskBean;
import biz.lanrevik.apia.web.bean.execution.TaskBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Implements the document, WebDAV-document and social interfaces by building a short-lived helper
 * action per request around the current task bean, so all three feature sets work on the same task
 * state.
 */
public class TaskAction extends BasicLoggedAction implements IDocumentAction, IDocumentWebDavAction, ISocialAction {
    /**
     * Forward names are looked up in the ActionMapping, so the page each one leads to is set by
     * the mapping configuration, not by this class.
     */
    public static final String FORWARD_TASK = "taskUrl";
    public static final String FORWARD_ERROR = "errorUrl";
    public final static String FORWARD_ERR_PRO_NOT_FOUND = "errorUrlPro";
    public final static String FORWARD_ERR_POOL_NOT_FOUND = "errorUrlPool";
    public final static String FORWARD_VIEW_SIGNS = "viewSigns";

    /**
     * Same as calling the two-argument overload with reload=false: a TaskBean already stored under
     * "execBean" is reused and only re-initialised.
     */
    public static TaskBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse) {
        return staticRetrieveBean(httpServletRequestResponse, false);
    }

    /**
     * Entry point for callers that hold the raw servlet objects; it wraps them and takes the same
     * no-reload path as the method above.
     */
    public static TaskBean getBean(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
        return staticRetrieveBean(new HttpServletRequestResponse(httpServletRequest, httpServletResponse), false);
    }

    /**
     * Central lookup used by every handler. The stored "execBean" is replaced when reload is true,
     * when nothing is stored, or when the stored bean is some other BasicBean type. Otherwise the
     * existing bean is kept. For example, reload=true with action=startAlterationProcess stores a
     * new InitTaskBean. A gotoNextStep request with a TaskBean already stored keeps that same
     * object. In both cases init is then run and the result is returned as a TaskBean.
     */
    public static TaskBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean reload) {
        BasicBean bean = BasicAction.staticRetrieveBean(httpServletRequestResponse, "execBean");
        if (reload || bean == null || !(bean instanceof TaskBean)) {
            // The bean class is chosen from the request parameter "action", not from the reload
            // flag. Only the three start operations get an InitTaskBean, which the start handlers
            // below cast to and depend on. Any other value, or no parameter, gets a plain
            // TaskBean.
            if ("startCreationProcess".equals(httpServletRequestResponse.getRequest().getParameter("action")) || "startAlterationProcess".equals(httpServletRequestResponse.getRequest().getParameter("action")) || "startCancelProcess".equals(httpServletRequestResponse.getRequest().getParameter("action"))) {
                bean = new InitTaskBean();
            } else {
                bean = new TaskBean();
            }
            // The new bean is saved before init runs, so the replacement is already stored even if
            // init then throws.
            BasicAction.staticSaveBean(httpServletRequestResponse, "execBean", bean);
        }
        // Runs for reused beans as well as new ones, so the bean is handed the current request and
        // response on every call.
        bean.init(httpServletRequestResponse);
        return (TaskBean) bean;
    }

    /**
     * Instance shortcut for the no-reload path. The document, social and image handlers use it to
     * reach the bean left by an earlier request.
     */
    protected TaskBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse) {
        return retrieveBean(httpServletRequestResponse, false);
    }

    /**
     * Instance hook that forwards straight to the static lookup. A subclass could override it to
     * change how every handler in this class obtains its bean.
     */
    protected TaskBean retrieveBean(HttpServletRequestResponse httpServletRequestResponse, boolean reload) {
        return staticRetrieveBean(httpServletRequestResponse, reload);
    }

    /**
     * Name-based passthrough to BasicAction. Unlike the TaskBean lookups, it neither creates,
     * replaces nor re-initialises a bean.
     */
    public static BasicBean staticRetrieveBean(HttpServletRequestResponse httpServletRequestResponse, String beanName) {
        return BasicAction.staticRetrieveBean(httpServletRequestResponse, beanName);
    }

    @Override
    public ActionForward init(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        retrieveBean(new HttpServletRequestResponse(httpServletRequest, httpServletResponse), true);
        return actionMapping.findForward(FORWARD_TASK);
    }

    /**
     * Needs the "action" request parameter to be startCreationProcess, so that the forced reload
     * produces an InitTaskBean for the cast. The int result picks the forward: 1 goes to taskUrl,
     * -2 to errorUrlPro, -3 to errorUrlPool, and any other value (for example 0 or -1) to
     * errorUrl.
     */
    public ActionForward startCreationProcess(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        int retVal = ((InitTaskBean) retrieveBean(httpServletRequestResponse, true)).startCreationProcess(httpServletRequestResponse);
        if (retVal == 1) {
            return actionMapping.findForward(FORWARD_TASK);
        } else if (retVal == -2) {
            return actionMapping.findForward(FORWARD_ERR_PRO_NOT_FOUND);
        } else if (retVal == -3) {
            return actionMapping.findForward(FORWARD_ERR_POOL_NOT_FOUND);
        } else return actionMapping.findForward(FORWARD_ERROR);
    }

    /**
     * Same reload and cast rule as creation, but only the value 1 counts as success. Every other
     * result, including -2 and -3, goes to the generic errorUrl.
     */
    public ActionForward startAlterationProcess(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        int result = ((InitTaskBean) retrieveBean(httpServletRequestResponse, true)).startAlterationProcess(httpServletRequestResponse);
        if (result == 1) {
            return actionMapping.findForward(FORWARD_TASK);
        } else return actionMapping.findForward(FORWARD_ERROR);
    }

    /**
     * The "action" parameter must be startCancelProcess so the reload builds an InitTaskBean; the
     * bean method it calls is spelled startCancelationProcess. Only 1 leads to the task page and
     * every other value leads to errorUrl.
     */
    public ActionForward startCancelProcess(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        int result = ((InitTaskBean) retrieveBean(httpServletRequestResponse, true)).startCancelationProcess(httpServletRequestResponse);
        if (result == 1) {
            return actionMapping.findForward(FORWARD_TASK);
        } else return actionMapping.findForward(FORWARD_ERROR);
    }

    /**
     * Opens an existing task on a freshly created bean, because reload is true. initTask returning
     * 1 shows the task page and any other value shows errorUrl.
     */
    public ActionForward getTask(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        int result = retrieveBean(httpServletRequestResponse, true).initTask(httpServletRequestResponse);
        if (result == 1) {
            return actionMapping.findForward(FORWARD_TASK);
        } else return actionMapping.findForward(FORWARD_ERROR);
    }

    /**
     * Leaves the bean untouched and builds a new, non-redirect forward from the task forward's
     * path plus the currentTab parameter, for example <task path>?currentTab=2. When the parameter
     * is absent, string concatenation appends the text "null".
     */
    public ActionForward refreshStep(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        return new ActionForward(actionMapping.findForward(FORWARD_TASK).getPath() + "?currentTab=" + httpServletRequest.getParameter("currentTab"), false);
    }

    /**
     * Moves one step forward on the stored bean, for example from step 3 to changeStep(..., 4). No
     * bound is checked here, so any limit is left to changeStep. A null current step would throw
     * on intValue before changeStep runs.
     */
    public ActionForward gotoNextStep(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        TaskBean bean = retrieveBean(httpServletRequestResponse, false);
        bean.changeStep(httpServletRequestResponse, bean.getCurrentStep().intValue() + 1);
        return actionMapping.findForward(FORWARD_TASK);
    }

    /**
     * Mirror of gotoNextStep that subtracts one. From step 1 it asks changeStep for step 0,
     * because this method does no lower-bound check.
     */
    public ActionForward gotoPrevStep(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        TaskBean bean = retrieveBean(httpServletRequestResponse, false);
        bean.changeStep(httpServletRequestResponse, bean.getCurrentStep().intValue() - 1);
        return actionMapping.findForward(FORWARD_TASK);
    }

    /**
     * First of the XML handlers. The bean's confirm result is rendered with generate(), placed in
     * the "ajaxXml" request attribute, and the "data" forward is returned. The stored bean is
     * reused, not reloaded.
     */
    public ActionForward confirm(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        BaseXml xml = retrieveBean(httpServletRequestResponse, false).confirm(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * Saves the current task through the stored bean and returns the bean's AjaxXml reply via
     * "ajaxXml" and the "data" forward.
     */
    public ActionForward saveTask(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        AjaxXml xml = retrieveBean(httpServletRequestResponse, false).saveTask(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * Confirms the chosen path on the stored bean; the reply follows the same ajaxXml and data
     * pattern as confirm.
     */
    public ActionForward confirmPath(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        AjaxXml xml = retrieveBean(httpServletRequestResponse, false).confirmPath(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * The action is named confirmPool but calls the bean's confirmPools. The XML it returns goes
     * out through "ajaxXml".
     */
    public ActionForward confirmPool(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        AjaxXml xml = retrieveBean(httpServletRequestResponse, false).confirmPools(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * The bean returns an Xml object, not an AjaxXml or BaseXml, and only its generate() output is
     * used here.
     */
    public ActionForward checkWizzard(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        Xml xml = retrieveBean(httpServletRequestResponse, false).checkWizzard(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * The only bean call in this group that receives no request data; it depends only on state
     * already held by the stored bean.
     */
    public ActionForward clearEvalPath(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        AjaxXml xml = retrieveBean(httpServletRequestResponse, false).clearEvalPath();
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * Runs release on the reused bean and hands its XML result back through the data forward.
     */
    public ActionForward release(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        AjaxXml xml = retrieveBean(httpServletRequestResponse, false).release(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * Starts delegation on the stored bean. The actual delegate call is handled by the handler
     * below, which reuses the same bean.
     */
    public ActionForward startDelegate(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        AjaxXml xml = retrieveBean(httpServletRequestResponse, false).startDelegate(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * Completes delegation using the bean state left by startDelegate, because both handlers use
     * reload=false.
     */
    public ActionForward delegate(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        AjaxXml xml = retrieveBean(httpServletRequestResponse, false).delegate(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return actionMapping.findForward("data");
    }

    @Override
    public ActionForward ajaxUploadStart(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        DocumentAction docAction;
        if ("E".equals(httpServletRequest.getParameter("prefix"))) {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getEntInstanceBean());
        } else {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getProInstanceBean());
        }
        return docAction.ajaxUploadStart(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward ajaxUploadFile(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        DocumentAction docAction;
        if ("E".equals(httpServletRequest.getParameter("prefix"))) {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getEntInstanceBean());
        } else {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getProInstanceBean());
        }
        return docAction.ajaxUploadFile(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward ajaxUploadFileStatus(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        DocumentAction docAction;
        if ("E".equals(httpServletRequest.getParameter("prefix"))) {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getEntInstanceBean());
        } else {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getProInstanceBean());
        }
        return docAction.ajaxUploadFileStatus(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward ajaxLoadCurrent(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        DocumentAction docAction;
        if ("E".equals(httpServletRequest.getParameter("prefix"))) {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getEntInstanceBean());
        } else {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getProInstanceBean());
        }
        return docAction.ajaxLoadCurrent(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward ajaxRemoveDocument(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        DocumentAction docAction;
        if ("E".equals(httpServletRequest.getParameter("prefix"))) {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getEntInstanceBean());
        } else {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getProInstanceBean());
        }
        return docAction.ajaxRemoveDocument(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward downloadDocument(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        return new DocumentAction(retrieveBean(httpServletRequestResponse)).downloadDocument(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward getDocumentInfo(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        return new DocumentAction(retrieveBean(httpServletRequestResponse)).getDocumentInfo(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward checkLockDocument(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        return new DocumentAction(retrieveBean(httpServletRequestResponse)).checkLockDocument(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward lockDocument(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        return new DocumentAction(retrieveBean(httpServletRequestResponse)).lockDocument(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward reloadMetadata(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        return new DocumentAction(retrieveBean(httpServletRequestResponse)).reloadMetadata(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    /**
     * Declared final so subclasses cannot replace signing. The bean's signData result is returned
     * as XML through "ajaxXml".
     */
    public final ActionForward sign(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        AjaxXml xml = retrieveBean(httpServletRequestResponse, false).signData(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * Asks the stored bean which forms can be signed and returns that XML through the data
     * forward.
     */
    public ActionForward hasSignableForms(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        BaseXml xml = retrieveBean(httpServletRequestResponse, false).getSignableFormsXml(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * Removes a signature through the stored bean and returns the resulting XML like the other
     * signature handlers.
     */
    public ActionForward unSign(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        BaseXml xml = retrieveBean(httpServletRequestResponse, false).unSign(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * Final like sign. The action name is spelled markDocTosign while the bean method is
     * markDocToSign, so requests must use the action's spelling.
     */
    public final ActionForward markDocTosign(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        AjaxXml ajaxXml = retrieveBean(httpServletRequestResponse).markDocToSign(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * Only navigates to the viewSigns forward. The bean is not loaded, so that page works from
     * whatever bean an earlier request stored.
     */
    public ActionForward viewDocSigns(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        return actionMapping.findForward(FORWARD_VIEW_SIGNS);
    }

    /**
     * Verifies a signature using the reused bean and returns the XML verdict in "ajaxXml".
     */
    public ActionForward verifySignature(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        BaseXml xml = retrieveBean(httpServletRequestResponse).verifySignature(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * Forward used only by downloadPKCS7 below.
     */
    public final static String FORWARD_DOWNLOAD_PKCS7 = "downloadPKCS7";

    /**
     * Calls the bean's downloadPKCS7 and then returns the downloadPKCS7 forward. Unlike the XML
     * handlers, no "ajaxXml" attribute is set.
     */
    public ActionForward downloadPKCS7(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        retrieveBean(httpServletRequestResponse).downloadPKCS7(httpServletRequestResponse);
        return actionMapping.findForward(FORWARD_DOWNLOAD_PKCS7);

    }

    @Override
    public ActionForward getSocialMessages(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        return new SocialAction(retrieveBean(httpServletRequestResponse)).getSocialMessages(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward getSocialChannels(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        return new SocialAction(retrieveBean(httpServletRequestResponse)).getSocialChannels(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward publishSocialMessage(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        return new SocialAction(retrieveBean(httpServletRequestResponse)).publishSocialMessage(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward removeSocialMessage(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        return new SocialAction(retrieveBean(httpServletRequestResponse)).removeSocialMessage(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward updateWebDavDocument(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        return new DocumentWebDavAction(retrieveBean(httpServletRequestResponse)).updateWebDavDocument(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward isWebDavDocumentLocked(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        return new DocumentWebDavAction(retrieveBean(httpServletRequestResponse)).isWebDavDocumentLocked(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    /**
     * Handled by the bean itself rather than the WebDAV helper, and it does not override an
     * interface method. The lock summary is returned as XML through "data".
     */
    public ActionForward checkWebDavDocumentsLocks(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        BaseXml xml = retrieveBean(httpServletRequestResponse, false).checkWebDavDocumentsLocks(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * Image uploads go to the entity instance bean in every case; no prefix or elemType parameter
     * is consulted. The start reply is returned as XML.
     */
    public ActionForward ajaxUploadStartImage(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        BaseXml baseXml = retrieveBean(httpServletRequestResponse).getEntInstanceBean().uploadImageStart(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", baseXml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * The bean's upload result is not stored and no "ajaxXml" attribute is set before the data
     * forward is returned.
     */
    public ActionForward ajaxUploadImageFile(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        retrieveBean(httpServletRequestResponse).getEntInstanceBean().uploadImageFile(httpServletRequestResponse);
        return actionMapping.findForward("data");
    }

    /**
     * Returns the entity instance bean's image upload status as XML through "ajaxXml".
     */
    public ActionForward ajaxUploadFileStatusImage(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        BaseXml baseXml = retrieveBean(httpServletRequestResponse).getEntInstanceBean().uploadImageStatus(httpServletRequestResponse);
        httpServletRequestResponse.getRequest().setAttribute("ajaxXml", baseXml.generate());
        return actionMapping.findForward("data");
    }

    /**
     * Returns no ActionForward. It only deletes the entity instance bean's image on the reused
     * task bean.
     */
    public void deleteEntInstanceImage(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);
        retrieveBean(httpServletRequestResponse).getEntInstanceBean().deleteEntInstanceImage();
    }

    @Override
    public ActionForward saveDroppedFiles(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);

        DocumentAction docAction;
        if ("E".equals(httpServletRequest.getParameter("elemType")) || "E_Mdl".equals(httpServletRequest.getParameter("elemType"))) {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getEntInstanceBean());
        } else {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getProInstanceBean());
        }

        return docAction.saveDroppedFiles(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward processDroppedFiles(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);

        DocumentAction docAction;
        if ("E".equals(httpServletRequest.getParameter("elemType")) || "E_Mdl".equals(httpServletRequest.getParameter("elemType"))) {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getEntInstanceBean());
        } else {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getProInstanceBean());
        }

        return docAction.processDroppedFiles(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward confirmDropModal(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);

        DocumentAction docAction;
        if ("E".equals(httpServletRequest.getParameter("elemType")) || "E_Mdl".equals(httpServletRequest.getParameter("elemType"))) {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getEntInstanceBean());
        } else {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getProInstanceBean());
        }

        return docAction.confirmDropModal(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward getDocTypeInformation(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);

        DocumentAction docAction;
        if ("E".equals(httpServletRequest.getParameter("elemType")) || "E_Mdl".equals(httpServletRequest.getParameter("elemType"))) {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getEntInstanceBean());
        } else {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getProInstanceBean());
        }

        return docAction.getDocTypeInformation(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward associateExistingFile(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);

        DocumentAction docAction;
        if ("E".equals(httpServletRequest.getParameter("elemType")) || "E_Mdl".equals(httpServletRequest.getParameter("elemType"))) {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getEntInstanceBean());
        } else {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getProInstanceBean());
        }

        return docAction.associateExistingFile(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }

    @Override
    public ActionForward loadFolderStructure(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws Exception {
        HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(httpServletRequest, httpServletResponse);

        DocumentAction docAction;
        if ("E".equals(httpServletRequest.getParameter("elemType")) || "E_Mdl".equals(httpServletRequest.getParameter("elemType"))) {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getEntInstanceBean());
        } else {
            docAction = new DocumentAction(retrieveBean(httpServletRequestResponse).getProInstanceBean());
        }

        return docAction.loadFolderStructure(actionMapping, actionForm, httpServletRequest, httpServletResponse);
    }
}
