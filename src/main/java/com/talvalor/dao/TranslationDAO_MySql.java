/*
 * Reads translation data through JDBC prepared statements, using SQL text from the message bundle.
 * It returns paged and per-object TranslationVo lists, a combined export list, and per-key
 * translation counts. getPagedList puts the filter and order text between a MySQL prefix and a
 * shared suffix. getTranslationsForExport joins three bundle queries with UNION, and
 * getTranslationsInfoCount builds a map keyed by environment, object and type. Each method gets
 * its statement from StatementFactory on the connection from getDBConnection, wraps SQLException
 * in DAOException, and closes the statement in finally.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.StringUtil;

import com.talvalor.vo.TranslationVo;
import com.talvalor.vo.filter.TranslationFilter;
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
import java.util.HashMap;
import java.util.Map;

public class TranslationDAO_MySql extends TranslationDAO {
	
	/**
	 * Built once when the class loads; getInstance returns this same object to every caller.
	 */
	private static final TranslationDAO_MySql mySqlInstance = new TranslationDAO_MySql();
	private static I18N mySqlMessages = new I18N("com.talvalor.dao.TranslationDAO");
	
	protected static final String SQL_SELECT_TRANSLATIONS = mySqlMessages.getString("SQL_PGR_SELECT_TRANSLATIONS");
	/**
	 * These texts are read once when the class loads. A missing or changed bundle entry shows up
	 * only when a query runs.
	 */
	protected static final String SQL_MYSQL_PAGED_LIST_1 = mySqlMessages.getString("SQL_MYSQL_PAGED_LIST_1");
	protected static final String SQL_EXPORT_ENV = mySqlMessages.getString("SQL_MYSQL_EXPORT_ENV");
	protected static final String SQL_EXPORT_GLOBAL_NO_TRANSLATION = mySqlMessages.getString("SQL_MYSQL_EXPORT_GLOBAL_NO_TRANSLATION");
	protected static final String SQL_EXPORT_GLOBAL_WITH_TRANSLATION = mySqlMessages.getString("SQL_MYSQL_EXPORT_GLOBAL_WITH_TRANSLATION");
	protected static final String SQL_GET_TRANSLATION_INFO_COUNT = mySqlMessages.getString("SQL_MYSQL_GET_TRANSLATION_INFO_COUNT");
	
	public static TranslationDAO getInstance() {
		return mySqlInstance;
	}
	
	@Override
	public Collection<TranslationVo> getPagedList(
			DBConnection connection, Integer from, Integer to, TranslationFilter translationFilter)	throws DAOException 
	{
		Collection<TranslationVo> translationList = new ArrayList<TranslationVo>();
		
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		String sqlStatement = null;
		TranslationVo translationTmpVo;
		
		try {
		   // The filter and order strings are joined into the SQL text, so they must be valid SQL
		   // fragments. The suffix is SQL_PGR_PAGED_LIST_2, placed after the MySQL prefix.
		   sqlStatement = SQL_MYSQL_PAGED_LIST_1 + " " +
		   		   translationFilter.getSQLFilter() + " order by " +
		   		   translationFilter.getSQLOrder() + " " + SQL_PGR_PAGED_LIST_2;
		   // The first placeholder takes the row count and the second the zero-based offset. For
		   // from = 21 and to = 30 this binds 10 and 20.
		   statement = StatementFactory.getStatement(getDBConnection(connection), sqlStatement,true);
		   //1-nth record
           statement.setInt(1, (to - from + 1));
           //from record
		   statement.setInt(2, (from -1));
		   
		   resultSet = statement.executeQuery();
		   
		   while (resultSet.next()) {
    		   //if we enter here, we have at least one value in the result
    		   translationTmpVo = createTranslationVoForFilter( connection, resultSet );
    		  
	   		   // A SQL NULL in OBJECT_NAME leaves the object name as createTranslationVoForFilter
	   		   // set it.
	   		   if ( resultSet.getString("OBJECT_NAME") != null ) {
	   			   translationTmpVo.setObjectName( resultSet.getString("OBJECT_NAME") );
	   		   }
	   		   
			   translationList.add(translationTmpVo);
		   }
		}
		catch (SQLException exception) {
			throw new DAOException(exception, statement.toString());
		}
		finally {
			try {
				statement.close();
			}
			catch (SQLException exception) {
				throw new DAOException(exception);
			}
		}
		
		return translationList;
	}
	
	@Override
	public Collection<TranslationVo> getAllTranslations(DBConnection connection, 
			Integer objectType, Integer objectId,  String langId) 
					throws DAOException {
		
		Collection<TranslationVo> translationsList = new ArrayList<TranslationVo>();
		
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		String sqlStatement = null;
		TranslationVo translations;
		
		try {
			sqlStatement = SQL_SELECT_TRANSLATIONS;
			
			// A null objectType throws NullPointerException on unboxing. For 9999 the exact text
			// "and t.env_id = ? " is cut out, and objectId and langId move to positions 1 and 2.
			if(objectType == 9999) {
				sqlStatement = sqlStatement.replace("and t.env_id = ? ", "");
			}
			
			statement = StatementFactory.getStatement(getDBConnection(connection), sqlStatement, true);
			
			if(objectType != 9999) {
				statement.setInt(1, objectType);
				statement.setInt(2, objectId);
				statement.setString(3, langId);
			}
			else {
				statement.setInt(1, objectId);
				statement.setString(2, langId);
			}
			
			resultSet = statement.executeQuery();
			
			while (resultSet.next()) {
				translations = createTranslationVo( connection, resultSet );
				if (translations.getTransName() == null) {
					translations.setTransName("");
				}
				if (translations.getTransTooltip() == null) {
					translations.setTransTooltip("");
				}
				//prefer the language title, fall back to the language name
				translations.setLanguageName(StringUtil.notEmpty(new String[]{resultSet.getString("LANG_TITLE")})
						? resultSet.getString("LANG_TITLE") : resultSet.getString("LANG_NAME"));
				// getInt returns 0 for SQL NULL, so the column is tested with getString first. A
				// null keeps the language id from createTranslationVo.
				if (resultSet.getString("LANG_ID_AUTO") != null) {
					translations.setLangId(resultSet.getInt("LANG_ID_AUTO"));
				}
   		  
				translationsList.add(translations);
			}
		}
		catch (SQLException exception) {
			throw new DAOException(exception, statement.toString());
		}
		finally {
			try {
				statement.close();
			}
			catch (SQLException exception) {
				throw new DAOException(exception);
			}
		}
		
		return translationsList;
	}
	
	@Override
	public Collection<TranslationVo> getTranslationsForExport(DBConnection connection, 
			Integer langId, Integer objectId) 
					throws DAOException {
		Collection<TranslationVo> translationsList = new ArrayList<TranslationVo>();
		
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		String sqlStatement = null;
		TranslationVo translations;
		
		try {
			// Under SQL, UNION removes duplicate rows across the three parts. Each part must
			// return the same columns, including OBJECT_NAME.
			sqlStatement = SQL_EXPORT_ENV + " UNION " 
							+ SQL_EXPORT_GLOBAL_NO_TRANSLATION + " UNION " 
							+ SQL_EXPORT_GLOBAL_WITH_TRANSLATION;
			
			statement = StatementFactory.getStatement(getDBConnection(connection), sqlStatement, true);
			
			// The combined text has eight placeholders, filled as langId and then objectId, four
			// times over. The order must match the placeholder order in the three bundle queries.
			// A null langId or objectId fails on unboxing.
			int index = 1;
			statement.setInt(index++, langId);
			statement.setInt(index++, objectId);
			statement.setInt(index++, langId);
			statement.setInt(index++, objectId);
			statement.setInt(index++, langId);
			statement.setInt(index++, objectId);
			statement.setInt(index++, langId);
			statement.setInt(index++, objectId);
			
			resultSet = statement.executeQuery();
			
			String tmp = null;
			
			while (resultSet.next()) {
				translations = createTranslationVo( connection, resultSet );
				
				// OBJECT_NAME is copied even when it is NULL, so a null column clears the object
				// name here.
				tmp = resultSet.getString("OBJECT_NAME");
				translations.setObjectName( tmp );				

				translationsList.add(translations);
			}
		}
		catch (SQLException exception) {
			throw new DAOException(exception, statement.toString());
		}
		finally {
			try {
				statement.close();
			}
			catch (SQLException exception) {
				throw new DAOException(exception);
			}
		}
		
		return translationsList;
	}

	@Override
	public Map<String, Integer> getTranslationsInfoCount(DBConnection connection, Integer objectType)
								throws DAOException 
	{				
		Map<String, Integer> transCount = new HashMap<String, Integer>();
		
		ResultSet resultSet = null;
		PreparedStatement statement = null;
		String sqlStatement = null;
		
		try {
			sqlStatement = SQL_GET_TRANSLATION_INFO_COUNT;
			
			statement = StatementFactory.getStatement(getDBConnection(connection), sqlStatement, true);
			
			// A null objectType is sent as a typed SQL NULL instead of an integer, so the bundle
			// query decides how null matches.
			if ( objectType != null) {
				statement.setInt(1, objectType);
			}
			else {
				statement.setNull(1, Types.INTEGER);
			}
			
			resultSet = statement.executeQuery();
			
			String key = "";
			while (resultSet.next()) {
				// The key joins the three columns with hyphens, for example "3-42-1". A SQL NULL
				// column appears as the text "null" in the key.
				key = resultSet.getString("ENV_ID") + "-" + resultSet.getString("OBJECT_ID") + "-" + resultSet.getString("TYPE_ID");
				// A repeated key overwrites the earlier count. A NULL TRANS_COUNT is stored as 0
				// because getInt returns 0 for SQL NULL.
				transCount.put(key, resultSet.getInt("TRANS_COUNT"));
			}
		}
		catch (SQLException exception) {
			throw new DAOException(exception, statement.toString());
		}
		finally {
			try {
				// Closing the statement also closes its result set. A close failure becomes its
				// own DAOException.
				statement.close();
			}
			catch (SQLException exception) {
				throw new DAOException(exception);
			}
		}
		
		return transCount;
	}
}
