/*
 * SOAP contract for upload: the caller sends a file name and its bytes and gets back a ResultWS.
 */
package com.dranenor.testconnectors.ws.mtom;

import javax.jws.WebMethod;
import javax.jws.WebService;

@WebService
public interface FileTransferer {
	@WebMethod
	ResultWS upload(String filename, byte[] bytes);
}
