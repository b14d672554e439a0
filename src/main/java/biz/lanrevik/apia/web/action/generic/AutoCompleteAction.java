/*
 * Struts action answering autocomplete requests. Each handler replaces the AutoCompleteBean under
 * the "autoCompleteBean" key with a freshly initialised one, runs a single search on it, and
 * forwards to "result". Because every call reloads, no search state survives from one request to
 * the next. The not-allowed path uses the same bean and forward, so a refused request is answered
 * through the same "result" view as a successful search.
 */
package biz.lanrevik.apia.web.action.generic;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.generic.AutoCompleteBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AutoCompleteAction extends BasicLoggedAction {
  public static final String ACTION_SEARCH = "search";
  /**
   * Forward returned by every handler in this class, including the not-allowed path.
   */
  public static final String FORWARD_RESULT = "result";

  public static AutoCompleteBean staticRetrieveBean(HttpServletRequestResponse reqResp) {
    return staticRetrieveBean(reqResp, false);
  }

  /**
   * The bean uses its own key, distinct from the "adminBean" key used by the admin actions, so
   * autocomplete calls do not displace an admin screen's bean. Unlike those actions, messages are
   * never cleared here.
   */
  public static AutoCompleteBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean reload) {
    BasicBean basicBean = BasicAction.staticRetrieveBean(reqResp, "autoCompleteBean");
    if (reload    || basicBean == null || !(basicBean instanceof AutoCompleteBean)) {
      basicBean = new AutoCompleteBean();
      basicBean.init(reqResp);
      BasicAction.staticSaveBean(reqResp, "autoCompleteBean", basicBean);
    }
    return (AutoCompleteBean) basicBean;
  }

  @Override
  public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    // init returns no forward, so Struts renders no view for it.
    return null;
  }

  @Override
  protected ActionForward getForwardOnNotAllowed(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) {
    HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
    // Reloading first ensures the not-allowed response is not mixed with a previous search's data.
    AutoCompleteAction.staticRetrieveBean(reqResp, true).generateNotAllowed(reqResp);
    return (mapping.findForward(FORWARD_RESULT));
  }

  public ActionForward search(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
    AutoCompleteAction.staticRetrieveBean(reqResp, true).search(reqResp);
    return (mapping.findForward(FORWARD_RESULT));
  }

  /**
   * Same pattern as search: a fresh bean and a single search, with the output sent to "result".
   */
  public ActionForward searchBusinessClasses(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
    AutoCompleteAction.staticRetrieveBean(reqResp, true).searchBusinessClasses(reqResp);
    return (mapping.findForward(FORWARD_RESULT));
  }

  /**
   * Same pattern for business entities, again starting from a freshly reloaded bean.
   */
  public ActionForward searchBusinessEntities(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
    AutoCompleteAction.staticRetrieveBean(reqResp, true).searchBusinessEntities(reqResp);
    return (mapping.findForward(FORWARD_RESULT));
  }

}
