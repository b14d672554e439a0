/*
 * Keeps per-instance counters, one record per statistic type, and reads all of an instance's
 * statistics. addView and addEvaluation each do a read-modify-write: they look up the record for a
 * type through getBusEntInstStatisticsVo, build a new one when none exists, or raise the loaded
 * count. They then write it back through synchronizeDB, passing sync type 1 for a newly built
 * record and 3 for a loaded one. Type 4 is the view counter; addEvaluation updates types 1 and 2.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractBusEntInstStatisticsDAO;
import com.talvalor.vo.BusEntInstStatisticsVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * <p><code>BusEntInstStatisticsDAO</code></p>
 */
public class BusEntInstStatisticsDAO extends AbstractBusEntInstStatisticsDAO {

    private static final BusEntInstStatisticsDAO INSTANCE = new BusEntInstStatisticsDAO();
    private static I18N i18n = new I18N("com.talvalor.dao.BusEntInstStatisticsDAO");
    /**
     * Query loaded once from the class's resource bundle; it takes the environment id and then the
     * instance id.
     */
    private static String sqlGetBusEntInstStatsByEntInst = i18n.getString("SQL_GET_BUS_ENT_INST_STATS_BY_ENT_INST");

    /**
     * Returns the unique instance of BusEntInstStatisticsDAO.
     *
     * @see BusEntInstStatisticsDAO
     */
    public static BusEntInstStatisticsDAO getInstance() {
        // Shared instance; addView and addEvaluation also go through it for lookups and writes.
        return INSTANCE;
    }

    /**
     * Updates the entity statistics adding 1 to the view statistic (type 4)
     *
     * @throws DAOException
     */
    public void addView(DBConnection con, Integer envId, Integer busEntInstId) throws DAOException {
        //get if this business entity instance has some views. If not it's necessary to create them
        BusEntInstStatisticsVo busEntInstStaVo = getInstance().getBusEntInstStatisticsVo(con, envId, busEntInstId, 4);
        // A null lookup means the instance has no view record yet, so one is built with count 1
        // instead of being incremented.
        if (busEntInstStaVo == null) {
            busEntInstStaVo = new BusEntInstStatisticsVo();
            busEntInstStaVo.setEnvId(envId);
            busEntInstStaVo.setBusEntInstId(busEntInstId);
            busEntInstStaVo.setBusEntInstStaType(4);
            busEntInstStaVo.setBusEntInstDispCount(1);
            busEntInstStaVo.setEntitySyncType(1);
        } else {
            // An existing record is raised by one, for example 5 views become 6, and marked with
            // sync type 3 so it is written as a loaded record.
            busEntInstStaVo.setBusEntInstDispCount(busEntInstStaVo.getBusEntInstDispCount() + 1);
            busEntInstStaVo.setEntitySyncType(3);
        }
        // The fixed string "busClass" is the business class passed to synchronizeDB for every
        // statistics write.
        getInstance().synchronizeDB(con, busEntInstStaVo, "busClass");
    }

    /**
     * Updates the entity statistics adding 1 to statistic type 1 and count to statistic type 2
     *
     * @throws DAOException
     */
    public void addEvaluation(DBConnection con, Integer envId, Integer busEntInstId, int count) throws DAOException {
        //statistic type 1
        BusEntInstStatisticsVo busEntInstStaVo = getInstance().getBusEntInstStatisticsVo(con, envId, busEntInstId, 1);
        // Type 1 grows by exactly one for each call, whatever count is passed.
        if (busEntInstStaVo == null) {
            busEntInstStaVo = new BusEntInstStatisticsVo();
            busEntInstStaVo.setEnvId(envId);
            busEntInstStaVo.setBusEntInstId(busEntInstId);
            busEntInstStaVo.setBusEntInstStaType(1);
            busEntInstStaVo.setBusEntInstDispCount(1);
            busEntInstStaVo.setEntitySyncType(1);
        } else {
            busEntInstStaVo.setBusEntInstDispCount(busEntInstStaVo.getBusEntInstDispCount() + 1);
            busEntInstStaVo.setEntitySyncType(3);
        }
        getInstance().synchronizeDB(con, busEntInstStaVo, "busClass");

        //statistic type 2
        busEntInstStaVo = getInstance().getBusEntInstStatisticsVo(con, envId, busEntInstId, 2);
        if (busEntInstStaVo == null) {
            busEntInstStaVo = new BusEntInstStatisticsVo();
            busEntInstStaVo.setEnvId(envId);
            busEntInstStaVo.setBusEntInstId(busEntInstId);
            busEntInstStaVo.setBusEntInstStaType(2);
            // A new type-2 record starts at count rather than 1, and count is not checked, so zero
            // or negative values are stored as given.
            busEntInstStaVo.setBusEntInstDispCount(count);
            busEntInstStaVo.setEntitySyncType(1);
        } else {
            // Existing totals accumulate. For example, type 1 at 2 and type 2 at 9 with count 4
            // become 3 and 13.
            busEntInstStaVo.setBusEntInstDispCount(busEntInstStaVo.getBusEntInstDispCount() + count);
            busEntInstStaVo.setEntitySyncType(3);
        }
        getInstance().synchronizeDB(con, busEntInstStaVo, "busClass");
    }

    /**
     * Returns a Collection of @see BusEntInstStatisticsVo. Each Vo has the statistic for an "entity/business entity id" 
     *
     * @throws DAOException
     */
    public Collection<BusEntInstStatisticsVo> getBusEntInstStatisticsByBusEntInstId(DBConnection con, Integer envId, Integer busEntInstId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Starts empty, so an instance with no statistic rows yields an empty collection rather
        // than null.
        Collection<BusEntInstStatisticsVo> result = new ArrayList<BusEntInstStatisticsVo>();

        try {
            String sql = sqlGetBusEntInstStatsByEntInst;
            stmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
            stmt.setInt(1, envId);
            stmt.setInt(2, busEntInstId);
            rs = stmt.executeQuery();
            while (rs.next())
                result.add(createBusEntInstStatisticsVo(con, rs));
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return result;
    }

}
