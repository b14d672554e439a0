package com.talvalor.workflow;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.ProcessVo;
import com.talvalor.vo.TasksListVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.ProAdmResultVo;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.Log;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Workflow Module Facade API. The actual implementation of the workflow
 * operations is delegated to WorkflowEngine, ProcessSyncService and
 * ProcessInstanceService.
 *
 * @see WorkflowEngine
 */
public class WorkflowFacade {
        
    /**
     * This is the only instance. It is created when the class loads, and the private constructor
     * prevents any other. The class holds no other fields, so every caller shares this one object.
     */
    private static final WorkflowFacade instance = new WorkflowFacade();
    
    private WorkflowFacade() {
    }
    
    public static WorkflowFacade getInstance(){
        return instance;
    }
    
    /**
     * Retrieves the initial task element of a process instance.
     *
     * @param envId environment id
     * @param proInstId process instance id
     * @param taskId task id
     * @return the ExtProEleInstanceVo element info object
     */
    public ExtProEleInstanceVo getInitialTask(DBConnection generalCon, Integer envId, Integer proInstId, Integer taskId, UserData userData) throws WorkflowException{
        String timer = Log.startTimer(301020, null, null);
        try {
            ExtProEleInstanceVo initialTask = null;
            long start = System.currentTimeMillis();
            initialTask = WorkflowEngine.getInstance().getFirstTask2(generalCon, envId, proInstId, taskId, userData);
            // Elapsed time goes to perfDebug only when the engine returns normally. The timer in
            // the finally block is stopped on every path, and must be stopped with the same id it
            // was started with.
            Log.perfDebug(System.currentTimeMillis() - start, "WF,Get Initial Task");
            if (initialTask != null ) {
                // userData is dereferenced only when a task was found. A null userData then causes
                // a NullPointerException, which the catch below turns into a msgWFGnr
                // WorkflowException.
                Log.debug("<-- WF,Get Initial Task - " + initialTask.getTskName() + " - " +  userData.getUserId() + " - " + System.currentTimeMillis() + "--->");
            }
            return initialTask;
        } catch (Exception ex) {
            // This catch also takes WorkflowException, so a specific key raised by the engine is
            // replaced by msgWFGnr, with the original as cause. Most other methods in this class
            // rethrow WorkflowException untouched.
            throw new WorkflowException(ex, "msgWFGnr");
        } finally {
            Log.stopTimer(301020, timer);
        }
    }
    
    /**
     * Cancel Process Instance
     * @param generalCon general JDBCDatabase connection
     * @param auxCon auxiliary JDBCDatabase connection
     * @param instanceVo process instance
     * @param userData user data
     */
    public void cancelProcessInstance(DBConnection generalCon, DBConnection auxCon, ProInstanceVo instanceVo, UserData userData) throws WorkflowException
    {
        // This runs before the try. A null instanceVo or process instance id throws
        // NullPointerException without wrapping, and no timer is started.
        String timer = Log.startTimer(301013, null, instanceVo.getProInstId().toString());
        try
        {
            long start = System.currentTimeMillis();
            WorkflowEngine.getInstance().cancelProcess(generalCon, auxCon, instanceVo, true, userData);
            Log.perfDebug(System.currentTimeMillis() - start, "WF,Cancel Process Instance");
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        } finally
        {
            Log.stopTimer(301013, timer);
        }
    }
    

    /**
     * Finalize (conclude) a Process Instance
     * @param generalCon general JDBCDatabase connection
     * @param auxCon auxiliary JDBCDatabase connection
     * @param instanceVo process instance
     * @param userData user data
     */
    public void finalizeProcessInstance(DBConnection generalCon, DBConnection auxCon, ProInstanceVo instanceVo, UserData userData) throws WorkflowException
    {
        // This runs before the try. A null instanceVo or process instance id escapes as
        // NullPointerException, not WorkflowException.
        String timer = Log.startTimer(301018, null, instanceVo.getProInstId().toString());
        try
        {
            long start = System.currentTimeMillis();
            WorkflowEngine.getInstance().finishProcess(generalCon, auxCon, instanceVo, userData);
            Log.perfDebug(System.currentTimeMillis() - start, "WF,Finalize Process Instance");
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        } finally
        {        
            Log.stopTimer(301018, timer);
        }
    }
    
