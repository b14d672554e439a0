/*
 * Serves a list screen of MonitorProcessVo rows for reassigning roles, and delegates the work to a
 * ReasignRolesBean kept between requests under the name adminBean. init rebuilds that bean and
 * shows the list view, and getListBean exposes the same bean to the list base class. loadProInst
 * and setRoles act on that bean, and setRoles passes the XML it returns to the data forward.
 */
package biz.lanrevik.apia.web.action.control;

import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.control.ReasignRolesBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.MonitorProcessVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ReasignRolesAction extends BasicLoggedListAction<MonitorProcessVo> {
	
	public static ReasignRolesBean staticRetrieveBean(HttpServletRequestResponse reqres) {
		return staticRetrieveBean(reqres, false);
	}
	
	/**
	 * Reuses the stored adminBean only when no reload is requested and the stored object is
	 * already a ReasignRolesBean. A bean left by another screen under the same name is replaced
	 * with a new one, which is what makes the final cast hold.
	 */
	public static ReasignRolesBean staticRetrieveBean(HttpServletRequestResponse reqres, boolean reload) {
		BasicBean basicadmin = staticRetrieveBean(reqres, "adminBean");

		if (reload || basicadmin == null
				|| !(basicadmin instanceof ReasignRolesBean)) {
			basicadmin = new ReasignRolesBean("apia.control.ReasignRolesBean");
			basicadmin.init(reqres);
			staticSaveBean(reqres, "adminBean", basicadmin);
		}
		// Cleared on every lookup so that messages from earlier requests do not carry into this
		// one.
		basicadmin.clearMessages();
		
		return (ReasignRolesBean) basicadmin;
	}
	
	protected ReasignRolesBean retrieveBean(HttpServletRequestResponse reqres) {
		return retrieveBean(reqres, false);
	}

	protected ReasignRolesBean retrieveBean(HttpServletRequestResponse reqres, boolean reload) {
		return staticRetrieveBean(reqres, reload);
	}
	
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response)
	throws Exception {
		
		HttpServletRequestResponse reqres = 
			new HttpServletRequestResponse(request,response);		
		// Forcing reload gives each entry to the list a freshly initialised bean.
		ReasignRolesBean bean = retrieveBean(reqres, true);
		return mapping.findForward("list");
	}
	
	@Override
	public BasicListBean<MonitorProcessVo> getListBean(ActionMapping mapping,
			HttpServletRequestResponse reqres) {
		ReasignRolesBean bean = retrieveBean(reqres);
		return bean;
	}
	
	public ActionForward loadProInst(ActionMapping mapping, ActionForm form,  HttpServletRequest request,  HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		
		ReasignRolesBean bean = retrieveBean(reqres);
		// Sets no ajaxXml attribute here, and forwards to data after the bean has worked on
		// reqres.
		bean.loadProInst(reqres);
		
		return mapping.findForward("data");
	}
	
	
	public ActionForward setRoles(ActionMapping mapping, ActionForm form,  HttpServletRequest request,  HttpServletResponse response) throws Exception {
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		
		ReasignRolesBean bean = retrieveBean(reqres);
		AjaxXml xml = bean.setRoles(reqres);
		reqres.getRequest().setAttribute("ajaxXml", xml.generate());
		
		return mapping.findForward("data");
	}
	
}
