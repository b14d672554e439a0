package com.talvalor.business.execution;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.busClass.object.TaskSchedulerDate;
import com.talvalor.business.DocumentService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.ProEleFormDAO;
import com.talvalor.dao.ProInstCommentDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProServiceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.UsrSignsDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProInstCommentVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.UsrSignsVo;
import com.talvalor.vo.IProcess;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.filter.ProStartFilterVo;
import com.talvalor.workflow.ProcessDiagramBuilder;
import com.talvalor.workflow.WorkflowFacade;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
 * PROCESS ACTION ALTERNATIVES
 * 		PROCESS ACTIONS							-> BUSINESS ENTITY ACTION									
 * 		C: CREATION PROCESS						-> ENTITY CREATION PROCESS (BusAlwCreation true)							
 * 		A: ALTER ENTITY							-> ENTITY ALTER    PROCESS  (if Entity.BusAlwCreation == false)	
 * 		A: CREATION/ALTER ENTITY				-> ENTITY ALTER    PROCESS  (if Entity.BusAlwCreation == true)
 * 		Z: CANCELED PROCESS						-> CANCELED		   PROCESS
 * 		C: ENTITY CREATED/ALTERED BY A PROCESS	-> ENTITY ALTER	   PROCESS	
 *		
 * DUPLICITY ANALYSIS:
 * 		If a running entity is altered, it cannot be altered again, only when the process is finished	
 * 		If a running entity IS CREATED by another entity, it CAN BE REVISED AS CREATION or ALTER.
 */
public class ProcessInstanceService {
	/**
	 * Single eagerly built instance. The class holds no fields besides this one, so the same
	 * instance serves every caller.
	 */
	private static final ProcessInstanceService instance = new ProcessInstanceService();

	/**
	 * Constructor de la clase
	 */
	private ProcessInstanceService() {
		super();
	}
	
	/**
	 * Devuelve la instancia única del servicio.
	 * 
	 * @return
	 */
	public static ProcessInstanceService getInstance() {
		return instance;
	}


	// ///////////////////////////////////////////////////////////////////////////////////
	// COMPLETE PROCESS INSTANCE OBJECTS
	// ///////////////////////////////////////////////////////////////////////////////////

	
	/**
	 * Realiza todas las acciones necesarias para la creacion en memoria del proInstance.
	 *  - Comrpueba el numero de instancia en todo los casos, o autonumérico o manual
	 *  - Comrpueba la referencia a la instancia de entidad, está guardado o esta en estado en creación y
	 *    si es de alta y modificación que no esté en estado running (en ejecución) o transmit (en transferencia)
	 *  - Actualiza el proInstName/Num con un valor nuevo de secuencia.
	 * 
	 * @param connApia		Conexión a la BBDD donde se esta trabjando.
	 * @param connDesign	Conexión a la BBDD de diseño.
	 * @param processVo		Proceso completo con la instancia del proceso a crear.
	 * @param entityVo		Entidad completa que se crea/modifica en el proceso.
	 * @param jData			Datos de usuario de la aplicación actual
	 * @throws DAOException
	 * @throws DogmaException
	 */
	public void dispatchProcessAction(DBConnection connApia, DBConnection connDesign, CompleteProcessVo processVo, CompleteEntityVo entityVo, UserData jData) throws DogmaException, DAOException
	{
		ProcessVo processDef   = processVo.getProcess();
		ProInstanceVo procInst = processVo.getProcInstance();
		
		// Only instances without an id are prepared. A second call on the same instance returns
		// here and keeps the number already assigned.
		if (procInst.getProInstId() != null) {			
			return;
		}
		procInst.setEntitySyncType(1);
		
		procInst.setProVerId(processDef.getProVerId());
		
		// The fixed prefix is copied only when the definition's prefix mode is "F". The postfix
		// further down follows the same rule.
		if ("F".equals(processDef.getProIdePre())) procInst.setProInstNamePre(processDef.getProIdePreFix());
		// A hand-entered number is kept after checking it is not taken (msgProIdeAlrExi).
		// Otherwise a new one comes from the sequence for this environment and process. Marking
		// the number as auto means a later pass takes this branch instead of the manual check.
		if (procInst.getProInstNameNum() !=null && !processVo.isNumSetAuto())
			this.checkIdNotExists(connApia, procInst,jData);
		else {
			processVo.setNumSetAuto(true);
			procInst.setProInstNameNum(ProInstanceDAO.getInstance().getNextNumId(connApia, processDef.getEnvId(), processDef.getProId()));
		}	 
		if ("F".equals(processDef.getProIdePos())) procInst.setProInstNamePos(processDef.getProIdePosFix());
		
		// The action must not be null. Actions other than C, A and Z receive only the numbering
		// above.
		if (processDef.getProAction().equals(ProcessVo.PROCESS_ACTION_CREATION)) {
			// The process number is passed so a new entity can be named from it. Entities with
			// sync type 0 are left untouched.
			if (entityVo.getEntInstanceVo().getEntitySyncType() != 0) { // If entity is recently created, assign its name
				EntityInstanceService.getInstance().prepareNewEntity(connApia, entityVo, jData, procInst.getProInstNameNum());
			}
		} else if (processDef.getProAction().equals(ProcessVo.PROCESS_ACTION_ALTERATION)) { // If it is an update, you have to check for duplicity
			// The duplicity rule from the class header is applied here through ensureEditable.
			EntityInstanceService.getInstance().ensureEditable(connApia, entityVo.getEntInstanceVo(), entityVo.getEntityVo(), jData);
		} else if (processDef.getProAction().equals(ProcessVo.PROCESS_ACTION_CANCEL)) { // If it is a cancellation, the process to cancel is loaded and cancelled
			// The instance to cancel is reloaded with its definition and replaces the one held in
			// processVo. It must be running, and if it is a creation process its entity is deleted
			// as well.
			ProInstanceVo processInstVo = ProInstanceDAO.getInstance().getProInstWithDefVo(connApia, processVo.getProToCancel().getEnvId(), processVo.getProToCancel().getProInstId());
			processVo.setProToCancel(processInstVo);
			this.checkProInstancePair(connApia, procInst, processInstVo, jData);
			//TODO: Check entity IS != null
			this.runProInstanceWithEntity(connApia, connDesign, processInstVo, entityVo.getEntInstanceVo(), jData);
		}
	}	

