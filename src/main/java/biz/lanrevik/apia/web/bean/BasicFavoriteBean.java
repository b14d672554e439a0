/*
 * Wraps the inherited favorite toggle so its boolean outcome is also sent back as an AJAX payload
 * that calls processToggleFavResult with a single result element; the override is final, so every
 * subclass keeps this reply.
 */
package biz.lanrevik.apia.web.bean;

import biz.lanrevik.apia.web.bean.execution.ExecutionBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

public abstract class BasicFavoriteBean extends ExecutionBean {
	private static final long serialVersionUID = -4116914953904042560L;
	
	/**
	 * Make sure that the AjaxXml will be included in the response.
	 */
	@Override
	public final boolean toggleFavFunctionality(HttpServletRequestResponse response) {
		// The superclass performs the toggle; its result is both reported to the client and
		// returned unchanged.
		boolean ret = super.toggleFavFunctionality(response);
		
		AjaxFunction valOnlyFn = new AjaxFunction("processToggleFavResult");
		valOnlyFn.addChild(null, new Xml("result", BooleanUtils.toString(ret)));

		AjaxXml ajaxXml = new AjaxXml(new AjaxLoad(valOnlyFn));
		
		// The generated XML is stored as the request attribute ajaxXml, not written to the
		// response here.
		response.getRequest().setAttribute("ajaxXml", ajaxXml.generate());
		
		return ret;
	}

}
