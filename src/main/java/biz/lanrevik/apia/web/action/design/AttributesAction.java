/*
 * Struts dispatch-style actions for the attributes design screen, all working on one
 * AttributesBean kept under the shared name "adminBean". Page actions forward to "list" or to one
 * of the two download views. Ajax actions ask the bean for an AjaxXml reply, store its generated
 * text as the "ajaxXml" request attribute and forward to "data". Upload runs as three separate
 * calls (start, file, status), each fetching the same stored bean, so whatever one call leaves in
 * the bean is seen by the next. init forces a new bean, while the other actions reuse the stored
 * one.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.IAjaxUploadAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.AttributesBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.AttributeVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AttributesAction extends BasicLoggedAdminAction<AttributeVo> implements IAjaxUploadAction {
    /**
     * Forward names for the two download formats; download below uses the same values as string
     * literals.
     */
    public static final String FORWARD_DOWNLOAD_EXCEL = "downloadExcel";
    public static final String FORWARD_DOWNLOAD_TXT = "downloadTxt";

    public static AttributesBean staticRetrieveBean(HttpServletRequestResponse requestResponse) {
        return staticRetrieveBean(requestResponse, false);
    }

    /**
     * Builds and saves a new AttributesBean when forceNew is set, when nothing is stored, or when
     * the stored object belongs to another screen (another type under the same name). Messages are
     * cleared on every call, whether the bean is new or reused.
     */
    public static AttributesBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
        String adminBeanName = "adminBean";
        boolean instantiate = false;
        BasicBean bean = staticRetrieveBean(requestResponse, adminBeanName);
        if (forceNew || bean == null || !(bean instanceof AttributesBean)) {
            bean = new AttributesBean(AttributesAction.class);
            bean.init(requestResponse);
            instantiate = true;
        }

        if (instantiate) {
            BasicAction.staticSaveBean(requestResponse, adminBeanName, bean);
        }

        bean.clearMessages();
        AttributesBean retVal = (AttributesBean)bean;
        return retVal;
    }

    /**
     * The one-argument form never forces a new bean, so every action except init and a true
     * singleAdd works on the stored bean.
     */
    protected AttributesBean retrieveBean(HttpServletRequestResponse requestResponse) {
        return retrieveBean(requestResponse, false);
    }

    protected AttributesBean retrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
        return staticRetrieveBean(requestResponse, forceNew);
    }

    public static BasicBean staticRetrieveBean(HttpServletRequestResponse requestResponse, String sessionName) {
        return BasicAction.staticRetrieveBean(requestResponse, sessionName);
    }

    /**
     * singleAdd is passed on as forceNew, so a true value discards the stored bean and all its
     * state and returns a fresh one.
     */
    public BasicAdminBean<AttributeVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse requestResponse, boolean singleAdd) {
        return this.retrieveBean(requestResponse, singleAdd);
    }

    public BasicAdminBean<AttributeVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
        return this.retrieveBean(requestResponse);
    }

    public BasicListBean<AttributeVo> getListBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
        return this.retrieveBean(requestResponse);
    }

    /**
     * Starts the screen with a new bean, dropping any state left under "adminBean" by earlier work
     * on this or another screen.
     */
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        this.retrieveBean(requestResponse, true);
        return mapping.findForward("list");
    }

    public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        AttributesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.uploadStart(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    /**
     * No AjaxXml reply is built here, so the "ajaxXml" attribute is not set. Anything uploadFiles
     * keeps in the bean is available to the later status call, which fetches the same bean.
     */
    public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        AttributesBean bean = this.retrieveBean(requestResponse);
        bean.uploadFiles(requestResponse);
        return mapping.findForward("data");
    }

    public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        AttributesBean bean = this.retrieveBean(requestResponse);
        AjaxXml xmlAjax = bean.uploadStatus(requestResponse);
        // Messages are added to the reply before generate() turns it into text, so they end up in
        // the stored attribute.
        bean.generateXmlMessages(requestResponse, xmlAjax);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    public ActionForward download(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        // The bean decides the format: true from downloadInExcel selects the "downloadExcel"
        // forward and false selects "downloadTxt".
        if (this.retrieveBean(requestResponse).downloadInExcel(requestResponse)) {
            return mapping.findForward("downloadExcel");
        } else {
            return mapping.findForward("downloadTxt");
        }
    }

    /**
     * This and the next four actions differ only in the bean method they call. Each reuses the
     * stored bean and replies through "ajaxXml" and "data".
     */
    public ActionForward selectDownload(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        AjaxXml xmlAjax = this.retrieveBean(requestResponse).selectDownload(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    public ActionForward selectUpload(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        AjaxXml xmlAjax = this.retrieveBean(requestResponse).selectUpload(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    public ActionForward setMode(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        AjaxXml xmlAjax = this.retrieveBean(requestResponse).setMode(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    public ActionForward populateTable(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        AjaxXml xmlAjax = this.retrieveBean(requestResponse).populateTable(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    /**
     * The action name and the bean method differ here: uploadFromDB calls uploadDB.
     */
    public ActionForward uploadFromDB(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        AjaxXml xmlAjax = this.retrieveBean(requestResponse).uploadDB(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xmlAjax.generate());
        return mapping.findForward("data");
    }

    /**
     * Both kinds of filter are set on the bean before getList, so the list is built with them in
     * place. As with ajaxUploadFile, no "ajaxXml" attribute is set.
     */
    public final ActionForward filterAtt(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        AttributesBean bean = this.retrieveBean(requestResponse);
        bean.setFilters(requestResponse);
        bean.setFiltersDep(requestResponse);
        bean.getList(requestResponse);
        return mapping.findForward("data");
    }
}
