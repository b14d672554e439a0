package com.tortezo.design;

import biz.lanrevik.sdk.util.CollectionUtil;
import com.tortezo.design.parser.BusEntityParser;
import com.tortezo.query.QueryFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.business.DocumentService;
import com.talvalor.business.execution.EntityFormService;
import com.talvalor.condition.ConditionTranslator;
import com.talvalor.dao.BusClaParBindingDAO;
import com.talvalor.dao.BusEntAttCmbDAO;
import com.talvalor.dao.BusEntEvtBusClassDAO;
import com.talvalor.dao.BusEntEvtEntStatusDAO;
import com.talvalor.dao.BusEntFormDAO;
import com.talvalor.dao.BusEntPanelFormDAO;
import com.talvalor.dao.BusEntProcessDAO;
import com.talvalor.dao.BusEntRelatedDAO;
import com.talvalor.dao.BusEntStaRelationDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.DocTypePermittedDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.MonBusEntFormDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.BusEntEvtBusClassVo;
import com.talvalor.vo.BusEntEvtEntStatusVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntPanelFormVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntStaRelationVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Creates a business entity together with its functionalities, child rows, queries, event and
 * state rules, access rows and, when a schema is supplied, its BI cube.
 */
class BusEntityService {

	// Shared instance of the service.
	private static BusEntityService instance = new BusEntityService();

