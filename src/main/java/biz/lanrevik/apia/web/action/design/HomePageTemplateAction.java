/*
 * Handles home-page template administration around one HomePageTemplateBean kept under the shared
 * "adminBean" key. retrieveBean reuses the stored bean unless forced or unless the slot holds
 * another type, and it clears the bean's messages on every lookup. init forces a fresh bean and
 * forwards to "list". loadDataPreview stores the bean's generated XML in "ajaxXml" and forwards to
 * "data".
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.HomePageTemplateBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.HomePageTemplateVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HomePageTemplateAction extends BasicLoggedAdminAction<HomePageTemplateVo> {

	public static HomePageTemplateBean staticRetrieveBean(HttpServletRequestResponse request) {
		return staticRetrieveBean(request, false);
	}
	
	public static HomePageTemplateBean staticRetrieveBean(HttpServletRequestResponse request, boolean forceExecution) {
		BasicBean basicBean = staticRetrieveBean(request, "adminBean");
		HomePageTemplateBean adminBean;

		// A bean of another type left in the shared slot, such as one from the forms or
		// message-template actions, is replaced rather than cast.
		if(forceExecution || basicBean == null || !(basicBean instanceof HomePageTemplateBean)) {
			adminBean = new HomePageTemplateBean("apia.design.TemplatesAction");
			adminBean.init(request);
			staticSaveBean(request, "adminBean", adminBean);
		} else {
			adminBean = (HomePageTemplateBean) basicBean;
		}
		
		// This runs on both branches, so every handler starts with no messages left over from an
		// earlier request.
		adminBean.clearMessages();
		return adminBean;
	}
	
	protected HomePageTemplateBean retrieveBean(HttpServletRequestResponse request) {
		return retrieveBean(request, false);
	}
	
	protected HomePageTemplateBean retrieveBean(HttpServletRequestResponse request, boolean forceExecution) {
		return staticRetrieveBean(request, forceExecution);
	}

	@Override
	public BasicAdminBean<HomePageTemplateVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request, boolean forceExecution) {
		return retrieveBean(request, forceExecution);
	}

	@Override
	public BasicAdminBean<HomePageTemplateVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request) {
		return retrieveBean(request);
	}

	@Override
	public BasicListBean<HomePageTemplateVo> getListBean(ActionMapping mapping, HttpServletRequestResponse request) {
		return retrieveBean(request);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A forced rebuild drops any earlier template bean before the list is shown.
		retrieveBean(new HttpServletRequestResponse(request, response), true);
		return mapping.findForward("list");
	}

	public ActionForward loadDataPreview(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		// The bean builds the preview from the wrapped request and response. Only the generated
		// XML text, not the object, is put on the request.
		AjaxXml xml = retrieveBean(hsrr).loadDataPreview(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

}
