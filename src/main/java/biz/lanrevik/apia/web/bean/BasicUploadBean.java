package biz.lanrevik.apia.web.bean;

import biz.lanrevik.apia.web.tag.TagUtils;
import biz.lanrevik.apia.xml.ajax.AjaxButton;
import biz.lanrevik.apia.xml.ajax.AjaxElement;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxFunction.Message;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileException;
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileListener;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.documentValidation.CustomHttpServletRequestFileException;
import com.st.util.labels.LabelManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.fileupload.FileUploadBase;

/**
 * Basic upload bean implementation.<br>
 * 
 * This class provides the base methods to manage and handle uploads.
 * 
 */
public class BasicUploadBean {	
	
	/**
	 * Prepare all information to be sent to client with a form to enable file upload
	 * 
	 * @param fileVar Name of file variable
	 * 
	 * @return {@link AjaxXml}
	 */
	public static AjaxXml prepareModalForUpload(HttpServletRequestResponse req, String actionUrl, String fileVar, Collection<AjaxElement> elements) {
		// Delegates with no onLoad, title or file label, so the form title and file label fall
		// back to the "titUploadFile" and "lblFile" labels.
		return prepareModalForUpload(req, actionUrl, fileVar, elements, null, null);
	}	
	
	/**
	 * Prepare all information to be sent to client with a form to enable file upload
	 * 
	 * @param fileVar Name of file variable
	 * @param title Modal title
	 * 
	 * @return {@link AjaxXml}
	 */
	public static AjaxXml prepareModalForUpload(HttpServletRequestResponse req, String actionUrl, String fileVar, Collection<AjaxElement> elements, String title, String fileLabel) {
		// A null onLoad means no onload function is set on the form.
		return prepareModalForUpload(req, actionUrl, fileVar, elements, null, title, fileLabel);
	}
	
	/**
	 * Prepare all information to be sent to client with a form to enable file upload
	 * 
	 * @param fileVar Name of file variable
	 * @param onLoad Set the onload function when displaying the modal for upload
	 * 
	 * @return {@link AjaxXml}
	 */
	public static AjaxXml prepareModalForUpload(HttpServletRequestResponse req, String actionUrl, String fileVar, Collection<AjaxElement> elements, String onLoad) {
		// With no title or file label, the default labels are used.
		return prepareModalForUpload(req, actionUrl, fileVar, elements, onLoad, null, null);
	}
	
	/**
	 * Prepare all information to be sent to client with a form to enable file upload
	 * 
	 * @param fileVar Name of file variable
	 * @param onLoad Set the onload function when displaying the modal for upload
	 * 
	 * @return {@link AjaxXml}
	 */
	public static AjaxXml prepareModalForUpload(HttpServletRequestResponse req, String actionUrl, String fileVar, Collection<AjaxElement> elements, String onLoad, String title, String fileLabel) {
		// The default button label is "btnUploadFile", and the file field is required.
		return prepareModalForUpload(req, actionUrl, fileVar, elements, onLoad, title, fileLabel, null, false);
	}
	
