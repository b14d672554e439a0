/*
 * Writes one document-type metadata row to the database according to a sync code carried on the
 * value object, and reads rows back into value objects. synchronizeDB is the entry point: it sends
 * the object to an insert, a sync or plain update, a compare-then-update, a physical delete or a
 * logical delete. Each write that reaches the database is followed by insertLog, which copies the
 * row into a log table when Parameters.mustLog() allows it. All statements are prepared on the
 * connection taken from the DBConnection passed in. SQL text comes from a resource bundle, not
 * from this class.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.DocTypeMetadataVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Subclasses inherit the sync and read methods. They can also call insertLog and the two
 * row-mapping helpers, which are protected.
 */
public abstract class AbstractDocTypeMetadataDAO extends ConnectionDAO {
// --------------------------------- Constants ---------------------------------------
    private static I18N messages = new I18N("com.talvalor.dao.gen.DocTypeMetadataDAO");
    /**
     * Each SQL string is read once from the bundle when the class initialises, so changing a query
     * means changing the bundle entry.
     */
    protected static final String SQL_CREATE =
        messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY =
        messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE =
        messages.getString("SQL_UPDATE");
    /**
     * The physical delete statement is stored under the bundle key SQL_REMOVE, not SQL_DELETE.
     */
    protected static final String SQL_DELETE =
        messages.getString("SQL_REMOVE");
    /**
     * Reads the same bundle key as SQL_UPDATE, so a logical delete runs the ordinary update
     * statement with the status parameter fixed at 1.
     */
    protected static final String SQL_DELETE_LOGICAL =
            messages.getString("SQL_UPDATE");
    protected static final String SQL_UPDATE_CMP =
            messages.getString("SQL_UPDATE_CMP");
    protected static final String SQL_CREATE_LOG =
            messages.getString("SQL_CREATE_LOG");
// ------------------------------ Methods ---------------------
    public void synchronizeDB(DBConnection dbCnn, DocTypeMetadataVo vo, String user) throws DAOException { 
        // 1 create, 2 sync with stored row, 3 update, 4 update if changed, 5 delete, 6 logical delete
        if (vo.getEntitySyncType() == 1) {
            // The two if-chains test disjoint codes, so at most one branch runs per call; any code
            // outside 1 to 6 does nothing except the reset to 0 below.
            insertDocTypeMetadata(dbCnn, vo, user);
        } else if (vo.getEntitySyncType() == 2) {
            syncWithStoredRow(dbCnn, vo, user);
        } else if (vo.getEntitySyncType() == 3) {
            updateDocTypeMetadata(dbCnn, vo, user);
        } else if (vo.getEntitySyncType() == 4) {
            updateIfChanged(dbCnn, vo, user);
        }
        
        if (vo.getEntitySyncType() == 5) {
            deleteDocTypeMetadata(dbCnn, vo, user);
        } else if (vo.getEntitySyncType() == 6) {
            markDocTypeMetadataDeleted(dbCnn, vo, user);
        }
        // The reset to 0 happens only if no DAOException was thrown, so a failed object keeps its
        // code and is handled again on the next call.
        vo.setEntitySyncType(0);
    }     
    
