/*
 * Drives the web login flow and related account actions for a session bean. It reads form
 * parameters, resolves the target environment and language, builds the session's UserData, and
 * delegates authentication to CoreFacade, mapping its numeric result onto the LOGIN_* codes.
 * Errors from the core come back as DogmaException and are turned into bean messages plus
 * LOGIN_ERROR, an empty collection or null, so callers check return values rather than catching.
 * The request-level login only gathers inputs and then calls the overload that does the work.
 * changePwd reads the user id from the session UserData, which that overload saves.
 */
package com.talvalor.bean.security;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;
import biz.lanrevik.sdk.util.StringUtil;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.InactivityPeriod;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bean.DogmaAbstractBean;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.userValidation.ApiaPasswordValidation;
import com.talvalor.busClass.userValidation.ApiaPasswordValidationException;
import com.talvalor.busClass.userValidation.ApiaUserValidation;
import com.talvalor.business.SessionAccessListener;
import com.talvalor.business.labels.LabelSetService;
import com.talvalor.controller.ThreadData;
import com.talvalor.util.LDAPAccessor;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.LblSetVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.UserVo;
import com.st.util.CryptUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

//-----------------------------------------------------------------------------

public class LoginBean extends DogmaAbstractBean {

	private static final long serialVersionUID = 5188082210193124085L;

	/**
	 * Return codes of both login methods; changePwd returns only LOGIN_OK or LOGIN_ERROR. In the
	 * full login, doLogin results 1 to 4 map onto the same code here, and any other result leads
	 * to LOGIN_OK.
	 */
	public final static int LOGIN_OK = 0;
	public final static int LOGIN_ERROR = 1;
	public final static int LOGIN_CHANGE_PWD = 2;
	public final static int LOGIN_USER_EXPIRED = 3;
	public final static int LOGIN_USER_BLOCKED = 4;

//-----------------------------------------------------------------------------
    
	public boolean rememberPassword(HttpServletRequest request) {
		String userName = request.getParameter("txtUser");
		String email = request.getParameter("txtEmail");
		try {
			// When the session has no UserData yet, one is built with the default label set and
			// the form's language so the core call still has both to work with.
			UserData pUserData = getUserData(request);
			if(pUserData == null) {
				pUserData = new UserData();
				pUserData.setLabelSetId(Parameters.DEFAULT_LABEL_SET);
				pUserData.setLangId(getParInt(request, "hidLangId"));
			}
			CoreFacade.getInstance().rememberUserPassword(request, userName, email, pUserData);
			// Returns true only when the core call throws no DogmaException; otherwise the
			// exception message becomes the bean message.
			addMessage("msgLogRemPwdSended");
			return true;
		} catch (DogmaException e) {
			addMessage(e.getMessage());
			return false;
		}
	}

//-----------------------------------------------------------------------------

	/**
	 * @return 0 - Logueo sin problemas
	 * 1 - Logueo con error
	 * 2 - Logueo con cambio de password
	 * 3 - Usuario vencido
	 * 4 - Usuario bloqueado
	 */
	public int login(HttpServletRequest request) {
		String name;
		String user = null;
		String password;
		Integer environmentId;
		String envName;

		// Login is refused during an inactivity period, before any parameter is read.
		if (!InactivityPeriod.getInstance().isActive()) {
			addMessage("msgInactivityPeriod");
			return LOGIN_ERROR;
		}

		user = request.getParameter("txtUser");
		// user keeps the full typed value while name may be trimmed below; name becomes the id
		// used for lookups and user is kept as the full id passed to doLogin.
		name = request.getParameter("txtUser");
		password = request.getParameter("txtPwd");
		String langId = request.getParameter("hidLangId");

		/*
		 * Con autenticacion externa y usuario con formato "usuario@dominio"
		 * se toma como nombre solo la parte anterior a la arroba
		 */
		if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT)) {
			// With external authentication, "jdoe@corp" gives name "jdoe" while user stays
			// "jdoe@corp"; a value without "@" is used unchanged.
			if (user != null && user.length() > 0 && user.indexOf("@") != -1) {
				name = user.substring(0, user.indexOf("@"));
			}
		}
		
		environmentId = null;

		try {
			// A combo value is taken as a numeric environment id; otherwise a typed environment
			// name is upper-cased and looked up. When neither parameter is present, environmentId
			// stays null and is passed on as is.
			if (getParStr(request, "cmbEnv") != null) {
				envName = request.getParameter("cmbEnv");
				environmentId = Integer.valueOf(envName);
			} else if (getParStr(request, "txtEnv") != null) {
				EnvironmentVo env = CoreFacade.getInstance().getEnvironment(getParStr(request, "txtEnv").toUpperCase());
				if (env == null) {
					addMessage("msgLogUseEnvFailed");
					return LOGIN_ERROR;
				} else {
					environmentId = env.getEnvId();
				}
			}

			// A missing or empty language falls back to Parameters.DEFAULT_LANG.
			if(langId == null || langId.length() == 0)
				langId = Parameters.DEFAULT_LANG.toString();
			
			return login(request, environmentId, name, user, password, Integer.valueOf(langId));
		} catch (DogmaException e) {
			addMessage(e.getMessage());
			return LOGIN_ERROR;
		}
	}

