/*
 * Drives the user substitute screens: the action parameter picks one UserSubstituteBean call and
 * the JSP to forward to. init and initQuery create a new bean, seeded when the usrLogin and
 * fromHierarchy parameters are present. They store it as the session attribute dBean and, given a
 * windowId, in the session map beansHash. initQuery also loads the first page and opens the list,
 * while init opens the substitute editing page. Later actions fetch the bean, clear its messages
 * and exception, and then either edit one user's substitutes and profiles or page, filter and sort
 * the list.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.security.UserSubstituteBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserSubstituteAction extends AbstractAction {
   
   /**
    * Matched against the action parameter; the paging actions further down use literals instead.
    */
   private static final String ACTION_INIT = "init";
   private static final String ACTION_INIT_QUERY = "initQuery";
   private static final String ACTION_NEW = "new";
   private static final String ACTION_GET_USER = "getUser";
   private static final String ACTION_ADD_SUBSTITUTE = "addSubstitute";
   private static final String ACTION_ADD_PROFILE = "addProfile";
   private static final String ACTION_REMOVE = "remove";
   private static final String ACTION_REMOVE_PROFILES = "removeProfiles";
   private static final String ACTION_CONFIRM = "confirm";
   private static final String ACTION_SEARCH = "search";
   private static final String ACTION_ORDER = "order";
   private static final String ACTION_VIEW = "view";
   private static final String ACTION_REMOVE_SUP = "removeSup";
   private static final String ACTION_BACK_TO_LIST = "backToList";
   private static final String ACTION_OPEN_MODAL = "openModal";
   private static final String ACTION_HISTORY = "history";

   /**
    * Relative to Parameters.WEB_ROOT_PATH; ENV_FNC_PAGE_PATH points into the modals folder.
    */
   private static final String SET_SUBSTITUTES_PAGE_PATH = "/programs/security/usersSubstitutes/setSubstitutes.jsp";
   private static final String LIST_PAGE_PATH = "/programs/security/usersSubstitutes/list.jsp";
   private static final String ENV_FNC_PAGE_PATH = "/programs/security/usersSubstitutes/modals/envFnc.jsp";
   private static final String HISTORY_PAGE_PATH = "/programs/security/usersSubstitutes/history.jsp";

   @Override
   @SuppressWarnings("unchecked")
   public ActionRouter perform(final HttpServlet servlet,
         final HttpServletRequest request, final HttpServletResponse response)
         throws IOException, ServletException {

      final String action = request.getParameter("action");
      final String windowId = request.getParameter("windowId");

      // Null unless a windowId is sent; the map is created once per session and shared with the
      // other actions using the beansHash key.
      HashMap beansHash = null;
      if (windowId != null) {
         if (request.getSession().getAttribute("beansHash") != null) {
            beansHash = (HashMap) request.getSession()
                  .getAttribute("beansHash");
         } else {
            beansHash = new HashMap();
            request.getSession().setAttribute("beansHash", beansHash);
         }
      }

      UserSubstituteBean uBean;

      if ((ACTION_INIT.equals(action)) || (ACTION_INIT_QUERY.equals(action))) {
         uBean = new UserSubstituteBean();
         // Both checks go by presence only. usrLogin's value is read inside setCurrentUsrLogin
         // from the request, and any fromHierarchy value, even an empty one, sets the flag.
         if (request.getParameter("usrLogin") != null) {
            uBean.setCurrentUsrLogin(request);
         }
         if (request.getParameter("fromHierarchy") != null) {
            uBean.setFromHierarchy(true);
         }
         // Only initQuery calls first before storing the bean; init stores it unloaded and opens
         // the editing page.
         if (ACTION_INIT_QUERY.equals(action)) {
            uBean.first(request);
            if (windowId != null) {
               beansHash.put(windowId, uBean);
            }
            request.getSession().setAttribute("dBean", uBean);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
         } else {
            if (windowId != null) {
               beansHash.put(windowId, uBean);
            }
            request.getSession().setAttribute("dBean", uBean);
            return new ActionRouter(Parameters.WEB_ROOT_PATH
                  + SET_SUBSTITUTES_PAGE_PATH);
         }
      } else {
         uBean = null;
         if (windowId != null) {
            // A windowId with no entry gives null and removes dBean from the session; a fresh bean
            // replaces it below. An entry of another bean type fails this cast.
            uBean = (UserSubstituteBean) beansHash.get(windowId);
            request.getSession().setAttribute("dBean", uBean);
         } else if (request.getSession().getAttribute("dBean") instanceof UserSubstituteBean) {
            uBean = (UserSubstituteBean) request.getSession().getAttribute(
                  "dBean");
         }
         // A bean created here is kept only as dBean, not in beansHash.
         if (uBean == null) {
            uBean = new UserSubstituteBean();
            request.getSession().setAttribute("dBean", uBean);
         } else {
            uBean.clearMessages();
            uBean.clearException();
         }

         if (ACTION_NEW.equals(action)) {
            // Within this action, new is the only place that calls setFromList, here with false.
            uBean.clearUser();
            uBean.setFromList(false);
            return new ActionRouter(Parameters.WEB_ROOT_PATH
                  + SET_SUBSTITUTES_PAGE_PATH);
         } else if (ACTION_GET_USER.equals(action)) {
            uBean.getUser(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH
                  + SET_SUBSTITUTES_PAGE_PATH);
         } else if (ACTION_ADD_SUBSTITUTE.equals(action)) {
            uBean.addSubstitute(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH
                  + SET_SUBSTITUTES_PAGE_PATH);
         } else if (ACTION_ADD_PROFILE.equals(action)) {
            uBean.addProfile(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH
                  + SET_SUBSTITUTES_PAGE_PATH);
         } else if (ACTION_OPEN_MODAL.equals(action)) {
            // openModal only forwards; beyond the cleared messages, the bean is untouched.
            return new ActionRouter(Parameters.WEB_ROOT_PATH
                  + ENV_FNC_PAGE_PATH);
         } else if (ACTION_REMOVE.equals(action)) {
            uBean.remove(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH
                  + SET_SUBSTITUTES_PAGE_PATH);
         } else if (ACTION_REMOVE_PROFILES.equals(action)) {
            uBean.removeProfile(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH
                  + SET_SUBSTITUTES_PAGE_PATH);
         } else if (ACTION_CONFIRM.equals(action)) {
            // refresh runs whatever confirm returns. Then 0 shows the list and any other code, for
            // example 1 or -1, returns to the editing page.
            int res = uBean.confirm(request);
            uBean.refresh(request);
            if (res == 0) {
               return new ActionRouter(Parameters.WEB_ROOT_PATH
                     + LIST_PAGE_PATH);
            } else {
               return new ActionRouter(Parameters.WEB_ROOT_PATH
                     + SET_SUBSTITUTES_PAGE_PATH);
            }
         } else if (ACTION_VIEW.equals(action)) {
            uBean.getSelectedUser(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH
                  + SET_SUBSTITUTES_PAGE_PATH);
         } else if (ACTION_REMOVE_SUP.equals(action)) {
            // The selection is read from the request before removeSup, and refresh runs before the
            // list is shown.
            uBean.getSelectedUser(request);
            uBean.removeSup(request);
            uBean.refresh(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH
                  + LIST_PAGE_PATH);
         } else if (ACTION_HISTORY.equals(action)) {
            uBean.getSelectedUser(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH
                  + HISTORY_PAGE_PATH);
         } else if (ACTION_SEARCH.equals(action)) {
            // search and order call first after changing the filter or sort, so the reload uses
            // the new setting.
            uBean.setFilter(request);
            uBean.first(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
         } else if (ACTION_ORDER.equals(action)) {
            uBean.setOrderBy(request);
            uBean.first(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
         } else if (ACTION_BACK_TO_LIST.equals(action)) {
            uBean.refresh(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
         } else if ("first".equals(action)) {
            uBean.first(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
         } else if ("prev".equals(action)) {
            // page must parse as an int; otherwise NumberFormatException leaves perform, and
            // goToPage below follows the same rule.
            uBean.prev(request, Integer
                  .parseInt(request.getParameter("page")));
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
         } else if ("next".equals(action)) {
            uBean.next(request, Integer
                  .parseInt(request.getParameter("page")));
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
         } else if ("page".equals(action)) {
            uBean.gotoPageNumber(Integer.parseInt(request
                  .getParameter("goToPage")), request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
         } else if ("last".equals(action)) {
            uBean.last(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + LIST_PAGE_PATH);
         } else {
            // Unknown or null actions end here after the bean has already been looked up and
            // cleared.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
         }
      }
   }

}
