/*
 * Writes and reads single rows of a table keyed by five integer ids (env, pro, pro version, pro
 * element, pool), using SQL text loaded once from a resource bundle when the class is initialised.
 * synchronizeDB is the entry point: it dispatches on the Vo's sync type to an insert, upsert,
 * update, compare-then-update, physical delete or logical delete, then clears the type. Every
 * write path binds the five keys, binding null ones as SQL NULL, executes, and then calls
 * insertLog to record the change with an I, U or D code when logging is switched on. The key
 * lookup and the createProElePoolVo helpers map result-set columns back into a Vo, which upsertRow
 * uses to choose between insert and update. Each method prepares and closes its own statement on
 * the caller's connection.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProElePoolVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
* Base DAO for ProElePool rows; the SQL text is read from the ProElePoolDAO resource bundle
*/
public abstract class AbstractProElePoolDAO extends ConnectionDAO {

	/**
	 * Create the sql object using resource file for i18n
	 */ 	
	private static I18N sqlResources = new I18N("com.talvalor.dao.gen.ProElePoolDAO");

	/**
	* I18N resource key: SQL_CREATE
	*/   
	protected static final String SQL_CREATE = sqlResources.getString("SQL_CREATE");

	/**
	* I18N resource key: SQL_FINDBYPRIMARYKEY
	*/  
	protected static final String SQL_FINDBYPRIMARYKEY = sqlResources.getString("SQL_FINDBYPRIMARYKEY");

	/**
	* I18N resource key: SQL_UPDATE
	*/  
	protected static final String SQL_UPDATE = sqlResources.getString("SQL_UPDATE");

	/**
	* I18N resource key: SQL_REMOVE
	*/  
	protected static final String SQL_DELETE = sqlResources.getString("SQL_REMOVE");

	/**
	* I18N resource key: SQL_UPDATE
	*/  
	protected static final String SQL_DELETE_LOGICAL = sqlResources.getString("SQL_UPDATE");

	/**
	* I18N resource key: SQL_UPDATE_CMP
	*/  
	protected static final String SQL_UPDATE_CMP = sqlResources.getString("SQL_UPDATE_CMP");

	/**
	* I18N resource key: SQL_CREATE_LOG
	*/  
	protected static final String SQL_CREATE_LOG = sqlResources.getString("SQL_CREATE_LOG");

	/**
	* Apply the Vo's pending sync action (insert, upsert, update, compare-update, delete, logical delete) to the DB
	* @param con DB connection
	* @param vo Value Object to be used as a source table
	* @param internalUser the user who has initiated the action
	*/  
	public void synchronizeDB(DBConnection con, ProElePoolVo vo, String internalUser) throws DAOException {

		
               
		// Codes 1 to 4 and codes 5 to 6 sit in two separate chains, but the type holds a single
		// value, so at most one action runs. Any other value, including 0, writes nothing and only
		// reaches the reset below.
		if (vo.getEntitySyncType() == 1) {
			insertRow(con, vo, internalUser);
		} else if (vo.getEntitySyncType() == 2) {
			upsertRow(con, vo, internalUser);
		} else if (vo.getEntitySyncType() == 3) {
			updateRow(con, vo, internalUser);
		} else if (vo.getEntitySyncType() == 4) {
			updateIfChanged(con, vo, internalUser);
		}
		// If any action throws a DAOException, the reset is skipped and the Vo keeps its pending
		// type, so calling this method again repeats the same action.
		if (vo.getEntitySyncType() == 5) {
			deleteRow(con, vo, internalUser);
		} else if (vo.getEntitySyncType() == 6) {
			markDeleted(con, vo, internalUser);
		}
		
		// reset the sync action
		vo.setEntitySyncType(0);
	}

