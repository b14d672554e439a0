/*
 * Writes one canvas entity instance row, keyed by three integer ids, according to a sync-type code
 * carried on the value object, and reads such rows back into value objects. synchronizeDB picks
 * one of six write paths: create, upsert, update, compare-then-update, physical delete or logical
 * delete. Each path binds the key ids, with null ids sent as SQL NULL, and runs a statement text
 * loaded from the resource bundle. After a successful write it calls insertLog with an operation
 * letter. Every statement is prepared on getDBConnection(connection), so all steps of one call use
 * the connection the caller passes in.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.CanvasEntInstanceVo;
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

public abstract class AbstractCanvasEntInstanceDAO extends ConnectionDAO {

   /**
    * Static and loaded once per class, so every SQL constant below is fixed when the class is
    * initialised; changing a query means changing the bundle entry, not this code.
    */
   private static I18N i18nBundle = new I18N("com.talvalor.dao.gen.CanvasEntInstanceDAO");

   //SQLs

      protected final static String SQL_CREATE = 
      	i18nBundle.getString("SQL_CREATE");

      /**
       * Its three parameters are the key ids in the order envId, canId, busEntInstId, the same
       * order that getCanvasEntInstanceVo binds.
       */
      protected static final String SQL_FINDBYPRIMARYKEY = 
      	i18nBundle.getString("SQL_FINDBYPRIMARYKEY");

      protected final static String SQL_UPDATE = 
      	i18nBundle.getString("SQL_UPDATE");

      protected final static String SQL_DELETE = 
      	i18nBundle.getString("SQL_REMOVE");

      /**
       * Bound by markInstanceDeleted with six parameters in the same layout the update path uses:
       * user, status, timestamp, then the three key ids.
       */
      protected final static String SQL_DELETE_LOGICAL= 
      	i18nBundle.getString("SQL_UPDATE");

      protected final static String SQL_UPDATE_CMP = 
      	i18nBundle.getString("SQL_UPDATE_CMP");

      /**
       * Bound by insertLog with seven parameters: the three ids, user, status, timestamp and a
       * one-letter operation code.
       */
      protected final static String SQL_CREATE_LOG =  
      	i18nBundle.getString("SQL_CREATE_LOG");
      	      	
    // Sync types: 1 create, 2 create or update, 3 update, 4 update if changed, 5 delete, 6 logical delete
    public void synchronizeDB(DBConnection connection, CanvasEntInstanceVo canvas, String user) throws DAOException{
        // Codes 1 to 4 form one chain and 5 to 6 a second chain, but a single code can match only
        // one branch, so at most one write happens; any other code, 0 included, writes nothing.
        if (canvas.getEntitySyncType() == 1) {
            createInstance(connection, canvas, user);
        } else if (canvas.getEntitySyncType()  == 2) {
            upsertInstance(connection, canvas, user);
        } else if (canvas.getEntitySyncType()  == 3) {
            updateInstance(connection, canvas, user);
        } else if (canvas.getEntitySyncType() == 4) {
            updateIfChanged(connection, canvas, user);
        } 
        // Delete codes are tested after the write chain, so a code of 5 or 6 skips codes 1 to 4
        // and goes straight to the delete paths.
        if (canvas.getEntitySyncType() == 5) {
            deleteInstance(connection, canvas, user);
        } else if (canvas.getEntitySyncType() == 6){
            markInstanceDeleted(connection, canvas, user);
        } 
    	// Reset runs only when the chosen path returns normally; if a DAOException escapes, the
    	// code stays set and a later call will retry the same operation.
    	canvas.setEntitySyncType(0);
    }
    
    /**
     * Inserts a new row and stamps the value object with the user, status 0 and the current time,
     * so the caller's object holds the values that were written.
     */
    private void createInstance(DBConnection connection,CanvasEntInstanceVo canvasEntInstanceVo, String appUser) throws DAOException {

          PreparedStatement preparedStatement = null;
          try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);
            
						// Each key id is bound with setNull when absent, because calling
						// intValue() on a null Integer would throw before the statement ran.
						if (canvasEntInstanceVo.getEnvId() != null)							preparedStatement.setInt(1,canvasEntInstanceVo.getEnvId().intValue());			else			preparedStatement.setNull(1,Types.INTEGER);											
						if (canvasEntInstanceVo.getCanId() != null)							preparedStatement.setInt(2,canvasEntInstanceVo.getCanId().intValue());			else			preparedStatement.setNull(2,Types.INTEGER);											
						if (canvasEntInstanceVo.getBusEntInstId() != null)							preparedStatement.setInt(3,canvasEntInstanceVo.getBusEntInstId().intValue());			else			preparedStatement.setNull(3,Types.INTEGER);											
						// The object's own user field is overwritten, so whatever user the caller
						// had set is replaced by appUser.
						canvasEntInstanceVo.setRegUser(appUser);
            preparedStatement.setString(4,canvasEntInstanceVo.getRegUser());
						// Status 0 marks an active row; markInstanceDeleted writes 1, and
						// upsertInstance treats a stored 1 as a reason to rewrite the row.
						canvasEntInstanceVo.setRegStatus(new Integer(0));
						preparedStatement.setInt(5,canvasEntInstanceVo.getRegStatus().intValue()); 						
			// The same Date instance is stored on the object and bound as the timestamp, so the
			// object and the row carry an identical registration time.
			canvasEntInstanceVo.setRegDate(new Date());                   preparedStatement.setTimestamp(6,new java.sql.Timestamp(canvasEntInstanceVo.getRegDate().getTime())); 
            
            preparedStatement.execute();
		// The log is written only after execute succeeds; if the insert throws, the catch block
		// runs and no log row is written.
		insertLog(connection,canvasEntInstanceVo,appUser,"I");
            
          } catch (SQLException sqle) {
               // The statement text is attached to the exception so the failing SQL can be seen;
               // this relies on the statement having been prepared before the failure.
               throw new DAOException(sqle, preparedStatement.toString());
          }finally{
             try{
                  preparedStatement.close();
             }catch(SQLException e){
             	throw new DAOException(e);
             }            
          }
    }

    private void upsertInstance(DBConnection connection, CanvasEntInstanceVo canvasEntInstanceVo, String appUser) throws DAOException {
        // Reads the stored row by the same three ids and decides between create and update.
        CanvasEntInstanceVo canvasEntInstanceVoDB = getCanvasEntInstanceVo(connection,
                                                           canvasEntInstanceVo.getEnvId(),
                                                           canvasEntInstanceVo.getCanId(),
                                                           canvasEntInstanceVo.getBusEntInstId());
        if(canvasEntInstanceVoDB == null){ 
            createInstance(connection,canvasEntInstanceVo, appUser);
        }else{
            // An update happens when any compared value differs, or when the stored row has status
            // 1. For example, a row logically deleted earlier but otherwise identical is rewritten
            // by updateInstance, which sets its status back to 0.
            if(!canvasEntInstanceVoDB.isSame(canvasEntInstanceVo) ||
                canvasEntInstanceVoDB.getRegStatus().intValue() == 1){
                updateInstance(connection, canvasEntInstanceVo, appUser);
            }
        }                                        
    }
    
    /**
     * Protected, so subclasses can write log rows for their own operations through the same
     * statement.
     */
    protected void insertLog(DBConnection connection,CanvasEntInstanceVo canvasEntInstanceVo, String appUser,String operation) throws DAOException {
          // When logging is switched off this returns before any statement is prepared, so writes
          // still succeed without touching the log table.
          if (!Parameters.mustLog()) return;
          
          PreparedStatement preparedStatement = null;
          try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE_LOG, true);
            
						if (canvasEntInstanceVo.getEnvId() != null)							preparedStatement.setInt(1,canvasEntInstanceVo.getEnvId().intValue());			else			preparedStatement.setNull(1,Types.INTEGER);											
						if (canvasEntInstanceVo.getCanId() != null)							preparedStatement.setInt(2,canvasEntInstanceVo.getCanId().intValue());			else			preparedStatement.setNull(2,Types.INTEGER);											
						if (canvasEntInstanceVo.getBusEntInstId() != null)							preparedStatement.setInt(3,canvasEntInstanceVo.getBusEntInstId().intValue());			else			preparedStatement.setNull(3,Types.INTEGER);											
						// Logs the appUser argument rather than the object's user field, which
						// matters for the delete paths because they never set that field.
						preparedStatement.setString(4,appUser);
						
           	// A null status is logged as 0, not as SQL NULL.
           	if (canvasEntInstanceVo.getRegStatus() !=null)           	    	
						preparedStatement.setInt(5,canvasEntInstanceVo.getRegStatus().intValue());
						else preparedStatement.setInt(5,0);
						
						// Uses a fresh time rather than the object's registration date, so on
						// create and update the log time may trail the row's time by a few
						// milliseconds.
						preparedStatement.setTimestamp(6,new java.sql.Timestamp(new Date().getTime()));				

						// Callers pass "I" for insert, "U" for update and "D" for both delete
						// paths, so the log does not tell a physical delete from a logical one.
						preparedStatement.setString(7,operation);

            
            preparedStatement.execute();
            
          } catch (SQLException sqle) {
               throw new DAOException(sqle, preparedStatement.toString());
          }finally{
             try{
                  preparedStatement.close();
             }catch(SQLException e){
             	throw new DAOException(e);
             }            
          }
    }

    /**
     * Overwrites user, status and date on the row matched by the three ids, stamping the object as
     * createInstance does. Only those three columns are bound, so no other column is changed by
     * this statement.
     */
    private void updateInstance(DBConnection connection, CanvasEntInstanceVo canvasEntInstanceVo, String appUser) throws DAOException {

          PreparedStatement preparedStatement = null;
          try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);

	    // The three stamped values come first and the key ids come last, at positions 4 to 6, so
	    // the WHERE values follow the SET values in the bound order.
	    canvasEntInstanceVo.setRegUser(appUser);
            preparedStatement.setString(1,canvasEntInstanceVo.getRegUser());

       	    canvasEntInstanceVo.setRegStatus(new Integer(0));
            preparedStatement.setInt(2,canvasEntInstanceVo.getRegStatus().intValue()); 
		   canvasEntInstanceVo.setRegDate(new Date());
                   preparedStatement.setTimestamp(3,new java.sql.Timestamp(canvasEntInstanceVo.getRegDate().getTime())); 

		// Key ids are bound after the new values, at positions 4 to 6, which is the opposite of
		// createInstance where they come first.
		if (canvasEntInstanceVo.getEnvId() != null)		
			preparedStatement.setInt(4,canvasEntInstanceVo.getEnvId().intValue()); 		
		else  preparedStatement.setNull(4,Types.INTEGER);
		if (canvasEntInstanceVo.getCanId() != null)		
			preparedStatement.setInt(5,canvasEntInstanceVo.getCanId().intValue()); 		
		else  preparedStatement.setNull(5,Types.INTEGER);
		if (canvasEntInstanceVo.getBusEntInstId() != null)		
			preparedStatement.setInt(6,canvasEntInstanceVo.getBusEntInstId().intValue()); 		
		else  preparedStatement.setNull(6,Types.INTEGER);
            
		    preparedStatement.execute();
    		// Also reached through upsertInstance and updateIfChanged, so each of those paths logs
    		// "U" only when an update really ran.
    		insertLog(connection,canvasEntInstanceVo,appUser,"U");
            
          } catch (SQLException sqle) {
               throw new DAOException(sqle, preparedStatement.toString());
          }finally{
             try{
                  preparedStatement.close();
             }catch(SQLException e){
             	throw new DAOException(e);
             }            
          }
    }

     /**
      * Asks the database whether a row with exactly these ids and this status exists, and calls
      * updateInstance only when it does not.
      */
     private void updateIfChanged(DBConnection connection, CanvasEntInstanceVo canvasEntInstanceVo, String appUser) throws DAOException {

          PreparedStatement preparedStatement = null;
          ResultSet resultSet = null;
          try {
            // The query is bound with the object's current values, so the result depends on what
            // the caller set before synchronizeDB.
            preparedStatement = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);
			if (canvasEntInstanceVo.getEnvId() != null) 
					preparedStatement.setInt(1,canvasEntInstanceVo.getEnvId().intValue()); 
					else  preparedStatement.setNull(1,Types.INTEGER);
			if (canvasEntInstanceVo.getCanId() != null) 
					preparedStatement.setInt(2,canvasEntInstanceVo.getCanId().intValue()); 
					else  preparedStatement.setNull(2,Types.INTEGER);
			if (canvasEntInstanceVo.getBusEntInstId() != null) 
					preparedStatement.setInt(3,canvasEntInstanceVo.getBusEntInstId().intValue()); 
					else  preparedStatement.setNull(3,Types.INTEGER);
			// A null status is bound as SQL NULL, not 0; how NULL compares depends on the bundle's
			// SQL, so an object with no status may never match a row.
			if (canvasEntInstanceVo.getRegStatus() != null) 
					preparedStatement.setInt(4,canvasEntInstanceVo.getRegStatus().intValue()); 
					else  preparedStatement.setNull(4,Types.INTEGER);
		    // One matching row is enough to skip the update; the row's content is never read.
		    resultSet = preparedStatement.executeQuery();
		    
		    // no matching row means the stored values differ
		    if(!resultSet.next()) updateInstance(connection,canvasEntInstanceVo,appUser);
		    
          }catch (SQLException sqle) {
              throw new DAOException(sqle, preparedStatement.toString());
          }finally{
             try{
                  preparedStatement.close();
             }catch(SQLException e){
             	throw new DAOException(e);
             }            
          }
      }

    /**
     * Removes the row for the three ids and then logs "D". The object's fields are not changed, so
     * the log row carries whatever status the caller had set.
     */
    private void deleteInstance(DBConnection connection,CanvasEntInstanceVo canvasEntInstanceVo,String appUser) throws DAOException {
          PreparedStatement preparedStatement = null;
          try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);
						if (canvasEntInstanceVo.getEnvId() != null)							preparedStatement.setInt(1,canvasEntInstanceVo.getEnvId().intValue());			else			preparedStatement.setNull(1,Types.INTEGER);											
						if (canvasEntInstanceVo.getCanId() != null)							preparedStatement.setInt(2,canvasEntInstanceVo.getCanId().intValue());			else			preparedStatement.setNull(2,Types.INTEGER);											
						if (canvasEntInstanceVo.getBusEntInstId() != null)							preparedStatement.setInt(3,canvasEntInstanceVo.getBusEntInstId().intValue());			else			preparedStatement.setNull(3,Types.INTEGER);											
            preparedStatement.execute();
    		// Runs even if no row matched the ids, because execute does not report how many rows
    		// were affected.
    		insertLog(connection,canvasEntInstanceVo,appUser,"D");
          } catch (SQLException sqle) {
               throw new DAOException(sqle, preparedStatement.toString());
          }finally{
             try{
                  preparedStatement.close();
             }catch(SQLException e){
             	throw new DAOException(e);
             }            
          }
    }

    /**
     * Keeps the row but sets status 1 with appUser and the current time, so upsertInstance can
     * later revive it.
     */
    private void markInstanceDeleted(DBConnection connection,CanvasEntInstanceVo canvasEntInstanceVo,String appUser) throws DAOException {
          PreparedStatement preparedStatement = null;
          try {
            preparedStatement = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);
						// These stamped values are bound straight to the statement and not copied
						// to the object, unlike updateInstance.
						preparedStatement.setString(1,appUser);
		            // Status 1 is the deleted marker tested in upsertInstance.
		            preparedStatement.setInt(2,  1); 
						preparedStatement.setTimestamp(3,new java.sql.Timestamp(new Date().getTime()));

						// The key ids go to positions 4 to 6, after the three stamped values.
						if (canvasEntInstanceVo.getEnvId() != null)							preparedStatement.setInt(4,canvasEntInstanceVo.getEnvId().intValue());			else			preparedStatement.setNull(4,Types.INTEGER);											
						if (canvasEntInstanceVo.getCanId() != null)							preparedStatement.setInt(5,canvasEntInstanceVo.getCanId().intValue());			else			preparedStatement.setNull(5,Types.INTEGER);											
						if (canvasEntInstanceVo.getBusEntInstId() != null)							preparedStatement.setInt(6,canvasEntInstanceVo.getBusEntInstId().intValue());			else			preparedStatement.setNull(6,Types.INTEGER);											
            preparedStatement.execute();
    		// insertLog reads status from the object, not from this statement, so the log records
    		// the caller's status, not the 1 written here.
    		insertLog(connection,canvasEntInstanceVo,appUser,"D");
          } catch (SQLException sqle) {
               throw new DAOException(sqle, preparedStatement.toString());
          }finally{
             try{
                  preparedStatement.close();
             }catch(SQLException e){
             	throw new DAOException(e);
             }            
          }
    }


    /**
     * Gets the canvasEntInstanceVo matching the primary key in the database.
     */
    public CanvasEntInstanceVo getCanvasEntInstanceVo(DBConnection connection,
		 Integer envId,
		 Integer canId,
		 Integer busEntInstId) throws DAOException {

          // Returns null when no row matches; upsertInstance relies on that null to choose
          // createInstance.
          PreparedStatement preparedStatement = null;
          ResultSet resultSet = null;
          CanvasEntInstanceVo canvasEntInstanceVo = null;
          try {
               preparedStatement = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
						if (envId != null)							preparedStatement.setInt(1,envId.intValue());			else			preparedStatement.setNull(1,Types.INTEGER);											
						if (canId != null)							preparedStatement.setInt(2,canId.intValue());			else			preparedStatement.setNull(2,Types.INTEGER);											
						if (busEntInstId != null)							preparedStatement.setInt(3,busEntInstId.intValue());			else			preparedStatement.setNull(3,Types.INTEGER);											
               resultSet = preparedStatement.executeQuery();
               // Only the first row is read; if several rows came back, the rest would be ignored.
               if (resultSet.next()) {
                    canvasEntInstanceVo = createCanvasEntInstanceVo(connection, resultSet);
               }
          } catch (SQLException sqle) {
               throw new DAOException(sqle, preparedStatement.toString());
          } finally {
             
             try{
                  preparedStatement.close();
             }catch(SQLException e){
             	throw new DAOException(e);
             }
          }
          // The statement is closed in the finally block before this return, so the result set
          // must not be used after the call.
          return canvasEntInstanceVo;
    }

    /**
     * Creates a CanvasEntInstanceVo from the current cursor position in the ResultSet.
     */
    protected CanvasEntInstanceVo createCanvasEntInstanceVo(DBConnection connection, ResultSet resultSet)
	 throws DAOException, SQLException{
          
          // Builds a new object from the current row without moving the cursor, so the caller must
          // call next() first.
          CanvasEntInstanceVo canvasEntInstanceVo = new CanvasEntInstanceVo();
              	// getString is checked for null first, because getInt returns 0 for SQL NULL; this
              	// keeps a missing id as null instead of 0.
              	if(resultSet.getString("ENV_ID") != null){		  canvasEntInstanceVo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));		}
				if(resultSet.getString("CAN_ID") != null){		  canvasEntInstanceVo.setCanId(new Integer(resultSet.getInt("CAN_ID")));		}
				if(resultSet.getString("BUS_ENT_INST_ID") != null){		  canvasEntInstanceVo.setBusEntInstId(new Integer(resultSet.getInt("BUS_ENT_INST_ID")));		}
				  canvasEntInstanceVo.setRegUser(resultSet.getString("REG_USER"));
				// A NULL status stays null on the object, and upsertInstance calls intValue() on
				// the status of the row it reads back.
				if(resultSet.getString("REG_STATUS") !=null)				canvasEntInstanceVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
				canvasEntInstanceVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
                    
          return canvasEntInstanceVo;
    }

    /**
     * Sets the column Values in the passed in CanvasEntInstanceVo.
     */
    protected void createCanvasEntInstanceVo(ResultSet resultSet,
	    CanvasEntInstanceVo canvasEntInstanceVo)
	 throws DAOException, SQLException{
          
           	// Same mapping as the method above, but it fills an object the caller supplies; fields
           	// whose column is NULL keep their old values, except the user and the date, which are
           	// always overwritten.
           	if(resultSet.getString("ENV_ID") != null){	 canvasEntInstanceVo.setEnvId(new Integer(resultSet.getInt("ENV_ID")));	}
			if(resultSet.getString("CAN_ID") != null){	 canvasEntInstanceVo.setCanId(new Integer(resultSet.getInt("CAN_ID")));	}
			if(resultSet.getString("BUS_ENT_INST_ID") != null){	 canvasEntInstanceVo.setBusEntInstId(new Integer(resultSet.getInt("BUS_ENT_INST_ID")));	}
				 // The user and the date are assigned with no null check, so a NULL column clears
				 // any earlier value on the object.
				 canvasEntInstanceVo.setRegUser(resultSet.getString("REG_USER"));
			if(resultSet.getString("REG_STATUS") != null)			canvasEntInstanceVo.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
			canvasEntInstanceVo.setRegDate(resultSet.getTimestamp("REG_DATE"));
                    
    }


}