	/**
	 * Actualiza todas las variables de la instancia en memoria o persistida con los datos de la 
	 * persistida y luego la sincroniza.
	 * @param connApia
	 * @param connDesign
	 * @param processVo
	 * @param eleVo
	 * @param jData
	 * @throws DAOException
	 * @throws DogmaException 
	 */
	public void refreshAndSyncProcess(DBConnection connApia, DBConnection connDesign, CompleteProcessVo processVo, ProEleInstanceVo eleVo, UserData jData) throws DAOException, DogmaException
	{
		// Without an instance nothing is refreshed and no sync takes place.
		if (processVo == null || processVo.getProcInstance() == null) {
			return;
		}
		ProInstanceVo procInstance = processVo.getProcInstance();
		// Only status, father ids and end date are taken from the stored row. Every other
		// in-memory change survives and is written by syncProcess. The instance must already have
		// an id.
		ProInstanceVo proInstFinal = ProInstanceDAO.getInstance().getProInstanceVo(connApia, procInstance.getEnvId(), procInstance.getProInstId());
		procInstance.setProInstStatus(proInstFinal.getProInstStatus());
		procInstance.setProInstIdFather(proInstFinal.getProInstIdFather());
		procInstance.setProInstEndDate(proInstFinal.getProInstEndDate());
		procInstance.setProInstEleIdFather(proInstFinal.getProInstEleIdFather());
		this.syncProcess(connApia, connDesign, processVo, eleVo, jData);
	}
	
