package biz.lanrevik.apia.web.bean.security;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.apia.xml.Xml;
import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.InactivityPeriod;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.userValidation.ApiaPasswordValidation;
import com.talvalor.busClass.userValidation.ApiaPasswordValidationException;
import com.talvalor.busClass.userValidation.ApiaUserValidation;
import com.talvalor.business.SessionAccessListener;
import com.talvalor.business.execution.TasksListService;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.LDAPAccessor;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.ErrMessageVo;
import com.talvalor.vo.UserVo;
import com.talvalor.vo.UsrPwdTokensVo;
import com.talvalor.vo.custom.UserWorwResumeRowVo;
import com.st.util.CryptUtils;
import com.st.util.labels.LabelManager;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Bean of the login of the new interface (LoginAction and the login panels of the portal).
 * The password is checked by CoreFacade.doLogin, which also opens the session in the security
 * server; without a licence that server refuses and the login ends with an error code.
 * Results go back to the page as an xml: &lt;code tokenId="..."&gt;N&lt;/code&gt; plus
 * &lt;messages&gt;&lt;message text="..."/&gt;&lt;/messages&gt;.
 */
public class LoginBean extends BasicBean {

	private static final long serialVersionUID = -3161398528463021706L;

	public final static int LOGIN_OK = 0;
	public final static int LOGIN_ERROR = 1;
	public final static int LOGIN_CHANGE_PWD = 2;
	public final static int LOGIN_USER_EXPIRED = 3;
	public final static int LOGIN_USER_BLOCKED = 4;
	public final static int LOGIN_CAPTCHA = 5;

	/** Session attributes of the captcha: the flag read by the login panel and the failures counted. */
	public static final String SESSION_USE_CAPTCHA = "useCaptcha";
	public static final String SESSION_LOGIN_FAILURES = "loginFailures";
	public static final String SESSION_CAPTCHA = "simpleCaptcha";

	private static final SecureRandom random = new SecureRandom();

	/**
	 * A new bean on each call: the bean keeps its messages, so one instance is not shared between
	 * requests.
	 */
	public static LoginBean getInstance() {
		return new LoginBean();
	}

	/**
	 * The phrase with which the login page ciphers the passwords (AES); it is the one UserData
	 * shares.
	 */
	public String getPassPhrase() {
		return new UserData().getPassPhrase();
	}

//-----------------------------------------------------------------------------

	/**
	 * Login from the page: parameters login, pwd (ciphered), envId or envName, captchaText, langId.
	 */
	public Xml doLogin(HttpServletRequestResponse hsrr) {
		HttpServletRequest request = hsrr.getRequest();
		HttpSession session = request.getSession();
		int result;
		try {
			if ("true".equals(session.getAttribute(SESSION_USE_CAPTCHA)) && !isCaptchaCorrect(request, getParameterAsString(hsrr, "captchaText", false))) {
				addMessage(DogmaException.SEC_LOGIN_FAILED_CAPTCHA);
				result = LOGIN_CAPTCHA;
			} else {
				String user = getParameterAsString(hsrr, "login", false);
				String name = user;
				if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT) && user != null && user.indexOf("@") != -1) {
					name = user.substring(0, user.indexOf("@"));
				}
				String password = decryptParameter(hsrr, "pwd");

				Integer environmentId = getParameterAsInteger(hsrr, "envId");
				String envName = getParameterAsString(hsrr, "envName", false);
				if (environmentId == null && envName != null && envName.length() > 0) {
					EnvironmentVo env = CoreFacade.getInstance().getEnvironment(envName.toUpperCase());
					if (env != null) environmentId = env.getEnvId();
				}
				if (environmentId == null) {
					addMessage("msgLogUseEnvFailed");
					result = LOGIN_ERROR;
				} else {
					Integer langId = getParameterAsInteger(hsrr, "langId");
					if (langId == null) langId = Parameters.DEFAULT_LANG;
					result = login(request, environmentId, name, user, password, langId);
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
			result = LOGIN_ERROR;
		}

		if (result == LOGIN_ERROR && countFailure(session)) {
			result = LOGIN_CAPTCHA;
		} else if (result == LOGIN_OK) {
			session.removeAttribute(SESSION_LOGIN_FAILURES);
			session.removeAttribute(SESSION_USE_CAPTCHA);
		}
		return resultXml(hsrr, result);
	}

