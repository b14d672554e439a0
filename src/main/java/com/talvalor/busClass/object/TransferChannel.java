package com.talvalor.busClass.object;

import com.talvalor.vo.TransferChannelVo;

/**
 * Every getter delegates to the wrapped value object, which the no-argument constructor leaves
 * null.
 */
public class TransferChannel {
	private TransferChannelVo channelVo= null;

	public TransferChannel(){
	}
	public TransferChannel( TransferChannelVo channelVo){
		this.channelVo = channelVo;
	}

	/**
	 * Returns the IChannelConnector of this transfer channel.
	 * @return IChannelConnector
	 */
	public IChannelConnector getChannelConnector(){
		return this.channelVo.getChannelConnector();
	}
	
	/**
	 * Indicates if it's a sync transfer
	 * @return boolean
	 */
	public boolean isSyncr(){
		return this.channelVo.isTransferChannelSyncr();
	}
	
	/**
	 * Returns the transfer channel's name
	 * @return String
	 */
	public String getTransfer_channel_name(){
		return this.channelVo.getTraChaName();
	}
	
	/**
	 * Returns the transfer channel's executable
	 * @return String
	 */
	public String getTransfer_channel_executable(){
		return this.channelVo.getTraChaExecutable();
	}
	
}
