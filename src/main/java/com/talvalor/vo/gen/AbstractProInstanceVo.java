/*
 * Stores the fields of one pro-instance record as a mutable bean on top of BasicVo, with a getter
 * and a plain setter for each field. Most fields also get a Cmp setter, which writes the value
 * only when it differs from the stored one and then calls the inherited setEntitySyncType(3). A
 * caller that fills the object with plain setters and later applies edits through Cmp setters
 * therefore triggers that call only on a real change. equals matches two objects on envId and
 * proInstId alone, while isSame compares almost every field; both treat two nulls as a match and a
 * single null as a mismatch.
 */
package com.talvalor.vo.gen;

import java.util.Date;

/**
 * Abstract, so only subclasses are created; the inherited setEntitySyncType and the supertype's
 * getRegStatus and isSame are what the Cmp setters and the overrides here call into or replace.
 */
public abstract class AbstractProInstanceVo extends BasicVo{

    /**
     * Key field: together with envId it is the whole of what equals compares, so changing it on an
     * object held in a collection changes which other objects it is equal to.
     */
    private Integer proInstId;

    private Integer proId;

    /**
     * Integer stored and compared like the other ids; nothing here checks that it refers to an
     * existing record or differs from proInstId.
     */
    private Integer proInstIdFather;

    private String proInstCreateUser;

    private Date proInstCreateDate;

    private Date proInstEndDate;

    private String regUser;

    private Integer regStatus;

    private Date regDate;

    private String proInstStatus;

    private Integer proInstAlertWarn;

    private Integer proInstAlertOver;

    /**
     * Kept as a bare Integer; no lookup or range check happens in this class, and null is accepted
     * by every setter.
     */
    private Integer busEntInstId;

    /**
     * The name is held in three separate fields (NamePre, NameNum, NamePos); no method here joins
     * them, so any combined name must be built by the caller from the three getters.
     */
    private String proInstNamePre;

    private Integer proInstNameNum;

    private String proInstNamePos;

    private Integer proVerId;

    /**
     * Second half of the equals key; isSame also checks it, so it is the one field that both
     * comparisons share with proInstId.
     */
    private Integer envId;

    /**
     * Five free string slots with identical handling; String.equals is case-sensitive, so "a" and
     * "A" count as different in both the Cmp setters and isSame.
     */
    private String attValue1;

    private String attValue2;

    private String attValue3;

    private String attValue4;

    private String attValue5;

    /**
     * Numeric slots use Double, so comparisons follow Double.equals: two NaN values match, but 0.0
     * and -0.0 do not, and a Cmp setter moving from 0.0 to -0.0 still triggers the sync-type call.
     */
    private Double attValueNum1;

    private Double attValueNum2;

    private Double attValueNum3;

    /**
     * Date slots compare through Date.equals, which looks at the millisecond value, so two Date
     * objects for the same instant match even when they are different instances.
     */
    private Date attValueDte1;

    private Date attValueDte2;

    /**
     * Stored as a String like attValue1 to attValue5 and handled by the same null-safe rules.
     */
    private String attValueCmb;

    private Date attValueDte3;

    private Integer proInstEleIdFather;

    private Integer proPriority;

    /**
     * proInstWarnDate, proInstOverdueDate, proToCancel and calId have only plain setters, so
     * changing them never calls setEntitySyncType; a caller relying on that call must make it
     * separately.
     */
    private Date proInstWarnDate;

    private Date proInstOverdueDate;

    /**
     * Not consulted by equals or isSame, so two objects that differ only here compare as equal and
     * as same.
     */
    private Integer proToCancel;

    private Integer calId;

    
    /**
     * Returns the stored Integer directly, null included; callers unboxing it to int must handle
     * null themselves.
     */
    public Integer getProToCancel()
    {
        return proToCancel;
    }
    
    /**
     * Plain assignment with no comparison and no setEntitySyncType call, unlike the Cmp setters.
     */
    public void setProToCancel( Integer proToCancel )
    {
        this.proToCancel = proToCancel;
    }

    public Integer getProInstId()
    {
        return proInstId;
    }
    
    /**
     * Direct write of the key; since equals depends on this value, objects already placed in a
     * hash-based or sorted collection should not have it changed in place.
     */
    public void setProInstId( Integer proInstId )
    {
        this.proInstId = proInstId;
    }
    
