package biz.lanrevik.apia.web.action.monitor;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.monitor.SendBroadcastBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Proxy Struts Action class for the Broadcast module
 */
public class SendBroadcastAction extends BasicLoggedAction {


	/**
	 * Forward for the broadcast compose page. It must match a forward name in the Struts mapping.
	 */
	private static final String	 FORWARD_COMPOSE = "compose";

	/**
	 * Loads the bean from the session (or creates a new one if it is not already in session).
	 * Destroys all messages in the bean.
	 *
	 * @param response The Response object
	 * @return A {@link SendBroadcastBean} instance
	 */
	public static SendBroadcastBean staticRetrieveBean(final HttpServletRequestResponse response) {

		return staticRetrieveBean(response, false);
	}

	/**
	 * Loads the bean from the session (or creates a new one if forced creation or
	 * it is not already in session).
	 * Also clear (destroys) all messages in the bean.
	 *
	 * @param response The Response object
	 * @param forceNew if true, new bean is created and the old is destroyed
	 *
	 * @return A {@link SendBroadcastBean} instance
	 */
	public static SendBroadcastBean staticRetrieveBean(final HttpServletRequestResponse response, final boolean forceNew) {

		// Shares the "adminBean" session key with ProcessesAction. Creating this bean replaces any
		// ProcessesBean held there.
		BasicBean adminBean = BasicAction.staticRetrieveBean(response, "adminBean");
		// check if there's no broadcast bean in session
		if (forceNew || adminBean == null || !(adminBean instanceof SendBroadcastBean)) {
			adminBean = new SendBroadcastBean();
			adminBean.init(response);

			BasicAction.staticSaveBean(response, "adminBean", adminBean);
		}

		// Messages are cleared on every retrieval, so messages from an earlier request are not
		// shown again.
		adminBean.clearMessages();

		return ((SendBroadcastBean)adminBean);

	}

	/**
	 * Toggles the favourite flag and returns through the data forward.
	 */
	public final ActionForward toggleFav(final ActionMapping mapping, final ActionForm form,
			final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		// Goes through BroadcastAction's bean retrieval, not this class's.
		BroadcastAction.staticRetrieveBean(httpServletRequestResponse).toggleFavFunctionality(httpServletRequestResponse);

		return mapping.findForward( "data" );
	}

	protected SendBroadcastBean retrieveBean(final HttpServletRequestResponse response) {
		return  retrieveBean(response, false);
	}

	protected SendBroadcastBean retrieveBean(final HttpServletRequestResponse response, final boolean forceNew) {
		return staticRetrieveBean(response, forceNew);
	}

	@Override
	public ActionForward init(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {
		// Entering compose always starts with a new bean, discarding earlier broadcast state and
		// any bean stored under the shared key.
		retrieveBean( new HttpServletRequestResponse(request,response), true );
		return mapping.findForward( FORWARD_COMPOSE );
	}

	public ActionForward send(final ActionMapping mapping, final ActionForm form, final HttpServletRequest request,
			final HttpServletResponse response) throws Exception {

		HttpServletRequestResponse httpServletRequestResponse = new HttpServletRequestResponse(request,response);

		// Uses the existing session bean, so whatever was composed since init is what gets sent.
		retrieveBean( httpServletRequestResponse ).send(httpServletRequestResponse);

		return mapping.findForward( "data" );
	}



}