	/**
	 * Inserts a new business entity.
	 */
	public void insertBusinessEntity( DBConnection env, DBConnection biDBConnection, BusEntityVo busEntityVo,
			Collection<BusEntProcessVo> colBusEntProcessVo, Collection<BusEntFormVo> colBusEntFormVo,
			Collection<MonBusEntFormVo> colMonBusEntFormVo, Collection<BusEntPanelFormVo> colBusEntPanelFormVo,
			Collection<BusEntRelatedVo> colBusEntRelatedVo, Collection<DocumentVo> colDocumentVO,
			Collection<BusEntStaRelationVo> colBusEntStaRelationVo, String busEntityDefinition,
			String busEntityEntStatusDefinition, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo,
			Collection<EntityDwColumnVo> colEntityDwColumnVo, Collection<ProfileVo> colProfileVo,
			boolean doRecreateCube, boolean createDefaultView, Date lastETL,
			Collection<ObjAccessVo> objectAccessCollection, Collection<DocTypePermittedVo> docTypePermittedCollection,
			UserData ud) throws DogmaException {
		// The BI cube is built only when a schema was supplied.
		boolean hasBiGimage = schemaVo != null;
		try {
			BusEntityVo auxBusEntityVo;
			BusEntProcessVo busEntProcessVo;
			BusEntFormVo busEntFormVo;
			MonBusEntFormVo monBusEntFormVo;
			BusEntPanelFormVo busEntPanelFormVo;
			BusEntRelatedVo busEntRelatedVo;
			BusEntStaRelationVo busEntStaRelationVo;
			BusEntAttCmbVo busEntAttCmbVo;
			BusEntEvtBusClassVo busEntEvtBusClassVo;
			ObjAccessVo objAccessVo;
			QueryVo queryVo;
			FunctionalityVo fncAdminVo, fncExecVo;
			// Entity names must be unique within the user's environment. A clash fails with
			// "msgEntNegExi" and the name as its only parameter, before anything is written.
			if (BusEntityDAO.getInstance().existBusEntityName(env, ud.getEnvironmentId(), busEntityVo.getBusEntName(),
					null)) {
				ArrayList arrParam = new ArrayList();
				arrParam.add(busEntityVo.getBusEntName());
				throw new DogmaException("msgEntNegExi", arrParam);
			} else {
				// First create the entities functionality.
				fncAdminVo = null;
				// Flag 5 requests the admin (monitor) functionality. Its id goes into fncMonEntId
				// before the entity is inserted.
				if (busEntityVo.getFlagValue(5)) {
					fncAdminVo = createFunctionality(env, busEntityVo, ud, false);
					FunctionalityDAO.getInstance().synchronizeDB(env, fncAdminVo, ud.getUserId());
					busEntityVo.setFncMonEntId(fncAdminVo.getFncId());
				}
				fncExecVo = null;
				// Every admin type except "P" gets an execution functionality. Its id becomes the
				// entity's fncId.
				if (!busEntityVo.getBusEntAdminType().equals("P")) {
					fncExecVo = createFunctionality(env, busEntityVo, ud, true);
					FunctionalityDAO.getInstance().synchronizeDB(env, fncExecVo, ud.getUserId());
					busEntityVo.setFncId(fncExecVo.getFncId());
				}
				// Insert the entity.
				busEntityVo.setEntitySyncType(1);
				busEntityVo.setEnvId(ud.getEnvironmentId());
				// The entity row must be saved before any child row, because this call yields the
				// busEntId that every loop below copies into its items.
				BusEntityDAO.getInstance().synchronizeDB(env, busEntityVo, ud.getUserId());
				// Update the functionalities with the new entity id
				if (fncExecVo != null) {
					// The functionalities are saved before the entity so their ids can be stored
					// on it, but their URLs need the new entity id, so each one is saved a second
					// time with sync type 3 once that id exists.
					fncExecVo.setFncUrl("apia.execution.EntInstanceListAction.run?action=init&busEntId="
							+ busEntityVo.getBusEntId().toString());
					fncExecVo.setEntitySyncType(3);
					FunctionalityDAO.getInstance().synchronizeDB(env, fncExecVo, ud.getUserId());
				}
				if (busEntityVo.getFlagValue(5) && fncAdminVo != null) {
					fncAdminVo.setFncUrl("apia.monitor.EntitiesAction.run?action=init&busEntId="
							+ busEntityVo.getBusEntId().toString());
					fncAdminVo.setEntitySyncType(3);
					FunctionalityDAO.getInstance().synchronizeDB(env, fncAdminVo, ud.getUserId());
				}
				// Move the entity's documents.
				DocumentService.getInstance().moveDocuments(env, busEntityVo, colDocumentVO, ud);
				// Processes.
				if (colBusEntProcessVo != null && !busEntityVo.getBusEntAdminType().equals("F")) {
					// Processes are skipped when colBusEntProcessVo is null or the admin type is
					// "F".
					Iterator<BusEntProcessVo> iterateBusEntProcess = colBusEntProcessVo.iterator();
					while (iterateBusEntProcess.hasNext()) {
						busEntProcessVo = iterateBusEntProcess.next();
						busEntProcessVo.setEntitySyncType(1);
						busEntProcessVo.setBusEntId(busEntityVo.getBusEntId());
						BusEntProcessDAO.getInstance().synchronizeDB(env, busEntProcessVo, ud.getUserId());
					}
				}
				// Forms
				if (colBusEntFormVo != null) {
					Iterator<BusEntFormVo> iterateBusEntForm = colBusEntFormVo.iterator();
					while (iterateBusEntForm.hasNext()) {
						busEntFormVo = iterateBusEntForm.next();
						busEntFormVo.setEntitySyncType(1);
						busEntFormVo.setBusEntId(busEntityVo.getBusEntId());
						BusEntFormDAO.getInstance().synchronizeDB(env, busEntFormVo, ud.getUserId());
					}
				}
				// Forms Monitor
				if (colMonBusEntFormVo != null) {
					Iterator<MonBusEntFormVo> iterateBusEntForm = colMonBusEntFormVo.iterator();
					while (iterateBusEntForm.hasNext()) {
						monBusEntFormVo = iterateBusEntForm.next();
						monBusEntFormVo.setEntitySyncType(1);
						monBusEntFormVo.setBusEntId(busEntityVo.getBusEntId());
						MonBusEntFormDAO.getInstance().synchronizeDB(env, monBusEntFormVo, ud.getUserId());
					}
				}
				// Panels
				if (colBusEntPanelFormVo != null) {
					Iterator<BusEntPanelFormVo> iterateBusEntPanelForm = colBusEntPanelFormVo.iterator();
					while (iterateBusEntPanelForm.hasNext()) {
						busEntPanelFormVo = iterateBusEntPanelForm.next();
						busEntPanelFormVo.setEntitySyncType(1);
						busEntPanelFormVo.setBusEntId(busEntityVo.getBusEntId());
						BusEntPanelFormDAO.getInstance().synchronizeDB(env, busEntPanelFormVo, ud.getUserId());
					}
				}
				// Relations
				if (colBusEntRelatedVo != null) {
					Iterator<BusEntRelatedVo> iterateBusEntRelated = colBusEntRelatedVo.iterator();
					while (iterateBusEntRelated.hasNext()) {
						busEntRelatedVo = iterateBusEntRelated.next();
						busEntRelatedVo.setEntitySyncType(1);
						busEntRelatedVo.setBusEntIdRoleA(busEntityVo.getBusEntId());
						BusEntRelatedDAO.getInstance().synchronizeDB(env, busEntRelatedVo, ud.getUserId());
					}
				}
				// States
				if (colBusEntStaRelationVo != null) {
					Iterator<BusEntStaRelationVo> iterateBusEntStaRelation = colBusEntStaRelationVo.iterator();
					while (iterateBusEntStaRelation.hasNext()) {
						busEntStaRelationVo = iterateBusEntStaRelation.next();
						busEntStaRelationVo.setEntitySyncType(1);
						busEntStaRelationVo.setBusEntId(busEntityVo.getBusEntId());
						BusEntStaRelationDAO.getInstance().synchronizeDB(env, busEntStaRelationVo, ud.getUserId());
					}
				}
				// BusEntAttCmbVo
				if (busEntityVo.getColBusEntAttCmb() != null) {
					Iterator<BusEntAttCmbVo> iterateBusEntAttCmbVo = busEntityVo.getColBusEntAttCmb().iterator();
					while (iterateBusEntAttCmbVo.hasNext()) {
						busEntAttCmbVo = iterateBusEntAttCmbVo.next();
						busEntAttCmbVo.setEntitySyncType(1);
						busEntAttCmbVo.setEnvId(busEntityVo.getEnvId());
						busEntAttCmbVo.setBusEntId(busEntityVo.getBusEntId());
						BusEntAttCmbDAO.getInstance().synchronizeDB(env, busEntAttCmbVo, ud.getUserId());
					}
				}
				// Parse the definition data
				auxBusEntityVo = new BusEntityParser().parseEntityDefinition(busEntityVo, busEntityDefinition, ud);
				if (auxBusEntityVo.getBusEntEvents() != null) {
					Iterator<BusEntEvtBusClassVo> iterateBusEntEvtBusClass = auxBusEntityVo.getBusEntEvents()
							.iterator();
					while (iterateBusEntEvtBusClass.hasNext()) {
						busEntEvtBusClassVo = iterateBusEntEvtBusClass.next();
						busEntEvtBusClassVo.setEntitySyncType(1);
						busEntEvtBusClassVo.setBusEntId(auxBusEntityVo.getBusEntId());
						if (busEntEvtBusClassVo.getBindings() != null) {
							// Bindings are saved first so their returned id can be stored on the
							// event before the event row is written.
							busEntEvtBusClassVo.setBusClaParBndId(BusClaParBindingDAO.getInstance()
									.synchronizeDB(env, busEntEvtBusClassVo.getBusClaParBndId(),
											busEntEvtBusClassVo.getBindings(), ud.getUserId()));
						}
						// The skip condition is stored twice, once as written and once translated
						// to SQL. Null conditions are left untranslated.
						if (busEntEvtBusClassVo.getBusEntEvtBusClaSkipCondition() != null) {
							// Translate the condition into SQL.
							busEntEvtBusClassVo.setBusEntEvtBusClaSkipConditionSqlCmp(ConditionTranslator
									.translateCondition(env, auxBusEntityVo.getEnvId(),
											busEntEvtBusClassVo.getBusEntEvtBusClaSkipCondition(), "", "", "", ""));
						}
						BusEntEvtBusClassDAO.getInstance().synchronizeDB(env, busEntEvtBusClassVo, ud.getUserId());
					}
				}

				// Parse the state definition
				auxBusEntityVo = new BusEntityParser().parseEntityStatusDefinition(auxBusEntityVo,
						busEntityEntStatusDefinition, ud);
				// Only state events whose state appears in the given state relations are kept, and
				// the inner break adds each one once even when several relations share its state.
				// When either collection is null the list stays empty, so no state events are
				// saved.
				Collection<BusEntEvtEntStatusVo> colBusEntEvtEntStatusVoTemp = new ArrayList<BusEntEvtEntStatusVo>();
				if (auxBusEntityVo.getBusEntEvtEntStatus() != null && colBusEntStaRelationVo != null) {
					// Keep only the states that exist in the entity's state relations.
					for (BusEntEvtEntStatusVo statusVo : auxBusEntityVo.getBusEntEvtEntStatus()) {
						for (BusEntStaRelationVo relationVo : colBusEntStaRelationVo) {
							if (statusVo.getEntStaId().equals(relationVo.getEntStaId())) {
								colBusEntEvtEntStatusVoTemp.add(statusVo);
								break;
							}
						}
					}
				}
				auxBusEntityVo.setBusEntEvtEntStatus(colBusEntEvtEntStatusVoTemp);
				// After the filtering above this list is never null, though it may be empty.
				if (auxBusEntityVo.getBusEntEvtEntStatus() != null) {
					for (BusEntEvtEntStatusVo statusVo : auxBusEntityVo.getBusEntEvtEntStatus()) {
						statusVo.setEntitySyncType(1);
						statusVo.setBusEntId(auxBusEntityVo.getBusEntId());
						if (statusVo.getSkipCond() != null) {
							// Translate the condition into SQL.
							statusVo.setSkipCondSqlCmp(ConditionTranslator.translateCondition(env,
									auxBusEntityVo.getEnvId(), statusVo.getSkipCond(), "", "", "", ""));
						}
						BusEntEvtEntStatusDAO.getInstance().synchronizeDB(env, statusVo, ud.getUserId());
					}
				}
				// Copies of the object accesses for the queries.
				Collection<ObjAccessVo> colObjAccessTemp = new ArrayList<ObjAccessVo>();
				if (objectAccessCollection != null) {
					for (Iterator<ObjAccessVo> iterObjAcc = objectAccessCollection.iterator(); iterObjAcc
							.hasNext();) {
						objAccessVo = iterObjAcc.next();
						// These copies are taken before the originals get the entity id as
						// objAccId below, so the queries receive fresh access rows with flag 11
						// set rather than the entity's own rows.
						ObjAccessVo objAccessVoTemp = new ObjAccessVo();
						objAccessVoTemp.setEnvId(objAccessVo.getEnvId());
						objAccessVoTemp.setFlagValue(11, true);
						objAccessVoTemp.setObjAccReadOnly(objAccessVo.getReadOnly());
						objAccessVoTemp.setObjAccReadWrite(objAccessVo.getReadWrite());
						objAccessVoTemp.setObjAccUsePrj(objAccessVo.getObjAccUsePrj());
						objAccessVoTemp.setPoolId(objAccessVo.getPoolId());
						objAccessVoTemp.setRegUser(objAccessVo.getRegUser());
						colObjAccessTemp.add(objAccessVoTemp);
					}
				}
				// Queries
				if (auxBusEntityVo.getFlagValue(0)) {
					// Flag 0 adds the model query. Flag 2 adds the entity query and links it to a
					// functionality. Both receive the copied access rows.
					queryVo = buildModelQuery(env, auxBusEntityVo);
					QueryFacade.getInstance().insertQuery(env, queryVo, colObjAccessTemp, ud, false);
				}
				if (auxBusEntityVo.getFlagValue(2)) {
					queryVo = buildEntityQuery(env, auxBusEntityVo);
					QueryFacade.getInstance().insertQuery(env, queryVo, colObjAccessTemp, ud, false);
					syncFunctionality(auxBusEntityVo, queryVo, ud, env);
				}
				// Insert a block record for the new entity.
				GenericDAO.getInstance().insertBlockRecord(env, auxBusEntityVo.getEnvId(), "Z",
						auxBusEntityVo.getBusEntId(), -1);
				// BI cube
				if (hasBiGimage && DBManagerUtil.isBiSecure()) {
					// Runs only when a schema was supplied and DBManagerUtil.isBiSecure() holds.
					BIEngine.createBusEntityCube(env, biDBConnection, auxBusEntityVo, schemaVo, cubeVo, schemaInfoVo,
							colProfileVo, colEntityDwColumnVo, createDefaultView, doRecreateCube, lastETL, false, ud);
				}
				// ***************************************************
				// CUD operations for the accesses panel.
				// ***************************************************
				// Object Access
				if (objectAccessCollection != null && objectAccessCollection.size() > 0) {
					Iterator<ObjAccessVo> iterateObjAccess = objectAccessCollection.iterator();
					while (iterateObjAccess.hasNext()) {
						objAccessVo = iterateObjAccess.next();
						objAccessVo.setEntitySyncType(1);
						// Access rows are keyed by the entity id through objAccId.
						objAccessVo.setObjAccId(auxBusEntityVo.getBusEntId());
						ObjAccessDAO.getInstance().synchronizeDB(env, objAccessVo, ud.getUserId());
					}
				}
				// Document Types
				if (CollectionUtil.notEmpty(docTypePermittedCollection)) {
					Iterator<DocTypePermittedVo> iterateDocTypePermitted = docTypePermittedCollection.iterator();
					while (iterateDocTypePermitted.hasNext()) {
						DocTypePermittedVo docTypePermittedVo = iterateDocTypePermitted.next();
						docTypePermittedVo.setEntitySyncType(1);
						docTypePermittedVo.setObjId(auxBusEntityVo.getBusEntId());
						DocTypePermittedDAO.getInstance().synchronizeDB(env, docTypePermittedVo, ud.getUserId());
					}
				}
				// Force inner caches to recalculate their values.
				ApiaAbstractClass.CACHE_ATTRIBUTES = null;
				// Runs last so the attribute and form caches are rebuilt with everything inserted
				// above.
				EntityFormService.forceRecalculate();
			}
		} catch (DAOException e) {
			// Documents were moved to the entity early on. On any failure they are marked new
			// again before the error is rethrown; a DAOException is wrapped, a DogmaException is
			// rethrown as is.
			DocumentService.getInstance().markInsertedDocumentsNew(colDocumentVO);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DocumentService.getInstance().markInsertedDocumentsNew(colDocumentVO);
			throw e;
		}
	}

