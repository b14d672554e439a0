/*
 * Sends a chat broadcast built from request parameters and answers with an ajax form describing
 * the outcome. send reads the recipient logins, pool names, message and block flag, calls
 * ApiaChatAgentFace.sendBroadcast, then builds either a summary of what was sent or a single error
 * line. The result is reported only through that form, whose generated XML is stored in the
 * request attribute ajaxXml; the method itself returns nothing.
 */
package biz.lanrevik.apia.web.bean.monitor;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.xml.ajax.AjaxElementFactory;
import biz.lanrevik.apia.xml.ajax.AjaxForm;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.chat.ApiaChatAgentFace;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.st.util.labels.LabelManager;

/**
 * <p>Bean para la generación de mensajes de broadcast</p>
 */
public class SendBroadcastBean extends BasicBean {


	private static final long serialVersionUID181 = 9108633237741240037L;
	
	
	/**
	 * <p>Envío del mensaje del broadcast</p>
	 *	
	 * @param response
	 */
	public void send (HttpServletRequestResponse response) {
		
		String[] usrLogin = this.getParameterAsArray(response, "usrLogin");
		String[] poolName = this.getParameterAsArray(response, "poolName");
		String msg = this.getParameterAsString(response, "msg");
		boolean block = BooleanUtils.isTrue(this.getParameterAsBoolean(response, "blockMsg"));
		
		boolean sendToAllUsers = BooleanUtils.isTrue(this.getParameterAsBoolean(response, "sendAllUsers"));
		boolean sendToAllPools = BooleanUtils.isTrue(this.getParameterAsBoolean(response, "sendAllPools"));
		
		// When an "all" flag is set, the explicit list is replaced by an empty array, so
		// individual selections are ignored and the flag decides the target.
		if (sendToAllUsers) {usrLogin = new String[0];}
		if (sendToAllPools) {poolName = new String[0];}
		
		boolean send = false;
		// Holds the exception message for the error line; it stays null when sending succeeds.
		String exceptionResume = null;
		
		try {
			
			ApiaChatAgentFace.sendBroadcast(msg, usrLogin, poolName, sendToAllUsers, sendToAllPools, block);
			send = true;
			
		} catch (DogmaException e) {
			
			exceptionResume =  e.getMessage();
			
		}

		UserData userData = getUserData(response);
		
		AjaxForm form = new AjaxForm(LabelManager.getName(userData, "titDetails"));
		
		if (send) {
			
			// Shows the lblTod label when all users were targeted, otherwise the number of
			// selected logins, with 0 when the parameter was absent.
			form.addElement(AjaxElementFactory.fixed(
					LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblChatUsers")
					, sendToAllUsers ? LabelManager.getName(userData, "lblTod") : Integer.toString(usrLogin != null ? usrLogin.length : 0)));

			form.addElement(AjaxElementFactory.fixed(
					LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPool")
					, sendToAllPools ? LabelManager.getName(userData, "lblTod") : Integer.toString(poolName != null ? poolName.length : 0)));
			
			form.addElement(AjaxElementFactory.fixed(
					LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMonChatBroadBlock")
					, LabelManager.getName(userData, block ? "lblYes" : "lblNo")));
			form.addElement(AjaxElementFactory.fixed(
					LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "titMonChatBroadMsg")
					, msg));
			
		} else {

			// On failure the form holds one text line, "Error label: exception message".
			form.addElement(AjaxElementFactory.columnText(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblError") + ": " + exceptionResume));
		
		}
		
		form.setAutoExpand(true);
		form.setCloseAll(false);
		form.setShowErrors(false);
		
		// Wraps the form in a load element, then generateXmlMessages adds any pending messages to
		// the response XML.
		AjaxLoad load = new AjaxLoad(form, true);
		AjaxXml xmlResponse = new AjaxXml(load);
		generateXmlMessages(response, xmlResponse);
		
		// The serialized XML is stored as a request attribute rather than written to the response
		// here.
		response.getRequest().setAttribute("ajaxXml", xmlResponse.generate());
		
	}

	
}
