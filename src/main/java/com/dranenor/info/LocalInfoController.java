/*
 * Loads, caches and saves the local instance's settings, which are stored in the database as named
 * application parameters. It also answers queries about objects enabled for import and the remote
 * applications allowed for them. One static LocalInfo is cached: the first successful load fills
 * it and later calls return it without reading the database, while updateLocalInfo writes every
 * parameter, commits and then replaces the cache. getMyAppInformation builds a JSON description of
 * this instance and of its published channels in every environment. DAO failures are wrapped as
 * TransferException, except in isEnableObjectsByActionAndApp.
 */
package com.dranenor.info;

import com.ixvono.error.WorkflowException;
import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.dao.ApplicationParameterDAO;
import com.talvalor.dao.EnaObjRemoteAppDAO;
import com.talvalor.dao.EnableObjectDAO;
import com.talvalor.dao.RemoteApplicationDAO;
import com.talvalor.vo.ApplicationParameterVo;
import com.talvalor.vo.EnaObjRemoteAppVo;
import com.talvalor.vo.EnableObjectVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.PubChaInfoParameterVo;
import com.talvalor.vo.PublishedChannelVo;
import com.dranenor.exception.TransferException;
import com.dranenor.interfaz.web.WebActionController;
import com.dranenor.persistance.TransferElementDao;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalInfoController {
	
	/**
	 * Static cache shared by every method of the class: null until a load completes, then reused
	 * until updateLocalInfo replaces it.
	 */
	private static LocalInfo localInfo = null;
	
	public static LocalInfo getLocalInfo(){
		
		// Opens its own connection only while the cache is empty; if opening or loading fails, the
		// error is printed, the cache stays null and null is returned.
		if(localInfo == null){
			DBConnection connection = null;
			try {
				connection = WebActionController.openConnection();
				localInfo = LocalInfoController.getLocalInfo(connection);
			} catch (TransferException e) {
				e.printStackTrace();
			}finally{
				try {
					WebActionController.closeConnection(connection);
				} catch (TransferException e) {
					e.printStackTrace();
				}
			}
		}
		
		return localInfo;
	}

	/**
	 * Recupera los datos de la instancia local cargados en la base de datos
	 * @throws TransferException
	 */
	public static LocalInfo getLocalInfo(DBConnection con) throws TransferException {
		
		if(localInfo == null){
			ApplicationParameterDAO appParamDAO = ApplicationParameterDAO.getInstance();
			// This local shadows the static cache only inside the if block; the final return,
			// outside the block, reads the static field.
			LocalInfo localInfo = new LocalInfo();
			try {
				localInfo.ipHost = appParamDAO.getValueParameter(con, "IP_CURRENT_APP");
				localInfo.portHTTP = appParamDAO.getValueParameter(con, "PORT_CURRENT_APP");
				localInfo.nameApia = appParamDAO.getValueParameter(con, "NAME_CURRENT_APP");
				localInfo.context = appParamDAO.getValueParameter(con, "CONTEXT_CURRENT_APP");
				
				// MT
				localInfo.TMP_DIR = appParamDAO.getValueParameter(con, "TMP_DIR_PATH");
				localInfo.BACKUP_DIR = appParamDAO.getValueParameter(con, "BACKUP_DIR_PATH");
				localInfo.BACKUP_RECIEVED_NAME_FOLDER = appParamDAO.getValueParameter(con, "RECIEVED_NAME_FOLDER");
				localInfo.BACKUP_SENDED_NAME_FOLDER = appParamDAO.getValueParameter(con, "SENDED_NAME_FOLDER");
				
				// Logs
				localInfo.MT_LEVEL_GENERAL_LOG = appParamDAO.getValueParameter(con, "MT_LEVEL_GENERAL_LOG");
				localInfo.MT_LEVEL_RECEPTION_LOG = appParamDAO.getValueParameter(con, "MT_LEVEL_RECEPTION_LOG");
				localInfo.MT_LEVEL_SEND_LOG = appParamDAO.getValueParameter(con, "MT_LEVEL_SEND_LOG");
				localInfo.MT_LEVEL_DELETE_FILES_LOG = appParamDAO.getValueParameter(con, "MT_LEVEL_DELETE_FILES_LOG");
		
				// Async
				localInfo.CANTIDAD_PAQUETES_PROCESAR_ASYNC = "1";
						
				
			} catch (DAOException e) {
				throw new TransferException(e);
			}
			// The cache is set only after every read has succeeded, so a DAOException leaves it
			// empty and the next call reads again.
			LocalInfoController.localInfo = localInfo;
		}
		
		return localInfo;
		
	}

	/**
	 * Actualiza los datos de la instancia local de la aplicacion
	 * 
	 * @throws TransferException
	 */
	public static void updateLocalInfo(LocalInfo localInfo, String userName) throws TransferException {

		// All twelve parameters are written on one connection and committed together. Only after
		// the commit is the cache replaced, and by the caller's own object rather than a copy, so
		// later changes to that object show through getLocalInfo.
		DBConnection con = null;
		try {
			// Abrir conexion a BD
			con = WebActionController.openConnection();
			
			// GUardar parametros
			saveAppParameter(con, "NAME_CURRENT_APP", localInfo.nameApia, userName);
			saveAppParameter(con, "IP_CURRENT_APP", localInfo.ipHost, userName);
			saveAppParameter(con,  "PORT_CURRENT_APP", localInfo.portHTTP, userName);
			saveAppParameter(con,  "CONTEXT_CURRENT_APP", localInfo.context, userName);

			saveAppParameter(con,  "TMP_DIR_PATH", localInfo.TMP_DIR, userName);
			saveAppParameter(con,  "BACKUP_DIR_PATH", localInfo.BACKUP_DIR, userName);
			saveAppParameter(con,  "RECIEVED_NAME_FOLDER", localInfo.BACKUP_RECIEVED_NAME_FOLDER, userName);
			saveAppParameter(con,  "SENDED_NAME_FOLDER", localInfo.BACKUP_SENDED_NAME_FOLDER, userName);
			saveAppParameter(con,  "MT_LEVEL_GENERAL_LOG", localInfo.MT_LEVEL_GENERAL_LOG, userName);
			saveAppParameter(con,  "MT_LEVEL_RECEPTION_LOG", localInfo.MT_LEVEL_RECEPTION_LOG, userName);
			saveAppParameter(con,  "MT_LEVEL_SEND_LOG", localInfo.MT_LEVEL_SEND_LOG, userName);
			saveAppParameter(con,  "MT_LEVEL_DELETE_FILES_LOG", localInfo.MT_LEVEL_DELETE_FILES_LOG, userName);

			// Commitear
			WebActionController.commitConnection(con);
			// Actualizar el objeto cargado.
			LocalInfoController.localInfo = localInfo;			
		} catch (TransferException e) {
			e.printStackTrace();
			// The new exception has no message of its own, so its getMessage returns the caught
			// exception's toString text.
			throw new TransferException(e);
		} finally {
			// Runs on both success and failure; a TransferException thrown while closing
			// propagates and replaces any exception already in flight.
			WebActionController.closeConnection(con);
		}

	}
	
	/**
	 *  Guardar un parametro de la aplicacion
	 *  
	 * @throws TransferException
	 */
	private static void saveAppParameter(DBConnection con, String paramName, String paramValue, String userName ) throws TransferException{
		ApplicationParameterDAO appParamDAO = ApplicationParameterDAO.getInstance();
		try{
			// Read-modify-write: the stored parameter object is fetched by name, only its value is
			// replaced, and the whole object is passed to synchronizeDB with the user name.
			ApplicationParameterVo appParamVo = appParamDAO.getValueParameterObject(con, paramName);
			appParamVo.setAppParamValueCmp(paramValue);
			appParamDAO.synchronizeDB(con, appParamVo, userName);
		}catch(DAOException d){
			throw new TransferException(d);
		}
	}

	/**
	 * Devuelve true si el objeto esta habilitado para importar en una aplicacion remota. 
	 * @throws WorkflowException
	 */
	public static boolean isEnableObjectsByActionAndApp(DBConnection con, Integer pEnvId,  Integer pActionId, String pObjectIdentifier, String pRemoteAppNameCode) throws WorkflowException {
		
		EnaObjRemoteAppDAO eoraDAO =  EnaObjRemoteAppDAO.getInstance();
		boolean isEnabledObject = false;
		try {
			// Any non-null record counts as enabled. The DAO takes the remote app name code before
			// the object identifier, the reverse of this method's parameter order.
			if (eoraDAO.getRemoteAppOfEnabledObjectByName(con, pEnvId, pActionId, pRemoteAppNameCode, pObjectIdentifier) != null) {
				isEnabledObject = true;
			}
		} catch (DAOException e1) {
			// Unlike the other methods here, a DAO failure surfaces as WorkflowException rather
			// than TransferException.
			throw new WorkflowException(e1);
		}
		return isEnabledObject;
	}

	/**
	 * Returns the DAO's collection directly and wraps only DAOException.
	 */
	public static Collection<EnableObjectVo> getLocalEnableObjectsByAction(DBConnection pCon, Integer pEnvId, Integer pActionId) throws TransferException {
		 try {
			return EnableObjectDAO.getInstance().getMTEnabledObjectsByAction(pCon, pEnvId, pActionId);
		} catch (DAOException e) {
			throw new TransferException(e);
		} 
	}
	
	public static Collection<EnaObjRemoteAppVo> getLocalRemoteAppsForEnableObject(DBConnection pCon, Integer pEnvId, Integer pActionId, String pObjectIdentifier) throws TransferException {
		 try {
			 EnaObjRemoteAppDAO eoraDAO =  EnaObjRemoteAppDAO.getInstance();
			return eoraDAO.getRemoteAppsOfEnabledObject(pCon, pEnvId, pActionId, pObjectIdentifier);
		} catch (DAOException e) {
			throw new TransferException(e);
		} 
	}

	/**
	 * Saves the enabled object first and then each of its remote-app links, looking up each link's
	 * remote app id by its name code just before saving it. No commit happens here, so the caller
	 * decides when the writes become final.
	 */
	public static void syncrObjectEnable(DBConnection pCon, EnableObjectVo pEnableObject, String pUserName) throws TransferException {
		try {
			EnableObjectDAO eoDAO = EnableObjectDAO.getInstance();
			eoDAO.synchronizeDB(pCon, pEnableObject, pUserName);
			
			// Actualizo la habilitacion
			EnaObjRemoteAppDAO eoraDAO = EnaObjRemoteAppDAO.getInstance();
			RemoteApplicationDAO raDAO = RemoteApplicationDAO.getInstance();
			for(EnaObjRemoteAppVo enaObjVo : pEnableObject.getColEnableObjRemoteAppVo()){
				enaObjVo.setRemAppId(raDAO.getRemoteAppIdByAppName(pCon, enaObjVo.getRemAppNameCode()));
				eoraDAO.synchronizeDB(pCon, enaObjVo, pUserName);
				
			}
			
		} catch (DAOException e) {
			throw new TransferException(e);
		}
	}
	
	/**
	 *  Devuelve la informacion de la instancia actual.
	 *  
	 * @throws TransferException
	 */
	public static JSONObject getMyAppInformation() throws TransferException{
		
		DBConnection con = null;
      	JSONObject result = new JSONObject();
		
		try {
			// The settings are loaded on this connection only if the cache is empty; otherwise the
			// cached object is used.
			con = WebActionController.openConnection();
			
			// Obtengo datos
			LocalInfo localInfo = getLocalInfo(con);
			
			result.put("name", localInfo.nameApia );
			result.put("ipHost", localInfo.ipHost );
			result.put("portHTTP", localInfo.portHTTP );
			result.put("context", localInfo.context );
			
			// Fixed values: isApia is always the string true and certificate is always empty.
			result.put("isApia", "true");
			result.put("certificate", "");
			
			ArrayList<JSONObject> jsons = new ArrayList<>();
			
			Collection<EnvironmentVo> colEnvVo = null;
			try {
				// Environments come from CoreFacade rather than from this connection; channels are
				// then read for each environment through con.
				colEnvVo = CoreFacade.getInstance().getAllEnvironments();
			} catch (DogmaException e) {
				throw new TransferException(e);
			}
			
			for(EnvironmentVo envVo : colEnvVo){
				// Por cada ambiente tiene sus canales
				Integer envId = envVo.getEnvId();
				
				// Obtengo los canales
				Collection<PublishedChannelVo> pubChannels = TransferElementDao.getPublishedChannels(con, envId);
				
				// Each published channel of each environment becomes one entry in a flat list
				// tagged with the environment name. For example, two environments with one and two
				// channels give three entries.
				for(PublishedChannelVo chaVo : pubChannels){
					
					JSONObject pCh = new JSONObject();
					pCh.put("env", envVo.getEnvName());
					pCh.put("transferChannel", TransferElementDao.getTransferChannel(con, envId, chaVo.getTraChaId()).getTraChaName());
					pCh.put("portPublished", chaVo.getPubChaPort());
					
					// The entry is added before its parameters are attached; the list holds this
					// same object, so the later put still appears in the output.
					jsons.add(pCh);
					
					// Parametros
					ArrayList<JSONObject> pPubCha = new ArrayList<>();
					for (PubChaInfoParameterVo pubParVo : chaVo.getColParamsConnection()) {
						JSONObject param = new JSONObject();
						param.put("id", pubParVo.getPubChaInfoParIde());
						// Only parameters whose share flag equals true, in any letter case, expose
						// their value; the others are still listed by id with an empty value.
						if (pubParVo.getPubChaInfoParShareValue().equalsIgnoreCase("true")) {
							param.put("value", pubParVo.getPubChaInfoParValue());
						}else{
							param.put("value", "");
						}
						pPubCha.add(param);
					}
					
					// org.json wraps a Collection passed to put in a JSONArray, so this field and
					// publishedchannels serialize as arrays.
					pCh.put("parametersPublishedChannel", pPubCha);

				}
				
			}
			result.put("publishedchannels", jsons);
			
        }catch(JSONException j){
        	// Only JSONException is converted here; a TransferException from loading or from the
        	// DAOs leaves the method unchanged.
        	throw new TransferException(j);
        } finally {
        	WebActionController.closeConnection(con);
        }
		
		return result;
		
	}


}
