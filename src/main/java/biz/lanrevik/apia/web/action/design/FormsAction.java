/*
 * Serves the form designer's Struts requests by finding one FormsBean in the shared "adminBean"
 * slot and then either calling it directly or handing it to a new DocumentAction. Every handler
 * first calls retrieveBean, which reuses the stored bean unless it is missing, is of another type,
 * or init forces a rebuild, so any state carried between requests lives in that bean. Handlers
 * that produce XML put the generated text in the "ajaxXml" request attribute and forward to
 * "data". init forwards to "list" and the designer-mode toggle to "update".
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IDocumentAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.FormsBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.FormVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class FormsAction extends BasicLoggedAdminAction<FormVo> implements IDocumentAction {
	
    /**
     * Only xmlValCondition uses this forward name, so the Struts mapping must declare a forward
     * under it.
     */
    private static final String XML_VAL_CONDITION_FORWARD = "xmlValCondition";
	
	/**
	 * Plain lookup without forcing, so a FormsBean already in the slot comes back with its state
	 * intact.
	 */
	public static FormsBean staticRetrieveBean(HttpServletRequestResponse request) {
		return staticRetrieveBean(request, false);
	}
	
	/**
	 * Builds a new bean when forceExecution is set, when nothing is stored under "adminBean", or
	 * when the stored bean is of another type. All four design actions here use that same key, so
	 * opening forms after message templates finds a MessagesTemplatesBean and replaces it rather
	 * than casting it. A new bean is initialised from the request before it is saved, so later
	 * lookups get the initialised instance.
	 */
	public static FormsBean staticRetrieveBean(HttpServletRequestResponse request, boolean forceExecution) {
		BasicBean basicBean = staticRetrieveBean(request, "adminBean");
		FormsBean adminBean;

		// instanceof is already false for null, so a missing bean and a foreign bean take the same
		// rebuild branch.
		if(forceExecution || basicBean == null || !(basicBean instanceof FormsBean)) {
			adminBean = new FormsBean("apia.design.FormsBean");
			// init runs before the save, so if it throws nothing is saved and the previous
			// occupant of the slot stays there.
			adminBean.init(request);
			staticSaveBean(request, "adminBean", adminBean);
		} else {
			adminBean = (FormsBean) basicBean;
		}

		return adminBean;
	}
	
	protected FormsBean retrieveBean(HttpServletRequestResponse request) {
		return retrieveBean(request, false);
	}
	
	/**
	 * Every handler goes through this instance method. It adds nothing to the static lookup, but
	 * it gives subclasses one place to override.
	 */
	protected FormsBean retrieveBean(HttpServletRequestResponse request, boolean forceExecution) {
		return staticRetrieveBean(request, forceExecution);
	}

	/**
	 * All three base-class bean hooks resolve to the one stored FormsBean, so admin and list
	 * operations see the same state.
	 */
	@Override
	public BasicAdminBean<FormVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request, boolean forceExecution) {
		return retrieveBean(request, forceExecution);
	}

	@Override
	public BasicAdminBean<FormVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request) {
		return retrieveBean(request);
	}

	@Override
	public BasicListBean<FormVo> getListBean(ActionMapping mapping, HttpServletRequestResponse request) {
		return retrieveBean(request);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Forcing a rebuild drops whatever an earlier visit left in the bean, so each entry to the
		// page starts from a freshly initialised FormsBean.
		retrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward("list");
	}

	@Override
	public ActionForward ajaxRemoveDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// A new DocumentAction is made on each call around the current FormsBean, and its forward
		// is returned unchanged. Every document handler below repeats this pattern.
		DocumentAction actionDocument = new DocumentAction(retrieveBean(hsrr));
		return actionDocument.ajaxRemoveDocument(mapping, form, request, response);
	}

	@Override
	public ActionForward downloadDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		DocumentAction actionDocument = new DocumentAction(retrieveBean(hsrr));
		return actionDocument.downloadDocument(mapping, form, request, response);
	}

	@Override
	public ActionForward getDocumentInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		DocumentAction actionDocument = new DocumentAction(retrieveBean(hsrr));
		return actionDocument.getDocumentInfo(mapping, form, request, response);
	}

	@Override
	public ActionForward checkLockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		DocumentAction actionDocument = new DocumentAction(retrieveBean(hsrr));
		return actionDocument.checkLockDocument(mapping, form, request, response);
	}

	@Override
	public ActionForward lockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		DocumentAction actionDocument = new DocumentAction(retrieveBean(hsrr));
		return actionDocument.lockDocument(mapping, form, request, response);
	}

	@Override
	public ActionForward reloadMetadata(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		DocumentAction actionDocument = new DocumentAction(retrieveBean(hsrr));
		return actionDocument.reloadMetadata(mapping, form, request, response);
	}
	
	@Override
	public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// The cast requires uploadStart to return an AjaxXml. Any other result type would throw
		// ClassCastException before the attribute is set.
		AjaxXml xml = (AjaxXml) retrieveBean(hsrr).uploadStart(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	@Override
	public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// The result of uploadFiles is not kept, and no ajaxXml attribute is set here, unlike the
		// start and status steps around it.
		retrieveBean(hsrr).uploadFiles(hsrr);
		return mapping.findForward("data");
	}

	@Override
	public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// Same cast rule as ajaxUploadStart: uploadStatus must return an AjaxXml.
		AjaxXml xml = (AjaxXml) retrieveBean(hsrr).uploadStatus(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	@Override
	public ActionForward ajaxLoadCurrent(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		DocumentAction actionDocument = new DocumentAction(retrieveBean(hsrr));
		return actionDocument.ajaxLoadCurrent(mapping, form, request, response);
	}

	public final ActionForward refreshAttributes(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// The bean is given the raw request and response rather than the wrapper, as in the other
		// refresh and list calls that follow.
		AjaxXml xml = retrieveBean(hsrr).refreshAttributes(request, response);
		hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public final ActionForward refreshModalData(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		AjaxXml xml = retrieveBean(hsrr).refreshModalData(request, response);
		hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public final ActionForward getBusClassList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// The bean returns a bare XML fragment as a string, so it is wrapped in a data root before
		// being stored.
		String busClassList = retrieveBean(hsrr).getBusClassList(request,response);
		hsrr.getRequest().setAttribute("ajaxXml", wrapInDataTag(busClassList));
		return mapping.findForward("data");
	}

	public final ActionForward getBusClassBindingsList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// Same wrapping as getBusClassList. A null result still gives a valid "<data></data>"
		// reply.
		String dataClassAtInterfacesList = retrieveBean(hsrr).getBusClassBindingsList(request,response);
		hsrr.getRequest().setAttribute("ajaxXml", wrapInDataTag(dataClassAtInterfacesList));
		return mapping.findForward("data");
	}

	public final ActionForward getEntitiesAttList(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		String entitiesAttList = retrieveBean(hsrr).getEntitiesAttList(request,response);
		hsrr.getRequest().setAttribute("ajaxXml", wrapInDataTag(entitiesAttList));
		return mapping.findForward("data");
	}

	public final ActionForward refreshForms(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		AjaxXml xml = retrieveBean(hsrr).refreshForms(request, response);
		hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	public final ActionForward changeDesignerMode(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// Reads and flips the HTML-version flag, so true becomes false and false becomes true.
		// Both retrieveBean calls return the same object: if no FormsBean was stored, the first
		// call saves one and the second then finds it.
		boolean inHTMLVersion = retrieveBean(hsrr).isHTMLVersion();
		retrieveBean(hsrr).setHTMLVersion(!inHTMLVersion);
    	// No XML is produced by the toggle. The result is the "update" forward instead of "data".
    	return mapping.findForward("update");
	}

	public ActionForward xmlValCondition(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Does no bean work at all and only resolves the forward named by
        // XML_VAL_CONDITION_FORWARD.
        return mapping.findForward(XML_VAL_CONDITION_FORWARD);
	}

	/**
	 * Inserts the text between <data> and </data> as it stands, with no escaping, so the input
	 * must already be valid XML content. For example, "<c id='1'/>" becomes "<data><c
	 * id='1'/></data>", and null gives "<data></data>".
	 */
	private String wrapInDataTag(String xmlToWrap) {
		StringBuffer data = new StringBuffer();
		data.append("<data>");
		if(xmlToWrap != null) {
			data.append(xmlToWrap);
		}
		data.append("</data>");
		return data.toString();
	}

	@Override
	public ActionForward saveDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		DocumentAction actionDocument = new DocumentAction(retrieveBean(hsrr));
		return actionDocument.saveDroppedFiles(mapping, form, request, response);
	}

	@Override
	public ActionForward processDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		DocumentAction actionDocument = new DocumentAction(retrieveBean(hsrr));
		return actionDocument.processDroppedFiles(mapping, form, request, response);
	}

	@Override
	public ActionForward confirmDropModal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		DocumentAction actionDocument = new DocumentAction(retrieveBean(hsrr));
		return actionDocument.confirmDropModal(mapping, form, request, response);
	}
	
	@Override
	public ActionForward getDocTypeInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        // These three handlers receive the bean's result as BaseXml, so no cast is needed.
        // generate is called at once, and only the text goes into ajaxXml.
        BaseXml xml = retrieveBean(hsrr).getDocTypeInformation(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
	}

	@Override
	public ActionForward associateExistingFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        BaseXml xml = retrieveBean(hsrr).associateExistingFile(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
	}

	@Override
	public ActionForward loadFolderStructure(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
        BaseXml xml = retrieveBean(hsrr).loadFolderStructure(hsrr);
        hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
        return mapping.findForward("data");
	}
}
