/*
 * Administration action for environment messages, backed by a MessagesBean kept through
 * BasicAction under "adminBean", the key MTransferAction also uses. The list and admin bean
 * getters that the base class calls all return that same bean. init rebuilds the bean and picks
 * the list forward by its global mode, while initializeMessages and loadPools pass the bean's
 * AjaxXml to the "data" forward.
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.MessagesBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.EnvMessageVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MessagesAction extends BasicLoggedAdminAction<EnvMessageVo> {

	/**
	 * Forward that init uses when the bean is not in global mode.
	 */
	public static final String FORWARD_LIST_ENVIRONMENT = "list_environment";

	protected MessagesBean retrieveBean(HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr, false);
	}

	protected MessagesBean retrieveBean(HttpServletRequestResponse hsrr, boolean create) {
		return staticRetrieveBean(hsrr, create);
	}

	@Override
	public BasicListBean<EnvMessageVo> getListBean(ActionMapping mapping, HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr);
	}

	@Override
	public BasicAdminBean<EnvMessageVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse hsrr, boolean create) {
		return retrieveBean(hsrr, create);
	}

	@Override
	public BasicAdminBean<EnvMessageVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr);
	}

	/**
	 * create is true, so a new MessagesBean replaces whatever was stored. Example: in global mode
	 * the result is the "list" forward, otherwise list_environment.
	 */
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MessagesBean bean = retrieveBean(hsrr, true);
		if (bean.isModeGlobal())
			return mapping.findForward("list");
		else
			return mapping.findForward(FORWARD_LIST_ENVIRONMENT);
	}

	/**
	 * Only forwards to "list"; unlike init, it neither reads nor creates the bean.
	 */
	@Override
	public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		return mapping.findForward("list");
	}

	/**
	 * Same lookup as in MTransferAction: a missing bean, one of another type, or create true
	 * yields a new MessagesBean built with the given name string, which is initialised and saved.
	 * clearMessages runs on both paths.
	 */
	public static MessagesBean staticRetrieveBean(HttpServletRequestResponse hsrr, boolean create) {
		String beanKey = "adminBean";
		MessagesBean out = null;
		BasicBean bean = BasicAction.staticRetrieveBean(hsrr, beanKey);
		if (create || bean == null || !(bean instanceof MessagesBean)) {
			out = new MessagesBean("apia.administration.MessagesBean");
			out.init(hsrr);
			BasicAction.staticSaveBean(hsrr, beanKey, out);
		} else {
			out = (MessagesBean) bean;
		}
		out.clearMessages();
		return out;
	}

	/**
	 * The ActionForm is unused; the bean reads its input from hsrr, and generate() turns its reply
	 * into the ajaxXml attribute.
	 */
	public ActionForward initializeMessages(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		AjaxXml axml = retrieveBean(hsrr).initialize(hsrr);
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());

		return mapping.findForward("data");

	}

	public ActionForward loadPools(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		AjaxXml axml = retrieveBean(hsrr).loadPools(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");

	}

}
