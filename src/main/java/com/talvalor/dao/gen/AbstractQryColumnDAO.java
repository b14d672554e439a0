/*
 * Persists rows of a query-column table from QryColumnVo objects over a DBConnection supplied by
 * the caller, with every SQL text read from an I18N message bundle when the class loads.
 * synchronizeDB is the entry point: it reads the vo's entity sync type, runs one of insert,
 * save-if-changed, update, update-if-changed, physical delete or logical delete, and then sets the
 * sync type back to 0. Each write binds the vo's fields by position, binding a null Integer as SQL
 * NULL, and after a successful execute calls insertLog. insertLog appends a copy of the row and an
 * operation letter to a log table when Parameters.mustLog() allows it. getQryColumnVo and the two
 * createQryColumnVo methods turn a primary-key lookup back into a QryColumnVo, and saveIfChanged
 * uses that lookup to choose between insert and update. The insert and update paths also write
 * regUser, status 0 and the current time into the caller's vo, not only into the row.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.QryColumnVo;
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
 * Abstract base that holds all of the row logic. It declares no abstract methods, so a subclass
 * only adds to it, and it can override the protected insertLog and both createQryColumnVo methods
 * to change logging or row mapping.
 */
public abstract class AbstractQryColumnDAO extends ConnectionDAO {

    /**
     * This field must stay declared before the SQL constants. Static fields are initialized in
     * textual order, so the bundle has to exist before the getString calls below run; placed after
     * them it would still be null, and class loading would fail with a NullPointerException.
     */
    private static I18N messages = new I18N( "com.talvalor.dao.gen.QryColumnDAO" );

    // SQL statement for INSERT
    protected static final String SQL_CREATE = messages.getString( "SQL_CREATE" );

    // SQL statement for Find
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString( "SQL_FINDBYPRIMARYKEY" );
      
    /**
     * Update text with 24 positional parameters, as bound in updateQryColumn: 18 data columns,
     * then user, status and timestamp, then the three key values envId, qryId and qryColId in that
     * order.
     */
    protected static final String SQL_UPDATE = messages.getString( "SQL_UPDATE" );
    /**
     * Read from the bundle key SQL_REMOVE, not a key named SQL_DELETE. deleteQryColumn binds only
     * the three key values to it.
     */
    protected static final String SQL_DELETE = messages.getString( "SQL_REMOVE" );
    /**
     * Reads the same bundle key as SQL_UPDATE, so a logical delete runs the regular update
     * statement with status bound as 1 instead of 0. For that reason deleteLogically binds exactly
     * the same 24 positions in the same order as updateQryColumn.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString( "SQL_UPDATE" );
    /**
     * Run with executeQuery by updateIfChanged using 22 parameters: the three keys, the 18 data
     * columns, then the status. A returned row is taken to mean that the stored record already
     * matches the vo.
     */
    protected static final String SQL_UPDATE_CMP = messages.getString( "SQL_UPDATE_CMP" );

    /**
     * Log insert with 25 parameters: the same 21 leading columns as SQL_CREATE, then user, status,
     * timestamp and a one-letter operation code.
     */
    protected static final String SQL_CREATE_LOG = messages.getString( "SQL_CREATE_LOG" );


    /*****************************************************************************
     * Method: synchronizeDB                                                     *
     * @throws 	DAOException                                                         *
     *****************************************************************************/

    public void synchronizeDB(   DBConnection connection,  
                                    QryColumnVo qryColumnVo, 
                                    String regUser ) 
							throws DAOException
    { 
    
        /** Switch on getEntitySyncType **/
		 if( qryColumnVo.getEntitySyncType() == 1 ){ 
			// Sync type 1 always inserts, and the insert replaces the vo's qryColId with a freshly
			// generated one. A vo that already carried an id therefore ends up with a new id and a
			// new row.
			insertQryColumn( connection, qryColumnVo, regUser );
		 }else if( qryColumnVo.getEntitySyncType() == 2 ){
			// Type 2 first looks the row up by the vo's three keys. It inserts when no row comes
			// back, updates when the stored row differs or has status 1, and otherwise writes
			// nothing.
			saveIfChanged( connection, qryColumnVo, regUser );
		 }else if( qryColumnVo.getEntitySyncType() == 3 ){ 
			// Type 3 updates without first checking that a row exists. If the statement itself
			// does not fail, the update is logged even when no stored row matched the keys.
			updateQryColumn( connection, qryColumnVo, regUser );
		 }else if( qryColumnVo.getEntitySyncType() == 4 ){ 
			// Type 4 runs the SQL_UPDATE_CMP query first and calls the update only when that query
			// returns no row.
			updateIfChanged( connection, qryColumnVo, regUser );
		 } 

		 // The delete codes sit in a second if chain. The sync type is read from one field that
		 // none of the called methods changes, so at most one of the six branches runs per call.
		 // Any value outside 1 to 6 runs nothing, and the field is still reset below.
		 if( qryColumnVo.getEntitySyncType() == 5 ){ 
			// Type 5 removes the row through SQL_REMOVE, using only the three key values.
			deleteQryColumn( connection, qryColumnVo, regUser );
		 }else if( qryColumnVo.getEntitySyncType() == 6 ){ 
			// Type 6 keeps the row but rewrites it with status 1. A later type 2 call on the same
			// keys sees status 1 and updates the row, which writes status 0 again.
			deleteLogically( connection, qryColumnVo, regUser );
		 } 
		 
		 // Resetting to 0 makes a second synchronizeDB on the same vo do nothing. This line is
		 // reached only when the chosen operation returns normally. After a DAOException the vo
		 // keeps its code, so calling again repeats the same operation.
		 qryColumnVo.setEntitySyncType( 0 );
	 
    }

    /*****************************************************************************
     * Method: insertQryColumn                                                   *
     * @throws 	DAOException                                                         *
     *****************************************************************************/