	/**
	 * Sincroniza el procInstance modificado y persistido (más comentarios, atributos, etc.)
	 * @param connApia
	 * @param connDesign
	 * @param processVo
	 * @param eleVo
	 * @param jData
	 * @throws DAOException
	 * @throws DogmaException 
	 */
	public void syncProcess(DBConnection connApia, DBConnection connDesign, CompleteProcessVo processVo, ProEleInstanceVo eleVo, UserData jData) throws DAOException, DogmaException
	{
		String procName = null;
		if (processVo != null) procName = processVo.getProcessTypeName();
		if (procName == null && processVo.getProcess() != null) procName = processVo.getProcess().getProName();
		if (procName == null && processVo.getProcInstance() != null && processVo.getProcInstance().getProcess() != null) procName = processVo.getProcInstance().getProcess().getProName();
		
		// The timer is stopped in the finally block even when a sync step throws.
		String ID = Log.startTimer(301009, procName, "DB, Sync Process");		
		try {
			long currentTime = System.currentTimeMillis(); 			
			ProInstanceVo procInstance   = processVo.getProcInstance();
			HashMap attValues = processVo.getAttributes();
			// The instance row is written first, because the values, comments and signatures below
			// are stored against its id.
			if (processVo.getProcInstance() != null) ProInstanceDAO.getInstance().synchronizeDB(connApia, processVo.getProcInstance(), jData.getUserId());
			if (processVo.getAttributes() != null) EntityFormService.getInstance().saveProcessInstanceValues(connApia, connDesign, processVo.getEnvId(), processVo.getAttributes(), processVo.getProInstId(), jData);		
			this.applyAttributeValues(connApia, processVo, attValues, jData);
			// Pending comments are synced before the loaded ones, and both are tied to the given
			// element.
			if (processVo.getPendingComments() != null) ProInstCommentDAO.getInstance().syncComments(connApia, processVo.getPendingComments(), procInstance.getProInstId(), eleVo, jData.getUserId());
			if (processVo.getComments() != null) ProInstCommentDAO.getInstance().syncComments(connApia, processVo.getComments(), procInstance.getProInstId(), eleVo, jData.getUserId());			

			// We have to move the documents,
			// which temporally were saved in temporal documents branch, to the real documents branch.
			HashMap hmTmpDocId = new HashMap(); // docName -> tmpDocId (to retrieve IDs saved after moving the documents)
			Collection allDocs = new ArrayList();
			if (CollectionUtil.notEmpty(processVo.getDocuments())) {
				for (Iterator it=processVo.getDocuments().iterator(); it.hasNext();) {
					DocumentVo tmpDoc = (DocumentVo)it.next();
					if (tmpDoc.getDocId() != null) allDocs.add(tmpDoc);
				}
			}
			for (Iterator it=allDocs.iterator(); it.hasNext(); ) {
				DocumentVo tmpDoc = (DocumentVo)it.next();
				if (tmpDoc.getDocId() != null) {
					if (tmpDoc.getDocId().intValue() < 1000) {
						// Only ids under 1000 are recorded here, keyed by document name, so the
						// same documents can be matched again after the move. Two documents with
						// the same name keep only the later temporary id.
						hmTmpDocId.put(tmpDoc.getDocName(), tmpDoc.getDocId());
					}
				}
			}
			if (CollectionUtil.notEmpty(allDocs)) {
				// Documents are moved only after their temporary ids are captured. The list is
				// then read again to pick up the ids saved by the move.
				DocumentService.getInstance().moveDocuments(connApia, processVo.getProcInstance(), allDocs, jData);
			}
			
			// Retrieve documents moved to its final place
			HashMap hmDocId = new HashMap(); // tmpDocId -> docId
			allDocs = new ArrayList();
			if (CollectionUtil.notEmpty(processVo.getDocuments())) {
				for (Iterator it=processVo.getDocuments().iterator(); it.hasNext();) {
					DocumentVo tmpDoc = (DocumentVo)it.next();
					if (tmpDoc.getDocId() != null) allDocs.add(tmpDoc);
				}
			}
			// Maps each temporary id to the id the document carries after the move. For example, a
			// document named "contract" with temporary id 12 that ends up with 4521 gives 12 ->
			// 4521. The match goes through the name captured before the move.
			for (Iterator it=allDocs.iterator(); it.hasNext();) {
                DocumentVo tmpDoc = (DocumentVo)it.next();
                // Map the temporal id to the final document id
                hmDocId.put((Integer)hmTmpDocId.get(tmpDoc.getDocName()), tmpDoc.getDocId());
			}
						
			// Link the user signatures to the final document ids
			// UserSignatures
			if (processVo.getUserSignatures() != null && processVo.getUserSignatures().size() > 0) {
				for (Iterator it=processVo.getUserSignatures().iterator(); it.hasNext();) {
					UsrSignsVo tmpVo = (UsrSignsVo)it.next();
					tmpVo.setUsrSignInstanceId(processVo.getProInstId());
					// Only document signatures ("0") whose object id is under 1000 are remapped;
					// every other signature keeps its object id. For "0" the object id must not be
					// null.
					if ("0".equals(tmpVo.getUsrSignIsForm()) && tmpVo.getUsrSignObjId().intValue() < 1000) {
						// When the temporary id is not in the map, the attribute values are
						// searched: first each field's DocumentVo values, then its auxiliary
						// documents for signing. The first document whose temporary id matches
						// supplies the new id and ends the whole search. With no match the object
						// id stays as it was. The attribute map must not be null on this path.
						if (hmDocId.get(tmpVo.getUsrSignObjId()) == null) {
							// hmDocId only contains doc vos which earlier had a tmp Id. If a doc didn't have a tmp Id, it shows up here
							boolean exit = false;
							HashMap attribValues = processVo.getAttributes();
							for (Iterator i=attribValues.keySet().iterator(); i.hasNext();) {
								FrmFldValueVo frmVo = (FrmFldValueVo)attribValues.get((Integer)i.next());
								if (frmVo.getValues() != null) {
									for (Iterator j=frmVo.getValues().iterator(); j.hasNext();) {
										Object aux = j.next();
										if (aux instanceof DocumentVo && ((DocumentVo)aux).getTmpDocId().equals(tmpVo.getUsrSignObjId())) {
											tmpVo.setUsrSignObjId(((DocumentVo)aux).getDocId());
											exit = true;
											break;
										}
									}
									if (!exit) {									
										// The doc is not among the field values, look for it among the auxiliary documents for signing
										HashMap auxDocsForSignTrad = frmVo.getAuxDocsForSignTrad();
										if (auxDocsForSignTrad != null) {
											for (Iterator h=auxDocsForSignTrad.entrySet().iterator(); h.hasNext() && !exit;) {
												ArrayList aux = (ArrayList)((Map.Entry)h.next()).getValue(); 
												if (aux != null) {
													for (Iterator g=aux.iterator(); g.hasNext() && !exit;) {
														DocumentVo tmpDocVo = (DocumentVo)g.next();
														if (tmpDocVo.getTmpDocId().equals(tmpVo.getUsrSignObjId())) {
															tmpVo.setUsrSignObjId(tmpDocVo.getDocId());
															exit = true;
														}
													}
												}
											}
										}
									}
								}
								if (exit) {
									break;
								}
							}
						} else {
							tmpVo.setUsrSignObjId((Integer)hmDocId.get(tmpVo.getUsrSignObjId()));
						}
					}
					// Every signature, remapped or not, is stamped with this instance id and sync
					// type 1 and then written.
					tmpVo.setEntitySyncType(1);
					UsrSignsDAO.getInstance().synchronizeDB(connApia, tmpVo, jData.getUserId());
				}
			}
			// TaskSchedulerDates
			if (processVo.getPendingTskSchDates() != null) {
				// Each pending scheduler date is bound to this connection and to the instance
				// number. Dates with no user run as "busClass".
				for (Iterator it=processVo.getPendingTskSchDates().iterator(); it.hasNext();) {
					TaskSchedulerDate tmpVo = (TaskSchedulerDate)it.next();
					tmpVo.setConn(connApia);
					tmpVo.setProNumber(processVo.getProcInstance().getProInstNameNum());
					if (tmpVo.getUserData() == null) {
						UserData userData = new UserData();
						userData.setUserId("busClass");
						tmpVo.setUserData(userData);
					}
					if (DesignFacade.getInstance().setTskSchedNum(connApia, tmpVo.getSchedDate(), tmpVo.getStartHour(), tmpVo.getProName(), tmpVo.getProNumber(), 
							tmpVo.getTskId(), tmpVo.getSubProId(), tmpVo.getTskName(), tmpVo.getEnvId(), tmpVo.getTskSchId(), tmpVo.isOvrWrite(), tmpVo.getUserData())) {
						Integer numbers = tmpVo.getNumbers();
						numbers--;
					}
				}
			}
			
			Log.perfDebug(System.currentTimeMillis()-currentTime,"DB, Sync Process ");
			
			// Mark IS_UPDATED = false after synchronization.
			processVo.setMustSync(false);
			// Queue the process for the BI update when configured
			if (DBManagerUtil.isBiSecure() && Parameters.BI_GENERAL_UPDATE) {
				// Queued only when BI is secure, general update is on and the method is "1". The
				// thread must also hold a "biQueueColData" collection; otherwise nothing is
				// queued.
				if ("1".equals(Parameters.BI_UPD_PRO_METHOD)) {
					Collection col = (Collection)ThreadData.get("biQueueColData");
					if (col != null) col.add(processVo);
				}
			}

		} finally {
			Log.stopTimer(301009,ID);
		}
	}

