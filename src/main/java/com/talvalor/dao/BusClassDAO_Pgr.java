package com.talvalor.dao;

import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.filter.BusClassFilterVo;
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
 * POSTGRES concrete class for Data Access Object. 
 * This class contains the POSTGRES-specific SQL stuff for methods needed. All other methods will be inherited from BusClassDAO.
 */
public class BusClassDAO_Pgr extends BusClassDAO {

	/** The instance of this class */ 
	private static final BusClassDAO_Pgr pgrInstance = new BusClassDAO_Pgr();
	
	/** Resource bundle. Contains strings used by this class */ 
	private static I18N i18nResources = new I18N ("com.talvalor.dao.BusClassDAO");
	
	/** SQL */
	private static String sqlPagedListCount = i18nResources.getString ("SQL_PGR_PAGED_LIST_COUNT");
	private static String sqlPagedListPrefix = i18nResources.getString ("SQL_PGR_PAGED_LIST1");
	private static String sqlPagedListSuffix= i18nResources.getString ("SQL_PGR_PAGED_LIST2");
	private static String sqlBusClassWithBinding = i18nResources.getString ("SQL_PGR_BUS_CLA_WITH_BINDING");
	private static String sqlExistJsClass = i18nResources.getString ("SQL_PGR_EXIST_JS_CLASS");
	
	/**
	 * Returns an unique instance of this class (Factory pattern)
	 **/
	public static BusClassDAO getInstance() {
		return pgrInstance;
	}
	
	/**
	 * Retrieves the number of records (count) matching a filter criteria ('where' contents)
	 * @param pDBConnection connection
	 * @param start row number of the first record
	 * @param finish row number of the last record
	 * @param filter filter whose SQL criteria ('where' contents) every counted record must satisfy
	 * @return number of records matching the 'where' filter ('where' contents)
	 */
	public Integer getPagedListCount (final DBConnection pDBConnection,
	final Integer start, final Integer finish,
	final BusClassFilterVo filter) throws DAOException {
		PreparedStatement stmtPrepStmt = null;
		ResultSet        resultResultSet = null;
		Integer result = 0;
		
		try {
			StringBuffer whereStmt = new StringBuffer (filter.getSQLFilter());
			if (whereStmt.length() > 0)
				whereStmt.insert (0," AND ");
			String sqlStmt = sqlPagedListCount + whereStmt.toString();
			
			// All statements are closed and their resources freed in the finally(s) blocks
			stmtPrepStmt = StatementFactory.getStatement (getDBConnection (pDBConnection), sqlStmt, true);			
			resultResultSet = stmtPrepStmt.executeQuery ();
			
			// Only one row will be returned
			if (resultResultSet.next())
				result = resultResultSet.getInt (1);
		}
		catch (SQLException exc) {
			throw new DAOException (exc, stmtPrepStmt.toString());
		}
		finally {
			try {
				// closes the ResultSet (if any) as well
				stmtPrepStmt.close();
			}
			catch (SQLException exc) {
				throw new DAOException (exc);
			}
		}
		return result;
	}
	
	/**
	 * Retrieves a range of (sorted) records matching a filter criteria.
	 * Populates a collection of vo's with the resulting set.
	 * @param pDBConnection connection
	 * @param start Row number of the first record to retrieve
	 * @param finish Row number of the last record to retrieve
	 * @param filter filter with the SQL criteria ('where' contents) and the order of the records
	 * @return Collection of vo's that contain the data retrieved from the applicacion data source
	 */
	public Collection<BusClassVo> getPagedList (final DBConnection pDBConnection,
	final Integer start, final Integer finish,
	final BusClassFilterVo filter) throws DAOException {
		PreparedStatement stmtPrepStmt = null;
		ResultSet        resultResultSet = null;
		Collection<BusClassVo> result = new ArrayList<BusClassVo> ();
		
		try {
			StringBuffer whereStmt = new StringBuffer (filter.getSQLFilter());
			
			if (whereStmt.length() > 0) {
				whereStmt.insert (0," AND ");
			}
			
			String orderStmt = filter.getSQLOrder();
			
			if (orderStmt.length() > 0) {
				orderStmt = " ORDER BY " + orderStmt;
			}
			
			String sqlStmt = sqlPagedListPrefix + whereStmt.toString() + " " + orderStmt + " " + sqlPagedListSuffix;
			
			// All statements are closed and their resources freed in the finally(s) blocks
			stmtPrepStmt = StatementFactory.getStatement (getDBConnection (pDBConnection), sqlStmt, true);
			
			stmtPrepStmt.setInt (1, (finish.intValue() - start.intValue() + 1));
			stmtPrepStmt.setInt (2, start.intValue() - 1);
			resultResultSet = stmtPrepStmt.executeQuery ();
			
			// Create each VO and add it to the collection
			BusClassVo vo = null;
			while (resultResultSet.next()) {
				vo = this.createBusClassVo (pDBConnection, resultResultSet);
				
				// Setting other properties not populated by the default createXXXVo
				if (resultResultSet.getString ("PRJ_NAME") != null)
					vo.setPrjName (resultResultSet.getString ("PRJ_NAME"));
					
				
				result.add (vo);
			}
			
		}
		catch (SQLException exc) {
			throw new DAOException (exc, stmtPrepStmt.toString());
		}
		finally {
			try {
				// closes the ResultSet (if any) as well
				stmtPrepStmt.close();
				
			}
			catch (SQLException exc) {
				throw new DAOException (exc);
			}
		}
		return result;
	}
	
	/**
	 * Returns the SQL to get the business classes with binding
	 * @return SQL sentence
	 */
	String getSQLForClassWithBinding() {
		return sqlBusClassWithBinding;
	} 
	
	/**
	 * Returns true if there is another business class with the same JS name
	 * @param pDBConnection connection
	 * @param jsName JS name
	 * @param busClaCod BusClass id
	 */
	public boolean existJSName (final DBConnection pDBConnection, final String jsName, final Integer busClaCod)
	throws DAOException  {
		
		PreparedStatement stmtPrepStmt = null;
		ResultSet rs =null;
		try {
			// All statements are closed and their resources freed in the finally(s) blocks
			stmtPrepStmt = StatementFactory.getStatement (getDBConnection (pDBConnection), sqlExistJsClass, true);
			stmtPrepStmt.setString (1, jsName.toUpperCase());
			
			if (busClaCod != null)
				stmtPrepStmt.setInt (2, busClaCod);
			else 
				stmtPrepStmt.setInt (2, 0);
			
			rs = stmtPrepStmt.executeQuery();
			if (rs.next()) {
				return true;
			}
			else {
				return false;
			}
			
		} catch (SQLException sqle)  { 
			throw new DAOException (sqle, stmtPrepStmt.toString());
		}
		finally {
			try {
				stmtPrepStmt.close();  	    	
			}
			catch (SQLException exc1) {
				throw new DAOException (exc1);
			}
		}
	}
	
}
