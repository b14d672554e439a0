/*
 * Renders a dashboard panel whose clickable label opens a modal form for requesting a new user
 * account, and handles that request on the server. init reads the panel's administration
 * parameters into fields that writeJS later bakes into the generated JavaScript, so init has to
 * run first. The generated requestUser function sends the form as URL parameters to the panel
 * action. action() asks UsersBean to confirm, keeps the returned XML in pendingXml and answers
 * SEND_XML. generateXml then wraps that XML in an AjaxFunction named processXmlPrefix plus the
 * unique id, matching the client function writeJS emits to handle the reply.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.web.action.administration.UsersAction;
import biz.lanrevik.apia.web.bean.administration.UsersBean;
import biz.lanrevik.apia.xml.ajax.AjaxAction;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.vo.DshPnlParameterVo;
import com.st.util.labels.LabelManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import org.jfree.chart.JFreeChart;

/**
 * Implementación del panel solicitar usuario.
 *
 */
public class RequestUserPanelExecutionClass extends PanelExecutionClass {

	private static final long serialVersionUID = 5233497137785432533L;

	/**
	 * Ends every generated JavaScript and CSS statement.
	 */
	private static final String GNR_NEW_LINE = NEW_LINE;

	/**
	 * generateXml appends the unique id to this prefix. The result has to equal the
	 * processXmlRequestUser_ function name written by writeJS, or the reply reaches no handler.
	 */
	private static final String processXmlPrefix = "processXmlRequestUser_";
	/**
	 * writeJS puts this into the request URL under actionParam, and action() compares against it.
	 * Sharing the constants keeps both sides in step.
	 */
	private static final String requestUserAction = "requestUser";
	private static final String actionParam = "action";

	/**
	 * Defaults used when a parameter is missing: no comments field, inactive users allowed, and
	 * global mode, so no environment id is sent.
	 */
	private Boolean commentsEnabled = false;
	private Boolean notActiveAllowed = true;
	private Boolean globalUserMode = true;

	/**
	 * Stay null unless the parameter holds a non-empty value. Each element is later written
	 * unquoted into the script as one hidPool or hidProfile value.
	 */
	private String[] poolIds = null;
	private String[] profileIds = null;

	/**
	 * Filled by action() and consumed by generateXml, which only produces output when both are set
	 * and only resets the function name.
	 */
	private AjaxXml pendingXml;
	private String pendingFunctionName;

