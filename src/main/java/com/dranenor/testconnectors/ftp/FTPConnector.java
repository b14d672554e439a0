/*
 * Implements the channel connector contract with empty bodies. Publishing, sending and both forms
 * of receive return null, and the after-send and after-receive hooks do nothing, so this connector
 * never moves any data.
 */
package com.dranenor.testconnectors.ftp;

import com.talvalor.busClass.object.ConnectionInfo;
import com.talvalor.busClass.object.IChannelConnector;
import com.talvalor.busClass.object.RemoteConnectionInfo;
import com.dranenor.exception.TransferException;
import com.dranenor.object.Document;
import com.dranenor.object.ResultTransfer;

public class FTPConnector implements IChannelConnector{

	@Override
	public StatusPublish publish(String host, Integer envId, Integer idPublish, Integer port, ConnectionInfo info) throws TransferException {
		// Callers get null here rather than a StatusPublish value, so any code that reads the
		// status must allow for null.
		return null;
	}

	@Override
	public ResultTransfer send(Document document, RemoteConnectionInfo info) throws TransferException {
		return null;
	}

	@Override
	public void onAfterSend(Document document, StatusSendTransfer sts) throws TransferException {
	}

	@Override
	public Document recieve(ConnectionInfo info) throws TransferException {
		return null;
	}

	@Override
	public void onAfterRecieve(Document document, StatusRecieveTransfer str, ConnectionInfo info) throws TransferException {
	}

	@Override
	public Document recieve(String remoteFileId, ConnectionInfo connectionInfo) throws TransferException {
        return null;
	}



}
