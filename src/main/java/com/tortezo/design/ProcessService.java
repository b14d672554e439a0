/*
 * Singleton service that validates, creates, updates, clones, resets and deletes business process
 * definitions. It coordinates the workflow facade, many DAO singletons and, when a process has a
 * cube, a second connection to the BI store. Every write goes through a value object whose entity
 * sync type is set before synchronizeDB is called. insertProcess, saveProcess and updateProcess
 * share one flow: check the name and unique id, create or synchronize the cube, deploy or update
 * the definition, then rewrite forms, permissions, document fields and document events; on failure
 * they call markInsertedDocumentsNew on the linked documents before rethrowing. Removal runs
 * removeProcess, then checkDelete, then cube removal, then removeProcessIfUnused, which calls
 * initProcess to wipe instances before the definition is deleted.
 */
package com.tortezo.design;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.tortezo.bi.BIFacade;
import com.tortezo.core.CoreFacade;
import com.tortezo.security.NaturalLanguageService;
import com.tortezo.security.SecurityFacade;
import com.talvalor.DogmaConstants;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.bi.BIEngine;
import com.talvalor.business.DocumentService;
import com.talvalor.dao.AttributeDAO;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.BusEntProcessDAO;
import com.talvalor.dao.BusEntityDAO;
import com.talvalor.dao.CampaignDAO;
import com.talvalor.dao.CubeDAO;
import com.talvalor.dao.DataBaseDAO;
import com.talvalor.dao.DocPermissionDAO;
import com.talvalor.dao.DocTypePermittedDAO;
import com.talvalor.dao.DocumentDAO;
import com.talvalor.dao.EnvPrfFunctionalityDAO;
import com.talvalor.dao.EnvProfileDAO;
import com.talvalor.dao.FunctionalityDAO;
import com.talvalor.dao.MonBusinessDAO;
import com.talvalor.dao.MonDocumentDAO;
import com.talvalor.dao.MonProFormDAO;
import com.talvalor.dao.NatLanguageDAO;
import com.talvalor.dao.NotPoolDAO;
import com.talvalor.dao.NotificationDAO;
import com.talvalor.dao.ObjAccessDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.PrfFuncionalityDAO;
import com.talvalor.dao.ProDocEventsDAO;
import com.talvalor.dao.ProDocFieldsDAO;
import com.talvalor.dao.ProEleBusEntFormDAO;
import com.talvalor.dao.ProEleBusEntStatusDAO;
import com.talvalor.dao.ProEleDepInstanceDAO;
import com.talvalor.dao.ProEleDependencyDAO;
import com.talvalor.dao.ProEleFormDAO;
import com.talvalor.dao.ProEleInstAttributeDAO;
import com.talvalor.dao.ProEleInstHistoryDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProElePoolDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.dao.ProInstCommentDAO;
import com.talvalor.dao.ProInstDocumentDAO;
import com.talvalor.dao.ProInstRelationDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProNotMessageDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.ProcessDwColumnDAO;
import com.talvalor.dao.RolMappingDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.dao.SchemaDAO;
import com.talvalor.dao.SocMesChannelsDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dao.TskSchNumberDAO;
import com.talvalor.dao.UsrNotReadDAO;
import com.talvalor.dao.WidgetDAO;
import com.talvalor.dao.XmlSchemaDefDAO;
import com.talvalor.dao.gen.GenericDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.document.DocumentAccessor;
import com.talvalor.document.DocumentManager;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.AttributeVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.BusEntityVo;
import com.talvalor.vo.CubeViewVo;
import com.talvalor.vo.CubeVo;
import com.talvalor.vo.DocTypePermittedVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EnvPrfFunctionalityVo;
import com.talvalor.vo.EnvProfileVo;
import com.talvalor.vo.FunctionalityVo;
import com.talvalor.vo.MonProFormVo;
import com.talvalor.vo.NatLanguageVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.PrfFuncionalityVo;
import com.talvalor.vo.ProDocEventsVo;
import com.talvalor.vo.ProDocFieldsVo;
import com.talvalor.vo.ProEleBusEntFormVo;
import com.talvalor.vo.ProEleBusEntStatusVo;
import com.talvalor.vo.ProEleDepInstanceVo;
import com.talvalor.vo.ProEleDependencyVo;
import com.talvalor.vo.ProEleFormVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElePoolVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.ProInstCommentVo;
import com.talvalor.vo.ProInstRelationVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessDwColumnVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.ProfileVo;
import com.talvalor.vo.RolMappingVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.TskSchNumberVo;
import com.talvalor.vo.biSchemaDef.CubeInfoVo;
import com.talvalor.vo.biSchemaDef.SchemaInfoVo;
import com.talvalor.vo.biSchemaDef.SqlInfoVo;
import com.talvalor.vo.biSchemaDef.ViewInfoVo;
import com.talvalor.vo.custom.BusEntAttsInfoVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.talvalor.vo.custom.ProTaskVo;
import com.talvalor.vo.filter.ProcessFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.talvalor.workflow.WorkflowException;
import com.talvalor.workflow.WorkflowFacade;
import com.talvalor.condition.ConditionTranslator;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One shared instance, reached through getInstance. The constructor is protected, so only the
 * package and subclasses can build another. It has no other fields: every method works only on the
 * connections and value objects passed in.
 */
class ProcessService {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and needs no
	 * locking.
	 */
	private static ProcessService instance = new ProcessService();
	
	protected ProcessService(){
		
	}
	
	public static ProcessService getInstance() {
		return instance;
	}
	
	// Devuelve si el proceso fue borrado o no.
	private boolean removeProcessIfUnused (DBConnection conn, DBConnection bi, ProcessVo proVo, UserData usrData) throws DogmaException{
		
		// Works on the reloaded row rather than the caller's object, so the fncId and definition
		// used below come from the database. A missing row counts as already removed and yields
		// true. The three guards (process used elsewhere, process has instances, process belongs
		// to a campaign) return false before anything is deleted.
		try {
			ProcessVo proVoComplete = ProcessDAO.getInstance().getProcessVo(conn, proVo.getEnvId(),
					proVo.getProId(), proVo.getProVerId());
			
			if (proVoComplete == null) return true;
			
			if(ProcessDAO.getInstance().isProcessUsed(conn, proVoComplete.getEnvId(), proVoComplete.getProId())){
				return false;
			}

			if(ProcessDAO.getInstance().hasInstance(conn, proVoComplete.getEnvId(), proVoComplete.getProId())){
				return false;
			}
			
			// si el proceso forma parte de alguna campana, no permite borrarlo
			Collection colCamp = CampaignDAO.getInstance().getProcessDependencies(conn, proVoComplete.getEnvId(), proVoComplete.getProId());
			if (CollectionUtil.notEmpty(colCamp)){
				return false;
			}
			
			// Even when no instances are reported, initProcess still runs its process-level steps:
			// scenario links, numbering, element pools, BI process data and the init log entry.
			// Any DogmaException it throws stops the removal here, before the document and
			// definition steps.
			initProcess(conn, bi, proVoComplete, usrData);
			
			//borrar los documentos anexados al proceso
			DocumentService.getInstance().deleteDocumentsForEntity(conn, proVoComplete, usrData, false);

			// borrar las formas de visualizacion del proceso
			MonProFormDAO.getInstance().deleteMonProForms(conn, proVoComplete.getEnvId(), proVoComplete.getProId());
			
			// borrar asociacion de eventos a procesos en documentos.
			Collection proDocEventsVo = ProDocEventsDAO.getInstance().getAllEventsForProcess(conn, proVoComplete.getEnvId(), proVoComplete.getProId());
			// Every document event row of the process goes to synchronizeDB one at a time with
			// sync type 5. An empty collection simply skips the loop.
			Iterator iterEve = proDocEventsVo.iterator();
			ProDocEventsVo vo = null;
			while(iterEve.hasNext()){
				vo = (ProDocEventsVo) iterEve.next();
				vo.setEntitySyncType(5);
				ProDocEventsDAO.getInstance().synchronizeDB(conn, vo, usrData.getUserId());
			}

			// The DAO returns a single document-fields object for the process, so a null result
			// means there is nothing to process for it.
			ProDocFieldsVo proDocFieldsVo = ProDocFieldsDAO.getInstance().getProDocFieldsVo(conn, proVoComplete.getEnvId(), proVoComplete.getProId());
			if (proDocFieldsVo!=null){
				proDocFieldsVo.setEntitySyncType(5);
				ProDocFieldsDAO.getInstance().synchronizeDB(conn, proDocFieldsVo, usrData.getUserId());
			}	
			
			//borrar los eventos de los planificadores de mensaje 
			ProNotMessageDAO.getInstance().deleteProNotMessages(conn, proVoComplete.getEnvId(),	proVoComplete.getProId());

			// borrar los web services, si los hubiere
			ProDefinitionVo proDefVo = ProcessDAO.getInstance().getProcessDefinition(conn, proVoComplete.getEnvId(), proVoComplete.getProId(),
					proVoComplete.getProVerId(), usrData.getLabelSetId(), usrData.getLangId());
			// deleteProWS receives the whole definition, loaded for the version on proVoComplete
			// with the user's label set and language, rather than the bare ProcessVo.
			WsServices.getInstance().deleteProWS(conn, proDefVo, usrData);

			// borrar proceso
			proVoComplete.setEntitySyncType(5);
			// The definition goes through WorkflowFacade.publishProcess carrying sync type 5
			// rather than through ProcessDAO. The fncId needed next is read from the in-memory
			// object, so it is still available after this call.
			WorkflowFacade.getInstance().publishProcess(conn, proVoComplete, usrData);
			
			// borrar la funcionalidad de acceso y los permisos por perfil;
			removeProcessFunctionalityLinks(conn, proVoComplete, usrData.getUserId());
			
		} catch (DAOException e) {
			// DAO failures are wrapped, so callers only see DogmaException. On success the method
			// falls through to return true.
			throw new DogmaException(e);
		} 
		return true;
	}

