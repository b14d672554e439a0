/*
 * Handles business-monitor administration around one MonitorBusinessBean stored under the shared
 * "adminBean" key. retrieveBean reuses the stored bean unless forced or unless the slot holds
 * another type, and it clears the bean's messages on each lookup. init forces a fresh bean and
 * forwards to "list". loadExtraInformation asks the bean to load data and forwards to "data".
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.MonitorBusinessBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.MonBusinessVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MonitorBusinessAction extends BasicLoggedAdminAction<MonBusinessVo> {

	public static MonitorBusinessBean staticRetrieveBean(HttpServletRequestResponse request) {
		return staticRetrieveBean(request, false);
	}
	
	public static MonitorBusinessBean staticRetrieveBean(HttpServletRequestResponse request, boolean forceExecution) {
		BasicBean basicBean = staticRetrieveBean(request, "adminBean");
		MonitorBusinessBean adminBean;
	
		if (forceExecution || basicBean == null || !(basicBean instanceof MonitorBusinessBean)) {
			// Unlike the sibling actions, this bean is built from the action's class object rather
			// than from a name string.
			adminBean = new MonitorBusinessBean(MonitorBusinessAction.class);
			adminBean.init(request);
			staticSaveBean(request, "adminBean", adminBean);
		} else {
			adminBean = (MonitorBusinessBean) basicBean;
		}
		
		// Runs whether the bean is new or reused, so no messages from an earlier request are
		// carried into this one.
		adminBean.clearMessages();
		return adminBean;
	}

	protected MonitorBusinessBean retrieveBean(HttpServletRequestResponse request) {
		return retrieveBean(request, false);
	}
	
	protected MonitorBusinessBean retrieveBean(HttpServletRequestResponse request, boolean forceExecution) {
		return staticRetrieveBean(request, forceExecution);
	}
	
	/**
	 * Re-exposes BasicAction's static key lookup on this class and passes the request and key
	 * straight through. The lookup in staticRetrieveBean above binds to this two-argument String
	 * overload.
	 */
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse request, String key) {
		return BasicAction.staticRetrieveBean(request, key);
	}

	/**
	 * All three base-class bean hooks return the one stored MonitorBusinessBean, so admin and list
	 * operations share its state.
	 */
	@Override
	public BasicAdminBean<MonBusinessVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request, boolean forceExecution) {
		return retrieveBean(request, forceExecution);
	}

	@Override
	public BasicAdminBean<MonBusinessVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request) {
		return retrieveBean(request);
	}

	@Override
	public BasicListBean<MonBusinessVo> getListBean(ActionMapping mapping, HttpServletRequestResponse request) {
		return retrieveBean(request);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Forcing a rebuild replaces any earlier monitor bean before the list is shown.
		retrieveBean(new HttpServletRequestResponse(request, response), true);
		
		return mapping.findForward("list");
	}

	public ActionForward loadExtraInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		
		// Whatever loadExtraInformation returns is ignored, and no ajaxXml attribute is set, so
		// any output for the "data" forward has to come from this bean call itself.
		retrieveBean(hsrr).loadExtraInformation(hsrr);
		
    	return mapping.findForward("data");

	}
	
}