	/**
	 * Counts a failed login; past Parameters.CAPTCHA_LIMIT failures (when captcha is on) the
	 * session asks for the captcha from then on.
	 * 
	 * @return true when the captcha is asked for the first time
	 */
	private boolean countFailure(HttpSession session) {
		Integer failures = (Integer) session.getAttribute(SESSION_LOGIN_FAILURES);
		failures = Integer.valueOf(failures == null ? 1 : failures.intValue() + 1);
		session.setAttribute(SESSION_LOGIN_FAILURES, failures);
		if (Configuration.USE_CAPTCHA && Parameters.CAPTCHA_LIMIT != null && failures.intValue() >= Parameters.CAPTCHA_LIMIT.intValue()
				&& !"true".equals(session.getAttribute(SESSION_USE_CAPTCHA))) {
			session.setAttribute(SESSION_USE_CAPTCHA, "true");
			return true;
		}
		return false;
	}

	private boolean isCaptchaCorrect(HttpServletRequest request, String text) {
		Object captcha = request.getSession().getAttribute(SESSION_CAPTCHA);
		// The captcha is used once
		request.getSession().removeAttribute(SESSION_CAPTCHA);
		return captcha instanceof nl.captcha.Captcha && text != null && ((nl.captcha.Captcha) captcha).isCorrect(text);
	}

//-----------------------------------------------------------------------------

	/**
	 * Realiza el login del usuario en el ambiente indicado.
	 * 
	 * @return 0 - Logueo sin problemas, 1 - Logueo con error, 2 - Logueo con cambio de password,
	 * 3 - Usuario vencido, 4 - Usuario bloqueado
	 */
	@SuppressWarnings("unchecked")
	public int login(HttpServletRequest request, Integer environmentId, String name, String user, String password, Integer langId) {
		if (!InactivityPeriod.getInstance().isActive()) {
			addMessage("msgInactivityPeriod");
			return LOGIN_ERROR;
		}
		try {
			name = name != null ? name.toLowerCase() : "";
			if (user == null) user = name;

			if (!CoreFacade.getInstance().checkUserEnv(name, environmentId)) {
				addMessage("msgLogUseEnvFailed");
				return LOGIN_ERROR;
			}

			String userId = StringUtil.sizeLimite(name, 20, false);
			UserVo userFull = CoreFacade.getInstance().getUser(userId);
			if (userFull == null) {
				addMessage("msgLogFailed");
				return LOGIN_ERROR;
			}
			if (langId == null) langId = Parameters.DEFAULT_LANG;

			UserData pUserData = new UserData();
			pUserData.setTokenId(newTokenId(request));
			pUserData.setUserId(userId);
			pUserData.setUserFullId(user);
			pUserData.setUserName(userFull.getUsrName());
			pUserData.setUsrFlags(userFull.getUsrFlags());
			pUserData.setEnvironmentId(environmentId);
			pUserData.setLangId(langId);
			pUserData.setRemoteIp(request.getRemoteAddr());
			pUserData.setLocalAddr(request.getLocalAddr());
			pUserData.setLocalPort(request.getLocalPort());
			pUserData.setContextPath(request.getContextPath());
			pUserData.setUserStyle(userFull.getUsrStyle());
			pUserData.setPoolsAndProfiles(null, null);
			pUserData.setUserAgent(request.getHeader("user-agent"));
			pUserData.setDigitalCertificateUserKey(userFull.getUsrComments());
			ThreadData.setUserData(pUserData);
			ThreadData.set("langId", langId.intValue());

			CoreFacade.getInstance().setEnvLabelSet(pUserData, langId);

			// Security server: checks the password and opens the session (refused without licence)
			// An outside login (SSO) sends no password: it is not checked then, but it is digested
			int retorno = CoreFacade.getInstance().doLogin(request, userId, user, password != null ? password : "", true);

			if (retorno == 1) {
				addMessage("msgLogFailed");
				return LOGIN_ERROR;
			}
			if (retorno == 3) {
				addMessage("msgLogUserExpired");
				return LOGIN_USER_EXPIRED;
			}
			if (retorno == 4) {
				if (userFull.getUsrBlockDesc() != null && userFull.getUsrBlockDesc().length() > 0) {
					ArrayList<String> messageTokens = new ArrayList<String>();
					messageTokens.add(userFull.getUsrBlockDesc());
					addMessage("msgTok1", messageTokens);
				} else {
					addMessage("msgLogUserBlocked");
				}
				return LOGIN_USER_BLOCKED;
			}

			BasicBeanStatic.saveUserDataStatic(request, pUserData);
			registerAccessLog(request, userId);
			if (retorno == 2) {
				// Must change the password before entering: only the change is allowed
				return LOGIN_CHANGE_PWD;
			}

			completeLogin(request, pUserData);
			return LOGIN_OK;
		} catch (DogmaException e) {
			// as the old UI's login: the message of the refusal itself (the security server's
			// answer is not a DogmaException, so addMessage(DogmaException) would drop it)
			addMessage(e.getMessage());
			return LOGIN_ERROR;
		}
	}

