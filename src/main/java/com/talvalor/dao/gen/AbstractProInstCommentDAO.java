/*
 * Stores process-instance comment rows for a ProInstCommentVo, using SQL text read from a message
 * bundle. synchronizeDB is the only public write entry. It branches on the VO's sync type to
 * insert, save, update, compare-then-update, physically delete or logically delete a row. Rows are
 * keyed by environment id, process-instance id and comment id, while the element-instance id is
 * written as an ordinary column. Each write that succeeds then calls insertLog, which adds an
 * audit row tagged I, U or D when logging is on. getProInstCommentVo and the
 * createProInstCommentVo mappers turn result rows back into VOs.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProInstCommentVo;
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
 * Abstract, so a subclass supplies the concrete DAO and can reuse the protected mapping and
 * logging helpers with the SQL constants below.
 */
public abstract class AbstractProInstCommentDAO extends ConnectionDAO {
  /**
   * All statements come from this bundle when the class loads, so each positional parameter set
   * below must match the placeholder order in the bundle's SQL text.
   */
  private static I18N messages = new I18N("com.talvalor.dao.gen.ProInstCommentDAO");
  protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
  protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
  protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
  protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
  /**
   * Reads the same bundle key as SQL_UPDATE, so a logical delete runs the ordinary update
   * statement and differs from an update only in the values it binds.
   */
  protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
  protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
  protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

  // Sync types: 1 insert, 2 save, 3 update, 4 update if different, 5 delete, 6 logical delete, 0 none
  public void synchronizeDB(DBConnection aConn, ProInstCommentVo aProInstCommentVo, String aRegUser)
        throws DAOException {
    // Types 1 to 4 and types 5 to 6 sit in two separate if chains, but a VO holds one value, so at
    // most one operation runs per call. Type 0 or any unlisted value writes nothing.
    if(aProInstCommentVo.getEntitySyncType() == 1)
      insertProInstComment(aConn , aProInstCommentVo, aRegUser);
    else if(aProInstCommentVo.getEntitySyncType() == 2)
      saveProInstComment(aConn , aProInstCommentVo, aRegUser);
    else if(aProInstCommentVo.getEntitySyncType() == 3)
      updateProInstComment(aConn , aProInstCommentVo, aRegUser);
    else if(aProInstCommentVo.getEntitySyncType() == 4)
      updateIfDifferent(aConn , aProInstCommentVo, aRegUser);

    if(aProInstCommentVo.getEntitySyncType() == 5)
      deleteProInstComment(aConn , aProInstCommentVo, aRegUser);
    else if(aProInstCommentVo.getEntitySyncType() == 6)
      markProInstCommentDeleted(aConn , aProInstCommentVo, aRegUser);

    // Resetting to 0 stops a second call from repeating the write. If the chosen operation throws,
    // this line is not reached and the VO keeps its pending type.
    aProInstCommentVo.setEntitySyncType(0);
  }

