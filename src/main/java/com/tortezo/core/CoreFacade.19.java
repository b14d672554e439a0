package com.tortezo.core;
import biz.lanrevik.apia.xml.Xml;
import com.tortezo.design.DesignFacade;
import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.object.TaskSchedulerDate;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.ObjAccessVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.TaskSchedulerVo;
import com.talvalor.vo.TskSchExclusionDayVo;
import com.talvalor.vo.TskSchNumberVo;
import com.talvalor.vo.TskSchPrivilegeVo;
import com.talvalor.vo.TskSchTemplateVo;
import com.talvalor.vo.TskSchWeekVo;
import com.talvalor.vo.custom.ProEleBusEntFormDepVo;
import com.talvalor.vo.custom.TaskSchedulerHistMonitorVo;
import com.talvalor.vo.custom.TaskSchedulerMonitorVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Thin facade over the DesignFacade singleton. Methods without a DBConnection parameter open their
 * own connection and close it in finally, on both success and failure. Methods that take a
 * DBConnection never commit, roll back or close it, so their work joins the caller's transaction.
 * A DogmaException from the delegate is rethrown as a new DogmaException built from it, not passed
 * through unchanged.
 */
public class CoreFacade {

    // permission methods //

    public Collection<TskSchPrivilegeVo> getTskSchPrivileges(Integer serTenId, Integer tskSchId) throws DogmaException {
        Collection<TskSchPrivilegeVo> privileges;
        // The connection is obtained before try, so if obtaining it fails, the finally block never
        // runs and close is not called on a connection that was never opened.
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            privileges = DesignFacade.getInstance().getTskSchPrivileges(con, serTenId, tskSchId);
        } catch (DogmaException ex) {
            // Rewraps the delegate's exception, so callers always catch DogmaException here, never
            // the delegate's own instance.
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return privileges;
    }