	/** Actions allowed, the menu, global pools and the logged flag: what a granted login gives the session. */
	@SuppressWarnings("unchecked")
	private void completeLogin(HttpServletRequest request, UserData pUserData) throws DogmaException {
		Set<String> actionsAllowSet = CoreFacade.getInstance().getActionsAllow(pUserData);
		actionsAllowSet.add("apia.security.LoginAction");
		actionsAllowSet.add("apia.splash.MenuAction");
		actionsAllowSet.add("apia.splash.SplashAction");
		synchronized (request.getSession().getId()) {
			pUserData.setActionsAllow(actionsAllowSet);
		}
		CoreFacade.getInstance().validateAutogeneratedPool(pUserData.getUserId(), pUserData);
		pUserData.setPoolsAndProfiles(CoreFacade.getInstance().getUserEnvGlobalPools(pUserData.getUserId(), pUserData.getEnvironmentId(), pUserData), null);
		pUserData.setFunctionalities(CoreFacade.getInstance().getAllFunctionalitiesAllow(pUserData));
		pUserData.loadFavoriteFunctionalities(CoreFacade.getInstance().getUserFavorites(pUserData.getUserId()));
		pUserData.setUserLoggedOK(true);
	}

	private void registerAccessLog(HttpServletRequest request, String userId) {
		SessionAccessListener acl = new SessionAccessListener(request.getServerName(), request.getServerPort());
		acl.setUsrId(userId);
		String candidateId = "";
		if (request.getSession().getAttribute("secUNIQUEID") != null) {
			candidateId = (String) request.getSession().getAttribute("secUNIQUEID");
		}
		acl.setCandidateId(candidateId);
		request.getSession().setAttribute(Parameters.SESSION_LOG_ACCESS, acl);
	}

	/** The token keys the UserData of this tab in the session; the one sent is kept. */
	private String newTokenId(HttpServletRequest request) {
		String tokenId = request.getParameter("tokenId");
		if (tokenId == null || tokenId.length() == 0 || "null".equals(tokenId) || "<tokenId>".equals(tokenId)) {
			tokenId = Long.toString(System.currentTimeMillis()) + Integer.toString(random.nextInt(1000));
		}
		return tokenId;
	}

//-----------------------------------------------------------------------------

	/**
	 * Sends a new password to the user's mail: parameters login and email.
	 */
	public Xml rememberPassword(HttpServletRequestResponse hsrr) {
		int result = LOGIN_OK;
		try {
			UserData pUserData = getUserData(hsrr);
			if (pUserData == null) {
				pUserData = new UserData();
			}
			CoreFacade.getInstance().rememberUserPassword(hsrr.getRequest(), getParameterAsString(hsrr, "login", false),
					getParameterAsString(hsrr, "email", false), pUserData);
		} catch (DogmaException e) {
			addMessage(e);
			result = LOGIN_ERROR;
		}
		return resultXml(hsrr, result);
	}

