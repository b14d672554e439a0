/*
 * Holds one business-entity record as a value object: an identity key of envId and busEntId plus
 * descriptive text, numbered attribute slots and registration data, each kept as a nullable field.
 * Every field has a plain getter and setter and a Cmp setter. The Cmp setter assigns only when the
 * new value differs from the current one, then calls the inherited setEntitySyncType(3), so
 * callers that update through the Cmp setters mark the object only on a real change. equals and
 * hashCode key on envId and busEntId alone. isSame compares those and the other fields except
 * regUser, regStatus and regDate. All comparisons treat two nulls as equal and null against
 * non-null as different.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Declared abstract, so only subclasses are instantiated and they inherit the identity rules
 * below. Because equals tests instanceof against this class, two different subclasses with the
 * same envId and busEntId compare equal unless a subclass overrides equals.
 */
public abstract class AbstractBusEntityVo extends BasicVo {

    /**
     * First half of the identity key: equals, hashCode and isSame all read it through getEnvId. A
     * null here is a legal key value that matches only another null.
     */
    private Integer envId;
    /**
     * Second half of the identity key, combined with envId in hashCode as 31 * hash(envId) +
     * hash(busEntId).
     */
    private Integer busEntId;
    /**
     * This field and every field below it starts as null, since Java reference fields default to
     * null and this class declares no constructor that fills them.
     */
    private String busEntName;
    private String busEntDesc;
    private String busEntAdminType;
    private String imgPath;
    private String busEntIdePos;
    private String busEntIdePosFix;
    private String busEntIdeNum;
    private String busEntIdePreFix;
    private String busEntIdePre;
    private String busEntExeTemplate;
    private Integer busEntAttCmb;
    private String busEntAllowUpdInst;
    private String busEntTitle;
    private String busEntFlags;
    private Integer fncId;
    private Integer fncMonEntId;
    /**
     * Ten numbered Integer slots, attId1 through attId10, each with the same getter, setter and
     * Cmp setter trio and each checked one by one in isSame.
     */
    private Integer attId1;
    private Integer attId2;
    private Integer attId3;
    private Integer attId4;
    private Integer attId5;
    private Integer attId6;
    private Integer attId7;
    private Integer attId8;
    private Integer attId9;
    private Integer attId10;
    /**
     * Eight numbered Integer slots that follow the same trio pattern; isSame checks them in order
     * from 1 to 8, after the attId slots.
     */
    private Integer attIdNum1;
    private Integer attIdNum2;
    private Integer attIdNum3;
    private Integer attIdNum4;
    private Integer attIdNum5;
    private Integer attIdNum6;
    private Integer attIdNum7;
    private Integer attIdNum8;
    /**
     * Six numbered slots stored as Integer, not Date, so their Cmp setters and isSame compare them
     * with Integer.equals by numeric value.
     */
    private Integer attIdDte1;
    private Integer attIdDte2;
    private Integer attIdDte3;
    private Integer attIdDte4;
    private Integer attIdDte5;
    private Integer attIdDte6;
    /**
     * Text field compared as a whole string, both by its Cmp setter and in isSame.
     */
    private String attUcsFlags;
    private Integer attItemTitle;
    private Integer attItemDesc;
    private Integer dshId;
    private Integer prjId;
    private Integer cubeId;
    private Integer busEntCache;
    /**
     * Registration text that its Cmp setter tracks for change but that isSame and equals both
     * leave out.
     */
    private String regUser;
    /**
     * Backs getRegStatus, which overrides a declaration in BasicVo, so superclass code that calls
     * getRegStatus reads this field.
     */
    private Integer regStatus;
    /**
     * The only Date field; its getter and setter pass the same Date reference in and out, with no
     * copy made in this class.
     */
    private Date regDate;
    /**
     * Last field compared by isSame, which checks it straight after busEntCache because the three
     * reg fields are skipped.
     */
    private Integer cusDocMonId;
     

    /**
     * Returns the stored reference. equals, hashCode and isSame call this getter rather than
     * reading the field, so a subclass that overrides it also changes how identity is computed.
     */
    public Integer getEnvId() {
        return (envId);
    }

    /**
     * Assigns without comparing and without calling setEntitySyncType, so a change made here
     * leaves no sync mark; use setEnvIdCmp when the change must be recorded.
     */
    public void setEnvId(Integer value){
       this.envId = value;
    }
    
    /**
     * Change-tracking setter that assigns and calls setEntitySyncType(3) only when value differs
     * from envId. For example, envId 4 with value 4 does nothing; 4 with 7 stores 7 and marks; 4
     * with null stores null and marks; null with null does nothing.
     */
    public void setEnvIdCmp(Integer value){
        // With a current value present, Integer.equals decides; it returns false for a null
        // argument, so clearing the field counts as a change.
        if (envId != null){
            if (!envId.equals(value)){ 
                envId = value; 
                // The mark is set after the assignment. Every Cmp setter in this class passes the
                // same argument 3, whatever field changed.
                setEntitySyncType(3);
            }
        }else if(value != null){
                envId = value; 
                setEntitySyncType(3);            
        }
    }
    