  /**
   * Binds all eleven insert parameters in SQL_CREATE order: the three ids, the generated comment
   * id, the comment fields, then user, status and date.
   */
  private void insertProInstComment(DBConnection aConn, ProInstCommentVo aProInstCommentVo, String aRegUser)  throws DAOException{

    PreparedStatement st = null;
    try {
      st = StatementFactory.getStatement(getDBConnection(aConn), SQL_CREATE, true);
      // A null Integer is bound as SQL NULL instead of being unboxed, which would throw. Every
      // optional integer below follows the same pattern.
      if(aProInstCommentVo.getEnvId() != null)
        st.setInt(1, aProInstCommentVo.getEnvId().intValue());
      else
        st.setNull(1,Types.INTEGER);

      if(aProInstCommentVo.getProInstId() != null)
        st.setInt(2, aProInstCommentVo.getProInstId().intValue());
      else
        st.setNull(2,Types.INTEGER);

      if(aProInstCommentVo.getProEleInstId() != null)
        st.setInt(3, aProInstCommentVo.getProEleInstId().intValue());
      else
        st.setNull(3,Types.INTEGER);

     // The comment id is always taken from the generator, so any id already on the VO is replaced.
     // The caller can read the new key from the VO once this method returns.
     aProInstCommentVo.setProInstComId(ObjectIDGenerator.getObjectId("ProInstCommentVo"));
      if(aProInstCommentVo.getProInstComId() != null)
        st.setInt(4, aProInstCommentVo.getProInstComId().intValue());
      else
        st.setNull(4,Types.INTEGER);

      st.setString(5, aProInstCommentVo.getProInstComment());
      if(aProInstCommentVo.getProInstCommFlag() != null)
        st.setInt(6, aProInstCommentVo.getProInstCommFlag().intValue());
      else
        st.setNull(6,Types.INTEGER);

      st.setString(7, aProInstCommentVo.getProInstCommGroupId());
      if(aProInstCommentVo.getProInstCommGroupOrder() != null)
        st.setInt(8, aProInstCommentVo.getProInstCommGroupOrder().intValue());
      else
        st.setNull(8,Types.INTEGER);

      // The registration fields are written onto the VO itself, so after the call it matches the
      // stored row: status 0 and the current time.
      aProInstCommentVo.setRegUser(aRegUser);
      st.setString(9, aProInstCommentVo.getRegUser());
      aProInstCommentVo.setRegStatus(new Integer(0));
      st.setInt(10, aProInstCommentVo.getRegStatus().intValue());
      aProInstCommentVo.setRegDate(new Date());
      st.setTimestamp(11, new Timestamp(aProInstCommentVo.getRegDate().getTime()));

      st.execute();
      // Logged only after execute succeeds. A failed insert throws before this point and leaves no
      // audit row.
      insertLog(aConn, aProInstCommentVo, aRegUser, "I");

    }catch(SQLException ex) {
      throw new DAOException(ex, st.toString());
    }finally{
      try { st.close(); } catch (SQLException ex) { throw new DAOException(ex); }
    }
  }

  /**
   * Looks up the stored row by its three-part key. With no match it inserts, and that insert
   * replaces the comment id with a new one. With a match it updates only when isSame reports a
   * difference or the stored status is 1 (logically deleted). The update sets status back to 0,
   * which restores the row. An unchanged active row causes no write.
   */
  private void saveProInstComment(DBConnection aConn, ProInstCommentVo aProInstCommentVo, String aRegUser)  throws DAOException{
    ProInstCommentVo lTempVo = getProInstCommentVo(aConn, aProInstCommentVo.getEnvId(), aProInstCommentVo.getProInstId(), aProInstCommentVo.getProInstComId());
    if(lTempVo == null){
      insertProInstComment(aConn, aProInstCommentVo, aRegUser);
    }else if(!lTempVo.isSame(aProInstCommentVo) || lTempVo.getRegStatus().intValue() == 1){
      updateProInstComment(aConn, aProInstCommentVo, aRegUser);
    }
  }

