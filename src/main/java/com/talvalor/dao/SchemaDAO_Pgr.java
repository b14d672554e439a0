/*
 * PostgreSQL counterpart of the schema data access, kept as one shared instance. The paged queries
 * use the SQL_PGR bundle fragments, with the filter's WHERE and ORDER BY text joined in, and rows
 * are mapped by the inherited createSchemaVo. The table helpers read the reltuples row-count
 * estimate from pg_class and fall back to an exact count(*) when the estimate is not positive.
 * changeNullValues reads column metadata and issues one UPDATE per eligible column, wrapping each
 * SQLException in DAOException.
 */
package com.talvalor.dao;

import com.talvalor.vo.SchemaVo;
import com.talvalor.vo.filter.SchemaFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;

public class SchemaDAO_Pgr extends com.talvalor.dao.SchemaDAO {

	private static SchemaDAO_Pgr instance;

	private static I18N i18n = new I18N("com.talvalor.dao.SchemaDAO");

	private static String pagedListCountSql = i18n.getString("SQL_PGR_PAGED_LIST_COUNT");

	private static String pagedListSqlHead = i18n.getString("SQL_PGR_PAGED_LIST1");

	private static String pagedListSqlTail = i18n.getString("SQL_PGR_PAGED_LIST2");

	static {
		// Created at class load, so getInstance hands every caller the same object.
		instance = new SchemaDAO_Pgr();
	}

	private SchemaDAO_Pgr() {
	}

	public static SchemaDAO getInstance() {
		return instance;
	}

	/**
	 * Returns the count of rows matching the filter, or 0 when the query yields no row.
	 */
	public java.lang.Integer getPagedListCount(DBConnection con, Integer startNum, Integer endNum,
			SchemaFilterVo filterVo) throws DAOException {
		PreparedStatement pstmt = null;
		ResultSet rset = null;

		int listCount = 0;

		try {

			// A non-empty filter is prefixed with " AND " and appended after the count fragment as
			// an extra condition.
			StringBuffer sqlWhere = new StringBuffer(filterVo.getSQLFilter());
			if (sqlWhere.length() > 0) {
				sqlWhere.insert(0, " AND ");
			}

			String sql = pagedListCountSql + sqlWhere.toString();

			pstmt = StatementFactory.getStatement(getDBConnection(con), sql, true);

			rset = pstmt.executeQuery();
			if (rset.next()) {
				listCount = rset.getInt(1);
			}

		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException s) {
				throw new DAOException(s);
			}
		}

