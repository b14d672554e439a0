/*
 * Struts dispatch action for report generation that keeps one GenerateReportBean under the shared
 * "adminBean" key and turns each request into a named forward. init discards any earlier bean,
 * asks the new one to load the report, and goes to the generator view only when loading succeeds.
 * loadParameters and generateReport then reuse the stored bean without reloading, so they act on
 * whatever init loaded, or on a fresh bean if none is stored. generateReport hands its AJAX XML to
 * the view through a request attribute, while downloadReport only forwards.
 */
package biz.lanrevik.apia.web.action.execution;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicFavoriteLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.execution.GenerateReportBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GenerateReportAction extends BasicFavoriteLoggedAction {
	/**
	 * Forward names looked up in the action mapping: "generator" is used by init and "download" by
	 * downloadReport.
	 */
	private static String generatorForward = "generator";
	private static String downloadForward ="download";


	/**
	 * The "adminBean" key is shared with other admin actions such as ProCancelAction, so a bean of
	 * another type there is replaced rather than cast. reload=true also forces a fresh,
	 * initialised bean.
	 */
	public static GenerateReportBean staticRetrieveBean(
			HttpServletRequestResponse reqResp, boolean reload) {
		BasicBean basicBean = BasicAction.staticRetrieveBean(reqResp,
				"adminBean");
		if (reload|| basicBean == null || !(basicBean instanceof GenerateReportBean)) {
			basicBean = new GenerateReportBean();
			basicBean.init(reqResp);
			BasicAction.staticSaveBean(reqResp, "adminBean", basicBean);
		}
		// Messages are cleared on every retrieval, not only when the bean is created, so text from
		// an earlier request never carries over.
		basicBean.clearMessages();
		return (GenerateReportBean) basicBean;
	}

	protected GenerateReportBean retrieveBean(
			HttpServletRequestResponse reqResp) {
		return this.retrieveBean(reqResp, false);
	}

	protected GenerateReportBean retrieveBean(
			HttpServletRequestResponse reqResp, boolean reload) {
		return GenerateReportAction.staticRetrieveBean(reqResp, reload);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp= new HttpServletRequestResponse(request, response);
		// Forcing a reload drops any report state left from a previous visit before loadReport
		// runs.
		GenerateReportBean bean=this.retrieveBean(reqResp, true);
		if(bean.loadReport(reqResp)){
			return mapping.findForward(generatorForward);
		}		
		// When loadReport fails, no forward is returned, so Struts renders no view for this
		// request.
		return null;
	}

	@Override
	public BasicFavoriteBean getFavoriteBean(ActionMapping mapping,
			HttpServletRequestResponse reqResp) {
		// The favourite lookup does not reload, so it sees the report state that init already
		// loaded.
		return this.retrieveBean(reqResp, false);
	}

	
	public ActionForward loadParameters(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		// The bean writes its own results; this action only chooses the "data" forward.
		this.retrieveBean(reqResp, false).loadParameters(reqResp);
		return (mapping.findForward("data"));
	}
	public ActionForward generateReport(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse reqResp = new HttpServletRequestResponse(
				request, response);
		// Uses the stored bean without reloading, so the report generated is the one loaded by
		// init.
		AjaxXml xmlAjaxXml = this.retrieveBean(reqResp, false).generateReport(reqResp);
		// The XML is serialised to text here and stored under "ajaxXml" for the "data" view to
		// read.
		reqResp.getRequest().setAttribute("ajaxXml", xmlAjaxXml.generate());
		return (mapping.findForward("data"));
	}
	public ActionForward downloadReport(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		// Touches no bean state; the download is left entirely to what the "download" forward maps
		// to.
		return (mapping.findForward(GenerateReportAction.downloadForward));
	}
	

}
