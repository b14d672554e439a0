/*
 * Groups static entry points that each forward to MessageHelper in a single call: starting a named
 * process for an entity under a parent process, reading one or several XML documents of a given
 * name out of an action message, and loading a list of documents into a named process message. It
 * keeps no state of its own.
 */
package com.ixvono;

import com.app.message.ActionMessage;
import com.app.message.MessageHelper;
import com.ixvono.error.WorkflowException;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.Entity;
import com.talvalor.busClass.object.IMessage;
import com.dranenor.object.Document;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;

public class ProcessFacade {
	
	public static ActionMessage startProcess(ApiaAbstractClass busClass,
			DBConnection dbConnection, String processName, Entity entity, com.talvalor.busClass.object.Process parentProcess) throws BusClassException, WorkflowException {
		return MessageHelper.generateMessage(busClass, dbConnection, processName, entity, parentProcess);
	}


	public static Document getDocument(ActionMessage message, String docName) {
		// The third argument is passed as null here and in getDocuments.
		return MessageHelper.toXmlDocument(message, docName, null);
	}
	
	public static ArrayList<Document> getDocuments(ActionMessage message, String docName) {
		return MessageHelper.toXmlDocuments(message, docName, null);
	}
	
	public static IMessage sendDocuments(ApiaAbstractClass busClass,
			DBConnection dbConnection, String processName, ArrayList<Document> oDocuments) throws WorkflowException {
		return MessageHelper.loadProcessMessage(busClass, dbConnection, processName, oDocuments);
	}

}
