/*
 * Struts list action for monitor chat records (MonitorChatVo). It keeps one ChatBean in the
 * session slot "adminBean", which BusinessAction also writes. init builds a fresh bean and can
 * narrow it to one participant. view shows an entry when the bean accepts it, or goes back
 * otherwise.
 */
package biz.lanrevik.apia.web.action.monitor;

import biz.lanrevik.apia.vo.other.MonitorChatVo;
import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicListAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.monitor.ChatBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChatAction extends BasicListAction<MonitorChatVo> {
	public static final String FORWARD_VIEW = "view";
	public static final String FORWARD_ERROR = "error";
	
	public static ChatBean staticRetrieveBean(HttpServletRequestResponse requestResponse){
		return staticRetrieveBean(requestResponse, false);
	}
	
	/**
	 * A new ChatBean, built with this action's class, is initialised and saved over the slot if
	 * forceClear is true, the slot is empty, or it holds another bean type. Messages are cleared
	 * on every call.
	 */
	public static ChatBean staticRetrieveBean(HttpServletRequestResponse requestResponse, boolean forceClear) {
		BasicBean bean = BasicAction.staticRetrieveBean(requestResponse, "adminBean");
		if(forceClear || bean == null || !(bean instanceof ChatBean)) {
			bean = new ChatBean(ChatAction.class); 
			bean.init(requestResponse);
			BasicAction.staticSaveBean(requestResponse, "adminBean", bean);
		}
		bean.clearMessages();
		return ((ChatBean) bean);
	}
	
	protected ChatBean retrieveBean(HttpServletRequestResponse requestResponse) {
		return retrieveBean(requestResponse, false);
	}

	protected ChatBean retrieveBean(HttpServletRequestResponse requestResponse, boolean forceClear) {
		return staticRetrieveBean(requestResponse, forceClear);
	}

	/**
	 * The list handling inherited from BasicListAction reads the current bean without clearing it.
	 */
	@Override
	public ChatBean getListBean(ActionMapping mapping, HttpServletRequestResponse requestResponse) {
		return staticRetrieveBean(requestResponse);
	}
	
	@Override
	public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		//Retrieve session
		ChatBean chatBean = retrieveBean(requestResponse, true);
		// Any txtParticipant value, even an empty one, applies the request filters and sets the
		// bean to hide participants. Without the parameter, no filters are set here.
		if(request.getParameter("txtParticipant")!=null){
			chatBean.setFilters(requestResponse);
			chatBean.setHideParticipants(true);
		}
		return mapping.findForward("list");
	}
	
	public ActionForward view(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception{
		HttpServletRequestResponse requestResponse = new HttpServletRequestResponse(request, response);
		// When view returns false, the inherited goBack is used instead of the view forward.
		return retrieveBean(requestResponse).view(requestResponse)? mapping.findForward(FORWARD_VIEW) : goBack(mapping, form, request, response);
	}

}
