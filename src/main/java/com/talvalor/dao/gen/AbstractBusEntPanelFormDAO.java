/*
 * Stores the link between a business entity panel and a form, keyed by environment id, business
 * entity id and form id, through prepared statements whose SQL text comes from a message bundle. A
 * caller sets a sync type on the value object and calls synchronizeDB, which picks an insert,
 * save, update, compare-then-update, physical delete or logical delete, then clears the type.
 * Writes stamp the user, a status and the current time onto both the row and the value object.
 * When logging is on, each write also adds a log row with an operation code, on the same
 * connection. Reads map columns back into value objects and keep SQL NULL as null.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.BusEntPanelFormVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Abstract, with protected SQL constants and mappers, so it is used through a subclass; every
 * statement is built by StatementFactory on the connection returned by the inherited
 * getDBConnection.
 */
public abstract class AbstractBusEntPanelFormDAO extends ConnectionDAO {
    
      
	/**
	 * Bundle named after the DAO; every SQL constant below is read from it once, when the class
	 * loads.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.BusEntPanelFormDAO");
	
	protected static final String SQL_CREATE = messages.getString("SQL_CREATE") ;
	protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY") ;
	protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE") ; 
	/**
	 * The physical delete reads the bundle key SQL_REMOVE, not a key named SQL_DELETE.
	 */
	protected static final String SQL_DELETE = messages.getString("SQL_REMOVE") ; 
	/**
	 * The logical delete reuses the update statement text; deleteLogicalRecord binds the same
	 * seven positions as updateRecord but forces status 1.
	 */
	protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE") ; 
    
	/**
	 * Query bound with all four ids and the status; updateIfChanged treats any returned row as
	 * meaning no update is needed.
	 */
	protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP") ; 
	protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG") ; 

    /**
     * Method to synchronize the entity with the database
     * @param conn connection to use in the operation
     * @param vo entity to synchronize
     * @param usuario user performing the action
     * @throws DAOException
     */
    public void synchronizeDB(DBConnection conn, BusEntPanelFormVo vo, String usuario) throws DAOException {
		
		// sync types: 1 insert, 2 save, 3 update, 4 update if changed, 5 delete, 6 logical delete
		if (vo.getEntitySyncType() == 1) insertRecord(conn, vo, usuario);
		else if (vo.getEntitySyncType() == 2) saveRecord(conn, vo, usuario);
		else if (vo.getEntitySyncType() == 3) updateRecord(conn, vo, usuario);
        else if (vo.getEntitySyncType() == 4) updateIfChanged(conn, vo, usuario);
		
		// This second chain is separate, but the type holds one value, so at most one of the six
		// actions runs per call; any value outside 1 to 6 runs nothing.
		if (vo.getEntitySyncType() == 5) deleteRecord(conn, vo, usuario);
		else if (vo.getEntitySyncType() == 6) deleteLogicalRecord(conn, vo, usuario);
		
		// Resetting to 0 makes a repeated call on the same object do nothing until a new type is
		// set.
		vo.setEntitySyncType(0);
		
	}
	
