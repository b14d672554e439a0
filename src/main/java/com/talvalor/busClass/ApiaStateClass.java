/*
 * Handles an event on a process element instance. It loads the status mappings set up for that
 * element's process version and for the current event. It takes the first mapping that has no
 * evaluation condition or whose condition evaluates to true, then sets that status on the current
 * entity and persists it. DAO and workflow exceptions are wrapped in BusClassException.
 */
package com.talvalor.busClass;

import com.talvalor.busClass.object.BusClaObjFactory;
import com.talvalor.busClass.object.Entity;
import com.talvalor.dao.PoolDAO;
import com.talvalor.dao.ProEleBusEntStatusDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.vo.BusEntStatusVo;
import com.talvalor.vo.ProEleBusEntStatusVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.workflow.WorkflowException;
import com.talvalor.condition.ConditionEvaluator;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

import java.util.Collection;
import java.util.Iterator;

/**
 * dynamic STATE Business Class.
 */
public final class ApiaStateClass extends ApiaAbstractClass {

    @Override
    protected void executeClass() throws BusClassException {
        try {
            DBConnection conn = this.getApiaConn();
            ProEleInstanceVo realSource = (ProEleInstanceVo) this.getEventRealSource();
            BusEntStatusVo entStatus = null;
            if (realSource != null) {
                // The query already filters by environment, process, version, element and event
                // id, so the loop does no further filtering.
                Collection statusForEvents = ProEleBusEntStatusDAO.getInstance().getProEleBusEntStatus(conn, realSource.getEnvId(), realSource.getProId(), realSource.getProVerId(), realSource.getProEleId(), this.getEvent().getEvtId());
                if (statusForEvents != null && statusForEvents.size() > 0) {
                    boolean match = false;
                    ProEleBusEntStatusVo statusVo = null;
                    Iterator it = statusForEvents.iterator();
                    while (it.hasNext()) {
                        statusVo = (ProEleBusEntStatusVo) it.next();
                        // Only a null condition counts as an unconditional match; an empty string
                        // is still passed to evaluation.
                        if (statusVo.getProEleBusEntStaEvalCond() == null) {
                            match = true;
                            break;
                        }
                        else {
                            // Pool, element and task lookups are repeated for each conditional
                            // mapping until one matches.
                            String poolName = PoolDAO.getInstance().getPoolVo(conn, realSource.getPoolId()).getPoolName();
                            ProElementVo proElementVo = ProElementDAO.getInstance().getProElementVo(conn, realSource.getEnvId(), realSource.getProId(), realSource.getProVerId(), realSource.getProEleId());
                            String tskName = TaskDAO.getInstance().getTaskVo(conn, proElementVo.getEnvId(), proElementVo.getTskId()).getTskName();
                            // Evaluates with the process instance id and no entity, for the
                            // current user, pool and task.
                            boolean result = ConditionEvaluator.evaluateCondition(conn, realSource.getEnvId(), null, statusVo.getProEleBusEntStaEvalCond(), statusVo.getProEleBusEntStaEvalSql(), realSource.getProInstId(), null, null, true, this.getUserData().getUserId(), poolName, tskName, "");
                            if (result) {
                                match = true;
                                break;
                            }
                        }
                    }
                    // After a break, statusVo holds the matched mapping, whose id, name and
                    // environment form the new status.
                    if (match) {
                        BusEntStatusVo status = new BusEntStatusVo();
                        status.setEntStaId(statusVo.getEntStaId());
                        status.setEntStaName(statusVo.getStaName());
                        status.setEnvId(statusVo.getEnvId());
                        Entity comonEntity = this.getCurrentEntity();
                        comonEntity.setStatus(BusClaObjFactory.getStatus(conn, status));
                        // Persisting writes the new status for the entity.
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
