/*
 * Runs the PostgreSQL form of the monitor-process queries: a filtered row count and one page of
 * process rows. Both methods append the filter object's text to SQL read once at class load. The
 * list query also appends the ordering text. Each method binds only what it needs and wraps any
 * SQLException in a DAOException that carries the statement text.
 */
package com.talvalor.dao;

import com.talvalor.vo.MonitorProcessVo;
import com.talvalor.vo.filter.MonitorProcessFilterVo;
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
 * PostgreSQL DAO for MonitorProcessVo
 */
public class MonitorProcessDAO_Pgr extends MonitorProcessDAO {

	/**
	 * Created eagerly at class load, and the constructor is private, so getInstance hands back
	 * this one object on every call.
	 */
	private static final MonitorProcessDAO_Pgr instance = new MonitorProcessDAO_Pgr();
	private static I18N messages = new I18N(
			"com.talvalor.dao.MonitorProcessDAO");

	// SQL's

	private static String pagedListCountSql = messages
			.getString("SQL_PGR_PAGEDLISTCOUNT");
	
	/**
	 * The page query is split in two so that the filter and ordering text can be spliced between
	 * the halves.
	 */
	private static String processesListSql1 = messages
	.getString("SQL_PGR_PROCESSES_LIST1");
	
	private static String processesListSql2 = messages
	.getString("SQL_PGR_PROCESSES_LIST2");

	// Constructor

	private MonitorProcessDAO_Pgr() {
		super();
	}

	// Methods

	public static MonitorProcessDAO getInstance() {
		return instance;
	}

	/**
	 * @throws DAOException
	 * @see com.talvalor.dao.MonitorProcessDAO#getPagedListCount
	 */
	@Override
	public Integer getPagedListCount(DBConnection con, Integer envId,
			Integer proInst, MonitorProcessFilterVo filterVo)
			throws DAOException {
		int pagedListCount = 0;
		PreparedStatement stmt = null;

		try {

			// The filter is added as literal SQL text, not bound, so this statement binds no
			// parameters at all.
			StringBuffer sbFilter = new StringBuffer(filterVo.getSQLFilter());
			if (sbFilter.length() > 0) {
				sbFilter.insert(0, " WHERE ");
			}

			// An empty filter counts every row the base SQL selects; a filter of "a=1" gives the
			// base text followed by " WHERE a=1".
			String SQL = pagedListCountSql + sbFilter;
			
			stmt = StatementFactory.getStatement(
					getDBConnection(con), SQL, true);

			ResultSet rs = stmt.executeQuery();
			// A result with no row leaves the count at 0.
			if (rs.next()) {
				pagedListCount = rs.getInt(1);
			}
		} catch (SQLException e) {
			// String.valueOf accepts a null stmt, so a failure inside getStatement still produces
			// a message.
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return pagedListCount;
	}

	/**
	 * @throws DAOException
	 * @see com.talvalor.dao.MonitorProcessDAO#getProcesses
	 */
	@Override
	public Collection<MonitorProcessVo> getProcesses(DBConnection con,
			Integer pageNo, Integer rpp, MonitorProcessFilterVo filterVo)
			throws DAOException {

		Collection coll = new ArrayList();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			
			StringBuffer sbFilter = new StringBuffer(filterVo.getSQLFilter());
			if (sbFilter.length() > 0) {
				sbFilter.insert(0, " WHERE ");
			}
			
			String sqlOrder = filterVo.getSQLOrder();
			if (sqlOrder.length() > 0) {
				sqlOrder = " ORDER BY " + sqlOrder;
			}
			
			// Only the two page values below are bound, so the assembled text must hold exactly
			// two placeholders. An empty order leaves just spaces between the pieces.
			String SQL = processesListSql1 + sbFilter.toString() + " " + sqlOrder + " " + processesListSql2;
			
			stmt = StatementFactory.getStatement(getDBConnection(con),
					SQL, true);
			
				// row count and offset of the requested range
				stmt.setInt(1, rpp.intValue() - pageNo.intValue() + 1);
				// For pageNo 1 and rpp 10 the bound values are 10 and 0.
				stmt.setInt(2, pageNo.intValue() - 1);
			
			rs = stmt.executeQuery();
		
			while (rs.next()) {
				coll.add(createSetsMonitorProcessesVo(con, rs));
			}
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(stmt));
		} finally {
			try {
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return coll;
	}
}
