/*
 * Persists document entities by binding each DocumentVo field to positional parameters of SQL
 * statements whose text is read from a message bundle. Writes go through synchronizeDB, which
 * picks insert, upsert, update, compare-then-update, physical delete or logical delete from the
 * entity's sync type and then clears that type. The write paths stamp the audit user, status and
 * date, and each executed write appends a log row through insertLog when logging is enabled. Reads
 * go through getDocumentVo, which fetches one row by environment and document id and maps it with
 * createDocumentVo.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.DocumentVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Subclasses inherit the statement constants and both row mappers; every method unwraps the passed
 * connection through ConnectionDAO.getDBConnection before preparing a statement.
 */
public abstract class AbstractDocumentDAO extends ConnectionDAO
{
	/**
	 * Bundle holding the SQL text; the constants below are read from it once, when the class is
	 * initialised, so the statements can only be changed in the bundle.
	 */
	private static I18N messages = new I18N("com.talvalor.dao.gen.DocumentDAO");

   protected static final String SQL_CREATE = messages.getString("SQL_CREATE");  
   protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
   protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
   /**
    * The physical delete statement comes from the bundle key SQL_REMOVE.
    */
   protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
   /**
    * Logical delete reuses the SQL_UPDATE text, so deleteDocumentLogically binds the same 16
    * parameters in the same order as updateDocument; only the status, user and date values differ.
    */
   protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
   protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
   protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");
 
   /**
    * Applies the single pending operation recorded on the entity, acting as the given user, within
    * the caller's connection.
    */
   public void synchronizeDB(DBConnection conn, DocumentVo entity, String userId) throws DAOException {

      // Types 1 to 4 are the writing branches; for example, type 2 with no stored row for the key
      // ends in insertDocument, which replaces the entity's document id with a generated one.
      if (entity.getEntitySyncType() == 1)
         insertDocument(conn, entity, userId);
      else if (entity.getEntitySyncType() == 2)
         upsertDocument(conn, entity, userId);
      else if (entity.getEntitySyncType() == 3)
         updateDocument(conn, entity, userId);
      else if (entity.getEntitySyncType() == 4)
         updateDocumentIfChanged(conn, entity, userId);
         
      // This is a separate if chain, but a type matched above cannot also be 5 or 6, so at most
      // one operation runs; 0 or any value outside 1 to 6 runs nothing.
      if (entity.getEntitySyncType() == 5)
         deleteDocument(conn, entity, userId);
      else if (entity.getEntitySyncType() == 6)
         deleteDocumentLogically(conn, entity, userId);

      // The reset is reached only after the chosen operation returns; a DAOException skips it, so
      // the entity still carries its pending type.
      entity.setEntitySyncType(0);
   }
   
