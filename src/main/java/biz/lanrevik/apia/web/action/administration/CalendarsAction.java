package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.CalendarsBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.CalendarVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Acción para gestionar los calendarios
 */
public class CalendarsAction extends BasicLoggedAdminAction<CalendarVo> {

	/**
	 * Recuperamos el bean
	 */
	public static CalendarsBean staticRetrieveBean(HttpServletRequestResponse httpReqResp) {
		// The default lookup reuses the stored bean whenever it is already a CalendarsBean.
		return staticRetrieveBean(httpReqResp, false);
	}

	/**
	 * Recuperamos el bean
	 */
	public static CalendarsBean staticRetrieveBean(HttpServletRequestResponse httpReqResp, boolean refresh) {
		// Declaramos
		CalendarsBean calendarsBean;
		// Recuperamos
		BasicBean baseBean = BasicAction.staticRetrieveBean(httpReqResp, "adminBean");
		// Referenciamos o creamos segun si existe antes
		if (refresh || baseBean == null || !(baseBean instanceof CalendarsBean)) {
			// Calendars share the single "adminBean" slot with the other admin screens. A bean of
			// another class found there is replaced, so only one admin screen's state is held in
			// that slot at a time.
			calendarsBean = new CalendarsBean("apia.administration.CalendarsAction");
			// init runs before the save, so an init failure leaves the previous "adminBean"
			// untouched.
			calendarsBean.init(httpReqResp);
			BasicAction.staticSaveBean(httpReqResp, "adminBean", calendarsBean);
		}
		else {
			// A reused bean keeps its list and edit state. clearMessages below runs on both paths,
			// so each request starts without earlier messages.
			calendarsBean = (CalendarsBean) baseBean;
		}
		// Limpiamos el bean
		calendarsBean.clearMessages();
		// Devolvemos
		return calendarsBean;
	}
	
	/**
	 * Recuperamos el bean
	 */
	protected CalendarsBean retrieveBean(HttpServletRequestResponse httpReqResp) {
		return retrieveBean(httpReqResp, false);
	}
	
	/**
	 * Recuperamos el bean
	 */
	protected CalendarsBean retrieveBean(HttpServletRequestResponse httpReqResp, boolean refresh) {
		// getAdminBean passes its refresh flag through to this method, which lets the maintenance
		// base class force a fresh bean.
		return staticRetrieveBean(httpReqResp, refresh);
	}

	/**
	 * Constructor del Action
	 */
	public CalendarsAction() {
		super();
	}

	/**
	 * Recupera el bean de mantenimiento
	 */
	@Override
	public BasicAdminBean<CalendarVo> getAdminBean(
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
	public BasicAdminBean<CalendarVo> getAdminBean(ActionMapping mapping,	HttpServletRequestResponse httpReqResp) {
		// Devolvemos
		return retrieveBean(httpReqResp);
	}

	/**
	 * Recupera el bean de mantenimiento
	 */
	@Override
	public BasicListBean<CalendarVo> getListBean(ActionMapping mapping, HttpServletRequestResponse httpReqResp) {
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
	 * Carga los dÃ­as inhÃ¡biles
	 */
	public ActionForward loadXMLFreeDays(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Creamos el wrapper
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);
		// Ejecutamos la funciÃ³n
		AjaxXml xmlFreeDays = retrieveBean(httpReqResp).loadXMLFreeDays(httpReqResp);
		// Lo establecemos como atributo
		httpReqResp.getRequest().setAttribute("ajaxXml", xmlFreeDays.generate());
		// Forwardeamos a data
		return mapping.findForward("data");
	}

	/**
	 * Carga los dÃ­as laborables
	 */
	public ActionForward loadXMLLaboralDays(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Creamos el wrapper
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);
		// Ejecutamos la funciÃ³n
		AjaxXml xmlFreeDays = retrieveBean(httpReqResp).loadXMLLaboralDays(httpReqResp);
		// Lo establecemos como atributo
		httpReqResp.getRequest().setAttribute("ajaxXml", xmlFreeDays.generate());
		// Forwardeamos a data
		return mapping.findForward("data");
	}

}
