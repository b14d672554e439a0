/*
 * Gives a subclass four values (cubeVwId, partNum, mdxQryPart and regDate) on top of BasicVo, with
 * two ways to set each one. The plain setters only assign. The Cmp setters assign only on a real,
 * null-aware change and then call the inherited setEntitySyncType(3), so a caller that loads fresh
 * values through them marks the object only when something differs. equals matches on cubeVwId and
 * partNum alone, isSame also compares mdxQryPart, and regDate takes part in neither.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMdxQueryFilterVo extends BasicVo {
    private Integer cubeVwId;
    private Integer partNum;
    private String mdxQryPart;
    private Date regDate;

    private static final long serialVersionUID = -2975217815660309747L;

    public AbstractMdxQueryFilterVo() {
    }

    public Integer getCubeVwId() {
        return this.cubeVwId;
    }

    public void setCubeVwId(Integer value) {
        this.cubeVwId = value;
    }

    /**
     * Null-aware change check. With 7 stored, passing 7 does nothing, while passing 8 or null
     * stores it and sets sync type 3. With null stored, only a non-null value counts as a change,
     * so null over null leaves the sync type untouched.
     */
    public void setCubeVwIdCmp(Integer value) {
        if (this.cubeVwId != null) {
            if (!this.cubeVwId.equals(value)) {
                this.cubeVwId = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.cubeVwId = value;
            this.setEntitySyncType(3);
        }

    }

    public Integer getPartNum() {
        return this.partNum;
    }

    public void setPartNum(Integer value) {
        this.partNum = value;
    }

    public void setPartNumCmp(Integer value) {
        if (this.partNum != null) {
            if (!this.partNum.equals(value)) {
                this.partNum = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.partNum = value;
            this.setEntitySyncType(3);
        }

    }

    public String getMdxQryPart() {
        return this.mdxQryPart;
    }

    public void setMdxQryPart(String value) {
        this.mdxQryPart = value;
    }

    public void setMdxQryPartCmp(String value) {
        if (this.mdxQryPart != null) {
            if (!this.mdxQryPart.equals(value)) {
                this.mdxQryPart = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.mdxQryPart = value;
            this.setEntitySyncType(3);
        }

    }

    public Date getRegDate() {
        return this.regDate;
    }

    public void setRegDate(Date value) {
        this.regDate = value;
    }

    /**
     * Date.equals compares millisecond times, so a different Date object holding the same instant
     * is not a change and does not mark the object.
     */
    public void setRegDateCmp(Date value) {
        if (this.regDate != null) {
            if (!this.regDate.equals(value)) {
                this.regDate = value;
                this.setEntitySyncType(3);
            }

        } else if (value != null) {
            this.regDate = value;
            this.setEntitySyncType(3);
        }

    }

    /**
     * Two objects with the same cubeVwId and partNum are equal even if mdxQryPart or regDate
     * differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AbstractMdxQueryFilterVo) {
            AbstractMdxQueryFilterVo vo = (AbstractMdxQueryFilterVo) o;
            // The reference test alone would reject equal boxed values held in separate objects,
            // such as two separately boxed Integer 1000 values; the equals fallback lets those
            // through. A null on one side against a non-null on the other, in either order,
            // returns false.
            if (this.getCubeVwId() != vo.getCubeVwId()
                    && (this.getCubeVwId() == null || this.getCubeVwId() != null && !this.getCubeVwId().equals(vo.getCubeVwId()))) {
                return false;
            } else {
                return this.getPartNum() == vo.getPartNum()
                        || this.getPartNum() != null && this.getPartNum() == null
                        || this.getPartNum() != null && this.getPartNum().equals(vo.getPartNum());
            }
        } else {
            return false;
        }
    }

    /**
     * Stricter than equals: it also requires mdxQryPart to match, either as the same reference
     * (both null included) or through String.equals. regDate is still ignored.
     */
    @Override
    public boolean isSame(Object o) {
        if (o instanceof AbstractMdxQueryFilterVo) {
            AbstractMdxQueryFilterVo vo = (AbstractMdxQueryFilterVo) o;
            if (this.getCubeVwId() != vo.getCubeVwId()
                    && (this.getCubeVwId() == null || this.getCubeVwId() != null && !this.getCubeVwId().equals(vo.getCubeVwId()))) {
                return false;
            } else if (this.getPartNum() != vo.getPartNum()
                    && (this.getPartNum() == null || this.getPartNum() != null && !this.getPartNum().equals(vo.getPartNum()))) {
                return false;
            } else {
                return this.getMdxQryPart() == vo.getMdxQryPart()
                        || this.getMdxQryPart() != null && this.getMdxQryPart() == null
                        || this.getMdxQryPart() != null && this.getMdxQryPart().equals(vo.getMdxQryPart());
            }
        } else {
            return false;
        }
    }
}
