package com.talvalor.dao;

import com.talvalor.vo.SchBusClaActivityVo;
import com.talvalor.vo.filter.SchedulerFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class SchBusClaActivityDAO_MySql extends SchBusClaActivityDAO {
	private static final SchBusClaActivityDAO_MySql instance = new SchBusClaActivityDAO_MySql();
	private static I18N i18n = new I18N("com.talvalor.dao.SchBusClaActivityDAO");

	private static String pagedListCountSql = i18n.getString("SQL_MYSQL_PAGED_LIST_COUNT");
	private static String pagedListQuery = i18n.getString("SQL_MYSQL_PAGED_LIST1"); 
	private static String pagedListTail = i18n.getString("SQL_MYSQL_PAGED_LIST2");

	private SchBusClaActivityDAO_MySql() {
		super();
	}

	public static SchBusClaActivityDAO getInstance() {
		instance.SQL_GET_REGISTERED_CLASSES = i18n.getString("SQL_GET_REGISTERED_CLASSES_Pgr");
		instance.SQL_GET_SCHEDULER_DATA=i18n.getString("SQL_GET_SCHEDULER_DATA_Pgr");
		instance.SQL_UPDATE_RUNNING_ACTIVITY = i18n.getString("SQL_MYSQL_UPDATE_RUNNING_ACTIVITY");
		instance.SQL_START_END_TIMES_FILTERS = i18n.getString("SQL_MYSQL_START_END_TIMES_FILTERS");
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