	/**
	 * Change of password of the user of the session: parameters pwd (the current one) and
	 * newPassword, both ciphered. After a login that asked for the change, the login is completed.
	 */
	public Xml changePassword(HttpServletRequestResponse hsrr) {
		UserData userData = getUserData(hsrr);
		int result = LOGIN_ERROR;
		if (userData == null || userData.getUserId() == null) {
			addMessage("msgLogFailed");
		} else {
			String passOld = decryptParameter(hsrr, "pwd");
			String passNew = decryptParameter(hsrr, "newPassword");
			try {
				if (passOld == null || passOld.length() == 0) {
					addMessage("msgConActInc");
				} else if (changeUserPassword(userData, passOld, passNew)) {
					if (!userData.isLogged()) {
						completeLogin(hsrr.getRequest(), userData);
					}
					result = LOGIN_OK;
				}
			} catch (DogmaException e) {
				addMessage(e);
			}
		}
		return resultXml(hsrr, result);
	}

	/**
	 * Change of password from the outside page of the reset link (ResetUserPasswordServlet):
	 * parameters usrToken (the token mailed to the user, valid Parameters.PWD_VAL_TKN hours,
	 * which stands for the current password) and newPassword, ciphered. The token is used once.
	 */
	public Xml changePasswordFromExternal(HttpServletRequestResponse hsrr) {
		int result = LOGIN_ERROR;
		try {
			String token = getParameterAsString(hsrr, "usrToken", false);
			UsrPwdTokensVo tknVo = token == null || token.length() == 0 ? null : CoreFacade.getInstance().getUsrByToken(token);
			if (tknVo == null || tknVo.getUsrTokenDate() == null
					|| Math.abs(new Date().getTime() - tknVo.getUsrTokenDate().getTime()) / 3600000 > Parameters.PWD_VAL_TKN.intValue()) {
				addMessage("msgLogFailed");
			} else {
				UserData userData = new UserData();
				userData.setUserId(tknVo.getUsrLogin());
				userData.setUserFullId(tknVo.getUsrLogin());
				Integer langId = getParameterAsInteger(hsrr, "langId");
				if (langId != null) userData.setLangId(langId);
				if (changeUserPassword(userData, null, decryptParameter(hsrr, "newPassword"))) {
					CoreFacade.getInstance().removeUsrTkn(tknVo);
					result = LOGIN_OK;
				}
			}
		} catch (DogmaException e) {
			addMessage(e);
		}
		return resultXml(hsrr, result);
	}

