/*
 * Carries the outcome of one message transfer between processing steps. It holds the message and
 * response ids, the remote application name, the published channel id, send and process statuses,
 * the received and response zip documents, the parsed MT header and the stored received-info
 * record. Every field starts null and is filled through setters. The one exception is that idMsg
 * and idNameRemoteApp are derived from the MT header in setmTransferInfoInReception.
 */
package com.dranenor.object;

import com.talvalor.busClass.object.IChannelConnector;
import com.talvalor.vo.RecievedInfoVo;
import com.dranenor.exception.TransferException;
import com.dranenor.object.px.MT;

import java.util.ArrayList;

public class ResultTransfer {

	
	/**
	 * Status codes are strings. The "processed" and "sended" pairs share values ("1" and "-1"), so
	 * a bare value does not show which kind of status it is.
	 */
	public static final String MT_CODE_PROCESSED_OK = "1";
	// Código de error cuando ya fue ejecutado el mensaje anteriormente
	public static final String MT_CODE_PROCESSED_ALREADY_EXECUTED = "888";
	public static final String MT_CODE_PROCESSED_ERROR = "-1";
	public static final String MT_CODE_PROCESSED_UNKNOWN = "-2";
	public static final String MT_CODE_SENDED_OK= "1";
	public static final String MT_CODE_SENDED_ERROR= "-1";
	/**
	 * Text labels for whether a connector is published, distinct from the numeric codes above.
	 */
	public static final String MT_CONNECTOR_PUBLISHED = "PUBLICADO";
	public static final String MT_CONNECTOR_NOT_PUBLISHED = "NO PUBLICADO";
	
	private String idMsg = null;
	private IChannelConnector.StatusSendTransfer statusSendTransfer = null;
	private Document docZipRecieve = null;
	private Document docZipResponse = null;
	
	private String idMsgResponse = null;
	
	private String idNameRemoteApp = null;
	private Integer idPublishedChannel=null;
	private String statusProcess = null;
	private String descStatusProcess = null;
	
	/**
	 * Has no plain setter. It is set only through setmTransferInfoInReception, which also fills
	 * idMsg and idNameRemoteApp.
	 */
	private MT mTransferInfo = null;
	
	private RecievedInfoVo messageTransferRecievedInfo = null;
	
	
	public RecievedInfoVo getMessageTransferRecievedInfo() {


		return messageTransferRecievedInfo;


	}


	public void setMessageTransferRecievedInfo(
			RecievedInfoVo messageTransferRecievedInfo) {


		this.messageTransferRecievedInfo = messageTransferRecievedInfo;


	}


	public String getDescStatusProcess() {
		return descStatusProcess;
	}


	public void setDescStatusProcess(String descStatusProcess) {
		this.descStatusProcess = descStatusProcess;
	}


	public String getStatusProcess() {
		return statusProcess;
	}


	public void setStatusProcess(String statusProcess) {
		this.statusProcess = statusProcess;
	}


	public void setStatusSendTransfer(
			IChannelConnector.StatusSendTransfer statusSendTransfer) {
		this.statusSendTransfer = statusSendTransfer;
	}


	public void setDocZipRecieve(Document docZipRecieve) {
		this.docZipRecieve = docZipRecieve;
	}


	public void setDocZipResponse(Document docZipResponse) {
		this.docZipResponse = docZipResponse;
	}


	public IChannelConnector.StatusSendTransfer getStatusSendTransfer() {
		return statusSendTransfer;
	}


	public Document getDocZipRecieve() {
		return docZipRecieve;
	}


	public String getIdMsg() {


		return idMsg;


	}


	public String getIdNameRemoteApp() {
		return idNameRemoteApp;
	}


	public Integer getIdPublishedChannel() {
		return idPublishedChannel;
	}


	public Document getDocZipResponse() {
		return docZipResponse;
	}


	public MT getmTransferInfo() {
		return mTransferInfo;
	}


	/**
	 * Copies idMsg and sender.nameApp at call time, so later changes to the MT object are not
	 * reflected in those fields. Both mTransferInfo and its sender must be non-null, or a
	 * NullPointerException is thrown.
	 */
	public void setmTransferInfoInReception(MT mTransferInfo) throws TransferException {
		this.mTransferInfo = mTransferInfo;
		this.idMsg = mTransferInfo.idMsg;
		this.idNameRemoteApp = mTransferInfo.sender.nameApp;
	}


	public void setIdPublishedChannel(Integer idPublishedChannel) {
		this.idPublishedChannel = idPublishedChannel;
	}


	public String getIdMsgResponse() {
		return idMsgResponse;
	}


	public void setIdMsgResponse(String idMsgResponse) {
		this.idMsgResponse = idMsgResponse;
	}

	/**
	 * Stays null until setListDocuments is called. The getter returns the same list object, so
	 * changes through it affect this instance.
	 */
	private ArrayList<Document> listDocuments;


	public ArrayList<Document> getListDocuments() {
		return listDocuments;
	}


	public void setListDocuments(ArrayList<Document> listDocuments) {
		this.listDocuments = listDocuments;
	}


	
	
}
