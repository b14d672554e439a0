/*
 * Reads and copies role mapping rows through one shared instance, with each statement text looked
 * up by key once, when the class loads. The three read methods share one path: prepare the
 * statement on the connection from getDBConnection, bind integer parameters by position, turn each
 * row into a RolMappingVo with createRolMappingVo, then close the statement in finally.
 * copyRolsToProcess runs a single write statement, and its text depends on
 * Configuration.DB_IMPLEMENTATION. The two overrides replace a null role id or role index with 0
 * before handing over to the inherited implementation.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractRolMappingDAO;
import com.talvalor.vo.RolMappingVo;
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
 * Implementacion de la interface que proporciona el acceso a datos de 
 * los mapeos de roles.
 * 
 * Cada metodo de este objeto implementa una query basica sobre la tabla correspondiente
 * en la base de datos. Los datos devueltos son volcados en un VO. En caso de que la query
 * devuelva mas de un registro se proporcionara una Collection de VO's.
 */

public class RolMappingDAO extends AbstractRolMappingDAO {
    /**
     * Shared instance returned by getInstance, built during class initialisation.
     */
    private static final RolMappingDAO instance = new RolMappingDAO();
        
    private static I18N i18n = new I18N("com.talvalor.dao.RolMappingDAO");
    
    /**
     * The statement texts are fixed at class initialisation, so the parameter positions bound
     * below must match the placeholders in each bundle entry.
     */
    private static String proInstRolMappingSql = i18n.getString("SQL_PRO_INST_ROL_MAPPING");
    private static String rolMappingByEnvSql = i18n.getString("SQL_GET_ROL_MAPPING_BY_ENV");
	private static String copyRolMappingsSql = i18n.getString("SQL_COPY_ROL_MAPPINGS");
	private static String db2CopyRolMappingsSql = i18n.getString("SQL_DB2_COPY_ROL_MAPPINGS");

    /**
     * getPoolRolMapping appends an env_id condition to this text at call time, so the text must
     * accept a trailing " and ..." clause.
     */
    private static String poolRolMappingSql = i18n.getString("SQL_POOL_ROL_MAPPING");

    public static RolMappingDAO getInstance(){
        return instance;
    }
    
    public Collection<RolMappingVo> getProInstRolMapping(DBConnection conn, Integer proId, Integer instId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<RolMappingVo> data = new ArrayList<RolMappingVo>();
        
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), proInstRolMappingSql, true);
            // Both Integer arguments are unboxed, so a null proId or instId raises
            // NullPointerException rather than DAOException.
            stmt.setInt(1, proId.intValue());
            stmt.setInt(2, instId.intValue());
            rs = stmt.executeQuery();
            while (rs.next()) {
                data.add(createRolMappingVo(conn, rs));
            }
        } catch (SQLException e) {
            // Wraps the driver error together with the statement's string form.
            throw new DAOException(e,stmt.toString());
        } finally {
            // rs is never closed directly; under JDBC, closing the statement also closes its
            // current ResultSet.
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return data;
    }

    public Collection<RolMappingVo> getPoolRolMapping(DBConnection conn, Integer envId, Integer poolId) 
                                                        throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<RolMappingVo> data = new ArrayList<RolMappingVo>();
        
        try {
            // The env_id clause and its placeholder are added only when envId is non-null. With
            // envId null, only poolId is bound at 1; with envId 5, poolId goes to 1 and 5 to 2.
            stmt = StatementFactory.getStatement(getDBConnection(conn), poolRolMappingSql + (envId!=null ? " and env_id = ?" :"") , true);
            // A null poolId raises NullPointerException here.
            stmt.setInt(1, poolId.intValue());
            if (envId != null) stmt.setInt(2, envId.intValue());
            rs = stmt.executeQuery();
            while (rs.next()) {
                data.add(createRolMappingVo(conn, rs));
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

    public void copyRolsToProcess(DBConnection conn, Integer sourceEnvId, Integer targetEnvId, Integer processId) throws DAOException {
        PreparedStatement stmt = null;
        
        try {
            // An exact "DB2" value selects the DB2-specific text, and every other value uses the
            // general one. Both must take four integer placeholders in the order bound below.
            stmt = StatementFactory.getStatement(getDBConnection(conn), ("DB2".equals(Configuration.DB_IMPLEMENTATION)?db2CopyRolMappingsSql:copyRolMappingsSql), true);
            // processId is bound twice, at positions 1 and 4, and all three Integers are
            // auto-unboxed, so any null throws NullPointerException.
            stmt.setInt(1, processId);
            stmt.setInt(2, sourceEnvId);
            stmt.setInt(3, targetEnvId);
            stmt.setInt(4, processId);
            // The number of copied rows is not reported to the caller.
            stmt.execute();
        } catch (SQLException e) {
            throw new DAOException(e,stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }    
    
    public Collection<RolMappingVo> getRoleMappingByEnvironment(DBConnection conn, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Collection<RolMappingVo> data = new ArrayList<RolMappingVo>();
        
        try {
            stmt = StatementFactory.getStatement(getDBConnection(conn), rolMappingByEnvSql, true);
            // Only the environment id is bound; an empty result yields an empty collection, not
            // null.
            stmt.setInt(1, envId.intValue());
            rs = stmt.executeQuery();
            while (rs.next()) {
                data.add(createRolMappingVo(conn, rs));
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

    @Override
    public RolMappingVo getRolMappingVo(DBConnection conn, Integer envId, Integer proId, Integer intId, Integer rolId) throws DAOException {
        // A null rolId is replaced with 0 so the inherited lookup always receives a value;
        // getRolMappingVo(conn, 1, 2, 3, null) queries with rolId 0.
        if(rolId==null)rolId=0;
        return super.getRolMappingVo(conn, envId, proId, intId, rolId);
    }

    @Override
    public void synchronizeDB(DBConnection conn, RolMappingVo vo, String action      ) throws DAOException {
        // Changes the caller's VO in place: a null role index becomes 0 before the inherited sync,
        // and the caller keeps seeing that 0 afterwards.
        if(vo.getRolIndex()==null)vo.setRolIndex(0);
        super.synchronizeDB(conn, vo, action);
    }
}
