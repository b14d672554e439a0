/*
 * Forms the shared base of the BI table data access classes: it chooses one of the per-database
 * singletons, lists the BI tables and looks one up by name, leaving column discovery to each
 * subclass. The two static getInstance methods map an implementation name to the matching
 * subclass's getInstance and return null when nothing matches. The listing queries, read through
 * I18N, run on the connection from getDBConnection. Each row becomes a BITablesVo through
 * createBITablesVo, which subclasses may override.
 */
package com.talvalor.dao;

import com.talvalor.BIParameters;
import com.talvalor.dao.gen.AbstractBiTablesDAO;
import com.talvalor.vo.BITablesVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class BITablesDAO extends AbstractBiTablesDAO {


	private static I18N i18n = new I18N("com.talvalor.dao.BITablesDAO");
	
	// Prepared Statements Queries
	private static String biTablesQuery = i18n.getString("SQL_GET_BI_TABLES");
	private static String biTableFromNameQuery = i18n.getString("SQL_GET_BI_TABLE_FROM_NAME");

    /** Returns the only instance of this class according to implementation
     * @param implementation ORACLE, POSTGRES, SQLSERVER, MYSQL, DB2
     * @return the matching instance, or null for an unknown implementation
     */
    public static BITablesDAO getInstance(String implementation) {
    	// Matching uses equals against fixed upper-case names, so a null or unknown value, or a
    	// different case such as "oracle", falls through to null.
    	if("ORACLE".equals(implementation))
    		return BITablesDAO_Ora.getInstance();
    	if("POSTGRES".equals(implementation))
    		return BITablesDAO_Pgr.getInstance();
    	if("SQLSERVER".equals(implementation)) 
    		return BITablesDAO_Msq.getInstance();
    	if("MYSQL".equals(implementation)) 
    		return BITablesDAO_MySql.getInstance();
    	if("DB2".equals(implementation)) 
    		return BITablesDAO_DB2.getInstance();
		return null;
    }

    /** Returns the only instance of this class according to configuration
     * @return the matching instance, or null for an unknown implementation
     */
    public static BITablesDAO getInstance() {
    	// Reads BIParameters.BIDB_IMPLEMENTATION at each call and tests ORACLE, POSTGRES,
    	// SQLSERVER and DB2 only; any other value, MYSQL included, gives null.
    	if("ORACLE".equals(BIParameters.BIDB_IMPLEMENTATION))
    		return BITablesDAO_Ora.getInstance();
    	if("POSTGRES".equals(BIParameters.BIDB_IMPLEMENTATION))
    		return BITablesDAO_Pgr.getInstance();
    	if("SQLSERVER".equals(BIParameters.BIDB_IMPLEMENTATION)) 
    		return BITablesDAO_Msq.getInstance();
    	if("DB2".equals(BIParameters.BIDB_IMPLEMENTATION)) 
    		return BITablesDAO_DB2.getInstance();
		return null;
    }

	/**
	 * Each subclass answers this with its own column query, returning the column names of the
	 * named table.
	 */
	public abstract Collection<String> getTableColumns(DBConnection dbCon, String tableName) throws DAOException;
	
	/** renvoie la liste des colonnes et leur type composé d'un tableau de 2 String
	 * contient les types sous une forme unifiée (N/S/D = numeric/string/date)
	 */
	public abstract Collection<String[]> getTableColumnsAndTypes(DBConnection dbCon, String tableName, String bdImplemtation) throws DAOException;
	

	/**
	 * Runs the BI tables query without parameters and maps each row in order; no rows give an
	 * empty collection, never null.
	 */
	public Collection<BITablesVo> getBITables(DBConnection dbCon) throws DAOException {
		PreparedStatement prepStat = null;
		ResultSet result = null;
		Collection<BITablesVo> resultSet = new ArrayList<BITablesVo>();
		try {
			prepStat = StatementFactory.getStatement(getDBConnection(dbCon),biTablesQuery, true);
			result = prepStat.executeQuery();
			while (result.next()) {
				resultSet.add(createBITablesVo(dbCon, result));
			}
		} catch (SQLException exc) {
			throw new DAOException(exc, prepStat.toString());
		} finally {
			try {
				prepStat.close();
			} catch (SQLException exc) {
				throw new DAOException(exc);
			}
		}
		return resultSet;
	}

	/**
	 * Binds tableName as the only parameter and maps just the first row; when no row matches, the
	 * result is null.
	 */
	public BITablesVo getBiTableFromName(DBConnection dbCon, String tableName) throws DAOException {
		PreparedStatement prepStat = null;
		ResultSet result = null;
		BITablesVo resultSet = null;
		try {
			prepStat = StatementFactory.getStatement(getDBConnection(dbCon),biTableFromNameQuery, true);
			prepStat.setString(1, tableName);
			result = prepStat.executeQuery();
			if (result.next()){
				resultSet = createBITablesVo(dbCon, result);
			}
		} catch (SQLException exc) {
			throw new DAOException(exc, prepStat.toString());
		} finally {
			try {
				prepStat.close();
			} catch (SQLException exc) {
				throw new DAOException(exc);
			}
		}
		return resultSet;
	}

	/**
	 * Passes the row to the superclass's createBiTablesVo and returns its result unchanged; being
	 * public and not final, it is where a subclass can extend the mapping that both query methods
	 * use.
	 */
	public BITablesVo createBITablesVo(DBConnection dbCon, ResultSet result) throws DAOException, SQLException  {

		BITablesVo vo = super.createBiTablesVo(dbCon, result);
		
		return vo;
	}

}
