/*
 * Wraps a remote application record with a database connection and environment id and hands out
 * RemoteChannel objects for its channels. Each channel it builds gets the same connection and
 * environment id, and has this application record written into its channel record, so the owning
 * application is reachable from any channel.
 */
package com.talvalor.busClass.object;

import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.RemoteApplicationVo;
import com.talvalor.vo.RemoteChannelVo;
import com.dranenor.exception.TransferException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

public class RemoteApplication {
	
	private DBConnection connection = null;
	private Integer enviromentId = null;
	private RemoteApplicationVo mtRemoteApplicationVo = null;
	
	/** Constructor */
	
	public RemoteApplication(){}
	
	/**
	 * Constructor
	 */
	public RemoteApplication(RemoteApplicationVo mtRemoteApplicationVo,
							  DBConnection connection,
							  Integer enviromentId){
		this.mtRemoteApplicationVo = mtRemoteApplicationVo;
		this.connection = connection;
		this.enviromentId = enviromentId;
	}
	
	/**
	 * Looks the channel up by name through the application record, using the stored connection and
	 * environment; a TransferException from that lookup is rethrown as BusClassException.
	 */
	public RemoteChannel getRemoteChannel(String cannelName) throws BusClassException{
		RemoteChannel mtRemoteChannel = null;
		try{
			mtRemoteChannel = new RemoteChannel(mtRemoteApplicationVo.getRemoteChannel(connection, enviromentId, cannelName),connection,enviromentId); 
			mtRemoteChannel.setRemoteApplicationVo(mtRemoteApplicationVo);
		}catch (TransferException mtpe) {
			throw new BusClassException(mtpe);
		}
		
		return mtRemoteChannel;
	}
	
	/**
	 * Builds a new list on every call, one wrapper per channel record the application record
	 * returns, so an empty record collection gives an empty list.
	 */
	public Collection<RemoteChannel> getRemoteChannels() throws BusClassException{
		Collection<RemoteChannel> colRemoteChannels = new ArrayList<RemoteChannel>();
		RemoteChannel mtRemoteChannel = null;
		
		for(RemoteChannelVo mtRemoteChannelVo : mtRemoteApplicationVo.getColRemoteChannelVos()){
			mtRemoteChannel = new RemoteChannel(mtRemoteChannelVo,connection,enviromentId);
			mtRemoteChannel.setRemoteApplicationVo(mtRemoteApplicationVo);
			colRemoteChannels.add(mtRemoteChannel);
		}
		
		return colRemoteChannels;

	}
	
	
	
	
}
