/*
 * Serves the global parameters administration screen through Struts dispatch methods that all work
 * on one bean stored under the "adminBean" key. staticRetrieveBean fetches that bean and clears
 * its messages. It first replaces the bean with a new GlobalParametersBean when a reset is asked
 * for, or when the slot is empty or holds another screen's bean. init builds a fresh bean and
 * loads its parameters before showing the "update" view. The Ajax handlers each pass the request
 * to one bean method and publish the returned XML as the "ajaxXml" request attribute before
 * forwarding to "data". The two reloadAfter methods show the "update" view again from the stored
 * bean.
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicFavoriteLoggedAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.administration.GlobalParametersBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class GlobalParametersAction extends BasicFavoriteLoggedAction
{
    /**
     * Each value spells the name of one of the handler methods below, from testLocQuery to
     * testLdap.
     */
    public static final String ACTION_TEST_LOCATION_QUERY = "testLocQuery";
    public static final String ACTION_TEST_LOCATION_DOC = "testLocDoc";
    public static final String ACTION_TEST_LOCATION_HOST = "testLocHost";
    public static final String ACTION_TEST_LOCATION_FTP = "testLocFtp";
    public static final String ACTION_TEST_LOCATION_INDEX = "testLocIndex";
    public static final String ACTION_TEST_EMAIL = "testEmail";
    public static final String ACTION_ACTIVATE_CHAT = "activateChat";
    public static final String ACTION_TEST_LDAP = "testLdap";

    /**
     * Forward used by init and both reloadAfter methods; it is static and not final, so one value
     * is shared by every instance.
     */
    private static String updateForward = "update";

    /**
     * Being static, it can be called without an action instance; init set to true forces a new
     * bean even when a GlobalParametersBean is already stored.
     */
    public static GlobalParametersBean staticRetrieveBean(HttpServletRequestResponse reqResp,
            boolean init)
    {
        BasicBean lBean = BasicAction.staticRetrieveBean(reqResp, "adminBean");

        // The slot is shared, since GroupsAction, HierarchicalStructureAction and ImagesAction
        // store their beans under the same "adminBean" key. For example, after the groups screen
        // the slot holds a GroupsBean, which fails the instanceof test, so a GlobalParametersBean
        // replaces it here.
        if (init || lBean == null || !(lBean instanceof GlobalParametersBean))
        {
            lBean = new GlobalParametersBean();
            // The new bean is initialised from this request and then stored, replacing whatever
            // the slot held.
            lBean.init(reqResp);
            BasicAction.staticSaveBean(reqResp, "adminBean", lBean);
        }

        // Runs on reused and new beans alike, so every retrieval hands back a bean with its
        // messages cleared.
        lBean.clearMessages();

        // The cast cannot fail, because either the instanceof test passed or lBean was just set to
        // a new GlobalParametersBean.
        return (GlobalParametersBean) lBean;
    }

    /**
     * Default lookup for the handlers, which keeps the stored bean and whatever state it holds.
     */
    protected GlobalParametersBean retrieveBean(HttpServletRequestResponse reqResp)
    {
        return this.retrieveBean(reqResp, false);
    }

    protected GlobalParametersBean retrieveBean(HttpServletRequestResponse reqResp,
            boolean init)
    {
        return staticRetrieveBean(reqResp, init);
    }

    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Forces a new bean and then loads its parameters; reloadAfterReload does the same load on
        // the existing bean instead.
        this.retrieveBean(reqResp, true).initParameters(reqResp);

        return mapping.findForward(updateForward);
    }

    @Override
    public BasicFavoriteBean getFavoriteBean(ActionMapping mapping,
            HttpServletRequestResponse reqResp)
    {
        // Favourites read the current bean without resetting it.
        return this.retrieveBean(reqResp, false);
    }

    public ActionForward confirm(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Pattern shared by every Ajax handler below: the stored bean does the work and returns
        // AjaxXml, whose generated text is put in the "ajaxXml" request attribute before the
        // "data" forward is returned.
        AjaxXml lXml = this.retrieveBean(reqResp).confirm(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    public ActionForward reloadParameters(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        AjaxXml lXml = this.retrieveBean(reqResp).reloadParameters(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    /**
     * Each test handler differs from the others only in the bean method it calls.
     */
    public ActionForward testLocQuery(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        AjaxXml lXml = this.retrieveBean(reqResp).testLocQuery(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    public ActionForward testLocDoc(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        AjaxXml lXml = this.retrieveBean(reqResp).testLocDoc(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    public ActionForward testLocHost(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        AjaxXml lXml = this.retrieveBean(reqResp).testLocHost(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    public ActionForward testLocFtp(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        AjaxXml lXml = this.retrieveBean(reqResp).testLocFtp(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    public ActionForward testLocIndex(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        AjaxXml lXml = this.retrieveBean(reqResp).testLocIndex(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    public ActionForward testEmail(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        AjaxXml lXml = this.retrieveBean(reqResp).testEmail(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    public ActionForward activateChat(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Same flow as the test handlers, with the bean's activateChat producing the XML.
        AjaxXml lXml = this.retrieveBean(reqResp).activateChat(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    public ActionForward testLdap(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        AjaxXml lXml = this.retrieveBean(reqResp).testLdap(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    public ActionForward reloadAfterConfirm(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Only makes sure a GlobalParametersBean is stored, creating one if the slot is empty or
        // foreign, and clears its messages. Unlike init and reloadAfterReload, initParameters is
        // not called, so the view shows the bean's current state.
        this.retrieveBean(reqResp, false);

        return mapping.findForward(updateForward);
    }

    public ActionForward reloadAfterReload(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Keeps the stored bean but runs initParameters on it again, without the reset that init
        // forces.
        this.retrieveBean(reqResp, false).initParameters(reqResp);

        return mapping.findForward(updateForward);
    }
}
