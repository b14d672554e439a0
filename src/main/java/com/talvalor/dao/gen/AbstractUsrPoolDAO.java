/*
 * Maps rows of USR_POOL, keyed by user login and pool id, to UsrPoolVo objects and back, using SQL
 * texts read from a message bundle when the class is initialised. synchronizeDB is the entry point
 * for writes: it reads the object's sync type, routes to one private insert, save, update,
 * conditional-update or delete method, then resets the type to 0. Each write method binds the
 * object's fields and, after its statement runs, calls insertLog with an operation letter.
 * insertLog writes a history row only when Parameters.mustLog() is true. getUsrPoolVo and the two
 * createUsrPoolVo methods handle reads and the mapping from a result row to an object.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.UsrPoolVo;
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
* Object Relational Mapping Utility
*
* DAO for USR_POOL
*/
public abstract class AbstractUsrPoolDAO extends ConnectionDAO {

  /**
   * Every SQL constant below is read from this bundle by key while the class is initialised, so
   * each statement text is fixed for the life of the class.
   */
  private static I18N messages = new I18N("com.talvalor.dao.gen.UsrPoolDAO");

  protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
  protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
  protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
  protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
  protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");


  /**
   * Query used by updateUsrPoolIfChanged; it takes login, pool id and status as its three
   * parameters.
   */
  protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");


	/**
	 * Insert statement for the history rows that insertLog writes.
	 */
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

 /**
   * 	This is used to control the synchronization with the database of
	 * the information associated to this value object.
   **/
   public void synchronizeDB(DBConnection connection, UsrPoolVo dataObject, String user) throws DAOException {
     // sync types: 1 insert, 2 save, 3 update, 4 update if changed, 5 hard delete, 6 logical delete
     if (dataObject.getEntitySyncType() == 1) {
       insertUsrPool(connection, dataObject, user);
     } else if (dataObject.getEntitySyncType() == 2) {
       saveUsrPool(connection, dataObject, user);
     } else if (dataObject.getEntitySyncType() == 3) {
       updateUsrPool(connection, dataObject, user);
     } else if (dataObject.getEntitySyncType() == 4) {
       updateUsrPoolIfChanged(connection, dataObject, user);
     }
     // Deletes sit in a separate if chain, but the sync type is a single value, so at most one
     // branch in either chain runs. A value outside 1 to 6 does no database work and is only
     // reset.
     if (dataObject.getEntitySyncType() == 5) {
       deleteUsrPool(connection, dataObject, user);
     } else if (dataObject.getEntitySyncType() == 6) {
       deleteUsrPoolLogically(connection, dataObject, user);
     }
     // Resetting to 0 means a second call with the same object does nothing until the caller sets
     // a new sync type.
     dataObject.setEntitySyncType(0);
   } // synchronizeDB

