/*
 * Writes a SocialMessageVo to the database and reads it back, using SQL text looked up by key once
 * when the class loads. synchronizeDB is the entry point: it reads the object's sync type, runs an
 * insert, save, update, conditional update, physical delete or logical delete, and then resets the
 * type to 0. Each write stamps the registration user, status and date, then calls insertLog, which
 * adds a row with an action code when Parameters.mustLog() allows it. getSocialMessageVo reads one
 * row by id through createSocialMessageVo, and saveSocialMessage uses it to choose between insert
 * and update. Each method takes its statement from StatementFactory on the given connection,
 * closes it in finally, and wraps any SQLException in a DAOException.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.SocialMessageVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public abstract class AbstractSocialMessageDAO extends ConnectionDAO {
	/**
	 * Holds the SQL text keyed by name; every statement constant below is read from it once, at
	 * class initialisation.
	 */
	private static I18N messages = new I18N(
			"com.talvalor.dao.gen.SocialMessageDAO");
	protected final static String SQL_CREATE = messages.getString("SQL_CREATE");
	protected final static String SQL_FINDBYPRIMARYKEY = messages
			.getString("SQL_FINDBYPRIMARYKEY");
	protected final static String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected final static String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Reads the same key as SQL_UPDATE, and logicalDeleteSocialMessage binds the same six
	 * parameters in the same order as updateSocialMessage, with status fixed at 1.
	 */
	protected final static String SQL_DELETE_LOGICAL = messages
			.getString("SQL_UPDATE");
	/**
	 * A query taking id, message, date and status; updateIfNotMatching treats any returned row as
	 * a match.
	 */
	protected final static String SQL_UPDATE_CMP = messages
			.getString("SQL_UPDATE_CMP");
	protected final static String SQL_CREATE_LOG = messages
			.getString("SQL_CREATE_LOG");
	/**
	 * Sync types 1 to 6 choose insert, save, update, conditional update, delete and logical
	 * delete; any other value, such as 0, writes nothing and only reaches the reset below.
	 */
	public void synchronizeDB(DBConnection dbConn, SocialMessageVo vo, String user)
			throws DAOException {
		if (vo.getEntitySyncType() == 1) {
			insertSocialMessage(dbConn, vo, user);
		} else if (vo.getEntitySyncType() == 2) {
			saveSocialMessage(dbConn, vo, user);
		} else if (vo.getEntitySyncType() == 3) {
			updateSocialMessage(dbConn, vo, user);
		} else if (vo.getEntitySyncType() == 4) {
			updateIfNotMatching(dbConn, vo, user);
		}
		// A single type value can satisfy only one test across both chains, so at most one action
		// runs per call; for example, type 4 runs updateIfNotMatching and then becomes 0.
		if (vo.getEntitySyncType() == 5) {
			deleteSocialMessage(dbConn, vo, user);
		} else if (vo.getEntitySyncType() == 6) {
			logicalDeleteSocialMessage(dbConn, vo, user);
		}
		// The reset is reached only when the action succeeded; after a DAOException the object
		// keeps its type, so a repeated call retries the same action.
		vo.setEntitySyncType(0);
	}

	private void insertSocialMessage(DBConnection dbConn, SocialMessageVo vo,
			String user) throws DAOException {
		PreparedStatement stmt = null;
		try {

			stmt = StatementFactory.getStatement(ConnectionDAO
					.getDBConnection(dbConn), SQL_CREATE, true);
			// The id is always replaced by a fresh one from ObjectIDGenerator, so any id the
			// caller set is overwritten; the null branch applies only if the generator returns
			// null.
			vo.setSocMesId(com.talvalor.dao.gen.ObjectIDGenerator
					.getObjectId("SocialMessageVo"));

			if (vo.getSocMesId() != null) {
				stmt.setInt(1, vo.getSocMesId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			stmt.setString(2, vo.getSocMesMessage());
			if (vo.getSocMesDate() != null) {
				stmt
						.setTimestamp(3, new Timestamp(vo.getSocMesDate()
								.getTime()));
			} else {
				// A missing date is bound as a null of type DATE, while a present one is bound as
				// a timestamp.
				stmt.setNull(3, java.sql.Types.DATE);
			}
			// Set registration user
			vo.setRegUser(user);
			stmt.setString(4, vo.getRegUser());
			// The object itself is updated, so after the insert the caller sees the user, status 0
			// and date that were written.
			vo.setRegStatus(new Integer(0));
			stmt.setInt(5, vo.getRegStatus()
					.intValue());
			// Set registration date
			vo.setRegDate(new Date());
			stmt
					.setTimestamp(6, new Timestamp(vo.getRegDate().getTime()));

			stmt.execute();
			// insert on log
			insertLog(dbConn, vo, user, "I");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns without writing or logging when the stored row matches and its status is not 1; for
	 * example, an identical stored row with status 1 is updated, which sets its status back to 0.
	 */
	private void saveSocialMessage(DBConnection dbConn, SocialMessageVo vo,
			String user) throws DAOException {
		SocialMessageVo voDB = getSocialMessageVo(dbConn, vo.getSocMesId());
		if (voDB == null) {
			insertSocialMessage(dbConn, vo, user);
		} else if (voDB.isSame(vo) == false
				|| voDB.getRegStatus().intValue() == 1) {
			updateSocialMessage(dbConn, vo, user);
		}
	}

	protected void insertLog(DBConnection dbConn, SocialMessageVo vo, String user,
			String action) throws DAOException {
		// With logging off, the method returns before any statement is prepared.
		if (Parameters.mustLog() == false) { return; }
		PreparedStatement stmt = null;
		try {

			stmt = StatementFactory.getStatement(ConnectionDAO
					.getDBConnection(dbConn), SQL_CREATE_LOG, true);

			if (vo.getSocMesId() != null) {
				stmt.setInt(1, vo.getSocMesId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			stmt.setString(2, vo.getSocMesMessage());
			if (vo.getSocMesDate() != null) {
				stmt
						.setTimestamp(3, new Timestamp(vo.getSocMesDate()
								.getTime()));
			} else {
				stmt.setNull(3, java.sql.Types.DATE);
			}
			// Set registration user
			stmt.setString(4, user);
			if (vo.getRegStatus() != null) {
				stmt.setInt(5, vo.getRegStatus()
						.intValue());
			} else {
				// A null status is logged as 0, not as SQL null.
				stmt.setInt(5, 0);
			}
			// Set registration date
			stmt.setTimestamp(6, new Timestamp((new Date()).getTime()));
			// Set action
			stmt.setString(7, action);

			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Binds message, date, user, status and registration date, then the id as the last parameter.
	 */
	private void updateSocialMessage(DBConnection dbConn, SocialMessageVo vo,
			String user) throws DAOException {
		PreparedStatement stmt = null;
		try {

			stmt = StatementFactory.getStatement(ConnectionDAO
					.getDBConnection(dbConn), SQL_UPDATE, true);
			stmt.setString(1, vo.getSocMesMessage());
			if (vo.getSocMesDate() != null) {
				stmt
						.setTimestamp(2, new Timestamp(vo.getSocMesDate()
								.getTime()));
			} else {
				stmt.setNull(2, java.sql.Types.DATE);
			}
			// Set registration user
			vo.setRegUser(user);
			stmt.setString(3, vo.getRegUser());
			// Every update writes status 0, so updating a logically deleted row (status 1)
			// restores it.
			vo.setRegStatus(new Integer(0));
			stmt.setInt(4, vo.getRegStatus()
					.intValue());
			// Set registration date
			vo.setRegDate(new Date());
			stmt
					.setTimestamp(5, new Timestamp(vo.getRegDate().getTime()));

			if (vo.getSocMesId() != null) {
				stmt.setInt(6, vo.getSocMesId().intValue());
			} else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}

			stmt.execute();
			// insert on log
			insertLog(dbConn, vo, user, "U");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Runs the comparison query with the object's id, message, date and status, and calls
	 * updateSocialMessage only when the query returns no row.
	 */
	private void updateIfNotMatching(DBConnection dbConn, SocialMessageVo vo,
			String user) throws DAOException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO
					.getDBConnection(dbConn), SQL_UPDATE_CMP, true);
			if (vo.getSocMesId() != null) {
				stmt.setInt(1, vo.getSocMesId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			stmt.setString(2, vo.getSocMesMessage());
			if (vo.getSocMesDate() != null) {
				stmt
						.setTimestamp(3, new Timestamp(vo.getSocMesDate()
								.getTime()));
			} else {
				stmt.setNull(3, java.sql.Types.DATE);
			}
			if (vo.getRegStatus() != null) {
				stmt.setInt(4, vo.getRegStatus()
						.intValue());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}

			// Update only when no stored row matches the current values
			rs = stmt.executeQuery();
			// The nested update prepares its own statement on the same connection while this
			// query's statement is still open.
			if (rs.next() == false) {
				updateSocialMessage(dbConn, vo, user);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void deleteSocialMessage(DBConnection dbConn, SocialMessageVo vo,
			String user) throws DAOException {
		PreparedStatement stmt = null;
		try {

			stmt = StatementFactory.getStatement(ConnectionDAO
					.getDBConnection(dbConn), SQL_DELETE, true);
			if (vo.getSocMesId() != null) {
				stmt.setInt(1, vo.getSocMesId().intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			// The log row records the object's values as passed in, with action "D".
			stmt.execute();
			// insert on log
			insertLog(dbConn, vo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Binds status 1 and the current time but leaves the object unchanged, so the log row written
	 * below records the object's own status rather than 1.
	 */
	private void logicalDeleteSocialMessage(DBConnection dbConn,
			SocialMessageVo vo, String user) throws DAOException {
		PreparedStatement stmt = null;
		try {

			stmt = StatementFactory.getStatement(ConnectionDAO
					.getDBConnection(dbConn), SQL_DELETE_LOGICAL, true);
			stmt.setString(1, vo.getSocMesMessage());
			if (vo.getSocMesDate() != null) {
				stmt
						.setTimestamp(2, new Timestamp(vo.getSocMesDate()
								.getTime()));
			} else {
				stmt.setNull(2, java.sql.Types.DATE);
			}
			// Set registration user
			stmt.setString(3, user);

			// Set registration status to "logical delete"
			stmt.setInt(4, 1);

			// Set registration date
			stmt.setTimestamp(5, new Timestamp((new Date()).getTime()));

			if (vo.getSocMesId() != null) {
				stmt.setInt(6, vo.getSocMesId().intValue());
			} else {
				stmt.setNull(6, java.sql.Types.INTEGER);
			}

			stmt.execute();
			// insert on log
			insertLog(dbConn, vo, user, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Returns null when no row matches; a null id is bound as SQL null.
	 */
	public SocialMessageVo getSocialMessageVo(DBConnection dbConn,
			Integer socMesId) throws DAOException {
		SocialMessageVo vo = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = StatementFactory.getStatement(ConnectionDAO
					.getDBConnection(dbConn), SQL_FINDBYPRIMARYKEY, true);
			if (socMesId != null) {
				stmt.setInt(1, socMesId.intValue());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			rs = stmt.executeQuery();
			// Only the first row is mapped; any further rows are ignored.
			if (rs.next() == true) {
				vo = createSocialMessageVo(dbConn, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} finally {
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return vo;
	}

	/**
	 * Creates an instance of SocialMessageVo from the given resultset
	 * 
	 * @param rs
	 *            Resultset where data resides
	 * @return instance of SocialMessageVo
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected SocialMessageVo createSocialMessageVo(DBConnection dbConn,
			ResultSet rs) throws DAOException, SQLException {
		SocialMessageVo vo = new SocialMessageVo();
		// The getString check finds SQL NULL before getInt, which would return 0; a null id or
		// status therefore leaves the field unset instead of 0.
		if (rs.getString("SOC_MES_ID_AUTO") != null) {
			vo.setSocMesId(new Integer(rs.getInt("SOC_MES_ID_AUTO")));
		}
		vo.setSocMesMessage(rs.getString("SOC_MES_MESSAGE"));
		vo.setSocMesDate(rs.getTimestamp("SOC_MES_DATE"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));

		return vo;
	}

	/**
	 * Populate a SocialMessageVo instance with data from a given resulset
	 * 
	 * @param rs
	 *            Resultset where data resides
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected void createSocialMessageVo(ResultSet rs, SocialMessageVo vo)
			throws DAOException, SQLException {
		// Fills an existing object: a null id or status keeps the field's previous value, while
		// the other four fields are overwritten even with null.
		if (rs.getString("SOC_MES_ID_AUTO") != null) {
			vo.setSocMesId(new Integer(rs.getInt("SOC_MES_ID_AUTO")));
		}
		vo.setSocMesMessage(rs.getString("SOC_MES_MESSAGE"));
		vo.setSocMesDate(rs.getTimestamp("SOC_MES_DATE"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));

	}//createSocialMessageVo(ResultSet rs, SocialMessageVo vo)

}
