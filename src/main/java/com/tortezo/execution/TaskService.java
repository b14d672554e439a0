/*
 * Supports task execution: it stores entity and process attribute values and resolves a process
 * element instance to its task title or pool. Every method except getEntityAttCmbValue runs on a
 * caller-supplied connection and turns DAOException into DogmaException. getEntityAttCmbValue
 * opens and closes its own connection, so its read happens outside the caller's transaction.
 */
package com.tortezo.execution;

import com.talvalor.DogmaException;
import com.talvalor.dao.BusEntInstAttributeDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.dao.ProElementDAO;
import com.talvalor.dao.ProInstAttributeDAO;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.TaskDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusEntInstAttributeVo;
import com.talvalor.vo.ProEleInstanceVo;
import com.talvalor.vo.ProElementVo;
import com.talvalor.vo.ProInstAttributeVo;
import com.talvalor.vo.ProInstanceVo;
import com.talvalor.vo.TaskVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

public class TaskService {

    private static TaskService instance = new TaskService();

    private TaskService() {}

    public static TaskService getInstance() {
        return instance;
    }

    /**
     * Only passes vo to synchronizeDB, so what gets written depends on the sync type the caller
     * set on vo; insertProAttInTsk works the same way.
     */
    public void insertExecutionEntAttInTsk(DBConnection conn, BusEntInstAttributeVo vo, String authenticatedUser) throws DogmaException {
        try {
            BusEntInstAttributeDAO.getInstance().synchronizeDB(conn, vo, authenticatedUser);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }
    }

    public void insertProAttInTsk(DBConnection conn, ProInstAttributeVo vo, String authenticatedUser) throws DogmaException {
        try {
            ProInstAttributeDAO.getInstance().synchronizeDB(conn, vo, authenticatedUser);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }
    }

    /**
     * Chains four lookups: the element instance, then the process instance, then the process
     * element, then the task; a null at any step gives a null title. The proId argument keys both
     * instance lookups, while the element lookup uses the process id and version read from the
     * instance together with the element id.
     */
    public String getTskTitleByProEleInstance(DBConnection conn, Integer envId, Integer proId, Integer proEleInstId) throws DogmaException {
        String proTitle = null;
        try {
            ProEleInstanceVo vo = ProEleInstanceDAO.getInstance().getProEleInstanceVo(conn, envId, proId, proEleInstId);
            if (vo != null) {
                ProInstanceVo proInst = ProInstanceDAO.getInstance().getProInstanceVo(conn, envId, proId);
                if (proInst != null) {
                    ProElementVo proEle = ProElementDAO.getInstance().getProElementVo(conn, envId, proInst.getProId(), proInst.getProVerId(), vo.getProEleId());
                    if (proEle != null) {
                        TaskVo taskVo = TaskDAO.getInstance().getTaskVo(conn, envId, proEle.getTskId());
                        if (taskVo != null) {
                            proTitle = taskVo.getTskTitle();
                        }
                    }
                }
            }
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }
        return proTitle;
    }

    /**
     * Reads only the element instance and returns its pool id, or null when the instance is not
     * found.
     */
    public Integer getTaskPoolByProEleInstance(DBConnection conn, Integer envId, Integer proId, Integer proEleInstId) throws DogmaException {
        try {
            ProEleInstanceVo proEleInst = ProEleInstanceDAO.getInstance().getProEleInstanceVo(conn, envId, proId, proEleInstId);
            if (proEleInst == null) {
                return null;
            } else {
                return proEleInst.getPoolId();
            }
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        }
    }

    public String getEntityAttCmbValue(Integer instEnvId, Integer instId, Integer instAttId) throws DogmaException {
        // The connection is closed in finally whether the query returns or throws.
        DBConnection conn = DBManagerUtil.getApiaConnection();
        try {
            return ProInstanceDAO.getInstance().getEntityAttCmbValue(conn, instEnvId, instId, instAttId);
        } catch (DAOException ex) {
            throw new DogmaException(ex);
        } finally {
            DBManagerUtil.close(conn);
        }
    }

}