//-----------------------------------------------------------------------------
	
	/** 
	 * Realiza el login del usuario en el ambiente indicado.
	 * 
	 * @return mismos codigos que login(HttpServletRequest)
	 */
	public int login(HttpServletRequest request, Integer environmentId,
			 String name, String user, String password, Integer langId) {
		try {				
			String userId;
			
			// Names are lower-cased; null becomes the empty string so the calls below always get a
			// non-null name.
			if(name != null)
				name = name.toLowerCase();
			else
				name = "";
			
            // The environment check runs before anything is written to the session, so a user not
            // allowed in the environment leaves the session untouched.
            if(!CoreFacade.getInstance().checkUserEnv(name, environmentId)) {
				addMessage("msgLogUseEnvFailed");
				return LOGIN_ERROR;
            }

            // userId is the name passed through StringUtil.sizeLimite with limit 20; this value,
            // not name, is what every later lookup and doLogin use.
            userId = StringUtil.sizeLimite(name, 20, false);

            UserVo userFull = CoreFacade.getInstance().getUser(userId);

			// UserData is filled from the stored user record and the request, and saved to the
			// session before doLogin, so the label-set and allowed-action calls below work on the
			// saved object.
			UserData pUserData = new UserData();
			pUserData.setUserId(userId);
			pUserData.setUserFullId(user);
			pUserData.setUserName(userFull.getUsrName());
			pUserData.setUsrFlags(userFull.getUsrFlags());
			pUserData.setEnvironmentId(environmentId);
			pUserData.setRemoteIp(request.getRemoteAddr());
			pUserData.setLocalAddr(request.getLocalAddr());
			pUserData.setLocalPort(request.getLocalPort());
			pUserData.setContextPath(request.getContextPath());
			pUserData.setUserStyle(userFull.getUsrStyle());
            // Pools and profiles start as null and are filled only on the success path at the end.
            pUserData.setPoolsAndProfiles(null, null);
			pUserData.setUserAgent(request.getHeader("user-agent"));
			BasicBeanStatic.saveUserDataStatic(request, pUserData);
			/*
			 * Se guardan los comentarios del usuario como clave para la
			 * identificacion por certificado digital.
			 */
			pUserData.setDigitalCertificateUserKey(userFull.getUsrComments());

			this.setEnvironmentId(environmentId);

			CoreFacade.getInstance().setEnvLabelSet(pUserData, langId);

            // The language id is recorded in ThreadData under "langId".
            ThreadData.set("langId", langId.intValue());

            // The returned set is modified in place below, so it must accept additions; being a
            // Set, adding an action it already holds has no effect.
            Set actionsAllowSet = CoreFacade.getInstance().getActionsAllow(pUserData);

			// Agregamos siempre el LOGIN y los formularios
			// y tareas del usuario
			actionsAllowSet.add("security.LoginAction");
			actionsAllowSet.add("DocumentAction");
			actionsAllowSet.add("execution.FormAction");
			actionsAllowSet.add("execution.TaskAction");
			actionsAllowSet.add("execution.NotificationAction");

            // The allowed actions are assigned while holding the monitor of the session id String
            // object.
            synchronized (request.getSession().getId()) {
                pUserData.setActionsAllow(actionsAllowSet);
            }

			// doLogin does the credential check only after the session data is prepared; its
			// result selects one of the branches below.
			int retorno = CoreFacade.getInstance().doLogin(request, userId, user, password, true);
			
			if(retorno == 1) {
				addMessage("msgLogFailed");
				return LOGIN_ERROR;
			}
			
			// The password-change case registers the access-log listener the same way as the
			// success path, but returns before the pools are loaded.
			if(retorno == 2) {
				/* Incorporo el objeto para el log de acceso */
				SessionAccessListener acl = new SessionAccessListener(request.getServerName(), request.getServerPort());
				acl.setUsrId(userId);
				String candidateId = "";
				// The candidate id is the "secUNIQUEID" session attribute when present, otherwise
				// the empty string.
				if (request.getSession().getAttribute("secUNIQUEID") != null) {
					candidateId = (String) request.getSession().getAttribute("secUNIQUEID");
				}
				acl.setCandidateId(candidateId);
				request.getSession().setAttribute(Parameters.SESSION_LOG_ACCESS, acl);
				return LOGIN_CHANGE_PWD;
			}
			
			if(retorno == 3) {
				addMessage("msgLogUserExpired");
				return LOGIN_USER_EXPIRED;
			}
			
			if(retorno == 4) {					
				// A stored block description is shown through the single-token message "msgTok1";
				// without one, the generic blocked message is used.
				if(userFull != null && userFull.getUsrBlockDesc() != null && userFull.getUsrBlockDesc().length() > 0) {
					ArrayList messageTokens = new ArrayList();
					messageTokens.add(userFull.getUsrBlockDesc());					
					addMessage("msgTok1", messageTokens);
				} else
					addMessage("msgLogUserBlocked");
				
				return LOGIN_USER_BLOCKED;
			}
			
			/* Incorporo el objeto para el log de acceso */
			SessionAccessListener acl = new SessionAccessListener(request.getServerName(), request.getServerPort());
			acl.setUsrId(userId);
			
			String candidateId = "";
			if (request.getSession().getAttribute("secUNIQUEID") != null) {
				candidateId = (String) request.getSession().getAttribute("secUNIQUEID");
			}
			acl.setCandidateId(candidateId);
			request.getSession().setAttribute(Parameters.SESSION_LOG_ACCESS, acl);

            // Se valida el pool autogenerado y se cargan los pools globales del usuario
            CoreFacade.getInstance().validateAutogeneratedPool(userId, pUserData);

            pUserData.setPoolsAndProfiles(CoreFacade.getInstance().getUserEnvGlobalPools(pUserData.getUserId(), pUserData.getEnvironmentId(), pUserData), null);

			return LOGIN_OK;

		} catch (DogmaException e) {
			addMessage(e.getMessage());
			return LOGIN_ERROR;
		}
	}

