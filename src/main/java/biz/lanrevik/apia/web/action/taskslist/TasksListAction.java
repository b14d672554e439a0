package biz.lanrevik.apia.web.action.taskslist;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.taskslist.TasksListBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.TasksListVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * Action class for the tasklist module.
 *
 */
public class TasksListAction extends BasicLoggedListAction<TasksListVo> {

	/** Forward to download action name. */
	public static final String FORWARD_DOWNLOAD = "download";
	/** Forward to image action name. */
	public static final String FORWARD_IMAGE = "image";
	
	/**
	 * Retrieves the instance of the bean.
	 * 
	 * @param requestResponse Full the information from the petition.
	 * 
	 * @return Returns the instance of the bean.
	 */
	public static TasksListBean staticRetrieveBean(HttpServletRequestResponse requestResponse) {
		// Defaults to reusing the session bean. Only init forces a new one.
		return staticRetrieveBean(requestResponse, false);
	}

	/**
	 * Retrieves the instance of the bean.
	 * 
	 * @param requestResponse Full the information from the petition.
	 * @param forceNew Flag to indicate it this bean needs to be recreated.
	 * 
	 * @return Returns the instance of the bean.
	 */
	public static TasksListBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceNew) {
		// The list bean is stored under the session key "adminBean". Any object under that key
		// that is not a TasksListBean is replaced, and its state is lost.
		BasicBean bean = BasicAction.staticRetrieveBean(requestResponse, "adminBean");
		if ( forceNew		||
			 bean == null  	|| 
			 !(bean instanceof TasksListBean)) {
			// The string is passed to the bean constructor exactly as written.
			bean = new TasksListBean("apia.taskslist.TasksListAction");
			// init runs before saving, so the session only ever holds an initialized bean.
			bean.init(requestResponse);
			BasicAction.staticSaveBean(requestResponse, "adminBean", bean);
		}
		// Messages are cleared on every retrieval, so each response carries only the messages of
		// its own request.
		bean.clearMessages();
		// The cast always succeeds: the bean is either newly made or passed the instanceof check.
		return (TasksListBean)bean;
	}
	
	/**
	 * Retrieves the instance of the bean.
	 * 
	 * @param requestResponse Full the information from the petition.
	 * 
	 * @return Returns the instance of the bean.
	 */
	protected TasksListBean retrieveBean(HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse, false);
	}

	/**
	 * Retrieves the instance of the bean.
	 * 
	 * @param requestResponse Full the information from the petition.
	 * @param recreate Flag that indicates if this bean needs to be recreated.
	 * 
	 * @return Returns the instance of the bean.
	 */
	protected TasksListBean retrieveBean(HttpServletRequestResponse requestResponse, boolean recreate) {
		// The instance methods delegate to the static one, so both paths share the same session
		// key and the same recreate rule.
		return staticRetrieveBean(requestResponse, recreate);
	}

	/**
	 * Initilize the Tasks List module.
	 * 
	 * @param mapping Full the information from the petition.
	 * @param form Full the information from the petition.
	 * @param request Full the information from the petition.
	 * @param response Full the information from the petition.
	 */
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Entering the module always rebuilds the bean, which resets any column, filter or list
		// state held in the session.
		retrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward("list");
	}

	/**
	 * Retrieves the list bean.
	 * 
	 * @param mapping Mapping.
	 * @param requestResponse Full the information from the petition.
	 */
	@Override
	public BasicListBean<TasksListVo> getListBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
		// The mapping is ignored. The list base class always gets the current session bean, never
		// a recreated one.
		return retrieveBean(requestResponse);
	}
	
	/**
	 * Releases a list of tasks.
	 * 
	 * @param mapping Full the information from the petition.
	 * @param form Full the information from the petition.
	 * @param request Full the information from the petition.
	 * @param response Full the information from the petition.
	 * 
	 * @return Returns the ActionForward for the JSP to use.
	 */
	public ActionForward releaseTasks(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		AjaxXml ajaxXml = retrieveBean(requestResponse).releaseTasks(requestResponse);
		// The AjaxXml is turned into a string here, and the "data" forward renders it from the
		// "ajaxXml" request attribute.
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	/**
	 * Adquires a list of tasks.
	 * 
	 * @param mapping Full the information from the petition.
	 * @param form Full the information from the petition.
	 * @param request Full the information from the petition.
	 * @param response Full the information from the petition.
	 * 
	 * @return Returns the ActionForward for the JSP to use.
	 */
	public ActionForward adquireTasks(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		AjaxXml ajaxXml = retrieveBean(requestResponse).adquireTasks(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	/**
	 * Set the start_work flag for a list of tasks.
	 * 
	 * @param mapping Full the information from the petition.
	 * @param form Full the information from the petition.
	 * @param request Full the information from the petition.
	 * @param response Full the information from the petition.
	 * 
	 * @return Returns the ActionForward for the JSP to use.
	 */
	public ActionForward startWorkTasks(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		// Unlike releaseTasks, this action sets no "ajaxXml" attribute. The output of the "data"
		// forward depends entirely on the bean call.
		retrieveBean(requestResponse).startWorkTasks(requestResponse);
		return mapping.findForward("data");
	}

	/**
	 * Generates a modal to select the columns that are wanted to be shown.
	 * 
	 * @param mapping Full the information from the petition.
	 * @param form Full the information from the petition.
	 * @param request Full the information from the petition.
	 * @param response Full the information from the petition.
	 * 
	 * @return Returns the ActionForward for the JSP to use.
	 */
	public ActionForward loadColumnsForModal(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		// The bean call produces the modal content. No attribute is set here.
		retrieveBean(requestResponse).loadColumnsForModal(requestResponse);
		return mapping.findForward("data");
	}
	
	/**
	 * Generates a modal to select the columns that are wanted to be shown.
	 * 
	 * @param mapping Full the information from the petition.
	 * @param form Full the information from the petition.
	 * @param request Full the information from the petition.
	 * @param response Full the information from the petition.
	 * 
	 * @return Returns the ActionForward for the JSP to use.
	 */
	public ActionForward confirmModalColumns(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		retrieveBean(requestResponse).confirmModalColumns(requestResponse);
		// This forwards to "list" rather than "data", so the full list view is rendered again with
		// the confirmed columns.
		return mapping.findForward("list");
	}
	
	/**
	 * Generates a modal to select the master filters and export options.
	 * 
	 * @param mapping Full the information from the petition.
	 * @param form Full the information from the petition.
	 * @param request Full the information from the petition.
	 * @param response Full the information from the petition.
	 * 
	 * @return Returns the ActionForward for the JSP to use.
	 * @throws Exception
	 */
	public ActionForward createModalExport(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		AjaxXml ajaxXml = retrieveBean(requestResponse).createModalExport(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	/**
	 * Generates the export file and force a file download when ready.
	 * 
	 * @param mapping Full the information from the petition.
	 * @param form Full the information from the petition.
	 * @param request Full the information from the petition.
	 * @param response Full the information from the petition.
	 * 
	 * @return Returns the ActionForward for the JSP to use.
	 */
	public ActionForward doExport(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		// Export output is returned as XML through "data". The file itself is fetched later
		// through the download action.
		AjaxXml ajaxXml = retrieveBean(requestResponse).doExport(requestResponse);
		requestResponse.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	/**
	 * Simple forward to go to download data JSP.
	 * 
	 * @param mapping Full the information from the petition.
	 * @param form Full the information from the petition.
	 * @param request Full the information from the petition.
	 * @param response Full the information from the petition.
	 * 
	 * @return Returns the ActionForward for the JSP to use.
	 */
	public ActionForward download(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The literal "download" has the same value as FORWARD_DOWNLOAD, so the two must stay in
		// step.
		return mapping.findForward("download");
	}
	
	/**
	 * Builds the not visible filter fields orderd.
	 * 
	 * @param mapping Full the information from the petition.
	 * @param form Full the information from the petition.
	 * @param request Full the information from the petition.
	 * @param response Full the information from the petition.
	 * 
	 * @return Returns the ActionForward for the JSP to use.
	 */
	public ActionForward getNotVisibleFiltersXml(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		// The bean call produces the response. No attribute is set here.
		retrieveBean(requestResponse).getNotVisibleFiltersXml(requestResponse);
		return mapping.findForward("data");
	}
	
	/**
	 * Loads logo for the Tasks List.
	 * 
	 * @param mapping Full the information from the petition.
	 * @param form Full the information from the petition.
	 * @param request Full the information from the petition.
	 * @param response Full the information from the petition.
	 * 
	 * @return Returns the ActionForward for the JSP to use.
	 */
	public ActionForward loadImage(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Needs no bean; it only forwards to the image view.
		return mapping.findForward(FORWARD_IMAGE);
	}

}
