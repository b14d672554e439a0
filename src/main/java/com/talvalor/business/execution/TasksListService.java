/*
 * Puts connection and transaction handling around task-list queries and workflow task operations,
 * and turns DAOException into DogmaException. Most read methods open an Apia connection from
 * DBManagerUtil, call TasksListDAO or ExtProEleInstanceDAO, and close the connection in finally.
 * The overloads that take a DBConnection leave opening and closing to the caller. Acquire, release
 * and admin release take a pair of connections, hand the work to WorkflowFacade, and then either
 * commit both or roll both back before closing. The paged list methods run a count query first and
 * fetch rows only when the max-filter rule does not apply.
 */
package com.talvalor.business.execution;

import biz.lanrevik.apia.vo.filter.TaskListFilterVo;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.dao.ExtProEleInstanceDAO;
import com.talvalor.dao.TasksListDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.UserWorwResumeRowVo;
import com.talvalor.vo.filter.TasksListFilterVo;
import com.talvalor.workflow.WorkflowFacade;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class TasksListService {
    /**
     * Eagerly created single instance; the class holds no mutable fields, so callers share it
     * through getInstance.
     */
    private static final TasksListService instance = new TasksListService();
    /**
     * getTasksList compares workingMode with the literal "R", which matches this value; every
     * other mode, including null, takes the other branch there.
     */
    public static final String WORKING_MODE_READY = "R";
    public static final String WORKING_MODE_INPROCESS = "I";
    
    /**
     * These column and order codes are public for callers; no method in this class reads them.
     */
    public static final int ORDER_TASK_TITLE = 46;    
    public static final int COL_TASK_TITLE = 50;
    public static final int COL_PROC_TITLE = 51;
    public static final int COL_TASK_GROUP = 3;
    public static final int COL_TASK_DATE = 4;
    public static final int COL_PROC_DATE = 5;
    public static final int COL_PROC_ID_PRE = 6;
    public static final int COL_PROC_ID_NUM = 7;
    public static final int COL_PROC_ID_POS = 8;
    public static final int COL_ENT_ID_PRE = 9;
    public static final int COL_ENT_ID_NUM = 10;
    public static final int COL_ENT_ID_POS = 11;

    /**
     * The private constructor keeps instance as the only object of this class.
     */
    private TasksListService() { }
    public static TasksListService getInstance() { return instance; }    
    
    /**
     * Loads the extended element instance on its own connection and reports whether its status
     * equals ProEleInstanceVo.ELE_STATUS_ACQUIRED.
     */
    public boolean isTaskAcquired(Integer processId, Integer processElementId,
           Integer elementInstanceId, UserData userData)  throws DogmaException {
       DBConnection connection = DBManagerUtil.getApiaConnection();        
       try {
           ExtProEleInstanceVo vo = 
               ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo
                   (connection, processId, processElementId, elementInstanceId);
           // When no row matches, vo is null and the result is false, not an exception.
           return vo!=null && vo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED);
       } catch(DAOException e) {
           throw new DogmaException(e);
       } finally {
           DBManagerUtil.close(connection);
       }
    }
    
    /**
     * Same as the five-argument form with forceModifyBusinessEntity set to true.
     */
    public void acquireTask(Integer processId, Integer processElementId, Integer elementInstanceId, UserData userData)
                throws DogmaException {
        acquireTask(processId, processElementId, elementInstanceId, userData, true);
    }
    /**
     * Runs the acquire as one unit over both databases: WorkflowFacade does the work, and the
     * result is committed on both connections or rolled back on both.
     */
    public void acquireTask(Integer processId, Integer processElementId, Integer elementInstanceId, UserData userData,
            boolean forceModifyBusinessEntity) throws DogmaException  {
        // Index 0 is used as the Apia connection and index 1 as the Dogma connection; the facade
        // takes them in that order, so swapping them would write to the wrong database.
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection dogmaConnection = connections[1];
        
        try {
            WorkflowFacade wfFacade = WorkflowFacade.getInstance();    
            wfFacade.acquireTask(apiaConnection, dogmaConnection, processId, processElementId, elementInstanceId, 
                    userData, forceModifyBusinessEntity);
            // The commit comes only after the facade returns, so a failure partway through leaves
            // nothing written on either connection.
            DBManagerUtil.commit(apiaConnection, dogmaConnection);
        } catch(DogmaException e) {
            // A DogmaException is rethrown as it is after the rollback, so its message and type
            // reach the caller unchanged.
            DBManagerUtil.rollback(apiaConnection, dogmaConnection);
            throw e;
        } catch(Exception e) {
            DBManagerUtil.rollback(apiaConnection, dogmaConnection);
            throw new DogmaException(e);
        } finally {
            // Both connections are closed whether the method committed or rolled back.
            DBManagerUtil.close(apiaConnection, dogmaConnection);
        }
    }
    
    /**
     * Same as the five-argument form with forceModifyBusinessEntity set to true.
     */
    public void releaseTask(Integer processId, Integer processElementId, Integer elementInstanceId, UserData userData)
                throws DogmaException {
        releaseTask(processId, processElementId, elementInstanceId, userData, true);
    }
    /**
     * Has the same two-connection commit and rollback pattern as acquireTask, but calls
     * WorkflowFacade.releaseTask.
     */
    public void releaseTask(Integer processId, Integer processElementId, Integer elementInstanceId, UserData userData,
            boolean forceModifyBusinessEntity) throws DogmaException  {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection dogmaConnection = connections[1];
        
        try {
            WorkflowFacade wfFacade = WorkflowFacade.getInstance();    
            wfFacade.releaseTask(apiaConnection, dogmaConnection, processId, processElementId, 
                    elementInstanceId, userData, forceModifyBusinessEntity);
            DBManagerUtil.commit(apiaConnection, dogmaConnection);
        } catch(DogmaException e) {
            DBManagerUtil.rollback(apiaConnection, dogmaConnection);
            throw e;
        } catch(Exception e) {
            DBManagerUtil.rollback(apiaConnection, dogmaConnection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection, dogmaConnection);
        }
    }
    
    /**
     * Despite its name, this calls WorkflowFacade.assignTask rather than releaseTask and takes no
     * forceModifyBusinessEntity flag; the transaction handling is the same as acquireTask.
     */
    public void releaseTaskAdmin(Integer processId, Integer processElementId, Integer elementInstanceId, UserData userData)
        throws DogmaException {
    	DBConnection[] connections = DBManagerUtil.getBothConnection();
        DBConnection apiaConnection = connections[0];
        DBConnection dogmaConnection = connections[1];
        
        try {
            WorkflowFacade wfFacade = WorkflowFacade.getInstance();    
            wfFacade.assignTask(apiaConnection, dogmaConnection, processId, processElementId, 
                    elementInstanceId, userData);        	
            DBManagerUtil.commit(apiaConnection, dogmaConnection);
        } catch(DogmaException e) {
            DBManagerUtil.rollback(apiaConnection, dogmaConnection);
            throw e;
        } catch(Exception e) {
            DBManagerUtil.rollback(apiaConnection, dogmaConnection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection, dogmaConnection);
        }
    }
    
    public NavigationVo getTasksList(Integer userId, Integer groupId, String workingMode, String orderBy, Integer rowLimit,
            TasksListFilterVo filter, int direction) throws DogmaException {
        String timer;
        // The timer id depends on the mode: "R" uses 301027 and any other value, null included,
        // uses 301028.
        if("R".equals(workingMode))
            timer = Log.startTimer(301027, null, null);
        else
            timer = Log.startTimer(301028, null, null);
        
        DBConnection connection = DBManagerUtil.getApiaConnection();
        
        try {
            NavigationVo vo = new NavigationVo();
            // The count query takes the same user, group, mode, order and filter arguments as the
            // data query, so maxCount describes the rows the second query would return.
            vo.setMaxCount(TasksListDAO.getInstance().getPagedListCount(connection, userId, groupId, workingMode,
                   orderBy, rowLimit, filter));
            vo.setReachedMax();
            // When Parameters.REQ_FILTER_ON_MAX is on and hasReachedMax reports true, maxCount is
            // reset to 0 and no data is set, so the caller gets no rows until the filter is
            // narrowed; otherwise the rows are loaded with the direction argument.
            if(Parameters.REQ_FILTER_ON_MAX && vo.hasReachedMax()) vo.setMaxCount(0);
            else vo.setData(TasksListDAO.getInstance().getPagedList(connection, userId, groupId, workingMode,
                    orderBy, rowLimit, filter, direction));
            return vo;
        } catch(DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
            // The mode test is repeated here so the timer is stopped under the same id it was
            // started with, even when a DAO call throws.
            if("R".equals(workingMode))
                Log.stopTimer(301027, timer);
            else
                Log.stopTimer(301028, timer);
        }
    }
    
    /**
     * Export query on its own connection; it takes no user or group and skips the count and max
     * check that getTasksList applies.
     */
    public Collection<TasksListVo> getExportTasksList(String workingMode, String orderBy, Integer rowLimit,
            TasksListFilterVo filter, int direction) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        
        try {
            return TasksListDAO.getInstance().getExportTasksList(connection, workingMode,
                   orderBy, rowLimit, filter, direction);
        } catch(DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }
    
    /**
     * Uses the caller's connection and never closes it. It builds an XML document with one row
     * element per task from getPagedList.
     */
    public String getTasksListXML(DBConnection connection, Integer userId, Integer groupId, String workingMode, String orderBy, Integer rowLimit,
            TasksListFilterVo filter, int direction) throws DogmaException {        
        try {
            Collection<TasksListVo> col = TasksListDAO.getInstance().getPagedList(connection, userId, groupId, 
                    workingMode, orderBy, rowLimit, filter, direction);
            // The document is built by string concatenation, so each appended line copies the text
            // built so far; cost grows with the square of the row count.
            String code = "";
            // Only the encoding named in the declaration comes from Parameters.APP_ENCODING; this
            // method returns a Java String and encodes no bytes.
            code += "<?xml version=\"1.0\" encoding=\"" + Parameters.APP_ENCODING + "\" ?>" + "\n";
            code += "<rowSet>" + "\n";
            for(Iterator<TasksListVo> i = col.iterator(); i.hasNext();) {
                TasksListVo vo = i.next();             
                code += "	<row>" + "\n";
                code += "		<taskName>" + escapeXml(vo.getTaskName()) + "</taskName>" + "\n";
                code += "		<taskTitle>" + escapeXml(vo.getTaskTitle()) + "</taskTitle>" + "\n";
                // Dates are written with toString and not escaped. A null creation date throws
                // NullPointerException, which is not a DAOException, so it leaves the method
                // unwrapped.
                code += "		<taskReadyDate>" + vo.getTaskCreationDate().toString() + "</taskReadyDate>" + "\n";
                code += "		<groupName>" + escapeXml(vo.getGroupName()) + "</groupName>" + "\n";
                code += "		<processName>" + escapeXml(vo.getProcessName()) + "</processName>" + "\n";
                code += "		<processPrefix>" + escapeXml(vo.getProcInstIdPre()) + "</processPrefix>" + "\n";
                code += "		<processNumber>" + escapeXml(vo.getProcInstIdNum()) + "</processNumber>" + "\n";
                code += "		<processPostfix>" + escapeXml(vo.getProcInstIdPos()) + "</processPostfix>" + "\n";
                code += "		<processTitle>" + escapeXml(vo.getProcessTitle()) + "</processTitle>" + "\n";
                code += "		<processCreationDate>" + vo.getProcCreationDate().toString() + "</processCreationDate>" + "\n";
                code += "		<entityName>" + escapeXml(vo.getBusEntName()) + "</entityName>" + "\n";
                code += "		<entityPrefix>" + escapeXml(vo.getEntInstIdPre()) + "</entityPrefix>" + "\n";
                code += "		<entityNumber>" + escapeXml(vo.getEntInstIdNum()) + "</entityNumber>" + "\n";
                code += "		<entityPostfix>" + escapeXml(vo.getEntInstIdPos()) + "</entityPostfix>" + "\n";
                code += "	</row>" + "\n";
            }
            code += "</rowSet>";
            return code;                            
            
        } catch(DAOException e) {
            throw new DogmaException(e);
        }
    }
    
    // Escapes XML special characters; null is written as "null"
    private static String escapeXml(Object value) {
        // Ampersand is replaced first so the ampersands in the entities added later are not
        // escaped again; for example "a<b&c" becomes "a&lt;b&amp;c".
        String text = String.valueOf(value);
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
    
    /**
     * Opens and closes its own connection; the overload below uses the caller's connection
     * instead.
     */
    public Collection<UserWorwResumeRowVo> getUserResumeReady(Integer userId, String workingMode) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        
        try {
            return TasksListDAO.getInstance().getUserResumeReady(connection, userId, workingMode);    
        } catch(DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }                           
    }
    /**
     * Uses the caller's connection and does not close it, so several queries can share one
     * connection.
     */
    public Collection<UserWorwResumeRowVo> getUserResumeReady(DBConnection connection, Integer userId, String workingMode) throws DogmaException {
        try {
            return TasksListDAO.getInstance().getUserResumeReady(connection, userId, workingMode);    
        } catch(DAOException e) {
            throw new DogmaException(e);
        }                           
    }
    
    /**
     * Opens and closes its own connection; the overload below uses the caller's connection.
     */
    public Collection<UserWorwResumeRowVo> getUserResumeAcquired(Integer userId, String workingMode) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        
        try {
            return TasksListDAO.getInstance().getUserResumeAcquired(connection, userId, workingMode);    
        } catch(DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }                           
    }
    
    /**
     * Uses the caller's connection and does not close it.
     */
    public Collection<UserWorwResumeRowVo> getUserResumeAcquired(DBConnection connection, Integer userId, String workingMode) throws DogmaException {
        try {
            return TasksListDAO.getInstance().getUserResumeAcquired(connection, userId, workingMode);    
        } catch(DAOException e) {
            throw new DogmaException(e);
        }                           
    }
    
    /**
     * Returns the DAO's map for the user and mode on a connection that is closed before the caller
     * reads the result.
     */
    public HashMap<Integer, String> getTaskListForUser(Integer userId, String workingMode) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        
        try {
            return TasksListDAO.getInstance().getTaskListForUser(connection, userId, workingMode);    
        } catch(DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }                           
    }
    
    /**
     * Always times with id 301027, whatever the working mode, unlike getTasksList. There is no
     * catch here because the connection overload already wraps DAOException.
     */
    public NavigationVo getAllTasksListPaged(Integer userId, Integer groupId, String workingMode,
            Integer rowLimit, TaskListFilterVo filter) throws DogmaException {
        String timer;
        timer = Log.startTimer(301027, null, null);
        DBConnection connection = DBManagerUtil.getApiaConnection();
        
        try {
            return getAllTasksListPaged(connection, userId, groupId, workingMode, rowLimit, filter);
        } finally {
            DBManagerUtil.close(connection);
            Log.stopTimer(301027, timer);
        }
    }
    
    /**
     * Applies the same count-then-data rule as getTasksList, but uses the TaskListFilterVo DAO
     * overloads, which take no orderBy or direction.
     */
    public NavigationVo getAllTasksListPaged(DBConnection connection, Integer userId, Integer groupId, String workingMode,
            Integer rowLimit, TaskListFilterVo filter) throws DogmaException {
        NavigationVo vo = new NavigationVo();
        
        try {
            vo.setMaxCount(TasksListDAO.getInstance().getPagedListCount(connection, userId, groupId,
                   workingMode, rowLimit, filter));
            vo.setReachedMax();
            if(Parameters.REQ_FILTER_ON_MAX && vo.hasReachedMax()) vo.setMaxCount(0);
            else vo.setData(TasksListDAO.getInstance().getPagedList(connection, userId, groupId,
                    workingMode, rowLimit, filter));
            return vo;
        } catch(DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Shortcut that passes null for the id prefix, number and suffix and for both element ids,
     * then opens its own connection through the full overload.
     */
    public Collection<TasksListVo> getUserTasks(Integer userId, String groupName, Integer processId,
            Boolean onlyTasksWithTimers,
    		UserData userData) throws DogmaException {
    	return getUserTasks(userId, groupName, processId, onlyTasksWithTimers, null, null, null, null, null,
    			userData);
    }
    
    /**
     * Same null defaults as above, but on the caller's connection.
     */
    public Collection<TasksListVo> getUserTasks(DBConnection connection, Integer userId, String groupName, Integer processId,
        Boolean onlyTasksWithTimers,
    		UserData userData) throws DogmaException {
    	return getUserTasks(connection, userId, groupName, processId, onlyTasksWithTimers, null, null, null, null, null,
    			userData);
    }
    
    public Collection<TasksListVo> getUserTasks(Integer userId, String groupName, Integer processId, 
    		Boolean onlyTasksWithTimers, 
    		String idPre, String idNum, String idPos, Integer elementId, Integer processElementId,
    		UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        
        try {
            return getUserTasks(connection, userId, groupName, processId, onlyTasksWithTimers, idPre, idNum, idPos,
                    elementId, processElementId,
                    userData);
        } catch(DogmaException e) {
            // The DogmaException from the connection overload is wrapped again, so callers get a
            // new DogmaException whose cause is the original one.
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }                           
    }
    
    /**
     * Uses the caller's connection; it passes the filters straight to the DAO and only converts
     * DAOException.
     */
    public Collection<TasksListVo> getUserTasks(DBConnection connection, Integer userId, String groupName, Integer processId, 
    		Boolean onlyTasksWithTimers, 
    		String idPre, String idNum, String idPos, Integer elementId, Integer processElementId,
    		UserData userData) throws DogmaException {
        try {
            return TasksListDAO.getInstance().getUserTasks(connection, userId, groupName, processId, onlyTasksWithTimers, 
            		idPre, idNum, idPos, elementId, processElementId);
        } catch(DAOException e) {
            throw new DogmaException(e);
        }
        
    }
    
    /**
     * Passes both the userId argument and userData.getUserId() to the DAO, so userData must not be
     * null.
     */
    public TasksListVo getUserTask(Integer userId, Integer processId, Integer processElementId, UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        
        try {
            return TasksListDAO.getInstance().getUserTask(connection, userId, processId, processElementId,
                userData.getUserId());
        } catch(DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
    }   }
    
    
    /**
     * The environment id and user id are taken from userData, and the filter object is passed
     * through unchanged.
     */
    public TasksListVo getTaskListForWorkTaskJSP(TaskListFilterVo filterVo, UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        
        try {
            return TasksListDAO.getInstance().getTaskListForWorkTaskJSP(connection,
            		userData.getEnvironmentId(), filterVo, userData.getUserId());
        } catch(DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }   
    }
    
}
