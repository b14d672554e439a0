/*
 * Runs workflow task execution as database transactions: starting a process on its first task,
 * saving a task, closing a task toward the next one, reassigning or delegating task instances, and
 * finding the wizard task a user should open next. Each transactional method takes a context and
 * BI connection pair from DBManagerUtil and calls entity, process, workflow and DAO services on
 * both. It commits on success, rolls back on failure, and always closes the pair in finally. The
 * two BI-queue entry points prepare per-thread lists in ThreadData under "BIActionObject" and
 * "biQueueColData" before the work, and flush the queue through BIQueueService before committing.
 * Read-only lookups open one connection, wrap failures in DogmaException, and return value objects
 * or hand-built XML rowsets.
 */
package com.talvalor.business.execution;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.PoolHierarchy;
import com.talvalor.UserData;
import com.talvalor.XMLTags;
import com.talvalor.bi.queue.BIQueueService;
import com.talvalor.business.DocumentService;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusEntProcessDAO;
import com.talvalor.dao.ExtProEleInstanceDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.PoolHierarchyDAO;
import com.talvalor.dao.ProEleEvtBusClassDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntProcessVo;
import com.talvalor.vo.DocumentVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.PoolHierarchyVo;
import com.talvalor.vo.PoolVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.workflow.WorkflowException;
import com.talvalor.workflow.WorkflowFacade;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.StringUtil;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Eagerly created singleton with no mutable fields. Per-call state lives only in arguments, in
 * connections opened inside each method, and in the ThreadData lists set up by the BI-queue
 * methods.
 */
public class ProcessExecutionService {
    private static final ProcessExecutionService instance =
        new ProcessExecutionService();

    /**
     * Private, so getInstance is the only way to reach the shared instance built at class load.
     */
    private ProcessExecutionService() {
    }

    public static ProcessExecutionService getInstance() {
        return instance;
    }

    /**
     * Starts a process instance and its starter entity in one transaction across the context and
     * BI connections. The work itself is done by executeOnConnections; this method owns the
     * connections, so it alone commits, rolls back and closes them. Callers that already hold
     * connections should call executeOnConnections directly instead.
     */
    public void executeWithBiQueue(Integer envId,
                                   CompleteProcessVo starterProcess,
                                   CompleteEntityVo starterEntity,
                                   ExtProEleInstanceVo firstTask,
                                   UserData userData) throws DogmaException {
        // Index 0 is used as the context connection and index 1 as the BI connection. Both are
        // always passed together to commit, rollback and close, so the two databases end in the
        // same outcome.
        DBConnection[] arrayDBCon = DBManagerUtil.getBothConnection();

        DBConnection contextDBConnection = arrayDBCon[0];
        DBConnection biConnection = arrayDBCon[1];
        boolean isBISecure = DBManagerUtil.isBiSecure();

        try {
            // si es seguro con bi
            if (isBISecure) {
                // si no existe lo inicio
                if (((Collection)ThreadData.get("BIActionObject")) ==
                    null) {
                    // Lists that already exist are kept, so entries queued earlier in the same
                    // thread survive into this call. executeWithBiQueueAndTask instead replaces
                    // both lists unconditionally.
                    ThreadData.set("BIActionObject",
                                   new ArrayList());
                }
                // si no existe lo inicio
                if (((Collection)ThreadData.get("biQueueColData")) == null) {
                    ThreadData.set("biQueueColData",
                                   new ArrayList());
                }
            }
            executeOnConnections(contextDBConnection, biConnection, envId,
                                 starterProcess, starterEntity, firstTask,
                                 userData);
            if (isBISecure) {
                // The queue is flushed only when all three settings agree: general BI updates on,
                // process BI updates on, and the process update method equal to "1". Otherwise
                // whatever collected in biQueueColData stays in ThreadData untouched by this
                // method.
                if (Parameters.BI_GENERAL_UPDATE && Parameters.BI_PROCESS_UPDATE &&
                    "1".equals(Parameters.BI_UPD_PRO_METHOD)) {
                    // recupero la cola
                    Collection colaBiQueue =
                        (Collection)ThreadData.get("biQueueColData");

                    BIQueueService.chkUpdBIWithQueue(colaBiQueue);
                }
            }
            // Commit comes after the queue flush, so a failure while flushing still lands in the
            // catch blocks and rolls back both connections instead of leaving a half-committed
            // start.
            DBManagerUtil.commit(contextDBConnection, biConnection);
        } catch (WorkflowException e) {
            // Before rolling back, the documents of both the starter entity and the starter
            // process are passed to markInsertedDocumentsNew, keeping the value objects in step
            // with the transaction about to be undone. The original exception is then rethrown
            // unchanged.
            DocumentService.getInstance().markInsertedDocumentsNew(starterEntity.getDocuments());
            DocumentService.getInstance().markInsertedDocumentsNew(starterProcess.getDocuments());
            DBManagerUtil.rollback(contextDBConnection, biConnection);
            throw e;
        } catch (DogmaException e) {
            DocumentService.getInstance().markInsertedDocumentsNew(starterEntity.getDocuments());
            DocumentService.getInstance().markInsertedDocumentsNew(starterProcess.getDocuments());
            DBManagerUtil.rollback(contextDBConnection, biConnection);
            throw e;
        } catch (Exception e) {
            // Any other exception rolls back both connections without resetting the documents and
            // is wrapped in a new DogmaException. So only WorkflowException and DogmaException
            // failures reset the document marks here.
            DBManagerUtil.rollback(contextDBConnection, biConnection);
            throw new DogmaException(e);
        } finally {
            // Closing in finally releases both connections whether the transaction committed,
            // rolled back, or the rollback itself threw.
            DBManagerUtil.close(contextDBConnection, biConnection);
        }
    }

