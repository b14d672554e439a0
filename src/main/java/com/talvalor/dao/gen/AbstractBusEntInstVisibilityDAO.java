/*
 * Reads and writes visibility rows keyed by an environment id, a business entity instance id and a
 * pool id, using SQL text loaded once from a message bundle. synchronizeDB reads the value
 * object's sync type and routes it to create, save, update, compare-then-update, physical delete
 * or logical delete. Each write then adds an audit row through insertLog, tagged with an action
 * letter, when Parameters.mustLog() allows it. getBusEntInstVisibilityVo reads a row back and maps
 * it into a new value object. Every method binds the three keys the same way, with a null key
 * bound as SQL NULL, and closes its own statement.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntInstVisibilityVo;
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

public abstract class AbstractBusEntInstVisibilityDAO extends ConnectionDAO {

  private static I18N messages = new I18N(
				   "com.talvalor.dao.gen.BusEntInstVisibilityDAO");
  protected static final String SQL_CREATE 	     = messages.getString("SQL_CREATE");
  protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
  protected static final String SQL_UPDATE 	     = messages.getString("SQL_UPDATE");
  protected static final String SQL_DELETE	     = messages.getString("SQL_REMOVE");
  /**
   * SQL_DELETE_LOGICAL reads the same SQL_UPDATE key, so a logical delete runs the same statement
   * as updateRow and differs only in the bound values. logicalDeleteRow must therefore bind in the
   * same order: flags, user, status, date, then the three keys.
   */
  protected static final String SQL_DELETE_LOGICAL   = messages.getString("SQL_UPDATE");
  protected static final String SQL_UPDATE_CMP 	     = messages.getString("SQL_UPDATE_CMP");
  protected static final String SQL_CREATE_LOG 	     = messages.getString("SQL_CREATE_LOG");  

  public AbstractBusEntInstVisibilityDAO(){}

  // sync types: 1 create, 2 save, 3 update, 4 update if changed, 5 remove, 6 logical remove
  public void synchronizeDB(DBConnection conn, BusEntInstVisibilityVo vo,
		 	    String user)
	  		  throws DAOException {
	// Types 1 to 4 and types 5 and 6 are tested in two separate chains, but a vo holds a single
	// type, so at most one branch runs. Any other value, including 0, writes nothing.
	if (vo.getEntitySyncType() == 1) {
	  createRow(conn, vo, user);
	} else if (vo.getEntitySyncType() == 2) {
	  saveRow(conn, vo, user);
        } else if (vo.getEntitySyncType() == 3) { 
          updateRow(conn, vo, user);
	} else if (vo.getEntitySyncType() == 4) {
	  updateRowIfChanged(conn, vo, user);
	}
        if (vo.getEntitySyncType() == 5) {
          deleteRow(conn, vo, user);
	} else if (vo.getEntitySyncType() == 6) {
	  logicalDeleteRow(conn, vo, user);
	}
        // The type is reset to 0 after the work is done. Calling again with the same vo does
        // nothing until the caller sets a new type.
        vo.setEntitySyncType(0);
  }

  /**
   * Besides binding the keys and flags, createRow stamps the vo itself with the user, status 0 and
   * the current date. The caller's object then holds the same audit values that were stored.
   */
  private void createRow(DBConnection conn, BusEntInstVisibilityVo vo, String user)
			      throws DAOException {
    PreparedStatement s = null;
    try {
      s = StatementFactory.getStatement( getDBConnection(conn), SQL_CREATE, true);
      if (vo.getEnvId() != null) {
        s.setInt( 1, vo.getEnvId().intValue() );
      } else {
        s.setNull( 1, Types.INTEGER);
      }
      if (vo.getBusEntInstId() != null) {
        s.setInt( 2, vo.getBusEntInstId().intValue() );
      } else s.setNull( 2, Types.INTEGER);
      if (vo.getPoolId() != null) {
        s.setInt( 3, vo.getPoolId().intValue() );
      } else s.setNull( 3, Types.INTEGER);
      s.setString( 4, vo.getBusEntInstVisFlags());
    
      vo.setRegUser( user );
	s.setString( 5, vo.getRegUser());
      
       vo.setRegStatus( new Integer (0) );
      s.setInt( 6, vo.getRegStatus().intValue() );
      vo.setRegDate( new java.util.Date() );
      s.setTimestamp( 7, new Timestamp(vo.getRegDate().getTime()) );
      s.execute();

       // The log row is written only after the insert has executed. If the insert throws, no "I"
       // log row is added.
       insertLog( conn, vo, user, "I" );

	
    } catch (SQLException sqe) {
      // The DAOException carries the statement's string form along with the SQL error.
      throw new DAOException(sqe, s.toString());
    } finally {
        try {
          s.close( );
        } catch (SQLException sqe) {
          throw new DAOException(sqe);
        }
    }
    
  }

  /**
   * Acts as an insert-or-update. For example, if no row exists for keys (1, 2, 3), it creates one.
   * If a row exists, isSame is true and its status is 0, nothing is written. If the stored row has
   * status 1, it is updated, and because updateRow writes status 0 the row becomes active again.
   */
  private void saveRow(DBConnection conn, BusEntInstVisibilityVo vo, String user)
			      throws DAOException {
    BusEntInstVisibilityVo vo1 = getBusEntInstVisibilityVo( conn,
                                 vo.getEnvId(), vo.getBusEntInstId(), vo.getPoolId() );
    if( vo1 == null ) {
       createRow( conn, vo, user );
    } else {
       if( !vo1.isSame( vo ) || vo1.getRegStatus().intValue() == 1 ) { 
         updateRow( conn, vo, user );
       }
    }
  }

  /**
   * The audit row records the regUser argument, not the vo's stored user, and stamps the current
   * time rather than the vo's registration date. When the vo has no status, 0 is logged.
   */
  protected void insertLog( DBConnection conn, BusEntInstVisibilityVo vo, String regUser, String action )
                              throws DAOException {
    // When logging is disabled the method returns before any statement is prepared.
    if( !Parameters.mustLog() ) {
        return;
    }
    PreparedStatement s = null;
    try {
      s = StatementFactory.getStatement( getDBConnection(conn), SQL_CREATE_LOG, true);
      if (vo.getEnvId() != null) {
        s.setInt( 1, vo.getEnvId().intValue() );
      } else {
        s.setNull( 1, Types.INTEGER);
      }
      if (vo.getBusEntInstId() != null) {
        s.setInt( 2, vo.getBusEntInstId().intValue() );
      } else s.setNull( 2, Types.INTEGER);
      if (vo.getPoolId() != null) {
        s.setInt( 3, vo.getPoolId().intValue() );
      } else s.setNull( 3, Types.INTEGER);
      s.setString( 4, vo.getBusEntInstVisFlags());
    
	s.setString( 5, regUser);
      if( vo.getRegStatus() != null ) {
        s.setInt( 6, vo.getRegStatus().intValue() );
      } else {
        s.setInt( 6, 0 );
      }
      s.setTimestamp( 7, new Timestamp( ( new java.util.Date() ).getTime() ) );
	// The action letters this class passes are "I" for insert, "U" for update and "D" for both
	// kinds of delete.
	s.setString( 8, action );
      s.execute();
	
    } catch (SQLException sqe) {
      throw new DAOException(sqe, s.toString());
    } finally {
        try {
          s.close( );
        } catch (SQLException sqe) {
          throw new DAOException(sqe);
        }
    }
    
  }

  /**
   * Positions 1 to 4 carry the new flags and audit values; positions 5 to 7 carry the keys.
   * updateRow always writes status 0, so an update also undoes an earlier logical delete.
   */
  private void updateRow( DBConnection conn, BusEntInstVisibilityVo vo, String user )
                             throws DAOException {
    PreparedStatement s = null;
    try {
      s = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
	s.setString( 1, vo.getBusEntInstVisFlags());
      
       vo.setRegUser( user );
	  s.setString( 2, vo.getRegUser());
       // The vo is updated in place with the user, status and date, so after the call it matches
       // what was written.
       vo.setRegStatus( new Integer( 0 ) );
	  s.setInt( 3, vo.getRegStatus().intValue() );
       vo.setRegDate( new java.util.Date() );
	  s.setTimestamp( 4, new Timestamp(vo.getRegDate().getTime()) );
      if (vo.getEnvId() != null) {
      	s.setInt( 5, vo.getEnvId().intValue() );
      } else {
        s.setNull( 5, Types.INTEGER);
      }
      if (vo.getBusEntInstId() != null) {
        s.setInt( 6, vo.getBusEntInstId().intValue() );
      } else s.setNull( 6, Types.INTEGER);
      if (vo.getPoolId() != null) {
        s.setInt( 7, vo.getPoolId().intValue() );
      } else s.setNull( 7, Types.INTEGER);
      s.execute() ;
	  // The "U" log row is written after the update and uses the vo values that were just set.
	  insertLog( conn, vo, user, "U" );
      
    } catch (SQLException sqe) {
      throw new DAOException(sqe,s.toString());
    } finally {
        try {
          s.close();
        } catch (SQLException sqe) {
          throw new DAOException(sqe);
        }
    }
    
  }

  /**
   * The query binds the keys together with the current flags and status. It acts as an equality
   * test against the stored row. For example, if the stored flags are "A" and the vo holds "B", no
   * row matches and updateRow runs.
   */
  private void updateRowIfChanged(DBConnection conn, BusEntInstVisibilityVo vo, String user)
                                    throws DAOException {
      PreparedStatement s = null;
      ResultSet rs = null;

      try  {
       s = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
          if (vo.getEnvId() != null) {
            s.setInt( 1, vo.getEnvId().intValue() );
          } else {
            s.setNull( 1, Types.INTEGER);
          }
          if (vo.getBusEntInstId() != null) {
            s.setInt( 2, vo.getBusEntInstId().intValue() );
          } else s.setNull( 2, Types.INTEGER);
          if (vo.getPoolId() != null) {
            s.setInt( 3, vo.getPoolId().intValue() );
          } else s.setNull( 3, Types.INTEGER);
        s.setString( 4, vo.getBusEntInstVisFlags());
          if( vo.getRegStatus() != null ) {
            s.setInt( 5, vo.getRegStatus().intValue() );
          } else {
            // A null status is bound as SQL NULL here, whereas insertLog falls back to 0 for the
            // same case.
            s.setNull( 5, Types.INTEGER);
          }

	  	rs = s.executeQuery();
          // no matching row means the stored values differ
          if( !rs.next( )) {
            updateRow( conn, vo, user);
          }
      
      } catch (SQLException sqe) {
        throw(new DAOException(sqe, s.toString()));
      } finally {
          try {
            s.close();
          } catch (SQLException sqe) {
            throw new DAOException(sqe);
          }
      }
  }

  /**
   * Only the three keys are bound. The "D" log row takes the flags and status from the vo passed
   * in.
   */
  private void deleteRow( DBConnection conn, BusEntInstVisibilityVo vo, String user )
                             throws DAOException {
    PreparedStatement s = null;
    try {
      s = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
      if (vo.getEnvId() != null) {
        s.setInt( 1, vo.getEnvId().intValue() );
      } else {
        s.setNull( 1, Types.INTEGER);
      }
      if (vo.getBusEntInstId() != null) {
        s.setInt( 2, vo.getBusEntInstId().intValue() );
      } else s.setNull( 2, Types.INTEGER);
      if (vo.getPoolId() != null) {
        s.setInt( 3, vo.getPoolId().intValue() );
      } else s.setNull( 3, Types.INTEGER);
      s.execute() ;
	  insertLog( conn, vo, user, "D" );
      
    } catch (SQLException sqe) {
      throw new DAOException(sqe,s.toString());
    } finally {
        try {
          s.close();
        } catch (SQLException sqe) {
          throw new DAOException(sqe);
        }
    }
    
  }

  /**
   * Marks the row with status 1, the given user and the current time instead of removing it.
   * Unlike updateRow, it leaves the vo's own audit fields unchanged.
   */
  private void logicalDeleteRow( DBConnection conn, BusEntInstVisibilityVo vo, String user )
                             throws DAOException {
    PreparedStatement s = null;
    try {
      s = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);
    s.setString( 1, vo.getBusEntInstVisFlags());
	s.setString( 2, user );
      // Status 1 is the marker that saveRow checks to decide whether a stored row needs to be
      // revived.
      s.setInt( 3, 1 );
      s.setTimestamp( 4, new Timestamp(( new java.util.Date()).getTime()) );
      if (vo.getEnvId() != null) {
      	s.setInt( 5, vo.getEnvId().intValue() );
      } else {
        s.setNull( 5, Types.INTEGER);
      }
      if (vo.getBusEntInstId() != null) {
        s.setInt( 6, vo.getBusEntInstId().intValue() );
      } else s.setNull( 6, Types.INTEGER);
      if (vo.getPoolId() != null) {
        s.setInt( 7, vo.getPoolId().intValue() );
      } else s.setNull( 7, Types.INTEGER);
      s.execute() ;
	  // This writes the same "D" action as a physical delete. The logged status comes from the vo,
	  // not from the 1 just written.
	  insertLog( conn, vo, user, "D" );
      
    } catch (SQLException sqe) {
      throw new DAOException(sqe,s.toString());
    } finally {
        try {
          s.close();
        } catch (SQLException sqe) {
          throw new DAOException(sqe);
        }
    }
    
  }

  

  /**
   * Returns null when no row matches. If more than one row comes back, only the first is mapped.
   */
  public BusEntInstVisibilityVo getBusEntInstVisibilityVo(DBConnection conn,
					   Integer envId, Integer busEntInstId, 
					   Integer poolId )
					throws DAOException {

    BusEntInstVisibilityVo vo = null;
    PreparedStatement s = null;
    ResultSet r = null;
    try {
      s = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
      if (envId != null) {
      	s.setInt( 1, envId.intValue() );
      } else {
        s.setNull( 1, Types.INTEGER);
      }
      if (busEntInstId != null) {
        s.setInt( 2, busEntInstId.intValue() );
      } else s.setNull( 2, Types.INTEGER);
      if (poolId != null) {
        s.setInt( 3, poolId.intValue() );
      } else s.setNull( 3, Types.INTEGER);
      r = s.executeQuery( );

      if( r.next() ) {
        vo = createBusEntInstVisibilityVo( conn, r );
      }
      return vo;
    } catch (SQLException sqe) {
      throw(new DAOException(sqe, s.toString() ));
    } finally {
        try {
          s.close( );
        } catch (SQLException sqe) {
          throw new DAOException(sqe);
        }
    }
  }

  /**
   * Each numeric column is first read with getString. A SQL NULL then leaves the Integer field
   * null, instead of the 0 that getInt would return.
   */
  protected BusEntInstVisibilityVo createBusEntInstVisibilityVo( DBConnection conn, ResultSet r )
				  throws DAOException, SQLException {

    BusEntInstVisibilityVo vo = new BusEntInstVisibilityVo();
    
      if (r.getString("ENV_ID" ) != null) {
      	vo.setEnvId( new Integer (r.getInt("ENV_ID" )) );
      } 
      if (r.getString("BUS_ENT_INST_ID" ) != null) {
      	vo.setBusEntInstId( new Integer (r.getInt("BUS_ENT_INST_ID" )) );
      }
      if (r.getString("POOL_ID" ) != null) {
      	vo.setPoolId( new Integer (r.getInt("POOL_ID" )) );
      }
	vo.setBusEntInstVisFlags( r.getString("BUS_ENT_INST_VIS_FLAGS") );
	vo.setRegUser( r.getString("REG_USER") );
      if (r.getString("REG_STATUS" ) != null) {
      	vo.setRegStatus( new Integer (r.getInt("REG_STATUS" )) );
      }
	// The timestamp is stored directly as the vo's date, so a NULL column gives a null date.
	vo.setRegDate( r.getTimestamp("REG_DATE") );

    return vo;
  }

  /**
   * Fills a vo supplied by the caller using the same column mapping. A field whose key or status
   * column is NULL keeps its previous value instead of being cleared, because its setter is not
   * called.
   */
  protected void createBusEntInstVisibilityVo( ResultSet r, BusEntInstVisibilityVo vo )
				  throws DAOException, SQLException {


      if (r.getString("ENV_ID" ) != null) {
      	vo.setEnvId( new Integer (r.getInt("ENV_ID" )) );
      } 
      if (r.getString("BUS_ENT_INST_ID" ) != null) {
      	vo.setBusEntInstId( new Integer (r.getInt("BUS_ENT_INST_ID" )) );
      }
      if (r.getString("POOL_ID" ) != null) {
      	vo.setPoolId( new Integer (r.getInt("POOL_ID" )) );
      }
	vo.setBusEntInstVisFlags( r.getString("BUS_ENT_INST_VIS_FLAGS") );
	vo.setRegUser( r.getString("REG_USER") );
      if (r.getString("REG_STATUS" ) != null) {
      	vo.setRegStatus( new Integer (r.getInt("REG_STATUS" )) );
      }
	vo.setRegDate( r.getTimestamp("REG_DATE") );

  }

}
