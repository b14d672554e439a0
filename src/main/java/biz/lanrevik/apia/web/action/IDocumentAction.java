/*
 * Extends the upload contract with the document handlers that DocumentAction implements: loading,
 * removing, downloading, inspecting and locking documents, reloading metadata, handling dropped
 * files, and reading document types, existing files and folder structure. Each method takes the
 * Struts mapping, form, request and response and returns the forward to follow, so an implementer
 * must supply these thirteen methods plus the three inherited upload handlers.
 */
package biz.lanrevik.apia.web.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public interface IDocumentAction extends IAjaxUploadAction {

    ActionForward ajaxLoadCurrent(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
    ActionForward ajaxRemoveDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
    /**
     * In DocumentAction this is the one handler that may forward somewhere other than data, to
     * downloadDocument or errorMessage.
     */
    ActionForward downloadDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
    ActionForward getDocumentInfo(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
    ActionForward lockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
    ActionForward checkLockDocument(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
    ActionForward reloadMetadata(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
    /**
     * In DocumentAction the drop, document-type, existing-file and folder handlers call the upload
     * bean rather than the document bean, so they do not need a document bean.
     */
    ActionForward saveDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
    ActionForward processDroppedFiles(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
    ActionForward confirmDropModal(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
    
    ActionForward getDocTypeInformation(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
    ActionForward associateExistingFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
    ActionForward loadFolderStructure(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;

}