    private void insertRecord(DBConnection conn, BusEntPanelFormVo vo, String usuario) throws DAOException {
    	PreparedStatement sql = null;

    	try {

    		// Binding order must match the column order of the SQL_CREATE text: the four ids, then
    		// user, status and date.
    		sql = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);
			
    		if (vo.getEnvId() != null) sql.setInt(1, vo.getEnvId().intValue());
			else sql.setNull(1, java.sql.Types.INTEGER);
    		if (vo.getBusEntId() != null) sql.setInt(2, vo.getBusEntId().intValue());
			else sql.setNull(2, java.sql.Types.INTEGER);
    		if (vo.getBusEntFrmOrder() != null) sql.setInt(3, vo.getBusEntFrmOrder().intValue());
			else sql.setNull(3, java.sql.Types.INTEGER);
    		if (vo.getFrmId() != null) sql.setInt(4, vo.getFrmId().intValue());
			else sql.setNull(4, java.sql.Types.INTEGER);
			// The audit fields are written into the value object before binding, so after the call
			// the caller's object holds the stored user, status 0 and timestamp.
			vo.setRegUser(usuario);
			sql.setString(5, vo.getRegUser());
			vo.setRegStatus(new Integer(0));
			sql.setInt(6, vo.getRegStatus().intValue());
			vo.setRegDate(new java.util.Date());
			sql.setTimestamp(7, new Timestamp(vo.getRegDate().getTime()));

    		sql.execute();
    		// The log row is written only after the insert succeeds; a failure in either surfaces
    		// as a DAOException.
    		insertLog(conn, vo, usuario,"I");

    	} catch(SQLException exception) {
    		throw new DAOException(exception, sql.toString());
    	}finally {
    		try {
    			sql.close();
    		} catch(SQLException ex) {
    			throw new DAOException(ex);
    		}
    	}
    }
	/**
	 *
	 * @param conn
	 *            connection to be used in the operation
	 * @param vo
	 *            entity to be inserted or updated
	 * @throws DAOException
	 */
	private void saveRecord(DBConnection conn, BusEntPanelFormVo vo, String usuario)  throws DAOException {
		
		// Looks up the stored row by the three key ids only; the form order is not part of the
		// key.
		BusEntPanelFormVo voAux = getBusEntPanelFormVo(conn, vo.getEnvId(), vo.getBusEntId(), vo.getFrmId() );

		if (voAux == null) insertRecord(conn, vo, usuario);
		else
        {
             // Updates when the data differ or the stored row has status 1; for example, a row
             // logically deleted with unchanged data is updated, which sets its status back to 0.
             if ( (!voAux.isSame(vo))||(voAux.getRegStatus().intValue()==1))
             {
                updateRecord(conn, vo, usuario);
             }
             
        }
	}	

	/**
	 *
	 * @param usuario
	 *            user performing the action
	 * @param vo
	 *            value object that contains new data
	 * @param operation
	 *            operation performed over the entity
	 * @throws DAOException
	 */
    protected void insertLog(DBConnection conn, BusEntPanelFormVo vo, String usuario, String operation) throws DAOException {
		// With logging switched off, no statement is prepared and writes leave no log row.
		if (Parameters.mustLog() == false) { return; }
		PreparedStatement sql = null;
	    try {

	      sql = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);
		
	      if (vo.getEnvId() != null) sql.setInt(1, vo.getEnvId().intValue());
	      else sql.setNull(1, java.sql.Types.INTEGER);
	      if (vo.getBusEntId() != null) sql.setInt(2, vo.getBusEntId().intValue());
	      else sql.setNull(2, java.sql.Types.INTEGER);
	      if (vo.getBusEntFrmOrder() != null) sql.setInt(3, vo.getBusEntFrmOrder().intValue());
	      else sql.setNull(3, java.sql.Types.INTEGER);
	      if (vo.getFrmId() != null) sql.setInt(4, vo.getFrmId().intValue());
	      else sql.setNull(4, java.sql.Types.INTEGER);
	      sql.setString(5, usuario);
	      // A null status is logged as 0 rather than SQL NULL.
	      if (vo.getRegStatus() != null) sql.setInt(6, vo.getRegStatus().intValue());
	      else sql.setInt(6, 0);
	      // Takes a fresh time, so the log timestamp can differ slightly from the regDate just
	      // stored on the row.
	      sql.setTimestamp(7, new Timestamp((new java.util.Date()).getTime()));
	      sql.setString(8, operation);
	
	      sql.execute();
	    } catch(SQLException exception) {
	      throw new DAOException(exception, sql.toString());
	    }finally {
	      try {
	        sql.close();
	      } catch(SQLException ex) {
	        throw new DAOException(ex);
	      }
	    }
	  }	
   
    private void updateRecord(DBConnection conn, BusEntPanelFormVo vo, String usuario) throws DAOException {
      PreparedStatement sql = null;

      try {
        // The update's parameters are the SET values first (order, user, status, date) and then
        // the three key ids for the WHERE part, positions 5 to 7.
        sql = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
		
        if (vo.getBusEntFrmOrder() != null) sql.setInt(1, vo.getBusEntFrmOrder().intValue());
        else sql.setNull(1, java.sql.Types.INTEGER);
		vo.setRegUser(usuario);
		sql.setString(2, vo.getRegUser());
		// Any update sets status 0, which also revives a row that was logically deleted.
		vo.setRegStatus(new Integer(0));
		sql.setInt(3, vo.getRegStatus().intValue());
		vo.setRegDate(new java.util.Date());
		sql.setTimestamp(4, new Timestamp(vo.getRegDate().getTime()));

        if (vo.getEnvId() != null) sql.setInt(5, vo.getEnvId().intValue());
        else sql.setNull(5, java.sql.Types.INTEGER);
        if (vo.getBusEntId() != null) sql.setInt(6, vo.getBusEntId().intValue());
        else sql.setNull(6, java.sql.Types.INTEGER);
        if (vo.getFrmId() != null) sql.setInt(7, vo.getFrmId().intValue());
        else sql.setNull(7, java.sql.Types.INTEGER);

        sql.execute();
        insertLog(conn, vo, usuario,"U");
      } catch(SQLException exception) {
        throw new DAOException(exception, sql.toString());
      }finally {
        try {
          sql.close();
        } catch(SQLException ex) {
          throw new DAOException(ex);
        }
      }
    }
    
    private void updateIfChanged(DBConnection conn, BusEntPanelFormVo vo, String usuario) throws DAOException {
	
	PreparedStatement sql = null;
	ResultSet rset = null;
	boolean updated = false;
	
	try{
		
		// Binds the full value set, order and status included, so a row comes back only if the
		// stored values match this object.
		sql = StatementFactory.getStatement(getDBConnection(conn),SQL_UPDATE_CMP, true);
		
		if (vo.getEnvId() != null) sql.setInt(1, vo.getEnvId().intValue());
        else sql.setNull(1, java.sql.Types.INTEGER);
        if (vo.getBusEntId() != null) sql.setInt(2, vo.getBusEntId().intValue());
        else sql.setNull(2, java.sql.Types.INTEGER);
        if (vo.getBusEntFrmOrder() != null) sql.setInt(3, vo.getBusEntFrmOrder().intValue());
        else sql.setNull(3, java.sql.Types.INTEGER);
        if (vo.getFrmId() != null) sql.setInt(4, vo.getFrmId().intValue());
        else sql.setNull(4, java.sql.Types.INTEGER);
        if (vo.getRegStatus() != null) sql.setInt(5, vo.getRegStatus().intValue());
        else sql.setNull(5, java.sql.Types.INTEGER);
		
		rset = sql.executeQuery();
		
		if (rset.next()) updated = true;
		
		// No match leads to a full updateRecord, which opens a second statement while this one is
		// still open and logs a U operation.
		if (!updated) updateRecord(conn, vo, usuario);
		
		}
	catch(SQLException ex){
		throw new DAOException(ex,sql.toString());
	}
	finally{
		try{
			sql.close();
		}
		catch(SQLException ex){
			throw new DAOException(ex);
		}
	}
}
	
    private void deleteRecord(DBConnection conn, BusEntPanelFormVo vo, String usuario) throws DAOException {
      PreparedStatement sql = null;

      try {
        // Deletes by the three key ids; the form order plays no part in choosing the row.
        sql = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);

        if (vo.getEnvId() != null) sql.setInt(1, vo.getEnvId().intValue());
        else sql.setNull(1, java.sql.Types.INTEGER);
        if (vo.getBusEntId() != null) sql.setInt(2, vo.getBusEntId().intValue());
        else sql.setNull(2, java.sql.Types.INTEGER);
        if (vo.getFrmId() != null) sql.setInt(3, vo.getFrmId().intValue());
        else sql.setNull(3, java.sql.Types.INTEGER);

        sql.execute();
        // The log row is written after the row has been deleted, using the values still held in
        // the value object.
        insertLog(conn, vo, usuario, "D");
      } catch(SQLException exception) {
        throw new DAOException(exception, sql.toString());
      }finally {
        try {
          sql.close();
        } catch(SQLException ex) {
          throw new DAOException(ex);
        }
      }
    }
   	private void deleteLogicalRecord(DBConnection conn, BusEntPanelFormVo vo, String usuario) throws DAOException {
		PreparedStatement sql = null;

		try {
			sql = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE_LOGICAL, true);

    		if (vo.getBusEntFrmOrder() != null) sql.setInt(1, vo.getBusEntFrmOrder().intValue());
    		else sql.setNull(1, java.sql.Types.INTEGER);
			// Unlike updateRecord, this path binds the user, status and time directly and does not
			// copy them into the value object.
			sql.setString(2, usuario);
			// Status 1 marks the row as logically deleted; saveRecord treats such a row as needing
			// an update.
			sql.setInt(3, 1);
			sql.setTimestamp(4, new Timestamp((new java.util.Date()).getTime()));

    		if (vo.getEnvId() != null) sql.setInt(5, vo.getEnvId().intValue());
    		else sql.setNull(5, java.sql.Types.INTEGER);
    		if (vo.getBusEntId() != null) sql.setInt(6, vo.getBusEntId().intValue());
    		else sql.setNull(6, java.sql.Types.INTEGER);
    		if (vo.getFrmId() != null) sql.setInt(7, vo.getFrmId().intValue());
    		else sql.setNull(7, java.sql.Types.INTEGER);

    		sql.execute();
    		insertLog(conn, vo, usuario, "D");
		} catch(SQLException exception) {
			throw new DAOException(exception, sql.toString());
		} finally {
			try {
				sql.close();
			} catch(SQLException ex) {
				throw new DAOException(ex);
			}
		}
	}

	

  /**
    *
    * @param conn connection to be used in the operation
    * @param envId
    * @param busEntId
    * @param frmId
    * @return the matching entity, or null if none is found
    * @throws DAOException
    */
  public BusEntPanelFormVo getBusEntPanelFormVo( DBConnection conn, Integer envId, Integer busEntId, Integer frmId ) throws DAOException {
    BusEntPanelFormVo vo = null;
    PreparedStatement sql = null;
    ResultSet rset = null;
    try {
      // Parameter order for the lookup is envId, busEntId, frmId; a null id is bound as SQL NULL.
      sql = StatementFactory.getStatement(getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);

      if (envId != null) sql.setInt(1, envId.intValue());
      else sql.setNull(1, java.sql.Types.INTEGER);
      if (busEntId != null) sql.setInt(2, busEntId.intValue());
      else sql.setNull(2, java.sql.Types.INTEGER);
      if (frmId != null) sql.setInt(3, frmId.intValue());
      else sql.setNull(3, java.sql.Types.INTEGER);

      rset = sql.executeQuery();
      // Only the first row is mapped; with no row the method returns null, which saveRecord reads
      // as a signal to insert.
      if (rset.next()) {
        vo = createBusEntPanelFormVo(conn,rset);
      }
    } catch(SQLException exception) {
      throw new DAOException(exception, sql.toString());
    }finally {
      try {
        sql.close();
      } catch(SQLException ex) {
        throw new DAOException(ex);
      }
    }
    return vo;
  }
  /**
    * Retrieve the values from the ResultSet and fill the object
    * @param rset ResultSet corresponding to the SQL query
    * @return BusEntPanelFormVo based on the ResultSet
    * @throws DAOException
    * @throws SQLException
    */
  protected BusEntPanelFormVo createBusEntPanelFormVo( DBConnection conn,ResultSet rset) throws DAOException, SQLException {
    // Builds a new object from the current row; the connection argument is not used in the
    // mapping.
    BusEntPanelFormVo vo = new BusEntPanelFormVo();

    // getInt returns 0 for SQL NULL, so each column is first checked through getString; a NULL
    // ENV_ID leaves envId null instead of 0.
    if ( rset.getString( "ENV_ID") != null) vo.setEnvId( new Integer(rset.getInt( "ENV_ID")));
    if ( rset.getString( "BUS_ENT_ID") != null) vo.setBusEntId( new Integer(rset.getInt( "BUS_ENT_ID")));
    if ( rset.getString( "BUS_ENT_FRM_ORDER") != null) vo.setBusEntFrmOrder( new Integer(rset.getInt( "BUS_ENT_FRM_ORDER")));
    if ( rset.getString( "FRM_ID") != null) vo.setFrmId( new Integer(rset.getInt( "FRM_ID")));
    // String and timestamp columns map straight across, because those getters already return null
    // for SQL NULL.
    vo.setRegUser( rset.getString( "REG_USER"));
    if ( rset.getString( "REG_STATUS") != null) vo.setRegStatus( new Integer(rset.getInt( "REG_STATUS")));
    vo.setRegDate( rset.getTimestamp( "REG_DATE"));

    return vo;
  }