	/**
	 * No realiza ninguna comprobación para las acciones de proceso conocidas.
	 * 
	 * @param connApia
	 * @param processVo
	 * @param entityVo
	 * @param jData
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public void checkProcessAction(DBConnection connApia, CompleteProcessVo processVo, CompleteEntityVo entityVo, UserData jData) throws DogmaException, DAOException
	{
		ProcessVo processDef = processVo.getProcess();
		if (processDef.getProAction().equals(ProcessVo.PROCESS_ACTION_CREATION) || processDef.getProAction().equals(ProcessVo.PROCESS_ACTION_ALTERATION)
				|| processDef.getProAction().equals(ProcessVo.PROCESS_ACTION_CANCEL)) {}
	}

	// ///////////////////////////////////////////////////////////////////////////////////
	// TRANSACTIONS
	// ///////////////////////////////////////////////////////////////////////////////////
	   
	   /**
	    * Finaliza un proceso existente. Se realizan todas las operaciones
	    * en UNA SOLA TRANSACCION, que se deshace si ocurre un error.
	    * 
	    * @param procInstance
	    * @param jData
	    * @throws DogmaException 
	    */
	   public void runProInstanceInTransaction(ProInstanceVo procInstance, UserData jData) throws DogmaException
	   {
			DBConnection[] connections = DBManagerUtil.getBothConnection();
			DBConnection conn     = connections[0];
			DBConnection connDesn = connections[1];
			
	        try {
	            // Both connections commit together only if finalizing succeeds. Any failure rolls
	            // both back: DogmaException passes through and other exceptions are wrapped. Both
	            // connections are always closed.
	            this.runProInstance(conn, connDesn, procInstance, jData);
	            DBManagerUtil.commit(conn, connDesn);
	        } catch (DogmaException e) {
	            DBManagerUtil.rollback(conn, connDesn);
	            throw e;
	        } catch (Exception e) {
	            DBManagerUtil.rollback(conn, connDesn);
	            throw new DogmaException(e);
	        } finally {
	            DBManagerUtil.close(conn, connDesn);
	        }	   
	    }
	   
	   /**
	    * Procesa un proceso existente junto con su entidad. Se realizan todas las operaciones
	    * en UNA SOLA TRANSACCION, que se deshace si ocurre un error.
	    * 
	    * @param procInstance
	    * @param jData
	    * @throws DogmaException 
	    */
	   public void syncProInstanceInTransaction(ProInstanceVo procInstance, UserData jData) throws DogmaException
	   {
			DBConnection[] connections = DBManagerUtil.getBothConnection();
			DBConnection conn     = connections[0];
			DBConnection connDesn = connections[1];
			
	        try {
	            // Same commit and rollback pattern as above, here around reloading the instance
	            // and cancelling it together with its entity.
	            this.prepareProInstance(conn, connDesn, procInstance, jData);
	            DBManagerUtil.commit(conn, connDesn);
	        } catch (DogmaException e) {
	            DBManagerUtil.rollback(conn, connDesn);
	            throw e;
	        } catch (Exception e) {
	            DBManagerUtil.rollback(conn, connDesn);
	            throw new DogmaException(e);
	        } finally {
	            DBManagerUtil.close(conn, connDesn);
	        }	   
	    }	   


	   // ///////////////////////////////////////////////////////////////////////////////////
	   // BUSINESSCLASS FUNCTIONS
	   // ///////////////////////////////////////////////////////////////////////////////////
	   