	/**
	 * Builds the upload modal. The action URL becomes the context path, the action, then fixed
	 * query parameters. For example, with context "/apia", action "x.run" and tab id 7, it becomes
	 * "/apia/x.run?tabId=7&action=ajaxUploadFile&isAjax=true".
	 */
	public static AjaxXml prepareModalForUpload(HttpServletRequestResponse req, String actionUrl, String fileVar, Collection<AjaxElement> elements, String onLoad, String title, String fileLabel, String buttonLabel, boolean notRequired) {
		UserData userData = BasicAjaxBean.getUserDataStatic(req);				
		
		//Construction of action
		String path = TagUtils.getContext(req);
		
		// Guarantees a single slash between the context path and the action. An action that
		// already starts with "/" is kept unchanged.
		if (!actionUrl.startsWith("/"))
			actionUrl = "/" + actionUrl;
		
		actionUrl = path + actionUrl;		
		// The action parameter is always "ajaxUploadFile", whatever the caller passes. The tab id
		// ties the upload to the current tab.
		actionUrl = actionUrl + "?tabId=" + 
				BasicBeanStatic.getTabIdStatic(req) + "&action=" + 
				"ajaxUploadFile" + "&isAjax=true";	
		
		AjaxForm af = new AjaxForm(title == null ? LabelManager.getName(userData, "titUploadFile") : title, actionUrl, true);
		af.setAutoExpand(true);
		af.setCloseAll(true);
		// The form is not submitted through the ajax path. Progress is followed separately by the
		// status call that the submit button starts.
		af.setAjaxSumbit(false);
		
		AjaxElement e = AjaxElementFactory.file(fileVar, fileLabel != null ? fileLabel : LabelManager.getName(userData, "lblFile"));
		// When notRequired is true, the field gets neither the validation class nor the mandatory
		// flag, so an empty submit passes client checks.
		if (!notRequired) {
			e.addProperty("class", "validate['required']");
			e.addProperty("mandatory", "true");
		}
		e.addProperty("size", "49%");
		e.addProperty("normalWhiteSpace", "true");		
		af.addElement(e);		
		
		// These ids hold the progress bar and messages shown while the upload runs.
		af.addElement(AjaxElementFactory.columnText("<div class='progressBarContainer' id='progressBarContainer'><div class='progressBar' id='progressBar'></div></div>" +	
				"<div id='progressMessages'></div>", true));
		
		// Null or empty collections skip the marking. The collection is still handed to
		// addElements as given.
		if (CollectionUtil.notEmpty(elements))
			for (AjaxElement el : elements)
				el.addProperty("normalWhiteSpace", "true");
		
		af.addElements(elements);
		
		// An empty label, not only a null one, falls back to the "btnUploadFile" label.
		AjaxButton bt = new AjaxButton("submit", StringUtil.notEmpty(buttonLabel) ? buttonLabel : LabelManager.getName(userData, "btnUploadFile"), "ajaxUploadCallStatusUrl()");
		// The click first disables the modal, then clears the previous status, then runs the
		// button's own handler. noNull keeps a missing handler from being appended as text.
		bt.setOnClick("disableModal(this.parentNode.parentNode);" + "ajaxUploadClearStatus();" + StringUtil.noNull(bt.getOnClick()));		
		af.addButton(bt);
		
		if (StringUtil.notEmpty(onLoad))
			af.setOnLoad(onLoad);
		
		AjaxLoad load = new AjaxLoad(af);
		
		return new AjaxXml(load);
	}
	
	/**
	 * Set that the upload has ended.
	 *
	 * @param req the HttpServletRequestResponse
	 */
	public static void fileUploadEnded(HttpServletRequestResponse req) {					
		// The upload listener lives in the session under "sysListener". Every helper here does
		// nothing, or reports -1, when it is absent.
		HttpServletRequestFileListener listener = (HttpServletRequestFileListener) req.getSession().getAttribute("sysListener");
		
		if (listener != null)
			listener.setStatus(2);	
	}	
	
	/**
	 * Set that an unexpected upload error occured.
	 *
	 * @param req the HttpServletRequestResponse
	 */
	public static void fileUploadError(HttpServletRequestResponse req) {					
		HttpServletRequestFileListener listener = (HttpServletRequestFileListener) req.getSession().getAttribute("sysListener");
		
		// Status 3 is the error state. fileUploadStatus and processFileException treat it the same
		// way.
		if (listener != null)
			listener.setStatus(3);	
	}
	
