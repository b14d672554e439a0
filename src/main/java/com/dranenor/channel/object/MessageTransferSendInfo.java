/*
 * Describes one message sent to a channel of a remote application, mapped to mt_send_info with the
 * message id as its only declared key. Besides the local send status and retry count it carries
 * the remote side's process status and its description, the only two columns not marked isNull =
 * false. The nine-argument constructor is the only way to fill it, and there are no setters,
 * getters or no-argument constructor, so every value is fixed when the object is created.
 */
package com.dranenor.channel.object;

import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

import java.sql.Timestamp;

@ADBTable(name = "mt_send_info")
public class MessageTransferSendInfo {
	
	@ADBColumn(name = "env_id", type = TypeColumn.DOUBLE, isNull = false)
	private Integer env_id = null;
	
	@ADBColumn(name = "remote_app_name_code", type = TypeColumn.STRING, isNull = false)
	private String idNameRemoteApp = null;
	
	@ADBColumn(name = "remote_channel_id", type = TypeColumn.DOUBLE, isNull = false)
	private Integer idRemoteChannel = null;
	
	@ADBColumn(name = "send_info_id_message", type = TypeColumn.STRING, isNull = false, isPK = true)
	private String idMsg = null;
	
	@ADBColumn(name = "send_info_status", type = TypeColumn.STRING, isNull = false)
	private String statusSend = null;
	
	@ADBColumn(name = "remote_process_status", type = TypeColumn.STRING)
	private String remoteProcessStatus = null;
	
	@ADBColumn(name = "remote_process_descr_status", type = TypeColumn.STRING)
	private String remoteProcessDescrStatus = null;
	
	@ADBColumn(name = "send_info_retry", type = TypeColumn.DOUBLE, isNull = false)
	private Integer retrySend = null;
	
	@ADBColumn(name = "send_info_date_send", type = TypeColumn.TIMESTAMP, isNull = false)
	private Timestamp dateSend = null;
	
	/**
	 * Arguments follow field declaration order, so swapping the two Integer ids or two of the
	 * status strings at a call site still compiles and silently stores values in the wrong
	 * columns.
	 */
	public MessageTransferSendInfo(Integer env_id, String idNameRemoteApp, Integer idRemoteChannel, String idMsg, String statusSend, String remoteProcessStatus, String remoteProcessDescrStatus, Integer retrySend, Timestamp dateSend) {
		this.env_id = env_id;
		this.idNameRemoteApp = idNameRemoteApp;
		this.idRemoteChannel = idRemoteChannel;
		this.idMsg = idMsg;
		this.statusSend = statusSend;
		this.remoteProcessStatus = remoteProcessStatus;
		this.remoteProcessDescrStatus = remoteProcessDescrStatus;
		this.retrySend =  retrySend;
		this.dateSend = dateSend;
	}
}
