/*
 * Loads the pools assigned to a simulation scenario, each with its pool details and that pool's
 * calendar fully populated. One query from a resource bundle returns rows that carry the
 * scenario-pool, pool and calendar columns together. Three DAOs then map the same row in turn, and
 * CalendarDAO makes a further call for each row to fill in the calendar's own relations.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractSimScePoolDAO;
import com.talvalor.vo.CalendarVo;
import com.talvalor.vo.SimScePoolVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

public class SimScePoolDAO extends AbstractSimScePoolDAO {

	/**
	 * Flags controlling the database activity log for this DAO.
	 */
	public static boolean defaultLog = true;
	/**
	 * Read once when the class loads, with defaultLog as the fallback, so assigning defaultLog
	 * later does not change this value.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("SimScePoolDAO", defaultLog);

	// Singleton
	private final static SimScePoolDAO instance = new SimScePoolDAO();

	private static I18N i18n = new I18N("com.talvalor.dao.SimScePoolDAO");
	private final static String allForProScenarioSql = i18n.getString("SQL_ALL_FOR_PRO_SCENARIO");

	/**
	 * Constructor.
	 */
	private SimScePoolDAO() {
		super();
	}

	/**
	 * Returns the singleton instance of this class.
	 */
	public static SimScePoolDAO getInstance() {
		return instance;
	}

	/**
	 * @param connection DBConnection
	 * @param envId Integer
	 * @param simSceId Integer
	 * @param calId Integer
	 * @return Collection
	 * @throws DAOException
	 */
	public Collection<SimScePoolVo> findAllSimScePoolVo(DBConnection connection, Integer envId, Integer simSceId, Integer calId) throws DAOException {
		ResultSet rs = null;
		PreparedStatement pstmt = null;
		ArrayList<SimScePoolVo> vos = new ArrayList<SimScePoolVo>();

		try {
			pstmt = StatementFactory.getStatement(getDBConnection(connection), allForProScenarioSql, true);
			// The three ids are unboxed, so a null argument throws NullPointerException before the
			// query runs.
			pstmt.setInt(1, envId);
			pstmt.setInt(2, simSceId);
			pstmt.setInt(3, calId);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				SimScePoolVo vo = createSimScePoolVo(connection, rs);
				// The pool VO must be set before the calendar is attached below, because the
				// calendar is hung on getPoolVo().
				vo.setPoolVo(PoolDAO.getInstance().createPoolVo(connection, rs));

				// Populates the pool calendar
				CalendarVo calVo = CalendarDAO.getInstance().createCalendarVo(connection, rs);
				// populate runs on the same connection while this result set is still being read.
				CalendarDAO.getInstance().populate(connection, calVo);
				vo.getPoolVo().setCalendarVo(calVo);
				// No matching rows gives an empty list.
				vos.add(vo);
			}
		} catch (SQLException e) {
			throw new DAOException(e, pstmt.toString());
		} finally {
			try { pstmt.close(); } catch (SQLException e) { throw new DAOException(e); }
		}
		return vos;
	}
}
