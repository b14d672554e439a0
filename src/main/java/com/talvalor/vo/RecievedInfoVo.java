/*
 * Value object for a received message record that adds the remote application's name to the
 * generated base fields; the full constructor passes each other argument to the base setters and
 * sets the entity sync type to 1.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractRecievedInfoVo;

import java.sql.Timestamp;

public class RecievedInfoVo extends AbstractRecievedInfoVo  {

	private static final long serialVersionUID = -1426626611490747533L;
	
	/**
	 * Kept only here, outside the base fields; it stays null unless the full constructor or its
	 * setter fills it.
	 */
	private String idNameRemoteApp=null;

		

	public RecievedInfoVo (){
		super();
	}
	
	public RecievedInfoVo(Integer envId,String idNameRemoteApp, Integer pubChaId, String recInfoIdeMessage,
			String recInfoInfoStatus, Integer recInfoInfoRetry,Timestamp recInfoInfoDateRecieve) {
		super();
		setEnvId(envId);
		this.idNameRemoteApp=idNameRemoteApp;
		setPubChaId(pubChaId);
		setRecInfoIdeMessage(recInfoIdeMessage);
		setRecInfoInfoStatus(recInfoInfoStatus);
		setRecInfoInfoRetry(recInfoInfoRetry);
		setRecInfoInfoDateRecieve(recInfoInfoDateRecieve);
		setEntitySyncType(1);
	}

	public String getIdNameRemoteApp() {
		return idNameRemoteApp;
	}

	public void setIdNameRemoteApp(String idNameRemoteApp) {
		this.idNameRemoteApp = idNameRemoteApp;
	}
	
	

}
