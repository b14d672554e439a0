/*
 * Server side of the SOAP transfer. upload writes the received bytes into TMP_DIR and passes them
 * as a Document to TransferAbstractClass.recieve, along with the stored envId and idPublish and
 * the channel name "transferChannel". It then returns that transfer's status and, if one exists,
 * the bytes of its response document. Any failure becomes a WebServiceException, so the client
 * sees a SOAP fault.
 */
package com.dranenor.testconnectors.ws.mtom;

import com.dranenor.TransferAbstractClass;
import com.dranenor.info.LocalInfoController;
import com.dranenor.log.LogMT;
import com.dranenor.object.Document;
import com.dranenor.object.ResultTransfer;

import java.io.File;

import javax.jws.WebService;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.MTOM;

/**
 * With MTOM on, byte payloads larger than 10240 bytes are sent as binary attachments rather than
 * inline base64.
 */
@WebService(endpointInterface = "com.dranenor.testconnectors.ws.mtom.FileTransferer")
@MTOM(enabled=true, threshold=10240) 
public class FileTransfererImpl implements FileTransferer {

	/**
	 * Both fields are set only by the two-argument constructor. The no-argument constructor leaves
	 * them null, and null is what reaches recieve.
	 */
	private Integer idPublish=null;
	private Integer envId=null;
	
	public FileTransfererImpl() {
		super();
	}
	
	public FileTransfererImpl(Integer envId,Integer idPublish){
		super();
		this.idPublish = idPublish;
		this.envId = envId;
	}
	
	@Override
	public ResultWS upload(String filename, byte[] bytes) {
		ResultWS resultWS = new ResultWS();
		try {
			// only the last path element is kept so the file stays inside TMP_DIR
			String safeName = filename == null ? filename : new File(filename).getName();
			// For example, a name of "../x/report.zip" is stored as TMP_DIR + "/report.zip". A
			// null name is concatenated as the text "null".
			String filePath = LocalInfoController.getLocalInfo().TMP_DIR+"/"+safeName;
			FileHelper.generateFileFromBytes(filePath, bytes);
			System.out.println("Received file: " + filePath);
			
			// The Document keeps the name exactly as the client sent it, while the path uses the
			// trimmed name.
			Document docToReceive = new Document(filename, filePath);
			ResultTransfer resultTransfer = TransferAbstractClass.recieve(envId,idPublish,docToReceive,"transferChannel");
			
			String fileResponseName=null;
			String pathResponseName=null;
			if( resultTransfer.getDocZipResponse() != null ){
				Document docResponse = resultTransfer.getDocZipResponse();
				pathResponseName=docResponse.getPath();
				fileResponseName=docResponse.getName();
			}
			
			if( fileResponseName != null && pathResponseName != null){
				resultWS.setFileName(fileResponseName);
				resultWS.setDataBytes(FileHelper.generateBytesFile(pathResponseName));
			}
			resultWS.setCode(resultTransfer.getStatusProcess());
			resultWS.setDesc_error(resultTransfer.getDescStatusProcess());
			
		} catch (Throwable e) {
			LogMT.logReceptionError("error FileTransfererImpl",e);
			resultWS.setCode("-1");
			resultWS.setDesc_error(e.getLocalizedMessage());
			// Rethrowing means the ResultWS built above is not returned, and the client gets a
			// SOAP fault that wraps the cause.
			throw new WebServiceException(e);
		}
		
		return resultWS;
	}
}
