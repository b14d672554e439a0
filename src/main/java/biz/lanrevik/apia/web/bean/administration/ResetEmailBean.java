/*
 * Lets an administrator look up a user by login and change that user's email. userSelected loads
 * the user and returns a client call to loadUserData carrying the name and email, and confirmEmail
 * updates the email for the submitted login and returns a success message.
 */
package biz.lanrevik.apia.web.bean.administration;

import biz.lanrevik.apia.web.bean.BasicFavoriteBean;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxText;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.vo.UserVo;
import com.st.util.labels.LabelManager;

public class ResetEmailBean extends BasicFavoriteBean
{

	private static final long serialVersionUID = -8186256506641070153L;

	/**
	 * Request parameter, client function and message property names shared by both methods.
	 */
	private static String usrLoginParam = "usrLogin";
	private static String loadUserDataFunction = "loadUserData";
	private static String usrNameProp = "usrName";
	private static String usrEmailProp = "usrEmail";
	
	public AjaxXml confirmEmail(HttpServletRequestResponse req)
	{
		String email = this.getParameterAsString(req, "newUsrEmail");
		String userLogin = this.getParameterAsString(req, usrLoginParam);
		
		UserData user = this.getUserData(req);
		AjaxText msg = null;
		try
		{	
			// With an empty new email nothing is updated and msg stays null, so the AjaxLoad is
			// built with null and only queued messages are returned.
			if(StringUtil.notEmpty(email))
			{
				CoreFacade.getInstance().updateUserEmail(userLogin, email);
				msg = new AjaxText(LabelManager.getName(user, "msgEditEmailSuc"), true);
				msg.setTitle(LabelManager.getName(user.getLabelSetId(), user.getLangId(), ""));
			}

		}catch(DogmaException e){
			this.processException(req, e);
		}
		AjaxXml xml = new AjaxXml(new AjaxLoad(msg));
		this.generateXmlMessages(req, xml);
		return xml;
	}
	
	
	public AjaxXml userSelected(HttpServletRequestResponse req)
	{
		String usrLogin = this.getParameterAsString(req, usrLoginParam);
		// Starts as an empty AjaxXml so a failed lookup still returns XML carrying the error
		// messages.
		AjaxXml xml = new AjaxXml();
		UserVo userVo;
		try
		{
			userVo = CoreFacade.getInstance().getUser(usrLogin);
			AjaxFunction function = new AjaxFunction(loadUserDataFunction);
			function.addMessage(new AjaxFunction.Message(usrNameProp, userVo.getUsrName()));
			function.addMessage(new AjaxFunction.Message(usrEmailProp, userVo.getUsrEmail()));
			xml = new AjaxXml(new AjaxLoad(function));
		} catch (DogmaException e)
		{
			this.processException(req, e);
		}
			
		this.generateXmlMessages(req, xml);
		return xml;
	}

	
}
