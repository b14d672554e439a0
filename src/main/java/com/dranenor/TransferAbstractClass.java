/*
 * Moves packages of documents between this application and remote ones, in both directions. To
 * send, the caller's documents and a generated XML transfer descriptor are zipped under a new
 * message identifier and handed to the channel connector of the remote channel. The send is then
 * recorded, and on a good synchronous send any response zip is unpacked and linked to the original
 * message. To receive, a zip comes either from a published channel's connector or from the caller;
 * receiveDocument unzips it, validates the descriptor and runs the payload through the process
 * facade only when the controller says the package should execute, and may build a response zip.
 * Processing status travels as a string: "1" success, "-1" processing failure, "888" already
 * executed, and "-2" is written when recording responses. Every method is static and no state is
 * shared; the connection is passed in, except in the four-argument recieve, which opens, commits
 * and closes its own.
 */
package com.dranenor;

import com.ixvono.ProcessFacade;
import com.ixvono.error.WorkflowException;
import com.app.message.ActionMessage;
import com.app.message.MessageHelper;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.ConnectionUtil;
import com.talvalor.busClass.object.IChannelConnector;
import com.talvalor.busClass.object.PublishedChannel;
import com.talvalor.busClass.object.RemoteApplication;
import com.talvalor.busClass.object.RemoteChannel;
import com.talvalor.busClass.object.RemoteConnectionInfo;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.PublishedChannelVo;
import com.talvalor.vo.RemoteApplicationVo;
import com.talvalor.vo.RemoteChannelVo;
import com.talvalor.vo.TransferChannelVo;
import com.dranenor.exception.TransferException;
import com.dranenor.info.LocalInfo;
import com.dranenor.info.LocalInfoController;
import com.dranenor.info.message.MessageTransferController;
import com.dranenor.log.LogMT;
import com.dranenor.object.Document;
import com.dranenor.object.ResultTransfer;
import com.dranenor.persistance.TransferElementDao;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Holds only static methods and no fields, so every call depends solely on its arguments and the
 * controllers and DAOs it invokes.
 */
public class TransferAbstractClass {

	/**
	 * Devuelve todas las RemoteApplication
	 */
	public static Collection<RemoteApplication> getRemoteApplications(DBConnection connection, Integer appId) throws TransferException {
		// Each value object is wrapped with the same connection and appId; an empty DAO result
		// gives an empty list, not null.
		Collection<RemoteApplicationVo> datosRemAppVo = TransferElementDao.getRemoteApplications(connection);
		
		Collection<RemoteApplication> listaRemApp = new ArrayList<RemoteApplication>();
		
		for (RemoteApplicationVo remAppV : datosRemAppVo) {
			listaRemApp.add(new RemoteApplication(remAppV, connection, appId));
		}		
		
		return listaRemApp;
	}
	
	/**
	 * Devuelve una sola RemoteApplication a partir de su nombre
	 */
	public static RemoteApplication getRemoteApplication(DBConnection connection, Integer appId, String name) throws TransferException {
		// Looked up by name and wrapped with the given connection and appId.
		RemoteApplicationVo remAppV = TransferElementDao.getRemoteApplication(connection, name); 
		return new RemoteApplication(remAppV, connection, appId);
	}	
	
	/**
	 * Envía un documento a una aplicación remota
	 */
	public static ResultTransfer send(DBConnection connection, Integer appId, ArrayList<Document> docs, RemoteChannel channelDest, String userId) throws TransferException {
		// Delegates with attachXMLTransferInfo set to false.
		return send(connection, appId, docs, channelDest, false, userId);
	}
	
	/**
	 * Envía un documento a una aplicación remota
	 */
	public static ResultTransfer send(DBConnection connection, Integer appId, ArrayList<Document> docs, RemoteChannel channelDest, boolean attachXMLTransferInfo, String userId) throws TransferException {
		
		// Unwraps the channel into its value object, on which the full send overload works.
		return send(connection, appId, docs, channelDest.getRemoteChannelVo(), attachXMLTransferInfo, userId);		
	}

