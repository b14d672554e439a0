/*
 * Carries files between applications over a SOAP web service. publish starts a local endpoint
 * backed by FileTransfererImpl, which receives uploads. send uses WebServiceConnectorProxy to
 * upload a local document to a remote endpoint, copies the remote status code and description into
 * a ResultTransfer, and, if the reply holds a file, writes it under TMP_DIR and attaches it as the
 * zip response. The receive methods and hooks are empty, because inbound files arrive through the
 * published endpoint instead.
 */
package com.dranenor.testconnectors.ws;

import com.talvalor.busClass.object.ConnectionInfo;
import com.talvalor.busClass.object.IChannelConnector;
import com.talvalor.busClass.object.RemoteConnectionInfo;
import com.dranenor.exception.TransferException;
import com.dranenor.info.LocalInfoController;
import com.dranenor.log.LogMT;
import com.dranenor.object.Document;
import com.dranenor.object.ResultTransfer;
import com.dranenor.testconnectors.ws.mtom.FileTransfererImpl;
import com.dranenor.testconnectors.ws.mtom.ResultWS;
import com.dranenor.testconnectors.ws.mtom.WebServiceConnectorProxy;

import java.io.File;

import javax.xml.ws.Endpoint;

public class WebServiceConnector implements IChannelConnector{

	@Override
	public StatusPublish publish(String host, Integer envId, Integer idPublish, Integer port, ConnectionInfo info) throws TransferException {
		try {
			// The endpoint is published at path /ws/fileTransferer, the same path send builds for
			// the remote side. envId and idPublish are stored in the implementation and later
			// passed on with every received file.
			Endpoint.publish("http://" + host + ":" + port + "/ws/fileTransferer", new FileTransfererImpl(envId, idPublish));
			System.out.println("Server is published!");
			return IChannelConnector.StatusPublish.PUBLISHED;
		} catch (Throwable e) {
			LogMT.logGeneralError("WebServiceConnector not published data: "+host+" "+port+" "+idPublish, e);
			return IChannelConnector.StatusPublish.NOT_PUBLISHED_ERROR;
		}

	}

	@Override
	public ResultTransfer send(Document document, RemoteConnectionInfo info) throws TransferException {
		String ipRemoteApp = info.getIpRemoteApp();
		String portRemoteChannel = info.getPortRemoteChannel();
		// Appending ?wsdl makes this the WSDL address of the remote endpoint, which Service.create
		// in the proxy needs.
		String wsdlAddress = "http://"+ipRemoteApp+":"+portRemoteChannel+"/ws/fileTransferer?wsdl";
		ResultWS resultWS=null;
		ResultTransfer rt=new ResultTransfer();
		try {
			WebServiceConnectorProxy proxy = new WebServiceConnectorProxy();
			resultWS = proxy.enviarArchivo(wsdlAddress, document.getPath());
			rt.setStatusProcess(resultWS.getCode());
			rt.setDescStatusProcess(resultWS.getDesc_error());
			// SEND_OK is set only after the proxy returns normally, since a failed upload throws
			// before reaching this line.
			rt.setStatusSendTransfer(IChannelConnector.StatusSendTransfer.SEND_OK);
		} catch (TransferException e) {
			LogMT.logGeneralError("WebServiceConnector, falla envío: "+ipRemoteApp+" "+portRemoteChannel, e);
			throw e;
		} 
		
		File f=null;
		// The server sets a file name only when its transfer produced a response document with
		// both a name and a path. A reply without a file therefore leaves the zip response unset.
		if( resultWS.getFileName() != null ){
			f = resultWS.generateFile( LocalInfoController.getLocalInfo().TMP_DIR );
			rt.setDocZipResponse( new Document(f.getName(),f.getPath()) );
		}
		
		return rt;
	}

	@Override
	public void onAfterSend(Document document, StatusSendTransfer sts) throws TransferException {
		
	}

	@Override
	public Document recieve(ConnectionInfo info) throws TransferException {
		return null;
	}

	@Override
	public void onAfterRecieve(Document rf, StatusRecieveTransfer str, ConnectionInfo info) throws TransferException {
	}

	@Override
	public Document recieve(String remoteFileId, ConnectionInfo connectionInfo) throws TransferException {
		return null;
	}

}
