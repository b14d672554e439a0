/*
 * Declares the three AJAX upload handlers an action must offer, starting an upload, sending files
 * and polling the upload status, each with the usual Struts action signature.
 */
package biz.lanrevik.apia.web.action;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public interface IAjaxUploadAction {

    /**
     * Interface fields are implicitly public static final; the first three strings match the
     * handler method names, while the image-file name has no matching method in this interface.
     */
    static final String ACTION_AJAX_UPLOAD_START        	= "ajaxUploadStart";
    static final String ACTION_AJAX_UPLOAD_FILE         	= "ajaxUploadFile";
    static final String ACTION_AJAX_UPLOAD_FILE_STATUS  	= "ajaxUploadFileStatus";
    static final String ACTION_AJAX_UPLOAD_IMAGE_FILE	    = "ajaxUploadImageFile";

    ActionForward ajaxUploadStart(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
    ActionForward ajaxUploadFile(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;
    ActionForward ajaxUploadFileStatus(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception;

}