   /**
    * Inserts one row with 16 parameters and logs it with type I. It changes the passed entity: the
    * document id, audit user, status 0 and registration date set here remain on it after return.
    */
   private void insertDocument(DBConnection conn, DocumentVo dao, String userId) throws DAOException {
      PreparedStatement ps = null;
      try {
         ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE, true);
                   
         // Nullable wrapper fields are bound with setNull so SQL NULL, not 0, is stored; the same
         // pattern recurs for every Integer, Long and Date field in this class.
         if (dao.getEnvId() != null)
            ps.setInt(1, dao.getEnvId());
         else
            ps.setNull(1, java.sql.Types.INTEGER);
                   
         // a new object id is generated for every inserted document
         dao.setDocId(ObjectIDGenerator.getObjectId("DocumentVo"));
         // The generated id is still null-checked, so a null from the generator would be bound as
         // SQL NULL.
         if (dao.getDocId() != null)
            ps.setInt(2, dao.getDocId());
         else
            ps.setNull(2, java.sql.Types.INTEGER);
                   
         ps.setString(3, dao.getDocName());              
      
         ps.setString(4, dao.getDocDesc());              
      
         ps.setString(5, dao.getDocPath());              
      
         if (dao.getDocSize() != null)
            ps.setLong(6, dao.getDocSize());
         else
            ps.setNull(6, java.sql.Types.INTEGER);
                   
         ps.setString(7, dao.getDocAllowAll());              
      
         if (dao.getLangId() != null)
            ps.setInt(8, dao.getLangId());
         else
            ps.setNull(8, java.sql.Types.INTEGER);
                   
         if (dao.getPrjId() != null)
            ps.setInt(9, dao.getPrjId());
         else
            ps.setNull(9, java.sql.Types.INTEGER);
                   
         if (dao.getDocTypeId() != null)
            ps.setInt(10, dao.getDocTypeId());
         else
            ps.setNull(10, java.sql.Types.INTEGER);
                   
         ps.setString(11, dao.getDocFlags());              
      
         if (dao.getFolderId() != null)
            ps.setInt(12, dao.getFolderId());
         else
            ps.setNull(12, java.sql.Types.INTEGER);
                   
         // The expiry date keeps its time of day because it is bound as a Timestamp built from the
         // Date's milliseconds.
         if (dao.getDocExpDate() != null)
            ps.setTimestamp(13, new java.sql.Timestamp(dao.getDocExpDate().getTime()));
         else
            ps.setNull(13, java.sql.Types.DATE);
                   
         // Audit fields are written to the entity first and then read back for binding, so the
         // stored row and the in-memory entity carry the same values.
         dao.setRegUser(userId);
         ps.setString(14, dao.getRegUser());
         dao.setRegStatus(new Integer(0));
         ps.setInt(15, dao.getRegStatus());
         dao.setRegDate(new java.util.Date());
         ps.setTimestamp(16, new java.sql.Timestamp(dao.getRegDate().getTime()));

         // The log row is written only after the insert executes, on the same connection wrapper;
         // if logging throws, the exception propagates although the insert has already run.
         ps.execute();
         insertLog(conn, dao, userId, "I");
      } catch (SQLException e) {
         throw new DAOException (e, ps.toString());
      } finally {
         try {
            // Closing in finally releases the statement on both the success and the failure path;
            // a close failure is wrapped in its own DAOException.
            ps.close();
         } catch (SQLException e) {
            throw new DAOException(e);
         }
      }
   }
   
/**
 * method perform upsert clause 
 * @throws DAOException
 */
private void upsertDocument(DBConnection conn, DocumentVo entity, String userId) throws DAOException {
   // Looks up the stored row by the entity's environment and document id.
   DocumentVo existing = getDocumentVo(conn, entity.getEnvId(), entity.getDocId());

   // No stored row leads to an insert, which assigns a fresh document id, so the id the caller
   // supplied is not the one stored.
   if (existing == null)
      insertDocument(conn, entity, userId);
   else {
      // Any of three conditions forces an update: isSame reports a difference, the stored status
      // is 1 (the value deleteDocumentLogically writes, reset to 0 by updateDocument), or the
      // entity is flagged as reusing a document. Otherwise nothing is written and no log row is
      // added.
      if ( ! existing.isSame(entity) ||
			existing.getRegStatus().intValue() == 1 ||
       entity.isReusingDocument()) // a stored row with status 1 is updated even if nothing changed
         updateDocument(conn, entity, userId);      
   }
}
   
/**
 * method perform insert of a log row on the DB
 * @throws DAOException
 */
