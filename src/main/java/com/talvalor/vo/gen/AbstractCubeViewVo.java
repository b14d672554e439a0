package com.talvalor.vo.gen;

import java.util.Date;

/**
 * The class <code>AbstractCubeViewVo</code> holds the visualization data of
 * CubeView instances.
 *
 */
public abstract class AbstractCubeViewVo extends BasicVo {

    /**
     * equals uses vwId only. isSame compares vwId, vwName, vwDesc, cubeId, parent, initialView and
     * fncId. The mdxFilter fields, regDate and regUser take part in neither.
     */
    private Integer vwId;

    private String vwName;

    private String vwDesc;

    private Integer cubeId;

    private Integer parent;

    private Integer initialView;
    

    /**
     * fncId is declared here, but its accessors and its sync-marking setter come after isSame.
     */
    private Integer fncId;
    /**
     * These three fields have only plain setters, so changing them never calls setEntitySyncType.
     */
    private String mdxFilterClass;
    private String mdxFilterPar1;
    private String mdxFilterPar2;


    private Date regDate;

    private String regUser;

    /**
     * getter method, return type = Integer
     */
    public Integer getVwId() {
        return vwId;
    }

    /**
     * setter method of property vwId
     */
    public void setVwId(Integer vwId) {
        this.vwId = vwId;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setVwIdCmp(Integer vwId) {
        // The field is assigned and sync type 3 is set only on a real change. Null to null, or an
        // equal value, leaves the field and the sync type as they were. setVwId never marks.
        if (this.vwId != null) {
            // equals(null) is false, so clearing a set value is a change and marks sync.
            if (!this.vwId.equals(vwId)) {
                this.vwId = vwId;
                setEntitySyncType(3);
            }
        } else {
            // Starting from null, only a non-null argument is a change.
            if (vwId != null) {
                this.vwId = vwId;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * getter method, return type = String
     */
    public String getVwName() {
        return vwName;
    }

    /**
     * setter method of property vwName
     */
    public void setVwName(String vwName) {
        this.vwName = vwName;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setVwNameCmp(String vwName) {
        if (this.vwName != null) {
            if (!this.vwName.equals(vwName)) {
                this.vwName = vwName;
                setEntitySyncType(3);
            }
        } else {
            if (vwName != null) {
                this.vwName = vwName;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * getter method, return type = String
     */
    public String getVwDesc() {
        return vwDesc;
    }

    /**
     * setter method of property vwDesc
     */
    public void setVwDesc(String vwDesc) {
        this.vwDesc = vwDesc;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setVwDescCmp(String vwDesc) {
        if (this.vwDesc != null) {
            if (!this.vwDesc.equals(vwDesc)) {
                this.vwDesc = vwDesc;
                setEntitySyncType(3);
            }
        } else {
            if (vwDesc != null) {
                this.vwDesc = vwDesc;
                setEntitySyncType(3);
            }
        }
    }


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
        if (this.cubeId != null) {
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
     * gettermethod, return type = Integer
     */
    public Integer getParent() {
        return parent;
    }


    /**
     * setter method of property parent
     */
    public void setParent(Integer parent) {
        this.parent = parent;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setParentCmp(Integer parent) {
        // parent goes through the same change rule. The plain setParent assigns without marking.
        if (this.parent != null) {
            if (!this.parent.equals(parent)) {
                this.parent = parent;
                setEntitySyncType(3);
            }
        } else {
            if (parent != null) {
                this.parent = parent;
                setEntitySyncType(3);
            }
        }
    }



    /**
     * gettermethod, return type = Integer
     */
    public Integer getInitialView() {
        return initialView;
    }


    /**
     * setter method of property initialView
     */
    public void setInitialView(Integer initialView) {
        this.initialView = initialView;
    }
    /**
     * setter that marks the entity for sync when the value changes
     */
    public void setInitialViewCmp(Integer initialView) {
        if (this.initialView != null) {
            if (!this.initialView.equals(initialView)) {
                this.initialView = initialView;
                setEntitySyncType(3);
            }
        } else {
            if (initialView != null) {
                this.initialView = initialView;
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
     * Determines if this value object is equals to the passed instance
     *
     * @param object instance to which to compare this value object
     *
     * return true if the objects are equals, false otherwise. Objects that are
     * not AbstractCubeViewVo instances will always return false.
     */
    @Override
    public boolean equals(Object object) {

    	// Identity rests on vwId alone. Two views with the same vwId but different names or cube
    	// are equal, and two views whose vwId is null in both are equal whatever else differs.
    	if(object instanceof AbstractCubeViewVo) {
	        AbstractCubeViewVo objectAsAbstractCubeViewVo = (AbstractCubeViewVo)object;

			// == covers both values being null or the same Integer object. Otherwise equals on
			// this side's non-null value decides.
			if (!(getVwId() == objectAsAbstractCubeViewVo.getVwId() || (getVwId() != null && getVwId()!= null && getVwId().equals(objectAsAbstractCubeViewVo.getVwId())))) {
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
     * @return true if the objects have the same vwId, vwName, vwDesc, cubeId,
     * parent, initialView and fncId.
     */
    @Override
    public boolean isSame(Object object) {

    	// This compares content rather than identity, so objects equal under equals can still
    	// differ here.
    	if(object instanceof AbstractCubeViewVo) {
	        AbstractCubeViewVo objectAsAbstractCubeViewVo = (AbstractCubeViewVo)object;

			if (!(getVwId() == objectAsAbstractCubeViewVo.getVwId() || (getVwId() != null && getVwId()!= null && getVwId().equals(objectAsAbstractCubeViewVo.getVwId())))) {
				return false;
			}
			if (!(getVwName() == objectAsAbstractCubeViewVo.getVwName() || (getVwName() != null && getVwName()!= null && getVwName().equals(objectAsAbstractCubeViewVo.getVwName())))) {
				return false;
			}
			if (!(getVwDesc() == objectAsAbstractCubeViewVo.getVwDesc() || (getVwDesc() != null && getVwDesc()!= null && getVwDesc().equals(objectAsAbstractCubeViewVo.getVwDesc())))) {
				return false;
			}
			if (!(getCubeId() == objectAsAbstractCubeViewVo.getCubeId() || (getCubeId() != null && getCubeId()!= null && getCubeId().equals(objectAsAbstractCubeViewVo.getCubeId())))) {
				return false;
			}
			if (!(getParent() == objectAsAbstractCubeViewVo.getParent() || (getParent() != null && getParent()!= null && getParent().equals(objectAsAbstractCubeViewVo.getParent())))) {
				return false;
			}
			if (!(getInitialView() == objectAsAbstractCubeViewVo.getInitialView() || (getInitialView() != null && getInitialView()!= null && getInitialView().equals(objectAsAbstractCubeViewVo.getInitialView())))) {
				return false;
			}
			// fncId is part of isSame, so a changed fncId alone makes two views not the same.
			if (!(getFncId() == objectAsAbstractCubeViewVo.getFncId() || (getFncId() != null && getFncId()!= null && getFncId().equals(objectAsAbstractCubeViewVo.getFncId())))) {
				return false;
			}
			return true;
    	}
    	return false;
    }
    
    
    
    
    

    public Integer getFncId() {
        return fncId;
    }
    
    public void setFncId(Integer fncId) {
        this.fncId = fncId;
    }
    /**
     * This follows the same change rule as the other Cmp setters. setFncId never marks.
     */
    public void setFncIdCmp(Integer fncId) {
        if (this.fncId != null) {
            if (!this.fncId.equals(fncId)) {
                this.fncId = fncId;
                setEntitySyncType(3);
            }
        } else {
            if (fncId != null) {
                this.fncId = fncId;
                setEntitySyncType(3);
            }
        }
    }
    
    
    
    

    // --- get/set filter parameters ---------------------------------------------

    public String getMdxFilterClass() {
        return mdxFilterClass;
    }
    public String getMdxFilterPar1() {
        return mdxFilterPar1;
    }
    public String getMdxFilterPar2() {
        return mdxFilterPar2;
    }
    /**
     * None of the mdxFilter setters mark sync, and isSame ignores these fields. A filter-only
     * change is invisible to both.
     */
    public void setMdxFilterClass(String mdxFilterClass) {
        this.mdxFilterClass = mdxFilterClass;
    }
    public void setMdxFilterPar1(String mdxFilterPar1) {
        this.mdxFilterPar1 = mdxFilterPar1;
    }
    public void setMdxFilterPar2(String mdxFilterPar2) {
        this.mdxFilterPar2 = mdxFilterPar2;
    }

}