    private void insertQryColumn( DBConnection connection, 
                                    QryColumnVo voQryColumn, 
                                    String regUser ) 
								throws DAOException{

        // Declared outside the try so that the catch and finally blocks can reach it.
        PreparedStatement stmtTareas = null;

        try {
            // Insert parameters follow the SQL_CREATE placeholder order: keys at 1 to 3, data at 4
            // to 21 and audit values at 22 to 24. insertLog uses the same first 21 positions, so
            // adding a column means shifting every later index in both methods.
            stmtTareas = StatementFactory.getStatement( getDBConnection(connection), SQL_CREATE, true ); 

																				       
	        // Each Integer field is checked for null and bound with setNull(Types.INTEGER) if it
	        // is null, because calling intValue on a null would throw a NullPointerException. The
	        // same pattern repeats for every Integer column below.
	        if (voQryColumn.getEnvId() != null) {                                
		        stmtTareas.setInt( 1, voQryColumn.getEnvId().intValue() );               
	        }else{                                                  
		        stmtTareas.setNull( 1, Types.INTEGER );
	        }                                                                  
	        if (voQryColumn.getQryId() != null) {                                
		        stmtTareas.setInt( 2, voQryColumn.getQryId().intValue() );               
	        }else{                                                  
		        stmtTareas.setNull( 2, Types.INTEGER );
	        }                                                                  

            // The vo's qryColId is always replaced, before binding, by the value
            // ObjectIDGenerator.getObjectId returns for the name QryColumnVo. The caller's vo
            // keeps this id, so after the call it can be used to read, update or delete the
            // inserted row.
            voQryColumn.setQryColId( ObjectIDGenerator.getObjectId( "QryColumnVo" ) );
	        // Because the id was just assigned, this null branch is taken only if the generator
	        // returned null.
	        if (voQryColumn.getQryColId() != null) {                                
		        stmtTareas.setInt( 3, voQryColumn.getQryColId().intValue() );               
	        }else{                                                  
		        stmtTareas.setNull( 3, Types.INTEGER );
	        }                                                                  
	        // String fields are passed to setString directly, with no null check, unlike the
	        // Integer fields around them.
	        stmtTareas.setString( 4, voQryColumn.getQryColName() );                 
	        stmtTareas.setString( 5, voQryColumn.getQryColHeadName() );                 
	        stmtTareas.setString( 6, voQryColumn.getQryColTooltip() );                 
	        stmtTareas.setString( 7, voQryColumn.getQryColType() );                 
	        stmtTareas.setString( 8, voQryColumn.getQryColTypeFilter() );                 
	        stmtTareas.setString( 9, voQryColumn.getQryColSort() );                 
	        stmtTareas.setString( 10, voQryColumn.getQryColValue() );                 
	        stmtTareas.setString( 11, voQryColumn.getQryColDataType() );                 
	        stmtTareas.setString( 12, voQryColumn.getQryColDbType() );                 
	        if (voQryColumn.getQryColWidth() != null) {                                
		        stmtTareas.setInt( 13, voQryColumn.getQryColWidth().intValue() );               
	        }else{                                                  
		        stmtTareas.setNull( 13, Types.INTEGER );
	        }                                                                  
	        if (voQryColumn.getQryColOrder() != null) {                                
		        stmtTareas.setInt( 14, voQryColumn.getQryColOrder().intValue() );               
	        }else{                                                  
		        stmtTareas.setNull( 14, Types.INTEGER );
	        }                                                                  
	        // Flags is a String column placed between Integer columns, hence setString at position
	        // 15.
	        stmtTareas.setString( 15, voQryColumn.getQryColFlags() );                 
	        if (voQryColumn.getQryColFunction() != null) {                                
		        stmtTareas.setInt( 16, voQryColumn.getQryColFunction().intValue() );               
	        }else{                                                  
		        stmtTareas.setNull( 16, Types.INTEGER );
	        }                                                                  
	        if (voQryColumn.getQryColParStart() != null) {                                
		        stmtTareas.setInt( 17, voQryColumn.getQryColParStart().intValue() );               
	        }else{                                                  
		        stmtTareas.setNull( 17, Types.INTEGER );
	        }                                                                  
	        if (voQryColumn.getQryColParEnd() != null) {                                
		        stmtTareas.setInt( 18, voQryColumn.getQryColParEnd().intValue() );               
	        }else{                                                  
		        stmtTareas.setNull( 18, Types.INTEGER );
	        }                                                                  
	        if (voQryColumn.getAttId() != null) {                                
		        stmtTareas.setInt( 19, voQryColumn.getAttId().intValue() );               
	        }else{                                                  
		        stmtTareas.setNull( 19, Types.INTEGER );
	        }                                                                  
	        if (voQryColumn.getBusEntId() != null) {                                
		        stmtTareas.setInt( 20, voQryColumn.getBusEntId().intValue() );               
	        }else{                                                  
		        stmtTareas.setNull( 20, Types.INTEGER );
	        }                                                                  
	        if (voQryColumn.getBusClaParId() != null) {                                
		        stmtTareas.setInt( 21, voQryColumn.getBusClaParId().intValue() );               
	        }else{                                                  
		        stmtTareas.setNull( 21, Types.INTEGER );
	        }                                                                  
            // The audit fields are written into the caller's vo first and then bound from it.
            // After the call the vo therefore holds the same user, status 0 and timestamp as the
            // stored row.
            voQryColumn.setRegUser( regUser );
            stmtTareas.setString( 22, voQryColumn.getRegUser() );                 
            voQryColumn.setRegStatus( new Integer(0) );
            stmtTareas.setInt( 23, voQryColumn.getRegStatus().intValue() );                 
            // The Timestamp is built from getTime() of the same Date, so the stored value carries
            // exactly the milliseconds now held in the vo's RegDate.
            voQryColumn.setRegDate( new Date() );
            stmtTareas.setTimestamp( 24, new Timestamp( voQryColumn.getRegDate().getTime() ) );                 

            // execute is used, and its result and the update count are not inspected, so the
            // number of inserted rows is never checked here.
            stmtTareas.execute();

            // Logging runs only after the insert executed without error, on the same DBConnection,
            // with operation code I. A DAOException from insertLog is not an SQLException, so it
            // passes the catch below unchanged while finally still closes this statement.
            insertLog( connection, voQryColumn, regUser, "I" );

        } catch( SQLException sqlExc ) {
            // Wraps the driver error in a DAOException together with the statement's string form.
            throw new DAOException( sqlExc, stmtTareas.toString() );
        } finally {
            // Closing in finally releases the statement on success and on failure alike. An error
            // while closing is itself rethrown as a DAOException.
            try { stmtTareas.close(); } catch( SQLException sqlExc ) { throw new DAOException( sqlExc ); }
        }
    }
    
