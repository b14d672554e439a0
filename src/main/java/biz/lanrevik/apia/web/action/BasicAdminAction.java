/*
 * Base Struts dispatch action for admin screens that list records, built on the list behavior it
 * inherits. Each handler wraps the request and response in a helper, gets the screen's bean from
 * the subclass through getAdminBean, and asks the bean whether the operation is allowed. Allowed
 * page operations forward to a named mapping. Refused ones fall back to list or refresh. Ajax
 * operations store the bean's generated XML in the "ajaxXml" request attribute and forward to
 * "data". init is the only handler that requests the bean with init set to true.
 */
package biz.lanrevik.apia.web.action;

import biz.lanrevik.apia.annotation.permission.PermissionIds;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.IAutoCompleteCaller;
import biz.lanrevik.apia.web.bean.generic.PermissionBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.db.BaseDbVo;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public abstract class BasicAdminAction<T extends BaseDbVo> extends BasicListAction<T> {

	public static final String FORWARD_CREATE = "create";
	public static final String FORWARD_UPDATE = "update";
	public static final String FORWARD_VIEW = "view";
	public static final String FORWARD_CLONE = "clone";
	public static final String FORWARD_CONFIRM = "confirm";
	public static final String FORWARD_CONFIRM_CLONE = "confirmClone";
	public static final String FORWARD_DELETE = "delete";
	public static final String FORWARD_DEPENDENCIES = "deps";
	public static final String FORWARD_DOWNLOAD_DEPS = "downloadDeps";
	
	
	/**
	 * The init flag is true only from init; every other handler asks for the bean with false.
	 */
	public abstract BasicAdminBean<T> getAdminBean(ActionMapping mapping, HttpServletRequestResponse helper, boolean init);
	public abstract BasicAdminBean<T> getAdminBean(ActionMapping mapping, HttpServletRequestResponse helper);
	
	@Override
	@PermissionIds(ids={})
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		HttpServletRequestResponse helper = new HttpServletRequestResponse(request, response);
		// The bean is initialised before filter runs, so the filtered list reads the freshly
		// initialised state.
		this.getAdminBean(mapping, helper, true).init(helper);
		
		return filter(mapping, form, request, response);
	}
	
	@PermissionIds(ids={})
	public ActionForward create(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse helper = new HttpServletRequestResponse(request, response);
		
		BasicAdminBean<T> bean = this.getAdminBean(mapping, helper, false);
		
		if(bean.canCreateCaller(helper)) {
			if (bean instanceof IAutoCompleteCaller) {
				((IAutoCompleteCaller) bean).allowAutoCompleteObjectAccess(helper);
			}
			// Create has no page of its own; it reuses the update forward once the bean allows
			// creation.
			return mapping.findForward(FORWARD_UPDATE);
		}
		
		// When creation is refused, the request is answered with the list view instead.
		return this.list(mapping, form, request, response);
	}
	
	@PermissionIds(ids={})
	public ActionForward update(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse helper = new HttpServletRequestResponse(request, response);
		
		BasicAdminBean<T> bean = this.getAdminBean(mapping, helper, false);
		
		if(bean.canUpdate(helper)) {
			// checkOnlyView runs before the forward so the update page can show the record
			// read-only when the bean decides so.
			bean.checkOnlyView(helper);

			if (bean instanceof IAutoCompleteCaller) {
				((IAutoCompleteCaller) bean).allowAutoCompleteObjectAccess(helper);
			}
			return mapping.findForward(FORWARD_UPDATE);
		}
		
		return this.list(mapping, form, request, response);
	}

	@PermissionIds(ids={})
	public final ActionForward view(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse helper = new HttpServletRequestResponse(request, response);
		
		BasicAdminBean<T> bean = this.getAdminBean(mapping, helper, false);
		
		if(bean.canView(helper)) {
			return mapping.findForward(FORWARD_VIEW);
		}

		return this.list(mapping, form, request, response);
	}

	@PermissionIds(ids={})
	public final ActionForward clone(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse helper = new HttpServletRequestResponse(request, response);
		
		BasicAdminBean<T> bean = this.getAdminBean(mapping, helper, false);
		
		if(bean.canClone(helper)) {
			// checkOnlyView must run before getOnlyView reads the flag it sets; a read-only result
			// skips the clone modal.
			bean.checkOnlyView(helper);

			if(!bean.getOnlyView()) {
				AjaxXml xml = bean.prepareCloneModal(helper);
				helper.getRequest().setAttribute("ajaxXml", xml.generate());
				
				return mapping.findForward("data");
			}
		}

		// Both a refused clone and a read-only record end in refresh, not in the Ajax "data"
		// forward.
		return this.refresh(mapping, form, request, response);
	}

	@PermissionIds(ids={})
	public ActionForward confirm(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse helper = new HttpServletRequestResponse(request, response);
		
		// The bean does the saving and reports its result as Ajax XML, which this handler only
		// passes on to the "data" view.
		AjaxXml xml = this.getAdminBean(mapping, helper, false).confirm(helper);
		
		helper.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}
	
	public ActionForward confirmClone(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse helper = new HttpServletRequestResponse(request, response);
		
		AjaxXml xml = this.getAdminBean(mapping, helper, false).confirmClone(helper);
		
		helper.getRequest().setAttribute("ajaxXml", xml.generate());
		return mapping.findForward("data");
	}

	@PermissionIds(ids={})
	public final ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse helper = new HttpServletRequestResponse(request, response);
		
		BaseXml xml = this.getAdminBean(mapping, helper, false).delete(helper);
		
		helper.getRequest().setAttribute("ajaxXml", xml.generate());
		
		return mapping.findForward("data");
	}
	

	@PermissionIds(ids={})
	public final ActionForward loadDeps(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse helper = new HttpServletRequestResponse(request, response);
		
		BaseXml xml = this.getAdminBean(mapping, helper, false).loadDependencies(helper);
		
		helper.getRequest().setAttribute("ajaxXml", xml.generate());
		
		return mapping.findForward("data");
	}

	@PermissionIds(ids={})
	public final ActionForward downloadDeps(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Only forwards; the downloadDeps mapping produces the download without a bean call here.
		return mapping.findForward(FORWARD_DOWNLOAD_DEPS);
	}

	@PermissionIds(ids={})
	public final ActionForward loadPermissions(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse helper = new HttpServletRequestResponse(request, response);
		
		BasicAdminBean<T> bean = this.getAdminBean(mapping, helper, false);
		
		// Permissions are loaded by a shared PermissionBean, which receives this screen's admin
		// bean.
		BaseXml xml = PermissionBean.getInstance().load(helper, bean);
		
		helper.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}
}
