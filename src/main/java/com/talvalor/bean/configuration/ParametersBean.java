/*
 * Backs a settings page. Each build method fills one ordered section list, either from the
 * submitted request or, when the request is null, from the stored Parameters values, and the view
 * reads those lists through the getters. updateParameters rebuilds every section from the request
 * and saves the ParametersVo entries through ParameterService. When the service returns 0, it
 * reloads the stored values and starts, stops or updates dependent parts such as the chat server,
 * the index directory and the document encryption key. The test methods probe mail, storage, CVS,
 * FTP, SFTP, index and LDAP settings with the typed values and add result messages; most of them
 * then rebuild the sections so the form shows what was typed.
 */
package com.talvalor.bean.configuration;

import com.tortezo.chat.ApiaChatAgentFace;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.InactivityPeriod;
import com.talvalor.Parameters;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.bean.UrlParser;
import com.talvalor.bi.BIEngine;
import com.talvalor.bi.queue.process.BIUpdProQueueSenderActiveMQ;
import com.talvalor.business.labels.LabelSetService;
import com.talvalor.business.envparams.ParameterService;
import com.talvalor.business.DocumentService;
import com.talvalor.business.DocumentIndexerFactory;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.LDAPAccessor;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DbDocEncriptionVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.ParametersVo;
import com.talvalor.vo.ProfileVo;
import com.st.util.CryptUtils;
import com.st.util.email.EmailQueueSender;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import javax.mail.SendFailedException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.vfs.FileObject;
import org.apache.commons.vfs.FileSystemOptions;
import org.apache.commons.vfs.impl.StandardFileSystemManager;
import org.apache.commons.vfs.provider.sftp.SftpFileSystemConfigBuilder;
import org.netbeans.lib.cvsclient.connection.AuthenticationException;
import org.netbeans.lib.cvsclient.connection.PServerConnection;
import org.netbeans.lib.cvsclient.connection.StandardScrambler;

/**
 * State lives in the section lists and three flags. Each builder assigns a new list at its start,
 * so a list read between calls reflects the last build, even when that build stopped part way.
 */
public class ParametersBean extends DogmaAbstractBean {

	private static final long serialVersionUID = 3718449024700331510L;
	/**
	 * Each section list mixes plain String entries, which split the section into groups, with
	 * ParametersVo entries. Only the ParametersVo entries are saved or searched, because
	 * filterParametersVo, findParameter and getParValue skip the rest.
	 */
	private Collection<Object> formatParams;
	private Collection<Object> emailParams;
	private Collection<Object> logParams;
	private Collection<Object> locationParams;
	private Collection<Object> otherParams;
	private Collection<Object> authParams;
	private Collection<Object> biParams;
	private Collection<Object> chatParams;
	/**
	 * Holds the stored document index state, set from Parameters.DOC_INDEX_SELECTED by
	 * buildLocationParams. updateParameters compares the submitted choice against it to decide
	 * whether to create or check the index directory.
	 */
	private boolean docIndexActive;
	/**
	 * Holds the stored chat flags as of the last buildChatParams. Because updateParameters
	 * rebuilds before reloading Parameters, these keep the values from before the save, and a
	 * difference from the request triggers a start, stop, activation or deactivation.
	 */
	private boolean lastApiaChatActive;
	private boolean lastApiaChatCoreClient;


	/**
	 * Wraps one setting as a ParametersVo with its id, its value as text and the integer type code
	 * the entry carries. The value may be null when a request lacks the field and the caller does
	 * not fall back.
	 */
	private ParametersVo createParameter(String parameterId, String parameterValue, int prmType) {
		ParametersVo prm = new ParametersVo();
		prm.setParameterId(parameterId);
		prm.setParameterValue(parameterValue);
		prm.setPrmType(prmType);
		return prm;
	}

	/**
	 * Fills the authentication section. Most entries use the submitted field when present and the
	 * stored value otherwise, so a field missing from a posted form keeps its stored value.
	 * prmtLdapADArroba, prmtUseInitProcess and prmtInitProcess take the request value alone, so
	 * with a request they become null when absent.
	 */
	private void buildAuthParams(HttpServletRequest request) {
		authParams = new ArrayList<Object>();

		// A plain String entry like this opens a group within the section. It is never saved,
		// because filterParametersVo drops it.
		authParams.add("sbtPrmtAut");

		authParams.add(createParameter("prmtAutMethod", (request != null && request.getParameter("prmtAutMethod") != null ? request.getParameter("prmtAutMethod") : Parameters.AUTHENTICATION_METHOD),
				8));
		// Entries whose value is their own id, like this one, are ParametersVo objects too. They
		// therefore pass through filterParametersVo and go into the saved list like any setting.
		authParams.add(createParameter("btnTestAuth", "btnTestAuth", 21));
		authParams.add(createParameter("prmtAutFull", (request != null && request.getParameter("prmtAutFull") != null ? request.getParameter("prmtAutFull")
				: (Parameters.AUTHENTICATION_FULL ? "true" : "false")), 11));
		authParams.add(createParameter("prmtAuthClass", (request != null && request.getParameter("prmtAuthClass") != null ? request.getParameter("prmtAuthClass")
				: Parameters.AUTHENTICATION_CLASS), 2));
		authParams.add(createParameter("prmtLdapProvider", (request != null && request.getParameter("prmtLdapProvider") != null ? request.getParameter("prmtLdapProvider")
				: Parameters.LDAP_PROVIDER), 2));
		authParams.add(createParameter("prmtLdapOrganization", (request != null && request.getParameter("prmtLdapOrganization") != null ? request.getParameter("prmtLdapOrganization")
				: Parameters.LDAP_ORGANIZATION), 2));

		authParams.add(createParameter("prmtLdapRootUser", (request != null && request.getParameter("prmtLdapRootUser") != null ? request.getParameter("prmtLdapRootUser")
				: Parameters.LDAP_ROOT_USER), 2));
		authParams.add(createParameter("prmtLdapRootPwd", (request != null && request.getParameter("prmtLdapRootPwd") != null ? request.getParameter("prmtLdapRootPwd") : Parameters.LDAP_ROOT_PWD),
				6));
		authParams.add(createParameter("prmtLdapADDomain", (request != null && request.getParameter("prmtLdapADDomain") != null ? request.getParameter("prmtLdapADDomain")
				: Parameters.LDAP_AD_DOMAIN), 2));
		// Without a request, the stored value is turned into text by concatenating an empty
		// string. With a request, the raw request value is used even when it is null.
		authParams.add(createParameter("prmtLdapADArroba", (request != null ? request.getParameter("prmtLdapADArroba") : Parameters.LDAP_AD_ARROBA_DOMAIN + ""),
				1));
		authParams.add(createParameter("prmtLdapAttLogin", (request != null && request.getParameter("prmtLdapAttLogin") != null ? request.getParameter("prmtLdapAttLogin")
				: Parameters.LDAP_ATT_LOGIN), 2));
		authParams.add(createParameter("prmtLdapAttName", (request != null && request.getParameter("prmtLdapAttName") != null ? request.getParameter("prmtLdapAttName")
				: Parameters.LDAP_ATT_NAME), 2));
		authParams.add(createParameter("prmtLdapAttMail", (request != null && request.getParameter("prmtLdapAttMail") != null ? request.getParameter("prmtLdapAttMail") : Parameters.LDAP_ATT_MAIL),
				2));
		authParams.add(createParameter("prmtLdapAttComm", (request != null && request.getParameter("prmtLdapAttComm") != null ? request.getParameter("prmtLdapAttComm") : Parameters.LDAP_ATT_COMM),
				2));

		authParams.add("sbtPrmtPwdValidation");

		authParams.add(createParameter("prmtPwdValClass", (request != null && request.getParameter("prmtPwdValClass") != null ? request.getParameter("prmtPwdValClass")
				: Parameters.PWD_VALIDATION_CLASS), 19));
		// Stored numbers are turned into text with toString, so a null
		// Parameters.PWD_EXCLUSION_DAYS would throw here when no value is submitted.
		authParams.add(createParameter("prmtPwdExclusionDays", (request != null && request.getParameter("prmtPwdExclusionDays") != null ? request.getParameter("prmtPwdExclusionDays")
				: Parameters.PWD_EXCLUSION_DAYS.toString()), 3));
		authParams.add(createParameter("prmtIncludePwdInMail", (request != null && request.getParameter("prmtIncludePwdInMail") != null ? request.getParameter("prmtIncludePwdInMail")
				: Boolean.valueOf(Parameters.INCLUDE_PWD_IN_MAIL).toString()), 1));

		// DIGITALSIGN: validacion de certificados.
		authParams.add("sbtPrmtDigSig");
		authParams.add(createParameter("prmtSignInClient", (request != null && request.getParameter("prmtSignInClient") != null ? request.getParameter("prmtSignInClient")
				: Boolean.valueOf(Parameters.DIGITAL_SIGN_IN_CLIENT).toString()), 1));
		authParams.add(createParameter("prmtSignalwaysBrowse", (request != null && request.getParameter("prmtSignalwaysBrowse") != null ? request.getParameter("prmtSignalwaysBrowse")
				: Boolean.valueOf(Parameters.DIGITAL_SIGN_ALWAYS_BROWSE).toString()), 1));
		authParams.add(createParameter("prmtRootCAs", (request != null && request.getParameter("prmtRootCAs") != null ? request.getParameter("prmtRootCAs") : Parameters.SIGN_ROOT_CAs),
				2));
		authParams.add(createParameter("prmtSearchAtts", (request != null && request.getParameter("prmtSearchAtts") != null ? request.getParameter("prmtSearchAtts")
				: Parameters.SIGN_SEARCH_ATTRIBUTES), 2));
		authParams.add(createParameter("prmtCheckRevoked", (request != null && request.getParameter("prmtCheckRevoked") != null ? request.getParameter("prmtCheckRevoked")
				: Boolean.valueOf(Parameters.SIGN_CHECK_REVOKED).toString()), 1));
		authParams.add(createParameter("prmtCheckDate", (request != null && request.getParameter("prmtCheckDate") != null ? request.getParameter("prmtCheckDate")
				: Boolean.valueOf(Parameters.SIGN_CHECK_DATE).toString()), 1));
		authParams.add(createParameter("prmtEmbeddedSign", (request != null && request.getParameter("prmtEmbeddedSign") != null ? request.getParameter("prmtEmbeddedSign")
				: Boolean.valueOf(Parameters.EMBEDDED_SIGNATURE).toString()), 1));

		authParams.add("sbtPrmtUserDelete");
		authParams.add(createParameter("prmtUsrLogicDelete", (request != null && request.getParameter("prmtUsrLogicDelete") != null ? request.getParameter("prmtUsrLogicDelete")
				: new Boolean(Parameters.LOGICAL_DELETE_FOR_USERS).toString()), 1));

		// Login Parameters...
		authParams.add("sbtPrmtAuthLogin");
		authParams.add(createParameter("prmtLoginEnblCla", (request != null && request.getParameter("prmtLoginEnblCla") != null ? request.getParameter("prmtLoginEnblCla")
				: new Boolean(Parameters.CLASSIC_LOGIN_ENABLED).toString()), 1));
		authParams.add(createParameter("prmtLoginEnblDsk", (request != null && request.getParameter("prmtLoginEnblDsk") != null ? request.getParameter("prmtLoginEnblDsk")
				: new Boolean(Parameters.DESKTOP_LOGIN_ENABLED).toString()), 1));
		// The vigency and retry values are checked for null first, so a missing stored value gives
		// a null entry value instead of an exception.
		authParams.add(createParameter("prmtPwdMaxVigency", (request != null && request.getParameter("prmtPwdMaxVigency") != null ? request.getParameter("prmtPwdMaxVigency")
				: (Parameters.PASSWORD_VIGENCY != null ? Parameters.PASSWORD_VIGENCY.toString() : null)), 3));
		authParams.add(createParameter("prmtUserVigency", (request != null && request.getParameter("prmtUserVigency") != null ? request.getParameter("prmtUserVigency")
				: (Parameters.USER_VIGENCY != null ? Parameters.USER_VIGENCY.toString() : null)), 3));
		authParams.add(createParameter("prmtLoginRetries", (request != null && request.getParameter("prmtLoginRetries") != null ? request.getParameter("prmtLoginRetries")
				: (Parameters.LOGIN_RETRYS != null ? Parameters.LOGIN_RETRYS.toString() : null)), 3));
		authParams.add(createParameter("prmtShowEnvCombo", (request != null && request.getParameter("prmtShowEnvCombo") != null ? request.getParameter("prmtShowEnvCombo")
				: Boolean.valueOf(Parameters.LOGIN_SHOW_ENV_COMBO).toString()), 1));
		authParams.add(createParameter("prmtLoginTemplate", (request != null && request.getParameter("prmtLoginTemplate") != null ? request.getParameter("prmtLoginTemplate")
				: Parameters.LOGIN_JSP_TEMPLATE), 19));
		authParams.add(createParameter("prmtLoginJspLogin", (request != null && request.getParameter("prmtLoginJspLogin") != null ? request.getParameter("prmtLoginJspLogin")
				: Parameters.LOGIN_JSP_LOGIN), 19));
		authParams.add(createParameter("prmtLoginJspChgPwd", (request != null && request.getParameter("prmtLoginJspChgPwd") != null ? request.getParameter("prmtLoginJspChgPwd")
				: Parameters.LOGIN_JSP_CHANGE_PWD), 19));
		authParams.add(createParameter("prmtLoginJspRqtPwd", (request != null && request.getParameter("prmtLoginJspRqtPwd") != null ? request.getParameter("prmtLoginJspRqtPwd")
				: Parameters.LOGIN_JSP_REQUEST_PWD), 19));
		authParams.add(createParameter("prmtLoginShowGenPwd", (request != null && request.getParameter("prmtLoginShowGenPwd") != null ? request.getParameter("prmtLoginShowGenPwd")
				: Boolean.valueOf(Parameters.LOGIN_SHOW_GEN_PWD).toString()), 1));

		// With a request, these two read the field directly, so an absent field yields null rather
		// than the stored value.
		authParams.add(createParameter("prmtUseInitProcess", (request != null ? request.getParameter("prmtUseInitProcess") : Boolean.valueOf(Parameters.USE_INIT_PROCESS).toString()), 45));
		authParams.add(createParameter("prmtInitProcess", (request != null ? request.getParameter("prmtInitProcess") : Parameters.INIT_PROCESS_JSP.toString()), 2));
	}

