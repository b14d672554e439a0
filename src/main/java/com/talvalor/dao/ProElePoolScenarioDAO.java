package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProElePoolScenarioDAO;
import com.talvalor.vo.ProElePoolScenarioVo;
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

public class ProElePoolScenarioDAO extends AbstractProElePoolScenarioDAO {

    public static boolean defaultLog = true;

    /**
     * Computed once at class load. defaultLog is declared above it, so its value is already set
     * when this runs.
     */
    public static boolean logActivity = Configuration.logDAOActivity("ProElePoolScenarioDAO",
            defaultLog);

    /**
     * Unique static instance of this DAO
     */
    private static final ProElePoolScenarioDAO instance = new ProElePoolScenarioDAO();

    /**
     * Required private constructor since this is a singleton
     */
    private ProElePoolScenarioDAO() {
    }

    /**
     * Returns the instance of this DAO
     */
    public static ProElePoolScenarioDAO getInstance() {
        return instance;
    }
    //#******************************************************************************
    // Constants: SQL statements
    //#******************************************************************************
    private static I18N i18n96 = new I18N(
    		"com.talvalor.dao.ProElePoolScenarioDAO");

    /**
     * String definition for SQL statement for retrieval of all
     * ProElePoolScenarioVo
     */
    private static final String sqlAllForProElePoolScenario =
    		i18n96.getString("SQL_ALL_FOR_PRO_ELE_SCENARIO");

    
    
//#*******************************************************************************
//# Entity Finding Methods
//#
//# Put all entity finding methods here. These are usually defined when the
//# table has more than one primary key constraint defined.
//#*******************************************************************************
    /**
     *
     * Allow querying for a list of instances of ProElePoolScenarioVo
	 * @param conn database connection.
     * @throws DAOException
     * @return collection of ProElePoolScenarioVo
     * @pre envId, proId exist
     * @post returns collection of ProElePoolScenarioVo using PreparedStatement
     */
    public Collection<ProElePoolScenarioVo> getAllProElePoolScenarioVo(DBConnection conn, Integer envId,
            Integer proId, Integer proVerId, Integer proEleId, Integer scenarioId) throws DAOException {
        // envId, proId and scenarioId are required and unboxed directly, so a null one throws
        // NullPointerException. proVerId and proEleId are optional extra filters, skipped when
        // null.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Created before the query, so the result is never null; no matching rows gives an empty
        // collection.
        Collection vect = new ArrayList();
        String sql = sqlAllForProElePoolScenario;

        // Filters are appended with AND, so the base SQL must already end in a WHERE condition,
        // and the append order must match the bind order below. For example, proVerId 3 with
        // proEleId null adds only " AND pro_ver_id = ?", bound as placeholder 4 with value 3.
        if (proVerId != null) {
            sql = sql + " AND pro_ver_id = ?";
        }

        if (proEleId != null) {
            sql = sql + " AND pro_ele_id = ?";
        }
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
            int index = 1;
            // The base SQL's first three placeholders must be env, pro and scenario, in this
            // order.
            stmt.setInt(index++, envId.intValue());
            stmt.setInt(index++, proId.intValue());
            stmt.setInt(index++, scenarioId.intValue());
            if (proVerId != null) {
                stmt.setInt(index++, proVerId.intValue());
            }

            if (proEleId != null) {
                stmt.setInt(index++, proEleId.intValue());
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                vect.add(createProElePoolScenarioVo(conn, rs));
            }
        } catch(java.sql.SQLException sqle) {
            throw new DAOException(sqle, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return vect;
    }

    //#******************************************************************************
    // Class methods: Delete all the entries defined in ProElePoolScenario
    //#******************************************************************************
    /**
     *
     * Delete all the values of ProElePoolScenarioVo with given scenarioId
	 * @param conn database connection.
     * @throws DAOException
     * @pre envId, proId, scenarioId exist
     * @post returns void after deleting the records of ProElePoolScenarioVo
     */
    public void deleteAllRolScenario(DBConnection conn, Integer envId, Integer proId, Integer scenarioId, String userId) throws DAOException {

        // Passing null for proVerId and proEleId drops both filters, so every row for this env,
        // pro and scenario is deleted.
        Collection vectRolScenario = getAllProElePoolScenarioVo(conn, envId, proId, null, null, scenarioId);
        if (vectRolScenario != null) {
            Iterator iterProEleRolDurScenario = vectRolScenario.iterator();
            while (iterProEleRolDurScenario.hasNext()) {
                ProElePoolScenarioVo vo = (ProElePoolScenarioVo) iterProEleRolDurScenario.next();
                // 5 marks the entity for deletion
                vo.setEntitySyncType(5);
                // Rows are deleted one at a time through synchronizeDB, on the same connection and
                // tagged with userId.
                super.synchronizeDB(conn, vo, userId);
            }
        }
    }
}