   /**
    * 	Insert a value object into USR_POOL
   */
   private void insertUsrPool(DBConnection connection,UsrPoolVo dataObject, String user) throws DAOException {
     PreparedStatement pstmt = null;
     try {
       // The binding order must match the placeholders of SQL_CREATE: login, pool id, flags, user,
       // status, date.
       pstmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);
       pstmt.setString(1, dataObject.getUsrLogin());
       // A null pool id or flags value is bound as an SQL NULL of the matching type, so the
       // Integer is never unboxed while null.
       if (dataObject.getPoolId() != null) {
         pstmt.setInt(2, dataObject.getPoolId().intValue());
       } else {
         pstmt.setNull(2, java.sql.Types.INTEGER);
       }
       if (dataObject.getUsrPoolFlags() != null) {
         pstmt.setString(3, dataObject.getUsrPoolFlags());
       } else {
         pstmt.setNull(3, java.sql.Types.CHAR);
       }
       // Audit fields are written into the value object before binding. After the call the
       // caller's object holds the stored user, status 0 and timestamp, and insertLog reads that
       // same status.
       dataObject.setRegUser(user);
       pstmt.setString(4, dataObject.getRegUser());
       dataObject.setRegStatus(0);
       pstmt.setInt(5, dataObject.getRegStatus().intValue());
       dataObject.setRegDate(new Date());
       pstmt.setTimestamp(6, new Timestamp(dataObject.getRegDate().getTime()));
       pstmt.execute();
       // Logging runs only after execute returns, so a failed insert throws before any log row is
       // written.
       insertLog(connection,dataObject,user,"I");
     } catch (SQLException e) {
       // The statement text is attached to the wrapped exception to give context for the failure.
       throw new DAOException(e, pstmt.toString());
     } finally {
       try {
           pstmt.close();
       } catch (SQLException e) {
           throw new DAOException(e);
       }
     }
   }

   /**
    * 	Save a value object into USR_POOL
    */
    private void saveUsrPool(DBConnection connection,UsrPoolVo dataObject, String user) throws DAOException {
     // Looks up the stored row using the key that the object carries.
     UsrPoolVo updateVo = getUsrPoolVo(connection
						,dataObject.getUsrLogin()
						,dataObject.getPoolId()
     );
     // If no row exists, the object is inserted. If a row exists with status 1, which is the
     // status deleteUsrPoolLogically binds, it is updated, and that update writes status 0. A row
     // in any other status is left unchanged and nothing is logged.
     if (updateVo == null) {
       insertUsrPool(connection, dataObject, user);
     } else {
       if (updateVo.getRegStatus().intValue() == 1) {
         updateUsrPool(connection, dataObject, user);
       }
     }
    }

    /**
     * Saves a log for insert, update, logical delete, physical delete
     * operations
    */
     protected void insertLog(DBConnection connection,UsrPoolVo dataObject, String user, String operation) throws DAOException {
       // When logging is disabled, the method returns before any statement is prepared.
       if (!Parameters.mustLog()){
	 return;
			}
       PreparedStatement pstmt = null;
       try {
         pstmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);
         pstmt.setString(1, dataObject.getUsrLogin());
         if (dataObject.getPoolId() != null) {
           pstmt.setInt(2, dataObject.getPoolId().intValue());
         } else {
           pstmt.setNull(2, java.sql.Types.INTEGER);
         }
         if (dataObject.getUsrPoolFlags() != null) {
           pstmt.setString(3, dataObject.getUsrPoolFlags());
         } else {
           pstmt.setNull(3, java.sql.Types.CHAR);
         }
         pstmt.setString(4, user);
         // A null status is logged as 0, while a null pool id or flags value is logged as NULL.
         if (dataObject.getRegStatus() != null) {
           pstmt.setInt(5, dataObject.getRegStatus().intValue());
         } else {
           pstmt.setInt(5, 0);
         }
         // The log timestamp is taken fresh here, so it can differ slightly from the regDate just
         // set on the object.
         pstmt.setTimestamp(6, new Timestamp(new Date().getTime()));
         // The operation code is I, U or D, as passed by the write methods in this class.
         pstmt.setString(7, operation);
         pstmt.execute();
       } catch (SQLException e) {
         throw new DAOException(e, pstmt.toString());
       } finally {
         try {
             pstmt.close();
         } catch (SQLException e) {
             throw new DAOException(e);
         }
       }
     }
    /**
     * 	Update a value object in USR_POOL
    */
    private void updateUsrPool(DBConnection connection,UsrPoolVo dataObject, String user) throws DAOException {
     PreparedStatement pstmt = null;
     try {
        // Column values take positions 1 to 4, and the key comes last at 5 and 6, in the same
        // login-then-pool-id order that getUsrPoolVo binds.
        pstmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);
        if (dataObject.getUsrPoolFlags() != null) {
          pstmt.setString(1, dataObject.getUsrPoolFlags());
        } else {
          pstmt.setNull(1, java.sql.Types.CHAR);
        }
        // As in insertUsrPool, the object is stamped with the user, status 0 and the current date.
        // An update therefore also replaces a status of 1 written by a logical delete.
        dataObject.setRegUser(user);
        pstmt.setString(2, dataObject.getRegUser());
        dataObject.setRegStatus(0);
        pstmt.setInt(3, dataObject.getRegStatus().intValue());
        dataObject.setRegDate(new Date());
        pstmt.setTimestamp(4, new Timestamp(dataObject.getRegDate().getTime()));
        pstmt.setString(5, dataObject.getUsrLogin());
        if (dataObject.getPoolId() != null) {
          pstmt.setInt(6, dataObject.getPoolId().intValue());
        } else {
          pstmt.setNull(6, java.sql.Types.INTEGER);
        }
        pstmt.execute();
       insertLog(connection,dataObject,user,"U");
     } catch (SQLException e) {
        throw new DAOException(e, pstmt.toString());
     } finally {
         try {
             pstmt.close();
         } catch (SQLException e) {
             throw new DAOException(e);
         }
     }
   }

   /**
    * Updates the row only when no row with the same key and status exists.
    */
   private void updateUsrPoolIfChanged(DBConnection connection,UsrPoolVo dataObject,String user) throws DAOException {
         PreparedStatement pstmt = null;
         ResultSet rs  = null;
         try {
             // Binds login, pool id and the object's current status; a null status is bound as SQL
             // NULL.
             pstmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);
             pstmt.setString(1, dataObject.getUsrLogin());
             if (dataObject.getPoolId() != null) {
             pstmt.setInt(2, dataObject.getPoolId().intValue());
             } else {
             pstmt.setNull(2, java.sql.Types.INTEGER);
             }
             if (dataObject.getRegStatus() != null) {
             pstmt.setInt(3, dataObject.getRegStatus().intValue());
             } else {
             pstmt.setNull(3, java.sql.Types.INTEGER);
             }
             rs = pstmt.executeQuery();
             // updateUsrPool runs, and logs U, only when the comparison query returns no row. If
             // any row comes back, nothing is written or logged.
             if (!rs.next()) {
                updateUsrPool(connection, dataObject, user);
             }
         } catch (SQLException e) {
             throw new DAOException(e, pstmt.toString());
         } finally {
             try {
                 pstmt.close();
             } catch (SQLException e) {
                 throw new DAOException(e);
             }
         }
   }

	 /**
    * Remove a UsrPoolVo from USR_POOL.
	 */
	  private void deleteUsrPool(DBConnection connection,UsrPoolVo dataObject,String user) throws DAOException {
        PreparedStatement pstmt = null;
        try  {
           String sql = SQL_DELETE;
           pstmt = StatementFactory.getStatement(getDBConnection(connection), sql, true);
           // Only the key is bound; the object's flags and audit fields play no part in the
           // delete.
           pstmt.setString(1, dataObject.getUsrLogin());
           if (dataObject.getPoolId() != null) {
             pstmt.setInt(2, dataObject.getPoolId().intValue());
           } else {
             pstmt.setNull(2, java.sql.Types.INTEGER);
           }
          pstmt.execute();
	       // The log row is written after the delete and uses the values still held by the object.
	       insertLog(connection,dataObject,user,"D");
        } catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        } finally {
            try{
                pstmt.close();
            }catch (SQLException e){
                throw new DAOException(e);
            }
        }
   }

	 /**
    * Remove the object logically from USR_POOL.
    */
	  private void deleteUsrPoolLogically(DBConnection connection,UsrPoolVo dataObject,String user) throws DAOException {
        PreparedStatement pstmt = null;
        try  {
           String sql = SQL_DELETE_LOGICAL;
           // Uses the same six-position layout as updateUsrPool, but binds the given user, status
           // 1 and the current time directly.
           pstmt = StatementFactory.getStatement(getDBConnection(connection), sql, true);
           if (dataObject.getUsrPoolFlags() != null) {
             pstmt.setString(1, dataObject.getUsrPoolFlags());
           } else {
             pstmt.setNull(1, java.sql.Types.CHAR);
           }
           // Unlike updateUsrPool, this method does not change the value object's regUser,
           // regStatus or regDate. The following log row therefore records the object's previous
           // status, not 1.
           pstmt.setString(2, user);
           pstmt.setInt(3, 1);
           pstmt.setTimestamp(4, new Timestamp(new Date().getTime()));
           pstmt.setString(5, dataObject.getUsrLogin());
           if (dataObject.getPoolId() != null) {
             pstmt.setInt(6, dataObject.getPoolId().intValue());
           } else {
             pstmt.setNull(6, java.sql.Types.INTEGER);
           }
          pstmt.execute();
	        insertLog(connection,dataObject,user,"D");
        } catch (SQLException e) {
            throw new DAOException(e, pstmt.toString());
        } finally {
            try{
                pstmt.close();
            }catch (SQLException e){
                throw new DAOException(e);
            }
        }
   }

   /**
    * Finds a UsrPoolVo by its Primary Key
   */
   public UsrPoolVo getUsrPoolVo (DBConnection connection,String usrLogin,Integer poolId) throws DAOException {
     UsrPoolVo dataObject = null;
     PreparedStatement pstmt = null;
     ResultSet rs = null;
     try {
     // A null poolId is bound as SQL NULL, as in the write methods.
     pstmt = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY,true);
     pstmt.setString(1, usrLogin);
     if (poolId != null) {
       pstmt.setInt(2, poolId.intValue());
     } else {
       pstmt.setNull(2, java.sql.Types.INTEGER);
     }
     rs = pstmt.executeQuery();
     // Only the first row is mapped. When there is no row the method returns null, which
     // saveUsrPool uses to choose an insert.
     if (rs.next()) {
      dataObject = createUsrPoolVo(connection, rs);
     }
      return dataObject;
     } catch (SQLException e) {
       throw new DAOException(e, pstmt.toString());
     } finally {
       try{
         pstmt.close();
       }catch (SQLException e){
         throw new DAOException(e);
       }
     }
   }

   /**
    * Creates a value object for the current row of the result set.
   */
   protected UsrPoolVo createUsrPoolVo(DBConnection connection,ResultSet rs) throws DAOException, SQLException {
    UsrPoolVo dataObject = new UsrPoolVo();
    dataObject.setUsrLogin(rs.getString("USR_LOGIN"));
    // getInt returns 0 for an SQL NULL, so each nullable column is first read as a string and its
    // setter is skipped when that string is null. Example: POOL_ID NULL leaves setPoolId uncalled,
    // while POOL_ID 0 calls setPoolId(0).
    if (rs.getString("POOL_ID") != null) {
      dataObject.setPoolId(rs.getInt("POOL_ID"));
    }
    if (rs.getString("USR_POOL_FLAGS") != null) {
      dataObject.setUsrPoolFlags(rs.getString("USR_POOL_FLAGS"));
    }
    // REG_USER and REG_DATE are copied without a check, so a NULL column arrives as null.
    dataObject.setRegUser(rs.getString("REG_USER"));
    if (rs.getString("REG_STATUS") != null) {
      dataObject.setRegStatus(rs.getInt("REG_STATUS"));
    }
    dataObject.setRegDate(rs.getTimestamp("REG_DATE"));
    return dataObject;
  }


   /**
    * Fills the given value object from the current row of the result set.
   */
   protected void createUsrPoolVo(ResultSet rs, UsrPoolVo dataObject) throws DAOException, SQLException {
    // Fills an object supplied by the caller. When POOL_ID, USR_POOL_FLAGS or REG_STATUS is NULL
    // the setter is skipped, so that field keeps whatever value the object already held. Reusing
    // one object across rows can therefore carry values over from an earlier row.
    dataObject.setUsrLogin(rs.getString("USR_LOGIN"));
    if (rs.getString("POOL_ID") != null) {
      dataObject.setPoolId(rs.getInt("POOL_ID"));
    }
    if (rs.getString("USR_POOL_FLAGS") != null) {
      dataObject.setUsrPoolFlags(rs.getString("USR_POOL_FLAGS"));
    }
    dataObject.setRegUser(rs.getString("REG_USER"));
    if (rs.getString("REG_STATUS") != null) {
      dataObject.setRegStatus(rs.getInt("REG_STATUS"));
    }
    dataObject.setRegDate(rs.getTimestamp("REG_DATE"));
   }
}