	/**
	 * Envía un documento a una aplicación remota
	 */
	public static ResultTransfer send(DBConnection conn, Integer appId, ArrayList<Document> docs, RemoteChannelVo vo, boolean attachXMLTransferInfo, String userId) throws TransferException {

		LogMT.logSendDebug("Inicia m\u00e9todo send");
		// This connection info is changed further down: host and port are overwritten before the
		// connector uses it.
		RemoteConnectionInfo remConnInfo = vo.getRemoteConnectionInfo(conn);
		// The connector comes from the transfer channel that the remote channel resolves for
		// appId, so the same remote channel may use different connectors for different appIds.
		IChannelConnector channelConnector = vo.getTransferChannel(conn, appId).getChannelConnector();
		
		LocalInfo mtmpLocalInfo = LocalInfoController.getLocalInfo();	
		// One identifier names the XML descriptor, the zip and the saved send record, and later
		// becomes the original side of the response relation.
		String idMsgGenerado = MessageTransferController.getNewMessageIdentifier(conn, mtmpLocalInfo.nameApia);
		LogMT.logSendDebug("idMsgGenerado: "+idMsgGenerado);
		//Se genera el XML
		RemoteApplicationVo remAppV = vo.getRemoteApplicationVo();
		Document docXML = MessageTransferController.generateXMLTransferFile(idMsgGenerado, mtmpLocalInfo, remAppV, vo);
		LogMT.logSendDebug("xml generado para "+ idMsgGenerado);
		// Adds the descriptor to the caller's own list, so after send returns that list also holds
		// the XML document.
		docs.add(docXML);
		
		//Se generan el zip MT
		Document docZIPMT = MessageTransferController.generateZipMsg(idMsgGenerado, mtmpLocalInfo, docs);
		LogMT.logSendDebug("Zip generado para "+ idMsgGenerado);
		
		//Se actualiza el host y puerto en la conexión remota con lo que indican el RemoteApplication y RemoteChannel
		remConnInfo.setIpRemoteApp(remAppV.getRemAppIpHost());
		remConnInfo.setPortRemoteChannel(String.valueOf(vo.getRemChaPort()));		
		
		//Se envía el documento
		LogMT.logSendDebug("Se invoca send del TransferChannel para "+ idMsgGenerado);
		ResultTransfer resultTransfer = channelConnector.send(docZIPMT, remConnInfo);		
		LogMT.logSendDebug("Fin de invocaci\u00f3n send del TransferChannel para "+ idMsgGenerado);
		
		//En un canal síncrono el envío es correcto solo si el envío y el procesamiento remoto fueron correctos
		boolean channelConnectorStatusSend_Ok = true;
		// Only synchronous channels are checked: SEND_OK with status "1" keeps the flag true,
		// while SEND_OK with "0" sets it false and skips response handling. On an asynchronous
		// channel onAfterSend runs with null and the flag stays true whatever the result.
		if (vo.getTransferChannel(conn, appId).isTransferChannelSyncr() && 
			(!resultTransfer.getStatusSendTransfer().equals(IChannelConnector.StatusSendTransfer.SEND_OK) ||
			!resultTransfer.getStatusProcess().equalsIgnoreCase("1"))) 
		{
			channelConnectorStatusSend_Ok = false;
		} else {
			if (!vo.getTransferChannel(conn, appId).isTransferChannelSyncr()) {				
				channelConnector.onAfterSend(docZIPMT, null);
			}
		}
	
		//Se guarda la información de envío
		LogMT.logSendDebug("Invocaci\u00f3n guardar informaci\u00f3n del env\u00edo de "+ idMsgGenerado);
		// Runs whatever the outcome, so failed sends are recorded too; the send status enum is
		// stored as its string form.
		MessageTransferController.saveSendInfo(conn, appId, idMsgGenerado, vo.getNameRemoteApplication(), vo.getRemChaId(), 
				String.valueOf(resultTransfer.getStatusSendTransfer()), resultTransfer.getStatusProcess(), resultTransfer.getDescStatusProcess(), docZIPMT, userId);		
		LogMT.logSendDebug("Fin invocaci\u00f3n guardar informaci\u00f3n del env\u00edo de "+ idMsgGenerado);
		
		//Compruebo si en la respuesta existe un documento (es una respuesta) para procesar en este aplicativo
		ArrayList<Document> atachDocuments = new ArrayList<Document>();
		// A response zip is processed only when the flag is true and the connector returned one;
		// the unpacked payload becomes the result's document list.
		if (channelConnectorStatusSend_Ok &&	
			(resultTransfer.getDocZipResponse()!=null) )
		{
			//Debo procesar la respuesta (el zip de respuesta)
			LogMT.logSendDebug("Existe respuesta para "+ idMsgGenerado+" enviado.");
			LogMT.logSendDebug("se invoca recepci\u00f3n para zip respuesta ("+ idMsgGenerado+" enviado).");
			atachDocuments = receiveDocumentResponse(conn, appId, idMsgGenerado, resultTransfer.getDocZipResponse(), userId);
		}
				
		// Always set, so callers get an empty list rather than null when there was no response.
		resultTransfer.setListDocuments(atachDocuments);
		
		LogMT.logSendDebug("Fin m\u00e9todo send aac,docs,channelDest");
		
		return resultTransfer;
		
	}
				
