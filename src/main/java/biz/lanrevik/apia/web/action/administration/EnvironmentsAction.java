/*
 * Runs the environments admin screen, listing and editing EnvironmentVo records through
 * BasicLoggedAdminAction and handling documents as IDocumentAction requires. All handlers use one
 * EnvironmentsBean kept under the shared "adminBean" key; init resets it and later calls reuse it.
 * Each document request is handed to a new DocumentAction built around that bean, so document work
 * acts on whatever environment the bean is editing. Three of these handlers first put the edited
 * environment's id in ThreadData under "EDIT_ENV". The environment handlers initEnvironment,
 * loadXMLLanguages and getEnvName let the bean build an AjaxXml reply, store it as "ajaxXml" and
 * forward to "data".
 */
package biz.lanrevik.apia.web.action.administration;

import biz.lanrevik.apia.web.action.BasicAction;
import biz.lanrevik.apia.web.action.BasicLoggedAdminAction;
import biz.lanrevik.apia.web.action.DocumentAction;
import biz.lanrevik.apia.web.action.IDocumentAction;
import biz.lanrevik.apia.web.bean.BasicAdminBean;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicListBean;
import biz.lanrevik.apia.web.bean.administration.EnvironmentsBean;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.talvalor.controller.ThreadData;
import com.talvalor.vo.EnvironmentVo;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Environments action.
 */
public class EnvironmentsAction extends BasicLoggedAdminAction<EnvironmentVo> implements IDocumentAction
{
    public static EnvironmentsBean staticRetrieveBean(HttpServletRequestResponse reqResp)
    {
        // Without a reset flag, the stored bean is reused if it is an EnvironmentsBean.
        return staticRetrieveBean(reqResp, false);
    }

    public static EnvironmentsBean staticRetrieveBean(HttpServletRequestResponse reqResp, boolean resetBean)
    {
        BasicBean bean = BasicAction.staticRetrieveBean(reqResp, "adminBean");
        
        // The bean is replaced on reset, when nothing is stored, or when another admin screen's
        // bean holds "adminBean", which overwrites that screen's state.
        if(resetBean || bean == null || !(bean instanceof EnvironmentsBean))
        {
            // The new bean receives this action's name string and is initialised from the request
            // before it is saved.
            bean = new EnvironmentsBean("apia.administration.EnvironmentsAction");
            bean.init(reqResp);
            BasicAction.staticSaveBean(reqResp, "adminBean", bean);
        }
        // Cleared on every retrieval, including for beans that are reused.
        bean.clearMessages();
        
        return (EnvironmentsBean) bean;
    }

    protected EnvironmentsBean retrieveBean(HttpServletRequestResponse reqResp)
    {
        return retrieveBean(reqResp, false);
    }

    protected EnvironmentsBean retrieveBean(HttpServletRequestResponse reqResp, boolean resetBean)
    {
        return staticRetrieveBean(reqResp, resetBean);
    }

