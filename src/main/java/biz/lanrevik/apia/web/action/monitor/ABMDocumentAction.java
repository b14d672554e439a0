/*
 * Serves the administrative document-monitor screen as a Struts dispatch action over one
 * MonitorDocumentBean kept under the "adminBean" key. Each handler that uses the bean first wraps
 * the servlet request and response in an HttpServletRequestResponse, then fetches the bean through
 * staticRetrieveBean. init replaces the bean with a fresh one, while the other handlers reuse
 * whatever is stored. Handlers such as loadMetadata, loadDocVersions and unlock call the bean
 * directly and forward to "data", passing generated AJAX XML through the request when the bean
 * returns one. Upload, removal, drop, metadata-reload, folder and type handlers build a
 * DocumentAction around the same bean and return its forward.
 */
package biz.lanrevik.apia.web.action.monitor;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IDocumentAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.monitor.MonitorDocumentBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.DocumentVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Action para listar los documentos
 */
public class ABMDocumentAction extends BasicLoggedAdminAction<DocumentVo> implements IDocumentAction {
	/**
	 * Name of the forward that download returns; download reads no request data and touches no
	 * bean, so what the user gets depends only on what this forward is mapped to.
	 */
	public static final String FORWARD_DOWNLOAD = "download";
	
	/**
	 * Devuelve el Bean en session, creando uno nuevo si se fuerza o si no existe
	 * @param request
	 * @param forceNew
	 * @return MonitorDocumentBean
	 */
	public static MonitorDocumentBean staticRetrieveBean(HttpServletRequestResponse request, boolean forceNew) {
		// Reads whatever bean is stored under "adminBean"; the key is shared with other admin
		// actions, for example BroadcastAction saves its BroadcastBean under the same name.
		BasicBean bean = BasicAction.staticRetrieveBean(request, "adminBean");
		// A new bean is built when forced, when nothing is stored, or when the stored bean is not
		// a MonitorDocumentBean or subclass; e.g. after the broadcast screen has saved a
		// BroadcastBean, isAssignableFrom is false, so that bean is replaced and the cast below
		// cannot fail.
		if( forceNew || bean==null || !MonitorDocumentBean.class.isAssignableFrom(bean.getClass())) {
			bean = new MonitorDocumentBean("apia.monitor.MonitorDocumentBean");
			bean.init(request);
			// Saving is needed so that later handlers calling without forceNew find this same
			// instance instead of creating another.
			BasicAction.staticSaveBean(request, "adminBean", bean);
		}
		// Runs on every retrieval, for a reused bean as well as a new one, so messages left by an
		// earlier request are dropped before this one adds its own.
		bean.clearMessages();
		return (MonitorDocumentBean)bean;
	}
	
	/**
	 * Non-forced lookup used by the handlers that need the bean, init aside, so they work on the
	 * bean init saved; if that bean was replaced or never created, they get a freshly initialised
	 * one instead.
	 */
	protected MonitorDocumentBean retrieveBean(HttpServletRequestResponse request) {
		return retrieveBean(request,false);
	}
	
	protected MonitorDocumentBean retrieveBean(HttpServletRequestResponse request, boolean forceNew) {
		return staticRetrieveBean(request, forceNew);
	}

	@Override
	public BasicListBean<DocumentVo> getListBean(ActionMapping mapping, HttpServletRequestResponse request) {
		// Lets the inherited list handling read the same stored bean as the handlers here, never
		// forcing a new one.
		return retrieveBean(request);
	}
	
