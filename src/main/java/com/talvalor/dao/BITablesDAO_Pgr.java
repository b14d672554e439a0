/*
 * Reads the column list of a named table through one SQL text loaded from the BITablesDAO message
 * bundle, and returns either bare column names or name-and-type pairs. Both methods get a
 * statement from StatementFactory on the connection resolved by getDBConnection. Each binds the
 * upper-cased table name to both placeholders, copies every row into a new list and closes the
 * statement in a finally block. A SQLException from the query is wrapped in a DAOException that
 * carries the statement text.
 */
package com.talvalor.dao;

import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;
import com.st.util.sql.SQLMsSqlUtil;
import com.st.util.sql.SQLOracleUtil;
import com.st.util.sql.SQLPostgreUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Implementacion del BITablesDAO para postgre
 * @see BITablesDAO
 */
public class BITablesDAO_Pgr extends BITablesDAO {

    /**
     * Shared instance built at class load and handed out by getInstance; the class keeps only
     * static fields, so one object serves every caller.
     */
    private static BITablesDAO instance = new BITablesDAO_Pgr();
	private static I18N messages = new I18N("com.talvalor.dao.BITablesDAO");
	/**
	 * Read once at class load and used by both methods, so this SQL must take two parameters and
	 * return COL_NAME and col_type columns.
	 */
	private static String tableColumnsSql = messages.getString("SQL_PGR_GET_TABLE_COLUMNS");
	
	/**
	 * Obtiene la instancia del objeto
	 * @return  la instancia del objeto
	 */
	public static BITablesDAO getInstance() {
		return instance;
	}
	
	/**
	 * Obtiene la información de las columnas de una tabla
	 * @param dbConnection nombre de el nombre del data base connection
	 * @param tableName String con el nombre de la tabla
	 * @return  columnas de una tabla
	 * @throws DAOException DAOException
	 */	
	@Override
	public Collection<String> getTableColumns(DBConnection dbConnection, String tableName) throws DAOException {
		PreparedStatement preparedStatement = null;
		Collection<String> tableColumns = new ArrayList<String>();
		try {
			preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), tableColumnsSql, true); 
			// Both placeholders get the same upper-cased name, so "orders" is bound as "ORDERS". A
			// null tableName throws NullPointerException here, and that exception is not wrapped
			// in DAOException.
			preparedStatement.setString(1,tableName.toUpperCase());
			preparedStatement.setString(2,tableName.toUpperCase());
			ResultSet rs = preparedStatement.executeQuery();
			// A table with no matching rows yields an empty list, not null.
			while (rs.next()) {
				tableColumns.add(rs.getString("COL_NAME"));
			}
		}
		catch (SQLException sqle) {
			// String.valueOf yields "null" when getStatement itself failed and no statement was
			// assigned.
			throw new DAOException(sqle , String.valueOf(preparedStatement));
		} finally {
			try {
				if (preparedStatement != null) preparedStatement.close();
			}	catch (SQLException sqle) {	 
				// An exception thrown from this finally block replaces any exception already
				// leaving the try block.
				throw new DAOException(sqle);
			}
		}
		return tableColumns;
	}

	/**
	 * Runs the same column query but pairs each COL_NAME with col_type converted by the SQL util
	 * that matches databaseType, passing the literals N, S and D to convertDbType. The match is
	 * exact and case-sensitive, and null matches no branch. Any other value adds nothing, so the
	 * result is empty even when the table has columns.
	 */
	@Override
	public Collection<String[]> getTableColumnsAndTypes(DBConnection dbConnection, String tableName, String databaseType) throws DAOException {
		PreparedStatement preparedStatement = null;
		Collection<String[]> tableColumnsAndTypes = new ArrayList<String[]>();
		try {
			preparedStatement = StatementFactory.getStatement(getDBConnection(dbConnection), tableColumnsSql, true); 
			preparedStatement.setString(1,tableName.toUpperCase());
			preparedStatement.setString(2,tableName.toUpperCase());
			ResultSet rs = preparedStatement.executeQuery();
			while (rs.next()) {
				// The query text is the same for every databaseType; only the type conversion
				// changes, so with "POSTGRES" a row with COL_NAME "ID" becomes {"ID", the Postgres
				// util's code for its col_type}.
				if("ORACLE".equals(databaseType)) {
					tableColumnsAndTypes.add(new String[]{rs.getString("COL_NAME"), SQLOracleUtil.getInstance().convertDbType(rs.getString("col_type"),"N" , "S" ,"D")});
				} else if("POSTGRES".equals(databaseType)) {
					tableColumnsAndTypes.add(new String[]{rs.getString("COL_NAME"), SQLPostgreUtil.getInstance().convertDbType(rs.getString("col_type"),"N" , "S" ,"D")});
				} else if("SQLSERVER".equals(databaseType)) {
					tableColumnsAndTypes.add(new String[]{rs.getString("COL_NAME"), SQLMsSqlUtil.getInstance().convertDbType(rs.getString("col_type"),"N" , "S" ,"D")});
				}
			}
		}
		catch (SQLException sqle) {
			throw new DAOException(sqle , String.valueOf(preparedStatement));
		} finally {
			try {
				if (preparedStatement != null) preparedStatement.close();
			}	catch (SQLException sqle) {	 
				throw new DAOException(sqle);
			}
		}
		return tableColumnsAndTypes;
	}



}