	/**
	 * Recibe documentos de una aplicación remota por un canal publicado
	 */		
	public static ResultTransfer recieve(ApiaAbstractClass aac, DBConnection conn, Integer appId, PublishedChannel publishedChannel, String userId) throws TransferException {
		// Unwraps the published channel into its value object and delegates.
		return recieve(aac, conn, appId, publishedChannel.getPublishedChannelVo(), userId);
	}	
	
	/**
	 * Recibe documentos de una aplicación remota por un canal publicado
	 */	
	public static ResultTransfer recieve(ApiaAbstractClass aac, DBConnection conn, Integer appId, PublishedChannelVo vo, String userId) throws TransferException {
		LogMT.logReceptionDebug("recieve: Init invocaci\u00f3n recieve aac, publishedChannel ");
		
		LogMT.logReceptionDebug("recieve: publishedChannel "+vo.getPubChaId());
		LogMT.logReceptionDebug("recieve: obtener TransferChannel de publishedChannel (transferChannelid="+vo.getTraChaId()+")");
		// The transfer channel is found through the published channel's traChaId; without it there
		// is no connector, so reception stops with an error key.
		TransferChannelVo transferChannelV = TransferElementDao.getTransferChannel(conn, appId, vo.getTraChaId());
		if (transferChannelV == null) {
			LogMT.logReceptionError("recieve: ERROR_GET_TRANSFER_CHANNEL",null);
			throw new TransferException("ERROR_GET_TRANSFER_CHANNEL");
		}
		LogMT.logReceptionDebug("recieve: consigo el channelConnector del TransferChannel ");
		IChannelConnector channelConnector = transferChannelV.getChannelConnector();
		
		Document zipDocument = null;
		LogMT.logReceptionDebug("recieve: invoco el recieve del channelConnector");
		// A null document means the channel had nothing waiting, and this overload then returns
		// null, so callers must handle a null result.
		zipDocument = channelConnector.recieve(vo.getConnectionInfo());
		LogMT.logReceptionDebug("recieve: fin invocacion del recieve del channelConnector");
		
		if (zipDocument==null) {
			//No se recibió nada del canal
			LogMT.logReceptionDebug("recieve: no se recibi\u00f3 nada del canal");
			return null;
		} else {
			LogMT.logReceptionDebug("recieve: se recibio un documento: "+zipDocument.getName());
			LogMT.logReceptionDebug("recieve: invocacion a recieveDocument de: "+zipDocument.getName());
			// A package that fails processing throws here, so neither reception info nor
			// onAfterRecieve is reached for it.
			ResultTransfer result = receiveDocument(aac, conn, appId, zipDocument);
			result.setIdPublishedChannel(vo.getPubChaId());
			LogMT.logReceptionDebug("recieve: invocacion a saveReceptionInfo para: "+zipDocument.getName());			
			// Reception is recorded through the connection and environment id taken from aac, not
			// through the conn and appId passed to this method.
			MessageTransferController.saveReceptionInfo(getApiaCurrentConnection(aac), getApiaCurrentEnvironmentId(aac), result, zipDocument, userId);
			LogMT.logReceptionDebug("recieve: fin de saveReceptionInfo para: "+zipDocument.getName());
			
			// Starts as an error and becomes RECIEVE_OK only for "1" (any case); "888", "-1", any
			// other value and null all leave it as an error.
			IChannelConnector.StatusRecieveTransfer statusRecieve = IChannelConnector.StatusRecieveTransfer.RECIEVE_ERROR_PROCESS;			
			if (result.getStatusProcess()!=null) {
				if (result.getStatusProcess().equalsIgnoreCase("1")) {
					statusRecieve = IChannelConnector.StatusRecieveTransfer.RECIEVE_OK;
				}
				else if (result.getStatusProcess().equalsIgnoreCase("888")) {
					statusRecieve = IChannelConnector.StatusRecieveTransfer.RECIEVE_ERROR_PROCESS;
				}
				else if (result.getStatusProcess().equalsIgnoreCase("-1")) {
					statusRecieve = IChannelConnector.StatusRecieveTransfer.RECIEVE_ERROR_PROCESS;
				}
			}
			
			// The connector is told the outcome only after reception info is saved.
			channelConnector.onAfterRecieve(zipDocument, statusRecieve, vo.getConnectionInfo());
			
			return result;
		}				
	}
	
