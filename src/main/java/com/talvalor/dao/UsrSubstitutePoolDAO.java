/*
 * Reads and deletes substitute-pool rows using SQL text that is loaded once from a resource bundle
 * into static strings. getInstance hands out the shared per-database subclass chosen by
 * Configuration.DB_IMPLEMENTATION. Each data method follows one path: get a PreparedStatement from
 * StatementFactory on the connection that getDBConnection resolves, bind parameters by position,
 * execute, map each row, and close the statement in a finally block. The two lookups keyed by
 * login and substitute share one query and differ only in whether they build value objects or keep
 * pool ids.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractUsrSubstitutePoolDAO;
import com.talvalor.vo.UsrSubstitutePoolVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public abstract class UsrSubstitutePoolDAO extends AbstractUsrSubstitutePoolDAO {

    /** Default value of the DAO activity log switch for this class. */
    public static boolean defaultLog = true;
    /** DAO activity log switch for this class. */
    public static boolean logActivity = Configuration.logDAOActivity("UsrSubstitutePoolDAO", defaultLog);
    /** I18N bundle holding the SQL queries*/ 
    private static I18N i18n = new I18N("com.talvalor.dao.UsrSubstitutePoolDAO");
    /** SQL query to get the substitute's selected pools*/
    private static String selectedPoolsQuery = i18n.getString("SQL_GET_USERS_SUBSTITUTES_SELECTED_POOLS");
    /** SQL query to get the information about selected pool*/
    private static String isPoolUsedQuery = i18n.getString("SQL_IS_POOL_USED"); 
    /** SQL query to get the pools associated to a user */
    private static String poolsByIdQuery = i18n.getString("SQL_GET_USERS_SUBSTITUTES_POOLS_BY_ID");
    /** SQL query to delete the Substitutes that belong to a specific pool limited by start and end dates */
    private static String deleteSubstitutesQuery = i18n.getString("SQL_DELETE_SUBSTITUTES_POOL");
    /**
     * Gets an instance of the UsrSubstitutePoolDAO class.
     * @return instance of UsrSubstitutePoolDAO depending
     * on the value of Configuration.DB_IMPLEMENTATION.
     */
    public static UsrSubstitutePoolDAO getInstance() {
        // Stays null when DB_IMPLEMENTATION matches none of the five names. The match is exact and
        // case-sensitive, so a value of "oracle" falls through and the caller receives null.
        UsrSubstitutePoolDAO newInstance = null;
        if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
                newInstance = UsrSubstitutePoolDAO_Ora.getInstance();
        } else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
                newInstance = UsrSubstitutePoolDAO_Pgr.getInstance();
        } else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
                newInstance = UsrSubstitutePoolDAO_Msq.getInstance();
        } else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
                newInstance = UsrSubstitutePoolDAO_MySql.getInstance();
        } else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
                newInstance = UsrSubstitutePoolDAO_DB2.getInstance();
        }

        return newInstance;
    }

    /**
     * Lists the pools linked to a user id, which is bound as the only parameter. The list comes
     * back empty when no row matches, and a null userId fails on intValue before the query runs.
     */
    public Collection<UsrSubstitutePoolVo> getUserPools(final DBConnection DBConn, final Integer userId)
    throws DAOException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        
        Collection<UsrSubstitutePoolVo> retorno = new ArrayList<UsrSubstitutePoolVo>();
        
        try {
            pst = StatementFactory.getStatement(AbstractUsrSubstitutePoolDAO.getDBConnection(DBConn), poolsByIdQuery, true);
            
            pst.setInt(1, userId.intValue());
            
            rs = pst.executeQuery();
            while (rs.next()) {
            	UsrSubstitutePoolVo pool = createUsrSubstitutePoolVo(DBConn, rs);
                retorno.add(pool);
            }
        } catch (SQLException e) {
            // Wrapping keeps the statement text in the DAOException, so the caller can see which
            // statement failed.
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                // This close runs on both success and failure. A close error becomes a
                // DAOException of its own, which replaces any exception already leaving the try
                // block.
                pst.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return retorno;
    }
    /**
     * Deletes substitute rows for a login within a date window. The login is lowercased before
     * binding, so callers may pass it in any case, and a null login or date raises
     * NullPointerException rather than DAOException.
     */
    public void deleteSubstitutes(DBConnection connection ,String userLogin, String selectedSubstitute, Date startDate, Date endDate)  throws DAOException {
		PreparedStatement pst = null;
		
		try {
			pst = StatementFactory.getStatement(getDBConnection(connection), deleteSubstitutesQuery, true);
			pst.setString(1,userLogin.toLowerCase());
			// Both bounds become Timestamps built from the full millisecond value, so the time of
			// day is kept: a start at 10:30 stays 10:30, not midnight.
			pst.setTimestamp(2,new Timestamp(startDate.getTime()));
			pst.setTimestamp(3, new Timestamp(endDate.getTime()));
			// execute is used rather than executeUpdate, so the caller is not told how many rows
			// were deleted.
			pst.execute();
		} catch (SQLException e) {
			throw new DAOException(e, pst.toString());
		} finally {
			try {
				pst.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
    }

    /**
     * Returns the pools matching a login and a selected substitute. Both are lowercased and bound
     * to the two placeholders in that order.
     */
    public Collection<UsrSubstitutePoolVo> getUserPools(DBConnection DBConn, 
            String userLogin, String selectedSubstitute) throws DAOException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        
        Collection<UsrSubstitutePoolVo> substitutesPool = new ArrayList<UsrSubstitutePoolVo>();
        try {
            pst = StatementFactory.getStatement(AbstractUsrSubstitutePoolDAO.getDBConnection(DBConn), selectedPoolsQuery, true);

            pst.setString(1, userLogin.toLowerCase());
            pst.setString(2, selectedSubstitute.toLowerCase());
            
            rs = pst.executeQuery();
            while (rs.next()) {
                substitutesPool.add(createUsrSubstitutePoolVo(DBConn, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return substitutesPool;
    }

    /**
     * Runs the same selected-pools query as the login/substitute getUserPools overload but keeps
     * only each row's pool_id. Callers that need only ids therefore avoid building value objects.
     */
    public Collection<Integer> getFinderUserSubstitutePoolsEnv(DBConnection DBConn, 
            String userLogin, String selectedSubstitute) throws DAOException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        
        Collection<Integer> substitutesPoolId = new ArrayList<Integer>();
        try {
            pst = StatementFactory.getStatement(AbstractUsrSubstitutePoolDAO.getDBConnection(DBConn), selectedPoolsQuery, true);

            pst.setString(1, userLogin.toLowerCase());
            pst.setString(2, selectedSubstitute.toLowerCase());
            
            rs = pst.executeQuery();
            while (rs.next()) {
                // getInt returns 0 for a SQL NULL pool_id, so such a row adds 0 rather than null.
                substitutesPoolId.add(rs.getInt("pool_id"));
            }
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return substitutesPoolId;
    }

    /**
     * Collects the rows that the pool-usage query returns for one pool id, each given an
     * environment name. An empty list means the query found none.
     */
    public Collection<UsrSubstitutePoolVo> isPoolUsed(DBConnection DBConn, Integer poolId) throws DAOException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        
        Collection<UsrSubstitutePoolVo> usedPosition = new ArrayList<UsrSubstitutePoolVo>();
        try {
            pst = StatementFactory.getStatement(AbstractUsrSubstitutePoolDAO.getDBConnection(DBConn), isPoolUsedQuery, true);
            
            pst.setInt(1, poolId);
            
            rs = pst.executeQuery();
            while (rs.next()) {
            	UsrSubstitutePoolVo vo = createUsrSubstitutePoolVo(DBConn, rs);
            	// Each returned row triggers a separate EnvironmentDAO lookup on the same
            	// connection, keyed by that row's ENV_ID.
            	vo.setEnvName(EnvironmentDAO.getInstance().getEnvironmentVo(DBConn, rs.getInt("ENV_ID")).getEnvName());
                usedPosition.add(vo);
            }
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return usedPosition;
    }
}
