package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.ProfilesBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.ProfileVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Administration action for profiles, their environments, functionalities and dashboards. Its bean
 * uses the "adminBean" session slot shared with the other admin actions. Every Ajax method reads
 * it without forcing a new one, so it acts on the profile state kept from earlier requests. If
 * another admin screen replaced the slot in between, the call gets a fresh ProfilesBean.
 */
public class ProfilesAction extends BasicLoggedAdminAction<ProfileVo> {

	
	public static ProfilesBean staticRetrieveBean(HttpServletRequestResponse requestResponse) {
		return staticRetrieveBean(requestResponse, false);
	}
	
	
	public static ProfilesBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		ProfilesBean pb;
		BasicBean bb = BasicAction.staticRetrieveBean(requestResponse, "adminBean");
		
		// A missing bean, or a bean of another class, is replaced. The instanceof test keeps the
		// cast below from throwing ClassCastException.
		if (forceNew || bb == null || !(bb instanceof ProfilesBean)) {			
			bb = new ProfilesBean("apia.administration.ProfilesAction");
			// Initialised before being saved. If init throws, the slot keeps its previous content.
			bb.init(requestResponse);	
			BasicAction.staticSaveBean(requestResponse, "adminBean", bb);	
		}
		// Runs for reused and new beans alike, so no message survives into the next request.
		bb.clearMessages();
		pb= (ProfilesBean)bb;
		return pb;
	}
	
	protected ProfilesBean retrieveBean(HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse, false);		
	}
	
	
	protected ProfilesBean retrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		return staticRetrieveBean(requestResponse, forceNew);
	}	
	
	
    /** Retorna bean que será utilizado na forma da ação administrativa, ou cria uma nova em retrieveBean(requestResponse, forceNew) */
    public BasicAdminBean<ProfileVo> getAdminBean(ActionMapping mapping, final HttpServletRequestResponse requestResponse, boolean forceNew) {
    	return retrieveBean(requestResponse, forceNew);
    }
    
    /** Retorna bean que será utilizado na forma da ação administrativa ou cria uma nova. */
	public BasicAdminBean<ProfileVo> getAdminBean(ActionMapping mapping, final HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}
	
	
	
	/** Retorna bean que será utilizado na forma da ação de listagem ou cria uma nova. */
	public BasicListBean<ProfileVo> getListBean(ActionMapping mapping, final HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}	
	
	/** {@inheritDoc} */
	public ActionForward init(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		// Only init forces a new bean. It discards any profile edits still held in the session.
		retrieveBean(new HttpServletRequestResponse(request,response), true);
		return mapping.findForward("list");
	}
	
	/**
	 * AJAX request: carrega os ambientes
	 *
	 * @param request requisição do Cliente.
	 * @param response resposta ao Cliente.
	 * @return <p>Forward contendo o AJAX XML resultante.</p>
	 * @throws Exception por qualquer exceção que ocorra.
	 */
	public ActionForward loadEnvs(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// Environments are loaded into the session bean. The environment and functionality calls
		// below depend on them being there.
		AjaxXml ajaxXml = retrieveBean(requestResponse).loadEnvs(requestResponse);		
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
	    return mapping.findForward("data");
	}
	
	/**
	 * AJAX request: remove um ambiente do perfil
	 *
	 * @param request requisição do Cliente.
	 * @param response resposta ao Cliente.
	 * @return <p>Forward contendo o AJAX XML resultante.</p>
	 * @throws Exception por qualquer exceção que ocorra.
	 */
	public ActionForward removeEnvironment(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// The bean's state changes before the XML is generated, so the response reflects the
		// removal.
		AjaxXml ajaxXml = retrieveBean(requestResponse).removeEnvironment(requestResponse);		
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
	    return mapping.findForward("data");
	}
	
	/**
	 * AJAX request: carrega lista de funcionalidades do perfil ou do ambiente
	 *
	 * @param request requisição do Cliente.
	 * @param response resposta ao Cliente.
	 * @return <p>Forward contendo o AJAX XML resultado da consulta.</p>
	 * @throws Exception por qualquer exceção que ocorra.
	 */
	public ActionForward showFunctionalities(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// The list may belong to the profile or to an environment. The bean decides which from the
		// request.
		AjaxXml ajaxXml = retrieveBean(requestResponse).showFunctionalities(requestResponse);		
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
	    return mapping.findForward("data");
	}
	
	/**
	 * AJAX request: adiciona funcionalidades
	 *
	 * @param request requisição do Cliente.
	 * @param response resposta ao Cliente.
	 * @return <p>Forward contendo o AJAX XML resultado da consulta.</p>
	 * @throws Exception por qualquer exceção que ocorra.
	 */
	public ActionForward addFunctionalities(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		AjaxXml ajaxXml = retrieveBean(requestResponse).addFunctionalities(requestResponse);		
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
	    return mapping.findForward("data");
	}
	
	public ActionForward addDashboards(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// Same flow as addFunctionalities, applied to dashboards.
		AjaxXml ajaxXml = retrieveBean(requestResponse).addDashboards(requestResponse);		
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
	    return mapping.findForward("data");
	}
	
	/**
	 * AJAX request: carrega dashboards
	 *
	 * @param request requisição do Cliente.
	 * @param response resposta ao Cliente.
	 * @return <p>Forward contendo o AJAX XML resultado da consulta.</p>
	 * @throws Exception por qualquer exceção que ocorra.
	 */
	public ActionForward showDashboards(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// showDashboards returns a plain Xml rather than an AjaxXml. Only generate() is called, so
		// either type works here.
		Xml xml = retrieveBean(requestResponse).showDashboards(requestResponse);		
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
	    return mapping.findForward("data");
	}
	
	/**
	 * AJAX request: remove uma funcionalidade de um perfil ou de um ambiente
	 *
	 * @param request requisição do Cliente.
	 * @param response resposta ao Cliente.
	 * @return <p>Forward contendo o AJAX XML resultado da consulta.</p>
	 * @throws Exception por qualquer exceção que ocorra.
	 */
	public ActionForward removeFunctionality(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// The functionality may belong to a profile or to an environment. The bean resolves which
		// from the request.
		AjaxXml ajaxXml = retrieveBean(requestResponse).removeFunctionality(requestResponse);		
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
	    return mapping.findForward("data");
	}
	
	/**
	 * AJAX request: remove um dashboard
	 *
	 * @param request requisição do Cliente.
	 * @param response resposta ao Cliente.
	 * @return <p>Forward contendo o AJAX XML resultado da consulta.</p>
	 * @throws Exception por qualquer exceção que ocorra.
	 */
	public ActionForward removeDashboard(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		// Changes the session bean in place. The XML returned reports the result.
		AjaxXml ajaxXml = retrieveBean(requestResponse).removeDashboard(requestResponse);		
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
	    return mapping.findForward("data");
	}
}
