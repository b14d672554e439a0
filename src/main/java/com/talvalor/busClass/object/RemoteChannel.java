/*
 * Wraps one remote channel record together with a database connection and environment id. Most
 * accessors read straight from the record; the transfer channel is built on first request and then
 * kept, and setRemoteApplicationVo changes the record itself rather than this wrapper.
 */
package com.talvalor.busClass.object;

import com.talvalor.vo.RemChaInfoParamVo;
import com.talvalor.vo.RemoteApplicationVo;
import com.talvalor.vo.RemoteChannelVo;
import com.dranenor.exception.TransferException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class RemoteChannel {

	private DBConnection connection = null;
	private Integer enviromentId = null;
	/**
	 * Null until getTransferChannel first succeeds; later calls return this cached value without
	 * another lookup.
	 */
	private TransferChannel mtTransferChannel = null ;
	private RemoteChannelVo mtRemoteChannelVo = null;
	
	 /** Constructor */
    
    public RemoteChannel() {
    }
    
    public RemoteChannel(RemoteChannelVo mtRemoteChannelVo,
                   DBConnection connection,
                   Integer enviromentId){
    	this.mtRemoteChannelVo = mtRemoteChannelVo;
        this.connection = connection;
        this.enviromentId = enviromentId;
    }
    
    public RemoteChannelVo getRemoteChannelVo(){
    	return mtRemoteChannelVo;
    }
    
    
    /**
     * Returns the transfer channel, loading it on first use.
     */
    
    public TransferChannel getTransferChannel() throws TransferException{
    	// Only the first call reaches the record's lookup with the stored connection and
    	// environment; a TransferException there leaves the field null, so the next call tries
    	// again.
    	if(mtTransferChannel == null) {
    		this.mtTransferChannel = new TransferChannel(this.mtRemoteChannelVo.getTransferChannel(connection, enviromentId));
    	}
    	return this.mtTransferChannel;
    }
   
    public String getNameRemoteApplication(){
    	return mtRemoteChannelVo.getNameRemoteApplication();
    }
    
    public Integer getRemoteChannelPort(){
    	return mtRemoteChannelVo.getRemChaPort();
    }
    
    public Collection<RemChaInfoParamVo> getParamsConnection() throws TransferException{
		
		// Passes null instead of the stored connection, unlike getRemoteConnectionInfo below.
		return mtRemoteChannelVo.getParamsConnection(null);
				
	}
    
    public RemoteConnectionInfo getRemoteConnectionInfo() throws TransferException{
    	// Only the connection is passed; the environment id is not used here.
    	return mtRemoteChannelVo.getRemoteConnectionInfo(connection);
    }
    
    public String getRemoteEnvironment(){
    	return mtRemoteChannelVo.getRemChaEnvironment();
    }
    
    public RemoteApplicationVo getMtRemoteApplicationVo(){
    	return mtRemoteChannelVo.getRemoteApplicationVo();
    }
    
    public void setRemoteApplicationVo(RemoteApplicationVo mtRemoteApplicationVo){
    	mtRemoteChannelVo.setRemoteApplicationVo(mtRemoteApplicationVo);
    }
    	
}
