/*
 * Persists notification records through a generic connection-DAO layer, with every SQL statement
 * read by key from a resource bundle when the class loads. Callers set a sync type on the value
 * object and call synchronizeDB, which dispatches to one private routine (insert, save-or-update,
 * update, compare-then-update, physical delete or logical delete) and then resets the sync type to
 * 0. Each write binds its parameters by position from the value object on the caller's connection,
 * then calls insertLog, which copies the row plus an I, U or D operation code when logging is
 * enabled in Parameters. Reads go through getNotificationVo, which looks a row up by environment
 * id and notification id and maps it with createNotificationVo. SQLExceptions are wrapped in
 * DAOException along with the statement's string form.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.NotificationVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

//--- End DAO Imports                      

public abstract class AbstractNotificationDAO extends ConnectionDAO {

      /**
       * Static and shared by every subclass instance; the statement constants below are resolved
       * from it once, at class initialisation, so a missing key surfaces when the class loads
       * rather than at first use.
       */
      private static I18N messages = new I18N("com.talvalor.dao.gen.NotificationDAO");

	  /**
	   * Parameter positions bound in the methods below must match the placeholder order in these
	   * bundle texts; changing a statement's column order requires changing the matching setXxx
	   * indexes.
	   */
	  protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
	  protected static final String SQL_FINDBYPRIMARYKEY= messages.getString("SQL_FINDBYPRIMARYKEY");
	  protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
	  /**
	   * Read from the bundle key SQL_REMOVE; it binds only the two key columns (environment id,
	   * notification id).
	   */
	  protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
	  /**
	   * Loaded from the same key as SQL_UPDATE, so a logical delete runs the ordinary update
	   * statement with its status parameter set to 1 instead of 0.
	   */
	  protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
	  /**
	   * Used as a query, not an update: it is bound with the row's data columns and its result
	   * decides whether updateIfDifferent writes anything.
	   */
	  protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
	  /**
	   * Takes the same twelve columns as SQL_CREATE plus a thirteenth operation code.
	   */
	  protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
      //--- End DAO Definition
   
      public AbstractNotificationDAO() {

      }
      
/**
 * The sync type selects the operation; any value outside 1 to 6, such as 0, runs nothing, so
 * calling this twice on the same object performs the write only once because of the reset at the
 * end.
 */
public void synchronizeDB(DBConnection cn, NotificationVo vo, String regUser) throws DAOException {

     // 1 insert, 2 save or update, 3 update, 4 update if different, 5 delete, 6 logical delete
     if (vo.getEntitySyncType() == 1) {
        // Types 1 to 4 form one chain and 5 to 6 a second, separate chain; since the type cannot
        // match both, at most one operation runs per call.
        this.insert(cn,vo,regUser);
     }else if(vo.getEntitySyncType() == 2){
	    this.saveOrUpdate(cn,vo,regUser);     	
     }else if(vo.getEntitySyncType() == 3){
        this.update(cn,vo,regUser);
     }else if(vo.getEntitySyncType() == 4){
        this.updateIfDifferent(cn,vo,regUser);
     }
     if(vo.getEntitySyncType() == 5){
        this.delete(cn,vo,regUser);
     }else if(vo.getEntitySyncType() == 6){
        this.deleteLogical(cn,vo,regUser); 
     }
	 // Reached only when the chosen operation returned normally; if it threw a DAOException, the
	 // type is left as it was and a retry repeats the same operation.
	 vo.setEntitySyncType(0);

     }

/**
 * Inserts a new row, filling the object's id and registration fields first, so that after the call
 * the object mirrors what was stored.
 */
