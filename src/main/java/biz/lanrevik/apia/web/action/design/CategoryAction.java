/*
 * Struts admin action for categories that keeps one CategoryBean in the store reached through
 * BasicAction under the name adminBean, the same name the other design actions use for their own
 * bean types. Each handler wraps the request and response, fetches that bean and hands the work to
 * it. Most handlers then put the bean's generated XML into the request attribute ajaxXml and
 * forward to data. init replaces the bean with a fresh one, while every other handler reuses
 * whatever is stored, creating one only when the slot is empty or holds another type. The three
 * upload handlers pass the bean to a short-lived DocumentAction.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IAjaxUploadAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.CategoryBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.CategoryVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CategoryAction extends BasicLoggedAdminAction<CategoryVo> implements IAjaxUploadAction {

    /**
     * Name of the forward that download returns; it is static and not final, so one value is
     * shared by all instances.
     */
    private static String downloadForward = "download";

    public static CategoryBean staticRetrieveBean(HttpServletRequestResponse reqResp) {
        return staticRetrieveBean(reqResp, false);
    }

    /**
     * Returns the bean stored as adminBean, or builds, initializes and stores a new CategoryBean
     * when createNew is true, nothing is stored, or a different bean type is there. Example: after
     * the classifications screen the slot holds a ClassificationsBean, the instanceof test fails,
     * and that bean is replaced, so its state is gone.
     */
    public static CategoryBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean createNew) {
        BasicBean b = BasicAction.staticRetrieveBean(reqResp, "adminBean");

        boolean doCreateNew = createNew || (b == null);

        if (!doCreateNew) {
            if (!(b instanceof CategoryBean)) {
                doCreateNew = true;
            }
        }

        if (doCreateNew) {
            b = new CategoryBean(CategoryBean.class);
            // The bean is initialized before it is stored, so later lookups get a bean that is
            // already set up.
            b.init(reqResp);
            BasicAction.staticSaveBean(reqResp, "adminBean", b);
        }
        // The cast holds because b is now either the existing CategoryBean or the one just
        // created.
        return (CategoryBean) b;
    }

    protected CategoryBean retrieveBean(HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp, false);
    }

    protected CategoryBean retrieveBean(HttpServletRequestResponse reqResp, boolean createNew) {
        return staticRetrieveBean(reqResp, createNew);
    }

    /**
     * Plain lookup by any bean name, with no type check and no creation, unlike the overloads
     * above.
     */
    public static BasicBean staticRetrieveBean(HttpServletRequestResponse reqResp, String realBeanName) {
        return BasicAction.staticRetrieveBean(reqResp, realBeanName);
    }

    /**
     * The one CategoryBean serves the base class as both admin bean and list bean.
     */
    @Override
    public BasicAdminBean<CategoryVo> getAdminBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp, boolean createNew) {
        return retrieveBean(reqResp, createNew);
    }

    @Override
    public BasicAdminBean<CategoryVo> getAdminBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp);
    }

    @Override
    public BasicListBean<CategoryVo> getListBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp);
    }

    /**
     * Passes createNew as true, so opening the screen always starts from a new bean and drops any
     * earlier state; the returned bean is not used because it only needs to be in storage.
     */
    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
        retrieveBean(reqResp, true);
        return mapping.findForward("list");
    }

    /**
     * A new DocumentAction wraps the bean on each upload call, so only the bean carries state
     * across the start, file and status requests.
     */
    @Override
    public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
        CategoryBean bean = this.retrieveBean(reqResp);
        DocumentAction docAction = new DocumentAction(bean);
        return docAction.ajaxUploadStart(mapping, form, request, response);
    }

    @Override
    public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
        CategoryBean bean = this.retrieveBean(reqResp);
        DocumentAction docAction = new DocumentAction(bean);
        return docAction.ajaxUploadFile(mapping, form, request, response);
    }

    @Override
    public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
        CategoryBean bean = this.retrieveBean(reqResp);
        DocumentAction docAction = new DocumentAction(bean);
        return docAction.ajaxUploadFileStatus(mapping, form, request, response);
    }

    /**
     * The bean builds the export dialog as XML; the generated text goes into ajaxXml for the data
     * forward to write out.
     */
    public ActionForward createModalExport(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);
        AjaxXml ajaxXml = this.retrieveBean(params).createModalExport(params);
        params.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }

    public ActionForward doExport(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);
        AjaxXml ajaxXml = this.retrieveBean(params).doExport(params);
        params.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
    }

    /**
     * Writes the waiting cookie and forwards to downloadForward without touching the bean.
     */
    public ActionForward download(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);
        writeWaitingCookie(params);
        return mapping.findForward(downloadForward);
    }

    /**
     * Same pattern as the export handlers: the bean's table XML is generated into ajaxXml for the
     * data forward.
     */
    public ActionForward populateTable(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);

        CategoryBean bean = this.retrieveBean(params);
        AjaxXml xml = bean.populateTable(params);
        params.getRequest().setAttribute("ajaxXml", xml.generate());

        return add.findForward("data");
    }

    /**
     * Filters from the request are set on the bean before getList, so the list is built with them;
     * no ajaxXml attribute is set in this method.
     */
    public final ActionForward filterAtt(ActionMapping add, ActionForm aform, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse params = new HttpServletRequestResponse(request, response);
        CategoryBean bean = this.retrieveBean(params);
        bean.setFilters(params);
        bean.getList(params);
        return add.findForward("data");
    }
}
