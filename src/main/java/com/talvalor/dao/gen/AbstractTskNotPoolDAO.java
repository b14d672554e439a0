/*
 * Reads and writes TskNotPoolVo rows identified by four key values (environment id, task id, pool
 * id, notification event), using SQL text loaded from a resource bundle. synchronizeDB reads the
 * VO's sync type, runs one insert, upsert, update, compare-and-update, physical delete or logical
 * delete, then resets the type to 0. The insert, update and both delete methods each call
 * insertLog afterwards, which writes an audit row only when Parameters.mustLog() is true.
 * getTskNotPoolVo binds the same four key values and maps the first row through
 * createTskNotPoolVo. Each method gets its statement from StatementFactory on the connection given
 * by getDBConnection and closes it in a finally block.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TskNotPoolVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The SQL constants are read once from the TskNotPoolDAO bundle when the class loads;
 * SQL_DELETE_LOGICAL reads the SQL_UPDATE key, so a logical delete runs the update statement with
 * different values bound to its first three parameters.
 */
public abstract class AbstractTskNotPoolDAO extends ConnectionDAO {

	/**
	 * Resource Bundle
	 */
	private static I18N bundle = new I18N(
			"com.talvalor.dao.gen.TskNotPoolDAO");

	/**
	 * Create sentence
	 */
	protected static final String SQL_CREATE = bundle
			.getString("SQL_CREATE");
	
	/**
	 * Find by primary key sentence
	 */
	protected static final String SQL_FINDBYPRIMARYKEY = bundle
			.getString("SQL_FINDBYPRIMARYKEY");
	
	/**
	 * Update sentence
	 */
	protected static final String SQL_UPDATE = bundle
			.getString("SQL_UPDATE");
	
	/**
	 * Delete sentence
	 */
	protected static final String SQL_DELETE = bundle
			.getString("SQL_REMOVE");
	
	/**
	 * Delete logical sentence
	 */
	protected static final String SQL_DELETE_LOGICAL = bundle
			.getString("SQL_UPDATE");
	
	/**
	 * Compare sentence
	 */
	protected static final String SQL_UPDATE_CMP = bundle
			.getString("SQL_UPDATE_CMP");
	
	/**
	 * Log sentence
	 */
	protected static final String SQL_CREATE_LOG = bundle
			.getString("SQL_CREATE_LOG");
	
	/**
	 * Synchronize the VO with DB 
	 * @param connection Connection
	 * @param vo VO to update
	 * @param user User
	 * @throws DAOException DAO Exception
	 */
	public void synchronizeDB(DBConnection connection,
			TskNotPoolVo vo, String user) throws DAOException {

		// Sync type 1 inserts, 2 upserts, 3 updates unconditionally, 4 updates only when the
		// stored row differs, 5 deletes physically and 6 deletes logically; any other value,
		// including 0, runs no SQL and only reaches the reset below.
		if (vo.getEntitySyncType() == 1) {

			insertRecord(connection,vo,user);

		} else if (vo.getEntitySyncType() == 2) {

			upsertRecord(connection,vo,user);
		
		} else if (vo.getEntitySyncType() == 3) {
			updateRecord(connection,vo,user);
		} else if (vo.getEntitySyncType() == 4) {
			updateIfDifferent(connection,vo,user);
		}
		// This chain is separate from the one above, but one value can match only one branch
		// across both, so at most one action runs per call.
		if (vo.getEntitySyncType() == 5) {

			deleteRecord(connection,vo,user);
		
		} else if (vo.getEntitySyncType() == 6) {
			markDeleted(connection,vo,user);
		}

		// Resetting to 0 means a second call without a new sync type issues no SQL; if an action
		// throws, this line is not reached and the type stays set.
		vo.setEntitySyncType(0);
	}

