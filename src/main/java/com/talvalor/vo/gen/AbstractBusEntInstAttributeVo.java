/*
 * Holds one row of attribute data in boxed fields: the keys envId, busEntInstId, attId and
 * attRowId, then attIndexId, a Double, a String, a Date and an Integer value, thirty String slots
 * entInstAttTran1 to entInstAttTran30, and regUser, regStatus and regDate. Each field has a plain
 * getter and setter plus a Cmp setter. The Cmp setter assigns only when the new value differs from
 * the stored one, and then calls setEntitySyncType(3), which the class inherits through BasicVo.
 * The plain setters never make that call, so a caller picks the Cmp form when a change should be
 * recorded. equals and hashCode look only at the four keys, while isSame also compares attIndexId,
 * the four value fields and all thirty slots, leaving out the three reg fields.
 */
package com.talvalor.vo.gen;

import java.util.Date;

public abstract class AbstractBusEntInstAttributeVo extends BasicVo {

    /**
     * First of the four key fields; equals, hashCode and isSame all read it, and a null here
     * matches only a null in the other object.
     */
    private Integer envId;

    /**
     * Second key field, compared in equals, hashCode and isSame with the same null rule as envId.
     */
    private Integer busEntInstId;

    /**
     * Key field; equals checks it after attId but isSame checks it before attId, an order that
     * changes only which mismatch returns first, not the result.
     */
    private Integer attRowId;

    /**
     * Key field read by equals, hashCode and isSame; hashCode mixes it in before attRowId, so
     * swapping those two lines there would change every hash value though not which objects are
     * equal.
     */
    private Integer attId;

    /**
     * Not a key: two objects that differ only here are equal under equals and share a hash code,
     * but isSame tells them apart.
     */
    private Integer attIndexId;

    /**
     * Numeric value held as a boxed Double, so Double.equals rules apply in the Cmp setter and in
     * isSame: it compares bit patterns, which makes NaN equal to NaN and 0.0 unequal to -0.0.
     */
    private Double entInstAttNumValue;

    /**
     * String value compared with String.equals, which is exact and case-sensitive; an empty string
     * is a value distinct from null.
     */
    private String entInstAttStrValue;

    /**
     * Date value compared with Date.equals, which checks the millisecond time; the setters store
     * the Date object they are passed, not a separate one.
     */
    private Date entInstAttDteValue;

    /**
     * Integer value compared by Integer.equals in its Cmp setter and in isSame; it is not part of
     * the key.
     */
    private Integer entInstAttDocId;

    /**
     * First of thirty String slots, entInstAttTran1 to entInstAttTran30, each with its own getter,
     * setter and Cmp setter of the same shape; isSame compares every slot, while equals and
     * hashCode compare none.
     */
    private String entInstAttTran1;

    private String entInstAttTran2;

    private String entInstAttTran3;

    private String entInstAttTran4;

    private String entInstAttTran5;

    private String entInstAttTran6;

    private String entInstAttTran7;

    private String entInstAttTran8;

    private String entInstAttTran9;

    private String entInstAttTran10;

    private String entInstAttTran11;

    private String entInstAttTran12;

    private String entInstAttTran13;

    private String entInstAttTran14;

    private String entInstAttTran15;

    private String entInstAttTran16;

    private String entInstAttTran17;

    private String entInstAttTran18;

    private String entInstAttTran19;

    private String entInstAttTran20;

    private String entInstAttTran21;

    private String entInstAttTran22;

    private String entInstAttTran23;

    private String entInstAttTran24;

    private String entInstAttTran25;

    private String entInstAttTran26;

    private String entInstAttTran27;

    private String entInstAttTran28;

    private String entInstAttTran29;

    /**
     * Last slot; a slot added after it takes part in comparisons only once it also has its own
     * check in isSame, since nothing here iterates over the fields.
     */
    private String entInstAttTran30;

    /**
     * Not read by equals, hashCode or isSame, yet setRegUserCmp still calls setEntitySyncType(3)
     * on a change, so a change made only here is recorded but invisible to both comparisons.
     */
    private String regUser;

    /**
     * Returned by getRegStatus, which overrides a supertype method; like the other reg fields it
     * takes no part in equals or isSame.
     */
    private Integer regStatus;
    /**
     * Last reg field, a Date stored as passed and left out of every comparison in the class.
     */
    private Date regDate;

    public Integer getEnvId() {
        return envId;
    }

    /**
     * Assigns without comparing and without calling setEntitySyncType, so a value set this way
     * never counts as a change; envId is a key, so this also changes equals and hashCode.
     */
    public void setEnvId(Integer p) {
        envId = p;
    }

