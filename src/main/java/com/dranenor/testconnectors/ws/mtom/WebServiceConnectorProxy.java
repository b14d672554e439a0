/*
 * Client side of the SOAP transfer. It connects to a remote FileTransferer through its WSDL, reads
 * the local file into memory and uploads it under its bare file name. Any failure is rethrown as a
 * TransferException that carries the cause's message.
 */
package com.dranenor.testconnectors.ws.mtom;

import com.dranenor.exception.TransferException;

import java.io.File;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

@SuppressWarnings("all")
public class WebServiceConnectorProxy {
	public ResultWS enviarArchivo(String wsdlAddress, String filePath) throws TransferException {
		ResultWS result = null;
		File file = new File(filePath);
		try {
			URL url = new URL(wsdlAddress);
			// The namespace is the mtom package name reversed, and the service name is the
			// implementation class name plus "Service", which is how JAX-WS names them by default.
			// Renaming that package or class breaks this lookup.
			QName qname = new QName("http://mtom.ws.testconnectors.dranenor.com/", "FileTransfererImplService");
			Service service = Service.create(url, qname);
			FileTransferer ft = service.getPort(FileTransferer.class);
			byte[] bytes = FileHelper.generateBytesFile(filePath); 
			// Only the last path element is sent, so the server never sees local directories.
			result = ft.upload(file.getName(), bytes);
			
			System.out.println("File uploaded: " + filePath);
		} catch (Throwable e) {
			System.err.println(e);
			throw new TransferException(e.getLocalizedMessage());
		}
		return result;
	}
}