	/**
	 * Fills the chat section with the same submitted-first, stored-fallback rule. It then records
	 * the stored chat flags so that updateParameters can detect a change.
	 */
	private void buildChatParams(HttpServletRequest request) {
		chatParams = new ArrayList<Object>();

		chatParams.add("sbtPrmtApiaChat");
		chatParams.add(createParameter("prmtApiaChatActive", (request != null && request.getParameter("prmtApiaChatActive") != null ? request.getParameter("prmtApiaChatActive")
				: Boolean.valueOf(Parameters.APIACHAT_ACTIVE).toString()), 24));
		chatParams.add(createParameter("prmtApiaChatModeClie", (request != null && request.getParameter("prmtApiaChatModeClie") != null ? request.getParameter("prmtApiaChatModeClie")
				: Boolean.valueOf(Parameters.APIACHAT_MODE_CLIENT).toString()), 24));
		chatParams
				.add(createParameter("prmtApiaChatCoreCli",
						(request != null && request.getParameter("prmtApiaChatCoreCli") != null ? request.getParameter("prmtApiaChatCoreCli") : Boolean.valueOf(Parameters.APIACHAT_CORE_CLIENT)
								.toString()), 24));
		chatParams.add(createParameter("prmtApiaChatCoreFreq", (request != null && request.getParameter("prmtApiaChatCoreFreq") != null ? request.getParameter("prmtApiaChatCoreFreq")
				: Integer.toString(Parameters.APIACHAT_CORE_CLIENT_FREQ_CALLBACK)), 3));
		chatParams.add(createParameter("prmtApiaChatUrl", (request != null && request.getParameter("prmtApiaChatUrl") != null ? request.getParameter("prmtApiaChatUrl") : Parameters.APIACHAT_URL),
				2));
		chatParams.add(createParameter("prmtApiaServerNode", (request != null && request.getParameter("prmtApiaServerNode") != null ? request.getParameter("prmtApiaServerNode")
				: Parameters.APIACHAT_SERVER_NODE), 19));
		chatParams.add(createParameter("prmtApiaChatFreqCall", (request != null && request.getParameter("prmtApiaChatFreqCall") != null ? request.getParameter("prmtApiaChatFreqCall")
				: Integer.toString(Parameters.APIACHAT_FREQUENCY_CALLBACK)), 3));
		chatParams.add(createParameter("prmtApiaChatSave", (request != null && request.getParameter("prmtApiaChatSave") != null ? request.getParameter("prmtApiaChatSave")
				: new Boolean(Parameters.APIACHAT_SAVE_CHATS).toString()), 46));
		chatParams.add(createParameter("prmtApiaChatSaveAt", (request != null && request.getParameter("prmtApiaChatSaveAt") != null ? request.getParameter("prmtApiaChatSaveAt")
				: Parameters.APIACHAT_SAVE_CHATS_AT), 2));
		chatParams.add(createParameter("prmtApiaChatIndex", (request != null && request.getParameter("prmtApiaChatIndex") != null ? request.getParameter("prmtApiaChatIndex")
				: new Boolean(Parameters.APIACHAT_INDEX_CHATS).toString()), 47));
		chatParams.add(createParameter("prmtApiaChatIndexAt", (request != null && request.getParameter("prmtApiaChatIndexAt") != null ? request.getParameter("prmtApiaChatIndexAt")
				: Parameters.APIACHAT_INDEX_CHATS_AT), 2));
		// A status entry, not a setting: its value is live server state built from two UrlParser
		// flags. For example, it reads true-false when the command server runs and the transfer
		// server does not. updateParameters removes it before saving.
		chatParams.add(createParameter("prmtApiaChatStatusLbl", new Boolean(UrlParser.isActiveServerCommand()).toString() + "-" + new Boolean(UrlParser.isActiveServerTransfer()).toString(),
				48));
		chatParams.add(createParameter("prmtMaxResultNotChat", (request != null && request.getParameter("prmtMaxResultNotChat") != null ? request.getParameter("prmtMaxResultNotChat")
				: Integer.valueOf(Parameters.MAX_RESULT_NOT_CHAT).toString()), 3));
		chatParams.add(createParameter("prmtChatTransferTask", (request != null && request.getParameter("prmtChatTransferTask") != null ? request.getParameter("prmtChatTransferTask")
				: Integer.valueOf(Parameters.APIACHAT_TRANSFER_TASK).toString()), 55));
		chatParams.add(createParameter("prmtChatDisplayName", (request != null && request.getParameter("prmtChatDisplayName") != null ? request.getParameter("prmtChatDisplayName")
				: new Boolean(Parameters.APIACHAT_CLIENT_DISPLAY_NAME).toString()), 1));
		chatParams.add(createParameter("prmtChatCantListUsr", (request != null && request.getParameter("prmtChatCantListUsr") != null ? request.getParameter("prmtChatCantListUsr")
				: Integer.valueOf(Parameters.APIACHAT_CLIENT_COUNT_USERS).toString()), 3));
		chatParams.add(createParameter("prmtRingAlgorithm", (request != null && request.getParameter("prmtRingAlgorithm") != null ? request.getParameter("prmtRingAlgorithm")
				: Parameters.APIACHAT_RING_ALGORITHM), 59));
		chatParams.add(createParameter("prmtRingTime", (request != null && request.getParameter("prmtRingTime") != null ? request.getParameter("prmtRingTime") : Integer.valueOf(
				Parameters.APIACHAT_RING_TIME).toString()), 3));
		chatParams
				.add(createParameter("prmtChatDoMaxGrouCht",
						(request != null && request.getParameter("prmtChatDoMaxGrouCht") != null ? request.getParameter("prmtChatDoMaxGrouCht") : new Boolean(
								Parameters.APIACHAT_RESTRICT_GROUP_CHAT_COUNT).toString()), 64));
		chatParams.add(createParameter("prmtChatMaxGroupChat", (request != null && request.getParameter("prmtChatMaxGroupChat") != null ? request.getParameter("prmtChatMaxGroupChat")
				: Integer.valueOf(Parameters.APIACHAT_MAX_GROUP_CHATS).toString()), 3));
		chatParams.add(createParameter("prmtChatMaxUnattReq", (request != null && request.getParameter("prmtChatMaxUnattReq") != null ? request.getParameter("prmtChatMaxUnattReq")
				: Integer.valueOf(Parameters.APIACHAT_MAX_UNATTENDED_REQUESTS).toString()), 3));
		chatParams.add(createParameter("prmtChatDoReqLog", (request != null && request.getParameter("prmtChatDoReqLog") != null ? request.getParameter("prmtChatDoReqLog") : new Boolean(
				Parameters.APIACHAT_DO_UNATTENDED_REQUESTS_LOG).toString()), 65));
		chatParams.add(createParameter("prmtChatReqLogAt", (request != null && request.getParameter("prmtChatReqLogAt") != null ? request.getParameter("prmtChatReqLogAt")
				: Parameters.APIACHAT_UNATTENDED_REQ_LOG_PATH), 2));
		chatParams.add(createParameter("prmtChatForbFilt", (request != null && request.getParameter("prmtChatForbFilt") != null ? request.getParameter("prmtChatForbFilt")
				: Parameters.APIACHAT_FORBIDDEN_FILTER), 60));
		chatParams.add(createParameter("prmtChatForbFiltFile", (request != null && request.getParameter("prmtChatForbFiltFile") != null ? request.getParameter("prmtChatForbFiltFile")
				: Parameters.APIACHAT_FORBIDDEN_FILTER_FILE), 2));
		chatParams.add(createParameter("prmtChatForbFiltTkn", (request != null && request.getParameter("prmtChatForbFiltTkn") != null ? request.getParameter("prmtChatForbFiltTkn")
				: Parameters.APIACHAT_FORBIDDEN_FILTER_TOKEN), 2));
		chatParams.add(createParameter("prmtChatForbRegExp", (request != null && request.getParameter("prmtChatForbRegExp") != null ? request.getParameter("prmtChatForbRegExp")
				: Parameters.APIACHAT_FORBIDDEN_REG_EXP), 19));
		chatParams.add(createParameter("prmtChatNoAnsAction", (request != null && request.getParameter("prmtChatNoAnsAction") != null ? request.getParameter("prmtChatNoAnsAction")
				: Parameters.APIACHAT_NO_ANSWER_ACTION), 61));
		chatParams.add(createParameter("prmtChatNoAnsTime", (request != null && request.getParameter("prmtChatNoAnsTime") != null ? request.getParameter("prmtChatNoAnsTime")
				: Integer.valueOf(Parameters.APIACHAT_NO_ANSWER_TIME).toString()), 3));
		chatParams.add(createParameter("prmtChatNoAnsMsg", (request != null && request.getParameter("prmtChatNoAnsMsg") != null ? request.getParameter("prmtChatNoAnsMsg")
				: Parameters.APIACHAT_NO_ANSWER_MSG), 2));
		chatParams.add(createParameter("prmtChatNoAnsGroup", (request != null && request.getParameter("prmtChatNoAnsGroup") != null ? request.getParameter("prmtChatNoAnsGroup")
				: Parameters.APIACHAT_NO_ANSWER_TRANS_GROUP), 2));
		chatParams.add(createParameter("prmtChatInactTime", (request != null && request.getParameter("prmtChatInactTime") != null ? request.getParameter("prmtChatInactTime")
				: Integer.valueOf(Parameters.APIACHAT_INACTIVITY_TIME).toString()), 3));
		chatParams.add(createParameter("prmtChatWarnTime", (request != null && request.getParameter("prmtChatWarnTime") != null ? request.getParameter("prmtChatWarnTime")
				: Integer.valueOf(Parameters.APIACHAT_INACTIVITY_WARN_TIME).toString()), 3));
		chatParams.add(createParameter("prmtApiaChatConfirmClose", (request != null && request.getParameter("prmtApiaChatConfClos") != null ? request.getParameter("prmtApiaChatConfClos")
				: new Boolean(Parameters.APIACHAT_CONFIRM_CHAT_CLOSE).toString()), 1));

		// These are taken from Parameters, not from the request, so each rebuild resets them to
		// the stored state. updateParameters relies on that to compare old and new.
		lastApiaChatActive = Parameters.APIACHAT_ACTIVE;
		lastApiaChatCoreClient = Parameters.APIACHAT_CORE_CLIENT;

	}

