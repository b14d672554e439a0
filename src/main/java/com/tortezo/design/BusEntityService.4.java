package com.tortezo.design;

import biz.lanrevik.sdk.util.CollectionUtil;
import com.tortezo.design.parser.BusEntityParser;
import com.tortezo.query.QueryFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.business.execution.EntityFormService;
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
import com.talvalor.dao.FrmFldPropertyDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.MonBusEntFormDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.ProEleBusEntFormDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.ProfileDAO;
import com.talvalor.dao.QryColumnDAO;
import com.talvalor.dao.QueryDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.util.QueryUtil;
import com.talvalor.vo.BusClaParBindingVo;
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
import com.talvalor.vo.EntityDwColumnVo;
import com.talvalor.vo.FrmFldPropertyVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MonBusEntFormVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Writes a business entity and all its dependent design data through one connection, plus a BI
 * connection for the cube.
 */
class BusEntityService {

	private static BusEntityService instance = new BusEntityService();

	/**
	 * Updates the business entity and synchronizes its events, status events, processes, forms, monitors, panels,
	 * related entities, queries, functionality, BI cube, permissions and permitted document types.
	 */
	public void updateBusinessEntity(DBConnection con, DBConnection conBI, BusEntityVo businessEntity, Collection<BusEntProcessVo> processes, Collection<BusEntFormVo> forms, Collection<MonBusEntFormVo> monitors,
			Collection<BusEntPanelFormVo> panels, Collection<BusEntRelatedVo> relEntities, Collection<BusEntStaRelationVo> relations, String prevBusEntName, String qryName, 
			SchemaVo schema, CubeVo cube, SchemaInfoVo biGroup, Collection<EntityDwColumnVo> biDW,
			Collection<ProfileVo> biProfile, SchBusClaActivityVo biProject, boolean biCube, boolean ignoreMDPerm, Date dwMinDate, Collection<ObjAccessVo> permissions,
			Collection<DocTypePermittedVo> documentTypes, String rolePrf, UserData userData) throws DogmaException {

		boolean itIsSchema = schema != null;

		// The BI setting is read once. It decides at the end whether a given schema causes an
		// error or a cube update.
		boolean bis = DBManagerUtil.isBiSecure();
		try {
			// This is the stored state before any write in this method. Its admin type and
			// functionality id drive the F/P switch, so it must be read before the entity is
			// synchronized.
			BusEntityVo wrongEntity = BusEntityDAO.getInstance().getBusEntityVo(con, userData.getEnvironmentId(), businessEntity.getBusEntId());
			// I check that there is no other business entity with the same name.
			if (BusEntityDAO.getInstance().existBusEntityName(con, userData.getEnvironmentId(), businessEntity.getBusEntName(), businessEntity.getBusEntId())) {
				List<String> lis = new ArrayList<>();
				lis.add(businessEntity.getBusEntName());
				throw new DogmaException("msgEntNegExi", lis);
			}
			

			boolean delete = false;
			// Changing the admin type from F to P is refused while profiles still depend on the
			// old functionality. Otherwise the change is only flagged here, and the old
			// functionality is removed after the entity row is written.
			if (wrongEntity.getBusEntAdminType().equals("F") && businessEntity.getBusEntAdminType().equals("P")) {
				Collection processDep = ProfileDAO.getInstance().getFunctionalityDep(con, wrongEntity.getFncId());
				if (!processDep.isEmpty()) {
					throw new DogmaException("msgFncDepPrf");
				}
				delete = true;
			}
			

			// Changing from P to F creates a new functionality, but only when the stored entity
			// already carries a functionality id. With a null id this step is skipped, and the
			// later updateFunctionality call alone sets the id.
			if (wrongEntity.getBusEntAdminType().equals("P") && businessEntity.getBusEntAdminType().equals("F") && wrongEntity.getFncId() != null) {
				FunctionalityVo fncCreated = createFunctionality(con, businessEntity, userData, true);
				FunctionalityDAO.getInstance().synchronizeDB(con, fncCreated, userData.getUserId());
				businessEntity.setFncId(fncCreated.getFncId());
			}
			

			//Inicio el proceso de interpretación de acuerdo a la definición dada por el usuario.
			businessEntity = new BusEntityParser().parseEntityDefinition(businessEntity, prevBusEntName, userData);
			
			// The parser call above fills the entity's event list, so the diff has to come after
			// parsing.
			Collection current = BusEntEvtBusClassDAO.getInstance().getEntityEvents(con, businessEntity.getEnvId(), businessEntity.getBusEntId());
			Collection finalEntEven = businessEntity.getBusEntEvents();
			Collection<BusEntEvtBusClassVo> dif = DogmaUtil.compareCollections(finalEntEven, current, 2, 5);
	
			// A null diff means there is nothing to write for events.
			if (dif != null) {
				Collection<BusEntEvtBusClassVo> special = new ArrayList<>();
				
				for (BusEntEvtBusClassVo busEntEvtBusClassVo : dif) {
					BusEntEvtBusClassVo anterior = null;
					Collection sine = null;
					if (current != null) {
						anterior = (BusEntEvtBusClassVo) DogmaUtil.getObject(current, busEntEvtBusClassVo);
					}

					if (anterior != null) {
						sine = anterior.getBindings();
					} else {
						sine = new ArrayList<>();
					}

					// Entries marked 5 pass that mark down to all their bindings instead of
					// diffing them. The other entries diff their bindings against the stored ones,
					// or against an empty list when the event is new.
					if (busEntEvtBusClassVo.getEntitySyncType() != 5) {
						//Controlo los bindings de cada pareja evento-código
						busEntEvtBusClassVo.setBindings(DogmaUtil.compareCollections(busEntEvtBusClassVo.getBindings(), sine, 2, 5));
					} else {
						if (busEntEvtBusClassVo.getBindings() != null) {
							for (BusClaParBindingVo bus : busEntEvtBusClassVo.getBindings()) {
								bus.setEntitySyncType(5);
							}
						}
					}
					special.add(busEntEvtBusClassVo);
				}
				
				for (BusEntEvtBusClassVo busEntEvtBusClassVo : special) {
					busEntEvtBusClassVo.setBusEntId(businessEntity.getBusEntId());
					if (busEntEvtBusClassVo.getBindings() != null) {
						// Bindings are saved before their event so that the binding-set id they
						// return is stored on the event row.
						busEntEvtBusClassVo.setBusClaParBndId(BusClaParBindingDAO.getInstance().synchronizeDB(con, busEntEvtBusClassVo.getBusClaParBndId(), busEntEvtBusClassVo.getBindings(), userData.getUserId()));
					}
					if (busEntEvtBusClassVo.getBusEntEvtBusClaSkipCondition() != null) {
						// The skip condition is translated to SQL on each save, so the compiled
						// form follows the text.
						busEntEvtBusClassVo.setBusEntEvtBusClaSkipConditionSqlCmp(com.talvalor.condition.ConditionTranslator.translateCondition(con, businessEntity.getEnvId(), busEntEvtBusClassVo.getBusEntEvtBusClaSkipCondition(), "", "", "", ""));
					}
					// Every entry not marked 5 is written with sync type 2, whatever mark the diff
					// gave it.
					if (busEntEvtBusClassVo.getEntitySyncType() != 5) {
						busEntEvtBusClassVo.setEntitySyncType(2);
					}
					BusEntEvtBusClassDAO.getInstance().synchronizeDB(con, busEntEvtBusClassVo, userData.getUserId());
				}				
			}
			
			//Proceso de interpretación de estado de la clase de negocio.
			businessEntity = new BusEntityParser().parseEntityStatusDefinition(businessEntity, qryName, userData);

			// Keep only the status events whose status is part of the relations.
			Collection events = businessEntity.getBusEntEvtEntStatus();
			// A status event is kept only if its status id appears in relations. If either
			// collection is null, the entity ends up with no status events. Each event's status id
			// must not be null.
			Collection temEvents = new ArrayList();
			if (events != null && relations != null) {
				for (Iterator iterator = events.iterator(); iterator.hasNext();) {
					BusEntEvtEntStatusVo busEntEvtEntStVo = (BusEntEvtEntStatusVo) iterator.next();
					for (BusEntStaRelationVo busEntSta : relations) {
						if (busEntEvtEntStVo.getEntStaId().equals(busEntSta.getEntStaId())) {
							temEvents.add(busEntEvtEntStVo);
							break;
						}
					}
				}
			}
			businessEntity.setBusEntEvtEntStatus(temEvents);

			current = BusEntEvtEntStatusDAO.getInstance().getEntityEvtStatus(con, businessEntity.getEnvId(), businessEntity.getBusEntId());
			finalEntEven = businessEntity.getBusEntEvtEntStatus();
			// This diff uses 1 where the others use 2. It is computed now but written only after
			// the relations are synchronized further down.
			Collection<BusEntEvtEntStatusVo> difEvt = DogmaUtil.compareCollections(finalEntEven, current, 1, 5);
			
			// The functionality is updated before the queries, which read the entity's
			// functionality id.
			businessEntity.setFncId(updateFunctionality(con,businessEntity,userData).getFncId());
			updateFunctionalityMonitor(con, businessEntity, userData);
			
			
			current = BusEntProcessDAO.getInstance().getBusEntityProcesses(con, businessEntity.getEnvId(), businessEntity.getBusEntId(), true);
			Collection currentForms = BusEntFormDAO.getInstance().getBusEntitiesForms(con, businessEntity.getEnvId(), businessEntity.getBusEntId(), true);
			Collection currentMonFormForm = MonBusEntFormDAO.getInstance().getMonBusEntitiesForms(con, businessEntity.getEnvId(), businessEntity.getBusEntId(), true);
			Collection currentPanels = BusEntPanelFormDAO.getInstance().getBusEntPanelForms(con, businessEntity.getEnvId(), businessEntity.getBusEntId(), true);
			Collection currentRelEnt = BusEntRelatedDAO.getInstance().getAllBusEntRelated(con, businessEntity.getEnvId(), businessEntity.getBusEntId());
			Collection currentRelations = BusEntStaRelationDAO.getInstance().getEntStaRelations(con, businessEntity.getEnvId(), businessEntity.getBusEntId());
			Collection currentAttCombs = BusEntAttCmbDAO.getInstance().getBusEntAttCmbForEntity(con, businessEntity.getEnvId(), businessEntity.getBusEntId());

			Collection<BusEntProcessVo> difProcesses = DogmaUtil.compareCollections(processes, current, 2, 5);
			Collection<BusEntFormVo> difForms = DogmaUtil.compareCollections(forms, currentForms, 2, 5);
			Collection<MonBusEntFormVo> difMonFormForm = DogmaUtil.compareCollections(monitors, currentMonFormForm, 2, 5);
			Collection<BusEntPanelFormVo> difPanels = DogmaUtil.compareCollections(panels, currentPanels, 2, 5);
			Collection<BusEntRelatedVo> difRelEnt = DogmaUtil.compareCollections(relEntities, currentRelEnt, 2, 5);
			Collection<BusEntStaRelationVo> difRelations = DogmaUtil.compareCollections(relations, currentRelations, 2, 5);
			Collection<BusEntAttCmbVo> difAttCombs = DogmaUtil.compareCollections(businessEntity.getColBusEntAttCmb(), currentAttCombs, 2, 5);

			// Process links whose diff marks them 5 or 6 count as removals.
			if (difProcesses != null) {
				//Precargaré los procesos instanciados de la clase de negocio.
				businessEntity.setBusEntInstProcess(
						ProcessDAO.getInstance().getGetAllProcWithInstForEntity(con, businessEntity.getEnvId(), businessEntity.getBusEntId()));
				for (BusEntProcessVo busEntProcessVo : difProcesses) {
					if (busEntProcessVo.getEntitySyncType() == 5 || busEntProcessVo.getEntitySyncType() == 6) {
						// A process with instances can't be unlinked. The map key is process id, a
						// dash, then version id (for example 12-3). It is loaded just above, so it
						// only covers instances that exist when this update runs.
						if (businessEntity.getBusEntInstProcessMap().get(busEntProcessVo.getProId()+"-" + busEntProcessVo.getProVerId()) != null) {
							List<String> lis = new ArrayList<>();
							lis.add(businessEntity.getBusEntName());
							throw new DogmaException("msgEntNegNoUdp", lis);
						}

						// Before a process is unlinked, every form link of its elements for this
						// entity is marked 5 and saved.
						Collection currentElems = ProElementDAO.getInstance().getProcessElements(con, busEntProcessVo.getEnvId(), busEntProcessVo.getProId(), busEntProcessVo.getProVerId());
						if (currentElems != null && currentElems.size() > 0) {
							//Si tengo elementos.
							for (Iterator iteraElems = currentElems.iterator(); iteraElems.hasNext();) {
								ProElementVo proElementVo = (ProElementVo) iteraElems.next();
								//Obtengo los formularios.
								Collection currentElemForms = ProEleBusEntFormDAO.getInstance().getElementEntityForms(con, businessEntity.getEnvId(), businessEntity.getBusEntId(),
										busEntProcessVo.getProId(), busEntProcessVo.getProVerId(), proElementVo.getProEleId());
								if (currentElemForms != null && currentElemForms.size() > 0) {
									for (Iterator iterator = currentElemForms.iterator(); iterator.hasNext();) {
										ProEleBusEntFormVo proEleBusEntFormVo = (ProEleBusEntFormVo) iterator.next();
										proEleBusEntFormVo.setEntitySyncType(5);
										ProEleBusEntFormDAO.getInstance().synchronizeDB(con, proEleBusEntFormVo, userData.getUserId());
									}
								}
							}
						}
					}
					BusEntProcessDAO.getInstance().synchronizeDB(con, busEntProcessVo, userData.getUserId());
				}
			}
			
			if (difForms != null) {
				for (BusEntFormVo busEntFormVo : difForms) {
					// When a form is marked 5 or 6, its element links get the same mark before the
					// form row is saved.
					if (6 == busEntFormVo.getEntitySyncType() || 5 == busEntFormVo.getEntitySyncType()) {
						Collection<ProEleBusEntFormVo> procElements = ProEleBusEntFormDAO.getInstance()
								.getForEntityForm(con, busEntFormVo.getEnvId(), busEntFormVo.getBusEntId(), busEntFormVo.getFrmId());
						if (procElements != null) {
							for (ProEleBusEntFormVo proEleBusEntFormVo : procElements) {
								proEleBusEntFormVo.setEntitySyncType(busEntFormVo.getEntitySyncType());
								ProEleBusEntFormDAO.getInstance().synchronizeDB(con, proEleBusEntFormVo, userData.getUserId());
							}
						}
					}
					BusEntFormDAO.getInstance().synchronizeDB(con, busEntFormVo, userData.getUserId());
				}

			}

			if (difMonFormForm != null) {
				for (MonBusEntFormVo monitorScreens : difMonFormForm) {
					// Unlike entity forms, monitor forms pass their mark to element links only for
					// 6.
					if (6 == monitorScreens.getEntitySyncType()) {
						Collection<ProEleBusEntFormVo> procElements = ProEleBusEntFormDAO.getInstance().getForEntityForm(con, monitorScreens.getEnvId(),
								monitorScreens.getBusEntId(), monitorScreens.getFrmId());
						if (procElements != null) {
							for (ProEleBusEntFormVo proEleBusEntFormVo : procElements) {
								proEleBusEntFormVo.setEntitySyncType(monitorScreens.getEntitySyncType());
								ProEleBusEntFormDAO.getInstance().synchronizeDB(con, proEleBusEntFormVo, userData.getUserId());
							}
						}
					}
					MonBusEntFormDAO.getInstance().synchronizeDB(con, monitorScreens, userData.getUserId());
				}

			}

			if (difPanels != null) {
				for (BusEntPanelFormVo busEntPanelFormVo : difPanels) {
					BusEntPanelFormDAO.getInstance().synchronizeDB(con, busEntPanelFormVo, userData.getUserId());
				}

			}

			if (difRelEnt != null) {
				for (BusEntRelatedVo busEntRelatedVo : difRelEnt) {
					BusEntRelatedDAO.getInstance().synchronizeDB(con, busEntRelatedVo, userData.getUserId());
				}
			}
			
			if (difAttCombs != null) {
				for (BusEntAttCmbVo busEntAttCmbVo : difAttCombs) {
					BusEntAttCmbDAO.getInstance().synchronizeDB(con, busEntAttCmbVo, userData.getUserId());
				}
			}
			

			if (difRelations != null) {
				for (BusEntStaRelationVo busEntStaRelationVo : difRelations) {
					BusEntStaRelationDAO.getInstance().synchronizeDB(con, busEntStaRelationVo, userData.getUserId());
				}
			}
			

			if (difEvt != null) {
				for (BusEntEvtEntStatusVo busEntEvtEntStatusVo : difEvt) {
					if (busEntEvtEntStatusVo.getSkipCond() != null) {
						busEntEvtEntStatusVo.setSkipCondSqlCmp(com.talvalor.condition.ConditionTranslator.translateCondition(con, businessEntity.getEnvId(), busEntEvtEntStatusVo.getSkipCond(), "", "", "", ""));
					}
					BusEntEvtEntStatusDAO.getInstance().synchronizeDB(con, busEntEvtEntStatusVo, userData.getUserId());
				}
			}
			
			
			QueryVo oldModelQuery = QueryDAO.getInstance().getOneEntityQuery(con, businessEntity.getEnvId(), "A", businessEntity.getBusEntId());
			if (oldModelQuery == null) {
				if (businessEntity.getFlagValue(0)) {
					QueryVo modelQuery = buildModelQuery(con, businessEntity);
					QueryFacade.getInstance().insertQuery(con, modelQuery, null, userData, false);
				} 
			} else {
				if (businessEntity.getFlagValue(0)) {
					// Si hay que usar un query modal.
					String qryNameOld = oldModelQuery.getQryName();
					// When the model query has flag 7 set, it is left untouched. Its name stays
					// the same, so the rename below does nothing.
					if (!oldModelQuery.getFlagValue(7)) {
						oldModelQuery.setColumns(QryColumnDAO.getInstance().getQueryColumns(con, oldModelQuery.getEnvId(), oldModelQuery.getQryId()));
						// Matcheo los atributos con las columnas en el query si existen o los nuevos.
						QueryUtil.determinateQryColIdModal(oldModelQuery);
						oldModelQuery.setQryName("MDL_" + businessEntity.getBusEntName());
						// The name is cut to 50 characters. For example, a 60-character entity
						// name gives a 64-character name, which is truncated to 50. The ENT_ name
						// below is not truncated.
						if (oldModelQuery.getQryName().length()>50){
							// Se trunca en 50 el nombre
							oldModelQuery.setQryName(oldModelQuery.getQryName().substring(0,50));
						}
						oldModelQuery.setQryTitle(businessEntity.getBusEntTitle());
						oldModelQuery.setQryDesc(businessEntity.getBusEntDesc());
						//TODO: ver si hay que sincronizar la columna.
						populateAttributeColumns(con, businessEntity, oldModelQuery);
						Collection qryPermissions = DesignFacade.getInstance().getPermissions(con, oldModelQuery.getEnvId(), oldModelQuery.getQryId(), 11);
						QueryFacade.getInstance().updateQuery(con, oldModelQuery, false, qryPermissions, userData, false);
					}
					// Form field properties of type 10 that hold the old model query name are
					// rewritten to the new name.
					if (!qryNameOld.equals(oldModelQuery.getQryName())) {
						// Debo cambiar el nombre en el propertyValue por si se esta usando a nivel propiedades de formulario.
						FrmFldPropertyDAO.getInstance().updateOldPropertyValue(con, oldModelQuery.getEnvId(), 10, qryNameOld, oldModelQuery.getQryName());
					}
				} else {
					// Existe el modal pero no se usa más
					QueryFacade.getInstance().removeQuery(con, oldModelQuery, userData, true);
				}
			}
			//------------------------------------ Query de entidad ------------------------------------------------//
			FrmFldPropertyDAO.getInstance().updateOldPropertyName(con, businessEntity.getEnvId(), 11, businessEntity.getOldName(), businessEntity.getBusEntName());
			QueryVo entityQuery = QueryDAO.getInstance().getOneEntityQuery(con, businessEntity.getEnvId(), "Y", businessEntity.getBusEntId());
			if (entityQuery == null) {
				if (businessEntity.getFlagValue(2)) {
					QueryVo generalQuery = buildEntityQuery(con, businessEntity);
					QueryFacade.getInstance().insertQuery(con, generalQuery, null, userData, false);
					syncFunctionality(businessEntity, generalQuery, userData, con);
				}
			} else {
				if (businessEntity.getFlagValue(2)) {
					entityQuery.setColumns(QryColumnDAO.getInstance().getQueryColumns(con, entityQuery.getEnvId(), entityQuery.getQryId()));
					entityQuery.setFncId(businessEntity.getFncId());
					// With flag 7 set, only the name is regenerated. Title, description and
					// columns are kept.
					if (!entityQuery.getFlagValue(7)) {
						entityQuery.setQryName("ENT_" + businessEntity.getBusEntName());
						entityQuery.setQryTitle(businessEntity.getBusEntTitle());
						entityQuery.setQryDesc(businessEntity.getBusEntDesc());
						populateAttributeColumns(con, businessEntity, entityQuery);
					} else {
						entityQuery.setQryName("ENT_" + businessEntity.getBusEntName());
					}
					Collection qryPermissions = DesignFacade.getInstance().getPermissions(con, entityQuery.getEnvId(), entityQuery.getQryId(), 11);
					QueryFacade.getInstance().updateQuery(con, entityQuery, false, qryPermissions, userData, false);
					syncFunctionality(businessEntity, entityQuery, userData, con);
				} else {
					// The functionality link is cleared before the query is removed. The
					// functionality is then recomputed without it.
					entityQuery.setFncId(null);
					QueryFacade.getInstance().removeQuery(con, entityQuery, userData, true);
					updateFunctionality(con, businessEntity, userData);
				}
			}

			// Si el funcionality se cambio de funcionality a perfil debo borrar el flag ia bd
			if (delete) {
				businessEntity.setFncId((null));
			}
			businessEntity.setEntitySyncType(3);
			BusEntityDAO.getInstance().synchronizeDB(con, businessEntity, userData.getUserId());

			// Si el functionality se cambio de functionality a perfil debo borrar el flag ia bd
			if (delete) {
				FunctionalityVo fncVo = new FunctionalityVo();
				fncVo.setRegUser(userData.getUserId());
				fncVo.setFncId((wrongEntity.getFncId()));
				fncVo.setEntitySyncType(5);
				FunctionalityDAO.getInstance().synchronizeDB(con, fncVo, userData.getUserId());
			}
			
			//Actualizo el cubo de la clase de negocio en caso de haberse realizado cambios en la BD
			if (itIsSchema && !bis) {
				throw new DogmaException(BIEngine.getBIConfErrorLbl());
			} else if (itIsSchema && bis) {
				// An existing cube id means update, otherwise a cube is created.
				if (businessEntity.getCubeId() != null) {
					BIEngine.updateBusEntityCube(con, conBI, businessEntity, cube, biDW, biProfile, schema, biGroup, biProject, biCube, ignoreMDPerm, dwMinDate, userData);
				} else {
					BIEngine.createBusEntityCube(con, conBI, businessEntity, schema, cube, biGroup, biProfile, biDW, ignoreMDPerm, biCube, dwMinDate, true, userData);
				}
			}
			
			
			Collection perResult = ObjAccessDAO.getInstance().getPermissions(con, businessEntity.getEnvId(), businessEntity.getBusEntId(), Integer.valueOf(5));
			Collection<ObjAccessVo> perForUpdate = DogmaUtil.compareCollections(permissions, perResult, 2, 5);
			if (perForUpdate != null) {
				for (ObjAccessVo obj : perForUpdate) {
					ObjAccessDAO.getInstance().synchronizeDB(con, obj, userData.getUserId());
				}
			}
			
			//Actualizo listado de documentos permitidos
			Collection typeDocPer = DocTypePermittedDAO.getInstance().getDocTypePermitted(con, businessEntity.getEnvId(), businessEntity.getBusEntId(), "E");
			Collection<DocTypePermittedVo> docPerForUpdate = DogmaUtil.compareCollections(documentTypes, typeDocPer, 2, 5);
			
			// The loop is skipped both for null and for an empty diff.
			if (CollectionUtil.notEmpty(docPerForUpdate)) {
				for (DocTypePermittedVo doc : docPerForUpdate) {
					DocTypePermittedDAO.getInstance().synchronizeDB(con, doc, userData.getUserId());
				} //end of for DocTypePermittedVo
			}
			
			// Actualizo los textos del propertyValue con el nuevo nombre.
			if (rolePrf != null) {
				Collection properties = FrmFldPropertyDAO.getInstance().getAllFrmFldPropertyVoByPrp(con, userData.getEnvironmentId(), 11, rolePrf);
				if (properties != null && properties.size() > 0) {
					for (Iterator iterator = properties.iterator(); iterator.hasNext();) {
						FrmFldPropertyVo frmFldPropertyVo = (FrmFldPropertyVo) iterator.next();
						frmFldPropertyVo.setFrmFldPrpStrValue((businessEntity.getBusEntName()));
						frmFldPropertyVo.setEntitySyncType(3);
						FrmFldPropertyDAO.getInstance().synchronizeDB(con, frmFldPropertyVo, userData.getUserId());
					}
				}
			}
			
			// Caches are cleared last, after every write, so they can't be repopulated from the
			// state before the update.
			ApiaAbstractClass.CACHE_ATTRIBUTES = null;
			//Si se realizó una modificación se debe limpiar los caches que tienen elementos VO o Collections de los mismos.
			EntityFormService.clearCaches();

		} catch (DAOException e) {
			throw new DogmaException(e);
		} catch (DogmaException e) {
			throw e;
		}
	}


}

/* end of BusEntityService */
