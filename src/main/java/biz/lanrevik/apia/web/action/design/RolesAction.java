/*
 * Struts action for the roles design screen that only manages its bean and defines no handler of
 * its own beyond init. staticRetrieveBean keeps a RolesBean in the adminBean slot shared with the
 * other design actions. The admin and list bean lookups both return that one object, so any caller
 * asking for either gets the same state.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.RolesBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.RoleVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class RolesAction extends BasicLoggedAdminAction<RoleVo> {

    public static RolesBean staticRetrieveBean(HttpServletRequestResponse request) {
        return staticRetrieveBean(request, false);
    }

    public static RolesBean staticRetrieveBean(HttpServletRequestResponse request, boolean newBean) {
        BasicBean bean = BasicAction.staticRetrieveBean(request, "adminBean");

        // A ReportBean or ScenarioBean left in the slot fails this instanceof test, so moving to
        // the roles screen yields a new RolesBean, initialized and saved before it is returned.
        if (newBean || bean == null || !(bean instanceof RolesBean)) {
            bean = new RolesBean(RolesAction.class);
            bean.init(request);

            BasicAction.staticSaveBean(request, "adminBean", bean);
        }

        return (RolesBean) bean;

    }

    protected RolesBean retrieveBean(HttpServletRequestResponse request) {
        return retrieveBean(request, false);
    }

    protected RolesBean retrieveBean(HttpServletRequestResponse request, boolean newBean) {
        return staticRetrieveBean(request, newBean);

    }

    public static BasicBean staticRetrieveBean(HttpServletRequestResponse request, String beanId) {

        return BasicAction.staticRetrieveBean(request, beanId);
    }

    @Override
    public BasicAdminBean<RoleVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request, boolean newBean) {
        return retrieveBean(request, newBean);
    }

    @Override
    public BasicAdminBean<RoleVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse request) {
        return retrieveBean(request);
    }

    @Override
    public BasicListBean<RoleVo> getListBean(ActionMapping mapping, HttpServletRequestResponse request) {
        return retrieveBean(request);
    }

    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse gmReq = new HttpServletRequestResponse(request, response);
        // newBean set to true discards any RolesBean still stored, so each visit to the list
        // begins from fresh state.
        retrieveBean(gmReq, true);
        return mapping.findForward("list");
    }

}