    public Collection<ProElementVo> getAllProcTasks(Integer serTenId, Integer procId) throws DogmaException {
        Collection<ProElementVo> proElements;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            proElements = DesignFacade.getInstance().getAllProcTasks(con, serTenId, procId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return proElements;
    }

    // task scheduler methods //

    public TaskSchedulerVo getTskSchedulerVo(Integer serTenId, Integer schedulerId, boolean hasDates) throws DogmaException {
        TaskSchedulerVo taskSch;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            taskSch = DesignFacade.getInstance().getTskSchedulerVo(con, serTenId, schedulerId, hasDates);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskSch;
    }

    /**
     * Overloads the (Integer, Integer, boolean) variant and is selected only by the third argument
     * being a String. The first argument goes to the delegate as connectionInfoId, not as
     * serTenId.
     */
    public TaskSchedulerVo getTskSchedulerVo(Integer connectionInfoId, Integer tenId, String tskSchName) throws DogmaException {
        TaskSchedulerVo taskSch;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            taskSch = DesignFacade.getInstance().getTskSchedulerVo(con, connectionInfoId, tenId, tskSchName);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskSch;
    }

    /**
     * Uses the caller's connection and leaves it open and uncommitted. Call this one when the read
     * must see uncommitted changes in the caller's transaction; the overload above opens a
     * separate connection.
     */
    public TaskSchedulerVo getTskSchedulerVo(DBConnection con, Integer serTenId, Integer schedulerId, boolean hasDates) throws DogmaException {
        TaskSchedulerVo taskSch;
        try {
            taskSch = DesignFacade.getInstance().getTskSchedulerVo(con, serTenId, schedulerId, hasDates);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        }
        return taskSch;
    }
    
    public Collection<TaskSchedulerVo> getAllTaskSchedulers(Integer serTenId, boolean hasDates) throws DogmaException {
        Collection<TaskSchedulerVo> taskScheds;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            taskScheds = DesignFacade.getInstance().getAllTaskSchedulers(con, serTenId, hasDates);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskScheds;
    }
    
    public TaskSchedulerVo getTskSchedulerLogVo(Integer serTenId, Integer taskSchedId) throws DogmaException {
        TaskSchedulerVo taskSchLog;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            taskSchLog = DesignFacade.getInstance().getTskSchedulerLogVo(con, serTenId, taskSchedId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskSchLog;
    }
    
    public Collection<TaskSchedulerHistMonitorVo> getTaskSchedulerHistory(TaskSchedulerVo sch, String status, Integer serTenId, Integer taskSchedId,
            String exceptionMsg) throws DogmaException {
        Collection<TaskSchedulerHistMonitorVo> taskSchHistory;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            // All filter arguments, including status and exceptionMsg, are passed to the delegate
            // unchanged; this method adds no defaults.
            taskSchHistory = DesignFacade.getInstance().getTaskSchedulerHistory(con, sch, status, serTenId, taskSchedId, exceptionMsg);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskSchHistory;
    }
    
    public Collection<TaskSchedulerMonitorVo> getTskSchedNumbersByTskSch(TaskSchedulerVo tskSch, String fromTab, String startDate, String endDate) throws DogmaException {
        Collection<TaskSchedulerMonitorVo> tskSchedulerNumbers;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            // startDate and endDate are Strings here and are passed through unparsed.
            tskSchedulerNumbers = DesignFacade.getInstance().getTskSchedNumbersByTskSch(con, tskSch, fromTab, startDate, endDate);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return tskSchedulerNumbers;
    }
    
    public Collection<TaskSchedulerMonitorVo> filterTskSchNumbers(Integer tenId, Collection<TaskSchedulerMonitorVo> taskSchedulers,
            String tankerNumber, String operatorName, Date startDate, Date endDate, String attrDescTbt, 
            Integer serTenId, String onlyPlanned) throws DogmaException {
        Collection<TaskSchedulerMonitorVo> taskSchedulerMVo;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            // Filters a collection the caller supplies, using the filter values given; a
            // connection is still opened for the delegate's lookups.
            taskSchedulerMVo = DesignFacade.getInstance().filterTskSchNumbers(con, tenId, taskSchedulers, tankerNumber, operatorName, startDate, endDate, attrDescTbt, serTenId, onlyPlanned);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskSchedulerMVo;
    }
    
    public TaskSchedulerVo getTskSchedulerVoByName(Integer serTenId, String name) throws DogmaException {
        TaskSchedulerVo taskSch;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            taskSch = DesignFacade.getInstance().getTskSchedulerVoByName(con, serTenId, name);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskSch;
    }
    
    public TaskSchedulerVo getFullTskSchedulerVo(Integer serTenId, Integer tskSchedId) throws DogmaException {
        TaskSchedulerVo taskSch;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            taskSch = DesignFacade.getInstance().getFullTskSchedulerVo(con, serTenId, tskSchedId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return taskSch;
    }
    
    /**
     * Runs on the caller's connection, like the getTskSchedulerVo overload that takes one; the
     * caller keeps ownership and must close it.
     */
    public TaskSchedulerVo getTskSchedulerVoByName(DBConnection con, Integer serTenId, String name) throws DogmaException {
        TaskSchedulerVo taskSch;
        try {
            taskSch = DesignFacade.getInstance().getTskSchedulerVoByName(con, serTenId, name);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        }
        return taskSch;
    }
    
    public Collection<TskSchWeekVo> getTskSchWeekDisp(Integer serTenId, Integer weekKey, String weekNum) throws DogmaException {
        Collection<TskSchWeekVo> weekDisp;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            weekDisp = DesignFacade.getInstance().getTskSchWeekDisp(con, serTenId, weekKey, weekNum);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return weekDisp;
    }
    
    public Collection<TskSchExclusionDayVo> getExclusionDays(Integer serTenId, Integer weekKey) throws DogmaException {
        Collection<TskSchExclusionDayVo> exclusionDays;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            exclusionDays = DesignFacade.getInstance().getExclusionDays(con, serTenId, weekKey);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return exclusionDays;
    }
    
    // task scheduler xml methods //
    
    public Integer processNewScheduleDate(DBConnection con, Integer schedKey, Integer sRank, String schAction, String schedXml, 
            Integer sTaskSchedulerKey, Integer sWeekKey, Integer sExcDayKey, UserData user) throws DogmaException, BusClassException {
        // Runs inside the caller's transaction, and nothing is committed here. BusClassException
        // is not caught, so it reaches the caller unwrapped; only DogmaException is rewrapped.
        Integer taskSchDateKey;
        try {
            taskSchDateKey = DesignFacade.getInstance().processNewScheduleDate(
                    con, schedKey, sRank, schAction, schedXml, sTaskSchedulerKey, sWeekKey, sExcDayKey, user);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        }
        return taskSchDateKey;
    }
    
    public String getGridTskSchedulerFromTemplate(Integer tenId, HashMap templateXml, Integer userId, Integer compKey, String schedType,
            String templName, UserData user) throws DogmaException {
        String xmlSchedule;
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // Read-only; the connection is closed without a commit.
            xmlSchedule = DesignFacade.getInstance().getGridTskSchedulerFromTemplate(conn, tenId, templateXml, userId, compKey, schedType, templName, user);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(conn);
        }
        return xmlSchedule;
    }
    
    public HashMap loadTemplate(Integer schedKey) throws DogmaException {
        HashMap objects;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            objects = DesignFacade.getInstance().loadTemplate(con, schedKey);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return objects;
    }
    
    public String getGridTskScheduler(HashMap data, HashMap postAttrs, Integer batchSize, 
            Integer rowsPerBatch, Integer serTenId, Integer userTenId, String timeFmt, 
            String gridType, Integer usrId, UserData user) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        // The value is returned from inside try, and finally still closes the connection before
        // the caller receives the string.
        try {
            String xmlSchedule = DesignFacade.getInstance().getGridTskScheduler(conn, data, postAttrs, batchSize, 
                    rowsPerBatch, serTenId, userTenId, timeFmt, gridType, usrId, user);
            return xmlSchedule;
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public Xml getXMLTskScheduler(TaskSchedulerVo tsVo, String virtualPath, boolean mobile, UserData user) throws DogmaException {
        Xml xtemp;
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            xtemp = DesignFacade.getInstance().getXMLTskScheduler(conn, tsVo, virtualPath, mobile, user);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return xtemp;
    }
    
    public Xml getXMLExecutionTskScheduler(TaskSchedulerVo tsVo, String virtualPath, UserData user, Integer serTenId,
            Integer tskSchedId, Integer tenId) throws DogmaException {
        Xml xtemp;
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            xtemp = DesignFacade.getInstance().getXMLExecutionTskScheduler(conn, tsVo, virtualPath, user, serTenId, tskSchedId, tenId);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return xtemp;
    }
    
    public String getTskSchedulerForExec(TaskSchedulerVo tsVo, String virtualPath, String execTskSchedName,
            Integer useUserCtx, Integer serTenId, Integer tenId, Integer userId, Collection<TaskSchedulerDate> schedulerInfo, 
            UserData user, boolean recursive) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            String xtemp = DesignFacade.getInstance().getTskSchedulerForExec(conn, tsVo, virtualPath, execTskSchedName, 
                    useUserCtx, serTenId, tenId, userId, schedulerInfo, user, recursive);
            return xtemp;
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }
    
    /**
     * Same as the overload above, with timeFormat also passed through to the delegate.
     */
    public String getTskSchedulerForExec(TaskSchedulerVo tsVo, String virtualPath, String execTskSchedName,
            Integer useUserCtx, Integer serTenId, Integer tenId, Integer userId, Collection<TaskSchedulerDate> schedulerInfo, 
            UserData user, boolean recursive, String timeFormat) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            String xtemp = DesignFacade.getInstance().getTskSchedulerForExec(conn, tsVo, virtualPath, execTskSchedName, 
                    useUserCtx, serTenId, tenId, userId, schedulerInfo, user, recursive, timeFormat);
            return xtemp;
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }
    
    public String getTskSchedulerForMonitor(TaskSchedulerVo tsVo, String virtualPath, UserData user) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        String xmlTskSchedMonitorFilter;
        try {
            xmlTskSchedMonitorFilter = DesignFacade.getInstance().getTskSchedulerForMonitor(conn, tsVo, virtualPath, user);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return xmlTskSchedMonitorFilter;
    }
    
    public String getGridTskSchedulerForExec(TaskSchedulerVo tsVo, TskSchNumberVo tskSchNumVo, String virtualPath, String execTskSchedName,
            Integer useUserCtx, Integer serTenId, Integer tenId, boolean recursive, String timeFormat,
            Integer agrId, Integer viewId, UserData user) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            String xtemp = DesignFacade.getInstance().getGridTskSchedulerForExec(conn, tsVo, tskSchNumVo, virtualPath, execTskSchedName, 
                    useUserCtx, serTenId, tenId, recursive, timeFormat, agrId, viewId, user);
            return xtemp;
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

    public int getDayDisponibility(Integer userId, Integer viewId, Collection<TskSchWeekVo> schWeeks,
            String fromDate, Integer compKey, Integer serTenId, Integer tenId, int schLvl, int day) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            // The result is returned from inside try; the connection is closed by finally after
            // the value is computed.
            return DesignFacade.getInstance().getDayDisponibility(conn, userId, viewId, schWeeks, fromDate, compKey, serTenId, tenId, schLvl, day);
        } catch (DogmaException e) {
            throw  new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
    }
    
