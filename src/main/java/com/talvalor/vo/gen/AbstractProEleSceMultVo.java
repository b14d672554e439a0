/*
 * Holds one row giving an element version a multiplier and an associated integer pesmMultProb for
 * a simulation scenario, on top of BasicVo. Every field has a plain setter and a setXxxCmp setter;
 * the Cmp setter assigns and calls setEntitySyncType(3) only when the null-safe comparison finds a
 * difference. equals treats six fields as identity, pesmMultiplier among them. isSame adds
 * pesmMultProb.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractProEleSceMultVo extends BasicVo{
   
    /**
     * Identity for equals is envId, proId, proVerId, proEleId, simSceId and pesmMultiplier, so
     * rows that differ only in multiplier are separate objects.
     */
    private Integer    envId;    
    private Integer    proId;    
    private Integer    proVerId;    
    private Integer    proEleId;    
    private Integer    simSceId;    
    private Integer    pesmMultiplier;    
    /**
     * pesmMultProb is checked only by isSame.
     */
    private Integer    pesmMultProb;    
    /**
     * regUser, regStatus and regDate are ignored by both comparisons.
     */
    private String    regUser;    
    private Integer    regStatus;    
    private Date    regDate;    

    public Integer getEnvId() {
        return envId;
	  }

    public void setEnvId(Integer value) {
        this.envId = value;
	  }
    
    
    /**
     * Marks with setEntitySyncType(3) only on a real change. Example: stored 2 and new 2 returns;
     * stored 2 and new 3 assigns and marks; stored null and new null returns.
     */
    public void setEnvIdCmp(Integer value){
        if(this.envId!=null){
            if(this.envId.equals(value)){
                return;
            }else{
                this.envId = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.envId = value;
        }
        setEntitySyncType(3);
    }
    
    public Integer getProId() {
        return proId;
	  }

    public void setProId(Integer value) {
        this.proId = value;
	  }
    
    
    public void setProIdCmp(Integer value){
        if(this.proId!=null){
            if(this.proId.equals(value)){
                return;
            }else{
                this.proId = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.proId = value;
        }
        setEntitySyncType(3);
    }
    
    public Integer getProVerId() {
        return proVerId;
	  }

    public void setProVerId(Integer value) {
        this.proVerId = value;
	  }
    
    
    public void setProVerIdCmp(Integer value){
        if(this.proVerId!=null){
            if(this.proVerId.equals(value)){
                return;
            }else{
                this.proVerId = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.proVerId = value;
        }
        setEntitySyncType(3);
    }
    
    public Integer getProEleId() {
        return proEleId;
	  }

    public void setProEleId(Integer value) {
        this.proEleId = value;
	  }
    
    
    public void setProEleIdCmp(Integer value){
        if(this.proEleId!=null){
            if(this.proEleId.equals(value)){
                return;
            }else{
                this.proEleId = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.proEleId = value;
        }
        setEntitySyncType(3);
    }
    
    public Integer getSimSceId() {
        return simSceId;
	  }

    public void setSimSceId(Integer value) {
        this.simSceId = value;
	  }
    
    
    public void setSimSceIdCmp(Integer value){
        if(this.simSceId!=null){
            if(this.simSceId.equals(value)){
                return;
            }else{
                this.simSceId = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.simSceId = value;
        }
        setEntitySyncType(3);
    }
    
    public Integer getPesmMultiplier() {
        return pesmMultiplier;
	  }

    public void setPesmMultiplier(Integer value) {
        this.pesmMultiplier = value;
	  }
    
    
    /**
     * Changing the multiplier through this setter also changes the object's identity under equals.
     */
    public void setPesmMultiplierCmp(Integer value){
        if(this.pesmMultiplier!=null){
            if(this.pesmMultiplier.equals(value)){
                return;
            }else{
                this.pesmMultiplier = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.pesmMultiplier = value;
        }
        setEntitySyncType(3);
    }
    
    public Integer getPesmMultProb() {
        return pesmMultProb;
	  }

    public void setPesmMultProb(Integer value) {
        this.pesmMultProb = value;
	  }
    
    
    public void setPesmMultProbCmp(Integer value){
        if(this.pesmMultProb!=null){
            if(this.pesmMultProb.equals(value)){
                return;
            }else{
                this.pesmMultProb = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.pesmMultProb = value;
        }
        setEntitySyncType(3);
    }
    
    public String getRegUser() {
        return regUser;
	  }

    public void setRegUser(String value) {
        this.regUser = value;
	  }
    
    
    public void setRegUserCmp(String value){
        if(this.regUser!=null){
            if(this.regUser.equals(value)){
                return;
            }else{
                this.regUser = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.regUser = value;
        }
        setEntitySyncType(3);
    }
    
    /**
     * Overrides a supertype getRegStatus and returns this class's own field.
     */
    @Override
	public Integer getRegStatus() {
        return regStatus;
	  }

    public void setRegStatus(Integer value) {
        this.regStatus = value;
	  }
    
    
    public void setRegStatusCmp(Integer value){
        if(this.regStatus!=null){
            if(this.regStatus.equals(value)){
                return;
            }else{
                this.regStatus = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.regStatus = value;
        }
        setEntitySyncType(3);
    }
    
    public Date getRegDate() {
        return regDate;
	  }

    public void setRegDate(Date value) {
        this.regDate = value;
	  }
    
    
    /**
     * Date.equals compares the millisecond time, so two Date objects holding the same instant
     * count as unchanged and nothing is marked.
     */
    public void setRegDateCmp(Date value){
        if(this.regDate!=null){
            if(this.regDate.equals(value)){
                return;
            }else{
                this.regDate = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.regDate = value;
        }
        setEntitySyncType(3);
    }
    
    /**
     * Returns false for null or a non-matching type. Otherwise it walks the six identity fields
     * and stops at the first mismatch.
     */
    @Override
    public boolean equals(Object obj) {
       if(!(obj instanceof AbstractProEleSceMultVo)){
			return false;
		}
		AbstractProEleSceMultVo other=(AbstractProEleSceMultVo)obj;
		// Skips the value comparison when both sides are the same reference or both are null. A
		// null only on this side fails, and otherwise Integer.equals decides.
		if(getEnvId()!=other.getEnvId()&&(getEnvId()==null||(getEnvId()!=null&&!getEnvId().equals(other.getEnvId())))){
			return false;
		}
		if(getProId()!=other.getProId()&&(getProId()==null||(getProId()!=null&&!getProId().equals(other.getProId())))){
			return false;
		}
		if(getProVerId()!=other.getProVerId()&&(getProVerId()==null||(getProVerId()!=null&&!getProVerId().equals(other.getProVerId())))){
			return false;
		}
		if(getProEleId()!=other.getProEleId()&&(getProEleId()==null||(getProEleId()!=null&&!getProEleId().equals(other.getProEleId())))){
			return false;
		}
		if(getSimSceId()!=other.getSimSceId()&&(getSimSceId()==null||(getSimSceId()!=null&&!getSimSceId().equals(other.getSimSceId())))){
			return false;
		}
		// The multiplier is part of identity: multipliers 2 and 3 with all ids equal give false.
		if(getPesmMultiplier()!=other.getPesmMultiplier()&&(getPesmMultiplier()==null||(getPesmMultiplier()!=null&&!getPesmMultiplier().equals(other.getPesmMultiplier())))){
			return false;
		}
        return true;
    }
    
    /**
     * Runs every equals check and then pesmMultProb, so a true result here implies equals is true
     * as well.
     */
    @Override
    public boolean isSame(Object obj) {
       if(!(obj instanceof AbstractProEleSceMultVo)){
			return false;
		}
		AbstractProEleSceMultVo other=(AbstractProEleSceMultVo)obj;
		if(getEnvId()!=other.getEnvId()&&(getEnvId()==null||(getEnvId()!=null&&!getEnvId().equals(other.getEnvId())))){
			return false;
		}
		if(getProId()!=other.getProId()&&(getProId()==null||(getProId()!=null&&!getProId().equals(other.getProId())))){
			return false;
		}
		if(getProVerId()!=other.getProVerId()&&(getProVerId()==null||(getProVerId()!=null&&!getProVerId().equals(other.getProVerId())))){
			return false;
		}
		if(getProEleId()!=other.getProEleId()&&(getProEleId()==null||(getProEleId()!=null&&!getProEleId().equals(other.getProEleId())))){
			return false;
		}
		if(getSimSceId()!=other.getSimSceId()&&(getSimSceId()==null||(getSimSceId()!=null&&!getSimSceId().equals(other.getSimSceId())))){
			return false;
		}
		if(getPesmMultiplier()!=other.getPesmMultiplier()&&(getPesmMultiplier()==null||(getPesmMultiplier()!=null&&!getPesmMultiplier().equals(other.getPesmMultiplier())))){
			return false;
		}
		// Same null-safe rule: null against null matches, while 10 against null fails.
		if(getPesmMultProb()!=other.getPesmMultProb()&&(getPesmMultProb()==null||(getPesmMultProb()!=null&&!getPesmMultProb().equals(other.getPesmMultProb())))){
			return false;
		}
        return true;
    }
}