//-----------------------------------------------------------------------------

	public int changePwd(HttpServletRequest request) {
		// The user id and full id come from the session UserData; the new password comes from
		// "txtPwd".
		int res;

		try {
			/* validaciones */
			res = CoreFacade.getInstance().checkLogin(getUserId(request), getUserFullId(request), request.getParameter("txtPwd"));

			// A checkLogin result of 0 or 2, the codes login treats as accepted credentials, means
			// the new password matches the current one, so it is rejected.
			if (res == 0 || res == 2) {
				addMessage("msgPwdDebSerDifAct");
				return LOGIN_ERROR;
			}

			/* Verificar que no haya repetido clave */
			if(CoreFacade.getInstance().checkPasswordInRange(getUserId(request), CryptUtils.makePasswordDigest(getUserId(request), request.getParameter("txtPwd")))) {
				// A digest of user id plus new password already found by checkPasswordInRange
				// counts as a reused password.
				addMessage("msgPwdAlreadyUsed");
				return LOGIN_ERROR;
			}
			
			/* Verificar que la clave cumpla con los requisitos de clase externa */
			if(Parameters.PWD_VALIDATION_CLASS != null && Parameters.PWD_VALIDATION_CLASS.length() > 0)
				checkPasswordWithinClass(getUserId(request), request.getParameter("txtPwd"));
			
			
			
			/* Se actualiza la clave segun el metodo de autenticacion */
			if(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA) || "admin".equals(getUserId(request))) {
				// Apia authentication, and the "admin" user in every mode, store a digest of id
				// and password through the core.
				String pwdDigest = CryptUtils.makePasswordDigest(getUserId(request), request.getParameter("txtPwd"));
				CoreFacade.getInstance().changeUserPwd(getUserId(request), pwdDigest);
			} else if(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA_LDAP) ||
					  Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP) && Parameters.AUTHENTICATION_FULL) {
				// Because && binds tighter than ||, this branch covers APIA_LDAP, or LDAP together
				// with AUTHENTICATION_FULL; the clear password is written through LDAPAccessor.
				LDAPAccessor accessor = new LDAPAccessor();
				accessor.changeUserPass(getUserId(request), request.getParameter("txtPwd"));
			} else if(Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT) || Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT) && Parameters.AUTHENTICATION_FULL){
				// The configured user-validation class is loaded and instantiated on each call;
				// any failure is printed and wrapped in DogmaException, ending as LOGIN_ERROR.
				try {
					ApiaUserValidation usrValidation=null;
					usrValidation = (ApiaUserValidation)BusClassFactory.loadClass(Parameters.AUTHENTICATION_CLASS).newInstance();
					usrValidation.changePassword(getUserId(request), request.getParameter("txtPwd"));
					
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new DogmaException(e);
				} catch (InstantiationException e) {
					e.printStackTrace();
					throw new DogmaException(e);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					throw new DogmaException(e);
				} catch (Exception e) {
					e.printStackTrace();
					throw new DogmaException(e);
				} catch (Throwable e) {
					e.printStackTrace();
					throw new DogmaException(e);
				}
			}

			// After the password update, updateUserFlag is called with 3 and false on the stored
			// user, and the last login is set.
			UserVo user = CoreFacade.getInstance().getUser(getUserId(request));
			CoreFacade.getInstance().updateUserFlag(user, 3, false);
			CoreFacade.getInstance().setUserLastLogin(user);

		} catch (DogmaException e) {
			addMessage(e);
			return LOGIN_ERROR;
		}

		return LOGIN_OK;
	}

	/**
	 * Instantiates the class named by PWD_VALIDATION_CLASS on each call and lets it validate the
	 * password. Every failure surfaces as DogmaException; only the validator's own rejection is
	 * rethrown without printing a stack trace.
	 */
	public void checkPasswordWithinClass(String userId, String pwd) throws DogmaException {
		
		ApiaPasswordValidation pwdValidation = null;
		
		try {
			Object clase = BusClassFactory.loadClass(Parameters.PWD_VALIDATION_CLASS).newInstance();
			pwdValidation = (ApiaPasswordValidation) clase;
			pwdValidation.validatePassword(userId, pwd);
		} catch(ApiaPasswordValidationException e) {
			throw new DogmaException(e);
		}catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new DogmaException(e);
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new DogmaException(e);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new DogmaException(e);
		} catch (Exception e) {
			e.printStackTrace();
			throw new DogmaException(e);
		} catch (Throwable e) {
			e.printStackTrace();
			throw new DogmaException(e);
		}
	}	
	
	/**
	 * getSession(false) avoids creating a session just to end it.
	 */
	public void logout(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session != null) {
			UserData userData = getUserData(request);
			// The logout is logged before invalidate, because the session cannot be used once it
			// is invalidated.
			SessionAccessListener.doLog(request.getSession(), "Logout", null, userData);
			if (userData != null && userData.isMigrationBlocker()) {
				// The migration-only switch is a static Parameters field, so clearing it here
				// affects every session, not just this one.
				Parameters.SEC_ONLY_ALLOW_MIGRATION_ACTIONS = false;
				userData.setMigrationBlocker(false);
			}
			session.invalidate();
		}
	}

