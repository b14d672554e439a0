/*
 * Describes a channel published locally on a port, mapped to mt_published_channel with
 * published_channel_id_auto as key and linked by id to a TransferChannel. Each instance owns a
 * ConnectionInfo created with it, through which its connection parameters are read or added. The
 * two filling constructors serve different sources: one takes a TransferChannel object and copies
 * its id, the other takes the raw id plus a status and leaves the object reference null, so
 * getTransferChannel returns a value only for the first form while getTransfer_channel_id works
 * for both.
 */
package com.dranenor.channel.object;

import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

@ADBTable(name = "mt_published_channel")
public class PublishedChannel {
	@ADBColumn(name = "env_id", type = TypeColumn.DOUBLE, isNull = false)
	private Integer envId = null;

	@ADBColumn(name = "published_channel_id_auto", type = TypeColumn.DOUBLE, isNull = false, isPK = true)
	private Integer published_channel_id_auto = null;

	@ADBColumn(name = "transfer_channel_id", type = TypeColumn.DOUBLE, isNull = false)
	private Integer transfer_channel_id = null;
	
	// object reference to TransferChannel
	private TransferChannel transferChannel = null;
	
	@ADBColumn(name = "published_channel_port", type = TypeColumn.DOUBLE, isNull = false)
	private Integer nroPort = null;

	@ADBColumn(name = "published_status", type = TypeColumn.STRING, isNull = true)
	private String status = null;
	
	/**
	 * Created eagerly so getConnectionInfo never returns null; stored parameters still appear only
	 * after getListConnectionParameters is called on it with this channel's environment and id.
	 */
	@ADBColumn(name = "connectionInfo", type = TypeColumn.REL_TABLE, isNull = true)
	private ConnectionInfo connectionInfo = new ConnectionInfo();
	
	public PublishedChannel() {
	}

	// constructor with object reference to TransferChannel
	public PublishedChannel(Integer envId, Integer published_channel_id_auto, TransferChannel transferChannel, Integer nroPort) {
		this.envId = envId;
		this.published_channel_id_auto = published_channel_id_auto;
		this.transferChannel = transferChannel;
		// Reads the id from the passed TransferChannel, so a null argument throws
		// NullPointerException here; this constructor leaves status null.
		this.transfer_channel_id = transferChannel.getTransfer_channel_id_auto();
		this.nroPort = nroPort;
	}

	public PublishedChannel(Integer envId, Integer published_channel_id_auto, Integer transfer_channel_id, Integer nroPort, String status) {
		this.envId = envId;
		this.published_channel_id_auto = published_channel_id_auto;
		this.transfer_channel_id = transfer_channel_id;
		this.status = status;
		this.nroPort = nroPort;
	}

	public Integer getEnvId() {
		return envId;
	}

	public Integer getPublished_channel_id_auto() {
		return published_channel_id_auto;
	}

	public TransferChannel getTransferChannel() {
		return transferChannel;
	}

	public Integer getNroPort() {
		return nroPort;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getTransfer_channel_id() {
		return transfer_channel_id;
	}

	/**
	 * Writes nroPort, the field read back by getNroPort.
	 */
	public void setPort(Integer nroPort) {
		this.nroPort = nroPort;
	}

	public ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}
	
	
}