	/**
	 * Fills the general section. From prmtUseSqlEscape on, entries read the request value alone,
	 * so they are null when a posted form lacks them, while the earlier entries fall back to
	 * stored values.
	 */
	private void buildOtherParams(HttpServletRequest request) {
		otherParams = new ArrayList<Object>();

		otherParams.add("sbtPrmtReg");
		otherParams.add(createParameter("prmtPwdRegExp", (request != null && request.getParameter("prmtPwdRegExp") != null ? request.getParameter("prmtPwdRegExp") : Parameters.PWD_REG_EXP),
				2));
		// Integer settings are shown as text through Integer.valueOf(...).toString(), so the form
		// always receives a string.
		otherParams.add(createParameter("prmtRowsPerPage", (request != null && request.getParameter("prmtRowsPerPage") != null ? request.getParameter("prmtRowsPerPage") : Integer.valueOf(
				Parameters.ROWS_PER_PAGE).toString()), 3));
		otherParams.add(createParameter("prmtRowsTskList", (request != null && request.getParameter("prmtRowsTskList") != null ? request.getParameter("prmtRowsTskList") : Integer.valueOf(
				Parameters.ROWS_PER_PAGE_TSK_LIST).toString()), 3));
		otherParams.add(createParameter("prmtMaxResultModal", (request != null && request.getParameter("prmtMaxResultModal") != null ? request.getParameter("prmtMaxResultModal")
				: Parameters.MAX_RESULT_MODAL.toString()), 3));
		otherParams.add(createParameter("prmtMaxResultQuery", (request != null && request.getParameter("prmtMaxResultQuery") != null ? request.getParameter("prmtMaxResultQuery")
				: Parameters.MAX_RESULT_QUERY.toString()), 3));
		otherParams.add(createParameter("prmtMaxExportQuery", (request != null && request.getParameter("prmtMaxExportQuery") != null ? request.getParameter("prmtMaxExportQuery")
				: Parameters.MAX_EXPORT_QUERY.toString()), 3));
		otherParams.add(createParameter("prmtMaxResultDep", (request != null && request.getParameter("prmtMaxResultDep") != null ? request.getParameter("prmtMaxResultDep") : Integer.valueOf(
				Parameters.MAX_DEPENDENCIES_SHOWN).toString()), 3));
		otherParams.add(createParameter("prmtMaxResultNot", (request != null && request.getParameter("prmtMaxResultNot") != null ? request.getParameter("prmtMaxResultNot") : Integer.valueOf(
				Parameters.MAX_RESULT_NOTIFICATION).toString()), 3));

		// Filter Parameters
		otherParams.add("sbtPrmtFil");
		otherParams.add(createParameter("prmtScreenListSize", (request != null && request.getParameter("prmtScreenListSize") != null ? request.getParameter("prmtScreenListSize") : Integer.valueOf(
				Parameters.SCREEN_LIST_SIZE).toString()), 3));
		otherParams.add(createParameter("prmtFilterListSize", (request != null && request.getParameter("prmtFilterListSize") != null ? request.getParameter("prmtFilterListSize") : Integer.valueOf(
				Parameters.FILTER_LIST_SIZE).toString()), 3));
		otherParams.add(createParameter("prmtDocumentListSize", (request != null && request.getParameter("prmtDocumentListSize") != null ? request.getParameter("prmtDocumentListSize")
				: Integer.valueOf(Parameters.DOCUMENT_LIST_SIZE).toString()), 3));
		otherParams.add(createParameter("prmtQryFilDefStr",
				(request != null && request.getParameter("prmtQryFilDefStr") != null ? request.getParameter("prmtQryFilDefStr") : Parameters.QUERY_FILTER_DEFAULT_STRING.toString()), 7));

		// Task Lists Parameters...
		otherParams.add("sbtPrmtEjec");
		otherParams.add(createParameter("prmtMyTask", (request != null && request.getParameter("prmtMyTask") != null ? request.getParameter("prmtMyTask") : Boolean.valueOf(
				Parameters.SHOW_MY_TASKS).toString()), 1));
		otherParams.add(createParameter("prmtReadyTasksFirst", (request != null && request.getParameter("prmtReadyTasksFirst") != null ? request.getParameter("prmtReadyTasksFirst")
				: Boolean.valueOf(Parameters.READY_TASKS_FIRST).toString()), 1));
		otherParams.add(createParameter("prmtForgetTLCookieF", (request != null && request.getParameter("prmtForgetTLCookieF") != null ? request.getParameter("prmtForgetTLCookieF")
				: Boolean.valueOf(Parameters.FORGET_TASK_LIST_COOKIE_FILTERS).toString()), 1));
		otherParams.add(createParameter("prmtTaskListInitOrd", (request != null && request.getParameter("prmtTaskListInitOrd") != null ? request.getParameter("prmtTaskListInitOrd")
				: Integer.valueOf(Parameters.TASK_LIST_INITIAL_ORDER).toString()), 51));
		otherParams.add(createParameter("prmtShowOpeComp", (request != null && request.getParameter("prmtShowOpeComp") != null ? request.getParameter("prmtShowOpeComp") : Boolean.valueOf(
				Parameters.SHOW_OPEARION_COMPLEATE).toString()), 1));
		otherParams.add(createParameter("prmtLblCloseTskCnf", (request != null && request.getParameter("prmtLblCloseTskCnf") != null ? request.getParameter("prmtLblCloseTskCnf")
				: Boolean.valueOf(Parameters.AUTOCLOSE_TASK_CONFIRM).toString()), 1));
		otherParams.add(createParameter("prmtLblDblClickTsk", (request != null && request.getParameter("prmtLblDblClickTsk") != null ? request.getParameter("prmtLblDblClickTsk") : Boolean
				.valueOf(Parameters.DBLCLICK_TASK_LISTS).toString()), 1));
		otherParams.add(createParameter("prmtFrmQryModalW", (request != null && request.getParameter("prmtFrmQryModalW") != null ? request.getParameter("prmtFrmQryModalW") : Integer.valueOf(
				Parameters.FORM_QRY_MODAL_WIDTH).toString()), 3));
		otherParams.add(createParameter("prmtFrmQryModalH", (request != null && request.getParameter("prmtFrmQryModalH") != null ? request.getParameter("prmtFrmQryModalH") : Integer.valueOf(
				Parameters.FORM_QRY_MODAL_HEIGHT).toString()), 3));
		otherParams.add(createParameter("prmtShowWaitExec", (request != null && request.getParameter("prmtShowWaitExec") != null ? request.getParameter("prmtShowWaitExec") : Boolean.valueOf(
				Parameters.SHOW_WAIT_IN_EXECUTION).toString()), 1));
		otherParams.add(createParameter("prmtDoScroll", (request != null && request.getParameter("prmtDoScroll") != null ? request.getParameter("prmtDoScroll") : Boolean.valueOf(
				Parameters.DO_SCROLL).toString()), 1));
		otherParams.add(createParameter("prmtGridShowAllMon", (request != null && request.getParameter("prmtGridShowAllMon") != null ? request.getParameter("prmtGridShowAllMon") : Boolean.valueOf(
				Parameters.PAGED_GRID_SHOW_ALL_IN_MONITORS).toString()), 1));
		otherParams.add(createParameter("prmtUnlockDocsOnConf", (request != null && request.getParameter("prmtUnlockDocsOnConf") != null ? request.getParameter("prmtUnlockDocsOnConf") : Boolean.valueOf(
				Parameters.UNLOCK_DOCS_ON_CONFIRM).toString()), 1));

		// General Parameters
		otherParams.add("sbtPrmtGen");
		otherParams.add(createParameter("prmtMusOpeMen", (request != null && request.getParameter("prmtMusOpeMen") != null ? request.getParameter("prmtMusOpeMen") : Boolean.valueOf(
				Parameters.MUST_OPEN_MENU).toString()), 1));
		otherParams.add(createParameter("prmtExpMenOnMouOver", (request != null && request.getParameter("prmtExpMenOnMouOver") != null ? request.getParameter("prmtExpMenOnMouOver") : Boolean.valueOf(
				Parameters.EXPAND_MENU_ON_MOUSE_OVER).toString()), 1));
		otherParams.add(createParameter("prmtMaxDayNot", (request != null && request.getParameter("prmtMaxDayNot") != null ? request.getParameter("prmtMaxDayNot") : Integer.valueOf(
				Parameters.MAX_DAYS_NOTIFICATION).toString()), 3));
		otherParams.add(createParameter("prmtDefaultLabelSet", (request != null && request.getParameter("prmtDefaultLabelSet") != null ? request.getParameter("prmtDefaultLabelSet")
				: Parameters.DEFAULT_LABEL_SET.toString()), 15));
		otherParams.add(createParameter("prmtDefaultLanguage", (request != null && request.getParameter("prmtDefaultLanguage") != null ? request.getParameter("prmtDefaultLanguage")
				: Parameters.DEFAULT_LANG.toString()), 14));
		otherParams.add(createParameter("prmtLblUseAccessKey", (request != null && request.getParameter("prmtLblUseAccessKey") != null ? request.getParameter("prmtLblUseAccessKey")
				: Boolean.valueOf(Parameters.LABELS_USE_ACCESSKEY).toString()), 1));
		otherParams.add(createParameter("prmtKeepActiveSec", (request != null && request.getParameter("prmtKeepActiveSec") != null ? request.getParameter("prmtKeepActiveSec") : Integer.valueOf(
				Parameters.KEEP_ACTIVE_SECONDS).toString()), 3));
		otherParams.add(createParameter("prmtCusJs", (request != null && request.getParameter("prmtCusJs") != null ? request.getParameter("prmtCusJs") : Parameters.CUSTOM_JS.toString()),
				19));
		otherParams.add(createParameter("prmtCusJsp",
				(request != null && request.getParameter("prmtCusJsp") != null ? request.getParameter("prmtCusJsp") : Parameters.CUSTOM_JSP.toString()), 19));
		otherParams.add(createParameter("prmtStsBfrClaOnRdy", (request != null && request.getParameter("prmtStsBfrClaOnRdy") != null ? request.getParameter("prmtStsBfrClaOnRdy")
				: Boolean.valueOf(Parameters.STATS_BFR_BUSCLA_ONREADY).toString()), 1));

		otherParams.add(createParameter("prmtWsDntSndDteEmpty", (request != null && request.getParameter("prmtWsDntSndDteEmpty") != null ? request.getParameter("prmtWsDntSndDteEmpty")
				: Boolean.valueOf(Parameters.WS_DONT_SEND_DATE_EMPTY_TAG).toString()), 1));
		otherParams.add(createParameter("prmtWsDntSndStrEmpty", (request != null && request.getParameter("prmtWsDntSndStrEmpty") != null ? request.getParameter("prmtWsDntSndStrEmpty")
				: Boolean.valueOf(Parameters.WS_DONT_SEND_STRING_EMPTY_TAG).toString()), 1));
		otherParams.add(createParameter("prmtWsDntSndNumEmpty", (request != null && request.getParameter("prmtWsDntSndNumEmpty") != null ? request.getParameter("prmtWsDntSndNumEmpty")
				: Boolean.valueOf(Parameters.WS_DONT_SEND_NUMBER_EMPTY_TAG).toString()), 1));

		otherParams.add(createParameter("prmtUseSqlEscape", (request != null ? request.getParameter("prmtUseSqlEscape") : Boolean.valueOf(Parameters.USE_SQL_ESCAPE_CHAR).toString()), 44));
		otherParams.add(createParameter("prmtSqlEscapeChar", (request != null ? request.getParameter("prmtSqlEscapeChar") : Parameters.SQL_ESCAPE_CHAR.toString()), 2));
		otherParams.add(createParameter("prmtReqAstPosition", (request != null ? request.getParameter("prmtReqAstPosition") : Parameters.REQUIRED_ASTERISK_POSITION.toString()), 52));

		// Simulate Parameters...
		otherParams.add("sbtPrmtSim");
		otherParams.add(createParameter("prmtSimMaxWaitTime",
				(request != null ? request.getParameter("prmtSimMaxWaitTime") : Parameters.SIM_MAX_WAIT_TIME.toString()), 3));

		// Auto save Parameters...
		otherParams.add("sbtPrmtAutoSave");
		otherParams.add(createParameter("prmtAutoSaveTask", (request != null ? request.getParameter("prmtAutoSaveTask") : Boolean.valueOf(Parameters.AUTOSAVE_TASKS).toString()), 1));
		otherParams.add(createParameter("prmtAutoSaveTaskConf", (request != null ? request.getParameter("prmtAutoSaveTaskConf") : Boolean.valueOf(Parameters.AUTOSAVE_TASKS_CONFIRM).toString()),
				1));

		// Scheduler
		otherParams.add("sbtPrmtScheduler");
		otherParams.add(createParameter("prmtSchedDistrib", (request != null ? request.getParameter("prmtSchedDistrib") : Boolean.valueOf(Parameters.SCHED_DISTRIBUTED).toString()),
				1));
		otherParams.add(createParameter("prmtSchWaitStartTime",
				(request != null ? request.getParameter("prmtSchWaitStartTime") : Integer.valueOf(Parameters.SCHEDULER_WAIT_START_TIME).toString()), 3));

		// External Parameters...
		otherParams.add("sbtExternalParam");
		otherParams.add(createParameter("prmtDisplayTitle", (request != null ? request.getParameter("prmtDisplayTitle") : Parameters.DISPLAY_TITLE), 2));
		otherParams.add(createParameter("prmtExternalUrl", (request != null ? request.getParameter("prmtExternalUrl") : Parameters.EXTERNAL_URL), 19));
		otherParams.add(createParameter("prmtMDAllowQuerys", (request != null ? request.getParameter("prmtMDAllowQuerys") : Boolean.valueOf(Parameters.MD_QUERY_ALLOWED).toString()), 1));
		otherParams.add(createParameter("prmtPanAllowQuerys", (request != null ? request.getParameter("prmtPanAllowQuerys") : Boolean.valueOf(Parameters.PANEL_QUERY_ALLOWED).toString()), 1));

		// Holds the encoded inactivity period. It stays empty without a request, and the stored
		// value is then used for the entry below.
		String value = "";
		if (request != null) {
			// inactivity period
			String originalValue = Parameters.INACTIVITY_PERIOD;

			// Encodes the week as seven day_start_lapse groups joined by semicolons, numbering
			// Sunday 1 through Saturday 7. With Sunday start 22 and lapse 6, the first group is
			// 1_22_6; an absent field becomes the text null through string concatenation.
			value += "1_" + request.getParameter("inactSundayStart") + "_" + request.getParameter("inactSundayLapse") + ";";
			value += "2_" + request.getParameter("inactMondayStart") + "_" + request.getParameter("inactMondayLapse") + ";";
			value += "3_" + request.getParameter("inactTuesdayStart") + "_" + request.getParameter("inactTuesdayLapse") + ";";
			value += "4_" + request.getParameter("inactWednesdayStart") + "_" + request.getParameter("inactWednesdayLapse") + ";";
			value += "5_" + request.getParameter("inactThursdayStart") + "_" + request.getParameter("inactThursdayLapse") + ";";
			value += "6_" + request.getParameter("inactFridayStart") + "_" + request.getParameter("inactFridayLapse") + ";";
			value += "7_" + request.getParameter("inactSaturdayStart") + "_" + request.getParameter("inactSaturdayLapse");

			// A fresh InactivityPeriod parses the encoded text. When it does not come out active,
			// the stored value is kept and a message is queued instead of saving the typed one.
			InactivityPeriod inactivityPeriod = new InactivityPeriod();
			inactivityPeriod.load(value);
			if (!inactivityPeriod.isActive()) {
				value = originalValue;
				addMessage(new DogmaException("lblCantSetInactivityPeriod"));
			}

		}
		otherParams.add("sbtInactivityPeriod");
		// The entry is added even after a rejected period; in that case it carries the stored
		// value, so saving leaves the period unchanged.
		otherParams.add(createParameter("prmtInactivityPeriod", (request != null ? value : Parameters.INACTIVITY_PERIOD), 50));

	}

	/**
	 * Fills the log section. With a request, every value comes from the request alone, so absent
	 * fields give null.
	 */
	private void buildLogParams(HttpServletRequest request) {
		logParams = new ArrayList<Object>();
		logParams.add(createParameter("prmtLogLevel", (request != null ? request.getParameter("prmtLogLevel") : Parameters.DEBUG_LOG_LEVEL), 5));
		logParams.add(createParameter("prmtLogShowTime", (request != null ? request.getParameter("prmtLogShowTime") : Parameters.LOG_SHOW_TIME), 1));
		logParams.add(createParameter("prmtMustLog", (request != null ? request.getParameter("prmtMustLog") : (Boolean.valueOf(Parameters.MUST_LOG).toString())), 1));
		logParams.add(createParameter("prmtMustLogAccess", (request != null ? request.getParameter("prmtMustLogAccess") : (Boolean.valueOf(Parameters.MUST_LOG_ACCESS).toString())), 1));
	}

