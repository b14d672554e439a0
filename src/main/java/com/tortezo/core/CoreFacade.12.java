package com.tortezo.core;
import biz.lanrevik.sdk.util.CollectionUtil;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntPanelFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelExtendedVo;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntStaRelationVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.custom.BusEntInstExportVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.filter.BusEntityFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Each method here opens its own connection, delegates to DesignFacade, and closes the connection
 * in a finally block. Methods that write commit only after the delegate returns. They roll back on
 * DAOException, which is wrapped in a DogmaException, and on DogmaException, which is rethrown
 * unchanged. Read-only methods never commit or roll back.
 */
public class CoreFacade {

	public String reloadBPMNProcessMap(UserData userData, String pathXMLSourceDir, ProDefinitionVo proDefVo) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// The commit comes after the reload so that a failure inside the reload leaves nothing
			// written. Both catch blocks roll back before the exception leaves this method.
			String result = DesignFacade.getInstance().reloadBPMNProcessMap(connection, userData, pathXMLSourceDir, proDefVo);
			DBManagerUtil.commit(connection);
			return result;
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch(DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw e;
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public String importBpmnXPDLProcess(UserData userData, String id, String filePath, boolean withVersions, boolean overwrite, boolean withDictionaries, Integer folderId, String reason,
			ProDefinitionVo procDefinitionVo) throws DogmaException {
		// This overload never grants the current user access to the imported objects.
		return importBpmnXPDLProcess(userData, id, filePath, withVersions, overwrite, withDictionaries, folderId, reason, procDefinitionVo, false);
	}

	public String importBpmnXPDLProcess(UserData userData, String id, String filePath, boolean withVersions, boolean overwrite, boolean withDictionaries, Integer folderId, String reason,
			ProDefinitionVo procDefinitionVo, boolean addUserToAccess) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			String result = DesignFacade.getInstance().importBpmnXPDLProcess(connection, userData, id, filePath, withVersions, overwrite, withDictionaries, folderId, reason, procDefinitionVo);

			// Access is granted only when the caller asks for it and the definition carries a
			// project id. procDefinitionVo must be non-null in that case, because getPrjId() is
			// read here. When addUserToAccess is false, the definition is not touched at this
			// point.
			if (addUserToAccess && procDefinitionVo.getPrjId() != null) {
				//synchronizacja z bazą dostępu bieżącego użytkownika do zaimportowanych obiektów
				@SuppressWarnings("unchecked")
				Collection<BasicVo> rel = (Collection<BasicVo>) ThreadData.get("permsProjVo");
				if (CollectionUtil.notEmpty(rel)) {
					for (BasicVo basicVo : rel) {
						Integer objId = null;
						Integer objType = null;
						// These instanceof checks run in order and the first match wins. Each
						// supported type supplies its own id and a fixed type code for
						// setFlagValue: FormVo 3, ProcessVo 10, AttributeVo 0, TaskVo 7,
						// BusClassVo 2, BusEntityVo 5. Moving a branch changes which code a
						// matching object gets.
						if (basicVo instanceof FormVo) {
							objId = ((FormVo) basicVo).getFrmId();
							objType = 3;
						} else if (basicVo instanceof ProcessVo) {
							objId = ((ProcessVo) basicVo).getProId();
							objType = 10;
						} else if (basicVo instanceof AttributeVo) {
							objId = ((AttributeVo) basicVo).getAttId();
							objType = 0;

						} else if (basicVo instanceof TaskVo) {
							objId = ((TaskVo) basicVo).getTskId();
							objType = 7;

						} else if (basicVo instanceof BusClassVo) {
							objId = ((BusClassVo) basicVo).getBusClaId();
							objType = 2;

						} else if (basicVo instanceof BusEntityVo) {
							objId = ((BusEntityVo) basicVo).getBusEntId();
							objType = 5;
						}else {
							// Any other BasicVo in the collection is skipped, and no access row is
							// written for it.
							continue;
						}
						// Every access row gets the same environment, sync type 2, pool -1 and
						// project flag 1. Only the object id and the flag set from the type code
						// change from one object to the next.
						ObjAccessVo accVo = new ObjAccessVo();
						accVo.setEnvId(procDefinitionVo.getEnvId());
						accVo.setEntitySyncType(2);
						accVo.setPoolId(-1);
						accVo.setObjAccUsePrj(1);
						accVo.setObjAccId(objId);
						accVo.setFlagValue(objType, true);
						// zapis dostępu bieżącego użytkownika do zaimportowanego obiektu:
						ObjAccessDAO.getInstance().synchronizeDB(connection,accVo, userData.getUserId());
					}
				}
			}

			// This one commit covers both the import and any access rows written above. A
			// DAOException or DogmaException before this point undoes both.
			DBManagerUtil.commit(connection);
			return result;
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch(DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw e;
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public ProAdmResultVo updateBpmnProcess(ProDefinitionVo procDefinitionVo, Collection<DocumentVo> documentVoArray, Collection<MonProFormVo> monPrevArray, Collection<ObjAccessVo> accessArray,
			Boolean dimensionsHasChangedOrIsNew, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo,
			Collection<ProcessDwColumnVo> proDwColArray, Collection<ProfileVo> profileColArray, SchBusClaActivityVo schBusClaAct, boolean withVersions,
			boolean withMonitoringForms, boolean withObjAccess, Date beforeImportDateTime, boolean withDwColumns, boolean withAuxDataTypes, UserData userData,
			boolean withPrefs, Collection<DocTypePermittedVo> docTypePermitsArray) throws DogmaException {
		// Index 0 is the Apia connection and index 1 is the cube connection. Commit, rollback and
		// close take the whole array, so both connections are finished together.
		DBConnection connection[] = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connection[0];
		DBConnection cubeConnection = connection[1];
		try {
			// Both connections are passed to the update. A failure in either one rolls back both
			// through the array-based rollback.
			ProAdmResultVo result = DesignFacade.getInstance().updateBpmnProcess(apiaConnection, cubeConnection, procDefinitionVo, documentVoArray, monPrevArray, accessArray,
					dimensionsHasChangedOrIsNew, schemaVo, cubeVo, schemaInfoVo, proDwColArray, profileColArray, schBusClaAct, withVersions, withMonitoringForms, withObjAccess, beforeImportDateTime,
					withDwColumns, withAuxDataTypes, userData, withPrefs, docTypePermitsArray);
			DBManagerUtil.commit(connection);
			return result;
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch(DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw e;
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public void saveBpmnProcess(ProDefinitionVo procDefinitionVo, Collection<DocumentVo> documentVoArray, boolean withVersions, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo,
			Collection<ProcessDwColumnVo> proDwColArray, Collection<ProfileVo> profileColArray, SchBusClaActivityVo schBusClaAct, boolean withMonitoringForms, boolean withObjAccess,
			Date beforeImportDateTime, UserData userData) throws DogmaException {
		DBConnection connection[] = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connection[0];
		DBConnection cubeConnection = connection[1];
		try {
			// The save writes through both connections. The commit below applies to both only once
			// the save returns without an exception.
			DesignFacade.getInstance().saveBpmnProcess(apiaConnection, cubeConnection, procDefinitionVo, documentVoArray, withVersions, schemaVo, cubeVo, schemaInfoVo, proDwColArray, profileColArray,
					schBusClaAct, withMonitoringForms, withObjAccess, beforeImportDateTime, userData);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch(DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw e;
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public void cloneBpmnProcess(ProDefinitionVo procDefinitionVo, Collection<DocumentVo> documentVoArray,
			Collection<MonProFormVo> monPrevArray, boolean paramsAtLeast1, UserData userData, boolean withObjAccess) throws DogmaException {
		DBConnection connection[] = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connection[0];
		DBConnection cubeConnection = connection[1];
		try {
			// The clone writes through both connections and is committed or rolled back as one
			// unit, like the save and update methods.
			DesignFacade.getInstance().cloneBpmnProcess(apiaConnection, cubeConnection, procDefinitionVo, documentVoArray, monPrevArray, paramsAtLeast1, userData,withObjAccess);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch(DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw e;
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public HashMap<String, Integer> insertBpmnProcess(ProDefinitionVo procDefinitionVo, Collection<DocumentVo> documentVoArray
			, Collection<MonProFormVo> monPrevArray, Collection<ObjAccessVo> accessArray
			, boolean withVersions, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo
			, Collection<ProcessDwColumnVo> proDwColArray, Collection<ProfileVo> profileColArray
			, boolean withMonitoringForms, boolean withObjAccess, Date beforeImportDateTime
			, UserData userData, boolean withDwColumns, boolean withAuxDataTypes) throws DogmaException {
		// This overload passes null for docTypePermitteds. Everything else is forwarded unchanged.
		return insertBpmnProcess(procDefinitionVo, documentVoArray, monPrevArray, accessArray, withVersions, schemaVo, cubeVo,
				schemaInfoVo, proDwColArray, profileColArray, withMonitoringForms, withObjAccess, beforeImportDateTime, userData, withDwColumns,
				withAuxDataTypes, null);
	}

	public HashMap<String, Integer> insertBpmnProcess(ProDefinitionVo procDefinitionVo, Collection<DocumentVo> documentVoArray
			, Collection<MonProFormVo> monPrevArray, Collection<ObjAccessVo> accessArray
			, boolean withVersions, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo
			, Collection<ProcessDwColumnVo> proDwColArray, Collection<ProfileVo> profileColArray
			, boolean withMonitoringForms, boolean withObjAccess, Date beforeImportDateTime
			, UserData userData, boolean withDwColumns, boolean withAuxDataTypes
			, Collection<DocTypePermittedVo> docTypePermitteds) throws DogmaException {
		// This follows the same two-connection pattern as updateBpmnProcess. The returned map is
		// handed back only after both connections have been committed.
		DBConnection connection[] = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connection[0];
		DBConnection cubeConnection = connection[1];
		try {
			HashMap<String, Integer> result = DesignFacade.getInstance().insertBpmnProcess(apiaConnection, cubeConnection, procDefinitionVo, documentVoArray, monPrevArray, accessArray, withVersions
					, schemaVo, cubeVo, schemaInfoVo, proDwColArray, profileColArray, withMonitoringForms, withObjAccess, beforeImportDateTime
					, userData, withDwColumns, withAuxDataTypes, docTypePermitteds);
			DBManagerUtil.commit(connection);
			return result;
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch(DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw e;
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * This is a read-only lookup, so no commit or rollback is needed. The connection is still
	 * closed when the delegate throws.
	 */
	public boolean existProcessAndBPMNProcess(Integer proId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().existProcessAndBPMNProcess(connection, proId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<AttributeVo> getBusEntityAttributes(Integer environmentId, Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityAttributes(connection, environmentId, busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public BusEntityVo getBusEntity(Integer envId,Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			// This opens a connection only for the lifetime of the connection-taking overload and
			// closes it afterwards.
			return getBusEntity(connection, envId,busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * The caller owns this connection; it is neither committed nor closed here. This overload
	 * always passes true for loadAttr.
	 */
	public BusEntityVo getBusEntity(DBConnection connection, Integer envId,Integer busEntId) throws DogmaException {
		return DesignFacade.getInstance().getBusEntity(connection, envId,busEntId,true);
	}

	public String getBusEntityInstancesXML(Integer envId,Integer busEntInsId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityInstancesXML(connection, envId,busEntInsId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public String getBusEntitiesXML(String reqParams) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntitiesXML(connection,reqParams);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public String getBusEntitiesEnvXML(String reqParams,Integer envId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntitiesEnvXML(connection,reqParams,envId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Integer getBusEntityInstIdByDesig(Integer envId, Integer busEntId, Integer busEntInstDesig, boolean includeUserData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityInstIdByDesig(connection, envId, busEntId, busEntInstDesig, includeUserData);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public BusEntityVo getBusEntityByName(String name, Integer environmentId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityByName(connection,name, environmentId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * Unlike the two-argument overload, this one lets the caller choose whether loadAttr is true
	 * or false.
	 */
	public BusEntityVo getBusEntity(Integer environmentId, Integer busEntId, boolean loadAttr) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntity(connection, environmentId, busEntId, loadAttr);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public BusEntityVo getBusEntityByQuery(Integer environmentId, Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityByQuery(connection, environmentId, busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<BusEntityVo> getBusEntityAll(Integer environmentId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityAll(connection, environmentId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}
	
	public Collection<BusEntityVo> getBusEntityForProcess(Integer proId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityForProcess(connection, proId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public BusEntityVo getBusEntityLight(Integer envId, Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityLight(connection, envId,busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<BusEntRelExtendedVo> getBusEntityRelations(Integer environmentId,Integer busEntId, boolean primary) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityRelations(connection, environmentId, busEntId, primary);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * This overload looks the entity up by externalId instead of by numeric id.
	 */
	public BusEntityVo getBusEntity(Integer environmentId, String externalId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntity(connection, environmentId, externalId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<BusEntStaRelationVo> getBusEntityStaRelations(Integer envId, Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityStaRelations(connection, envId, busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public void loadBusEntityInitData(BusEntityVo busEntityVo) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().loadBusEntityInitData(connection, busEntityVo);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public NavigationVo getBusEntityList(Integer envId, Integer sysUserId, BusEntityFilterVo filter) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityList(connection, envId, sysUserId, filter);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public String getBusEntityAllFormsXML(Integer envId,Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityAllFormsXML(connection, envId, busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<BusEntProcessVo> getBusEntityProcesses(Integer envId, Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityProcesses(connection, envId, busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<BusEntInstanceVo> getBusEntityInstances(Integer envId,Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityInstances(connection, envId,busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * This overload takes a collection of instance ids and returns export objects instead of
	 * BusEntInstanceVo.
	 */
	public Collection<BusEntInstExportVo> getBusEntityInstances(Integer envId,Integer busEntId
			, Collection<Integer> id) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityInstances(connection, envId, busEntId, id);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<AttributeVo> getFormAttributes(Integer envId, Integer formId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getFormAttributes(connection, envId, formId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<AttributeVo> getBusEntityRedundantAttributes(Integer envId, Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityRedundantAttributes(connection, envId, busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<BusEntFormVo> getBusEntityForms(Integer envId, Integer busEntId) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().getBusEntityForms(connection, envId, busEntId);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	/**
	 * This is a read-only call and nothing is committed. dimensionArray and instanceCount are
	 * forwarded unchanged.
	 */
	public String estimateBusEntityCubeLoadTime(BusEntityVo busEntityVo,String[] dimensionArray, int instanceCount) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			return DesignFacade.getInstance().estimateBusEntityCubeLoadTime(connection, busEntityVo,dimensionArray, instanceCount);
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public Collection<? extends BasicVo> getBusEntityDependencies(Integer envId, Integer busEntId) throws DogmaException {
		// The dependency lookup reads through both connections and closes both in the finally
		// block. Nothing is committed.
		DBConnection[] connections = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = connections[0];
		DBConnection cubeConnection = connections[1];
		try {
			return DesignFacade.getInstance().getBusEntityDependencies(apiaConnection, cubeConnection, envId, busEntId);
		} finally {
			DBManagerUtil.close(connections);
		}
	}

	/**
	 * This update runs over a whole environment in a single transaction, with one commit at the
	 * end. A failure rolls back everything written during the call.
	 */
	public void updateBusEntityAllFunctionalites(Integer envId, UserData userData) throws DogmaException {
		DBConnection connection = DBManagerUtil.getApiaConnection();
		try {
			DesignFacade.getInstance().updateBusEntityAllFunctionalites(connection, envId, userData);
			DBManagerUtil.commit(connection);
		} catch (DAOException e) {
			DBManagerUtil.rollback(connection);
			throw new DogmaException(e);
		} catch(DogmaException e) {
			DBManagerUtil.rollback(connection);
			throw e;
		} finally {
			DBManagerUtil.close(connection);
		}
	}

	public void updateBusEntity(BusEntityVo busEntityVo, Collection<BusEntProcessVo> processColArray, Collection<BusEntFormVo> formColArray, Collection<MonBusEntFormVo> monitoringFormColArray
			, Collection<BusEntPanelFormVo> panelFormColArray, Collection<BusEntRelatedVo> relatedVoColArray, Collection<BusEntStaRelationVo> busEntStaRelationColArray
			, String schemaName, String schemaObName, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo, Collection<EntityDwColumnVo> entDwColArray, Collection<ProfileVo> profileColArray
			, SchBusClaActivityVo schBusClaActVo, boolean withPrefs, boolean withMonitoringForms, Date beforeImportDateTime
			, Collection<ObjAccessVo> accessArray, UserData userData) throws DogmaException {
		// This forwards to the longer overload, passing null for the two arguments just before
		// userData. All other arguments keep their order.
		updateBusEntity(busEntityVo, processColArray, formColArray, monitoringFormColArray, panelFormColArray, relatedVoColArray, busEntStaRelationColArray, schemaName, schemaObName, schemaVo, cubeVo,
				schemaInfoVo, entDwColArray, profileColArray, schBusClaActVo, withPrefs, withMonitoringForms, beforeImportDateTime, accessArray, null, null, userData);
	}

}
