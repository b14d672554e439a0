/*
 * Struts administration action for campaigns. Most handlers wrap the request and response, fetch a
 * CampaignsBean from the session slot "adminBean", and call one bean method. Results are returned
 * either by putting the generated XML text in the request attribute "ajaxXml" and forwarding to
 * "data", or by forwarding to a named view. The "adminBean" slot is shared with other admin
 * actions such as CalendarsAction, so each lookup checks the stored type and replaces the bean
 * when it is not a CampaignsBean. The click handler is the exception: it works on a new bean that
 * is never stored in the session.
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.CampaignsBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.CampaignVo;
import com.st.util.StringUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CampaignsAction extends BasicLoggedAdminAction<CampaignVo> {

	/** Forwards */
	private static final String FORWARD_SIMULATE       = "simulate";
	/**
	 * Used by click when the bean returns an empty destination instead of a URL.
	 */
	private static final String FORWARD_ERROR_REDIRECT = "errorRedirect";

	/**
	 * Recuperamos el bean
	 */
	public static CampaignsBean staticRetrieveBean(HttpServletRequestResponse httpReqResp) {
		// Passes refresh as false, so a CampaignsBean already in the session is kept with its
		// state.
		return staticRetrieveBean(httpReqResp, false);
	}

	/**
	 * Recuperamos el bean
	 */
	public static CampaignsBean staticRetrieveBean(HttpServletRequestResponse httpReqResp, boolean refresh) {
		// Declaramos
		CampaignsBean campaignsBean;
		// Recuperamos
		BasicBean baseBean = BasicAction.staticRetrieveBean(httpReqResp, "adminBean");
		// Referenciamos o creamos segun si existe antes
		if (refresh || baseBean == null || !(baseBean instanceof CampaignsBean)) {
			// Reached when a refresh is asked for, when the slot is empty, or when it holds
			// another screen's bean, for example a CalendarsBean.
			campaignsBean = new CampaignsBean("apia.administration.CampaignsAction");
			// Initialised before it is saved, so no request can find an uninitialised bean in the
			// session.
			campaignsBean.init(httpReqResp);
			// Overwrites the shared slot, so any other admin screen's bean stored there is
			// dropped.
			BasicAction.staticSaveBean(httpReqResp, "adminBean", campaignsBean);
		}
		else {
			// Reuses the stored bean. Both branches then reach clearMessages, so messages from an
			// earlier request do not appear in this one.
			campaignsBean = (CampaignsBean) baseBean;
		}
		// Limpiamos el bean
		campaignsBean.clearMessages();
		// Devolvemos
		return campaignsBean;
	}
	
	/**
	 * Recuperamos el bean
	 */
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse httpReqResp, String filter) {
		// Returns whatever bean is stored under the given key, with no type check and no creation.
		// Callers must handle null and cast the result themselves.
		return BasicAction.staticRetrieveBean(httpReqResp, filter);
	}

	/**
	 * Recuperamos el bean
	 */
	protected CampaignsBean retrieveBean(HttpServletRequestResponse httpReqResp) {
		return retrieveBean(httpReqResp, false);
	}

	/**
	 * Recuperamos el bean
	 */
	protected CampaignsBean retrieveBean(HttpServletRequestResponse httpReqResp, boolean refresh) {
		// Every instance lookup goes through the static method, so the session key and the reuse
		// rules live in one place.
		return staticRetrieveBean(httpReqResp, refresh);
	}

	/**
	 * Constructor
	 */
	public CampaignsAction() {
		super();
	}

	/**
	 * Recupera el bean de mantenimiento
	 */
	@Override
	public BasicAdminBean<CampaignVo> getAdminBean(
			ActionMapping mapping,
			HttpServletRequestResponse httpReqResp,
			boolean refresh
	) {
		// Devolvemos
		return retrieveBean(httpReqResp, refresh);
	}
	
	/**
	 * Recupera el bean de mantenimiento
	 */
	@Override
	public BasicAdminBean<CampaignVo> getAdminBean(ActionMapping mapping,	HttpServletRequestResponse httpReqResp) {
		// Devolvemos
		return retrieveBean(httpReqResp);
	}

	/**
	 * Recupera el bean de mantenimiento
	 */
	@Override
	public BasicListBean<CampaignVo> getListBean(ActionMapping mapping, HttpServletRequestResponse httpReqResp) {
		// Devolvemos
		return retrieveBean(httpReqResp);
	}
	
	/**
	 * Inicializador
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creamos el wrapper
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);
		// Inicializamos el bean forzando a ser reinicializado
		retrieveBean(httpReqResp, true);
		// Devolvemos a la lista
		return mapping.findForward("list");
	}

	/**
	 * Recupera los valores de la campaña
	 */
	public ActionForward getValues(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);

		// The bean builds the campaign's values as Ajax XML from the request parameters.
		AjaxXml xml = this.retrieveBean(httpReqResp).getXmlValues(httpReqResp);

		httpReqResp.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}

	/**
	 * Prepara la simulacion
	 */
	public ActionForward simulate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Prepares the simulation state on the session bean and then shows the "simulate" view.
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);

		// Any state set here stays on the session bean, which later requests such as doSimulate
		// fetch again.
		this.retrieveBean(httpReqResp).prepareForSimulation(httpReqResp);

		return mapping.findForward(FORWARD_SIMULATE);
	}

	/**
	 * Carga la informacion del usuario
	 */
	public ActionForward loadUserInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);

		AjaxXml xml = this.retrieveBean(httpReqResp).loadUserInformation(httpReqResp);

		httpReqResp.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}

	/**
	 * Ejecuta la simulacion
	 */
	public ActionForward doSimulate(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);

		// Runs the simulation on the same session bean that simulate prepared, and returns the
		// result as XML.
		AjaxXml xml = this.retrieveBean(httpReqResp).doSimulation(httpReqResp);

		httpReqResp.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}

	/**
	 * Procesa un click y redirige al destino devuelto
	 */
	public ActionForward click(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);

		// Builds a new bean without init and without saving it, so a click neither reads nor
		// replaces the session's admin bean.
		String responseSTR = new CampaignsBean("apia.administration.CampaignsAction").click(httpReqResp);

		// When StringUtil.isEmpty holds for the result, forwards to errorRedirect. Otherwise the
		// string becomes a redirect (true), so the browser is sent to the returned path.
		return (StringUtil.isEmpty(responseSTR)) ? mapping.findForward(FORWARD_ERROR_REDIRECT) : new ActionForward(responseSTR, true);
	}

	/**
	 * Prueba la campaña
	 */
	public ActionForward test(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);

		// The test result comes back as XML and takes the same "ajaxXml" and "data" path as the
		// other Ajax handlers.
		AjaxXml xml = this.retrieveBean(httpReqResp).test(httpReqResp);

		httpReqResp.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}

}
