package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.DocumentsFoldersBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.DocFolderVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Prehladove akcie pre modul dokumentov.
 */
public class DocumentsFoldersAction extends BasicLoggedAdminAction<DocFolderVo> {

	/**
	 * Forward name looked up in the action mapping. It must match a configured forward or
	 * findForward yields nothing.
	 */
	private static String treeForward = "tree";

	private static String dataForward = "data";

	/**
	 * Uses the same "adminBean" slot as the other admin actions. A bean of another type, or
	 * reload=true, yields a new initialised bean. Messages are cleared on every call, including
	 * reuse.
	 */
	public static DocumentsFoldersBean staticRetrieveBean(HttpServletRequestResponse response, boolean reload) {

		BasicBean bean = BasicAction.staticRetrieveBean(response, "adminBean");
		if (reload || bean == null || !(bean instanceof DocumentsFoldersBean)) {
			bean = new DocumentsFoldersBean("apia.desing.DocumentsFoldersBean");
			bean.init(response);
			BasicAction.staticSaveBean(response, "adminBean", bean);
		}
		bean.clearMessages();
		return (DocumentsFoldersBean) bean;
	}

	protected DocumentsFoldersBean retrieveBean(HttpServletRequestResponse response) {
		return this.retrieveBean(response, false);
	}

	protected DocumentsFoldersBean retrieveBean(HttpServletRequestResponse response, boolean reload) {
		return DocumentsFoldersAction.staticRetrieveBean(response, reload);
	}

	@Override
	public BasicFavoriteBean getFavoriteBean(ActionMapping mapping, HttpServletRequestResponse response) {
		return this.retrieveBean(response);
	}

	/**
	 * Forcing a reload means entering the module always starts from a fresh bean, with no leftover
	 * filters or selection.
	 */
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		this.retrieveBean(httpServletRequestResponse, true);
		return mapping.findForward(DocumentsFoldersAction.treeForward);
	}

	/**
	 * @param mapping
	 *        The ActionMapping used to select this instance
	 * @param form
	 *        ActionForm (optional) bean for this request (if any)
	 * @param request
	 *        HttpServletRequest
	 * @param response
	 *        HttpServletResponse
	 * @throws Exception
	 */
	public ActionForward loadFolderStructure(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DocumentsFoldersBean documentsFoldersBean = this.retrieveBean(httpServletRequestResponse);
		documentsFoldersBean.loadFolderStructure(httpServletRequestResponse);
		return mapping.findForward(DocumentsFoldersAction.dataForward);
	}

	/**
	 * @param mapping
	 *        The ActionMapping used to select this instance
	 * @param form
	 *        ActionForm (optional) bean for this request (if any)
	 * @param request
	 *        HttpServletRequest
	 * @param response
	 *        HttpServletResponse
	 * @throws Exception
	 */
	public ActionForward startUpdate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DocumentsFoldersBean documentsFoldersBean = this.retrieveBean(httpServletRequestResponse);
		documentsFoldersBean.startUpdate(httpServletRequestResponse);
		return mapping.findForward(DocumentsFoldersAction.dataForward);
	}

	/**
	 * @param mapping
	 *        The ActionMapping used to select this instance
	 * @param form
	 *        ActionForm (optional) bean for this request (if any)
	 * @param request
	 *        HttpServletRequest
	 * @param response
	 *        HttpServletResponse
	 * @throws Exception
	 */
	public ActionForward startCreate(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DocumentsFoldersBean documentsFoldersBean = this.retrieveBean(httpServletRequestResponse);
		documentsFoldersBean.startCreate(httpServletRequestResponse);
		return mapping.findForward(DocumentsFoldersAction.dataForward);
	}

	/**
	 * @param mapping
	 *        The ActionMapping used to select this instance
	 * @param form
	 *        ActionForm (optional) bean for this request (if any)
	 * @param request
	 *        HttpServletRequest
	 * @param response
	 *        HttpServletResponse
	 * @throws Exception
	 */
	public ActionForward filterFolders(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// Order matters here. Filters are initialised first, then the request's filter values are
		// applied, and the structure is loaded last so it reflects the values just set. Loading
		// before setFilters would return the tree for the previous filters.
		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request, response);
		DocumentsFoldersBean documentsFoldersBean = this.retrieveBean(httpServletRequestResponse);
		documentsFoldersBean.initFilter(httpServletRequestResponse);
		documentsFoldersBean.setFilters(httpServletRequestResponse);
		documentsFoldersBean.loadFolderStructure(httpServletRequestResponse);
		return mapping.findForward(DocumentsFoldersAction.dataForward);
	}

	/**
	 * Every accessor returns the same DocumentsFoldersBean. Only the reload flag here, or init,
	 * replaces it.
	 */
	@Override
	public BasicAdminBean<DocFolderVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse response,
			boolean reload) {
		return this.retrieveBean(response, reload);
	}

	@Override
	public BasicAdminBean<DocFolderVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse response) {
		return this.retrieveBean(response);
	}

	@Override
	public BasicListBean<DocFolderVo> getListBean(ActionMapping mapping, HttpServletRequestResponse response) {
		return this.retrieveBean(response);
	}

}
