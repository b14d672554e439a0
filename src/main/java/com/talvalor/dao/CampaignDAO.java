/*
 * Loads and saves campaigns and their child lists through a generated base class. Each query reads
 * its SQL from a resource bundle, prepares it on the connection from getDBConnection, binds
 * parameters by position and maps rows with createCampaignVo. Any SQLException is wrapped in a
 * DAOException that carries the statement text. getInstance picks a database-specific subclass
 * from the configured implementation, and that subclass supplies the paged queries. populate fills
 * a campaign's child lists from ten per-child DAOs, and synchronizeDB writes the campaign and
 * those same children, with the campaign row written before or after them depending on its sync
 * type.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractCampaignDAO;
import com.talvalor.vo.CampaignVo;
import com.talvalor.vo.filter.CampaignFilterVo;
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

public abstract class CampaignDAO extends AbstractCampaignDAO {

	/**
	 * Fallback passed to Configuration.logDAOActivity. It is read only in the static initializer,
	 * so changing it later does not affect logActivity.
	 */
	public static boolean defaultLog = true;
	/**
	 * Set once at class load, but public and non-final, so it can be switched at runtime.
	 * insertLog checks it on every call.
	 */
	public static boolean logActivity;
	static {
		logActivity = Configuration.logDAOActivity("CampaignDAO", defaultLog);
	}
    /**
     * Every SQL string below is resolved once at class initialization and held in static fields
     * that the instances of every subclass use.
     */
    private static I18N sqlBundle = new I18N("com.talvalor.dao.CampaignDAO");
    private static String existCampaignSql =
        sqlBundle.getString("SQL_EXIST_CAMPAIGN");
    private static String existGlobalCampaignSql = sqlBundle.getString(
            "SQL_EXIST_GLOBAL_CAMPAIGN");
    private static String getAllEnvironmentSql = sqlBundle.getString(
            "SQL_GET_ALL_ENVIRONMENT");
    private static String getAllSql = sqlBundle.getString("SQL_GET_ALL");
    private static String userDependenciesSql = sqlBundle.getString("SQL_GET_USER_DEP");
    private static String poolDependenciesSql = sqlBundle.getString("SQL_GET_POOL_DEP");
    private static String taskDependenciesSql = sqlBundle.getString("SQL_GET_TASK_DEP");
    private static String processDependenciesSql = sqlBundle.getString("SQL_GET_PROCESS_DEP");
    private static String functionalityDependenciesSql = sqlBundle.getString("SQL_GET_FUNCTIONALITY_DEP");
    private static String profileDependenciesSql = sqlBundle
            .getString("SQL_GET_PROFILE_DEP");
    private static String incrementClickSql = sqlBundle.getString(
            "SQL_INCREMENT_CLICK");
    private static String globalCampaignSql = sqlBundle.getString("SQL_GLOBAL_CAMPAIGN");
    private static String imagesDependenciesSql = sqlBundle.getString("SQL_GET_IMAGES_DEPENDENCIES");
    private static String updateImagePathSql = sqlBundle.getString("SQL_UPDATE_IMG_PATH");
    
    
    /**
     * When logActivity is false, the log row is skipped without error. Otherwise the base class
     * writes it unchanged.
     */
    @Override
    protected void insertLog(DBConnection connection, CampaignVo vo, String accion, String detalle) throws DAOException {
    	if (logActivity) {
    		super.insertLog(connection, vo, accion, detalle);
    	}
    }


    /**
     * The configured name is compared exactly and case-sensitively against five values. Any other
     * value, including null, returns null, so a call chained directly on the result would throw
     * NullPointerException.
     */
    public static CampaignDAO getInstance ()
    {  
    	if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
    		return CampaignDAO_Ora.getInstance();
    	}
    	else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
    		return CampaignDAO_Pgr.getInstance();
    	}
    	else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
    		return CampaignDAO_Msq.getInstance();
    	}
    	else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
    		return CampaignDAO_MySql.getInstance();
    	}
    	else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
    		return CampaignDAO_DB2.getInstance();
    	}
    	else {
    		return null;
    	}
    }
	
	 /**
	  * Implemented per database. The DB2 version ignores from and to and counts every row that
	  * matches the filter.
	  */
	 public abstract Integer getPagedListCount(
	        DBConnection connection, Integer from, Integer to,
	        CampaignFilterVo filter) throws DAOException;

    /**
     * Implemented per database. The DB2 version returns rows from position from to position to,
     * both inclusive and one-based.
     */
    public abstract Collection<CampaignVo> getPagedList(
            DBConnection connection, Integer from, Integer to,
            CampaignFilterVo filter) throws DAOException;
    
    /**
     * The bound order is node, campaign, environment, which differs from the argument order. All
     * three ids must be non-null because setInt unboxes them.
     */
    public void incrementClick(DBConnection connection, Integer cmpId, Integer envId, Integer nodeId) throws DAOException {
        PreparedStatement stm = null;
        
        try {
            stm = StatementFactory.getStatement(
                    getDBConnection(connection), incrementClickSql, true);
            
            stm.setInt(1, nodeId);
            
            stm.setInt(2, cmpId);
            stm.setInt(3, envId);
            stm.execute();
        } catch (SQLException e) {
            // If getStatement itself failed, stm is still null and the message text becomes the
            // string "null".
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                // An exception thrown while closing propagates from the finally block and replaces
                // any exception already thrown by the try block.
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * Issues one query for the environment and then calls populate per row, which adds ten child
     * queries per campaign: three campaigns cost 1 + 30 queries. No rows gives an empty list
     * rather than null.
     */
    public Collection<CampaignVo> findAllFullVo(DBConnection connection, Integer envId) throws DAOException {
        PreparedStatement stm = null;
        ResultSet rs = null;
        Collection<CampaignVo> result = null;
        
        try {
            stm = StatementFactory.getStatement(
                    getDBConnection(connection), getAllEnvironmentSql, true);
            
            stm.setInt(1, envId);
            
            rs = stm.executeQuery();
            result = new ArrayList<CampaignVo>();
            
            CampaignVo vo;
            while (rs.next()) {
                // The child queries run on the same connection while this result set is still
                // being read.
                vo = createCampaignVo(connection, rs);

                populate(connection, vo);

                result.add(vo);
                
            }
            
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        
        return result;
    }
    
    /**
     * getCampaignVo comes from the base class. populate ignores null, so an unknown id simply
     * returns null.
     */
    public CampaignVo findFullVo(DBConnection connection, Integer envId, Integer cmpId) throws DAOException {
        CampaignVo vo = getCampaignVo(connection, envId, cmpId);

        populate(connection, vo);
        
        return vo;
    }
    
    /**
     * Returns the first row of the global-campaign query fully populated, or null when the query
     * finds nothing.
     */
    public CampaignVo findFullGlobalVo(DBConnection connection, Integer envId) throws DAOException {
        CampaignVo vo = null;
        PreparedStatement stm = null;
        ResultSet rs = null;
        
        try {
            stm = StatementFactory.getStatement(
                    getDBConnection(connection), globalCampaignSql, true);
            
            // A null envId is bound as SQL NULL instead of failing on unboxing, unlike the other
            // lookups here.
            if (envId != null) {
            	stm.setInt(1, envId);
            } else {
            	stm.setNull(1, Types.INTEGER);
            }
            rs = stm.executeQuery();
            if (rs.next()) {
                vo =  createCampaignVo(connection, rs);

                populate(connection, vo);
            }
            
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        
        return vo;
    }
    
    /**
     * Each child list is fetched by the vo's envId and cmpId and replaces whatever list the vo
     * held. A null vo is a no-op.
     */
    public void populate(DBConnection connection, CampaignVo vo)
    	throws DAOException {
    	if (vo != null) {
	        vo.setDates(CmpDateDAO.getInstance().getAllForCampaing(connection, vo.getEnvId(), vo.getCmpId()));
	        
	        vo.setTimes(CmpTimeDAO.getInstance().getAllForCampaing(connection, vo.getEnvId(), vo.getCmpId()));
	        
	        vo.setFunctionalities(CmpFunctionalityDAO.getInstance().getAllForCampaing(connection, vo.getEnvId(), vo.getCmpId()));
	
	        vo.setIps(CmpIpDAO.getInstance().getAllForCampaing(connection, vo.getEnvId(), vo.getCmpId()));
	
	        vo.setNodes(CmpNodeDAO.getInstance().getAllForCampaing(connection, vo.getEnvId(), vo.getCmpId()));
	
	        vo.setPools(CmpPoolDAO.getInstance().getAllForCampaing(connection, vo.getEnvId(), vo.getCmpId()));
	
	        vo.setProcesses(CmpProcessDAO.getInstance().getAllForCampaing(connection, vo.getEnvId(), vo.getCmpId()));
	
	        vo.setProfiles(CmpProfileDAO.getInstance().getAllForCampaing(connection, vo.getEnvId(), vo.getCmpId()));
	
	        vo.setTasks(CmpTaskDAO.getInstance().getAllForCampaing(connection, vo.getEnvId(), vo.getCmpId()));
	
	        vo.setUsers(CmpUserDAO.getInstance().getAllForCampaing(connection, vo.getEnvId(), vo.getCmpId()));
    	}
    }
    
    /**
     * With sync type other than 5, the campaign is written first, then setIds runs, then the
     * children. With type 5, setIds and the children come first and the campaign last. justCmp
     * true skips every child list but still writes the campaign.
     */
    public void synchronizeDB(DBConnection connection, CampaignVo vo, String syncAction, boolean justCmp)
            throws DAOException {
        // sync type 5: children are synchronized before the campaign itself
        if (vo.getEntitySyncType() != 5) {
            super.synchronizeDB(connection, vo, syncAction);
        }

        // Runs between any first campaign write and the child writes, so the children are
        // synchronized after whatever this sets on the vo.
        vo.setIds();

        // The children are synchronized in a fixed order, which is not the order populate reads
        // them in.
        if (!justCmp) {
	        CmpDateDAO.getInstance().synchronizeDB(connection, vo.getDates(), syncAction);
	        CmpTimeDAO.getInstance().synchronizeDB(connection, vo.getTimes(), syncAction);
	        CmpIpDAO.getInstance().synchronizeDB(connection, vo.getIps(), syncAction);
	        CmpNodeDAO.getInstance().synchronizeDB(connection, vo.getNodes(), syncAction);
	        CmpUserDAO.getInstance().synchronizeDB(connection, vo.getUsers(), syncAction);
	        CmpPoolDAO.getInstance().synchronizeDB(connection, vo.getPools(), syncAction);
	        CmpProfileDAO.getInstance().synchronizeDB(connection, vo.getProfiles(), syncAction);
	        CmpProcessDAO.getInstance().synchronizeDB(connection, vo.getProcesses(), syncAction);
	        CmpTaskDAO.getInstance().synchronizeDB(connection, vo.getTasks(), syncAction);
	        CmpFunctionalityDAO.getInstance().synchronizeDB(connection, vo.getFunctionalities(), syncAction);
        }
        
        if (vo.getEntitySyncType() == 5) { 
            super.synchronizeDB(connection, vo, syncAction);
        }
    }

    /**
     * Returns true when any row matches. byId true uses the environment-scoped query (env, name,
     * skip id at positions 1 to 3). byId false uses the global query (name, skip id at positions 1
     * and 2). byId, name and, when byId is true, envId must be non-null.
     */
    public boolean existCampaignName(DBConnection connection, Integer envId, String name, Integer skipId, Boolean byId)
            throws DAOException {
        PreparedStatement stm = null;
        ResultSet rs = null;
        boolean result = false;

        try {
        	Connection dbConnection = getDBConnection(connection);
        	// The running index lets one block of binding code serve both statements despite their
        	// different parameter counts.
        	int param = 0;
            if (byId) {
	            stm = StatementFactory.getStatement(
	                    dbConnection, existCampaignSql, true);
	            stm.setInt(++param, envId);            
            } else {
	            stm = StatementFactory.getStatement(
	                    dbConnection, existGlobalCampaignSql, true);
            }

            // The name is upper-cased with the default locale before binding.
            stm.setString(++param, name.toUpperCase());

            if (skipId != null) {
	            stm.setInt(++param, skipId);                
            } else {
	            // With no id to skip, 0 is bound in its place.
	            stm.setInt(++param, 0);                
            }
            
            rs = stm.executeQuery();
            
            if (rs.next()) {
                result = true;
            }
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }

        return result;
    }
    
    
    /**
     * Rows are mapped only. No child lists are loaded, and no parameters are bound.
     */
    public Collection<CampaignVo> getAll(DBConnection connection) throws DAOException {
        PreparedStatement stm = null;
        ResultSet rs = null;
        Collection<CampaignVo> result = new ArrayList<CampaignVo>();
        
        try {
            stm = StatementFactory.getStatement(
                    getDBConnection(connection), getAllSql, true);
                
            rs = stm.executeQuery();

            while (rs.next()) {
                result.add(createCampaignVo(connection, rs));
            }
            
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    
        return result;
    }
    
    
    /**
     * With a non-null envId, " and c.env_id = ?" is appended as parameter 2, so the bundled query
     * must end in a condition it can be ANDed onto and must expose alias c. Each row also supplies
     * env_name.
     */
    public Collection<CampaignVo> getUserDependencies(DBConnection connection, String userId, Integer envId) throws DAOException {
        PreparedStatement stm = null;
        ResultSet rs = null;
        Collection<CampaignVo> result = new ArrayList<CampaignVo>();
        
        try {
            stm = StatementFactory.getStatement(
                    getDBConnection(connection), userDependenciesSql +(envId!=null?" and c.env_id = ?":""), true);
                
            stm.setString(1, userId);
            if (envId != null)
            	stm.setInt(2, envId);
            rs = stm.executeQuery();

            CampaignVo vo;
            
            while (rs.next()) {
            	vo = createCampaignVo(connection, rs);
            	vo.setEnvName(rs.getString("env_name"));
                result.add(vo);
            }
            
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    
        return result;
    }

    /**
     * The optional environment filter and the env_name column work as in getUserDependencies, with
     * the pool id as parameter 1.
     */
    public Collection<CampaignVo> getPoolDependencies(DBConnection connection, Integer poolId, Integer envId) throws DAOException {
        PreparedStatement stm = null;
        ResultSet rs = null;
        Collection<CampaignVo> result = new ArrayList<CampaignVo>();
        
        try {
            stm = StatementFactory.getStatement(
                    getDBConnection(connection), poolDependenciesSql
                    		+(envId!=null?" and c.env_id = ?":""), true);
                
            stm.setInt(1, poolId);
            if (envId != null)
            	stm.setInt(2, envId);

            rs = stm.executeQuery();

            CampaignVo vo;
            
            while (rs.next()) {
            	vo = createCampaignVo(connection, rs);
            	vo.setEnvName(rs.getString("env_name"));
                result.add(vo);
            }
            
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    
        return result;
    }

    /**
     * The task id is bound twice, at positions 1 and 2, and envId is mandatory at position 3: a
     * null envId fails on unboxing. env_name is not read here.
     */
    public Collection<CampaignVo> getTaskDependencies(DBConnection connection, Integer taskId, Integer envId) throws DAOException {
        PreparedStatement stm = null;
        ResultSet rs = null;
        Collection<CampaignVo> result = new ArrayList<CampaignVo>();
        
        try {
            stm = StatementFactory.getStatement(
                    getDBConnection(connection), taskDependenciesSql, true);
                
            stm.setInt(1, taskId);
            stm.setInt(2, taskId);
            stm.setInt(3, envId);
            rs = stm.executeQuery();

            while (rs.next()) {
                result.add(createCampaignVo(connection, rs));
            }
            
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    
        return result;
    }

    /**
     * Same binding as getTaskDependencies: the process id goes at positions 1 and 2 and envId,
     * required, at 3.
     */
    public Collection<CampaignVo> getProcessDependencies(DBConnection connection, Integer processId, Integer envId) throws DAOException {
        PreparedStatement stm = null;
        ResultSet rs = null;
        Collection<CampaignVo> result = new ArrayList<CampaignVo>();
        
        try {
            stm = StatementFactory.getStatement(
                    getDBConnection(connection), processDependenciesSql, true);
                
            stm.setInt(1, processId);
            stm.setInt(2, processId);
            stm.setInt(3, envId);
            rs = stm.executeQuery();

            while (rs.next()) {
                result.add(createCampaignVo(connection, rs));
            }
            
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    
        return result;
    }

    /**
     * There is no environment filter. Each row's env_name is copied onto the vo.
     */
    public Collection<CampaignVo> getFunctionalityDep(DBConnection connection, Integer functionalityId) throws DAOException {
        PreparedStatement stm = null;
        ResultSet rs = null;
        Collection<CampaignVo> result = new ArrayList<CampaignVo>();
        
        try {
            stm = StatementFactory.getStatement(
                    getDBConnection(connection), functionalityDependenciesSql, true);

            stm.setInt(1, functionalityId);
            
            rs = stm.executeQuery();

            CampaignVo vo;

            while (rs.next()) {
            	vo = createCampaignVo(connection, rs);
            	vo.setEnvName(rs.getString("env_name"));
                result.add(vo);
            }
            
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    
        return result;
    }

    /**
     * Like getFunctionalityDep, with the profile id as the only parameter and env_name copied from
     * each row.
     */
    public Collection<CampaignVo> getProfileDependencies(DBConnection connection, Integer profileId) throws DAOException {
        PreparedStatement stm = null;
        ResultSet rs = null;
        Collection<CampaignVo> result = new ArrayList<CampaignVo>();
        
        try {
            stm = StatementFactory.getStatement(
                    getDBConnection(connection), profileDependenciesSql, true);
                
            stm.setInt(1, profileId);
            
            rs = stm.executeQuery();

            CampaignVo vo;

            while (rs.next()) {
            	vo = createCampaignVo(connection, rs);
            	vo.setEnvName(rs.getString("env_name"));
                result.add(vo);
            }
            
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    
        return result;
    }

    
    /**
     * Runs the same query as getImagesDependencies but only reports whether at least one row
     * exists for the given path.
     */
    public boolean hasFunctionalityWithImage(DBConnection connection, String old) throws DAOException {
        PreparedStatement stm = null;
        ResultSet rs = null;
        boolean result = false;
        
        try {
            stm = StatementFactory.getStatement(
                    getDBConnection(connection), imagesDependenciesSql, true);
                
            stm.setString(1, old);
            
            rs = stm.executeQuery();

            result = rs.next();
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        
        return result;
    }

    /**
     * The new value is bound first and the old one second. The number of rows changed is not
     * reported.
     */
    public void updateImagePath(DBConnection connection, String old, String _new) throws DAOException {
        PreparedStatement stm = null;
        
        try {
            stm = StatementFactory.getStatement(
                    getDBConnection(connection), updateImagePathSql, true);
                
            stm.setString(1, _new);
            stm.setString(2, old);
            
            stm.execute();

        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }
    
    /**
     * List form of hasFunctionalityWithImage: every row the images query returns, mapped without
     * child lists.
     */
    public Collection<CampaignVo> getImagesDependencies(DBConnection connection,
    		String old) throws DAOException {

    	PreparedStatement stm = null;
        ResultSet rs = null;
        Collection<CampaignVo> result = new ArrayList<CampaignVo>();
        
        try {
            stm = StatementFactory.getStatement(
                    getDBConnection(connection), imagesDependenciesSql, true);
                
            stm.setString(1, old);
            
            
            rs = stm.executeQuery();

            while (rs.next()) {
                result.add(createCampaignVo(connection, rs));
            }
            
        } catch (SQLException e) {
            throw new DAOException(e, String.valueOf(stm));
        } finally {
            try {
                if (stm != null) stm.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        
        return result;
    	
    }
	
}
