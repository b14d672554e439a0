package com.tortezo.design;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.bi.BIFacade;
import com.tortezo.query.QueryFacade;
import com.tortezo.security.TranslationService;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.business.DocumentService;
import com.talvalor.dao.BusClaParBindingDAO;
import com.talvalor.dao.BusEntAttCmbDAO;
import com.talvalor.dao.BusEntEvtBusClassDAO;
import com.talvalor.dao.BusEntEvtEntStatusDAO;
import com.talvalor.dao.BusEntFormDAO;
import com.talvalor.dao.BusEntInstRelationDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntPanelFormDAO;
import com.talvalor.dao.BusEntRelatedDAO;
import com.talvalor.dao.BusEntStaRelationDAO;
import com.talvalor.dao.BusEntStatusDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.DocPermissionDAO;
import com.talvalor.dao.DocTypePermittedDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.MonBusEntFormDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.document.DocumentAccessor;
import com.talvalor.document.DocumentManager;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.BusEntEvtBusClassVo;
import com.talvalor.vo.BusEntEvtEntStatusVo;
import com.talvalor.vo.BusEntFormVo;
import com.talvalor.vo.BusEntPanelFormVo;
import com.talvalor.vo.BusEntRelatedVo;
import com.talvalor.vo.BusEntStaRelationVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Design-time operations on business entities: cloning, reinitialising their instance data and
 * removing them.
 */
class BusEntityService
{
	
	
	private static BusEntityService instance = new BusEntityService();
	