		return listCount;
	}

	/**
	 * Returns rows startNum through endNum, counted from 1 and inclusive, mapped to SchemaVo in
	 * the filter's order.
	 */
	public java.util.Collection<SchemaVo> getPagedList(DBConnection con, Integer startNum, Integer endNum,
			SchemaFilterVo filterVo) throws DAOException {

		Collection<SchemaVo> vos = new ArrayList<SchemaVo>();

		PreparedStatement pstmt = null;
		ResultSet rset = null;

		try {

			StringBuffer sqlWhere = new StringBuffer(filterVo.getSQLFilter());

			if (sqlWhere.length() > 0) {
				sqlWhere.insert(0, " AND ");
			}

			String sqlOrder = filterVo.getSQLOrder();

			if (sqlOrder.length() > 0) {
				sqlOrder = " ORDER BY " + sqlOrder;
			}

			// The placeholders bound below come from the head or tail fragments.
			String sql = pagedListSqlHead + sqlWhere.toString() + " " + sqlOrder + " "
					+ pagedListSqlTail;

			pstmt = StatementFactory.getStatement(getDBConnection(con), sql, true);

			// Page size first, then rows to skip, so startNum 1 and endNum 10 bind 10 and 0.
			pstmt.setInt(1, endNum.intValue() - startNum.intValue() + 1);
			pstmt.setInt(2, startNum.intValue() - 1);

			rset = pstmt.executeQuery();

			while (rset.next()) {

				SchemaVo vo = createSchemaVo(con, rset);

				vos.add(vo);
			}

		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch (SQLException s) {
				throw new DAOException(s);
			}
		}

		return vos;
	}

	public boolean tableHasData(DBConnection con, String tableName)
			throws DAOException {
		boolean flag = false;
		PreparedStatement pstmt = null;
		ResultSet rset = null;

		try {
			Connection connection = getDBConnection( con );
			// reltuples is a floating-point estimate that getInt truncates, so an estimate below 1
			// reads as 0.
			pstmt = StatementFactory.getStatement(connection, "select reltuples as rows from pg_class " +
					"where relname = ?",true); 
			// Unquoted PostgreSQL identifiers are stored in lower case, hence the lowercasing
			// before lookup.
			pstmt.setString(1, tableName.toLowerCase());
			rset = pstmt.executeQuery();
			// Only a positive estimate answers directly, while a missing row, NULL or 0 leads to
			// an exact count, so a table whose statistics lag still reports its rows.
			if(rset.next() && rset.getString("rows") != null
					&& Integer.valueOf(rset.getInt("rows")).intValue() > 0) {
				flag = true;
			} else {
				// statistics missing or empty, count the rows directly
				pstmt.close();
				pstmt = StatementFactory.getStatement(connection, "select count(*) as num_rows from "+tableName,true);
				rset = pstmt.executeQuery();
				if(rset.next()) {
					if( rset.getString("num_rows") != null ) {
						int count = Integer.valueOf(rset.getInt("num_rows"));
						if (count > 0) {
							flag = true;
						} else {
							flag = false;
						}
					} else {
						flag = false;
					}
				}
			}

		} catch (SQLException e) {
			throw new DAOException (e,pstmt.toString());
		} catch (Throwable t) {
			// Non-SQL failures are printed and swallowed, and the flag is returned as it stood.
			t.printStackTrace();
		} finally {
			try{
				pstmt.close();
			} catch (SQLException s){
				throw new DAOException(s);
			}
		}

		return flag;
	}

	/**
	 * Returns a positive estimate truncated to int, otherwise an exact count; -1 remains only
	 * after a swallowed non-SQL Throwable.
	 */
	public int tableCount(DBConnection con, String tableName)
			throws DAOException {
		int rowcount = -1;
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		try {
			Connection connection = getDBConnection( con );
			pstmt = StatementFactory.getStatement(connection, "select reltuples from pg_class where " +
					"relname = ?",true);
			// The name is bound exactly as given, so it must match the case stored in pg_class.
			pstmt.setString(1, tableName);
			rset = pstmt.executeQuery();
			if(rset.next() && rset.getString("reltuples") != null && rset.getInt("reltuples") > 0) {
				rowcount = Integer.valueOf(rset.getInt("reltuples"));
			} else {
				// no statistics available, count all the rows instead
				pstmt.close();
				pstmt = StatementFactory.getStatement(connection, "select count(*) as num_rows from "+tableName,true);
				rset = pstmt.executeQuery();
				if(rset.next() && rset.getString("num_rows") != null) {
					rowcount = Integer.valueOf(rset.getInt("num_rows"));
				} else {
					rowcount = 0;
				}
			}
		} catch (SQLException e) {
			throw new DAOException (e,pstmt.toString());
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try{
				pstmt.close();
			} catch (SQLException s){
				throw new DAOException(s);
			}
		}
		return rowcount;
	}

	/**
	 * For each column not ending in _MSR, NULLs are replaced by type: text gets 'null', INTEGER
	 * gets 0, and DATE or TIMESTAMP get a fixed sentinel date through TO_DATE. Columns of any
	 * other type are left alone.
	 */
	public void changeNullValues(DBConnection con, String tableName, String defaultVal)
			throws DAOException {
		PreparedStatement pstmt = null;
		PreparedStatement pstmt2 = null;
		ResultSet rset = null;
		try {
			Connection		cons  = getDBConnection( con );
			ResultSetMetaData rsm = null;
			int numColumns		  = 0;
			String updateSql = "";

			// Requires a column named after the table plus "_ID_AUTO", and only the metadata of
			// this query is used.
			pstmt			 = StatementFactory.getStatement(cons, "SELECT * FROM "+ tableName 
					+ " WHERE " + tableName + "_ID_AUTO = -1", true);
			rset			 = pstmt.executeQuery();
			rsm				 = rset.getMetaData();
			numColumns		 = rsm.getColumnCount();																			
			for (int i = 1; i <= numColumns; i++ ) {
				String columnName = rsm.getColumnName(i);
				if (!columnName.endsWith("_MSR")) {
					if (Types.VARCHAR == rsm.getColumnType(i) || 
							Types.CHAR == rsm.getColumnType(i) || 
							Types.LONGVARCHAR == rsm.getColumnType(i)) {
						updateSql = "UPDATE " + tableName + " set " + columnName + " = 'null' where " + columnName + " is null";
					} else if (Types.INTEGER == rsm.getColumnType(i)){
						updateSql = "UPDATE " + tableName + " set " + columnName + " = 0 where " + columnName + " is null";
					} else if (Types.DATE == rsm.getColumnType(i) || 
							Types.TIMESTAMP == rsm.getColumnType(i)) { 
						updateSql = "UPDATE " + tableName + " set " + columnName + 
						" = TO_DATE('01/01/1900', 'mm/dd/yyyy') where " + columnName + " is null";
					} else {
						continue;
					}
					// The previous UPDATE is closed before the next is prepared.
					if (pstmt2 != null) pstmt2.close();
					pstmt2 = StatementFactory.getStatement(cons, updateSql, true);
					pstmt2.execute();
				}
			}
		} catch (SQLException e) {
			throw new DAOException (e,String.valueOf(pstmt2 != null ? pstmt2 : pstmt));
		} finally {
			try{
				if (pstmt != null) pstmt.close();
				if (pstmt2 != null) pstmt2.close();
			} catch (SQLException s){
				throw new DAOException(s);
			}
		}
		return;
	}

}