	/**
	 * Clears the access functionality tied to a process together with every environment profile
	 * grant on it. A process without an fncId is left untouched. The profile rows that point at
	 * the functionality id are processed before the functionality row itself.
	 */
	private void removeProcessFunctionalityLinks(DBConnection conn, ProcessVo proVo, String usrId) throws DogmaException{
		
		try {
			Integer idFnc = proVo.getFncId();
			
			//si fnc_id es null no hay nada para borrar
			if (idFnc==null) return;
			
			// borrar los permisos funcionalidad de acceso, por perfil
			Collection<EnvPrfFunctionalityVo> col = EnvPrfFunctionalityDAO.getInstance().getFncProfiles(conn, proVo.getEnvId(), proVo.getFncId());
			Iterator<EnvPrfFunctionalityVo> it = col.iterator();
			EnvPrfFunctionalityVo vo = null;
			while (it.hasNext()){
				vo = it.next();
				vo.setEntitySyncType(5);
				EnvPrfFunctionalityDAO.getInstance().synchronizeDB(conn, vo, usrId);
			}
			
			// borrar la funcionalidad de acceso
			FunctionalityVo fncVo = FunctionalityDAO.getInstance().getFunctionalityVo(conn, idFnc);
			fncVo.setEntitySyncType(5);
			FunctionalityDAO.getInstance().synchronizeDB(conn, fncVo, usrId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		
	}

	
	/**
	 * Rounds to the nearest multiple of ten, with ties going down. For 34: valueRl is 30, off1 is
	 * 6 and off2 is 4, giving 30. For 35 both offsets are 5, and the strict less-than keeps 30.
	 * For 36 off1 is 4, which is less than 6, giving 40. estimateCubeLoadTime only calls it for
	 * values from 16 to 59.
	 */
	private int roundToTen(int value){
		int valueRl = (value / 10 ) * 10;
		int rsl = 0;
		int off1 = (valueRl+10) - value;
		int off2 = value - valueRl ;
		
		if (off1 < off2)
			rsl = valueRl + 10;
		else 
			rsl = valueRl;
		
		return rsl;
	}
	
	/**
	 * Brings an existing process cube in line with the edited definition. It returns the flag from
	 * updateSchemaDwProcessTable, or 0 when no column differs. In order it makes sure the cube has
	 * a navigation functionality and a views functionality, creating any that are missing. It then
	 * saves the cube on the BI connection, rewrites the schema XML, applies column changes to the
	 * warehouse table, and grants or revokes access per profile.
	 */
	private int syncCubeDefinition(DBConnection conn, DBConnection bi, ProDefinitionVo proDefVo,
			Collection<ProcessDwColumnVo> dwColumns, Collection<ProfileVo> profiles,
			SchemaVo schemaVo, SchemaInfoVo schemaInfoVo, CubeVo cubeVo,
			boolean loadOnCommit, Date dateScheduler, UserData usrData) throws DogmaException {
		// Stays 0 when the column comparison returns null; otherwise it holds what
		// updateSchemaDwProcessTable returned.
		int tableWasDori = 0;
		Integer envId = cubeVo.getEnvId();
		FunctionalityVo fncVoNav = null; // navegacion
		FunctionalityVo fncVoLst = null; // lista
		
		Collection<FunctionalityVo> colFnc = new ArrayList<FunctionalityVo>();
		try
		{
			
			// The navigation functionality is looked up by the id stored on the cube, with the
			// cube and environment ids as context. When none is found, a new one of type "L" is
			// created under Parameters.DW_QRY_NAV_FATHER_ID and reloaded by its new id.
			fncVoNav = BIFacade.getInstance().getCubeNavFunctionality(conn, cubeVo.getNFncId(), cubeVo.getCubeId(), cubeVo.getEnvId());
			if (fncVoNav == null)
			{ // Si la funcionalidad no existe, se crea.
				Integer idFuncNew = BIFacade.getInstance().createNewCubeFunctionality(conn, cubeVo.getCubeTitle(), schemaVo.getSchemaId(), 
						cubeVo.getCubeId(), usrData.getUserId(), envId, false, false, false, false, "L"
						, Parameters.DW_QRY_NAV_FATHER_ID);
				fncVoNav = FunctionalityDAO.getInstance().getFunctionalityVo(conn, idFuncNew);
				
			}
			else {  
				colFnc.add(fncVoNav);
			}
			
			// The cube is pointed at whichever navigation functionality now exists, so a newly
			// created id is stored by the cube save below.
			cubeVo.setNFncId(fncVoNav.getFncId());
			
			//si la vista no existe la creamos;
			fncVoLst = BIFacade.getInstance().getCubeVwFunctionality(conn, cubeVo.getVFncId(), cubeVo.getCubeId(), envId);
			if (fncVoLst == null)
			{
				Integer idFncLst = BIFacade.getInstance().createNewMenuCubeForViews(conn, cubeVo.getCubeTitle(), cubeVo,
						Parameters.DW_QRY_VIEWER_FATHER_ID, usrData.getUserId(), envId);
				fncVoLst = FunctionalityDAO.getInstance().getFunctionalityVo(conn, idFncLst);
			}
			else {
				colFnc.add(fncVoLst);
			}
			
			cubeVo.setVFncId(fncVoLst.getFncId());
			
			// The cube row is written once, with sync type 3 on the BI connection. Both
			// functionality ids are already set at this point, so newly created ids are saved with
			// it.
			cubeVo.setEntitySyncType(3);
			CubeDAO.getInstance().synchronizeDB(bi, cubeVo, usrData.getUserId());

			// funcionalidad de tipo "L" ya existente, a la que se asignan los perfiles
			FunctionalityVo fncVoProf = fncVoNav;
			// Only functionalities that already existed are in colFnc, and they get the current
			// cube title here; new ones took it at creation. The profile grants below rely on
			// fncVoProf, the navigator of type "L", whether it already existed or was just created.
			Iterator iter = colFnc.iterator();
			while (iter.hasNext())
			{
				FunctionalityVo fncVoTmp = (FunctionalityVo)iter.next();
				fncVoTmp.setEntitySyncType(3);
				fncVoTmp.setFncTitle(cubeVo.getCubeTitle());
				FunctionalityDAO.getInstance().synchronizeDB(conn, fncVoTmp, usrData.getUserId());
				// The last functionality of type FNC_TYPE_LEAVE found in colFnc becomes the target
				// of the profile grants. If none matches, fncVoProf stays the navigation
				// functionality.
				if (fncVoTmp.getFncType().equals(FunctionalityVo.FNC_TYPE_LEAVE))
					fncVoProf = fncVoTmp;
			}


			// crear sql
			XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(bi, schemaVo.getSchemaId(), schemaInfoVo.toXml(), true);
	
			// The columns currently stored for the process are read from the BI connection and
			// compared with the requested dwColumns. A null comparison result skips the whole
			// table update and the column sync.
			Collection<ProcessDwColumnVo> colAtts = ProcessDwColumnDAO.getInstance().getProcessDwColumns(bi, proDefVo.getProId(), proDefVo.getEnvId());
			
			Collection colUpdate = DogmaUtil.compareCollections(dwColumns, colAtts, 2, 5);
			
			// updateSchemaDwProcessTable gets both the differences and the stored columns, and its
			// return value drives the rebuild branch below and the caller's scheduling.
			if (colUpdate!=null)
			{
				//efectivamos los cambios en la tabla.
				tableWasDori = BIFacade.getInstance().updateSchemaDwProcessTable(conn, bi, 
						cubeVo.getEnvId(), proDefVo.getProId(), colUpdate, colAtts, usrData.getUserId());
				
				// When the update reports 2, the table DW_PROCESS_ATTS_<proId>_<envId> is dropped
				// together with its data and recreated from dwColumns; for process 12 in
				// environment 3 that is DW_PROCESS_ATTS_12_3. It is reloaded at once only with
				// loadOnCommit; otherwise the caller creates a loader scheduler.
				if (tableWasDori == 2){
					// borra los datos viejos y recrea la tabla
					DataBaseDAO.getBIInstance().dropTable(bi, "DW_PROCESS_ATTS_" 
							+ proDefVo.getProId() + "_" + envId.toString());		
					BIFacade.getInstance().createSchemaDwProcessTable(conn, bi,
							proDefVo.getProId(), dwColumns, 
							cubeVo.getEnvId(), usrData.getUserId());
					if (loadOnCommit)
						BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(conn,
								bi, proDefVo.getProId(), dwColumns,
								cubeVo.getEnvId(), usrData);
				}
				// sincronizamos vo cambiadas..
				Iterator iterUpdate = colUpdate.iterator();
				// The changed column rows are saved after any table rebuild, each with the sync
				// type it carries from the comparison.
				while (iterUpdate.hasNext()){
					ProcessDwColumnVo vo = (ProcessDwColumnVo) iterUpdate.next();
					ProcessDwColumnDAO.getInstance().synchronizeDB(bi, vo, usrData.getUserId());
				}
			}
			// Perfiles
			Collection colProfOld = SecurityFacade.getInstance().getCubeNavigatorAllProfiles(conn, cubeVo.getCubeId());
			Collection colUpdateProf = DogmaUtil.compareCollections(profiles, colProfOld, 2, 5);
			if (colUpdateProf!=null)
			{
				PrfFuncionalityVo prfFncVo = null;	
				EnvPrfFunctionalityVo envPrfFncVo = null;
				EnvProfileVo envPrfVo = null;

				Iterator iterModProfs = colUpdateProf.iterator();
				while (iterModProfs.hasNext())
				{
					ProfileVo profTmp = (ProfileVo)iterModProfs.next();
					if (profTmp.getEntitySyncType()==2){
						// An envId of null or -1 grants the profile through PrfFuncionality, and
						// only when that grant does not exist yet. Any other envId saves an
						// environment profile row plus an environment-level grant, again only when
						// the grant is absent.
						if (envId==null || envId.intValue()==-1)
						{					
							if (!PrfFuncionalityDAO.getInstance().existPrfFnc(conn, fncVoProf.getFncId(),  profTmp.getPrfId())){
								prfFncVo = new PrfFuncionalityVo();
								prfFncVo.setEntitySyncType(1);
								prfFncVo.setPrfId(profTmp.getPrfId());
								prfFncVo.setFncId(fncVoProf.getFncId());
								PrfFuncionalityDAO.getInstance().synchronizeDB(conn, prfFncVo, usrData.getUserId());
							}
							envId = null;
	
						}
						else {
							// controlamos que no exista
							if (!EnvPrfFunctionalityDAO.getInstance().existEnvPrfFnc(conn, fncVoProf.getFncId(), profTmp.getPrfId(), envId)){					
								// falta la funcionalidad por perfil de entorno
								envPrfVo = new EnvProfileVo();
								envPrfVo.setEnvId(envId);
								envPrfVo.setPrfId(profTmp.getPrfId());
								envPrfVo.setEntitySyncType(2);
								EnvProfileDAO.getInstance().synchronizeDB(conn, envPrfVo, usrData.getUserId());
								envPrfFncVo = new EnvPrfFunctionalityVo();
								envPrfFncVo.setEnvId(envId);
								envPrfFncVo.setEntitySyncType(1);
								envPrfFncVo.setPrfId(profTmp.getPrfId());
								envPrfFncVo.setFncId(fncVoProf.getFncId());
								EnvPrfFunctionalityDAO.getInstance().synchronizeDB(conn, envPrfFncVo, usrData.getUserId());
								envPrfVo = null;
								envPrfFncVo = null;
							}
						}
					}else if(profTmp.getEntitySyncType()==5){
						// borro el perfil.
						prfFncVo = new PrfFuncionalityVo();
						prfFncVo.setEntitySyncType(5);
						prfFncVo.setPrfId(profTmp.getPrfId());
						prfFncVo.setFncId(fncVoProf.getFncId());
						PrfFuncionalityDAO.getInstance().synchronizeDB(conn, prfFncVo, usrData.getUserId());
						// borro la funcionalidad de entorno
						envPrfFncVo = new EnvPrfFunctionalityVo();
						envPrfFncVo.setEnvId(schemaVo.getEnvId());
						envPrfFncVo.setEntitySyncType(5);
						envPrfFncVo.setPrfId(profTmp.getPrfId());
						envPrfFncVo.setFncId(fncVoProf.getFncId());
						EnvPrfFunctionalityDAO.getInstance().synchronizeDB(conn, envPrfFncVo, usrData.getUserId());
					}
				}
			}
		}
		catch (DAOException daoExc) {
			throw new DogmaException(daoExc);
		}
		return tableWasDori;
		
	}

	
	/**
	 * Creates the schema and cube on the BI connection, optionally the schema XML, and a default
	 * initial view open to the given profiles, then stores the new cube id on the definition
	 * through setCubeIdCmp. createXMLDef is false on the insert and includeCube paths, which write
	 * the XML later, once the SQL placeholders can be filled with the process id. The update
	 * branches that add a cube to a process pass true.
	 */
	private void createDefaultCube (DBConnection conn, DBConnection bi, ProDefinitionVo proDefVo,
			SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemeInfoVo,
			Collection<ProfileVo> profiles, String userId, boolean createXMLDef) throws DogmaException{
		try
		{
			// creo el esquema
			schemaVo.setEntitySyncType(1);
			// The schema row is saved first; the cube insert, the XML and the view all use
			// schemaVo.getSchemaId().
			SchemaDAO.getInstance().synchronizeDB(bi, schemaVo, userId);
			
			// creo el cubo
			BIFacade.getInstance().insertCube(bi, cubeVo, schemaVo.getSchemaId(), userId);
			
			// creo el sql
			if (createXMLDef)
				XmlSchemaDefDAO.getInstance().insertXmlSchemaDef(bi, schemaVo.getSchemaId(), schemeInfoVo.toXml(), true);
			
			CubeViewVo cubeViewVo = new CubeViewVo();
			cubeViewVo.setVwName("Default view");
			cubeViewVo.setVwDesc("Default generated view");
			cubeViewVo.setSchemaId(schemaVo.getSchemaId());
			cubeViewVo.setCubeId(cubeVo.getCubeId());
			cubeViewVo.setInitialView(1);// vista inicial
			cubeViewVo.setRegUser(userId);
			cubeViewVo.setEntitySyncType(1);
			
			// The view's query is the default MDX query produced by the schema info, so no query
			// text is built here.
			String sqlExec = schemeInfoVo.getDefaultMdxQry();
			
			// Only the profile ids are passed on. profiles must be non-null, because it is
			// iterated without a check.
			Collection<Integer> colProf = new ArrayList<Integer>();
			Iterator iter = profiles.iterator();
			while (iter.hasNext())
			{
				colProf.add(((ProfileVo)iter.next()).getPrfId());
			}
			
			BIFacade.getInstance().insertCubeViewFirst(conn, bi, schemaVo.getEnvId(), 
					cubeViewVo, cubeVo, sqlExec, colProf, userId, false, true, false, false);
			
			// Stores the new cube id through setCubeIdCmp, the same setter the update paths use
			// when they link a cube that already has an id.
			proDefVo.setCubeIdCmp(cubeVo.getCubeId());
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	/**
	 * Thin wrappers over the ProcessDAO lock calls that turn DAOException into DogmaException.
	 * Public callers reach them through lockUnlockProcess.
	 */
	private void checkOutProcess (DBConnection conn, Integer envId, Integer proId, String userId) throws DogmaException {
		try {
			ProcessDAO.getInstance().checkOut(conn, envId, proId, userId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}

	private void checkInProcess (DBConnection conn, Integer envId, Integer proId, String userId) throws DogmaException {
		try {
			ProcessDAO.getInstance().checkIn(conn, envId, proId, userId);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}


	/**
	 * Paged listing in two steps. The total count is fetched first and stored as maxCount, and the
	 * page query runs only when hasDataInCount reports data, so an empty result costs a single
	 * query. Any exception, not only DAOException, is wrapped.
	 */
	public NavigationVo getProcessList(DBConnection conn, Integer envId, Integer prjId, ProcessFilterVo procFilter) throws DogmaException {
		try {			
			NavigationVo navVo = new NavigationVo();

			 // Primero se obtiene la cantidad de datos.
            int count = ProcessDAO.getInstance().getPagedListCount(conn, envId, prjId, procFilter);
            navVo.setMaxCount(count);
            
            // Si hay resultados, se obtienen los datos.
            if(navVo.hasDataInCount()){
            	Collection col = ProcessDAO.getInstance().getPagedList(conn, envId, prjId, procFilter);
            	navVo.setData(col);
            }

			return navVo;
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}


	/**
	 * Obtiene la lista de documentos homologados a un proceso.
	 * @param conn
	 * @param proDefVo
	 * @return
	 * @throws DogmaException
	 */
	public Collection<DocumentVo> getProcessDocs (DBConnection conn, ProDefinitionVo proDefVo) throws DogmaException {
		try {
			return DocumentDAO.getInstance().getDocuments(conn, proDefVo.getEnvId(), proDefVo, false);
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}

	
	/**
	 * Obtiene los nros de versiones de un proceso en base de datos
	 * @param conn
	 * @param envId
	 * @param proId
	 * @param usrData
	 * @return
	 * @throws DogmaException
	 */
	public Collection<ProcessVo> getProcessVersions(DBConnection conn, Integer envId, Integer proId, UserData usrData)throws DogmaException{
		try {
			return ProcessDAO.getInstance().getProcessVersions(conn, envId, proId);
		}
		catch (Exception e)
		{
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Saves an edited process. Neither its name nor its unique id may belong to another process.
	 * With includeCube a new default cube is created now and its XML is written after the
	 * definition update; without it, an existing cube is synchronized or a new one is added. Then
	 * the definition, documents, block record, document fields, document events and web services
	 * are rewritten, and cube data is loaded at once or scheduled according to loadOnCommit. Any
	 * exception calls markInsertedDocumentsNew on docsToLink before it propagates.
	 */
	public void saveProcess(DBConnection conn, DBConnection ddBB, ProDefinitionVo  proDefVo, 
			Collection<DocumentVo> docsToLink,   boolean includeCube,
			SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo,
			Collection<ProcessDwColumnVo> dwColumns, Collection<ProfileVo> profiles, SchBusClaActivityVo schRedeploySchedVo, 
			boolean creaNuevoCubo, final boolean loadOnCommit, Date dateScheduler, UserData usrData) throws DogmaException {
		
		try {
			
			// existProcess receives the process's own id, so keeping the same name on save does
			// not trip the duplicate check. The clashing name becomes the message parameter.
			if(ProcessDAO.getInstance().existProcess(conn, usrData.getEnvironmentId(), proDefVo.getProName(), proDefVo.getProId())){
				ArrayList<String> pars = new ArrayList<String>();
				pars.add(proDefVo.getProName());
				throw new DogmaException("msgProcExi", pars);
			}
			
			// The same exclusion applies to the unique id; msgProcIdExi is raised with that id as
			// its parameter.
			if(ProcessDAO.getInstance().checkUniqueId(conn, usrData.getEnvironmentId(), proDefVo.getProUniqueId(),proDefVo.getProId())) {
				ArrayList pars = new ArrayList();
				pars.add(proDefVo.getProUniqueId());
				throw new DogmaException("msgProcIdExi", pars);
			}
			
			// includeCube means the cube is new on this save. The rest of its setup (placeholder
			// SQL, column rows, table, and load or schedule) happens further down, after the
			// workflow update.
			if (includeCube){
				
				// -- cubos y ESQUEMA
				if (schemaVo != null)
				{
					// es cubo nuevo? creo todo...
					createDefaultCube(conn, ddBB, proDefVo,	schemaVo, cubeVo, schemaInfoVo,	profiles, usrData.getUserId(), false);

				}
				
			} else {
				// se actualiza el cubo
				if (schemaVo != null)
				{
					// The process already has a cube, so it is synchronized in place. The loader
					// scheduler is found by a name built from the cube name stored in BI, because
					// the name in cubeVo may have just been edited.
					if (proDefVo.getCubeId() != null )
					{
						CubeVo cubeDB = BIFacade.getInstance().getCubeById(ddBB, cubeVo.getCubeId());
						boolean cubeNameChg = false;
						if (!cubeVo.getCubeName().equals(cubeDB.getCubeName()))
							cubeNameChg = true;
						// el nombre del planificador generado depende del nombre del cubo
						String schedName = "BI PROCESS LOADER " + cubeDB.getCubeName().toUpperCase();
						// Scheduler names are capped at 50 characters. The prefix "BI PROCESS
						// LOADER " takes 18, so only the first 32 characters of the upper-cased
						// cube name survive; a 40-character cube name loses its last 8.
						if (schedName.length() > 50)
							schedName = schedName.substring(0, 50);
						
						
						SchBusClaActivityVo schedVo = SecurityFacade.getInstance().getScheduler(conn, proDefVo.getEnvId(), schedName );
						
						// sincronizar perfiles, atributos, sql y nombre del cubo.
						int tableDropFlag = syncCubeDefinition(conn, ddBB, proDefVo, dwColumns, profiles, schemaVo, 
								schemaInfoVo, cubeVo, loadOnCommit, dateScheduler, usrData);
						
						// Only when data is not loaded on commit and the table was rebuilt (flag
						// 2) is the old scheduler sent with sync type 5 and a fresh one created
						// under the current cube name to refill the table.
						if (!loadOnCommit){
							if (tableDropFlag == 2){
								if (schedVo != null) {
									schedVo.setEntitySyncType(5);
									SchBusClaActivityDAO.getInstance().synchronizeDB(conn, schedVo, usrData.getUserId());
								}
								SecurityFacade.getInstance().createSchedForLoadProcessCube(conn, proDefVo, dateScheduler, cubeVo.getCubeName(), usrData);
							}
						}
						// An existing scheduler is renamed when the cube name changed. The new
						// name uses the same prefix and 50-character cap, so later lookups by the
						// new cube name find it.
						if (schedVo != null && cubeNameChg) {
							//volvemos a generar el nombre del planificador con el nombre del cubo;
							String schedTmpName = "BI PROCESS LOADER " + cubeVo.getCubeName().toUpperCase();
							if (schedTmpName.length() > 50)
								schedTmpName = schedTmpName.substring(0, 50);
							schedVo.setSchName(schedTmpName);
							schedVo.setEntitySyncType(3);
							SchBusClaActivityDAO.getInstance().synchronizeDB(conn, schedVo, usrData.getUserId());
						}

					}
					else
					{// el proceso no tenia cubo y ahora se incluye
						// The process had no cube. A cubeVo without an id means a fresh cube is
						// built here with its XML, column rows and warehouse table, followed by
						// either an immediate load or a scheduled one. A cubeVo that already has
						// an id is only linked through setCubeIdCmp.
						if(cubeVo.getCubeId() == null) {
							createDefaultCube(conn, ddBB, proDefVo,	schemaVo, cubeVo, schemaInfoVo,	profiles, usrData.getUserId(), true);
							// crear atributos
							if (dwColumns != null)
							{
								Iterator iterDwAtts = dwColumns.iterator();
								while(iterDwAtts.hasNext())
								{
									ProcessDwColumnVo vo = (ProcessDwColumnVo) iterDwAtts.next();
									// Each requested column gets sync type 1 and the process id
									// before it is saved on the BI connection.
									vo.setEntitySyncType(1);
									vo.setProcessId(proDefVo.getProId());
									ProcessDwColumnDAO.getInstance().synchronizeDB(ddBB, vo, usrData.getUserId());
								}
							}
							//crear tabla
							BIFacade.getInstance().createSchemaDwProcessTable(conn, ddBB,
									proDefVo.getProId(), dwColumns, 
									cubeVo.getEnvId(), usrData.getUserId());
							// cargar
							if (loadOnCommit)
							{
								BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(conn, ddBB,
										proDefVo.getProId(), dwColumns, cubeVo.getEnvId(), usrData);
							}
							else// crear planificador para cargar los datos.
							{
								SecurityFacade.getInstance().createSchedForLoadProcessCube(conn, proDefVo, dateScheduler, cubeVo.getCubeName(), usrData);
							}
							
						} else {
							proDefVo.setCubeIdCmp(cubeVo.getCubeId());
						}
					}
				} 
			}
						
			if (proDefVo.getEntitySyncType() != 1){
			}

			// The definition XML goes to the workflow facade after the cube steps, so any cube id
			// set by createDefaultCube or setCubeIdCmp is already on proDefVo.
			WorkflowFacade.getInstance().updateProcess(conn, proDefVo, proDefVo.getProDefinitionXml(), usrData);
			
			// moveDocuments runs only when a document list was given; a null list leaves the
			// linked documents alone.
			if(docsToLink != null)
				DocumentService.getInstance().moveDocuments(conn, proDefVo, docsToLink, usrData);
						
			
			// The block record is inserted only when it is missing, so repeated saves do not add
			// it twice. insertProcess and cloneProcess insert it without the check.
			if (!GenericDAO.getInstance().existBlockRecord(conn, proDefVo.getEnvId(), 
						"Y", proDefVo.getProId(), -1))
				GenericDAO.getInstance().insertBlockRecord(conn, proDefVo.getEnvId(), 
						"Y", proDefVo.getProId(), -1);
			
			if (includeCube)
			{
				if (schemaVo != null)
				{
					// se sustituyen los parametros del sql por el proceso y el ambiente
					Iterator iter2 = schemaInfoVo.getCubes().iterator();
					// In each cube view's SQL, ?1 is replaced by the process id and then ?2 by the
					// environment id before the schema XML is stored. With proId 12 and envId 3,
					// "PRO_ID=?1 AND ENV_ID=?2" becomes "PRO_ID=12 AND ENV_ID=3". This is why
					// createDefaultCube was called without the XML on this path.
					while (iter2.hasNext())
					{
						CubeInfoVo cubeTmp = (CubeInfoVo)iter2.next();
						ViewInfoVo viewTmp = cubeTmp.getView();
						SqlInfoVo sql = viewTmp.getSql();
						String zql = sql.getValue().replace("?1",proDefVo.getProId().toString());
						String xql = zql.replace("?2", proDefVo.getEnvId().toString());
						sql.setValue(xql);
						
						viewTmp.setSql(sql);
					}
						
					BIFacade.getInstance().insertSchemaXmlDef(ddBB, schemaVo.getSchemaId(), schemaInfoVo.toXml(), true);
				}
				// For a new cube every requested column is inserted; the existing-cube branch
				// above saves only the compared differences.
				if (dwColumns != null)
				{
					Iterator iterDwAtts = dwColumns.iterator();
					while(iterDwAtts.hasNext())
					{
						ProcessDwColumnVo vo = (ProcessDwColumnVo) iterDwAtts.next();
						vo.setEntitySyncType(1);
						vo.setProcessId(proDefVo.getProId());
						ProcessDwColumnDAO.getInstance().synchronizeDB(ddBB, vo, usrData.getUserId());
					}
				}
				
				if (schemaVo != null)
				{
					BIFacade.getInstance().createSchemaDwProcessTable(conn, ddBB, proDefVo.getProId(), dwColumns, 
							cubeVo.getEnvId(), usrData.getUserId());
				}
		
			  } 
			
			// Document field settings get the process id and sync type 2 here; insertProcess and
			// cloneProcess use sync type 1 for the same object.
			if (proDefVo.getProDocFields()!=null){
				proDefVo.getProDocFields().setEntitySyncType(2);
				proDefVo.getProDocFields().setProId(proDefVo.getProId());
				ProDocFieldsDAO.getInstance().synchronizeDB(conn, proDefVo.getProDocFields(), usrData.getUserId());
			}
			
			// query relation between docs and proc. so we delete relation and after resave.
			Collection colEv = ProDocEventsDAO.getInstance().getAllEventsForProcess(conn, proDefVo.getEnvId(), proDefVo.getProId());
			Iterator iterColEv = colEv.iterator();
			ProDocEventsVo vo = null;
			while (iterColEv.hasNext()){
				vo = (ProDocEventsVo)iterColEv.next();
				vo.setEntitySyncType(5);
				ProDocEventsDAO.getInstance().synchronizeDB(conn, vo, usrData.getUserId());
			}
			// Only the events currently on the definition are written back, each stamped with the
			// environment and process ids. A null or empty list leaves the process with no
			// document events after the pass above.
			if (proDefVo.getProDocEvents()!=null && proDefVo.getProDocEvents().size()>0){
				iterColEv = proDefVo.getProDocEvents().iterator();
				while (iterColEv.hasNext())
				{
					vo = (ProDocEventsVo)iterColEv.next();
					vo.setEnvId(proDefVo.getEnvId());
					vo.setProId(proDefVo.getProId());
					vo.setEntitySyncType(1);
					ProDocEventsDAO.getInstance().synchronizeDB(conn, vo, usrData.getUserId());
				}
			}
			
			// Web services are saved with saveWebServices here, while insertProcess and
			// cloneProcess use persistProcessWS.
			WsServices.getInstance().saveWebServices(proDefVo, conn, usrData.getUserId());
		    
			if (includeCube)
			{
				if (schemaVo != null)
				{
					// For a new cube, data is loaded now when loadOnCommit is set; otherwise the
					// condition below creates a loader scheduler. Whenever schemaVo is present,
					// exactly one of the two happens.
					if (loadOnCommit)
					{
						BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(conn, ddBB, proDefVo.getProId(), dwColumns, 
							cubeVo.getEnvId(), usrData);
					}
				}
					
				//cuando no se cargan los datos se crea el planificador
				if (schemaVo != null && !loadOnCommit )
					SecurityFacade.getInstance().createSchedForLoadProcessCube(conn, proDefVo, dateScheduler, cubeVo.getCubeName(), usrData);
		
			}
			
		} catch (DogmaException e) {
			// DogmaException is caught separately so it is rethrown unwrapped and keeps its
			// message key. Both catch paths first call markInsertedDocumentsNew on docsToLink.
			DocumentService.getInstance().markInsertedDocumentsNew(docsToLink);
			// relanzo la exception
			throw e;
		}catch (Exception e) {
			DocumentService.getInstance().markInsertedDocumentsNew(docsToLink);
			throw new DogmaException(e);
		}
	}

	
	/**
	 * Crea una funcionalidad y la actualiza en el proceso, para el alta y la actualizacion.
	 * @param conn
	 * @param proDefVo
	 * @param usrData
	 * @throws DogmaException
	 */
	public void createUpdateFunctionality(DBConnection conn, ProDefinitionVo proDefVo, UserData usrData) throws DogmaException{
		
		
		// Nothing happens unless the definition has a process id and an entity process with a
		// business entity id, because the functionality URL built below uses both.
		if (proDefVo.getProId()==null)
			return;
		
		if (proDefVo.getEntityProcessVo()==null)
			return;
		
		if (proDefVo.getEntityProcessVo().getBusEntId()==null)
			return;
		
		FunctionalityVo fncVo = proDefVo.getFunctionalityVo();

		// When only the id is known, the functionality is loaded and cached on the definition, so
		// both branches below work on the same object.
		if (fncVo==null && proDefVo.getFncId()!=null){
			try {
				fncVo = FunctionalityDAO.getInstance().getFunctionalityVo(conn, proDefVo.getFncId());
			} catch (DAOException daoExc) {
				throw new DogmaException(daoExc);
			}
			proDefVo.setFunctionalityVo(fncVo);
		}

		// si requiere acceso directo se crea
		if (proDefVo.getFlagValue(ProcessVo.FLAG_CREATE_FUNCTIONALITY))
		{
			// A new access functionality is created under Parameters.PROCESS_START_FATHER_ID, with
			// the next free order there, type FNC_TYPE_LEAVE, group 3 and both flags set. Its name
			// is "PRO_" followed by System.currentTimeMillis(). An existing functionality is kept
			// and saved with sync type 3.
			if (fncVo==null){
				fncVo = new FunctionalityVo();
				proDefVo.setFunctionalityVo(fncVo);
				fncVo.setEntitySyncType(1);
				fncVo.setFncAllEnv(0);
				fncVo.setFncIdFather(Parameters.PROCESS_START_FATHER_ID);
				fncVo.setFncName("PRO_" + System.currentTimeMillis());
				try {
					fncVo.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(conn, proDefVo.getEnvId(), fncVo.getFncIdFather()));
				} catch (DAOException daoExc) {
					throw new DogmaException(daoExc);
				}
				fncVo.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
				fncVo.setFncAllEnv(0);
				fncVo.setFncDesc(".:- AUTO GENERATED -:.");
				fncVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
				fncVo.setFlagValue(FunctionalityVo.FLAG_IF_PRO_FNC, true);
				fncVo.setFncGroup(3);
			}else {
				fncVo.setEntitySyncType(3);
			}		
			
			// Title, tooltip, environment, URL and image are refreshed from the process on every
			// save, so a renamed process also gets a renamed functionality title.
			fncVo.setFncTitle(proDefVo.getProTitle());
			fncVo.setFncToolTip(proDefVo.getProDesc());
			fncVo.setEnvId(proDefVo.getEnvId());
			fncVo.setFncUrl(SecurityFacade.getInstance().createUrlProcess(
					proDefVo.getProAction(), proDefVo.getProId(), 
					proDefVo.getEntityProcessVo().getBusEntId(), usrData));
			fncVo.setImgPath(proDefVo.getImgPath());
			try {
				//sincronizamos y seteamos el id en el proceso
				FunctionalityDAO.getInstance().synchronizeDB(conn, fncVo, usrData.getUserId());
				// The id read back from fncVo after synchronizeDB is copied onto the definition
				// and saved on the process row through updateProcessFunctionality.
				proDefVo.setFncId(fncVo.getFncId());
				ProcessDAO.getInstance().updateProcessFunctionality(conn, proDefVo, usrData.getUserId());
			} catch (DAOException daoExc) {
				throw new DogmaException(daoExc);
			}
			
		} else {
		// si no requiere acceso y la tiene definida, la borramos.
			if (proDefVo.getFunctionalityVo()!=null){				
				
				// The flag is off but a functionality exists. The process row is saved with fncId
				// null first, and only then is the functionality synced with sync type 5, so the
				// process no longer refers to it.
				fncVo.setEntitySyncType(5);
				try {
					proDefVo.setFncId(null);
					ProcessDAO.getInstance().updateProcessFunctionality(conn, proDefVo, usrData.getUserId());
					FunctionalityDAO.getInstance().synchronizeDB(conn, fncVo, usrData.getUserId());
				} catch (DAOException daoExc) {
					throw new DogmaException(daoExc);
				}
			}
		}
	}
	
	
	/**
	 * Creates a new process. Its name and unique id must be unused in the user's environment. The
	 * cube is created first when schemaVo is given. deployProcess then stores the definition, and
	 * the process id it leaves on proDefVo is stamped by every later step onto the cube SQL,
	 * columns, forms, permissions, document fields and events. Loading or scheduling cube data
	 * comes last.
	 */
	public void insertProcess(DBConnection conn, DBConnection ddBB, ProDefinitionVo  proDefVo, Collection<DocumentVo> colDocs
			, Collection<MonProFormVo> colProForms, Collection<ObjAccessVo> colObjAccess
			, boolean published, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo,
			Collection<ProcessDwColumnVo> dwColumns, Collection<ProfileVo> profiles
			, boolean creaNuevoCubo ,final boolean loadOnCommit , Date dateScheduler , UserData usrData) throws DogmaException {
		
		try {
			// Passing null as the id makes any existing process with this name count as a clash.
			if(ProcessDAO.getInstance().existProcess(conn, usrData.getEnvironmentId(), proDefVo.getProName(), null)){
				ArrayList<String> pars = new ArrayList<String>();
				pars.add(proDefVo.getProName());
				throw new DogmaException("msgProcExi", pars);
			}
			
			if(ProcessDAO.getInstance().checkUniqueId(conn, usrData.getEnvironmentId(), proDefVo.getProUniqueId() , null)) {
				ArrayList pars = new ArrayList();
				pars.add(proDefVo.getProUniqueId());
				throw new DogmaException("msgProcIdExi", pars);
			}
			
			// -- cubos y ESQUEMA
			if (schemaVo != null)
			{
				// The XML definition is deferred (false) because the SQL placeholders need the
				// process id, which is only known after deployProcess below.
				createDefaultCube(conn, ddBB, proDefVo,	schemaVo, cubeVo, schemaInfoVo,	profiles, usrData.getUserId(), false);

			} 
			
			WorkflowFacade.getInstance().deployProcess(conn, proDefVo, proDefVo.getProDefinitionXml(),  published, usrData);			
			
			DocumentService.getInstance().moveDocuments(conn, proDefVo, colDocs, usrData);
			
			GenericDAO.getInstance().insertBlockRecord(conn, proDefVo.getEnvId(), "Y", proDefVo.getProId(), -1);
			
			// Functionality creation has to follow the deploy, because createUpdateFunctionality
			// returns early while the definition has no process id.
			createUpdateFunctionality(conn, proDefVo, usrData);
			
			if (schemaVo != null)
			{
				// se sustituyen los parametros del sql por el proceso y el ambiente
				Iterator iter2 = schemaInfoVo.getCubes().iterator();
				while (iter2.hasNext())
				{
					CubeInfoVo cubeTmp = (CubeInfoVo)iter2.next();
					ViewInfoVo viewTmp = cubeTmp.getView();
					SqlInfoVo sql = viewTmp.getSql();
					String zql = sql.getValue().replace("?1",proDefVo.getProId().toString());
					String xql = zql.replace("?2", proDefVo.getEnvId().toString());
					sql.setValue(xql);
					viewTmp.setSql(sql);
				}
					
				BIFacade.getInstance().insertSchemaXmlDef(ddBB, schemaVo.getSchemaId(), schemaInfoVo.toXml(), true);
			}
			if (dwColumns != null)
			{
				Iterator iterDwAtts = dwColumns.iterator();
				while(iterDwAtts.hasNext())
				{
					ProcessDwColumnVo vo = (ProcessDwColumnVo) iterDwAtts.next();
					vo.setEntitySyncType(1);
					vo.setProcessId(proDefVo.getProId());
					ProcessDwColumnDAO.getInstance().synchronizeDB(ddBB, vo, usrData.getUserId());
				}
			}
			
			if (schemaVo != null)
			{
				BIFacade.getInstance().createSchemaDwProcessTable(conn, ddBB, proDefVo.getProId(), dwColumns, 
						cubeVo.getEnvId(), usrData.getUserId());
			}
			
			// if process is using Web form: forms to create
			if ( colProForms != null){
				// Each form row is saved with sync type 1 for the new process id and its version
				// id.
				Iterator formsIter = colProForms.iterator();
				while (formsIter.hasNext()){
					MonProFormVo tmpVo = (MonProFormVo)formsIter.next();
					tmpVo.setEntitySyncType(1);
					tmpVo.setProId(proDefVo.getProId());
					tmpVo.setProVerId(proDefVo.getProVerId());
					MonProFormDAO.getInstance().synchronizeDB(conn, tmpVo, usrData.getUserId());
				}
			}
		
			
			//crear permisos.
			if (colObjAccess!=null && colObjAccess.size()>0){
				// Permissions are tied to the new process through setObjAccId. A null or empty
				// collection creates none.
				Iterator iter = colObjAccess.iterator();
				while (iter.hasNext())
				{
					ObjAccessVo vo = (ObjAccessVo)iter.next();
					vo.setEntitySyncType(1);
					vo.setObjAccId(proDefVo.getProId());
					ObjAccessDAO.getInstance().synchronizeDB(conn, vo, usrData.getUserId());
				}
			}
			
			if (proDefVo.getProDocFields()!=null){
				proDefVo.getProDocFields().setEntitySyncType(1);
				proDefVo.getProDocFields().setProId(proDefVo.getProId());
				proDefVo.getProDocFields().setEnvId(proDefVo.getEnvId());
				ProDocFieldsDAO.getInstance().synchronizeDB(conn, proDefVo.getProDocFields(), usrData.getUserId());
			}
			
			// relation between docs and proc.
			if (proDefVo.getProDocEvents()!=null && proDefVo.getProDocEvents().size() != 0){
				Iterator iterColEv = proDefVo.getProDocEvents().iterator();
				ProDocEventsVo vo = null;
				while (iterColEv.hasNext())
				{
					vo = (ProDocEventsVo)iterColEv.next();
					vo.setProId(proDefVo.getProId());
					vo.setEnvId(proDefVo.getEnvId());
					vo.setEntitySyncType(1);
					ProDocEventsDAO.getInstance().synchronizeDB(conn, vo, usrData.getUserId());
				}
			}
			
			//save Web services
			WsServices.getInstance().persistProcessWS(conn, proDefVo, usrData.getUserId());
			
			// loadOnCommit chooses between loading the cube data inside this call and creating a
			// loader scheduler that receives dateScheduler.
			if (schemaVo != null)
			{
				if (loadOnCommit)
				{
					//Send Data Loading - DDBB
					BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(conn, ddBB, proDefVo.getProId(), dwColumns, 
							cubeVo.getEnvId(), usrData);
				}
				else
				{
					//Schedule the Loading Process
					SecurityFacade.getInstance().createSchedForLoadProcessCube(conn, proDefVo, dateScheduler, cubeVo.getCubeName(), usrData);
				}
			}
			
		} catch (DogmaException e) {
			DocumentService.getInstance().markInsertedDocumentsNew(colDocs);
			// relanzo la exception
			throw e;
		}catch (Exception e) {
			DocumentService.getInstance().markInsertedDocumentsNew(colDocs);
			throw new DogmaException(e);
		}
	}

	/**
	 * Returns whatever WorkflowFacade.verifyProcess reports for the current definition XML.
	 * DogmaException passes through unchanged; any other exception is wrapped.
	 */
	public boolean warnUserNotInPools (DBConnection conn, ProDefinitionVo  proDefVo, UserData usrData) throws DogmaException {

		try {		
			return WorkflowFacade.getInstance().verifyProcess(conn, proDefVo, proDefVo.getProDefinitionXml(), usrData);			
		} catch (DogmaException e) {
			throw e;
		}catch (Exception e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Updates a process and returns the workflow's ProAdmResultVo, which may be created here only
	 * to carry changeCube. Cube changes are applied now unless the process has instances and
	 * cubeChange is set for a saved, non-temporary process; in that case the definition is only
	 * marked with setCubeUpdate. Forms, permissions and permitted document types are synced by
	 * comparing the requested collections with the stored ones, and document fields and events are
	 * rewritten before processAdmin runs.
	 */
	public ProAdmResultVo  updateProcess(DBConnection conn, DBConnection ddBB, ProDefinitionVo proDefinitionVo, Collection<DocumentVo> colDocs
			, Collection<MonProFormVo> colProForms, Collection<ObjAccessVo> colObjAccess
			, Boolean published, SchemaVo schemaVo, CubeVo cubeVo, SchemaInfoVo schemaInfoVo, 
			Collection<ProcessDwColumnVo> dwColumns, Collection<ProfileVo> profiles, SchBusClaActivityVo schRedeploySchedVo, 
			boolean oldCube, boolean newCube, final boolean loadOnCommit , Date dateScheduler, boolean cubeChange, UserData usrData,
			Collection<DocTypePermittedVo> colTypesAllowed) throws DogmaException {
		
		ProAdmResultVo result =null;
		
		try {
			if(ProcessDAO.getInstance().existProcess(conn, usrData.getEnvironmentId(), proDefinitionVo.getProName(), proDefinitionVo.getProId())){
				ArrayList<String> pars = new ArrayList<String>();
				pars.add(proDefinitionVo.getProName());
				throw new DogmaException("msgProcExi", pars);
			}
			if(ProcessDAO.getInstance().checkUniqueId(conn, usrData.getEnvironmentId(), proDefinitionVo.getProUniqueId(),proDefinitionVo.getProId())) {
				ArrayList pars = new ArrayList();
				pars.add(proDefinitionVo.getProUniqueId());
				throw new DogmaException("msgProcIdExi", pars);
			}
			
			// Instance existence is checked with the definition's version id and decides whether
			// the cube edits below can be applied directly.
			boolean proHayInstancias = (ProInstanceDAO.getInstance().hasProcessBeenInstanced(conn, proDefinitionVo.getEnvId(), proDefinitionVo.getProId(), proDefinitionVo.getProVerId()));
			
			// Cube work happens now in any of four cases: no instances, no cube change requested,
			// no process id yet, or a temporary flag equal to DogmaConstants.DB_TRUE_INT. A saved,
			// non-temporary process with instances and cubeChange true falls to the else-if branch
			// instead.
			if (!proHayInstancias || !cubeChange || proDefinitionVo.getProId() == null || DogmaConstants.DB_TRUE_INT.equals(proDefinitionVo.getProTemporary())){
			
				if (schemaVo != null)
				{
					if (proDefinitionVo.getCubeId() != null )
					{
						CubeVo cubeDB = BIFacade.getInstance().getCubeById(ddBB, cubeVo.getCubeId());
						boolean cubeNameChg = false;
						if (!cubeVo.getCubeName().equals(cubeDB.getCubeName()))
							cubeNameChg = true;
						// el nombre del planificador generado depende del nombre del cubo
						String schedName = "BI PROCESS LOADER " + cubeDB.getCubeName().toUpperCase();
						if (schedName.length() > 50)
							schedName = schedName.substring(0, 50);
						
						
						SchBusClaActivityVo schedVo = SecurityFacade.getInstance().getScheduler(conn, proDefinitionVo.getEnvId(), schedName );
						
						// sincronizar perfiles, atributos, sql y nombre del cubo.
						int tableDropFlag = syncCubeDefinition(conn, ddBB, proDefinitionVo, dwColumns, profiles, schemaVo, 
								schemaInfoVo, cubeVo, loadOnCommit, dateScheduler, usrData);
						
						if (!loadOnCommit){
							if (tableDropFlag == 2){// se borro la tabla y los datos se recargan con el planificador.
								if (schedVo != null) {
									schedVo.setEntitySyncType(5);
									SchBusClaActivityDAO.getInstance().synchronizeDB(conn, schedVo, usrData.getUserId());
								}
								SecurityFacade.getInstance().createSchedForLoadProcessCube(conn, proDefinitionVo, dateScheduler, cubeVo.getCubeName(), usrData);
							}
						}
						if (schedVo != null && cubeNameChg) {
							//volvemos a generar el nombre del planificador con el nombre del cubo;
							String schedTmpName = "BI PROCESS LOADER " + cubeVo.getCubeName().toUpperCase();
							if (schedTmpName.length() > 50)
								schedTmpName = schedTmpName.substring(0, 50);
							schedVo.setSchName(schedTmpName);
							schedVo.setEntitySyncType(3);
							SchBusClaActivityDAO.getInstance().synchronizeDB(conn, schedVo, usrData.getUserId());
						}

					}
					else
					{// el proceso no tenia cubo y ahora se incluye
						if(cubeVo.getCubeId() == null) {
							createDefaultCube(conn, ddBB, proDefinitionVo,	schemaVo, cubeVo, schemaInfoVo,	profiles, usrData.getUserId(), true);
							// crear atributos
							if (dwColumns != null)
							{
								Iterator iterDwAtts = dwColumns.iterator();
								while(iterDwAtts.hasNext())
								{
									ProcessDwColumnVo vo = (ProcessDwColumnVo) iterDwAtts.next();
									vo.setEntitySyncType(1);
									vo.setProcessId(proDefinitionVo.getProId());
									ProcessDwColumnDAO.getInstance().synchronizeDB(ddBB, vo, usrData.getUserId());
								}
							}
							//crear tabla
							BIFacade.getInstance().createSchemaDwProcessTable(conn, ddBB,
									proDefinitionVo.getProId(), dwColumns, 
									cubeVo.getEnvId(), usrData.getUserId());
							// cargar
							if (loadOnCommit)
							{
								// Unlike the matching branch in saveProcess, this path calls
								// BIEngine.updateDwProcessForProcess before the first load.
								BIEngine.updateDwProcessForProcess(conn, ddBB, cubeVo.getEnvId(), false, proDefinitionVo.getProId(), usrData);
								BIFacade.getInstance().loadSchemaProcessCubeDataByFirstTime(conn, ddBB,
										proDefinitionVo.getProId(), dwColumns, cubeVo.getEnvId(), usrData);
							}
							else// crear planificador para cargar los datos.
							{
								SecurityFacade.getInstance().createSchedForLoadProcessCube(conn, proDefinitionVo, dateScheduler, cubeVo.getCubeName(), usrData);
							}
	
						} else {
							proDefinitionVo.setCubeIdCmp(cubeVo.getCubeId());
						}
					}
				} 
			} else if (schemaVo != null && (schemaVo.isSchemaHasChanged() || proDefinitionVo.getCubeId() == null)) {
				proDefinitionVo.setCubeUpdate(true);
			}

			createUpdateFunctionality(conn, proDefinitionVo, usrData);
			
			// The stored forms for this process version are compared with the requested ones. For
			// entries of sync type 6, that same type is first pushed onto every entity form of the
			// process before the form row itself is synced.
			Collection<MonProFormVo> colProForms2 = MonProFormDAO.getInstance().getMonProcessForms(conn, proDefinitionVo.getEnvId(), proDefinitionVo.getProId() ,proDefinitionVo.getProVerId(), true);
			
			Collection<MonProFormVo> col = DogmaUtil.compareCollections(colProForms, colProForms2, 2, 5);

			if (col != null){
				Iterator iterCol = col.iterator();
				MonProFormVo vo =null;
				while (iterCol.hasNext()){
					vo = (MonProFormVo)iterCol.next();
					if (6 == vo.getEntitySyncType()){	
						Collection<ProEleBusEntFormVo> procEleBus = ProEleBusEntFormDAO.getInstance().getProcessEntityForms(conn, vo.getEnvId(), vo.getProId(), vo.getProVerId() );
						if ( procEleBus != null){
							Iterator iterBus = procEleBus.iterator();
							ProEleBusEntFormVo proEleBusEntFormVo = null;
							while (iterBus.hasNext()){
								proEleBusEntFormVo= (ProEleBusEntFormVo) iterBus.next();
								proEleBusEntFormVo.setEntitySyncType(vo.getEntitySyncType());
								ProEleBusEntFormDAO.getInstance().synchronizeDB(conn, proEleBusEntFormVo, usrData.getUserId());
							}
						}
					}
					MonProFormDAO.getInstance().synchronizeDB(conn, vo, usrData.getUserId());
				}	
			}
			
			// Stored permissions, fetched with the type argument 10, are compared with
			// colObjAccess, and each entry from the comparison is synced with the type it carries.
			Collection<ObjAccessVo> colObjAccess2 = ObjAccessDAO.getInstance().getPermissions(conn, proDefinitionVo.getEnvId(), proDefinitionVo.getProId(), Integer.valueOf(10));
			
			
			Collection<ObjAccessVo> col2 = DogmaUtil.compareCollections(colObjAccess, colObjAccess2, 2, 5);
			
			if (col2 != null){
				Iterator iterCol2 = col2.iterator();
				ObjAccessVo vo2 = null;
				while (iterCol2.hasNext()){
					vo2 = (ObjAccessVo)iterCol2.next();
					ObjAccessDAO.getInstance().synchronizeDB(conn, vo2, usrData.getUserId());
				}	
			}	
			
			
			
			// Permitted document types, fetched with the "P" argument, are compared the same way.
			// The natural-language data for this process version is refreshed only when the
			// comparison reports something.
			Collection<DocTypePermittedVo> colDocType2 = DocTypePermittedDAO.getInstance().getDocTypePermitted(conn, proDefinitionVo.getEnvId(), proDefinitionVo.getProId(), "P" );
			Collection<DocTypePermittedVo> colUpdateTypes = DogmaUtil.compareCollections(colTypesAllowed, colDocType2, 2, 5);
			if (CollectionUtil.notEmpty(colUpdateTypes)){
				Iterator<DocTypePermittedVo> itDocType = colUpdateTypes.iterator();
				while (itDocType.hasNext()){
					DocTypePermittedVo vo = itDocType.next();
					DocTypePermittedDAO.getInstance().synchronizeDB(conn, vo, usrData.getUserId());
				}
				NaturalLanguageService.getInstance().updateNatLanguageForProcess(conn, usrData.getEnvironmentId(), proDefinitionVo.getProId(), proDefinitionVo.getProVerId(),usrData.getUserId());
			}
			
			if (proDefinitionVo.getProDocFields()!=null){
				proDefinitionVo.getProDocFields().setEntitySyncType(2);
				proDefinitionVo.getProDocFields().setProId(proDefinitionVo.getProId());
				ProDocFieldsDAO.getInstance().synchronizeDB(conn, proDefinitionVo.getProDocFields(), usrData.getUserId());
			}
						
			// query relation between docs and proc. so we delete relation and after resave.
			Collection colEv = ProDocEventsDAO.getInstance().getAllEventsForProcess(conn, proDefinitionVo.getEnvId(), proDefinitionVo.getProId());
			Iterator iterColEv = colEv.iterator();
			ProDocEventsVo vo = null;
			while (iterColEv.hasNext()){
				vo = (ProDocEventsVo)iterColEv.next();
				vo.setEntitySyncType(5);
				ProDocEventsDAO.getInstance().synchronizeDB(conn, vo, usrData.getUserId());
			}
			
			if (proDefinitionVo.getProDocEvents()!=null && proDefinitionVo.getProDocEvents().size()>0){
				iterColEv = proDefinitionVo.getProDocEvents().iterator();
				while (iterColEv.hasNext())
				{
					vo = (ProDocEventsVo)iterColEv.next();
					vo.setEnvId(proDefinitionVo.getEnvId());
					vo.setProId(proDefinitionVo.getProId());
					vo.setEntitySyncType(1);
					ProDocEventsDAO.getInstance().synchronizeDB(conn, vo, usrData.getUserId());
				}
			}
			
			// processAdmin runs after all the side tables are synced and supplies the result
			// returned to the caller. If it returns null, the cube checks below create a result
			// only when they need to report a change.
			result = WorkflowFacade.getInstance().processAdmin(conn, proDefinitionVo, proDefinitionVo.getProDefinitionXml(), published, usrData);
			
			// published is a Boolean here; null is treated like false, and both skip the document
			// relation refresh.
			if (published != null && published.booleanValue()){
				if (colDocs!= null){
					// se recorre para renovar la relacion con la ultima version publicada
					Iterator iterDocs = colDocs.iterator();
					while (iterDocs.hasNext()){
						DocumentService.getInstance().synchronizeRelation(conn, ((DocumentVo)iterDocs.next()), proDefinitionVo , 1, usrData.getUserId());
					}
				}
			}
						
			// se verifica si cambio la definicion del cubo
			if (proHayInstancias && cubeChange && schemaVo != null && proDefinitionVo.getCubeId()!=null)
			{
				// This block only detects changes and writes nothing. Name, title and description
				// are compared with the cube stored in BI, and oldCube against newCube gives a
				// flag change. The column and profile comparisons count as changes when any entry
				// has a sync type other than 0. Any single difference sets changeCube.
				boolean cubeNameChg = false;
				boolean cubeDescChg = false;
				boolean cubeTitleChg = false;
				boolean cubeFlgsChg = false;
			
				CubeVo cubeDB = BIFacade.getInstance().getCubeById(ddBB, cubeVo.getCubeId());
				
				if (!cubeVo.getCubeName().equals(cubeDB.getCubeName()))
					cubeNameChg = true;
				
				if (!cubeVo.getCubeTitle().equals(cubeDB.getCubeTitle()))
					cubeTitleChg = true;
				
				if (!cubeVo.getCubeDesc().equals(cubeDB.getCubeDesc()))
					cubeDescChg = true;
				if( oldCube != newCube)
					cubeFlgsChg = true;
			
				Collection<ProcessDwColumnVo> colAtts = ProcessDwColumnDAO.getInstance()
					.getProcessDwColumns(ddBB, proDefinitionVo.getProId(), proDefinitionVo.getEnvId());
		
				boolean dwProcessChanges = false;
				
				Collection colUpdate = DogmaUtil.compareCollections(dwColumns, colAtts, 2, 5);
			
				if (colUpdate!=null)
				{
					Iterator iter = colUpdate.iterator(); 
					
					ProcessDwColumnVo auxProDwColVo = null;
					
					while (iter.hasNext())
					{
						auxProDwColVo = (ProcessDwColumnVo)iter.next();
						if(auxProDwColVo.getEntitySyncType() != 0){
							dwProcessChanges = true;
							break;
						}
					}
				}
				
				boolean profilesChanges = false;
				
				Collection colUpdateProf = DogmaUtil.compareCollections(profiles, SecurityFacade.getInstance().getCubeNavigatorAllProfiles(conn, cubeVo.getCubeId()), 2, 5);
				
				if (colUpdateProf!=null)
				{
					Iterator iterProf = colUpdateProf.iterator();
					
					ProfileVo auxProfVo = null;
					
					while (iterProf.hasNext())
					{
						auxProfVo = (ProfileVo)iterProf.next();
						if(auxProfVo.getEntitySyncType() != 0){
							profilesChanges = true;
							break;
						}
					}
				}
			
				if (cubeNameChg || cubeTitleChg || cubeDescChg || cubeFlgsChg || dwProcessChanges || profilesChanges)
				{
					if (result == null)
						result = new ProAdmResultVo();
					result.setChangeCube(true);
				}
		
			} else if ( cubeChange && schemaVo == null && proDefinitionVo.getCubeId()!=null){
				if (result == null)
					result = new ProAdmResultVo();
				
				result.setChangeCube(true);
			}
		
		} catch (DogmaException e) {
			DocumentService.getInstance().markInsertedDocumentsNew(colDocs);
			// relanzo la exception
			throw e;
		}catch (Exception e) {
			DocumentService.getInstance().markInsertedDocumentsNew(colDocs);
			throw new DogmaException(e);
		}
		
		return result;
	}
	
	
	/**
	 * Graba el proceso, clonando el cubo y los eventos del proceso.
	 * @param conn
	 * @param proDefVo
	 * @param colDocs
	 * @param published
	 * @param usrData
	 * @param copyCube
	 * @throws DogmaException
	 */
	public void cloneProcess(DBConnection conn, DBConnection ddBB, ProDefinitionVo  proDefVo, Collection<DocumentVo> colDocs, Collection<MonProFormVo> colProForms
			, boolean published, UserData usrData, boolean copyCube) throws DogmaException {
		
		// Saves proDefVo as a new process. Its ids are cleared so that deployProcess stores a
		// separate process. When copyCube is set, the cube is copied in two steps around that
		// deploy. Then the functionality, forms, documents, document fields, events, web services
		// and permissions are recreated for the new id. The permissions are read from the original
		// process through its saved id.
		try {
			if(ProcessDAO.getInstance().existProcess(conn, usrData.getEnvironmentId(), proDefVo.getProName(), null)){
				ArrayList<String> pars = new ArrayList<String>();
				pars.add(proDefVo.getProName());
				throw new DogmaException("msgProcExi", pars);
			}
			
			// se guarda el id del proceso original antes de limpiarlo
			Integer proIdCopiar = proDefVo.getProId();
			
			// Clearing the id and version before the unique-id check and the deploy keeps the
			// clone from matching or updating the original. proIdCopiar keeps the source id for
			// the cube and permission copies.
			proDefVo.setProId(null);
			proDefVo.setProVerId(null);
			if(ProcessDAO.getInstance().checkUniqueId(conn, usrData.getEnvironmentId(), proDefVo.getProUniqueId() , null)) {
				ArrayList pars = new ArrayList();
				pars.add(proDefVo.getProUniqueId());
				throw new DogmaException("msgProcIdExi", pars);
			}
			
			// para clonar el proceso, se debe generar el esquema del cubo
			if (copyCube && proDefVo.getCubeId() != null) {
				// Step 1 runs before the deploy, while the definition still holds the source cube
				// id. Without copyCube the cube id is cleared, and the clone has no cube.
				BIFacade.getInstance().cloneSchemaEntOrProcCubeStep1(conn, ddBB, proDefVo, usrData.getUserId());
			} else {
				proDefVo.setCubeId(null);
			}
			
			//Guardar el proceso y obtener el id
			WorkflowFacade.getInstance().deployProcess(conn, proDefVo, proDefVo.getProDefinitionXml(), published, usrData);
			GenericDAO.getInstance().insertBlockRecord(conn, proDefVo.getEnvId(), "Y", proDefVo.getProId(), -1);
			
			// Step 2 runs after the deploy and receives the source process at its last version
			// alongside the new definition. It is skipped when no BI connection was given.
			if (copyCube && proDefVo.getCubeId() != null && ddBB != null) {
				ProcessVo proVo = ProcessDAO.getInstance().getProcessVo(conn, proDefVo.getEnvId(),
						proIdCopiar, ProcessDAO.getInstance().getLastProVersion(conn, proDefVo.getEnvId(), proIdCopiar));
				BIFacade.getInstance().cloneSchemaEntOrProcCubeStep2(conn, ddBB, proVo, proDefVo, usrData.getUserId());
	
			}
			
			//una vez que tengo el proceso tengo que crear la funcionalidad
			proDefVo.setFncId(null);
			// Both the id and the cached object are cleared, so createUpdateFunctionality builds a
			// separate functionality instead of reusing the source's.
			proDefVo.setFunctionalityVo(null);
			getInstance().createUpdateFunctionality(conn, proDefVo, usrData);
			
			
			// if process is using Web form: forms to create
			if ( colProForms != null){
				Iterator formsIter = colProForms.iterator();
				while (formsIter.hasNext()){
					MonProFormVo tmpVo = (MonProFormVo)formsIter.next();
					tmpVo.setEntitySyncType(1);
					tmpVo.setProId(proDefVo.getProId());
					tmpVo.setProVerId(proDefVo.getProVerId());
					MonProFormDAO.getInstance().synchronizeDB(conn, tmpVo, usrData.getUserId());
				}
			}
			
			// Web service publications are removed from the definition and from every element
			// before persistProcessWS runs below.
			proDefVo.setWsPublicationVo(null);
			proDefVo.setProWsPublications(null);
			proDefVo.setProWsAttributes(null);
			if (proDefVo.getElements()!=null){
				Iterator iterElements = proDefVo.getElements().iterator();
				ProElementVo proEleVo = null;
				while (iterElements.hasNext()){
					proEleVo = (ProElementVo)iterElements.next();
					proEleVo.setWsPublicationVo(null);
				}
			}
			// se copian los documentos del proceso original
			DocumentManager dm = DocumentAccessor.getInstance().getDocumentManager(conn);
			// Each source document becomes a new one. It gets sync type 1, the permissions read by
			// its source document id, and the new-version flag, and is fetched through the
			// document manager; moveDocuments then links all of them to the clone.
			if(colDocs != null){
				Iterator iterDocs = colDocs.iterator();
				while (iterDocs.hasNext()){
					DocumentVo docVo = (DocumentVo)iterDocs.next();
					
					docVo.setEntitySyncType(1);
					docVo.setDocPermissions(DocPermissionDAO.getInstance().getDocPermissions(conn, proDefVo.getEnvId(), docVo.getDocId()));
					docVo.setNewVersion(true);
					dm.downloadDocument(docVo, usrData);			
				}
				
				DocumentService.getInstance().moveDocuments(conn, proDefVo, colDocs, usrData);
			}
					
			if (proDefVo.getProDocFields()!=null){
				proDefVo.getProDocFields().setEntitySyncType(1);
				proDefVo.getProDocFields().setProId(proDefVo.getProId());
				proDefVo.getProDocFields().setEnvId(proDefVo.getEnvId());
				ProDocFieldsDAO.getInstance().synchronizeDB(conn, proDefVo.getProDocFields(), usrData.getUserId());
			}
			
			// relation between docs and proc.
			if (proDefVo.getProDocEvents()!=null && proDefVo.getProDocEvents().size() != 0){
				Iterator iterColEv = proDefVo.getProDocEvents().iterator();
				ProDocEventsVo vo = null;
				while (iterColEv.hasNext())
				{
					vo = (ProDocEventsVo)iterColEv.next();
					vo.setProId(proDefVo.getProId());
					vo.setEnvId(proDefVo.getEnvId());
					vo.setEntitySyncType(1);
					ProDocEventsDAO.getInstance().synchronizeDB(conn, vo, usrData.getUserId());
				}
			}
			
			//save Web services
			WsServices.getInstance().persistProcessWS(conn, proDefVo, usrData.getUserId());
			
			// se copian los permisos del proceso original
			Collection colObjAcc = DesignFacade.getInstance().getPermissions(conn,  proDefVo.getEnvId(), proIdCopiar, 10);
			// Permissions of the source process, read with type argument 10, are re-inserted with
			// objIdCmp set to the new process id. A null result copies none.
			if (colObjAcc != null){
				Iterator iterCol = colObjAcc.iterator();
				ObjAccessVo vo = null;
				while (iterCol.hasNext()){
					vo = (ObjAccessVo)iterCol.next();
					vo.setEntitySyncType(1);
					vo.setObjIdCmp(proDefVo.getProId());
					ObjAccessDAO.getInstance().synchronizeDB(conn, vo, usrData.getUserId());
				}
			}
		}  catch (DogmaException e) {
			DocumentService.getInstance().markInsertedDocumentsNew(colDocs);
			// relanzo la exception
			throw e;
		} catch (Exception e) {
			DocumentService.getInstance().markInsertedDocumentsNew(colDocs);
			throw new DogmaException(e);
		}
	}

	
	/**
	 * Recupera una version. La carga con el empty y despues la vuelca al proceso definition. luego lo regraba.
	 * @param conn
	 * @param proId
	 * @param usrData
	 * @throws DogmaException
	 */
	public void recoverVersion (DBConnection conn, Integer envId, Integer proId, Integer proVerId, UserData usrData) throws DogmaException {
		
		// Rolls a process back by saving an old version's definition as the newest one. The full
		// definition of proVerId is read only to produce its XML. An empty definition for the same
		// version then receives that XML, its entity link if missing, and the last version number,
		// and processAdmin saves it with published true.
		try {		
			
			ProDefinitionVo proDefinitionVo = ProcessDAO.getInstance().getProcessDefinition(conn, envId, 
					proId, proVerId, usrData.getLabelSetId(), usrData.getLangId());    
		
			//apenas leo salvo el xml
			proDefinitionVo.generateProDefinitionXml();
			String definitionXML =  proDefinitionVo.getProDefinitionXml();
			
			proDefinitionVo = ProcessDAO.getInstance().getEmptyProcessDefinition(conn, envId, 
					proId, proVerId, usrData.getLabelSetId(), usrData.getLangId());
			
			proDefinitionVo.setProDefinitionXml(definitionXML);
			if (proDefinitionVo.getEntityProcessVo()==null)
				proDefinitionVo.setEntityProcessVo(BusEntProcessDAO.getInstance().getBusEntityByProcess(conn, envId, proId));
			
			// With five versions stored, recovering version 2 hands processAdmin version id 5
			// carrying the XML of version 2.
			proDefinitionVo.setProVerId(ProcessDAO.getInstance().getLastProVersion(conn, envId, proId));//take the last (max) proVerId
			WorkflowFacade.getInstance().processAdmin(conn, proDefinitionVo, proDefinitionVo.getProDefinitionXml(), Boolean.valueOf(true), usrData);
		} catch (DogmaException e) {
			throw e;
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Parses the definition XML into a value object through the workflow facade and saves the
	 * parsed definition. Reassigning the parameter affects only this method.
	 */
	public void validateProcess (DBConnection conn, ProDefinitionVo proDefinitionVo, UserData usrData) throws DogmaException {
		
		try {				
			proDefinitionVo = WorkflowFacade.getInstance().loadProcessDefinition(proDefinitionVo, proDefinitionVo.getProDefinitionXml(), usrData);
			WorkflowFacade.getInstance().saveProcessDefinition (conn, proDefinitionVo, usrData);
		} catch (DogmaException e) {
			throw e;
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Elimina los procesos indicados. Devuelve los nombres de los procesos no borrados,
	 * los nombres de los procesos sin permiso y la cantidad de procesos borrados.
	 * 
	 * @param conn
	 * @param bi
	 * @param processCol
	 * @param usrData
	 * @throws DogmaException
	 */
	public Collection<Object> removeProcess (DBConnection conn, DBConnection bi, Collection<ProcessVo> processCol, UserData usrData)  throws DogmaException {	
		// The result holds, in order: the names not removed, the names without write permission,
		// and the removed count as an Integer.
		ProcessVo proVo;
		Collection<Object> colResultado = new ArrayList<Object>();
		
		int cantProcBorrados = 0;
		Collection<String> ProcNoBorrados = new ArrayList<String>();
		Collection<String> ProcNoPermiso = new ArrayList<String>();
		
		try {						
			
			Iterator<ProcessVo> procIter = processCol.iterator();
			
			while (procIter.hasNext()) {
				proVo = procIter.next();				
				
				// Se verifica el permiso sobre el proceso
				if(DesignFacade.getInstance().checkUsrCanWrite(conn, proVo.getEnvId(), proVo.getProId(), proVo.getPrjId(), 10, usrData.getUserId())){
						
					//se verifica si se puede borrar el Proceso
					boolean esBorrable = checkDelete(conn, proVo);
					// A process with a cube requires DBManagerUtil.isBiSecure(). Otherwise the
					// whole call stops with BIEngine's configuration error, even if earlier
					// processes in the collection were already removed.
					boolean existeCubo = proVo.getCubeId() != null;
					boolean cuboBorrado = false;
					boolean procesoBorrado = false;
					if (existeCubo && !DBManagerUtil.isBiSecure()){
						throw new DogmaException(BIEngine.getBIConfErrorLbl());
					}
					
					// The cube is removed only for deletable processes, and that result gates the
					// process removal below.
					if (esBorrable && existeCubo) {
						cuboBorrado = BIEngine.removeSchemaFromEntityOrProcess(conn, proVo, null, usrData.getUserId());
					}
					
					//eliminar los mensajes asociados al proceso
					SocMesChannelsDAO.getInstance().removeObjMessages (conn, proVo.getEnvId(), "P", proVo.getProId().toString());
					
					//eliminar los tipos de documento permitidos del proceso 
					Collection<DocTypePermittedVo> colDocPermit = DocTypePermittedDAO.getInstance().getDocTypePermitted(conn, proVo.getEnvId(), proVo.getProId(), "P");
					if (CollectionUtil.notEmpty(colDocPermit)){
						Iterator<DocTypePermittedVo> it = colDocPermit.iterator();
						DocTypePermittedVo vo = null;
						while (it.hasNext()){
							vo = it.next();
							vo.setEntitySyncType(5);
							DocTypePermittedDAO.getInstance().synchronizeDB(conn, vo, usrData.getUserId());
						}
					}				    
				    
					// Operator precedence groups this as (cube exists and was removed) or (no cube
					// and deletable). Since cuboBorrado can only be true for deletable processes,
					// both halves need esBorrable. BPMN processes (isBpmn equal to 1) go to
					// BPMNService; the rest go to removeProcessIfUnused.
					if ((existeCubo && cuboBorrado) || (!existeCubo) && esBorrable) {
	
						if(proVo.getIsBpmn() != null && proVo.getIsBpmn().equals(1)){
							procesoBorrado = BPMNService.getInstance().removeProcess(conn, bi, proVo, usrData);
						} else {
							procesoBorrado = removeProcessIfUnused(conn, bi, proVo, usrData);
						}
					}
					
					// A process counts as removed only when it was deletable, any cube was removed
					// and the removal call returned true. Every other outcome records its name.
					if (!esBorrable || (existeCubo && !cuboBorrado) || !procesoBorrado) {
						ProcNoBorrados.add(proVo.getProName());					
					} else {
						cantProcBorrados++;
					}
					
				} else {
					ProcNoPermiso.add(proVo.getProName());
				}				
			}
			
		colResultado.add(ProcNoBorrados);
		colResultado.add(ProcNoPermiso);
		colResultado.add(cantProcBorrados);
						
		} catch (DogmaException e){
			throw e;
		}catch (Exception e){
			throw new DogmaException(e);
		}
		
		return colResultado;
	}
		
	/**
	 * Returns false at the first dependency found: use by other processes, existing instances,
	 * MonBusiness or MonDocument dependencies, or natural-language entries. True means none of
	 * these exist.
	 */
	public boolean checkDelete (DBConnection conn, ProcessVo processVo) throws DogmaException {
		try {
			if(ProcessDAO.getInstance().isProcessUsed(conn, processVo.getEnvId(), processVo.getProId())){
				return false;
			}	
			if(ProcessDAO.getInstance().hasInstance(conn, processVo.getEnvId(), processVo.getProId())){
				return false;
			}	
			if(MonBusinessDAO.getInstance().getProcDependencies(conn, processVo.getEnvId(), processVo.getProId()).size() > 0){
				return false;
			}
			if(MonDocumentDAO.getInstance().getProcDependencies(conn, processVo.getEnvId(), processVo.getProId()).size() > 0){
				return false;
			}
			// Si el proceso tiene traducciones, no lo puedo borrar.
			if(NatLanguageDAO.getInstance().getNatLangForElement(conn, processVo.getEnvId(), processVo.getProId(), NatLanguageVo.TYPE_PROCESS).size() > 0){
				return false;
			}
			
		} catch (DAOException e){
			throw new DogmaException(e);
		}
		return true;
	}
	
	/**
	 * 
	 * @param conn
	 * @param processCol coleccion de process vos.
	 * @throws DogmaException
	 */
	public void initProcess (DBConnection conn, DBConnection bi, Collection<ProcessVo> processCol, UserData usrData, Boolean deleteEntityInstances)  throws DogmaException {
		// Each process the user may write (check with type argument 10) is reset; the others are
		// skipped without notice. deleteEntityInstances must not be null, because it is unboxed
		// for every process.
		if (processCol != null) {
			Iterator<ProcessVo> it = processCol.iterator();
			while (it.hasNext()) {
				ProcessVo tmpProVo = it.next();
				// Se verifica el permiso del usuario sobre el proceso.
				if (DesignFacade.getInstance().checkUsrCanWrite(conn, tmpProVo.getEnvId(), tmpProVo.getProId(), tmpProVo.getPrjId(), 10, usrData.getUserId())){
					initProcess(conn, bi, tmpProVo, usrData, deleteEntityInstances.booleanValue());
				}
			}
		}
	}
	
	/**
	 * Same bulk reset with deleteEntityInstances false, so business entity instances stay in
	 * place.
	 */
	public void initProcess (DBConnection conn, DBConnection bi, Collection<ProcessVo> processCol, UserData usrData)  throws DogmaException {
		this.initProcess(conn, bi, processCol, usrData, false);
	}
	
	/**
	 * Recomputes the stored SQL of conditions for each process the user may write. A null
	 * collection does nothing.
	 */
	public void regenerateConditionProcess(DBConnection conn, DBConnection bi,
			Collection<ProcessVo> processCol, UserData usrData) throws DogmaException {
		
		if (processCol != null) {
			Iterator<ProcessVo> it = processCol.iterator();
			while (it.hasNext()) {
				ProcessVo tmpProVo = it.next();
				// Se verifica el permiso del usuario sobre el proceso.
				if (DesignFacade.getInstance().checkUsrCanWrite(conn, tmpProVo.getEnvId(), tmpProVo.getProId(), tmpProVo.getPrjId(), 10, usrData.getUserId())){
					regenerateConditionProcess(conn, tmpProVo, usrData);
				}
			}
		}
		
	}
	
	/**
	 * Re-translates each stored condition of the process version into SQL with ConditionTranslator
	 * and saves the row with sync type 3. Five kinds of rows are covered: element dependencies,
	 * element forms, entity forms, entity statuses and element pools. Rows whose condition is null
	 * or empty keep their SQL untouched. tmpProVo must carry the version id that the lookups use.
	 */
	public void regenerateConditionProcess(DBConnection conn,
			ProcessVo tmpProVo, UserData usrData) throws DogmaException {

		try {
			Collection<ProEleDependencyVo> proEleDepCol = ProEleDependencyDAO.getInstance()
					.getProcessDependencies(conn, tmpProVo.getEnvId(), tmpProVo.getProId(), tmpProVo.getProVerId());
			
			if(proEleDepCol != null){
				Iterator<ProEleDependencyVo> it = proEleDepCol.iterator();
				while(it.hasNext()){
					ProEleDependencyVo proEleDepVo = it.next();
					
					// The four empty strings match the extra arguments validateCondition passes,
					// so a condition translates the same way when validated and when regenerated.
					if(proEleDepVo.getProEleDepEvalCond() != null && proEleDepVo.getProEleDepEvalCond().length() != 0){
						proEleDepVo.setProEleDepEvalSql(ConditionTranslator.translateCondition(conn,
								proEleDepVo.getEnvId(), proEleDepVo.getProEleDepEvalCond(),"","","", ""));
						proEleDepVo.setEntitySyncType(3);
						ProEleDependencyDAO.getInstance().synchronizeDB(conn, proEleDepVo, usrData.getUserId());	
					}
				}				
			}
			
			Collection<ProEleFormVo> proEleFormCol = ProEleFormDAO.getInstance().getProcessForms(
					conn, tmpProVo.getEnvId(), tmpProVo.getProId(), tmpProVo.getProVerId());
			
			if(proEleFormCol != null){
				Iterator<ProEleFormVo> it = proEleFormCol.iterator();
				while(it.hasNext()){
					ProEleFormVo proEleFormVo = it.next();
					
					if(proEleFormVo.getProEleFrmEvalCond() != null && proEleFormVo.getProEleFrmEvalCond().length() != 0){
						proEleFormVo.setProEleFrmEvalSql(ConditionTranslator.translateCondition(conn,
								proEleFormVo.getEnvId(), proEleFormVo.getProEleFrmEvalCond(),"","","",""));
						proEleFormVo.setEntitySyncType(3);
						ProEleFormDAO.getInstance().synchronizeDB(conn, proEleFormVo, usrData.getUserId());
					}
				}				
			}
			
			Collection<ProEleBusEntFormVo> proEleBusEntFormCol = ProEleBusEntFormDAO.getInstance().getProcessEntityForms(
					conn, tmpProVo.getEnvId(), tmpProVo.getProId(), tmpProVo.getProVerId());
			
			if(proEleBusEntFormCol != null){
				Iterator<ProEleBusEntFormVo> it = proEleBusEntFormCol.iterator();
				while(it.hasNext()){
					ProEleBusEntFormVo proEleBusEntFormVo = it.next();
					
					if(proEleBusEntFormVo.getProEleBusEntFrmEvalCond() != null && proEleBusEntFormVo.getProEleBusEntFrmEvalCond().length() != 0){
						proEleBusEntFormVo.setProEleBusEntFrmEvalSql(ConditionTranslator.translateCondition(conn,
								proEleBusEntFormVo.getEnvId(), proEleBusEntFormVo.getProEleBusEntFrmEvalCond()
								,"","","",""));
						proEleBusEntFormVo.setEntitySyncType(3);
						ProEleBusEntFormDAO.getInstance().synchronizeDB(conn, proEleBusEntFormVo, usrData.getUserId());	
					}
				}				
			}
			
			Collection<ProEleBusEntStatusVo> proEleBusEntStatusCol = ProEleBusEntStatusDAO.getInstance().getProcessBusEntStatus(
					conn, tmpProVo.getEnvId(), tmpProVo.getProId(), tmpProVo.getProVerId());
			
			if(proEleBusEntStatusCol != null){
				Iterator<ProEleBusEntStatusVo> it = proEleBusEntStatusCol.iterator();
				while(it.hasNext()){
					ProEleBusEntStatusVo proEleBusEntStatusVo = it.next();
					
					if(proEleBusEntStatusVo.getProEleBusEntStaEvalCond() != null && proEleBusEntStatusVo.getProEleBusEntStaEvalCond().length() != 0){
						proEleBusEntStatusVo.setProEleBusEntStaEvalSql(ConditionTranslator.translateCondition(conn,
								proEleBusEntStatusVo.getEnvId(), proEleBusEntStatusVo.getProEleBusEntStaEvalCond()
								,"","","",""));
						proEleBusEntStatusVo.setEntitySyncType(3);
						ProEleBusEntStatusDAO.getInstance().synchronizeDB(conn, proEleBusEntStatusVo, usrData.getUserId());	
					}
				}				
			}
			
			Collection<ProElePoolVo> proElePoolCol = ProElePoolDAO.getInstance().getProcessPools(
					conn, tmpProVo.getEnvId(), tmpProVo.getProId(), tmpProVo.getProVerId());
			
			if(proElePoolCol != null){
				Iterator<ProElePoolVo> it = proElePoolCol.iterator();
				while(it.hasNext()){
					ProElePoolVo proElePoolVo = it.next();
					
					if(proElePoolVo.getProElePoolEvalCond() != null && proElePoolVo.getProElePoolEvalCond().length() != 0){
						proElePoolVo.setProElePoolEvalSql(ConditionTranslator.translateCondition(conn,
								proElePoolVo.getEnvId(), proElePoolVo.getProElePoolEvalCond()
								,"","","",""));
						proElePoolVo.setEntitySyncType(3);
						ProElePoolDAO.getInstance().synchronizeDB(conn, proElePoolVo, usrData.getUserId());	
					}
				}				
			}
						
		} 
		catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	/**
	 * Single-process reset with deleteEntityInstances false.
	 */
	public void initProcess (DBConnection conn, DBConnection bi, ProcessVo proVo, UserData usrData)  throws DogmaException {
		initProcess(conn, bi, proVo, usrData , false);
	}


	/**
	 * 
	 * @param conn
	 * @param proVo
	 * @param usrData
	 * @throws DogmaException
	 */
	public void initProcess (DBConnection conn, DBConnection bi, ProcessVo proVo, UserData usrData, boolean deleteEntityInstances) throws DogmaException{	
		// Resets a process so it holds no instances. It first removes the process from scenarios,
		// then deletes every instance with its notifications, attributes, documents, comments,
		// dependencies, element instances, history, roles, relations and logs. Afterwards it
		// resets or frees numbering and clears element pools and BI data. It throws
		// msgProInstHasTskAcq when it meets a task acquired by a user. With deleteEntityInstances,
		// the business entity instances behind the process instances are deleted as well.
		try {
			//Borro el proceso de los escenarios
			DesignFacade.getInstance().removeProcessOfScenarios(conn, proVo.getEnvId(), proVo.getProId(), usrData);
			
			ProInstanceVo proInstVoAux = null;

			Collection<BusEntInstanceVo> colBusInst = new ArrayList<BusEntInstanceVo>();

			// obtengo todas las instancias del proceso
			Collection<ProInstanceVo> colProInstVo = ProInstanceDAO.getInstance().getInstances(conn,proVo.getEnvId(),proVo.getProId());

			Iterator<ProInstanceVo> procInstIter = colProInstVo.iterator();

			while (procInstIter.hasNext()) 
			{
				proInstVoAux = procInstIter.next();
				
				// borrar dependencias con sub procesos previamente
				ProInstanceDAO.getInstance().updateProInstDependencies(conn,
						proInstVoAux.getEnvId(), proInstVoAux.getProInstId());

				// Eliminamos notificaciones de la instancia
				NotPoolDAO.getInstance().deleteInstanceNotification(conn, proInstVoAux.getEnvId(), proInstVoAux.getProInstId());
				UsrNotReadDAO.getInstance().deleteInstanceNotification(conn, proInstVoAux.getEnvId(), proInstVoAux.getProInstId());
				NotificationDAO.getInstance().deleteInstanceNotification(conn, proInstVoAux.getEnvId(), proInstVoAux.getProInstId());

				// proVo is reloaded from the database for every instance, so the process name in
				// error messages and the version checked after the loop come from the stored row.
				// With no instances, the caller's object is used as given.
				proVo = ProcessDAO.getInstance().getProcessVo(conn, proVo.getEnvId(), proVo.getProId(), proVo.getProVerId());

				// si tiene tareas adquiridas por un usuario no se puede inicializar.
				Collection<ProEleInstanceVo> colProEleInst = ProEleInstanceDAO.getInstance().getNotSubProEleInstances(conn, proInstVoAux.getEnvId(), proInstVoAux.getProInstId());
				if (colProEleInst != null)
				{
					ProEleInstanceVo eleVo = null;
					Iterator<ProEleInstanceVo> iter = colProEleInst.iterator();
					while (iter.hasNext())
					{
						eleVo  = iter.next();
						// A task in acquired status with a user set blocks the reset of the whole
						// process. The message gets the process name and the instance
						// identification.
						if (ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(eleVo.getProEleInstStatus()))
						{
							if (eleVo.getProEleInstUserAcquired()!=null){
								ArrayList<String> pars = new ArrayList<String>();
								pars.add(proVo.getProName());
								pars.add(proInstVoAux.getIdentification());
								throw new DogmaException("msgProInstHasTskAcq", pars);
							}
						}
					}
				}
				
				
				// Borramos atributos de la instancia de proceso
				Collection<Integer> colInstDoc = new ArrayList<Integer>();
				// Document ids referenced by attributes are collected before the attributes are
				// deleted, because the attribute rows are the source of those ids. The documents
				// are then removed by id.
				Collection<ProInstAttributeVo> colProInstAtt2 = ProInstAttributeDAO.getInstance().getAttributesCollecton(conn, proInstVoAux.getEnvId(), proInstVoAux.getProInstId());
				Iterator<ProInstAttributeVo> interDocs = colProInstAtt2.iterator();
				ProInstAttributeVo instAttVo;
				while (interDocs.hasNext()){
					instAttVo = interDocs.next();
					// obtenemos el id del documento para usarlo luego.
					if (instAttVo.getProInstAttDocId() != null)
						colInstDoc.add(instAttVo.getProInstAttDocId());
					instAttVo.setEntitySyncType(5);
					ProInstAttributeDAO.getInstance().synchronizeDB(conn, instAttVo, usrData.getUserId());
				}
				
				// borramos los documentos de la instancia
				DocumentService.getInstance().removeDocumentsByIds(conn, proInstVoAux.getEnvId(), null, colInstDoc, usrData, false);
				DocumentService.getInstance().deleteDocumentsForEntity(conn, proInstVoAux, usrData, false);
				
				// borrar los atributos de tarea
				ProEleInstAttributeDAO.getInstance().deleteAttributesForProInstance(conn, proInstVoAux.getEnvId(), proInstVoAux.getProInstId());
				
				
				// borrar la numeracion de tareas del proceso
				Collection<TskSchNumberVo> colNum = TskSchNumberDAO.getInstance().getAllTskSchNumbersByProcess(conn, proVo.getEnvId(), proVo.getProId(), -1);
				// Task numbering is fetched for the whole process, with -1 as the last argument,
				// so this step runs again for every instance.
				Iterator<TskSchNumberVo> iterNum = colNum.iterator();
				TskSchNumberVo mumVo = null;
				while (iterNum.hasNext()){
					mumVo = iterNum.next();
					mumVo.setEntitySyncType(5);
					TskSchNumberDAO.getInstance().synchronizeDB(conn, mumVo, usrData.getUserId());
				}
				Collection<ProInstCommentVo> colComm = ProInstCommentDAO.getInstance().getProComments(conn, proInstVoAux.getEnvId(), proInstVoAux.getProInstId(), false);
				if (colComm != null){
					Iterator<ProInstCommentVo> iterComm = colComm.iterator();
					ProInstCommentVo commVo = null;
					while (iterComm.hasNext())
					{
						commVo = iterComm.next();
						commVo.setEntitySyncType(5);
						ProInstCommentDAO.getInstance().synchronizeDB(conn, commVo, usrData.getUserId());
					}
				}

				// borrar dependencias de tareas
				Collection<ProEleDepInstanceVo> colDepInst = ProEleDepInstanceDAO.getInstance().getProEleDependencies(conn,proInstVoAux.getEnvId(), proInstVoAux.getProInstId());
				if (colDepInst != null)
				{
					ProEleDepInstanceVo depVo = null;
					Iterator iter = colDepInst.iterator();
					while (iter.hasNext())
					{
						depVo = (ProEleDepInstanceVo)iter.next();
						depVo.setEntitySyncType(5);
						ProEleDepInstanceDAO.getInstance().synchronizeDB(conn, depVo, usrData.getUserId());			
					}	
					depVo = null;
				}
				
				
				// elementos-tareas: se repite hasta que la consulta no devuelva elementos
				int sizeSubProcess = 1;
				// Starting at 1 forces one pass. The loop ends only after a query that returns no
				// rows: passes returning 3 and then 0 rows mean two queries and three deletions.
				while (sizeSubProcess != 0) {
					
					Collection<ProEleInstanceVo> subProColProEleInst = ProEleInstanceDAO.getInstance()
							.getSubProEleInstances(conn, proInstVoAux.getEnvId(),proInstVoAux.getProInstId());
	
					Iterator<ProEleInstanceVo> procEleInstIter = subProColProEleInst.iterator();
	
					while (procEleInstIter.hasNext()) 
					{
						ProEleInstanceVo proEleInstVo = procEleInstIter.next();
						if (ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(proEleInstVo.getProEleInstStatus()))
						{
							if (proEleInstVo.getProEleInstUserAcquired()!=null){
								ArrayList<String> pars = new ArrayList<String>();
								pars.add(proVo.getProName());
								pars.add(proInstVoAux.getIdentification());
								throw new DogmaException("msgProInstHasTskAcq", pars);
							}
						}
						
						// The sync type is set first, but the row is written only at the end of
						// the iteration, after its history, child instance links, attributes and
						// any BPMN timer have been handled.
						proEleInstVo.setEntitySyncType(5);
						
						ProInstanceDAO.getInstance().clearElementFather(conn, proEleInstVo.getEnvId(), proEleInstVo.getProInstId(), proEleInstVo.getProEleInstId());
						
						// borrar la historia de las tareas
						ProEleInstHistoryDAO.getInstance().deleteElementHistory(conn, proEleInstVo.getEnvId(), proEleInstVo.getProInstId(), proEleInstVo.getProEleInstId());
						
						// desvincular las instancias hijas
						Collection<ProInstanceVo> colSubProcInst = ProInstanceDAO.getInstance().getProInstacesForProElement(conn, proEleInstVo.getEnvId(), proEleInstVo.getProEleInstId());
						if (colSubProcInst != null)
						{
							Iterator<ProInstanceVo> iterSubProc = colSubProcInst.iterator();
							while (iterSubProc.hasNext())
							{
								ProInstanceVo subProcVo = iterSubProc.next();
								
								// Child instances started from this element are kept. Their task
								// attributes are deleted, and their father element link is cleared
								// with sync type 3.
								ProEleInstAttributeDAO.getInstance().deleteAttributesForProInstance(conn, subProcVo.getEnvId(), subProcVo.getProInstId());
								subProcVo.setEntitySyncType(3);
								subProcVo.setProInstEleIdFather(null);
								ProInstanceDAO.getInstance().synchronizeDB(conn, subProcVo, usrData.getUserId());
							}
						}
						
						// Borramos atributos
						Collection<ProInstAttributeVo> colProInstAtt = ProInstAttributeDAO.getInstance().getAttributesCollecton(conn, proEleInstVo.getEnvId(), proEleInstVo.getProInstId());
						Iterator<ProInstAttributeVo> interAtt = colProInstAtt.iterator();
						while (interAtt.hasNext()){
							ProInstAttributeVo eleAttVo = interAtt.next();
							eleAttVo.setEntitySyncType(5);
							ProInstAttributeDAO.getInstance().synchronizeDB(conn,
									eleAttVo, usrData.getUserId());
						}
						
						if(proVo.getIsBpmn() != null && proVo.getIsBpmn().intValue() == 1){
							BPMNService.getInstance().removeTimedTask(conn, proVo.getEnvId(), proInstVoAux.getProInstId(), proEleInstVo.getProEleInstId());
						}
						
						ProEleInstanceDAO.getInstance().synchronizeDB(conn, proEleInstVo, usrData.getUserId());
					}
	
					sizeSubProcess = subProColProEleInst.size();
				}
				
				//limpiar los roles
				Collection<RolMappingVo> rolesMapping = RolMappingDAO.getInstance().getProInstRolMapping(conn, proInstVoAux.getEnvId(), proInstVoAux.getProInstId());
				if (rolesMapping != null) {
					Iterator<RolMappingVo> iterRolMap = rolesMapping.iterator();
					RolMappingVo rolVo = null; 
					while (iterRolMap.hasNext()){
						rolVo = iterRolMap.next();
						rolVo.setEntitySyncType(5);
						RolMappingDAO.getInstance().synchronizeDB(conn, rolVo, usrData.getUserId());
					}
				}
				
				DocumentService.getInstance().deleteDocumentsForEntity(conn, proInstVoAux, usrData, false);
				//limpiar las relaciones entre instancias
				Collection<ProInstRelationVo> colRel = ProInstRelationDAO.getInstance().getInstancesRelated(conn, proInstVoAux.getEnvId(), proInstVoAux.getProInstId(), true);

                // Relations from both getInstancesRelated calls, the true and the false variant,
                // are merged into colRel and deleted in one loop.
                Collection<ProInstRelationVo> colRel2 = ProInstRelationDAO.getInstance().getInstancesRelated(conn, proInstVoAux.getEnvId(), proInstVoAux.getProInstId(), false);
                colRel.addAll(colRel2);
				
				if (colRel != null){
					Iterator<ProInstRelationVo> iterRel = colRel.iterator();
					ProInstRelationVo vo = null;
					while (iterRel.hasNext()){
						vo = iterRel.next();
						vo.setEntitySyncType(5);
						ProInstRelationDAO.getInstance().synchronizeDB(conn, vo, usrData.getUserId());
					}
				}
				
				if (proVo.getIsBpmn() != null && proVo.getIsBpmn().intValue() == 1) {
					BPMNService.getInstance().removeTimedProcess(conn, proVo.getEnvId(), proVo.getProId(), proVo.getProVerId(), usrData);
				}
				
				// Entity instances are only collected here. They are deleted after the loop, once
				// every process instance is gone.
				if (deleteEntityInstances)
				{
					BusEntInstanceVo entInstVo = CoreFacade.getInstance().getBusEntInstance(proInstVoAux.getEnvId(), proInstVoAux.getBusEntInstId(), usrData);
					if (entInstVo != null) {
						colBusInst.add(entInstVo);
					}
				}
				
				// The instance row goes last, after everything that refers to it, and is followed
				// by its log rows.
				proInstVoAux.setEntitySyncType(5);
				ProInstanceDAO.getInstance().synchronizeDB(conn,proInstVoAux, usrData.getUserId());
				
				//limpiar los logs de la instancia
				deleteProcessLogs(conn, proInstVoAux.getEnvId(), proInstVoAux.getProInstId());
			}
			
			if (deleteEntityInstances)
			{
				// The entity is found through the process looked up by name. insertLogAfterInit
				// then records the reset with the "Z" argument.
				ProcessVo auxProcessVo = CoreFacade.getInstance().getProcess(proVo.getEnvId(), proVo.getProName());
				if(auxProcessVo != null)
				{
					BusEntityVo busEntityVo = CoreFacade.getInstance().getBusEntity(proVo.getEnvId(), auxProcessVo.getEntityProcessId());
					
					// se borran las instancias de la entidad
					BusEntityService.getInstance().deleteBusEntInstances(conn, busEntityVo , colBusInst, usrData);
					
					BusEntityDAO.getInstance().insertLogAfterInit(conn, busEntityVo, usrData.getUserId(), "Z");
				}
			}

			// Element instances are counted in the user's environment. When none remain and the
			// process is past version 1, the stored numbering is reset, and resetNumeration
			// remembers that.
			int cantidad = ProEleInstanceDAO.getInstance().getProEleInstancesByProcess(conn,usrData.getEnvironmentId() , proVo.getProId()).size();
			boolean resetNumeration = false;
			if (cantidad <= 0 && proVo.getProVerId().intValue() > 1) {
			
				ProcessDAO.getInstance().resetNumbers(conn, proVo.getEnvId(), proVo.getProId(), proVo.getProVerId());
				resetNumeration = true;
			}
				
			GenericDAO.getInstance().freeAllNumbers(proVo.getEnvId(),
					"P", proVo.getProId());
				
			ProElePoolDAO.getInstance().deleteForInit(conn, proVo.getEnvId(), proVo.getProId(),
					usrData.getUserId());
				
			// The in-memory version becomes 1, matching the version id used in the lookup below.
			proVo.setProVerId(1); // 1 sera la nueva version
			
			// BI data is cleared only when BI is installed and a BI connection was passed.
			if (Parameters.BI_INSTALLED && bi != null){
				// eliminar datos del schema del proceso.
				BIFacade.getInstance().removeSchemaAllProcessData(bi,proVo.getEnvId(), proVo.getProId());
			}
			
			ProcessVo firstVerProVo = ProcessDAO.getInstance().getProcessVo(conn, proVo.getEnvId(), proVo.getProId(), 1);
			// After a numbering reset, a missing version 1 or one whose regStatus is 1 stops the
			// call with msgErrorInitProcess. This check comes after every deletion in this method
			// has been issued.
			if(resetNumeration && (firstVerProVo == null || firstVerProVo.getRegStatus().intValue() == 1)){
				
				ArrayList<String> args = new ArrayList<String>();
				args.add(proVo.getProName());
				throw new DogmaException("msgErrorInitProcess", args);
			}
			
			// The init log entry is written for the version 1 row with the "Z" argument.
			ProcessDAO.getInstance().insertLogAfterInit(conn, firstVerProVo, usrData.getUserId(), "Z");
			
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}	
	
	/**
	 * Borra los logs de la instancia de proceso:
	 * notificaciones, instancia, atributos, documentos, comentarios,
	 * dependencias de elementos y elementos de instancia
	 * @param conn
	 * @param envId
	 * @param parmProInstId
	 * @throws DogmaException
	 * @throws DAOException
	 */
	public void deleteProcessLogs(DBConnection conn, Integer envId, Integer parmProInstId) throws DogmaException, DAOException{
		
		// Log rows for one instance are removed table by table, notifications first and element
		// instances last. DAOException is declared by this method rather than wrapped.
		UsrNotReadDAO.getInstance().deleteInstanceNotificationLog(conn, envId, parmProInstId);
		NotificationDAO.getInstance().deleteInstanceNotificationLog(conn, envId, parmProInstId);
		ProInstanceDAO.getInstance().deleteProInstanceLog(conn, envId, parmProInstId);
		ProInstAttributeDAO.getInstance().deleteProInstanceAttributeLog(conn, envId, parmProInstId);
		ProInstDocumentDAO.getInstance().deleteProInstDocumentLog(conn, envId, parmProInstId);
		ProInstCommentDAO.getInstance().deleteProInstCommentLog(conn, envId, parmProInstId);
		ProEleDepInstanceDAO.getInstance().deleteProElementsInstanceLog(conn, envId, parmProInstId);
		ProEleInstanceDAO.getInstance().deleteEleInstanceLog(conn, envId, parmProInstId);
	}
	
	/**
	 * Obtiene el proceso para definicion
	 * @param conn
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public ProDefinitionVo getEmptyProcessDefinition(DBConnection conn, Integer environmentId, Integer proId, Integer proVerId, Integer labelSetId, Integer langId) throws DogmaException {
		
		try {		
			// Ids are passed straight through; unlike getProcessDefinition, a null version is not
			// replaced here.
			return ProcessDAO.getInstance().getEmptyProcessDefinition(conn, environmentId, 
					proId, proVerId, labelSetId, langId);
        } catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}
	
	/**
	 * Obtiene el proceso para definicion
	 * @param conn
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public ProDefinitionVo getProcessDefinition(DBConnection conn, Integer envId, Integer proId, Integer proVerId, Integer labelSetId, Integer langId) throws DogmaException {
		
		try {		
			// A null version means the last version from getLastProVersion, whereas getProcess
			// defaults to the last active version.
			if (proVerId == null)
				proVerId = ProcessDAO.getInstance().getLastProVersion(conn, envId, proId);

			return ProcessDAO.getInstance().getProcessDefinition(conn, envId, 
					proId, proVerId, labelSetId, langId);
        } catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}
	
	/**
	 * Obtiene el proceso para definicion
	 * @param conn
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public ProDefinitionVo getProcessDefinition(DBConnection conn, Integer envId, Integer proId, Integer proVerId, Integer labelSetId, Integer langId, boolean showAllTypes) throws DogmaException {
		
		try {		
			// Same version resolution as the overload above; showAllTypes is only forwarded to the
			// DAO.
			if (proVerId == null)
				proVerId = ProcessDAO.getInstance().getLastProVersion(conn, envId, proId);

			return ProcessDAO.getInstance().getProcessDefinition(conn, envId, 
					proId, proVerId, labelSetId, langId, showAllTypes);
        } catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}
	
	/**
	 * Carga la definicion del proceso para la impresion
	 * @param conn
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public String getProcessDefinitionForPrint(DBConnection conn, Integer envId, Integer proId, Integer proVerId, 
			Integer labelSetId, Integer langId) throws DogmaException{
		
		try {		
			// A null version resolves to the last version. The printable XML is generated by the
			// loaded definition using the same connection.
			if (proVerId == null)
				proVerId = ProcessDAO.getInstance().getLastProVersion(conn, envId, proId);
				
			// se carga la definicion del proceso
			ProDefinitionVo proDefVo = ProcessDAO.getInstance().getProcessDefinition(conn, envId, proId, proVerId, labelSetId, langId);
			// se genera el xml
			return proDefVo.generateProDefinitionForPrintXml(conn);
		} catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}
	
	public ProcessVo getProcess(DBConnection conn, Integer envId, Integer proId, Integer proVerId) throws DogmaException {
		
		try {	
			// A null version resolves to the last active version here, not to the last version.
			if (proVerId == null)
				proVerId = ProcessDAO.getInstance().getLastActiveProVersion(conn, envId, proId);
			
			return ProcessDAO.getInstance().getProcessVo(conn, envId, proId, proVerId);
        } catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}
	
	public ProcessVo getProcess(DBConnection conn, Integer envId, String name) throws DogmaException {
		
		try {		
			return ProcessDAO.getInstance().getProcessByName(conn, envId, name);
        } catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}
	
	public ProcessVo getLastVerProcess(DBConnection conn, Integer envId, Integer proId, Integer proVerId) throws DogmaException {
		
		try {		
			// Same active-version default as getProcess, but the row is read with
			// getExistingProcessVo.
			if (proVerId == null)
				proVerId = ProcessDAO.getInstance().getLastActiveProVersion(conn, envId, proId);
			return ProcessDAO.getInstance().getExistingProcessVo(conn, envId, proId, proVerId);
        } catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}

	/**
	 * Gathers everything that depends on the process into one list: other processes, instances,
	 * MonBusiness rows, campaigns and natural-language entries. When the process has a cube,
	 * widgets and cubes built on it are added too. The list also gets the entity link, the access
	 * functionality and MonDocument dependencies.
	 */
	public Collection<? extends BasicVo> getProcessDependencies(DBConnection conn, DBConnection bi, Integer envId, Integer proId)
			throws DogmaException {
		
		try {		
			Collection<BasicVo> col = new ArrayList<BasicVo>();
			col.addAll(ProcessDAO.getInstance().getProcDependencies(conn, envId, proId));
			col.addAll(ProInstanceDAO.getInstance().getProcDependencies(conn, envId, proId));
			col.addAll(MonBusinessDAO.getInstance().getProcDependencies(conn, envId, proId));
			col.addAll(CampaignDAO.getInstance().getProcessDependencies(conn, envId, proId));
			col.addAll(NatLanguageDAO.getInstance().getNatLangForElement(conn, envId, proId, NatLanguageVo.TYPE_PROCESS));
			
			// The last version of the process decides whether a cube exists. A process with a cube
			// makes the call throw when BI is not installed or not correctly configured, instead
			// of returning a partial list.
			ProcessVo pro = ProcessDAO.getInstance().getProcessVo(conn, envId, proId, ProcessDAO.getInstance().getLastProVersion(conn, envId, proId) );
			if (pro != null && pro.getCubeId() != null ) {
				if (Parameters.BI_INSTALLED){
					if (BIEngine.biCorrectlyInstalled()){
						// widgets que usan el cubo del proceso
						Collection colWid = WidgetDAO.getInstance().getCubesDependencies(conn, pro.getCubeId());
						if (colWid!=null && colWid.size()>0)
							col.addAll(colWid);
						// cubos que usan el cubo del proceso
						Collection colCubes = BIFacade.getInstance().getCubesUsingProcessCube(bi, proId.intValue(), envId, pro.getCubeId());
						if (colCubes!=null && colCubes.size()>0)
							col.addAll(colCubes);
					}
					else{
						// el proceso tiene cubo asociado y BI no esta bien configurado
						throw new DogmaException("msgBiProHasCbeButBiWrngConfig");
					}
				} else 	{
					throw new DogmaException("msgBiProHasCbeButBiNotInstalled");
				}
				
			}
			
			// The entity link and the access functionality are added as single objects, only when
			// present.
			BusEntProcessVo busPro = BusEntProcessDAO.getInstance().getBusEntityByProcess(conn, envId, proId);
			if (busPro!= null)
				col.add(busPro);
			//Si el proceso esta vinculado a una funcionalidad. 
			if (pro != null && pro.getFncId() != null) {
				FunctionalityVo fncVo = FunctionalityDAO.getInstance().getFunctionalityVo(conn, pro.getFncId());
				if (fncVo != null)
					col.add(fncVo);
			}
			
			Collection colDoc = MonDocumentDAO.getInstance().getProcDependencies(conn, envId, proId);

			col.addAll(colDoc);

	        return col;
        } catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}
	
	
	public Collection<ProcessVo> getSubProcesses(DBConnection conn, Integer envId, Integer proId, Integer proVerId) throws DogmaException {
		
		try {						
			return ProcessDAO.getInstance().getSubProcessess(conn, envId, proId, proVerId);
        } catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}
	
	public Collection<ProcessVo> getLastVerSubProcessess(DBConnection conn, Integer envId, Integer proId)throws DogmaException{

		try {						
			// Sub-processes are read for the last active version.
			return ProcessDAO.getInstance().getSubProcessess(conn, envId, proId, ProcessDAO.getInstance().getLastActiveProVersion(conn, envId, proId));
        } catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}
	
	
	public Collection<ProElementVo> getProcessElements(DBConnection conn, Integer envId, Integer proId)throws DogmaException{

		try {						
			// Elements of the last active version; the false argument is forwarded unchanged.
			return ProElementDAO.getInstance().getProcessElements(conn, envId, proId, 
					ProcessDAO.getInstance().getLastActiveProVersion(conn, envId, proId), false);
        } catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}
	
	public Integer getLastProVersion(DBConnection conn, Integer envId, Integer proId) throws DogmaException {
		
		try {						
			return ProcessDAO.getInstance().getLastProVersion(conn, envId, proId);
        } catch (DAOException e) {
			throw new DogmaException(e);
		} 
	}

	public void validateCondition(DBConnection conn, Integer envId, String condition) throws DogmaException {
		// A null condition is accepted without translation. Translation errors become
		// DogmaException, and WorkflowException keeps its params so the message can still be
		// filled in.
		try {
			if(condition!=null)
				ConditionTranslator.translateCondition(conn, envId, condition,"","","","");
		} catch (DAOException daoExc){
			throw new DogmaException(daoExc);
		} catch (WorkflowException workflowEx) {
			throw new DogmaException(workflowEx, workflowEx.getParams());
		}
	}
	
	
	/**
	 * Copia de ambiente: crea las funcionalidades de acceso de los procesos copiados
	 * y marca como incompletos los procesos con tareas sin asignacion.
	 */
	 public void updateClonedProcess(DBConnection connOr, Integer envOrId, Integer envDestId, boolean checkProfiles, HashMap<Integer, Integer> functionalityMap
			 , UserData usrData)  throws DogmaException {
		 
		 
		 // Runs after an environment copy. Every process in envDestId that has an access
		 // functionality gets a new one, built from the functionality row read by its old id and
		 // placed under the father found through functionalityMap when that father is mapped; the
		 // process is then re-pointed to it. functionalityMap must be non-null and receives
		 // old-to-new ids, so later processes see earlier copies. Processes with a task lacking
		 // both a role and pools become temporary, and every process gets a block record.
		 try {		 
			 
			 Collection<ProcessVo> colProc = ProcessDAO.getInstance().getAllProcesses(connOr, envDestId);
			 if (colProc != null){
				 Iterator<ProcessVo> iter = colProc.iterator();
				 while (iter.hasNext()){
					 ProcessVo vo = iter.next();
					 if (vo.getFncId()!=null)
					 {
						 		 
				    	 FunctionalityVo fncParentVo = FunctionalityDAO.getInstance().getFunctionalityVo(connOr, vo.getFncId());
				    	 Integer idFather = null;
				    	 
				    	 Integer oldFncId = vo.getFncId().intValue();
				    	 
				    	 // Without a stored functionality, the father defaults to
				    	 // Parameters.PROCESS_START_FATHER_ID, the name to "PRO_" plus the current
				    	 // milliseconds, and the URL to null. Otherwise the name and URL are taken
				    	 // from the stored row.
				    	 if (fncParentVo==null)
				    		 idFather = Parameters.PROCESS_START_FATHER_ID;
				    	 else
				    		 idFather = fncParentVo.getFncIdFather();
				    		 
				    	 // A father that was copied earlier is replaced by its new id: with the
				    	 // map holding 40 to 75 and a father of 40, the new functionality goes
				    	 // under 75.
				    	 if(functionalityMap.containsKey(idFather)) {
				    		 idFather = functionalityMap.get(idFather);
				    	 }
				    	
				    	FunctionalityVo fncVo = null;
		    			String fncName = null;
		    			
						fncVo = new FunctionalityVo();
						fncVo.setEntitySyncType(1);
						fncVo.setFncAllEnv(0);
						fncVo.setEnvId(vo.getEnvId());
						
						fncName = fncParentVo!= null ? fncParentVo.getFncName() : "PRO_" + System.currentTimeMillis() ;
						fncVo.setFncName(fncName);
						fncVo.setFncTitle(vo.getProTitle());
						fncVo.setFncIdFather(idFather);
						fncVo.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(connOr, vo.getEnvId(), idFather));
						fncVo.setFncToolTip(vo.getProDesc());
						fncVo.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
						fncVo.setImgPath(vo.getImgPath());
						fncVo.setFncAllEnv(0);
						fncVo.setFncDesc(".:- AUTO GENERATED -:.");
						fncVo.setFncUrl(fncParentVo != null ? fncParentVo.getFncUrl() : null);
						fncVo.setFncGroup(3);
						fncVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
						fncVo.setFlagValue(FunctionalityVo.FLAG_IF_PRO_FNC, true);

						FunctionalityDAO.getInstance().synchronizeDB(connOr, fncVo, usrData.getUserId());
						// The map entry is added right after the insert, keyed by the process's
						// old functionality id.
						functionalityMap.put(oldFncId, fncVo.getFncId());
						vo.setEntitySyncType(3);
						vo.setFncId(fncVo.getFncId());
						ProcessDAO.getInstance().synchronizeDB(connOr, vo, usrData.getUserId());
						
						//funcionalidad por perfil
						if (checkProfiles)
						{
							// With checkProfiles, every environment profile grant of the old
							// functionality is inserted again for the new one, in the process's
							// environment.
							Collection<EnvPrfFunctionalityVo> col = EnvPrfFunctionalityDAO.getInstance().getAllEnvFnctionalityProfiles(connOr, vo.getEnvId(), oldFncId);
							if (col != null){
								Iterator<EnvPrfFunctionalityVo> iter2 = col.iterator();
								EnvPrfFunctionalityVo epfVo = null;
								while (iter2.hasNext()){
									epfVo = iter2.next();
									epfVo.setEntitySyncType(1);
									epfVo.setEnvId(fncVo.getEnvId());
									epfVo.setFncId(fncVo.getFncId());
									EnvPrfFunctionalityDAO.getInstance().synchronizeDB(connOr, epfVo, usrData.getUserId());
								}
							}
						}
					}
					 
					 // si alguna tarea no tiene rol ni pools asignados, el proceso queda como temporal
					if (vo.getProTemporary()==null || vo.getProTemporary().intValue()==0)
					{
						// Only processes that are not already temporary (null or 0) are scanned.
						// The first task element (one with a tskId) whose complete record has no
						// role name and no pools marks the process temporary and ends the scan.
						Collection<ProElementVo> colProEle = ProElementDAO.getInstance().getProcessElements(connOr, vo.getEnvId(), vo.getProId(), vo.getProVerId());	
						if (colProEle != null){
							Iterator<ProElementVo> iter2 = colProEle.iterator();
							ProElementVo auxPro = null;
							while (iter2.hasNext()){
								auxPro = iter2.next();
								if (auxPro.getTskId()!=null)
								{
									ProElementVo completeProElementVo = ProElementDAO.getInstance().getCompleteProcElementVo(connOr, auxPro.getEnvId(), auxPro.getProId(), auxPro.getProVerId(), auxPro.getProEleId());
									Collection<ProElePoolVo> colPool = ProElePoolDAO.getInstance().getAllProElePools(connOr, completeProElementVo.getEnvId(), completeProElementVo.getProId(), completeProElementVo.getProEleId());
									if (completeProElementVo.getRolName() == null && (colPool==null || colPool.size() == 0)){
										vo.setProTemporary(1);
										vo.setEntitySyncType(3);
										ProcessDAO.getInstance().synchronizeDB(connOr, vo, usrData.getUserId());
										break;
									}
								}
							}
						}
					}
					// The block record is inserted for every process, with or without a
					// functionality.
					GenericDAO.getInstance().insertBlockRecord(connOr, vo.getEnvId(), "Y", vo.getProId(), -1);
				 }
			 }
               
       	} catch (DAOException daoExc) {
				throw new DogmaException(daoExc);		
		}
	 }
	 
	 /**
	  * Obtener el xml mapeado con proid - name
	  * @param conn
	  * @param text
	  * @param envId
	  * @param fillter
	  * @return
	  * @throws DogmaException
	  */
	 public String getProcessXML(DBConnection conn, String text, Integer envId, boolean fillter) throws DogmaException{
			
		try {
			
			// Builds a ROWSET with one ROW per found process, each holding three COL cells:
			// process id, XML-escaped name and version id. Process 7 named Sales at version 2
			// gives <ROW><COL>7</COL><COL>Sales</COL><COL>2</COL></ROW>.
			// Parameters.MAX_RESULT_MODAL is passed to the finder query as its limit.
			StringBuffer xmlTmp = new StringBuffer();
			xmlTmp.append(XMLTags.XML_HEAD);
			xmlTmp.append("<ROWSET>");
			Collection<ProcessVo> proVo = ProcessDAO.getInstance().getFinderProcesses(conn, envId, text, Parameters.MAX_RESULT_MODAL, fillter);					
			
			if (proVo != null){
				Iterator<ProcessVo> iter = proVo.iterator();
				ProcessVo proVoTmp = null;
				while (iter.hasNext()){
					proVoTmp = iter.next();
					xmlTmp.append("<ROW>");
					xmlTmp.append("<COL>");
					xmlTmp.append(proVoTmp.getProId());
					xmlTmp.append("</COL>");
					xmlTmp.append("<COL>");
					xmlTmp.append(StringUtil.escapeXML(proVoTmp.getProName()));
					xmlTmp.append("</COL>");
					xmlTmp.append("<COL>");
					xmlTmp.append(proVoTmp.getProVerId());
					xmlTmp.append("</COL>");
					xmlTmp.append("</ROW>");
				}
			}
		 
	     xmlTmp.append("</ROWSET>");
	     
	     return xmlTmp.toString(); 
	     
		} catch (DAOException daoExc) {
			throw new DogmaException(daoExc);
		}
	 }
	 
	 /**
	  * Obtener el xml de procesos BPMN con sus procesos padre
	  * @param conn
	  * @param text
	  * @param envId
	  * @param fillter
	  * @return
	  * @throws DogmaException
	  */
	 public String getSceProcessXML(DBConnection conn, String text, Integer envId, boolean fillter) throws DogmaException{
			
		try {
			
			// Same row layout as getProcessXML, plus an ID_FATHER_NODE cell holding the
			// comma-separated ids of the process's fathers (for example 4,9), or an empty cell
			// when there are none. Each row costs one extra query.
			StringBuffer xmlTmp = new StringBuffer();
			xmlTmp.append(XMLTags.XML_HEAD);
			xmlTmp.append("<ROWSET>");
			Collection<ProcessVo> colProc = ProcessDAO.getInstance().getFinderBPMNProcesses(conn, envId, text, Parameters.MAX_RESULT_MODAL, fillter);						
			
			if (colProc != null){
				Iterator<ProcessVo> iter = colProc.iterator();
				ProcessVo proVoTmp = null;
				while (iter.hasNext()){
					proVoTmp = iter.next();
					xmlTmp.append("<ROW>");
					xmlTmp.append("<COL>");
					xmlTmp.append(proVoTmp.getProId());
					xmlTmp.append("</COL>");
					xmlTmp.append("<COL>");
					xmlTmp.append(StringUtil.escapeXML(proVoTmp.getProName()));
					xmlTmp.append("</COL>");
					xmlTmp.append("<COL>");
					xmlTmp.append(proVoTmp.getProVerId());
					xmlTmp.append("</COL>");
					xmlTmp.append("<ID_FATHER_NODE>");
					xmlTmp.append(getStrProFathers(conn, envId, proVoTmp.getProId()));
					xmlTmp.append("</ID_FATHER_NODE>");
					xmlTmp.append("</ROW>");
				}
			}
		 
	     xmlTmp.append("</ROWSET>");
	     
	     return xmlTmp.toString(); 
	     
		} catch (DAOException daoExc) {
			throw new DogmaException(daoExc);
		}
	 }
	 
	 public Collection<ProcessVo> getAllProcess(DBConnection conn, Integer environmentId) throws DogmaException{
		 try{
			// Alias of getEnvProcesses.
			return getEnvProcesses(conn, environmentId);
		 } catch (DogmaException e) {
			 throw e;
		 }
	 }
	 
	 
	 
	 public Collection<ProcessVo> getEnvProcesses(DBConnection conn, Integer envId) throws DogmaException{
		 try{
			 return ProcessDAO.getInstance().getAllProcesses(conn, envId);
		 }catch(DAOException daoExc) {
			 throw new DogmaException(daoExc);
		}
	 }
	 
	 
	 public Integer getFirstTaskId(DBConnection conn, Integer envId, Integer proId, Integer proVerId) throws DogmaException
	 {
		 try {
			 return ProElementDAO.getInstance().getFirstTaskId(conn, envId, proId, proVerId);
		 	} 
		 catch (DAOException daoExc) {
			 throw new DogmaException(daoExc);
		 }
	 }
	 
	 public Integer getAfterFirstTask(DBConnection conn, Integer envId, Integer proId, Integer proVerId) throws DogmaException
	 {
		 try {
			 return ProElementDAO.getInstance().getAfterFirstTask(conn, envId, proId, proVerId);
		 	} 
		 catch (DAOException daoExc) {
			 throw new DogmaException(daoExc);
		 }
	 }
	 
	 public Collection<Integer> getPoolCollection (DBConnection conn, Integer envId, Integer proId, Integer proVerId) throws DogmaException{
		
		 try {
			 return ProElePoolDAO.getInstance().getProElePoolCollection(conn,envId, proId, proVerId);
		 	} 
		 catch (DAOException daoExc) {
			 throw new DogmaException(daoExc);
		 }
		 
	 }
	 
	 public Integer getProId (DBConnection conn, Integer envId, Integer proEleId) throws DogmaException {
		 
		 try {
			 return ProElementDAO.getInstance().getProId(conn,envId, proEleId);
		 	} 
		 catch (DAOException daoExc) {
			 throw new DogmaException(daoExc);
		 }
	 }
	 
	 /**
	  * Obtiene las columnas del data warehouse del proceso
	  * @param conn
	  * @param envId
	  * @param proId
	  * @return
	  * @throws DogmaException
	  */
	 public Collection<ProcessDwColumnVo> getDwColumns(DBConnection conn, Integer envId, Integer proId) throws DogmaException{
		 Collection<ProcessDwColumnVo> col= null;
		 try {
			 col = ProcessDwColumnDAO.getInstance().getProcessDwColumns(conn, envId, proId);
		 } catch (DAOException daoExc) {
			 throw new DogmaException(daoExc);
		 }
		 return col;
	 }
	 
	 /**
	  * Estima el tiempo de carga del cubo del proceso.
	  * @param conn
	  * @param proDefinitionVo
	  * @param cantAtributos
	  * @param cantdatos
	  * @return
	  * @throws DogmaException
	  */
	 public String estimateCubeLoadTime(DBConnection conn, ProDefinitionVo proDefinitionVo, String[] cantAtributos, int cantdatos)throws DogmaException{
		 // The estimate is totalAtt × 0.015 plus cantdatos × 4.25, truncated to int: a count of
		 // 1000 and 5 data items give 15 + 21.25 = 36.25, so 36. Below 16 the message reads
		 // between 5 and 20. From 16 to 59 it spans ten either side of the rounded value (36
		 // rounds to 40, giving 30 to 50). At 60 and above, resTotal / 60 is reported (150 gives
		 // 2).
		 Collection<String> pars = new ArrayList<String>();
        int totalAtt = 0;
			        
        double atributos = 0.015;
        double instancias = 4.250;  
        double resInstancias = 0; 
        int resTotal = 0;
        try {
        	
	        // A definition without a process id has no stored data to count, so only cantdatos
	        // contributes.
	        if(proDefinitionVo.getProId() != null ){
	        	totalAtt = BusEntInstAttributeDAO.getInstance().getCantInstances(conn, proDefinitionVo.getProId(), proDefinitionVo.getEnvId(), cantAtributos);
	        }	
        	
	        resInstancias  = ((double)totalAtt * atributos) + ((double)cantdatos * instancias);  
	        resTotal = Double.valueOf(resInstancias).intValue();
			
			
			if(resTotal < 16){
				String par1 = LabelManager.getName("msgEstTimeBetween");
				pars.add("5");
				pars.add("20");
				return StringUtil.parseMessage(par1, pars);
			}				
			if(resTotal < 60){
				int time = roundToTen(resTotal);
				String par1 = LabelManager.getName("msgEstTimeBetween");
				pars.add(Integer.toString(time-10));
				pars.add(Integer.toString(time+10));
				return StringUtil.parseMessage(par1, pars);
			}
			if(resTotal > 59){
				String par1 = LabelManager.getName("msgEstTimeMoreThan");
				pars.add((Integer.valueOf(resTotal/60).toString()));
				return StringUtil.parseMessage(par1, pars);
			}
			
			return null;
			
		} catch (DogmaException e) {
			throw e;
		}
	 }
	 

	 public Collection<AttributeVo> getRedundantAttributes(DBConnection conn, Integer envId, Integer proId) throws DogmaException{
		 try{			 
			 return AttributeDAO.getInstance().getProAttributes(conn, envId, proId);
		 }
		 catch(Exception ex){
			 throw new DogmaException(ex);
		 }
	 }
	 
	 public Collection<ProElementVo> getAllProcTasks (DBConnection conn, Integer envId, Integer proId) throws DogmaException {
		 try {
			 // Uses the last version (getLastProVersion, not the active one) and keeps only
			 // elements with a task id, in the order the DAO returns them.
			 Integer proVer = ProcessDAO.getInstance().getLastProVersion(conn, envId, proId);
			 Collection<ProElementVo> elementsCol = ProElementDAO.getInstance().getProcessElements(conn, envId, proId, proVer);
			 
			 Collection<ProElementVo> tskCol = new ArrayList<ProElementVo>();
			 
			 //se recorre la coleccion de los elementos y se guardan solo los elementos que tiene tarea asociada
			 Iterator<ProElementVo> iterator = elementsCol.iterator(); 
			 ProElementVo elemVo = null;
			 
			 while (iterator.hasNext()){
				 elemVo = iterator.next();
				 
				 if (elemVo.getTskId() != null ){					 
					 tskCol.add(elemVo);
				 }				 
			 }			 
			return tskCol ;
		 }
		 catch(Exception ex){
			 throw new DogmaException(ex);
		 }
		 
	 }
	 
	 public HashMap<Integer, Collection<Integer>> loadSubProcessHash(DBConnection conn, Integer envId, Integer proId, Collection<Integer> proIdCollection) throws DogmaException
	 {
		 HashMap<Integer, Collection<Integer>> subProcessHashMap = new HashMap<Integer, Collection<Integer>>();
		 try
		 {
			 // The DAO fills the map passed in for the given process ids; each call works on a
			 // fresh map.
			 ProElementDAO.getInstance().getAllSubProcess(conn, subProcessHashMap, envId, proIdCollection);
		 }
		 catch(DAOException e)
		 {
			 throw new DogmaException(e);
		 }
		
		 return subProcessHashMap;
	 }
	 
	 /**
	  * Returns attribute info rows for the process version, expanded per task: an attribute whose
	  * form appears in several tasks yields one row per task. With three tasks, the original row
	  * takes the first task's process and task fields, and two copies are appended for the others.
	  * Copies go into a separate list and are added after the loop, because adding to colInfoVo
	  * while it is being iterated would break the iterator.
	  */
	 public Collection<BusEntAttsInfoVo> getProAttsInfo (DBConnection conn, Integer envId, Integer proId, Integer proVerId) throws DogmaException {
		 
		 Collection<BusEntAttsInfoVo> resultCol = new ArrayList<BusEntAttsInfoVo>();
		 try {		 
			 
			 Collection<BusEntAttsInfoVo> colInfoVo =  ProcessDAO.getInstance().getBusProAttsInfo(conn, envId, proId, proVerId);
			 
			 Iterator<BusEntAttsInfoVo> iterAttsInfo = colInfoVo.iterator();
			 BusEntAttsInfoVo vo = null;
			 while (iterAttsInfo.hasNext()){
				 vo = iterAttsInfo.next();
				 // si esta mapeado a otra entidad
				 if (vo.getMapEntity()!=null){
					 // A mapped entity name is resolved to its id; an unknown name leaves
					 // mapEntityId unset.
					 BusEntityVo busEntVo = BusEntityService.getInstance().getBusEntityByName(conn, vo.getMapEntity(), envId);
					 if (busEntVo!=null)
						 vo.setMapEntityId(busEntVo.getBusEntId());
				 } 
				 
					// se buscan las tareas del formulario del atributo
					Collection<ProTaskVo> col = null;
					// attId holds the form id, which getBusProAttsInfoTsk is queried with,
					// together with the process id.
					Integer attId = vo.getFrmId();
					if (attId != null ){
						col = ProcessDAO.getInstance().getBusProAttsInfoTsk(conn, envId, attId, proId);
						if (col != null && col.size() >0 ){
							Iterator<ProTaskVo> iter = col.iterator();
							
							// la primera tarea se asigna al atributo original
							if (iter.hasNext())
							{
								ProTaskVo item = iter.next();
								// Only non-null task fields overwrite the attribute's values; the
								// same rule applies to each copy below.
								if (item.getProId()!=null){
									vo.setProId(item.getProId());
								}
								if (item.getProName()!=null){
									vo.setProName(item.getProName());
								}
								if (item.getTaskId()!=null){
									vo.setTaskId(item.getTaskId());
								}
								if (item.getTaskName()!=null){
									vo.setTaskName(item.getTaskName());
								}
							}
							
							// por cada tarea restante se agrega una copia del atributo
							while (iter.hasNext()) {
								BusEntAttsInfoVo newVl= new BusEntAttsInfoVo();
								newVl.setAttId(vo.getAttId());
								newVl.setAttName(vo.getAttName());
								newVl.setAttDesc(vo.getAttDesc());
								newVl.setAttType(vo.getAttType());
								newVl.setAttLabel(vo.getAttLabel());
								newVl.setObligatory(vo.isObligatory());
								newVl.setMapEntity(vo.getMapEntity());
								newVl.setFrmId(vo.getFrmId());
								newVl.setForm(vo.getForm());
								newVl.setProTskList(vo.getProTskList());
								
								ProTaskVo itemMore = iter.next();
								if (itemMore.getProId()!=null){
									newVl.setProId(itemMore.getProId());
								}
								if (itemMore.getProName()!=null){
									newVl.setProName(itemMore.getProName());
								}
								if (itemMore.getTaskId()!=null){
									newVl.setTaskId(itemMore.getTaskId());
								}
								if (itemMore.getTaskName()!=null){
									newVl.setTaskName(itemMore.getTaskName());
								}
								
								resultCol.add(newVl);
							}
						}						
					}
			 }
			 
			 colInfoVo.addAll(resultCol);
			 
			 return colInfoVo;
		} catch (Exception e) {
			throw new DogmaException(e);
		}
	 }
	 
	 /**
	  * Bloquea o desbloquea el proceso.
	  * @param checkOut true para bloquear, false para desbloquear
	  */
	 public void lockUnlockProcess(DBConnection conn, Integer envId, Integer proId, UserData usrData, boolean checkOut) throws DogmaException{		 
			
		 // true checks the process out for the user; false checks it back in. Both are keyed by
		 // environment and process.
		 try {						
			 if (checkOut){
				this.checkOutProcess(conn,envId, proId, usrData.getUserId());					 
			 }
			 else{
				 this.checkInProcess(conn, envId, proId, usrData.getUserId());
			 }		 
		 } catch (DogmaException daoEx){
			 throw daoEx;
		 }			
	}
		
	
	/**
	 * devuelve el usuario que bloquea el proceso
	 * @param conn
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public String getProLockUser(DBConnection conn, Integer envId, Integer proId) throws DogmaException{
		try{
			return ProcessDAO.getInstance().getProLockUser(conn, envId, proId);
		}
		catch (DAOException daoEx) {
			throw new DogmaException(daoEx);
		}
	}
	
	/**
	 * Devuelve true o false segun el usuario pueda leer el proceso o no  
	 * @param conn
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public boolean checkUsrCanReadProcess(DBConnection conn, Integer envId, Integer proId, String userId) throws DogmaException{
		// The user id "admin" is always allowed. Otherwise read access is granted, in this order,
		// by an all-users read permission, a permission on the pool named after the user, or a
		// permission on any pool the user belongs to in the environment. No match returns false.
		if ("admin".equals(userId)) return true;
	    try{		
			//Primero miro si existe el all para lectura en el proceso
			if(ObjAccessDAO.getInstance().allCanRead(conn, envId, proId, 10)){
				return true;
			}else{
				//si no existe el all busco si el usuario tiene permisos
				PoolVo pool = null;
				Integer usrId = PoolDAO.getInstance().getPoolIdByName(conn, envId, userId);
				if (ObjAccessDAO.getInstance().checkPoolCanRead(conn, envId, proId, usrId, 10)){
					return true;
				}
				else{
					//si no tiene permisos especificos sobre el proceso mira los permisos de los pools del usuario
					Collection poolsCol = PoolDAO.getInstance().getFinderUserPoolsEnv(conn, userId, envId); 
					if (poolsCol != null && poolsCol.size() > 0){
						Iterator iter = poolsCol.iterator();
						while (iter.hasNext()){
							pool = (PoolVo)iter.next();
							//Si alguno puede leer, devuelve true
							if (ObjAccessDAO.getInstance().checkPoolCanRead(conn, envId, proId,
									pool.getPoolId(), 10)){
								return true;
							}
						}
					}
				}
			}
	    
		}catch (DAOException daoEx) {
			throw new DogmaException(daoEx);
		}
		return false;
	}
	
	
	/**
	 * Devuelve true o false segun el usuario pueda escribir sobre el proceso o no 
	 * @param conn
	 * @param proId
	 * @return
	 * @throws DogmaException
	 */
	public boolean checkUsrCanWriteProcess(DBConnection conn, Integer envId, Integer proId, String userId) throws DogmaException{
	
		// "admin" is always allowed, and so is everyone when the process has no permissions
		// defined. Otherwise a read permission on the user's own generated pool (poolGenerated
		// "1") denies writing outright, and any of the user's pools with write permission allows
		// it. If neither applies, the all-users write permission decides.
		if ("admin".equals(userId)) return true;
		try{
			if(!ObjAccessDAO.getInstance().hasPermDefined(conn, envId, proId, 10)){
			//si no tiene permisos, puede escribir
				return true;
			}else{
					PoolVo pool = null;
					//Primero miro si existe el all para escritura en el proceso
					boolean can = ObjAccessDAO.getInstance().allCanWrite(conn, envId, proId, 10);
					
					//si el pool del usuario es generado y tiene permiso de lectura, no puede escribir
					Integer usrId = PoolDAO.getInstance().getPoolIdByName(conn, envId, userId);
					// The pool object is used without a null check, so a pool named after the user
					// is expected to exist.
					pool = PoolDAO.getInstance().getPoolVo(conn, usrId);
					if ("1".equals(pool.getPoolGenerated())){								
						if (ObjAccessDAO.getInstance().checkPoolCanRead(conn, envId, proId, usrId, 10)){
							return false;
						}
					}
					
					//mira los permisos de los pools del usuario				
					Collection poolsCol = PoolDAO.getInstance().getFinderUserPoolsEnv(conn, userId, envId); 
					if (poolsCol != null && poolsCol.size() > 0){
						Iterator iter = poolsCol.iterator();
						while (iter.hasNext()){
							pool = (PoolVo)iter.next();
							//Si alguno puede escribir, devuelve true
							if (ObjAccessDAO.getInstance().checkPoolCanWrite(conn, envId, proId,
									pool.getPoolId(), 10)){
								return true;
							}
						}
					}
					return can;
			}				
			
		}catch (DAOException daoEx) {
			throw new DogmaException(daoEx);
		}		
	}
	
	public Collection<Integer> getProFathers(DBConnection conn, Integer envId, Integer proId) throws DogmaException{
		
		try{			
			return ProcessDAO.getInstance().getProFathers(conn, envId, proId);
		}catch (DAOException exc) {
			throw new DogmaException (exc);
		}
		
	}
	
	public String getStrProFathers(DBConnection conn, Integer envId, Integer procId) throws DogmaException{
			
			// Joins the father ids with commas and no spaces: fathers 4, 9 and 15 give "4,9,15".
			// No fathers, or a null collection, give an empty string. The empty result also marks
			// that the first id has not been added yet.
			String result = "";
		try{
			
			Collection<Integer> fathersCol = this.getProFathers(conn, envId, procId);
			
			if (fathersCol != null && fathersCol.size() > 0){
				Iterator<Integer> iter = fathersCol.iterator();
				Integer father;
				while (iter.hasNext()){
					father = iter.next();
					if ("".equals(result)){
						result = father.intValue() + "";
					}
					else{
						result = result + "," + father.intValue() + "";
					}
					
				}
			}
		}catch(DogmaException daoEx){
			throw daoEx;
		}
		
		return result;
	}
	
	public Collection<PoolVo> getProPools (DBConnection conn, Integer envId, Integer proId) throws DogmaException{
		
		try{
			// Pools of the process at its last version.
			return PoolDAO.getInstance().getProPools(conn, envId, proId, ProcessDAO.getInstance().getLastProVersion(conn, envId, proId));
		}catch(DAOException exc){
			throw new DogmaException(exc);
		}		
	}
	
	
	public ProElementVo getProElement (DBConnection conn, Integer envId, Integer proId, Integer proEleId) throws DogmaException{
		
		try {
			// The element lookup always uses the last version of the process.
			Integer proVerId = ProcessDAO.getInstance().getLastProVersion(conn, envId, proId);
			return ProElementDAO.getInstance().getProElementVo(conn, envId, proId, proVerId, proEleId);
		
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
		
	}
	
	public String getTaskName (DBConnection conn, ProElementVo elementVo) throws DogmaException{
		
		try {
			// The task row is used without a null check, so the element must carry a tskId naming
			// an existing task.
			return TaskDAO.getInstance().getTaskVo(conn, elementVo.getEnvId(), elementVo.getTskId()).getTskName();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
	public String getSubProName (DBConnection conn, ProElementVo elementVo) throws DogmaException{
		
		try {
			// The sub-process referenced by the element is read at its own last version, and its
			// name is returned.
			ProcessVo subProcessVo = ProcessDAO.getInstance().getProcessVo(conn, elementVo.getEnvId(), elementVo.getProEleProId(), 
					ProcessDAO.getInstance().getLastProVersion(conn, elementVo.getEnvId(), elementVo.getProEleProId()));
			return subProcessVo.getProName();
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}

	public Collection<ProcessVo> getScheduledTaskProcesses(
			DBConnection conn, Integer envId, String schTskFileName,
			String schTskFieldName) throws DogmaException {
		
		try {
			// Delegates to ProcessDAO with the given file and field names.
			return  	ProcessDAO.getInstance().getScheduledTaskProcesses(conn, envId, schTskFileName, schTskFieldName);
	
		} catch (DAOException e) {
			throw new DogmaException(e);
		}
	}
	
}
