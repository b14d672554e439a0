/*
 * Dispatches the user administration screens: the action parameter selects one UserBean call and
 * the JSP to forward to. init and initAmbUsu create a new bean, set its global mode to true or
 * false respectively, and load the first page. They store the bean in the session as dBean and,
 * when a windowId is sent, in the session map beansHash under that id. Every other action fetches
 * that bean again and clears its messages and exception before running one step. Editing passes
 * through step1, step2 and confirm, and both confirm and confClone choose their page from an
 * integer code.
 */
package com.talvalor.action.security;

import com.talvalor.Parameters;
import com.talvalor.bean.security.UserBean;
import com.st.mvc.action.AbstractAction;
import com.st.mvc.action.ActionRouter;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserAction extends AbstractAction {

   /**
    * Matched against the action parameter; first, prev, next, page and last are matched by
    * literals further down.
    */
   private static final String ACTION_INIT = "init";
   private static final String ACTION_INIT_AMB_USU = "initAmbUsu";
   private static final String ACTION_NEW = "new";
   private static final String ACTION_UPDATE = "update";
   private static final String ACTION_REMOVE = "remove";
   private static final String ACTION_CONFIRM = "confirm";
   private static final String ACTION_BACK_TO_LIST = "backToList";
   private static final String ACTION_VIEW_DEPS = "viewDeps";
   private static final String ACTION_DOWN_DEPS_TXT = "downDepsTxt";
   private static final String ACTION_SEARCH = "search";
   private static final String ACTION_CLONE = "clone";
   private static final String ACTION_CONF_CLONE = "confClone";
   private static final String ACTION_REACTIVATE = "reactivate";
   private static final String ACTION_REACTIVATE_CLONE = "reactivateClone";
   private static final String ACTION_DOWNLOAD_EXCEL = "downloadExcel";
   private static final String ACTION_STEP2 = "step2";
   private static final String ACTION_BACK_TO_STEP1 = "backToStep1";
   private static final String ACTION_UPLOAD = "upload";
   private static final String ACTION_DO_UPLOAD = "doUpload";
   private static final String ACTION_ORDER = "order";

   /**
    * Relative to Parameters.WEB_ROOT_PATH, which is prefixed before each path is passed to
    * ActionRouter.
    */
   private final String listPagePath = "/programs/security/users/list.jsp";
   private final String dependenciesPagePath = "/programs/security/users/dependencies.jsp";
   private final String clonePagePath = "/programs/security/users/clone.jsp";
   private final String confReplPagePath = "/programs/security/users/confRepl.jsp";
   private final String step1PagePath = "/programs/security/users/step1.jsp";
   private final String step2PagePath = "/programs/security/users/step2.jsp";

   /**
    * uploadPagePath is also returned with ?close=true appended when doUpload returns true.
    */
   private String downloadDepsTxtPath = "/programs/security/users/downloadDepsTxt.jsp";
   private String downloadXlsPath = "/programs/security/users/downloadXls.jsp";
   private String uploadPagePath = "/programs/security/users/upload.jsp";

   @Override
   @SuppressWarnings("unchecked")
   public ActionRouter perform(final HttpServlet servlet,
         final HttpServletRequest request, final HttpServletResponse response)
         throws IOException, ServletException {

      final String action = request.getParameter("action");
      final String windowId = request.getParameter("windowId");

      // Null unless a windowId is sent; the session map is created on first use and shared with
      // the other actions that store beans under beansHash.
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

      UserBean uBean;

      if ((ACTION_INIT.equals(action)) || (ACTION_INIT_AMB_USU.equals(action))) {
         uBean = new UserBean();
         uBean.initEnv(request);
         // The mode is set before first runs, so the first load already sees it.
         if (ACTION_INIT.equals(action)) {
            uBean.setModeGlobal(true);
         } else {
            uBean.setModeGlobal(false);
         }
         uBean.first(request);
         if (windowId != null) {
            beansHash.put(windowId, uBean);
         }
         request.getSession().setAttribute("dBean", uBean);
         return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
      } else {
         uBean = null;
         if (windowId != null) {
            // A windowId with no entry gives null, and setting a null attribute removes dBean from
            // the session; a fresh bean replaces it below. An entry of another bean type fails
            // this cast.
            uBean = (UserBean) beansHash.get(windowId);
            request.getSession().setAttribute("dBean", uBean);
         } else if (request.getSession().getAttribute("dBean") instanceof UserBean) {
            uBean = (UserBean) request.getSession().getAttribute("dBean");
         }
         // The fresh bean is kept only as dBean, not in beansHash.
         if (uBean == null) {
            uBean = new UserBean();
            request.getSession().setAttribute("dBean", uBean);
         } else {
            uBean.clearMessages();
            uBean.clearException();
         }

         if (ACTION_NEW.equals(action)) {
            // new and update both open step1; only new clears the user first.
            uBean.clearUser();
            return new ActionRouter(Parameters.WEB_ROOT_PATH + step1PagePath);
         } else if (ACTION_REMOVE.equals(action)) {
            uBean.remove(request);
            uBean.first(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
         } else if (ACTION_UPDATE.equals(action)) {
            // A true result from getUser opens step1; false refreshes and shows the list instead
            // of the edit page.
            if (uBean.getUser(request)) {
               return new ActionRouter(Parameters.WEB_ROOT_PATH + step1PagePath);
            } else {
               uBean.refresh(request);
               return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
            }
         } else if (ACTION_STEP2.equals(action)) {
            uBean.gotoStep2(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + step2PagePath);
         } else if (ACTION_CONFIRM.equals(action)) {
            // Result codes: 0 refreshes and shows the list, 1 reopens step1 and 2 opens confRepl.
            // For example, a result of 2 leaves the list unrefreshed and asks for confirmation on
            // confRepl.
            int res = uBean.confirm(request);
            if (res == 0) {
               uBean.refresh(request);
               return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
            } else if (res == 1) {
               return new ActionRouter(Parameters.WEB_ROOT_PATH + step1PagePath);
            } else if (res == 2) {
               return new ActionRouter(Parameters.WEB_ROOT_PATH + confReplPagePath);
            }
         } else if (ACTION_REACTIVATE.equals(action)) {
            uBean.reactivate(request);
            uBean.refresh(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
         } else if (ACTION_REACTIVATE_CLONE.equals(action)) {
            uBean.reactivateClone(request);
            uBean.refresh(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
         } else if (ACTION_BACK_TO_LIST.equals(action)) {
            uBean.refresh(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
         } else if (ACTION_BACK_TO_STEP1.equals(action)) {
            // Unlike new, this does not clear the user, so step1 reopens on the bean's state after
            // getStep2Data.
            uBean.getStep2Data(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + step1PagePath);
         } else if (ACTION_CLONE.equals(action)) {
            if (uBean.getUser(request)) {
               return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePagePath);
            } else {
               uBean.refresh(request);
               return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
            }
         } else if (ACTION_CONF_CLONE.equals(action)) {
            // Same code scheme as confirm, except that 1 reopens the clone page and 2 sends
            // confRepl the query string clone=clone.
            int res = uBean.clone(request);
            if (res == 0) {
               uBean.refresh(request);
               return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
            } else if (res == 1) {
               return new ActionRouter(Parameters.WEB_ROOT_PATH + clonePagePath);
            } else if (res == 2) {
               return new ActionRouter(Parameters.WEB_ROOT_PATH
                     + confReplPagePath + "?" + "clone" + "=" + "clone");
            }
         } else if (ACTION_VIEW_DEPS.equals(action)) {
            // Both values are computed before forwarding. downDepsTxt forwards without
            // recomputing, so its page gets whatever the bean holds from earlier calls.
            uBean.calculateDependencies(request);
            uBean.calculateAdInformation(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH
                  + dependenciesPagePath);
         } else if (ACTION_DOWN_DEPS_TXT.equals(action)) {
            return new ActionRouter(Parameters.WEB_ROOT_PATH
                  + downloadDepsTxtPath);
         } else if (ACTION_SEARCH.equals(action)) {
            // search and order call first after changing the filter or sort, so the reload uses
            // the new setting.
            uBean.setFilter(request);
            uBean.first(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
         } else if (ACTION_ORDER.equals(action)) {
            uBean.setOrderBy(request);
            uBean.first(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
         } else if ("first".equals(action)) {
            uBean.first(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
         } else if ("prev".equals(action)) {
            // page must parse as an int; otherwise NumberFormatException leaves perform, and
            // goToPage below follows the same rule.
            uBean.prev(request, Integer
                  .parseInt(request.getParameter("page")));
            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
         } else if ("next".equals(action)) {
            uBean.next(request, Integer
                  .parseInt(request.getParameter("page")));
            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
         } else if ("page".equals(action)) {
            uBean.gotoPageNumber(Integer.parseInt(request
                  .getParameter("goToPage")), request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
         } else if ("last".equals(action)) {
            uBean.last(request);
            return new ActionRouter(Parameters.WEB_ROOT_PATH + listPagePath);
         } else if (ACTION_DOWNLOAD_EXCEL.equals(action)) {
            // downloadExcel and upload only forward; no bean method runs for them.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + downloadXlsPath);
         } else if (ACTION_UPLOAD.equals(action)) {
            return new ActionRouter(Parameters.WEB_ROOT_PATH + uploadPagePath);
         } else if (ACTION_DO_UPLOAD.equals(action)) {
            // A true result from doUpload appends close=true to the upload page; false shows it
            // plain.
            if (uBean.doUpload(request)) {
               return new ActionRouter(Parameters.WEB_ROOT_PATH + uploadPagePath
                     + "?close=true");
            } else {
               return new ActionRouter(Parameters.WEB_ROOT_PATH + uploadPagePath);
            }

         } else {
            // Unknown or null actions end here after the bean lookup and clearing have already
            // run.
            return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
         }
         // confirm / confClone con un resultado distinto de 0, 1 o 2
         return new ActionRouter(Parameters.WEB_ROOT_PATH + "/noAction.jsp");
      }
   }
}
