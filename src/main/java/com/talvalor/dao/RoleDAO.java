/*
 * Base for role data access that picks a database-specific subclass and holds the lookups shared
 * by all databases, leaving paging to the subclasses. getInstance chooses the subclass singleton
 * from Configuration.DB_IMPLEMENTATION. Each query builds its text from a bundle entry plus
 * optional clauses, binds parameters by position, maps rows with createRoleVo, closes the
 * statement in finally and wraps any SQLException in DAOException. Role names are upper-cased
 * before they are bound. Activity logging through the inherited insertLog depends on a flag that
 * is read from configuration when the class loads.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractRoleDAO;
import com.talvalor.vo.RoleVo;
import com.talvalor.vo.filter.RolFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.StringUtil;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Abstraccion de implementacion basica de acceso a datos para un objeto de negocio roles
 */

public abstract class RoleDAO extends AbstractRoleDAO {
    /**
     * Fallback passed to Configuration.logDAOActivity. It must be declared above logActivity,
     * because static fields initialise in text order; changing it later has no effect on
     * logActivity.
     */
    public static boolean defaultLog = true;
    /**
     * Evaluated once at class load. The field is public and non-final, so it can be switched at
     * runtime, which turns insertLog on or off.
     */
    public static boolean logActivity = Configuration.logDAOActivity("RoleDAO", defaultLog); 

    private static I18N i18n = new I18N("com.talvalor.dao.RoleDAO");
    private static String allRolesSql = i18n.getString("SQL_GET_ALL_ROLES"); 
    private static String existRoleSql = i18n.getString("SQL_EXIST_ROLE");
    private static String roleByNameSql = i18n.getString("SQL_GET_ROLE_BY_NAME");
    private static String roleIdByNameSql = i18n.getString("SQL_GET_ROLE_ID_BY_NAME");
    private static String projDependenciesSql = i18n.getString("SQL_GET_PROJ_DEPS");
    private static String rolPoolDepsSql = i18n.getString("SQL_GET_ROL_POOL_DEPS");

    /**
     * Matches the configured name exactly and is case-sensitive. Any other value, including null,
     * returns null, so callers that dereference the result fail with NullPointerException.
     */
    public static RoleDAO getInstance() {
        if("ORACLE".equals(Configuration.DB_IMPLEMENTATION)){
            return RoleDAO_Ora.getInstance();
        }else if("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)){
            return RoleDAO_Pgr.getInstance();
        }else if("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)){
            return RoleDAO_Msq.getInstance();            
        }else if("MYSQL".equals(Configuration.DB_IMPLEMENTATION)){
            return RoleDAO_MySql.getInstance();        
        }else if("DB2".equals(Configuration.DB_IMPLEMENTATION)){
            return RoleDAO_DB2.getInstance();
        }else{
            return null;
        }
    }    

	/**
	 * RoleDAO_DB2 and RoleDAO_Msq count by the filter alone and do not use startItem or offset.
	 */
	public abstract Integer getPagedListCount(DBConnection conn, Integer startItem, Integer offset, RolFilterVo filterVo) throws DAOException;

	/**
	 * startItem and offset act as inclusive 1-based item positions, not a start and a length:
	 * startItem 11 with offset 20 asks for items 11 to 20, which is 10 rows.
	 */
	public abstract Collection<RoleVo> getPagedList(DBConnection conn, Integer startItem, Integer offset, RolFilterVo filterVo) throws DAOException;

    public Collection<RoleVo> getAllRoles(DBConnection conn, Integer envId, String filter) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<RoleVo> data = new ArrayList<RoleVo>();
        StringBuffer BfWhere= new StringBuffer(); 
        