	   /**
	    * Encadena las funciones de recuperación de la instancia de la BBDD, luego la cancelación de la instancia del proceso junto con su entidad.
	    * 
	    * @param connApia 	Conexión a la base de datos.
	    * @param connDesign	Conexión a la base de datos de diseño.
	    * @param procInstVo	Instancia del proceso.
	    * @param jData 		Datos del usuario genérico.
	    * @exception DAOException Excepciones lanzadas por las operaciones contra la BBDD.
	    * @exception DogmaException Excepciones lanzadas en la BBDD, cuando la excepción es de usuario.
	    */	
		public void prepareProInstance(DBConnection connApia, DBConnection connDesign, ProInstanceVo procInstVo, UserData jData) throws DAOException, DogmaException 			
		{
			// Reloads instance and definition so the status check and the action use stored data.
			// The entity is read through the instance's busEntInstId.
			ProInstanceVo procInstance = ProInstanceDAO.getInstance().getProInstWithDefVo(connApia, procInstVo.getEnvId(), procInstVo.getProInstId());
			this.runProInstanceWithEntity(connApia, connDesign, procInstance, BusEntInstanceDAO.getInstance().getBusEntInstanceVo(connApia, procInstance.getEnvId(), procInstance.getBusEntInstId()), jData);
		}
	   	   
	   /**
	    * Finaliza una instancia de proceso que debe estar en ejecución.
	    * 
	    * @param connApia 	Conexión a la base de datos.
	    * @param connDesign	Conexión a la base de datos de diseño.
	    * @param proInstance Instancia de proceso, debe estar en estado R (en ejecución)
	    * @param jData 		Datos del usuario genérico.
	    */
	   public void runProInstance(DBConnection connApia, DBConnection connDesign, ProInstanceVo proInstance, UserData jData) throws DAOException, DogmaException
	   {
	   	   // Only the environment and id of the argument are used. The instance is read again and
	   	   // must be in status R, else msgProCanProNotRun is thrown.
	   	   proInstance = ProInstanceDAO.getInstance().getProInstWithDefVo(connApia, proInstance.getEnvId(), proInstance.getProInstId());
		   if (!proInstance.getProInstStatus().equals(IProcess.PROC_STATUS_RUNNING))
			   throw new DogmaException("msgProCanProNotRun");			
		   WorkflowFacade.getInstance().finalizeProcessInstance(connApia, connDesign, proInstance, jData);		   
      }	   

	   
	   /**
	    * Copies the values of the process attributes chosen as comparison columns onto the stored
	    * instance: five text slots, three numeric slots and three date slots. Text is cut to 255
	    * characters, so a 300 character value keeps its first 255. Numeric slots take only Double
	    * values and date slots only Date values; other types are ignored there. A text slot needs
	    * a String or a DocumentVo, and a DocumentVo is stored as its id in text.
	    */
	   public void applyAttributeValues(DBConnection connApia, CompleteProcessVo processVo, HashMap<Integer, FrmFldValueVo> attributeValues, UserData jData) throws DAOException
	   {
		   ProcessVo processDef	  = processVo.getProcess();
		   Integer   busCalId     = processVo.getProcInstance().getCalId();
		   // Works on the row read from the database, so the write below starts from stored data.
		   // The in-memory calendar id is carried over onto it.
		   ProInstanceVo procInst = ProInstanceDAO.getInstance().getProInstanceVo(connApia, processVo.getEnvId(), processVo.getProInstId());
		   procInst.setCalId(busCalId);
		   boolean mustSync = false;
		   if (procInst == null && processVo.getProInstId() != null) {
			   procInst = ProInstanceDAO.getInstance().getProInstanceVo(connApia, processVo.getEnvId(), processVo.getProInstId());
			   mustSync = true;
		   }
		   if (processDef == null && procInst != null && procInst.getProId() != null && procInst.getProVerId() != null) {
			   processDef = ProcessDAO.getInstance().getProcessVo(connApia, processVo.getEnvId(),procInst.getProId(), procInst.getProVerId());			
			   mustSync	  = true;
		   }	   
		   if (processDef != null && procInst != null && attributeValues != null) {
			   // Definition attributes are loaded on demand and kept on the definition for later
			   // calls.
			   if (processDef.getProAttributes() == null)
				   processDef.setProAttributes(AttributeDAO.getInstance().getProcessGenAttributes(connApia, processDef.getEnvId(), processDef.getProId(), processDef.getProVerId()));
			   mustSync = true;
			   for (Iterator it=processDef.getProAttributes().iterator(); it.hasNext();) {
				   AttributeVo processAttVo = (AttributeVo)it.next();
				   if (processAttVo != null) {
					   FrmFldValueVo formVo = attributeValues.get(processAttVo.getAttId());
					   // Check if there is a value and it is not transient
					   if (formVo != null && formVo.isAttTransient()) continue; 
					   if (formVo == null) continue; 
					    
					   Collection aux = formVo.getValues();
					   if (aux != null) {
						   // With several values the last one wins, because each overwrites the
						   // slot. An attribute that matches more than one slot fills only the
						   // first in this chain.
						   for (Iterator it2 = aux.iterator(); it2.hasNext();) {						   
							   Object value = it2.next();
							   if(value instanceof DocumentVo) {
								   value = String.valueOf(((DocumentVo)value).getDocId());
							   }
							   if (processAttVo.getAttId().equals(processDef.getAttId1()))
								   procInst.setAttValue1Cmp(StringUtil.truncate((String)value,255));
							   else if (processAttVo.getAttId().equals(processDef.getAttId2()))
								   procInst.setAttValue2Cmp(StringUtil.truncate((String)value,255));
							   else if (processAttVo.getAttId().equals(processDef.getAttId3()))
								   procInst.setAttValue3Cmp(StringUtil.truncate((String)value,255));
							   else if (processAttVo.getAttId().equals(processDef.getAttId4()))
								   procInst.setAttValue4Cmp(StringUtil.truncate((String)value,255));
							   else if (processAttVo.getAttId().equals(processDef.getAttId5()))
								   procInst.setAttValue5Cmp(StringUtil.truncate((String)value,255));
							   else if (processAttVo.getAttId().equals(processDef.getAttIdNum1())) {
								   if (value instanceof Double)
									   procInst.setAttValueNum1Cmp((Double)value);
							   }
							   else if (processAttVo.getAttId().equals(processDef.getAttIdNum2())) {
								   if (value instanceof Double)
									   procInst.setAttValueNum2Cmp((Double)value);
							   }
							   else if (processAttVo.getAttId().equals(processDef.getAttIdNum3())) {
								   if (value instanceof Double)
									   procInst.setAttValueNum3Cmp((Double)value);
							   }
							   else if (processAttVo.getAttId().equals(processDef.getAttIdDte1())) {
								   if (value instanceof Date)
									   procInst.setAttValueDte1((Date)value);
							   }
							   else if (processAttVo.getAttId().equals(processDef.getAttIdDte2())) {
								   if (value instanceof Date)
									   procInst.setAttValueDte2((Date)value);
							   }
							   else if (processAttVo.getAttId().equals(processDef.getAttIdDte3())) {
								   if (value instanceof Date)
									   procInst.setAttValueDte3((Date)value);
							   }
						   }
					   }
				   }
			   }
			   // The instance is written with sync type 3 whenever definition, instance and values
			   // are all present.
			   if (mustSync) {
				   procInst.setEntitySyncType(3);
				   ProInstanceDAO.getInstance().synchronizeDB(connApia, procInst, jData.getUserId());
			   }
		   }
	   }
	   
	   
	   // ///////////////////////////////////////////////////////////////////////////////////
	   // CHECKS
	   // ///////////////////////////////////////////////////////////////////////////////////

