/*
 * Changes a process instance's priority in its own transaction. It loads the instance, sets the
 * new value, syncs it back and commits, rolling back on DAOException and closing the connection in
 * every case.
 */
package com.talvalor.business.execution;

import com.talvalor.DogmaException;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.ProInstanceVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;

public class ProPriorityService {

    private static final ProPriorityService instance = new ProPriorityService();

    private ProPriorityService() {
    }

    public static ProPriorityService getInstance() {
        return instance;
    }

    /**
     * The priority is stored as given, with no range check here, and the write is attributed to
     * userLogin.
     */
    public void changePriority(Integer envId, Integer proInstId, Integer priority, String userLogin) throws DogmaException {
        DBConnection connection = DBManagerUtil.getApiaConnection();
        try {
            ProInstanceVo proInstVo = ProInstanceDAO.getInstance().getProInstanceVo(connection, envId, proInstId);
            proInstVo.setProPriorityCmp(priority);
            ProInstanceDAO.getInstance().synchronizeDB(connection, proInstVo, userLogin);
            DBManagerUtil.commit(connection);
        }
        catch (DAOException e) {
            DBManagerUtil.rollback(connection);
            throw new DogmaException(e);
        }
        finally {
            DBManagerUtil.close(connection);
        }
    }
}
