/*
 * Holds one property definition: a numeric id, name, scope, type, length, a pattern string and a
 * description. Each field has a plain setter that always assigns, and a Cmp setter that assigns
 * only on a real change and then calls setEntitySyncType(3) on BasicVo. The class carries no
 * environment or registration fields. equals identifies a record by prpId alone, while isSame
 * requires all seven fields to match.
 */
package com.talvalor.vo.gen;

public abstract class AbstractPropertyVo extends BasicVo {

	// Constructor
	public AbstractPropertyVo() {
		super();
	}
	
    /**
     * The only key: equals looks at this field alone, so two objects with the same prpId but
     * different names are equal.
     */
    private Integer prpId;
    public Integer getPrpId() {
        return prpId;
    }

    public void setPrpId(Integer prpId) {
        this.prpId = prpId;
    }

    /**
     * The parameter shadows the field, so this.prpId is the stored value and prpId is the incoming
     * one; swapping them would compare the value with itself. Example: stored 3 and incoming 3
     * does nothing. Stored 3 and incoming null stores null and marks type 3. Stored null and
     * incoming 8 stores 8 and marks type 3.
     */
    public void setPrpIdCmp(Integer prpId) {
        if(this.prpId != null) {
            if(!this.prpId.equals(prpId)) {
                this.prpId = prpId;;
                setEntitySyncType(3);
            }
        }else {
            if(prpId != null) {
                this.prpId = prpId;
                setEntitySyncType(3);
            }
        }
    }

    private String prpName;
    public String getPrpName() {
        return prpName;
    }

    public void setPrpName(String prpName) {
        this.prpName = prpName;
    }

    /**
     * Same shadowing and compare-then-mark rule as setPrpIdCmp, with String.equals deciding
     * whether the name changed.
     */
    public void setPrpNameCmp(String prpName) {
        if(this.prpName != null) {
            if(!this.prpName.equals(prpName)) {
                this.prpName = prpName;;
                setEntitySyncType(3);
            }
        }else {
            if(prpName != null) {
                this.prpName = prpName;
                setEntitySyncType(3);
            }
        }
    }

    private String prpScope;
    public String getPrpScope() {
        return prpScope;
    }

    public void setPrpScope(String prpScope) {
        this.prpScope = prpScope;
    }

    public void setPrpScopeCmp(String prpScope) {
        if(this.prpScope != null) {
            if(!this.prpScope.equals(prpScope)) {
                this.prpScope = prpScope;;
                setEntitySyncType(3);
            }
        }else {
            if(prpScope != null) {
                this.prpScope = prpScope;
                setEntitySyncType(3);
            }
        }
    }

    private String prpType;
    public String getPrpType() {
        return prpType;
    }

    public void setPrpType(String prpType) {
        this.prpType = prpType;
    }

    public void setPrpTypeCmp(String prpType) {
        if(this.prpType != null) {
            if(!this.prpType.equals(prpType)) {
                this.prpType = prpType;;
                setEntitySyncType(3);
            }
        }else {
            if(prpType != null) {
                this.prpType = prpType;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * Compared with Integer.equals in both setPrpLengthCmp and isSame, so boxed values are
     * compared by number, not by identity.
     */
    private Integer prpLength;
    public Integer getPrpLength() {
        return prpLength;
    }

    public void setPrpLength(Integer prpLength) {
        this.prpLength = prpLength;
    }

    public void setPrpLengthCmp(Integer prpLength) {
        if(this.prpLength != null) {
            if(!this.prpLength.equals(prpLength)) {
                this.prpLength = prpLength;;
                setEntitySyncType(3);
            }
        }else {
            if(prpLength != null) {
                this.prpLength = prpLength;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * Stored and compared as plain text; nothing here compiles or checks it as a pattern.
     */
    private String prpRegExp;
    public String getPrpRegExp() {
        return prpRegExp;
    }

    public void setPrpRegExp(String prpRegExp) {
        this.prpRegExp = prpRegExp;
    }

    public void setPrpRegExpCmp(String prpRegExp) {
        if(this.prpRegExp != null) {
            if(!this.prpRegExp.equals(prpRegExp)) {
                this.prpRegExp = prpRegExp;;
                setEntitySyncType(3);
            }
        }else {
            if(prpRegExp != null) {
                this.prpRegExp = prpRegExp;
                setEntitySyncType(3);
            }
        }
    }

    private String prpDesc;
    public String getPrpDesc() {
        return prpDesc;
    }

    public void setPrpDesc(String prpDesc) {
        this.prpDesc = prpDesc;
    }

    public void setPrpDescCmp(String prpDesc) {
        if(this.prpDesc != null) {
            if(!this.prpDesc.equals(prpDesc)) {
                this.prpDesc = prpDesc;;
                setEntitySyncType(3);
            }
        }else {
            if(prpDesc != null) {
                this.prpDesc = prpDesc;
                setEntitySyncType(3);
            }
        }
    }

    /**
     * Null-safe test on prpId: different references fail only when this side is null or equals is
     * false. Since no other field is checked, two objects whose prpId are both null are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof AbstractPropertyVo) {
            AbstractPropertyVo cmp = (AbstractPropertyVo)obj;
            // VO键值一致，判定为一个VO
            if(getPrpId() != cmp.getPrpId() && (getPrpId() == null || !(getPrpId() != null && getPrpId().equals(cmp.getPrpId()))))
                return false;

            return true;
        }
        return false;
    }

    /**
     * Compares the fields in declaration order and returns false at the first mismatch. For
     * example, equal ids and names but a prpLength of 10 against 12 give false at the length
     * check. Null on both sides passes each check.
     */
    @Override
    public boolean isSame(Object obj) {
        if(obj instanceof AbstractPropertyVo) {
            AbstractPropertyVo cmp = (AbstractPropertyVo)obj;
            // 所有属性都相等才能判定为相同的VO
            if(getPrpId() != cmp.getPrpId() && (getPrpId() == null || !(getPrpId() != null && getPrpId().equals(cmp.getPrpId()))))
                return false;
            if(getPrpName() != cmp.getPrpName() && (getPrpName() == null || !(getPrpName() != null && getPrpName().equals(cmp.getPrpName()))))
                return false;
            if(getPrpScope() != cmp.getPrpScope() && (getPrpScope() == null || !(getPrpScope() != null && getPrpScope().equals(cmp.getPrpScope()))))
                return false;
            if(getPrpType() != cmp.getPrpType() && (getPrpType() == null || !(getPrpType() != null && getPrpType().equals(cmp.getPrpType()))))
                return false;
            if(getPrpLength() != cmp.getPrpLength() && (getPrpLength() == null || !(getPrpLength() != null && getPrpLength().equals(cmp.getPrpLength()))))
                return false;
            if(getPrpRegExp() != cmp.getPrpRegExp() && (getPrpRegExp() == null || !(getPrpRegExp() != null && getPrpRegExp().equals(cmp.getPrpRegExp()))))
                return false;
            if(getPrpDesc() != cmp.getPrpDesc() && (getPrpDesc() == null || !(getPrpDesc() != null && getPrpDesc().equals(cmp.getPrpDesc()))))
                return false;

            return true;
        }
        return false;
    }

}
