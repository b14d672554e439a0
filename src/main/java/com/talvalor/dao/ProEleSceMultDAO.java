package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProEleSceMultDAO;
import com.talvalor.vo.ProEleSceMultVo;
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

public class ProEleSceMultDAO extends AbstractProEleSceMultDAO {

    public static boolean defaultLog = true;

    /**
     * Computed once at class load. defaultLog is declared above it, so its value is already set
     * when this runs.
     */
    public static boolean logActivity = Configuration.logDAOActivity("ProEleSceMultDAO",
            defaultLog);

    /**
     * Unique static instance of this DAO
     */
    private static final ProEleSceMultDAO instance = new ProEleSceMultDAO();

    /**
     * Required private constructor since this is a singleton
     */
    private ProEleSceMultDAO() {
    }

    /**
     * Returns the instance of this DAO
     */
    public static ProEleSceMultDAO getInstance() {
        return instance;
    }
    //#******************************************************************************
    // Constants: SQL statements
    //#******************************************************************************
    private static I18N i18n = new I18N(
    		"com.talvalor.dao.ProEleSceMultDAO");


    /**
     * String definition for SQL statement for retrieval of all
     * ProEleSceMultVo
     */
    private static final String sqlAllForProEleSceMult =
    		i18n.getString("SQL_ALL_FOR_PRO_ELE_SCENARIO");

    
    
//#********************************************************************************
//# Entity Finding Methods
//#
//# Put all entity finding methods here. These are usually defined when the
//# table has more than one primary key constraint defined.
//#*******************************************************************************
    /**
     *
     * Allow querying for a list of instances of ProEleSceMultVo
     * based on the fields
     * envId, proId, scenarioId and optionally proVerId, proEleId
	 * @param conn database connection.
     * @throws DAOException on database error.
     * @return collection of ProEleSceMultVo
     * @pre none
     * @post returns collection of ProEleSceMultVo using PreparedStatement
     */
    public Collection<ProEleSceMultVo> getAllProEleSceMultVo(DBConnection conn, Integer envId, Integer proId, Integer proVerId, Integer proEleId, Integer scenarioId) throws DAOException {
        // envId, proId and scenarioId are required and unboxed directly, so a null one throws
        // NullPointerException. proVerId and proEleId filter only when non-null.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Allocated before the query, so an empty collection, never null, is returned when no rows
        // match.
        Collection vect = new ArrayList();
        String sql = sqlAllForProEleSceMult;

        // Filters are appended with AND, so the base SQL must end in a WHERE condition, and the
        // append order here must equal the bind order below. For example, proEleId 9 alone adds "
        // AND pro_ele_id = ?", bound as placeholder 4 with value 9.
        if (proVerId != null) {
            sql = sql + " AND pro_ver_id = ?";
        }

        if (proEleId != null) {
            sql = sql + " AND pro_ele_id = ?";
        }
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), sql, true);
            // If sqlAllForProEleSceMult statement is modified then be careful with
            // this index value
            int index = 1;
            // The base SQL's first three placeholders are env, pro and scenario, in this order.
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
                vect.add(createProEleSceMultVo(conn, rs));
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

    /**
     *
     * Delete all the values of ProEleSceMultVo with given scenarioId
     * based on the fields envId, proId, scenarioId
	 * @param conn database connection.
     * @pre envId, proId, scenarioId
     * @post returns void
     */
    public void deleteAllProEleSceMult(DBConnection conn, Integer envId, Integer proId, Integer scenarioId, String userId) throws DAOException {
        // With both optional filters null, every row for this env, pro and scenario is selected
        // for deletion.
        Collection vectSceMult = getAllProEleSceMultVo(conn, envId, proId, null, null, scenarioId);
        if (vectSceMult != null) {
            Iterator iterProEleSceMult = vectSceMult.iterator();
            while (iterProEleSceMult.hasNext()) {
                ProEleSceMultVo vo = (ProEleSceMultVo) iterProEleSceMult.next();
                // 5 marks the entity for deletion
                vo.setEntitySyncType(5);
                // Rows are removed one by one through synchronizeDB, on the given connection and
                // with userId.
                super.synchronizeDB(conn, vo, userId);
            }
        }
    }
}
