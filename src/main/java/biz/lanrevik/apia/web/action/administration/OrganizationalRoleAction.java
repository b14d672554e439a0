package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.OrganizationalRoleBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.OrganizationalRoleVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Administration action for organizational roles. It shares the "adminBean" session slot with the
 * other admin actions. Each Ajax method delegates to the bean and returns its XML through the
 * ajaxXml request attribute on the "data" forward.
 */
public class OrganizationalRoleAction extends BasicLoggedAdminAction<OrganizationalRoleVo> {

	
	/**
	 * Reuses the session bean when it is an OrganizationalRoleBean, and otherwise creates one.
	 */
	public static OrganizationalRoleBean staticRetrieveBean(HttpServletRequestResponse requestResponse) {
		return staticRetrieveBean(requestResponse, false);
	}
	
	
	public static OrganizationalRoleBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		OrganizationalRoleBean b;
		BasicBean bb = BasicAction.staticRetrieveBean(requestResponse, "adminBean");
		
		// Any bean of another type in the slot is replaced, so switching between admin screens
		// loses the previous screen's state.
		if (forceNew || bb == null || !(bb instanceof OrganizationalRoleBean)) {
			bb = new OrganizationalRoleBean("apia.administration.OrganizationalRoleBean");
			// Initialised before being stored. If init throws, the slot keeps its old content.
			bb.init(requestResponse);	
			BasicAction.staticSaveBean(requestResponse, "adminBean", bb);	
		}
		// Cleared on every retrieval, so each request begins with an empty message list.
		bb.clearMessages();
		// The branch above guarantees the cast holds.
		b= (OrganizationalRoleBean)bb;
		return b;
	}
	
	protected OrganizationalRoleBean retrieveBean(HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse, false);		
	}
	
	
	protected OrganizationalRoleBean retrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		return staticRetrieveBean(requestResponse, forceNew);
	}	
	
	
	
    /** Retorna bean que será utilizado na forma da ação administrativa, ou cria uma nova em retrieveBean(requestResponse, forceNew) */
    public BasicAdminBean<OrganizationalRoleVo> getAdminBean(ActionMapping mapping, final HttpServletRequestResponse requestResponse, boolean forceNew) {
    	return retrieveBean(requestResponse, forceNew);
    }
    
    /** Retorna bean que será utilizado na forma da ação administrativa ou cria uma nova. */
	public BasicAdminBean<OrganizationalRoleVo> getAdminBean(ActionMapping mapping, final HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}
	
	
	
	/** Retorna bean que será utilizado na forma da ação de listagem ou cria uma nova. */
	public BasicListBean<OrganizationalRoleVo> getListBean(ActionMapping mapping, final HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}	
	
	/** {@inheritDoc} */
	public ActionForward init(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		// forceNew discards whatever the session held, so entering the screen always resets it.
		retrieveBean(new HttpServletRequestResponse(request,response), true);
		return mapping.findForward("list");
	}	
	
	/**
	 * Método Ajax de inicio de procedimento de geração de documento de nova versão de Modelo de Cargo
	 *
	 * @param request requisição do Cliente.
	 * @param response resposta ao cliente.
	 * @return <p>Forward contendo o AJAX xml resultante.</p>
	 * @throws Exception por qualquer exceção que ocorra.
	 */
	public ActionForward startFreeRole(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// The document steps that follow all work on this same session bean. Any state carried
		// between them lives there.
		AjaxXml ajaxXml = retrieveBean(requestResponse).startFreeRole(requestResponse);				
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");		
	}
	
	
	/**
	 * Método para geração de documento de nova versão de Cargo
	 *
	 * @param request requisição do Cliente.
	 * @param response resposta ao cliente.
	 * @return <p>Forward contendo o AJAX xml resultante.</p>
	 * @throws Exception por qualquer exceção que ocorra.
	 */
	public ActionForward generateReleaseRoleDoc(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		AjaxXml ajaxXml = retrieveBean(requestResponse).generateReleaseRoleDoc(requestResponse);				
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	
	/**
	 * Método para pedir confirmação sobre o documento de nova versão de Cargo
	 *
	 * @param request requisição do Cliente.
	 * @param response resposta ao cliente.
	 * @return <p>Forward contendo o AJAX xml resultante.</p>
	 * @throws Exception por qualquer exceção que ocorra.
	 */
	public ActionForward askConfirmationReleaseRoleDoc(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// Reads the bean without forcing a new one, so it sees what generateReleaseRoleDoc left on
		// it.
		AjaxXml ajaxXml = retrieveBean(requestResponse).askConfirmationReleaseRoleDoc(requestResponse);				
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	
	/**
	 * Método para confirmação da nova versão de Cargo
	 *
	 * @param request requisição do Cliente.
	 * @param response resposta ao cliente.
	 * @return <p>Forward contendo o AJAX xml resultante.</p>
	 * @throws Exception por qualquer exceção que ocorra.
	 */
	public ActionForward confirmReleaseRole(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// Acts on the state kept from the earlier release steps. If init or another admin screen
		// replaced the session bean in between, that state is gone and a fresh bean answers
		// instead.
		AjaxXml ajaxXml = retrieveBean(requestResponse).confirmReleaseRole(requestResponse);				
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");		
	}
	
	
	/**
	 * Método para download do documento de alterações do Cargo
	 *
	 * @param request requisição do Cliente.
	 * @param response resposta ao cliente.
	 * @return <p>Forward contendo o AJAX xml resultante.</p>
	 * @throws Exception por qualquer exceção que ocorra.
	 */
	public ActionForward downloadChangeDoc(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// The result comes back as Ajax XML on the data forward, like the other steps. No file is
		// streamed from this method.
		AjaxXml ajaxXml = retrieveBean(requestResponse).downloadChangeDoc(requestResponse);				
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");		
	}
}