	// Devuelve la conexión actual de la instancia
	public static DBConnection getApiaCurrentConnection(ApiaAbstractClass aac) throws TransferException {	
		DBConnection conn = null;
		try {
			// BusClassException is rethrown as TransferException so callers deal with a single
			// exception type.
			conn = ConnectionUtil.getApiaConnection(aac);
		} catch( BusClassException e ) {
			throw new TransferException( e );
		}
		return conn;
	}	

	// Devuelve el Environment ID actual de la instancia (para la utilización en guardar información)
	public static Integer getApiaCurrentEnvironmentId(ApiaAbstractClass aac) throws TransferException {			
		Integer environmentId = null;
		try {
			// Wrapped the same way as the connection lookup.
			environmentId = aac.getCurrentEnvironmentId();
		} catch( BusClassException e ) {
			throw new TransferException( e );
		}
		return environmentId;
	}		
	
	// Dado un publishedChannelId y un documento zip, recibe el documento y guarda la información de recepción
	public static ResultTransfer recieve(ApiaAbstractClass aac, DBConnection conn, Integer appId, Integer publishedChannelId, Document zipDocument, String userId) throws TransferException {
		// Takes an already obtained zip; unlike the published-channel overload it records through
		// conn and appId and also records any response built.
		LogMT.logReceptionDebug("recieve: Init invocaci\u00f3n recieve aac, envId, idPublish,  zipDocument");
			
		LogMT.logReceptionDebug("recieve: zipDocument: "+zipDocument.getName());
			
		LogMT.logReceptionDebug("recieve: inovaci\u00f3n de recieveDocument para zipDocument: "+zipDocument.getName());
		ResultTransfer result = receiveDocument(aac, conn, appId, zipDocument);
		LogMT.logReceptionDebug("recieve: fin inovaci\u00f3n de recieveDocument para zipDocument: "+zipDocument.getName());
		
		// Ties the result to the published channel given by the caller, since no channel object is
		// read here.
		result.setIdPublishedChannel(publishedChannelId);
			
		LogMT.logReceptionDebug("recieve: invocacion a saveReceptionInfo para: "+zipDocument.getName());
		MessageTransferController.saveReceptionInfo(conn, appId, result, zipDocument, userId);
		LogMT.logReceptionDebug("recieve: fin de saveReceptionInfo para: "+zipDocument.getName());
		
		//Si se generó una respuesta, se guarda su información de envío y la relación con el mensaje recibido
		if (result.getDocZipResponse()!=null && result.getIdMsgResponse()!=null) {
			LogMT.logReceptionDebug("recieve: invocacion a saveSendInfo para respuesta: "+result.getDocZipResponse().getName());
			MessageTransferController.saveSendInfo(conn, appId, result.getIdMsgResponse(), result.getIdNameRemoteApp(), -1, "1", "-2", "-2", result.getDocZipResponse(), userId);
			LogMT.logReceptionDebug("recieve: invocacion a saveResponseRelation para relaci\u00f3n: "+result.getIdMsg()+" "+result.getIdMsgResponse());
			MessageTransferController.saveResponseRelation(conn, appId, result.getIdMsg(), result.getIdMsgResponse(), userId);
		}
		
		return result;			
	}	
	
