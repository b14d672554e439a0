/*
 * Serves the administration screen backed by an MTransferBean. Each handler wraps the request and
 * response in an HttpServletRequestResponse, fetches the bean, calls the bean method of the same
 * name, and stores the generated AjaxXml text in the request attribute "ajaxXml" before forwarding
 * to "data". The bean is kept through BasicAction under the key "adminBean", which MessagesAction
 * also uses, so moving between those screens replaces the stored bean with a new one. init is the
 * only handler that forces a new bean; the others reuse the stored one and create one only when
 * none of the right type exists.
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicFavoriteLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.administration.MTransferBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Overrides init and getFavoriteBean from BasicFavoriteLoggedAction; every other public method
 * follows one fixed route from request to bean to the "data" forward.
 */
public class MTransferAction extends BasicFavoriteLoggedAction {

	/**
	 * Forward name that init returns, so the Struts mapping for this action has to declare a
	 * forward called mtransferList.
	 */
	private static String listForward = "mtransferList";

	/**
	 * Returns the MTransferBean stored under "adminBean", replacing it when create is true or when
	 * the stored object is missing or of another type. A new bean is initialised from hsrr and
	 * saved before it is returned, so later calls with create false get that same instance.
	 * clearMessages runs on both paths, whether the bean is new or reused.
	 */
	public static MTransferBean staticRetrieveBean(HttpServletRequestResponse hsrr, boolean create) {
		String beanKey = "adminBean";
		MTransferBean out = null;
		BasicBean bean = BasicAction.staticRetrieveBean(hsrr, beanKey);
		// Example: after MessagesAction has stored a MessagesBean under the same key, bean is
		// non-null but fails the instanceof test, so a new MTransferBean is built and the
		// MessagesBean is overwritten.
		if (create || bean == null || !(bean instanceof MTransferBean)) {
			out = new MTransferBean();
			// init runs before staticSaveBean, so the bean that gets stored is already set up from
			// this request.
			out.init(hsrr);
			BasicAction.staticSaveBean(hsrr, beanKey, out);
		} else {
			// The instanceof test above guarantees that this cast succeeds.
			out = (MTransferBean) bean;
		}
		out.clearMessages();
		return out;
	}

	/**
	 * Default lookup used by every handler: it reuses the stored bean and creates one only if none
	 * of this type is present.
	 */
	protected MTransferBean retrieveBean(HttpServletRequestResponse hsrr) {
		return retrieveBean(hsrr, false);
	}

	/**
	 * Every handler reaches the bean through this method, so overriding it in a subclass changes
	 * the bean that all of them use.
	 */
	protected MTransferBean retrieveBean(HttpServletRequestResponse hsrr, boolean create) {
		return staticRetrieveBean(hsrr, create);
	}

	/**
	 * Entry point for the screen: create is true, so any bean left under "adminBean" is discarded
	 * and the list page starts from a freshly initialised MTransferBean. The bean is not passed
	 * on; later handlers find it through the lookup.
	 */
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		retrieveBean(hsrr, true);
		return mapping.findForward(listForward);
	}

	/**
	 * Gives the base class the current bean as its favourite bean; with create false an existing
	 * MTransferBean is reused, and one is created only if the key holds none.
	 */
	@Override
	public BasicFavoriteBean getFavoriteBean(ActionMapping mapping, HttpServletRequestResponse hsrr) {
		BasicFavoriteBean bean = retrieveBean(hsrr, false);
		return bean;
	}

	/**
	 * Every handler from here on has this shape. The ActionForm is not read, so input reaches the
	 * bean only through hsrr, and the bean's AjaxXml reply becomes the response. Adding an
	 * operation means adding a same-named MTransferBean method that returns AjaxXml and copying
	 * this body.
	 */
	public ActionForward loadMyAppInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		// The bean method decides everything about the reply; nothing here inspects or alters
		// axml.
		AjaxXml axml = bean.loadMyAppInformation(hsrr);

		// generate() is called here, and the resulting text is what the "data" forward reads from
		// the "ajaxXml" request attribute; a request attribute lasts only for this request.
		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward loadListChannels(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.loadListChannels(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Each load handler reuses the stored bean, so calls made after init see the bean init
	 * created, unless another screen replaced the key in between.
	 */
	public ActionForward loadListPublishedChannels(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.loadListPublishedChannels(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward loadListRemoteApias(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.loadListRemoteApias(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward loadListModels(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.loadListModels(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Same route as the rest; any selection criterion has to be read by the bean from hsrr, since
	 * nothing else is passed in.
	 */
	public ActionForward getListEnableObjectsByAction(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.getListEnableObjectsByAction(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Nothing here branches on the result, so whatever the bean returns for any record reaches the
	 * client unchanged. An exception from the bean propagates out of this method, as its throws
	 * Exception clause allows.
	 */
	public ActionForward getInfoTransferChannel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.getInfoTransferChannel(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getInfoPublishedChannel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.getInfoPublishedChannel(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getInfoRemoteApp(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.getInfoRemoteApp(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getInfoRemoteChannel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.getInfoRemoteChannel(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getInfoMessageModel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.getInfoMessageModel(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getObjectEnable(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.getObjectEnable(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Write operations take the same path as reads: the bean both applies the change and builds
	 * the reply. Because the stored bean is reused, any state it holds carries over from earlier
	 * handlers on the same screen.
	 */
	public ActionForward saveMyAppInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.saveMyAppInformation(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward saveTransferChannel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.saveTransferChannel(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward savePublishChannel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.savePublishChannel(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward saveRemoteApp(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.saveRemoteApp(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward saveRemoteChannel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.saveRemoteChannel(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward saveObjectEnable(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.saveObjectEnable(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward deleteEnableObject(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.deleteEnableObject(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward saveMessageModel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.saveMessageModel(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	/**
	 * No check runs here before the bean method is called; this handler only relays the request
	 * and the reply.
	 */
	public ActionForward deleteTransferChannel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.deleteTransferChannel(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward deletePublishedChannel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.deletePublishedChannel(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward deleteRemoteApplication(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.deleteRemoteApplication(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward deleteRemoteChannel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.deleteRemoteChannel(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward deleteMessageModel(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.deleteMessageModel(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	/**
	 * Like the others, this handler waits for the bean call to finish before forwarding, so a slow
	 * bean method delays the whole response.
	 */
	public ActionForward syncWithRemoteAppURL(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.syncWithRemoteAppURL(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward syncGetRemoteModelListRemoteAppURL(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.syncGetRemoteModelListRemoteAppURL(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward syncSaveRemoteMessageRemoteApp(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.syncSaveRemoteMessageRemoteApp(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getSelectHTMLRemoteApps(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.getSelectHTMLRemoteApps(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getDataSources(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.getDataSources(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getDataTypes(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.getDataTypes(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	public ActionForward getHTMLTableParamAction(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.getHTMLTableParamAction(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	/**
	 * The name is used as it stands; it must match the MTransferBean method called below.
	 */
	public ActionForward getPVTC(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.getPVTC(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

	/**
	 * The spelling removeModelParammeter is shared with the bean method, so renaming one without
	 * the other breaks compilation.
	 */
	public ActionForward removeModelParammeter(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {

		HttpServletRequestResponse hsrr = new HttpServletRequestResponse(request, response);
		MTransferBean bean = retrieveBean(hsrr);

		AjaxXml axml = bean.removeModelParammeter(hsrr);

		hsrr.getRequest().setAttribute("ajaxXml", axml.generate());
		return mapping.findForward("data");
	}

}