	/** To be used for both Functionality instances that an entity will have. */
	private FunctionalityVo createFunctionality(DBConnection env, BusEntityVo busEntVo, UserData ud,
			boolean isExplorerFunc) throws DAOException {
		FunctionalityVo functionalityVo = new FunctionalityVo();
		functionalityVo.setEntitySyncType(1);
		functionalityVo.setFncAllEnv(0);
		functionalityVo.setEnvId(ud.getEnvironmentId());
		// The name is "ENT_" followed by the current time in milliseconds, so it carries no link
		// to the entity.
		functionalityVo.setFncName("ENT_" + System.currentTimeMillis());
		functionalityVo.setFncTitle(busEntVo.getBusEntTitle());
		functionalityVo.setFncToolTip(busEntVo.getBusEntDesc());
		functionalityVo.setFncType("L");
		functionalityVo.setImgPath(busEntVo.getImgPath());
		functionalityVo.setFncDesc(".:- AUTO GENERATED -:.");
		functionalityVo.setFncGroup(3);
		functionalityVo.setFlagValue(5, true);
		functionalityVo.setFlagValue(7, true);
		// The execution functionality sits under BUS_ENTITY_FATHER_ID and copies its flag 18 from
		// the entity's flag 12. The admin one sits under QUERY_MONITOR_FATHER_ID. Either way it is
		// ordered after its parent's existing children.
		if (isExplorerFunc) {
			functionalityVo.setFncIdFather(Parameters.BUS_ENTITY_FATHER_ID);
			functionalityVo.setFncOrder(FunctionalityDAO.getInstance()
					.getFunctionalityNextOrder(env, busEntVo.getEnvId(), Parameters.BUS_ENTITY_FATHER_ID));
			functionalityVo.setFlagValue(18, busEntVo.getFlagValue(12));
		} else {
			functionalityVo.setFncIdFather(Parameters.QUERY_MONITOR_FATHER_ID);
			functionalityVo.setFncOrder(FunctionalityDAO.getInstance()
					.getFunctionalityNextOrder(env, busEntVo.getEnvId(), Parameters.QUERY_MONITOR_FATHER_ID));
		}
		return functionalityVo;
	}

	/**
	 * Reads the state relations of one entity, reporting DAO failures as DogmaException.
	 */
	public Collection<BusEntStaRelationVo> getEntStaRelations(DBConnection conn, Integer envId, Integer busEntId)
			throws DogmaException {
		try {
			return BusEntStaRelationDAO.getInstance().getEntStaRelations(conn, envId, busEntId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
}
