/*
 * Writes ProfileVo records to the database and reads them back, with one row per profile keyed by
 * its integer id. synchronizeDB is the entry point: it reads the VO's sync type, runs create,
 * save, update, conditional update, physical delete or logical delete, and then resets the type to
 * 0. Each insert, update or delete binds the VO's fields into a statement whose SQL text comes
 * from a message bundle. It then calls insertLog, which adds an audit row tagged I, U or D when
 * Parameters.mustLog() is true. Statements are closed in finally blocks, and SQL errors are
 * rethrown as DAOException.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProfileVo;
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

/**
 * Abstract class that contains the DAO methods and others for the VO ProfileVo
 * 
 */
public abstract class AbstractProfileDAO extends ConnectionDAO {
	

	
	/**
	 * The SQL constants below read their text from this bundle once, when the class is
	 * initialised, so changing a statement means editing the bundle entry rather than this class.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.ProfileDAO");

	/*
	 * SQL Statements to create, save, update, delete and find ProfileVo records
	 */
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * The logical delete reuses the update statement; deleteProfileLogically binds the same seven
	 * parameters in the same order as updateProfile but writes REG_STATUS 1.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

	/**
	 * The two if-chains test the same value, so at most one branch runs; for example, type 5 skips
	 * the first chain and deletes. Any value outside 1 to 6 writes nothing. The reset to 0 is
	 * reached only if the chosen operation did not throw.
	 */
	public void synchronizeDB(DBConnection dbCon, ProfileVo profileVo,
			String appUser) throws DAOException {
		if (profileVo.getEntitySyncType() == 1) {
			createProfile(dbCon, profileVo, appUser);
		} else if (profileVo.getEntitySyncType() == 2) {
			saveProfile(dbCon, profileVo, appUser);
		} else if (profileVo.getEntitySyncType() == 3) {
			updateProfile(dbCon, profileVo, appUser);
		} else if (profileVo.getEntitySyncType() == 4) {
			updateProfileIfChanged(dbCon, profileVo, appUser);
		}
		if (profileVo.getEntitySyncType() == 5) {
			deleteProfile(dbCon, profileVo, appUser);
		} else if (profileVo.getEntitySyncType() == 6) {
			deleteProfileLogically(dbCon, profileVo, appUser);
		}
		profileVo.setEntitySyncType(0);
	}

