package com.talvalor.action.execution;

import com.talvalor.Parameters;
import com.talvalor.bean.execution.NotificationBean;
import com.talvalor.bean.execution.UsrNotificationReadBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Handles notification list actions on a NotificationBean kept in "dBean". When a windowId is
 * sent, the bean is also kept per window in beansHash.
 */
public class NotificationAction extends AbstractAction{

	private static final String initAction = "init";
	private static final String initGeneralAction = "initGeneral";
	private static final String backToListAction = "backToList";
	private final static String searchAction = "search";
	private final static String orderAction = "order";
	private final static String viewAction = "view";
	private final static String markAsReadAction = "markAsRead";
	private final static String markAsUnreadAction = "markAsUnread";
	private final static String removeAction = "renmove";

	private final String listPagePath = "/programs/execution/notifications/list.jsp";
	private final String viewPagePath = "/programs/execution/notifications/view.jsp";
	private final String splashPagePath = "/frames/splash.jsp";

	public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		String action = request.getParameter("action");
		String windowId = request.getParameter("windowId");
		HashMap hash= null;
		if (windowId!=null){
			if (request.getSession().getAttribute("beansHash")!=null){
				hash = (HashMap)request.getSession().getAttribute("beansHash");
			}
			else {
				hash = new HashMap();
				request.getSession().setAttribute("beansHash", hash);
			}
		}
		if (initAction.equals(action)){
			NotificationBean notificationBean = new NotificationBean();
			notificationBean.setGeneral(false);
			notificationBean.initEnv(request);
			notificationBean.first(request);
			if (windowId!=null){
				hash.put(windowId, notificationBean);
			}
			request.getSession().setAttribute("dBean", notificationBean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
		}
		else if (initGeneralAction.equals(action)){
			NotificationBean notificationBean = new NotificationBean();
			notificationBean.setGeneral(true);
			notificationBean.initEnv(request);
			notificationBean.first(request);
			request.getSession().setAttribute("dBean", notificationBean);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
		}
		NotificationBean bean = null;
		// The bean stored for the window is used first; otherwise "dBean" when it already holds a
		// NotificationBean.
		if (windowId!=null && hash.get(windowId) instanceof NotificationBean){
			bean = (NotificationBean) hash.get(windowId);
			request.getSession().setAttribute("dBean", bean);
		}
		else if (request.getSession().getAttribute("dBean") instanceof NotificationBean){
			bean = (NotificationBean) request.getSession().getAttribute("dBean");
		}
		// With no bean found, an empty one is used. An existing bean has its messages and
		// exception cleared so they do not carry over from the previous request.
		if (bean == null){
			bean = new NotificationBean();
			request.getSession().setAttribute("dBean", bean);
		}
		else{
			bean.clearMessages();
			bean.clearException();
		}
		if (viewAction.equals(action)){
			boolean execute = bean.getNotification(request);
			if (execute) {
				return new ActionRouter(Parameters.WEB_ROOT_PATH+viewPagePath);
			}else {
				return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
			}
		}
		else if (markAsReadAction.equals(action)){
			// The read state changes and the list refreshes only when notifications are selected.
			// The list page is shown either way.
			Collection notifications = bean.getNotifications(request);
			if (notifications!=null && notifications.size()>0){
				new UsrNotificationReadBean().addReadNots(request,notifications);
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
		}
		else if(markAsUnreadAction.equals(action)) {
			Collection notifications = bean.getNotifications(request);
			if (notifications!=null && notifications.size()>0){
				new UsrNotificationReadBean().delReadNots(request,notifications);
				bean.refresh(request);
				return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
		}
		else if (orderAction.equals(action)){
			bean.setOrderBy(request);
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
		}
		else if (searchAction.equals(action)){
			bean.setFilter(request);
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
		}
		else if (backToListAction.equals(action)){
			bean.refresh(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
		}
		else if ("first".equals(action)){
			bean.first(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
		}
		else if ("prev".equals(action)){
			// "page" must be a number; a missing or non-numeric value makes parseInt throw.
			bean.prev(request,Integer.parseInt(request.getParameter("page")));
			return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
		}
		else if ("next".equals(action)){
			bean.next(request,Integer.parseInt(request.getParameter("page")));
			return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
		}
		else if("page".equals(action)) {
			bean.gotoPageNumber(Integer.parseInt(request.getParameter("goToPage")), request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
		}
		else if("last".equals(action)) {
			bean.last(request);
			return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
		}
		else if(removeAction.equals(action)) {
			Collection notifications = bean.getNotifications(request);
			if (notifications!=null && notifications.size()>0){
				bean.remove(request, notifications);
				// After removal, the list restarts at its first page.
				bean.first(request);	
				return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
			}
			return new ActionRouter(Parameters.WEB_ROOT_PATH+listPagePath);
		}
		else {
			return new ActionRouter(Parameters.WEB_ROOT_PATH+"/noAction.jsp");
		}
	}
}
