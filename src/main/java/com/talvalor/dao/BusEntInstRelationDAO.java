/*
 * Reads and deletes relations between business entity instances. Every query is loaded once from
 * this class's resource bundle, and each method follows one pattern: prepare the statement, bind
 * the environment id and then instance ids by position, and map each row with
 * createBusEntInstRelationVo or read a single count. The statement is closed in finally, and any
 * SQLException is rethrown as a DAOException carrying the statement text. The id parameters are
 * unboxed by setInt, so passing a null Integer where it is bound throws NullPointerException. The
 * exception is deleteRelation, which binds its instance ids only when they are non-null.
 */
package com.talvalor.dao;

import com.talvalor.dao.gen.AbstractBusEntInstRelationDAO;
import com.talvalor.vo.BusEntInstRelationVo;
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
 * <p><code>BusEntInstRelationDAO</code></p>
 */
public class BusEntInstRelationDAO extends AbstractBusEntInstRelationDAO {

    /**
     * Each method binds placeholders by position, so a query edited in the bundle must keep the
     * same number and order of parameters that its method sets.
     */
    private static I18N i18n21 = new I18N("com.talvalor.dao.BusEntInstRelationDAO");
    private static String sqlProcessInstances = i18n21.getString("SQL_PROCESS_INSTANCESS");
    private static String sqlIsRelatedA = i18n21.getString("SQL_IS_RELATED_A");
    private static String sqlIsRelatedB = i18n21.getString("SQL_IS_RELATED_B");
    private static String sqlIsRelatedDefB = i18n21.getString("SQL_IS_RELATED_DEF_B");
    private static String sqlDelRelatedDefB = i18n21.getString("SQL_DEL_RELATED_DEF_B");
    private static String sqlCountDefRelatedB = i18n21.getString("SQL_COUNT_DEF_RELATED_B");
    private static String sqlGetBusEntInstRelations = i18n21.getString("SQL_GET_BUS_ENT_INST_RELATIONS");
    private static String sqlDeleteRelation = i18n21.getString("SQL_DELETE_RELATION");


    /**
     * A single shared instance; all per-call state lives in local variables, so callers can share
     * it.
     */
    private static final BusEntInstRelationDAO INSTANCE = new BusEntInstRelationDAO();

    /**
     * Returns the unique instance of BusEntInstRelationDAO.
     *
     * @see BusEntInstRelationDAO
     */
    public static BusEntInstRelationDAO getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a collection of relations for a business entity instance Id
     *
     * @throws DAOException
     */
    public Collection<BusEntInstRelationVo> getEntityRelations(DBConnection con, Integer envId, Integer busEntInstId)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<BusEntInstRelationVo> result = new ArrayList<BusEntInstRelationVo>();
        try {
            String sql = sqlProcessInstances;
            stmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
            // busEntInstId fills both parameter 2 and parameter 3, so the query must compare the
            // same instance in two places.
            stmt.setInt(1, envId);
            stmt.setInt(2, busEntInstId);
            stmt.setInt(3, busEntInstId);
            rs = stmt.executeQuery();
            while (rs.next())
                result.add(createBusEntInstRelationVo(con, rs));
        } catch (SQLException e) {
            // The statement text is added to the exception so the failing SQL and its bound values
            // can be seen in logs.
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                // Per JDBC, closing the statement also closes the result set it produced.
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return result;
    }

