/*
 * Struts dispatch action for the Business Central monitor page. Each handler wraps the request and
 * response, gets one BusinessBean from the session slot "adminBean", has the bean do the work and
 * returns a named forward. Most AJAX-style handlers store the bean's XML and end on "data". init
 * and setFilters always start a fresh bean. The search, paging, detail and export handlers reuse
 * the bean those two left, so its filters and queries come from an earlier call. Document
 * operations required by IDocumentAction go to a DocumentAction built around a chosen instance
 * bean.
 */
package biz.lanrevik.apia.web.action.monitor;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicFavoriteAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IDocumentAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.monitor.BusinessBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * manejador de la página Business Central
 */
public class BusinessAction extends BasicFavoriteAction implements IDocumentAction {
	/**
	 * Forward names passed to ActionMapping.findForward below. Each must match a forward
	 * configured for this action's mapping.
	 */
	private static final String FORWARD_FILTERS = "filters";
	private static final String FORWARD_MONITOR = "monitor";
	private static final String FORWARD_DOWNLOAD = "download";
	private static final String FORWARD_HISTORY = "history";
	private static final String FORWARD_DETAILS_TASK = "detailsTask";
	private static final String FORWARD_DETAILS_PROCESS = "detailsProcess";
	private static final String FORWARD_DETAILS_ENTITY = "detailsEntity";
	private static final String FORWARD_DETAILS_ERROR = "detailsError";
	public static final String FORWARD_VIEW_SIGNS = "viewSigns";
	public static final String FORWARD_DOWNLOAD_PKCS7 = "downloadPKCS7";
	
	/**
	 * Keeps the current session bean. A new one is made only when the slot is empty or holds
	 * another type.
	 */
	public static BusinessBean staticRetrieveBean(HttpServletRequestResponse requestResponse){
		return staticRetrieveBean(requestResponse, false);
	}
	
	/**
	 * Entry point for callers that hold only the raw servlet request and response. It wraps them
	 * and never forces a fresh bean.
	 */
	public static BusinessBean getBean(HttpServletRequest request, HttpServletResponse response) {
		return staticRetrieveBean(new HttpServletRequestResponse(request, response));
	}
	
