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
import biz.lanrevik.sdk.http.upload.HttpServletRequestFileListener;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.UserData;
import com.st.util.labels.LabelManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import javax.imageio.ImageIO;

/**
 * Basic upload images bean implementation.<br>
 * 
 * This class provides all the base methods to help upload images.
 * 
 */
public class BasicUploadImageBean extends BasicUploadBean {	
	
	/** The parameter for file. */
	public static final String PARAM_FILE = "file";	
	
	/**
	 * Prepare {@link AjaxXml} to be sent to client to upload a new image.
	 * 
	 * @param req the HttpServletRequestResponse
	 * @return {@link AjaxXml}
	 */
	public static AjaxXml prepareModalForUploadImage(HttpServletRequestResponse req, String action) {	
		// Same URL building as prepareModalForUpload, but the action parameter is always
		// "ajaxUploadImageFile".
		UserData userData = BasicAjaxBean.getUserDataStatic(req);
		Collection<AjaxElement> elements = new ArrayList<AjaxElement>();	
				
		//Construction of action
		String path = TagUtils.getContext(req);
		
		if (!action.startsWith("/"))
			action = "/" + action;
		
		action = path + action;		
		action = action + "?tabId=" + 
				BasicBeanStatic.getTabIdStatic(req) + "&action=" + 
				"ajaxUploadImageFile" + "&isAjax=true";	
		
		AjaxForm af = new AjaxForm(LabelManager.getName(userData, "lblUploadFile"), action, true);
		af.setAutoExpand(true);
		af.setCloseAll(true);
		af.setAjaxSumbit(false);						
		af.addElement(AjaxElementFactory.file(BasicUploadImageBean.PARAM_FILE, LabelManager.getName(userData, "lblFile")));		
		af.addElement(AjaxElementFactory.columnText("<div class='progressBarContainer' id='progressBarContainer'>" +
				"<div class='progressBar' id='progressBar'></div></div>" +
				"<div id='progressMessages'></div>", true));		
		af.addElements(elements);		
		
		// Unlike prepareModalForUpload, the click does not disable the modal. It only clears the
		// status before the image status call.
		AjaxButton bt = new AjaxButton("submit", LabelManager.getName(userData, "btnUp"), "ajaxUploadCallStatusUrlImage()");		
		bt.setOnClick("ajaxUploadClearStatus();" + StringUtil.noNull(bt.getOnClick()));
		
		af.addButton(bt);
		
		AjaxLoad load = new AjaxLoad(af);
		
		return new AjaxXml(load);
	}	
	
	/**
	 * Prepare {@link AjaxXml} to verify upload status of a file.
	 *
	 * @param req the HttpServletRequestResponse
	 * @return {@link AjaxXml}
	 */
	public static AjaxXml fileUploadStatusImage(HttpServletRequestResponse req) {
		//Retrieve listener
		HttpServletRequestFileListener listener = (HttpServletRequestFileListener) req.getSession().getAttribute("sysListener");
		
		int status = -1;
		
		if (listener != null)
			status = listener.getStatus();
		
		//Construct Ajax function		
		AjaxFunction af = new AjaxFunction("ajaxUploadUpdateStatus");
		// Carries the image status call as a property. The generic status response in
		// fileUploadStatus does not add it.
		af.addProperty("funCall", (Object) "ajaxUploadCallStatusUrlImage()");
		
		af.addMessage(new Message("status", status));			
		
		if (listener != null) {
			af.addMessage(new Message("totalRead", listener.getTotalRead()));
			af.addMessage(new Message("totalSize", listener.getTotalSize()));
		}
		
		if (status == 3) {
			Exception ex = BasicBean.retrieveFirstExceptionStatic(req);
			
			if (ex != null)
				af.addMessage(new Message("message", ex.getMessage()));
		} else if (status == 4) {
			//Construct message
			Collection<String> params = new ArrayList<String>(1);			
			params.add(Long.toString(1048576L));

			// This is a fixed text, not looked up through LabelManager, so it is not translated.
			af.addMessage(new Message("message", "File to big"));	
		}
		
		//Construct Ajax load
		AjaxLoad load = new AjaxLoad(af);
		
		return new AjaxXml(load);
	}	

	/**
	 * For some reason the upload finished but needs more time to finish the doc.
	 *
	 * @param req the HttpServletRequestResponse
	 * @param filePath the String
	 * @return the object[]
	 */
	public static Object[] processUploadStatusImage(HttpServletRequestResponse req, String filePath) {
		// rtn[0] is a status: 1 while not finished, 2 when the image is ready with rtn[1] holding
		// the response, 3 on error, and 5 when the file is not a readable image. Listener statuses
		// of 3 or more are passed through. rtn[1] is set only for 2.
		Object[] rtn = new Object[] {1, null};
				
		int status = retrieveListenerStatus(req);

		if (status == 2) {
			//If it ended we need to check if the upload has really ended. Maybe the last
			//callback is at the same time we received the response to process
			//If the listener is ready we can assume that all his files are processed

			//OK do a small pause to make sure the listener has really ended
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
				//Nothing to do
			}

			if (!StringUtil.isEmpty(filePath)) {
				try {
					// ImageIO.read returns null when no installed reader recognises the file. That
					// case yields status 5, not an exception.
					BufferedImage img = ImageIO.read(new File(filePath));

	            	if (img != null) {
						// The millisecond timestamp sent to the client is the session key that
						// holds the file path.
						String imgId = String.valueOf(System.currentTimeMillis());
						
						//Put object on session
						req.getSession().setAttribute(imgId, filePath);
						
						//Call function
						AjaxFunction func = new AjaxFunction("setFileName()");
						func.addMessage(new Message("id", imgId));

						rtn[0] = 2;
						rtn[1] = new AjaxXml(new AjaxLoad(func));
	            	} else
						rtn[0] = 5;
	            } catch (IOException e) {
	            	e.printStackTrace();
					rtn[0] = 3;
	            }
			} else
				rtn[0] = 3;

			//Remove listener
			removeListener(req);
		} else if (retrieveListenerStatus(req) >= 3)
			rtn[0] = retrieveListenerStatus(req);

		return rtn;
	}
}