private void insert(DBConnection cn, NotificationVo vo, String regUser) throws DAOException {


     PreparedStatement ps = null;
     try {
        // The statement is prepared on the connection derived from cn, and insertLog later uses
        // the same cn, so the row and its log entry are written through the same connection.
        ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_CREATE, true);
        if (vo.getEnvId() != null) {
	     ps.setInt(1, vo.getEnvId().intValue());
        } else {
	     ps.setNull(1, Types.INTEGER);
        }
			// ID Autincremental
        vo.setNotId(ObjectIDGenerator.getObjectId("NotificationVo"));
        // The id was just replaced by a value from ObjectIDGenerator keyed by "NotificationVo", so
        // any id the caller had set is overwritten before binding.
        if (vo.getNotId() != null) {
	     ps.setInt(2, vo.getNotId().intValue());
        } else {
	     ps.setNull(2, Types.INTEGER);
        }
        if (vo.getNotMessage() != null) {
	     ps.setString(3, vo.getNotMessage());
        } else {
	     ps.setString(3, vo.getNotMessage());
        }
        if (vo.getNotFrom() != null) {
	     ps.setString(4, vo.getNotFrom());
        } else {
	     ps.setString(4, vo.getNotFrom());
        }
        if (vo.getNotEvent() != null) {
	     ps.setString(5, vo.getNotEvent());
        } else {
	     ps.setString(5, vo.getNotEvent());
        }
        if (vo.getNotDate() != null) {
	     java.sql.Timestamp ts = null;
	     ts = new java.sql.Timestamp(vo.getNotDate().getTime());
	     ps.setTimestamp(6, ts);
        } else {
	     // Non-null dates are bound as timestamps carrying the full time of day; a null date is
	     // bound as SQL NULL.
	     ps.setNull(6, Types.DATE);
        }
        if (vo.getProInstId() != null) {
	     ps.setInt(7, vo.getProInstId().intValue());
        } else {
	     ps.setNull(7, Types.INTEGER);
        }
        if (vo.getProEleInstId() != null) {
	     ps.setInt(8, vo.getProEleInstId().intValue());
        } else {
	     ps.setNull(8, Types.INTEGER);
        }
        // Every inserted row starts with status 0; a status of 1 is what deleteLogical writes.
        vo.setRegStatus(new Integer(0));
        ps.setInt(9, vo.getRegStatus().intValue());
        // The user and registration date are written back onto the object as well as bound, so the
        // log entry and later comparisons see the same values.
        vo.setRegUser(regUser);
        if (vo.getRegUser() != null) {
	     ps.setString(10, vo.getRegUser());
        } else {
	     ps.setString(10, vo.getRegUser());
        }
        vo.setRegDate(new java.util.Date());
        if (vo.getRegDate() != null) {
	     java.sql.Timestamp ts = null;
	     ts = new java.sql.Timestamp(vo.getRegDate().getTime());
	     ps.setTimestamp(11, ts);
        } else {
	     ps.setNull(11, Types.DATE);
        }
        if (vo.getSchBusClaId() != null) {
	     ps.setInt(12, vo.getSchBusClaId().intValue());
        } else {
	     ps.setNull(12, Types.INTEGER);
        }
          
	   
	   ps.execute();
	   // Logging runs only after execute succeeds; a failure in either step surfaces as a
	   // DAOException after the finally block closes the statement.
	   this.insertLog(cn,vo,regUser,"I");
     } catch (SQLException e) {
        throw new DAOException(e, ps.toString());
     } finally {
	   try {
	      ps.close();
	   } catch (SQLException e) {
	      throw new DAOException(e);
	   }
     }
}
		
/**
 * Looks up the stored row by its key, then inserts, updates or does nothing; in the do-nothing
 * case no log entry is written.
 */
private void saveOrUpdate(DBConnection cn, NotificationVo vo, String regUser) throws DAOException {

     //Buscando el objeto
     NotificationVo c = getNotificationVo(cn,vo.getEnvId(), vo.getNotId());
     
		// Si existe actualiza de lo contrario inserta el registro
     if (c == null) {
        // insert assigns a fresh id, so the row stored here may carry a different notification id
        // from the one just looked up.
        this.insert(cn,vo,regUser);
     } else {//Si existe verificamos diferencias
        // A stored status of 1 forces an update even when the data matches, and since update
        // writes status 0 this brings a logically deleted row back.
        if (!c.isSame(vo) || c.getRegStatus().intValue()== 1) {//si hay diferencias
	    this.update(cn,vo,regUser);
        }
     }
}

/**
 * Writes one audit row per data change; operation is the code the caller passes ("I", "U" or "D").
 */
