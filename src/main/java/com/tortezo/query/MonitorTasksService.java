/*
 * Serves task monitoring, reading through MonitorTaskDAO and, for end dates, ProEleInstanceDAO.
 * Lists use a count-then-page pattern. Single-task lookups can overlay warning and overdue dates
 * taken from the process element instance. Most methods wrap any exception in DogmaException, but
 * getMonitorTasksTaskForAdtInfo catches only DAOException.
 */
package com.tortezo.query;

import com.talvalor.DogmaException;
import com.talvalor.dao.MonitorTaskDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.filter.MonitorTaskFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;

class MonitorTasksService {

    private static MonitorTasksService instance =
        new MonitorTasksService();

    protected MonitorTasksService() { }

    public static MonitorTasksService getInstance() {
        return instance;
    }

    public NavigationVo getList(DBConnection con, Integer orgId,
            Integer langId, MonitorTaskFilterVo filterVo)
            throws DogmaException {

        try {
            NavigationVo response = new NavigationVo();

            response.setMaxCount(
            	MonitorTaskDAO.getInstance().getPagedListCount(
            		con, orgId, langId, filterVo));

            response.setReachedMax();

            // Unlike the process and entity lists, there is no REQ_FILTER_ON_MAX check: the page
            // is read whenever the count is non-zero, and a zero count skips the page query so
            // setData is never called.
            if (response.getMaxCount().intValue() != 0) {
                response.setData(
                	MonitorTaskDAO.getInstance().getPagedList(
                		con, orgId, langId, filterVo));
            }

            return response;
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    /**
     * The type value is passed straight to the DAO, which interprets it.
     */
    public Collection<MonitorTaskVo> getProcessInstanceTasks(DBConnection con,
            Integer orgId, Integer langId, int type)
            throws DogmaException {

        try {
            return MonitorTaskDAO.getInstance().getProcessInstanceTasks(
                con, orgId, langId, type);
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    public Collection<MonitorTaskVo> getTaskDetails(DBConnection con,
            Integer orgId, Integer taskId) throws DogmaException {

        try {
            return MonitorTaskDAO.getInstance().getTaskDetails(
                con, orgId, taskId);
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Shorthand for getTask without end dates.
     */
    public MonitorTaskVo getTask(DBConnection con, Integer instId,
            Integer taskId) throws DogmaException {
        return getTask(con, instId, taskId, false);
    }

    /**
     * Reads the task with MonitorTaskVo.FOR_TASK and "R" as fixed arguments. When withEndDates is
     * set, both end dates are cleared first. If no process element instance is then found, they
     * stay null rather than keeping whatever the task query set.
     */
    public MonitorTaskVo getTask(DBConnection con, Integer instId,
            Integer taskId, boolean withEndDates)
            throws DogmaException {

        try {
            MonitorTaskVo result =
            	MonitorTaskDAO.getInstance().getTask(con, instId, taskId,
                	MonitorTaskVo.FOR_TASK, "R");

            if (result != null && withEndDates) {
                result.setTaskWarnEnd(null);
                result.setTaskOverEnd(null);

                // Looked up by instId, the task's process instance id and taskId; this needs a
                // non-null result, which the check above guarantees.
                ProEleInstanceVo proEleInstanceVo =
                	ProEleInstanceDAO.getInstance().
                	getProEleInstanceVo(con, instId, result.getProInstId(),
                	    taskId);

                if (proEleInstanceVo != null) {
                    result.setTaskWarnEnd(
                    	proEleInstanceVo.getProInstWarnDate());

                    result.setTaskOverEnd(
                    	proEleInstanceVo.getProInstOverdueDate());
                }
            }

            return result;
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    public MonitorTaskVo getMonitorTasksTaskForAdtInfo(DBConnection con,
            Integer orgId, Integer proEleId) throws DogmaException {

        try {
            return MonitorTaskDAO.getInstance()
            	.getMonitorTasksTaskForAdtInfo(con, orgId, proEleId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }
}