	/**
	 * Inserts a new record in DB
	 * @param connection Connection
	 * @param vo VO to insert
	 * @param user User
	 * @throws DAOException DAO Exception
	 */
	private void insertRecord(DBConnection connection,
			TskNotPoolVo vo,String user) throws DAOException {

		PreparedStatement st = null;

		try {

			st = StatementFactory.getStatement(getDBConnection(connection),
					SQL_CREATE, true);

			// Parameters are the key (env, task, pool, event) followed by status, user and date; a
			// null id is bound as an SQL NULL integer.
			if (vo.getEnvId() != null) {
                st.setInt(1, vo.getEnvId().intValue());
            } else {
                st.setNull(1, Types.INTEGER);
            }
			if (vo.getTskId() != null) {
                st.setInt(2, vo.getTskId().intValue());
            } else {
                st.setNull(2, Types.INTEGER);
            }
			if (vo.getPoolId() != null) {
                st.setInt(3, vo.getPoolId().intValue());
            } else {
                st.setNull(3, Types.INTEGER);
            }
			st.setString(4, vo.getTskNotEvent());
			// The VO is stamped with status 0, the user and the current time before binding, so
			// after the insert the caller's VO holds the same registration values as the new row.
			vo.setRegStatus(new Integer(0));
			st.setInt(5, vo.getRegStatus().intValue());
			vo.setRegUser(user);
			st.setString(6, vo.getRegUser());
			vo.setRegDate(new java.util.Date());
			st.setTimestamp(7, new java.sql.Timestamp(
					vo.getRegDate().getTime()));

			st.execute();
			// The log row is written only after the insert executes without error, on the same
			// connection, with action code "I".
			insertLog(connection,vo,user,"I");

		} catch (SQLException e) {
            // The statement's string form is passed into the exception so the failing SQL can be
            // identified.
            throw new DAOException(e, st.toString());
        } finally {

			try {
				// Closing in finally releases the statement on success and failure alike; a close
				// failure is rethrown as a DAOException, which replaces any exception already
				// leaving the try block.
				st.close();
			} catch (SQLException e) {

				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Upsert a new record in DB
	 * @param connection Connection
	 * @param vo VO to upsert
	 * @param user User
	 * @throws DAOException DAO Exception
	 */
	private void upsertRecord(DBConnection connection,
			TskNotPoolVo vo,String user) throws DAOException {
		
		// Looks up the stored row by the full four-part key of the incoming VO.
		TskNotPoolVo dbVo = getTskNotPoolVo(connection,vo.getEnvId(),vo.getTskId(),vo.getPoolId(),vo.getTskNotEvent());
		
		// With no stored row the VO is inserted; otherwise it is updated when isSame reports a
		// difference or the stored status is 1, the value markDeleted writes, and the update sets
		// status back to 0; an identical row with another status is left alone and nothing is
		// logged.
		if (dbVo == null) {
			insertRecord(connection,vo,user);
		}
		else if ((!dbVo.isSame(vo))||(dbVo.getRegStatus().intValue() == 1)) {
			updateRecord(connection,vo,user);
		}
	}

	/**
	 * Inserts a new record in Log table
	 * @param connection Connection
	 * @param vo VO that make the change
	 * @param user User
	 * @param action Type of change
	 * @throws DAOException DAO Exception
	 */
	protected void insertLog(DBConnection connection,
			TskNotPoolVo vo, String user, String action) throws DAOException {

		// With logging switched off, every write method still runs its SQL but leaves no audit
		// row.
		if (!Parameters.mustLog())
		{
			return;
		}
		
		PreparedStatement st = null;

		try {

			st = StatementFactory.getStatement(getDBConnection(connection),
					SQL_CREATE_LOG, true);
			
			if (vo.getEnvId() != null) {
                st.setInt(1, vo.getEnvId().intValue());
            } else {
                st.setNull(1, Types.INTEGER);
            }
			if (vo.getTskId() != null) {
                st.setInt(2, vo.getTskId().intValue());
            } else {
                st.setNull(2, Types.INTEGER);
            }
			if (vo.getPoolId() != null) {
                st.setInt(3, vo.getPoolId().intValue());
            } else {
                st.setNull(3, Types.INTEGER);
            }
			st.setString(4, vo.getTskNotEvent());
			// The log does not stamp the VO: a null status is logged as 0, and after markDeleted
			// the logged status is whatever the VO held, not the 1 written to the table.
			if (vo.getRegStatus() != null) {
                st.setInt(5, vo.getRegStatus().intValue());
            } else {
                st.setInt(5, 0);
            }
			// User and time come from the argument and the clock, not from the VO, so a delete is
			// logged under the deleting user.
			st.setString(6, user);
			st.setTimestamp(7, new java.sql.Timestamp(
					new java.util.Date().getTime()));
			// Action codes used here are "I" for insert, "U" for update and "D" for both physical
			// and logical deletes.
			st.setString(8,action);

			st.execute();

		} catch (SQLException e) {
            throw new DAOException(e, st.toString());
        } finally {

			try {
				st.close();
			} catch (SQLException e) {

				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Updates a record in DB
	 * @param connection Connection
	 * @param vo VO to update
	 * @param user User
	 * @throws DAOException DAO Exception
	 */
	private void updateRecord(DBConnection connection,
			TskNotPoolVo vo,String user) throws DAOException {

		PreparedStatement st = null;

		try {

			st = StatementFactory.getStatement(getDBConnection(connection),
					SQL_UPDATE, true);

			// Status, user and date fill parameters 1 to 3 and the four key values fill 4 to 7;
			// status 0 also clears a logical delete.
			vo.setRegStatus(new Integer(0));
			st.setInt(1, vo.getRegStatus().intValue());
			vo.setRegUser(user);
			st.setString(2, vo.getRegUser());
			vo.setRegDate(new java.util.Date());
			st.setTimestamp(3, new java.sql.Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null) {
                st.setInt(4, vo.getEnvId().intValue());
            } else {
                st.setNull(4, Types.INTEGER);
            }
			if (vo.getTskId() != null) {
                st.setInt(5, vo.getTskId().intValue());
            } else {
                st.setNull(5, Types.INTEGER);
            }
			if (vo.getPoolId() != null) {
                st.setInt(6, vo.getPoolId().intValue());
            } else {
                st.setNull(6, Types.INTEGER);
            }
			st.setString(7, vo.getTskNotEvent());

			st.execute();
			// The result of execute is not inspected, so the "U" log row is written whether or not
			// a row matched the key.
			insertLog(connection,vo,user,"U");

		} catch (SQLException e) {
            throw new DAOException(e, st.toString());
        } finally {

			try {
				st.close();
			} catch (SQLException e) {

				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Updates if the info is differente
	 * @param connection Connection
	 * @param vo VO to update
	 * @param user User
	 * @throws DAOException DAO Exception
	 */
	private void updateIfDifferent(DBConnection connection,
			TskNotPoolVo vo,String user) throws DAOException {

		PreparedStatement st = null;

		try {

			// SQL_UPDATE_CMP runs as a query binding the key plus the VO's current status; a
			// returned row is taken to mean the stored record already matches.
			st = StatementFactory.getStatement(getDBConnection(connection),
					SQL_UPDATE_CMP, true);

			if (vo.getEnvId() != null) {
                st.setInt(1, vo.getEnvId().intValue());
            } else {
                st.setNull(1, Types.INTEGER);
            }
			if (vo.getTskId() != null) {
                st.setInt(2, vo.getTskId().intValue());
            } else {
                st.setNull(2, Types.INTEGER);
            }
			if (vo.getPoolId() != null) {
                st.setInt(3, vo.getPoolId().intValue());
            } else {
                st.setNull(3, Types.INTEGER);
            }
			st.setString(4, vo.getTskNotEvent());
			// A null status is bound here as SQL NULL, whereas insertLog binds 0 for the same
			// case.
			if (vo.getRegStatus() != null) {
                st.setInt(5, vo.getRegStatus().intValue());
            } else {
                st.setNull(5, Types.INTEGER);
            }

			ResultSet rs = st.executeQuery();

			// No row means the record is missing or differs, so updateRecord runs, stamping status
			// 0 and logging "U"; it opens its own statement while this one is still open.
			if (!rs.next()) {
                updateRecord(connection, vo, user);
            }
		} catch (SQLException e) {
            throw new DAOException(e, st.toString());
        } finally {

			try {
				st.close();
			} catch (SQLException e) {

				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Deletes a record in DB
	 * @param connection Connection
	 * @param vo VO to delete
	 * @param user User
	 * @throws DAOException DAO Exception
	 */
	private void deleteRecord(DBConnection connection,
			TskNotPoolVo vo,String user) throws DAOException {

		PreparedStatement st = null;

		try {

			st = StatementFactory.getStatement(getDBConnection(connection),
					SQL_DELETE, true);

			if (vo.getEnvId() != null) {
                st.setInt(1, vo.getEnvId().intValue());
            } else {
                st.setNull(1, Types.INTEGER);
            }
			if (vo.getTskId() != null) {
                st.setInt(2, vo.getTskId().intValue());
            } else {
                st.setNull(2, Types.INTEGER);
            }
			if (vo.getPoolId() != null) {
                st.setInt(3, vo.getPoolId().intValue());
            } else {
                st.setNull(3, Types.INTEGER);
            }
			// The four key values select the row to remove.
			st.setString(4, vo.getTskNotEvent());

			st.execute();
			// The log records the VO as passed, with its own status, after the row is gone.
			insertLog(connection,vo,user,"D");

		} catch (SQLException e) {
            throw new DAOException(e, st.toString());
        } finally {

			try {
				st.close();
			} catch (SQLException e) {

				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Marks as deleted a record in DB
	 * @param connection Connection
	 * @param vo VO to mark
	 * @param user User
	 * @throws DAOException DAO Exception
	 */
	private void markDeleted(DBConnection connection,
			TskNotPoolVo vo,String user) throws DAOException {

		PreparedStatement st = null;

		try {

			st = StatementFactory.getStatement(getDBConnection(connection),
					SQL_DELETE_LOGICAL, true);

			// Parameter 1 is the status 1 that upsertRecord treats as deleted; unlike
			// updateRecord, the VO's status, user and date are not changed.
			st.setInt(1, 1);
			st.setString(2, user);
			st.setTimestamp(3, new java.sql.Timestamp(
					new java.util.Date().getTime()));
			if (vo.getEnvId() != null) {
                st.setInt(4, vo.getEnvId().intValue());
            } else {
                st.setNull(4, Types.INTEGER);
            }
			if (vo.getTskId() != null) {
                st.setInt(5, vo.getTskId().intValue());
            } else {
                st.setNull(5, Types.INTEGER);
            }
			if (vo.getPoolId() != null) {
                st.setInt(6, vo.getPoolId().intValue());
            } else {
                st.setNull(6, Types.INTEGER);
            }
			st.setString(7, vo.getTskNotEvent());

			st.execute();
			// Logged with the same "D" code as a physical delete, so the log does not tell the two
			// apart by action.
			insertLog(connection,vo,user,"D");

		} catch (SQLException e) {
            throw new DAOException(e, st
                    .toString());
        } finally {

			try {
				st.close();
			} catch (SQLException e) {

				throw new DAOException(e);
			}
		}
	}
	
	// -------------------------------------
	// --- Finders to TskNotPoolVo Ini ---
	// -------------------------------------
	
	
	/*******************************************************
     * @param connection
     *            the DBConnection object to delegate to
     * @param envId
     *            environment id
     * @param tskId
     *            task id
     * @param poolId
     *            pool id
     * @param tskNotEvent
     *            notification event
     * @return the matching TskNotPoolVo, or null if none
     * @throws DAOException
     *******************************************************/

    public TskNotPoolVo getTskNotPoolVo(DBConnection connection,
            Integer envId,
            Integer tskId,
            Integer poolId,
            String tskNotEvent
            ) throws DAOException {

        TskNotPoolVo vo = null;
        PreparedStatement st = null;
        ResultSet rs = null;

        try {
            // The key is bound in the same order as in the write statements, with null ids as SQL
            // NULL integers.
            st = StatementFactory.getStatement(getDBConnection(connection),
                    SQL_FINDBYPRIMARYKEY, true);
            if (envId != null) {
                st.setInt(1, envId.intValue());
            } else {
                st.setNull(1, Types.INTEGER);
            }
            if (tskId != null) {
                st.setInt(2, tskId.intValue());
            } else {
                st.setNull(2, Types.INTEGER);
            }
            if (poolId != null) {
                st.setInt(3, poolId.intValue());
            } else {
                st.setNull(3, Types.INTEGER);
            }
            st.setString(4, tskNotEvent);

            rs = st.executeQuery();
            // Only the first row is mapped; with no row vo stays null, which upsertRecord treats
            // as a reason to insert.
            if (rs.next()) {

                vo = createTskNotPoolVo(connection, rs);
            }
        } catch (SQLException e) {
            throw new DAOException(e, st.toString());
        } finally {

            try {
                st.close();
            } catch (SQLException e) {

                throw new DAOException(e);
            }
        }

        return vo;

    }

   
    
  

	/***********************************************************************************
	 * @param connection
	 *            Connection
	 * @param rs
	 *            ResultSet object to use for creating a TskNotPoolVo
	 * @return the TskNotPoolVo read from the current row
	 * @throws DAOException
	 *             Exception
	 * @throws SQLException
	 *             SQlException
	 ***********************************************************************************/
	protected TskNotPoolVo createTskNotPoolVo(DBConnection connection,
			ResultSet rs) throws DAOException, SQLException {

		TskNotPoolVo vo = new TskNotPoolVo();

		// getString is checked first because getInt returns 0 for SQL NULL; for example, a NULL
		// ENV_ID leaves envId null instead of Integer 0.
		if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
		if (rs.getString("TSK_ID") != null) {
            vo.setTskId(new Integer(rs.getInt("TSK_ID")));
        }
		if (rs.getString("POOL_ID") != null) {
            vo.setPoolId(new Integer(rs.getInt("POOL_ID")));
        }
		// String and timestamp getters already return null for SQL NULL, so these columns are
		// copied without a check.
		vo.setTskNotEvent(rs.getString("TSK_NOT_EVENT"));
		if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
		vo.setRegUser(rs.getString("REG_USER"));
		// REG_DATE arrives as a java.sql.Timestamp, which is a java.util.Date and so fits the VO's
		// date field.
		vo.setRegDate(rs.getTimestamp("REG_DATE"));

		return vo;

	}
	
	/**
	 * Fills the given VO from the current row of the ResultSet
	 */
	protected void createTskNotPoolVo(ResultSet rs, TskNotPoolVo vo)
			throws DAOException, SQLException {
		
		// Same column mapping as the method above, but into a VO the caller supplies: a NULL
		// numeric column leaves that field's previous value in place, while the event, user and
		// date fields are always overwritten, with null when the column is NULL.
		if (rs.getString("ENV_ID") != null) {
            vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
        }
		if (rs.getString("TSK_ID") != null) {
            vo.setTskId(new Integer(rs.getInt("TSK_ID")));
        }
		if (rs.getString("POOL_ID") != null) {
            vo.setPoolId(new Integer(rs.getInt("POOL_ID")));
        }
		vo.setTskNotEvent(rs.getString("TSK_NOT_EVENT"));
		if (rs.getString("REG_STATUS") != null) {
            vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
        }
		vo.setRegUser(rs.getString("REG_USER"));
		vo.setRegDate(rs.getTimestamp("REG_DATE"));

	}

}
