package com.talvalor.business.execution;

import biz.lanrevik.apia.vo.DeleteResultVo;
import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.CoreFacade;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaException;
import com.talvalor.EnvParameters;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.bi.biObjects.BIActionObject;
import com.talvalor.business.DocumentService;
import com.talvalor.business.envparams.ParameterService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusEntAttCmbDAO;
import com.talvalor.dao.BusEntInstAsociationDAO;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.BusEntInstCategoryDAO;
import com.talvalor.dao.BusEntInstCommentDAO;
import com.talvalor.dao.BusEntInstDocumentDAO;
import com.talvalor.dao.BusEntInstRelationDAO;
import com.talvalor.dao.BusEntInstStatisticsDAO;
import com.talvalor.dao.BusEntInstVisibilityDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.ProEleBusEntFormDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.UsrSignsDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.document.DocumentAccessor;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntAttCmbVo;
import com.talvalor.vo.BusEntInstAsociationVo;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.BusEntInstCategoryVo;
import com.talvalor.vo.BusEntInstCommentVo;
import com.talvalor.vo.BusEntInstDocumentVo;
import com.talvalor.vo.BusEntInstRelationVo;
import com.talvalor.vo.BusEntInstStatisticsVo;
import com.talvalor.vo.BusEntInstVisibilityVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CategoryVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.IProcess;
import com.talvalor.vo.custom.BusEntInstPanelResultVo;
import com.talvalor.vo.custom.BusEntUCVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.EntInstanceStatisticsVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.filter.BusEntInstFilterVo;
import com.talvalor.vo.filter.BusEntInstanceKBFilterVo;
import com.talvalor.vo.filter.EntInstFilterForComboVo;
import com.talvalor.vo.filter.MonitorDocumentFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.ApiaTranslator;
import com.st.util.DateFormatException;
import com.st.util.DateUtil;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.read.biff.BiffException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;

public class EntityInstanceService {

	private static final EntityInstanceService INSTANCE = new EntityInstanceService();


	private EntityInstanceService() {
	}


	public static EntityInstanceService getInstance() {
		return INSTANCE;
	}


	public void saveEntity(CompleteEntityVo completeEntity, UserData userData) throws DogmaException {
		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = dbConnections[0];
		DBConnection biConnection = dbConnections[1];
		boolean biSecure = DBManagerUtil.isBiSecure();
		boolean entHasBiCube = completeEntity.getEntityVo().getCubeId() != null;
		try {

			if(biSecure && entHasBiCube){
				com.talvalor.controller.ThreadData.set("BIActionObject", new ArrayList());
			}

			saveEntityWithConnections(apiaConnection, biConnection, completeEntity, userData);

			// en caso de de exito con la secuencia de apia debemos procesar los datos de bi
			if (entHasBiCube && (!biSecure || !BIEngine.processBIActions(apiaConnection, (Collection) com.talvalor.controller.ThreadData.get("BIActionObject")))) {

				if (biSecure) {
					DocumentService.getInstance().markInsertedDocumentsNew(completeEntity.getDocuments());
					DBManagerUtil.rollback(apiaConnection, biConnection);
					throw new DogmaException("Error saving BI data!");
				}

				DBManagerUtil.commit(apiaConnection, biConnection);
			} else {
				DBManagerUtil.commit(apiaConnection, biConnection);
			}

		} catch (DAOException e) {
			DocumentService.getInstance().markInsertedDocumentsNew(completeEntity.getDocuments());
			DBManagerUtil.rollback(apiaConnection, biConnection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DocumentService.getInstance().markInsertedDocumentsNew(completeEntity.getDocuments());
			DBManagerUtil.rollback(apiaConnection, biConnection);
			throw e;
		} finally {
			DBManagerUtil.close(apiaConnection, biConnection);
		}

	}

	public void saveEntityWithConnections(DBConnection apiaConnection, DBConnection biConnection, CompleteEntityVo completeEntity, UserData userData)
			throws DAOException, DogmaException {

		try {

			this.prepareNewEntity(apiaConnection, completeEntity, userData, null);
			this.syncEntity(apiaConnection, biConnection, completeEntity, userData);

		} catch (DAOException e) {
			DocumentService.getInstance().markInsertedDocumentsNew(completeEntity.getDocuments());
			throw e;
		} catch (DogmaException e) {
			DocumentService.getInstance().markInsertedDocumentsNew(completeEntity.getDocuments());
			throw e;
		}

	}

	public void confirmEntity(CompleteEntityVo completeEntity, UserData userData) throws DogmaException {
		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = dbConnections[0];
		DBConnection biConnection = dbConnections[1];
		boolean biSecure = DBManagerUtil.isBiSecure();
		boolean entHasBiCube = completeEntity.getEntityVo().getCubeId() != null;
		try {

			if(biSecure && entHasBiCube){
				com.talvalor.controller.ThreadData.set("BIActionObject", new ArrayList());
			}

			// se valida la posibilidad de realizar actualizaciones.
			ensureEditable(apiaConnection, completeEntity.getEntInstanceVo(),completeEntity.getEntityVo(), userData);

			if(Parameters.UNLOCK_DOCS_ON_CONFIRM) {
				/*
				 * Debemos desbloquear los documentos bloqueados como existentes.
				 */
				unlockDocuments(completeEntity.getAttributes(), userData);

				if(completeEntity.getDocuments() != null) {
					for (DocumentVo documentVo : completeEntity.getDocuments()) {
						if(documentVo.getDocId() != null && documentVo.getDocId().intValue() > -1){
							DocumentService.getInstance().unlockDocumentAsAdmin(
									userData.getEnvironmentId(),
									documentVo.getDocId(),
									userData
							);
						}
					}
				}
			}


			completeEntity.getEntInstanceVo().setEntitySyncType(3);

			// se sincroniza el estado de toda la entidad.
			syncEntity(apiaConnection, biConnection, completeEntity, userData);

			// en caso de de exito con la secuencia de apia debemos procesar los datos de bi
			if (entHasBiCube && (!biSecure || !BIEngine.processBIActions(apiaConnection, (Collection) com.talvalor.controller.ThreadData.get("BIActionObject")))) {

				if (biSecure) {
					DocumentService.getInstance().markInsertedDocumentsNew(completeEntity.getDocuments());
					DBManagerUtil.rollback(apiaConnection, biConnection);
					throw new DogmaException("Error saving BI data!");
				}

				DBManagerUtil.commit(apiaConnection, biConnection);
			} else {
				DBManagerUtil.commit(apiaConnection, biConnection);
			}

		} catch (DAOException e) {
			DocumentService.getInstance().markInsertedDocumentsNew(completeEntity.getDocuments());
			DBManagerUtil.rollback(apiaConnection, biConnection);
			throw new DogmaException(e);
		} catch (DogmaException e) {
			DocumentService.getInstance().markInsertedDocumentsNew(completeEntity.getDocuments());
			DBManagerUtil.rollback(apiaConnection, biConnection);
			throw e;
		} finally {
			DBManagerUtil.close(apiaConnection, biConnection);
		}

	}

	@SuppressWarnings("RedundantIfStatement")
	public boolean canUpdateEntityInstance(DBConnection conn, BusEntityVo busEnt, Integer busEntInstId) throws DogmaException, DAOException {
		ProInstanceVo proInst = null;
		if ("B".equals(busEnt.getBusEntAdminType())
				|| "P".equals(busEnt.getBusEntAdminType())) {
			proInst = ProInstanceDAO.getInstance().getProcInstanceForEntity(conn, busEnt.getEnvId(), busEntInstId);
		}
		return proInst == null || IProcess.PROC_STATUS_COMPLETED.equals(proInst.getProInstStatus()) || "Y".equals(busEnt.getBusEntAllowUpdInst());
	}


	public boolean canUpdateEntity(BusEntityVo busEnt,Integer busEntInstId) throws DogmaException {

		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return this.canUpdateEntityInstance(apiaConnection, busEnt, busEntInstId);
		} catch (DAOException e) {
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}

	}

