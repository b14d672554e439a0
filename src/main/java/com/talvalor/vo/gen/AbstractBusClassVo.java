/*
 * Holds one business-class record as a mutable value object whose fields are read and written
 * through getters and setters, with change tracking layered on the superclass. Each field has a
 * plain setter that only assigns, and a Cmp setter that assigns only when the new value differs
 * and then calls the inherited setEntitySyncType(3), so callers that want changes recorded must
 * use the Cmp variants. equals treats two records as equal on envId and busClaId alone, while
 * isSame compares those keys and most content fields. The registration fields and prjName sit
 * outside isSame, so edits to them alone never make two records differ there.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Declared abstract, so instances come from subclasses; the sync type each Cmp setter sets is
 * inherited state reached here only through setEntitySyncType.
 */
public abstract class AbstractBusClassVo
    extends BasicVo {

    //~ Instance fields ---------------------------------------------

    private Integer envId;
    /**
     * Together with envId, the only field equals looks at, so changing either one through any
     * setter changes which records this one compares equal to.
     */
    private Integer busClaId;
    private String busClaName;
    private String busClaDesc;
    private String busClaType;
    private String busClaExecutable;
    private Integer dbConId;
    private String busClaView;
    private String busClaUrl;
    private Integer prjId;
    /**
     * regUser, regStatus and regDate are left out of both equals and isSame, so two records
     * differing only in these still compare as equal and as the same.
     */
    private String regUser;
    private Integer regStatus;
    private Date regDate;
    private String busClaFlags;
    /**
     * The WssUt and Auth user and password fields are plain strings, stored and compared in isSame
     * like any other field.
     */
    private String busClaWssUtUsr;
    private String busClaWssUtPwd;
    private String busClaAuthUsr;
    private String busClaAuthPwd;
    private String busClaRulesInput;
    private String busClaRulesOutput;
    private String busClaRulesRulePath;
    private String busClaRulesEngine;
    private String busClaWsStrTag;
    private String busClaWsNumTag;
    private String busClaWsDteTag;

    //~ Instance methods --------------------------------------------

    public Integer getEnvId() {
        return this.envId;
    }

    /**
     * Assigns without touching the sync type, so loading values this way does not mark the record
     * as changed; use setEnvIdCmp when the change should be recorded.
     */
    public void setEnvId(Integer envId) {
        this.envId = envId;
    }

    /**
     * Sets envId and marks the record with sync type 3 only on a real change. With envId 4,
     * passing 4 does nothing, while passing 9 or null stores it and marks. With envId null,
     * passing null does nothing, while passing 4 stores and marks.
     */
    public void setEnvIdCmp(Integer value) {
        // The null check decides which side calls equals, so a null current value never causes a
        // NullPointerException.
        if (this.envId != null) {
            if (!this.envId.equals(value)) {
                this.envId = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.envId = value;
            setEntitySyncType(3);
        }

    }

    public Integer getBusClaId() {
        return this.busClaId;
    }

    /**
     * Changing the id changes which records this one equals, and so the results of equals-based
     * lookups such as List.contains or indexOf.
     */
    public void setBusClaId(Integer busClaId) {
        this.busClaId = busClaId;
    }

    /**
     * Same rule as setEnvIdCmp: only a differing busClaId is stored and marked.
     */
    public void setBusClaIdCmp(Integer value) {
        if (this.busClaId != null) {
            if (!this.busClaId.equals(value)) {
                this.busClaId = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaId = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaName() {
        return this.busClaName;
    }

    public void setBusClaName(String busClaName) {
        this.busClaName = busClaName;
    }

    /**
     * String.equals compares content, so a separately built string with the same characters as the
     * stored name leaves the record unmarked, while "orders" against a stored "Orders" differs by
     * case and marks it.
     */
    public void setBusClaNameCmp(String value) {
        if (this.busClaName != null) {
            if (!this.busClaName.equals(value)) {
                this.busClaName = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaName = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaDesc() {
        return this.busClaDesc;
    }

    public void setBusClaDesc(String busClaDesc) {
        this.busClaDesc = busClaDesc;
    }

    /**
     * An empty string and null count as different: with "" stored, passing null stores null and
     * marks the record.
     */
    public void setBusClaDescCmp(String value) {
        if (this.busClaDesc != null) {
            if (!this.busClaDesc.equals(value)) {
                this.busClaDesc = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaDesc = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaType() {
        return this.busClaType;
    }

    public void setBusClaType(String busClaType) {
        this.busClaType = busClaType;
    }

    public void setBusClaTypeCmp(String value) {
        if (this.busClaType != null) {
            if (!this.busClaType.equals(value)) {
                this.busClaType = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaType = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaExecutable() {
        return this.busClaExecutable;
    }

    public void setBusClaExecutable(String busClaExecutable) {
        this.busClaExecutable = busClaExecutable;
    }

    /**
     * Executable, view and URL values are compared as exact strings, so a trailing space or a
     * change of case is a change.
     */
    public void setBusClaExecutableCmp(String value) {
        if (this.busClaExecutable != null) {
            if (!this.busClaExecutable.equals(value)) {
                this.busClaExecutable = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaExecutable = value;
            setEntitySyncType(3);
        }

    }

    public Integer getDbConId() {
        return this.dbConId;
    }

    public void setDbConId(Integer dbConId) {
        this.dbConId = dbConId;
    }

    /**
     * Integer.equals compares values, so two separately boxed 1000 values count as equal and leave
     * the record unmarked.
     */
    public void setDbConIdCmp(Integer value) {
        if (this.dbConId != null) {
            if (!this.dbConId.equals(value)) {
                this.dbConId = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.dbConId = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaView() {
        return this.busClaView;
    }

    public void setBusClaView(String busClaView) {
        this.busClaView = busClaView;
    }

    public void setBusClaViewCmp(String value) {
        if (this.busClaView != null) {
            if (!this.busClaView.equals(value)) {
                this.busClaView = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaView = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaUrl() {
        return this.busClaUrl;
    }

    public void setBusClaUrl(String busClaUrl) {
        this.busClaUrl = busClaUrl;
    }

    public void setBusClaUrlCmp(String value) {
        if (this.busClaUrl != null) {
            if (!this.busClaUrl.equals(value)) {
                this.busClaUrl = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaUrl = value;
            setEntitySyncType(3);
        }

    }

    public Integer getPrjId() {
        return this.prjId;
    }

    public void setPrjId(Integer prjId) {
        this.prjId = prjId;
    }

    public void setPrjIdCmp(Integer value) {
        if (this.prjId != null) {
            if (!this.prjId.equals(value)) {
                this.prjId = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.prjId = value;
            setEntitySyncType(3);
        }

    }

    public String getRegUser() {
        return this.regUser;
    }

    public void setRegUser(String regUser) {
        this.regUser = regUser;
    }

    /**
     * Although regUser takes no part in isSame, a change through this setter still marks the sync
     * type, so the two signals can disagree.
     */
    public void setRegUserCmp(String value) {
        if (this.regUser != null) {
            if (!this.regUser.equals(value)) {
                this.regUser = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.regUser = value;
            setEntitySyncType(3);
        }

    }

    /**
     * Overrides a superclass or interface method, so code handling the record through that type
     * reads this field.
     */
    @Override
    public Integer getRegStatus() {
        return this.regStatus;
    }

    public void setRegStatus(Integer regStatus) {
        this.regStatus = regStatus;
    }

    /**
     * Stores and marks only on change; as with regUser, isSame will not see a regStatus difference
     * that this setter has flagged.
     */
    public void setRegStatusCmp(Integer value) {
        if (this.regStatus != null) {
            if (!this.regStatus.equals(value)) {
                this.regStatus = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.regStatus = value;
            setEntitySyncType(3);
        }

    }

    public Date getRegDate() {
        return this.regDate;
    }

    public void setRegDate(Date regDate) {
        this.regDate = regDate;
    }

    /**
     * Date.equals compares millisecond times, so a different Date object holding the same instant
     * counts as unchanged, while any millisecond difference is stored and marks the record. The
     * caller's Date reference is kept as is, so later mutation of that object changes this field
     * as well.
     */
    public void setRegDateCmp(Date value) {
        if (this.regDate != null) {
            if (!this.regDate.equals(value)) {
                this.regDate = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.regDate = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaFlags() {
        return this.busClaFlags;
    }

    public void setBusClaFlags(String busClaFlags) {
        this.busClaFlags = busClaFlags;
    }

    /**
     * Flags compare as whole strings; the same characters in another order count as a change.
     */
    public void setBusClaFlagsCmp(String value) {
        if (this.busClaFlags != null) {
            if (!this.busClaFlags.equals(value)) {
                this.busClaFlags = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaFlags = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaWssUtUsr() {
        return this.busClaWssUtUsr;
    }

    public void setBusClaWssUtUsr(String busClaWssUtUsr) {
        this.busClaWssUtUsr = busClaWssUtUsr;
    }

    /**
     * Credential strings follow the same compare-then-mark rule; passing the stored value again
     * leaves the record unmarked.
     */
    public void setBusClaWssUtUsrCmp(String value) {
        if (this.busClaWssUtUsr != null) {
            if (!this.busClaWssUtUsr.equals(value)) {
                this.busClaWssUtUsr = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaWssUtUsr = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaWssUtPwd() {
        return this.busClaWssUtPwd;
    }

    public void setBusClaWssUtPwd(String busClaWssUtPwd) {
        this.busClaWssUtPwd = busClaWssUtPwd;
    }

    public void setBusClaWssUtPwdCmp(String value) {
        if (this.busClaWssUtPwd != null) {
            if (!this.busClaWssUtPwd.equals(value)) {
                this.busClaWssUtPwd = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaWssUtPwd = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaAuthUsr() {
        return this.busClaAuthUsr;
    }

    public void setBusClaAuthUsr(String busClaAuthUsr) {
        this.busClaAuthUsr = busClaAuthUsr;
    }

    public void setBusClaAuthUsrCmp(String value) {
        if (this.busClaAuthUsr != null) {
            if (!this.busClaAuthUsr.equals(value)) {
                this.busClaAuthUsr = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaAuthUsr = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaAuthPwd() {
        return this.busClaAuthPwd;
    }

    public void setBusClaAuthPwd(String busClaAuthPwd) {
        this.busClaAuthPwd = busClaAuthPwd;
    }

    public void setBusClaAuthPwdCmp(String value) {
        if (this.busClaAuthPwd != null) {
            if (!this.busClaAuthPwd.equals(value)) {
                this.busClaAuthPwd = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaAuthPwd = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaRulesInput() {
        return this.busClaRulesInput;
    }

    public void setBusClaRulesInput(String busClaRulesInput) {
        this.busClaRulesInput = busClaRulesInput;
    }

    public void setBusClaRulesInputCmp(String value) {
        if (this.busClaRulesInput != null) {
            if (!this.busClaRulesInput.equals(value)) {
                this.busClaRulesInput = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaRulesInput = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaRulesOutput() {
        return this.busClaRulesOutput;
    }

    public void setBusClaRulesOutput(String busClaRulesOutput) {
        this.busClaRulesOutput = busClaRulesOutput;
    }

    public void setBusClaRulesOutputCmp(String value) {
        if (this.busClaRulesOutput != null) {
            if (!this.busClaRulesOutput.equals(value)) {
                this.busClaRulesOutput = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaRulesOutput = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaRulesRulePath() {
        return this.busClaRulesRulePath;
    }

    public void setBusClaRulesRulePath(String busClaRulesRulePath) {
        this.busClaRulesRulePath = busClaRulesRulePath;
    }

    public void setBusClaRulesRulePathCmp(String value) {
        if (this.busClaRulesRulePath != null) {
            if (!this.busClaRulesRulePath.equals(value)) {
                this.busClaRulesRulePath = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaRulesRulePath = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaRulesEngine() {
        return this.busClaRulesEngine;
    }

    public void setBusClaRulesEngine(String busClaRulesEngine) {
        this.busClaRulesEngine = busClaRulesEngine;
    }

    public void setBusClaRulesEngineCmp(String value) {
        if (this.busClaRulesEngine != null) {
            if (!this.busClaRulesEngine.equals(value)) {
                this.busClaRulesEngine = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaRulesEngine = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaWsStrTag() {
        return this.busClaWsStrTag;
    }

    public void setBusClaWsStrTag(String busClaWsStrTag) {
        this.busClaWsStrTag = busClaWsStrTag;
    }

    public void setBusClaWsStrTagCmp(String value) {
        if (this.busClaWsStrTag != null) {
            if (!this.busClaWsStrTag.equals(value)) {
                this.busClaWsStrTag = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaWsStrTag = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaWsNumTag() {
        return this.busClaWsNumTag;
    }

    public void setBusClaWsNumTag(String busClaWsNumTag) {
        this.busClaWsNumTag = busClaWsNumTag;
    }

    /**
     * Every Cmp setter in this class passes 3, so a call with the stored value never resets an
     * earlier mark; no path here calls setEntitySyncType with any other value.
     */
    public void setBusClaWsNumTagCmp(String value) {
        if (this.busClaWsNumTag != null) {
            if (!this.busClaWsNumTag.equals(value)) {
                this.busClaWsNumTag = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaWsNumTag = value;
            setEntitySyncType(3);
        }

    }

    public String getBusClaWsDteTag() {
        return this.busClaWsDteTag;
    }

    public void setBusClaWsDteTag(String busClaWsDteTag) {
        this.busClaWsDteTag = busClaWsDteTag;
    }

    /**
     * Last of the per-field Cmp setters; a new field kept in this pattern needs a getter, a plain
     * setter, a Cmp setter and, if content comparison should cover it, a matching check in isSame.
     */
    public void setBusClaWsDteTagCmp(String value) {
        if (this.busClaWsDteTag != null) {
            if (!this.busClaWsDteTag.equals(value)) {
                this.busClaWsDteTag = value;
                setEntitySyncType(3);
            }
        } else if (value != null) {
            this.busClaWsDteTag = value;
            setEntitySyncType(3);
        }

    }

    /**
     * Equality rests on envId and busClaId only, so two records with the same keys but different
     * names or URLs are equal; isSame is the content comparison. Subclass instances match through
     * instanceof, and anything else, null included, yields false.
     */
    @Override
    public boolean equals(Object object) {
        if (object instanceof AbstractBusClassVo) {
            AbstractBusClassVo that = (AbstractBusClassVo)object;

            // The outer test skips the field when both references are identical, which covers both
            // being null. Otherwise a null on this side returns false, and a non-null one decides
            // by equals: with this 5 and that null, 5.equals(null) is false and the method returns
            // false; with this null and that 7, the null check returns false.
            if (this.getEnvId() != that.getEnvId()) {
                // Inside the parentheses the second null check is always true, since the left side
                // of the || has already handled null.
                if (this.getEnvId() == null || ((this.getEnvId() != null) &&
                            !this.getEnvId().equals(that.getEnvId()))) {
                    return false;
                }
            }

            // Reached only when envId matched, so busClaId decides the result.
            if (this.getBusClaId() != that.getBusClaId()) {
                if (this.getBusClaId() == null ||
                        ((this.getBusClaId() != null) &&
                            !this.getBusClaId().equals(that.getBusClaId()))) {
                    return false;
                }
            }

            // Both keys matched, or were null on both sides, so two records with null ids compare
            // equal.
            return true;
        }

        return false;
    }

    /**
     * Overrides a superclass or interface method; checks the same two keys as equals, then each
     * content field in turn, returning false at the first difference.
     */
    @Override
    public boolean isSame(Object object) {
        if (object instanceof AbstractBusClassVo) {
            AbstractBusClassVo that = (AbstractBusClassVo)object;

            // Same null-safe pattern as equals: identical references, two nulls included, skip the
            // field.
            if (this.getEnvId() != that.getEnvId()) {
                if (this.getEnvId() == null || ((this.getEnvId() != null) &&
                            !this.getEnvId().equals(that.getEnvId()))) {
                    return false;
                }
            }

            if (this.getBusClaId() != that.getBusClaId()) {
                if (this.getBusClaId() == null ||
                        ((this.getBusClaId() != null) &&
                            !this.getBusClaId().equals(that.getBusClaId()))) {
                    return false;
                }
            }

            // From here on the checks cover content beyond the keys, so a record that equals
            // another can still fail isSame at any of these fields.
            if (this.getBusClaName() != that.getBusClaName()) {
                if (this.getBusClaName() == null ||
                        ((this.getBusClaName() != null) &&
                            !this.getBusClaName().equals(that.getBusClaName()))) {
                    return false;
                }
            }

            if (this.getBusClaDesc() != that.getBusClaDesc()) {
                if (this.getBusClaDesc() == null ||
                        ((this.getBusClaDesc() != null) &&
                            !this.getBusClaDesc().equals(that.getBusClaDesc()))) {
                    return false;
                }
            }

            if (this.getBusClaType() != that.getBusClaType()) {
                if (this.getBusClaType() == null ||
                        ((this.getBusClaType() != null) &&
                            !this.getBusClaType().equals(that.getBusClaType()))) {
                    return false;
                }
            }

            if (this.getBusClaExecutable() != that.getBusClaExecutable()) {
                if (this.getBusClaExecutable() == null ||
                        ((this.getBusClaExecutable() != null) &&
                            !this.getBusClaExecutable()
                                     .equals(that.getBusClaExecutable()))) {
                    return false;
                }
            }

            // dbConId and the other Integer fields fall through to Integer.equals, so separately
            // boxed equal values still match where the != reference test is true.
            if (this.getDbConId() != that.getDbConId()) {
                if (this.getDbConId() == null ||
                        ((this.getDbConId() != null) &&
                            !this.getDbConId().equals(that.getDbConId()))) {
                    return false;
                }
            }

            if (this.getBusClaView() != that.getBusClaView()) {
                if (this.getBusClaView() == null ||
                        ((this.getBusClaView() != null) &&
                            !this.getBusClaView().equals(that.getBusClaView()))) {
                    return false;
                }
            }

            if (this.getBusClaUrl() != that.getBusClaUrl()) {
                if (this.getBusClaUrl() == null ||
                        ((this.getBusClaUrl() != null) &&
                            !this.getBusClaUrl().equals(that.getBusClaUrl()))) {
                    return false;
                }
            }

            // prjId is compared, but the prjName kept beside it further down is not.
            if (this.getPrjId() != that.getPrjId()) {
                if (this.getPrjId() == null ||
                        ((this.getPrjId() != null) &&
                            !this.getPrjId().equals(that.getPrjId()))) {
                    return false;
                }
            }

            if (this.getBusClaFlags() != that.getBusClaFlags()) {
                if (this.getBusClaFlags() == null ||
                        ((this.getBusClaFlags() != null) &&
                            !this.getBusClaFlags()
                                     .equals(that.getBusClaFlags()))) {
                    return false;
                }
            }

            if (this.getBusClaWssUtUsr() != that.getBusClaWssUtUsr()) {
                if (this.getBusClaWssUtUsr() == null ||
                        ((this.getBusClaWssUtUsr() != null) &&
                            !this.getBusClaWssUtUsr()
                                     .equals(that.getBusClaWssUtUsr()))) {
                    return false;
                }
            }

            if (this.getBusClaWssUtPwd() != that.getBusClaWssUtPwd()) {
                if (this.getBusClaWssUtPwd() == null ||
                        ((this.getBusClaWssUtPwd() != null) &&
                            !this.getBusClaWssUtPwd()
                                     .equals(that.getBusClaWssUtPwd()))) {
                    return false;
                }
            }

            if (this.getBusClaAuthUsr() != that.getBusClaAuthUsr()) {
                if (this.getBusClaAuthUsr() == null ||
                        ((this.getBusClaAuthUsr() != null) &&
                            !this.getBusClaAuthUsr()
                                     .equals(that.getBusClaAuthUsr()))) {
                    return false;
                }
            }

            if (this.getBusClaAuthPwd() != that.getBusClaAuthPwd()) {
                if (this.getBusClaAuthPwd() == null ||
                        ((this.getBusClaAuthPwd() != null) &&
                            !this.getBusClaAuthPwd()
                                     .equals(that.getBusClaAuthPwd()))) {
                    return false;
                }
            }

            if (this.getBusClaRulesInput() != that.getBusClaRulesInput()) {
                if (this.getBusClaRulesInput() == null ||
                        ((this.getBusClaRulesInput() != null) &&
                            !this.getBusClaRulesInput()
                                     .equals(that.getBusClaRulesInput()))) {
                    return false;
                }
            }

            if (this.getBusClaRulesOutput() != that.getBusClaRulesOutput()) {
                if (this.getBusClaRulesOutput() == null ||
                        ((this.getBusClaRulesOutput() != null) &&
                            !this.getBusClaRulesOutput()
                                     .equals(that.getBusClaRulesOutput()))) {
                    return false;
                }
            }

            if (this.getBusClaRulesRulePath() != that.getBusClaRulesRulePath()) {
                if (this.getBusClaRulesRulePath() == null ||
                        ((this.getBusClaRulesRulePath() != null) &&
                            !this.getBusClaRulesRulePath()
                                     .equals(that.getBusClaRulesRulePath()))) {
                    return false;
                }
            }

            if (this.getBusClaRulesEngine() != that.getBusClaRulesEngine()) {
                if (this.getBusClaRulesEngine() == null ||
                        ((this.getBusClaRulesEngine() != null) &&
                            !this.getBusClaRulesEngine()
                                     .equals(that.getBusClaRulesEngine()))) {
                    return false;
                }
            }

            if (this.getBusClaWsStrTag() != that.getBusClaWsStrTag()) {
                if (this.getBusClaWsStrTag() == null ||
                        ((this.getBusClaWsStrTag() != null) &&
                            !this.getBusClaWsStrTag()
                                     .equals(that.getBusClaWsStrTag()))) {
                    return false;
                }
            }

            if (this.getBusClaWsNumTag() != that.getBusClaWsNumTag()) {
                if (this.getBusClaWsNumTag() == null ||
                        ((this.getBusClaWsNumTag() != null) &&
                            !this.getBusClaWsNumTag()
                                     .equals(that.getBusClaWsNumTag()))) {
                    return false;
                }
            }

            if (this.getBusClaWsDteTag() != that.getBusClaWsDteTag()) {
                if (this.getBusClaWsDteTag() == null ||
                        ((this.getBusClaWsDteTag() != null) &&
                            !this.getBusClaWsDteTag()
                                     .equals(that.getBusClaWsDteTag()))) {
                    return false;
                }
            }

            // Reaching here means every compared field matched by reference or by equals.
            return true;
        }

        // An argument that is not an AbstractBusClassVo, null included, is never the same.
        return false;
    }

	
	/**
	 * Has no Cmp setter and takes part in neither equals nor isSame, so setting it never marks the
	 * record and never affects comparisons.
	 */
	private String prjName;

	public String getPrjName() {
		return prjName;
	}

	/**
	 * Plain assignment; unlike the fields above, no Cmp variant exists to flag a change of project
	 * name.
	 */
	public void setPrjName(String prjName) {
		this.prjName = prjName;
	}

}
