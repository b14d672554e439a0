/*
 * Struts action for the language administration screens, built like the labels action. A
 * LanguagesBean kept under the "adminBean" key is created on demand or on reset, and every handler
 * works through it. init resets the bean and forwards to "list". doConfirm and haveTranslations
 * ask the bean for an AjaxXml reply, store its generated form under "ajaxXml" and forward to
 * "data". Because the labels action shares the "adminBean" key, each screen replaces the other's
 * bean when it finds the wrong type there.
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.LanguagesBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.LanguageVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LanguagesAction extends BasicLoggedAdminAction<LanguageVo>  {

    /**
     * This non-resetting overload is used by the two-argument getAdminBean.
     */
    public static LanguagesBean staticRetrieveBean(HttpServletRequestResponse request) {
        return staticRetrieveBean(request, false);
    }

    /**
     * Follows the same rule as the labels action. It replaces the stored bean when reset is
     * requested, when the slot is empty, or when the slot holds something other than a
     * LanguagesBean, and it clears messages on every call.
     */
    public static LanguagesBean staticRetrieveBean(HttpServletRequestResponse request, boolean reset) {
        BasicBean tmp = BasicAction.staticRetrieveBean(request, "adminBean");
        if (reset || tmp == null || !(tmp instanceof LanguagesBean)) {
            tmp = new LanguagesBean("apia.administration.LanguagesAction");
            tmp.init(request);
            BasicAction.staticSaveBean(request, "adminBean", tmp);
        }
        tmp.clearMessages();
        return (LanguagesBean) tmp;
    }

    protected LanguagesBean retrieveBean(HttpServletRequestResponse request) {
        return retrieveBean(request, false);
    }

    protected LanguagesBean retrieveBean(HttpServletRequestResponse request, boolean reset) {
        return staticRetrieveBean(request, reset);
    }

    /**
     * getAdminBean calls the static lookup directly while getListBean goes through retrieveBean.
     * Both end in staticRetrieveBean and return the same object.
     */
    @Override
    public BasicAdminBean<LanguageVo> getAdminBean(ActionMapping actionMapping, HttpServletRequestResponse ajaxRequest, boolean reset) {
        return staticRetrieveBean(ajaxRequest, reset);
    }

    @Override
    public BasicAdminBean<LanguageVo> getAdminBean(ActionMapping actionMapping, HttpServletRequestResponse ajaxRequest) {
        return staticRetrieveBean(ajaxRequest);
    }

    @Override
    public BasicListBean<LanguageVo> getListBean(ActionMapping actionMapping, HttpServletRequestResponse ajaxRequest) {
        return retrieveBean(ajaxRequest);
    }

    /**
     * Resets the bean before showing the list so no state from earlier use remains.
     */
    @Override
    public ActionForward init(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        retrieveBean(new HttpServletRequestResponse(request, response), true);
        return actionMapping.findForward("list");
    }

    /**
     * Uses the stored bean without a reset, so the confirmation acts on state already held in that
     * bean.
     */
    public ActionForward doConfirm(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse req = new HttpServletRequestResponse(request, response);
        AjaxXml xml = retrieveBean(req).doConfirm(req);

        req.getRequest().setAttribute("ajaxXml", xml.generate());

        return actionMapping.findForward("data");
    }

    /**
     * Follows the same flow as doConfirm. A null AjaxXml from the bean would fail at generate().
     */
    public ActionForward haveTranslations(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse req = new HttpServletRequestResponse(request, response);
        AjaxXml xml = retrieveBean(req).haveTranslations(req);

        req.getRequest().setAttribute("ajaxXml", xml.generate());

        return actionMapping.findForward("data");
    }
}