    /**
     * Read by equals, hashCode and isSame as the second key field.
     */
    public Integer getBusEntId() {
        return (busEntId);
    }

    /**
     * Plain assignment with no change mark. Because busEntId feeds hashCode, altering it while the
     * object is a HashMap key or a HashSet member leaves it stored under its old hash.
     */
    public void setBusEntId(Integer value){
       this.busEntId = value;
    }
    
    /**
     * Same compare-then-mark steps as setEnvIdCmp; a real change here also changes the equals and
     * hashCode results for this object.
     */
    public void setBusEntIdCmp(Integer value){
        if (busEntId != null){
            if (!busEntId.equals(value)){ 
                busEntId = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntId = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getBusEntName() {
        return (busEntName);
    }

    public void setBusEntName(String value){
       this.busEntName = value;
    }
    
    /**
     * String.equals is case and whitespace sensitive, so renaming 'Order' to 'order' counts as a
     * change and calls setEntitySyncType(3).
     */
    public void setBusEntNameCmp(String value){
        if (busEntName != null){
            if (!busEntName.equals(value)){ 
                busEntName = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntName = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getBusEntDesc() {
        return (busEntDesc);
    }

    public void setBusEntDesc(String value){
       this.busEntDesc = value;
    }
    
    /**
     * Compares the whole text, so adding one trailing space to the description stores it and marks
     * the object.
     */
    public void setBusEntDescCmp(String value){
        if (busEntDesc != null){
            if (!busEntDesc.equals(value)){ 
                busEntDesc = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntDesc = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getBusEntAdminType() {
        return (busEntAdminType);
    }

    public void setBusEntAdminType(String value){
       this.busEntAdminType = value;
    }
    
    /**
     * Text is compared by content. Passing an equal string held in a different String object
     * leaves the field untouched, since equals compares characters, not references.
     */
    public void setBusEntAdminTypeCmp(String value){
        if (busEntAdminType != null){
            if (!busEntAdminType.equals(value)){ 
                busEntAdminType = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntAdminType = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getImgPath() {
        return (imgPath);
    }

    public void setImgPath(String value){
       this.imgPath = value;
    }
    
    /**
     * The path is compared only as text, so two strings that name the same file but differ in
     * spelling or separators count as a change.
     */
    public void setImgPathCmp(String value){
        if (imgPath != null){
            if (!imgPath.equals(value)){ 
                imgPath = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                imgPath = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getBusEntIdePos() {
        return (busEntIdePos);
    }

    public void setBusEntIdePos(String value){
       this.busEntIdePos = value;
    }
    
    public void setBusEntIdePosCmp(String value){
        if (busEntIdePos != null){
            if (!busEntIdePos.equals(value)){ 
                busEntIdePos = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntIdePos = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getBusEntIdePosFix() {
        return (busEntIdePosFix);
    }

    public void setBusEntIdePosFix(String value){
       this.busEntIdePosFix = value;
    }
    
    public void setBusEntIdePosFixCmp(String value){
        if (busEntIdePosFix != null){
            if (!busEntIdePosFix.equals(value)){ 
                busEntIdePosFix = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntIdePosFix = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getBusEntIdeNum() {
        return (busEntIdeNum);
    }

    public void setBusEntIdeNum(String value){
       this.busEntIdeNum = value;
    }
    
    /**
     * busEntIdeNum is held as text, so '01' and '1' differ under String.equals and switching
     * between them marks a change, unlike in the Integer fields.
     */
    public void setBusEntIdeNumCmp(String value){
        if (busEntIdeNum != null){
            if (!busEntIdeNum.equals(value)){ 
                busEntIdeNum = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntIdeNum = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getBusEntIdePreFix() {
        return (busEntIdePreFix);
    }

    public void setBusEntIdePreFix(String value){
       this.busEntIdePreFix = value;
    }
    
    public void setBusEntIdePreFixCmp(String value){
        if (busEntIdePreFix != null){
            if (!busEntIdePreFix.equals(value)){ 
                busEntIdePreFix = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntIdePreFix = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getBusEntIdePre() {
        return (busEntIdePre);
    }

    public void setBusEntIdePre(String value){
       this.busEntIdePre = value;
    }
    
    /**
     * busEntIdePre and busEntIdePreFix are separate fields with separate Cmp setters; changing one
     * neither touches nor compares the other.
     */
    public void setBusEntIdePreCmp(String value){
        if (busEntIdePre != null){
            if (!busEntIdePre.equals(value)){ 
                busEntIdePre = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntIdePre = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getBusEntExeTemplate() {
        return (busEntExeTemplate);
    }

    public void setBusEntExeTemplate(String value){
       this.busEntExeTemplate = value;
    }
    
    /**
     * String.equals returns false at once when the lengths differ and otherwise scans until a
     * character differs, so long template text costs a full scan when unchanged.
     */
    public void setBusEntExeTemplateCmp(String value){
        if (busEntExeTemplate != null){
            if (!busEntExeTemplate.equals(value)){ 
                busEntExeTemplate = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntExeTemplate = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getBusEntAttCmb() {
        return (busEntAttCmb);
    }

    public void setBusEntAttCmb(Integer value){
       this.busEntAttCmb = value;
    }
    
    /**
     * Integer field compared with Integer.equals by numeric value, so passing a freshly boxed 5
     * when 5 is stored makes no change even though the two objects are distinct.
     */
    public void setBusEntAttCmbCmp(Integer value){
        if (busEntAttCmb != null){
            if (!busEntAttCmb.equals(value)){ 
                busEntAttCmb = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntAttCmb = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getBusEntAllowUpdInst() {
        return (busEntAllowUpdInst);
    }

    public void setBusEntAllowUpdInst(String value){
       this.busEntAllowUpdInst = value;
    }
    
    /**
     * Stored as free text; this class does not check that the value belongs to any fixed set, so
     * any string, including null, is accepted.
     */
    public void setBusEntAllowUpdInstCmp(String value){
        if (busEntAllowUpdInst != null){
            if (!busEntAllowUpdInst.equals(value)){ 
                busEntAllowUpdInst = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntAllowUpdInst = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getBusEntTitle() {
        return (busEntTitle);
    }

    public void setBusEntTitle(String value){
       this.busEntTitle = value;
    }
    
    public void setBusEntTitleCmp(String value){
        if (busEntTitle != null){
            if (!busEntTitle.equals(value)){ 
                busEntTitle = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntTitle = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getBusEntFlags() {
        return (busEntFlags);
    }

    public void setBusEntFlags(String value){
       this.busEntFlags = value;
    }
    
    /**
     * The flags string is compared as a whole, so the same characters in a different order still
     * count as a change.
     */
    public void setBusEntFlagsCmp(String value){
        if (busEntFlags != null){
            if (!busEntFlags.equals(value)){ 
                busEntFlags = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntFlags = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getFncId() {
        return (fncId);
    }

    public void setFncId(Integer value){
       this.fncId = value;
    }
    
    /**
     * Clearing fncId to null through this setter is a change when a value was stored, and marks
     * the object; a repeated null call afterwards does nothing.
     */
    public void setFncIdCmp(Integer value){
        if (fncId != null){
            if (!fncId.equals(value)){ 
                fncId = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                fncId = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getFncMonEntId() {
        return (fncMonEntId);
    }

    public void setFncMonEntId(Integer value){
       this.fncMonEntId = value;
    }
    
    public void setFncMonEntIdCmp(Integer value){
        if (fncMonEntId != null){
            if (!fncMonEntId.equals(value)){ 
                fncMonEntId = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                fncMonEntId = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttId1() {
        return (attId1);
    }

    public void setAttId1(Integer value){
       this.attId1 = value;
    }
    
    /**
     * Example with values outside the small boxed-integer cache: a stored Integer 1000 and a new
     * Integer 1000 are different objects but equal by value, so nothing is assigned or marked.
     */
    public void setAttId1Cmp(Integer value){
        if (attId1 != null){
            if (!attId1.equals(value)){ 
                attId1 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attId1 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttId2() {
        return (attId2);
    }

    public void setAttId2(Integer value){
       this.attId2 = value;
    }
    
    public void setAttId2Cmp(Integer value){
        if (attId2 != null){
            if (!attId2.equals(value)){ 
                attId2 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attId2 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttId3() {
        return (attId3);
    }

    public void setAttId3(Integer value){
       this.attId3 = value;
    }
    
    public void setAttId3Cmp(Integer value){
        if (attId3 != null){
            if (!attId3.equals(value)){ 
                attId3 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attId3 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttId4() {
        return (attId4);
    }

    public void setAttId4(Integer value){
       this.attId4 = value;
    }
    
    public void setAttId4Cmp(Integer value){
        if (attId4 != null){
            if (!attId4.equals(value)){ 
                attId4 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attId4 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttId5() {
        return (attId5);
    }

    public void setAttId5(Integer value){
       this.attId5 = value;
    }
    
    public void setAttId5Cmp(Integer value){
        if (attId5 != null){
            if (!attId5.equals(value)){ 
                attId5 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attId5 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttId6() {
        return (attId6);
    }

    public void setAttId6(Integer value){
       this.attId6 = value;
    }
    
    public void setAttId6Cmp(Integer value){
        if (attId6 != null){
            if (!attId6.equals(value)){ 
                attId6 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attId6 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttId7() {
        return (attId7);
    }

    public void setAttId7(Integer value){
       this.attId7 = value;
    }
    
    public void setAttId7Cmp(Integer value){
        if (attId7 != null){
            if (!attId7.equals(value)){ 
                attId7 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attId7 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttId8() {
        return (attId8);
    }

    public void setAttId8(Integer value){
       this.attId8 = value;
    }
    
    public void setAttId8Cmp(Integer value){
        if (attId8 != null){
            if (!attId8.equals(value)){ 
                attId8 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attId8 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttId9() {
        return (attId9);
    }

    public void setAttId9(Integer value){
       this.attId9 = value;
    }
    
    public void setAttId9Cmp(Integer value){
        if (attId9 != null){
            if (!attId9.equals(value)){ 
                attId9 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attId9 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttId10() {
        return (attId10);
    }

    public void setAttId10(Integer value){
       this.attId10 = value;
    }
    
    /**
     * Last of the ten attId slots. Nothing here links the slots to each other, so setting attId10
     * does not require attId1 to attId9 to be filled.
     */
    public void setAttId10Cmp(Integer value){
        if (attId10 != null){
            if (!attId10.equals(value)){ 
                attId10 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attId10 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttIdNum1() {
        return (attIdNum1);
    }

    public void setAttIdNum1(Integer value){
       this.attIdNum1 = value;
    }
    
    /**
     * The attIdNum slots follow the same rule: a change from 3 to null or from null to 3 marks the
     * object, while 3 to 3 does not.
     */
    public void setAttIdNum1Cmp(Integer value){
        if (attIdNum1 != null){
            if (!attIdNum1.equals(value)){ 
                attIdNum1 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attIdNum1 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttIdNum2() {
        return (attIdNum2);
    }

    public void setAttIdNum2(Integer value){
       this.attIdNum2 = value;
    }
    
    public void setAttIdNum2Cmp(Integer value){
        if (attIdNum2 != null){
            if (!attIdNum2.equals(value)){ 
                attIdNum2 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attIdNum2 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttIdNum3() {
        return (attIdNum3);
    }

    public void setAttIdNum3(Integer value){
       this.attIdNum3 = value;
    }
    
    public void setAttIdNum3Cmp(Integer value){
        if (attIdNum3 != null){
            if (!attIdNum3.equals(value)){ 
                attIdNum3 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attIdNum3 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttIdNum4() {
        return (attIdNum4);
    }

    public void setAttIdNum4(Integer value){
       this.attIdNum4 = value;
    }
    
    public void setAttIdNum4Cmp(Integer value){
        if (attIdNum4 != null){
            if (!attIdNum4.equals(value)){ 
                attIdNum4 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attIdNum4 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttIdNum5() {
        return (attIdNum5);
    }

    public void setAttIdNum5(Integer value){
       this.attIdNum5 = value;
    }
    
    public void setAttIdNum5Cmp(Integer value){
        if (attIdNum5 != null){
            if (!attIdNum5.equals(value)){ 
                attIdNum5 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attIdNum5 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttIdNum6() {
        return (attIdNum6);
    }

    public void setAttIdNum6(Integer value){
       this.attIdNum6 = value;
    }
    
    public void setAttIdNum6Cmp(Integer value){
        if (attIdNum6 != null){
            if (!attIdNum6.equals(value)){ 
                attIdNum6 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attIdNum6 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttIdNum7() {
        return (attIdNum7);
    }

    public void setAttIdNum7(Integer value){
       this.attIdNum7 = value;
    }
    
    public void setAttIdNum7Cmp(Integer value){
        if (attIdNum7 != null){
            if (!attIdNum7.equals(value)){ 
                attIdNum7 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attIdNum7 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttIdNum8() {
        return (attIdNum8);
    }

    public void setAttIdNum8(Integer value){
       this.attIdNum8 = value;
    }
    
    public void setAttIdNum8Cmp(Integer value){
        if (attIdNum8 != null){
            if (!attIdNum8.equals(value)){ 
                attIdNum8 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attIdNum8 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttIdDte1() {
        return (attIdDte1);
    }

    public void setAttIdDte1(Integer value){
       this.attIdDte1 = value;
    }
    
    /**
     * Compared with Integer.equals like the other numbered slots; the Date comparison used for
     * regDate does not apply here.
     */
    public void setAttIdDte1Cmp(Integer value){
        if (attIdDte1 != null){
            if (!attIdDte1.equals(value)){ 
                attIdDte1 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attIdDte1 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttIdDte2() {
        return (attIdDte2);
    }

    public void setAttIdDte2(Integer value){
       this.attIdDte2 = value;
    }
    
    public void setAttIdDte2Cmp(Integer value){
        if (attIdDte2 != null){
            if (!attIdDte2.equals(value)){ 
                attIdDte2 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attIdDte2 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttIdDte3() {
        return (attIdDte3);
    }

    public void setAttIdDte3(Integer value){
       this.attIdDte3 = value;
    }
    
    public void setAttIdDte3Cmp(Integer value){
        if (attIdDte3 != null){
            if (!attIdDte3.equals(value)){ 
                attIdDte3 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attIdDte3 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttIdDte4() {
        return (attIdDte4);
    }

    public void setAttIdDte4(Integer value){
       this.attIdDte4 = value;
    }
    
    public void setAttIdDte4Cmp(Integer value){
        if (attIdDte4 != null){
            if (!attIdDte4.equals(value)){ 
                attIdDte4 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attIdDte4 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttIdDte5() {
        return (attIdDte5);
    }

    public void setAttIdDte5(Integer value){
       this.attIdDte5 = value;
    }
    
    public void setAttIdDte5Cmp(Integer value){
        if (attIdDte5 != null){
            if (!attIdDte5.equals(value)){ 
                attIdDte5 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attIdDte5 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttIdDte6() {
        return (attIdDte6);
    }

    public void setAttIdDte6(Integer value){
       this.attIdDte6 = value;
    }
    
    public void setAttIdDte6Cmp(Integer value){
        if (attIdDte6 != null){
            if (!attIdDte6.equals(value)){ 
                attIdDte6 = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attIdDte6 = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getAttUcsFlags() {
        return (attUcsFlags);
    }

    public void setAttUcsFlags(String value){
       this.attUcsFlags = value;
    }
    
    /**
     * attUcsFlags is the only String among the att fields and is compared as exact text, like
     * busEntFlags.
     */
    public void setAttUcsFlagsCmp(String value){
        if (attUcsFlags != null){
            if (!attUcsFlags.equals(value)){ 
                attUcsFlags = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attUcsFlags = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttItemTitle() {
        return (attItemTitle);
    }

    public void setAttItemTitle(Integer value){
       this.attItemTitle = value;
    }
    
    /**
     * attItemTitle and attItemDesc are Integer fields, so their Cmp setters compare by number, not
     * as text.
     */
    public void setAttItemTitleCmp(Integer value){
        if (attItemTitle != null){
            if (!attItemTitle.equals(value)){ 
                attItemTitle = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attItemTitle = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getAttItemDesc() {
        return (attItemDesc);
    }

    public void setAttItemDesc(Integer value){
       this.attItemDesc = value;
    }
    
    public void setAttItemDescCmp(Integer value){
        if (attItemDesc != null){
            if (!attItemDesc.equals(value)){ 
                attItemDesc = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                attItemDesc = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getDshId() {
        return (dshId);
    }

    public void setDshId(Integer value){
       this.dshId = value;
    }
    
    /**
     * dshId, prjId and cubeId each change on their own; a Cmp call on one compares and marks only
     * that field.
     */
    public void setDshIdCmp(Integer value){
        if (dshId != null){
            if (!dshId.equals(value)){ 
                dshId = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                dshId = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getPrjId() {
        return (prjId);
    }

    public void setPrjId(Integer value){
       this.prjId = value;
    }
    
    public void setPrjIdCmp(Integer value){
        if (prjId != null){
            if (!prjId.equals(value)){ 
                prjId = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                prjId = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getCubeId() {
        return (cubeId);
    }

    public void setCubeId(Integer value){
       this.cubeId = value;
    }
    
    public void setCubeIdCmp(Integer value){
        if (cubeId != null){
            if (!cubeId.equals(value)){ 
                cubeId = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                cubeId = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getBusEntCache() {
        return (busEntCache);
    }

    public void setBusEntCache(Integer value){
       this.busEntCache = value;
    }
    
    /**
     * busEntCache is an Integer compared by value, and null and 0 are different, so moving from
     * null to 0 marks a change.
     */
    public void setBusEntCacheCmp(Integer value){
        if (busEntCache != null){
            if (!busEntCache.equals(value)){ 
                busEntCache = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                busEntCache = value; 
                setEntitySyncType(3);            
        }
    }
    
    public String getRegUser() {
        return (regUser);
    }

    /**
     * Plain assignment of the registration user, without a mark.
     */
    public void setRegUser(String value){
       this.regUser = value;
    }
    
    /**
     * Marks the object on change even though isSame ignores regUser. After changing only regUser,
     * isSame against a copy made before the change still returns true.
     */
    public void setRegUserCmp(String value){
        if (regUser != null){
            if (!regUser.equals(value)){ 
                regUser = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                regUser = value; 
                setEntitySyncType(3);            
        }
    }
    
    /**
     * Overrides BasicVo's getRegStatus by returning this class's own field.
     */
    @Override
    public Integer getRegStatus() {
        return (regStatus);
    }

    public void setRegStatus(Integer value){
       this.regStatus = value;
    }
    
    /**
     * A status change from 1 to 2 stores 2 and calls setEntitySyncType(3); like regUser, regStatus
     * plays no part in equals or isSame.
     */
    public void setRegStatusCmp(Integer value){
        if (regStatus != null){
            if (!regStatus.equals(value)){ 
                regStatus = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                regStatus = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Date getRegDate() {
        return (regDate);
    }

    /**
     * Keeps the caller's Date object itself, so a later change to that object made through another
     * reference shows up here too.
     */
    public void setRegDate(Date value){
       this.regDate = value;
    }
    
    /**
     * Date.equals compares millisecond instants, so a distinct Date for the same instant is no
     * change, while one a single millisecond later is.
     */
    public void setRegDateCmp(Date value){
        if (regDate != null){
            // Passing back the very Date instance already stored always compares equal to itself,
            // so that call never marks a change, whatever was done to the instance in between.
            if (!regDate.equals(value)){ 
                regDate = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                regDate = value; 
                setEntitySyncType(3);            
        }
    }
    
    public Integer getCusDocMonId() {
        return (cusDocMonId);
    }

    public void setCusDocMonId(Integer value){
       this.cusDocMonId = value;
    }
    
    /**
     * Last Cmp setter, with the same null handling as the others: null to null does nothing, and
     * null to a value marks.
     */
    public void setCusDocMonIdCmp(Integer value){
        if (cusDocMonId != null){
            if (!cusDocMonId.equals(value)){ 
                cusDocMonId = value; 
                setEntitySyncType(3);
            }
        }else if(value != null){
                cusDocMonId = value; 
                setEntitySyncType(3);            
        }
    }
    
    
    /**
     * Identity equality: two objects are equal when envId and busEntId both match, whatever the
     * other fields hold. For example, two VOs with envId 1 and busEntId 9 but different names are
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and returns false; any subclass instance passes.
        if (o instanceof AbstractBusEntityVo) {
            AbstractBusEntityVo vo = (AbstractBusEntityVo) o;
            // The != test is a reference shortcut: the same Integer object or two nulls skip the
            // check. Otherwise a null on this side returns false, and a non-null side returns
            // false unless equals matches, so 1000 against a separate 1000 still passes by value.
            if ((this.getEnvId() != vo.getEnvId()) && ((this.getEnvId() == null) || !(this.getEnvId().equals(vo.getEnvId()))) ) {
                return (false);
            }
            // Same null-safe test on busEntId, reached only when envId matched.
            if ((this.getBusEntId() != vo.getBusEntId()) && ((this.getBusEntId() == null) || !(this.getBusEntId().equals(vo.getBusEntId()))) ) {
                return (false);
            }
            // Both key fields matched. Descriptive fields are not consulted, which keeps equals
            // consistent with hashCode.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hash over the same two key fields that equals() compares.
     */
    @Override
    public int hashCode() {
        // Null key fields hash to 0. With envId 2 and busEntId 5 the result is 31 * 2 + 5 = 67;
        // with envId null and busEntId 5 it is 5.
        int result = (this.getEnvId() == null) ? 0 : this.getEnvId().hashCode();
        // int arithmetic wraps on overflow without error. Equal objects still produce equal hashes
        // because both inputs are the fields equals compares.
        return 31 * result + ((this.getBusEntId() == null) ? 0 : this.getBusEntId().hashCode());
    }

    /**
     * Field-by-field comparison that returns false at the first differing field, using the same
     * null-safe test as equals. It overrides a BasicVo method, so BasicVo code that calls isSame
     * gets this comparison.
     */
    @Override
    public boolean isSame(Object o) {
        // As in equals, null or an object outside this class hierarchy gives false.
        if (o instanceof AbstractBusEntityVo) {
            AbstractBusEntityVo vo = (AbstractBusEntityVo) o;
            // The key fields come first, so isSame returning true implies that equals as defined
            // here returns true; the reverse does not hold.
            if ((this.getEnvId()!= vo.getEnvId()) && ((this.getEnvId() == null) || !(this.getEnvId().equals(vo.getEnvId()))) ) {
                return (false);
            }
            if ((this.getBusEntId()!= vo.getBusEntId()) && ((this.getBusEntId() == null) || !(this.getBusEntId().equals(vo.getBusEntId()))) ) {
                return (false);
            }
            // From here each descriptive field declared above is compared in declaration order,
            // except regUser, regStatus and regDate.
            if ((this.getBusEntName()!= vo.getBusEntName()) && ((this.getBusEntName() == null) || !(this.getBusEntName().equals(vo.getBusEntName()))) ) {
                return (false);
            }
            if ((this.getBusEntDesc()!= vo.getBusEntDesc()) && ((this.getBusEntDesc() == null) || !(this.getBusEntDesc().equals(vo.getBusEntDesc()))) ) {
                return (false);
            }
            if ((this.getBusEntAdminType()!= vo.getBusEntAdminType()) && ((this.getBusEntAdminType() == null) || !(this.getBusEntAdminType().equals(vo.getBusEntAdminType()))) ) {
                return (false);
            }
            if ((this.getImgPath()!= vo.getImgPath()) && ((this.getImgPath() == null) || !(this.getImgPath().equals(vo.getImgPath()))) ) {
                return (false);
            }
            if ((this.getBusEntIdePos()!= vo.getBusEntIdePos()) && ((this.getBusEntIdePos() == null) || !(this.getBusEntIdePos().equals(vo.getBusEntIdePos()))) ) {
                return (false);
            }
            if ((this.getBusEntIdePosFix()!= vo.getBusEntIdePosFix()) && ((this.getBusEntIdePosFix() == null) || !(this.getBusEntIdePosFix().equals(vo.getBusEntIdePosFix()))) ) {
                return (false);
            }
            if ((this.getBusEntIdeNum()!= vo.getBusEntIdeNum()) && ((this.getBusEntIdeNum() == null) || !(this.getBusEntIdeNum().equals(vo.getBusEntIdeNum()))) ) {
                return (false);
            }
            if ((this.getBusEntIdePreFix()!= vo.getBusEntIdePreFix()) && ((this.getBusEntIdePreFix() == null) || !(this.getBusEntIdePreFix().equals(vo.getBusEntIdePreFix()))) ) {
                return (false);
            }
            if ((this.getBusEntIdePre()!= vo.getBusEntIdePre()) && ((this.getBusEntIdePre() == null) || !(this.getBusEntIdePre().equals(vo.getBusEntIdePre()))) ) {
                return (false);
            }
            if ((this.getBusEntExeTemplate()!= vo.getBusEntExeTemplate()) && ((this.getBusEntExeTemplate() == null) || !(this.getBusEntExeTemplate().equals(vo.getBusEntExeTemplate()))) ) {
                return (false);
            }
            if ((this.getBusEntAttCmb()!= vo.getBusEntAttCmb()) && ((this.getBusEntAttCmb() == null) || !(this.getBusEntAttCmb().equals(vo.getBusEntAttCmb()))) ) {
                return (false);
            }
            if ((this.getBusEntAllowUpdInst()!= vo.getBusEntAllowUpdInst()) && ((this.getBusEntAllowUpdInst() == null) || !(this.getBusEntAllowUpdInst().equals(vo.getBusEntAllowUpdInst()))) ) {
                return (false);
            }
            if ((this.getBusEntTitle()!= vo.getBusEntTitle()) && ((this.getBusEntTitle() == null) || !(this.getBusEntTitle().equals(vo.getBusEntTitle()))) ) {
                return (false);
            }
            if ((this.getBusEntFlags()!= vo.getBusEntFlags()) && ((this.getBusEntFlags() == null) || !(this.getBusEntFlags().equals(vo.getBusEntFlags()))) ) {
                return (false);
            }
            if ((this.getFncId()!= vo.getFncId()) && ((this.getFncId() == null) || !(this.getFncId().equals(vo.getFncId()))) ) {
                return (false);
            }
            if ((this.getFncMonEntId()!= vo.getFncMonEntId()) && ((this.getFncMonEntId() == null) || !(this.getFncMonEntId().equals(vo.getFncMonEntId()))) ) {
                return (false);
            }
            // The numbered attId slots are compared one by one; a mismatch in attId7 alone is
            // enough to return false.
            if ((this.getAttId1()!= vo.getAttId1()) && ((this.getAttId1() == null) || !(this.getAttId1().equals(vo.getAttId1()))) ) {
                return (false);
            }
            if ((this.getAttId2()!= vo.getAttId2()) && ((this.getAttId2() == null) || !(this.getAttId2().equals(vo.getAttId2()))) ) {
                return (false);
            }
            if ((this.getAttId3()!= vo.getAttId3()) && ((this.getAttId3() == null) || !(this.getAttId3().equals(vo.getAttId3()))) ) {
                return (false);
            }
            if ((this.getAttId4()!= vo.getAttId4()) && ((this.getAttId4() == null) || !(this.getAttId4().equals(vo.getAttId4()))) ) {
                return (false);
            }
            if ((this.getAttId5()!= vo.getAttId5()) && ((this.getAttId5() == null) || !(this.getAttId5().equals(vo.getAttId5()))) ) {
                return (false);
            }
            if ((this.getAttId6()!= vo.getAttId6()) && ((this.getAttId6() == null) || !(this.getAttId6().equals(vo.getAttId6()))) ) {
                return (false);
            }
            if ((this.getAttId7()!= vo.getAttId7()) && ((this.getAttId7() == null) || !(this.getAttId7().equals(vo.getAttId7()))) ) {
                return (false);
            }
            if ((this.getAttId8()!= vo.getAttId8()) && ((this.getAttId8() == null) || !(this.getAttId8().equals(vo.getAttId8()))) ) {
                return (false);
            }
            if ((this.getAttId9()!= vo.getAttId9()) && ((this.getAttId9() == null) || !(this.getAttId9().equals(vo.getAttId9()))) ) {
                return (false);
            }
            if ((this.getAttId10()!= vo.getAttId10()) && ((this.getAttId10() == null) || !(this.getAttId10().equals(vo.getAttId10()))) ) {
                return (false);
            }
            if ((this.getAttIdNum1()!= vo.getAttIdNum1()) && ((this.getAttIdNum1() == null) || !(this.getAttIdNum1().equals(vo.getAttIdNum1()))) ) {
                return (false);
            }
            if ((this.getAttIdNum2()!= vo.getAttIdNum2()) && ((this.getAttIdNum2() == null) || !(this.getAttIdNum2().equals(vo.getAttIdNum2()))) ) {
                return (false);
            }
            if ((this.getAttIdNum3()!= vo.getAttIdNum3()) && ((this.getAttIdNum3() == null) || !(this.getAttIdNum3().equals(vo.getAttIdNum3()))) ) {
                return (false);
            }
            if ((this.getAttIdNum4()!= vo.getAttIdNum4()) && ((this.getAttIdNum4() == null) || !(this.getAttIdNum4().equals(vo.getAttIdNum4()))) ) {
                return (false);
            }
            if ((this.getAttIdNum5()!= vo.getAttIdNum5()) && ((this.getAttIdNum5() == null) || !(this.getAttIdNum5().equals(vo.getAttIdNum5()))) ) {
                return (false);
            }
            if ((this.getAttIdNum6()!= vo.getAttIdNum6()) && ((this.getAttIdNum6() == null) || !(this.getAttIdNum6().equals(vo.getAttIdNum6()))) ) {
                return (false);
            }
            if ((this.getAttIdNum7()!= vo.getAttIdNum7()) && ((this.getAttIdNum7() == null) || !(this.getAttIdNum7().equals(vo.getAttIdNum7()))) ) {
                return (false);
            }
            if ((this.getAttIdNum8()!= vo.getAttIdNum8()) && ((this.getAttIdNum8() == null) || !(this.getAttIdNum8().equals(vo.getAttIdNum8()))) ) {
                return (false);
            }
            // The attIdDte slots compare as Integer values, like the slots above them.
            if ((this.getAttIdDte1()!= vo.getAttIdDte1()) && ((this.getAttIdDte1() == null) || !(this.getAttIdDte1().equals(vo.getAttIdDte1()))) ) {
                return (false);
            }
            if ((this.getAttIdDte2()!= vo.getAttIdDte2()) && ((this.getAttIdDte2() == null) || !(this.getAttIdDte2().equals(vo.getAttIdDte2()))) ) {
                return (false);
            }
            if ((this.getAttIdDte3()!= vo.getAttIdDte3()) && ((this.getAttIdDte3() == null) || !(this.getAttIdDte3().equals(vo.getAttIdDte3()))) ) {
                return (false);
            }
            if ((this.getAttIdDte4()!= vo.getAttIdDte4()) && ((this.getAttIdDte4() == null) || !(this.getAttIdDte4().equals(vo.getAttIdDte4()))) ) {
                return (false);
            }
            if ((this.getAttIdDte5()!= vo.getAttIdDte5()) && ((this.getAttIdDte5() == null) || !(this.getAttIdDte5().equals(vo.getAttIdDte5()))) ) {
                return (false);
            }
            if ((this.getAttIdDte6()!= vo.getAttIdDte6()) && ((this.getAttIdDte6() == null) || !(this.getAttIdDte6().equals(vo.getAttIdDte6()))) ) {
                return (false);
            }
            // attUcsFlags is compared as exact text, so a difference in case alone returns false.
            if ((this.getAttUcsFlags()!= vo.getAttUcsFlags()) && ((this.getAttUcsFlags() == null) || !(this.getAttUcsFlags().equals(vo.getAttUcsFlags()))) ) {
                return (false);
            }
            if ((this.getAttItemTitle()!= vo.getAttItemTitle()) && ((this.getAttItemTitle() == null) || !(this.getAttItemTitle().equals(vo.getAttItemTitle()))) ) {
                return (false);
            }
            if ((this.getAttItemDesc()!= vo.getAttItemDesc()) && ((this.getAttItemDesc() == null) || !(this.getAttItemDesc().equals(vo.getAttItemDesc()))) ) {
                return (false);
            }
            if ((this.getDshId()!= vo.getDshId()) && ((this.getDshId() == null) || !(this.getDshId().equals(vo.getDshId()))) ) {
                return (false);
            }
            if ((this.getPrjId()!= vo.getPrjId()) && ((this.getPrjId() == null) || !(this.getPrjId().equals(vo.getPrjId()))) ) {
                return (false);
            }
            if ((this.getCubeId()!= vo.getCubeId()) && ((this.getCubeId() == null) || !(this.getCubeId().equals(vo.getCubeId()))) ) {
                return (false);
            }
            // After busEntCache the comparison jumps to cusDocMonId, leaving the three reg fields
            // out.
            if ((this.getBusEntCache()!= vo.getBusEntCache()) && ((this.getBusEntCache() == null) || !(this.getBusEntCache().equals(vo.getBusEntCache()))) ) {
                return (false);
            }
            if ((this.getCusDocMonId()!= vo.getCusDocMonId()) && ((this.getCusDocMonId() == null) || !(this.getCusDocMonId().equals(vo.getCusDocMonId()))) ) {
                return (false);
            }
            // Reached only when every field this method checks matched.
            return true;
        } else {
            // Any argument that is not an AbstractBusEntityVo, including null, is never the same.
            return false;
        }
    }    
    
}
