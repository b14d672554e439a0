package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProEleRolScenarioDAO;
import com.talvalor.vo.ProEleRolScenarioVo;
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

public class ProEleRolScenarioDAO extends AbstractProEleRolScenarioDAO {

    public static boolean defaultLog = true;

    /**
     * Computed once at class load. defaultLog is declared above it, so its value is already set
     * when this runs.
     */
    public static boolean logActivity = Configuration.logDAOActivity("ProEleRolScenarioDAO",
            defaultLog);

    /**
     * Unique static instance of this DAO
     */
    private static final ProEleRolScenarioDAO instance = new ProEleRolScenarioDAO();

    /**
     * Required private constructor since this is a singleton
     */
    private ProEleRolScenarioDAO() {
    }

    /**
     * Returns the instance of this DAO
     */
    public static ProEleRolScenarioDAO getInstance() {
        return instance;
    }
    //#******************************************************************************
    // Constants: SQL statements
    //#******************************************************************************
    private static I18N i18n = new I18N(
    		"com.talvalor.dao.ProEleRolScenarioDAO");

    /**
     * String definition for SQL statement for retrieval of all
     * ProEleRolScenarioVo
     */
    private static final String sqlAllForProEleRolScenario =
    		i18n.getString("SQL_ALL_FOR_PRO_ELE_SCENARIO");

   
//#*******************************************************************************
//# Entity Finding Methods
//#
//# Put all entity finding methods here. These are usually defined when the
//# table has more than one primary key constraint defined.
//#*******************************************************************************
    /**
     *
     * Allow querying for a list of instances of ProEleRolScenarioVo
	 * @param conn database connection.
     * @throws DAOException
     * @return collection of ProEleRolScenarioVo
     * @pre envId, proId exist
     * @post returns collection of ProEleRolScenarioVo using PreparedStatement
     */
    public Collection<ProEleRolScenarioVo> getAllProEleRoLScenarioVo(DBConnection conn, Integer envId,
            Integer proId, Integer proVerId, Integer proEleId, Integer scenarioId) throws DAOException {
        // envId, proId and scenarioId are mandatory and unboxed directly, so a null one throws
        // NullPointerException. proVerId and proEleId narrow the query only when non-null.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Allocated up front, so callers always get a collection, empty when nothing matches,
        // never null.
        Collection vect = new ArrayList();
        String sql = sqlAllForProEleRolScenario;

        // Each optional filter adds an AND clause, so the base SQL must end in a WHERE condition.
        // The append order must equal the bind order below. For example, both filters set to 2 and
        // 7 give placeholders 4 and 5 bound to 2 and 7.
        if (proVerId != null) {
            sql = sql + " AND pro_ver_id = ?";
        }

        if (proEleId != null) {
            sql = sql + " AND pro_ele_id = ?";
        }
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
            int index = 1;
            // The base SQL must list its env, pro and scenario placeholders first, in this order.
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
                vect.add(createProEleRolScenarioVo(conn, rs));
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
    // Class methods: Delete all the entries defined in ProEleRolScenario
    //#******************************************************************************
    /**
     *
     * Delete all the values of ProEleRolScenarioVo with given scenarioId
	 * @param conn database connection.
     * @throws DAOException
     * @pre envId, proId, scenarioId exist
     * @post returns void after deleting the records of ProEleRolScenarioVo
     */
    public void deleteAllRolScenario(DBConnection conn, Integer envId, Integer proId, Integer scenarioId, String userId) throws DAOException {

        // Null proVerId and proEleId mean no narrowing, so every role scenario row for this env,
        // pro and scenario is removed.
        Collection vectRolScenario = getAllProEleRoLScenarioVo(conn, envId, proId, null, null, scenarioId);
        if (vectRolScenario != null) {
            Iterator iterProEleRolDurScenario = vectRolScenario.iterator();
            while (iterProEleRolDurScenario.hasNext()) {
                ProEleRolScenarioVo vo = (ProEleRolScenarioVo) iterProEleRolDurScenario.next();
                // 5 marks the entity for deletion
                vo.setEntitySyncType(5);
                // Each row goes through synchronizeDB separately, on the caller's connection and
                // with userId.
                super.synchronizeDB(conn, vo, userId);
            }
        }
    }
}
