/*
 * Runs the environment projects admin screen by giving BasicLoggedAdminAction a ProjectVo bean
 * kept under the shared "adminBean" key. The admin-bean and list-bean hooks both return the same
 * EnvironmentProjectsBean, so listing and editing work on one state. init resets that bean and
 * forwards to "list".
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.EnvironmentProjectsBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.ProjectVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Environment's projects action.
 */
public class EnvironmentProjectsAction extends BasicLoggedAdminAction<ProjectVo>
{
    public static EnvironmentProjectsBean staticRetrieveBean(HttpServletRequestResponse reqResp)
    {
        // Without a reset flag, the stored bean is reused if it is of this type.
        return staticRetrieveBean(reqResp, false);
    }

    public static EnvironmentProjectsBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean resetBean)
    {
        BasicBean bean = BasicAction.staticRetrieveBean(reqResp, "adminBean");
        
        // The bean is replaced when a reset is asked for, when none is stored, or when another
        // screen's bean occupies "adminBean".
        if(resetBean || bean == null || !(bean instanceof EnvironmentProjectsBean))
        {
            // The new bean gets this action's name string and is initialised from the request
            // before it is saved.
            bean = new EnvironmentProjectsBean("apia.administration.EnvironmentProjectsAction");
            bean.init(reqResp);
            BasicAction.staticSaveBean(reqResp, "adminBean", bean);
        }
        // Cleared on every call, so stale messages do not carry into the next response.
        bean.clearMessages();
        return (EnvironmentProjectsBean) bean;
    }

    protected EnvironmentProjectsBean retrieveBean(HttpServletRequestResponse reqResp)
    {
        return retrieveBean(reqResp, false);
    }

    protected EnvironmentProjectsBean retrieveBean(HttpServletRequestResponse reqResp, boolean resetBean)
    {
        return staticRetrieveBean(reqResp, resetBean);
    }

    @Override
    public BasicAdminBean<ProjectVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse reqResp, boolean resetBean)
    {
        // The base class decides when to reset, and resetBean is passed through unchanged.
        return retrieveBean(reqResp, resetBean);
    }

    @Override
    public BasicAdminBean<ProjectVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse reqResp)
    {
        return retrieveBean(reqResp);
    }

    @Override
    public BasicListBean<ProjectVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqResp)
    {
        // Returns the same stored bean as the admin hooks, so the list and the edit form share
        // state.
        return retrieveBean(reqResp);
    }

    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Each entry to the screen starts from a fresh bean.
        retrieveBean(reqResp, true);
        
        return mapping.findForward("list");
    }


}
