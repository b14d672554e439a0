/*
 * Handles an event whose source is a business entity instance. It loads that entity's
 * event-to-status mappings and takes the first one for the current event whose skip condition is
 * empty or evaluates to true. That status is then set on the current entity and persisted. Task
 * and pool names for the evaluation come from completeElementVo when it is present. DAO and
 * workflow exceptions are wrapped in BusClassException.
 */
package com.talvalor.busClass;

import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.Entity;
import com.talvalor.dao.BusEntEvtEntStatusDAO;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.vo.BusEntEvtEntStatusVo;
import com.talvalor.vo.BusEntInstanceVo;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.workflow.WorkflowException;
import com.talvalor.condition.ConditionEvaluator;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;
import java.util.Iterator;

/**
 * dynamic ENTITY_STATE Business Class.
 */
public final class ApiaEntStateClass extends ApiaAbstractClass {

    @Override
    protected void executeClass() throws BusClassException {
        try {
            DBConnection conn = this.getApiaConn();
            BusEntInstanceVo realSource = (BusEntInstanceVo) this.getEventRealSource();
            Integer evtId = this.getEvent().getEvtId();
            BusEntStatusVo entStatus = null;
            if (realSource != null) {
                // Returns the entity's mappings for every event; the loop keeps only those whose
                // event id matches evtId.
                Collection statusForEvents = BusEntEvtEntStatusDAO.getInstance().getEntityEvtStatus(conn, realSource.getEnvId(), realSource.getBusEntId());
                if (statusForEvents != null && statusForEvents.size() > 0) {
                    boolean match = false;
                    BusEntEvtEntStatusVo statusVo = null;
                    Iterator it = statusForEvents.iterator();
                    while (it.hasNext()) {
                        statusVo = (BusEntEvtEntStatusVo) it.next();
                        if (statusVo.getEvtId().equals(evtId)) {
                            // A null or empty skip condition counts as an unconditional match (see
                            // the else branch).
                            if (statusVo.getSkipCond() != null && statusVo.getSkipCond().length() > 0) {
                                System.out.println("statusVo.getSkipCond(): "+statusVo.getSkipCond());
                                System.out.println("statusVo.getSkipCondSql(): "+statusVo.getSkipCondSql());
                                // Check the value of the processSkipCondition
                                String userId = this.getUserData().getUserId();
                                // Task and pool names stay empty when there is no complete
                                // element, or when it has no task or pool id.
                                String tskName = "";
                                if (completeElementVo != null && completeElementVo.getProElement().getTskId() != null) {
                                    tskName = TaskDAO.getInstance().getTaskVo(conn, this.getEnvId(), completeElementVo.getProElement().getTskId()).getTskName();
                                }
                                String poolName = "";
                                if (completeElementVo != null && completeElementVo.getPoolId() != null) {
                                    poolName = PoolDAO.getInstance().getPoolVo(conn, completeElementVo.getPoolId()).getPoolName();
                                }
                                // Evaluates the condition against completeEntityVo, with no
                                // process instance, for the current user, pool and task.
                                boolean processSkipResult = ConditionEvaluator.evaluateCondition(conn, this.getEnvId(), null, statusVo.getSkipCond(),
                                        statusVo.getSkipCondSql(), null, completeEntityVo, null, true, userId, poolName, tskName, "");
                                // The first mapping that evaluates to true wins; later mappings
                                // are not checked.
                                if (processSkipResult) {
                                    match = true;
                                    break;
                                }
                            }
                            else {
                                match = true;
                                break;
                            }
                        }
                    }
                    // After a break, statusVo still holds the matched mapping; when nothing
                    // matched, no status change is made.
                    if (match) {
                        BusEntStatusVo status = new BusEntStatusVo();
                        status.setEntStaId(statusVo.getEntStaId());
                        status.setEntStaName(statusVo.getEntStaName());
                        status.setEnvId(statusVo.getEnvId());
                        Entity comonEntity = this.getCurrentEntity();
                        // The status is built from the mapping's id, name and environment and then
                        // turned into an entity status by the factory.
                        comonEntity.setStatus(BusClaObjFactory.getStatus(conn, status));
                        // Persisting writes the new status; without it the change stays only on
                        // the in-memory entity.
                        comonEntity.persist();
                    }
                }
            }
        }
        catch (WorkflowException workflowException) {
            throw new BusClassException(workflowException);
        }
        catch (DAOException daoException) {
            throw new BusClassException(daoException);
        }
    }
}
