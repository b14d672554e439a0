/*
 * Builds, packs, records and later reads back message transfers between this application and
 * remote ones, using the local temporary directory as a scratch area. On the sending side a
 * message id comes from a DAO sequence, an XML descriptor and the payload documents are written to
 * the temp directory and zipped, and the send and any response relation are stored through
 * TransferElementDao, with the zip backed up by MessageTransferStorage. On reception the zip is
 * extracted and the descriptor is found by its "mt_idMsg_" name. The descriptor is then parsed
 * into an MT and matched against earlier receptions to decide whether to process it and what to
 * store. All methods are static and share no state beyond the temp directory and the DAO.
 */
package com.dranenor.info.message;

import com.talvalor.vo.MessageResponseRelVo;
import com.talvalor.vo.RecievedInfoVo;
import com.talvalor.vo.RemoteApplicationVo;
import com.talvalor.vo.RemoteChannelVo;
import com.talvalor.vo.SendInfoVo;
import com.dranenor.exception.TransferException;
import com.dranenor.info.LocalInfo;
import com.dranenor.info.LocalInfoController;
import com.dranenor.info.message.xml.HelperXML;
import com.dranenor.log.LogMT;
import com.dranenor.object.Document;
import com.dranenor.object.ResultTransfer;
import com.dranenor.object.px.MT;
import com.dranenor.persistance.TransferElementDao;
import com.dranenor.persistance.fs.MessageTransferStorage;
import com.st.db.dataAccess.DBConnection;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public class MessageTransferController {

	// ================================================================================
	// PRIVATE METHODS
	// ================================================================================

	private static String getTmpDirPath() {

		return LocalInfoController.getLocalInfo().TMP_DIR + "/";
	}

	// ================================================================================
	// PUBLIC METHODS
	// ================================================================================

	public static String getNewMessageIdentifier(DBConnection dbcnx, String idAppRemota) throws TransferException {

		// The id is the next value of the "MtXmlId" sequence joined to the remote application id,
		// so a sequence value of 42 for remote "APP" yields "42_APP".
		Integer pkSendLog = TransferElementDao.getNextIdTransferElement("MtXmlId");
		return pkSendLog + "_" + idAppRemota;
	}

	/**
	 * The "mt_idMsg_" prefix and ".xml" suffix are exactly what getXMLTransferInfo matches on
	 * reception, so changing one requires changing the other; idMsg "42_APP" with channel "NODE"
	 * gives "mt_idMsg_42_APP_NODE.xml".
	 */
	public static String getNameXMLForMsg(String idMsg, String idPublicationChannel) {

		String nameXml = "mt_idMsg_" + idMsg + "_" + idPublicationChannel + ".xml";
		return nameXml;
	}

	/**
	 * Differs from the XML name by lacking the "idMsg_" part and ending in ".zip", so "42_APP" and
	 * "NODE" give "mt_42_APP_NODE.zip".
	 */
	public static String getNameZipForMsg(String idMsg, String idPublicationChannel) {

		String nameZip = "mt_" + idMsg + "_" + idPublicationChannel + ".zip";
		return nameZip;
	}

	public static Document generateXMLTransferFile(String idMsg, LocalInfo localInfo, RemoteApplicationVo nsRemoteApp, RemoteChannelVo channelMT) throws TransferException {

		// The local nameApia fills the channel position here and in generateZipMsg, so the
		// descriptor and zip of one message share the same suffix.
		String nameXMLDoc = getNameXMLForMsg(idMsg, localInfo.nameApia);
		String pathXMLDoc = getTmpDirPath() + nameXMLDoc;
		// HelperXML writes the file to disk first; the Document only carries its name and full
		// path.
		HelperXML.generateTransferXML(pathXMLDoc, idMsg, localInfo, nsRemoteApp, channelMT);
		Document xmlTransfer = new Document(nameXMLDoc, pathXMLDoc);

		return xmlTransfer;
	}

	public static Document generateZipMsg(String idMsg, LocalInfo localInfo, ArrayList<Document> files) throws TransferException {

		String nameZipMsg = getNameZipForMsg(idMsg, localInfo.nameApia);
		// The returned Document's name is the bare zip name while its path is the full
		// temp-directory path.
		Document zipTransferMsg = ZipController.generateZip(getTmpDirPath() + nameZipMsg, nameZipMsg, files);
		return zipTransferMsg;
	}

	public static ArrayList<Document> unZipDocuments(Document zipTransfer) throws TransferException {

		// Extracted files land in the temp directory with random prefixes on disk, but each
		// returned Document keeps the entry's original name, which is what getXMLTransferInfo
		// matches against.
		ArrayList<Document> listDocuments = ZipController.unzipDocuments(zipTransfer.getPath(), getTmpDirPath());
		return listDocuments;
	}

	public static void saveSendInfo(DBConnection dbcnx, Integer pkSendLog, String idMsg, String idAppRemota, Integer ipMsgPublicationChannel, String msgStatus, String msg, String msgStatusCmp, Document zipTransfer, String diffUnixTS) throws TransferException {

		// Guarda informacion de envio en BD
		LogMT.logSendDebug("Creacion objeto MessageTransferSendInfo con informaci\u00f3n del env\u00edo de " + idMsg);
		// The retry count starts at 0 and the timestamp is the current time; the row is saved
		// before the zip backup, so a failing save throws before any backup is made.
		SendInfoVo sendInfo = new SendInfoVo(pkSendLog, idAppRemota, ipMsgPublicationChannel, idMsg, msgStatus, msg, msgStatusCmp, 0, new Timestamp(new Date().getTime()));
		LogMT.logSendDebug("Se invoca syncr de MessageTransferSendInfo del env\u00edo de " + idMsg);

		TransferElementDao.saveSendInfo(dbcnx, sendInfo, diffUnixTS);

		LogMT.logSendDebug("Se invoca backup zip del env\u00edo de " + idMsg);

		new MessageTransferStorage().backupZipSendMessage(pkSendLog, idMsg, idAppRemota, zipTransfer);

	}

	public static void saveResponseRelation(DBConnection dbcnx, Integer pkSendLog, String idMsgNew, String idMsgOriginalRelated, String diffUnixTS) throws TransferException {

		// Guarda relacion de respuesta
		LogMT.logSendDebug("Creacion objeto MessageResponseRelation con informaci\u00f3n de relacion de respuesta entre " + idMsgNew + " " + idMsgOriginalRelated);
		MessageResponseRelVo msgResponseRel = new MessageResponseRelVo(pkSendLog, idMsgNew, idMsgOriginalRelated);
		LogMT.logSendDebug("Se invoca syncr de MessageResponseRelation de relacion de respuesta entre " + idMsgNew + " " + idMsgOriginalRelated);
		// Only the relation row is stored; no zip backup is made for it.
		TransferElementDao.saveMessageRelationInfo(dbcnx, msgResponseRel, diffUnixTS);

	}

	// ================================================================================
	// MESSAGE TRANSFER RECEPTION METHODS
	// ================================================================================

	public static Document getXMLTransferInfo(ArrayList<Document> files) throws TransferException {

		// Se recorre la lista de archivos recibida hasta encontrar el id de
		// transferencia 
		boolean foundXML = false;
		Document xmlTransferInfo = null;
		// The loop stops at the first match, so if several names fit only the earliest in list
		// order is returned; null comes back when none match or the list is empty.
		for (int i = 0; !foundXML && i < files.size(); i++) {

			Document xtiAux = files.get(i);
			String fileName = xtiAux.getName();
			// Documents with a null name are passed over rather than causing an exception.
			foundXML = (fileName != null && fileName.startsWith("mt_idMsg_") && fileName.endsWith(".xml"));

			if (foundXML) {
				xmlTransferInfo = xtiAux;
			}
		}

		return xmlTransferInfo;
	}

	public static ResultTransfer validateXMLMessageTransfer(DBConnection dbcnx, Integer nodoSoap, Document xmlTransferInfo) throws TransferException {

		// Obtiene la informacion de transferencia
		MT mTransferInfo = (MT) HelperXML.parserXML(xmlTransferInfo.getPath(), MT.class);

		// Verifica la existencia del id de transferencia segun el nodo Soap
		RecievedInfoVo recievedMessageTransferInfo = TransferElementDao.getRecievedMessage(dbcnx, nodoSoap, mTransferInfo.idMsg);
		ResultTransfer resultTransfer = new ResultTransfer();
		resultTransfer.setMessageTransferRecievedInfo(recievedMessageTransferInfo);
		resultTransfer.setmTransferInfoInReception(mTransferInfo);

		return resultTransfer;
	}

	public static boolean executeXMLMessageTransfer(DBConnection dbcnx, Integer nodoSoap, RecievedInfoVo recievedMessageTransferInfo) throws TransferException {

		boolean validate = false;

		// The result is true for a new message or a recorded status that is null or anything other
		// than "1", compared case-insensitively; for example status "0" gives true and "1" gives
		// false.
		if (recievedMessageTransferInfo == null) {
			// Si no existe el id de transferencia 
			// Se procede a guardar informacion sobre la recepcion 
			return true;
		} else {
			// Se verifica el estado de la informacion de recepci'on de la transferencia
			if (recievedMessageTransferInfo.getRecInfoInfoStatus() == null || !recievedMessageTransferInfo.getRecInfoInfoStatus().equalsIgnoreCase("1")) {
				// Si el estado de reintento es null o es diferente al estado 1, 
				// entonces se procede a guardar informacion sobre la recepcion  
				// y se retorna informacion obtenida sobre la transferencia
				validate = true;

			}
		}
		return validate;
	}

	public static void addRetryMessageTransfer(DBConnection dbcnx, Integer nodoSoap, RecievedInfoVo recievedMessageTransferInfo) throws TransferException {
		
		// Se pisa el reintento del mensaje
		if (recievedMessageTransferInfo != null) {
			// Reads the retry count but writes the incremented value to the Cmp field, so a retry
			// of 2 sets RetryCmp to 3 and leaves the retry count itself unchanged; a null retry
			// count throws NullPointerException on unboxing, and nothing happens when there is no
			// earlier reception.
			Integer retryCmp = recievedMessageTransferInfo.getRecInfoInfoRetry();
			Integer retry = retryCmp + 1;
			recievedMessageTransferInfo.setRecInfoInfoRetryCmp(retry);
		}
	}

	public static void saveReceptionInfo(DBConnection dbcnx, Integer nodoSoap, ResultTransfer resultTransfer, Document zipTransfer, String diffUnixTS) throws TransferException {

		// A process status of "888", compared case-insensitively, skips both the database write
		// and the zip backup.
		if (!"888".equalsIgnoreCase(resultTransfer.getStatusProcess())) {
			RecievedInfoVo recievedMsg = resultTransfer.getMessageTransferRecievedInfo();
			// Without an earlier record a new one is built from the transfer's ids and status with
			// retry 0 and the current time.
			if (recievedMsg == null) {
				// Se crea el objeto MessageTransferRecievedInfo
				recievedMsg = new RecievedInfoVo(nodoSoap, resultTransfer.getIdNameRemoteApp(), resultTransfer.getIdPublishedChannel(), resultTransfer.getIdMsg(), resultTransfer.getStatusProcess(), 0, new Timestamp(new Date().getTime()));
			} else {
				// An existing record keeps its ids and retry count; only the status and receive
				// date change.
				recievedMsg.setRecInfoInfoStatus(resultTransfer.getStatusProcess());
				recievedMsg.setRecInfoInfoDateRecieve(new Timestamp(new Date().getTime()));
			}

			// Se invoca al controlador de la BD para persistir los datos en ella
			TransferElementDao.saveRecievedInfo(dbcnx, recievedMsg, diffUnixTS);
			// The backup is filed under the sender application name taken from the parsed
			// descriptor, so the ResultTransfer must already carry that MT here.
			new MessageTransferStorage().backupZipRecievedMessage(nodoSoap, resultTransfer.getIdMsg(), resultTransfer.getmTransferInfo().sender.nameApp, zipTransfer);
		}
	}

	/**
	 * This overload skips everything when idAppReceiverInfo is "888"; otherwise it builds a fresh
	 * record with channel -2, status "1" and retry 0, without looking up an earlier reception.
	 */
	public static void saveReceptionInfo(DBConnection dbcnx, Integer nodoSoap, String idMsgTransfer, String idAppSender, Document zipTransfer, String idAppReceiverInfo, String diffUnixTS) throws TransferException {

		RecievedInfoVo recievedMsg = null;

		// Se verifica si debe guardarse la informacion de recepci'on
		if (!"888".equalsIgnoreCase(idAppReceiverInfo)) {

			// Se crea el objeto MessageTransferRecievedInfo
			recievedMsg = new RecievedInfoVo(nodoSoap, idAppSender, Integer.valueOf("-2"), idMsgTransfer, "1", 0, new Timestamp(new Date().getTime()));

			// Se invoca al controlador de la BD para persistir los datos en ella
			TransferElementDao.saveRecievedInfo(dbcnx, recievedMsg, diffUnixTS);
			new MessageTransferStorage().backupZipRecievedMessage(nodoSoap, idMsgTransfer, idAppSender, zipTransfer);
		}
	}

	/**
	 * Delegates to MessageTransferStorage with the same node, message id and application keys that
	 * the reception backups use.
	 */
	public static Document getRecievedMessage(Integer nodoSoap, String idMessage, String aplicacionRemota) throws TransferException {
		return new MessageTransferStorage().getRecievedMessage(nodoSoap, idMessage, aplicacionRemota);
	}
}
