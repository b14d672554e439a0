package com.talvalor.vo;

import biz.lanrevik.sdk.util.interfaces.IFlags;

import com.talvalor.vo.gen.AbstractUsersVo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * The flag constants are character positions in the usrFlags string; only '1' at a position means
 * set, and a missing position reads as unset.
 */
public class UserVo extends AbstractUsersVo implements IFlags {

	private static final long serialVersionUID = 4024931605456151206L;

	// Flags
	/**
	 * Indica que el usuario está oculto.
	 */
	public static final int FLAG_OCULTAR = 0;
	/**
	 * Indica que el usuario esta asignado, pero que esta desactivado.
	 */
	public static final int FLAG_DISABLED = 1;
	/**
	 * Indica que el usuario tiene visibilidad de todas los ambientes.
	 */
	public static final int FLAG_ALL_ENV = 2;
	/**
	 * Indica si la contraseña del usuario esta expirada.
	 */
	public static final int FLAG_PWD_EXPIRED = 3;
	/**
	 * Indicador de que la contraseña del usuario no expira.
	 */
	public static final int FLAG_PWD_NEVER_EXPIRES = 4;
	/**
	 * Flag que identifica que el usuario creado es con fines de consumo de WS
	 */
	public static final int FLAG_WS_USER = 5;
	/**
	 * Flag que identifica que ese usuario publica los RSS de eventos.
	 */
	public static final int FLAG_PUBLISH_RSS = 6;
	/**
	 * Indica que el usuario no puede ingresar al chat.
	 */
	public static final int FLAG_AVOID_CHAT_ACCESS = 7;
	/**
	 * Indica si la contraseña del usuario expira en las próximas 24 hs.
	 */
	public static final int FLAG_PWD_EXPIRES_IN_24_H = 8;
	/**
	 * Indica si el usuario fué desactivado por falla en el login, no manual.
	 */
	public static final int FLAG_DISABLED_LOGIN_FAIL = 9;

	/**
	 * Indica si el usuario es SSO.
	 */
	public static final int FLAG_SSO_USER = 10;

	/**
	 * Avoid to make AD execution on Vigency AD process
	 */
	public static final int FLAG_AVOID_VIGENCY = 11;

	/**
	 * User can be established as admin of specif AD Organization tree
	 */
	public static final int FLAG_ORG_UNIT_ADMIN = 12;
	/**
	 * Valor a mostrar en caso de contraseña fake
	 */
	public static final String FAKE_PASSWORD = "xxxxxxxxxx";

	private Collection<ProfileVo> userProfiles;

	private Collection<OrganizationalRoleVo> userOrgRoles;

	private Collection<EnvironmentVo> userEnvironments;

	private Collection<PoolVo> userPools;

	private Collection<UsrStylesVo> userStyles;

	private PoolVo autoPoolVo;

	public boolean getFlagValue(int flagIndex) {

		return getFlagValue(getUsrFlags(), flagIndex);
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Hashing uses only the login, so a null login hashes the same as an empty login.
		if (getUsrLogin() == null) {
			return "".hashCode();
		}
		return getUsrLogin().hashCode();
	}

	/**
	 * Returns false when flags is null or shorter than flagIndex + 1, so a flag never written
	 * reads as unset.
	 */
	public static boolean getFlagValue(String flags, int flagIndex) {
		if (flags == null || flags.length() < flagIndex + 1)
			return false;
		return flags.charAt(flagIndex) == '1';
	}

