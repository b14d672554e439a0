/*
 * Implements the schema DAO operations with SQL that suits this provider, through one eagerly
 * created shared instance. The paging SQL texts are read once from the SchemaDAO message bundle
 * when the class loads; the paging methods append the filter's SQL to them and bind the page
 * numbers. The table methods read the pg_class reltuples estimate first and fall back to an exact
 * count(*). changeNullValues reads a table's column metadata and then issues one UPDATE per
 * supported column type that replaces NULLs with a placeholder value. Every method gets its JDBC
 * connection from SchemaDAO.getDBConnection and wraps SQLException in DAOException.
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

public class SchemaDAO_DB2 extends SchemaDAO{
	/**
	 * Created when the class loads; the private constructor keeps this the only instance that
	 * getInstance hands out.
	 */
	private static SchemaDAO_DB2 instance = new SchemaDAO_DB2();
	private static I18N messages = new I18N("com.talvalor.dao.SchemaDAO");
	/**
	 * These SQL texts are read once, in declaration order after messages, so the bundle must
	 * define these keys before the class is first used.
	 */
	static private String pagedListCountSql = messages.getString("SQL_PGR_PAGED_LIST_COUNT");
	static private String pagedListSql = messages.getString("SQL_PGR_PAGED_LIST1");
	static private String pagedListSuffixSql = messages.getString("SQL_PGR_PAGED_LIST2");

	private SchemaDAO_DB2() {
		super();
	}
	/**
	 * @return returns the static DAO instance.
	 */
	public static SchemaDAO getInstance() {
		return instance;
	}

	@Override
	public Integer getPagedListCount(DBConnection connection, Integer pageSize, Integer pageNumber, SchemaFilterVo filter) throws DAOException {
		int itemCount = 0;
		PreparedStatement ps = null;
		try {
			// The filter and its getSQLFilter text must be non-null; a non-empty filter gets an "
			// AND " prefix so it joins the bundle query as an extra condition, and an empty one
			// leaves the query unchanged.
			StringBuffer buf1 = new StringBuffer(filter.getSQLFilter());
			if ( buf1.length() > 0 ) buf1.insert(0," AND ");

			String sqlQuery = pagedListCountSql + buf1.toString();

			ps = StatementFactory.getStatement(SchemaDAO.getDBConnection(connection), sqlQuery, true);
			ResultSet rset = ps.executeQuery();

			// An empty result leaves itemCount at 0.
			if (rset.next()) {
				itemCount = rset.getInt(1);
			}

			return Integer.valueOf(itemCount);
		}
		catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}
		finally {
			try {
				ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	@Override
	public Collection<SchemaVo> getPagedList(DBConnection connection, Integer pageSize, Integer pageNumber, SchemaFilterVo filter) throws DAOException {
		PreparedStatement ps = null;

		// Where to start and end the range
		Integer startIndex = pageSize;
		// For example, pageSize 11 and pageNumber 20 give rownum 10, and the second parameter
		// bound below is 11 - 1 = 10.
		Integer rownum = pageNumber - pageSize + 1;


		Collection<SchemaVo> list = new ArrayList<SchemaVo>();

		try {
			StringBuffer buf1 = new StringBuffer(filter.getSQLFilter());
			if ( buf1.length() > 0 ) buf1.insert(0," AND ");

			String orderBy = filter.getSQLOrder();
			// The ORDER BY goes between the filter and the suffix text, so the suffix wraps the
			// already-ordered rows.
			if ( orderBy.length() > 0 ) orderBy = " ORDER BY " + orderBy;

			String sqlQuery = pagedListSql + buf1.toString() + " " + orderBy + " " + pagedListSuffixSql;

			ps = StatementFactory.getStatement(SchemaDAO.getDBConnection(connection), sqlQuery, true);
			// Binds the two placeholders of the bundle text, first pageNumber - pageSize + 1 and
			// then pageSize - 1.
			ps.setInt(1,rownum.intValue());
			ps.setInt(2,startIndex.intValue()-1);
			
			ResultSet rset = ps.executeQuery();

			while (rset.next()) {
				SchemaVo vo = createSchemaVo(connection, rset);

				list.add(vo);
			} 
			return list;
		}
		catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		}
		finally {
			try {
				ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	@Override
	public boolean tableHasData(DBConnection connection, String tableName) throws DAOException {
		boolean isObtained=false;
		
		PreparedStatement ps = null;
	
		try {
			Connection c = SchemaDAO.getDBConnection(connection);
			
			// Check the row estimate from the statistics first, fall back to counting the rows
			String sql = "select reltuples as rows from pg_class where relname = ?";
			ps = StatementFactory.getStatement(c, sql,true);
			// The name is lowercased for the relname match here, while tableCount passes it
			// unchanged.
			ps.setString(1, tableName.toLowerCase());
			
			ResultSet rset = ps.executeQuery();
			if (rset.next()){
				if (rset.getString("rows") != null) {
					int count = (Integer.valueOf(rset.getInt("rows"))).intValue();
					// A missing row, a NULL estimate or an estimate of 0 all fall through to the
					// exact count below.
					if (count > 0){
						isObtained = true;
						return isObtained;
					}
				}
			}
			// The first statement is closed before ps is reassigned; the finally block then closes
			// only the second one.
			ps.close();
				
			// The table name goes straight into the SQL text, so it must be a plain table
			// identifier.
			sql = "select count(*) as num_rows from "+tableName;
			ps = StatementFactory.getStatement(c, sql,true);
			rset = ps.executeQuery();
						
			if (rset.next()){
				if (rset.getString("num_rows") != null) {
					int num_rows = (Integer.valueOf(rset.getInt("num_rows"))).intValue();
					if (num_rows > 0){
						isObtained = true;
						return isObtained;
					}
				}
			}
			return isObtained;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} catch (Throwable e) {
			// Failures other than SQLException are printed and reported as false instead of being
			// thrown.
			e.printStackTrace();
			return isObtained;
		}
		finally {
			try {
				ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	@Override
	public int tableCount(DBConnection connection, String tableName) throws DAOException {
		int isObtained=-1;
		int count;
		PreparedStatement ps = null;
	
		try {
			Connection c = SchemaDAO.getDBConnection(connection);
			
			// Read the row estimate from the statistics first, fall back to counting the rows
			String sql = "select reltuples from pg_class where relname = ?";
			ps = StatementFactory.getStatement(c, sql,true);
			ps.setString(1, tableName);
			
			ResultSet rset = ps.executeQuery();
			if (rset.next()){
				if (rset.getString("reltuples") != null) {
					count = (Integer.valueOf(rset.getInt("reltuples"))).intValue();
					// The estimate is returned as it is, including 0; only a missing row or a NULL
					// value leads to the exact count.
					return count;
				}
			}
			ps.close();
				
			sql = "select count(*) as num_rows from "+tableName;
			ps = StatementFactory.getStatement(c, sql,true);
			rset = ps.executeQuery();
						
			if (rset.next()){
				if (rset.getString("num_rows") != null) {
					count = (Integer.valueOf(rset.getInt("num_rows"))).intValue();
					return count;
				}
			}
			// Reached only when the count query returns no row or a NULL count.
			return 0;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} catch (Throwable e) {
			e.printStackTrace();
			// Non-SQL failures are printed and reported as -1, which separates them from a real
			// count of 0.
			return isObtained;
		}
		finally {
			try {
				ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	@Override
	public void changeNullValues(DBConnection connection, String table, String tableName) throws DAOException {
		PreparedStatement ps = null;
		PreparedStatement ps1 = null;
		String sql = null;
		String sql1 = null;
		try {
			Connection c = SchemaDAO.getDBConnection(connection);
			ResultSetMetaData rsmd = null;
			
			// This query serves only to obtain column metadata; its rows are never read, and the
			// table must have a column named table + "_ID_AUTO".
			sql ="SELECT * FROM " + table +" WHERE "+ table+"_ID_AUTO = -1";									
			ps = StatementFactory.getStatement(c, sql,true);
			ResultSet res = ps.executeQuery();
			
			rsmd = res.getMetaData();
			
			for(int i = 1; i <= rsmd.getColumnCount(); i++) {
				String columnName = rsmd.getColumnName(i);
			
				// Columns whose names end in _MSR keep their NULLs.
				if(!columnName.endsWith("_MSR")) {
					if(Types.CHAR == rsmd.getColumnType(i) || Types.VARCHAR == rsmd.getColumnType(i) || Types.LONGVARCHAR == rsmd.getColumnType(i)) {
						// For a VARCHAR column NAME in table ORDERS this builds UPDATE ORDERS set
						// NAME = 'null' where NAME is null, storing the four-letter text instead
						// of NULL.
						sql1 = "UPDATE " + table + " set " + columnName + " = 'null' where " + columnName+" is null";
					}
					else if(Types.INTEGER == rsmd.getColumnType(i)) {
						sql1 = "UPDATE " + table + " set " + columnName + " = 0 where " + columnName+" is null";;
					}
					else if(Types.DATE == rsmd.getColumnType(i) || Types.TIMESTAMP == rsmd.getColumnType(i)) {
						sql1 = "UPDATE " + table + " set " + columnName + " = TO_DATE('01/01/1900', 'mm/dd/yyyy') where " + columnName+" is null";
					} else
						continue;
					
					// Closes the previous UPDATE before creating the next, so at most one update
					// statement is open at a time.
					if (ps1 != null) ps1.close();
					ps1 = StatementFactory.getStatement(c, sql1, true);
					ps1.execute();
				}
			}
			
		} catch (SQLException e) {
			// The message shows the last UPDATE statement if one was created, otherwise the
			// metadata query text.
			throw new DAOException(e, ps1 != null ? ps1.toString() : sql);
		}
		finally {
			try {
				ps.close();
				if (ps1 != null) ps1.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
}
