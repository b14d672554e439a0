/*
 * Runs the business classes bound to an event, picking the lookup from the runtime type of the
 * event source. Each handler gathers bound class records and turns each one into a BusClassVo. It
 * skips disabled classes and, in most paths, script-typed ones, then builds an instance through
 * BusClassFactory and runs it either inline or on a worker thread limited by its timeout. The
 * ExecutionVo returned by one class is handed to the next, so classes share state in list order,
 * and the process and entity parts can be synced at the end. Field on-change events also copy
 * attribute values from a selected entity instance into bound attributes.
 */
package com.talvalor.business.execution;

import com.tortezo.core.CoreFacade;
import com.talvalor.Configuration;
import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.bi.BIEngine;
import com.talvalor.bi.queue.BIQueueService;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.busClass.BusClassRunner;
import com.talvalor.busClass.QueryAbstractClass;
import com.talvalor.controller.ThreadData;
import com.talvalor.dao.BusClassDAO;
import com.talvalor.dao.BusEntEvtBusClassDAO;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.BusEntInstanceDAO;
import com.talvalor.dao.FrmFldEntBindingDAO;
import com.talvalor.dao.ProEleEvtBusClassDAO;
import com.talvalor.dao.ProEvtBusClassDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.BusEntEvtBusClassVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.EventVo;
import com.talvalor.vo.ExecutionVo;
import com.talvalor.vo.FormVo;
import com.talvalor.vo.FrmEvtBusClassVo;
import com.talvalor.vo.FrmFieldVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.ProEleEvtBusClassVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProEvtBusClassVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.QueryVo;
import com.talvalor.vo.custom.CmbDataVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.custom.ExtProEleInstanceVo;
import com.talvalor.vo.custom.FrmFldValueVo;
import com.talvalor.vo.filter.QryColumnFilterVo;
import com.talvalor.vo.gen.BasicVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.labels.LabelManager;
import com.st.util.log.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state apart from the shared instance, so all working data travels through the
 * parameters and the ExecutionVo that each handler passes from class to class.
 */
public class EventExecutor {
    /**
     * Created eagerly when the class loads; getInstance hands out this same object on every call.
     */
    private static final EventExecutor instance = new EventExecutor();

    /**
     * Private, so the static field is the only instance that can exist.
     */
    private EventExecutor() {
    }

    public static EventExecutor getInstance() {
        return instance;
    }

    /**
     * Runs on the caller's connections and passes no ExecutionVo, so each handler builds a fresh
     * one when it needs it. Committing, rolling back and closing stay with the caller.
     */
    public void execute(DBConnection connection, DBConnection biConnection, EventVo event, UserData userData) throws DogmaException {
        dispatchEvent(connection, biConnection, event, null, userData);
    }

    /**
     * Opens its own connection pair and dispatches the event on it, then either commits or rolls
     * back both connections. The pair is closed in the finally block on every path, including
     * exceptions.
     */
    public void executeWithTransaction(EventVo event, ExecutionVo execution, UserData userData) throws DogmaException {
        DBConnection[] connections = DBManagerUtil.getBothConnection();
        // Index 0 of the returned array is used as the main connection and index 1 as the BI
        // connection; every later commit, rollback and close takes them in that order.
        DBConnection connection = connections[0];
        DBConnection biConnection = connections[1];
        boolean biSecure = DBManagerUtil.isBiSecure();
        try {
            // With BI secure, the two thread-local collections are created if absent before
            // dispatch, because processBIActions and the queue check below read them back from
            // ThreadData after the classes have run.
            if (biSecure) {
                Collection actionObjectCol = (Collection) ThreadData.get("BIActionObject");
                if (actionObjectCol == null) {
                    ThreadData.set("BIActionObject", new ArrayList());
                }
                Collection biQueueColData = (Collection) ThreadData.get("biQueueColData");
                if (biQueueColData == null) {
                    ThreadData.set("biQueueColData", new ArrayList());
                }
            }
            dispatchEvent(connection, biConnection, event, execution, userData);
            // Commit decision: with BI secure, both connections commit only when processBIActions
            // returns true and are rolled back otherwise. Without BI secure they always commit.
            // Example: biSecure true, dispatch succeeds, processBIActions returns false, so both
            // connections are rolled back.
            if (biSecure && BIEngine.processBIActions(connection, (Collection) ThreadData.get("BIActionObject"))) {
                // The queued BI update runs only when general update is on, at least one of
                // process or entity update is on, and the update method is "1". It runs before the
                // commit.
                if (Parameters.BI_GENERAL_UPDATE && (Parameters.BI_PROCESS_UPDATE || Parameters.BI_ENTITIES_UPDATE)) {
                    if ("1".equals(Parameters.BI_UPD_PRO_METHOD)) {
                        Collection biQueueColData2 = (Collection) ThreadData.get("biQueueColData");
                        BIQueueService.chkUpdBIWithQueue(biQueueColData2);
                    }
                }
                DBManagerUtil.commit(connection, biConnection);
            } else if (biSecure) {
                DBManagerUtil.rollback(connection, biConnection);
            } else {
                DBManagerUtil.commit(connection, biConnection);
            }
        } catch (DogmaException e) {
            DBManagerUtil.rollback(connection, biConnection);
            throw e;
        } catch (DAOException e2) {
            throw new DogmaException(e2);
        } finally {
            DBManagerUtil.close(connection, biConnection);
        }
    }