protected void insertLog(DBConnection cn, NotificationVo vo, String regUser, String operation) throws DAOException{
     
     //verificamos si guardamos el log con los parametros generales establecidos
     if(!Parameters.mustLog()){
        // With logging disabled, nothing is bound or executed and callers continue as if the log
        // were written.
        return;
     }
     
     

     PreparedStatement ps = null;
     try {
        ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_CREATE_LOG, true);
        if (vo.getEnvId() != null) {
	     ps.setInt(1, vo.getEnvId().intValue());
        } else {
	     ps.setNull(1, Types.INTEGER);
        }
        if (vo.getNotId() != null) {
	     ps.setInt(2, vo.getNotId().intValue());
        } else {
	     ps.setNull(2, Types.INTEGER);
        }
        if (vo.getNotMessage() != null) {
	     ps.setString(3, vo.getNotMessage());
        } else {
	     ps.setString(3, vo.getNotMessage());
        }
        if (vo.getNotFrom() != null) {
	     ps.setString(4, vo.getNotFrom());
        } else {
	     ps.setString(4, vo.getNotFrom());
        }
        if (vo.getNotEvent() != null) {
	     ps.setString(5, vo.getNotEvent());
        } else {
	     ps.setString(5, vo.getNotEvent());
        }
        if (vo.getNotDate() != null) {
	     java.sql.Timestamp ts = null;
	     ts = new java.sql.Timestamp(vo.getNotDate().getTime());
	     ps.setTimestamp(6, ts);
        } else {
	     ps.setNull(6, Types.DATE);
        }
        if (vo.getProInstId() != null) {
	     ps.setInt(7, vo.getProInstId().intValue());
        } else {
	     ps.setNull(7, Types.INTEGER);
        }
        if (vo.getProEleInstId() != null) {
	     ps.setInt(8, vo.getProEleInstId().intValue());
        } else {
	     ps.setNull(8, Types.INTEGER);
        }
        // Unlike the other integer columns, a null status is written as 0 rather than SQL NULL.
        if (vo.getRegStatus() != null) {
	     ps.setInt(9, vo.getRegStatus().intValue());
        } else {
	     ps.setInt(9, 0);// :TODO: revisar valor 0 al parecer nulo se pasa asi
        }
        // The user comes from the argument rather than the object, so for delete and deleteLogical
        // it records who performed the change.
        if (regUser != null) {
	     ps.setString(10, regUser);
        } else {
	     ps.setString(10, regUser);
        }
        // The log timestamp is taken at logging time, not copied from the object's registration
        // date.
        java.sql.Timestamp ts = null;
        java.util.Date d = new java.util.Date();
        ts = new java.sql.Timestamp(d.getTime());
        ps.setTimestamp(11, ts);
        if (vo.getSchBusClaId() != null) {
	     ps.setInt(12, vo.getSchBusClaId().intValue());
        } else {
	     ps.setNull(12, Types.INTEGER);
        }
	   
        //indicamos que tipo de operacion fue creado actualizado o borrado (I,U,D)
	   ps.setString(13,operation); 
	   
	   ps.execute();
     } catch (SQLException e) {
        throw new DAOException(e, ps.toString());
     } finally {
	   try {
	      ps.close();
	   } catch (SQLException e) {
	      throw new DAOException(e);
	   }
     }
}

/**
 * Rewrites the data columns of the row identified by environment id and notification id, resetting
 * its status to 0 and its user and date to this change.
 */
