/*
 * Serves the business-entity design screens as a Struts action. Each handler wraps the servlet
 * request and response in a HttpServletRequestResponse and fetches the BusEntitiesBean stored
 * under the key "adminBean". It then either calls one bean method or hands the call to a
 * DocumentAction or DocTypePermittedAction built around that bean. Most handlers store the
 * generated XML text in the request attribute "ajaxXml" and forward to "data", while the rest
 * forward to a named view. The stored bean carries state from one request to the next, and init
 * replaces it with a fresh one, so later handlers work on whatever init or earlier calls left in
 * it.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IDocumentAction;
import biz.lanrevik.apia.web.action.generic.DocTypePermittedAction;
import biz.lanrevik.apia.web.action.generic.IDocTypePermittedAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.BusEntitiesBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.BusEntityVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * The admin bean and the list bean asked for by the base class are the same BusEntitiesBean
 * object. Document operations are passed to DocumentAction, and doc type permissions to
 * DocTypePermittedAction, each wrapped around that bean.
 */
public class BusinessEntitiesAction extends BasicLoggedAdminAction<BusEntityVo>
		implements IDocumentAction, IDocTypePermittedAction {
	/**
	 * These constants are forward names that findForward looks up in this action's mapping. Each
	 * must match a forward declared there, or the view handlers below return no usable forward.
	 */
	private static final String listForward = "list";
	private static final String merImportForward = "merImport";
	private static final String confMerImportForward = "confMerImport";
	private static final String labelsForward = "labels";
	private static final String xmlEventsDefinitionForward = "xmlEventsDefinition";
	private static final String xmlClassesForward = "xmlClasses";
	private static final String xmlEventsForward = "xmlEvents";
	private static final String xmlBindingsForward = "xmlBindings";
	private static final String xmlAttributesForward = "xmlAttributes";
	private static final String xmlValConditionForward = "xmlValCondition";
	private static final String xmlStatesForward = "xmlStates";
	private static final String xmlStaEventsDefinitionForward = "xmlStaEventsDefinition";
	private static final String downloadForward = "download";

	/**
	 * This is the non-forcing form: it keeps a stored BusEntitiesBean if one exists and creates
	 * one only when none is found.
	 */
	public static BusEntitiesBean staticRetrieveBean(
			HttpServletRequestResponse response) {
		return staticRetrieveBean(response, false);
	}

	/**
	 * When force is true, the stored bean is replaced even if it is already a BusEntitiesBean,
	 * which throws away all state collected by earlier requests.
	 */
	public static BusEntitiesBean staticRetrieveBean(
			HttpServletRequestResponse response, boolean force) {
		// This resolves to the String overload below, which passes the lookup straight to
		// BasicAction under the fixed key "adminBean".
		BasicBean bean = staticRetrieveBean(response, "adminBean");
		// A missing bean, or a bean of another type stored under the same key, is treated like a
		// forced reset. For example, if another screen left a different BasicBean there, it is
		// overwritten by a new BusEntitiesBean.
		if (force || bean == null || !(bean instanceof BusEntitiesBean)) {
			// The new bean receives this action class, and init runs before the save. If init
			// throws, nothing is stored and the earlier value under "adminBean" stays in place.
			bean = new BusEntitiesBean(BusinessEntitiesAction.class);
			bean.init(response);
			staticSaveBean(response, "adminBean", bean);
		}
		// The cast always succeeds here: either the instanceof test passed, or the bean was just
		// created as a BusEntitiesBean.
		return (BusEntitiesBean) bean;
	}

	/**
	 * Every handler in this class gets the bean through these instance methods, which pass
	 * straight through to the static lookup. Both the static and instance paths therefore see the
	 * same stored object.
	 */
	protected BusEntitiesBean retrieveBean(HttpServletRequestResponse response) {
		return retrieveBean(response, false);
	}

	/**
	 * Passing force as false here gives the same result as the one-argument form above.
	 */
	protected BusEntitiesBean retrieveBean(HttpServletRequestResponse response,
			boolean force) {
		return BusinessEntitiesAction.staticRetrieveBean(response, force);
	}

	/**
	 * This named overload is what the two-argument staticRetrieveBean calls. Any change to how
	 * beans are looked up by name should be made here, or in BasicAction.
	 */
	public static BasicBean staticRetrieveBean(
			HttpServletRequestResponse response, String name) {
		return BasicAction.staticRetrieveBean(response, name);
	}

	/**
	 * Both getAdminBean overloads and getListBean return the single stored BusEntitiesBean. Admin
	 * and list behaviour in the base class therefore reads and writes the same object.
	 */
	@Override
	public BasicAdminBean<BusEntityVo> getAdminBean(ActionMapping mapping,
			HttpServletRequestResponse response, boolean force) {
		return retrieveBean(response, force);
	}

	@Override
	public BasicAdminBean<BusEntityVo> getAdminBean(ActionMapping mapping,
			HttpServletRequestResponse response) {
		return retrieveBean(response);
	}

	@Override
	public BasicListBean<BusEntityVo> getListBean(ActionMapping mapping,
			HttpServletRequestResponse response) {
		return retrieveBean(response);
	}

	/**
	 * Opening the screen always forces a new bean, so the list starts from a clean state. Any
	 * upload flags, MER parameters or load source left by an earlier visit are dropped.
	 */
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The forced bean is stored before the forward, so the list view and every later AJAX call
		// in this class find it under "adminBean".
		retrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward(listForward);
	}

	/**
	 * Here is the pattern used by most AJAX handlers: the bean builds an AjaxXml, its generated
	 * text goes into the "ajaxXml" request attribute, and the "data" forward renders that
	 * attribute.
	 */
	@Override
	public ActionForward ajaxUploadStart(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).uploadStart(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * No "ajaxXml" attribute is set here. Whatever the "data" forward produces depends only on
	 * what uploadFiles wrote into the request or response.
	 */
	@Override
	public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		retrieveBean(reqResp).uploadFiles(reqResp);
		return mapping.findForward("data");
	}

	/**
	 * This returns the bean's uploadStatus XML in the same "ajaxXml" and "data" way as the start
	 * call.
	 */
	@Override
	public ActionForward ajaxUploadFileStatus(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).uploadStatus(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Each document handler builds a new DocumentAction around the current bean on every request.
	 * Any state that must outlast a single document request therefore has to live in the bean, not
	 * in the helper.
	 */
	@Override
	public ActionForward ajaxRemoveDocument(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		return new DocumentAction(retrieveBean(reqResp)).ajaxRemoveDocument(
				mapping, form, request, response);
	}

	/**
	 * This delegates download handling, including which forward is returned, entirely to
	 * DocumentAction.
	 */
	@Override
	public ActionForward downloadDocument(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		return new DocumentAction(retrieveBean(reqResp)).downloadDocument(
				mapping, form, request, response);
	}

	/**
	 * The forward comes from DocumentAction, not from the "data" constant used elsewhere in this
	 * class.
	 */
	@Override
	public ActionForward getDocumentInfo(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		return new DocumentAction(retrieveBean(reqResp)).getDocumentInfo(
				mapping, form, request, response);
	}

	/**
	 * The lock check and the lock below both act on the bean held for this user's admin screen.
	 */
	@Override
	public ActionForward checkLockDocument(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		return new DocumentAction(retrieveBean(reqResp)).checkLockDocument(
				mapping, form, request, response);
	}

	@Override
	public ActionForward lockDocument(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		return new DocumentAction(retrieveBean(reqResp)).lockDocument(mapping,
				form, request, response);
	}

	/**
	 * Metadata reload is passed to DocumentAction with the same four arguments this handler
	 * received.
	 */
	@Override
	public ActionForward reloadMetadata(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		return new DocumentAction(retrieveBean(reqResp)).reloadMetadata(
				mapping, form, request, response);
	}

	/**
	 * Doc type permissions use a separate helper, DocTypePermittedAction, but the same stored
	 * bean.
	 */
	@Override
	public ActionForward loadDocTypePermitted(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		return new DocTypePermittedAction(retrieveBean(reqResp))
				.loadDocTypePermitted(mapping, form, request, response);
	}

	/**
	 * This returns the bean's loadXmlInitEntity result. The bean is not forced, so the entity is
	 * read from state built up by earlier requests.
	 */
	public ActionForward initEntity(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).loadXmlInitEntity(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * This calls forceInitEntity, not loadXmlInitEntity, on the same stored bean and returns its
	 * XML.
	 */
	public ActionForward confirmInit(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).forceInitEntity(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * The request name regCube is mapped to the bean's rebuildCubeTables method.
	 */
	public ActionForward regCube(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).rebuildCubeTables(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * The bean is reused, not forced. The presence of "fromList", with any value including an
	 * empty one, sets the load source to "F". When the parameter is absent, the load source is
	 * left as an earlier request set it.
	 */
	public ActionForward merImport(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		BusEntitiesBean bean = retrieveBean(new HttpServletRequestResponse(
				request, response));
		if (request.getParameter("fromList") != null)
			bean.setLoadFrom("F");
		return mapping.findForward(merImportForward);
	}

	/**
	 * initParamsMER stores the MER parameters in the bean before the confirmation view is shown,
	 * so that view can read them.
	 */
	public ActionForward setParamsMER(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		retrieveBean(reqResp).initParamsMER(reqResp);
		return mapping.findForward(confMerImportForward);
	}

	/**
	 * The bean is not touched here. The confirmation view is shown again with whatever MER
	 * parameters the bean already holds from setParamsMER or later calls.
	 */
	public ActionForward continueMER(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return mapping.findForward(confMerImportForward);
	}

	/**
	 * This converts through convertMerToEntities on the stored bean and returns the resulting
	 * AjaxXml text.
	 */
	public ActionForward processMER(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).convertMerToEntities(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Passing false gives the same bean as the one-argument retrieveBean. It reloads the table XML
	 * without resetting anything.
	 */
	public ActionForward reloadAfterReload(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp, false).reloadTable(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * The MER upload handlers follow the generic upload trio above, but call the MER-specific
	 * start, file and status methods on the bean.
	 */
	public ActionForward ajaxUploadStartMER(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).uploadStartMER(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * As with ajaxUploadFile, no "ajaxXml" attribute is set. The response relies on what
	 * uploadFilesMER wrote.
	 */
	public ActionForward ajaxUploadFileMER(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		retrieveBean(reqResp).uploadFilesMER(reqResp);
		return mapping.findForward("data");
	}

	public ActionForward ajaxUploadFileStatusMER(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).uploadStatusMER(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * This returns the bean's showModalMER XML through the "data" forward.
	 */
	public ActionForward showModalMER(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).showModalMER(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * saveParams, confirmMER, testConnection, saveMERState and readMERState each call the bean
	 * method of the same name and return its AjaxXml text.
	 */
	public ActionForward saveParams(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).saveParams(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward confirmMER(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).confirmMER(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward testConnection(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).testConnection(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward saveMERState(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).saveMERState(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward readMERState(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).readMERState(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * The lookup handlers from here on receive an Xml, not an AjaxXml, but they output it the same
	 * way, through generate() into "ajaxXml".
	 */
	public ActionForward getStatuses(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		Xml statuses = retrieveBean(reqResp).getStatuses(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", statuses.generate());
		return mapping.findForward("data");
	}

	public ActionForward getProcesses(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		Xml processes = retrieveBean(reqResp).getProcesses(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", processes.generate());
		return mapping.findForward("data");
	}

	public ActionForward getForms(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		Xml forms = retrieveBean(reqResp).getForms(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", forms.generate());
		return mapping.findForward("data");
	}

	/**
	 * This returns the bean's attribute-to-business-entity relation XML.
	 */
	public ActionForward getAttBusEntRelation(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		Xml attBusEntRelation = retrieveBean(reqResp)
				.getAttBusEntRelation(reqResp);
		reqResp.getRequest()
				.setAttribute("ajaxXml", attBusEntRelation.generate());
		return mapping.findForward("data");
	}

	/**
	 * getFormsMon and getFormsPanel each return their own form list XML from the bean.
	 */
	public ActionForward getFormsMon(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		Xml formsMon = retrieveBean(reqResp).getFormsMon(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", formsMon.generate());
		return mapping.findForward("data");
	}

	public ActionForward getFormsPanel(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		Xml formsPanel = retrieveBean(reqResp).getFormsPanel(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", formsPanel.generate());
		return mapping.findForward("data");
	}

	/**
	 * Loading the current document is delegated to DocumentAction, like the other document
	 * operations.
	 */
	@Override
	public ActionForward ajaxLoadCurrent(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		return new DocumentAction(retrieveBean(reqResp)).ajaxLoadCurrent(
				mapping, form, request, response);
	}

	/**
	 * The docUpload flag is set on the bean before DocumentAction starts the upload. Both
	 * retrieveBean calls return the same stored object unless something replaces it in between.
	 * This class never sets the flag back to false.
	 */
	public ActionForward ajaxUploadStartDoc(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		retrieveBean(reqResp).setDocUpload(true);

		return new DocumentAction(retrieveBean(reqResp)).ajaxUploadStart(
				mapping, form, request, response);
	}

	/**
	 * getRelDesc and getRelAnc each return relation XML built by the bean method of the same name.
	 */
	public ActionForward getRelDesc(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		Xml relDesc = retrieveBean(reqResp).getRelDesc(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", relDesc.generate());
		return mapping.findForward("data");
	}

	public ActionForward getRelAnc(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		Xml relAnc = retrieveBean(reqResp).getRelAnc(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", relAnc.generate());
		return mapping.findForward("data");
	}

	/**
	 * addAttDimension returns an Xml that is output like the other handlers.
	 */
	public ActionForward addAttDimension(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		Xml xml = retrieveBean(reqResp).addAttDimension(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * The bean already returns a String here, so it is stored in "ajaxXml" as it is, without
	 * calling generate().
	 */
	public ActionForward getTreeXMLForAddAttDim(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		String treeXMLForAddAttDim = retrieveBean(reqResp)
				.getTreeXMLForAddAttDim(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", treeXMLForAddAttDim);
		return mapping.findForward("data");
	}

	/**
	 * This returns the bean's attribute information as AjaxXml.
	 */
	public ActionForward getAttsInfo(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml attsInfo = retrieveBean(reqResp).getAttsInfo(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", attsInfo.generate());
		return mapping.findForward("data");
	}

	/**
	 * Dimension properties are returned as AjaxXml from the bean.
	 */
	public ActionForward dimProperties(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).dimProperties(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * The request name removeEntDwCol is mapped to the bean's processRemoveDwCols method.
	 */
	public ActionForward removeEntDwCol(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).processRemoveDwCols(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * This returns the dimension list XML from the bean.
	 */
	public ActionForward loadDimensions(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).loadDimensions(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * addAttMeasure and loadMeasures mirror the dimension handlers above, but for measures.
	 */
	public ActionForward addAttMeasure(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		Xml xml = retrieveBean(reqResp).addAttMeasure(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward loadMeasures(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).loadMeasures(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * The cube profile handlers return Xml built by the bean for all profiles and for restricted
	 * profiles.
	 */
	public ActionForward loadCubeProfiles(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		Xml xml = retrieveBean(reqResp).loadCubeProfiles(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public ActionForward loadCubeRestrictedProfiles(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		Xml xml = retrieveBean(reqResp).loadCubeRestrictedProfiles(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * The request name loadDims is mapped to the bean's loadDimNames method, not to
	 * loadDimensions.
	 */
	public ActionForward loadDims(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).loadDimNames(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Dimension restrictions are saved through the stored bean, which returns an AjaxXml result.
	 */
	public ActionForward saveDimsRestrictions(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).saveDimsRestrictions(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * This returns the bean's check on an existing cube name as AjaxXml.
	 */
	public ActionForward checkExistCbeName(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).checkExistCbeName(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Removing a profile goes through the bean's removeNoAccProfile method.
	 */
	public ActionForward removeNoAccProfile(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).removeNoAccProfile(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * The request name estimateTime is mapped to the bean's estimateCubeLoadTime method.
	 */
	public ActionForward estimateTime(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).estimateCubeLoadTime(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * getWidgetDeps, getCubeDeps and getProcessDeps return dependency XML from the bean method of
	 * the same name.
	 */
	public ActionForward getWidgetDeps(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml widgetDeps = retrieveBean(reqResp).getWidgetDeps(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", widgetDeps.generate());
		return mapping.findForward("data");
	}

	public ActionForward getCubeDeps(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml cubeDeps = retrieveBean(reqResp).getCubeDeps(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", cubeDeps.generate());
		return mapping.findForward("data");
	}

	/**
	 * removeAllEntDwCol calls the bean method of the same name, while removeEntDwCol above uses
	 * processRemoveDwCols.
	 */
	public ActionForward removeAllEntDwCol(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).removeAllEntDwCol(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * The view handlers from here to xmlStaEventsDefinition only return their named forward. They
	 * neither read nor change the bean.
	 */
	public ActionForward getLabels(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return mapping.findForward(labelsForward);
	}

	/**
	 * Each xml view handler returns the forward named by its matching constant.
	 */
	public ActionForward xmlEventsDefinition(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return mapping.findForward(xmlEventsDefinitionForward);
	}

	public ActionForward xmlClasses(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return mapping.findForward(xmlClassesForward);
	}

	public ActionForward xmlEvents(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return mapping.findForward(xmlEventsForward);
	}

	public ActionForward xmlBindings(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return mapping.findForward(xmlBindingsForward);
	}

	public ActionForward xmlAttributes(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return mapping.findForward(xmlAttributesForward);
	}

	public ActionForward xmlValCondition(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return mapping.findForward(xmlValConditionForward);
	}

	public ActionForward xmlStates(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return mapping.findForward(xmlStatesForward);
	}

	public ActionForward xmlStaEventsDefinition(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return mapping.findForward(xmlStaEventsDefinitionForward);
	}

	/**
	 * checkCubeViews returns a BaseXml, whose generate() output goes into "ajaxXml" like the
	 * others.
	 */
	public ActionForward checkCubeViews(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		BaseXml xml = retrieveBean(reqResp).checkCubeViews(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Unlike ajaxUploadStart, this first asks canUpload. If it is true, the normal uploadStart XML
	 * is returned. Otherwise the XML from unableUpload is returned. Both branches use the "data"
	 * forward.
	 */
	public ActionForward upload(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		BusEntitiesBean bean = retrieveBean(reqResp);
		if (bean.canUpload(reqResp)) {
			AjaxXml xml = bean.uploadStart(reqResp);
			reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
			return mapping.findForward("data");
		}
		AjaxXml xml = bean.unableUpload(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * The result of getFormsForExport is not stored in "ajaxXml". The "data" forward relies on
	 * what the bean wrote into the request or response.
	 */
	public ActionForward getFormsForExport(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		retrieveBean(reqResp).getFormsForExport(reqResp);
		return mapping.findForward("data");
	}

	/**
	 * This returns the bean's doExport result as AjaxXml text.
	 */
	public ActionForward doExport(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).doExport(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	/**
	 * This forwards to the download view without calling the bean.
	 */
	public ActionForward download(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return mapping.findForward(downloadForward);
	}

	/**
	 * The process dependency XML is returned in the same way as the widget and cube dependency
	 * handlers.
	 */
	public ActionForward getProcessDeps(ActionMapping mapping, ActionForm form,
										HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml processDeps = retrieveBean(reqResp).getProcessDeps(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", processDeps.generate());
		return mapping.findForward("data");
	}

	/**
	 * Refreshes the attributes table of the business entity.
	 */
	public final ActionForward refreshAttributes(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// The wrapper is used only to set the attribute. refreshAttributes on the bean receives
		// the raw request and response, and the method is final, so subclasses cannot override it.
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		AjaxXml xml = retrieveBean(reqResp).refreshAttributes(request, response);
		reqResp.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	@Override
	public ActionForward processDroppedFiles(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// processDroppedFiles, confirmDropModal and saveDroppedFiles are each passed to a new
		// DocumentAction built around the stored bean.
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		return new DocumentAction(retrieveBean(reqResp)).processDroppedFiles(
				mapping, form, request, response);
	}

	@Override
	public ActionForward confirmDropModal(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		return new DocumentAction(retrieveBean(reqResp)).confirmDropModal(
				mapping, form, request, response);
	}

	@Override
	public ActionForward saveDroppedFiles(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		return new DocumentAction(retrieveBean(reqResp)).saveDroppedFiles(
				mapping, form, request, response);
	}

	@Override
	public ActionForward getDocTypeInformation(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Unlike the other document operations, doc type information comes straight from the bean,
		// not through DocumentAction. Its BaseXml is written to "ajaxXml".
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		BaseXml docTypeInformation = retrieveBean(reqResp).getDocTypeInformation(reqResp);
		reqResp.getRequest().setAttribute("ajaxXml", docTypeInformation.generate());
		return mapping.findForward("data");
	}

	@Override
	public ActionForward associateExistingFile(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Associating an existing file is delegated to DocumentAction, which returns the forward.
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		return new DocumentAction(retrieveBean(reqResp)).associateExistingFile(mapping,
				form, request, response);
	}

	@Override
	public ActionForward loadFolderStructure(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// The folder structure is loaded by DocumentAction around the same stored bean as every
		// other handler.
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		return new DocumentAction(retrieveBean(reqResp)).loadFolderStructure(mapping,
				form, request, response);
	}
}
