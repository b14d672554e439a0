package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.DshWidgetVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * This class is responsible for the basic persistent functions of DshWidget
 * objects.<br/>
 */

public abstract class AbstractDshWidgetDAO extends ConnectionDAO {
	/**
	 * SQL text is taken from this resource bundle. The static constants below are read once, when
	 * the class loads.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.gen.DshWidgetDAO");

	/**
	 * SQL instruction for insert a new DashboardWidget persistent object
	 */
	protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");

	/**
	 * SQL instruction for find a DashboardWidget persistent object by its key
	 */
	protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");

	/**
	 * SQL instruction for update a DashboardWidget persistent object
	 */
	protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");

	/**
	 * SQL instruction for delete a DashboardWidget persistent object
	 */
	protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");

	/**
	 * SQL instruction for the logical delete a DashboardWidget persistent object
	 */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");

	/**
	 * SQL instruction to check whether a matching DashboardWidget persistent
	 * object exists
	 */

	protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");

	/**
	 * SQL instruction to create a DashboardWidget Log
	 */

	protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

	/**
	 * Creates or updates or deletes the database row that correspond to the
	 * <b>vo</b> DshWidgetVo.
	 *
	 * @exception DAOException
	 *                if the object could not be saved
	 *
	 * @param connection
	 *            Database Connection
	 * @param vo
	 *            Represent the row on the database
	 * @param regUser
	 *            A String that identifies the user making the database
	 *            operation.
	 */
	public void synchronizeDB(final DBConnection connection, final DshWidgetVo vo, final String regUser)
			throws DAOException {

		// Codes 1 to 4 pick a write and 5 or 6 a delete, in two separate chains. Any other code, 0
		// included, runs no statement. The flag is reset to 0 only after the chosen statement
		// succeeds, so a DAOException leaves the code set and a retry repeats the same action.
		if (vo.getEntitySyncType() == 1) {
			this.insert(connection, vo, regUser);
		} else if (vo.getEntitySyncType() == 2) {
			this.saveOrUpdate(connection, vo, regUser);
		} else if (vo.getEntitySyncType() == 3) {
			this.update(connection, vo, regUser);
		} else if (vo.getEntitySyncType() == 4) {
			this.updateIfNotMatched(connection, vo, regUser);
		}
		if (vo.getEntitySyncType() == 5) {
			this.delete(connection, vo, regUser);
		} else if (vo.getEntitySyncType() == 6) {
			this.deleteLogical(connection, vo, regUser);
		}

		// Change entity state flag
		vo.setEntitySyncType(0);

	}

	/**
	 * Binds dshId, widId, user and timestamp in that order. A null id is bound as SQL NULL rather
	 * than 0.
	 */
	private void insert(final DBConnection connection, final DshWidgetVo vo, final String regUser)
			throws DAOException {

		PreparedStatement ps = null;

		try {

			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);
			if (vo.getDshId() != null) {
				ps.setInt(1, vo.getDshId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getWidId() != null) {
				ps.setInt(2, vo.getWidId().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}
			// The vo is stamped with the user and current time before execute, so it keeps these
			// values even when the insert fails.
			vo.setRegUser(regUser);
			ps.setString(3, vo.getRegUser());
			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(4, new Timestamp(vo.getRegDate().getTime()));

			ps.execute();

		} catch (final SQLException ex) {
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				// Close statement.
				ps.close();
			} catch (final SQLException dbe) {
				throw new DAOException(dbe);
			}
		}

	}

	/**
	 * Reads the row by key first and inserts when none is found. It updates only when isSame
	 * reports a difference, so an unchanged row keeps its REG_USER and REG_DATE.
	 */
	private void saveOrUpdate(final DBConnection connection, final DshWidgetVo vo, final String regUser)
			throws DAOException {

		final DshWidgetVo dshWidgetVo = this.getDshWidgetVo(connection, vo.getDshId(), vo.getWidId());

		if (((dshWidgetVo) == null)) {
			// Insert the not exist object
			this.insert(connection, vo, regUser);

		} else {
			if (!dshWidgetVo.isSame(vo)) {

				// Update the old exist object
				this.update(connection, vo, regUser);

			}
		}

	}

