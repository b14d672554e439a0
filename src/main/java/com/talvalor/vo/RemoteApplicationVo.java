/*
 * Describes a remote application (name code, host, port, context, certificate and the IsApia flag)
 * together with its remote channels. The channel list is filled by callers through
 * addRemoteChannel or the setter, or loaded from TransferElementDao the first time
 * getRemoteChannel runs while it is empty. getRemoteChannel then picks the channel whose transfer
 * channel id matches the one looked up by name.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractRemoteApplicationVo;
import com.dranenor.exception.TransferException;
import com.dranenor.persistance.TransferElementDao;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;

public class RemoteApplicationVo extends AbstractRemoteApplicationVo {
	private static final long serialVersionUID = 8874503052452674203L;
	/**
	 * Starts empty, and loadRemoteChannels uses that emptiness to decide whether to query the
	 * database.
	 */
	private Collection<RemoteChannelVo> remoteChannels =new ArrayList<RemoteChannelVo>();
    
    public RemoteApplicationVo() {
    }

    public RemoteApplicationVo(Integer remAppId, String remAppNameCode, String remAppIpHost,
            Integer remAppPortHost, String remAppCtxHost, boolean connApiApp, String certificate) {
        // With no id the sync type is set to 1 and the id field keeps its base default.
        if (remAppId==null) {
            setEntitySyncType(1);
        } else {
            setRemAppId(remAppId);
        }
        setRemAppNameCode(remAppNameCode);
        setRemAppIpHost(remAppIpHost);
        setRemAppPortHost(remAppPortHost);
        setRemAppCtxHost(remAppCtxHost);
        if (connApiApp) {
            setRemAppIsApia(1);
        } else {
            setRemAppIsApia(0);
        }
        setRemAppCertificate(certificate);
    }
    
    /**
     * True only when the flag is exactly 1; a null flag gives false.
     */
    public Boolean isApia() {
		return (getRemAppIsApia()!=null && getRemAppIsApia().compareTo(Integer.valueOf(1))==0);
	}
    
    public void addRemoteChannel(RemoteChannelVo remoteChannel) {
    	remoteChannels.add(remoteChannel);
    }
    
    public Collection<RemoteChannelVo> getColRemoteChannelVos() {
    	return remoteChannels;
    }
    
    public void setColRemoteChannelVos(Collection<RemoteChannelVo> remoteChannels) {
    	this.remoteChannels=remoteChannels;
    }
    
    private void loadRemoteChannels(DBConnection dbCon,Integer envId) throws TransferException {
    	// Channels are loaded once per object; an empty result leaves the list empty, so the next
    	// call queries again.
    	if (remoteChannels.isEmpty()) {
    		remoteChannels=TransferElementDao.getRemoteChannelsOfApplication(dbCon,envId,getRemAppNameCode());
    	}
    }
    
    public RemoteChannelVo getRemoteChannel(DBConnection dbCon,Integer envId,String traChaName) throws TransferException {
    	loadRemoteChannels(dbCon,envId);
    	RemoteChannelVo returnValue=null;
    	TransferChannelVo transferChannel=TransferElementDao.getTransferChannel(dbCon,envId,traChaName);
		// There is no break, so when several channels share the id the last one wins; no match
		// returns null.
		for (RemoteChannelVo iterator : remoteChannels) {
			if (iterator.getTraChaId().compareTo(transferChannel.getTraChaId())==0) {
				returnValue=iterator;
			}
		}
    	return returnValue;
    }


}