	/**
	 * Pads the flags with '0' up to flagIndex, then replaces that one position. For example, "10"
	 * with index 4 set becomes "10001", and null with index 2 set becomes "001".
	 */
	public void setFlagValue(int flagIndex, boolean flagValue) {
		String currFlags = super.getUsrFlags();
		String flagStr = flagValue ? "1" : "0";
		if (currFlags == null) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i <= flagIndex; ++i)
				sb.append("0");
			currFlags = sb.toString();
		} else {
			for (int i=currFlags.length(); i < flagIndex; ++i)
				currFlags += "0";
		}
		setUsrFlags(currFlags.substring(0, flagIndex) + flagStr
				+ (flagIndex >= currFlags.length() ? "" : currFlags.substring(flagIndex + 1)));		
	}

	public void setUserPools(Collection<PoolVo> userPools) {
		this.userPools = userPools;
		// Cleared first so a generated pool from an earlier list never survives a new list that
		// has none.
		autoPoolVo = null;
		if (this.userPools != null) {
			// Only the first pool whose poolGenerated is "1" is kept; setAutoPoolVo can still
			// override it later.
			for (PoolVo pool : this.userPools) {
				if ("1".equals((pool.getPoolGenerated()))) {
					autoPoolVo = pool;
					break;
				}

			}
		}
	}
	public Collection<EnvironmentVo> getUserEnvironments() {
		return userEnvironments;
	}

	public Collection<PoolVo> getUserPools() {
		return userPools;
	}

	public Collection<ProfileVo> getUserProfiles() {
		return userProfiles;
	}

	public Collection<OrganizationalRoleVo> getUserOrgRoles() {
		return userOrgRoles;
	}

	public void setUserEnvironments(Collection<EnvironmentVo> userEnvironments) {
		this.userEnvironments = userEnvironments;
	}

	public void setUserProfiles(Collection<ProfileVo> userProfiles) {
		this.userProfiles = userProfiles;
	}

	public void setUserOrgRoles(Collection<OrganizationalRoleVo> userOrgRoles) {
		this.userOrgRoles = userOrgRoles;
	}

	public Collection<UsrStylesVo> getUserStyles() {
		return userStyles;
	}

	public void setUserStyles(Collection<UsrStylesVo> userStyles) {
		this.userStyles = userStyles;
	}

	/**
	 * Returns the first style for the environment, or null when the id or the styles are missing
	 * or nothing matches.
	 */
	public UsrStylesVo getEnvUserStyles(Integer envId) {
		if (envId == null || userStyles == null) {
			return null;
		}
		for (UsrStylesVo styleVo : userStyles) {
			if (envId.equals(styleVo.getEnvId())) {
				return styleVo;
			}
		}
		return null;
	}

	public PoolVo getAutoPoolVo() {
		return autoPoolVo;
	}

	public void setAutoPoolVo(PoolVo autoPoolVo) {
		this.autoPoolVo = autoPoolVo;
	}

	public String getFlags() {
		return getUsrFlags();
	}

	public void setFlags(String flags) {
		setUsrFlags(flags);
	}


	/**
	 * These sorts cast to ArrayList, so each list must be an ArrayList and not null when sorted.
	 */
	public void sortUserPools() {
		Collections.sort((ArrayList) userPools, new Comparator<PoolVo>() {
			@Override
			public int compare(PoolVo lPoolVo, PoolVo otherPoolVo) {
				return lPoolVo.compareToSort(otherPoolVo);
			}
		});
	}

	public void sortUserProfiles() {
		Collections.sort((ArrayList) userProfiles, new Comparator<ProfileVo>() {
			@Override
			public int compare(ProfileVo profileVo, ProfileVo profileVo1) {
				return profileVo.compareToSort(profileVo1);
			}
		});
	}

	public void sortUserOrgRoles() {
		Collections.sort((ArrayList) userOrgRoles, new Comparator<OrganizationalRoleVo>() {
			@Override
			public int compare(OrganizationalRoleVo lOrganizationalRoleVo, OrganizationalRoleVo otherOrgRoleVo) {
				return lOrganizationalRoleVo.compareToSort(otherOrgRoleVo);
			}
		});
	}

	/**
	 * A null name on this user sorts first; when this name is set, the other user's name must not
	 * be null.
	 */
	public int compareNameToSort(UserVo otherUser) {
		if (this.getUsrName() != null) {
			return this.getUsrName().compareTo(otherUser.getUsrName());
		}
		return -1;
	}

	public Boolean belongsToEnvironment(Integer envId) {
		// The all-environments flag is checked before any null check, so it answers true even for
		// a null envId.
		if (this.getFlagValue(UserVo.FLAG_ALL_ENV)) {
			return true;
		}

		if (envId == null || userEnvironments == null) {
			return false;
		}
		for (EnvironmentVo environmentVo : userEnvironments) {
			if (envId.equals(environmentVo.getEnvId())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		// Shows the login, which may be null when not set.
		return getUsrLogin();
	}
	
	@Override
	public String getLblDeps() {
		return "sbtDepConUser";
	}
}