private void update(DBConnection cn, NotificationVo vo, String regUser) throws DAOException {


     PreparedStatement ps = null;
     try {
        ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_UPDATE, true);
        // Positions 1 to 10 are the SET columns; the two key columns come last, at 11 and 12, to
        // fill the WHERE clause.
        if (vo.getNotMessage() != null) {
	     ps.setString(1, vo.getNotMessage());
        } else {
	     ps.setString(1, vo.getNotMessage());
        }
        if (vo.getNotFrom() != null) {
	     ps.setString(2, vo.getNotFrom());
        } else {
	     ps.setString(2, vo.getNotFrom());
        }
        if (vo.getNotEvent() != null) {
	     ps.setString(3, vo.getNotEvent());
        } else {
	     ps.setString(3, vo.getNotEvent());
        }
        if (vo.getNotDate() != null) {
	     java.sql.Timestamp ts = null;
	     ts = new java.sql.Timestamp(vo.getNotDate().getTime());
	     ps.setTimestamp(4, ts);
        } else {
	     ps.setNull(4, Types.DATE);
        }
        if (vo.getProInstId() != null) {
	     ps.setInt(5, vo.getProInstId().intValue());
        } else {
	     ps.setNull(5, Types.INTEGER);
        }
        if (vo.getProEleInstId() != null) {
	     ps.setInt(6, vo.getProEleInstId().intValue());
        } else {
	     ps.setNull(6, Types.INTEGER);
        }
        // Status 0 means an update also clears a prior logical delete; the object is updated too,
        // so the "U" log entry records 0.
        vo.setRegStatus(new Integer(0));
        ps.setInt(7, vo.getRegStatus().intValue());
        vo.setRegUser(regUser);
        if (vo.getRegUser() != null) {
	     ps.setString(8, vo.getRegUser());
        } else {
	     ps.setString(8, vo.getRegUser());
        }
        vo.setRegDate(new java.util.Date());
        if (vo.getRegDate() != null) {
	     java.sql.Timestamp ts = null;
	     ts = new java.sql.Timestamp(vo.getRegDate().getTime());
	     ps.setTimestamp(9, ts);
        } else {
	     ps.setNull(9, Types.DATE);
        }
        if (vo.getSchBusClaId() != null) {
	     ps.setInt(10, vo.getSchBusClaId().intValue());
        } else {
	     ps.setNull(10, Types.INTEGER);
        }
        if (vo.getEnvId() != null) {
	     ps.setInt(11, vo.getEnvId().intValue());
        } else {
	     ps.setNull(11, Types.INTEGER);
        }
        if (vo.getNotId() != null) {
	     ps.setInt(12, vo.getNotId().intValue());
        } else {
	     ps.setNull(12, Types.INTEGER);
        }
	   
	   ps.execute();
	   
    	this.insertLog(cn,vo,regUser,"U");
     } catch (SQLException e) {
        throw new DAOException(e, ps.toString());
     } finally {
	   try {
	      ps.close();
	   } catch (SQLException e) {
	      throw new DAOException(e);
	   }
     }
}

/**
 * Queries for a row that already holds all of these values and calls update only when none is
 * returned; a match means no write and no log entry.
 */
private void updateIfDifferent(DBConnection cn, NotificationVo vo, String regUser) throws DAOException {

     ResultSet rs = null;
     PreparedStatement ps = null;
     try {
        // Binds ten columns, the key and data columns plus status, but not the user or
        // registration date, so a change in those two alone never triggers an update.
        ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_UPDATE_CMP, true);
        if (vo.getEnvId() != null) {
	     ps.setInt(1, vo.getEnvId().intValue());
        } else {
	     ps.setNull(1, Types.INTEGER);
        }
        if (vo.getNotId() != null) {
	     ps.setInt(2, vo.getNotId().intValue());
        } else {
	     ps.setNull(2, Types.INTEGER);
        }
        if (vo.getNotMessage() != null) {
	     ps.setString(3, vo.getNotMessage());
        } else {
	     ps.setString(3, vo.getNotMessage());
        }
        if (vo.getNotFrom() != null) {
	     ps.setString(4, vo.getNotFrom());
        } else {
	     ps.setString(4, vo.getNotFrom());
        }
        if (vo.getNotEvent() != null) {
	     ps.setString(5, vo.getNotEvent());
        } else {
	     ps.setString(5, vo.getNotEvent());
        }
        if (vo.getNotDate() != null) {
	     java.sql.Timestamp ts = null;
	     ts = new java.sql.Timestamp(vo.getNotDate().getTime());
	     ps.setTimestamp(6, ts);
        } else {
	     ps.setNull(6, Types.DATE);
        }
        if (vo.getProInstId() != null) {
	     ps.setInt(7, vo.getProInstId().intValue());
        } else {
	     ps.setNull(7, Types.INTEGER);
        }
        if (vo.getProEleInstId() != null) {
	     ps.setInt(8, vo.getProEleInstId().intValue());
        } else {
	     ps.setNull(8, Types.INTEGER);
        }
        if (vo.getRegStatus() != null) {
	     ps.setInt(9, vo.getRegStatus().intValue());
        } else {
	     ps.setNull(9, Types.INTEGER);
        }
        if (vo.getSchBusClaId() != null) {
	     ps.setInt(10, vo.getSchBusClaId().intValue());
        } else {
	     ps.setNull(10, Types.INTEGER);
        }
	   // The query result is only tested for existence; no column is read from it.
	   rs = ps.executeQuery();
	   if (!rs.next())
	      this.update(cn,vo,regUser);
     } catch (SQLException e) {
        throw new DAOException(e, ps.toString());
     } finally {
	   try {

	      ps.close();
	   } catch (SQLException e) {
	      throw new DAOException(e);
	   }
     }
}

