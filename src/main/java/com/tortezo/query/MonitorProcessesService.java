/*
 * Serves process monitoring. It lists processes with a count-then-page pattern, fetches a single
 * process instance, and evaluates a condition. Each method delegates to MonitorProcessDAO or
 * ConditionEvaluator and wraps any exception in DogmaException. One shared instance is created
 * when the class loads.
 */
package com.tortezo.query;

import com.talvalor.DogmaException;
import com.talvalor.Parameters;
import com.talvalor.condition.ConditionEvaluator;
import com.talvalor.dao.MonitorProcessDAO;
import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.NavigationVo;
import com.talvalor.vo.custom.CompleteEntityVo;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
import com.st.db.dataAccess.DBConnection;

class MonitorProcessesService {

    private static MonitorProcessesService instance =
        new MonitorProcessesService();

    protected MonitorProcessesService() { }

    public static MonitorProcessesService getInstance() {
        return instance;
    }

    /**
     * setReachedMax is called after the count is set and before hasReachedMax is read. When
     * REQ_FILTER_ON_MAX is on and the limit is reached, the count becomes 0 and getProcesses is
     * not called.
     */
    public NavigationVo getList(DBConnection con, Integer orgId,
            Integer langId, MonitorProcessFilterVo filterVo)
            throws DogmaException {

        try {
            NavigationVo response = new NavigationVo();

            response.setMaxCount(
            	MonitorProcessDAO.getInstance().getPagedListCount(
            		con, orgId, langId, filterVo));

            response.setReachedMax();

            if (Parameters.REQ_FILTER_ON_MAX && response.hasReachedMax()) {
                response.setMaxCount(0);
            } else {
                response.setData(
                	MonitorProcessDAO.getInstance().getProcesses(
                		con, orgId, langId, filterVo));
            }

            return response;
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Returns whatever the DAO finds for this organisation and process instance id.
     */
    public MonitorProcessVo getProcessInstance(DBConnection con, Integer orgId,
            Integer proInstId) throws DogmaException {

        try {
            return MonitorProcessDAO.getInstance().getProcessInstance(
            		con, orgId, proInstId);
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }

    /**
     * Forwards the arguments to ConditionEvaluator.evaluateCondition in that method's own order,
     * filling in null and false for two parameters not exposed here; the result is the evaluator's
     * boolean.
     */
    public boolean executeCondition(DBConnection con, Integer orgId,
            String typCod, String attId,
            Integer proEleId, String prefix, String suffix,
            String separator, String format, CompleteEntityVo entVo,
            CompleteProcessVo proVo) throws DogmaException {
        try {

            return ConditionEvaluator.evaluateCondition(con, orgId, null,
                    typCod, attId, proEleId, entVo, proVo, false,
                    prefix, suffix, separator, format);
        } catch (Exception e) {
            throw new DogmaException(e);
        }
    }
}