    /**
     * Starts the process on caller-owned connections and never commits, so it can run inside a
     * larger transaction. Order matters. The process action is dispatched and the entity
     * synchronized before the process instance is created, because the instance is stamped with
     * the entity instance id read after syncEntity. The initial task may then be closed, and
     * process actions are checked last.
     */
    public void executeOnConnections(DBConnection contextDBConnection,
                                     DBConnection biConnection,
                                     Integer envId,
                                     CompleteProcessVo starterProcess,
                                     CompleteEntityVo starterEntity,
                                     ExtProEleInstanceVo firstTask,
                                     UserData userData) throws DogmaException, DAOException {
        ProcessInstanceService.getInstance().dispatchProcessAction(contextDBConnection,
                                                                   biConnection,
                                                                   starterProcess,
                                                                   starterEntity,
                                                                   userData);

        EntityInstanceService.getInstance().syncEntity(contextDBConnection,
                                                       biConnection,
                                                       starterEntity,
                                                       userData);
        // Read after syncEntity, which receives the same starterEntity, so any id that
        // synchronization sets on the entity instance is the one recorded on the process instance
        // through setBusEntInstIdCmp.
        Integer busEntInstId =
            starterEntity.getEntInstanceVo().getBusEntInstId();
        // Esto es para que el proceso sea lo suficientemente consciente
        // como para saber cuál es su entidad inicial.
        starterProcess.getProcInstance().setBusEntInstIdCmp(busEntInstId);

        WorkflowFacade.getInstance().createProcessInstance(contextDBConnection,
                                                           biConnection,
                                                           starterProcess,
                                                           starterProcess.getProcInstance(),
                                                           firstTask,
                                                           userData);
        // Defaults to true, so process actions are checked whenever the first task is not skipped.
        // When it is skipped, the boolean returned by closeInitialTask decides whether
        // checkProcessAction runs at all.
        boolean continueExecution = true;
        if (starterProcess.skipFirstTask()) {
            continueExecution =
                    WorkflowFacade.getInstance().closeInitialTask(contextDBConnection,
                                                                  biConnection,
                                                                  starterProcess.getProcInstance(),
                                                                  firstTask,
                                                                  userData);
        }
        if (continueExecution) {
            // checkActions----------------------------------------------------
            ProcessInstanceService.getInstance().checkProcessAction(contextDBConnection,
                                                                    starterProcess,
                                                                    starterEntity,
                                                                    userData);
        }
    }

