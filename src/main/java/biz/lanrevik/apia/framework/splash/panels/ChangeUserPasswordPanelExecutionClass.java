/*
 * Renders a change-password panel for a logged-in user as HTML, CSS and generated JavaScript, and
 * handles the panel's ajax action. init decides once whether the panel is active, and draw,
 * writeJS and writeCSS key every element id and client function to getUniqueId() so several panels
 * on one page do not collide. In the browser, the button encrypts the current and new passwords
 * and calls the panel action. action asks the login bean to change the password and keeps the
 * returned XML. generateXml then wraps that XML in a call to the client's processXmlChnPwd_
 * function and clears it, so action must run before generateXml for any reply to exist.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.action.security.LoginAction;
import biz.lanrevik.apia.web.bean.security.LoginBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.UserData;
import com.st.util.labels.LabelManager;

import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class ChangeUserPasswordPanelExecutionClass extends PanelExecutionClass {

	private static final long serialVersionUID = 5049223144348461135L;
	/**
	 * Prefixes for client-side function names. Each is joined with getUniqueId(), so with id p7
	 * the server refers to initPanel_p7 or processXmlChnPwd_p7. These must match the names the
	 * script from writeJS defines.
	 */
	private static final String setMessageFunctionPrefix = "setMessage_";
	private static final String cleanMessageFunctionPrefix = "cleanMessage_";
	private static final String initPanelFunctionPrefix = "initPanel_";
	private static final String processXmlFunctionPrefix = "processXmlChnPwd_";
	/**
	 * The only parameter pair action() responds to. writeJS passes this same pair to
	 * generateAction to build the URL the button calls.
	 */
	private static final String doChangePasswordAction = 	"doChangePassword";
	private static final String actionParamName = 	"action";

	/**
	 * True only when the user was logged in at init. Every rendering method checks it before
	 * emitting the active panel.
	 */
	public boolean panelInit;

	/**
	 * Set together by action() and consumed together by generateXml(), which needs both non-null
	 * to send a reply and always resets both.
	 */
	private Xml changePasswordXml;
	private String pendingXmlFunction;

	/**
	 * Assigned only in the logged-in branch of init. action() and writeJS() use it without a check
	 * of their own.
	 */
	private LoginBean loginBean;

	@Override
	public void init() {
		this.panelInit = getUserData().isUserLoggedOK();
		if(this.panelInit) {
			// Requesting refresh on startup and on draw makes refresh() return the initPanel_
			// call, which wires the button and the form checker after the HTML is in place.
			this.setMustCallRefreshOnStartup(true);
			this.setMustCallRefreshOnDraw(true);
			this.setHiddeEditOption(true);
			// The bean later performs the password change and supplies the pass phrase that
			// writeJS embeds for client-side encryption.
			this.loginBean = LoginAction.staticRetrieveBean(this.getHttp());
		} else {
			// An inactive panel hides its title here, and writeCSS also hides the title div.
			this.setHiddeTitle(true);
		}
	}

	@Override
	public String draw() {
		if(!this.panelInit) {
			// An inactive panel draws no markup at all.
			return "";
		}
		StringBuilder loginDraw = new StringBuilder("");
		String uniqueId = this.getUniqueId();
		UserData userData = this.getUserData();

		// The extra "mobile" class is what every mobile selector in writeCSS depends on.
		loginDraw.append("<div id='changePwd_" + uniqueId + "' class='change-pwd-panel " + (this.isMobileMode() ? "mobile" : "") + "' >");
		// The container starts with hiddenMessage. setMessage_ removes that class when it has
		// text, and cleanMessage_ puts it back.
		loginDraw.append("<div id='messageContainer_" + uniqueId + "' class='message warning hiddenMessage'>");
		loginDraw.append("<span class='label' id='messageText_" + uniqueId + "'>" + LabelManager.getName(userData, "msgNoMessages") + "</span>");
		loginDraw.append("</div>");
		if(!this.isMobileMode()) {
			loginDraw.append("<br>\r\n");
		}

		// FormCheck in createFormChecker_ attaches to the form by this id.
		loginDraw.append("<form id='changePwdPanelForm_" + uniqueId + "' method='get'>" + "\r\n");

		loginDraw.append("<div class='change-pwd-container'>\r\n");
		loginDraw.append("<div class='section'>");
		loginDraw.append("<div class='field required'>");
		loginDraw.append("<label title='" + LabelManager.getToolTip(userData, "lblUsu") + "' for='loginUsr_" + uniqueId + "'>" + LabelManager.getName(userData, "lblUsu") + ":</label>");
		// The user field is read-only, disabled and prefilled with the user id. fncChangePwd_
		// still reads its value as the login parameter.
		loginDraw.append("<input type='text' class=\"validate['required'] readonly\" id='loginUsr_" + uniqueId + "'  autocomplete='off'");
		loginDraw.append(" readonly='true' disabled='true' value='" + userData.getUserId() + "'");
		if(this.isMobileMode()) {
			loginDraw.append(" placeholder='" + "  " + LabelManager.getName(userData, "lblUsu") + "' ");
		}
		loginDraw.append(">");
		loginDraw.append("</div>");
		// In mobile mode each field is closed into its own section. On desktop the three fields
		// share the first section.
		if(this.isMobileMode()) {
			loginDraw.append("</div>");
			loginDraw.append("<div class='section'>");
		}
		loginDraw.append("<div class='field required' ");
		loginDraw.append(">");
		loginDraw.append("<label title='" + LabelManager.getName(userData, "lblPwd") + "' for='loginPassword_" + uniqueId + "'>" + LabelManager.getName(userData, "lblPwd") + ":</label>");
		loginDraw.append("<input type='password' class=\"validate['required']\" id='loginPassword_" + uniqueId + "' ");
		if(this.isMobileMode()) {
			loginDraw.append(" placeholder='" + "  " + LabelManager.getName(userData, "lblPwd") + "' ");
		}
		loginDraw.append(">");
		loginDraw.append("</div>");
		if(this.isMobileMode()) {
			loginDraw.append("</div>");
			loginDraw.append("<div class='section'>");
		}
		loginDraw.append("<div class='field required' ");
		loginDraw.append(">");
		loginDraw.append("<label title='" + LabelManager.getName(userData, "lblPwdNew") + "' for='newPassword_" + uniqueId + "'>" + LabelManager.getName(userData, "lblPwdNew") + ":</label>");
		// name='password' is what the confirmation field's validate['confirm:password'] rule
		// refers to.
		loginDraw.append("<input title='" + LabelManager.getName(userData, "lblPwdNew") + "' regexp type='password' name='password' class=\"validate['required','~fieldRegExp']\" id='newPassword_" + uniqueId + "' ");
		if(this.isMobileMode()) {
			loginDraw.append(" placeholder='" + "  " + LabelManager.getName(userData, "lblPwdNew") + "' ");
		}
		loginDraw.append(">");
		loginDraw.append("</div>");
		if(this.isMobileMode()) {
			loginDraw.append("</div>");
			loginDraw.append("<div class='section'>");
		}
		loginDraw.append("<div class='field required fieldLast' ");
		loginDraw.append(">");
		loginDraw.append("<label title='" + LabelManager.getName(userData, "lblConPwd") + "' for='conNewPassword_" + uniqueId + "'>" + LabelManager.getName(userData, "lblConPwd") + ":</label>");
		// This input has no name and fncChangePwd_ never reads it. It is only compared in the
		// browser by the confirm rule.
		loginDraw.append("<input type='password' class=\"validate['confirm:password']\" id='conNewPassword_" + uniqueId + "' ");
		if(this.isMobileMode()) {
			loginDraw.append(" placeholder='" + "  " + LabelManager.getName(userData, "lblConPwd") + "' ");
		}
		loginDraw.append(">");
		loginDraw.append("</div>");
		loginDraw.append("</div>");
		loginDraw.append("<div class='section'>");
		// initPanel_ attaches the click handler to this div by id. The inner button is
		// type='button' so it never submits the form.
		loginDraw.append("<div class='change-pwd-panel-button' title='" + LabelManager.getToolTip(userData, "titCamPas") + "' id='btnChangePwd_" + uniqueId + "' >");
		loginDraw.append("<button type='button' class='genericBtn suggestedAction' >");
		loginDraw.append("<span>" + LabelManager.getName(userData, "titCamPas") + "</span>");
		loginDraw.append("</button>");
		loginDraw.append("</div>");
		loginDraw.append("</div>");
		loginDraw.append("</div>" + "\r\n");

		loginDraw.append("</form>" + "\r\n");
		loginDraw.append("</div>");
		return loginDraw.toString();
	}

	@Override
	public AjaxFunction refresh(boolean hard) {
		// The returned function makes the client run initPanel_ for this panel. An inactive panel
		// returns null, and the hard flag makes no difference.
		if(this.panelInit) {
			return new AjaxFunction(initPanelFunctionPrefix + this.getUniqueId());
		}
		return null;
	}

	@Override
	public Result action(HashMap<String, String> parameters) {
		// Messages are cleared before the parameters are checked, so even an ignored action resets
		// the bean's messages.
		this.loginBean.clearMessages();
		// Only action=doChangePassword proceeds. An empty map or any other action value yields
		// NOTHING_TO_DO and leaves any pending reply untouched.
		if(CollectionUtil.notEmpty(parameters) && doChangePasswordAction.equals(parameters.get(actionParamName))) {
			// Runs against the request that fncChangePwd_ built, which carries login, pwd and
			// newPassword, the last two encrypted in the browser.
			this.changePasswordXml = this.loginBean.changePassword(this.getHttp());
			// Only the prefix is stored. generateXml appends the unique id when it builds the
			// function call.
			this.pendingXmlFunction = processXmlFunctionPrefix;
			// generateXml builds the reply from the two fields just set.
			return Result.SEND_XML;
		}
		return Result.NOTHING_TO_DO;
	}

	@Override
	public String writeJSOnLoad() {
		UserData userData = this.getUserData();
		StringBuilder javaScript = new StringBuilder();
		String uniqueId = this.getUniqueId();

		// Creates the spinner at load time. showHideSpinner_ also creates it lazily if spinner_ is
		// still unset.
		javaScript
			.append(" spinner_" + uniqueId + " = new Spinner($('body'), { message : '" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEspUnMom") + "' });")
			.append("\r\n");

		return javaScript.toString();
	}

	@Override
	public String writeJS() {
		if(!this.panelInit) {
			// Returns null rather than an empty string when inactive, unlike draw().
			return null;
		}
		UserData userData = this.getUserData();
		StringBuilder javaScript = new StringBuilder();
		String uniqueId = this.getUniqueId();

		// iv, salt, keySize, iterationCount and passPhrase are exactly the arguments fncChangePwd_
		// passes to AesUtil for each password. setMessage_ treats null or empty text as "no
		// message": it restores the default label and hides the container. initPanel_ clears
		// messages and password fields, adds the caps-lock tooltip, binds the click handler,
		// builds the form checker and hides the spinner. The handler runs fncChangePwd_ only when
		// isFormValid() passes.
		javaScript
			.append(" var iv 		= '" + AES.IV + "';" + "\r\n")
			.append(" var salt 	= '" + AES.SALT + "';" + "\r\n")
			.append(" var keySize = 128;\r\n")
			.append(" var iterationCount = 100;\r\n")
			.append(" var passPhrase = '" + this.loginBean.getPassPhrase() + "';" + "\r\n")
			.append(" var changePwdPanelFormCheck_" + uniqueId + ";" + "\r\n")
			.append(" var spinner_" + uniqueId + " = null;" + "\r\n")
			.append(" var tipCapsLockUsu_" + uniqueId + ";" + "\r\n")
			.append(" var newTOKEN_ID_" + uniqueId + ";" + "\r\n")

			.append("function " + setMessageFunctionPrefix + uniqueId + "(text) {" + "\r\n")
			.append(" var message = $('messageText_" + uniqueId + "');" + "\r\n")
			.append("	if (message){\r\n")
			.append("		if (text == null) text = '';\r\n")
			.append("		if (text == ''){\r\n")
			.append(" 		message.innerHTML = '" + LabelManager.getName(userData, "msgNoMessages") + "';" + "\r\n")
			.append("			message.getParent('div').addClass('hiddenMessage');\r\n")
			.append(" 	} else {\r\n")
			.append(" 		message.innerHTML = text;\r\n")
			.append("			message.getParent('div').removeClass('hiddenMessage');\r\n")
			.append("		}\r\n")
			.append(" }\r\n")
			.append("}\r\n")

			.append("function " + cleanMessageFunctionPrefix + uniqueId + "() {" + "\r\n")
			.append(" var message = $('messageText_" + uniqueId + "');" + "\r\n")
			.append("	if (message){\r\n")
			.append(" 	message.innerHTML = '" + LabelManager.getName(userData, "msgNoMessages") + "';" + "\r\n")
			.append("		message.getParent('div').addClass('hiddenMessage');\r\n")
			.append(" }\r\n")
			.append("}\r\n")

			.append("function " + initPanelFunctionPrefix + uniqueId + "() {" + "\r\n")
			.append("	var ajaxCallXml = getLastFunctionAjaxCall();\r\n")
			.append(" cleanMessage_" + uniqueId + "();" + "\r\n")
			.append("		var loginUsr = $('loginUsr_" + uniqueId + "');" + "\r\n")
			.append("		tipCapsLockUsu_" + uniqueId + " = FormCheck.makeTooltip(loginUsr, '" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgBloqMay") + "');" + "\r\n")
			.append("		$('loginPassword_" + uniqueId + "').focus()" + "\r\n")
			.append("		$('loginPassword_" + uniqueId + "').value=''" + "\r\n")
			.append("		$('newPassword_" + uniqueId + "').value='';" + "\r\n")
			.append("		$('conNewPassword_" + uniqueId + "').value='';" + "\r\n")
			.append("		var btnChangePwd = $('btnChangePwd_" + uniqueId + "');" + "\r\n")
			.append("		btnChangePwd.addEvent('click',function(e){\r\n")
			.append("			if (e) e.stop();\r\n")
			.append("			if(!changePwdPanelFormCheck_" + uniqueId + ".isFormValid()){ return; }" + "\r\n")
			.append(" 		cleanMessage_" + uniqueId + "();" + "\r\n")
			.append("			fncChangePwd_" + uniqueId + "();")
			.append("		});\r\n")
			.append("	createFormChecker_" + uniqueId + "();" + "\r\n")
			.append(" showHideSpinner_" + uniqueId + "(false);" + "\r\n")
			.append("}\r\n");

		// The capacity of 1 matches the single parameter. The generated URL is later extended with
		// the field values in fncChangePwd_.
		HashMap<String, String> actionParameters = new HashMap<String, String>(1);
		actionParameters.put(actionParamName, doChangePasswordAction);
		String changePwdAction = this.generateAction(actionParameters);

		// The login is URI-encoded as typed. The current and new passwords are encrypted first and
		// then URI-encoded, and the confirmation is not sent. The spinner is shown before the
		// call, and processXmlChnPwd_ hides it again.
		javaScript
			.append("function fncChangePwd_" + uniqueId + "(){" + "\r\n")
			.append("	var url = '" + changePwdAction + "';" + "\r\n")
			.append("	url += '&login=' + encodeURIComponent($('loginUsr_" + uniqueId + "').value);" + "\r\n")
			.append("	url += '&pwd=' +  encodeURIComponent(new AesUtil(keySize, iterationCount).encrypt(salt, iv, passPhrase, $('loginPassword_" + uniqueId + "').value)) ;" + "\r\n")
			.append("	url += '&newPassword=' +  encodeURIComponent(new AesUtil(keySize, iterationCount).encrypt(salt, iv, passPhrase, $('newPassword_" + uniqueId + "').value)) ;" + "\r\n")
			.append("	showHideSpinner_" + uniqueId + "(true);" + "\r\n")
			.append("	callAjaxActionPanel(url);\r\n")
			.append("}\r\n");

		// submit:false means the form never posts itself, so validation only matters through the
		// isFormValid() check in the click handler. All four inputs are registered, including the
		// disabled user field.
		javaScript
			.append("function createFormChecker_" + uniqueId + "(){" + "\r\n")
			.append("	changePwdPanelFormCheck_" + uniqueId + " = new FormCheck(" + "\r\n")
			.append("		'changePwdPanelForm_" + uniqueId + "'," + "\r\n")
			.append("			{\r\n")
			.append("				submit:false,\r\n")
			.append("				display : {\r\n")
			.append("					keepFocusOnError : 1,\r\n")
			.append("					tipsPosition: 'left',\r\n")
			.append("					tipsOffsetX: -10,\r\n")
			.append("					titlesInsteadNames : 1\r\n")
			.append("				}\r\n")
			.append("			}\r\n")
			.append("		);\r\n")
			.append("	changePwdPanelFormCheck_" + uniqueId + ".register($('loginUsr_" + uniqueId + "'));" + "\r\n")
			.append("	changePwdPanelFormCheck_" + uniqueId + ".register($('loginPassword_" + uniqueId + "'));" + "\r\n")
			.append("	changePwdPanelFormCheck_" + uniqueId + ".register($('newPassword_" + uniqueId + "'));" + "\r\n")
			.append("	changePwdPanelFormCheck_" + uniqueId + ".register($('conNewPassword_" + uniqueId + "'));" + "\r\n")
			.append("}\r\n");

		// Reads the first code element of the reply and shows each message text in turn. Each call
		// overwrites the previous one, so only the last message stays visible. When the code's
		// text is '0', the three password fields are cleared. Any other code keeps them so the
		// user can correct the input. For example, a reply with code 0 and one message shows that
		// message and empties the fields. The spinner is hidden only when a reply XML is present.
		javaScript
			.append("function " + processXmlFunctionPrefix + uniqueId + "(){" + "\r\n")
			.append("	var ajaxCallXml = getLastFunctionAjaxCall();\r\n")
			.append("	if (ajaxCallXml != null) {\r\n")
			.append("		var code = ajaxCallXml.getElementsByTagName('code');\r\n")
			.append("		code = code.item(0);\r\n")
			.append("		var TOKEN_ID = code.getAttribute('tokenId');\r\n")
			.append("		var messages = ajaxCallXml.getElementsByTagName('messages');\r\n")
			.append("		if (messages != null && messages.length > 0 && messages.item(0) != null) {\r\n")
			.append("			messages = messages.item(0).getElementsByTagName('message');\r\n")
			.append("			for(var i = 0; i < messages.length; i++) {\r\n")
			.append("				var message = messages.item(i);\r\n")
			.append("				var text = message.getAttribute('text');\r\n")
			.append("				setMessage_" + uniqueId + "(text);" + "\r\n")
			.append("			}\r\n")
			.append("		}\r\n")
			.append("		if('0' == code.firstChild.nodeValue){\r\n")
			.append("			$('loginPassword_" + uniqueId + "').value=''" + "\r\n")
			.append("			$('newPassword_" + uniqueId + "').value='';" + "\r\n")
			.append("			$('conNewPassword_" + uniqueId + "').value='';" + "\r\n")
			.append("		}\r\n")
			.append(" 	showHideSpinner_" + uniqueId + "(false);" + "\r\n")
			.append("	}\r\n")
			.append("}\r\n");

		// Creates the spinner on first use if writeJSOnLoad has not already done so, then shows or
		// hides it with the flag.
		javaScript
			.append("function showHideSpinner_" + uniqueId + "(show){" + "\r\n")
			.append("	if (!spinner_" + uniqueId + "){" + "\r\n")
			.append(" 	spinner_" + uniqueId +" = new Spinner($('body'), { message : '" + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEspUnMom") + "' });" + "\r\n")
			.append("	}\r\n")
			.append("	if (show){\r\n")
			.append("		spinner_" + uniqueId +".show(true);" + "\r\n")
			.append("	} else {\r\n")
			.append("		spinner_" + uniqueId +".hide(true);" + "\r\n")
			.append("	}\r\n")
			.append("}\r\n");

		return javaScript.toString();
		}

	@Override
	public String writeCSS() {
		StringBuilder CSS = new StringBuilder();
		String uniqueId = this.getUniqueId();

		if(!this.panelInit) {
			// For an inactive panel only the title-hiding rule is emitted, matching setHiddeTitle
			// in init.
			CSS.append("div." + uniqueId + "Title {display: none;}" + "\r\n");
			return CSS.toString();
		}

		// Desktop rules are scoped under the panel's Content div. The message box is styled by its
		// id, so each panel gets its own rule.
		if(!this.isMobileMode()) {
			CSS
				.append("div." + uniqueId + "Content .change-pwd-panel { margin-right: 0px; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel form { margin-top: 8px; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel .message.warning span.label { color: #707070; display: inline; font-weight: inherit;}" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel .hiddenMessage { visibility:hidden; }" + "\r\n")
				.append("#messageContainer_" + uniqueId + " { background-color: rgb(249, 237, 184); border: 1px solid rgb(237, 201, 103); color: #707070; margin-right: 30px; margin-top: 10px; padding: 5px 20px; width: 68%; margin-left: 10%; text-align: center; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-container label { width: 100%; display: block; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-container input { width: 65%; margin-bottom: 5px;}" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel-button { padding-top: 10px; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel-button button { width: 130px; }" + "\r\n")
			;
		} else {
			// Mobile rules select on .change-pwd-panel.mobile, the class draw adds in mobile mode.
			// Labels are hidden here because the inputs carry placeholders instead.
			CSS
				.append("div." + uniqueId + "Content .change-pwd-container { padding: 0px; width: 100%; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel.mobile { margin-right: 0px; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel.mobile form { margin-top: 8px; width: 100% !important; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel.mobile .change-pwd-panel-button { width: 80%; display: inline-block; margin-top: 15px; padding-right: 7px; margin-left: 10%; margin-bottom: 1%; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel.mobile .change-pwd-panel-button button { height: 30px; width: 100%; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel.mobile .message.warning label { color: #707070; display: inline; font-weight: inherit; font-size: 12px !important;}" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel.mobile div.message { float: none !important; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel.mobile .hiddenMessage { visibility:hidden; }" + "\r\n")
				.append("#messageContainer_" + uniqueId + " { background-color: rgb(249, 237, 184); border: 1px solid rgb(237, 201, 103); color: #707070; margin-right: 30px; padding: 5px 10px; width: 74%; margin-left: 10%; text-align: center;}" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel.mobile form label { display: none; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel.mobile form input { width: 80%; box-sizing: border-box; height: 25px; margin-left: 10%; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel.mobile form select { width: 80%; box-sizing: border-box; height: 25px; margin-left: 10%; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel.mobile div.section { width: 100% !important; padding-top: 15px; }" + "\r\n")
				.append("div." + uniqueId + "Content .change-pwd-panel.mobile div.section div.field { width: 100% !important; }" + "\r\n")

			;
		}

		return CSS.toString();
	}

	@Override
	public void configure() {
		// The panel has no configuration. This method does nothing, and configurationApply and
		// newLocation report nothing to do.
		return;
	}

	@Override
	public Result configurationApply() {
		return Result.NOTHING_TO_DO;
	}

	@Override
	public Result newLocation() {
		return Result.NOTHING_TO_DO;
	}

	@Override
	public BaseXml generateXml() {
		// Returns null when no change-password result is pending, for example when action()
		// ignored the request.
		AjaxXml ajaxXml = null;
		if(this.changePasswordXml != null && this.pendingXmlFunction != null) {
			AjaxFunction ajaxFunction = new AjaxFunction(this.pendingXmlFunction + this.getUniqueId());
			ajaxFunction.addChild(this.changePasswordXml);
			ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		}
		// Both fields are cleared whether or not a reply was built, so each result is delivered
		// once and a second call returns null.
		this.changePasswordXml = null;
		this.pendingXmlFunction = null;
		return ajaxXml;
	}

	@Override
	public JFreeChart generateJFreeChart() {
		// The panel produces no chart and, below, no RSS items, returning null for both.
		return null;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}

	}
