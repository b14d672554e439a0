/*
 * Struts dispatch actions for the report design screen, each turning one request into one call on
 * a ReportBean kept under the shared adminBean key. Every handler wraps the servlet request and
 * response in HttpServletRequestResponse and gets the bean through staticRetrieveBean, which
 * creates one when needed. It then hands the work to the bean. Most handlers store the bean's
 * generated XML in the ajaxXml request attribute and forward to data. init starts the screen with
 * a fresh bean, and later handlers reuse the stored one, building another only if the slot is
 * empty or holds a bean of another type. Uploads go through the IAjaxUploadAction start, file and
 * status calls.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.IAjaxUploadAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.ReportBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.ReportVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ReportAction extends BasicLoggedAdminAction<ReportVo> implements IAjaxUploadAction {
    /**
     * Forward name returned by downloadFile in place of the data forward that the AJAX handlers
     * use.
     */
    protected static final String FORWARD_DOWNLOAD = "download";

    

    public static ReportBean staticRetrieveBean(HttpServletRequestResponse request) {
        return staticRetrieveBean(request, false);
    }

    /**
     * Returns the bean in the adminBean slot, replacing it when newBean is true, when the slot is
     * empty, or when it holds another type of bean. The slot is shared with the other design
     * actions. After the roles screen stores a RolesBean there, the next call here fails the
     * instanceof check, builds and initializes a new ReportBean and saves it back, so nothing
     * carries over between screens.
     */
    public static ReportBean staticRetrieveBean(HttpServletRequestResponse request, boolean newBean) {
        BasicBean bean = BasicAction.staticRetrieveBean(request, "adminBean");

        if (newBean || bean == null || !(bean instanceof ReportBean)) {
            bean = new ReportBean(ReportAction.class);
            // init runs before the save, so the stored bean is already set up for the request that
            // created it.
            bean.init(request);

            BasicAction.staticSaveBean(request, "adminBean", bean);
        }

        return (ReportBean) bean;

    }

    protected ReportBean retrieveBean(HttpServletRequestResponse request) {
        return retrieveBean(request, false);
    }

    protected ReportBean retrieveBean(HttpServletRequestResponse request, boolean newBean) {
        return staticRetrieveBean(request, newBean);

    }

    /**
     * Passes any bean key straight to BasicAction; this overload does no type check and creates
     * nothing itself.
     */
    public static BasicBean staticRetrieveBean(HttpServletRequestResponse request, String beanId) {

        return BasicAction.staticRetrieveBean(request, beanId);
    }

    /**
     * The same ReportBean object is handed out here as the admin bean and below as the list bean,
     * so edit and list state live in one object.
     */
    @Override
    public BasicAdminBean<ReportVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request, boolean newBean) {
        return retrieveBean(request, newBean);
    }

    @Override
    public BasicAdminBean<ReportVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request) {
        return retrieveBean(request);
    }

    @Override
    public BasicListBean<ReportVo> getListBean(ActionMapping mapping, HttpServletRequestResponse request) {
        return retrieveBean(request);
    }

    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);
        // Setting newBean to true discards whatever the slot held, so entering the screen always
        // starts from a freshly initialized ReportBean before the list page is shown.
        retrieveBean(gmReq, true);
        return mapping.findForward("list");
    }

    // Carga la lista de conexiones
    public ActionForward updateCons(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        // The bean builds the connection list as XML, which is serialized into ajaxXml for the
        // data forward.
        BaseXml xml = retrieveBean(gmReq).loadDbConnections(gmReq);

        gmReq.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
    }

    public ActionForward sqlTest(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        // The SQL test is run by the bean from the request, and its XML answer is returned the
        // same way as the other handlers.
        BaseXml xml = retrieveBean(gmReq).sqlTest(gmReq);

        gmReq.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");

    }

    public ActionForward getFileName(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        BaseXml xml = retrieveBean(gmReq).getFileName(gmReq);

        gmReq.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
    }

    public ActionForward downloadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        // Builds the report definition file through the bean and sets no ajaxXml attribute; the
        // response goes to the download forward rather than data.
        retrieveBean(gmReq).createReportDefinitionFile(gmReq);

        return mapping.findForward(FORWARD_DOWNLOAD);
    }

    /**
     * Inicio de la subida del archivo
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @Override
    public ActionForward ajaxUploadStart(ActionMapping mapping,
            ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        ReportBean bean = retrieveBean(gmReq);

        // First step of an upload: the bean prepares it, and its XML answer goes into ajaxXml.
        AjaxXml xmlOut = bean.uploadStart(gmReq);

        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());
        return mapping.findForward("data");
    }

    /**
     * Subida de los archivos
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @Override
    public ActionForward ajaxUploadFile(ActionMapping mapping,
            ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        ReportBean bean = retrieveBean(gmReq);
        // Receives the file data into the bean. Unlike the start and status calls, it puts no XML
        // into the request before forwarding to data.
        bean.uploadFiles(gmReq);

        return mapping.findForward("data");
    }

    /**
     * Consulta el estatus de la subida del archivo
     *
     * @param mapping
     * @param form
     * @param request
     * @param response
     * @return
     * @throws Exception
     */
    @Override
    public ActionForward ajaxUploadFileStatus(ActionMapping mapping,
            ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {

        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        ReportBean bean = retrieveBean(gmReq);
        AjaxXml xmlOut = bean.uploadStatus(gmReq);

        // The bean's messages are added to the status XML before generate() runs, so they end up
        // in the same ajaxXml string.
        bean.generateXmlMessages(gmReq, xmlOut);

        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());

        return mapping.findForward("data");

    }

    public ActionForward uploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        ReportBean bean = retrieveBean(gmReq);
        // Makes the same uploadStart call as ajaxUploadStart, reachable under its own action name.
        AjaxXml xmlOut = bean.uploadStart(gmReq);

        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());
        return mapping.findForward("data");
    }

    public final ActionForward loadRepPermissions(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        // This loader and loadRepParams are final, so subclasses cannot replace them; the bean
        // builds the XML from the request.
        Xml xmlOut = retrieveBean(gmReq).loadRepPermissions(gmReq);

        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());
        return mapping.findForward("data");

    }

    public final ActionForward loadRepParams(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        Xml xmlOut = retrieveBean(gmReq).loadRepParams(gmReq);

        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());
        return mapping.findForward("data");
    }

    public ActionForward testBusClaExec(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        AjaxXml xmlOut = retrieveBean(gmReq).testBusClaExec(gmReq);

        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());
        return mapping.findForward("data");
    }

    public ActionForward checkIfExecExist(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);

        // The check is made by the bean's repBusClassExec, a different method from the one
        // testBusClaExec calls.
        AjaxXml xmlOut = retrieveBean(gmReq).repBusClassExec(gmReq);

        gmReq.getRequest().setAttribute("ajaxXml", xmlOut.generate());
        return mapping.findForward("data");
    }

}
