/*
 * Server side of a login panel that renders one of three forms (sign-in, password reminder,
 * password change), writes the browser script that drives them, and answers that script's AJAX
 * actions. The int state picks the form. action() switches it and sets panelInit, so after the
 * content reloads refresh() returns an initPanel_ call that wires up the new form. Submit actions
 * pass the work to a LoginBean and hold its XML in pendingXml and pendingFunctionPrefix until
 * generateXml() wraps it in a call to the matching processXml*_ script function. Every element id
 * and every script function defined here ends in getUniqueId().
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.utils.AES;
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

import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.EnvironmentVo;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.jfree.chart.JFreeChart;

/**
 * PanelExecutionClass implementation for Login Panel.
 * 
 */
public class LoginPanelExecutionClass extends PanelExecutionClass {
    /** Default serial version UID. */
    private static final long serialVersionUID = -3648525228966473331L;
    // State constants
    private static final int STATE_LOGIN = 0;
    /**
     * These values are also written into the script as quoted strings and compared with the state
     * attribute of the initPanel_ call. draw(), refresh() and writeJS() must therefore agree on
     * them.
     */
    private static final int STATE_REMEMBER_PASSWORD = 1;
    private static final int STATE_CHANGE_PASSWORD = 2;
    // Panel functions
    private static final String SET_MESSAGE_FUNCTION_PREFIX = "setMessage_";
    /**
     * Each prefix is joined with getUniqueId() in two places: where writeJS() defines the script
     * function, and where refresh() or generateXml() names it in the AJAX reply. Renaming one side
     * only leaves the reply calling a function the page does not have.
     */
    private static final String CLEAN_MESSAGE_FUNCTION_PREFIX = "cleanMessage_";
    private static final String INIT_PANEL_FUNCTION_PREFIX = "initPanel_";
    private static final String PROCESS_XML_LOGIN_FUNCTION_PREFIX = "processXmlLogin_";
    private static final String PROCESS_XML_REM_PWD_FUNCTION_PREFIX = "processXmlRemPwd_";
    private static final String PROCESS_XML_CHN_PWD_FUNCTION_PREFIX = "processXmlChnPwd_";
    // Actions
    private static final String ACTION_DO_LOGIN = "doLogin";
    /**
     * Values of the 'action' request parameter. writeJS() bakes each into a portal action URL, and
     * action() dispatches on the same strings, so both must match exactly.
     */
    private static final String ACTION_DO_CHANGE_PASSWORD = "doChangePassword";
    private static final String ACTION_DO_REMEMBER_PASSWORD = "doRememberPassword";
    private static final String ACTION_GOTO_LOGIN = "gotoLogin";
    private static final String ACTION_GOTO_REM_PWD = "gotoRemPwd";
    private static final String ACTION_GOTO_CHN_PWD = "gotoChnPwd";
    private static final String ACTION_PARAM_NAME = "action";
    /** State variable. */
    private int state;
    /** Panel initialized flag. */
    public boolean panelInit;
    /** Xml to send to client. */
    private Xml pendingXml;
    /** Function prefix for pending xml. */
    private String pendingFunctionPrefix;
    /** Remote user. */
    private String remoteUser = null;
    /** LoginBean. */
    private LoginBean loginBean;

    /*
     * (non-Javadoc)
     * @see
     * biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#init()
     */
    @Override
    public void init() {
        // These flags ask for refresh() at startup and on each draw. panelInit then decides
        // whether that refresh sends the initPanel_ call that attaches all client events.
        setMustCallRefreshOnStartup(true);
        setMustCallRefreshOnDraw(true);
        // The title is also hidden by the uid Title rule in writeCSS().
        setHiddeTitle(true);
        // A new panel starts on the sign-in form and flags that its client setup is still owed.
        state = STATE_LOGIN;
        panelInit = true;
        // getRemoteUser() is non-null when the servlet container has already authenticated the
        // request. That name is then kept and shown as a fixed user name, and the password field
        // is hidden.
        if (getHttp().getRequest().getRemoteUser() != null) {
            remoteUser = getHttp().getRequest().getRemoteUser();
        }
        // The bean is kept for the panel's lifetime. action() and writeJS() both use it, so init()
        // has to run before either of them.
        this.loginBean = LoginAction.staticRetrieveBean(getHttp());
    }