    @Override
    public ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // The DocumentAction wrapper lives only for this call, so state that later upload steps
        // need cannot stay in it. The bean is the part that persists between requests.
        return new DocumentAction(retrieveBean(reqResp)).ajaxUploadStart(mapping, form, request, response);
    }

    @Override
    public ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Like every document handler here, this delegates to a fresh DocumentAction over the
        // current bean without resetting it.
        return new DocumentAction(retrieveBean(reqResp)).ajaxUploadFile(mapping, form, request, response);
    }

    @Override
    public ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        return new DocumentAction(retrieveBean(reqResp)).ajaxUploadFileStatus(mapping, form, request, response);
    }

    @Override
    public ActionForward ajaxLoadCurrent(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Loads the current document data through the same bean.
        return new DocumentAction(retrieveBean(reqResp)).ajaxLoadCurrent(mapping, form, request, response);
    }

    @Override
    public ActionForward ajaxRemoveDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        return new DocumentAction(retrieveBean(reqResp)).ajaxRemoveDocument(mapping, form, request, response);
    }

    @Override
    public ActionForward downloadDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
        // Before delegating, the environment id of the bean's edited object goes into ThreadData
        // under "EDIT_ENV" for code on this thread to read. This retrieval and the one below
        // return the same stored bean, since neither resets it, though each call clears its
        // messages.
        ThreadData.set("EDIT_ENV", retrieveBean(reqResp).getEditionObject().getEnvId());

        return new DocumentAction(retrieveBean(reqResp)).downloadDocument(mapping, form, request, response);
    }

    @Override
    public ActionForward getDocumentInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
        // The same "EDIT_ENV" setup as in downloadDocument runs before the document info is
        // fetched.
        ThreadData.set("EDIT_ENV", retrieveBean(reqResp).getEditionObject().getEnvId());

        return new DocumentAction(retrieveBean(reqResp)).getDocumentInfo(mapping, form, request, response);
    }

    @Override
    public ActionForward checkLockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);
        // The same "EDIT_ENV" setup runs before the lock check.
        ThreadData.set("EDIT_ENV", retrieveBean(reqResp).getEditionObject().getEnvId());

        return new DocumentAction(retrieveBean(reqResp)).checkLockDocument(mapping, form, request, response);
    }

    @Override
    public ActionForward lockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Unlike checkLockDocument, this delegates straight away without storing "EDIT_ENV" in
        // ThreadData.
        return new DocumentAction(retrieveBean(reqResp)).lockDocument(mapping, form, request, response);
    }
    
    @Override
    public ActionForward reloadMetadata(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Delegates to the document code with no "EDIT_ENV" setup.
        return new DocumentAction(retrieveBean(reqResp)).reloadMetadata(mapping, form, request, response);
    }
    
    @Override
    public BasicAdminBean<EnvironmentVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse reqResp, boolean resetBean)
    {
        // The base class controls resets through resetBean, which is passed through unchanged.
        return retrieveBean(reqResp, resetBean);
    }

    @Override
    public BasicAdminBean<EnvironmentVo> getAdminBean(ActionMapping mapping, HttpServletRequestResponse reqResp)
    {
        return retrieveBean(reqResp);
    }

    @Override
    public BasicListBean<EnvironmentVo> getListBean(ActionMapping mapping, HttpServletRequestResponse reqResp)
    {
        // Returns the same stored bean as the admin hooks, so the list and the edit form share
        // state.
        return retrieveBean(reqResp);
    }

    @Override
    public ActionForward init(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // A fresh bean starts each visit to the list.
        retrieveBean(reqResp, true);
        
        return mapping.findForward("list");
    }

    public ActionForward initEnvironment(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        EnvironmentsBean bean = retrieveBean(reqResp);
        // The bean prepares the environment and reports through AjaxXml, whose generated text goes
        // to the "ajaxXml" attribute.
        AjaxXml ajaxOut = bean.initEnvironment(reqResp);
        reqResp.getRequest().setAttribute("ajaxXml", ajaxOut.generate());

        return mapping.findForward("data");
    }

    public ActionForward loadXMLLanguages(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        EnvironmentsBean bean = retrieveBean(reqResp);
        // The bean builds the language list as AjaxXml, which is passed on the same way.
        AjaxXml out = bean.loadXMLLanguages(reqResp);
        reqResp.getRequest().setAttribute("ajaxXml", out.generate());

        return mapping.findForward("data");
    }

    public ActionForward getEnvName(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // The bean builds the environment-name reply.
        AjaxXml out = retrieveBean(reqResp).getEnvName(reqResp);
        reqResp.getRequest().setAttribute("ajaxXml", out.generate());

        return mapping.findForward("data");
    }

    @Override
    public ActionForward saveDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // The drag-and-drop and folder handlers below use the same pattern: a fresh DocumentAction
        // over the current bean, with no reset and no "EDIT_ENV" setup.
        return new DocumentAction(retrieveBean(reqResp)).saveDroppedFiles(mapping, form, request, response);
    }
    
    @Override
    public ActionForward processDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        return new DocumentAction(retrieveBean(reqResp)).processDroppedFiles(mapping, form, request, response);
    }
    
    @Override
    public ActionForward confirmDropModal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Delegates the drop confirmation step to the document code.
        return new DocumentAction(retrieveBean(reqResp)).confirmDropModal(mapping, form, request, response);
    }
    
    @Override
    public ActionForward getDocTypeInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        return new DocumentAction(retrieveBean(reqResp)).getDocTypeInformation(mapping, form, request, response);
    }
    
    @Override
    public ActionForward associateExistingFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Links an existing file through the document code using the bean's current environment.
        return new DocumentAction(retrieveBean(reqResp)).associateExistingFile(mapping, form, request, response);
    }
    
    @Override
    public ActionForward loadFolderStructure(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        HttpServletRequestResponse reqResp = new HttpServletRequestResponse(request, response);

        // Loads the folder structure through the document code for the current bean.
        return new DocumentAction(retrieveBean(reqResp)).loadFolderStructure(mapping, form, request, response);
    }
    
}