	private void createProfile(DBConnection dbCon, ProfileVo profile, String appUser) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_CREATE, true);
			/* + */// PRF_ID_AUTO
			profile.setPrfId(ObjectIDGenerator.getObjectId(dbCon, "ProfileVo"));
			// The id was just replaced by one from ObjectIDGenerator for the "ProfileVo" key, so
			// any id the caller set is discarded; the null branch applies only if the generator
			// returned null.
			if (profile.getPrfId() != null) {
				stmt.setInt(1, profile.getPrfId());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			/* + */// PRF_NAME
			stmt.setString(2, profile.getPrfName());
			/* + */// PRF_DESC
			stmt.setString(3, profile.getPrfDesc());
			/* + */// PRF_ALL_ENV
			if (profile.getPrfAllEnv() != null) {
				stmt.setInt(4, profile.getPrfAllEnv());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}
			/* + */// REG_USER
			profile.setRegUser(appUser);
			// The caller's VO is updated too: after the insert it holds appUser, status 0 and the
			// current time, matching the row just written.
			stmt.setString(5, profile.getRegUser());
			/* + */// REG_STATUS
			profile.setRegStatus(0);
			stmt.setInt(6, profile.getRegStatus());
			/* + */// REG_DATE
			profile.setRegDate(new Date());
			stmt.setTimestamp(7, new Timestamp(profile.getRegDate().getTime()));
			stmt.execute();
			// The audit row is written on the same connection, after the insert has executed.
			insertLog(dbCon, profile, appUser, "I");
		} catch (SQLException e) {
			// When stmt is still null the statement was never created, so the raw SQL text is
			// reported instead. A failure while closing throws a new DAOException from the finally
			// block, and that exception replaces any one already propagating.
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void saveProfile(DBConnection dbCon,
			ProfileVo profileVo, String appUser) throws DAOException {
		// A null id binds SQL NULL in the lookup. If the lookup finds no row, createProfile
		// assigns a fresh id, so the stored row may not carry the id the caller passed.
		ProfileVo readProfile = getProfileVo(dbCon, profileVo.getPrfId());
		if (readProfile == null) {
			createProfile(dbCon, profileVo, appUser);
		} else if (!readProfile.isSame(profileVo) || readProfile.getRegStatus().intValue() == 1) {
			updateProfile(dbCon, profileVo, appUser);
		}
	}

	protected void insertLog(DBConnection dbCon, ProfileVo profileVo, String appUser, String operation)
			throws DAOException {
		/* log the operation if mustLog is true */
		if (!Parameters.mustLog())
			return;
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_CREATE_LOG, true);
			/* + */// PRF_ID_AUTO
			if (profileVo.getPrfId() != null) {
				stmt.setInt(1, profileVo.getPrfId());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			/* + */// PRF_NAME
			stmt.setString(2, profileVo.getPrfName());
			/* + */// PRF_DESC
			stmt.setString(3, profileVo.getPrfDesc());
			/* + */// PRF_ALL_ENV
			if (profileVo.getPrfAllEnv() != null) {
				stmt.setInt(4, profileVo.getPrfAllEnv());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}
			/* + */// REG_USER
			stmt.setString(5, appUser);
			/* + */// REG_STATUS
			if (profileVo.getRegStatus() != null) {
				// A null status on the VO is logged as 0 rather than SQL NULL. REG_DATE below is
				// the logging time, not the VO's regDate.
				stmt.setInt(6, profileVo.getRegStatus());
			} else {
				stmt.setInt(6, 0);
			}
			/* + */// REG_DATE
			stmt.setTimestamp(7, new Timestamp(new Date().getTime()));
			/* + */// OPERATION_TYPE
			stmt.setString(8, operation);
			stmt.execute();
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_CREATE_LOG);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	/**
	 * Overwrites name, description, all-environments flag, user, status 0 and the current date for
	 * the row whose id is bound last, at parameter 7, and mirrors user, status and date onto the
	 * VO.
	 */
	private void updateProfile(DBConnection dbCon, ProfileVo profile, String appUser) throws DAOException {

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_UPDATE, true);
			/* + */// PRF_NAME
			stmt.setString(1, profile.getPrfName());
			/* + */// PRF_DESC
			stmt.setString(2, profile.getPrfDesc());
			/* + */// PRF_ALL_ENV
			if (profile.getPrfAllEnv() != null) {
				stmt.setInt(3, profile.getPrfAllEnv());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}
			/* + */// REG_USER
			profile.setRegUser(appUser);
			stmt.setString(4, profile.getRegUser());
			/* + */// REG_STATUS
			profile.setRegStatus(0);
			stmt.setInt(5, profile.getRegStatus());
			/* + */// REG_DATE
			profile.setRegDate(new Date());
			stmt.setTimestamp(6, new Timestamp(profile.getRegDate().getTime()));
			/* - */// PRF_ID_AUTO
			if (profile.getPrfId() != null) {
				stmt.setInt(7, profile.getPrfId());
			} else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}
			stmt.execute();
			insertLog(dbCon, profile, appUser, "U");
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void updateProfileIfChanged(DBConnection dbCon, ProfileVo profile, String appUser) throws DAOException {

		PreparedStatement stmt = null;
		boolean isSame = true;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_UPDATE_CMP, true);
			/* - */// PRF_ID_AUTO
			if (profile.getPrfId() != null) {
				stmt.setInt(1, profile.getPrfId());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			/* - */// PRF_NAME
			stmt.setString(2, profile.getPrfName());
			/* - */// PRF_DESC
			stmt.setString(3, profile.getPrfDesc());
			/* - */// PRF_ALL_ENV
			if (profile.getPrfAllEnv() != null) {
				stmt.setInt(4, profile.getPrfAllEnv());
			} else {
				stmt.setNull(4, java.sql.Types.INTEGER);
			}
			/* - */// REG_STATUS
			if (profile.getRegStatus() != null) {
				stmt.setInt(5, profile.getRegStatus());
			} else {
				stmt.setNull(5, java.sql.Types.INTEGER);
			}
			// The comparison query binds id, name, description, flag and status; a null flag or
			// status is bound as SQL NULL.
			ResultSet rs = stmt.executeQuery();
			/* if there is not any row, it means the record was changed */
			isSame = rs.next();
			// If any row comes back, the stored row already matches and nothing is written or
			// logged. If no row comes back, updateProfile runs, which also writes the U log row.
			if (!isSame) {
				updateProfile(dbCon, profile, appUser);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_UPDATE_CMP);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void deleteProfile(DBConnection dbCon, ProfileVo profileVo, String appUser) throws DAOException {
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_DELETE, true);
			/* - */// PRF_ID_AUTO
			if (profileVo.getPrfId() != null) {
				stmt.setInt(1, profileVo.getPrfId());
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			stmt.execute();
			// The log row is built from the VO after the physical delete, so it records the values
			// the caller passed, not the deleted row.
			insertLog(dbCon, profileVo, appUser, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	private void deleteProfileLogically(DBConnection dbCon, ProfileVo profileVo, String appUser) throws DAOException {

		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_DELETE_LOGICAL, true);
			/* + */// PRF_NAME
			stmt.setString(1, profileVo.getPrfName());
			/* + */// PRF_DESC
			stmt.setString(2, profileVo.getPrfDesc());
			/* + */// PRF_ALL_ENV
			if (profileVo.getPrfAllEnv() != null) {
				stmt.setInt(3, profileVo.getPrfAllEnv());
			} else {
				stmt.setNull(3, java.sql.Types.INTEGER);
			}
			/* + */// REG_USER
			stmt.setString(4, appUser);
			/* + */// REG_STATUS
			stmt.setInt(5, 1);
			/* + */// REG_DATE
			stmt.setTimestamp(6, new Timestamp(new Date().getTime()));
			/* - */// PRF_ID_AUTO
			if (profileVo.getPrfId() != null) {
				stmt.setInt(7, profileVo.getPrfId());
			} else {
				stmt.setNull(7, java.sql.Types.INTEGER);
			}
			stmt.execute();
			// This method does not change the VO, so the logged status is whatever the VO held
			// when it was passed in.
			insertLog(dbCon, profileVo, appUser, "D");
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_DELETE_LOGICAL);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	public ProfileVo getProfileVo(DBConnection dbCon, java.lang.Integer profileId) throws DAOException {
		ProfileVo profileVo = null;
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(getDBConnection(dbCon), SQL_FINDBYPRIMARYKEY, true);
			/* - */// PRF_ID_AUTO
			if (profileId != null) {
				stmt.setInt(1, profileId);
			} else {
				stmt.setNull(1, java.sql.Types.INTEGER);
			}
			ResultSet rs = stmt.executeQuery();
			// Only the first row is read. If the query returns no row, null is returned, which
			// saveProfile uses to choose an insert.
			if (rs.next()) {
				profileVo = createProfileVo(dbCon, rs);
			}
		} catch (SQLException e) {
			throw new DAOException(e, stmt != null ? stmt.toString() : SQL_FINDBYPRIMARYKEY);
		} finally {
			try {
				if (stmt != null)
					stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
		return profileVo;
	}


	/**
	 * Creates and fills a ProfileVo with the values for the result set
	 * 
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected ProfileVo createProfileVo(DBConnection dbCon, ResultSet resultSet) throws DAOException, SQLException {
		ProfileVo profileVo = new ProfileVo();
		/* + */
		if (resultSet.getString("PRF_ID_AUTO") != null) {
			// getInt returns 0 for SQL NULL, so the getString check leaves the id null instead of
			// 0. PRF_ALL_ENV and REG_STATUS below use the same check.
			profileVo.setPrfId(resultSet.getInt("PRF_ID_AUTO"));
		}
		/* + */
		profileVo.setPrfName(resultSet.getString("PRF_NAME"));
		/* + */
		profileVo.setPrfDesc(resultSet.getString("PRF_DESC"));
		/* + */
		if (resultSet.getString("PRF_ALL_ENV") != null) {
			profileVo.setPrfAllEnv(resultSet.getInt("PRF_ALL_ENV"));
		}
		/* + */
		profileVo.setRegUser(resultSet.getString("REG_USER"));
		/* + */
		if (resultSet.getString("REG_STATUS") != null) {
			profileVo.setRegStatus(resultSet.getInt("REG_STATUS"));
		}
		/* + */
		profileVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
		return profileVo;
	}

	/**
	 * Fills a ProfileVo with the values for the result set
	 * 
	 * @throws DAOException
	 * @throws SQLException
	 */
	protected void createProfileVo(ResultSet resultSet, ProfileVo profileVo) throws DAOException, SQLException {
		/* + */
		if (resultSet.getString("PRF_ID_AUTO") != null) {
			// Unlike the other overload, this fills an existing VO. When a column is NULL, the id,
			// flag and status keep their previous values, while name, description, user and date
			// are overwritten with null.
			profileVo.setPrfId(resultSet.getInt("PRF_ID_AUTO"));
		}
		/* + */
		profileVo.setPrfName(resultSet.getString("PRF_NAME"));
		/* + */
		profileVo.setPrfDesc(resultSet.getString("PRF_DESC"));
		/* + */
		if (resultSet.getString("PRF_ALL_ENV") != null) {
			profileVo.setPrfAllEnv(resultSet.getInt("PRF_ALL_ENV"));
		}
		/* + */
		profileVo.setRegUser(resultSet.getString("REG_USER"));
		/* + */
		if (resultSet.getString("REG_STATUS") != null) {
			profileVo.setRegStatus(resultSet.getInt("REG_STATUS"));
		}
		/* + */
		profileVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
	}
}
