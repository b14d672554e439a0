/*
 * Holds one flat record of a process instance and its linked business entity as boxed fields, each
 * with a getter and a plain setter, and for most fields a compare-and-set variant ending in Cmp.
 * The Cmp setters store a new value only when it differs from the current one under null-safe
 * equality, and on each such change they call the inherited setEntitySyncType with 3; the plain
 * setters store without any check or call. isSame compares a subset of the fields with the same
 * null-safe rule, while equals accepts any instance of this type. Nothing here derives one field
 * from another, so callers keep related fields, such as a Date and the fields named after its
 * parts, consistent themselves.
 */
package com.talvalor.automatic.export.vo.gen;

import com.talvalor.vo.gen.BasicVo;

import java.util.Date;

public abstract class AbstractDwProcessVo extends BasicVo
{
    /**
     * Identifiers of the record, environment, process and process instance. All fields in this
     * class are boxed, so each starts as null, and null is a storable value distinct from zero.
     */
    private Integer dwProId;
    private Integer envId;
    private Integer proId;
    private Integer proInstId;
    /**
     * Creation Date followed by fields named after its parts. Nothing in this class fills the
     * parts from the Date, so they agree only when the caller sets them together. Month appears
     * twice, as proCreateMonthNum (Integer) and proCreateMonth (String).
     */
    private Date proCreateDate;
    private Integer proCreateYear;
    private String proCreateSem;
    private String proCreateTrim;
    private Integer proCreateMonthNum;
    private String proCreateMonth;
    private String proCreateWeekDay;
    private Integer proCreateDay;
    private Integer proCreateHour;
    private Integer proCreateMin;
    private Integer proCreateSec;
    /**
     * End Date and its named parts, laid out like the creation group and likewise filled
     * independently of each other.
     */
    private Date proEndDate;
    private Integer proEndYear;
    private String proEndSem;
    private String proEndTrim;
    private Integer proEndMonthNum;
    private String proEndMonth;
    private String proEndWeekDay;
    private Integer proEndDay;
    private Integer proEndHour;
    private Integer proEndMin;
    private Integer proEndSec;
    /**
     * Estimated end and alarm dates plus two Integer durations; no unit, sign or ordering is
     * enforced on any of them here.
     */
    private Date proEstEndDate;
    private Date proEstAlarmDate;
    private Integer proMaxDuration;
    private Integer proAlertDuration;
    /**
     * Type and classification ids, then the process ident and the instance name held in three
     * pieces (Pre, Num, Pos) that no code here joins.
     */
    private String proTypeId;
    private Integer claTreeId;
    private String proIdent;
    private String proInstNamePre;
    private Integer proInstNameNum;
    private String proInstNamePos;
    /**
     * Users, pool, and paired id/text fields for status, duration status and priority; each member
     * of a pair is stored and compared separately.
     */
    private String proCreateUser;
    private String proEndUser;
    private Integer poolId;
    private String proLastActionUser;
    private String proStatusId;
    private String proStatus;
    private String proDurStatusId;
    private String proDurStatus;
    private Integer proPriorityId;
    private String proPriority;
    /**
     * Integer counters that are accepted as given, with no range or sign checks.
     */
    private Integer proTime;
    private Integer proEndRemain;
    private Integer proEstAlarmRemain;
    private Integer proConsecDays;
    /**
     * Business entity ids, ident, three-piece name, creating user and status; all eight have Cmp
     * setters and isSame checks.
     */
    private Integer busEntId;
    private Integer busEntInstId;
    private String busEntIdent;
    private String busEntInstNamePre;
    private Integer busEntInstNameNum;
    private String busEntInstNamePos;
    private String busEntCreateUser;
    private String busEntStatus;
    /**
     * Business entity creation Date and its named parts; unlike the process groups, none of these
     * has a Cmp setter or an isSame check.
     */
    private Date busEntCreateDate;
    private Integer busEntCreateYear;
    private String busEntCreateSem;
    private String busEntCreateTrim;
    private Integer busEntCreateMonthNum;
    private String busEntCreateMonth;
    private String busEntCreateWeekDay;
    private Integer busEntCreateDay;
    private Integer busEntCreateHour;
    private Integer busEntCreateMin;
    private Integer busEntCreateSec;
    /**
     * Custom text and number columns with plain accessors only; they are not compared in isSame
     * and never lead to a setEntitySyncType call.
     */
    private String custStrCol1;
    private String custStrCol2;
    private String custStrCol3;
    private String custStrCol4;
    private String custStrCol5;
    private String custStrCol6;
    private String custStrCol7;
    private String custStrCol8;
    private String custStrCol9;
    private String custStrCol10;
    private Integer custNumCol1;
    private Integer custNumCol2;
    private Integer custNumCol3;
    private Integer custNumCol4;
    private Integer custNumCol5;
    /**
     * Has a Cmp setter like the process fields, but isSame does not compare it.
     */
    private Date regDate;

    public Integer getDwProId()
    {
        return this.dwProId;
    }

    /**
     * Assigns without comparing and without calling setEntitySyncType, even when the value
     * differs; the Cmp variant below is the one that records changes.
     */
    public void setDwProId( Integer dwProId )
    {
        this.dwProId = dwProId;
    }

    /**
     * Compare-and-set: replaces dwProId and passes 3 to setEntitySyncType only when the new value
     * differs under null-safe equality. Traced: 5 then 5 leaves everything untouched; 5 then 7
     * stores 7 and calls it; 5 then null stores null and calls it, because 5.equals(null) is
     * false; null then null does nothing.
     */
    public void setDwProIdCmp( Integer dwProId )
    {
        // The non-null branch is the only one that calls equals on the current value; the else
        // branch handles a null field without dereferencing it.
        if ( this.dwProId != null )
        {
            // Integer.equals compares values, so two distinct Integer objects both holding 500
            // count as equal and trigger no call.
            if ( !this.dwProId.equals( dwProId ) )
            {
                this.dwProId = dwProId;
                setEntitySyncType( 3 );
            }
        }
        else if ( dwProId != null )
        {
            this.dwProId = dwProId;
            setEntitySyncType( 3 );
        }
    }

    public Integer getEnvId()
    {
        return this.envId;
    }

    public void setEnvId( Integer envId )
    {
        this.envId = envId;
    }

