/*
 * Struts dispatch action for listing and administering business-entity instances, in which most
 * handlers wrap the request and response in an HttpServletRequestResponse and delegate the real
 * work to one EntInstanceListBean stored through BasicAction.staticSaveBean under the key
 * "adminBean". staticRetrieveBean is the single place that reuses or replaces that bean. init,
 * listAlt, create and update decide through its forceNewVersion flag whether earlier state is
 * discarded. Navigation handlers return a named forward from the mapping, while AJAX handlers
 * store the bean's generated XML as the "ajaxXml" request attribute and return the "data" forward.
 * Document and WebDav handlers build a fresh helper around the bean on every call.
 */
package biz.lanrevik.apia.web.action.execution;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.DocumentWebDavAction;
import biz.lanrevik.apia.web.action.IDocumentAction;
import biz.lanrevik.apia.web.action.IDocumentWebDavAction;
import biz.lanrevik.apia.web.action.query.ProcessAlterationAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.web.bean.execution.EntInstanceListBean;
import biz.lanrevik.apia.web.bean.query.ProcessAlterationBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.BusEntInstanceVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionRedirect;

/**
 * The action declares no instance fields, only constants, so all per-user state comes from the
 * bean fetched again inside each handler; both document interfaces are met by forwarding every
 * operation to a short-lived helper built around that bean.
 */