	/**
	 * Inserts the Vo as a new row, binding 11 parameters in the placeholder order SQL_CREATE must
	 * have: the five keys, the evaluation condition, the evaluation SQL, user, status, date and
	 * doc. Any change to the bundle's column order has to be mirrored here.
	 */
	private void insertRow(DBConnection con, ProElePoolVo vo, String internalUser) throws DAOException {

		
		PreparedStatement ps = null ;
		try {
	      // The statement comes from StatementFactory on the connection that getDBConnection
	      // returns, and it is closed in finally. A failure during close is rethrown as
	      // DAOException.
	      ps = (StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true));
			int idx = 1;
			// A null key is bound as an INTEGER NULL rather than skipped, so idx still advances
			// and the later positions stay aligned. Every method below repeats this pattern.
			if (vo.getEnvId() != null) {
				ps.setInt(idx++, vo.getEnvId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProId() != null) {
				ps.setInt(idx++, vo.getProId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProVerId() != null) {
				ps.setInt(idx++, vo.getProVerId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProEleId() != null) {
				ps.setInt(idx++, vo.getProEleId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getPoolId() != null) {
				ps.setInt(idx++, vo.getPoolId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			ps.setString(idx++, vo.getProElePoolEvalCond());
			ps.setString(idx++, vo.getProElePoolEvalSql());
			// The registration fields are written into the Vo before binding, so after the call
			// the caller's Vo holds the user, status 0 and timestamp that were actually stored.
			vo.setRegUser(internalUser);
			ps.setString(idx++, vo.getRegUser());
			vo.setRegStatus(0);
			ps.setInt(idx++, vo.getRegStatus());
			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(idx++, new java.sql.Timestamp(vo.getRegDate().getTime()));
			ps.setString(idx++, vo.getProElePoolDoc());
			ps.execute();
			// The log row is written only after the insert succeeds. If execute throws, nothing is
			// logged and the error surfaces as a DAOException carrying the statement text.
			insertLog(con, vo, internalUser, "I");
	              
		} catch (SQLException e) {
			throw new DAOException (e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	// Insert the row if missing, otherwise update it when it changed or is logically deleted
	private void upsertRow(DBConnection con, ProElePoolVo vo, String internalUser) throws DAOException {

		// Looks up the stored row by the Vo's five keys on the same connection.
		ProElePoolVo temp = getProElePoolVo(con, vo.getEnvId(), vo.getProId(), vo.getProVerId(), vo.getProEleId(), vo.getPoolId());
		if (temp == null) {
			insertRow(con, vo, internalUser);
		} else {
			// An existing row is rewritten when any compared field differs or when its status is
			// 1, the value markDeleted stores. Because updateRow resets the status to 0, this
			// revives a logically deleted row. An identical row with status other than 1 causes no
			// write and no log entry.
			if (!temp.isSame(vo) || temp.getRegStatus().intValue() == 1) {
				updateRow(con, vo, internalUser);
			}
		}
	}

	/**
	* Build the change log data
	* @param con DB connection
	* @param vo Value Object to be used as a source table
	* @param internalUser the user who have initiated the action
	* @param Action the change action code [I/U/D]
	*/  
	protected void insertLog(DBConnection con, ProElePoolVo vo, String internalUser, String Action) throws DAOException {
		// If flag is set to not log - quit
		if (!Parameters.mustLog()) {
			return;
		}

		PreparedStatement ps = null ;
		try {
	      // Binds 12 parameters: the five keys, the condition, the SQL, the acting user, the
	      // status, a fresh timestamp, the doc and the action code.
	      ps = (StatementFactory.getStatement(getDBConnection(con), SQL_CREATE_LOG, true));
			int idx = 1;
			if (vo.getEnvId() != null) {
				ps.setInt(idx++, vo.getEnvId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProId() != null) {
				ps.setInt(idx++, vo.getProId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProVerId() != null) {
				ps.setInt(idx++, vo.getProVerId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProEleId() != null) {
				ps.setInt(idx++, vo.getProEleId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getPoolId() != null) {
				ps.setInt(idx++, vo.getPoolId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			ps.setString(idx++, vo.getProElePoolEvalCond());
			ps.setString(idx++, vo.getProElePoolEvalSql());
			// The user comes from the argument, not from the Vo, so markDeleted, which never
			// touches the Vo, still logs the acting user.
			ps.setString(idx++, internalUser);
			// A null status is logged as 0, whereas updateIfChanged binds a null status as SQL
			// NULL.
			if (vo.getRegStatus() != null) {
				ps.setInt(idx++, vo.getRegStatus().intValue());
			} else {
				ps.setInt(idx++, 0);
			}
			// This timestamp is taken separately from the Vo's regDate, so the log time can be a
			// few milliseconds later than the date stored in the row.
			ps.setTimestamp(idx++, new java.sql.Timestamp(new java.util.Date().getTime()));
			ps.setString(idx++, vo.getProElePoolDoc());
			ps.setString(idx++, Action);
			ps.execute();

		} catch (SQLException e) {
			throw new DAOException (e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	 
	/**
	 * Rewrites the non-key columns of the row identified by the five keys. Its six value
	 * parameters come first and the keys last, matching the placeholder order of SQL_UPDATE. Like
	 * insertRow, it stamps the Vo with the user, status 0 and the current time, then logs with
	 * code U. It never inserts.
	 */
	private void updateRow(DBConnection con, ProElePoolVo vo, String internalUser) throws DAOException {

		PreparedStatement ps = null ;
		try {
			ps = (StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true));
			int idx = 1;
			ps.setString(idx++, vo.getProElePoolDoc());
			ps.setString(idx++, vo.getProElePoolEvalCond());
			ps.setString(idx++, vo.getProElePoolEvalSql());
			vo.setRegUser(internalUser);
			ps.setString(idx++, vo.getRegUser());
			vo.setRegStatus(0);
			ps.setInt(idx++, vo.getRegStatus());
			vo.setRegDate(new java.util.Date());
			ps.setTimestamp(idx++, new java.sql.Timestamp(vo.getRegDate().getTime()));
			if (vo.getEnvId() != null) {
				ps.setInt(idx++, vo.getEnvId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProId() != null) {
				ps.setInt(idx++, vo.getProId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProVerId() != null) {
				ps.setInt(idx++, vo.getProVerId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProEleId() != null) {
				ps.setInt(idx++, vo.getProEleId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getPoolId() != null) {
				ps.setInt(idx++, vo.getPoolId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			
			ps.execute();
			insertLog(con, vo, internalUser, "U");
		} catch (SQLException e) {
			throw new DAOException (e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

	// Determine if row has been changed - and if yes run the update query
	private void updateIfChanged(DBConnection con, ProElePoolVo vo, String internalUser) throws DAOException {

		PreparedStatement ps = null ;
		try {
			// SQL_UPDATE_CMP is run as a query, binding the keys first and then the condition,
			// SQL, status and doc.
			ps = (StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true));
			int idx = 1;
			if (vo.getEnvId() != null) {
				ps.setInt(idx++, vo.getEnvId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProId() != null) {
				ps.setInt(idx++, vo.getProId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProVerId() != null) {
				ps.setInt(idx++, vo.getProVerId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProEleId() != null) {
				ps.setInt(idx++, vo.getProEleId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getPoolId() != null) {
				ps.setInt(idx++, vo.getPoolId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			ps.setString(idx++, vo.getProElePoolEvalCond());
			ps.setString(idx++, vo.getProElePoolEvalSql());
			// Unlike insertLog, this binds a null status as SQL NULL.
			if (vo.getRegStatus() != null) {
				ps.setInt(idx++, vo.getRegStatus().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			ps.setString(idx++, vo.getProElePoolDoc());
			
			ResultSet rs = ps.executeQuery();
			// updateRow runs only when the query returns no row. For example, when the Vo's doc
			// differs from what the query matches, no row comes back and the row is rewritten.
			// updateRow issues SQL_UPDATE and never SQL_CREATE. The result set is closed when the
			// statement is closed in finally.
			if (!rs.next()) {
				updateRow(con, vo, internalUser);
			}
		} catch (SQLException e) {
			throw new DAOException (e, ps.toString());
		} finally {
			try {
				ps.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}
	
	/**
	 * Binds only the five keys, then logs with code D, using the Vo's field values as the logged
	 * content.
	 */
	private void deleteRow(DBConnection con, ProElePoolVo vo, String internalUser) throws DAOException {

        PreparedStatement ps = null ;
        try {
			ps = (StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true));
			int idx = 1;
			if (vo.getEnvId() != null) {
				ps.setInt(idx++, vo.getEnvId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProId() != null) {
				ps.setInt(idx++, vo.getProId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProVerId() != null) {
				ps.setInt(idx++, vo.getProVerId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProEleId() != null) {
				ps.setInt(idx++, vo.getProEleId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getPoolId() != null) {
				ps.setInt(idx++, vo.getPoolId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			
			ps.execute();
			insertLog(con, vo, internalUser, "D");
        } catch (SQLException e) {
            throw new DAOException (e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

    // Mark record for deletion by setting the registration status to 1
	private void markDeleted(DBConnection con, ProElePoolVo vo, String internalUser) throws DAOException {

        PreparedStatement ps = null ;
        try {
			// SQL_DELETE_LOGICAL is loaded from the same bundle key as SQL_UPDATE. It therefore
			// binds the same parameter order as updateRow, but with status fixed at 1 and with the
			// user and time passed directly.
			ps = (StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true));
			int idx = 1;
			ps.setString(idx++, vo.getProElePoolDoc());
			ps.setString(idx++, vo.getProElePoolEvalCond());
			ps.setString(idx++, vo.getProElePoolEvalSql());
			ps.setString(idx++, internalUser);
			ps.setInt(idx++, 1);
			ps.setTimestamp(idx++, new java.sql.Timestamp(new java.util.Date().getTime()));
			if (vo.getEnvId() != null) {
				ps.setInt(idx++, vo.getEnvId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProId() != null) {
				ps.setInt(idx++, vo.getProId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProVerId() != null) {
				ps.setInt(idx++, vo.getProVerId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getProEleId() != null) {
				ps.setInt(idx++, vo.getProEleId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (vo.getPoolId() != null) {
				ps.setInt(idx++, vo.getPoolId().intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			
			ps.execute();
			// The Vo's status, user and date are left unchanged here, so insertLog records the
			// Vo's current status. The action code D is the same one deleteRow uses.
			insertLog(con, vo, internalUser, "D");
        } catch (SQLException e) {
            throw new DAOException (e, ps.toString());
        } finally {
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
    }

	/**
	* finding a single Vo ProElePoolVo by its primary key
	* @param con DB connection
	* @param envId Part of the primary key
	* @param proId Part of the primary key
	* @param proVerId Part of the primary key
	* @param proEleId Part of the primary key
	* @param poolId Part of the primary key
	*/ 
	public ProElePoolVo getProElePoolVo(DBConnection con, Integer envId, Integer proId, Integer proVerId, Integer proEleId, Integer poolId)
		throws DAOException {

		// Stays null when no row matches, which is how upsertRow tells that the row is missing.
		ProElePoolVo singleVo = null;

        //initial the prepared statement
		PreparedStatement ps = null ;

		try {
			ps = (StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true));

			int idx = 1;
			if (envId != null) {
				ps.setInt(idx++, envId.intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (proId != null) {
				ps.setInt(idx++, proId.intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (proVerId != null) {
				ps.setInt(idx++, proVerId.intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (proEleId != null) {
				ps.setInt(idx++, proEleId.intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}
			if (poolId != null) {
				ps.setInt(idx++, poolId.intValue());
			} else {
				ps.setNull(idx++, java.sql.Types.INTEGER);
			}

			//execute the prepare statement			
			ResultSet rs = ps.executeQuery();

			// Only the first returned row is mapped; any further rows are ignored.
			if (rs.next()) {
				singleVo = createProElePoolVo(con, rs);
			}

		} catch (SQLException e) {
			throw new DAOException (e, ps.toString());
		}finally	{
            //close the prepared statement
            try {
                ps.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
             
        }
		return singleVo;
	}

	/**
	* Util method: populating a ProElePoolVo
	* @param con DB connection
	* @param rs Current Result Set row (valid currency must be enforced in the caller)
	*/    
	protected ProElePoolVo createProElePoolVo(DBConnection con, ResultSet rs) throws DAOException, SQLException {

		ProElePoolVo singleVo = new ProElePoolVo();

          

		// getString is checked before getInt because getInt returns 0 for SQL NULL. For example, a
		// NULL ENV_ID leaves envId null instead of setting it to 0. The same holds for the other
		// integer columns and REG_STATUS.
		if (rs.getString("ENV_ID") != null) {
			singleVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("PRO_ID") != null) {
			singleVo.setProId(new Integer(rs.getInt("PRO_ID")));
		}
		if (rs.getString("PRO_VER_ID") != null) {
			singleVo.setProVerId(new Integer(rs.getInt("PRO_VER_ID")));
		}
		if (rs.getString("PRO_ELE_ID") != null) {
			singleVo.setProEleId(new Integer(rs.getInt("PRO_ELE_ID")));
		}
		if (rs.getString("POOL_ID") != null) {
			singleVo.setPoolId(new Integer(rs.getInt("POOL_ID")));
		}
		singleVo.setProElePoolEvalCond(rs.getString("PRO_ELE_POOL_EVAL_COND"));
		singleVo.setProElePoolEvalSql(rs.getString("PRO_ELE_POOL_EVAL_SQL"));
		singleVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			singleVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		// getTimestamp returns a java.sql.Timestamp, which is stored as the Vo's java.util.Date,
		// or null when the column is NULL.
		singleVo.setRegDate(rs.getTimestamp("REG_DATE"));
		singleVo.setProElePoolDoc(rs.getString("PRO_ELE_POOL_DOC"));
		
		return singleVo;
	}

	/**
	* Util method: populating a ProElePoolVo
	* @param rs Current Result Set row (valid currency must be enforced in the caller)
	* @param singleVo the Vo to populate (from caller)
	*/    
	protected void createProElePoolVo(ResultSet rs, ProElePoolVo singleVo) throws DAOException, SQLException {

          

		// Fills the caller's Vo in place. When a nullable integer column is NULL its setter is
		// skipped, so that field keeps whatever value the Vo already held, unlike the overload
		// above, which starts from a new Vo.
		if (rs.getString("ENV_ID") != null) {
			singleVo.setEnvId(new Integer(rs.getInt("ENV_ID")));
		}
		if (rs.getString("PRO_ID") != null) {
			singleVo.setProId(new Integer(rs.getInt("PRO_ID")));
		}
		if (rs.getString("PRO_VER_ID") != null) {
			singleVo.setProVerId(new Integer(rs.getInt("PRO_VER_ID")));
		}
		if (rs.getString("PRO_ELE_ID") != null) {
			singleVo.setProEleId(new Integer(rs.getInt("PRO_ELE_ID")));
		}
		if (rs.getString("POOL_ID") != null) {
			singleVo.setPoolId(new Integer(rs.getInt("POOL_ID")));
		}
		singleVo.setProElePoolEvalCond(rs.getString("PRO_ELE_POOL_EVAL_COND"));
		singleVo.setProElePoolEvalSql(rs.getString("PRO_ELE_POOL_EVAL_SQL"));
		singleVo.setRegUser(rs.getString("REG_USER"));
		if (rs.getString("REG_STATUS") != null) {
			singleVo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
		}
		singleVo.setRegDate(rs.getTimestamp("REG_DATE"));
		singleVo.setProElePoolDoc(rs.getString("PRO_ELE_POOL_DOC"));
	}
	
}
