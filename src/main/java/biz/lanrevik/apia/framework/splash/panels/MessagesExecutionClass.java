/*
 * Renders a dashboard panel with three lists: the user's environment messages, splash
 * notifications and unseen broadcast messages. init loads a per-list item limit from the owner's
 * stored panel parameters. draw emits empty containers, and refresh fills an Xml "rows" tree with
 * one row per item. That tree goes inside an AjaxFunction named after the JavaScript function that
 * writeJS generates, which fills the lists in the browser. Clicking an item sends its encoded
 * action back to action, which marks that notification read or that broadcast viewed and asks for
 * a refresh. configure and configurationApply show the three limits in a form and write them back
 * to the owner's parameters.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.panels.configuration.PanelConfiguration;
import biz.lanrevik.apia.web.bean.monitor.NotificationsBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxCell;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxRow;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;

import com.tortezo.core.PanelFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.UserData;
import com.talvalor.bean.ComunicatorBean;
import com.talvalor.bean.UrlParser;
import com.talvalor.business.execution.NotificationService;
import com.talvalor.business.labels.EnvMessageBusiness;
import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.talvalor.vo.custom.BroadcastMessageVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.jfree.chart.JFreeChart;

public class MessagesExecutionClass extends PanelExecutionClass {
	private static final long serialVersionUID = -3860845631369077782L;
	/**
	 * Maximum rows refresh adds per list, defaulting to 10; init overwrites them from stored
	 * parameters and configurationApply overwrites them from the form.
	 */
	private Integer messageLimit = 10;
    private Integer notificationLimit = 10;
    private Integer broadcastLimit = 10;

	@Override
	public void init() {
		// draw only writes empty lists, so refresh must run at startup for any item to appear.
		super.setMustCallRefreshOnStartup(true);
		setFocusable(true);

		// Each limit is replaced only when its parameter exists and holds a numeric value;
		// otherwise the default of 10 stays.
		if (getOwner().getParams() != null) {
			UsrDshPnlParameterVo m = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MSG_CANT_ID"));
			if (m != null && m.getUsrDshPnlVarValueNum() != null) this.messageLimit = m.getUsrDshPnlVarValueNum();

			m = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MSG_NOTIF_CANT_ID"));
			if (m != null && m.getUsrDshPnlVarValueNum() != null) this.notificationLimit = m.getUsrDshPnlVarValueNum();

			m = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MSG_BRDCST_CANT_ID"));
			if (m != null && m.getUsrDshPnlVarValueNum() != null) this.broadcastLimit = m.getUsrDshPnlVarValueNum();
		}
	}

	@SuppressWarnings("unused")
	@Override
	public JFreeChart generateJFreeChart() {
		return null;
	}

	@Override
	public String draw() {
		StringBuilder response = new StringBuilder();
		String uniqueId = getUniqueId();

		// Each id is uniqueId plus a suffix, and the script from writeJS looks up these exact ids,
		// so a suffix changed here must change there too.
		response.append("	<ul id=\"" + uniqueId + "Messages\"></ul>").append("\r\n");
		response.append("	<ul id=\"" + uniqueId + "Notifications\"></ul>").append("\r\n");
		response.append("	<ul id=\"" + uniqueId + "Broadcasts\"></ul>").append("\r\n");
		response.append("<div class='optionsInner'>");
		response.append("<div id=\"" + uniqueId + "Info\" class=\"info\"></div>");
		// The format is the environment date format, a space, then the time format; this date
		// shows until the first refresh replaces it.
		String format = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " + EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		response.append("<div id=\"" + uniqueId + "Date\" class=\"date optionsInner\">" + ApiaTranslator.getDate(new Date(), format) + "</div>");
		response.append("</div>");
		return response.toString();
	}

	@Override
	public AjaxFunction refresh(boolean closeAll) {

		UserData userData = getUserData();
		Collection rows = null;
		AjaxCell aCell = null;
		Collection<AjaxCell> cells = null;

		String uniqueId = getUniqueId();
		// All three lists add rows to this single root, and each cell's "for" property tells the
		// client script which list gets the row.
		Xml root = new Xml("rows");
		String infoMessage = "";

		//BEGIN MESSAGES
		boolean more = false;
		boolean none = false;
		boolean error = false;
		String errorMessage = null;

		String format = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate") +
		                " " +
		                EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		root.addProperty("date", (Object) ApiaTranslator.getDate(DateUtil.getCurrent(), format));
		try {
			Collection<String> msgs = EnvMessageBusiness.getInstance().getUserMessages3(getConnectionApia(), userData.getEnvironmentId(), userData.getUserId());
			if (CollectionUtil.notEmpty(msgs)) {
				// count rises before the limit check, so at most the limit's number of rows is
				// added. With a limit of 10 and 15 messages, the loop stops at count 10 and more
				// is true because 10 < 15. With exactly 10 messages, the loop ends at count 10 and
				// more is false. A limit of zero or less still adds one row, because the check
				// runs after the first add.
				int count = 0;
				for (String msg : msgs) {
					count++;
					cells = new ArrayList();
					// The text is HTML-escaped here, and the client later turns BBCode into HTML,
					// so BBCode markup still renders while raw HTML does not.
					aCell = new AjaxCell(StringUtil.escapeHTML(msg));
					aCell.addAProperty("for", "messages");
					cells.add(aCell);
					root.addChild(null, new AjaxRow(cells));
					if (count >= this.messageLimit) break;
				}
				more = count < CollectionUtil.size(msgs);
			} else none = true;
		} catch (DogmaException e) {
			error = true;
			errorMessage = e.getMessage();
		}

		// infoMessage collects one label per condition, each followed by a space, from all three
		// lists in turn.
		if (more) infoMessage += getLabelText("pnl2MessageMoreMsg") + " ";
		if (none) infoMessage += getLabelText("pnl2MessageNoMsg") + " ";
		if (error) infoMessage += getLabelText("pnl3MessageErrorMsg") + " " + errorMessage + ". ";
		//END MESSAGES

		//BEGIN NOTIFICATIONS
		more = false;
		none = false;
		error = false;
		errorMessage = null;

		try {
			Collection<NotificationVo> notifications = NotificationService.getInstance().getSplashUserNotifications(getConnectionApia(), userData.getEnvironmentId(), userData.getUserId());
			if (CollectionUtil.notEmpty(notifications)) {
				int count = 0;
				for (NotificationVo notificationVo : notifications) {
					count++;
					HashMap<String, String> map = new HashMap<String, String>(2);
					map.put("toDo", "readNotification");
					map.put("id", biz.lanrevik.sdk.util.StringUtil.toString(notificationVo.getNotId()));

					rows = new ArrayList();
					aCell = new AjaxCell(StringUtil.escapeHTML(notificationVo.getNotMessage()));
					aCell.addAProperty("for", "notifications");
					aCell.addAProperty("action", generateAction(map));
					rows.add(aCell);
					root.addChild(null, new AjaxRow(rows));
					if (count >= this.notificationLimit) break;
				}

				more = count < CollectionUtil.size(notifications);
			} else none = true;
		} catch (DogmaException e) {
			error = true;
			errorMessage = e.getMessage();
		}

		if (more) infoMessage += getLabelText("pnl2MessageMoreNot") + " ";
		if (none) infoMessage += getLabelText("pnl2MessageNoNot") + " ";
		if (error) infoMessage += getLabelText("pnl3MessageErrorNot") + " " + errorMessage + ". ";
		//END NOTIFICATIONS

		//BEGIN BROADCASTS
		more = false;
		none = false;


		// Without a communicator bean the broadcast list is reported as empty; this list has no
		// error branch.
		ComunicatorBean cb = UrlParser.getBeanComunicator(getHttpRequest(), getHttp().getResponse(), false);
		if (cb == null) none = true;
		else {
			Collection<BroadcastMessageVo> msgs = cb.getLastNotSeenMessages();
			if (CollectionUtil.notEmpty(msgs)) {
				int count = 0;
				for (BroadcastMessageVo vo : msgs) {
					count++;
					HashMap<String, String> map = new HashMap<String, String>(2);
					map.put("toDo", "readBroadcast");
					map.put("id", biz.lanrevik.sdk.util.StringUtil.toString(vo.getId()));

					rows = new ArrayList();
					aCell = new AjaxCell(StringUtil.escapeHTML(vo.getMessage().message));
					aCell.addAProperty("for", "broadcasts");
					aCell.addAProperty("action", generateAction(map));
					rows.add(aCell);
					root.addChild(null, new AjaxRow(rows));
					if (count >= this.broadcastLimit) break;
				}

				more = count < CollectionUtil.size(msgs);
			} else none = true;
		}

		if (more) infoMessage += getLabelText("pnl2MessageMoreBrd") + " ";
		if (none) infoMessage += getLabelText("pnl2MessageNoBrd") + " ";
		//END BROADCASTS

		root.addProperty("info", (Object) infoMessage);
		// The name must match "fnc" + uniqueId + "Refresh", the function defined in writeJS.
		AjaxFunction aFunction = new AjaxFunction("fnc" + uniqueId + "Refresh");
		aFunction.addChild(null, root);
		// The client reads this attribute and calls SYS_PANELS.closeAll when it is true.
		aFunction.addProperty("closeAll", Boolean.valueOf(closeAll));
		return aFunction;
	}

	@Override
	public Result action(HashMap<String, String> request) {

		String toDo = request.get("toDo");
		Integer id = null;
		// A missing or non-numeric id throws NumberFormatException, which leaves id null so no
		// action runs.
		try {
			id = Integer.valueOf(request.get("id"));
		} catch(NumberFormatException e) {
			// All its ok
		}

		if (id != null) {
			if ("readNotification".equals(toDo)) {
				NotificationsBean nb = new NotificationsBean((String) null);
				nb.setAsRead(getHttp(), id);
			} else if ("readBroadcast".equals(toDo)) {
				ComunicatorBean cb = UrlParser.getBeanComunicator(getHttpRequest(), getHttp().getResponse(), false);
				cb.view(id);
			}
		}

		return Result.REFRESH_CONTENT;
	}

	@Override
	public String writeJS() {
		StringBuilder sb = new StringBuilder();
		String uniqueId = getUniqueId();
	
		// The function reads the XML from the last Ajax call, replaces the date and info text,
		// then rebuilds all three lists from the rows.
		sb.append("function fnc" + uniqueId + "Refresh() {").append("\r\n");
		sb.append("	var ajaxCallXml = getLastFunctionAjaxCall();").append("\r\n");
		sb.append("	var messages = $('" + uniqueId + "Messages');").append("\r\n");
		sb.append("	var broadcasts = $('" + uniqueId + "Broadcasts');").append("\r\n");
		sb.append("	var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');").append("\r\n");
		sb.append("	var notifications = $('" + uniqueId + "Notifications');").append("\r\n");
		sb.append("	var date = $('" + uniqueId + "Date');").append("\r\n");
		sb.append("	var info = $('" + uniqueId + "Info');").append("\r\n");
		sb.append("	var xmlRows = ajaxCallXml.getElementsByTagName('rows')[0];").append("\r\n");
		sb.append("	var dateText = xmlRows.getAttribute('date');").append("\r\n");
		sb.append("	var infoText = xmlRows.getAttribute('info');").append("\r\n");
		// The lists are cleared on each refresh so rows from earlier calls don't pile up.
		sb.append("	messages.empty();").append("\r\n");
		sb.append("	broadcasts.empty();").append("\r\n");
		sb.append("	notifications.empty();").append("\r\n");
		sb.append("	date.innerHTML = dateText;").append("\r\n");
		sb.append("	info.innerHTML = infoText;").append("\r\n");
		sb.append("	var rows = xmlRows.getElementsByTagName('row');").append("\r\n");
		sb.append("	if (rows != null) {").append("\r\n");
		sb.append("		for (var i = 0; i < rows.length; i++) {").append("\r\n");
		sb.append("			var aRow = rows[i];").append("\r\n");
		// Only the first cell of each row is read: its text is the message, its "for" attribute
		// picks the list and its "action" attribute is the click payload.
		sb.append("			var xmlCells = aRow.getElementsByTagName('cell').item(0);").append("\r\n");
		sb.append("			var message = xmlCells.firstChild.nodeValue;").append("\r\n");
		sb.append("			var forUl = xmlCells.getAttribute('for');").append("\r\n");
		sb.append("			var action = xmlCells.getAttribute('action');").append("\r\n");
		sb.append("			var into = null;").append("\r\n");
		sb.append("			if (forUl == 'messages') into = messages;").append("\r\n");
		sb.append("			if (forUl == 'broadcasts') into = broadcasts;").append("\r\n");
		sb.append("			if (forUl == 'notifications') into = notifications;").append("\r\n");
		// The escaped message text is converted from BBCode to HTML before it goes into a list
		// item.
		sb.append("			var result = XBBCODE.process({ text: message, removeMisalignedTags: false, addInLineBreaks: false });").append("\r\n");
		sb.append("			var htmlLi = new Element('li.focusable', {html: result.html}).inject(into);").append("\r\n");
		sb.append("			if (action != null && action != '') {").append("\r\n");
		sb.append("				htmlLi.action = action;").append("\r\n");
		// In landing page mode items get neither the pointer class nor a click handler, so nothing
		// can be marked read there.
		if (!isLandingPageMode()) {
			sb.append("				htmlLi.addClass('pointer');").append("\r\n");
			sb.append("				htmlLi.addEvent('click', function(evt){").append("\r\n");
			sb.append("					callAjaxActionPanel(this.action);").append("\r\n");
			sb.append("				});").append("\r\n");
		}
		sb.append("			}").append("\r\n");
		sb.append("		}").append("\r\n");
		sb.append("	}").append("\r\n");
		sb.append("	").append("\r\n");
		sb.append("	if (closeAll) SYS_PANELS.closeAll();").append("\r\n");
		sb.append("}").append("\r\n");
		
		return sb.toString();

	}

	@Override
	public String writeCSS() {
		StringBuilder sb = new StringBuilder();
		String uniqueId = getUniqueId();

		// Rules are scoped to this panel's "<uniqueId>Content" class, so several panels on a page
		// don't share styles.
		sb.append("div." + uniqueId + "Content ul { margin: 0 0 10px; padding-left: 25px; }").append("\r\n");
		sb.append("div." + uniqueId + "Content ul li.pointer { cursor: pointer; }").append("\r\n");

		return sb.toString();
	}

	@Override
	public void configure() {
		PanelConfiguration pc = getConfiguration();
		// The form is cleared first, so calling configure again doesn't add the inputs twice.
		pc.removeAll();
		// The keys amountMsg, amountNot and amountBrd must match the ones configurationApply
		// reads; each input starts with the current limit.
		pc.addInput("amountMsg",getLabelText("pnl3MessageAmountMsg"), this.messageLimit.toString());
		pc.addInput("amountNot",getLabelText("pnl3MessageAmountNot"), this.notificationLimit.toString());
		pc.addInput("amountBrd",getLabelText("pnl3MessageAmountBrd"), this.broadcastLimit.toString());
	}

	@Override
	public Result configurationApply() {

		PanelConfiguration pc = getConfiguration();
		String aux = pc.getValue("amountMsg"); //$NON-NLS-1$
		String aux2 = pc.getValue("amountNot"); //$NON-NLS-1$
		String aux3 = pc.getValue("amountBrd"); //$NON-NLS-1$

		// Each value is parsed on its own, and text that doesn't parse keeps that list's previous
		// limit.
		try { this.messageLimit = Integer.valueOf(aux); } catch(Exception e) {}
		try { this.notificationLimit = Integer.valueOf(aux2); } catch(Exception e) {}
		try { this.broadcastLimit = Integer.valueOf(aux3); } catch(Exception e) {}

		try {
			// For each limit, an existing user parameter is updated. Otherwise the panel's
			// parameter definition is looked up by name and a new user parameter is created from
			// it. If no definition is found, the value is not stored.
			UsrDshPnlParameterVo m = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MSG_CANT_ID"));
			if (m != null) {
				m.setUsrDshPnlVarValueNum(this.messageLimit);
			} else {
				PnlParameterVo prm = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_MSG_CANT_ID", this);
				if (prm != null) {
					m = getOwner().addNewPnlParameter(prm.getPnlParId(), "PARAM_MSG_CANT_ID");
					m.setUsrDshPnlVarValueNum(this.messageLimit);
				}
			}

			m = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MSG_NOTIF_CANT_ID"));
			if (m != null) {
				m.setUsrDshPnlVarValueNum(this.notificationLimit);
			} else {
				PnlParameterVo prm = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_MSG_NOTIF_CANT_ID", this);
				if (prm != null) {
					m = getOwner().addNewPnlParameter(prm.getPnlParId(), "PARAM_MSG_NOTIF_CANT_ID");
					m.setUsrDshPnlVarValueNum(this.notificationLimit);
				}
			}

			m = getOwner().getParams().get(getOwner().getPnlParamUniqueId("PARAM_MSG_BRDCST_CANT_ID"));
			if (m != null) {
				m.setUsrDshPnlVarValueNum(this.broadcastLimit);
			} else {
				PnlParameterVo prm = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PARAM_MSG_BRDCST_CANT_ID", this);
				if (prm != null) {
					m = getOwner().addNewPnlParameter(prm.getPnlParId(), "PARAM_MSG_BRDCST_CANT_ID");
					m.setUsrDshPnlVarValueNum(this.broadcastLimit);
				}
			}
		} catch (DogmaException e) {
			Log.error(biz.lanrevik.sdk.util.StringUtil.toString(e));
			e.printStackTrace();
		}

		// REFRESH_CLOSE is returned whether or not the parameters were saved.
		return Result.REFRESH_CLOSE;
	}

	@Override
	public Xml generateXml() {
		return null;
	}

	@Override
	public Result newLocation() {
		return null;
	}

	@Override
	public Collection<RssItem> generateRssInformation() {
		return null;
	}
}
