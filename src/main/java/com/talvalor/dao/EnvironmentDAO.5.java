package com.talvalor.dao;
import com.talvalor.dao.gen.AbstractEnvironmentDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.StatementFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public abstract class EnvironmentDAO extends AbstractEnvironmentDAO {

	/**
	 * SQL text comes from the i18n bundle and is read once when the class loads; each statement
	 * binds exactly one int parameter, the environment id.
	 */
	private static String cloneProEleScenarioVersSql = EnvironmentDAO.i18n.getString("SQL_CLONE_PRO_ELE_SCENARIO_VERS");
	private static String cloneProElePoolScenarioVersSql = EnvironmentDAO.i18n.getString("SQL_CLONE_PRO_ELE_POOL_SCENARIO_VERS");
	private static String cloneProEleDepScenarioVersSql = EnvironmentDAO.i18n.getString("SQL_CLONE_PRO_ELE_DEP_SCENARIO_VERS");
	private static String cloneProEleSceMultVersSql = EnvironmentDAO.i18n.getString("SQL_CLONE_PRO_ELE_SCE_MULT_VERS");
	private static String cloneProEleRolScenarioVersSql = EnvironmentDAO.i18n.getString("SQL_CLONE_PRO_ELE_ROL_SCENARIO_VERS");
	
	private static String delProEleScenarioSql = EnvironmentDAO.i18n.getString("SQL_DEL_PRO_ELE_SCENARIO");
	private static String delProElePoolScenarioSql = EnvironmentDAO.i18n.getString("SQL_DEL_PRO_ELE_POOL_SCENARIO");
	private static String delProEleDepScenarioSql = EnvironmentDAO.i18n.getString("SQL_DEL_PRO_ELE_DEP_SCENARIO");
	private static String delProEleSceMultSql = EnvironmentDAO.i18n.getString("SQL_DEL_PRO_ELE_SCE_MULT");
	private static String delProEleRolScenarioSql = EnvironmentDAO.i18n.getString("SQL_DEL_PRO_ELE_ROL_SCENARIO");

    /**
     * Deletes scenario rows for the environment in five statements. This method never commits or
     * rolls back, so the caller's connection settings decide whether the five apply together.
     */
    public void delOldScenarioVersions(Connection con, Integer environmentId) throws DAOException {
    	
		PreparedStatement preparedStatement = null;
		int index = 1;
		
		try{
			preparedStatement = StatementFactory.getStatement(con, delProElePoolScenarioSql, true);
			// environmentId is unboxed here, so a null id throws NullPointerException before any
			// SQL runs.
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
			preparedStatement = StatementFactory.getStatement(con, delProEleDepScenarioSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();

			preparedStatement = StatementFactory.getStatement(con, delProEleSceMultSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
			preparedStatement = StatementFactory.getStatement(con, delProEleRolScenarioSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
			// The base scenario rows are deleted last, after the pool, dep, mult and rol rows,
			// which is the reverse of the clone order. Keep that order when adding tables.
			preparedStatement = StatementFactory.getStatement(con, delProEleScenarioSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
    	} catch (SQLException sqlErr) {
            // Wraps the error with the text of the most recently obtained statement, which
            // identifies the step that was reached.
            throw new DAOException(sqlErr, preparedStatement.toString());
        } finally {
		    try {
		    	preparedStatement.close();
		    	} catch (SQLException e) {
		    	throw new DAOException(e);
		    	}
		}
    }
    
    
    /**
     * Copies the scenario tables for the environment, with the same commit behaviour as the
     * delete.
     */
    public void cloneScenarioTables(Connection con, Integer environmentId) throws DAOException {
    	PreparedStatement preparedStatement = null;
    	int index = 1;	
    	
        try {

			// The base scenario rows are copied first, before the four related tables.
			preparedStatement = StatementFactory.getStatement(con, cloneProEleScenarioVersSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
			preparedStatement = StatementFactory.getStatement(con, cloneProElePoolScenarioVersSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
			
			preparedStatement = StatementFactory.getStatement(con, cloneProEleDepScenarioVersSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
			preparedStatement = StatementFactory.getStatement(con, cloneProEleSceMultVersSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
			preparedStatement = StatementFactory.getStatement(con, cloneProEleRolScenarioVersSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
    	} catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, preparedStatement.toString());
        } finally {
		    try {
		    	preparedStatement.close();
		    	} catch (SQLException e) {
		    	throw new DAOException(e);
		    	}
		}
    }
    
}