	/**
	 * The checks of a change of password, in order: current password (when given), password history, the
	 * validation class, new one different from the current; then the store by the authentication
	 * method.
	 */
	private boolean changeUserPassword(UserData userData, String passOld, String passNew) throws DogmaException {
		String userId = userData.getUserId();
		if (passNew == null || passNew.length() == 0) {
			addMessage("msgPwdDebSerDifAct");
			return false;
		}
		// Without the current password (reset link) the token has already identified the user
		if (passOld != null && CoreFacade.getInstance().checkLogin(userId, userData.getUserFullId(), passOld) == 1) {
			addMessage("msgConActInc");
			return false;
		}
		if (CoreFacade.getInstance().checkPasswordInRange(userId, CryptUtils.makePasswordDigest(userId, passNew))) {
			addMessage("msgPwdAlreadyUsed");
			return false;
		}
		if (Parameters.PWD_VALIDATION_CLASS != null && Parameters.PWD_VALIDATION_CLASS.length() > 0) {
			checkPasswordWithinClass(userId, passNew);
		}
		if (passNew.equals(passOld) || CoreFacade.getInstance().checkLogin(userId, userData.getUserFullId(), passNew, false) == 0) {
			addMessage("msgPwdDebSerDifAct");
			return false;
		}

		if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA) || "admin".equals(userId)) {
			CoreFacade.getInstance().changeUserPwd(userId, CryptUtils.makePasswordDigest(userId, passNew));
		} else if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA_LDAP)
				|| (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP) && Parameters.AUTHENTICATION_FULL)) {
			new LDAPAccessor().changeUserPass(userId, passNew);
		} else if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT)) {
			try {
				ApiaUserValidation usrValidation = (ApiaUserValidation) BusClassFactory.loadClass(Parameters.AUTHENTICATION_CLASS).newInstance();
				usrValidation.changePassword(userId, passNew);
			} catch (Throwable e) {
				e.printStackTrace();
				throw new DogmaException(e);
			}
		} else {
			addMessage("msgLogFailed");
			return false;
		}

		UserVo user = CoreFacade.getInstance().getUser(userId);
		CoreFacade.getInstance().updateUserFlag(user, 3, false);
		CoreFacade.getInstance().setUserLastLogin(user);
		return true;
	}

	public void checkPasswordWithinClass(String userId, String pwd) throws DogmaException {
		try {
			ApiaPasswordValidation pwdValidation = (ApiaPasswordValidation) BusClassFactory.loadClass(Parameters.PWD_VALIDATION_CLASS).newInstance();
			pwdValidation.validatePassword(userId, pwd);
		} catch (ApiaPasswordValidationException e) {
			throw new DogmaException(e);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new DogmaException(e);
		}
	}

//-----------------------------------------------------------------------------

	public void doLogout(HttpServletRequestResponse hsrr) {
		HttpSession session = hsrr.getRequest().getSession(false);
		if (session != null) {
			UserData userData = BasicBeanStatic.existsUserData(hsrr) ? getUserData(hsrr) : null;
			SessionAccessListener.doLog(session, "Logout", null, userData);
			if (userData != null && userData.isMigrationBlocker()) {
				Parameters.SEC_ONLY_ALLOW_MIGRATION_ACTIONS = false;
				userData.setMigrationBlocker(false);
			}
			session.invalidate();
		}
	}

	/** Language of the login page: parameter langId. */
	public void changeLanguage(HttpServletRequestResponse hsrr) {
		Integer langId = getParameterAsInteger(hsrr, "langId");
		if (langId != null) {
			getUserData(hsrr).setLangId(langId);
		}
	}

	/** Language of the page of change of password: parameter langId. */
	public void changeLanguagePsswd(HttpServletRequestResponse hsrr) {
		changeLanguage(hsrr);
	}

//-----------------------------------------------------------------------------
// Minisite

	/** Summary of the user's tasks for the minisite: per process, task and group, the ready and the acquired ones (as the work resume panels count them). */
	public Xml getTaskResumeFormMiniSite(HttpServletRequestResponse hsrr) {
		UserData userData = getUserData(hsrr);
		Xml xml = new Xml("result");
		try {
			for (String mode : new String[] { "R", "A" }) {
				for (UserWorwResumeRowVo row : "R".equals(mode) ? TasksListService.getInstance().getUserResumeReady(userData.getEnvironmentId(), userData.getUserId())
						: TasksListService.getInstance().getUserResumeAcquired(userData.getEnvironmentId(), userData.getUserId())) {
					Xml task = new Xml("task");
					task.setMainTag(false);
					task.addProperty("workingMode", mode);
					task.addProperty("proTitle", row.getProTitle());
					task.addProperty("tskTitle", row.getTskTitle());
					task.addProperty("count", row.getCount());
					task.addProperty("grpName", row.getGrpName());
					xml.addChild("tasks", task);
				}
			}
		} catch (DogmaException e) {
			processException(hsrr, e);
		}
		generateXmlMessages(hsrr, null);
		return xml;
	}

	public void prepareTasksFormMiniSite(HttpServletRequestResponse hsrr) {
		getUserData(hsrr).setFromMinisite(true);
	}

	/** The creation processes the user may start (LoginService takes the action type, C), in request attribute "processes". */
	public void prepareProcessesFormMiniSite(HttpServletRequestResponse hsrr) {
		UserData userData = getUserData(hsrr);
		userData.setFromMinisite(true);
		try {
			hsrr.getRequest().setAttribute("processes", CoreFacade.getInstance().getAllStartProcesses(userData.getEnvironmentId(), "C", userData));
		} catch (DogmaException e) {
			processException(hsrr, e);
		}
	}

	/** The queries of the environment, in request attribute "queries". */
	public void prepareQueriesForMiniSite(HttpServletRequestResponse hsrr) {
		UserData userData = getUserData(hsrr);
		userData.setFromMinisite(true);
		try {
			hsrr.getRequest().setAttribute("queries", CoreFacade.getInstance().getAllQuerys(userData.getEnvironmentId(), true, false));
		} catch (DogmaException e) {
			processException(hsrr, e);
		}
	}