	   	/**
	   	 * Punto de comprobación del proInstance de un proceso; actualmente no realiza ninguna comprobación.
	   	 * 
	   	 * @param connApia
	   	 * @param procInstance
	   	 * @param jData
	   	 * @throws DogmaException
	   	 * @throws DAOException
	   	 */
   	   public void checkProInstance(DBConnection connApia, ProInstanceVo procInstance, UserData jData) throws DogmaException, DAOException
	   {
	   }
   	  
   	   // Check point for the pair of process instances in a cancellation; currently performs no check
   	   public void checkProInstancePair(DBConnection connApia, ProInstanceVo procInstance, ProInstanceVo procInstanceDel, UserData jData) throws DogmaException, DAOException
	   {
	   }
   	   
   	   /**
   	    * Throws msgProIdeAlrExi when the DAO reports the number as taken. Only hand-entered
   	    * numbers reach this check.
   	    */
   	   private void checkIdNotExists(DBConnection connApia, ProInstanceVo procInstance, UserData jData) throws DogmaException, DAOException
   	   {
   		   if (ProInstanceDAO.getInstance().idExists(connApia, procInstance))
   			   throw new DogmaException("msgProIdeAlrExi");   		   
   	   }
   	   
          
       /**
        * Cancela una instancia de proceso en ejecución y, si el proceso es de creación,
        * elimina la instancia de la entidad relacionada.
        * 
        * @param connApia 	Conexión a la base de datos.
        * @param connDesign	Conexión a la base de datos de diseño.
        * @param proInstance Instancia de proceso, debe estar en estado R (en ejecución)
        * @param entInst	Instancia de la entidad relacionada.
        * @param jData 		Datos del usuario genérico.
        */
   	   private void runProInstanceWithEntity(DBConnection connApia, DBConnection connDesign, ProInstanceVo proInstance, BusEntInstanceVo entInst, UserData jData) throws DAOException, DogmaException
   	   {
		   // The instance is cancelled first and the entity deleted afterwards, and only for a
		   // creation process. The instance must carry its definition.
		   if (!proInstance.getProInstStatus().equals(IProcess.PROC_STATUS_RUNNING))
			   throw new DogmaException("msgProCanProNotRun");			
		   WorkflowFacade.getInstance().cancelProcessInstance(connApia, connDesign, proInstance, jData);	
		   if (proInstance.getProcess().getProAction().equals(ProcessVo.PROCESS_ACTION_CREATION)) {
			   EntityInstanceService.getInstance().deleteEntInstance(connApia, connDesign, entInst, true, false, jData);
		   }	   		 		  
   	   }
   	      
