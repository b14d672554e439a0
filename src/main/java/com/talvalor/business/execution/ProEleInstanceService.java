/*
 * Writes task attribute changes and monitor dates for process element instances, using only the
 * caller's connection and never committing or closing it. syncProEleInstAttributes compares each
 * element instance's submitted attributes with the stored ones. It then syncs whatever
 * DogmaUtil.compareCollections returns, and times the work through Log.
 */
package com.talvalor.business.execution;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.DogmaException;
import com.talvalor.UserData;
import com.talvalor.dao.ProEleInstAttributeDAO;
import com.talvalor.dao.ProEleInstanceDAO;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.MonitorTaskVo;
import com.talvalor.vo.ProEleInstAttributeVo;
import com.talvalor.vo.custom.ExtProEleInstAttributeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.util.log.Log;

import java.util.Collection;
import java.util.HashMap;

public class ProEleInstanceService {

    private static final ProEleInstanceService instance = new ProEleInstanceService();

    private ProEleInstanceService() {
    }

    public static ProEleInstanceService getInstance() {
        return instance;
    }

    /**
     * attList maps keys of the form proInstId-proEleInstId to submitted attributes. The "isLoaded"
     * key is skipped, and so are keys whose first two parts are not integers. Example: key "40-7"
     * loads the stored attributes for process instance 40, element instance 7. Each write is
     * attributed to uData's user id rather than userLogin, so uData must be non-null whenever a
     * write happens.
     */
    public void syncProEleInstAttributes(DBConnection connection, Integer envId, HashMap<String, Collection<ExtProEleInstAttributeVo>> attList, String userLogin, UserData uData)
            throws DogmaException, DAOException {
        String timer = Log.startTimer(301010, userLogin, "DB, Sync Task Attributes");
        try {
            long start = System.currentTimeMillis();
            if ((attList != null) && (attList.keySet() != null)) {
                for (String key : attList.keySet()) {
                    if (key.equals("isLoaded")) {
                        continue;
                    }
                    // keys have the form "<proInstId>-<proEleInstId>"
                    String[] keys = key.split("-");
                    Integer proInstId = null;
                    Integer proEleInstId = null;
                    try {
                        proInstId = Integer.valueOf(keys[0]);
                        proEleInstId = Integer.valueOf(keys[1]);
                    }
                    catch (NumberFormatException nfe) {
                        continue;
                    }
                    Collection<ExtProEleInstAttributeVo> proEleInstAttributesVo = attList.get(key);
                    Collection<ExtProEleInstAttributeVo> persistentProEleInstAttributeVo = ProEleInstAttributeDAO.getInstance().getAttributesForProEleInstance(connection, envId, proInstId, proEleInstId);
                    // Only entries in the returned collection are written; a null result means
                    // nothing is written for this key.
                    Collection<ExtProEleInstAttributeVo> toUpdatesAtt = DogmaUtil.compareCollections(proEleInstAttributesVo, persistentProEleInstAttributeVo, 1, 5);
                    if (toUpdatesAtt != null) {
                        // Update Data
                        for (ProEleInstAttributeVo proEleInstAttVo : toUpdatesAtt) {
                            ProEleInstAttributeDAO.getInstance().synchronizeDB(connection, proEleInstAttVo, uData.getUserId());
                        }
                    }
                }
            }
            Log.perfDebug((System.currentTimeMillis() - start), "DB, Sync Task Attributes ");
        }
        finally {
            // Stopped in finally so the timer closes even when a DAO call throws.
            Log.stopTimer(301010, timer);
        }
    }

    /**
     * Each monitor task's dates are updated in list order, and nothing happens for a list that
     * CollectionUtil.notEmpty rejects. A DAOException on any task stops the loop, and earlier
     * updates stay in the caller's transaction.
     */
    public void updateProEleInstancesDates(DBConnection connection, Collection<MonitorTaskVo> taskList, String userLogin) throws DogmaException {
        try {
            if (CollectionUtil.notEmpty(taskList)) {
                for (MonitorTaskVo monTaskVo : taskList) {
                    ProEleInstanceDAO.getInstance().updateProEleInstanceDates(connection, monTaskVo, userLogin);
                }
            }
        }
        catch (DAOException e) {
            throw new DogmaException(e);
        }
    }
}
