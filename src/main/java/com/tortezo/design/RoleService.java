/*
 * Handles roles for the design layer through one shared instance: paged lists, lookups, dependency
 * listing, insert and update with a duplicate-name check, and bulk removal. For each role,
 * removeRole checks write permission through DesignFacade and then calls deleteRole. deleteRole
 * refuses a role that processes or process instances still reference, and otherwise writes it with
 * one of two sync types chosen by getRoleUsage. DAO failures are rethrown as DogmaException.
 */
package com.tortezo.design;

import biz.lanrevik.apia.vo.DeleteResultVo;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.filter.RolFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

class RoleService {
	private static RoleService instance = new RoleService();

	protected RoleService() {
	}

	public static RoleService getInstance() {
		return instance;
	}
	
	/**
	 * Deletes or inactivates the role; returns false when it still has dependencies.
	 */
	private boolean deleteRole(DBConnection con, RoleVo rol, String usrId)throws DogmaException{
		try {
			RoleVo dbRol = com.talvalor.dao.RoleDAO.getInstance().getRoleVo(con, rol.getEnvId(), rol.getRolId());
			if (dbRol == null) {
				// A role already missing from the database counts as done, so removeRole tallies
				// it as deleted.
				return true;
			}
			
			// Validaciones.-
			//Processes
			Collection dependencies = com.talvalor.dao.ProcessDAO.getInstance().getRolDependencies(con,rol.getEnvId(),rol.getRolId());
			if(dependencies != null && dependencies.size() > 0){
				return false;
			}
			//Instances
			dependencies = com.talvalor.dao.ProInstanceDAO.getInstance().getRolDependencies(con,rol.getEnvId(),rol.getRolId());
			if(dependencies != null && dependencies.size() > 0){
				return false;
			}
			
			//Si es un rol que se esta usando se marca para inactivo para que no se vea en el controN
			//todo lo demas se puede borrar.
			if (com.talvalor.dao.ProcessDAO.getInstance().getRoleUsage(con, rol.getEnvId(), rol.getRolId())){
				rol.setEntitySyncType(6);
			}else{
				rol.setEntitySyncType(5);
			}
			com.talvalor.dao.RoleDAO.getInstance().synchronizeDB(con,rol, usrId);
		
			return true;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public void insertRole(DBConnection con, RoleVo vo,Collection<ObjAccessVo> permissions, UserData ud) throws DogmaException{
		try {
			// Passing null as the id makes any stored role with this name a conflict; updateRole
			// passes the role's own id instead.
			if(com.talvalor.dao.RoleDAO.getInstance().existRoleName(con,ud.getEnvironmentId(),vo.getRolName(),null)){
				ArrayList<String> params = new ArrayList<String>();
				params.add(vo.getRolName());
				throw new DogmaException("msgRolExi",params);
			}
			
			vo.setEntitySyncType(1);
			// The environment comes from the user data and overrides any env id already on vo.
			vo.setEnvId(ud.getEnvironmentId());
			com.talvalor.dao.RoleDAO.getInstance().synchronizeDB(con,vo, ud.getUserId());
			
			if(permissions != null && permissions.size() > 0){
				//Guardo los permisos que tiene este XF usuario
				for (ObjAccessVo obVo : permissions) {
					obVo.setEntitySyncType(1);
					// Reads vo.getRolId() after the role is written, so permission rows get
					// whatever id synchronizeDB leaves on vo.
					obVo.setObjAccId(vo.getRolId());
					com.talvalor.dao.ObjAccessDAO.getInstance().synchronizeDB(con,obVo,ud.getUserId());
				}
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}	
	}
	
	public void updateRole(DBConnection con,RoleVo vo,Collection<ObjAccessVo> permissions, UserData ud)throws DogmaException{
		try {
			if(com.talvalor.dao.RoleDAO.getInstance().existRoleName(con,ud.getEnvironmentId(),vo.getRolName(),vo.getRolId())){
				ArrayList<String> params = new ArrayList<String>();
				params.add(vo.getRolName());
				throw new DogmaException("msgRolExi",params);
			}
			
			
			// Unlike updateProject, the role row is written before its permissions, so a failure
			// in the permission loop leaves the role already updated on con.
			vo.setEntitySyncType(3);
			com.talvalor.dao.RoleDAO.getInstance().synchronizeDB(con,vo, ud.getUserId());

			// Compares the caller's permissions with those stored for this role (third argument 6)
			// and synchronizes each returned object as it comes.
			Collection<ObjAccessVo> objAccesNotDelete = DogmaUtil.compareCollections(permissions,com.talvalor.dao.ObjAccessDAO.getInstance().getPermissions(con, vo.getEnvId(), vo.getRolId(), 6),2,5);
			if(objAccesNotDelete != null){
				for (ObjAccessVo objAccessVoTmp : objAccesNotDelete) {
					com.talvalor.dao.ObjAccessDAO.getInstance().synchronizeDB(con, objAccessVoTmp, ud.getUserId());
				}
			}
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}	
	}
	
	
	public DeleteResultVo removeRole(DBConnection con,Collection<RoleVo> roles, String usrId)throws DogmaException{
		
		DeleteResultVo result = new DeleteResultVo();
		try{ 
			// A null roles collection throws NullPointerException at the loop. Each role ends in
			// exactly one place: the deleted count, the names blocked by dependencies, or the
			// names refused for lack of permission.
			for (RoleVo rolVo : roles) {		
				if (DesignFacade.getInstance().checkUsrCanWrite(con,rolVo.getEnvId(),rolVo.getRolId(),rolVo.getPrjId(),6,usrId)) {
					if(deleteRole(con,rolVo,usrId)){
						result.incDeleted();
					}else{
						result.addCantDeleteDeps(rolVo.getRolName());
					}
				}else {
					result.addCantDeletePerm(rolVo.getRolName());
				}
			}
			// Reached only when the loop finishes; any exception leaves no result.
			result.setDoneOk(true);
		} catch (DogmaException e) {
			// Wraps the caught DogmaException in a new one instead of rethrowing the original.
			throw new DogmaException(e);
		}
		return result;
	}
	
	public RoleVo getRole(DBConnection con, Integer envId, Integer roleId) throws DogmaException{
		try{
			return com.talvalor.dao.RoleDAO.getInstance().getRoleVo(con,envId,roleId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public NavigationVo getRoleList(DBConnection con,Integer envId,Integer curUsrId, RolFilterVo vo)throws DogmaException {
		NavigationVo ret = new NavigationVo();
		try {
			ret.setMaxCount(com.talvalor.dao.RoleDAO.getInstance().getPagedListCount(con,envId,curUsrId,vo));
			if(ret.hasDataInCount()){
				ret.setData(com.talvalor.dao.RoleDAO.getInstance().getPagedList(con, envId, curUsrId, vo));
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return ret;
	}

	public Collection<BasicVo> getRoleDependencies(DBConnection con,Integer envId, Integer rolId)throws DogmaException{
		Collection<BasicVo> deps = new ArrayList<BasicVo>();
		try {
			// Appended in the same order that deleteRole checks them: processes, then process
			// instances.
			deps.addAll(com.talvalor.dao.ProcessDAO.getInstance().getRolDependencies(con, envId, rolId));
			deps.addAll(com.talvalor.dao.ProInstanceDAO.getInstance().getRolDependencies(con, envId, rolId));
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return deps;
	}
	
	public Collection<RoleVo> getAllEnvironmentRoles(DBConnection con, Integer envId) throws DogmaException{
		try {
			return com.talvalor.dao.RoleDAO.getInstance().getAllRoles(con, envId, null);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

}
