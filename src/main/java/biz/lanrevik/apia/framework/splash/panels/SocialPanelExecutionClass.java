/*
 * Runs a dashboard panel that shows social messages from the user's chosen channels (environments,
 * processes, tasks, pools and users), either as a count summary or as a readable list. It lets the
 * user open a single channel, delete messages and change the panel's settings. init loads the
 * saved channel ids, refresh interval, view mode and day window from the owner's panel parameters.
 * draw emits empty containers and writeJS emits per-panel client functions; refresh returns an
 * AJAX payload that the generated ajaxPopulateSocial_<id> function renders before scheduling the
 * next reload. Clicks come back through action(), which switches currentChannel or the configuring
 * flag; generateXml sends the settings to the configuration modal, and applyConfig passes the
 * submitted values to saveParameters. HTML ids, AJAX attribute names and request parameter names
 * link the Java side and the generated script only by string, so they must change together.
 */
package biz.lanrevik.apia.framework.splash.panels;

import biz.lanrevik.apia.framework.splash.SplashService;
import biz.lanrevik.apia.vo.SocialMessageChannelVo;
import biz.lanrevik.apia.vo.filter.SocialMessageChannelFilterVo;
import biz.lanrevik.apia.web.bean.ISocialBean;
import biz.lanrevik.apia.web.bean.SocialBean;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.apia.xml.ajax.AjaxFunction;
import biz.lanrevik.apia.xml.ajax.AjaxLoad;
import biz.lanrevik.apia.xml.ajax.AjaxXml;
import biz.lanrevik.apia.xml.rss.RssItem;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.xml.BaseXml;

import com.tortezo.core.CoreFacade;
import com.tortezo.core.PanelFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.object.PossibleValue;
import com.talvalor.vo.DshPnlParameterVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.PnlParameterVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.SocMesChannelsVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrDshPnlParameterVo;
import com.st.util.ApiaTranslator;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;

import javax.servlet.ServletException;

import org.jfree.chart.JFreeChart;

/**
 * Implements ISocialBean itself and also holds a SocialBean built around this instance. Counting
 * messages and turning them into XML go to that bean, while resolving the selected ids into named
 * channels happens here in getCurrentSocialChannels.
 */
public class SocialPanelExecutionClass extends PanelExecutionClass implements Serializable, ISocialBean {
	
	private static final long serialVersionUID = -3739974493467467149L;

	/**
	 * refresh names its AjaxFunction with this prefix plus the panel id, and writeJS defines a
	 * script function under exactly the same name to render it. Changing one without the other
	 * leaves the payload without a handler.
	 */
	private static final String AJAX_POPULATE_PREFIX = "ajaxPopulateSocial_";
	/**
	 * Same pairing as the populate prefix, but between generateXml's configuration payload and the
	 * script function that opens the modal.
	 */
	private static final String AJAX_START_CONFIG_PREFIX = "ajaxStartConfigSocial_";
	
	/**
	 * draw appends the rendered markup of this JSP after the panel body on every draw.
	 */
	private static final String CONFIG_JSP_PATH = "/page/splash/splashPanels/pnlApiaSocial/configPnlApiaSocialMdl.jsp";
	
	public static final int MIN_REFRESH_TIME = 300;
	/**
	 * Seconds between automatic reloads, used when no stored or submitted value is usable. The
	 * script multiplies it by 1000 for its timer, so 600 gives a delay of 600000 ms, ten minutes.
	 */
	private static final int DEFAULT_REFRESH_TIME = 600;
	
	/**
	 * Values of viewMode. draw, refresh and the script test only for resume, so any other stored
	 * value is shown like read, as a message list.
	 */
	public static final String VIEW_MODE_RESUME = "resume";
	public static final String VIEW_MODE_READ = "read";
	
	/**
	 * Selected channel ids keyed by type letter: E environment, P process, T task, G pool, U user,
	 * matching the lookups in getCurrentSocialChannels and generateXml. Values are id strings
	 * split from '#'-joined parameter values, and saveParameters replaces the whole map.
	 */
	private HashMap<String, Collection<String>> selectedChannels = new HashMap<String, Collection<String>>();
	/**
	 * Administrator allow lists, only for E, P and T. An empty list applies no restriction,
	 * because removeUnavailableChannels skips a type whose allow list is empty.
	 */
	private HashMap<String, Collection<String>> availableChannels = new HashMap<String, Collection<String>>();
	/**
	 * Seconds between reloads, sent to the script by refresh and by generateXml.
	 */
	private Integer refreshTime = DEFAULT_REFRESH_TIME;
	private String viewMode = VIEW_MODE_RESUME;
	/**
	 * Age window in days for the message filter. prepareFilter unboxes it to subtract from the
	 * current date, so it has to stay non-null.
	 */
	private Integer days = Integer.valueOf(Parameters.APIASOCIAL_DAYS);
	/**
	 * Created in init only when the owner has a panel vo. refresh and the getSocialMessages
	 * delegates call it directly, so init must have run first.
	 */
	private SocialBean socialBean;
	/**
	 * Rebuilt by prepareFilter at the start of every refresh and read right after, so it holds
	 * state only from one refresh to the next.
	 */
	private SocialMessageChannelFilterVo filterVo;
	/**
	 * Null while the panel shows all selected channels. showChannel sets it to focus on one
	 * channel and goBack clears it. It decides which layout draw emits, which filter prepareFilter
	 * builds and which channel a delete request names.
	 */
	private SocMesChannelsVo currentChannel = null;
	/**
	 * Set by the configure action and cleared by applyConfig or cancelConfig; generateXml returns
	 * the settings payload only while it is true.
	 */
	private boolean configuring = false;
	
	/**
	 * Values of the action request parameter. writeJS builds one URL per value with generateAction
	 * and action() matches them with equals, so both sides must use these constants.
	 */
	private static final String ACTION_RELOAD_CONTENT = "reloadContent";
	private static final String ACTION_REMOVE_MESSAGE = "removeMessage";
	private static final String ACTION_SHOW_CHANNEL = "showChannel";
	private static final String ACTION_GO_BACK = "goBack";
	private static final String ACTION_CONFIGURE = "configure";
	private static final String ACTION_APPLY_CONFIG = "applyConfig";
	private static final String ACTION_CANCEL_CONFIG = "cancelConfig";
	
	/**
	 * Reads settings in a fixed order: the administration allow lists, then the user's stored
	 * parameters, then removeUnavailableChannels, which needs both maps filled. Without an owner
	 * or panel vo everything is skipped, leaving socialBean null and the field defaults in place.
	 */
	@Override
	public void init() {
		// Refreshing on startup and on each draw lets the populate call fill the empty containers
		// that draw emits.
		this.setMustCallRefreshOnStartup(true);
		this.setMustCallRefreshOnDraw(true);
		// The framework's edit option is hidden; getOptions and startConfiguration provide the
		// panel's own configuration entry.
		this.setHiddeEditOption(true);
		
		if (getOwner() != null && getOwner().getDshPanelVo().getPanelVo() != null) {
			socialBean = new SocialBean(this);
			
			//populate available channels
			DshPnlParameterVo dshVo = getAdminsitrationParameterValue("PNL_PRMT_SOCIAL_CHN_ENV_AVA");
			if (dshVo != null && dshVo.getDshPnlParValue() != null) {
				Collection<String> colIds = StringUtil.splitToCol(dshVo.getDshPnlParValue(), "#");
				availableChannels.put("E", colIds);
			} else {
				availableChannels.put("E", new ArrayList<String>());
			}
			
			dshVo = getAdminsitrationParameterValue("PNL_PRMT_SOCIAL_CHN_PRO_AVA");
			if (dshVo != null && dshVo.getDshPnlParValue() != null) {
				Collection<String> colIds = StringUtil.splitToCol(dshVo.getDshPnlParValue(), "#");
				availableChannels.put("P", colIds);
			} else {
				availableChannels.put("P", new ArrayList<String>());
			}
			
			dshVo = getAdminsitrationParameterValue("PNL_PRMT_SOCIAL_CHN_TSK_AVA");
			if (dshVo != null && dshVo.getDshPnlParValue() != null) {
				Collection<String> colIds = StringUtil.splitToCol(dshVo.getDshPnlParValue(), "#");
				availableChannels.put("T", colIds);
			} else {
				availableChannels.put("T", new ArrayList<String>());
			}
			
			// User values are read only when the owner has parameters at all. With none,
			// selectedChannels stays an empty map and refreshTime, viewMode and days keep their
			// defaults.
			if (CollectionUtil.notEmpty(getOwner().getParams())) {
				// Each parameter is looked up under the owner's unique key for its name. A missing
				// entry or null value gives an empty list, so all five type keys exist after this
				// block.
				UsrDshPnlParameterVo usrDshEnv = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_CHN_ENV")));
				if (usrDshEnv != null && usrDshEnv.getUsrDshPnlParValue()!= null) {
					Collection<String> colIds = StringUtil.splitToCol(usrDshEnv.getUsrDshPnlParValue(), "#");
					selectedChannels.put("E", colIds);
				} else {
					selectedChannels.put("E", new ArrayList<String>());
				}
				
				UsrDshPnlParameterVo usrDshPro = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_CHN_PRO")));
				if (usrDshPro != null && usrDshPro.getUsrDshPnlParValue()!= null) {
					Collection<String> colIds = StringUtil.splitToCol(usrDshPro.getUsrDshPnlParValue(), "#");
					selectedChannels.put("P", colIds);
				} else {
					selectedChannels.put("P", new ArrayList<String>());
				}
				
				UsrDshPnlParameterVo usrDshTsk = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_CHN_TSK")));
				if (usrDshTsk != null && usrDshTsk.getUsrDshPnlParValue()!= null) {
					Collection<String> colIds = StringUtil.splitToCol(usrDshTsk.getUsrDshPnlParValue(), "#");
					selectedChannels.put("T", colIds);
				} else {
					selectedChannels.put("T", new ArrayList<String>());
				}
				
				UsrDshPnlParameterVo usrDshPool = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_CHN_POOL")));
				if (usrDshPool != null && usrDshPool.getUsrDshPnlParValue()!= null) {
					Collection<String> colIds = StringUtil.splitToCol(usrDshPool.getUsrDshPnlParValue(), "#");
					selectedChannels.put("G", colIds);
				} else {
					selectedChannels.put("G", new ArrayList<String>());
				}
				
				UsrDshPnlParameterVo usrDshUsr = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_CHN_USR")));
				if (usrDshUsr != null && usrDshUsr.getUsrDshPnlParValue()!= null) {
					Collection<String> colIds = StringUtil.splitToCol(usrDshUsr.getUsrDshPnlParValue(), "#");
					selectedChannels.put("U", colIds);
				} else {
					selectedChannels.put("U", new ArrayList<String>());
				}
				
				// The refresh interval and day window come from the numeric value slot and the
				// view mode from the text slot, the same slots saveParameters writes. A missing
				// value keeps the default.
				UsrDshPnlParameterVo usrDshRefresh = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_REFRESH")));
				if (usrDshRefresh != null && usrDshRefresh.getUsrDshPnlVarValueNum()!= null) {
					refreshTime = usrDshRefresh.getUsrDshPnlVarValueNum();
				}
				
				UsrDshPnlParameterVo usrDshViewMode = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_VIEW_MODE")));
				if (usrDshViewMode != null && usrDshViewMode.getUsrDshPnlParValue() != null) {
					viewMode = usrDshViewMode.getUsrDshPnlParValue();
				}
				
				UsrDshPnlParameterVo usrDshDays = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_DAYS")));
				if (usrDshDays != null && usrDshDays.getUsrDshPnlVarValueNum() != null) {
					days = usrDshDays.getUsrDshPnlVarValueNum();
				}
				
			}
			
			// Drops stored selections that the allow lists no longer permit, before anything is
			// drawn or queried.
			removeUnavailableChannels();
		}
		
	}

