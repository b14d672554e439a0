/*
 * Builds JSON answers about remote applications, message models and received transfers. Each
 * method opens a database connection, queries through the DAO or lookup layer, and closes the
 * connection in a finally block. Every answer carries an "error" key: "0" on success, or "not
 * exist " plus the requested name when a lookup returns null. JSON failures are rethrown as
 * TransferException, while failures when closing are only printed so they do not replace the
 * result or an earlier exception.
 */
package com.dranenor.control;

import com.tortezo.core.CoreFacade;
import com.talvalor.DogmaException;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.MessageModelVo;
import com.talvalor.vo.RecievedInfoVo;
import com.talvalor.vo.RemoteApplicationVo;
import com.dranenor.exception.TransferException;
import com.dranenor.interfaz.web.WebActionController;
import com.dranenor.message.exec.model.MesModLookup;
import com.dranenor.persistance.TransferElementDao;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoControlController {
	
	/**
	 * With a null or blank name, lists all remote applications except the one whose code matches
	 * reqApp, ignoring case; otherwise returns the single named application under "remoteApp".
	 */
	public static JSONObject getInfoRemoteApplication(String reqApp,String nameRemoteApp) throws TransferException {
		DBConnection con=null;
		JSONObject retValue=new JSONObject();
		
		try {
			con = WebActionController.openConnection();
			if (nameRemoteApp==null || nameRemoteApp.trim().isEmpty()) {
				java.util.Collection<RemoteApplicationVo>arrApps=TransferElementDao.getRemoteApplications(con);
				List<JSONObject>arrJSON=new ArrayList<JSONObject>();
				JSONObject remApp;        
				for (RemoteApplicationVo remoteAppVo:arrApps) {
					// reqApp must not be null here or equalsIgnoreCase throws; skipping the
					// caller's own entry keeps it out of the list.
					if (reqApp.equalsIgnoreCase(remoteAppVo.getRemAppNameCode())) {
						continue;
					}
					remApp=new JSONObject();
		        	remApp.put("name",remoteAppVo.getRemAppNameCode());
		        	remApp.put("ipHost",remoteAppVo.getRemAppIpHost());
		        	remApp.put("portHTTP",remoteAppVo.getRemAppPortHost());
		        	remApp.put("context",remoteAppVo.getRemAppCtxHost());
		        	remApp.put("isApia",remoteAppVo.isApia());
		        	remApp.put("certificate",remoteAppVo.getRemAppCertificate());
		        	arrJSON.add(remApp);
				}
				// An empty collection still yields "error" "0" with an empty remoteApps array.
				retValue.put("remoteApps",arrJSON);
				retValue.put("error", "0");
			}
			else {
				RemoteApplicationVo remoteAppVo=TransferElementDao.getRemoteApplication(con, nameRemoteApp);
				if (remoteAppVo!=null) {
					JSONObject remApp=new JSONObject();
		        	remApp.put("name",remoteAppVo.getRemAppNameCode());
		        	remApp.put("ipHost",remoteAppVo.getRemAppIpHost());
		        	remApp.put("portHTTP",remoteAppVo.getRemAppPortHost());
		        	remApp.put("context",remoteAppVo.getRemAppCtxHost());
		        	remApp.put("isApia",remoteAppVo.isApia());
		        	remApp.put("certificate",remoteAppVo.getRemAppCertificate());
		        	retValue.put("remoteApp",remApp);
		        	retValue.put("error", "0");
				}
				else {
					retValue.put("error", "not exist "+nameRemoteApp);
				}
			}
		} catch (JSONException e) {
			throw new TransferException(e);
		}
		finally {
			try {
				WebActionController.closeConnection(con);
			}
			catch (TransferException eInt) {
				eInt.printStackTrace();
			}
		}

		return retValue;
	}
	
	/**
	 * Resolves the environment name to its id before any lookup; an unknown name raises
	 * TransferException, so the default envId of 1 is never used for a query.
	 */
	public static JSONObject getInfoMessageModel(String reqApp,String environment,String nameMessageModel) throws TransferException {
		DBConnection con=null;
		JSONObject retValue=new JSONObject();
		Integer envId=1;
		
		try {
			con = WebActionController.openConnection();
			
			try {
				EnvironmentVo envVo=CoreFacade.getInstance().getEnvironment(environment);
				if (envVo!=null) {
					envId=envVo.getEnvId();
				}
				else {
					// Thrown inside the outer try but not a JSONException, so it passes out
					// unchanged once the finally block has closed the connection.
					throw new TransferException("wrong environment "+environment);
				}
			} catch (DogmaException e1) {
				throw new TransferException(e1);
			}
			// A blank model name lists every model of the environment by name and description
			// only; a given name returns that model's full JSON from getJSONObject.
			if (nameMessageModel==null || nameMessageModel.trim().isEmpty()) {
				java.util.Collection<MessageModelVo>arrMessageModel=MesModLookup.getMessageModels2(con, envId);
				List<JSONObject>arrJSON=new ArrayList<JSONObject>();
				JSONObject remApp;        
				for (MessageModelVo messageModelVo:arrMessageModel) {
					remApp=new JSONObject();
					remApp.put("messageName",messageModelVo.getMesModName());
					remApp.put("messageDescription",messageModelVo.getMesModDescription());
					arrJSON.add(remApp);
				}
				retValue.put("messageModels",arrJSON);
				retValue.put("error", "0");
			}
			else {
				MessageModelVo messageModelVo=MesModLookup.getMessageModelByName(con, envId, nameMessageModel);
				if (messageModelVo!=null) {
					retValue.put("messageModel",messageModelVo.getJSONObject());
					retValue.put("error", "0");
				}
				else {
					retValue.put("error", "not exist "+nameMessageModel);
				}
			}
		} catch (JSONException e) {
			throw new TransferException(e);
		}
		finally {
			try {
				WebActionController.closeConnection(con);
			}
			catch (TransferException eInt) {
				eInt.printStackTrace();
			}
		}

		return retValue;
	}
	
	/**
	 * Looks up a received message by its original transfer id and reports its retry and status
	 * values; the id is passed to the DAO without any check.
	 */
	public static JSONObject getInfoTransfer(String reqApp,String idTransferOriginal) throws TransferException {
		DBConnection con=null;
		JSONObject retValue=new JSONObject();
		
		try {
			con = WebActionController.openConnection();
			
			RecievedInfoVo recievedMsgVo=TransferElementDao.getRecievedMessage(con, idTransferOriginal);
			if (recievedMsgVo!=null) {
				retValue.put("error", "0");
				retValue.put("retryRecieve",recievedMsgVo.getRecInfoInfoRetry());
				retValue.put("statusRecieve",recievedMsgVo.getRecInfoInfoStatus());
			}
			else {
				retValue.put("error", "not exist "+idTransferOriginal);
			}
		} catch (JSONException e) {
			throw new TransferException(e);
		}
		finally {
			try {
				WebActionController.closeConnection(con);
			}
			catch (TransferException eInt) {
				eInt.printStackTrace();
			}
		}

		return retValue;
	}
}
