/*
 * Holds a notification id, a pool id and an environment id, plus registration fields, on top of
 * BasicVo. Each field has a getter, a plain setter that only assigns, and a Cmp setter that
 * assigns only on a real change and then calls the inherited setEntitySyncType(3). equals and
 * isSame both compare envId, notId and poolId, in different orders, and ignore the registration
 * fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractNotPoolVo extends BasicVo {


    /**
     * *System Environment Id
     */
    private Integer envId;

	public Integer getEnvId(){
        return this.envId ;
	}

    public void setEnvId(Integer envId){
        this.envId = envId;
    }


	/**
	 * Example: held 3 and argument 3 leaves everything alone. Held 3 and argument null clears the
	 * field and calls setEntitySyncType(3), since Integer.equals(null) is false. Held null and
	 * argument null does nothing.
	 */
	public void setEnvIdCmp(Integer envId){
        if(this.envId != null ){
			if(!this.envId.equals(envId)){
                this.envId = envId;
                setEntitySyncType(3);
			}
		}else if(envId != null){
            this.envId = envId;
            setEntitySyncType(3);
		}
    }


    /**
     * NOTIFICATION ID
     */
    private Integer notId;

	public Integer getNotId(){
        return this.notId ;
	}

    public void setNotId(Integer notId){
        this.notId = notId;
    }


	public void setNotIdCmp(Integer notId){
        if(this.notId != null ){
			if(!this.notId.equals(notId)){
                this.notId = notId;
                setEntitySyncType(3);
			}
		}else if(notId != null){
            this.notId = notId;
            setEntitySyncType(3);
		}
    }


    /**
     * POOL ID
     */
    private Integer poolId;

	public Integer getPoolId(){
        return this.poolId ;
	}

    public void setPoolId(Integer poolId){
        this.poolId = poolId;
    }


	/**
	 * poolId takes part in both comparisons, so changing it alters which objects this one equals.
	 */
	public void setPoolIdCmp(Integer poolId){
        if(this.poolId != null ){
			if(!this.poolId.equals(poolId)){
                this.poolId = poolId;
                setEntitySyncType(3);
			}
		}else if(poolId != null){
            this.poolId = poolId;
            setEntitySyncType(3);
		}
    }


    /**
     * *Registration status
     */
    private Integer regStatus;

	/**
	 * Implements the getRegStatus declared in BasicVo, so calls through a BasicVo reference read
	 * this field.
	 */
	@Override
	public Integer getRegStatus(){
        return this.regStatus ;
	}

    public void setRegStatus(Integer regStatus){
        this.regStatus = regStatus;
    }


	public void setRegStatusCmp(Integer regStatus){
        if(this.regStatus != null ){
			if(!this.regStatus.equals(regStatus)){
                this.regStatus = regStatus;
                setEntitySyncType(3);
			}
		}else if(regStatus != null){
            this.regStatus = regStatus;
            setEntitySyncType(3);
		}
    }


    /**
     * *User Account Registered User. Indicates who last updated this record.
     */
    private String regUser;

	public String getRegUser(){
        return this.regUser ;
	}

    public void setRegUser(String regUser){
        this.regUser = regUser;
    }


	public void setRegUserCmp(String regUser){
        if(this.regUser != null ){
			if(!this.regUser.equals(regUser)){
                this.regUser = regUser;
                setEntitySyncType(3);
			}
		}else if(regUser != null){
            this.regUser = regUser;
            setEntitySyncType(3);
		}
    }


    /**
     * *Date which a registrsation was last updated
     */
    private Date regDate;

	public Date getRegDate(){
        return this.regDate ;
	}

    public void setRegDate(Date regDate){
        this.regDate = regDate;
    }


	public void setRegDateCmp(Date regDate){
        if(this.regDate != null ){
			if(!this.regDate.equals(regDate)){
                this.regDate = regDate;
                setEntitySyncType(3);
			}
		}else if(regDate != null){
            this.regDate = regDate;
            setEntitySyncType(3);
		}
    }



	/**
	 * All three fields must match for true. poolId is checked first, which changes only which
	 * mismatch ends the method, not the result. Example: the same envId and notId but poolId 1
	 * against 2 gives false.
	 */
	@Override
    public boolean equals(Object object){
        if (object instanceof AbstractNotPoolVo){
            AbstractNotPoolVo x = (AbstractNotPoolVo) object;
        	if(getPoolId() != x.getPoolId() && (getPoolId() == null || (getPoolId() != null && !getPoolId().equals(x.getPoolId())))){
                return false;
            }if(getEnvId() != x.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(x.getEnvId())))){
                return false;
            }if(getNotId() != x.getNotId() && (getNotId() == null || (getNotId() != null && !getNotId().equals(x.getNotId())))){
                return false;
            }
        	return true;
        }
    	return false;
    }

	/**
	 * Compares the same three fields as equals with the same null handling, so for this class the
	 * two methods agree.
	 */
	@Override
    public boolean isSame(Object object){
        if (object instanceof AbstractNotPoolVo){
            AbstractNotPoolVo x = (AbstractNotPoolVo) object;
        	if(getEnvId() != x.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(x.getEnvId())))){
                return false;
            }if(getNotId() != x.getNotId() && (getNotId() == null || (getNotId() != null && !getNotId().equals(x.getNotId())))){
                return false;
            }if(getPoolId() != x.getPoolId() && (getPoolId() == null || (getPoolId() != null && !getPoolId().equals(x.getPoolId())))){
                return false;
            }
            // Reached only when all three match; regStatus, regUser and regDate never take part.
            return true;
        }
    	return false;
    }
    

}
