/*
 * Renders and drives a login panel with three states: signing in, recovering a password by user
 * and mail, and changing a password. draw builds the HTML form for the current panelState. writeJS
 * emits browser functions, suffixed with the panel id, that validate the form and call back into
 * action through generated portal URLs. action either switches panelState and raises
 * refreshPending, so the next refresh emits an initPanel call naming the state to wire up, or runs
 * a loginBean operation and parks its XML. generateXml wraps that parked XML in a call to the
 * matching processXml function and clears it, so each result is delivered once.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.web.action.security.LoginAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.security.LoginBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.EnvironmentVo;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.jfree.chart.JFreeChart;

/**
 * Class for the execution of the Panel Login
 * 
 */
public class LoginPanelExecutionClass extends PanelExecutionClass {

	/**
	 * The browser compares these values as strings ('0', '1', '2') in initPanel and
	 * createFormChecker, and the emitted JS is built from these constants, so both sides change
	 * together.
	 */
	private static final int STATE_LOGIN = 0;
	private static final int STATE_REMEMBER_PWD = 1;
	private static final int STATE_CHANGE_PWD = 2;

	/**
	 * Each prefix gets getUniqueId appended, both where writeJS declares the function and where
	 * refresh or generateXml names it as the callback, so a renamed prefix stays consistent on
	 * both ends.
	 */
	private static final String SET_MESSAGE_FUNCTION = "setMessage_";
	private static final String CLEAN_MESSAGE_FUNCTION = "cleanMessage_";
	private static final String INIT_PANEL_FUNCTION = "initPanel_";
	private static final String PROCESS_XML_LOGIN_FUNCTION = "processXmlLogin_";
	private static final String PROCESS_XML_REM_PWD_FUNCTION = "processXmlRemPwd_";
	private static final String PROCESS_XML_CHN_PWD_FUNCTION = "processXmlChnPwd_";

	/**
	 * Values of the "action" request parameter: writeJS puts them into generated URLs and action()
	 * matches them, so a name changed here changes both sides.
	 */
	private static final String ACTION_DO_LOGIN = "doLogin";
	private static final String ACTION_DO_CHANGE_PASSWORD = "doChangePassword";
	private static final String ACTION_DO_REMEMBER_PASSWORD = "doRememberPassword";
	private static final String ACTION_GOTO_LOGIN = "gotoLogin";
	private static final String ACTION_GOTO_REM_PWD = "gotoRemPwd";
	private static final String ACTION_GOTO_CHN_PWD = "gotoChnPwd";
	private static final String ACTION_PARAM = "action";

	/**
	 * Chooses which form draw renders, and travels to the browser as the "state" attribute that
	 * picks the initPanel branch; init starts it at STATE_LOGIN.
	 */
	private int panelState;
	/**
	 * One-shot flag, raised by init and by every goto action and lowered by refresh once it has
	 * emitted the initPanel call.
	 */
	private boolean refreshPending;
	/**
	 * Result of the last do* action, kept until generateXml sends it and resets it to null.
	 */
	private Xml pendingXml;
	/**
	 * Prefix of the browser function that must process pendingXml; set in the same branch as
	 * pendingXml and cleared with it.
	 */
	private String pendingXmlFunction;
	/**
	 * Obtained once in init and reused for every login, remember and change-password request.
	 */
	private LoginBean loginBean;
	/**
	 * Name of the user the container already authenticated, if any; when set, draw locks the user
	 * field and hides the password, and the browser drops password validation.
	 */
	private String remoteUser = null;

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#init()
	 */
	@Override
	public void init() {

		// Both flags make the framework call refresh at startup and on draw, which lets the
		// pending initPanel call reach the browser.
		setMustCallRefreshOnStartup(true);
		setMustCallRefreshOnDraw(true);
		this.panelState = STATE_LOGIN;
		// Raised so the first refresh emits initPanel for the login state.
		this.refreshPending = true;

		// The servlet API returns null here when the request carries no authenticated user, so
		// remoteUser stays null in that case.
		if(this.getHttp().getRequest().getRemoteUser() != null) {
			this.remoteUser = this.getHttp().getRequest().getRemoteUser();
		}

		this.loginBean = LoginAction.staticRetrieveBean(this.getHttp());
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#draw()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public String draw() {
		// Element ids carry panelId so that the lookups in writeJS, such as $('loginUsr_' + id),
		// find this panel's fields.
		StringBuffer sb = new StringBuffer("");
		String panelId = this.getUniqueId();

		UserData userData = this.getUserData();

		// The "mobile" class is what the mobile selectors emitted by writeCSS match.
		sb.append("<div id='login_"+panelId+"' class='login-panel "+(isMobileMode()?"mobile":"")+"' >");
		// Starts hidden through hiddenMessage; the emitted setMessage and cleanMessage functions
		// remove and add that class.
		sb.append("<div id='messageContainer_"+panelId+"' class='message warning hiddenMessage'>");
		sb.append("<label id='messageText_"+panelId+"'></label>");
		sb.append("</div>");

		if(!isMobileMode()) {
			sb.append("<br>\r\n");
		}
		sb.append("<form id='loginPanelForm_"+panelId+"' >"+ "\r\n");

		// Each case must emit the ids that initPanel's branch for the same state looks up:
		// btnLogin only exists in STATE_LOGIN, btnRemember only in STATE_REMEMBER_PWD. Any other
		// value yields an empty form.
		switch(this.panelState) {

		case STATE_LOGIN:

			/// User and Password
			sb.append("<div class='section'>");
			sb.append("<div class='fieldUserInput'>");
			sb.append("<label title='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblUsu")+"'>");
			sb.append(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblUsu")+":");
			sb.append("</label>");

			// The validate['required'] class is the rule the FormCheck built by createFormChecker
			// reads when the field is registered.
			sb.append("<input type='text' class=\"validate['required']\" id='loginUsr_"+panelId+"' ");

			// The locked field starts empty; initPanel fills its value from the remoteUser
			// attribute sent by refresh.
			if(this.remoteUser != null) {
				sb.append(" readonly='true' disabled='true' ");
			}

			if(this.isMobileMode()) {
				sb.append(" placeholder='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblUsu")+"' ");
			}

			sb.append(">");
			sb.append("</div>");
			
			// On mobile the section is closed and reopened so user and password each get a
			// full-width row; on desktop they sit side by side through the 48% floats in writeCSS.
			if(this.isMobileMode()) {
				sb.append("</div>");
				sb.append("<div class='section'>");
			}
			
			/// PASSWORD
			sb.append("<div class='fieldPasswordInput' ");
			// Hidden for a remote user; createFormChecker then disposes the field's validation, so
			// an empty hidden password does not block the login.
			if(this.remoteUser != null) {
				sb.append(" style='display:none;' ");
			}
			sb.append(">");
			sb.append("<label title='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPwd")+"'>");
			sb.append(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPwd")+":");
			sb.append("</label>");
			sb.append("<input type='password' class=\"validate['required']\" id='loginPassword_"+panelId+"' ");

			if(this.isMobileMode()) {
				sb.append(" placeholder='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPwd")+"' ");
			}

			sb.append(">");
			sb.append("</div>");
			
			sb.append("</div>");

			/// ENVIRONMENTS

			Collection<EnvironmentVo> envs = new BasicBean().getEnvironmentsForLogin(getHttp());