	/**
	 * Copies the entity into the caller's environment together with its forms, relations,
	 * documents, statuses, events, permissions, panel forms and translations. Data rows and the
	 * cube are copied only when cloneData is true. All saves run on the given connection in this
	 * order.
	 */
	public void  cloneBusinessEntity (DBConnection connection, Integer toEnvId,BusEntityVo busEntityVo,
			com.talvalor.UserData clientData, boolean cloneData)
			throws DogmaException {	        
		Integer originalBusEntityId = busEntityVo.getBusEntId();
		Integer originalFncId = busEntityVo.getFncId();
		Integer originalMonFncId =  null;		
		ArrayList tmpArray = new ArrayList();
		boolean bi_secure = DBManagerUtil.isBiSecure();
		boolean isClonedCube = false;
		FunctionalityDAO functionalityDAO = FunctionalityDAO.getInstance();
		FunctionalityVo newFuncionality = new FunctionalityVo();		
		FunctionalityVo newMonitorFinct = new FunctionalityVo();
		BusEntityDAO bedao = BusEntityDAO.getInstance();	
		try {
			// The name is checked in the caller's environment because that is where the clone is
			// written; the name goes into the message arguments.
			if (bedao.existBusEntityName(connection, clientData.getEnvironmentId(), busEntityVo.getBusEntName(), null)) {
				tmpArray.add(busEntityVo.getBusEntName());
				throw new DogmaException("msgEntNegExi",tmpArray);
			}	
			newFuncionality.setEntitySyncType(1);
			newFuncionality.setFncAllEnv(0);
			newFuncionality.setEnvId(clientData.getEnvironmentId());
			newFuncionality.setFncName("ENT_" + System.currentTimeMillis());
			newFuncionality.setFncTitle (busEntityVo.getBusEntTitle());
			newFuncionality.setFncIdFather(Parameters.BUS_ENTITY_FATHER_ID);
			newFuncionality.setFncOrder(functionalityDAO.getFunctionalityNextOrder(connection,busEntityVo.getEnvId(), Parameters.BUS_ENTITY_FATHER_ID ));
			newFuncionality.setFncToolTip(busEntityVo.getBusEntDesc());
			newFuncionality.setFncType("L");
			newFuncionality.setFncAllEnv(0);
			newFuncionality.setFncDesc(".:- AUTO GENERATED -:.");
			newFuncionality.setFncGroup(3);			 
			newFuncionality.setFlagValue(5, true);
			newFuncionality.setFlagValue(7, true);

			// Saved now without a URL because the URL needs the clone's entity id; it is completed
			// and saved again after the entity itself is saved.
			functionalityDAO.synchronizeDB(connection, newFuncionality, clientData.getUserId());
			newMonitorFinct = new FunctionalityVo();
			// A monitor functionality is created only when flag 5 is set on the source entity, and
			// the same flag controls its URL update and translation copy below.
			if (busEntityVo.getFlagValue(5)) {
				originalMonFncId = busEntityVo.getFncMonEntId();
				newMonitorFinct = new FunctionalityVo();
				newMonitorFinct.setEntitySyncType(1);
				newMonitorFinct.setFncAllEnv(0);
				newMonitorFinct.setEnvId(clientData.getEnvironmentId());
				newMonitorFinct.setFncName("ENT_" + System.currentTimeMillis());
				newMonitorFinct.setFncTitle (busEntityVo.getBusEntTitle());
				newMonitorFinct.setFncIdFather(Parameters.QUERY_MONITOR_FATHER_ID);
				newMonitorFinct.setFncOrder(functionalityDAO.getFunctionalityNextOrder(connection,busEntityVo.getEnvId(), Parameters.QUERY_MONITOR_FATHER_ID ));
				newMonitorFinct.setFncToolTip(busEntityVo.getBusEntDesc());
				newMonitorFinct.setFncType("L");
				newMonitorFinct.setFncAllEnv(0);
				newFuncionality.setImgPath(busEntityVo.getImgPath());
				newMonitorFinct.setFncDesc(".:- AUTO GENERATED -:.");
				newMonitorFinct.setFncGroup(3);			 
				newMonitorFinct.setFlagValue(5, true);
				newMonitorFinct.setFlagValue(15, true);
				functionalityDAO.synchronizeDB(connection, newMonitorFinct, clientData.getUserId());

				// The entity must point at the new monitor functionality before it is saved; the
				// source id is kept in originalMonFncId for the translation copy.
				busEntityVo.setFncMonEntId(newMonitorFinct.getFncId());
			}	
			// All children are read here while busEntityVo still holds the source environment and
			// id; the assignments and save below overwrite both.
			Collection forms = BusEntFormDAO.getInstance().getBusEntitiesForms(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId(), true);
			Collection monForms = MonBusEntFormDAO.getInstance().getMonBusEntitiesForms(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId(), true);
			Collection relations = BusEntRelatedDAO.getInstance().getBusEntitiesRelated(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId());
			Collection docs = DocumentDAO.getInstance().getDocuments(connection, busEntityVo.getEnvId(), busEntityVo, false);
			Collection busEntStatus = BusEntStatusDAO.getInstance().getEntityStatus(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId());
			Collection evts = BusEntEvtBusClassDAO.getInstance().getEntityEvents(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId());
			Collection busEntEvStat = BusEntEvtEntStatusDAO.getInstance().getEntityEvtStatus(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId());
			Collection attCmb = BusEntAttCmbDAO.getInstance().getBusEntAttCmbForEntity(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId());
			
			
			DocumentManager documentManager = DocumentAccessor.getInstance ().getDocumentManager (connection);
													
			busEntityVo.setEntitySyncType(1);
			busEntityVo.setEnvId(clientData.getEnvironmentId());
			busEntityVo.setFncId(newFuncionality.getFncId());		
			// The cube reference is dropped so the clone is not saved pointing at the source cube;
			// isClonedCube records that one existed.
			if ( busEntityVo.getCubeId() != null ) {
				isClonedCube = true;
				busEntityVo.setCubeId(null);
			}
			// After this save, busEntityVo.getBusEntId() is the id every copied child is
			// reattached to.
			bedao.synchronizeDB(connection, busEntityVo, clientData.getUserId());
			newFuncionality.setFncUrl("apia.execution.EntInstanceListAction.run?action=init&busEntId=" + busEntityVo.getBusEntId().toString());
			newFuncionality.setEntitySyncType(3);
			functionalityDAO.synchronizeDB(connection,newFuncionality, clientData.getUserId());

			if ( busEntityVo.getFlagValue(5) && newMonitorFinct != null) {
				newMonitorFinct.setFncUrl("apia.monitor.EntitiesAction.run?action=init&busEntId=" + busEntityVo.getBusEntId().toString());
				newMonitorFinct.setEntitySyncType(3);
				functionalityDAO.synchronizeDB(connection, newMonitorFinct, clientData.getUserId());
			}
			
			// Each document is loaded with its permissions and content and marked as a new
			// version, then all are moved onto the clone.
			if (docs != null ) {					
				DocumentVo 	newDocument;
				Iterator 	itDocs = docs.iterator();
	
				while (itDocs.hasNext()) {
					newDocument = (DocumentVo)itDocs.next();						
					newDocument.setEntitySyncType(1);
					newDocument.setDocPermissions(DocPermissionDAO.getInstance().getDocPermissions(connection, busEntityVo.getEnvId(), newDocument.getDocId()));
					newDocument.setNewVersion(true);
					documentManager.downloadDocument(newDocument, clientData);
				}
								
				DocumentService.getInstance().moveDocuments(connection, busEntityVo, docs, clientData);
			}
			
			if (forms != null ) {
				BusEntFormVo fvo;
				Iterator i = forms.iterator();
				while (i.hasNext()) {
					fvo = (BusEntFormVo)i.next();
					fvo.setEntitySyncType(1);
					fvo.setBusEntId(busEntityVo.getBusEntId());
					BusEntFormDAO.getInstance().synchronizeDB(connection, fvo, clientData.getUserId());
				}
			}
			
			if (monForms != null ) {
				MonBusEntFormVo fvo;
				Iterator i = monForms.iterator();
				while (i.hasNext()) {
					fvo = (MonBusEntFormVo)i.next();
					fvo.setEntitySyncType(1);
					fvo.setBusEntId(busEntityVo.getBusEntId());
					MonBusEntFormDAO.getInstance().synchronizeDB(connection, fvo, clientData.getUserId());					
				}
			}

			if (relations != null ) {
				BusEntRelatedVo vo;
				Iterator i = relations.iterator();
				while (i.hasNext()) {
					vo = (BusEntRelatedVo)i.next();
					vo.setEntitySyncType(1);
					vo.setBusEntIdRoleA(busEntityVo.getBusEntId());
					BusEntRelatedDAO.getInstance().synchronizeDB(connection, vo, clientData.getUserId());					
				}
			}
			
			if (attCmb != null ) {
				BusEntAttCmbVo vo;
				Iterator i = attCmb.iterator();
				while (i.hasNext()) {
					vo = (BusEntAttCmbVo)i.next();
					vo.setEntitySyncType(1);
					vo.setEnvId(busEntityVo.getEnvId());
					vo.setBusEntId(busEntityVo.getBusEntId());
					BusEntAttCmbDAO.getInstance().synchronizeDB(connection, vo, clientData.getUserId());					
				}
			}
			
			// Statuses are not copied; the clone gets new relation rows that point at the same
			// status ids.
			if (busEntStatus != null ) {
				BusEntStatusVo bInst;
				Iterator i = busEntStatus.iterator();
				while (i.hasNext()) {
					bInst = (BusEntStatusVo)i.next();
					BusEntStaRelationVo  rel = new BusEntStaRelationVo ();
					rel.setEntitySyncType(1);
					rel.setBusEntId(busEntityVo.getBusEntId());
					rel.setEntStaId(bInst.getEntStaId());
					rel.setEnvId(bInst.getEnvId());
					BusEntStaRelationDAO.getInstance().synchronizeDB(connection, rel, clientData.getUserId());					
				}
			}
			
			if (evts != null ) {
				BusEntEvtBusClassVo evt;
				Iterator i = evts.iterator();
				BusClaParBindingDAO bus = BusClaParBindingDAO.getInstance();
				Collection bindings;
				while (i.hasNext()) {
					evt = (BusEntEvtBusClassVo)i.next();
					evt.setEntitySyncType(1);
					evt.setBusEntId(busEntityVo.getBusEntId());
					// Binding ids are cleared so synchronizeDB writes new binding rows instead of
					// reusing the source's; the id it returns is stored on the event before the
					// event is saved.
					evt.setBusClaParBndId(null);
					bindings = evt.getBindings();
					if (bindings != null) {

						Iterator itBinds = bindings.iterator();
						BusClaParBindingVo aux = null;
						while (itBinds.hasNext()) {
							aux = (BusClaParBindingVo)itBinds.next();
							aux.setBusClaParBndId(null);
						}
					}
					evt.setBusClaParBndId(bus.synchronizeDB(connection, evt.getBusClaParBndId(), (Collection)evt.getBindings(), clientData.getUserId()));
					BusEntEvtBusClassDAO.getInstance().synchronizeDB(connection, evt, clientData.getUserId());					
				}
			}

			
			if (busEntEvStat != null ) {
				BusEntEvtEntStatusVo evt;
				Iterator i = busEntEvStat.iterator();
				while (i.hasNext()) {
					evt = (BusEntEvtEntStatusVo)i.next();
					evt.setEntitySyncType(1);
					evt.setBusEntId(busEntityVo.getBusEntId());
					BusEntEvtEntStatusDAO.getInstance().synchronizeDB(connection, evt, clientData.getUserId());					
				}
			}
			if (busEntityVo.getFlagValue(0)) {
				QueryFacade.getInstance().insertQuery(connection,buildModelQuery (connection, busEntityVo),null, clientData, false);
			}
			GenericDAO.getInstance().insertBlockRecord(connection,busEntityVo.getEnvId(),"Z",busEntityVo.getBusEntId(),-1);				
			
			// Copying a cube is refused when BI is not secured. This check runs only after the
			// entity and its children have been written.
			if ( cloneData && isClonedCube && ! bi_secure)
				throw new DogmaException(BIEngine.getBIConfErrorLbl());
			if ( cloneData && isClonedCube && bi_secure) {
				// The source entity is reloaded by its original id because busEntityVo now
				// describes the clone.
				BIEngine.cloneEntOrProcCube(connection, 
							BusEntityDAO.getInstance().getBusEntityVo(connection,busEntityVo.getEnvId(),originalBusEntityId), 
							busEntityVo, clientData.getUserId());
			}
			
			// Permissions, permitted document types and panel forms are looked up by the original
			// entity id and reattached to the clone.
			Collection permissions = DesignFacade.getInstance().getPermissions(connection, busEntityVo.getEnvId(), originalBusEntityId, 5);
			if (permissions != null) {
				ObjAccessVo accessVo = null;
				ObjAccessDAO objectDAO = ObjAccessDAO.getInstance();
				Iterator i = permissions.iterator();
				while (i.hasNext()) {
					accessVo = (ObjAccessVo)i.next();
					accessVo.setEntitySyncType(1);
					accessVo.setObjIdCmp(busEntityVo.getBusEntId());
					objectDAO.synchronizeDB(connection,accessVo, clientData.getUserId());
				}
			}
			
			Collection permitted = DocTypePermittedDAO.getInstance().getDocTypePermitted (connection, busEntityVo.getEnvId(), originalBusEntityId, "E");
			if (CollectionUtil.notEmpty(permitted)) {
				DocTypePermittedVo permittedVo;
				for(Iterator iter = permitted.iterator(); iter.hasNext(); ) {
					permittedVo = (DocTypePermittedVo)iter.next();
					permittedVo.setEntitySyncType(1);
					permittedVo.setObjId(busEntityVo.getBusEntId());
					DocTypePermittedDAO.getInstance().synchronizeDB(connection, permittedVo, clientData.getUserId());
				}
			}
			
			Collection panelForms = BusEntPanelFormDAO.getInstance().getBusEntPanelForms(connection, busEntityVo.getEnvId(), originalBusEntityId, true);
			if (panelForms != null ) {
				for(Iterator iter = panelForms.iterator(); iter.hasNext(); ) {
					BusEntPanelFormVo pFormVo = (BusEntPanelFormVo)iter.next();
					pFormVo.setEntitySyncType(1);
					pFormVo.setBusEntId(busEntityVo.getBusEntId());
					BusEntPanelFormDAO.getInstance().synchronizeDB(connection, pFormVo, clientData.getUserId());
				}
			}
			
			
			// Translations are copied for the entity ("E") and for its functionality ("U"), and
			// for the monitor functionality only when flag 5 is set.
			TranslationService.getInstance().cloneTranslation(connection, clientData.getEnvironmentId(), originalBusEntityId, busEntityVo.getBusEntId(), "E");
			TranslationService.getInstance().cloneTranslation(connection, clientData.getEnvironmentId(), originalFncId, busEntityVo.getFncId(), "U");
			if (busEntityVo.getFlagValue(5))
				TranslationService.getInstance().cloneTranslation(connection, clientData.getEnvironmentId(), originalMonFncId, busEntityVo.getFncMonEntId(), "U");
		}
		catch(DAOException e){
			throw new DogmaException(e);
		}
		catch (DogmaException e ) {
			throw e;
		}
	}

