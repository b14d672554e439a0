/*
 * Contract for a channel connector that publishes a document version, sends documents to a remote
 * endpoint and receives them, with callbacks that take the outcome.
 */
package com.talvalor.busClass.object;

import com.dranenor.exception.TransferException;
import com.dranenor.object.ResultTransfer;

public interface IChannelConnector {
	
	public enum StatusPublish {
		PUBLISHED,NOT_PUBLISHED_BAD_PARAMETER,NOT_PUBLISHED_ERROR;
	}
	
	/**
	 * Returns a StatusPublish outcome; transfer failures can also surface as TransferException.
	 */
	public StatusPublish publish(String connectorName, Integer envId, Integer docId,Integer version, ConnectionInfo connectionInfo) throws TransferException;
	
	public enum StatusSendTransfer {
		SEND_OK,SEND_ERROR_CONNECTION,SEND_ERROR_REMOTE_PROCESS;
	}
	
	public ResultTransfer send(com.dranenor.object.Document document, RemoteConnectionInfo remoteConnectionInfo)  throws TransferException;
	
	/**
	 * Takes the document together with a StatusSendTransfer value; onAfterRecieve pairs a received
	 * document with a StatusRecieveTransfer and its connection info.
	 */
	public void onAfterSend(com.dranenor.object.Document document, StatusSendTransfer statusSendTransfer) throws TransferException;
	
	public enum StatusRecieveTransfer {
		RECIEVE_OK,RECIEVE_ERROR_CONNECTION,RECIEVE_ERROR_PROCESS;
	}
	
	public com.dranenor.object.Document recieve(ConnectionInfo connectionInfo) throws TransferException;
	
	/**
	 * Overload that names the document to receive by id.
	 */
	public com.dranenor.object.Document recieve(String id, ConnectionInfo connectionInfo)  throws TransferException;
	
	public void onAfterRecieve(com.dranenor.object.Document document, StatusRecieveTransfer statusRecieveTransfer, ConnectionInfo connectionInfo) throws TransferException;

	
	
}
