/*
 * Static helpers around ActionMessage. They find the process XML among the received documents,
 * parse it and execute it unless it is a response, turn a result message into an XML document
 * added to the outgoing list, generate a message from the model found by lookup, and delegate to
 * the XML and JSON converters.
 */
package com.app.message;

import com.ixvono.error.WorkflowException;
import com.app.message.json.MessageJson;
import com.dranenor.message.exec.model.MesModLookup;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.dranenor.TransferAbstractClass;
import com.dranenor.exception.TransferException;
import com.dranenor.info.LocalInfoController;
import com.dranenor.info.message.xml.HelperXML;
import com.dranenor.log.LogMT;
import com.dranenor.object.Document;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;

import org.json.JSONObject;

public class MessageHelper {

	/**
	 * Returns the first document whose name starts with "mp_proc_" and ends with ".xml", or null;
	 * the match is case-sensitive, so "mp_proc_7.xml" matches and "MP_PROC_7.xml" does not. docs
	 * must not be null.
	 */
	public static Document findProcessDocument(ArrayList<Document> docs) {
		boolean found=false;
		Document doc=null;
		for (int i=0;!found && i<docs.size();i++) {
			Document candidate=docs.get(i);
			String name=candidate.getName();
			found=(name!=null && name.startsWith("mp_proc_") && name.endsWith(".xml"));
			if (found) {
				doc=candidate;
			}
		}
		return doc;
	}
	
	/**
	 * Fails with FILE_XML_PROCESS_NOT_FOUND when no process XML is present. It parses that XML
	 * into an ActionMessage, restores its definition and takes the XML out of docs, so the list
	 * passed on to execute holds only the remaining documents.
	 */
	public static ActionMessage loadProcessMessage(ApiaAbstractClass apia, DBConnection hibConnection, String envId, ArrayList<Document> docs) throws WorkflowException {
		ActionMessage rc=null;
		Document doc=MessageHelper.findProcessDocument(docs);
		if (doc==null) {
			throw new WorkflowException("FILE_XML_PROCESS_NOT_FOUND");
		}

		try {
			rc=(ActionMessage)HelperXML.parserXML(doc.getPath(), ActionMessage.class);
			// Parsing restores only actionId, so the definition has to be rebuilt before execute
			// or toJson use it.
			rc.createDefinitionFromId();
		} catch(TransferException ex) {
			throw new WorkflowException(ex);
		}
		// Changes the caller's list.
		docs.remove(doc);
		// Si es una respuesta, se utiliza sin ejecutarlo. Si no, se ejecuta.
		if (rc.isResponse()) {
			return rc;
		} else {
			return rc.execute(apia, hibConnection, envId, docs);
		}
	}
	
	/**
	 * Writes the message as XML in the local temporary directory, using the connection from apia.
	 * A null result is only logged and nothing is added; otherwise the document is appended to
	 * docs.
	 */
	public static void addResultMessage(ApiaAbstractClass apia,ActionMessage msg,ArrayList<Document> docs) throws WorkflowException {
		try {
			DBConnection hibConnection=TransferAbstractClass.getApiaCurrentConnection(apia);
			LogMT.logReceptionDebug("addResultMessage genero XML/MP para respuesta");
			Document doc=MessageHelper.toXmlDocument(msg,LocalInfoController.getLocalInfo().TMP_DIR,hibConnection);
			if (doc==null) {
				LogMT.logReceptionDebug("addResultMessage genero XML/MP para respuesta nulo");
			}else {
				LogMT.logReceptionDebug("addResultMessage XML/MP para respuesta:"+doc.getName());	
				docs.add(doc);
			}
		} catch (TransferException ex) {
			LogMT.logReceptionError("error addResultMessage",ex);
			throw new WorkflowException(ex);
		}
	}

	
	/**
	 * Looks up the message model for the current and given environments and lets it build the
	 * message; TransferException and WorkflowException both come out as BusClassException.
	 */
	public static ActionMessage generateMessage(ApiaAbstractClass apia, DBConnection hibConnection, String envId, Entity entity, com.talvalor.busClass.object.Process process) throws BusClassException {
		try {
			return MesModLookup.getMessageModelByName(hibConnection,apia.getCurrentEnvironmentId(),envId).generateMessage(apia, entity, process);
		} catch(TransferException ex) {
			throw new BusClassException(ex);
		} catch (WorkflowException ex) {
			throw new BusClassException(ex);
		}
		
	}
	
	public static Document  toXmlDocument(ActionMessage msg,String tmpDir, DBConnection hibConnection) {
		return HelperXML.generateXMLfromMessage(msg, tmpDir,hibConnection);	
	}
	public static JSONObject toJsonObject(ActionMessage msg,DBConnection hibConnection) {
		return MessageJson.toJson(msg, hibConnection);
		
	}
	
	public static ArrayList<Document>  toXmlDocuments(ActionMessage msg,String tmpDir,
			DBConnection hibConnection) {
		return HelperXML.generateXMLfromMessage2(msg,tmpDir,hibConnection,true);		
	}

}