	/**
	 * Fills in the instance count and the definition relation count on the given entity.
	 */
	public void loadBusEntInitData(DBConnection  connection, 
								   BusEntityVo busEntityVo)
		throws DogmaException {
		
		try {
			
			Integer count = BusEntInstanceDAO.getInstance().
				getBusEntInstancesCount(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId());
			busEntityVo.setBusEntInstCount(count);
			Integer countRel = BusEntInstRelationDAO.getInstance().
				getBusEntDefInstRelationsBCount(connection, busEntityVo.getEnvId(), busEntityVo.getBusEntId());
			busEntityVo.setBusEntInstRelCount(countRel);			
		}
		catch(DAOException e){
			throw new DogmaException(e);
		}		
		
	}
	
	/**
	 * Reinitialises every entity the user may write, or none of them. Returns false when any
	 * writable entity has relations, and true for a null or empty collection.
	 */
	public boolean initBusinessEntity(DBConnection connection, DBConnection connectionBI, Collection<BusEntityVo> busEntities, UserData clientData) throws DogmaException {
		
		try {
			Iterator<BusEntityVo> iterator;
			boolean comprobate = true;

			if (busEntities != null) {

				iterator = busEntities.iterator();
				// Entities without write permission are skipped. The scan stops at the first
				// writable entity that has relations.
				while (comprobate && iterator.hasNext()) {

					BusEntityVo entity = iterator.next();
					if (DesignFacade.getInstance().checkUsrCanWrite(connection, entity.getEnvId(), entity.getBusEntId(), entity.getPrjId(), 5, clientData.getUserId()))
						comprobate = !hasEntityRelations(connection, entity);
				}
				
				if (comprobate) {

					// The permission check is repeated here because the first pass did not record
					// which entities passed it.
					iterator = busEntities.iterator();
					while (iterator.hasNext()) {

						BusEntityVo entity = iterator.next();
						if (DesignFacade.getInstance().checkUsrCanWrite(connection, entity.getEnvId(), entity.getBusEntId(), entity.getPrjId(), 5, clientData.getUserId())) {
							reinitEntity(connection, connectionBI, entity, clientData);
							// BI cube data is removed only for entities that have a cube, through
							// the BI connection.
							if (entity.getCubeId() != null)
								BIFacade.getInstance().removeSchemaAllEntCubeData(connectionBI, entity.getBusEntId(), entity.getEnvId());
						}
					}
				}
				return comprobate;
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		return true;
	}
	
	/**
	 * Deletes the entity's definition relations first, so the relation check is bypassed and
	 * reinitialisation always runs. No cube data is removed here.
	 */
	public void forceInitBusinessEntity(DBConnection connection, DBConnection connectionBI, BusEntityVo entity, UserData clientData) throws DogmaException {
		
		try {
			BusEntInstRelationDAO.getInstance().deleteEntityDefRelationsB(connection, entity.getEnvId(), entity.getBusEntId());
			reinitEntity(connection, connectionBI, entity, clientData);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Single-entity form with no permission check. Returns false and leaves the entity untouched
	 * when it has relations.
	 */
	public boolean initBusinessEntity(DBConnection connection, DBConnection connectionBI, BusEntityVo entity, UserData clientData) throws DogmaException {
		
		try {
			if (!hasEntityRelations(connection, entity)) {
				reinitEntity(connection, connectionBI, entity, clientData);
				if (entity.getCubeId() != null)
					BIFacade.getInstance().removeSchemaAllEntCubeData(connectionBI, entity.getBusEntId(), entity.getEnvId());
				return true;
			}
			return false;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	// Returns the names that could not be removed, the names without write permission and the count removed
	public Collection<Object> removeBusinessEntity(DBConnection connection, Collection<BusEntityVo> busEntities,
			UserData clientData) throws DogmaException {
		
		// The result list always holds three elements in this order: names not removed, names
		// without write permission, and the removed count as an Integer.
		Collection<Object> dataReturn = new ArrayList<Object>();
		int numberEntDeleted = 0;
		// Despite its name, this list collects the entities that were not removed.
		Collection<String> arrayLabelEntDeleted = new ArrayList<String>();
		Collection<String> arrayLabelEntNotDeleted = new ArrayList<String>();
		boolean bi_secure = DBManagerUtil.isBiSecure();
		boolean canDelinCube = false;
		boolean isCubeDeleted = false;		

		try {
			if (busEntities != null) {

				Iterator<BusEntityVo> iterator = busEntities.iterator();
				while (iterator.hasNext()) {

					BusEntityVo entityVo = iterator.next();
					if (DesignFacade
						.getInstance()
						.checkUsrCanWrite(connection, 
										  entityVo.getEnvId(), 
										  entityVo.getBusEntId(), 
										  entityVo.getPrjId(), 
										  5, 
										  clientData.getUserId())
					) {
						canDelinCube = this.canDeleteBusinessEntity(connection, entityVo);
						boolean hasCube = entityVo.getCubeId() != null;
						isCubeDeleted = false;
						boolean changes = false;
						
						// One entity with a cube while BI is not secured aborts the whole batch,
						// including the entities after it.
						if ( hasCube && ! bi_secure )
							throw new DogmaException(BIEngine.getBIConfErrorLbl());

						// The cube schema is removed before the entity, and the entity is deleted
						// only when it has no cube or its cube was removed.
						if ( canDelinCube && hasCube)
							isCubeDeleted = BIEngine.removeSchemaFromEntityOrProcess(connection,entityVo, null, clientData.getUserId());						
						if ( canDelinCube && 
							 ((hasCube && isCubeDeleted) || !hasCube) ) 
							changes = this.deleteBusinessEntity(connection, entityVo, clientData);

						// An entity counts as removed only when deleteBusinessEntity reports
						// changes; in every other case its name goes to the not-removed list.
						if ( canDelinCube && ((hasCube && isCubeDeleted) || !hasCube) && changes) 
							numberEntDeleted++;						
						else
							arrayLabelEntDeleted.add(entityVo.getBusEntName());	
					} else
						arrayLabelEntNotDeleted.add(entityVo.getBusEntName());							
				}
			}
			
			dataReturn.add(arrayLabelEntDeleted);
			dataReturn.add(arrayLabelEntNotDeleted);
			dataReturn.add(numberEntDeleted);
			
		} catch (DogmaException e) {
			throw e;
		}

		return dataReturn;
	}	
	
}