		/**
		 * Retrieves a process instance from his ID. 
		 * 
		 * @param envId
		 * @param proInstId
		 * @return
		 * @throws DogmaException
		 */
	   public ProInstanceVo getProInstance(Integer envId, Integer proInstId) throws DogmaException 
	   {		   		  
			// Each reader opens its own connection and closes it in finally. Any failure comes
			// back as DogmaException.
			DBConnection connApia = DBManagerUtil.getApiaConnection();
			try {
				return ProInstanceDAO.getInstance().getProInstanceVo(connApia, envId, proInstId); 				
			} catch (Exception ex) {
				throw new DogmaException(ex);
			} finally{
				DBManagerUtil.close(connApia);
			}			
		}    
	   
	   public Collection<ProInstCommentVo> getProComments2(Integer envId, Integer proInstId) throws DogmaException {
			DBConnection connApia = DBManagerUtil.getApiaConnection();
			try {
				return ProInstCommentDAO.getInstance().getProComments(connApia, envId, proInstId); 				
			} catch (Exception ex) {
				throw new DogmaException(ex);
			} finally{
				DBManagerUtil.close(connApia);
			}					
	   }
	   
	   public Collection<ProEleFormVo> getProcessElementForms2(Integer envId, Integer proId, Integer proVerId, Integer proEleId) throws DogmaException {
			DBConnection connApia = DBManagerUtil.getApiaConnection();
			try {
				return ProEleFormDAO.getInstance().getProcessElementForms(connApia, envId, proId, proVerId, proEleId); 				
			} catch (Exception ex) {
				throw new DogmaException(ex);
			} finally{
				DBManagerUtil.close(connApia);
			}					   
	   }
	   
		public Collection<ProInstanceVo> getProInstancesForEntity(Integer envId, Integer busEntInstId) throws DogmaException {
			DBConnection connApia = DBManagerUtil.getApiaConnection();
			try {
				Collection<ProInstanceVo> output = ProInstanceDAO.getInstance().getProcInstancesForEntity(connApia, envId, busEntInstId);
				if (output != null && output.size() > 0) {
					// Definitions are cached by "proId-proVerId", e.g. "12-3", so each version is
					// read once. Instances of the same version share one ProcessVo.
					HashMap processVoMap = new HashMap();
					for (Iterator it=output.iterator(); it.hasNext();) {
						ProInstanceVo auxVo = (ProInstanceVo)it.next();
						String key = auxVo.getProId().toString()+"-"+auxVo.getProVerId();
						ProcessVo processVo = (ProcessVo)processVoMap.get(key);
						if (processVo == null) {
							processVo = ProcessDAO.getInstance().getProcessVo(connApia, auxVo.getEnvId(), auxVo.getProId(), auxVo.getProVerId());
							processVoMap.put(key, processVo);
						}
						auxVo.setProcess(processVo);
					}
				}
				return output; 				
			} catch (Exception ex) {
				throw new DogmaException(ex);
			} finally{
				DBManagerUtil.close(connApia);
			}					   
		}
	   
		public NavigationVo getPagedProToCancel2(Integer envId, Integer proId, Integer langId, Integer proVerId, ProStartFilterVo filter) throws DogmaException {
			DBConnection connApia = DBManagerUtil.getApiaConnection();
			try {
				NavigationVo navigation = new NavigationVo();
				navigation.setMaxCount(
						ProServiceDAO.getInstance().getPagedProToCancelCount(connApia, envId, proId, filter));
				navigation.setReachedMax();
				// When a filter is required at the limit and the count reached it, no rows are
				// read and the count is reported as 0. setReachedMax relies on the count set just
				// before it.
				if (Parameters.REQ_FILTER_ON_MAX && navigation.hasReachedMax()) {
					navigation.setMaxCount(0);
				} else {
					navigation.setData(ProServiceDAO.getInstance().getPagedProToCancel( 
							connApia, envId, proId, filter));
				}
				return navigation;
			} catch (Exception ex) {
				throw new DogmaException(ex);
			} finally{
				DBManagerUtil.close(connApia);
			}						   
		}   
		
		/**
		 * Exporta las tareas de monitorización de un proceso.
		 * @param envId							Identificador del entorno.
		 * @param proId							Identificador del proceso.
		 * @param filter						Filtro a aplicar.
		 * @param monitorTasks					Tareas a exportar.
		 * @param procSumChi					Indica si se debe cargar cajas de resumen de hijos
		 * @param procSumPar					Indica si se debe cargar cajas de resumen de padres
		 * @param procSumIterative				Indica si se debe cargar cajas de resumenn en bucles
		 * @return
		 * @throws DogmaException
		 */
		public String exportMonitorTasks(Integer envId, Integer proId, String filter, Collection<MonitorTaskVo> monitorTasks, boolean procSumChi, boolean procSumPar, boolean procSumIterative) throws DogmaException
		{
			DBConnection connApia = DBManagerUtil.getApiaConnection();
			try {
				return ProcessDiagramBuilder.getInstance().toXml(connApia, envId, proId, filter, monitorTasks, procSumChi, procSumPar, procSumIterative);
			} catch (Exception ex) {
				throw new DogmaException(ex);
			} finally{
				DBManagerUtil.close(connApia);
			}
		}
		
