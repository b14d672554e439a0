/*
 * Maps a WidQryFilterVo to and from one table row keyed by three integers, EnvId, WidId and
 * QryColId, with QryColType, QryColName and QryColValue as string data. synchronizeDB sends the vo
 * to a private insert, update, conditional update, delete or logical-delete method according to
 * its sync type, then resets the type to 0. createOrUpdate relies on the public key lookup
 * getWidQryFilterVo, whose row is turned into a vo by createWidQryFilterVo. Each method gets its
 * statement through StatementFactory on the connection from getDBConnection and closes it in
 * finally. A null check first covers the case where getting the statement itself failed, and the
 * error then carries the SQL constant's text instead.
 */
package com.talvalor.dao.gen;

import com.st.db.dataAccess.StatementFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Data access for rows keyed by EnvId, WidId and QryColId. Statement text is read once, at class
 * load, from the "com.talvalor.dao.gen.WidQryFilterDAO" bundle, and each method's bind order must
 * match the placeholders there.
 */
public abstract class AbstractWidQryFilterDAO extends com.st.db.dataAccess.ConnectionDAO {

 /**
  * Shared by all instances and read only during static initialisation to fill the SQL_ constants
  * below.
  */
 private static com.st.util.i18n.I18N messages = new com.st.util.i18n.I18N(
                          "com.talvalor.dao.gen.WidQryFilterDAO");
 protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
 protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
 protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
 protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
 /**
  * Read from the same SQL_UPDATE key as SQL_UPDATE, so deleteLogical runs the update statement
  * text.
  */
 protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
 protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");
 protected static final String SQL_CREATE_LOG = messages.getString("SQL_CREATE_LOG");

 // Sync types: 1 create, 2 create or update, 3 update, 4 update if changed, 5 delete, 6 logical delete
 public void synchronizeDB(com.st.db.dataAccess.DBConnection connection, com.talvalor.vo.WidQryFilterVo vo, String entitySyncType) throws com.st.db.dataAccess.DAOException{
  // Types 1 to 4 and types 5 and 6 sit in separate chains, but a vo holds one type, so at most one
  // branch runs; any other value, 0 included, does nothing but reach the reset.
  if (vo.getEntitySyncType() == 1)
   create(connection, vo, entitySyncType);
  else if (vo.getEntitySyncType() == 2)
   createOrUpdate(connection, vo, entitySyncType);
  else if (vo.getEntitySyncType() == 3)
   update(connection, vo, entitySyncType);
  else if (vo.getEntitySyncType() == 4)
   updateIfChanged(connection, vo, entitySyncType);

  if (vo.getEntitySyncType() == 5)
   delete(connection, vo, entitySyncType);
  else if (vo.getEntitySyncType() == 6)
   deleteLogical(connection, vo, entitySyncType);
  // Reached only when the operation returns normally; after a DAOException the vo keeps its type
  // and a later call repeats that operation.
  vo.setEntitySyncType(0);
 }