    /**
     * Checks, on its own short-lived connection, that the task instance is acquired and held by
     * the current user, without writing anything. The check is made only when firstTask has both a
     * process instance id and an element instance id; with either one null the method returns
     * without touching the database.
     */
    public void checkTaskAcquired(Integer envId, CompleteProcessVo starterProcess, CompleteEntityVo starterEntity,
                                  ExtProEleInstanceVo firstTask, UserData userData) throws DogmaException {
        if (firstTask.getProInstId() != null && firstTask.getProEleInstId() != null) {
            DBConnection connection = DBManagerUtil.getApiaConnection();

            try {
                ProEleInstanceVo proEleInstanceVo =
                    ProEleInstanceDAO.getInstance().getProEleInstanceVo(connection, envId, firstTask.getProInstId(),
                                                                        firstTask.getProEleInstId());

                // Status is tested first. Any state other than acquired fails with msgTskNotAcq,
                // and only an acquired task is compared against the acquiring user, failing with
                // msgTskNotAcqUsr when it differs from userData's id.
                if (!proEleInstanceVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED)) {
                    throw new DogmaException("msgTskNotAcq",
                                             buildMonitorLabels(starterProcess.getProcInstance(),
                                                                firstTask));
                } else if (!proEleInstanceVo.getProEleInstUserAcquired().equals(userData.getUserId())) {
                    throw new DogmaException("msgTskNotAcqUsr",
                                             buildMonitorLabels(starterProcess.getProcInstance(),
                                                                firstTask));
                }
            } catch (Exception e) {
                // Every exception from the block, including the two validation errors above,
                // passes through this catch. It rolls back the connection and is rethrown wrapped
                // in a new DogmaException.
                DBManagerUtil.rollback(connection);
                throw new DogmaException(e);
            } finally {
                DBManagerUtil.close(connection);
            }
        }
    }

    /**
     * Shorthand for confirmTaskWithEvent with fireEvent true, so the task-save event always runs
     * after the data is stored.
     */
    public void confirmTask(Integer envId, CompleteProcessVo starterProcess, CompleteEntityVo starterEntity,
                            ExtProEleInstanceVo firstTask, UserData userData) throws DogmaException {
        this.confirmTaskWithEvent(envId, starterProcess, starterEntity, firstTask, userData, true);
    }

    /**
     * Stores the entity and process data of a task the current user holds, optionally fires the
     * task-save event, and commits, all in one transaction on the context and BI connections. If
     * no element instance matches the ids in firstTask, nothing is checked or written. The
     * connections are then closed without a commit.
     */
    public void confirmTaskWithEvent(Integer envId, CompleteProcessVo starterProcess, CompleteEntityVo starterEntity,
                                     ExtProEleInstanceVo firstTask, UserData userData,
                                     boolean fireEvent) throws DogmaException {
        DBConnection[] arrayDBCon = DBManagerUtil.getBothConnection();

        DBConnection contextDBConnection = arrayDBCon[0];
        DBConnection biConnection = arrayDBCon[1];

        try {
            ProEleInstanceVo proEleInstanceVo =
                ProEleInstanceDAO.getInstance().getProEleInstanceVo(contextDBConnection,
                                                                    envId,
                                                                    firstTask.getProInstId(),
                                                                    firstTask.getProEleInstId());

            if (proEleInstanceVo != null) {
                // Same acquisition rule as checkTaskAcquired: the task must be acquired, and
                // acquired by this user. Here the DogmaException catch rethrows these errors
                // unwrapped, after resetting documents and rolling back.
                if (!proEleInstanceVo.getProEleInstStatus().equals(ProEleInstanceVo.ELE_STATUS_ACQUIRED)) {
                    throw new DogmaException("msgTskNotAcq",
                                             buildMonitorLabels(starterProcess.getProcInstance(),
                                                                firstTask));
                } else if (!proEleInstanceVo.getProEleInstUserAcquired().equals(userData.getUserId())) {
                    throw new DogmaException("msgTskNotAcqUsr",
                                             buildMonitorLabels(starterProcess.getProcInstance(),
                                                                firstTask));
                }

                // When UNLOCK_DOCS_ON_CONFIRM is set, entity attribute documents are unlocked and
                // process attribute documents registered before anything is synchronized. Then
                // each document of the entity and process lists is unlocked as admin if its id is
                // non-null and greater than -1. For example, id 0 or 42 is unlocked, while -1 or
                // null is skipped. Null document lists are skipped entirely.
                if(Parameters.UNLOCK_DOCS_ON_CONFIRM) {
                    EntityInstanceService.getInstance().unlockDocuments(starterEntity.getAttributes(), userData);
                    ProcessInstanceService.getInstance().registerDocuments(starterProcess.getAttributes(), userData);
                    if (starterEntity.getDocuments() != null)
                        for (DocumentVo document : starterEntity.getDocuments())
                            if(document.getDocId() != null && document.getDocId() > -1)
                                DocumentService.getInstance().unlockDocumentAsAdmin(envId, document.getDocId(), userData);
                    if (starterProcess.getDocuments() != null)
                        for (DocumentVo document : starterProcess.getDocuments())
                            if(document.getDocId() != null && document.getDocId() > -1)
                                DocumentService.getInstance().unlockDocumentAsAdmin(envId, document.getDocId(), userData);
                }

                // The entity is synchronized before the process, and both before the event. The
                // event therefore runs on the same connections after both writes and can read them
                // inside the uncommitted transaction.
                EntityInstanceService.getInstance().syncEntity(contextDBConnection, biConnection, starterEntity, userData);
                ProcessInstanceService.getInstance().syncProcess(contextDBConnection, biConnection, starterProcess, firstTask, userData);
                // Set before the event fires and left set on firstTask after the call returns,
                // whether or not an event was fired.
                firstTask.setFireBySave(true);

                if (fireEvent) {
                    EventVo eventVo = new EventVo();

                    eventVo.setEvtId(EventVo.EVENT_TSK_SAVE);
                    eventVo.setEvtSource(firstTask);

                    // The event runs on this transaction's connections, so an exception from it
                    // rolls back the synchronization above as well and no commit happens.
                    EventExecutor.getInstance().execute(contextDBConnection, biConnection, eventVo, userData);
                }
                DBManagerUtil.commit(contextDBConnection, biConnection);
            }
        } catch (DogmaException e) {
            // Unlike executeWithBiQueue, both catch paths here reset the inserted documents before
            // rolling back, including the path that wraps an unexpected exception.
            DocumentService.getInstance().markInsertedDocumentsNew(starterEntity.getDocuments());
            DocumentService.getInstance().markInsertedDocumentsNew(starterProcess.getDocuments());
            DBManagerUtil.rollback(contextDBConnection, biConnection);
            throw e;
        } catch (Exception e) {
            DocumentService.getInstance().markInsertedDocumentsNew(starterEntity.getDocuments());
            DocumentService.getInstance().markInsertedDocumentsNew(starterProcess.getDocuments());
            DBManagerUtil.rollback(contextDBConnection, biConnection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(contextDBConnection, biConnection);
        }
    }

    /**
     * Closes firstTask toward nextTask in one transaction and flushes the BI queue before
     * committing. Unlike executeWithBiQueue, both per-thread BI lists are replaced with empty ones
     * when BI is secure, discarding anything queued earlier in the thread. Every failure is logged
     * before rollback.
     */
    public void executeWithBiQueueAndTask(Integer envId,
                                          CompleteProcessVo starterProcess,
                                          CompleteEntityVo starterEntity,
                                          ExtProEleInstanceVo firstTask,
                                          ExtProEleInstanceVo nextTask,
                                          UserData userData) throws DogmaException {
        DBConnection[] arrayDBCon = DBManagerUtil.getBothConnection();
        DBConnection contextDBConnection = arrayDBCon[0];
        DBConnection biConnection = arrayDBCon[1];
        boolean isBISecure = DBManagerUtil.isBiSecure();
        try {
            // si es seguro con bi o no
            if (isBISecure) {
                ThreadData.set("BIActionObject",
                               new ArrayList());
                ThreadData.set("biQueueColData",
                               new ArrayList());
            }
            // Runs on the connections opened above and does not commit; commit or rollback is
            // decided only in this method.
            applyTaskTransition(contextDBConnection, biConnection, envId, starterProcess, starterEntity, firstTask, nextTask, userData);
            if (isBISecure) {
                if (Parameters.BI_GENERAL_UPDATE && Parameters.BI_PROCESS_UPDATE &&
                    "1".equals(Parameters.BI_UPD_PRO_METHOD)) {
                    // recupero la cola
                    Collection colaBiQueue = (Collection)ThreadData.get("biQueueColData");
                    BIQueueService.chkUpdBIWithQueue(colaBiQueue);
                }
            }
            DBManagerUtil.commit(contextDBConnection, biConnection);
        } catch (WorkflowException e) {
            // WorkflowException is logged with its full stack trace, then documents are reset and
            // both connections rolled back before the same exception is rethrown.
            Log.error(e.getCompleteStackTrace());
            DocumentService.getInstance().markInsertedDocumentsNew(starterEntity.getDocuments());
            DocumentService.getInstance().markInsertedDocumentsNew(starterProcess.getDocuments());
            DBManagerUtil.rollback(contextDBConnection, biConnection);
            throw e;
        } catch (DogmaException e) {
            Log.error(e.getCompleteStackTrace());
            DocumentService.getInstance().markInsertedDocumentsNew(starterEntity.getDocuments());
            DocumentService.getInstance().markInsertedDocumentsNew(starterProcess.getDocuments());

            // If the rollback itself fails, the DogmaException thrown is built from the original
            // exception e rather than the rollback error ex, with the fixed message attached. The
            // finally block still closes both connections.
            try {
                DBManagerUtil.rollback(contextDBConnection, biConnection);
            } catch (Exception ex) {
                throw new DogmaException(e, "ERROR DE ROLLBACK TAMBIEN!");
            }

            throw e;
        } catch (Exception e) {
            // For non-Dogma exceptions only the message is logged, not the stack trace, before the
            // same reset and guarded rollback as above.
            Log.error(e.getMessage());
            DocumentService.getInstance().markInsertedDocumentsNew(starterEntity.getDocuments());
            DocumentService.getInstance().markInsertedDocumentsNew(starterProcess.getDocuments());

            try {
                DBManagerUtil.rollback(contextDBConnection, biConnection);
            } catch (Exception ex) {
                throw new DogmaException(e, "ERROR DE ROLLBACK TAMBIEN!");
            }

            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(contextDBConnection, biConnection);
        }
    }

    /**
     * Applies a task transition on caller-owned connections without committing. The steps are
     * optional document unlocking, entity and process synchronization, closing firstTask toward
     * nextTask, a conditional process action check, and a reload of the process instance from the
     * context connection. Callers must commit or roll back themselves.
     */
    public void applyTaskTransition(DBConnection contextDBConnection,
                                    DBConnection biConnection,
                                    Integer envId,
                                    CompleteProcessVo starterProcess,
                                    CompleteEntityVo starterEntity,
                                    ExtProEleInstanceVo firstTask,
                                    ExtProEleInstanceVo nextTask,
                                    UserData userData) throws DAOException, DogmaException {
        // Same document rule as confirmTaskWithEvent. It applies only when UNLOCK_DOCS_ON_CONFIRM
        // is set, and only to documents whose id is non-null and greater than -1; id 0 qualifies,
        // id -1 does not.
        if(Parameters.UNLOCK_DOCS_ON_CONFIRM) {
            EntityInstanceService.getInstance().unlockDocuments(starterEntity.getAttributes(), userData);
            ProcessInstanceService.getInstance().registerDocuments(starterProcess.getAttributes(), userData);
            if (starterEntity.getDocuments() != null)
                for (DocumentVo document : starterEntity.getDocuments())
                    if(document.getDocId() != null && document.getDocId() > -1)
                        DocumentService.getInstance().unlockDocumentAsAdmin(envId, document.getDocId(), userData);
            if (starterProcess.getDocuments() != null)
                for (DocumentVo document : starterProcess.getDocuments())
                    if(document.getDocId() != null && document.getDocId() > -1)
                        DocumentService.getInstance().unlockDocumentAsAdmin(envId, document.getDocId(), userData);
        }
        EntityInstanceService.getInstance().syncEntity(contextDBConnection, biConnection, starterEntity, userData);
        ProcessInstanceService.getInstance().syncProcess(contextDBConnection, biConnection, starterProcess, firstTask, userData);
        // The boolean returned by closeTask decides whether process actions are checked. When it
        // is false, the process instance is still reloaded below.
        if (WorkflowFacade.getInstance().closeTask(contextDBConnection, biConnection, firstTask, nextTask, userData)) {
            // checkActions----------------------------------------------------
            ProcessInstanceService.getInstance().checkProcessAction(contextDBConnection, starterProcess, starterEntity, userData);
        }
        // The BI queue holds starterProcess: it takes the instance as closeTask left it (ended, when it ended it).
        starterProcess.setProcInstance(ProInstanceDAO.getInstance().getProInstanceVo(contextDBConnection, envId, starterProcess.getProInstId()));
    }

    /**
     * Reassigns a task instance to the parent of its current pool and commits. It fails with
     * msgTskNoFathEle when the pool has no hierarchy record or its father id is null or -1. For
     * example, a pool stored with father -1 counts as having no parent, and nothing is reassigned.
     */
    public PoolHierarchyVo moveToParentPool(Integer envId, ProEleInstanceVo proEleInstanceVo,
                                       UserData userData) throws DogmaException {
        DBConnection[] arrayDBCon = DBManagerUtil.getBothConnection();
        DBConnection contextDBConnection = arrayDBCon[0];
        DBConnection biConnection = arrayDBCon[1];

        try {
            // Looked up with getPoolForAnyEnvVo using the pool id on the task instance, so the
            // hierarchy record comes from that call rather than from envId matching alone.
            PoolHierarchyVo poolHierarchyVo =
                PoolHierarchyDAO.getInstance().getPoolForAnyEnvVo(contextDBConnection,
                                                                  envId,
                                                                  proEleInstanceVo.getPoolId());
            if (poolHierarchyVo == null || poolHierarchyVo.getPoolIdFather() == null ||
                poolHierarchyVo.getPoolIdFather() == -1) {
                throw new DogmaException("msgTskNoFathEle");
            } else {
                WorkflowFacade.getInstance().reassignTask(contextDBConnection,
                                                          biConnection,
                                                          envId,
                                                          proEleInstanceVo.getProInstId(),
                                                          proEleInstanceVo.getProEleInstId(),
                                                          poolHierarchyVo.getPoolIdFather(),
                                                          userData);
            }
            DBManagerUtil.commit(contextDBConnection, biConnection);

            // Returned only after commit; its getPoolIdFather is the pool id that was handed to
            // reassignTask.
            return poolHierarchyVo;
        }
        catch (WorkflowException e) {
            DBManagerUtil.rollback(contextDBConnection, biConnection);
            throw e;
        } catch (DogmaException e) {
            DBManagerUtil.rollback(contextDBConnection, biConnection);
            throw e;
        } catch (Exception e) {
            DBManagerUtil.rollback(contextDBConnection, biConnection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(contextDBConnection, biConnection);
        }
    }

    /**
     * Builds a ROWSET XML of the pool tree around proEleId for a process instance. The DAO
     * receives the pool id before the process instance id. Each ROW carries ACTUAL, ID_NODE, the
     * XML-escaped NAME and ID_FATHER_NODE.
     */
    public String getPoolTreeXml(Integer procInstId, Integer proEleId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        Collection treePools = null;
        try {
            treePools = PoolHierarchyDAO.getInstance().getTreeByPool(con,proEleId, procInstId);
            // A null or empty tree is reported as msgTskNoChildEle instead of returning an empty
            // rowset. That DogmaException passes through unwrapped, since only DAOException is
            // caught below.
            if(treePools == null || treePools.size() == 0)
                throw new DogmaException("msgTskNoChildEle");
            StringBuffer sbResponse = new StringBuffer();
            sbResponse.append(XMLTags.XML_HEAD);
            sbResponse.append("<ROWSET>");
            for (PoolHierarchyVo treeVo : (Collection<PoolHierarchyVo>)treePools) {
                sbResponse.append("<ROW>");
                // The row whose child id equals proEleId is flagged ACTUAL Y and given father -1,
                // making it the root of the returned tree whatever its stored father is. With
                // proEleId 7, a row with child 7 and father 3 becomes ACTUAL Y with father -1,
                // while a row with child 9 and father 7 is ACTUAL N and keeps father 7.
                if(treeVo.getPoolIdChild().intValue() == proEleId.intValue()){
                    sbResponse.append("<ACTUAL>Y</ACTUAL>");
                }else{
                    sbResponse.append("<ACTUAL>N</ACTUAL>");
                }
                sbResponse.append("<ID_NODE>"+treeVo.getPoolIdChild()+"</ID_NODE>");
                // Only the pool name is escaped; ids are appended as numbers through string
                // concatenation.
                sbResponse.append("<NAME>"+StringUtil.escapeXML(treeVo.getPoolName())+"</NAME>");
                if(treeVo.getPoolIdChild().intValue() == proEleId.intValue()){
                    sbResponse.append("<ID_FATHER_NODE>"+"-1"+"</ID_FATHER_NODE>");
                }else{
                    sbResponse.append("<ID_FATHER_NODE>"+treeVo.getPoolIdFather()+"</ID_FATHER_NODE>");
                }
                sbResponse.append("</ROW>");
            }
            sbResponse.append("</ROWSET>");
            return sbResponse.toString();
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
                DBManagerUtil.close(con);
        }
    }

    /**
     * Gathers pool ids in order: the parents returned by PoolHierarchy.getParents with argument 1,
     * then proEleId itself, then its children. Each id is loaded as a PoolVo on one connection,
     * and the list keeps that order.
     */
    public Collection<PoolVo> getRelatedPools(Integer proEleId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            Collection ret = new ArrayList();
            ret.addAll(PoolHierarchy.getParents(proEleId, 1));
            ret.add(proEleId);
            ret.addAll(PoolHierarchy.getChildren(proEleId));
            // Size 1 means only proEleId was added, so no parents or children were found and
            // msgTskNoChildEle is raised. For example, one parent and two children give size 4 and
            // processing continues.
            if(ret.size() == 1){
                throw new DogmaException("msgTskNoChildEle");
            }
            Collection retorno = new ArrayList(ret.size());
            for (Iterator<Integer> iterator = ret.iterator(); iterator.hasNext(); ) {
                Integer next = iterator.next();
                // Ids for which PoolDAO returns null are dropped, so the result can be shorter
                // than the id list. The size check above runs before this filtering.
                PoolVo poolVo = PoolDAO.getInstance().getPoolVo(con, next);
                        if (poolVo != null) {
                            retorno.add(poolVo);
                        }
            }
            return retorno;
        } catch (DAOException e) {
            throw new DogmaException(e);
            }
        finally {
                DBManagerUtil.close(con);
            }
    }

    /**
     * Delegates the task element instance to newProEleId through delegateTask and commits. Both
     * procInstanceId and the element instance's own process instance id are passed on. After
     * rollback, WorkflowException is rethrown as is and every other exception wrapped in
     * DogmaException.
     */
    public void releaseTask(Integer procInstanceId,ProEleInstanceVo proEleInstanceVo, Integer newProEleId, UserData userData) throws DogmaException {
        DBConnection[] arrayDBCon = DBManagerUtil.getBothConnection();
        DBConnection contextDBConnection = arrayDBCon[0];
        DBConnection biConnection = arrayDBCon[1];
        try {
            WorkflowFacade.getInstance().delegateTask(contextDBConnection,
                                                      biConnection,
                                                      procInstanceId,
                                                      proEleInstanceVo.getProInstId(),
                                                      proEleInstanceVo.getProEleInstId(),
                                                      newProEleId,
                                                      userData);
            DBManagerUtil.commit(contextDBConnection, biConnection);
        }
        catch (WorkflowException e) {
            DBManagerUtil.rollback(contextDBConnection, biConnection);
            throw e;
        } catch (Exception e) {
            DBManagerUtil.rollback(contextDBConnection, biConnection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(contextDBConnection, biConnection);
        }
    }

    /**
     * Returns what getInitialTask yields for the ids on a single connection. Nothing is committed
     * or rolled back here; the connection is only closed. DogmaException passes through and any
     * other exception is wrapped.
     */
    public ExtProEleInstanceVo loadTaskInstance(Integer envId,
                                                   Integer proInstId,
                                                   Integer proEleInstId,
                                                   UserData userData) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            return WorkflowFacade.getInstance().getInitialTask(connection,
                                                               envId,
                                                               proInstId,
                                                               proEleInstId,
                                                               userData);
        } catch (DogmaException e) {
            throw e;
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    /**
     * Same shape as loadTaskInstance, but asks WorkflowFacade for the task to work on through
     * getTaskToWork instead of the initial task.
     */
    public ExtProEleInstanceVo findTaskInstance(Integer envId,
                                                Integer proInstId,
                                                Integer proEleInstId,
                                                UserData userData) throws DogmaException {

        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            return WorkflowFacade.getInstance().getTaskToWork(connection,
                                                              envId,
                                                              proInstId,
                                                              proEleInstId,
                                                              userData);
        } catch (DogmaException e) {
            throw e;
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    /**
     * Opens and closes a connection around queryExtProEleInstance. A DogmaException from the query
     * is wrapped once more in a new DogmaException.
     */
    public ExtProEleInstanceVo findExtProEleInstance(Integer envId, Integer procInstId,
                                                     Integer proEleInstanceId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return queryExtProEleInstance(connection, envId, procInstId, proEleInstanceId);
        } catch (DogmaException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    /**
     * Uses the caller's connection and neither closes nor commits it, so it can run inside another
     * method's transaction. Every exception, DAO or not, becomes a DogmaException.
     */
    public ExtProEleInstanceVo queryExtProEleInstance(DBConnection connection, Integer envId, Integer proInstId,
                                                     Integer proEleInstId) throws DogmaException {
        try {
            return ExtProEleInstanceDAO.getInstance().getExtProEleInstanceVo(connection, envId, proInstId,
                                                                             proEleInstId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } catch(Exception e) {
            throw new DogmaException(e);
        }
    }


    /**
     * Returns the untyped collection ProcessDAO gives for the entity and user, closing its
     * connection afterwards; any failure is wrapped in DogmaException.
     */
    public Collection getProcessesForEntity2(Integer envId,
                                             Integer busEntityId,
                                             String usrId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return ProcessDAO.getInstance().getProcessesForEntity(con, envId, busEntityId, usrId);
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * The argument order differs from the DAO call. The process id is passed before the business
     * entity id, and the entity instance id goes last.
     */
    public BusEntProcessVo getBusEntProcess(Integer aEnvId, Integer aBusEntId, Integer aProcId, Integer aBusEntInstId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();

        try {
            return BusEntProcessDAO.getInstance().getBusEntProcessVo(con, aEnvId, aProcId, aBusEntId, aBusEntInstId);
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Returns the evaluation path WorkflowFacade computes for tskVo from the entity and process
     * data, on a connection closed in finally. envId is not passed to that call.
     */
    public ExtProEleInstanceVo prepareTaskInstance(Integer envId,
                                                   ExtProEleInstanceVo tskVo,
                                                   UserData userData,
                                                   CompleteEntityVo entityVo,
                                                   CompleteProcessVo procesoVO) throws DogmaException {
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();

        try {
            return WorkflowFacade.getInstance().getEvaluationPath(apiaConnection,
                                                                  tskVo,
                                                                  userData,
                                                                  entityVo,
                                                                  procesoVO);
        } catch (DogmaException e) {
            throw e;
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Returns the business classes ProEleEvtBusClassDAO lists for the event, process and element;
     * any exception is wrapped in DogmaException.
     */
    public Collection getBusClassesForEvent(Integer envId, Integer evtId, Integer procId, Integer proEleId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();
        try {
            return ProEleEvtBusClassDAO.getInstance().getBusClaForEvent(con, envId, evtId, procId, proEleId);
        } catch (Exception e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }

    /**
     * Finds the wizard task the user should open, acquiring it if needed, and commits. The search
     * has up to three stages, each run only when the previous ones found nothing: wizard tasks of
     * proInstId, then tasks inside its wizard subprocesses, then wizard tasks of the father
     * process instance. Returns null, still after a commit, when no stage finds a task.
     */
    public ProEleInstanceVo findWizardTask(Integer envId,
                                           Integer proInstId,
                                           UserData userData) throws DogmaException {
        DBConnection[] arrayDBCon = DBManagerUtil.getBothConnection();
        DBConnection contextDBConnection = arrayDBCon[0];
        DBConnection biConnection = arrayDBCon[1];

        try {

            Collection wizardTasks =
                ProEleInstanceDAO.getInstance().getWizardTasks(contextDBConnection,
                                                               envId,
                                                               proInstId,
                                                               userData.getUserId());
            ProEleInstanceVo wizardTask = null;

            if(wizardTasks != null && wizardTasks.size() > 0) {
                for (Iterator iter = wizardTasks.iterator(); iter.hasNext(); ) {
                    ProEleInstanceVo task = (ProEleInstanceVo)iter.next();
                    // && binds tighter than ||, so this reads as (no acquiring user, or acquired
                    // by this user) and nothing chosen yet. The first qualifying task in iteration
                    // order wins. Later matches are ignored even though the loop keeps running.
                    if (task.getProEleInstUserAcquired() == null && wizardTask == null
                        || userData.getUserId().equals(task.getProEleInstUserAcquired()) && wizardTask==null ) {
                        wizardTask = task;
                        // Only a task not already acquired is acquired through
                        // acquireTaskWithoutFlag. A task this user already holds is returned
                        // without another acquisition.
                        if(!ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(task.getProEleInstStatus())) {
                            WorkflowFacade.getInstance().acquireTaskWithoutFlag(contextDBConnection,
                                                               biConnection,
                                                               envId,
                                                               proInstId,
                                                               task.getProEleInstId(),
                                                               userData);
                        }
                    }
                }
            }

            if (wizardTask == null) {
                // Reached only when no direct wizard task qualified. Each wizard subprocess
                // element is expanded into its own task list, looked up by its element instance id
                // for the same process instance and user.
                Collection subprocessesWizardTasks =
                    ProEleInstanceDAO.getInstance().getWizardSubProcesses(contextDBConnection,
                                                                          envId,
                                                                          proInstId,
                                                                          userData.getUserId());
                if(subprocessesWizardTasks != null && subprocessesWizardTasks.size() > 0) {
                    for (Iterator iter = subprocessesWizardTasks.iterator(); iter.hasNext(); ) {
                        ProEleInstanceVo task = (ProEleInstanceVo)iter.next();
                        Collection subprocTasks =
                            ProEleInstanceDAO.getInstance().getWizardSubprocessTasks(contextDBConnection,
                                                                                     envId,
                                                                                     proInstId,
                                                                                     task.getProEleInstId(),
                                                                                     userData.getUserId());
                        if(subprocTasks != null && subprocTasks.size() > 0) {
                            for (Iterator iter1 = subprocTasks.iterator(); iter1.hasNext(); ) {
                                ProEleInstanceVo proEleInstanceVo = (ProEleInstanceVo)iter1.next();
                                // The same first-match rule as the first stage, in parentheses
                                // here. Once wizardTask is set, the remaining subprocesses are
                                // still iterated, but none can replace it.
                                if ( ( userData.getUserId().equals(proEleInstanceVo.getProEleInstUserAcquired()) ||
                                        proEleInstanceVo.getProEleInstUserAcquired() == null ) && wizardTask == null ) {
                                    wizardTask = proEleInstanceVo;
                                    if(!ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(task.getProEleInstStatus())) {
                                        WorkflowFacade.getInstance().acquireTaskWithoutFlag(contextDBConnection,
                                                                           biConnection,
                                                                           envId,
                                                                           proEleInstanceVo.getProInstId(),
                                                                           proEleInstanceVo.getProEleInstId(),
                                                                           userData);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Busca las tareas del wizard en el proceso padre
            if(wizardTask == null) {
                // Reached only when neither the instance nor its wizard subprocesses produced a
                // task. An instance that is not found or has no father id ends the search with
                // null.
                ProInstanceVo proInstanceVo =  ProInstanceDAO.getInstance().getProInstanceVo(contextDBConnection,
                                                                                             envId,
                                                                                             proInstId);
                if (proInstanceVo != null && proInstanceVo.getProInstIdFather() != null ) {
                    Collection subprocTasks = ProEleInstanceDAO.getInstance().getWizardTasks(contextDBConnection,
                                                                                            envId,
                                                                                            proInstanceVo.getProInstIdFather(),
                                                                                            userData.getUserId());
                    wizardTask=null;
                    if(subprocTasks != null && subprocTasks.size() > 0) {
                        for (Iterator iter1 = subprocTasks.iterator(); iter1.hasNext(); ) {
                            ProEleInstanceVo proEleInstanceVo = (ProEleInstanceVo)iter1.next();
                            if ( ( userData.getUserId().equals(proEleInstanceVo.getProEleInstUserAcquired()) ||
                                    proEleInstanceVo.getProEleInstUserAcquired() == null ) && wizardTask == null ) {
                                wizardTask = proEleInstanceVo;
                                if(!ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(proEleInstanceVo.getProEleInstStatus())) {
                                    // The acquisition targets the father process instance id,
                                    // since the chosen task belongs to the father rather than to
                                    // proInstId.
                                    WorkflowFacade.getInstance().acquireTaskWithoutFlag(contextDBConnection,
                                                                   biConnection,
                                                                   envId,
                                                                   proInstanceVo.getProInstIdFather(),
                                                                   proEleInstanceVo.getProEleInstId(),
                                                                   userData);
                                }
                            }
                        }
                    }
                }
            }
            // Only a non-null result is marked with setFromWizzard(true); null is returned
            // unmarked.
            if(wizardTask != null)
                wizardTask.setFromWizzard(true);
            // Commits the acquisitions made in whichever stage found a task. It runs even when the
            // result is null.
            DBManagerUtil.commit(contextDBConnection, biConnection);

            return wizardTask;
        } catch (DogmaException e) {
            DBManagerUtil.rollback(contextDBConnection, biConnection);
            throw e;
        } catch (Exception e) {
            DBManagerUtil.rollback(contextDBConnection, biConnection);
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(contextDBConnection, biConnection);
        }
    }

    /**
     * Lists every task of planId in language lang as ROW elements with FORM_ID and XML-escaped
     * FORM_NAME. Unlike getPoolTreeXml, a null result from the DAO yields an empty ROWSET instead
     * of an error.
     */
    public String getTasksXml(String lang, Integer planId)
        throws DogmaException {

        DBConnection connection = DBManagerUtil.getApiaConnection();

        try {
            StringBuffer sbResponse = new StringBuffer();
            sbResponse.append(XMLTags.XML_HEAD);
            sbResponse.append("<ROWSET>");

            Collection tasks =
                TaskDAO.getInstance().getAllTasks(connection, planId, lang);

            if (tasks != null) {
                for (Iterator iter = tasks.iterator(); iter.hasNext(); ) {
                    TaskVo taskVo = (TaskVo)iter.next();
                    sbResponse.append("<ROW>");
                    sbResponse.append("<FORM_ID>");
                    sbResponse.append(taskVo.getTskId());
                    sbResponse.append("</FORM_ID>");
                    sbResponse.append("<FORM_NAME>");
                    sbResponse.append(StringUtil.escapeXML(taskVo.getTskName()));
                    sbResponse.append("</FORM_NAME>");
                    sbResponse.append("</ROW>");
                }
            }
            sbResponse.append("</ROWSET>");
            return sbResponse.toString();
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    /**
     * Returns what getOnStepChangeJSClasses yields for the event, process and element ids. Only
     * DAOException is caught and wrapped; the connection is always closed.
     */
    public Collection getOnStepChangeJsClasses(Integer envId,
                                               Integer evtId,
                                               Integer proId,
                                               Integer proEleId) throws DogmaException {
        DBConnection con = DBManagerUtil.getApiaConnection();

        try {
            return ProEleEvtBusClassDAO.getInstance().getOnStepChangeJSClasses(con, envId, evtId, proId, proEleId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(con);
        }
    }


    /**
     * Passes planId, attName and formId to checkAttEntExist and returns its Integer unchanged,
     * closing the connection afterwards.
     */
    public Integer checkAttEntityExists(String planId,
                                        String attName,
                                        Integer formId) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return TaskDAO.getInstance().checkAttEntExist(connection, planId, attName, formId);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    /**
     * Counterpart of checkAttEntityExists for process attributes. Here the String is named formId
     * and the Integer formKey, and both go to checkAttProcExist in that order.
     */
    public Integer checkAttProcessExists(String formId,
                                         String attName,
                                         Integer formKey) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            return TaskDAO.getInstance().checkAttProcExist(connection, formId, attName, formKey);
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(connection);
        }
    }

    /**
     * Builds the message arguments for the acquisition errors: the task title, the entity
     * identification of the process instance, then a status label added through LabelManager. The
     * status is read from the ExtProEleInstanceVo passed in, not from the record the caller loaded
     * from the database.
     */
    private Collection buildMonitorLabels(ProInstanceVo proInstanceVo, ExtProEleInstanceVo extProEleInstanceVo) {
        Collection labels = new ArrayList();

        labels.add(extProEleInstanceVo.getTskTitle());
        labels.add(ProInstanceVo.getEntityIdentification(proInstanceVo));
        // Stays null when the status matches none of the seven status constants, and that null key
        // is what reaches addLabel.
        String key = null;
        if (ProEleInstanceVo.ELE_STATUS_ACQUIRED.equals(extProEleInstanceVo.getProEleInstStatus())) {
            key = "lblMonProEleInstStaAcq";
        } else if (ProEleInstanceVo.ELE_STATUS_CANCELLED.equals(extProEleInstanceVo.getProEleInstStatus())) {
            key = "lblMonProEleInstStaCan";
        } else if (ProEleInstanceVo.ELE_STATUS_COMPLETED.equals(extProEleInstanceVo.getProEleInstStatus())) {
            key = "lblMonProEleInstStaCom";
        } else if (ProEleInstanceVo.ELE_STATUS_READY.equals(extProEleInstanceVo.getProEleInstStatus())) {
            key = "lblMonProEleInstStaRea";
        } else if (ProEleInstanceVo.ELE_STATUS_SKIPPED.equals(extProEleInstanceVo.getProEleInstStatus())) {
            key = "lblMonProEleInstStaSki";
        } else if (ProEleInstanceVo.ELE_STATUS_SUSPENDED.equals(extProEleInstanceVo.getProEleInstStatus())) {
            key = "lblMonProEleInstStaSus";
        } else if (ProEleInstanceVo.ELE_STATUS_WAITING.equals(extProEleInstanceVo.getProEleInstStatus())) {
            key = "lblMonProEleInstStaWai";
        }

        LabelManager.addLabel(labels, key);

        return labels;
    }
}
