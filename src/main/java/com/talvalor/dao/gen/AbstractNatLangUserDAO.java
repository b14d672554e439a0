/*
 * Writes one NatLangUserVo to its table and reads it back, with an optional log row for each
 * write. A caller sets the value object's sync type and calls synchronizeDB, which routes to a
 * create, update, conditional update, physical delete or logical delete. Each write then calls
 * insertLog with an activity code. Every statement binds the envId and natLangUserId values to
 * address the row, and its SQL text comes from a message bundle looked up by key. The two
 * createNatLangUserVo methods map one ResultSet row into a value object, for getNatLangUserVo and
 * for subclasses.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.NatLangUserVo;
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
 * Each method works on the DBConnection passed in and gets a statement from StatementFactory; no
 * commit or rollback is issued anywhere in this class.
 */
public abstract class AbstractNatLangUserDAO extends ConnectionDAO {
	/**
	 * The SQL constants below are fetched from it once, during class initialization, so changing a
	 * statement means changing the bundle entry rather than this class.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.NatLangUserDAO");

	protected static final String SQL_CREATE = messages.getString("SQL_CREATE");

	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");

	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");

	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	/**
	 * Logical delete reuses the SQL_UPDATE text: deleteRecordLogically binds the same twelve
	 * positions as updateRecord and differs only in writing status 1, so the two methods must keep
	 * the same parameter order.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");

	/**
	 * Comparison query for updateIfChanged, taking ten parameters (key, seven data values,
	 * status); its result is only checked for whether a row comes back.
	 */
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	/**
	 * Log insert with thirteen parameters: the twelve row values in create order plus the activity
	 * code.
	 */
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");


  // Sync types: 1 create, 2 create or update, 3 update, 4 update if changed,
  // 5 delete, 6 logical delete; the type is reset to 0 afterwards.
  public void synchronizeDB(DBConnection conn, NatLangUserVo vo, String regUser)  throws DAOException {
    // The sync type is read again in each test, but no branch changes it, so at most one action
    // runs per call; a value outside 1 to 6 does nothing but is still reset below.
    if (vo.getEntitySyncType() == 1) {
      createRecord(conn, vo, regUser);
    } else if (vo.getEntitySyncType() ==  2) {
      createOrUpdateRecord(conn, vo, regUser);
    } else if (vo.getEntitySyncType() ==  3) {
      updateRecord(conn, vo, regUser);
    } else if (vo.getEntitySyncType() ==  4) {
      updateIfChanged(conn, vo, regUser);
    }
		
    if (vo.getEntitySyncType() ==  5) {
      deleteRecord(conn, vo, regUser);
    } else if (vo.getEntitySyncType() ==  6) {
      deleteRecordLogically(conn, vo, regUser);
    }
		
    // Reached only if the chosen action threw no DAOException, so a failed write leaves the sync
    // type set and a later call repeats the same action.
    vo.setEntitySyncType(0);
  }

  /**
   * Inserts a new row; the binding order 1 to 12 must match SQL_CREATE: key pair, three text
   * fields, four integer references, then user, status and time.
   */
  private void createRecord(DBConnection conn, NatLangUserVo vo , String regUser)  throws DAOException  {
      PreparedStatement ps = null;
      try {
        ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn)
          ,
          SQL_CREATE,
          true
        );

        // A null Integer wrapper is bound as SQL NULL instead of being unboxed, the pattern used
        // for every integer column in this class.
        if ( vo.getEnvId() != null )
          ps.setInt( 1, vo.getEnvId().intValue());
        else
          ps.setNull( 1, java.sql.Types.INTEGER);


        // A fresh id is always drawn from ObjectIDGenerator, replacing any id the caller set, so
        // after the call the vo holds the id that was actually inserted.
        vo.setNatLangUserId(ObjectIDGenerator.getObjectId("NatLangUserVo"));
        if ( vo.getNatLangUserId() != null )
          ps.setInt( 2, vo.getNatLangUserId().intValue());
        else
          ps.setNull( 2, java.sql.Types.INTEGER);

        ps.setString( 3, vo.getNatLangType());
        ps.setString( 4, vo.getNatLangQuestion());
        ps.setString( 5, vo.getNatLangAnswer());

        if ( vo.getNatLangId() != null )
          ps.setInt( 6, vo.getNatLangId().intValue());
        else
          ps.setNull( 6, java.sql.Types.INTEGER);