	/**
	 * Prepare {@link AjaxXml} to verify upload status of a file.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return {@link AjaxXml}
	 */
	public static AjaxXml fileUploadStatus(HttpServletRequestResponse req) {
		//Retrieve listener
		HttpServletRequestFileListener listener = (HttpServletRequestFileListener) req.getSession().getAttribute("sysListener");
		
		// The client receives -1 when no upload listener is in the session.
		int status = -1;
		
		if (listener != null)
			status = listener.getStatus();
		
		//Construct Ajax function		
		AjaxFunction af = new AjaxFunction(IUploadBean.AJAX_FUNCTION_UPDATE_STATUS);
		af.addMessage(new Message("status", status));			
		
		// Progress counters are sent only when a listener exists.
		if (listener != null) {
			af.addMessage(new Message("totalRead", listener.getTotalRead()));
			af.addMessage(new Message("totalSize", listener.getTotalSize()));
		}
		
		// For a DogmaException, the message is treated as a label key and translated. Any other
		// exception's message is sent as it is.
		if (status == 3) {
			Exception ex = BasicBean.retrieveFirstExceptionStatic(req);
			
			if (ex != null) {
				if (ex instanceof DogmaException) {
					UserData userData = BasicAjaxBean.getUserDataStatic(req);					
					af.addMessage(new Message("message", LabelManager.getName(userData, ex.getMessage())));					
				} else
					af.addMessage(new Message("message", ex.getMessage()));				
			}
		} else if (status == 4) {
			//Construct message
			UserData userData = BasicBean.getUserDataStatic(req);
			Collection<String> params = new ArrayList<String>(1);
			
			// Falls back to 10485760 bytes when there is no listener or no max size. That formats
			// as {"10.00", "Mb"}, and the unit picks the label key, e.g. "errFileToBigMb".
			String[] fileSize = formatFileSize(listener == null || listener.getMaxFileSize() == null ? 10485760L : listener.getMaxFileSize().longValue());
			
			params.add(String.valueOf(fileSize[0]));

			af.addMessage(new Message("message", 
					StringUtil.parseMessage(LabelManager.getName(userData, "errFileToBig" + fileSize[1]), params)));	
		}
		else if (status == -2) {
			UserData userData = BasicBean.getUserDataStatic(req);
			af.addMessage(new Message("message",LabelManager.getName(userData, "msgDocHasVirus")));
		}
		else if (status == -3) {
			UserData userData = BasicBean.getUserDataStatic(req);
			af.addMessage(new Message("message", LabelManager.getName(userData, "msgDocContentError")));
		}
		else if (status == -4) {
			// Status -4 is only set together with customErrorMessage, and only on an existing
			// listener. Removing the parameter means the message is reported once.
			af.addMessage(new Message("message", ((String)listener.getParameter("customErrorMessage"))));
			listener.removeParameter("customErrorMessage");
		}
		
		//Construct Ajax load
		AjaxLoad load = new AjaxLoad(af);
		
		return new AjaxXml(load);
	}	
	
	/**
	 * Remove listener based on the status enumerator.
	 *
	 * @param req the HttpServletRequestResponse
	 */
	public static void removeListener(HttpServletRequestResponse req) {		
		HttpServletRequestFileListener listener = (HttpServletRequestFileListener) req.getSession().getAttribute("sysListener");
		
		int status = -1;
		
		if (listener != null)
			status = listener.getStatus();
		
		// The listed statuses end an upload, so the listener is dropped from the session. Any
		// other status, including -1, leaves the session as it is.
		switch (status) {
			case 2 :
			case 3 :
			case 4 :					
			case -2:
			case -3 :
			case -4 :
			case 5:
				req.getSession().removeAttribute("sysListener");
		}
	}	

	/**
	 * Get listener status.
	 *
	 * @param req the HttpServletRequestResponse
	 */
	public static int retrieveListenerStatus(HttpServletRequestResponse req) {		
		HttpServletRequestFileListener listener = (HttpServletRequestFileListener) req.getSession().getAttribute("sysListener");
		
		int status = -1;
		
		if (listener != null)
			status = listener.getStatus();
		
		return status;
	}
	
	/**
	 * Add additional parameter to listener. If the listener doesn't exist, nothing 
	 * happens. (useful when listener need to wait or be preconfigurated).
	 * 
	 * @param req the HttpServletRequestResponse
	 * @param param the param name
	 * @param value the param value
	 */
	public static void addListenerParameter(HttpServletRequestResponse req, String param, Object value) {		
		HttpServletRequestFileListener listener = (HttpServletRequestFileListener) req.getSession().getAttribute("sysListener");
		
		if (listener != null)
			listener.addParameter(param, value);	
	}	

