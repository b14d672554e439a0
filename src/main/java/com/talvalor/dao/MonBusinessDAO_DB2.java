package com.talvalor.dao;

import com.talvalor.vo.MonBusinessVo;
import com.talvalor.vo.filter.MonitorBusinessFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Implementation of the Model object MonBusinessDAO for DB2 databases
 *
 */
public class MonBusinessDAO_DB2 extends MonBusinessDAO {
	
	/**
	 * Created at class load; MonBusinessDAO.getInstance returns it when DB_IMPLEMENTATION is
	 * "DB2".
	 */
	private static final MonBusinessDAO_DB2 instance = new MonBusinessDAO_DB2();
	
	/**
	 * Reads the same bundle as MonBusinessDAO, so the DB2 statements live beside the shared ones.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.MonBusinessDAO");
	
	//SQL Query for paged list summaries
    private static String sqlDb2PagedListCount = 
        i18n.getString("SQL_DB2_PAGED_LIST_COUNT");
    private static String sqlDb2PagedList1 = 
        i18n.getString("SQL_DB2_PAGED_LIST1");
    private static String sqlDb2PagedList2 = 
        i18n.getString("SQL_DB2_PAGED_LIST2");

    
    
	public static MonBusinessDAO getInstance() {
		return instance;
	}
	
	/**
	 * Retrieves a count of the total number of business available,
	 * when applying a given filter.
	 * @param conn DB Connection
	 * @param theFilter Filter to apply, resulting on a smaller subset of business
	 * @return Total of the filtered set of business
	 * @throws DAOException
	 */
	 @Override
	 public Integer getPagedListCount(DBConnection conn, Integer uId, Integer type,
		 MonitorBusinessFilterVo theFilter) throws DAOException {
		PreparedStatement pStmt = null;
		ResultSet rset = null;
		int totalPages = 0;
		
		try {
			StringBuffer filterBuffer = new StringBuffer(theFilter.getSQLFilter());
			// The filter is joined with " AND " only when it is non-empty, so the stored count SQL
			// has to end where an extra condition can follow.
			if (filterBuffer.length() > 0) {
				filterBuffer.insert(0, " AND ");				
			}
			
			String preparedSQL = sqlDb2PagedListCount + filterBuffer.toString();
			pStmt = StatementFactory.getStatement(
			MonBusinessDAO.getDBConnection(conn), 
			preparedSQL,
			true);
			//Executing the query
			rset = pStmt.executeQuery();
			// Returns the first column of the first row, or 0 when no row comes back.
			if (rset.next()) {
				totalPages = rset.getInt(1);
			}
		} catch (SQLException ex) {
			throw new DAOException(ex, pStmt.toString());
		} finally {
			try {
				pStmt.close();                
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}
		return totalPages;
	}
	 
	/**
	 * Retrieves a subset of the business available,
	 * For paging purposes: Shows record from "x" to "y", applying a given filter.
	 * @param conn DB Connection
	 * @param from First Row of the filtered set of business to display
	 * @param to Last Row of the filtered set of business to display
	 * @param theFilter Filter to apply, resulting on a smaller subset of business
	 * @return Subset of the filtered set of business
	 * @throws DAOException
	 */
    @Override
    public Collection<MonBusinessVo> getPagedList(DBConnection conn, Integer from, Integer to, 
     	MonitorBusinessFilterVo theFilter) throws DAOException {
		Collection <MonBusinessVo> partialBus = new ArrayList<MonBusinessVo>();
		PreparedStatement pStmt = null;
		ResultSet rset = null;
	
		try {
			StringBuffer filterBuffer = new StringBuffer(theFilter.getSQLFilter());
			if (filterBuffer.length() > 0) {
				filterBuffer.insert(0, " AND ");				
			}

			//Adding the order by clause, if necessary
			String sqlOrder = theFilter.getSQLOrder();
			// An empty order string adds no ORDER BY, leaving row order to the database.
			if (sqlOrder.length() > 0) {
				sqlOrder = " ORDER BY " + sqlOrder;
			}
			
			// The filter and ORDER BY sit between the two stored halves, and the two placeholders
			// bound below must be the only ones in the assembled text.
			String preparedSQL = sqlDb2PagedList1 + filterBuffer.toString() + " " + 
			sqlOrder + " " + sqlDb2PagedList2;
			pStmt = StatementFactory.getStatement(
			MonBusinessDAO.getDBConnection(conn), 
			preparedSQL,
			true);
			//Using the numbers of records
			pStmt.setInt(1, to.intValue() - from.intValue() + 1);
			pStmt.setInt(2, from.intValue() -1);
			//Executing the query
			rset = pStmt.executeQuery();
			while (rset.next()) {
				partialBus.add(createMonBusinessVo(conn, rset));
			}
		} catch (SQLException ex) {
			throw new DAOException(ex, pStmt.toString());
		} finally {
			try {
				pStmt.close();                
			} catch (SQLException ex) {
				throw new DAOException(ex);
			}
		}					
		return partialBus;
    }
}
