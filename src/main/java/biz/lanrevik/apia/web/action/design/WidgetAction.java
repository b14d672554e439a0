/*
 * Handles admin requests for designing widgets by sending each one to a single WidgetBean stored
 * under the name adminBean through BasicAction. Every handler wraps the servlet request and
 * response in an HttpServletRequestResponse, fetches that bean and calls the bean method of
 * matching name. All handlers except init and colorPicker take the Xml the bean returns, store its
 * generated text in the request attribute ajaxXml and forward to the data mapping. The bean is
 * created on first use, so no handler needs init to have run first, though init rebuilds it from
 * scratch.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.WidgetBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.WidgetVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class WidgetAction extends BasicLoggedAdminAction<WidgetVo> {
	/**
	 * Forward name for the color picker view; only colorPicker uses it.
	 */
	private static final String COLOR_PICKER = "colorPicker";

	/**
	 * Reuses the stored WidgetBean and creates one only when none of that type is stored.
	 */
	public static WidgetBean staticRetrieveBean(HttpServletRequestResponse httpContext) {
		return staticRetrieveBean(httpContext, false);
	}

	public static WidgetBean staticRetrieveBean(HttpServletRequestResponse httpContext, boolean forceInit) {
		// The adminBean name may hold a bean of another type saved by a different action, so its
		// type is checked rather than assumed.
		BasicBean obj = BasicAction.staticRetrieveBean(httpContext, "adminBean");

		// A new bean replaces the stored one when a rebuild is forced, when nothing is stored, or
		// when the stored bean is not a WidgetBean. In every other case the stored instance comes
		// back unchanged and keeps its state across requests.
		if (forceInit || obj == null || !(obj instanceof WidgetBean)) {
			obj = new WidgetBean(WidgetAction.class);
			// The bean is initialized with the current request before it is saved, so later
			// lookups get an initialized bean.
			obj.init(httpContext);
			
			// Saving under adminBean overwrites whatever was there, so a WidgetBean takes the
			// place of any other bean kept under that name.
			BasicAction.staticSaveBean(httpContext, "adminBean", obj);
		}

		return (WidgetBean)obj;
	}

	/**
	 * The instance wrappers go through the static lookup, so static callers and this action work
	 * on the same stored bean.
	 */
	protected WidgetBean retrieveBean(HttpServletRequestResponse httpContext) {
		return retrieveBean(httpContext, false);
	}

	protected WidgetBean retrieveBean(HttpServletRequestResponse httpContext, boolean forceInit) {
		return staticRetrieveBean(httpContext, forceInit);
	}
	
	/**
	 * Plain lookup by name, without the type check or creation done in the WidgetBean lookup
	 * above; it returns whatever BasicAction holds.
	 */
	public static BasicBean staticRetrieveBean(HttpServletRequestResponse httpContext, String beanName) {
		return BasicAction.staticRetrieveBean(httpContext, beanName);
	}

	/**
	 * The base action's admin and list operations both resolve to the same WidgetBean, so they act
	 * on one shared object.
	 */
	@Override
	public BasicAdminBean<WidgetVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse httpContext, boolean forceInit) {
		return retrieveBean(httpContext, forceInit);
	}

	@Override
	public BasicAdminBean<WidgetVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse httpContext) {
		return retrieveBean(httpContext);
	}

	/**
	 * The list view gets the same bean as the admin view, not a separate list bean.
	 */
	@Override
	public BasicListBean<WidgetVo> getListBean(ActionMapping mapping, HttpServletRequestResponse httpContext) {
		return retrieveBean(httpContext);
	}

	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Forcing a rebuild discards any state left by earlier widget editing before the list view
		// is shown.
		retrieveBean(new HttpServletRequestResponse(request, response), true);

		return mapping.findForward("list");
	}

	/**
	 * The bean builds an Xml answer from the request context. Its generated text goes to ajaxXml,
	 * and the data forward renders it.
	 */
	public ActionForward getBusClaParams(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		Xml xml = retrieveBean(httpContext).getBusClaParams(httpContext);
		// generate() is called here, so the attribute holds text rather than the Xml object.
		httpContext.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}
	public ActionForward getQueryFilters(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		Xml xml = retrieveBean(httpContext).getQueryFilters(httpContext);
		httpContext.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}
	public ActionForward getQueryShowCols(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		Xml xml = retrieveBean(httpContext).getQueryShowCols(httpContext);
		httpContext.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}
	/**
	 * Delegates to the bean's getCubeViews, which has a different name from this handler.
	 */
	public ActionForward getCbeViews(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		Xml xml = retrieveBean(httpContext).getCubeViews(httpContext);
		httpContext.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}
	
	/**
	 * Sets selectedColor from the bean and forwards to the colorPicker view instead of data,
	 * unlike the XML handlers.
	 */
	public ActionForward colorPicker(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		httpContext.getRequest().setAttribute("selectedColor", retrieveBean(httpContext).getSelectedColor(httpContext));
		return mapping.findForward(COLOR_PICKER);
	}
	public ActionForward getAdditionalInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		Xml xml = retrieveBean(httpContext).getAdditionalInfo(httpContext);
		httpContext.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}
	public ActionForward getWidgetZones(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		Xml xml = retrieveBean(httpContext).getWidgetZones(httpContext);
		httpContext.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}

	public ActionForward getWidgetActionZones(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		Xml result = retrieveBean(httpContext).getWidgetActionZones(httpContext);
		httpContext.getRequest().setAttribute("ajaxXml", result.generate());

		return mapping.findForward("data");
	}
	
	/**
	 * Declared final, so subclasses cannot replace how permissions are loaded through this action.
	 */
	public final ActionForward loadWidgetPermissions(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		Xml xml = retrieveBean(httpContext).loadWidgetPermissions(httpContext);
		httpContext.getRequest().setAttribute("ajaxXml", xml.generate());
		
		return mapping.findForward("data");
	}
	
	/**
	 * Hands SQL testing to the bean. Nothing here catches exceptions, so any failure in the bean
	 * propagates out of the handler.
	 */
	public ActionForward sqlTest(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		Xml result = retrieveBean(httpContext).sqlTest(httpContext);
		httpContext.getRequest().setAttribute("ajaxXml", result.generate());

		return mapping.findForward("data");
	}
	public ActionForward getWidgetProperties(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		Xml xml = retrieveBean(httpContext).getWidgetProperties(httpContext);
		httpContext.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}
	public ActionForward getQuerys(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		Xml xml = retrieveBean(httpContext).getQuerys(httpContext);
		httpContext.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}
	/**
	 * Like the other XML handlers, it ignores the form argument and leaves all parameter handling
	 * to the bean.
	 */
	public ActionForward getQueryCharts(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse httpContext = new HttpServletRequestResponse(request, response);
		Xml xml = retrieveBean(httpContext).getQueryCharts(httpContext);
		httpContext.getRequest().setAttribute("ajaxXml", xml.generate());

		return mapping.findForward("data");
	}
}
