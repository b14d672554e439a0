package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicAdminAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IAjaxUploadAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.ImagesBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.vo.ImagesVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Images administration, typed on ImagesVo. It extends BasicAdminAction rather than the logged
 * admin action the groups screen uses, and it still supplies a favorites bean.
 */
public class ImagesAction extends BasicAdminAction<ImagesVo> implements IAjaxUploadAction
{
    private static String listForward = "imgList";

    /**
     * Shares the "adminBean" session slot. A new bean is built when isReset is true, when none is
     * stored, or when the stored one has another type, which drops the previous screen's state.
     */
    public static ImagesBean staticRetrieveBean(HttpServletRequestResponse reqResp,
            boolean isReset)
    {
        BasicBean lBean = BasicAction.staticRetrieveBean(reqResp, "adminBean");
        if (isReset || lBean == null || !(lBean instanceof ImagesBean))
        {
            lBean = new ImagesBean("apia.administration.ImagesBean");
            lBean.init(reqResp);
            BasicAction.staticSaveBean(reqResp, "adminBean", lBean);
        }
        // Runs on reused and new beans alike, so no message outlives its request.
        lBean.clearMessages();

        return ((ImagesBean) lBean);
    }

    /** Methode retrieveBean surcharge */
    protected ImagesBean retrieveBean(HttpServletRequestResponse reqResp)
    {
        return this.retrieveBean(reqResp, false);
    }

    /** Methode retrieveBean surcharge */
    protected ImagesBean retrieveBean(HttpServletRequestResponse reqResp, boolean isReset)
    {
        return staticRetrieveBean(reqResp, isReset);
    }

    /**
     * Methode getAdminBean surcharge.
     */
    @Override
    public BasicAdminBean<ImagesVo> getAdminBean(ActionMapping mapping,
            HttpServletRequestResponse reqResp, boolean init)
    {
        // Passes init through as the reset flag. A caller asking for init gets a new bean and
        // loses everything the old one held.
        return this.retrieveBean(reqResp, init);
    }

    /**
     * Methode getAdminBean surcharge.
     */
    @Override
    public BasicAdminBean<ImagesVo> getAdminBean(ActionMapping mapping,
            HttpServletRequestResponse reqResp)
    {
        return this.retrieveBean(reqResp);
    }

    /**
     * Methode getListBean surcharge.
     */
    @Override
    public BasicListBean<ImagesVo> getListBean(ActionMapping mapping,
            HttpServletRequestResponse reqResp)
    {
        // The same session bean serves as admin bean, list bean and favorites bean.
        return this.retrieveBean(reqResp);
    }

    /**
     * action de reception d'un upload par Ajax : upload d'un fichier
     *
     * @param mapping
     *            le mapping de l'action
     * @param pActForm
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
    public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm pActForm,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // The DocumentAction wraps the session bean and is discarded after the call. Upload state
        // kept between the start, file and status requests therefore has to be in the bean.
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
        // On recupere un Action qui gere l'upload
        DocumentAction lDocAction = new DocumentAction(this.retrieveBean(reqResp));
        // On lance l'upload
        return lDocAction.ajaxUploadFile(mapping, pActForm, request, response);
    }

    /**
     * action de reception d'un upload par Ajax : fin d'un upload
     *
     * @param mapping
     *            le mapping de l'action
     * @param pActForm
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
    public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm pActForm,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
        // On recupere un Action qui gere l'upload
        DocumentAction lDocAction = new DocumentAction(this.retrieveBean(reqResp));
        // On valide l'upload
        return lDocAction.ajaxUploadFileStatus(mapping, pActForm, request, response);
    }

    /**
     * action de reception d'un upload par Ajax : initialisation
     *
     * @param mapping
     *            le mapping de l'action
     * @param pActForm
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
    public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm pActForm,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
        // On recupere un Action qui gere l'upload
        DocumentAction lDocAction = new DocumentAction(this.retrieveBean(reqResp));
        // On initialise l'upload
        return lDocAction.ajaxUploadStart(mapping, pActForm, request, response);
    }

    /**
     * redefinition de la methode init, pour reinitialisation dans le cas d'un rechargement de page
     */
    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // A page reload resets the bean, so the image list starts from a new one.
        this.retrieveBean(reqResp, true);

        return mapping.findForward(listForward);
    }

    /**
     * recuperation de la bean correspondant aux donnees a utiliser dans la gestion des favoris
     *
     * @param mapping
     *            l'ActionMapping associee a l'action
     * @param reqResp
     *            l'objet HttpServletRequestResponse
     * @return Objet BasicFavoriteBean
     */
    @Override
    public BasicFavoriteBean getFavoriteBean(ActionMapping mapping,
            HttpServletRequestResponse reqResp)
    {
        // No reset here, so favorites handling sees the bean's current state.
        return this.retrieveBean(reqResp, false);
    }

    /**
     * methode appelee pour charger les images
     */
    public ActionForward loadImages(ActionMapping mapping, ActionForm pActForm,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Unlike deleteImages and showImage, this sets no "ajaxXml" attribute before forwarding to
        // "data".
        this.retrieveBean(reqResp).loadImages(reqResp);

        return mapping.findForward("data");
    }

    /**
     * methode appelee pour effacer une image
     */
    public ActionForward deleteImages(ActionMapping mapping, ActionForm pActForm,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Clients dispatch to deleteImages, but the bean method called is deleteImage.
        AjaxXml lXml = this.retrieveBean(reqResp).deleteImage(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    /**
     * methode appelee pour afficher l'image
     */
    public ActionForward showImage(ActionMapping mapping, ActionForm pActForm,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        AjaxXml lXml = this.retrieveBean(reqResp).showImage(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }

    /**
     * methode appelee en debut de mise a jour
     */
    public ActionForward startUpdate(ActionMapping mapping, ActionForm pActForm,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Works on the current session bean without a reset, so the update starts from the state
        // left by earlier requests.
        AjaxXml lXml = this.retrieveBean(reqResp).startUpdate(reqResp);

        reqResp.getRequest().setAttribute("ajaxXml", lXml.generate());

        return mapping.findForward("data");
    }
}
