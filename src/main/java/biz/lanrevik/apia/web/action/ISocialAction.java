package biz.lanrevik.apia.web.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Interface para las redes sociales
 */
public interface ISocialAction {

	/**
	 * Recupera todos los mensajes tanto publicados como enviados de todos los canales sociales con capacidades
	 */
	ActionForward getSocialMessages(ActionMapping arg0, ActionForm arg1, HttpServletRequest arg2, HttpServletResponse arg3) throws Exception;
	
	/**
	 * Recupera los canales sociales configurados
	 */
	ActionForward getSocialChannels(ActionMapping arg0, ActionForm arg1, HttpServletRequest arg2, HttpServletResponse arg3) throws Exception;
	
	/**
	 * Publica en las redes sociales un mensaje
	 */
	ActionForward publishSocialMessage(ActionMapping arg0, ActionForm arg1, HttpServletRequest arg2, HttpServletResponse arg3) throws Exception;
	
	/**
	 * Elimina la referencia de un mensaje social
	 */
	ActionForward removeSocialMessage(ActionMapping arg0, ActionForm arg1, HttpServletRequest arg2, HttpServletResponse arg3) throws Exception;
	
}
