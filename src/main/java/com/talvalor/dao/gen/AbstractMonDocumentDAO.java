/*
 * Saves monitor document value objects to a table and a log table, using SQL text loaded from a
 * per-platform message bundle. synchronizeDB reads the object's sync type code and runs one of
 * insert, link to existing, update, update if changed, physical delete or logical delete. It then
 * resets the code to 0, so calling it again does nothing. Each write binds the object's fields by
 * position into a prepared statement and, on success, writes a log row tagged I, U or D through
 * insertLog. getMonDocumentVo and the two createMonDocumentVo methods map a result row back to an
 * object, and SQLException is always rethrown as DAOException.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.MonDocumentVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

/**
 * Raw data access operations for monitor documents.
 */
public abstract class AbstractMonDocumentDAO extends ConnectionDAO {

  /** handles SQL platform-dependent statements */
  private static I18N messages = new I18N("com.talvalor.dao.gen.MonDocumentDAO");

  /** SQL statements */
  protected static final String SQL_CREATE =
    messages.getString("SQL_CREATE");
  protected static final String SQL_FINDBYPRIMARYKEY =
    messages.getString("SQL_FINDBYPRIMARYKEY");
  protected static final String SQL_UPDATE =
    messages.getString("SQL_UPDATE");
  /**
   * SQL_DELETE is read from the bundle key SQL_REMOVE, not from a key named SQL_DELETE.
   */
  protected static final String SQL_DELETE =
    messages.getString("SQL_REMOVE");
  /**
   * Uses the same SQL_UPDATE text as SQL_UPDATE, so deleteDocumentLogically must bind its
   * parameters in exactly the order updateDocument uses.
   */
  protected static final String SQL_DELETE_LOGICAL =
    messages.getString("SQL_UPDATE");
  /**
   * Used as a query rather than an update: updateIfChanged treats any returned row as proof that
   * the stored values already match.
   */
  protected static final String SQL_UPDATE_CMP =
    messages.getString("SQL_UPDATE_CMP");
  protected static final String SQL_CREATE_LOG =
    messages.getString("SQL_CREATE_LOG");


  ////////////////////// INSERT //////////////////////
  /**
   * Synchronize with the DB.
   */
  public void synchronizeDB(DBConnection dbc, MonDocumentVo vo, String uid) throws DAOException 
  {
    // manage modifications to the DB according to synchType 

    //synchType: INSERT
    if (vo.getEntitySyncType() == 1) {
      // Codes 1 to 6 each select one operation; any other code, including 0, runs none of them and
      // only the reset happens.
      insertDocument(dbc, vo, uid);
    }

    //synchType: LINK TO EXISTENT
    else if (vo.getEntitySyncType() == 2) {
      // Reads the stored row first, so this code can be used when the caller does not know whether
      // the row exists.
      syncWithExisting(dbc, vo, uid);
    }

    //synchType: UPDATE
    else if (vo.getEntitySyncType() == 3) {
      updateDocument(dbc, vo, uid);
    }

    //synchType: UPDATE IF CHANGED
    else if (vo.getEntitySyncType() == 4) {
      updateIfChanged(dbc, vo, uid);
    }

    //synchType: DELETE
    if (vo.getEntitySyncType() == 5) {
      deleteDocument(dbc, vo, uid);
    }

    //synchType: DELETE LOGICALLY
    else if (vo.getEntitySyncType() == 6) {
      deleteDocumentLogically(dbc, vo, uid);
    }

    // reset synchType
    vo.setEntitySyncType(0);

  }  

