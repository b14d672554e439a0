/*
 * Reads and deletes process-element scenario rows for one process in a simulation scenario,
 * through a single shared instance. getAllFullProEleScenarioVo runs a bundled query filtered by
 * environment, process and scenario, and can narrow it to one version. Only in that narrowed case
 * does it call populate, which fills each vo from the results of four other DAOs.
 * getProVersionInUse looks up one version id. deleteAllProEleScenario reuses the unnarrowed read
 * to find the rows it passes to synchronizeDB.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProEleScenarioDAO;
import com.talvalor.vo.ProEleScenarioVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ProEleScenarioDAO extends AbstractProEleScenarioDAO {
    public static boolean defaultLog = true;
    /**
     * Read once at class load from Configuration under this class's name, with defaultLog as the
     * fallback. Changing defaultLog afterwards does not change this value.
     */
    public static boolean logActivity = Configuration.logDAOActivity("ProEleScenarioDAO", defaultLog);

    /**
     * Eagerly created singleton; the private constructor leaves getInstance as the only way to
     * obtain the DAO.
     */
    private static final ProEleScenarioDAO instance = new ProEleScenarioDAO();

    private ProEleScenarioDAO() {

    }

    public static ProEleScenarioDAO getInstance() {
        return instance;
    }

    private static I18N messages = new I18N(ProEleScenarioDAO.class.getName());
    /**
     * Both statements come from the bundle keyed by this class name and are resolved once, when
     * the class loads.
     */
    private static final String allForProScenarioSql = messages.getString("SQL_ALL_FOR_PRO_SCENARIO");
    private static final String proVersionInUseSql = messages.getString("SQL_GET_PRO_VER_ID_IN_USE");

    /**
     * Get all ProEleScenario objects for a process in a simulation scenario. If proVerId is given, only that
     * version is read and each object is populated with its related data.
     * 
     * @param: con the db connection
     * @param: envId
     * @param: proId
     * @param: proVerId - may be null
     * @param: simSceId
     */
    public Collection<ProEleScenarioVo> getAllFullProEleScenarioVo(DBConnection con, Integer envId, Integer proId, Integer proVerId, Integer simSceId)
            throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet results = null;
        Collection<ProEleScenarioVo> proEleScens = new ArrayList<ProEleScenarioVo>();
        // The optional version filter is appended as text, so the bundled statement must end in a
        // condition that an AND clause can extend.
        String sql = allForProScenarioSql;
        if (proVerId != null) {
            sql += " AND pro_ver_id = ?";
        }
        try {
            pstmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
            // Placeholders are filled in the order environment, process, scenario, then version
            // only when it was appended. A null for any of the first three fails at intValue
            // before the query runs.
            int i = 1;
            pstmt.setInt(i++, envId.intValue());
            pstmt.setInt(i++, proId.intValue());
            pstmt.setInt(i++, simSceId.intValue());
            if (proVerId != null) {
                pstmt.setInt(i++, proVerId.intValue());
            }

            results = pstmt.executeQuery();
            while (results.next()) {
                ProEleScenarioVo proEleScenVo = createProEleScenarioVo(con, results);
                // Related pools, dependencies and probabilities are loaded only for a
                // single-version read. With a null proVerId, each vo carries just its own row's
                // columns.
                if (proVerId != null) {
                    populate(con, proEleScenVo);
                }
                proEleScens.add(proEleScenVo);
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return proEleScens;
    }

    /**
     * Get the pools, dependencies, multiplicity and role probabilities for this scenario element
     * 
     */
    public void populate(DBConnection con, ProEleScenarioVo vo) throws DAOException {
        // A null vo is ignored rather than rejected.
        if (vo == null) {
            return;
        }
        // Every lookup uses the same five keys taken from the vo, so the vo must already hold its
        // environment, process, version, element and scenario ids.
        vo.setPools(ProElePoolScenarioDAO.getInstance().getAllProElePoolScenarioVo(con, vo.getEnvId(), vo.getProId(), vo.getProVerId(),
                vo.getProEleId(), vo.getSimSceId()));

        vo.setDependencies(ProEleDepScenarioDAO.getInstance().getAllInProEleDepScenarioVo(con, vo.getEnvId(), vo.getProId(), vo.getProVerId(),
                vo.getProEleId(), vo.getSimSceId()));

        vo.setDependencies(ProEleDepScenarioDAO.getInstance().getAllOutProEleDepScenarioVo(con, vo.getEnvId(), vo.getProId(), vo.getProVerId(),
                vo.getProEleId(), vo.getSimSceId()));

        vo.setMultProbabilities(ProEleSceMultDAO.getInstance().getAllProEleSceMultVo(con, vo.getEnvId(), vo.getProId(), vo.getProVerId(),
                vo.getProEleId(), vo.getSimSceId()));
        vo.setRolProbabilities(ProEleRolScenarioDAO.getInstance().getAllProEleRoLScenarioVo(con, vo.getEnvId(), vo.getProId(), vo.getProVerId(),
                vo.getProEleId(), vo.getSimSceId()));

    }

    /**
     * Get the proVerId in use for the scenario, or 0 if none is found
     * 
     */
    public Integer getProVersionInUse(DBConnection con, Integer envId, Integer proId, Integer simSceId) throws DAOException {
        PreparedStatement pstmt = null;
        ResultSet results = null;

        try {
            pstmt = StatementFactory.getStatement(getDBConnection(con), proVersionInUseSql, true);
            pstmt.setInt(1, envId.intValue());
            pstmt.setInt(2, proId.intValue());
            pstmt.setInt(3, simSceId.intValue());

            results = pstmt.executeQuery();
            // Only the first column of the first row is used. With no row the method falls through
            // to return 0, and a SQL NULL in that column also reads as 0 through JDBC getInt.
            if (results.next()) {
                return results.getInt(1);
            }
        } catch (SQLException ex) {
            throw new DAOException(ex, pstmt.toString());
        } finally {
            try {
                pstmt.close();
            } catch (SQLException ex) {
                throw new DAOException(ex);
            }
        }
        return 0;
    }

    /**
     * Delete all records in a given simulation scenario for a given process diagram
     * 
     */
    public void deleteAllProEleScenario(DBConnection con, Integer envId, Integer proId, Integer simSceId, String maintainableById)
            throws DAOException {

        // Passing null for the version reads rows of every version and does not populate their
        // related data.
        Collection proEleScenarios = getAllFullProEleScenarioVo(con, envId, proId, null, simSceId);

        if (proEleScenarios != null) {
            Iterator it = proEleScenarios.iterator();
            while (it.hasNext()) {
                ProEleScenarioVo proEleScenarioVo = (ProEleScenarioVo) it.next();
                // Each row is tagged with entity sync type 5 before synchronizeDB receives it with
                // the maintainer id. Rows are handled one at a time, in query order.
                proEleScenarioVo.setEntitySyncType(5);
                synchronizeDB(con, proEleScenarioVo, maintainableById);
            }
        }
    }
}