			// hideEnv turns true only when a dashboard envId or envName resolves to an
			// environment. That environment is also the one preselected in the combo or prefilled
			// in the text field.
			boolean hideEnv = false;
			EnvironmentVo env = null;
			try {
				
				if(getDashboardParameter("envId") != null) {
					// The envId parameter is cast to ArrayList<String> and its first entry is
					// parsed. A non-numeric entry throws NumberFormatException, which the catch
					// below turns into a visible section.
					Integer envId = Integer.valueOf(((ArrayList<String>)getDashboardParameter("envId")).get(0));
					env = CoreFacade.getInstance().getEnvironment(envId);
							
				} else if(getDashboardParameter("envName") != null) {
					ArrayList<String> aux = (ArrayList<String>) getDashboardParameter("envName");
					env = CoreFacade.getInstance().getEnvironment(aux.get(0));
				}
				if(env != null) {
					hideEnv = true;
				}
			} catch(Exception e) { hideEnv = false; }

			sb.append("<div class='section' "+(hideEnv ? " style='display:none;' " : "")+" >");
			sb.append("<div class='fieldEnvironments'>");
			// The label appears only with two or more environments; with exactly one, the field
			// below is hidden as well.
			if(envs.size() > 1) {
				sb.append("<label title='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblAmb")+"'>");
				sb.append(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblAmb")+":");
				sb.append("</label>");
			}
			// Only one of loginEnv and loginEnvName is ever rendered; fncLogin sends the missing
			// one as an empty string.
			if(Parameters.LOGIN_SHOW_ENV_COMBO) {
				// With exactly one environment the combo is hidden, and its single option is still
				// submitted as envId.
				sb.append("<select id='loginEnv_"+panelId+"' class=\"validate['required']\" "+( !this.isMobileMode() ? " style='width:100%;" : "")+(envs.size() == 1 ? "display:none;" : "")+"' >");
				for(EnvironmentVo e : envs) {
					// Preselects the option whose id equals the environment resolved from the
					// dashboard parameters.
					sb.append("<option value='"+e.getEnvId()+"' "+(env != null && env.getEnvId().equals(e.getEnvId()) ? " selected " : "")+" >"+e.getEnvName()+"</option>");
				}
				sb.append("</select>");
			} else {
				sb.append("<input type='text' class=\"validate['required']\" id='loginEnvName_"+panelId+"'");
				if(envs.size() == 1) {
					sb.append(" style='display:none;' ");
					// The cast assumes getEnvironmentsForLogin returns a List. The only
					// environment's name is prefilled into a hidden field, so the user never types
					// it.
					sb.append(" value='"+((List<EnvironmentVo>)envs).get(0).getEnvName()+"' ");
				} else {
					// With several environments, or none, the field holds the dashboard-resolved
					// name or starts empty.
					sb.append(" value='"+((env != null) ? env.getEnvName() : "")+"' ");
				}
				sb.append(">");
			}
			sb.append("</div>");
			sb.append("</div>");
			
			/// LOGIN
			