	/**
	 * Performs all the necessary inserts, updates or logical deletes of the entity, according to
	 * the entity sync type.
	 *
	 * @param conn The apia DB connection
	 * @param biConn The BI DB connection
	 * @param completeEntity The entity
	 * @param userData The session userdata
	 * @throws DAOException .
	 * @throws DogmaException .
	 */
	public void syncEntity(DBConnection conn, DBConnection biConn, CompleteEntityVo completeEntity, UserData userData) throws DogmaException, DAOException {

		int entitySyncType = completeEntity.getEntInstanceVo().getEntitySyncType();

		String befTimerEntityCode = null;
		if (completeEntity != null && completeEntity.getBusEntTypeName() != null) {
			befTimerEntityCode = completeEntity.getBusEntTypeName();
		}
		if (befTimerEntityCode == null
				&& completeEntity.getEntInstanceVo() != null
				&& completeEntity.getEntInstanceVo().getEntityType() != null) {
			befTimerEntityCode = completeEntity.getEntInstanceVo().getEntityType().getBusEntName();
		}
		String perfLabel = befTimerEntityCode;
		String timerID = Log.startTimer(301008, perfLabel, "DB, Sync Entity");

		try {

			long startTime = System.currentTimeMillis();

			BusEntInstanceVo entInstanceVo = completeEntity.getEntInstanceVo();

			HashMap alltAttributes = completeEntity.getAttributes();

			boolean isNew = false;
			boolean isUpdate = false;


			if(entInstanceVo != null) {

				isNew=(completeEntity.getEntInstanceVo().getEntitySyncType() == 1);
				isUpdate=(completeEntity.getEntInstanceVo().getEntitySyncType() == 3);

				BusEntInstanceDAO.getInstance().synchronizeDB(conn, completeEntity.getEntInstanceVo(), userData.getUserId());
				completeEntity.setBusEntInstId(completeEntity.getEntInstanceVo().getBusEntInstId());
			}

			if(entInstanceVo.getBusEntInstCategories() != null)
				BusEntInstCategoryDAO.getInstance().syncCategories(conn, entInstanceVo.getBusEntInstCategories(),entInstanceVo.getBusEntInstId(), userData.getUserId());
			if(completeEntity.getPendingCategories() != null)
				BusEntInstCategoryDAO.getInstance().syncCategories(conn, completeEntity.getPendingCategories(),entInstanceVo.getBusEntInstId(), userData.getUserId());
			if(entInstanceVo.getBusEntInstComments() != null)
				BusEntInstCommentDAO.getInstance().syncComments(conn, entInstanceVo.getBusEntInstComments(),entInstanceVo.getBusEntInstId(), userData.getUserId());
			if(completeEntity.getPendingComments() != null)
				BusEntInstCommentDAO.getInstance().syncComments(conn, completeEntity.getPendingComments(), entInstanceVo.getBusEntInstId(), userData.getUserId());
			if(entInstanceVo.getBusEntInstVisibilities() != null)
				BusEntInstVisibilityDAO.getInstance().syncVisibilities(conn, entInstanceVo.getBusEntInstVisibilities(), entInstanceVo.getBusEntInstId(), userData.getUserId());
			if(completeEntity.getPendingVisibilities() != null)
				BusEntInstVisibilityDAO.getInstance().syncVisibilities(conn, completeEntity.getPendingVisibilities(), entInstanceVo.getBusEntInstId(), userData.getUserId());
			if(entInstanceVo.getBusEntInstAsociations() != null)
				BusEntInstAsociationDAO.getInstance().syncAsociations(conn, entInstanceVo.getBusEntInstAsociations(), entInstanceVo.getBusEntInstId(), userData.getUserId());
			if(completeEntity.getPendingAsociations() != null)
				BusEntInstAsociationDAO.getInstance().syncAsociations(conn, completeEntity.getPendingAsociations(), entInstanceVo.getBusEntInstId(), userData.getUserId());
			if(completeEntity.getAttributes() != null)
				isUpdate = EntityFormService.getInstance().saveEntityInstanceValues(conn, biConn, completeEntity.getEnvId(), completeEntity.getEntityVo().getBusEntId(),completeEntity.getAttributes(), completeEntity.getBusEntInstId(), completeEntity.mustProcessRelations(), userData) || isUpdate;

            fillCompareValues(conn, completeEntity, alltAttributes, userData);

            completeEntity.setEntitySyncType(3);

            completeEntity.getEntInstanceVo().setEntitySyncType(3);
			BusEntInstanceDAO.getInstance().synchronizeDB(conn, completeEntity.getEntInstanceVo(), userData.getUserId());


			if(this.hasUniqueConflict(conn, completeEntity)){
				Collection args = new ArrayList();
				args.add(BusEntityDAO.getInstance().getBusEntityVo(conn, completeEntity.getEnvId(),completeEntity.getEntInstanceVo().getBusEntId()).getBusEntName());
				args.add(completeEntity.getEntInstanceVo().getEntityIdentification());
				completeEntity.getEntInstanceVo().setEntitySyncType(entitySyncType);
				throw new DogmaException("msgEntUcAlrInUse",args);
			}

			// In order to migrate documents to their correct location,
			// we need to get the doc ID's.
			//
			// If the DocId is less than 1000, it's a temporary one.
			HashMap docNameMap = new HashMap();
			Collection allDocs = new ArrayList();

			if(CollectionUtil.notEmpty(completeEntity.getDocuments())){
				for(DocumentVo doc : completeEntity.getDocuments()){
					if(doc.getDocId() != null){
						allDocs.add(doc);
					}
				}
			}
			if(completeEntity.getPendingDocuments() != null) {
				allDocs.addAll(completeEntity.getPendingDocuments());
			}

			for(DocumentVo doc : (Collection<DocumentVo>)allDocs){
				if (doc.getDocId().intValue() < 1000) {
					docNameMap.put(doc.getDocName(), doc.getDocId());
				}
			}

			allDocs = new ArrayList();

			if(CollectionUtil.notEmpty(completeEntity.getDocuments())){
				for(DocumentVo doc : completeEntity.getDocuments()){
					if(doc.getDocId() != null){
						allDocs.add(doc);
					}
				}
			}
			if(completeEntity.getPendingDocuments() != null) {
				for (DocumentVo documentVo : completeEntity.getPendingDocuments()) {
					if (!allDocs.contains(documentVo)) {
						allDocs.add(documentVo);
					}
				}
			}
			if (CollectionUtil.notEmpty(allDocs)) {
				DocumentService.getInstance().moveDocuments(conn, completeEntity.getEntInstanceVo(), allDocs, userData);
			}

			// Now everything should be inserted on tables. We can check the real DocId's
			// in order to reset signs, based on Ids.
			//
			// We also need a HashMap to map an old tmpDocId into a real DocId.
			HashMap docMap = new HashMap();

			allDocs = new ArrayList();

			if(CollectionUtil.notEmpty(completeEntity.getDocuments())){
				for(DocumentVo doc : completeEntity.getDocuments()){
					if(doc.getDocId() != null){
						allDocs.add(doc);
					}
				}
			}
			if(completeEntity.getPendingDocuments() != null) {
				allDocs.addAll(completeEntity.getPendingDocuments());
			}

			for(DocumentVo doc : (Collection<DocumentVo>)allDocs){
				docMap.put((Integer) docNameMap.get(doc.getDocName()), doc.getDocId());
			}

			if (isNew) {
				ThreadData.set("OnEntityCreate","true");
				EventVo event =new EventVo();
				event.setEvtId(EventVo.EVENT_ENT_CREATE);
				event.setEvtSource(entInstanceVo);
				EventExecutor.getInstance().execute(conn, biConn,event,userData);
				ThreadData.set("OnEntityCreate","false");
			}else{
				if(isUpdate && !"true".equals(ThreadData.get("OnEntityCreate")) && !"true".equals(ThreadData.get("OnEntityUpdate")) && !"true".equals(ThreadData.get("OnEntityDelete")) && !"true".equals(ThreadData.get("OnEntityDetail"))){
					ThreadData.set("OnEntityUpdate","true");
					EventVo event =new EventVo();
					event.setEvtId(EventVo.EVENT_ENT_UPDATE);
					event.setEvtSource(completeEntity.getEntInstanceVo());
					EventExecutor.getInstance().execute(conn, biConn,event,userData);
					ThreadData.set("OnEntityUpdate","false");
				}
			}

			/****** Users signatures ************************************/
			if(completeEntity.getUserSignatures() != null && completeEntity.getUserSignatures().size() > 0 ){

				for(UsrSignsVo usrSignsVo : completeEntity.getUserSignatures()){

					usrSignsVo.setUsrSignInstanceId( completeEntity.getBusEntInstId());

					if("0".equals(usrSignsVo.getUsrSignIsForm())){ // Es de un attribute

						if(usrSignsVo.getUsrSignObjId().intValue() < 1000) { // ids below 1000 are temporary document ids

							if (docMap.get(usrSignsVo.getUsrSignObjId()) == null) {
								boolean isDocument = false;
								HashMap attributesMap = completeEntity.getAttributes();
								for(Iterator it = attributesMap.keySet().iterator(); it.hasNext();){
									FrmFldValueVo frmFldValueVo = (FrmFldValueVo)attributesMap.get((Integer)it.next());
									if(frmFldValueVo.getValues() != null) {
										for(Object docObj :  frmFldValueVo.getValues()){
											if(docObj instanceof DocumentVo){

												DocumentVo document4Sign = (DocumentVo) docObj;

												if ( document4Sign.getTmpDocId().equals(usrSignsVo.getUsrSignObjId()) ){
													usrSignsVo.setUsrSignObjId( ((DocumentVo) docObj).getDocId() );
													isDocument = true;
													break;
												}
											}
										}

										if (!isDocument) {
											//si no se encontro en values del field busco en auxDocsForSignTrad.
											HashMap auxDocsForSignTrad = frmFldValueVo.getAuxDocsForSignTrad();
											if (auxDocsForSignTrad != null) {
												for (Iterator iterator = auxDocsForSignTrad.entrySet().iterator(); iterator.hasNext();) {
													Map.Entry entryIterator = (Map.Entry) iterator.next();
													ArrayList listDocs = (ArrayList) entryIterator.getValue();
													if (listDocs != null) {
														for (Iterator iterator2 = listDocs.iterator(); iterator2.hasNext();) {
															DocumentVo auxDocForSignTrad = (DocumentVo) iterator2.next();
															if (auxDocForSignTrad.getTmpDocId().equals(usrSignsVo.getUsrSignObjId())) {
																usrSignsVo.setUsrSignObjId(auxDocForSignTrad.getDocId() );
																isDocument = true;
																break;
															}
														}
														if (isDocument) {
															break;
														}
													}
												}
											}
										}
									}
									if(isDocument){
										break;
									}
								}
							} else {
								usrSignsVo.setUsrSignObjId((Integer)docMap.get(usrSignsVo.getUsrSignObjId()));
							}
						}
					}


					usrSignsVo.setEntitySyncType(1);

					UsrSignsDAO.getInstance().synchronizeDB(conn, usrSignsVo, userData.getUserId());
				}
			}

			try {
				BusEntityVo busEntityVo = BusEntityDAO.getInstance().getBusEntityVo(conn, entInstanceVo.getEnvId(),entInstanceVo.getBusEntId());

				if (busEntityVo.getCubeId() != null) {

					if (DBManagerUtil.isBiSecure()) {
						if (com.talvalor.Parameters.BI_GENERAL_UPDATE) {

							if(com.talvalor.Parameters.BI_ENTITIES_UPDATE ) {

								BIActionObject bAction = new BIActionObject();
								bAction.setBiAction("actionBiNewEntInstance");
								bAction.setUserData(userData);
								bAction.setBusEntInstId(entInstanceVo.getBusEntInstId());
								bAction.setAttributes(completeEntity.getAttributes());
								bAction.setBusEntId(busEntityVo.getBusEntId());
								bAction.setEnvId(busEntityVo.getEnvId());
								bAction.setDoEventCreate(isNew);

								Collection biActionObjects = (Collection) com.talvalor.controller.ThreadData.get("BIActionObject");

								if (biActionObjects != null) {
									biActionObjects.add(bAction);
								}
							} else {
								ParameterService.getInstance().updateParameter("prmtBIEntCbeNeedUpd", "true", userData.getUserId());
								com.talvalor.Parameters.BI_ENT_CUBE_NEED_UPDATE = "true";

								Log.debug("BI: Entity cube not updated because ther parameter BI_ENTITIES_UPDATE is false!");

							}


						}else{

							ParameterService.getInstance().updateParameter("prmtBIEntCbeNeedUpd", "true", userData.getUserId());
							com.talvalor.Parameters.BI_ENT_CUBE_NEED_UPDATE = "true";

							Log.debug("BI: Entity cube not updated because ther parameter BI_GENERAL_UPDATE is false!");

						}
					}else{

						ParameterService.getInstance().updateParameter("prmtBIEntCbeNeedUpd", "true", userData.getUserId());
						com.talvalor.Parameters.BI_ENT_CUBE_NEED_UPDATE = "true";

						Log.debug("BI: Entity cube not updated because BI is not configured correctly!");

						userData.addUserMessage(LabelManager.getName(
								userData.getLabelSetId(), userData.getLangId(), "msgBadBiConfInstNotUpdatedTellAdmin"));
					}
				}


			} catch (DAOException e) {

				if ("0".equals(Parameters.BI_ACTION_ON_ERR_ENT_UPDATE)) {

					ParameterService.getInstance().updateParameter("prmtBIEntCbeNeedUpd", "true", userData.getUserId());
					com.talvalor.Parameters.BI_ENT_CUBE_NEED_UPDATE = "true";

					Log.debug("BI: Entity cube not updated because an exception was thrown: " + e.toString());

				} else {
					throw e;
				}

			} catch (DogmaException e) {

				if ("0".equals(Parameters.BI_ACTION_ON_ERR_ENT_UPDATE)) {

					ParameterService.getInstance().updateParameter("prmtBIEntCbeNeedUpd", "true", userData.getUserId());
					com.talvalor.Parameters.BI_ENT_CUBE_NEED_UPDATE = "true";

					Log.debug("BI: Entity cube not updated because an exception was thrown: " + e.toString());

				} else {
					throw e;
				}

			} catch (Exception e) {

				if ("0".equals(Parameters.BI_ACTION_ON_ERR_ENT_UPDATE)) {

					ParameterService.getInstance().updateParameter("prmtBIEntCbeNeedUpd", "true", userData.getUserId());
					com.talvalor.Parameters.BI_ENT_CUBE_NEED_UPDATE = "true";

					Log.debug("BI: Entity cube not updated because an exception was thrown: " + e.toString());

				} else {
					throw new DogmaException(e);
				}

			}


			Log.perfDebug(System.currentTimeMillis() - startTime, "DB, Sync Entity ");

			completeEntity.setMustSync(false);


			completeEntity.setEntitySyncType(0);

		} catch (DAOException e) {
			// Restore sync state on entity instance.
			completeEntity.getEntInstanceVo().setEntitySyncType(entitySyncType);

			throw e;
		} catch (DogmaException e) {
			// Restore sync state on entity instance.
			completeEntity.getEntInstanceVo().setEntitySyncType(entitySyncType);
			throw e;
		} finally {

			ThreadData.set("OnEntityUpdate","false");
			ThreadData.set("OnEntityCreate","false");

			Log.stopTimer(301008, timerID);
		}

	}
	private boolean hasUniqueConflict(DBConnection conn, CompleteEntityVo completeEntity ) {

		if (completeEntity != null) {

			BusEntInstanceVo busEntInst = completeEntity.getEntInstanceVo();

			BusEntityVo busEnt = completeEntity.getEntityVo();

			Collection ucData = new ArrayList();

			// traemos la definicion de la entidad.
			if(busEnt == null && busEntInst != null) {

				try {
				    busEnt = BusEntityDAO.getInstance().getBusEntityVo(conn, busEntInst.getEnvId(), busEntInst.getBusEntId());
				} catch (DAOException e) {
					// si no podemos traerla simplemente no continuamos con la validación.
					return false;
				}
			}

			if(busEntInst != null && busEnt != null) {

				// primero validamos cuales son los campos de unicidad.
				if(busEnt.isUniqueConstraint(0) && busEnt.getAttId1() != null){
					ucData.add(new BusEntUCVo("att_value_1",busEntInst.getAttValue1()));
				}

				if(busEnt.isUniqueConstraint(1) && busEnt.getAttId2() != null){
					ucData.add(new BusEntUCVo("att_value_2",busEntInst.getAttValue2()));
				}

				if(busEnt.isUniqueConstraint(2) && busEnt.getAttId3() != null){
					ucData.add(new BusEntUCVo("att_value_3",busEntInst.getAttValue3()));
				}

				if(busEnt.isUniqueConstraint(3) && busEnt.getAttId4() != null){
					ucData.add(new BusEntUCVo("att_value_4",busEntInst.getAttValue4()));
				}

				if(busEnt.isUniqueConstraint(4) && busEnt.getAttId5() != null){
					ucData.add(new BusEntUCVo("att_value_5",busEntInst.getAttValue5()));
				}

				if(busEnt.isUniqueConstraint(5) && busEnt.getAttId6() != null){
					ucData.add(new BusEntUCVo("att_value_6",busEntInst.getAttValue6()));
				}

				if(busEnt.isUniqueConstraint(6) && busEnt.getAttId7() != null){
					ucData.add(new BusEntUCVo("att_value_7",busEntInst.getAttValue7()));
				}

				if(busEnt.isUniqueConstraint(7) && busEnt.getAttId8() != null){
					ucData.add(new BusEntUCVo("att_value_8",busEntInst.getAttValue8()));
				}

				if(busEnt.isUniqueConstraint(8) && busEnt.getAttId9() != null){
					ucData.add(new BusEntUCVo("att_value_9",busEntInst.getAttValue9()));
				}

				if(busEnt.isUniqueConstraint(9) && busEnt.getAttId10() != null){
					ucData.add(new BusEntUCVo("att_value_10",busEntInst.getAttValue10()));
				}

				if(busEnt.isUniqueConstraint(10) && busEnt.getAttIdNum1() != null){
					ucData.add(new BusEntUCVo("att_value_num_1",busEntInst.getAttValueNum1()));
				}

				if(busEnt.isUniqueConstraint(11) && busEnt.getAttIdNum2() != null){
					ucData.add(new BusEntUCVo("att_value_num_2",busEntInst.getAttValueNum2()));
				}

				if(busEnt.isUniqueConstraint(12) && busEnt.getAttIdNum3() != null){
					ucData.add(new BusEntUCVo("att_value_num_3",busEntInst.getAttValueNum3()));
				}

				if(busEnt.isUniqueConstraint(13) && busEnt.getAttIdNum4() != null){
					ucData.add(new BusEntUCVo("att_value_num_4",busEntInst.getAttValueNum4()));
				}

				if(busEnt.isUniqueConstraint(14) && busEnt.getAttIdNum5() != null){
					ucData.add(new BusEntUCVo("att_value_num_5",busEntInst.getAttValueNum5()));
				}

				if(busEnt.isUniqueConstraint(15) && busEnt.getAttIdNum6() != null){
					ucData.add(new BusEntUCVo("att_value_num_6",busEntInst.getAttValueNum6()));
				}

				if(busEnt.isUniqueConstraint(16) && busEnt.getAttIdNum7() != null){
					ucData.add(new BusEntUCVo("att_value_num_7",busEntInst.getAttValueNum7()));
				}

				if(busEnt.isUniqueConstraint(17) && busEnt.getAttIdNum8() != null){
					ucData.add(new BusEntUCVo("att_value_num_8",busEntInst.getAttValueNum8()));
				}

				if(busEnt.isUniqueConstraint(18) && busEnt.getAttIdDte1() != null){
					ucData.add(new BusEntUCVo("att_value_dte_1",busEntInst.getAttValueDte1()));
				}

				if(busEnt.isUniqueConstraint(19) && busEnt.getAttIdDte2() != null){
					ucData.add(new BusEntUCVo("att_value_dte_2",busEntInst.getAttValueDte2()));
				}

				if(busEnt.isUniqueConstraint(20) && busEnt.getAttIdDte3() != null){
					ucData.add(new BusEntUCVo("att_value_dte_3",busEntInst.getAttValueDte3()));
				}

				if(busEnt.isUniqueConstraint(21) && busEnt.getAttIdDte4() != null){
					ucData.add(new BusEntUCVo("att_value_dte_4",busEntInst.getAttValueDte4()));
				}

				if(busEnt.isUniqueConstraint(22) && busEnt.getAttIdDte5() != null){
					ucData.add(new BusEntUCVo("att_value_dte_5",busEntInst.getAttValueDte5()));
				}

				if(busEnt.isUniqueConstraint(23) && busEnt.getAttIdDte6() != null){
					ucData.add(new BusEntUCVo("att_value_dte_6",busEntInst.getAttValueDte6()));
				}

				if(ucData.size() > 0)
				{
					try {
					    return BusEntInstanceDAO.getInstance().verifieUC(conn, busEnt.getEnvId(), busEnt.getBusEntId(), completeEntity.getBusEntInstId(), ucData);
					} catch (DAOException e) {
						// no debería suceder.
						return false;
					}
				}
			}

		}
		// por las dudas.
		return false;
	}

