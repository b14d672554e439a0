package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.QryChtSerieVo;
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
 * Generated base DAO for QryChtSerieVo. All SQL text comes from the I18N bundle
 * com.talvalor.dao.gen.QryChtSerieDAO, so each method's parameter positions must match the
 * placeholders stored there.
 */
abstract public class AbstractQryChtSerieDAO extends ConnectionDAO{
	
    /**
     * Store all the Queries in an external file
     * 
     */
    private static I18N messages = new I18N (
            "com.talvalor.dao.gen.QryChtSerieDAO");

    /**
     * This static variable stores insert statements
     * 
     */
    protected static final String SQL_CREATE = messages
            .getString ("SQL_CREATE");

    /**
     * This static variable stores select statements
     * 
     */
    protected static final String SQL_FINDBYPRIMARYKEY = 
    		messages.getString ("SQL_FINDBYPRIMARYKEY");
    
    /**
     * This static variable stores update statements
     * 
     */
    protected static final String SQL_UPDATE = messages
            .getString ("SQL_UPDATE");
    
    /**
     * This static variable stores delete statements
     * 
     */
    protected static final String SQL_DELETE = messages
            .getString ("SQL_REMOVE");
    
    /**
     * This static variable stores delete logically statements
     * 
     */
    protected static final String SQL_DELETE_LOGICAL = 
    		messages.getString ("SQL_UPDATE");
    
    /**
     * This static variable stores update if changed statements
     * 
     */
    protected static final String SQL_UPDATE_CMP = messages
            .getString ("SQL_UPDATE_CMP");

    /**
     * This static variable stores log insert statements
     * 
     */
    protected static final String SQL_CREATE_LOG = messages
            .getString ("SQL_CREATE_LOG");
    
    
    