    public void cloneTaskScheduler(Integer serTenId, TaskSchedulerVo taskSched, 
            UserData user) throws DogmaException{
        // Write path: this method owns the transaction on its own connection.
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().cloneTaskScheduler(con, serTenId, taskSched, user);
            // Commit happens only after the delegate returns normally, so a failure partway
            // through the clone never commits.
            DBManagerUtil.commit(con);
        } catch (DAOException ex) {
            // Rollback runs before the rethrow, and close in finally runs after either path.
            // DAOException and DogmaException are handled the same way, and both leave as
            // DogmaException.
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
    }
    
    // task scheduler templates //
    
    public void saveTemplate(Collection objects, String name) throws DogmaException {
        // Templates are written and committed on a connection owned by this method. If either
        // listed exception is thrown, nothing from this call is committed.
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().saveTemplate(con, objects, name);
            // Commit follows the save, so if the save fails, the rollback below discards it.
            DBManagerUtil.commit(con);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    public Collection<ProEleBusEntFormDepVo> getTaskSchedulerDependencies(Integer serTenId, Integer taskSchedId) throws DogmaException {
        Collection<ProEleBusEntFormDepVo> depElements;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            depElements = DesignFacade.getInstance().getTaskSchedulerDependencies(con, serTenId, taskSchedId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return depElements;
    }
    
    public Collection<TskSchTemplateVo> getTemplates() throws DogmaException {
        Collection<TskSchTemplateVo> templates;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            templates = DesignFacade.getInstance().getTemplates(con);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return templates;
    }
  
    public Collection getTemplatesById(Integer tenId) throws DogmaException {
        // The result is returned as a raw Collection, so callers lose the element type.
        Collection<TskSchTemplateVo> tskSchTmps;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            tskSchTmps = DesignFacade.getInstance().getTemplatesById(con, tenId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return tskSchTmps;
    }
    
    public void deleteTemplate(Integer templateId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            DesignFacade.getInstance().deleteTemplate(con, templateId);
            // Commit follows the delete, so a failed delete is rolled back and not committed.
            DBManagerUtil.commit(con);
        } catch (DAOException ex) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }        
    }
    
    public TskSchTemplateVo getTskSchTemplateById(Integer templId) throws DogmaException {
        TskSchTemplateVo tskSchTemplVo;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            tskSchTemplVo = DesignFacade.getInstance().getTskSchTemplateById(con, templId);
        } catch (DogmaException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return tskSchTemplVo;
    }

    // task scheduler monitor //

    public Integer reschedule(TskSchNumberVo tskSchNumVo, UserData user) throws DogmaException {
        // The new schedule key is returned only after the commit succeeds. If either listed
        // exception is thrown, the changes are rolled back and no key is returned.
        Integer newScheduleKey;
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            newScheduleKey = DesignFacade.getInstance().reschedule(con, tskSchNumVo, user);
            // Commits through the connection object itself, not through DBManagerUtil, which the
            // other write methods use.
            con.commit();
        } catch (DAOException ex) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } catch (DogmaException ex) {
            DBManagerUtil.rollback(con);
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(con);
        }
        return newScheduleKey;
    }

    public String getTskSchedulerForResched(TaskSchedulerVo tsVo, TskSchNumberVo tskSchNumVo, String virtualPath, String execTskSchedName,
            Integer useUserCtx, Integer serTenId, Integer schedulerId, UserData user) throws DogmaException {
        DBConnection conn = DBManagerUtil.getApiaConnection();
        String xmlTskSchedRescheduler;
        try {
            xmlTskSchedRescheduler = DesignFacade.getInstance().getTskSchedulerForResched(conn, tsVo, tskSchNumVo, virtualPath, execTskSchedName, 
                    useUserCtx, serTenId, schedulerId, user);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(conn);
        }
        return xmlTskSchedRescheduler;
    }
    
    // task scheduler tasks //
    
    public int getCantOldWeeksToDelete(DBConnection conn, Date date) throws DogmaException {
        // Counts only, on the caller's connection. Nothing is changed, committed or closed here.
        int qty;
        try { 
            qty = DesignFacade.getInstance().getCantOldWeeksToDelete(conn, date);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
        return qty;
    }
    
    public int getCantOldProcNumsToDelete(DBConnection conn, java.util.Date limitDate) throws DogmaException {
        // Read-only count on the caller's connection, using limitDate as the cut-off passed to the
        // delegate.
        int qty;
        try { 
            qty = DesignFacade.getInstance().getCantOldProcNumsToDelete(conn, limitDate);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
        return qty;
    }
    
    public int getCantOldExcDaysToDelete(DBConnection conn, java.util.Date limitDate) throws DogmaException {
        // Read-only count on the caller's connection, using limitDate as the cut-off passed to the
        // delegate.
        int qty;
        try { 
            qty = DesignFacade.getInstance().getCantOldExcDaysToDelete(conn, limitDate);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
        return qty;
    }
    
    public int deleteOldWeeks(DBConnection conn, Date date, String schedKeyList) throws DogmaException {
        // Deletes through the caller's connection without committing. The rows stay deleted only
        // if the caller commits, and the caller's rollback undoes them.
        int result;
        try {
            result = DesignFacade.getInstance().deleteOldWeeks(conn, date, schedKeyList);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
        return result;
    }
    
    public int deleteNOldWeeks(Date date, Integer quantity, String execDef)throws DogmaException{
        // Opens its own connection and commits on success, unlike deleteOldWeeks, which leaves the
        // transaction to its caller. quantity and execDef go unchanged to the delegate.
        DBConnection conn= DBManagerUtil.getApiaConnection();
        int result;
        try{
            result = DesignFacade.getInstance().deleteNOldWeeks(conn, date, quantity, execDef);
            // Commit only after the delegate returns, so the returned count never refers to an
            // uncommitted delete.
            DBManagerUtil.commit(conn);
        }catch(DAOException ex){
            // Rollback on either listed exception, then rethrown as a new DogmaException; finally
            // closes the connection on both paths.
            DBManagerUtil.rollback(conn);
            throw new DogmaException(ex);
        }catch(DogmaException ex){
            DBManagerUtil.rollback(conn);
            throw new DogmaException(ex);
        }finally{
            DBManagerUtil.close(conn);
        }
        return result;
    }

    public int deleteProcessedNumbers(DBConnection conn, Date date, String numQty) throws DogmaException {
        // Deletes on the caller's connection. numQty is passed as a String exactly as given, and
        // the caller must commit.
        int cant;
        try {
            cant = DesignFacade.getInstance().deleteProcessedNumbers(conn, date, numQty);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
        return cant;
    }
    
    public int deleteOldExclusionDays(DBConnection conn, Date date, String schedKeyList) throws DogmaException {
        // Deletes on the caller's connection without committing, like deleteOldWeeks.
        int result;
        try {
            result = DesignFacade.getInstance().deleteOldExclusionDays(conn, date, schedKeyList);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        }
        return result;
    }
    
    public int deleteNOldExclusionDays(Date date, Integer quantity, String execDef)throws DogmaException{
        // Same own-connection, commit-or-rollback pattern as deleteNOldWeeks, applied to exclusion
        // days.
        DBConnection conn= DBManagerUtil.getApiaConnection();
        int result;
        try{
            result = DesignFacade.getInstance().deleteNOldExclusionDays(conn, date, quantity, execDef);
            DBManagerUtil.commit(conn);
        }catch(DAOException ex){
            DBManagerUtil.rollback(conn);
            throw new DogmaException(ex);
        }catch(DogmaException ex){
            DBManagerUtil.rollback(conn);
            throw new DogmaException(ex);
        }finally{
            DBManagerUtil.close(conn);
        }
        return result;
    }
    
    public int deleteNOldProcessedNumbers(Date date, Integer quantity, String execDef)throws DogmaException{
        // Same own-connection, commit-or-rollback pattern as deleteNOldWeeks, applied to processed
        // numbers.
        DBConnection conn= DBManagerUtil.getApiaConnection();
        int result;
        try{
            result = DesignFacade.getInstance().deleteNOldProcessedNumbers(conn, date, quantity, execDef);
            DBManagerUtil.commit(conn);
        }catch(DAOException ex){
            DBManagerUtil.rollback(conn);
            throw new DogmaException(ex);
        }catch(DogmaException ex){
            DBManagerUtil.rollback(conn);
            throw new DogmaException(ex);
        }finally{
            DBManagerUtil.close(conn);
        }
        return result;
    }
    
    //Methods to get permission of objects
    public Collection<ObjAccessVo> getPermissions(Integer tenId, Integer procId, Integer treeObjTId)throws DogmaException{
        // There is no catch here, so a DogmaException from the delegate reaches the caller as is,
        // without being rewrapped; finally still closes the connection. The raw Collection is
        // returned as Collection<ObjAccessVo> without checking element types.
        Collection permissions;
        DBConnection conn=DBManagerUtil.getApiaConnection();
        try {
            permissions = DesignFacade.getInstance().getPermissions(conn, tenId, procId, treeObjTId);
        }finally{
            DBManagerUtil.close(conn);
        }
        return permissions;
    }
    
}
