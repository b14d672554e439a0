/*
 * Writes CubeViewVo records to the database and reads them back, with SQL text loaded from a
 * resource bundle rather than written inline. synchronizeDB is the entry point: it reads the
 * record's sync code, sends it to one insert, update or delete routine, and then resets the code
 * to 0. Each write routine binds the record's fields to a prepared statement, runs it, and then
 * calls insertLog, which writes an audit row when Parameters.mustLog() allows it. getCubeViewVo
 * and the two createCubeViewVo overloads turn a result row back into a record; insertOrUpdate uses
 * them to choose between inserting and updating.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CubeViewVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class AbstractCubeViewDAO extends ConnectionDAO {

	/**
	 * Each SQL constant below is read from this bundle once, when the class is loaded, so changing
	 * a query means editing the bundle's keys.
	 */
	private static I18N resources = new I18N("com.talvalor.dao.gen.CubeViewDAO");

	protected static final String SQL_CREATE = resources.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = resources.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = resources.getString("SQL_UPDATE");

	protected static final String SQL_DELETE = resources.getString("SQL_REMOVE");

	protected static final String SQL_DELETE_LOGICAL = resources.getString("SQL_UPDATE");

	protected static final String SQL_UPDATE_CMP = resources.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG = resources.getString("SQL_CREATE_LOG");

	/**
	 * Codes 1 to 4 choose a write path and codes 5 and 6 a delete path; any other code runs no
	 * statement. Resetting the code to 0 at the end means a second call with the same record runs
	 * nothing until a caller sets a new code.
	 */
	public void synchronizeDB(DBConnection con, CubeViewVo vo, String user) throws DAOException {
		if (vo.getEntitySyncType() == 1)
			insertRecord(con, vo, user);
		else if (vo.getEntitySyncType() == 2)
			insertOrUpdate(con, vo, user);
		else if (vo.getEntitySyncType() == 3)
			updateRecord(con, vo, user);
		else if (vo.getEntitySyncType() == 4)
			updateIfChanged(con, vo, user);

		if (vo.getEntitySyncType() == 5)
			deleteRecord(con, vo, user);
		else if (vo.getEntitySyncType() == 6)
			markDeleted(con, vo, user);

		vo.setEntitySyncType(0);
	}

	/**
	 * Fills the record in place: the caller's vo ends up with the new id, the registering user and
	 * the registration time that were written.
	 */
	private void insertRecord(DBConnection con, CubeViewVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE, true);
			// The id is assigned here, before binding, and replaces any id the caller set, so it
			// is written as parameter 1 and also appears in the log row.
			vo.setVwId(ObjectIDGenerator.getBIObjectId("CubeViewVo"));
			if (vo.getVwId() != null)
				ps.setInt(1, vo.getVwId());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			ps.setString(2, vo.getVwName());
			ps.setString(3, vo.getVwDesc());
			if (vo.getCubeId() != null)
				ps.setInt(4, vo.getCubeId());
			else
				ps.setNull(4, java.sql.Types.INTEGER);
			if (vo.getParent() != null)
				ps.setInt(5, vo.getParent());
			else
				ps.setNull(5, java.sql.Types.INTEGER);
			vo.setRegUser(user);
			ps.setString(6, vo.getRegUser());
			vo.setRegDate(new java.util.Date());
			// The in-memory date and the stored timestamp come from the same Date, so they match
			// to the millisecond.
			ps.setTimestamp(7, new java.sql.Timestamp(vo.getRegDate().getTime()));
			if (vo.getInitialView() != null)
				ps.setInt(8, vo.getInitialView());
			else
				ps.setNull(8, java.sql.Types.INTEGER);
			if (vo.getFncId() != null)
				ps.setInt(9, vo.getFncId());
			else
				ps.setNull(9, java.sql.Types.INTEGER);
			if (vo.getMdxFilterClass() != null)
				ps.setString(10, vo.getMdxFilterClass());
			else
				ps.setNull(10, java.sql.Types.CHAR);
			if (vo.getMdxFilterPar1() != null)
				ps.setString(11, vo.getMdxFilterPar1());
			else
				ps.setNull(11, java.sql.Types.CHAR);
			if (vo.getMdxFilterPar2() != null)
				ps.setString(12, vo.getMdxFilterPar2());
			else
				ps.setNull(12, java.sql.Types.CHAR);
			// Logging runs after the main statement has executed, so a failure in insertLog still
			// raises a DAOException even though the insert already ran.
			ps.execute();

			insertLog(con, vo, user, "I");
		} catch (SQLException e) {
			// If getStatement itself threw, ps is still null and the message text is "null".
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				// An exception thrown here replaces any DAOException already leaving the try
				// block, so the first failure is lost.
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Looks up the stored row by id. If there is none, it inserts; if one exists and isSame
	 * reports a difference, it updates; if they are the same, nothing is written and no log row is
	 * added.
	 */
	private void insertOrUpdate(DBConnection con, CubeViewVo vo, String user) throws DAOException {
		CubeViewVo db = getCubeViewVo(con, vo.getVwId());
		if (db == null)
			insertRecord(con, vo, user);
		else if (!db.isSame(vo))
			updateRecord(con, vo, user);
	}

	/**
	 * Passing op as "I", "U" or "D" labels the operation in the log row. The log takes the id,
	 * name, description, cube, parent, initial view and function id, plus the user and the current
	 * time, but none of the three MDX filter fields.
	 */
	protected void insertLog(DBConnection con, CubeViewVo vo, String user, String op) throws DAOException {
		if (!Parameters.mustLog())
			return;

		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_CREATE_LOG, true);
			if (vo.getVwId() != null)
				ps.setInt(1, vo.getVwId());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			ps.setString(2, vo.getVwName());
			ps.setString(3, vo.getVwDesc());
			if (vo.getCubeId() != null)
				ps.setInt(4, vo.getCubeId());
			else
				ps.setNull(4, java.sql.Types.INTEGER);
			if (vo.getParent() != null)
				ps.setInt(5, vo.getParent());
			else
				ps.setNull(5, java.sql.Types.INTEGER);
			ps.setString(6, user);
			// Uses a fresh Date instead of the record's regDate, so the log time can trail the
			// main row's time by a few milliseconds.
			ps.setTimestamp(7, new java.sql.Timestamp(new java.util.Date().getTime()));
			if (vo.getInitialView() != null)
				ps.setInt(8, vo.getInitialView());
			else
				ps.setNull(8, java.sql.Types.INTEGER);
			if (vo.getFncId() != null)
				ps.setInt(9, vo.getFncId());
			else
				ps.setNull(9, java.sql.Types.INTEGER);
			ps.setString(10, op);

			ps.execute();

		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Parameters 1 to 11 carry the changed values and the id is bound last as parameter 12. The
	 * SQL_UPDATE text must keep that placeholder order.
	 */
	private void updateRecord(DBConnection con, CubeViewVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE, true);
			ps.setString(1, vo.getVwName());
			ps.setString(2, vo.getVwDesc());
			if (vo.getCubeId() != null)
				ps.setInt(3, vo.getCubeId());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
			if (vo.getParent() != null)
				ps.setInt(4, vo.getParent());
			else
				ps.setNull(4, java.sql.Types.INTEGER);
			// Like insertRecord, this stamps the caller's record with the updating user and time
			// before binding them.
			vo.setRegUser(user);
			ps.setString(5, vo.getRegUser());
			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(6, new java.sql.Timestamp(vo.getRegDate().getTime()));
			if (vo.getInitialView() != null)
				ps.setInt(7, vo.getInitialView());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
			if (vo.getFncId() != null)
				ps.setInt(8, vo.getFncId());
			else
				ps.setNull(8, java.sql.Types.INTEGER);
			if (vo.getMdxFilterClass() != null)
				ps.setString(9, vo.getMdxFilterClass());
			else
				ps.setNull(9, java.sql.Types.CHAR);
			if (vo.getMdxFilterPar1() != null)
				ps.setString(10, vo.getMdxFilterPar1());
			else
				ps.setNull(10, java.sql.Types.CHAR);
			if (vo.getMdxFilterPar2() != null)
				ps.setString(11, vo.getMdxFilterPar2());
			else
				ps.setNull(11, java.sql.Types.CHAR);
			if (vo.getVwId() != null)
				ps.setInt(12, vo.getVwId());
			else
				ps.setNull(12, java.sql.Types.INTEGER);
			ps.execute();

			insertLog(con, vo, user, "U");
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Runs the SQL_UPDATE_CMP query with the id and six comparable fields; registration user, date
	 * and the MDX fields are not bound. If a row comes back, nothing is written; if the result is
	 * empty, a full updateRecord follows, which also logs.
	 */
	private void updateIfChanged(DBConnection con, CubeViewVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_UPDATE_CMP, true);
			if (vo.getVwId() != null)
				ps.setInt(1, vo.getVwId());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			ps.setString(2, vo.getVwName());
			ps.setString(3, vo.getVwDesc());
			if (vo.getCubeId() != null)
				ps.setInt(4, vo.getCubeId());
			else
				ps.setNull(4, java.sql.Types.INTEGER);
			if (vo.getParent() != null)
				ps.setInt(5, vo.getParent());
			else
				ps.setNull(5, java.sql.Types.INTEGER);
			if (vo.getInitialView() != null)
				ps.setInt(6, vo.getInitialView());
			else
				ps.setNull(6, java.sql.Types.INTEGER);
			if (vo.getFncId() != null)
				ps.setInt(7, vo.getFncId());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
			// rs is not closed on its own here; the finally block closes only ps.
			rs = ps.executeQuery();
			if (!rs.next())
				updateRecord(con, vo, user);
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Binds only the id. The delete is logged with op "D", and that log row uses the record's
	 * in-memory values, because the row has already been deleted.
	 */
	private void deleteRecord(DBConnection con, CubeViewVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE, true);
			if (vo.getVwId() != null)
				ps.setInt(1, vo.getVwId());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			ps.execute();

			insertLog(con, vo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Binds parameters in the same order as updateRecord but does not change the record's regUser
	 * or regDate. The three MDX strings are passed straight to setString without the null check
	 * used elsewhere.
	 */
	private void markDeleted(DBConnection con, CubeViewVo vo, String user) throws DAOException {
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_DELETE_LOGICAL, true);
			ps.setString(1, vo.getVwName());
			ps.setString(2, vo.getVwDesc());
			if (vo.getCubeId() != null)
				ps.setInt(3, vo.getCubeId());
			else
				ps.setNull(3, java.sql.Types.INTEGER);
			if (vo.getParent() != null)
				ps.setInt(4, vo.getParent());
			else
				ps.setNull(4, java.sql.Types.INTEGER);
			ps.setString(5, user);
			ps.setTimestamp(6, new java.sql.Timestamp(new java.util.Date().getTime()));
			if (vo.getInitialView() != null)
				ps.setInt(7, vo.getInitialView());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
			if (vo.getFncId() != null)
				ps.setInt(8, vo.getFncId());
			else
				ps.setNull(8, java.sql.Types.INTEGER);
			ps.setString(9, vo.getMdxFilterClass());
			ps.setString(10, vo.getMdxFilterPar1());
			ps.setString(11, vo.getMdxFilterPar2());
			if (vo.getVwId() != null)
				ps.setInt(12, vo.getVwId());
			else
				ps.setNull(12, java.sql.Types.INTEGER);
			ps.execute();

			// Logged with op "D", the same as a physical delete, so the log does not show which
			// kind of delete was done.
			insertLog(con, vo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns null when no row matches, and insertOrUpdate relies on that to decide to insert.
	 * With a null vwId, the parameter is bound as SQL NULL.
	 */
	public CubeViewVo getCubeViewVo(DBConnection con, Integer vwId) throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		CubeViewVo vo = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
			if (vwId != null)
				ps.setInt(1, vwId);
			else
				ps.setNull(1, java.sql.Types.INTEGER);
			rs = ps.executeQuery();
			// Only the first row is read; if the key matched more than one row, the others would
			// be ignored.
			if (rs.next())
				vo = createCubeViewVo(con, rs);
		} catch (SQLException e) {
			throw new DAOException(e, String.valueOf(ps));
		} finally {
			try {
				if (ps != null)
					ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Builds a new record from the current row. Each nullable integer column is first tested with
	 * getString, because JDBC getInt returns 0 for SQL NULL; this way a NULL column leaves the
	 * field null instead of setting 0.
	 */
	protected CubeViewVo createCubeViewVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {
		CubeViewVo vo = new CubeViewVo();
		if (rs.getString("VW_ID_AUTO") != null)
			vo.setVwId(rs.getInt("VW_ID_AUTO"));
		vo.setVwName(rs.getString("VW_NAME"));
		vo.setVwDesc(rs.getString("VW_DESC"));
		if (rs.getString("CUBE_ID") != null)
			vo.setCubeId(rs.getInt("CUBE_ID"));
		if (rs.getString("PARENT") != null)
			vo.setParent(rs.getInt("PARENT"));
		vo.setRegUser(rs.getString("REG_USER"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		if (rs.getString("INITIAL_VIEW") != null)
			vo.setInitialView(rs.getInt("INITIAL_VIEW"));
		if (rs.getString("FNC_ID") != null)
			vo.setFncId(rs.getInt("FNC_ID"));
		if (rs.getString("MDX_FILTER_CLASS") != null)
			vo.setMdxFilterClass(rs.getString("MDX_FILTER_CLASS"));
		if (rs.getString("MDX_FILTER_PAR1") != null)
			vo.setMdxFilterPar1(rs.getString("MDX_FILTER_PAR1"));
		if (rs.getString("MDX_FILTER_PAR2") != null)
			vo.setMdxFilterPar2(rs.getString("MDX_FILTER_PAR2"));
		return vo;
	}

	/**
	 * Fills an existing record rather than creating one. A NULL integer or MDX column is skipped,
	 * so that field keeps whatever value the record already held; for example, a record reused for
	 * a second row keeps the first row's PARENT if the second row's PARENT is NULL.
	 */
	protected void createCubeViewVo(ResultSet rs, CubeViewVo vo) throws DAOException, SQLException {
		if (rs.getString("VW_ID_AUTO") != null)
			vo.setVwId(rs.getInt("VW_ID_AUTO"));
		vo.setVwName(rs.getString("VW_NAME"));
		vo.setVwDesc(rs.getString("VW_DESC"));
		if (rs.getString("CUBE_ID") != null)
			vo.setCubeId(rs.getInt("CUBE_ID"));
		if (rs.getString("PARENT") != null)
			vo.setParent(rs.getInt("PARENT"));
		vo.setRegUser(rs.getString("REG_USER"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		if (rs.getString("INITIAL_VIEW") != null)
			vo.setInitialView(rs.getInt("INITIAL_VIEW"));
		if (rs.getString("FNC_ID") != null)
			vo.setFncId(rs.getInt("FNC_ID"));
		if (rs.getString("MDX_FILTER_CLASS") != null)
			vo.setMdxFilterClass(rs.getString("MDX_FILTER_CLASS"));
		if (rs.getString("MDX_FILTER_PAR1") != null)
			vo.setMdxFilterPar1(rs.getString("MDX_FILTER_PAR1"));
		if (rs.getString("MDX_FILTER_PAR2") != null)
			vo.setMdxFilterPar2(rs.getString("MDX_FILTER_PAR2"));
	}

}
