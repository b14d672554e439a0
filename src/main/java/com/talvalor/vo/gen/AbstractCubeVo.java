package com.talvalor.vo.gen;

import java.util.Date;

/**
 * The class <code>AbstractCubeVo</code> holds the visualization data of
 * Cube instances.
 *
 */
public abstract class AbstractCubeVo extends BasicVo {

    /**
     * equals uses cubeId only. isSame compares cubeId, cubeName, cubeTitle, cubeDesc, envId,
     * nFncId and vFncId. regDate and regUser take part in neither.
     */
    private Integer cubeId;

    private String cubeName;

    private String cubeDesc;
    
    private String cubeTitle;
    
    /**
     * envId has only plain accessors. Setting it never marks sync, yet isSame compares it.
     */
    private Integer envId;


    
    /**
     * The sync-marking setter for vFncId is spelled setvFncIdCmp with a lower-case v. The plain
     * accessors are getVFncId and setVFncId.
     */
    private Integer vFncId;
    private Integer nFncId;
    

    
    
    private Date regDate;

    private String regUser;

    /**
     * getter method, return type = Integer
     */
    public Integer getCubeId() {
        return cubeId;
    }

    /**
     * setter method of property cubeId
     */
    public void setCubeId(Integer cubeId) {
        this.cubeId = cubeId;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setCubeIdCmp(Integer cubeId) {
        // The field is assigned and sync type 3 is set only when the value changes. An equal
        // argument, or null onto null, does nothing. setCubeId never marks.
        if (this.cubeId != null) {
            // equals(null) is false, so setting null over a value marks sync.
            if (!this.cubeId.equals(cubeId)) {
                this.cubeId = cubeId;
                setEntitySyncType(3);
            }
        } else {
            if (cubeId != null) {
                this.cubeId = cubeId;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * getter method, return type = String
     */
    public String getCubeName() {
        return cubeName;
    }

    /**
     * setter method of property cubeName
     */
    public void setCubeName(String cubeName) {
        this.cubeName = cubeName;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setCubeNameCmp(String cubeName) {
        if (this.cubeName != null) {
            if (!this.cubeName.equals(cubeName)) {
                this.cubeName = cubeName;
                setEntitySyncType(3);
            }
        } else {
            if (cubeName != null) {
                this.cubeName = cubeName;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * getter method, return type = String
     */
    public String getCubeTitle() {
        return cubeTitle;
    }

    /**
     * setter method of property cubeTitle
     */
    public void setCubeTitle(String cubeTitle) {
        this.cubeTitle = cubeTitle;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setCubeTitleCmp(String cubeTitle) {
        if (this.cubeTitle != null) {
            if (!this.cubeTitle.equals(cubeTitle)) {
                this.cubeTitle = cubeTitle;
                setEntitySyncType(3);
            }
        } else {
            if (cubeTitle != null) {
                this.cubeTitle = cubeTitle;
                setEntitySyncType(3);
            }
        }
    }


    /**
     * getter method, return type = String
     */
    public String getCubeDesc() {
        return cubeDesc;
    }

    /**
     * setter method of property cubeDesc
     */
    public void setCubeDesc(String cubeDesc) {
        this.cubeDesc = cubeDesc;
    }

    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setCubeDescCmp(String cubeDesc) {
        // Changes to cubeDesc affect isSame but not equals.
        if (this.cubeDesc != null) {
            if (!this.cubeDesc.equals(cubeDesc)) {
                this.cubeDesc = cubeDesc;
                setEntitySyncType(3);
            }
        } else {
            if (cubeDesc != null) {
                this.cubeDesc = cubeDesc;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * getter method, return type = Date
     */
    public Date getRegDate() {
        return regDate;
    }

    /**
     * setter method of property regDate
     */
    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setRegDateCmp(Date regDate) {
        if (this.regDate != null) {
            if (!this.regDate.equals(regDate)) {
                this.regDate = regDate;
                setEntitySyncType(3);
            }
        } else {
            if (regDate != null) {
                this.regDate = regDate;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * getter method, return type = String
     */
    public String getRegUser() {
        return regUser;
    }

    /**
     * setter method of property regUser
     */
    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setRegUserCmp(String regUser) {
        if (this.regUser != null) {
            if (!this.regUser.equals(regUser)) {
                this.regUser = regUser;
                setEntitySyncType(3);
            }
        } else {
            if (regUser != null) {
                this.regUser = regUser;
                setEntitySyncType(3);
            }
        }
    }
    
    
    
    

    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setNFncIdCmp(Integer nFncId) {
        // nFncId goes through the same change rule. The plain setNFncId assigns without marking.
        if (this.nFncId != null) {
            if (!this.nFncId.equals(nFncId)) {
                this.nFncId = nFncId;
                setEntitySyncType(3);
            }
        } else {
            if (nFncId != null) {
                this.nFncId = nFncId;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setvFncIdCmp(Integer vFncId) {
        // Callers must use this exact spelling. There is no setVFncIdCmp.
        if (this.vFncId != null) {
            if (!this.vFncId.equals(vFncId)) {
                this.vFncId = vFncId;
                setEntitySyncType(3);
            }
        } else {
            if (vFncId != null) {
                this.vFncId = vFncId;
                setEntitySyncType(3);
            }
        }
    }

    
    /**
     * Determines if this value object is equals to the passed instance
     *
     * @param object instance to which to compare this value object
     *
     * return true if the objects are equals, false otherwise. Objects that are
     * not AbstractCubeVo instances will always return false.
     */
    @Override
    public boolean equals(Object object) {

    	// Identity rests on cubeId alone. Two cubes with null cubeId are equal whatever else
    	// differs.
    	if(object instanceof AbstractCubeVo) {
	        AbstractCubeVo objectAsAbstractCubeVo = (AbstractCubeVo)object;

			// == is true for both null or the same Integer object. Distinct boxes with equal
			// values are decided by equals.
			if (!(getCubeId() == objectAsAbstractCubeVo.getCubeId() || (getCubeId() != null && getCubeId()!= null && getCubeId().equals(objectAsAbstractCubeVo.getCubeId())))) {
				return false;
			}
    		return true;
    	}
    	return false;
    }

    /**
     * Determines if this value object is same as the passed instance
     *
     * @param object instance to compare to this value object
     *
     * @return true if the objects have the same cubeId, cubeName, cubeTitle,
     * cubeDesc, envId, nFncId and vFncId.
     */
    @Override
    public boolean isSame(Object object) {

    	// Any difference in the seven listed fields returns false, even when equals returns true.
    	if(object instanceof AbstractCubeVo) {
	        AbstractCubeVo objectAsAbstractCubeVo = (AbstractCubeVo)object;

			if (!(getCubeId() == objectAsAbstractCubeVo.getCubeId() || (getCubeId() != null && getCubeId()!= null && getCubeId().equals(objectAsAbstractCubeVo.getCubeId())))) {
				return false;
			}
			if (!(getCubeName() == objectAsAbstractCubeVo.getCubeName() || (getCubeName() != null && getCubeName()!= null && getCubeName().equals(objectAsAbstractCubeVo.getCubeName())))) {
				return false;
			}
			if (!(getCubeTitle() == objectAsAbstractCubeVo.getCubeTitle() || (getCubeTitle() != null && getCubeTitle()!= null && getCubeTitle().equals(objectAsAbstractCubeVo.getCubeTitle())))) {
				return false;
			}
			if (!(getCubeDesc() == objectAsAbstractCubeVo.getCubeDesc() || (getCubeDesc() != null && getCubeDesc()!= null && getCubeDesc().equals(objectAsAbstractCubeVo.getCubeDesc())))) {
				return false;
			}
			// envId is compared here even though no setter of it ever marks sync.
			if (!(getEnvId() == objectAsAbstractCubeVo.getEnvId() || (getEnvId() != null && getEnvId()!= null && getEnvId().equals(objectAsAbstractCubeVo.getEnvId())))) {
				return false;
			}
			if (!(getNFncId() == objectAsAbstractCubeVo.getNFncId() || (getNFncId() != null && getNFncId()!= null && getNFncId().equals(objectAsAbstractCubeVo.getNFncId())))) {
				return false;
			}
			if (!(getVFncId() == objectAsAbstractCubeVo.getVFncId() || (getVFncId() != null && getVFncId()!= null && getVFncId().equals(objectAsAbstractCubeVo.getVFncId())))) {
				return false;
			}
			return true;
    	}
    	return false;
    }

	public Integer getEnvId() {
		return envId;
	}

	/**
	 * This is a plain assignment with no sync marking, unlike the Cmp setters.
	 */
	public void setEnvId(Integer envId) {
		this.envId = envId;
	}

	public Integer getVFncId() {
	    return vFncId;
	}
	
	public void setVFncId(Integer vFncId) {
	    this.vFncId = vFncId;
	}
	
	public Integer getNFncId() {
	    return nFncId;
	}
	
	public void setNFncId(Integer nFncId) {
	    this.nFncId = nFncId;
	}
	
}
