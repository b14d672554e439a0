/*
 * Reads language rows for the rest of the program. One abstract base holds the queries every
 * database shares, and one subclass per database supplies paging. getInstance picks the subclass
 * singleton from Configuration.DB_IMPLEMENTATION. Each query method gets a statement from
 * StatementFactory using SQL text loaded once from the com.talvalor.dao.LanguageDAO bundle, binds
 * its parameters, maps each row through createLanguageVo, and closes the statement in finally. SQL
 * failures surface as DAOException carrying the statement text, and all static fields are fixed
 * once the class has loaded.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractLanguageDAO;
import com.talvalor.vo.LanguageVo;
import com.talvalor.vo.filter.LanguageFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

abstract public class LanguageDAO extends AbstractLanguageDAO {
    static public boolean defaultLog = false;
	/**
	 * Read once at class load, falling back to defaultLog; defaultLog must stay declared above
	 * this line because static fields initialise in textual order, and later changes to defaultLog
	 * leave this value as it was.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("LanguageDAO", LanguageDAO.defaultLog);

	/**
	 * Declared before the SQL fields so it already exists when their initialisers call getString;
	 * moving it lower would leave it null during class initialisation.
	 */
	private static I18N messages75 = new I18N("com.talvalor.dao.LanguageDAO");
	
	private static String sqlExistLanguage = messages75.getString("SQL_EXIST_LANGUAGE"); 
	private static String sqlGetLabelSetLanguages = messages75.getString("SQL_GET_LABELSET_LANGUAGES"); 
	private static String sqlGetAllLanguages = messages75.getString("SQL_GET_ALL_LANGUAGES"); 
	private static String sqlGetEnvLanguages = messages75.getString("SQL_GET_ENV_LANGUAGES");
	private static String sqlGetDefaultLanguages = messages75.getString("SQL_GET_DEFAULT_LANGUAGES");
	private static String sqlGetEnvDependencies = messages75.getString("SQL_GET_ENV_DEPENDENCIES");
	private static String sqlGetLanguageByName = messages75.getString("SQL_GET_LANGUAGE_BY_NAME"); 
	private static String sqlGetLanguageByCode = messages75.getString("SQL_GET_LANGUAGE_BY_CODE");
	
	@Override
	protected void insertLog(DBConnection dbConnection, LanguageVo languageVo, String userCode, String reason) throws DAOException {
		// Audit rows are written only when logging was enabled for this DAO; otherwise the call
		// does nothing.
		if (logActivity) super.insertLog(dbConnection, languageVo, userCode, reason);
	}

    /**
     * Compares Configuration.DB_IMPLEMENTATION case-sensitively, so "MYSQL" yields the
     * LanguageDAO_MySql singleton while "mysql" matches no branch.
     */
    public static LanguageDAO getInstance() {
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
			return com.talvalor.dao.LanguageDAO_Ora.getInstance();
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
			return com.talvalor.dao.LanguageDAO_Pgr.getInstance();
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
			return com.talvalor.dao.LanguageDAO_Msq.getInstance();
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)){
			return com.talvalor.dao.LanguageDAO_MySql.getInstance();
		} else if("DB2".equals(Configuration.DB_IMPLEMENTATION)) {
			return com.talvalor.dao.LanguageDAO_DB2.getInstance();
		}
		// Any other value, including null, falls through to here, so callers receive null rather
		// than an exception.
		return null;
    }
    	
    /**
     * Implemented per database; the subclasses return 0 when the count query yields no row.
     */
    public abstract Integer getPagedListCount (DBConnection dbConnection,
    		Integer startPosition, 
			Integer endPosition, 
			LanguageFilterVo languageFilterVo) 
		throws DAOException;

    /**
     * Positions are 1-based and inclusive: the subclasses ask for end - start + 1 rows, so start
     * 11 and end 20 returns at most 10 languages.
     */
    public abstract Collection <LanguageVo> getPagedList (DBConnection dbConnection,
    		Integer startPosition, 
			Integer endPosition, 
			LanguageFilterVo languageFilterVo) 
		throws DAOException;

    public Collection <LanguageVo> getLabelSetLanguages(DBConnection dbConnection, 
    		Integer labelSetId) throws DAOException {
    	
		PreparedStatement psql = null;
		Collection<LanguageVo> languageCollection = null;
		
		try {
			psql = StatementFactory.getStatement(
					getDBConnection(dbConnection), sqlGetLabelSetLanguages, true);

			// Unboxing a null labelSetId throws NullPointerException here, before any query runs.
			psql.setInt(1, labelSetId);
			ResultSet rs = psql.executeQuery();
			
			// The list is created only after the query succeeds; with no matching rows the caller
			// gets an empty list, and a failure throws instead of returning null.
			languageCollection = new ArrayList<LanguageVo>();
			while(rs.next()) {
				languageCollection.add(createLanguageVo(dbConnection, rs));
			}	
			
		} catch(SQLException sqlex) {
			// String.valueOf gives the statement text, or "null" when the failure happened before
			// a statement was obtained.
			throw new DAOException(sqlex, String.valueOf(psql));
		} finally {
			try {
				// Under JDBC, closing the statement also closes its result set; a failure here
				// raises a DAOException that replaces any exception already leaving the try block.
				if (psql != null) psql.close();		
			} catch (java.sql.SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}
		return languageCollection;
    }

    public Collection <LanguageVo> getAllLanguages(DBConnection dbConnection) throws DAOException {
    	
		PreparedStatement psql = null;
		Collection<LanguageVo> languageCollection = null;
		
		try {
			psql = StatementFactory.getStatement(
					getDBConnection(dbConnection), sqlGetAllLanguages, true);

			ResultSet rs = psql.executeQuery();
			
			languageCollection = new ArrayList<LanguageVo>();
			while(rs.next()) {
				languageCollection.add(createLanguageVo(dbConnection, rs));
			}	
			
		} catch(SQLException sqlex) {
			throw new DAOException(sqlex, String.valueOf(psql));
		} finally {
			try {
				if (psql != null) psql.close();		
			} catch (java.sql.SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}
		return languageCollection;
    }

    public Collection <LanguageVo> getEnvLanguages(DBConnection dbConnection, 
    		Integer envId) throws DAOException {
    	
		PreparedStatement psql = null;
		Collection<LanguageVo> languageCollection = null;
		
		try {
			psql = StatementFactory.getStatement(
					getDBConnection(dbConnection), sqlGetEnvLanguages, true);

			psql.setInt(1, envId);
			ResultSet rs = psql.executeQuery();
			
			languageCollection = new ArrayList<LanguageVo>();
			while(rs.next()) {
				languageCollection.add(createLanguageVo(dbConnection, rs));
			}	
			
		} catch(SQLException sqlex) {
			throw new DAOException(sqlex, String.valueOf(psql));
		} finally {
			try {
				if (psql != null) psql.close();		
			} catch (java.sql.SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}
		return languageCollection;
    }

	public boolean existLanguageName(DBConnection dbConnection, String languageName, 
			Integer langId) throws DAOException {  
		
		PreparedStatement psql = null;
		boolean exist = false;
		try {
			psql = StatementFactory.getStatement(
					getDBConnection(dbConnection), sqlExistLanguage, true);

			psql.setString(1, languageName);
			// A null langId is bound as 0 so the second placeholder of the existence query is
			// always set.
			if (langId != null) {
				psql.setInt(2, langId);
			} else psql.setInt(2, 0);
			ResultSet rs = psql.executeQuery();
			
			// Only whether a row exists matters; its columns are never read.
			if(rs.next()) {
				exist = true;
			}	
			
		} catch(SQLException sqlex) {
			throw new DAOException(sqlex, String.valueOf(psql));
		} finally {
			try {
				if (psql != null) psql.close();		
			} catch (java.sql.SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}
		return exist;
	}

	public boolean existLanguageCode(DBConnection dbConnection, String languageCode, 
			Integer languageId) throws DAOException {  
		
		PreparedStatement psql = null;
		boolean exist = false;
		try {
			String sql;
			sql = sqlGetLanguageByCode;
			// The extra condition is appended only for a known id, so a language can keep its own
			// code: with languageId 7, rows whose lang_id_auto is 7 are excluded.
			if(languageId != null) {
				sql += " and lang_id_auto != ?";
			}
			psql = StatementFactory.getStatement(
					getDBConnection(dbConnection), sql, true);
			
			psql.setString(1, languageCode);
			// Must stay in step with the append above; without that added placeholder there is no
			// parameter 2 to bind.
			if(languageId != null) {
				psql.setInt(2, languageId);
			}
					
			ResultSet rs = psql.executeQuery();
			
			if(rs.next()) {
				exist = true;
			}	
			
		} catch(SQLException sqlex) {
			throw new DAOException(sqlex, String.valueOf(psql));
		} finally {
			try {
				if (psql != null) psql.close();		
			} catch (java.sql.SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}
		return exist;
	}
    
    public Collection <LanguageVo> getEnvironmentDependencies(DBConnection dbConnection, Integer envId) throws DAOException {
    	
		PreparedStatement psql = null;
		Collection<LanguageVo> languageCollection = null;
		
		try {
			psql = StatementFactory.getStatement(
					getDBConnection(dbConnection), sqlGetEnvDependencies	, true);

			psql.setInt(1, envId);
			ResultSet rs = psql.executeQuery();
			
			languageCollection = new ArrayList<LanguageVo>();
			// The comparison sees -1, 0, 1 and so on before each increment, so up to
			// MAX_DEPENDENCIES_SHOWN + 1 rows are kept; with a limit of 3, four rows are added and
			// the test on the fifth stops the loop.
			int i=-1;
			// rs.next() runs before the counter test, so when the limit ends the loop the cursor
			// has already moved one row past the last one added.
			while(rs.next()&&(i++<Parameters.MAX_DEPENDENCIES_SHOWN)) {
				languageCollection.add(createLanguageVo(dbConnection, rs));
			}	
			
		} catch(SQLException sqlex) {
			throw new DAOException(sqlex, String.valueOf(psql));
		} finally {
			try {
				if (psql != null) psql.close();		
			} catch (java.sql.SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}
		return languageCollection;
    }

    public Collection <LanguageVo> getDefaultLanguages(DBConnection dbConnection) throws DAOException {
    	PreparedStatement psql = null;
		Collection<LanguageVo> languageCollection = null;
		
		try {
			psql = StatementFactory.getStatement(
					getDBConnection(dbConnection), sqlGetDefaultLanguages, true);

			// The three placeholders are bound to the literals 3, 2 and 1 in that order; no caller
			// input affects them.
			psql.setInt(1, 3);
			psql.setInt(2, 2);
			psql.setInt(3, 1);
			ResultSet rs = psql.executeQuery();
			
			languageCollection = new ArrayList<LanguageVo>();
			while(rs.next()) {
				languageCollection.add(createLanguageVo(dbConnection, rs));
			}	
			
		} catch(SQLException sqlex) {
			throw new DAOException(sqlex, String.valueOf(psql));
		} finally {
			try {
				if (psql != null) psql.close();		
			} catch (java.sql.SQLException sqlex) {
				throw new DAOException(sqlex);
			}
		}
		return languageCollection;
    }


	public LanguageVo getLanguageVoByName(
			DBConnection dbConnection, String languageName) throws DAOException {
		
		LanguageVo languageVo = null;
		PreparedStatement psql = null;
		
		try {
			psql = StatementFactory.getStatement(
					getDBConnection(dbConnection), sqlGetLanguageByName, true);
			psql.setString(1, languageName);
			ResultSet rs = psql.executeQuery();
			// Only the first matching row is used; null is returned when the name matches nothing.
			if (rs.next()) {
				languageVo = createLanguageVo(dbConnection, rs);
			}
			
		} catch(SQLException sqlex) {
			throw new DAOException(sqlex, String.valueOf(psql));
		} finally {
			try {
				if (psql != null) psql.close();		
			} catch (java.sql.SQLException sqlex) {
				throw new DAOException(sqlex);
			}		
		}
		return languageVo;
	}
	
	public LanguageVo getLanguageVoByCode(
			DBConnection dbConnection, String languageCode) throws DAOException {
		
		LanguageVo languageVo = null;
		PreparedStatement psql = null;
		
		try {
			psql = StatementFactory.getStatement(
					AbstractLanguageDAO.getDBConnection(dbConnection), sqlGetLanguageByCode, true);
			psql.setString(1, languageCode);
			ResultSet rs = psql.executeQuery();
			// Uses the same SQL as existLanguageCode without its extra id condition; returns the
			// first match or null.
			if (rs.next()) {
				languageVo = createLanguageVo(dbConnection, rs);
			}
			
		} catch(SQLException sqlex) {
			throw new DAOException(sqlex, String.valueOf(psql));
		} finally {
			try {
				if (psql != null) psql.close();		
			} catch (java.sql.SQLException sqlex) {
				throw new DAOException(sqlex);
			}		
		}
		return languageVo;
	}

}