	@Override
	public String draw() {
		UserData uData = this.getUserData();
		
		StringBuilder sb = new StringBuilder();
		// Three layouts: messaging switched off, the summary with no channel open, or a
		// fixed-height list used both for read mode and for one open channel.
		if(BooleanUtils.isTrue(Parameters.APIASOCIAL_ACTIVE)){
			if (this.currentChannel == null) {
				if (VIEW_MODE_RESUME.equals(this.viewMode)) { 
					sb.append("<div class='social'>\r\n");
					// soc_res_<id> is filled with the summary text by the script.
					sb.append("\t<div class='social_resume' id='soc_res_" + this.getUniqueId() + "'>" + "\r\n");
					sb.append("\t</div>\r\n");
					sb.append("</div>\r\n");
				}else{
					// Read mode starts at 300px; the script sets the height to auto when there are
					// no channels or no result element.
					sb.append("<div class='social' style='height:300px;'>\r\n");
					sb.append("\t<div id='apiaSocialExecPanel_" + this.getUniqueId() + "' class='apiaSocialExecPanel'>" + "\r\n");
					// The no-messages label starts visible and is hidden by the script once any
					// message element arrives.
					sb.append("\t\t<div id='apiaSocialNoMessages_" + this.getUniqueId() + "' class='apiaSocialNoMessages'>" + LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "msgNoMessages") + "</div>" + "\r\n");
					sb.append("\t</div>\r\n");
					sb.append("</div>\r\n");
				}
			} else { 
				sb.append("<div class='social' style='height:300px;'>\r\n");
				sb.append("\t<div id='apiaSocialExecPanel_" + this.getUniqueId() + "' class='apiaSocialExecPanel'>" + "\r\n");
				// The channel name can come straight from the showChannel request parameters, so
				// it is escaped before going into the markup. The back arrow calls goBack_<id>,
				// defined in writeJS.
				sb.append("\t\t<div class='apiaSocialChannelTitle' id='apiaSocialChannelTitle_" + this.getUniqueId() + "'>" + escapeHtml(this.currentChannel.getChnName()) + "<div id='goback_" + this.getUniqueId() + "' class='goback' onclick='goBack_" + this.getUniqueId() + "();'></div></div>" + "\r\n");
				sb.append("\t\t<div id='apiaSocialNoMessages_" + this.getUniqueId() + "' class='apiaSocialNoMessages'>" + LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "msgNoMessages") + "</div>" + "\r\n");
				sb.append("\t</div>\r\n");
				sb.append("</div>\r\n");
			}
		}else{
			sb.append("<div class='social'>\r\n");
			// There is no underscore before the panel id here, matching the script's lookup
			// 'social_no_active' + id.
			sb.append("\t<div class='social_no_active' id='social_no_active" + this.getUniqueId() + "'>" + "\r\n");
			sb.append("\t</div>\r\n");
			sb.append("</div>\r\n");
		}
		
		
		// info_ holds the no-channels warning and date_ the last refresh time; the script empties
		// and refills both on every populate.
		sb.append("<div id='info_" + getUniqueId() + "' class='info'></div>");
		sb.append("<div class='optionsInner'>");
		sb.append("\t<div id='date_" + getUniqueId() + "' class='date'></div>");
		sb.append("</div>");
		
		// If the JSP cannot be included, the stack trace is printed and the panel is still
		// returned, without the modal markup.
		try {
			sb.append("\r\n");
			sb.append(this.getJspHtmlContent(CONFIG_JSP_PATH));
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	@Override
	public AjaxFunction refresh(boolean closeAll) {
		// Date and time formats come from the environment parameters and are joined with a space
		// to stamp the refresh time.
		String fmtDate = EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtDate") + " " + 
						 EnvParameters.getEnvParameter(getUserData().getEnvironmentId(), "prmtEnvFmtTime");
		final AjaxFunction ajaxPopulateSocial = new AjaxFunction(AJAX_POPULATE_PREFIX + this.getUniqueId());
		ajaxPopulateSocial.addProperty("refreshDate", (Object) ApiaTranslator.getDate(DateUtil.getCurrent(), fmtDate));
		ajaxPopulateSocial.addProperty("viewModeResume", VIEW_MODE_RESUME.equals(this.viewMode));
		ajaxPopulateSocial.addProperty("refreshTime", this.refreshTime);
		ajaxPopulateSocial.addProperty("apiaSocialActive", (Object) Parameters.APIASOCIAL_ACTIVE);
		// closeAll is only passed through; the script acts on it after rendering.
		ajaxPopulateSocial.addProperty("closeAll", closeAll);
		ajaxPopulateSocial.addProperty("id", (Object) getUniqueId());
		// The channel count also decides whether messages are fetched. With zero channels no
		// message query runs and the script shows the no-channels warning.
		Integer channelsCount = this.socialBean.getChannelsCount(getHttp());
		ajaxPopulateSocial.addProperty("channelsCount", channelsCount);
		// Tells the script whether to build the expandable channel list under each message.
		ajaxPopulateSocial.addProperty("showingChannel", this.currentChannel != null);
		
		// Has to run before either branch reads filterVo, because it recomputes the day window and
		// the channel restriction from the current state.
		this.prepareFilter();
		
		if (this.currentChannel == null) {
			if (VIEW_MODE_RESUME.equals(this.viewMode)) {
				// The summary sends only the count and the day window that the script puts into
				// its label.
				ajaxPopulateSocial.addProperty("messagesCount", this.socialBean.getMessagesCount(filterVo));
				ajaxPopulateSocial.addProperty("daysOld", this.days);
			} else {
				// With no channels a null collection is passed on instead of querying.
				final Collection<SocialMessageChannelVo> socialMessages = channelsCount > 0 ? this.socialBean.getSocialMessages(filterVo) : null;
				ajaxPopulateSocial.addChild(this.socialBean.getSocialMessages(socialMessages, this.getUserData().getUserId()));
			}
		} else { 
			// An open channel is always shown as a message list, whatever viewMode holds.
			final Collection<SocialMessageChannelVo> socialMessages = channelsCount > 0 ? this.socialBean.getSocialMessages(filterVo) : null;
			ajaxPopulateSocial.addChild(this.socialBean.getSocialMessages(socialMessages, this.getUserData().getUserId()));
		}
		
		return ajaxPopulateSocial;
	}
	
	@Override
	public Result action(HashMap<String, String> params) {
		if (params != null) {
			final String queryAction = params.get("action");
			if (ACTION_RELOAD_CONTENT.equals(queryAction)) {
				return Result.RELOAD_CONTENT;
			} else if (ACTION_REMOVE_MESSAGE.equals(queryAction)) {
				// The script sends the id as p_msgId and it is read here as msgId. A missing or
				// non-numeric value makes Integer.valueOf throw NumberFormatException.
				final Integer msgId = Integer.valueOf(params.get("msgId"));
				// When a channel is open its type and id go with the delete request; otherwise
				// both are null.
				final String objType = this.currentChannel != null ? this.currentChannel.getSocMesObjType() : null;
				final String objId = this.currentChannel != null ? this.currentChannel.getSocMesObjId() : null;
				// A DogmaException from the core is ignored, and the content reloads either way.
				try {
					CoreFacade.getInstance().removeSocialMessage(msgId, objType, objId, this.getUserData().getUserId());
				} catch(DogmaException de) {
					
				}
				return Result.RELOAD_CONTENT;
			} else if (ACTION_SHOW_CHANNEL.equals(queryAction)) {
				// The channel vo is built from the request, not looked up. For a user channel the
				// name is the type label, ' - ' and the user id; for other types the
				// client-supplied chnName becomes the title.
				this.currentChannel = new SocMesChannelsVo();
				this.currentChannel.setSocMesObjType(params.get("objType"));
				this.currentChannel.setSocMesObjId(params.get("objId"));
				if ("U".equals(this.currentChannel.getSocMesObjType())) {
					this.currentChannel.setChnName(SocMesChannelsVo.getChannelTypeLabel(this.currentChannel.getSocMesObjType()) + " - " + this.currentChannel.getSocMesObjId());
				} else {
					this.currentChannel.setChnName(params.get("chnName"));
				}
				return Result.RELOAD_CONTENT;
			} else if (ACTION_GO_BACK.equals(queryAction)) {
				// Clearing the channel brings back the selected-channels view on the next draw and
				// refresh.
				this.currentChannel = null;
				return Result.RELOAD_CONTENT;
			} else if (ACTION_CONFIGURE.equals(queryAction)) {
				// Only sets the flag; generateXml reads it to decide whether to return the
				// configuration payload.
				this.configuring = true;
				return Result.SEND_XML;
			} else if (ACTION_APPLY_CONFIG.equals(queryAction)) {
				// The flag is cleared before saving, so it is off even if the save fails.
				this.configuring = false;
				saveParameters(params);
				return Result.RELOAD_CONTENT;
			} else if (ACTION_CANCEL_CONFIG.equals(queryAction)) {
				// Cancelling only clears the flag; no field or parameter changes.
				this.configuring = false;
				return Result.RELOAD_CONTENT;
			}
		}
		
		return Result.NOTHING_TO_DO;
	}
	
	@Override
	public String writeJS() {
		StringBuilder sb = new StringBuilder();
		String id = getUniqueId();
		// Handle of the pending reload timer. It is cleared before each reschedule, on a forced
		// refresh and when configuration starts, so at most one reload is pending.
		sb.append("var refreshTimeDelay_" + id + " = null;");
		
		sb.append("var REFRESH_TIME_" + id + ";" +"\r\n");
		// Reads the attributes that refresh sets. Boolean attributes arrive as strings and are
		// compared with 'true'.
		sb.append("function " + AJAX_POPULATE_PREFIX + id + "() {" + "\r\n");
		sb.append("	var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		sb.append("	var id = ajaxCallXml.getAttribute(\"id\");\r\n");
		sb.append("	var refreshDate = ajaxCallXml.getAttribute(\"refreshDate\");\r\n");
		sb.append("	var viewModeResume = 'true' == ajaxCallXml.getAttribute(\"viewModeResume\");\r\n");
		sb.append("	var refreshTime = ajaxCallXml.getAttribute(\"refreshTime\");\r\n");
		sb.append("	var channelsCount = ajaxCallXml.getAttribute(\"channelsCount\");\r\n");
		sb.append("	var result = ajaxCallXml.getElementsByTagName(\"result\");\r\n");
		sb.append("	var closeAll = 'true' == ajaxCallXml.getAttribute('closeAll');\r\n");
		sb.append("	var apiaSocialActive = 'true' == ajaxCallXml.getAttribute('apiaSocialActive');\r\n");
		sb.append("	var showingChannel = 'true' == ajaxCallXml.getAttribute('showingChannel');\r\n");
		sb.append("	var htmlInfo = $('info_' + id);\r\n");
		sb.append("	var htmlDate = $('date_' + id);\r\n");
		sb.append("	htmlInfo.empty();\r\n");
		sb.append("	htmlDate.empty();\r\n");
		
		// A missing refreshTime attribute falls back to the default, 600 seconds.
		sb.append("	REFRESH_TIME_" + id + " = refreshTime != null ? Number.from(refreshTime) : " + DEFAULT_REFRESH_TIME + ";" + "\r\n");
		// A zero channel count shows the no-channels warning in info_ in every mode.
		sb.append("	if (channelsCount == 0) htmlInfo.innerHTML = \"" + this.getLabelText("pnl4SocNoChn") + "\";" + "\r\n");
		sb.append("	htmlDate.innerHTML = refreshDate;\r\n");
		
		// The summary branch also covers the inactive case, because draw emits only
		// social_no_active then.
		sb.append("	if (viewModeResume || !apiaSocialActive){ \r\n");
		
		sb.append("		if (!apiaSocialActive){\r\n");
		sb.append("			var social_no_active = $('social_no_active' + id);\r\n");
		sb.append("			if(social_no_active) social_no_active.innerHTML = '" + this.getLabelText("pnl4ApiaSocNoAct") + "';" + "\r\n");
		sb.append("		} else {\r\n");
		sb.append("			var soc_res = $('soc_res_' + id);\r\n");
		sb.append("			soc_res.innerHTML = '';\r\n");
		sb.append("			if (channelsCount != 0){\r\n");
		sb.append("				var label = '" + this.getLabelText("pnl4SocMsgRes") +"';" + "\r\n");
		sb.append("				var messagesCount = ajaxCallXml.getAttribute(\"messagesCount\");\r\n");
		sb.append("				var daysOld = ajaxCallXml.getAttribute(\"daysOld\");\r\n");
		// The summary label holds three placeholders, each replaced with a bold value: <TOK1> the
		// message count, <TOK2> the channel count, <TOK3> the day window.
		sb.append("				var text = label.replace('<TOK1>','<b>'+messagesCount+'</b>');\r\n");
		sb.append("				text = text.replace('<TOK2>','<b>'+channelsCount+'</b>');\r\n");
		sb.append("				text = text.replace('<TOK3>','<b>'+daysOld+'</b>');\r\n");
		sb.append("				soc_res.innerHTML = text;\r\n");
		sb.append("			}\r\n");
		sb.append("		}\r\n");		
		
		sb.append("	} else { \r\n");
		// The read branch expects the containers that draw emits for read mode or an open channel.
		sb.append("		var apiaSocialExecPanel = $('apiaSocialExecPanel_' + id);\r\n");
		sb.append("		var apiaSocialNoMessages = $('apiaSocialNoMessages_' + id);\r\n");
		// Earlier items are destroyed before new ones are added, so each populate shows exactly
		// the payload's messages.
		sb.append("		apiaSocialExecPanel.getElements('div.apiaSocialItem').each(function(item){ item.destroy(); });\r\n");
		sb.append("		if (channelsCount == 0){\r\n");
		// With no channels the no-messages label is hidden, leaving only the warning in info_, and
		// the fixed height is released.
		sb.append("			apiaSocialNoMessages.setStyle('display','none');\r\n");
		sb.append("			apiaSocialExecPanel.getParent('div.social').setStyle('height','auto');\r\n");
		sb.append("		}\r\n");
		// Messages are read from the message children of the first result element; without one the
		// height is released instead.
		sb.append("		if (result != null && result.length > 0 && result.item(0) != null){\r\n");
		sb.append("			result = result.item(0).getElementsByTagName('message');\r\n");
		sb.append("			if (result.length > 0){\r\n");
		sb.append("				apiaSocialNoMessages.setStyle('display','none');\r\n");
		sb.append("				newMessages = true;\r\n");
		sb.append("			}\r\n");
		// Walks the messages from last to first and inserts each one before the current first
		// item. With messages A, B, C: C goes in first, then B before C, then A before B, which
		// leaves A, B, C in payload order.
		sb.append("			for (var i = result.length-1; i >= 0; i--){\r\n");
		sb.append("				var xmlMsg = result[i];\r\n");
		sb.append("				var msgDate = xmlMsg.getAttribute('date');\r\n");
		sb.append("				var msgAuthor = xmlMsg.getAttribute('author');\r\n");
		sb.append("				var msgObjType = xmlMsg.getAttribute('type');\r\n");
		sb.append("				var msgObjId = xmlMsg.getAttribute('id');\r\n");
		sb.append("				var msgName = xmlMsg.getAttribute('name');\r\n");
		sb.append("				var msgText = xmlMsg.getAttribute('text');\r\n");
		sb.append("				var msgDelete = toBoolean(xmlMsg.getAttribute('delete'));\r\n");
		sb.append("				var msgId = xmlMsg.getAttribute('msgId');\r\n");
		sb.append("				var msgChannels = xmlMsg.getAttribute('channels');\r\n");
		sb.append("				var msgChannelsTitles = xmlMsg.getAttribute('chnTitles');\r\n");
		sb.append("				var apiaSocialItem = new Element('div.apiaSocialItem',{});\r\n");
		sb.append("				var divApiaSocialTitle = new Element('div.apiaSocialTitle',{}).inject(apiaSocialItem);\r\n");
		// The delete icon appears only when the message's delete attribute is true. Its click asks
		// for confirmation, then calls removeMessage_<id> with the msgId stored on the item.
		sb.append("				if (msgDelete){\r\n");
		sb.append("					var divApiaSocialDelete = new Element('div.apiaSocialDelete',{}).inject(divApiaSocialTitle);\r\n");
		sb.append("					divApiaSocialDelete.addEvent('click',function(e){\r\n");
		sb.append("						e.stopPropagation();\r\n");
		sb.append("						var parent = this.getParent('div.apiaSocialItem');\r\n");
		sb.append("						var msgId = parent.getAttribute('msgId');\r\n");
		sb.append("						showConfirm('" + this.getLabelText("msgDelMsg") + "', '', function(ret) { if (ret) removeMessage_" + id + "(msgId); }, 'modalWarning' );\r\n");
		sb.append("					});\r\n");
		sb.append("				}\r\n");
		// The date and author are separate spans with a non-breaking space between them, so the
		// author span can get its own click handler.
		sb.append("				var apiaSocialTitleDate = new Element('span.apiaSocialTitle',{html:msgDate, styles:{'cursor':'auto'}}).inject(divApiaSocialTitle);\r\n");
		sb.append("				new Element('span.apiaSocialTitle',{html: '&nbsp;'}).inject(divApiaSocialTitle);\r\n");
		sb.append("				var apiaSocialTitleAuthor = new Element('span.apiaSocialTitle',{html:msgAuthor}).inject(divApiaSocialTitle);\r\n");
		sb.append("				var apiaSocialText = new Element('div.apiaSocialText',{html:msgText}).inject(apiaSocialItem);\r\n");
		// The message fields are copied onto the item element so the click handlers can read them
		// back through getParent.
		sb.append("				apiaSocialItem.setAttribute('msgDate',msgDate);\r\n");
		sb.append("				apiaSocialItem.setAttribute('msgAuthor',msgAuthor);\r\n");
		sb.append("				apiaSocialItem.setAttribute('msgObjType',msgObjType);\r\n");
		sb.append("				apiaSocialItem.setAttribute('msgObjId',msgObjId);\r\n");
		sb.append("				apiaSocialItem.setAttribute('msgName',msgName);\r\n");
		sb.append("				apiaSocialItem.setAttribute('msgText',msgText);\r\n");
		sb.append("				apiaSocialItem.setAttribute('msgDelete',msgDelete);\r\n");
		sb.append("				apiaSocialItem.setAttribute('msgId',msgId);\r\n");
		sb.append("				apiaSocialItem.setAttribute('channels',msgChannels);\r\n");
		sb.append("				apiaSocialItem.setAttribute('channelsTitles',msgChannelsTitles);\r\n");
		// The expandable channel list is built only while no channel is open.
		sb.append("				if (!showingChannel){\r\n");
		sb.append("					var divAdtInfo = new Element('div.apiaSocialAdtInfo.plus',{}).inject(divApiaSocialTitle);\r\n");
		sb.append("					divAdtInfo.plus = true;\r\n");
		// Switches between plus and minus, showing or hiding the channels div kept on the item,
		// then recomputes the horizontal scroll area.
		sb.append("					divAdtInfo.addEvent('click',function(e){\r\n");
		sb.append("						e.stopPropagation();\r\n");
		sb.append("						var parent = this.getParent('div.apiaSocialItem');\r\n");
		sb.append("						if (this.plus){\r\n");
		sb.append("							parent.divChannels.removeClass('hidden');\r\n");
		sb.append("							this.removeClass('plus');\r\n");
		sb.append("							this.addClass('minus');\r\n");
		sb.append("						} else {\r\n");
		sb.append("							parent.divChannels.addClass('hidden');\r\n");
		sb.append("							this.removeClass('minus');\r\n");
		sb.append("							this.addClass('plus');\r\n");
		sb.append("						}\r\n");
		sb.append("						this.plus = !this.plus;\r\n");
		sb.append("						addHScrollDiv(apiaSocialExecPanel.getParent('div'),Number.from(apiaSocialExecPanel.getStyle('width')),true);\r\n");
		sb.append("					});\r\n");
		// The channels div goes above the text and starts hidden; the item keeps a reference to it
		// for the toggle.
		sb.append("					var divChannels = new Element('div',{'class':'channels hidden'}).inject(apiaSocialText,'before');\r\n");
		sb.append("					apiaSocialItem.divChannels = divChannels;\r\n");
		sb.append("					new Element('span',{html:'" + this.getLabelText("lblMsgChns") + ":'}).inject(divChannels);" + "\r\n");
		// channels holds entries separated by ';', each a type and an id separated by '·';
		// chnTitles holds the titles separated by '·' in the same order. For example 'P·12;T·7'
		// gives type P id 12 and type T id 7, paired with the first and second title.
		sb.append("					var arrMsgChannels = msgChannels.split(';');\r\n");
		sb.append("					var arrMsgChannelsTitles = msgChannelsTitles.split('·');\r\n");
		sb.append("					for (var j = 0; j < arrMsgChannels.length; j++){\r\n");
		sb.append("						var chnInfo = arrMsgChannels[j].split('·');\r\n");
		sb.append("						var objType = chnInfo[0];\r\n");
		sb.append("						var objId = chnInfo[1];\r\n");
		sb.append("						var chnTitle = arrMsgChannelsTitles[j];\r\n");
		sb.append("						new Element('br',{}).inject(divChannels);\r\n");
		sb.append("						var span = new Element('span',{html:chnTitle,styles:{'cursor':'pointer', 'padding-left':'15px'}}).inject(divChannels);\r\n");
		sb.append("						span.setAttribute('objType',objType);\r\n");
		sb.append("						span.setAttribute('objId',objId);\r\n");
		sb.append("						span.setAttribute('chnTitle',chnTitle);\r\n");
		// Clicking a channel title opens that channel through showChannel_<id>.
		sb.append("						span.addEvent('click',function(e){ showChannel_" + id + "(this.getAttribute('objType'),this.getAttribute('objId'),this.getAttribute('chnTitle'));});" + "\r\n");
		sb.append("					}\r\n");
		sb.append("				}\r\n");
		// Hovering toggles the hover class that the CSS uses to reveal the delete and expand
		// icons.
		sb.append("				apiaSocialItem.addEvent('mouseover',function(e){ this.toggleClass('hover'); });\r\n");
		sb.append("				apiaSocialItem.addEvent('mouseout',function(e){ this.toggleClass('hover'); });\r\n");
		// Clicking the author opens that user's channel with type U and the author as the id. No
		// name is sent, because action() builds the name itself for type U.
		sb.append("				apiaSocialTitleAuthor.addEvent('click',function(e){\r\n");
		sb.append("					e.stop();\r\n");
		sb.append("					var parent = this.getParent('div.apiaSocialItem');\r\n");
		sb.append("					showChannel_" + id + "('" + "U" + "',parent.getAttribute('msgAuthor'));" + "\r\n");
		sb.append("				});\r\n");
		// Finds the current first item so the new one can be placed before it; an empty panel
		// simply takes it as its first child.
		sb.append("				var msgAfter = apiaSocialExecPanel.getElement('div.apiaSocialItem');\r\n");
		sb.append("				if (msgAfter){\r\n");
		sb.append("					apiaSocialItem.inject(msgAfter,'before');\r\n");
		sb.append("				} else {\r\n");
		sb.append("					apiaSocialItem.inject(apiaSocialExecPanel);\r\n");
		sb.append("				}\r\n");
		sb.append("			}\r\n");   
		sb.append("		} else {\r\n");
		sb.append("			apiaSocialExecPanel.getParent('div.social').setStyle('height','auto');\r\n");
		sb.append("		}\r\n");
		// The scroll area is recomputed once after all items are in place.
		sb.append("		addHScrollDiv(apiaSocialExecPanel.getParent('div'),Number.from(apiaSocialExecPanel.getStyle('width')),false);\r\n");
		sb.append("	}\r\n");//end no view mode resume
		// When refresh was asked to close all, the script calls SYS_PANELS.closeAll after
		// rendering.
		sb.append(" if (closeAll) SYS_PANELS.closeAll();\r\n");
		sb.append("	initConfigPnlApiaSocialMdl();\r\n");
		// Reschedules the next reload: REFRESH_TIME seconds times 1000 ms, so 300 gives 300000 ms.
		sb.append("	$clear(refreshTimeDelay_" + id + ");" + "\r\n");
		sb.append("	refreshTimeDelay_" + id + " = loadApiaSocialCurrentMessages_" + id + ".delay(REFRESH_TIME_" + id + " * 1000);" + "\r\n");
		sb.append("}\r\n");
		
		// Action URLs are generated on the server while the script is written and embedded as
		// string literals.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("action", ACTION_RELOAD_CONTENT);
		final String action = generateAction(params);
		sb.append("function loadApiaSocialCurrentMessages_" + id + "(){" + "\r\n");
		sb.append("	var url = '" + action + "';" + "\r\n");
		sb.append("	callAjaxActionPanel(url);\r\n");
		sb.append("}\r\n");
		
		// Stops the timer and clears the items before reloading, so the list is empty until the
		// new payload arrives.
		sb.append("function forceRefresh_" + id + "(){" + "\r\n");
		sb.append("	$clear(refreshTimeDelay_" + id + ");" + "\r\n");
		sb.append("	var apiaSocialExecPanel = $('apiaSocialExecPanel_" + id + "');" + "\r\n");
		sb.append("	apiaSocialExecPanel.getElements('div.apiaSocialItem').each(function (item){ item.destroy(); });\r\n");
		sb.append("	loadApiaSocialCurrentMessages_" + id + "();" + "\r\n");
		sb.append("}\r\n");
		
		params = new HashMap<String, String>();
		params.put("action", ACTION_REMOVE_MESSAGE);
		final String removeAction = generateAction(params);
		sb.append("function removeMessage_" + id + "(msgId){" + "\r\n");
		// The message id is appended as p_msgId, which action() reads as msgId.
		sb.append("	var url = '" + removeAction + "' + '&" + "p_" + "msgId=' + msgId;" + "\r\n");
		sb.append("	callAjaxActionPanel(url);\r\n");
		sb.append("}\r\n");
		
		params = new HashMap<String, String>();
		params.put("action", ACTION_SHOW_CHANNEL);
		final String showChannelAction = generateAction(params);
		sb.append("function showChannel_" + id + "(objType,objId,chnName){" + "\r\n");
		// Sends type, id and name as p_objType, p_objId and p_chnName for the showChannel branch
		// of action().
		sb.append("	var url = '" + showChannelAction + "' + '&" + "p_" + "objType=' + objType" + "\r\n");
		sb.append("	url += '&p_objId=' + objId\r\n");
		sb.append("	url += '&p_chnName=' + chnName\r\n");
		sb.append("	callAjaxActionPanel(url);\r\n");
		sb.append("}\r\n");
		
		params = new HashMap<String, String>();
		params.put("action", ACTION_GO_BACK);
		final String goBackAction = generateAction(params);
		// Asks the server to clear the open channel; the content then reloads in the full view.
		sb.append("function goBack_" + id + "(msgId){" + "\r\n");
		sb.append("	var url = '" + goBackAction + "';" + "\r\n");
		sb.append("	callAjaxActionPanel(url);\r\n");
		sb.append("}\r\n");
		
		params = new HashMap<String, String>();
		params.put("action", ACTION_CONFIGURE);
		final String configureAction = generateAction(params);
		// Stops the reload timer before requesting the configuration, so no scheduled populate
		// fires while the modal is open.
		sb.append("function startConfiguration_" + id + "(){" + "\r\n");
		sb.append("	$clear(refreshTimeDelay_" + id + ");" + "\r\n");
		sb.append("	var url = '" + configureAction + "';" + "\r\n");
		sb.append("	callAjaxActionPanel(url);\r\n");
		sb.append("}\r\n");
		// Receives the generateXml payload and reads each param_ element under the name
		// generateXml writes. Each element must be present, because item(0) is dereferenced
		// directly.
		sb.append("function " + AJAX_START_CONFIG_PREFIX + id + "() {" + "\r\n");
		sb.append("	var ajaxCallXml = getLastFunctionAjaxCall();\r\n");
		sb.append("	var id = ajaxCallXml.getAttribute(\"id\");\r\n");
		// The allow lists, refresh time, view mode and day window arrive as value attributes.
		sb.append("	var parameters = ajaxCallXml.getElementsByTagName(\"parameters\").item(0);\r\n");
		sb.append("	var paramChnEnvAva = parameters.getElementsByTagName(\"param_ChnEnvAva\").item(0).getAttribute(\"value\");\r\n");
		sb.append("	var paramChnProAva = parameters.getElementsByTagName(\"param_ChnProAva\").item(0).getAttribute(\"value\");\r\n");
		sb.append("	var paramChnTskAva = parameters.getElementsByTagName(\"param_ChnTskAva\").item(0).getAttribute(\"value\");\r\n");
		sb.append(" var paramRefreshTime = parameters.getElementsByTagName(\"param_RefreshTime\").item(0).getAttribute(\"value\");\r\n");
		sb.append(" var paramViewMode = parameters.getElementsByTagName(\"param_ViewMode\").item(0).getAttribute(\"value\");\r\n");
		sb.append(" var paramDays = parameters.getElementsByTagName(\"param_Days\").item(0).getAttribute(\"value\");\r\n");
		// Selected channels arrive as channel children with value (the id) and text (the display
		// name), and become objId/text objects for the modal.
		sb.append("	var paramChnEnv = parameters.getElementsByTagName(\"param_ChnEnv\").item(0).getElementsByTagName(\"channel\");\r\n");
		sb.append(" var arrChnEnv = new Array();\r\n");
		sb.append("	for (var i = 0; i < paramChnEnv.length; i++){\r\n");
		sb.append("		var chn = paramChnEnv[i];\r\n");
		sb.append("		arrChnEnv.push({ 'objId': chn.getAttribute('value'), 'text': chn.getAttribute('text') });\r\n");
		sb.append("	}\r\n");
		sb.append("	var paramChnPro = parameters.getElementsByTagName(\"param_ChnPro\").item(0).getElementsByTagName(\"channel\");\r\n");
		sb.append(" var arrChnPro = new Array();\r\n");
		sb.append("	for (var i = 0; i < paramChnPro.length; i++){\r\n");
		sb.append("		var chn = paramChnPro[i];\r\n");
		sb.append("		arrChnPro.push({ 'objId': chn.getAttribute('value'), 'text': chn.getAttribute('text') });\r\n");
		sb.append("	}\r\n");
		sb.append("	var paramChnTsk = parameters.getElementsByTagName(\"param_ChnTsk\").item(0).getElementsByTagName(\"channel\");\r\n");
		sb.append(" var arrChnTsk = new Array();\r\n");
		sb.append("	for (var i = 0; i < paramChnTsk.length; i++){\r\n");
		sb.append("		var chn = paramChnTsk[i];\r\n");
		sb.append("		arrChnTsk.push({ 'objId': chn.getAttribute('value'), 'text': chn.getAttribute('text') });\r\n");
		sb.append("	}\r\n");
		sb.append("	var paramChnPool = parameters.getElementsByTagName(\"param_ChnPool\").item(0).getElementsByTagName(\"channel\");\r\n");
		sb.append(" var arrChnPool = new Array();\r\n");
		sb.append("	for (var i = 0; i < paramChnPool.length; i++){\r\n");
		sb.append("		var chn = paramChnPool[i];\r\n");
		sb.append("		arrChnPool.push({ 'objId': chn.getAttribute('value'), 'text': chn.getAttribute('text') });\r\n");
		sb.append("	}\r\n");
		sb.append("	var paramChnUsr = parameters.getElementsByTagName(\"param_ChnUsr\").item(0).getElementsByTagName(\"channel\");\r\n");
		sb.append(" var arrChnUsr = new Array();\r\n");
		sb.append("	for (var i = 0; i < paramChnUsr.length; i++){\r\n");
		sb.append("		var chn = paramChnUsr[i];\r\n");
		sb.append("		arrChnUsr.push({ 'objId': chn.getAttribute('value'), 'text': chn.getAttribute('text') });\r\n");
		sb.append("	}\r\n");
		// Gathers every value into one object for the modal, which also gets this panel's apply
		// and cancel callbacks.
		sb.append("	var objParamsToSend = {\r\n");
		sb.append("		'paramChnEnvAva': paramChnEnvAva,\r\n");
		sb.append("		'paramChnProAva': paramChnProAva,\r\n");
		sb.append("		'paramChnTskAva': paramChnTskAva,\r\n");
		sb.append("		'paramRefreshTime': paramRefreshTime,\r\n");
		sb.append("		'paramViewMode': paramViewMode,\r\n");
		sb.append("		'paramDays': paramDays,\r\n");
		sb.append("		'paramChnEnv': arrChnEnv,\r\n");
		sb.append("		'paramChnPro': arrChnPro,\r\n");
		sb.append("		'paramChnTsk': arrChnTsk,\r\n");
		sb.append("		'paramChnPool': arrChnPool,\r\n");
		sb.append("		'paramChnUsr': arrChnUsr\r\n");
		sb.append("	};\r\n");
		sb.append("	showConfigPnlApiaSocialMdl(objParamsToSend,applyConfiguration_" + id + ",cancelConfiguration_" + id + ");" + "\r\n");
		sb.append("}\r\n");
		
		params = new HashMap<String, String>();
		params.put("action", ACTION_CANCEL_CONFIG);
		final String cancelConfigAction = generateAction(params);
		sb.append("function cancelConfiguration_" + id + "(){" + "\r\n");
		sb.append("	var url = '" + cancelConfigAction + "';" + "\r\n");
		sb.append("	callAjaxActionPanel(url);\r\n");
		sb.append("}\r\n");
		
		params = new HashMap<String, String>();
		params.put("action", ACTION_APPLY_CONFIG);
		final String applyConfigAction = generateAction(params);
		// Sends the modal's values as p_param… parameters, which saveParameters reads without the
		// p_ prefix. Channel values are URI-encoded; saveParameters splits them on '#', a
		// character that would otherwise end the query part of the URL.
		sb.append("function applyConfiguration_" + id + "(newConfig){" + "\r\n");
		sb.append("	var url = '" + applyConfigAction + "';" + "\r\n");
		sb.append("	var strParams = '';\r\n");
		sb.append(" strParams += '&p_paramRefreshTime=' + newConfig.paramRefreshTime;\r\n");
		sb.append(" strParams += '&p_paramViewMode=' + newConfig.paramViewMode;\r\n");
		sb.append(" strParams += '&p_paramDays=' + newConfig.paramDays;\r\n");
		sb.append("	strParams += '&p_paramChnEnv=' + encodeURIComponent(newConfig.paramChnEnv);\r\n");
		sb.append("	strParams += '&p_paramChnPro=' + encodeURIComponent(newConfig.paramChnPro);\r\n");
		sb.append("	strParams += '&p_paramChnTsk=' + encodeURIComponent(newConfig.paramChnTsk);\r\n");
		sb.append("	strParams += '&p_paramChnPool=' + encodeURIComponent(newConfig.paramChnPool);\r\n");
		sb.append("	strParams += '&p_paramChnUsr=' + encodeURIComponent(newConfig.paramChnUsr);\r\n");
		sb.append("	callAjaxActionPanelWithParams(url,strParams);\r\n");
		sb.append("}\r\n");
		
		return sb.toString();
	}

	@Override
	public String writeCSS() {
		StringBuilder sb = new StringBuilder();
		String id = getUniqueId();
		sb.append("div." + id + "Content .apiaSocialExecPanel { overflow: hidden; }" + "\r\n");
		sb.append("div." + id + "Content .apiaSocialItem { padding-bottom: 7px; padding-right: 3px; }" + "\r\n");
		sb.append("div." + id + "Content .apiaSocialDate { color: #6B6B6B; float: right; padding-right: 8px; padding-bottom: 1px; visibility: hidden; font-size: 6pt !important; padding-top: 3px; }" + "\r\n");
		// The delete and expand icons are hidden by default and become visible while the script's
		// mouseover handler has added the hover class.
		sb.append("div." + id + "Content .apiaSocialItem.hover .apiaSocialDelete, .apiaSocialItem.hover .apiaSocialAdtInfo { visibility: visible !important; }" + "\r\n");
		sb.append("div." + id + "Content .apiaSocialAuthor {  color: #6B6B6B; padding-bottom: 1px; cursor: pointer; visibility: hidden; font-size: 7pt !important; padding-top: 2px; float: right; }" + "\r\n");
		sb.append("div." + id + "Content .apiaSocialTitle { clear: both; color: #404040; padding-right: 3px; font-size: 8.5pt !important; }" + "\r\n");
		sb.append("div." + id + "Content .apiaSocialAdtInfo { background-repeat: no-repeat; cursor: pointer; float: right; height: 16px; width: 16px; visibility: hidden; }" + "\r\n");
		sb.append("div." + id + "Content .apiaSocialAdtInfo.plus { background-image: url('" + this.getHttp().getContextPath() + "/css/base/img/splash/plusGrey.gif');}" + "\r\n");
		sb.append("div." + id + "Content .apiaSocialAdtInfo.minus { background-image: url('" + this.getHttp().getContextPath() + "/css/base/img/splash/minusGrey.gif');}" + "\r\n");
		sb.append("div." + id + "Content .channels { padding-top: 3px; padding-bottom: 3px; color: #808080; border-top: 1px solid #E0E0E0; }" + "\r\n");
		// This is the class the expand icon toggles on the channels list.
		sb.append("div." + id + "Content .channels.hidden { display: none; }" + "\r\n");
		sb.append("div." + id + "Content span.apiaSocialTitle { cursor: pointer; }" + "\r\n");
		sb.append("div." + id + "Content .apiaSocialDelete { background-image: url('" + this.getHttp().getContextPath() + "/css/" + this.getUserData().getUserStyle() + "/img/remove2.gif'); background-repeat: no-repeat; cursor: pointer; float: right; height: 16px; width: 16px; visibility: hidden; }" + "\r\n");
		sb.append("div." + id + "Content .apiaSocialText { clear: right; color: #808080; overflow: hidden; text-align: justify; white-space: normal; border-top: 1px solid #E0E0E0; padding-right: 3px; padding-top: 3px; }" + "\r\n");
		sb.append("div." + id + "Content .apiaSocialNoMessages { color: #6B6B6B; font-style: italic; }" + "\r\n");
		sb.append("div." + id + "Content .social_no_active { color: #6B6B6B; font-style: italic; }" + "\r\n");
		sb.append("div." + id + "Content .apiaSocialChannelTitle { color: #6B6B6B; font-weight: bold; text-align: center; }" + "\r\n");
		sb.append("div." + id + "Content .goback { background-image: url('" + this.getHttp().getContextPath() + "/css/base/img/splash/back.png'); background-repeat: no-repeat; cursor: pointer; float: right; height: 15px; width: 15px; margin-right: 8px; }" + "\r\n");
		return sb.toString();
	}
	
	/**
	 * Left empty; configuration runs through the configure, applyConfig and cancelConfig actions
	 * in action().
	 */
	@Override
	public void configure() { }

	@Override
	public Result configurationApply() { return null; }
	
	/**
	 * A change of location always returns RELOAD_CONTENT.
	 */
	@Override
	public Result newLocation() { return Result.RELOAD_CONTENT; }
	
	@Override
	public BaseXml generateXml() {
		if (this.configuring){
			final UserData uData = this.getUserData();
			final AjaxFunction ajaxStartConfig = new AjaxFunction(AJAX_START_CONFIG_PREFIX + this.getUniqueId());
			ajaxStartConfig.addProperty("id", (Object) this.getUniqueId());
			final Xml parameters = new Xml("parameters");
			ajaxStartConfig.addChild(parameters);
			
			final Xml pAvaEnvXml = new Xml("param_ChnEnvAva");
			pAvaEnvXml.addProperty("value", (Object) biz.lanrevik.sdk.util.StringUtil.join(",", this.availableChannels.get("E")));
			parameters.addChild(pAvaEnvXml);
			
			final Xml pAvaProXml = new Xml("param_ChnProAva");
			pAvaProXml.addProperty("value", (Object) biz.lanrevik.sdk.util.StringUtil.join(",", this.availableChannels.get("P")));
			parameters.addChild(pAvaProXml);
			
			final Xml pAvaTskXml = new Xml("param_ChnTskAva");
			pAvaTskXml.addProperty("value", (Object) biz.lanrevik.sdk.util.StringUtil.join(",", this.availableChannels.get("T")));
			parameters.addChild(pAvaTskXml);
			
			final Xml pRefreshTimeXml = new Xml("param_RefreshTime");
			// Null settings fall back to the defaults, so the script always finds a value
			// attribute.
			pRefreshTimeXml.addProperty("value", this.refreshTime != null ? this.refreshTime : DEFAULT_REFRESH_TIME);
			parameters.addChild(pRefreshTimeXml);
			
			final Xml pViewModeXml = new Xml("param_ViewMode");
			pViewModeXml.addProperty("value", this.viewMode != null ? (Object) this.viewMode : VIEW_MODE_RESUME);
			parameters.addChild(pViewModeXml);
			
			final Xml pDaysXml = new Xml("param_Days");
			pDaysXml.addProperty("value", this.days != null ? (Object) this.days : (Object) Parameters.APIASOCIAL_DAYS);
			parameters.addChild(pDaysXml);
			
			final Xml pEnvXml = new Xml("param_ChnEnv");
			final Collection<String> selectedEnv = this.selectedChannels.get("E");
			if (CollectionUtil.notEmpty(selectedEnv)) {
				for (String envId : selectedEnv) {
					try {
						// Environment and pool ids are looked up directly; process and task ids
						// are looked up within the user's current environment.
						final EnvironmentVo env = CoreFacade.getInstance().getEnvironment(Integer.valueOf(envId));
						if (env != null) {
							final Xml chnXml = new Xml("channel");
							chnXml.addProperty("value", (Object) envId);
							chnXml.addProperty("text", (Object) env.getEnvName());
							pEnvXml.addChild(chnXml);
						}
					} catch(DogmaException de) { }
				}
			}
			parameters.addChild(pEnvXml);
			
			final Xml pProXml = new Xml("param_ChnPro");
			final Collection<String> selectedPro = this.selectedChannels.get("P");
			if (CollectionUtil.notEmpty(selectedPro)) {
				for (String proId : selectedPro) {
					try {
						final ProcessVo pro = CoreFacade.getInstance().getProcess(uData.getEnvironmentId(), Integer.valueOf(proId), null);
						if (pro != null) {
							final Xml chnXml = new Xml("channel");
							chnXml.addProperty("value", (Object) proId);
							chnXml.addProperty("text", (Object) pro.getProTitle());
							pProXml.addChild(chnXml);
						}
					} catch(DogmaException de) { }
				}
			}
			parameters.addChild(pProXml);
			
			final Xml pTskXml = new Xml("param_ChnTsk");
			final Collection<String> selectedTsk = this.selectedChannels.get("T");
			if (CollectionUtil.notEmpty(selectedTsk)) {
				for (String tskId : selectedTsk) {
					try {
						final TaskVo tsk = CoreFacade.getInstance().getTask(uData.getEnvironmentId(), Integer.valueOf(tskId));
						if (tsk != null) {
							final Xml chnXml = new Xml("channel");
							chnXml.addProperty("value", (Object) tskId);
							chnXml.addProperty("text", (Object) tsk.getTskTitle());
							pTskXml.addChild(chnXml);
						}
					} catch(DogmaException de) { }
				}
			}
			parameters.addChild(pTskXml);
			
			final Xml pPoolXml = new Xml("param_ChnPool");
			final Collection<String> selectedPool = this.selectedChannels.get("G");
			if (CollectionUtil.notEmpty(selectedPool)) {
				for (String poolId : selectedPool) {
					try {
						final PoolVo pool = CoreFacade.getInstance().getPool(Integer.valueOf(poolId));
						if (pool != null) {
							final Xml chnXml = new Xml("channel");
							chnXml.addProperty("value", (Object) poolId);
							chnXml.addProperty("text", (Object) pool.getPoolName());
							pPoolXml.addChild(chnXml);
						}
					} catch(DogmaException de) { }
				}
			}
			parameters.addChild(pPoolXml);
			
			final Xml pUsrXml = new Xml("param_ChnUsr");
			final Collection<String> selectedUsr = this.selectedChannels.get("U");
			if (CollectionUtil.notEmpty(selectedUsr)) {
				for (String usrId : selectedUsr) {
					try {
						final UserVo user = CoreFacade.getInstance().getUser(usrId);
						if (user != null) {
							final Xml chnXml = new Xml("channel");
							chnXml.addProperty("value", (Object) usrId);
							// Users are shown by login here, while getCurrentSocialChannels names
							// a user channel by its id.
							chnXml.addProperty("text", (Object) user.getUsrLogin());
							pUsrXml.addChild(chnXml);
						}
					} catch(DogmaException de) { }
				}
			}
			parameters.addChild(pUsrXml);
			
			// The start-config function goes out wrapped in an AjaxLoad inside an AjaxXml.
			return new AjaxXml(new AjaxLoad(ajaxStartConfig));
		}
		return null;
	}
	
	@Override
	public JFreeChart generateJFreeChart() { return null; }

	@Override
	public Collection<PossibleValue> getPossibleValues(UserData uData, String parameterName) {
		Collection<PossibleValue> possibleValues = null;
		if ("PNL_PRMT_SOCIAL_VIEW_MODE".equals(parameterName)) {
			possibleValues = new ArrayList<PossibleValue>();
			possibleValues.add(new PossibleValue(VIEW_MODE_READ, LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "lblSocMsgRead")));
			possibleValues.add(new PossibleValue(VIEW_MODE_RESUME, LabelManager.getName(uData.getLabelSetId(), uData.getLangId(), "lblSocMsgRes")));
		}
		return possibleValues;
	}
	
	@Override
	public HashMap<String, String> getOptions() {
		HashMap<String, String> lst = null;
		if (this.getOwner().getDshPanelVo().canEdit()) {
			lst = new HashMap<String, String>();
			lst.put("pnlApiaSocialEdit_", LabelManager.getName(uData, "btnConfiguration"));
		}
		return lst;
	}
	
	@Override
	public String writeJSOnLoad() {
		StringBuilder sb = new StringBuilder("");
		String id = getUniqueId();
		sb.append("initConfigPnlApiaSocialMdl();" + "\r\n");
		sb.append("var pnlApiaSocialEdit_" + id + " = $('pnlApiaSocialEdit_" + id + "');" + "\r\n");
		sb.append("if (pnlApiaSocialEdit_" + id + "){" + "\r\n");
		sb.append("	pnlApiaSocialEdit_" + id + ".addEvent('click',startConfiguration_" + id + ");" + "\r\n");
		sb.append("}" + "\r\n");
		return sb.toString();
	}
	
	/**
	 * The request-based ISocialBean entry points are empty here; this panel gets its messages
	 * through refresh and action instead.
	 */
	@Override
	public void getSocialMessages(HttpServletRequestResponse http) { }
	
	@Override
	public void getSocialChannels(HttpServletRequestResponse http) { }
	
	@Override
	public AjaxXml publishSocialMessage(HttpServletRequestResponse http) { return null; }
	
	@Override
	public void removeSocialMessage(HttpServletRequestResponse http) { }
	
	@Override
	public Collection<SocMesChannelsVo> getCurrentSocialChannels(
			HttpServletRequestResponse http) {
		final UserData uData = this.getUserData();
		Collection<SocMesChannelsVo> socialChannels = new ArrayList<SocMesChannelsVo>();
		if (CollectionUtil.notEmpty(this.selectedChannels)) {
			final Collection<String> selectedEnv = this.selectedChannels.get("E");
			if (CollectionUtil.notEmpty(selectedEnv)) {
				for (String envId : selectedEnv) {
					try {
						final EnvironmentVo env = CoreFacade.getInstance().getEnvironment(Integer.valueOf(envId));
						if (env != null) {
							final SocMesChannelsVo chnVo = new SocMesChannelsVo();
							chnVo.setChnName(env.getEnvName());
							chnVo.setSocMesObjId(envId);
							chnVo.setSocMesObjType("E");
							socialChannels.add(chnVo);
						}
					} catch (DogmaException de) { }
				}
			}
			final Collection<String> selectedPro = this.selectedChannels.get("P");
			if (CollectionUtil.notEmpty(selectedPro)) {
				for (String proId : selectedPro) {
					try {
						final ProcessVo pro = CoreFacade.getInstance().getProcess(uData.getEnvironmentId(), Integer.valueOf(proId), null);
						if (pro != null) {
							final SocMesChannelsVo chnVo = new SocMesChannelsVo();
							chnVo.setChnName(pro.getProTitle());
							chnVo.setSocMesObjId(proId);
							chnVo.setSocMesObjType("P");
							socialChannels.add(chnVo);
						}
					} catch(DogmaException de) { }
				}
			}
			final Collection<String> selectedTsk = this.selectedChannels.get("T");
			if (CollectionUtil.notEmpty(selectedTsk)) {
				for (String tskId : selectedTsk) {
					try {
						final TaskVo tsk = CoreFacade.getInstance().getTask(uData.getEnvironmentId(), Integer.valueOf(tskId));
						if (tsk != null) {
							final SocMesChannelsVo chnVo = new SocMesChannelsVo();
							chnVo.setChnName(tsk.getTskTitle());
							chnVo.setSocMesObjId(tskId);
							chnVo.setSocMesObjType("T");
							socialChannels.add(chnVo);
						}
					} catch(DogmaException de) { }
				}
			}
			final Collection<String> selectedPools = this.selectedChannels.get("G");
			if (CollectionUtil.notEmpty(selectedPools)) {
				for (String poolId : selectedPools) {
					try {
						final PoolVo pool = CoreFacade.getInstance().getPool(Integer.valueOf(poolId));
						if (pool != null) {
							final SocMesChannelsVo chnVo = new SocMesChannelsVo();
							chnVo.setChnName(pool.getPoolName());
							chnVo.setSocMesObjId(poolId);
							chnVo.setSocMesObjType("G");
							socialChannels.add(chnVo);
						}
					} catch(DogmaException de) { }
				}
			}
			final Collection<String> selectedUsers = this.selectedChannels.get("U");
			if (CollectionUtil.notEmpty(selectedUsers)) {
				for (String usrId : selectedUsers) {
					final SocMesChannelsVo chnVo = new SocMesChannelsVo();
					chnVo.setChnName(usrId);
					chnVo.setSocMesObjId(usrId);
					chnVo.setSocMesObjType("U");
					socialChannels.add(chnVo);
				}
			}
		}
		return socialChannels;
	}

	@Override
	public Collection<SocialMessageChannelVo> getSocialMessages(
			SocialMessageChannelFilterVo filterVo) {
		// Both delegates pass straight to socialBean, which init must have created.
		return this.socialBean.getSocialMessages(filterVo);
	}

	@Override
	public Xml getSocialMessages(
			Collection<SocialMessageChannelVo> socialMessages, String usrId) {
		return this.socialBean.getSocialMessages(socialMessages, usrId);
	}

	@Override
	public Collection<RssItem> generateRssInformation() { return null; }
	
	/**
	 * Builds a new filter on each call: always the age cutoff, then either the selected channels
	 * or the single open channel. Types with no selected ids leave their flag unset.
	 */
	private void prepareFilter() {
		this.filterVo = new SocialMessageChannelFilterVo();
		Calendar c = Calendar.getInstance();
		// Example: with days 7, after is seven days before now at the same time of day;
		// Calendar.add carries across month and year boundaries.
		c.add(Calendar.DAY_OF_MONTH, -1 * this.days);
		this.filterVo.setAfter(c.getTime());
		if (this.currentChannel == null) {
			if (CollectionUtil.notEmpty(this.selectedChannels)) {
				final Collection<String> selectedEnv = this.selectedChannels.get("E");
				if (CollectionUtil.notEmpty(selectedEnv)){
					this.filterVo.setChnEnvironment(true);
					this.filterVo.setColChnEnvironment(selectedEnv);
				}
				final Collection<String> selectedPro = this.selectedChannels.get("P");
				if (CollectionUtil.notEmpty(selectedPro)){
					this.filterVo.setChnProcess(true);
					this.filterVo.setColChnProcess(selectedPro);
				}
				final Collection<String> selectedTsk = this.selectedChannels.get("T");
				if (CollectionUtil.notEmpty(selectedTsk)){
					this.filterVo.setChnTask(true);
					this.filterVo.setColChnTask(selectedTsk);
				}
				final Collection<String> selectedPool = this.selectedChannels.get("G");
				if (CollectionUtil.notEmpty(selectedPool)){
					this.filterVo.setChnPool(true);
					this.filterVo.setColChnPool(selectedPool);
				}
				final Collection<String> selectedUsr = this.selectedChannels.get("U");
				if (CollectionUtil.notEmpty(selectedUsr)){
					this.filterVo.setChnUser(true);
					this.filterVo.setColChnUser(selectedUsr);
				}
			}
		} else {
			// With a channel open, only that channel limits the query and the saved selection is
			// not applied.
			this.filterVo.setShowChannel(this.currentChannel.getSocMesObjType(), this.currentChannel.getSocMesObjId());
		}
	}
	
	/**
	 * Parses and stores the submitted settings, then saves all of the owner's parameters in one
	 * savePanelParams call. Each setting updates the existing user parameter or, if there is none,
	 * creates one from the panel's parameter definition. Without a definition nothing is stored,
	 * but the field still changes for this session.
	 */
	private void saveParameters(HashMap<String, String> params) {
		if (params != null) {
			try {
				// The selection map is replaced first. If a DogmaException stops the steps below,
				// types not yet reached stay absent from it, and the fields set earlier keep their
				// new values.
				this.selectedChannels = new HashMap<String, Collection<String>>();
				Integer refreshTime = null;
				// '900' gives 900; an empty value, a non-number such as 'abc', or a non-positive
				// value such as '0' or '-5' gives the default 600.
				if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { params.get("paramRefreshTime") })) {
					try { 
						refreshTime = Integer.valueOf(params.get("paramRefreshTime"));
						if (refreshTime <= 0) {
							refreshTime = DEFAULT_REFRESH_TIME;
						}
					} catch(NumberFormatException nfe) { refreshTime = DEFAULT_REFRESH_TIME; }
				} else {
					refreshTime = DEFAULT_REFRESH_TIME;
				} 
				// Only a missing view mode falls back to resume; any other submitted string is
				// kept as it is.
				final String viewMode = params.get("paramViewMode") != null ? params.get("paramViewMode") : VIEW_MODE_RESUME;
				Integer days = null;
				// Same parsing as the refresh time, with Parameters.APIASOCIAL_DAYS as the
				// fallback for empty, non-numeric or non-positive input.
				if (biz.lanrevik.sdk.util.StringUtil.notEmpty(new String[] { params.get("paramDays") })) {
					try { 
						days = Integer.valueOf(params.get("paramDays"));
						if (days <= 0) {
							days = Integer.valueOf(Parameters.APIASOCIAL_DAYS);
						}
					} catch(NumberFormatException nfe) { days = Integer.valueOf(Parameters.APIASOCIAL_DAYS); }
				} else {
					days = Integer.valueOf(Parameters.APIASOCIAL_DAYS);
				} 
				final String paramChnEnv = params.get("paramChnEnv");
				final String paramChnPro = params.get("paramChnPro");
				final String paramChnTsk = params.get("paramChnTsk");
				final String paramChnPool = params.get("paramChnPool");
				final String paramChnUsr = params.get("paramChnUsr");
				
				// Each block writes the stored parameter first and then the matching field, so
				// both hold the same value after a successful run.
				final UsrDshPnlParameterVo usrDshPnlRefresh = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_REFRESH")));
				if (usrDshPnlRefresh != null) {
					usrDshPnlRefresh.setUsrDshPnlVarValueNum(refreshTime);
				} else {
					
					// The definition is fetched by name for the owner's environment and panel, and
					// addNewPnlParameter attaches a new user value to the owner.
					PnlParameterVo pnlParameterVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PRMT_SOCIAL_REFRESH", this);
					if (pnlParameterVo != null){
						UsrDshPnlParameterVo param = getOwner().addNewPnlParameter(pnlParameterVo.getPnlParId(), "PNL_PRMT_SOCIAL_REFRESH");
						param.setUsrDshPnlVarValueNum(refreshTime);
					}
				}
				this.refreshTime = refreshTime;
				
				final UsrDshPnlParameterVo usrDshPnlViewMode = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_VIEW_MODE")));
				if (usrDshPnlViewMode != null) {
					usrDshPnlViewMode.setUsrDshPnlParValue(viewMode);
				} else {
					PnlParameterVo pnlParameterVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PRMT_SOCIAL_VIEW_MODE", this);
					if (pnlParameterVo != null){
						UsrDshPnlParameterVo param = getOwner().addNewPnlParameter(pnlParameterVo.getPnlParId(), "PNL_PRMT_SOCIAL_VIEW_MODE");
						param.setUsrDshPnlParValue(viewMode);
					}
				}
				this.viewMode = viewMode;
				
				final UsrDshPnlParameterVo usrDshPnlDays = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_DAYS")));
				if (usrDshPnlDays != null) {
					usrDshPnlDays.setUsrDshPnlVarValueNum(days);
				} else {
					PnlParameterVo pnlParameterVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PRMT_SOCIAL_DAYS", this);
					if (pnlParameterVo != null){
						UsrDshPnlParameterVo param = getOwner().addNewPnlParameter(pnlParameterVo.getPnlParId(), "PNL_PRMT_SOCIAL_DAYS");
						param.setUsrDshPnlVarValueNum(days);
					}
				}
				this.days = days;
				
				final UsrDshPnlParameterVo usrDshPnlChnEnv = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_CHN_ENV")));
				if (usrDshPnlChnEnv != null) {
					usrDshPnlChnEnv.setUsrDshPnlParValue(paramChnEnv);
				} else {
					PnlParameterVo pnlParameterVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PRMT_SOCIAL_CHN_ENV", this);
					if (pnlParameterVo != null){
						UsrDshPnlParameterVo param = getOwner().addNewPnlParameter(pnlParameterVo.getPnlParId(), "PNL_PRMT_SOCIAL_CHN_ENV");
						param.setUsrDshPnlParValue(paramChnEnv);
					}
				}
				// The raw '#'-separated string is stored as it is and split again for the
				// in-memory selection, the same format init reads.
				this.selectedChannels.put("E", StringUtil.splitToCol(paramChnEnv,"#"));

				final UsrDshPnlParameterVo usrDshPnlChnPro = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_CHN_PRO")));
				if (usrDshPnlChnPro != null) {
					usrDshPnlChnPro.setUsrDshPnlParValue(paramChnPro);
				} else {
					PnlParameterVo pnlParameterVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PRMT_SOCIAL_CHN_PRO", this);
					if (pnlParameterVo != null){
						UsrDshPnlParameterVo param = getOwner().addNewPnlParameter(pnlParameterVo.getPnlParId(), "PNL_PRMT_SOCIAL_CHN_PRO");
						param.setUsrDshPnlParValue(paramChnPro);
					}
				}
				this.selectedChannels.put("P", StringUtil.splitToCol(paramChnPro,"#"));
				
				final UsrDshPnlParameterVo usrDshPnlChnTsk = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_CHN_TSK")));
				if (usrDshPnlChnTsk != null) {
					usrDshPnlChnTsk.setUsrDshPnlParValue(paramChnTsk);
				} else {
					PnlParameterVo pnlParameterVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PRMT_SOCIAL_CHN_TSK", this);
					if (pnlParameterVo != null){
						UsrDshPnlParameterVo param = getOwner().addNewPnlParameter(pnlParameterVo.getPnlParId(), "PNL_PRMT_SOCIAL_CHN_TSK");
						param.setUsrDshPnlParValue(paramChnTsk);
					}
				}
				this.selectedChannels.put("T", StringUtil.splitToCol(paramChnTsk,"#"));
				
				final UsrDshPnlParameterVo usrDshPnlChnPool = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_CHN_POOL")));
				if (usrDshPnlChnPool != null) {
					usrDshPnlChnPool.setUsrDshPnlParValue(paramChnPool);
				} else {
					PnlParameterVo pnlParameterVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PRMT_SOCIAL_CHN_POOL", this);
					if (pnlParameterVo != null){
						UsrDshPnlParameterVo param = getOwner().addNewPnlParameter(pnlParameterVo.getPnlParId(), "PNL_PRMT_SOCIAL_CHN_POOL");
						param.setUsrDshPnlParValue(paramChnPool);
					}
				}
				this.selectedChannels.put("G", StringUtil.splitToCol(paramChnPool,"#"));
				
				final UsrDshPnlParameterVo usrDshPnlChnUsr = getOwner().getParams().get(getOwner().getPnlParamUniqueId(("PNL_PRMT_SOCIAL_CHN_USR")));
				if (usrDshPnlChnUsr != null) {
					usrDshPnlChnUsr.setUsrDshPnlParValue(paramChnUsr);
				} else {
					PnlParameterVo pnlParameterVo = PanelFacade.getInstance().getPnlParameterByName(getOwner().getEnvId(), getOwner().getPnlId(), "PNL_PRMT_SOCIAL_CHN_USR", this);
					if (pnlParameterVo != null){
						UsrDshPnlParameterVo param = getOwner().addNewPnlParameter(pnlParameterVo.getPnlParId(), "PNL_PRMT_SOCIAL_CHN_USR");
						param.setUsrDshPnlParValue(paramChnUsr);
					}
				}
				this.selectedChannels.put("U", StringUtil.splitToCol(paramChnUsr,"#"));
				
				// Saves every parameter the owner holds, not only the ones changed here.
				SplashService.getInstance().savePanelParams(getOwner().getParams().values(), this.getUserData(), this.getHttp());
			} catch(DogmaException de) {
				Log.error(biz.lanrevik.sdk.util.StringUtil.toString(de));
				de.printStackTrace();
			}
		}
	}
	
	/**
	 * Replaces the five HTML-special characters with entities and copies every other character.
	 * For example A&B <x> becomes A&amp;B &lt;x&gt;. null returns null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) return null;
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * Removes selected ids that are missing from the allow list, for E, P and T only; pool and
	 * user selections are never restricted. A type is left alone when either its selection or its
	 * allow list is empty. Example: selected E 1, 2, 3 with allowed 1, 3 becomes 1, 3.
	 */
	private void removeUnavailableChannels() {
		if (this.selectedChannels != null && this.selectedChannels.size() > 0) {
			Collection<String> selected = this.selectedChannels.get("E");
			Collection<String> available = this.availableChannels.get("E");
			if (CollectionUtil.notEmpty(available) && CollectionUtil.notEmpty(selected)){
				// Ids are collected first and removed after the loop, because changing a standard
				// collection during a for-each over it throws ConcurrentModificationException.
				Collection<String> toDelete = new ArrayList<String>();
				for (String sel : selected) {
					if (!available.contains(sel)) toDelete.add(sel);
				}
				if (CollectionUtil.notEmpty(toDelete)){
					for (String i : toDelete){
						selected.remove(i);
					}
				}
				// The same collection is put back; the removals already changed it in place.
				this.selectedChannels.put("E", selected);
			}
			selected = this.selectedChannels.get("P");
			available = this.availableChannels.get("P");
			if (CollectionUtil.notEmpty(available) && CollectionUtil.notEmpty(selected)){
				Collection<String> toDelete = new ArrayList<String>();
				for (String sel : selected) {
					if (!available.contains(sel)) toDelete.add(sel);
				}
				if (CollectionUtil.notEmpty(toDelete)){
					for (String i : toDelete){
						selected.remove(i);
					}
				}
				this.selectedChannels.put("P", selected);
			}
			selected = this.selectedChannels.get("T");
			available = this.availableChannels.get("T");
			if (CollectionUtil.notEmpty(available) && CollectionUtil.notEmpty(selected)){
				Collection<String> toDelete = new ArrayList<String>();
				for (String sel : selected) {
					if (!available.contains(sel)) toDelete.add(sel);
				}
				if (CollectionUtil.notEmpty(toDelete)){
					for (String i : toDelete){
						selected.remove(i);
					}
				}
				this.selectedChannels.put("T", selected);
			}
		}
	}
}