        try {
            Connection con = getDBConnection(conn);

            // A null or empty filter adds no name condition, so every role of the environment is
            // listed.
            if (filter != null && filter.length() >0 ){	
	        	// The filter is upper-cased and the text after rol_name comes from
	        	// StringUtil.getLikeStatement; the result is concatenated into the SQL rather than
	        	// bound.
	        	BfWhere.append(" and rol_name "+StringUtil.getLikeStatement(filter.toUpperCase()));
	        }    	

            // The order by clause is appended after the optional condition, so allRolesSql must
            // end where " and ..." can follow.
            stmt = StatementFactory.getStatement(con, allRolesSql + BfWhere.toString() +
                " order by rol_name", true);
            // The environment id is the only bound parameter; a null envId throws
            // NullPointerException.
            stmt.setInt(1, envId.intValue());
            rs = stmt.executeQuery();
            while (rs.next()) {
                data.add(createRoleVo(conn, rs));                
            }
        } catch (SQLException e) {
            throw new DAOException(e,stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return data;
	}

    public Collection<RoleVo> getProjDependencies(DBConnection conn, Integer projId, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<RoleVo> data = new ArrayList<RoleVo>();
        
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), projDependenciesSql, true);
            stmt.setInt(1, projId.intValue());
            stmt.setInt(2, envId.intValue());
            rs = stmt.executeQuery();
            int iCont = -1;
            // Solo se cargan las dependencias hasta el maximo 
            // establecido en Parameters.MAX_DEPENDENCIES_SHOWN.
            while (rs.next()&&(iCont++ < Parameters.MAX_DEPENDENCIES_SHOWN)){
                data.add(createRoleVo(conn, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e,stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return data;
    }

    public Collection<RoleVo> getRolPoolDeps(DBConnection conn, Integer poolId, Integer envId, Integer rolId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<RoleVo> data = new ArrayList<RoleVo>();
        
        try {
            // The extra clause, and placeholder 3, exist only when poolId is non-null; poolId is
            // the value bound to it.
            stmt = StatementFactory.getStatement(getDBConnection(conn), rolPoolDepsSql + (poolId!=null?" and r.env_id = ?":"") , true);
            // envId and rolId are unboxed and must be non-null.
            stmt.setInt(1, envId.intValue());
            stmt.setInt(2, rolId.intValue());
            if (poolId != null) stmt.setInt(3, poolId.intValue());
            rs = stmt.executeQuery();
            int iCont = -1;
            // Solo se cargan las dependencias hasta el maximo 
            // establecido en Parameters.MAX_DEPENDENCIES_SHOWN.
            while (rs.next()&&(iCont++ < Parameters.MAX_DEPENDENCIES_SHOWN)){
                data.add(createRoleVo(conn, rs));
            }
        } catch (SQLException e) {
            throw new DAOException(e,stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return data;
    }

	public boolean existRoleName(DBConnection conn, Integer envId, String name, Integer rolId) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), existRoleSql, true);
            stmt.setInt(1, envId.intValue());
            // A null name throws NullPointerException; the name is compared in upper case.
            stmt.setString(2, name.toUpperCase());
            // A null rolId is bound as 0 so the third placeholder always gets a value.
            if (rolId != null) {
            	stmt.setInt(3, rolId.intValue());
            }
            else {
                stmt.setInt(3, 0); 
            }
            
            rs = stmt.executeQuery();
            // Any row at all makes the result true; the finally block still closes the statement
            // after this return.
            if (rs.next()){
                return true;
            }
		}
		catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		}
		finally {
			try { stmt.close(); }
			catch (SQLException e) { throw new DAOException(e); }
		}
		
		return false;
	}

    public Integer getRoleIdByName(DBConnection conn, Integer envId, String roleName) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), roleIdByNameSql, true);

            // Unlike getRoleVo, null arguments here are bound as SQL NULL instead of throwing.
            if(envId!=null){
				stmt.setInt(1, envId.intValue());
			}else{
				stmt.setNull(1, Types.INTEGER);
			}
			
            if(roleName!=null){
				stmt.setString(2, roleName.toUpperCase());
			}else{
				stmt.setNull(2, Types.VARCHAR);
			}
            
            rs = stmt.executeQuery();
            if (rs.next()){
                // Only the first row is read; its rol_id_auto column is auto-boxed into the
                // result.
                return rs.getInt("rol_id_auto");
            }
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try { stmt.close(); }
            catch (SQLException e) { throw new DAOException(e); }
        }
        
        // Reached when no row matches.
        return null;
    }

    /**
     * Returns the first matching role, or null if there is none; a null envId or roleName throws
     * NullPointerException.
     */
    public RoleVo getRoleVo(DBConnection conn, Integer envId, String roleName) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), roleByNameSql, true);
			 
			stmt.setInt(1, envId.intValue());
            stmt.setString(2, roleName.toUpperCase());
            
            rs = stmt.executeQuery();
            if (rs.next()){
                return createRoleVo(conn, rs);
            }
        }
        catch (SQLException e) {
            throw new DAOException(e, stmt.toString());
        }
        finally {
            try { stmt.close(); }
            catch (SQLException e) { throw new DAOException(e); }
        }
        
        return null;
    }

    @Override
    protected void insertLog(DBConnection conn, RoleVo vo, String user, String msg)
            throws DAOException {
        // When logActivity is false, the log entry is skipped without any signal to the caller.
        if(logActivity){
            super.insertLog(conn, vo, user, msg);
        }
    }
}
