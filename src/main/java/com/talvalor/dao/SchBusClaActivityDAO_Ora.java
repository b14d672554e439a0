package com.talvalor.dao;

import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.filter.SchedulerFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class SchBusClaActivityDAO_Ora extends SchBusClaActivityDAO {
	private static final SchBusClaActivityDAO_Ora instance = new SchBusClaActivityDAO_Ora();

	private static String pagedListCountSql = resourceBundle.getString("SQL_ORA_PAGED_LIST_COUNT");
	private static String pagedListQuery = resourceBundle.getString("SQL_ORA_PAGED_LIST1"); 
	private static String pagedListTail = resourceBundle.getString("SQL_ORA_PAGED_LIST2");

	private SchBusClaActivityDAO_Ora() {
		super();
	}

	public static SchBusClaActivityDAO getInstance() {
		instance.SQL_GET_REGISTERED_CLASSES = resourceBundle.getString("SQL_GET_REGISTERED_CLASSES_Ora");
		instance.SQL_GET_SCHEDULER_DATA=resourceBundle.getString("SQL_GET_SCHEDULER_DATA_Ora");
		instance.SQL_UPDATE_RUNNING_ACTIVITY = resourceBundle.getString("SQL_ORA_UPDATE_RUNNING_ACTIVITY");
		instance.SQL_START_END_TIMES_FILTERS = resourceBundle.getString("SQL_ORACLE_START_END_TIMES_FILTERS");
		instance.SQL_ORDER_BY = "2";
		return instance; 
	}

	/**
	 * Gets from the server  a count of the number of SchBusClaActivities that will be returned 
	 * given the filtered form data that was submitted in the request. 
	 * 
	 * @param dbCon DBConnection of the request
	 * @param filter the filter vo containing the filtered form data
	 */
	@Override
	public Integer getPagedListCount(DBConnection dbCon, Integer first, Integer last, SchedulerFilterVo filter) throws DAOException{
		PreparedStatement ps = null;
		ResultSet rs = null;
		int count = 0;
	
		try {
			//build the Where clause and insert an AND so that we don't get a Where something	and all the rest
			StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
			if (sqlFilter.length() > 0)
				sqlFilter.insert(0, " AND ");
		
			String sql = pagedListCountSql + sqlFilter.toString();
			ps = StatementFactory.getStatement(getDBConnection(dbCon), sql, true);
			rs = ps.executeQuery();
			if (rs.next())
				count = rs.getInt(1);
		}
		catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		}
		finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return count;
	}

	/**
	 * Gets from the server a subset of SchBusClaActivityVo that match the filtered
	 * form data contained in a SchedulerFilterVo. 
	 * 
	 * @param dbCon     DBConnection of the request
	 * @param first     the first row to be returned e.g. 1
	 * @param last      the last row to be returned
	 * @param filter    the SchedulerFilterVo 
	 */
	@Override
	public Collection<SchBusClaActivityVo> getPagedList(DBConnection dbCon, Integer first, Integer last, SchedulerFilterVo filter) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		SchBusClaActivityVo schBusClaActivityVo;
				
		Collection<SchBusClaActivityVo> results = new ArrayList<SchBusClaActivityVo>();
	
		try {
			//build the Where clause and insert an AND so that we don't get a Where something	and all the rest
			StringBuffer sqlFilter = new StringBuffer(filter.getSQLFilter());
			if (sqlFilter.length() > 0)
				sqlFilter.insert(0, " AND ");
			
			//build the Order By
			String sqlOrder = filter.getSQLOrder();
			if (sqlOrder.length() > 0)
				sqlOrder=" ORDER BY " + sqlOrder;
			
			String sql = pagedListQuery + sqlFilter.toString() + " " + sqlOrder + " " + pagedListTail;
			ps = StatementFactory.getStatement(getDBConnection(dbCon), sql, true);
			ps.setInt(1, (last.intValue() - first.intValue())+1);
			ps.setInt(2, first.intValue() - 1);
			rs = ps.executeQuery();
			
			while (rs.next()) {
				schBusClaActivityVo = createSchBusClaActivityVo(dbCon, rs);
				schBusClaActivityVo.setClassName(rs.getString("BUS_CLA_NAME"));
				results.add(schBusClaActivityVo);
			}
		}
		catch (SQLException e) {
			throw new DAOException(e,ps.toString());
		}finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}	
	
		return results;
	}

}
