/*
 * Runs task queries for one SQL dialect, reading statement texts from the shared TaskDAO bundle
 * under keys prefixed SQL_PGR. The filter from TaskFilterVo, extended with a tsk_id_auto lower
 * bound, is appended to the count query and placed between the two loaded parts of the paged query
 * together with an optional ORDER BY. Page bounds are bound as two integers computed from pagSize
 * and pagNum. The dependency lookup folds adjacent rows sharing TSK_ID_AUTO into one
 * GruDepTasksVo, and one shared instance is returned by getInstance.
 */
package com.talvalor.dao;

import com.talvalor.vo.TaskVo;
import com.talvalor.vo.custom.GruDepTasksVo;
import com.talvalor.vo.filter.TaskFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class TaskDAO_Pgr extends TaskDAO {
	/**
	 * The only instance, since the constructor is private; callers obtain it through getInstance.
	 */
	private static final TaskDAO_Pgr instance = new TaskDAO_Pgr();

	private static I18N messages = new I18N("com.talvalor.dao.TaskDAO");

	/**
	 * Bundle lookups happen once at class initialisation; all four keys are specific to this
	 * dialect.
	 */
	private static String sqlPagedListCount = messages.getString("SQL_PGR_PAGED_LIST_COUNT");
	private static String sqlPagedList1 = messages.getString("SQL_PGR_PAGED_LIST1");
	private static String sqlPagedList2 = messages.getString("SQL_PGR_PAGED_LIST2");
	private static String sqlGetTskGruDeps = messages.getString("SQL_PGR_GET_TSK_GRU_DEPS");

	private TaskDAO_Pgr() {
    }

    public static TaskDAO getInstance() {
        return instance;
    }

	@Override
	public Integer getPagedListCount( DBConnection dbCon,
									  Integer startPos,
									  Integer count,
									  TaskFilterVo taskfilterVo) throws DAOException
	{
		// The leading " AND " is added only for a non-empty filter, while the id bound is always
		// appended, so the loaded count text must end in a condition.
		StringBuffer t_sqlFilter = new StringBuffer(taskfilterVo.getSQLFilter());
		if (t_sqlFilter.length() > 0)
			t_sqlFilter.insert(0, " AND ");
		t_sqlFilter.append(" and tsk_id_auto >= 1000");

		PreparedStatement		ps = null;
		ResultSet				rs = null;
		int						pagListCount = 0;

		try {
			StringBuilder sbsql = new StringBuilder(sqlPagedListCount);
			sbsql.append(t_sqlFilter.toString());

			ps = StatementFactory.getStatement(getDBConnection(dbCon), sbsql.toString(), true);

			rs = ps.executeQuery();

			// If the query returns no row, the method returns 0.
			if (rs.next())
				pagListCount = rs.getInt(1);

			return pagListCount;
		}catch (SQLException e) {
			// If preparation failed, ps is null and the message text becomes "null".
			throw new DAOException(e, String.valueOf(ps));
		}finally {
			try {
				
				if (ps != null) ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

    @Override
    public Collection<TaskVo> getPagedList( DBConnection dbCon,
	                                        Integer pagSize,
	                                        Integer pagNum,
	                                        TaskFilterVo taskfilterVo) throws DAOException
	{
		StringBuffer t_sqlFilter = new StringBuffer(taskfilterVo.getSQLFilter());
		if (t_sqlFilter.length() > 0)
			t_sqlFilter.insert(0, " AND ");
		t_sqlFilter.append(" and tsk_id_auto >= 1000");

		String t_order = taskfilterVo.getSQLOrder();
		// "" is kept as is and leaves only spaces in the query; "id desc" becomes " ORDER BY id
		// desc".
		if (t_order.length() > 0)
			t_order = " ORDER BY " + t_order;

		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<TaskVo> taskResults = new ArrayList<TaskVo>();
		TaskVo task;

		try {
			// The filter and order are written into the SQL text, and only the two page values are
			// bound, so the tail part holds the placeholders.
			StringBuilder sbsql = new StringBuilder(sqlPagedList1);
			sbsql.append(t_sqlFilter.toString())
					.append(" ")
					.append(t_order)
					.append(" ")
					.append(sqlPagedList2);

			ps = StatementFactory.getStatement(getDBConnection(dbCon), sbsql.toString(), true);
			// pagNum is taken as the end position: with pagSize 25 and pagNum 50 the bound values
			// are 26 and 24.
			ps.setInt(1, pagNum - pagSize + 1);
			ps.setInt(2, pagSize - 1);
			rs = ps.executeQuery();
			while (rs.next()) {
				task = createTaskVo(dbCon, rs);
				taskResults.add(task);
			}

			return taskResults;
		}
		catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				
				if (ps != null) ps.close();
			}
			catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

    @Override
    public Collection<GruDepTasksVo> getTskDepsWithPool( DBConnection dbCon,
													     Integer	tskId,
													     Integer	envId
													   ) throws DAOException
	{
        PreparedStatement	ps = null;
        ResultSet 			rs = null;
        Collection<GruDepTasksVo> gruDepTasksList = null;

		try {
			String t_query = sqlGetTskGruDeps;
			// tskId is always parameter 1; envId, when given, adds a condition on alias t and
			// becomes parameter 2.
			if (envId != null)
				t_query += " and t.env_id = ?";
			ps = StatementFactory.getStatement(getDBConnection(dbCon), t_query, true);

			ps.setInt(1, tskId);
			if (envId != null)
				ps.setInt(2, envId);

			rs = ps.executeQuery();

			if (gruDepTasksList == null)
				gruDepTasksList = new ArrayList<GruDepTasksVo>();

			// The cursor is advanced once before the loop; later advances happen only in the inner
			// loop, whose result is kept in goOn.
			boolean goOn = rs.next();
			while (goOn) {
				String depTskName = rs.getString("tsk_not_event");
				int depTaskId = rs.getInt("TSK_ID_AUTO");
				String prjName = rs.getString("PRJ_NAME");
				String envName = rs.getString("ENV_NAME");
				String nodName = rs.getString("TSK_NAME");
				String nodDesc = rs.getString("TSK_DESC");
				// True for any non-null value of TSK_GRU_REASIGN.
				boolean acceptConf = rs.getString("TSK_GRU_REASIGN") != null;

				ArrayList<String> depTasks = new ArrayList<String>();
				depTasks.add(depTskName);

				// Each pass takes the group's first row, then absorbs following rows with the same
				// id. For example, ids 6, 6, 2 produce two entries, the first with two names.
				where_tasks_loop: while (goOn = rs.next()) {
					if (depTaskId == rs.getInt("TSK_ID_AUTO")) {
						depTasks.add(rs.getString("tsk_not_event"));
					}
					else
						break where_tasks_loop;					
				}
				
				gruDepTasksList.add(new GruDepTasksVo(depTaskId, prjName, envName, nodName, nodDesc, depTasks, acceptConf));
			}

			
		}
		catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		}finally{
			try{
				
				// Runs on every exit path so that the statement is released; a close failure is
				// rethrown as DAOException.
				if (ps != null) ps.close();
			}catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		// Returned after the finally block, as an empty list when no rows matched.
		return gruDepTasksList;
	}

}