	// Dado un documento zip, se encarga de recibir el documento zip y ejecutar lo que implique
	private static ResultTransfer receiveDocument(ApiaAbstractClass aac, DBConnection conn, Integer appId, Document zipDocument) throws TransferException {
		LogMT.logReceptionDebug("recieve: Init recieveDocument aac,  zipDocument");
		
		LogMT.logReceptionDebug("recieve: zipDocument: " + zipDocument.getName());
		
		//Primero unzip
		LogMT.logReceptionDebug("recieve: unzip de zipDocument "+zipDocument.getName());
		ArrayList<Document> docs = MessageTransferController.unZipDocuments(zipDocument);
		LogMT.logReceptionDebug("recieve: fin unzip de zipDocument "+zipDocument.getName());
		
		//Obtener xmlTransferInfo
		LogMT.logReceptionDebug("recieve: obtener xmlInfo de zip "+zipDocument.getName());
		// The descriptor is picked from the unzipped entries; without it the package cannot be
		// validated, so an error is thrown.
		Document xmlTransferInfo = MessageTransferController.getXMLTransferInfo(docs);
		if (xmlTransferInfo==null) {
			//No tiene un xmlTransfer
			LogMT.logReceptionError("recieve: ERROR_GET_XML_INFO_NOT_FOUND "+zipDocument.getName(),null);
			throw new TransferException("ERROR_GET_XML_INFO_NOT_FOUND");
		}
		
		LogMT.logReceptionDebug("recieve: xmlInfo de zip "+zipDocument.getName() + " es: "+xmlTransferInfo.getName());
		LogMT.logReceptionDebug("recieve: valido xmlInfo "+xmlTransferInfo.getName());
		// The returned result carries the received-message info that the execute check and retry
		// record below rely on.
		ResultTransfer resultTransfer = MessageTransferController.validateXMLMessageTransfer(conn, appId, xmlTransferInfo);
		LogMT.logReceptionDebug("recieve: fin validaci\u00f3n xmlInfo "+xmlTransferInfo.getName());
		
		//Si se puede procesar (según el resultTransfer), se procesa el paquete
		boolean existPkg = MessageTransferController.executeXMLMessageTransfer(conn, appId, resultTransfer.getMessageTransferRecievedInfo());
		if (existPkg) {
			LogMT.logReceptionDebug("recieve: ejecutar procesamiento de paquete "+xmlTransferInfo.getName());
			// Removing the descriptor leaves only payload documents for processing.
			docs.remove(xmlTransferInfo);
			
			//Agregar información a MessageTransferRecievedInfo relacionado a la recepción
			MessageTransferController.addRetryMessageTransfer(conn, appId, resultTransfer.getMessageTransferRecievedInfo());
			
			try {
				//Procesar docs						
				LogMT.logReceptionDebug("recieve: invoco procesamiento de paquete "+xmlTransferInfo.getName());
				// The facade's return value is treated as an ActionMessage; null means no message
				// to answer with.
				ActionMessage additionalInfo = (ActionMessage) ProcessFacade.sendDocuments(aac, conn, resultTransfer.getIdNameRemoteApp(), docs);
				LogMT.logReceptionDebug("recieve: fin invocaci\u00f3n procesamiento de paquete "+xmlTransferInfo.getName());
				//Ahora genero el zip para enviar de respuesta		
				//Valido el mensaje de retorno si lo tiene		
				ArrayList<Document> respDocs = new ArrayList<Document>();
				if (additionalInfo!=null) {
					LogMT.logReceptionDebug("recieve: agrego mensaje de respuesta a lista de docs respuesta");
					MessageHelper.addResultMessage(aac, additionalInfo, respDocs);
				} 
				// A response zip, with a new message identifier, is built only when the helper
				// added at least one document.
				if (respDocs.size()>0) {
					LogMT.logReceptionDebug("recieve: genero respuesta para adjuntarla al resultTransfer ");
					// Local info is read through conn here, while generateResponseZip reads it
					// without a connection.
					LocalInfo mtmpLocalInfo = LocalInfoController.getLocalInfo(conn);
					String idMsgGenerado = MessageTransferController.getNewMessageIdentifier(conn, mtmpLocalInfo.nameApia);
					LogMT.logReceptionDebug("recieve: idMsgGenerado para respuesta: "+idMsgGenerado);
					Document respZipDoc = generateResponseZip(conn,
															  appId,
															  idMsgGenerado, 
															  resultTransfer.getIdNameRemoteApp(), 
															  respDocs);						
					resultTransfer.setDocZipResponse(respZipDoc);
					resultTransfer.setIdMsgResponse(idMsgGenerado);
				}
				// Set to "1" whether or not a response was built.
				resultTransfer.setStatusProcess("1");				
			} catch( WorkflowException e ) {
				LogMT.logReceptionError("recieve: error en invocaci\u00f3n procesamiento de paquete "+xmlTransferInfo.getName(),e);
				resultTransfer.setStatusProcess("-1");
				resultTransfer.setDescStatusProcess(e.getLocalizedMessage());
				throw new TransferException( e );
			} 
		} else {
			//El paquete ya fue ejecutado
			LogMT.logReceptionDebug("recieve: no ejecutar procesamiento de paquete "+xmlTransferInfo.getName()+". Ya fue ejecutado");
			resultTransfer.setStatusProcess("888");
		}				
		LogMT.logReceptionDebug("recieve: fin recieveDocument aac,  zipDocument; estado procesamiento: "+resultTransfer.getStatusProcess()+" | descripcion estado: "+resultTransfer.getDescStatusProcess());				
		
		return resultTransfer;
		
	}
	
