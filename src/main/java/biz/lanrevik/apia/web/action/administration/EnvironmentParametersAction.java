/*
 * Serves the environment parameters screen as Struts dispatch methods that share one
 * EnvironmentParametersBean, kept under the "adminBean" key through BasicAction. init resets that
 * bean and forwards to the "update" page. The other handlers fetch the same bean without resetting
 * it and let it build an AjaxXml reply. They store the generated text in the "ajaxXml" request
 * attribute and forward to "data" or "update". Any handler still creates a bean if none of the
 * right type is stored, but only init starts from a fresh one.
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicFavoriteLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.administration.EnvironmentParametersBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Environment parameters action.
 */
public class EnvironmentParametersAction extends BasicFavoriteLoggedAction
{
    /**
     * Forward name used by init and reloadAfterReload; the other handlers forward to "data".
     */
    private static String updateForward = "update";

    /**
     * Returns the bean stored under "adminBean" and is shared by every handler here through
     * retrieveBean.
     */
    public static EnvironmentParametersBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean resetBean)
    {
        BasicBean bean = BasicAction.staticRetrieveBean(reqResp, "adminBean");
        // A new bean is made when a reset is asked for, when nothing is stored, or when the stored
        // bean is of another type. The Environments, Environment projects and Functionalities
        // actions use the same key, so switching screens lands here and overwrites their bean.
        if(resetBean || bean == null || !(bean instanceof EnvironmentParametersBean))
        {
            bean = new EnvironmentParametersBean();
            // The bean is initialised from the current request before it is saved, so the saved
            // bean is ready to use.
            bean.init(reqResp);
            BasicAction.staticSaveBean(reqResp, "adminBean", bean);
        }
        // Messages are cleared on every retrieval, reused bean or new, so messages from an earlier
        // request are not shown again.
        bean.clearMessages();
        // The cast holds because the check above replaced any bean that was not an
        // EnvironmentParametersBean.
        return (EnvironmentParametersBean) bean;
    }

    protected EnvironmentParametersBean retrieveBean(HttpServletRequestResponse reqResp)
    {
        // The default retrieval keeps the existing bean; only init asks for a reset.
        return retrieveBean(reqResp, false);
    }

    protected EnvironmentParametersBean retrieveBean(HttpServletRequestResponse reqResp, boolean resetBean)
    {
        return staticRetrieveBean(reqResp, resetBean);
    }

    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // The reset discards earlier state of this screen. The returned bean is not kept, since
        // later handlers fetch it again from the shared slot.
        retrieveBean(reqResp, true);

        return mapping.findForward(updateForward);
    }

    @Override
    public BasicFavoriteBean getFavoriteBean(ActionMapping mapping, HttpServletRequestResponse reqResp)
    {
        // Favorite handling in the base action works on the current bean and never resets it.
        return retrieveBean(reqResp, false);
    }

    public ActionForward loadXmlEnvParameters(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        EnvironmentParametersBean bean = retrieveBean(reqResp);
        // The bean builds the parameter list as AjaxXml, and its generated text becomes the
        // "ajaxXml" request attribute for the view mapped to "data".
        AjaxXml ajaxOut = bean.loadXmlEnvParameters(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", ajaxOut.generate());

        return mapping.findForward("data");
    }

    public ActionForward confirm(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        EnvironmentParametersBean bean = retrieveBean(reqResp);

        // Confirmation is handled entirely by the bean, which returns the AjaxXml reply that is
        // passed on the same way.
        AjaxXml ajaxOut = bean.confirm(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", ajaxOut.generate());

        return mapping.findForward("data");
    }

    public ActionForward reloadParameters(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        EnvironmentParametersBean bean = retrieveBean(reqResp);

        // The bean performs the reload and reports through its AjaxXml reply.
        AjaxXml ajaxOut = bean.reloadParameters(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", ajaxOut.generate());

        return mapping.findForward("data");
    }

    public ActionForward reloadAfterReload(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        EnvironmentParametersBean bean = retrieveBean(reqResp);
        // This loads the same XML as loadXmlEnvParameters but forwards to "update", so the full
        // page is shown with the reloaded list placed in the request.
        AjaxXml ajaxOut = bean.loadXmlEnvParameters(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", ajaxOut.generate());

        return mapping.findForward(updateForward);
    }
}
