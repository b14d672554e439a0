package com.talvalor.vo;

import com.talvalor.busClass.object.ConnectionInfo;
import com.talvalor.vo.gen.AbstractPublishedChannelVo;
import com.dranenor.exception.TransferException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Value object class.
 */
public class PublishedChannelVo extends AbstractPublishedChannelVo{

	/** Serial version. */
	private static final long serialVersionUID = 5884928132084077924L;
	
	/** Collection of the parameters which determine the current connection. */
	private Collection<PubChaInfoParameterVo> colParamsConnection;
	
	/** Object that contains the Attributes and the Parms of one connection. */
	private ConnectionInfo connectionInfo;
	
	/**
     * Constructor.
     */
    public PublishedChannelVo() {
    	// Both are created up front, so addPubChaInfoParameterVo and getConnectionInfo do not meet
    	// null on a new object.
    	colParamsConnection = new ArrayList<PubChaInfoParameterVo>();
    	connectionInfo = new ConnectionInfo();
	}
    
	/**
	 * Runs the no-arg constructor first, so the collection and connection info exist before the
	 * setters run.
	 */
	public PublishedChannelVo(Integer envId, Integer pubChaId, Integer traChaId, Integer pubChaPort, String pubChaStatus){
		this();
		setEnvId(envId);
		setPubChaId(pubChaId);
		setTraChaId(traChaId);
		setPubChaPort(pubChaPort);
		setPubChaStatus(pubChaStatus);
	}

	/**
	 * Retrieves the colParamsConnection.
	 * @return Collection
	 */
	public Collection<PubChaInfoParameterVo> getColParamsConnection() {
		return colParamsConnection;
	}

	/**
	 * Sets the colParamsConnection.
	 * @param colParamsConnection The colParamsConnection to set.
	 */
	public void setColParamsConnection(Collection<PubChaInfoParameterVo> colParamsConnection) {
		this.colParamsConnection = colParamsConnection;
	}

	/**
	 * Throws NullPointerException if setColParamsConnection was given null.
	 */
	public void addPubChaInfoParameterVo(PubChaInfoParameterVo pubChaInfoParamVo) {
		this.colParamsConnection.add(pubChaInfoParamVo);
	}

	/**
	 * Retrieves the connectionInfo.
	 * @return ConnectionInfo
	 * @throws TransferException
	 */
	public ConnectionInfo getConnectionInfo() throws TransferException 
	{
		// Every call loads the parameters for the current env and channel ids into the same
		// connectionInfo instance, and that load may throw TransferException.
		this.connectionInfo.getListConnectionParameters(getEnvId(),  getPubChaId());
		return this.connectionInfo;
	}
}
