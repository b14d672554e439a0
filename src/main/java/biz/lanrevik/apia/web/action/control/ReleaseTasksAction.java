/*
 * Serves a task list for releasing tasks, backed by a ReleaseTasksBean kept between requests under
 * the name adminBean. init rebuilds the bean and chooses the list view or the list_hierarchy view
 * by whether a hierarchy parameter is present. getListBean hands the same bean to the list base
 * class. startRelease and confirmRelease call the bean and pass its generated XML to the data view
 * through the ajaxXml request attribute.
 */
package biz.lanrevik.apia.web.action.control;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.control.ReleaseTasksBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.TasksListVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class  ReleaseTasksAction  extends BasicLoggedListAction<TasksListVo>{

	public static final String FORWARD_LIST_HIERARCHY = "list_hierarchy";
	public static final String FORWARD_DATA = "data";	
	
	public ReleaseTasksBean retrieveBean(HttpServletRequestResponse reqres) {
		return retrieveBean(reqres, false);
	}
	
	
	protected ReleaseTasksBean retrieveBean(HttpServletRequestResponse reqres, boolean reload) {
		return staticRetrieveBean(reqres, reload);
	}
	
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse reqres, String beanName) {		
		return BasicAction.staticRetrieveBean(reqres, beanName);
	}
	
	/**
	 * A new bean is built when reload is requested, when nothing is stored, or when the stored
	 * adminBean belongs to another screen.
	 */
	public static ReleaseTasksBean staticRetrieveBean(HttpServletRequestResponse reqres, boolean reload) {
		BasicBean basicadmin = BasicAction.staticRetrieveBean(reqres, "adminBean");
		if(reload || basicadmin== null || !(basicadmin instanceof ReleaseTasksBean)) {
			basicadmin = new ReleaseTasksBean("apia.control.ReleaseTasksBean");
			basicadmin.init(reqres);
			BasicAction.staticSaveBean(reqres, "adminBean", basicadmin);
		}
		basicadmin.clearMessages();
		ReleaseTasksBean taskBean  = (ReleaseTasksBean)basicadmin;
		// Unlike the mode setting in ReasignTasksAction, which happens only when a bean is
		// created, this check runs on every lookup, whether the bean is reused or new. It only
		// ever sets the flag to true, so a request without the parameter leaves the flag as it
		// was.
		if(reqres.getRequest().getParameter("hierarchy")!=null){
			taskBean.setMode_hierarchy(true);
		}
		return (ReleaseTasksBean)basicadmin;
	}
	
	
	@Override
	public BasicListBean<TasksListVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqres) {
		ReleaseTasksBean bean = retrieveBean(reqres);
		return bean;
	}
	
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		// The forward choice below reads the same parameter that the lookup uses to set the bean's
		// hierarchy mode, so the view and the bean agree.
		retrieveBean(reqres, true);
		if(reqres.getRequest().getParameter("hierarchy")==null){
			return mapping.findForward("list");		
		}else{
			return mapping.findForward(FORWARD_LIST_HIERARCHY);		
		}
	}
	
	public ActionForward startRelease(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception{
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		ReleaseTasksBean bean = retrieveBean(reqres);
		AjaxXml ajaxXml =  bean.startRelease(reqres);
		reqres.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward(FORWARD_DATA);	
	}

	public ActionForward confirmRelease(ActionMapping mapping, ActionForm form, HttpServletRequest request,  HttpServletResponse response) throws Exception{
		HttpServletRequestResponse reqres = new HttpServletRequestResponse(request, response);
		ReleaseTasksBean bean = retrieveBean(reqres);
		AjaxXml ajaxXml = bean.confirmRelease(reqres);
		reqres.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward(FORWARD_DATA);	
	}
	
}
