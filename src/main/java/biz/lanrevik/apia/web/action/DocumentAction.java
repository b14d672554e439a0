/*
 * Routes document and upload AJAX calls to two beans: an upload bean that starts, sends and tracks
 * uploads and handles dropped files, document types, existing files and folders, and a document
 * bean that loads, removes, downloads, inspects and locks documents and reloads their metadata.
 * Most handlers wrap the request and response in an HttpServletRequestResponse, ask a bean for an
 * XML reply, store the generated text in the request attribute ajaxXml and forward to "data".
 * Which handlers can do any work depends on the constructor used. Login is required through
 * BasicLoggedAction.
 */
package biz.lanrevik.apia.web.action;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.DocumentBean;
import biz.lanrevik.apia.web.bean.IDocumentBean;
import biz.lanrevik.apia.web.bean.IUploadBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class DocumentAction extends BasicLoggedAction implements IDocumentAction {

    /**
     * Null when the action is built from an IUploadBean alone or with no arguments; every handler
     * that uses it checks for this first and answers with an empty ajaxXml and the data forward
     * instead of failing.
     */
    private IDocumentBean documentBean;
    /**
     * Used by the upload, drop, document-type, existing-file and folder handlers with no null
     * check, so the action must be built with an upload or document bean before any of those
     * handlers is called.
     */
    private IUploadBean uploadBean;

    public DocumentAction(IUploadBean uploadBean) {
        this.uploadBean = uploadBean;
    }

    /**
     * The same object fills both fields, so one document bean also serves all upload calls; this
     * is the only constructor that enables the document handlers.
     */
    public DocumentAction(IDocumentBean documentBean) {
        this.documentBean = documentBean;
        this.uploadBean =  documentBean;
    }

    /**
     * Leaves both bean fields null.
     */
    public DocumentAction() {
        super();
    }

    /**
     * Returning null tells Struts that no forward follows, so an init call on this action renders
     * nothing through a view.
     */
    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form,
                              HttpServletRequest request,
                              HttpServletResponse response) throws Exception {

       return null;
    }

    @Override
    public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        // The bean's XML is turned into text right away and stored under ajaxXml, the request
        // attribute that every XML-producing handler here fills before forwarding to data.
        BaseXml xml = this.uploadBean.uploadStart(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
    }

    @Override
    public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        // No ajaxXml attribute is set for this call, unlike the start and status calls around it.
        this.uploadBean.uploadFiles(requestResponse);
        return mapping.findForward("data");
    }


    @Override
    public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        BaseXml xml = this.uploadBean.uploadStatus(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
    }

    @Override
    public ActionForward ajaxLoadCurrent(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        // Without a document bean the reply is an empty ajaxXml string with the normal data
        // forward, not an error forward.
        if(this.documentBean == null) {
            requestResponse.getRequest().setAttribute("ajaxXml", "");
            return mapping.findForward("data");
        }
        BaseXml xml = this.documentBean.loadCurrent(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml",xml.generate());
        return mapping.findForward("data");
    }

    @Override
    public ActionForward ajaxRemoveDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        if(this.documentBean == null) {
            requestResponse.getRequest().setAttribute("ajaxXml", "");
            return mapping.findForward("data");
        }
        BaseXml xml = this.documentBean.removeDocument(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml",xml.generate());
        return mapping.findForward("data");
    }


    @Override
    public ActionForward downloadDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        if(this.documentBean == null) {
            requestResponse.getRequest().setAttribute("ajaxXml", "");
            return mapping.findForward("data");
        }
        // After the bean runs, only the session attribute docToDownload picks the branch: when
        // present the downloadDocument forward follows, otherwise the bean messages are turned
        // into XML and sent through errorMessage.
        this.documentBean.downloadDocument(requestResponse);
        if(request.getSession().getAttribute("docToDownload")!=null) {
            return mapping.findForward("downloadDocument");
        }else {
            // The messages are gathered through the upload bean cast to BasicBean; with the
            // document-bean constructor that is the same object as documentBean.
            AjaxXml ajax = new AjaxXml();
            ((BasicBean) this.uploadBean).generateXmlMessages(requestResponse,ajax);
            requestResponse.getRequest().setAttribute("ajaxXml",ajax.generate());
            return mapping.findForward("errorMessage");
        }
    }

    @Override
    public ActionForward getDocumentInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        if(this.documentBean == null) {
            requestResponse.getRequest().setAttribute("ajaxXml", "");
            return mapping.findForward("data");
        }
        BaseXml xml = this.documentBean.getDocumentInfo(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
    }

    @Override
    public ActionForward checkLockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        if(this.documentBean == null) {
            requestResponse.getRequest().setAttribute("ajaxXml", "");
            return mapping.findForward("data");
        }
        BaseXml xml = this.documentBean.checkLockDocument(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
    }

    @Override
    public ActionForward lockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        if(this.documentBean == null) {
            requestResponse.getRequest().setAttribute("ajaxXml", "");
            return mapping.findForward("data");
        }
        BaseXml xml = this.documentBean.lockDocument(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
    }


    public ActionForward getDocPath(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        DocumentBean docuemntBean = new DocumentBean(null);

        Xml xml = docuemntBean.getDocumentDownloadForJSAPI(requestResponse);

        requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());

        return mapping.findForward("data");
    }


    @Override
    public ActionForward reloadMetadata(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        if(this.documentBean == null) {
            requestResponse.getRequest().setAttribute("ajaxXml", "");
            return mapping.findForward("data");
        }
        // On success no ajaxXml is set here, while the missing-bean case sets an empty one; either
        // way the data forward follows.
        this.documentBean.reloadMetadata(requestResponse);
        return mapping.findForward("data");
    }

    @Override
    public ActionForward saveDroppedFiles(ActionMapping mapping, ActionForm form,
                                    HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        // Like ajaxUploadFile, this stores no ajaxXml; processDroppedFiles and confirmDropModal
        // are the drop calls that return XML.
        this.uploadBean.saveDroppedFiles(requestResponse);
        return mapping.findForward("data");
    }

    @Override
    public ActionForward processDroppedFiles(ActionMapping mapping, ActionForm form,
                                             HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        BaseXml xml = this.uploadBean.processDroppedFiles(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
    }

    @Override
    public ActionForward confirmDropModal(ActionMapping mapping, ActionForm form,
                                          HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        BaseXml xml = this.uploadBean.confirmDropModal(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
    }

    @Override
    public ActionForward getDocTypeInformation(ActionMapping mapping, ActionForm form,
                                    HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        // This and the handlers below share one shape: upload-bean call, generate the XML, store
        // it as ajaxXml, forward to data, with no null check on the bean.
        BaseXml xml = this.uploadBean.getDocTypeInformation(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
    }


    @Override
    public ActionForward associateExistingFile(ActionMapping mapping, ActionForm form,  
                                               HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        BaseXml xml = this.uploadBean.associateExistingFile(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");        
    }
    
    @Override
    public ActionForward loadFolderStructure(ActionMapping mapping, ActionForm form,  
                                               HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
        BaseXml xml = this.uploadBean.loadFolderStructure(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");        
    }
    
    
}