//-----------------------------------------------------------------------------

	/**
	 * Devuelve un Collection de EnvironmentVo
	 */
	public Collection<EnvironmentVo> getAllEnvs() {
		// On DogmaException each lookup helper adds the message and returns an empty list, except
		// getLabelSetLanguages, which returns null.
		try {
			return CoreFacade.getInstance().getAllEnvironments();
		} catch (DogmaException e) {
			addMessage(e);
			return new ArrayList<EnvironmentVo>();
		}
	}

//-----------------------------------------------------------------------------

	/**
	 * Devuelve un Collection de QueryVo
	 */
	public Collection<QueryVo> getAllQuerys(Integer envId) {
		try {
			return CoreFacade.getInstance().getAllQuerys(envId, false, false);
		} catch (DogmaException e) {
			addMessage(e);
			return new ArrayList<QueryVo>();
		}
	}

//-----------------------------------------------------------------------------

	/**
	 * Devuelve un Collection de ProcessVo
	 */
	public Collection<ProcessVo> getAllProcesses(Integer envId) {
		try {
			return CoreFacade.getInstance().getAllProcesses(envId);
		} catch (DogmaException e) {
			addMessage(e);
			return new ArrayList<ProcessVo>();
		}
	}

//-----------------------------------------------------------------------------

	/**
	 * Devuelve un Collection de ProcessVo que se pueden iniciar
	 */
	public Collection<ProcessVo> getAllStartProcesses(Integer envId, String usrId, UserData pUserData) {
		try {
			return CoreFacade.getInstance().getAllStartProcesses(envId, usrId, pUserData);
		} catch (DogmaException e) {
			addMessage(e);
			return new ArrayList<ProcessVo>();
		}
	}