	private void fillCompareValues (DBConnection conn, CompleteEntityVo completeEntity, HashMap<Integer,  FrmFldValueVo> allAttributes, UserData userData) throws DAOException{

		BusEntityVo busEntity = completeEntity.getEntityVo();
		BusEntInstanceVo busEntInst = completeEntity.getEntInstanceVo();

		// si es nulo uno de ellos tenemos que intentar traerlo
		if(busEntInst == null && completeEntity.getBusEntInstId() != null) {
			busEntInst = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(conn, completeEntity.getEnvId(), completeEntity.getBusEntInstId());
		}

		if(busEntity == null && busEntInst != null && busEntInst.getBusEntId()!= null) {
			busEntity = BusEntityDAO.getInstance().getBusEntityVo(conn, completeEntity.getEnvId(), busEntInst.getBusEntId());
		}

		if(busEntity != null && busEntInst != null && allAttributes != null){

			Object fieldValue = null;

			if(busEntity.getAttId1() !=null){
				 fieldValue = allAttributes.get(busEntity.getAttId1());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof String)
					busEntInst.setAttValue1Cmp(com.st.util.StringUtil.truncate((String) ((FrmFldValueVo) fieldValue).getValue(), 255));
				 else {
					busEntInst.setAttValue1Cmp(null);
					 if (fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof DocumentVo) {
						 busEntInst.setAttValue1Cmp(String.valueOf(((DocumentVo)((FrmFldValueVo) fieldValue).getValue()).getDocId()));
					 }
				 }
			} 

			if(busEntity.getAttId2() !=null){
				 fieldValue = allAttributes.get(busEntity.getAttId2());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof String)
					busEntInst.setAttValue2Cmp(com.st.util.StringUtil.truncate((String) ((FrmFldValueVo) fieldValue).getValue(), 255));
				 else {
					busEntInst.setAttValue2Cmp(null);
					 if (fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof DocumentVo) {
						 busEntInst.setAttValue2Cmp(String.valueOf(((DocumentVo)((FrmFldValueVo) fieldValue).getValue()).getDocId()));
					 }
				 }
			}

