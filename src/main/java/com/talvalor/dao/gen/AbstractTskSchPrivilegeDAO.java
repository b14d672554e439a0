/*
 * Persists TskSchPrivilegeVo rows through prepared statements whose SQL text is read by key from a
 * message bundle. synchronizeDB is the entry point: it reads the vo's sync type, dispatches to
 * create, conditional save, plain update, compare-then-update, physical delete or logical delete,
 * and then resets the type to 0. Each write stamps the row with the registering user, a status and
 * the current time, then calls insertLog, which adds an audit row only when Parameters.mustLog
 * allows it. Rows are keyed by env id plus privilege id, and reads map a result row back into a vo
 * through createTskSchPrivilegeVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.TskSchPrivilegeVo;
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

/**
 * This is the main class for data access object of TskSchPrivilegeVo
 */
public abstract class AbstractTskSchPrivilegeDAO extends ConnectionDAO {

    /**
    * The statements are loaded from a properties file
    */
    private static I18N messages = new I18N("com.talvalor.dao.gen.TskSchPrivilegeDAO");

    /**
     * Insert statement with nine placeholders bound in this order: env id, privilege id, TskSch
     * id, login, pool id, permission, registering user, status, timestamp.
     */
    protected static final String SQL_CREATE =
        messages.getString("SQL_CREATE");

    /**
     * Key lookup taking two parameters, env id first and privilege id second.
     */
    protected static final String SQL_FINDBYPRIMARYKEY =
        messages.getString("SQL_FINDBYPRIMARYKEY");

    /**
     * Update statement binding the six data columns at positions 1 to 7 and the two key columns at
     * 8 and 9.
     */
    protected static final String SQL_UPDATE = 
        messages.getString("SQL_UPDATE");

    /**
     * Loaded from the key SQL_REMOVE and bound with the two key columns only.
     */
    protected static final String SQL_DELETE = 
        messages.getString("SQL_REMOVE");

    /**
     * Reads the same key as SQL_UPDATE, so markDeleted binds parameters in exactly the order
     * updatePrivilege does, with status bound to 1.
     */
    protected static final String SQL_DELETE_LOGICAL = 
        messages.getString("SQL_UPDATE");
    
    /**
     * Takes seven values including status; any returned row means a stored row already holds
     * identical values.
     */
    protected static final String SQL_UPDATE_CMP = 
        messages.getString("SQL_UPDATE_CMP");
    
    /**
     * Audit insert with ten parameters, the tenth being the one-letter operation code.
     */
    protected static final String SQL_CREATE_LOG = 
        messages.getString("SQL_CREATE_LOG");

    public AbstractTskSchPrivilegeDAO() {
    }

    /**
     * Synchronize the Vo with the database
     * the action dependes on the state of the vo object
     ***/
    public void synchronizeDB( DBConnection conn, TskSchPrivilegeVo vo, String strRegUser) throws DAOException
    {
        // Codes 1 to 4 write the row: 1 inserts, 2 inserts or updates after comparing with the
        // stored row, 3 updates unconditionally, 4 updates only when no identical row exists. A
        // type of 0 or any value outside 1 to 6 performs no database work, but the type is still
        // reset at the end.
        if( vo.getEntitySyncType() == 1 )
        {
            //create new
            createPrivilege(conn, vo, strRegUser);
        }
        else if( vo.getEntitySyncType() == 2 )
        {
            //save only if changed
            saveIfChanged(conn, vo, strRegUser);
        }
        else if( vo.getEntitySyncType() == 3 )
        {
            //update without check
            updatePrivilege(conn, vo, strRegUser);
        }
        else if( vo.getEntitySyncType() == 4 )
        {
            //update only if no identical row exists
            updateIfDifferent(conn, vo, strRegUser);
        }
        
        // A separate if chain for the deletes; one type value can match only one branch, so at
        // most one action runs per call.
        if( vo.getEntitySyncType() == 5 )
        {
            //physical delete
            deletePrivilege(conn, vo, strRegUser);
        }
        else if( vo.getEntitySyncType() == 6 )
        {
            //logical delete
            markDeleted(conn, vo, strRegUser);
        }
        
        //reset the synchronization state
        vo.setEntitySyncType(0);
    }