    /*****************************************************************************
     * Method: saveIfChanged                                                     *
     * @throws 	DAOException                                                         *
     *****************************************************************************/

    private void saveIfChanged( DBConnection connection, 
                                    QryColumnVo voQryColumn, 
                                    String regUser) 
							throws DAOException{

		// The stored row is looked up by the vo's envId, qryId and qryColId, bound exactly as
		// getQryColumnVo binds them.
		QryColumnVo vo = 
		getQryColumnVo( connection, 
					voQryColumn.getEnvId(), 
					voQryColumn.getQryId(), 
					voQryColumn.getQryColId() ); 
					
		// No stored row, so insert. The insert then gives the vo a newly generated qryColId in
		// place of the one used for this lookup.
		if (vo == null){ 
			insertQryColumn( connection, voQryColumn, regUser);
		}else if (!vo.isSame( voQryColumn ) || vo.getRegStatus().intValue() == 1) {
			// Update when isSame on the stored vo reports a difference, or when the stored status
			// is 1. The update writes status 0, so a logically deleted row comes back. A stored
			// row that matches and has any other status is left alone, and no log entry is
			// written.
			updateQryColumn( connection, voQryColumn, regUser); 
		}
	 }

    /*****************************************************************************
     * Method: insertLog                                                         *
     * @throws 	DAOException                                                         *
     *****************************************************************************/

