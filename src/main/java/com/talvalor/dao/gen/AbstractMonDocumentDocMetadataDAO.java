/*
 * Persists one document-metadata record, keyed by environment, monitored document, document type
 * and document-type metadata ids, through SQL text read from a resource bundle. synchronizeDB is
 * the entry point: it reads the record's sync type, dispatches to a private insert, upsert,
 * update, compare-then-update, physical delete or logical delete routine, and then resets the sync
 * type to 0. Each routine binds parameters by position, so the order of setters must match the
 * placeholders in the bundle's SQL, and each write that completes is followed by insertLog with an
 * operation code. The lookup and the two row-mapping methods turn result rows back into records,
 * mapping SQL NULL numbers to null fields.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonDocumentDocMetadataVo;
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
 * Declared abstract, so a subclass supplies the concrete DAO; every method here gets its JDBC
 * connection by passing the DBConnection argument to the inherited getDBConnection.
 */
public abstract class AbstractMonDocumentDocMetadataDAO extends ConnectionDAO {

    /**
     * Bundle of SQL text looked up by key; the static finals below read it once, when the class is
     * initialised.
     */
    private static I18N messages = new I18N("com.talvalor.dao.gen.MonDocumentDocMetadataDAO");

    /**
     * The SQL for each operation comes from the bundle, so the placeholder order that each method
     * binds is defined in the resource file, not in this class.
     */
    protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
    protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
    protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
    /**
     * Read from key SQL_REMOVE; deleteRecord binds only the four key ids to it.
     */
    protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
    /**
     * Reads the same key as SQL_UPDATE, so softDeleteRecord runs the ordinary update with its own
     * values: the user, status 1 and the current time, matched on the four key ids.
     */
    protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");    
    /**
     * Query used by updateIfChanged with nine parameters (the key, the four value columns and the
     * status); a returned row means the stored record already holds those values.
     */
    protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
 	/**
 	 * History insert used by insertLog, taking twelve positional parameters.
 	 */
 	protected static final String SQL_CREATE_LOG  = messages.getString("SQL_CREATE_LOG");
	