	/**
	 * Fills the storage section: general storage, document type and CVS, document encryption, FTP
	 * and the document index. With a request, values come from the request alone, except for the
	 * encryption pair handled below.
	 */
	private void buildLocationParams(HttpServletRequest request) {
		locationParams = new ArrayList<Object>();
		locationParams.add("sbtPrmtGen");
		locationParams.add(createParameter("prmtMaxFileSize", (request != null ? request.getParameter("prmtMaxFileSize") : Integer.valueOf(Parameters.MAX_FILE_SIZE).toString()), 3));
		locationParams.add(createParameter("prmtDocumentStorage", (request != null ? request.getParameter("prmtDocumentStorage") : Parameters.DOCUMENT_STORAGE), 2));
		locationParams.add(createParameter("prmtQryStorage", (request != null ? request.getParameter("prmtQryStorage") : Parameters.QUERY_STORAGE), 2));
		locationParams.add(createParameter("btnTestGenLocation", "btnTestGenLocation", 21));
		locationParams.add(createParameter("prmtDocOwnerPriv", (request != null ? request.getParameter("prmtDocOwnerPriv") : Boolean.toString(Parameters.DOCUMENT_OWNER_PRIVILEGES)), 1));

		locationParams.add("sbtPrmtTipDoc");
		locationParams.add(createParameter("prmtDocType", (request != null ? request.getParameter("prmtDocType") : Parameters.DOC_TYPE), 13));
		locationParams.add(createParameter("prmtDocCVSRep", (request != null ? request.getParameter("prmtDocCVSRep") : Parameters.DOC_CVS_REP), 2));
		locationParams.add(createParameter("prmtDocCVSUsu", (request != null ? request.getParameter("prmtDocCVSUsu") : Parameters.DOC_CVS_USU), 2));
		locationParams.add(createParameter("prmtDocCVSPas", (request != null ? request.getParameter("prmtDocCVSPas") : Parameters.DOC_CVS_PAS), 2));
		locationParams.add(createParameter("prmtDocCVSRoot", (request != null ? request.getParameter("prmtDocCVSRoot") : Parameters.DOC_CVS_ROOT), 2));
		locationParams.add(createParameter("prmtDocCVSHost", (request != null ? request.getParameter("prmtDocCVSHost") : Parameters.DOC_CVS_HOST), 2));
		locationParams.add(createParameter("btnTestCVS", "btnTestCVS", 21));
		// The encryption pair depends on the checkbox. Without a request, the stored pair is
		// shown. A posted form without the checkbox gives false and an empty password. With the
		// checkbox, the submitted password is kept only when the checkbox value is exactly true.
		if (request == null) {
			locationParams.add(createParameter("prmtDocEncActive", Boolean.toString(Parameters.DOC_ENCRIPTION_ACTIVE), 22));
			locationParams.add(createParameter("prmtDocumentDBPwd", Parameters.DOCUMENT_DB_PWD, 6));
		} else {
			if (request.getParameter("prmtDocEncActive") == null) {
				locationParams.add(createParameter("prmtDocEncActive", "false", 22));
				locationParams.add(createParameter("prmtDocumentDBPwd", "", 6));
			} else {
				locationParams.add(createParameter("prmtDocEncActive", request.getParameter("prmtDocEncActive"), 22));
				if ("true".equals(request.getParameter("prmtDocEncActive")))
					locationParams.add(createParameter("prmtDocumentDBPwd", request.getParameter("prmtDocumentDBPwd"), 6));
				else
					locationParams.add(createParameter("prmtDocumentDBPwd", "", 6));
			}
		}
		// FTP
		locationParams.add(createParameter("prmtFTPDocStorage", (request != null ? request.getParameter("prmtFTPDocStorage") : Parameters.FTP_DOCUMENT_STORAGE), 2));
		locationParams.add(createParameter("prmtFTPHost", (request != null ? request.getParameter("prmtFTPHost") : Parameters.FTP_HOST), 2));
		locationParams.add(createParameter("prmtFTPPort", (request != null ? request.getParameter("prmtFTPPort") : Integer.valueOf(Parameters.FTP_PORT).toString()), 3));
		locationParams.add(createParameter("prmtFTPUser", (request != null ? request.getParameter("prmtFTPUser") : Parameters.FTP_USER), 2));
		locationParams.add(createParameter("prmtFTPPassword", (request != null ? request.getParameter("prmtFTPPassword") : Parameters.FTP_PASSWORD), 6));
		locationParams.add(createParameter("btnTestFTP", "btnTestFTP", 21));

		// Document Index Parameters
		locationParams.add("sbtPrmtInd");
		locationParams.add(createParameter("prmtDocIndexSelected", (request != null ? request.getParameter("prmtDocIndexSelected") : String.valueOf(Parameters.DOC_INDEX_SELECTED)),
				10));
		// Computed from the stored selection, not the submitted one, so it reflects the state
		// before any save. The index counts as active unless the stored selection equals
		// INDEX_NO_USE.
		docIndexActive = Parameters.DOC_INDEX_SELECTED.intValue() != DocumentIndexerFactory.INDEX_NO_USE.intValue();
		locationParams.add(createParameter("prmtDocIndexClass", (request != null ? request.getParameter("prmtDocIndexClass") : Parameters.DOC_INDEX_CLASS), 2));
		locationParams.add(createParameter("prmtDocIndexPath", (request != null ? request.getParameter("prmtDocIndexPath") : Parameters.DOC_INDEX_PATH), 2));
		locationParams.add(createParameter("btnTestIndexDoc", "btnTestIndexDoc", 21));
		locationParams.add(createParameter("prmtDocIndexBatch", (request != null ? request.getParameter("prmtDocIndexBatch") : Boolean.toString(Parameters.DOC_INDEX_BATCH)), 1));
	}

	/**
	 * Fills the separator section. Stored separators are turned into text by concatenating an
	 * empty string, and a posted form supplies raw values that may be null.
	 */
	private void buildFormatParams(HttpServletRequest request) {
		formatParams = new ArrayList<Object>();
		formatParams.add(createParameter("prmtIdentSeparator", (request != null ? request.getParameter("prmtIdentSeparator") : Parameters.IDENTIFIER_SEPARATOR), 2));
		formatParams.add(createParameter("prmtDateSeparator", (request != null ? request.getParameter("prmtDateSeparator") : Parameters.DATE_SEPARATOR + ""), 4));
		formatParams.add(createParameter("prmtTimeSeparator", (request != null ? request.getParameter("prmtTimeSeparator") : Parameters.TIME_SEPARATOR + ""), 4));
		formatParams.add(createParameter("prmtCsvFieldSep", (request != null ? request.getParameter("prmtCsvFieldSep") : Parameters.CSV_FIELD_SEPARATOR), 4));
	}

	/**
	 * Fills the mail and mail queue section. With a request, every value is the submitted field,
	 * and an absent field gives null.
	 */
	private void buildEmailParams(HttpServletRequest request) {
		emailParams = new ArrayList<Object>();
		emailParams.add(createParameter("prmtMailHost", (request != null ? request.getParameter("prmtMailHost") : Parameters.MAIL_HOST), 2));
		emailParams.add(createParameter("prmtMailSmtpHost", (request != null ? request.getParameter("prmtMailSmtpHost") : Parameters.MAIL_SMTP_HOST), 19));
		emailParams.add(createParameter("prmtMailSmtpUser", (request != null ? request.getParameter("prmtMailSmtpUser") : Parameters.MAIL_SMTP_USER), 19));
		emailParams.add(createParameter("prmtMailSmtpPort", (request != null ? request.getParameter("prmtMailSmtpPort") : Parameters.MAIL_SMTP_PORT.toString()), 3));
		emailParams.add(createParameter("prmtMailSmtpSsl", (request != null ? request.getParameter("prmtMailSmtpSsl") : Boolean.toString(Parameters.MAIL_SMTP_SSL)), 1));
		emailParams.add(createParameter("prmtMailSmtpTls", (request != null ? request.getParameter("prmtMailSmtpTls") : Boolean.toString(Parameters.MAIL_SMTP_TLS)), 1));
		emailParams.add(createParameter("prmtMailFrom", (request != null ? request.getParameter("prmtMailFrom") : Parameters.MAIL_FROM), 2));
		emailParams.add(createParameter("prmtMailUser", (request != null ? request.getParameter("prmtMailUser") : Parameters.MAIL_USER), 2));
		emailParams.add(createParameter("prmtMailAuthPassword", (request != null ? request.getParameter("prmtMailAuthPassword") : Parameters.MAIL_AUTH_PASSWORD), 20));
		emailParams.add(createParameter("prmtMailRequiereAuth", (request != null ? request.getParameter("prmtMailRequiereAuth") : Boolean.valueOf(Parameters.MAIL_REQUIERE_AUTH).toString()),
				1));
		emailParams.add(createParameter("prmtMailDebug", (request != null ? request.getParameter("prmtMailDebug") : Parameters.MAIL_DEBUG), 1));
		// Mail Queue
		emailParams.add(createParameter("prmtUseMailQueue", (request != null ? request.getParameter("prmtUseMailQueue") : Boolean.valueOf(Parameters.USE_MAIL_QUEUE).toString()),
				18));
		emailParams.add(createParameter("prmtQueImpl", (request != null ? request.getParameter("prmtQueImpl") : Parameters.QUEUE_IMPLEMENTATION), 17));
		emailParams.add(createParameter("prmtQueServer", (request != null ? request.getParameter("prmtQueServer") : Parameters.QUEUE_SERVER), 2));
		emailParams.add(createParameter("prmtQuePort", (request != null ? request.getParameter("prmtQuePort") : Parameters.QUEUE_PORT), 2));
		emailParams.add(createParameter("prmtQueUser", (request != null ? request.getParameter("prmtQueUser") : Parameters.QUEUE_USER), 19));
		emailParams.add(createParameter("prmtQuePassword", (request != null ? request.getParameter("prmtQuePassword") : Parameters.QUEUE_PASSWORD), 20));
		emailParams.add(createParameter("prmtQueName", (request != null ? request.getParameter("prmtQueName") : Parameters.QUEUE_NAME), 2));
		emailParams.add(createParameter("prmtQueSwiftRouter", (request != null ? request.getParameter("prmtQueSwiftRouter") : Parameters.QUEUE_SWIFT_ROUTER), 2));
		emailParams.add(createParameter("prmtQueManager", (request != null ? request.getParameter("prmtQueManager") : Parameters.QUEUE_MANAGER), 2));
		emailParams.add(createParameter("prmtQueChannel", (request != null ? request.getParameter("prmtQueChannel") : Parameters.QUEUE_CHANNEL), 2));
	}

