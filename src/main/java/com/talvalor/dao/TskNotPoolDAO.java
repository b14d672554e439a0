/*
 * Reads task-notification-pool rows with SQL statements that are loaded once, at class load, from
 * the message bundle, and maps each row with the inherited createTskNotPoolVo, adding POOL_NAME
 * where the query supplies it. Callers share one instance from getInstance. Each query method
 * resolves a Connection from the given DBConnection, binds its parameters by position and collects
 * the rows. It then closes the statement in finally, turning any SQLException into a DAOException
 * that carries the statement text. getUserGroupDependencies starts with an empty list, but the
 * other query methods create their list on the first row, so they return null when nothing
 * matches.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractTskNotPoolDAO;
import com.talvalor.vo.TskNotPoolVo;
import com.talvalor.vo.custom.TskNotPoolDepVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class TskNotPoolDAO extends AbstractTskNotPoolDAO {
	/**
	 * Used only as the fallback given to Configuration.logDAOActivity when logActivity is
	 * initialised, so changing it later does not change logActivity.
	 */
	public static boolean defaultLog = false;
	/**
	 * Fixed at class load but public and non-final, so it can be switched at runtime; insertLog
	 * reads it on every call.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("TskNotPoolDAO",defaultLog);
	/**
	 * Sole instance, built during class initialisation; the private constructor stops other code
	 * from creating more.
	 */
	private static final TskNotPoolDAO instance = new TskNotPoolDAO();
	private static I18N messages = new I18N("com.talvalor.dao.TskNotPoolDAO");
	/**
	 * Each string must have the placeholders its method binds. taskPoolsSql backs getNotPoolTasks
	 * and takes one, plus an optional appended env filter. poolTasksSql backs the two-argument
	 * getNotTaskPools and takes two. poolsTaskNotSql takes three.
	 */
	private static String taskPoolsSql = messages.getString("SQL_GET_TASK_POOLS");
	private static String poolTasksSql = messages.getString("SQL_GET_POOL_TASKS");	
	private static String poolsTaskNotSql = messages.getString("SQL_GET_POOLS_TASK_NOT");
	private static String tskNotPoolByEnvSql = messages.getString("SQL_GET_TSK_NOT_POOL_BY_ENV");	
	private static String userGroupDependenciesSql = messages.getString("SQL_GET_USER_GROUP_DEPENDENCIES");
	
	@Override
	protected void insertLog(DBConnection dbc, TskNotPoolVo object, String user, String description)  throws DAOException {
		// The inherited insertLog runs only when logActivity is true; otherwise the log call does
		// nothing.
		if (logActivity==true) {
			super.insertLog(dbc, object, user, description);
		}
	}
	private TskNotPoolDAO() {
	}
	public static TskNotPoolDAO getInstance() {
		return instance;
	}
	
	/**
	 * Binds tskId, envId and userDepGroup at positions 1 to 3, sending a typed SQL NULL for any
	 * null argument; how NULL filters is up to the query text. Every row also reads POOL_NAME, so
	 * the query must select that column.
	 */
	public Collection<TskNotPoolVo> getNotTaskPools(DBConnection dbc, Integer tskId, Integer envId,String userDepGroup) throws DAOException {
		PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<TskNotPoolVo> rv = null;
        String sql = null;

        sql = poolsTaskNotSql;
        Connection conn = AbstractTskNotPoolDAO.getDBConnection(dbc);
       
        try {
            ps = StatementFactory.getStatement(conn, sql, true);
            if (tskId != null) {
                ps.setInt(1, tskId.intValue());
            }else {
            	ps.setNull(1, Types.INTEGER);
            }
            if (envId != null){            	
            	ps.setInt(2, envId.intValue());
            }else {
            	ps.setNull(2, Types.INTEGER);
            }
            if (userDepGroup != null){
            	ps.setString(3,userDepGroup);
            }else {
            	ps.setNull(3,Types.VARCHAR);
            }
            // The ResultSet is not closed directly; under JDBC, closing ps in finally also closes
            // it.
            rs = ps.executeQuery();
            while (rs.next()) {
                // The list is created only when a first row arrives, so an empty result gives null
                // and callers must check for it.
                if (rv == null) {
                    rv = new ArrayList<TskNotPoolVo>();
                }
                TskNotPoolVo vo = createTskNotPoolVo(dbc, rs);
                vo.setPoolName(rs.getString("POOL_NAME"));
                rv.add(vo);
            }

        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());            
        } finally {
            try {
                // If close fails, the DAOException thrown here replaces any exception already on
                // its way out of the try block.
                ps.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return rv;
	}
	
	/**
	 * Same flow as the three-argument overload but with no user-group filter: only tskId and envId
	 * are bound, at positions 1 and 2 of poolTasksSql.
	 */
	public Collection<TskNotPoolVo> getNotTaskPools(DBConnection dbc, Integer tskId, Integer envId) throws DAOException {
		PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<TskNotPoolVo> rv = null;
        String sql = null;

        sql = poolTasksSql;
        Connection conn = AbstractTskNotPoolDAO.getDBConnection(dbc);
       
        try {
            ps = StatementFactory.getStatement(conn, sql, true);
            if (tskId != null) {
                ps.setInt(1, tskId.intValue());
            }else {
            	ps.setNull(1, Types.INTEGER);
            }
            if (envId != null){            	
            	ps.setInt(2, envId.intValue());
            }else {
            	ps.setNull(2, Types.INTEGER);
            }            
            rs = ps.executeQuery();
            while (rs.next()) {
                if (rv == null) {
                    rv = new ArrayList<TskNotPoolVo>();
                }
                TskNotPoolVo vo = createTskNotPoolVo(dbc, rs);
                vo.setPoolName(rs.getString("POOL_NAME"));
                rv.add(vo);
            }

        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());            
        } finally {
            try {
                ps.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return rv;
	}

	/**
	 * envId is unboxed with no null check, so a null envId throws NullPointerException before the
	 * query runs. Unlike the other pool queries, rows get no POOL_NAME.
	 */
	public Collection<TskNotPoolVo> getTskNotPoolByEnv(DBConnection dbc, Integer envId) throws DAOException {
		PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<TskNotPoolVo> rv = null;
        String sql = null;

        sql = tskNotPoolByEnvSql;
        Connection conn = AbstractTskNotPoolDAO.getDBConnection(dbc);
       
        try {
            ps = StatementFactory.getStatement(conn, sql, true);
            ps.setInt(1, envId.intValue());                       
            rs = ps.executeQuery();
            while (rs.next()) {
                if (rv == null) {
                    rv = new ArrayList<TskNotPoolVo>();
                }
                TskNotPoolVo vo = createTskNotPoolVo(dbc, rs);                
                rv.add(vo);
            }

        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());            
        } finally {
            try {
                ps.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return rv;
	}
	
	/**
	 * Builds the SQL at call time, so the placeholder count depends on envId. For example, poolId
	 * 3 and envId 5 append " and tnp.env_id = ?" and bind 3 then 5. poolId 3 with a null envId
	 * runs the base text with only position 1 bound.
	 */
	public Collection<TskNotPoolVo> getNotPoolTasks(DBConnection dbc, Integer poolId, Integer envId) throws DAOException {
		PreparedStatement ps = null;
        ResultSet rs = null;
        Collection<TskNotPoolVo> rv = null;
        String sql = null;       
        
        StringBuilder sb = new StringBuilder();
        sb.append(taskPoolsSql);
        // The appended clause starts with "and" and uses alias tnp, so the bundled query must end
        // inside a WHERE clause that defines tnp.
        if (envId != null) sb.append( " and tnp.env_id = ?");
        
        sql = sb.toString();
        
        Connection conn = AbstractTskNotPoolDAO.getDBConnection(dbc);
       
        try {
            ps = StatementFactory.getStatement(conn, sql, true);
            if (poolId != null) {
                ps.setInt(1, poolId.intValue());
            }else {
            	ps.setNull(1, Types.INTEGER);
            }
            if (envId != null){            	
            	// Position 2 exists only when the env filter was appended above, so this binding
            	// must stay under the same condition.
            	ps.setInt(2, envId.intValue());
            }                        
            rs = ps.executeQuery();
            while (rs.next()) {
                if (rv == null) {
                    rv = new ArrayList<TskNotPoolVo>();
                }
                TskNotPoolVo vo = createTskNotPoolVo(dbc, rs);                
                vo.setPoolName(rs.getString("POOL_NAME"));
                rv.add(vo);
            }

        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());            
        } finally {
            try {
                ps.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return rv;
	}
	
	/**
	 * Returns task name, environment name and task id for a user group as TskNotPoolDepVo objects.
	 * The list is created up front, so no match gives an empty list, not null. An envId adds a
	 * filter on e.env_id_auto as placeholder 2.
	 */
	public Collection<TskNotPoolDepVo> getUserGroupDependencies(DBConnection dbc, String user_dep_group, Integer envId) throws DAOException {
		PreparedStatement ps = null;
        ResultSet rs = null;
        TskNotPoolDepVo aux_vo;        
        String sql = null;
        
        StringBuilder sb = new StringBuilder();
        sb.append(userGroupDependenciesSql);
        if (envId != null) sb.append( " and e.env_id_auto = ?");
        
        sql = sb.toString();
        
        Collection<TskNotPoolDepVo> rv = new ArrayList<TskNotPoolDepVo>();
        Connection conn = AbstractTskNotPoolDAO.getDBConnection(dbc);
       
        try {
            ps = StatementFactory.getStatement(conn, sql, true);
            // The group string is always bound at position 1, ahead of the optional env
            // placeholder.
            ps.setString(1, user_dep_group);
            if (envId != null) ps.setInt(2,envId.intValue()); 
            
            rs = ps.executeQuery();
            while (rs.next()) {          
                aux_vo = new TskNotPoolDepVo();
                aux_vo.setTskName(rs.getString("TSK_NAME"));
                aux_vo.setEnvName(rs.getString("ENV_NAME"));
                // TSK_ID_AUTO is read as text and parsed. A NULL or non-numeric value makes
                // Integer.valueOf throw NumberFormatException, which is not a SQLException and so
                // is not wrapped.
                aux_vo.setTskId(Integer.valueOf(rs.getString("TSK_ID_AUTO")));
                rv.add(aux_vo);
            }

        } catch (SQLException e) {
            throw new DAOException(e, ps.toString());            
        } finally {
            try {
                ps.close();
            } catch (SQLException e1) {
                throw new DAOException(e1);
            }
        }
        return rv;
	}


}
