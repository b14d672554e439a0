/*
 * Holds a record keyed by environment, process, version, element, pool and scenario ids that
 * carries one probability value, as a value object with ten nullable fields. Each field has a
 * getter, a plain setter and a Cmp setter; the Cmp setter assigns only when the new value differs
 * from the current one, nulls included, and then calls setEntitySyncType(3) inherited from
 * BasicVo. equals treats the six ids as the key and isSame adds pepsProb, so a probability change
 * is seen by isSame but not by equals.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * 元素群组对应的仿真场景<br>
 */
public abstract class AbstractProElePoolScenarioVo extends BasicVo {

    /**
     * envId through simSceId form the six-field key that equals compares.
     */
    private Integer envId;
    private Integer proId;
    private Integer proVerId;
    private Integer proEleId;
    private Integer poolId;
    private Integer simSceId;
    /**
     * Outside the equals key; only isSame compares pepsProb.
     */
    private Integer pepsProb;
    /**
     * regUser, regStatus and regDate appear in neither equals nor isSame.
     */
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    /**
     * 环境ID<br>
     * @return
     */
    public Integer getEnvId() {
        return this.envId;
    }
    /**
     * 环境ID<br>
     * @param envId
     */
    public void setEnvId(Integer envId) {
        // Assigns without comparing and never touches the sync type; setEnvIdCmp is the variant
        // that records a change.
        this.envId = envId;
    }
    /**
    * 环境ID
    * @param envId
    */
    public void setEnvIdCmp(Integer envId) {
        // Compare-and-set: 4 to 4 does nothing, 4 to 9 assigns and flags, 4 to null assigns null
        // and flags, null to 9 assigns and flags, null to null does nothing.
        if (this.envId != null) {
        // Integer.equals(null) returns false, so clearing a set value counts as a change.
        if (!this.envId.equals(envId)) {
            this.envId = envId;
            this.setEntitySyncType(3);
        }
        } else if (envId != null) {
            this.envId = envId;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 过程ID<br>
     * @return
     */
    public Integer getProId() {
        return this.proId;
    }
    /**
     * 过程ID<br>
     * @param proId
     */
    public void setProId(Integer proId) {
        this.proId = proId;
    }
    /**
    * 过程ID
    * @param proId
    */
    public void setProIdCmp(Integer proId) {
        // Key field; a change accepted here also changes the result of equals.
        if (this.proId != null) {
        if (!this.proId.equals(proId)) {
            this.proId = proId;
            this.setEntitySyncType(3);
        }
        } else if (proId != null) {
            this.proId = proId;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 过程版本ID<br>
     * @return
     */
    public Integer getProVerId() {
        return this.proVerId;
    }
    /**
     * 过程版本ID<br>
     * @param proVerId
     */
    public void setProVerId(Integer proVerId) {
        this.proVerId = proVerId;
    }
    /**
    * 过程版本ID
    * @param proVerId
    */
    public void setProVerIdCmp(Integer proVerId) {
        // Version id follows the same rule and is part of the equals key.
        if (this.proVerId != null) {
        if (!this.proVerId.equals(proVerId)) {
            this.proVerId = proVerId;
            this.setEntitySyncType(3);
        }
        } else if (proVerId != null) {
            this.proVerId = proVerId;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 过程元素ID<br>
     * @return
     */
    public Integer getProEleId() {
        return this.proEleId;
    }
    /**
     * 过程元素ID<br>
     * @param proEleId
     */
    public void setProEleId(Integer proEleId) {
        this.proEleId = proEleId;
    }
    /**
    * 过程元素ID
    * @param proEleId
    */
    public void setProEleIdCmp(Integer proEleId) {
        if (this.proEleId != null) {
        if (!this.proEleId.equals(proEleId)) {
            this.proEleId = proEleId;
            this.setEntitySyncType(3);
        }
        } else if (proEleId != null) {
            this.proEleId = proEleId;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 群组ID<br>
     * @return
     */
    public Integer getPoolId() {
        return this.poolId;
    }
    /**
     * 群组ID<br>
     * @param poolId
     */
    public void setPoolId(Integer poolId) {
        this.poolId = poolId;
    }
    /**
    * 群组ID
    * @param poolId
    */
    public void setPoolIdCmp(Integer poolId) {
        // Pool id is part of the key in this class, unlike in the element instance record.
        if (this.poolId != null) {
        if (!this.poolId.equals(poolId)) {
            this.poolId = poolId;
            this.setEntitySyncType(3);
        }
        } else if (poolId != null) {
            this.poolId = poolId;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 仿真场景ID<br>
     * @return
     */
    public Integer getSimSceId() {
        return this.simSceId;
    }
    /**
     * 仿真场景ID<br>
     * @param simSceId
     */
    public void setSimSceId(Integer simSceId) {
        this.simSceId = simSceId;
    }
    /**
    * 仿真场景ID
    * @param simSceId
    */
    public void setSimSceIdCmp(Integer simSceId) {
        // Last key field; a flagged change here makes this object unequal to copies holding the
        // old scenario id.
        if (this.simSceId != null) {
        if (!this.simSceId.equals(simSceId)) {
            this.simSceId = simSceId;
            this.setEntitySyncType(3);
        }
        } else if (simSceId != null) {
            this.simSceId = simSceId;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 概率<br>
     * @return
     */
    public Integer getPepsProb() {
        return this.pepsProb;
    }
    /**
     * 概率<br>
     * @param pepsProb
     */
    public void setPepsProb(Integer pepsProb) {
        this.pepsProb = pepsProb;
    }
    /**
    * 概率
    * @param pepsProb
    */
    public void setPepsProbCmp(Integer pepsProb) {
        // A probability change is flagged and seen by isSame, while equals still treats the two
        // copies as the same record.
        if (this.pepsProb != null) {
        if (!this.pepsProb.equals(pepsProb)) {
            this.pepsProb = pepsProb;
            this.setEntitySyncType(3);
        }
        } else if (pepsProb != null) {
            this.pepsProb = pepsProb;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 注册用户<br>
     * @return
     */
    public String getRegUser() {
        return this.regUser;
    }
    /**
     * 注册用户<br>
     * @param regUser
     */
    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }
    /**
    * 注册用户
    * @param regUser
    */
    public void setRegUserCmp(String regUser) {
        // Flags the sync type on change although regUser is compared by neither method.
        if (this.regUser != null) {
        if (!this.regUser.equals(regUser)) {
            this.regUser = regUser;
            this.setEntitySyncType(3);
        }
        } else if (regUser != null) {
            this.regUser = regUser;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 状态<br>
     * @return
     */
    @Override
    public Integer getRegStatus() {
        // Overrides the getRegStatus declared in BasicVo, so calls made through a BasicVo
        // reference return this field.
        return this.regStatus;
    }
    /**
     * 状态<br>
     * @param regStatus
     */
    public void setRegStatus(Integer regStatus) {
        this.regStatus = regStatus;
    }
    /**
    * 状态
    * @param regStatus
    */
    public void setRegStatusCmp(Integer regStatus) {
        // A regStatus change is flagged here though no comparison reads it.
        if (this.regStatus != null) {
        if (!this.regStatus.equals(regStatus)) {
            this.regStatus = regStatus;
            this.setEntitySyncType(3);
        }
        } else if (regStatus != null) {
            this.regStatus = regStatus;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 注册时间<br>
     * @return
     */
    public Date getRegDate() {
        return this.regDate;
    }
    /**
     * 注册时间<br>
     * @param regDate
     */
    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }
    /**
    * 注册时间
    * @param regDate
    */
    public void setRegDateCmp(Date regDate) {
        // Date comparison is by millisecond instant, so the same time in a new Date object is not
        // flagged.
        if (this.regDate != null) {
        if (!this.regDate.equals(regDate)) {
            this.regDate = regDate;
            this.setEntitySyncType(3);
        }
        } else if (regDate != null) {
            this.regDate = regDate;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Key equality over the six ids, with null matching only null; pepsProb and the registration
     * fields are ignored.
     */
    @Override
    public boolean equals(Object object) {
        // A null argument or an object outside this class hierarchy fails instanceof and yields
        // false.
        if (object instanceof AbstractProElePoolScenarioVo) {
            AbstractProElePoolScenarioVo other = (AbstractProElePoolScenarioVo) object;
                // Identical references or two nulls pass; otherwise a null here fails, and a
                // non-null value must equal the other's.
                if (this.getEnvId() != other.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(other.getEnvId()))) {
                    return false;
                }
                if (this.getProId() != other.getProId() && (this.getProId() == null || this.getProId() != null && !this.getProId().equals(other.getProId()))) {
                    return false;
                }
                if (this.getProVerId() != other.getProVerId() && (this.getProVerId() == null || this.getProVerId() != null && !this.getProVerId().equals(other.getProVerId()))) {
                    return false;
                }
                if (this.getProEleId() != other.getProEleId() && (this.getProEleId() == null || this.getProEleId() != null && !this.getProEleId().equals(other.getProEleId()))) {
                    return false;
                }
                if (this.getPoolId() != other.getPoolId() && (this.getPoolId() == null || this.getPoolId() != null && !this.getPoolId().equals(other.getPoolId()))) {
                    return false;
                }
                if (this.getSimSceId() != other.getSimSceId() && (this.getSimSceId() == null || this.getSimSceId() != null && !this.getSimSceId().equals(other.getSimSceId()))) {
                    return false;
                }
            // Reached only when all six ids matched.
            return true;
        }
        return false;
    }

    /**
     * Same six checks as equals, then pepsProb, stopping at the first difference.
     */
    @Override
    public boolean isSame(Object object) {
        if (object instanceof AbstractProElePoolScenarioVo) {
            AbstractProElePoolScenarioVo other = (AbstractProElePoolScenarioVo) object;
                if (this.getEnvId() != other.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(other.getEnvId()))) {
                    return false;
                }
                if (this.getProId() != other.getProId() && (this.getProId() == null || this.getProId() != null && !this.getProId().equals(other.getProId()))) {
                    return false;
                }
                if (this.getProVerId() != other.getProVerId() && (this.getProVerId() == null || this.getProVerId() != null && !this.getProVerId().equals(other.getProVerId()))) {
                    return false;
                }
                if (this.getProEleId() != other.getProEleId() && (this.getProEleId() == null || this.getProEleId() != null && !this.getProEleId().equals(other.getProEleId()))) {
                    return false;
                }
                if (this.getPoolId() != other.getPoolId() && (this.getPoolId() == null || this.getPoolId() != null && !this.getPoolId().equals(other.getPoolId()))) {
                    return false;
                }
                if (this.getSimSceId() != other.getSimSceId() && (this.getSimSceId() == null || this.getSimSceId() != null && !this.getSimSceId().equals(other.getSimSceId()))) {
                    return false;
                }
                // The only field isSame reads beyond the equals key; 50 against 60 returns false
                // here.
                if (this.getPepsProb() != other.getPepsProb() && (this.getPepsProb() == null || this.getPepsProb() != null && !this.getPepsProb().equals(other.getPepsProb()))) {
                    return false;
                }
            // All seven compared fields matched; the registration fields were never read.
            return true;
        }
        return false;
    }


}
