/*
 * Reads and writes rows keyed by six integer identifiers, each holding one integer value
 * (PEDS_PROB) plus user, status and timestamp columns, using SQL text loaded from a message
 * bundle. synchronizeDB is the public write entry point: it reads the value object's sync type and
 * dispatches to a private insert, upsert, update, compare-then-update, physical delete or logical
 * delete, each of which can append a row through insertLog. getProEleDepScenarioVo looks a row up
 * by its six keys, and the two createProEleDepScenarioVo overloads map a result-set row onto a
 * value object. Every statement takes its connection from getDBConnection(con), so all work shares
 * the caller's connection.
 */
package com.talvalor.dao.gen;

/** The DAO class for ProEleDepScenarioVo. <BR>
*
*/
public abstract class AbstractProEleDepScenarioDAO extends com.st.db.dataAccess.ConnectionDAO {
	/**
	 * Bundle that supplies every SQL string below; the keys read in the static block must exist in
	 * it, and each string's placeholder order must match the setXxx index order used in the
	 * methods that run it.
	 */
	private static com.st.util.i18n.I18N messages = new com.st.util.i18n.I18N("com.talvalor.dao.gen.ProEleDepScenarioDAO");
	protected static final String SQL_CREATE;
	protected static final String SQL_FINDBYPRIMARYKEY;
	protected static final String SQL_UPDATE;
	protected static final String SQL_DELETE;
	protected static final String SQL_DELETE_LOGICAL;
	protected static final String SQL_UPDATE_CMP;
	protected static final String SQL_CREATE_LOG;
	static {
		// Loaded once at class initialisation, so a change to the bundle text only takes effect
		// when the class is loaded again.
		SQL_CREATE = messages.getString("SQL_CREATE");
		SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
		SQL_UPDATE = messages.getString("SQL_UPDATE");
		// The physical delete statement is read from the key SQL_REMOVE, not SQL_DELETE.
		SQL_DELETE = messages.getString("SQL_REMOVE");
		// Reads the same key as SQL_UPDATE, so a logical delete runs the update statement's text;
		// deleteLogically binds the same ten parameters in the same order as update, differing
		// only in the values.
		SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
		SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
		SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
	}

	// Sync types: 1 insert, 2 insert or update, 3 update, 4 update if different, 5 delete, 6 delete logically, 0 none
	public void synchronizeDB(com.st.db.dataAccess.DBConnection con, com.talvalor.vo.ProEleDepScenarioVo vo, java.lang.String currentUser) throws com.st.db.dataAccess.DAOException {
		// Types 1 to 4 form one chain and types 5 and 6 a second one; since a single type value
		// matches at most one branch overall, exactly one operation runs for types 1 to 6 and none
		// for 0 or any other value.
		if(vo.getEntitySyncType()==1 ) {
			insert(con, vo, currentUser);
		} else if(vo.getEntitySyncType()==2) {
			upsert(con, vo, currentUser);
		} else if(vo.getEntitySyncType()==3) {
			update(con, vo, currentUser);
		} else if(vo.getEntitySyncType()==4) {
			updateIfDifferent(con, vo, currentUser);
		}

		if(vo.getEntitySyncType()==5) {
			delete(con, vo, currentUser);
		} else if(vo.getEntitySyncType()==6) {
			deleteLogically(con, vo, currentUser);
		}


		// Reset happens only after the operation returns normally, so a second call with the same
		// object does nothing; if an operation throws a DAOException, this line is skipped and the
		// object keeps its pending sync type.
		vo.setEntitySyncType(0);
	}


