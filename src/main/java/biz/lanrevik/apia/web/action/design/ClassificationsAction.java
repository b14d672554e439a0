/*
 * Struts admin action for the classification tree, holding one ClassificationsBean under the
 * shared name adminBean and using it as both admin and list bean. Beyond init, which replaces the
 * stored bean and forwards to list, it has no handlers of its own; getAdminBean and getListBean
 * are the overrides through which the base class obtains the bean.
 */
package biz.lanrevik.apia.web.action.design;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.design.ClassificationsBean;
import biz.lanrevik.apia.web.bean.design.RolesBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.ClaTreeVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ClassificationsAction extends BasicLoggedAdminAction<ClaTreeVo> {

    public static ClassificationsBean staticRetrieveBean(HttpServletRequestResponse reqResp) {
        return staticRetrieveBean(reqResp, false);
    }

    /**
     * Reuses the stored bean only if it is a ClassificationsBean and createNew is false; otherwise
     * a new one is built, initialized and saved, replacing whatever another screen left under
     * adminBean.
     */
    public static ClassificationsBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean createNew) {
        BasicBean b = BasicAction.staticRetrieveBean(reqResp, "adminBean");

        boolean doCreateNew = createNew || (b == null);

        if (!doCreateNew) {
            if (!(b instanceof ClassificationsBean)) {
                doCreateNew = true;
            }
        }

        if (doCreateNew) {
            // Unlike the category bean, this one is given the action class rather than the bean
            // class.
            b = new ClassificationsBean(ClassificationsAction.class);
            b.init(reqResp);
            BasicAction.staticSaveBean(reqResp, "adminBean", b);
        }
        return (ClassificationsBean) b;
    }

    protected ClassificationsBean retrieveBean(HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp, false);
    }

    protected ClassificationsBean retrieveBean(HttpServletRequestResponse reqResp, boolean createNew) {
        return staticRetrieveBean(reqResp, createNew);
    }

    @Override
    public BasicAdminBean<ClaTreeVo> getAdminBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp, boolean createNew) {
        return retrieveBean(reqResp, createNew);
    }

    @Override
    public BasicAdminBean<ClaTreeVo> getAdminBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp);
    }

    @Override
    public BasicListBean<ClaTreeVo> getListBean(ActionMapping anActionMapping, HttpServletRequestResponse reqResp) {
        return retrieveBean(reqResp);
    }

    /**
     * Always starts the screen with a fresh bean before forwarding to list, discarding any earlier
     * classification state.
     */
    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
        retrieveBean(reqResp, true);
        return mapping.findForward("list");
    }
}
