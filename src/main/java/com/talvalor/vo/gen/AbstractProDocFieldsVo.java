/*
 * Holds one product-document record as a value object: an environment id and a product id that act
 * as its key, an object string, fifteen numbered text slots each with a matching description
 * string, and a user, a status and a date. Every property has a plain setter and a Cmp setter. The
 * plain setter assigns without side effects. The Cmp setter assigns only when the new value
 * differs from the stored one, and in that case calls the inherited setEntitySyncType with 3.
 * Callers that rely on that flag must therefore go through the Cmp setters. equals treats records
 * as equal when both ids match, while isSame also compares the object string and all thirty slot
 * and description strings, but not the user, status or date.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract, so instances exist only as concrete subclasses. setEntitySyncType, getRegStatus and
 * isSame come from the supertype. Every property below follows the same trio of getter, raw setter
 * and change-tracking Cmp setter, so a new property should copy all three to stay consistent with
 * isSame and the sync flag.
 */
public abstract class AbstractProDocFieldsVo extends BasicVo {
    //Constructor
    public AbstractProDocFieldsVo() {
    }

    /**
     * Env标识.
     */
    private Integer envId;

    /**
     * Returns the stored reference as is. It stays null until one of the two setters assigns it,
     * because the constructor sets nothing.
     */
    public Integer getEnvId() {
        return envId;
    }

    /**
     * Raw assignment with no comparison and no call to setEntitySyncType, so a value set here is
     * never reported as a change.
     */
    public void setEnvId(Integer value) {
        this.envId = value;
    }

