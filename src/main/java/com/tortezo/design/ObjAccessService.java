package com.tortezo.design;

import biz.lanrevik.apia.xml.ajax.AjaxTable;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.dao.DashboardDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.PanelDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TskSchPrivilegeVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

/**
 * Stateless singleton. Every method works on the caller's connection through the DAO singletons.
 */
public class ObjAccessService {
	
	private static final ObjAccessService INSTANCE = new ObjAccessService();
	  
	  private ObjAccessService(){}

	  public static ObjAccessService getInstance()
	  {
	    return INSTANCE;
	  }

	/**
	  * Returns the Permissions on the given object
	  * @param con DBConnection
	  * @param usrId Integer
	  * @param objId Integer
	  * @param type Integer
	  * @return Collection
	 * @throws DogmaException 
	  */
	 @SuppressWarnings("unchecked")
	public Collection<ObjAccessVo> getPermissions(DBConnection con, Integer usrId, Integer objId, Integer type) throws DogmaException {
		try {
			Collection<ObjAccessVo> permissions = ObjAccessDAO.getInstance().getPermissions(con, usrId, objId, type);
			if (permissions!= null && permissions.size()>0) {
				for (ObjAccessVo objAccessVo : permissions) {
					PoolVo poolVo = PoolDAO.getInstance().getPoolVo(con, objAccessVo.getPoolId());
					if (poolVo!=null) {
						objAccessVo.setAutoGenPool("1".equals(poolVo.getPoolGenerated()));
						objAccessVo.setPoolName(poolVo.getPoolName());
					}
				}
			}
			return permissions;
		} catch (DAOException e) {
			// DAO failures are wrapped so callers handle only DogmaException.
			throw new DogmaException(e);
		}
	 }
	 