	/**
	 * Fills the BI section in one of three shapes, then builds the per-environment and
	 * default-view strings. With no request, stored values are used. A posted form without
	 * prmtBIGeneralUpdate forces the update flags off and shows stored values with status NOK. A
	 * posted form with it takes most values from the form with status OK. A non-integer load time
	 * throws NumberFormatException before the section is finished.
	 */
	private void buildBIParams(HttpServletRequest request) {
		biParams = new ArrayList<Object>();
		// Type codes for the execution fields. They switch from 2 and 6 to 38 and 39 when the
		// stored execute-anywhere flag is true, whatever the form says.
		int executionAnywhere1 = 2;
		int executionAnywhereForPassword = 6;
		if ("true".equals(Boolean.toString(Parameters.BI_EXEC_ANYWHERE))) {
			executionAnywhere1 = 38;
			executionAnywhereForPassword = 39;
		}
		
		biParams.add("sbtGenData");

		if (request == null) {
			// Without a request, the status and the update flags come straight from storage.
			biParams.add(createParameter("prmtBIStatus", Parameters.BI_STATUS, 27));
			biParams.add(createParameter("prmtBIGeneralUpdate", Boolean.toString(Parameters.BI_GENERAL_UPDATE), 25));
			biParams.add("sbtEntityCubes");
			biParams.add(createParameter("prmtBIEntitiesUpdate", Boolean.toString(Parameters.BI_ENTITIES_UPDATE), 28));
			biParams.add(createParameter("prmtBIActOnErrEntUpd", Parameters.BI_ACTION_ON_ERR_ENT_UPDATE, 26));
			biParams.add(createParameter("prmtBIEntCbeUpdVerif", Parameters.BI_VERIFIE_ENT_CUBE_UPDATE, 31));
			biParams.add("sbtProcessCubes");
			biParams.add(createParameter("prmtBIProcessUpdate", Boolean.toString(Parameters.BI_PROCESS_UPDATE), 29));
			biParams.add(createParameter("prmtBIProUpdMethod", Parameters.BI_UPD_PRO_METHOD, 34));
			biParams.add(createParameter("prmtBIQueImpl", Parameters.BI_QUEUE_IMPLEMENTATION, 35));
			biParams.add(createParameter("prmtBIQueServer", Parameters.BI_QUEUE_SERVER, 2));
			biParams.add(createParameter("prmtBIQuePort", Parameters.BI_QUEUE_PORT, 2));
			biParams.add(createParameter("prmtBIQueUser", Parameters.BI_QUEUE_USER, 19));
			biParams.add(createParameter("prmtBIQuePassword", Parameters.BI_QUEUE_PASSWORD, 20));
			biParams.add(createParameter("prmtBIQueName", Parameters.BI_QUEUE_NAME, 2));
			biParams.add("sbtCbeExecution");
			biParams.add(createParameter("prmtBIMaxDriThrVal", Parameters.BI_MAX_DRILL_THROUGH_VALUE, 3));
			biParams.add(createParameter("prmtBIExecAnywhere", Boolean.toString(Parameters.BI_EXEC_ANYWHERE), 37));
			biParams.add(createParameter("prmtBIExecServer", Parameters.BI_EXEC_SERVER, executionAnywhere1));
			biParams.add(createParameter("prmtBIExecPort", Parameters.BI_EXEC_PORT, executionAnywhere1));
			biParams.add(createParameter("prmtBIExecWebName", Parameters.BI_EXEC_WEB_NAME, executionAnywhere1));
			biParams.add(createParameter("prmtBIExecUser", Parameters.BI_EXEC_USER, executionAnywhere1));
			biParams.add(createParameter("prmtBIExecPassword", Parameters.BI_EXEC_PASS, executionAnywhereForPassword));
			// The stored time is in milliseconds and is shown in whole seconds through integer
			// division, so 45000 shows as 45 and 45900 also shows as 45.
			biParams.add(createParameter("prmtBIExeLoadMaxTime", Integer.valueOf(Parameters.BI_LOAD_MAX_WAIT_TIME / (1000)).toString(), 3));			
			biParams.add("sbtBICharts");
			biParams.add(createParameter("prmtBISerie1Color", Parameters.BI_SERIE_1_COLOR, 40));
			biParams.add(createParameter("prmtBISerie2Color", Parameters.BI_SERIE_2_COLOR, 40));
			biParams.add(createParameter("prmtBISerie3Color", Parameters.BI_SERIE_3_COLOR, 40));
			biParams.add(createParameter("prmtBISerie4Color", Parameters.BI_SERIE_4_COLOR, 40));
			biParams.add(createParameter("prmtBISerie5Color", Parameters.BI_SERIE_5_COLOR, 40));
		} else {
			if (request.getParameter("prmtBIGeneralUpdate") == null) {
				biParams.add(createParameter("prmtBIStatus", "NOK", 27));
				// Here the update flags are forced to false and the status to NOK. All other
				// values come from storage, so whatever the form held for them is dropped.
				biParams.add(createParameter("prmtBIGeneralUpdate", "false", 1));
				biParams.add("sbtEntityCubes");
				biParams.add(createParameter("prmtBIEntitiesUpdate", "false", 1));
				biParams.add(createParameter("prmtBIActOnErrEntUpd", Parameters.BI_ACTION_ON_ERR_ENT_UPDATE, 26));
				biParams.add(createParameter("prmtBIEntCbeUpdVerif", Parameters.BI_VERIFIE_ENT_CUBE_UPDATE, 31));
				biParams.add("sbtProcessCubes");
				biParams.add(createParameter("prmtBIProcessUpdate", "false", 1));
				biParams.add(createParameter("prmtBIProUpdMethod", Parameters.BI_UPD_PRO_METHOD, 34));
				biParams.add(createParameter("prmtBIQueImpl", Parameters.BI_QUEUE_IMPLEMENTATION, 35));
				biParams.add(createParameter("prmtBIQueServer", Parameters.BI_QUEUE_SERVER, 2));
				biParams.add(createParameter("prmtBIQuePort", Parameters.BI_QUEUE_PORT, 2));
				biParams.add(createParameter("prmtBIQueUser", Parameters.BI_QUEUE_USER, 19));
				biParams.add(createParameter("prmtBIQuePassword", Parameters.BI_QUEUE_PASSWORD, 20));
				biParams.add(createParameter("prmtBIQueName", Parameters.BI_QUEUE_NAME, 2));
				biParams.add("sbtCbeExecution");
				biParams.add(createParameter("prmtBIMaxDriThrVal", Parameters.BI_MAX_DRILL_THROUGH_VALUE, 3));
				biParams.add(createParameter("prmtBIExecAnywhere", Boolean.toString(Parameters.BI_EXEC_ANYWHERE), 37));
				biParams.add(createParameter("prmtBIExecServer", Parameters.BI_EXEC_SERVER, executionAnywhere1));
				biParams.add(createParameter("prmtBIExecPort", Parameters.BI_EXEC_PORT, executionAnywhere1));
				biParams.add(createParameter("prmtBIExecWebName", Parameters.BI_EXEC_WEB_NAME, executionAnywhere1));
				biParams.add(createParameter("prmtBIExecUser", Parameters.BI_EXEC_USER, executionAnywhere1));
				biParams.add(createParameter("prmtBIExecPassword", Parameters.BI_EXEC_PASS, executionAnywhereForPassword));
				biParams.add(createParameter("prmtBIExeLoadMaxTime", Integer.valueOf(Parameters.BI_LOAD_MAX_WAIT_TIME / (1000)).toString(), 3));	
				biParams.add("sbtBICharts");
				biParams.add(createParameter("prmtBISerie1Color", Parameters.BI_SERIE_1_COLOR, 40));
				biParams.add(createParameter("prmtBISerie2Color", Parameters.BI_SERIE_2_COLOR, 40));
				biParams.add(createParameter("prmtBISerie3Color", Parameters.BI_SERIE_3_COLOR, 40));
				biParams.add(createParameter("prmtBISerie4Color", Parameters.BI_SERIE_4_COLOR, 40));
				biParams.add(createParameter("prmtBISerie5Color", Parameters.BI_SERIE_5_COLOR, 40));
			} else {
				// The general update flag was posted, so the status is OK. If the flag is true,
				// every subordinate value comes from the form, with stored fallbacks only for the
				// three fields checked for null.
				biParams.add(createParameter("prmtBIStatus", "OK", 27));
				if ("true".equals(request.getParameter("prmtBIGeneralUpdate"))) {
					biParams.add(createParameter("prmtBIGeneralUpdate", request.getParameter("prmtBIGeneralUpdate"), 1));
					biParams.add("sbtEntityCubes");
					biParams.add(createParameter("prmtBIEntitiesUpdate", request.getParameter("prmtBIEntitiesUpdate"), 1));
					biParams.add(createParameter("prmtBIActOnErrEntUpd", (request.getParameter("prmtBIActOnErrEntUpd") != null ? request.getParameter("prmtBIActOnErrEntUpd")
							: Parameters.BI_ACTION_ON_ERR_ENT_UPDATE), 26));
					biParams.add(createParameter("prmtBIEntCbeUpdVerif", (request.getParameter("prmtBIEntCbeUpdVerif") != null ? request.getParameter("prmtBIEntCbeUpdVerif")
							: Parameters.BI_VERIFIE_ENT_CUBE_UPDATE), 31));
					biParams.add("sbtProcessCubes");
					biParams.add(createParameter("prmtBIProcessUpdate", request.getParameter("prmtBIProcessUpdate"), 1));
					biParams.add(createParameter("prmtBIProUpdMethod", request.getParameter("prmtBIProUpdMethod"), 34));
					biParams.add(createParameter("prmtBIQueImpl", (request.getParameter("prmtBIQueImpl") != null ? request.getParameter("prmtBIQueImpl") : Parameters.BI_QUEUE_IMPLEMENTATION),
							35));
					biParams.add(createParameter("prmtBIQueServer", request.getParameter("prmtBIQueServer"), 2));
					biParams.add(createParameter("prmtBIQuePort", request.getParameter("prmtBIQuePort"), 2));
					biParams.add(createParameter("prmtBIQueUser", request.getParameter("prmtBIQueUser"), 19));
					biParams.add(createParameter("prmtBIQuePassword", request.getParameter("prmtBIQuePassword"), 20));
					biParams.add(createParameter("prmtBIQueName", request.getParameter("prmtBIQueName"), 2));
					biParams.add("sbtCbeExecution");
					biParams.add(createParameter("prmtBIMaxDriThrVal", request.getParameter("prmtBIMaxDriThrVal"), 3));
					biParams.add(createParameter("prmtBIExecAnywhere", request.getParameter("prmtBIExecAnywhere"), 37));
					biParams.add(createParameter("prmtBIExecServer", request.getParameter("prmtBIExecServer"), executionAnywhere1));
					biParams.add(createParameter("prmtBIExecPort", request.getParameter("prmtBIExecPort"), executionAnywhere1));
					biParams.add(createParameter("prmtBIExecWebName", request.getParameter("prmtBIExecWebName"), executionAnywhere1));
					biParams.add(createParameter("prmtBIExecUser", request.getParameter("prmtBIExecUser"), executionAnywhere1));
					biParams.add(createParameter("prmtBIExecPassword", request.getParameter("prmtBIExecPassword"), executionAnywhereForPassword));
					// Converts the seconds typed back to milliseconds, so "45" is stored as
					// "45000". The field must hold an integer; anything else throws
					// NumberFormatException, which updateParameters reports as a message.
					biParams.add(createParameter("prmtBIExeLoadMaxTime", (request != null && request.getParameter("prmtBIExeLoadMaxTime") != null ? 
							Integer.valueOf(Integer.valueOf(request.getParameter("prmtBIExeLoadMaxTime"))*1000).toString()
							: Parameters.BI_LOAD_MAX_WAIT_TIME.toString()), 3));		
					biParams.add("sbtBICharts");
					biParams.add(createParameter("prmtBISerie1Color", request.getParameter("prmtBISerie1Color"), 40));
					biParams.add(createParameter("prmtBISerie2Color", request.getParameter("prmtBISerie2Color"), 40));
					biParams.add(createParameter("prmtBISerie3Color", request.getParameter("prmtBISerie3Color"), 40));
					biParams.add(createParameter("prmtBISerie4Color", request.getParameter("prmtBISerie4Color"), 40));
					biParams.add(createParameter("prmtBISerie5Color", request.getParameter("prmtBISerie5Color"), 40));
				} else {
					// The general update flag was posted but is not true. Entity and process
					// updates are forced off and their methods come from storage, while queue,
					// execution and chart values still come from the form.
					biParams.add(createParameter("prmtBIGeneralUpdate", request.getParameter("prmtBIGeneralUpdate"), 1));
					biParams.add("sbtEntityCubes");
					biParams.add(createParameter("prmtBIEntitiesUpdate", "false", 1));
					biParams.add(createParameter("prmtBIActOnErrEntUpd", Parameters.BI_ACTION_ON_ERR_ENT_UPDATE, 26));
					biParams.add(createParameter("prmtBIEntCbeUpdVerif", Parameters.BI_VERIFIE_ENT_CUBE_UPDATE, 31));
					biParams.add("sbtProcessCubes");
					biParams.add(createParameter("prmtBIProcessUpdate", "false", 1));
					biParams.add(createParameter("prmtBIProUpdMethod", Parameters.BI_UPD_PRO_METHOD, 34));
					biParams.add(createParameter("prmtBIQueImpl", (request.getParameter("prmtBIQueImpl") != null ? request.getParameter("prmtBIQueImpl") : Parameters.BI_QUEUE_IMPLEMENTATION),
							35));
					biParams.add(createParameter("prmtBIQueServer", request.getParameter("prmtBIQueServer"), 2));
					biParams.add(createParameter("prmtBIQuePort", request.getParameter("prmtBIQuePort"), 2));
					biParams.add(createParameter("prmtBIQueUser", request.getParameter("prmtBIQueUser"), 19));
					biParams.add(createParameter("prmtBIQuePassword", request.getParameter("prmtBIQuePassword"), 20));
					biParams.add(createParameter("prmtBIQueName", request.getParameter("prmtBIQueName"), 2));
					biParams.add("sbtCbeExecution");
					biParams.add(createParameter("prmtBIMaxDriThrVal", request.getParameter("prmtBIMaxDriThrVal"), 3));
					biParams.add(createParameter("prmtBIExecAnywhere", request.getParameter("prmtBIExecAnywhere"), 37));
					biParams.add(createParameter("prmtBIExecServer", request.getParameter("prmtBIExecServer"), executionAnywhere1));
					biParams.add(createParameter("prmtBIExecPort", request.getParameter("prmtBIExecPort"), executionAnywhere1));
					biParams.add(createParameter("prmtBIExecWebName", request.getParameter("prmtBIExecWebName"), executionAnywhere1));
					biParams.add(createParameter("prmtBIExecUser", request.getParameter("prmtBIExecUser"), executionAnywhere1));
					biParams.add(createParameter("prmtBIExecPassword", request.getParameter("prmtBIExecPassword"), executionAnywhereForPassword));
					biParams.add(createParameter("prmtBIExeLoadMaxTime", (request != null && request.getParameter("prmtBIExeLoadMaxTime") != null ? 
							Integer.valueOf(Integer.valueOf(request.getParameter("prmtBIExeLoadMaxTime"))*1000).toString()
							: Parameters.BI_LOAD_MAX_WAIT_TIME.toString()), 3));					
					biParams.add("sbtBICharts");
					biParams.add(createParameter("prmtBISerie1Color", request.getParameter("prmtBISerie1Color"), 40));
					biParams.add(createParameter("prmtBISerie2Color", request.getParameter("prmtBISerie2Color"), 40));
					biParams.add(createParameter("prmtBISerie3Color", request.getParameter("prmtBISerie3Color"), 40));
					biParams.add(createParameter("prmtBISerie4Color", request.getParameter("prmtBISerie4Color"), 40));
					biParams.add(createParameter("prmtBISerie5Color", request.getParameter("prmtBISerie5Color"), 40));
				}

			}
		}

		biParams.add("sbtCbeAutGenProcess");

		ParametersVo param = null;
		Collection<EnvironmentVo> col;
		String strEnviromentsPrms = "";
		try {
			// A failure here queues the error and ends the build. The section is then left without
			// the environment and default-view entries that follow.
			col = CoreFacade.getInstance().getAllEnvironments();

		} catch (DogmaException e) {
			addMessage(e);
			return;
		}

		// A posted form with BI installed encodes the per-environment choices from parallel
		// request arrays. Otherwise the string is rebuilt from the stored prmtBIEnv_ value of each
		// environment.
		if ((request != null) && BIEngine.biCorrectlyInstalled()) {

			String[] hidenviroments = null;
			String[] envInCbe = null;

			// Recupero el array con el id del environment
			if (request.getParameterValues("hidEnvId") != null)
				hidenviroments = request.getParameterValues("hidEnvId");

			if (request.getParameterValues("prfCbe") != null)
				envInCbe = request.getParameterValues("prfCbe");

			strEnviromentsPrms = "";
			
			// hidEnvId, prfCbe and the indexed checkboxes are parallel, so position j of each
			// belongs to the same row. prfCbe therefore needs at least as many values as hidEnvId.
			if (hidenviroments != null && envInCbe != null) {			
				for (int j = 0; j < hidenviroments.length; j++) {
					
					String strA = "";
					String strB = "";

					// Formato de parametro POR ENVIROMENT...
					if (hidenviroments[j] != null && !"".equals(hidenviroments[j])) {
						// Each row encodes as prmtBIEnv_ followed by id, flag, all-environments
						// flag and assignment, joined by underscores. With id 3, chkboxEnvCbe0 on,
						// chkboxAllEnvCbe0 absent and prfCbe 5, the piece is prmtBIEnv_3_1_0_5.
						// Rows are joined with a hyphen.
						strA = "prmtBIEnv_" + hidenviroments[j];

						if (request.getParameter("chkboxEnvCbe" + j) != null) {							
							// The environment with id 1 is marked 1 in both branches, whatever its
							// checkbox holds.
							if ("on".equals(request.getParameter("chkboxEnvCbe" + j)) || "1".equals(hidenviroments[j])) {
								strB = "1";
							} else {
								strB = "0";
							}																	
						} else {
														
							if("1".equals(hidenviroments[j]))
								strB = "1";
							else
								strB = "0";
						}
						
						// Matcheo de Enviroment para execution anywhere.
						if (request.getParameter("chkboxAllEnvCbe" + j) != null) {
							if ("on".equals(request.getParameter("chkboxAllEnvCbe" + j)))
								strB += "_1"; // El enviroment podra ejecutar todos en este environment.
							else
								strB += "_0";
						} else {
							strB += "_0";
						}

						if (envInCbe[j] != null && !"".equals(envInCbe[j]))
							strB += "_" + envInCbe[j]; // esta asignado al enviroment X.
						else
							strB += "_0";
					}

					// A row with an empty id leaves strA and strB empty, so it still adds a lone
					// underscore piece to the string.
					if ("".equals(strEnviromentsPrms))
						strEnviromentsPrms = strA + "_" + strB;
					else
						strEnviromentsPrms += "-" + strA + "_" + strB;

				}
			}
		} else {

			// Formato de parametro POR ENVIROMENT...
			if (col != null) {
				for (EnvironmentVo env : col) {

					// A stored value containing the marker text is treated as not set and encoded
					// as zeros, for example prmtBIEnv_4_0_0_0 for environment 4. Any other stored
					// text is appended after the id as it stands.
					String str = Parameters.getParameter("prmtBIEnv_" + env.getEnvId().intValue(), "null");
					if (str.contains("*******Parameter ")) {
						if ("".equals(strEnviromentsPrms))
							strEnviromentsPrms = "prmtBIEnv_" + env.getEnvId().intValue() + "_0_0_0";
						else
							strEnviromentsPrms += "-prmtBIEnv_" + env.getEnvId().intValue() + "_0_0_0";
					} else {

						if ("".equals(strEnviromentsPrms))
							strEnviromentsPrms = "prmtBIEnv_" + env.getEnvId().intValue() + "_" + str;
						else
							strEnviromentsPrms += "-prmtBIEnv_" + env.getEnvId().intValue() + "_" + str;
					}

				}
			}
		}

		// Formato de parametro POR ENVIROMENT...
		biParams.add(createParameter("prmtBIAutgenCbeProps", strEnviromentsPrms, 33));

		// Formato de parametro DEFAULT VIEW...
		biParams.add("sbtDefViews");

		// With no request, default views come from getDefaultViews. With a posted form, each cube
		// row becomes prmtBIDefaultVw_ plus cube and view, with a trailing underscore from the
		// empty strB; cube 7 with view 12 gives prmtBIDefaultVw_7_12_. Nothing is built when BI is
		// not installed.
		String strDefViewsPrms = "";

		if (BIEngine.biCorrectlyInstalled()) {
			if (request == null)
				strDefViewsPrms = getDefaultViews();
			else {
				String[] hidcbes = null;
				String[] defView = null;

				// Recupero el array con el id del cube
				if (request.getParameterValues("hidCbeId") != null)
					hidcbes = request.getParameterValues("hidCbeId");

				if (request.getParameterValues("defVwCmb") != null)
					defView = request.getParameterValues("defVwCmb");

				strDefViewsPrms = "";
				// hidCbeId and defVwCmb are parallel by position, so defVwCmb needs at least as
				// many values as hidCbeId.
				if (hidcbes != null && defView != null) {
					for (int j = 0; j < hidcbes.length; j++) {

						String strA = "";
						String strB = "";

						// Formato de parametro DEFAULT VIEW...
						if (hidcbes[j] != null && !"".equals(hidcbes[j])) {
							strA = "prmtBIDefaultVw_" + hidcbes[j];

							if (defView[j] != null && !"".equals(defView[j]))
								strA += "_" + defView[j]; // Default view
						}

						if ("".equals(strDefViewsPrms))
							strDefViewsPrms = strA + "_" + strB;
						else
							strDefViewsPrms += "-" + strA + "_" + strB;
					}
				}

			}
		}

		// Formato de parametro DEFAULT VIEW...
		biParams.add(createParameter("prmtBIDefaultViews", strDefViewsPrms, 36));

	}

