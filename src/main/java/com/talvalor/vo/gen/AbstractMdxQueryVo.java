/*
 * Carries cubeVwId, partNum, mdxQryPart and regDate as an abstract base built on BasicVo. Each
 * field has a getter, a plain setter that only assigns, and a Cmp setter. The Cmp setter assigns
 * and calls setEntitySyncType(3) only when the new value differs from the stored one. equals keys
 * on cubeVwId plus partNum, isSame adds mdxQryPart, and neither looks at regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractMdxQueryVo extends BasicVo {
    private Integer cubeVwId;
    private Integer partNum;
    private String mdxQryPart;
    private Date regDate;

    public AbstractMdxQueryVo() {
    }

    public Integer getCubeVwId() {
        return this.cubeVwId;
    }

    public void setCubeVwId(Integer value) {
        this.cubeVwId = value;
    }

    /**
     * Example: stored 4 with value 4 leaves the state as it is. Stored 4 with value 9 stores 9 and
     * marks sync type 3. Stored null with value null skips both branches.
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

    /**
     * String content, not identity, decides whether this is a change, so an equal string built
     * elsewhere does not mark the object.
     */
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
     * Identity for this type is the pair (cubeVwId, partNum), so two objects that differ only in
     * query text or date compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AbstractMdxQueryVo) {
            AbstractMdxQueryVo vo = (AbstractMdxQueryVo) o;
            // Falls through to the partNum check only when both ids are the same reference or
            // equal by value. Null against non-null, in either order, returns false.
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
     * Checks cubeVwId, then partNum, then mdxQryPart, and returns false at the first mismatch;
     * regDate is left out.
     */
    @Override
    public boolean isSame(Object o) {
        if (o instanceof AbstractMdxQueryVo) {
            AbstractMdxQueryVo vo = (AbstractMdxQueryVo) o;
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