    /**
     * The object is updated in place: user, status 0, current date and a freshly generated id are
     * stored on it before binding. Afterwards it shows exactly what was written.
     */
    private void insertDocTypeMetadata(DBConnection dbCnn, DocTypeMetadataVo vo, String user) throws DAOException {
    
        PreparedStatement statement = null;
        try {
            try {
            // Parameter order for SQL_CREATE: type id, name, type, required, user, status, date,
            // title, metadata id, order. A null Integer is bound as SQL NULL, not 0.
            statement = StatementFactory.getStatement(getDBConnection(dbCnn),SQL_CREATE, true);
            
            if (vo.getDocTypeId() != null) {
                statement.setInt( 1, vo.getDocTypeId().intValue() );
            } else {
                statement.setNull( 1, Types.INTEGER );
            }
            statement.setString( 2, vo.getDocTypeMetadataName() );
            statement.setString( 3, vo.getDocTypeMetadataType() );
            statement.setString( 4, vo.getDocTypeMetadataRequired() );
            vo.setRegUser(user);
            statement.setString( 5, vo.getRegUser() );
            vo.setRegStatus(new Integer(0));
            statement.setInt( 6, vo.getRegStatus().intValue() );
            vo.setRegDate(new java.util.Date());
            statement.setTimestamp( 7, new java.sql.Timestamp(vo.getRegDate().getTime()) );
            statement.setString( 8, vo.getDocTypeMetadataTitle() );
            // Any id already on the object is replaced by the one ObjectIDGenerator returns for
            // "DocTypeMetadataVo". If the generator returns null, column 9 is bound NULL.
            vo.setDocTypeMetadataId(ObjectIDGenerator.getObjectId("DocTypeMetadataVo"));
            if (vo.getDocTypeMetadataId() != null) {
                statement.setInt( 9, vo.getDocTypeMetadataId().intValue() );
            } else {
                statement.setNull( 9, Types.INTEGER );
            }
            if (vo.getDocTypeMetadataOrder() != null) {
                statement.setInt( 10, vo.getDocTypeMetadataOrder().intValue() );
            } else {
                statement.setNull( 10, Types.INTEGER );
            }
        
            statement.execute();
            
            // Insert log
            insertLog(dbCnn, vo, user, "I");
            } catch (SQLException sqle) {
                // The SQL error is wrapped together with the statement's string form, so the
                // exception carries the query text that failed.
                throw new DAOException(sqle, String.valueOf(statement));
            }
        } finally {

            // close statement
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }

        }
        return;    
    } 
    
    /**
     * Looks up the stored row by the object's type id and metadata id. With no stored row, the
     * object is inserted under a newly generated id.
     */
    private void syncWithStoredRow(DBConnection dbCnn, DocTypeMetadataVo vo, String user) throws DAOException {
        DocTypeMetadataVo storedVo = getDocTypeMetadataVo(dbCnn, vo.getDocTypeId(), vo.getDocTypeMetadataId());
        if (storedVo == null) {
            insertDocTypeMetadata(dbCnn, vo, user);
        } else if (!storedVo.isSame(vo) || storedVo.getRegStatus().intValue() == 1) {
            updateDocTypeMetadata(dbCnn, vo, user);
        }
    }
    
    protected void insertLog(DBConnection dbCnn, DocTypeMetadataVo vo, String user, String logType) throws DAOException {
        // When logging is off, the method returns before preparing any statement, so callers need
        // no check of their own.
        if (!Parameters.mustLog()) return;
        PreparedStatement statement = null;
        try {
            try {
            statement = StatementFactory.getStatement(getDBConnection(dbCnn),SQL_CREATE_LOG, true);
            
            if (vo.getDocTypeId() != null) {
                statement.setInt( 1, vo.getDocTypeId().intValue() );
            } else {
                statement.setNull( 1, Types.INTEGER );
            }
            statement.setString( 2, vo.getDocTypeMetadataName() );
            statement.setString( 3, vo.getDocTypeMetadataType() );
            statement.setString( 4, vo.getDocTypeMetadataRequired() );
            // Logs the user argument rather than vo.getRegUser(), so the log shows the user of
            // this call even when the object holds another.
            statement.setString( 5, user);
            // A null status is logged as 0, not NULL. For logical deletes the value comes from the
            // object, so it is whatever the object held, not the 1 just written to the row.
            if (vo.getRegStatus() != null) {
                statement.setInt( 6, vo.getRegStatus().intValue() );
            } else {
                statement.setInt( 6, 0);
            }
            // The log timestamp is taken fresh here and can differ by a few milliseconds from the
            // regDate set on the object.
            statement.setTimestamp( 7, new java.sql.Timestamp(new java.util.Date().getTime()) );
            statement.setString( 8, vo.getDocTypeMetadataTitle() );
            if (vo.getDocTypeMetadataId() != null) {
                statement.setInt( 9, vo.getDocTypeMetadataId().intValue() );
            } else {
                statement.setNull( 9, Types.INTEGER );
            }
            if (vo.getDocTypeMetadataOrder() != null) {
                statement.setInt( 10, vo.getDocTypeMetadataOrder().intValue() );
            } else {
                statement.setNull( 10, Types.INTEGER );
            }
            // The callers in this class pass "I" after an insert, "U" after an update and "D"
            // after both kinds of delete. The log code alone therefore does not tell a physical
            // delete from a logical one.
            statement.setString( 11, logType );
        
            statement.execute();
            } catch (SQLException sqle) {
                throw new DAOException(sqle, String.valueOf(statement));
            }
        } finally {

            // close statement
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }

        }
        return;    
    }//insertLog 

    /**
     * Data fields are bound first, at positions 1 to 8. The type id and metadata id, the same pair
     * used for the primary-key lookup, come last at 9 and 10.
     */
    private void updateDocTypeMetadata(DBConnection dbCnn, DocTypeMetadataVo vo, String user) throws DAOException {
        PreparedStatement statement = null;
        try {
            try {
                statement = StatementFactory.getStatement(getDBConnection(dbCnn),SQL_UPDATE, true);
                statement.setString( 1, vo.getDocTypeMetadataName() );
                statement.setString( 2, vo.getDocTypeMetadataType() );
                statement.setString( 3, vo.getDocTypeMetadataRequired() );
                vo.setRegUser(user);
                statement.setString( 4, vo.getRegUser() );
                // Every update sets status to 0 on both the row and the object, which is what lets
                // syncWithStoredRow undo a logical delete.
                vo.setRegStatus(new Integer(0));
                statement.setInt( 5, vo.getRegStatus().intValue() );
                vo.setRegDate(new java.util.Date());
                statement.setTimestamp( 6, new java.sql.Timestamp(vo.getRegDate().getTime()) );
                statement.setString( 7, vo.getDocTypeMetadataTitle() );
                if (vo.getDocTypeMetadataOrder() != null) {
                    statement.setInt( 8, vo.getDocTypeMetadataOrder().intValue() );
                } else {
                    statement.setNull( 8, Types.INTEGER );
                }
                if (vo.getDocTypeId() != null) {
                    statement.setInt( 9, vo.getDocTypeId().intValue() );
                } else {
                    statement.setNull( 9, Types.INTEGER );
                }
                if (vo.getDocTypeMetadataId() != null) {
                    statement.setInt( 10, vo.getDocTypeMetadataId().intValue() );
                } else {
                    statement.setNull( 10, Types.INTEGER );
                }
                statement.execute();
            
                // Insert log
                insertLog(dbCnn, vo, user, "U");
            } catch (SQLException sqle) {
                throw new DAOException(sqle, String.valueOf(statement));
            }
        } finally {
            // close statement
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return;    
    } 

    private void updateIfChanged(DBConnection dbCnn, DocTypeMetadataVo vo, String user) throws DAOException {
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            try {
            // Binds the object's current values, including its status, into the comparison query.
            // The user and date are not among the bound values, so they take no part in the
            // comparison.
            statement = StatementFactory.getStatement(getDBConnection(dbCnn),SQL_UPDATE_CMP, true);
            
                if (vo.getDocTypeId() != null) {
                statement.setInt( 1, vo.getDocTypeId().intValue() );
                } else {
                    statement.setNull( 1, Types.INTEGER );
            }
                statement.setString( 2, vo.getDocTypeMetadataName() );
                statement.setString( 3, vo.getDocTypeMetadataType() );
                statement.setString( 4, vo.getDocTypeMetadataRequired() );
                if (vo.getRegStatus() != null) {
                statement.setInt( 5, vo.getRegStatus().intValue() );
                } else {
                    statement.setNull( 5, Types.INTEGER );
            }
                statement.setString( 6, vo.getDocTypeMetadataTitle() );
                if (vo.getDocTypeMetadataId() != null) {
                statement.setInt( 7, vo.getDocTypeMetadataId().intValue() );
                } else {
                    statement.setNull( 7, Types.INTEGER );
            }
                if (vo.getDocTypeMetadataOrder() != null) {
                statement.setInt( 8, vo.getDocTypeMetadataOrder().intValue() );
                } else {
                    statement.setNull( 8, Types.INTEGER );
            }
            
            rs = statement.executeQuery();
            
            // The update runs only when the query returns no row. Example: an object whose name
            // differs from the stored one finds no match, so it is updated and logged "U". An
            // identical object finds a match, and nothing is written or logged.
            if (!rs.next()) {
                // updateDocTypeMetadata prepares its own statement while this statement is still
                // open on the same connection.
                updateDocTypeMetadata(dbCnn, vo, user);
            }
            } catch (SQLException sqle) {
                throw new DAOException(sqle, String.valueOf(statement));
            }
        } finally {

            // close statement
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }

        }
        return;    
    } 

    private void deleteDocTypeMetadata(DBConnection dbCnn, DocTypeMetadataVo vo, String user) throws DAOException {
        PreparedStatement statement = null;
        try {
            try {
                // Only the two identifying values are bound. The log entry is then written from
                // the object's fields, so the logged row reflects the object as given, not the
                // deleted row as stored.
                statement = StatementFactory.getStatement(getDBConnection(dbCnn),SQL_DELETE, true);
                if (vo.getDocTypeId() != null) {
                    statement.setInt( 1, vo.getDocTypeId().intValue() );
                } else {
                    statement.setNull( 1, Types.INTEGER );
                }
                if (vo.getDocTypeMetadataId() != null) {
                    statement.setInt( 2, vo.getDocTypeMetadataId().intValue() );
                } else {
                    statement.setNull( 2, Types.INTEGER );
                }
            
                statement.execute();

                // Insert log
                insertLog(dbCnn, vo, user, "D");

            } catch (SQLException sqle) {
                throw new DAOException(sqle, String.valueOf(statement));
            }
        } finally {
            // close statement
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return;
    } 
    
    /*
     * Logical delete: sets the row's reg status to 1 and inserts a log row.
     */
    private void markDocTypeMetadataDeleted(DBConnection dbCnn, DocTypeMetadataVo vo, String user) throws DAOException {
        PreparedStatement statement = null;
        try {
            try {
                // Same parameter layout as updateDocTypeMetadata, but the user, status 1 and
                // current time are bound directly. The object itself is not changed, unlike in
                // insert and update.
                statement = StatementFactory.getStatement(getDBConnection(dbCnn),SQL_DELETE_LOGICAL, true);
                statement.setString( 1, vo.getDocTypeMetadataName() );
                statement.setString( 2, vo.getDocTypeMetadataType() );
                statement.setString( 3, vo.getDocTypeMetadataRequired() );
                statement.setString( 4, user);
                statement.setInt( 5, 1);
                statement.setTimestamp( 6, new java.sql.Timestamp(new java.util.Date().getTime()) );
                statement.setString( 7, vo.getDocTypeMetadataTitle() );
                if (vo.getDocTypeMetadataOrder() != null) {
                    statement.setInt( 8, vo.getDocTypeMetadataOrder().intValue() );
                } else {
                    statement.setNull( 8, Types.INTEGER );
                }
                if (vo.getDocTypeId() != null) {
                    statement.setInt( 9, vo.getDocTypeId().intValue() );
                } else {
                    statement.setNull( 9, Types.INTEGER );
                }
                if (vo.getDocTypeMetadataId() != null) {
                    statement.setInt( 10, vo.getDocTypeMetadataId().intValue() );
                } else {
                    statement.setNull( 10, Types.INTEGER );
                }
            
                statement.execute();
                // Insert log
                insertLog(dbCnn, vo, user, "D");
            } catch (SQLException sqle) {
                throw new DAOException(sqle, String.valueOf(statement));
            }
        } finally {
            // close statement
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
        }
        return;
    } 
    
    /**
     * Returns null when no row matches. If more than one row comes back, only the first is mapped.
     * A null argument is bound as SQL NULL rather than skipped.
     */
    public DocTypeMetadataVo getDocTypeMetadataVo(DBConnection dbCnn, Integer docTypeId, Integer docTypeMetadataId) throws DAOException {
        DocTypeMetadataVo vo = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            try {
            statement = StatementFactory.getStatement(getDBConnection(dbCnn),SQL_FINDBYPRIMARYKEY, true);
            
            if ( docTypeId != null ) {
                statement.setInt( 1, docTypeId.intValue() );
            } else {
                statement.setNull( 1, Types.INTEGER );
            }
            if ( docTypeMetadataId != null ) {
                statement.setInt( 2, docTypeMetadataId.intValue() );
            } else {
                statement.setNull( 2, Types.INTEGER );
            }
            
            rs = statement.executeQuery();
            if (rs.next()) {
                vo = createDocTypeMetadataVo(dbCnn, rs);
            }
            } catch (SQLException sqle) {
                throw new DAOException(sqle, String.valueOf(statement));
            }
        } finally {
            try {
                if (statement != null) statement.close();
            } catch (SQLException e) {
                throw new DAOException(e);
            }
            
        }
        return vo;
    }
    
    /**
     * Each Integer column is first tested with getString, because getInt returns 0 for SQL NULL. A
     * NULL column therefore leaves the field null instead of setting it to 0. The dbCnn argument
     * is not used here.
     */
    protected DocTypeMetadataVo createDocTypeMetadataVo(DBConnection dbCnn, ResultSet rs) throws DAOException, SQLException {
        DocTypeMetadataVo vo = new DocTypeMetadataVo();

        if (rs.getString( "DOC_TYPE_ID" ) != null) {     
            vo.setDocTypeId( new Integer(rs.getInt("DOC_TYPE_ID")));
        }
        vo.setDocTypeMetadataName( rs.getString( "DOC_TYPE_METADATA_NAME" ));
        vo.setDocTypeMetadataType( rs.getString( "DOC_TYPE_METADATA_TYPE" ));
        vo.setDocTypeMetadataRequired( rs.getString( "DOC_TYPE_METADATA_REQUIRED" ));
        vo.setRegUser( rs.getString( "REG_USER" ));
        if (rs.getString( "REG_STATUS" ) != null) {     
            vo.setRegStatus( new Integer(rs.getInt("REG_STATUS")));
        }
        vo.setRegDate( rs.getTimestamp( "REG_DATE" ));
        vo.setDocTypeMetadataTitle( rs.getString( "DOC_TYPE_METADATA_TITLE" ));
        // The metadata id is read from the column DOC_TYPE_METADATA_ID_AUTO, not from a column
        // named after the field.
        if (rs.getString( "DOC_TYPE_METADATA_ID_AUTO" ) != null) {     
            vo.setDocTypeMetadataId( new Integer(rs.getInt("DOC_TYPE_METADATA_ID_AUTO")));
        }
        if (rs.getString( "DOC_TYPE_METADATA_ORDER" ) != null) {     
            vo.setDocTypeMetadataOrder( new Integer(rs.getInt("DOC_TYPE_METADATA_ORDER")));
        }

        return vo;
    } 
    
    /**
     * Fills an existing object instead of creating one. String and date fields are always
     * overwritten, even with null. An Integer field whose column is NULL keeps the value the
     * object already had.
     */
    protected void createDocTypeMetadataVo(ResultSet rs, DocTypeMetadataVo vo) throws DAOException, SQLException {

        if (rs.getString( "DOC_TYPE_ID" ) != null) {     
            vo.setDocTypeId( new Integer(rs.getInt("DOC_TYPE_ID")));
        }
        vo.setDocTypeMetadataName( rs.getString( "DOC_TYPE_METADATA_NAME" ));
        vo.setDocTypeMetadataType( rs.getString( "DOC_TYPE_METADATA_TYPE" ));
        vo.setDocTypeMetadataRequired( rs.getString( "DOC_TYPE_METADATA_REQUIRED" ));
        vo.setRegUser( rs.getString( "REG_USER" ));
        if (rs.getString( "REG_STATUS" ) != null) {     
            vo.setRegStatus( new Integer(rs.getInt("REG_STATUS")));
        }
        vo.setRegDate( rs.getTimestamp( "REG_DATE" ));
        vo.setDocTypeMetadataTitle( rs.getString( "DOC_TYPE_METADATA_TITLE" ));
        if (rs.getString( "DOC_TYPE_METADATA_ID_AUTO" ) != null) {     
            vo.setDocTypeMetadataId( new Integer(rs.getInt("DOC_TYPE_METADATA_ID_AUTO")));
        }
        if (rs.getString( "DOC_TYPE_METADATA_ORDER" ) != null) {     
            vo.setDocTypeMetadataOrder( new Integer(rs.getInt("DOC_TYPE_METADATA_ORDER")));
        }

    } 
}
