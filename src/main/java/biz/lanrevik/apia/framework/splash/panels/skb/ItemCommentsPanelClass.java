/*
 * Shows the comments on one entity instance, taken from the first value of the dashboard parameter
 * "busEntInstId", and lets users add, edit and delete them. init works out how many comments to
 * load and which dashboard the landing-page login link opens. draw emits an empty table. refresh
 * loads the comments and returns an Ajax payload of comment nodes, which the populate function
 * written by writeJS turns into table rows. The insert, update and delete functions call action,
 * which changes the comment and asks for a content refresh. The list loaded by refresh is kept in
 * a field and reused by generateRssInformation, so RSS output stays empty until refresh has loaded
 * comments.
 */
package biz.lanrevik.apia.framework.splash.panels.skb;

import biz.lanrevik.apia.framework.splash.panels.PanelExecutionClass;
import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.StringUtil;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.PanelFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.business.execution.EntityInstanceService;
import com.talvalor.vo.BusEntInstCommentVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.ApiaTranslator;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class ItemCommentsPanelClass extends PanelExecutionClass {

	private static final long serialVersionUID = 5789343624524862639L;

	/**
	 * Each generated JavaScript function is named prefix plus the panel's unique id, so two
	 * instances of this panel on one page define separate functions.
	 */
	private static final String openDashboardPrefix = "openDashboard_";

	private static final String populateTablePrefix = "populateTable_";

	private static final String insertCommentPrefix = "insertComment_";

	private static final String updateCommentPrefix = "updateComment_";

	private static final String deleteCommentPrefix = "deleteComment_";

	/**
	 * The maximum number of comments requested from loadFilteredEntInstComments. It starts at 5,
	 * init overrides it with the administrator value and then the user value, and
	 * configurationApply can replace it.
	 */
	private Integer amount = 5;

	/**
	 * Set only inside writeJS in landing page mode, and used in that same call to build the login
	 * prompt.
	 */
	private String loginText;

	/**
	 * Stays null when no dashboard is resolved. Java string concatenation then writes the literal
	 * null into the login click handler, so the open function gets a null dashboard id.
	 */
	private Integer dashboardId = null;

	/**
	 * Filled by refresh and read by generateRssInformation. If a later load fails, the list from
	 * the previous refresh is kept.
	 */
	ArrayList<BusEntInstCommentVo> busEntInstComments = null;
	
	@Override
	public void init() {
		// draw produces only an empty tbody, so every visible row depends on the payload returned
		// by refresh.
		setMustCallRefreshOnStartup(true);
		setMustCallRefreshOnDraw(true);
		setEnableRss(true);
		// The administrator-level amount is applied first. The user-level value read below is
		// applied after it, so the user value wins when both exist.
		DshPnlParameterVo amountParameterValue =
			getAdminsitrationParameterValue("PARAM_AMOUNT");
		if ((amountParameterValue != null)
				&& (amountParameterValue.getDshPnlParValue() != null)) {
			this.amount = amountParameterValue.getDshPnlVarValueNum();
		}

		if (getOwner().getParams() != null) {
			UsrDshPnlParameterVo userParamAmount =
				getOwner().getParams().get(
						getOwner().getPnlParamUniqueId("PARAM_AMOUNT"));

			if ((userParamAmount != null)
					&& (userParamAmount.getUsrDshPnlVarValueNum() != null)) {
				this.amount = userParamAmount.getUsrDshPnlVarValueNum();
			}
		}

		// The value may be a numeric dashboard id or a dashboard name. For example, "12" gives id
		// 12, while a name such as "Sales" falls into the catch and is looked up by name. A failed
		// lookup leaves dashboardId null.
		DshPnlParameterVo dashboardParameterValue = getAdminsitrationParameterValue("PARAM_DSH_TO_USE");

		if ((dashboardParameterValue != null)
				&& (dashboardParameterValue.getDshPnlParValue() != null)) {

			try {
				// This parse serves only as a numeric test. A NumberFormatException sends the
				// value to the lookup by name.
				Integer.valueOf(dashboardParameterValue.getDshPnlParValue());
				this.dashboardId =
					Integer.valueOf(dashboardParameterValue.getDshPnlParValue());
			} catch (NumberFormatException nfe) {
				DashboardVo dashboard = null;
				try {
					dashboard =
						BIFacade.getInstance().getDashboardByName(
								getConnectionApia(), dashboardParameterValue.getDshPnlParValue());
				} catch (DogmaException e) {
					e.printStackTrace();
				}
				if (dashboard != null) {
					dashboardId = dashboard.getDashboardId();
				}
			}
		} else {
			// With no parameter configured, the panel falls back to the dashboard named
			// DEFAULT_DASHBOARD_LANDING_PAGE, if one exists.
			DashboardVo dashboard = null;
			try {
				dashboard =
					BIFacade.getInstance().getDashboardByName(
							getConnectionApia(), "DEFAULT_DASHBOARD_LANDING_PAGE");
			} catch (DogmaException e) {
				e.printStackTrace();
			}
			if (dashboard != null) {
				dashboardId = dashboard.getDashboardId();
			}

		}
	}

	@Override
	public String draw() {

		StringBuilder html = new StringBuilder();

		html.append("<table class='kbTable' >");
		// The id "table_" plus the unique id is what the populate script finds with $('table_' +
		// id) before it empties and refills the table.
		html.append("<tbody id='table_" + getUniqueId() + "'>");
		html.append("</tbody>");
		html.append("</table>");

		return html.toString();

	}

	@Override
	public AjaxFunction refresh(boolean forceRefresh) {

		// The dashboard parameter is a list of strings and only its first element is used. With no
		// parameter there is no payload, and the table stays as it is.
		ArrayList<String> busEntInstStr =
			(ArrayList<String>) getDashboardParameter("busEntInstId");

		if (busEntInstStr == null) {
			// no entity instance in the dashboard parameters
			return null;
		}

		Integer busEntInstId = null;
		String returnPage = null;
		AjaxFunction xmlAjaxFunction =
			new AjaxFunction(populateTablePrefix + getUniqueId());
		// The client reads the id attribute to find this panel's table. entryComment is true only
		// outside landing page mode, and it decides whether the add-comment row is drawn.
		xmlAjaxFunction.addProperty("id", (Object) getUniqueId());
		xmlAjaxFunction.addProperty("entryComment", !landingPageMode);

		UserData userData = this.getUserData();
		try {
			busEntInstId = Integer.parseInt(busEntInstStr.get(0));

			// If the load throws, the error is logged and busEntInstComments keeps its earlier
			// value, which is either null or the previous list.
			this.busEntInstComments =
				(ArrayList<BusEntInstCommentVo>) EntityInstanceService.getInstance().loadFilteredEntInstComments(
						getConnectionApia(), userData.getEnvironmentId(), busEntInstId, amount);
		} catch (DogmaException e) {
			Log.error(StringUtil.toString(e));
		}

		Collection<Xml> nodes = new ArrayList<Xml>();

		// A null or empty list leaves the payload with no comment children. The script then shows
		// the "no comments" label instead.
		if (CollectionUtil.notEmpty(busEntInstComments)) {
			for (BusEntInstCommentVo comment : busEntInstComments) {
				nodes.addAll(buildCommentXml(comment));
			}
		}

		xmlAjaxFunction.addChild(nodes);
		return xmlAjaxFunction;
	}

	/**
	 * Builds a single comment node, returned in a collection so refresh can add it with addAll.
	 * The date pattern joins the environment's date and time formats with a space, for example
	 * "dd/MM/yyyy" and "HH:mm" give "dd/MM/yyyy HH:mm".
	 */
	private Collection<Xml> buildCommentXml(BusEntInstCommentVo comment) {
		// fecha y hora
		String dateFormat =
			EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate")
					+ " "
					+ EnvParameters.getEnvParameter(getUserData().getEnvironmentId(),
							"prmtEnvFmtTime");

		Collection<Xml> nodes = new ArrayList<Xml>();

		Xml xml = new Xml("comment");
		xml.addProperty("id", comment.getBusEntInstComId());
		xml.addProperty("text", (Object) comment.getBusEntInstComment());
		xml.addProperty("date", (Object) ApiaTranslator.getDate(comment.getBusEntInstComDate(), dateFormat));

		/* usuario */
		try {
			// The author's login is resolved to a display name. If that lookup throws, the user
			// attribute is left off and the client reads it as null.
			String userName =
				SecurityFacade.getInstance().getUser(getConnectionApia(), comment.getUsrLogin()).getUsrName();
			xml.addProperty("user", (Object) userName);
		} catch (DogmaException e) {
			e.printStackTrace();
		}

		/*
		 * Si el usuario actual es admin o es el mismo que agrego el comentario,
		 * permito que pueda actualizar su comentario
		 */
		boolean updatePermission = false;
		// Editing is offered only outside landing page mode, and only when the current user id is
		// "admin" or equals the login of the comment's author. Every other viewer gets a read-only
		// row.
		String actualUserName = getUserData().getUserId();
		if(!landingPageMode && (actualUserName.equals("admin") || actualUserName.equals(comment.getUsrLogin())))
		{
			updatePermission = true;
		}
		xml.addProperty("updatePermission", updatePermission);	
		
		// The update script finds the edited textarea by this value, and that textarea's element
		// id comes from the "id" attribute. Both attributes are set from getBusEntInstComId, so
		// they must stay equal.
		xml.addProperty("busEntInstComId",comment.getBusEntInstComId());
		nodes.add(xml);
		
		return nodes;
	}

	@Override
	public Result action(HashMap<String, String> values) {
		// The values arrive through the URL that writeJS builds from the generateAction template,
		// with its placeholders replaced on the client. An action value other than insert, update
		// or delete changes nothing but still triggers a refresh.
		String comment = values.get("txtComment");
		String action = values.get("action");
		
		UserData userData = getUserData();
		int envId = userData.getEnvironmentId();
		Integer busEntInstComId = null;
		
		try {
			// The target instance is read from the dashboard parameter, not from the request, so a
			// comment always goes to the instance the panel is currently showing.
			Integer busEntInstId = Integer.parseInt(((ArrayList<String>) getDashboardParameter("busEntInstId")).get(0));
			if (action.equals("insert")) {
				EntityInstanceService.getInstance().addEntInstComment(
						envId, busEntInstId, comment, false, userData);
			} else if (action.equals("update")) {
				// Only update and delete parse busEntInstComId. Insert leaves that placeholder
				// unreplaced in the URL, and this branch never reads it.
				busEntInstComId = Integer.parseInt(values.get("busEntInstComId"));
				EntityInstanceService.getInstance().updateEntInstComment(envId, busEntInstId,
						busEntInstComId, comment, userData);
			} else if (action.equals("delete")) {
				busEntInstComId = Integer.parseInt(values.get("busEntInstComId"));
				EntityInstanceService.getInstance().deleteEntInstComment(envId, busEntInstId,
						busEntInstComId, userData);
			}
		} catch (DogmaException e) {
			e.printStackTrace();
		}

		// REFRESH_CONTENT is returned even when the service call failed, so the list is reloaded
		// either way.
		return Result.REFRESH_CONTENT;
	}

	@Override
	public String writeJS() {
		StringBuilder js = new StringBuilder();
		String uniquePnlId = getUniqueId();
		// The open function builds a hidden POST form and submits it in the same window, to the
		// portal action in landing page mode and to the splash action otherwise.
		js.append("function " + openDashboardPrefix + uniquePnlId + "(dshId) {" + "\r\n");
		js.append("\tvar form = new Element('form', {" + "\r\n");

		if (isLandingPageMode()) {
			// In landing page mode, we call the portal action.
			js.append("\t\taction: CONTEXT + '/apia.portal.PortalAction.run'," + "\r\n");
		} else {
			// Otherwise, we call the splash action.
			js.append("\t\taction: CONTEXT + '/apia.splash.SplashAction.run'," + "\r\n");
		}

		js.append("\t\tmethod: 'post'," + "\r\n");
		js.append("\t\ttarget: '_self'" + "\r\n");
		js.append("\t});" + "\r\n");

		String tokenId = getUserData().getTokenId();
		if (tokenId != null && tokenId.length() > 0) {
			// The server token is written unquoted and used only when
			// window.CURRENT_PORTAL_TOKEN_ID is falsy.
			js.append(" var tokId = window.CURRENT_PORTAL_TOKEN_ID || " + tokenId + ";" + "\r\n");
		} else {
			js.append(" var tokId = window.CURRENT_PORTAL_TOKEN_ID;" + "\r\n");
		}
		js.append("\tnew Element('input', {name: 'tokenId', value: tokId, type: 'hidden'}).inject(form);" + "\r\n");
		js.append("\tnew Element('input', {name: 'tabId', value: TAB_ID, type: 'hidden'}).inject(form);" + "\r\n");
		js.append("\tnew Element('input', {name: 'langId', value: '" + getUserData().getLangId()
				+ "',type: 'hidden'}).inject(form);" + "\r\n");

		js.append("\tnew Element('input', {name: 'dshId', value: dshId, type: 'hidden'}).inject(form);" + "\r\n");

		// In mobile mode the form also carries forceMobile=true.
		if (isMobileMode()) {
			js.append("\tnew Element('input', {name: 'forceMobile'," + "value: 'true',"
					+ "type: 'hidden'}).inject(form);" + "\r\n");
		}

		js.append("\tform.inject(document.body);" + "\r\n");
		js.append("\tform.submit();" + "\r\n");
		js.append("}");

		js.append("function " + populateTablePrefix + uniquePnlId + "() {" + "\r\n");
		// The populate function reads the XML of the last Ajax call, which is the payload built by
		// refresh, and rebuilds the table from it after clearing the old rows.
		js.append("\tvar ajaxCallXml = getLastFunctionAjaxCall();" + "\r\n");
		js.append("\tvar id = ajaxCallXml.getAttribute(\"id\");" + "\r\n");
		js.append("   var htmlTable = $('table_' + id );" + "\r\n");
		js.append("   if (htmlTable) htmlTable.empty();" + "\r\n");

		/* esto lo hago por si ingresa a la landing page */
		if (isLandingPageMode()) {
			// In landing page mode a login prompt row is placed above the comments. Clicking it
			// calls the open function with the dashboardId resolved in init.
			loginText = "<a>login</a>";
			js.append("\t\t\t\tvar htmlTr2 = new Element('tr').inject(htmlTable);" + "\r\n");
			js.append("\t\t\t\tvar htmlTd2 = new Element('td', {html: 'Para poder comentar se requiere hacer "
					+ loginText + "', 'class': 'itemComment' }).inject(htmlTr2);" + "\r\n");
			js.append("\t\t\t\thtmlTd2.addEvent('click',function(e){  "
					+ openDashboardPrefix + uniquePnlId + "(" + dashboardId + ");" + "   });");
			js.append("\t\t\t\thtmlTd2.getElements('A').addClass('gotoLogin');");
		}

		js.append("\tvar comments = ajaxCallXml.getElementsByTagName(\"comment\");" + "\r\n");
		js.append("\tif (comments != null && comments.length!=0) {" + "\r\n");
		js.append("\t\tfor (var i = 0; i < comments.length; i++) {" + "\r\n");
		js.append("\t\t\tvar comment = comments[i];" + "\r\n");
		js.append("\t\t\tvar commentId = comment.getAttribute(\"id\");" + "\r\n");
		js.append("\t\t\tvar date = comment.getAttribute(\"date\");" + "\r\n");
		js.append("\t\t\tvar user = comment.getAttribute(\"user\");" + "\r\n");
		js.append("\t\t\tvar updatePermission = comment.getAttribute(\"updatePermission\");" + "\r\n");
		js.append("\t\t\tvar text = comment.getAttribute(\"text\");" + "\r\n");
		// Attributes arrive as strings, so permission is compared with "true". Permitted rows get
		// an editable textarea with delete and update buttons, and the others get plain text.
		js.append("\t\t\tif (updatePermission==\"true\"){" + "\r\n");
		js.append("\t\t\t\tvar busEntInstComId = comment.getAttribute(\"busEntInstComId\");" + "\r\n");
		js.append("\t\t\t\tvar htmlTr = new Element('tr').inject(htmlTable);" + "\r\n");
		js.append("\t\t\t\tvar htmlTd = new Element('td', {'class': 'itemComment' }).inject(htmlTr);" + "\r\n");
		js.append("\t\t\t\tnew Element('span', {'class': 'itemCommentDate', text: user + ' [' + date + ']: '}).inject(htmlTd);" + "\r\n");
		js.append("\t\t\t\tvar textArea = new Element('textarea',{value:text,id:commentId}).inject(htmlTd);" + "\r\n");
		/* boton eliminar comentario */
		js.append("\t\t\t\tvar deleteButton = new Element('button', {html: '" + getLabelText("btnDeleteComment")
				+ "'}).inject(htmlTd);" + "\r\n");
		/* boton actualizar comentario */
		js.append("\t\t\t\tvar button = new Element('button', {html: '" + getLabelText("btnUpdateComment")
				+ "'}).inject(htmlTd);" + "\r\n");
		// The comment node is stored on each button so the update and delete handlers, which
		// receive the clicked button, can retrieve its busEntInstComId.
		js.append("       \t\tbutton.store('comment', comment);" + "\r\n");
		js.append("\t\t\t\tbutton.addEvent('click', function(evt) { " + updateCommentPrefix + uniquePnlId
				+ "(this); });" + "\r\n");
		js.append("       \t\tdeleteButton.store('comment', comment);" + "\r\n");
		js.append("\t\t\t\tdeleteButton.addEvent('click', function(evt) { " + deleteCommentPrefix + uniquePnlId
				+ "(this); });" + "\r\n");
		js.append("\t\t\t}else{" + "\r\n");
		js.append("\t\t\t\tvar htmlTr = new Element('tr').inject(htmlTable);" + "\r\n");
		js.append("\t\t\t\tvar htmlTd = new Element('td', {'class': 'itemComment' }).inject(htmlTr);" + "\r\n");
		js.append("\t\t\t\tnew Element('span', {'class': 'itemCommentDate', text: user + ' [' + date + ']: '}).inject(htmlTd);" + "\r\n");
		// the comment text is added as plain text, not as markup
		js.append("\t\t\t\thtmlTd.appendText(text);" + "\r\n");
		js.append("\t\t\t}" + "\r\n");
		js.append("\t\t}" + "\r\n");
		js.append("\t} else {" + "\r\n");
		// This row is reached when the payload has no comment nodes, and it shows the localized
		// no-comments label.
		js.append("\t\t\t\tvar htmlTr = new Element('tr').inject(htmlTable);" + "\r\n");
		js.append("\t\t\t\tvar htmlTd = new Element('td', {html: '"
				+ LabelManager.getName(getUserData(), "pnl2ItemCommentsNoComments")
				+ "', 'class': 'itemComment' }).inject(htmlTr);" + "\r\n");
		js.append("\t}" + "\r\n");
		js.append("\tvar entryComment = ajaxCallXml.getAttribute(\"entryComment\");" + "\r\n");
		// The add-comment row appears only when refresh set entryComment to true, that is, outside
		// landing page mode.
		js.append("\tif (entryComment == \"true\") {" + "\r\n");
		js.append("\t\tvar htmlTr = new Element('tr',{'class': 'entryComment'}).inject(htmlTable);" + "\r\n");
		js.append("\t\tvar htmlTd = new Element('td').inject(htmlTr);" + "\r\n");
		js.append("\t\tvar textArea = new Element('textarea').inject(htmlTd);" + "\r\n");
		/* boton agregar comentario */
		js.append("\t\tvar button = new Element('button', {html: '" + getLabelText("btnAddComment")
				+ "'}).inject(htmlTd);" + "\r\n");
		js.append("\t\tbutton.addEvent('click', function(evt) { " + insertCommentPrefix + uniquePnlId + "(textArea); });"
				+ "\r\n");
		js.append("\t}" + "\r\n");
		js.append("}" + "\r\n");

		// Each value is a placeholder token that the client replaces in the URL returned by
		// generateAction. The script for each action replaces only the tokens that action needs.
		HashMap<String, String> params = new HashMap<String, String>(2);
		params.put("txtComment", "<txtComment>");
		params.put("action", "<action>");
		params.put("busEntInstComId", "<busEntInstComId>");
		String action = generateAction(params);

		js.append("function " + insertCommentPrefix + uniquePnlId + "(textArea) {" + "\r\n");
		js.append("\tvar url = '" + action + "';" + "\r\n");
		// The comment text is URI-encoded before it replaces its token, so characters such as & or
		// # cannot break the query string.
		js.append("\turl = url.replace('<txtComment>',encodeURIComponent(textArea.value)).replace('<action>','insert');" + "\r\n");
		js.append("\tcallAjaxActionPanel(url);" + "\r\n");
		js.append("\ttextArea.value = '';" + "\r\n");
		js.append("}" + "\r\n");
		
		js.append("function " + updateCommentPrefix + uniquePnlId + "(textArea) {" + "\r\n");
		js.append("\tvar url = '" + action + "';" + "\r\n");		
		// The argument is the clicked button, and the comment stored on it in populate gives the
		// comment id. The new text is read from the textarea whose element id equals that comment
		// id.
		js.append(" var comment = textArea.retrieve('comment');" + "\r\n");
		js.append("\tvar busEntInstComId = comment.getAttribute(\"busEntInstComId\");" + "\r\n");
		js.append("\tvar text = document.getElementById(busEntInstComId).value;" + "\r\n");
		js.append("\turl = url.replace('<txtComment>', encodeURIComponent(text)).replace('<action>','update').replace('<busEntInstComId>',busEntInstComId);" + "\r\n");
		js.append("\tcallAjaxActionPanel(url);" + "\r\n");
		js.append("\ttextArea.value = '';" + "\r\n");
		js.append("}" + "\r\n");
		
		js.append("function " + deleteCommentPrefix + uniquePnlId + "(textArea) {" + "\r\n");
		js.append("\tvar url = '" + action + "';" + "\r\n");		
		js.append(" var comment = textArea.retrieve('comment');" + "\r\n");
		js.append("\tvar busEntInstComId = comment.getAttribute(\"busEntInstComId\");" + "\r\n");
		// Delete replaces only the action and id tokens. The comment text placeholder stays in the
		// URL, and action ignores it for deletes.
		js.append("\turl = url.replace('<action>','delete').replace('<busEntInstComId>',busEntInstComId);" + "\r\n");
		js.append("\tcallAjaxActionPanel(url);" + "\r\n");
		js.append("\ttextArea.value = '';" + "\r\n");
		js.append("}" + "\r\n");

		return js.toString();
	}

	@Override
	public String writeCSS() {
		StringBuilder css = new StringBuilder();
		String uniquePnlId = getUniqueId();
		// These rules are scoped by the panel-specific class, so they style only this panel's
		// content, apart from the shared gotoLogin link rule.
		css.append("div." + uniquePnlId + "Content table tbody tr td span.itemCommentDate { font-weight: bold }"
				+ "\r\n");
		css.append("div." + uniquePnlId + "Content { padding-left: 5px; padding-right: 5px; }" + "\r\n");
		css.append("a.gotoLogin{cursor:pointer; font-weight:bold}");

		return css.toString();
	}

	@Override
	public void configure() {
		PanelConfiguration pnlConfig = getConfiguration();
		// The configuration holds one input, the amount, prefilled with the current value.
		pnlConfig.removeAll();

		// add a input text element to know the amount to show
		pnlConfig.addInput("amount", getLabelText("pnl4UserWorkTaskCnfAmout"), amount.toString());
	}

	@Override
	public Result configurationApply() {

		try {
			// Non-numeric input is rejected with NOTHING_TO_DO and nothing is stored. A valid
			// value is kept in amount, even if saving it below fails.
			amount = Integer.valueOf(getConfiguration().getValue("amount"));
		} catch (NumberFormatException nfe) {
			return Result.NOTHING_TO_DO;
		}
		try {
			UsrDshPnlParameterVo amountParam =
				getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_AMOUNT"));
			// An existing user parameter is updated in place. Otherwise a new one is created, but
			// only if the panel defines PARAM_AMOUNT.
			if (amountParam != null) {
				amountParam.setUsrDshPnlVarValueNum(amount);
			} else {
				PnlParameterVo amountPnlParamVo =
					PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(),
							getOwner().getPnlId(), "PARAM_AMOUNT", this);

				if (amountPnlParamVo != null) {
					UsrDshPnlParameterVo amountUserParam =
						getOwner().addNewPnlParameter(amountPnlParamVo.getPnlParId(),
								"PARAM_AMOUNT");
					amountUserParam.setUsrDshPnlVarValueNum(amount);
				}
			}
		} catch (DogmaException e) {
			Log.error(StringUtil.toString(e));
		}

		// RELOAD_CONTENT makes the new amount take effect on the next load.
		return Result.RELOAD_CONTENT;
	}

	@Override
	public Result newLocation() {
		return Result.NOTHING_TO_DO;
	}

	@Override
	public BaseXml generateXml() {

		return null;
	}

	@Override
	public JFreeChart generateJFreeChart() {

		return null;
	}
	
	@Override
	public Collection<RssItem> generateRssInformation() {
		Collection<RssItem> items = new ArrayList<RssItem>();
		// Produces one RSS item per comment cached by the last refresh. The title is the item id
		// in brackets followed by the instance title, the body is the comment text, and the
		// publication date is the comment's registration date.
		if(busEntInstComments != null){
			Integer busEntInstId = Integer.parseInt(((ArrayList<String>) getDashboardParameter("busEntInstId")).get(0));
			for(BusEntInstCommentVo comment:busEntInstComments)
			{
				try {
					// The instance is loaded again for each comment, always with the same id. A
					// failed load skips only that comment's item.
					BusEntInstanceVo itemVo = EntityInstanceService.getInstance().loadEntInstance(getConnectionApia(), getUserData().getEnvironmentId(), busEntInstId);					
					RssItem item = new RssItem("[ " + ItemHelper.getItemId(itemVo) + " ] " + itemVo.getTitle(),null,comment.getBusEntInstComment());
					item.setPubDate(comment.getRegDate());
					items.add(item);
					
				} catch (DogmaException e) {
					e.printStackTrace();
				}
				
			}
		} 
		return items;
	}

}