	/**
	 * Inserts a log element into the database row that correspond to the
	 * <b>vo</b> DshWidgetVo.
	 *
	 * @exception DAOException
	 *                if the object could not be saved
	 *
	 * @param connection
	 *            Database Connection
	 * @param vo
	 *            Represent the row on the database
	 * @param regUser
	 *            A String that identifies the user making the database
	 *            operation.
	 * @param sqlQuery
	 *            A SQL Query
	 */
	protected void insertLog(final DBConnection connection, final DshWidgetVo vo, final String regUser,
			final String sqlQuery) throws DAOException {

		// When logging is off, no statement is prepared and nothing is written.
		if (!Parameters.mustLog()) {
			return;
		}

		PreparedStatement ps = null;
		try {

			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);
			if (vo.getDshId() != null) {
				ps.setInt(1, vo.getDshId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getWidId() != null) {
				ps.setInt(2, vo.getWidId().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}
			// Unlike insert, the vo is not modified; the log row takes its user from the argument
			// and gets its own current time.
			ps.setString(3, regUser);

			ps.setTimestamp(4, new Timestamp((new java.util.Date()).getTime()));
			ps.setString(5, sqlQuery);
			ps.execute();

		} catch (final SQLException ex) {
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				// Close statement.
				ps.close();
			} catch (final SQLException dbe) {
				throw new DAOException(dbe);
			}
		}

	}

	/**
	 * Parameter order is user, timestamp, then dshId and widId, unlike insert where the key comes
	 * first.
	 */
	private void update(final DBConnection connection, final DshWidgetVo vo, final String regUser) throws DAOException {

		PreparedStatement ps = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);