protected void insertLog(DBConnection conn, DocumentVo dao, String userId, String type) throws DAOException {
        
   // Appends an audit row of 17 parameters describing the entity and the operation code. When the
   // global parameter disables logging it returns before preparing a statement, so callers need no
   // check of their own.
   if ( ! Parameters.mustLog() )
       return;

   PreparedStatement ps = null;
   try {        
      ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_CREATE_LOG, true);        

      // Positions 1 to 13 mirror insertDocument's binding order for the data columns; 14 to 17
      // hold the acting user, status, time and operation code.
      if (dao.getEnvId() != null)
        ps.setInt(1, dao.getEnvId());
      else
        ps.setNull(1, java.sql.Types.INTEGER);
                   
      if (dao.getDocId() != null)
        ps.setInt(2, dao.getDocId());
      else
        ps.setNull(2, java.sql.Types.INTEGER);
                   
      ps.setString(3, dao.getDocName());              
      
      ps.setString(4, dao.getDocDesc());              
      
      ps.setString(5, dao.getDocPath());              
      
      if (dao.getDocSize() != null)
        ps.setLong(6, dao.getDocSize());
      else
        ps.setNull(6, java.sql.Types.INTEGER);
                   
      ps.setString(7, dao.getDocAllowAll());              
      
      if (dao.getLangId() != null)
        ps.setInt(8, dao.getLangId());
      else
        ps.setNull(8, java.sql.Types.INTEGER);
                   
      if (dao.getPrjId() != null)
        ps.setInt(9, dao.getPrjId());
      else
        ps.setNull(9, java.sql.Types.INTEGER);
                   
      if (dao.getDocTypeId() != null)
        ps.setInt(10, dao.getDocTypeId());
      else
        ps.setNull(10, java.sql.Types.INTEGER);
                   
      ps.setString(11, dao.getDocFlags());              
      
      if (dao.getFolderId() != null)
        ps.setInt(12, dao.getFolderId());
      else
        ps.setNull(12, java.sql.Types.INTEGER);
                   
      if (dao.getDocExpDate() != null)
        ps.setTimestamp(13, new java.sql.Timestamp(dao.getDocExpDate().getTime()));
      else
        ps.setNull(13, java.sql.Types.DATE);
                   
       // The user comes from the argument, not the entity, which matters for logical delete, where
       // the entity's audit user is never set.
       ps.setString(14, userId);
       
       // A null status is logged as 0. Logical delete does not set status 1 on the entity, so its
       // log row records the entity's own status or 0, not the 1 written to the table.
       if (dao.getRegStatus() != null)
         ps.setInt(15, dao.getRegStatus());
       else
         ps.setInt(15, 0);
                  
       // The log time is taken fresh here, so it can differ by milliseconds from the registration
       // date bound by the write that preceded it.
       ps.setTimestamp(16, new java.sql.Timestamp((new Date()).getTime()));
                   
       ps.setString(17, type);
                  
       ps.execute();
                  
   } catch (SQLException e) {
       throw new DAOException (e, ps.toString());
   } finally {
     try {
       ps.close();
     } catch (SQLException e) {
       throw new DAOException(e);
     }
   }
}
   
/**
 * method perform update clause on the DB
 * @throws DAOException
 */
