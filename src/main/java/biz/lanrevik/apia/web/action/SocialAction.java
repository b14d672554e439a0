package biz.lanrevik.apia.web.action;

import biz.lanrevik.apia.web.bean.ISocialBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * AcciÃ³n para redes sociales
 */
public class SocialAction extends BasicLoggedAction implements ISocialAction {

	// Atributos
	private ISocialBean bean;

	/**
	 * Constructor al uso
	 */
	public SocialAction(ISocialBean bean) {
		// Every request this action instance handles goes through this one bean, so per-request
		// data must travel in the request/response wrapper rather than in the action. Only
		// publishSocialMessage places an ajaxXml attribute itself. The other handlers rely on the
		// bean call alone before forwarding to "data".
		this.bean = bean;
	}

	/**
	 * Inicializador
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Se devuelve nulo para que no haya forward de ese tipo
		return null;
	}

	/**
	 * Recupera todos los mensajes tanto publicados como enviados de todos los canales sociales con capacidades
	 */
	public ActionForward getSocialMessages(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creamos
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		// Realizamos la accion
		bean.getSocialMessages(reqres);
		// Forward al jsp que lo maneje
		return mapping.findForward("data");
	}
	
	/**
	 * Recupera los canales sociales configurados
	 */
	public ActionForward getSocialChannels(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creamos
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		// Realizamos la accion
		bean.getSocialChannels(reqres);
		// Forward al jsp que lo maneje
		return mapping.findForward("data");
	}

	/**
	 * Publica en las redes sociales un mensaje
	 */
	public ActionForward publishSocialMessage(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creamos
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		// Realizamos la accion
		AjaxXml xml = bean.publishSocialMessage(reqres);
		// Ponemos el XML
		reqres.getRequest().setAttribute("ajaxXml", xml.generate());
		// Forward al jsp que lo maneje
		return mapping.findForward("data");
	}

	/**
	 * Elimina la referencia de un mensaje social
	 */
	public ActionForward removeSocialMessage(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Creamos
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		// Realizamos la accion
		bean.removeSocialMessage(reqres);
		// Forward al jsp que lo maneje
		return mapping.findForward("data");
	}

}