	/**
	 * Get listener additional parameter.
	 *
	 * @param req the HttpServletRequestResponse
	 * @param param the param name
	 * @return the parameter
	 */
	public static Object retrieveListenerParameter(HttpServletRequestResponse req, String param) {		
		HttpServletRequestFileListener listener = (HttpServletRequestFileListener) req.getSession().getAttribute("sysListener");
		
		if (listener != null)
			return listener.getParameter(param);	
		
		return null;
	}

	/**
	 * Prepare the exception using the listener information.
	 *
	 * @param req the HttpServletRequestResponse
	 * @param fileEx the {@link HttpServletRequestFileException}
	 * @return true, if it's not handled.
	 */
	public static boolean processFileException(HttpServletRequestResponse req, HttpServletRequestFileException fileEx) {
		// Passing no max size clears any limit already set on the listener.
		return processFileException(req, fileEx, null);
	}
	
	/**
	 * Prepare the exception using the listener information.
	 *
	 * @param req the HttpServletRequestResponse
	 * @param fileEx the {@link HttpServletRequestFileException}
	 * @param maxSize the Maximum allowed size
	 * @return true, if it's not handled.
	 */
	public static boolean processFileException(HttpServletRequestResponse req, HttpServletRequestFileException fileEx, Integer maxSize) {
		boolean notHandled = false;
		
		HttpServletRequestFileListener listener = (HttpServletRequestFileListener) req.getSession().getAttribute("sysListener");				
		
		//Prepare file size
		if (listener != null)
			listener.setMaxFileSize(maxSize);
		
		// Order matters. The size limit is checked first, then the two named custom messages, and
		// then any other non-empty custom message. With no listener, every case ends up as not
		// handled.
		if (fileEx.getCause() != null && fileEx.getCause() instanceof FileUploadBase.SizeLimitExceededException && listener != null) 
			listener.setStatus(4);
		else	
		if (fileEx instanceof CustomHttpServletRequestFileException 
				&& "VIRUS_FOUND".equals(fileEx.getMessage()) && listener != null) 
			listener.setStatus(-2);
		else
		if (fileEx instanceof CustomHttpServletRequestFileException 
				&& "MAGIC_BYTES_CHECK_FAILED".equals(fileEx.getMessage()) && listener != null)
			listener.setStatus(-3);
		else	
		if (fileEx instanceof CustomHttpServletRequestFileException && !"".equals(fileEx.getMessage()) && listener != null) {
			listener.setStatus(-4);
			listener.addParameter("customErrorMessage", fileEx.getMessage());
		}		
		else {
			// Only this branch returns true, and then the caller must deal with the exception
			// itself.
			notHandled = true;
			
			if (listener != null)
				listener.setStatus(3);		
		}
		
		return notHandled;
	}
	
	/**
	 * Depending on how big is the size return the size.
	 *
	 * @param size the size
	 * @return the size and it's format
	 */
	private static String[] formatFileSize(Long size) {
		// Uses 1024-based units, and each unit applies only when the value is strictly above 1.
		// For example, 1536 gives {"1.50", "Kb"}, 1048576 gives {"1024.00", "Kb"}, and 1024 gives
		// {"1024", "B"}. The decimal separator follows the default locale.
		String[] rtnToks = new String[2];
		
		double sizeK = size / 1024.0;
		double sizeM = size / 1024.0 / 1024.0;
		DecimalFormat df = new DecimalFormat("0.00");

		if (sizeM > 1) {
			rtnToks[0] = String.valueOf(df.format(sizeM));
			rtnToks[1] = "Mb";
		} else if (sizeK > 1) {
			rtnToks[0] = String.valueOf(df.format(sizeK));
			rtnToks[1] = "Kb";
		} else {
			rtnToks[0] = String.valueOf(size);
			rtnToks[1] = "B";
		}

		return rtnToks;
	}
}
