package com.talvalor.vo;

import com.talvalor.busClass.object.RemoteConnectionInfo;
import com.talvalor.vo.gen.AbstractRemoteChannelVo;
import com.dranenor.exception.TransferException;
import com.dranenor.persistance.TransferElementDao;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

public class RemoteChannelVo extends AbstractRemoteChannelVo {
	private static final long serialVersionUID = -3782669147758379112L;
    private RemoteApplicationVo remoteApplication=null;
    private TransferChannelVo transferChannel = null;
    /**
     * Each instance owns one connection info object, which is reused by every parameter call
     * below.
     */
    private RemoteConnectionInfo remoteConnectionInfo = new RemoteConnectionInfo();
    
    /**
     * Constructor vacio
     */
    public RemoteChannelVo() {
    }
    
    /**
     * @param envId
     * @param remChaId
     * @param remAppId
     * @param remChaMessageStore
     * @param traChaId
     * @param remChaPort
     * @param remChaEnvironment
     */
    public RemoteChannelVo(Integer envId, Integer remChaId, Integer remAppId, String remChaMessageStore, Integer traChaId, Integer remChaPort, String remChaEnvironment) {
    	setEnvId(envId);
    	setRemChaId(remChaId);
    	setRemAppId(remAppId);
    	setTraChaId(traChaId);
    	setRemChaPort(remChaPort);
    	setRemChaEnvironment(remChaEnvironment);
	}
    
    public RemoteApplicationVo getRemoteApplicationVo() {
		return remoteApplication;
	}
    
    public void setRemoteApplicationVo(RemoteApplicationVo remoteApp) {
		remoteApplication=remoteApp;
	}
    
    /**
     * Returns the remote application name
     * @return
     */
    public String getNameRemoteApplication() {
        // The remote application must have been set first, or this call fails on null.
        return remoteApplication.getRemAppNameCode();
    }
    
    public TransferChannelVo getTransferChannel(DBConnection dbCon, Integer envId) throws TransferException{
    	// The transfer channel is looked up once and then cached. Later changes to the channel id
    	// or a different envId do not refresh it, and a null channel id returns whatever is
    	// cached.
    	if(getTraChaId() != null && transferChannel == null) {
    		transferChannel = TransferElementDao.getTransferChannel(dbCon, envId, getTraChaId());
    	}
    	return transferChannel;
    }
    
    /**
     * Return all connection parameters defined for this remote channel
     * 
     * @param dbCon
     * @return
     * @throws TransferException
     */
    public Collection<RemChaInfoParamVo> getParamsConnection(DBConnection dbCon) throws TransferException{
    	// Looks up parameters by this channel's own environment and channel ids.
    	return remoteConnectionInfo.getListConnectionParameters(dbCon,getEnvId(),getRemChaId());
    }
    
    /**
     * Add a new connection parameter to RemoteChannel
     * @param dbCon
     * @param paramIde
     * @param paramValue
     * @throws TransferException
     */
    public void setParamConnection(DBConnection dbCon,String paramIde,String paramValue) throws TransferException{
    	remoteConnectionInfo.addParameterConnection(dbCon,getEnvId(),getRemChaId(),paramIde,paramValue);
    }

    /**
     * @param paramToAdd - Parameter added to the RemoteConnectionInfo
     * @throws TransferException
     */
    public void setParamConnection(RemChaInfoParamVo paramToAdd) throws TransferException{
    	// Adds to the held connection info without any database connection.
    	remoteConnectionInfo.addParameterConnection(paramToAdd);
    }
    
    /**
     * Loads the parameters defined for this remote channel into the RemoteConnectionInfo and returns it
     * 
     * @param dbCon
     * @return
     * @throws TransferException
     */
    public RemoteConnectionInfo getRemoteConnectionInfo(DBConnection dbCon) throws TransferException{
    	// The returned list is discarded. The call is made for its effect on the held object,
    	// which is then returned.
    	remoteConnectionInfo.getListConnectionParameters(dbCon,getEnvId(),getRemChaId());
    	return remoteConnectionInfo;
    }
}