    /**
     * Null-safe compare-and-set: the field is overwritten and setEntitySyncType(3) is called only
     * when old and new values differ. Trace: stored 10, argument 10 leaves everything unchanged;
     * argument 12 stores 12 and makes the call; argument null stores null and makes the call;
     * stored null with argument null does nothing.
     */
    public void setProInstIdCmp(Integer proInstId)
    {
        // The branch on the stored value avoids calling equals on null; when the stored value is
        // non-null it can safely be the receiver.
        if(this.proInstId != null)
        {
            // Integer.equals(null) is false, so a non-null stored value replaced by null counts as
            // a change and is written.
            if(!this.proInstId.equals(proInstId))
            {
                this.proInstId = proInstId;
                // Runs only after the assignment, so the object already holds the new value when
                // the sync-type call is made.
                this.setEntitySyncType(3);
            }
        }
        else
        {
            // With nothing stored yet, only a non-null argument is a change; null over null is
            // skipped.
            if(proInstId != null)
            {
                this.proInstId = proInstId;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getProId()
    {
        return proId;
    }
    
    /**
     * Plain write that bypasses change detection; use setProIdCmp when the sync-type call must
     * follow a real change.
     */
    public void setProId( Integer proId )
    {
        this.proId = proId;
    }
    
    /**
     * Same compare-and-set rule as setProInstIdCmp, applied to proId: e.g. stored 3, argument 4
     * writes 4 and calls setEntitySyncType(3), argument 3 does nothing.
     */
    public void setProIdCmp(Integer proId)
    {
        if(this.proId != null)
        {
            if(!this.proId.equals(proId))
            {
                this.proId = proId;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(proId != null)
            {
                this.proId = proId;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getProInstIdFather()
    {
        return proInstIdFather;
    }
    
    public void setProInstIdFather( Integer proInstIdFather )
    {
        this.proInstIdFather = proInstIdFather;
    }
    
    /**
     * Compare-and-set for proInstIdFather; a call with the value already held leaves the object
     * untouched, so repeated calls with the same id are harmless.
     */
    public void setProInstIdFatherCmp(Integer proInstIdFather)
    {
        if(this.proInstIdFather != null)
        {
            if(!this.proInstIdFather.equals(proInstIdFather))
            {
                this.proInstIdFather = proInstIdFather;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(proInstIdFather != null)
            {
                this.proInstIdFather = proInstIdFather;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getProInstCreateUser()
    {
        return proInstCreateUser;
    }
    
    public void setProInstCreateUser( String proInstCreateUser )
    {
        this.proInstCreateUser = proInstCreateUser;
    }
    
    /**
     * String variant: comparison is by content, so passing a new String instance with the same
     * characters, e.g. a freshly read "admin" over a stored "admin", makes no change and no call.
     */
    public void setProInstCreateUserCmp(String proInstCreateUser)
    {
        if(this.proInstCreateUser != null)
        {
            if(!this.proInstCreateUser.equals(proInstCreateUser))
            {
                this.proInstCreateUser = proInstCreateUser;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(proInstCreateUser != null)
            {
                this.proInstCreateUser = proInstCreateUser;
                this.setEntitySyncType(3);
            }
        }
    }

    public Date getProInstCreateDate()
    {
        return proInstCreateDate;
    }
    
    public void setProInstCreateDate( Date proInstCreateDate )
    {
        this.proInstCreateDate = proInstCreateDate;
    }
    
    /**
     * Date variant: a new Date with the same millisecond value as the stored one counts as
     * unchanged; the argument object itself is stored, so later mutation of that Date by the
     * caller also changes this field.
     */
    public void setProInstCreateDateCmp(Date proInstCreateDate)
    {
        if(this.proInstCreateDate != null)
        {
            if(!this.proInstCreateDate.equals(proInstCreateDate))
            {
                this.proInstCreateDate = proInstCreateDate;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(proInstCreateDate != null)
            {
                this.proInstCreateDate = proInstCreateDate;
                this.setEntitySyncType(3);
            }
        }
    }

    public Date getProInstEndDate()
    {
        return proInstEndDate;
    }
    
    public void setProInstEndDate( Date proInstEndDate )
    {
        this.proInstEndDate = proInstEndDate;
    }
    
    /**
     * Same rule for proInstEndDate; clearing it with null when a date is stored counts as a change
     * and triggers the sync-type call.
     */
    public void setProInstEndDateCmp(Date proInstEndDate)
    {
        if(this.proInstEndDate != null)
        {
            if(!this.proInstEndDate.equals(proInstEndDate))
            {
                this.proInstEndDate = proInstEndDate;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(proInstEndDate != null)
            {
                this.proInstEndDate = proInstEndDate;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getRegUser()
    {
        return regUser;
    }
    
    public void setRegUser( String regUser )
    {
        this.regUser = regUser;
    }
    
    /**
     * Compare-and-set for regUser; this field takes no part in isSame, so a change here is visible
     * to setEntitySyncType but not to isSame.
     */
    public void setRegUserCmp(String regUser)
    {
        if(this.regUser != null)
        {
            if(!this.regUser.equals(regUser))
            {
                this.regUser = regUser;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(regUser != null)
            {
                this.regUser = regUser;
                this.setEntitySyncType(3);
            }
        }
    }

    /**
     * Marked as an override, so code calling getRegStatus through the supertype reaches this
     * field.
     */
    @Override
    public Integer getRegStatus()
    {
        return regStatus;
    }
    
    public void setRegStatus( Integer regStatus )
    {
        this.regStatus = regStatus;
    }
    
    /**
     * Compare-and-set for regStatus, following the same null-safe rule; e.g. stored 0, argument 1
     * writes 1 and makes the call.
     */
    public void setRegStatusCmp(Integer regStatus)
    {
        if(this.regStatus != null)
        {
            if(!this.regStatus.equals(regStatus))
            {
                this.regStatus = regStatus;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(regStatus != null)
            {
                this.regStatus = regStatus;
                this.setEntitySyncType(3);
            }
        }
    }

    public Date getRegDate()
    {
        return regDate;
    }
    
    public void setRegDate( Date regDate )
    {
        this.regDate = regDate;
    }
    
    /**
     * Date compare-and-set for regDate; like regUser and regStatus it is outside the isSame
     * comparison.
     */
    public void setRegDateCmp(Date regDate)
    {
        if(this.regDate != null)
        {
            if(!this.regDate.equals(regDate))
            {
                this.regDate = regDate;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(regDate != null)
            {
                this.regDate = regDate;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getProInstStatus()
    {
        return proInstStatus;
    }
    
    public void setProInstStatus( String proInstStatus )
    {
        this.proInstStatus = proInstStatus;
    }
    
    /**
     * Compare-and-set for proInstStatus; status strings are compared exactly, with no trimming or
     * case folding, so "A " and "A" differ.
     */
    public void setProInstStatusCmp(String proInstStatus)
    {
        if(this.proInstStatus != null)
        {
            if(!this.proInstStatus.equals(proInstStatus))
            {
                this.proInstStatus = proInstStatus;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(proInstStatus != null)
            {
                this.proInstStatus = proInstStatus;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getProInstAlertWarn()
    {
        return proInstAlertWarn;
    }
    
    public void setProInstAlertWarn( Integer proInstAlertWarn )
    {
        this.proInstAlertWarn = proInstAlertWarn;
    }
    
    /**
     * Compare-and-set for proInstAlertWarn; e.g. stored null, argument 0 is a change because 0 is
     * non-null, so 0 is written and the call is made.
     */
    public void setProInstAlertWarnCmp(Integer proInstAlertWarn)
    {
        if(this.proInstAlertWarn != null)
        {
            if(!this.proInstAlertWarn.equals(proInstAlertWarn))
            {
                this.proInstAlertWarn = proInstAlertWarn;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(proInstAlertWarn != null)
            {
                this.proInstAlertWarn = proInstAlertWarn;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getProInstAlertOver()
    {
        return proInstAlertOver;
    }
    
    public void setProInstAlertOver( Integer proInstAlertOver )
    {
        this.proInstAlertOver = proInstAlertOver;
    }
    
    /**
     * Compare-and-set for proInstAlertOver with the same null handling as the other Integer
     * fields.
     */
    public void setProInstAlertOverCmp(Integer proInstAlertOver)
    {
        if(this.proInstAlertOver != null)
        {
            if(!this.proInstAlertOver.equals(proInstAlertOver))
            {
                this.proInstAlertOver = proInstAlertOver;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(proInstAlertOver != null)
            {
                this.proInstAlertOver = proInstAlertOver;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getBusEntInstId()
    {
        return busEntInstId;
    }
    
    public void setBusEntInstId( Integer busEntInstId )
    {
        this.busEntInstId = busEntInstId;
    }
    
    /**
     * Compare-and-set for busEntInstId; stored 7, argument 7 does nothing, argument 8 writes 8 and
     * calls setEntitySyncType(3).
     */
    public void setBusEntInstIdCmp(Integer busEntInstId)
    {
        if(this.busEntInstId != null)
        {
            if(!this.busEntInstId.equals(busEntInstId))
            {
                this.busEntInstId = busEntInstId;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(busEntInstId != null)
            {
                this.busEntInstId = busEntInstId;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getProInstNamePre()
    {
        return proInstNamePre;
    }
    
    public void setProInstNamePre( String proInstNamePre )
    {
        this.proInstNamePre = proInstNamePre;
    }
    
    /**
     * Compare-and-set for the first name part; each of the three name parts is tracked on its own,
     * so editing one part triggers the call even if the others stay the same.
     */
    public void setProInstNamePreCmp(String proInstNamePre)
    {
        if(this.proInstNamePre != null)
        {
            if(!this.proInstNamePre.equals(proInstNamePre))
            {
                this.proInstNamePre = proInstNamePre;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(proInstNamePre != null)
            {
                this.proInstNamePre = proInstNamePre;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getProInstNameNum()
    {
        return proInstNameNum;
    }
    
    public void setProInstNameNum( Integer proInstNameNum )
    {
        this.proInstNameNum = proInstNameNum;
    }
    
    /**
     * Compare-and-set for the numeric name part; Integer.equals matches by value, so 1000 and a
     * separately boxed 1000 count as equal.
     */
    public void setProInstNameNumCmp(Integer proInstNameNum)
    {
        if(this.proInstNameNum != null)
        {
            if(!this.proInstNameNum.equals(proInstNameNum))
            {
                this.proInstNameNum = proInstNameNum;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(proInstNameNum != null)
            {
                this.proInstNameNum = proInstNameNum;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getProInstNamePos()
    {
        return proInstNamePos;
    }
    
    public void setProInstNamePos( String proInstNamePos )
    {
        this.proInstNamePos = proInstNamePos;
    }
    
    /**
     * Compare-and-set for the last name part, same String rules as proInstNamePre.
     */
    public void setProInstNamePosCmp(String proInstNamePos)
    {
        if(this.proInstNamePos != null)
        {
            if(!this.proInstNamePos.equals(proInstNamePos))
            {
                this.proInstNamePos = proInstNamePos;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(proInstNamePos != null)
            {
                this.proInstNamePos = proInstNamePos;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getProVerId()
    {
        return proVerId;
    }
    
    public void setProVerId( Integer proVerId )
    {
        this.proVerId = proVerId;
    }
    
    /**
     * Compare-and-set for proVerId under the shared null-safe rule.
     */
    public void setProVerIdCmp(Integer proVerId)
    {
        if(this.proVerId != null)
        {
            if(!this.proVerId.equals(proVerId))
            {
                this.proVerId = proVerId;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(proVerId != null)
            {
                this.proVerId = proVerId;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getEnvId()
    {
        return envId;
    }
    
    public void setEnvId( Integer envId )
    {
        this.envId = envId;
    }
    
    /**
     * Compare-and-set for envId; since envId is half of the equals key, a change through this
     * setter also changes which objects this one equals.
     */
    public void setEnvIdCmp(Integer envId)
    {
        if(this.envId != null)
        {
            if(!this.envId.equals(envId))
            {
                this.envId = envId;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(envId != null)
            {
                this.envId = envId;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getAttValue1()
    {
        return attValue1;
    }
    
    public void setAttValue1( String attValue1 )
    {
        this.attValue1 = attValue1;
    }
    
    /**
     * Compare-and-set for attValue1; an empty string over null counts as a change, as does null
     * over an empty string.
     */
    public void setAttValue1Cmp(String attValue1)
    {
        if(this.attValue1 != null)
        {
            if(!this.attValue1.equals(attValue1))
            {
                this.attValue1 = attValue1;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(attValue1 != null)
            {
                this.attValue1 = attValue1;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getAttValue2()
    {
        return attValue2;
    }
    
    public void setAttValue2( String attValue2 )
    {
        this.attValue2 = attValue2;
    }
    
    /**
     * Compare-and-set for attValue2, same rules as attValue1.
     */
    public void setAttValue2Cmp(String attValue2)
    {
        if(this.attValue2 != null)
        {
            if(!this.attValue2.equals(attValue2))
            {
                this.attValue2 = attValue2;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(attValue2 != null)
            {
                this.attValue2 = attValue2;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getAttValue3()
    {
        return attValue3;
    }
    
    public void setAttValue3( String attValue3 )
    {
        this.attValue3 = attValue3;
    }
    
    /**
     * Compare-and-set for attValue3, same rules as attValue1.
     */
    public void setAttValue3Cmp(String attValue3)
    {
        if(this.attValue3 != null)
        {
            if(!this.attValue3.equals(attValue3))
            {
                this.attValue3 = attValue3;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(attValue3 != null)
            {
                this.attValue3 = attValue3;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getAttValue4()
    {
        return attValue4;
    }
    
    public void setAttValue4( String attValue4 )
    {
        this.attValue4 = attValue4;
    }
    
    /**
     * Compare-and-set for attValue4, same rules as attValue1.
     */
    public void setAttValue4Cmp(String attValue4)
    {
        if(this.attValue4 != null)
        {
            if(!this.attValue4.equals(attValue4))
            {
                this.attValue4 = attValue4;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(attValue4 != null)
            {
                this.attValue4 = attValue4;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getAttValue5()
    {
        return attValue5;
    }
    
    public void setAttValue5( String attValue5 )
    {
        this.attValue5 = attValue5;
    }
    
    /**
     * Compare-and-set for attValue5, same rules as attValue1.
     */
    public void setAttValue5Cmp(String attValue5)
    {
        if(this.attValue5 != null)
        {
            if(!this.attValue5.equals(attValue5))
            {
                this.attValue5 = attValue5;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(attValue5 != null)
            {
                this.attValue5 = attValue5;
                this.setEntitySyncType(3);
            }
        }
    }

    public Double getAttValueNum1()
    {
        return attValueNum1;
    }
    
    public void setAttValueNum1( Double attValueNum1 )
    {
        this.attValueNum1 = attValueNum1;
    }
    
    /**
     * Double variant: stored 1.5, argument 1.5 does nothing; argument 1.50000001 is a different
     * value and is written, since no tolerance is applied.
     */
    public void setAttValueNum1Cmp(Double attValueNum1)
    {
        if(this.attValueNum1 != null)
        {
            if(!this.attValueNum1.equals(attValueNum1))
            {
                this.attValueNum1 = attValueNum1;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(attValueNum1 != null)
            {
                this.attValueNum1 = attValueNum1;
                this.setEntitySyncType(3);
            }
        }
    }

    public Double getAttValueNum2()
    {
        return attValueNum2;
    }
    
    public void setAttValueNum2( Double attValueNum2 )
    {
        this.attValueNum2 = attValueNum2;
    }
    
    /**
     * Compare-and-set for attValueNum2 using Double.equals, with the NaN and signed-zero behaviour
     * noted on the numeric fields.
     */
    public void setAttValueNum2Cmp(Double attValueNum2)
    {
        if(this.attValueNum2 != null)
        {
            if(!this.attValueNum2.equals(attValueNum2))
            {
                this.attValueNum2 = attValueNum2;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(attValueNum2 != null)
            {
                this.attValueNum2 = attValueNum2;
                this.setEntitySyncType(3);
            }
        }
    }

    public Double getAttValueNum3()
    {
        return attValueNum3;
    }
    
    public void setAttValueNum3( Double attValueNum3 )
    {
        this.attValueNum3 = attValueNum3;
    }
    
    /**
     * Compare-and-set for attValueNum3, same rules as attValueNum1.
     */
    public void setAttValueNum3Cmp(Double attValueNum3)
    {
        if(this.attValueNum3 != null)
        {
            if(!this.attValueNum3.equals(attValueNum3))
            {
                this.attValueNum3 = attValueNum3;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(attValueNum3 != null)
            {
                this.attValueNum3 = attValueNum3;
                this.setEntitySyncType(3);
            }
        }
    }

    public Date getAttValueDte1()
    {
        return attValueDte1;
    }
    
    public void setAttValueDte1( Date attValueDte1 )
    {
        this.attValueDte1 = attValueDte1;
    }
    
    /**
     * Date compare-and-set for attValueDte1; dates one millisecond apart count as different.
     */
    public void setAttValueDte1Cmp(Date attValueDte1)
    {
        if(this.attValueDte1 != null)
        {
            if(!this.attValueDte1.equals(attValueDte1))
            {
                this.attValueDte1 = attValueDte1;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(attValueDte1 != null)
            {
                this.attValueDte1 = attValueDte1;
                this.setEntitySyncType(3);
            }
        }
    }

    public Date getAttValueDte2()
    {
        return attValueDte2;
    }
    
    public void setAttValueDte2( Date attValueDte2 )
    {
        this.attValueDte2 = attValueDte2;
    }
    
    /**
     * Date compare-and-set for attValueDte2, same rules as attValueDte1.
     */
    public void setAttValueDte2Cmp(Date attValueDte2)
    {
        if(this.attValueDte2 != null)
        {
            if(!this.attValueDte2.equals(attValueDte2))
            {
                this.attValueDte2 = attValueDte2;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(attValueDte2 != null)
            {
                this.attValueDte2 = attValueDte2;
                this.setEntitySyncType(3);
            }
        }
    }

    public String getAttValueCmb()
    {
        return attValueCmb;
    }
    
    public void setAttValueCmb( String attValueCmb )
    {
        this.attValueCmb = attValueCmb;
    }
    
    /**
     * Compare-and-set for attValueCmb, handled exactly like the attValue string slots.
     */
    public void setAttValueCmbCmp(String attValueCmb)
    {
        if(this.attValueCmb != null)
        {
            if(!this.attValueCmb.equals(attValueCmb))
            {
                this.attValueCmb = attValueCmb;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(attValueCmb != null)
            {
                this.attValueCmb = attValueCmb;
                this.setEntitySyncType(3);
            }
        }
    }

    public Date getAttValueDte3()
    {
        return attValueDte3;
    }
    
    public void setAttValueDte3( Date attValueDte3 )
    {
        this.attValueDte3 = attValueDte3;
    }
    
    /**
     * Date compare-and-set for attValueDte3, same rules as attValueDte1.
     */
    public void setAttValueDte3Cmp(Date attValueDte3)
    {
        if(this.attValueDte3 != null)
        {
            if(!this.attValueDte3.equals(attValueDte3))
            {
                this.attValueDte3 = attValueDte3;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(attValueDte3 != null)
            {
                this.attValueDte3 = attValueDte3;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getProInstEleIdFather()
    {
        return proInstEleIdFather;
    }
    
    public void setProInstEleIdFather( Integer proInstEleIdFather )
    {
        this.proInstEleIdFather = proInstEleIdFather;
    }
    
    /**
     * Compare-and-set for proInstEleIdFather under the shared Integer rule.
     */
    public void setProInstEleIdFatherCmp(Integer proInstEleIdFather)
    {
        if(this.proInstEleIdFather != null)
        {
            if(!this.proInstEleIdFather.equals(proInstEleIdFather))
            {
                this.proInstEleIdFather = proInstEleIdFather;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(proInstEleIdFather != null)
            {
                this.proInstEleIdFather = proInstEleIdFather;
                this.setEntitySyncType(3);
            }
        }
    }

    public Integer getProPriority()
    {
        return proPriority;
    }
    
    public void setProPriority( Integer proPriority )
    {
        this.proPriority = proPriority;
    }
    
    /**
     * Compare-and-set for proPriority; the last Cmp setter, as the fields declared after it have
     * plain setters only.
     */
    public void setProPriorityCmp(Integer proPriority)
    {
        if(this.proPriority != null)
        {
            if(!this.proPriority.equals(proPriority))
            {
                this.proPriority = proPriority;
                this.setEntitySyncType(3);
            }
        }
        else
        {
            if(proPriority != null)
            {
                this.proPriority = proPriority;
                this.setEntitySyncType(3);
            }
        }
    }

    /**
     * Equality by record key only: two objects are equal when envId and proInstId both match,
     * whatever their other fields hold. Any subclass instance can match any other, since the check
     * is instanceof against this abstract type rather than a class comparison.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof AbstractProInstanceVo)
        {
            AbstractProInstanceVo vo = (AbstractProInstanceVo)obj;
            // Reads as: differ by reference, and either this side is null or this side is non-null
            // and not equal by value. Trace: both null gives false at the first test; this 1,
            // other null gives Integer.equals(null) false, so not equal; this null, other 1 is not
            // equal; 1 and 1 are equal by value.
            if( this.getEnvId() != vo.getEnvId() && ( this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())) ) )
			{
                return false;
            }
            // Same null-safe test on proInstId; the reference check short-circuits identical or
            // both-null values before any equals call.
            if( this.getProInstId() != vo.getProInstId() && ( this.getProInstId() == null || (this.getProInstId() != null && !this.getProInstId().equals(vo.getProInstId())) ) )
			{
                return false;
            }
            // Reached only when both key fields matched, including the case where both are null on
            // both objects.
            return true;
        }
        // Null or an object of another type is never equal, as instanceof is false for null.
        return false;
    }

    /**
     * Field-by-field comparison over the record's content, returning false at the first field that
     * differs; fields are checked in declaration order, with the three dates and calId last.
     * regUser, regStatus, regDate and proToCancel are not consulted.
     */
    @Override
    public boolean isSame(Object obj)
    {
        if(obj instanceof AbstractProInstanceVo)
        {
            AbstractProInstanceVo vo = (AbstractProInstanceVo)obj;
            // Each test below has the same shape as in equals: null matches null, a single null
            // never matches, otherwise the type's equals decides.
            if( this.getProInstId() != vo.getProInstId() && ( this.getProInstId() == null || (this.getProInstId() != null && !this.getProInstId().equals(vo.getProInstId())) ) )
			{
                return false;
            }
            if( this.getProId() != vo.getProId() && ( this.getProId() == null || (this.getProId() != null && !this.getProId().equals(vo.getProId())) ) )
			{
                return false;
            }
            if( this.getProInstIdFather() != vo.getProInstIdFather() && ( this.getProInstIdFather() == null || (this.getProInstIdFather() != null && !this.getProInstIdFather().equals(vo.getProInstIdFather())) ) )
			{
                return false;
            }
            if( this.getProInstCreateUser() != vo.getProInstCreateUser() && ( this.getProInstCreateUser() == null || (this.getProInstCreateUser() != null && !this.getProInstCreateUser().equals(vo.getProInstCreateUser())) ) )
			{
                return false;
            }
            if( this.getProInstCreateDate() != vo.getProInstCreateDate() && ( this.getProInstCreateDate() == null || (this.getProInstCreateDate() != null && !this.getProInstCreateDate().equals(vo.getProInstCreateDate())) ) )
			{
                return false;
            }
            if( this.getProInstEndDate() != vo.getProInstEndDate() && ( this.getProInstEndDate() == null || (this.getProInstEndDate() != null && !this.getProInstEndDate().equals(vo.getProInstEndDate())) ) )
			{
                return false;
            }
            if( this.getProInstStatus() != vo.getProInstStatus() && ( this.getProInstStatus() == null || (this.getProInstStatus() != null && !this.getProInstStatus().equals(vo.getProInstStatus())) ) )
			{
                return false;
            }
            if( this.getProInstAlertWarn() != vo.getProInstAlertWarn() && ( this.getProInstAlertWarn() == null || (this.getProInstAlertWarn() != null && !this.getProInstAlertWarn().equals(vo.getProInstAlertWarn())) ) )
			{
                return false;
            }
            if( this.getProInstAlertOver() != vo.getProInstAlertOver() && ( this.getProInstAlertOver() == null || (this.getProInstAlertOver() != null && !this.getProInstAlertOver().equals(vo.getProInstAlertOver())) ) )
			{
                return false;
            }
            if( this.getBusEntInstId() != vo.getBusEntInstId() && ( this.getBusEntInstId() == null || (this.getBusEntInstId() != null && !this.getBusEntInstId().equals(vo.getBusEntInstId())) ) )
			{
                return false;
            }
            if( this.getProInstNamePre() != vo.getProInstNamePre() && ( this.getProInstNamePre() == null || (this.getProInstNamePre() != null && !this.getProInstNamePre().equals(vo.getProInstNamePre())) ) )
			{
                return false;
            }
            if( this.getProInstNameNum() != vo.getProInstNameNum() && ( this.getProInstNameNum() == null || (this.getProInstNameNum() != null && !this.getProInstNameNum().equals(vo.getProInstNameNum())) ) )
			{
                return false;
            }
            if( this.getProInstNamePos() != vo.getProInstNamePos() && ( this.getProInstNamePos() == null || (this.getProInstNamePos() != null && !this.getProInstNamePos().equals(vo.getProInstNamePos())) ) )
			{
                return false;
            }
            if( this.getProVerId() != vo.getProVerId() && ( this.getProVerId() == null || (this.getProVerId() != null && !this.getProVerId().equals(vo.getProVerId())) ) )
			{
                return false;
            }
            // envId is checked here as well as in equals, so objects that are same are always
            // equal too, since proInstId is also compared above.
            if( this.getEnvId() != vo.getEnvId() && ( this.getEnvId() == null || (this.getEnvId() != null && !this.getEnvId().equals(vo.getEnvId())) ) )
			{
                return false;
            }
            if( this.getAttValue1() != vo.getAttValue1() && ( this.getAttValue1() == null || (this.getAttValue1() != null && !this.getAttValue1().equals(vo.getAttValue1())) ) )
			{
                return false;
            }
            if( this.getAttValue2() != vo.getAttValue2() && ( this.getAttValue2() == null || (this.getAttValue2() != null && !this.getAttValue2().equals(vo.getAttValue2())) ) )
			{
                return false;
            }
            if( this.getAttValue3() != vo.getAttValue3() && ( this.getAttValue3() == null || (this.getAttValue3() != null && !this.getAttValue3().equals(vo.getAttValue3())) ) )
			{
                return false;
            }
            if( this.getAttValue4() != vo.getAttValue4() && ( this.getAttValue4() == null || (this.getAttValue4() != null && !this.getAttValue4().equals(vo.getAttValue4())) ) )
			{
                return false;
            }
            if( this.getAttValue5() != vo.getAttValue5() && ( this.getAttValue5() == null || (this.getAttValue5() != null && !this.getAttValue5().equals(vo.getAttValue5())) ) )
			{
                return false;
            }
            if( this.getAttValueNum1() != vo.getAttValueNum1() && ( this.getAttValueNum1() == null || (this.getAttValueNum1() != null && !this.getAttValueNum1().equals(vo.getAttValueNum1())) ) )
			{
                return false;
            }
            if( this.getAttValueNum2() != vo.getAttValueNum2() && ( this.getAttValueNum2() == null || (this.getAttValueNum2() != null && !this.getAttValueNum2().equals(vo.getAttValueNum2())) ) )
			{
                return false;
            }
            if( this.getAttValueNum3() != vo.getAttValueNum3() && ( this.getAttValueNum3() == null || (this.getAttValueNum3() != null && !this.getAttValueNum3().equals(vo.getAttValueNum3())) ) )
			{
                return false;
            }
            if( this.getAttValueDte1() != vo.getAttValueDte1() && ( this.getAttValueDte1() == null || (this.getAttValueDte1() != null && !this.getAttValueDte1().equals(vo.getAttValueDte1())) ) )
			{
                return false;
            }
            if( this.getAttValueDte2() != vo.getAttValueDte2() && ( this.getAttValueDte2() == null || (this.getAttValueDte2() != null && !this.getAttValueDte2().equals(vo.getAttValueDte2())) ) )
			{
                return false;
            }
            if( this.getAttValueCmb() != vo.getAttValueCmb() && ( this.getAttValueCmb() == null || (this.getAttValueCmb() != null && !this.getAttValueCmb().equals(vo.getAttValueCmb())) ) )
			{
                return false;
            }
            if( this.getAttValueDte3() != vo.getAttValueDte3() && ( this.getAttValueDte3() == null || (this.getAttValueDte3() != null && !this.getAttValueDte3().equals(vo.getAttValueDte3())) ) )
			{
                return false;
            }
            if( this.getProInstEleIdFather() != vo.getProInstEleIdFather() && ( this.getProInstEleIdFather() == null || (this.getProInstEleIdFather() != null && !this.getProInstEleIdFather().equals(vo.getProInstEleIdFather())) ) )
			{
                return false;
            }
            if( this.getProPriority() != vo.getProPriority() && ( this.getProPriority() == null || (this.getProPriority() != null && !this.getProPriority().equals(vo.getProPriority())) ) )
			{
                return false;
            }        
            // Fields without Cmp setters are still part of the comparison, so a change made
            // through their plain setters is caught here even though no sync-type call happened.
            if( this.getProInstOverdueDate() != vo.getProInstOverdueDate() && ( this.getProInstOverdueDate() == null || (this.getProInstOverdueDate() != null && !this.getProInstOverdueDate().equals(vo.getProInstOverdueDate())) ) )
			{
                return false;
            }
            if( this.getProInstWarnDate() != vo.getProInstWarnDate() && ( this.getProInstWarnDate() == null || (this.getProInstWarnDate() != null && !this.getProInstWarnDate().equals(vo.getProInstWarnDate())) ) )
			{
                return false;
            }
            // Final field test; reaching the return below means every compared field matched.
            if( this.getCalId() != vo.getCalId() && ( this.getCalId() == null || (this.getCalId() != null && !this.getCalId().equals(vo.getCalId())) ) )
			{
                return false;
            }
            // True only after all field tests passed.
            return true;
        }
        // Null or an object of another type is never the same.
        return false;
    }

    /**
     * Returns the stored Date instance itself, so a caller that mutates it changes this object's
     * value.
     */
    public Date getProInstOverdueDate()
    {
        return proInstOverdueDate;
    }
    
    /**
     * Plain write with no change detection; setProInstWarnDate and setCalId below work the same
     * way.
     */
    public void setProInstOverdueDate( Date proInstOverdueDate)
    {
        this.proInstOverdueDate = proInstOverdueDate;
    }

    public Date getProInstWarnDate()
    {
        return proInstWarnDate;
    }
    
    /**
     * Stores the argument as given; null clears the value.
     */
    public void setProInstWarnDate( Date proInstWarnDate )
    {
        this.proInstWarnDate = proInstWarnDate;
    }

    public Integer getCalId()
    {
        return calId;
    }
    
    /**
     * Plain write; calId is compared in isSame but has no Cmp counterpart.
     */
    public void setCalId( Integer calId )
    {
        this.calId = calId;
    }

}