public class EntInstanceListAction extends BasicLoggedAdminAction<BusEntInstanceVo>
		implements IDocumentAction, IDocumentWebDavAction {
	/**
	 * When this request parameter reads as true, create and update discard the stored bean and
	 * build a new one before checking permissions.
	 */
	private static final String FROM_QUERY_PARAM = "fromQuery";
	/**
	 * Each value must match a forward name in the Struts mapping, because findForward returns null
	 * for an unknown name and the handler would then return no destination.
	 */
	public final static String FORWARD_LIST = "list";
	public final static String FORWARD_LIST_ALT = "listAlt";
	public final static String FORWARD_LIST_ALT_QRY = "listAltQry";
	public final static String FORWARD_SELECT = "createInstance";
	public final static String FORWARD_BACK_TO_QUERY = "backToQuery";
	/**
	 * Destination used by admEntity when a busEntNum was given but admEntitySetId could not load
	 * it.
	 */
	public final static String FORWARD_EMPTY_ADM_ENTITY = "blanckAdmEntity";
	public final static String FORWARD_VIEW_SIGNS = "viewSigns";
	public final static String FORWARD_DOWNLOAD_PKCS7 = "downloadPKCS7";
	public final static String FORWARD_EMPTY_XML = "emptyXml";

	/**
	 * Convenience overload that reuses any stored bean of the right type instead of forcing a new
	 * one.
	 */
	public static EntInstanceListBean staticRetrieveBean(HttpServletRequestResponse requestResponse) {
		return staticRetrieveBean(requestResponse, false);
	}
	/**
	 * Same lookup for callers that hold only the raw servlet objects; it wraps them first.
	 */
	public static EntInstanceListBean getBean(HttpServletRequest request, HttpServletResponse response) {
		return staticRetrieveBean(new HttpServletRequestResponse(request, response), false);
	}

	/**
	 * Fetches whatever bean is stored under "adminBean" and replaces it when forced, absent, or of
	 * another BasicBean type, since the instanceof test shows the key can hold other beans. A
	 * replacement is initialised, its messages are cleared, and it is saved back so later calls
	 * get the same instance. For example, with forceNewVersion false and an EntInstanceListBean
	 * already stored, that object is returned unchanged and init is not run again.
	 */
	public static EntInstanceListBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceNewVersion) {
		BasicBean adminBean = BasicAction.staticRetrieveBean(requestResponse, "adminBean");
		if (forceNewVersion || adminBean == null || !(adminBean instanceof EntInstanceListBean)) {
			adminBean = new EntInstanceListBean("apia.execution.EntInstanceListAction");
			adminBean.init(requestResponse);
			adminBean.clearMessages();

			BasicAction.staticSaveBean(requestResponse, "adminBean", adminBean);
		}

		return (EntInstanceListBean) adminBean;
	}

	/**
	 * Instance entry points that route every lookup in this class through the static logic above,
	 * so all handlers share one bean.
	 */
	protected EntInstanceListBean retrieveBean(HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse, false);
	}

	protected EntInstanceListBean retrieveBean(HttpServletRequestResponse requestResponse, boolean forceNewVersion) {
		return staticRetrieveBean(requestResponse, forceNewVersion);
	}

	/**
	 * Parses the fromQuery parameter as a string through BooleanUtils.isTrue; create and update
	 * pass the result as forceNewVersion.
	 */
	private boolean readFromQueryFlag(HttpServletRequestResponse rr) {
		return BooleanUtils.isTrue(BasicBeanStatic.getStaticParameterAsString(rr, FROM_QUERY_PARAM));
	}

	/**
	 * Shared tail of create and update. It fetches the bean again without forcing, so it gets the
	 * same object the caller just created or reused. requiresSelection answers in three ways: null
	 * sends the user back, TRUE opens the selection page, and FALSE goes straight to the "update"
	 * forward.
	 */
	private ActionForward resolveSelectionForward(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response, boolean isCreate) throws Exception {

		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		EntInstanceListBean ab = getAdminBean(mapping, rr, false);

		// The flag is only ever switched on here, so a request without closeOnReturn leaves a
		// value set earlier on a reused bean in place.
		String closeOnReturn = request.getParameter("closeOnReturn");
		if ("true".equals(closeOnReturn)) {
			ab.setCloseOnReturn(true);
		}
		Boolean selection = ab.requiresSelection(rr, isCreate);
		if (selection == null) {
			return goBack(mapping, form, request, response);
		} else if (selection) {
			return mapping.findForward(FORWARD_SELECT);
		} else if (ab.isAdminTypeFunctionality()) {
			return mapping.findForward("update");
		} else {
			return mapping.findForward("update");
		}
	}

	/**
	 * Lets the nested entity-instance bean load its categories from the request, then always
	 * answers with the shared "data" forward, whatever the load did.
	 */
	public ActionForward loadCategories(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		retrieveBean(rr).getEntInstanceBean().loadCategories(rr);
		return mapping.findForward("data");
	}

	/**
	 * Same pattern as loadCategories, for pools.
	 */
	public ActionForward loadPools(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		retrieveBean(rr).getEntInstanceBean().loadPools(rr);
		return mapping.findForward("data");
	}
	/**
	 * Same pattern as loadCategories, for associations.
	 */
	public ActionForward loadAsociations(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		retrieveBean(rr).getEntInstanceBean().loadAsociations(rr);
		return mapping.findForward("data");
	}
	
	/**
	 * The mapping argument is ignored; admin, list and static lookups all resolve to the one bean
	 * under "adminBean".
	 */
	@Override
	public EntInstanceListBean getAdminBean(ActionMapping mapping, HttpServletRequestResponse requestResponse, boolean forceNewVersion) {
		return retrieveBean(requestResponse, forceNewVersion);
	}
	@Override
	public EntInstanceListBean getAdminBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}
	
	/**
	 * The list bean and the admin bean are the same object, so anything goBack clears through this
	 * method affects the admin flows too.
	 */
	@Override
	public EntInstanceListBean getListBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}

	/**
	 * Forces a brand-new bean, which drops any selection or filter left by earlier screens, then
	 * picks the list page or "masterInit" from checkPrivileges.
	 */
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		EntInstanceListBean bean = retrieveBean(rr, true);
		if (bean.checkPrivileges(rr)) {
			return mapping.findForward(FORWARD_LIST);
		} else {
			return mapping.findForward("masterInit");
		}
	}
	
	/**
	 * Touches no bean; the list view works on whatever bean is already stored.
	 */
	@Override
	public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		return mapping.findForward(FORWARD_LIST);
	}
	
	/**
	 * Final so subclasses cannot skip the permission check. A fromQuery=true request resets the
	 * bean before canCreate runs, and a denied request is routed through goBack instead of
	 * failing.
	 */
	@Override
	public final ActionForward create(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		EntInstanceListBean bean = getAdminBean(mapping, rr, readFromQueryFlag(rr));
		if (bean.canCreate(rr)) {
			return resolveSelectionForward(mapping, form, request, response, true);
		}
		return goBack(mapping, form, request, response);
	}
	
	/**
	 * Mirrors create but checks canUpdate and passes isCreate false to requiresSelection.
	 */
	@Override
	public final ActionForward update(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		EntInstanceListBean bean = getAdminBean(mapping, rr, readFromQueryFlag(rr));
		if (bean.canUpdate(rr)) {
			return resolveSelectionForward(mapping, form, request, response, false);
		}
		return goBack(mapping, form, request, response);
	}
	
	/**
	 * Returns to the query screen when the bean came from a query. Otherwise it may drop the
	 * stored bean and defers to the parent's goBack. In global administration the selected entity
	 * is cleared first, so a later visit does not reopen it.
	 */
	@Override
	public ActionForward goBack(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		EntInstanceListBean bean = getListBean(mapping, rr);
		if (bean.isGlobalAdministration()) {
			bean.clearSelectedEntity();
		}
		if (bean.isFromQuery()) {
			return mapping.findForward(FORWARD_BACK_TO_QUERY);
		} else {
			// The Referer header may be missing, hence the null check before indexOf.
			String referer = rr.getRequest().getHeader("referer");
			if (referer != null && referer.indexOf("admEntity")>0) {
				bean = null;
				BasicAction.staticSaveBean(rr, "adminBean", bean);
			}
			return super.goBack(mapping, form, request, response);
		}
	}

	/**
	 * Opens the process-alteration list. Arriving from a task keeps the current bean; any other
	 * entry forces a new one. Filter, alteration state and the process id taken from "proId" (null
	 * when absent) are set in that order before the alternate query id is asked for.
	 */
	public ActionForward listAlt(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		boolean fromTask = "true".equals(EntInstanceListBean.getStaticParameterAsString(rr, "fromTask"));
		EntInstanceListBean adminBean = retrieveBean(rr, !fromTask);
		adminBean.setEntityFilter(rr);
		adminBean.initProcessAlteration(rr);

		adminBean.setAlterProcessId(EntInstanceListBean.getStaticParameterAsInteger(rr, "proId", null));

		Integer qryId = adminBean.getAltProcessQueryId(rr);
		if (qryId != null) {
			// When the bean reports a query id, that query is prepared on the
			// ProcessAlterationBean and the browser is redirected to listAltQry instead of
			// receiving a plain forward.
			ProcessAlterationBean qryBean = ProcessAlterationAction.staticRetrieveBean(rr);
			String[] qryIdPara = new String[1];
			qryIdPara[0] = qryId.toString();
			// The id is stored as a one-element String array under the "query" request attribute
			// before loadQuery is called with the same request wrapper.
			rr.getRequest().setAttribute("query", qryIdPara);

			// queryLoaded runs only when loadQuery reports success, but the redirect below happens
			// in both cases.
			if (qryBean.loadQuery(rr)) {
				qryBean.queryLoaded(rr);
			}
			ActionForward actionForward = mapping.findForward(FORWARD_LIST_ALT_QRY);
			// ActionRedirect appends the parameters to the forward's URL; with id 42 the browser
			// is sent to the listAltQry path with qryId=42 plus the incoming tokenId and tabId.
			ActionRedirect redirect = new ActionRedirect(actionForward);
			redirect.addParameter("qryId", qryId);
			redirect.addParameter("tokenId", request.getParameter("tokenId"));
			redirect.addParameter("tabId", request.getParameter("tabId"));
			return redirect;
		} else {
			return mapping.findForward(FORWARD_LIST_ALT);
		}
	}

	
	/**
	 * Final. A confirmed selection continues to the "update" page; otherwise the selection page is
	 * shown again so the user can choose once more.
	 */
	public final ActionForward confirmSelection(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		EntInstanceListBean bean = getAdminBean(mapping, rr, false);
		boolean confirmed = bean.confirmSelection(rr);
		if (confirmed) {
			return mapping.findForward("update");
		} else {
			return mapping.findForward(FORWARD_SELECT);
		}
	}
	
	/**
	 * Same outcome rule as confirmSelection, for a creation whose starting data comes in the URL.
	 */
	public final ActionForward startCreationFromURL(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		EntInstanceListBean bean = getAdminBean(mapping, rr, false);

		boolean confirmed = bean.startCreationFromURL(rr);
		if (confirmed) {
			return mapping.findForward("update");
		} else {
			return mapping.findForward(FORWARD_SELECT);
		}
	}
	
	/**
	 * Opens one entity for administration. With busEntNum present, a failed admEntitySetId removes
	 * the current tab and shows the empty admin-entity page; without it, the bean prepares the
	 * entity through admEntity and the edit page follows.
	 */
	public ActionForward admEntity(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		EntInstanceListBean adminBean = getAdminBean(mapping, rr, false);
		if (request.getParameter("busEntNum") != null) { // Si viene el número de entidad se intenta cargar; si no se puede se manda al jsp de selección vacío.
			boolean sign = adminBean.admEntitySetId(rr);
			if (sign) {
				return mapping.findForward("update");
			} else {
				adminBean = null;
				staticRemoveTab(rr);
				return mapping.findForward(FORWARD_EMPTY_ADM_ENTITY);
			}
		} else {
			adminBean.admEntity(rr);
			return mapping.findForward("update");
		}
	}
	
	public ActionForward admEntityClose(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// The returned bean is unused, but the lookup still creates and saves one when none is
		// stored, before the tab is removed.
		getAdminBean(mapping, rr, false);
		staticRemoveTab(rr);

		return mapping.findForward(FORWARD_EMPTY_XML);
	}

	/**
	 * Lets the bean build an XML answer, serialises it with generate and stores the string as
	 * "ajaxXml" for the "data" view; the same sequence recurs in the signing and lookup handlers
	 * below.
	 */
	public ActionForward hasSignableForms(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		BaseXml xml = retrieveBean(rr, false).getSignableFormsXml(rr);
		rr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Removes a signature through the bean and returns its XML result in the same way.
	 */
	public ActionForward unSign(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		BaseXml xml = retrieveBean(rr, false).unSign(rr);
		rr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Final. Signing data produces an AjaxXml, which is a kind of result the "data" view receives
	 * as a string just like BaseXml.
	 */
	public final ActionForward sign(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		AjaxXml xml = retrieveBean(rr, false).signData(rr);
		rr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Returns, as XML, the processes the bean lists for the current entity.
	 */
	public ActionForward getProcessesForEntity(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		AjaxXml xml = retrieveBean(rr, false).getProcessesForEntity(rr);
		rr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}
	
	// Funcionalidad para enviar un documento a firmar
	public final ActionForward markDocTosign(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The one-argument retrieveBean equals passing false, so the document is marked on the
		// existing bean.
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		AjaxXml xml = retrieveBean(rr).markDocToSign(rr);
		rr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	// Ventana con la información de las firmas de un documento
	public ActionForward viewDocSigns(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Only opens the signatures window; the bean is not read or changed here.
		return mapping.findForward(FORWARD_VIEW_SIGNS);
	}
	
	public ActionForward verifySignature(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// Signature checking stays in the bean; the action only serialises its answer.
		BaseXml xml = retrieveBean(rr).verifySignature(rr);
		rr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward downloadPKCS7(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// The bean performs the download step first, then the downloadPKCS7 forward is returned.
		retrieveBean(rr).downloadPKCS7(rr);
		return mapping.findForward(FORWARD_DOWNLOAD_PKCS7);
	}


	/**
	 * Each document operation builds a new DocumentAction around the current bean and discards it
	 * after the call, so nothing survives between requests except what the bean holds.
	 */
	@Override
	public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(rr)).ajaxUploadStart(mapping, form, request, response);
	}

	@Override
	public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(rr)).ajaxUploadFile(mapping, form, request, response);
	}

	@Override
	public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(rr)).ajaxUploadFileStatus(mapping, form, request, response);
	}

	@Override
	public ActionForward ajaxLoadCurrent(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(rr)).ajaxLoadCurrent(mapping, form, request, response);
	}

	@Override
	public ActionForward ajaxRemoveDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(rr)).ajaxRemoveDocument(mapping, form, request, response);
	}

	@Override
	public ActionForward downloadDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(rr)).downloadDocument(mapping, form, request, response);
	}

	@Override
	public ActionForward getDocumentInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(rr)).getDocumentInfo(mapping, form, request, response);
	}

	@Override
	public ActionForward checkLockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(rr)).checkLockDocument(mapping, form, request, response);
	}

	@Override
	public ActionForward lockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(rr)).lockDocument(mapping, form, request, response);
	}

	@Override
	public ActionForward reloadMetadata(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(rr)).reloadMetadata(mapping, form, request, response);
	}

	public ActionForward checkAction(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// The bean handles the check directly; unlike the XML handlers, no "ajaxXml" attribute is
		// set here.
		retrieveBean(rr).checkAction(rr);
		return mapping.findForward("data");
	}

	/**
	 * @see biz.lanrevik.apia.web.action.IDocumentWebDavAction#updateWebDavDocument
	 */
	@Override
	public ActionForward updateWebDavDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// WebDav helpers get the nested entity-instance bean rather than the list bean that
		// DocumentAction receives.
		return (new DocumentWebDavAction(retrieveBean(rr).getEntInstanceBean())).updateWebDavDocument(mapping, form, request, response);
	}

	/**
	 * @see biz.lanrevik.apia.web.action.IDocumentWebDavAction#isWebDavDocumentLocked
	 */
	@Override
	public ActionForward isWebDavDocumentLocked(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// Same delegation as updateWebDavDocument, asking whether the document is locked.
		return (new DocumentWebDavAction(retrieveBean(rr).getEntInstanceBean())).isWebDavDocumentLocked(mapping, form, request, response);
	}

	/**
	 * Verifica los locks de los documentos vía WebDav.
	 * Llama a EntInstanceListBean a checkWebDavDocumentsLocks y deja el Xml generado en ajaxXml.
	 */
	public ActionForward checkWebDavDocumentsLocks(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// The lock check is handled by the list bean itself, not by a DocumentWebDavAction.
		BaseXml xmlToStream = retrieveBean(rr).checkWebDavDocumentsLocks(rr);
		rr.getRequest().setAttribute("ajaxXml", xmlToStream.generate());
		return mapping.findForward("data");
	}

	/**
	 * Genera el Xml con el resultado para hacer el go back y lo deja en ajaxXml.
	 */
	public ActionForward confirmOkGoBack(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// Unlike goBack, this returns an XML result to the page and leaves the stored bean and
		// navigation untouched.
		BaseXml xmlToStream = retrieveBean(rr).generateResultGoBack(rr);
		rr.getRequest().setAttribute("ajaxXml", xmlToStream.generate());
		return mapping.findForward("data");
	}

	/*Imagenes de las Entidades*/

	public ActionForward ajaxUploadStartImage(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// Image uploads follow a start, file and status sequence; start and status answer with
		// XML.
		BaseXml xml = retrieveBean(rr).uploadImageStart(rr);
		rr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward ajaxUploadImageFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// The file step sets no "ajaxXml" attribute before the "data" forward.
		retrieveBean(rr).uploadImageFile(rr);
		return mapping.findForward("data");
	}

	public ActionForward ajaxUploadFileStatusImage(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// Reports the image upload progress as XML for the "data" view.
		BaseXml xml = retrieveBean(rr).uploadImageStatus(rr);
		rr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public void deleteEntInstanceImage(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// The bean receives no request data, so the image removed is the one tied to the bean's
		// current entity.
		retrieveBean(rr).deleteEntInstanceImage();
	}

	@Override
	public ActionForward saveDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// Dropped-file handlers use the same per-call DocumentAction delegation as the upload
		// handlers above.
		return new DocumentAction(retrieveBean(rr)).saveDroppedFiles(mapping, form, request, response);
	}

	@Override
	public ActionForward processDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(rr)).processDroppedFiles(mapping, form, request, response);
	}

	@Override
	public ActionForward confirmDropModal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// Confirms the drop modal through a new DocumentAction wrapping the current bean.
		return new DocumentAction(retrieveBean(rr)).confirmDropModal(mapping, form, request, response);
	}

	@Override
	public ActionForward getDocTypeInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		return new DocumentAction(retrieveBean(rr)).getDocTypeInformation(mapping, form, request, response);
	}

	@Override
	public ActionForward associateExistingFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// Links an existing file through the same per-call helper.
		return new DocumentAction(retrieveBean(rr)).associateExistingFile(mapping, form, request, response);
	}

	@Override
	public ActionForward loadFolderStructure(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse rr = new HttpServletRequestResponse(request, response);
		// Folder structure loading is delegated the same way, with the list bean as the helper's
		// source.
		return new DocumentAction(retrieveBean(rr)).loadFolderStructure(mapping, form, request, response);
	}
}