		   public String exportMonitorTaskRows(Integer envId, Integer proId, String filter, Collection<MonitorTaskVo> monitorTasks, boolean procSumChi, boolean procSumPar, boolean procSumIterative) throws DogmaException 
		   {
			   DBConnection connApia = DBManagerUtil.getApiaConnection();
			   try {
				   return ProcessDiagramBuilder.getInstance().toJson(connApia, envId, proId,filter, monitorTasks, procSumChi, procSumPar, procSumIterative);
			   } catch (Exception ex) {
				   throw new DogmaException(ex);
			   } finally{
				   DBManagerUtil.close(connApia);
			   }		   
		   }
   
		/**
		 * Get a list of instances from the DB.
		 * 
		 * @param envId
		 * @param proName
		 * @return
		 * @throws DogmaException
		 */
		public String getInstancesXml(Integer envId, String proName) throws DogmaException {
			DBConnection connApia = null;	    
			try {
				connApia = DBManagerUtil.getApiaConnection();
				Collection instances = new ArrayList();
				ProcessVo process = null;

				
				// A null or empty name lists the instances of every process. An unknown name
				// yields an empty ROWSET.
				if (proName != null && !"".equals(proName)) {
					process = ProcessDAO.getInstance().getProcessByName(connApia, envId, proName);
					if (process != null) instances = ProInstanceDAO.getInstance().getInstances(connApia, envId, process.getProId());  
				} else {
					Collection processes = ProcessDAO.getInstance().getAllProcesses(connApia, envId);
					if (processes != null) {
						for (Iterator it=processes.iterator(); it.hasNext();) {
							process = (ProcessVo)it.next();
							Collection<ProInstanceVo> currentInst = ProInstanceDAO.getInstance().getInstances(connApia, envId, process.getProId());
							instances.addAll(currentInst);
						}
					}
				}
					
				// Now, let's build the result string.
				StringBuffer sbResult = new StringBuffer();
				sbResult.append(XMLTags.XML_HEAD);

				// Root element.
				sbResult.append("<ROWSET>");
				// Let's make a row for every returned process instance.
				if (instances != null) {
					for (Iterator it=instances.iterator(); it.hasNext();) {
						ProInstanceVo instance = (ProInstanceVo)it.next();
						sbResult.append("<ROW>");
						// Process instance id.
						sbResult.append("<COL>");
						sbResult.append(instance.getProInstId());
						sbResult.append("</COL>");
						// Process name.
						
						sbResult.append("<COL>");
						// The name is XML escaped, and the definition is read once per row.
						sbResult.append(StringUtil.escapeXML(ProcessDAO.getInstance().getProcessVo(connApia, envId, instance.getProId(), instance.getProVerId()).getProName()));
						sbResult.append("</COL>");
						
						sbResult.append("</ROW>");
					}
				}
				sbResult.append("</ROWSET>");
				return sbResult.toString();
				
			} catch (DAOException e) {
				throw new DogmaException(e);
			} finally {
				// The connection is closed only if it was opened.
				if (connApia != null) DBManagerUtil.close(connApia);
			}
		}

		public void updateProInstancesDates2(DBConnection connApia,	Collection<MonitorProcessVo> processes, String govId) throws DogmaException {
			// Uses the caller's connection without commit or close. The first failing update stops
			// the loop, and earlier updates stay in the caller's transaction.
			try {
				if (CollectionUtil.notEmpty(processes)) {
					for (Iterator it=processes.iterator(); it.hasNext();) {
						MonitorProcessVo auxVo = (MonitorProcessVo)it.next();
						ProInstanceDAO.getInstance().updateProInstancesDates(connApia, auxVo, govId);
					}
				}				
			} catch (DAOException e) {
				throw new DogmaException(e);
			} 
		}
		
		/**
		 * Unlocks every document referenced by document fields. For each index, a DocumentVo value
		 * gives its id. Otherwise the auxiliary signing document at the same index is used.
		 * Otherwise a String value is parsed, so "57" unlocks 57. Ids below 0 are skipped.
		 */
		public void registerDocuments(HashMap<Integer, FrmFldValueVo> attValues, UserData jData) throws DogmaException
		{
			if (attValues == null) return;
			for (Iterator it=attValues.entrySet().iterator(); it.hasNext();) {
				Map.Entry auxEntry 	   = (Map.Entry)it.next();
				FrmFldValueVo auxVo = (FrmFldValueVo)auxEntry.getValue();
				if (!auxVo.isDocument()) continue;
				for (int i=0; i<auxVo.getValues().size(); i++) {
					String tmpDocId = null;
					Integer docId = null;
					if (auxVo.getValue(i) instanceof DocumentVo) {
						DocumentVo docVo = (DocumentVo)auxVo.getValue(i);
						if (docVo != null) docId = docVo.getDocId();
					} else {
						if (auxVo.getAuxDocsForSign() != null && auxVo.getAuxDocsForSign().size() > i) {
							DocumentVo docVo = auxVo.getAuxDocsForSign().get(i);
							if (docVo != null) docId = docVo.getDocId();
						} else {
							// A non-numeric string throws NumberFormatException here.
							if (auxVo.getValue(i) instanceof String) docId = Integer.parseInt((String)auxVo.getValue(i));
						}
					}
					if (docId != null && docId > -1) {
						DocumentService.getInstance().unlockDocumentAsAdmin(jData.getEnvironmentId(), docId, jData);
					}
				}
			}
		}
}
