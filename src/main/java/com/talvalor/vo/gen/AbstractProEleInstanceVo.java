/*
 * Holds one element instance's record as a value object of twenty-two nullable fields, each read
 * through a getter and written by a plain setter or, for all but proInstWarnDate and
 * proInstOverdueDate, also by a Cmp setter. A Cmp setter assigns only on a real change and then
 * calls setEntitySyncType(3) inherited from BasicVo. Loading a fresh copy through the Cmp setters
 * therefore leaves the sync type untouched when every value already matches. Identity for equals
 * and hashCode rests on envId, proInstId and proEleInstId alone. isSame compares every field
 * except regUser, regStatus and regDate to detect content differences between two copies.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * 存储元素下的实例<br>
 */
public abstract class AbstractProEleInstanceVo extends BasicVo {

    /**
     * First of the three key fields; equals and hashCode read envId, proInstId and proEleInstId
     * and no other field.
     */
    private Integer envId;
    private Integer proInstId;
    /**
     * Last key field; because it feeds hashCode, changing it after the object is stored in a
     * hash-based collection makes the object unreachable under its old hash.
     */
    private Integer proEleInstId;
    /**
     * This field and the ones down to proEleInstIndex count only in isSame, so a difference in any
     * of them never makes equals return false.
     */
    private Integer proEleInstFather;
    private String proEleInstStatus;
    private Date proEleInstDateRelease;
    private Integer proEleInstAlertWarn;
    private Integer proEleInstAlertOver;
    private Date proEleInstDateAcquired;
    private Date proEleInstDateReady;
    private String proEleInstUserAcquired;
    private Date proEleInstDateEnd;
    private Integer poolId;
    private Integer proId;
    private Integer proVerId;
    private Integer proEleId;
    /**
     * Differences in regUser, regStatus and regDate alone never make equals or isSame return
     * false, although their Cmp setters still flag the sync type.
     */
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    private Integer proEleInstIndex;
    /**
     * proInstWarnDate and proInstOverdueDate have only plain setters, so nothing here flags the
     * sync type when they change, yet isSame compares both.
     */
    private Date proInstWarnDate;
    private Date proInstOverdueDate;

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
        // Compare-and-set: the field is replaced and setEntitySyncType(3) called only when old and
        // new differ. Traced: 7 to 7 does nothing, 7 to 8 assigns and flags, 7 to null assigns
        // null and flags, null to 8 assigns and flags, null to null does nothing.
        if (this.envId != null) {
        // Integer.equals(null) returns false, so clearing a value that was set counts as a change
        // and is flagged.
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
     * 过程实例ID<br>
     * @return
     */
    public Integer getProInstId() {
        return this.proInstId;
    }
    /**
     * 过程实例ID<br>
     * @param proInstId
     */
    public void setProInstId(Integer proInstId) {
        this.proInstId = proInstId;
    }
    /**
    * 过程实例ID
    * @param proInstId
    */
    public void setProInstIdCmp(Integer proInstId) {
        // Same rule as setEnvIdCmp; since proInstId is part of the equals key, a change accepted
        // here also changes the results of equals and hashCode.
        if (this.proInstId != null) {
        if (!this.proInstId.equals(proInstId)) {
            this.proInstId = proInstId;
            this.setEntitySyncType(3);
        }
        } else if (proInstId != null) {
            this.proInstId = proInstId;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 元素实例ID<br>
     * @return
     */
    public Integer getProEleInstId() {
        return this.proEleInstId;
    }
    /**
     * 元素实例ID<br>
     * @param proEleInstId
     */
    public void setProEleInstId(Integer proEleInstId) {
        this.proEleInstId = proEleInstId;
    }
    /**
    * 元素实例ID
    * @param proEleInstId
    */
    public void setProEleInstIdCmp(Integer proEleInstId) {
        // A flagged change here alters hashCode, with the same hash-collection consequence as any
        // other key field.
        if (this.proEleInstId != null) {
        if (!this.proEleInstId.equals(proEleInstId)) {
            this.proEleInstId = proEleInstId;
            this.setEntitySyncType(3);
        }
        } else if (proEleInstId != null) {
            this.proEleInstId = proEleInstId;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 父元素实例ID<br>
     * @return
     */
    public Integer getProEleInstFather() {
        return this.proEleInstFather;
    }
    /**
     * 父元素实例ID<br>
     * @param proEleInstFather
     */
    public void setProEleInstFather(Integer proEleInstFather) {
        this.proEleInstFather = proEleInstFather;
    }
    /**
    * 父元素实例ID
    * @param proEleInstFather
    */
    public void setProEleInstFatherCmp(Integer proEleInstFather) {
        // Parent instance link; a change here is flagged and shows up in isSame but not in equals.
        if (this.proEleInstFather != null) {
        if (!this.proEleInstFather.equals(proEleInstFather)) {
            this.proEleInstFather = proEleInstFather;
            this.setEntitySyncType(3);
        }
        } else if (proEleInstFather != null) {
            this.proEleInstFather = proEleInstFather;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 状态<br>
     * @return
     */
    public String getProEleInstStatus() {
        return this.proEleInstStatus;
    }
    /**
     * 状态<br>
     * @param proEleInstStatus
     */
    public void setProEleInstStatus(String proEleInstStatus) {
        this.proEleInstStatus = proEleInstStatus;
    }
    /**
    * 状态
    * @param proEleInstStatus
    */
    public void setProEleInstStatusCmp(String proEleInstStatus) {
        // String.equals is exact and case-sensitive, so "ab" replaced by "AB" counts as a change
        // and flags the sync type, with no trimming or folding first.
        if (this.proEleInstStatus != null) {
        if (!this.proEleInstStatus.equals(proEleInstStatus)) {
            this.proEleInstStatus = proEleInstStatus;
            this.setEntitySyncType(3);
        }
        } else if (proEleInstStatus != null) {
            this.proEleInstStatus = proEleInstStatus;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 发布时间<br>
     * @return
     */
    public Date getProEleInstDateRelease() {
        return this.proEleInstDateRelease;
    }
    /**
     * 发布时间<br>
     * @param proEleInstDateRelease
     */
    public void setProEleInstDateRelease(Date proEleInstDateRelease) {
        this.proEleInstDateRelease = proEleInstDateRelease;
    }
    /**
    * 发布时间
    * @param proEleInstDateRelease
    */
    public void setProEleInstDateReleaseCmp(Date proEleInstDateRelease) {
        // Date.equals compares millisecond instants, so a different Date object holding the same
        // time is not a change, while a 1 ms difference is.
        if (this.proEleInstDateRelease != null) {
        if (!this.proEleInstDateRelease.equals(proEleInstDateRelease)) {
            this.proEleInstDateRelease = proEleInstDateRelease;
            this.setEntitySyncType(3);
        }
        } else if (proEleInstDateRelease != null) {
            this.proEleInstDateRelease = proEleInstDateRelease;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 预警<br>
     * @return
     */
    public Integer getProEleInstAlertWarn() {
        return this.proEleInstAlertWarn;
    }
    /**
     * 预警<br>
     * @param proEleInstAlertWarn
     */
    public void setProEleInstAlertWarn(Integer proEleInstAlertWarn) {
        this.proEleInstAlertWarn = proEleInstAlertWarn;
    }
    /**
    * 预警
    * @param proEleInstAlertWarn
    */
    public void setProEleInstAlertWarnCmp(Integer proEleInstAlertWarn) {
        // Integer values go through equals, so a separately boxed 300 replacing 300 is not a
        // change even though the two objects differ.
        if (this.proEleInstAlertWarn != null) {
        if (!this.proEleInstAlertWarn.equals(proEleInstAlertWarn)) {
            this.proEleInstAlertWarn = proEleInstAlertWarn;
            this.setEntitySyncType(3);
        }
        } else if (proEleInstAlertWarn != null) {
            this.proEleInstAlertWarn = proEleInstAlertWarn;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 超时<br>
     * @return
     */
    public Integer getProEleInstAlertOver() {
        return this.proEleInstAlertOver;
    }
    /**
     * 超时<br>
     * @param proEleInstAlertOver
     */
    public void setProEleInstAlertOver(Integer proEleInstAlertOver) {
        this.proEleInstAlertOver = proEleInstAlertOver;
    }
    /**
    * 超时
    * @param proEleInstAlertOver
    */
    public void setProEleInstAlertOverCmp(Integer proEleInstAlertOver) {
        // Same rule for the overdue alert value: only a different or cleared value is assigned and
        // flagged.
        if (this.proEleInstAlertOver != null) {
        if (!this.proEleInstAlertOver.equals(proEleInstAlertOver)) {
            this.proEleInstAlertOver = proEleInstAlertOver;
            this.setEntitySyncType(3);
        }
        } else if (proEleInstAlertOver != null) {
            this.proEleInstAlertOver = proEleInstAlertOver;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 认领时间<br>
     * @return
     */
    public Date getProEleInstDateAcquired() {
        return this.proEleInstDateAcquired;
    }
    /**
     * 认领时间<br>
     * @param proEleInstDateAcquired
     */
    public void setProEleInstDateAcquired(Date proEleInstDateAcquired) {
        this.proEleInstDateAcquired = proEleInstDateAcquired;
    }
    /**
    * 认领时间
    * @param proEleInstDateAcquired
    */
    public void setProEleInstDateAcquiredCmp(Date proEleInstDateAcquired) {
        // Date comparison by instant, as in setProEleInstDateReleaseCmp; setting the same time
        // again does not flag.
        if (this.proEleInstDateAcquired != null) {
        if (!this.proEleInstDateAcquired.equals(proEleInstDateAcquired)) {
            this.proEleInstDateAcquired = proEleInstDateAcquired;
            this.setEntitySyncType(3);
        }
        } else if (proEleInstDateAcquired != null) {
            this.proEleInstDateAcquired = proEleInstDateAcquired;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 处理完成时间<br>
     * @return
     */
    public Date getProEleInstDateReady() {
        return this.proEleInstDateReady;
    }
    /**
     * 处理完成时间<br>
     * @param proEleInstDateReady
     */
    public void setProEleInstDateReady(Date proEleInstDateReady) {
        this.proEleInstDateReady = proEleInstDateReady;
    }
    /**
    * 处理完成时间
    * @param proEleInstDateReady
    */
    public void setProEleInstDateReadyCmp(Date proEleInstDateReady) {
        // Assigning a completion time for the first time, null to a date, is a change and flags
        // the sync type.
        if (this.proEleInstDateReady != null) {
        if (!this.proEleInstDateReady.equals(proEleInstDateReady)) {
            this.proEleInstDateReady = proEleInstDateReady;
            this.setEntitySyncType(3);
        }
        } else if (proEleInstDateReady != null) {
            this.proEleInstDateReady = proEleInstDateReady;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 认领用户<br>
     * @return
     */
    public String getProEleInstUserAcquired() {
        return this.proEleInstUserAcquired;
    }
    /**
     * 认领用户<br>
     * @param proEleInstUserAcquired
     */
    public void setProEleInstUserAcquired(String proEleInstUserAcquired) {
        this.proEleInstUserAcquired = proEleInstUserAcquired;
    }
    /**
    * 认领用户
    * @param proEleInstUserAcquired
    */
    public void setProEleInstUserAcquiredCmp(String proEleInstUserAcquired) {
        // Exact text equality decides; a user name differing only in case or surrounding spaces is
        // treated as a new value.
        if (this.proEleInstUserAcquired != null) {
        if (!this.proEleInstUserAcquired.equals(proEleInstUserAcquired)) {
            this.proEleInstUserAcquired = proEleInstUserAcquired;
            this.setEntitySyncType(3);
        }
        } else if (proEleInstUserAcquired != null) {
            this.proEleInstUserAcquired = proEleInstUserAcquired;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 结束时间<br>
     * @return
     */
    public Date getProEleInstDateEnd() {
        return this.proEleInstDateEnd;
    }
    /**
     * 结束时间<br>
     * @param proEleInstDateEnd
     */
    public void setProEleInstDateEnd(Date proEleInstDateEnd) {
        this.proEleInstDateEnd = proEleInstDateEnd;
    }
    /**
    * 结束时间
    * @param proEleInstDateEnd
    */
    public void setProEleInstDateEndCmp(Date proEleInstDateEnd) {
        // Clearing the end time back to null is flagged just like setting a new one.
        if (this.proEleInstDateEnd != null) {
        if (!this.proEleInstDateEnd.equals(proEleInstDateEnd)) {
            this.proEleInstDateEnd = proEleInstDateEnd;
            this.setEntitySyncType(3);
        }
        } else if (proEleInstDateEnd != null) {
            this.proEleInstDateEnd = proEleInstDateEnd;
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
        // Pool change is flagged and compared by isSame, but does not affect equals.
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
     * 过程设计ID<br>
     * @return
     */
    public Integer getProId() {
        return this.proId;
    }
    /**
     * 过程设计ID<br>
     * @param proId
     */
    public void setProId(Integer proId) {
        this.proId = proId;
    }
    /**
    * 过程设计ID
    * @param proId
    */
    public void setProIdCmp(Integer proId) {
        // Process design id follows the same compare-and-set rule; it is outside the equals key.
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
     * 过程设计版本号ID<br>
     * @return
     */
    public Integer getProVerId() {
        return this.proVerId;
    }
    /**
     * 过程设计版本号ID<br>
     * @param proVerId
     */
    public void setProVerId(Integer proVerId) {
        this.proVerId = proVerId;
    }
    /**
    * 过程设计版本号ID
    * @param proVerId
    */
    public void setProVerIdCmp(Integer proVerId) {
        // Version id change is flagged and seen by isSame only.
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
     * 元素ID<br>
     * @return
     */
    public Integer getProEleId() {
        return this.proEleId;
    }
    /**
     * 元素ID<br>
     * @param proEleId
     */
    public void setProEleId(Integer proEleId) {
        this.proEleId = proEleId;
    }
    /**
    * 元素ID
    * @param proEleId
    */
    public void setProEleIdCmp(Integer proEleId) {
        // Element id change is flagged and seen by isSame only.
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
        // Flags the sync type on change even though regUser takes no part in equals or isSame.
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
        // A regStatus change is flagged here although neither comparison method reads regStatus.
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
        // Registration time change is flagged by instant comparison; neither comparison method
        // reads it.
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
     * 元素实例排序<br>
     * @return
     */
    public Integer getProEleInstIndex() {
        return this.proEleInstIndex;
    }
    /**
     * 元素实例排序<br>
     * @param proEleInstIndex
     */
    public void setProEleInstIndex(Integer proEleInstIndex) {
        this.proEleInstIndex = proEleInstIndex;
    }
    /**
    * 元素实例排序
    * @param proEleInstIndex
    */
    public void setProEleInstIndexCmp(Integer proEleInstIndex) {
        // Ordering index is compared in isSame, so reordering alone makes two copies differ there
        // while staying equal.
        if (this.proEleInstIndex != null) {
        if (!this.proEleInstIndex.equals(proEleInstIndex)) {
            this.proEleInstIndex = proEleInstIndex;
            this.setEntitySyncType(3);
        }
        } else if (proEleInstIndex != null) {
            this.proEleInstIndex = proEleInstIndex;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Equality is by key only: two objects are equal when envId, proInstId and proEleInstId each
     * match, null matching only null; two copies of one instance with different status are still
     * equal.
     */
    @Override
    public boolean equals(Object object) {
        // A null argument or an object outside this class hierarchy fails instanceof and yields
        // false; any two subclasses with the same keys compare equal.
        if (object instanceof AbstractProEleInstanceVo) {
            AbstractProEleInstanceVo other = (AbstractProEleInstanceVo) object;
                // The reference test passes identical references and a pair of nulls; otherwise a
                // null here fails, and a non-null value must equal the other's, so this 5 against
                // other null fails through Integer.equals(null).
                if (this.getEnvId() != other.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(other.getEnvId()))) {
                    return false;
                }
                // Second key, checked with the same null rules.
                if (this.getProInstId() != other.getProInstId() && (this.getProInstId() == null || this.getProInstId() != null && !this.getProInstId().equals(other.getProInstId()))) {
                    return false;
                }
                // Third key, checked with the same null rules.
                if (this.getProEleInstId() != other.getProEleInstId() && (this.getProEleInstId() == null || this.getProEleInstId() != null && !this.getProEleInstId().equals(other.getProEleInstId()))) {
                    return false;
                }
            // Reached only when all three keys matched.
            return true;
        }
        return false;
    }

    /**
     * Built from envId, proInstId and proEleInstId only, so instances that are equal share a hash.
     */
    @Override
    public int hashCode() {
        // Folds the three keys with multiplier 31, nulls as 0: keys 1, 2, 3 give
        // ((0*31+1)*31+2)*31+3 = 1026; large ids wrap silently in int arithmetic.
        int hash = 0;
        hash = 31 * hash + (this.getEnvId() != null ? this.getEnvId().hashCode() : 0);
        hash = 31 * hash + (this.getProInstId() != null ? this.getProInstId().hashCode() : 0);
        hash = 31 * hash + (this.getProEleInstId() != null ? this.getProEleInstId().hashCode() : 0);
        return hash;
    }

    /**
     * Content comparison, stricter than equals: checks the same three keys and then sixteen more
     * fields with the same null rules, returning false at the first difference.
     */
    @Override
    public boolean isSame(Object object) {
        if (object instanceof AbstractProEleInstanceVo) {
            AbstractProEleInstanceVo other = (AbstractProEleInstanceVo) object;
                if (this.getEnvId() != other.getEnvId() && (this.getEnvId() == null || this.getEnvId() != null && !this.getEnvId().equals(other.getEnvId()))) {
                    return false;
                }
                if (this.getProInstId() != other.getProInstId() && (this.getProInstId() == null || this.getProInstId() != null && !this.getProInstId().equals(other.getProInstId()))) {
                    return false;
                }
                if (this.getProEleInstId() != other.getProEleInstId() && (this.getProEleInstId() == null || this.getProEleInstId() != null && !this.getProEleInstId().equals(other.getProEleInstId()))) {
                    return false;
                }
                // From here on the fields lie outside equals, so objects that are equal can still
                // fail isSame.
                if (this.getProEleInstFather() != other.getProEleInstFather() && (this.getProEleInstFather() == null || this.getProEleInstFather() != null && !this.getProEleInstFather().equals(other.getProEleInstFather()))) {
                    return false;
                }
                // Status strings compare exactly, so case differences make isSame false.
                if (this.getProEleInstStatus() != other.getProEleInstStatus() && (this.getProEleInstStatus() == null || this.getProEleInstStatus() != null && !this.getProEleInstStatus().equals(other.getProEleInstStatus()))) {
                    return false;
                }
                // Dates compare by millisecond instant, so distinct Date objects with the same
                // time pass.
                if (this.getProEleInstDateRelease() != other.getProEleInstDateRelease() && (this.getProEleInstDateRelease() == null || this.getProEleInstDateRelease() != null && !this.getProEleInstDateRelease().equals(other.getProEleInstDateRelease()))) {
                    return false;
                }
                if (this.getProEleInstAlertWarn() != other.getProEleInstAlertWarn() && (this.getProEleInstAlertWarn() == null || this.getProEleInstAlertWarn() != null && !this.getProEleInstAlertWarn().equals(other.getProEleInstAlertWarn()))) {
                    return false;
                }
                if (this.getProEleInstAlertOver() != other.getProEleInstAlertOver() && (this.getProEleInstAlertOver() == null || this.getProEleInstAlertOver() != null && !this.getProEleInstAlertOver().equals(other.getProEleInstAlertOver()))) {
                    return false;
                }
                if (this.getProEleInstDateAcquired() != other.getProEleInstDateAcquired() && (this.getProEleInstDateAcquired() == null || this.getProEleInstDateAcquired() != null && !this.getProEleInstDateAcquired().equals(other.getProEleInstDateAcquired()))) {
                    return false;
                }
                if (this.getProEleInstDateReady() != other.getProEleInstDateReady() && (this.getProEleInstDateReady() == null || this.getProEleInstDateReady() != null && !this.getProEleInstDateReady().equals(other.getProEleInstDateReady()))) {
                    return false;
                }
                if (this.getProEleInstUserAcquired() != other.getProEleInstUserAcquired() && (this.getProEleInstUserAcquired() == null || this.getProEleInstUserAcquired() != null && !this.getProEleInstUserAcquired().equals(other.getProEleInstUserAcquired()))) {
                    return false;
                }
                if (this.getProEleInstDateEnd() != other.getProEleInstDateEnd() && (this.getProEleInstDateEnd() == null || this.getProEleInstDateEnd() != null && !this.getProEleInstDateEnd().equals(other.getProEleInstDateEnd()))) {
                    return false;
                }
                // Pool, process, version and element ids follow, each with the same null handling.
                if (this.getPoolId() != other.getPoolId() && (this.getPoolId() == null || this.getPoolId() != null && !this.getPoolId().equals(other.getPoolId()))) {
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
                // Ordering index is the last field that also has a Cmp setter.
                if (this.getProEleInstIndex() != other.getProEleInstIndex() && (this.getProEleInstIndex() == null || this.getProEleInstIndex() != null && !this.getProEleInstIndex().equals(other.getProEleInstIndex()))) {
                    return false;
                }
                // The two dates without Cmp setters are compared last, overdue before warn.
                if (this.getProInstOverdueDate() != other.getProInstOverdueDate() && (this.getProInstOverdueDate() == null || this.getProInstOverdueDate() != null && !this.getProInstOverdueDate().equals(other.getProInstOverdueDate()))) {
                    return false;
                }
                if (this.getProInstWarnDate() != other.getProInstWarnDate() && (this.getProInstWarnDate() == null || this.getProInstWarnDate() != null && !this.getProInstWarnDate().equals(other.getProInstWarnDate()))) {
                    return false;
                }
            // Every compared field matched; regUser, regStatus and regDate were never read.
            return true;
        }
        return false;
    }

    /**
     * @return the proInstOverdueDate
     */
    public Date getProInstOverdueDate() {
        // Plain getter; this date has no Cmp setter.
        return proInstOverdueDate;
    }

    /**
     * @param proInstOverdueDate the proInstOverdueDate to set
     */
    public void setProInstOverdueDate(Date proInstOverdueDate) {
        // Assigns without flagging the sync type, although isSame compares this field.
        this.proInstOverdueDate = proInstOverdueDate;
    }

    /**
     * @return the proInstWarnDate
     */
    public Date getProInstWarnDate() {
        // Plain getter; this date has no Cmp setter.
        return proInstWarnDate;
    }

    /**
     * @param proInstWarnDate the proInstWarnDate to set
     */
    public void setProInstWarnDate(Date proInstWarnDate) {
        // Assigns without flagging the sync type, although isSame compares this field.
        this.proInstWarnDate = proInstWarnDate;
    }


}