 private void create(com.st.db.dataAccess.DBConnection connection, com.talvalor.vo.WidQryFilterVo vo, String entitySyncType) throws com.st.db.dataAccess.DAOException{
  PreparedStatement stmt = null;
  try {
   stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);
   // Each null integer key is bound as an INTEGER NULL, because calling intValue on it would throw
   // a NullPointerException.
   if (vo.getEnvId() != null) stmt.setInt(1, vo.getEnvId().intValue());
   else stmt.setNull(1, java.sql.Types.INTEGER);
   if (vo.getWidId() != null) stmt.setInt(2, vo.getWidId().intValue());
   else stmt.setNull(2, java.sql.Types.INTEGER);
   if (vo.getQryColId() != null) stmt.setInt(3, vo.getQryColId().intValue());
   else stmt.setNull(3, java.sql.Types.INTEGER);
   // Insert order is EnvId, WidId and QryColId at 1 to 3, then type, name and value at 4 to 6.
   stmt.setString(4, vo.getQryColType());
   stmt.setString(5, vo.getQryColName());
   stmt.setString(6, vo.getQryColValue());

   stmt.execute();
  } catch (SQLException sqle) {
   // If getStatement threw, stmt is still null, so the SQL constant is reported instead of the
   // statement's text form.
   throw new com.st.db.dataAccess.DAOException(sqle, stmt != null ? stmt.toString() : SQL_CREATE);
  } finally {
   try {
    // Skipped when no statement was obtained; a close failure is rethrown as its own DAOException.
    if (stmt != null) stmt.close();
   } catch (SQLException sqle1) {
    throw new com.st.db.dataAccess.DAOException(sqle1);
   }
  }
 }

 private void createOrUpdate(com.st.db.dataAccess.DBConnection connection, com.talvalor.vo.WidQryFilterVo vo, String entitySyncType) throws com.st.db.dataAccess.DAOException{
  // For example, a vo keyed EnvId 1, WidId 4, QryColId 2 is inserted when the lookup finds
  // nothing, updated when a row exists and isSame reports a difference, and left untouched
  // otherwise.
  com.talvalor.vo.WidQryFilterVo dbVo = getWidQryFilterVo(connection, vo.getEnvId(), vo.getWidId(), vo.getQryColId());

  if (dbVo == null){
   create(connection, vo, entitySyncType);
  } else {
   if (!dbVo.isSame(vo))
    update(connection, vo, entitySyncType);
  }
 }
 private void update(com.st.db.dataAccess.DBConnection connection, com.talvalor.vo.WidQryFilterVo vo, String entitySyncType) throws com.st.db.dataAccess.DAOException{
  PreparedStatement stmt = null;
  try {
   stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);
   // Update binds the three data strings first, at 1 to 3, and the key at 4 to 6, the reverse of
   // create's order.
   stmt.setString(1, vo.getQryColType());
   stmt.setString(2, vo.getQryColName());
   stmt.setString(3, vo.getQryColValue());
   if (vo.getEnvId() != null) stmt.setInt(4, vo.getEnvId().intValue());
   else stmt.setNull(4, java.sql.Types.INTEGER);
   if (vo.getWidId() != null) stmt.setInt(5, vo.getWidId().intValue());
   else stmt.setNull(5, java.sql.Types.INTEGER);
   if (vo.getQryColId() != null) stmt.setInt(6, vo.getQryColId().intValue());
   else stmt.setNull(6, java.sql.Types.INTEGER);

   stmt.execute();
  } catch (SQLException sqle) {
   throw new com.st.db.dataAccess.DAOException(sqle, stmt != null ? stmt.toString() : SQL_UPDATE);
  } finally {
   try {
    if (stmt != null) stmt.close();
   } catch (SQLException sqle1) {
    throw new com.st.db.dataAccess.DAOException(sqle1);
   }
  }


 }

 // Updates only when no row with the same values exists
 private void updateIfChanged(com.st.db.dataAccess.DBConnection connection, com.talvalor.vo.WidQryFilterVo vo, String entitySyncType) throws com.st.db.dataAccess.DAOException{
  PreparedStatement stmt = null;
  ResultSet rs = null;
  try {
   // Binds all six values in create's order, the key at 1 to 3 and the data at 4 to 6.
   stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);
   if (vo.getEnvId() != null) stmt.setInt(1, vo.getEnvId().intValue());
   else stmt.setNull(1, java.sql.Types.INTEGER);
   if (vo.getWidId() != null) stmt.setInt(2, vo.getWidId().intValue());
   else stmt.setNull(2, java.sql.Types.INTEGER);
   if (vo.getQryColId() != null) stmt.setInt(3, vo.getQryColId().intValue());
   else stmt.setNull(3, java.sql.Types.INTEGER);
   stmt.setString(4, vo.getQryColType());
   stmt.setString(5, vo.getQryColName());
   stmt.setString(6, vo.getQryColValue());

   rs = stmt.executeQuery();
   // When the query returns no row, update opens a second statement on the same connection while
   // this one is still open; this one is closed only afterwards, in finally.
   if (!rs.next())
    update(connection, vo, entitySyncType);
  } catch (SQLException sqle) {
   throw new com.st.db.dataAccess.DAOException(sqle, stmt != null ? stmt.toString() : SQL_UPDATE_CMP);
  } finally {
   try {
    if (stmt != null) stmt.close();
   } catch (SQLException sqle1) {
    throw new com.st.db.dataAccess.DAOException(sqle1);
   }
  }
 }

 private void delete(com.st.db.dataAccess.DBConnection connection, com.talvalor.vo.WidQryFilterVo vo, String entitySyncType) throws com.st.db.dataAccess.DAOException{
  PreparedStatement stmt = null;
  try {
   // Delete is keyed by the three integer columns alone; none of the string fields is bound.
   stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);
   if (vo.getEnvId() != null) stmt.setInt(1, vo.getEnvId().intValue());
   else stmt.setNull(1, java.sql.Types.INTEGER);
   if (vo.getWidId() != null) stmt.setInt(2, vo.getWidId().intValue());
   else stmt.setNull(2, java.sql.Types.INTEGER);
   if (vo.getQryColId() != null) stmt.setInt(3, vo.getQryColId().intValue());
   else stmt.setNull(3, java.sql.Types.INTEGER);

   stmt.execute();
  } catch (SQLException sqle) {
   throw new com.st.db.dataAccess.DAOException(sqle, stmt != null ? stmt.toString() : SQL_DELETE);
  } finally {
   try {
    if (stmt != null) stmt.close();
   } catch (SQLException sqle1) {
    throw new com.st.db.dataAccess.DAOException(sqle1);
   }
  }
 }

 private void deleteLogical(com.st.db.dataAccess.DBConnection connection, com.talvalor.vo.WidQryFilterVo vo, String entitySyncType) throws com.st.db.dataAccess.DAOException{
  PreparedStatement stmt = null;
  try {
   stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);
   // Bound in exactly update's order, the data strings first and the key last, to match the shared
   // statement text.
   stmt.setString(1, vo.getQryColType());
   stmt.setString(2, vo.getQryColName());
   stmt.setString(3, vo.getQryColValue());
   if (vo.getEnvId() != null) stmt.setInt(4, vo.getEnvId().intValue());
   else stmt.setNull(4, java.sql.Types.INTEGER);
   if (vo.getWidId() != null) stmt.setInt(5, vo.getWidId().intValue());
   else stmt.setNull(5, java.sql.Types.INTEGER);
   if (vo.getQryColId() != null) stmt.setInt(6, vo.getQryColId().intValue());
   else stmt.setNull(6, java.sql.Types.INTEGER);

   stmt.execute();
  } catch (SQLException sqle) {
   throw new com.st.db.dataAccess.DAOException(sqle, stmt != null ? stmt.toString() : SQL_DELETE_LOGICAL);
  } finally {
   try {
    if (stmt != null) stmt.close();
   } catch (SQLException sqle1) {
    throw new com.st.db.dataAccess.DAOException(sqle1);
   }
  }
 }

 /**
  * Returns null when no row matches; if several rows match, only the first is mapped. Null key
  * arguments are bound as SQL NULL.
  */
 public com.talvalor.vo.WidQryFilterVo getWidQryFilterVo(com.st.db.dataAccess.DBConnection connection, 
                         Integer envId, 
                         Integer widId, 
                         Integer qryColId) throws com.st.db.dataAccess.DAOException {
  com.talvalor.vo.WidQryFilterVo vo = null;

  PreparedStatement stmt = null;
  ResultSet rs = null;

  try {
   // Find the query filter by its primary key
   stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
   if (envId != null) stmt.setInt(1, envId.intValue());
   else stmt.setNull(1, java.sql.Types.INTEGER);
   if (widId != null) stmt.setInt(2, widId.intValue());
   else stmt.setNull(2, java.sql.Types.INTEGER);
   if (qryColId != null) stmt.setInt(3, qryColId.intValue());
   else stmt.setNull(3, java.sql.Types.INTEGER);
            
   rs = stmt.executeQuery();
   if (rs.next()) 
    vo = createWidQryFilterVo(connection, rs);

   // The finally block still runs after this return, so the statement is closed before the caller
   // gets the vo.
   return vo;
  } catch (SQLException sqle) {
   throw new com.st.db.dataAccess.DAOException(sqle, stmt != null ? stmt.toString() : SQL_FINDBYPRIMARYKEY);
  } finally {
   try {
    if (stmt != null) stmt.close();
   } catch (SQLException sqle1) {
    throw new com.st.db.dataAccess.DAOException(sqle1);
   }
  }
 }

 /**
  * Builds a fresh vo from the ResultSet's current row, which the caller must already have
  * positioned with next().
  */
 protected com.talvalor.vo.WidQryFilterVo createWidQryFilterVo(com.st.db.dataAccess.DBConnection connection, 
                          ResultSet rs) throws com.st.db.dataAccess.DAOException, SQLException {

  com.talvalor.vo.WidQryFilterVo vo = new com.talvalor.vo.WidQryFilterVo();


  
  // getString is checked first because getInt reports SQL NULL as 0; with the check, a NULL key
  // column leaves its setter uncalled instead of storing 0.
  if (rs.getString("ENV_ID") != null) vo.setEnvId(Integer.valueOf(rs.getInt("ENV_ID")));
  if (rs.getString("WID_ID") != null) vo.setWidId(Integer.valueOf(rs.getInt("WID_ID")));
  if (rs.getString("QRY_COL_ID") != null) vo.setQryColId(Integer.valueOf(rs.getInt("QRY_COL_ID")));
  vo.setQryColType(rs.getString("QRY_COL_TYPE"));
  vo.setQryColName(rs.getString("QRY_COL_NAME"));
  vo.setQryColValue(rs.getString("QRY_COL_VALUE"));

  return vo;
 } // Entity to VO
 /**
  * Same mapping as above but fills a caller-supplied vo; integer fields whose columns are NULL
  * keep the value that vo already held, while the three strings are always overwritten, with null
  * when the column is NULL.
  */
 protected void createWidQryFilterVo(ResultSet rs, 
                          com.talvalor.vo.WidQryFilterVo vo) throws com.st.db.dataAccess.DAOException, SQLException {

  if (rs.getString("ENV_ID") != null) vo.setEnvId(Integer.valueOf(rs.getInt("ENV_ID")));
  if (rs.getString("WID_ID") != null) vo.setWidId(Integer.valueOf(rs.getInt("WID_ID")));
  if (rs.getString("QRY_COL_ID") != null) vo.setQryColId(Integer.valueOf(rs.getInt("QRY_COL_ID")));
  vo.setQryColType(rs.getString("QRY_COL_TYPE"));
  vo.setQryColName(rs.getString("QRY_COL_NAME"));
  vo.setQryColValue(rs.getString("QRY_COL_VALUE"));
 } // Entity to VO
}
