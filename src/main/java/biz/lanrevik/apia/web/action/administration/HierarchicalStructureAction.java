/*
 * Drives the hierarchical structure administration screen through Struts dispatch methods that
 * share one HierarchicalStructureBean kept under the "adminBean" key. staticRetrieveBean returns
 * that bean and clears its messages. It replaces the bean with a new one when a reset is asked for
 * or the slot holds nothing or another screen's bean. init resets the bean and shows the "tree"
 * view. The load and Ajax methods then call the bean, and the three upload steps wrap the same
 * bean in a new DocumentAction on each request. download does not touch the bean; it writes a
 * waiting cookie and forwards to "download".
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicFavoriteLoggedAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IAjaxUploadAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.administration.HierarchicalStructureBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class HierarchicalStructureAction extends BasicFavoriteLoggedAction
        implements IAjaxUploadAction
{
    /**
     * Forward names shared by every instance; treeForward is used by init and downloadForward by
     * download.
     */
    private static String treeForward = "tree";
    private static String downloadForward = "download";

    public static HierarchicalStructureBean staticRetrieveBean(HttpServletRequestResponse reqResp,
            boolean init)
    {
        BasicBean lBean = BasicAction.staticRetrieveBean(reqResp, "adminBean");

        // Any bean left in the shared "adminBean" slot by another administration action fails this
        // instanceof test, so opening this screen after, say, the images screen builds a new
        // HierarchicalStructureBean.
        if (init || lBean == null || !(lBean instanceof HierarchicalStructureBean))
        {
            lBean = new HierarchicalStructureBean();
            lBean.init(reqResp);
            BasicAction.staticSaveBean(reqResp, "adminBean", lBean);
        }

        // Applied to reused and new beans alike, so no earlier messages are returned.
        lBean.clearMessages();

        // The cast holds because lBean either passed the instanceof test or was just created as a
        // HierarchicalStructureBean.
        return (HierarchicalStructureBean) lBean;
    }

    protected HierarchicalStructureBean retrieveBean(HttpServletRequestResponse reqResp)
    {
        return this.retrieveBean(reqResp, false);
    }

    protected HierarchicalStructureBean retrieveBean(HttpServletRequestResponse reqResp,
            boolean init)
    {
        return staticRetrieveBean(reqResp, init);
    }

    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Forces a new bean but loads nothing here; data is loaded only through the separate
        // loadStructure, loadEnvironments and loadUsers actions.
        this.retrieveBean(reqResp, true);

        return mapping.findForward(treeForward);
    }

    @Override
    public BasicFavoriteBean getFavoriteBean(ActionMapping mapping,
            HttpServletRequestResponse reqResp)
    {
        // Favourites use the stored bean without resetting it.
        return this.retrieveBean(reqResp, false);
    }

    /**
     * action qui intialise la structure arborescente
     */
    public ActionForward loadStructure(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // No ajaxXml attribute is set here, so the bean call is the whole of the work before the
        // "data" forward; loadEnvironments and loadUsers follow the same pattern.
        this.retrieveBean(reqResp).loadStructure(reqResp);

        return mapping.findForward("data");
    }

    /**
     * action de confirmation
     */
    public ActionForward confirm(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // The bean returns AjaxXml, whose generated text is published as the "ajaxXml" request
        // attribute that goes with the "data" forward.
        AjaxXml lXml = this.retrieveBean(reqResp).confirm(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    /**
     * action qui permet d'initialiser l'ecran d'export des donnees
     *
     * @param mapping
     *            le mapping de l'action
     * @param form
     *            l'ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     */
    public ActionForward createModalExport(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Same flow as confirm, with the bean building the export dialog's XML.
        AjaxXml lXml = this.retrieveBean(reqResp).createModalExport(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    /**
     * action qui exporte les donnees
     *
     * @param mapping
     *            le mapping de l'action
     * @param form
     *            l'ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     * @return ActionForward
     */
    public ActionForward doExport(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Runs the export on the stored bean's state and publishes its XML result in the same way.
        AjaxXml lXml = this.retrieveBean(reqResp).doExport(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    /**
     * action declenchee lors du download d'un fichier
     *
     * @param mapping
     *            le mapping de l'action
     * @param form
     *            l'ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     *
     * @return ActionForward
     */
    public ActionForward download(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Writes the waiting cookie through the inherited helper. The bean is never fetched here,
        // so its messages are not cleared and no new bean is created.
        this.writeWaitingCookie(reqResp);

        return mapping.findForward(downloadForward);
    }

    /**
     * action qui recupere les informations relatives aux environnements
     */
    public ActionForward loadEnvironments(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        this.retrieveBean(reqResp).loadEnvironments(reqResp);

        return mapping.findForward("data");
    }

    /**
     * action qui recupere les informations relatives aux utilisateurs
     */
    public ActionForward loadUsers(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        this.retrieveBean(reqResp).loadUsers(reqResp);

        return mapping.findForward("data");
    }

    @Override
    public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // A new DocumentAction is built around the stored bean on every request. Any state that
        // must last from start to file to status can therefore live only in the bean, not in the
        // DocumentAction.
        DocumentAction lDocAction = new DocumentAction(this.retrieveBean(reqResp));

        return lDocAction.ajaxUploadStart(mapping, form, request, response);
    }

    @Override
    public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Same wrapping as ajaxUploadStart; the bean is fetched without a reset, so it is the one
        // the start step used, as long as no other screen has replaced it.
        DocumentAction lDocAction = new DocumentAction(this.retrieveBean(reqResp));

        return lDocAction.ajaxUploadFile(mapping, form, request, response);
    }

    @Override
    public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // The status step goes through the same stored bean and a new DocumentAction.
        DocumentAction lDocAction = new DocumentAction(this.retrieveBean(reqResp));

        return lDocAction.ajaxUploadFileStatus(mapping, form, request, response);
    }
}