	/**
	 * Fetched in init and used by action(), so action() relies on init having run.
	 */
	private UsersBean usersBean;

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#init()
	 */
	@Override
	public void init() {
		// Both refresh hooks are requested even though refresh returns null for this panel.
		this.setMustCallRefreshOnStartup(true);
		this.setMustCallRefreshOnDraw(true);
		this.setHiddeTitle(true);

		// recupera el bean de usuario
		this.usersBean = UsersAction.staticRetrieveBean(this.getHttp());

		// recupera los parametros del panel
		DshPnlParameterVo parameter;
		Object parameterValue = null;

		// POOLS
		parameter = getAdminsitrationParameterValue("PARAM_USERS_POOLS");
		// A value such as "3#7" splits into the ids "3" and "7". A missing or empty value leaves
		// poolIds null, and no pools are sent.
		if (parameter != null && !StringUtil.isEmpty(parameter.getDshPnlParValue())) {
			this.poolIds = parameter.getDshPnlParValue().split("#");
		}

		// PERFILES
		parameter = getAdminsitrationParameterValue("PARAM_USERS_PROFILES");
		if (parameter != null && !StringUtil.isEmpty(parameter.getDshPnlParValue())) {
			this.profileIds = parameter.getDshPnlParValue().split("#");
		}

		// MODO DE USUARIO
		parameter = getAdminsitrationParameterValue("PARAM_GLOBAL_USER");
		// Boolean.valueOf is true only for "true" in any case, so any other non-null text such as
		// "yes" sets false rather than keeping the default.
		if (parameter != null && parameter.getDshPnlParValue() != null) {
			this.globalUserMode = Boolean.valueOf(parameter.getDshPnlParValue());
		}
		parameter = getAdminsitrationParameterValue("PARAM_PARAM_USERS_COMMENTS");

		// COMENTARIOS
		if (parameter != null && parameter.getDshPnlParValue() != null) {
			// Parsed like the mode above. Only "true" adds the comments textarea and the
			// usrComments URL parameter.
			this.commentsEnabled = Boolean.valueOf(parameter.getDshPnlParValue());
		}

		// USUARIO ACTIVO
		parameter = getAdminsitrationParameterValue("PARAM_NOT_ACTIVE_USER");
		// The flag only picks the usrNotAct value; requestUser sends that parameter whichever way
		// it is set.
		if (parameter != null && parameter.getDshPnlParValue() != null) {
			this.notActiveAllowed = Boolean.valueOf(parameter.getDshPnlParValue());
		}
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#draw()
	 */
	@Override
	public String draw() {
		StringBuilder result = new StringBuilder("");
		String uId = this.getUniqueId();

		// The onclick calls showUserModal_ plus the unique id, a function defined by writeJS.
		result.append("<div " +
				"onclick='showUserModal_" + uId + "()' " +
				" class='ask-panel " + (isMobileMode() ? "mobile" : "") + "' >" +
				this.getLabelText("lblRequestUser"));

		result.append("</div>");
		return result.toString();
	}

	@Override
	public String writeJSOnLoad() {
		StringBuilder result = new StringBuilder();
		String uId = this.getUniqueId();
		UserData ud = this.getUserData();

		// Creates the spinner at page load. showHideSpinner builds the same spinner itself if it
		// does not exist yet.
		result.append(" spinner_" + uId + " = new Spinner($('body'), { " +
				"message : '" + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblEspUnMom") + "' " +
				"});").append(GNR_NEW_LINE);

		return result.toString();
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#writeJS()
	 */
	@Override
	public String writeJS() {
		StringBuilder result = new StringBuilder();
		String uId = this.getUniqueId();
		UserData ud = this.getUserData();

		result.append("	var GNR_INVALID_NAME = \"" + this.getLabelText("msgNomInv") + "\";").append(GNR_NEW_LINE);
		result.append("	var LBL_REG_EXP_FAIL = \"" + this.getLabelText("msgInvRegExpPwd") + "\";").append(GNR_NEW_LINE);
		// Backslashes are doubled before quotes are escaped, so the JavaScript literal decodes
		// back to the exact pattern. A pattern \d" becomes \\d\" here. Escaping quotes first would
		// double the added backslash too, giving \\d\\" and ending the string at the quote.
		result.append("	var PWD_REG_EXP = \"" + String.valueOf(Parameters.PWD_REG_EXP).replace("\\", "\\\\").replace("\"", "\\\"") + "\";").append(GNR_NEW_LINE);

		//Creación de un field para el formulario
		result.append("function addField_" + uId + "(table, label, labelClass, eleId, eleType, fieldType, fieldClass){").append(GNR_NEW_LINE);
			// Adds one label-and-field row. The field id is eleId followed by the unique id, which
			// is how requestUser and the validators find usrLogin, usrPwd and the rest. Any
			// eleType other than input or textarea adds only the label.
			result.append("	var htmlTr = new Element('tr').inject(table);").append(GNR_NEW_LINE);
			//Se añade un elemento div para embeber el label
			result.append("	var tdLabel = new Element('td').inject(htmlTr);").append(GNR_NEW_LINE);
			result.append("	var section = new Element('div', {'class' : 'section'}).inject(tdLabel);").append(GNR_NEW_LINE);
			result.append("	var div = new Element('div', {'class' : labelClass}).inject(section);").append(GNR_NEW_LINE);
			result.append("	new Element('label', {title : label, html : label}).inject(div);").append(GNR_NEW_LINE);
			result.append("	var tdField = new Element('td').inject(htmlTr);").append(GNR_NEW_LINE);
			result.append("	if (eleType == 'input')").append(GNR_NEW_LINE);
			result.append("		new Element('input', {'type' : fieldType, 'class' : fieldClass, 'id' : eleId + '" + uId + "'}).inject(tdField);").append(GNR_NEW_LINE);
			result.append("	else if (eleType == 'textarea')").append(GNR_NEW_LINE);
			result.append("		new Element('textarea', { 'cols' : '80', 'rows' : '3', 'class' : fieldClass, 'id' : eleId + '" + uId + "'}).inject(tdField);").append(GNR_NEW_LINE);
		result.append("}").append(GNR_NEW_LINE);

		// solicitud del usuario de acceso
		HashMap<String, String> data = new HashMap<String, String>(1);
		data.put(actionParam, requestUserAction);
		// In landing page mode the request goes through the portal action URL; otherwise it uses
		// the regular panel action.
		String url = this.landingPageMode ? this.generatePortalAction(data) : this.generateAction(data);

		result.append("function requestUser_" + uId + "(){").append(GNR_NEW_LINE);
		result.append("	var url = '" + url + "';").append(GNR_NEW_LINE);
		//indicamos al action que estamos en panel modal
		result.append("	url += '&inModalPanel=true';").append(GNR_NEW_LINE);
		// The login field is sent twice, as usrLogin and usrLongLogin, and each value is
		// URL-encoded.
		result.append("	url += '&usrLogin=' + encodeURIComponent($('usrLogin" + uId + "').value);").append(GNR_NEW_LINE);
		result.append("	url += '&usrLongLogin=' + encodeURIComponent($('usrLogin" + uId + "').value);").append(GNR_NEW_LINE);
		// The password is encrypted with AesUtil, using the page variables keySize,
		// iterationCount, salt, iv and passPhrase, before URL encoding.
		result.append("	url += '&usrPwd=' + encodeURIComponent(new AesUtil(keySize, iterationCount).encrypt(salt, iv, passPhrase,$('usrPwd" + uId + "').value));").append(GNR_NEW_LINE);
		result.append("	url += '&usrName=' + encodeURIComponent($('usrName" + uId + "').value);").append(GNR_NEW_LINE);
		result.append("	url += '&usrEmail=' + encodeURIComponent($('usrEmail" + uId + "').value);").append(GNR_NEW_LINE);
		//pools
		if (this.poolIds != null)
			for (String poolId : this.poolIds)
				result.append("	url += '&hidPool=' + " + poolId + ";").append(GNR_NEW_LINE);
		//perfiles
		if (this.profileIds != null)
			for (String profileId : this.profileIds)
				result.append("	url += '&hidProfile=' + " + profileId + ";").append(GNR_NEW_LINE);
		//modo de usuario single-multi env
		if (!this.globalUserMode)
		{
			// Like the pool and profile ids above, the environment id is concatenated into the
			// script as an expression. It is sent only outside global mode and uses the current
			// user's environment.
			result.append("	url += '&hidEnv=' + " + ud.getEnvironmentId() + ";").append(GNR_NEW_LINE);
		}
		//comentarios
		if (this.commentsEnabled)
		{
			// Guarded by the same flag that adds the usrComments textarea in showUserModal, so the
			// element exists whenever it is read.
			result.append("	url += '&usrComments=' + encodeURIComponent($('usrComments" + uId + "').value);").append(GNR_NEW_LINE);
		}
		//usuario activo
		result.append("	url += '&usrNotAct=" + (this.notActiveAllowed ? "true" : "false") + "';").append(GNR_NEW_LINE);

		// The spinner is shown after the call is issued. processXmlRequestUser hides it again when
		// the reply arrives.
		result.append("	callAjaxActionPanel(url);").append(GNR_NEW_LINE);

		result.append(" showHideSpinner_" + uId + "(true);").append(GNR_NEW_LINE);
		result.append("}").append(GNR_NEW_LINE);

		//validador del formulario
		result.append("function createFormChecker_" + uId + "(){").append(GNR_NEW_LINE);
			// With submit false, the form never posts itself. The confirm button checks
			// isFormValid and then calls requestUser explicitly.
			result.append("	reqUserPanelFormCheck_" + uId + " = new FormCheck(").append(GNR_NEW_LINE);
				result.append("\t\t'reqUserPanelForm_" + uId + "',").append(GNR_NEW_LINE);
				result.append("\t\t\t{").append(GNR_NEW_LINE);
				result.append("\t\t\t\tsubmit:false,").append(GNR_NEW_LINE);
				result.append("\t\t\t\tdisplay : {").append(GNR_NEW_LINE);
					result.append("\t\t\t\t\tkeepFocusOnError : 1,").append(GNR_NEW_LINE);
					result.append("\t\t\t\t\ttipsPosition: 'left',").append(GNR_NEW_LINE);
					result.append("\t\t\t\t\ttipsOffsetX: -10,").append(GNR_NEW_LINE);
					result.append("\t\t\t\t\ttitlesInsteadNames: true").append(GNR_NEW_LINE);
				result.append("\t\t\t\t}").append(GNR_NEW_LINE);
			result.append("\t\t\t}").append(GNR_NEW_LINE);
			result.append("\t\t);").append(GNR_NEW_LINE);
		result.append("}").append(GNR_NEW_LINE);

		//Validaciones
		result.append("function fieldRegExp(el){").append(GNR_NEW_LINE);
		// Has no unique-id suffix because the validator string "~fieldRegExp" refers to it by its
		// plain name. On a mismatch it pushes LBL_REG_EXP_FAIL onto the element's errors and
		// fails.
		result.append("	var re = new RegExp(PWD_REG_EXP);").append(GNR_NEW_LINE);
		result.append("	var str = el.value;	").append(GNR_NEW_LINE);
			result.append("	if (re.test(str) != true) {").append(GNR_NEW_LINE);
			result.append("		el.errors.push( LBL_REG_EXP_FAIL );").append(GNR_NEW_LINE);
			result.append("		return false;").append(GNR_NEW_LINE);
			result.append("	} else {").append(GNR_NEW_LINE);
			result.append("		return true;").append(GNR_NEW_LINE);
		result.append("	}").append(GNR_NEW_LINE);
		result.append("}").append(GNR_NEW_LINE);

		//plantilla de contenido del formulario
		result.append(" var reqUserPanelFormCheck_" + uId + ";").append(GNR_NEW_LINE);

		//Mostramos el panel modal
		result.append("function showUserModal_" + uId + "(){").append(GNR_NEW_LINE);
			//cabecera del panel
			result.append("	var panel = SYS_PANELS.newPanel(true);").append(GNR_NEW_LINE);
			result.append("	panel.header.innerHTML = '" + this.getLabelText("lblRequestUser") + "';").append(GNR_NEW_LINE);
			//labels
			result.append("	var name = '" + this.getLabelText("lblNom") + "';").append(GNR_NEW_LINE);
			result.append("	var email = '" + this.getLabelText("lblEma") + "';").append(GNR_NEW_LINE);
			result.append("	var user = '" + this.getLabelText("lblUsu") + "';").append(GNR_NEW_LINE);
			result.append("	var pwd = '" + this.getLabelText("lblPwd") + "';").append(GNR_NEW_LINE);
			result.append("	var conPwd = '" + this.getLabelText("lblConPwd") + "';").append(GNR_NEW_LINE);

			result.append("	var htmlTable = new Element('table');").append(GNR_NEW_LINE);
			//Columnas para dar formato a la tabla
			result.append("	htmlTable.set('html', '<colgroup><col class=\"first-col\"><col class=\"second-col\">');").append(GNR_NEW_LINE);

			// The rows validate as follows: name is required, email is checked for format only,
			// login needs required plus validName, password needs required plus the regex, and the
			// confirmation must equal this panel's usrPwd field.
			result.append("	addField_" + uId + "(htmlTable, name, 'field required', 'usrName', 'input', 'text', 'validate[\"required\"]');").append(GNR_NEW_LINE);
			result.append("	addField_" + uId + "(htmlTable, email, 'field','usrEmail','input', 'text', 'validate[\"email\"]');").append(GNR_NEW_LINE);

			result.append("	addField_" + uId + "(htmlTable, user, 'field required','usrLogin','input', 'text', 'validate[\"required\",\"~validName\"]');").append(GNR_NEW_LINE);
			result.append("	addField_" + uId + "(htmlTable, pwd, 'field required', 'usrPwd','input', 'password', 'validate[\"required\",\"~fieldRegExp\"]');").append(GNR_NEW_LINE);
			result.append("	addField_" + uId + "(htmlTable, conPwd, 'field required', 'usrPwdCon','input', 'password', 'validate[\"confirm:usrPwd" + uId + "\"]');").append(GNR_NEW_LINE);

			if (this.commentsEnabled)
			{
				result.append("	var comments = '" + this.getLabelText("lblCom") + "';").append(GNR_NEW_LINE);
				// Field type and class are omitted because the textarea branch of addField uses
				// neither.
				result.append("	addField_" + uId + "(htmlTable, comments, '', 'usrComments','textarea');").append(GNR_NEW_LINE);
			}

			//Formulario del panel
			result.append("	var reqUserForm = new Element('form', {'id' : 'reqUserPanelForm_" + uId + "'});").append(GNR_NEW_LINE);

			result.append("	htmlTable.inject(reqUserForm);").append(GNR_NEW_LINE);
			result.append("	reqUserForm.inject(panel.content);").append(GNR_NEW_LINE);
			//se establece la función a llamar al pulsar el botón (x)
			result.append("	SYS_PANELS.addClose(panel, true, function() { ").append(GNR_NEW_LINE);
				// Closing the panel clears any validation tips left on the form.
				result.append("		removeErrors(reqUserPanelFormCheck_" + uId + ");").append(GNR_NEW_LINE);
			result.append("	});").append(GNR_NEW_LINE);
			//añadimos el botón de confirmar
			result.append("	var sector = new Element('div', {'class': 'button', 'html': '" + this.getLabelText("btnCon") + "'});").append(GNR_NEW_LINE);
			result.append("	sector.addEvent('click', function(e) { ").append(GNR_NEW_LINE);
				result.append("		if (e) e.stop();").append(GNR_NEW_LINE);
				// An invalid form stops here, so neither the request nor the spinner starts.
				result.append("		if(!reqUserPanelFormCheck_" + uId + ".isFormValid()){ return; }").append(GNR_NEW_LINE);
				result.append("		requestUser_" + uId + "();");
			result.append("	});").append(GNR_NEW_LINE);
			result.append("	sector.inject(panel.footer);").append(GNR_NEW_LINE);
			result.append("	SYS_PANELS.refresh(true);").append(GNR_NEW_LINE);
			// The checker is built only after the form has been injected and the panels refreshed,
			// so the form with that id is already in the page.
			result.append("	createFormChecker_" + uId + "();").append(GNR_NEW_LINE);

			// Limits the login input to 20 characters in the browser.
			result.append("	$('usrLogin" + uId + "').setAttribute('maxlength','20');").append(GNR_NEW_LINE);
			//Título para el campo pwd
			result.append("	$('usrPwd" + uId + "').setAttribute('title', pwd);").append(GNR_NEW_LINE);

			result.append(" showHideSpinner_" + uId + "(false);").append(GNR_NEW_LINE);
		result.append("}").append(GNR_NEW_LINE);

		result.append("function showHideSpinner_" + uId + "(show){").append(GNR_NEW_LINE);
		// Builds the spinner lazily, with the same message as writeJSOnLoad, when none exists yet.
		result.append("	if (!spinner_" + uId + "){").append(GNR_NEW_LINE);
		result.append(" 	spinner_" + uId + " = new Spinner($('body'), { " +
				"message : '" + LabelManager.getName(ud.getLabelSetId(), ud.getLangId(), "lblEspUnMom") + "' " +
				"});").append(GNR_NEW_LINE);
		result.append("	}").append(GNR_NEW_LINE);
		result.append("	if (show){").append(GNR_NEW_LINE);
		result.append("		spinner_" + uId + ".show(true);").append(GNR_NEW_LINE);
		result.append("	} else {").append(GNR_NEW_LINE);
		result.append("		spinner_" + uId + ".hide(true);").append(GNR_NEW_LINE);
		result.append("	}").append(GNR_NEW_LINE);
		result.append("}").append(GNR_NEW_LINE);

		//XML
		result.append("function processXmlRequestUser_" + uId + "(){").append(GNR_NEW_LINE);
		// Hides the spinner first. Only when processXmlMessages returns false does it close every
		// panel and pass the XML to modalProcessXml.
		result.append("	var ajaxCallXml = getLastFunctionAjaxCall();").append(GNR_NEW_LINE);
		result.append(" showHideSpinner_" + uId + "(false);").append(GNR_NEW_LINE);
		result.append("	if (processXmlMessages(ajaxCallXml,false) == false){").append(GNR_NEW_LINE);
		result.append("		SYS_PANELS.closeAll();").append(GNR_NEW_LINE);
		result.append("		modalProcessXml(ajaxCallXml);").append(GNR_NEW_LINE);
		result.append("	};").append(GNR_NEW_LINE);
		result.append("}").append(GNR_NEW_LINE);


		return result.toString();
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#writeCSS()
	 */
	@Override
	public String writeCSS() {
		StringBuilder result = new StringBuilder();
		String uId = this.getUniqueId();

		// Hides the panel title, in line with setHiddeTitle in init.
		result.append("div." + uId + "Title {display: none;}").append(GNR_NEW_LINE);
		result.append("div." + uId + "Content div:hover { cursor: pointer; text-decoration: underline; }").append(GNR_NEW_LINE);
		result.append("div.ask-panel " + (isMobileMode() ? "mobile" : "") + "{color:#0679B8; width:100%; padding-left:18%;}");

		//HTML disperso
		result.append("div.modalContent input { height: 16px; }").append(GNR_NEW_LINE);
		result.append("div.modalContent textarea { font-family: Tahoma, Verdana, Arial; font-size: 8pt; border: 1px solid #C0C0C0; border-radius: 3px 3px 3px 3px; color: #606060; resize: none; }").append(GNR_NEW_LINE);
		result.append("div.modalContent div.section { clear: both; padding-top: 5px;}").append(GNR_NEW_LINE);
		result.append("div.modalContent div.section div.field { display: inline-table; float: left; margin-right: 10px; width: 150px;}").append(GNR_NEW_LINE);
		result.append("div.modalContent div.section div.field label { display: block; }").append(GNR_NEW_LINE);
		result.append("div.modalContent div.section div.required label:before {content:'*'} ").append(GNR_NEW_LINE);
		result.append("div.modalContent div.section div.required label { font-weight: bold; }").append(GNR_NEW_LINE);


		return result.toString();
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#refresh(boolean)
	 */
	@Override
	public AjaxFunction refresh(boolean forced) {
		//nada que hacer aquí
		return null;
	}

	@Override
	public PanelExecutionClass.Result action(HashMap<String, String> parameters) {
		// Any other action, or an empty map, gives NOTHING_TO_DO.
		if (CollectionUtil.notEmpty(parameters) && requestUserAction.equals(parameters.get(actionParam))) {
			//procedemos
			//solo si el usuario tiene permiso de alta de usuarios
			if (this.usersBean.canCreate(this.getHttp())) {
				// SEND_XML is returned even without create permission. In that case nothing is
				// stored, and generateXml returns null because the function name is still null.
				this.pendingXml = this.usersBean.confirm(this.getHttp());
				this.pendingFunctionName = processXmlPrefix;
			}
			return Result.SEND_XML;
		} else
			return Result.NOTHING_TO_DO;
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#configure()
	 */
	@Override
	public void configure() {
		//no hay configuración
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#configurationApply()
	 */
	@Override
	public PanelExecutionClass.Result configurationApply() {
		//no hay configuración
		return null;
	}

	/* (non-Javadoc)
	 * @see biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass#newLocation()
	 */
	@Override
	public PanelExecutionClass.Result newLocation() {
		//no hay configuración
		return null;
	}

	//La función de respuesta se llama processXmlRequestUser_<id único del panel>
	@Override
	public BaseXml generateXml() {
		// Rebuilds the pending XML as one AjaxFunction. Children under "actions" are held back and
		// added after the load. Children under a null key are unpacked one by one, with each
		// AjaxLoad wrapped in AjaxXml, and any other child is added whole. For children {null:
		// [load1, msg], actions: [a1]}, the function gets AjaxXml(load1) and msg, and the result
		// is AjaxXml(AjaxLoad(function)) followed by action a1.
		AjaxXml result = null;
		if (this.pendingXml != null && this.pendingFunctionName != null){
			Collection<AjaxAction> actions = null;

			AjaxFunction function = new AjaxFunction(this.pendingFunctionName + this.getUniqueId());

			// Raw casts let the untyped child map be iterated by String keys.
			for(String key : (Set<String>) (Set) this.pendingXml.getChilds().keySet()){
				//recogemos las acciones para luego embeberlas de nuevo en el XML
				if ("actions".equals(key)){
					actions = (Collection<AjaxAction>) this.pendingXml.getChilds().get(key);
				} else if (key == null){
					for(Object xml : (Collection) this.pendingXml.getChilds().get(key)){

						if (xml instanceof AjaxLoad)
							xml = new AjaxXml((AjaxLoad) xml);
						function.addChild(xml);
					}

				} else
					function.addChild(this.pendingXml.getChilds().get(key));
			}

			result = new AjaxXml(new AjaxLoad(function));

			//acciones después de la función
			if (actions != null)
				for(AjaxAction action : actions)
					result.addAction(action);
		}
		// Cleared on every call, so one confirmation is sent once. pendingXml stays set but is
		// ignored until action() stores a new function name.
		this.pendingFunctionName = null;
		return result;
	}

	@Override
	public JFreeChart generateJFreeChart() {
		// This panel supplies neither a chart nor RSS data.
		return null;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}
}
