/*
 * Drives the log analyzer screen. init creates a fresh LogAnalyzerBean, analyze hands the request
 * to that bean and returns its XML, and download only resolves a forward. The bean lives in the
 * shared adminBean slot, so it is replaced whenever another screen's bean is found there. getBean
 * exposes the same lookup statically from raw servlet objects.
 */
package biz.lanrevik.apia.web.action.control;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicFavoriteLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.control.LogAnalyzerBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LogAnalyzerAction extends BasicFavoriteLoggedAction {

	/*
	 * LogAnalyzerAction.java
	 */
	
	private final static String downloadForward				= "download";
	/**
	 * These are the mapping names that download and init resolve.
	 */
	private final static String initForward         		= "init";
	
	public static LogAnalyzerBean staticRetrieveBean(HttpServletRequestResponse r, boolean forceNew) {
		BasicBean retValue = BasicAction.staticRetrieveBean(r, "adminBean");
		// The bean is rebuilt when forced, missing, or of another bean type, and is initialised
		// before being saved back under adminBean.
		if(forceNew||(retValue==null)||(!(retValue instanceof LogAnalyzerBean))) {
			retValue = new LogAnalyzerBean();
			retValue.init(r);
			BasicAction.staticSaveBean(r, "adminBean", retValue);
		}
		// Clearing happens on every retrieval, so each request starts without earlier messages.
		retValue.clearMessages();
		return (LogAnalyzerBean) retValue;
	}
	
	protected LogAnalyzerBean retrieveBean(HttpServletRequestResponse r) {
		return retrieveBean(r, false);
	}
	
	protected LogAnalyzerBean retrieveBean(HttpServletRequestResponse r, boolean forceNew) {
		return staticRetrieveBean(r, forceNew);
	}
	
	public static LogAnalyzerBean getBean(HttpServletRequest request, HttpServletResponse response) {
		// Never forces a new bean. It returns the current LogAnalyzerBean, or puts a fresh one in
		// place of a bean of another type.
		return staticRetrieveBean(new HttpServletRequestResponse(request, response), false);
	}

	@Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Opening the screen always starts from a clean bean.
		this.retrieveBean(new HttpServletRequestResponse(request, response), true);
        return mapping.findForward(initForward);
    }
	
	@Override
	public BasicFavoriteBean getFavoriteBean(ActionMapping mapping,HttpServletRequestResponse r) {
		// The base class's favorite handling works on the reused bean.
		return retrieveBean(r);
	}
	
	public ActionForward analyze(ActionMapping                mapping,
			 ActionForm                   form,
			 HttpServletRequest           request,
			 HttpServletResponse          response)
throws Exception {
		HttpServletRequestResponse r = new HttpServletRequestResponse(request, response);
		LogAnalyzerBean bean = retrieveBean(r);
		AjaxXml retValue = bean.analyze(r);
		// The generated XML is stored as the request attribute ajaxXml for the data forward.
		r.getRequest().setAttribute("ajaxXml", retValue.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward download(ActionMapping                mapping,
			 ActionForm                   form,
			 HttpServletRequest           request,
			 HttpServletResponse          response)
throws Exception {
		// Does not touch the bean and only resolves the download mapping.
		return mapping.findForward(downloadForward);
	}

	
}
