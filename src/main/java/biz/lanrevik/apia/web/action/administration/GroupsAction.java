package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IAjaxUploadAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.GroupsBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.PoolVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Groups administration, typed on PoolVo. Besides the inherited list handlers, it serves Ajax
 * uploads, environment lookups and an Excel export.
 */
public class GroupsAction extends BasicLoggedAdminAction<PoolVo>
        implements IAjaxUploadAction
{
    private static final String downloadForward = "download";

    public static GroupsBean staticRetrieveBean(HttpServletRequestResponse reqResp)
    {
        return GroupsAction.staticRetrieveBean(reqResp, false);
    }

    /**
     * Uses the same "adminBean" session slot as the other administration screens. A bean of
     * another type is replaced and its state is lost. When isReset is true, a new bean is always
     * built.
     */
    public static GroupsBean staticRetrieveBean(HttpServletRequestResponse reqResp,
            boolean isReset)
    {
        BasicBean lBean = BasicAction.staticRetrieveBean(reqResp, "adminBean");

        if (isReset || lBean == null || !(lBean instanceof GroupsBean))
        {
            lBean = new GroupsBean("apia.administration.GroupsAction");
            // The mode is set before init, so init runs on a bean already outside global mode. The
            // check reads the request's "action" parameter, so only a request dispatched to
            // initEnv builds such a bean here.
            if ("initEnv".equals(reqResp.getRequest().getParameter("action")))
            {
                ((GroupsBean) lBean).setModeGlobal(false);
            }
            lBean.init(reqResp);
            BasicAction.staticSaveBean(reqResp, "adminBean", lBean);
        }
        // Applied to reused and new beans alike, so messages from earlier requests do not persist.
        lBean.clearMessages();

        return ((GroupsBean) lBean);
    }

    /**
     * A plain lookup by name, with no type check and no creation. It can return null or a bean of
     * any type.
     */
    public static BasicBean staticRetrieveBean(HttpServletRequestResponse reqResp,
            String pBeanName)
    {
        return BasicAction.staticRetrieveBean(reqResp, pBeanName);
    }

    /** Methode retrieveBean surcharge */
    protected GroupsBean retrieveBean(HttpServletRequestResponse reqResp)
    {
        return this.retrieveBean(reqResp, false);
    }

    /** Methode retrieveBean surcharge */
    protected GroupsBean retrieveBean(HttpServletRequestResponse reqResp, boolean isReset)
    {
        return staticRetrieveBean(reqResp, isReset);
    }

    /**
     * redefinition de la methode init, pour reinitialisation dans le cas d'un rechargement de page
     */
    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Every page load resets the bean, so a reload starts from scratch.
        this.retrieveBean(reqResp, true);

        return mapping.findForward("list");
    }

    @Override
    public BasicAdminBean<PoolVo> getAdminBean(ActionMapping mapping,
            HttpServletRequestResponse reqResp, boolean init)
    {
        // All three accessors return the same session bean. That one object serves as both the
        // admin bean and the list bean.
        return this.retrieveBean(reqResp);
    }

    @Override
    public BasicAdminBean<PoolVo> getAdminBean(ActionMapping mapping,
            HttpServletRequestResponse reqResp)
    {
        return this.retrieveBean(reqResp);
    }

    @Override
    public BasicListBean<PoolVo> getListBean(ActionMapping mapping,
            HttpServletRequestResponse reqResp)
    {
        return this.retrieveBean(reqResp);
    }

    /**
     * action de reception d'un upload par Ajax : initialisation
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
     * @throws Exception
     *             exception generee si erreur grave
     */
    @Override
    public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // A new DocumentAction wraps the session bean on each call and is not kept afterwards.
        // Anything that must survive from the start step to the file and status steps has to live
        // in the bean.
        DocumentAction lDocAction = new DocumentAction(this.retrieveBean(reqResp));

        return lDocAction.ajaxUploadStart(mapping, form, request, response);
    }

    /**
     * action de reception d'un upload par Ajax : upload d'un fichier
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
     * @throws Exception
     *             exception generee si erreur grave
     */
    @Override
    public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        DocumentAction lDocAction = new DocumentAction(this.retrieveBean(reqResp));

        return lDocAction.ajaxUploadFile(mapping, form, request, response);
    }

    /**
     * action de reception d'un upload par Ajax : fin d'un upload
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
     * @throws Exception
     *             exception generee si erreur grave
     */
    @Override
    public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        DocumentAction lDocAction = new DocumentAction(this.retrieveBean(reqResp));

        return lDocAction.ajaxUploadFileStatus(mapping, form, request, response);
    }

    /**
     * action qui reinitialise la bean hors mode global
     */
    public ActionForward initEnv(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Resets the bean, then turns global mode off. The setter runs after init, so the bean
        // ends outside global mode whatever the request parameter held.
        GroupsBean lBean = this.retrieveBean(reqResp, true);
        lBean.setModeGlobal(false);

        return mapping.findForward("list");
    }

    /**
     * action qui permet de recuperer la liste des environnements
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
     * @see Xml
     */
    public ActionForward getEnvironments(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // The result is a general Xml rather than an AjaxXml, but it reaches the "data" view the
        // same way, through "ajaxXml".
        Xml lXml = this.retrieveBean(reqResp).getEnvironments(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    /**
     * action declenchee pour initialiser la creation du fichier Excel
     *
     * @param mapping
     *            le mapping de l'action
     * @param pActForm
     *            l'ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     *
     * @return ActionForward
     * @throws Exception
     *             exception generee en cas d'erreur
     */
    public ActionForward createExcelFile(ActionMapping mapping, ActionForm pActForm,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // The file is built in this step and the outcome is reported through Ajax. The download
        // handler only forwards, so no file is prepared there.
        AjaxXml lXml = this.retrieveBean(reqResp).createExcelFile(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    /**
     * action declenchee pour lancer le download
     *
     * @param mapping
     *            le mapping de l'action
     * @param pActForm
     *            l'ActionForm
     * @param request
     *            HttpServletRequest
     * @param response
     *            HttpServletResponse
     *
     * @return ActionForward
     * @throws Exception
     *             exception generee en cas d'erreur
     */
    public ActionForward download(ActionMapping mapping, ActionForm pActForm,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Only forwards. No bean is fetched, so messages are not cleared on this path.
        return mapping.findForward(downloadForward);
    }

}
