/*
 * Struts dispatch action for a task monitor screen that keeps its state in a TasksBean stored in
 * session scope under the key "monitorTask". Most handlers wrap the servlet request and response,
 * fetch that bean, hand the work to it and return a named forward. Only init and initTaskHistory
 * rebuild the bean, so the other handlers rely on an earlier entry call having filled it. AJAX
 * handlers put generated XML in the request attribute "ajaxXml" and forward to "data". Document
 * handlers pick the entity or process instance bean by the "prefix" parameter and pass the call to
 * DocumentAction.
 */
package biz.lanrevik.apia.web.action.monitor;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedListAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.monitor.TasksBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.vo.MonitorProcessVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TasksAction extends BasicLoggedListAction<MonitorProcessVo> {
	
	/**
	 * The download formats and their forward names share these strings: download compares the
	 * "format" parameter with a constant and then looks up the forward of the same name.
	 */
	public static final String FORWARD_DOWNLOAD_CSV = "csv";
    /**
     * Used only by downloadHistory, so a CSV export of history goes to its own forward, while PDF
     * and Excel share the list forwards.
     */
    public static final String FORWARD_DOWNLOAD_HCSV = "hcsv";
	public static final String FORWARD_DOWNLOAD_PDF = "pdf";
	public static final String FORWARD_DOWNLOAD_EXCEL = "excel";
	public static final String FORWARD_TASK_STATE =	"state";	
	public static final String FORWARD_TASK_HISTORY = "history";
	public static final String FORWARD_TASK_GROUP = "group";
	public static final String FORWARD_VIEW_HISTORY = "view_history";	
	public static final String FORWARD_DETAILS = "details";
	/**
	 * Target when the history view was reached from the query task monitor, and when
	 * initTaskHistory finds no history to show.
	 */
	private static final String FORWARD_BACK_TO_QUERY_TASK_MONITOR = "backToQueryTaskMonitor";
	private static final String FORWARD_LIST_CHANGE_DATES = "listChangeDates";
	public static final String FORWARD_VIEW_SIGNS = "viewSigns";	 	
	public static final String FORWARD_DOWNLOAD_PKCS7 = "downloadPKCS7";
		
	public static TasksBean staticRetrieveBean(HttpServletRequestResponse reqRes){		
		return staticRetrieveBean(reqRes, false);
	}

	/**
	 * A new bean is built when a reset is forced, when nothing is stored, or when the key holds
	 * some other bean type; the new bean is initialized and saved before it is returned. Messages
	 * are cleared on every call, reused bean or new, so messages from an earlier request are not
	 * shown again.
	 */
	public static TasksBean staticRetrieveBean(HttpServletRequestResponse reqRes, boolean  forceReset) {
		BasicBean bean = BasicAction.staticRetrieveBean(reqRes, "monitorTask");		
		if (forceReset || bean == null || !(bean instanceof TasksBean)) {
			bean = new TasksBean(TasksAction.class);
			bean.init(reqRes);
			BasicAction.staticSaveBean(reqRes, "monitorTask", bean);
		}
		bean.clearMessages();
		return (TasksBean) bean;
	}

	protected TasksBean retrieveBean(HttpServletRequestResponse reqRes) {
		return retrieveBean(reqRes, false);
	}

	protected TasksBean retrieveBean(HttpServletRequestResponse reqRes, boolean forceReset) {
		return TasksAction.staticRetrieveBean(reqRes, forceReset);
	}

	/**
	 * Lets the inherited list handling work on the same session bean, without a reset.
	 */
	@Override
	public BasicListBean<MonitorProcessVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqRes) {
		return retrieveBean(reqRes);
	}
	
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
		// Forces a reset so each entry into the screen starts from fresh state; the new bean's
		// change-dates mode then chooses between the change-dates list and the plain list.
		TasksBean bean = retrieveBean(reqRes, true);
		if (bean.isModeChangeDates()) {
			return mapping.findForward(FORWARD_LIST_CHANGE_DATES);
		} else {
			return mapping.findForward("list");
		}
	}

	public ActionForward initTaskHistory(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
		// Order matters: the bean is reset, then filled from the query, and only then asked for
		// history; if viewHistory returns false, control goes back to the query task monitor
		// instead of the history view.
		TasksBean bean = retrieveBean(reqRes, true);
		bean.initFromQuery(reqRes);
		if (bean.viewHistory(reqRes)){
			bean.setHistory(true);
			return mapping.findForward(FORWARD_TASK_HISTORY);
		} else {
			return mapping.findForward(FORWARD_BACK_TO_QUERY_TASK_MONITOR);
		}
	}
	
	public ActionForward back(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
		TasksBean bean = retrieveBean(reqRes);
		// The query-monitor origin is checked first and wins over the history flag. The history
		// flag is cleared before its forward is returned, so a second back from there lands on
		// "list".
		if (bean.isFromQueryTaskMonitor()){
			return mapping.findForward(FORWARD_BACK_TO_QUERY_TASK_MONITOR);
		} else if (bean.isFromHistory()){
			bean.setFromHistory(false);
            return mapping.findForward(FORWARD_TASK_HISTORY);
		} else {
            return mapping.findForward("list"); 
        }
    }
	
	public ActionForward prepareModalDownload(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
        HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);			
		// false marks a download of the task list; prepareModalDownloadHistory passes true for the
		// same call on history data.
		AjaxXml ajaxXml = retrieveBean(reqRes).prepareModalDownload(reqRes, false);
		reqRes.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward download(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
        HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
		TasksBean bean = retrieveBean(reqRes);
		ActionForward actionForward; 
        String format = req.getParameter("format");
		String countDefault = req.getParameter("count");
		// Any format other than csv or pdf, including an unrecognized value, falls through to the
		// Excel forward.
		if (format.equals(FORWARD_DOWNLOAD_CSV)) {
			actionForward = mapping.findForward(FORWARD_DOWNLOAD_CSV);
		} else if (format.equals(FORWARD_DOWNLOAD_PDF)){
			actionForward = mapping.findForward(FORWARD_DOWNLOAD_PDF);
		} else { 
			actionForward = mapping.findForward(FORWARD_DOWNLOAD_EXCEL);
		}		
		// fromList is set true here and false in downloadHistory, so the bean records which of the
		// two download handlers ran last.
		bean.setCount(countDefault);
		bean.setFromList(true);
		return actionForward;
	}
	
	public ActionForward viewHistory(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
		TasksBean bean = retrieveBean(reqRes);
		// Unlike initTaskHistory, this reuses the current bean and, on failure, defers to back,
		// whose forward depends on the bean's origin flags.
		if (bean.viewHistory(reqRes)){
			bean.setHistory(true);
			return mapping.findForward(FORWARD_TASK_HISTORY);
		} else {
			return back(mapping, form, req, res);
		}		
	}

	public ActionForward loadTableHistory(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
        // Returns one page of history as AJAX XML, built by the bean from the request.
        AjaxXml ajaxXml = retrieveBean(reqRes).historyPage(reqRes);
        reqRes.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
	}

	public ActionForward prepareModalDownloadHistory(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
        HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
        AjaxXml ajaxXml = retrieveBean(reqRes).prepareModalDownload(reqRes, true);
        reqRes.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
        return mapping.findForward("data");
	}

	public ActionForward downloadHistory(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
        HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
		TasksBean bean = retrieveBean(reqRes);
		ActionForward actionForward; 
        String format = req.getParameter("format");
		// Same format dispatch as download, except that csv maps to the history CSV forward. No
		// count is stored here.
		if (format.equals(FORWARD_DOWNLOAD_CSV)) {
			actionForward = mapping.findForward(FORWARD_DOWNLOAD_HCSV);
		} else if (format.equals(FORWARD_DOWNLOAD_PDF)){
			actionForward = mapping.findForward(FORWARD_DOWNLOAD_PDF);
		} else { 
			actionForward = mapping.findForward(FORWARD_DOWNLOAD_EXCEL);
		}
		bean.setFromList(false);
		return actionForward;
	}
	
	public ActionForward filterTasks(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
        TasksBean tasksBean = retrieveBean(reqRes);

        // back is true only when the parameter is exactly "true"; a missing parameter or any other
        // value gives false. For example, back=TRUE yields false, because equals is
        // case-sensitive.
        boolean back = (req.getParameter("back") != null)?req.getParameter("back").equals("true"):false;
        tasksBean.setBack(back);
        tasksBean.initFilter(reqRes);
        // When returning with back set, setFilters is skipped, so the request's filter values are
        // not applied on top of the state initFilter prepared.
        if (!back){
            tasksBean.setFilters(reqRes);
        	}
        // getList is called for its effect on the bean and request; its return value is not used
        // here.
        tasksBean.getList(reqRes);
        	return mapping.findForward("data");
	}

	public ActionForward details(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
        TasksBean tasksBean = retrieveBean(reqRes);
		// true is passed only by detailsHistory; on failure this handler routes through back,
		// while detailsHistory always returns straight to the history forward.
		boolean ok = tasksBean.prepareForDetails(reqRes, false);
		return ok ? mapping.findForward(FORWARD_DETAILS) : back(mapping, form, req, res);		
	}
	
	public ActionForward detailsHistory(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
        TasksBean tasksBean = retrieveBean(reqRes);
		boolean ok = tasksBean.prepareForDetails(reqRes, true);
		return ok ? mapping.findForward(FORWARD_DETAILS) : mapping.findForward(FORWARD_TASK_HISTORY);
	}
	
	public ActionForward startChangeDateModal(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
		TasksBean bean = retrieveBean(reqRes);
		// Unlike confirmChangeDateModal, this handler puts no "ajaxXml" attribute on the request
		// itself before forwarding to "data".
		bean.startChangeDateModal(reqRes);
		return mapping.findForward("data");
	}

	public ActionForward confirmChangeDateModal(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
		TasksBean bean = retrieveBean(reqRes);
		AjaxXml ajaxXml = bean.confirmChangeDateModal(reqRes);
		reqRes.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward ajaxLoadCurrent(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {		
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
		DocumentAction documentAction;
        // Writing the literal first keeps a missing prefix from failing; any value other than "E",
        // including none, selects the process instance bean.
        if ("E".equals(req.getParameter("prefix"))){
            documentAction = new DocumentAction(retrieveBean(reqRes).getEntInstanceBean());
        } else {
            documentAction = new DocumentAction(retrieveBean(reqRes).getProInstanceBean());
        }
        return documentAction.ajaxLoadCurrent(mapping, form, req, res);
    }
	
	public ActionForward getTaskInfoForMonDocument(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {		
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
		AjaxXml ajaxXml = retrieveBean(reqRes).getTaskInfoForMonDocument(reqRes);
		reqRes.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}

	public ActionForward viewDocSigns(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Forwards straight to the signatures view without reading or changing the bean.
		return mapping.findForward(FORWARD_VIEW_SIGNS);
	}
	
	public ActionForward verifySignature(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
		// verifySignature returns a BaseXml rather than an AjaxXml, but its output goes into the
		// same request attribute as the other AJAX handlers.
		BaseXml ajaxXml = retrieveBean(reqRes).verifySignature(reqRes);
		reqRes.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		return mapping.findForward("data");
	}
	public ActionForward downloadPKCS7(ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);		
		// The bean prepares the PKCS7 download from the request before the forward to the download
		// view is returned.
		retrieveBean(reqRes).downloadPKCS7(reqRes);
		return mapping.findForward(FORWARD_DOWNLOAD_PKCS7);
	}
	
	public ActionForward downloadDocument (ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
		DocumentAction documentAction;
        // Same prefix rule as ajaxLoadCurrent: "E" selects the entity instance bean, and anything
        // else selects the process instance bean.
        if ("E".equals(req.getParameter("prefix"))){
            documentAction = new DocumentAction(retrieveBean(reqRes).getEntInstanceBean());
        } else {
            documentAction = new DocumentAction(retrieveBean(reqRes).getProInstanceBean());
        }
		return documentAction.downloadDocument(mapping, form, req, res);
	}

	public ActionForward getDocumentInfo (ActionMapping mapping, ActionForm form, HttpServletRequest req, HttpServletResponse res) throws Exception {
		HttpServletRequestResponse reqRes = new HttpServletRequestResponse(req, res);
		DocumentAction documentAction;
        // Same prefix selection again; the chosen instance bean is wrapped in a new DocumentAction
        // that answers the document info request.
        if ("E".equals(req.getParameter("prefix"))){
            documentAction = new DocumentAction(retrieveBean(reqRes).getEntInstanceBean());
        } else {
            documentAction = new DocumentAction(retrieveBean(reqRes).getProInstanceBean());
        }
		return documentAction.getDocumentInfo(mapping, form, req, res);
	}
	
	
	
}