	 /**
	  * Checks whether the user can read the given object. The "admin" user can always read.
	  * @param con
	  * @param ownerId
	  * @param objId
	  * @param objProjId
	  * @param objType
	  * @param usrLogin
	  * @return
	 * @throws DogmaException 
	  */
	public boolean checkUsrCanRead(DBConnection con, Integer ownerId, Integer objId, Integer objProjId, Integer objType, String usrLogin) throws DogmaException {
		// The admin login bypasses every type rule, including the read-only default objects in
		// checkUsrCanWrite.
		if ("admin".equals(usrLogin)) {
			return true;
		}
		try {
			switch (objType) {
			case 12:
				// Diagrams with id below 1000 are readable by everyone; checkUsrCanWrite makes the
				// same ids read-only.
				if (objId.compareTo(1000) < 0) {
					return true;	//diagramas default
				}
				break;
			case 14:
				if (DashboardDAO.getInstance().getDashboardVo(con, ownerId, objId).isApiaDefaultDashboard()) {
					return true;		//dash default
				}
				break;
			case 17:
				// Type 17 is decided entirely by the scheduler rules and never reaches the project
				// check below. 0 asks for read.
				return checkUserPermTaskScheduler(con, ownerId, objId, 0, usrLogin);
			case 23:
				if (PanelDAO.getInstance().getPanelVo(con, ownerId, objId).isApiaDefaultPanel()) {
					return true;		//panel default
				}
				break;
			case 25:
				// Type 25 is granted to every user, for read and for write.
				return true;
			default:
				break;
			}
			// Objects that use the project's permissions are checked against the project
			if (objProjId == null || !ObjAccessDAO.getInstance().useProjectPermissions(con, ownerId, objId, objType)) {
				return ObjAccessDAO.getInstance().checkUserCanRead(con, ownerId, objId, objType, usrLogin);
			} else {
				// Recurses once with the project as the object and type 19. The null objProjId
				// makes the inner call go straight to the DAO check.
				return checkUsrCanRead(con, ownerId, objProjId, null, 19, usrLogin);
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	  * Checks whether the user can write the given object. The "admin" user can always write.
	  * @param con
	  * @param ownerId
	  * @param objId
	  * @param objProjId
	  * @param objType
	  * @param usrLogin
	  * @return
	 * @throws DogmaException 
	  */
	public boolean checkUsrCanWrite(DBConnection con, Integer ownerId, Integer objId, Integer objProjId, Integer objType, String usrLogin) throws DogmaException {
		if ("admin".equals(usrLogin)) {
			return true;
		}
		try {
			switch (objType) {
			case 12:
				if (objId.compareTo(1000) < 0) {
					return false;	//diagramas default
				}
				break;
			case 14:
				if (DashboardDAO.getInstance().getDashboardVo(con, ownerId, objId).isApiaDefaultDashboard()) {
					return false;		//dash default
				}
				break;
			case 17:
				// Same scheduler check as for read, with 1 asking for write.
				return checkUserPermTaskScheduler(con, ownerId, objId, 1, usrLogin);
			case 23:
				if (PanelDAO.getInstance().getPanelVo(con, ownerId, objId).isApiaDefaultPanel()) {
					return false;		//panel default
				}
				break;
			case 25:
				return true;
			default:
				break;
			}
			// Default objects (id below 1000) are read only, except projects
			if (objId < 1000) {
				if (19!=objType) {
					return false;
				}
			}
			// Objects that use the project's permissions are checked against the project
			if (objProjId == null || !ObjAccessDAO.getInstance().useProjectPermissions(con, ownerId, objId, objType)) {
				return ObjAccessDAO.getInstance().checkUserCanWrite(con, ownerId, objId, objType, usrLogin);
			} else {
				return checkUsrCanWrite(con, ownerId, objProjId, null, 19, usrLogin);
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public boolean useProjectPermissions(DBConnection con, Integer usrId, Integer objId, Integer type) throws DogmaException {
		try {
			return ObjAccessDAO.getInstance().useProjectPermissions(con, usrId, objId, type);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Deletes all permissions assigned to this objectType.
	 * @param con
	 * @param usrId
	 * @param objId
	 * @param type
	 * @throws DogmaException
	 */
	public void deleteTypePrivileges(DBConnection con, Integer usrId, Integer objId, Integer type) throws DogmaException {
		try {
			ObjAccessDAO.getInstance().deleteTypePrivileges(con, usrId, objId, type);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public boolean checkUserPermTaskScheduler(DBConnection con, Integer ownerId, Integer tskSchedulerId, Integer usrPerm, String usrLogin) throws DAOException {
		try {
			Collection<PoolVo> usrPools = null;
			TaskSchedulerVo tskSchedulerVo = TaskSchedulerService.getInstance().getTskSchedulerVo(con, ownerId, tskSchedulerId, true);
			// Project pool permissions are used only when the scheduler belongs to a project and
			// useProjPerms allows it for this permission. Otherwise only the scheduler's own
			// privileges below apply.
			if (tskSchedulerVo.getPrjId() != null && tskSchedulerVo.useProjPerms(tskSchedulerVo.getTskSchAllPerm(), usrPerm)) { //Si usa roles del proyecto...
				Collection<ObjAccessVo> accessPermiss = ObjAccessService.getInstance().getPermissions(con, ownerId, tskSchedulerVo.getPrjId(), 19);
				if (accessPermiss != null && accessPermiss.size() > 0) {
					if (usrPools == null) { //Si todavia no obtuve todos los pools...
						usrPools = PoolDAO.getInstance().getUserPools(con, usrLogin);
					}
					boolean poolMatched = false;
					//HAY PERMISOS DEFINIDOS, SI EL USUARIO TIENE UN POOL QUE TENGA PERMISOS, USO ESOS XO
					for (PoolVo poolVo : usrPools) {						
						for (ObjAccessVo objAccessVo : accessPermiss) {
							if (objAccessVo.getPoolId() != null && objAccessVo.getPoolId().intValue() == poolVo.getPoolId().intValue()) {
								if (0 == usrPerm) {							
									if (objAccessVo.getReadOnly() != null && objAccessVo.getReadOnly() == 1) {
										return true;
									} else {
										poolMatched = true;
									}
								} else if (1 == usrPerm) {
									if (objAccessVo.getReadWrite() != null && objAccessVo.getReadWrite() == 1) {
										return true;
									} else {
										poolMatched = true;
									}
								}
							}
						}
					}
					if (poolMatched) {
						return false;
					}
					//TENGO PERMISOS DEFINIDOS, PERO NO SON PARA LOS POOLS AJENOS AL SISTEMA, NI PARA LOS SUYOS, CHEQUEO EL -1
					for (PoolVo poolVo : usrPools) {						
						for (ObjAccessVo objAccessVo : accessPermiss) {
							if (objAccessVo.getPoolId() != null && objAccessVo.getPoolId() == -1) {
								if (0 == usrPerm && objAccessVo.getReadOnly() != null && objAccessVo.getReadOnly() == 1) {
									return true;
								} else if (1 == usrPerm && objAccessVo.getReadWrite() != null && objAccessVo.getReadWrite() == 1) {
									return true;
								}
							}
						}
					}
				}
			}
			// Precedence is a privilege for the user's login, then one for any of the user's
			// pools, then the scheduler's all-users setting.
			Collection<TskSchPrivilegeVo> tskSchPrivileges = CoreFacade.getInstance().getTskSchPrivileges(ownerId, tskSchedulerId);
			for (TskSchPrivilegeVo tskSchPrivilegeVo : tskSchPrivileges) {
				if (tskSchPrivilegeVo.getUsrLogin() != null && tskSchPrivilegeVo.getUsrLogin().equals(usrLogin)) {
					return tskSchPrivilegeVo.getTskSchPrivPerm(usrPerm);
				}
			}
			// usrPools is still null here whenever the project branch did not load it.
			if (usrPools == null) { //Si todavia no obtuve todos los pools...
				usrPools = CoreFacade.getInstance().getUserPools(usrLogin);
			}
			for (PoolVo poolVo : usrPools) {
				for (TskSchPrivilegeVo tskSchPrivilegeVo : tskSchPrivileges) {
					if (tskSchPrivilegeVo.getPoolId() != null && tskSchPrivilegeVo.getPoolId().intValue() == poolVo.getPoolId().intValue()) {
						return tskSchPrivilegeVo.getTskSchPrivPerm(usrPerm);
					}
				}
			}
			if (tskSchedulerVo.getTskSchAllPerm(usrPerm)) {
				return true;
			} else {
				return false;
			}
		} catch (DogmaException e) {
			return false;
		}
	}

	/**
	 * Currently does nothing.
	 */
	public void generatePermissionTable(
			DBConnection con,
			HttpServletRequestResponse request,
			AjaxTable permTable,
			Collection<? extends BasicVo> permColection
	) {
	}
	
}