    /**
     * Returns the count of definitive B relations of this business entity instance, or 0 if none is found
     *
     * @throws DAOException
     */
    public Integer getBusEntDefInstRelationsBCount(DBConnection con, Integer envId, Integer busEntInstId)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Stays null only until the query succeeds: it is then set to the count or to 0, and any
        // failure throws instead of returning.
        Integer result = null;
        try {
            String sql = sqlCountDefRelatedB;
            stmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
            stmt.setInt(1, envId);
            stmt.setInt(2, busEntInstId);
            rs = stmt.executeQuery();
            // A missing row yields 0, and getInt also returns 0 when the count column is SQL NULL,
            // so the caller never gets null.
            if (rs.next())
                result = rs.getInt(1);
            else
                result = 0;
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

    /**
     * Returns a collection of directed relations for a business entity instance Id
     * where the entity is the 'b'.
     *
     * @throws DAOException
     */
    public Collection<BusEntInstRelationVo> getEntityRelationsB(DBConnection con, Integer envId, Integer busEntInstId)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<BusEntInstRelationVo> result = new ArrayList<BusEntInstRelationVo>();
        try {
            // Differs from getEntityRelationsA only in the query used; both bind the environment
            // id and then the instance id.
            String sql = sqlIsRelatedB;
            stmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
            stmt.setInt(1, envId);
            stmt.setInt(2, busEntInstId);
            rs = stmt.executeQuery();
            while (rs.next())
                result.add(createBusEntInstRelationVo(con, rs));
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

    /**
     * Returns a collection of directed relations for a business entity instance Id
     * where the entity is the 'a'.
     *
     * @throws DAOException
     */
    public Collection<BusEntInstRelationVo> getEntityRelationsA(DBConnection con, Integer envId, Integer busEntInstId)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<BusEntInstRelationVo> result = new ArrayList<BusEntInstRelationVo>();
        try {
            // Same two parameters as the B variant, with the instance used in the 'a' role of the
            // relation.
            String sql = sqlIsRelatedA;
            stmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
            stmt.setInt(1, envId);
            stmt.setInt(2, busEntInstId);
            rs = stmt.executeQuery();
            while (rs.next())
                result.add(createBusEntInstRelationVo(con, rs));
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

    /**
     * Returns a collection of definitive B relations for a business entity instance Id
     *
     * @throws DAOException
     */
    public Collection<BusEntInstRelationVo> getEntityDefRelationsB(DBConnection con, Integer envId, Integer busEntInstId)
            throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<BusEntInstRelationVo> result = new ArrayList<BusEntInstRelationVo>();
        try {
            // Selects only the definitive B relations; deleteEntityDefRelationsB and
            // getBusEntDefInstRelationsBCount use matching queries for the same set.
            String sql = sqlIsRelatedDefB;
            stmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
            stmt.setInt(1, envId);
            stmt.setInt(2, busEntInstId);
            rs = stmt.executeQuery();
            while (rs.next())
                result.add(createBusEntInstRelationVo(con, rs));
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

    /**
     * Removes the definitive B relations of a business entity instance
     *
     * @throws DAOException
     */
    public void deleteEntityDefRelationsB(DBConnection con, Integer envId, Integer busEntInstId)
            throws DAOException {
        PreparedStatement stmt = null;
        try {
            String sql = sqlDelRelatedDefB;
            stmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
            // envId is bound to both parameters 1 and 2 and the instance to parameter 3, so the
            // delete query must use the environment twice before the instance.
            stmt.setInt(1, envId);
            stmt.setInt(2, envId);
            stmt.setInt(3, busEntInstId);
            // execute is used because the number of affected rows is not needed.
            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    /**
     * Returns a collection of relations for the environment
     *
     * @return a Collection of BusEntInstRelationVo
     * @throws DAOException
     */
    public Collection<BusEntInstRelationVo> getBusEntInstRelationsByEnv(DBConnection con, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<BusEntInstRelationVo> result = new ArrayList<BusEntInstRelationVo>();
        try {
            // Filters only by environment, so every relation in that environment is loaded into
            // memory.
            String sql = sqlGetBusEntInstRelations;
            stmt = StatementFactory.getStatement(getDBConnection(con), sql, true);
            stmt.setInt(1, envId);
            rs = stmt.executeQuery();
            while (rs.next())
                result.add(createBusEntInstRelationVo(con, rs));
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

    /**
     * Deletes the specified relation; null instance ids are not used as filters
     *
     * @throws DAOException
     */
    public void deleteRelation(DBConnection con, Integer envId, Integer busEntInstIdA, Integer busEntInstIdB)
            throws DAOException {
        PreparedStatement stmt = null;
        try {
            StringBuffer sql = new StringBuffer();
            // The base query must take the environment id as its only placeholder and end in a
            // WHERE clause, because optional conditions are appended with AND.
            sql.append(sqlDeleteRelation);
            if (busEntInstIdA != null)
                sql.append(" AND bus_ent_ins_id_a=?");
            // If both ids are null, nothing is appended and the delete removes whatever the base
            // query matches for the environment alone.
            if (busEntInstIdB != null)
                sql.append(" AND bus_ent_ins_id_b=?");
            stmt = StatementFactory.getStatement(getDBConnection(con), sql.toString(), true);
            // aux tracks the next parameter index, so the bind order matches the order in which
            // conditions were appended. For example, with A null and B=7 the SQL gains only the b
            // condition, envId goes to index 1 and 7 to index 2.
            int aux = 1;
            // envId is always bound and unboxed, so it must not be null.
            stmt.setInt(aux++, envId);
            if (busEntInstIdA != null)
                stmt.setInt(aux++, busEntInstIdA);
            if (busEntInstIdB != null)
                stmt.setInt(aux++, busEntInstIdB);
            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

}
