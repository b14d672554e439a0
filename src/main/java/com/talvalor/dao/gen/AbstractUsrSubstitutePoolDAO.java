/*
 * Keeps one user-substitute-pool row in step with a value object, using SQL texts read from a
 * message bundle when the class loads. synchronizeDB is the entry point: the object's sync type
 * picks insert, insert-or-update, update, compare-then-update, physical delete or deactivation,
 * and then the type is reset to 0. Each write method binds the same key fields (user login,
 * substitute login, pool id, start date, end date) and, after its statement runs, calls insertLog
 * with an operation code. getUsrSubstitutePoolVo and the two createUsrSubstitutePoolVo methods
 * turn a looked-up row back into a value object.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.UsrSubstitutePoolVo;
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

public abstract class AbstractUsrSubstitutePoolDAO extends ConnectionDAO {

	/**
	 * All SQL texts below come from this bundle, looked up by key once when the class is
	 * initialised.
	 */
	private static I18N messages = new I18N(
			"com.talvalor.dao.gen.UsrSubstitutePoolDAO");

	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = messages
			.getString("SQL_FINDBYPRIMARYKEY");
	
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	
	/**
	 * Reads the same bundle key as SQL_UPDATE, so deactivateSubstitutePool runs the same statement
	 * text as updateSubstitutePool and binds its parameters in the same order, passing 1 as the
	 * status instead of 0.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

	protected static final String SQL_UPDATE_CMP = messages
			.getString("SQL_UPDATE_CMP");

	protected static final String SQL_CREATE_LOG = messages
			.getString("SQL_CREATE_LOG");

	/**
	 * Types 1 to 4 form one if-else chain and 5 to 6 a second one, but the type holds a single
	 * value, so at most one branch runs. For example, type 5 skips the first chain and deletes the
	 * row. Any other value, 0 included, runs nothing but still resets the type to 0.
	 */
	public void synchronizeDB(DBConnection connection,
			UsrSubstitutePoolVo vo, String simulatedUser) throws DAOException {

		if (vo.getEntitySyncType() == 1)
			this.insertSubstitutePool(connection, vo, simulatedUser);

		else if (vo.getEntitySyncType() == 2)
			this.syncSubstitutePool(connection, vo, simulatedUser);

		else if (vo.getEntitySyncType() == 3)
			this.updateSubstitutePool(connection, vo, simulatedUser);
		
		else if (vo.getEntitySyncType() == 4)
			this.updateSubstitutePoolIfChanged(connection, vo, simulatedUser);
		
		if (vo.getEntitySyncType() == 5)
			this.deleteSubstitutePool(connection, vo, simulatedUser);
		
		else if (vo.getEntitySyncType() == 6)
			this.deactivateSubstitutePool(connection, vo, simulatedUser);

		// Resetting to 0 marks the object as handled, so calling synchronizeDB a second time does
		// nothing.
		vo.setEntitySyncType(0);

	}

	/**
	 * Besides writing the row, this method changes the passed object: its reg user becomes
	 * simulatedUser, its status 0 and its reg date the current time. That makes the object match
	 * what was stored.
	 */
	private void insertSubstitutePool(DBConnection connection,
			UsrSubstitutePoolVo vo, String simulatedUser) throws DAOException {

		PreparedStatement preparedStatement = null;

		try {

			preparedStatement = StatementFactory.getStatement(
					this.getDBConnection(connection), SQL_CREATE, true);

			preparedStatement.setString(1, vo.getUsrSubstituteLogin());

			// A null pool id or date is written as SQL NULL rather than failing on unboxing. The
			// same pattern is used for each nullable key in this class.
			if (vo.getPoolId() != null)
				preparedStatement.setInt(2, vo.getPoolId().intValue());
			else
				preparedStatement.setNull(2, Types.INTEGER);

			if (vo.getStartDate() != null)
				preparedStatement.setTimestamp(3,
						new Timestamp(vo.getStartDate().getTime()));
			else
				preparedStatement.setNull(3, Types.DATE);

			if (vo.getEndDate() != null)
				preparedStatement.setTimestamp(4,
						new Timestamp(vo.getEndDate().getTime()));
			else
				preparedStatement.setNull(4, Types.DATE);

			vo.setRegUser(simulatedUser);
			preparedStatement.setString(5, vo.getRegUser());

			vo.setRegStatus(new Integer(0));
			preparedStatement.setInt(6, vo.getRegStatus().intValue());

			vo.setRegDate(new Date());
			preparedStatement.setTimestamp(7,
					new Timestamp(vo.getRegDate().getTime()));

			// The user login is bound last here. The update, delete and lookup statements bind it
			// before the substitute login.
			preparedStatement.setString(8, vo.getUsrLogin());

			preparedStatement.execute();

			// log
			this.insertLog(connection, vo, simulatedUser, "I");

		} catch (SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	/**
	 * Looks the row up by all five key fields. If none is found it inserts. If one is found it
	 * rewrites the row only when isSame reports a difference or the stored status is 1, which
	 * deactivateSubstitutePool writes. So a deactivated row is reactivated with status 0 even if
	 * nothing else changed.
	 */
	private void syncSubstitutePool(DBConnection connection,
			UsrSubstitutePoolVo vo, String simulatedUser) throws DAOException {

		UsrSubstitutePoolVo readVo = this
				.getUsrSubstitutePoolVo(connection, vo.getUsrLogin(),
						vo.getUsrSubstituteLogin(), vo.getPoolId(),
						vo.getStartDate(), vo.getEndDate());

		if (readVo == null)
			insertSubstitutePool(connection, vo, simulatedUser);
		else {
			if ((readVo.isSame(vo) == false)
					|| (readVo.getRegStatus().intValue() == 1))
				updateSubstitutePool(connection, vo, simulatedUser);
		}

	}
	
	protected void insertLog(DBConnection connection,
			UsrSubstitutePoolVo vo, String simulatedUser, String operation)
			throws DAOException {
		
		// When logging is switched off this returns before any statement is prepared, so no log
		// row is written and no SQL error can come from it.
		if(Parameters.mustLog() == false)
			return;

		PreparedStatement preparedStatement = null;

		try {
			preparedStatement = StatementFactory.getStatement(
					this.getDBConnection(connection), SQL_CREATE_LOG, true);
			preparedStatement.setString(1, vo.getUsrSubstituteLogin());

			if (vo.getPoolId() != null)
				preparedStatement.setInt(2, vo.getPoolId().intValue());
			else
				preparedStatement.setNull(2, Types.INTEGER);

			if (vo.getStartDate() != null)
				preparedStatement.setTimestamp(3,
						new Timestamp(vo.getStartDate().getTime()));
			else
				preparedStatement.setNull(3, Types.DATE);

			if (vo.getEndDate() != null)
				preparedStatement.setTimestamp(4,
						new Timestamp(vo.getEndDate().getTime()));
			else
				preparedStatement.setNull(4, Types.DATE);

			// Binds simulatedUser directly instead of the object's reg user, so the log names the
			// acting user even for deletes, which never set that field.
			preparedStatement.setString(5, simulatedUser);

			// A missing status is logged as 0 instead of NULL.
			if (vo.getRegStatus() != null)
				preparedStatement.setInt(6, vo.getRegStatus().intValue());
			else
				preparedStatement.setInt(6, 0);

			// The log timestamp is taken here, separately from the Date stored on the object by
			// the insert or update, so the two can differ slightly.
			preparedStatement.setTimestamp(7,
					new Timestamp((new Date()).getTime()));

			preparedStatement.setString(8, vo.getUsrLogin());

			preparedStatement.setString(9, operation);

			preparedStatement.execute();

		} catch (SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}
	
	
	/**
	 * Binds the three registration values first: user, status 0 and the current time. Then come
	 * the user login, substitute login, pool id, start date and end date, the same five values
	 * getUsrSubstitutePoolVo uses to find a row. The object's reg fields are overwritten as in the
	 * insert.
	 */
	private void updateSubstitutePool(DBConnection connection,
			UsrSubstitutePoolVo vo, String simulatedUser) throws DAOException {

		PreparedStatement preparedStatement = null;

		try {

			preparedStatement = StatementFactory.getStatement(this
					.getDBConnection(connection), SQL_UPDATE, true);

			vo.setRegUser(simulatedUser);
			preparedStatement.setString(1, vo.getRegUser());

			vo.setRegStatus(new Integer(0));
			preparedStatement.setInt(2, vo.getRegStatus().intValue());

			vo.setRegDate(new Date());
			preparedStatement.setTimestamp(3, new Timestamp(vo.getRegDate()
					.getTime()));

			preparedStatement.setString(4, vo.getUsrLogin());

            preparedStatement.setString(5, vo.getUsrSubstituteLogin());
            
            if(vo.getPoolId() != null)
                preparedStatement.setInt(6, vo.getPoolId().intValue());
                else
                preparedStatement.setNull(6, Types.INTEGER);

            if(vo.getStartDate() != null)
                preparedStatement.setTimestamp(7, new Timestamp(vo.getStartDate().getTime()));
                else
                preparedStatement.setNull(7, Types.DATE);

            if(vo.getEndDate() != null)
                preparedStatement.setTimestamp(8, new Timestamp(vo.getEndDate().getTime()));
                else
                preparedStatement.setNull(8, Types.DATE);

			preparedStatement.execute();

			// log
			this.insertLog(connection, vo, simulatedUser, "U");

		} catch (SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	
	/**
	 * Runs the comparison query with the object's current values, including its status. A returned
	 * row means the stored row already matches. No row means updateSubstitutePool runs, which also
	 * stamps status 0 and writes a "U" log entry.
	 */
	private void updateSubstitutePoolIfChanged(DBConnection connection,
			UsrSubstitutePoolVo vo, String simulatedUser) throws DAOException {

		PreparedStatement preparedStatement = null;
		
		ResultSet rs = null;

		try {

			preparedStatement = StatementFactory.getStatement(
					this.getDBConnection(connection), SQL_UPDATE_CMP, true);
			
			preparedStatement.setString(1, vo.getUsrSubstituteLogin());
			
			if(vo.getPoolId() != null)
			    preparedStatement.setInt(2, vo.getPoolId().intValue());
			    else
			    preparedStatement.setNull(2, Types.INTEGER);

			if(vo.getStartDate() != null)
			    preparedStatement.setTimestamp(3, new Timestamp(vo.getStartDate().getTime()));
			    else
			    preparedStatement.setNull(3, Types.DATE);

			if(vo.getEndDate() != null)
			    preparedStatement.setTimestamp(4, new Timestamp(vo.getEndDate().getTime()));
			    else
			    preparedStatement.setNull(4, Types.DATE);
			
			// The object's status is part of the comparison. A null status is bound as SQL NULL
			// here, not as 0 as in insertLog.
			if(vo.getRegStatus() != null)
			    preparedStatement.setInt(5, vo.getRegStatus().intValue());
			    else
			    preparedStatement.setNull(5, Types.INTEGER);

			preparedStatement.setString(6, vo.getUsrLogin());

			rs = preparedStatement.executeQuery();
			if (rs.next()) {
				// RegStatus, valido finale e inizio verificato, la condizione
				// non
				// viene aggiornata
			} else {
				// Il record esiste nella base dati e la condizione è cambiata:
				// aggiorno
				this.updateSubstitutePool(connection, vo, simulatedUser);

			}

		} catch (SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}


	/**
	 * Binds the same five key fields as the lookup, in the same order. Nothing on the object is
	 * changed, and a "D" log entry follows.
	 */
	private void deleteSubstitutePool(DBConnection connection,
			UsrSubstitutePoolVo vo, String simulatedUser) throws DAOException {

		PreparedStatement preparedStatement = null;

		try {

			preparedStatement = StatementFactory.getStatement(this
					.getDBConnection(connection), SQL_DELETE, true);
			
			preparedStatement.setString(1, vo.getUsrLogin());

			preparedStatement.setString(2, vo.getUsrSubstituteLogin());
			
			if(vo.getPoolId() != null)
                preparedStatement.setInt(3, vo.getPoolId().intValue());
                else
                preparedStatement.setNull(3, Types.INTEGER);

            if(vo.getStartDate() != null)
                preparedStatement.setTimestamp(4, new Timestamp(vo.getStartDate().getTime()));
                else
                preparedStatement.setNull(4, Types.DATE);

            if(vo.getEndDate() != null)
                preparedStatement.setTimestamp(5, new Timestamp(vo.getEndDate().getTime()));
                else
                preparedStatement.setNull(5, Types.DATE);

			preparedStatement.execute();

			// log
			this.insertLog(connection, vo, simulatedUser, "D");

		} catch (SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}

	
	/**
	 * Marks the row with status 1 instead of removing it. The object itself is not updated here,
	 * so the "D" log row carries the object's own status rather than 1.
	 */
	private void deactivateSubstitutePool(DBConnection connection,
			UsrSubstitutePoolVo vo, String simulatedUser) throws DAOException {

		PreparedStatement preparedStatement = null;

		try {

			preparedStatement = StatementFactory.getStatement(this
					.getDBConnection(connection), SQL_DELETE_LOGICAL, true);
			
			preparedStatement.setString(1, simulatedUser);

			preparedStatement.setInt(2, 1);

			// The registration time comes from the current clock, as in the other write methods.
			preparedStatement.setTimestamp(3, new Timestamp((new java.util.Date()).getTime()));

			preparedStatement.setString(4, vo.getUsrLogin());
			
            preparedStatement.setString(5, vo.getUsrSubstituteLogin());
            
            if(vo.getPoolId() != null)
                preparedStatement.setInt(6, vo.getPoolId().intValue());
                else
                preparedStatement.setNull(6, Types.INTEGER);

            if(vo.getStartDate() != null)
                preparedStatement.setTimestamp(7, new Timestamp(vo.getStartDate().getTime()));
                else
                preparedStatement.setNull(7, Types.DATE);

            if(vo.getEndDate() != null)
                preparedStatement.setTimestamp(8, new Timestamp(vo.getEndDate().getTime()));
                else
                preparedStatement.setNull(8, Types.DATE);

			preparedStatement.execute();		

			// log
			this.insertLog(connection, vo, simulatedUser, "D");

		} catch (SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}
	
	/**
	 * Returns an object built from the first row the lookup yields, or null when there is none.
	 * syncSubstitutePool relies on the null to decide whether to insert.
	 */
	public UsrSubstitutePoolVo getUsrSubstitutePoolVo(DBConnection connection,
			String usrLogin, String usrSubstituteLogin, Integer poolId,
			Date startDate, Date endDate)
			throws DAOException {

		ResultSet rs = null;

		PreparedStatement preparedStatement = null;

		UsrSubstitutePoolVo vo = null;

		try {

			preparedStatement = StatementFactory.getStatement(
					this.getDBConnection(connection), SQL_FINDBYPRIMARYKEY,
					true);

			preparedStatement.setString(1, usrLogin);

			preparedStatement.setString(2, usrSubstituteLogin);
			
			if(poolId != null)
			    preparedStatement.setInt(3, poolId.intValue());
			    else
			    preparedStatement.setNull(3, Types.INTEGER);

			if(startDate != null)
			    preparedStatement.setTimestamp(4, new Timestamp(startDate.getTime()));
			    else
			    preparedStatement.setNull(4, Types.DATE);

			if(endDate != null)
			    preparedStatement.setTimestamp(5, new Timestamp(endDate.getTime()));
			    else
			    preparedStatement.setNull(5, Types.DATE);

			
			// Only the first row is read. Any further rows are ignored.
			rs = preparedStatement.executeQuery();

			if (rs.next()) {
				vo = this.createUsrSubstitutePoolVo(connection, rs);
			}

		} catch (SQLException e) {
			throw new DAOException(e, preparedStatement.toString());
		} finally {
			try {
				preparedStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

		return vo;

	}


	/**
	 * POOL_ID and REG_STATUS are tested with getString first because getInt returns 0 for SQL
	 * NULL. For a NULL POOL_ID the pool id stays null instead of becoming 0. The connection
	 * parameter is not used in the mapping.
	 */
	protected UsrSubstitutePoolVo createUsrSubstitutePoolVo(
			DBConnection connection, ResultSet rs) throws DAOException,
			SQLException {

		UsrSubstitutePoolVo vo = new UsrSubstitutePoolVo();

		vo.setUsrSubstituteLogin(rs.getString("USR_SUBSTITUTE_LOGIN"));
		if (rs.getString("POOL_ID") != null) {
			vo.setPoolId(new Integer(rs.getInt("POOL_ID")));
		}
		// getTimestamp yields null for NULL dates, so these are copied without a check.
		vo.setStartDate(rs.getTimestamp("START_DATE"));
		vo.setEndDate(rs.getTimestamp("END_DATE"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		vo.setUsrLogin(rs.getString("USR_LOGIN"));

		return vo;

	}


	/**
	 * Fills an existing object instead of creating one. Because the null checks skip the setter, a
	 * NULL POOL_ID or REG_STATUS leaves whatever value the object already held. The other fields
	 * are always overwritten.
	 */
	protected void createUsrSubstitutePoolVo(ResultSet rs,
			UsrSubstitutePoolVo vo) throws DAOException,
			SQLException {

		vo.setUsrSubstituteLogin(rs.getString("USR_SUBSTITUTE_LOGIN"));
		if (rs.getString("POOL_ID") != null) {
			vo.setPoolId(new Integer(rs.getInt("POOL_ID")));
		}
		vo.setStartDate(rs.getTimestamp("START_DATE"));
		vo.setEndDate(rs.getTimestamp("END_DATE"));
		vo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		vo.setRegDate(rs.getTimestamp("REG_DATE"));
		vo.setUsrLogin(rs.getString("USR_LOGIN"));

	}
	



}
