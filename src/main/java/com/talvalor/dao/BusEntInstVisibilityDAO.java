package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusEntInstVisibilityDAO;
import com.talvalor.vo.BusEntInstVisibilityVo;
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
 * <p><code>BusEntInstVisibilityDAO</code></p>
 */
public class BusEntInstVisibilityDAO extends AbstractBusEntInstVisibilityDAO {

    public static boolean defaultLog = true;
    public static boolean logActivity = Configuration.logDAOActivity("BusEntInstVisibilityDAO", defaultLog);

    private static final BusEntInstVisibilityDAO INSTANCE = new BusEntInstVisibilityDAO();
    private static I18N i18n = new I18N("com.talvalor.dao.BusEntInstVisibilityDAO");
    private static String sqlGetBusEntInstVisByEntInst = i18n.getString("SQL_GET_BUS_ENT_INST_VIS_BY_ENT_INST");

    private BusEntInstVisibilityDAO() {
    }

    public static BusEntInstVisibilityDAO getInstance() {
        return INSTANCE;
    }

    // only logs when DAO activity logging is enabled
    @Override
    protected void insertLog(DBConnection con, BusEntInstVisibilityVo vo, String busClass, String action) throws DAOException {
        if (logActivity)
            super.insertLog(con, vo, busClass, action);
    }

    /**
     * Returns a Collection of @see BusEntInstVisibilityVo, each with its pool name set
     *
     * @param con          DBConnection
     * @param envId        Environment filter
     * @param busEntInstId BusEntInst Id filter
     * @return a Collection of BusEntInstVisibilityVo
     * @throws DAOException
     */
    public Collection<BusEntInstVisibilityVo> getBusEntInstVisibilitiesByBusEntInstId(DBConnection con, Integer envId, Integer busEntInstId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<BusEntInstVisibilityVo> result = new ArrayList<BusEntInstVisibilityVo>();
        BusEntInstVisibilityVo visibilityVo;

        try {
            String sql = sqlGetBusEntInstVisByEntInst;
            stmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
            stmt.setInt(1, envId);
            stmt.setInt(2, busEntInstId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                visibilityVo = createBusEntInstVisibilityVo(con, rs);
                visibilityVo.setPoolName(rs.getString("POOL_NAME"));
                result.add(visibilityVo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, stmt != null ? stmt.toString() : sqlGetBusEntInstVisByEntInst);
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return result;
    }

    /** 
     * For each BusEntInstVisibilityVo updates the business entity instance Id and synchronize the DB. 
     *
     * @param con          DBConnection
     * @param collVisibilities Collection of BusEntInstVisibilityVo
     * @param busEntInstId BusEntInst Id to set
     * @throws DAOException
     */
    public void syncVisibilities(DBConnection con, Collection<BusEntInstVisibilityVo> collVisibilities, Integer busEntInstId,
                                 String busClass) throws DAOException {
        if (collVisibilities != null) {
            for (BusEntInstVisibilityVo visVo : collVisibilities) {
                visVo.setBusEntInstId(busEntInstId);
                synchronizeDB(con, visVo, busClass);
            }
        }
    }

}