	/**
	 * Antes de cargar los datos inicializamos el Bean retornando la siguiente página.
	 * @param mapping infrastructure
	 * @param form infrastructure
	 * @param request infrastructure
	 * @param response infrastructure
	 * @throws Exception infrastructure
	 * @return ActionForward infrastructure
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request,response);
		// Sets editMode on the request for the view reached through the "list" forward.
		request.setAttribute("editMode",Boolean.valueOf(true));
		// The returned bean is ignored; the call matters for its side effect of discarding the
		// stored bean and saving a fresh one, so reopening the screen starts from a new bean.
		retrieveBean(reqres,true);
		return mapping.findForward("list");
	}
		
	/**
	 * Obtiene el metadata
	 * @param mapping infrastructure
	 * @param form infrastructure
	 * @param request infrastructure
	 * @param response infrastructure
	 * @throws Exception infrastructure
	 * @return ActionForward infrastructure
	 */
	public ActionForward loadMetadata(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		// The bean does the work with the wrapped request and response; this handler only picks
		// the "data" forward, like the other load handlers below.
		retrieveBean(reqres).loadMetadata(reqres);
		return mapping.findForward("data");
	}
	public ActionForward download(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return mapping.findForward(FORWARD_DOWNLOAD);
	}
	public ActionForward loadDocInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		retrieveBean(reqres).loadDocInformation(reqres);		
		return mapping.findForward("data");
	}
	
	/**
	 * Obtiene la información del documento descargado
	 * @param mapping infrastructure
	 * @param form infrastructure
	 * @param request infrastructure
	 * @param response infrastructure
	 * @throws Exception infrastructure
	 * @return ActionForward infrastructure
	 */
	public ActionForward loadDocDwnInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		retrieveBean(reqres).loadDocDwnInformation(reqres);
		return mapping.findForward("data");
    }
	
	/**
	 * Obtiene la lista de versiones del documento
	 * @param mapping infrastructure
	 * @param form infrastructure
	 * @param request infrastructure
	 * @param response infrastructure
	 * @throws Exception infrastructure
	 * @return ActionForward infrastructure
	 */
	public ActionForward loadDocVersions(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 		{
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		retrieveBean(reqres).loadDocVersions(reqres);
		return mapping.findForward("data");
	}
	public ActionForward unlock(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		// Unlike the load handlers, the bean returns an AjaxXml here; its generated text is stored
		// as the "ajaxXml" request attribute before forwarding, so the view reached by "data" can
		// read it from the request.
		AjaxXml ajaxXml = retrieveBean(reqres).unlockDocuments(reqres);
		reqres.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	public ActionForward loadDownloadDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		// Same pattern as unlock: the download data comes back as AjaxXml and is passed on through
		// the "ajaxXml" request attribute.
		AjaxXml ajaxXml = retrieveBean(reqres).loadDownload(reqres);
		reqres.getRequest().setAttribute("ajaxXml", ajaxXml.generate());		
		return mapping.findForward("data");
	}
	public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		// Each delegating handler builds a new DocumentAction around the stored monitor bean and
		// returns that delegate's forward unchanged.
		return new DocumentAction(retrieveBean(reqres)).ajaxUploadStart(mapping, form, request, response);
	}
	public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(reqres)).ajaxUploadFile(mapping, form, request, response);
	}
	public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(reqres)).ajaxUploadFileStatus(mapping, form, request, response);
	}
	public ActionForward ajaxLoadCurrent(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return null;
	}
	public ActionForward ajaxRemoveDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(reqres)).ajaxRemoveDocument(mapping, form, request, response);
	}
	public ActionForward downloadDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return null;
	}
	
	public ActionForward getDocumentInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception 	{
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(reqres)).getDocumentInfo(mapping, form, request, response);
	}
	public ActionForward lockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return null;
	}
	public ActionForward checkLockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return null;
	}
	 /**
     * Recarga el metadata de un documento
     * @param mapping info structure, ommited
     * @param form info structure, ommited
     * @param request info structure, ommited
     * @param response info structure, ommited
     * @return ActionForward
     * @throws Exception info structure, ommited
     */
	public ActionForward reloadMetadata(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(reqres)).reloadMetadata(mapping, form, request, response);
    }	
	public ActionForward saveDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		// A fresh delegate is built for each call, so nothing kept in a DocumentAction instance
		// survives from one drop request to the next; the stored bean is the only object these
		// steps have in common.
		return new DocumentAction(retrieveBean(reqres)).saveDroppedFiles(mapping, form, request, response);
	}
	public ActionForward processDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(reqres)).processDroppedFiles(mapping, form, request, response);
	}

    public ActionForward confirmDropModal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
    	HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(reqres)).confirmDropModal(mapping, form, request, response);
    }
	public ActionForward getDocTypeInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(reqres)).getDocTypeInformation(mapping, form, request, response);
	}
	public ActionForward associateExistingFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(reqres)).associateExistingFile(mapping, form, request, response);
	}

	@Override
	public BasicAdminBean<DocumentVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request, boolean forceNew){
		// Passes forceNew through, so inherited admin code can reset the stored bean just as init
		// does.
		return retrieveBean(request,forceNew);
	}
	
	@Override
	public BasicAdminBean <DocumentVo>getAdminBean(ActionMapping mapping, HttpServletRequestResponse request){
		// Same lookup with forceNew fixed to false.
		return retrieveBean(request,false);
	}
	@Override
	public ActionForward loadFolderStructure(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
        	throws Exception
    {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		// Delegated like the upload handlers, with the same bean lookup.
		return new DocumentAction(retrieveBean(reqres)).loadFolderStructure(mapping, form, request, response);
    }

	
}