    /**
     * Chooses one handler from the runtime type of the event source, testing the types in the
     * order written. A null event, or a source of none of the listed types, runs nothing but still
     * logs the start and end markers. DAOExceptions from the handlers come out wrapped in
     * DogmaException.
     */
    public void dispatchEvent(DBConnection connection, DBConnection biConnection, EventVo event, ExecutionVo execution, UserData userData) throws DogmaException {
        Log.debug("<START EVENT EXECUTION - >");
        try {
            if (event != null) {
                // A form field that carries a query is handled as a query event using that query;
                // a field without one runs the field's own classes.
                if (event.getEvtSource() instanceof FrmFieldVo) {
                    if (((FrmFieldVo) event.getEvtSource()).getQuery() == null) {
                        executeFrmFieldClasses(connection, biConnection, event, execution, userData);
                    } else {
                        executeQueryClasses(connection, biConnection, event, execution, userData);
                    }
                } else if (event.getEvtSource() instanceof FormVo) {
                    executeFormClasses(connection, biConnection, event, execution, userData);
                } else if (event.getEvtSource() instanceof ProEleInstanceVo && !(event.getEvtSource() instanceof ExtProEleInstanceVo)) {
                    executeProEleInstanceClasses(connection, biConnection, event, execution, userData);
                } else if (event.getEvtSource() instanceof ExtProEleInstanceVo) {
                    // Sub-process elements run the process-instance handler; other extended
                    // elements run the element handler like plain element instances.
                    if (((ExtProEleInstanceVo) event.getEvtSource()).isEleSubProcess()) {
                        executeProInstanceClasses(connection, biConnection, event, execution, userData);
                    } else {
                        executeProEleInstanceClasses(connection, biConnection, event, execution, userData);
                    }
                } else if (event.getEvtSource() instanceof ProInstanceVo) {
                    executeProInstanceClasses(connection, biConnection, event, execution, userData);
                } else if (event.getEvtSource() instanceof BusEntInstanceVo) {
                    executeBusEntInstanceClasses(connection, biConnection, event, execution, userData);
                } else if (event.getEvtSource() instanceof QueryVo) {
                    executeQueryClasses(connection, biConnection, event, execution, userData);
                } else if (event.getEvtSource() instanceof QryColumnFilterVo) {
                    executeQryColumnFilterClasses(connection, biConnection, event, execution, userData);
                }
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
        Log.debug("< - END EVENT EXECUTION>");
    }

    /**
     * Runs the enabled classes of Java-programming or query-filter type bound to the query for
     * this event. Each created instance must be a QueryAbstractClass, otherwise a DogmaException
     * with label "msgQryAbstClasReq" naming the class stops the loop. No sync of the execution
     * follows.
     */
    private void executeQueryClasses(DBConnection connection, DBConnection biConnection, EventVo event, ExecutionVo execution, UserData userData) throws DAOException, DogmaException {
        try {
            QueryVo query = null;
            // The query comes from the field when the event was raised on a form field, otherwise
            // the source itself is the query.
            if (event.getEvtSource() instanceof FrmFieldVo) {
                query = ((FrmFieldVo) event.getEvtSource()).getQuery();
            } else {
                query = (QueryVo) event.getEvtSource();
            }
            Collection<BusClassVo> prorietaryBusClasses = BusClassDAO.getInstance().getClassForQueryEvt(connection, query.getEnvId(), query.getQryId(), event.getEvtId());
            // A null or empty result runs nothing and leaves the execution untouched.
            if (prorietaryBusClasses != null && prorietaryBusClasses.size() > 0) {
                for (BusClassVo busClass2 : prorietaryBusClasses) {
                    if (!busClass2.getFlagValue(BusClassVo.FLAG_DISABLED) && (BusClassVo.TYPE_JAVA_PROGRAMMING.equals(busClass2.getBusClaType()) || BusClassVo.TYPE_QRY_FILTER.equals(busClass2.getBusClaType()))) {
                        // The ExecutionVo is built, with empty entity and process parts, only once
                        // a class is actually about to run. Later classes receive whatever the
                        // previous class returned.
                        if (execution == null) {
                            execution = new ExecutionVo();
                            execution.setEntityVo(new CompleteEntityVo());
                            execution.setProcessVo(new CompleteProcessVo());
                        }
                        ApiaAbstractClass newClass = BusClassFactory.createNewClass(connection, biConnection, busClass2, event, execution, userData);
                        // The type check happens after the factory has built the instance but
                        // before it runs, so a wrongly typed class is never executed.
                        if (!(newClass instanceof QueryAbstractClass)) {
                            Collection labelsParams = new ArrayList();
                            labelsParams.add(newClass.getClass().getName());
                            throw new DogmaException("msgQryAbstClasReq", labelsParams);
                        }
                        newClass.setEvtSource(event.getEvtSource());
                        // A timeout of zero runs the class on the calling thread. Any other value
                        // runs it on a new worker thread while this thread waits, with the wait
                        // bounded by that timeout.
                        if (newClass.getExecutionTimeOut() == 0) {
                            execution = newClass.execute();
                        } else {
                            BusClassRunner bcRunner = new BusClassRunner();
                            bcRunner.setAbstractClass(newClass);
                            Thread workThread = new Thread(bcRunner, "Thread for busClass:" + newClass.getBusClaVo().getBusClaName());
                            // A non-daemon worker is kept alive by the JVM until it finishes, even
                            // after it has been interrupted.
                            workThread.setDaemon(false);
                            workThread.start();
                            try {
                                execution = bcRunner.waitExecution(newClass.getExecutionTimeOut());
                            } catch (Throwable th) {
                                // The runner signals a timeout with a Throwable whose message is
                                // "MAX_BUS_CLASS". The worker is interrupted, onTimeout lets the
                                // class react, and a BusClassException naming the class is thrown,
                                // which the outer catch wraps. Any other Throwable is wrapped
                                // directly.
                                if ("MAX_BUS_CLASS".equals(th.getMessage())) {
                                    workThread.interrupt();
                                    newClass.onTimeout();
                                    throw new BusClassException("TIMEOUT EXECUTING : " + newClass.getBusClaVo().getBusClaName());
                                }
                                throw new DogmaException(th);
                            }
                        }
                    }
                }
            }
        } catch (BusClassException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Same filter, lazy execution creation and timeout handling as the query handler, but the
     * event source is the column filter. There is no QueryAbstractClass check, so any class type
     * the factory builds is run.
     */
    private void executeQryColumnFilterClasses(DBConnection connection, DBConnection biConnection, EventVo event, ExecutionVo execution, UserData userData) throws DAOException, DogmaException {
        try {
            // The query is read from the ExecutionVo passed in, not from the event source, so
            // callers have to supply an execution that carries the query.
            QueryVo query = execution.getQueryVo();
            Collection<BusClassVo> prorietaryBusClasses = BusClassDAO.getInstance().getClassForQueryEvt(connection, query.getEnvId(), query.getQryId(), event.getEvtId());
            if (prorietaryBusClasses != null && prorietaryBusClasses.size() > 0) {
                for (BusClassVo busClass2 : prorietaryBusClasses) {
                    if (!busClass2.getFlagValue(BusClassVo.FLAG_DISABLED) && (BusClassVo.TYPE_JAVA_PROGRAMMING.equals(busClass2.getBusClaType()) || BusClassVo.TYPE_QRY_FILTER.equals(busClass2.getBusClaType()))) {
                        if (execution == null) {
                            execution = new ExecutionVo();
                            execution.setEntityVo(new CompleteEntityVo());
                            execution.setProcessVo(new CompleteProcessVo());
                        }
                        ApiaAbstractClass newClass = BusClassFactory.createNewClass(connection, biConnection, busClass2, event, execution, userData);
                        // The cast selects the setEvtSource overload that takes a column filter.
                        newClass.setEvtSource((QryColumnFilterVo) event.getEvtSource());
                        if (newClass.getExecutionTimeOut() == 0) {
                            execution = newClass.execute();
                        } else {
                            BusClassRunner bcRunner = new BusClassRunner();
                            bcRunner.setAbstractClass(newClass);
                            Thread workThread = new Thread(bcRunner, "Thread for busClass:" + newClass.getBusClaVo().getBusClaName());
                            workThread.setDaemon(false);
                            workThread.start();
                            try {
                                execution = bcRunner.waitExecution(newClass.getExecutionTimeOut());
                            } catch (Throwable th) {
                                if ("MAX_BUS_CLASS".equals(th.getMessage())) {
                                    workThread.interrupt();
                                    newClass.onTimeout();
                                    throw new BusClassException("TIMEOUT EXECUTING : " + newClass.getBusClaVo().getBusClaName());
                                }
                                throw new DogmaException(th);
                            }
                        }
                    }
                }
            }
        } catch (BusClassException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Runs the entity instance's event classes, then syncs the resulting execution when the list
     * was non-empty. Disabled and script-typed classes are skipped, and a timeout is thrown
     * straight as a wrapped DogmaException because this method has no BusClassException catch.
     */
    private void executeBusEntInstanceClasses(DBConnection connection, DBConnection biConnection, EventVo event, ExecutionVo execution, UserData userData) throws DAOException, DogmaException {
        BusEntInstanceVo busEntInstance = (BusEntInstanceVo) event.getEvtSource();
        Collection<BasicVo> goodies = new ArrayList<>();
        // For create, update, delete and monitor-detail events the built-in entity status class is
        // put first. Example: EVENT_ENT_UPDATE yields [status class, configured classes in DAO
        // order].
        if (EventVo.EVENT_ENT_CREATE == event.getEvtId().intValue() || EventVo.EVENT_ENT_UPDATE == event.getEvtId().intValue() || EventVo.EVENT_ENT_DELETE == event.getEvtId().intValue() || EventVo.EVENT_MONITOR_VIEW_ENTITY_DETAILS == event.getEvtId().intValue()) {
            goodies.add(BusClassVo.getEntStatusClass(busEntInstance.getEnvId()));
        }
        // After addAll the list is never null; if it is empty, nothing runs and no sync happens.
        goodies.addAll(BusEntEvtBusClassDAO.getInstance().getBusEntEvtBusClass(connection, busEntInstance.getEnvId(), busEntInstance.getBusEntId(), event.getEvtId()));
        if (goodies != null && goodies.size() > 0) {
            if (execution == null) {
                execution = new ExecutionVo();
                execution.setEntityVo(new CompleteEntityVo());
                execution.setProcessVo(new CompleteProcessVo());
            }
            BusEntEvtBusClassVo busEntEvtBusClassVo = null;
            BusClassVo busClassVo = null;
            Iterator<BasicVo> it = goodies.iterator();
            while (it.hasNext()) {
                BasicVo goodie = it.next();
                // Configured records are resolved into a full BusClassVo together with their
                // parameter binding, while built-in entries are used as they are.
                if (goodie instanceof BusEntEvtBusClassVo) {
                    busEntEvtBusClassVo = (BusEntEvtBusClassVo) goodie;
                    busClassVo = BusClassDAO.getInstance().getBusClassWithBinding(connection, busEntInstance.getEnvId(), busEntEvtBusClassVo.getBusClaId(), busEntEvtBusClassVo.getBusClaParBndId());
                } else if (goodie instanceof BusClassVo) {
                    busClassVo = (BusClassVo) goodie;
                }
                if (!busClassVo.getFlagValue(BusClassVo.FLAG_DISABLED) && !BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(busClassVo.getBusClaType())) {
                    // Only configured records set the execution order. The status class comes
                    // first while the record variable is still null, so it runs with the order the
                    // event already had.
                    if (busEntEvtBusClassVo != null) {
                        event.setExecOrder(busEntEvtBusClassVo.getBusEntEvtBusClaExecOrder());
                    }
                    ApiaAbstractClass newClass = BusClassFactory.createNewClass(connection, biConnection, busClassVo, event, execution, userData);
                    // The cast selects the entity-instance overload of setEvtSource.
                    newClass.setEvtSource((BusEntInstanceVo) event.getEvtSource());
                    if (newClass.getExecutionTimeOut() == 0) {
                        execution = newClass.execute();
                    } else {
                        BusClassRunner bcRunner = new BusClassRunner();
                        bcRunner.setAbstractClass(newClass);
                        Thread workThread = new Thread(bcRunner, "Thread for busClass:" + newClass.getBusClaVo().getBusClaName());
                        workThread.setDaemon(false);
                        workThread.start();
                        try {
                            execution = bcRunner.waitExecution(newClass.getExecutionTimeOut());
                        } catch (Throwable th) {
                            if ("MAX_BUS_CLASS".equals(th.getMessage())) {
                                workThread.interrupt();
                                newClass.onTimeout();
                                // The timeout is wrapped in a DogmaException right here, since no
                                // BusClassException handler surrounds this loop.
                                throw new DogmaException(new BusClassException("TIMEOUT EXECUTING : " + newClass.getBusClaVo().getBusClaName()));
                            }
                            throw new DogmaException(th);
                        }
                    }
                }
            }
            // Syncs once after all classes, using the execution returned by the last class that
            // ran.
            syncExecutionVo(connection, biConnection, execution);
        }
    }

    /**
     * Runs the process-event classes in DAO order and then the notification class, so notification
     * always runs last. Because that entry is always added, the list is never empty and the final
     * sync always runs. Disabled and script-typed classes are skipped.
     */
    private void executeProInstanceClasses(DBConnection connection, DBConnection biConnection, EventVo event, ExecutionVo execution, UserData userData) throws DAOException, DogmaException {
        ProInstanceVo proInstance = (ProInstanceVo) event.getEvtSource();
        // The DAO result is copied into a new ArrayList so that the notification class can be
        // appended to it.
        Collection<BasicVo> goodies = new ArrayList<BasicVo>(ProEvtBusClassDAO.getInstance().getProEvtBusClass(connection, proInstance.getEnvId(), proInstance.getProId(), proInstance.getProVerId(), event.getEvtId()));
        if (goodies == null) {
            goodies = new ArrayList<>();
        }
        goodies.add(BusClassVo.getNotificationClass(proInstance.getEnvId()));
        // The execution is built before the loop, so the check inside the loop only matters if a
        // class returned null.
        if (execution == null) {
            execution = new ExecutionVo();
            execution.setEntityVo(new CompleteEntityVo());
            execution.setProcessVo(new CompleteProcessVo());
        }
        ProEvtBusClassVo proEvtBusClassVo = null;
        BusClassVo busClassVo = null;
        Iterator<BasicVo> it = goodies.iterator();
        while (it.hasNext()) {
            BasicVo goodie = it.next();
            // Entries of any other type are skipped by the continue below.
            if (goodie instanceof ProEvtBusClassVo) {
                proEvtBusClassVo = (ProEvtBusClassVo) goodie;
                busClassVo = BusClassDAO.getInstance().getBusClassWithBinding(connection, proInstance.getEnvId(), proEvtBusClassVo.getBusClaId(), proEvtBusClassVo.getBusClaParBndId());
            } else if (goodie instanceof BusClassVo) {
                busClassVo = (BusClassVo) goodie;
            } else {
                continue;
            }
            if (!busClassVo.getFlagValue(BusClassVo.FLAG_DISABLED) && !BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(busClassVo.getBusClaType())) {
                if (execution == null) {
                    execution = new ExecutionVo();
                    execution.setEntityVo(new CompleteEntityVo());
                    execution.setProcessVo(new CompleteProcessVo());
                }
                // The record variable is not reset per entry, so the trailing notification class
                // runs with the execution order set by the last configured record, if there was
                // one.
                if (proEvtBusClassVo != null) {
                    event.setExecOrder(proEvtBusClassVo.getProEvtBusClaExeOrder());
                }
                ApiaAbstractClass newClass = BusClassFactory.createNewClass(connection, biConnection, busClassVo, event, execution, userData);
                // The source can be a process instance or, when dispatched for a sub-process
                // element, an extended element instance; the cast selects the matching
                // setEvtSource overload.
                if (event.getEvtSource() instanceof ProInstanceVo) {
                    newClass.setEvtSource((ProInstanceVo) event.getEvtSource());
                } else {
                    newClass.setEvtSource((ExtProEleInstanceVo) event.getEvtSource());
                }
                if (newClass.getExecutionTimeOut() == 0) {
                    execution = newClass.execute();
                } else {
                    BusClassRunner bcRunner = new BusClassRunner();
                    bcRunner.setAbstractClass(newClass);
                    Thread workThread = new Thread(bcRunner, "Thread for busClass:" + newClass.getBusClaVo().getBusClaName());
                    workThread.setDaemon(false);
                    workThread.start();
                    try {
                        execution = bcRunner.waitExecution(newClass.getExecutionTimeOut());
                    } catch (Throwable th) {
                        if ("MAX_BUS_CLASS".equals(th.getMessage())) {
                            workThread.interrupt();
                            newClass.onTimeout();
                            throw new DogmaException(new BusClassException("TIMEOUT EXECUTING : " + newClass.getBusClaVo().getBusClaName()));
                        }
                        throw new DogmaException(th);
                    }
                }
            }
        }
        if (goodies.size() > 0) {
            syncExecutionVo(connection, biConnection, execution);
        }
    }

    /**
     * Runs only the built-in notification class for a process instance, inline on the calling
     * thread with no timeout worker, then syncs the execution. The disabled flag is not consulted,
     * only the script type. DAOExceptions are wrapped in DogmaException.
     */
    public void executeProInstanceNotifications(DBConnection connection, DBConnection biConnection, EventVo event, ExecutionVo execution, UserData userData) throws DAOException, DogmaException {
        try {
            ProInstanceVo proInstance = (ProInstanceVo) event.getEvtSource();
            Collection<BasicVo> goodies = new ArrayList<>();
            // The list holds exactly one BusClassVo, so the ProEvtBusClassVo branch below never
            // matches in this method.
            goodies.add(BusClassVo.getNotificationClass(proInstance.getEnvId()));
            if (execution == null) {
                execution = new ExecutionVo();
                execution.setEntityVo(new CompleteEntityVo());
                execution.setProcessVo(new CompleteProcessVo());
            }
            ProEvtBusClassVo proEvtBusClassVo = null;
            BusClassVo busClassVo = null;
            Iterator<BasicVo> it = goodies.iterator();
            while (it.hasNext()) {
                BasicVo goodie = it.next();
                if (goodie instanceof ProEvtBusClassVo) {
                    proEvtBusClassVo = (ProEvtBusClassVo) goodie;
                    busClassVo = BusClassDAO.getInstance().getBusClassWithBinding(connection, proInstance.getEnvId(), proEvtBusClassVo.getBusClaId(), proEvtBusClassVo.getBusClaParBndId());
                } else if (goodie instanceof BusClassVo) {
                    busClassVo = (BusClassVo) goodie;
                } else {
                    continue;
                }
                // Only script-typed classes are excluded here; a disabled notification class still
                // runs, unlike in executeProInstanceClasses.
                if (!BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(busClassVo.getBusClaType())) {
                    if (execution == null) {
                        execution = new ExecutionVo();
                        execution.setEntityVo(new CompleteEntityVo());
                        execution.setProcessVo(new CompleteProcessVo());
                    }
                    ApiaAbstractClass newClass = BusClassFactory.createNewClass(connection, biConnection, busClassVo, event, execution, userData);
                    if (event.getEvtSource() instanceof ProInstanceVo) {
                        newClass.setEvtSource((ProInstanceVo) event.getEvtSource());
                    } else {
                        newClass.setEvtSource((ExtProEleInstanceVo) event.getEvtSource());
                    }
                    // Runs inline whatever the class's timeout is.
                    execution = newClass.execute();
                }
            }
            // Always true, since the list always holds the notification entry.
            if (goodies.size() > 0) {
                syncExecutionVo(connection, biConnection, execution);
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Builds the list from the element's flags and runs it, skipping disabled and script-typed
     * classes. Example: an element with states and notifications on a TSK_READY event with
     * STATS_BFR_BUSCLA_ONREADY on gives [status, configured..., notification]. With that parameter
     * off it gives [configured..., notification, status]. Sync depends on event.mustSync().
     */
    private void executeProEleInstanceClasses(DBConnection connection, DBConnection biConnection, EventVo event, ExecutionVo execution, UserData userData) throws DAOException, DogmaException {
        ProEleInstanceVo proEleInstance = (ProEleInstanceVo) event.getEvtSource();
        Collection<BasicVo> goodies = null;
        boolean addStatus = Parameters.STATS_BFR_BUSCLA_ONREADY;
        boolean hasStatusInst = false;
        if (proEleInstance.hasStates() && addStatus && EventVo.EVENT_TSK_READY == event.getEvtId().intValue()) {
            // The list is created only when some flag applies; if none applies it stays null and
            // nothing runs.
            goodies = goodies == null ? new ArrayList<>() : goodies;
            goodies.add(BusClassVo.getStatusClass(proEleInstance.getEnvId()));
            hasStatusInst = true;
        }
        if (proEleInstance.hasClasses()) {
            goodies = goodies == null ? new ArrayList<>() : goodies;
            goodies.addAll(ProEleEvtBusClassDAO.getInstance().getProEleEvtBusClass(connection, proEleInstance.getEnvId(), proEleInstance.getProId(), proEleInstance.getProVerId(), proEleInstance.getProEleId(), event.getEvtId()));
        }
        if (proEleInstance.hasNotifications()) {
            goodies = goodies == null ? new ArrayList<>() : goodies;
            goodies.add(BusClassVo.getNotificationClass(proEleInstance.getEnvId()));
        }
        // hasStatusInst makes sure the status class is added once, either first or last.
        if (proEleInstance.hasStates() && !hasStatusInst) {
            goodies = goodies == null ? new ArrayList<>() : goodies;
            goodies.add(BusClassVo.getStatusClass(proEleInstance.getEnvId()));
        }
        if (goodies != null && goodies.size() > 0) {
            Iterator<BasicVo> it = goodies.iterator();
            CompleteEntityVo completeEntityVo = null;
            ProInstanceVo proInstanceVo = null;
            BusEntInstanceVo busEntityInstance = null;
            BusClassVo busClassVo = null;
            // Without a passed execution, the handler loads the process instance to find its
            // entity instance, then the entity instance to find its entity, and puts that entity's
            // cached "ENT" forms into the new entity part so the classes see entity form data.
            if (execution == null) {
                execution = new ExecutionVo();
                completeEntityVo = new CompleteEntityVo();
                execution.setEntityVo(completeEntityVo);
                execution.setProcessVo(new CompleteProcessVo());
                proInstanceVo = ProInstanceDAO.getInstance().getProInstanceVo(connection, proEleInstance.getEnvId(), proEleInstance.getProInstId());
                busEntityInstance = BusEntInstanceDAO.getInstance().getBusEntInstanceVo(connection, proEleInstance.getEnvId(), proInstanceVo.getBusEntInstId());
                completeEntityVo.setEntityFormsVo(EntityFormService.getInstance().getCompleteFormsCached(proEleInstance.getEnvId(), busEntityInstance.getBusEntId(), "ENT", true));
            }
            while (it.hasNext()) {
                BasicVo goodie = it.next();
                // Reset for each entry, so only configured records change the event's execution
                // order; built-in entries keep whatever order is already on the event.
                ProEleEvtBusClassVo proEleEvtBusClassVo = null;
                if (goodie instanceof ProEleEvtBusClassVo) {
                    proEleEvtBusClassVo = (ProEleEvtBusClassVo) goodie;
                    busClassVo = BusClassDAO.getInstance().getBusClassWithBinding(connection, proEleInstance.getEnvId(), proEleEvtBusClassVo.getBusClaId(), proEleEvtBusClassVo.getBusClaParBndId());
                } else if (goodie instanceof BusClassVo) {
                    busClassVo = (BusClassVo) goodie;
                } else {
                    continue;
                }
                if (!busClassVo.getFlagValue(BusClassVo.FLAG_DISABLED) && !BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(busClassVo.getBusClaType())) {
                    if (proEleEvtBusClassVo != null) {
                        event.setExecOrder(proEleEvtBusClassVo.getProEleEvtBusClaExeOrder());
                    }
                    ApiaAbstractClass newClass = BusClassFactory.createNewClass(connection, biConnection, busClassVo, event, execution, userData);
                    // The runtime source type selects the setEvtSource overload: extended element
                    // instances and plain ones are passed through different casts.
                    if (event.getEvtSource() instanceof ExtProEleInstanceVo) {
                        newClass.setEvtSource((ExtProEleInstanceVo) event.getEvtSource());
                    } else {
                        newClass.setEvtSource((ProEleInstanceVo) event.getEvtSource());
                    }
                    if (newClass.getExecutionTimeOut() == 0) {
                        execution = newClass.execute();
                    } else {
                        BusClassRunner bcRunner = new BusClassRunner();
                        bcRunner.setAbstractClass(newClass);
                        Thread workThread = new Thread(bcRunner, "Thread for busClass:" + newClass.getBusClaVo().getBusClaName());
                        workThread.setDaemon(false);
                        workThread.start();
                        try {
                            execution = bcRunner.waitExecution(newClass.getExecutionTimeOut());
                        } catch (Throwable th) {
                            if ("MAX_BUS_CLASS".equals(th.getMessage())) {
                                workThread.interrupt();
                                newClass.onTimeout();
                                // The timeout is wrapped in a DogmaException right here, since no
                                // BusClassException handler surrounds this loop.
                                throw new DogmaException(new BusClassException("TIMEOUT EXECUTING : " + newClass.getBusClaVo().getBusClaName()));
                            }
                            throw new DogmaException(th);
                        }
                    }
                }
            }
            // The sync is gated by the event's own flag rather than by the list size, so callers
            // can defer it.
            if (event.mustSync()) {
                syncExecutionVo(connection, biConnection, execution);
            }
        }
    }

    /**
     * Runs only the notification class for an element event, inline with no timeout worker, then
     * syncs. Only the script type is checked, not the disabled flag. DAOExceptions are wrapped in
     * DogmaException.
     */
    public void executeProEleNotifications(DBConnection connection, DBConnection biConnection, EventVo event, ExecutionVo execution, UserData userData) throws DAOException, DogmaException {
        try {
            ProEleInstanceVo proEleInstance = (ProEleInstanceVo) event.getEvtSource();
            Collection<BasicVo> goodies = new ArrayList<>();
            goodies.add(BusClassVo.getNotificationClass(proEleInstance.getEnvId()));
            if (execution == null) {
                execution = new ExecutionVo();
                execution.setEntityVo(new CompleteEntityVo());
                execution.setProcessVo(new CompleteProcessVo());
            }
            ProEvtBusClassVo proEvtBusClassVo = null;
            BusClassVo busClassVo = null;
            Iterator<BasicVo> it = goodies.iterator();
            while (it.hasNext()) {
                BasicVo goodie = it.next();
                if (goodie instanceof ProEvtBusClassVo) {
                    proEvtBusClassVo = (ProEvtBusClassVo) goodie;
                    busClassVo = BusClassDAO.getInstance().getBusClassWithBinding(connection, proEleInstance.getEnvId(), proEvtBusClassVo.getBusClaId(), proEvtBusClassVo.getBusClaParBndId());
                } else if (goodie instanceof BusClassVo) {
                    busClassVo = (BusClassVo) goodie;
                } else {
                    continue;
                }
                if (!BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(busClassVo.getBusClaType())) {
                    if (execution == null) {
                        execution = new ExecutionVo();
                        execution.setEntityVo(new CompleteEntityVo());
                        execution.setProcessVo(new CompleteProcessVo());
                    }
                    ApiaAbstractClass newClass = BusClassFactory.createNewClass(connection, biConnection, busClassVo, event, execution, userData);
                    // The runtime source type selects which setEvtSource overload receives the
                    // source.
                    if (event.getEvtSource() instanceof ProInstanceVo) {
                        newClass.setEvtSource((ProInstanceVo) event.getEvtSource());
                    } else if (event.getEvtSource() instanceof ProEleInstanceVo) {
                        newClass.setEvtSource((ProEleInstanceVo) event.getEvtSource());
                    } else {
                        newClass.setEvtSource((ExtProEleInstanceVo) event.getEvtSource());
                    }
                    execution = newClass.execute();
                }
            }
            // Always true, since the list always holds the notification entry.
            if (goodies.size() > 0) {
                syncExecutionVo(connection, biConnection, execution);
            }
        } catch (DAOException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Preview events return at once without running anything. The records come from
     * EntityFormService rather than a DAO, and each one sets the execution order before it is
     * resolved. This method neither builds an ExecutionVo nor syncs, so the caller's execution,
     * null included, goes to the factory as it is.
     */
    private void executeFormClasses(DBConnection connection, DBConnection biConnection, EventVo event, ExecutionVo execution, UserData userData) throws DAOException, DogmaException {
        if (event.isPreview()) {
            return;
        }
        try {
            FormVo form = (FormVo) event.getEvtSource();
            Collection<FrmEvtBusClassVo> formClasses = EntityFormService.getInstance().getFormEventClasses(form.getEnvId(), form.getFrmId(), event.getEvtId());
            if (formClasses != null) {
                Iterator<FrmEvtBusClassVo> it = formClasses.iterator();
                FrmEvtBusClassVo formEvtBusClassVo = null;
                while (it.hasNext()) {
                    formEvtBusClassVo = it.next();
                    if (formEvtBusClassVo != null) {
                        // The record's order is stored on the event before the class is built, so
                        // the factory sees it for this class.
                        event.setExecOrder(formEvtBusClassVo.getFrmEvtBusClaExecOrder());
                    }
                    BusClassVo busClassVo = BusClassDAO.getInstance().getBusClassWithBinding(connection, form.getEnvId(), formEvtBusClassVo.getBusClaId(), formEvtBusClassVo.getBusClaParBndId());
                    if (!busClassVo.getFlagValue(BusClassVo.FLAG_DISABLED) && !BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(busClassVo.getBusClaType())) {
                        ApiaAbstractClass newClass = BusClassFactory.createNewClass(connection, biConnection, busClassVo, event, execution, userData);
                        newClass.setEvtSource(event.getEvtSource());
                        // Tells the class whether the event was raised from the monitor.
                        newClass.setFromMonitor(event.isFromMonitor());
                        if (newClass.getExecutionTimeOut() == 0) {
                            execution = newClass.execute();
                        } else {
                            BusClassRunner bcRunner = new BusClassRunner();
                            bcRunner.setAbstractClass(newClass);
                            Thread workThread = new Thread(bcRunner, "Thread for busClass:" + newClass.getBusClaVo().getBusClaName());
                            workThread.setDaemon(false);
                            workThread.start();
                            try {
                                execution = bcRunner.waitExecution(newClass.getExecutionTimeOut());
                            } catch (Throwable th) {
                                if ("MAX_BUS_CLASS".equals(th.getMessage())) {
                                    workThread.interrupt();
                                    newClass.onTimeout();
                                    throw new BusClassException("TIMEOUT EXECUTING : " + newClass.getBusClaVo().getBusClaName());
                                }
                                throw new DogmaException(th);
                            }
                        }
                    }
                }
            }
        } catch (BusClassException e) {
            // Catches the timeout BusClassException thrown in the loop and turns it into the
            // DogmaException type that this method declares.
            throw new DogmaException(e);
        }
    }

    /**
     * Tells whether the field has, for the given event, an enabled business class,
     * optionally restricted to the given class type.
     */
    public boolean hasEnabledClass(FrmFieldVo frmField, Integer busClaType, Integer evtId) throws DogmaException {
        // Opens its own connection, closed in finally, and returns true at the first enabled class
        // that matches. The type is compared as the Integer's string form against getBusClaType;
        // for example busClaType 3 matches "3", and a null type matches any class. An empty or
        // null list gives false. The class is read without its binding, and script-typed classes
        // are not excluded.
        DBConnection apiaConnection = DBManagerUtil.getApiaConnection();
        try {
            Collection<FrmFldEvtBusClassVo> fieldClasses = EntityFormService.getInstance().getFrmFieldEventClasses(frmField.getEnvId(), frmField.getFrmId(), evtId, frmField.getFrmFldId());
            if (fieldClasses != null && fieldClasses.size() > 0) {
                Iterator<FrmFldEvtBusClassVo> it = fieldClasses.iterator();
                while (it.hasNext()) {
                    BusClassVo busClassVo = BusClassDAO.getInstance().getBusClassVo(apiaConnection, frmField.getEnvId(), it.next().getBusClaId());
                    if (!busClassVo.getFlagValue(BusClassVo.FLAG_DISABLED) && (busClaType == null || busClassVo.getBusClaType().equals(busClaType.toString()))) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        } catch (DAOException e) {
            throw new DogmaException(e);
        } finally {
            DBManagerUtil.close(apiaConnection);
        }
    }

    /**
     * Same flow as executeFormClasses but for the classes bound to one form field. Preview events
     * return at once. For an on-change event, attribute bindings are applied afterwards using the
     * execution returned by the last class, or the one passed in if no class ran.
     */
    private void executeFrmFieldClasses(DBConnection connection, DBConnection biConnection, EventVo event, ExecutionVo execution, UserData userData) throws DAOException, DogmaException {
        if (event.isPreview()) {
            return;
        }
        try {
            FrmFieldVo frmField = (FrmFieldVo) event.getEvtSource();
            Collection<FrmFldEvtBusClassVo> formClasses = EntityFormService.getInstance().getFrmFieldEventClasses(frmField.getEnvId(), frmField.getFrmId(), event.getEvtId(), frmField.getFrmFldId());
            if (formClasses != null && formClasses.size() > 0) {
                Iterator<FrmFldEvtBusClassVo> it = formClasses.iterator();
                FrmFldEvtBusClassVo frmFldEvtBusClassVo = null;
                while (it.hasNext()) {
                    frmFldEvtBusClassVo = it.next();
                    if (frmFldEvtBusClassVo != null) {
                        event.setExecOrder(frmFldEvtBusClassVo.getFrmFldEvtBusClaExecOrder());
                    }
                    BusClassVo busClassVo = BusClassDAO.getInstance().getBusClassWithBinding(connection, frmField.getEnvId(), frmFldEvtBusClassVo.getBusClaId(), frmFldEvtBusClassVo.getBusClaParBndId());
                    if (!busClassVo.getFlagValue(BusClassVo.FLAG_DISABLED) && !BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(busClassVo.getBusClaType())) {
                        ApiaAbstractClass newClass = BusClassFactory.createNewClass(connection, biConnection, busClassVo, event, execution, userData);
                        newClass.setEvtSource(event.getEvtSource());
                        newClass.setFromMonitor(event.isFromMonitor());
                        if (newClass.getExecutionTimeOut() == 0) {
                            execution = newClass.execute();
                        } else {
                            BusClassRunner bcRunner = new BusClassRunner();
                            bcRunner.setAbstractClass(newClass);
                            Thread workThread = new Thread(bcRunner, "Thread for busClass:" + newClass.getBusClaVo().getBusClaName());
                            workThread.setDaemon(false);
                            workThread.start();
                            try {
                                execution = bcRunner.waitExecution(newClass.getExecutionTimeOut());
                            } catch (Throwable th) {
                                if ("MAX_BUS_CLASS".equals(th.getMessage())) {
                                    workThread.interrupt();
                                    newClass.onTimeout();
                                    throw new BusClassException("TIMEOUT EXECUTING : " + newClass.getBusClaVo().getBusClaName());
                                }
                                throw new DogmaException(th);
                            }
                        }
                    }
                }
            }
            // The binding step runs on every on-change event, whether or not any class was
            // configured for the field.
            if (EventVo.EVENT_FLD_ONCHANGE == event.getEvtId().intValue()) {
                applyFieldBindings(connection, frmField.getEnvId(), frmField.getFrmId(), frmField.getAttId(), execution, event, userData);
            }
        } catch (BusClassException e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Copies the attribute values of the entity instance selected by the key field
     * into the bound attributes of the current process or entity.
     */
    private void applyFieldBindings(DBConnection connection, Integer envId, Integer frmId, Integer attId, ExecutionVo execution, EventVo event, UserData userData) throws DAOException, DogmaException {
        // Grid-row mode applies when the field has a parent field, or when the execution carries
        // an extended element instance with an index. In that mode only the value at fireIndex is
        // cleared and written; otherwise whole value lists are replaced.
        int fireIndex = 0;
        boolean fromHierGrid = false;
        boolean fromExtHierGrid = false;
        if (event.getEvtSource() instanceof FrmFieldVo) {
            FrmFieldVo frmField = (FrmFieldVo) event.getEvtSource();
            fireIndex = frmField.getFireIndex();
            fromHierGrid = frmField.getFrmFldIdFather() != null;
            fromExtHierGrid = execution.getExtProEleInstVo() != null && execution.getExtProEleInstVo().getProEleInstIndex() != null;
        }
        // Mapping layout as read below: element 0 is a list [entity id, key attribute id], and
        // element 1 maps each source attribute id to its destination attribute ids. A null mapping
        // leaves everything as it was.
        ArrayList attributeMapping = FrmFldEntBindingDAO.getInstance().getMapping(connection, envId, frmId, attId);
        if (attributeMapping == null) {
            return;
        }
        CompleteEntityVo completeEntityVo = execution.getEntityVo();
        CompleteProcessVo completeProcessVo = execution.getProcessVo();
        Integer proInstanceId = null;
        Integer busEntInstanceId = null;
        // The entity instance id comes from the entity part when it is present, otherwise from the
        // process instance; the process instance id is needed only for process-owned forms.
        if (completeEntityVo != null && completeEntityVo.getEntityVo() != null) {
            busEntInstanceId = completeEntityVo.getEntInstanceVo().getBusEntInstId();
        }
        if (completeProcessVo != null && completeProcessVo.getProcInstance() != null) {
            proInstanceId = completeProcessVo.getProcInstance().getProInstId();
            if (busEntInstanceId == null) {
                busEntInstanceId = completeProcessVo.getProcInstance().getBusEntInstId();
            }
        }
        HashMap<Integer, FrmFldValueVo> envAttributes = null;
        // A form owned by a process ("P") targets process attributes, any other owner targets
        // entity attributes. The map is loaded only if absent and is stored back into the
        // execution part, so later code sees the same map.
        if ("P".equals(event.getEvtFrmOwner())) {
            if (completeProcessVo.getAttributes() == null) {
                completeProcessVo.setAttributes(ProInstAttributeDAO.getInstance().getAttributesValues(connection, envId, proInstanceId));
            }
            envAttributes = completeProcessVo.getAttributes();
        } else {
            if (completeEntityVo.getAttributes() == null) {
                completeEntityVo.setAttributes(BusEntInstAttributeDAO.getInstance().getAttributesValues(connection, envId, busEntInstanceId));
            }
            envAttributes = completeEntityVo.getAttributes();
        }
        ArrayList keysAtts = (ArrayList) attributeMapping.get(0);
        HashMap<Integer, Collection<Integer>> originAttributes = (HashMap<Integer, Collection<Integer>>) attributeMapping.get(1);
        Integer busEntityId = (Integer) keysAtts.get(0);
        Integer keyAttId = (Integer) keysAtts.get(1);
        Iterator<Map.Entry<Integer, Collection<Integer>>> it = originAttributes.entrySet().iterator();
        // First pass clears every destination attribute already present and marks it dirty.
        // Because this happens before the key is read, a missing key, a missing value or an
        // unknown instance all leave the bound attributes cleared.
        while (it.hasNext()) {
            Collection<Integer> attributeIds = it.next().getValue();
            for (Integer currentAttId : attributeIds) {
                FrmFldValueVo currentAttribute = envAttributes.get(currentAttId);
                if (currentAttribute != null) {
                    if (!fromHierGrid && !fromExtHierGrid) {
                        currentAttribute.setValues(new ArrayList());
                        currentAttribute.setInitializedCollection(true);
                    } else {
                        currentAttribute.updateValue(null, fireIndex);
                    }
                    currentAttribute.setDirty(true);
                }
            }
        }
        FrmFldValueVo keyAttribute = envAttributes.get(keyAttId);
        if (keyAttribute == null) {
            return;
        }
        // In grid-row mode the key is read from the fired row; otherwise the single value is used.
        Object keyValueObj = (fromHierGrid || fromExtHierGrid) ? keyAttribute.getValue(fireIndex) : keyAttribute.getValue();
        if (keyValueObj == null) {
            return;
        }
        // Conversion of the key: a string is parsed with the environment's number format and
        // truncated, and an unparseable string stops here. A Double is truncated, e.g. 42.7 gives
        // 42. Any other type keeps 0.
        Integer keyValue = 0;
        if (keyValueObj instanceof String) {
            Double keyValDou = DogmaUtil.stringToDouble(envId, (String) keyValueObj);
            if (keyValDou == null) {
                return;
            }
            keyValue = Integer.valueOf(keyValDou.intValue());
        }
        if (keyValueObj instanceof Double) {
            keyValue = Integer.valueOf(((Double) keyAttribute.getValue(fireIndex)).intValue());
        }
        // Looks up the instance of the bound entity whose designation equals the key; none found
        // means the destinations stay cleared.
        Integer busEntInstSourceId = BusEntInstanceDAO.getInstance().getBusEntInstIdByDesig(connection, envId, busEntityId, keyValue);
        if (busEntInstSourceId == null) {
            return;
        }
        HashMap<Integer, FrmFldValueVo> originValues = BusEntInstAttributeDAO.getInstance().getAttributesValues(connection, envId, busEntInstSourceId);
        Set<Map.Entry<Integer, Collection<Integer>>> attributeIdsOrigins = originAttributes.entrySet();
        for (Map.Entry<Integer, Collection<Integer>> originEntry : attributeIdsOrigins) {
            Integer originId = originEntry.getKey();
            Collection<Integer> originAttIds = (Collection) originEntry.getValue();
            FrmFldValueVo originVo = originValues.get(originId);
            for (Integer destAttId : originAttIds) {
                FrmFldValueVo destVo = envAttributes.get(destAttId);
                // A destination missing from the map is created with the label, mask, type and
                // name of its form field when CoreFacade finds one. It is then put into the map so
                // it travels with the other attributes.
                if (destVo == null) {
                    FrmFldValueVo newFrmField = new FrmFldValueVo();
                    FrmFieldVo fieldOri = CoreFacade.getInstance().getFrmFieldByAttId(envId, frmId, destAttId);
                    if (fieldOri != null) {
                        newFrmField.setAttLabel(fieldOri.getLabel());
                        newFrmField.setAttMask(fieldOri.getMask());
                        newFrmField.setAttType(fieldOri.getAttType());
                        newFrmField.setAttName(fieldOri.getAttName());
                    }
                    newFrmField.setAttId(destAttId);
                    newFrmField.setValues(new ArrayList());
                    envAttributes.put(destAttId, newFrmField);
                    destVo = newFrmField;
                }
                // destVo is non-null by this point, so the branch depends only on whether the
                // source instance has the origin attribute.
                if (destVo != null && originVo != null) {
                    // Whole-list mode checks each source value at index i against the
                    // destination's possible values for row i. The check runs only when that row
                    // has a possible-value list.
                    if (!fromHierGrid && !fromExtHierGrid) {
                        ArrayList valuesOri = originVo.getValues();
                        Iterator it2 = valuesOri.iterator();
                        int i = 0;
                        while (it2.hasNext()) {
                            Object object = it2.next();
                            Collection<CmbDataVo> possibleValuesEntity = destVo.getPossibleValues(i);
                            if (possibleValuesEntity != null) {
                                boolean mustThrow = true;
                                Iterator<CmbDataVo> itPos = possibleValuesEntity.iterator();
                                while (itPos.hasNext()) {
                                    CmbDataVo cmbDataVo = itPos.next();
                                    // Matching rule: an entity-backed option compared with a
                                    // Double source value is compared numerically, e.g. 7.0
                                    // against option "7" matches and the list element is rewritten
                                    // to "7". Otherwise the value's toString is compared with the
                                    // option, and null matches only a null option.
                                    if (object == null || cmbDataVo.getValue() == null || !cmbDataVo.isFromEntity() || !(object instanceof Double)) {
                                        if (object == null ? cmbDataVo.getValue() == null : object.toString().equals(cmbDataVo.getValue())) {
                                            mustThrow = false;
                                            break;
                                        }
                                    } else if (((Double) object).equals(Double.valueOf(cmbDataVo.getValue()))) {
                                        mustThrow = false;
                                        valuesOri.set(i, String.valueOf(((Double) object).intValue()));
                                        break;
                                    }
                                }
                                // With no match, server mode logs the detailed message and throws
                                // the generic "errExecBinding". Otherwise it throws
                                // "errBindNotFound" with the attribute name and the value.
                                if (mustThrow) {
                                    Collection labesErr = new ArrayList();
                                    labesErr.add(destVo.getAttName());
                                    labesErr.add(object + "");
                                    if (Configuration.SERVER_MODE) {
                                        Log.error(LabelManager.getName(userData, "errBindNotFound", labesErr));
                                        throw new DogmaException("errExecBinding");
                                    }
                                    throw new DogmaException("errBindNotFound", labesErr);
                                }
                            }
                            i++;
                        }
                        // Values and translations come from the source attribute; both dirty flags
                        // are set on the destination.
                        destVo.setValues(originVo.getValues());
                        destVo.setTranslations(originVo.getTranslations());
                        destVo.setDirty(true);
                        destVo.setTransDirty(true);
                    } else {
                        // Grid-row mode uses only the first source value and checks it against the
                        // options of the fired row, using the same matching rule as above.
                        Object object2 = originVo.getValue(0);
                        Collection<CmbDataVo> possibleValuesEntity2 = destVo.getPossibleValues(fireIndex);
                        if (possibleValuesEntity2 != null) {
                            boolean mustThrow2 = true;
                            Iterator<CmbDataVo> itPos2 = possibleValuesEntity2.iterator();
                            while (itPos2.hasNext()) {
                                CmbDataVo cmbDataVo2 = itPos2.next();
                                if (object2 == null || cmbDataVo2.getValue() == null || !cmbDataVo2.isFromEntity() || !(object2 instanceof Double)) {
                                    if (object2 == null ? cmbDataVo2.getValue() == null : object2.toString().equals(cmbDataVo2.getValue())) {
                                        mustThrow2 = false;
                                        break;
                                    }
                                } else if (((Double) object2).equals(Double.valueOf(cmbDataVo2.getValue()))) {
                                    mustThrow2 = false;
                                    // A numeric match on an entity option replaces the value with
                                    // its integer string, e.g. 7.0 becomes "7".
                                    object2 = String.valueOf(((Double) object2).intValue());
                                    break;
                                }
                            }
                            if (mustThrow2) {
                                Collection labesErr2 = new ArrayList();
                                labesErr2.add(destVo.getAttName());
                                labesErr2.add(object2 + "");
                                if (Configuration.SERVER_MODE) {
                                    Log.error(LabelManager.getName(userData, "errBindNotFound", labesErr2));
                                    throw new DogmaException("errExecBinding");
                                }
                                throw new DogmaException("errBindNotFound", labesErr2);
                            }
                        }
                        // Writes into the fired row only; translations are copied only when the
                        // source has them.
                        destVo.updateValue(object2, fireIndex);
                        if (originVo.getTranslations() != null) {
                            destVo.updateTranslatedValue(originVo.getTranslations(), fireIndex);
                        }
                        destVo.setDirty(true);
                    }
                }
            }
        }
    }

    /**
     * Syncs the process part first and then the entity part. Each is synced only when it has an
     * instance or a non-empty attribute map and its own mustSync flag is set. Both parts must be
     * non-null, as in every ExecutionVo the handlers build themselves.
     */
    private void syncExecutionVo(DBConnection connection, DBConnection biConnection, ExecutionVo execution) throws DAOException, DogmaException {
        // The sync runs under a new UserData with user id "busClass", not under the user that
        // raised the event.
        UserData userData = new UserData();
        userData.setUserId("busClass");
        if ((execution.getProcessVo().getProcInstance() != null || (execution.getProcessVo().getAttributes() != null && execution.getProcessVo().getAttributes().size() > 0)) && execution.getProcessVo().mustSync()) {
            ProcessInstanceService.getInstance().syncProcess(connection, biConnection, execution.getProcessVo(), null, userData);
        }
        if ((execution.getEntityVo().getEntInstanceVo() != null || (execution.getEntityVo().getAttributes() != null && execution.getEntityVo().getAttributes().size() > 0)) && execution.getEntityVo().mustSync()) {
            EntityInstanceService.getInstance().syncEntity(connection, biConnection, execution.getEntityVo(), userData);
        }
    }
}
