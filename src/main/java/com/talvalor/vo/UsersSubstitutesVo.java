package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractUsersSubstitutesVo;

import java.util.Collection;
import java.util.HashMap;

/**
 * VO con todos los datos de un usuario sustituto, y el usuario al cual va
 * a sustituir.
 *
 */
public class UsersSubstitutesVo extends AbstractUsersSubstitutesVo {

	/**
	 * Both maps start empty and have no setters, so callers fill the instances the getters return.
	 * NO_ACTIVE and ACTIVE are Integer objects; compare them with equals.
	 */
	private static final long serialVersionUID = -5673029269758772775L;
	/**
	 * Constante que dice todavia no se activo la sustitución. 
	 */
	public static final Integer NO_ACTIVE = 0;
	/**
	 * Constante que informa que ya se empezo a utilizar la sustitución. 
	 */
	public static final Integer ACTIVE = 1;
	
	/**
	 * Grupos a los que pertenece el usuario.
	 */
	private Collection<PoolVo> groups;
	/**
	 * Por cada PoolId, los sustitutos correspondientes a ese grupo.
	 */
 	private HashMap<Integer, Collection<UserVo>> groupsSubstitutes = new HashMap<Integer, Collection<UserVo>>();

	/**
	 * Perfiles por grupo.
	 */
	private HashMap<Integer, Collection<ProfileVo>> groupProfiles = new HashMap<Integer, Collection<ProfileVo>>();
 	/**
 	 * Auxiliar que indica que se deben actualizar las listas.
 	 */
 	private boolean update;
 	/**
 	 * Nombre del usuario a sustituir, es solo para que no tenga que ir a buscarlo
 	 * si es que se necesita.
 	 */
 	private String usrName;
 	/**
 	 * Email del usuario a sustituir, es solo para que no tenga que ir a buscarlo
 	 * si es que se necesita.
 	 */
 	private String usrEmail;

	public boolean isUpdate() {
		return update;
	}

	public void setUpdate(boolean update) {
		this.update = update;
	}

	public HashMap<Integer, Collection<ProfileVo>> getGroupProfiles() {
		return groupProfiles;
	}

	/**
	 * Null until setGroups is called, unlike the two maps.
	 */
	public Collection<PoolVo> getGroups() {
		return groups;
	}

	public void setGroups(Collection<PoolVo> groups) {
		this.groups = groups;
	}

	/**
	 * The live map keyed by pool id; changes made through it stay on this object.
	 */
	public HashMap<Integer, Collection<UserVo>> getGroupsSubstitutes() {
		return groupsSubstitutes;
	}

	public String getUsrName() {
		return usrName;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}
	
	public String getUsrEmail() {
		return usrEmail;
	}
	
	public void setUsrEmail(String usrEmail) {
		this.usrEmail = usrEmail;
	}
	
	@Override
	public String getLblDeps() {
		return "sbtDepUsrSubstitutes";
	}
	
	@Override
	public String toString() {
		return getUsrLogin();
	}
}
