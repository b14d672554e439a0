/*
 * Maps a WidPropertiesVo to and from one table row. synchronizeDB reads the vo's sync type, hands
 * it to a private insert, update, conditional update, delete or logical-delete method, then resets
 * the type to 0. Every statement binds DshId and WidId as integers or SQL NULL and PropId as a
 * string, in the placeholder order its SQL text expects. createOrUpdate goes through the public
 * key lookup getWidPropertiesVo, which turns the found row into a vo with createWidPropertiesVo.
 * Each method gets its statement from StatementFactory on the connection returned by
 * getDBConnection and closes it in a finally block.
 */
package com.talvalor.dao.gen;

import com.st.db.dataAccess.StatementFactory;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Data access for rows keyed by DshId, WidId and PropId. Statement text is read once, at class
 * load, from the "com.talvalor.dao.gen.WidPropertiesDAO" bundle, so the parameter order bound in each
 * method must match the placeholders in that text.
 */
public abstract class AbstractWidPropertiesDAO extends com.st.db.dataAccess.ConnectionDAO {

 /**
  * Shared by all instances and read only during static initialisation to fill the SQL_ constants
  * below.
  */
 private static com.st.util.i18n.I18N messages = new com.st.util.i18n.I18N(
                          "com.talvalor.dao.gen.WidPropertiesDAO");
 protected static final String SQL_CREATE = messages.getString("SQL_CREATE");
 protected static final String SQL_FINDBYPRIMARYKEY = messages.getString("SQL_FINDBYPRIMARYKEY");
 protected static final String SQL_UPDATE = messages.getString("SQL_UPDATE");
 /**
  * The constant named DELETE is read from the SQL_REMOVE key.
  */
 protected static final String SQL_DELETE = messages.getString("SQL_REMOVE");
 /**
  * Read from the same SQL_UPDATE key as SQL_UPDATE, so deleteLogical runs the update statement
  * text.
  */
 protected static final String SQL_DELETE_LOGICAL = messages.getString("SQL_UPDATE");
 protected static final String SQL_UPDATE_CMP = messages.getString("SQL_UPDATE_CMP");

 // Sync types: 1 create, 2 create or update, 3 update, 4 update if changed, 5 delete, 6 logical delete
 public void synchronizeDB(com.st.db.dataAccess.DBConnection connection, com.talvalor.vo.WidPropertiesVo vo, String entitySyncType) throws com.st.db.dataAccess.DAOException{
  // Types 1 to 4 and types 5 and 6 are tested in two separate chains, but a vo holds one type, so
  // at most one branch runs; any other value, 0 included, runs nothing and only reaches the reset.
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
  // Reached only when the chosen operation returns normally; if it throws a DAOException the vo
  // keeps its type, so calling synchronizeDB again repeats the same operation.
  vo.setEntitySyncType(0);
 }