	// Dado un documento zip, se encarga de recibir el documento zip que debe ser una respuesta de otro aplicativo y en "ESTE" ambiente
	private static ArrayList<Document> receiveDocumentResponse(DBConnection conn, Integer appId, String idMsgOriginal, Document zipDocument, String userId) throws TransferException {
		LogMT.logReceptionDebug("recieve: Init recieveDocumentResponse aac,  zipDocumentResponse");
		
		LogMT.logReceptionDebug("recieve: zipDocumentResponse: " + zipDocument.getName());
		
		//Primero unzip
		LogMT.logReceptionDebug("recieve: unzip de zipDocumentResponse "+zipDocument.getName());
		ArrayList<Document> docs = MessageTransferController.unZipDocuments(zipDocument);
		LogMT.logReceptionDebug("recieve: fin unzip de zipDocumentResponse "+zipDocument.getName());
		
		//Obtener xmlTransferInfo
		LogMT.logReceptionDebug("recieve: obtener xmlInfo de zip "+zipDocument.getName());
		Document xmlTransferInfo = MessageTransferController.getXMLTransferInfo(docs);
		if (xmlTransferInfo==null) {
			//No tiene un xmlTransfer
			LogMT.logReceptionError("recieve: ERROR_GET_XML_INFO_NOT_FOUND "+zipDocument.getName(),null);
			throw new TransferException("ERROR_GET_XML_INFO_NOT_FOUND");
		}
		
		LogMT.logReceptionDebug("recieve: xmlInfo de zip "+zipDocument.getName() + " es: "+xmlTransferInfo.getName());
		LogMT.logReceptionDebug("recieve: valido xmlInfo "+xmlTransferInfo.getName());
		ResultTransfer resultTransfer = MessageTransferController.validateXMLMessageTransfer(conn, appId, xmlTransferInfo);
		LogMT.logReceptionDebug("recieve: fin validaci\u00f3n xmlInfo "+xmlTransferInfo.getName());
		// Drops the descriptor so the returned list holds only the response payload.
		docs.remove(xmlTransferInfo);
		
		LogMT.logSendDebug("guardar informaci\u00f3n de procesamiento del zip respuesta ("+resultTransfer.getIdMsg()+" enviado).");
		// The response is recorded as received with status "-2", under the identifier and remote
		// application read from its own descriptor.
		MessageTransferController.saveReceptionInfo(conn, appId, resultTransfer.getIdMsg(), resultTransfer.getIdNameRemoteApp(), zipDocument, "-2", userId);
		LogMT.logSendDebug("fin guardar informaci\u00f3n de procesamiento del zip respuesta ("+resultTransfer.getIdMsg()+" enviado).");
		
		// Links the message that was sent to the response read from the descriptor.
		MessageTransferController.saveResponseRelation(conn, appId, idMsgOriginal, resultTransfer.getIdMsg(), userId);
		
		LogMT.logReceptionDebug("recieve: fin recieveDocument aac,  zipDocument; estado procesamiento: "+resultTransfer.getStatusProcess()+" | descripcion estado: "+resultTransfer.getDescStatusProcess());
	
		return docs;
	}	
	
