/*
 * Allows broadcast sending only when MonitorChatBean.canSendBroadcast permits it. "init" builds
 * and initializes a bean, then shows the broadcast list if sending is allowed and the splash page
 * if not. Later requests reuse the session or window bean and check the permission again. "send"
 * calls sendBoradcast before the list is shown.
 */
package com.talvalor.action.query;

import com.talvalor.Parameters;
import com.talvalor.bean.query.MonitorChatBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BroadcastChatAction extends AbstractAction {

  private static final String initAction = "init";
  private static final String sendAction = "send";
  private static final String broadcastListPage = "/programs/query/monitor/chat/broadcast/list.jsp";
  private static final String splashPage = "/frames/splash.jsp";

  public BroadcastChatAction() {
    super();
  }

  @Override
  public ActionRouter perform(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response) throws
      IOException, ServletException {

    String action = request.getParameter("action");
    String windowId = request.getParameter("windowId");
    HashMap beans = null;
    if (windowId != null) {
      if (request.getSession().getAttribute("beansHash") != null)
        beans = (HashMap) request.getSession().getAttribute("beansHash");
      else {
        beans = new HashMap();
        request.getSession().setAttribute("beansHash", beans);
      }
    }
    if (initAction.equals(action)) {
      MonitorChatBean dBean = new MonitorChatBean();
      dBean.initEnv(request, false);
      // The bean is stored in the session even when sending is refused, but only an allowed bean
      // enters the window map.
      request.getSession().setAttribute("dBean", dBean);
      if (dBean.canSendBroadcast()) {
        if (windowId != null)
          beans.put(windowId, dBean);
        return new ActionRouter(Parameters.WEB_ROOT_PATH + broadcastListPage);
      } else {
        return new ActionRouter(Parameters.WEB_ROOT_PATH + splashPage);
      }
    } else {
      MonitorChatBean dBean = null;
      // Here the session "dBean" wins over the window map, the reverse of AdministrationAction. A
      // null from the map is stored and then replaced below.
      if (request.getSession().getAttribute("dBean") instanceof MonitorChatBean) {
        dBean = (MonitorChatBean) request.getSession().getAttribute("dBean");
      } else if (windowId != null) {
        dBean = (MonitorChatBean) beans.get(windowId);
        request.getSession().setAttribute("dBean", dBean);
      }
      if (dBean == null) {
        dBean = new MonitorChatBean();
        request.getSession().setAttribute("dBean", dBean);
      } else {
        dBean.clearMessages();
        dBean.clearException();
      }
      //  * VerificaMOS permisos de enviar broadcasts
      if (dBean.canSendBroadcast()) {
        // canSendBroadcast is checked again on every non-init request before the action is
        // matched.
        if (sendAction.equals(action)) {
          dBean.sendBoradcast(request);
          return new ActionRouter(Parameters.WEB_ROOT_PATH + broadcastListPage);
        }
      } else
        return new ActionRouter(Parameters.WEB_ROOT_PATH + splashPage);
    }
    // Only a permitted request whose action is not "send" reaches this route.
    return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
  }
}
