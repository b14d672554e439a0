package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.vo.SocialMessageChannelVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.AuditSocialBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * AcciÃ³n para auditar los mensajes sociales
 */
public class AuditSocialAction extends BasicListAction<SocialMessageChannelVo> {

	/**
	 * Recuperamos el bean
	 */
	public static AuditSocialBean staticRetrieveBean(HttpServletRequestResponse httpReqResp) {
		// The default lookup reuses the stored bean whenever it is already an AuditSocialBean.
		return staticRetrieveBean(httpReqResp, false);
	}
	
	/**
	 * Recuperamos el bean
	 */
	public static AuditSocialBean staticRetrieveBean(HttpServletRequestResponse httpReqResp, boolean refresh) {
		// Declaramos
		AuditSocialBean listBean;
		// Recuperamos
		BasicBean baseBean = BasicAction.staticRetrieveBean(httpReqResp, "adminBean");
		// Referenciamos o creamos segun si existe antes
		if (refresh || baseBean == null || !(baseBean instanceof AuditSocialBean)) {
			// A new bean replaces whatever is stored under the shared "adminBean" key in three
			// cases: refresh is asked for, nothing is stored, or another admin screen left a bean
			// of a different class there.
			listBean = new AuditSocialBean("apia.administration.AuditSocialBean");
			// init runs before the save, so if init throws, the previous "adminBean" stays in
			// place and no half-built bean is stored.
			listBean.init(httpReqResp);
			BasicAction.staticSaveBean(httpReqResp, "adminBean", listBean);
		}
		else {
			// A reused bean keeps its list state between requests. Only its messages are cleared
			// below, on both paths.
			listBean = (AuditSocialBean) baseBean;
		}
		// Limpiamos el bean
		listBean.clearMessages();
		// Devolvemos
		return listBean;
	}

	/**
	 * Recuperamos el bean
	 */
	protected AuditSocialBean retrieveBean(HttpServletRequestResponse httpReqResp) {
		return retrieveBean(httpReqResp, false);
	}
	
	/**
	 * Recuperamos el bean
	 */
	protected AuditSocialBean retrieveBean(HttpServletRequestResponse httpReqResp, boolean refresh) {
		// All instance lookups delegate to the static one, so the session key and the reuse rules
		// live in one place. init passes true and therefore starts from a fresh bean.
		return staticRetrieveBean(httpReqResp, refresh);
	}

	/**
	 * Recupera el bean de mantenimiento
	 */
	@Override
	public BasicListBean<SocialMessageChannelVo> getListBean(ActionMapping mapping, HttpServletRequestResponse httpReqResp) {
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
	 * Recuperamos las opciones de titulo
	 */
	public ActionForward loadTitleOptions(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creamos el wrapper
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);
		// Recuperamos las opciones de campo
		retrieveBean(httpReqResp).loadTitleOptions(httpReqResp);
		// Forwardeamos a data
		return mapping.findForward("data");
	}

	/**
	 * Borra los mensajes indicados
	 */
	public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creamos el wrapper y lo pasamos para que lo valide
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);
		// Borramos
		AjaxXml ajax = retrieveBean(httpReqResp).delete(httpReqResp);
		// Establecemos como atributo
		httpReqResp.getRequest().setAttribute("ajaxXml", ajax.generate());
		// Devolvemos al control necesario
		return mapping.findForward("data");
	}

	/**
	 * Recuperamos la vista
	 */
	public ActionForward viewMessage(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creamos el wrapper y lo pasamos para que lo valide
		HttpServletRequestResponse httpReqResp = new HttpServletRequestResponse(request, response);
		// Recuperamos el mensaje
		AjaxXml ajax = this.retrieveBean(httpReqResp).viewMessage(httpReqResp);
		// Establecemos como atributo
		httpReqResp.getRequest().setAttribute("ajaxXml", ajax.generate());
		// Devolvemos al control necesario
		return mapping.findForward("data");
	}

}