	/**
	 * Builds the stored default-view string for all cubes. Cubes without a default view id are
	 * skipped. Every other cube gives prmtBIDefaultVw_ plus cube id and value, where the value is
	 * the stored parameter or, when that contains the marker text, the cube's default view id; for
	 * example, prmtBIDefaultVw_7_12. Pieces are joined with a hyphen, and the result is empty when
	 * BI is not installed.
	 */
	public String getDefaultViews() {
		String strDefViewsPrms = "";

		try {
			if (!BIEngine.biCorrectlyInstalled())
				return strDefViewsPrms;

			Collection<CubeVo> col = BIEngine.getAllCubes();
			
			if (col != null) {

				for (CubeVo cube : col) {
					ParametersVo param2 = null;

					// Formato de parametro DEFAULT VIEW...
					Integer defultViewId;
					try {
						
						// A lookup failure queues the error and returns at once, so cubes after it
						// are left out of the string.
						if((defultViewId = BIEngine.getCubeDefaultViewId(cube.getCubeId())) == null)
							continue;

					} catch (DogmaException e) {
						addMessage(e);
						return strDefViewsPrms;
					}
					
					String strDefView = Parameters.getParameter("prmtBIDefaultVw_" + cube.getCubeId().intValue(), null);
					if (strDefView.contains("*******Parameter ")) {
						if ("".equals(strDefViewsPrms))
							strDefViewsPrms = "prmtBIDefaultVw_" + cube.getCubeId().intValue() + "_" + defultViewId.intValue();	
						else
							strDefViewsPrms += "-prmtBIDefaultVw_" + cube.getCubeId().intValue() + "_" + defultViewId.intValue();
						
					} else {
						
						if ("".equals(strDefViewsPrms))
							strDefViewsPrms = "prmtBIDefaultVw_" + cube.getCubeId().intValue() + "_" + strDefView;	
						else
							strDefViewsPrms += "-prmtBIDefaultVw_" + cube.getCubeId().intValue() + "_" + strDefView;

					}
				}

			}

		} catch (DogmaException e) {
			addMessage(e);
		}

		return strDefViewsPrms;
	}

	/**
	 * Maps every environment by id for the view. On failure, the error is queued and an empty map
	 * is returned. A repeated id keeps the last environment.
	 */
	public HashMap<Integer, EnvironmentVo> getAllEnvironments() {
		HashMap<Integer, EnvironmentVo> allenvs = new HashMap<Integer, EnvironmentVo>();

		try {
			Collection<EnvironmentVo> col = CoreFacade.getInstance().getAllEnvironments();

			if ((col != null) && (col.size() > 0))
				for (EnvironmentVo env : col)
					allenvs.put(env.getEnvId(), env);

		} catch (DogmaException e) {
			addMessage(e);
		}

		return allenvs;
	}

	/**
	 * Maps all cubes by id. A failure queues the error and returns whatever was mapped before it.
	 */
	public HashMap<Integer, CubeVo> getAllCubes() {
		HashMap<Integer, CubeVo> allcubes = new HashMap<Integer, CubeVo>();

		try {
			Collection<CubeVo> col = BIEngine.getAllCubes();
			for (CubeVo cube : col)
				allcubes.put(cube.getCubeId(), cube);

		} catch (DogmaException e) {
			addMessage(e);
		}

		return allcubes;
	}

	/**
	 * For each cube, copies its views into a new list keyed by cube id. A failure part way queues
	 * the error and returns the cubes mapped before it.
	 */
	public HashMap<Integer, Collection<CubeViewVo>> getAllCubeViews() {
		HashMap<Integer, Collection<CubeViewVo>> allviews = new HashMap<Integer, Collection<CubeViewVo>>();

		try {
			Collection<CubeVo> cols = BIEngine.getAllCubes();
			for (CubeVo cube : cols) {
				Collection<CubeViewVo> cubeviews = new ArrayList<CubeViewVo>();
				Collection<CubeViewVo> colc = BIEngine.getAllCubeViews(cube.getCubeId());

				for (CubeViewVo cubeV : colc)
					cubeviews.add(cubeV);

				allviews.put(cube.getCubeId(), cubeviews);
			}

		} catch (DogmaException e) {
			addMessage(e);
		}

		return allviews;
	}

	/**
	 * Returns the profiles, or null on failure. The error is neither queued nor rethrown.
	 */
	public Collection<ProfileVo> getAllProfiles() {
		Collection<ProfileVo> profiles = null;
		try {
			profiles = CoreFacade.getInstance().getAllProfiles();
		} catch (DogmaException e) {
		}
		return profiles;
	}

	/**
	 * Builds every section in a fixed order with chat last. An exception from the BI builder
	 * therefore leaves the chat section unbuilt, which updateParameters handles.
	 */
	private void buildAllParams(HttpServletRequest request) {
		buildAuthParams(request);
		buildEmailParams(request);
		buildFormatParams(request);
		buildLocationParams(request);
		buildLogParams(request);
		buildOtherParams(request);
		buildBIParams(request);
		buildChatParams(request);
	}

	/**
	 * All sections stay null until init or another build runs.
	 */
	public ParametersBean() {
	}

	/**
	 * Fills every section from stored values. The three flags are then set again from Parameters,
	 * to the same values the builders already set.
	 */
	public void init() {
		buildAllParams(null);
		docIndexActive = Parameters.DOC_INDEX_SELECTED.intValue() != DocumentIndexerFactory.INDEX_NO_USE.intValue();
		lastApiaChatActive = Parameters.APIACHAT_ACTIVE;
		lastApiaChatCoreClient = Parameters.APIACHAT_CORE_CLIENT;
	}

	/**
	 * Rebuilds the collection without entries matching the id, and String group entries are
	 * dropped as well. The initial capacity is one less than the size, so an empty collection
	 * makes the ArrayList constructor throw IllegalArgumentException.
	 */
	private void removeParameter(Collection parameters, String parameterId) {
		Collection<Object> newParameters = new ArrayList<Object>(parameters.size() - 1);
		for (Object paramObject : parameters) {
			if (paramObject instanceof ParametersVo) {
				ParametersVo param = (ParametersVo) paramObject;
				if (param.getParameterId().equals(parameterId))
					continue;
				newParameters.add(param);
			}
		}
		parameters.clear();
		parameters.addAll(newParameters);
	}

	/**
	 * Returns the first ParametersVo with the given id, or null. String entries are passed over.
	 */
	private ParametersVo findParameter(Collection parameters, String parameterId) {
		ParametersVo parameter = null;
		for (Object paramDato : parameters) {
			if (paramDato instanceof ParametersVo) {
				ParametersVo param = (ParametersVo) paramDato;
				if (param.getParameterId().equals(parameterId)) {
					parameter = param;
					break;
				}
			}
		}
		return parameter;
	}

	/**
	 * Keeps only the ParametersVo entries, in their order. A null list gives an empty result.
	 */
	private Collection<ParametersVo> filterParametersVo(Collection<Object> col) {
		Collection<ParametersVo> newCol = new ArrayList<ParametersVo>();
		if (col != null)
			for (Object optDato : col) {
				if (optDato instanceof ParametersVo) {
					newCol.add((ParametersVo) optDato);
				}
			}
		return newCol;
	}

	/**
	 * Saves the submitted form; errors become messages rather than exceptions. The sections are
	 * rebuilt from the request before Parameters is reloaded, so docIndexActive and
	 * lastApiaChatActive still hold the stored state, and any difference from the request marks a
	 * change to act on. Returns true on success or on a service code other than 1 or 2, and false
	 * on codes 1 and 2 or on any error.
	 */
	public boolean updateParameters(HttpServletRequest request) {
		boolean result = false;
		DogmaException excep = null;
		try {
			buildAllParams(request);

			// Valids storage docs con tipo de docs y ademas no este en tmpFiles... 
			if ("0".equals(request.getParameter("prmtDocType")) && request.getParameter("prmtDocumentStorage").indexOf(Parameters.TMP_FILE_STORAGE) > -1)
				throw new DogmaException("msgDocStoInTmpSto");

			// Collects the savable entries of all sections into one list, in a fixed section
			// order, for a single service call.
			Collection<ParametersVo> parameters = new ArrayList<ParametersVo>();
			parameters.addAll(filterParametersVo(formatParams));
			parameters.addAll(filterParametersVo(emailParams));
			parameters.addAll(filterParametersVo(logParams));
			parameters.addAll(filterParametersVo(locationParams));
			parameters.addAll(filterParametersVo(otherParams));
			parameters.addAll(filterParametersVo(authParams));
			parameters.addAll(filterParametersVo(biParams));
			parameters.addAll(filterParametersVo(chatParams));

			// The status entry mirrors live server state and is not a setting, so it is left out
			// of the save.
			removeParameter(parameters, "prmtApiaChatStatusLbl");
			boolean changePwdDB = false;
			// Only a newly typed password is encrypted, meaning the field differs from its hidden
			// copy. The matching entry then gets the CryptUtils output with CRLF pairs removed, so
			// the stored value is one line. When encryption is on, both fields are expected in the
			// request.
			if (request.getParameter("prmtDocEncActive") != null && "true".equals(request.getParameter("prmtDocEncActive")) && !request.getParameter("prmtDocumentDBPwd").equals(request.getParameter("prmtDocumentDBPwd_hidden"))) {
				changePwdDB = true;
				boolean pwdFound = false;
				Iterator paramIt = parameters.iterator();
				while (!pwdFound && paramIt.hasNext()) {
					ParametersVo parVo = (ParametersVo) paramIt.next();
					if ("prmtDocumentDBPwd".equals(parVo.getParameterId())) {
						parVo.setParameterValue(CryptUtils.encript(request.getParameter("prmtDocumentDBPwd")).replace("\r\n", ""));
						pwdFound = true;
					}

				}
			}

			// A result of 0 runs the follow-up below, and 1 and 2 map to messages. Any other code
			// is treated as a completed save without the follow-up.
			Integer resp = ParameterService.getInstance().updateParameters(parameters, getUserData(request));

			if (resp == 0) {
				// A selection other than 0 means indexing is on. The directory is created when
				// indexing is turned on and checked when it is turned off; nothing happens when
				// the state is unchanged.
				boolean docIndexSelected = !"0".equals(request.getParameter("prmtDocIndexSelected"));
				if (docIndexSelected != docIndexActive) {
					if (docIndexSelected) {
						DocumentService.getInstance().createDirectory(request.getParameter("prmtDocIndexPath"));
					} else {
						DocumentService.getInstance().ensureDirectory(request.getParameter("prmtDocIndexPath"));
					}

				}
				docIndexActive = docIndexSelected;
				// Stored values are reloaded first. The mail queue sender, the inactivity period
				// and the BI queue sender are then each told to reload.
				Parameters.reloadParameters();
				Parameters.reloadParametersValue();
				//send the new parameters to the EmailQueueSender
				EmailQueueSender.reloadParameters();
				// Recargo los parametros
				InactivityPeriod.getInstance().load();
				// Recargo los parametros de apiaBI
				BIUpdProQueueSenderActiveMQ.reloadParameters();

				// arranco o detengo el servidor de chat
				boolean apiaChatActive = "true".equals(request.getParameter("prmtApiaChatActive"));
				// Starts the chat server when the flag turns on and stops it when it turns off. A
				// failed start becomes a message carrying the error text and the chat URL, queued
				// after the rest completes. When the flag is unchanged, the server is only told to
				// update its parameters.
				boolean apiaChatCoreClient = "true".equals(request.getParameter("prmtApiaChatCoreCli"));
				if (apiaChatActive != lastApiaChatActive) {
					if (apiaChatActive) {
						try {

							UrlParser.startServer(apiaChatActive);
						} catch (Exception ex) {
							Collection params = new ArrayList();
							params.add(ex.getMessage());
							params.add(Parameters.APIACHAT_URL);
							excep = new DogmaException("lblChatErrorStart", params);
						}
					} else {
						UrlParser.stopServer();
					}
				} else {
					UrlParser.updateParameters();
				}
				// The agent is activated or deactivated only when the core client flag differs
				// from the stored one.
				if (apiaChatCoreClient != lastApiaChatCoreClient) {
					if (apiaChatCoreClient) {
						ApiaChatAgentFace.activateAgent();
					} else {
						ApiaChatAgentFace.deactivateAgent();
					}
				}
				// Refreshes the status entry from the servers after any start or stop.
				// buildChatParams adds this entry on every run, so the lookup finds it here.
				ParametersVo prmLabel = findParameter(chatParams, "prmtApiaChatStatusLbl");
				prmLabel.setParameterValue(new Boolean(UrlParser.isActiveServerCommand()).toString() + "-" + new Boolean(UrlParser.isActiveServerTransfer()).toString());
				lastApiaChatActive = apiaChatActive;
				// When a new password was typed, the last key stored for this environment is
				// decrypted and compared with the typed password. A new encryption record, with
				// the password encrypted again, is written only for a different non-empty password
				// or when there is no earlier key.
				if (changePwdDB) {
					DbDocEncriptionVo dbEncrVo = DocumentService.getInstance().getLastDbDocEncryption(getEnvId(request));
					String dbPwd = null;
					if (dbEncrVo != null) {
						dbPwd = CryptUtils.decript(dbEncrVo.getKeyStr());
					}
					String currentDbPwd = request.getParameter("prmtDocumentDBPwd");
					if (currentDbPwd != null && !"".equals(currentDbPwd)) {
						if (dbPwd == null || !dbPwd.equals(currentDbPwd)) {
							// se cambio la pass. se genera el registro de DbDocEncryption.
							DbDocEncriptionVo newDbEncrVo = new DbDocEncriptionVo();
							newDbEncrVo.setEntitySyncType(1);
							newDbEncrVo.setEnvId(getEnvId(request));
							newDbEncrVo.setKeystr(CryptUtils.encript(currentDbPwd));
							DocumentService.getInstance().saveDbDocPassword(newDbEncrVo, getUserData(request));
						}
					}

				}

				// reasigno nuevamente al reordenamiento las vistas
				replaceParamDefaultViews(getDefaultViews());

				setOperationComplete();
				result = true;
			} else {
				result = false;
				// Codes 1 and 2 each map to one message and a false result. Other non-zero codes
				// are treated as a completed save.
				if (resp == 1) {
					addMessage(new DogmaException("msgSchCantDelete"));
				} else if (resp == 2) {
					addMessage(new DogmaException("msgSchCbesHasDeps"));
				} else {
					setOperationComplete();
					result = true;
				}
			}
			// A chat start failure is queued last, after the save itself has already succeeded.
			if (excep != null) {
				addMessage(excep);
			}
		} catch (DogmaException e) {
			// Validation and service errors end the save with a message. The sections built so far
			// stay in place for the view.
			addMessage(e);
		} catch (NumberFormatException e) {
			// The BI section stopped half built: it is shown again as stored, and the chat
			// section after it is built, so that the next save posts every field.
			buildBIParams(null);
			buildChatParams(request);
			addMessage(new DogmaException(e.getMessage()));
		}

		return result;
	}

