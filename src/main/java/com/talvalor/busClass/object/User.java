package com.talvalor.busClass.object;

import biz.lanrevik.sdk.util.CollectionUtil;
import biz.lanrevik.sdk.util.FlagUtil;

import com.tortezo.core.ApiFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.userValidation.ApiaUserValidation;
import com.talvalor.dao.EnvironmentDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.security.business.SessionEntry;
import com.talvalor.security.client.SecurityClient;
import com.talvalor.security.exception.SecurityServerException;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.LDAPAccessor;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.UserVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.CryptUtils;
import com.st.util.labels.LabelManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * Business wrapper around one UserVo, with lazily loaded profiles, groups and environments. Flag
 * positions used here: 1 inactive, 2 global, 3 reset password on logon, 4 password never expires,
 * 5 web service access, 6 RSS publishing, 7 avoid chat access, 10 SSO login, 12 as set by
 * setUsrAsOrgUnAdmin.
 */
public class User extends BusClaObject {

	private DBConnection dbConnection = null;
	private DBConnection auxDbConnection = null;
	private UserVo userVo = null;
	private String login = null;
	private Collection<Profile> profiles = null;
	private Collection<Group> groups = null;
	private Collection<Environment> environments = null;
	private Integer currEnvId = null;
    private boolean usrAsOrgUnAdmin;

	private static final long serialVersionUID = 5699919377426532890L;

	User(DBConnection dbConnection, DBConnection auxDbConnection,
			UserVo userVo, UserData userData) throws BusClassException {
		super(userData);
		this.dbConnection = dbConnection;
		this.auxDbConnection = auxDbConnection;
		this.userVo = userVo;
		this.login = this.userVo.getUsrLogin();
	}

