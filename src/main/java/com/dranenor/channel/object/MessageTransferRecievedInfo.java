/*
 * Records the receipt of one message from a remote application on a published channel, mapped to
 * mt_recieved_info with the message id as its only declared key. The published channel id, receive
 * status, retry count and receive date have setters and can change after construction; the
 * environment, remote application code and message id keep what the constructor set.
 */
package com.dranenor.channel.object;

import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

import java.sql.Timestamp;

@ADBTable(name = "mt_recieved_info")
public class MessageTransferRecievedInfo {
	@ADBColumn(name = "env_id", type = TypeColumn.DOUBLE, isNull = false)
	private Integer env_id = null;
	
	@ADBColumn(name = "remote_app_name_code", type = TypeColumn.STRING, isNull = false)
	private String idNameRemoteApp = null;
	
	@ADBColumn(name = "published_channel_id", type = TypeColumn.DOUBLE, isNull = false)
	private Integer idPublishedChannel = null;
	
	@ADBColumn(name = "recieved_info_id_message", type = TypeColumn.STRING, isNull = false, isPK = true)
	private String idMsg = null;
	
	@ADBColumn(name = "recieved_info_status", type = TypeColumn.STRING, isNull = false)
	private String statusRecieve = null;
	
	@ADBColumn(name = "recieved_info_retry", type = TypeColumn.DOUBLE, isNull = false)
	private Integer retryRecieve = null;
	
	@ADBColumn(name = "recieved_info_date_recieve", type = TypeColumn.TIMESTAMP, isNull = false)
	private Timestamp dateRecieve = null;
	
	public MessageTransferRecievedInfo() {
	}
	
	/**
	 * Arguments follow field declaration order; the no-argument constructor leaves every field
	 * null. The environment id and receive date have setters or constructor access only, with no
	 * getter.
	 */
	public MessageTransferRecievedInfo(Integer env_id, String idNameRemoteApp, Integer idPublishedChannel, String idMsg, String statusRecieve, Integer retryRecieve, Timestamp dateRecieve) {
		this.env_id = env_id;
		this.idNameRemoteApp = idNameRemoteApp;
		this.idPublishedChannel = idPublishedChannel;
		this.idMsg = idMsg;
		this.statusRecieve = statusRecieve;
		this.retryRecieve =  retryRecieve;
		this.dateRecieve = dateRecieve;
	}

	public String getStatusRecieve() {
		return statusRecieve;
	}

	public Integer getRetryRecieve() {
		return retryRecieve;
	}

	public String getIdNameRemoteApp() {
		return idNameRemoteApp;
	}

	public void setIdPublishedChannel(Integer idPublishedChannel) {
		this.idPublishedChannel = idPublishedChannel;
	}

	public void setStatusRecieve(String statusRecieve) {
		this.statusRecieve = statusRecieve;
	}

	public void setRetryRecieve(Integer retryRecieve) {
		this.retryRecieve = retryRecieve;
	}

	public void setDateRecieve(Timestamp dateRecieve) {
		this.dateRecieve = dateRecieve;
	}

	public String getIdMsg() {
		return idMsg;
	}

	public Integer getIdPublishedChannel() {
		return idPublishedChannel;
	}
	
	
}
