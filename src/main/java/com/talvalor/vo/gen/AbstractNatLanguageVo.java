/*
 * Keeps one natural-language record as boxed Integer, String and Date fields on top of BasicVo.
 * Each field has a getter, a plain setter and a compare-setter whose name ends in Cmp. A plain
 * setter only assigns. A Cmp setter assigns only when the new value differs from the held one, and
 * then calls the inherited setEntitySyncType(3), so callers that need changes recorded must use
 * the Cmp form. equals treats two objects as the same record when envId and natLangId match, while
 * isSame also compares every other field except regUser, regStatus and regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractNatLanguageVo extends BasicVo {


    /**
     * *System Environment Id
     */
    private Integer envId;

	public Integer getEnvId(){
        return this.envId ;
	}

    /**
     * Assigns without any comparison and leaves the sync type as it was, so a value loaded this
     * way does not count as a change.
     */
    public void setEnvId(Integer envId){
        this.envId = envId;
    }


	/**
	 * A new value is stored only through one of two branches, and both pair the assignment with
	 * setEntitySyncType(3); a call that leaves the value as it was touches nothing. Example: held
	 * 7 and argument 7 gives Integer.equals true, so nothing is assigned or called; held 7 and
	 * argument 8 assigns 8 and calls setEntitySyncType(3).
	 */
	public void setEnvIdCmp(Integer envId){
        // With a value already held, Integer.equals(null) is false, so passing null clears the
        // field and still calls setEntitySyncType(3).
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
     * NATURAL LANGUAGE ID
     */
    private Integer natLangId;

	public Integer getNatLangId(){
        return this.natLangId ;
	}

    public void setNatLangId(Integer natLangId){
        this.natLangId = natLangId;
    }


	/**
	 * natLangId is one of the two fields equals reads, so changing it through either setter
	 * changes which objects this one equals.
	 */
	public void setNatLangIdCmp(Integer natLangId){
        if(this.natLangId != null ){
			if(!this.natLangId.equals(natLangId)){
                this.natLangId = natLangId;
                setEntitySyncType(3);
			}
		}else if(natLangId != null){
            this.natLangId = natLangId;
            setEntitySyncType(3);
		}
    }


    /**
     * NATURAL LANGUAGE NAME
     */
    private String natLangName;

	public String getNatLangName(){
        return this.natLangName ;
	}

    public void setNatLangName(String natLangName){
        this.natLangName = natLangName;
    }


	/**
	 * String.equals is exact and case-sensitive, so "Name" replacing "name", or a value gaining a
	 * trailing space, counts as a change and calls setEntitySyncType(3).
	 */
	public void setNatLangNameCmp(String natLangName){
        if(this.natLangName != null ){
			if(!this.natLangName.equals(natLangName)){
                this.natLangName = natLangName;
                setEntitySyncType(3);
			}
		}else if(natLangName != null){
            this.natLangName = natLangName;
            setEntitySyncType(3);
		}
    }


    /**
     * NATURAL LANGUAGE TITLE
     */
    private String natLangTitle;

	public String getNatLangTitle(){
        return natLangTitle ;
	}

    public void setNatLangTitle(String natLangTitle){
        this.natLangTitle = natLangTitle;
    }


	public void setNatLangTitleCmp(String natLangTitle){
        if(this.natLangTitle != null ){
			if(!this.natLangTitle.equals(natLangTitle)){
                this.natLangTitle = natLangTitle;
                setEntitySyncType(3);
			}
		}else if(natLangTitle != null){
            this.natLangTitle = natLangTitle;
            setEntitySyncType(3);
		}
    }


    /**
     * NATURAL LANGUAGE DESCRIPTION
     */
    private String natLangDesc;

	public String getNatLangDesc(){
        return natLangDesc ;
	}

    public void setNatLangDesc(String natLangDesc){
        this.natLangDesc = natLangDesc;
    }


	public void setNatLangDescCmp(String natLangDesc){
        if(this.natLangDesc != null ){
			if(!this.natLangDesc.equals(natLangDesc)){
                this.natLangDesc = natLangDesc;
                setEntitySyncType(3);
			}
		}else if(natLangDesc != null){
            this.natLangDesc = natLangDesc;
            setEntitySyncType(3);
		}
    }


    /**
     * Natural Language Type/Group
     */
    private String natLangType;

	public String getNatLangType(){
        return this.natLangType ;
	}

    public void setNatLangType(String natLangType){
        this.natLangType = natLangType;
    }


	public void setNatLangTypeCmp(String natLangType){
        if(this.natLangType != null ){
			if(!this.natLangType.equals(natLangType)){
                this.natLangType = natLangType;
                setEntitySyncType(3);
			}
		}else if(natLangType != null){
            this.natLangType = natLangType;
            setEntitySyncType(3);
		}
    }


    /**
     * Form ID
     */
    private Integer frmId;

	public Integer getFrmId(){
        return frmId ;
	}

    public void setFrmId(Integer frmId){
        this.frmId = frmId;
    }


	public void setFrmIdCmp(Integer frmId){
        if(this.frmId != null ){
			if(!this.frmId.equals(frmId)){
                this.frmId = frmId;
                setEntitySyncType(3);
			}
		}else if(frmId != null){
            this.frmId = frmId;
            setEntitySyncType(3);
		}
    }


    /**
     * Business Entity ID
     */
    private Integer busEntId;

	public Integer getBusEntId(){
        return busEntId ;
	}

    public void setBusEntId(Integer busEntId){
        this.busEntId = busEntId;
    }


	public void setBusEntIdCmp(Integer busEntId){
        if(this.busEntId != null ){
			if(!this.busEntId.equals(busEntId)){
                this.busEntId = busEntId;
                setEntitySyncType(3);
			}
		}else if(busEntId != null){
            this.busEntId = busEntId;
            setEntitySyncType(3);
		}
    }


    /**
     * Pool ID
     */
    private Integer poolId;

	public Integer getPoolId(){
        return this.poolId ;
	}

    public void setPoolId(Integer poolId){
        this.poolId = poolId;
    }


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
     * Task ID
     */
    private Integer tskId;

	public Integer getTskId(){
        return this.tskId ;
	}

    public void setTskId(Integer tskId){
        this.tskId = tskId;
    }


	public void setTskIdCmp(Integer tskId){
        if(this.tskId != null ){
			if(!this.tskId.equals(tskId)){
                this.tskId = tskId;
                setEntitySyncType(3);
			}
		}else if(tskId != null){
            this.tskId = tskId;
            setEntitySyncType(3);
		}
    }


    /**
     * Process ID
     */
    private Integer proId;

	public Integer getProId(){
        return proId ;
	}

    public void setProId(Integer proId){
        this.proId = proId;
    }


	public void setProIdCmp(Integer proId){
        if(this.proId != null ){
			if(!this.proId.equals(proId)){
                this.proId = proId;
                setEntitySyncType(3);
			}
		}else if(proId != null){
            this.proId = proId;
            setEntitySyncType(3);
		}
    }


    /**
     * Process Version ID
     */
    private Integer proVerId;

	public Integer getProVerId(){
        return proVerId ;
	}

    public void setProVerId(Integer proVerId){
        this.proVerId = proVerId;
    }


	public void setProVerIdCmp(Integer proVerId){
        if(this.proVerId != null ){
			if(!this.proVerId.equals(proVerId)){
                this.proVerId = proVerId;
                setEntitySyncType(3);
			}
		}else if(proVerId != null){
            this.proVerId = proVerId;
            setEntitySyncType(3);
		}
    }


    /**
     * Language Id
     */
    private Integer langId;

	public Integer getLangId(){
        return langId ;
	}

    public void setLangId(Integer langId){
        this.langId = langId;
    }


	public void setLangIdCmp(Integer langId){
        if(this.langId != null ){
			if(!this.langId.equals(langId)){
                this.langId = langId;
                setEntitySyncType(3);
			}
		}else if(langId != null){
            this.langId = langId;
            setEntitySyncType(3);
		}
    }


    /**
     * Natural Language Flags
     */
    private String natLangFlags;

	public String getNatLangFlags(){
        return this.natLangFlags ;
	}

    public void setNatLangFlags(String natLangFlags){
        this.natLangFlags = natLangFlags;
    }


	public void setNatLangFlagsCmp(String natLangFlags){
        if(this.natLangFlags != null ){
			if(!this.natLangFlags.equals(natLangFlags)){
                this.natLangFlags = natLangFlags;
                setEntitySyncType(3);
			}
		}else if(natLangFlags != null){
            this.natLangFlags = natLangFlags;
            setEntitySyncType(3);
		}
    }


    /**
     * *User Account Registered User. Indicates who last updated this record.
     */
    private String regUser;

	public String getRegUser(){
        return regUser ;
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
     * *Registration status
     */
    private Integer regStatus;

	/**
	 * The annotation shows that BasicVo declares getRegStatus, so calls made through a BasicVo
	 * reference return this field.
	 */
	@Override
	public Integer getRegStatus(){
        return regStatus ;
	}

    public void setRegStatus(Integer regStatus){
        this.regStatus = regStatus;
    }


	/**
	 * regStatus plays no part in equals or isSame, so changing it here calls setEntitySyncType(3)
	 * without altering either comparison.
	 */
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
     * *Date which a registrsation was last updated
     */
    private Date regDate;

	public Date getRegDate(){
        return this.regDate ;
	}

    public void setRegDate(Date regDate){
        this.regDate = regDate;
    }


	/**
	 * Date.equals compares the millisecond instant, so a different Date object holding the same
	 * time is not a change, while any difference down to one millisecond is.
	 */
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
	 * Any object that is an AbstractNatLanguageVo, including any subclass, is compared by envId
	 * and natLangId alone; null and other types fail the instanceof test and give false.
	 */
	@Override
    public boolean equals(Object object){
        if (object instanceof AbstractNatLanguageVo){
            AbstractNatLanguageVo x = (AbstractNatLanguageVo) object;
        	// The reference test passes at once when both values are null or are the same object.
        	// Otherwise a null on this side means a mismatch, and a non-null one is decided by
        	// equals. Example: this envId null and the other 5 gives false; two distinct Integer
        	// objects both holding 1000 fail the reference test but pass equals, so the check
        	// moves on.
        	if(getEnvId() != x.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(x.getEnvId())))){
                return false;
            }if(getNatLangId() != x.getNatLangId() && (getNatLangId() == null || (getNatLangId() != null && !getNatLangId().equals(x.getNatLangId())))){
                return false;
            }
        	// Reached only when both key fields match under that null-aware rule, so two objects
        	// with null envId and null natLangId are equal.
        	return true;
        }
    	return false;
    }

	/**
	 * Uses the same null-aware test per field as equals, but over fourteen fields, so isSame true
	 * implies equals true but not the reverse.
	 */
	@Override
    public boolean isSame(Object object){
        if (object instanceof AbstractNatLanguageVo){
            AbstractNatLanguageVo x = (AbstractNatLanguageVo) object;
        	if(getEnvId() != x.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(x.getEnvId())))){
                return false;
            }if(getNatLangId() != x.getNatLangId() && (getNatLangId() == null || (getNatLangId() != null && !getNatLangId().equals(x.getNatLangId())))){
                return false;
            }if(getNatLangName() != x.getNatLangName() && (getNatLangName() == null || (getNatLangName() != null && !getNatLangName().equals(x.getNatLangName())))){
                return false;
            }if(getNatLangTitle() != x.getNatLangTitle() && (getNatLangTitle() == null || (getNatLangTitle() != null && !getNatLangTitle().equals(x.getNatLangTitle())))){
                return false;
            }if(getNatLangDesc() != x.getNatLangDesc() && (getNatLangDesc() == null || (getNatLangDesc() != null && !getNatLangDesc().equals(x.getNatLangDesc())))){
                return false;
            }if(getNatLangType() != x.getNatLangType() && (getNatLangType() == null || (getNatLangType() != null && !getNatLangType().equals(x.getNatLangType())))){
                return false;
            }if(getFrmId() != x.getFrmId() && (getFrmId() == null || (getFrmId() != null && !getFrmId().equals(x.getFrmId())))){
                return false;
            }if(getBusEntId() != x.getBusEntId() && (getBusEntId() == null || (getBusEntId() != null && !getBusEntId().equals(x.getBusEntId())))){
                return false;
            }if(getPoolId() != x.getPoolId() && (getPoolId() == null || (getPoolId() != null && !getPoolId().equals(x.getPoolId())))){
                return false;
            }if(getTskId() != x.getTskId() && (getTskId() == null || (getTskId() != null && !getTskId().equals(x.getTskId())))){
                return false;
            }if(getProId() != x.getProId() && (getProId() == null || (getProId() != null && !getProId().equals(x.getProId())))){
                return false;
            }if(getProVerId() != x.getProVerId() && (getProVerId() == null || (getProVerId() != null && !getProVerId().equals(x.getProVerId())))){
                return false;
            }if(getLangId() != x.getLangId() && (getLangId() == null || (getLangId() != null && !getLangId().equals(x.getLangId())))){
                return false;
            }if(getNatLangFlags() != x.getNatLangFlags() && (getNatLangFlags() == null || (getNatLangFlags() != null && !getNatLangFlags().equals(x.getNatLangFlags())))){
                return false;
            }
            // The three reg fields and any fields added by a subclass play no part, so objects
            // that differ only there still count as the same.
            return true;
        }
    	return false;
    }
    

}
