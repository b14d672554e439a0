/*
 * Runs the functionalities admin screen for FunctionalityVo records on top of
 * BasicLoggedAdminAction. It uses one FunctionalitiesBean stored under the shared "adminBean" key.
 * init resets the bean and shows "list", while the overridden list handler only forwards there
 * without touching the bean. tree only forwards to the "tree" page, and loadTreeXml later asks the
 * bean for the tree data. initProcessDelete returns AJAX XML built by the bean through the
 * "ajaxXml" attribute.
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.FunctionalitiesBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.FunctionalityVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Functionalities action.
 */
public class FunctionalitiesAction extends BasicLoggedAdminAction<FunctionalityVo>
{
    /**
     * Forward name used only by the tree handler.
     */
    public static final String FORWARD_TREE = "tree";

    public static FunctionalitiesBean staticRetrieveBean(HttpServletRequestResponse reqResp)
    {
        // Without a reset flag, the stored bean is reused if it is a FunctionalitiesBean.
        return staticRetrieveBean(reqResp, false);
    }

    public static FunctionalitiesBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean resetBean)
    {
        BasicBean bean = BasicAction.staticRetrieveBean(reqResp, "adminBean");

        // The bean is replaced on reset, when none is stored, or when another admin screen's bean
        // holds "adminBean".
        if(resetBean || bean == null || !(bean instanceof FunctionalitiesBean))
        {
            // The new bean receives this action's name string and is initialised from the request
            // before it is saved.
            bean = new FunctionalitiesBean("apia.administration.FunctionalitiesAction");
            bean.init(reqResp);
            BasicAction.staticSaveBean(reqResp, "adminBean", bean);
        }
        // Cleared on every retrieval, so earlier messages are not repeated.
        bean.clearMessages();
        return (FunctionalitiesBean) bean;
    }

    protected FunctionalitiesBean retrieveBean(HttpServletRequestResponse reqResp)
    {
        return retrieveBean(reqResp, false);
    }

    protected FunctionalitiesBean retrieveBean(HttpServletRequestResponse reqResp, boolean resetBean)
    {
        return staticRetrieveBean(reqResp, resetBean);
    }

    @Override
    public BasicAdminBean<FunctionalityVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse reqResp, boolean resetBean)
    {
        // The base class chooses when to reset, and resetBean is passed through unchanged.
        return retrieveBean(reqResp, resetBean);
    }

    @Override
    public BasicAdminBean<FunctionalityVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse reqResp)
    {
        return retrieveBean(reqResp);
    }

    @Override
    public BasicListBean<FunctionalityVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqResp)
    {
        // Returns the same stored bean as the admin hooks, so listing and editing share state.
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

    public ActionForward initProcessDelete(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        FunctionalitiesBean bean = retrieveBean(reqResp);
        // The bean prepares the delete step and returns AjaxXml, whose generated text the "data"
        // view receives as "ajaxXml".
        AjaxXml ajaxOut = bean.initProcessDelete(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", ajaxOut.generate());

        return mapping.findForward("data");
    }

    public ActionForward tree(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // No bean is fetched here, so the stored bean is neither created, reset nor cleared of
        // messages.
        return mapping.findForward(FORWARD_TREE);
    }

    public ActionForward loadTreeXml(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        FunctionalitiesBean bean = retrieveBean(reqResp);
        // Unlike the other AJAX handlers, no "ajaxXml" attribute is set here, and the call's
        // result is not used. What the "data" view renders is left to the bean's loadTreeXml,
        // which receives the request and response.
        bean.loadTreeXml(reqResp);

        return mapping.findForward("data");
    }

    @Override
    public ActionForward list(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Forwards without fetching the bean, so unlike init it neither resets the bean nor clears
        // its messages.
        return mapping.findForward("list");
    }
}