	User(DBConnection dbConnection, DBConnection auxDbConnection,
			String login, Integer envId, UserData userData)
			throws BusClassException {
		super(userData);
		this.dbConnection = dbConnection;
		this.auxDbConnection = auxDbConnection;
		this.login = login;
		this.currEnvId = envId;
		try {
			// The login must exist. A missing user raises error 7.
			userVo = ApiFacade.getInstance().getUser(dbConnection, login, false);
			if (userVo == null)
				throw new BusClassException(7);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Set the user email
	 */
	public void setEmail(String value) {
		userVo.setUsrEmail(value);
	}

	/**
	 * Set the user name
	 */
	public void setName(String value) {
		userVo.setUsrName(value);
	}

	public void setUsrAlternativeLogin(String value) {
		userVo.setUsrLongLogin(value);
	}

	public String getUsrAlternativeLogin() {
		return userVo.getUsrLongLogin();
	}

	/**
	 * Set the user comments
	 */
	public void setComment(String value) {
		userVo.setUsrComments(value);
	}

	public void setDigitalIdent(String value) {
		userVo.setUsrCertId(value);
	}

	public void setCurrEnvId(Integer currEnvId) {
		this.currEnvId = currEnvId;
	}

	/**
	 * Set flag to reset pass on logon
	 */
	public void setUsrResetPass(boolean value) {
		userVo.setFlagValue(3, value);
	}

	/**
	 * Set flag to know if it's inactive
	 */
	public void setUsrNoActive(boolean value) throws BusClassException {
		userVo.setFlagValue(UserVo.FLAG_DISABLED, value);
	}

	/**
	 * Set flag to know if user can publish in RSS
	 */
	public void setUsrPublishRSS(boolean value) throws BusClassException {
		userVo.setFlagValue(UserVo.FLAG_PUBLISH_RSS, value);
	}

	/**
	 * Set flag to know if user can access to chats
	 */
	public void setUsrAvoidChatAccess(boolean value) throws BusClassException {
		userVo.setFlagValue(UserVo.FLAG_AVOID_CHAT_ACCESS, value);
	}

	/**
	 * Set flag to know if user pwd never expires
	 */
	public void setUsrPwdNeverExpires(boolean value) throws BusClassException {
		userVo.setFlagValue(4, value);
	}

	/**
	 * Set flag to know if user can get Webservices access
	 */
	public void setUsrForWS(boolean value) throws BusClassException {
		userVo.setFlagValue(UserVo.FLAG_WS_USER, value);
	}

	/**
	 * Set lock description
	 */
	public void setUsrBlockDesc(String value) throws BusClassException {
		userVo.setUsrBlockDesc(value);
	}

	// Getters and setters
	/**
	 * Get the login
	 */
	public String getLogin() {
		return this.login;
	}

	/**
	 * Get the user name
	 */
	public String getName() throws BusClassException {
		return userVo.getUsrName();
	}

	public Date getUsrLastUsrLogin() throws BusClassException {
		return userVo.getUsrLastUsrLogin();
	}

	/**
	 * Get flag to reset pass on logon
	 */
	public Boolean getUsrResetPass() throws BusClassException {
		return userVo.getFlagValue(3);
	}

	/**
	 * Get flag to know if it's inactive
	 */
	public Boolean getUsrNoActive() throws BusClassException {
		// Inactive if either flag 1 or flag 9 is set. setUsrNoActive writes only flag 1, while
		// unLock clears both.
		return userVo.getFlagValue(UserVo.FLAG_DISABLED) || userVo.getFlagValue(UserVo.FLAG_DISABLED_LOGIN_FAIL);
	}

	/**
	 * Get flag to know if it's user can publish in RSS
	 */
	public Boolean getUsrPublishRSS() throws BusClassException {
		return userVo.getFlagValue(UserVo.FLAG_PUBLISH_RSS);
	}

	/**
	 * Get flag to know if user can access chats
	 */
	public Boolean getUsrAvoidChatAccess() throws BusClassException {
		return userVo.getFlagValue(UserVo.FLAG_AVOID_CHAT_ACCESS);
	}

	/**
	 * Get flag to know if usr pwd never expires
	 */
	public Boolean getUsrPwdNeverExpires() throws BusClassException {
		return userVo.getFlagValue(4);
	}

	/**
	 * Get flag to know if usr can access ws
	 */
	public Boolean getUsrForWS() throws BusClassException {
		return userVo.getFlagValue(UserVo.FLAG_WS_USER);
	}

	/**
	 * Get lock description
	 */
	public String getUsrBlockDesc() throws BusClassException {
		return userVo.getUsrBlockDesc();
	}

	public String getEmail() throws BusClassException {
		return userVo.getUsrEmail();
	}

	/**
	 * Get the user comments
	 */
	public String getComments() throws BusClassException {
		return userVo.getUsrComments();
	}

	public String getDigitalIdent() throws BusClassException {
		return userVo.getUsrCertId();
	}

	/**
	 * Get the profiles that this user can play
	 */
	public Collection<Profile> getProfiles() throws BusClassException {
		try {
			if (profiles == null) {
				Collection<ProfileVo> colUsrProfiles = ProfileDAO.getInstance().getUserProfiles(dbConnection, login);
				// A null result, as opposed to an empty one, is reported as error 64 with the
				// login.
				if (colUsrProfiles == null) {
					Collection<String> colId = new ArrayList<String>();
					colId.add(login);
					throw new BusClassException(64, colId);
				}
				Collection<Profile> col = new ArrayList<Profile>();
				for (ProfileVo itemVo : colUsrProfiles) {
					col.add(BusClaObjFactory.getProfile(dbConnection, auxDbConnection, itemVo));
				}
				profiles = col;
			}
			// Hand out a copy so callers changing the result leave the cached list unchanged. Use
			// addProfile or removeProfile to change what is stored.
			Collection<Profile> result = new ArrayList<Profile>();
			result.addAll(profiles);
			return result;
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Get the groups that this user belong to
	 */
	public Collection<Group> getGroups() throws BusClassException {
		try {
			if (groups == null && login != null && login.length() > 0) {
				Collection<PoolVo> colUsrGroups = PoolDAO.getInstance().getUserPools(dbConnection, login);
				if (colUsrGroups == null) {
					Collection<String> colId = new ArrayList<String>();
					colId.add(login);
					throw new BusClassException(65, colId);
				}
				Collection<Group> col = new ArrayList<Group>();
				for (PoolVo itemVo : colUsrGroups) {
					Group group = BusClaObjFactory.getGroup(dbConnection, auxDbConnection, itemVo);
					// Each group is given this user's current environment.
					group.setCurrEnvId(currEnvId);
					col.add(group);
				}
				groups = col;
			}

			// Returns a copy, and an empty one when the login is empty and nothing was loaded.
			Collection<Group> ret = new ArrayList<Group>();
			if (groups != null) {
				ret.addAll(groups);
			}
			return ret;
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}

	public Collection<Environment> getEnvironments() throws BusClassException {
		try {
			Collection<Environment> col = new ArrayList<Environment>();
			if (environments == null && login != null && login.length() > 0) {
				Collection<EnvironmentVo> colEnvs = EnvironmentDAO.getInstance().getUserEnvs(dbConnection, login);
				for (EnvironmentVo itemVo : colEnvs) {
					col.add(BusClaObjFactory.getEnvironment(dbConnection, itemVo));
				}
				environments = col;
			}
			// Unlike getProfiles and getGroups, this returns the cached collection itself, so
			// callers such as reactivate add to the cache through it. It returns null when nothing
			// was cached and the login is null or empty.
			return environments;
		} catch (DAOException e) {
			throw new BusClassException(e);
		}
	}

	public void setEnvironments(Collection<Environment> col)
			throws BusClassException {
		environments = col;
	}

	/**
	 * Associate the user to the profiles contained into the collection, update
	 * relation in DB.
	 * 
	 * @param p
	 *            Profile or collection of profiles
	 */
	public void addProfiles(Object p) throws BusClassException {
		// A collection replaces the profiles, a single Profile is appended and null clears them.
		// Any other type keeps the current list. The result is always persisted.
		// load groups and environments to preserve them on store
		if (groups == null)
			groups = getGroups();
		if (environments == null)
			environments = getEnvironments();
		if (p instanceof Collection) {
			profiles = (Collection<Profile>) p;
		} else if (p instanceof Profile) {
			if (profiles == null) {
				profiles = getProfiles();
			}
			profiles.add((Profile) p);
		} else {
			if (p == null) {
				profiles = new ArrayList<Profile>();
			}
		}

		persist();
	}

	/**
	 * Associate the user to the profile given its name and persist the user
	 * 
	 * @param name
	 *            the profile name
	 */
	public void addProfile(String name) throws BusClassException {
		addProfile(BusClaObjFactory.getProfile(dbConnection, auxDbConnection, name), true);
	}

	/** Associate the user to this profile and persist the user */
	public void addProfile(Profile p) throws BusClassException {
		addProfile(p, true);
	}

	/**
	 * Associate the user to this profile, should be stored later on, if
	 * "persist" param is true, the user is persisted in DB
	 * 
	 * @param p
	 *            Profile the profile
	 * @param persist
	 *            boolean
	 */
	public void addProfile(Profile p, boolean persist) throws BusClassException {
		if (p == null)
			throw new BusClassException(51);

		// load groups, profiles and environments to preserve them on store
		if (groups == null)
			groups = getGroups();
		if (profiles == null)
			profiles = getProfiles();
		if (environments == null)
			environments = getEnvironments();

		profiles.add(p);

		if (persist) {
			persist();
		}
	}

	/**
	 * Disassociate the user from this profile and persist the user
	 */
	public void removeProfile(String name) throws BusClassException {
		// Nothing is removed or persisted when profiles were never loaded. Only the first profile
		// with exactly this name is removed.
		if (profiles != null) {
			Profile rem = null;
			Iterator<Profile> it = profiles.iterator();

			while (it.hasNext() && rem == null) {
				rem = it.next();

				if (!rem.getName().equals(name)) {
					rem = null;
				}
			}

			if (rem != null) {
				profiles.remove(rem);
			}
			persist();
		}
	}

	/** Disassociate the user from all his profiles, should be stored later on */
	public void eraseProfiles() {
		// Only the in-memory list is cleared. Call persist to store the change.
		profiles = null;
		profiles = new ArrayList<Profile>();
	}

	/**
	 * Associate the user to the groups contained into the collection, update
	 * relation in DB.
	 * 
	 * @param p
	 *            Group or collection of groups
	 */
	public void addGroups(Object p) throws BusClassException {
		// load groups, profiles and environments to preserve them on store
		if (groups == null)
			groups = getGroups();
		if (profiles == null)
			profiles = getProfiles();
		if (environments == null)
			environments = getEnvironments();
		if (p instanceof Collection) {
			Iterator<?> it = ((Collection<?>) p).iterator();
			while (it.hasNext()) {
				Object o = it.next();
				if (o instanceof Group) {
					validateGroupAccess((Group) o);
					groups.add((Group) o);
				} else {
					if (o == null) {
						groups = new ArrayList<Group>();
					}
				}
			}

		} else if (p instanceof Group) {
			// A group the user may not join is rejected before the list changes.
			validateGroupAccess((Group) p);
			if (groups == null) {
				groups = new ArrayList<Group>();
			}
			groups.add((Group) p);
		} else {
			if (p == null) {
				groups = new ArrayList<Group>();
			}
		}
		persist();
	}

	private void validateGroupAccess(Group group) throws BusClassException {
		//if neither the group nor the user is global, they have to share at least one environment
		if (!group.isGlobal() && !isGlobal()) {
			boolean envOK = false;
			for (Environment env1 : group.getEnvironments()) {
				for (Environment env2 : getEnvironments()) {
					if (env1.getEnvid().intValue() == env2.getEnvid().intValue())
						envOK = true;
				}
			}
			if (!envOK)
				throw new BusClassException("The user cannot be asociated to this group");
		}
	}

	/**
	 * Associate the user to the group given its name and persist the user
	 * 
	 * @param name
	 *            the group name
	 */
	public void addGroup(String name) throws BusClassException {
		addGroup(BusClaObjFactory.getGroup(dbConnection, auxDbConnection, name), true);
	}

	/** Associate the user to this group and persist the user */
	public void addGroup(Group g) throws BusClassException {
		addGroup(g, true);
	}

	/**
	 * Associate the user to this group, should be stored later on, if "persist"
	 * param is true, the user is persisted in DB
	 * 
	 * @param g
	 *            the group
	 * @param persist
	 *            boolean
	 */
	public void addGroup(Group g, boolean persist) throws BusClassException {
		if (g == null)
			throw new BusClassException(45);

		// Validate first, so a rejected group leaves the cached lists as they were.
		validateGroupAccess(g);
		// load groups and profiles to preserve them on store
		if (groups == null)
			groups = getGroups();
		if (profiles == null)
			profiles = getProfiles();
		if (environments == null)
			environments = getEnvironments();

		groups.add(g);

		if (persist) {
			persist();
		}
	}

	public void addEnvironment(String envName) throws BusClassException {
		Environment env = BusClaObjFactory.getEnvironment(dbConnection, envName);
		// load groups, profiles and environments to preserve them on store
		if (groups == null)
			groups = getGroups();
		if (profiles == null)
			profiles = getProfiles();
		if (environments == null)
			environments = getEnvironments();
		if (environments == null) {
			environments = new ArrayList<Environment>();
		}
		// Avoids listing the same environment twice before persisting.
		if (!environments.contains(env)) {
			environments.add(env);
		}
		persist();
	}

	/**
	 * Disassociate the user from the environment and persist the user
	 * 
	 * @param envName
	 *            the environment name
	 */
	public void removeEnvironment(String envName) throws BusClassException {
		if (environments != null) {
			for (Environment g : environments) {
				if (g.getName().equalsIgnoreCase(envName)) {
					// Break straight after removing: continuing the for-each over a list just
					// changed would throw ConcurrentModificationException on the next step. Only
					// the first case-insensitive name match is removed.
					environments.remove(g);
					break;
				}
			}
			persist();
		}
	}

	public void removeGroup(String groupName) throws BusClassException {
		//the user has to stay in private pool
		if (groupName.equals(userVo.getUsrLogin())) {
			return;
		}

		Group rem = null;
		if (groups != null) {
			Iterator<Group> it = groups.iterator();

			while (it.hasNext()) {
				Group g = it.next();

				if (g.getName().equals(groupName)) {
					rem = g;
					break;
				}
			}

			if (rem != null) {
				groups.remove(rem);
			}
			persist();
		}
	}

	/**
	 * Disassociate the user from all his groups except the generated ones,
	 * should be stored later on
	 */
	public void eraseGroups() {
		Iterator<Group> it;
		Group gr = null;
		Collection<Group> cgr = new ArrayList<Group>();

		if (groups != null) {
			it = groups.iterator();
			while (it.hasNext()) {
				gr = it.next();
				// Only pools marked generated ("1") are kept. The change is not persisted here.
				if ("1".equals(gr.getInternalGroup().getPoolGenerated())) {
					cgr.add(gr);
					continue;
				}
			}
		}
		groups = cgr;
	}

	// returns true if the user has more than one dependency
	public boolean hasDependencies() throws BusClassException {
		Collection<?> col;
		try {
			col = ApiFacade.getInstance().getUserDependencies(dbConnection, userVo.getUsrLogin(), getEnvId());
			// Exactly one dependency still counts as none, e.g. size 1 returns false and size 2
			// returns true.
			if (col != null && col.size() > 1)
				return true;
			return false;
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Creates a copy of this user
	 * 
	 * @param login
	 *            the new User login
	 * @param password
	 *            the new User password
	 * @param name
	 *            the new User name
	 * @param email
	 *            the new User email
	 */
	public void clone(String login, String password, String name, String email)
			throws BusClassException {
		try {
			UserVo vo = new UserVo();
			// Lowercase before digesting, so the digest is made from the login as it is stored. A
			// null login stays null.
			if (login != null)
				login = login.toLowerCase();
			vo.setUsrLogin(login);
			vo.setUsrPassword(CryptUtils.makePasswordDigest(vo.getUsrLogin(), password));
			vo.setUsrEmail(email);
			vo.setUsrName(name);
			vo.setUsrFlags(userVo.getUsrFlags());
			vo.setUsrComments(userVo.getUsrComments());

			// 1: the user already exists
			if (ApiFacade.getInstance().cloneUser(dbConnection, this.login, vo, getUserData(), false) == 1) {
				throw new BusClassException("The user " + vo.getUsrLogin() + " all ready exists");
			}
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Change the password of the user The new password must accomplish the
	 * pwd's standard
	 * 
	 * @param newPwd
	 *            new Password
	 */
	public boolean changePassword(String newPwd) throws BusClassException {
		String digestPwd;

		try {
			if (newPwd == null || newPwd.length() <= 0) {
				throw new BusClassException(24);
			}

			// A result of 0 rejects the new password before the pattern and history checks run.
			int diff = ApiFacade.getInstance().checkLogin(dbConnection, userVo.getUsrLogin(), userVo.getUsrLogin(), newPwd);
			if (diff == 0) {
				throw new BusClassException("msgPwdDebSerDifAct");
			}

			if (!Pattern.compile(Parameters.PWD_REG_EXP).matcher(newPwd).matches())
				throw new BusClassException(82);

			// The history check compares digests, so the new password is digested with the login
			// exactly as it would be stored.
			if (ApiFacade.getInstance().checkPasswordInRange(dbConnection, userVo.getUsrLogin(), CryptUtils.makePasswordDigest(userVo.getUsrLogin(), newPwd))) {
				throw new BusClassException(83);
			}

			// The admin login always uses the internal digest, whatever authentication method is
			// configured.
			if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA) || "admin".equals(userVo.getUsrLogin())) {
				digestPwd = CryptUtils.makePasswordDigest(userVo.getUsrLogin(), newPwd);
				ApiFacade.getInstance().changeUserPwd(dbConnection, userVo.getUsrLogin(), digestPwd);
				// Reload so the cached userVo matches the stored password and flags.
				userVo = ApiFacade.getInstance().getUser(dbConnection, userVo.getUsrLogin());
				return true;
			} else if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA_LDAP)
					|| (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP) && Parameters.AUTHENTICATION_FULL)) {

				LDAPAccessor lac = new LDAPAccessor();
				lac.changeUserPass(userVo.getUsrLogin(), newPwd);
				userVo = ApiFacade.getInstance().getUser(dbConnection, userVo.getUsrLogin());
				return true;
			} else if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT)
					|| (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT) && Parameters.AUTHENTICATION_FULL)) {
				ApiaUserValidation apiaUsrVal = null;
				try {
					apiaUsrVal = (ApiaUserValidation) BusClassFactory.loadClass(Parameters.AUTHENTICATION_CLASS).newInstance();
					apiaUsrVal.changePassword(userVo.getUsrLogin(), newPwd);
					userVo = ApiFacade.getInstance().getUser(dbConnection, userVo.getUsrLogin());
					return true;
				} catch (IllegalAccessException iae) {
					throw new DogmaException(iae);
				} catch (InstantiationException ie) {
					throw new DogmaException(ie);
				} catch (ClassNotFoundException cnfe) {
					throw new DogmaException(cnfe);
				} catch (Exception e) {
					throw new DogmaException(e);
				} catch (Throwable th) {
					throw new DogmaException(th);
				}
			} else {
				// No matching authentication method: nothing is changed, and false reports it.
				return false;
			}
		} catch (DAOException e) {
			throw new BusClassException(e);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/** Reset the password and optionally sends it through e-mail */
	public void resetPassword(boolean sendEmail) throws BusClassException {
		// If the authentication is internal or the user is admin, the
		// password is stored digested

		try {
			// Throw the exception only if the email should be sent
			if (sendEmail && (userVo.getUsrEmail() == null || userVo.getUsrEmail().length() == 0)) {
				throw new BusClassException(34);
			}

			// Random alphanumeric password
			String newPwd = "";
			String validators = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
			// Ten characters, each from 62 symbols, give 62^10, about 8.4 x 10^17, possible
			// passwords.
			SecureRandom rdm = new SecureRandom();
			for (int i = 1; i <= 10; i++) {
				newPwd += validators.charAt(rdm.nextInt(validators.length()));
			}

			if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA) || "admin".equals(userVo.getUsrLogin())) {
				String digestPwd = CryptUtils.makePasswordDigest(userVo.getUsrLogin(), newPwd);
				ApiFacade.getInstance().changeUserPwd(dbConnection, userVo.getUsrLogin(), digestPwd);
				// Internal authentication keeps the digest in userVo, the same value stored in the
				// database.
				userVo.setUsrPassword(digestPwd);
			} else if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_APIA_LDAP)
					|| Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_LDAP) && Parameters.AUTHENTICATION_FULL) {
				LDAPAccessor lac = new LDAPAccessor();
				lac.changeUserPass(userVo.getUsrLogin(), newPwd);
				userVo.setUsrPassword(newPwd);
			} else if (Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT)
					|| Parameters.AUTHENTICATION_METHOD.equals(Parameters.AUTHENTICATION_EXT) && Parameters.AUTHENTICATION_FULL) {

				ApiaUserValidation apiaUsrVal = null;

				try {
					apiaUsrVal = (ApiaUserValidation) BusClassFactory.loadClass(Parameters.AUTHENTICATION_CLASS).newInstance();
					apiaUsrVal.changePassword(userVo.getUsrLogin(), newPwd);
					userVo.setUsrPassword(newPwd);
				} catch (IllegalAccessException iae) {
					iae.printStackTrace();
					throw new DogmaException(iae);
				} catch (InstantiationException ie) {
					ie.printStackTrace();
					throw new DogmaException(ie);
				} catch (ClassNotFoundException cnfe) {
					cnfe.printStackTrace();
					throw new DogmaException(cnfe);
				} catch (Exception e) {
					e.printStackTrace();
					throw new DogmaException(e);
				} catch (Throwable th) {
					th.printStackTrace();
					throw new DogmaException(th);
				}
			} else {
				// No matching authentication method: nothing is changed and no mail is sent.
				return;
			}

			if (sendEmail) {
				String[] emailTo = new String[] { userVo.getUsrEmail() };
				String subject = LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "lblResPwdSub");
				String body = LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "lblResPwdBod1");
				if (Parameters.INCLUDE_PWD_IN_MAIL) {
					body += " " + LabelManager.getName(getUserData().getLabelSetId(), getUserData().getLangId(), "lblResPwdBod2");
					body += " " + newPwd;
				}
				try {
					// By this point the password has already been changed, and a mail failure does
					// not undo it.
					DogmaUtil.sendMail(emailTo, null, null, subject, body, null, false, null);
				} catch (Exception ex) {
					throw new DogmaException("msgPwdCantSendMail");
				}
			}
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/** Locks the user with the given description */
	public boolean lock(String comment) throws BusClassException {
		// Without a loaded user and login nothing is locked, and false is returned.
		if (userVo != null && userVo.getUsrLogin() != null) {
			try {
				userVo.setUsrBlockDesc(comment);
				// Sets flag 1 in the database, then reloads userVo so the flag and description
				// match what was stored.
				ApiFacade.getInstance().updateUserFlag(dbConnection, userVo, 1, true);
				userVo = ApiFacade.getInstance().getUser(dbConnection, userVo.getUsrLogin());
				return true;
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
		} else {
			return false;
		}
	}

	/** Get the description given to the lock */
	public String getBlockDescription() throws BusClassException {
		if (userVo != null && userVo.getUsrLogin() != null) {
			return userVo.getUsrBlockDesc();
		} else {
			return null;
		}
	}

	/** Unlocks the user and resets the login count */
	public boolean unLock() throws BusClassException {
		if (userVo != null && userVo.getUsrLogin() != null) {
			try {
				userVo.setUsrBlockDesc(null);
				// The failed-login count is reset together with the lock.
				userVo.setUsrLoginCount(0);
				ApiFacade.getInstance().updateUserFlag(dbConnection, userVo, 1, false);
				// Clear flag 9 as well, since getUsrNoActive treats either flag as inactive.
				ApiFacade.getInstance().updateUserFlag(dbConnection, userVo, 9, false);
				userVo = ApiFacade.getInstance().getUser(dbConnection, userVo.getUsrLogin());
				return true;
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
		} else {
			return false;
		}
	}

	public void reactivate() throws BusClassException {
		// Only users marked deleted are reactivated, and only into the session's environment.
		if (isDeleted()) {
			try {
				String groups[] = new String[1];
				EnvironmentVo envVO = new EnvironmentVo();
				Collection<EnvironmentVo> environments;
				envVO.setEnvId(getUserData().getEnvironmentId());
				this.setCurrEnvId(getUserData().getEnvironmentId());
				groups[0] = String.valueOf(getUserData().getEnvironmentId());
				Environment env = BusClaObjFactory.getEnvironment(dbConnection, envVO.getEnvId());

				if (getEnvironments() == null)
					setEnvironments(new ArrayList<Environment>());

				if (!getEnvironments().contains(env))
					getEnvironments().add(env);

				environments = new ArrayList<EnvironmentVo>();
				environments.add(envVO);
				userVo.setUserEnvironments(environments);

				ApiFacade.getInstance().includeUser(dbConnection, userVo, null, groups, null, null, getUserData(), true);

			} catch (DogmaException ex) {
				throw new BusClassException(ex.getMessage());
			}
		}
	}

	/** Persist the user status */
	public boolean persist() throws BusClassException {
		// Deleted users are never written, and false is returned for them.
		if (!isDeleted()) {
			return globalPersist();
		} else {
			return false;
		}

	}

	boolean globalPersist() throws BusClassException {
		if (userVo != null && userVo.getUsrLogin() != null) {
			Profile p;
			String[] strProfiles;
			String[] strGroups;
			String[] strEnvironments = new String[(environments != null ? environments.size() : 0)];
			int i;
			Iterator<?> it;
			Environment env;

			// set environments
			i = 0;
			if (environments != null) {
				it = environments.iterator();
				while (it.hasNext()) {
					env = (Environment) it.next();
					strEnvironments[i] = env.getEnvid().toString();
					i++;
				}
			}

			// A list never loaded is written as empty, which clears that relation in the database.
			// This is why addProfile and addGroup load the current lists before adding.
			if (profiles == null) {
				profiles = new ArrayList<Profile>();
			}
			if (groups == null) {
				groups = new ArrayList<Group>();
			}

			// set profiles
			strProfiles = new String[profiles.size()];
			strGroups = new String[groups.size()];
			it = profiles.iterator();
			i = 0;
			while (it.hasNext()) {
				p = (Profile) it.next();
				strProfiles[i] = p.getInternalProfile().getPrfId().toString();
				i++;
			}

			// set groups
			it = groups.iterator();
			i = 0;
			while (it.hasNext()) {
				Group gr = (Group) it.next();
				strGroups[i] = gr.getInternalGroup().getPoolId().toString();
				i++;
			}

			try {
				ApiFacade.getInstance().updateUser(dbConnection, userVo, getUserData(), false, strProfiles, strEnvironments, strGroups, null, this.login,
						false);
				return true;
			} catch (DogmaException e) {
				throw new BusClassException(e);
			}
		} else {
			return false;
		}
	}

	/**
	 * Removes the user from the current environment
	 */
	public boolean delete() throws BusClassException {
		try {
			// Removes the user from currEnvId only. The user record itself stays.
			ApiFacade.getInstance().removeUserFromEnvironment(dbConnection, auxDbConnection, userVo, currEnvId, getUserData());
			return true;
		} catch (DAOException e) {
			throw new BusClassException(e);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	public boolean delete(boolean fwdelete) throws BusClassException {
		try {
			// fwdelete true removes the user entirely instead of only from the current
			// environment.
			if (!fwdelete)
				ApiFacade.getInstance().removeUserFromEnvironment(dbConnection, auxDbConnection, userVo, currEnvId, getUserData());
			else
				ApiFacade.getInstance().removeUser(dbConnection, auxDbConnection, userVo, getUserData());
			return true;
		} catch (DAOException e) {
			throw new BusClassException(e);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}
	}

	/**
	 * Returns if the user is lock
	 * 
	 * @return boolean
	 */
	public boolean isLock() throws BusClassException {
		// Locked means a non-empty block description, not the value of flag 1.
		if (userVo.getUsrBlockDesc() != null && userVo.getUsrBlockDesc().length() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isGlobal() {
		return userVo.getFlagValue(UserVo.FLAG_ALL_ENV);
	}

	/**
	 * Returns true if the password is valid
	 * 
	 * @return boolean
	 */
	public boolean isValidPassword(String testPwd) throws BusClassException {
		// The candidate is digested with the login and compared with the stored value, so this
		// only matches when the stored password is a digest.
		if (userVo.getUsrPassword().equals(CryptUtils.makePasswordDigest(userVo.getUsrLogin(), testPwd))) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean equals(Object usr) {
		if (usr instanceof User) {
			// Logins are compared ignoring case.
			return (((User) usr).getLogin().equalsIgnoreCase(getLogin()));
		} else {
			return false;
		}
	}

	public boolean isLogged() {
		// When security is not enforced every user counts as logged in. Errors from the security
		// client count as not logged in.
		if (SecurityClient.isEnforceSecurity()) {
			try {
				SecurityClient securityClient = null;
				securityClient = DogmaUtil.getSecurityClient(dbConnection, getUserData().getSession());
				Collection<SessionEntry> sessionCol = securityClient.getSessions(null, null, -1, null, null, null, null);
				if (CollectionUtil.notEmpty(sessionCol)) {
					for (SessionEntry session : sessionCol) {
						if (session.getLogin().equalsIgnoreCase(login))
							return true;
					}
				}
				return false;
			} catch (SecurityServerException e) {
				return false;
			} catch (DogmaException e) {
				return false;
			}
		}
		return true;
	}

	public Calendar getUserCalendar() throws BusClassException {
		Calendar cal;
		try {
			PoolVo pvo = ApiFacade.getInstance().getPoolVo(dbConnection, login);
			// Returns null when the user's pool has no calendar.
			if (pvo != null && pvo.getPoolSimCalId() != null) {
				CalendarVo cvo = ApiFacade.getInstance().getCalendarById(dbConnection, pvo.getPoolSimCalId());
				cal = new Calendar(dbConnection, cvo, getUserData());
			} else
				return null;
		} catch (DAOException e) {
			throw new BusClassException(e);
		} catch (DogmaException e) {
			throw new BusClassException(e);
		}

		return cal;
	}

	public void setUsrImage(String fileName) throws BusClassException {
		File file;
		FileInputStream fis;
		try {
			file = new File(fileName);
			// The whole file is loaded into memory as the user's image. A missing file and a read
			// error give the same message.
			byte[] bFile = new byte[(int) file.length()];
			fis = new FileInputStream(file);
			fis.read(bFile);
			fis.close();
			userVo.setUsrImage(bFile);
		} catch (FileNotFoundException e) {
			throw new BusClassException("ERROR READING USER IMAGE");
		} catch (IOException e) {
			throw new BusClassException("ERROR READING USER IMAGE");
		}
	}

	/**
	 * @return the usrAsOrgUnAdmin
	 */
	public boolean isUsrAsOrgUnAdmin() {
		return userVo.getFlagValue(UserVo.FLAG_ORG_UNIT_ADMIN);
	}

	/**
	 * @param usrAsOrgUnAdmin
	 *            the usrAsOrgUnAdmin to set
	 */
	public void setUsrAsOrgUnAdmin(boolean usrAsOrgUnAdmin) {
		userVo.setFlagValue(UserVo.FLAG_ORG_UNIT_ADMIN, usrAsOrgUnAdmin);
	}

	public boolean isDeleted() {
		// regStatus 1 marks the user as deleted.
		return userVo.getRegStatus().intValue() == 1;
	}

    /**
     * @return if this user is mapped to a user on the SSO plugin
     */
    public boolean isSSOLogin() {
        return FlagUtil.getFlagValue(userVo.getFlags(), UserVo.FLAG_SSO_USER);
    }
}
