/*
 * Carries one directory entry with an id, a parent id, a name, a description, an mdx string, a
 * type, a creator and a main view flag. Equality and hashing use only id, parentId and name. Two
 * entries differing only in description, mdx, type, creator or mainView are therefore equal and
 * share a hash.
 */
package com.talvalor.vo.custom;

import java.io.Serializable;

public class CubeDirVo implements Serializable {

    private static final long serialVersionUID = 7707390526422035995L;
   
    /** identifier field */
    private java.lang.Integer id;

    private java.lang.Integer parentId;

    private java.lang.String name;

    private java.lang.String desc;

    private java.lang.String mdx;

    private java.lang.String type;

    private java.lang.String creator;

    /**
     * Neither constructor sets this, so it starts false, and creator likewise starts null.
     */
    private boolean mainView;

    /** default constructor */
    public CubeDirVo() {
    }

    /** minimal constructor */
    public CubeDirVo(
        java.lang.Integer id,
        java.lang.Integer parentId,
        java.lang.String name,
        java.lang.String desc,
        java.lang.String mdx,
        java.lang.String type
    ) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.desc = desc;
        this.mdx = mdx;
        this.type = type;
    }

   
    public java.lang.String getDesc() {
        return this.desc;
    }
    
    public void setDesc(java.lang.String desc) {
        this.desc = desc;
    }

    public java.lang.Integer getId() {
        return this.id;
    }
    
    public void setId(java.lang.Integer id) {
        this.id = id;
    }

    public java.lang.String getMdx() {
        return this.mdx;
    }
    
    public void setMdx(java.lang.String mdx) {
        this.mdx = mdx;
    }

    public java.lang.String getName() {
        return this.name;
    }
    
    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.Integer getParentId() {
        return this.parentId;
    }
    
    public void setParentId(java.lang.Integer parentId) {
        this.parentId = parentId;
    }

    public java.lang.String getType() {
        return this.type;
    }
    
    public void setType(java.lang.String type) {
        this.type = type;
    }

    public java.lang.String getCreator() {
        return this.creator;
    }
    
    public void setCreator(java.lang.String creator) {
        this.creator = creator;
    }


    @Override
    public boolean equals(Object other) {
        // A null argument fails this instanceof test.
        if ( !(other instanceof CubeDirVo) ) return false;
        if( other instanceof CubeDirVo ) {
            CubeDirVo cdmDir = (CubeDirVo)other;
            // Each of the three fields passes when both values are the same reference, which
            // covers both being null, or when this value is non-null and equals the other's. A
            // null here against a non-null value there fails. Because != compares references
            // first, equal Integer values held in distinct objects fall through to equals.
            if (this.getId() != cdmDir.getId() && (this.getId()==null || (this.getId()!=null && !this.getId().equals(cdmDir.getId())))) {
                return false;
            }
            if (this.getParentId() != cdmDir.getParentId()  && (this.getParentId() == null || (this.getParentId()!=null && !this.getParentId().equals(cdmDir.getParentId())))) {
                return false;
            }
            if (this.getName() != cdmDir.getName()  && (this.getName() == null || (this.getName()!=null && !this.getName().equals(cdmDir.getName())))) {
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, counting null as 0, so equal objects hash
        // alike. With all three null, 17 becomes 31*17 = 527, then 31*527 = 16337, then 31*16337 =
        // 506447.
        int result = 17;
        result = 31 * result + (getId() == null ? 0 : getId().hashCode());
        result = 31 * result + (getParentId() == null ? 0 : getParentId().hashCode());
        result = 31 * result + (getName() == null ? 0 : getName().hashCode());
        return result;
    }

	/**
	 * @return the mainView
	 */
	public boolean isMainView() {
		return mainView;
	}

	/**
	 * @param mainView the mainView to set
	 */
	public void setMainView(boolean mainView) {
		this.mainView = mainView;
	}
    
    
}
