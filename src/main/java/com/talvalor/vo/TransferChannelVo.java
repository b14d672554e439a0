/*
 * Describes a transfer channel and creates its connector on first use from the class name stored
 * as the executable, then caches that instance in this object. The sync flag is stored as an
 * integer, 1 for true and 0 for false.
 */
package com.talvalor.vo;

import com.talvalor.busClass.object.IChannelConnector;
import com.talvalor.vo.gen.AbstractTransferChannelVo;
import com.dranenor.channel.object.TransferChannel;
import com.dranenor.log.LogMT;

public class TransferChannelVo extends AbstractTransferChannelVo {

	private static final long serialVersionUID = 7798789766240479253L;
	
	private IChannelConnector channelConnector=null;

	public TransferChannelVo() {
		super();
	}

	public TransferChannelVo(Integer envId,Integer transferChannelId,String label,boolean isSyncr,String executable) {
		super();
		setEnvId(envId);
		setTraChaName(label);
		setTraChaExecutable(executable);
		if(isSyncr){
			setTraChaIsSyncr(1);
		}else{
			setTraChaIsSyncr(0);
		}
	}
	/**
	 * Null or any stored value other than 1 reads as false.
	 */
	public Boolean isTransferChannelSyncr(){
		return (getTraChaIsSyncr()!=null && getTraChaIsSyncr().compareTo(1)==0);
	}
	public void setTransferChannelIsSyncr(boolean isSyncr){
		if(isSyncr){
			setTraChaIsSyncrCmp(1);
		}else{
			setTraChaIsSyncrCmp(0);
		}
	}
	

	/**
	 * The class is loaded through the class loader of TransferChannel and instantiated with its
	 * no-argument constructor. If loading fails, the error is logged and null is returned, and
	 * because the field stays null, the next call tries again.
	 */
	public IChannelConnector getChannelConnector(){
		if(channelConnector == null){
			try {
				channelConnector = (IChannelConnector)TransferChannel.class.getClassLoader().loadClass(getTraChaExecutable()).newInstance();
			} catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
				LogMT.logGeneralError( "error TransferChannel(params)", e );
			}
		}
		return channelConnector;
	}



}
