/*
 * Serves a task list for reassigning tasks, backed by a ReasignTasksBean kept between requests
 * under the name adminBean. When a new bean is built, the request parameters hierarchy, pool and
 * design set its modes. In init, the presence of hierarchy also decides whether the list view or
 * the list_hierarchy view is shown. startReasig, confirmReasign and getUsersPool each call the
 * bean and pass its generated XML to the data view in the ajaxXml request attribute.
 */
package biz.lanrevik.apia.web.action.control;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.control.ReasignTasksBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.TasksListVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ReasignTasksAction extends BasicLoggedListAction<TasksListVo>{

	public static final String FORWARD_LIST_HIERARCHY = "list_hierarchy";
	public static final String FORWARD_DATA = "data";	

	protected ReasignTasksBean retrieveBean(HttpServletRequestResponse reqres, boolean reload) {
		return staticRetrieveBean(reqres, reload);
	}
	
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse reqres, String beanName) {	
		return BasicAction.staticRetrieveBean(reqres, beanName);
	}
	
	/**
	 * The mode setters run only inside the creation branch, so hierarchy, pool and design are read
	 * only when a bean is built, which is normally done by init with reload true. For example,
	 * init called with hierarchy=1&pool=A builds a bean in hierarchy mode with pool A. A later
	 * request that carries neither parameter reuses that bean and keeps both modes.
	 */
	public static ReasignTasksBean staticRetrieveBean(HttpServletRequestResponse reqres, boolean reload) {
		BasicBean basicadmin = BasicAction.staticRetrieveBean(reqres, "adminBean");
		if(reload || basicadmin== null || !(basicadmin instanceof ReasignTasksBean)) {
			basicadmin = new ReasignTasksBean("apia.control.ReasignTasksBean");
			basicadmin.init(reqres);
			
			ReasignTasksBean taskBean = (ReasignTasksBean) basicadmin;
			// Only the presence of the parameter counts: hierarchy= with an empty value still
			// turns the mode on, because getParameter then returns an empty string, not null.
			if(reqres.getRequest().getParameter("hierarchy")!=null){
				taskBean.setMode_hierarchy(true);
			}
			if(reqres.getRequest().getParameter("pool")!=null){
				taskBean.setModePool(reqres.getRequest().getParameter("pool"));
			}
			if(reqres.getRequest().getParameter("design")!=null){
				taskBean.setMode_design(true);
			}
			
			// Saved after the modes are set, so the stored bean already carries them.
			BasicAction.staticSaveBean(reqres, "adminBean", basicadmin);
		}
		basicadmin.clearMessages();
		ReasignTasksBean bean = (ReasignTasksBean)basicadmin;
		return bean;
	}
	
	@Override
	public BasicListBean<TasksListVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqres) {
		ReasignTasksBean bean = retrieveBean(reqres);
		return bean;
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		// The bean is rebuilt first so its modes come from this request's parameters. The returned
		// bean is not kept because each later handler fetches the stored one again.
		retrieveBean(reqres, true);
		if(reqres.getRequest().getParameter("hierarchy")==null){
			return mapping.findForward("list");		
		}else{
			return mapping.findForward(FORWARD_LIST_HIERARCHY);		
		}

	}
	
	public ReasignTasksBean retrieveBean(HttpServletRequestResponse reqres) {
		return retrieveBean(reqres, false);
	}
	
	
	public ActionForward startReasig(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception{
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		ReasignTasksBean bean = retrieveBean(reqres);
		AjaxXml ajaxXml =  bean.startReasign(reqres);
		reqres.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward(FORWARD_DATA);	
	}

	public ActionForward confirmReasign(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception{
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		ReasignTasksBean bean = retrieveBean(reqres);
		AjaxXml ajaxXml = bean.confirmReasign(reqres);
		reqres.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward(FORWARD_DATA);	
	}
	
	public ActionForward getUsersPool(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception{
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		ReasignTasksBean bean = retrieveBean(reqres);
		AjaxXml ajaxXml = bean.getUsersPool(reqres);
		reqres.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward(FORWARD_DATA);	
	}
	
	
}
