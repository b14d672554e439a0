/*
 * Writes and reads rows of a three-part-keyed relation (environment id plus two process-instance
 * ids) from SQL texts held in a message bundle. synchronizeDB is the entry point: it reads the
 * value object's sync code, sends it to one create, save, update or delete routine, then clears
 * the code. Every write except a skipped conditional update also calls insertLog, which adds an
 * audit row when Parameters.mustLog() allows it. The two createProInstRelationVo methods map
 * result-set columns back onto value objects, turning SQL NULL into null fields.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProInstRelationVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

public abstract class AbstractProInstRelationDAO extends ConnectionDAO {

	/**
	 * All SQL texts below are read once from this bundle when the class loads, so each statement's
	 * placeholder order must match the binding order in the method that uses it.
	 */
	private static I18N messageBundle = new I18N(
			"com.talvalor.dao.gen.ProInstRelationDAO");

	protected static final String SQL_CREATE = messageBundle
			.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = messageBundle
			.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = messageBundle
			.getString("SQL_UPDATE");

	protected static final String SQL_DELETE = messageBundle
			.getString("SQL_REMOVE");

	protected static final String SQL_DELETE_LOGICAL = messageBundle
			.getString("SQL_UPDATE");

	protected static final String SQL_UPDATE_CMP = messageBundle
			.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG = messageBundle
			.getString("SQL_CREATE_LOG");

	public AbstractProInstRelationDAO() {
	}

	/**
	 * The two if-chains are separate, but a VO holds one code at a time, so at most one routine
	 * runs; codes outside 1 to 6, such as 0, run nothing. Resetting the code to 0 at the end keeps
	 * a second call with the same VO from repeating the write.
	 */
	public void synchronizeDB(DBConnection conn, ProInstRelationVo vo,
			String user) throws DAOException {

		// 1 = create, 2 = save, 3 = update, 4 = update if changed
		if (vo.getEntitySyncType() == 1) {
			this.createRelation(conn, vo, user);
		} else if (vo.getEntitySyncType() == 2) {
			this.saveRelation(conn, vo, user);
		} else if (vo.getEntitySyncType() == 3) {
			this.updateRelation(conn, vo, user);
		} else if (vo.getEntitySyncType() == 4) {
			this.updateRelationIfChanged(conn, vo, user);
		}

		// 5 = remove, 6 = remove logically
		if (vo.getEntitySyncType() == 5) {
			this.deleteRelation(conn, vo, user);
		} else if (vo.getEntitySyncType() == 6) {
			this.deleteRelationLogically(conn, vo, user);
		}

		vo.setEntitySyncType(0);
	}

	/**
	 * Binds env, A, B, relType, status, user and timestamp in that order. The registration fields
	 * are written back onto the VO before binding, so the caller and insertLog both see status 0,
	 * this user and this instant.
	 */
	private void createRelation(DBConnection conn, ProInstRelationVo vo,
			String user) throws DAOException {
		int i = 1;
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn),
					SQL_CREATE, true);

			if (vo.getEnvId() != null) {
				ps.setInt(i++, vo.getEnvId().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			if (vo.getProInstIdA() != null) {
				ps.setInt(i++, vo.getProInstIdA().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			if (vo.getProInstIdB() != null) {
				ps.setInt(i++, vo.getProInstIdB().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			ps.setString(i++, vo.getRelType());

			vo.setRegStatus(new Integer(0));
			ps.setInt(i++, vo.getRegStatus().intValue());
			vo.setRegUser(user);
			ps.setString(i++, vo.getRegUser());
			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(i++, new java.sql.Timestamp(vo.getRegDate()
					.getTime()));

			// The audit row is written only after the insert succeeds; an SQLException skips it
			// and is rethrown with the statement text.
			ps.execute();
			this.insertLog(conn, vo, user, "I");
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Chooses between insert and update by first loading the stored row by key. A missing row is
	 * inserted; a differing row is updated. An identical row with status 1, as set by
	 * deleteRelationLogically, is still updated, because updateRelation resets the status to 0 and
	 * so revives the row. An identical active row is left untouched and no log row is written.
	 */
	private void saveRelation(DBConnection conn, ProInstRelationVo vo,
			String user) throws DAOException {
		ProInstRelationVo voDB = this.getProInstRelationVo(conn, vo.getEnvId(),
				vo.getProInstIdA(), vo.getProInstIdB());
		if (voDB == null) {
			this.createRelation(conn, vo, user);
		} else {
			if (!voDB.isSame(vo)) {
				this.updateRelation(conn, vo, user);
			} else if (voDB.getRegStatus().intValue() == 1) {
				this.updateRelation(conn, vo, user);
			}
		}
	}

	/**
	 * operation is the one-letter code passed by the callers: "I" for insert, "U" for update, "D"
	 * for either delete.
	 */
	protected void insertLog(DBConnection conn, ProInstRelationVo vo,
			String user, String operation) throws DAOException {
		if (!Parameters.mustLog()) {
			return;
		}
		int i = 1;
		PreparedStatement ps = null;
		try {

			ps = StatementFactory.getStatement(getDBConnection(conn),
					SQL_CREATE_LOG, true);

			if (vo.getEnvId() != null) {
				ps.setInt(i++, vo.getEnvId().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			if (vo.getProInstIdA() != null) {
				ps.setInt(i++, vo.getProInstIdA().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			if (vo.getProInstIdB() != null) {
				ps.setInt(i++, vo.getProInstIdB().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			ps.setString(i++, vo.getRelType());

			// A null status is logged as 0, while the timestamp is the current time rather than
			// the VO's regDate.
			if (vo.getRegStatus() != null) {
				ps.setInt(i++, vo.getRegStatus().intValue());
			} else {
				ps.setInt(i++, 0);
			}

			ps.setString(i++, user);
			ps.setTimestamp(i++, new java.sql.Timestamp(new java.util.Date()
					.getTime()));
			ps.setString(i++, operation);
			ps.execute();

		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Unlike the insert, the SET values (relType, status, user, date) come first and the key
	 * columns last. This suits an UPDATE whose WHERE clause follows its SET list, so swapping the
	 * two groups would bind key values to the wrong placeholders.
	 */
	private void updateRelation(DBConnection conn, ProInstRelationVo vo,
			String user) throws DAOException {
		int i = 1;
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn),
					SQL_UPDATE, true);

			ps.setString(i++, vo.getRelType());

			// Forcing status 0 here is what lets saveRelation reactivate a logically deleted row.
			vo.setRegStatus(new Integer(0));
			ps.setInt(i++, vo.getRegStatus().intValue());
			vo.setRegUser(user);
			ps.setString(i++, vo.getRegUser());
			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(i++, new java.sql.Timestamp(vo.getRegDate()
					.getTime()));

			if (vo.getEnvId() != null) {
				ps.setInt(i++, vo.getEnvId().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			if (vo.getProInstIdA() != null) {
				ps.setInt(i++, vo.getProInstIdA().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			if (vo.getProInstIdB() != null) {
				ps.setInt(i++, vo.getProInstIdB().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}

			ps.execute();
			this.insertLog(conn, vo, user, "U");
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Runs a query on the key plus relType and status. A returned row means the stored data
	 * already matches, so nothing is written. An empty result triggers a full updateRelation,
	 * which also writes the "U" log row.
	 */
	private void updateRelationIfChanged(DBConnection conn,
			ProInstRelationVo vo, String user) throws DAOException {
		int i = 1;
		PreparedStatement ps = null;

		try {
			ps = StatementFactory.getStatement(getDBConnection(conn),
					SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null) {
				ps.setInt(i++, vo.getEnvId().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			if (vo.getProInstIdA() != null) {
				ps.setInt(i++, vo.getProInstIdA().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			if (vo.getProInstIdB() != null) {
				ps.setInt(i++, vo.getProInstIdB().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			ps.setString(i++, vo.getRelType());
			// Here a null status is bound as SQL NULL, not as 0 as in insertLog.
			if (vo.getRegStatus() != null) {
				ps.setInt(i++, vo.getRegStatus().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				this.updateRelation(conn, vo, user);
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Physical delete by the three key columns; the log row records the VO's own field values.
	 */
	private void deleteRelation(DBConnection conn, ProInstRelationVo vo,
			String user) throws DAOException {
		int i = 1;
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn),
					SQL_DELETE, true);

			if (vo.getEnvId() != null) {
				ps.setInt(i++, vo.getEnvId().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			if (vo.getProInstIdA() != null) {
				ps.setInt(i++, vo.getProInstIdA().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			if (vo.getProInstIdB() != null) {
				ps.setInt(i++, vo.getProInstIdB().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}

			ps.execute();
			this.insertLog(conn, vo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Marks the row with status 1, the user and the current time, with SET values bound before the
	 * key, as in updateRelation. The VO itself is not changed, so the "D" log row carries whatever
	 * status the VO already holds.
	 */
	private void deleteRelationLogically(DBConnection conn,
			ProInstRelationVo vo, String user) throws DAOException {
		int i = 1;
		PreparedStatement ps = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn),
					SQL_DELETE_LOGICAL, true);

			ps.setString(i++, vo.getRelType());
			ps.setInt(i++, 1);
			ps.setString(i++, user);
			ps.setTimestamp(i++, new java.sql.Timestamp(new java.util.Date()
					.getTime()));

			if (vo.getEnvId() != null) {
				ps.setInt(i++, vo.getEnvId().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			if (vo.getProInstIdA() != null) {
				ps.setInt(i++, vo.getProInstIdA().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			if (vo.getProInstIdB() != null) {
				ps.setInt(i++, vo.getProInstIdB().intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}

			ps.execute();
			this.insertLog(conn, vo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
	}

	/**
	 * Binds the three key parts, using SQL NULL for null ones. It returns null when no row matches
	 * and maps only the first row when several do.
	 */
	public ProInstRelationVo getProInstRelationVo(DBConnection conn,
			Integer envId, Integer proInstIdA, Integer proInstIdB)
			throws DAOException {
		ProInstRelationVo bean = null;
		int i = 1;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(getDBConnection(conn),
					SQL_FINDBYPRIMARYKEY, true);
			if (envId != null) {
				ps.setInt(i++, envId.intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			if (proInstIdA != null) {
				ps.setInt(i++, proInstIdA.intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			if (proInstIdB != null) {
				ps.setInt(i++, proInstIdB.intValue());
			} else {
				ps.setNull(i++, Types.INTEGER);
			}
			rs = ps.executeQuery();
			if (rs.next()) {
				bean = this.createProInstRelationVo(conn, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e1) {
				throw new DAOException(e1);
			}
		}
		return bean;
	}

	/**
	 * Each integer column is first read with getString, because getInt returns 0 for SQL NULL. For
	 * example, a NULL ENV_ID leaves envId null instead of setting it to 0. REL_TYPE, REG_USER and
	 * REG_DATE map directly, since their getters already return null for NULL.
	 */
	protected ProInstRelationVo createProInstRelationVo(DBConnection conn,
			ResultSet rs) throws DAOException, SQLException {
		ProInstRelationVo bean = new ProInstRelationVo();
		if (rs.getString("ENV_ID") != null) {
			bean.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}

		if (rs.getString("PRO_INST_ID_A") != null) {
			bean.setProInstIdA(new Integer(rs.getInt("PRO_INST_ID_A")));
		}

		if (rs.getString("PRO_INST_ID_B") != null) {
			bean.setProInstIdB(new Integer(rs.getInt("PRO_INST_ID_B")));
		}

		bean.setRelType(rs.getString("REL_TYPE"));

		if (rs.getString("REG_STATUS") != null) {
			bean.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}

		bean.setRegUser(rs.getString("REG_USER"));
		bean.setRegDate(rs.getTimestamp("REG_DATE"));

		return bean;
	}

	/**
	 * Fills a bean the caller supplies rather than creating one. A NULL integer column skips its
	 * setter, so that field keeps any value the bean already held.
	 */
	protected void createProInstRelationVo(ResultSet resultSet,
			ProInstRelationVo bean) throws DAOException, SQLException {

		if (resultSet.getString("ENV_ID") != null) {
			bean.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
		}

		if (resultSet.getString("PRO_INST_ID_A") != null) {
			bean.setProInstIdA(new Integer(resultSet.getInt("PRO_INST_ID_A")));
		}

		if (resultSet.getString("PRO_INST_ID_B") != null) {
			bean.setProInstIdB(new Integer(resultSet.getInt("PRO_INST_ID_B")));
		}

		bean.setRelType(resultSet.getString("REL_TYPE"));

		if (resultSet.getString("REG_STATUS") != null) {
			bean.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
		}

		bean.setRegUser(resultSet.getString("REG_USER"));
		bean.setRegDate(resultSet.getTimestamp("REG_DATE"));

	}
}