    /*
     * (non-Javadoc)
     * @see
     * biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#draw()
     */
    @Override
    public String draw() {
        // Builds markup for the current state only. All ids end in the uid, so the script from
        // writeJS() can find them and several panels on one page stay apart.
        StringBuilder sb = new StringBuilder("");
        String uid = getUniqueId();
        UserData userData = getUserData();
        // Mobile mode adds the 'mobile' class, which all mobile rules in writeCSS() key on.
        if (isMobileMode())
            sb.append("<div id='login_" + uid + "' class='login-panel mobile' >");
        else
            sb.append("<div id='login_" + uid + "' class='login-panel ' >");
        // Mensaje de Warning
        sb.append("<div id='messageContainer_" + uid + "' class='message warning hiddenMessage'>");
        // The message box starts hidden and holds placeholder text. setMessage_ and cleanMessage_
        // swap that text and toggle hiddenMessage.
        sb.append("<span class='label' id='messageText_" + uid + "'>"
                + LabelManager.getName(userData, "msgNoMessages") + "</span>");
        sb.append("</div>");
        // On desktop a line break separates the message box from the form; mobile omits it.
        if (!isMobileMode())
            sb.append("<br>\r\n");
        // Inicio Formulario
        sb.append("<form id='loginPanelForm_" + uid + "' method='get'>" + "\r\n");
        sb.append("<div class='loginContainer'>\r\n");
        // A state value outside the three constants reaches default and draws an empty form
        // container.
        switch (state) {
            case STATE_LOGIN:
                // Fila - Usuario  / Password
                sb.append("<div class='section'>");
                sb.append("<div class='field required'>");
                sb.append("<label title='" + LabelManager.getToolTip(userData, "lblUsu") + "' for='loginUsr_"
                        + uid + "'>" + LabelManager.getName(userData, "lblUsu") + ":</label>");
                sb.append("<input type='text' class=\"validate['required']\" id='loginUsr_" + uid
                        + "'  autocomplete='off'");
                // For a container-authenticated user the field is read-only and disabled.
                // initPanel_ fills in the name, and fncLogin_ still reads it through the element's
                // value.
                if (remoteUser != null) {
                    sb.append(" readonly='true' disabled='true' ");
                }
                if (isMobileMode()) {
                    sb.append(" placeholder='  " + LabelManager.getName(userData, "lblUsu") + "' ");
                }
                sb.append(">");
                sb.append("</div>");
                // On mobile each field gets its own section, so the user field's section is closed
                // and a new one opened before the password field.
                if (isMobileMode()){
                    sb.append("</div>");
                    sb.append("<div class='section'>");                    
                }
                sb.append("<div class='field required fieldLast' ");
                // For a remote user the password field is hidden but still present.
                // createFormChecker_ disposes it from validation so the empty required field does
                // not block sign-in.
                if (remoteUser != null) {
                    sb.append(" style='display:none;' ");
                }
                sb.append(">");
                sb.append("<label title='" + LabelManager.getName(userData, "lblPwd") + "' for='loginPassword_"
                        + uid + "'>" + LabelManager.getName(userData, "lblPwd") + ":</label>");
                sb.append("<input type='password' class=\"validate['required']\" id='loginPassword_" + uid
                        + "' ");
                if (isMobileMode()) {
                    sb.append(" placeholder='  " + LabelManager.getName(userData, "lblPwd") + "' ");
                }
                sb.append(">");
                sb.append("</div>");
                sb.append("</div>");
                // Environment Combo
                Integer envId = null;
                boolean showEnvCombo = true;
                ArrayList<String> envIdParameters = (ArrayList<String>) getDashboardParameter("envId");
                // Only a single numeric envId fixes the environment. A list of ['3'] gives envId 3
                // and a hidden loginEnv_ input holding 3. ['x'] throws, is logged and falls back
                // to the picker, and so does a list with two entries.
                if (envIdParameters != null && envIdParameters.size() == 1
                        && envIdParameters.get(0) != null) {
                    try {
                        envId = Integer.valueOf(envIdParameters.get(0));
                        showEnvCombo = false;
                    } catch (Exception e) {
                        Log.error("LoginPanelExcecutionClass : envId is not numeric.");
                    }
                }
                sb.append("<div class='section'>");
                if (showEnvCombo) {
                    BasicBean bb = new BasicBean();
                    // The size of environments drives label and visibility. With more than one
                    // entry a label is shown. With exactly one, the control is still rendered but
                    // hidden. With none, no label appears and the control offers nothing.
                    Collection<EnvironmentVo> environments = bb.getEnvironmentsForLogin(getHttp());
                    sb.append("<div class='field required fieldEnvironment'>");
                    if (environments.size() > 1) {
                        // The label points at loginEnvName_ when free-text entry is configured and
                        // at loginEnv_ when the select is used, matching whichever control
                        // follows.
                        sb.append("<label title='" + LabelManager.getName(userData, "lblAmb") + "' for='loginEnv"
                                + (!Parameters.LOGIN_SHOW_ENV_COMBO ? "Name" : "") + "_" + uid + "'>"
                                + LabelManager.getName(userData, "lblAmb") + ":</label>");
                    }
                    // Parameters.LOGIN_SHOW_ENV_COMBO chooses between a select of environment ids
                    // and a text box for typing the environment name. fncLogin_ sends whichever
                    // exists, as envId or envName.
                    if (Parameters.LOGIN_SHOW_ENV_COMBO) {
                        sb.append("<select id='loginEnv_" + uid
                                + "' class=\"validate['required']\" style='"
                                + (!isMobileMode() ? "width:100%;" : "")
                                + (environments.size() == 1 ? "display:none;" : "") + "' >");
                        for (EnvironmentVo env : environments) {
                            // Titles are translated for the user's language and HTML-escaped
                            // before they become option text.
                            String nameEnv = TranslationManager.getEnvTitle(env.getEnvName(),env.getEnvTitle(), userData.getLangId());                            
                            sb.append("<option value='" + env.getEnvId() + "'>" + StringUtil.escapeHTML(nameEnv) + "</option>");
                        }
                        sb.append("</select>");
                    } else {
                        sb.append("<input type='text' class=\"validate['required']\" id='loginEnvName_" + uid
                                + "' autocomplete='off'");
                        if (isMobileMode()) {
                            sb.append(" placeholder='  " + LabelManager.getName(userData, "lblAmb") + "' ");
                        }
                        // With one environment the hidden text box is prefilled with its name, so
                        // the login request carries it without any typing.
                        if (environments.size() == 1) {
                            sb.append(" style='display:none; "
                                    + (!isMobileMode() ? " width:100%;" : "") + "' ");
                            sb.append(" value='" + ((List<EnvironmentVo>) environments).get(0).getEnvName() + "' ");
                        } else if (!isMobileMode()){
                            sb.append(" style='width:100%;' ");                            
                        }
                        sb.append(">");
                    }
                    sb.append("</div>");
                } else {
                    // The fixed environment keeps the loginEnv_ id, so fncLogin_ and
                    // createFormChecker_ treat it exactly like the select.
                    sb.append("<input type='hidden' id='loginEnv_" + uid + "' value='" + envId + "'>");
                }
                sb.append("</div>");
                // Si hay que pedir Captcha
                if ("true".equals(getHttp().getSession().getAttribute("useCaptcha"))) {
                    sb.append("<div class='section'>");
                    sb.append("	<div class='field required fieldCaptcha'>");
                    sb.append("		<label title="
                            + LabelManager.getToolTip(userData, "lblVerifCode") + " for='captchaTxt_" + uid + "'>"
                            + LabelManager.getName(userData, "lblVerifCode") + "</label>");
                    // The image loads from the context's captchaImg path. The login error handler
                    // resets this src to load a new challenge.
                    sb.append("		<img id='captchaImg_" + uid + "' src='" + getHtmlContext()
                            + "/captchaImg' />");
                    sb.append("		<input type='text' id='captchaTxt_" + uid
                            + "'  class=\"validate['required']\" autocomplete='off'");
                    if (isMobileMode()) {
                        sb.append(" placeholder='  " + LabelManager.getName(userData, "lblVerifCode") + "' ");
                    }
                    sb.append(">");
                    sb.append("		<br/>");
                    sb.append("	</div>");
                    sb.append("</div>");
                }
                // Boton de Login
                sb.append("<div class='section loginBtn'>");
                // initPanel_ attaches the click handler to this wrapper div, not to the inner
                // button. type='button' keeps the button from submitting the form on its own.
                sb.append("<div class='loginPanelButton' title='"
                        + LabelManager.getToolTip(userData, "btnLog") + "' id='btnLogin_" + uid + "' >");
                sb.append("<button type='button' class='genericBtn' >");
                sb.append("<span>" + LabelManager.getName(userData, "btnLog") + "</span>");
                sb.append("</button>");
                sb.append("</div>");
                sb.append("</div>");
                // Recordar contraseña
                if (Parameters.LOGIN_SHOW_GEN_PWD) {
                    sb.append("<div class='section loginRemember'");
                    if (remoteUser != null) {
                        sb.append(" style='display:none;' ");
                    }
                    sb.append(">");
                    sb.append("<div tabindex='0' title='"
                            + LabelManager.getToolTip(userData, "btnFgtPwd") + "' id='gotoRememberPwd_" + uid
                            + "' >" + LabelManager.getName(userData, "btnFgtPwd") + "</div>");
                    sb.append("</div>");
                }
                break;
            // Reminder form: user name and e-mail, a button that initPanel_ ties to
            // fncRememberPwd_, and a link back to sign-in. The remote-user handling of the sign-in
            // form does not apply here.
            case STATE_REMEMBER_PASSWORD:
                // Usuario
                sb.append("<div class='section'>");
                sb.append("<div class='field required'>");
                sb.append("<label title='" + LabelManager.getName(userData, "lblUsu") + "' for='loginUsr_"
                        + uid + "'>" + LabelManager.getName(userData, "lblUsu") + ":</label>");
                sb.append("<input type='text' class=\"validate['required']\" id='loginUsr_" + uid
                        + "' autocomplete='off'");
                if (isMobileMode()) {
                    sb.append(" placeholder='  " + LabelManager.getName(userData, "lblUsu") + "' ");
                }
                sb.append(">");
                sb.append("</div>");
                if (isMobileMode()){
                    sb.append("</div>");
                    sb.append("<div class='section'>");                    
                }
                // Mail
                sb.append("<div class='field required fieldLast'>");
                sb.append("<label title='" + LabelManager.getName(userData, "lblEma") + "' for='loginMail_"
                        + uid + "'>" + LabelManager.getName(userData, "lblEma") + ":</label>");
                sb.append("<input type='text' class=\"validate['required']\" id='loginMail_" + uid
                        + "' autocomplete='off' ");
                if (isMobileMode()) {
                    sb.append(" placeholder='  " + LabelManager.getName(userData, "lblEma") + "' ");
                }
                sb.append(">");
                sb.append("</div>");
                sb.append("</div>");
                // Button
                sb.append("<div class='section'>");
                sb.append("<div class='loginPanelButton' title='"
                        + LabelManager.getToolTip(userData, "btnRemPwd") + "' id='btnRemember_" + uid + "' >");
                sb.append("<button type='button' class='genericBtn' >");
                sb.append("<span>" + LabelManager.getName(userData, "btnRemPwd") + "</span>");
                sb.append("</button>");
                sb.append("</div>");
                sb.append("</div>");
                // Log on link
                sb.append("<div class='section loginRemember'>");
                // Link back to sign-in. initPanel_ attaches fncGotoLogin_ to it and lets Enter
                // click it.
                sb.append("<div tabindex='0' title='" + LabelManager.getToolTip(userData, "btnLog") + "' id='gotoLogin_" + uid + "' >"
                        + LabelManager.getName(userData, "btnLog") + "</div>");
                sb.append("</div>");
                break;
            // Change-password form. The current password reuses the loginPassword_ id, so
            // fncChangePwd_ reads it the same way fncLogin_ reads the sign-in password.
            case STATE_CHANGE_PASSWORD:
                // Password Activa
                sb.append("<div class='section'>");
                sb.append("<div class='field required'>");
                sb.append("<label title='" + LabelManager.getName(userData, "lblPwdAct") + "' for='loginPassword_"
                        + uid + "'>" + LabelManager.getName(userData, "lblPwdAct") + ":</label>");
                sb.append("<input type='password' class=\"validate['required']\" id='loginPassword_" + uid
                        + "' ");
                if (isMobileMode()) {
                    sb.append(" placeholder='  " + LabelManager.getName(userData, "lblPwdAct") + "' ");
                }
                sb.append(">");
                sb.append("</div>");
                if (isMobileMode()){
                    sb.append("</div>");
                    sb.append("<div class='section'>");                    
                }
                // Nueva Password
                sb.append("<div class='field required'>");
                sb.append("<label title='" + LabelManager.getName(userData, "lblPwdNew") + "' for='loginNewPassword_"
                        + uid + "'>" + LabelManager.getName(userData, "lblPwdNew") + ":</label>");
                // The '~fieldRegExp_' entry in the validate class makes the form checker also call
                // the fieldRegExp_ function from writeJS() on this field.
                sb.append("<input type='password' class=\"validate['required','~fieldRegExp_" + uid + "']\" id='loginNewPassword_" + uid
                        + "' title='" + LabelManager.getName(userData, "lblPwdNew") + "'");
                if (isMobileMode()) {
                    sb.append(" placeholder='  " + LabelManager.getName(userData, "lblPwdNew") + "' ");
                }
                sb.append(">");
                sb.append("</div>");
                if (isMobileMode()){
                    sb.append("</div>");
                    sb.append("<div class='section'>");                    
                }
                // Repetir Password
                sb.append("<div class='field required'>");
                sb.append("<label title='" + LabelManager.getName(userData, "lblConPwd") + "' for='loginReNewPassword_"
                        + uid + "'>" + LabelManager.getName(userData, "lblConPwd") + ":</label>");
                // The confirm rule makes the checker require this field to equal
                // loginNewPassword_. Only the new password itself is sent.
                sb.append("<input type='password' class=\"validate['required','confirm:loginNewPassword_" + uid + "']\" id='loginReNewPassword_"
                        + uid + "' ");
                if (isMobileMode()) {
                    sb.append(" placeholder='  " + LabelManager.getName(userData, "lblConPwd") + "' ");
                }
                sb.append(">");
                sb.append("</div>");
                sb.append("</div>");
                // Buttons
                sb.append("<div class='section'>");
                // This button reuses the sign-in label but initPanel_ ties it to fncChangePwd_.
                // The cancel button beside it returns to the sign-in form.
                sb.append("<div class='loginPanelButton' title='"
                        + LabelManager.getToolTip(userData, "btnLog") + "' id='btnChangePwdLogin_" + uid + "' >");
                sb.append("<button type='button' class='genericBtn' >");
                sb.append("<span>" + LabelManager.getName(userData, "btnLog") + "</span>");
                sb.append("</button>");
                sb.append("</div>");
                sb.append("<div class='loginPanelButton' title='"
                        + LabelManager.getToolTip(userData, "btnCan") + "' id='btnChangePwdCancel_" + uid + "' >");
                sb.append("<button type='button' class='genericBtn' >");
                sb.append("<span>" + LabelManager.getName(userData, "btnCan") + "</span>");
                sb.append("</button>");
                sb.append("</div>");
                sb.append("</div>");
                break;
            default:
                break;
        }
        // Closes loginContainer, the form and the outer panel div that were opened before the
        // switch.
        sb.append("</div>\r\n");
        sb.append("</form>\r\n");
        sb.append("</div>");
        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * @see
     * biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#refresh(boolean)
     */
    @Override
    public AjaxFunction refresh(boolean forceRefresh) {
        // panelInit is cleared on first use. initPanel_ is therefore sent once after init() or
        // after each goto action, and later refreshes return null, so no client call is made.
        if (panelInit) {
            panelInit = false;
            AjaxFunction ajaxFunction = new AjaxFunction(INIT_PANEL_FUNCTION_PREFIX + getUniqueId());
            // state travels as an attribute, which initPanel_ and createFormChecker_ compare
            // against the quoted state constants.
            ajaxFunction.addProperty("state", Integer.valueOf(state));
            // remoteUser is added only when set. Otherwise the client reads a null attribute and
            // skips filling the user field and disposing password validation.
            if (remoteUser != null) {
                ajaxFunction.addProperty("remoteUser", (Object) remoteUser);
            }
            return ajaxFunction;
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#action(java.util.
     * HashMap)
     */
    @Override
    public Result action(HashMap<String, String> parameters) {    	
    	// Old bean messages are cleared before every action, including ones that end as
    	// NOTHING_TO_DO.
    	loginBean.clearMessages();
        // Get the action
        if (CollectionUtil.notEmpty(parameters)) {
            String action = parameters.get(ACTION_PARAM_NAME);
            // Goto actions only switch state and set panelInit again. RELOAD_CONTENT asks for a
            // redraw, after which refresh() sends initPanel_ for the new form.
            if (ACTION_GOTO_LOGIN.equals(action)) {
                state = STATE_LOGIN;
                panelInit = true;
                return Result.RELOAD_CONTENT;
            } else if (ACTION_GOTO_REM_PWD.equals(action)) {
                state = STATE_REMEMBER_PASSWORD;
                panelInit = true;
                return Result.RELOAD_CONTENT;
            } else if (ACTION_GOTO_CHN_PWD.equals(action)) {
                state = STATE_CHANGE_PASSWORD;
                panelInit = true;
                return Result.RELOAD_CONTENT;
            }else if (ACTION_DO_LOGIN.equals(action)) {
                // Do actions call the bean now but send nothing yet. The XML and the client
                // handler's prefix wait in the pending fields until generateXml() builds the reply
                // for SEND_XML.
                pendingXml = loginBean.doLogin(getHttp());
                pendingFunctionPrefix = PROCESS_XML_LOGIN_FUNCTION_PREFIX;
                return Result.SEND_XML;
            } else if (ACTION_DO_REMEMBER_PASSWORD.equals(action)) {
                pendingXml = loginBean.rememberPassword(getHttp());
                pendingFunctionPrefix = PROCESS_XML_REM_PWD_FUNCTION_PREFIX;
                return Result.SEND_XML;
            } else if (ACTION_DO_CHANGE_PASSWORD.equals(action)) {
                pendingXml = loginBean.changePassword(getHttp());
                pendingFunctionPrefix = PROCESS_XML_CHN_PWD_FUNCTION_PREFIX;
                return Result.SEND_XML;
            }
        }
        return Result.NOTHING_TO_DO;
    }

    /*
     * (non-Javadoc)
     * @see
     * biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#writeJSOnLoad()
     */
    @Override
    public String writeJSOnLoad() {
        // Creates the page spinner with the localized wait label. showHideSpinner_ creates the
        // same object itself if it is still null.
        StringBuilder sb = new StringBuilder();
        String uid = getUniqueId();
        UserData userData = getUserData();
        sb.append(" spinner_" + uid + " = new Spinner($('body'), { message : '"
                + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEspUnMom") + "' });" + "\r\n");
        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * @see
     * biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#writeJS()
     */
    @Override
    public String writeJS() {
        StringBuilder sb = new StringBuilder();
        String uid = getUniqueId();
        UserData userData = getUserData();
        // iv, salt, keySize, iterationCount and passPhrase are page-wide script variables. Every
        // AesUtil encrypt call below uses them to encrypt passwords before sending.
        sb.append(" var iv " + "		= '" + AES.IV + "';" + "\r\n");
        sb.append(" var salt " + "	= '" + AES.SALT + "';" + "\r\n");
        sb.append(" var keySize = 128;\r\n");
        sb.append(" var iterationCount = 100;\r\n");
        // The pass phrase is read from the LoginBean each time the script is written.
        sb.append(" var passPhrase = '" + loginBean.getPassPhrase() + "';" + "\r\n");
        // referralURL, when present, is a list whose first entry is escaped for a single-quoted
        // literal. gotoSplash_ uses it only in landing page mode.
        if (getDashboardParameter("referralURL") != null) {
            ArrayList<String> refParameters = (ArrayList<String>) getDashboardParameter("referralURL");
            sb.append(" var referralUrl = '" + escapeJsString(String.valueOf(refParameters.get(0))) + "'" + "\r\n");
        } else {
            sb.append(" var referralUrl = null;");
        }
        sb.append(" var loginPanelFormCheck_" + uid + ";" + "\r\n");
        sb.append(" var spinner_" + uid + " = null;" + "\r\n");
        sb.append(" var tipCapsLockUsu_" + uid + ";" + "\r\n");
        sb.append(" var tipCapsLockPwd_" + uid + ";" + "\r\n");
        // newTOKEN_ID_ holds the token from a code '2' login reply until fncGotoChangePwd_ and
        // fncChangePwd_ put it into their URLs.
        sb.append(" var newTOKEN_ID_" + uid + ";" + "\r\n");
        // setMessage_
        sb.append("function " + SET_MESSAGE_FUNCTION_PREFIX + uid + "(text) {" + "\r\n");
        sb.append(" var message = $('messageText_" + uid + "');" + "\r\n");
        sb.append("	if (message){\r\n");
        sb.append("		if (text == null) text = '';\r\n");
        sb.append("		if (text == ''){\r\n");
        sb.append(" 		message.innerHTML = '" + LabelManager.getName(userData, "msgNoMessages") + "';" + "\r\n");
        sb.append("			message.getParent('div').addClass('hiddenMessage');\r\n");
        sb.append(" 	} else {\r\n");
        sb.append(" 		message.innerHTML = text;\r\n");
        sb.append("			message.getParent('div').removeClass('hiddenMessage');\r\n");
        sb.append("		}\r\n");
        sb.append(" }\r\n");
        sb.append("}\r\n");
        // cleanMessage_
        sb.append("function " + CLEAN_MESSAGE_FUNCTION_PREFIX + uid + "() {" + "\r\n");
        sb.append(" var message = $('messageText_" + uid + "');" + "\r\n");
        sb.append("	if (message){\r\n");
        sb.append(" 	message.innerHTML = '" + LabelManager.getName(userData, "msgNoMessages") + "';" + "\r\n");
        sb.append("		message.getParent('div').addClass('hiddenMessage');\r\n");
        sb.append(" }\r\n");
        sb.append("}\r\n");
        // initPanel_
        sb.append("function " + INIT_PANEL_FUNCTION_PREFIX + uid + "() {" + "\r\n");
        // ajaxCallXml
        sb.append("	var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
        // initPanel_ reads its arguments from the last AJAX function node, so it works only as the
        // target of the call built by refresh().
        sb.append("	var state = ajaxCallXml.getAttribute(\"state\");\r\n");
        sb.append("	var remoteUser = ajaxCallXml.getAttribute(\"remoteUser\");\r\n");
        sb.append(" cleanMessage_" + uid + "();" + "\r\n");
        // state arrives as a string attribute, hence the comparison with the quoted constant.
        sb.append("	if (state == '" + STATE_LOGIN + "'){\r\n");
        sb.append("		var gotoRememberPwd = $('gotoRememberPwd_" + uid + "');" + "\r\n");
        sb.append("		if(gotoRememberPwd) {\r\n");
        sb.append("			gotoRememberPwd.addEvent('click',fncGotoRememberPwd_" + uid + ");" + "\r\n");
        sb.append(" 		Generic.enterKeyToClick(gotoRememberPwd);\r\n");
        sb.append("		}\r\n");
        sb.append("		var loginUsr = $('loginUsr_" + uid + "');" + "\r\n");
        sb.append("		var loginPwd = $('loginPassword_" + uid + "');" + "\r\n");
        sb.append("		if(loginUsr){\r\n");
        sb.append("			loginUsr.focus();\r\n");
        sb.append("		}\r\n");
        // The remote user name is written into the disabled field so that fncLogin_ sends it as
        // login.
        sb.append("		if (remoteUser != null){\r\n");
        sb.append("			loginUsr.value = remoteUser;\r\n");
        sb.append("		}\r\n");
        // Both caps-lock tooltips are built here. checkCapsLock_ shows or hides one of them
        // depending on which field raised the key event.
        sb.append("		tipCapsLockUsu_" + uid + " = FormCheck.makeTooltip(loginUsr, '"
                + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgBloqMay") + "');" + "\r\n");
        sb.append("		tipCapsLockPwd_" + uid + " = FormCheck.makeTooltip(loginPwd, '"
                + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgBloqMay") + "');" + "\r\n");
        sb.append(" 	loginUsr.addEvent('keyup' , function(evt){checkCapsLock_" + uid + "(evt);})" + "\r\n");
        sb.append("		var btnLogin = $('btnLogin_" + uid + "');" + "\r\n");
        // Sign-in click: stop the event, run the form checker, clear messages, then call
        // fncLogin_. The call is direct when notification permission exists, or passed as the
        // callback of the permission request otherwise.
        sb.append("		btnLogin.addEvent('click',function(e){\r\n");
        sb.append("			if (e) e.stop();\r\n");
        sb.append("			if(!loginPanelFormCheck_" + uid + ".isFormValid()){ return; }" + "\r\n");
        sb.append(" 		cleanMessage_" + uid + "();" + "\r\n");
        sb.append(" 		if(Generic.hasNotificationPermission()) {\r\n");
        sb.append("				fncLogin_" + uid + "();" + "\r\n");
        sb.append(" 		} else {\r\n");
        sb.append(" 			Generic.requestNotificationPermission(fncLogin_" + uid + ");" + "\r\n");
        sb.append(" 		}\r\n");
        sb.append("		});\r\n");
        sb.append("		var loginPassword = $('loginPassword_" + uid + "');" + "\r\n");
        sb.append("		loginPassword.addEvent('keyup',function(evt){checkCapsLock_" + uid + "(evt);});" + "\r\n");
        sb.append("		var loginEnv = $('loginEnv_" + uid + "');" + "\r\n");
        sb.append("		if (loginEnv){\r\n");
        // Enter in either environment control clicks the sign-in button, so it goes through the
        // same validation path.
        sb.append("			loginEnv.addEvent('keydown', function(e) {\r\n");
        sb.append("				if (e.key == 'enter') {\r\n");
        sb.append("					e.stop();\r\n");
        sb.append("					$('btnLogin_" + uid + "').click();" + "\r\n");
        sb.append("					return true;\r\n");
        sb.append("				}\r\n");
        sb.append("			});\r\n");
        sb.append("		}\r\n");
        sb.append("		var loginEnvName = $('loginEnvName_" + uid + "');" + "\r\n");
        sb.append("		if (loginEnvName){\r\n");
        sb.append("			loginEnvName.addEvent('keydown', function(e) {\r\n");
        sb.append("				if (e.key == 'enter') {\r\n");
        sb.append("					e.stop();\r\n");
        sb.append("					$('btnLogin_" + uid + "').click();" + "\r\n");
        sb.append("					return true;\r\n");
        sb.append("				}\r\n");
        sb.append("			});\r\n");
        sb.append("		}\r\n");
        sb.append("		var captchaTxt = $('captchaTxt_" + uid + "');" + "\r\n");
        // The captcha field also gets the caps-lock check, whose Enter handling submits. The body
        // gets the captcha class.
        sb.append("		if(captchaTxt){ captchaTxt.addEvent('keyup',function(evt){checkCapsLock_" + uid + "(evt);});" + "\r\n");        
        sb.append("			$('body').addClass('captcha');}\r\n");
        sb.append("	} else if (state == '" + STATE_REMEMBER_PASSWORD + "'){\r\n");
        sb.append("		var loginUsr = $('loginUsr_" + uid + "');" + "\r\n");
        sb.append("		if(loginUsr){\r\n");
        sb.append("			loginUsr.focus();\r\n");
        sb.append("		}\r\n");
        sb.append("		var gotoLogin = $('gotoLogin_" + uid + "');" + "\r\n");
        // The reminder form always draws gotoLogin_ and btnRemember_, so they are used without a
        // presence check.
        sb.append(" 	gotoLogin.addEvent('click',fncGotoLogin_" + uid + ");" + "\r\n");
        sb.append(" 	Generic.enterKeyToClick(gotoLogin);\r\n");
        sb.append("		var btnRemember = $('btnRemember_" + uid + "');" + "\r\n");
        sb.append("		btnRemember.addEvent('click',function(e){\r\n");
        sb.append("			if (e) e.stop();\r\n");
        sb.append("			if(!loginPanelFormCheck_" + uid + ".isFormValid()){ return; }" + "\r\n");
        sb.append(" 		cleanMessage_" + uid + "();" + "\r\n");
        sb.append("			fncRememberPwd_" + uid + "();");
        sb.append("		});\r\n");
        sb.append(" } else if (state == '" + STATE_CHANGE_PASSWORD + "'){\r\n");
        sb.append("		var loginPassword = $('loginPassword_" + uid + "')" + "\r\n");
        sb.append("		loginPassword.focus();\r\n");
        sb.append("		var btnChangePwdLogin = $('btnChangePwdLogin_" + uid + "');" + "\r\n");
        sb.append("		btnChangePwdLogin.addEvent('click',function(e){\r\n");
        sb.append("			if (e) e.stop();\r\n");
        sb.append("			if(!loginPanelFormCheck_" + uid + ".isFormValid()){ return; }" + "\r\n");
        sb.append(" 		cleanMessage_" + uid + "();" + "\r\n");
        sb.append("			fncChangePwd_" + uid + "();");
        sb.append("		});\r\n");
        sb.append("		var btnChangePwdCancel = $('btnChangePwdCancel_" + uid + "');" + "\r\n");
        sb.append("		btnChangePwdCancel.addEvent('click',function(e){\r\n");
        sb.append("			if (e) e.stop();\r\n");
        // Cancel restores the session's own token from userData, escaped for HTML and then for the
        // string literal, before going back to the sign-in form.
        sb.append("			set_TOKEN_ID('" + StringUtil.escapeStr(StringUtil.escapeHTML(userData.getTokenId())) + "');" + "\r\n");
        sb.append("			fncGotoLogin_" + uid + "();");
        sb.append("		});\r\n");
        sb.append(" }\r\n");
        // The checker is created after the handlers are attached. The handlers only read
        // loginPanelFormCheck_ when clicked, by which time this line has run.
        sb.append("	createFormChecker_" + uid + "(state,remoteUser);" + "\r\n");
        // Hides the spinner that the fnc* function showed before the reload.
        sb.append(" showHideSpinner_" + uid + "(false);" + "\r\n");
        sb.append("}\r\n");
        // ACTION_DO_LOGIN
        HashMap<String, String> actionParams = new HashMap<String, String>(1);
        actionParams.put(ACTION_PARAM_NAME, ACTION_DO_LOGIN);
        String actionDoLogin = generatePortalAction(actionParams);
        sb.append("function fncLogin_" + uid + "(){" + "\r\n");
        sb.append("	var url = '" + actionDoLogin + "';" + "\r\n");
        sb.append("	var params = 'login=' + $('loginUsr_" + uid + "').value;" + "\r\n");
        // The password is encrypted with the page-wide AES settings and URL-encoded. envId,
        // envName and captchaText are sent empty when their element is absent.
        sb.append("	params += '&pwd=' +  encodeURIComponent(new AesUtil(keySize, iterationCount).encrypt(salt, iv, passPhrase, $('loginPassword_" + uid + "').value)) ;" + "\r\n");
        sb.append("	params += '&envId=' + ($('loginEnv_" + uid + "') ? $('loginEnv_" + uid + "').value : '');" + "\r\n");
        sb.append("	params += '&envName=' + ($('loginEnvName_" + uid + "') ? $('loginEnvName_" + uid + "').value : '');" + "\r\n");
        sb.append("	params += '&captchaText=' + ($('captchaTxt_" + uid + "') ? $('captchaTxt_" + uid + "').value : '');" + "\r\n");
        // langId is fixed to the language of the user data at the time the script was written.
        sb.append("	params += '&langId=" + getUserData().getLangId() + "';" + "\r\n");
        sb.append("	showHideSpinner_" + uid + "(true);" + "\r\n");
        sb.append("	callAjaxActionPanelWithParams(url,params);\r\n");
        sb.append("}\r\n");
        // ACTION_DO_REMEMBER_PASSWORD
        HashMap<String, String> actionParams2 = new HashMap<String, String>(1);
        actionParams2.put(ACTION_PARAM_NAME, ACTION_DO_REMEMBER_PASSWORD);
        String actionDoRemPwd = generatePortalAction(actionParams2);
        sb.append("function fncRememberPwd_" + uid + "(){" + "\r\n");
        sb.append("	var url = '" + actionDoRemPwd + "';" + "\r\n");
        sb.append("	var params  = 'login=' + $('loginUsr_" + uid + "').value;" + "\r\n");
        sb.append("	params += '&email=' + $('loginMail_" + uid + "').value;" + "\r\n");
        sb.append(" showHideSpinner_" + uid + "(true);" + "\r\n");
        sb.append("	callAjaxActionPanelWithParams(url,params);\r\n");
        sb.append("}\r\n");
        // ACTION_DO_CHANGE_PASSWORD
        HashMap<String, String> actionParams3 = new HashMap<String, String>(1);
        actionParams3.put(ACTION_PARAM_NAME, ACTION_DO_CHANGE_PASSWORD);
        // The change-password URLs use the forced-token variant. The script replaces the text
        // '&lt;tokenId&gt;' in them with newTOKEN_ID_ before calling.
        String actionDoChangePwd = generatePortalActionForceToken(actionParams3);
        sb.append("function fncChangePwd_" + uid + "(){" + "\r\n");
        sb.append("	var url = '" + actionDoChangePwd + "';" + "\r\n");
        // Current and new passwords are encrypted separately and appended to the URL, which
        // callAjaxActionPanel then requests.
        sb.append("	url += '&pwd=' +  encodeURIComponent(new AesUtil(keySize, iterationCount).encrypt(salt, iv, passPhrase, $('loginPassword_" + uid + "').value)) ;" + "\r\n");
        sb.append("	url += '&newPassword=' +  encodeURIComponent(new AesUtil(keySize, iterationCount).encrypt(salt, iv, passPhrase, $('loginNewPassword_" + uid + "').value)) ;" + "\r\n");
        // replace with a string pattern swaps only the first occurrence of the placeholder.
        sb.append(" url = url.replace('&lt;tokenId&gt;',newTOKEN_ID_" + uid + ");" + "\r\n");
        sb.append(" showHideSpinner_" + uid + "(true);" + "\r\n");
        sb.append("	callAjaxActionPanel(url);\r\n");
        sb.append("}\r\n");
        // ACTION_GOTO_LOGIN
        HashMap<String, String> actionParams4 = new HashMap<String, String>(1);
        actionParams4.put(ACTION_PARAM_NAME, ACTION_GOTO_LOGIN);
        String actionGotoLogin = generatePortalAction(actionParams4);
        sb.append("function fncGotoLogin_" + uid + "(){" + "\r\n");
        sb.append("	var url = '" + actionGotoLogin + "';" + "\r\n");
        sb.append(" showHideSpinner_" + uid + "(true);" + "\r\n");
        sb.append("	callAjaxActionPanel(url);\r\n");
        sb.append("}\r\n");
        // ACTION_GOTO_REM_PWD
        HashMap<String, String> actionParams5 = new HashMap<String, String>(1);
        actionParams5.put(ACTION_PARAM_NAME, ACTION_GOTO_REM_PWD);
        String actionGotoRemPwd = generatePortalAction(actionParams5);
        sb.append("function fncGotoRememberPwd_" + uid + "(){" + "\r\n");
        sb.append("	var url = '" + actionGotoRemPwd + "';" + "\r\n");
        sb.append(" showHideSpinner_" + uid + "(true);" + "\r\n");
        sb.append("	callAjaxActionPanel(url);\r\n");
        sb.append("}\r\n");
        // ACTION_GOTO_CHN_PWD
        HashMap<String, String> actionParams6 = new HashMap<String, String>(1);
        actionParams6.put(ACTION_PARAM_NAME, ACTION_GOTO_CHN_PWD);
        String actionGotoChnPwd = generatePortalActionForceToken(actionParams6);
        sb.append("function fncGotoChangePwd_" + uid + "(){" + "\r\n");
        sb.append("	var url = '" + actionGotoChnPwd + "';" + "\r\n");
        // Same placeholder swap as in fncChangePwd_, using the token stored by processXmlLogin_ on
        // code '2'.
        sb.append(" url = url.replace('&lt;tokenId&gt;',newTOKEN_ID_" + uid + ");" + "\r\n");
        sb.append(" showHideSpinner_" + uid + "(true);" + "\r\n");
        sb.append("	callAjaxActionPanel(url);\r\n");
        sb.append("}\r\n");
        // checkCapsLock_
        sb.append("function checkCapsLock_" + uid + "(e){" + "\r\n");
        sb.append("	var value = e.target.value;\r\n");
        // An empty value returns before the Enter test, so Enter in an empty field does not
        // submit.
        sb.append("	if(value.length==0){ return; }\r\n");
        sb.append("	value = value.substr(value.length-1,value.length);\r\n");
        sb.append("	var code = value.charCodeAt(0);\r\n");
        sb.append("	if (e.key == 'enter') {\r\n");
        // Firefox gets a native click and other browsers a fired click event. Both reach the
        // handler that initPanel_ attached to btnLogin_.
        sb.append("		if(Browser.firefox)\r\n");
        sb.append("			$('btnLogin_" + uid + "').click();" + "\r\n");
        sb.append("		else\r\n");
        sb.append("			$('btnLogin_" + uid + "').fireEvent('click');" + "\r\n");
        sb.append("		return true;\r\n");
        sb.append("	}\r\n");
        sb.append("	if ( code >= 65 && code <= 90) {\r\n");
        sb.append("		if(e.target.id=='loginUsr_" + uid + "'){" + "\r\n");
        sb.append("			tipCapsLockUsu_" + uid + ".show();" + "\r\n");
        sb.append("		} else {\r\n");
        sb.append("			tipCapsLockPwd_" + uid + ".show();" + "\r\n");
        sb.append("		}\r\n");
        sb.append("	} else {\r\n");
        sb.append("		if(e.target.id=='loginUsr_" + uid + "'){" + "\r\n");
        sb.append("			tipCapsLockUsu_" + uid + ".hide();" + "\r\n");
        sb.append("		} else {\r\n");
        sb.append("			tipCapsLockPwd_" + uid + ".hide();" + "\r\n");
        sb.append("		}\r\n");
        sb.append("	}\r\n");
        sb.append("}\r\n");
        // createFormChecker_
        sb.append("function createFormChecker_" + uid + "(state,remoteUser){" + "\r\n");
        sb.append("	loginPanelFormCheck_" + uid + " = new FormCheck(" + "\r\n");
        sb.append("		'loginPanelForm_" + uid + "'," + "\r\n");
        sb.append("			{\r\n");
        sb.append("				submit:false,\r\n");
        sb.append("				display : {\r\n");
        sb.append("					keepFocusOnError : 1,\r\n");
        sb.append("					tipsPosition: 'left',\r\n");
        sb.append("					tipsOffsetX: -10,\r\n");
        sb.append("					titlesInsteadNames : 1\r\n");
        sb.append("				}\r\n");
        sb.append("			}\r\n");
        sb.append("		);\r\n");
        sb.append("	if (state == '" + STATE_LOGIN + "'){\r\n");
        sb.append("		loginPanelFormCheck_" + uid + ".register($('loginUsr_" + uid + "'));" + "\r\n");
        sb.append("		loginPanelFormCheck_" + uid + ".register($('loginPassword_" + uid + "'));" + "\r\n");
        sb.append("		if ($('loginEnv_" + uid + "')) loginPanelFormCheck_" + uid
                + ".register($('loginEnv_" + uid + "'));" + "\r\n");
        sb.append("		if ($('loginEnvName_" + uid + "')) loginPanelFormCheck_" + uid
                + ".register($('loginEnvName_" + uid + "'));" + "\r\n");
        // For a remote user the hidden password field is removed from the checker so its required
        // rule cannot fail.
        sb.append("		if (remoteUser != null) loginPanelFormCheck_" + uid + ".dispose($('loginPassword_" + uid
                + "'));" + "\r\n");
        sb.append("	} else if (state == '" + STATE_REMEMBER_PASSWORD + "'){\r\n");
        sb.append("		loginPanelFormCheck_" + uid + ".register($('loginUsr_" + uid + "'));" + "\r\n");
        sb.append("		loginPanelFormCheck_" + uid + ".register($('loginMail_" + uid + "'));" + "\r\n");
        sb.append("	} else if (state == '" + STATE_CHANGE_PASSWORD + "'){\r\n");
        sb.append("		loginPanelFormCheck_" + uid + ".register($('loginPassword_" + uid + "'));" + "\r\n");
        sb.append("		loginPanelFormCheck_" + uid + ".register($('loginNewPassword_" + uid + "'));" + "\r\n");
        sb.append("		loginPanelFormCheck_" + uid + ".register($('loginReNewPassword_" + uid + "'));" + "\r\n");
        sb.append("	}\r\n");
        sb.append("}\r\n");
        // processXmlLogin_
        sb.append("function " + PROCESS_XML_LOGIN_FUNCTION_PREFIX + uid + "(){" + "\r\n");
        sb.append("	var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
        sb.append("	if (ajaxCallXml != null) {\r\n");
        sb.append("		var code = ajaxCallXml.getElementsByTagName('code');\r\n");
        sb.append("		code = code.item(0);\r\n");
        sb.append("		var TOKEN_ID = code.getAttribute('tokenId');\r\n");
        // Login correcto
        sb.append("		if('0' == code.firstChild.nodeValue){\r\n");
        sb.append("			gotoSplash_" + uid + "(TOKEN_ID);" + "\r\n");
        // Errores
        sb.append("		} else if ('1' == code.firstChild.nodeValue || '3' == code.firstChild.nodeValue || '4' == code.firstChild.nodeValue  || '5' == code.firstChild.nodeValue){\r\n");
        // Se muestra una nueva imagen de captcha si existia
        sb.append("			if($('captchaImg_" + uid + "')){" + "\r\n");
        // If a captcha is present, reloading its src and clearing the text gives a new challenge
        // after each failed attempt.
        sb.append("				$('captchaImg_" + uid + "').set('src', '" + getHtmlContext()
                + "/captchaImg');" + "\r\n");
        sb.append("				$('captchaTxt_" + uid + "').set('value', '');" + "\r\n");
        sb.append("			}\r\n");
        // Se muestran los errores
        sb.append("			var messages = ajaxCallXml.getElementsByTagName('messages');\r\n");
        // Each message goes to setMessage_, which replaces the text, so with several messages the
        // last one stays visible.
        sb.append("			if (messages != null && messages.length > 0 && messages.item(0) != null) {\r\n");
        sb.append("				messages = messages.item(0).getElementsByTagName('message');\r\n");
        sb.append("				for(var i = 0; i < messages.length; i++) {\r\n");
        sb.append("					var message = messages.item(i);\r\n");
        sb.append("					var text = message.getAttribute('text');\r\n");
        sb.append("					setMessage_" + uid + "(text);" + "\r\n");
        sb.append("				}\r\n");
        sb.append("			}\r\n");
        // Si se pide captcha y no existe el div donde pedirlo, se crea
        sb.append("			if('5' == code.firstChild.nodeValue) {\r\n");
        sb.append("				var captchaText = $('captchaTxt_" + uid + "');" + "\r\n");
        sb.append("				if(!captchaText) {\r\n");
        sb.append("					var btnSec = $('btnLogin_" + uid + "').getParent('div.section');" + "\r\n");
        sb.append("					var sec = new Element('div.section');\r\n");
        sb.append("					var field = new Element('div.field.required.fieldCaptcha').inject(sec);\r\n");
        sb.append("					new Element('br').inject(field);\r\n");
        sb.append("					new Element('label', {\r\n");
        sb.append("						title: '" + LabelManager.getName(userData, "lblVerifCode") + "'," + "\r\n");
        sb.append("						text: '" + LabelManager.getName(userData, "lblVerifCode") + "'," + "\r\n");
        sb.append("						'for': 'captchaTxt_" + uid + "'" + "\r\n");
        sb.append("					}).inject(field);\r\n");
        sb.append("					new Element('img', {\r\n");
        sb.append("						id: 'captchaImg_" + uid + "'" + "\r\n");
        sb.append("					}).inject(field);\r\n");
        sb.append("					captchaText = new Element('input', {\r\n");
        sb.append("						type: 'text',\r\n");
        sb.append("						id: 'captchaTxt_" + uid + "'" + "\r\n");
        sb.append("					}).inject(field);\r\n");
        sb.append("					captchaText.addClass('validate[\"required\"]');\r\n");
        sb.append("					loginPanelFormCheck_" + uid + ".register(captchaText);" + "\r\n");
        sb.append("					captchaText.addEvent('keydown', checkCapsLock_" + uid + ");" + "\r\n");
        if (isMobileMode()) {
            sb.append("						captchaText.set('placeholder', '  "
                    + LabelManager.getName(userData, "lblVerifCode") + "');" + "\r\n");
        }
        sb.append("					sec.inject(btnSec, 'before');\r\n");
        // The first div.languages on the page gets captchaActive, alongside the body's captcha
        // class.
        sb.append("					$$('div.languages')[0].addClass('captchaActive');\r\n");
        sb.append("				}\r\n");
        // The timestamp query makes the browser fetch a new image instead of reusing a cached one.
        sb.append("				$('captchaImg_" + uid + "').set('src', CONTEXT + '/captchaImg?t=' + new Date().getTime());" + "\r\n");
        sb.append("				captchaText.set('value', '');\r\n");
        sb.append("				$('body').addClass('captcha');");
        sb.append("			}\r\n");
        sb.append(" 		showHideSpinner_" + uid + "(false);" + "\r\n");
        // Se tiene que cambiar la password, se cambia el estado
        sb.append("		} else if('2' == code.firstChild.nodeValue){\r\n");
        // Code '2' stores the token for fncGotoChangePwd_ and the later fncChangePwd_, and sets it
        // as the page token before switching forms.
        sb.append("			newTOKEN_ID_" + uid + " = TOKEN_ID;" + "\r\n");
        sb.append("			set_TOKEN_ID(TOKEN_ID);\r\n");
        sb.append("			fncGotoChangePwd_" + uid + "();" + "\r\n");
        sb.append("		}\r\n");
        sb.append("	}\r\n");
        sb.append("}\r\n");
        // processXmlRemPwd_
        sb.append("function " + PROCESS_XML_REM_PWD_FUNCTION_PREFIX + uid + "(){" + "\r\n");
        sb.append("	var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
        sb.append("	if (ajaxCallXml != null) {\r\n");
        sb.append("		var code = ajaxCallXml.getElementsByTagName('code');\r\n");
        sb.append("		code = code.item(0);\r\n");
        sb.append("		var TOKEN_ID = code.getAttribute('tokenId');\r\n");
        // Correcto
        sb.append("		if('0' == code.firstChild.nodeValue){\r\n");
        sb.append("			setMessage_" + uid + "('"
                + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "msgMailEnv") + "');" + "\r\n");
        sb.append(" 		showHideSpinner_" + uid + "(false);" + "\r\n");
        // Error 
        sb.append("		} else if ('1' == code.firstChild.nodeValue){\r\n");
        // Se muestran los errores
        sb.append("			var messages = ajaxCallXml.getElementsByTagName('messages');\r\n");
        sb.append("			if (messages != null && messages.length > 0 && messages.item(0) != null) {\r\n");
        sb.append("				messages = messages.item(0).getElementsByTagName('message');\r\n");
        sb.append("				for(var i = 0; i < messages.length; i++) {\r\n");
        sb.append("					var message = messages.item(i);\r\n");
        sb.append("					var text = message.getAttribute('text');\r\n");
        sb.append("					setMessage_" + uid + "(text);" + "\r\n");
        sb.append("				}\r\n");
        sb.append("			}\r\n");
        sb.append(" 		showHideSpinner_" + uid + "(false);" + "\r\n");
        sb.append("		}\r\n");
        sb.append("	}\r\n");
        sb.append("}\r\n");
        // processXmlChnPwd_
        sb.append("function " + PROCESS_XML_CHN_PWD_FUNCTION_PREFIX + uid + "(){" + "\r\n");
        sb.append("	var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
        sb.append("	if (ajaxCallXml != null) {\r\n");
        sb.append("		var code = ajaxCallXml.getElementsByTagName('code');\r\n");
        sb.append("		code = code.item(0);\r\n");
        sb.append("		var TOKEN_ID = code.getAttribute('tokenId');\r\n");
        // Correcto
        sb.append("		if('0' == code.firstChild.nodeValue){\r\n");
        sb.append("			gotoSplash_" + uid + "(TOKEN_ID);" + "\r\n");
        // Error
        sb.append("		} else if ('1' == code.firstChild.nodeValue){\r\n");
        // Se muestran los errores
        sb.append("			var messages = ajaxCallXml.getElementsByTagName('messages');\r\n");
        sb.append("			if (messages != null && messages.length > 0 && messages.item(0) != null) {\r\n");
        sb.append("				messages = messages.item(0).getElementsByTagName('message');\r\n");
        sb.append("				for(var i = 0; i < messages.length; i++) {\r\n");
        sb.append("					var message = messages.item(i);\r\n");
        sb.append("					var text = message.getAttribute('text');\r\n");
        sb.append("					setMessage_" + uid + "(text);" + "\r\n");
        sb.append("				}\r\n");
        sb.append("			}\r\n");
        sb.append(" 		showHideSpinner_" + uid + "(false);" + "\r\n");
        sb.append("		}\r\n");
        sb.append("	}\r\n");
        sb.append("}\r\n");
        // gotoSplash_
        sb.append("function gotoSplash_" + uid + "(TOKEN_ID) {" + "\r\n");
        sb.append(" showHideSpinner_" + uid + "(true);" + "\r\n");
        if (isLandingPageMode()) {
            sb.append(" if(referralUrl && referralUrl!=''&& referralUrl!='null'){\r\n");
            // Assigning the URL to an anchor makes the browser parse it, so protocol, hostname and
            // port can be compared with location. The 'null' test matches String.valueOf output
            // for a null entry.
            sb.append("    var refLink = document.createElement('a');\r\n");
            sb.append("    refLink.href = referralUrl;\r\n");
            sb.append("    if(refLink.protocol == location.protocol && refLink.hostname == location.hostname && refLink.port == location.port){\r\n");
            sb.append("    location.href = referralUrl + '&fromFilter=true&tokenId=' + TOKEN_ID ;\r\n");
            sb.append("    }\r\n");
            sb.append(" }\r\n");
            // The form posts tokenId, TAB_ID and an action of gotoMinisite on mobile or init
            // otherwise, carrying the token in the request body rather than the URL.
            sb.append(" var urlToLoad='/apia.security.LoginAction.run?action=gotoSplash';\r\n");
            sb.append("	var form = new Element('form', {\r\n");
            sb.append("		action: CONTEXT + urlToLoad,\r\n");
            sb.append("		method: 'post',\r\n");
            sb.append("		target: '_self'\r\n");
            sb.append("	});\r\n");
            sb.append("	new Element('input', {name: 'tokenId',value: TOKEN_ID,type: 'hidden'}).inject(form);\r\n");
            sb.append("	new Element('input', {name: 'tabId',value: TAB_ID,type: 'hidden'}).inject(form);\r\n");
            if (isMobileMode()) {
                sb.append("	new Element('input', {name: 'action',value: 'gotoMinisite',type: 'hidden'}).inject(form);\r\n");
            } else {
                sb.append("	new Element('input', {name: 'action',value: 'init',type: 'hidden'}).inject(form);\r\n");
            }
            sb.append("	form.inject(document.body);\r\n");
            sb.append("	form.submit();\r\n");
        }
        sb.append("}\r\n");
        // fieldRegExp
        sb.append("function fieldRegExp_" + uid + "(field){" + "\r\n");
        sb.append("	var regexp = '" + escapeJsString(String.valueOf(Parameters.PWD_REG_EXP)) + "';" + "\r\n");
        sb.append("	if (regexp != null || regexp != '') {\r\n");
        sb.append("		var regexperror = '"
                + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(),
                        "msgInvRegExpPwd") + ": " + escapeJsString(String.valueOf(Parameters.PWD_REG_EXP)) + "';" + "\r\n");
        sb.append("		var value = field.value;\r\n");
        sb.append("		if (! value.test(regexp)) {\r\n");
        sb.append("			field.errors.push( regexperror );\r\n");
        sb.append("			return false;\r\n");
        sb.append("		}\r\n");
        sb.append("	}\r\n");
        sb.append("	return true;\r\n");
        sb.append("}\r\n");
        // showHideSpinner_
        sb.append("function showHideSpinner_" + uid + "(show){" + "\r\n");
        sb.append("	if (!spinner_" + uid + "){" + "\r\n");
        sb.append(" 	spinner_" + uid + " = new Spinner($('body'), { message : '"
                + LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEspUnMom") + "' });" + "\r\n");
        sb.append("	}\r\n");
        sb.append("	if (show){\r\n");
        sb.append("		spinner_" + uid + ".show(true);" + "\r\n");
        sb.append("	} else {\r\n");
        sb.append("		spinner_" + uid + ".hide(true);" + "\r\n");
        sb.append("	}\r\n");
        sb.append("}\r\n");
        return sb.toString();
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeJsString(String value) {
        // Callers wrap values in String.valueOf, so a null becomes the text 'null' before reaching
        // here. Each escaped character adds five characters beyond this initial capacity.
        StringBuilder out = new StringBuilder(value.length());
        for (char c : value.toCharArray()) {
            // Backslash, both quotes, angle brackets, ampersand, control characters and the two
            // Unicode line separators are escaped. This keeps the value from ending the literal or
            // the surrounding script element.
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&' || c < 0x20
                    || c == 0x2028 || c == 0x2029) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /*
     * (non-Javadoc)
     * @see
     * biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#writeCSS()
     */
    @Override
    public String writeCSS() {
        // Rules are scoped by the uid Title and Content classes so they affect only this panel.
        // Desktop floats the panel right; mobile sets inputs to 80% width centred by a 10% left
        // margin.
        StringBuilder sb = new StringBuilder();
        String uid = getUniqueId();
        // Hides the panel title, matching setHiddeTitle(true) in init().
        sb.append("div." + uid + "Title {display: none;}" + "\r\n");
        // Si no es mobile
        if (!isMobileMode()) {
            sb.append("div." + uid + "Content .login-panel { float: right; margin-right: 0px; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel form { margin-top: 8px; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel .loginRemember { margin-top: 0px; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel .loginRemember div { color: #0679B8; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel .loginRemember div:hover { cursor: pointer; text-decoration: underline; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel .message.warning span.label { color: #707070; display: inline; font-weight: inherit;}" + "\r\n");
            // hiddenMessage uses visibility rather than display, so the empty message box keeps
            // its space and the form does not shift.
            sb.append("div." + uid + "Content .login-panel .hiddenMessage { visibility:hidden; }" + "\r\n");
            sb.append("#messageContainer_" + uid + " { background-color: rgb(249, 237, 184); border: 1px solid rgb(237, 201, 103); color: #707070; margin-right: 30px; margin-top: 10px; padding: 5px 20px; width: 68%; margin-left: 10%; text-align: center; }" + "\r\n");
            sb.append("div." + uid + "Content .loginBtn { padding-top: 10px; }" + "\r\n");
        // Si es mobile
        } else {
            sb.append("div." + uid + "Content .loginContainer { padding: 0px; width: 100%; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile { margin-right: 0px; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile form { margin-top: 8px; width: 100% !important; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile .loginPanelButton { width: 80%; display: inline-block; padding-right: 7px; margin-left: 10%; margin-bottom: 1%; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile .loginPanelButton button { height: 30px; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile .loginRemember { margin-top: 0px; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile .loginRemember div { color: #0679B8; text-align: center; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile .loginRemember div:hover { cursor: pointer; text-decoration: underline; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile .message.warning label { color: #707070; display: inline; font-weight: inherit; font-size: 12px !important;}" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile div.message { float: none !important; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile .hiddenMessage { visibility:hidden; }" + "\r\n");
            sb.append("#messageContainer_" + uid + " { background-color: rgb(249, 237, 184); border: 1px solid rgb(237, 201, 103); color: #707070; margin-right: 30px; padding: 5px 10px; width: 74%; margin-left: 10%; text-align: center;}" + "\r\n");
            // On mobile the labels are hidden, and the placeholders added in draw() take their
            // place.
            sb.append("div." + uid + "Content .login-panel.mobile form label { display: none; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile form input { width: 80%; box-sizing: border-box; height: 25px; margin-left: 10%; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile form select { width: 80%; box-sizing: border-box; height: 25px; margin-left: 10%; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile div.section { width: 100% !important; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile div.section div.field { width: 100% !important; }" + "\r\n");
            sb.append("div." + uid + "Content .login-panel.mobile div.section div.fieldCaptcha img { width: 80% !important; margin-left: 10%; margin-top: 0px; }" + "\r\n");
        }
        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * @see
     * biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#configure()
     */
    @Override
    public void configure() {
    }

    /*
     * (non-Javadoc)
     * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#
     * configurationApply()
     */
    @Override
    public Result configurationApply() {
        // The panel has nothing to configure, so applying a configuration does nothing.
        return Result.NOTHING_TO_DO;
    }

    /*
     * (non-Javadoc)
     * @see
     * biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#newLocation()
     */
    @Override
    public Result newLocation() {
        // A location change needs no work from this panel.
        return Result.NOTHING_TO_DO;
    }

    /*
     * (non-Javadoc)
     * @see
     * biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#generateXml()
     */
    @Override
    public BaseXml generateXml() {
        // Stays null when no do action left XML pending.
        AjaxXml ajaxXml = null;
        if (pendingXml != null && pendingFunctionPrefix != null) {
            // The function name is the prefix chosen in action() plus the uid. The reply therefore
            // runs, for example, processXmlLogin_ with that uid, which reads the bean XML via
            // getLastFunctionAjaxCall().
            AjaxFunction ajaxFunction = new AjaxFunction(pendingFunctionPrefix + getUniqueId());
            ajaxFunction.addChild(pendingXml);
            AjaxLoad ajaxLoad = new AjaxLoad(ajaxFunction);
            ajaxXml = new AjaxXml(ajaxLoad);
        }
        // Both fields are cleared on every call, so each do action yields one reply and a repeated
        // call returns null.
        pendingXml = null;
        pendingFunctionPrefix = null;
        return ajaxXml;
    }

    /*
     * (non-Javadoc)
     * @see
     * biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#generateJFreeChart
     * ()
     */
    @Override
    public JFreeChart generateJFreeChart() {
        // This panel draws no chart.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#
     * generateRssInformation()
     */
    @Override
    public Collection<RssItem> generateRssInformation() {
        // This panel offers no RSS items and returns null rather than an empty collection.
        return null;
    }
}
