/*
 * A JSP tag handler whose `show` attribute chooses one of many branches. Each branch either writes
 * one computed string into the page, stores a value or option list in the page attribute named by
 * `saveOn`, or acts as a conditional tag that includes or skips its body. The data comes from the
 * current user's session data, static configuration classes, the core facade singleton, and beans
 * fetched from other administration actions. Most lists are combo-box options whose visible text
 * is resolved through the label manager for the user's label set and language. The style branches
 * assemble ordered `<link>` elements from base CSS files and the files of the active theme folder.
 * Both setters must run before the start tag is evaluated.
 */
package biz.lanrevik.apia.web.tag.other;

import biz.lanrevik.apia.vo.comparators.CmpValueNameShowComparator;
import biz.lanrevik.apia.web.action.administration.FunctionalitiesAction;
import biz.lanrevik.apia.web.action.administration.GroupsAction;
import biz.lanrevik.apia.web.action.administration.LanguagesAction;
import biz.lanrevik.apia.web.action.administration.SchedulerAction;
import biz.lanrevik.apia.web.action.control.QryRescheduleTskSchedulerAction;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.administration.LanguagesBean;
import biz.lanrevik.apia.web.bean.design.DocumentationBean;
import biz.lanrevik.apia.web.tag.BasicTagSupport;
import biz.lanrevik.apia.web.tag.TagUtils;
import biz.lanrevik.sdk.util.BooleanUtils;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.DateUtil;
import biz.lanrevik.sdk.util.FlagUtil;
import biz.lanrevik.sdk.util.HttpRequestUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.EnvParameters.STYLE_FOLDER;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.scheduler.SchedulerBean;
import com.talvalor.bi.BIEngine;
import com.talvalor.business.labels.LabelSetService;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.security.info.SecurityInformation;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeTypesVo;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClaTypeVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.DbConnectionTypeVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.DocTypeVo;
import com.talvalor.vo.DocumentDocTypeVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EntitiesAdmTypeVo;
import com.talvalor.vo.EntitiesCubeTypeVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.HomePageTemplateVo;
import com.talvalor.vo.HttpMethodsTagsVo;
import com.talvalor.vo.LaboralDayHourShowVo;
import com.talvalor.vo.MediaTypesTagsVo;
import com.talvalor.vo.NotificationVo;
import com.talvalor.vo.NotificationsEventVo;
import com.talvalor.vo.NotificationsFromVo;
import com.talvalor.vo.NotificationsHasReadVo;
import com.talvalor.vo.PoolTypeVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProcessesActionVo;
import com.talvalor.vo.ProcessesActivityVo;
import com.talvalor.vo.ProcessesPriorityVo;
import com.talvalor.vo.ProcessesShowVo;
import com.talvalor.vo.ProcessesStateVo;
import com.talvalor.vo.ProjectVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SubstituteStatusVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.TraslateTitleShowVo;
import com.talvalor.vo.UsersSubstitutesVo;
import com.talvalor.vo.ValueNameShowVo;
import com.talvalor.vo.WebServiceSendTagsVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.TemplateVo;
import com.talvalor.vo.filter.BusClassFilterVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.translator.TranslationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.jsp.JspException;

/**
 * Every behaviour hangs off `show`, tested in one else-if chain. The `prepare*` and `showPrepare*`
 * keys fill the page attribute named by `saveOn`. The version and server-mode `if*` keys return a
 * body-evaluation code, and every other key writes text.
 */
public class UtilTag extends BasicTagSupport {

	/**
	 * Each constant is one accepted value of the `show` attribute. The else-if chain compares them
	 * with `equals`, so matching is exact and case-sensitive, and a key is only usable if some
	 * branch tests it.
	 */
	private static final String	keyContext = "context";
	private static final String	keyCurrentDate = "currentDate";
	private static final String	keyLastUrl = "lastUrl";
	private static final String	keyVersionApia = "versionApia";
	private static final String	keyVersionDb = "versionDb";
	/**
	 * One of the two keys that make the tag conditional rather than writing output. The other is
	 * keyIfNotInServerMode.
	 */
	private static final String	keyIfInvalidVersion = "ifInvalidVersion";
	private static final String	keyVersionDate = "versionDate";
	private static final String	keyCopyright = "copyright";
	private static final String	keyLicencedTo = "licencedTo";
	private static final String	keyCustomizationInfo = "customizationInfo";
	private static final String	keyDefaultStyle = "defaultStyle";
	private static final String	keyCurrentStyle = "currentStyle";
	private static final String keyCurrentOrDefaultStyle = "currentOrDefaultStyle";
	private static final String	keyUserAgent= "userAgent";
	private static final String	keyPrepareLanguages = "prepareLanguages";
	private static final String	keyPrepareEnvironments = "prepareEnvironments";
	private static final String	keyPrepareUserLanguage = "prepareUserLanguage";
	private static final String	keyPrepareStyles = "prepareStyles";
	private static final String	keyPrepareCalendars = "prepareCalendars";
	private static final String	keyTabId = "tabId";
	private static final String	keyTabIdRequest = "tabIdRequest";
	private static final String keyTabIdRequestOrCreate = "tabIdRequestOrCreate";
	private static final String keyTokenId = "tokenId";
	private static final String keyTokenIdRequest = "tokenIdRequest";
	private static final String	keyCurrentNode = "currentNode";
	private static final String	keyCurrentLogin = "currentLogin";
	private static final String keyIsSsoLogin = "isSSOLogin";
	private static final String	keyCurrentLoginName = "currentLoginName";
	private static final String	keyCurrentEnvironment = "currentEnvironment";
	private static final String	keyCurrentEnvironmentName = "currentEnvironmentName";
	private static final String	keyCurrentEnvId = "currentEnvId";
	private static final String	keyPrepareLabelSet = "prepareLabelSet";
	private static final String keyPrepareProjects = "prepareProjects";
	private static final String	keyPrepareTranslationTypes = "prepareTranslationTypes";
	private static final String keyPrepareCategories = "prepareCategories";
	private static final String keyPrepareClassifications = "prepareClassifications";
	private static final String keyPrepareAttributesTypes = "prepareAttributesTypes";
	private static final String keyPrepareTypePool = "prepareTypePool";
	private static final String keyPrepareTypeBusinessClasses = "prepareTypeBusinessClasses";
	private static final String keyPrepareTypeAdmEntities = "prepareTypeAdmEntities";
	private static final String keyPrepareTypeHasCube = "prepareTypeHasCube";
	private static final String keyPrepareTypeConnections = "prepareTypeConnections";
	private static final String keyPrepareNotifHasRead = "prepareNotifHasRead";
	private static final String keyPrepareNotifFrom = "prepareNotifFrom";
	private static final String keyPrepareNotifEvent = "prepareNotifEvent";
	private static final String keyPrepareProcessAction= "prepareProcessAction";
	private static final String keyPrepareProcessStatus= "prepareProcessStatus";
	private static final String keyPrepareProcessStatusExecSusp= "prepareProcessStatusExecSusp";
	private static final String keyPrepareProcessStatusExec= "prepareProcessStatusExec";
	private static final String keyPrepareProcessPriority= "prepareProcessPriority";
	private static final String keyPrepareProcessActivity= "prepareProcessActivity";
	private static final String keyPrepareProcess = "prepareProcess";
	private static final String keyPrepareProcessShowCombo = "prepareProcessShowCombo";
	private static final String keyPrepareDocumentsDocType= "prepareDocumentsDocType";
	private static final String keyPrepareTaskTitle = "prepareTaskTitle";
	private static final String keyPrepareProcessTitle = "prepareProcessTitle";
	private static final String keyPrepareEntitiesTitle = "prepareEntitiesTitle";
	private static final String keyPrepareEntitiesName = "prepareEntitiesName";
	private static final String keyPrepareProEntitiesName = "prepareProEntitiesName";
	private static final String keyPrepareSubstitutesStatus = "prepareSubstitutesStatus";
	private static final String keyHost = "host";
	private static final String keyPrepareConnectionsList = "prepareConnectionsList";
	private static final String keyPrepareWebServiceSendTags = "prepareWebServiceSendTags";
	private static final String keyPrepareHttpMethodsTags = "prepareHttpMethodsTags";
	private static final String keyPrepareRestMediaTypeTags = "prepareRestMediaTypeTags";
	private static final String keyPrepareHoursLabDays = "prepareHoursLabDays";
	private static final String keyShowDashboards = "showDashboards";
	private static final String keyShowPrepareEntTemplates = "showPrepareEntTemplates";
	private static final String keyShowPrepareProTemplates = "showPrepareProTemplates";
	private static final String keyShowPrepareProTemplatesForModal = "showPrepareProTemplatesForModal";
	private static final String keyShowPrepareDocTemplates = "showPrepareDocTemplates";
	private static final String keyShowPrepareYesNo = "showPrepareYesNo";
	private static final String keyShowPrepareYesNoInt = "showPrepareYesNoInt";
	private static final String keyShowPrepareDateFormat = "showPrepareDateFormat";
	private static final String keyShowPrepareModifInstance = "showPrepareModifInstance";
	private static final String keyPrepareBusClasses = "prepareBusClasses";
	private static final String keyPreparePeriodicity = "preparePeriodicity";
	private static final String keyPrepareSaveAs = "prepareSaveAs";
	private static final String keyPrepareFncsType = "prepareFncsType";
	private static final String keyPrepareFncsFather = "prepareFncsFather";
	private static final String keyPrepareFncsTipEje = "prepareFncsTipEje";
	private static final String keyPrepareQueryType = "prepareQueryType";
	private static final String keyPrepareSchBusClasses = "prepareSchBusClasses";
	private static final String keyPrepareSchPeriodicities = "prepareSchPeriodicities";
	private static final String keyPrepareSchStatus = "prepareSchStatus";
	private static final String keyPrepareSchedulers = "prepareSchedulers";
	private static final String keyPrepareSchNodes = "prepareSchNodes";
	private static final String keyPrepareLockProcess = "prepareLockProcess";
	private static final String keyPrepareDashboardList = "prepareDashboardList";
	private static final String keyPrepareDashboardEnvList = "prepareDashboardEnvList";
	private static final String keyPreparePeriodicityList = "preparePeriodicityList";
	private static final String keyPrepareBusClassesList = "prepareBusClassesList";
	private static final String keyPrepareCubeList = "prepareCubeList";
	private static final String keyPrepareUsrQryList = "prepareUsrQryList";
	private static final String keyPrepareEnvPools = "prepareEnvPools";
	private static final String keyPrepareNotifications = "prepareNotifications";
	private static final String keyPreparePanelTypes = "preparePanelTypes";
	private static final String keyPreparePanelTypesForEdition = "preparePanelTypesForEdition";
	private static final String keyPrepareDashboardTemplates = "prepareDashboardTemplates";
	private static final String keyPrepareTskSchedForAudit = "prepareTskSchedForAudit";
	private static final String keyPrepareTskSchedForQrySched = "prepareTskSchedForQrySched";
	private static final String keyPrepareDocTypeEnabled = "prepareDocTypeEnabled";
	private static final String keyPrepareDocType = "prepareDocType";
	/**
	 * Conditional key: the tag body is included only when the configuration is not in server mode.
	 */
	private static final String keyIfNotInServerMode = "ifNotInServerMode";
	private static final String keyPrepareQryViewNamesUsed = "prepareQryViewNamesUsed";
	private static final String keyDefaultDshMobileId = "defaultDshMobileId";
	private static final String keyPrepareBusEntStatus = "prepareBusEntStatus";
	private static final String	keyBaseStyles = "baseStyles";
	private static final String keyBaseLoginStyles = "baseLoginStyles";
	private static final String keyBasePortalStyles = "basePortalStyles";
	private static final String keyBasePortalFormStyles = "basePortalFormStyles";
	private static final String keyPrepareBusEntities = "prepareBusEntities";
	private static final String keyPrepareLangCodes = "prepareLangCodes";
	private static final String keyPrepareAttTransColIdxs = "prepareAttTransColIdxs";
	private static final String keyPrepareLanguagesByLabelId = "prepareLanguagesByLabelId";
	private static final String keyPrepareCustomDocumentMonitors = "prepareCustomDocumentMonitors";
	private static final String	keyPrepareComboYesNoGenEnv="prepareComboYesNoGenEnv";

