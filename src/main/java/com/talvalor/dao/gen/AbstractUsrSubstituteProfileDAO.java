package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.UsrSubstituteProfileVo;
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
 * Base DAO for one substitute-profile row, keyed by six columns: user login, substitute login,
 * pool id, profile id, start date and end date. The SQL text comes from a resource bundle when the
 * class loads. Every positional binding below must match the placeholder order in those bundle
 * entries.
 */
public abstract class AbstractUsrSubstituteProfileDAO extends ConnectionDAO {
    // the i18n object
    private static I18N messages=new I18N("com.talvalor.dao.gen.UsrSubstituteProfileDAO");
    // sql for the creation of a UsrSubstituteProfile
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    // sql for finding a UsrSubstituteProfile by PK into the DB
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    // sql for the update of a UsrSubstituteProfile
    protected static final String SQL_UPDATE= messages.getString("SQL_UPDATE");
    // sql for the deletion of a UsrSubstituteProfile by PK
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    // sql for the logical deletion of a UsrSubstituteProfile (reuses the update statement)
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
    // sql for checking whether a UsrSubstituteProfile differs from the stored one
    protected static final String SQL_UPDATE_CMP= messages.getString("SQL_UPDATE_CMP");
    //sql for the insertion of a UsrSubstituteProfile_LOG
    protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
    /**
    *     Based on the insertionType, this method syncronizes the Vo with the DB
    *
    * @param connection          DBConnection
    * @param usrSubstituteProfileVo               the UsrSubstituteProfile to be synched
    *
    * @throws DAOException
    */
    public void synchronizeDB(DBConnection connection, UsrSubstituteProfileVo usrSubstituteProfileVo,String user) throws DAOException {
        //checking the sync_type
        if(usrSubstituteProfileVo.getEntitySyncType() == 1){
            //creating a new registry in the DB
            create(connection, usrSubstituteProfileVo,user);
        }else if(usrSubstituteProfileVo.getEntitySyncType() == 2){
            //create a registry only if there is no such in the table
            createOrUpdate(connection, usrSubstituteProfileVo,user);
        }else if(usrSubstituteProfileVo.getEntitySyncType() == 3){
            //updating the registry in the DB
            update(connection, usrSubstituteProfileVo,user);
        }else if(usrSubstituteProfileVo.getEntitySyncType() == 4){
            //update the registry only if it differs from the stored one
            updateIfDiffers(connection, usrSubstituteProfileVo,user);
        }
        // This is a separate if, not part of the chain above. Types 1 to 4 and 5 to 6 never
        // overlap, so at most one action runs. Any other sync type does nothing, but it is still
        // reset to 0 below.
        if(usrSubstituteProfileVo.getEntitySyncType() == 5){
            //deleting the registry in the DB
            delete(connection, usrSubstituteProfileVo,user);
        }else if(usrSubstituteProfileVo.getEntitySyncType() == 6){
            // A logical delete keeps the row and only sets its status to 1. delete() removes it.
            deleteLogical(connection, usrSubstituteProfileVo,user);
        }
        //reset the sync type
        usrSubstituteProfileVo.setEntitySyncType(0);
    }
    /**
    *     Similar to SQL create of a specified UsrSubstituteProfile
    *
    * @param usrSubstituteProfileVo  UsrSubstituteProfile
    * @param connection         DBConnection
    *
    * @throws DAOException
    */
    private void create(DBConnection connection, UsrSubstituteProfileVo usrSubstituteProfileVo,String user)throws DAOException{
        PreparedStatement insertStatement=null;
        try {
           insertStatement=StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_CREATE,true);
           insertStatement.setString(1,usrSubstituteProfileVo.getUsrLogin());
           insertStatement.setString(2,usrSubstituteProfileVo.getSubstituteLogin());
           // A null pool id is bound as SQL NULL rather than 0. The same null handling applies to
           // every optional key column below.
           if( usrSubstituteProfileVo.getPoolId()!=null ) insertStatement.setInt(3,usrSubstituteProfileVo.getPoolId().intValue());
           else insertStatement.setNull(3,Types.INTEGER);
           if( usrSubstituteProfileVo.getPrfId()!=null ) insertStatement.setInt(4,usrSubstituteProfileVo.getPrfId().intValue());
           else insertStatement.setNull(4,Types.INTEGER);
           // The Date is wrapped in a Timestamp so the time of day is kept. Example: a start of
           // 09:30 is stored with 09:30, not truncated to midnight.
           if(usrSubstituteProfileVo.getStartDate()!=null) insertStatement.setTimestamp(5, new Timestamp(usrSubstituteProfileVo.getStartDate().getTime()));
           else insertStatement.setNull(5,Types.DATE);
           if(usrSubstituteProfileVo.getEndDate()!=null) insertStatement.setTimestamp(6, new Timestamp(usrSubstituteProfileVo.getEndDate().getTime()));
           else insertStatement.setNull(6,Types.DATE);

           // The audit fields are set on the caller's Vo before execute. After the call the Vo
           // holds the user, status 0 and registration date that were sent, even if execute then
           // fails.
           usrSubstituteProfileVo.setRegUser( user );
           insertStatement.setString(7,usrSubstituteProfileVo.getRegUser() );
           usrSubstituteProfileVo.setRegStatus( 0 );
           insertStatement.setInt(8,usrSubstituteProfileVo.getRegStatus());
           usrSubstituteProfileVo.setRegDate(  new Date() );
           insertStatement.setTimestamp(9, new Timestamp( usrSubstituteProfileVo.getRegDate().getTime()) );
           insertStatement.execute();
           // The log is written only after execute succeeds, so failed inserts leave no "I" entry.
           // A failure while logging still surfaces as a DAOException from create.
           insertLog(connection,usrSubstituteProfileVo,user,"I");
        } catch (SQLException e) {
           throw new DAOException(e,insertStatement.toString());
        }finally
        {
         try {
           insertStatement.close();
         } catch (SQLException e) {
                throw new DAOException(e);
         }
        }
    }
    /**
    *     Similar to SQL create or update of a specified UsrSubstituteProfile
    *
    * @param usrSubstituteProfileVo  UsrSubstituteProfile
    * @param connection         DBConnection
    *
    * @throws DAOException
    */
    private void createOrUpdate(DBConnection connection, UsrSubstituteProfileVo usrSubstituteProfileVo,String user)throws DAOException{
        //firstly trying to find the the object
        UsrSubstituteProfileVo usrSubstituteProfileVo2=getUsrSubstituteProfileVo(connection,
        usrSubstituteProfileVo.getUsrLogin(), usrSubstituteProfileVo.getSubstituteLogin(),
        usrSubstituteProfileVo.getPoolId(), usrSubstituteProfileVo.getPrfId(), usrSubstituteProfileVo.getStartDate(), usrSubstituteProfileVo.getEndDate());
        //if not such object was found
        if( usrSubstituteProfileVo2 == null ){
          //create the object
          create(connection,usrSubstituteProfileVo,user);
        } else {
          //otherwise, if the objects differ in the non primary key fields or the stored one is logically deleted
          if(!usrSubstituteProfileVo2.isSame(usrSubstituteProfileVo) ||
              usrSubstituteProfileVo2.getRegStatus().intValue()==1) {
            //update the object
            update(connection,usrSubstituteProfileVo,user);
          }
        }
    }
    /**
    *      Inserting a log record for UsrSubstituteProfileVo object
    */
    protected void insertLog(DBConnection connection, UsrSubstituteProfileVo usrSubstituteProfileVo,String user,String regEvent) throws DAOException {
        // When logging is switched off, no log statement is even prepared. The write methods then
        // succeed with only their own row changed.
        if (!Parameters.mustLog()) return;
        PreparedStatement statement = null;
        try {
          statement= StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_CREATE_LOG,true);
          //bind the parameters
          statement.setString(1, usrSubstituteProfileVo.getUsrLogin());
          statement.setString(2, usrSubstituteProfileVo.getSubstituteLogin());
          if( usrSubstituteProfileVo.getPoolId()!=null ) statement.setInt(3,usrSubstituteProfileVo.getPoolId().intValue());
          else statement.setNull(3,Types.INTEGER);
          if( usrSubstituteProfileVo.getPrfId()!=null ) statement.setInt(4,usrSubstituteProfileVo.getPrfId().intValue());
          else statement.setNull(4,Types.INTEGER);
          if(usrSubstituteProfileVo.getStartDate() != null) statement.setTimestamp(5, new Timestamp(usrSubstituteProfileVo.getStartDate().getTime()));
          else statement.setNull(5,Types.DATE);
          if(usrSubstituteProfileVo.getEndDate() != null) statement.setTimestamp(6, new Timestamp(usrSubstituteProfileVo.getEndDate().getTime()));
          else statement.setNull(6,Types.DATE);
          // The acting user is logged from the argument, not from the Vo's RegUser.
          statement.setString(7, user);
          // This logs the status held by the Vo, not the one just written. deleteLogical and
          // delete never change the Vo's status, so their "D" entries carry whatever status the
          // caller's Vo had. A null status is logged as 0.
          if(usrSubstituteProfileVo.getRegStatus()!=null) statement.setInt(8,usrSubstituteProfileVo.getRegStatus());
          else statement.setInt(8,0);
          // The log time is a fresh Date, separate from the RegDate set on the Vo, so the two can
          // differ by a few milliseconds.
          statement.setTimestamp(9, new Timestamp(new Date().getTime()));
          // The event code is "I" for create, "U" for update, and "D" for both the physical and
          // the logical delete.
          statement.setString(10, regEvent);
          //executing the statement
          statement.execute();
        } catch (SQLException e) {
            throw new DAOException(e,statement.toString());
        }finally{
             try {
               statement.close();
             } catch (SQLException e) {
                    throw new DAOException(e);
             }
         }
    }
    /**
    *     Similar to SQL update of a specified UsrSubstituteProfile
    *
    * @param usrSubstituteProfileVo  UsrSubstituteProfile
    * @param connection         DBConnection
    *
    * @throws DAOException
    */
    private void update(DBConnection connection, UsrSubstituteProfileVo usrSubstituteProfileVo,String user)throws DAOException{
        PreparedStatement updateStatement=null;
        try {
           updateStatement=StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_UPDATE,true);
           //update table
           usrSubstituteProfileVo.setRegUser( user );
           updateStatement.setString( 1, usrSubstituteProfileVo.getRegUser() );
           // update() always writes status 0, so it also restores a logically deleted row.
           // createOrUpdate depends on this when it finds a stored row with status 1.
           usrSubstituteProfileVo.setRegStatus( 0 );
           updateStatement.setInt(2,usrSubstituteProfileVo.getRegStatus());
           usrSubstituteProfileVo.setRegDate( new Date() );
           updateStatement.setTimestamp( 3, new Timestamp( usrSubstituteProfileVo.getRegDate().getTime()) );
           //where
           updateStatement.setString(4,usrSubstituteProfileVo.getUsrLogin());
           // These WHERE bindings use the full six-column key, so a change to any key field on the
           // Vo targets a different row instead of altering this one.
           updateStatement.setString(5,usrSubstituteProfileVo.getSubstituteLogin());
           if(usrSubstituteProfileVo.getPoolId()!=null) updateStatement.setInt(6,usrSubstituteProfileVo.getPoolId().intValue());
           else updateStatement.setNull(6, Types.INTEGER);
           if(usrSubstituteProfileVo.getPrfId()!=null) updateStatement.setInt(7,usrSubstituteProfileVo.getPrfId().intValue());
           else updateStatement.setNull(7,Types.INTEGER);
           if(usrSubstituteProfileVo.getStartDate()!=null) updateStatement.setTimestamp(8,new Timestamp(usrSubstituteProfileVo.getStartDate().getTime()));
           else updateStatement.setNull(8, Types.DATE);
           if(usrSubstituteProfileVo.getEndDate()!=null) updateStatement.setTimestamp(9,new Timestamp(usrSubstituteProfileVo.getEndDate().getTime()));
           else updateStatement.setNull(9, Types.DATE);

           updateStatement.execute();
           // This logs "U" even when the WHERE clause matched no row.
           insertLog(connection,usrSubstituteProfileVo,user,"U");
        } catch (SQLException e) {
           throw new DAOException(e,updateStatement.toString());
        }finally
        {
         try {
           updateStatement.close();
         } catch (SQLException e) {
                throw new DAOException(e);
         }
        }
    }
    /**
    *     Updates a specified UsrSubstituteProfile only if it differs from the stored one
    *
    * @param usrSubstituteProfileVo  UsrSubstituteProfile
    * @param connection         DBConnection
    *
    * @throws DAOException
    */
    private void updateIfDiffers(DBConnection connection, UsrSubstituteProfileVo usrSubstituteProfileVo,String user)throws DAOException{
        PreparedStatement updateStatement=null;
        try {
          updateStatement=StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_UPDATE_CMP,true);
          //selecting based on PK and not equal field
          updateStatement.setString(1,usrSubstituteProfileVo.getUsrLogin());
          updateStatement.setString(2,usrSubstituteProfileVo.getSubstituteLogin());
          // The first six parameters are the key. The seventh, the Vo's status, is part of the
          // comparison and is bound as NULL when absent.
          if(usrSubstituteProfileVo.getPoolId()!=null) updateStatement.setInt(3,usrSubstituteProfileVo.getPoolId().intValue());else updateStatement.setNull(3, Types.INTEGER);
          if(usrSubstituteProfileVo.getPrfId()!=null) updateStatement.setInt(4,usrSubstituteProfileVo.getPrfId().intValue());else updateStatement.setNull(4, Types.INTEGER);
          if( usrSubstituteProfileVo.getStartDate() != null ) updateStatement.setTimestamp(5, new Timestamp(usrSubstituteProfileVo.getStartDate().getTime()));
          else updateStatement.setNull(5, Types.DATE);
          if( usrSubstituteProfileVo.getEndDate() != null ) updateStatement.setTimestamp(6, new Timestamp(usrSubstituteProfileVo.getEndDate().getTime()));
          else updateStatement.setNull(6, Types.DATE);
          // A null status is bound as SQL NULL here, while insertLog records 0 for the same case.
          if( usrSubstituteProfileVo.getRegStatus() != null ) updateStatement.setInt(7,usrSubstituteProfileVo.getRegStatus());
          else updateStatement.setNull(7, Types.INTEGER);

          ResultSet rs = updateStatement.executeQuery();
          // The update runs only when the comparison query returns no row. A returned row means
          // the stored row is left untouched and nothing is logged.
          if ( !rs.next()) update(connection,usrSubstituteProfileVo,user);
        } catch (SQLException e) {
           throw new DAOException(e,updateStatement.toString());
        }finally
        {
         try {
           // Closing the statement also closes the ResultSet opened on it.
           updateStatement.close();
         } catch (SQLException e) {
                throw new DAOException(e);
         }
        }
    }
    /**
    *  Similar to SQL delete of a specified UsrSubstituteProfile
    *
    * @param usrSubstituteProfileVo  UsrSubstituteProfile
    * @param connection         DBConnection
    *
    * @throws DAOException
    */
    private void delete(DBConnection connection, UsrSubstituteProfileVo usrSubstituteProfileVo,String user)throws DAOException{
        PreparedStatement deleteStatement=null;
        try {
           deleteStatement=StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_DELETE,true);
           //binding the parameters
           deleteStatement.setString(1,usrSubstituteProfileVo.getUsrLogin());
           deleteStatement.setString(2,usrSubstituteProfileVo.getSubstituteLogin());
           if( usrSubstituteProfileVo.getPoolId()!=null ) deleteStatement.setInt(3,usrSubstituteProfileVo.getPoolId().intValue());
           else deleteStatement.setNull(3,Types.INTEGER);
           if( usrSubstituteProfileVo.getPrfId()!=null ) deleteStatement.setInt(4,usrSubstituteProfileVo.getPrfId().intValue());
           else deleteStatement.setNull(4,Types.INTEGER);
           if(usrSubstituteProfileVo.getStartDate() != null) deleteStatement.setTimestamp(5, new Timestamp(usrSubstituteProfileVo.getStartDate().getTime()));
           else deleteStatement.setNull(5,Types.DATE);
           if(usrSubstituteProfileVo.getEndDate() != null) deleteStatement.setTimestamp(6, new Timestamp(usrSubstituteProfileVo.getEndDate().getTime()));
           else deleteStatement.setNull(6,Types.DATE);
           //executing the statement
           deleteStatement.execute();
           // The row values come from the Vo, so the log keeps the key of the deleted row after it
           // is gone.
           insertLog(connection,usrSubstituteProfileVo,user,"D");
        }catch(SQLException e){
            throw new DAOException(e,deleteStatement.toString());
        }finally{
             try {
               deleteStatement.close();
             } catch (SQLException e) {
                    throw new DAOException(e);
             }
         }
    }
    /**
    *  Logical delete of a specified UsrSubstituteProfile
    *
    * @param usrSubstituteProfileVo  UsrSubstituteProfile
    * @param connection         DBConnection
    *
    * @throws DAOException
    */
    private void deleteLogical(DBConnection connection, UsrSubstituteProfileVo usrSubstituteProfileVo,String user)throws DAOException{
         PreparedStatement updateStatement=null;
         try {
           // SQL_DELETE_LOGICAL is the same text as SQL_UPDATE, so the binding order must match
           // update(): user, status, date, then the six key columns. Only the status value
           // differs, 1 here against 0 there, which marks the row as logically deleted.
           updateStatement=StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_DELETE_LOGICAL,true);
           //binding the parameters
           updateStatement.setString(1,user);
           // Status 1 is the logical-delete marker that createOrUpdate checks for.
           updateStatement.setInt(2,1);
           updateStatement.setTimestamp(3,new Timestamp(new Date().getTime()));
           updateStatement.setString(4,usrSubstituteProfileVo.getUsrLogin());
           updateStatement.setString(5,usrSubstituteProfileVo.getSubstituteLogin());
           if(usrSubstituteProfileVo.getPoolId()!=null) updateStatement.setInt(6,usrSubstituteProfileVo.getPoolId().intValue());
           else updateStatement.setNull(6, Types.INTEGER);
           if(usrSubstituteProfileVo.getPrfId()!=null) updateStatement.setInt(7,usrSubstituteProfileVo.getPrfId().intValue());
           else updateStatement.setNull(7,Types.INTEGER);
           if(usrSubstituteProfileVo.getStartDate()!=null) updateStatement.setTimestamp(8,new Timestamp(usrSubstituteProfileVo.getStartDate().getTime()));
           else updateStatement.setNull(8, Types.DATE);
           if(usrSubstituteProfileVo.getEndDate()!=null) updateStatement.setTimestamp(9,new Timestamp(usrSubstituteProfileVo.getEndDate().getTime()));
           else updateStatement.setNull(9, Types.DATE);
           updateStatement.execute();
           // The logical delete is logged as "D", the same code as the physical delete.
           insertLog(connection,usrSubstituteProfileVo,user,"D");
         } catch (SQLException e) {
           throw new DAOException(e,updateStatement.toString());
         }finally
         {
         try {
           updateStatement.close();
         } catch (SQLException e) {
                throw new DAOException(e);
         }
         }
    }
    /**
    *     Returns the UsrSubstituteProfile for the primary key specified.
    *
    * @param connection  DBConnection
    * @param login  the login for which the UsrSubstituteProfile object is asked for
    *
    * @return UsrSubstituteProfileVo the obtained object (null if none)
    * @throws DAOException
    */
    public UsrSubstituteProfileVo getUsrSubstituteProfileVo(DBConnection connection, String login, String substituteLogin, Integer poolId,
    Integer prfId, Date startDate, Date endDate) throws DAOException {
      UsrSubstituteProfileVo usrSubstituteProfileVo = null;
      PreparedStatement statement=null;
      ResultSet resultSet =null;

      try
      {
        // Every key part is bound, including nulls, so the lookup is by the complete six-column
        // key.
        statement=StatementFactory.getStatement(ConnectionDAO.getDBConnection(connection),SQL_FINDBYPRIMARYKEY,true) ;
        statement.setString(1,login);
        statement.setString(2,substituteLogin);
        if(poolId !=null ) statement.setInt(3,poolId.intValue());
        else statement.setNull(3,Types.INTEGER);
        if(prfId !=null ) statement.setInt(4,prfId.intValue());
        else statement.setNull(4,Types.INTEGER);
        if(startDate !=null ) statement.setTimestamp(5, new Timestamp(startDate.getTime()));
        else statement.setNull(5,Types.DATE);
        if(endDate !=null ) statement.setTimestamp(6, new Timestamp(endDate.getTime()));
        else statement.setNull(6,Types.DATE);
        resultSet=statement.executeQuery();
        // Only the first matching row is read. When nothing matches, null is returned, and
        // createOrUpdate treats that as the signal to insert.
        if(resultSet.next())
          usrSubstituteProfileVo=createUsrSubstituteProfileVo(connection,resultSet);
        }
        catch (SQLException e)
        { throw new DAOException(e,statement.toString());
        } finally
        { try
          { statement.close();
          } catch (SQLException e)
          { throw new DAOException(e);
          }
        }
      // Null means no row matched the key.
      return usrSubstituteProfileVo;
    }
    /**
    *  Creates an object from the row pointed by a result set
    *
    * @param connection  DBConnection
    * @param resultSet  the result set pointing the to the row
    * @throws DAOException
    * @return UsrSubstituteProfileVo
    */
    protected UsrSubstituteProfileVo createUsrSubstituteProfileVo(DBConnection connection, ResultSet resultSet) throws DAOException,SQLException {
       // Returns a new Vo built from the current row. The caller must already have advanced the
       // cursor.
       UsrSubstituteProfileVo usrSubstituteProfileVo = new UsrSubstituteProfileVo();
       usrSubstituteProfileVo.setUsrLogin(resultSet.getString("USR_LOGIN"));
       usrSubstituteProfileVo.setSubstituteLogin( resultSet.getString("SUBSTITUTE_LOGIN"));
       // getInt returns 0 for SQL NULL, so the string check keeps a NULL column from becoming 0.
       // In that case PoolId stays at the new Vo's default.
       if( resultSet.getString("POOL_ID")!=null) usrSubstituteProfileVo.setPoolId( new Integer(resultSet.getInt("POOL_ID")));
       if( resultSet.getString("PRF_ID")!=null) usrSubstituteProfileVo.setPrfId(new Integer(resultSet.getInt("PRF_ID")));
       usrSubstituteProfileVo.setStartDate( resultSet.getTimestamp("START_DATE"));
       usrSubstituteProfileVo.setEndDate(resultSet.getTimestamp("END_DATE"));
       usrSubstituteProfileVo.setRegUser(resultSet.getString("REG_USER"));
       // A NULL REG_STATUS leaves the status unset on the new Vo.
       if(resultSet.getString("REG_STATUS")!=null) usrSubstituteProfileVo.setRegStatus(resultSet.getInt("REG_STATUS"));
       usrSubstituteProfileVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
       return usrSubstituteProfileVo;
    }
    /**
    *  Creates an object from the row pointed by a result set
    *
    * @param resultSet  the result set pointing the to the row
    * @param usrSubstituteProfileVo the object
    * @throws DAOException
    */
    protected void createUsrSubstituteProfileVo(ResultSet resultSet, UsrSubstituteProfileVo usrSubstituteProfileVo) throws DAOException,SQLException {
       usrSubstituteProfileVo.setUsrLogin(resultSet.getString("USR_LOGIN"));
       usrSubstituteProfileVo.setSubstituteLogin( resultSet.getString("SUBSTITUTE_LOGIN"));
       // This overload fills a caller-supplied Vo. When POOL_ID, PRF_ID or REG_STATUS is NULL,
       // that field keeps its previous value, while the other fields are overwritten, even with
       // null.
       if( resultSet.getString("POOL_ID")!=null) usrSubstituteProfileVo.setPoolId( new Integer(resultSet.getInt("POOL_ID")));
       if( resultSet.getString("PRF_ID")!=null) usrSubstituteProfileVo.setPrfId(new Integer(resultSet.getInt("PRF_ID")));
       usrSubstituteProfileVo.setStartDate( resultSet.getTimestamp("START_DATE"));
       usrSubstituteProfileVo.setEndDate(resultSet.getTimestamp("END_DATE"));
       usrSubstituteProfileVo.setRegUser(resultSet.getString("REG_USER"));
       if(resultSet.getString("REG_STATUS")!=null) usrSubstituteProfileVo.setRegStatus(resultSet.getInt("REG_STATUS"));
       usrSubstituteProfileVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
    }
}
