/*
 * Serves the organizational-unit administration screens as Struts action methods that all work on
 * one bean kept in the session under the key "adminBean". Each handler wraps the request and
 * response, gets that bean through staticRetrieveBean, lets it do the work and, for AJAX calls,
 * stores the generated XML in the "ajaxXml" request attribute before forwarding to "data". init
 * replaces the bean with a fresh one, while the other handlers reuse it, so upload progress and
 * list state persist in the bean between calls.
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.IAjaxUploadAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.OrganizationalUnitBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.OrganizationalUnitVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class OrganizationalUnitAction extends BasicLoggedAdminAction<OrganizationalUnitVo> implements IAjaxUploadAction {
	
	// mapeamento dos forwards
	private static final String downloadExcelForward = "downloadExcel";
	
	
	/**
	 * Reuses the bean already in session when it has the right type, creating one only if needed.
	 */
	public static OrganizationalUnitBean staticRetrieveBean(HttpServletRequestResponse requestResponse) {
		return staticRetrieveBean(requestResponse, false);
	}
	
	
	/**
	 * With forceNew true the stored bean is always replaced, even when it is an
	 * OrganizationalUnitBean.
	 */
	public static OrganizationalUnitBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		OrganizationalUnitBean b;
		BasicBean bb = BasicAction.staticRetrieveBean(requestResponse, "adminBean");
		
		// The slot is keyed only by "adminBean", so a bean of another type found there is
		// overwritten by a new, initialized OrganizationalUnitBean.
		if (forceNew || bb == null || !(bb instanceof OrganizationalUnitBean)) {
			bb = new OrganizationalUnitBean("apia.administration.OrganizationalUnitBean");
			bb.init(requestResponse);	
			BasicAction.staticSaveBean(requestResponse, "adminBean", bb);	
		}
		// Runs on every retrieval, new or reused, so each request starts with an empty message
		// list.
		bb.clearMessages();
		// The cast cannot fail here, because the branch above guarantees the stored bean is an
		// OrganizationalUnitBean.
		b= (OrganizationalUnitBean)bb;
		return b;
	}
	
	
	public ActionForward downloadUnits(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);		
		// No bean is touched; only the cookie is written before forwarding to the spreadsheet
		// download mapping.
		writeWaitingCookie(requestResponse);
		return mapping.findForward(downloadExcelForward);
	}	
	
								
	public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);
		AjaxXml xml = retrieveBean(requestResponse).uploadStart(requestResponse);		                
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}
    
    public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {						
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);		
		// The bean receives the files, but no "ajaxXml" attribute is set, unlike the other upload
		// handlers.
		retrieveBean(requestResponse).uploadFiles(requestResponse);		   
		return mapping.findForward("data");
	}    
	
	public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {						
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request,response);		
		OrganizationalUnitBean b = retrieveBean(requestResponse);		
		AjaxXml xml = b.uploadStatus(requestResponse);
		// Because retrieval cleared the messages, only the messages raised during uploadStatus are
		// added to the reply.
		b.generateXmlMessages(requestResponse, xml);		
		requestResponse.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}
	
	
	protected OrganizationalUnitBean retrieveBean(HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse, false);		
	}
	
	
	protected OrganizationalUnitBean retrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		return staticRetrieveBean(requestResponse, forceNew);
	}	
	
	
    /** Retorna bean que será utilizado na forma da ação administrativa, ou cria uma nova em retrieveBean(requestResponse, forceNew) */
    public BasicAdminBean<OrganizationalUnitVo> getAdminBean(ActionMapping mapping, final HttpServletRequestResponse requestResponse, boolean forceNew) {
    	return retrieveBean(requestResponse, forceNew);
    }
    
    /** Retorna bean que será utilizado na forma da ação administrativa ou cria uma nova. */
	public BasicAdminBean<OrganizationalUnitVo> getAdminBean(ActionMapping mapping, final HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}
	
	
	
	/** Retorna bean que será utilizado na forma da ação de listagem ou cria uma nova. */
	public BasicListBean<OrganizationalUnitVo> getListBean(ActionMapping mapping, final HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse);
	}	
	
	/** {@inheritDoc} */
	public ActionForward init(ActionMapping mapping, ActionForm form, final HttpServletRequest request, final HttpServletResponse response) throws Exception {
		// Passing true drops any earlier state, so opening the screen always starts from a freshly
		// initialized bean.
		retrieveBean(new HttpServletRequestResponse(request,response), true);
		return mapping.findForward("list");
	}		

}