			sb.append("<div class='section'>");
			// A type='button' button does not submit the form; the click is bound to the
			// surrounding btnLogin div in initPanel, which validates before calling fncLogin.
			sb.append("<div class='loginPanelButton' title='"+LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "btnLog")+"' id='btnLogin_"+panelId+"' >");
			sb.append("<button type='button' class='genericBtn' >");
			sb.append("<span>"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnLog")+"</span>");
			sb.append("</button>");
			sb.append("</div>");
			sb.append("</div>");
			
			///LINK REMEMBER PASSWORD
			
			if(Parameters.LOGIN_SHOW_GEN_PWD) {
				sb.append("<div class='section loginRemember'");
				if(this.remoteUser != null) {
					sb.append(" style='display:none;' ");
				}
				sb.append(">");
				sb.append("<div title='' id='gotoRememberPwd_"+panelId+"' >"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnRemPwd")+"</div>");
				sb.append("</div>");
			} 
			break;

		// Recovery form: user and mail fields, a button wired to fncRememberPwd and a link back to
		// the login state.
		case STATE_REMEMBER_PWD:

			//USER
			sb.append("<div class='section'>");
			sb.append("<div class='fieldUserInput'>");
			sb.append("<label title='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblUsu")+"'>");
			sb.append(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblUsu")+":");
			sb.append("</label>");

			sb.append("<input type='text' class=\"validate['required']\" id='loginUsr_"+panelId+"' ");
			if(this.isMobileMode()) {
				sb.append(" placeholder='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblUsu")+"' ");
			}

			sb.append(">");
			sb.append("</div>");
			
			if(this.isMobileMode()) {
				sb.append("</div>");
				sb.append("<div class='section'>");
			}
			
			// MAIL
			sb.append("<div class='fieldUserMail'>");
			sb.append("<label title='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEma")+"'>");
			sb.append(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEma")+":");
			sb.append("</label>");

			// fncRememberPwd reads this field and sends it as the email parameter.
			sb.append("<input type='text' class=\"validate['required']\" id='loginMail_"+panelId+"' ");

			if(this.isMobileMode()) {
				sb.append(" placeholder='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEma")+"' ");
			}

			sb.append(">");
			sb.append("</div>");

			sb.append("</div>");

			//BTN RECORDAR
			sb.append("<div class='section'>");
			// initPanel's remember branch binds the click on this div, not on the inner button.
			sb.append("<div class='loginButton' title='"+LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "btnRemPwd")+"' id='btnRemember_"+panelId+"' >");
			sb.append("<button type='button' class='loginPanelButton' >");
			sb.append("<span>");
			sb.append(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnRemPwd"));
			sb.append("</span>");
			sb.append("</button>");
			sb.append("</div>");
			sb.append("</div>");

			sb.append("<div class='section loginRemember'>");
			// Clicking this element calls fncGotoLogin, which requests the gotoLogin action and so
			// re-renders the login state.
			sb.append("<div title='' id='gotoLogin_"+panelId+"' >");
			sb.append(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnLog"));
			sb.append("</div>");
			sb.append("</div>");

			break;

		// The change form reuses the loginPassword id for the current password, so fncChangePwd
		// reads it the same way fncLogin does.
		case STATE_CHANGE_PWD:

			//PASSWORD ACTUAL
			sb.append("<div class='section'>");
			sb.append("<div class='field required'>");
			sb.append("<label title='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPwdAct")+"'>");
			sb.append(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPwdAct")+":");
			sb.append("</label>");
			sb.append("<input type='password' class=\"validate['required']\" id='loginPassword_"+panelId+"' ");

			if(this.isMobileMode()) {
				sb.append(" placeholder='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPwdAct")+"' ");
			}

			sb.append(">");
			sb.append("</div>");
			
			if(this.isMobileMode()) {
				sb.append("</div>");
				sb.append("<div class='section'>");
			}
			
			// PASSWORD NUEVA
			sb.append("<div class='field required'>");
			sb.append("<label title='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPwdNew")+"'>");
			sb.append(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPwdNew")+":");
			sb.append("</label>");
			// The '~fieldRegExp_' + panelId rule names the custom validator that writeJS emits to
			// check the new password against PWD_REG_EXP.
			sb.append("<input type='password' class=\"validate['required','~fieldRegExp_"+panelId+"']\" id='loginNewPassword_"+panelId+"' ");

			if(this.isMobileMode()) {
				sb.append(" placeholder='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblPwdNew")+"' ");
			}

			sb.append(">");
			sb.append("</div>");
			
			if(this.isMobileMode()) {
				sb.append("</div>");
				sb.append("<div class='section'>");
			}
			
			// CONFIRMAR PASSWORD
			sb.append("<div class='field required'>");
			sb.append("<label title='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblConPwd")+"'>");
			sb.append(LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblConPwd")+":");
			sb.append("</label>");
			// The confirm rule makes FormCheck require the same value as loginNewPassword; only
			// the new password is sent, this field never is.
			sb.append("<input type='password' class=\"validate['required','confirm:loginNewPassword_"+panelId+"']\" id='loginReNewPassword_"+panelId+"' ");
			if(this.isMobileMode()) {
				sb.append(" placeholder='"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblConPwd")+"' ");
			}
			sb.append(">");
			sb.append("</div>");

			sb.append("</div>");

			//BTNS Envio
			sb.append("<div class='section'>");
			// Sends the change through fncChangePwd; the cancel button next to it restores the
			// session token and returns to the login state.
			sb.append("<div class='loginPanelButton' title='"+LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "btnLog")+"' id='btnChangePwdLogin_"+panelId+"' >");
			sb.append("<button type='button' class='genericBtn' >");
			sb.append("<span>"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnLog")+"</span>");
			sb.append("</button>");
			sb.append("</div>");
			sb.append("<div class='loginPanelButton' title='"+LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "btnCan")+"' id='btnChangePwdCancel_"+panelId+"' >");
			sb.append("<button type='button' class='genericBtn' >");
			sb.append("<span>"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnCan")+"</span>");
			sb.append("</button>");
			sb.append("</div>");
			sb.append("</div>");
			
			break;

		default:
			break;
		}

		sb.append("</form>"+ "\r\n");
		sb.append("</div>");

		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#refresh(boolean)
	 */
	@Override
	public AjaxFunction refresh(boolean isOnStartUp) {

		// Emits initPanel once per raised flag; later refreshes return null until init or a goto
		// action raises the flag again.
		if(this.refreshPending) {
			this.refreshPending = false;
			AjaxFunction ajaxFunction = new AjaxFunction(INIT_PANEL_FUNCTION+this.getUniqueId());
			// initPanel reads this through getAttribute("state") and compares it with the quoted
			// constant values.
			ajaxFunction.addProperty("state", this.panelState);
			// Added only when present, so the browser's remoteUser != null test tells the two
			// cases apart.
			if(this.remoteUser != null) {
				ajaxFunction.addProperty("remoteUser", (Object) this.remoteUser);
			}
			return ajaxFunction;
		}

		return null;
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#action(java.util.HashMap)
	 */
	@Override
	public Result action(HashMap<String, String> parameters) {

		// With no parameters nothing matches and the method returns NOTHING_TO_DO.
		if(CollectionUtil.notEmpty(parameters)) {
			// A missing action gives null; the equals calls are made on the constants, so null
			// simply matches none of them.
			String action = parameters.get(ACTION_PARAM);
			if(ACTION_GOTO_LOGIN.equals(action)) {

				// Goto actions only change state and raise refreshPending; RELOAD_CONTENT asks the
				// framework to redraw, and the next refresh then sends initPanel.
				this.panelState = STATE_LOGIN;
				this.refreshPending = true;
				return Result.RELOAD_CONTENT;

			} else if(ACTION_GOTO_REM_PWD.equals(action)) {

				this.panelState = STATE_REMEMBER_PWD;
				this.refreshPending = true;
				return Result.RELOAD_CONTENT;

			} else if(ACTION_GOTO_CHN_PWD.equals(action)) {

				this.panelState = STATE_CHANGE_PWD;
				this.refreshPending = true;
				return Result.RELOAD_CONTENT;

			} else if(ACTION_DO_LOGIN.equals(action)) {
				// The bean reads the request parameters that fncLogin appended (login, pwd, envId,
				// envName, langId). Its XML waits in pendingXml until generateXml sends it.
				this.pendingXml = this.loginBean.doLogin(this.getHttp());
				// Pairs the result with processXmlLogin so that the browser routes it to the
				// matching handler; the other do* branches follow the same pattern.
				this.pendingXmlFunction = PROCESS_XML_LOGIN_FUNCTION;
				return Result.SEND_XML;

			} else if(ACTION_DO_REMEMBER_PASSWORD.equals(action)) {
				this.pendingXml = this.loginBean.rememberPassword(this.getHttp());
				this.pendingXmlFunction = PROCESS_XML_REM_PWD_FUNCTION;
				return Result.SEND_XML;

			} else if(ACTION_DO_CHANGE_PASSWORD.equals(action)) {
				this.pendingXml = this.loginBean.changePassword(this.getHttp());
				this.pendingXmlFunction = PROCESS_XML_CHN_PWD_FUNCTION;
				return Result.SEND_XML;
			}
		}

		return Result.NOTHING_TO_DO;
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#writeJSOnLoad()
	 */
	@Override
	public String writeJSOnLoad(){

		StringBuffer sb = new StringBuffer();
		String panelId = this.getUniqueId();

		UserData userData = this.getUserData();

		// Creates the spinner declared by writeJS; showHideSpinner also creates it on demand if
		// this has not run yet.
		sb.append(" spinner_"+panelId+" = new Spinner($('body'), { message : '"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEspUnMom")+"' });"+"\r\n");

		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#writeJS()
	 */
	@Override
	public String writeJS(){

		StringBuffer sb = new StringBuffer();
		String panelId = this.getUniqueId();

		UserData userData = this.getUserData();

		// Page-level variables shared by the functions below: createFormChecker sets the form
		// checker, initPanel sets the tooltips, and processXmlLogin sets newTOKEN_ID when the code
		// is '2'.
		sb.append(" var loginPanelFormCheck_"+panelId+";"+"\r\n");
		sb.append(" var spinner_"+panelId+" = null;"+"\r\n");
		sb.append(" var tipCapsLockUsu_"+panelId+";"+"\r\n");
		sb.append(" var gotoRemPwdTooltip_"+panelId+";"+"\r\n");
		sb.append(" var gotoLoginTooltip_"+panelId+";"+"\r\n");
		sb.append(" var newTOKEN_ID_"+panelId+";"+"\r\n");

		// A null text becomes empty. With several messages each call overwrites the previous text,
		// so only the last stays visible.
		sb.append("function "+SET_MESSAGE_FUNCTION+panelId+"("+"text"+") {"+"\r\n");
		sb.append(" var message = $('messageText_"+panelId+"');"+"\r\n");
		sb.append("\tif (message){\r\n");
		sb.append("\t\tif (text == null) text = '';\r\n");
		sb.append(" \tmessage.innerHTML = text;\r\n");
		sb.append("\t\tmessage.getParent('div').removeClass('hiddenMessage');\r\n");
		sb.append(" }\r\n");
		sb.append("}\r\n");

		sb.append("function "+CLEAN_MESSAGE_FUNCTION+panelId+"() {"+"\r\n");
		sb.append(" var message = $('messageText_"+panelId+"');"+"\r\n");
		sb.append("\tif (message){\r\n");
		sb.append(" \tmessage.innerHTML = '';\r\n");
		sb.append("\t\tmessage.getParent('div').addClass('hiddenMessage');\r\n");
		sb.append(" }\r\n");
		sb.append("}\r\n");

		// Callback named in refresh: it reads state and remoteUser from the last ajax call, clears
		// the message, binds events for the rendered state, rebuilds the form checker and hides
		// the spinner.
		sb.append("function "+INIT_PANEL_FUNCTION+panelId+"() {"+"\r\n");
		sb.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		sb.append("\tvar state = ajaxCallXml.getAttribute(\"state\");\r\n");
		sb.append("\tvar remoteUser = ajaxCallXml.getAttribute(\"remoteUser\");\r\n");

		sb.append(" "+CLEAN_MESSAGE_FUNCTION+panelId+"();"+"\r\n");

		sb.append("\tif (state == '"+STATE_LOGIN+"'){\r\n");

		sb.append("\t\tvar gotoRememberPwd = $('gotoRememberPwd_"+panelId+"');"+"\r\n");
		// Guarded because the remember link only exists when LOGIN_SHOW_GEN_PWD is on and no
		// remote user hides it from view.
		sb.append("\t\tif (gotoRememberPwd) gotoRemPwdTooltip_"+panelId+" = gotoRememberPwd.tooltip('"+LabelManager.getToolTip(userData.getLabelSetId(), userData.getLangId(), "btnRemPwd")+"', { mode: 'auto', width: 140, hook: 1 });"+"\r\n");
		sb.append("\t\tif (gotoRememberPwd) gotoRememberPwd.addEvent('click',"+"fncGotoRememberPwd_"+panelId+");"+"\r\n");

		sb.append("\t\tvar loginUsr = $('loginUsr_"+panelId+"');"+"\r\n");
		sb.append("\t\tloginUsr.focus();\r\n");
		// Fills the locked user field from the attribute that refresh sends, because draw leaves
		// it empty.
		sb.append("\t\tif (remoteUser != null){\r\n");
		sb.append("\t\t\tloginUsr.value = remoteUser;\r\n");
		sb.append("\t\t}\r\n");

		// mouse and click are off, so this tooltip only appears when checkCapsLock calls show().
		sb.append("\t\ttipCapsLockUsu_"+panelId+" = loginUsr.tooltip('"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgBloqMay")+"', { mode: 'auto', width: 200, hook: 0, mouse:false, click:false });"+"\r\n");

		sb.append(" \tloginUsr.addEvent('keydown' , function(evt){checkCapsLock_"+panelId+"(evt);})"+"\r\n");

		sb.append("\t\tvar btnLogin = $('btnLogin_"+panelId+"');"+"\r\n");
		// Validation runs first, and an invalid form sends nothing; e.stop() keeps the click from
		// going any further.
		sb.append("\t\tbtnLogin.addEvent('click',function(e){\r\n");
		sb.append("\t\t\tif (e) e.stop();\r\n");
		sb.append("\t\t\tif(!loginPanelFormCheck_"+panelId+".isFormValid()){ return; }"+"\r\n");

		sb.append(" \t\t"+CLEAN_MESSAGE_FUNCTION+panelId+"();"+"\r\n");

		sb.append("\t\t\t"+"fncLogin_"+panelId+"();");

		sb.append("\t\t});\r\n");

		sb.append("\t\tvar loginPassword = $('loginPassword_"+panelId+"');"+"\r\n");
		sb.append("\t\tloginPassword.addEvent('keydown',function(evt){checkCapsLock_"+panelId+"(evt);});"+"\r\n");

		// The combo only exists when LOGIN_SHOW_ENV_COMBO is on; Enter inside it clicks the login
		// button, just as Enter in the user or password field does through checkCapsLock.
		sb.append("\t\tvar loginEnv = $('loginEnv_"+panelId+"');"+"\r\n");
		sb.append("\t\tif (loginEnv){\r\n");
		sb.append("\t\t\tloginEnv.addEvent('keydown', function(e) {\r\n");
		sb.append("\t\t\t\tif (e.key == 'enter') {\r\n");
		sb.append("\t\t\t\t\te.stop();\r\n");
		sb.append("\t\t\t\t\t$('btnLogin_"+panelId+"').click();"+"\r\n");
		sb.append("\t\t\t\t\treturn true;\r\n");
		sb.append("\t\t\t\t}\r\n");
		sb.append("\t\t\t});\r\n");
		sb.append("\t\t}\r\n");

		sb.append("\t} else if (state == '"+STATE_REMEMBER_PWD+"'){\r\n");

		sb.append("\t\tvar loginUsr = $('loginUsr_"+panelId+"');"+"\r\n");
		sb.append("\t\tloginUsr.focus();\r\n");

		sb.append("\t\tvar gotoLogin = $('gotoLogin_"+panelId+"');"+"\r\n");
		sb.append("\t\tgotoLoginTooltip_"+panelId+" = gotoLogin.tooltip('"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "btnLog")+"', { mode: 'auto', width: 140, hook: 1 });"+"\r\n");
		sb.append(" \tgotoLogin.addEvent('click',"+"fncGotoLogin_"+panelId+");"+"\r\n");

		sb.append("\t\tvar btnRemember = $('btnRemember_"+panelId+"');"+"\r\n");
		sb.append("\t\tbtnRemember.addEvent('click',function(e){\r\n");
		sb.append("\t\t\tif (e) e.stop();\r\n");
		sb.append("\t\t\tif(!loginPanelFormCheck_"+panelId+".isFormValid()){ return; }"+"\r\n");

		sb.append(" \t\t"+CLEAN_MESSAGE_FUNCTION+panelId+"();"+"\r\n");

		sb.append("\t\t\t"+"fncRememberPwd_"+panelId+"();");
		sb.append("\t\t});\r\n");

		sb.append(" } else if (state == '"+STATE_CHANGE_PWD+"'){\r\n");

		// In the change state this is the current-password field rendered by draw.
		sb.append("\t\tvar loginPassword = $('loginPassword_"+panelId+"')"+"\r\n");
		sb.append("\t\tloginPassword.focus();\r\n");

		sb.append("\t\tvar btnChangePwdLogin = $('btnChangePwdLogin_"+panelId+"');"+"\r\n");
		sb.append("\t\tbtnChangePwdLogin.addEvent('click',function(e){\r\n");
		sb.append("\t\t\tif (e) e.stop();\r\n");
		sb.append("\t\t\tif(!loginPanelFormCheck_"+panelId+".isFormValid()){ return; }"+"\r\n");

		sb.append(" \t\t"+CLEAN_MESSAGE_FUNCTION+panelId+"();"+"\r\n");

		sb.append("\t\t\t"+"fncChangePwd_"+panelId+"();");
		sb.append("\t\t});\r\n");

		sb.append("\t\tvar btnChangePwdCancel = $('btnChangePwdCancel_"+panelId+"');"+"\r\n");
		sb.append("\t\tbtnChangePwdCancel.addEvent('click',function(e){\r\n");
		sb.append("\t\t\tif (e) e.stop();\r\n");

		// The token in this literal is the one userData held when writeJS ran; restoring it before
		// fncGotoLogin undoes the token set by processXmlLogin for the change step.
		sb.append("\t\t\tset_TOKEN_ID('"+userData.getTokenId()+"');"+"\r\n");
		sb.append("\t\t\t"+"fncGotoLogin_"+panelId+"();");
		sb.append("\t\t});\r\n");

		sb.append(" }\r\n");

		// Runs on every initPanel, so the checker always registers the fields of the state just
		// drawn.
		sb.append("\tcreateFormChecker_"+panelId+"(state,remoteUser);"+"\r\n");

		/// hide spinner
		sb.append(" showHideSpinner_"+panelId+"("+false+");"+"\r\n");
		sb.append("}\r\n");

		// The base URL comes from generatePortalAction on the server; the emitted function only
		// appends the field values to it.
		HashMap<String, String> attr = new HashMap<String, String>(1);
		attr.put(ACTION_PARAM, ACTION_DO_LOGIN);
		String callAction = this.generatePortalAction(attr);

		/// login function
		sb.append("function fncLogin_"+panelId+"(){"+"\r\n");
		sb.append("\tvar url = '"+callAction+"';"+"\r\n");
		// encodeURIComponent keeps a value such as "a&b" from splitting into two query parameters.
		sb.append("\turl += '&login=' + encodeURIComponent($('loginUsr_"+panelId+"').value);"+"\r\n");
		sb.append("\turl += '&pwd=' + encodeURIComponent($('loginPassword_"+panelId+"').value);"+"\r\n");
		// The missing element of the envId/envName pair is sent as an empty value.
		sb.append("\turl += '&envId=' + encodeURIComponent($('loginEnv_"+panelId+"') ? $('loginEnv_"+panelId+"').value : '');"+"\r\n");
		sb.append("\turl += '&envName=' + encodeURIComponent($('loginEnvName_"+panelId+"') ? $('loginEnvName_"+panelId+"').value : '');"+"\r\n");
		
		// The language id is fixed into the script when writeJS runs, not read from the page.
		sb.append("\turl += '&langId=" + this.getUserData().getLangId() + "';"+"\r\n");

		/// show spinner
		sb.append(" showHideSpinner_"+panelId+"("+true+");"+"\r\n");
		sb.append("\tcallAjaxActionPanel(url);\r\n");
		sb.append("}\r\n");

		attr = new HashMap<String, String>(1);
		attr.put(ACTION_PARAM, ACTION_DO_REMEMBER_PASSWORD);
		callAction = this.generatePortalAction(attr);

		/// rememberPwd function
		sb.append("function fncRememberPwd_"+panelId+"(){"+"\r\n");
		sb.append("\tvar url = '"+callAction+"';"+"\r\n");
		sb.append("\turl += '&login=' + encodeURIComponent($('loginUsr_"+panelId+"').value);"+"\r\n");
		sb.append("\turl += '&email=' + encodeURIComponent($('loginMail_"+panelId+"').value);"+"\r\n");

		/// show spinner
		sb.append(" showHideSpinner_"+panelId+"("+true+");"+"\r\n");
		sb.append("\tcallAjaxActionPanel(url);\r\n");
		sb.append("}\r\n");

		attr = new HashMap<String, String>(1);
		attr.put(ACTION_PARAM, ACTION_DO_CHANGE_PASSWORD);
		// Built with generatePortalActionForceToken; the emitted code then replaces a '<tokenId>'
		// text in the URL with newTOKEN_ID.
		callAction = this.generatePortalActionForceToken(attr);

		/// changePwd function
		sb.append("function fncChangePwd_"+panelId+"(){"+"\r\n");
		sb.append("\tvar url = '"+callAction+"';"+"\r\n");
		sb.append("\turl += '&pwd=' + encodeURIComponent($('loginPassword_"+panelId+"').value);"+"\r\n");
		sb.append("\turl += '&newPassword=' + encodeURIComponent($('loginNewPassword_"+panelId+"').value);"+"\r\n");
		sb.append(" url = url.replace('<tokenId>',newTOKEN_ID_"+panelId+");"+"\r\n");

		/// show spinner
		sb.append(" showHideSpinner_"+panelId+"("+true+");"+"\r\n");
		sb.append("\tcallAjaxActionPanel(url);\r\n");
		sb.append("}\r\n");

		attr = new HashMap<String, String>(1);
		attr.put(ACTION_PARAM, ACTION_GOTO_LOGIN);
		callAction = this.generatePortalAction(attr);

		/// gotoLogin function
		sb.append("function fncGotoLogin_"+panelId+"(){"+"\r\n");

		// Guarded because gotoLoginTooltip is only assigned in the remember-password branch of
		// initPanel.
		sb.append("\tif(gotoLoginTooltip_"+panelId+" && gotoLoginTooltip_"+panelId+".isOpen()){"+"\r\n");
		sb.append("\t\tgotoLoginTooltip_"+panelId+".hide();"+"\r\n");
		sb.append("\t}\r\n");

		sb.append("\tvar url = '"+callAction+"';"+"\r\n");

		/// show spinner
		sb.append(" showHideSpinner_"+panelId+"("+true+");"+"\r\n");
		sb.append("\tcallAjaxActionPanel(url);\r\n");
		sb.append("}\r\n");

		attr = new HashMap<String, String>(1);
		attr.put(ACTION_PARAM, ACTION_GOTO_REM_PWD);
		callAction = this.generatePortalAction(attr);

		/// gotoRemPwd function
		sb.append("function fncGotoRememberPwd_"+panelId+"(){"+"\r\n");

		// Hides the remember-link tooltip so that it does not stay on screen after the panel
		// changes state.
		sb.append("\tif(gotoRemPwdTooltip_"+panelId+".isOpen()){"+"\r\n");
		sb.append("\t\tgotoRemPwdTooltip_"+panelId+".hide();"+"\r\n");
		sb.append("\t}\r\n");

		sb.append("\tvar url = '"+callAction+"';"+"\r\n");

		/// show spinner
		sb.append(" showHideSpinner_"+panelId+"("+true+");"+"\r\n");
		sb.append("\tcallAjaxActionPanel(url);\r\n");
		sb.append("}\r\n");

		attr = new HashMap<String, String>(1);
		attr.put(ACTION_PARAM, ACTION_GOTO_CHN_PWD);
		// fncGotoChangePwd is called by processXmlLogin on code '2', after newTOKEN_ID has been
		// set, so the replace below inserts that token.
		callAction = this.generatePortalActionForceToken(attr);

		/// gotoChangePwd function
		sb.append("function fncGotoChangePwd_"+panelId+"(){"+"\r\n");

		sb.append("\tif(gotoRemPwdTooltip_"+panelId+" && gotoRemPwdTooltip_"+panelId+".isOpen()){"+"\r\n");
		sb.append("\t\tgotoRemPwdTooltip_"+panelId+".hide();"+"\r\n");
		sb.append("\t}\r\n");

		sb.append("\tvar url = '"+callAction+"';"+"\r\n");
		sb.append(" url = url.replace('<tokenId>',newTOKEN_ID_"+panelId+");"+"\r\n");

		/// show spinner
		sb.append(" showHideSpinner_"+panelId+"("+true+");"+"\r\n");
		sb.append("\tcallAjaxActionPanel(url);\r\n");
		sb.append("}\r\n");

		// Bound to keydown on the user and password fields. It inspects the last character already
		// in the field; an empty field returns at once, before the Enter check runs.
		sb.append("function checkCapsLock_"+panelId+"(e){"+"\r\n");
		sb.append("\tvar value = e.target.value;\r\n");
		sb.append("\tif(value.length==0){ return; }\r\n");
		// substr(length-1, length) keeps only the last character, e.g. "abC" gives "C".
		sb.append("\tvalue = value.substr(value.length-1,value.length);\r\n");
		sb.append("\tvar code = value.charCodeAt(0);\r\n");

		sb.append("\tif (e.key == 'enter') {\r\n");
		// Firefox gets a native click(); other browsers get fireEvent('click'), which runs the
		// handler that was added with addEvent.
		sb.append("\t\tif(Browser.firefox)\r\n");
		sb.append("\t\t\t$('btnLogin_"+panelId+"').click();"+"\r\n");
		sb.append("\t\telse\r\n");
		sb.append("\t\t\t$('btnLogin_"+panelId+"').fireEvent('click');"+"\r\n");
		sb.append("\t\treturn true;\r\n");
		sb.append("\t}\r\n");

		// Codes 65 to 90 are ASCII 'A' to 'Z'. For "PASS" the last char 'S' is 83, so the tip
		// shows; for "Pass" the last char 's' is 115, so an open tip hides.
		sb.append("\tif ( ( code >= 65 && code <= 90 )  ) {\r\n");
		sb.append("\t\ttipCapsLockUsu_"+panelId+".show();"+"\r\n");
		sb.append("\t} else {\r\n");
		sb.append("\t\tif(tipCapsLockUsu_"+panelId+".isOpen()){"+"\r\n");
		sb.append("\t\t\ttipCapsLockUsu_"+panelId+".hide();"+"\r\n");
		sb.append("\t\t}\r\n");
		sb.append("\t}\r\n");
		sb.append("}\r\n");

		/// createForm function
		sb.append("function createFormChecker_"+panelId+"(state,remoteUser){"+"\r\n");
		// submit:false keeps FormCheck from posting the form; the buttons send through fnc*
		// functions after isFormValid.
		sb.append("\tloginPanelFormCheck_"+panelId+" = new FormCheck("+"\r\n");
		sb.append("\t\t"+"'loginPanelForm_"+panelId+"',"+"\r\n");
		sb.append("\t\t\t{"+"\r\n");
		sb.append("\t\t\t\tsubmit:false,"+"\r\n");
		sb.append("\t\t\t\tdisplay : {"+"\r\n");
		sb.append("\t\t\t\t\tkeepFocusOnError : 1,"+"\r\n");
		sb.append("\t\t\t\t\ttipsPosition: 'left',"+"\r\n");
		sb.append("\t\t\t\t\ttipsOffsetX: -10"+"\r\n");
		sb.append("\t\t\t\t}"+"\r\n");
		sb.append("\t\t\t}"+"\r\n");
		sb.append("\t\t);"+"\r\n");

		sb.append("\tif (state == '"+STATE_LOGIN+"'){\r\n");

		sb.append("\t\tloginPanelFormCheck_"+panelId+".register($('loginUsr_"+panelId+"'));"+"\r\n");
		sb.append("\t\tloginPanelFormCheck_"+panelId+".register($('loginPassword_"+panelId+"'));"+"\r\n");
		sb.append("\t\tif ($('loginEnv_"+panelId+"')) loginPanelFormCheck_"+panelId+".register($('loginEnv_"+panelId+"'));"+"\r\n");
		sb.append("\t\tif ($('loginEnvName_"+panelId+"')) loginPanelFormCheck_"+panelId+".register($('loginEnvName_"+panelId+"'));"+"\r\n");

		// Removes the hidden password field from validation so that a remote user can log in
		// without it.
		sb.append("\t\tif (remoteUser != null) loginPanelFormCheck_"+panelId+".dispose($('loginPassword_"+panelId+"'));"+"\r\n");

		sb.append("\t} else if (state == '"+STATE_REMEMBER_PWD+"'){\r\n");

		sb.append("\t\tloginPanelFormCheck_"+panelId+".register($('loginUsr_"+panelId+"'));"+"\r\n");
		sb.append("\t\tloginPanelFormCheck_"+panelId+".register($('loginMail_"+panelId+"'));"+"\r\n");

		sb.append("\t} else if (state == '"+STATE_CHANGE_PWD+"'){\r\n");

		sb.append("\t\tloginPanelFormCheck_"+panelId+".register($('loginPassword_"+panelId+"'));"+"\r\n");
		sb.append("\t\tloginPanelFormCheck_"+panelId+".register($('loginNewPassword_"+panelId+"'));"+"\r\n");
		sb.append("\t\tloginPanelFormCheck_"+panelId+".register($('loginReNewPassword_"+panelId+"'));"+"\r\n");

		sb.append("\t}\r\n");
		sb.append("}\r\n");

		/// processXmlLogin function
		sb.append("function "+PROCESS_XML_LOGIN_FUNCTION+panelId+"(){"+"\r\n");

		// Called by name from the AjaxFunction that generateXml builds. It reads the text of the
		// first 'code' element and its tokenId attribute.
		sb.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		sb.append("\tif (ajaxCallXml != null) {\r\n");

		sb.append("\t\tvar code = ajaxCallXml.getElementsByTagName('code');\r\n");
		sb.append("\t\tcode = code.item(0);\r\n");
		sb.append("\t\tvar TOKEN_ID = code.getAttribute('tokenId');\r\n");
		// Code '0' hands the returned token to gotoSplash.
		sb.append("\t\tif('0' == code.firstChild.nodeValue){\r\n");

		sb.append("\t\t\t"+"gotoSplash_"+panelId+"(TOKEN_ID);"+"\r\n");

		// Codes '1', '3' and '4' show the response messages and hide the spinner. A code outside
		// '0' to '4' runs no branch, so the spinner stays as it was.
		sb.append("\t\t} else if ('1' == code.firstChild.nodeValue || '3' == code.firstChild.nodeValue || '4' == code.firstChild.nodeValue){\r\n");

		sb.append("\t\t\tvar messages = ajaxCallXml.getElementsByTagName('messages');\r\n");
		sb.append("\t\t\tif (messages != null && messages.length > 0 && messages.item(0) != null) {\r\n");
		sb.append("\t\t\t\tmessages = messages.item(0).getElementsByTagName('message');\r\n");
		sb.append("\t\t\t\tfor(var i = 0; i < messages.length; i++) {\r\n");
		sb.append("\t\t\t\t\tvar message = messages.item(i);\r\n");
		sb.append("\t\t\t\t\tvar text = message.getAttribute('text');\r\n");
		sb.append("\t\t\t\t\t"+SET_MESSAGE_FUNCTION+panelId+"(text);"+"\r\n");
		sb.append("\t\t\t\t}\r\n");
		sb.append("\t\t\t}\r\n");

		/// hide spinner
		sb.append(" \t\tshowHideSpinner_"+panelId+"("+false+");"+"\r\n");

		sb.append("\t\t} else if('2' == code.firstChild.nodeValue){\r\n");

		// Code '2' stores the token for fncGotoChangePwd, makes it current with set_TOKEN_ID, and
		// moves the panel to the change-password state.
		sb.append("\t\t\t"+"newTOKEN_ID_"+panelId+" = TOKEN_ID;"+"\r\n");
		sb.append("\t\t\tset_TOKEN_ID(TOKEN_ID);\r\n");
		sb.append("\t\t\t"+"fncGotoChangePwd_"+panelId+"();"+"\r\n");

		sb.append("\t\t}\r\n");
		sb.append("\t}\r\n");
		sb.append("}\r\n");

		/// processXmlRemPwd function
		sb.append("function "+PROCESS_XML_REM_PWD_FUNCTION+panelId+"(){"+"\r\n");

		// Recovery result: '0' shows the msgMailEnv label text and '1' shows the server messages;
		// both hide the spinner.
		sb.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		sb.append("\tif (ajaxCallXml != null) {\r\n");

		sb.append("\t\tvar code = ajaxCallXml.getElementsByTagName('code');\r\n");
		sb.append("\t\tcode = code.item(0);\r\n");
		sb.append("\t\tvar TOKEN_ID = code.getAttribute('tokenId');\r\n");

		sb.append("\t\tif('0' == code.firstChild.nodeValue){\r\n");

		sb.append("\t\t\t"+SET_MESSAGE_FUNCTION+panelId+"('"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgMailEnv")+"');"+"\r\n");

		/// hide spinner
		sb.append(" \t\tshowHideSpinner_"+panelId+"("+false+");"+"\r\n");

		sb.append("\t\t} else if ('1' == code.firstChild.nodeValue){\r\n");

		sb.append("\t\t\tvar messages = ajaxCallXml.getElementsByTagName('messages');\r\n");
		sb.append("\t\t\tif (messages != null && messages.length > 0 && messages.item(0) != null) {\r\n");
		sb.append("\t\t\t\tmessages = messages.item(0).getElementsByTagName('message');\r\n");
		sb.append("\t\t\t\tfor(var i = 0; i < messages.length; i++) {\r\n");
		sb.append("\t\t\t\t\tvar message = messages.item(i);\r\n");
		sb.append("\t\t\t\t\tvar text = message.getAttribute('text');\r\n");
		sb.append("\t\t\t\t\t"+SET_MESSAGE_FUNCTION+panelId+"(text);"+"\r\n");
		sb.append("\t\t\t\t}\r\n");
		sb.append("\t\t\t}\r\n");
		/// hide spinner
		sb.append(" \t\tshowHideSpinner_"+panelId+"("+false+");"+"\r\n");

		sb.append("\t\t}\r\n");
		sb.append("\t}\r\n");
		sb.append("}\r\n");

		/// processXmlChnPwd function
		sb.append("function "+PROCESS_XML_CHN_PWD_FUNCTION+panelId+"(){"+"\r\n");

		// Change result: '0' proceeds to the splash with the token from this response, while '1'
		// shows the messages and hides the spinner.
		sb.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		sb.append("\tif (ajaxCallXml != null) {\r\n");

		sb.append("\t\tvar code = ajaxCallXml.getElementsByTagName('code');\r\n");
		sb.append("\t\tcode = code.item(0);\r\n");
		sb.append("\t\tvar TOKEN_ID = code.getAttribute('tokenId');\r\n");

		sb.append("\t\tif('0' == code.firstChild.nodeValue){\r\n");

		sb.append("\t\t\t"+"gotoSplash_"+panelId+"(TOKEN_ID);"+"\r\n");

		sb.append("\t\t} else if ('1' == code.firstChild.nodeValue){\r\n");

		sb.append("\t\t\tvar messages = ajaxCallXml.getElementsByTagName('messages');\r\n");
		sb.append("\t\t\tif (messages != null && messages.length > 0 && messages.item(0) != null) {\r\n");
		sb.append("\t\t\t\tmessages = messages.item(0).getElementsByTagName('message');\r\n");
		sb.append("\t\t\t\tfor(var i = 0; i < messages.length; i++) {\r\n");
		sb.append("\t\t\t\t\tvar message = messages.item(i);\r\n");
		sb.append("\t\t\t\t\tvar text = message.getAttribute('text');\r\n");
		sb.append("\t\t\t\t\t"+SET_MESSAGE_FUNCTION+panelId+"(text);"+"\r\n");
		sb.append("\t\t\t\t}\r\n");
		sb.append("\t\t\t}\r\n");

		/// hide spinner
		sb.append(" \t\tshowHideSpinner_"+panelId+"("+false+");"+"\r\n");

		sb.append("\t\t}\r\n");
		sb.append("\t}\r\n");

		sb.append("}\r\n");

		// The spinner is shown first. Only in landing-page mode does this build and post a hidden
		// form to LoginAction with the token and the page's TAB_ID; otherwise the function ends
		// with the spinner still shown.
		sb.append("function gotoSplash_"+panelId+"(TOKEN_ID) {"+"\r\n");

		sb.append(" showHideSpinner_"+panelId+"("+true+");"+"\r\n");

		if(this.isLandingPageMode()) {

			sb.append("\tvar form = new Element('form', {\r\n");
			sb.append("\t\taction: CONTEXT + '/apia.security.LoginAction.run?action=gotoSplash',\r\n");
			sb.append("\t\tmethod: 'post',\r\n");
			sb.append("\t\ttarget: '_self'\r\n");
			sb.append("\t});\r\n");

			sb.append("\tnew Element('input', {name: 'tokenId',value: TOKEN_ID,type: 'hidden'}).inject(form);\r\n");
			sb.append("\tnew Element('input', {name: 'tabId',value: TAB_ID,type: 'hidden'}).inject(form);\r\n");

			// The posted action field is 'gotoMinisite' on mobile and 'init' otherwise.
			if(this.isMobileMode()) {
				sb.append("\tnew Element('input', {name: 'action',value: 'gotoMinisite',type: 'hidden'}).inject(form);\r\n");
			} else {
				sb.append("\tnew Element('input', {name: 'action',value: 'init',type: 'hidden'}).inject(form);\r\n");
			}

			sb.append("\tform.inject(document.body);\r\n");
			sb.append("\tform.submit();\r\n");
		}

		sb.append("}\r\n");

		/// fieldRegExp function
		sb.append("function fieldRegExp_"+panelId+"(field){"+"\r\n");
		/// check regexp
		sb.append("\tvar regexp = '"+escapeJsString(Parameters.PWD_REG_EXP)+"';"+"\r\n");
		// Called by FormCheck through the '~' rule in draw; a failing value gets regexperror
		// pushed onto field.errors and returns false.
		sb.append("\tif (regexp != null || regexp != '') {\r\n");
		// escapeJsString keeps the pattern intact inside a single-quoted JS literal: ^\d{8}$ is
		// emitted as '^\\d{8}$', which evaluates back to ^\d{8}$.
		sb.append("\t\tvar regexperror = '"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgInvRegExpPwd")+": "+escapeJsString(Parameters.PWD_REG_EXP)+"';"+"\r\n");
		sb.append("\t\tvar value = field.value;"+"\r\n");
		sb.append("\t\tif (! value.test(regexp)) {"+"\r\n");
		sb.append("\t\t\tfield.errors.push( regexperror );"+"\r\n");
		sb.append("\t\t\treturn false;"+"\r\n");
		sb.append("\t\t}"+"\r\n");
		sb.append("\t}\r\n");
		sb.append("\treturn true;\r\n");
		sb.append("}\r\n");

		/// showHideSpinner function
		sb.append("function showHideSpinner_"+panelId+"(show){"+"\r\n");
		// Creates the spinner if writeJSOnLoad's script has not yet run.
		sb.append("\tif (!spinner_"+panelId+"){"+"\r\n");
		sb.append(" \tspinner_"+panelId+" = new Spinner($('body'), { message : '"+LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEspUnMom")+"' });"+"\r\n");
		sb.append("\t}\r\n");

		sb.append("\tif (show){\r\n");
		sb.append("\t\tspinner_"+panelId+".show(true);"+"\r\n");
		sb.append("\t} else {\r\n");
		sb.append("\t\tspinner_"+panelId+".hide(true);"+"\r\n");
		sb.append("\t}\r\n");
		sb.append("}\r\n");

		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#writeCSS()
	 */
	@Override
	public String writeCSS(){

		StringBuffer sb = new StringBuffer();
		String panelId = this.getUniqueId();

		// Every selector starts with div.<panelId>Content, so the rules apply only inside this
		// panel's container; the branch picks the desktop or the mobile set.
		if(!this.isMobileMode()) {

			sb.append("div."+panelId+"Content .login-panel {" + " float: none;" + " margin: 0px 6px; " + " padding: 0 4px 0 10px;" + "}" + "\r\n");
			sb.append("div."+panelId+"Content .login-panel form {" + " margin-top: 0px; " + "}" + "\r\n");

			sb.append("div."+panelId+"Content .login-panel .loginPanelButton {"+ " background: rgba(0, 0, 0, 0) linear-gradient(#ced6dc, #e0e8ee) repeat scroll 0 0;"+ " border: 1px solid #ced6dc;"+ "color: #6b6b6b;"+ "cursor:pointer;"+ "border-radius: 3px;"+ " margin-top: 6px;"+ " padding: 4px;"+ " text-transform: uppercase;"+ " width: 100%;"+ "font-family:Tahoma,Verdana,Arial;"+ "}" + "\r\n");
			sb.append("div."+panelId+"Content .login-panel .loginPanelButton:hover{ "+ " background: #005071;"+ "color:#ffffff; "+ "border: 1px solid #57859D "+ "}" + "\r\n");

			sb.append("div."+panelId+"Content .login-panel label {" + "color: #464646;" + " font-family: Tahoma,Verdana,Arial;" + "}" + "\r\n");

			sb.append("div."+panelId+"Content .login-panel input {"+ "width: 100%;"+ "height: 18px;"+ "}" + "\r\n");

			sb.append("div."+panelId+"Content .login-panel select {"+ "height: 21px;"+ "width: 102% !important; "+ "}" + "\r\n");

			// Desktop two-column layout: user and environment float left at 48%, password or mail
			// float right at 48%.
			sb.append("div."+panelId+"Content .login-panel div.section .fieldUserInput{"+ "float: left;"+ " width: 48% !important;"+ "}" + "\r\n");
			
			sb.append("div."+panelId+"Content .login-panel div.section .fieldPasswordInput,.fieldUserMail{"+ "width: 48% !important;"+ "float: right; "+ "}" + "\r\n");
			
			sb.append("div."+panelId+"Content .login-panel div.section .fieldEnvironments{"+ "float: left;"+ " width: 48% !important;"+ "}" + "\r\n");

			sb.append("div."+panelId+"Content .login-panel div.section .sectionLoginButton{"+ "float: right;"+ " width: 48% !important;"+ "}" + "\r\n");

			sb.append("div."+panelId+"Content .login-panel .loginRemember  .forgotPassword{"+ "float: left;"+ " width: 50% !important;"+ "}" + "\r\n");

			sb.append("div."+panelId+"Content .login-panel .loginRemember  .newUser{"+ "float: right;"+ " width: 48% !important;"+ "}" + "\r\n");

			sb.append("div."+panelId+"Content .login-panel .loginRemember { "+ "margin-top: 0px; " + " }" + "\r\n");
			sb.append("div."+panelId+"Content .login-panel .loginRemember { color: #00486c; }" + "\r\n");
			sb.append("div."+panelId+"Content .login-panel .loginRemember div:hover { cursor: pointer; text-decoration: underline; }" + "\r\n");

			sb.append("div."+panelId+"Content .login-panel .message.warning label {float:none; color: #707070; display: inline; font-weight: inherit;}"+"\r\n");
			// visibility:hidden keeps the message box's space reserved, so showing a message does
			// not shift the form.
			sb.append("div."+panelId+"Content .login-panel .hiddenMessage { visibility:hidden; }" + "\r\n");

			sb.append("#messageContainer_"+panelId+" { background-color: rgb(249, 237, 184); border: 1px solid rgb(237, 201, 103); color: #707070; margin-right: 30px; margin-top: 10px; padding: 5px 20px; width: 68%; margin-left: 10%; text-align: center;"+" }" + "\r\n");

		} else {
			sb.append("div."+panelId+"Content .login-panel.mobile {"+ " margin-right: 0px; " + "}" + "\r\n");
			sb.append("div."+panelId+"Content .login-panel.mobile form {"+ " margin-top: 8px;"+" width: 100% !important;"+ " }" + "\r\n");

			sb.append("div."+panelId+"Content .login-panel.mobile .loginPanelButton {"+ " width: 80%;"+ " display: inline-block;"+ " padding-right: 7px;"+ " margin-left: 10%;"+ " margin-bottom: 1%;"+ " }" + "\r\n");
			sb.append("div."+panelId+"Content .login-panel.mobile .loginPanelButton button {"+ " height: 30px;"+ " }" + "\r\n");

			sb.append("div."+panelId+"Content .login-panel.mobile .loginRemember { "+ " margin-top: 0px;" + " }" + "\r\n");
			sb.append("div."+panelId+"Content .login-panel.mobile .loginRemember div { color: #00486c; text-align: center; }" + "\r\n");
			sb.append("div."+panelId+"Content .login-panel.mobile .loginRemember div:hover { cursor: pointer; text-decoration: underline; }" + "\r\n");

			sb.append("div."+panelId+"Content .login-panel.mobile .message.warning label { color: #707070; display: inline; font-weight: inherit; font-size: 12px !important;}" + "\r\n");

			sb.append("div."+panelId+"Content .login-panel.mobile div.message { float: none !important; }" + "\r\n");
			sb.append("div."+panelId+"Content .login-panel.mobile .hiddenMessage { visibility:hidden; }" + "\r\n");

			sb.append("#messageContainer_"+panelId+" { background-color: rgb(249, 237, 184); border: 1px solid rgb(237, 201, 103); color: #707070; margin-right: 30px; padding: 5px 10px; width: 74%; margin-left: 10%; text-align: center;"+"}" + "\r\n");

			// Mobile hides labels; draw adds placeholders to the inputs in mobile mode so each
			// field still shows its name.
			sb.append("div."+panelId+"Content .login-panel.mobile form label {" + " display: none;" + " }" + "\r\n");
			sb.append("div."+panelId+"Content .login-panel.mobile form input {"+ " width: 80%;"+ " box-sizing: border-box;"+ " height: 25px;"+ " margin-left: 10%;"+ " }" + "\r\n");
			sb.append("div."+panelId+"Content .login-panel.mobile form select {"+ " width: 80%;"+ " box-sizing: border-box;"+ " height: 25px;"+ " margin-left: 10%;"+ " }" + "\r\n");

			sb.append("div."+panelId+"Content .login-panel.mobile div.section {" + " width: 100% !important;" + " }" + "\r\n");
			sb.append("div."+panelId+"Content .login-panel.mobile div.section div.field {" + " width: 100% !important;" + " }" + "\r\n");

		}

		return sb.toString();
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#configure()
	 */
	@Override
	public void configure() {
		// Configuration not available
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#configurationApply()
	 */
	@Override
	public Result configurationApply() {
		// Configuration not available
		return Result.NOTHING_TO_DO;
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#newLocation()
	 */
	@Override
	public Result newLocation() {
		// New location not available
		return Result.NOTHING_TO_DO;
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#generateXml()
	 */
	@Override
	public BaseXml generateXml() {

		// Stays null when no do* result is waiting.
		AjaxXml ajaxXml = null;

		// Names the browser callback as prefix plus panel id, e.g. processXmlLogin_ + id, and
		// nests the bean's XML inside it for getLastFunctionAjaxCall to read.
		if(this.pendingXml != null && this.pendingXmlFunction != null) {
			AjaxFunction ajaxFunction = new AjaxFunction(this.pendingXmlFunction + this.getUniqueId());
			ajaxFunction.addChild(this.pendingXml);
			ajaxXml = new AjaxXml(new AjaxLoad(ajaxFunction));
		}

		// Cleared in every case, so a second call returns null until the next do* action.
		this.pendingXml = null;
		this.pendingXmlFunction = null;

		return ajaxXml;
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#generateJFreeChart()
	 */
	@Override
	public JFreeChart generateJFreeChart() {
		// Do nothing
		return null;
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#generateRssInformation()
	 */
	@Override
	public Collection<RssItem> generateRssInformation() {
		// Do nothing
		return null;
	}

	/**
	 * Backslashes are doubled before quotes are escaped; the reverse order would double the
	 * backslash just added, turning it's into it\\'s instead of it\'s.
	 */
	private static String escapeJsString(String s) {
		return s == null ? null : s.replace("\\", "\\\\").replace("'", "\\'");
	}
	
}