	private static final long serialVersionUID = -2949457829894569405L;

	/**
	 * Only used to build the message of the JspException thrown for an unknown `show` value.
	 * Branch selection never consults this array, so adding a name here does not make a key
	 * accepted, and a key works without being listed.
	 */
	private static String[] validShowNames = new String[] {keyContext, keyCurrentDate, keyLastUrl, keyPrepareLanguages,
						keyVersionApia, keyVersionDb, keyVersionDate, keyCopyright, keyPrepareEnvironments, keyPrepareUserLanguage,
						keyDefaultStyle, keyCurrentStyle, keyCurrentOrDefaultStyle, keyUserAgent, keyPrepareStyles, keyPrepareCalendars, keyTabId,
						keyTabIdRequest, keyTabIdRequestOrCreate, keyCurrentLogin, keyIsSsoLogin, keyCurrentLoginName, keyCurrentEnvironment,
						keyCurrentEnvironmentName, keyCurrentEnvId, keyPrepareDashboardList,
						keyPreparePeriodicityList, keyPrepareBusEntities, keyPrepareBusClassesList, keyPrepareCubeList, keyPrepareUsrQryList,
						keyCurrentNode, keyLicencedTo, keyCustomizationInfo, keyIfInvalidVersion, keyDefaultDshMobileId, keyBaseStyles, keyBaseLoginStyles,
						keyBasePortalStyles, keyBasePortalFormStyles, keyPrepareLangCodes, keyPrepareAttTransColIdxs};
	
	/**
	 * Selects the branch in doStartTagLogic. doEndTag resets it to null, so a pooled tag instance
	 * cannot reuse a stale selection; a null value falls through to the exception.
	 */
	private String show;
	/**
	 * Name of the page-scope attribute that the list-preparing branches write to. Unlike `show`,
	 * it is not cleared in doEndTag, so a reused instance keeps the last value until the setter
	 * runs again.
	 */
	private String saveOn;

