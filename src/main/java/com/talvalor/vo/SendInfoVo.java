/*
 * Value object for a sending status record. It adds an environment name and a constructor that
 * fills every generated field in one call.
 */
package com.talvalor.vo;

import com.talvalor.vo.gen.AbstractSendInfoVo;

import java.sql.Timestamp;

public class SendInfoVo extends AbstractSendInfoVo
{
	/**
	 * Starts as "" for instances built with the no-argument constructor. The full constructor
	 * overwrites it.
	 */
	private String envName		= "";

	//--------------------------------------------------------
    // Constructors
    //--------------------------------------------------------
    public SendInfoVo() {
    }
    
    /**
     * Sets each field through the inherited setters. It stores the given values as passed,
     * including nulls.
     */
    public SendInfoVo(Integer envId, String envName, Integer remChaId, String ideMessage, String status, 
    		String remProStatus, String remProDesStatus, Integer retry, Timestamp dateSend) {
    	this.setEnvId(envId);
    	this.envName = envName;
    	this.setRemChaId(remChaId);
    	this.setSendInfoIdeMessage(ideMessage);
    	this.setSendInfoStatus(status);
    	this.setSendInfoRemProStatus(remProStatus);
    	this.setSendInfoRemProDescrStatus(remProDesStatus);
    	this.setSendInfoRetry(retry);
    	this.setSendInfoDateSend(dateSend);
    	// Sets sync type 1, the same value SchBusClaActivityVo.setEnvIdForInsert stamps on new
    	// rows.
    	this.setEntitySyncType(1);
    }
	
	private static final long	serialVersionUID	= -3060551330009385952L;
}