private void updateDocument(DBConnection conn, DocumentVo dao, String userId) throws DAOException {
        
   // Rewrites the data and audit columns of the row identified by environment and document id,
   // then logs U. Like insert, it sets audit user, status 0 and date on the entity; status 0 is
   // what lets upsert revive a row marked with status 1.
   PreparedStatement ps = null;
   try {
      ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE, true);
             
      // Data columns take positions 1 to 11 here, one lower than in insert, because the two key
      // values move to the end as positions 15 and 16.
      ps.setString(1, dao.getDocName());              
      
      ps.setString(2, dao.getDocDesc());              
      
      ps.setString(3, dao.getDocPath());              
      
      if (dao.getDocSize() != null)
        ps.setLong(4, dao.getDocSize());
      else
        ps.setNull(4, java.sql.Types.INTEGER);
                   
      ps.setString(5, dao.getDocAllowAll());              
      
      if (dao.getLangId() != null)
        ps.setInt(6, dao.getLangId());
      else
        ps.setNull(6, java.sql.Types.INTEGER);
                   
      if (dao.getPrjId() != null)
        ps.setInt(7, dao.getPrjId());
      else
        ps.setNull(7, java.sql.Types.INTEGER);
                   
      if (dao.getDocTypeId() != null)
        ps.setInt(8, dao.getDocTypeId());
      else
        ps.setNull(8, java.sql.Types.INTEGER);
                   
      ps.setString(9, dao.getDocFlags());              
      
      if (dao.getFolderId() != null)
        ps.setInt(10, dao.getFolderId());
      else
        ps.setNull(10, java.sql.Types.INTEGER);
                   
      if (dao.getDocExpDate() != null)
        ps.setTimestamp(11, new java.sql.Timestamp(dao.getDocExpDate().getTime()));
      else
        ps.setNull(11, java.sql.Types.DATE);
                   
     dao.setRegUser(userId);
     ps.setString(12, dao.getRegUser());
     dao.setRegStatus(new Integer(0));
     ps.setInt(13, dao.getRegStatus());
     dao.setRegDate(new java.util.Date());
     ps.setTimestamp(14, new java.sql.Timestamp(dao.getRegDate().getTime()));
      
     if (dao.getEnvId() != null)
        ps.setInt(15, dao.getEnvId());
     else
        ps.setNull(15, java.sql.Types.INTEGER);
     
     if (dao.getDocId() != null)
        ps.setInt(16, dao.getDocId());
     else
        ps.setNull(16, java.sql.Types.INTEGER);
                  
     ps.execute();
     insertLog(conn, dao, userId, "U");            
     
   } catch (SQLException e) {
      throw new DAOException (e, ps.toString());
   } finally {
     try {
       ps.close();
     } catch (SQLException e) {
       throw new DAOException(e);
     }
   }
}
   
   /**      
    * method perform updateIfChanged clause on the DB      
    * @throws DAOException      
    */     
   private void updateDocumentIfChanged(DBConnection conn, DocumentVo dao, String userId) throws DAOException {

   // Runs a comparison query with the keys at 1 and 2, data columns at 3 to 13 and status at 14,
   // and issues a full update only when it returns no row. Audit user and date are not bound, so
   // they take no part in the comparison.
   PreparedStatement ps = null;
   ResultSet rs = null;
   try {
      ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_UPDATE_CMP, true);
               
      if (dao.getEnvId() != null)
        ps.setInt(1, dao.getEnvId());
      else
        ps.setNull(1, java.sql.Types.INTEGER);
            
      if (dao.getDocId() != null)
        ps.setInt(2, dao.getDocId());
      else
        ps.setNull(2, java.sql.Types.INTEGER);
      
      ps.setString(3, dao.getDocName());              
      
      ps.setString(4, dao.getDocDesc());              
      
      ps.setString(5, dao.getDocPath());              
      
      if (dao.getDocSize() != null)
        ps.setLong(6, dao.getDocSize());
      else
        ps.setNull(6, java.sql.Types.INTEGER);
                   
      ps.setString(7, dao.getDocAllowAll());              
      
      if (dao.getLangId() != null)
        ps.setInt(8, dao.getLangId());
      else
        ps.setNull(8, java.sql.Types.INTEGER);
                   
      if (dao.getPrjId() != null)
        ps.setInt(9, dao.getPrjId());
      else
        ps.setNull(9, java.sql.Types.INTEGER);
                   
      if (dao.getDocTypeId() != null)
        ps.setInt(10, dao.getDocTypeId());
      else
        ps.setNull(10, java.sql.Types.INTEGER);
                   
      ps.setString(11, dao.getDocFlags());              
      
      if (dao.getFolderId() != null)
        ps.setInt(12, dao.getFolderId());
      else
        ps.setNull(12, java.sql.Types.INTEGER);
                   
      if (dao.getDocExpDate() != null)
        ps.setTimestamp(13, new java.sql.Timestamp(dao.getDocExpDate().getTime()));
      else
        ps.setNull(13, java.sql.Types.DATE);
                  
      // Unlike insertLog, a null status is bound here as SQL NULL rather than 0.
      if (dao.getRegStatus() != null)
        ps.setInt(14, dao.getRegStatus());
      else
        ps.setNull(14, java.sql.Types.INTEGER);
                  
      // Only the presence of a row is checked and its columns are not read; on no row,
      // updateDocument prepares its own statement while this one is still open and writes the U
      // log row.
      rs = ps.executeQuery();
      if (rs.next())
        return; // THE ROW DIDN'T CHANGE
      // ELSE FOR COMPENSATE I'LL UPDATE THE ROW !!
      updateDocument(conn, dao, userId);
            
   } catch (SQLException e) {
      throw new DAOException (e, ps.toString());
   } finally {
     try {
       ps.close();
     } catch (SQLException e) {
       throw new DAOException(e);
     }
   }
 }
   
/**
 * method perform delete clause on the DB
 * @throws DAOException
 */
private void deleteDocument(DBConnection conn, DocumentVo dao, String userId) throws DAOException {

   // Removes the row by its two key values and logs D. The log row is built from the entity as
   // passed, so its data columns hold what the caller has, not what the deleted row contained.
   PreparedStatement ps = null;
   try {
      ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE, true);
               
      if (dao.getEnvId() != null)
        ps.setInt(1, dao.getEnvId());
      else
        ps.setNull(1, java.sql.Types.INTEGER);
                   
      if (dao.getDocId() != null)
        ps.setInt(2, dao.getDocId());
      else
        ps.setNull(2, java.sql.Types.INTEGER);
                   
      ps.execute();
      insertLog(conn, dao, userId, "D");            
                  
   } catch (SQLException e) {
      throw new DAOException (e, ps.toString());
   } finally {
    try {
      ps.close();
    } catch (SQLException e) {
      throw new DAOException(e);
    }
   }
}
   
/**
 * method perform delete with log clause on the DB
 * @throws DAOException
 */
