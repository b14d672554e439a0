/*
 * Struts action for the label administration screens that keeps one LabelsBean in the "adminBean"
 * slot and sends every request through it. init replaces that bean with a fresh one. The other
 * handlers reuse the stored bean and create one only when the slot is empty or holds another type.
 * Most handlers call the bean method of the same name, store the generated AjaxXml under the
 * request attribute "ajaxXml" and forward to "data". The three upload callbacks instead hand the
 * bean to a new DocumentAction. LanguagesAction uses the same "adminBean" key, so opening either
 * screen discards the other's bean.
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IAjaxUploadAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.LabelsBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.LblSetVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LabelsAction extends BasicLoggedAdminAction<LblSetVo> implements IAjaxUploadAction {
    /**
     * These forward names are returned by downloadTxt and downloadExcel. They must match forward
     * entries in this action's Struts mapping, otherwise findForward returns null.
     */
    public static final String FORWARD_DOWNLOAD_TXT = "downloadTxt";
    public static final String FORWARD_DOWNLOAD_EXCEL = "downloadExcel";

    /**
     * Looks up the bean saved under "adminBean". It builds, initialises and saves a new LabelsBean
     * when reset is true, when nothing is stored, or when the stored bean is another type, for
     * example a LanguagesBean left by the languages screen. The returned bean is always the one
     * now held in the slot.
     */
    public static LabelsBean staticRetrieveBean(HttpServletRequestResponse request, boolean reset) {
        BasicBean tmp = BasicAction.staticRetrieveBean(request, "adminBean");
        if (reset || tmp == null || !(tmp instanceof LabelsBean)) {
            tmp = new LabelsBean("apia.administration.LabelsBean");
            tmp.init(request);
            BasicAction.staticSaveBean(request, "adminBean", tmp);
        }
        // This runs for reused and new beans alike, so messages set during an earlier request
        // never carry over into the next reply.
        tmp.clearMessages();
        return (LabelsBean) tmp;
    }

    /**
     * Each upload callback wraps the request, builds a new DocumentAction around the current
     * labels bean without resetting it, and returns whatever forward DocumentAction produces. The
     * action object itself keeps nothing between calls.
     */
    @Override
    public ActionForward ajaxUploadFile(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse req = new HttpServletRequestResponse(request, response);
        DocumentAction action = new DocumentAction(retrieveBean(req));

        return action.ajaxUploadFile(actionMapping, actionForm, request, response);
    }

    @Override
    public ActionForward ajaxUploadFileStatus(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse req = new HttpServletRequestResponse(request, response);
        DocumentAction action = new DocumentAction(retrieveBean(req));

        return action.ajaxUploadFileStatus(actionMapping, actionForm, request, response);
    }

    @Override
    public ActionForward ajaxUploadStart(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse req = new HttpServletRequestResponse(request, response);
        DocumentAction action = new DocumentAction(retrieveBean(req));

        return action.ajaxUploadStart(actionMapping, actionForm, request, response);
    }

    /**
     * Base-class list operations get the same stored bean as the handlers below, so list state and
     * label operations share one object.
     */
    @Override
    public BasicListBean<LblSetVo> getListBean(ActionMapping actionMapping, HttpServletRequestResponse request) {
        return retrieveBean(request);
    }

    /**
     * This overload never resets. It is used by the upload callbacks, getListBean and the
     * two-argument getAdminBean.
     */
    protected LabelsBean retrieveBean(HttpServletRequestResponse request) {
        return retrieveBean(request, false);
    }

    /**
     * Every bean lookup in this class passes through this method into staticRetrieveBean, so it is
     * the single point to change how the bean is obtained.
     */
    protected LabelsBean retrieveBean(HttpServletRequestResponse request, boolean reset) {
        return staticRetrieveBean(request, reset);
    }

    /**
     * Lets the base class ask for a reset bean. Passing true discards the stored bean exactly as
     * init does.
     */
    @Override
    public BasicAdminBean<LblSetVo> getAdminBean(ActionMapping actionMapping, HttpServletRequestResponse request, boolean reset) {
        return retrieveBean(request, reset);
    }

    @Override
    public BasicAdminBean<LblSetVo> getAdminBean(ActionMapping actionMapping, HttpServletRequestResponse request) {
        return retrieveBean(request);
    }

    /**
     * Forces a fresh LabelsBean so no state from earlier use of the screen remains, then forwards
     * to "list".
     */
    @Override
    public ActionForward init(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        retrieveBean(new HttpServletRequestResponse(request, response), true);
        return actionMapping.findForward("list");
    }

    /**
     * The Ajax handlers share one shape: the bean method builds an AjaxXml reply, generate() turns
     * it into the value stored under "ajaxXml", and the handler forwards to "data". The bean
     * method must return a non-null AjaxXml, since generate() is called unconditionally.
     */
    public ActionForward loadLanguages(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse req = new HttpServletRequestResponse(request, response);
        AjaxXml xl = retrieveBean(req, false).loadLanguages(req);
        req.getRequest().setAttribute("ajaxXml", xl.generate());

        return actionMapping.findForward("data");
    }

    public ActionForward removeLang(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse req = new HttpServletRequestResponse(request, response);
        AjaxXml xl = retrieveBean(req, false).removeLang(req);
        req.getRequest().setAttribute("ajaxXml", xl.generate());

        return actionMapping.findForward("data");
    }

    public ActionForward prepareModalDownload(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse req = new HttpServletRequestResponse(request, response);
        AjaxXml xl = retrieveBean(req, false).prepareModalDownload(req);
        req.getRequest().setAttribute("ajaxXml", xl.generate());

        return actionMapping.findForward("data");
    }

    /**
     * startDownload follows the same shape as prepareModalDownload and reaches the same stored
     * bean, because neither call resets it.
     */
    public ActionForward startDownload(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse req = new HttpServletRequestResponse(request, response);
        AjaxXml xl = retrieveBean(req, false).startDownload(req);
        req.getRequest().setAttribute("ajaxXml", xl.generate());

        return actionMapping.findForward("data");
    }

    /**
     * The two download handlers only forward. They neither read nor reset the bean, so they depend
     * on whatever state earlier requests left in it.
     */
    public ActionForward downloadTxt(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return actionMapping.findForward(FORWARD_DOWNLOAD_TXT);
    }

    public ActionForward downloadExcel(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return actionMapping.findForward(FORWARD_DOWNLOAD_EXCEL);
    }

    /**
     * startRecording and stopRecording both reach the same stored bean without a reset, so state
     * left by one is visible to the other. Calling init in between would replace that bean.
     */
    public ActionForward startRecording(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse req = new HttpServletRequestResponse(request, response);
        AjaxXml xl = retrieveBean(req, false).startRecording(req);
        req.getRequest().setAttribute("ajaxXml", xl.generate());

        return actionMapping.findForward("data");
    }

    public ActionForward stopRecording(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse req = new HttpServletRequestResponse(request, response);
        AjaxXml xl = retrieveBean(req, false).stopRecording(req);
        req.getRequest().setAttribute("ajaxXml", xl.generate());

        return actionMapping.findForward("data");
    }

    /**
     * viewNotFoundLabels and clearNotFoundLabels likewise work on the one stored bean, so a clear
     * is seen by the next view request unless the bean has been replaced meanwhile.
     */
    public ActionForward viewNotFoundLabels(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse req = new HttpServletRequestResponse(request, response);
        AjaxXml xl = retrieveBean(req, false).viewNotFoundLabels(req);
        req.getRequest().setAttribute("ajaxXml", xl.generate());

        return actionMapping.findForward("data");
    }

    public ActionForward clearNotFoundLabels(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse req = new HttpServletRequestResponse(request, response);
        AjaxXml xl = retrieveBean(req, false).clearNotFoundLabels(req);
        req.getRequest().setAttribute("ajaxXml", xl.generate());

        return actionMapping.findForward("data");
    }

}
