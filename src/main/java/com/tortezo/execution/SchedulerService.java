/*
 * Wraps the scheduler DAOs in one shared instance and turns each DAOException into a
 * DogmaException. Building that instance runs init, which opens its own connection, cancels
 * running activity, then commits and closes, so the class's first use also does that cleanup. The
 * query methods use a caller-supplied connection, and the caller owns its transaction.
 * getNextExecutionDate needs no database and derives the next run time from the last real
 * execution and a repeat keyword.
 */
package com.tortezo.execution;

import com.talvalor.DogmaException;
import com.talvalor.dao.BusClaParBindingDAO;
import com.talvalor.dao.SchBusClaActivityDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.SchBusClaActivityVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.DateUtil;

import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;

class SchedulerService {

    /**
     * Created while the class initialises, so init's database work has finished before getInstance
     * can return.
     */
    private static SchedulerService instance = new SchedulerService();

    /**
     * Protected, so a subclass constructor would also run init and repeat the cancellation.
     */
    protected SchedulerService() {
        this.init();
    }

    public static SchedulerService getInstance() {
        return instance;
    }

    public Collection<BusClaParBindingVo> getBindings(DBConnection conn, Integer envId, Integer busClaId, Integer busClaVerId) throws DogmaException {
        Collection<BusClaParBindingVo> vos = null;

        // Without a version id no query runs, and the caller gets null rather than an empty
        // collection.
        if (busClaVerId == null) {
            return vos;
        }

        try {
            BusClaParBindingDAO dao = BusClaParBindingDAO.getInstance();
            vos = dao.getBindings(conn, envId, busClaId, busClaVerId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }

        return vos;
    }

    public Collection<SchBusClaActivityVo> getScheduledClasses(DBConnection conn, Integer envId, Integer schId) throws DogmaException {
        return this.getScheduledClasses(conn, envId, schId, false);
    }

    /**
     * isWidget is passed to the DAO unchanged; the three-argument overload passes false.
     */
    public Collection<SchBusClaActivityVo> getScheduledClasses(DBConnection conn, Integer envId, Integer schId, boolean isWidget) throws DogmaException {
        Collection<SchBusClaActivityVo> vos = null;

        try {
            SchBusClaActivityDAO dao = SchBusClaActivityDAO.getInstance();
            vos = dao.getRegisteredClasses(conn, envId, schId, isWidget);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }

        return vos;
    }

    public Collection<SchBusClaActivityVo> getWidgetSchedulersForGlobalExecution(DBConnection conn, Integer envId) throws DogmaException {
        Collection<SchBusClaActivityVo> vos = null;

        try {
            vos = SchBusClaActivityDAO.getInstance().getWidgetSchedulersForGlobalExecution(conn, envId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }

        return vos;
    }

    /**
     * A DAOException from the cancellation is rolled back before the close in finally. A
     * DogmaException from opening the connection is caught and ignored, so building the instance
     * still completes.
     */
    public void init() {
        try {
            DBConnection apiaConn = DBManagerUtil.getApiaConnection();
            try {
                SchBusClaActivityDAO.getInstance().cancelRunningActivity(apiaConn);
                DBManagerUtil.commit(apiaConn);
            } catch (DAOException dax) {
                DBManagerUtil.rollback(apiaConn);
            } finally {
                DBManagerUtil.close(apiaConn);
            }
        } catch (DogmaException dex) {}
    }

    /**
     * realExecution must be non-null because Calendar.setTime dereferences it. The minute and hour
     * keywords add a fixed step to the real execution; for example, every_quarter from 10:07 gives
     * 10:22. The day, week, month and year keywords add their step and then pass the result
     * through DateUtil.setTime with start, so only those cases read start. A null or unrecognised
     * keyword leaves gregCal null, and the method returns null.
     */
    public Date getNextExecutionDate(Date start, Date realExecution, String repeated) throws DogmaException {
        GregorianCalendar gregCal = null;
        GregorianCalendar gCal = new GregorianCalendar();
        gCal.setTime(realExecution);
        if ("every_minute".equals(repeated)) {
            gregCal = DateUtil.addMinute(gCal, 1);
        } else if ("every_quarter".equals(repeated)) {
            gregCal = DateUtil.addMinute(gCal, 15);
        } else if ("every_half_hour".equals(repeated)) {
            gregCal = DateUtil.addMinute(gCal, 30);
        } else if ("every_hour".equals(repeated)) {
            gregCal = DateUtil.addHour(gCal, 1);
        } else if ("every_day".equals(repeated)) {
            gregCal = DateUtil.addDay(gCal, 1);
            gregCal = DateUtil.setTime(start, gregCal);
        } else if ("every_week".equals(repeated)) {
            gregCal = DateUtil.addDay(gCal, 7);
            gregCal = DateUtil.setTime(start, gregCal);
        } else if ("every_month".equals(repeated)) {
            gregCal = DateUtil.addMonth(gCal, 1);
            gregCal = DateUtil.setTime(start, gregCal);
        } else if ("every_year".equals(repeated)) {
            gregCal = DateUtil.addYear(gCal, 1);
            gregCal = DateUtil.setTime(start, gregCal);
        }
        return gregCal != null ? gregCal.getTime() : null;
    }

}