			// As in insert, the vo is stamped before execute and keeps the new user and time if
			// the update fails.
			vo.setRegUser(regUser);
			ps.setString(1, vo.getRegUser());
			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(2, new Timestamp(vo.getRegDate().getTime()));
			if (vo.getDshId() != null) {
				ps.setInt(3, vo.getDshId().intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}
			if (vo.getWidId() != null) {
				ps.setInt(4, vo.getWidId().intValue());
			} else {
				ps.setNull(4, java.sql.Types.INTEGER);
			}

			ps.execute();

		} catch (final SQLException ex) {
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				// Close statement.
				ps.close();
			} catch (final SQLException dbe) {
				throw new DAOException(dbe);
			}
		}

	}

	/**
	 * Runs SQL_UPDATE_CMP with the key. Any returned row skips the update; only an empty result
	 * leads to a write.
	 */
	private void updateIfNotMatched(final DBConnection connection, final DshWidgetVo vo, final String regUser)
			throws DAOException {

		PreparedStatement ps = null;

		try {

			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);
			if (vo.getDshId() != null) {
				ps.setInt(1, vo.getDshId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getWidId() != null) {
				ps.setInt(2, vo.getWidId().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}

			final ResultSet rs = ps.executeQuery();

			if (!rs.next()) {
				// Update the object because it was not found
				this.update(connection, vo, regUser);
			}

		} catch (final SQLException ex) {
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				// Close statement.
				ps.close();
			} catch (final SQLException dbe) {
				throw new DAOException(dbe);
			}
		}
	}

	private void delete(final DBConnection connection, final DshWidgetVo vo, final String regUser) throws DAOException {

		PreparedStatement ps = null;

		try {

			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);
			if (vo.getDshId() != null) {
				ps.setInt(1, vo.getDshId().intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			if (vo.getWidId() != null) {
				ps.setInt(2, vo.getWidId().intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}

			ps.execute();

		} catch (final SQLException ex) {
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				// Close statement.
				ps.close();
			} catch (final SQLException dbe) {
				throw new DAOException(dbe);
			}
		}

	}

	/**
	 * Binds in the same order as update: user, current time, dshId, widId. Unlike update, the vo
	 * itself is not stamped.
	 */
	private void deleteLogical(final DBConnection connection, final DshWidgetVo vo, final String regUser)
			throws DAOException {

		PreparedStatement ps = null;

		try {

			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);
			ps.setString(1, regUser);

			ps.setTimestamp(2, new Timestamp((new java.util.Date()).getTime()));
			if (vo.getDshId() != null) {
				ps.setInt(3, vo.getDshId().intValue());
			} else {
				ps.setNull(3, java.sql.Types.INTEGER);
			}
			if (vo.getWidId() != null) {
				ps.setInt(4, vo.getWidId().intValue());
			} else {
				ps.setNull(4, java.sql.Types.INTEGER);
			}

			ps.execute();

		} catch (final SQLException ex) {
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				// Close statement.
				ps.close();
			} catch (final SQLException dbe) {
				throw new DAOException(dbe);
			}
		}

	}

	/**
	 * Fetchs the view row correspond to primary key.
	 * 
	 * @exception DAOException
	 *                if the object could not be fetched.
	 * 
	 * @param dshId
	 *            The dashboard id part of the primary key
	 * @param widId
	 *            The widget id part of the primary key
	 * 
	 * @return A DshWidgetVo object.
	 */
	public DshWidgetVo getDshWidgetVo(final DBConnection connection, final Integer dshId, final Integer widId)
			throws DAOException {

		// Returns null when no row matches; only the first row of the result is read.
		DshWidgetVo vo = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {

			ps = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);

			if (dshId != null) {
				ps.setInt(1, dshId.intValue());
			} else {
				ps.setNull(1, java.sql.Types.INTEGER);
			}
			if (widId != null) {
				ps.setInt(2, widId.intValue());
			} else {
				ps.setNull(2, java.sql.Types.INTEGER);
			}

			rs = ps.executeQuery();
			if (rs.next())
				vo = this.createDshWidgetVo(connection, rs);

		} catch (final SQLException ex) {
			throw new DAOException(ex, ps.toString());
		} finally {
			try {
				// Close statement.
				ps.close();
			} catch (final SQLException dbe) {
				throw new DAOException(dbe);
			}
		}
		return vo;

	}

	/**
	 * Creates a DshWidgetVo from the result set.
	 *
	 * @exception DAOException
	 *                if the object could not be fetched.
	 *
	 * @param rs
	 *            ResultSet of a query in form of PreparedStatement with only
	 *            one result row
	 * 
	 * @return A DshWidgetVo object
	 */
	protected DshWidgetVo createDshWidgetVo(final DBConnection connection, final ResultSet rs)
			throws DAOException, SQLException {

		final DshWidgetVo dshWidgetVo = new DshWidgetVo();
		// JDBC getInt returns 0 for SQL NULL, so the column is tested with getString first. A NULL
		// key column then leaves the id null instead of 0.
		if (rs.getString("DSH_ID") != null) {
			dshWidgetVo.setDshId(new Integer(rs.getInt("DSH_ID")));
		}
		if (rs.getString("WID_ID") != null) {
			dshWidgetVo.setWidId(new Integer(rs.getInt("WID_ID")));
		}
		dshWidgetVo.setRegUser(rs.getString("REG_USER"));
		dshWidgetVo.setRegDate(rs.getTimestamp("REG_DATE"));

		return dshWidgetVo;

	}

	/**
	 * Returns a DshWidgetVo from the result set.
	 *
	 * @exception DAOException
	 *                if the object could not be fetched.
	 *
	 * @param rs
	 *            ResultSet of a query in form of PreparedStatement
	 * 
	 * @param vo
	 *            A DshWidgetVo object
	 */
	protected void createDshWidgetVo(final ResultSet rs, final DshWidgetVo vo) throws DAOException, SQLException {

		// A NULL key column leaves the id already in the vo untouched rather than clearing it.
		if (rs.getString("DSH_ID") != null) {
			vo.setDshId(new Integer(rs.getInt("DSH_ID")));
		}
		if (rs.getString("WID_ID") != null) {
			vo.setWidId(new Integer(rs.getInt("WID_ID")));
		}
		vo.setRegUser(rs.getString("REG_USER"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));

		return;

	}

}