    /**
     * Depending the sync type of the Vo execute a insert, delete or 
     * 	update (save or updateIfChanged)
     * 
     * @param connection Connection that will be used in the synchronizing
     * @param qryChtSerieVo QryChtSerieVo to insert, save, udpate, delete or delete logically
     * @param user The user to be logged in the record information
     *
     */
	public void synchronizeDB( DBConnection connection, QryChtSerieVo qryChtSerieVo , 
			String user ) throws DAOException
	{
		// Types 1 to 4 and types 5 and 6 sit in two separate chains, but a vo has only one type,
		// so at most one operation runs. Type 0 and any other value write nothing.
		if( qryChtSerieVo.getEntitySyncType() == 1 ){
			insertRecord(connection, qryChtSerieVo , user );
		}else if( qryChtSerieVo.getEntitySyncType() == 2 ){
			saveRecord(connection, qryChtSerieVo, user);
		}else if( qryChtSerieVo.getEntitySyncType() == 3 ){
			updateRecord(connection, qryChtSerieVo, user);
		}else if( qryChtSerieVo.getEntitySyncType() == 4 ){
			updateIfChanged(connection, qryChtSerieVo, user);
		}
		
		if( qryChtSerieVo.getEntitySyncType() == 5 )
			deleteRecord(connection, qryChtSerieVo, user);
		else if( qryChtSerieVo.getEntitySyncType() == 6 )
			deleteLogically(connection, qryChtSerieVo, user);
		
		// Resetting to 0 makes a second call with the same vo a no-op. If an operation throws,
		// this line is not reached and the vo keeps its pending type.
		qryChtSerieVo.setEntitySyncType( 0 );				
	}
	/**
	 * Insert a new record in the database.
	 * 
     * @param connection Connection that will be used in the inserting
     * @param qryChtSerieVo QryChtSerieVo to be inserted
     * @param user The user to be logged in the record information
     * 
	 */
	private void insertRecord(DBConnection connection, QryChtSerieVo qryChtSerieVo , String user )
	            throws DAOException {
		PreparedStatement pst = null;
		try {
			pst = StatementFactory.getStatement (getDBConnection (connection),
					SQL_CREATE, true);
			if( qryChtSerieVo.getEnvId() != null )
				pst.setInt(1, qryChtSerieVo.getEnvId());
			else
				pst.setNull(1, Types.INTEGER);
			if( qryChtSerieVo.getQryId() != null )
				pst.setInt(2, qryChtSerieVo.getQryId());
			else
				pst.setNull(2, Types.INTEGER);
			if( qryChtSerieVo.getQryChtId() != null )
				pst.setInt(3, qryChtSerieVo.getQryChtId());
			else
				pst.setNull(3, Types.INTEGER);
			if( qryChtSerieVo.getQryColId() != null )
				pst.setInt(4, qryChtSerieVo.getQryColId());
			else
				pst.setNull(4, Types.INTEGER);
			pst.setString(5, qryChtSerieVo.getQryChtSerColor());
			// The vo itself is stamped with user, status 0 and the current date, so after the call
			// the caller's vo holds what was stored.
			qryChtSerieVo.setRegUser( user );
			pst.setString(6, qryChtSerieVo.getRegUser());
			qryChtSerieVo.setRegStatus( 0 );
			pst.setInt(7, qryChtSerieVo.getRegStatus());
			qryChtSerieVo.setRegDate( new Date() );
			pst.setTimestamp(8, new Timestamp(qryChtSerieVo.getRegDate().getTime()));
			pst.execute();
			// The log entry is written only after the insert has run, on the same connection. A
			// failing log insert throws even though the row itself has already been inserted.
			insertLog( connection, qryChtSerieVo, user , "I" );
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}
	/**
	 *  Save the record in the data base
	 *  If the record exists in DB will update only if changed
	 *  If the record doesn't exists in DB will be inserted.
	 * 
     * @param connection Connection that will be used in the inserting or updating
     * @param qryChtSerieVo QryChtSerieVo to be inserted, or updated
     * @param user The user to be logged in the record information
     * 
	 */
	private void saveRecord( DBConnection connection, QryChtSerieVo qryChtSerieVo , String user )
	            throws DAOException {

		QryChtSerieVo qryChtSerieVo1 = null;

		// The vo's QryColId is passed as the fourth key, which getQryChtSerieVo names serRow.
		qryChtSerieVo1 = getQryChtSerieVo(connection, qryChtSerieVo.getEnvId()
					, qryChtSerieVo.getQryId(),qryChtSerieVo.getQryChtId(),qryChtSerieVo.getQryColId());

    	if ( qryChtSerieVo1 == null ) { 
        	insertRecord( connection, qryChtSerieVo, user );
        } else { 
        	// An existing row is rewritten only if it differs from the vo or is logically deleted.
        	// Otherwise nothing is written and no log entry is made.
        	if ( qryChtSerieVo1.isSame( qryChtSerieVo ) == false || 
        			qryChtSerieVo1.getRegStatus().intValue() == 1)
	           	updateRecord( connection, qryChtSerieVo, user );
        }
	}
	
	/**
	 * Inserts the values of the vo to a log
	 *  
     * @param connection Connection that will be used in the inserting
     * @param qryChtSerieVo QryChtSerieVo to be inserted
     * @param opType The action made with the record
     * @param user The user to be logged in the record information
     * 
	 */	
	protected void insertLog(DBConnection connection, QryChtSerieVo qryChtSerieVo,
			String user, String opType)  throws DAOException {
		
		// When logging is switched off, every operation still runs but leaves no log row.
		if( Parameters.mustLog() == false )
			return;
		
		PreparedStatement pst = null;
		try {
			pst = StatementFactory.getStatement (getDBConnection (connection),
					SQL_CREATE_LOG, true);
			if( qryChtSerieVo.getEnvId() != null )
				pst.setInt(1, qryChtSerieVo.getEnvId());
			else
				pst.setNull(1, Types.INTEGER);
			if( qryChtSerieVo.getQryId() != null )
				pst.setInt(2, qryChtSerieVo.getQryId());
			else
				pst.setNull(2, Types.INTEGER);
			if( qryChtSerieVo.getQryChtId() != null )
				pst.setInt(3, qryChtSerieVo.getQryChtId());
			else
				pst.setNull(3, Types.INTEGER);
			if( qryChtSerieVo.getQryColId() != null )
				pst.setInt(4, qryChtSerieVo.getQryColId());
			else
				pst.setNull(4, Types.INTEGER);
			pst.setString(5, qryChtSerieVo.getQryChtSerColor());
			// The log records the user passed in, not the vo's regUser. The timestamp is taken
			// fresh here, so it can differ slightly from the regDate set on the vo.
			pst.setString(6, user);
			// A null status is logged as 0, never as NULL.
			if( qryChtSerieVo.getRegStatus() != null )
				pst.setInt(7, qryChtSerieVo.getRegStatus());
			else
				pst.setInt(7, 0);
			pst.setTimestamp(8, new Timestamp( (new Date()).getTime() ));
			pst.setString(9, opType);
			pst.execute();
		} catch (SQLException e) {
			throw new DAOException(e, pst.toString());
		} finally {
			try {
				pst.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}	
		
	}
	
	/**
	 * Update the qryChtSerieVo on the database, set the information logging
	 * 
     * @param connection Connection that will be used in the updating
     * @param qryChtSerieVo QryChtSerieVo to be updated
     * @param user The user to be logged in the record information
     *  
	 */
	private void updateRecord(DBConnection connection, QryChtSerieVo qryChtSerieVo, String user)
	            throws DAOException {
		PreparedStatement pst = null;
		try {
			pst = StatementFactory.getStatement (getDBConnection (connection),
            	SQL_UPDATE, true);
			// Updated fields come first and the keys are last in positions 5 to 8, matching the
			// order of the SET and WHERE placeholders in SQL_UPDATE.
			pst.setString(1, qryChtSerieVo.getQryChtSerColor());
			qryChtSerieVo.setRegUser( user );
			pst.setString(2, qryChtSerieVo.getRegUser());
			qryChtSerieVo.setRegStatus( 0 );
			pst.setInt(3, qryChtSerieVo.getRegStatus());
			qryChtSerieVo.setRegDate( new Date() );
			pst.setTimestamp(4, new Timestamp(qryChtSerieVo.getRegDate().getTime()));
			// A null key is bound as SQL NULL, not skipped, so every key placeholder always gets a
			// value.
			if( qryChtSerieVo.getEnvId() != null )
				pst.setInt(5, qryChtSerieVo.getEnvId());
			else
				pst.setNull(5, Types.INTEGER);
			if( qryChtSerieVo.getQryId() != null )
				pst.setInt(6, qryChtSerieVo.getQryId());
			else
				pst.setNull(6, Types.INTEGER);
			if( qryChtSerieVo.getQryChtId() != null )
				pst.setInt(7, qryChtSerieVo.getQryChtId());
			else
				pst.setNull(7, Types.INTEGER);
			if( qryChtSerieVo.getQryColId() != null )
				pst.setInt(8, qryChtSerieVo.getQryColId());
			else
				pst.setNull(8, Types.INTEGER);
            pst.execute();
			insertLog( connection, qryChtSerieVo, user , "U" );
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}


	/**
	 * Updates only if the record is changed
	 * 
     * @param connection Connection that will be used in the updating
     * @param qryChtSerieVo QryChtSerieVo to be updated
     * @param user The user to be logged in the record information
     *
	 */
	private void updateIfChanged(DBConnection connection, QryChtSerieVo qryChtSerieVo, String user)
	            throws DAOException {
		PreparedStatement pst = null;
		ResultSet rst = null;
		try {
			pst = StatementFactory.getStatement (getDBConnection (connection), 
            	SQL_UPDATE_CMP, true);
			if( qryChtSerieVo.getEnvId() != null )
				pst.setInt(1, qryChtSerieVo.getEnvId());
			else
				pst.setNull(1, Types.INTEGER);
			if( qryChtSerieVo.getQryId() != null )
				pst.setInt(2, qryChtSerieVo.getQryId());
			else
				pst.setNull(2, Types.INTEGER);
			if( qryChtSerieVo.getQryChtId() != null )
				pst.setInt(3, qryChtSerieVo.getQryChtId());
			else
				pst.setNull(3, Types.INTEGER);
			if( qryChtSerieVo.getQryColId() != null )
				pst.setInt(4, qryChtSerieVo.getQryColId());
			else
				pst.setNull(4, Types.INTEGER);
			pst.setString(5, qryChtSerieVo.getQryChtSerColor());
			if( qryChtSerieVo.getRegStatus() != null )
				pst.setInt(6, qryChtSerieVo.getRegStatus());
			else
				pst.setNull(6, Types.INTEGER);
            // SQL_UPDATE_CMP is run as a query. It binds the keys, color and status, and a
            // returned row means the stored record already holds these values. Only when no row
            // comes back does the update run.
            rst = pst.executeQuery();
	        if ( rst.next() )
	        	return; // Equals, don`t update
	        updateRecord(connection, qryChtSerieVo, user);
        } catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}
	
	/**
	 * Deletes the record in the database
	 * 
     * @param connection Connection that will be used in the deleting
     * @param qryChtSerieVo QryChtSerieVo to be deleted
     * @param user The user to be logged in the record information
     *
	 */	
	private void deleteRecord( DBConnection connection, QryChtSerieVo qryChtSerieVo, String user )
	            throws DAOException {
		PreparedStatement pst = null;
		try {
            pst = StatementFactory.getStatement (getDBConnection (connection),
            	SQL_DELETE, true);
			if( qryChtSerieVo.getEnvId() != null )
				pst.setInt(1, qryChtSerieVo.getEnvId());
			else
				pst.setNull(1, Types.INTEGER);
			if( qryChtSerieVo.getQryId() != null )
				pst.setInt(2, qryChtSerieVo.getQryId());
			else
				pst.setNull(2, Types.INTEGER);
			if( qryChtSerieVo.getQryChtId() != null )
				pst.setInt(3, qryChtSerieVo.getQryChtId());
			else
				pst.setNull(3, Types.INTEGER);
			if( qryChtSerieVo.getQryColId() != null )
				pst.setInt(4, qryChtSerieVo.getQryColId());
			else
				pst.setNull(4, Types.INTEGER);
            pst.execute();
			// Physical and logical deletes both log "D", so the log alone does not tell them
			// apart.
			insertLog( connection, qryChtSerieVo, user , "D" );        
		} catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}
	/**
	 * Marks the record as deleted, set the reg status 1 and log the information in the database
	 * 
     * @param connection Connection that will be used in the deleting
     * @param qryChtSerieVo QryChtSerieVo to be marked as deleted
     * @param user The user to be logged in the record information
     *
	 */	
	private void deleteLogically( DBConnection connection, QryChtSerieVo qryChtSerieVo, 
			String user )
	            throws DAOException {
		PreparedStatement pst = null;
		try {
            // The logical delete reuses the statement stored under the SQL_UPDATE key, so the
            // parameters must keep updateRecord's order: color, user, status, date, then the four
            // keys in positions 5 to 8.
            pst = StatementFactory.getStatement (getDBConnection (connection),
            	SQL_DELETE_LOGICAL, true);
            pst.setString(1, qryChtSerieVo.getQryChtSerColor());
            pst.setString(2, user);
            // Status 1 marks the row as deleted. saveRecord treats a stored status of 1 as needing
            // an update, and updateRecord writes 0, which brings the row back.
            pst.setInt(3, 1);
            pst.setTimestamp(4, new Timestamp( (new Date()).getTime()));
			if( qryChtSerieVo.getEnvId() != null )
				pst.setInt(5, qryChtSerieVo.getEnvId());
			else
				pst.setNull(5, Types.INTEGER);
			if( qryChtSerieVo.getQryId() != null )
				pst.setInt(6, qryChtSerieVo.getQryId());
			else
				pst.setNull(6, Types.INTEGER);
			if( qryChtSerieVo.getQryChtId() != null )
				pst.setInt(7, qryChtSerieVo.getQryChtId());
			else
				pst.setNull(7, Types.INTEGER);
			if( qryChtSerieVo.getQryColId() != null )
				pst.setInt(8, qryChtSerieVo.getQryColId());
			else
				pst.setNull(8, Types.INTEGER);
            pst.execute();
			insertLog( connection, qryChtSerieVo, user , "D" );        
		} catch (SQLException e) {
            throw new DAOException(e, pst.toString());
        } finally {
            try {
                pst.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
	}
    
	/**
	 * Finds the record by its primary key, or null if there is none
	 */
	public QryChtSerieVo getQryChtSerieVo( DBConnection connection, Integer envId, Integer qryId, 
			Integer qryChtId, Integer serRow) throws DAOException{
		QryChtSerieVo qryChtSerieVo = null;
		PreparedStatement pst = null;
		ResultSet rst = null;
        
		try {
			pst = StatementFactory.getStatement (getDBConnection (connection),
					SQL_FINDBYPRIMARYKEY, true);
			if( envId != null )
				pst.setInt(1, envId);
			else
				pst.setNull(1, Types.INTEGER);
			if( qryId != null )
				pst.setInt(2, qryId);
			else
				pst.setNull(2, Types.INTEGER);
			if( qryChtId != null )
				pst.setInt(3, qryChtId);
			else
				pst.setNull(3, Types.INTEGER);
			if( serRow != null )
				pst.setInt(4, serRow);
			else
				pst.setNull(4, Types.INTEGER);
    		rst = pst.executeQuery();
    		// Only the first row is read. Null is returned when no row matches.
    		if (rst.next()) 
        		qryChtSerieVo = createQryChtSerieVo(connection,rst);
		} catch (SQLException e) {
			throw new DAOException(e, pst.toString());
		} finally {
			try {
				pst.close();
			} catch (SQLException e) {
                throw new DAOException(e);
			}
		}
        return qryChtSerieVo; 
	}	
	/**
	 * Create a QryChtSerieVo with the value in the resultSet 
	 * 
     * @param rst ResultSet with the information of the QryChtSerieVo
     * 
	 */
	protected QryChtSerieVo createQryChtSerieVo(DBConnection connection, ResultSet rst) 
		throws DAOException, SQLException {
		QryChtSerieVo qryChtSerieVo = new QryChtSerieVo();
		// getInt returns 0 for a SQL NULL, so the column is read as a string first. A NULL ENV_ID
		// then leaves envId null instead of turning it into 0.
		if(rst.getString("ENV_ID") != null)
			qryChtSerieVo.setEnvId(rst.getInt("ENV_ID"));
		if(rst.getString("QRY_ID") != null)
			qryChtSerieVo.setQryId(rst.getInt("QRY_ID"));
		if(rst.getString("QRY_CHT_ID") != null)
			qryChtSerieVo.setQryChtId(rst.getInt("QRY_CHT_ID"));
		if(rst.getString("QRY_COL_ID") != null)
			qryChtSerieVo.setQryColId(rst.getInt("QRY_COL_ID"));
		qryChtSerieVo.setQryChtSerColor(rst.getString("QRY_CHT_SER_COLOR"));
		qryChtSerieVo.setRegUser (rst.getString("REG_USER"));
		if(rst.getString("REG_STATUS") != null)
			qryChtSerieVo.setRegStatus (rst.getInt("REG_STATUS"));
		qryChtSerieVo.setRegDate (rst.getTimestamp("REG_DATE"));
        return qryChtSerieVo;
    }

	/**
	 * Fill vo with the information in the resultSet 
	 * 
     * @param rst ResultSet with the information of the QryChtSerieVo
     * @param qryChtSerieVo QryChtSerieVo where the information will be saved
     * 
	 */
	protected void createQryChtSerieVo(ResultSet rst, QryChtSerieVo qryChtSerieVo) 
		throws DAOException, SQLException {
		// This overload fills an existing vo. A NULL key or REG_STATUS column leaves the vo's
		// earlier value in place, while color, user and date are always overwritten, with null if
		// the column is NULL.
		if(rst.getString("ENV_ID") != null)
			qryChtSerieVo.setEnvId(rst.getInt("ENV_ID"));
		if(rst.getString("QRY_ID") != null)
			qryChtSerieVo.setQryId(rst.getInt("QRY_ID"));
		if(rst.getString("QRY_CHT_ID") != null)
			qryChtSerieVo.setQryChtId(rst.getInt("QRY_CHT_ID"));
		if(rst.getString("QRY_COL_ID") != null)
			qryChtSerieVo.setQryColId(rst.getInt("QRY_COL_ID"));
		qryChtSerieVo.setQryChtSerColor(rst.getString("QRY_CHT_SER_COLOR"));
		qryChtSerieVo.setRegUser (rst.getString("REG_USER"));
		if(rst.getString("REG_STATUS") != null)
			qryChtSerieVo.setRegStatus (rst.getInt("REG_STATUS"));
		qryChtSerieVo.setRegDate (rst.getTimestamp("REG_DATE"));
    }
    
}