	/**
	 * Method synchronizeDB.
	 * Sync types: 1 insert, 2 upsert, 3 update, 4 update if changed, 5 delete, 6 logical delete.
	 * @param con
	 * @param monDocumentDocMetadata
	 * @param user_id
	 */
	public void synchronizeDB(DBConnection con, MonDocumentDocMetadataVo monDocumentDocMetadata, String user_id) throws DAOException {
		// Types 1 to 4 form one chain and 5 and 6 a second, so at most one routine runs for a
		// given type; any other value, including 0, writes nothing but still reaches the reset
		// below.
		if( monDocumentDocMetadata.getEntitySyncType() == 1 ){
			insertRecord(con, monDocumentDocMetadata,user_id);
		}else if( monDocumentDocMetadata.getEntitySyncType() == 2 ){
			upsertRecord(con, monDocumentDocMetadata,user_id);
		}else if( monDocumentDocMetadata.getEntitySyncType() == 3 ){
            updateRecord(con, monDocumentDocMetadata,user_id);
        }else if( monDocumentDocMetadata.getEntitySyncType() == 4 ){
            updateIfChanged(con, monDocumentDocMetadata,user_id);
		} 
		if( monDocumentDocMetadata.getEntitySyncType() == 5 ){
			deleteRecord(con, monDocumentDocMetadata,user_id);
        }else if( monDocumentDocMetadata.getEntitySyncType() == 6 ){
            softDeleteRecord(con, monDocumentDocMetadata,user_id);
		} 
        // Reset to 0 so a second call with the same record writes nothing; if a routine throws,
        // this line is skipped and the record keeps its sync type.
        monDocumentDocMetadata.setEntitySyncType(0);
	}

	
	/**
     * Method insertRecord.
     * @param con DBConnection
     * @param monDocumentDocMetadata MonDocumentDocMetadataVo
     * @param user_id String
     * @throws DAOException
     */
    private void insertRecord(DBConnection con, MonDocumentDocMetadataVo monDocumentDocMetadata, String user_id) throws DAOException{

		 PreparedStatement statement = null;
         try{
            // Binds eleven positional parameters: the four key ids, the string, number and two
            // date values, then user, status and registration date.
            statement = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE, true);
            
            // Each nullable Integer is bound as SQL NULL instead of calling intValue on null; the
            // same pattern repeats for every boxed field in this class.
            if(monDocumentDocMetadata.getEnvId() != null  ){
                statement.setInt(1, monDocumentDocMetadata.getEnvId().intValue());
            }else{
                statement.setNull(1, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getMonDocId() != null  ){
                statement.setInt(2, monDocumentDocMetadata.getMonDocId().intValue());
            }else{
                statement.setNull(2, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getDocTypeId() != null  ){
                statement.setInt(3, monDocumentDocMetadata.getDocTypeId().intValue());
            }else{
                statement.setNull(3, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getDocTypeMetadataId() != null  ){
                statement.setInt(4, monDocumentDocMetadata.getDocTypeMetadataId().intValue());
            }else{
                statement.setNull(4, Types.INTEGER);
            }

            // setString accepts null directly, so the string value needs no branch.
            statement.setString(5, monDocumentDocMetadata.getDocMetadataValueStr());

            if(monDocumentDocMetadata.getDocMetadataValueNum() != null  ){
                statement.setDouble(6, monDocumentDocMetadata.getDocMetadataValueNum().doubleValue());
            }else{
                statement.setNull(6, Types.DOUBLE);
            }

            if(monDocumentDocMetadata.getDocMetadataValueDteFrom() != null  ){
                // Dates are bound as Timestamp so the time of day is kept; the null branch
                // declares the type as DATE.
                statement.setTimestamp(7, new java.sql.Timestamp(monDocumentDocMetadata.getDocMetadataValueDteFrom().getTime()));
            }else{
                statement.setNull(7, Types.DATE);
            }

            if(monDocumentDocMetadata.getDocMetadataValueDteTo() != null  ){
                statement.setTimestamp(8, new java.sql.Timestamp(monDocumentDocMetadata.getDocMetadataValueDteTo().getTime()));
            }else{
                statement.setNull(8, Types.DATE);
            }

			// Stamps the passed record itself, so after the call the caller's object carries the
			// user, a status of 0 and the write time that were stored.
			monDocumentDocMetadata.setRegUser(user_id);
            statement.setString(9, monDocumentDocMetadata.getRegUser());

			monDocumentDocMetadata.setRegStatus(new Integer(0));
            statement.setInt(10, monDocumentDocMetadata.getRegStatus().intValue());

			monDocumentDocMetadata.setRegDate(new java.util.Date());
            statement.setTimestamp(11, new java.sql.Timestamp(monDocumentDocMetadata.getRegDate().getTime()));

            statement.execute();
			// Logged only after execute returns, with code I; the record already carries status 0
			// at this point, so the log shows 0.
			insertLog(con, monDocumentDocMetadata, user_id, "I");
         }catch (SQLException sqlException){
             throw new DAOException(sqlException, statement.toString());
         }finally{
             try{
               statement.close();
             }catch(SQLException sqlException){
                 throw new DAOException(sqlException);
             }
         }
    }
	
	
/**
    * Method upsertRecord.
    * @param dbConnection DBConnection
    * @param monDocumentDocMetadata MonDocumentDocMetadataVo
    * @param user_id String
    * @throws DAOException
    */
   private void upsertRecord(DBConnection dbConnection, MonDocumentDocMetadataVo monDocumentDocMetadata, String user_id) throws DAOException{
       // Looks up the stored row by the four key ids; null means no row matches.
       MonDocumentDocMetadataVo tmpVo = getMonDocumentDocMetadataVo(dbConnection,monDocumentDocMetadata.getEnvId(),monDocumentDocMetadata.getMonDocId(),monDocumentDocMetadata.getDocTypeId(),monDocumentDocMetadata.getDocTypeMetadataId());            
       if( tmpVo == null ) {
       		// With no stored row the insert runs and logs I.
       		insertRecord(dbConnection,monDocumentDocMetadata,user_id);   
       }else{
           // Rewrites when any value differs by isSame or when the stored status is 1, the status
           // softDeleteRecord writes; updateRecord then sets status 0. Example: a stored row equal
           // in every value but with status 1 is rewritten with status 0, while an equal row with
           // status 0 is left alone and nothing is logged.
           if( !tmpVo.isSame(monDocumentDocMetadata) || tmpVo.getRegStatus().intValue() == 1){
           		updateRecord(dbConnection,monDocumentDocMetadata,user_id);
           }
       }
   }

protected void insertLog(DBConnection con, MonDocumentDocMetadataVo monDocumentDocMetadata,
							String username, String newValue) throws DAOException {

	// When logging is turned off through Parameters, returns before preparing any statement.
	if (!Parameters.mustLog()){
		return;
	}
	PreparedStatement statement = null;
	try{
		statement = StatementFactory.getStatement(getDBConnection(con), SQL_CREATE_LOG, true);
            
		if(monDocumentDocMetadata.getEnvId() != null  ){
			statement.setInt(1, monDocumentDocMetadata.getEnvId().intValue());
		}else{
			statement.setNull(1, Types.INTEGER);
		}

		if(monDocumentDocMetadata.getMonDocId() != null  ){
			statement.setInt(2, monDocumentDocMetadata.getMonDocId().intValue());
		}else{
			statement.setNull(2, Types.INTEGER);
		}

		if(monDocumentDocMetadata.getDocTypeId() != null  ){
			statement.setInt(3, monDocumentDocMetadata.getDocTypeId().intValue());
		}else{
			statement.setNull(3, Types.INTEGER);
		}

		if(monDocumentDocMetadata.getDocTypeMetadataId() != null  ){
			statement.setInt(4, monDocumentDocMetadata.getDocTypeMetadataId().intValue());
		}else{
			statement.setNull(4, Types.INTEGER);
		}

		statement.setString(5, monDocumentDocMetadata.getDocMetadataValueStr());

		if(monDocumentDocMetadata.getDocMetadataValueNum() != null  ){
			statement.setDouble(6, monDocumentDocMetadata.getDocMetadataValueNum().doubleValue());
		}else{
			statement.setNull(6, Types.DOUBLE);
		}

		if(monDocumentDocMetadata.getDocMetadataValueDteFrom() != null  ){
			statement.setTimestamp(7, new java.sql.Timestamp(monDocumentDocMetadata.getDocMetadataValueDteFrom().getTime()));
		}else{
			statement.setNull(7, Types.DATE);
		}

		if(monDocumentDocMetadata.getDocMetadataValueDteTo() != null  ){
			statement.setTimestamp(8, new java.sql.Timestamp(monDocumentDocMetadata.getDocMetadataValueDteTo().getTime()));
		}else{
			statement.setNull(8, Types.DATE);
		}

		// Binds the username argument, not the record's regUser field.
		statement.setString(9, username);

		// A record with no status is logged as 0.
		if(monDocumentDocMetadata.getRegStatus() != null  ){
			statement.setInt(10, monDocumentDocMetadata.getRegStatus().intValue());
		}else{
			statement.setInt(10, 0);
		}

		// Uses a fresh current time rather than the record's regDate, so the log time can differ
		// slightly from the stored registration time.
		statement.setTimestamp(11, new java.sql.Timestamp(new java.util.Date().getTime()));
        
		// The operation code fills the last, twelfth position.
		statement.setString(12, newValue);            
		statement.execute();
	}catch (SQLException sqlException){
		throw new DAOException(sqlException, statement.toString());
	}finally{
		try{
	        statement.close();
		}catch(SQLException sqlException){
	        throw new DAOException(sqlException);
		}
	}
}
 
	/**
     * Method updateRecord.
     * @param con DBConnection
     * @param monDocumentDocMetadata MonDocumentDocMetadataVo
     * @param user_id String
     * @throws DAOException
     */
    private void updateRecord(DBConnection con, MonDocumentDocMetadataVo monDocumentDocMetadata, String user_id) throws DAOException{

		 PreparedStatement statement = null;
         try{
            // SQL_UPDATE takes the values first (positions 1 to 7) and the four key ids last (8 to
            // 11), so its placeholders set the columns and then match the row by key.
            statement = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE, true);
            
            statement.setString(1, monDocumentDocMetadata.getDocMetadataValueStr());

            if(monDocumentDocMetadata.getDocMetadataValueNum() != null  ){
                statement.setDouble(2, monDocumentDocMetadata.getDocMetadataValueNum().doubleValue());
            }else{
                statement.setNull(2, Types.DOUBLE);
            }

            if(monDocumentDocMetadata.getDocMetadataValueDteFrom() != null  ){
                statement.setTimestamp(3, new java.sql.Timestamp(monDocumentDocMetadata.getDocMetadataValueDteFrom().getTime()));
            }else{
                statement.setNull(3, Types.DATE);
            }

            if(monDocumentDocMetadata.getDocMetadataValueDteTo() != null  ){
                statement.setTimestamp(4, new java.sql.Timestamp(monDocumentDocMetadata.getDocMetadataValueDteTo().getTime()));
            }else{
                statement.setNull(4, Types.DATE);
            }

			// Same stamping as insertRecord: the caller's record ends with this user, status 0 and
			// the current time, which also returns a row that had status 1 to status 0.
			monDocumentDocMetadata.setRegUser(user_id);
            statement.setString(5, monDocumentDocMetadata.getRegUser());

			monDocumentDocMetadata.setRegStatus(new Integer(0));
            statement.setInt(6, monDocumentDocMetadata.getRegStatus().intValue());

			monDocumentDocMetadata.setRegDate(new java.util.Date());
            statement.setTimestamp(7, new java.sql.Timestamp(monDocumentDocMetadata.getRegDate().getTime()));

            if(monDocumentDocMetadata.getEnvId() != null  ){
                statement.setInt(8, monDocumentDocMetadata.getEnvId().intValue());
            }else{
                statement.setNull(8, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getMonDocId() != null  ){
                statement.setInt(9, monDocumentDocMetadata.getMonDocId().intValue());
            }else{
                statement.setNull(9, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getDocTypeId() != null  ){
                statement.setInt(10, monDocumentDocMetadata.getDocTypeId().intValue());
            }else{
                statement.setNull(10, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getDocTypeMetadataId() != null  ){
                statement.setInt(11, monDocumentDocMetadata.getDocTypeMetadataId().intValue());
            }else{
                statement.setNull(11, Types.INTEGER);
            }

            statement.execute();
			// Logged with code U after the update runs; the log sees the freshly stamped status.
			insertLog(con, monDocumentDocMetadata, user_id, "U");
         }catch (SQLException sqlException){
             throw new DAOException(sqlException, statement.toString());
         }finally{
             try{
               statement.close();
             }catch(SQLException sqlException){
                 throw new DAOException(sqlException);
             }
         }
    }

	
	
	/**
     * Method updateIfChanged.
     * @param con DBConnection
     * @param monDocumentDocMetadata MonDocumentDocMetadataVo
     * @param user_id String
     * @throws DAOException
     */
    private void updateIfChanged(DBConnection con, MonDocumentDocMetadataVo monDocumentDocMetadata, String user_id) throws DAOException{

		 PreparedStatement statement = null;
         try{
            statement = StatementFactory.getStatement(getDBConnection(con), SQL_UPDATE_CMP, true);
			// Position counter; ++i makes the first bind use 1 and the last, the status, use 9.
			int i = 0;            
            if(monDocumentDocMetadata.getEnvId() != null  ){
                statement.setInt(++i, monDocumentDocMetadata.getEnvId().intValue());
            }else{
                statement.setNull(++i, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getMonDocId() != null  ){
                statement.setInt(++i, monDocumentDocMetadata.getMonDocId().intValue());
            }else{
                statement.setNull(++i, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getDocTypeId() != null  ){
                statement.setInt(++i, monDocumentDocMetadata.getDocTypeId().intValue());
            }else{
                statement.setNull(++i, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getDocTypeMetadataId() != null  ){
                statement.setInt(++i, monDocumentDocMetadata.getDocTypeMetadataId().intValue());
            }else{
                statement.setNull(++i, Types.INTEGER);
            }

            statement.setString(++i, monDocumentDocMetadata.getDocMetadataValueStr());

            if(monDocumentDocMetadata.getDocMetadataValueNum() != null  ){
                statement.setDouble(++i, monDocumentDocMetadata.getDocMetadataValueNum().doubleValue());
            }else{
                statement.setNull(++i, Types.DOUBLE);
            }

            if(monDocumentDocMetadata.getDocMetadataValueDteFrom() != null  ){
                statement.setTimestamp(++i, new java.sql.Timestamp(monDocumentDocMetadata.getDocMetadataValueDteFrom().getTime()));
            }else{
                statement.setNull(++i, Types.DATE);
            }

            if(monDocumentDocMetadata.getDocMetadataValueDteTo() != null  ){
                statement.setTimestamp(++i, new java.sql.Timestamp(monDocumentDocMetadata.getDocMetadataValueDteTo().getTime()));
            }else{
                statement.setNull(++i, Types.DATE);
            }

            // The status is compared too, so a stored row that matches every value but has a
            // different status still counts as changed.
            if(monDocumentDocMetadata.getRegStatus() != null){
                statement.setInt(++i, monDocumentDocMetadata.getRegStatus().intValue());
            }else{
                statement.setNull(++i, Types.INTEGER);
            }

			// A returned row means a stored record already matches all nine values, so nothing is
			// written or logged; no row means either the key is absent or some value differs, and
			// updateRecord runs.
			ResultSet resultSet = statement.executeQuery();
			if (!resultSet.next()){
				// Runs on a second statement while this query's statement is still open;
				// updateRecord stamps the record and logs U as usual.
				updateRecord(con, monDocumentDocMetadata, user_id);
			}
         }catch (SQLException sqlException){
             throw new DAOException(sqlException, statement.toString());
         }finally{
             try{
               statement.close();
             }catch(SQLException sqlException){
                 throw new DAOException(sqlException);
             }
         }
    }

	
	/**
     * Method deleteRecord.
     * @param con DBConnection
     * @param monDocumentDocMetadata MonDocumentDocMetadataVo
     * @param user_id String
     * @throws DAOException
     */
    private void deleteRecord(DBConnection con, MonDocumentDocMetadataVo monDocumentDocMetadata, String user_id) throws DAOException{

		 PreparedStatement statement = null;
         try{
            // Only the four key ids are bound; the record's value fields are not passed to the
            // delete statement.
            statement = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE, true);
            
            if(monDocumentDocMetadata.getEnvId() != null  ){
                statement.setInt(1, monDocumentDocMetadata.getEnvId().intValue());
            }else{
                statement.setNull(1, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getMonDocId() != null  ){
                statement.setInt(2, monDocumentDocMetadata.getMonDocId().intValue());
            }else{
                statement.setNull(2, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getDocTypeId() != null  ){
                statement.setInt(3, monDocumentDocMetadata.getDocTypeId().intValue());
            }else{
                statement.setNull(3, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getDocTypeMetadataId() != null  ){
                statement.setInt(4, monDocumentDocMetadata.getDocTypeMetadataId().intValue());
            }else{
                statement.setNull(4, Types.INTEGER);
            }

            statement.execute();					            
            // Logged with code D; the log row still carries the record's values, read from the
            // passed object.
            insertLog(con, monDocumentDocMetadata, user_id, "D");
         }catch (SQLException sqlException){
             throw new DAOException(sqlException, statement.toString());
         }finally{
             try{
               statement.close();
             }catch(SQLException sqlException){
                 throw new DAOException(sqlException);
             }
         }
    }

	
	
	/**
     * Method softDeleteRecord.
     * @param con DBConnection
     * @param monDocumentDocMetadata MonDocumentDocMetadataVo
     * @param user_id String
     * @throws DAOException
     */
    private void softDeleteRecord(DBConnection con, MonDocumentDocMetadataVo monDocumentDocMetadata, String user_id) throws DAOException{

		 PreparedStatement statement = null;
         try{
            // Uses the same eleven-position layout as updateRecord, but binds the user argument,
            // status 1 and the current time directly instead of stamping the record, so the
            // caller's object keeps its previous user, status and date.
            statement = StatementFactory.getStatement(getDBConnection(con), SQL_DELETE_LOGICAL, true);
            
            statement.setString(1, monDocumentDocMetadata.getDocMetadataValueStr());

            if(monDocumentDocMetadata.getDocMetadataValueNum() != null  ){
                statement.setDouble(2, monDocumentDocMetadata.getDocMetadataValueNum().doubleValue());
            }else{
                statement.setNull(2, Types.DOUBLE);
            }

            if(monDocumentDocMetadata.getDocMetadataValueDteFrom() != null  ){
                statement.setTimestamp(3, new java.sql.Timestamp(monDocumentDocMetadata.getDocMetadataValueDteFrom().getTime()));
            }else{
                statement.setNull(3, Types.DATE);
            }

            if(monDocumentDocMetadata.getDocMetadataValueDteTo() != null  ){
                statement.setTimestamp(4, new java.sql.Timestamp(monDocumentDocMetadata.getDocMetadataValueDteTo().getTime()));
            }else{
                statement.setNull(4, Types.DATE);
            }

            statement.setString(5, user_id);

            // Status 1 marks the row as logically deleted; upsertRecord treats this status as a
            // reason to rewrite the row.
            statement.setInt(6, 1);

            statement.setTimestamp(7, new java.sql.Timestamp((new java.util.Date()).getTime()));

            if(monDocumentDocMetadata.getEnvId() != null  ){
                statement.setInt(8, monDocumentDocMetadata.getEnvId().intValue());
            }else{
                statement.setNull(8, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getMonDocId() != null  ){
                statement.setInt(9, monDocumentDocMetadata.getMonDocId().intValue());
            }else{
                statement.setNull(9, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getDocTypeId() != null  ){
                statement.setInt(10, monDocumentDocMetadata.getDocTypeId().intValue());
            }else{
                statement.setNull(10, Types.INTEGER);
            }

            if(monDocumentDocMetadata.getDocTypeMetadataId() != null  ){
                statement.setInt(11, monDocumentDocMetadata.getDocTypeMetadataId().intValue());
            }else{
                statement.setNull(11, Types.INTEGER);
            }

            statement.execute();					            
            // Logged with code D like a physical delete, so the log's operation code alone does
            // not tell the two kinds of delete apart.
            insertLog(con, monDocumentDocMetadata, user_id, "D");
         }catch (SQLException sqlException){
             throw new DAOException(sqlException, statement.toString());
         }finally{
             try{
               statement.close();
             }catch(SQLException sqlException){
                 throw new DAOException(sqlException);
             }
         }
    }
    
    
	/**
     * Method getMonDocumentDocMetadataVo
     * @param con DBConnection
     * @param envId Integer
     * @param monDocId Integer
     * @param docTypeId Integer
     * @param docTypeMetadataId Integer
     * @return MonDocumentDocMetadataVo
     * @throws DAOException
     */
    public MonDocumentDocMetadataVo getMonDocumentDocMetadataVo(DBConnection con, Integer   envId, Integer   monDocId, Integer   docTypeId, Integer     docTypeMetadataId) throws DAOException{

        MonDocumentDocMetadataVo returnVo = null;
        PreparedStatement statement = null;
        MonDocumentDocMetadataVo tmpVo = null;
        try{
            // Binds the four ids in the same order as the other key-based statements; a null id is
            // bound as SQL NULL.
            statement = StatementFactory.getStatement(getDBConnection(con), SQL_FINDBYPRIMARYKEY, true);
            
            if(envId != null  ){
                statement.setInt(1, envId.intValue());
            }else{
                statement.setNull(1, Types.INTEGER);
            }

            if(monDocId != null  ){
                statement.setInt(2, monDocId.intValue());
            }else{
                statement.setNull(2, Types.INTEGER);
            }

            if(docTypeId != null  ){
                statement.setInt(3, docTypeId.intValue());
            }else{
                statement.setNull(3, Types.INTEGER);
            }

            if(docTypeMetadataId != null  ){
                statement.setInt(4, docTypeMetadataId.intValue());
            }else{
                statement.setNull(4, Types.INTEGER);
            }


            ResultSet resultSet = statement.executeQuery();

            // Only the first row is mapped; with no row the method returns null, which
            // upsertRecord uses to choose an insert.
            if (resultSet.next()){
                returnVo = createMonDocumentDocMetadataVo(con, resultSet);
            }

        }catch (SQLException sqlException){
          throw new DAOException(sqlException, statement.toString());
        }finally{
            try{
                statement.close();
            }catch(SQLException sqlException){
                throw new DAOException(sqlException);
            }
        }
        return returnVo;
    } 

	/**
     * Method createMonDocumentDocMetadataVo
     * @param con DBConnection
     * @param resultSet ResultSet
     * @return MonDocumentDocMetadataVo
     * @throws DAOException
     */
    protected MonDocumentDocMetadataVo createMonDocumentDocMetadataVo(DBConnection con, ResultSet resultSet) throws DAOException, SQLException{
        // Builds a new record from the current row; the caller must already have positioned the
        // cursor with next.
        MonDocumentDocMetadataVo monDocumentDocMetadata = new MonDocumentDocMetadataVo();
        // getInt returns 0 for SQL NULL, so the column is first read as a string to tell NULL from
        // zero: a NULL ENV_ID leaves envId null, while a stored 0 becomes Integer 0.
        if(resultSet.getString("ENV_ID") != null ){
            monDocumentDocMetadata.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
        }
        if(resultSet.getString("MON_DOC_ID") != null ){
            monDocumentDocMetadata.setMonDocId(new Integer(resultSet.getInt("MON_DOC_ID")));
        }
        if(resultSet.getString("DOC_TYPE_ID") != null ){
            monDocumentDocMetadata.setDocTypeId(new Integer(resultSet.getInt("DOC_TYPE_ID")));
        }
        if(resultSet.getString("DOC_TYPE_METADATA_ID") != null ){
            monDocumentDocMetadata.setDocTypeMetadataId(new Integer(resultSet.getInt("DOC_TYPE_METADATA_ID")));
        }
        // Strings and timestamps come back as null for SQL NULL, so they need no check.
        monDocumentDocMetadata.setDocMetadataValueStr(resultSet.getString("DOC_METADATA_VALUE_STR"));
        // Same NULL test for the double column: a stored 12.5 becomes Double 12.5, a NULL leaves
        // the field null.
        if(resultSet.getString("DOC_METADATA_VALUE_NUM") != null ){
            monDocumentDocMetadata.setDocMetadataValueNum(new Double(resultSet.getDouble("DOC_METADATA_VALUE_NUM")));
        }
        monDocumentDocMetadata.setDocMetadataValueDteFrom(resultSet.getTimestamp("DOC_METADATA_VALUE_DTE_FROM"));
        monDocumentDocMetadata.setDocMetadataValueDteTo(resultSet.getTimestamp("DOC_METADATA_VALUE_DTE_TO"));
        monDocumentDocMetadata.setRegUser(resultSet.getString("REG_USER"));
        if(resultSet.getString("REG_STATUS") != null ){
            monDocumentDocMetadata.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
        }
        monDocumentDocMetadata.setRegDate(resultSet.getTimestamp("REG_DATE"));
        
        return monDocumentDocMetadata;
    }
 
    /**
     * Method createMonDocumentDocMetadataVo
    * @param resultSet ResultSet
    * @param monDocumentDocMetadata MonDocumentDocMetadataVo     
    * @throws DAOException
    */
    protected void createMonDocumentDocMetadataVo(ResultSet resultSet, MonDocumentDocMetadataVo monDocumentDocMetadata)   throws DAOException, SQLException{
        // Fills an existing record in place: for a NULL numeric column the setter is skipped, so
        // that field keeps whatever value the record already had, while the string and timestamp
        // fields are always overwritten, with null when the column is NULL.
        if(resultSet.getString("ENV_ID") != null ){
            monDocumentDocMetadata.setEnvId(new Integer(resultSet.getInt("ENV_ID")));
        }
        if(resultSet.getString("MON_DOC_ID") != null ){
            monDocumentDocMetadata.setMonDocId(new Integer(resultSet.getInt("MON_DOC_ID")));
        }
        if(resultSet.getString("DOC_TYPE_ID") != null ){
            monDocumentDocMetadata.setDocTypeId(new Integer(resultSet.getInt("DOC_TYPE_ID")));
        }
        if(resultSet.getString("DOC_TYPE_METADATA_ID") != null ){
            monDocumentDocMetadata.setDocTypeMetadataId(new Integer(resultSet.getInt("DOC_TYPE_METADATA_ID")));
        }
        monDocumentDocMetadata.setDocMetadataValueStr(resultSet.getString("DOC_METADATA_VALUE_STR"));
        if(resultSet.getString("DOC_METADATA_VALUE_NUM") != null ){
            monDocumentDocMetadata.setDocMetadataValueNum(new Double(resultSet.getDouble("DOC_METADATA_VALUE_NUM")));
        }
        monDocumentDocMetadata.setDocMetadataValueDteFrom(resultSet.getTimestamp("DOC_METADATA_VALUE_DTE_FROM"));
        monDocumentDocMetadata.setDocMetadataValueDteTo(resultSet.getTimestamp("DOC_METADATA_VALUE_DTE_TO"));
        monDocumentDocMetadata.setRegUser(resultSet.getString("REG_USER"));
        if(resultSet.getString("REG_STATUS") != null ){
            monDocumentDocMetadata.setRegStatus(new Integer(resultSet.getInt("REG_STATUS")));
        }
        monDocumentDocMetadata.setRegDate(resultSet.getTimestamp("REG_DATE"));
                
    }

  
}