private void deleteDocumentLogically(DBConnection conn, DocumentVo dao, String userId) throws DAOException {

   // Marks the row deleted by rewriting it through the update statement with status 1 instead of
   // removing it. Unlike updateDocument, it leaves the entity's audit fields untouched and binds
   // the user and current time directly.
   PreparedStatement ps = null;
   try {
      ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_DELETE_LOGICAL, true);
                   
      ps.setString(1, dao.getDocName());              
      
      ps.setString(2, dao.getDocDesc());              
      
      ps.setString(3, dao.getDocPath());              
      
      if (dao.getDocSize() != null)
        ps.setLong(4, dao.getDocSize());
      else
        ps.setNull(4, java.sql.Types.INTEGER);
                   
      ps.setString(5, dao.getDocAllowAll());              
      
      if (dao.getLangId() != null)
        ps.setInt(6, dao.getLangId());
      else
        ps.setNull(6, java.sql.Types.INTEGER);
                   
      if (dao.getPrjId() != null)
        ps.setInt(7, dao.getPrjId());
      else
        ps.setNull(7, java.sql.Types.INTEGER);
                   
      if (dao.getDocTypeId() != null)
        ps.setInt(8, dao.getDocTypeId());
      else
        ps.setNull(8, java.sql.Types.INTEGER);
                   
      ps.setString(9, dao.getDocFlags());              
      
      if (dao.getFolderId() != null)
        ps.setInt(10, dao.getFolderId());
      else
        ps.setNull(10, java.sql.Types.INTEGER);
                   
      if (dao.getDocExpDate() != null)
        ps.setTimestamp(11, new java.sql.Timestamp(dao.getDocExpDate().getTime()));
      else
        ps.setNull(11, java.sql.Types.DATE);
                   
      ps.setString(12, userId);
      // Status 1 is the value upsertDocument checks in order to update a logically deleted row on
      // the next upsert.
      ps.setInt(13, 1);
      ps.setTimestamp(14, new java.sql.Timestamp(new java.util.Date().getTime()));
            
      if (dao.getEnvId() != null)
        ps.setInt(15, dao.getEnvId());
      else
        ps.setNull(15, java.sql.Types.INTEGER);
                   
      if (dao.getDocId() != null)
        ps.setInt(16, dao.getDocId());
      else
        ps.setNull(16, java.sql.Types.INTEGER);
                   
      ps.execute();
      insertLog(conn, dao, userId, "D");            
                  
   } catch (SQLException e) {
      throw new DAOException (e, ps.toString());
   } finally {
    try {
      ps.close();
    } catch (SQLException e) {
      throw new DAOException(e);
    }
   }
}
   
   
   
   /**
    * Returns the row for the given environment and document id mapped to a new entity, or null
    * when none exists; if the query yields several rows, only the first is mapped.
    */
   public DocumentVo getDocumentVo(DBConnection conn, Integer _envId, Integer _docId) throws DAOException
   {
      
 DocumentVo dao = null;        
 PreparedStatement ps = null;
 ResultSet rs = null;
 try {
   ps = StatementFactory.getStatement(ConnectionDAO.getDBConnection(conn), SQL_FINDBYPRIMARYKEY, true);
        
   // Null ids bind SQL NULL, the same way the write methods bind their key values.
   if (_envId != null)
      ps.setInt(1, _envId);
   else
      ps.setNull(1, java.sql.Types.INTEGER);
                   
   if (_docId != null)
      ps.setInt(2, _docId);
   else
      ps.setNull(2, java.sql.Types.INTEGER);
                            
   rs = ps.executeQuery();
   if (rs.next()) {
      dao = createDocumentVo(conn, rs);
   }
 } catch (SQLException e) {
   throw new DAOException (e, ps.toString());
 } finally {
   try {
     ps.close();
   } catch (SQLException e) {
     throw new DAOException(e);
   }
 }

   return dao;
}
   
   
   /**
    * Builds a new entity from the current row of rs; the caller must already have positioned the
    * cursor with next(), and it is not advanced here.
    */
   protected DocumentVo createDocumentVo(DBConnection conn, ResultSet rs) throws DAOException, SQLException {
            
      DocumentVo dao = new DocumentVo();
      
                  
      // getInt returns 0 for SQL NULL, so each numeric column is first read as a string and the
      // field is set only when that is non-null; a NULL ENV_ID leaves the field null instead of 0.
      if (rs.getString("ENV_ID") != null)
        dao.setEnvId(new Integer(rs.getInt("ENV_ID")));
       
                  
      // The document id is read from the column DOC_ID_AUTO.
      if (rs.getString("DOC_ID_AUTO") != null)
        dao.setDocId(new Integer(rs.getInt("DOC_ID_AUTO")));
       
      dao.setDocName(rs.getString("DOC_NAME"));
      
      dao.setDocDesc(rs.getString("DOC_DESC"));
      
      dao.setDocPath(rs.getString("DOC_PATH"));
      
                  
      if (rs.getString("DOC_SIZE") != null)
        dao.setDocSize(new Long(rs.getLong("DOC_SIZE")));
       
      dao.setDocAllowAll(rs.getString("DOC_ALLOW_ALL"));
      
                  
      if (rs.getString("LANG_ID") != null)
        dao.setLangId(new Integer(rs.getInt("LANG_ID")));
       
                  
      if (rs.getString("PRJ_ID") != null)
        dao.setPrjId(new Integer(rs.getInt("PRJ_ID")));
       
                  
      if (rs.getString("DOC_TYPE_ID") != null)
        dao.setDocTypeId(new Integer(rs.getInt("DOC_TYPE_ID")));
       
      dao.setDocFlags(rs.getString("DOC_FLAGS"));
      
                  
      if (rs.getString("FOLDER_ID") != null)
        dao.setFolderId(new Integer(rs.getInt("FOLDER_ID")));
       
                  
      // Timestamp is a Date subclass, so the value is stored directly without conversion.
      if (rs.getTimestamp("DOC_EXP_DATE") != null)
        dao.setDocExpDate(rs.getTimestamp("DOC_EXP_DATE"));
       
      dao.setRegUser(rs.getString("REG_USER"));
      
                  
      if (rs.getString("REG_STATUS") != null)
        dao.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
       
      // The registration date is assigned without a null check; getTimestamp yields null for SQL
      // NULL, so the entity then holds null.
      dao.setRegDate(rs.getTimestamp("REG_DATE"));
      
      return dao;
}
   
   /**
    * Fills an existing entity from the current row. Unlike the other overload, a NULL numeric or
    * expiry-date column leaves the entity's prior value in place, while the string columns,
    * REG_USER and REG_DATE are always overwritten, null included.
    */
   protected void createDocumentVo(ResultSet rs, DocumentVo dao) throws DAOException, SQLException   {
            
      if (rs.getString("ENV_ID") != null)
        dao.setEnvId(new Integer(rs.getInt("ENV_ID")));
       
                  
      if (rs.getString("DOC_ID_AUTO") != null)
        dao.setDocId(new Integer(rs.getInt("DOC_ID_AUTO")));
       
      dao.setDocName(rs.getString("DOC_NAME"));
      
      dao.setDocDesc(rs.getString("DOC_DESC"));
      
      dao.setDocPath(rs.getString("DOC_PATH"));
      
                  
      if (rs.getString("DOC_SIZE") != null)
        dao.setDocSize(new Long(rs.getLong("DOC_SIZE")));
       
      dao.setDocAllowAll(rs.getString("DOC_ALLOW_ALL"));
      
                  
      if (rs.getString("LANG_ID") != null)
        dao.setLangId(new Integer(rs.getInt("LANG_ID")));
       
                  
      if (rs.getString("PRJ_ID") != null)
        dao.setPrjId(new Integer(rs.getInt("PRJ_ID")));
       
                  
      if (rs.getString("DOC_TYPE_ID") != null)
        dao.setDocTypeId(new Integer(rs.getInt("DOC_TYPE_ID")));
       
      dao.setDocFlags(rs.getString("DOC_FLAGS"));
      
                  
      if (rs.getString("FOLDER_ID") != null)
        dao.setFolderId(new Integer(rs.getInt("FOLDER_ID")));
       
                  
      if (rs.getTimestamp("DOC_EXP_DATE") != null)
        dao.setDocExpDate(rs.getTimestamp("DOC_EXP_DATE"));
       
      dao.setRegUser(rs.getString("REG_USER"));
      
                  
      if (rs.getString("REG_STATUS") != null)
        dao.setRegStatus(new Integer(rs.getInt("REG_STATUS")));
       
      dao.setRegDate(rs.getTimestamp("REG_DATE"));
      
}   
}