	/**
	 * Builds a response addressed to the named remote application; an unknown name throws before
	 * any file is produced.
	 */
	private static Document generateResponseZip(DBConnection conn, Integer appId, String idMsgGenerado, String remAppName, ArrayList<Document> docs) throws TransferException {
		LocalInfo mtmpLocalInfo = LocalInfoController.getLocalInfo();	
		RemoteApplicationVo remAppV = TransferElementDao.getRemoteApplication(conn, remAppName);
		if (remAppV==null) {
			throw new TransferException("No se encuentra la aplicaci\u00f3n: "+remAppName);
		}
		//Se genera el XML
		Document docXML = MessageTransferController.generateXMLTransferFile(idMsgGenerado, mtmpLocalInfo, remAppV, null);
		LogMT.logReceptionDebug("Recieve generateZip response XML/MT generado para "+ idMsgGenerado);
		// Appends the descriptor to the response list given by the caller before zipping.
		docs.add(docXML);
		
		//Se generan el zip MT
		Document docZIPMT = MessageTransferController.generateZipMsg(idMsgGenerado, mtmpLocalInfo, docs);
		LogMT.logReceptionDebug("Recieve generateZip response  Zip generado para "+ idMsgGenerado);		
		
		return docZIPMT;
	}	
	
	// Recibe un documento zip con una conexión propia a Apia; confirma y cierra la conexión al terminar
	public static ResultTransfer recieve(Integer envId, Integer publishedChannelId, Document zipDocument, String userId) throws TransferException {
		DBConnection apiaConn;
		try {
			// This overload owns its connection: it opens it here and must close it on every path.
			apiaConn = DBManagerUtil.getApiaConnection();
		} catch( DogmaException e ) {
			throw new TransferException( e );
		}
		
		// Builds the minimal context the factory needs: an empty execution, a business class with
		// only the environment id, and user "admin". The userId argument is used only for
		// recording.
		ExecutionVo executionV = new ExecutionVo();
		BusClassVo busClassV = new BusClassVo();
		busClassV.setEnvId(envId);
		UserData userData = new UserData();
		userData.setUserId("admin");
		userData.setEnvironmentId(busClassV.getEnvId());
		
		ApiaAbstractClass aac;
		try {
			aac = BusClassFactory.createAbstractClassForMTMP(apiaConn, null, busClassV, null, executionV, userData);
		} catch( DogmaException e ) {
			throw new TransferException( e );
		}
		
		ResultTransfer result;
		try {
			// envId is passed as the appId, so records are kept under the environment id.
			ResultTransfer recieved = recieve(aac, apiaConn, envId, publishedChannelId, zipDocument, userId);
			try {
				// Commits only after the whole reception, processing and recording succeeded; an
				// exception from recieve skips the commit.
				DBManagerUtil.commit(apiaConn);
				result = recieved;
			} catch( DAOException e ) {
				throw new TransferException( e );
			}
		} finally {
			// Runs on success and on failure, so the connection opened above is always closed.
			DBManagerUtil.close(apiaConn);
		}
		
		return result;
	}
	
}
