package com.talvalor.automatic.export.dao.gen;

import com.talvalor.automatic.export.vo.CodProcessVo;
import com.st.db.dataAccess.ConnectionDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.SQLException;
import java.sql.Types;

/**
 * This class is used to execute the DB operations for CodProcessVo records.
 */
public abstract class AbstractCodProcessDAO extends ConnectionDAO
{
  /**
   * All SQL text comes from this bundle and is read once into the constants below when the class
   * is initialised.
   */
  private static I18N i18n = new I18N("com.talvalor.automatic.export.dao.gen.CodProcessDAO");



  /**
   * It is sql for createRecord().
   */
  protected static final String SQL_CREATE =
    i18n.getString("SQL_CREATE");

  /**
   * It is sql for getCodProcessVo().
   */
  protected static final String SQL_FINDBYPRIMARYKEY =
    i18n.getString("SQL_FINDBYPRIMARYKEY");

  /**
   * It is sql for updateRecord().
   */
  protected static final String SQL_UPDATE =
    i18n.getString("SQL_UPDATE");

  /**
   * It is sql for deleteRecord().
   */
  protected static final String SQL_DELETE =
    i18n.getString("SQL_REMOVE");


  /**
   * It is sql for deleteLogically().
   */
  protected static final String SQL_DELETE_LOGICAL =
    i18n.getString("SQL_UPDATE");

  /**
   * It is sql for updateIfChanged().
   */
  protected static final String SQL_UPDATE_CMP =
    i18n.getString("SQL_UPDATE_CMP");

  /**
   * It is sql for creating a log record.
   */
  protected static final String SQL_CREATE_LOG =
    i18n.getString("SQL_CREATE_LOG");



  /**
   * Synchronize.
   * Sync types: 1 create, 2 upsert, 3 update, 4 update if changed, 5 delete, 6 delete logically.
   * The sync type is reset to 0 afterwards.
   */
  public void synchronizeDB(com.st.db.dataAccess.DBConnection   dbconn, CodProcessVo vo, String withLogging)
    throws DAOException
  {
    // Dispatch on the sync type. A value other than 1 to 6 runs no statement but is still reset to
    // 0 below.
    if (vo.getEntitySyncType() == 1){
      createRecord(dbconn, vo, withLogging);
    }
    else if (vo.getEntitySyncType() == 2){
      upsert(dbconn, vo, withLogging);
    }
    else if (vo.getEntitySyncType() == 3){
      updateRecord(dbconn, vo, withLogging);
    }
    else if (vo.getEntitySyncType() == 4){
      updateIfChanged(dbconn, vo, withLogging);
    }
    // This check is separate from the chain above, but it tests the same value, so for any one
    // sync type at most one statement method runs.
    if (vo.getEntitySyncType() == 5){
      deleteRecord(dbconn, vo, withLogging);
    }
    else if (vo.getEntitySyncType() == 6){
      deleteLogically(dbconn, vo, withLogging);
    }
    // Reached only when the chosen operation did not throw. After a DAOException the vo keeps its
    // sync type, so a repeated call repeats the same operation.
    vo.setEntitySyncType(0);
  }


