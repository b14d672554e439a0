/*
 * Holds one notification's notMessage, notFrom, notEvent and notDate, with proInstId, proEleInstId
 * and schBusClaId, plus environment and registration fields, on top of BasicVo. Each field has a
 * getter, a plain setter that only assigns, and a Cmp setter that assigns only when the value
 * differs and then calls the inherited setEntitySyncType(3). equals identifies a notification by
 * envId and notId. isSame compares those and every other field except the three reg fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractNotificationVo extends BasicVo {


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
	 * A call whose argument equals the held value changes nothing and does not touch the sync
	 * type. Null over null likewise does nothing, while null over a held value clears it and
	 * counts as a change.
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


	/**
	 * notId is one of the two fields equals reads, so changing it here changes which objects this
	 * one equals.
	 */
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
     * NOTIFICATION MESSAGE
     */
    private String notMessage;

	public String getNotMessage(){
        return this.notMessage ;
	}

    public void setNotMessage(String notMessage){
        this.notMessage = notMessage;
    }


	/**
	 * The comparison is exact String.equals, so a message differing only in case or whitespace
	 * still assigns and calls setEntitySyncType(3).
	 */
	public void setNotMessageCmp(String notMessage){
        if(this.notMessage != null ){
			if(!this.notMessage.equals(notMessage)){
                this.notMessage = notMessage;
                setEntitySyncType(3);
			}
		}else if(notMessage != null){
            this.notMessage = notMessage;
            setEntitySyncType(3);
		}
    }


    /**
     * NOTIFICATION FROM
     */
    private String notFrom;

	public String getNotFrom(){
        return this.notFrom ;
	}

    public void setNotFrom(String notFrom){
        this.notFrom = notFrom;
    }


	public void setNotFromCmp(String notFrom){
        if(this.notFrom != null ){
			if(!this.notFrom.equals(notFrom)){
                this.notFrom = notFrom;
                setEntitySyncType(3);
			}
		}else if(notFrom != null){
            this.notFrom = notFrom;
            setEntitySyncType(3);
		}
    }


    /**
     * NOTIFICATION EVENT
     */
    private String notEvent;

	public String getNotEvent(){
        return this.notEvent ;
	}

    public void setNotEvent(String notEvent){
        this.notEvent = notEvent;
    }


	public void setNotEventCmp(String notEvent){
        if(this.notEvent != null ){
			if(!this.notEvent.equals(notEvent)){
                this.notEvent = notEvent;
                setEntitySyncType(3);
			}
		}else if(notEvent != null){
            this.notEvent = notEvent;
            setEntitySyncType(3);
		}
    }


    /**
     * NOTIFICATION DATE
     */
    private Date notDate;

	public Date getNotDate(){
        return this.notDate ;
	}

    public void setNotDate(Date notDate){
        this.notDate = notDate;
    }


	/**
	 * Date.equals compares milliseconds since the epoch, so a new Date object for the same instant
	 * is not a change. Example: held 1000 ms and an argument that is another Date at 1000 ms makes
	 * no assignment and no call.
	 */
	public void setNotDateCmp(Date notDate){
        if(this.notDate != null ){
			if(!this.notDate.equals(notDate)){
                this.notDate = notDate;
                setEntitySyncType(3);
			}
		}else if(notDate != null){
            this.notDate = notDate;
            setEntitySyncType(3);
		}
    }


    /**
     * Process Instance ID
     */
    private Integer proInstId;

	public Integer getProInstId(){
        return this.proInstId ;
	}

    public void setProInstId(Integer proInstId){
        this.proInstId = proInstId;
    }


	public void setProInstIdCmp(Integer proInstId){
        if(this.proInstId != null ){
			if(!this.proInstId.equals(proInstId)){
                this.proInstId = proInstId;
                setEntitySyncType(3);
			}
		}else if(proInstId != null){
            this.proInstId = proInstId;
            setEntitySyncType(3);
		}
    }


    /**
     * Process Element Instance Id
     */
    private Integer proEleInstId;

	public Integer getProEleInstId(){
        return this.proEleInstId ;
	}

    public void setProEleInstId(Integer proEleInstId){
        this.proEleInstId = proEleInstId;
    }


	public void setProEleInstIdCmp(Integer proEleInstId){
        if(this.proEleInstId != null ){
			if(!this.proEleInstId.equals(proEleInstId)){
                this.proEleInstId = proEleInstId;
                setEntitySyncType(3);
			}
		}else if(proEleInstId != null){
            this.proEleInstId = proEleInstId;
            setEntitySyncType(3);
		}
    }


    /**
     * *Registration status
     */
    private Integer regStatus;

	/**
	 * The annotation shows that BasicVo declares getRegStatus; calls through a BasicVo reference
	 * return this field.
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
     * Scheduled Business Class ID
     */
    private Integer schBusClaId;

	public Integer getSchBusClaId(){
        return this.schBusClaId ;
	}

    public void setSchBusClaId(Integer schBusClaId){
        this.schBusClaId = schBusClaId;
    }


	/**
	 * schBusClaId is compared by isSame but not by equals, so a change here can make isSame false
	 * between two objects that stay equal.
	 */
	public void setSchBusClaIdCmp(Integer schBusClaId){
        if(this.schBusClaId != null ){
			if(!this.schBusClaId.equals(schBusClaId)){
                this.schBusClaId = schBusClaId;
                setEntitySyncType(3);
			}
		}else if(schBusClaId != null){
            this.schBusClaId = schBusClaId;
            setEntitySyncType(3);
		}
    }



	/**
	 * Any AbstractNotificationVo, including a subclass instance, is compared by envId and notId
	 * alone; null or another type fails instanceof and gives false.
	 */
	@Override
    public boolean equals(Object object){
        if (object instanceof AbstractNotificationVo){
            AbstractNotificationVo x = (AbstractNotificationVo) object;
        	// Both null or the same reference passes at once, and a null here against a non-null
        	// there fails; otherwise Integer.equals decides. Example: envId 2 and notId 10 on both
        	// sides, held in separate Integer objects, pass both checks and return true.
        	if(getEnvId() != x.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(x.getEnvId())))){
                return false;
            }if(getNotId() != x.getNotId() && (getNotId() == null || (getNotId() != null && !getNotId().equals(x.getNotId())))){
                return false;
            }
        	return true;
        }
    	return false;
    }

	/**
	 * Applies the same null-aware test field by field to nine fields and returns false at the
	 * first mismatch, so isSame true implies equals true but not the reverse.
	 */
	@Override
    public boolean isSame(Object object){
        if (object instanceof AbstractNotificationVo){
            AbstractNotificationVo x = (AbstractNotificationVo) object;
        	if(getEnvId() != x.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(x.getEnvId())))){
                return false;
            }if(getNotId() != x.getNotId() && (getNotId() == null || (getNotId() != null && !getNotId().equals(x.getNotId())))){
                return false;
            }if(getNotMessage() != x.getNotMessage() && (getNotMessage() == null || (getNotMessage() != null && !getNotMessage().equals(x.getNotMessage())))){
                return false;
            }if(getNotFrom() != x.getNotFrom() && (getNotFrom() == null || (getNotFrom() != null && !getNotFrom().equals(x.getNotFrom())))){
                return false;
            }if(getNotEvent() != x.getNotEvent() && (getNotEvent() == null || (getNotEvent() != null && !getNotEvent().equals(x.getNotEvent())))){
                return false;
            }if(getNotDate() != x.getNotDate() && (getNotDate() == null || (getNotDate() != null && !getNotDate().equals(x.getNotDate())))){
                return false;
            }if(getProInstId() != x.getProInstId() && (getProInstId() == null || (getProInstId() != null && !getProInstId().equals(x.getProInstId())))){
                return false;
            }if(getProEleInstId() != x.getProEleInstId() && (getProEleInstId() == null || (getProEleInstId() != null && !getProEleInstId().equals(x.getProEleInstId())))){
                return false;
            }if(getSchBusClaId() != x.getSchBusClaId() && (getSchBusClaId() == null || (getSchBusClaId() != null && !getSchBusClaId().equals(x.getSchBusClaId())))){
                return false;
            }
            // Reached only when all nine match. regStatus, regUser, regDate and any subclass
            // fields play no part, so records that differ only in their registration data still
            // count as the same.
            return true;
        }
    	return false;
    }
    

}