//-----------------------------------------------------------------------------

	/**
	 * Creates, when missing, the user of an outside login (Facebook, Google, SAML): no usable
	 * password, no change of password asked, all environments.
	 * 
	 * @return the login of the user created, null when it existed
	 */
	public String createFacebookGoogleUser(String login, String name, String email, String source) {
		try {
			login = login.toLowerCase();
			if (CoreFacade.getInstance().existUser(login) != 0) {
				return null;
			}
			UserVo userVo = new UserVo();
			userVo.setUsrLogin(login);
			userVo.setUsrName(name != null ? name : login);
			userVo.setUsrEmail(email);
			userVo.setUsrComments(source);
			byte[] bytes = new byte[24];
			random.nextBytes(bytes);
			userVo.setUsrPassword(CryptUtils.makePasswordDigest(login, new java.math.BigInteger(1, bytes).toString(36)));
			userVo.setFlagValue(UserVo.FLAG_ALL_ENV, true);
			userVo.setFlagValue(3, false);
			userVo.setFlagValue(4, true);
			userVo.setFlagValue(UserVo.FLAG_SSO_USER, true);
			UserData userData = ThreadData.getUserData() != null ? ThreadData.getUserData() : new UserData();
			CoreFacade.getInstance().includeUser(userVo, null, null, null, null, null, userData, true);
			return login;
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

	/** A parameter ciphered by the page with the pass phrase, deciphered; null when not sent. */
	private String decryptParameter(HttpServletRequestResponse hsrr, String name) {
		String value = getParameterAsString(hsrr, name, false);
		return value == null || value.length() == 0 ? value : AES.decrypt(value, getPassPhrase());
	}

//-----------------------------------------------------------------------------

	/**
	 * &lt;code tokenId="..."&gt;result&lt;/code&gt; and the messages, as the login panels read them.
	 */
	private Xml resultXml(HttpServletRequestResponse hsrr, int result) {
		Xml xml = new Xml("result");
		Xml code = new Xml(XML_TAG_RESULT_CODE);
		UserData userData = BasicBeanStatic.getUserDataStatic(hsrr.getRequest());
		UserData logged = ThreadData.getUserData();
		String tokenId = logged != null && logged.getTokenId() != null ? logged.getTokenId() : userData != null ? userData.getTokenId() : null;
		if (tokenId != null) code.addProperty("tokenId", tokenId);
		code.setContent(String.valueOf(result));
		xml.addChild(code);

		UserData labels = logged != null ? logged : userData != null ? userData : new UserData();
		Collection<ErrMessageVo> msgs = getMessages(true);
		if (CollectionUtil.notEmpty(msgs)) {
			for (ErrMessageVo msgVo : msgs) {
				String text = msgVo.getMsg();
				if (msgVo.isLabel()) {
					text = StringUtil.parseMessage(LabelManager.getName(labels.getLabelSetId(), labels.getLangId(), msgVo.getMsg()), msgVo.getParams());
				}
				Xml message = new Xml(XML_TAG_MESSAGE);
				message.addProperty(XML_PRP_TEXT, text);
				xml.addChild("messages", message);
			}
		}
		return xml;
	}
}
