package com.talvalor.busClass.object;

import com.talvalor.vo.RemChaInfoParamVo;
import com.dranenor.exception.TransferException;
import com.st.db.dataAccess.DBConnection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Connection parameters of a remote channel, with its address and port kept as strings.
 */
public class RemoteConnectionInfo{
    
	/** Collection containing the connection parameters*/
    private Collection<RemChaInfoParamVo> parameters = new ArrayList<RemChaInfoParamVo>(); 
    private String ipRemoteApp=null;
    private String portRemoteChannel=null;
    
    private RemChaInfoParamVo  findParameter(String idParameter){
    	// The first entry whose id matches ignoring case wins. A null idParameter never matches.
    	for (RemChaInfoParamVo mtRemchainfoparamvo : parameters) {
    		if(mtRemchainfoparamvo.getRemChaInfoParIde().equalsIgnoreCase(idParameter)){
    			return mtRemchainfoparamvo;
    		}
		}
    	return null;
    }
    
    /**
     * Add a parameter to the class
     * @param mtRemoteConnectionInfoParameterVo Parameter to add to the collection.
     * @throws TransferException Error while adding the parameter
     */
    public void addParameterConnection(RemChaInfoParamVo mtRemoteConnectionInfoParameterVo) throws TransferException{
      // No duplicate check is made, so an id can be present more than once. Lookups return the
      // first entry.
      parameters.add(mtRemoteConnectionInfoParameterVo);
    }
    
    /**
     * Add a parameter to the class
     * @param connection connection to DB
     * @param idEnviroment idEnvironment
     * @param idRemoteChannel idRemoteChannel
     * @param parameerId parameerId
     * @param valueParameter valueParameter
     * @throws TransferException Error while adding the parameter
     */
    public void addParameterConnection(DBConnection connection,
    								   Integer idEnviroment,
    								   Integer idRemoteChannel,
    								   String parameerId,
    								   String valueParameter) throws TransferException{
    	RemChaInfoParamVo remchainfoparamvo = null;
    	try {
    		// Lookup order is this list first, then the database, and only then a new vo.
    		remchainfoparamvo = findParameter(parameerId);
    		if (remchainfoparamvo == null ){
	    		remchainfoparamvo = com.talvalor.dao.RemChaInfoParamDAO.getInstance()
	    		.getConnectionParameterByParamName(connection,
					idEnviroment, idRemoteChannel, parameerId);
    		}
		}catch(com.st.db.dataAccess.DAOException daoe) {
			throw new TransferException(daoe);
		}
		
		if (remchainfoparamvo == null) {
			remchainfoparamvo = new RemChaInfoParamVo(idEnviroment,
													  idRemoteChannel,
													  parameerId,
													  valueParameter);
			// Sync type 1 is set only on a vo created here, which was found neither in the list
			// nor in the database.
			remchainfoparamvo.setEntitySyncType(1);
		}   
		else {
			// A found vo keeps its stored value. The new one goes through the Cmp setter.
			remchainfoparamvo.setRemChaInfoParValueCmp(valueParameter);
		}
		
	    // Added even when findParameter found it in the list already, so that object then appears
	    // twice.
	    parameters.add(remchainfoparamvo);

    }
    
    /**
     * Gets the value for an add connection parameter
     * @param parameterId Id of the connection parameter to look for.
     * @return The value of the connection parameter, returns an empty string if the parameter does not exists.
     */
    public String getParameterConnectionValue(String parameterId){
        String value="";
        
        boolean finded=false;
        
        // Stops at the first case-insensitive match. Returns "" when no id matches.
        for(Iterator<RemChaInfoParamVo> i=parameters.iterator();!finded && i.hasNext();){
        	RemChaInfoParamVo mtRemoteConnectionInfoParameterVo=i.next();
            // The assignment inside the condition both records the match and ends the loop.
            if(finded=mtRemoteConnectionInfoParameterVo.getRemChaInfoParIde().equalsIgnoreCase(parameterId)){
                value = mtRemoteConnectionInfoParameterVo.getRemChaInfoParValue();
            }
        }
        return value;
    }

    public Collection<RemChaInfoParamVo> getListConnectionParameters(
    		DBConnection connection,
			Integer idEnviroment,
			Integer idRemoteChannel) throws TransferException{
    	
    	// The database is read only while the list is empty. Once it holds anything, the arguments
    	// are ignored and the internal list itself is returned.
    	if (parameters.isEmpty()){
    		try{
    			parameters = com.talvalor.dao.RemChaInfoParamDAO.getInstance()
    			.getListConnectionParameters(connection,idEnviroment,idRemoteChannel);
    		}catch(com.st.db.dataAccess.DAOException daoe) {
    			throw new TransferException(daoe);
    		}
    	}
    	
    	return parameters;
    }
    
    public String getIpRemoteApp() {
		return ipRemoteApp;
	}

	public void setIpRemoteApp(String ipRemoteApp) {
		this.ipRemoteApp = ipRemoteApp;
	}

	public String getPortRemoteChannel() {
		return portRemoteChannel;
	}

	public void setPortRemoteChannel(String mtTransferPortId) {
		this.portRemoteChannel = mtTransferPortId;
	}
}