    /**
    * Create a TskSchPrivilegeVo
    */
    private void createPrivilege( DBConnection conn, TskSchPrivilegeVo vo, String strRegUser) throws DAOException
    {
        PreparedStatement stmt = null;
        
        try
        {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_CREATE, true);

            if(vo.getEnvId() != null)
            {
                stmt.setInt(1,vo.getEnvId().intValue());
            }
            else
            {
                stmt.setNull(1,Types.INTEGER);
            }

            // Every create asks ObjectIDGenerator for a fresh id and overwrites any id the vo
            // already held, so the null check below only covers a null returned by the generator.
            vo.setTskSchPrivId(ObjectIDGenerator.getObjectId("TskSchPrivilegeVo"));
            if( vo.getTskSchPrivId() != null)
            {
                stmt.setInt(2, vo.getTskSchPrivId().intValue());
            }
            else
            {
                stmt.setNull(2, Types.INTEGER);
            }

            if(vo.getTskSchId() != null)
            {
                stmt.setInt(3,vo.getTskSchId().intValue());
            }
            else
            {
                stmt.setNull(3,Types.INTEGER);
            }

            stmt.setString(4,vo.getUsrLogin());

            if(vo.getPoolId() != null)
            {
                stmt.setInt(5,vo.getPoolId().intValue());
            }
            else
            {
                stmt.setNull(5,Types.INTEGER);
            }

            stmt.setString(6,vo.getTskSchPrivPerm());

            // The vo is stamped in place with user, status 0 and the current time, so after the
            // call it matches the inserted row; the Date is bound as a Timestamp to keep the time
            // of day.
            vo.setRegUser(strRegUser);
            stmt.setString(7,vo.getRegUser());

            vo.setRegStatus(new Integer(0));
            stmt.setInt(8,vo.getRegStatus().intValue());

            vo.setRegDate(new Date());
            stmt.setTimestamp(9,new java.sql.Timestamp(vo.getRegDate().getTime()));

            stmt.execute();

            // The audit row is written only after the insert executes, on the same connection,
            // with code "I".
            insertLog(conn, vo, strRegUser, "I");
        }
        catch(SQLException sqle)
        {
           // The SQL error is wrapped together with the statement text so the failing bound
           // statement appears in the DAOException.
           throw new DAOException(sqle, stmt.toString());
        }
        finally
        {
            try
            {
               // Runs on success and failure alike, so the statement is released even when
               // execution throws.
               stmt.close();
            }
            catch(SQLException e){
              throw new DAOException(e);
            }
        }
    }

    /**
    * Save the VO object if modified
    */
    private void saveIfChanged( DBConnection conn, TskSchPrivilegeVo vo, String strRegUser) throws DAOException
    {
        // Reads the stored row with the vo's key to decide between insert, update or no work.
        TskSchPrivilegeVo voTemp =
           getTskSchPrivilegeVo(conn, vo.getEnvId(), vo.getTskSchPrivId());
        
        // No stored row means insert, and createPrivilege then replaces the vo's privilege id with
        // a newly generated one.
        if( voTemp == null)
        {
            createPrivilege(conn, vo, strRegUser);
        }
        else
        {
            // An update happens when isSame reports a difference or when the stored row is
            // logically deleted. For example, a stored row with equal values and status 1 is still
            // updated, and the update writes status 0, reviving it; equal values with status 0
            // cause no write at all.
            if( voTemp.isSame(vo) == false || 
                voTemp.getRegStatus().intValue() == 1)
            {
                updatePrivilege(conn, vo, strRegUser);
            }
        }
    }

    /**
    * Insert a row in the audit table
    */
    protected   void  insertLog( DBConnection conn, TskSchPrivilegeVo voCur, String strRegUser, String strOperation)throws DAOException
    {
        // When logging is off the method returns before preparing anything, so no audit row is
        // written for any operation.
        if( Parameters.mustLog() == false)
           return;
        
        PreparedStatement pstmt = null;
        
        try
        {
            pstmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_CREATE_LOG, true);
           
            if( voCur.getEnvId() != null)
               pstmt.setInt(1, voCur.getEnvId().intValue());
            else
               pstmt.setNull(1, Types.INTEGER);
      
            if( voCur.getTskSchPrivId() != null)
               pstmt.setInt(2, voCur.getTskSchPrivId().intValue());
            else
               pstmt.setNull(2, Types.INTEGER);
       
            if( voCur.getTskSchId() != null)
               pstmt.setInt(3, voCur.getTskSchId().intValue());
            else
               pstmt.setNull(3, Types.INTEGER);
      
            pstmt.setString(4, voCur.getUsrLogin());
      
            if( voCur.getPoolId() != null)
               pstmt.setInt(5, voCur.getPoolId().intValue());
            else
               pstmt.setNull(5, Types.INTEGER);
      
            pstmt.setString(6, voCur.getTskSchPrivPerm());
      
            pstmt.setString(7, strRegUser);
      
            // A null status is logged as 0 rather than as SQL NULL.
            if( voCur.getRegStatus() != null)
               pstmt.setInt(8, voCur.getRegStatus().intValue());
            else
               pstmt.setInt(8, 0);
     
            // The audit time is taken at logging time, not copied from the vo's regDate.
            pstmt.setTimestamp(9, new java.sql.Timestamp(new java.util.Date().getTime()));
      
            pstmt.setString(10, strOperation);
       
            pstmt.execute();
        }
        catch(SQLException sqle)
        {
           throw new DAOException(sqle, pstmt.toString());
        }
        finally
        {
           try
           {
              pstmt.close();
           }
           catch(SQLException e)
           {
              throw new DAOException(e);
           }
        }
    }  
    
    /**
     * Update the database row from the vo
     */
    private void updatePrivilege(DBConnection conn, TskSchPrivilegeVo vo, String strRegUser) throws DAOException 
    {
        PreparedStatement stmt = null;

        try
        {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);

            if(vo.getTskSchId() != null)
                stmt.setInt(1, vo.getTskSchId().intValue());
            else
                stmt.setNull(1, Types.INTEGER);

            stmt.setString(2, vo.getUsrLogin());

            if(vo.getPoolId() != null)
                stmt.setInt(3, vo.getPoolId().intValue());
            else
                stmt.setNull(3, Types.INTEGER);

            stmt.setString(4, vo.getTskSchPrivPerm());

            // The vo is stamped in place the same way as on create: registering user, status 0 and
            // the current time.
            vo.setRegUser(strRegUser);
            stmt.setString(5,vo.getRegUser());
   
            vo.setRegStatus(new Integer(0));
            stmt.setInt(6,vo.getRegStatus().intValue());
   
            vo.setRegDate(new Date());
            stmt.setTimestamp(7,new java.sql.Timestamp(vo.getRegDate().getTime() ));
      
            // The key columns come last, at positions 8 and 9, matching the placeholders of the
            // update's row selection.
            if(vo.getEnvId() != null)                         
               stmt.setInt(8,vo.getEnvId().intValue());
            else                                                  
               stmt.setNull(8,Types.INTEGER);                                
       
            if(vo.getTskSchPrivId() != null)                         
               stmt.setInt(9,vo.getTskSchPrivId().intValue());
            else                                                  
               stmt.setNull(9,Types.INTEGER);                                

            stmt.execute();

            // Each successful update, including the ones triggered from saveIfChanged and
            // updateIfDifferent, is logged with code "U".
            insertLog(conn, vo, strRegUser, "U");
        }
        catch(SQLException sqle)
        {
            throw new DAOException(sqle, stmt.toString());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch(SQLException e)
            {
                throw new DAOException(e);
            }
        }
    }
    
    private void updateIfDifferent(DBConnection conn, TskSchPrivilegeVo vo, String strRegUser) throws DAOException 
    {
        PreparedStatement stmt = null;
        ResultSet result = null;

        try
        {
          stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);

          if(vo.getEnvId() != null)
             stmt.setInt(1,vo.getEnvId().intValue());
          else
             stmt.setNull(1,Types.INTEGER);

          if(vo.getTskSchPrivId() != null)
             stmt.setInt(2, vo.getTskSchPrivId().intValue());
          else
             stmt.setNull(2, Types.INTEGER);

          if(vo.getTskSchId() != null)
             stmt.setInt(3, vo.getTskSchId().intValue());
          else
             stmt.setNull(3, Types.INTEGER);

          stmt.setString(4, vo.getUsrLogin());

          if(vo.getPoolId() != null)
             stmt.setInt(5, vo.getPoolId().intValue());
          else
             stmt.setNull(5, Types.INTEGER);

          stmt.setString(6, vo.getTskSchPrivPerm());

          // Here a null status is bound as SQL NULL, unlike insertLog, which writes 0.
          if(vo.getRegStatus() != null)
             stmt.setInt(7, vo.getRegStatus().intValue());
          else
             stmt.setNull(7, Types.INTEGER);

          //if found, no update
          result = stmt.executeQuery();
          // A matching row ends the method with no write and no audit row; the finally block still
          // closes the statement. For example, a vo whose seven values all equal a stored row's
          // values triggers nothing.
          if( result.next() == true)
             return;

          // Without a match the full update runs, opening its own statement while this query's
          // statement is still open.
          updatePrivilege(conn, vo, strRegUser);
       }
       catch(SQLException sqle)
       {
          throw new DAOException(sqle, stmt.toString());
       }
       finally
       {
          try
          {
             stmt.close();
          }
          catch(SQLException e)
          {
             throw new DAOException(e);
          }
       }
    }

    /**
    * Delete a TskSchPrivilegeVo
    */
    private void deletePrivilege(DBConnection conn, TskSchPrivilegeVo vo, String strRegUser) throws DAOException
    {
        PreparedStatement stmt = null;
      
        try
        {
            // Removes the row selected by env id and privilege id.
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn),SQL_DELETE, true);

            if(vo.getEnvId() != null)
            {
                stmt.setInt(1, vo.getEnvId().intValue());
            }
            else
            {
            stmt.setNull(1,Types.INTEGER);
            }
            if(vo.getTskSchPrivId() != null)
            {
                stmt.setInt(2, vo.getTskSchPrivId().intValue());
            }
            else
            {
            stmt.setNull(2,Types.INTEGER);
            }

            stmt.execute();
                
            // The audit row records the vo's values as passed in, coded "D".
            insertLog(conn, vo, strRegUser, "D");
        }
        catch(SQLException sqle)
        {
            throw new DAOException(sqle, stmt.toString());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch(SQLException e)
            {
                throw new DAOException(e);
            }
        }
    }
    
    /**
    * Set Registration Status to DELETED
    */
    private void markDeleted( DBConnection conn, TskSchPrivilegeVo vo, String strRegUser) throws DAOException
    {
        PreparedStatement stmt = null;

        try
        {
            // Reuses the update statement so every data column is rewritten from the vo along with
            // the deleted status.
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);

            if(vo.getTskSchId() != null)
                stmt.setInt(1,vo.getTskSchId().intValue());
            else
                stmt.setNull(1,Types.INTEGER);

            stmt.setString(2,vo.getUsrLogin());

            if(vo.getPoolId() != null)
                stmt.setInt(3,vo.getPoolId().intValue());
            else
                stmt.setNull(3,Types.INTEGER);

            stmt.setString(4,vo.getTskSchPrivPerm());

            // Unlike updatePrivilege, the vo is not stamped; user, status and time go only to the
            // statement.
            stmt.setString(5, strRegUser);

            // Status 1 marks the row as logically deleted; saveIfChanged treats a stored status of
            // 1 as a reason to update.
            stmt.setInt(6, 1);

            stmt.setTimestamp(7, new java.sql.Timestamp( new java.util.Date().getTime()));
     
            if(vo.getEnvId() != null)                         
                stmt.setInt(8,vo.getEnvId().intValue());
            else                                                  
                stmt.setNull(8,Types.INTEGER);                                

            if(vo.getTskSchPrivId() != null)                         
                stmt.setInt(9,vo.getTskSchPrivId().intValue());
            else                                                  
                stmt.setNull(9,Types.INTEGER);                                
   
            stmt.execute();
        
            // Logical and physical deletes log the same code "D".
            insertLog(conn, vo, strRegUser, "D");
        }
        catch(SQLException sqle)
        {
            throw new DAOException(sqle, stmt.toString());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch(SQLException e)
            {
                throw new DAOException(e);
            }
        }
    }    
    
    /**
     * Returns null when no row matches the key; when several rows come back only the first is
     * mapped.
     */
    public TskSchPrivilegeVo getTskSchPrivilegeVo(DBConnection conn, Integer envId, Integer tskSchPrivId) throws DAOException
    {
        TskSchPrivilegeVo dgm = null;
        PreparedStatement stmt = null;
        ResultSet result = null;
      
        try
         {
            stmt = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);

            if (envId != null)
                stmt.setInt(1,envId.intValue());
            else
                stmt.setNull(1,Types.INTEGER);

            if (tskSchPrivId != null)
                stmt.setInt(2,tskSchPrivId.intValue());
            else
                stmt.setNull(2,Types.INTEGER);

            result = stmt.executeQuery();

            if (result.next())
            {
                dgm = createTskSchPrivilegeVo(conn, result);
            }
         }
        catch(SQLException sqle)
        {
            throw new DAOException(sqle, stmt.toString());
        }
        finally
        {
            try
            {
                stmt.close();
            }
            catch(SQLException e)
            {
                throw new DAOException(e);
            }
        }
        
        return dgm;
    }
    
    
    /**
     * Get a new object TskSchPrivilegeVo and populate it with the row in ResultSet
     */
    protected TskSchPrivilegeVo createTskSchPrivilegeVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException
    {
        TskSchPrivilegeVo vo = new TskSchPrivilegeVo();
        
          // Each numeric column is checked with getString first because getInt returns 0 for SQL
          // NULL; a NULL POOL_ID therefore leaves poolId null instead of becoming 0.
          if ( rs.getString("ENV_ID") != null )
             vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
          if ( rs.getString("TSK_SCH_PRIV_ID_AUTO") != null )
             vo.setTskSchPrivId(new Integer(rs.getInt("TSK_SCH_PRIV_ID_AUTO")));
          if ( rs.getString("TSK_SCH_ID") != null )
             vo.setTskSchId(new Integer(rs.getInt("TSK_SCH_ID")));
          vo.setUsrLogin(rs.getString("USR_LOGIN"));
          if ( rs.getString("POOL_ID") != null )
             vo.setPoolId(new Integer(rs.getInt("POOL_ID")));
          vo.setTskSchPrivPerm(rs.getString("TSK_SCH_PRIV_PERM"));
          vo.setRegUser(rs.getString("REG_USER"));
          if ( rs.getString("REG_STATUS") != null )
             vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
          // getTimestamp yields null for a NULL column, and a Timestamp is stored as the vo's
          // Date.
          vo.setRegDate(rs.getTimestamp("REG_DATE"));

         return vo;
    }


    /**
     * Fills a caller-supplied vo from the current row; a NULL numeric column leaves that field's
     * previous value in place, while the login, permission, user and date fields are always
     * overwritten, with null when the column is NULL.
     */
    protected void createTskSchPrivilegeVo(ResultSet rs, TskSchPrivilegeVo vo) throws DAOException, SQLException
    {

          if ( rs.getString("ENV_ID") != null )
             vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
          if ( rs.getString("TSK_SCH_PRIV_ID_AUTO") != null )
             vo.setTskSchPrivId(new Integer(rs.getInt("TSK_SCH_PRIV_ID_AUTO")));
          if ( rs.getString("TSK_SCH_ID") != null )
             vo.setTskSchId(new Integer(rs.getInt("TSK_SCH_ID")));
          vo.setUsrLogin(rs.getString("USR_LOGIN"));
          if ( rs.getString("POOL_ID") != null )
             vo.setPoolId(new Integer(rs.getInt("POOL_ID")));
          vo.setTskSchPrivPerm(rs.getString("TSK_SCH_PRIV_PERM"));
          vo.setRegUser(rs.getString("REG_USER"));
          if ( rs.getString("REG_STATUS") != null )
             vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
          vo.setRegDate(rs.getTimestamp("REG_DATE"));

    }

   }