/**
 * Retrieve the values from the ResultSet and fill the object
 * @param rset ResultSet corresponding to the SQL query
 * @param vo object to fill
 * @throws DAOException
 * @throws SQLException
 */
protected void createBusEntPanelFormVo( ResultSet rset, BusEntPanelFormVo vo) throws DAOException, SQLException {
  // Same mapping as the overload above, but fills a caller-supplied object; fields whose columns
  // are NULL keep the values they had.
  if ( rset.getString( "ENV_ID") != null) vo.setEnvId( new Integer(rset.getInt( "ENV_ID")));
  if ( rset.getString( "BUS_ENT_ID") != null) vo.setBusEntId( new Integer(rset.getInt( "BUS_ENT_ID")));
  if ( rset.getString( "BUS_ENT_FRM_ORDER") != null) vo.setBusEntFrmOrder( new Integer(rset.getInt( "BUS_ENT_FRM_ORDER")));
  if ( rset.getString( "FRM_ID") != null) vo.setFrmId( new Integer(rset.getInt( "FRM_ID")));
  vo.setRegUser( rset.getString( "REG_USER"));
  if ( rset.getString( "REG_STATUS") != null) vo.setRegStatus( new Integer(rset.getInt( "REG_STATUS")));
  vo.setRegDate( rset.getTimestamp( "REG_DATE"));

}
  }