        if ( vo.getNatLangSysId() != null )
          ps.setInt( 7, vo.getNatLangSysId().intValue());
        else
          ps.setNull( 7, java.sql.Types.INTEGER);

        if ( vo.getShellCommId() != null )
          ps.setInt( 8, vo.getShellCommId().intValue());
        else
          ps.setNull( 8, java.sql.Types.INTEGER);

        if ( vo.getLangId() != null )
          ps.setInt( 9, vo.getLangId().intValue());
        else
          ps.setNull( 9, java.sql.Types.INTEGER);

        // The registration fields are written back onto the vo before binding (user from the
        // argument, status 0, current time), so the caller sees what was stored.
        vo.setRegUser(regUser);
        ps.setString( 10, vo.getRegUser());
        vo.setRegStatus(new Integer(0));
        ps.setInt( 11, vo.getRegStatus().intValue());
        vo.setRegDate(new java.util.Date());
        ps.setTimestamp( 12, new java.sql.Timestamp(vo.getRegDate().getTime()));

        ps.execute();

        insertLog(conn, vo, regUser, "I");
      } catch ( SQLException e ) {
        throw new DAOException( e, ps.toString());
      } finally {
        try {
          ps.close();
        } catch ( SQLException se ) {
          throw new DAOException( se);
        }
      }
    }

  /**
   * Uses the stored row to decide: no row means create, while a found row is updated when isSame
   * reports a difference or its status is 1, the value deleteRecordLogically writes. updateRecord
   * then sets the status back to 0. If neither holds, nothing is written or logged.
   */
  private void createOrUpdateRecord(DBConnection conn, NatLangUserVo vo, String regUser)  throws DAOException 
  {
    NatLangUserVo dbVo = getNatLangUserVo(conn, 
										vo.getEnvId(),
										vo.getNatLangUserId());

		// When the key is not found, createRecord still draws a new id, so the caller's id is
		// discarded: a vo carrying id 42 that is absent from the table ends up stored under a
		// newly generated id, not 42.
		if (dbVo == null) {
      //Does not exist create it
      createRecord(conn, vo, regUser);
    } else {
      if (!dbVo.isSame(vo) || (dbVo.getRegStatus().intValue() == 1)) {
        //Exist then update it
        updateRecord(conn, vo, regUser);
      }
    }
  }
	
	/**
	 * Writes an audit row only when Parameters.mustLog() is true, returning before any statement
	 * is taken otherwise. The codes passed in here are I, U and D, with D used for both kinds of
	 * delete.
	 */
	protected void insertLog(DBConnection conn, NatLangUserVo vo, String regUser, String activityType) throws DAOException {
		if (!Parameters.mustLog())
			return;
		
    PreparedStatement ps = null;
    try {
      ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn)
        ,
        SQL_CREATE_LOG,
        true
      );

      if ( vo.getEnvId() != null )
        ps.setInt( 1, vo.getEnvId().intValue());
      else
        ps.setNull( 1, java.sql.Types.INTEGER);

      if ( vo.getNatLangUserId() != null )
        ps.setInt( 2, vo.getNatLangUserId().intValue());
      else
        ps.setNull( 2, java.sql.Types.INTEGER);

      ps.setString( 3, vo.getNatLangType());
      ps.setString( 4, vo.getNatLangQuestion());
      ps.setString( 5, vo.getNatLangAnswer());

      if ( vo.getNatLangId() != null )
        ps.setInt( 6, vo.getNatLangId().intValue());
      else
        ps.setNull( 6, java.sql.Types.INTEGER);

      if ( vo.getNatLangSysId() != null )
        ps.setInt( 7, vo.getNatLangSysId().intValue());
      else
        ps.setNull( 7, java.sql.Types.INTEGER);

      if ( vo.getShellCommId() != null )
        ps.setInt( 8, vo.getShellCommId().intValue());
      else
        ps.setNull( 8, java.sql.Types.INTEGER);

      if ( vo.getLangId() != null )
        ps.setInt( 9, vo.getLangId().intValue());
      else
        ps.setNull( 9, java.sql.Types.INTEGER);

      // Takes the regUser argument rather than the vo field, because deleteRecord and
      // deleteRecordLogically never set the vo's user.
      ps.setString( 10, regUser);
      // A null status is logged as 0 instead of NULL.
      if ( vo.getRegStatus() != null )
        ps.setInt( 11, vo.getRegStatus().intValue());
      else
				ps.setInt( 11, 0);

      // The log time is taken at this moment, not from the vo's regDate, so it can differ slightly
      // from the row's own timestamp.
      ps.setTimestamp( 12, new java.sql.Timestamp((new java.util.Date()).getTime()));
      ps.setString( 13, activityType);
      
      ps.execute();
    } catch ( SQLException e ) {
      throw new DAOException( e, ps.toString());
    } finally {
      try {
        ps.close();
      } catch ( SQLException se ) {
        throw new DAOException( se);
      }
    }
	}	

  /**
   * Overwrites every data column. The key is bound last, at 11 and 12, to match SQL_UPDATE's
   * order. Like createRecord, it stamps the user, status 0 and the current time onto the vo before
   * binding, and it logs with code U.
   */
  private void updateRecord(DBConnection conn, NatLangUserVo vo , String regUser)  throws DAOException  {
      PreparedStatement ps = null;
      try {
        ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn)
          ,
          SQL_UPDATE,
          true
        );

        ps.setString( 1, vo.getNatLangType());
        ps.setString( 2, vo.getNatLangQuestion());
        ps.setString( 3, vo.getNatLangAnswer());

        if ( vo.getNatLangId() != null )
          ps.setInt( 4, vo.getNatLangId().intValue());
        else
          ps.setNull( 4, java.sql.Types.INTEGER);

        if ( vo.getNatLangSysId() != null )
          ps.setInt( 5, vo.getNatLangSysId().intValue());
        else
          ps.setNull( 5, java.sql.Types.INTEGER);

        if ( vo.getShellCommId() != null )
          ps.setInt( 6, vo.getShellCommId().intValue());
        else
          ps.setNull( 6, java.sql.Types.INTEGER);

        if ( vo.getLangId() != null )
          ps.setInt( 7, vo.getLangId().intValue());
        else
          ps.setNull( 7, java.sql.Types.INTEGER);

        vo.setRegUser(regUser);
        ps.setString( 8, vo.getRegUser());
        vo.setRegStatus(new Integer(0));
        ps.setInt( 9, vo.getRegStatus().intValue());
        vo.setRegDate(new java.util.Date());
        ps.setTimestamp( 10, new java.sql.Timestamp(vo.getRegDate().getTime()));
        if ( vo.getEnvId() != null )
          ps.setInt( 11, vo.getEnvId().intValue());
        else
          ps.setNull( 11, java.sql.Types.INTEGER);

        if ( vo.getNatLangUserId() != null )
          ps.setInt( 12, vo.getNatLangUserId().intValue());
        else
          ps.setNull( 12, java.sql.Types.INTEGER);

        ps.execute();
        insertLog(conn, vo, regUser, "U");
      } catch ( SQLException e ) {
        throw new DAOException( e, ps.toString());
      } finally {
        try {
          ps.close();
        } catch ( SQLException se ) {
          throw new DAOException( se);
        }
      }
    }

  /**
   * Runs the comparison query with the key, all data values and the status. Only when it returns
   * no row is the full updateRecord run. If at least one row comes back, nothing is written or
   * logged.
   */
  private void updateIfChanged(DBConnection conn, NatLangUserVo vo, String regUser)  throws DAOException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP,true);
			if (vo.getEnvId() != null)
				ps.setInt(1, vo.getEnvId().intValue());
			else
				ps.setNull(1, java.sql.Types.INTEGER);
        
			if (vo.getNatLangUserId() != null)
				ps.setInt(2, vo.getNatLangUserId().intValue());
			else
				ps.setNull(2, java.sql.Types.INTEGER);
        
			ps.setString(3, vo.getNatLangType());
			ps.setString(4, vo.getNatLangQuestion());
			ps.setString(5, vo.getNatLangAnswer());
        
			if (vo.getNatLangId() != null)
				ps.setInt(6, vo.getNatLangId().intValue());
			else
				ps.setNull(6, java.sql.Types.INTEGER);
        
			if (vo.getNatLangSysId() != null)
				ps.setInt(7, vo.getNatLangSysId().intValue());
			else
				ps.setNull(7, java.sql.Types.INTEGER);
        
			if (vo.getShellCommId() != null)
				ps.setInt(8, vo.getShellCommId().intValue());
			else
				ps.setNull(8, java.sql.Types.INTEGER);
        
			if (vo.getLangId() != null)
				ps.setInt(9, vo.getLangId().intValue());
			else
				ps.setNull(9, java.sql.Types.INTEGER);
        
			// Status is part of the comparison, so a null status is bound here as NULL, unlike
			// insertLog, which substitutes 0.
			if (vo.getRegStatus() != null)
				ps.setInt(10, vo.getRegStatus().intValue());
			else
				ps.setNull(10, java.sql.Types.INTEGER);
        
			rs = ps.executeQuery();
			if (!rs.next()) {
				updateRecord(conn, vo, regUser);
			} 
		} 
		catch (SQLException e) {
			throw new DAOException(e, ps.toString());
		} 
		finally {
			try {
				ps.close();
			} 
			catch (SQLException se) {
				throw new DAOException(se);
			}
		}
	} 

  /**
   * Physical delete by the key pair alone; the D log row written afterwards still carries the vo's
   * other values as they are in memory.
   */
  private void deleteRecord(DBConnection conn, NatLangUserVo vo , String regUser)  throws DAOException 
	{
      PreparedStatement ps = null;
      try {
        ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn)
          ,
          SQL_DELETE,
          true
        );

        if ( vo.getEnvId() != null )
          ps.setInt( 1, vo.getEnvId().intValue());
        else
          ps.setNull( 1, java.sql.Types.INTEGER);

        if ( vo.getNatLangUserId() != null )
          ps.setInt( 2, vo.getNatLangUserId().intValue());
        else
          ps.setNull( 2, java.sql.Types.INTEGER);

        ps.execute();
        insertLog(conn, vo, regUser, "D");
      } catch ( SQLException e ) {
        throw new DAOException( e, ps.toString());
      } finally {
        try {
          ps.close();
        } catch ( SQLException se ) {
          throw new DAOException( se);
        }
      }
    }

  /**
   * Marks the row deleted through the update statement: same twelve positions as updateRecord,
   * with the argument user, status 1 and the current time. Unlike updateRecord it leaves the vo
   * untouched, so the D log row records the vo's own status rather than 1.
   */
  private void deleteRecordLogically(DBConnection conn, NatLangUserVo vo , String regUser)  throws DAOException  {
      PreparedStatement ps = null;
      try {
        ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn)
          ,
          SQL_DELETE_LOGICAL,
          true
        );

        ps.setString( 1, vo.getNatLangType());
        ps.setString( 2, vo.getNatLangQuestion());
        ps.setString( 3, vo.getNatLangAnswer());

        if ( vo.getNatLangId() != null )
          ps.setInt( 4, vo.getNatLangId().intValue());
        else
          ps.setNull( 4, java.sql.Types.INTEGER);

        if ( vo.getNatLangSysId() != null )
          ps.setInt( 5, vo.getNatLangSysId().intValue());
        else
          ps.setNull( 5, java.sql.Types.INTEGER);

        if ( vo.getShellCommId() != null )
          ps.setInt( 6, vo.getShellCommId().intValue());
        else
          ps.setNull( 6, java.sql.Types.INTEGER);

        if ( vo.getLangId() != null )
          ps.setInt( 7, vo.getLangId().intValue());
        else
          ps.setNull( 7, java.sql.Types.INTEGER);

        ps.setString( 8, regUser);
        ps.setInt( 9, 1);
        ps.setTimestamp(10, new java.sql.Timestamp((new java.util.Date()).getTime()));
 
        if ( vo.getEnvId() != null )
          ps.setInt( 11, vo.getEnvId().intValue());
        else
          ps.setNull( 11, java.sql.Types.INTEGER);

        if ( vo.getNatLangUserId() != null )
          ps.setInt( 12, vo.getNatLangUserId().intValue());
        else
          ps.setNull( 12, java.sql.Types.INTEGER);

        ps.execute();
        insertLog(conn, vo, regUser, "D");
      } catch ( SQLException e ) {
        throw new DAOException( e, ps.toString());
      } finally {
        try {
          ps.close();
        } catch ( SQLException se ) {
          throw new DAOException( se);
        }
      }
    }

  /**
   * Loads one row by key and returns null when none matches; only the first row of the result is
   * read.
   */
  public NatLangUserVo getNatLangUserVo(DBConnection conn
  	
  												,
													java.lang.Integer v_ENV_ID
														,
													java.lang.Integer v_NAT_LANG_USER_ID_AUTO
        )
  	 throws DAOException
  {
    NatLangUserVo vo = null;
    ResultSet rs;
    PreparedStatement ps = null;
    try
    {
      ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn)
      ,
      SQL_FINDBYPRIMARYKEY,
      true
      );

      if (v_ENV_ID != null )
        ps.setInt( 1, v_ENV_ID.intValue());
      else
        ps.setNull( 1, java.sql.Types.INTEGER);

      if (v_NAT_LANG_USER_ID_AUTO != null )
        ps.setInt( 2, v_NAT_LANG_USER_ID_AUTO.intValue());
      else
        ps.setNull( 2, java.sql.Types.INTEGER);


      rs = ps.executeQuery();
      if ( rs.next() ) {
          vo = createNatLangUserVo ( conn, rs);
      }
    } catch ( SQLException e ) {
      throw new DAOException( e, ps.toString());
    } finally {
      try {
        ps.close();
      } catch ( SQLException se ) {
        throw new DAOException( se);
      }
    }
		
		return ( vo);
  }

  /**
   * Builds a new vo from the current row. Integer columns are tested with getString first because
   * JDBC getInt returns 0 for SQL NULL, so a NULL column stays a null Integer instead of becoming
   * 0.
   */
  protected NatLangUserVo createNatLangUserVo ( DBConnection conn, ResultSet rs)
    throws DAOException, SQLException
  {
    NatLangUserVo vo = new NatLangUserVo();

    if ( rs.getString("ENV_ID") != null )
      vo.setEnvId(new Integer(rs.getInt("ENV_ID")));

    if ( rs.getString("NAT_LANG_USER_ID_AUTO") != null )
      vo.setNatLangUserId(new Integer(rs.getInt("NAT_LANG_USER_ID_AUTO")));

    // Text columns are copied as they are, so a NULL column becomes null directly.
    vo.setNatLangType(rs.getString("NAT_LANG_TYPE"));

    vo.setNatLangQuestion(rs.getString("NAT_LANG_QUESTION"));

    vo.setNatLangAnswer(rs.getString("NAT_LANG_ANSWER"));

    if ( rs.getString("NAT_LANG_ID") != null )
      vo.setNatLangId(new Integer(rs.getInt("NAT_LANG_ID")));

    if ( rs.getString("NAT_LANG_SYS_ID") != null )
      vo.setNatLangSysId(new Integer(rs.getInt("NAT_LANG_SYS_ID")));

    if ( rs.getString("SHELL_COMM_ID") != null )
      vo.setShellCommId(new Integer(rs.getInt("SHELL_COMM_ID")));

    if ( rs.getString("LANG_ID") != null )
      vo.setLangId(new Integer(rs.getInt("LANG_ID")));

    vo.setRegUser(rs.getString("REG_USER"));

    if ( rs.getString("REG_STATUS") != null )
      vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

    vo.setRegDate(rs.getTimestamp("REG_DATE"));

    return ( vo);
  }