/**
 * Physically removes the row by its two key columns and then logs "D" with the object's current
 * field values.
 */
private void delete(DBConnection cn, NotificationVo vo, String regUser) throws DAOException {

     PreparedStatement ps = null;
     try {
        ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_DELETE, true);
        if (vo.getEnvId() != null) {
	     ps.setInt(1, vo.getEnvId().intValue());
        } else {
	     ps.setNull(1, Types.INTEGER);
        }
        if (vo.getNotId() != null) {
	     ps.setInt(2, vo.getNotId().intValue());
        } else {
	     ps.setNull(2, Types.INTEGER);
        }
	   ps.execute();
    	this.insertLog(cn,vo,regUser,"D");
     } catch (SQLException e) {
        throw new DAOException(e, ps.toString());
      } finally {
	   try {
	      ps.close();
	   } catch (SQLException e) {
	      throw new DAOException(e);
	   }
     }
}

/**
 * Marks the row deleted by binding the update statement's status position to 1, keeping the row in
 * the table.
 */
private void deleteLogical(DBConnection cn, NotificationVo vo, String regUser) throws DAOException {

     PreparedStatement ps = null;
      try {
     	  //pasa el status de la configuracion a '1' LOGICAMENTE DELETED
	     ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_DELETE_LOGICAL, true);
         if (vo.getNotMessage() != null) {
	        ps.setString(1, vo.getNotMessage());
         } else {
	        ps.setString(1, vo.getNotMessage());
         }
         if (vo.getNotFrom() != null) {
	        ps.setString(2, vo.getNotFrom());
         } else {
	        ps.setString(2, vo.getNotFrom());
         }
         if (vo.getNotEvent() != null) {
	        ps.setString(3, vo.getNotEvent());
         } else {
	        ps.setString(3, vo.getNotEvent());
         }
         if (vo.getNotDate() != null) {
	        java.sql.Timestamp ts = null;
	        ts = new java.sql.Timestamp(vo.getNotDate().getTime());
	        ps.setTimestamp(4, ts);
         } else {
	        ps.setNull(4, Types.DATE);
         }
         if (vo.getProInstId() != null) {
	        ps.setInt(5, vo.getProInstId().intValue());
         } else {
	        ps.setNull(5, Types.INTEGER);
         }
         if (vo.getProEleInstId() != null) {
	        ps.setInt(6, vo.getProEleInstId().intValue());
         } else {
	        ps.setNull(6, Types.INTEGER);
         }
         // Position 7 is the status column in the update statement's order, so 1 here is the
         // logical-delete marker checked by saveOrUpdate.
         ps.setInt(7, 1);
         // The user and timestamp are bound directly and not written back to the object, so its
         // registration fields keep their earlier values.
         ps.setString(8,regUser);
         java.sql.Timestamp ts = null;
         java.util.Date d = new java.util.Date();
         ts = new java.sql.Timestamp(d.getTime());
         ps.setTimestamp(9, ts);
         if (vo.getSchBusClaId() != null) {
	        ps.setInt(10, vo.getSchBusClaId().intValue());
         } else {
	        ps.setNull(10, Types.INTEGER);
         }
        if (vo.getEnvId() != null) {
	        ps.setInt(11, vo.getEnvId().intValue());
        } else {
	        ps.setNull(11, Types.INTEGER);
        }
        if (vo.getNotId() != null) {
	        ps.setInt(12, vo.getNotId().intValue());
        } else {
	        ps.setNull(12, Types.INTEGER);
        }
	     ps.execute();
    	 // The "D" log row takes its status from the object, which this method does not set to 1,
    	 // so it records whatever status the object already held.
    	 this.insertLog(cn,vo,regUser,"D");
     } catch (SQLException e) {
        throw new DAOException(e, ps.toString());
     } finally {
	   try {
	      ps.close();
	   } catch (SQLException e) {
	      throw new DAOException(e);
	   }
     }
	
}
			
/**
 * Returns the row for this key mapped to a new object, or null when no row matches; either id may
 * be null and is then bound as SQL NULL.
 */