//-----------------------------------------------------------------------------

	/**
	 * Devuelve un Collection de LanguageVo
	 */
	public Collection<LanguageVo> getLabelSetLanguages(Integer labelSetId) {
		try {
			return LabelSetService.getInstance().getLabelSetLanguages(labelSetId);
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

//-----------------------------------------------------------------------------

	/**
	 * Devuelve el idioma por defecto del conjunto de etiquetas
	 */
	public Integer getLabelSetDefaultLanguage(Integer labelSetId) {
		try {
			LblSetVo labelSet = LabelSetService.getInstance().getLabelSet(labelSetId);

			// A label set that is not found yields null, just as an error does.
			if (labelSet != null)
				return labelSet.getLangId();

			return null;
		} catch (DogmaException e) {
			addMessage(e);
			return null;
		}
	}

//-----------------------------------------------------------------------------

	/**
	 * Obtiene la vista de arbol del usuario en el ambiente
	 */
	public String getUserTreeView(HttpServletRequest request) {
		try {
			// Errors yield an empty string after the message is added and the stack trace printed.
			return CoreFacade.getInstance().getUserTreeView(getUserId(request),getEnvId(request),getUserData(request));
		} catch (DogmaException e) {
			addMessage(e);
			e.printStackTrace();
			return "";
		}
	}

//-----------------------------------------------------------------------------

	/**
	 * Obtiene el nombre de usuario de la sesion
	 */
	public String getUserName(HttpServletRequest request) {
		try {
			// Any exception, including a session without UserData, yields null.
			return getUserData(request).getUserName();
		} catch (Exception e) {
			return null;
		}
	}
	
//-----------------------------------------------------------------------------

	public Collection<String> getUserGroups(HttpServletRequest request) {
		ArrayList<String> result = new ArrayList<String>();
		try {
			// A DogmaException is printed, and the list collected so far, possibly empty, is
			// returned.
			Collection<PoolVo> pools = CoreFacade.getInstance().getUserPools(getUserData(request).getUserId());
			for(Iterator<PoolVo> iterator=pools.iterator();iterator.hasNext();) {
				PoolVo pool = iterator.next();
				result.add(pool.getPoolName());
			}			
		} catch (DogmaException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