    /**
     * Change-tracking setter, traced case by case. Stored null and value 5 takes the else-if
     * branch, assigns 5 and flags. Stored 5 and value 5 compares equal by Integer.equals, so
     * nothing happens even if the boxed objects differ. Stored 5 and value null makes equals
     * false, so the field is cleared and flagged. Null and null skips both branches.
     */
    public void setEnvIdCmp(Integer value) {
        // The branch on the stored value comes first because calling equals on a null field would
        // throw NullPointerException.
        if (this.envId != null) {
            if (!this.envId.equals(value)) {
                this.envId = value;
                // The flag is set only after a real change, so repeating the call with the same
                // value leaves the sync type as it was before.
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.envId = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * Pro标识.
     */
    private Integer proId;

    /**
     * Second half of the key that equals compares, together with envId.
     */
    public Integer getProId() {
        return proId;
    }

    /**
     * Assigning through this setter can change the result of equals and isSame without raising the
     * sync flag.
     */
    public void setProId(Integer value) {
        this.proId = value;
    }

    /**
     * Same null-aware rule as setEnvIdCmp. For example, stored 10 and value 11 assigns 11 and
     * calls setEntitySyncType(3), while stored 10 and value 10 does nothing.
     */
    public void setProIdCmp(Integer value) {
        if (this.proId != null) {
            if (!this.proId.equals(value)) {
                this.proId = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proId = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 产品文档对象.
     */
    private String proDocObj;

    public String getProDocObj() {
        return proDocObj;
    }

    /**
     * Stores the argument reference directly. Like every raw setter here, it leaves the sync type
     * untouched even when the text differs.
     */
    public void setProDocObj(String value) {
        this.proDocObj = value;
    }

    /**
     * String comparison is by content and is case-sensitive. Stored "abc" and value "ABC" count as
     * a change and are flagged, while a different String object holding "abc" does not.
     */
    public void setProDocObjCmp(String value) {
        if (this.proDocObj != null) {
            if (!this.proDocObj.equals(value)) {
                this.proDocObj = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocObj = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段1.
     */
    private String proDocField1;

    public String getProDocField1() {
        return proDocField1;
    }

    public void setProDocField1(String value) {
        this.proDocField1 = value;
    }

    /**
     * Each slot's Cmp setter updates only its own field. Changing slot 1 and slot 2 in one pass
     * therefore calls setEntitySyncType twice, both times with 3.
     */
    public void setProDocField1Cmp(String value) {
        if (this.proDocField1 != null) {
            if (!this.proDocField1.equals(value)) {
                this.proDocField1 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField1 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段2.
     */
    private String proDocField2;

    public String getProDocField2() {
        return proDocField2;
    }

    public void setProDocField2(String value) {
        this.proDocField2 = value;
    }

    /**
     * Clearing a slot is itself a change. With stored "x" and value null, "x".equals(null) is
     * false, so the slot becomes null and is flagged.
     */
    public void setProDocField2Cmp(String value) {
        if (this.proDocField2 != null) {
            if (!this.proDocField2.equals(value)) {
                this.proDocField2 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField2 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段3.
     */
    private String proDocField3;

    public String getProDocField3() {
        return proDocField3;
    }

    public void setProDocField3(String value) {
        this.proDocField3 = value;
    }

    /**
     * Whitespace matters. Stored "a" and value "a " differ under String.equals, so the trailing
     * space alone triggers the assignment and the flag.
     */
    public void setProDocField3Cmp(String value) {
        if (this.proDocField3 != null) {
            if (!this.proDocField3.equals(value)) {
                this.proDocField3 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField3 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段4.
     */
    private String proDocField4;

    public String getProDocField4() {
        return proDocField4;
    }

    public void setProDocField4(String value) {
        this.proDocField4 = value;
    }

    /**
     * These setters only ever pass 3 and never reset the sync type. A call that changes nothing
     * leaves whatever sync type was set earlier.
     */
    public void setProDocField4Cmp(String value) {
        if (this.proDocField4 != null) {
            if (!this.proDocField4.equals(value)) {
                this.proDocField4 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField4 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段5.
     */
    private String proDocField5;

    public String getProDocField5() {
        return proDocField5;
    }

    public void setProDocField5(String value) {
        this.proDocField5 = value;
    }

    /**
     * Equality is decided by this.field.equals(value), so the stored String decides it, and a null
     * argument is compared without throwing.
     */
    public void setProDocField5Cmp(String value) {
        if (this.proDocField5 != null) {
            if (!this.proDocField5.equals(value)) {
                this.proDocField5 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField5 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段6.
     */
    private String proDocField6;

    public String getProDocField6() {
        return proDocField6;
    }

    public void setProDocField6(String value) {
        this.proDocField6 = value;
    }

    /**
     * Same rule as the other slots. Stored "p" and value "q" assigns "q" and flags, while stored
     * "p" and value "p" returns with no effect.
     */
    public void setProDocField6Cmp(String value) {
        if (this.proDocField6 != null) {
            if (!this.proDocField6.equals(value)) {
                this.proDocField6 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField6 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段7.
     */
    private String proDocField7;

    public String getProDocField7() {
        return proDocField7;
    }

    public void setProDocField7(String value) {
        this.proDocField7 = value;
    }

    public void setProDocField7Cmp(String value) {
        if (this.proDocField7 != null) {
            if (!this.proDocField7.equals(value)) {
                this.proDocField7 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField7 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段8.
     */
    private String proDocField8;

    public String getProDocField8() {
        return proDocField8;
    }

    public void setProDocField8(String value) {
        this.proDocField8 = value;
    }

    /**
     * An update that restores an earlier value still flags. Stored "b" with value "a" flags, even
     * if the record held "a" before, because only the current stored value is compared.
     */
    public void setProDocField8Cmp(String value) {
        if (this.proDocField8 != null) {
            if (!this.proDocField8.equals(value)) {
                this.proDocField8 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField8 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段9.
     */
    private String proDocField9;

    public String getProDocField9() {
        return proDocField9;
    }

    public void setProDocField9(String value) {
        this.proDocField9 = value;
    }

    public void setProDocField9Cmp(String value) {
        if (this.proDocField9 != null) {
            if (!this.proDocField9.equals(value)) {
                this.proDocField9 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField9 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段10.
     */
    private String proDocField10;

    public String getProDocField10() {
        return proDocField10;
    }

    public void setProDocField10(String value) {
        this.proDocField10 = value;
    }

    public void setProDocField10Cmp(String value) {
        if (this.proDocField10 != null) {
            if (!this.proDocField10.equals(value)) {
                this.proDocField10 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField10 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段11.
     */
    private String proDocField11;

    public String getProDocField11() {
        return proDocField11;
    }

    public void setProDocField11(String value) {
        this.proDocField11 = value;
    }

    /**
     * Slots are independent. Setting slot 11 to the text already held in slot 12 is judged only
     * against slot 11's own value.
     */
    public void setProDocField11Cmp(String value) {
        if (this.proDocField11 != null) {
            if (!this.proDocField11.equals(value)) {
                this.proDocField11 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField11 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段12.
     */
    private String proDocField12;

    public String getProDocField12() {
        return proDocField12;
    }

    public void setProDocField12(String value) {
        this.proDocField12 = value;
    }

    public void setProDocField12Cmp(String value) {
        if (this.proDocField12 != null) {
            if (!this.proDocField12.equals(value)) {
                this.proDocField12 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField12 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段13.
     */
    private String proDocField13;

    public String getProDocField13() {
        return proDocField13;
    }

    public void setProDocField13(String value) {
        this.proDocField13 = value;
    }

    public void setProDocField13Cmp(String value) {
        if (this.proDocField13 != null) {
            if (!this.proDocField13.equals(value)) {
                this.proDocField13 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField13 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段14.
     */
    private String proDocField14;

    public String getProDocField14() {
        return proDocField14;
    }

    public void setProDocField14(String value) {
        this.proDocField14 = value;
    }

    /**
     * Like the other Cmp setters, this one has no return value, so a caller cannot tell from the
     * call whether a change was recorded.
     */
    public void setProDocField14Cmp(String value) {
        if (this.proDocField14 != null) {
            if (!this.proDocField14.equals(value)) {
                this.proDocField14 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField14 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段15.
     */
    private String proDocField15;

    public String getProDocField15() {
        return proDocField15;
    }

    public void setProDocField15(String value) {
        this.proDocField15 = value;
    }

    /**
     * Last of the numbered slots. isSame checks all fifteen in order from 1 to 15 before moving on
     * to the descriptions.
     */
    public void setProDocField15Cmp(String value) {
        if (this.proDocField15 != null) {
            if (!this.proDocField15.equals(value)) {
                this.proDocField15 = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField15 = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段1描述.
     */
    private String proDocField1Desc;

    public String getProDocField1Desc() {
        return proDocField1Desc;
    }

    public void setProDocField1Desc(String value) {
        this.proDocField1Desc = value;
    }

    /**
     * Descriptions pair with the numbered slots by number only. Setting a description does not
     * touch its slot, and each description is tracked on its own.
     */
    public void setProDocField1DescCmp(String value) {
        if (this.proDocField1Desc != null) {
            if (!this.proDocField1Desc.equals(value)) {
                this.proDocField1Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField1Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段2描述.
     */
    private String proDocField2Desc;

    public String getProDocField2Desc() {
        return proDocField2Desc;
    }

    public void setProDocField2Desc(String value) {
        this.proDocField2Desc = value;
    }

    public void setProDocField2DescCmp(String value) {
        if (this.proDocField2Desc != null) {
            if (!this.proDocField2Desc.equals(value)) {
                this.proDocField2Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField2Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段3描述.
     */
    private String proDocField3Desc;

    public String getProDocField3Desc() {
        return proDocField3Desc;
    }

    public void setProDocField3Desc(String value) {
        this.proDocField3Desc = value;
    }

    public void setProDocField3DescCmp(String value) {
        if (this.proDocField3Desc != null) {
            if (!this.proDocField3Desc.equals(value)) {
                this.proDocField3Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField3Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段4描述.
     */
    private String proDocField4Desc;

    public String getProDocField4Desc() {
        return proDocField4Desc;
    }

    public void setProDocField4Desc(String value) {
        this.proDocField4Desc = value;
    }

    /**
     * Null-aware as elsewhere. Stored null and value "d" assigns and flags, and stored "d" and
     * value "d" does nothing.
     */
    public void setProDocField4DescCmp(String value) {
        if (this.proDocField4Desc != null) {
            if (!this.proDocField4Desc.equals(value)) {
                this.proDocField4Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField4Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段5描述.
     */
    private String proDocField5Desc;

    public String getProDocField5Desc() {
        return proDocField5Desc;
    }

    public void setProDocField5Desc(String value) {
        this.proDocField5Desc = value;
    }

    public void setProDocField5DescCmp(String value) {
        if (this.proDocField5Desc != null) {
            if (!this.proDocField5Desc.equals(value)) {
                this.proDocField5Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField5Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段6描述.
     */
    private String proDocField6Desc;

    public String getProDocField6Desc() {
        return proDocField6Desc;
    }

    public void setProDocField6Desc(String value) {
        this.proDocField6Desc = value;
    }

    public void setProDocField6DescCmp(String value) {
        if (this.proDocField6Desc != null) {
            if (!this.proDocField6Desc.equals(value)) {
                this.proDocField6Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField6Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段7描述.
     */
    private String proDocField7Desc;

    public String getProDocField7Desc() {
        return proDocField7Desc;
    }

    public void setProDocField7Desc(String value) {
        this.proDocField7Desc = value;
    }

    /**
     * An empty argument and a null argument are different values here, so switching between them
     * in either direction is assigned and flagged.
     */
    public void setProDocField7DescCmp(String value) {
        if (this.proDocField7Desc != null) {
            if (!this.proDocField7Desc.equals(value)) {
                this.proDocField7Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField7Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段8描述.
     */
    private String proDocField8Desc;

    public String getProDocField8Desc() {
        return proDocField8Desc;
    }

    public void setProDocField8Desc(String value) {
        this.proDocField8Desc = value;
    }

    public void setProDocField8DescCmp(String value) {
        if (this.proDocField8Desc != null) {
            if (!this.proDocField8Desc.equals(value)) {
                this.proDocField8Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField8Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段9描述.
     */
    private String proDocField9Desc;

    public String getProDocField9Desc() {
        return proDocField9Desc;
    }

    public void setProDocField9Desc(String value) {
        this.proDocField9Desc = value;
    }

    public void setProDocField9DescCmp(String value) {
        if (this.proDocField9Desc != null) {
            if (!this.proDocField9Desc.equals(value)) {
                this.proDocField9Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField9Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段10描述.
     */
    private String proDocField10Desc;

    public String getProDocField10Desc() {
        return proDocField10Desc;
    }

    public void setProDocField10Desc(String value) {
        this.proDocField10Desc = value;
    }

    /**
     * Same compare-then-flag order. The field is written before setEntitySyncType is called, so a
     * sync type read afterwards always follows an updated field.
     */
    public void setProDocField10DescCmp(String value) {
        if (this.proDocField10Desc != null) {
            if (!this.proDocField10Desc.equals(value)) {
                this.proDocField10Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField10Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段11描述.
     */
    private String proDocField11Desc;

    public String getProDocField11Desc() {
        return proDocField11Desc;
    }

    public void setProDocField11Desc(String value) {
        this.proDocField11Desc = value;
    }

    public void setProDocField11DescCmp(String value) {
        if (this.proDocField11Desc != null) {
            if (!this.proDocField11Desc.equals(value)) {
                this.proDocField11Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField11Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段12描述.
     */
    private String proDocField12Desc;

    public String getProDocField12Desc() {
        return proDocField12Desc;
    }

    public void setProDocField12Desc(String value) {
        this.proDocField12Desc = value;
    }

    public void setProDocField12DescCmp(String value) {
        if (this.proDocField12Desc != null) {
            if (!this.proDocField12Desc.equals(value)) {
                this.proDocField12Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField12Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段13描述.
     */
    private String proDocField13Desc;

    public String getProDocField13Desc() {
        return proDocField13Desc;
    }

    public void setProDocField13Desc(String value) {
        this.proDocField13Desc = value;
    }

    public void setProDocField13DescCmp(String value) {
        if (this.proDocField13Desc != null) {
            if (!this.proDocField13Desc.equals(value)) {
                this.proDocField13Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField13Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段14描述.
     */
    private String proDocField14Desc;

    public String getProDocField14Desc() {
        return proDocField14Desc;
    }

    public void setProDocField14Desc(String value) {
        this.proDocField14Desc = value;
    }

    public void setProDocField14DescCmp(String value) {
        if (this.proDocField14Desc != null) {
            if (!this.proDocField14Desc.equals(value)) {
                this.proDocField14Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField14Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 字段15描述.
     */
    private String proDocField15Desc;

    public String getProDocField15Desc() {
        return proDocField15Desc;
    }

    public void setProDocField15Desc(String value) {
        this.proDocField15Desc = value;
    }

    /**
     * Last description setter. isSame compares this description as its final check before
     * returning true.
     */
    public void setProDocField15DescCmp(String value) {
        if (this.proDocField15Desc != null) {
            if (!this.proDocField15Desc.equals(value)) {
                this.proDocField15Desc = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.proDocField15Desc = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 修改人标识.
     */
    private String regUser;

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String value) {
        this.regUser = value;
    }

    /**
     * regUser is tracked by its Cmp setter like the content fields, yet isSame does not compare
     * it. Two records that differ only in regUser still count as the same.
     */
    public void setRegUserCmp(String value) {
        if (this.regUser != null) {
            if (!this.regUser.equals(value)) {
                this.regUser = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.regUser = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 状态.
     */
    private Integer regStatus;

    /**
     * Overrides the supertype's accessor, so code holding the object as its supertype reads this
     * class's regStatus field through it.
     */
    @Override
    public Integer getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(Integer value) {
        this.regStatus = value;
    }

    /**
     * Integer comparison is by value. Stored 1 and value 1 in distinct boxes is no change, while
     * stored 1 and value 2 assigns and flags.
     */
    public void setRegStatusCmp(Integer value) {
        if (this.regStatus != null) {
            if (!this.regStatus.equals(value)) {
                this.regStatus = value;
                this.setEntitySyncType(3);
            }
        } else if (value != null) {
            this.regStatus = value;
            this.setEntitySyncType(3);
        }
    }

    /**
     * 日期.
     */
    private Date regDate;

    public Date getRegDate() {
        return regDate;
    }

    /**
     * Stores the caller's Date object itself. Mutating that object later through setTime changes
     * this record without any sync flag.
     */
    public void setRegDate(Date value) {
        this.regDate = value;
    }

    /**
     * Date.equals compares millisecond instants. Two Date objects for the same moment are not a
     * change, while a value that differs by one millisecond is.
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
     * Overrides equals method; compares the key fields only.
     */
    @Override
    public boolean equals(Object o2) {
        // instanceof is false for null, so equals(null) returns false. An instance of one subclass
        // can match an instance of another subclass when their keys agree.
        if (o2 instanceof AbstractProDocFieldsVo) {
            AbstractProDocFieldsVo o1 = (AbstractProDocFieldsVo)o2;

            // The test reads as "not the same reference, and either this side is null or this side
            // is non-null and not equal." Traced: envId 3 against a separately boxed 3 has != true
            // and equals true, so it passes. null against 3 has != true and this side null, so it
            // returns false. null against null has != false, so it passes.
            if (getEnvId() != o1.getEnvId() &&
                (getEnvId() == null || getEnvId() != null &&
                  !getEnvId().equals(o1.getEnvId()))) {
                return false;
            }

            // Product id is checked the same way, so both ids must match for equality.
            if (getProId() != o1.getProId() &&
                (getProId() == null || getProId() != null &&
                  !getProId().equals(o1.getProId()))) {
                return false;
            }

            // Only envId and proId are compared. Two records with the same key but different text
            // are equal here, and a content comparison goes through isSame instead.
            return true;
        }
        // Returned for null and for any object that is not an AbstractProDocFieldsVo.
        return false;
    }

    /**
     * Overrides isSame method.
     */
    @Override
    public boolean isSame(Object o2) {
        // Content comparison covering the key, the object string, the fifteen slots and the
        // fifteen descriptions, each through the same null-aware test as equals.
        if (o2 instanceof AbstractProDocFieldsVo) {
            AbstractProDocFieldsVo o1 = (AbstractProDocFieldsVo)o2;

            // The key checks run first, so a record with a different key fails isSame before any
            // text is compared.
            if (getEnvId() != o1.getEnvId() &&
                (getEnvId() == null || getEnvId() != null &&
                  !getEnvId().equals(o1.getEnvId()))) {
                return false;
            }

            if (getProId() != o1.getProId() &&
                (getProId() == null || getProId() != null &&
                  !getProId().equals(o1.getProId()))) {
                return false;
            }

            // From here on each check uses String.equals, so content must match exactly, case
            // included, and null matches only null.
            if (getProDocObj() != o1.getProDocObj() &&
                (getProDocObj() == null || getProDocObj() != null &&
                  !getProDocObj().equals(o1.getProDocObj()))) {
                return false;
            }

            // Slots are compared in order, and the first mismatch returns false without reading
            // the later slots.
            if (getProDocField1() != o1.getProDocField1() &&
                (getProDocField1() == null || getProDocField1() != null &&
                  !getProDocField1().equals(o1.getProDocField1()))) {
                return false;
            }

            if (getProDocField2() != o1.getProDocField2() &&
                (getProDocField2() == null || getProDocField2() != null &&
                  !getProDocField2().equals(o1.getProDocField2()))) {
                return false;
            }

            if (getProDocField3() != o1.getProDocField3() &&
                (getProDocField3() == null || getProDocField3() != null &&
                  !getProDocField3().equals(o1.getProDocField3()))) {
                return false;
            }

            if (getProDocField4() != o1.getProDocField4() &&
                (getProDocField4() == null || getProDocField4() != null &&
                  !getProDocField4().equals(o1.getProDocField4()))) {
                return false;
            }

            if (getProDocField5() != o1.getProDocField5() &&
                (getProDocField5() == null || getProDocField5() != null &&
                  !getProDocField5().equals(o1.getProDocField5()))) {
                return false;
            }

            if (getProDocField6() != o1.getProDocField6() &&
                (getProDocField6() == null || getProDocField6() != null &&
                  !getProDocField6().equals(o1.getProDocField6()))) {
                return false;
            }

            if (getProDocField7() != o1.getProDocField7() &&
                (getProDocField7() == null || getProDocField7() != null &&
                  !getProDocField7().equals(o1.getProDocField7()))) {
                return false;
            }

            if (getProDocField8() != o1.getProDocField8() &&
                (getProDocField8() == null || getProDocField8() != null &&
                  !getProDocField8().equals(o1.getProDocField8()))) {
                return false;
            }

            if (getProDocField9() != o1.getProDocField9() &&
                (getProDocField9() == null || getProDocField9() != null &&
                  !getProDocField9().equals(o1.getProDocField9()))) {
                return false;
            }

            // For Strings the first test is a reference comparison, so two separately built equal
            // strings get past it and are settled by equals.
            if (getProDocField10() != o1.getProDocField10() &&
                (getProDocField10() == null || getProDocField10() != null &&
                  !getProDocField10().equals(o1.getProDocField10()))) {
                return false;
            }

            if (getProDocField11() != o1.getProDocField11() &&
                (getProDocField11() == null || getProDocField11() != null &&
                  !getProDocField11().equals(o1.getProDocField11()))) {
                return false;
            }

            if (getProDocField12() != o1.getProDocField12() &&
                (getProDocField12() == null || getProDocField12() != null &&
                  !getProDocField12().equals(o1.getProDocField12()))) {
                return false;
            }

            if (getProDocField13() != o1.getProDocField13() &&
                (getProDocField13() == null || getProDocField13() != null &&
                  !getProDocField13().equals(o1.getProDocField13()))) {
                return false;
            }

            if (getProDocField14() != o1.getProDocField14() &&
                (getProDocField14() == null || getProDocField14() != null &&
                  !getProDocField14().equals(o1.getProDocField14()))) {
                return false;
            }

            if (getProDocField15() != o1.getProDocField15() &&
                (getProDocField15() == null || getProDocField15() != null &&
                  !getProDocField15().equals(o1.getProDocField15()))) {
                return false;
            }

            // The description checks use the same test. A description that is null on one record
            // and set on the other makes the records different even when every slot matches.
            if (getProDocField1Desc() != o1.getProDocField1Desc() &&
                (getProDocField1Desc() == null ||
                  getProDocField1Desc() != null &&
                  !getProDocField1Desc().equals(o1.getProDocField1Desc()))) {
                return false;
            }

            if (getProDocField2Desc() != o1.getProDocField2Desc() &&
                (getProDocField2Desc() == null ||
                  getProDocField2Desc() != null &&
                  !getProDocField2Desc().equals(o1.getProDocField2Desc()))) {
                return false;
            }

            if (getProDocField3Desc() != o1.getProDocField3Desc() &&
                (getProDocField3Desc() == null ||
                  getProDocField3Desc() != null &&
                  !getProDocField3Desc().equals(o1.getProDocField3Desc()))) {
                return false;
            }

            if (getProDocField4Desc() != o1.getProDocField4Desc() &&
                (getProDocField4Desc() == null ||
                  getProDocField4Desc() != null &&
                  !getProDocField4Desc().equals(o1.getProDocField4Desc()))) {
                return false;
            }

            if (getProDocField5Desc() != o1.getProDocField5Desc() &&
                (getProDocField5Desc() == null ||
                  getProDocField5Desc() != null &&
                  !getProDocField5Desc().equals(o1.getProDocField5Desc()))) {
                return false;
            }

            if (getProDocField6Desc() != o1.getProDocField6Desc() &&
                (getProDocField6Desc() == null ||
                  getProDocField6Desc() != null &&
                  !getProDocField6Desc().equals(o1.getProDocField6Desc()))) {
                return false;
            }

            if (getProDocField7Desc() != o1.getProDocField7Desc() &&
                (getProDocField7Desc() == null ||
                  getProDocField7Desc() != null &&
                  !getProDocField7Desc().equals(o1.getProDocField7Desc()))) {
                return false;
            }

            if (getProDocField8Desc() != o1.getProDocField8Desc() &&
                (getProDocField8Desc() == null ||
                  getProDocField8Desc() != null &&
                  !getProDocField8Desc().equals(o1.getProDocField8Desc()))) {
                return false;
            }

            // A mismatch in one description is enough. For example, "a" against "b" in description
            // 9 returns false whatever descriptions 10 to 15 hold.
            if (getProDocField9Desc() != o1.getProDocField9Desc() &&
                (getProDocField9Desc() == null ||
                  getProDocField9Desc() != null &&
                  !getProDocField9Desc().equals(o1.getProDocField9Desc()))) {
                return false;
            }

            if (getProDocField10Desc() != o1.getProDocField10Desc() &&
                (getProDocField10Desc() == null ||
                  getProDocField10Desc() != null &&
                  !getProDocField10Desc().equals(o1.getProDocField10Desc()))) {
                return false;
            }

            if (getProDocField11Desc() != o1.getProDocField11Desc() &&
                (getProDocField11Desc() == null ||
                  getProDocField11Desc() != null &&
                  !getProDocField11Desc().equals(o1.getProDocField11Desc()))) {
                return false;
            }

            if (getProDocField12Desc() != o1.getProDocField12Desc() &&
                (getProDocField12Desc() == null ||
                  getProDocField12Desc() != null &&
                  !getProDocField12Desc().equals(o1.getProDocField12Desc()))) {
                return false;
            }

            if (getProDocField13Desc() != o1.getProDocField13Desc() &&
                (getProDocField13Desc() == null ||
                  getProDocField13Desc() != null &&
                  !getProDocField13Desc().equals(o1.getProDocField13Desc()))) {
                return false;
            }

            if (getProDocField14Desc() != o1.getProDocField14Desc() &&
                (getProDocField14Desc() == null ||
                  getProDocField14Desc() != null &&
                  !getProDocField14Desc().equals(o1.getProDocField14Desc()))) {
                return false;
            }

            // Final check. A mismatch only in description 15 is still enough to make the records
            // differ.
            if (getProDocField15Desc() != o1.getProDocField15Desc() &&
                (getProDocField15Desc() == null ||
                  getProDocField15Desc() != null &&
                  !getProDocField15Desc().equals(o1.getProDocField15Desc()))) {
                return false;
            }
            // Reached only when all 33 checks pass: the two ids, the object string, fifteen slots
            // and fifteen descriptions. regUser, regStatus and regDate play no part.
            return true;
        }
        // Returned for null and for objects of any other type, matching the fallthrough in equals.
        return false;
    }

}
