/*
 * Struts dispatch-style actions for the business-classes design screen, all sharing one
 * BusinessClassesBean stored under "adminBean", the same name the other admin screens use. Apart
 * from init, ajaxUploadFile, enableDisable and back, every action follows one path: it wraps the
 * request, fetches the stored bean, asks it for an AjaxXml reply, stores the generated text as the
 * "ajaxXml" request attribute and forwards to "data". init forces a new bean, while every other
 * action reuses it. Uploads, class tests and web-service exploring therefore build on state kept
 * in the bean across requests, and the bean is rebuilt if another screen's bean took its place.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.IAjaxUploadAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.BusinessClassesBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.BusClassVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class BusinessClassesAction extends BasicLoggedAdminAction<BusClassVo> implements IAjaxUploadAction {
    /**
     * Convenience form that reuses any stored bean of the right type.
     */
    public static BusinessClassesBean staticRetrieveBean(HttpServletRequestResponse requestResponse) {
        return staticRetrieveBean(requestResponse, false);
    }

    /**
     * Rebuilds the bean when forceNew is set, when nothing is stored under "adminBean", or when
     * what is stored is another screen's bean; only a newly built bean is saved. Unlike the
     * retrieval in the attributes and substitutes actions, messages are left as the bean holds
     * them.
     */
    public static BusinessClassesBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
        String adminBeanName = "adminBean";
        boolean instantiate = false;
        // Looks up the stored bean through BasicAction directly, since this class declares no
        // staticRetrieveBean(String) overload of its own.
        BasicBean bean = BasicAction.staticRetrieveBean(requestResponse, adminBeanName);
        if (forceNew || bean == null || !(bean instanceof BusinessClassesBean)) {
            bean = new BusinessClassesBean(BusinessClassesAction.class);
            bean.init(requestResponse);
            instantiate = true;
        }

        if (instantiate) {
            BasicAction.staticSaveBean(requestResponse, adminBeanName, bean);
        }

        BusinessClassesBean retVal = (BusinessClassesBean) bean;
        return retVal;
    }

    protected BusinessClassesBean retrieveBean(HttpServletRequestResponse requestResponse) {
        return retrieveBean(requestResponse, false);
    }

    protected BusinessClassesBean retrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
        return staticRetrieveBean(requestResponse, forceNew);
    }

    /**
     * singleAdd is passed on as forceNew, so a true value throws away the stored bean and returns
     * a fresh one.
     */
    public BasicAdminBean<BusClassVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse requestResponse, boolean singleAdd) {
        return this.retrieveBean(requestResponse, singleAdd);
    }

    public BasicAdminBean<BusClassVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
        return this.retrieveBean(requestResponse);
    }

    public BasicListBean<BusClassVo> getListBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
        return this.retrieveBean(requestResponse);
    }

    /**
     * Starts the screen from a new bean, dropping state left by earlier requests.
     */
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        this.retrieveBean(requestResponse, true);
        return mapping.findForward("list");
    }

    public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.uploadStart(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    /**
     * No reply is built here. What uploadFiles records in the bean can only be reported by a later
     * call such as ajaxUploadFileStatus on the same bean.
     */
    public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        bean.uploadFiles(requestResponse);
        return mapping.findForward("data");
    }

    /**
     * Unlike the attributes screen's status action, this does not add the bean's messages to the
     * reply before it is generated.
     */
    public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.uploadStatus(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    /**
     * The change is applied to the bean first and getList runs afterwards, so the list is built
     * after the change. No "ajaxXml" attribute is set.
     */
    public final ActionForward enableDisable(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        bean.enableDisableSelected(requestResponse);
        bean.getList(requestResponse);
        return mapping.findForward("data");
    }

    public ActionForward populateCombo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.populateCombo(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    /**
     * Forwards to "update" without fetching or touching the bean, so that view works with whatever
     * state the stored bean already holds.
     */
    public final ActionForward back(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return mapping.findForward("update");
    }

    /**
     * The bean's test result reaches the page only through the generated reply text.
     */
    public final ActionForward test(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.test(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    /**
     * Reloading is done by the bean; this action only forwards its reply.
     */
    public final ActionForward reloadClasses(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.reloadClasses(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    /**
     * The action name and the bean method differ in case only: exploreWsdl calls exploreWSDL.
     */
    public final ActionForward exploreWsdl(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.exploreWSDL(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    /**
     * Routed to loadTableParams on the bean, not to a method named loadParams.
     */
    public final ActionForward loadParams(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.loadTableParams(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    /**
     * Calls the same bean method as refreshWsdl and differs only in passing true.
     */
    public final ActionForward loadWSParams(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.loadWSParams(requestResponse, true);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    public final ActionForward testList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.testList(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    /**
     * Same call as loadWSParams, but with false, so both actions share one bean code path.
     */
    public final ActionForward refreshWsdl(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.loadWSParams(requestResponse, false);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    public final ActionForward testRestService(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.testRestService(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    /**
     * The uploaded archive is handled by the bean using its stored state; the reply follows the
     * usual "ajaxXml" and "data" pattern.
     */
    public final ActionForward processCompressedFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.processCompressedFile(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    /**
     * Like the other Ajax actions, this reuses the stored bean, so the class information comes
     * from whatever that bean holds at the time of the call.
     */
    public final ActionForward getClassInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        BusinessClassesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.getClassInfo(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }
}