	// Reemplazo en el Parametro de las vistas por defecto el valor que correspondera...
	public void replaceParamDefaultViews(String str) {
		// Sets the first prmtBIDefaultViews entry to the given string. If the list has entries but
		// none with that id, nothing changes. An empty list gets a new entry appended, and a null
		// list is replaced by a list holding only that entry.
		if (biParams != null && biParams.size() > 0) {
			Collection<ParametersVo> cols = filterParametersVo(biParams);
			for (ParametersVo param : cols) {
				if (param.getParameterId().equals("prmtBIDefaultViews")) {
					param.setParameterValue(str);
					break;
				}
			}

		} else if (biParams != null) {
			biParams.add(createParameter("prmtBIDefaultViews", str, 36));
		} else {
			biParams = new ArrayList<Object>();
			biParams.add(createParameter("prmtBIDefaultViews", str, 36));
		}

	}

	/**
	 * Rebuilds every section, then sends a test mail to txtEmailTo with the typed mail settings. A
	 * missing or badly formatted address, or any send failure, becomes a message. For a send
	 * failure, the error text is passed as a parameter of msgMailErr.
	 */
	public void testEmail(HttpServletRequest request) {
		try {
			buildAllParams(request);

			String mailHost = getParameter(request, "prmtMailHost");
			String mailSmtpHost = getParameter(request, "prmtMailSmtpHost");
			String mailSmtpUser = getParameter(request, "prmtMailSmtpUser");
			Integer mailSmtpPort = getParInt(request, "prmtMailSmtpPort");
			boolean mailSmtpSsl = "true".equals(getParameter(request, "prmtMailSmtpSsl"));
			boolean mailSmtpTls = "true".equals(getParameter(request, "prmtMailSmtpTls"));
			String mailFrom = getParameter(request, "prmtMailFrom");
			String mailUser = getParameter(request, "prmtMailUser");
			boolean mailRequiresAuth = "true".equals(getParameter(request, "prmtMailRequiereAuth"));
			String mailAuthPassword = getParameter(request, "prmtMailAuthPassword");
			boolean mailDebug = "true".equals(getParameter(request, "prmtMailDebug"));
			boolean useMailQueue = "true".equals(getParameter(request, "prmtUseMailQueue"));
			String mailTo = request.getParameter("txtEmailTo");

			if (mailTo == null || mailTo.equals("") || !CoreFacade.getInstance().isUserValidEmailFormat(mailTo))
				throw new DogmaException("msgUsrSendEmail");

			String[] recipients = { mailTo };
			// Subject and body are label texts in the user's label set and language.
			String subjectMail = LabelManager.getName(getUserData(request).getLabelSetId(), getUserData(request).getLangId(), "msgTstMailSub");
			String bodyMail = LabelManager.getName(getUserData(request).getLabelSetId(), getUserData(request).getLangId(), "msgTstMailBod");
			try {
				DogmaUtil.sendMail(recipients, new String[0], new String[0], subjectMail, bodyMail, null, mailHost, mailSmtpHost, mailSmtpUser, mailSmtpPort, mailSmtpSsl, mailSmtpTls, mailFrom, mailUser,
						mailRequiresAuth, mailAuthPassword, mailDebug, useMailQueue, true, request);
				addMessage("lblEmailTestOk");
			} catch (SendFailedException ex) {
				ArrayList params = new ArrayList();
				params.add(ex.toString());
				throw new DogmaException("msgMailErr", params);
			} catch (Exception ex) {
				ArrayList params = new ArrayList();
				params.add(ex.toString());
				throw new DogmaException("msgMailErr", params);
			}

		} catch (DogmaException e) {
			addMessage(e);
		}
	}

	/**
	 * These getters and setters hand the live lists to the view. A list set here replaces the
	 * built one until the next build.
	 */
	public Collection<Object> getParamsEmail() {
		return emailParams;
	}

	public Collection<Object> getParamsFormat() {
		return formatParams;
	}

	public Collection<Object> getParamsLocation() {
		return locationParams;
	}

	public Collection<Object> getParamsLog() {
		return logParams;
	}

	public Collection<Object> getParamsOther() {
		return otherParams;
	}

	public Collection<Object> getParamsChat() {
		return chatParams;
	}

	public void setParamsEmail(Collection<Object> emailParams) {
		this.emailParams = emailParams;
	}

	public void setParamsFormat(Collection<Object> formatParams) {
		this.formatParams = formatParams;
	}

	public void setParamsLocation(Collection<Object> locationParams) {
		this.locationParams = locationParams;
	}

	public void setParamsLog(Collection<Object> logParams) {
		this.logParams = logParams;
	}

	public void setParamsOther(Collection<Object> otherParams) {
		this.otherParams = otherParams;
	}

	public Collection<Object> getParamsAuth() {
		return authParams;
	}

	public void setParamsAuth(Collection<Object> authParams) {
		this.authParams = authParams;
	}

	/**
	 * Reports the index state last computed, which a successful save updates to the submitted
	 * choice.
	 */
	public boolean isActualDocIndexState() {
		return docIndexActive;
	}

	/**
	 * Returns all label sets, or null after queueing the error.
	 */
	public Collection<LblSetVo> getLabelSets() {
		try {
			return LabelSetService.getInstance().getAllLabelSets();
		} catch (DogmaException e) {
			addMessage(e);
		}
		return null;
	}

	/**
	 * Checks that both typed storage paths are existing directories, then rebuilds every section
	 * except BI from the request. A document type of 0 with a storage path containing the
	 * temporary storage path fails first, and in that case no section is rebuilt.
	 */
	public void testGenericDoc(HttpServletRequest request) {

		try {
			// Validd storage docs con tipo de docs y ademas no este en tmpFiles... 
			if ("0".equals(request.getParameter("prmtDocType")) && request.getParameter("prmtDocumentStorage").indexOf(Parameters.TMP_FILE_STORAGE) > -1)
				throw new DogmaException("msgDocStoInTmpSto");

			String docStorage = getParameter(request, "prmtDocumentStorage");
			String queryStorage = getParameter(request, "prmtQryStorage");
			File dirD;
			File dirQ;

			// One flag covers both paths, so a single bad directory fails the whole test.
			boolean isNotDir = false;
			dirD = new File(docStorage);
			if (!dirD.isDirectory()) {
				isNotDir = true;
			}
			dirQ = new File(queryStorage);
			if (!dirQ.isDirectory()) {
				isNotDir = true;
			}
			if (!isNotDir) {
				addMessage("lblDocumentTestOk");
			} else {
				addMessage("lblDocumentTestNoOk");
			}

			// build all params except BI
			buildLocationParams(request);
			buildAuthParams(request);
			buildEmailParams(request);
			buildFormatParams(request);
			buildLogParams(request);
			buildOtherParams(request);
			buildChatParams(request);
		} catch (DogmaException de) {
			addMessage(de);
		}
	}

	/**
	 * Checks the typed CVS settings, for document type 1 only, by verifying a pserver connection.
	 * The password is scrambled with the library's standard scrambler before it is set. Every
	 * section except BI is rebuilt in either case.
	 */
	public void testCVS(HttpServletRequest request) {

		if (getParameter(request, "prmtDocType").equals("1")) {
			String docCVSRep = getParameter(request, "prmtDocCVSRep");
			String docCVSUsu = getParameter(request, "prmtDocCVSUsu");
			String docCVSPas = getParameter(request, "prmtDocCVSPas");
			String docCVSHost = getParameter(request, "prmtDocCVSHost");

			PServerConnection pServerConnection = new PServerConnection();

			pServerConnection.setUserName(docCVSUsu);
			pServerConnection.setEncodedPassword(StandardScrambler.getInstance().scramble(docCVSPas));

			pServerConnection.setHostName(docCVSHost);

			pServerConnection.setUserName(docCVSUsu);
			pServerConnection.setRepository(docCVSRep);

			try {
				pServerConnection.verify();
				addMessage("lblCVSTestOk");
			} catch (AuthenticationException ae) {
				// The failure text is joined to the key, so the message carries the library's
				// reason.
				addMessage("lblCVSTestNoOk: " + ae.getMessage());
			}
		}

		buildLocationParams(request);
		buildAuthParams(request);
		buildEmailParams(request);
		buildFormatParams(request);
		buildLogParams(request);
		buildOtherParams(request);
		buildChatParams(request);
	}

