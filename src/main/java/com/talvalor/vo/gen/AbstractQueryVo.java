/*
 * Holds the columns of one query record as nullable boxed fields, each with a getter, a plain
 * setter and a Cmp setter. A Cmp setter stores its argument only when it differs from the current
 * value, then calls setEntitySyncType(3) inherited from a supertype. Plain setters assign without
 * that call, so filling the object through them leaves the sync state as it was. equals matches
 * objects on envId and qryId alone. isSame widens the test to every field except regUser,
 * regStatus and regDate.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Because both equals and isSame only test instanceof AbstractQueryVo, instances of two different
 * subclasses can compare equal when their fields match.
 */
public abstract class AbstractQueryVo extends BasicVo {
    /**
     * Together with qryId this forms the whole identity test in equals; either may be null, and
     * null on both sides counts as a match.
     */
    private Integer envId;
    /**
     * Second half of the equals key, so changing it changes which objects this one equals.
     */
    private Integer qryId;
    private String qryName;
    private String qryTitle;
    private String qryDesc;
    private String qryViewName;
    private String qrySqlSentence;
    private String qrySqlSort;
    private String qryType;
    private String qrySqlSentence2;
    private String qryColIdModValue;
    private String qryColIdModText;
    private String qryFlags;
    private String qryButtons;
    private String qryActions;
    private Integer dbConId;
    private Integer fncId;
    private Integer prjId;
    private String qryFreeSql;
    private String qryFreeSql2;
    private String imgPath;
    private Integer pnlId;
    /**
     * regUser, regStatus and regDate are the three fields isSame skips, so differences in them
     * never make isSame return false.
     */
    private String regUser;
    private Integer regStatus;
    private Date regDate;

    /**
    * 取得 envId
    */
    public Integer getEnvId() {
        return this.envId;
    }

    /**
    * 設定 envId
    */
    public void setEnvId(Integer envId) {
        // Assigns directly, with no comparison and no setEntitySyncType call, unlike setEnvIdCmp.
        this.envId = envId;
    }