  /**
   * The parameter layout repeats SQL_CREATE, with an operation code added as parameter 12, so the
   * log keeps a full copy of the VO as written.
   */
  protected void insertLog(DBConnection aConn, ProInstCommentVo aProInstCommentVo, String aRegUser, String aOperation)  throws DAOException{
    // When logging is turned off the method returns before it prepares any statement.
    if(!Parameters.mustLog())  return;

    PreparedStatement st = null;
    try {
      st = StatementFactory.getStatement(getDBConnection(aConn), SQL_CREATE_LOG, true);
      if(aProInstCommentVo.getEnvId() != null)
        st.setInt(1, aProInstCommentVo.getEnvId().intValue());
      else
        st.setNull(1,Types.INTEGER);

      if(aProInstCommentVo.getProInstId() != null)
      st.setInt(2, aProInstCommentVo.getProInstId().intValue());
      else
        st.setNull(2,Types.INTEGER);

      if(aProInstCommentVo.getProEleInstId() != null)
      st.setInt(3, aProInstCommentVo.getProEleInstId().intValue());
      else
        st.setNull(3,Types.INTEGER);

      if(aProInstCommentVo.getProInstComId() != null)
      st.setInt(4, aProInstCommentVo.getProInstComId().intValue());
      else
        st.setNull(4,Types.INTEGER);

      st.setString(5, aProInstCommentVo.getProInstComment());
      if(aProInstCommentVo.getProInstCommFlag() != null)
      st.setInt(6, aProInstCommentVo.getProInstCommFlag().intValue());
      else
        st.setNull(6,Types.INTEGER);

      st.setString(7, aProInstCommentVo.getProInstCommGroupId());
      if(aProInstCommentVo.getProInstCommGroupOrder() != null)
      st.setInt(8, aProInstCommentVo.getProInstCommGroupOrder().intValue());
      else
        st.setNull(8,Types.INTEGER);

      st.setString(9, aRegUser);

      // A null status is logged as 0, so the log's status column always holds a value.
      if(aProInstCommentVo.getRegStatus() != null)
        st.setInt(10, aProInstCommentVo.getRegStatus().intValue());
      else
        st.setInt(10, 0);

      // The timestamp is taken again here, not read from the VO's reg date, so it may differ by a
      // few milliseconds from the date on the data row.
      st.setTimestamp(11, new Timestamp(new Date().getTime()));
      st.setString(12, aOperation);

      st.execute();

    }catch(SQLException ex) {
      throw new DAOException(ex, st.toString());
    }finally{
      try { st.close(); } catch (SQLException ex) { throw new DAOException(ex); }
    }
  }

  /**
   * The SET values come first (parameters 1 to 8) and the key goes in the WHERE (9 to 11), so the
   * key itself cannot be changed through this method.
   */
  private void updateProInstComment(DBConnection aConn, ProInstCommentVo aProInstCommentVo, String aRegUser)  throws DAOException{

    PreparedStatement st = null;
    try {
      st = StatementFactory.getStatement(getDBConnection(aConn), SQL_UPDATE, true);

      if(aProInstCommentVo.getProEleInstId() != null)
      st.setInt(1, aProInstCommentVo.getProEleInstId().intValue());
      else
        st.setNull(1,Types.INTEGER);

      st.setString(2, aProInstCommentVo.getProInstComment());
      if(aProInstCommentVo.getProInstCommFlag() != null)
      st.setInt(3, aProInstCommentVo.getProInstCommFlag().intValue());
      else
        st.setNull(3,Types.INTEGER);

      st.setString(4, aProInstCommentVo.getProInstCommGroupId());
      if(aProInstCommentVo.getProInstCommGroupOrder() != null)
      st.setInt(5, aProInstCommentVo.getProInstCommGroupOrder().intValue());
      else
        st.setNull(5,Types.INTEGER);

      // Like the insert, this stamps user, status 0 and the current time onto the VO before
      // binding them. The update therefore also revives a row whose status was 1.
      aProInstCommentVo.setRegUser(aRegUser);
      st.setString(6, aProInstCommentVo.getRegUser());
      aProInstCommentVo.setRegStatus(new Integer(0));
      st.setInt(7, aProInstCommentVo.getRegStatus().intValue());
      aProInstCommentVo.setRegDate(new Date());
      st.setTimestamp(8, new Timestamp(aProInstCommentVo.getRegDate().getTime()));
      if(aProInstCommentVo.getEnvId() != null)
      st.setInt(9, aProInstCommentVo.getEnvId().intValue());
      else
        st.setNull(9,Types.INTEGER);

      if(aProInstCommentVo.getProInstId() != null)
      st.setInt(10, aProInstCommentVo.getProInstId().intValue());
      else
        st.setNull(10,Types.INTEGER);

      if(aProInstCommentVo.getProInstComId() != null)
      st.setInt(11, aProInstCommentVo.getProInstComId().intValue());
      else
        st.setNull(11,Types.INTEGER);

      st.execute();
      insertLog(aConn, aProInstCommentVo, aRegUser, "U");

    }catch(SQLException ex) {
      throw new DAOException(ex, st.toString());
    }finally{
      try { st.close(); } catch (SQLException ex) { throw new DAOException(ex); }
    }
  }