	/**
	 * Evaluates the branch for `show` and ends in one of two ways. When `conditionTag` is set it
	 * returns `condition` directly; 0 equals Tag.SKIP_BODY and 1 equals Tag.EVAL_BODY_INCLUDE, so
	 * 1 shows the body. Otherwise it passes `value` to writeHtml, which may receive null for
	 * branches that only store an attribute, and returns SKIP_BODY.
	 */
	@Override
	public int doStartTagLogic() throws JspException {

		// Only branches producing text assign `value`; list-preparing branches leave it null.
		// `condition` matters only when `conditionTag` becomes true.
		String value = null;
		int condition = 0;
		boolean conditionTag = false;

		// Fetched once for all branches. Several branches call TagUtils.getUserData(http) again
		// instead of using this local.
		UserData userData = TagUtils.getUserData(http);

		// The body is shown (condition 1) only when DogmaConstants.APIA_VERSION is not the literal
		// "[ApiaVersion]" and also differs from Parameters.CURRENT_APIA_VERSION. For example,
		// "3.1" against "3.0" gives 1, "3.1" against "3.1" gives 0, and the literal gives 0
		// whatever the stored version is.
		if (keyIfInvalidVersion.equals(show)) {
			conditionTag = true;
			// Condicion:
			condition = (!"[ApiaVersion]".equals(DogmaConstants.APIA_VERSION)
						// the DB version must match the application version
						&&
						!DogmaConstants.APIA_VERSION.equals(Parameters.CURRENT_APIA_VERSION)) ? 1 : 0;

		} else if (keyContext.equals(show)) {
			// The web application context path as returned by TagUtils. The style branches below
			// use it as the prefix of every href.
			value = TagUtils.getContext(http);

		} else if (keyCurrentDate.equals(show)) {
			// The current date with two-digit day and month and a four-digit year, separated by
			// slashes. The slashes are quoted in the pattern so they are output literally.
			value = DateUtil.formatDateTime(DateUtil.getCurrent(), "dd'/'MM'/'yyyy");

		} else if (keyLastUrl.equals(show)) {
			// no value is produced for this option

		} else if (keyTabId.equals(show)) {
			// The tabId request parameter, passed through escapeHTML and then escapeStr before
			// being written into the page.
			value = StringUtil.escapeStr(StringUtil.escapeHTML(biz.lanrevik.sdk.util.StringUtil.noNull(HttpRequestUtil.getStaticParameterAsString(new HttpServletRequestResponse(pageContext), "tabId"))));

		} else if (keyTabIdRequest.equals(show)) {
			// The same tabId lookup as the branch above, used to build a query-string fragment.
			String tabId_ = biz.lanrevik.sdk.util.StringUtil.noNull(HttpRequestUtil.getStaticParameterAsString(new HttpServletRequestResponse(pageContext), "tabId"));
			// The fragment starts with "&" because it is meant to be appended to a URL that
			// already has a query string. Both values are escaped the same way as the plain tabId
			// output.
			value = "&tabId=" + StringUtil.escapeStr(StringUtil.escapeHTML(tabId_)) +
					"&tokenId=" + StringUtil.escapeStr(StringUtil.escapeHTML(userData.getTokenId()));

		} else if (keyTabIdRequestOrCreate.equals(show)) {
			String tabId_ = biz.lanrevik.sdk.util.StringUtil.noNull(HttpRequestUtil.getStaticParameterAsString(new HttpServletRequestResponse(pageContext), "tabId"));
			// Escaping is done once, before concatenation, so the tabId part of the output is
			// already escaped.
			tabId_ = StringUtil.escapeStr(StringUtil.escapeHTML(tabId_));
			// When the session has no token id, the current time in milliseconds is used instead.
			// For example, a null token at time 1700000000000 yields "&tokenId=1700000000000". The
			// fragment therefore always carries a tokenId, unlike keyTabIdRequest, which escapes
			// whatever getTokenId returns.
			value = "&tabId=" + tabId_ +
			"&tokenId=" + (userData.getTokenId() != null ? StringUtil.escapeStr(StringUtil.escapeHTML(userData.getTokenId())) : String.valueOf(System.currentTimeMillis()));

		} else if (keyTokenId.equals(show)) {
			// The session token id, escaped the same way as the tabId above.
			value = StringUtil.escapeStr(StringUtil.escapeHTML(userData.getTokenId()));

		} else if (keyTokenIdRequest.equals(show)) {
			// Query-string fragment holding only the token id, with a leading "&" for appending to
			// an existing query.
			value = "&tokenId=" + StringUtil.escapeStr(StringUtil.escapeHTML(userData.getTokenId()));

		} else if (keyCurrentLogin.equals(show)) {
			// The user id is written as stored, without HTML escaping, unlike the environment
			// title below.
			value = userData.getUserId();

		} else if (keyIsSsoLogin.equals(show)) {
			// Writes "true" or "false" from the session's single-sign-on flag.
			value = String.valueOf(userData.isSSOLogin());

		} else if (keyCurrentLoginName.equals(show)) {
			// The display name is written as stored, without escaping.
			value = userData.getUserName();

		} else if (keyCurrentNode.equals(show)) {
			// A non-empty node name gets a " | " separator so it can prefix following text: node
			// name "n1" is written as "n1 | ". An empty name writes an empty string.
			if(!Configuration.NODE_NAME.equals("")){
				value = Configuration.NODE_NAME + " | ";
			}else{
				value = "";
			}
		} else if (keyCurrentEnvironment.equals(show)) {
			// The environment title is translated for the user's language from the name and stored
			// title, then HTML-escaped.
			value = StringUtil.escapeHTML(TranslationManager.getEnvTitle(userData.getEnvironmentName(), userData.getEnvironmentTitle(), userData.getLangId()));
		} else if (keyCurrentEnvironmentName.equals(show)) {
			// The raw environment name, without translation or escaping.
			value = userData.getEnvironmentName();

		} else if (keyCurrentEnvId.equals(show)) {
			// Calls intValue, so it requires a non-null environment id in the session.
			value = String.valueOf(userData.getEnvironmentId().intValue());

		} else if (keyPrepareLanguages.equals(show)) {
			// Stores the configured language collection as returned by Parameters, with no
			// translation or copying here.
			pageContext.setAttribute(saveOn, Parameters.getLanguages());

		} else if (keyPrepareEnvironments.equals(show)) {
			// A new BasicBean is created for each call and wraps the page context to read request
			// and session data.
			pageContext.setAttribute(saveOn, new BasicBean().getEnvironmentsForLogin(new HttpServletRequestResponse(pageContext)));

		} else if (keyPrepareStyles.equals(show)) {
			pageContext.setAttribute(saveOn, new BasicBean().getStyles(new HttpServletRequestResponse(pageContext)));

		} else if (keyPrepareCalendars.equals(show)) {
			pageContext.setAttribute(saveOn, new BasicBean().getCalendars(new HttpServletRequestResponse(pageContext)));

		} else if (keyPrepareUserLanguage.equals(show)) {
			// Only stores the language id as a page attribute; nothing is written to the output.
			pageContext.setAttribute(saveOn, userData.getLangId());

		} else if (keyVersionApia.equals(show)) {
			value = DogmaConstants.APIA_VERSION;

		} else if (keyVersionDb.equals(show)) {

			// The version recorded in the database parameters. keyVersionApia writes the constant
			// compiled into the application instead.
			value = Parameters.CURRENT_APIA_VERSION;

		} else if (keyVersionDate.equals(show)) {
			value = DogmaConstants.APIA_DATE;

		} else if (keyLicencedTo.equals(show)) {
			// Builds an HTML fragment describing the licence holder, remaining days and a
			// user-limit warning. All labels are fixed English text, not resolved through the
			// label manager.
			DBConnection con=null;
			String lblUnreachableLicence = "UNREACHABLE LICENSE INFORMATION";
			String lblErrorSecuringManager = "ERROR SECURING MANAGER INFO";
			String lblLicencedTo = "";
			String lblLicenceExpiresIn = "Licence expires in ";
			String lblDays = " days.";
			try {
				// The connection is only needed for the security client lookup. The finally block
				// closes it on every path, including exceptions that are not caught here.
				con = DBManagerUtil.getApiaConnection();
				// Asks the security client tied to this session for the information registered
				// under the given key. A null result means no licence information is available.
				SecurityInformation si = DogmaUtil.getSecurityClient(con, http.getSession()).getSecurityInformation("APIA");
				if(si!=null) {
					lblLicencedTo = "Licensed To: ";
					lblLicencedTo += si.getCompany();

					// `daysLeftToExpire` is the value dateDiffDays returns for the expiration date
					// and now. With an advice threshold of 30, a result of 12 appends a red
					// "Licence expires in 12 days." notice, and a result of 45 appends nothing.
					int daysLeftToExpire = com.st.util.DateUtil.dateDiffDays(si.getExpirationDate(), new Date());
					if(daysLeftToExpire <= Configuration.LICENCE_OVERDUE_ADVICE_DAYS) {
						lblLicencedTo += "&nbsp;<font color=red>";
						lblLicencedTo += lblLicenceExpiresIn + daysLeftToExpire + lblDays;
						lblLicencedTo += "</font>";
					}

					// The orange notice appears only when the user count strictly exceeds the
					// nominated-user limit read for this session. Equal counts show nothing.
					if (CoreFacade.getInstance().getUserCount() > CoreFacade.getInstance().getMaxNominatedUsers(pageContext.getSession())) {
						lblLicencedTo += "&nbsp;<font color='orange'>Nominated users limit reached.</font>";
					}

				} else {
					// The label is still empty at this point, so the output becomes just the
					// unreachable-information text.
					lblLicencedTo += lblUnreachableLicence;
				}
			} catch(SecurityServerException sse) {
				// A security server failure replaces any partial text built so far with the
				// generic error label.
				lblLicencedTo = lblErrorSecuringManager;
			} catch(DogmaException de) {
				// Other core exceptions also discard the partial text, but append the exception
				// message after the error label.
				lblLicencedTo = lblErrorSecuringManager + " :" + de.getMessage();
			}finally{
				DBManagerUtil.close(con);
			}
			value = lblLicencedTo;

		} else if (keyCustomizationInfo.equals(show)) {
			// Starts empty, so with no environment id or no customizations the output is an empty
			// string.
			String info = "";
			if(userData.getEnvironmentId() != null) {
				try {
					// A raw HashMap of customization name to value. The iteration order of its
					// keys, and so the order of the output, is not defined.
					HashMap customizations = EnvParameters.getCustomizations(userData.getEnvironmentId());
					if(customizations != null) {
						for(String customizationName : (Set<String>) customizations.keySet()) {
							// Each entry adds " | name value". For example, a map holding key "X"
							// with value "2" yields " | X 2".
							info += " | " + customizationName + " " + (String) customizations.get(customizationName);
						}
					}
				} catch(DogmaException de) {
					// do nothing...
				}
			}
			value = info;
		} else if (keyCopyright.equals(show)) {
			value = DogmaConstants.COPYRIGHT_NOTICE;

		} else if (keyDefaultStyle.equals(show)) {
			// Reads the style parameter of environment id 1, not the user's environment. This
			// differs from the style branches further down, which use the user's environment.
			value = EnvParameters.getEnvParameter(new Integer(1), "prmtEnvStyle", true);

		} else if (keyCurrentStyle.equals(show)) {
			value = userData.getUserStyle();

		} else if (keyCurrentOrDefaultStyle.equals(show)) {
			// The user's own style wins. An empty or null style falls back to the same
			// environment-1 parameter that keyDefaultStyle reads.
			value = userData.getUserStyle();
			if (biz.lanrevik.sdk.util.StringUtil.isEmpty(value)) {
				value = EnvParameters.getEnvParameter(new Integer(1), "prmtEnvStyle", true);
			}

		} else if (keyUserAgent.equals(show)) {

			// The header may be absent. In that case `value` stays null instead of an empty
			// string.
			String userAgent = http.getRequest().getHeader("User-Agent");
			value = userAgent != null ? StringUtil.escapeHTML(userAgent) : null;

		} else if (keyPrepareLabelSet.equals(show)) {
			try {
				// Stores every label set. On failure the stack trace is printed and the attribute
				// is left unset.
				pageContext.setAttribute(saveOn, LabelSetService.getInstance().getAllLabelSets());
			} catch (DogmaException de) {
				de.printStackTrace();
			}

		} else if (keyPrepareProjects.equals(show)) {
			try {
				// The projects are translated in place by setting the user's language on each
				// value object before calling TranslationManager. A null collection skips the loop
				// and is stored as null.
				Collection ps = CoreFacade.getInstance().getAllProjects(userData.getEnvironmentId());
				if (ps != null) {
					for (Iterator it = ps.iterator(); it.hasNext();) {
						ProjectVo v = (ProjectVo) it.next();
						v.setLanguage(userData.getLangId());
						TranslationManager.setTranslationByNumber(v);
					}
				}
				pageContext.setAttribute(saveOn, ps);
			} catch (DogmaException de) {
				de.printStackTrace();
			}
		} else if (keyPrepareTranslationTypes.equals(show)) {
			// The one-letter codes are the submitted values of the translation-type combo, and
			// each is paired with its label below. Three of the declared codes (codQueryIndex
			// aside) are never added: codTrQuery is used, but codCategory and others are; every
			// code used appears exactly once.
			String codAttribute = "A", codEntity = "E", codFunctionality = "U", codQueryIndex = "I", codTitle = "F", codProcess = "P";
			String codTask = "T", codTrQuery = "Q", codTrQryColsTsk = "O", codPanel = "N", codCategory = "G", codDashboard = "D";
			String codTypTrProject = "J", codClassification = "C", codStatus = "S", codDocType = "X", codAmbits = "V", codFolder = "L";
			Collection codAttrColl = new ArrayList();
			// Eighteen entries are added, each with text resolved from the user's label set and
			// language. Their insertion order is irrelevant because the list is sorted afterwards.
			codAttrColl.add(new CmbDataVo(codAttribute, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTraTypAttribute")));
			codAttrColl.add(new CmbDataVo(codEntity, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTraTypEntity")));
			codAttrColl.add(new CmbDataVo(codTitle, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTraTypForm")));
			codAttrColl.add(new CmbDataVo(codProcess, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTraTypProcess")));
			codAttrColl.add(new CmbDataVo(codTask, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTraTypTask")));
			codAttrColl.add(new CmbDataVo(codTrQuery, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblUsrQuery")));
			codAttrColl.add(new CmbDataVo(codClassification, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblClaTree")));
			codAttrColl.add(new CmbDataVo(codStatus, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblSta")));
			codAttrColl.add(new CmbDataVo(codFunctionality, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTraTypFunct")));
			codAttrColl.add(new CmbDataVo(codQueryIndex, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTraTypQryFilter")));
			codAttrColl.add(new CmbDataVo(codTrQryColsTsk, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTraTypQryColumn")));
			codAttrColl.add(new CmbDataVo(codPanel, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTraTypPanel")));
			codAttrColl.add(new CmbDataVo(codCategory, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTraTypCategory")));
			codAttrColl.add(new CmbDataVo(codDashboard, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTraTypDashboard")));
			codAttrColl.add(new CmbDataVo(codTypTrProject, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblEleProject")));
			codAttrColl.add(new CmbDataVo(codDocType, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblDocType")));
			codAttrColl.add(new CmbDataVo(codAmbits, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblAmb")));
			codAttrColl.add(new CmbDataVo(codFolder, LabelManager.getName(userData.getLabelSetId(), userData.getLangId(), "lblTraTypFolder")));


			// Sorts by display text with String.compareTo, which is case-sensitive and compares by
			// character code. "Zona" therefore sorts before "area", and a null text would throw.
			Collections.sort((List)codAttrColl, new Comparator<CmbDataVo>() {
				@Override
				public int compare(final CmbDataVo e1, final CmbDataVo e2) {
					// The explicit -1/0/1 mapping gives the same ordering as returning the
					// compareTo result directly.
					if (e1.getText().compareTo(e2.getText()) < 0) {
						return -1;
					} else if (e1.getText().compareTo(e2.getText()) > 0) {
						return 1;
					} else {
						return 0;
					}
				}
			});
			pageContext.setAttribute(saveOn, codAttrColl);
		} else if (keyPrepareClassifications.equals(show)) {
			try {
				// Environment classifications are stored exactly as the facade returns them,
				// without translation.
				pageContext.setAttribute(saveOn, CoreFacade.getInstance().getEnvClasifications(userData.getEnvironmentId()));
			} catch (DogmaException de) {
				de.printStackTrace();
			}
		} else if (keyPrepareCategories.equals(show)) {
			try {
				// Environment categories are stored as returned. Failures leave the attribute
				// unset.
				pageContext.setAttribute(saveOn, CoreFacade.getInstance().getEnvCategories(userData.getEnvironmentId()));
			} catch (DogmaException de) {
				de.printStackTrace();
			}
		} else if (keyPrepareAttributesTypes.equals(show)) {
			// The three attribute data types, in numeric, string, date order. Each value object
			// gets the label set id so it can resolve its own display text.
			Collection col = new ArrayList(3);
			col.add(new AttributeTypesVo(AttributeVo.TYPE_NUMERIC, userData.getStrLabelSetId()));
			col.add(new AttributeTypesVo(AttributeVo.TYPE_STRING, userData.getStrLabelSetId()));
			col.add(new AttributeTypesVo(AttributeVo.TYPE_DATE, userData.getStrLabelSetId()));

			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareTypePool.equals(show)) {
			Collection col = new ArrayList(2);
			// Reads the `generated` filter value from the groups action's bean, so that bean must
			// be retrievable for this request.
			Integer genTemp = GroupsAction.staticRetrieveBean(http).getFilter().getGenerated();
			// The flag marks the option matching the filter as selected. A filter value of 1
			// selects the first entry, 0 the second, and null neither.
			col.add(new PoolTypeVo(1, userData.getStrLabelSetId(), (genTemp != null && genTemp.intValue() == 1)));
			col.add(new PoolTypeVo(0, userData.getStrLabelSetId(), (genTemp != null && genTemp.intValue() == 0)));

			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareTypeBusinessClasses.equals(show)) {
			// Eight business-class types are added, in the order listed.
			Collection col = new ArrayList(7);
			col.add(new BusClaTypeVo(BusClassVo.TYPE_DATA_BASE, userData.getStrLabelSetId()));
			col.add(new BusClaTypeVo(BusClassVo.TYPE_DATA_BASE_PROC, userData.getStrLabelSetId()));
			col.add(new BusClaTypeVo(BusClassVo.TYPE_JAVA_PROGRAMMING, userData.getStrLabelSetId()));
			col.add(new BusClaTypeVo(BusClassVo.TYPE_JSCPT_PROGRAMMING, userData.getStrLabelSetId()));
			col.add(new BusClaTypeVo(BusClassVo.TYPE_COMPLEX_WEB_SERVICE, userData.getStrLabelSetId()));
			col.add(new BusClaTypeVo(BusClassVo.TYPE_REST_WEB_SERVICE, userData.getStrLabelSetId()));
			col.add(new BusClaTypeVo(BusClassVo.TYPE_QRY_FILTER, userData.getStrLabelSetId()));
			col.add(new BusClaTypeVo(BusClassVo.TYPE_BUSINESS_RULE, userData.getStrLabelSetId()));

			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareTypeAdmEntities.equals(show)) {
			// Three administrative entity type codes, each resolving its own label from the label
			// set id.
			Collection col = new ArrayList(3);
			col.add(new EntitiesAdmTypeVo("F", userData.getStrLabelSetId()));
			col.add(new EntitiesAdmTypeVo("P", userData.getStrLabelSetId()));
			col.add(new EntitiesAdmTypeVo("B", userData.getStrLabelSetId()));

			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareTypeHasCube.equals(show)) {
			// Two options with values "1" and "0", in that order.
			Collection col = new ArrayList(2);
			col.add(new EntitiesCubeTypeVo("1", userData.getStrLabelSetId()));
			col.add(new EntitiesCubeTypeVo("0", userData.getStrLabelSetId()));

			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareTypeConnections.equals(show)) {
			// Connection types get their display name from DbConnectionVo. If one lookup throws,
			// the types added before it remain and the partial list is still stored.
			Collection col = new ArrayList();
			try {
				col.add(new DbConnectionTypeVo("M", DbConnectionVo.getDbConTypeName("M")));
				col.add(new DbConnectionTypeVo("O", DbConnectionVo.getDbConTypeName("O")));
				col.add(new DbConnectionTypeVo("P", DbConnectionVo.getDbConTypeName("P")));
				col.add(new DbConnectionTypeVo("S", DbConnectionVo.getDbConTypeName("S")));
				col.add(new DbConnectionTypeVo("D", DbConnectionVo.getDbConTypeName("D")));

			} catch (DogmaException de) {
				de.printStackTrace();
			}
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareNotifHasRead.equals(show)) {
			// Read and unread options with values "1" and "0".
			Collection col = new ArrayList(2);
			col.add(new NotificationsHasReadVo("1", userData.getStrLabelSetId()));
			col.add(new NotificationsHasReadVo("0", userData.getStrLabelSetId()));

			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareNotifFrom.equals(show)) {
			// The four notification sources: process, task, business class and scheduler.
			Collection col = new ArrayList(4);
			col.add(new NotificationsFromVo(NotificationVo.NOTIFICATION_FROM_PROCESS, userData.getStrLabelSetId()));
			col.add(new NotificationsFromVo(NotificationVo.NOTIFICATION_FROM_TASK, userData.getStrLabelSetId()));
			col.add(new NotificationsFromVo(NotificationVo.NOTIFICATION_FROM_BUSCLASS, userData.getStrLabelSetId()));
			col.add(new NotificationsFromVo(NotificationVo.NOTIFICATION_FROM_SCHEDULER, userData.getStrLabelSetId()));

			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareNotifEvent.equals(show)) {
			// Fifteen notification events, process events first and then task, scheduler and
			// business-class events.
			Collection col = new ArrayList(15);
			col.add(new NotificationsEventVo(NotificationVo.EVENT_PROCESS_CREATE, userData.getStrLabelSetId()));
			col.add(new NotificationsEventVo(NotificationVo.EVENT_PROCESS_END, userData.getStrLabelSetId()));
			col.add(new NotificationsEventVo(NotificationVo.EVENT_PROCESS_ALERT, userData.getStrLabelSetId()));
			col.add(new NotificationsEventVo(NotificationVo.EVENT_PROCESS_OVERDUE, userData.getStrLabelSetId()));
			col.add(new NotificationsEventVo(NotificationVo.EVENT_TASK_ASIGNED, userData.getStrLabelSetId()));
			col.add(new NotificationsEventVo(NotificationVo.EVENT_TASK_COMPLEAT, userData.getStrLabelSetId()));
			col.add(new NotificationsEventVo(NotificationVo.EVENT_TASK_ACQUIRED, userData.getStrLabelSetId()));
			col.add(new NotificationsEventVo(NotificationVo.EVENT_TASK_RELEASE, userData.getStrLabelSetId()));
			col.add(new NotificationsEventVo(NotificationVo.EVENT_TASK_ALARM, userData.getStrLabelSetId()));
			col.add(new NotificationsEventVo(NotificationVo.EVENT_TASK_OVERDUE, userData.getStrLabelSetId()));
			col.add(new NotificationsEventVo(NotificationVo.EVENT_TASK_REASIGN, userData.getStrLabelSetId()));
			col.add(new NotificationsEventVo(NotificationVo.EVENT_TASK_ELEVATE, userData.getStrLabelSetId()));
			col.add(new NotificationsEventVo(NotificationVo.EVENT_TASK_DELEGATE, userData.getStrLabelSetId()));
			col.add(new NotificationsEventVo(NotificationVo.EVENT_SCHEDULER_ERROR, userData.getStrLabelSetId()));
			col.add(new NotificationsEventVo(NotificationVo.EVENT_BUSCLASS_GENERATED, userData.getStrLabelSetId()));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareDocumentsDocType.equals(show)) {
			// Ten document type codes. The display text comes from DocumentVo.processDocType, not
			// from the user's label set.
			Collection col = new ArrayList(9);
			col.add(new DocumentDocTypeVo("T", DocumentVo.processDocType("T")));
			col.add(new DocumentDocTypeVo("P", DocumentVo.processDocType("P")));
			col.add(new DocumentDocTypeVo("PI", DocumentVo.processDocType("PI")));
			col.add(new DocumentDocTypeVo("E", DocumentVo.processDocType("E")));
			col.add(new DocumentDocTypeVo("EI", DocumentVo.processDocType("EI")));
			col.add(new DocumentDocTypeVo("F", DocumentVo.processDocType("F")));
			col.add(new DocumentDocTypeVo("EA", DocumentVo.processDocType("EA")));
			col.add(new DocumentDocTypeVo("V", DocumentVo.processDocType("V")));
			col.add(new DocumentDocTypeVo("PA", DocumentVo.processDocType("PA")));
			col.add(new DocumentDocTypeVo("NA", DocumentVo.processDocType("NA")));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareProcessActivity.equals(show)) {
			// Three activity states from the monitor filter constants, in the listed order.
			Collection col = new ArrayList(3);
			col.add(new ProcessesActivityVo(MonitorProcessFilterVo.ESTADO_ACTIVIDAD_ATRASADO, userData.getStrLabelSetId()));
			col.add(new ProcessesActivityVo(MonitorProcessFilterVo.ESTADO_ACTIVIDAD_ALARMA, userData.getStrLabelSetId()));
			col.add(new ProcessesActivityVo(MonitorProcessFilterVo.ESTADO_ACTIVIDAD_EN_FECHA, userData.getStrLabelSetId()));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareProcessAction.equals(show)) {
			// Three process action codes, each resolving its own label.
			Collection col = new ArrayList(3);
			col.add(new ProcessesActionVo("C", userData.getStrLabelSetId()));
			col.add(new ProcessesActionVo("A", userData.getStrLabelSetId()));
			col.add(new ProcessesActionVo("Z", userData.getStrLabelSetId()));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareProcessStatusExec.equals(show)) {
			// A single-option status list containing only "R".
			Collection col = new ArrayList(1);
			col.add(new ProcessesStateVo("R", userData.getStrLabelSetId()));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareProcessStatus.equals(show) || keyPrepareProcessStatusExecSusp.equals(show)) {
			// Both keys share this code. The ExecSusp variant yields R then S, and the full
			// variant yields R, N, F, C, S. The capacity only sizes the list.
			Collection col = null;
			if (keyPrepareProcessStatusExecSusp.equals(show)) {
				col = new ArrayList(2);
			} else {
				col = new ArrayList(5);
			}
			col.add(new ProcessesStateVo("R", userData.getStrLabelSetId()));
			// The three middle states are only added for the full status list.
			if (!keyPrepareProcessStatusExecSusp.equals(show)) {
				col.add(new ProcessesStateVo("N", userData.getStrLabelSetId()));
				col.add(new ProcessesStateVo("F", userData.getStrLabelSetId()));
				col.add(new ProcessesStateVo("C", userData.getStrLabelSetId()));
			}
			col.add(new ProcessesStateVo("S", userData.getStrLabelSetId()));

			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareProcessPriority.equals(show)) {
			// The options are added in the order 3, 1, 2, 4, and that order is what the combo
			// shows.
			Collection col = new ArrayList(4);
			col.add(new ProcessesPriorityVo(String.valueOf(3), userData.getStrLabelSetId()));
			col.add(new ProcessesPriorityVo(String.valueOf(1), userData.getStrLabelSetId()));
			col.add(new ProcessesPriorityVo(String.valueOf(2), userData.getStrLabelSetId()));
			col.add(new ProcessesPriorityVo(String.valueOf(4), userData.getStrLabelSetId()));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareProcess.equals(show)) {
			// Every process of the user's environment is stored untranslated.
			try {
				pageContext.setAttribute(saveOn, CoreFacade.getInstance().getProcessAll(userData.getEnvironmentId()));
			} catch (DogmaException de) {
				de.printStackTrace();
			}
		} else if (keyPrepareProcessShowCombo.equals(show)) {
			// Display options with values 0 to 4 and then 6, in that order.
			Collection col = new ArrayList(5);
			col.add(new ProcessesShowVo(String.valueOf(0), userData.getStrLabelSetId()));
			col.add(new ProcessesShowVo(String.valueOf(1), userData.getStrLabelSetId()));
			col.add(new ProcessesShowVo(String.valueOf(2), userData.getStrLabelSetId()));
			col.add(new ProcessesShowVo(String.valueOf(3), userData.getStrLabelSetId()));
			col.add(new ProcessesShowVo(String.valueOf(4), userData.getStrLabelSetId()));
			col.add(new ProcessesShowVo(String.valueOf(6), userData.getStrLabelSetId()));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareTaskTitle.equals(show)) {
			// The task title captured before translation becomes the option value, and the
			// translated title becomes the visible text. Submitted values therefore stay
			// language-independent.
			Collection col = new ArrayList();
			try {
				Collection ps = CoreFacade.getInstance().getAllTasks(userData.getEnvironmentId(), null);
				String tit = null;
				for (Iterator it = ps.iterator(); it.hasNext();) {
					TaskVo p = (TaskVo) it.next();
					tit = p.getTskTitle();
					p.setLanguage(userData.getLangId());
					// Translation mutates the task object, which is why the original title must be
					// read first.
					TranslationManager.setTranslationByNumber(p);
					col.add(new TraslateTitleShowVo(tit, p.getTskTitle()));
				}
				// Sorted by the natural ordering of TraslateTitleShowVo. On failure the partly
				// filled list is still stored.
				Collections.sort((List) col);
			} catch (DogmaException de) {
				de.printStackTrace();
			}
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareProcessTitle.equals(show)) {
			Collection col = new ArrayList();
			try {
				// The process name fills both the first and fourth constructor arguments, the
				// translated title is the second, and the process id the third.
				Collection ps = CoreFacade.getInstance().getProcessAll(userData.getEnvironmentId());
				String tit = null;
				String name = null;
				for (Iterator it = ps.iterator(); it.hasNext();) {
					ProcessVo p = (ProcessVo) it.next();
					tit = p.getProTitle();
					name = p.getProName();
					p.setLanguage(userData.getLangId());
					TranslationManager.setTranslationByNumber(p);
					col.add(new TraslateTitleShowVo(name, p.getProTitle(), p.getProId().toString(), name));
				}
				// As with tasks, a failure during the loop stores whatever options were added
				// before it.
				Collections.sort((List) col);
			} catch (DogmaException de) {
				de.printStackTrace();
			}
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareBusEntStatus.equals(show)) {
			try {
				// Business entity statuses are translated in place for the user's language. A null
				// collection is stored as null.
				Collection ps = CoreFacade.getInstance().getAllStatus(userData.getEnvironmentId());
				if (ps != null) {
					for (Iterator it = ps.iterator(); it.hasNext();) {
						BusEntStatusVo v = (BusEntStatusVo) it.next();
						v.setLanguage(userData.getLangId());
						TranslationManager.setTranslationByNumber(v);
					}
				}
				pageContext.setAttribute(saveOn, ps);
			} catch (DogmaException de) {
				de.printStackTrace();
			}
		} else if (keyPrepareBusEntities.equals(show)) {
			// Starts as an empty list so that an exception from the facade call still stores an
			// empty collection. If translation fails later, the facade's collection, partly
			// translated, is stored instead.
			Collection entities = new ArrayList();
			try {
				entities = CoreFacade.getInstance().getBusEntityAll(userData.getEnvironmentId());
				for (Iterator it = entities.iterator(); it.hasNext();) {
					BusEntityVo e = (BusEntityVo) it.next();
					e.setLanguage(userData.getLangId());
					TranslationManager.setTranslationByNumber(e);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			pageContext.setAttribute(saveOn, entities);
		} else if (keyPrepareEntitiesTitle.equals(show) || keyPrepareEntitiesName.equals(show)) {
			Collection col = new ArrayList();
			try {
				Collection ps = CoreFacade.getInstance().getBusEntityAll(userData.getEnvironmentId());
				String tit = null;
				if (keyPrepareEntitiesTitle.equals(show)) {
					for (Iterator it = ps.iterator(); it.hasNext();) {
						BusEntityVo p = (BusEntityVo) it.next();
						tit = p.getBusEntTitle();
						p.setLanguage(userData.getLangId());
						TranslationManager.setTranslationByNumber(p);
						col.add(new TraslateTitleShowVo(String.valueOf(p.getBusEntId()), p.getBusEntTitle()));
					}
				} else {
					for (Iterator it = ps.iterator(); it.hasNext();) {
						BusEntityVo p = (BusEntityVo) it.next();
						p.setLanguage(userData.getLangId());
						col.add(new TraslateTitleShowVo(String.valueOf(p.getBusEntId()), p.getBusEntName()));
					}
				}
				Collections.sort((List) col);
			} catch (DogmaException de) {
				de.printStackTrace();
			}
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareProEntitiesName.equals(show)) {
			// Only entities returned for processes, shown by name and keyed by id. An empty or
			// null result stores an empty sorted list.
			List lst = new ArrayList();
			try {
				Collection ps = CoreFacade.getInstance().getBusEntityForProcess(TagUtils.getUserData(http).getEnvironmentId());
				if (CollectionUtil.notEmpty(ps)) {
					for (Iterator it = ps.iterator(); it.hasNext();) {
						BusEntityVo p = (BusEntityVo) it.next();
						p.setLanguage(userData.getLangId());
						lst.add(new TraslateTitleShowVo(String.valueOf(p.getBusEntId()), p.getBusEntName()));
					}
				}
				Collections.sort(lst);
			} catch (DogmaException de) {
				de.printStackTrace();
			}
			Collections.sort(lst);
			pageContext.setAttribute(saveOn, lst);
		} else if (keyPrepareSubstitutesStatus.equals(show)) {
			// The two substitute states, active and not active, with their labels resolved from
			// the label set and language.
			UserData user = TagUtils.getUserData(http);
			Collection c = new ArrayList(2);
			c.add(new SubstituteStatusVo(UsersSubstitutesVo.ACTIVE.toString(),
					LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSupAct")));
			c.add(new SubstituteStatusVo(UsersSubstitutesVo.NO_ACTIVE.toString(),
					LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblSupNoAct")));

			pageContext.setAttribute(saveOn, c);

		} else if (keyHost.equals(show)) {

			value = StringUtil.escapeHTML(http.getRequest().getScheme() + "://" + http.getRequest().getHeader("host"));

		} else if (keyPrepareConnectionsList.equals(show)) {
			try {

				// Connections used by business classes in the user's environment, stored
				// unchanged.
				Collection col = CoreFacade.getInstance().getBusinessClassesConnections(userData.getEnvironmentId());
				pageContext.setAttribute(saveOn, col);
			} catch (DogmaException de) {
				de.printStackTrace();
			}

		} else if (keyPrepareWebServiceSendTags.equals(show)) {
			// Three web-service send options with codes G, S and N. String.valueOf on a string
			// returns the same text.
			Collection c = new ArrayList(3);
			c.add(new WebServiceSendTagsVo(String.valueOf("G"), userData.getStrLabelSetId()));
			c.add(new WebServiceSendTagsVo(String.valueOf("S"), userData.getStrLabelSetId()));
			c.add(new WebServiceSendTagsVo(String.valueOf("N"), userData.getStrLabelSetId()));

			pageContext.setAttribute(saveOn, c);

		} else if (keyPrepareHttpMethodsTags.equals(show)) {
			// Two HTTP method options with codes G and P.
			Collection c = new ArrayList(2);
			c.add(new HttpMethodsTagsVo(String.valueOf("G"), userData.getStrLabelSetId()));
			c.add(new HttpMethodsTagsVo(String.valueOf("P"), userData.getStrLabelSetId()));

			pageContext.setAttribute(saveOn, c);

		} else if (keyPrepareRestMediaTypeTags.equals(show)) {
			// Two media-type options with codes J and X.
			Collection c = new ArrayList(2);
			c.add(new MediaTypesTagsVo(String.valueOf("J"), userData.getStrLabelSetId()));
			c.add(new MediaTypesTagsVo(String.valueOf("X"), userData.getStrLabelSetId()));

			pageContext.setAttribute(saveOn, c);

		} else if (keyShowPrepareEntTemplates.equals(show) || keyShowPrepareProTemplates.equals(show)) {
			// Each template row holds a label key at index 0 and the option value at index 1. The
			// process key switches to the process template table; everything else is shared.
			String[][] templates = DogmaConstants.ENT_TEMPLATES;
			if (keyShowPrepareProTemplates.equals(show)) {
				templates = DogmaConstants.PRO_TEMPLATES;
			}
			Collection col = new ArrayList(templates.length);
			TemplateVo valName = null;
			for(String tem[] : templates) {
				valName = new TemplateVo(tem[1], LabelManager.getName(userData, tem[0]));
				col.add(valName);
			}
			pageContext.setAttribute(saveOn, col);

		} else if (keyShowPrepareProTemplatesForModal.equals(show)){

			String[][] templates = DogmaConstants.PRO_TEMPLATES;
			Collection col = new ArrayList(templates.length);
			TemplateVo valName = null;

			for(String tem[] : templates) {
				// This variant also reads index 2 of each row and parses it with Integer.valueOf,
				// so a row with a non-numeric third column throws NumberFormatException.
				valName = new TemplateVo(tem[1], LabelManager.getName(userData, tem[0]), Integer.valueOf(tem[2]) );
				col.add(valName);
			}
			pageContext.setAttribute(saveOn, col);

		} else if(keyShowPrepareDocTemplates.equals(show)) {

			String[][] templates = DogmaConstants.DOC_TEMPLATES;
			// One extra slot is reserved for the custom template appended after the loop.
			Collection col = new ArrayList(templates.length + 1);
			TemplateVo valName = null;

			for(String tem[] : templates) {
				// Here the resolved label is passed first and the row's value second, the reverse
				// of the two template branches above.
				valName = new TemplateVo(LabelManager.getName(userData, tem[0]), tem[1]);
				col.add(valName);
			}

			// The custom template is always last, after all predefined document templates.
			col.add(new TemplateVo(LabelManager.getName(userData, "lblTemCustom"), DocumentationBean.CUSTOM_TEMPLATE));
			pageContext.setAttribute(saveOn, col);

		} else if (keyShowDashboards.equals(show)) {

			Collection col = new ArrayList();
			try {
				// On failure the empty list created above is stored instead of null.
				col = CoreFacade.getInstance().getDashboardsForViewItem(userData.getEnvironmentId());

			} catch (DogmaException de) {
				de.printStackTrace();
			}
			pageContext.setAttribute(saveOn, col);

		} else if (keyPrepareHoursLabDays.equals(show)) {

			Collection col = new ArrayList();
			// The option value is the index into DAY_HOURS and the text is the hour string. The
			// first entry gets value 0.
			String[] hours = CalendarVo.DAY_HOURS;

			for (int i = 0; i<hours.length; i++) {
				col.add(new LaboralDayHourShowVo(i, hours[i]));
			}

			pageContext.setAttribute(saveOn, col);
		} else if (keyShowPrepareYesNo.equals(show)) {
			Collection col = new ArrayList(2);
			// Values are the strings "true" and "false" with yes/no labels.
			col.add(new ValueNameShowVo("true", LabelManager.getName(userData, "lblSi")));
			col.add(new ValueNameShowVo("false", LabelManager.getName(userData, "lblNo")));
			pageContext.setAttribute(saveOn, col);
		} else if (keyShowPrepareYesNoInt.equals(show)) {
			Collection col = new ArrayList(2);
			// The same yes/no labels with "1" and "0" as values.
			col.add(new ValueNameShowVo("1", LabelManager.getName(userData, "lblSi")));
			col.add(new ValueNameShowVo("0", LabelManager.getName(userData, "lblNo")));
			pageContext.setAttribute(saveOn, col);
		} else if (keyShowPrepareDateFormat.equals(show)) {
			Collection col = new ArrayList(3);
			// The value and the visible text are the same date pattern.
			col.add(new ValueNameShowVo("dd/MM/yyyy", "dd/MM/yyyy"));
			col.add(new ValueNameShowVo("MM/dd/yyyy", "MM/dd/yyyy"));
			col.add(new ValueNameShowVo("yyyy/MM/dd", "yyyy/MM/dd"));
			pageContext.setAttribute(saveOn, col);
		} else if (keyShowPrepareModifInstance.equals(show)) {
			Collection col = new ArrayList(2);
			// Allow and disallow options with values Y and N.
			col.add(new ValueNameShowVo("Y", LabelManager.getName(userData, "lblAllow")));
			col.add(new ValueNameShowVo("N", LabelManager.getName(userData, "lblAllowNot")));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareBusClasses.equals(show)) {
			BusClassFilterVo filter = new BusClassFilterVo();
			filter.setEnvId(userData.getEnvironmentId());
			// The filter restricts results to Java-programming business classes of the user's
			// environment.
			filter.setType(BusClassVo.TYPE_JAVA_PROGRAMMING);
			try {
				pageContext.setAttribute(saveOn, CoreFacade.getInstance().getBusinessClasses(filter));
			} catch (DogmaException de) {
				de.printStackTrace();
			}
		} else if (keyPreparePeriodicity.equals(show)) {
				// Periodicity options come from the scheduler bean, which receives the request and
				// the label set id.
				pageContext.setAttribute(saveOn, SchedulerBean.getPeriodicity(http.getRequest(), userData.getStrLabelSetId()));
		} else if (keyPrepareSaveAs.equals(show)) {
			// Four export formats: PDF, HTML, CSV and Excel.
			Collection col = new ArrayList(3);
			col.add(new ValueNameShowVo("P", LabelManager.getName(userData, "lblPdf")));
			col.add(new ValueNameShowVo("H", LabelManager.getName(userData, "lblHtml")));
			col.add(new ValueNameShowVo("C", LabelManager.getName(userData, "lblCsv")));
			col.add(new ValueNameShowVo("E", LabelManager.getName(userData, "lblExcel")));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareQueryType.equals(show)) {
			// Seventeen query types. Letter codes come first, then numeric codes 1 to 5, in the
			// order they are listed.
			Collection col = new ArrayList(17);
			col.add(new ValueNameShowVo("M", LabelManager.getName(userData, "lblQryTypMod")));
			col.add(new ValueNameShowVo("Q", LabelManager.getName(userData, "lblQryTypQry")));
			col.add(new ValueNameShowVo("O", LabelManager.getName(userData, "lblQryTypOff")));
			col.add(new ValueNameShowVo("E", LabelManager.getName(userData, "lblQryTypEnt")));
			col.add(new ValueNameShowVo("Y", LabelManager.getName(userData, "lblQryTypEntAuto")));
			col.add(new ValueNameShowVo("T", LabelManager.getName(userData, "lblQryTypTas")));
			col.add(new ValueNameShowVo("A", LabelManager.getName(userData, "lblQryTypEntMod")));
			col.add(new ValueNameShowVo("P", LabelManager.getName(userData, "lblQryTypProMon")));
			col.add(new ValueNameShowVo("N", LabelManager.getName(userData, "lblQryTypTskMon")));
			col.add(new ValueNameShowVo("C", LabelManager.getName(userData, "lblQryTypProCancel")));
			col.add(new ValueNameShowVo("L", LabelManager.getName(userData, "lblQryTypProAlter")));
			col.add(new ValueNameShowVo("D", LabelManager.getName(userData, "lblDeprecated")));
			col.add(new ValueNameShowVo("1", LabelManager.getName(userData, "lblQryTypMonBusEleRel")));
			col.add(new ValueNameShowVo("2", LabelManager.getName(userData, "lblQryMonBusElePrp")));
			col.add(new ValueNameShowVo("3", LabelManager.getName(userData, "lblQryMonBusEleDepPrp")));
			col.add(new ValueNameShowVo("4", LabelManager.getName(userData, "lblQryMonBusEleInstances")));
			col.add(new ValueNameShowVo("5", LabelManager.getName(userData, "lblQryMonBusEntity")));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareFncsType.equals(show)) {
			Collection col = new ArrayList(2);
			// Two functionality kinds with values F and L.
			col.add(new ValueNameShowVo("F", LabelManager.getName(userData, "lblCar")));
			col.add(new ValueNameShowVo("L", LabelManager.getName(userData, "lblHoj")));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareFncsFather.equals(show)) {
			List col = new ArrayList();
			Collection fncs = null;
			try {
				// A null environment id is passed when the functionalities bean is in global mode,
				// otherwise the user's environment id. The facade decides what null means.
				Integer envId = null;
				if (!FunctionalitiesAction.staticRetrieveBean(http, false).isModeGlobal()) {
					envId = TagUtils.getUserData(http).getEnvironmentId();
				}
				fncs = CoreFacade.getInstance().getFoldersFunctionalities(envId, null);
			} catch (final DAOException de) {
				de.printStackTrace();
			} catch (final DogmaException de) {
				de.printStackTrace();
			}
			if (CollectionUtil.notEmpty(fncs)) {
				for(Iterator it=fncs.iterator(); it.hasNext(); ) {
					FunctionalityVo vo = (FunctionalityVo) it.next();
					// Functionalities with ids below 1000 have a label key stored as their title,
					// which is resolved here. Id 12 with title "mnuAbc" shows that label's text,
					// while id 1500 keeps its stored title.
					if (vo.getFncId().intValue() < 1000) {
						vo.setFncTitle(LabelManager.getName(userData, vo.getFncTitle()));
					}
					col.add(new ValueNameShowVo(vo.getFncId().toString(), vo.getFncTitle()));
				}
				// Sorting happens only for a non-empty result. When the lookup failed, `fncs`
				// stays null and an empty list is stored.
				Collections.sort(col, new CmpValueNameShowComparator());
			}
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareFncsTipEje.equals(show)) {
			Collection col = new ArrayList(2);
			col.add(new ValueNameShowVo(String.valueOf(false), LabelManager.getName(userData, "lblMisVen")));
			col.add(new ValueNameShowVo(String.valueOf(true), LabelManager.getName(userData, "lblNueVen")));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareSchBusClasses.equals(show)) {
			UserData u = TagUtils.getUserData(http);
			List lst = new ArrayList();
			try {
				// Scheduler business classes, excluding ids 501 to 505. The rest become id/name
				// options sorted with CmpValueNameShowComparator.
				Collection ps = CoreFacade.getInstance().getBusinessClassesScheduler(u.getEnvironmentId());
				BusClassVo v;
				for(Iterator it = ps.iterator(); it.hasNext(); ) {
					v = (BusClassVo) it.next();
					if (v.getBusClaId().intValue() != 501
							&& v.getBusClaId().intValue() != 502
							&& v.getBusClaId().intValue() != 503
							&& v.getBusClaId().intValue() != 504
							&& v.getBusClaId().intValue() != 505) {
						lst.add(new ValueNameShowVo(v.getBusClaId().toString(), v.getBusClaName()));
					}
				}
				Collections.sort(lst, new CmpValueNameShowComparator());
			} catch (DogmaException de) {
				de.printStackTrace();
			}
			pageContext.setAttribute(saveOn, lst);
		} else if (keyPrepareSchPeriodicities.equals(show)) {
			// Periodicities come from the administration SchedulerBean, not from the scheduler
			// bean class imported under the same simple name.
			Collection col = biz.lanrevik.apia.web.bean.administration.SchedulerBean.getPeriodicities(TagUtils.getUserData(http));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareSchStatus.equals(show)) {
			Collection col = biz.lanrevik.apia.web.bean.administration.SchedulerBean.getStatus(TagUtils.getUserData(http));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareSchedulers.equals(show)) {
			List lst = new ArrayList();
			// The scheduler id from the scheduler action's bean is passed to the facade together
			// with the environment, so that bean must exist for this request.
			Integer schId = SchedulerAction.staticRetrieveBean(http).getSchId();
			try {
				Collection scs = CoreFacade.getInstance().getSchedulersException(TagUtils.getUserData(http).getEnvironmentId(), schId);
				if (CollectionUtil.notEmpty(scs)) {
					SchBusClaActivityVo v;
					for(Iterator it = scs.iterator(); it.hasNext(); ) {
						v = (SchBusClaActivityVo) it.next();
						// Options use the scheduler business-class id as value and the scheduler
						// name as text.
						lst.add(new ValueNameShowVo(v.getSchBusClaId().toString(), v.getSchName()));
					}
				}
				Collections.sort(lst, new CmpValueNameShowComparator());
			} catch (DogmaException de) {
				de.printStackTrace();
			}
			pageContext.setAttribute(saveOn, lst);
		} else if (keyPrepareSchNodes.equals(show)) {
			Collection col = new ArrayList(2);
			// Two node-scope options: all nodes ("0") and a specific node ("1").
			col.add(new ValueNameShowVo(String.valueOf(0), LabelManager.getName(userData, "lblAllNodes")));
			col.add(new ValueNameShowVo(String.valueOf(1), LabelManager.getName(userData, "lblSpecNode")));
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareLockProcess.equals(show)) {
			UserData u = TagUtils.getUserData(http);
			Collection col = new ArrayList(2);
			// Values run from -1 to 1. A fourth option "2" is offered only to the user whose id is
			// exactly "admin".
			col.add(new ValueNameShowVo("-1", LabelManager.getName(userData, "lblNo")));
			col.add(new ValueNameShowVo("0", LabelManager.getName(userData, "lblSi")));
			col.add(new ValueNameShowVo("1", LabelManager.getName(userData, "lblByCurUsr")));
			if ("admin".equals(u.getUserId())) {
				col.add(new ValueNameShowVo("2", LabelManager.getName(userData, "lblBy") + "..."));
			}
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareDashboardList.equals(show) || keyPrepareDashboardEnvList.equals(show)) {
			try {
				Integer envId = null;
				// The plain list passes a null environment id to the facade, and the Env variant
				// passes the user's environment id.
				if (!keyPrepareDashboardList.equals(show)) {
					envId = TagUtils.getUserData(http).getEnvironmentId();
				}
				pageContext.setAttribute(saveOn, CoreFacade.getInstance().getAllDashboards(envId));
			} catch (DogmaException de) {
				de.printStackTrace();
			}
		} else if (keyPreparePeriodicityList.equals(show)) {
			// Periodicities from the core facade for the current user, with no exception handling
			// in this branch.
			pageContext.setAttribute(saveOn, CoreFacade.getInstance().getAllPeriodicity(TagUtils.getUserData(http)));
		} else if (keyPrepareBusClassesList.equals(show)) {
			// The same 501–505 exclusion as keyPrepareSchBusClasses, but the BusClassVo objects
			// are stored directly and not sorted.
			UserData u = TagUtils.getUserData(http);
			List lst = new ArrayList();
			try {
				Collection ps = CoreFacade.getInstance().getBusinessClassesScheduler(u.getEnvironmentId());
				BusClassVo v;
				for(Iterator it = ps.iterator(); it.hasNext(); ) {
					v = (BusClassVo) it.next();
					if (v.getBusClaId().intValue() != 501
							&& v.getBusClaId().intValue() != 502
							&& v.getBusClaId().intValue() != 503
							&& v.getBusClaId().intValue() != 504
							&& v.getBusClaId().intValue() != 505) {
						lst.add(v);
					}
				}
			} catch (DogmaException de) {
				de.printStackTrace();
			}
			pageContext.setAttribute(saveOn, lst);
		} else if (keyPrepareCubeList.equals(show)) {
			Collection col = null;
			try {
				// When BI is not installed correctly, `col` stays null and null is stored.
				if (BIEngine.biCorrectlyInstalled()) {
					col = CoreFacade.getInstance().getCubesAll();
				}
				if (col != null) {
					CubeVo v;
					String tit;
					for(Iterator it = col.iterator(); it.hasNext(); ) {
						v = (CubeVo) it.next();
						tit = v.getCubeName();
						// Cube names starting with "lblDw" or "mnuDw" hold a label key. Text after
						// the first underscore is kept as a literal suffix: "lblDwSales_2" becomes
						// the label text for "lblDwSales" followed by "_2".
						if (tit.startsWith("lblDw") || tit.startsWith("mnuDw")) {
							// title given of label to translate
							String tmp;
							if (tit.indexOf("_") > 0) {
								tmp = LabelManager.getName(userData, tit.substring(0, tit.indexOf("_")))
										+ tit.substring(tit.indexOf("_"), tit.length());
							} else {
								tmp = LabelManager.getName(userData, tit);
							}
							v.setCubeName(tmp);
						}
					}
				}
			} catch (DogmaException de) {
				de.printStackTrace();
			}
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareUsrQryList.equals(show)) {
			Collection col = null;
			try {
				// All queries of the user's environment, with the two boolean flags passed to the
				// facade as given.
				col = CoreFacade.getInstance().getAllQuerys(userData.getEnvironmentId(), true, false);
			} catch (DogmaException de) {
				de.printStackTrace();
			}
			pageContext.setAttribute(saveOn, col);
		} else if (keyPrepareEnvPools.equals(show)) {
			Collection col = null;
			try {
				// Global pools come first, then environment pools that are not already present by
				// `contains`, which relies on PoolVo equality. A null global result is replaced by
				// an empty list so environment pools can still be added.
				col = CoreFacade.getInstance().getGlobalPools(null);
				Collection penvs = CoreFacade.getInstance().getAllEnvPools(TagUtils.getUserData(http).getEnvironmentId());
				if (col == null) {
					col = new ArrayList();
				}
				if (CollectionUtil.notEmpty(penvs)) {
					for (Iterator it = penvs.iterator(); it.hasNext();) {
						PoolVo p = ((PoolVo) it.next());
						if (!col.contains(p)) {
							col.add(p);
						}
					}
				}
			} catch (DogmaException de) {
				de.printStackTrace();
			}
			pageContext.setAttribute(saveOn, col);

		} else if (keyPrepareNotifications.equals(show)) {
			Collection col = new ArrayList();
			// The first option has value -1 and empty text, and -2 is always present. Options -3,
			// -4 and 0 are added only when the environment's hierarchy parameter is true.
			col.add(new ValueNameShowVo(String.valueOf(-1), ""));
			col.add(new ValueNameShowVo(String.valueOf(-2), LabelManager.getName(userData, "lblNotPoolYes")));
			if (BooleanUtils.isTrue(EnvParameters.getEnvParameter(TagUtils.getUserData(http).getEnvironmentId(), "prmtEnvUsesHierarchy"))) {
				col.add(new ValueNameShowVo(String.valueOf(-3), LabelManager.getName(userData, "lblNotPoolFat")));
				col.add(new ValueNameShowVo(String.valueOf(-4), LabelManager.getName(userData, "lblNotPoolAnc")));
				col.add(new ValueNameShowVo(String.valueOf(0), LabelManager.getName(userData, "lblNotPoolLevel")));
			}
			pageContext.setAttribute(saveOn, col);

		} else if (keyPreparePanelTypes.equals(show) || keyPreparePanelTypesForEdition.equals(show)) {
			// Panel types 0 to 4 are always listed. The edition variant stops there, and the other
			// variant also adds 5 to 7.
			final UserData user = TagUtils.getUserData(http);
			Collection values = new ArrayList();
			values.add(new ValueNameShowVo("0", LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblTipClaJav")));
			values.add(new ValueNameShowVo("1", LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblHtml")));
			values.add(new ValueNameShowVo("2", LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblIframe")));
			values.add(new ValueNameShowVo("3", LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblJsp")));
			values.add(new ValueNameShowVo("4", LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblHttp")));
			if (keyPreparePanelTypes.equals(show)) {
				values.add(new ValueNameShowVo("5", LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblWidget")));
				values.add(new ValueNameShowVo("6", LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblPnlMonDoc")));
				values.add(new ValueNameShowVo("7", LabelManager.getName(user.getLabelSetId(), user.getLangId(), "lblPnlQry")));
			}
			pageContext.setAttribute(saveOn, values);

		} else if (keyPrepareDashboardTemplates.equals(show)) {
			final UserData user = TagUtils.getUserData(http);
			Collection values = null;
			try {
				values = CoreFacade.getInstance().getAllHomePageTemplates();

				if (CollectionUtil.notEmpty(values)) {
					for(Iterator it=values.iterator(); it.hasNext(); ) {
						HomePageTemplateVo v = (HomePageTemplateVo) it.next();
						// Templates with ids below 1000 store a label key as description, which is
						// resolved here. Higher ids keep their stored text.
						if (v.getHomePageId().intValue() < 1000) {
							v.setHomePageDesc(LabelManager.getName(user.getLabelSetId(), user.getLangId(), v.getHomePageDesc()));
						}
					}
				}
			} catch (DogmaException de) {
				de.printStackTrace();
			}

			pageContext.setAttribute(saveOn, values);

		} else if (keyPrepareTskSchedForAudit.equals(show)) {
			Collection values = new ArrayList();
			try {
				// Task schedulers of the user's environment. If the facade call fails, the empty
				// list is stored.
				values = CoreFacade.getInstance().getAllTaskSchedulers(TagUtils.getUserData(http).getEnvironmentId(), false);
			} catch (DogmaException de) {
				de.printStackTrace();
			}

			pageContext.setAttribute(saveOn, values);

		} else if (keyPrepareTskSchedForQrySched.equals(show)) {
			// The list comes from the reschedule action's bean, which computes it from the current
			// request.
			Collection values = QryRescheduleTskSchedulerAction.staticRetrieveBean(http, false).getAllSchedulers(http);

			pageContext.setAttribute(saveOn, values);
		} else if (keyPrepareDocTypeEnabled.equals(show) || keyPrepareDocType.equals(show)) {
			// The Enabled key asks the facade for enabled document types only. The other key asks
			// for all of them.
			boolean onlyEnabled = keyPrepareDocTypeEnabled.equals(show);
			Collection values = new ArrayList();
			try {
				values = onlyEnabled ? CoreFacade.getInstance().getAllDocTypeEnabled(false) : CoreFacade.getInstance().getAllDocType();

				if (CollectionUtil.notEmpty(values)) {
					for(Iterator it = values.iterator(); it.hasNext(); ) {
						DocTypeVo v = (DocTypeVo) it.next();
						final UserData user = TagUtils.getUserData(http);
						// Default document types store label keys in title and description, and
						// only non-empty ones are resolved. Other types get their title translated
						// by id for the user's environment and language.
						if (v.isApiaDefaultDocType()) {
							String title = v.getDocTypeTitle();
							String desc = v.getDocTypeDesc();
							if (biz.lanrevik.sdk.util.StringUtil.notEmpty(title)) {
								v.setDocTypeTitle(LabelManager.getName(user.getLabelSetId(), user.getLangId(), title));
							}
							if (biz.lanrevik.sdk.util.StringUtil.notEmpty(desc)) {
								v.setDocTypeDesc(LabelManager.getName(user.getLabelSetId(), user.getLangId(), desc));
							}
						} else {
							v.setDocTypeTitle(
									TranslationManager.getDocTypeTitleByDocTypeId(
											v.getDocTypeId(),
											v.getDocTypeTitle(),
											user.getEnvironmentId(),
											user.getLangId()
									)
							);
						}
					}
				}

			} catch (DogmaException de) {
				de.printStackTrace();
			}

			pageContext.setAttribute(saveOn, values);
		} else if (keyIfNotInServerMode.equals(show)) {
			conditionTag = true;
			// The body is shown (1) when not in server mode and skipped (0) otherwise.
			condition = !Configuration.SERVER_MODE ? 1 : 0;

		} else if (keyPrepareQryViewNamesUsed.equals(show)) {
			Collection values = new ArrayList();

			try {
				Collection names = CoreFacade.getInstance().getQryViewNameUsed(TagUtils.getUserData(http).getEnvironmentId());
				if(CollectionUtil.notEmpty(names)) {
					String label;
					for(Iterator it = names.iterator(); it.hasNext();) {
						String viewName = (String) it.next();
						label = viewName;
						// Known generic view names get fixed English labels. Any other name,
						// including the free SQL sentence marker, keeps its own text as the label.
						if("VW_QRY_GENERIC_BUSINESS".equals(viewName)) {
							label = "GENERIC BUSINESS VIEW";
						} else if("VW_QRY_GENERIC_ENTITY".equals(viewName)) {
							label = "GENERIC ENTITY VIEW";
						} else if("VW_QRY_GENERIC_PROCESS".equals(viewName)) {
							label = "GENERIC PROCESS VIEW";
						} else if("VW_QRY_GENERIC_TASK_LIST".equals(viewName)) {
							label = "GENERIC TASK LIST VIEW";
						} else if("VW_QRY_GEN_TSK_LIST_READY".equals(viewName)) {
							label = "GENERIC READY TASK LIST VIEW";
						} else if("VW_QRY_GEN_TSK_LIST_ACQUIRED".equals(viewName)) {
							label = "GENERIC ACQUIRED TASK LIST VIEW";
						} else if("VW_QRY_GEN_MON_TASK".equals(viewName)) {
							label = "GENERIC TASK MONITOR VIEW";
						} else if("VW_QRY_GEN_MON_PROCESSES".equals(viewName)) {
							label = "GENERIC PROCESS MONITOR VIEW";
						} else if("<FREE SQL SENTENCE>".equals(viewName)) {
							// free SQL sentences keep the view name as label
						}
						values.add(new ValueNameShowVo(viewName, label));
					}
				}
				// The attribute is set again after the try block, so an exception part way through
				// still stores the options added so far.
				pageContext.setAttribute(saveOn, values);

			} catch (DogmaException de) {
				de.printStackTrace();
			}

			pageContext.setAttribute(saveOn, values);

		} else if (keyDefaultDshMobileId.equals(show)) {
			// The session attribute must be the String "true"; a Boolean stored under "mobile"
			// does not match. Outside mobile sessions `value` stays null.
			if ("true".equals(http.getSession().getAttribute("mobile"))) {
				try {
					Collection dashboards = CoreFacade.getInstance().getAllDashboards(userData.getEnvironmentId());
					if (CollectionUtil.notEmpty(dashboards)) {
						for (final Iterator it = dashboards.iterator(); it.hasNext();) {
							DashboardVo dshb = (DashboardVo)it.next();
							// The first dashboard whose flag 4 is set, according to FlagUtil,
							// supplies the id. Later matches are ignored by the break, and with no
							// match `value` stays null.
							if (FlagUtil.getFlagValue(dshb, 4)) {
								value = dshb.getDashboardId() + "";
								break;
							}
						}
					}
				} catch (final DogmaException dogmae) {
					dogmae.printStackTrace();
				}
			}
		} else if (keyBaseStyles.equals(show)) {
			// Link order matters because later stylesheets override earlier ones: shared base
			// files, mobile and page-specific base files, formcheck, and then the theme files for
			// each folder in `dirs`, in insertion order.
			String context = TagUtils.getContext(http);
				String html = "";
				final ArrayList<STYLE_FOLDER> dirs = new ArrayList<STYLE_FOLDER>();
				dirs.add(STYLE_FOLDER.common);
				// The common base files come from getCommonsCss, the same list other callers can
				// use.
				html += getCommonsCss(context);
				if ("true".equals(
						http.getSession().getAttribute("mobile"))) {
					dirs.add(STYLE_FOLDER.mobile);
					html += "<link href=\"" + context + "/css/base/mobile.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";
				}
				// Pages are recognised by substring match on the request URI, so any path
				// containing the fragment matches.
				if (http.getRequest().getRequestURI().contains("page/main/container.jsp")) {
					html +=
							"<link href=\"" + context + "/css/base/pages/splash/main.css\"  rel=\"stylesheet\" type=\"text/css\" />\n"
							+ "<link href=\"" + context + "/css/base/pages/container/main.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";
				}
				// Listed execution pages get execution.css and the execution theme folder. Every
				// other page gets the administration base file and folder, so exactly one of the
				// two is always added.
				if (http.getRequest().getRequestURI().contains("page/execution/tasks/task.jsp")
						|| http.getRequest().getRequestURI().contains("page/execution/entities/edit.jsp")
						||http.getRequest().getRequestURI().contains("page/monitor/processes/taskDetail.jsp")
						|| http.getRequest().getRequestURI().contains("page/monitor/tasks/details.jsp")
						|| http.getRequest().getRequestURI().contains("page/execution/includes/editGrid.jsp")
						|| http.getRequest().getRequestURI().contains("page/execution/tasks/error.jsp")
						|| http.getRequest().getRequestURI().contains("page/execution/translation.jsp")
						|| http.getRequest().getRequestURI().contains("page/execution/print.jsp")) {
					html += "<link href=\"" + context + "/css/base/execution.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";
					dirs.add(STYLE_FOLDER.execution);
				} else {
					html += "<link href=\"" + context + "/css/base/administration.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";
					dirs.add(STYLE_FOLDER.administration);
				}
				// The splash folder adds only theme files; there is no base link for it.
				if (http.getRequest().getRequestURI().contains("page/splash/splash.jsp")) {
					dirs.add(STYLE_FOLDER.splash);
				}
				if (http.getRequest().getRequestURI().contains("page/execution/print.jsp")) {
					html += "<link href=\"" + context + "/css/base/modules/print.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";
					dirs.add(STYLE_FOLDER.print);
				}
				// always link to the formcheck style file
				html += "<link href=\"" + context + "/css/base/modules/formcheck.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";

				// The theme falls back to the style parameter of the user's environment, not
				// environment 1 as in keyDefaultStyle.
				String styleFolder = userData.getUserStyle();
				if (biz.lanrevik.sdk.util.StringUtil.isEmpty(styleFolder)) {
					styleFolder = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvStyle", true);
				}

				// <link href="css/fulfused/execution/basic.css" rel="stylesheet" type="text/css" />
				for (STYLE_FOLDER folder: dirs) {
					// Each href concatenates context, "css", the theme folder, the folder enum's
					// string form and the file name. Theme "default", folder execution and file
					// "basic.css" give context + "/css/default/execution/basic.css".
					final java.util.Collection<String> cssFiles = EnvParameters.getCSSFilesForStyle(styleFolder, folder); // eg. css/default/execution/
					if (cssFiles != null) {
						for (final String css: cssFiles) {
							html += "<link href=\"" + context + "/css/" + styleFolder + "/" + folder + "/" + css + "\"  rel=\"stylesheet\" type=\"text/css\" />\n";
						}
					}
				}
				value = html;
		} else if (keyBaseLoginStyles.equals(show)) {
			// A reduced base set for the login page: reset, typography and common without layout,
			// plus login.css and the login theme folder.
			String context = TagUtils.getContext(http);
			String html = "";
			final ArrayList<STYLE_FOLDER> dirs = new ArrayList<STYLE_FOLDER>();

			dirs.add(STYLE_FOLDER.common);
			html += "<link href=\"" + context + "/css/base/reset.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";
			html += "<link href=\"" + context + "/css/base/typography.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";
			html += "<link href=\"" + context + "/css/base/common.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";

			html += "<link href=\"" + context + "/css/base/login.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";
			dirs.add(STYLE_FOLDER.login);
			// Mobile sessions add a login-mobile base file and its theme folder after the desktop
			// login styles, so they can override them.
			if ("true".equals(http.getSession().getAttribute("mobile"))) {
				html += "<link href=\"" + context + "/css/base/login-mobile.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";
				dirs.add(STYLE_FOLDER.login_mobile);
			}
			// always link to the formcheck style file
			html += "<link href=\"" + context + "/css/base/modules/formcheck.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";

			String styleFolder = userData.getUserStyle();
			if (biz.lanrevik.sdk.util.StringUtil.isEmpty(styleFolder)) {
				// If parameters failed to load, the "default" theme folder is used instead of
				// asking EnvParameters, so the login page can still build its links.
				if (Parameters.PARAMETERS_LOADED_CORRECTLY) {
					styleFolder = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvStyle", true);
				} else {
					styleFolder = "default";
				}
			}

			// <link href="css/fulfused/execution/basic.css" rel="stylesheet" type="text/css" />
			for (STYLE_FOLDER folder: dirs) {
				final java.util.Collection<String> cssFiles = EnvParameters.getCSSFilesForStyle(styleFolder, folder); // eg. css/default/execution/
				if (cssFiles != null) {
					for (final String css: cssFiles) {
						html += "<link href=\"" + context + "/css/" + styleFolder + "/" + folder + "/" + css + "\"  rel=\"stylesheet\" type=\"text/css\" />\n";
					}
				}
			}

			value = html;
		} else if (keyBasePortalFormStyles.equals(show)) {
			String context = TagUtils.getContext(http);
			String html = "";

			final ArrayList<STYLE_FOLDER> dirs = new ArrayList<STYLE_FOLDER>();

			// Only the portal form base file and theme folder are linked, with no common, reset or
			// formcheck files.
			dirs.add(STYLE_FOLDER.portal_form);
			html += "<link href=\"" + context + "/css/base/portalForm.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";

			// Always uses the environment style parameter and ignores any style set for the user.
			String styleFolder = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvStyle", true);

			// <link href="css/fulfused/execution/basic.css" rel="stylesheet" type="text/css" />
			for (STYLE_FOLDER folder: dirs) {
				final java.util.Collection<String> cssFiles = EnvParameters.getCSSFilesForStyle(styleFolder, folder); // eg. css/default/execution/
				if (cssFiles != null) {
					for (final String css: cssFiles) {
						html += "<link href=\"" + context + "/css/" + styleFolder + "/" + folder + "/" + css + "\"  rel=\"stylesheet\" type=\"text/css\" />\n";
					}
				}
			}

			value = html;

		} else if (keyBasePortalStyles.equals(show)) {
			String context = TagUtils.getContext(http);
			String html = "";

			final ArrayList<STYLE_FOLDER> dirs = new ArrayList<STYLE_FOLDER>();

			// Portal pages reuse the login and splash layout base files, and add portal and login
			// theme folders.
			dirs.add(STYLE_FOLDER.common);
			html += "<link href=\"" + context + "/css/base/reset.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";
			html += "<link href=\"" + context + "/css/base/typography.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";
			html += "<link href=\"" + context + "/css/base/common.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";

			html += "<link href=\"" + context + "/css/base/portal.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";
			html += "<link href=\"" + context + "/css/base/login.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";
			html += "<link href=\"" + context + "/css/base/pages/splash/splashLayout.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";

			dirs.add(STYLE_FOLDER.portal);
			dirs.add(STYLE_FOLDER.login);

			// Mobile sessions add only the mobile theme folder; unlike the login branch there is
			// no separate mobile base file.
			if ("true".equals(http.getSession().getAttribute("mobile"))) {
				dirs.add(STYLE_FOLDER.portal_mobile);
			}

			// always link to the formcheck style file
			html += "<link href=\"" + context + "/css/base/modules/formcheck.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";

			String styleFolder = userData.getUserStyle();
			if (biz.lanrevik.sdk.util.StringUtil.isEmpty(styleFolder))
				styleFolder = EnvParameters.getEnvParameter(userData.getEnvironmentId(), "prmtEnvStyle", true);

			// <link href="css/fulfused/execution/basic.css" rel="stylesheet" type="text/css" />
			for (STYLE_FOLDER folder: dirs) {
				final java.util.Collection<String> cssFiles = EnvParameters.getCSSFilesForStyle(styleFolder, folder); // eg. css/default/execution/
				if (cssFiles != null) {
					for (final String css: cssFiles) {
						html += "<link href=\"" + context + "/css/" + styleFolder + "/" + folder + "/" + css + "\"  rel=\"stylesheet\" type=\"text/css\" />\n";
					}
				}
			}
			value = html;

		} else if (keyPrepareLangCodes.equals(show)) {
			// Both language branches read from the languages action's bean, which must already
			// exist for this request.
			final LanguagesBean bean = LanguagesAction.staticRetrieveBean(http, false);
			pageContext.setAttribute(saveOn, bean.getLanguageCodeList());
		} else if (keyPrepareAttTransColIdxs.equals(show)) {
			final LanguagesBean bean = LanguagesAction.staticRetrieveBean(http, false);
			pageContext.setAttribute(saveOn, bean.getAttributeTranslationColumnIndexes());
		} else if (keyPrepareLanguagesByLabelId.equals(show)) {
			try {
				// Languages of the user's label set. Failures leave the attribute unset.
				pageContext.setAttribute(saveOn, LabelSetService.getInstance().getLabelSetLanguages(userData.getLabelSetId()));
			} catch (DogmaException de) {
				de.printStackTrace();
			}
		} else if(keyPrepareCustomDocumentMonitors.equals(show)) {
			try {
				// Custom document monitors of the user's environment, stored unchanged.
				pageContext.setAttribute(saveOn, CoreFacade.getInstance().getAllMonitorDocuments(userData.getEnvironmentId()));
			} catch (DogmaException de) {
				de.printStackTrace();
			}
		} else if (keyPrepareComboYesNoGenEnv.equals(show)) {
			// Four options with values 0 to 3: no, yes, use the global setting, use the
			// environment setting.
			final Collection col = new ArrayList();
			col.add(new CmbDataVo(String.valueOf(0), LabelManager.getName(userData, "lblNo")));
			col.add(new CmbDataVo(String.valueOf(1), LabelManager.getName(userData, "lblYes")));
			col.add(new CmbDataVo(String.valueOf(2), LabelManager.getName(userData, "lblUseGlobalConf")));
			col.add(new CmbDataVo(String.valueOf(3), LabelManager.getName(userData, "lblUseEnvConf")));
			pageContext.setAttribute(saveOn, col);
		} else {
			// Any unmatched value, including a null `show`, ends here. The message lists the names
			// in validShowNames.
			throw new JspException(TagUtils.createMessage("The attribute 'show' (with value: " + show + ") must contain:", validShowNames));
		}

		if (conditionTag) {
			return condition;

		} else {
			// Branches that only prepared an attribute leave `value` null here, and it is still
			// passed to writeHtml.
			writeHtml(value);
			return SKIP_BODY;
		}
	}

	/**
	 * Method that generates a HTML fragment with the style sheets required for ALL modules of DOGMA with generic styles
	 * @param context Path to the web application
	 */
	public static String getCommonsCss(String context) {
		// Returns five link elements in cascade order: reset, typography, layout, common, then
		// file-type icons. Each href is prefixed with the given context path and each element ends
		// with a newline.
		String html = "";
			html +=
			"<link href=\"" + context + "/css/base/reset.css\"  rel=\"stylesheet\" type=\"text/css\" />\n"
			+ "<link href=\"" + context + "/css/base/typography.css\"  rel=\"stylesheet\" type=\"text/css\" />\n"
			+ "<link href=\"" + context + "/css/base/layout.css\"  rel=\"stylesheet\" type=\"text/css\" />\n"
			+ "<link href=\"" + context + "/css/base/common.css\"  rel=\"stylesheet\" type=\"text/css\" />\n"
			+ "<link href=\"" + context + "/css/base/pages/fileTypes/files.css\"  rel=\"stylesheet\" type=\"text/css\" />\n";
		return html;
	}


	@Override
	public int doEndTag() throws JspException {
		// Only `show` is cleared before delegating to the parent; `saveOn` keeps its last value.
		this.show = null;
		return super.doEndTag();
	}

	//***********************************************************************************************************

	public void setShow(final String type) {
		// Stores the branch selector read by doStartTagLogic.
		this.show = type;
	}
	/**
	 * Sets the page attribute name used by the list-preparing branches. It must be set for those
	 * keys, because every one of them writes under this name.
	 */
	public void setSaveOn(final String saveOn) {
		this.saveOn = saveOn;
	}

}
