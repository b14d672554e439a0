package com.tortezo.design;
import com.tortezo.security.FunctionalityService;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.EnvPrfFunctionalityVo;
import com.talvalor.vo.FunctionalityVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps business entities and their menu and monitor functionality records in step. Sync type 1 is
 * used for new records and 3 for existing ones.
 */
class BusEntityService {

	/**
	 * Creates or updates the menu functionality record that gives access to a business entity from the menu tree.
	 * The linked functionality identifier is kept in the entity (fncId). When no functionality exists yet one is
	 * created under the configured "business entities" parent node.
	 *
	 * @param p_Connection Connection to Data Base
	 * @param p_objBusEnt The business entity definition
	 * @param p_objUserData Current user logged data
	 * @return the saved functionality
	 * @throws DAOException If some error occurred
	 */
	public FunctionalityVo updateFunctionality(DBConnection p_Connection,BusEntityVo p_objBusEnt,UserData p_objUserData) throws DAOException {
		FunctionalityVo objFunctionality = null;
		// The entity's environment must match the functionality's; a null environment on the
		// stored record also forces a new one.
		if (p_objBusEnt.getFncId()!=null){
			objFunctionality = FunctionalityDAO.getInstance().getFunctionalityVo(p_Connection,p_objBusEnt.getFncId());
			// A stored fncId that no longer resolves, or that points to a functionality of another
			// environment, counts as no link, so a new record is created instead of reusing one
			// that belongs elsewhere.
			if (objFunctionality == null || objFunctionality.getEnvId()==null || !objFunctionality.getEnvId().equals(p_objBusEnt.getEnvId()))
				objFunctionality = null;
		}
		if (objFunctionality==null){
			objFunctionality = new FunctionalityVo();
			objFunctionality.setEntitySyncType(1);
			objFunctionality.setFncIdFather(Parameters.BUS_ENTITY_FATHER_ID);
			objFunctionality.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(p_Connection,p_objBusEnt.getEnvId(),Parameters.BUS_ENTITY_FATHER_ID));
			objFunctionality.setFncType("L");
			objFunctionality.setFncName("ENT_"+System.currentTimeMillis());
			objFunctionality.setFncDesc(".:- AUTO GENERATED -:.");
			objFunctionality.setFncGroup(3);
			objFunctionality.setFlagValue(5, true);
			objFunctionality.setFncAllEnv(0);
			objFunctionality.setFlagValue(5, true);
			objFunctionality.setFlagValue(7, true);
			objFunctionality.setEnvId(p_objBusEnt.getEnvId());
		}else{
			objFunctionality.setEntitySyncType(3);
		}
		objFunctionality.setFncTitle(p_objBusEnt.getBusEntTitle());
		objFunctionality.setFncToolTip(p_objBusEnt.getBusEntDesc());
		objFunctionality.setImgPath(p_objBusEnt.getImgPath());
		// busEntId must be set before calling, since it is appended to the URL.
		objFunctionality.setFncUrl("apia.execution.EntInstanceListAction.run?action=init&busEntId="+p_objBusEnt.getBusEntId().toString());
		// Functionality flag 18 mirrors entity flag 12 on every call, for new and existing records
		// alike.
		objFunctionality.setFlagValue(18,p_objBusEnt.getFlagValue(12));
		// This method does not write the new fncId back into the entity; callers must take it from
		// the returned object after synchronizeDB has run.
		FunctionalityDAO.getInstance().synchronizeDB(p_Connection,objFunctionality,p_objUserData.getUserId());
		return(objFunctionality);
	}

	/**
	 * Creates, updates or deletes the monitor-section functionality record that gives access to a business entity
	 * from the query monitor. The linked functionality identifier is kept in the entity (fncMonEntId).
	 *
	 * @param p_Connection Connection to Data Base
	 * @param p_objBusEnt The business entity definition
	 * @param p_objUserData Current user logged data
	 * @throws DAOException If some error occurred
	 */
	public void updateFunctionalityMonitor(DBConnection p_Connection,BusEntityVo p_objBusEnt,UserData p_objUserData) throws DAOException {
		// Entity flag 5 decides whether a monitor entry should exist; when it is off, any linked
		// entry is considered for removal.
		if (p_objBusEnt.getFlagValue(5)){
            FunctionalityVo objFunctionality = FunctionalityDAO.getInstance().getFunctionalityVo(p_Connection,p_objBusEnt.getFncMonEntId());
            if (objFunctionality==null){
            	objFunctionality = new FunctionalityVo();
            	objFunctionality.setEntitySyncType(1);
            	objFunctionality.setFncAllEnv(0);
            	objFunctionality.setEnvId(p_objUserData.getEnvironmentId());
            	objFunctionality.setFncName("ENT_"+System.currentTimeMillis());
		        objFunctionality.setFncIdFather(Parameters.QUERY_MONITOR_FATHER_ID);
		        objFunctionality.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(p_Connection,p_objBusEnt.getEnvId(),Parameters.QUERY_MONITOR_FATHER_ID));
		        objFunctionality.setFncType("L");
		        objFunctionality.setFncAllEnv(0);
            	objFunctionality.setFncDesc(".:- AUTO GENERATED -:.");
            	objFunctionality.setFncGroup(3);
            	objFunctionality.setFlagValue(5,true);
            	objFunctionality.setFlagValue(15,true);
            }else{
            	objFunctionality.setEntitySyncType(3);
            }
            objFunctionality.setFncTitle(p_objBusEnt.getBusEntTitle());
		    objFunctionality.setFncToolTip(p_objBusEnt.getBusEntDesc());
		    objFunctionality.setImgPath(p_objBusEnt.getImgPath());
		    objFunctionality.setFncUrl("apia.monitor.EntitiesAction.run?action=init&busEntId="+p_objBusEnt.getBusEntId().toString());
		    FunctionalityDAO.getInstance().synchronizeDB(p_Connection,objFunctionality,p_objUserData.getUserId());
            // The id is read back after synchronizeDB so later calls find and update this record
            // instead of creating another.
            p_objBusEnt.setFncMonEntId(objFunctionality.getFncId());
		}else
			if (p_objBusEnt.getFncMonEntId()!=null){
				FunctionalityVo objFunctionality = FunctionalityDAO.getInstance().getFunctionalityVo(p_Connection,p_objBusEnt.getFncMonEntId());
				FunctionalityService objFunctionalityService = FunctionalityService.getInstance();
				// The monitor entry is removed only when the functionality is already gone or
				// canDelete allows it. The entity is unlinked and saved first, then the
				// functionality is synchronized with type 5.
				if (objFunctionality==null || objFunctionalityService.canDelete(p_Connection,objFunctionality.getEnvId(),objFunctionality.getFncId())){
					p_objBusEnt.setFncMonEntId(null);
					p_objBusEnt.setEntitySyncType(3);
					BusEntityDAO.getInstance().synchronizeDB(p_Connection,p_objBusEnt,p_objUserData.getUserId());
					if (objFunctionality!=null){
						objFunctionality.setEntitySyncType(5);
						FunctionalityDAO.getInstance().synchronizeDB(p_Connection,objFunctionality,p_objUserData.getUserId());
					}
				}else{
					// When the entry cannot be deleted, flag 5 is forced back on so the entity
					// keeps reporting the monitor entry it still owns.
					p_objBusEnt.setFlagValue(5, true);
				}
			}
	}


	/**
	 * Creates new menu and monitor functionalities for the business entities of the given environment and links
	 * them to the entities, copying the profile associations when requested.
	 *
	 * @param p_Connection Data Base connection.
	 * @param p_iEnvId The environment identifier.
	 * @param p_blnCopyProfiles Indicates if the business entity entries profile associations must be copied.
	 * @param p_hshAdaptIds Map of ids to adapt while copying.
	 * @param p_objUserData Current user logged data.
	 * @throws DogmaException Thrown when the clone operation can't be realized.
	 */
	public void updateClonedBusinessEntitys
	(DBConnection p_Connection,
	 Integer p_iEnvId,
	 boolean p_blnCopyProfiles,
	 HashMap< Integer,Integer> p_hshAdaptIds,
	 UserData p_objUserData) throws DogmaException {
		try{
			// Every entity of the environment is visited, and each one is saved even when it has
			// no linked functionality.
			Collection colBusinessEntities = BusEntityDAO.getInstance().getAllBusEntities(p_Connection,p_iEnvId);
			if(colBusinessEntities!=null){
				for(Iterator itBusinessEntities = colBusinessEntities.iterator(); itBusinessEntities.hasNext(); ){
					BusEntityVo objBusinessEntity = (BusEntityVo)itBusinessEntities.next();
					if (objBusinessEntity.getFncId()!=null){
						FunctionalityVo objOrinFunctionality = FunctionalityDAO.getInstance().getFunctionalityVo(p_Connection,objBusinessEntity.getFncId());
						Integer iFatherFncId=null;
						if (objOrinFunctionality==null)
							iFatherFncId = Parameters.BUS_ENTITY_FATHER_ID;
						else
							iFatherFncId = objOrinFunctionality.getFncIdFather();
						// A father id that was already copied is remapped, so the new entry hangs
						// under the cloned parent node rather than the source one.
						if (p_hshAdaptIds.containsKey(iFatherFncId))
							iFatherFncId= p_hshAdaptIds.get(iFatherFncId);
						// The order is computed after the remap, so it is the next position under
						// the parent actually used.
						Integer iNewFncOrder = FunctionalityDAO.getInstance().getFunctionalityNextOrder(p_Connection,objBusinessEntity.getEnvId(),iFatherFncId);
						FunctionalityVo objFunctionality = new FunctionalityVo();
						objFunctionality.setEntitySyncType(1);
						objFunctionality.setFncAllEnv(0);
						objFunctionality.setEnvId(objBusinessEntity.getEnvId());
						// The original name is kept when the source functionality exists;
						// otherwise a timestamp-based name is generated as for new entries.
						objFunctionality.setFncName((objOrinFunctionality!=null?objOrinFunctionality.getFncName():"ENT_"+System.currentTimeMillis()));
						objFunctionality.setFncTitle(objBusinessEntity.getBusEntTitle());
						objFunctionality.setFncIdFather(iFatherFncId);
						objFunctionality.setFncOrder(iNewFncOrder);
						objFunctionality.setFncToolTip(objBusinessEntity.getBusEntDesc());
						objFunctionality.setFncType("L");
						objFunctionality.setImgPath(objBusinessEntity.getImgPath());
						objFunctionality.setFncAllEnv(0);
						objFunctionality.setFncDesc(".:- AUTO GENERATED -:.");
						objFunctionality.setFncUrl("apia.execution.EntInstanceListAction.run?action=init&busEntId="+objBusinessEntity.getBusEntId().toString());
						objFunctionality.setFncGroup(3);
						objFunctionality.setFlagValue(5, true);
						objFunctionality.setFlagValue(7, true);
						FunctionalityDAO.getInstance().synchronizeDB(p_Connection,objFunctionality,p_objUserData.getUserId());
						if (objOrinFunctionality!=null)
							p_hshAdaptIds.put(objOrinFunctionality.getFncId(),objFunctionality.getFncId());
						if (p_blnCopyProfiles){
							// Profiles are read through the entity's original fncId, so this copy
							// must run before setFncId below replaces it with the new identifier.
							Collection colEnvPrfFncs = EnvPrfFunctionalityDAO.getInstance().getAllEnvFnctionalityProfiles(p_Connection,objBusinessEntity.getEnvId(),objBusinessEntity.getFncId());
							if (colEnvPrfFncs!=null){
								for(Iterator itEnvPfrs = colEnvPrfFncs.iterator(); itEnvPfrs.hasNext(); ){
									EnvPrfFunctionalityVo objEnvPrfFnc = (EnvPrfFunctionalityVo)itEnvPfrs.next();
									objEnvPrfFnc.setEntitySyncType(1);
									objEnvPrfFnc.setEnvId(objFunctionality.getEnvId());
									objEnvPrfFnc.setFncId(objFunctionality.getFncId());
									EnvPrfFunctionalityDAO.getInstance().synchronizeDB(p_Connection,objEnvPrfFnc,p_objUserData.getUserId());
								}
							}
						}
						// The entity is marked for update only here; the actual save happens once,
						// after both links are processed.
						objBusinessEntity.setEntitySyncType(3);
						objBusinessEntity.setFncId(objFunctionality.getFncId());
					}
					if (objBusinessEntity.getFncMonEntId()!=null){
						FunctionalityVo objOrinFunctionality = FunctionalityDAO.getInstance().getFunctionalityVo(p_Connection,objBusinessEntity.getFncMonEntId());
						Integer iFatherFncId=null;
						if (objOrinFunctionality==null)
							iFatherFncId = Parameters.QUERY_MONITOR_FATHER_ID;
						else
							iFatherFncId = objOrinFunctionality.getFncIdFather();
						if (p_hshAdaptIds.containsKey(iFatherFncId))
							iFatherFncId= p_hshAdaptIds.get(iFatherFncId);
						Integer iNewFncOrder = FunctionalityDAO.getInstance().getFunctionalityNextOrder(p_Connection,objBusinessEntity.getEnvId(),iFatherFncId);
						FunctionalityVo objFunctionality = new FunctionalityVo();
						objFunctionality.setEntitySyncType(1);
						objFunctionality.setFncAllEnv(0);
						objFunctionality.setEnvId(objBusinessEntity.getEnvId());
						objFunctionality.setFncName("ENT_"+System.currentTimeMillis());
						objFunctionality.setFncTitle(objBusinessEntity.getBusEntTitle());
						objFunctionality.setFncIdFather(iFatherFncId);
						objFunctionality.setFncOrder(iNewFncOrder);
						objFunctionality.setFncToolTip(objBusinessEntity.getBusEntDesc());
						objFunctionality.setFncType("L");
						objFunctionality.setFncAllEnv(0);
						objFunctionality.setFncDesc(".:- AUTO GENERATED -:.");
						objFunctionality.setFncUrl("apia.monitor.EntitiesAction.run?action=init&busEntId="+objBusinessEntity.getBusEntId().toString());
						objFunctionality.setFncGroup(3);
						objFunctionality.setFlagValue(5, true);
						objFunctionality.setFlagValue(15, true);
						FunctionalityDAO.getInstance().synchronizeDB(p_Connection,objFunctionality,p_objUserData.getUserId());
						if (p_blnCopyProfiles){
							Collection colEnvPrfFncs = EnvPrfFunctionalityDAO.getInstance().getAllEnvFnctionalityProfiles(p_Connection,objBusinessEntity.getEnvId(),objBusinessEntity.getFncId());
							if (colEnvPrfFncs!=null){
								for(Iterator itEnvPfrs = colEnvPrfFncs.iterator(); itEnvPfrs.hasNext(); ){
									EnvPrfFunctionalityVo objEnvPrfFnc = (EnvPrfFunctionalityVo)itEnvPfrs.next();
									objEnvPrfFnc.setEntitySyncType(1);
									objEnvPrfFnc.setEnvId(objFunctionality.getEnvId());
									objEnvPrfFnc.setFncId(objFunctionality.getFncId());
									EnvPrfFunctionalityDAO.getInstance().synchronizeDB(p_Connection,objEnvPrfFnc,p_objUserData.getUserId());
								}
							}
						}
						objBusinessEntity.setEntitySyncType(3);
						objBusinessEntity.setFncMonEntId(objFunctionality.getFncId());
					}
					BusEntityDAO.getInstance().synchronizeDB(p_Connection,objBusinessEntity,p_objUserData.getUserId());
					// One block record is written per entity, after its save.
					GenericDAO.getInstance().insertBlockRecord(p_Connection,objBusinessEntity.getEnvId(),"Z",objBusinessEntity.getBusEntId(),-1);
				}
			}
		}catch (DAOException daoException) {
			// DAO failures are rethrown wrapped; writes already sent on the connection are not
			// undone here.
			throw new DogmaException(daoException);
		}
	}

	

}
