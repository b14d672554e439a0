package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicFavoriteLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.administration.ResetEmailBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Ação de alteração de e-mail de um usuário
 */
public class ResetEmailAction extends BasicFavoriteLoggedAction {
	
	// mapeamento dos forwards disponíveis
	private static String dataForward = "data";
	/**
	 * The Ajax methods forward here, while init forwards to the data view.
	 */
	private static String xmlForward = "xml";	

	
	
	private ResetEmailBean retrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		// When forceNew is false, a bean already in the session is reused.
		ResetEmailBean cfgb = staticRetrieveBean(requestResponse, forceNew);
		return cfgb;
	}
	
	/** Obtém, da sessão de trabalho atual, o bean de gestão deste contexto */
	public static ResetEmailBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		ResetEmailBean b;
		// Uses the same "adminBean" slot as the admin actions even though this action is not one
		// of them. Its bean and theirs replace each other.
		BasicBean bb = BasicAction.staticRetrieveBean(requestResponse, "adminBean");
		
		// A bean of another class in the slot is replaced. The instanceof test keeps the cast
		// below from throwing ClassCastException.
		if (forceNew || bb == null || !(bb instanceof ResetEmailBean)) {
			bb = new ResetEmailBean();
			bb.init(requestResponse);	
			BasicAction.staticSaveBean(requestResponse, "adminBean", bb);	
		}
		// Cleared on every retrieval, so messages from an earlier request never reach this one.
		bb.clearMessages();
		b= (ResetEmailBean)bb;
		
		return b;
	}	
	
	
	private ResetEmailBean retrieveDefaultBean(HttpServletRequestResponse requestResponse) {
		// Never forces a new bean. Only init resets the state.
		return retrieveBean(requestResponse, false);
	}
    
   public BasicFavoriteBean getFavoriteBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
	   return retrieveDefaultBean(requestResponse);
	} 

	
	/**
	 * {@inheritDoc}
	 */
	public ActionForward init(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// The bean returned is discarded. The call only replaces the session bean with a fresh
		// one.
		retrieveBean(requestResponse, true);
			
		return mapping.findForward(dataForward);
	}
	
	/**
	 * Método Ajax para alteração de e-mail de um usuário
	 *
	 * @param request requisição do Cliente.
	 * @param response resposta ao cliente.
	 * @return <p>Forward contendo o AJAX xml resultante.</p>
	 * @throws Exception por qualquer exceção que ocorra.
	 */
	public ActionForward confirmEmail(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {		
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// Works on the bean left in the session by init and by userSelected.
		AjaxXml ajaxXml = retrieveDefaultBean(requestResponse).confirmEmail(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward(xmlForward);
	}
	
	/**
	 * Método Ajax para obter usuário atual conforme seleção do combo
	 *
	 * @param request requisição do Cliente.
	 * @param response resposta ao cliente.
	 * @return <p>Forward contendo o AJAX xml resultante.</p>
	 * @throws Exception por qualquer exceção que ocorra.
	 */
	public ActionForward userSelected(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		AjaxXml ajaxXml = retrieveDefaultBean(requestResponse).userSelected(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward(xmlForward);
	}

}