public NotificationVo getNotificationVo(DBConnection cn, Integer envId, Integer notId) throws DAOException {

     NotificationVo vo = null;
     PreparedStatement ps = null;
     ResultSet rs = null;
     try {
        ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(cn), SQL_FINDBYPRIMARYKEY, true);
        if (envId != null) {
	     ps.setInt(1, envId.intValue());
        } else {
	     ps.setNull(1, Types.INTEGER);
        }
        if (notId != null) {
	     ps.setInt(2, notId.intValue());
        } else {
	     ps.setNull(2, Types.INTEGER);
        }
	   
	   rs = ps.executeQuery();
	   // Only the first row is mapped; any further rows for the same key are ignored.
	   if (rs.next()) {
	      vo = createNotificationVo(cn,rs);
	   }
     } catch (SQLException e) {
        throw new DAOException(e, ps.toString());
     } finally {
	   try {
	      ps.close();
	   } catch (SQLException e) {
	      throw new DAOException(e);
	   }
     }

     return vo;
}

	
//--- Begin create instance from resultset 

protected NotificationVo createNotificationVo(DBConnection cn, java.sql.ResultSet rs)
    throws DAOException, SQLException {
     // Maps the result set's current row; the caller must already have moved the cursor onto a
     // row.
     NotificationVo vo = new NotificationVo();

     // Integer columns are tested through getString first because getInt returns 0 for SQL NULL; a
     // NULL column therefore leaves the field null instead of 0.
     if (rs.getString("ENV_ID") != null) 
        vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
         
     // The column NOT_ID_AUTO fills the notification id, the same value bound as the second key
     // parameter on writes.
     if (rs.getString("NOT_ID_AUTO") != null) 
        vo.setNotId(new Integer(rs.getInt("NOT_ID_AUTO")));
         
     vo.setNotMessage(rs.getString("NOT_MESSAGE"));

     vo.setNotFrom(rs.getString("NOT_FROM"));

     vo.setNotEvent(rs.getString("NOT_EVENT"));
 

 	
     // getTimestamp returns null for a NULL column, so the date needs no separate check.
     vo.setNotDate(rs.getTimestamp("NOT_DATE"));
     if (rs.getString("PRO_INST_ID") != null) 
        vo.setProInstId(new Integer(rs.getInt("PRO_INST_ID")));
         
     if (rs.getString("PRO_ELE_INST_ID") != null) 
        vo.setProEleInstId(new Integer(rs.getInt("PRO_ELE_INST_ID")));
         
     if (rs.getString("REG_STATUS") != null) 
        vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
         
     vo.setRegUser(rs.getString("REG_USER"));

     vo.setRegDate(rs.getTimestamp("REG_DATE"));
     if (rs.getString("SCH_BUS_CLA_ID") != null) 
        vo.setSchBusClaId(new Integer(rs.getInt("SCH_BUS_CLA_ID")));
         

    
	return vo;
}
	
//--- Begin create instance from resultset 

protected void createNotificationVo(java.sql.ResultSet rs, NotificationVo vo)
    throws DAOException, SQLException {

     // Fills an existing object rather than creating one: integer fields whose column is NULL keep
     // their previous value, while string and date fields are always overwritten, with null where
     // the column is NULL.
     if (rs.getString("ENV_ID") != null) 
        vo.setEnvId(new Integer(rs.getInt("ENV_ID")));
         
     if (rs.getString("NOT_ID_AUTO") != null) 
        vo.setNotId(new Integer(rs.getInt("NOT_ID_AUTO")));
         
     // Overwritten even when the column is NULL, unlike the integer fields above.
     vo.setNotMessage(rs.getString("NOT_MESSAGE"));

     vo.setNotFrom(rs.getString("NOT_FROM"));

     vo.setNotEvent(rs.getString("NOT_EVENT"));
 

 	
     vo.setNotDate(rs.getTimestamp("NOT_DATE"));
     if (rs.getString("PRO_INST_ID") != null) 
        vo.setProInstId(new Integer(rs.getInt("PRO_INST_ID")));
         
     if (rs.getString("PRO_ELE_INST_ID") != null) 
        vo.setProEleInstId(new Integer(rs.getInt("PRO_ELE_INST_ID")));
         
     if (rs.getString("REG_STATUS") != null) 
        vo.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
         
     vo.setRegUser(rs.getString("REG_USER"));

     vo.setRegDate(rs.getTimestamp("REG_DATE"));
     if (rs.getString("SCH_BUS_CLA_ID") != null) 
        vo.setSchBusClaId(new Integer(rs.getInt("SCH_BUS_CLA_ID")));
         

}
	
//--- end create instance from resultset 
}
