/*
 * Holds one row that ties an element version to a role, a simulation scenario and a pool, together
 * with an integer persProb, on top of BasicVo. Each field has a plain setter and a setXxxCmp
 * setter that assigns and then calls setEntitySyncType(3) only when the new value differs from the
 * stored one, treating null as a value. equals compares seven id fields. isSame compares those
 * seven plus persProb. The registration fields are ignored by both.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractProEleRolScenarioVo extends BasicVo{
   
    /**
     * The seven fields from envId to poolId are the identity that equals checks field by field.
     */
    private Integer    envId;    
    private Integer    proId;    
    private Integer    proVerId;    
    private Integer    proEleId;    
    private Integer    rolId;    
    private Integer    simSceId;    
    private Integer    poolId;    
    /**
     * persProb is the only field outside the identity that isSame compares. Updating it leaves
     * equals true but makes isSame false against the old copy.
     */
    private Integer    persProb;    
    /**
     * regUser, regStatus and regDate take part in neither comparison.
     */
    private String    regUser;    
    private Integer    regStatus;    
    private Date    regDate;    

    public Integer getEnvId() {
        return envId;
	  }

    /**
     * Assigns without checking for a change, so setEntitySyncType is not called.
     */
    public void setEnvId(Integer value) {
        this.envId = value;
	  }
    
    
    /**
     * Returns early when the value is unchanged, and both-null counts as unchanged. Every other
     * case, including replacing a value with null, assigns and then calls setEntitySyncType(3).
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
    
    public Integer getRolId() {
        return rolId;
	  }

    public void setRolId(Integer value) {
        this.rolId = value;
	  }
    
    
    /**
     * Same change-detection pattern. Because rolId is part of the identity, a changed role also
     * makes the object unequal to its earlier copy.
     */
    public void setRolIdCmp(Integer value){
        if(this.rolId!=null){
            if(this.rolId.equals(value)){
                return;
            }else{
                this.rolId = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.rolId = value;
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
    
    public Integer getPoolId() {
        return poolId;
	  }

    public void setPoolId(Integer value) {
        this.poolId = value;
	  }
    
    
    public void setPoolIdCmp(Integer value){
        if(this.poolId!=null){
            if(this.poolId.equals(value)){
                return;
            }else{
                this.poolId = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.poolId = value;
        }
        setEntitySyncType(3);
    }
    
    public Integer getPersProb() {
        return persProb;
	  }

    public void setPersProb(Integer value) {
        this.persProb = value;
	  }
    
    
    public void setPersProbCmp(Integer value){
        if(this.persProb!=null){
            if(this.persProb.equals(value)){
                return;
            }else{
                this.persProb = value;
            }
        }else if(value == null){
            return ;
        }else{
            this.persProb = value;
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
     * Overrides a getRegStatus from a supertype, so code that holds only a BasicVo reads this
     * value.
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
     * The instanceof test rejects null and foreign types. The remaining checks return false at the
     * first id field that differs.
     */
    @Override
    public boolean equals(Object obj) {
       if(!(obj instanceof AbstractProEleRolScenarioVo)){
			return false;
		}
		AbstractProEleRolScenarioVo other=(AbstractProEleRolScenarioVo)obj;
		// Reference equality covers both-null and the same boxed object. Otherwise a null on this
		// side is a mismatch, and a non-null one is compared with Integer.equals. Example: this
		// null and other 3 gives false, while 3 and another boxed 3 passes.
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
		if(getRolId()!=other.getRolId()&&(getRolId()==null||(getRolId()!=null&&!getRolId().equals(other.getRolId())))){
			return false;
		}
		if(getSimSceId()!=other.getSimSceId()&&(getSimSceId()==null||(getSimSceId()!=null&&!getSimSceId().equals(other.getSimSceId())))){
			return false;
		}
		if(getPoolId()!=other.getPoolId()&&(getPoolId()==null||(getPoolId()!=null&&!getPoolId().equals(other.getPoolId())))){
			return false;
		}
        return true;
    }
    
    /**
     * Repeats the seven identity checks from equals and then adds persProb, so it returns true
     * only when equals would also be true.
     */
    @Override
    public boolean isSame(Object obj) {
       if(!(obj instanceof AbstractProEleRolScenarioVo)){
			return false;
		}
		AbstractProEleRolScenarioVo other=(AbstractProEleRolScenarioVo)obj;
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
		if(getRolId()!=other.getRolId()&&(getRolId()==null||(getRolId()!=null&&!getRolId().equals(other.getRolId())))){
			return false;
		}
		if(getSimSceId()!=other.getSimSceId()&&(getSimSceId()==null||(getSimSceId()!=null&&!getSimSceId().equals(other.getSimSceId())))){
			return false;
		}
		if(getPoolId()!=other.getPoolId()&&(getPoolId()==null||(getPoolId()!=null&&!getPoolId().equals(other.getPoolId())))){
			return false;
		}
		// Both-null counts as a match here too. Stored 50 against an incoming null returns false.
		if(getPersProb()!=other.getPersProb()&&(getPersProb()==null||(getPersProb()!=null&&!getPersProb().equals(other.getPersProb())))){
			return false;
		}
        return true;
    }
}