  /**
   * I create a record based on the values in the record model.<br>
   * I make the cause of exception including information as much as possible for debugging.<br>
   * <br>
   * @param aCodProcessVo a record model which has the values to save
   * @throws DAOException if any errors happen
   */
  private void createRecord(DBConnection aConnection,CodProcessVo  aCodProcessVo, String withLogging)
    throws DAOException
  {
    java.sql.PreparedStatement pstmt = null;
    try
    {
      // Positions 1 to 3 are env id, pro id and pro name. SQL_CREATE's placeholders must follow
      // that order.
      pstmt = StatementFactory.getStatement(getDBConnection(aConnection), SQL_CREATE,true);
      if (aCodProcessVo.getEnvId() != null)
      {
        pstmt.setInt(1,aCodProcessVo.getEnvId().intValue());
      }
      else {
        // 4 is java.sql.Types.INTEGER. Null ids are stored as SQL NULL, not as 0.
        pstmt.setNull(1,4);
      }
      if (aCodProcessVo.getProId() != null)
      {
        pstmt.setInt(2,aCodProcessVo.getProId().intValue());
      }
      else {
        pstmt.setNull(2,4);
      }
      pstmt.setString(3,aCodProcessVo.getProName());
      pstmt.execute();
    }
    catch (SQLException sqle)
    {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally
    {
      try
      {
        // A close failure is rethrown as DAOException and replaces any exception already thrown
        // from the try block.
        if (pstmt != null)
        {
          pstmt.close();
        }
      }
      catch (SQLException e)
      {
        throw new DAOException(e);
      }
    }
  }

  /**
   * An UPSERT repository operation . <br>
   *
   */
  private void upsert(DBConnection aConnection,CodProcessVo  aCodProcessVo, String withLogging)
    throws DAOException
  {
    CodProcessVo codProcessVo = getCodProcessVo(aConnection);
    // No row found means insert. A row that differs by isSame gets a full update. An equal row
    // means nothing is written.
    if ( codProcessVo == null){
      createRecord(aConnection, aCodProcessVo,withLogging);
    }
    else if ( !codProcessVo.isSame(aCodProcessVo)){
      updateRecord(aConnection, aCodProcessVo,withLogging);
    }
  }

  /**
   * I update all field of an exisintg record based on the values in the record model.<br>
   * I make the cause of exception including information as much as possible for debugging.<br>
   * <br>
   * @param aCodProcessVo a record model which has the values to save
   * @throws DAOException you fail in updating
   * @throws DAOException if any other errors happen
   */
  private void updateRecord(DBConnection aConnection,CodProcessVo  aCodProcessVo, String withLogging)
    throws DAOException
  {
    java.sql.PreparedStatement pstmt = null;
    try
    {
      pstmt = StatementFactory.getStatement(getDBConnection(aConnection), SQL_UPDATE,true);
      // Here the name is bound first and the two ids after it, unlike in createRecord.
      // SQL_UPDATE's placeholders must follow this order: name at 1, env id at 2, pro id at 3.
      pstmt.setString(1,aCodProcessVo.getProName());
      if (aCodProcessVo.getEnvId() != null)
      {
        pstmt.setInt(2,aCodProcessVo.getEnvId().intValue());
      }
      else {
        pstmt.setNull(2,Types.INTEGER);
      }
      if (aCodProcessVo.getProId() != null)
      {
        pstmt.setInt(3,aCodProcessVo.getProId().intValue());
      }
      else {
        pstmt.setNull(3,Types.INTEGER);
      }
      pstmt.execute();
    }
    catch (SQLException sqle)
    {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally
    {
      try
      {
        if (pstmt != null)
        {
          pstmt.close();
        }
      }
      catch (SQLException e)
      {
        throw new DAOException(e);
      }
    }
  }

  /**
  * A UPDATE IF CHANGED repository operation . <br>
  *
  */
  private void updateIfChanged(DBConnection aConnection,CodProcessVo  aCodProcessVo, String withLogging)
    throws DAOException
  {
    java.sql.PreparedStatement pstmt = null;
    try
    {
      // Binds env id, pro id and name at positions 1 to 3, the same order as createRecord.
      pstmt = StatementFactory.getStatement(getDBConnection(aConnection), SQL_UPDATE_CMP,true);
      if (aCodProcessVo.getEnvId() != null)
      {
        pstmt.setInt(1,aCodProcessVo.getEnvId().intValue());
      }
      else {
        pstmt.setNull(1,Types.INTEGER);
      }
      if (aCodProcessVo.getProId() != null)
      {
        pstmt.setInt(2,aCodProcessVo.getProId().intValue());
      }
      else {
        pstmt.setNull(2,Types.INTEGER);
      }
      pstmt.setString(3,aCodProcessVo.getProName());
      // SQL_UPDATE_CMP runs as a query. A returned row means a record with these values already
      // exists, so nothing is written. An empty result calls updateRecord, which opens its own
      // statement while this one is still open.
      java.sql.ResultSet rs = pstmt.executeQuery();
      if (!rs.next() ) {
        updateRecord(aConnection, aCodProcessVo,withLogging);
      }
    }
    catch (SQLException sqle)
    {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally
    {
      try
      {
        if (pstmt != null)
        {
          pstmt.close();
        }
      }
      catch (SQLException e)
      {
        throw new DAOException(e);
      }
    }
  }


  /**
   * I delete existing records with the SQL_DELETE statement.<br>
   * I make the cause of exception including information as much as possible for debugging.<br>
   */
  private void deleteRecord(DBConnection aConnection,CodProcessVo  aCodProcessVo, String withLogging)
    throws DAOException
  {
    java.sql.PreparedStatement pstmt = null;
    try
    {
      pstmt = StatementFactory.getStatement(getDBConnection(aConnection), SQL_DELETE,true);
      if (aCodProcessVo.getEnvId() != null)
      {
        pstmt.setInt(1,aCodProcessVo.getEnvId().intValue());
      }
      else {
        pstmt.setNull(1,Types.INTEGER);
      }
      if (aCodProcessVo.getProId() != null)
      {
        pstmt.setInt(2,aCodProcessVo.getProId().intValue());
      }
      else {
        pstmt.setNull(2,Types.INTEGER);
      }
      pstmt.execute();
    }
    catch (SQLException sqle)
    {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally
    {
      try
      {
        if (pstmt != null)
        {
          pstmt.close();
        }
      }
      catch (SQLException e)
      {
        throw new DAOException(e);
      }
    }
  }

  /**
   * I delete  logically an existing record based on the values in the record model.<br>
   * I make the cause of exception including information as much as possible for debugging.<br>
   */
  private void deleteLogically(DBConnection aConnection,CodProcessVo  aCodProcessVo, String withLogging)
    throws DAOException
  {
    java.sql.PreparedStatement pstmt = null;
    try
    {
      pstmt = StatementFactory.getStatement(getDBConnection(aConnection), SQL_DELETE_LOGICAL,true);
      if (aCodProcessVo.getEnvId() != null)
      {
        pstmt.setInt(2,aCodProcessVo.getEnvId().intValue());
      }
      else {
        pstmt.setNull(2,Types.INTEGER);
      }
      if (aCodProcessVo.getProId() != null)
      {
        pstmt.setInt(3,aCodProcessVo.getProId().intValue());
      }
      else {
        pstmt.setNull(3,Types.INTEGER);
      }
      pstmt.setString(1,aCodProcessVo.getProName());
      pstmt.execute();
    }
    catch (SQLException sqle)
    {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally
    {
      try
      {
        if (pstmt != null)
        {
          pstmt.close();
        }
      }
      catch (SQLException e)
      {
        throw new DAOException(e);
      }
    }
  }



  /**
   *  I read one record with the SQL_FINDBYPRIMARYKEY statement and I return a record model.<br>
   *  If the number of records found to read is more than one, I return the first one.<br>
   *  If no record is found , I return null.<br>
   *  <br>
   *  @return aCodProcessVo a record model which has the values
   *  @throws DAOException if Any operation fails.
   */
  public CodProcessVo  getCodProcessVo(DBConnection  aConnection )
    throws DAOException
  {
    CodProcessVo returnVo = null;
    java.sql.PreparedStatement pstmt = null;
    try
    {
      pstmt = StatementFactory.getStatement(getDBConnection(aConnection), SQL_FINDBYPRIMARYKEY,true);
      java.sql.ResultSet rs = pstmt.executeQuery();
      // Only the first row is mapped. With no rows the method returns null.
      if (rs.next())
      {
        returnVo = createCodProcessVo(aConnection,rs);
      }
    }
    catch (SQLException sqle)
    {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally
    {
      try
      {
        if (pstmt != null)
          pstmt.close();
      }
      catch (SQLException e)
      {
        throw new DAOException(e);
      }
    }
    return (returnVo);
  }


  /**
   * I create a new record model and I fill the fields with the result set values.<br>
   * <br>
   * @param aResultSet a result set including necessary data to create a record model
   * @return a record model
   */
  protected CodProcessVo createCodProcessVo(DBConnection  aConnection ,java.sql.ResultSet aResultSet)
        throws DAOException, SQLException
  {
    final CodProcessVo vo = new  CodProcessVo();
    // getInt returns 0 for SQL NULL, so NULL is detected through getString. In that case the id
    // stays unset instead of becoming 0.
    if ( aResultSet.getString("ENV_ID")  != null) {
      vo.setEnvId((Integer)aResultSet.getInt("ENV_ID"));
    }
    if ( aResultSet.getString("PRO_ID")  != null) {
      vo.setProId((Integer)aResultSet.getInt("PRO_ID"));
    }
    vo.setProName(aResultSet.getString("PRO_NAME"));
    // REG_DATE is only read. None of the write statements in this class bind it.
    vo.setRegDate(aResultSet.getTimestamp("REG_DATE"));
    return vo;
  }

  /**
   * I fill the record model fields with the result set.<br>
   * <br>
   * @param aResultSet a result set including necessary data to create a record model
   * @param aCodProcessVo  a record model to fill
   */
  protected void createCodProcessVo(java.sql.ResultSet aResultSet, CodProcessVo aCodProcessVo)
        throws DAOException, SQLException
  {
    // On NULL the id already in the vo is kept, not cleared. The same applies to PRO_ID below.
    if ( aResultSet.getString("ENV_ID")  != null) {
      aCodProcessVo.setEnvId((Integer)aResultSet.getInt("ENV_ID"));
    }
    if ( aResultSet.getString("PRO_ID")  != null) {
      aCodProcessVo.setProId((Integer)aResultSet.getInt("PRO_ID"));
    }
    aCodProcessVo.setProName(aResultSet.getString("PRO_NAME"));
    aCodProcessVo.setRegDate(aResultSet.getTimestamp("REG_DATE"));
  }

}
