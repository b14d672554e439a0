package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.PanelsBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.PanelVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts dispatch action for panel administration. Every handler works on one bean kept in the
 * session under "adminBean", and that slot is shared with the other admin actions.
 */
public class PanelsAction extends BasicLoggedAdminAction<PanelVo> {
	/**
	 * Reuses the bean already in session when there is one. It is the same as calling with
	 * forceReload set to false.
	 */
	public static PanelsBean staticRetrieveBean(
			HttpServletRequestResponse aRequestResponse) {
		return staticRetrieveBean(aRequestResponse, false);
	}

	public static PanelsBean staticRetrieveBean(
			HttpServletRequestResponse aRequestResponse, boolean forceReload) {
		BasicBean basicBean = BasicAction.staticRetrieveBean(aRequestResponse,
				"adminBean");
		// A bean left in "adminBean" by another admin screen is not a PanelsBean, so it is
		// replaced instead of cast. forceReload also discards a PanelsBean that is still valid.
		if (forceReload
				|| basicBean == null
				|| !(basicBean instanceof PanelsBean)) {
			basicBean = new PanelsBean("apia.administration.PanelsAction");
			basicBean.init(aRequestResponse);
			// Writing the new bean back under the same key lets later requests in this session
			// reuse it until something replaces it.
			staticSaveBean(aRequestResponse, "adminBean",
					basicBean);
		}
		// Messages are cleared on every retrieval, whether the bean is new or reused, so a request
		// never shows messages left by an earlier one.
		basicBean.clearMessages();

		return (PanelsBean) basicBean;
	}

	/**
	 * Recupera el objecto que contiene todos los datos sobre interaccion con la
	 * base de datos para el servicio.
	 * 
	 * @param aRequestResponse
	 *            HttpServletRequestResponse
	 */
	protected PanelsBean retrieveBean(HttpServletRequestResponse aRequestResponse) {
		return retrieveBean(aRequestResponse, false);
	}

	protected PanelsBean retrieveBean(
			HttpServletRequestResponse aRequestResponse, boolean forceReload) {
		return staticRetrieveBean(aRequestResponse, forceReload);
	}

	/**
	 * Devuelve el bean administrativo
	 * 
	 * @param aMapping
	 *            Struts mapping
	 * @param aRequestResponse
	 *            HttpServletRequestResponse
	 * @return BasicAdminBean
	 */
	@Override
	public BasicAdminBean<PanelVo> getAdminBean(ActionMapping aMapping,
			HttpServletRequestResponse aRequestResponse, boolean forceReload) {
		return retrieveBean(aRequestResponse, forceReload);
	}

	/**
	 * Devuelve el bean administrativo
	 * 
	 * @param aMapping
	 *            Struts mapping
	 * @param aRequestResponse
	 *            HttpServletRequestResponse
	 * @return BasicAdminBean
	 */
	@Override
	public BasicAdminBean<PanelVo> getAdminBean(ActionMapping aMapping,
			HttpServletRequestResponse aRequestResponse) {
		return retrieveBean(aRequestResponse);
	}

	/**
	 * Devuelve el bean de listado
	 *
	 * @param aMapping
	 *            Struts mapping
	 * @param aRequestResponse
	 *            HttpServletRequestResponse
	 * @return BasicListBean
	 */
	@Override
	public BasicListBean<PanelVo> getListBean(ActionMapping aMapping,
			HttpServletRequestResponse aRequestResponse) {
		return retrieveBean(aRequestResponse);
	}

	/**
	 * This method initializes all needed for the service.-
	 */
	@Override
    public ActionForward init(ActionMapping aMapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		// Opening the screen always builds a fresh bean, so no panel state from earlier in the
		// session is carried over to the list.
		retrieveBean(aRequestResponse, true);
		return aMapping.findForward("list");
	}

	/**
	 * Se cargan los parametros propios de panels.
	 * 
	 * @param aMapping
	 *            org.apache.struts.action.ActionMapping action mapping
	 * @param form
	 *            org.apache.struts.action.ActionForm form
	 * @param request
	 *            javax.servlet.http.HttpServletRequest request
	 * @param response
	 *            javax.servlet.http.HttpServletResponse response
	 * @return : ActionForward siguiente pantalla
	 * @throws Exception
	 */
	public ActionForward loadParameters(ActionMapping aMapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		PanelsBean basicBean = retrieveBean(aRequestResponse);
		// The bean reads the panel parameters from this request. Nothing is put in "ajaxXml" here,
		// so the "data" view must use what the bean holds.
		basicBean.loadParameters(aRequestResponse);

		return aMapping.findForward("data");
	}

	/**
	 * Se realiza el test del panel.
	 * 
	 * @param aMapping
	 *            org.apache.struts.action.ActionMapping action mapping
	 * @param form
	 *            org.apache.struts.action.ActionForm form
	 * @param request
	 *            javax.servlet.http.HttpServletRequest request
	 * @param response
	 *            javax.servlet.http.HttpServletResponse response
	 * @return : ActionForward siguiente pantalla
	 * @throws Exception
	 */
	public ActionForward test(ActionMapping aMapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		HttpServletRequestResponse aRequestResponse = new HttpServletRequestResponse(
				request, response);
		PanelsBean basicBean = retrieveBean(aRequestResponse);
		AjaxXml ajaxXml = basicBean.test(aRequestResponse);
		// Ajax results reach the "data" view as generated text in the "ajaxXml" request attribute.
		// The view reads that name, so it must stay the same in every handler.
		aRequestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());

		return aMapping.findForward("data");
	}

	/**
	 * Se realiza un chequeo de las filas en el panel que estan asociadas
	 * con dashboards.
	 *
	 * @param aMapping
	 *            org.apache.struts.action.ActionMapping action mapping
	 * @param form
	 *            org.apache.struts.action.ActionForm form
	 * @param request
	 *            javax.servlet.http.HttpServletRequest request
	 * @param response
	 *            javax.servlet.http.HttpServletResponse response
	 * @return : ActionForward siguiente pantalla
	 * @throws Exception
	 */
	public ActionForward checkDashboardsDeps(
			ActionMapping aMapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
	throws Exception {

		HttpServletRequestResponse aRequestResponse =
				new HttpServletRequestResponse(request, response);
		PanelsBean basicBean = retrieveBean(aRequestResponse);
		// Like loadParameters, this sets no request attribute here. Whatever the "data" view shows
		// comes from the bean's own work.
		basicBean.checkDashboardsDeps(aRequestResponse);

		return aMapping.findForward("data");
	}
}
