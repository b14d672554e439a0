/*
 * Runs the monitor screen for documents through Struts dispatch methods that share one
 * MonitorDocumentBean stored under the key "adminBean", the same key the other monitor actions
 * use. Each handler gets the bean through retrieveBean, which replaces it when a clean start is
 * asked for or when the stored object is missing or of another type. The handler then calls one
 * bean method and forwards to "data". Handlers that receive an XML reply store its generated text
 * in the request attribute "ajaxXml"; the others rely on what the bean does with the request. Of
 * the IDocumentAction methods, only loadFolderStructure does work.
 */
package biz.lanrevik.apia.web.action.monitor;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.action.IDocumentAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.monitor.MonitorDocumentBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.DocumentVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MonitorDocumentAction extends BasicLoggedListAction<DocumentVo> implements IDocumentAction
{
    public MonitorDocumentAction()
    {
        super();
    }
    
    /**
     * Forward name used by download, which forwards straight to it without touching the bean.
     */
    public static final String FORWARD_DOWNLOAD = "download";
    
    /**
     * Only the two-argument form exists here; callers must say whether they want a clean bean.
     */
    public static MonitorDocumentBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean clean)
    {
        BasicBean bean = BasicAction.staticRetrieveBean(requestResponse, "adminBean");
        // A bean of another type under "adminBean", such as an EntitiesBean left by the entities
        // screen, is replaced here. Switching screens therefore resets document state.
        if (clean || bean == null || !(bean instanceof MonitorDocumentBean))
        {
            // Unlike the entities and notifications beans, which are built from their action
            // class, this bean is built from a fixed name string.
            bean = new MonitorDocumentBean("apia.monitor.MonitorDocumentBean");
            bean.init(requestResponse);
            BasicAction.staticSaveBean(requestResponse, "adminBean", bean);
        }
        // Messages are cleared on every lookup, so messages from an earlier request do not carry
        // over.
        bean.clearMessages();
        return (MonitorDocumentBean) bean;
    }
    
    protected MonitorDocumentBean retrieveBean(HttpServletRequestResponse requestResponse)
    {
        return retrieveBean(requestResponse, false);
    }
    
    protected MonitorDocumentBean retrieveBean(HttpServletRequestResponse requestResponse, boolean clean)
    {
        return staticRetrieveBean(requestResponse, clean);
    }
    
    /**
     * Gives the inherited list logic the same bean the handlers use, so listing and document
     * actions see the same state.
     */
    @Override
    public BasicListBean<DocumentVo> getListBean(ActionMapping actionMapping, HttpServletRequestResponse requestResponse)
    {
        return retrieveBean(requestResponse);
    }
    
    @Override
    public ActionForward init(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        // Passing clean as true discards any stored bean, so the screen opens with a newly
        // initialised MonitorDocumentBean.
        retrieveBean(new HttpServletRequestResponse(request, response), true);
        return actionMapping.findForward("list");
    }
    
    public ActionForward loadMetadata(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        // The bean call's return value is not used here; only its effect on the bean or the
        // request reaches the "data" forward. The same applies to the two loaders below.
        retrieveBean(requestResponse).loadMetadata(requestResponse);
        return actionMapping.findForward("data");
    }
    
    public ActionForward download(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        // No bean lookup happens here, so the messages of the stored bean are not cleared on this
        // path.
        return actionMapping.findForward(FORWARD_DOWNLOAD);
    }
    
    public ActionForward loadDocInformation(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        retrieveBean(requestResponse).loadDocInformation(requestResponse);
        return actionMapping.findForward("data");
    }
    
    public ActionForward loadDocDwnInformation(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        retrieveBean(requestResponse).loadDocDwnInformation(requestResponse);
        return actionMapping.findForward("data");
    }
    
    public ActionForward loadDocVersions(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        // Loads version information through the bean and forwards to "data"; no "ajaxXml"
        // attribute is set by this handler.
        retrieveBean(requestResponse).loadDocVersions(requestResponse);
        return actionMapping.findForward("data");
    }
    
    public ActionForward unlock(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        // The bean's reply to the unlock request is generated and stored as "ajaxXml" for the
        // "data" forward.
        AjaxXml ajaxXml = retrieveBean(requestResponse).unlockDocuments(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return actionMapping.findForward("data");
    }
    
    public ActionForward loadDownloadDocument(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        // Same ajax pattern as unlock, with the bean preparing the download information.
        AjaxXml ajaxXml = retrieveBean(requestResponse).loadDownload(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return actionMapping.findForward("data");
    }
    
    @Override
    public ActionForward ajaxUploadStart(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        // Returning null means Struts makes no forward. Every document handler below does the
        // same, except loadFolderStructure.
        return null;
    }
    
    @Override
    public ActionForward ajaxUploadFile(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward ajaxUploadFileStatus(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward ajaxLoadCurrent(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward ajaxRemoveDocument(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward downloadDocument(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward getDocumentInfo(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward lockDocument(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward checkLockDocument(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward reloadMetadata(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward saveDroppedFiles(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward processDroppedFiles(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward confirmDropModal(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward getDocTypeInformation(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward associateExistingFile(ActionMapping actionMapping, ActionForm actionForm,
            HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        return null;
    }
    
    @Override
    public ActionForward loadFolderStructure(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response)
    throws Exception
    {
        HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
        // The bean returns a BaseXml here, not an AjaxXml, but its generated text still goes into
        // the same "ajaxXml" attribute.
        BaseXml baseXml = retrieveBean(requestResponse).loadFolderStructure(requestResponse);
        requestResponse.getRequest().setAttribute("ajaxXml", baseXml.generate());
        return actionMapping.findForward("data");
    }
}