    protected void insertLog(DBConnection connection, 
            						   QryColumnVo qryColumnVo, 
            						   String regUser, 
                               String operacion) 
							throws DAOException{
							
        // When Parameters.mustLog() is false the method returns before any statement is prepared.
        // The caller's write still stands, but it has no log row.
        if( !Parameters.mustLog() ) {
              return;
        }

        PreparedStatement stmtLog = null;

        try {
                // Parameters 1 to 21 mirror the insert exactly, so the log row is a snapshot of
                // the vo at the moment of this call. For inserts and updates that is after those
                // methods have set the audit fields in the vo.
                stmtLog = StatementFactory.getStatement( getDBConnection(connection) ,SQL_CREATE_LOG, true); 

			    if (qryColumnVo.getEnvId() != null) {                                
				    stmtLog.setInt( 1, qryColumnVo.getEnvId().intValue() );               
			    }else{                                                  
				    stmtLog.setNull( 1, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryId() != null) {                                
				    stmtLog.setInt( 2, qryColumnVo.getQryId().intValue() );               
			    }else{                                                  
				    stmtLog.setNull( 2, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryColId() != null) {                                
				    stmtLog.setInt( 3, qryColumnVo.getQryColId().intValue() );               
			    }else{                                                  
				    stmtLog.setNull( 3, Types.INTEGER );
			    }                                                                  
			    stmtLog.setString( 4, qryColumnVo.getQryColName() );                 
			    stmtLog.setString( 5, qryColumnVo.getQryColHeadName() );                 
			    stmtLog.setString( 6, qryColumnVo.getQryColTooltip() );                 
			    stmtLog.setString( 7, qryColumnVo.getQryColType() );                 
			    stmtLog.setString( 8, qryColumnVo.getQryColTypeFilter() );                 
			    stmtLog.setString( 9, qryColumnVo.getQryColSort() );                 
			    stmtLog.setString( 10, qryColumnVo.getQryColValue() );                 
			    stmtLog.setString( 11, qryColumnVo.getQryColDataType() );                 
			    stmtLog.setString( 12, qryColumnVo.getQryColDbType() );                 
			    if (qryColumnVo.getQryColWidth() != null) {                                
				    stmtLog.setInt( 13, qryColumnVo.getQryColWidth().intValue() );               
			    }else{                                                  
				    stmtLog.setNull( 13, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryColOrder() != null) {                                
				    stmtLog.setInt( 14, qryColumnVo.getQryColOrder().intValue() );               
			    }else{                                                  
				    stmtLog.setNull( 14, Types.INTEGER );
			    }                                                                  
			    stmtLog.setString( 15, qryColumnVo.getQryColFlags() );                 
			    if (qryColumnVo.getQryColFunction() != null) {                                
				    stmtLog.setInt( 16, qryColumnVo.getQryColFunction().intValue() );               
			    }else{                                                  
				    stmtLog.setNull( 16, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryColParStart() != null) {                                
				    stmtLog.setInt( 17, qryColumnVo.getQryColParStart().intValue() );               
			    }else{                                                  
				    stmtLog.setNull( 17, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryColParEnd() != null) {                                
				    stmtLog.setInt( 18, qryColumnVo.getQryColParEnd().intValue() );               
			    }else{                                                  
				    stmtLog.setNull( 18, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getAttId() != null) {                                
				    stmtLog.setInt( 19, qryColumnVo.getAttId().intValue() );               
			    }else{                                                  
				    stmtLog.setNull( 19, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getBusEntId() != null) {                                
				    stmtLog.setInt( 20, qryColumnVo.getBusEntId().intValue() );               
			    }else{                                                  
				    stmtLog.setNull( 20, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getBusClaParId() != null) {                                
				    stmtLog.setInt( 21, qryColumnVo.getBusClaParId().intValue() );               
			    }else{                                                  
				    stmtLog.setNull( 21, Types.INTEGER );
			    }                                                                  
			    // The regUser argument is bound here, not the vo's RegUser field. After an insert
			    // or update the two are equal, because those methods copy regUser into the vo
			    // first.
			    stmtLog.setString( 22, regUser );                 
			    // A null status is logged as 0 rather than NULL. For deleteLogically the vo's own
			    // status is logged, not the 1 written to the table, because that method never
			    // changes the vo.
			    if (qryColumnVo.getRegStatus() != null) {                                
				    stmtLog.setInt( 23, qryColumnVo.getRegStatus().intValue() );               
			    }else{                                                  
				    stmtLog.setInt( 23, 0 );
			    }                                                                  
			    // The log takes its own current time, separate from the RegDate written to the
			    // row, so the two timestamps can differ slightly.
			    stmtLog.setTimestamp( 24, new Timestamp( new Date().getTime() ) );                 
			    stmtLog.setString( 25, operacion );                 

                stmtLog.execute();

          } catch(SQLException sqlExc) {
                // Same wrapping as the writers: the SQLException is passed on together with the
                // log statement's string form.
                throw new DAOException( sqlExc, stmtLog.toString() );
          } finally {
                try { stmtLog.close(); } catch(SQLException sqlExc) { throw new DAOException( sqlExc ); }
          }
      }

    /*****************************************************************************
     * Method: updateQryColumn                                                   *
     * @throws 	DAOException                                                         *
     *****************************************************************************/

    private void updateQryColumn(  DBConnection connection, 
                                    QryColumnVo	voQryColumn, 
                                    String regUser) 
							throws DAOException{

          PreparedStatement stmtTareas = null;

          try {
                // The binding order here differs from the insert. The 18 data columns come first
                // at 1 to 18, the audit values at 19 to 21, and the three keys last at 22 to 24,
                // matching the placeholder order expected in SQL_UPDATE.
                stmtTareas = StatementFactory.getStatement( getDBConnection(connection), SQL_UPDATE, true);  
			    // Every data column is bound from the vo, null values included; no field is
			    // skipped, whatever the vo holds.
			    stmtTareas.setString( 1, voQryColumn.getQryColName() );                 
			    stmtTareas.setString( 2, voQryColumn.getQryColHeadName() );                 
			    stmtTareas.setString( 3, voQryColumn.getQryColTooltip() );                 
			    stmtTareas.setString( 4, voQryColumn.getQryColType() );                 
			    stmtTareas.setString( 5, voQryColumn.getQryColTypeFilter() );                 
			    stmtTareas.setString( 6, voQryColumn.getQryColSort() );                 
			    stmtTareas.setString( 7, voQryColumn.getQryColValue() );                 
			    stmtTareas.setString( 8, voQryColumn.getQryColDataType() );                 
			    stmtTareas.setString( 9, voQryColumn.getQryColDbType() );                 
			    if (voQryColumn.getQryColWidth() != null) {                                
				    stmtTareas.setInt( 10, voQryColumn.getQryColWidth().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 10, Types.INTEGER );
			    }                                                                  
			    if (voQryColumn.getQryColOrder() != null) {                                
				    stmtTareas.setInt( 11, voQryColumn.getQryColOrder().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 11, Types.INTEGER );
			    }                                                                  
			    stmtTareas.setString( 12, voQryColumn.getQryColFlags() );                 
			    if (voQryColumn.getQryColFunction() != null) {                                
				    stmtTareas.setInt( 13, voQryColumn.getQryColFunction().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 13, Types.INTEGER );
			    }                                                                  
			    if (voQryColumn.getQryColParStart() != null) {                                
				    stmtTareas.setInt( 14, voQryColumn.getQryColParStart().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 14, Types.INTEGER );
			    }                                                                  
			    if (voQryColumn.getQryColParEnd() != null) {                                
				    stmtTareas.setInt( 15, voQryColumn.getQryColParEnd().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 15, Types.INTEGER );
			    }                                                                  
			    if (voQryColumn.getAttId() != null) {                                
				    stmtTareas.setInt( 16, voQryColumn.getAttId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 16, Types.INTEGER );
			    }                                                                  
			    if (voQryColumn.getBusEntId() != null) {                                
				    stmtTareas.setInt( 17, voQryColumn.getBusEntId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 17, Types.INTEGER );
			    }                                                                  
			    if (voQryColumn.getBusClaParId() != null) {                                
				    stmtTareas.setInt( 18, voQryColumn.getBusClaParId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 18, Types.INTEGER );
			    }                                                                  
                // As in the insert, the caller's vo receives regUser, status 0 and the new time
                // before they are bound. Binding status 0 here is what restores a row that
                // deleteLogically had marked with 1.
                voQryColumn.setRegUser( regUser );
                stmtTareas.setString( 19, voQryColumn.getRegUser() );                 
                voQryColumn.setRegStatus( new Integer(0) );
                stmtTareas.setInt( 20, voQryColumn.getRegStatus().intValue() );                 
                voQryColumn.setRegDate( new Date() );
                stmtTareas.setTimestamp( 21, new Timestamp( voQryColumn.getRegDate().getTime() ) );                 
			    // The three keys are read from the vo and bound last. This method never modifies
			    // them.
			    if (voQryColumn.getEnvId() != null) {                                
				    stmtTareas.setInt( 22, voQryColumn.getEnvId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 22, Types.INTEGER );
			    }                                                                  
			    if (voQryColumn.getQryId() != null) {                                
				    stmtTareas.setInt( 23, voQryColumn.getQryId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 23, Types.INTEGER );
			    }                                                                  
			    if (voQryColumn.getQryColId() != null) {                                
				    stmtTareas.setInt( 24, voQryColumn.getQryColId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 24, Types.INTEGER );
			    }                                                                  

                // The update count is not read, so zero affected rows is not treated as an error
                // and the log entry below is still written.
                stmtTareas.execute();

                // Logged with operation U, using the vo that now carries the new audit values.
                insertLog( connection, voQryColumn, regUser, "U" );

          } catch( SQLException sqlExc ) { 
                throw new DAOException(sqlExc, stmtTareas.toString() );
          } finally {
                try { stmtTareas.close(); } catch( SQLException sqlExc ) { throw new DAOException( sqlExc ); }
          }
      }
      
    /*****************************************************************************
     * Method: updateIfChanged                                                   *
     * @throws 	DAOException                                                         *
     *****************************************************************************/

    private void updateIfChanged(  DBConnection connection, QryColumnVo qryColumnVo, String regUser ) 
                                        throws DAOException
    {
        PreparedStatement stmtTareas = null;
        // Holds the result of the comparison query; only its first next() call is used.
        ResultSet rsTareas = null;

        try {

            // SQL_UPDATE_CMP is executed with executeQuery, so its text must return a result set.
            // This method changes rows only through the updateQryColumn call below.
            stmtTareas = StatementFactory.getStatement( getDBConnection(connection), SQL_UPDATE_CMP, true);  

			    // Parameter order here is keys 1 to 3, data 4 to 21 and status 22. That matches
			    // the insert for the first 21 positions, unlike SQL_UPDATE, which binds the keys
			    // last.
			    if (qryColumnVo.getEnvId() != null) {                                
				    stmtTareas.setInt( 1, qryColumnVo.getEnvId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 1, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryId() != null) {                                
				    stmtTareas.setInt( 2, qryColumnVo.getQryId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 2, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryColId() != null) {                                
				    stmtTareas.setInt( 3, qryColumnVo.getQryColId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 3, Types.INTEGER );
			    }                                                                  
			    stmtTareas.setString( 4, qryColumnVo.getQryColName() );                 
			    stmtTareas.setString( 5, qryColumnVo.getQryColHeadName() );                 
			    stmtTareas.setString( 6, qryColumnVo.getQryColTooltip() );                 
			    stmtTareas.setString( 7, qryColumnVo.getQryColType() );                 
			    stmtTareas.setString( 8, qryColumnVo.getQryColTypeFilter() );                 
			    stmtTareas.setString( 9, qryColumnVo.getQryColSort() );                 
			    stmtTareas.setString( 10, qryColumnVo.getQryColValue() );                 
			    stmtTareas.setString( 11, qryColumnVo.getQryColDataType() );                 
			    stmtTareas.setString( 12, qryColumnVo.getQryColDbType() );                 
			    if (qryColumnVo.getQryColWidth() != null) {                                
				    stmtTareas.setInt( 13, qryColumnVo.getQryColWidth().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 13, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryColOrder() != null) {                                
				    stmtTareas.setInt( 14, qryColumnVo.getQryColOrder().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 14, Types.INTEGER );
			    }                                                                  
			    stmtTareas.setString( 15, qryColumnVo.getQryColFlags() );                 
			    if (qryColumnVo.getQryColFunction() != null) {                                
				    stmtTareas.setInt( 16, qryColumnVo.getQryColFunction().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 16, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryColParStart() != null) {                                
				    stmtTareas.setInt( 17, qryColumnVo.getQryColParStart().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 17, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryColParEnd() != null) {                                
				    stmtTareas.setInt( 18, qryColumnVo.getQryColParEnd().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 18, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getAttId() != null) {                                
				    stmtTareas.setInt( 19, qryColumnVo.getAttId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 19, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getBusEntId() != null) {                                
				    stmtTareas.setInt( 20, qryColumnVo.getBusEntId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 20, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getBusClaParId() != null) {                                
				    stmtTareas.setInt( 21, qryColumnVo.getBusClaParId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 21, Types.INTEGER );
			    }                                                                  
			    // Unlike insertLog, which logs a null status as 0, a null status is bound as SQL
			    // NULL here.
			    if (qryColumnVo.getRegStatus() != null) {                                
				    stmtTareas.setInt( 22, qryColumnVo.getRegStatus().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 22, Types.INTEGER );
			    }                                                                  

            // The query result decides everything below. Whether a particular field difference
            // removes the match depends on which columns SQL_UPDATE_CMP compares.
            rsTareas = stmtTareas.executeQuery();

            // Only whether a first row exists matters. If the query returns a row, hayMasFilas is
            // true and nothing is written or logged. If it returns none, hayMasFilas is false and
            // updateQryColumn runs.
            boolean hayMasFilas = rsTareas.next();
            
            // no identical row found: the stored record differs, so update it
            if ( !hayMasFilas ) {
                // Keys with no stored row at all also return no row, so they take this branch too.
                // This path never inserts; it only calls the update.
                updateQryColumn( connection, qryColumnVo, regUser );
            }

        } catch( SQLException sqlExc ) {
            // The SQLException is wrapped with the comparison statement's string form. A
            // DAOException thrown from updateQryColumn passes through unchanged.
            throw new DAOException(sqlExc, stmtTareas.toString());
        } finally {
            try { stmtTareas.close(); } catch( SQLException sqlExc ) { throw new DAOException(sqlExc);}
        }
    }
    
    /*****************************************************************************
     * Method: deleteQryColumn                                                   *
     * @throws 	DAOException                                                         *
     *****************************************************************************/

    private void deleteQryColumn(  DBConnection connection, 
                                    QryColumnVo qryColumnVo,
                                    String regUser) 
							throws DAOException{

          PreparedStatement stmtTareas = null;

          try {
                // Only the three key values are bound. The vo's data fields play no part in the
                // delete statement itself.
                stmtTareas = StatementFactory.getStatement( getDBConnection(connection), SQL_DELETE, true);  
			    if (qryColumnVo.getEnvId() != null) {                                
				    stmtTareas.setInt( 1, qryColumnVo.getEnvId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 1, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryId() != null) {                                
				    stmtTareas.setInt( 2, qryColumnVo.getQryId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 2, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryColId() != null) {                                
				    stmtTareas.setInt( 3, qryColumnVo.getQryColId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 3, Types.INTEGER );
			    }                                                                  

                stmtTareas.execute();

                // The log still receives the whole vo with operation D, so the logged data columns
                // are whatever the caller's vo holds at this point.
                insertLog( connection, qryColumnVo, regUser, "D" );

          } catch( SQLException sqlExc ) { 
                throw new DAOException(sqlExc, stmtTareas.toString() );
          } finally {
                try { stmtTareas.close(); } catch( SQLException sqlExc ) { throw new DAOException( sqlExc ); }
          }
      }

    /*****************************************************************************
     * Method: deleteLogically                                                   *
     * @throws 	DAOException                                                         *
     *****************************************************************************/

    private void deleteLogically(  DBConnection connection, 
                                        QryColumnVo	qryColumnVo, 
                                        String regUser) 
								throws DAOException{

          PreparedStatement stmtTareas = null;

          try {
                // Uses the update text, so the layout matches updateQryColumn: data at 1 to 18,
                // audit at 19 to 21, keys at 22 to 24. The data columns are therefore rewritten
                // from the vo as part of the logical delete.
                stmtTareas = StatementFactory.getStatement( getDBConnection(connection), SQL_DELETE_LOGICAL, true);  
			    stmtTareas.setString( 1, qryColumnVo.getQryColName() );                 
			    stmtTareas.setString( 2, qryColumnVo.getQryColHeadName() );                 
			    stmtTareas.setString( 3, qryColumnVo.getQryColTooltip() );                 
			    stmtTareas.setString( 4, qryColumnVo.getQryColType() );                 
			    stmtTareas.setString( 5, qryColumnVo.getQryColTypeFilter() );                 
			    stmtTareas.setString( 6, qryColumnVo.getQryColSort() );                 
			    stmtTareas.setString( 7, qryColumnVo.getQryColValue() );                 
			    stmtTareas.setString( 8, qryColumnVo.getQryColDataType() );                 
			    stmtTareas.setString( 9, qryColumnVo.getQryColDbType() );                 
			    if (qryColumnVo.getQryColWidth() != null) {                                
				    stmtTareas.setInt( 10, qryColumnVo.getQryColWidth().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 10, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryColOrder() != null) {                                
				    stmtTareas.setInt( 11, qryColumnVo.getQryColOrder().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 11, Types.INTEGER );
			    }                                                                  
			    stmtTareas.setString( 12, qryColumnVo.getQryColFlags() );                 
			    if (qryColumnVo.getQryColFunction() != null) {                                
				    stmtTareas.setInt( 13, qryColumnVo.getQryColFunction().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 13, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryColParStart() != null) {                                
				    stmtTareas.setInt( 14, qryColumnVo.getQryColParStart().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 14, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryColParEnd() != null) {                                
				    stmtTareas.setInt( 15, qryColumnVo.getQryColParEnd().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 15, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getAttId() != null) {                                
				    stmtTareas.setInt( 16, qryColumnVo.getAttId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 16, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getBusEntId() != null) {                                
				    stmtTareas.setInt( 17, qryColumnVo.getBusEntId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 17, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getBusClaParId() != null) {                                
				    stmtTareas.setInt( 18, qryColumnVo.getBusClaParId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 18, Types.INTEGER );
			    }                                                                  
                // Unlike updateQryColumn, the audit values are bound directly and never copied
                // into the vo. The caller's vo keeps its previous RegUser, RegStatus and RegDate.
                stmtTareas.setString( 19, regUser );
                // Status 1 is the marker that saveIfChanged checks on the stored row to decide to
                // update it back to status 0.
                stmtTareas.setInt( 20, 1);
                // Current time, taken separately from the time insertLog records for the log row.
                stmtTareas.setTimestamp( 21, new Timestamp( (new Date()).getTime() ) );
			    if (qryColumnVo.getEnvId() != null) {                                
				    stmtTareas.setInt( 22, qryColumnVo.getEnvId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 22, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryId() != null) {                                
				    stmtTareas.setInt( 23, qryColumnVo.getQryId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 23, Types.INTEGER );
			    }                                                                  
			    if (qryColumnVo.getQryColId() != null) {                                
				    stmtTareas.setInt( 24, qryColumnVo.getQryColId().intValue() );               
			    }else{                                                  
				    stmtTareas.setNull( 24, Types.INTEGER );
			    }                                                                  

                stmtTareas.execute();

                // Logged with D, the same code as the physical delete. The logged status comes
                // from the unchanged vo rather than the 1 just written.
                insertLog( connection, qryColumnVo, regUser, "D" );

          } catch( SQLException sqlExc ) { 
                throw new DAOException(sqlExc, stmtTareas.toString() );
          } finally {
                try { stmtTareas.close(); } catch( SQLException sqlExc ) { throw new DAOException( sqlExc ); }
          }
      }

    /*****************************************************************************
     * Method: getQryColumnVo                                                    *
     * @throws 	DAOException                                                         *
     *****************************************************************************/

    public QryColumnVo getQryColumnVo(  DBConnection connection, 
                                            Integer envId, 
                                            Integer qryId, 
                                            Integer qryColId)
								    throws DAOException{

        PreparedStatement stmtTareas = null;
        // Stays null when no row matches. saveIfChanged reads null as meaning that no stored row
        // exists.
        QryColumnVo qryColumnVoReturn = null;

        ResultSet rsTareas;

        try {

             // Keys are bound in the order envId, qryId, qryColId. A null key is bound as SQL NULL
             // instead of causing a NullPointerException.
             stmtTareas = StatementFactory.getStatement( getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);  
			 if (envId != null) {                                
				 stmtTareas.setInt( 1, envId.intValue() );               
			 }else{                                                  
				 stmtTareas.setNull( 1, Types.INTEGER );
			 }                                                                  
			 if (qryId != null) {                                
				 stmtTareas.setInt( 2, qryId.intValue() );               
			 }else{                                                  
				 stmtTareas.setNull( 2, Types.INTEGER );
			 }                                                                  
			 if (qryColId != null) {                                
				 stmtTareas.setInt( 3, qryColId.intValue() );               
			 }else{                                                  
				 stmtTareas.setNull( 3, Types.INTEGER );
			 }                                                                  
             // The statement is closed in finally, so this ResultSet lives only until then.
             rsTareas = stmtTareas.executeQuery(); 

             // Only the first row is read; if the keys matched several rows, the rest are ignored.
             if( rsTareas.next() ) {
                // Mapping happens inside the try, before the finally block closes the statement.
                // This order is needed because closing a JDBC statement also closes its ResultSet.
                qryColumnVoReturn = createQryColumnVo( connection, rsTareas );
             }

        } catch( SQLException sqlExc ) {
            throw new DAOException( sqlExc, stmtTareas.toString() );
        } finally {
             try { stmtTareas.close(); } catch( SQLException sqlExc ) { throw new DAOException( sqlExc ); }
        }

        // Returns null only for "not found". SQL errors are raised as DAOException instead, so
        // null never stands for a failure.
        return qryColumnVoReturn;
    }

    /*****************************************************************************
     * Method:createQryColumnVo                                                   *
     * @throws 	DAOException                                                         *
     *****************************************************************************/

    protected QryColumnVo createQryColumnVo( DBConnection connection, ResultSet rsTareas ) 
                                     throws DAOException, SQLException {

          // Builds a fresh vo from the row the cursor is on. The caller must already have called
          // next() and seen it return true.
          QryColumnVo qryColumnVoReturn = new QryColumnVo();
          
          // getString is checked before getInt because getInt returns 0 for SQL NULL. This way a
          // NULL column leaves the field at its initial value in the new vo instead of becoming 0.
          // For example, a NULL QRY_COL_WIDTH leaves the width unset, while a stored 0 gives
          // Integer 0.
          if( rsTareas.getString( "ENV_ID" ) != null ) { 
              qryColumnVoReturn.setEnvId( new Integer( rsTareas.getInt( "ENV_ID" ))); 
          } 
          if( rsTareas.getString( "QRY_ID" ) != null ) { 
              qryColumnVoReturn.setQryId( new Integer( rsTareas.getInt( "QRY_ID" ))); 
          } 
          // The key comes from the column labelled QRY_COL_ID_AUTO and is stored as qryColId, so
          // the lookup text must expose a column with that label.
          if( rsTareas.getString( "QRY_COL_ID_AUTO" ) != null ) { 
              qryColumnVoReturn.setQryColId( new Integer( rsTareas.getInt( "QRY_COL_ID_AUTO" ))); 
          } 
              // String columns are copied directly; a NULL becomes null.
              qryColumnVoReturn.setQryColName( rsTareas.getString( "QRY_COL_NAME" ) );
              qryColumnVoReturn.setQryColHeadName( rsTareas.getString( "QRY_COL_HEAD_NAME" ) );
              qryColumnVoReturn.setQryColTooltip( rsTareas.getString( "QRY_COL_TOOLTIP" ) );
              qryColumnVoReturn.setQryColType( rsTareas.getString( "QRY_COL_TYPE" ) );
              qryColumnVoReturn.setQryColTypeFilter( rsTareas.getString( "QRY_COL_TYPE_FILTER" ) );
              qryColumnVoReturn.setQryColSort( rsTareas.getString( "QRY_COL_SORT" ) );
              qryColumnVoReturn.setQryColValue( rsTareas.getString( "QRY_COL_VALUE" ) );
              qryColumnVoReturn.setQryColDataType( rsTareas.getString( "QRY_COL_DATA_TYPE" ) );
              qryColumnVoReturn.setQryColDbType( rsTareas.getString( "QRY_COL_DB_TYPE" ) );
          // Every numeric column from here on uses the same guarded read as the keys above.
          if( rsTareas.getString( "QRY_COL_WIDTH" ) != null ) { 
              qryColumnVoReturn.setQryColWidth( new Integer( rsTareas.getInt( "QRY_COL_WIDTH" ))); 
          } 
          if( rsTareas.getString( "QRY_COL_ORDER" ) != null ) { 
              qryColumnVoReturn.setQryColOrder( new Integer( rsTareas.getInt( "QRY_COL_ORDER" ))); 
          } 
              // QRY_COL_FLAGS is text, so it is read with getString between the numeric columns.
              qryColumnVoReturn.setQryColFlags( rsTareas.getString( "QRY_COL_FLAGS" ) );
          if( rsTareas.getString( "QRY_COL_FUNCTION" ) != null ) { 
              qryColumnVoReturn.setQryColFunction( new Integer( rsTareas.getInt( "QRY_COL_FUNCTION" ))); 
          } 
          if( rsTareas.getString( "QRY_COL_PAR_START" ) != null ) { 
              qryColumnVoReturn.setQryColParStart( new Integer( rsTareas.getInt( "QRY_COL_PAR_START" ))); 
          } 
          if( rsTareas.getString( "QRY_COL_PAR_END" ) != null ) { 
              qryColumnVoReturn.setQryColParEnd( new Integer( rsTareas.getInt( "QRY_COL_PAR_END" ))); 
          } 
          if( rsTareas.getString( "ATT_ID" ) != null ) { 
              qryColumnVoReturn.setAttId( new Integer( rsTareas.getInt( "ATT_ID" ))); 
          } 
          if( rsTareas.getString( "BUS_ENT_ID" ) != null ) { 
              qryColumnVoReturn.setBusEntId( new Integer( rsTareas.getInt( "BUS_ENT_ID" ))); 
          } 
          if( rsTareas.getString( "BUS_CLA_PAR_ID" ) != null ) { 
              qryColumnVoReturn.setBusClaParId( new Integer( rsTareas.getInt( "BUS_CLA_PAR_ID" ))); 
          } 
              qryColumnVoReturn.setRegUser( rsTareas.getString( "REG_USER" ) );
          // Status is guarded like the other numbers. saveIfChanged calls intValue on this field,
          // so a NULL status leaves it unset in the returned vo.
          if( rsTareas.getString( "REG_STATUS" ) != null ) { 
              qryColumnVoReturn.setRegStatus( new Integer( rsTareas.getInt( "REG_STATUS" ))); 
          } 
              // REG_DATE is read as a java.sql.Timestamp, a subclass of java.util.Date. It is
              // passed to the same setter that the insert gives a plain Date.
              qryColumnVoReturn.setRegDate( rsTareas.getTimestamp( "REG_DATE" ) );

        return qryColumnVoReturn;
    
       }

/*****************************************************************************
* Method:createQryColumnVo                                                   *
* @throws 	DAOException                                                         *
*****************************************************************************/

protected void  createQryColumnVo( ResultSet rsTareas, QryColumnVo  qryColumnVoReturn )
									 throws DAOException, SQLException {


   
// Same column mapping as the method above, but into a vo supplied by the caller. Numeric columns
// that are NULL leave that field's earlier value in place. String columns and REG_DATE are always
// overwritten, even with null.
if( rsTareas.getString( "ENV_ID" ) != null ) { 
qryColumnVoReturn.setEnvId( new Integer( rsTareas.getInt( "ENV_ID" ))); 
} 
if( rsTareas.getString( "QRY_ID" ) != null ) { 
qryColumnVoReturn.setQryId( new Integer( rsTareas.getInt( "QRY_ID" ))); 
} 
// QRY_COL_ID_AUTO again feeds qryColId. If it is NULL, the vo keeps whatever id it already held.
if( rsTareas.getString( "QRY_COL_ID_AUTO" ) != null ) { 
qryColumnVoReturn.setQryColId( new Integer( rsTareas.getInt( "QRY_COL_ID_AUTO" ))); 
} 
// From here on, strings are written without a guard, so a reused vo never keeps an old string
// value.
qryColumnVoReturn.setQryColName( rsTareas.getString( "QRY_COL_NAME" ) );
qryColumnVoReturn.setQryColHeadName( rsTareas.getString( "QRY_COL_HEAD_NAME" ) );
qryColumnVoReturn.setQryColTooltip( rsTareas.getString( "QRY_COL_TOOLTIP" ) );
qryColumnVoReturn.setQryColType( rsTareas.getString( "QRY_COL_TYPE" ) );
qryColumnVoReturn.setQryColTypeFilter( rsTareas.getString( "QRY_COL_TYPE_FILTER" ) );
qryColumnVoReturn.setQryColSort( rsTareas.getString( "QRY_COL_SORT" ) );
qryColumnVoReturn.setQryColValue( rsTareas.getString( "QRY_COL_VALUE" ) );
qryColumnVoReturn.setQryColDataType( rsTareas.getString( "QRY_COL_DATA_TYPE" ) );
qryColumnVoReturn.setQryColDbType( rsTareas.getString( "QRY_COL_DB_TYPE" ) );
if( rsTareas.getString( "QRY_COL_WIDTH" ) != null ) { 
qryColumnVoReturn.setQryColWidth( new Integer( rsTareas.getInt( "QRY_COL_WIDTH" ))); 
} 
if( rsTareas.getString( "QRY_COL_ORDER" ) != null ) { 
qryColumnVoReturn.setQryColOrder( new Integer( rsTareas.getInt( "QRY_COL_ORDER" ))); 
} 
qryColumnVoReturn.setQryColFlags( rsTareas.getString( "QRY_COL_FLAGS" ) );
if( rsTareas.getString( "QRY_COL_FUNCTION" ) != null ) { 
qryColumnVoReturn.setQryColFunction( new Integer( rsTareas.getInt( "QRY_COL_FUNCTION" ))); 
} 
if( rsTareas.getString( "QRY_COL_PAR_START" ) != null ) { 
qryColumnVoReturn.setQryColParStart( new Integer( rsTareas.getInt( "QRY_COL_PAR_START" ))); 
} 
if( rsTareas.getString( "QRY_COL_PAR_END" ) != null ) { 
qryColumnVoReturn.setQryColParEnd( new Integer( rsTareas.getInt( "QRY_COL_PAR_END" ))); 
} 
if( rsTareas.getString( "ATT_ID" ) != null ) { 
qryColumnVoReturn.setAttId( new Integer( rsTareas.getInt( "ATT_ID" ))); 
} 
if( rsTareas.getString( "BUS_ENT_ID" ) != null ) { 
qryColumnVoReturn.setBusEntId( new Integer( rsTareas.getInt( "BUS_ENT_ID" ))); 
} 
if( rsTareas.getString( "BUS_CLA_PAR_ID" ) != null ) { 
qryColumnVoReturn.setBusClaParId( new Integer( rsTareas.getInt( "BUS_CLA_PAR_ID" ))); 
} 
qryColumnVoReturn.setRegUser( rsTareas.getString( "REG_USER" ) );
// A NULL status keeps the vo's previous status, which matters when the same vo is filled from more
// than one row.
if( rsTareas.getString( "REG_STATUS" ) != null ) { 
qryColumnVoReturn.setRegStatus( new Integer( rsTareas.getInt( "REG_STATUS" ))); 
} 
// REG_DATE is set without a guard, so a NULL date clears any earlier value in the vo.
qryColumnVoReturn.setRegDate( rsTareas.getTimestamp( "REG_DATE" ) );



}

}