    /**
     * Same rule as setDwProIdCmp applied to envId: passing 3 over a stored 3 is a no-op, and only
     * a real change, including one to or from null, calls setEntitySyncType with 3.
     */
    public void setEnvIdCmp( Integer envId )
    {
        if ( this.envId != null )
        {
            if ( !this.envId.equals( envId ) )
            {
                this.envId = envId;
                setEntitySyncType( 3 );
            }
        }
        else if ( envId != null )
        {
            this.envId = envId;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProId()
    {
        return this.proId;
    }

    public void setProId( Integer proId )
    {
        this.proId = proId;
    }

    /**
     * Records a change of proId only when the value actually moves: with proId 12, passing 12
     * again returns with no side effect, while passing 13 or null stores it and then calls
     * setEntitySyncType(3).
     */
    public void setProIdCmp( Integer proId )
    {
        if ( this.proId != null )
        {
            if ( !this.proId.equals( proId ) )
            {
                this.proId = proId;
                setEntitySyncType( 3 );
            }
        }
        else if ( proId != null )
        {
            this.proId = proId;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProInstId()
    {
        return this.proInstId;
    }

    public void setProInstId( Integer proInstId )
    {
        this.proInstId = proInstId;
    }

    /**
     * Same compare-then-flag pattern for proInstId; the assignment happens before
     * setEntitySyncType is called, so the field already holds the new value when that inherited
     * method runs.
     */
    public void setProInstIdCmp( Integer proInstId )
    {
        if ( this.proInstId != null )
        {
            if ( !this.proInstId.equals( proInstId ) )
            {
                this.proInstId = proInstId;
                setEntitySyncType( 3 );
            }
        }
        else if ( proInstId != null )
        {
            this.proInstId = proInstId;
            setEntitySyncType( 3 );
        }
    }

    /**
     * Returns the stored Date object itself, so a caller mutating it alters this record without
     * going through any setter.
     */
    public Date getProCreateDate()
    {
        return this.proCreateDate;
    }

    /**
     * Plain setter stores the argument Date reference directly and records no change.
     */
    public void setProCreateDate( Date proCreateDate )
    {
        this.proCreateDate = proCreateDate;
    }

    /**
     * Date.equals compares the millisecond values from getTime, so passing a different Date object
     * for the same instant is not a change, while one millisecond later is. The argument reference
     * is stored as is.
     */
    public void setProCreateDateCmp( Date proCreateDate )
    {
        if ( this.proCreateDate != null )
        {
            if ( !this.proCreateDate.equals( proCreateDate ) )
            {
                this.proCreateDate = proCreateDate;
                setEntitySyncType( 3 );
            }
        }
        else if ( proCreateDate != null )
        {
            this.proCreateDate = proCreateDate;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProCreateYear()
    {
        return this.proCreateYear;
    }

    public void setProCreateYear( Integer proCreateYear )
    {
        this.proCreateYear = proCreateYear;
    }

    /**
     * Updates only proCreateYear; proCreateDate is not touched, so changing this year value leaves
     * the Date field as it was, and the reverse holds for setProCreateDateCmp.
     */
    public void setProCreateYearCmp( Integer proCreateYear )
    {
        if ( this.proCreateYear != null )
        {
            if ( !this.proCreateYear.equals( proCreateYear ) )
            {
                this.proCreateYear = proCreateYear;
                setEntitySyncType( 3 );
            }
        }
        else if ( proCreateYear != null )
        {
            this.proCreateYear = proCreateYear;
            setEntitySyncType( 3 );
        }
    }

    public String getProCreateSem()
    {
        return this.proCreateSem;
    }

    public void setProCreateSem( String proCreateSem )
    {
        this.proCreateSem = proCreateSem;
    }

    /**
     * String comparison is exact and case-sensitive: "ab" over "AB" counts as a change and calls
     * setEntitySyncType(3); a null argument over stored text also counts.
     */
    public void setProCreateSemCmp( String proCreateSem )
    {
        if ( this.proCreateSem != null )
        {
            if ( !this.proCreateSem.equals( proCreateSem ) )
            {
                this.proCreateSem = proCreateSem;
                setEntitySyncType( 3 );
            }
        }
        else if ( proCreateSem != null )
        {
            this.proCreateSem = proCreateSem;
            setEntitySyncType( 3 );
        }
    }

    public String getProCreateTrim()
    {
        return this.proCreateTrim;
    }

    public void setProCreateTrim( String proCreateTrim )
    {
        this.proCreateTrim = proCreateTrim;
    }

    /**
     * Like setProCreateSemCmp; the text is stored without trimming or normalising, so "x" and "x "
     * are different values and replacing one with the other flags a change.
     */
    public void setProCreateTrimCmp( String proCreateTrim )
    {
        if ( this.proCreateTrim != null )
        {
            if ( !this.proCreateTrim.equals( proCreateTrim ) )
            {
                this.proCreateTrim = proCreateTrim;
                setEntitySyncType( 3 );
            }
        }
        else if ( proCreateTrim != null )
        {
            this.proCreateTrim = proCreateTrim;
            setEntitySyncType( 3 );
        }
    }

    public String getProCreateMonth()
    {
        return this.proCreateMonth;
    }

    public void setProCreateMonth( String proCreateMonth )
    {
        this.proCreateMonth = proCreateMonth;
    }

    /**
     * This text month is separate from proCreateMonthNum; this setter updates only the String, and
     * proCreateMonthNum has only a plain setter, so only changes to this String reach
     * setEntitySyncType.
     */
    public void setProCreateMonthCmp( String proCreateMonth )
    {
        if ( this.proCreateMonth != null )
        {
            if ( !this.proCreateMonth.equals( proCreateMonth ) )
            {
                this.proCreateMonth = proCreateMonth;
                setEntitySyncType( 3 );
            }
        }
        else if ( proCreateMonth != null )
        {
            this.proCreateMonth = proCreateMonth;
            setEntitySyncType( 3 );
        }
    }

    public String getProCreateWeekDay()
    {
        return this.proCreateWeekDay;
    }

    public void setProCreateWeekDay( String proCreateWeekDay )
    {
        this.proCreateWeekDay = proCreateWeekDay;
    }

    /**
     * Null-safe compare-and-set on proCreateWeekDay. Starting from null, the first non-null value
     * always counts as a change, so populating a fresh object through Cmp setters calls
     * setEntitySyncType once per non-null value passed.
     */
    public void setProCreateWeekDayCmp( String proCreateWeekDay )
    {
        if ( this.proCreateWeekDay != null )
        {
            if ( !this.proCreateWeekDay.equals( proCreateWeekDay ) )
            {
                this.proCreateWeekDay = proCreateWeekDay;
                setEntitySyncType( 3 );
            }
        }
        else if ( proCreateWeekDay != null )
        {
            this.proCreateWeekDay = proCreateWeekDay;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProCreateDay()
    {
        return this.proCreateDay;
    }

    public void setProCreateDay( Integer proCreateDay )
    {
        this.proCreateDay = proCreateDay;
    }

    /**
     * For Integer fields the comparison is by value through Integer.equals, so a day of 31 over 31
     * is no change whatever Integer object carries it.
     */
    public void setProCreateDayCmp( Integer proCreateDay )
    {
        if ( this.proCreateDay != null )
        {
            if ( !this.proCreateDay.equals( proCreateDay ) )
            {
                this.proCreateDay = proCreateDay;
                setEntitySyncType( 3 );
            }
        }
        else if ( proCreateDay != null )
        {
            this.proCreateDay = proCreateDay;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProCreateHour()
    {
        return this.proCreateHour;
    }

    public void setProCreateHour( Integer proCreateHour )
    {
        this.proCreateHour = proCreateHour;
    }

    /**
     * Stores proCreateHour only on a value change; no range check is made, so any Integer,
     * including negatives or values above 23, is accepted and flagged if it differs.
     */
    public void setProCreateHourCmp( Integer proCreateHour )
    {
        if ( this.proCreateHour != null )
        {
            if ( !this.proCreateHour.equals( proCreateHour ) )
            {
                this.proCreateHour = proCreateHour;
                setEntitySyncType( 3 );
            }
        }
        else if ( proCreateHour != null )
        {
            this.proCreateHour = proCreateHour;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProCreateMin()
    {
        return this.proCreateMin;
    }

    public void setProCreateMin( Integer proCreateMin )
    {
        this.proCreateMin = proCreateMin;
    }

    /**
     * As with the hour setter, the minute is taken as given without bounds checking; passing 60
     * over 59 is just a differing value that flags the record.
     */
    public void setProCreateMinCmp( Integer proCreateMin )
    {
        if ( this.proCreateMin != null )
        {
            if ( !this.proCreateMin.equals( proCreateMin ) )
            {
                this.proCreateMin = proCreateMin;
                setEntitySyncType( 3 );
            }
        }
        else if ( proCreateMin != null )
        {
            this.proCreateMin = proCreateMin;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProCreateSec()
    {
        return this.proCreateSec;
    }

    public void setProCreateSec( Integer proCreateSec )
    {
        this.proCreateSec = proCreateSec;
    }

    /**
     * Compare-and-set for proCreateSec; repeating the stored value, e.g. 42 over 42, leaves
     * setEntitySyncType uncalled, so a caller can re-apply a whole row and only the fields that
     * moved are flagged.
     */
    public void setProCreateSecCmp( Integer proCreateSec )
    {
        if ( this.proCreateSec != null )
        {
            if ( !this.proCreateSec.equals( proCreateSec ) )
            {
                this.proCreateSec = proCreateSec;
                setEntitySyncType( 3 );
            }
        }
        else if ( proCreateSec != null )
        {
            this.proCreateSec = proCreateSec;
            setEntitySyncType( 3 );
        }
    }

    public Date getProEndDate()
    {
        return this.proEndDate;
    }

    public void setProEndDate( Date proEndDate )
    {
        this.proEndDate = proEndDate;
    }

    /**
     * Compare-and-set on proEndDate; clearing it by passing null when a Date is stored counts as a
     * change, because the non-null branch evaluates equals(null), which is false.
     */
    public void setProEndDateCmp( Date proEndDate )
    {
        if ( this.proEndDate != null )
        {
            if ( !this.proEndDate.equals( proEndDate ) )
            {
                this.proEndDate = proEndDate;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEndDate != null )
        {
            this.proEndDate = proEndDate;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProEndYear()
    {
        return this.proEndYear;
    }

    public void setProEndYear( Integer proEndYear )
    {
        this.proEndYear = proEndYear;
    }

    /**
     * Updates proEndYear only; as on the creation side, the year and its sibling fields are stored
     * independently of proEndDate, so the caller keeps them aligned.
     */
    public void setProEndYearCmp( Integer proEndYear )
    {
        if ( this.proEndYear != null )
        {
            if ( !this.proEndYear.equals( proEndYear ) )
            {
                this.proEndYear = proEndYear;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEndYear != null )
        {
            this.proEndYear = proEndYear;
            setEntitySyncType( 3 );
        }
    }

    public String getProEndSem()
    {
        return this.proEndSem;
    }

    public void setProEndSem( String proEndSem )
    {
        this.proEndSem = proEndSem;
    }

    /**
     * Case-sensitive exact match decides whether proEndSem changes; matching text in a new String
     * object is treated as unchanged, since equals compares characters, not references.
     */
    public void setProEndSemCmp( String proEndSem )
    {
        if ( this.proEndSem != null )
        {
            if ( !this.proEndSem.equals( proEndSem ) )
            {
                this.proEndSem = proEndSem;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEndSem != null )
        {
            this.proEndSem = proEndSem;
            setEntitySyncType( 3 );
        }
    }

    public String getProEndTrim()
    {
        return this.proEndTrim;
    }

    public void setProEndTrim( String proEndTrim )
    {
        this.proEndTrim = proEndTrim;
    }

    /**
     * Compare-and-set for proEndTrim with the same null handling: null over null is a no-op, while
     * null over text or text over null is a change.
     */
    public void setProEndTrimCmp( String proEndTrim )
    {
        if ( this.proEndTrim != null )
        {
            if ( !this.proEndTrim.equals( proEndTrim ) )
            {
                this.proEndTrim = proEndTrim;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEndTrim != null )
        {
            this.proEndTrim = proEndTrim;
            setEntitySyncType( 3 );
        }
    }

    public String getProEndMonth()
    {
        return this.proEndMonth;
    }

    public void setProEndMonth( String proEndMonth )
    {
        this.proEndMonth = proEndMonth;
    }

    /**
     * Only the textual end month is compared and flagged here; proEndMonthNum is set through its
     * plain setter near the end of the class and never triggers setEntitySyncType.
     */
    public void setProEndMonthCmp( String proEndMonth )
    {
        if ( this.proEndMonth != null )
        {
            if ( !this.proEndMonth.equals( proEndMonth ) )
            {
                this.proEndMonth = proEndMonth;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEndMonth != null )
        {
            this.proEndMonth = proEndMonth;
            setEntitySyncType( 3 );
        }
    }

    public String getProEndWeekDay()
    {
        return this.proEndWeekDay;
    }

    public void setProEndWeekDay( String proEndWeekDay )
    {
        this.proEndWeekDay = proEndWeekDay;
    }

    /**
     * Same pattern for proEndWeekDay; each Cmp setter calls setEntitySyncType on its own, so
     * changing this and the end month in one pass makes two calls, both with 3.
     */
    public void setProEndWeekDayCmp( String proEndWeekDay )
    {
        if ( this.proEndWeekDay != null )
        {
            if ( !this.proEndWeekDay.equals( proEndWeekDay ) )
            {
                this.proEndWeekDay = proEndWeekDay;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEndWeekDay != null )
        {
            this.proEndWeekDay = proEndWeekDay;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProEndDay()
    {
        return this.proEndDay;
    }

    public void setProEndDay( Integer proEndDay )
    {
        this.proEndDay = proEndDay;
    }

    /**
     * Compare-and-set of proEndDay; because the field is an Integer, a null argument over a stored
     * day clears it and counts as a change.
     */
    public void setProEndDayCmp( Integer proEndDay )
    {
        if ( this.proEndDay != null )
        {
            if ( !this.proEndDay.equals( proEndDay ) )
            {
                this.proEndDay = proEndDay;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEndDay != null )
        {
            this.proEndDay = proEndDay;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProEndHour()
    {
        return this.proEndHour;
    }

    public void setProEndHour( Integer proEndHour )
    {
        this.proEndHour = proEndHour;
    }

    /**
     * Compare-and-set of proEndHour; only equality with the current value is tested, so it is not
     * checked against proCreateHour or any range.
     */
    public void setProEndHourCmp( Integer proEndHour )
    {
        if ( this.proEndHour != null )
        {
            if ( !this.proEndHour.equals( proEndHour ) )
            {
                this.proEndHour = proEndHour;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEndHour != null )
        {
            this.proEndHour = proEndHour;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProEndMin()
    {
        return this.proEndMin;
    }

    public void setProEndMin( Integer proEndMin )
    {
        this.proEndMin = proEndMin;
    }

    /**
     * Same value test for proEndMin; 0 over null counts as a change because null is treated as
     * distinct from every number, zero included.
     */
    public void setProEndMinCmp( Integer proEndMin )
    {
        if ( this.proEndMin != null )
        {
            if ( !this.proEndMin.equals( proEndMin ) )
            {
                this.proEndMin = proEndMin;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEndMin != null )
        {
            this.proEndMin = proEndMin;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProEndSec()
    {
        return this.proEndSec;
    }

    public void setProEndSec( Integer proEndSec )
    {
        this.proEndSec = proEndSec;
    }

    /**
     * Completes the end-time group; like its siblings it flags each differing value, so
     * re-applying identical end fields produces no setEntitySyncType calls.
     */
    public void setProEndSecCmp( Integer proEndSec )
    {
        if ( this.proEndSec != null )
        {
            if ( !this.proEndSec.equals( proEndSec ) )
            {
                this.proEndSec = proEndSec;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEndSec != null )
        {
            this.proEndSec = proEndSec;
            setEntitySyncType( 3 );
        }
    }

    public Date getProEstEndDate()
    {
        return this.proEstEndDate;
    }

    public void setProEstEndDate( Date proEstEndDate )
    {
        this.proEstEndDate = proEstEndDate;
    }

    /**
     * Compare-and-set of proEstEndDate by Date.equals; no ordering against proCreateDate or
     * proEndDate is enforced here.
     */
    public void setProEstEndDateCmp( Date proEstEndDate )
    {
        if ( this.proEstEndDate != null )
        {
            if ( !this.proEstEndDate.equals( proEstEndDate ) )
            {
                this.proEstEndDate = proEstEndDate;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEstEndDate != null )
        {
            this.proEstEndDate = proEstEndDate;
            setEntitySyncType( 3 );
        }
    }

    public Date getProEstAlarmDate()
    {
        return this.proEstAlarmDate;
    }

    public void setProEstAlarmDate( Date proEstAlarmDate )
    {
        this.proEstAlarmDate = proEstAlarmDate;
    }

    /**
     * Compare-and-set of proEstAlarmDate. As with the other Date setters the argument reference is
     * stored, so mutating that Date afterwards changes this field without any setEntitySyncType
     * call.
     */
    public void setProEstAlarmDateCmp( Date proEstAlarmDate )
    {
        if ( this.proEstAlarmDate != null )
        {
            if ( !this.proEstAlarmDate.equals( proEstAlarmDate ) )
            {
                this.proEstAlarmDate = proEstAlarmDate;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEstAlarmDate != null )
        {
            this.proEstAlarmDate = proEstAlarmDate;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProMaxDuration()
    {
        return this.proMaxDuration;
    }

    public void setProMaxDuration( Integer proMaxDuration )
    {
        this.proMaxDuration = proMaxDuration;
    }

    /**
     * Compare-and-set of proMaxDuration; no sign or range check, so 0 and negative values are
     * stored like any other and flagged when they differ from the current value.
     */
    public void setProMaxDurationCmp( Integer proMaxDuration )
    {
        if ( this.proMaxDuration != null )
        {
            if ( !this.proMaxDuration.equals( proMaxDuration ) )
            {
                this.proMaxDuration = proMaxDuration;
                setEntitySyncType( 3 );
            }
        }
        else if ( proMaxDuration != null )
        {
            this.proMaxDuration = proMaxDuration;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProAlertDuration()
    {
        return this.proAlertDuration;
    }

    public void setProAlertDuration( Integer proAlertDuration )
    {
        this.proAlertDuration = proAlertDuration;
    }

    /**
     * Compare-and-set of proAlertDuration; it is not compared with proMaxDuration, so any
     * combination of the two is accepted.
     */
    public void setProAlertDurationCmp( Integer proAlertDuration )
    {
        if ( this.proAlertDuration != null )
        {
            if ( !this.proAlertDuration.equals( proAlertDuration ) )
            {
                this.proAlertDuration = proAlertDuration;
                setEntitySyncType( 3 );
            }
        }
        else if ( proAlertDuration != null )
        {
            this.proAlertDuration = proAlertDuration;
            setEntitySyncType( 3 );
        }
    }

    public String getProTypeId()
    {
        return this.proTypeId;
    }

    public void setProTypeId( String proTypeId )
    {
        this.proTypeId = proTypeId;
    }

    /**
     * proTypeId is held as a String, so the comparison is textual: "01" over "1" counts as a
     * change and calls setEntitySyncType(3).
     */
    public void setProTypeIdCmp( String proTypeId )
    {
        if ( this.proTypeId != null )
        {
            if ( !this.proTypeId.equals( proTypeId ) )
            {
                this.proTypeId = proTypeId;
                setEntitySyncType( 3 );
            }
        }
        else if ( proTypeId != null )
        {
            this.proTypeId = proTypeId;
            setEntitySyncType( 3 );
        }
    }

    public Integer getClaTreeId()
    {
        return this.claTreeId;
    }

    public void setClaTreeId( Integer claTreeId )
    {
        this.claTreeId = claTreeId;
    }

    /**
     * Compare-and-set of claTreeId by Integer value; null and any number are always treated as
     * different.
     */
    public void setClaTreeIdCmp( Integer claTreeId )
    {
        if ( this.claTreeId != null )
        {
            if ( !this.claTreeId.equals( claTreeId ) )
            {
                this.claTreeId = claTreeId;
                setEntitySyncType( 3 );
            }
        }
        else if ( claTreeId != null )
        {
            this.claTreeId = claTreeId;
            setEntitySyncType( 3 );
        }
    }

    public String getProIdent()
    {
        return this.proIdent;
    }

    public void setProIdent( String proIdent )
    {
        this.proIdent = proIdent;
    }

    /**
     * Exact String compare-and-set for proIdent; differences in case or surrounding spaces count
     * as changes.
     */
    public void setProIdentCmp( String proIdent )
    {
        if ( this.proIdent != null )
        {
            if ( !this.proIdent.equals( proIdent ) )
            {
                this.proIdent = proIdent;
                setEntitySyncType( 3 );
            }
        }
        else if ( proIdent != null )
        {
            this.proIdent = proIdent;
            setEntitySyncType( 3 );
        }
    }

    public String getProInstNamePre()
    {
        return this.proInstNamePre;
    }

    public void setProInstNamePre( String proInstNamePre )
    {
        this.proInstNamePre = proInstNamePre;
    }

    /**
     * Compare-and-set of proInstNamePre. The Pre, Num and Pos pieces have separate setters and
     * nothing here joins them, so each piece is compared and flagged on its own.
     */
    public void setProInstNamePreCmp( String proInstNamePre )
    {
        if ( this.proInstNamePre != null )
        {
            if ( !this.proInstNamePre.equals( proInstNamePre ) )
            {
                this.proInstNamePre = proInstNamePre;
                setEntitySyncType( 3 );
            }
        }
        else if ( proInstNamePre != null )
        {
            this.proInstNamePre = proInstNamePre;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProInstNameNum()
    {
        return this.proInstNameNum;
    }

    public void setProInstNameNum( Integer proInstNameNum )
    {
        this.proInstNameNum = proInstNameNum;
    }

    /**
     * Integer piece of the instance name, compared by value and flagged independently of the two
     * String pieces: 7 over 6 calls setEntitySyncType once even if Pre and Pos stay the same.
     */
    public void setProInstNameNumCmp( Integer proInstNameNum )
    {
        if ( this.proInstNameNum != null )
        {
            if ( !this.proInstNameNum.equals( proInstNameNum ) )
            {
                this.proInstNameNum = proInstNameNum;
                setEntitySyncType( 3 );
            }
        }
        else if ( proInstNameNum != null )
        {
            this.proInstNameNum = proInstNameNum;
            setEntitySyncType( 3 );
        }
    }

    public String getProInstNamePos()
    {
        return this.proInstNamePos;
    }

    public void setProInstNamePos( String proInstNamePos )
    {
        this.proInstNamePos = proInstNamePos;
    }

    /**
     * Compare-and-set for the trailing String piece of the instance name, with the same null and
     * case rules as proInstNamePre.
     */
    public void setProInstNamePosCmp( String proInstNamePos )
    {
        if ( this.proInstNamePos != null )
        {
            if ( !this.proInstNamePos.equals( proInstNamePos ) )
            {
                this.proInstNamePos = proInstNamePos;
                setEntitySyncType( 3 );
            }
        }
        else if ( proInstNamePos != null )
        {
            this.proInstNamePos = proInstNamePos;
            setEntitySyncType( 3 );
        }
    }

    public String getProCreateUser()
    {
        return this.proCreateUser;
    }

    public void setProCreateUser( String proCreateUser )
    {
        this.proCreateUser = proCreateUser;
    }

    /**
     * Exact String comparison on proCreateUser; no trimming or case folding, so user names
     * differing only in case are a change.
     */
    public void setProCreateUserCmp( String proCreateUser )
    {
        if ( this.proCreateUser != null )
        {
            if ( !this.proCreateUser.equals( proCreateUser ) )
            {
                this.proCreateUser = proCreateUser;
                setEntitySyncType( 3 );
            }
        }
        else if ( proCreateUser != null )
        {
            this.proCreateUser = proCreateUser;
            setEntitySyncType( 3 );
        }
    }

    public String getProEndUser()
    {
        return this.proEndUser;
    }

    public void setProEndUser( String proEndUser )
    {
        this.proEndUser = proEndUser;
    }

    /**
     * Compare-and-set of proEndUser; it may stay null while proCreateUser is set, and the two are
     * never compared with each other.
     */
    public void setProEndUserCmp( String proEndUser )
    {
        if ( this.proEndUser != null )
        {
            if ( !this.proEndUser.equals( proEndUser ) )
            {
                this.proEndUser = proEndUser;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEndUser != null )
        {
            this.proEndUser = proEndUser;
            setEntitySyncType( 3 );
        }
    }

    public Integer getPoolId()
    {
        return this.poolId;
    }

    public void setPoolId( Integer poolId )
    {
        this.poolId = poolId;
    }

    /**
     * Integer compare-and-set of poolId; a null argument clears the field and flags it only when a
     * pool id was stored.
     */
    public void setPoolIdCmp( Integer poolId )
    {
        if ( this.poolId != null )
        {
            if ( !this.poolId.equals( poolId ) )
            {
                this.poolId = poolId;
                setEntitySyncType( 3 );
            }
        }
        else if ( poolId != null )
        {
            this.poolId = poolId;
            setEntitySyncType( 3 );
        }
    }

    public String getProLastActionUser()
    {
        return this.proLastActionUser;
    }

    public void setProLastActionUser( String proLastActionUser )
    {
        this.proLastActionUser = proLastActionUser;
    }

    /**
     * Compare-and-set of proLastActionUser; repeating the stored name records nothing, so only a
     * different user value triggers setEntitySyncType(3).
     */
    public void setProLastActionUserCmp( String proLastActionUser )
    {
        if ( this.proLastActionUser != null )
        {
            if ( !this.proLastActionUser.equals( proLastActionUser ) )
            {
                this.proLastActionUser = proLastActionUser;
                setEntitySyncType( 3 );
            }
        }
        else if ( proLastActionUser != null )
        {
            this.proLastActionUser = proLastActionUser;
            setEntitySyncType( 3 );
        }
    }

    public String getProStatusId()
    {
        return this.proStatusId;
    }

    public void setProStatusId( String proStatusId )
    {
        this.proStatusId = proStatusId;
    }

    /**
     * proStatusId and proStatus are stored and compared separately; setting one does not update
     * the other, so both must be passed to keep them matching.
     */
    public void setProStatusIdCmp( String proStatusId )
    {
        if ( this.proStatusId != null )
        {
            if ( !this.proStatusId.equals( proStatusId ) )
            {
                this.proStatusId = proStatusId;
                setEntitySyncType( 3 );
            }
        }
        else if ( proStatusId != null )
        {
            this.proStatusId = proStatusId;
            setEntitySyncType( 3 );
        }
    }

    public String getProStatus()
    {
        return this.proStatus;
    }

    public void setProStatus( String proStatus )
    {
        this.proStatus = proStatus;
    }

    /**
     * Compare-and-set of the text status with an exact, case-sensitive match.
     */
    public void setProStatusCmp( String proStatus )
    {
        if ( this.proStatus != null )
        {
            if ( !this.proStatus.equals( proStatus ) )
            {
                this.proStatus = proStatus;
                setEntitySyncType( 3 );
            }
        }
        else if ( proStatus != null )
        {
            this.proStatus = proStatus;
            setEntitySyncType( 3 );
        }
    }

    public String getProDurStatusId()
    {
        return this.proDurStatusId;
    }

    public void setProDurStatusId( String proDurStatusId )
    {
        this.proDurStatusId = proDurStatusId;
    }

    /**
     * Same pairing as the status fields: proDurStatusId is independent of proDurStatus, and each
     * flags only its own change.
     */
    public void setProDurStatusIdCmp( String proDurStatusId )
    {
        if ( this.proDurStatusId != null )
        {
            if ( !this.proDurStatusId.equals( proDurStatusId ) )
            {
                this.proDurStatusId = proDurStatusId;
                setEntitySyncType( 3 );
            }
        }
        else if ( proDurStatusId != null )
        {
            this.proDurStatusId = proDurStatusId;
            setEntitySyncType( 3 );
        }
    }

    public String getProDurStatus()
    {
        return this.proDurStatus;
    }

    public void setProDurStatus( String proDurStatus )
    {
        this.proDurStatus = proDurStatus;
    }

    /**
     * Compare-and-set of proDurStatus with null-safe, exact String comparison.
     */
    public void setProDurStatusCmp( String proDurStatus )
    {
        if ( this.proDurStatus != null )
        {
            if ( !this.proDurStatus.equals( proDurStatus ) )
            {
                this.proDurStatus = proDurStatus;
                setEntitySyncType( 3 );
            }
        }
        else if ( proDurStatus != null )
        {
            this.proDurStatus = proDurStatus;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProPriorityId()
    {
        return this.proPriorityId;
    }

    public void setProPriorityId( Integer proPriorityId )
    {
        this.proPriorityId = proPriorityId;
    }

    /**
     * The priority id is an Integer while proPriority is a String; this setter compares by Integer
     * value and does not touch proPriority.
     */
    public void setProPriorityIdCmp( Integer proPriorityId )
    {
        if ( this.proPriorityId != null )
        {
            if ( !this.proPriorityId.equals( proPriorityId ) )
            {
                this.proPriorityId = proPriorityId;
                setEntitySyncType( 3 );
            }
        }
        else if ( proPriorityId != null )
        {
            this.proPriorityId = proPriorityId;
            setEntitySyncType( 3 );
        }
    }

    public String getProPriority()
    {
        return this.proPriority;
    }

    public void setProPriority( String proPriority )
    {
        this.proPriority = proPriority;
    }

    /**
     * Compare-and-set for the text priority; it is not derived from proPriorityId, so a mismatch
     * between the two is stored as given.
     */
    public void setProPriorityCmp( String proPriority )
    {
        if ( this.proPriority != null )
        {
            if ( !this.proPriority.equals( proPriority ) )
            {
                this.proPriority = proPriority;
                setEntitySyncType( 3 );
            }
        }
        else if ( proPriority != null )
        {
            this.proPriority = proPriority;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProTime()
    {
        return this.proTime;
    }

    public void setProTime( Integer proTime )
    {
        this.proTime = proTime;
    }

    /**
     * Compare-and-set of proTime by Integer value; no unit conversion or bound is applied.
     */
    public void setProTimeCmp( Integer proTime )
    {
        if ( this.proTime != null )
        {
            if ( !this.proTime.equals( proTime ) )
            {
                this.proTime = proTime;
                setEntitySyncType( 3 );
            }
        }
        else if ( proTime != null )
        {
            this.proTime = proTime;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProEndRemain()
    {
        return this.proEndRemain;
    }

    public void setProEndRemain( Integer proEndRemain )
    {
        this.proEndRemain = proEndRemain;
    }

    /**
     * Compare-and-set of proEndRemain; negative values are accepted, and a change in sign, e.g. 1
     * to -1, is simply a differing value that flags the record.
     */
    public void setProEndRemainCmp( Integer proEndRemain )
    {
        if ( this.proEndRemain != null )
        {
            if ( !this.proEndRemain.equals( proEndRemain ) )
            {
                this.proEndRemain = proEndRemain;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEndRemain != null )
        {
            this.proEndRemain = proEndRemain;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProEstAlarmRemain()
    {
        return this.proEstAlarmRemain;
    }

    public void setProEstAlarmRemain( Integer proEstAlarmRemain )
    {
        this.proEstAlarmRemain = proEstAlarmRemain;
    }

    /**
     * Compare-and-set of proEstAlarmRemain; a caller that recomputes this number on every pass
     * causes a setEntitySyncType call only when the number actually moves.
     */
    public void setProEstAlarmRemainCmp( Integer proEstAlarmRemain )
    {
        if ( this.proEstAlarmRemain != null )
        {
            if ( !this.proEstAlarmRemain.equals( proEstAlarmRemain ) )
            {
                this.proEstAlarmRemain = proEstAlarmRemain;
                setEntitySyncType( 3 );
            }
        }
        else if ( proEstAlarmRemain != null )
        {
            this.proEstAlarmRemain = proEstAlarmRemain;
            setEntitySyncType( 3 );
        }
    }

    public Integer getProConsecDays()
    {
        return this.proConsecDays;
    }

    public void setProConsecDays( Integer proConsecDays )
    {
        this.proConsecDays = proConsecDays;
    }

    /**
     * Compare-and-set of proConsecDays; zero is a real value distinct from null, so 0 over null
     * counts as a change.
     */
    public void setProConsecDaysCmp( Integer proConsecDays )
    {
        if ( this.proConsecDays != null )
        {
            if ( !this.proConsecDays.equals( proConsecDays ) )
            {
                this.proConsecDays = proConsecDays;
                setEntitySyncType( 3 );
            }
        }
        else if ( proConsecDays != null )
        {
            this.proConsecDays = proConsecDays;
            setEntitySyncType( 3 );
        }
    }

    public Integer getBusEntId()
    {
        return this.busEntId;
    }

    public void setBusEntId( Integer busEntId )
    {
        this.busEntId = busEntId;
    }

    /**
     * First of the business entity setters; busEntId is compared by Integer value and is not
     * checked against proId or any other process field.
     */
    public void setBusEntIdCmp( Integer busEntId )
    {
        if ( this.busEntId != null )
        {
            if ( !this.busEntId.equals( busEntId ) )
            {
                this.busEntId = busEntId;
                setEntitySyncType( 3 );
            }
        }
        else if ( busEntId != null )
        {
            this.busEntId = busEntId;
            setEntitySyncType( 3 );
        }
    }

    public Integer getBusEntInstId()
    {
        return this.busEntInstId;
    }

    public void setBusEntInstId( Integer busEntInstId )
    {
        this.busEntInstId = busEntInstId;
    }

    /**
     * Compare-and-set of busEntInstId; as in every Cmp setter, null over null is the one argument
     * a null field ignores.
     */
    public void setBusEntInstIdCmp( Integer busEntInstId )
    {
        if ( this.busEntInstId != null )
        {
            if ( !this.busEntInstId.equals( busEntInstId ) )
            {
                this.busEntInstId = busEntInstId;
                setEntitySyncType( 3 );
            }
        }
        else if ( busEntInstId != null )
        {
            this.busEntInstId = busEntInstId;
            setEntitySyncType( 3 );
        }
    }

    public String getBusEntIdent()
    {
        return this.busEntIdent;
    }

    public void setBusEntIdent( String busEntIdent )
    {
        this.busEntIdent = busEntIdent;
    }

    /**
     * Exact String compare-and-set for busEntIdent, kept independent of proIdent.
     */
    public void setBusEntIdentCmp( String busEntIdent )
    {
        if ( this.busEntIdent != null )
        {
            if ( !this.busEntIdent.equals( busEntIdent ) )
            {
                this.busEntIdent = busEntIdent;
                setEntitySyncType( 3 );
            }
        }
        else if ( busEntIdent != null )
        {
            this.busEntIdent = busEntIdent;
            setEntitySyncType( 3 );
        }
    }

    public String getBusEntInstNamePre()
    {
        return this.busEntInstNamePre;
    }

    public void setBusEntInstNamePre( String busEntInstNamePre )
    {
        this.busEntInstNamePre = busEntInstNamePre;
    }

    /**
     * Compare-and-set of busEntInstNamePre; as with the process name pieces, prefix, number and
     * suffix are separate fields and change separately.
     */
    public void setBusEntInstNamePreCmp( String busEntInstNamePre )
    {
        if ( this.busEntInstNamePre != null )
        {
            if ( !this.busEntInstNamePre.equals( busEntInstNamePre ) )
            {
                this.busEntInstNamePre = busEntInstNamePre;
                setEntitySyncType( 3 );
            }
        }
        else if ( busEntInstNamePre != null )
        {
            this.busEntInstNamePre = busEntInstNamePre;
            setEntitySyncType( 3 );
        }
    }

    public Integer getBusEntInstNameNum()
    {
        return this.busEntInstNameNum;
    }

    public void setBusEntInstNameNum( Integer busEntInstNameNum )
    {
        this.busEntInstNameNum = busEntInstNameNum;
    }

    /**
     * Integer name piece of the business entity, compared by value; 3 over 3 is a no-op.
     */
    public void setBusEntInstNameNumCmp( Integer busEntInstNameNum )
    {
        if ( this.busEntInstNameNum != null )
        {
            if ( !this.busEntInstNameNum.equals( busEntInstNameNum ) )
            {
                this.busEntInstNameNum = busEntInstNameNum;
                setEntitySyncType( 3 );
            }
        }
        else if ( busEntInstNameNum != null )
        {
            this.busEntInstNameNum = busEntInstNameNum;
            setEntitySyncType( 3 );
        }
    }

    public String getBusEntInstNamePos()
    {
        return this.busEntInstNamePos;
    }

    public void setBusEntInstNamePos( String busEntInstNamePos )
    {
        this.busEntInstNamePos = busEntInstNamePos;
    }

    /**
     * Compare-and-set of the trailing business entity name piece, by exact String match.
     */
    public void setBusEntInstNamePosCmp( String busEntInstNamePos )
    {
        if ( this.busEntInstNamePos != null )
        {
            if ( !this.busEntInstNamePos.equals( busEntInstNamePos ) )
            {
                this.busEntInstNamePos = busEntInstNamePos;
                setEntitySyncType( 3 );
            }
        }
        else if ( busEntInstNamePos != null )
        {
            this.busEntInstNamePos = busEntInstNamePos;
            setEntitySyncType( 3 );
        }
    }

    public String getBusEntCreateUser()
    {
        return this.busEntCreateUser;
    }

    public void setBusEntCreateUser( String busEntCreateUser )
    {
        this.busEntCreateUser = busEntCreateUser;
    }

    /**
     * Compare-and-set of busEntCreateUser; it is the only busEntCreate field with a Cmp setter,
     * the others have plain setters only.
     */
    public void setBusEntCreateUserCmp( String busEntCreateUser )
    {
        if ( this.busEntCreateUser != null )
        {
            if ( !this.busEntCreateUser.equals( busEntCreateUser ) )
            {
                this.busEntCreateUser = busEntCreateUser;
                setEntitySyncType( 3 );
            }
        }
        else if ( busEntCreateUser != null )
        {
            this.busEntCreateUser = busEntCreateUser;
            setEntitySyncType( 3 );
        }
    }

    public String getBusEntStatus()
    {
        return this.busEntStatus;
    }

    /**
     * Plain setter for busEntStatus; its compare-and-set counterpart is setBusEntStatusIdCmp,
     * which writes this same field.
     */
    public void setBusEntStatus( String busEntStatus )
    {
        this.busEntStatus = busEntStatus;
    }

    /**
     * Reads and writes busEntStatus, the business entity's only status field; change detection
     * follows the same null-safe String rule as the other Cmp setters.
     */
    public void setBusEntStatusIdCmp( String busEntStatus )
    {
        if ( this.busEntStatus != null )
        {
            if ( !this.busEntStatus.equals( busEntStatus ) )
            {
                this.busEntStatus = busEntStatus;
                setEntitySyncType( 3 );
            }
        }
        else if ( busEntStatus != null )
        {
            this.busEntStatus = busEntStatus;
            setEntitySyncType( 3 );
        }
    }

    public Date getRegDate()
    {
        return this.regDate;
    }

    public void setRegDate( Date regDate )
    {
        this.regDate = regDate;
    }

    /**
     * Compare-and-set of regDate by Date.equals; a change here calls setEntitySyncType(3), yet
     * isSame does not compare regDate, so two records differing only in it are reported the same.
     */
    public void setRegDateCmp( Date regDate )
    {
        if ( this.regDate != null )
        {
            if ( !this.regDate.equals( regDate ) )
            {
                this.regDate = regDate;
                setEntitySyncType( 3 );
            }
        }
        else if ( regDate != null )
        {
            this.regDate = regDate;
            setEntitySyncType( 3 );
        }
    }

    /**
     * Any two instances of this class are treated as equal;
     * member values are compared in isSame.
     */
    @Override
    public boolean equals( final Object o )
    {
        // A null argument fails instanceof and gives false; an instance of this class or any
        // subclass gives true regardless of its field values.
        if ( o instanceof AbstractDwProcessVo )
        {
             final AbstractDwProcessVo vo = ( AbstractDwProcessVo )o;
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Implements a check for the Business Object member variables
     */
    @Override
    public boolean isSame( final Object o )
    {
        // Returns false for null or a non-instance before reading any field; otherwise checks
        // fields in declaration order and returns false at the first mismatch.
        if ( o instanceof AbstractDwProcessVo )
        {
            final AbstractDwProcessVo vo = ( AbstractDwProcessVo )o;
            // Null-safe equality written out: the same reference, including both null, skips the
            // test; this side null and the other not fails through the == null clause; otherwise
            // equals decides, so Integer 5 against 5 passes and 5 against null fails. The rule is
            // symmetric, so a.isSame(b) and b.isSame(a) agree on each field.
            if ( getDwProId() != vo.getDwProId() && ( getDwProId() == null || ( getDwProId() != null && !getDwProId().equals( vo.getDwProId() ) ) ) )
            {
                return false;
            }
            if ( getEnvId() != vo.getEnvId() && ( getEnvId() == null || ( getEnvId() != null && !getEnvId().equals( vo.getEnvId() ) ) ) )
            {
                return false;
            }
            if ( getProId() != vo.getProId() && ( getProId() == null || ( getProId() != null && !getProId().equals( vo.getProId() ) ) ) )
            {
                return false;
            }
            if ( getProInstId() != vo.getProInstId() && ( getProInstId() == null || ( getProInstId() != null && !getProInstId().equals( vo.getProInstId() ) ) ) )
            {
                return false;
            }
            // Date fields use the same pattern, so Date.equals makes two Date objects for the same
            // instant match.
            if ( getProCreateDate() != vo.getProCreateDate() && ( getProCreateDate() == null || ( getProCreateDate() != null && !getProCreateDate().equals( vo.getProCreateDate() ) ) ) )
            {
                return false;
            }
            if ( getProCreateYear() != vo.getProCreateYear() && ( getProCreateYear() == null || ( getProCreateYear() != null && !getProCreateYear().equals( vo.getProCreateYear() ) ) ) )
            {
                return false;
            }
            // String fields compare by characters through String.equals; case and spacing must
            // match exactly.
            if ( getProCreateSem() != vo.getProCreateSem() && ( getProCreateSem() == null || ( getProCreateSem() != null && !getProCreateSem().equals( vo.getProCreateSem() ) ) ) )
            {
                return false;
            }
            if ( getProCreateTrim() != vo.getProCreateTrim() && ( getProCreateTrim() == null || ( getProCreateTrim() != null && !getProCreateTrim().equals( vo.getProCreateTrim() ) ) ) )
            {
                return false;
            }
            if ( getProCreateMonth() != vo.getProCreateMonth() && ( getProCreateMonth() == null || ( getProCreateMonth() != null && !getProCreateMonth().equals( vo.getProCreateMonth() ) ) ) )
            {
                return false;
            }
            if ( getProCreateWeekDay() != vo.getProCreateWeekDay() && ( getProCreateWeekDay() == null || ( getProCreateWeekDay() != null && !getProCreateWeekDay().equals( vo.getProCreateWeekDay() ) ) ) )
            {
                return false;
            }
            if ( getProCreateDay() != vo.getProCreateDay() && ( getProCreateDay() == null || ( getProCreateDay() != null && !getProCreateDay().equals( vo.getProCreateDay() ) ) ) )
            {
                return false;
            }
            if ( getProCreateHour() != vo.getProCreateHour() && ( getProCreateHour() == null || ( getProCreateHour() != null && !getProCreateHour().equals( vo.getProCreateHour() ) ) ) )
            {
                return false;
            }
            if ( getProCreateMin() != vo.getProCreateMin() && ( getProCreateMin() == null || ( getProCreateMin() != null && !getProCreateMin().equals( vo.getProCreateMin() ) ) ) )
            {
                return false;
            }
            if ( getProCreateSec() != vo.getProCreateSec() && ( getProCreateSec() == null || ( getProCreateSec() != null && !getProCreateSec().equals( vo.getProCreateSec() ) ) ) )
            {
                return false;
            }
            if ( getProEndDate() != vo.getProEndDate() && ( getProEndDate() == null || ( getProEndDate() != null && !getProEndDate().equals( vo.getProEndDate() ) ) ) )
            {
                return false;
            }
            if ( getProEndYear() != vo.getProEndYear() && ( getProEndYear() == null || ( getProEndYear() != null && !getProEndYear().equals( vo.getProEndYear() ) ) ) )
            {
                return false;
            }
            if ( getProEndSem() != vo.getProEndSem() && ( getProEndSem() == null || ( getProEndSem() != null && !getProEndSem().equals( vo.getProEndSem() ) ) ) )
            {
                return false;
            }
            if ( getProEndTrim() != vo.getProEndTrim() && ( getProEndTrim() == null || ( getProEndTrim() != null && !getProEndTrim().equals( vo.getProEndTrim() ) ) ) )
            {
                return false;
            }
            if ( getProEndMonth() != vo.getProEndMonth() && ( getProEndMonth() == null || ( getProEndMonth() != null && !getProEndMonth().equals( vo.getProEndMonth() ) ) ) )
            {
                return false;
            }
            if ( getProEndWeekDay() != vo.getProEndWeekDay() && ( getProEndWeekDay() == null || ( getProEndWeekDay() != null && !getProEndWeekDay().equals( vo.getProEndWeekDay() ) ) ) )
            {
                return false;
            }
            if ( getProEndDay() != vo.getProEndDay() && ( getProEndDay() == null || ( getProEndDay() != null && !getProEndDay().equals( vo.getProEndDay() ) ) ) )
            {
                return false;
            }
            if ( getProEndHour() != vo.getProEndHour() && ( getProEndHour() == null || ( getProEndHour() != null && !getProEndHour().equals( vo.getProEndHour() ) ) ) )
            {
                return false;
            }
            if ( getProEndMin() != vo.getProEndMin() && ( getProEndMin() == null || ( getProEndMin() != null && !getProEndMin().equals( vo.getProEndMin() ) ) ) )
            {
                return false;
            }
            if ( getProEndSec() != vo.getProEndSec() && ( getProEndSec() == null || ( getProEndSec() != null && !getProEndSec().equals( vo.getProEndSec() ) ) ) )
            {
                return false;
            }
            if ( getProEstEndDate() != vo.getProEstEndDate() && ( getProEstEndDate() == null || ( getProEstEndDate() != null && !getProEstEndDate().equals( vo.getProEstEndDate() ) ) ) )
            {
                return false;
            }
            if ( getProEstAlarmDate() != vo.getProEstAlarmDate() && ( getProEstAlarmDate() == null || ( getProEstAlarmDate() != null && !getProEstAlarmDate().equals( vo.getProEstAlarmDate() ) ) ) )
            {
                return false;
            }
            if ( getProMaxDuration() != vo.getProMaxDuration() && ( getProMaxDuration() == null || ( getProMaxDuration() != null && !getProMaxDuration().equals( vo.getProMaxDuration() ) ) ) )
            {
                return false;
            }
            if ( getProAlertDuration() != vo.getProAlertDuration() && ( getProAlertDuration() == null || ( getProAlertDuration() != null && !getProAlertDuration().equals( vo.getProAlertDuration() ) ) ) )
            {
                return false;
            }
            if ( getProTypeId() != vo.getProTypeId() && ( getProTypeId() == null || ( getProTypeId() != null && !getProTypeId().equals( vo.getProTypeId() ) ) ) )
            {
                return false;
            }
            if ( getClaTreeId() != vo.getClaTreeId() && ( getClaTreeId() == null || ( getClaTreeId() != null && !getClaTreeId().equals( vo.getClaTreeId() ) ) ) )
            {
                return false;
            }
            if ( getProIdent() != vo.getProIdent() && ( getProIdent() == null || ( getProIdent() != null && !getProIdent().equals( vo.getProIdent() ) ) ) )
            {
                return false;
            }
            if ( getProInstNamePre() != vo.getProInstNamePre() && ( getProInstNamePre() == null || ( getProInstNamePre() != null && !getProInstNamePre().equals( vo.getProInstNamePre() ) ) ) )
            {
                return false;
            }
            if ( getProInstNameNum() != vo.getProInstNameNum() && ( getProInstNameNum() == null || ( getProInstNameNum() != null && !getProInstNameNum().equals( vo.getProInstNameNum() ) ) ) )
            {
                return false;
            }
            if ( getProInstNamePos() != vo.getProInstNamePos() && ( getProInstNamePos() == null || ( getProInstNamePos() != null && !getProInstNamePos().equals( vo.getProInstNamePos() ) ) ) )
            {
                return false;
            }
            if ( getProCreateUser() != vo.getProCreateUser() && ( getProCreateUser() == null || ( getProCreateUser() != null && !getProCreateUser().equals( vo.getProCreateUser() ) ) ) )
            {
                return false;
            }
            if ( getProEndUser() != vo.getProEndUser() && ( getProEndUser() == null || ( getProEndUser() != null && !getProEndUser().equals( vo.getProEndUser() ) ) ) )
            {
                return false;
            }
            if ( getPoolId() != vo.getPoolId() && ( getPoolId() == null || ( getPoolId() != null && !getPoolId().equals( vo.getPoolId() ) ) ) )
            {
                return false;
            }
            if ( getProLastActionUser() != vo.getProLastActionUser() && ( getProLastActionUser() == null || ( getProLastActionUser() != null && !getProLastActionUser().equals( vo.getProLastActionUser() ) ) ) )
            {
                return false;
            }
            if ( getProStatusId() != vo.getProStatusId() && ( getProStatusId() == null || ( getProStatusId() != null && !getProStatusId().equals( vo.getProStatusId() ) ) ) )
            {
                return false;
            }
            if ( getProStatus() != vo.getProStatus() && ( getProStatus() == null || ( getProStatus() != null && !getProStatus().equals( vo.getProStatus() ) ) ) )
            {
                return false;
            }
            if ( getProDurStatusId() != vo.getProDurStatusId() && ( getProDurStatusId() == null || ( getProDurStatusId() != null && !getProDurStatusId().equals( vo.getProDurStatusId() ) ) ) )
            {
                return false;
            }
            if ( getProDurStatus() != vo.getProDurStatus() && ( getProDurStatus() == null || ( getProDurStatus() != null && !getProDurStatus().equals( vo.getProDurStatus() ) ) ) )
            {
                return false;
            }
            if ( getProPriorityId() != vo.getProPriorityId() && ( getProPriorityId() == null || ( getProPriorityId() != null && !getProPriorityId().equals( vo.getProPriorityId() ) ) ) )
            {
                return false;
            }
            if ( getProPriority() != vo.getProPriority() && ( getProPriority() == null || ( getProPriority() != null && !getProPriority().equals( vo.getProPriority() ) ) ) )
            {
                return false;
            }
            if ( getProTime() != vo.getProTime() && ( getProTime() == null || ( getProTime() != null && !getProTime().equals( vo.getProTime() ) ) ) )
            {
                return false;
            }
            if ( getProEndRemain() != vo.getProEndRemain() && ( getProEndRemain() == null || ( getProEndRemain() != null && !getProEndRemain().equals( vo.getProEndRemain() ) ) ) )
            {
                return false;
            }
            if ( getProEstAlarmRemain() != vo.getProEstAlarmRemain() && ( getProEstAlarmRemain() == null || ( getProEstAlarmRemain() != null && !getProEstAlarmRemain().equals( vo.getProEstAlarmRemain() ) ) ) )
            {
                return false;
            }
            if ( getProConsecDays() != vo.getProConsecDays() && ( getProConsecDays() == null || ( getProConsecDays() != null && !getProConsecDays().equals( vo.getProConsecDays() ) ) ) )
            {
                return false;
            }
            if ( getBusEntId() != vo.getBusEntId() && ( getBusEntId() == null || ( getBusEntId() != null && !getBusEntId().equals( vo.getBusEntId() ) ) ) )
            {
                return false;
            }
            if ( getBusEntInstId() != vo.getBusEntInstId() && ( getBusEntInstId() == null || ( getBusEntInstId() != null && !getBusEntInstId().equals( vo.getBusEntInstId() ) ) ) )
            {
                return false;
            }
            if ( getBusEntIdent() != vo.getBusEntIdent() && ( getBusEntIdent() == null || ( getBusEntIdent() != null && !getBusEntIdent().equals( vo.getBusEntIdent() ) ) ) )
            {
                return false;
            }
            if ( getBusEntInstNamePre() != vo.getBusEntInstNamePre() && ( getBusEntInstNamePre() == null || ( getBusEntInstNamePre() != null && !getBusEntInstNamePre().equals( vo.getBusEntInstNamePre() ) ) ) )
            {
                return false;
            }
            if ( getBusEntInstNameNum() != vo.getBusEntInstNameNum() && ( getBusEntInstNameNum() == null || ( getBusEntInstNameNum() != null && !getBusEntInstNameNum().equals( vo.getBusEntInstNameNum() ) ) ) )
            {
                return false;
            }
            if ( getBusEntInstNamePos() != vo.getBusEntInstNamePos() && ( getBusEntInstNamePos() == null || ( getBusEntInstNamePos() != null && !getBusEntInstNamePos().equals( vo.getBusEntInstNamePos() ) ) ) )
            {
                return false;
            }
            if ( getBusEntCreateUser() != vo.getBusEntCreateUser() && ( getBusEntCreateUser() == null || ( getBusEntCreateUser() != null && !getBusEntCreateUser().equals( vo.getBusEntCreateUser() ) ) ) )
            {
                return false;
            }
            // busEntStatus is the last field compared.
            if ( getBusEntStatus() != vo.getBusEntStatus() && ( getBusEntStatus() == null || ( getBusEntStatus() != null && !getBusEntStatus().equals( vo.getBusEntStatus() ) ) ) )
            {
                return false;
            }

            // Reached only when all 56 compared fields matched. Fields without a check are
            // regDate, proCreateMonthNum, proEndMonthNum, the busEntCreate Date and its parts
            // other than busEntCreateUser, and the custStrCol and custNumCol columns, so
            // differences in them alone leave isSame true.
            return true;
        }
        else
        {
            return false;
        }
    }

	public Integer getProCreateMonthNum() {
		return proCreateMonthNum;
	}

	/**
	 * Plain setter only: proCreateMonthNum has no compare-and-set variant, so changing it never
	 * calls setEntitySyncType, and it is kept apart from the text proCreateMonth.
	 */
	public void setProCreateMonthNum(Integer proCreateMonthNum) {
		this.proCreateMonthNum = proCreateMonthNum;
	}

	public Integer getProEndMonthNum() {
		return proEndMonthNum;
	}

	/**
	 * Same as setProCreateMonthNum on the end side; independent of proEndMonth and proEndDate.
	 */
	public void setProEndMonthNum(Integer proEndMonthNum) {
		this.proEndMonthNum = proEndMonthNum;
	}

	/**
	 * Returns the stored Date reference for busEntCreateDate, as the other Date getters do.
	 */
	public Date getBusEntCreateDate() {
		return busEntCreateDate;
	}

	/**
	 * The busEntCreate Date and its named parts below have only plain setters, so none of them
	 * calls setEntitySyncType and none is compared in isSame; keeping the parts consistent with
	 * this Date is up to the caller.
	 */
	public void setBusEntCreateDate(Date busEntCreateDate) {
		this.busEntCreateDate = busEntCreateDate;
	}

	public Integer getBusEntCreateDay() {
		return busEntCreateDay;
	}

	public void setBusEntCreateDay(Integer busEntCreateDay) {
		this.busEntCreateDay = busEntCreateDay;
	}

	public Integer getBusEntCreateHour() {
		return busEntCreateHour;
	}

	public void setBusEntCreateHour(Integer busEntCreateHour) {
		this.busEntCreateHour = busEntCreateHour;
	}

	public Integer getBusEntCreateMin() {
		return busEntCreateMin;
	}

	public void setBusEntCreateMin(Integer busEntCreateMin) {
		this.busEntCreateMin = busEntCreateMin;
	}

	public String getBusEntCreateMonth() {
		return busEntCreateMonth;
	}

	/**
	 * Text month kept apart from busEntCreateMonthNum; both are set only through plain setters and
	 * neither updates the other.
	 */
	public void setBusEntCreateMonth(String busEntCreateMonth) {
		this.busEntCreateMonth = busEntCreateMonth;
	}

	public Integer getBusEntCreateMonthNum() {
		return busEntCreateMonthNum;
	}

	public void setBusEntCreateMonthNum(Integer busEntCreateMonthNum) {
		this.busEntCreateMonthNum = busEntCreateMonthNum;
	}

	public Integer getBusEntCreateSec() {
		return busEntCreateSec;
	}

	public void setBusEntCreateSec(Integer busEntCreateSec) {
		this.busEntCreateSec = busEntCreateSec;
	}

	public String getBusEntCreateSem() {
		return busEntCreateSem;
	}

	public void setBusEntCreateSem(String busEntCreateSem) {
		this.busEntCreateSem = busEntCreateSem;
	}

	public String getBusEntCreateTrim() {
		return busEntCreateTrim;
	}

	public void setBusEntCreateTrim(String busEntCreateTrim) {
		this.busEntCreateTrim = busEntCreateTrim;
	}

	public String getBusEntCreateWeekDay() {
		return busEntCreateWeekDay;
	}

	public void setBusEntCreateWeekDay(String busEntCreateWeekDay) {
		this.busEntCreateWeekDay = busEntCreateWeekDay;
	}

	public Integer getBusEntCreateYear() {
		return busEntCreateYear;
	}

	public void setBusEntCreateYear(Integer busEntCreateYear) {
		this.busEntCreateYear = busEntCreateYear;
	}

	/**
	 * The five custNumCol fields are plain Integer slots with no compare-and-set variant and no
	 * isSame check.
	 */
	public Integer getCustNumCol1() {
		return custNumCol1;
	}

	public void setCustNumCol1(Integer custNumCol1) {
		this.custNumCol1 = custNumCol1;
	}

	public Integer getCustNumCol2() {
		return custNumCol2;
	}

	public void setCustNumCol2(Integer custNumCol2) {
		this.custNumCol2 = custNumCol2;
	}

	public Integer getCustNumCol3() {
		return custNumCol3;
	}

	public void setCustNumCol3(Integer custNumCol3) {
		this.custNumCol3 = custNumCol3;
	}

	public Integer getCustNumCol4() {
		return custNumCol4;
	}

	public void setCustNumCol4(Integer custNumCol4) {
		this.custNumCol4 = custNumCol4;
	}

	public Integer getCustNumCol5() {
		return custNumCol5;
	}

	public void setCustNumCol5(Integer custNumCol5) {
		this.custNumCol5 = custNumCol5;
	}

	/**
	 * The ten custStrCol fields follow the same plain pattern; their accessors are ordered by name
	 * as text (1, 10, 2 to 9), which has no effect on behavior.
	 */
	public String getCustStrCol1() {
		return custStrCol1;
	}

	public void setCustStrCol1(String custStrCol1) {
		this.custStrCol1 = custStrCol1;
	}

	public String getCustStrCol10() {
		return custStrCol10;
	}

	public void setCustStrCol10(String custStrCol10) {
		this.custStrCol10 = custStrCol10;
	}

	public String getCustStrCol2() {
		return custStrCol2;
	}

	public void setCustStrCol2(String custStrCol2) {
		this.custStrCol2 = custStrCol2;
	}

	public String getCustStrCol3() {
		return custStrCol3;
	}

	public void setCustStrCol3(String custStrCol3) {
		this.custStrCol3 = custStrCol3;
	}

	public String getCustStrCol4() {
		return custStrCol4;
	}

	public void setCustStrCol4(String custStrCol4) {
		this.custStrCol4 = custStrCol4;
	}

	public String getCustStrCol5() {
		return custStrCol5;
	}

	public void setCustStrCol5(String custStrCol5) {
		this.custStrCol5 = custStrCol5;
	}

	public String getCustStrCol6() {
		return custStrCol6;
	}

	public void setCustStrCol6(String custStrCol6) {
		this.custStrCol6 = custStrCol6;
	}

	public String getCustStrCol7() {
		return custStrCol7;
	}

	public void setCustStrCol7(String custStrCol7) {
		this.custStrCol7 = custStrCol7;
	}

	public String getCustStrCol8() {
		return custStrCol8;
	}

	public void setCustStrCol8(String custStrCol8) {
		this.custStrCol8 = custStrCol8;
	}

	public String getCustStrCol9() {
		return custStrCol9;
	}

	public void setCustStrCol9(String custStrCol9) {
		this.custStrCol9 = custStrCol9;
	}

}