	/**
	 * Binds parameters 1 to 6 as the key columns, 7 as PEDS_PROB, then 8 user, 9 status, 10
	 * timestamp; a null Integer is sent as SQL NULL rather than 0.
	 */
	private void insert(com.st.db.dataAccess.DBConnection con, com.talvalor.vo.ProEleDepScenarioVo vo, java.lang.String currentUser) throws com.st.db.dataAccess.DAOException {
		java.sql.PreparedStatement pstmt = null;
		try {
			// ProEleDepScenarioVo - PK Column
			pstmt = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);
			if( vo.getEnvId() != null) {
				pstmt.setInt(1, vo.getEnvId());
			} else {
				pstmt.setNull(1, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProId() != null) {
				pstmt.setInt(2, vo.getProId());
			} else {
				pstmt.setNull(2, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProVerId() != null) {
				pstmt.setInt(3, vo.getProVerId());
			} else {
				pstmt.setNull(3, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProEleIdFrom() != null) {
				pstmt.setInt(4, vo.getProEleIdFrom());
			} else {
				pstmt.setNull(4, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProEleIdTo() != null) {
				pstmt.setInt(5, vo.getProEleIdTo());
			} else {
				pstmt.setNull(5, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getSimSceId() != null) {
				pstmt.setInt(6, vo.getSimSceId());
			} else {
				pstmt.setNull(6, java.sql.Types.INTEGER);
			}

			// Unlike the preceding six, PEDS_PROB is the row's data value, not part of the key.
			if( vo.getPedsProb() != null) {
				pstmt.setInt(7, vo.getPedsProb());
			} else {
				pstmt.setNull(7, java.sql.Types.INTEGER);
			}

      // Last user information
      vo.setRegUser(currentUser);
			// The value object is mutated before binding, so after a successful call the caller's
			// object reflects the user, status and date written to the database.
			pstmt.setString(8, vo.getRegUser());

      // Status information
			vo.setRegStatus(0);
			// A freshly inserted row always starts with status 0; status 1 is what deleteLogically
			// writes.
			pstmt.setInt(9, vo.getRegStatus());

      // Last update information
      vo.setRegDate(new java.util.Date());
			// The JDBC timestamp is built from the same Date stored in the value object, so both
			// hold identical milliseconds.
			pstmt.setTimestamp(10, new java.sql.Timestamp(vo.getRegDate().getTime()));

			pstmt.execute();
			// Logged only after the row is written, so a failed insert leaves no log entry.
			insertLog(con, vo, currentUser, "I");

		} catch (java.sql.SQLException sqle) {
			// The statement's toString is passed along so the wrapped exception carries the SQL
			// text that failed.
			throw new com.st.db.dataAccess.DAOException(sqle, pstmt.toString());
		} finally {
			try {
				// The statement is closed on success and on failure alike.
				pstmt.close();
			} catch(java.sql.SQLException sqle) {
				throw new com.st.db.dataAccess.DAOException(sqle);
			}
		}

	}

	/**
	 * Reads the current row by its six keys first, then chooses: no row means insert; an existing
	 * row is rewritten only when isSame reports a difference or the row is logically deleted.
	 * Example: an existing row with status 1 and identical values still goes to update, which sets
	 * status back to 0 and so restores the row; an identical row with status 0 is left untouched
	 * and nothing is logged.
	 */
	private void upsert(com.st.db.dataAccess.DBConnection con, com.talvalor.vo.ProEleDepScenarioVo vo, java.lang.String currentUser) throws com.st.db.dataAccess.DAOException {
		com.talvalor.vo.ProEleDepScenarioVo foundVo = getProEleDepScenarioVo(con, vo.getEnvId(), vo.getProId(), vo.getProVerId(), vo.getProEleIdFrom(), vo.getProEleIdTo(), vo.getSimSceId());
		if(foundVo==null) {
			insert(con, vo, currentUser);
		} else if( (!foundVo.isSame(vo)) || (foundVo.getRegStatus().intValue() == 1) ) { // status 1 marks a logically deleted row
			update(con, vo, currentUser);
		}
	}


	/**
	 * Writes an audit row only when Parameters.mustLog() returns true; every successful insert,
	 * update, delete and logical delete calls it with op "I", "U" or "D". Its eleven parameters
	 * are the six keys, PEDS_PROB, user, status, timestamp and op, in that order.
	 */
	protected void insertLog(com.st.db.dataAccess.DBConnection con, com.talvalor.vo.ProEleDepScenarioVo vo, java.lang.String currentUser, String op) throws com.st.db.dataAccess.DAOException {
		if(!com.talvalor.Parameters.mustLog()) {
			return;
		}

		java.sql.PreparedStatement pstmt = null;
		try {
			pstmt = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(con), SQL_CREATE_LOG, true);
			if( vo.getEnvId() != null) {
				pstmt.setInt(1, vo.getEnvId());
			} else {
				pstmt.setNull(1, java.sql.Types.INTEGER);
			}

			if( vo.getProId() != null) {
				pstmt.setInt(2, vo.getProId());
			} else {
				pstmt.setNull(2, java.sql.Types.INTEGER);
			}

			if( vo.getProVerId() != null) {
				pstmt.setInt(3, vo.getProVerId());
			} else {
				pstmt.setNull(3, java.sql.Types.INTEGER);
			}

			if( vo.getProEleIdFrom() != null) {
				pstmt.setInt(4, vo.getProEleIdFrom());
			} else {
				pstmt.setNull(4, java.sql.Types.INTEGER);
			}

			if( vo.getProEleIdTo() != null) {
				pstmt.setInt(5, vo.getProEleIdTo());
			} else {
				pstmt.setNull(5, java.sql.Types.INTEGER);
			}

			if( vo.getSimSceId() != null) {
				pstmt.setInt(6, vo.getSimSceId());
			} else {
				pstmt.setNull(6, java.sql.Types.INTEGER);
			}

			if( vo.getPedsProb() != null) {
				pstmt.setInt(7, vo.getPedsProb());
			} else {
				pstmt.setNull(7, java.sql.Types.INTEGER);
			}

			// Uses the currentUser argument directly rather than the value object's REG_USER.
			pstmt.setString(8, currentUser);

      // Status information
			if(vo.getRegStatus() != null) {
				// Status is taken from the value object, which insert and update have just set to
				// 0; a null status is logged as 0.
				pstmt.setInt(9, vo.getRegStatus().intValue());
			} else {
				pstmt.setInt(9, 0);
			}

      // Last update information
			pstmt.setTimestamp(10, new java.sql.Timestamp(new java.util.Date().getTime()));

			pstmt.setString(11, op);

			pstmt.execute();

		} catch (java.sql.SQLException sqle) {
			throw new com.st.db.dataAccess.DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(java.sql.SQLException sqle) {
				throw new com.st.db.dataAccess.DAOException(sqle);
			}
		}
	}



	/**
	 * Placeholder order differs from insert: 1 PEDS_PROB, 2 user, 3 status, 4 timestamp, then 5 to
	 * 10 the six key columns, which SQL_UPDATE must expect in that order.
	 */
	private void update(com.st.db.dataAccess.DBConnection con, com.talvalor.vo.ProEleDepScenarioVo vo, java.lang.String currentUser) throws com.st.db.dataAccess.DAOException {

		java.sql.PreparedStatement pstmt = null;
		try {
			pstmt = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
			if(vo.getPedsProb() != null) {
				pstmt.setInt(1, vo.getPedsProb());
			} else {
				pstmt.setNull(1, java.sql.Types.INTEGER);
			}

      // Last user information
      vo.setRegUser(currentUser);
			pstmt.setString(2, vo.getRegUser());

      // Status information
			vo.setRegStatus(0);
			// Writing status 0 on every update means an update also reverses a previous logical
			// delete.
			pstmt.setInt(3, vo.getRegStatus());

      // Last update information
      vo.setRegDate(new java.util.Date());
			pstmt.setTimestamp(4, new java.sql.Timestamp(vo.getRegDate().getTime()));

			// ProEleDepScenarioVo - PK Column
			if( vo.getEnvId() != null) {
				pstmt.setInt(5, vo.getEnvId());
			} else {
				pstmt.setNull(5, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProId() != null) {
				pstmt.setInt(6, vo.getProId());
			} else {
				pstmt.setNull(6, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProVerId() != null) {
				pstmt.setInt(7, vo.getProVerId());
			} else {
				pstmt.setNull(7, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProEleIdFrom() != null) {
				pstmt.setInt(8, vo.getProEleIdFrom());
			} else {
				pstmt.setNull(8, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProEleIdTo() != null) {
				pstmt.setInt(9, vo.getProEleIdTo());
			} else {
				pstmt.setNull(9, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getSimSceId() != null) {
				pstmt.setInt(10, vo.getSimSceId());
			} else {
				pstmt.setNull(10, java.sql.Types.INTEGER);
			}

			pstmt.execute();
			insertLog(con, vo, currentUser, "U");

		} catch (java.sql.SQLException sqle) {
			throw new com.st.db.dataAccess.DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(java.sql.SQLException sqle) {
				throw new com.st.db.dataAccess.DAOException(sqle);
			}
		}
	}


  /**
   * Binds the six keys, PEDS_PROB and the current status into SQL_UPDATE_CMP and runs it as a
   * query. If the query returns a row, nothing is written or logged; if it returns none, update
   * runs and logs "U". A null PEDS_PROB or status is bound as SQL NULL.
   */
  private void updateIfDifferent(com.st.db.dataAccess.DBConnection con, com.talvalor.vo.ProEleDepScenarioVo vo, java.lang.String currentUser) throws com.st.db.dataAccess.DAOException {

    java.sql.PreparedStatement pstmt = null;
    java.sql.ResultSet rs = null;
    try {
      pstmt = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);
			if( vo.getEnvId() != null) {
				pstmt.setInt(1, vo.getEnvId());
			} else {
				pstmt.setNull(1, java.sql.Types.INTEGER);
			}

			if( vo.getProId() != null) {
				pstmt.setInt(2, vo.getProId());
			} else {
				pstmt.setNull(2, java.sql.Types.INTEGER);
			}

			if( vo.getProVerId() != null) {
				pstmt.setInt(3, vo.getProVerId());
			} else {
				pstmt.setNull(3, java.sql.Types.INTEGER);
			}

			if( vo.getProEleIdFrom() != null) {
				pstmt.setInt(4, vo.getProEleIdFrom());
			} else {
				pstmt.setNull(4, java.sql.Types.INTEGER);
			}

			if( vo.getProEleIdTo() != null) {
				pstmt.setInt(5, vo.getProEleIdTo());
			} else {
				pstmt.setNull(5, java.sql.Types.INTEGER);
			}

			if( vo.getSimSceId() != null) {
				pstmt.setInt(6, vo.getSimSceId());
			} else {
				pstmt.setNull(6, java.sql.Types.INTEGER);
			}

			if(vo.getPedsProb() != null) {
				pstmt.setInt(7, vo.getPedsProb());
			} else {
				pstmt.setNull(7, java.sql.Types.INTEGER);
			}

			if(vo.getRegStatus() != null) {
				pstmt.setInt(8, vo.getRegStatus());
			} else {
				pstmt.setNull(8, java.sql.Types.INTEGER);
			}

      rs = pstmt.executeQuery();
      // Only the presence of a first row is tested; its column values are never read.
      if(!rs.next()) {
        // Update it because it is different 
        update(con, vo, currentUser);
      }

    } catch (java.sql.SQLException sqle) {
      throw new com.st.db.dataAccess.DAOException(sqle, pstmt.toString());
    } finally {
      try {
        pstmt.close();
      } catch(java.sql.SQLException sqle) {
        throw new com.st.db.dataAccess.DAOException(sqle);
      }
    }
  }



	/**
	 * Binds only the six key columns; the row's other values play no part in choosing what is
	 * removed.
	 */
	private void delete(com.st.db.dataAccess.DBConnection con, com.talvalor.vo.ProEleDepScenarioVo vo, java.lang.String currentUser) throws com.st.db.dataAccess.DAOException {

		java.sql.PreparedStatement pstmt = null;
		try {
			// ProEleDepScenarioVo - PK Column
			pstmt = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);
			if( vo.getEnvId() != null) {
				pstmt.setInt(1, vo.getEnvId());
			} else {
				pstmt.setNull(1, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProId() != null) {
				pstmt.setInt(2, vo.getProId());
			} else {
				pstmt.setNull(2, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProVerId() != null) {
				pstmt.setInt(3, vo.getProVerId());
			} else {
				pstmt.setNull(3, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProEleIdFrom() != null) {
				pstmt.setInt(4, vo.getProEleIdFrom());
			} else {
				pstmt.setNull(4, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProEleIdTo() != null) {
				pstmt.setInt(5, vo.getProEleIdTo());
			} else {
				pstmt.setNull(5, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getSimSceId() != null) {
				pstmt.setInt(6, vo.getSimSceId());
			} else {
				pstmt.setNull(6, java.sql.Types.INTEGER);
			}

			pstmt.execute();
			// The log entry is written from the value object as passed in, so its PEDS_PROB and
			// status are whatever the caller set, not the deleted row's stored values.
			insertLog(con, vo, currentUser, "D");

		} catch (java.sql.SQLException sqle) {
			throw new com.st.db.dataAccess.DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(java.sql.SQLException sqle) {
				throw new com.st.db.dataAccess.DAOException(sqle);
			}
		}
	}



	/**
	 * Runs the SQL_UPDATE text with status fixed at 1, the current user and a new timestamp,
	 * keeping the caller's PEDS_PROB. Unlike update, it does not change the value object's user,
	 * status or date.
	 */
	private void deleteLogically(com.st.db.dataAccess.DBConnection con, com.talvalor.vo.ProEleDepScenarioVo vo, java.lang.String currentUser) throws com.st.db.dataAccess.DAOException {
		java.sql.PreparedStatement pstmt = null;
		try {
			pstmt = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);
			if(vo.getPedsProb() != null) {
				pstmt.setInt(1, vo.getPedsProb());
			} else {
				pstmt.setNull(1, java.sql.Types.INTEGER);
			}

      // Last user information
			pstmt.setString(2, currentUser);

      // Status information (1 = logically deleted)
			pstmt.setInt(3, 1);

      // Last update information
			pstmt.setTimestamp(4, new java.sql.Timestamp(new java.util.Date().getTime()));

			// ProEleDepScenarioVo - PK Column
			if( vo.getEnvId() != null) {
				pstmt.setInt(5, vo.getEnvId());
			} else {
				pstmt.setNull(5, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProId() != null) {
				pstmt.setInt(6, vo.getProId());
			} else {
				pstmt.setNull(6, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProVerId() != null) {
				pstmt.setInt(7, vo.getProVerId());
			} else {
				pstmt.setNull(7, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProEleIdFrom() != null) {
				pstmt.setInt(8, vo.getProEleIdFrom());
			} else {
				pstmt.setNull(8, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getProEleIdTo() != null) {
				pstmt.setInt(9, vo.getProEleIdTo());
			} else {
				pstmt.setNull(9, java.sql.Types.INTEGER);
			}

			// ProEleDepScenarioVo - PK Column
			if( vo.getSimSceId() != null) {
				pstmt.setInt(10, vo.getSimSceId());
			} else {
				pstmt.setNull(10, java.sql.Types.INTEGER);
			}

			pstmt.execute();
			// Logged with op "D", the same code as a physical delete, and with the value object's
			// own status, which this method does not set to 1.
			insertLog(con, vo, currentUser, "D");

		} catch (java.sql.SQLException sqle) {
			throw new com.st.db.dataAccess.DAOException(sqle, pstmt.toString());
		} finally {
			try {
				pstmt.close();
			} catch(java.sql.SQLException sqle) {
				throw new com.st.db.dataAccess.DAOException(sqle);
			}
		}
	}






	/**
	 * Each null key argument is bound as SQL NULL. Returns null when no row matches; when several
	 * rows match, only the first one read is mapped.
	 */
	public com.talvalor.vo.ProEleDepScenarioVo getProEleDepScenarioVo(com.st.db.dataAccess.DBConnection con, java.lang.Integer envId, java.lang.Integer proId, java.lang.Integer proVerId, java.lang.Integer proEleIdFrom, java.lang.Integer proEleIdTo, java.lang.Integer simSceId) throws com.st.db.dataAccess.DAOException {
		com.talvalor.vo.ProEleDepScenarioVo localVo = null;

		java.sql.PreparedStatement pstmt = null;
		java.sql.ResultSet rs = null;
		try {

			pstmt = com.st.db.dataAccess.StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
			if( envId != null) {
				pstmt.setInt(1, envId.intValue());
			} else {
				pstmt.setNull(1, java.sql.Types.INTEGER);
			}

			if( proId != null) {
				pstmt.setInt(2, proId.intValue());
			} else {
				pstmt.setNull(2, java.sql.Types.INTEGER);
			}

			if( proVerId != null) {
				pstmt.setInt(3, proVerId.intValue());
			} else {
				pstmt.setNull(3, java.sql.Types.INTEGER);
			}

			if( proEleIdFrom != null) {
				pstmt.setInt(4, proEleIdFrom.intValue());
			} else {
				pstmt.setNull(4, java.sql.Types.INTEGER);
			}

			if( proEleIdTo != null) {
				pstmt.setInt(5, proEleIdTo.intValue());
			} else {
				pstmt.setNull(5, java.sql.Types.INTEGER);
			}

			if( simSceId != null) {
				pstmt.setInt(6, simSceId.intValue());
			} else {
				pstmt.setNull(6, java.sql.Types.INTEGER);
			}

			rs = pstmt.executeQuery();
			if(rs.next()){
				// Mapping goes through the protected overload, so a subclass that overrides it
				// changes what every lookup returns, including the one upsert relies on.
				localVo = createProEleDepScenarioVo(con, rs);
			}
		} catch (java.sql.SQLException sqle) {
			throw new com.st.db.dataAccess.DAOException(sqle, pstmt.toString());
		} finally  {
			try {
				pstmt.close();
			} catch (java.sql.SQLException sqle) {
				throw new com.st.db.dataAccess.DAOException(sqle);
			}
		}

		return localVo;
	}


	/**
	 * Builds a new value object from the current row of an already positioned result set; the
	 * connection argument is not used in the mapping.
	 */
	protected com.talvalor.vo.ProEleDepScenarioVo createProEleDepScenarioVo(com.st.db.dataAccess.DBConnection con, java.sql.ResultSet rs) throws com.st.db.dataAccess.DAOException, java.sql.SQLException {
		com.talvalor.vo.ProEleDepScenarioVo vo = new com.talvalor.vo.ProEleDepScenarioVo();



		// getString is checked first because getInt returns 0 for SQL NULL; this way a NULL column
		// leaves the field unset instead of becoming 0.
		if(rs.getString("ENV_ID") != null) {
			vo.setEnvId(rs.getInt("ENV_ID"));
		}
		if(rs.getString("PRO_ID") != null) {
			vo.setProId(rs.getInt("PRO_ID"));
		}
		if(rs.getString("PRO_VER_ID") != null) {
			vo.setProVerId(rs.getInt("PRO_VER_ID"));
		}
		if(rs.getString("PRO_ELE_ID_FROM") != null) {
			vo.setProEleIdFrom(rs.getInt("PRO_ELE_ID_FROM"));
		}
		if(rs.getString("PRO_ELE_ID_TO") != null) {
			vo.setProEleIdTo(rs.getInt("PRO_ELE_ID_TO"));
		}
		if(rs.getString("SIM_SCE_ID") != null) {
			vo.setSimSceId(rs.getInt("SIM_SCE_ID"));
		}
		if(rs.getString("PEDS_PROB") != null) {
			vo.setPedsProb(rs.getInt("PEDS_PROB"));
		}

    // REG_USER and REG_DATE are copied without a check, since getString and getTimestamp already
    // return null for SQL NULL.
    vo.setRegUser(rs.getString("REG_USER"));
		// A NULL REG_STATUS leaves the status unset; upsert calls intValue on the found row's
		// status, so such a row would fail there.
		if(rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		}
    vo.setRegDate(rs.getTimestamp("REG_DATE"));


		return vo;
	}

	/**
	 * Fills an existing object instead of creating one. A column that is SQL NULL leaves the
	 * matching field unchanged, so values already in the object survive, except REG_USER and
	 * REG_DATE, which are always overwritten.
	 */
	protected void createProEleDepScenarioVo(java.sql.ResultSet rs, com.talvalor.vo.ProEleDepScenarioVo vo) throws com.st.db.dataAccess.DAOException, java.sql.SQLException {




		// The same NULL-before-getInt rule as in the other overload applies to each integer
		// column.
		if(rs.getString("ENV_ID") != null) {
			vo.setEnvId(rs.getInt("ENV_ID"));
		}
		if(rs.getString("PRO_ID") != null) {
			vo.setProId(rs.getInt("PRO_ID"));
		}
		if(rs.getString("PRO_VER_ID") != null) {
			vo.setProVerId(rs.getInt("PRO_VER_ID"));
		}
		if(rs.getString("PRO_ELE_ID_FROM") != null) {
			vo.setProEleIdFrom(rs.getInt("PRO_ELE_ID_FROM"));
		}
		if(rs.getString("PRO_ELE_ID_TO") != null) {
			vo.setProEleIdTo(rs.getInt("PRO_ELE_ID_TO"));
		}
		if(rs.getString("SIM_SCE_ID") != null) {
			vo.setSimSceId(rs.getInt("SIM_SCE_ID"));
		}
		if(rs.getString("PEDS_PROB") != null) {
			vo.setPedsProb(rs.getInt("PEDS_PROB"));
		}

    vo.setRegUser(rs.getString("REG_USER"));
		if(rs.getString("REG_STATUS") != null) {
			vo.setRegStatus(rs.getInt("REG_STATUS"));
		}
    vo.setRegDate(rs.getTimestamp("REG_DATE"));


	}
}
