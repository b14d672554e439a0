/*
 * Builds a flat reporting record for one process instance. createObject copies fields from a
 * CompleteProcessVo, tasks are attached with addTask or addTasks, and procesInformation then fills
 * in derived data. That data covers calendar breakdowns of the creation, end and business-entity
 * dates, the duration status, estimated end and alarm dates, readable priority, status and type
 * labels, and business-day counters. procesInformation also pushes process data into each attached
 * task, runs each task's own processing, and re-sorts the shared task list twice to pick the end
 * user, pool and last-action user. prepareForInsert then marks the record and its tasks for
 * insertion.
 */
package com.talvalor.automatic.export.vo;

import com.talvalor.Parameters;
import com.talvalor.automatic.export.vo.custom.DwProTaskCompareEndDate;
import com.talvalor.automatic.export.vo.custom.DwProTaskCompareLastActDate;
import com.talvalor.automatic.export.vo.gen.AbstractDwProcessVo;
import com.talvalor.util.ProcessUtil;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.st.db.dataAccess.DAOException;
import com.st.util.CalendarUtil;
import com.st.util.DateUtil;
import com.st.util.labels.LabelManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public class DwProcessVo extends AbstractDwProcessVo {

    /**
     * value object serial version UID
     */
    private static final long serialVersionUID = -1798896939396547146L;
    /**
     * Fallback for the estimated end and alarm dates when no positive duration is set; the static
     * block below replaces this initial value with a fixed day at midnight.
     */
    public static Date BIG_DATE = new Date();
    
    /**
     * Creation date as it was when procesInformation ran; the estimated end and alarm dates and
     * every task's processing are measured from it.
     */
    private Date orgCreateDate;
    private Date orgEndDate;
    
    /**
     * Null until a task is added, and set back to null by clearTasks; procesInformation re-sorts
     * this same list in place.
     */
    private List<DwProTaskVo> tasks;
    private int nextDwProTskId;
    private int nextDwProTskHisId;

    /**
     * Constants for time labels
     */
    public static final String SEMESTRE1 = "Semester 1";
    public static final String SEMESTRE2 = "Semester 2";

    public static final String TRIMESTRE1 = "Trimester 1";
    public static final String TRIMESTRE2 = "Trimester 2";
    public static final String TRIMESTRE3 = "Trimester 3";
    public static final String TRIMESTRE4 = "Trimester 4";

    /**
     * Constants for priorities
     */
    public static final String NOT_PRIORITY = "Not priority";
    public static final String LOW_PRIORITY = "Low";
    public static final String NORMAL_PRIORITY = "Normal";
    public static final String HIGH_PRIORITY = "High";
    public static final String URGENT_PRIORITY = "Urgent";
    
    /**
     * These labels are read once, when the class loads, from the default label set and language,
     * so a later change of language does not affect them.
     */
    public static final String PROC_STATUS_CANCELLED = LabelManager
            .getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,
                    "lblMonInstProStaCan");
    public static final String PROC_STATUS_COMPLETED = LabelManager
            .getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,
                    "lblMonInstProStaCom");
    public static final String PROC_STATUS_RUNNING = LabelManager.getName(
            Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,
            "lblMonInstProStaRun");
    public static final String PROC_STATUS_SUSPENDED = LabelManager
            .getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,
                    "lblMonInstProStaSus");
    public static final String PROC_STATUS_FINALIZED = LabelManager
            .getName(Parameters.DEFAULT_LABEL_SET, Parameters.DEFAULT_LANG,
                    "lblMonInstProStaFin");
    
    public static final String PROC_ACTION_CREATION = "Creation";
    public static final String PROC_ACTION_ALTERATION = "Alteration";
    public static final String PROC_ACTION_CANCEL = "Cancel";

    public static final String DURATION_STATUS_ON_OVERDUE = "Delayed";
    public static final String DURATION_STATUS_ON_ALARM = "On alarm";
    public static final String DURATION_STATUS_ON_DATE = "On time";
    
    static
    {
        // Calendar.HOUR together with AM_PM set to AM gives midnight; MONTH here is zero-based
        // like every Calendar month.
        Calendar c =  GregorianCalendar.getInstance();
        c.set(Calendar.YEAR, 2005);
        c.set(Calendar.MONTH, 11);
        c.set(Calendar.DATE, 31);
        c.set(Calendar.HOUR, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.AM_PM, Calendar.AM);
        BIG_DATE = c.getTime();
    }
    
    public String getSemester(Calendar c)
    {
        // Calendar months run from 0 to 11, so 0 to 5 is the first half; for example July (month
        // 6) gives Semester 2.
        if(c.get(Calendar.MONTH) < 6)
            return SEMESTRE1;
        else
            return SEMESTRE2;
    }

    public String getQuarter(Calendar c)
    {
        // Three months per quarter on the zero-based month; for example May (month 4) fails the
        // first test and passes the second, giving Trimester 2.
        if(c.get(Calendar.MONTH) < 3)
            return TRIMESTRE1;
        else if(c.get(Calendar.MONTH) < 6)
            return TRIMESTRE2;
        else if(c.get(Calendar.MONTH) < 9)
            return TRIMESTRE3;
        else
            return TRIMESTRE4;
    }

    public void clearTasks()
    {
        tasks = null;
    }

    public void addTask(DwProTaskVo pro)
    {
        // The list is created lazily, so getTasks returns null until the first add.
        if(tasks == null)
            tasks = new ArrayList<DwProTaskVo>();
        tasks.add(pro);
    }
    
    public void addTasks(Collection<DwProTaskVo> tas)
    {
        // The list is created even when the argument is null or empty, so after this call getTasks
        // is never null.
        if(tasks == null)
            tasks = new ArrayList<DwProTaskVo>();
        if(tas != null)
        {
            Iterator i = tas.iterator();
            while(i.hasNext())
            {
                tasks.add((DwProTaskVo) i.next());
            }
        }
    }
    
    /**
     * Runtime class name with the part before the first dot removed
     */
    public String getClassName()
    {
        String s = this.getClass().getName();
        if (s.indexOf(".") == -1)
            return s;
        return s.substring(s.indexOf(".")+1);
    }

    public void prepareForInsert()
    {
        // The sync type is set on the process first, then each attached task prepares itself.
        setEntitySyncType(1);
        for(DwProTaskVo t : tasks) {
            t.prepareForInsert();
        }
    }

    public void procesInformation(Date dat, com.talvalor.busClass.object.Calendar cal) throws DAOException
    {
        
        // A single Calendar is reused for every date breakdown and estimate below, so each block
        // sets its time before reading fields.
        Calendar c = Calendar.getInstance();
        // The registration date is set first because the duration-status checks below read it back
        // through getRegDate.
        setRegDate(dat);
        // Default priority 
        if(getProPriorityId() == null)
        {
            // Priority 2 maps to NORMAL_PRIORITY in the switch further down.
            this.setProPriorityId(2);
        }
        
        if(getProCreateDate() != null)
        {
            // The original date is captured before the split, and the same instant is then written
            // back through the calendar.
            orgCreateDate = getProCreateDate();
            c.setTime(getProCreateDate());
            this.setProCreateYear(c.get(Calendar.YEAR));
            this.setProCreateSem(getSemester(c));
            this.setProCreateTrim(getQuarter(c));
            this.setProCreateMonth(DateUtil.getMonthAsString(c));
            this.setProCreateMonthNum(DateUtil.getDateMonth(c.getTime()));
            this.setProCreateDay(c.get(Calendar.DATE));
            this.setProCreateWeekDay(DateUtil.getDayAsString(c));
            this.setProCreateHour(c.get(Calendar.HOUR_OF_DAY));
            this.setProCreateMin(c.get(Calendar.MINUTE));
            this.setProCreateSec(c.get(Calendar.SECOND));
            this.setProCreateDate(c.getTime());
        }
        
        if(getProEndDate() != null)
        {
            orgEndDate = getProEndDate();
            c.setTime(getProEndDate());
            this.setProEndYear(c.get(Calendar.YEAR));
            this.setProEndSem(getSemester(c));
            this.setProEndTrim(getQuarter(c));
            this.setProEndMonthNum(DateUtil.getDateMonth(c.getTime()));
            this.setProEndMonth(DateUtil.getMonthAsString(c));
            this.setProEndDay(c.get(Calendar.DATE));
            this.setProEndWeekDay(DateUtil.getDayAsString(c));
            this.setProEndHour(c.get(Calendar.HOUR_OF_DAY));
            this.setProEndMin(c.get(Calendar.MINUTE));
            this.setProEndSec(c.get(Calendar.SECOND));
            this.setProEndDate(c.getTime());
        }

        if(getBusEntCreateDate() != null)
        {
            c.setTime(getBusEntCreateDate());
            this.setBusEntCreateYear(c.get(Calendar.YEAR));
            this.setBusEntCreateSem(getSemester(c));
            this.setBusEntCreateTrim(getQuarter(c));
            this.setBusEntCreateMonth(DateUtil.getMonthAsString(c));
            this.setBusEntCreateMonthNum(DateUtil.getDateMonth(c.getTime()));
            this.setBusEntCreateDay(c.get(Calendar.DATE));
            this.setBusEntCreateWeekDay(DateUtil.getDayAsString(c));
            this.setBusEntCreateHour(c.get(Calendar.HOUR_OF_DAY));
            this.setBusEntCreateMin(c.get(Calendar.MINUTE));
            this.setBusEntCreateSec(c.get(Calendar.SECOND));
            this.setBusEntCreateDate(c.getTime());
        }
        
        // Builds readable identifiers from each name's prefix, number and suffix parts.
        setProIdent(ProInstanceVo.getEntityIdentification(getProInstNamePre(), getProInstNameNum(), getProInstNamePos()));
        setBusEntIdent(BusEntInstanceVo.getEntityIdentification(getBusEntInstNamePre(), getBusEntInstNameNum(), getBusEntInstNamePos()));
        
        // isLate is consulted only when isInAlert holds, so there are three outcomes: V with
        // Delayed, A with On alarm, and O with On time.
        if(ProcessUtil.isInAlert(getProCreateDate(), getProEndDate(), getRegDate(), getProAlertDuration()))
        {
            if(ProcessUtil.isLate(getProCreateDate(), getProEndDate(), getRegDate(), getProMaxDuration()))
            {
                setProDurStatusId("V");
                setProDurStatus(DURATION_STATUS_ON_OVERDUE);
            }
            else
            {
                setProDurStatusId("A");
                setProDurStatus(DURATION_STATUS_ON_ALARM);
            }
                
        }
        else
        {
            setProDurStatusId("O");
            setProDurStatus(DURATION_STATUS_ON_DATE);
        }
        
        if(getClaTreeId() == null)
            setClaTreeId(0);

        // Durations are added as hours to the original creation date; for example, a creation at
        // 09:00 with a maximum duration of 10 gives an estimated end of 19:00 on the same day.
        if(getProMaxDuration() != null && getProMaxDuration().intValue() > 0)
        {
            c.setTime(orgCreateDate);
            c.add(Calendar.HOUR, getProMaxDuration().intValue());
            setProEstEndDate(c.getTime());
        }
        else 
            setProEstEndDate(BIG_DATE);
        
        if(getProAlertDuration() != null && getProAlertDuration().intValue() > 0)
        {
            c.setTime(orgCreateDate);
            c.add(Calendar.HOUR, getProAlertDuration().intValue());
            setProEstAlarmDate(c.getTime());
        }
        else 
            setProEstAlarmDate(BIG_DATE);
  
        // Ids 0 to 4 get readable labels; any other id leaves the priority label unchanged.
        switch (getProPriorityId().intValue()) {
        case 0:
            this.setProPriority(NOT_PRIORITY);
            break;
        case 1:
            this.setProPriority(LOW_PRIORITY);
            break;
        case 2:
            this.setProPriority(NORMAL_PRIORITY);
            break;
        case 3:
            this.setProPriority(HIGH_PRIORITY);
            break;
        case 4:
            this.setProPriority(URGENT_PRIORITY);
            break;
        default:
            break;
        }

        // Status codes other than N, C, R, S and F leave the status label unchanged.
        if("N".equals(this.getProStatusId()))
        {
            this.setProStatus(PROC_STATUS_CANCELLED);
        }
        else if("C".equals(this.getProStatusId()))
        {
            this.setProStatus(PROC_STATUS_COMPLETED);
        }
        else if("R".equals(this.getProStatusId()))
        {
            this.setProStatus(PROC_STATUS_RUNNING);
        }
        else if("S".equals(this.getProStatusId()))
        {
            this.setProStatus(PROC_STATUS_SUSPENDED);
        }        
        else if("F".equals(this.getProStatusId()))
        {
            this.setProStatus(PROC_STATUS_FINALIZED);
        }
        
        // The type code is overwritten with its label, so a second run leaves the label alone
        // because it no longer matches A, C or Z.
        if ("A".equals(getProTypeId())) {
            setProTypeId(PROC_ACTION_ALTERATION);
        } else if ("C".equals(getProTypeId())) {
            setProTypeId(PROC_ACTION_CREATION);
        } else if ("Z".equals(getProTypeId())) {
            setProTypeId(PROC_ACTION_CANCEL);
        }
        // All task-dependent values below, including the time counters, are set only when at least
        // one task is attached.
        if(tasks != null && tasks.size() > 0)
        {
            for(DwProTaskVo t : tasks)
            {
                // Copy the process information to each task
                t.setProPriorityId(getProPriorityId());
                t.setProPriority(getProPriority());
                t.setProStatusId(getProStatusId());
                t.setProId(getProId());
                // The key joins environment, process and task ids with underscores; for example,
                // env 3, process 12 and task 7 give 3_12_7.
                t.setCodProTskKey(getEnvId() + "_" + getProId() + "_" + t.getTskId());
                // Task processing gets the original creation date, so it must run after the
                // process dates above have been handled.
                t.procesInformation(dat, orgCreateDate);
            }

            // After this sort, the last task supplies the end user (only when the process has an
            // end date) and the first task supplies the pool.
            Collections.sort(tasks, DwProTaskCompareEndDate.getInstance());
            if(orgEndDate != null)
            {
                DwProTskHistoryVo l = tasks.get(tasks.size() - 1).getTskLastAction();
                if(l != null)
                {
                    setProEndUser(l.getActUser());
                }
            }
            
            DwProTaskVo first = tasks.get(0);
            if(first.getPoolId() != null)
                setPoolId(first.getPoolId());
            else
                setPoolId(1);
            // The second sort changes the order that getTasks returns afterwards.
            Collections.sort(tasks, DwProTaskCompareLastActDate.getInstance());
            // Uses the task that sorts last by last-action date, when it has a last action.
            DwProTskHistoryVo lastAct = tasks.get(tasks.size() - 1).getTskLastAction();
            if(lastAct != null)
                setProLastActionUser(lastAct.getActUser());

            // Set times 
            if(this.getProStatusId().equals("C") || this.getProStatusId().equals("N"))
            {
                setProTime(CalendarUtil.diferenciaDiasHabiles(getProCreateDate(),getProEndDate(),cal));
            }
            else if(this.getProStatusId().equals("R"))
            {
                setProTime(CalendarUtil.diferenciaDiasHabiles(getProCreateDate(), dat, cal));


                // End Remain
                if(dat.after(getProEstEndDate()))
                {
                    // Once past the estimate, the remaining count is negative; for example, three
                    // business days past the estimated end gives -3.
                    setProEndRemain(0-CalendarUtil.diferenciaDiasHabiles(getProEstEndDate(),dat,cal).intValue());
                }
                else
                {
                    setProEndRemain(CalendarUtil.diferenciaDiasHabiles(dat,getProEstEndDate(),cal));
                }
                
                // Est alarm remain
                if(dat.after(getProEstAlarmDate()))
                {
                    setProEstAlarmRemain(0-CalendarUtil.diferenciaDiasHabiles(getProEstAlarmDate(),dat,cal).intValue());
                }
                else
                {
                    setProEstAlarmRemain(CalendarUtil.diferenciaDiasHabiles(dat,getProEstAlarmDate(),cal));
                }
                                
                // Same span as the running process time above: business days from creation to the
                // given date.
                setProConsecDays(CalendarUtil.diferenciaDiasHabiles(getProCreateDate(), dat, cal));
            }
        }
    
    }
    
    public void procesInformation(Date dat) throws DAOException
    {
        // Passes a null business calendar to the full version.
        procesInformation(dat, null);
    }
    
    /**
     * Fields from the process definition (durations, action type, classification tree) are copied
     * only when the definition is present; otherwise procesInformation later falls back to
     * BIG_DATE for the estimates and to 0 for the tree id.
     */
    static public DwProcessVo createObject(CompleteProcessVo c)
    {
        DwProcessVo ret = new DwProcessVo();
        ret.setEnvId(c.getEnvId());
        ret.setProId(c.getProcInstance().getProId());
        ret.setProInstId(c.getProInstId());
        ret.setProCreateDate(c.getProcInstance().getProInstCreateDate());
        ret.setProEndDate(c.getProcInstance().getProInstEndDate());
        ret.setProInstNamePre(c.getProcInstance().getProInstNamePre());
        ret.setProInstNameNum(c.getProcInstance().getProInstNameNum());
        ret.setProInstNamePos(c.getProcInstance().getProInstNamePos());
        ret.setProCreateUser(c.getProcInstance().getProInstCreateUser());
        ret.setProStatusId(c.getProcInstance().getProInstStatus());
        ret.setProPriorityId(c.getProcInstance().getProPriority());
        ret.setBusEntInstId(c.getProcInstance().getBusEntInstId());
        ret.setRegDate(c.getProcInstance().getRegDate());
        if(c.getProcess() != null)
        {
            ret.setProMaxDuration(c.getProcess().getProMaxDuration());
            ret.setProAlertDuration(c.getProcess().getProAlertDuration());
            ret.setProTypeId(c.getProcess().getProAction());
            ret.setClaTreeId(c.getProcess().getClaTreId());
        }
        return ret;
    }

    public Collection<DwProTaskVo> getTasks()
    {
        // Returns the internal list itself, in the order left by the last sort, or null when no
        // list exists.
        return tasks;
    }

    /**
     * The next-id counters are only stored and returned here, with no other use in this class.
     */
    public int getNextDwProTskHisId()
    {
        return nextDwProTskHisId;
    }

    public void setNextDwProTskHisId(int nextDwProTskHisId)
    {
        this.nextDwProTskHisId = nextDwProTskHisId;
    }

    public int getNextDwProTskId()
    {
        return nextDwProTskId;
    }

    public void setNextDwProTskId(int nextDwProTskId)
    {
        this.nextDwProTskId = nextDwProTskId;
    }

    public Date getOrgCreateDate()
    {
        // Null until procesInformation has run on a record with a creation date.
        return orgCreateDate;
    }
    
    public Date getOrgEndDate()
    {
        // Null until procesInformation has run on a record with an end date, and while it is null
        // no end user is derived from the tasks.
        return orgEndDate;
    }

}