  /**
   * Runs SQL_UPDATE_CMP as a query, binding every data column plus the status. Registration user
   * and date are not bound, so they take no part in the comparison.
   */
  private void updateIfDifferent(DBConnection aConn, ProInstCommentVo aProInstCommentVo, String aRegUser)  throws DAOException{

    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      st = StatementFactory.getStatement(getDBConnection(aConn), SQL_UPDATE_CMP, true);
      if(aProInstCommentVo.getEnvId() != null)
        st.setInt(1, aProInstCommentVo.getEnvId().intValue());
      else
        st.setNull(1,Types.INTEGER);

      if(aProInstCommentVo.getProInstId() != null)
        st.setInt(2, aProInstCommentVo.getProInstId().intValue());
      else
        st.setNull(2,Types.INTEGER);

      if(aProInstCommentVo.getProEleInstId() != null)
        st.setInt(3, aProInstCommentVo.getProEleInstId().intValue());
      else
        st.setNull(3,Types.INTEGER);

      if(aProInstCommentVo.getProInstComId() != null)
        st.setInt(4, aProInstCommentVo.getProInstComId().intValue());
      else
        st.setNull(4,Types.INTEGER);

      st.setString(5, aProInstCommentVo.getProInstComment());
      if(aProInstCommentVo.getProInstCommFlag() != null)
        st.setInt(6, aProInstCommentVo.getProInstCommFlag().intValue());
      else
        st.setNull(6,Types.INTEGER);

      st.setString(7, aProInstCommentVo.getProInstCommGroupId());
      if(aProInstCommentVo.getProInstCommGroupOrder() != null)
        st.setInt(8, aProInstCommentVo.getProInstCommGroupOrder().intValue());
      else
        st.setNull(8,Types.INTEGER);

      if(aProInstCommentVo.getRegStatus() != null)
        st.setInt(9, aProInstCommentVo.getRegStatus().intValue());
      else
        st.setNull(9,Types.INTEGER);

      // If no row comes back, no stored row holds these exact values, and a full update follows.
      // For example, a changed comment text returns no rows and triggers the update. Identical
      // values return a row and skip the write.
      rs = st.executeQuery();
      if(!rs.next())
         updateProInstComment(aConn, aProInstCommentVo, aRegUser);

    }catch(SQLException ex) {
      throw new DAOException(ex, st.toString());
    }finally{
      // Per JDBC, closing the statement also closes the result set it produced, so rs needs no
      // separate close.
      try { st.close(); } catch (SQLException ex) { throw new DAOException(ex); }
    }
  }

  /**
   * Removes the row by its three-part key, so only three parameters are bound.
   */
  private void deleteProInstComment(DBConnection aConn, ProInstCommentVo aProInstCommentVo, String aRegUser)  throws DAOException{

    PreparedStatement st = null;
    try {
      st = StatementFactory.getStatement(getDBConnection(aConn), SQL_DELETE, true);
      if(aProInstCommentVo.getEnvId() != null)
      st.setInt(1, aProInstCommentVo.getEnvId().intValue());
      else
        st.setNull(1,Types.INTEGER);

      if(aProInstCommentVo.getProInstId() != null)
      st.setInt(2, aProInstCommentVo.getProInstId().intValue());
      else
        st.setNull(2,Types.INTEGER);

      if(aProInstCommentVo.getProInstComId() != null)
      st.setInt(3, aProInstCommentVo.getProInstComId().intValue());
      else
        st.setNull(3,Types.INTEGER);

      st.execute();
      // The audit row records the values the VO holds, not what the deleted row held.
      insertLog(aConn, aProInstCommentVo, aRegUser, "D");

    }catch(SQLException ex) {
      throw new DAOException(ex, st.toString());
    }finally{
      try { st.close(); } catch (SQLException ex) { throw new DAOException(ex); }
    }
  }

  /**
   * Binds values in the same order as updateProInstComment but fixes the status at 1 with the
   * current time. Unlike the update, it does not write user, status or date back onto the VO.
   */
  private void markProInstCommentDeleted(DBConnection aConn, ProInstCommentVo aProInstCommentVo, String aRegUser)  throws DAOException{

    PreparedStatement st = null;
    try {
      st = StatementFactory.getStatement(getDBConnection(aConn), SQL_DELETE_LOGICAL, true);
      if(aProInstCommentVo.getProEleInstId() != null)
      st.setInt(1, aProInstCommentVo.getProEleInstId().intValue());
      else
        st.setNull(1,Types.INTEGER);

      st.setString(2, aProInstCommentVo.getProInstComment());
      if(aProInstCommentVo.getProInstCommFlag() != null)
      st.setInt(3, aProInstCommentVo.getProInstCommFlag().intValue());
      else
        st.setNull(3,Types.INTEGER);

      st.setString(4, aProInstCommentVo.getProInstCommGroupId());
      if(aProInstCommentVo.getProInstCommGroupOrder() != null)
      st.setInt(5, aProInstCommentVo.getProInstCommGroupOrder().intValue());
      else
        st.setNull(5,Types.INTEGER);

      st.setString(6, aRegUser);
      // Status 1 marks the row as deleted. saveProInstComment treats that value as a reason to
      // update, which restores the row.
      st.setInt(7, 1);
      st.setTimestamp(8, new Timestamp(new Date().getTime()));
      if(aProInstCommentVo.getEnvId() != null)
      st.setInt(9, aProInstCommentVo.getEnvId().intValue());
      else
        st.setNull(9,Types.INTEGER);

      if(aProInstCommentVo.getProInstId() != null)
      st.setInt(10, aProInstCommentVo.getProInstId().intValue());
      else
        st.setNull(10,Types.INTEGER);

      if(aProInstCommentVo.getProInstComId() != null)
      st.setInt(11, aProInstCommentVo.getProInstComId().intValue());
      else
        st.setNull(11,Types.INTEGER);

      st.execute();
      insertLog(aConn, aProInstCommentVo, aRegUser, "D");

    }catch(SQLException ex) {
      throw new DAOException(ex, st.toString());
    }finally{
      try { st.close(); } catch (SQLException ex) { throw new DAOException(ex); }
    }
  }

  /**
   * Returns null when no row matches. Null arguments are bound as SQL NULL and passed to the
   * lookup.
   */
  public ProInstCommentVo getProInstCommentVo(DBConnection aConn,
    Integer aEnvId, 
    Integer aProInstId, 
    Integer aProInstComId)  throws DAOException {

    ProInstCommentVo lProInstCommentVo = null;
    PreparedStatement st = null;
    ResultSet rs = null;
    try {
      st = StatementFactory.getStatement(getDBConnection(aConn), SQL_FINDBYPRIMARYKEY, true);
      if(aEnvId != null)
      st.setInt(1, aEnvId.intValue());
      else
        st.setNull(1,Types.INTEGER);

      if(aProInstId != null)
      st.setInt(2, aProInstId.intValue());
      else
        st.setNull(2,Types.INTEGER);

      if(aProInstComId != null)
      st.setInt(3, aProInstComId.intValue());
      else
        st.setNull(3,Types.INTEGER);

      rs = st.executeQuery();
      // Only the first row is mapped; any further rows are ignored.
      if(rs.next()){
        lProInstCommentVo = createProInstCommentVo(aConn, rs);
      }

    }catch(SQLException ex) {
      throw new DAOException(ex, st.toString());
    }finally{
      // The result set is closed when the statement is closed here, after the VO has been built
      // from it.
      try { st.close(); } catch (SQLException ex) { throw new DAOException(ex); }
    }

    return lProInstCommentVo;

  }

  /**
   * Builds a fresh VO from the current row. A null-checked column that is SQL NULL leaves its
   * field at the VO's default.
   */
  protected  ProInstCommentVo createProInstCommentVo(DBConnection aConn, ResultSet aRs) throws DAOException,SQLException{
    ProInstCommentVo lProInstCommentVo = null;
    lProInstCommentVo = new ProInstCommentVo();
    // getInt returns 0 for SQL NULL, so getString is checked first. This keeps a NULL column from
    // turning into an Integer of 0.
    if(aRs.getString("ENV_ID") != null)
    lProInstCommentVo.setEnvId(new Integer(aRs.getInt("ENV_ID")));
    if(aRs.getString("PRO_INST_ID") != null)
    lProInstCommentVo.setProInstId(new Integer(aRs.getInt("PRO_INST_ID")));
    if(aRs.getString("PRO_ELE_INST_ID") != null)
    lProInstCommentVo.setProEleInstId(new Integer(aRs.getInt("PRO_ELE_INST_ID")));
    // The column PRO_INST_COM_ID_AUTO fills the VO's comment id field, so queries must return it
    // under that name.
    if(aRs.getString("PRO_INST_COM_ID_AUTO") != null)
    lProInstCommentVo.setProInstComId(new Integer(aRs.getInt("PRO_INST_COM_ID_AUTO")));
    lProInstCommentVo.setProInstComment(aRs.getString("PRO_INST_COMMENT"));
    if(aRs.getString("PRO_INST_COMM_FLAG") != null)
    lProInstCommentVo.setProInstCommFlag(new Integer(aRs.getInt("PRO_INST_COMM_FLAG")));
    lProInstCommentVo.setProInstCommGroupId(aRs.getString("PRO_INST_COMM_GROUP_ID"));
    if(aRs.getString("PRO_INST_COMM_GROUP_ORDER") != null)
    lProInstCommentVo.setProInstCommGroupOrder(new Integer(aRs.getInt("PRO_INST_COMM_GROUP_ORDER")));
    lProInstCommentVo.setRegUser(aRs.getString("REG_USER"));
    if(aRs.getString("REG_STATUS") != null)
    lProInstCommentVo.setRegStatus(new Integer(aRs.getInt("REG_STATUS")));
    lProInstCommentVo.setRegDate(aRs.getTimestamp("REG_DATE"));

    return lProInstCommentVo;
  }

  /**
   * Fills an existing VO instead of creating one. A NULL integer column leaves that field as it
   * was instead of clearing it. Reg user, comment text, group id and reg date are always
   * overwritten, even with null.
   */
  protected  void createProInstCommentVo(ResultSet aRs, ProInstCommentVo aVo) throws DAOException,SQLException{
    if(aRs.getString("ENV_ID") != null)
    aVo.setEnvId(new Integer(aRs.getInt("ENV_ID")));
    if(aRs.getString("PRO_INST_ID") != null)
    aVo.setProInstId(new Integer(aRs.getInt("PRO_INST_ID")));
    if(aRs.getString("PRO_ELE_INST_ID") != null)
    aVo.setProEleInstId(new Integer(aRs.getInt("PRO_ELE_INST_ID")));
    if(aRs.getString("PRO_INST_COM_ID_AUTO") != null)
    aVo.setProInstComId(new Integer(aRs.getInt("PRO_INST_COM_ID_AUTO")));
    aVo.setProInstComment(aRs.getString("PRO_INST_COMMENT"));
    if(aRs.getString("PRO_INST_COMM_FLAG") != null)
    aVo.setProInstCommFlag(new Integer(aRs.getInt("PRO_INST_COMM_FLAG")));
    aVo.setProInstCommGroupId(aRs.getString("PRO_INST_COMM_GROUP_ID"));
    if(aRs.getString("PRO_INST_COMM_GROUP_ORDER") != null)
    aVo.setProInstCommGroupOrder(new Integer(aRs.getInt("PRO_INST_COMM_GROUP_ORDER")));
    aVo.setRegUser(aRs.getString("REG_USER"));
    if(aRs.getString("REG_STATUS") != null)
    aVo.setRegStatus(new Integer(aRs.getInt("REG_STATUS")));
    aVo.setRegDate(aRs.getTimestamp("REG_DATE"));
  }

}