  /**
   * Inserts the document with a newly generated id.
   */
  private void insertDocument(DBConnection dbc, MonDocumentVo vo, String uid) 
    throws DAOException 
  {
    PreparedStatement ps = null;
    try {
      Connection con = ConnectionDAO.getDBConnection(dbc);
      // i below counts 1-based parameter positions in the order env, id, fnc, prj, name, title,
      // desc, filter flags, display flags, source, user, status, date, panel, which SQL_CREATE
      // must expect.
      ps = StatementFactory.getStatement(con, SQL_CREATE, true);
      int i=1;
      if( vo.getEnvId() != null ) {
        ps.setInt(i++, vo.getEnvId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      // manage PK #1 and assign value of primary key
      vo.setMonDocId(ObjectIDGenerator.getObjectId("MonDocumentVo"));
      // The id was just replaced by ObjectIDGenerator, so any id the caller set is discarded and
      // the caller reads the new id from the object afterwards.
      if( vo.getMonDocId() != null ) {
        ps.setInt(i++, vo.getMonDocId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if( vo.getFncId() != null ) {
        ps.setInt(i++, vo.getFncId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if( vo.getPrjId() != null ) {
        ps.setInt(i++, vo.getPrjId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      ps.setString(i++, vo.getMonDocName());
      ps.setString(i++, vo.getMonDocTitle());
      ps.setString(i++, vo.getMonDocDesc());
      ps.setString(i++, vo.getMonDocFilterFlags());
      ps.setString(i++, vo.getMonDocDisplayFlags());
      ps.setString(i++, vo.getDocSrc());
      // the user is the one who creates the object
      vo.setRegUser(uid);
      // The object is updated with the creating user, status 0 and the current time before
      // binding, so after the call it holds the values that were stored.
      ps.setString(i++, vo.getRegUser());
      // set status field
      vo.setRegStatus(new Integer(0));
      ps.setInt(i++, vo.getRegStatus().intValue());
      vo.setRegDate(new Date());
      ps.setTimestamp(i++, new Timestamp(vo.getRegDate().getTime()));
      if( vo.getPnlId() != null ) {
        ps.setInt(i++, vo.getPnlId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      ps.execute();
      // Logging runs only after the insert executed; if the log insert fails, its DAOException
      // leaves this method even though the document row was already written.
      insertLog(dbc, vo, uid, "I");
    }
    catch( SQLException e )
    {
      throw new DAOException(e, ps.toString());
    }
    finally
    {
      try
      {
        // Runs on every path, so the statement is closed whether the insert succeeded or threw.
        ps.close();
      }
      catch( SQLException e )
      {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Inserts the document if it does not exist yet, otherwise updates it
   * when it differs from the stored one or the stored one has status 1.
   */
  private void syncWithExisting(DBConnection dbc, MonDocumentVo vo, String uid) throws DAOException {
    // Both key parts may be null; they are then bound as SQL NULL in the lookup.
    MonDocumentVo existent = getMonDocumentVo(dbc, vo.getEnvId(), vo.getMonDocId());
    // if it does not exist at all it is inserted
    if( existent == null ) {
      // insertDocument generates a fresh id, so the new row does not keep the monDocId that was
      // used for the lookup above.
      insertDocument(dbc, vo, uid);
    } else if (!existent.isSame(vo) || existent.getRegStatus().intValue() == 1) {
      // updated if different or flagged with status 1
      updateDocument(dbc, vo, uid);
    }
  }

  /**
   * Insert an entry in the log table.
   */
  protected void insertLog(DBConnection dbc, MonDocumentVo vo, String uid, String action) throws DAOException {

    // if writing to log is disabled in parameters, this operation is no longer
    // even necessary
    if( !Parameters.mustLog() ) return;

    PreparedStatement ps = null;
    try
    {
      // Reached only when Parameters.mustLog() is true; the early return above skips the log row
      // entirely.
      Connection con = ConnectionDAO.getDBConnection(dbc);
      ps = StatementFactory.getStatement(con, SQL_CREATE_LOG, true);
      // Same column order as SQL_CREATE, with the action code as a fifteenth and last parameter.
      int i=1;
      if( vo.getEnvId() != null ) {
        ps.setInt(i++, vo.getEnvId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if( vo.getMonDocId() != null ) {
        ps.setInt(i++, vo.getMonDocId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if (vo.getFncId() != null) {
        ps.setInt(i++, vo.getFncId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if (vo.getPrjId() != null) {
        ps.setInt(i++, vo.getPrjId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      ps.setString(i++, vo.getMonDocName());
      ps.setString(i++, vo.getMonDocTitle());
      ps.setString(i++, vo.getMonDocDesc());
      ps.setString(i++, vo.getMonDocFilterFlags());
      ps.setString(i++, vo.getMonDocDisplayFlags());
      ps.setString(i++, vo.getDocSrc());
      // The log records the uid argument, not the object's regUser, although callers in this class
      // set both to the same value.
      ps.setString(i++, uid);
      // A null status is logged as 0 here, whereas updateIfChanged binds a null status as SQL
      // NULL.
      if (vo.getRegStatus() != null) {
        ps.setInt(i++, vo.getRegStatus().intValue());
      } else {
        ps.setInt(i++, 0);
      }
      // A fresh timestamp, taken after the main statement ran, so it can differ slightly from the
      // regDate stored on the document row.
      ps.setTimestamp(i++, new Timestamp(new Date().getTime()));
      if (vo.getPnlId() != null) {
        ps.setInt(i++, vo.getPnlId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      ps.setString(i++, action);
      ps.execute();
    }
    catch( SQLException e )
    {
      throw new DAOException(e, ps.toString());
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch( SQLException e )
      {
        throw new DAOException(e);
      }
    }
    
  }

  ////////////////////// UPDATE //////////////////////

  /**
   * Updates all non-key fields of the document.
   */
  private void updateDocument(DBConnection dbc, MonDocumentVo vo, String uid) 
    throws DAOException 
  {
    PreparedStatement ps = null;
    try
    {
      Connection con = ConnectionDAO.getDBConnection(dbc);
      ps = StatementFactory.getStatement(con, SQL_UPDATE, true);
      // Binding order is fnc, prj, the six strings, user, status, date and panel, then env id and
      // document id last, which SQL_UPDATE must expect in that order.
      int i=1;
      if( vo.getFncId() != null ) {
        ps.setInt(i++, vo.getFncId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if( vo.getPrjId() != null ) {
        ps.setInt(i++, vo.getPrjId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      ps.setString(i++, vo.getMonDocName());
      ps.setString(i++, vo.getMonDocTitle());
      ps.setString(i++, vo.getMonDocDesc());
      ps.setString(i++, vo.getMonDocFilterFlags());
      ps.setString(i++, vo.getMonDocDisplayFlags());
      ps.setString(i++, vo.getDocSrc());
      vo.setRegUser(uid);
      ps.setString(i++, vo.getRegUser());
      // set status field
      vo.setRegStatus(new Integer(0));
      // Status is always forced to 0, so an update clears the value 1 that deleteDocumentLogically
      // writes.
      ps.setInt(i++, vo.getRegStatus().intValue());
      vo.setRegDate(new Date());
      ps.setTimestamp(i++, new Timestamp(vo.getRegDate().getTime()));
      if( vo.getPnlId() != null ) {
        ps.setInt(i++, vo.getPnlId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if( vo.getEnvId() != null ) {
        ps.setInt(i++, vo.getEnvId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if( vo.getMonDocId() != null ) {
        ps.setInt(i++, vo.getMonDocId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      ps.execute();
      // Logged with action U, using the object's values including the status and date just set.
      insertLog(dbc, vo, uid, "U");
    }
    catch( SQLException e )
    {
      throw new DAOException(e, ps.toString());
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch( SQLException e )
      {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Updates the document only if no stored row matches all its current values.
   */
  private void updateIfChanged(DBConnection dbc, MonDocumentVo vo, String uid) 
    throws DAOException 
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      Connection con = ConnectionDAO.getDBConnection(dbc);
      ps = StatementFactory.getStatement(con, SQL_UPDATE_CMP, true);
      // Binds twelve values: every field except regUser and regDate, so a change only in user or
      // date never triggers an update.
      int i=1;
      if( vo.getEnvId() != null ) {
        ps.setInt(i++, vo.getEnvId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if( vo.getMonDocId() != null ) {
        ps.setInt(i++, vo.getMonDocId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if( vo.getFncId() != null ) {
        ps.setInt(i++, vo.getFncId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if( vo.getPrjId() != null ) {
        ps.setInt(i++, vo.getPrjId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      ps.setString(i++, vo.getMonDocName());
      ps.setString(i++, vo.getMonDocTitle());
      ps.setString(i++, vo.getMonDocDesc());
      ps.setString(i++, vo.getMonDocFilterFlags());
      ps.setString(i++, vo.getMonDocDisplayFlags());
      ps.setString(i++, vo.getDocSrc());
      // A null status is bound as SQL NULL; whether that matches a stored NULL depends on how
      // SQL_UPDATE_CMP compares it.
      if( vo.getRegStatus() != null ) {
        ps.setInt(i++, vo.getRegStatus().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if( vo.getPnlId() != null ) {
        ps.setInt(i++, vo.getPnlId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      rs = ps.executeQuery();
      // Example: if only the title changed, no row matches all twelve values, rs.next() is false
      // and a full update runs, stamping the user, status 0 and the current time.
      if( !rs.next() ) updateDocument( dbc, vo, uid); 
    }
    catch( SQLException e )
    {
      throw new DAOException(e, ps.toString());
    }
    finally
    {
      try
      {
        // Closing the statement also closes its result set under JDBC rules, which is why rs is
        // not closed on its own.
        ps.close();
      }
      catch( SQLException e )
      {
        throw new DAOException(e);
      }
    }
  }

  ////////////////////// DELETE //////////////////////

  /**
   * Deletes the entry with the document's key.
   */
  private void deleteDocument(DBConnection dbc, MonDocumentVo vo, String uid) 
    throws DAOException 
  {
    PreparedStatement ps = null;
    try
    {
      Connection con = ConnectionDAO.getDBConnection(dbc);
      ps = StatementFactory.getStatement(con, SQL_DELETE, true);
      // Only the two key parts are bound; all other fields of the object are ignored by the delete
      // itself.
      int i=1;
      if( vo.getEnvId() != null ) {
        ps.setInt(i++, vo.getEnvId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if( vo.getMonDocId() != null ) {
        ps.setInt(i++, vo.getMonDocId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      ps.execute();
      // The row is already gone, so the log records the object's values as the caller passed them.
      insertLog(dbc, vo, uid, "D");
    }
    catch( SQLException e )
    {
      throw new DAOException(e, ps.toString());
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch( SQLException e )
      {
        throw new DAOException(e);
      }
    }
  }

  /**
   * Delete logically the record.
   */
  private void deleteDocumentLogically(DBConnection dbc, MonDocumentVo vo, String uid) 
    throws DAOException 
  {
    PreparedStatement ps = null;
    try
    {
      Connection con = ConnectionDAO.getDBConnection(dbc);
      ps = StatementFactory.getStatement(con, SQL_DELETE_LOGICAL, true);
      // Parameters follow updateDocument's order, because SQL_DELETE_LOGICAL holds the same
      // statement text.
      int i=1;

      if( vo.getFncId() != null ) {
        ps.setInt(i++, vo.getFncId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if( vo.getPrjId() != null ) {
        ps.setInt(i++, vo.getPrjId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      ps.setString(i++, vo.getMonDocName());
      ps.setString(i++, vo.getMonDocTitle());
      ps.setString(i++, vo.getMonDocDesc());
      ps.setString(i++, vo.getMonDocFilterFlags());
      ps.setString(i++, vo.getMonDocDisplayFlags());
      ps.setString(i++, vo.getDocSrc());
      // Unlike updateDocument, the uid, status 1 and timestamp are bound directly and not written
      // back to the object.
      ps.setString(i++, uid);
      // status 1 marks the record as logically deleted
      ps.setInt(i++, 1);
      ps.setTimestamp(i++, new Timestamp(new Date().getTime()));
      if( vo.getPnlId() != null ) {
        ps.setInt(i++, vo.getPnlId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if( vo.getEnvId() != null ) {
        ps.setInt(i++, vo.getEnvId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      if( vo.getMonDocId() != null ) {
        ps.setInt(i++, vo.getMonDocId().intValue());
      } else {
        ps.setNull(i++, Types.INTEGER);
      }
      ps.execute();
      // Logged with action D; the log row carries the object's own status, or 0 if null, rather
      // than the 1 written here.
      insertLog(dbc, vo, uid, "D");
    }
    catch( SQLException e )
    {
      throw new DAOException(e, ps.toString());
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch( SQLException e )
      {
        throw new DAOException(e);
      }
    }
  }

  ////////////////////// SELECTQUERY //////////////////////
  /**
   * Retrieves a document by its primary key, or null if none exists.
   */
  public MonDocumentVo getMonDocumentVo(DBConnection dbc, Integer envId, Integer monDocId) throws DAOException
  {
    MonDocumentVo vo = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try
    {
      Connection con = ConnectionDAO.getDBConnection(dbc);
      // The statement takes two parameters: env id first, then document id.
      ps = StatementFactory.getStatement(con, SQL_FINDBYPRIMARYKEY, true);
      if(envId != null)
        ps.setInt(1, envId.intValue());
      else
        ps.setNull(1, Types.INTEGER);
      if(monDocId != null)
        ps.setInt(2, monDocId.intValue());
      else
        ps.setNull(2, Types.INTEGER);
      rs = ps.executeQuery();
      // Only the first row is read; if several rows matched, the rest are ignored.
      if( rs.next() )
      {
        vo = createMonDocumentVo(dbc, rs );    
      }
    }
    catch( SQLException e )
    {
      throw new DAOException(e, ps.toString());
    }
    finally
    {
      try
      {
        ps.close();
      }
      catch( SQLException e )
      {
        throw new DAOException(e);
      }
    }
    // Returns null when no row matched, which syncWithExisting uses to decide on an insert.
    return vo;
  }

  /**
   * Builds a new document from the current row of the result set.
   */
  protected MonDocumentVo createMonDocumentVo(DBConnection dbc, ResultSet rsRecordSet ) throws DAOException, SQLException
  {
    MonDocumentVo vo = null;

    vo = new MonDocumentVo();
    // getString is checked first because getInt returns 0 for SQL NULL; a NULL column therefore
    // leaves the field null on the new object.
    if(rsRecordSet.getString("ENV_ID") != null) 
      vo.setEnvId(new Integer(rsRecordSet.getInt("ENV_ID")));
    // The column MON_DOC_ID_AUTO maps to monDocId.
    if(rsRecordSet.getString("MON_DOC_ID_AUTO") != null) 
      vo.setMonDocId(new Integer(rsRecordSet.getInt("MON_DOC_ID_AUTO")));
    if(rsRecordSet.getString("FNC_ID") != null) 
      vo.setFncId(new Integer(rsRecordSet.getInt("FNC_ID")));
    if(rsRecordSet.getString("PRJ_ID") != null) 
      vo.setPrjId(new Integer(rsRecordSet.getInt("PRJ_ID")));
    vo.setMonDocName(rsRecordSet.getString("MON_DOC_NAME"));
    vo.setMonDocTitle(rsRecordSet.getString("MON_DOC_TITLE"));
    vo.setMonDocDesc(rsRecordSet.getString("MON_DOC_DESC"));
    vo.setMonDocFilterFlags(rsRecordSet.getString("MON_DOC_FILTER_FLAGS"));
    vo.setMonDocDisplayFlags(rsRecordSet.getString("MON_DOC_DISPLAY_FLAGS"));
    vo.setDocSrc(rsRecordSet.getString("DOC_SRC"));
    vo.setRegUser(rsRecordSet.getString("REG_USER"));
    if(rsRecordSet.getString("REG_STATUS") != null) 
      vo.setRegStatus(new Integer(rsRecordSet.getInt("REG_STATUS")));
    // getTimestamp returns null for SQL NULL, and Timestamp is a Date, so it is stored as is.
    vo.setRegDate(rsRecordSet.getTimestamp("REG_DATE"));
    if(rsRecordSet.getString("PNL_ID") != null) 
      vo.setPnlId(new Integer(rsRecordSet.getInt("PNL_ID")));

    return vo;
  }

  /**
   * Fills the given document from the current row of the result set.
   */
  protected void createMonDocumentVo(ResultSet rsRecordSet, MonDocumentVo vo) throws DAOException, SQLException
  {
    //----- retrieve all data fields
    if(rsRecordSet.getString("ENV_ID") != null) 
      vo.setEnvId(new Integer(rsRecordSet.getInt("ENV_ID")));

    // Unlike the method above, this fills a caller-supplied object: when a numeric column is NULL
    // the object's existing value is kept, while string and date fields are always overwritten,
    // with null if the column is NULL.
    if(rsRecordSet.getString("MON_DOC_ID_AUTO") != null) 
      vo.setMonDocId(new Integer(rsRecordSet.getInt("MON_DOC_ID_AUTO")));

    if(rsRecordSet.getString("FNC_ID") != null) 
      vo.setFncId(new Integer(rsRecordSet.getInt("FNC_ID")));

    if(rsRecordSet.getString("PRJ_ID") != null) 
      vo.setPrjId(new Integer(rsRecordSet.getInt("PRJ_ID")));

    vo.setMonDocName(rsRecordSet.getString("MON_DOC_NAME"));

    vo.setMonDocTitle(rsRecordSet.getString("MON_DOC_TITLE"));

    vo.setMonDocDesc(rsRecordSet.getString("MON_DOC_DESC"));

    vo.setMonDocFilterFlags(rsRecordSet.getString("MON_DOC_FILTER_FLAGS"));

    vo.setMonDocDisplayFlags(rsRecordSet.getString("MON_DOC_DISPLAY_FLAGS"));

    vo.setDocSrc(rsRecordSet.getString("DOC_SRC"));

    vo.setRegUser(rsRecordSet.getString("REG_USER"));

    if(rsRecordSet.getString("REG_STATUS") != null) 
      vo.setRegStatus(new Integer(rsRecordSet.getInt("REG_STATUS")));

    vo.setRegDate(rsRecordSet.getTimestamp("REG_DATE"));

    // As with the other numeric columns, a NULL panel id leaves the previous pnlId in place.
    if(rsRecordSet.getString("PNL_ID") != null) 
      vo.setPnlId(new Integer(rsRecordSet.getInt("PNL_ID")));

  }


}