    /**
     * Create and start a Process Instance from a given Process definition
     * @param generalCon general JDBCDatabase connection
     * @param guiCon gui JDBCDatabase connection
     * @param completeProcess process with all elements
     * @param firstInstance process instance information
     * @param firstTask first task information
     * @param userData user data
     * @return the created process instance
     */
    public ProInstanceVo createProcessInstance(DBConnection generalCon, DBConnection guiCon, CompleteProcessVo completeProcess, ProInstanceVo firstInstance, ExtProEleInstanceVo firstTask, UserData userData) throws WorkflowException
    {
        // completeProcess, its process and the process id must be non-null. They are read before
        // the try, so a null here is not wrapped.
        String timer = Log.startTimer(301017, completeProcess.getProcess().getProName(), completeProcess.getProcess().getProId().toString());
        try
        {
            long start = System.currentTimeMillis();
            ProInstanceVo resultProInstance = WorkflowEngine.getInstance().startProcess(generalCon, guiCon, completeProcess, firstInstance, firstTask, userData);
            Log.perfDebug(System.currentTimeMillis() - start, "WF,Create Process Instance");
            return resultProInstance;
        }catch (WorkflowException ex2) {
            throw ex2;
        }catch (Exception ex)
        {

            throw new WorkflowException(ex, "msgWFGnr");
        } finally
        {
            Log.stopTimer(301017, timer);
        }

    }


    /**
     * Finish and close initial task (start process point)
     * @param generalCon general JDBCDatabase connection
     * @param guiCon gui JDBCDatabase connection
     * @param processInst process instance
     * @param firstTask initial task information
     * @param userData user data
     */
    public boolean closeInitialTask(DBConnection generalCon, DBConnection guiCon, ProInstanceVo processInst, ExtProEleInstanceVo firstTask, UserData userData) throws WorkflowException
    {
        String timerParam;
        // The timer label is "proName - tskName" when both are set, for example "Orders -
        // Approve". It is just the task name when the process name is null. It is null when the
        // first task is missing or not an ExtProEleInstanceVo, even if a process name exists.
        if (processInst.getFirstTask() != null && processInst.getFirstTask() instanceof ExtProEleInstanceVo)
            timerParam = ((ExtProEleInstanceVo)processInst.getFirstTask()).getTskName();
        else
            timerParam = null;
        if (timerParam != null && processInst.getProName() != null)
            timerParam = processInst.getProName() + " - " + timerParam;
        // The process instance id is read before the try and must be non-null.
        String timer = Log.startTimer(301015, timerParam, processInst.getProInstId().toString());
        try
        {
            long start = System.currentTimeMillis();
            boolean result= WorkflowEngine.getInstance().closeInitialTask(generalCon, guiCon, processInst, firstTask, userData);
            Log.perfDebug(System.currentTimeMillis() - start, "WF,Close Initial Task");
            if (firstTask != null ) {
                Log.debug("<-- WF,Close Initial Task - " + firstTask.getTskName() + " - " +  userData.getUserId() + " - " + System.currentTimeMillis() + "--->");
            }
            return result;
        }catch (WorkflowException ex2) {
            throw ex2;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        } finally
        {
            Log.stopTimer(301015, timer);
        }
    }


