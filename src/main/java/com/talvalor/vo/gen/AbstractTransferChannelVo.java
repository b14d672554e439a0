/*
 * Holds a transfer channel's columns as nullable fields, each with a getter, a plain setter and a
 * Cmp setter that stores a differing value and then calls setEntitySyncType(3). equals identifies
 * channels by traChaId alone. isSame also checks envId, traChaName, traChaIsSyncr and
 * traChaExecutable, and leaves the reg fields out.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractTransferChannelVo extends BasicVo{   
	private Integer envId;
    private Integer traChaId;
    private String traChaName;
    private Integer traChaIsSyncr;
    private String traChaExecutable;
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    
    
    public Integer getEnvId() {
		return envId;
	}

	public void setEnvId(Integer envId) {
		this.envId = envId;
	}
	
	/**
	 * Marks only on a real change: current 2 and input 2 does nothing; current 2 and input null
	 * clears the field and marks; current null and input 2 stores and marks.
	 */
	public void setEnvIdCmp(Integer envId){
		if(this.envId != null){
			if(!this.envId.equals(envId)){
				this.envId =envId;
				setEntitySyncType(3);			
			}
		}else{
			// A null input over a null field is not a change and leaves the sync type untouched.
			if(envId != null){
				this.envId =envId;
				setEntitySyncType(3);
			}
		}		
	}
	
	public Integer getTraChaId() {
		return traChaId;
	}

	public void setTraChaId(Integer value) {
		this.traChaId = value;
	}
	
	public void setTraChaIdCmp(Integer value){
		if(this.traChaId != null){
			if(!this.traChaId.equals(value)){
				this.traChaId = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.traChaId = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getTraChaName() {
		return traChaName;
	}

	public void setTraChaName(String traChaName) {
		this.traChaName = traChaName;
	}
	
	public void setTraChaNameCmp(String traChaName){
		if(this.traChaName != null){
			if(!this.traChaName.equals(traChaName)){
				this.traChaName =traChaName;
				setEntitySyncType(3);			
			}
		}else{
			if(traChaName != null){
				this.traChaName =traChaName;
				setEntitySyncType(3);
			}
		}		
	}
	
	public Integer getTraChaIsSyncr() {
		return traChaIsSyncr;
	}

	public void setTraChaIsSyncr(Integer value) {
		this.traChaIsSyncr = value;
	}
	
	/**
	 * Same rule for traChaIsSyncr; an equal Integer in a different box counts as unchanged.
	 */
	public void setTraChaIsSyncrCmp(Integer value){
		if(this.traChaIsSyncr != null){
			if(!this.traChaIsSyncr.equals(value)){
				this.traChaIsSyncr = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.traChaIsSyncr = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getTraChaExecutable() {
		return traChaExecutable;
	}

	public void setTraChaExecutable(String traChaExecutable) {
		this.traChaExecutable = traChaExecutable;
	}
	
	public void setTraChaExecutableCmp(String traChaExecutable){
		if(this.traChaExecutable != null){
			if(!this.traChaExecutable.equals(traChaExecutable)){
				this.traChaExecutable =traChaExecutable;
				setEntitySyncType(3);			
			}
		}else{
			if(traChaExecutable != null){
				this.traChaExecutable =traChaExecutable;
				setEntitySyncType(3);
			}
		}		
	}
	
	public String getRegUser() {
		return regUser;
	}

	public void setRegUser(String regUser) {
		this.regUser = regUser;
	}
	
	public void setRegUserCmp(String regUser){
		if(this.regUser != null){
			if(!this.regUser.equals(regUser)){
				this.regUser =regUser;
				setEntitySyncType(3);			
			}
		}else{
			if(regUser != null){
				this.regUser =regUser;
				setEntitySyncType(3);
			}
		}		
	}
	
	public Integer getRegStatus() {
		return regStatus;
	}

	public void setRegStatus(Integer value) {
		this.regStatus = value;
	}
	
	public void setRegStatusCmp(Integer value){
		if(this.regStatus != null){
			if(!this.regStatus.equals(value)){
				this.regStatus = value;
				setEntitySyncType(3);			
			}
		}else{
			if(value != null){
				this.regStatus = value;
				setEntitySyncType(3);
			}
		}		
	}
	
	public Date getRegDate() {
		return regDate;
	}

	public void setRegDate(Date regDate) {
		this.regDate = regDate;
	}
	
	/**
	 * Date.equals compares instants, so sending the same time again in a new Date does not mark
	 * the object.
	 */
	public void setRegDateCmp(Date regDate){
		if(this.regDate != null){
			if(!this.regDate.equals(regDate)){
				this.regDate =regDate;
				setEntitySyncType(3);			
			}
		}else{
			if(regDate != null){
				this.regDate =regDate;
				setEntitySyncType(3);
			}
		}		
	}
		
	/**
	 * Only traChaId decides equality. Two channels with the same id but different envId are equal
	 * here, while isSame tells them apart.
	 */
	public boolean equals(Object obj){
        if(!(obj instanceof AbstractTransferChannelVo))
        	return false;
        AbstractTransferChannelVo tmpVo = (AbstractTransferChannelVo)obj;
        // Null-safe: both null passes on the reference check, one null fails, otherwise equals
        // decides.
        if (this.getTraChaId() != tmpVo.getTraChaId() && (this.getTraChaId() == null || (this.getTraChaId() != null && !this.getTraChaId().equals(tmpVo.getTraChaId())))) {return false;}
        return true;
	}
	/**
	 * Compares envId, traChaId, traChaName, traChaIsSyncr and traChaExecutable in turn and stops
	 * at the first mismatch; regUser, regStatus and regDate are ignored.
	 */
	public boolean isSame(Object obj){
        if(!(obj instanceof AbstractTransferChannelVo))
        	return false;
        AbstractTransferChannelVo tmpVo = (AbstractTransferChannelVo)obj;
        if (this.getEnvId() != tmpVo.getEnvId() && (this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(tmpVo.getEnvId())))) {return false;}
        if (this.getTraChaId() != tmpVo.getTraChaId() && (this.getTraChaId() == null || (this.getTraChaId() != null && !this.getTraChaId().equals(tmpVo.getTraChaId())))) {return false;}
        if (this.getTraChaName() != tmpVo.getTraChaName() && (this.getTraChaName() == null || (this.getTraChaName() != null && !this.getTraChaName().equals(tmpVo.getTraChaName())))) {return false;}
        if (this.getTraChaIsSyncr() != tmpVo.getTraChaIsSyncr() && (this.getTraChaIsSyncr() == null || (this.getTraChaIsSyncr() != null && !this.getTraChaIsSyncr().equals(tmpVo.getTraChaIsSyncr())))) {return false;}
        // traChaExecutable is the last field compared before returning true.
        if (this.getTraChaExecutable() != tmpVo.getTraChaExecutable() && (this.getTraChaExecutable() == null || (this.getTraChaExecutable() != null && !this.getTraChaExecutable().equals(tmpVo.getTraChaExecutable())))) {return false;}
        return true;
	}
}
