/*
 * Looks up dependency rows for process elements through a shared singleton, with SQL text loaded
 * by key from the class's I18N bundle when the class initializes. Each lookup prepares its query
 * on the connection from getDBConnection, binds integer keys in placeholder order, and maps every
 * row with the inherited createProEleDependencyVo. They differ in null handling: two bind SQL NULL
 * for null keys, one unboxes its keys and needs them all, and the by-environment lookup returns an
 * empty collection where the other three return null on no rows. insertLog is overridden so
 * logActivity can disable activity logging.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractProEleDependencyDAO;
import com.talvalor.vo.ProEleDependencyVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class ProEleDependencyDAO extends AbstractProEleDependencyDAO {
	public static boolean defaultLog = true;
	/**
	 * Computed once at class load from the class name and defaultLog; insertLog below checks it on
	 * every call.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("ProEleDependencyDAO", defaultLog);
	

	//************************************************************************************
	//  Begin Query Definitions
	//************************************************************************************
    private static I18N messages=new I18N("com.talvalor.dao.ProEleDependencyDAO");
    
    /**
     * Protected, so subclasses can reuse the query text; each string is read once from the bundle,
     * and its method's bind order must follow the placeholders.
     */
    protected static final String SQL_GET_PROCESS_DEPENDENCIES = messages.getString("SQL_GET_PROCESS_DEPENDENCIES"); 
    protected static final String SQL_GET_OUT_DEPENDENCIES = messages.getString("SQL_GET_OUT_DEPENDENCIES");
	protected static final String SQL_GET_ALL_PROCESS_DEPENDENCIES = messages.getString("SQL_GET_ALL_PROCESS_DEPENDENCIES");
	protected static final String SQL_GET_PRO_ELE_DEP_BY_ENV = messages.getString("SQL_GET_PRO_ELE_DEP_BY_ENV");

	/**
	 * Static fields initialize in textual order, so the query strings above are already loaded
	 * when this instance is created.
	 */
	private static final ProEleDependencyDAO instance = new ProEleDependencyDAO();
	public static ProEleDependencyDAO getInstance() {
		return instance;
	}
	
	
	/**
	 * All three keys may be null at the Java level: a null is bound as SQL NULL of type INTEGER
	 * instead of being unboxed, and whether that matches rows depends on how the stored query
	 * compares it.
	 */
	public Collection<ProEleDependencyVo> getProcessDependencies(DBConnection connection
		,Integer proEleId
		,Integer envId
		,Integer proVerId
		) throws DAOException {
		
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<ProEleDependencyVo> result =null;
        
        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_PROCESS_DEPENDENCIES, true);
            if (proEleId!=null) statement.setInt(1, proEleId);
            else statement.setNull(1, Types.INTEGER);
            if (envId!=null) statement.setInt(2, envId);
            else statement.setNull(2, Types.INTEGER);
            if (proVerId!=null) statement.setInt(3, proVerId);
            else statement.setNull(3, Types.INTEGER);
            rs = statement.executeQuery();
            while(rs.next()){
            	// The list is created on the first row, so a query with no rows returns null.
            	if (null == result) result = new ArrayList<ProEleDependencyVo>();
            	result.add(createProEleDependencyVo(connection, rs));
            }
        } catch(SQLException sqle) {
            throw new DAOException(sqle, statement.toString());
        }finally{
        	try {
				// Under JDBC, closing the statement also closes its ResultSet; an exception here
				// replaces one already thrown from the try block.
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
        return result;
	}
	
	/**
	 * Binds proEleId, envId, proVerId and processType to placeholders 1 to 4 with setInt, so every
	 * argument must be non-null; a null causes NullPointerException, not DAOException.
	 */
	public Collection<ProEleDependencyVo> getOutgoingDependencies(DBConnection connection
		,Integer proEleId
		,Integer envId
		,Integer proVerId
		,Integer processType
		)	throws DAOException	{
		
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<ProEleDependencyVo> result =null;
        
        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_OUT_DEPENDENCIES, true);
            statement.setInt(1, proEleId);
            statement.setInt(2, envId);
            statement.setInt(3, proVerId);
            statement.setInt(4, processType);
            rs = statement.executeQuery();
            while(rs.next()){
            	if (null==result)result=new ArrayList<ProEleDependencyVo>();
            	result.add(createProEleDependencyVo(connection, rs));
            }
        } catch(SQLException sqle) {
            throw new DAOException(sqle, statement.toString());
        }finally{
        	try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
        return result;
	}
	
	/**
	 * Two-key variant of getProcessDependencies without a version: null keys become SQL NULL, and
	 * zero rows return null.
	 */
	public Collection<ProEleDependencyVo> getAllProcessDependencies(DBConnection connection
		,Integer proEleId
		,Integer envId
		) throws DAOException {
		
        PreparedStatement statement = null;
        ResultSet rs = null;
        Collection<ProEleDependencyVo> result =null;
        
        try {
            statement = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_ALL_PROCESS_DEPENDENCIES, true);
            if (proEleId!=null) statement.setInt(1, proEleId);
            else statement.setNull(1, Types.INTEGER);
            if (envId!=null) statement.setInt(2, envId);
            else statement.setNull(2, Types.INTEGER);
            rs = statement.executeQuery();
            while(rs.next()){
            	if (null == result) result = new ArrayList<ProEleDependencyVo>();
            	result.add(createProEleDependencyVo(connection, rs));
            }
        } catch(SQLException sqle) {
            throw new DAOException(sqle, statement.toString());
        }finally{
        	try {
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
        }
        return result;
	}
	
	/**
	 * The collection is created before the query, so an environment with no rows returns an empty
	 * collection, not null; envId must be non-null because setInt unboxes it.
	 */
	public Collection<ProEleDependencyVo> getProEleDependencyVoByEnv(DBConnection connection
			, Integer envId) throws DAOException {

		PreparedStatement statement = null;
		ResultSet rs = null;

		Collection<ProEleDependencyVo> proEleDepvv = new ArrayList<ProEleDependencyVo>();

		try	{
			statement = StatementFactory.getStatement(getDBConnection(connection), SQL_GET_PRO_ELE_DEP_BY_ENV, true);
			statement.setInt(1, envId);

			rs = statement.executeQuery();
			while (rs.next())	{
				// The super prefix calls the inherited mapper directly, bypassing any override a
				// subclass might define.
				proEleDepvv.add(super.createProEleDependencyVo(connection, rs));
			}
		} catch	(SQLException sqle)	{
			throw new DAOException(sqle, statement.toString());
		} finally	{
			try	{
				statement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return proEleDepvv;
	}
	
	@Override
	protected void insertLog(DBConnection connection, ProEleDependencyVo valueobject, String activityName, String remarks)
		throws DAOException {
		// Returning early skips the inherited insertLog entirely while logging is disabled.
		if(!logActivity) return;
		super.insertLog(connection, valueobject, activityName, remarks);
	}
}