    /**
     * Elevate a Task
     * @param generalCon general JDBCDatabase connection
     * @param guiCon gui JDBCDatabase connection
     * @param envid environment id
     * @param insId pro instance id
     * @param taskId task id
     * @param targetId target id
     * @param userData user data
     */
    public void elevateTask(DBConnection generalCon, DBConnection guiCon, Integer envid, Integer insId, Integer taskId, Integer targetId, UserData userData) throws WorkflowException
    {
        // Like delegate, revoke, assign and the transfer methods, this starts no timer and logs no
        // elapsed time.
        try
        {
            // The registration status is updated first, so if it throws, the engine is never
            // called. The WorkflowException catch lets both kinds of failure through unchanged;
            // only other exceptions become msgWFGnr.
            updateRegistrationStatus(generalCon, envid, insId, taskId, userData);
            WorkflowEngine.getInstance().elevateTask(generalCon, guiCon, envid, insId, taskId, targetId, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }


    /**
     * Delegate a task to another user
     * @param generalCon general JDBCDatabase connection
     * @param guiCon gui JDBCDatabase connection
     * @param envid environment id
     * @param insId pro instance id
     * @param taskId target task id
     * @param targetId target user id
     * @param userData user data
     */
    public void delegateTask(DBConnection generalCon, DBConnection guiCon, Integer envid, Integer insId, Integer taskId, Integer targetId, UserData userData) throws WorkflowException
    {
        try
        {
            updateRegistrationStatus(generalCon, envid, insId, taskId, userData);
            WorkflowEngine.getInstance().delegateTask(generalCon, guiCon, envid, insId, taskId, targetId, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }


    /**
     * Revoke a task assignment
     * @param generalCon general JDBCDatabase connection
     * @param guiCon gui JDBCDatabase connection
     * @param envid environment id
     * @param insId pro instance id
     * @param taskId task id
     * @param targetId id of the pool that the task is reassigned to
     * @param userData user data
     */
    public void revokeTask(DBConnection generalCon, DBConnection guiCon, Integer envid, Integer insId, Integer taskId, Integer targetId, UserData userData) throws WorkflowException
    {
        try
        {
            updateRegistrationStatus(generalCon, envid, insId, taskId, userData);
            WorkflowEngine.getInstance().reassignTask(generalCon, guiCon, envid, insId, taskId, targetId, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }


    /**
     * This always calls acquireTask with setAsyncFlag set to true.
     */
    public void acquireTaskWithoutFlag(DBConnection generalCon, DBConnection guiCon, Integer envid, Integer insId, Integer taskId, UserData userData) throws WorkflowException
    {
        acquireTask(generalCon, guiCon, envid, insId, taskId, userData, true);
    }


    /**
     * Acquire a task
     * @param generalCon general JDBCDatabase connection
     * @param guiCon gui JDBCDatabase connection
     * @param envId environment id
     * @param insId pro instance id
     * @param taskId task id
     * @param userData user data
     * @param setAsyncFlag flag to support or not the concurrency control
     */
    public void acquireTask(DBConnection generalCon, DBConnection guiCon, Integer envId, Integer insId, Integer taskId, UserData userData, boolean setAsyncFlag) throws WorkflowException
    {
        // taskId must be non-null. It is read before the try, so a null escapes as
        // NullPointerException.
        String timer = Log.startTimer(301012, null, taskId.toString());
        try
        {
            long start = System.currentTimeMillis();
            updateRegistrationStatus(generalCon, envId, insId, taskId, userData);
            WorkflowEngine.getInstance().acquireTaskChecked(generalCon, guiCon, envId, insId, taskId, userData, setAsyncFlag);
            Log.perfDebug(System.currentTimeMillis() - start, "WF,Acquire Task");
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        } finally
        {
            Log.stopTimer(301012, timer);
        }
    }




    /**
     * This always calls releaseTask with setAsyncFlag set to true.
     */
    public void releaseTaskWithFlag(DBConnection generalCon, DBConnection guiCon, Integer envId, Integer insId, Integer taskId, UserData userData) throws WorkflowException
    {
        releaseTask(generalCon, guiCon, envId, insId, taskId, userData, true);
    }
    

    /**
     * Release a task from a user's agenda
     */
    public void releaseTask(DBConnection generalCon, DBConnection guiCon, Integer envId, Integer insId, Integer taskId, UserData userData, boolean setAsyncFlag) throws WorkflowException
    {
        // Unlike acquireTask, this timer carries no task id.
        String timer = Log.startTimer(301022, null, null);
        try
        {
            long start = System.currentTimeMillis();
            updateRegistrationStatus(generalCon, envId, insId, taskId, userData);
            WorkflowEngine.getInstance().releaseTaskChecked(generalCon, guiCon, envId, insId, taskId, userData, setAsyncFlag);
            Log.perfDebug(System.currentTimeMillis() - start, "WF,Release Task");
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        } finally
        {
            Log.stopTimer(301022, timer);
        }
    }

    


    /**
     * Move the task to another pool
     * @param generalCon general JDBCDatabase connection
     * @param guiCon gui JDBCDatabase connection
     * @param envId environment id
     * @param insId pro instance id
     * @param taskId task id
     * @param targetId target user id
     * @param targetPool name of the target pool
     * @param setAsyncFlag flag to support or not the concurrency control
     * @param userData user data
     */
    public void changeTaskPool(DBConnection generalCon, DBConnection guiCon, Integer envId, Integer insId, Integer taskId, Integer targetId, String targetPool, boolean setAsyncFlag, UserData userData) throws WorkflowException
    {
        // taskId is read before the try and must be non-null.
        String timer = Log.startTimer(301014, null, taskId.toString());
        try
        {
            long start = System.currentTimeMillis();
            updateRegistrationStatus(generalCon, envId, insId, taskId, userData);
            WorkflowEngine.getInstance().changeTaskPool(generalCon, guiCon, envId, insId, taskId, targetId, targetPool, setAsyncFlag, userData);
            Log.perfDebug(System.currentTimeMillis() - start, "WF,Change Task Pool");
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        } finally
        {
            Log.stopTimer(301014, timer);
        }
    }

    /**
    * Assign Task
     * @param generalCon
     * @param guiCon
     * @param envid
     * @param insId
     * @param taskId
     * @param userData
     * @throws com.talvalor.workflow.WorkflowException
     */
    public void assignTask(DBConnection generalCon, DBConnection guiCon, Integer envid, Integer insId, Integer taskId, UserData userData) throws WorkflowException
    {
        try
        {
            updateRegistrationStatus(generalCon, envid, insId, taskId, userData);
            WorkflowEngine.getInstance().releaseTaskAdmin(generalCon, guiCon, envid, insId, taskId, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }
    

    /**
     * Transfer a task to another pool and family
     * @param generalCon general JDBCDatabase connection
     * @param guiCon gui JDBCDatabase connection
     * @param envId environment id
     * @param insId pro instance id
     * @param taskId target task id
     * @param targetPool name of the target pool
     * @param familyId family id
     * @param userData user data
     */
    public void transferTask(DBConnection generalCon, DBConnection guiCon, Integer envId, Integer insId, Integer taskId, String targetPool, Integer familyId, UserData userData) throws WorkflowException
    {
        try
        {
            updateRegistrationStatus(generalCon, envId, insId, taskId, userData);
            WorkflowEngine.getInstance().reassignTaskAdmin(generalCon, guiCon, envId, insId, taskId, targetPool, familyId, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }

    /**
     * Reassign a task to another pool (the parent pool of its current one)
     * @param generalCon general JDBCDatabase connection
     * @param guiCon gui JDBCDatabase connection
     * @param envId environment id
     * @param insId pro instance id
     * @param taskId target task id
     * @param poolId id of the target pool
     * @param userData user data
     */
    public void reassignTask(DBConnection generalCon, DBConnection guiCon, Integer envId, Integer insId, Integer taskId, Integer poolId, UserData userData) throws WorkflowException
    {
        try
        {
            updateRegistrationStatus(generalCon, envId, insId, taskId, userData);
            WorkflowEngine.getInstance().reassignTask(generalCon, guiCon, envId, insId, taskId, poolId, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }

    /**
     * Transfer ownership of a task to another pool
     * @param generalCon general JDBCDatabase connection
     * @param guiCon gui JDBCDatabase connection
     * @param envId environment id
     * @param insId pro instance id
     * @param taskId target task id
     * @param targetPool name of the target pool
     * @param familyId family id
     * @param userData user data
     */
    public void transferTaskToPool(DBConnection generalCon, DBConnection guiCon, Integer envId, Integer insId, Integer taskId, String targetPool, Integer familyId, UserData userData) throws WorkflowException
    {
        try
        {
            updateRegistrationStatus(generalCon, envId, insId, taskId, userData);
            // processTaskList calls this once per task, so each task gets its own registration
            // status update.
            WorkflowEngine.getInstance().setNewPool(generalCon, guiCon, envId, insId, taskId, targetPool, familyId, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }

    /**
     * Transfer a list of task to another pool
     * @param generalCon general JDBCDatabase connection
     * @param auxCon gui JDBCDatabase connection
     * @param envId environment id
     * @param tasks list of tasks
     * @param targetPool targetPool
     * @param familyId familyId
     * @param userData user data
     */
    public void processTaskList(DBConnection generalCon, DBConnection auxCon, Integer envId, Collection<TasksListVo> tasks, String targetPool, Integer familyId, UserData userData) throws WorkflowException {

        // Nothing is done when CollectionUtil.notEmpty is false for tasks. Otherwise each task is
        // moved on its own, each with its own registration status update. The first failure ends
        // the loop, and this method does not undo tasks already moved.
        if ( CollectionUtil.notEmpty(tasks)) {
           for (TasksListVo task: tasks) {
                // The task's element instance id is passed as the task id.
                transferTaskToPool(generalCon, auxCon, envId, task.getProcInstId(), task.getProEleInstId(), targetPool, familyId, userData);
           }
        }

    }


    /**
     * Close a task and reference the next task.
     * @param generalCon general JDBCDatabase connection
     * @param guiCon gui JDBCDatabase connection
     * @param currentEleInstance info form current task
     * @param stagedEleInstance info form next task
     * @param userData user data
     */
    public boolean closeTask(DBConnection generalCon, DBConnection guiCon, ExtProEleInstanceVo currentEleInstance, ExtProEleInstanceVo stagedEleInstance, UserData userData) throws WorkflowException
    {
        // currentEleInstance and its element instance id are used before the try. A null in either
        // throws NullPointerException without wrapping, and no timer is started.
        String timer = Log.startTimer(301016, currentEleInstance.getTskName(), currentEleInstance.getProEleInstId().toString());
        try
        {
            long start = System.currentTimeMillis();
            updateRegistrationStatus(generalCon, currentEleInstance.getEnvId(), currentEleInstance.getProInstId(), currentEleInstance.getProEleInstId(), userData);
            boolean result = WorkflowEngine.getInstance().closeTaskChecked(generalCon, guiCon, currentEleInstance, stagedEleInstance, userData);
            Log.perfDebug(System.currentTimeMillis() - start, "WF,Close Task");
            if (currentEleInstance != null && currentEleInstance.getProEleInstId() != null) {
                Log.debug("<-- WF,Close Task - " + currentEleInstance.getTskName() + " - " +  currentEleInstance.getProEleInstId().toString() + " - " + System.currentTimeMillis() + "--->");
            }
            return result;
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        } finally
        {
            Log.stopTimer(301016, timer);
        }
    }


    /**
     * Cancel a task and reference the next task.
     *
     * @param generalCon general JDBCDatabase connection
     * @param guiCon gui JDBCDatabase connection
     * @param currentEleInstance info form current task
     * @param stagedEleInstance info form next task
     * @param userData user data information
     */
    public boolean cancelTask(DBConnection generalCon, DBConnection guiCon, ExtProEleInstanceVo currentEleInstance, ExtProEleInstanceVo stagedEleInstance, UserData userData) throws WorkflowException
    {
        // This uses the same timer id as closeTask, so cancellations and closes are recorded under
        // one id. currentEleInstance and its element instance id must be non-null, as they are
        // read before the try.
        String timer = Log.startTimer(301016, null, currentEleInstance.getProEleInstId().toString());
        try
        {
            long start = System.currentTimeMillis();
            updateRegistrationStatus(generalCon, currentEleInstance.getEnvId(), currentEleInstance.getProInstId(), currentEleInstance.getProEleInstId(), userData);
            // This goes to the engine's closeTask, whereas closeTask above goes through
            // closeTaskChecked.
            boolean result = WorkflowEngine.getInstance().closeTask(generalCon, guiCon, currentEleInstance, stagedEleInstance, userData);
            Log.perfDebug(System.currentTimeMillis() - start, "WF,Cancel Task");
            if (currentEleInstance != null && currentEleInstance.getProEleInstId() != null) {
            	Log.debug("<-- WF,Cancel Task - " + currentEleInstance.getTskName() + " - " +  currentEleInstance.getProEleInstId().toString() + " - " + System.currentTimeMillis() + "--->");
            }
            return result;
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex) {
            throw new WorkflowException(ex, "msgWFGnr");
        } finally
        {
            Log.stopTimer(301016, timer);
        }
    }

    /**
     * Cancel a task and references the next task.
     * Allow setting the async flag as desired 
     * @param generalCon JDBCDatabase connection
     * @param guiCon JDBCDatabase connection
     * @param currentEleInstance info from current task
     * @param stagedEleInstance info from next task
     * @param userData user data
     * @param setAsyncFlag flag to support or not the concurrency control
     * @return true if task canceled false otherwise
     * @throws WorkflowException workflow exception
     */
    public boolean cancelTaskWithFlag(DBConnection generalCon, DBConnection guiCon, ExtProEleInstanceVo currentEleInstance, ExtProEleInstanceVo stagedEleInstance, UserData userData, boolean setAsyncFlag) throws WorkflowException {
        try {
            updateRegistrationStatus(generalCon, currentEleInstance.getEnvId(), currentEleInstance.getProInstId(), currentEleInstance.getProEleInstId(), userData);
            // This goes through closeTaskUnchecked with the caller's setAsyncFlag, and no timer is
            // started.
            return WorkflowEngine.getInstance().closeTaskUnchecked(generalCon, guiCon, currentEleInstance, stagedEleInstance, userData, setAsyncFlag);
        } catch (WorkflowException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }


    /**
     * Define overdue date for task
     *
     * @param generalCon JDBCDatabase connection
     * @param eleInstance info form task
     * @param dtFather reference date
     * @param userData user data information
     */
    public void setTaskDate(DBConnection generalCon, ExtProEleInstanceVo eleInstance, Date dtFather, UserData userData) throws WorkflowException
    {
        try
        {
            // dtFather goes to the engine's scheduleOverdue. Any failure is wrapped under
            // msgWFGnr, a WorkflowException included.
            WorkflowEngine.getInstance().scheduleOverdue(generalCon, eleInstance, dtFather, userData);
        } catch (Exception ex) {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }


    /**
     * Define warning date for task
     *
     * @param generalCon JDBCDatabase connection
     * @param eleInstance info form task
     * @param dtWarning warning date
     * @param userData user data information
     */
    public void clearTaskDate(DBConnection generalCon, ExtProEleInstanceVo eleInstance, Date dtWarning, UserData userData) throws WorkflowException
    {
        try
        {
            // dtWarning goes to the engine's scheduleWarning. Any failure is wrapped under
            // msgWFGnr, a WorkflowException included.
            WorkflowEngine.getInstance().scheduleWarning(generalCon, eleInstance, dtWarning, userData);
        } catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }

    /**
     * Check if a user can work on a task
     * @param generalCon JDBCDatabase connection
     * @param processID process id
     * @param instanceID process instance id
     * @param taskID task id
     * @param userData user info
     */
    public ExtProEleInstanceVo getTaskToWork(DBConnection generalCon, Integer processID, Integer instanceID, Integer taskID,UserData userData) throws WorkflowException
    {
        String timer = Log.startTimer(301021, null, null);
        try
        {
            long start = System.currentTimeMillis();
            ExtProEleInstanceVo eleInstanceVo= WorkflowEngine.getInstance().checkTaskOwnership(generalCon, processID, instanceID, taskID, userData);
            Log.perfDebug(System.currentTimeMillis() - start, "WF,Get Task To Work");
            if (eleInstanceVo != null && eleInstanceVo.getProEleInstId() != null) {
                Log.debug("<-- WF,Get Task To Work - " + eleInstanceVo.getTskName() + " - " +  eleInstanceVo.getProEleInstId().toString() + " - " + System.currentTimeMillis() + "--->");
            }
            return eleInstanceVo;
        }catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        } finally {
            Log.stopTimer(301021, timer);
        }
    }

    public void suspendProcess(DBConnection generalCon, DBConnection auxCon, Integer procInstId, Integer taskId, UserData userData) throws WorkflowException
    {
        String timer = Log.startTimer(301024, null, null);
        try
        {
            long start = System.currentTimeMillis();
            WorkflowEngine.getInstance().suspendProcess(generalCon, auxCon, procInstId, taskId, userData);
            Log.perfDebug(System.currentTimeMillis() - start, "WF,Suspend");
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex) {
            throw new WorkflowException(ex, "msgWFGnr");
        } finally
        {
            Log.stopTimer(301024, timer);
        }
    }
    

    public void resumeProcess(DBConnection generalCon, DBConnection auxCon, Integer procInstId, Integer taskId, UserData userData) throws WorkflowException
    {
        String timer = Log.startTimer(301023, null, null);
        try
        {
            long start = System.currentTimeMillis();
            WorkflowEngine.getInstance().resumeProcess(generalCon, auxCon, procInstId, taskId, userData);
            Log.perfDebug(System.currentTimeMillis() - start, "WF,Resume");
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        } finally
        {
            Log.stopTimer(301023, timer);
        }
    }

    
    public void checkTasks(DBConnection general, Collection eleInst, Collection eleDep, UserData userData) throws WorkflowException
    {
    }

    
    /**
     * Check elements for validity in a process starting from eleInstance
     * @param generalCon JDBCDatabase connection
     * @param eleInstance info form task
     * @param userData user data information
     */
    public ExtProEleInstanceVo getEvaluationPath(DBConnection generalCon, ExtProEleInstanceVo eleInstance, UserData userData, CompleteEntityVo beanParms,CompleteProcessVo procParms) throws WorkflowException
    {
        String timer = Log.startTimer(301019, null, null);
        try
        {
            long start = System.currentTimeMillis();
            ExtProEleInstanceVo result = WorkflowEngine.getInstance().prepareElement(generalCon, eleInstance, userData, true,beanParms,procParms);
            Log.perfDebug(System.currentTimeMillis() - start, "WF,Get Evaluation Path");
            return result;
        }catch (Exception ex)
        {
            // Only a failure whose message equals msgWFProInv, ignoring case, keeps that key; it
            // is rethrown as a new WorkflowException with no cause attached. Any other message,
            // null included, is wrapped under msgWFGnr with the original exception as cause.
            if ("msgWFProInv".equalsIgnoreCase(ex.getMessage()))
                throw new WorkflowException("msgWFProInv");
            else
                throw new WorkflowException(ex, "msgWFGnr");
        } finally
        {
            Log.stopTimer(301019, timer);
        }
    }


    /*
     *
     * Process Objects API
     *
    */


    public void deployProcess(DBConnection generalCon, ProcessVo process, String locale, boolean reload, UserData userData) throws WorkflowException
    {
        try
        {
            ProcessSyncService.getInstance().validateAndSaveXml(generalCon, process, locale, reload, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }

    public HashMap<String, Integer> validateProcess(DBConnection generalCon, ProcessVo process, String locale, boolean reload, UserData userData, boolean bindStars, boolean bindBackward)throws WorkflowException {
        try {
            return ProcessSyncService.getInstance().saveProcessXml(generalCon, process, locale, reload, userData, bindStars, bindBackward);
        } catch (WorkflowException ex) {
            throw ex;
        } catch (Exception ex) {
            // Unlike the other wrappers, a non-workflow failure is rethrown with only its message
            // as text, and no cause is passed.
            throw new WorkflowException(ex.getMessage());
        }
    }

    public boolean verifyProcess( DBConnection generalCon, ProcessVo process,String poolName, UserData userData ) throws WorkflowException{
        try {
            return ProcessSyncService.getInstance().isUserOutsidePools( generalCon, process, poolName, userData );
        } catch (WorkflowException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new WorkflowException(ex, "msgWFGnr");
        }

    }
    

    /**
    * Process administration
     * @param generalCon
     * @param process
     * @param locale
     * @param admin
     * @param userData
     * @return administration result
     * @throws com.talvalor.workflow.WorkflowException
     */
    public ProAdmResultVo processAdmin(DBConnection generalCon, ProcessVo process, String locale, Boolean admin, UserData userData) throws WorkflowException
    {
        try
        {
            return ProcessSyncService.getInstance().updateProcess(generalCon, process, locale, admin, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }
    
    
    public ProAdmResultVo processAdminWithFlag(DBConnection generalCon, ProcessVo process, String locale, Boolean admin, UserData userData, boolean reload) throws WorkflowException
    {
        try
        {
            return ProcessSyncService.getInstance().updateProcess(generalCon, process, locale, admin, userData, reload);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }

    /**
    * Publish Process
     * @param generalCon
     * @param process
     * @param userData
     * @throws com.talvalor.workflow.WorkflowException
     */
    public void publishProcess(DBConnection generalCon, ProcessVo process, UserData userData)throws WorkflowException
    {
        try
        {
            ProcessSyncService.getInstance().synchronizeProcess(generalCon, process, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }

    /* 
     * Persist Process service
    */
    public void updateProcess(DBConnection generalCon, ProcessVo process, String locale, UserData userData) throws WorkflowException
    {
        try
        {
            ProcessSyncService.getInstance().persistProcessXml(generalCon, process, locale, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }

    /*
     * Save the process Definition
    */
    public void saveProcessDefinition(DBConnection general, ProDefinitionVo pdef, UserData userData) throws WorkflowException {
        try {
            ProcessSyncService.getInstance().validateProcess(general, pdef, userData);
        } catch (WorkflowException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }

    public ProDefinitionVo loadProcessDefinition(ProDefinitionVo pdef, String lang, UserData userData) throws WorkflowException
    {
        try
        {
            return ProcessSyncService.getInstance().parseDefinition(pdef, lang, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }
    
    public ProDefinitionVo loadProcessDefinitionWithFlag(ProDefinitionVo pdef, String lang, UserData userData, boolean reload) throws WorkflowException
    {
        try
        {
            return ProcessSyncService.getInstance().parseBpmnDefinition(pdef, lang, userData, reload);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }
    
    /**
     * Get a process instance 
     *
     * @param generalCon JDBCDatabase connection
     * @param envId environment id
     * @param proInstId process instance id
     * @return ProInstanceVo instance information (only the ProInstanceVo obj)
     */
    public ProInstanceVo getProcessInstance(DBConnection generalCon, Integer envId, Integer proInstId) throws DogmaException
    {
        try
        {
            // Only DAOException is converted to DogmaException. Runtime exceptions from the DAO
            // pass through as they are.
            return ProInstanceDAO.getInstance().getProInstanceVo(generalCon, envId, proInstId);
        } catch (DAOException ex)
        {
            throw new DogmaException(ex);
        }
    }

    /**
     * Get a process by entity designation
     *
     * @param generalCon JDBCDatabase connection
     * @param envId environment id
     * @param designation family designation
     * @param tag tag
     * @param status status number
     * @param bIsActive flag identifying if the process identified must be the active one or not
     * @return ProInstanceVo instance information (only the ProInstanceVo obj)
     */
    public ProInstanceVo getProcessByDesignation(DBConnection generalCon, Integer envId, String designation, String tag, Integer status, String bIsActive) throws DogmaException
    {
        try
        {
            // Only DAOException is converted. bIsActive is passed to the DAO as a String here,
            // unlike getProcessForTask.
            return ProInstanceDAO.getInstance().getProByDesig(generalCon, envId, designation, tag, status, bIsActive);
        } catch (DAOException ex)
        {
            throw new DogmaException(ex);
        }
    }

    /**
     * Get a process for a task
     *
     * @param generalCon JDBCDatabase connection
     * @param envId environment id
     * @param task task designation
     * @param protocol process designation
     * @param bIsActive flag identifying if the process identified must be the active one or not
     * @return ProInstanceVo instance information (only the ProInstanceVo obj)
     */
    public ProInstanceVo getProcessForTask(DBConnection generalCon, Integer envId, String task, String protocol, boolean bIsActive) throws DogmaException
    {
        try
        {
            // Only DAOException is converted to DogmaException.
            return ProInstanceDAO.getInstance().getProInstaceForTask(generalCon, envId, task, protocol, bIsActive);
        } catch (DAOException ex)
        {
            throw new DogmaException(ex);
        }
    }

    /**
    * Get Task list for a process
    * @param general
    * @param envid
    * @param proInstId
    * @return Map
    */
    public HashMap getTaskStatusMap(DBConnection general, Integer envid, Integer proInstId) throws WorkflowException
    {
        try
        {
            
            return ProcessInstanceService.getInstance().loadElementMap(general, envid, proInstId);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }

    /**
    * Rollback a task
     * @param generalCon
     * @param guiCon
     * @param envid
     * @param insId
     * @param taskId
     * @param userData
     * @throws com.talvalor.workflow.WorkflowException
     */
   public void rollbackTask(DBConnection generalCon, DBConnection guiCon, Integer envid, Integer insId, Integer taskId, UserData userData) throws WorkflowException {
        try {
            // Rollback is refused when a scheduler task uses the instance
            if (!ProEleInstanceDAO.getInstance().isUsedBySchedulerTask(generalCon, envid, insId)) {
                ProcessInstanceService.getInstance().rollbackElement(generalCon, guiCon, envid, insId, taskId, userData);
            }
            else
                throw new WorkflowException("msgTskSchRollbckError");
        }  catch (WorkflowException ex) {
            // This also lets the scheduler refusal through, so callers see msgTskSchRollbckError
            // rather than msgWFGnr.
            throw ex;
        } catch (Exception ex) {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }
    /**
    * Get affected tasks ids
     * @param generalCon
     * @param envId
     * @param instanceId
     * @param taskId
     * @param ud
     * @return Collection of Task Ids
     * @throws com.talvalor.workflow.WorkflowException
     */
    public Collection<Integer> getTaskIds(DBConnection generalCon, Integer envId, Integer instanceId, Integer taskId, UserData ud) throws WorkflowException
    {
        try
        {
            return ProcessInstanceService.getInstance().findAffectedInstanceIds(generalCon, envId, instanceId, taskId,ud);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }

    /**
    * Get available tasks to adjust flow
     * @param generalCon
     * @param envId
     * @param instanceId
     * @param ud
     * @return Collection of Task Ids
     * @throws com.talvalor.workflow.WorkflowException
     */
    public Collection<Integer> getTaskIdList(DBConnection generalCon, Integer envId, Integer instanceId, UserData ud) throws WorkflowException
    {
        try
        {
            return ProcessInstanceService.getInstance().findRunningElementKeys(generalCon, envId, instanceId,ud);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }

    /**
    * Apply a new set of Task Ids
     * @param generalCon
     * @param guiCon
     * @param envid
     * @param insId
     * @param eleInstance
     * @param taskIdList
     * @param rollback
     * @param userData
     * @throws com.talvalor.workflow.WorkflowException
     */
    public void applyTaskIds(DBConnection generalCon, DBConnection guiCon, Integer envid, Integer insId, Integer eleInstance, Collection<Integer> taskIdList, boolean rollback, UserData userData) throws WorkflowException
    {
        try
        {
            ProcessInstanceService.getInstance().cloneTaskInstances(generalCon, guiCon, envid, insId, eleInstance, taskIdList, rollback, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }
    
    /**
    * Set a new task state for two given elements
     * @param generalCon
     * @param envid
     * @param insId
     * @param eleInstance
     * @param taskFrom
     * @param taskTo
     * @param userData
     * @throws com.talvalor.workflow.WorkflowException
     */
    public void setTaskStatus(DBConnection generalCon, Integer envid, Integer insId, Integer eleInstance, Integer taskFrom, Integer taskTo, UserData userData) throws WorkflowException
    {
        try
        {
            ProcessInstanceService.getInstance().rerouteTaskDependencies(generalCon, envid, insId, eleInstance, taskFrom, taskTo, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }
    
    /**
    * Set the new task status
     * @param generalCon
     * @param envid
     * @param insId
     * @param eleInstance
     * @param taskFrom
     * @param taskTo
     * @param userData
     * @throws com.talvalor.workflow.WorkflowException
     */
    public void updateTaskStatus(DBConnection generalCon, Integer envid, Integer insId, Integer eleInstance, Integer taskFrom, Integer taskTo, UserData userData) throws WorkflowException
    {
        try
        {
            ProcessInstanceService.getInstance().insertTaskBetween(generalCon, envid, insId, eleInstance, taskFrom, taskTo, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }

    /**
    * Remove a task from the flow
     * @param generalCon
     * @param envid
     * @param insId
     * @param taskId
     * @param userData
     * @throws com.talvalor.DogmaException
     * @throws com.st.db.dataAccess.DAOException
     */
    public void removeTask(DBConnection generalCon, Integer envid, Integer insId, Integer taskId, UserData userData) throws DogmaException, DAOException
    {
        try
        {
            ProcessInstanceService.getInstance().resolveAndGate(generalCon, envid, insId, taskId, userData);
        } catch (WorkflowException ex)
        {
            throw ex;
        }catch (Exception ex)
        {
            throw new WorkflowException(ex, "msgWFGnr");
        }
    }

    /**
     * Update Registration sync status
     * @param general
     * @param processID
     * @param instanceID
     * @param taskID
     * @param userData
     * @throws com.talvalor.workflow.WorkflowException
     */
    private void updateRegistrationStatus(DBConnection general, Integer processID, Integer instanceID, Integer taskID, UserData userData) throws WorkflowException {

        // Every task-changing method here calls this before the engine call, and each caller
        // passes the environment id in the processID position. Any failure is wrapped under
        // msgWFGnr, even a WorkflowException. Because it throws before the engine runs, a failed
        // status update stops the whole operation.
        try {
            ProEleInstanceDAO.getInstance().updateRegStatus(general, processID, instanceID,taskID );
        } catch (Exception ex) {
            throw new WorkflowException(ex, "msgWFGnr");
        }

    }
}