			if(busEntity.getAttId3() !=null){
				 fieldValue = allAttributes.get(busEntity.getAttId3());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof String)
					busEntInst.setAttValue3Cmp(com.st.util.StringUtil.truncate((String) ((FrmFldValueVo) fieldValue).getValue(), 255));
				 else {
					busEntInst.setAttValue3Cmp(null);
					 if (fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof DocumentVo) {
						 busEntInst.setAttValue3Cmp(String.valueOf(((DocumentVo)((FrmFldValueVo) fieldValue).getValue()).getDocId()));
					 }
				 }
			}

			if(busEntity.getAttId4() != null){
				 fieldValue = allAttributes.get(busEntity.getAttId4());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof String)
					 busEntInst.setAttValue4Cmp(com.st.util.StringUtil.truncate((String) ((FrmFldValueVo)fieldValue).getValue(), 255));
				 else {
					 busEntInst.setAttValue4Cmp(null);
					 if (fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof DocumentVo) {
						 busEntInst.setAttValue4Cmp(String.valueOf(((DocumentVo)((FrmFldValueVo) fieldValue).getValue()).getDocId()));
					 }
				 }
			}

			if(busEntity.getAttId5() != null){
				 fieldValue = allAttributes.get(busEntity.getAttId5());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof String)
					busEntInst.setAttValue5Cmp(com.st.util.StringUtil.truncate((String) ((FrmFldValueVo) fieldValue).getValue(), 255));
				 else {
					busEntInst.setAttValue5Cmp(null);
					 if (fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof DocumentVo) {
						 busEntInst.setAttValue5Cmp(String.valueOf(((DocumentVo)((FrmFldValueVo) fieldValue).getValue()).getDocId()));
					 }
				 }
			}

			if(busEntity.getAttId6() != null){
				 fieldValue = allAttributes.get(busEntity.getAttId6());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof String)
					busEntInst.setAttValue6Cmp(com.st.util.StringUtil.truncate((String) ((FrmFldValueVo) fieldValue).getValue(), 255));
				 else {
					busEntInst.setAttValue6Cmp(null);
					 if (fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof DocumentVo) {
						 busEntInst.setAttValue6Cmp(String.valueOf(((DocumentVo)((FrmFldValueVo) fieldValue).getValue()).getDocId()));
					 }
				 }
			}

			if(busEntity.getAttId7() != null){
				 fieldValue = allAttributes.get(busEntity.getAttId7());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof String)
					busEntInst.setAttValue7Cmp(com.st.util.StringUtil.truncate((String) ((FrmFldValueVo) fieldValue).getValue(), 255));
				 else {
					busEntInst.setAttValue7Cmp(null);
					 if (fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof DocumentVo) {
						 busEntInst.setAttValue7Cmp(String.valueOf(((DocumentVo)((FrmFldValueVo) fieldValue).getValue()).getDocId()));
					 }
				 }
			}

			if(busEntity.getAttId8() != null){
				 fieldValue = allAttributes.get(busEntity.getAttId8());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof String)
					busEntInst.setAttValue8Cmp(com.st.util.StringUtil.truncate((String) ((FrmFldValueVo) fieldValue).getValue(), 255));
				 else {
					busEntInst.setAttValue8Cmp(null);
					 if (fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof DocumentVo) {
						 busEntInst.setAttValue8Cmp(String.valueOf(((DocumentVo)((FrmFldValueVo) fieldValue).getValue()).getDocId()));
					 }
				 }
			}

			if(busEntity.getAttId9() != null){
				 fieldValue = allAttributes.get(busEntity.getAttId9());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof String)
					busEntInst.setAttValue9Cmp(com.st.util.StringUtil.truncate((String) ((FrmFldValueVo) fieldValue).getValue(), 255));
				 else {
					busEntInst.setAttValue9Cmp(null);
					 if (fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof DocumentVo) {
						 busEntInst.setAttValue9Cmp(String.valueOf(((DocumentVo)((FrmFldValueVo) fieldValue).getValue()).getDocId()));
					 }
				 }
			}

			if(busEntity.getAttId10() != null){
				 fieldValue = allAttributes.get(busEntity.getAttId10());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof String)
					busEntInst.setAttValue10Cmp(com.st.util.StringUtil.truncate((String) ((FrmFldValueVo) fieldValue).getValue(), 255));
				 else {
					busEntInst.setAttValue10Cmp(null);
					 if (fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof DocumentVo) {
						 busEntInst.setAttValue10Cmp(String.valueOf(((DocumentVo)((FrmFldValueVo) fieldValue).getValue()).getDocId()));
					 }
				 }
			}

			if(busEntity.getAttIdNum1() != null){
				 fieldValue = allAttributes.get(busEntity.getAttIdNum1());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof Double)
 					busEntInst.setAttValueNum1Cmp((Double) ((FrmFldValueVo) fieldValue).getValue());
				 else
 					busEntInst.setAttValueNum1Cmp(null);
			}

			if(busEntity.getAttIdNum2() != null){
				 fieldValue = allAttributes.get(busEntity.getAttIdNum2());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof Double)
 					busEntInst.setAttValueNum2Cmp((Double) ((FrmFldValueVo) fieldValue).getValue());
				 else
 					busEntInst.setAttValueNum2Cmp(null);
			}

			if(busEntity.getAttIdNum3() != null){
				 fieldValue = allAttributes.get(busEntity.getAttIdNum3());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof Double)
 					busEntInst.setAttValueNum3Cmp((Double) ((FrmFldValueVo) fieldValue).getValue());
				 else
 					busEntInst.setAttValueNum3Cmp(null);
			}

			if(busEntity.getAttIdNum4() != null){
				 fieldValue = allAttributes.get(busEntity.getAttIdNum4());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof Double)
 					busEntInst.setAttValueNum4Cmp((Double) ((FrmFldValueVo) fieldValue).getValue());
				 else
 					busEntInst.setAttValueNum4Cmp(null);
			}

			if(busEntity.getAttIdNum5() != null){
				 fieldValue = allAttributes.get(busEntity.getAttIdNum5());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof Double)
 					busEntInst.setAttValueNum5Cmp((Double) ((FrmFldValueVo) fieldValue).getValue());
				 else
 					busEntInst.setAttValueNum5Cmp(null);
			}

			if(busEntity.getAttIdNum6() != null){
				 fieldValue = allAttributes.get(busEntity.getAttIdNum6());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof Double)
 					busEntInst.setAttValueNum6Cmp((Double) ((FrmFldValueVo) fieldValue).getValue());
				 else
 					busEntInst.setAttValueNum6Cmp(null);
			}

			if(busEntity.getAttIdNum7() != null){
				 fieldValue = allAttributes.get(busEntity.getAttIdNum7());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof Double)
 					busEntInst.setAttValueNum7Cmp((Double) ((FrmFldValueVo) fieldValue).getValue());
				 else
 					busEntInst.setAttValueNum7Cmp(null);
			}

			if(busEntity.getAttIdNum8() != null){
				 fieldValue = allAttributes.get(busEntity.getAttIdNum8());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof Double)
 					busEntInst.setAttValueNum8Cmp((Double) ((FrmFldValueVo) fieldValue).getValue());
				 else
 					busEntInst.setAttValueNum8Cmp(null);
			}

			if(busEntity.getAttIdDte1() != null){
				 fieldValue = allAttributes.get(busEntity.getAttIdDte1());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof Date)
					busEntInst.setAttValueDte1Cmp((Date) ((FrmFldValueVo) fieldValue).getValue());
				 else
					busEntInst.setAttValueDte1Cmp(null);
			}

			if(busEntity.getAttIdDte2() != null){
				 fieldValue = allAttributes.get(busEntity.getAttIdDte2());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof Date)
					busEntInst.setAttValueDte2Cmp((Date) ((FrmFldValueVo) fieldValue).getValue());
				 else
					busEntInst.setAttValueDte2Cmp(null);
			}

			if(busEntity.getAttIdDte3() != null){
				fieldValue = allAttributes.get(busEntity.getAttIdDte3());
				if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof Date)
					busEntInst.setAttValueDte3Cmp((Date) ((FrmFldValueVo) fieldValue).getValue());
				else
					busEntInst.setAttValueDte3Cmp(null);
			}

			if(busEntity.getAttIdDte4() != null){
				 fieldValue = allAttributes.get(busEntity.getAttIdDte4());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof Date)
					busEntInst.setAttValueDte4Cmp((Date) ((FrmFldValueVo) fieldValue).getValue());
				 else
					busEntInst.setAttValueDte4Cmp(null);
			}

			if(busEntity.getAttIdDte5() != null){
				 fieldValue = allAttributes.get(busEntity.getAttIdDte5());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof Date)
					busEntInst.setAttValueDte5Cmp((Date) ((FrmFldValueVo) fieldValue).getValue());
				 else
					busEntInst.setAttValueDte5Cmp(null);
			}

			if(busEntity.getAttIdDte6() != null){
				 fieldValue = allAttributes.get(busEntity.getAttIdDte6());
				 if(fieldValue != null && ((FrmFldValueVo) fieldValue).getValue() instanceof Date)
					busEntInst.setAttValueDte6Cmp((Date) ((FrmFldValueVo) fieldValue).getValue());
				 else
					busEntInst.setAttValueDte6Cmp(null);
			}

			if(busEntity.getAttIdTextCmb() != null){
				 fieldValue = allAttributes.get(busEntity.getAttIdTextCmb());
				 if(fieldValue != null && ((FrmFldValueVo)fieldValue).getValue() != null) {
					 String strValue;
					 if(AttributeVo.TYPE_NUMERIC.equals(((FrmFldValueVo)fieldValue).getAttType())){

						 String simbolo =EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtNumeric");

						 char decimalSepator = EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtDeimalSep") != null ? EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtDeimalSep").charAt(0) : '\u0000';
						 char thousandsSepator = EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtThousSep") != null && EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtThousSep").length() != 0 ? EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtThousSep").charAt(0) : '\u0000';

						 strValue = com.st.util.ApiaTranslator.getDouble((Double)((FrmFldValueVo)fieldValue).getValue(), simbolo, decimalSepator, thousandsSepator);
					 } else if(AttributeVo.TYPE_DATE.equals(((FrmFldValueVo)fieldValue).getAttType())){
						 String dateFmt = EnvParameters.getEnvParameter(userData.getEnvironmentId(),"prmtEnvFmtDate");
						 Date dateValue = (Date)((FrmFldValueVo)fieldValue).getValue();
						 strValue = com.st.util.ApiaTranslator.getDate(dateValue, dateFmt);
					 } else {
						 strValue =((FrmFldValueVo)fieldValue).getValue().toString();
					 }

					 busEntInst.setAttValueCmb(strValue);
				 } else {
					 busEntInst.setAttValueCmb(null);
				 }
			}

		}

	}

	/**
	 *
	 * Se prepara un vo Entity para generar una nueva instancia
	 *
	 * @param conn The apiaConnection
	 * @param completeEntity The Entity to prepare
	 * @param userData
     * @throws DogmaException if the new entity instance is not valid
     * @throws DAOException ..
     */
	public void prepareNewEntity(DBConnection conn, CompleteEntityVo completeEntity, UserData userData, Integer newNumberId) throws DogmaException, DAOException{
			BusEntInstanceVo busEntInstVo = completeEntity.getEntInstanceVo();
			BusEntityVo busEntity = completeEntity.getEntityVo();

			boolean checkDesignation = true;

			//Si la identificacion es fija seteo valor inicial segun parametro
			if("F".equals(busEntity.getBusEntIdePre())){
				busEntInstVo.setBusEntInstNamePre(busEntity.getBusEntIdePreFix());
			}


			if((busEntInstVo.getBusEntInstNameNum() == null || completeEntity.isNumSetAuto())){
				completeEntity.setNumSetAuto(true);

				//if Numeracion is user define check unique number.
				if ("P".equals(busEntity.getBusEntIdeNum()) ) {

					busEntInstVo.setBusEntInstNameNum(newNumberId);
					checkDesignation = true;
				} else {

					busEntInstVo.setBusEntInstNameNum(BusEntInstanceDAO.getInstance().getNextNumId(conn, busEntInstVo.getEnvId(), busEntInstVo.getBusEntId()));
					checkDesignation = false;
				}
			}

			if("F".equals(busEntity.getBusEntIdePos())){
				busEntInstVo.setBusEntInstNamePos(busEntity.getBusEntIdePosFix());
			}

			busEntInstVo.setBusEntInstCreateUser(userData.getUserId());
			busEntInstVo.setBusEntInstCreateData(com.st.util.DateUtil.getDBDate());

			this.validateNewInstance(conn, busEntInstVo, busEntity, checkDesignation, userData);

	}

	public void ensureEditable(DBConnection conn, BusEntInstanceVo busEntInstVo, BusEntityVo busEntity, UserData userData) throws DogmaException, DAOException{
		this.checkEditable(conn, busEntInstVo, busEntity, userData);
	}



	public void validateNewInstance(DBConnection conn, BusEntInstanceVo busEntity,BusEntityVo busEnti, boolean checkDesignation, UserData userData) throws DogmaException, DAOException{

		boolean isDup = false;

		//se utiliza siempre el userData del usuario ejecutando la acción.
		String userId ;

		int userCheck = -1;

		try {

			if(!"busClass".equals(userData.getUserId())) {
                userId = userData.getUserId();
				userCheck= SecurityFacade.getInstance().existUser(conn, userId);
			}

		} catch (DogmaException e) {
			throw new DogmaException(e.getMessage());
		}
		if(userCheck != -1){
			Collection params = new ArrayList();
			params.add(userData.getUserId());
			throw new DogmaException("msgUsrNotExists",params);
		}


		if(busEntity.getBusEntInstNameNum() == null) {
			try{
				throw new DogmaException("Entity numeration error");
			}catch(DogmaException e){
				Log.debug("Entity numeration error",e);
				throw e;
			}
		}

		if(checkDesignation){
			// Verify if there is an entity with the same designation for
			// that type of entity.
			isDup = BusEntInstanceDAO.getInstance().idExists(conn, busEntity);
			if (isDup) {
				throw new DogmaException("msgEntIdeAlrExi");
			}
		}

		if(busEnti.getFlagValue(9)){
			ArrayList params = new ArrayList();
			params.add(busEnti.getBusEntTitle());
			throw new DogmaException("msgEntDntCrInst",params);
		}

	}

	public void checkEditable(DBConnection conn, BusEntInstanceVo busEntity,BusEntityVo busEnti, UserData userData) throws DogmaException, DAOException{

		if(busEntity.getBusEntInstNameNum() == null) {
			try{
				throw new DogmaException("Entity numeration error");
			}catch(DogmaException e){
				Log.debug("Entity numeration error",e);
				throw e;
			}
		}

		if(!getInstance().canUpdateEntityInstance(conn, busEnti,busEntity.getBusEntInstId() ))
			throw new DogmaException("msgEntHasRunPro");


		if(busEnti.getFlagValue(10)){
			Collection params = new ArrayList();
			params.add(busEnti.getBusEntTitle());
			throw new DogmaException("msgEntDntEditInst",params);
		}
	}

	public BusEntInstanceVo getEntInstance(Integer envId, Integer busEntInstId) throws DogmaException {
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return BusEntInstanceDAO.getInstance().getBusEntInstanceVo(apiaConnection, envId, busEntInstId);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public BusEntInstanceVo getEntInstanceForPanel2(DBConnection connection, Integer envId, Integer busEntInstId) throws DogmaException {
		try {
			return BusEntInstanceDAO.getInstance().getEntInstanceForPanel(connection, envId, busEntInstId);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	public BusEntInstanceVo loadEntInstance(DBConnection connection, Integer envId, Integer busEntInstId) throws DogmaException {
		try {
			return BusEntInstanceDAO.getInstance().getBusEntInstanceVo(connection, envId, busEntInstId);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	public BusEntInstanceVo getEntInstanceVersion(Integer envId, Integer busEntInstId, Integer instEvent) throws DogmaException {
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return BusEntInstanceDAO.getInstance().getBusEntInstanceVo(apiaConnection, envId, busEntInstId, instEvent);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public Collection<BusEntInstCategoryVo> getEntInstCategories(Integer envId, Integer busEntityInstId) throws DogmaException {
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return BusEntInstCategoryDAO.getInstance().getBusEntInstCategoriesByBusEntInstId(apiaConnection, envId, busEntityInstId);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public Collection<BusEntInstCommentVo> getEntInstComments(Integer envId, Integer busEntityInstId) throws DogmaException {
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return BusEntInstCommentDAO.getInstance().getBusEntInstCommentsByBusEntInstId(apiaConnection, envId, busEntityInstId);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public Collection<BusEntInstCommentVo> getFilteredEntInstComments(Integer envId, Integer busEntityInstId, Integer flag) throws DogmaException {
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return BusEntInstCommentDAO.getInstance().getBusEntInstCommentsByBusEntInstIdFiltered(apiaConnection, envId, busEntityInstId, flag);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<BusEntInstCommentVo> loadFilteredEntInstComments(DBConnection connection, Integer envId, Integer busEntityInstId, Integer flag) throws DogmaException {
		try {
			return BusEntInstCommentDAO.getInstance().getBusEntInstCommentsByBusEntInstIdFiltered(connection, envId, busEntityInstId, flag);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	public Collection<BusEntInstVisibilityVo> getEntInstVisibilities(Integer envId, Integer busEntityInstId) throws DogmaException {
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return BusEntInstVisibilityDAO.getInstance().getBusEntInstVisibilitiesByBusEntInstId(apiaConnection, envId, busEntityInstId);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public Collection<BusEntInstAsociationVo> getEntInstAssociations(Integer envId, Integer busEntityInstId) throws DogmaException {
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return BusEntInstAsociationDAO.getInstance().getBusEntInstAsociationsByBusEntInstId(apiaConnection, envId, busEntityInstId);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public Collection<BusEntInstAsociationVo> getEntInstIncomingAssociations(Integer envId, Integer busEntityInstId) throws DogmaException {
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return BusEntInstAsociationDAO.getInstance().getBusEntInstIncomingAsociationsByBusEntInstId(apiaConnection, envId, busEntityInstId);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<BusEntInstAsociationVo> getFilteredEntInstAssociations(Integer envId, Integer busEntityInstId, Integer flag) throws DogmaException {
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return BusEntInstAsociationDAO.getInstance().getBusEntInstAsociationsByBusEntInstIdFiltered(apiaConnection, envId, busEntityInstId, flag);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}
	
	public Collection<BusEntInstAsociationVo> loadFilteredEntInstAssociations(DBConnection connection, Integer envId, Integer busEntityInstId, Integer flag) throws DogmaException {
		try {
			return BusEntInstAsociationDAO.getInstance().getBusEntInstAsociationsByBusEntInstIdFiltered(connection, envId, busEntityInstId, flag);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}


	public boolean isUserInstanceInUse(String userId, Integer envId, Integer busEntInstId) throws DogmaException {
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return BusEntInstanceDAO.getInstance().checkUserInstanceInUse(apiaConnection, userId, envId, busEntInstId);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public BusEntInstanceVo getEntInstByDesignation(Integer envId, String designation, Integer busEntId) throws DogmaException{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return BusEntInstanceDAO.getInstance().getBusEntByDesig(apiaConnection, envId, designation, null, busEntId, null);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public BusEntInstanceVo getEntInstByDesignationPair(Integer envId, String pre, Integer entId, String pos) throws DogmaException{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return BusEntInstanceDAO.getInstance().getBusEntByDesig(apiaConnection, envId, null, pre, entId, pos);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public BusEntInstanceVo getEntInstByNumber(Integer envId, Integer busEntId, Integer busEntInstNum) throws  DogmaException{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return BusEntInstanceDAO.getInstance().getEntInstanceByNum(apiaConnection, envId, busEntId, busEntInstNum);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public BusEntInstanceVo loadEntInstByNumber(DBConnection connection, Integer envId, Integer busEntId, Integer busEntInstNum) throws  DogmaException{
		try {
			return BusEntInstanceDAO.getInstance().getEntInstanceByNum(connection, envId, busEntId, busEntInstNum);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}


	public Collection<ProcessVo> getExecutableProcesses(Integer envId, Integer busEntId, String screenCode, boolean onlyAuthorized, UserData userData) throws DogmaException{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return ProcessDAO.getInstance().getProcessesForEntityExe(apiaConnection, envId, busEntId, screenCode, onlyAuthorized, userData.getUserId());
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public Collection<CompleteProcessVo> getProcessesForEntInst(Integer envId, Integer busEntInstId) throws DogmaException{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return ProcessDAO.getInstance().getProcessesForEntityInstance(apiaConnection, envId, busEntInstId);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public Collection<CompleteProcessVo> loadProcessesForEntInst(DBConnection connection, Integer envId, Integer busEntInstId) throws DogmaException{
		try {
			return ProcessDAO.getInstance().getProcessesForEntityInstance(connection, envId, busEntInstId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<ProEleBusEntFormVo> getElementEntityForms2(Integer envId, Integer busEnInstId, Integer processId, Integer processInstId, Integer elementId) throws DogmaException{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return ProEleBusEntFormDAO.getInstance().getElementEntityForms(apiaConnection, envId, busEnInstId, processId, processInstId, elementId);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public DogmaException checkDeletable(DBConnection conn, DBConnection connection, BusEntInstanceVo busEntity, boolean processCollaborationDepAsAdmin, boolean processRelationsDep) throws DogmaException{

		try {

			// if there are dependences, we can't delete.
			Collection depCheck = BusEntInstanceDAO.getInstance().getBusEntInstDependencies(conn, busEntity.getEnvId(), busEntity.getBusEntInstId());

			if(!processRelationsDep){
				if(depCheck != null && depCheck.size() > 0){
					Collection params = new ArrayList();
					params.add(busEntity.getEntityIdentification());
					return new DogmaException("msgBusEntInstCantDelRel",params);
				}
			}

			depCheck = ProInstanceDAO.getInstance().getBusEntInstDependencies(conn, busEntity.getEnvId(), busEntity.getBusEntInstId());

			if(depCheck != null && depCheck.size() > 0){
				Collection params = new ArrayList();
				params.add(busEntity.getEntityIdentification());
				return new DogmaException("msgBusEntInstCantDel",params);
			}

			//Evitar eliminar instancias de proceso
			Collection dependes = ProInstanceDAO.getInstance().getProInstBusEntInst(conn, busEntity.getEnvId(), busEntity.getBusEntInstId(), "R");
			//Desde el administrador se podrá eliminar la entidad en ejecución
			if(dependes!= null && dependes.size() > 0 && !processCollaborationDepAsAdmin){
				Collection params = new ArrayList();
				params.add(busEntity.getEntityIdentification());
				return new DogmaException("msgBusEntInstCantDel",params);
			}
			// Validación en tipo de entidad de no poder eliminar una instancia.
			BusEntityVo busEntityVo = busEntity.getEntityType();
			if (null == busEntityVo) {
				busEntityVo = CoreFacade.getInstance().getBusEntity(busEntity.getEnvId(), busEntity.getBusEntId());
			}

			if (busEntityVo.getFlagValue(11)) {
				return new DogmaException("No se puede eliminar");
			}
		} catch (DAOException e) {
			throw new DogmaException(e);
		}

		return null;
	}

	public DogmaException deleteEntInstance(DBConnection conn, DBConnection biConn, BusEntInstanceVo busEntInst, boolean processCollaborationDepAsAdmin, boolean processRelationsDep, UserData userData) throws DogmaException, DAOException{
		BusEntInstanceVo busEntity = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(conn, busEntInst.getEnvId(), busEntInst.getBusEntInstId());

		DogmaException ex = this.checkDeletable(conn, biConn, busEntity, processCollaborationDepAsAdmin, processRelationsDep);

		if(ex == null) {

		// sincronizo el evento de eliminacion.
		ThreadData.set("OnEntityDelete","true");
			EventVo event =new EventVo();
			event.setEvtId(EventVo.EVENT_ENT_DELETE);
			event.setEvtSource(busEntity);
			EventExecutor.getInstance().execute(conn, biConn,event,userData);
		ThreadData.set("OnEntityDelete","false");

		// reload the instance after the delete event.
		busEntity = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(conn, busEntity.getEnvId(), busEntity.getBusEntInstId());

		// we force the deletion of relations of entities. We use a recursive call on each relation.
		Collection relations = BusEntInstRelationDAO.getInstance().getEntityRelationsA(conn, busEntity.getEnvId(), busEntity.getBusEntInstId());

		if(relations != null){
			for(BusEntInstRelationVo rel : (Collection<BusEntInstRelationVo>) relations){

				BusEntInstanceVo instARel = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(conn, rel.getEnvId(), rel.getBusEntInsIdB());

				this.deleteEntInstance(conn, biConn, instARel, processCollaborationDepAsAdmin, true, userData);
			}
		}

		// then we treat the own relations of the entity to delete.
		BusEntInstRelationDAO.getInstance().deleteRelation(conn, busEntity.getEnvId(), busEntity.getBusEntInstId(),null);
		BusEntInstRelationDAO.getInstance().deleteRelation(conn, busEntity.getEnvId(), null, busEntity.getBusEntInstId());

		// after all is in order, perform the logical delete of the entity.
		busEntity.setEntitySyncType(6);
		BusEntInstanceDAO.getInstance().synchronizeDB(conn, busEntity, userData.getUserId());
		busEntity.setRegStatus(1);

		BusEntityVo be =BusEntityDAO.getInstance().getBusEntityVo(conn, busEntity.getEnvId(), busEntity.getBusEntId());
			if(be.getCubeId()!=null){
				BIFacade.getInstance().removeSchemaInstanceData(biConn, be.getBusEntId(),busEntity.getEnvId(),busEntity.getBusEntInstId());
			}

		return null;
		} else {
			return ex;
		}
	}

	/**
	 * Dependencias de una instancia de entidad.
	 *
	 * @param conn
	 * @param envId
	 * @param busEntInstId
	 * @return .
	 * @throws DogmaException .
	 * @throws DAOException .
	 */
	public Collection getEntInstDependencies(DBConnection conn, Integer envId, Integer busEntInstId) throws DogmaException, DAOException {
		Collection ret = new ArrayList();
		Collection deptAux = BusEntInstanceDAO.getInstance().getBusEntInstDependencies(conn, envId, busEntInstId);
		ret.addAll(deptAux);
		deptAux = ProInstanceDAO.getInstance().getBusEntInstDependencies(conn, envId, busEntInstId);
		ret.addAll(deptAux);
		return ret;
	}


	public Collection<BasicVo> getAllEntInstDependencies(Integer envId, Integer busEntInstId) throws DogmaException {
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			Collection ret = new ArrayList();
			Collection deptAux = this.getEntInstDependencies(apiaConnection, envId, busEntInstId);
			ret.addAll(deptAux);
			deptAux = ProInstanceDAO.getInstance().getProInstBusEntInst(apiaConnection, envId, busEntInstId, "R");
			ret.addAll(deptAux);
			return ret;
		} catch (DAOException e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public DeleteResultVo deleteEntInstances(Collection busEntInsts, boolean processWorkflowMasiveDelete, UserData userData) throws DogmaException {
		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = dbConnections[0];
		DBConnection biConnection = dbConnections[1];
		DeleteResultVo result = new DeleteResultVo();

		try {
			if (busEntInsts != null) {
				for (Iterator it = busEntInsts.iterator(); it.hasNext();) {
					BusEntInstanceVo busEntInstVo = (BusEntInstanceVo) it.next();
					if (this.deleteEntInstance(apiaConnection, biConnection, busEntInstVo, false, processWorkflowMasiveDelete, userData) != null) {
						result.addCantDeleteDeps(busEntInstVo.getEntityIdentification());
					} else {
						result.incDeleted();
					}
				}
			}
			DBManagerUtil.commit(apiaConnection, biConnection);
		} catch (DogmaException e) {
			DBManagerUtil.rollback(apiaConnection, biConnection);
			throw e;
		} catch (Exception e) {
			DBManagerUtil.rollback(apiaConnection, biConnection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection, biConnection);
		}
		return result;
	}

	public NavigationVo getPagedEntInstances(Integer envId, Integer rootBusEntId, Integer pageIndex, BusEntInstFilterVo usrFilter) throws DogmaException {

		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
		    NavigationVo nav = new NavigationVo();

			int maxCount = BusEntInstanceDAO.getInstance().getPagedListCount(apiaConnection, envId, rootBusEntId, pageIndex, usrFilter);
			nav.setMaxCount(maxCount);
			nav.setReachedMax();

			if(com.talvalor.Parameters.REQ_FILTER_ON_MAX && nav.hasReachedMax()) {
				nav.setMaxCount(0);
			} else {
				nav.setData(BusEntInstanceDAO.getInstance().getPagedList(apiaConnection, envId, rootBusEntId, pageIndex, usrFilter));

				/**
				 * Se resuelven los campos redundantes de las entidades para presentarselos al usuario en la grilla.
				 */
				EntityFormService.getInstance().resolveRedundantAttributesOn(apiaConnection,(Collection)nav.getData());

			}

			return nav;

		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}

	}


	public Collection<BusEntInstanceVo> getFilteredEntInstances(DBConnection connection, BusEntInstFilterVo usrFilter) throws DogmaException {
		Collection result = null;
		try {
			result = BusEntInstanceDAO.getInstance().getBusEntInstances(connection, usrFilter);

			/**
			 * Se resuelven los campos redundantes de las entidades para presentarselos al usuario en la grilla.
			 */
			EntityFormService.getInstance().resolveRedundantAttributesOn(connection,result);

			return result;
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<BusEntInstanceVo> getPanelEntInstances(DBConnection connection, Integer id, BusEntInstFilterVo usrFilter, Integer autoSuggestMaxCount, String filterType, Integer filterTypeAux) throws DogmaException{
		try {
			return BusEntInstanceDAO.getInstance().getEntInstancesForPanels(connection, id, usrFilter, autoSuggestMaxCount, filterType, filterTypeAux);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	private Collection readTmpUploadFile(String fileName) throws DogmaException {
		return this.readUploadFile(fileName,false);
	}

	private Collection readUploadFile(String fileName, boolean isComplete) throws DogmaException {

		String fullPath = null;
		if(isComplete){
			fullPath = fileName;
		}else{
			fullPath = com.talvalor.Parameters.TMP_FILE_STORAGE + File.separator + fileName;
		}

		File uploadedFile = new File(fullPath);
		if (!isComplete && !isInsideFolder(uploadedFile, com.talvalor.Parameters.TMP_FILE_STORAGE + File.separator)) {
			throw new DogmaException("msgFilUplErr");
		}
		if (uploadedFile.exists()) {

			Collection result = null;

			if (uploadedFile.getName().endsWith("csv")) {
				result = this.readCsvLines(uploadedFile);
			} else if (uploadedFile.getName().endsWith("xls")) {
				result = this.readHssfRows(uploadedFile);
			}else if (uploadedFile.getName().endsWith("xml")) {
				result = this.readXmlEntities(uploadedFile);
			} else {
				throw new DogmaException("msgFilWroFor");
			}

			return result;
		} else {
			throw new DogmaException("msgFilUplErr");
		}

	}

	private boolean isInsideFolder(File file, String folder) throws DogmaException {
		try {
			return file.getCanonicalFile().toPath().startsWith(new File(folder).getCanonicalFile().toPath());
		} catch (IOException e) {
			throw new DogmaException(e);
		}
	}

	/********************** LECTURE AND TRANSFORMACIÓN METHODS *********************/
	private Collection readXmlEntities(File uploadedFile)  throws DogmaException{
		Collection masterCollection = new ArrayList();
		Collection lineValues = null;
		HashMap tempAttributesOrder = new HashMap();

		try {
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(new FileInputStream(uploadedFile),com.talvalor.Parameters.APP_ENCODING));
			String s;

			Collection fileFields = new ArrayList();

			String auxLine = "";
			while((s = buffReader.readLine()) != null) {
				auxLine += s.trim();
			}

			if(auxLine.indexOf("<Entity entName=") >= 0) {
				auxLine = auxLine.substring(auxLine.indexOf("<Entity entName="));

				String entityValue = auxLine.substring(auxLine.indexOf("entName=")+9, auxLine.indexOf(">")-1);
				fileFields.add(entityValue);
				tempAttributesOrder.put(entityValue, 0);

				auxLine = auxLine.substring(auxLine.indexOf(">") + 1);

				while(auxLine.startsWith(" ")) {
					auxLine = auxLine.substring(auxLine.indexOf(" ")+1);
				}

				//  Cada vuelta se procesa un EntInstance.
				while(!auxLine.startsWith("</Entity>")) {
					lineValues = new ArrayList();

					String entInstanceId = auxLine.substring(auxLine.indexOf("entNum=")+8, auxLine.indexOf(">")-1);
					lineValues.add(entInstanceId);
					auxLine = auxLine.substring(auxLine.indexOf(">") + 1);

					while(!auxLine.startsWith("</EntInstance>")) {
					    String attributeKey = auxLine.substring(auxLine.indexOf("<")+1, auxLine.indexOf(">"));

						if(!fileFields.contains(attributeKey)) {
							fileFields.add(attributeKey);
							tempAttributesOrder.put(attributeKey, tempAttributesOrder.size());
						}

						String attributeValue = auxLine.substring(auxLine.indexOf(">") + 1, auxLine.indexOf("</"));
						// relleno los valores desde donde estaba hasta la posicion del atributo, por las dudas que estén dentro de la linea valores vacíos o que no aparezcan
						for(;lineValues.size() < ((Integer)tempAttributesOrder.get(attributeKey)).intValue();) {
							lineValues.add(null);
						}

						lineValues.add(attributeValue);
						auxLine = auxLine.substring(auxLine.indexOf("</") + 1);

						auxLine = auxLine.substring(auxLine.indexOf(">") + 1);

						while(auxLine.startsWith(" ")) {
							auxLine = auxLine.substring(auxLine.indexOf(" ")+1);
						}

					}

					masterCollection.add(lineValues);
					if(auxLine.indexOf("<EntInstance") > 0){
						auxLine = auxLine.substring(auxLine.indexOf("<EntInstance")+1);

						while(auxLine.startsWith(" ")) {
							auxLine = auxLine.substring(auxLine.indexOf(" ")+1);
						}
					}else {
						break;
					}

				}

				// the header row goes first
				((ArrayList) masterCollection).add(0, fileFields);

			}else {
				throw new DogmaException("msgUploadError");
			}
		} catch (IOException e1) {
			throw new DogmaException(e1);
		}



		return masterCollection;
	}
	private Collection readXlsFirstColumn(File uploadedFile) throws DogmaException {
		Collection coll = new ArrayList();

		try {
			Workbook w;
	        WorkbookSettings wSettings = new WorkbookSettings();
	        wSettings.setEncoding("ISO8859-1");

			w = Workbook.getWorkbook(uploadedFile,wSettings);
			// Get the first sheet
			Sheet sheet = w.getSheet(0);

			// First row holds field names
			for(int i=1; i<sheet.getRows(); i++) {
				coll.add(sheet.getRow(i)[0].getContents());
			}

		} catch (IOException e) {
			throw new DogmaException(e);
		} catch (BiffException e) {
			throw new DogmaException(e);
		}

		return coll;
	}
	private Collection readHssfRows(File uploadedFile) throws DogmaException{

		Collection returnCollection = new ArrayList();

		FileInputStream file = null;
		try {
			file = new FileInputStream(uploadedFile);

			// Create Workbook instance holding reference to .xls file
			HSSFWorkbook workbook = new HSSFWorkbook(file);

			// Get first sheet from the workbook
			HSSFSheet datatypeSheet = workbook.getSheetAt(0);

			// Iterate through each rows one by one
			Iterator<Row> rowIterator = datatypeSheet.rowIterator();
			DataFormatter formatter = new DataFormatter();

			Collection auxCol = null;
			HSSFRow hssRow = null;

			String cellValue = "";


			while (rowIterator.hasNext())
			{
				auxCol = new ArrayList();

				hssRow=(HSSFRow) rowIterator.next();
				for(int i=0;i<hssRow.getLastCellNum();i++){
					HSSFCell cellX=hssRow.getCell(i,Row.MissingCellPolicy.CREATE_NULL_AS_BLANK);
					if(cellX!=null){
						cellValue = formatter.formatCellValue(cellX);
						auxCol.add(cellValue);
					}
				}

				returnCollection.add(auxCol);
			}
		} catch (IOException e) {
			throw new DogmaException(e);
		}




		return returnCollection;

	}
	private Collection readTextLines(File uploadedFile) throws DogmaException{
		Collection results = new ArrayList();
		try {
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(new FileInputStream(uploadedFile),com.talvalor.Parameters.APP_ENCODING));
			String s;

			while((s = buffReader.readLine()) != null) {
				results.add(s);
			}

		} catch (IOException e) {
			throw new DogmaException(e);
		}

		return results;

	}
	private Collection readCsvLines(File uploadedFile) throws DogmaException{
		Collection masterCollection = new ArrayList();

		try {
			BufferedReader buffReader = new BufferedReader(new InputStreamReader(new FileInputStream(uploadedFile),com.talvalor.Parameters.APP_ENCODING));
			String s;

			while((s = buffReader.readLine()) != null) {
				Collection fileFields = null;

				// First col has Instance ID.
				//
				String[] fields = s.split("<;>");
				fileFields = new ArrayList();
				for(int k=0; k<fields.length; k++) {
					fileFields.add(fields[k]);
				}

				masterCollection.add(fileFields);
			}

		} catch (IOException e) {
			throw new DogmaException(e);
		}

		return masterCollection;
	}

	public Collection importEntities(String path, UserData userData, Integer busEntId) throws DogmaException,DateFormatException {
		return importEntitiesFromFile(path, Integer.valueOf(0), userData, busEntId, true);
	}

	/**
	 * Importa un conjunto de entidades sobre una entidad
	 * @param path
	 * @param langId
	 * @param userData
	 * @param busEntId
	 * @param isComplete
     * @throws DogmaException .
     * @throws DateFormatException .
     */
	@SuppressWarnings("RedundantCast")
	public Collection importEntitiesFromFile(String path, Integer langId,UserData userData, Integer busEntId, boolean isComplete) throws DogmaException, DateFormatException{
		Collection getBack = new ArrayList();
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			BusEntityVo bVo=BusEntityDAO.getInstance().getBusEntityVo(apiaConnection, userData.getEnvironmentId(), busEntId);
			CompleteEntityVo completeEntityVo = new CompleteEntityVo();
			completeEntityVo.setEntityVo(bVo);
			BusEntInstanceVo busEntityInst = new BusEntInstanceVo();
			busEntityInst.setRegStatus(0);
			busEntityInst.setEnvId(userData.getEnvironmentId());
			busEntityInst.setBusEntId(bVo.getBusEntId());
			completeEntityVo.setEntInstanceVo(busEntityInst);
			HashMap attributes = new HashMap();
			FrmFldValueVo frmFldValueVo = new FrmFldValueVo();
			frmFldValueVo.setDirty(true);
			completeEntityVo.setAttributes(attributes);
			Collection externalCollection = readUploadFile(path, isComplete);

			Collection internalCollection = null;
			if(externalCollection != null && externalCollection.size() > 0){

				// Main Collection header names, first element is the Entity name
				Collection headerCollection = (Collection)((ArrayList)externalCollection).get(0);

				// la posicion 0 tiene el identificador de la instancia a importar.
				int entAttCount = headerCollection.size();
				//al attCount le descuento 1 en la comparación, ya que el #VISIBILITY está después del último atributo.
				int visibitityAttPos = ((ArrayList) headerCollection).indexOf("#VISIBILITY") - 1;
				if (visibitityAttPos > 0) {
					entAttCount--;
				}
				//al attCount le descuento 1 en la comparación, ya que el #CATEGORIES está después del último atributo.
				int categoriesAttPos = ((ArrayList) headerCollection).indexOf("#CATEGORIES") - 1;
				if (categoriesAttPos > 0) {
					entAttCount--;
				}

				//al attCount le descuento 1 en la comparación, ya que el #ASSOCIATIONS está después del último atributo.
				int associationsAttPos = ((ArrayList) headerCollection).indexOf("#ASSOCIATIONS") - 1;
				if (associationsAttPos > 0) {
					entAttCount--;
				}

				AttributeVo[] atts = new AttributeVo[entAttCount - 1];

				if(atts.length == 0){
					throw new DogmaException("msgUploadError");
				}

				int attArrayIndex = 0;
				boolean firstLine = false;
				String value = null;
				for(Iterator attIt = headerCollection.iterator(); attIt.hasNext();){

					if(!firstLine){
						value = (String) attIt.next();
						if(bVo.getBusEntName().equals(value)){
							firstLine = true;
							continue;
						}
						else{
							throw new DogmaException("msgUploadWrongName");
						}

					}

					value = (String) attIt.next();

					if ("".equals(value.trim())) {
						if(path.endsWith("csv")){
							Collection args = new ArrayList();
							args.add(attArrayIndex);
							throw new DogmaException("msgColTxtNotValid",args);
						}
						else if(path.endsWith("xls")){
							Collection args = new ArrayList();
							args.add(attArrayIndex);
							throw new DogmaException("msgColXlsNotValid",args);
						}
						else if(path.endsWith("xml")){
							throw new DogmaException("msgColXmlNotValid");
						}
						continue;
					}

					if(attArrayIndex == visibitityAttPos || attArrayIndex == categoriesAttPos || attArrayIndex == associationsAttPos){
						continue;
					}

					AttributeVo aVo = AttributeDAO.getInstance().getAttributeVoByName(apiaConnection, userData.getEnvironmentId(), value);

					if(aVo == null){
						Collection args = new ArrayList();
						args.add(value);
						throw new DogmaException("msgEntNegAttNoEx",args);
					}
					atts[attArrayIndex++] = aVo;
				}
				boolean headerLine = true;

				Integer envId = userData.getEnvironmentId();

				HashMap existingEntities = this.readExistingByNum(envId, bVo.getBusEntId());
				HashMap entAssociations = new HashMap();
				HashMap entNumberByOldNumber = new HashMap();

				boolean hasVisibilities = false;

				boolean hasCategories  = false;

				HashMap existingAttributes = null;

				BusEntInstanceVo existingEntInstance = null;
				// Read data rows
				for(Iterator rowIt = externalCollection.iterator(); rowIt.hasNext();){

					attributes = new HashMap();
					completeEntityVo.setAttributes(attributes);

					internalCollection = (Collection)((ArrayList)rowIt.next());

					if(headerLine){
						headerLine = false;
						continue;
					}

					Integer busEntInstId = null;
					Object vi = ((ArrayList)internalCollection).get(0);

					if(vi != null && !"".equals(vi)){
						try {
							if(vi instanceof Double){
								busEntInstId = ((Double)vi).intValue();
							}else{
								busEntInstId = Integer.valueOf((String)vi);
							}
						} catch (NumberFormatException e1) {

							Collection args = new ArrayList();
							args.add(e1.getMessage().split(": ")[1]);

							throw new DogmaException("msgBusEntInstUplIdForError",args);
						}
					}

					busEntityInst.setBusEntInstNameNum(busEntInstId);

					if(langId.intValue() > 0){
						BusEntInstanceVo busEntInstance = (BusEntInstanceVo)existingEntities.get(busEntInstId);
						if(busEntInstance == null){
							Collection args = new ArrayList();
							args.add(bVo.getBusEntName());
							throw new DogmaException("msgBusEntCantTrans",args);
						}
						existingAttributes = EntityFormService.getInstance().getAttributeValuesAt(busEntInstance.getEnvId(),busEntInstance.getBusEntInstId(), (java.util.Date)null);
					}

					Double attVal = null;
					for (int position = 1; position < internalCollection.size(); position++) {

						Object tmpValue = ((ArrayList)internalCollection).get(position);
						String stringValue = String.valueOf(tmpValue);

						if(position == visibitityAttPos+1  ){

							if(!StringUtil.isEmpty(stringValue)){


								String[] visibilitiesArray = stringValue.split(",");
								for(int pos = 0; pos < visibilitiesArray.length; pos++){
									String[] visibility = visibilitiesArray[pos].split("#");
									PoolVo poolVo = CoreFacade.getInstance().getPool(visibility[0]);
									if(poolVo == null){
										Collection args = new ArrayList();
										args.add(visibility[0]);
										throw new DogmaException("msgErrPoolNotFound",args);
									}
									hasVisibilities = true;
									BusEntInstVisibilityVo bVi = new BusEntInstVisibilityVo();
									bVi.setEnvId(envId);
									bVi.setPoolId(poolVo.getPoolId());
									bVi.setCanUpdate("true".equals(visibility[1]));
									bVi.setEntitySyncType(2);
									completeEntityVo.addPendingVisibility(bVi);

								}//pos

							}//if

						} else if(position == categoriesAttPos+1  ){

							if(!StringUtil.isEmpty(stringValue)){

								String[] categoriesArray = stringValue.split(",");
								for(int pos = 0; pos < categoriesArray.length; pos++){
									// Get the category ID based on name.
									CategoryVo categoryVo = CoreFacade.getInstance().getCategoryByName(envId,categoriesArray[pos]);
									if(categoryVo == null){
										Collection args = new ArrayList();
										args.add(categoriesArray[pos]);
										throw new DogmaException("msgErrCatNotFound",args);
									}
									hasCategories = true;
									BusEntInstCategoryVo bVi = new BusEntInstCategoryVo();
									bVi.setEnvId(envId);
									bVi.setCatId(categoryVo.getCatId());
									bVi.setEntitySyncType(2);
									completeEntityVo.addPendingCategory(bVi);

								}//pos

							}//if

						} else if(position == associationsAttPos+1  ){

							if(!StringUtil.isEmpty(stringValue)){

								String[] associationsArray = stringValue.split(",");
								ArrayList associationListVo = null;
								for(int pos = 0; pos < associationsArray.length; pos++){
									String[] asociation = associationsArray[pos].split("#");
									associationListVo = (ArrayList) entAssociations.get(busEntityInst.getBusEntInstNameNum());
									if(associationListVo == null){
										associationListVo = new ArrayList();
										entAssociations.put(busEntityInst.getBusEntInstNameNum(), associationListVo);
									}
									associationListVo.add(asociation);
								}
							}
						} else if(!StringUtil.isEmpty(stringValue)){
							if(atts.length >= position){

								AttributeVo att = atts[position-1];

								if(att != null){
									FrmFldValueVo fldValueVo = new FrmFldValueVo();

									completeEntityVo.getAttributes().put(att.getAttId(), fldValueVo);

									fldValueVo.setAttId(att.getAttId());
									fldValueVo.setDirty(true);

									Collection values = new ArrayList();



									if(AttributeVo.TYPE_NUMERIC.equals(att.getAttType())){
										if(stringValue != null && stringValue.length() > 0){

											try {
												attVal = Double.valueOf(stringValue);
												values.add(attVal);

											}
											catch (NumberFormatException e) {
												Collection args = new ArrayList();
												args.add(e.getMessage().split(": ")[1]);

												throw new DogmaException("msgBusEntInstUplNumForError",args);
											}
										}
										else{
											if(stringValue != null && stringValue.length() == 0){
												values.add(null);
											}
										}
										fldValueVo.setValues(values);
									}
									else if(AttributeVo.TYPE_DATE.equals(att.getAttType())){

										if(stringValue != null && stringValue.length() > 0){

											String dateFmt = EnvParameters.getEnvParameter(envId,"prmtEnvFmtDate");

											try{

												values.add(com.st.util.ApiaTranslator.strToDateWithException(stringValue,dateFmt));

											}catch(Exception e){
												Collection args = new ArrayList();
												args.add(e.getMessage().split(": ")[1]);

												throw new DogmaException("msgBusEntInstUplDteForError",args);
											}
										}else{
											values.add(null);
										}
										fldValueVo.setValues(values);
									}else{

										if(langId.intValue() > 0){
											FrmFldValueVo fieldValueTmp = (FrmFldValueVo)existingAttributes.get(att.getAttId());
											if(fieldValueTmp != null){
												attributes.put(att.getAttId(),fieldValueTmp);
												fieldValueTmp.setDirty(true);
												int idx = 0;
												//*********** Truncar al máximo de caracteres *****////
												while (stringValue.length() > 255) {
													fieldValueTmp.addTranslation(idx++,langId,stringValue.substring(0,254),true);
													stringValue = stringValue.substring(254);
												}
												//*****************************************************//
												fieldValueTmp.addTranslation(idx,langId,stringValue, true);
											}
										}else{
											//*********** Truncar al máximo de caracteres *****////
											while (stringValue.length() > 255) {
												values.add(stringValue.substring(0,254));
												stringValue = stringValue.substring(254);
											}
											//*****************************************************//
											values.add(stringValue);
											fldValueVo.setValues(values);
										}
									}
								}
							}

						}
					}//for por columnas

					try {

						existingEntInstance = (BusEntInstanceVo)existingEntities.get(busEntityInst.getBusEntInstNameNum());

						if(busEntityInst.getBusEntInstNameNum() != null && existingEntInstance != null){

							if(busEntityInst.getBusEntInstNameNum() != null && existingEntInstance == null){
								busEntityInst.setEntitySyncType(1);
								if("A".equals(bVo.getBusEntIdeNum())){
									busEntityInst.setBusEntInstNameNum(null);
								}
								if("W".equals(bVo.getBusEntIdeNum()) && busEntityInst.getBusEntInstNameNum() == null){
									continue;
								}
								saveEntity(completeEntityVo, userData);
							}else if(busEntityInst.getBusEntInstNameNum() != null && existingEntInstance != null){

								busEntityInst.setEntitySyncType(3);
								busEntityInst.setBusEntInstNamePre(existingEntInstance.getBusEntInstNamePre());
								busEntityInst.setBusEntInstNamePos(existingEntInstance.getBusEntInstNamePos());
								busEntityInst.setBusEntInstCreateUser(userData.getUserId());
								busEntityInst.setBusEntInstId(existingEntInstance.getBusEntInstId());
								busEntityInst.setBusEntInstCreateData(existingEntInstance.getBusEntInstCreateData());

								if(!isAttributesUnchanged(envId,existingEntInstance.getBusEntInstId(),completeEntityVo))
								{
									confirmEntity(completeEntityVo, userData);
								}
								else
								{
									// Se agregan, modifican y/o elimininan las asignaciones de visibilidad.
									if (hasVisibilities)
			 							BusEntInstVisibilityDAO.getInstance().syncVisibilities(apiaConnection, completeEntityVo.getPendingVisibilities(), busEntityInst.getBusEntInstId(), userData.getUserId());
									if (hasCategories)
										BusEntInstCategoryDAO.getInstance().syncCategories(apiaConnection, completeEntityVo.getPendingCategories(), busEntityInst.getBusEntInstId(), userData.getUserId());
								}
							}
						} else {
							busEntityInst.setEntitySyncType(1);
							if("A".equals(bVo.getBusEntIdeNum())){
								busEntityInst.setBusEntInstNameNum(null);
							}
							if("W".equals(bVo.getBusEntIdeNum()) && busEntityInst.getBusEntInstNameNum() == null){
								continue;
							}
							if(existingEntInstance != null){
								busEntityInst.setBusEntInstNamePre(existingEntInstance.getBusEntInstNamePre());
								busEntityInst.setBusEntInstNamePos(existingEntInstance.getBusEntInstNamePos());
							}
							saveEntity(completeEntityVo, userData);
						}

						entNumberByOldNumber.put(busEntInstId, busEntityInst.getBusEntInstNameNum());
					}catch (DogmaException e) {
						//no se continua con la operación. se arroja la excepción al cliente.
						throw e;
					}
				}
				
				// Create associations
				// Iterate on entities to add association.
				for (Iterator it = entAssociations.keySet().iterator(); it.hasNext();) {
					
					Collection relations = new ArrayList();
					
					Integer entNum = (Integer) it.next();
					String entName = completeEntityVo.getEntityVo().getBusEntName();

					BusEntInstanceVo busEntInstanceVo = CoreFacade.getInstance().getBusEntInstanceByEntNum(envId,entName, (Integer) entNumberByOldNumber.get(entNum));

					ArrayList associations = (ArrayList)entAssociations.get(entNum);
					Integer busEntInst = null;
					if (associations != null) {
						for (Iterator ita = associations.iterator(); ita.hasNext();) {
							String[] asociation = (String[])ita.next();
							busEntInst = Integer.valueOf(asociation[1]);
							
							if (asociation[0] != null && asociation[0].equals(entName)) {
								busEntInst = (Integer) entNumberByOldNumber.get(busEntInst);
							}
							
							BusEntInstanceVo busEntV = CoreFacade.getInstance().getBusEntInstanceByEntNum(envId,asociation[0], busEntInst);
							
							if(busEntV==null) {
								Collection args = new ArrayList();
								args.add(asociation[0]);
								args.add(busEntInst);
								throw new DogmaException("ApiaWS100", args);
							}
							
							BusEntInstAsociationVo bVi = new BusEntInstAsociationVo();
							bVi.setEnvId(envId);
							bVi.setBusEntInstIdB(busEntV.getBusEntInstId());
							bVi.setBusEntInstAsocName(asociation[2]);
							bVi.setEntitySyncType(2);
							relations.add(bVi);
						}
	
						BusEntInstAsociationDAO.getInstance().syncAsociations(apiaConnection, relations, busEntInstanceVo.getBusEntInstId(), userData.getUserId());
					}
				}
			} else {
				throw new DogmaException("msgUploadError");
			}

			DBManagerUtil.commit(apiaConnection);

		} catch (DAOException e) {
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}

		return getBack;
	}

	private HashMap readExistingByNum(Integer envId, Integer entId) throws DogmaException {

		EntInstFilterForComboVo entInstFilter = new EntInstFilterForComboVo();
		entInstFilter.setEnvId(envId);
		entInstFilter.setBusEntId(entId);
		Collection entInstances = getEntInstancesForCombo(entInstFilter);
		HashMap existObjects = new HashMap();

		for (Iterator it = entInstances.iterator(); it.hasNext();) {
			BusEntInstanceVo busVo = (BusEntInstanceVo) it.next();
			existObjects.put(busVo.getBusEntInstNameNum(), busVo);
		}

		return existObjects;
	}

	@SuppressWarnings("RedundantIfStatement")
	private Boolean isAttributesUnchanged(Integer envId, Integer busEntInstId, CompleteEntityVo completeEntityVo) throws DogmaException {

		HashMap actualAttVals = EntityFormService.getInstance().getAttributeValues(envId,busEntInstId);
		Collection actualValues = null;
		Collection valuesUploaded = null;
		HashMap entAtts = completeEntityVo.getAttributes();

		Object key = null;
		for(Iterator it = entAtts.keySet().iterator(); it.hasNext();){
			key = it.next();

			valuesUploaded = ((FrmFldValueVo)entAtts.get(key)).getValues();

			if (((FrmFldValueVo)entAtts.get(key)).isTransDirty()) {
				return false; // Si hay traducciones actualizadas lanzo, booleano para que se ejecute confirmEntity
			}
			try{
				actualValues = ((FrmFldValueVo)actualAttVals.get(key)).getValues();
			} catch(NullPointerException npe) {

				if(valuesUploaded == null || valuesUploaded.size() != 1 || valuesUploaded.toArray()[0] == null || "".equals(valuesUploaded.toArray()[0]))
				{
					continue;
				}
				else{
					return false;
				}
			}

			if(!collectionsEqual(actualValues, valuesUploaded)) {
				return false;
			}
		}

		return true;
	}

	private Boolean collectionsEqual(Collection c1, Collection c2) {
		if (c1 == null) {
			return c2 == null;
		} else if (c2 == null) {
			return c1 == null;
		} else if (c1.size() != c2.size()) {
			return false;
		} else {
			Iterator it = c1.iterator();
			Object e;

			while (it.hasNext()) {
				e = it.next();

				if (!collectionContainsValue(c2, e)) {
					return false;
				}
			}
		}

		return true;

	}

	private Boolean collectionContainsValue(Collection c, Object value) {
		if (c == null) {
			return false;
		}
		if (value == null)
			return false;
		else {
			Iterator it = c.iterator();
			if (it.hasNext()) {
				Object currentCE = it.next();
				if (currentCE instanceof Double && value instanceof Double && ((Double)currentCE).doubleValue() == ((Double)value).doubleValue()) {
					return true;
				}
				if (currentCE instanceof Date && value instanceof Date && ((Date)currentCE).equals((Date) value)) {
					return true;
				}
				return currentCE.toString().equals(value.toString());
			}
		}
		return false;
	}

	public HashMap<Integer, HashMap<Integer, FrmFldValueVo>> getEntInstancesForGrid2(DBConnection connection, Integer rootEnvId, Integer userEnvId, Integer langId, Collection<Integer> attIds) throws DogmaException {
		try {
			return BusEntInstanceDAO.getInstance().getEntInstancesForGrid(connection, rootEnvId,userEnvId,langId, attIds);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	public HashMap<Integer, HashMap<Integer, FrmFldValueVo>> getEntInstancesForField (DBConnection connection, Integer rootEnvId, Integer userEnvId, Integer langId, Collection<Integer> attIds) throws DogmaException {
		try {
			return BusEntInstanceDAO.getInstance().getEntInstanceForField(connection, rootEnvId,userEnvId,langId,attIds);
		} catch (Exception e){
			throw new DogmaException(e);
		}
	}

	public Collection<BusEntInstanceVo> getEntInstancesForCombo(EntInstFilterForComboVo entInstFilterForCombo) throws DogmaException {
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return BusEntInstanceDAO.getInstance().getEntInstances(apiaConnection, entInstFilterForCombo);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public BusEntInstAttributeVo getEntInstAttribute(DBConnection connection, Integer envId, Integer userEnvId, Integer busEntInstId, Integer attId, Integer pos) throws DogmaException {
		try {
			return BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(connection, envId, busEntInstId, attId, pos);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	public BusEntInstanceVo cloneEntInstance(Integer envId, Integer userEnvId, Integer busEntInstId) throws DogmaException {
		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
		DBConnection apiaConnection = dbConnections[0];
		DBConnection biConnection = dbConnections[1];
		try {

			// Obtengo definición de la entidad.
			BusEntityVo busEntity = BusEntityDAO.getInstance().getBusEntityVo(apiaConnection, envId, userEnvId);

			BusEntInstanceVo toClone = new BusEntInstanceVo();
			toClone.setBusEntId(busEntity.getBusEntId());
			toClone.setEnvId(busEntity.getEnvId());
			toClone.setEntitySyncType(1);

			CompleteEntityVo entityCloned = new CompleteEntityVo();
			entityCloned.setEntityVo(busEntity);
			entityCloned.setEntInstanceVo(toClone);
			UserData userData = com.talvalor.controller.ThreadData.getUserData();

			getInstance().saveEntityWithConnections(apiaConnection, biConnection, entityCloned, userData);

			BusEntInstanceVo originalEntity = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(apiaConnection, envId, entityCloned.getBusEntInstId());

			if(originalEntity.getEntStaId() != null ){
				//Al haberse dado de alta, se vuelve a traer la instancia para poner el estado
				entityCloned.getEntInstanceVo().setEntStaId(originalEntity.getEntStaId());
				entityCloned.getEntInstanceVo().setEntitySyncType(3);
			}

			//			 Clono los atributos utilizando el método de clonación de BusEntAttibute.
			BusEntInstAttributeDAO.getInstance().cloneAttributes(apiaConnection, envId, busEntInstId, entityCloned.getBusEntInstId());

			BusEntInstAttributeVo busEntInstAuxAttVo = null;
			// Recupero los valores de cada atributo redundante y los asigno a la nueva instancia.
			if (busEntity != null) {
				if(busEntity.getAttId1() != null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttId1(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValue1(busEntInstAuxAttVo.getEntInstAttStrValue());
				}

				if(busEntity.getAttId2() != null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttId2(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValue2(busEntInstAuxAttVo.getEntInstAttStrValue());
				}

				if(busEntity.getAttId3() != null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttId3(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValue3(busEntInstAuxAttVo.getEntInstAttStrValue());
				}

				if(busEntity.getAttId4() != null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttId4(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValue4(busEntInstAuxAttVo.getEntInstAttStrValue());
					}

				if(busEntity.getAttId5() != null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttId5(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValue5(busEntInstAuxAttVo.getEntInstAttStrValue());
					}

				if(busEntity.getAttId6() != null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttId6(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValue6(busEntInstAuxAttVo.getEntInstAttStrValue());
					}

				if(busEntity.getAttId7() != null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttId7(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValue7(busEntInstAuxAttVo.getEntInstAttStrValue());
					}

				if(busEntity.getAttId8() != null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttId8(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValue8(busEntInstAuxAttVo.getEntInstAttStrValue());
					}

				if(busEntity.getAttId9() != null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttId9(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValue9(busEntInstAuxAttVo.getEntInstAttStrValue());
					}

				if(busEntity.getAttId10() != null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttId10(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValue10(busEntInstAuxAttVo.getEntInstAttStrValue());
					}

				if(busEntity.getAttIdNum1() !=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdNum1(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueNum1(busEntInstAuxAttVo.getEntInstAttNumValue());
					}

				if(busEntity.getAttIdNum2() !=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdNum2(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueNum2(busEntInstAuxAttVo.getEntInstAttNumValue());
					}

				if(busEntity.getAttIdNum3() !=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdNum3(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueNum3(busEntInstAuxAttVo.getEntInstAttNumValue());
					}

				if(busEntity.getAttIdNum4() !=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdNum4(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueNum4(busEntInstAuxAttVo.getEntInstAttNumValue());
					}

				if(busEntity.getAttIdNum5() !=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdNum5(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueNum5(busEntInstAuxAttVo.getEntInstAttNumValue());
					}

				if(busEntity.getAttIdNum6() !=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdNum6(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueNum6(busEntInstAuxAttVo.getEntInstAttNumValue());
					}

				if(busEntity.getAttIdNum7() !=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdNum7(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueNum7(busEntInstAuxAttVo.getEntInstAttNumValue());
					}

				if(busEntity.getAttIdNum8() !=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdNum8(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueNum8(busEntInstAuxAttVo.getEntInstAttNumValue());
					}

				if(busEntity.getAttIdDte1() !=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdDte1(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueDte1(busEntInstAuxAttVo.getEntInstAttDteValue());
					}

				if(busEntity.getAttIdDte2() !=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdDte2(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueDte2(busEntInstAuxAttVo.getEntInstAttDteValue());
					}

				if(busEntity.getAttIdDte3() !=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdDte3(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueDte3(busEntInstAuxAttVo.getEntInstAttDteValue());
					}

				if(busEntity.getAttIdDte4() !=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdDte4(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueDte4(busEntInstAuxAttVo.getEntInstAttDteValue());
					}

				if(busEntity.getAttIdDte5() !=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdDte5(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueDte5(busEntInstAuxAttVo.getEntInstAttDteValue());
					}

				if(busEntity.getAttIdDte6() !=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdDte6(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueDte6(busEntInstAuxAttVo.getEntInstAttDteValue());
					}

				if(busEntity.getAttIdTextCmb()!=null){
					busEntInstAuxAttVo = BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeVoByIndex(apiaConnection, envId, busEntInstId, busEntity.getAttIdTextCmb(), 1);
					if (busEntInstAuxAttVo != null)
						entityCloned.getEntInstanceVo().setAttValueCmb(busEntInstAuxAttVo.getEntInstAttStrValue());
					}

				//Me aseguro que se actualizará la copia de la entidad
				entityCloned.getEntInstanceVo().setEntitySyncType(3);
				}

			if (entityCloned.getEntInstanceVo().getEntitySyncType() != 0)
				BusEntInstanceDAO.getInstance().synchronizeDB(apiaConnection, entityCloned.getEntInstanceVo(), userData.getUserId());

			//Duplicar documentos.
			Collection instanceDocuments = BusEntInstDocumentDAO.getInstance().getBusEntInstDocuments(apiaConnection, envId, busEntInstId);
			DocumentVo documentVo = null;
			for (Iterator it = instanceDocuments.iterator(); it.hasNext();) {
				BusEntInstDocumentVo instanceDocument = (BusEntInstDocumentVo) it.next();
				documentVo = DocumentDAO.getInstance().getDocumentVo(apiaConnection, envId, instanceDocument.getDocId());
				documentVo.setDocId(null);
				documentVo.setEntitySyncType(1);

				String originId = "busClass";
				DocumentDAO.getInstance().synchronizeDB(apiaConnection, documentVo, originId);


				String newPath = DocumentAccessor.getInstance().getDocumentManager(apiaConnection).cloneDocument(documentVo, envId, instanceDocument.getDocId(), entityCloned.getBusEntInstId());
				documentVo.setDocPath(newPath);
				documentVo.setEntitySyncType(3);
				DocumentDAO.getInstance().synchronizeDB(apiaConnection, documentVo, originId);

				instanceDocument.setDocId(documentVo.getDocId());
				instanceDocument.setBusEntInstId(entityCloned.getBusEntInstId());
				instanceDocument.setEntitySyncType(1);

				BusEntInstDocumentDAO.getInstance().synchronizeDB(apiaConnection, instanceDocument, originId);
			}//documentos.

			//Duplicar categorias.
			Collection entInstCategories = BusEntInstCategoryDAO.getInstance().getBusEntInstCategoriesByBusEntInstId(apiaConnection, envId, busEntInstId);
			for (Iterator it = entInstCategories.iterator(); it.hasNext();) {
				BusEntInstCategoryVo entInstCategory = (BusEntInstCategoryVo) it.next();
				entInstCategory.setBusEntInstId(entityCloned.getBusEntInstId());
				entInstCategory.setEntitySyncType(1);

				BusEntInstCategoryDAO.getInstance().synchronizeDB(apiaConnection, entInstCategory, "busClass");
			}//categorias.

			//Duplicar visibilidades.
			Collection entInstVisibilities = BusEntInstVisibilityDAO.getInstance().getBusEntInstVisibilitiesByBusEntInstId(apiaConnection, envId, busEntInstId);
			for (Iterator it = entInstVisibilities.iterator(); it.hasNext();) {
				BusEntInstVisibilityVo entInstVisibility = (BusEntInstVisibilityVo) it.next();
				entInstVisibility.setBusEntInstId(entityCloned.getBusEntInstId());
				entInstVisibility.setEntitySyncType(1);

				BusEntInstVisibilityDAO.getInstance().synchronizeDB(apiaConnection, entInstVisibility, "busClass");
			}//visibilidades.

				DBManagerUtil.commit(apiaConnection, biConnection);

					return entityCloned.getEntInstanceVo();
			} catch (Exception e) {

				DBManagerUtil.rollback(apiaConnection, biConnection);
				throw new DogmaException(e);

			} finally {
				DBManagerUtil.close(apiaConnection, biConnection);
			}
	}

	public HashMap<Integer, String> getBiCombinedValues(Integer envId, Integer busEntId, HashMap<Integer, String> attributeIdValue) throws DogmaException {

		HashMap<Integer, String> attidValue = new HashMap<>();

		DBConnection[] dbConnections = DBManagerUtil.getBothConnection();
		DBConnection apConn = dbConnections[0];

		try {

			Collection<BusEntAttCmbVo> busEntAttCmbVos = BusEntAttCmbDAO.getInstance().getBusEntAttCmbForEntity(apConn,envId,busEntId);
			if (CollectionUtil.notEmpty(busEntAttCmbVos)){

				HashMap<Integer, BusEntAttCmbVo> busEntAttCmbVoHashMap = new HashMap<>(CollectionUtil.size(busEntAttCmbVos));

				for (BusEntAttCmbVo busEntAttCmbVo: busEntAttCmbVos) {
					busEntAttCmbVoHashMap.put(busEntAttCmbVo.getAttId(), busEntAttCmbVo);
				}

				for (Map.Entry<Integer, String> entry : attributeIdValue.entrySet()) {

					if (busEntAttCmbVoHashMap.containsKey(entry.getKey())){
						Integer numericValue = null;
						if (entry.getValue() != null) {
							try {
								numericValue = Double.valueOf(entry.getValue()).intValue();
							} catch (NumberFormatException nfe) {
								// Do nothing
							}
						}

						if (numericValue != null) {
							// Load the combined instance for this number if it is not cached yet
							BusEntAttCmbVo busEntAttCmbVo = busEntAttCmbVoHashMap.get(entry.getKey());
							if (!busEntAttCmbVo.containsFor(numericValue)) {
								busEntAttCmbVo.set(numericValue, BusEntInstanceDAO.getInstance().getBusEntInstanceVoForBI(apConn, envId, busEntAttCmbVo.getBusEntIdCmb(), numericValue));


							}
							if (busEntAttCmbVo.has(numericValue)) {
								attidValue.put(entry.getKey(), busEntAttCmbVo.get(numericValue));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(dbConnections);
		}

		return attidValue;
	}

	public void unlockDocuments(HashMap<Integer, FrmFldValueVo> attributes, UserData userData) throws DogmaException {
		/**
		 * Desbloquear documentos.
		 */
		if(attributes==null) {
			return;
		}
		for (Map.Entry<Integer, FrmFldValueVo> entry : attributes.entrySet()) {
			FrmFldValueVo frmFldValue = entry.getValue();

			if (frmFldValue.isDocument()) {

				for (int i=0; i < frmFldValue.getValues().size(); i++) {

					Integer documentId = null;

					// Get document Id
					if (frmFldValue.getValue(i) instanceof DocumentVo) {

						DocumentVo document = (DocumentVo) frmFldValue.getValue(i);

						if (document != null) {
							documentId = document.getDocId();
						}

					} else {

						if (frmFldValue.getAuxDocsForSign() != null && frmFldValue.getAuxDocsForSign().size() > i) {

							DocumentVo auxDoc = frmFldValue.getAuxDocsForSign().get(i);
							if(auxDoc != null) {
								documentId = auxDoc.getDocId();
							}

						} else if (frmFldValue.getValue(i) instanceof String) {

							try {
								documentId = Integer.parseInt((String) frmFldValue.getValue(i));
							} catch (NumberFormatException nfe) {
								// Do nothing and continue
							}
						}

					}

					// Unlock the document
					if (documentId != null && documentId > -1) {
						DocumentService.getInstance().unlockDocumentAsAdmin(
								userData.getEnvironmentId(),
								documentId,
								userData
						);
					}

					Collection translations;
					if (frmFldValue.getTranslations() != null) {
						translations = frmFldValue.getTranslations().values();
						if (CollectionUtil.notEmpty(translations)) {

							for (Object translation : translations) {

								Collection transValues = (Collection) translation;

								if (CollectionUtil.notEmpty(transValues)) {
									for (Object transValue : transValues) {
										
										if (transValue == null)
											continue;
										
										Integer transDocId = Integer.valueOf((String)transValue);

										if (transDocId != null && transDocId > -1) {
											// Unlock the document
											DocumentService.getInstance().unlockDocumentAsAdmin(
													userData.getEnvironmentId(),
													transDocId,
													userData
											);

										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	public String getAttCmbValue (Integer envId,  Integer busEntId, Integer attId) throws DogmaException {

		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {

			return BusEntInstanceDAO.getInstance().getEntityAttCmbValue(apiaConnection, envId, busEntId, attId);

		} catch(DAOException e){
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}

	}

	public synchronized void registerView(Integer envId, Integer busEntInstId) throws DogmaException{

		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {

			BusEntInstStatisticsDAO.getInstance().addView(apiaConnection, envId, busEntInstId);

			DBManagerUtil.commit(apiaConnection);

		} catch(DAOException e){
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}

	}

	public synchronized void registerEvaluation(Integer envId, Integer busEntInstId, int evaluation) throws DogmaException{

		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {

			BusEntInstStatisticsDAO.getInstance().addEvaluation(apiaConnection, envId, busEntInstId, evaluation);

			DBManagerUtil.commit(apiaConnection);

		} catch(DAOException e){
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}

	}

	public EntInstanceStatisticsVo getEntInstStatistics(Integer envId, Integer busEntInstId) throws DogmaException {

		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			EntInstanceStatisticsVo statisticsVo = new EntInstanceStatisticsVo();

			BusEntInstanceVo busEntInstanceVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(apiaConnection, envId, busEntInstId);
			statisticsVo.setCreationDate(busEntInstanceVo.getBusEntInstCreateData());
			statisticsVo.setUpdateDate(busEntInstanceVo.getRegDate());

			BusEntInstStatisticsVo busEntInstStatisticsVo = BusEntInstStatisticsDAO.getInstance().getBusEntInstStatisticsVo(apiaConnection, envId, busEntInstId, 4);
			if (busEntInstStatisticsVo != null) {
				statisticsVo.setVisits(busEntInstStatisticsVo.getBusEntInstDispCount());
			}else {
				statisticsVo.setVisits(0);
			}

			busEntInstStatisticsVo = BusEntInstStatisticsDAO.getInstance().getBusEntInstStatisticsVo(apiaConnection,envId,busEntInstId,2);
			if (busEntInstStatisticsVo != null) {
				statisticsVo.setEvaluationsCount(busEntInstStatisticsVo.getBusEntInstDispCount());
			}else {
				statisticsVo.setEvaluationsCount(0);
			}

			busEntInstStatisticsVo = BusEntInstStatisticsDAO.getInstance().getBusEntInstStatisticsVo(apiaConnection,envId,busEntInstId,1);
			if (busEntInstStatisticsVo != null) {
				statisticsVo.setEvaluationsSum(busEntInstStatisticsVo.getBusEntInstDispCount());
			}else {
				statisticsVo.setEvaluationsSum(0);
			}

			return statisticsVo;

		} catch(DAOException e){
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}

	}

	public EntInstanceStatisticsVo loadEntInstStatistics(DBConnection connection, Integer envId, Integer busEntInstId) throws DogmaException {

		try {
			EntInstanceStatisticsVo statisticsVo = new EntInstanceStatisticsVo();

			BusEntInstanceVo busEntInstanceVo = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(connection, envId, busEntInstId);
			statisticsVo.setCreationDate(busEntInstanceVo.getBusEntInstCreateData());
			statisticsVo.setUpdateDate(busEntInstanceVo.getRegDate());

			BusEntInstStatisticsVo busEntInstStatisticsVo = BusEntInstStatisticsDAO.getInstance().getBusEntInstStatisticsVo(connection, envId, busEntInstId, 4);
			if (busEntInstStatisticsVo != null) {
				statisticsVo.setVisits(busEntInstStatisticsVo.getBusEntInstDispCount());
			}else {
				statisticsVo.setVisits(0);
			}

			busEntInstStatisticsVo = BusEntInstStatisticsDAO.getInstance().getBusEntInstStatisticsVo(connection,envId,busEntInstId,1);
			if (busEntInstStatisticsVo != null) {
				statisticsVo.setEvaluationsCount(busEntInstStatisticsVo.getBusEntInstDispCount());
			}else {
				statisticsVo.setEvaluationsCount(0);
			}

			busEntInstStatisticsVo = BusEntInstStatisticsDAO.getInstance().getBusEntInstStatisticsVo(connection,envId,busEntInstId,2);
			if (busEntInstStatisticsVo != null) {
				statisticsVo.setEvaluationsSum(busEntInstStatisticsVo.getBusEntInstDispCount());
			}else {
				statisticsVo.setEvaluationsSum(0);
			}

			return statisticsVo;

		} catch(DAOException e){
			throw new DogmaException(e);
		}

	}

	public void addEntInstComment(Integer envId, Integer busEntInstId,	String comment, boolean flag,UserData userData) throws DogmaException{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {

			Collection collComments = new ArrayList();
			BusEntInstCommentVo comVo = new BusEntInstCommentVo();
			if(comment == null || comment.length()>2000){
				// los comentarios de mas de 2000 caracteres se dividen en partes de 2000
				int stringLength = 2000;
				if(comment.length()>stringLength) {
					double partsEntities = Math.ceil((float)comment.length()/stringLength);
					String auxStr = comment;
					for(int i=0;i<partsEntities;i++){
						String auxExmple = null;
						if(auxStr.length()>stringLength){
							auxExmple=auxStr.substring(0,	stringLength);
							auxStr=auxStr.substring(stringLength,	auxStr.length());
						}else{
							auxExmple=auxStr;
						}
						comVo = new BusEntInstCommentVo();
						comVo = new BusEntInstCommentVo();
						comVo.setEnvId(envId);
						comVo.setBusEntInstId(busEntInstId);
						comVo.setBusEntInstComment(auxExmple);
						comVo.setBusEntInstCommFlag(flag?"1":"0");
						comVo.setEntitySyncType(1);
						collComments.add(comVo);

					}
				}
			}else{
				// si la cantidad de caracteres es menor o igual a 2000 simplemente lo insertamos
				comVo = new BusEntInstCommentVo();
				comVo.setEnvId(envId);
				comVo.setBusEntInstId(busEntInstId);
				comVo.setBusEntInstComment(comment);
				comVo.setBusEntInstCommFlag(flag?"1":"0");
				comVo.setEntitySyncType(1);
				collComments.add(comVo);
			}
			BusEntInstCommentDAO.getInstance().syncComments(apiaConnection, collComments,busEntInstId, userData.getUserId());

			DBManagerUtil.commit(apiaConnection);

		} catch(DAOException e){
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}

	}

	public void deleteEntInstComment(Integer envId, Integer busEntInstId, Integer busEntInstCommId, UserData userData) throws DogmaException{

		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {

			BusEntInstCommentVo comVo = BusEntInstCommentDAO.getInstance().getBusEntInstCommentVo(apiaConnection, envId, busEntInstId, busEntInstCommId);

			if(comVo != null) {
				comVo.setEntitySyncType(5);
				BusEntInstCommentDAO.getInstance().syncComments(apiaConnection, comVo , busEntInstId,  userData.getUserId());
			}

			DBManagerUtil.commit(apiaConnection);

		} catch(DAOException e){
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}

	}

	public void updateEntInstComment(Integer envId, Integer busEntInstId, Integer busEntInstCommId, String com, UserData userData) throws DogmaException{

		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {

			BusEntInstCommentVo comVo = BusEntInstCommentDAO.getInstance().getBusEntInstCommentVo(apiaConnection, envId, busEntInstId, busEntInstCommId);

			if(comVo != null) {
				comVo.setEntitySyncType(3);
				if(com.length()>200)
					com = com.substring(0, 200);
				comVo.setBusEntInstComment(com);
				BusEntInstCommentDAO.getInstance().syncComments(apiaConnection, comVo , busEntInstId,  userData.getUserId());
			}

			DBManagerUtil.commit(apiaConnection);

		} catch(DAOException e){
			DBManagerUtil.rollback(apiaConnection);
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}

	}

	public Collection<DocumentVo> getPagedEntInstDocuments(DBConnection connection, Integer envId, Integer busEntInstId,MonitorDocumentFilterVo monitorFilter) throws DogmaException{
		try {
			return BusEntInstDocumentDAO.getInstance().getPagedList(connection, envId, busEntInstId, monitorFilter);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	public Collection<CompleteProcessVo> getCompletedProcesses(Integer envId, Integer busEntInstId) throws DogmaException{
		DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
		try {
			return ProcessDAO.getInstance().getCompletedProcessesForEntityInstance(apiaConnection, envId, busEntInstId);
		} catch (Exception e) {
			throw new DogmaException(e);
		} finally {
			DBManagerUtil.close(apiaConnection);
		}
	}

	public Collection<CompleteProcessVo> loadCompletedProcesses(DBConnection connection, Integer envId, Integer busEntInstId) throws DogmaException{
		try {
			return ProcessDAO.getInstance().getCompletedProcessesForEntityInstance(connection, envId, busEntInstId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<BusEntInstPanelResultVo> searchPanelEntInstances(DBConnection connection, BusEntInstanceKBFilterVo filter,String dRole) throws DogmaException{
		try {
			return BusEntInstanceDAO.getInstance().getBusEntInstancesForPanelSearch(connection, filter, dRole);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	public BusEntInstanceVo getEntInstWithKbInfo(DBConnection conn, Integer envId, Integer busEntId, String dRole,Integer busEntInstId) throws DogmaException{
		try {
			return BusEntInstanceDAO.getInstance().getBusEntInstanceWithKBInfo(conn, envId, busEntId, dRole, busEntInstId);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * @param connection
	 * @throws DogmaException
	 * Se copia la información desde la tabla vieja a la nueva en relación al atributo redundante.
	 */
	public void copyTranslationColumn(DBConnection connection, Integer envId, Integer userEnvId) throws DogmaException {

		try {
			BusEntInstAttributeDAO.getInstance().copyBusEntInstAttributeTranslationColumn(connection, envId, userEnvId);
		} catch (Exception e) {
			throw new DogmaException(e);
		}

	}

	/**
	 * @param connection
	 * @param langId <- Es el lenguaje que requerimos eliminar con esto podemos reejecutar las sincronizaciones con otros lenguajes canelando las versiones nulas.
	 * @throws DogmaException
	 * Se limpia la información del lenguaje requerido.
	 */
	public void clearTranslationColumn(DBConnection connection, Integer langId) throws DogmaException {

		try {
			BusEntInstAttributeDAO.getInstance().clearBusEntInstAttributeTranslationColumn(connection, langId);
		} catch (Exception e) {
			throw new DogmaException(e);
		}

	}

	/**
	 * @param connection
	 * @param langId <- Es el lenguaje que queremos consultar.
	 * @throws DogmaException
	 * Se comprueban cuantos registros se debieron de actualizar con el lenguaje requerido.
	 */
	public int getTranslationColumnCount(DBConnection connection, Integer langId) throws DogmaException {

		try {
			return BusEntInstAttributeDAO.getInstance().getBusEntInstAttributeTranslationColumnCount(connection, langId);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

}