    /**
     * Null-aware change test: with envId 5, passing 5 does nothing, while passing 7 or null stores
     * the argument and calls setEntitySyncType(3). With envId null, passing null does nothing and
     * passing 5 stores and flags. Integer.equals compares values, so a separate Integer object
     * holding 5 is no change.
     */
    public void setEnvIdCmp(Integer envId) {
        // The current value is checked for null first because calling equals on a null field would
        // throw NullPointerException.
        if (this.envId != null) {
            if (!this.envId.equals(envId)) {
                this.envId = envId;
                // Runs only after a real change, so repeating the same value through this setter
                // calls it at most once.
                setEntitySyncType(3);
            }
        } else {
            // With no current value, only a non-null argument counts as a change; null over null
            // leaves the sync type untouched.
            if (envId != null) {
                this.envId = envId;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qryId
    */
    public Integer getQryId() {
        return this.qryId;
    }

    /**
    * 設定 qryId
    */
    public void setQryId(Integer qryId) {
        this.qryId = qryId;
    }

    /**
     * Same change rule as setEnvIdCmp, applied to the second field of the equals key.
     */
    public void setQryIdCmp(Integer qryId) {
        if (this.qryId != null) {
            if (!this.qryId.equals(qryId)) {
                this.qryId = qryId;
                setEntitySyncType(3);
            }
        } else {
            if (qryId != null) {
                this.qryId = qryId;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qryName
    */
    public String getQryName() {
        return this.qryName;
    }

    /**
    * 設定 qryName
    */
    public void setQryName(String qryName) {
        this.qryName = qryName;
    }

    /**
     * String.equals is exact and case-sensitive, so "a" replaced by "A" or by "a " counts as a
     * change: it is stored and setEntitySyncType(3) is called.
     */
    public void setQryNameCmp(String qryName) {
        if (this.qryName != null) {
            if (!this.qryName.equals(qryName)) {
                this.qryName = qryName;
                setEntitySyncType(3);
            }
        } else {
            if (qryName != null) {
                this.qryName = qryName;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qryTitle
    */
    public String getQryTitle() {
        return this.qryTitle;
    }

    /**
    * 設定 qryTitle
    */
    public void setQryTitle(String qryTitle) {
        this.qryTitle = qryTitle;
    }

    public void setQryTitleCmp(String qryTitle) {
        if (this.qryTitle != null) {
            if (!this.qryTitle.equals(qryTitle)) {
                this.qryTitle = qryTitle;
                setEntitySyncType(3);
            }
        } else {
            if (qryTitle != null) {
                this.qryTitle = qryTitle;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qryDesc
    */
    public String getQryDesc() {
        return this.qryDesc;
    }

    /**
    * 設定 qryDesc
    */
    public void setQryDesc(String qryDesc) {
        this.qryDesc = qryDesc;
    }

    public void setQryDescCmp(String qryDesc) {
        if (this.qryDesc != null) {
            if (!this.qryDesc.equals(qryDesc)) {
                this.qryDesc = qryDesc;
                setEntitySyncType(3);
            }
        } else {
            if (qryDesc != null) {
                this.qryDesc = qryDesc;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qryViewName
    */
    public String getQryViewName() {
        return this.qryViewName;
    }

    /**
    * 設定 qryViewName
    */
    public void setQryViewName(String qryViewName) {
        this.qryViewName = qryViewName;
    }

    public void setQryViewNameCmp(String qryViewName) {
        if (this.qryViewName != null) {
            if (!this.qryViewName.equals(qryViewName)) {
                this.qryViewName = qryViewName;
                setEntitySyncType(3);
            }
        } else {
            if (qryViewName != null) {
                this.qryViewName = qryViewName;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qrySqlSentence
    */
    public String getQrySqlSentence() {
        return this.qrySqlSentence;
    }

    /**
    * 設定 qrySqlSentence
    */
    public void setQrySqlSentence(String qrySqlSentence) {
        this.qrySqlSentence = qrySqlSentence;
    }

    /**
     * The whole text is compared exactly, so a statement that differs only in spacing or letter
     * case is stored and flagged.
     */
    public void setQrySqlSentenceCmp(String qrySqlSentence) {
        if (this.qrySqlSentence != null) {
            if (!this.qrySqlSentence.equals(qrySqlSentence)) {
                this.qrySqlSentence = qrySqlSentence;
                setEntitySyncType(3);
            }
        } else {
            if (qrySqlSentence != null) {
                this.qrySqlSentence = qrySqlSentence;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qrySqlSort
    */
    public String getQrySqlSort() {
        return this.qrySqlSort;
    }

    /**
    * 設定 qrySqlSort
    */
    public void setQrySqlSort(String qrySqlSort) {
        this.qrySqlSort = qrySqlSort;
    }

    public void setQrySqlSortCmp(String qrySqlSort) {
        if (this.qrySqlSort != null) {
            if (!this.qrySqlSort.equals(qrySqlSort)) {
                this.qrySqlSort = qrySqlSort;
                setEntitySyncType(3);
            }
        } else {
            if (qrySqlSort != null) {
                this.qrySqlSort = qrySqlSort;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qryType
    */
    public String getQryType() {
        return this.qryType;
    }

    /**
    * 設定 qryType
    */
    public void setQryType(String qryType) {
        this.qryType = qryType;
    }

    public void setQryTypeCmp(String qryType) {
        if (this.qryType != null) {
            if (!this.qryType.equals(qryType)) {
                this.qryType = qryType;
                setEntitySyncType(3);
            }
        } else {
            if (qryType != null) {
                this.qryType = qryType;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qrySqlSentence2
    */
    public String getQrySqlSentence2() {
        return this.qrySqlSentence2;
    }

    /**
    * 設定 qrySqlSentence2
    */
    public void setQrySqlSentence2(String qrySqlSentence2) {
        this.qrySqlSentence2 = qrySqlSentence2;
    }

    /**
     * Tracked independently of qrySqlSentence; changing one never flags or alters the other.
     */
    public void setQrySqlSentence2Cmp(String qrySqlSentence2) {
        if (this.qrySqlSentence2 != null) {
            if (!this.qrySqlSentence2.equals(qrySqlSentence2)) {
                this.qrySqlSentence2 = qrySqlSentence2;
                setEntitySyncType(3);
            }
        } else {
            if (qrySqlSentence2 != null) {
                this.qrySqlSentence2 = qrySqlSentence2;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qryColIdModValue
    */
    public String getQryColIdModValue() {
        return this.qryColIdModValue;
    }

    /**
    * 設定 qryColIdModValue
    */
    public void setQryColIdModValue(String qryColIdModValue) {
        this.qryColIdModValue = qryColIdModValue;
    }

    public void setQryColIdModValueCmp(String qryColIdModValue) {
        if (this.qryColIdModValue != null) {
            if (!this.qryColIdModValue.equals(qryColIdModValue)) {
                this.qryColIdModValue = qryColIdModValue;
                setEntitySyncType(3);
            }
        } else {
            if (qryColIdModValue != null) {
                this.qryColIdModValue = qryColIdModValue;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qryColIdModText
    */
    public String getQryColIdModText() {
        return this.qryColIdModText;
    }

    /**
    * 設定 qryColIdModText
    */
    public void setQryColIdModText(String qryColIdModText) {
        this.qryColIdModText = qryColIdModText;
    }

    public void setQryColIdModTextCmp(String qryColIdModText) {
        if (this.qryColIdModText != null) {
            if (!this.qryColIdModText.equals(qryColIdModText)) {
                this.qryColIdModText = qryColIdModText;
                setEntitySyncType(3);
            }
        } else {
            if (qryColIdModText != null) {
                this.qryColIdModText = qryColIdModText;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qryFlags
    */
    public String getQryFlags() {
        return this.qryFlags;
    }

    /**
    * 設定 qryFlags
    */
    public void setQryFlags(String qryFlags) {
        this.qryFlags = qryFlags;
    }

    public void setQryFlagsCmp(String qryFlags) {
        if (this.qryFlags != null) {
            if (!this.qryFlags.equals(qryFlags)) {
                this.qryFlags = qryFlags;
                setEntitySyncType(3);
            }
        } else {
            if (qryFlags != null) {
                this.qryFlags = qryFlags;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qryButtons
    */
    public String getQryButtons() {
        return this.qryButtons;
    }

    /**
    * 設定 qryButtons
    */
    public void setQryButtons(String qryButtons) {
        this.qryButtons = qryButtons;
    }

    public void setQryButtonsCmp(String qryButtons) {
        if (this.qryButtons != null) {
            if (!this.qryButtons.equals(qryButtons)) {
                this.qryButtons = qryButtons;
                setEntitySyncType(3);
            }
        } else {
            if (qryButtons != null) {
                this.qryButtons = qryButtons;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qryActions
    */
    public String getQryActions() {
        return this.qryActions;
    }

    /**
    * 設定 qryActions
    */
    public void setQryActions(String qryActions) {
        this.qryActions = qryActions;
    }

    public void setQryActionsCmp(String qryActions) {
        if (this.qryActions != null) {
            if (!this.qryActions.equals(qryActions)) {
                this.qryActions = qryActions;
                setEntitySyncType(3);
            }
        } else {
            if (qryActions != null) {
                this.qryActions = qryActions;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 dbConId
    */
    public Integer getDbConId() {
        return this.dbConId;
    }

    /**
    * 設定 dbConId
    */
    public void setDbConId(Integer dbConId) {
        this.dbConId = dbConId;
    }

    /**
     * Integer comparison by value: dbConId 12 replaced by another Integer 12 is no change, 12
     * replaced by 13 or null is stored and flagged.
     */
    public void setDbConIdCmp(Integer dbConId) {
        if (this.dbConId != null) {
            if (!this.dbConId.equals(dbConId)) {
                this.dbConId = dbConId;
                setEntitySyncType(3);
            }
        } else {
            if (dbConId != null) {
                this.dbConId = dbConId;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 fncId
    */
    public Integer getFncId() {
        return this.fncId;
    }

    /**
    * 設定 fncId
    */
    public void setFncId(Integer fncId) {
        this.fncId = fncId;
    }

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

    /**
    * 取得 prjId
    */
    public Integer getPrjId() {
        return this.prjId;
    }

    /**
    * 設定 prjId
    */
    public void setPrjId(Integer prjId) {
        this.prjId = prjId;
    }

    public void setPrjIdCmp(Integer prjId) {
        if (this.prjId != null) {
            if (!this.prjId.equals(prjId)) {
                this.prjId = prjId;
                setEntitySyncType(3);
            }
        } else {
            if (prjId != null) {
                this.prjId = prjId;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qryFreeSql
    */
    public String getQryFreeSql() {
        return this.qryFreeSql;
    }

    /**
    * 設定 qryFreeSql
    */
    public void setQryFreeSql(String qryFreeSql) {
        this.qryFreeSql = qryFreeSql;
    }

    public void setQryFreeSqlCmp(String qryFreeSql) {
        if (this.qryFreeSql != null) {
            if (!this.qryFreeSql.equals(qryFreeSql)) {
                this.qryFreeSql = qryFreeSql;
                setEntitySyncType(3);
            }
        } else {
            if (qryFreeSql != null) {
                this.qryFreeSql = qryFreeSql;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 qryFreeSql2
    */
    public String getQryFreeSql2() {
        return this.qryFreeSql2;
    }

    /**
    * 設定 qryFreeSql2
    */
    public void setQryFreeSql2(String qryFreeSql2) {
        this.qryFreeSql2 = qryFreeSql2;
    }

    public void setQryFreeSql2Cmp(String qryFreeSql2) {
        if (this.qryFreeSql2 != null) {
            if (!this.qryFreeSql2.equals(qryFreeSql2)) {
                this.qryFreeSql2 = qryFreeSql2;
                setEntitySyncType(3);
            }
        } else {
            if (qryFreeSql2 != null) {
                this.qryFreeSql2 = qryFreeSql2;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 imgPath
    */
    public String getImgPath() {
        return this.imgPath;
    }

    /**
    * 設定 imgPath
    */
    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * Same rule as the other String fields; null is a distinct value, so clearing a set path
     * through this setter flags a change.
     */
    public void setImgPathCmp(String imgPath) {
        if (this.imgPath != null) {
            if (!this.imgPath.equals(imgPath)) {
                this.imgPath = imgPath;
                setEntitySyncType(3);
            }
        } else {
            if (imgPath != null) {
                this.imgPath = imgPath;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 pnlId
    */
    public Integer getPnlId() {
        return this.pnlId;
    }

    /**
    * 設定 pnlId
    */
    public void setPnlId(Integer pnlId) {
        this.pnlId = pnlId;
    }

    public void setPnlIdCmp(Integer pnlId) {
        if (this.pnlId != null) {
            if (!this.pnlId.equals(pnlId)) {
                this.pnlId = pnlId;
                setEntitySyncType(3);
            }
        } else {
            if (pnlId != null) {
                this.pnlId = pnlId;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 regUser
    */
    public String getRegUser() {
        return this.regUser;
    }

    /**
    * 設定 regUser
    */
    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }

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
    * 取得 regStatus
    */
    @Override
    public Integer getRegStatus() {
        // Marked @Override, so code that holds the object as a supertype reaches this field
        // through this getter.
        return this.regStatus;
    }

    /**
    * 設定 regStatus
    */
    public void setRegStatus(Integer regStatus) {
        this.regStatus = regStatus;
    }

    /**
     * Although isSame ignores regStatus, a change made here still calls setEntitySyncType(3) like
     * any other field.
     */
    public void setRegStatusCmp(Integer regStatus) {
        if (this.regStatus != null) {
            if (!this.regStatus.equals(regStatus)) {
                this.regStatus = regStatus;
                setEntitySyncType(3);
            }
        } else {
            if (regStatus != null) {
                this.regStatus = regStatus;
                setEntitySyncType(3);
            }
        }
    }

    /**
    * 取得 regDate
    */
    public Date getRegDate() {
        return this.regDate;
    }

    /**
    * 設定 regDate
    */
    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }

    /**
     * Date.equals compares the millisecond instants, so a different Date object for the same
     * instant is no change, while instants 1 ms apart count as a change.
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
     * Only envId and qryId decide equality; qryName, the SQL fields and the rest may differ and
     * the objects still compare equal. A null argument fails the instanceof test and reaches the
     * false branch.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof AbstractQueryVo) {
            AbstractQueryVo value = (AbstractQueryVo) object;
            // The != on boxed values is a reference shortcut: the same reference, including null
            // on both sides, passes to the next check. Otherwise a null current value fails, and a
            // non-null one defers to Integer.equals. So null against 5 returns false, while 5
            // against a separate Integer 5 passes.
            if ((getEnvId() != value.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(value.getEnvId())))))
                return false;
            if ((getQryId() != value.getQryId() && (getQryId() == null || (getQryId() != null && !getQryId().equals(value.getQryId())))))
            return false;
            // Reached only when both key fields matched.
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Compares envId through pnlId in declaration order and returns false at the first mismatch,
     * so later fields are not read once one differs.
     */
    @Override
    public boolean isSame(Object object) {
        if (object instanceof AbstractQueryVo) {
            AbstractQueryVo value = (AbstractQueryVo) object;
            if ((getEnvId() != value.getEnvId() && (getEnvId() == null || (getEnvId() != null && !getEnvId().equals(value.getEnvId())))))
                return false;
            if ((getQryId() != value.getQryId() && (getQryId() == null || (getQryId() != null && !getQryId().equals(value.getQryId())))))
            return false;
            // For Strings the reference check fails for equal text held in separate objects, and
            // String.equals then decides, so "x" and a new copy of "x" match.
            if ((getQryName() != value.getQryName() && (getQryName() == null || (getQryName() != null && !getQryName().equals(value.getQryName())))))
            return false;
            if ((getQryTitle() != value.getQryTitle() && (getQryTitle() == null || (getQryTitle() != null && !getQryTitle().equals(value.getQryTitle())))))
            return false;
            if ((getQryDesc() != value.getQryDesc() && (getQryDesc() == null || (getQryDesc() != null && !getQryDesc().equals(value.getQryDesc())))))
            return false;
            if ((getQryViewName() != value.getQryViewName() && (getQryViewName() == null || (getQryViewName() != null && !getQryViewName().equals(value.getQryViewName())))))
            return false;
            // The SQL text must match exactly, including whitespace and case.
            if ((getQrySqlSentence() != value.getQrySqlSentence() && (getQrySqlSentence() == null || (getQrySqlSentence() != null && !getQrySqlSentence().equals(value.getQrySqlSentence())))))
            return false;
            if ((getQrySqlSort() != value.getQrySqlSort() && (getQrySqlSort() == null || (getQrySqlSort() != null && !getQrySqlSort().equals(value.getQrySqlSort())))))
            return false;
            if ((getQryType() != value.getQryType() && (getQryType() == null || (getQryType() != null && !getQryType().equals(value.getQryType())))))
            return false;
            if ((getQrySqlSentence2() != value.getQrySqlSentence2() && (getQrySqlSentence2() == null || (getQrySqlSentence2() != null && !getQrySqlSentence2().equals(value.getQrySqlSentence2())))))
            return false;
            if ((getQryColIdModValue() != value.getQryColIdModValue() && (getQryColIdModValue() == null || (getQryColIdModValue() != null && !getQryColIdModValue().equals(value.getQryColIdModValue())))))
            return false;
            if ((getQryColIdModText() != value.getQryColIdModText() && (getQryColIdModText() == null || (getQryColIdModText() != null && !getQryColIdModText().equals(value.getQryColIdModText())))))
            return false;
            if ((getQryFlags() != value.getQryFlags() && (getQryFlags() == null || (getQryFlags() != null && !getQryFlags().equals(value.getQryFlags())))))
            return false;
            if ((getQryButtons() != value.getQryButtons() && (getQryButtons() == null || (getQryButtons() != null && !getQryButtons().equals(value.getQryButtons())))))
            return false;
            if ((getQryActions() != value.getQryActions() && (getQryActions() == null || (getQryActions() != null && !getQryActions().equals(value.getQryActions())))))
            return false;
            if ((getDbConId() != value.getDbConId() && (getDbConId() == null || (getDbConId() != null && !getDbConId().equals(value.getDbConId())))))
            return false;
            if ((getFncId() != value.getFncId() && (getFncId() == null || (getFncId() != null && !getFncId().equals(value.getFncId())))))
            return false;
            if ((getPrjId() != value.getPrjId() && (getPrjId() == null || (getPrjId() != null && !getPrjId().equals(value.getPrjId())))))
            return false;
            if ((getQryFreeSql() != value.getQryFreeSql() && (getQryFreeSql() == null || (getQryFreeSql() != null && !getQryFreeSql().equals(value.getQryFreeSql())))))
            return false;
            if ((getQryFreeSql2() != value.getQryFreeSql2() && (getQryFreeSql2() == null || (getQryFreeSql2() != null && !getQryFreeSql2().equals(value.getQryFreeSql2())))))
            return false;
            if ((getImgPath() != value.getImgPath() && (getImgPath() == null || (getImgPath() != null && !getImgPath().equals(value.getImgPath())))))
            return false;
            // pnlId is the last field checked; reaching the true below means all 22 compared
            // fields matched.
            if ((getPnlId() != value.getPnlId() && (getPnlId() == null || (getPnlId() != null && !getPnlId().equals(value.getPnlId())))))
            return false;
            return true;
        }
        else {
            // Any object that is not an AbstractQueryVo, null included, is never the same.
            return false;
        }
    }
}
