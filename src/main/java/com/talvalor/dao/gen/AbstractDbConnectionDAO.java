/*
 * Stores DbConnectionVo records through SQL texts read by key from a resource bundle, and can
 * write an audit row for each change. synchronizeDB is the entry point. It reads the sync type
 * carried by the value object and routes to create, upsert, update, updateIfChanged, remove or
 * removeLogical. Each of these prepares a statement on the given DBConnection, binds the record's
 * fields by position, runs it and then calls insertLog with an operation code. getDbConnectionVo
 * and the two createDbConnectionVo overloads read rows back by the key pair of environment id and
 * connection id. create and update also write the registration user, status and date onto the
 * caller's object.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.DbConnectionVo;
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
 * The SQL constants are filled in during static initialisation from the bundle, so the i18n field
 * must stay declared above them, because static fields initialise in textual order. The bind
 * positions in every method must match the placeholder order in the matching bundle text.
 */
public abstract class AbstractDbConnectionDAO extends ConnectionDAO {

  /** I18N for names of columns and tables */
  private static I18N i18n =
    new I18N("com.talvalor.dao.gen.DbConnectionDAO");

  /** Constant for SQL_CREATE */
  protected static final String SQL_CREATE = i18n.getString("SQL_CREATE");

  /** Constant for FindByPrimaryKey */
  protected static final String SQL_FINDBYPRIMARYKEY = i18n.getString("SQL_FINDBYPRIMARYKEY");

  /** Constant for Update */
  protected static final String SQL_UPDATE = i18n.getString("SQL_UPDATE");

  /** Constant for Remove */
  protected static final String SQL_DELETE = i18n.getString("SQL_REMOVE");


	/** Constant for logical delete, which reuses the update statement */
	protected static final String SQL_DELETE_LOGICAL = i18n.getString("SQL_UPDATE");
	
  /** Constant for UpdateComparator */
  protected static final String SQL_UPDATE_CMP = i18n.getString("SQL_UPDATE_CMP");

  /** Constant for the log insert */
  protected static final String SQL_CREATE_LOG = i18n.getString("SQL_CREATE_LOG");

	/**
	 * Synchronize DB according to entity_sync_type:
	 * 1 create, 2 insert or update, 3 update, 4 update if changed,
	 * 5 physical remove, 6 logical remove. The type is reset to 0 afterwards.
	 */
	public void synchronizeDB(DBConnection dbConnection, DbConnectionVo vo, String userName) throws DAOException {

		// Types 1 to 4 and types 5 to 6 sit in two separate chains, but only one value is tested,
		// so at most one operation runs. For example, type 6 fails every test in the first chain
		// and then runs removeLogical. Type 0, or any value outside 1 to 6, runs nothing and only
		// reaches the reset.
		if(vo.getEntitySyncType() == 1)
			create(dbConnection, vo, userName);
		else if(vo.getEntitySyncType() == 2)
			upsert(dbConnection, vo, userName);
		else if(vo.getEntitySyncType() == 3)
			update(dbConnection, vo, userName);
		else if(vo.getEntitySyncType() == 4)
			updateIfChanged(dbConnection, vo, userName);
    
    
		if(vo.getEntitySyncType() == 5)
			remove(dbConnection, vo, userName);
		else if(vo.getEntitySyncType() == 6)
			removeLogical(dbConnection, vo, userName);
		
		// Reached only when the chosen operation returned without throwing, so after a
		// DAOException the vo keeps its sync type unchanged.
		vo.setEntitySyncType(0);
	}