 private void create(com.st.db.dataAccess.DBConnection connection, com.talvalor.vo.WidPropertiesVo vo, String entitySyncType) throws com.st.db.dataAccess.DAOException{
  PreparedStatement stmt = null;
  try {
   stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_CREATE, true);
   // A null DshId is bound as an INTEGER NULL, because calling intValue on it would throw a
   // NullPointerException; WidId is handled the same way.
   if (vo.getDshId() != null) stmt.setInt(1, vo.getDshId().intValue());
   else stmt.setNull(1, java.sql.Types.INTEGER);
   if (vo.getWidId() != null) stmt.setInt(2, vo.getWidId().intValue());
   else stmt.setNull(2, java.sql.Types.INTEGER);
   // Insert order is the key columns at 1 to 3, then PropValue at 4; both strings are bound as
   // given, null included.
   stmt.setString(3, vo.getPropId());
   stmt.setString(4, vo.getPropValue());

   stmt.execute();
  } catch (SQLException sqle) {
   // The statement's text form goes into the DAOException so the failing SQL shows up with the
   // driver error.
   throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
  } finally {
   try {
    // Runs whether execute succeeded or failed; a failure to close is rethrown as its own
    // DAOException.
    stmt.close();
   } catch (SQLException sqle1) {
    throw new com.st.db.dataAccess.DAOException(sqle1);
   }
  }
 }

 private void createOrUpdate(com.st.db.dataAccess.DBConnection connection, com.talvalor.vo.WidPropertiesVo vo, String entitySyncType) throws com.st.db.dataAccess.DAOException{
  // For example, a vo with DshId 3, WidId 7 and PropId "title" is inserted when this lookup finds
  // no row, updated when a row exists and isSame reports a difference, and left untouched
  // otherwise.
  com.talvalor.vo.WidPropertiesVo dbVo = getWidPropertiesVo(connection, vo.getDshId(), vo.getWidId(), vo.getPropId());

  if (dbVo == null){
   create(connection, vo, entitySyncType);
  } else {
   if (!dbVo.isSame(vo))
    update(connection, vo, entitySyncType);
  }
 }
 private void update(com.st.db.dataAccess.DBConnection connection, com.talvalor.vo.WidPropertiesVo vo, String entitySyncType) throws com.st.db.dataAccess.DAOException{
  PreparedStatement stmt = null;
  try {
   stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE, true);
   // Update binds the new PropValue first and the key columns at 2 to 4, the reverse of create's
   // order, so the two bind sequences are not interchangeable.
   stmt.setString(1, vo.getPropValue());
   if (vo.getDshId() != null) stmt.setInt(2, vo.getDshId().intValue());
   else stmt.setNull(2, java.sql.Types.INTEGER);
   if (vo.getWidId() != null) stmt.setInt(3, vo.getWidId().intValue());
   else stmt.setNull(3, java.sql.Types.INTEGER);
   stmt.setString(4, vo.getPropId());

   stmt.execute();
  } catch (SQLException sqle) {
   throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
  } finally {
   try {
    stmt.close();
   } catch (SQLException sqle1) {
    throw new com.st.db.dataAccess.DAOException(sqle1);
   }
  }


 }

 // Updates only when no row with the same values exists
 private void updateIfChanged(com.st.db.dataAccess.DBConnection connection, com.talvalor.vo.WidPropertiesVo vo, String entitySyncType) throws com.st.db.dataAccess.DAOException{
  PreparedStatement stmt = null;
  ResultSet rs = null;
  try {
   // Binds the key and PropValue in the same order as create.
   stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_UPDATE_CMP, true);
   if (vo.getDshId() != null) stmt.setInt(1, vo.getDshId().intValue());
   else stmt.setNull(1, java.sql.Types.INTEGER);
   if (vo.getWidId() != null) stmt.setInt(2, vo.getWidId().intValue());
   else stmt.setNull(2, java.sql.Types.INTEGER);
   stmt.setString(3, vo.getPropId());
   stmt.setString(4, vo.getPropValue());

   rs = stmt.executeQuery();
   // When the query returns no row, update opens a second statement on the same connection while
   // this one is still open; this one is closed only afterwards, in finally.
   if (!rs.next())
    update(connection, vo, entitySyncType);
  } catch (SQLException sqle) {
   throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
  } finally {
   try {
    stmt.close();
   } catch (SQLException sqle1) {
    throw new com.st.db.dataAccess.DAOException(sqle1);
   }
  }
 }

 private void delete(com.st.db.dataAccess.DBConnection connection, com.talvalor.vo.WidPropertiesVo vo, String entitySyncType) throws com.st.db.dataAccess.DAOException{
  PreparedStatement stmt = null;
  try {
   // Delete is keyed by the three key columns alone; PropValue is not bound.
   stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE, true);
   if (vo.getDshId() != null) stmt.setInt(1, vo.getDshId().intValue());
   else stmt.setNull(1, java.sql.Types.INTEGER);
   if (vo.getWidId() != null) stmt.setInt(2, vo.getWidId().intValue());
   else stmt.setNull(2, java.sql.Types.INTEGER);
   stmt.setString(3, vo.getPropId());

   stmt.execute();
  } catch (SQLException sqle) {
   throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
  } finally {
   try {
    stmt.close();
   } catch (SQLException sqle1) {
    throw new com.st.db.dataAccess.DAOException(sqle1);
   }
  }
 }

 private void deleteLogical(com.st.db.dataAccess.DBConnection connection, com.talvalor.vo.WidPropertiesVo vo, String entitySyncType) throws com.st.db.dataAccess.DAOException{
  PreparedStatement stmt = null;
  try {
   stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_DELETE_LOGICAL, true);
   // Bound in exactly update's order, PropValue at 1 and the key at 2 to 4, to match the shared
   // statement text.
   stmt.setString(1, vo.getPropValue());
   if (vo.getDshId() != null) stmt.setInt(2, vo.getDshId().intValue());
   else stmt.setNull(2, java.sql.Types.INTEGER);
   if (vo.getWidId() != null) stmt.setInt(3, vo.getWidId().intValue());
   else stmt.setNull(3, java.sql.Types.INTEGER);
   stmt.setString(4, vo.getPropId());

   stmt.execute();
  } catch (SQLException sqle) {
   throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
  } finally {
   try {
    stmt.close();
   } catch (SQLException sqle1) {
    throw new com.st.db.dataAccess.DAOException(sqle1);
   }
  }
 }

 /**
  * Returns null when no row matches; if the query yields several rows, only the first is mapped.
  * Null key arguments are bound as SQL NULL.
  */
 public com.talvalor.vo.WidPropertiesVo getWidPropertiesVo(com.st.db.dataAccess.DBConnection connection, 
                         Integer dshId, 
                         Integer widId, 
                         String propId) throws com.st.db.dataAccess.DAOException {
  com.talvalor.vo.WidPropertiesVo vo = null;

  PreparedStatement stmt = null;
  ResultSet rs = null;

  try {
   // Find the widget property by its primary key
   stmt = StatementFactory.getStatement(getDBConnection(connection), SQL_FINDBYPRIMARYKEY, true);
   if (dshId != null) stmt.setInt(1, dshId.intValue());
   else stmt.setNull(1, java.sql.Types.INTEGER);
   if (widId != null) stmt.setInt(2, widId.intValue());
   else stmt.setNull(2, java.sql.Types.INTEGER);
   stmt.setString(3, propId);
            
   rs = stmt.executeQuery();
   if (rs.next()) 
    vo = createWidPropertiesVo(connection, rs);

   // Returning inside try still runs the finally block, so the statement is closed before the vo
   // reaches the caller.
   return vo;
  } catch (SQLException sqle) {
   throw new com.st.db.dataAccess.DAOException(sqle, stmt.toString());
  } finally {
   try {
    stmt.close();
   } catch (SQLException sqle1) {
    throw new com.st.db.dataAccess.DAOException(sqle1);
   }
  }
 }

 /**
  * Builds a fresh vo from the ResultSet's current row, which the caller must already have
  * positioned with next().
  */
 protected com.talvalor.vo.WidPropertiesVo createWidPropertiesVo(com.st.db.dataAccess.DBConnection connection, 
                          ResultSet rs) throws com.st.db.dataAccess.DAOException, SQLException {

  com.talvalor.vo.WidPropertiesVo vo = new com.talvalor.vo.WidPropertiesVo();


  
  // getString is tested before getInt because getInt reports SQL NULL as 0; with the test, a NULL
  // column leaves the setter uncalled instead of storing 0.
  if (rs.getString("DSH_ID") != null) vo.setDshId(Integer.valueOf(rs.getInt("DSH_ID")));
  if (rs.getString("WID_ID") != null) vo.setWidId(Integer.valueOf(rs.getInt("WID_ID")));
  vo.setPropId(rs.getString("PROP_ID"));
  vo.setPropValue(rs.getString("PROP_VALUE"));

  return vo;
 } // Entity to VO
 /**
  * Same column mapping as above but fills a vo the caller supplies; key fields whose columns are
  * NULL keep whatever value that vo already held.
  */
 protected void createWidPropertiesVo(ResultSet rs, 
                          com.talvalor.vo.WidPropertiesVo vo) throws com.st.db.dataAccess.DAOException, SQLException {

  if (rs.getString("DSH_ID") != null) vo.setDshId(Integer.valueOf(rs.getInt("DSH_ID")));
  if (rs.getString("WID_ID") != null) vo.setWidId(Integer.valueOf(rs.getInt("WID_ID")));
  vo.setPropId(rs.getString("PROP_ID"));
  vo.setPropValue(rs.getString("PROP_VALUE"));
 } // Entity to VO
}