	/**
	 * Tests the typed remote storage: type 3 by plain FTP, type 4 by SFTP, and other types not at
	 * all. Every section except BI is then rebuilt. For type 3, a non-numeric port makes
	 * Integer.parseInt throw out of the method.
	 */
	public void testFTP(HttpServletRequest request) {
		if (getParameter(request, "prmtDocType").equals("3")) {
			String ftpDir = getParameter(request, "prmtFTPDocStorage");
			String user = getParameter(request, "prmtFTPUser");
			String pass = getParameter(request, "prmtFTPPassword");
			String ftpServer = getParameter(request, "prmtFTPHost");
			int port = Integer.parseInt(getParameter(request, "prmtFTPPort"));

			FTPClient client = null;

			String message = "";
			try {
				client = new FTPClient();
				// Each step is checked before the next: the connect reply, the login, then a CWD
				// to the storage directory. Each failure throws an IOException whose message is a
				// label key, which is reported after the test key.
				client.connect(ftpServer, port);
				if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
					throw new IOException("msgFTPConnRefused");
				}
				if (!client.login(user, pass)) {
					throw new IOException("msgFTPUsrOrPassInvalid");
				}

				client.sendCommand(org.apache.commons.net.ftp.FTPCommand.CWD, ftpDir);
				if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
					throw new IOException("msgFTPDirInvalid");
				}

			} catch (IOException fte) {
				message = "lblFTPTestNoOk: " + fte.getMessage();
			} finally {
				// Disconnect runs on every path, and a failure there overwrites any earlier
				// message.
				if (client != null) {
					try {
						client.disconnect();
					} catch (IOException ie) {
						message = "lblFTPTestNoOk: " + ie.getMessage();
					}
				}
			}
			// An empty message means every step passed.
			if (message.equals("")) {
				message = "lblFTPTestOk";
			}
			addMessage(message);

		} else if (getParameter(request, "prmtDocType").equals("4")) {
			String ftpDir = getParameter(request, "prmtFTPDocStorage");
			String user = getParameter(request, "prmtFTPUser");
			String pass = getParameter(request, "prmtFTPPassword");
			String ftpServer = getParameter(request, "prmtFTPHost");
			String port = getParameter(request, "prmtFTPPort");

			// The URI embeds the user, password, host and port. The directory is appended with
			// platform separators turned into slashes, then a file name made of a fixed prefix and
			// the current time in milliseconds.
			String prefixFP = "sftp://" + user + ":" + pass + "@" + ftpServer + ":" + port;
			StandardFileSystemManager manager = new StandardFileSystemManager();

			String message = "";
			try {
				String fileName = "ApiaFTPTest" + new Date().getTime();
				String dirPath = prefixFP + ftpDir.replace(File.separator, "/");
				// A slash is added only when the directory does not already end with one.
				if (dirPath.charAt(dirPath.length() - 1) == '/')
					dirPath += fileName;
				else
					dirPath += "/" + fileName;

				FileSystemOptions opts = new FileSystemOptions();
				// A 2500 ms timeout and strict host key checking apply. The test creates and then
				// deletes one file, so both write and delete rights are needed to pass.
				SftpFileSystemConfigBuilder.getInstance().setTimeout(opts, new Integer(2500));

				SftpFileSystemConfigBuilder.getInstance().setStrictHostKeyChecking(opts, "yes");
				manager.init();
				FileObject fo = manager.resolveFile(dirPath, opts);
				fo.createFile();
				fo.delete();

			} catch (IOException fte) {
				// Hides the password in the error text: replaceAll with a dot turns each character
				// into a star, so abc becomes ***. The message is split on the URI prefix, which
				// split reads as a regular expression. Only when that gives exactly two parts is
				// the masked prefix put back; otherwise the raw message is used.
				String passWithStars = "sftp://" + user + ":" + pass.replaceAll(".", "*") + "@" + ftpServer + ":" + port;
				String[] msg = fte.getMessage().split(prefixFP);
				if (msg.length == 2)
					message = "lblSFTPTestNoOk: " + msg[0] + passWithStars + msg[1];
				else
					message = "lblSFTPTestNoOk: " + fte.getMessage();
			} finally {
				// The file system manager is closed on every path.
				manager.close();
			}
			if (message.equals("")) {
				message = "lblSFTPTestOk";
			}
			addMessage(message);
		}

		buildLocationParams(request);
		buildAuthParams(request);
		buildEmailParams(request);
		buildFormatParams(request);
		buildLogParams(request);
		buildOtherParams(request);
		buildChatParams(request);
	}

	/**
	 * Tests the index directory unless the selection is 0. A path starting with * means APP_PATH
	 * followed by /docIndex, and both slash kinds are turned into the platform separator. The test
	 * passes only if a test.txt file can be created and deleted in the directory, after removing
	 * any old one. Every section except BI is rebuilt afterwards.
	 */
	public void testIndexDoc(HttpServletRequest request) {
		if (!getParameter(request, "prmtDocIndexSelected").equals("0")) {
			String directorio = getParameter(request, "prmtDocIndexPath");
			if (directorio.startsWith("*")) {
				directorio = Parameters.APP_PATH + "/docIndex";
			}
			directorio = directorio.replace("/", File.separator);
			directorio = directorio.replace("\\", File.separator);
			File directoryActual = new File(directorio);
			if (directoryActual.isDirectory()) {
				File f = new File(directoryActual, "test.txt");
				if (f.exists()) {
					f.delete();
				}

				try {
					if (f.createNewFile()) {
						if (f.delete()) {
							addMessage("lblIndexTestOk");
						} else {
							addMessage("lblIndexTestNoOk");
						}
					} else {
						addMessage("lblIndexTestNoOk");
					}
				} catch (Exception ex) {
					addMessage("lblIndexTestNoOk");
				}
			} else {
				addMessage("lblIndexTestNoOk");
			}
		}
		buildLocationParams(request);
		buildAuthParams(request);
		buildEmailParams(request);
		buildFormatParams(request);
		buildLogParams(request);
		buildOtherParams(request);
		buildChatParams(request);

	}

	/**
	 * Rebuilds all sections, then runs every test in one pass with the typed values, each adding
	 * its own message. The tests are: a mail to the typed sender address, the storage directories,
	 * CVS for type 1, the index directory, LDAP for the two LDAP methods, then FTP or SFTP. It
	 * ends by rebuilding every section except BI.
	 */
	public void testParameters(HttpServletRequest request) {

		buildAllParams(request);

		String mailHost = getParameter(request, "prmtMailHost");
		String mailSmtpHost = getParameter(request, "prmtMailSmtpHost");
		String mailSmtpUser = getParameter(request, "prmtMailSmtpUser");
		Integer mailSmtpPort = getParInt(request, "prmtMailSmtpPort");
		boolean mailSmtpSsl = "true".equals(getParameter(request, "prmtMailSmtpSsl"));
		boolean mailSmtpTls = "true".equals(getParameter(request, "prmtMailSmtpTls"));
		String mailFrom = getParameter(request, "prmtMailFrom");
		String mailUser = getParameter(request, "prmtMailUser");
		boolean mailRequiresAuth = "true".equals(getParameter(request, "prmtMailRequiereAuth"));
		String mailAuthPassword = getParameter(request, "prmtMailAuthPassword");
		boolean mailDebug = "true".equals(getParameter(request, "prmtMailDebug"));
		boolean useMailQueue = "true".equals(getParameter(request, "prmtUseMailQueue"));
		// The test mail goes to the typed sender address, since this test takes no recipient
		// field.
		String[] recipients = { mailFrom };
		String subjectMail = LabelManager.getName(getUserData(request).getLabelSetId(), getUserData(request).getLangId(), "msgTstMailSub");
		String bodyMail = LabelManager.getName(getUserData(request).getLabelSetId(), getUserData(request).getLangId(), "msgTstMailBod");

		try {
			DogmaUtil.sendMail(recipients, new String[0], new String[0], subjectMail, bodyMail, null, mailHost, mailSmtpHost, mailSmtpUser, mailSmtpPort, mailSmtpSsl, mailSmtpTls, mailFrom, mailUser,
					mailRequiresAuth, mailAuthPassword, mailDebug, useMailQueue, true, request);
			addMessage("lblEmailTestParamOk");
		} catch (SendFailedException ex) {
			// Both failure kinds give the same message, without the error text.
			addMessage("lblEmailTestNoOk");
		} catch (Exception ex) {
			addMessage("lblEmailTestNoOk");
		}

		String docStorage = getParameter(request, "prmtDocumentStorage");
		String queryStorage = getParameter(request, "prmtQryStorage");
		File dirD = new File(docStorage);
		File dirQ;

		boolean isNotDir = false;

		if (!dirD.isDirectory()) {
			isNotDir = true;
		}

		dirQ = new File(queryStorage);
		if (!dirQ.isDirectory()) {
			isNotDir = true;
		}

		if (!isNotDir) {
			addMessage("lblDocumentTestOk");
		} else {
			addMessage("lblDocumentTestNoOk");
		}

		if (getParameter(request, "prmtDocType").equals("1")) {
			String docCVSRep = getParameter(request, "prmtDocCVSRep");
			String docCVSUsu = getParameter(request, "prmtDocCVSUsu");
			String docCVSPas = getParameter(request, "prmtDocCVSPas");
			String docCVSHost = getParameter(request, "prmtDocCVSHost");

			PServerConnection pServerConnection = new PServerConnection();

			pServerConnection.setUserName(docCVSUsu);
			pServerConnection.setEncodedPassword(StandardScrambler.getInstance().scramble(docCVSPas));

			pServerConnection.setHostName(docCVSHost);

			pServerConnection.setUserName(docCVSUsu);
			pServerConnection.setRepository(docCVSRep);

			try {
				pServerConnection.verify();
				addMessage("lblCVSTestOk");
			} catch (AuthenticationException ae) {
				addMessage("lblCVSTestNoOk");
			}
		}
		// Unlike testIndexDoc, this only checks that the directory exists; nothing is written.
		if (!getParameter(request, "prmtDocIndexSelected").equals("0")) {
			String directorio = getParameter(request, "prmtDocIndexPath");
			if (directorio.startsWith("*")) {
				directorio = Parameters.APP_PATH + "/docIndex";
			}
			directorio = directorio.replace("/", File.separator);
			directorio = directorio.replace("\\", File.separator);
			File directoryActual = new File(directorio);
			if (directoryActual.isDirectory()) {
				addMessage("lblIndexTestOk");
			} else {
				addMessage("lblIndexTestNoOk");
			}
		}
		// LDAP is checked only for the two LDAP methods. The root user, password, organization,
		// provider, login attribute and domain are passed to LDAPAccessor.
		if (getParameter(request, "prmtAutMethod").equals(Parameters.AUTHENTICATION_APIA_LDAP) || getParameter(request, "prmtAutMethod").equals(Parameters.AUTHENTICATION_LDAP)) {

			LDAPAccessor ldapA = new LDAPAccessor();
			String user = getParameter(request, "prmtLdapRootUser");
			String pass = getParameter(request, "prmtLdapRootPwd");
			String organization = getParameter(request, "prmtLdapOrganization");
			String provider = getParameter(request, "prmtLdapProvider");
			String loginAtt = getParameter(request, "prmtLdapAttLogin");
			String domain = getParameter(request, "prmtLdapADDomain");

			if (ldapA.validateLDAPParameters(loginAtt, domain, user, pass, provider, organization)) {
				addMessage("lblAuthTextOk");
			} else {
				addMessage("lblAuthTextNoOk");
			}
		}

		// Uses the same FTP steps and messages as testFTP.
		if (getParameter(request, "prmtDocType").equals("3")) {
			String ftpDir = getParameter(request, "prmtFTPDocStorage");
			String user = getParameter(request, "prmtFTPUser");
			String pass = getParameter(request, "prmtFTPPassword");
			String ftpServer = getParameter(request, "prmtFTPHost");
			int port = Integer.parseInt(getParameter(request, "prmtFTPPort"));

			FTPClient client = null;

			String message = "";
			try {
				client = new FTPClient();
				client.connect(ftpServer, port);
				if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
					throw new IOException("msgFTPConnRefused");
				}
				if (!client.login(user, pass)) {
					throw new IOException("msgFTPUsrOrPassInvalid");
				}

				client.sendCommand(org.apache.commons.net.ftp.FTPCommand.CWD, ftpDir);
				if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
					throw new IOException("msgFTPDirInvalid");
				}

			} catch (IOException fte) {
				message = "lblFTPTestNoOk: " + fte.getMessage();
			} finally {
				if (client != null) {
					try {
						client.disconnect();
					} catch (IOException ie) {
						message = "lblFTPTestNoOk: " + ie.getMessage();
					}
				}
			}
			if (message.equals("")) {
				message = "lblFTPTestOk";
			}
			addMessage(message);

		}

		// Uses the same SFTP steps and password masking as testFTP.
		if (getParameter(request, "prmtDocType").equals("4")) {
			String ftpDir = getParameter(request, "prmtFTPDocStorage");
			String user = getParameter(request, "prmtFTPUser");
			String pass = getParameter(request, "prmtFTPPassword");
			String ftpServer = getParameter(request, "prmtFTPHost");
			String port = getParameter(request, "prmtFTPPort");

			String prefixFP = "sftp://" + user + ":" + pass + "@" + ftpServer + ":" + port;
			StandardFileSystemManager manager = new StandardFileSystemManager();

			String message = "";
			try {
				String fileName = "ApiaFTPTest" + new Date().getTime();
				String dirPath = prefixFP + ftpDir.replace(File.separator, "/");
				if (dirPath.charAt(dirPath.length() - 1) == '/')
					dirPath += fileName;
				else
					dirPath += "/" + fileName;

				FileSystemOptions opts = new FileSystemOptions();
				SftpFileSystemConfigBuilder.getInstance().setTimeout(opts, new Integer(2500));

				SftpFileSystemConfigBuilder.getInstance().setStrictHostKeyChecking(opts, "yes");
				manager.init();
				FileObject fo = manager.resolveFile(dirPath, opts);
				fo.createFile();
				fo.delete();

			} catch (IOException fte) {
				String passWithStars = "sftp://" + user + ":" + pass.replaceAll(".", "*") + "@" + ftpServer + ":" + port;
				String[] msg = fte.getMessage().split(prefixFP);
				if (msg.length == 2)
					message = "lblSFTPTestNoOk: " + msg[0] + passWithStars + msg[1];
				else
					message = "lblSFTPTestNoOk: " + fte.getMessage();
			} finally {
				manager.close();
			}
			if (message.equals("")) {
				message = "lblSFTPTestOk";
			}
			addMessage(message);

		}

		// build all params except BI
		buildLocationParams(request);
		buildAuthParams(request);
		buildEmailParams(request);
		buildFormatParams(request);
		buildLogParams(request);
		buildOtherParams(request);
		buildChatParams(request);

	}

	/**
	 * Checks the typed LDAP settings with LDAPAccessor whatever method is chosen, then rebuilds
	 * every section except BI.
	 */
	public void testAuthentication(HttpServletRequest request) {
		LDAPAccessor ldapA = new LDAPAccessor();
		String user = getParameter(request, "prmtLdapRootUser");
		String pass = getParameter(request, "prmtLdapRootPwd");
		String organization = getParameter(request, "prmtLdapOrganization");
		String provider = getParameter(request, "prmtLdapProvider");
		String loginAtt = getParameter(request, "prmtLdapAttLogin");
		String domain = getParameter(request, "prmtLdapADDomain");

		if (ldapA.validateLDAPParameters(loginAtt, domain, user, pass, provider, organization)) {
			addMessage("lblAuthTextOk");
		} else {
			addMessage("lblAuthTextNoOk");
		}

		// build all params except BI
		buildLocationParams(request);
		buildAuthParams(request);
		buildEmailParams(request);
		buildFormatParams(request);
		buildLogParams(request);
		buildOtherParams(request);
		buildChatParams(request);
	}

	/**
	 * Starts the chat server only when its command part is not running; a failure becomes a
	 * message. The status entry is refreshed either way, joined here with a spaced hyphen, as in
	 * true - false. chatParams must already be built, because findParameter returns null
	 * otherwise.
	 */
	public void chatActiviate(HttpServletRequest request) {
		if (!UrlParser.isActiveServerCommand()) {
			try {
				UrlParser.startServer();
			} catch (Exception ex) {
				Collection params = new ArrayList();
				params.add(ex.getMessage());
				addMessage(new DogmaException("lblChatErrorStart", params));
			} finally {
				ParametersVo prmLabel = findParameter(chatParams, "prmtApiaChatStatusLbl");
				prmLabel.setParameterValue(new Boolean(UrlParser.isActiveServerCommand()).toString() + " - " + new Boolean(UrlParser.isActiveServerTransfer()).toString());
			}
		}
	}

	public Collection<Object> getParamsBI() {
		return biParams;
	}

	public void setParamsBI(Collection<Object> params) {
		biParams = params;
	}

	/**
	 * Returns the value of the first ParametersVo with the given name, which may itself be null.
	 * Returns an empty string when the list is null, empty or lacks the name.
	 */
	public String getParValue(Collection<Object> params, String paramName) {
		if (params != null && params.size() > 0) {
			Iterator<Object> it = params.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				if (obj instanceof ParametersVo) {
					ParametersVo param = (ParametersVo) obj;
					if (param.getParameterId().equals(paramName))
						return param.getParameterValue();
				}
			}

		}

		return "";
	}

	// POR ENVIROMENT...
	public String getEnvName(Integer envid) {
		// Looks up a cube by the given id and names the environment it belongs to. A cube without
		// an environment id gives the lblTod label, an unknown environment gives ?, and any error
		// or Throwable leaves an empty string. The result is upper-cased.
		String strEnv = "";
		try {

			CubeVo vo = CoreFacade.getInstance().getCube(envid);
			if (vo.getEnvId() != null) {
				EnvironmentVo envVo = CoreFacade.getInstance().getEnvironment(vo.getEnvId());
				if (envVo != null)
					strEnv = envVo.getEnvName();
				else
					strEnv = "?";
			} else {
				strEnv = LabelManager.getName("lblTod");
			}

		} catch (DogmaException e) {
		} catch (Throwable e) {
		}

		return strEnv.toUpperCase();
	}

}
