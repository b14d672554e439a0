/*
 * Implements the schema DAO operations for SQL Server through one shared instance, reading its
 * paging SQL texts once from the SchemaDAO message bundle. The count query appends the filter to
 * bundle SQL, while the page query calls a stored procedure and passes the filter, order, page
 * size and start row as parameters. The table methods take the rows figure from sp_spaceused and
 * fall back to count(*) only when that value is NULL or, for tableCount, missing. changeNullValues
 * replaces NULLs column by column with type-specific placeholders. SQLExceptions are wrapped in
 * DAOException.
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

/**
 * <p><code>SchemaDAO_Msq</code><br/>
 * The database access object for the SQL Server database provider.</p>
 */
public class SchemaDAO_Msq extends SchemaDAO {
   /**
    * The single instance of this SchemaDAO object
    */
   private static final SchemaDAO_Msq instance = new SchemaDAO_Msq();
	/**
	 * Shares the bundle with the other provider's DAO but reads the MSQ-specific keys below.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.SchemaDAO");
	static private String pagedListCountSql = messages.getString("SQL_MSQ_PAGED_LIST_COUNT");
	static private String pagedListSql = messages.getString("SQL_MSQ_PAGED_LIST");

   private SchemaDAO_Msq(){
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

			// The filter must be non-null; a non-empty filter text gets an " AND " prefix and is
			// appended as an extra condition to the bundle query.
			StringBuffer buf1 = new StringBuffer(filter.getSQLFilter());
			if ( buf1.length() > 0 ) buf1.insert(0," AND ");

			String sqlQuery = pagedListCountSql + buf1.toString();


			ps = StatementFactory.getStatement(SchemaDAO.getDBConnection(connection), sqlQuery, true);
			ResultSet rset = ps.executeQuery();

			if (rset.next()) { itemCount = rset.getInt(1); }

		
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
		
			
		Collection<SchemaVo> list = new ArrayList<SchemaVo>();

		try {
			String buf1 = filter.getSQLFilter();

			String groupBy = filter.getSQLOrder();
			// An empty order text becomes null so that it is sent to the procedure as SQL NULL
			// below.
			if ( groupBy.length() == 0 ) groupBy = null;
			
			// The bundle text is a procedure call, so a callable statement is prepared; it still
			// fits in the PreparedStatement variable because CallableStatement extends it.
			ps = StatementFactory.getCallableStatement(SchemaDAO.getDBConnection(connection), pagedListSql, true);
			// Unlike the count query, the filter goes to the procedure without an AND prefix, and
			// a null or empty filter is passed as SQL NULL.
			if (buf1 == null || buf1.length() == 0)
				ps.setNull(1,java.sql.Types.VARCHAR);
			else ps.setString(1, buf1.toString());
			
			if (groupBy == null) ps.setNull(2,java.sql.Types.VARCHAR);
			else ps.setString(2, groupBy);
			ps.setInt(3, pageSize);
			// The fourth argument is the start row: pageSize 10 and pageNumber 19 give 19 - 10 + 1
			// = 10.
			ps.setInt(4, pageNumber - pageSize + 1);
			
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
			// The sp_spaceused call below puts the table name in a quoted literal with each single
			// quote doubled; a null name becomes the text null through String.valueOf.
			Connection c = SchemaDAO.getDBConnection(connection);
			
			// Check the row count reported by sp_spaceused first, fall back to counting the rows
			String sql = "sp_spaceused '"+String.valueOf(tableName).replace("'", "''")+"'";
			ps = StatementFactory.getStatement(c, sql,true);
			
			ResultSet rset = ps.executeQuery();
			// When the procedure returns no row the answer is false, with no fallback to count(*).
			if (!rset.next()){
				return isObtained;
			}
			// A non-NULL rows value decides the result on its own, so count(*) runs only when that
			// value is NULL.
			if (rset.getString("rows") != null) {
				int count = (Integer.valueOf(rset.getInt("rows"))).intValue();
				if (count > 0){
					isObtained = true;
					return isObtained;
				} else 
					return isObtained;
			}
			ps.close();
				
			// The table name is concatenated into the SQL text, so it must be a plain table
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
					} else 
						return isObtained;
				}
			}
			return isObtained;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} catch (Throwable e) {
			// Non-SQL failures are printed and reported as false.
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
			// Uses the same quoted sp_spaceused call as tableHasData.
			Connection c = SchemaDAO.getDBConnection(connection);
			
			// Read the row count reported by sp_spaceused first, fall back to counting the rows
			String sql = "sp_spaceused '"+String.valueOf(tableName).replace("'", "''")+"'";
			ps = StatementFactory.getStatement(c, sql,true);
			
			ResultSet rset = ps.executeQuery();
			// Unlike tableHasData, a missing row also falls back to count(*); a non-NULL rows
			// value, including 0, is returned as is.
			if (rset.next()){
				if (rset.getString("rows") != null) {
					count = (Integer.valueOf(rset.getInt("rows"))).intValue();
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
			return 0;
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} catch (Throwable e) {
			e.printStackTrace();
			// Non-SQL failures are printed and reported as -1.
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
			
			// Only the result metadata is used; the rows with table + "_ID_AUTO" = -1 are not
			// read.
			sql ="SELECT * FROM " + table +" WHERE "+ table+"_ID_AUTO = -1";									
			ps = StatementFactory.getStatement(c, sql,true);
			ResultSet res = ps.executeQuery();
			
			rsmd = res.getMetaData();
			
			for(int i = 1; i <= rsmd.getColumnCount(); i++) {
				String columnName = rsmd.getColumnName(i);
			
				if(!columnName.endsWith("_MSR")) {
					if(Types.CHAR == rsmd.getColumnType(i) || Types.VARCHAR == rsmd.getColumnType(i) || Types.LONGVARCHAR == rsmd.getColumnType(i)) {
						sql1 = "UPDATE " + table + " set " + columnName + " = 'null' where " + columnName+" is null";
					}
					else if(Types.INTEGER == rsmd.getColumnType(i)) {
						sql1 = "UPDATE " + table + " set " + columnName + " = 0 where " + columnName+" is null";;
					}
					else if(Types.DATE == rsmd.getColumnType(i) || Types.TIMESTAMP == rsmd.getColumnType(i)) {
						// Dates and timestamps get the 01/01/1900 text converted with style 103,
						// where the other provider uses TO_DATE.
						sql1 = "UPDATE " + table + " set " + columnName + " = convert(datetime,'01/01/1900',103) where " + columnName+" is null";
					} else
						continue;
					
					// Only one UPDATE statement is kept open; the previous one is closed before
					// the next is created.
					if (ps1 != null) ps1.close();
					ps1 = StatementFactory.getStatement(c, sql1, true);
					ps1.execute();
				}
			}
			
		} catch (SQLException e) {
			// Falls back to String.valueOf(ps), which yields the text null if the metadata query
			// was never prepared.
			throw new DAOException(e, ps1 != null ? ps1.toString() : String.valueOf(ps));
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