  /**
   * Inserts a new row under a freshly generated id, which always replaces any id the caller set.
   * Afterwards the vo carries that new id, the caller's user name, status 0 and the current time.
   */
  private void create(DBConnection dbConnection, DbConnectionVo vo, String userName) throws DAOException {
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), 
      SQL_CREATE, true);
      // Nullable Integer fields are bound with setNull of type INTEGER, because setInt takes a
      // primitive and unboxing a null Integer would throw NullPointerException.
      if(vo.getEnvId() != null)
        statement.setInt(1, vo.getEnvId());
      else
        statement.setNull(1, Types.INTEGER);

      /** Auto assign of PK */
      vo.setDbConId(ObjectIDGenerator.getObjectId("DbConnectionVo"));
      // The generated id is bound at position 2 and then travels in the vo to the log row.
      if(vo.getDbConId() != null)
        statement.setInt(2, vo.getDbConId());
      else
        statement.setNull(2, Types.INTEGER);

      statement.setString(3, vo.getDbConName());
      statement.setString(4, vo.getDbConDesc());
      statement.setString(5, vo.getDbConType());
      statement.setString(6, vo.getDbConString());
      statement.setString(7, vo.getDbConUser());
      statement.setString(8, vo.getDbConPassword());
      if(vo.getDbConMaxCon() != null)
        statement.setInt(9, vo.getDbConMaxCon());
      else
        statement.setNull(9, Types.INTEGER);

      if(vo.getDbConMinCon() != null)
        statement.setInt(10, vo.getDbConMinCon());
      else
        statement.setNull(10, Types.INTEGER);

      if(vo.getDbConIdleCon() != null)
        statement.setInt(11, vo.getDbConIdleCon());
      else
        statement.setNull(11, Types.INTEGER);

      if(vo.getDbConWaitCon() != null)
        statement.setInt(12, vo.getDbConWaitCon());
      else
        statement.setNull(12, Types.INTEGER);
      // The registration values are first set on the vo and then read back for binding, so the
      // object and the new row hold the same user, status and time.
      vo.setRegUser(userName);
      statement.setString(13, vo.getRegUser());
      // Status 0 is written here and in update, and removeLogical writes 1. upsert rewrites any
      // row whose status is 1, so a logically removed record returns to 0 when it is synchronised
      // again.
      vo.setRegStatus(0);
      statement.setInt(14, vo.getRegStatus());
      vo.setRegDate(new java.util.Date());
      statement.setTimestamp(15, new java.sql.Timestamp(vo.getRegDate().getTime()));
      if(vo.getPrjId() != null)
        statement.setInt(16, vo.getPrjId());
      else
        statement.setNull(16, Types.INTEGER);

      // The log row is written only after the insert succeeds. It uses code "I" and the same
      // DBConnection.
      statement.execute();
      insertLog(dbConnection, vo, userName, "I");
    }
    catch(SQLException e) {
      // The statement's text form is attached to the DAOException along with the cause.
      throw new DAOException(e, statement.toString());
    }
    finally {
      try {
        // Closing in finally releases the statement whether or not execute failed. A failure here
        // is rethrown and replaces any exception already leaving the try block.
        statement.close();
      }
      catch(SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Looks the record up by environment id and connection id. If no row exists, it inserts. If the
   * stored row differs according to isSame, or is marked logically removed with status 1, it
   * updates. A stored row that is the same and has status 0 causes no write and no log.
   */
  private void upsert(DBConnection dbConnection, DbConnectionVo vo, String userName) throws DAOException {
    DbConnectionVo dbConnectionVo = getDbConnectionVo(dbConnection, vo.getEnvId(), vo.getDbConId());
    // When no row is found, create assigns a generated id over the vo's id, so the new row can
    // have a different id from the one just looked up.
    if(dbConnectionVo == null) 
      create(dbConnection, vo, userName);
    else if(!dbConnectionVo.isSame(vo) || dbConnectionVo.getRegStatus().intValue() == 1) 
      update(dbConnection, vo, userName);
	}
	
	/**
	 * Protected so subclasses can add audit rows. It binds the same 16 record values as create,
	 * plus an operation code at position 17.
	 */
	protected void insertLog(DBConnection dbConnection, DbConnectionVo vo, String userName, String operation) throws DAOException {
	  // When logging is switched off, no statement is prepared at all.
	  if(!Parameters.mustLog())
	    return;
	  
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), 
      SQL_CREATE_LOG, true);
      if(vo.getEnvId() != null)
        statement.setInt(1, vo.getEnvId());
      else
        statement.setNull(1, Types.INTEGER);

      if(vo.getDbConId() != null)
        statement.setInt(2, vo.getDbConId());
      else
        statement.setNull(2, Types.INTEGER);

      statement.setString(3, vo.getDbConName());
      statement.setString(4, vo.getDbConDesc());
      statement.setString(5, vo.getDbConType());
      statement.setString(6, vo.getDbConString());
      statement.setString(7, vo.getDbConUser());
      statement.setString(8, vo.getDbConPassword());
      if(vo.getDbConMaxCon() != null)
        statement.setInt(9, vo.getDbConMaxCon());
      else
        statement.setNull(9, Types.INTEGER);

      if(vo.getDbConMinCon() != null)
        statement.setInt(10, vo.getDbConMinCon());
      else
        statement.setNull(10, Types.INTEGER);

      if(vo.getDbConIdleCon() != null)
        statement.setInt(11, vo.getDbConIdleCon());
      else
        statement.setNull(11, Types.INTEGER);

      if(vo.getDbConWaitCon() != null)
        statement.setInt(12, vo.getDbConWaitCon());
      else
        statement.setNull(12, Types.INTEGER);
      // The user comes from the argument rather than the vo, so removals, which leave the vo's
      // registration fields unchanged, still log who acted.
      statement.setString(13, userName);
      // A vo without a status is logged as 0 rather than NULL.
      if(vo.getRegStatus() != null)
        statement.setInt(14, vo.getRegStatus());
      else
        statement.setInt(14, 0);
      // The log time is taken anew here, separately from any REG_DATE set by the caller, so the
      // two can differ slightly.
      statement.setTimestamp(15, new java.sql.Timestamp((new java.util.Date()).getTime()));
      if(vo.getPrjId() != null)
        statement.setInt(16, vo.getPrjId());
      else
        statement.setNull(16, Types.INTEGER);

      // The operation codes passed in this class are "I" from create, "U" from update, and "D"
      // from both kinds of removal.
      statement.setString(17, operation);
      statement.execute();
    }
    catch(SQLException e) {
      throw new DAOException(e, statement.toString());
    }
    finally {
      try {
        statement.close();
      }
      catch(SQLException e) {
        throw new DAOException(e);
      }
    }
	}
	/**
	 * Rewrites every value column of an existing row and resets it to status 0 with the caller's
	 * user and the current time. These values are also written onto the vo.
	 */
	private void update(DBConnection dbConnection, DbConnectionVo vo, String userName) throws DAOException {
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_UPDATE, true);
      // Binding order here differs from create: project id first, then names and pool values, then
      // the registration fields, and the key pair last.
      if(vo.getPrjId() != null)
        statement.setInt(1, vo.getPrjId());
      else
        statement.setNull(1, Types.INTEGER);

      statement.setString(2, vo.getDbConName());
      statement.setString(3, vo.getDbConDesc());
      statement.setString(4, vo.getDbConType());
      statement.setString(5, vo.getDbConString());
      statement.setString(6, vo.getDbConUser());
      statement.setString(7, vo.getDbConPassword());
      if(vo.getDbConMaxCon() != null)
        statement.setInt(8, vo.getDbConMaxCon());
      else
        statement.setNull(8, Types.INTEGER);

      if(vo.getDbConMinCon() != null)
        statement.setInt(9, vo.getDbConMinCon());
      else
        statement.setNull(9, Types.INTEGER);

      if(vo.getDbConIdleCon() != null)
        statement.setInt(10, vo.getDbConIdleCon());
      else
        statement.setNull(10, Types.INTEGER);

      if(vo.getDbConWaitCon() != null)
        statement.setInt(11, vo.getDbConWaitCon());
      else
        statement.setNull(11, Types.INTEGER);
      vo.setRegUser(userName);
      statement.setString(12, vo.getRegUser());
      vo.setRegStatus(0);
      statement.setInt(13, vo.getRegStatus());
      vo.setRegDate(new java.util.Date());
      statement.setTimestamp(14, new java.sql.Timestamp(vo.getRegDate().getTime()));
      // Environment id and connection id go to positions 15 and 16, after all value columns,
      // following the placeholder order of SQL_UPDATE.
      if(vo.getEnvId() != null)
        statement.setInt(15, vo.getEnvId());
      else
        statement.setNull(15, Types.INTEGER);

      if(vo.getDbConId() != null)
        statement.setInt(16, vo.getDbConId());
      else
        statement.setNull(16, Types.INTEGER);

      statement.execute();

      // Logged as "U" also when reached from upsert or updateIfChanged.
      insertLog(dbConnection, vo, userName, "U");
    }
    catch(SQLException e) {
      throw new DAOException(e, statement.toString());
    }
    finally {
      try {
        statement.close();
      }
      catch(SQLException e) {
        throw new DAOException(e);
      }
    }
	}
	/**
	 * Runs a comparison query that binds the key pair and 12 stored values. It updates only when
	 * no row matches. Registration user and date are not bound, so a difference in those alone
	 * does not trigger an update.
	 */
	private void updateIfChanged(DBConnection dbConnection, DbConnectionVo vo, String userName) throws DAOException {
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), 
      SQL_UPDATE_CMP, true);
      if(vo.getEnvId() != null)
        statement.setInt(1, vo.getEnvId());
      else
        statement.setNull(1, Types.INTEGER);

      if(vo.getDbConId() != null)
        statement.setInt(2, vo.getDbConId());
      else
        statement.setNull(2, Types.INTEGER);

      statement.setString(3, vo.getDbConName());
      statement.setString(4, vo.getDbConDesc());
      statement.setString(5, vo.getDbConType());
      statement.setString(6, vo.getDbConString());
      statement.setString(7, vo.getDbConUser());
      statement.setString(8, vo.getDbConPassword());
      if(vo.getDbConMaxCon() != null)
        statement.setInt(9, vo.getDbConMaxCon());
      else
        statement.setNull(9, Types.INTEGER);

      if(vo.getDbConMinCon() != null)
        statement.setInt(10, vo.getDbConMinCon());
      else
        statement.setNull(10, Types.INTEGER);

      if(vo.getDbConIdleCon() != null)
        statement.setInt(11, vo.getDbConIdleCon());
      else
        statement.setNull(11, Types.INTEGER);

      if(vo.getDbConWaitCon() != null)
        statement.setInt(12, vo.getDbConWaitCon());
      else
        statement.setNull(12, Types.INTEGER);

      if(vo.getRegStatus() != null)
        statement.setInt(13, vo.getRegStatus());
      else
        statement.setNull(13, Types.INTEGER);

      if(vo.getPrjId() != null)
        statement.setInt(14, vo.getPrjId());
      else
        statement.setNull(14, Types.INTEGER);

      // A matching row means nothing changed
      rs = statement.executeQuery();
      // No row means some bound value differs. For example, a vo whose DbConName was changed from
      // the stored value returns no row, so update runs.
      if(!rs.next()) {
        // update prepares its own statement on the same connection while this query's statement is
        // still open.
        update(dbConnection, vo, userName);
      }
    }
    catch(SQLException e) {
      throw new DAOException(e, statement.toString());
    }
    finally {
      try {
        statement.close();
      }
      catch(SQLException e) {
        throw new DAOException(e);
      }
    }
	}
	/**
	 * Deletes the row by its key pair, then logs "D".
	 */
	private void remove(DBConnection dbConnection, DbConnectionVo vo, String userName) throws DAOException {
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_DELETE, true);
      if(vo.getEnvId() != null)
        statement.setInt(1, vo.getEnvId());
      else
        statement.setNull(1, Types.INTEGER);

      if(vo.getDbConId() != null)
        statement.setInt(2, vo.getDbConId());
      else
        statement.setNull(2, Types.INTEGER);

      statement.execute();
      // The log records the vo's in-memory values as the caller supplied them, because the deleted
      // row is no longer there to read.
      insertLog(dbConnection, vo, userName, "D");
    }
    catch(SQLException e) {
      throw new DAOException(e, statement.toString());
    }
    finally {
      try {
        statement.close();
      }
      catch(SQLException e) {
        throw new DAOException(e);
      }
    }
	}
	/**
	 * Writes through the update statement, binding the vo's values together with status 1, the
	 * caller's user and the current time.
	 */
	private void removeLogical(DBConnection dbConnection, DbConnectionVo vo, String userName) throws DAOException {
    PreparedStatement statement = null;
    try {
      statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), SQL_DELETE_LOGICAL, true);
      if(vo.getPrjId() != null)
        statement.setInt(1, vo.getPrjId());
      else
        statement.setNull(1, Types.INTEGER);

      statement.setString(2, vo.getDbConName());
      statement.setString(3, vo.getDbConDesc());
      statement.setString(4, vo.getDbConType());
      statement.setString(5, vo.getDbConString());
      statement.setString(6, vo.getDbConUser());
      statement.setString(7, vo.getDbConPassword());
      if(vo.getDbConMaxCon() != null)
        statement.setInt(8, vo.getDbConMaxCon());
      else
        statement.setNull(8, Types.INTEGER);

      if(vo.getDbConMinCon() != null)
        statement.setInt(9, vo.getDbConMinCon());
      else
        statement.setNull(9, Types.INTEGER);

      if(vo.getDbConIdleCon() != null)
        statement.setInt(10, vo.getDbConIdleCon());
      else
        statement.setNull(10, Types.INTEGER);

      if(vo.getDbConWaitCon() != null)
        statement.setInt(11, vo.getDbConWaitCon());
      else
        statement.setNull(11, Types.INTEGER);
      // User and time are bound directly, so unlike update the vo's registration fields are left
      // as they were.
      statement.setString(12, userName);
      // Status 1 is what upsert checks in order to bring the row back.
      statement.setInt(13, 1);
      statement.setTimestamp(14, new java.sql.Timestamp((new java.util.Date()).getTime()));
      if(vo.getEnvId() != null)
        statement.setInt(15, vo.getEnvId());
      else
        statement.setNull(15, Types.INTEGER);

      if(vo.getDbConId() != null)
        statement.setInt(16, vo.getDbConId());
      else
        statement.setNull(16, Types.INTEGER);

      statement.execute();
      insertLog(dbConnection, vo, userName, "D");

    }
    catch(SQLException e) {
      throw new DAOException(e, statement.toString());
    }
    finally {
      try {
        statement.close();
      }
      catch(SQLException e) {
        throw new DAOException(e);
      }
    }
	}

  /**
   * Returns the row for the key pair as a new vo, or null when none exists. A null argument is
   * bound as SQL NULL.
   */
  public DbConnectionVo getDbConnectionVo(DBConnection dbConnection, Integer envId, 
  Integer dbConId) throws DAOException {
    DbConnectionVo dbConnectionVo = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    try {
      statement = StatementFactory.getStatement(ConnectionDAO.getDBConnection(dbConnection), 
      SQL_FINDBYPRIMARYKEY, true);
      if(envId != null)
        statement.setInt(1, envId);
      else
        statement.setNull(1, Types.INTEGER);

      if(dbConId != null)
        statement.setInt(2, dbConId);
      else
        statement.setNull(2, Types.INTEGER);

      rs = statement.executeQuery();
      // Only the first row is read.
      if(rs.next()) {
        dbConnectionVo = createDbConnectionVo(dbConnection, rs);
      }
    }
    catch(SQLException e) {
      throw new DAOException(e, statement.toString());
    }
    finally {
      try {
        statement.close();
      }
      catch(SQLException e) {
        throw new DAOException(e);
      }
    }
    return dbConnectionVo;
  }

  /**
   * Builds a fresh vo from the current row. The dbConnection argument is not read in the body.
   */
  protected DbConnectionVo createDbConnectionVo(DBConnection dbConnection, java.sql.ResultSet rs)
  throws DAOException, SQLException {
    DbConnectionVo vo = new DbConnectionVo();
    // getInt returns 0 for SQL NULL, so getString is checked first. When the column is NULL the
    // setter is skipped and the Integer field stays null.
    if(rs.getString("ENV_ID") != null)
      vo.setEnvId(rs.getInt("ENV_ID"));

    // The DB_CON_ID_AUTO column feeds the vo's DbConId.
    if(rs.getString("DB_CON_ID_AUTO") != null)
      vo.setDbConId(rs.getInt("DB_CON_ID_AUTO"));

    vo.setDbConName(rs.getString("DB_CON_NAME"));
    vo.setDbConDesc(rs.getString("DB_CON_DESC"));
    vo.setDbConType(rs.getString("DB_CON_TYPE"));
    vo.setDbConString(rs.getString("DB_CON_STRING"));
    vo.setDbConUser(rs.getString("DB_CON_USER"));
    vo.setDbConPassword(rs.getString("DB_CON_PASSWORD"));
    if(rs.getString("DB_CON_MAX_CON") != null)
      vo.setDbConMaxCon(rs.getInt("DB_CON_MAX_CON"));

    if(rs.getString("DB_CON_MIN_CON") != null)
      vo.setDbConMinCon(rs.getInt("DB_CON_MIN_CON"));

    if(rs.getString("DB_CON_IDLE_CON") != null)
      vo.setDbConIdleCon(rs.getInt("DB_CON_IDLE_CON"));

    if(rs.getString("DB_CON_WAIT_CON") != null)
      vo.setDbConWaitCon(rs.getInt("DB_CON_WAIT_CON"));
    vo.setRegUser(rs.getString("REG_USER"));
    if(rs.getString("REG_STATUS") != null)
      vo.setRegStatus(rs.getInt("REG_STATUS"));

    // getTimestamp already returns null for SQL NULL, so the date needs no check.
    vo.setRegDate(rs.getTimestamp("REG_DATE"));
    if(rs.getString("PRJ_ID") != null)
      vo.setPrjId(rs.getInt("PRJ_ID"));

    return vo;
  }

  /**
   * Fills an existing vo in place. Integer columns that are NULL leave the vo's previous value
   * untouched, while string and date columns are always overwritten, with null when the column is
   * NULL.
   */
  protected void createDbConnectionVo(java.sql.ResultSet rs, DbConnectionVo vo) 
  throws DAOException, SQLException {
    if(rs.getString("ENV_ID") != null)
      vo.setEnvId(rs.getInt("ENV_ID"));

    if(rs.getString("DB_CON_ID_AUTO") != null)
      vo.setDbConId(rs.getInt("DB_CON_ID_AUTO"));

    vo.setDbConName(rs.getString("DB_CON_NAME"));
    vo.setDbConDesc(rs.getString("DB_CON_DESC"));
    vo.setDbConType(rs.getString("DB_CON_TYPE"));
    vo.setDbConString(rs.getString("DB_CON_STRING"));
    vo.setDbConUser(rs.getString("DB_CON_USER"));
    vo.setDbConPassword(rs.getString("DB_CON_PASSWORD"));
    if(rs.getString("DB_CON_MAX_CON") != null)
      vo.setDbConMaxCon(rs.getInt("DB_CON_MAX_CON"));

    if(rs.getString("DB_CON_MIN_CON") != null)
      vo.setDbConMinCon(rs.getInt("DB_CON_MIN_CON"));

    if(rs.getString("DB_CON_IDLE_CON") != null)
      vo.setDbConIdleCon(rs.getInt("DB_CON_IDLE_CON"));

    if(rs.getString("DB_CON_WAIT_CON") != null)
      vo.setDbConWaitCon(rs.getInt("DB_CON_WAIT_CON"));
    vo.setRegUser(rs.getString("REG_USER"));
    if(rs.getString("REG_STATUS") != null)
      vo.setRegStatus(rs.getInt("REG_STATUS"));

    vo.setRegDate(rs.getTimestamp("REG_DATE"));
    if(rs.getString("PRJ_ID") != null)
      vo.setPrjId(rs.getInt("PRJ_ID"));

  }
}
