/*
 * Maps a row of mt_transfer_channel and pairs it with a connector object loaded by class name.
 * transfer_channel_executable holds a fully qualified class name, and the full constructor loads
 * and instantiates that class through this class's loader. getChannelConnector repeats the attempt
 * lazily while the connector is still null, as after the no-argument constructor and setters. Load
 * failures are logged and leave the connector null, so callers of getChannelConnector can receive
 * null.
 */
package com.dranenor.channel.object;

import com.dranenor.log.LogMT;
import com.dranenor.persistance.ref.e.ADBColumn;
import com.dranenor.persistance.ref.e.ADBColumn.TypeColumn;
import com.dranenor.persistance.ref.e.ADBTable;

@ADBTable(name="mt_transfer_channel")
public class TransferChannel {
	@ADBColumn(name="env_id",type=TypeColumn.DOUBLE,isNull=false)  
    private Integer envId=null;
	@ADBColumn(name="transfer_channel_id_auto",type=TypeColumn.DOUBLE,isNull=false)  
    private Integer transfer_channel_id_auto=null;
    /**
     * Only the channel name is the primary key; env_id and the auto id are plain columns.
     */
    @ADBColumn(name="transfer_channel_name",type=TypeColumn.STRING,isNull=false,isPK=true)  
    private String transfer_channel_name=null;
    @ADBColumn(name="transfer_channel_is_syncr",type=TypeColumn.BOOLEAN,isNull=false)  
    private boolean isSyncr=true;
    @ADBColumn(name="transfer_channel_executable",type=TypeColumn.STRING,isNull=false)  
    private String transfer_channel_executable=null;
    
    /**
     * Not annotated, so not stored as a column; it holds the live connector built from
     * transfer_channel_executable.
     */
    private IChannelConnector channelConnector=null;    

	public TransferChannel () {
		super();
	}

	public TransferChannel (Integer envId, Integer transfer_channel_id_auto, String transfer_channel_name,
			boolean isSyncr, String transfer_channel_executable) {
		super();
		this.envId = envId;
		this.transfer_channel_id_auto = transfer_channel_id_auto;
		this.transfer_channel_name = transfer_channel_name;
		this.isSyncr = isSyncr;
		this.transfer_channel_executable = transfer_channel_executable;
		try {
			// newInstance needs an accessible no-argument constructor; a loaded class that does
			// not implement IChannelConnector throws ClassCastException, which the catch below
			// does not cover.
			channelConnector = (IChannelConnector)TransferChannel.class.getClassLoader().
				loadClass(transfer_channel_executable).newInstance();
		} catch (ClassNotFoundException | IllegalAccessException |
				InstantiationException e) {
			LogMT.logGeneralError("error TransferChannel(params)", e);
		}
	}
	
	public IChannelConnector getChannelConnector () {
		// Skips loading when a connector already exists, including one given through
		// setChannelConnector, and when no class name is known.
		if (channelConnector==null && transfer_channel_executable!=null) {
			try {
				channelConnector = (IChannelConnector)TransferChannel.class.getClassLoader().
					loadClass(transfer_channel_executable).newInstance();
			} catch (ClassNotFoundException | IllegalAccessException |
					InstantiationException e) {
				LogMT.logGeneralError("error getChannelConnector", e);
			}
		}
		return channelConnector;
	}
	
	public boolean isSyncr() {
		return isSyncr;
	}
	
	public Integer getTransfer_channel_id_auto() {
		return transfer_channel_id_auto;
	}

	public String getTransfer_channel_name() {
		return transfer_channel_name;
	}

	public String getTransfer_channel_executable() {
		return transfer_channel_executable;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public void setTransfer_channel_id_auto(Integer transfer_channel_id_auto) {
		this.transfer_channel_id_auto = transfer_channel_id_auto;
	}

	public void setTransfer_channel_name(String transfer_channel_name) {
		this.transfer_channel_name = transfer_channel_name;
	}

	public void setSyncr(boolean isSyncr) {
		this.isSyncr = isSyncr;
	}

	/**
	 * Changing the class name does not reset a connector that is already loaded, so
	 * getChannelConnector keeps returning the old one.
	 */
	public void setTransfer_channel_executable(String transfer_channel_executable) {
		this.transfer_channel_executable = transfer_channel_executable;
	}

	public void setChannelConnector(IChannelConnector channelConnector) {
		this.channelConnector = channelConnector;
	}

}