    /**
     * Assigns p and calls setEntitySyncType(3) only when p differs from envId. Traced: stored 5
     * and p 5 does nothing; stored 5 and p 7 or null assigns and marks; stored null and p null
     * does nothing; stored null and p 7 assigns and marks.
     */
    public void setEnvIdCmp(Integer p) {
        // The null test splits the cases because calling equals on a null field would throw
        // NullPointerException.
        if (this.envId!=null){
            // Integer.equals compares values, so a different Integer object holding the same
            // number is no change; equals(null) is false, so a null p clears the field and marks
            // it.
            if (!this.envId.equals(p)){
                this.envId = p;
                this.setEntitySyncType(3);
            }
        } else {
            // With the field null, only a non-null p counts as a change; null to null leaves the
            // sync type as it was.
            if (p!=null){
                this.envId = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getBusEntInstId() {
        return busEntInstId;
    }

    /**
     * busEntInstId feeds hashCode, so an object already held in a hash-based collection should be
     * removed before this or the Cmp setter runs and re-added after, or lookups will miss it.
     */
    public void setBusEntInstId(Integer p) {
        busEntInstId = p;
    }

    /**
     * Same compare-then-mark rule as setEnvIdCmp; because this is a key, a change also gives the
     * object a new hash code and a new equals result.
     */
    public void setBusEntInstIdCmp(Integer p) {
        if (this.busEntInstId!=null){
            if (!this.busEntInstId.equals(p)){
                this.busEntInstId = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.busEntInstId = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getAttRowId() {
        return attRowId;
    }

    /**
     * Plain assignment of a key field; the hash-collection caution on setBusEntInstId applies here
     * and to setAttRowIdCmp.
     */
    public void setAttRowId(Integer p) {
        attRowId = p;
    }

    /**
     * Marks only when attRowId really changes; stored 3 and p 3 leaves both the field and the sync
     * type alone.
     */
    public void setAttRowIdCmp(Integer p) {
        if (this.attRowId!=null){
            if (!this.attRowId.equals(p)){
                this.attRowId = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.attRowId = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getAttId() {
        return attId;
    }

    /**
     * Key field again, so the hash code moves with it; no marking on this path.
     */
    public void setAttId(Integer p) {
        attId = p;
    }

    /**
     * Same Integer compare-then-mark as setEnvIdCmp, applied to attId.
     */
    public void setAttIdCmp(Integer p) {
        if (this.attId!=null){
            if (!this.attId.equals(p)){
                this.attId = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.attId = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getAttIndexId() {
        return attIndexId;
    }

    public void setAttIndexId(Integer p) {
        attIndexId = p;
    }

    /**
     * Marks on change although attIndexId is not a key, so afterwards equals and hashCode are
     * unchanged while isSame against an unchanged copy turns false.
     */
    public void setAttIndexIdCmp(Integer p) {
        if (this.attIndexId!=null){
            if (!this.attIndexId.equals(p)){
                this.attIndexId = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.attIndexId = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public Double getEntInstAttNumValue() {
        return entInstAttNumValue;
    }

    /**
     * Assigns without comparing or marking; passing null clears the value.
     */
    public void setEntInstAttNumValue(Double p) {
        entInstAttNumValue = p;
    }

    /**
     * Uses Double.equals: stored 1.0 and p 1.0 does nothing; stored 0.0 and p -0.0 assigns and
     * marks, since the bit patterns differ; stored NaN and p NaN does nothing.
     */
    public void setEntInstAttNumValueCmp(Double p) {
        if (this.entInstAttNumValue!=null){
            if (!this.entInstAttNumValue.equals(p)){
                this.entInstAttNumValue = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttNumValue = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttStrValue() {
        return entInstAttStrValue;
    }

    public void setEntInstAttStrValue(String p) {
        entInstAttStrValue = p;
    }

    /**
     * Stored "abc" with p "ABC" marks, since the compare is case-sensitive; stored null with p ""
     * also marks, as an empty string is not null.
     */
    public void setEntInstAttStrValueCmp(String p) {
        if (this.entInstAttStrValue!=null){
            if (!this.entInstAttStrValue.equals(p)){
                this.entInstAttStrValue = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttStrValue = p;
                this.setEntitySyncType(3);
            }
        }
    }

    /**
     * Returns the stored Date object itself, so changing it through the returned reference changes
     * this field without calling setEntitySyncType.
     */
    public Date getEntInstAttDteValue() {
        return entInstAttDteValue;
    }

    public void setEntInstAttDteValue(Date p) {
        entInstAttDteValue = p;
    }

    /**
     * Compares with Date.equals on milliseconds, so a new Date object for the same instant is no
     * change; the Date passed in is kept as is, so later edits to that object alter this field
     * with no call to setEntitySyncType.
     */
    public void setEntInstAttDteValueCmp(Date p) {
        if (this.entInstAttDteValue!=null){
            if (!this.entInstAttDteValue.equals(p)){
                this.entInstAttDteValue = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttDteValue = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getEntInstAttDocId() {
        return entInstAttDocId;
    }

    public void setEntInstAttDocId(Integer p) {
        entInstAttDocId = p;
    }

    /**
     * Integer compare-then-mark with the same traces as setEnvIdCmp.
     */
    public void setEntInstAttDocIdCmp(Integer p) {
        if (this.entInstAttDocId!=null){
            if (!this.entInstAttDocId.equals(p)){
                this.entInstAttDocId = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttDocId = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran1() {
        return entInstAttTran1;
    }

    public void setEntInstAttTran1(String p) {
        entInstAttTran1 = p;
    }

    /**
     * Same String rule as setEntInstAttStrValueCmp; each slot Cmp setter below repeats this body
     * with its own field.
     */
    public void setEntInstAttTran1Cmp(String p) {
        if (this.entInstAttTran1!=null){
            if (!this.entInstAttTran1.equals(p)){
                this.entInstAttTran1 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran1 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran2() {
        return entInstAttTran2;
    }

    public void setEntInstAttTran2(String p) {
        entInstAttTran2 = p;
    }

    public void setEntInstAttTran2Cmp(String p) {
        if (this.entInstAttTran2!=null){
            if (!this.entInstAttTran2.equals(p)){
                this.entInstAttTran2 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran2 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran3() {
        return entInstAttTran3;
    }

    public void setEntInstAttTran3(String p) {
        entInstAttTran3 = p;
    }

    public void setEntInstAttTran3Cmp(String p) {
        if (this.entInstAttTran3!=null){
            if (!this.entInstAttTran3.equals(p)){
                this.entInstAttTran3 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran3 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran4() {
        return entInstAttTran4;
    }

    public void setEntInstAttTran4(String p) {
        entInstAttTran4 = p;
    }

    public void setEntInstAttTran4Cmp(String p) {
        if (this.entInstAttTran4!=null){
            if (!this.entInstAttTran4.equals(p)){
                this.entInstAttTran4 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran4 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran5() {
        return entInstAttTran5;
    }

    public void setEntInstAttTran5(String p) {
        entInstAttTran5 = p;
    }

    public void setEntInstAttTran5Cmp(String p) {
        if (this.entInstAttTran5!=null){
            if (!this.entInstAttTran5.equals(p)){
                this.entInstAttTran5 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran5 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran6() {
        return entInstAttTran6;
    }

    public void setEntInstAttTran6(String p) {
        entInstAttTran6 = p;
    }

    public void setEntInstAttTran6Cmp(String p) {
        if (this.entInstAttTran6!=null){
            if (!this.entInstAttTran6.equals(p)){
                this.entInstAttTran6 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran6 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran7() {
        return entInstAttTran7;
    }

    public void setEntInstAttTran7(String p) {
        entInstAttTran7 = p;
    }

    public void setEntInstAttTran7Cmp(String p) {
        if (this.entInstAttTran7!=null){
            if (!this.entInstAttTran7.equals(p)){
                this.entInstAttTran7 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran7 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran8() {
        return entInstAttTran8;
    }

    public void setEntInstAttTran8(String p) {
        entInstAttTran8 = p;
    }

    public void setEntInstAttTran8Cmp(String p) {
        if (this.entInstAttTran8!=null){
            if (!this.entInstAttTran8.equals(p)){
                this.entInstAttTran8 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran8 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran9() {
        return entInstAttTran9;
    }

    public void setEntInstAttTran9(String p) {
        entInstAttTran9 = p;
    }

    public void setEntInstAttTran9Cmp(String p) {
        if (this.entInstAttTran9!=null){
            if (!this.entInstAttTran9.equals(p)){
                this.entInstAttTran9 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran9 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran10() {
        return entInstAttTran10;
    }

    public void setEntInstAttTran10(String p) {
        entInstAttTran10 = p;
    }

    /**
     * Calling this repeatedly with the same string marks only on the first call that changes it,
     * since later calls find the value already equal.
     */
    public void setEntInstAttTran10Cmp(String p) {
        if (this.entInstAttTran10!=null){
            if (!this.entInstAttTran10.equals(p)){
                this.entInstAttTran10 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran10 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran11() {
        return entInstAttTran11;
    }

    public void setEntInstAttTran11(String p) {
        entInstAttTran11 = p;
    }

    public void setEntInstAttTran11Cmp(String p) {
        if (this.entInstAttTran11!=null){
            if (!this.entInstAttTran11.equals(p)){
                this.entInstAttTran11 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran11 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran12() {
        return entInstAttTran12;
    }

    public void setEntInstAttTran12(String p) {
        entInstAttTran12 = p;
    }

    public void setEntInstAttTran12Cmp(String p) {
        if (this.entInstAttTran12!=null){
            if (!this.entInstAttTran12.equals(p)){
                this.entInstAttTran12 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran12 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran13() {
        return entInstAttTran13;
    }

    public void setEntInstAttTran13(String p) {
        entInstAttTran13 = p;
    }

    public void setEntInstAttTran13Cmp(String p) {
        if (this.entInstAttTran13!=null){
            if (!this.entInstAttTran13.equals(p)){
                this.entInstAttTran13 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran13 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran14() {
        return entInstAttTran14;
    }

    public void setEntInstAttTran14(String p) {
        entInstAttTran14 = p;
    }

    public void setEntInstAttTran14Cmp(String p) {
        if (this.entInstAttTran14!=null){
            if (!this.entInstAttTran14.equals(p)){
                this.entInstAttTran14 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran14 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran15() {
        return entInstAttTran15;
    }

    public void setEntInstAttTran15(String p) {
        entInstAttTran15 = p;
    }

    public void setEntInstAttTran15Cmp(String p) {
        if (this.entInstAttTran15!=null){
            if (!this.entInstAttTran15.equals(p)){
                this.entInstAttTran15 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran15 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran16() {
        return entInstAttTran16;
    }

    public void setEntInstAttTran16(String p) {
        entInstAttTran16 = p;
    }

    public void setEntInstAttTran16Cmp(String p) {
        if (this.entInstAttTran16!=null){
            if (!this.entInstAttTran16.equals(p)){
                this.entInstAttTran16 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran16 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran17() {
        return entInstAttTran17;
    }

    public void setEntInstAttTran17(String p) {
        entInstAttTran17 = p;
    }

    public void setEntInstAttTran17Cmp(String p) {
        if (this.entInstAttTran17!=null){
            if (!this.entInstAttTran17.equals(p)){
                this.entInstAttTran17 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran17 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran18() {
        return entInstAttTran18;
    }

    public void setEntInstAttTran18(String p) {
        entInstAttTran18 = p;
    }

    public void setEntInstAttTran18Cmp(String p) {
        if (this.entInstAttTran18!=null){
            if (!this.entInstAttTran18.equals(p)){
                this.entInstAttTran18 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran18 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran19() {
        return entInstAttTran19;
    }

    public void setEntInstAttTran19(String p) {
        entInstAttTran19 = p;
    }

    public void setEntInstAttTran19Cmp(String p) {
        if (this.entInstAttTran19!=null){
            if (!this.entInstAttTran19.equals(p)){
                this.entInstAttTran19 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran19 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran20() {
        return entInstAttTran20;
    }

    public void setEntInstAttTran20(String p) {
        entInstAttTran20 = p;
    }

    /**
     * Passing null when the slot holds a string clears it and marks; passing null again then does
     * nothing.
     */
    public void setEntInstAttTran20Cmp(String p) {
        if (this.entInstAttTran20!=null){
            if (!this.entInstAttTran20.equals(p)){
                this.entInstAttTran20 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran20 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran21() {
        return entInstAttTran21;
    }

    public void setEntInstAttTran21(String p) {
        entInstAttTran21 = p;
    }

    public void setEntInstAttTran21Cmp(String p) {
        if (this.entInstAttTran21!=null){
            if (!this.entInstAttTran21.equals(p)){
                this.entInstAttTran21 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran21 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran22() {
        return entInstAttTran22;
    }

    public void setEntInstAttTran22(String p) {
        entInstAttTran22 = p;
    }

    public void setEntInstAttTran22Cmp(String p) {
        if (this.entInstAttTran22!=null){
            if (!this.entInstAttTran22.equals(p)){
                this.entInstAttTran22 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran22 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran23() {
        return entInstAttTran23;
    }

    public void setEntInstAttTran23(String p) {
        entInstAttTran23 = p;
    }

    public void setEntInstAttTran23Cmp(String p) {
        if (this.entInstAttTran23!=null){
            if (!this.entInstAttTran23.equals(p)){
                this.entInstAttTran23 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran23 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran24() {
        return entInstAttTran24;
    }

    public void setEntInstAttTran24(String p) {
        entInstAttTran24 = p;
    }

    public void setEntInstAttTran24Cmp(String p) {
        if (this.entInstAttTran24!=null){
            if (!this.entInstAttTran24.equals(p)){
                this.entInstAttTran24 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran24 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran25() {
        return entInstAttTran25;
    }

    public void setEntInstAttTran25(String p) {
        entInstAttTran25 = p;
    }

    public void setEntInstAttTran25Cmp(String p) {
        if (this.entInstAttTran25!=null){
            if (!this.entInstAttTran25.equals(p)){
                this.entInstAttTran25 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran25 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran26() {
        return entInstAttTran26;
    }

    public void setEntInstAttTran26(String p) {
        entInstAttTran26 = p;
    }

    public void setEntInstAttTran26Cmp(String p) {
        if (this.entInstAttTran26!=null){
            if (!this.entInstAttTran26.equals(p)){
                this.entInstAttTran26 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran26 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran27() {
        return entInstAttTran27;
    }

    public void setEntInstAttTran27(String p) {
        entInstAttTran27 = p;
    }

    public void setEntInstAttTran27Cmp(String p) {
        if (this.entInstAttTran27!=null){
            if (!this.entInstAttTran27.equals(p)){
                this.entInstAttTran27 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran27 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran28() {
        return entInstAttTran28;
    }

    public void setEntInstAttTran28(String p) {
        entInstAttTran28 = p;
    }

    public void setEntInstAttTran28Cmp(String p) {
        if (this.entInstAttTran28!=null){
            if (!this.entInstAttTran28.equals(p)){
                this.entInstAttTran28 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran28 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran29() {
        return entInstAttTran29;
    }

    public void setEntInstAttTran29(String p) {
        entInstAttTran29 = p;
    }

    public void setEntInstAttTran29Cmp(String p) {
        if (this.entInstAttTran29!=null){
            if (!this.entInstAttTran29.equals(p)){
                this.entInstAttTran29 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran29 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getEntInstAttTran30() {
        return entInstAttTran30;
    }

    public void setEntInstAttTran30(String p) {
        entInstAttTran30 = p;
    }

    /**
     * Last slot Cmp setter; its body names entInstAttTran30 in all four places, and a copy that
     * named another slot would write that other field instead.
     */
    public void setEntInstAttTran30Cmp(String p) {
        if (this.entInstAttTran30!=null){
            if (!this.entInstAttTran30.equals(p)){
                this.entInstAttTran30 = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.entInstAttTran30 = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getRegUser() {
        return regUser;
    }

    public void setRegUser(String p) {
        regUser = p;
    }

    /**
     * Marks on change even though no comparison in this class reads regUser.
     */
    public void setRegUserCmp(String p) {
        if (this.regUser!=null){
            if (!this.regUser.equals(p)){
                this.regUser = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.regUser = p;
                this.setEntitySyncType(3);
            }
        }
    }

    /**
     * getRegStatus overrides a supertype method, so code holding a reference of a supertype reads
     * this regStatus field through it.
     */
    @Override
    public Integer getRegStatus() {
        return regStatus;
    }

    public void setRegStatus(Integer p) {
        regStatus = p;
    }

    /**
     * Integer compare-then-mark as in setEnvIdCmp, applied to regStatus.
     */
    public void setRegStatusCmp(Integer p) {
        if (this.regStatus!=null){
            if (!this.regStatus.equals(p)){
                this.regStatus = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.regStatus = p;
                this.setEntitySyncType(3);
            }
        }
    }

    public Date getRegDate() {
        return regDate;
    }

    public void setRegDate(Date p) {
        regDate = p;
    }

    /**
     * Date compare by millisecond value, as in setEntInstAttDteValueCmp.
     */
    public void setRegDateCmp(Date p) {
        if (this.regDate!=null){
            if (!this.regDate.equals(p)){
                this.regDate = p;
                this.setEntitySyncType(3);
            }
        } else {
            if (p!=null){
                this.regDate = p;
                this.setEntitySyncType(3);
            }
        }
    }

    /**
     * Equality by key only: two objects are equal when envId, busEntInstId, attId and attRowId
     * each match, whatever the other fields hold. The instanceof test admits any subclass, so
     * instances of two different subclasses with the same keys are equal, while null or an object
     * of another type gives false.
     */
    @Override
    public boolean equals(Object obj){
        if (obj instanceof AbstractBusEntInstAttributeVo){
            AbstractBusEntInstAttributeVo other = (AbstractBusEntInstAttributeVo)obj;
            // Each check returns false unless the two values are the same reference or both
            // non-null and equal. Traced: both null passes on the reference test; this null and
            // other 4 fails on the null branch; this 4 and other null fails because 4.equals(null)
            // is false; two distinct Integer objects both holding 300 pass through equals.
            if (this.getEnvId()!=other.getEnvId()&&
                (      this.getEnvId()==null||
                    (  this.getEnvId()!=null&&
                        !this.getEnvId().equals(other.getEnvId())
                    )
                )
            ){
                return false;
            }
            // Same null-aware test for busEntInstId; the first mismatch found ends the method.
            if (this.getBusEntInstId()!=other.getBusEntInstId()&&
                (      this.getBusEntInstId()==null||
                    (  this.getBusEntInstId()!=null&&
                        !this.getBusEntInstId().equals(other.getBusEntInstId())
                    )
                )
            ){
                return false;
            }
            // attId is checked before attRowId here; the order has no effect on the result.
            if (this.getAttId()!=other.getAttId()&&
                (      this.getAttId()==null||
                    (  this.getAttId()!=null&&
                        !this.getAttId().equals(other.getAttId())
                    )
                )
            ){
                return false;
            }
            if (this.getAttRowId()!=other.getAttRowId()&&
                (      this.getAttRowId()==null||
                    (  this.getAttRowId()!=null&&
                        !this.getAttRowId().equals(other.getAttRowId())
                    )
                )
            ){
                return false;
            }
            // Reached only when all four keys matched.
            return true;
        }
        // Also reached for a null obj, since instanceof is false for null.
        return false;
    }

    /**
     * Built from the same four key fields as equals, so equal objects share a hash code.
     */
    @Override
    public int hashCode(){
        // Starts at 17 and folds in each key as h = 31*h + hash, using 0 for a null key, in the
        // order envId, busEntInstId, attId, attRowId. All keys null gives 17*31^4 = 15699857;
        // envId 1 with the rest null gives 528, then 16368, 507408 and 15729648, since
        // Integer.hashCode is the int value.
        int h = 17;
        h = 31*h + (this.getEnvId()==null ? 0 : this.getEnvId().hashCode());
        h = 31*h + (this.getBusEntInstId()==null ? 0 : this.getBusEntInstId().hashCode());
        h = 31*h + (this.getAttId()==null ? 0 : this.getAttId().hashCode());
        h = 31*h + (this.getAttRowId()==null ? 0 : this.getAttRowId().hashCode());
        // int arithmetic wraps on overflow, which only changes the value and never throws.
        return h;
    }

    /**
     * Field-by-field sameness: true only when the four keys, attIndexId, the Double, String, Date
     * and Integer values and all thirty String slots match under the same null-aware rule as
     * equals. regUser, regStatus and regDate are not read, so objects differing only there count
     * as the same; null or a non-instance gives false.
     */
    @Override
    public boolean isSame(Object obj){
        if (obj instanceof AbstractBusEntInstAttributeVo){
            AbstractBusEntInstAttributeVo other = (AbstractBusEntInstAttributeVo)obj;
            // Keys first, in the order envId, busEntInstId, attRowId, attId; a mismatch in any of
            // them returns before the value fields are read.
            if (this.getEnvId()!=other.getEnvId()&&
                (      this.getEnvId()==null||
                    (  this.getEnvId()!=null&&
                        !this.getEnvId().equals(other.getEnvId())
                    )
                )
            ){
                return false;
            }
            if (this.getBusEntInstId()!=other.getBusEntInstId()&&
                (      this.getBusEntInstId()==null||
                    (  this.getBusEntInstId()!=null&&
                        !this.getBusEntInstId().equals(other.getBusEntInstId())
                    )
                )
            ){
                return false;
            }
            if (this.getAttRowId()!=other.getAttRowId()&&
                (      this.getAttRowId()==null||
                    (  this.getAttRowId()!=null&&
                        !this.getAttRowId().equals(other.getAttRowId())
                    )
                )
            ){
                return false;
            }
            if (this.getAttId()!=other.getAttId()&&
                (      this.getAttId()==null||
                    (  this.getAttId()!=null&&
                        !this.getAttId().equals(other.getAttId())
                    )
                )
            ){
                return false;
            }
            // From here on the fields are outside equals, so these checks are what separate isSame
            // from equals.
            if (this.getAttIndexId()!=other.getAttIndexId()&&
                (      this.getAttIndexId()==null||
                    (  this.getAttIndexId()!=null&&
                        !this.getAttIndexId().equals(other.getAttIndexId())
                    )
                )
            ){
                return false;
            }
            // Double.equals here: NaN in both objects counts as a match, while 0.0 against -0.0
            // returns false.
            if (this.getEntInstAttNumValue()!=other.getEntInstAttNumValue()&&
                (      this.getEntInstAttNumValue()==null||
                    (  this.getEntInstAttNumValue()!=null&&
                        !this.getEntInstAttNumValue().equals(other.getEntInstAttNumValue())
                    )
                )
            ){
                return false;
            }
            // Case-sensitive String compare; null against an empty string returns false.
            if (this.getEntInstAttStrValue()!=other.getEntInstAttStrValue()&&
                (      this.getEntInstAttStrValue()==null||
                    (  this.getEntInstAttStrValue()!=null&&
                        !this.getEntInstAttStrValue().equals(other.getEntInstAttStrValue())
                    )
                )
            ){
                return false;
            }
            // Date.equals matches on the millisecond value, so separate Date objects for the same
            // instant pass.
            if (this.getEntInstAttDteValue()!=other.getEntInstAttDteValue()&&
                (      this.getEntInstAttDteValue()==null||
                    (  this.getEntInstAttDteValue()!=null&&
                        !this.getEntInstAttDteValue().equals(other.getEntInstAttDteValue())
                    )
                )
            ){
                return false;
            }
            // Integer compare by value rather than by reference, so two distinct objects holding
            // the same number pass.
            if (this.getEntInstAttDocId()!=other.getEntInstAttDocId()&&
                (      this.getEntInstAttDocId()==null||
                    (  this.getEntInstAttDocId()!=null&&
                        !this.getEntInstAttDocId().equals(other.getEntInstAttDocId())
                    )
                )
            ){
                return false;
            }
            // Start of the thirty slot checks, in slot order 1 to 30; each must pass for the
            // result to be true.
            if (this.getEntInstAttTran1()!=other.getEntInstAttTran1()&&
                (      this.getEntInstAttTran1()==null||
                    (  this.getEntInstAttTran1()!=null&&
                        !this.getEntInstAttTran1().equals(other.getEntInstAttTran1())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran2()!=other.getEntInstAttTran2()&&
                (      this.getEntInstAttTran2()==null||
                    (  this.getEntInstAttTran2()!=null&&
                        !this.getEntInstAttTran2().equals(other.getEntInstAttTran2())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran3()!=other.getEntInstAttTran3()&&
                (      this.getEntInstAttTran3()==null||
                    (  this.getEntInstAttTran3()!=null&&
                        !this.getEntInstAttTran3().equals(other.getEntInstAttTran3())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran4()!=other.getEntInstAttTran4()&&
                (      this.getEntInstAttTran4()==null||
                    (  this.getEntInstAttTran4()!=null&&
                        !this.getEntInstAttTran4().equals(other.getEntInstAttTran4())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran5()!=other.getEntInstAttTran5()&&
                (      this.getEntInstAttTran5()==null||
                    (  this.getEntInstAttTran5()!=null&&
                        !this.getEntInstAttTran5().equals(other.getEntInstAttTran5())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran6()!=other.getEntInstAttTran6()&&
                (      this.getEntInstAttTran6()==null||
                    (  this.getEntInstAttTran6()!=null&&
                        !this.getEntInstAttTran6().equals(other.getEntInstAttTran6())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran7()!=other.getEntInstAttTran7()&&
                (      this.getEntInstAttTran7()==null||
                    (  this.getEntInstAttTran7()!=null&&
                        !this.getEntInstAttTran7().equals(other.getEntInstAttTran7())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran8()!=other.getEntInstAttTran8()&&
                (      this.getEntInstAttTran8()==null||
                    (  this.getEntInstAttTran8()!=null&&
                        !this.getEntInstAttTran8().equals(other.getEntInstAttTran8())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran9()!=other.getEntInstAttTran9()&&
                (      this.getEntInstAttTran9()==null||
                    (  this.getEntInstAttTran9()!=null&&
                        !this.getEntInstAttTran9().equals(other.getEntInstAttTran9())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran10()!=other.getEntInstAttTran10()&&
                (      this.getEntInstAttTran10()==null||
                    (  this.getEntInstAttTran10()!=null&&
                        !this.getEntInstAttTran10().equals(other.getEntInstAttTran10())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran11()!=other.getEntInstAttTran11()&&
                (      this.getEntInstAttTran11()==null||
                    (  this.getEntInstAttTran11()!=null&&
                        !this.getEntInstAttTran11().equals(other.getEntInstAttTran11())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran12()!=other.getEntInstAttTran12()&&
                (      this.getEntInstAttTran12()==null||
                    (  this.getEntInstAttTran12()!=null&&
                        !this.getEntInstAttTran12().equals(other.getEntInstAttTran12())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran13()!=other.getEntInstAttTran13()&&
                (      this.getEntInstAttTran13()==null||
                    (  this.getEntInstAttTran13()!=null&&
                        !this.getEntInstAttTran13().equals(other.getEntInstAttTran13())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran14()!=other.getEntInstAttTran14()&&
                (      this.getEntInstAttTran14()==null||
                    (  this.getEntInstAttTran14()!=null&&
                        !this.getEntInstAttTran14().equals(other.getEntInstAttTran14())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran15()!=other.getEntInstAttTran15()&&
                (      this.getEntInstAttTran15()==null||
                    (  this.getEntInstAttTran15()!=null&&
                        !this.getEntInstAttTran15().equals(other.getEntInstAttTran15())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran16()!=other.getEntInstAttTran16()&&
                (      this.getEntInstAttTran16()==null||
                    (  this.getEntInstAttTran16()!=null&&
                        !this.getEntInstAttTran16().equals(other.getEntInstAttTran16())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran17()!=other.getEntInstAttTran17()&&
                (      this.getEntInstAttTran17()==null||
                    (  this.getEntInstAttTran17()!=null&&
                        !this.getEntInstAttTran17().equals(other.getEntInstAttTran17())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran18()!=other.getEntInstAttTran18()&&
                (      this.getEntInstAttTran18()==null||
                    (  this.getEntInstAttTran18()!=null&&
                        !this.getEntInstAttTran18().equals(other.getEntInstAttTran18())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran19()!=other.getEntInstAttTran19()&&
                (      this.getEntInstAttTran19()==null||
                    (  this.getEntInstAttTran19()!=null&&
                        !this.getEntInstAttTran19().equals(other.getEntInstAttTran19())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran20()!=other.getEntInstAttTran20()&&
                (      this.getEntInstAttTran20()==null||
                    (  this.getEntInstAttTran20()!=null&&
                        !this.getEntInstAttTran20().equals(other.getEntInstAttTran20())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran21()!=other.getEntInstAttTran21()&&
                (      this.getEntInstAttTran21()==null||
                    (  this.getEntInstAttTran21()!=null&&
                        !this.getEntInstAttTran21().equals(other.getEntInstAttTran21())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran22()!=other.getEntInstAttTran22()&&
                (      this.getEntInstAttTran22()==null||
                    (  this.getEntInstAttTran22()!=null&&
                        !this.getEntInstAttTran22().equals(other.getEntInstAttTran22())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran23()!=other.getEntInstAttTran23()&&
                (      this.getEntInstAttTran23()==null||
                    (  this.getEntInstAttTran23()!=null&&
                        !this.getEntInstAttTran23().equals(other.getEntInstAttTran23())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran24()!=other.getEntInstAttTran24()&&
                (      this.getEntInstAttTran24()==null||
                    (  this.getEntInstAttTran24()!=null&&
                        !this.getEntInstAttTran24().equals(other.getEntInstAttTran24())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran25()!=other.getEntInstAttTran25()&&
                (      this.getEntInstAttTran25()==null||
                    (  this.getEntInstAttTran25()!=null&&
                        !this.getEntInstAttTran25().equals(other.getEntInstAttTran25())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran26()!=other.getEntInstAttTran26()&&
                (      this.getEntInstAttTran26()==null||
                    (  this.getEntInstAttTran26()!=null&&
                        !this.getEntInstAttTran26().equals(other.getEntInstAttTran26())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran27()!=other.getEntInstAttTran27()&&
                (      this.getEntInstAttTran27()==null||
                    (  this.getEntInstAttTran27()!=null&&
                        !this.getEntInstAttTran27().equals(other.getEntInstAttTran27())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran28()!=other.getEntInstAttTran28()&&
                (      this.getEntInstAttTran28()==null||
                    (  this.getEntInstAttTran28()!=null&&
                        !this.getEntInstAttTran28().equals(other.getEntInstAttTran28())
                    )
                )
            ){
                return false;
            }
            if (this.getEntInstAttTran29()!=other.getEntInstAttTran29()&&
                (      this.getEntInstAttTran29()==null||
                    (  this.getEntInstAttTran29()!=null&&
                        !this.getEntInstAttTran29().equals(other.getEntInstAttTran29())
                    )
                )
            ){
                return false;
            }
            // Last slot check; a slot added to the class takes part in isSame only once a check
            // like this one is written for it.
            if (this.getEntInstAttTran30()!=other.getEntInstAttTran30()&&
                (      this.getEntInstAttTran30()==null||
                    (  this.getEntInstAttTran30()!=null&&
                        !this.getEntInstAttTran30().equals(other.getEntInstAttTran30())
                    )
                )
            ){
                return false;
            }
            // Reached only when all thirty-nine compared fields matched.
            return true;
        }
        // Returned for null or for any object that is not an AbstractBusEntInstAttributeVo.
        return false;
    }
}
