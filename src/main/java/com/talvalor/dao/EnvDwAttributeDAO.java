/*
 * Picks the attribute DAO that matches the configured database and adds two queries on top of the
 * generated base class. getInstance reads Configuration.DB_IMPLEMENTATION and returns the
 * singleton of the matching subclass, and that subclass supplies the environment-attribute query.
 * The DBConnection overload unwraps the connection and hands it to that query. getAttrDependencies
 * runs one statement for every database and caps how many rows it keeps. Audit logging reaches the
 * base class only while logActivity is set.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractEnvDwAttributeDAO;
import com.talvalor.vo.EnvDwAttributeVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public abstract class EnvDwAttributeDAO extends AbstractEnvDwAttributeDAO  {
	
	///////////////////////////
	//Logging
	////////////////////////////
	public static boolean defaultLog = true;
	/**
	 * Evaluated once at class load, after defaultLog, so changing defaultLog later does not change
	 * this flag.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("EnvDwAttributeDAO", defaultLog);
	@Override
	protected void insertLog(DBConnection dbConn, EnvDwAttributeVo vo,
			String actionType, String clause) throws DAOException {
		// When the flag is false, no log entry is written for any action on this DAO.
		if (logActivity)
			super.insertLog(dbConn, vo, actionType, clause);
	}
	
	////////////////////////////
	// Specific SQL statements
	////////////////////////////
	private static I18N i18n= new I18N("com.talvalor.dao.EnvDwAttributeDAO");	
	
	/**
	 * Loaded from the resource bundle at class initialization; the same text is used whichever
	 * database is configured.
	 */
	final private static String sqlGetAttrDependencies = i18n.getString("SQL_GET_ATTR_DEPENDENCIES");
	
	
	/**
	 * Get the EnvDwAttributeDAO
	 * 
	 * @return EnvDwAttributeDAO
	 */
	public static EnvDwAttributeDAO getInstance() {
		// Each check is an exact, case-sensitive String.equals against one supported name.
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return EnvDwAttributeDAO_Ora.getInstance();
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return EnvDwAttributeDAO_Pgr.getInstance();
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			return EnvDwAttributeDAO_Msq.getInstance();
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
			return EnvDwAttributeDAO_MySql.getInstance();
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			return EnvDwAttributeDAO_DB2.getInstance();
		}
		// Any other value, null included, returns null to the caller.
		return null;
	}
	
	
	abstract public Collection<EnvDwAttributeVo> getEnvAttributes(Connection conn, Integer envId) throws DAOException;
	
	
	public Collection<EnvDwAttributeVo> getEnvAttributes(DBConnection dbConn, Integer envId) throws DAOException {
		return getEnvAttributes(getDBConnection(dbConn), envId);
	}

	public Collection<EnvDwAttributeVo> getAttrDependencies(
			DBConnection dbConn, Integer attId, Integer envId) throws DAOException {
		Collection<EnvDwAttributeVo> result = new ArrayList<EnvDwAttributeVo>();		
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			pstmt = StatementFactory.getStatement(getDBConnection(dbConn), sqlGetAttrDependencies, true);
			
			int i = 1;
			// attId is bound first and envId second, in the placeholder order of the bundled SQL;
			// a null Integer fails on unboxing.
			pstmt.setInt(i++, attId );
			pstmt.setInt(i++, envId);

			rs = pstmt.executeQuery();
			
			int count = -1;
			int maxOption = Parameters.MAX_DEPENDENCIES_SHOWN;
			// rs.next() runs before the limit check, and count is compared before it is
			// incremented. With MAX_DEPENDENCIES_SHOWN of 3 the checks see -1, 0, 1 and 2 and
			// pass, then 3 fails, so at most four rows are added.
			while (rs.next() && count++ < maxOption) {
				EnvDwAttributeVo attributeVo = createEnvDwAttributeVo(dbConn, rs);
				result.add(attributeVo);
			}

		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
	        try {
	            // Under JDBC, closing the statement also closes its ResultSet, so rs is not closed
	            // on its own.
	            pstmt.close();
	        } catch (SQLException e) {
	            throw new DAOException(e);
	        }
		}
		return result;
	}
	
}