	/**
	 * The "adminBean" slot is also written by ChatAction, so the stored bean may belong to another
	 * monitor page. A new BusinessBean is initialised and saved over it when forceClear is true,
	 * when the slot is empty, or when it holds another type. For example, after the chat list the
	 * slot holds a ChatBean, the instanceof test fails and the chat state is replaced.
	 */
	public static BusinessBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceClear) {
		BasicBean bean = BasicAction.staticRetrieveBean(requestResponse, "adminBean");
		if(forceClear || bean == null || !(bean instanceof BusinessBean)) {
			bean = new BusinessBean();
			bean.init(requestResponse);
			BasicAction.staticSaveBean(requestResponse, "adminBean", bean);
		}
		// Runs on every retrieval, for both new and reused beans, so messages left from a previous
		// request are not shown again.
		bean.clearMessages();
		return ((BusinessBean) bean);
	}
	
	/**
	 * Protected instance wrappers over staticRetrieveBean, used by every handler in this class.
	 */
	protected BusinessBean retrieveBean(HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse, false);
	}

	protected BusinessBean retrieveBean(HttpServletRequestResponse requestResponse, boolean forceClear) {
		return staticRetrieveBean(requestResponse, forceClear);
	}

	/**
	 * Favorites support inherited from BasicFavoriteAction reads the same session bean without
	 * clearing it. The mapping argument is ignored.
	 */
	@Override
	public BasicFavoriteBean getFavoriteBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
		return staticRetrieveBean(requestResponse);
	}
	
	
	/**
	 * Inicializa los parámetros base para la ejecución de la consulta
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		//Retrieve session
		BusinessBean bizBean=retrieveBean(new HttpServletRequestResponse(request, response), true);
		// A new bean was forced just above, so any earlier search state is gone. The filters page
		// opens only when the new bean has initial filters and also has queries defined. If either
		// is false, the monitor opens directly.
		return mapping.findForward(bizBean.hasInitialFilters() && bizBean.hasQuerysDefined()?FORWARD_FILTERS:FORWARD_MONITOR);
	}
	

	/**
	 * Esta función se encarga de obtener los diferentes filtros globales para la carga de datos
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception Error
	 */
	public ActionForward setFilters(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		// Also forces a new bean, so the submitted filters are applied to clean state rather than
		// merged into an old search.
		BusinessBean bizBean = retrieveBean(requestResponse, true);
		// If setInitialFilters accepts the request it returns true and the user moves on to the
		// monitor. If it returns false, the filters page is shown again.
		return mapping.findForward(bizBean.setInitialFilters(requestResponse)? FORWARD_MONITOR : FORWARD_FILTERS);
	}


	/**
	 * Busca las consultas del usuario y las ejecuta según los filtros actuales
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception Error
	 */
	public ActionForward search(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		// forceClear is false here, so the filters and queries set by init or setFilters are kept.
		BusinessBean bizBean = retrieveBean(requestResponse, false);
		bizBean.search(requestResponse);
		// Called after the search so the saved XML holds this request's result, not the previous
		// one.
		bizBean.saveXml(requestResponse);
		
		return mapping.findForward("data");
	}
	
	
	/**
	 * Obtiene el detalle de un proceso y sus subprocesos
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception Error
	 */
	public ActionForward center(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		// Same fetch, act, saveXml sequence as search; only the bean operation differs.
		BusinessBean bizBean = retrieveBean(requestResponse, false);
		bizBean.center(requestResponse);
		bizBean.saveXml(requestResponse);
		
		return mapping.findForward("data");
	}
	
	
	/**
	 * Obtiene la información de las instancias, rutas del proceso y los widgets del punto de interés
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception Error
	 */
	public ActionForward instanceAttributes(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		// Reuses the session bean so the instance attributes are read against the current monitor
		// state.
		BusinessBean bizBean = retrieveBean(requestResponse, false);
		bizBean.instanceAttributes(requestResponse);
		bizBean.saveXml(requestResponse);
		
		return mapping.findForward("data");
	}
	
	
	/**
	 * Realiza la paginación del query
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ActionForward page(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		BusinessBean bizBean = retrieveBean(requestResponse, false);
		// Works on the reused bean, so the page applies to whatever query state earlier calls left
		// in it.
		bizBean.goToPage(requestResponse);
		bizBean.saveXml(requestResponse);
		
		return mapping.findForward("data");
	}
	
	
	/**
	 * Realiza la búsqueda dentro de una instancia
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception Error
	 */
	public ActionForward searchInstance(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		BusinessBean bizBean = retrieveBean(requestResponse, false);
		// Same sequence as search, scoped to one instance by the bean from the request parameters.
		bizBean.searchInstance(requestResponse);
		bizBean.saveXml(requestResponse);
		
		return mapping.findForward("data");
	}
	
	
	/**
	 * Carga el detalle asociado a un monitor de proceso o de entidad
	 * 
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ActionForward details(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		BusinessBean bizBean = retrieveBean(requestResponse, false);
		// There are three outcomes. If loadDetails returns false, the forward is detailsError. If
		// it returns true and isDetailsProcess is true, it is detailsProcess; otherwise it is
		// detailsEntity. isDetailsProcess is read only after loadDetails has run.
		return mapping.findForward(bizBean.loadDetails(requestResponse)? bizBean.isDetailsProcess()? FORWARD_DETAILS_PROCESS : FORWARD_DETAILS_ENTITY : FORWARD_DETAILS_ERROR);
	}
	
	/**
	 * Prepara el contexto para descarga del resultado de la búsqueda
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception Error
	 */
	public ActionForward export(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		BusinessBean bizBean = retrieveBean(requestResponse, false);
		// Unlike the data handlers, no XML is saved here; the bean prepares the export and the
		// download forward follows.
		bizBean.export(requestResponse);
		
		return mapping.findForward(FORWARD_DOWNLOAD);
	}
	
	/**
	 * Carga las propiedades de una tarea
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception Error
	 */
	public ActionForward tasks(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		BusinessBean bizBean = retrieveBean(requestResponse, false);
		// The result of loadTask is not checked; the task details forward is returned either way.
		bizBean.loadTask(requestResponse);
		
		return mapping.findForward(FORWARD_DETAILS_TASK);
	}
	
	
	/**
	 * Redirección a la página del historial
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ActionForward history(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		// Only selects a forward; no bean is fetched, so the session state is left as it is.
		return mapping.findForward(FORWARD_HISTORY);
	}
	
	/**
	 * Redirección para desplegar las firmas de un documento
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ActionForward viewDocSigns(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		// Like history, this only selects a forward and does not touch the bean.
		return mapping.findForward(FORWARD_VIEW_SIGNS);
	}
	
	/**
	 * Función para verificación de firmas de un documento
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ActionForward verifySignature(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		// The one-argument retrieveBean keeps the current bean.
		BaseXml xmlVerify = retrieveBean(requestResponse).verifySignature(requestResponse);
		// Here the result is not stored through saveXml. It is generated to text and set directly
		// as the request attribute "ajaxXml" before the "data" forward.
		requestResponse.getRequest().setAttribute("ajaxXml", xmlVerify.generate());
		
		return mapping.findForward("data");
	}
	
	/**
	 * Función para obtener el Objeto binario PKCS7 de un 
	 * documento firmado y enviarlo el cliente en forma de archivo
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @throws Exception
	 */
	public ActionForward downloadPKCS7(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		// The bean does the work and the return value of this call is not used. The forward is the
		// same constant whatever happens.
		retrieveBean(requestResponse).downloadPKCS7(requestResponse);
		return mapping.findForward(FORWARD_DOWNLOAD_PKCS7);
	}
	
	/**
	 * The request parameter "prefix" decides which instance bean the DocumentAction delegate
	 * serves. With "E", the delegate gets the Business bean's own entity instance bean if set, or
	 * else the one held by its monitor processes bean. Any other value, or no parameter at all,
	 * selects the monitor processes bean's process instance bean; "E".equals tolerates null. For
	 * example, prefix=P leads to getProInstanceBean.
	 */
	@Override
	public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction documentManagerDelegate;
		// Each retrieveBean call in these branches returns the same session bean and clears its
		// messages again.
		if("E".equals(request.getParameter("prefix"))){
			//metadata
			if(retrieveBean(requestResponse).getEntInstanceBean()!=null)
				documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getEntInstanceBean());
			else
				documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getMonitorProcessesBean().getEntInstanceBean());
			
		}else
			//documentos contenidos en procesos de entidades
			documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getMonitorProcessesBean().getProInstanceBean());
		
		// The delegate does the upload work with the chosen bean; this action only routes to it.
		return documentManagerDelegate.ajaxUploadStart(mapping, form, request, response);
	}

	/**
	 * Same prefix routing as ajaxUploadStart, passing the request on to ajaxUploadFile.
	 */
	@Override
	public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction documentManagerDelegate;
		if("E".equals(request.getParameter("prefix"))){
			//metadata
			if(retrieveBean(requestResponse).getEntInstanceBean()!=null)
				documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getEntInstanceBean());
			else
				documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getMonitorProcessesBean().getEntInstanceBean());
			
		}else
			//documentos contenidos en procesos de entidades
			documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getMonitorProcessesBean().getProInstanceBean());
		
		return documentManagerDelegate.ajaxUploadFile(mapping, form, request, response);
	}

	/**
	 * Same prefix routing as ajaxUploadStart, passing the request on to ajaxUploadFileStatus.
	 */
	@Override
	public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction documentManagerDelegate;
		if("E".equals(request.getParameter("prefix"))){
			//metadata
			if(retrieveBean(requestResponse).getEntInstanceBean()!=null)
				documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getEntInstanceBean());
			else
				documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getMonitorProcessesBean().getEntInstanceBean());
			
		}else
			//documentos contenidos en procesos de entidades
			documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getMonitorProcessesBean().getProInstanceBean());
		
		return documentManagerDelegate.ajaxUploadFileStatus(mapping, form, request, response);
	}

	/**
	 * Same prefix routing as ajaxUploadStart, passing the request on to ajaxLoadCurrent.
	 */
	@Override
	public ActionForward ajaxLoadCurrent(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction documentManagerDelegate;
		if("E".equals(request.getParameter("prefix"))){
			//metadata
			if(retrieveBean(requestResponse).getEntInstanceBean()!=null)
				documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getEntInstanceBean());
			else
				documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getMonitorProcessesBean().getEntInstanceBean());
			
		}else
			//documentos contenidos en procesos de entidades
			documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getMonitorProcessesBean().getProInstanceBean());
		
		return documentManagerDelegate.ajaxLoadCurrent(mapping, form, request, response);
	}

	/**
	 * Same prefix routing as ajaxUploadStart, passing the request on to ajaxRemoveDocument.
	 */
	@Override
	public ActionForward ajaxRemoveDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction documentManagerDelegate;
		if("E".equals(request.getParameter("prefix"))){
			//metadata
			if(retrieveBean(requestResponse).getEntInstanceBean()!=null)
				documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getEntInstanceBean());
			else
				documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getMonitorProcessesBean().getEntInstanceBean());
			
		}else
			//documentos contenidos en procesos de entidades
			documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getMonitorProcessesBean().getProInstanceBean());
		
		return documentManagerDelegate.ajaxRemoveDocument(mapping, form, request, response);
	}

	@Override
	public ActionForward downloadDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction documentManagerDelegate;
		// Unlike the upload handlers, the delegate wraps the BusinessBean itself with no prefix
		// check. getDocumentInfo, checkLockDocument, lockDocument and reloadMetadata do the same.
		documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse));
		
		return documentManagerDelegate.downloadDocument(mapping, form, request, response);
	}

	@Override
	public ActionForward getDocumentInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction documentManagerDelegate;
		documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse));
		
		return documentManagerDelegate.getDocumentInfo(mapping, form, request, response);
	}

	@Override
	public ActionForward checkLockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction documentManagerDelegate;
		documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse));
		
		return documentManagerDelegate.checkLockDocument(mapping, form, request, response);
	}

	@Override
	public ActionForward lockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction documentManagerDelegate;
		documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse));
		
		return documentManagerDelegate.lockDocument(mapping, form, request, response);
	}

	/**
	 * Returns null, so no forward is selected. The dropped-file handlers and associateExistingFile
	 * all do this.
	 */
	@Override
	public ActionForward processDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// no aplica
		return null;
	}

	@Override
	public ActionForward saveDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// no aplica
		return null;
	}

	@Override
	public ActionForward confirmDropModal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// no aplica
		return null;
	}
	
	@Override
	public ActionForward reloadMetadata(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction documentManagerDelegate;
		
		// Built on the BusinessBean itself, as in downloadDocument, whatever prefix the request
		// carries.
		documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse));
		return documentManagerDelegate.reloadMetadata(mapping, form, request, response);
	}
	
	
	/**
	 * These three handlers go straight to the Business bean's entity instance bean, without the
	 * monitor-processes fallback used for prefix "E" above. Each ends on the "data" forward.
	 */
	public ActionForward loadCategories(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		retrieveBean(requestResponse).getEntInstanceBean().loadCategories(requestResponse);
		return mapping.findForward("data");
	}
	
	public ActionForward loadPools(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		retrieveBean(requestResponse).getEntInstanceBean().loadPools(requestResponse);
		return mapping.findForward("data");
	}
	
	public ActionForward loadAsociations(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		retrieveBean(requestResponse).getEntInstanceBean().loadAsociations(requestResponse);
		return mapping.findForward("data");
	}

	/**
	 * Same prefix routing as the upload handlers: "E" selects an entity instance bean, and
	 * anything else selects the process instance bean.
	 */
	@Override
	public ActionForward getDocTypeInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction documentManagerDelegate;
		if("E".equals(request.getParameter("prefix"))){
			//metadata
			if(retrieveBean(requestResponse).getEntInstanceBean()!=null)
				documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getEntInstanceBean());
			else
				documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getMonitorProcessesBean().getEntInstanceBean());
		}else
			//documentos contenidos en procesos de entidades
			documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getMonitorProcessesBean().getProInstanceBean());
		
		return documentManagerDelegate.getDocTypeInformation(mapping, form, request, response);
	}

	@Override
	public ActionForward associateExistingFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		//No Aplica
		return null;
	}
	
	/**
	 * Same prefix routing again, so the folder structure shown matches the entity or process the
	 * document belongs to.
	 */
	@Override
	public ActionForward loadFolderStructure(ActionMapping mapping, 
			ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		DocumentAction documentManagerDelegate;
		if("E".equals(request.getParameter("prefix"))){
			//metadata
			if(retrieveBean(requestResponse).getEntInstanceBean()!=null)
				documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getEntInstanceBean());
			else
				documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getMonitorProcessesBean().getEntInstanceBean());
		}else
			//documentos contenidos en procesos de entidades
			documentManagerDelegate = new DocumentAction(retrieveBean(requestResponse).getMonitorProcessesBean().getProInstanceBean());
		
		return documentManagerDelegate.loadFolderStructure(mapping, form, request, response);
	}
	
}