/**
 * Same mapping, but into a vo the caller supplies. An integer field whose column is NULL keeps its
 * previous value, while the text fields, REG_USER and REG_DATE are always overwritten, null
 * included.
 */
protected void createNatLangUserVo ( ResultSet rs, NatLangUserVo vo)
	throws DAOException, SQLException
{

    if ( rs.getString("ENV_ID") != null )
      vo.setEnvId(new Integer(rs.getInt("ENV_ID")));

    if ( rs.getString("NAT_LANG_USER_ID_AUTO") != null )
      vo.setNatLangUserId(new Integer(rs.getInt("NAT_LANG_USER_ID_AUTO")));

    vo.setNatLangType(rs.getString("NAT_LANG_TYPE"));

    vo.setNatLangQuestion(rs.getString("NAT_LANG_QUESTION"));

    vo.setNatLangAnswer(rs.getString("NAT_LANG_ANSWER"));

    if ( rs.getString("NAT_LANG_ID") != null )
      vo.setNatLangId(new Integer(rs.getInt("NAT_LANG_ID")));

    if ( rs.getString("NAT_LANG_SYS_ID") != null )
      vo.setNatLangSysId(new Integer(rs.getInt("NAT_LANG_SYS_ID")));

    if ( rs.getString("SHELL_COMM_ID") != null )
      vo.setShellCommId(new Integer(rs.getInt("SHELL_COMM_ID")));

    if ( rs.getString("LANG_ID") != null )
      vo.setLangId(new Integer(rs.getInt("LANG_ID")));

    vo.setRegUser(rs.getString("REG_USER"));

    if ( rs.getString("REG_STATUS") != null )
      vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));

    vo.setRegDate(rs.getTimestamp("REG_DATE"));


  }

}
