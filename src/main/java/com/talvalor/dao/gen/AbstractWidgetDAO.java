/*
 * Persists widget value objects to a database table using SQL texts read from a resource bundle,
 * and can also write each change to a log table. synchronizeDB is the entry point: it reads the
 * value object's sync type code, dispatches to create, create-or-update, update,
 * update-if-changed, physical delete or logical delete, and then resets the code to 0. Each write
 * gets a prepared statement from StatementFactory over the inherited getDBConnection, binds the
 * value object's fields by position, executes it and then calls insertLog with a mode letter.
 * getWidgetVo reads one row by environment id and widget id, and the createWidgetVo overloads map
 * a result row's columns back onto a value object. Every method's parameter order must match the
 * placeholders of its bundle statement, so a column change means editing both the bundle and each
 * binding block here.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.WidgetVo;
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
 *
 * Clase que permite realizar la sincronización con la base de datos.
 */
public abstract class AbstractWidgetDAO extends ConnectionDAO {
                                                     
  /**
   * The SQL texts are loaded once from the com.talvalor.dao.gen.WidgetDAO bundle when the class is
   * initialised. Changing a statement means changing that bundle, not this class.
   */
  private static I18N messages = new I18N("com.talvalor.dao.gen.WidgetDAO");
                                                     
  /**
   * Insert text bound by create with 31 parameters: environment id, the newly generated widget id,
   * 27 widget fields, then registration user and timestamp.
   */
  protected static final String SQL_CREATE =
    messages.getString("SQL_CREATE");
                                                     
  /**
   * Key lookup used by getWidgetVo, taking environment id then widget id; its result columns are
   * read by name in createWidgetVo, so the select list must include every column named there.
   */
  protected static final String SQL_FINDBYPRIMARYKEY =
    messages.getString("SQL_FINDBYPRIMARYKEY");
                                                     
  /**
   * Update text bound by update with 31 parameters: 27 widget fields, user and timestamp at 28 and
   * 29, and the key (environment id, widget id) last at 30 and 31.
   */
  protected static final String SQL_UPDATE =
    messages.getString("SQL_UPDATE");
                                                     
  /**
   * The field SQL_DELETE is loaded from the bundle key SQL_REMOVE, and delete binds only two
   * parameters, environment id and widget id.
   */
  protected static final String SQL_DELETE =
    messages.getString("SQL_REMOVE");
                                                     
  /**
   * Loaded from the same bundle key as SQL_UPDATE, so deleteLogical executes the same statement
   * text as update and binds the same 31 parameters in the same order.
   */
  protected static final String SQL_DELETE_LOGICAL =
    messages.getString("SQL_UPDATE");
                                                     
  /**
   * Comparison query used by updateIfChanged, bound with the key at 1 and 2 and the 27 widget
   * fields at 3 to 29; a returned row is read as the stored row already holding these values.
   */
  protected static final String SQL_UPDATE_CMP =
    messages.getString("SQL_UPDATE_CMP");
    
  /**
   * Log insert bound by insertLog with 32 parameters: the key and 27 fields in the same order as
   * SQL_CREATE, then user, timestamp and a one-letter mode at 32.
   */
  protected static final String SQL_CREATE_LOG =
    messages.getString("SQL_CREATE_LOG");
    
  /**
   * Sincroniza el VO con la base de datos.
   *
   * @param conn  Conexión a la base de datos.
   * @param vo  Value Object a sincronizar.
   * @param usuario_sistema  Usuario del sistema que realiza el cambio.
   */
  public void synchronizeDB( DBConnection conn,
                             WidgetVo vo, String usuario_sistema) throws DAOException{
    // Codes 1 to 4 form one if/else chain and codes 5 and 6 a second one; since the code equals
    // only one value, at most one operation runs. Any other code, such as 0, runs nothing and just
    // falls through to the reset. Example: code 2 reaches createOrUpdate only.
    if (vo.getEntitySyncType() == 1) {
      create(conn, vo, usuario_sistema);
    } 
    else if (vo.getEntitySyncType() == 2) {
      createOrUpdate( conn, vo, usuario_sistema);
    } 
    else if (vo.getEntitySyncType() == 3) {
      update(conn, vo, usuario_sistema);
    } 
    else if (vo.getEntitySyncType() == 4) {
      updateIfChanged(conn, vo, usuario_sistema);
    }
    if (vo.getEntitySyncType() == 5) {
      delete( conn, vo, usuario_sistema);
    } else if (vo.getEntitySyncType() == 6) {
      deleteLogical( conn, vo, usuario_sistema);
    }
    // Resetting to 0 means a second call with the same value object does nothing. If the chosen
    // operation throws DAOException this line is not reached, so the code keeps its value.
    vo.setEntitySyncType(0);
  }
  
  
  /**
   * Inserts a new row. The widget id in the value object is replaced by a freshly generated one,
   * and regUser and regDate are set on it, so the caller sees all three after return.
   */
  private void create(  DBConnection conn,
                        WidgetVo vo, String usuario_sistema) throws DAOException {
    PreparedStatement ps = null;
                     
    try {
      // The statement is built over the connection returned by the inherited getDBConnection for
      // conn; the other write methods obtain theirs the same way.
      ps = StatementFactory.getStatement(getDBConnection(conn),
                                           SQL_CREATE, true);
                     
      // Integer fields are checked before unboxing because intValue on a null Integer throws
      // NullPointerException; a null becomes an SQL NULL of type INTEGER instead. The same pattern
      // repeats for every Integer field in each method below.
      if (vo.getEnvId() != null) {
        ps.setInt(1, vo.getEnvId().intValue());
      } else {
        ps.setNull(1, Types.INTEGER);
      }
      // The id comes from ObjectIDGenerator under the key "WidgetVo" and is stored in the value
      // object before binding, so the inserted row and the log row written afterwards carry the
      // same id. The check below binds NULL if the generator returns null.
      vo.setWidId( ObjectIDGenerator.getObjectId("WidgetVo"));
      if (vo.getWidId() != null) {
        ps.setInt(2, vo.getWidId().intValue());
      } else {
        ps.setNull(2, Types.INTEGER);
      }
      ps.setString(3, vo.getWidName());
      ps.setString(4, vo.getWidTitle());
      ps.setString(5, vo.getWidDesc());
      if (vo.getWidType() != null) {
        ps.setInt(6, vo.getWidType().intValue());
      } else {
        ps.setNull(6, Types.INTEGER);
      }
      if (vo.getWidSrcType() != null) {
        ps.setInt(7, vo.getWidSrcType().intValue());
      } else {
        ps.setNull(7, Types.INTEGER);
      }
      if (vo.getWidSrcId() != null) {
        ps.setInt(8, vo.getWidSrcId().intValue());
      } else {
        ps.setNull(8, Types.INTEGER);
      }
      if (vo.getWidParId() != null) {
        ps.setInt(9, vo.getWidParId().intValue());
      } else {
        ps.setNull(9, Types.INTEGER);
      }
      ps.setString(10, vo.getWidParOutName());
      if (vo.getWidRefresh() != null) {
        ps.setInt(11, vo.getWidRefresh().intValue());
      } else {
        ps.setNull(11, Types.INTEGER);
      }
      if (vo.getWidRefType() != null) {
        ps.setInt(12, vo.getWidRefType().intValue());
      } else {
        ps.setNull(12, Types.INTEGER);
      }
      if (vo.getWidKpiType() != null) {
        ps.setInt(13, vo.getWidKpiType().intValue());
      } else {
        ps.setNull(13, Types.INTEGER);
      }
      if (vo.getWidKpiStyle() != null) {
        ps.setInt(14, vo.getWidKpiStyle().intValue());
      } else {
        ps.setNull(14, Types.INTEGER);
      }
      if (vo.getWidKpiMin() != null) {
        ps.setInt(15, vo.getWidKpiMin().intValue());
      } else {
        ps.setNull(15, Types.INTEGER);
      }
      if (vo.getWidKpiMax() != null) {
        ps.setInt(16, vo.getWidKpiMax().intValue());
      } else {
        ps.setNull(16, Types.INTEGER);
      }
      if (vo.getDshChildId() != null) {
        ps.setInt(17, vo.getDshChildId().intValue());
      } else {
        ps.setNull(17, Types.INTEGER);
      }
      ps.setString(18, vo.getWidValMultiplier());
      if (vo.getWidVwCant() != null) {
        ps.setInt(19, vo.getWidVwCant().intValue());
      } else {
        ps.setNull(19, Types.INTEGER);
      }
      if (vo.getWidStoCant() != null) {
        ps.setInt(20, vo.getWidStoCant().intValue());
      } else {
        ps.setNull(20, Types.INTEGER);
      }
      ps.setString(21, vo.getWidFlags());
      ps.setString(22, vo.getWidMails());
      if (vo.getWidViewMeta() != null) {
        ps.setInt(23, vo.getWidViewMeta().intValue());
      } else {
        ps.setNull(23, Types.INTEGER);
      }
      ps.setString(24, vo.getWidMetaParams());
      ps.setString(25, vo.getWidHisChrtColor());
      ps.setString(26, vo.getWidHisMetaColor());
      ps.setString(27, vo.getWidHisChrtType());
      ps.setString(28, vo.getWidProperties());
      if (vo.getSchBusClaId() != null) {
        ps.setInt(29, vo.getSchBusClaId().intValue());
      } else {
        ps.setNull(29, Types.INTEGER);
      }
      // Stamping the value object first and binding from it keeps the row's REG_USER and REG_DATE
      // equal to what the caller sees; one Date instance supplies both the object field and the
      // timestamp.
      vo.setRegUser(usuario_sistema);
      ps.setString(30, vo.getRegUser());
      vo.setRegDate(new Date());
      ps.setTimestamp(31,
  new java.sql.Timestamp(vo.getRegDate().getTime()));
                     
      ps.execute();
      
      // Reached only when execute returned without SQLException, so a failed insert writes no log
      // entry; mode "I" marks an insert.
      insertLog( conn, vo, usuario_sistema, "I");
    }
    catch (SQLException e) {
      // The SQLException is wrapped in DAOException together with the statement's text form so the
      // failing SQL can be seen in the error.
      throw new DAOException(e, ps.toString());
    } finally {
      // Runs on success and on failure, closing the statement; a failure while closing is also
      // reported as DAOException.
      try {
        ps.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }
  
  /**
   * Looks up the stored row by the value object's key. No row: create runs, which replaces the
   * widget id with a newly generated one. A row that isSame reports as different: update runs. An
   * equal row: nothing is written and no log entry is made.
   */
  private void createOrUpdate(  DBConnection conn,
                                WidgetVo vo, String usuario_sistema)throws DAOException {
    WidgetVo aux = getWidgetVo( conn, vo.getEnvId(), vo.getWidId());
    if (aux == null) {
      create( conn, vo, usuario_sistema);
    } else if ( !aux.isSame(vo)) {
      update( conn, vo, usuario_sistema);
    }
  }
  
  protected void insertLog( DBConnection conn,
                            WidgetVo vo, String usuario_sistema, String modo) throws DAOException {
    // With logging turned off by Parameters.mustLog this returns before any statement is prepared,
    // so create, update and the deletes then write only their main statement.
    if ( !Parameters.mustLog() ){
      return;
    }
    PreparedStatement ps = null;
                     
    try {
      ps = StatementFactory.getStatement(getDBConnection(conn),
                                           SQL_CREATE_LOG, true);
                     
      if (vo.getEnvId() != null) {
        ps.setInt(1, vo.getEnvId().intValue());
      } else {
        ps.setNull(1, Types.INTEGER);
      }
      if (vo.getWidId() != null) {
        ps.setInt(2, vo.getWidId().intValue());
      } else {
        ps.setNull(2, Types.INTEGER);
      }
      ps.setString(3, vo.getWidName());
      ps.setString(4, vo.getWidTitle());
      ps.setString(5, vo.getWidDesc());
      if (vo.getWidType() != null) {
        ps.setInt(6, vo.getWidType().intValue());
      } else {
        ps.setNull(6, Types.INTEGER);
      }
      if (vo.getWidSrcType() != null) {
        ps.setInt(7, vo.getWidSrcType().intValue());
      } else {
        ps.setNull(7, Types.INTEGER);
      }
      if (vo.getWidSrcId() != null) {
        ps.setInt(8, vo.getWidSrcId().intValue());
      } else {
        ps.setNull(8, Types.INTEGER);
      }
      if (vo.getWidParId() != null) {
        ps.setInt(9, vo.getWidParId().intValue());
      } else {
        ps.setNull(9, Types.INTEGER);
      }
      ps.setString(10, vo.getWidParOutName());
      if (vo.getWidRefresh() != null) {
        ps.setInt(11, vo.getWidRefresh().intValue());
      } else {
        ps.setNull(11, Types.INTEGER);
      }
      if (vo.getWidRefType() != null) {
        ps.setInt(12, vo.getWidRefType().intValue());
      } else {
        ps.setNull(12, Types.INTEGER);
      }
      if (vo.getWidKpiType() != null) {
        ps.setInt(13, vo.getWidKpiType().intValue());
      } else {
        ps.setNull(13, Types.INTEGER);
      }
      if (vo.getWidKpiStyle() != null) {
        ps.setInt(14, vo.getWidKpiStyle().intValue());
      } else {
        ps.setNull(14, Types.INTEGER);
      }
      if (vo.getWidKpiMin() != null) {
        ps.setInt(15, vo.getWidKpiMin().intValue());
      } else {
        ps.setNull(15, Types.INTEGER);
      }
      if (vo.getWidKpiMax() != null) {
        ps.setInt(16, vo.getWidKpiMax().intValue());
      } else {
        ps.setNull(16, Types.INTEGER);
      }
      if (vo.getDshChildId() != null) {
        ps.setInt(17, vo.getDshChildId().intValue());
      } else {
        ps.setNull(17, Types.INTEGER);
      }
      ps.setString(18, vo.getWidValMultiplier());
      if (vo.getWidVwCant() != null) {
        ps.setInt(19, vo.getWidVwCant().intValue());
      } else {
        ps.setNull(19, Types.INTEGER);
      }
      if (vo.getWidStoCant() != null) {
        ps.setInt(20, vo.getWidStoCant().intValue());
      } else {
        ps.setNull(20, Types.INTEGER);
      }
      ps.setString(21, vo.getWidFlags());
      ps.setString(22, vo.getWidMails());
      if (vo.getWidViewMeta() != null) {
        ps.setInt(23, vo.getWidViewMeta().intValue());
      } else {
        ps.setNull(23, Types.INTEGER);
      }
      ps.setString(24, vo.getWidMetaParams());
      ps.setString(25, vo.getWidHisChrtColor());
      ps.setString(26, vo.getWidHisMetaColor());
      ps.setString(27, vo.getWidHisChrtType());
      ps.setString(28, vo.getWidProperties());
      if (vo.getSchBusClaId() != null) {
        ps.setInt(29, vo.getSchBusClaId().intValue());
      } else {
        ps.setNull(29, Types.INTEGER);
      }
      // The user comes from the parameter and the timestamp is a new Date taken here, not the
      // value object's regUser and regDate, so the log time can differ slightly from the row's
      // REG_DATE written just before.
      ps.setString(30, usuario_sistema);
      ps.setTimestamp(31, new Timestamp( (new Date()).getTime()));
      // The mode letter is passed in by the caller: "I" from create, "U" from update, and "D" from
      // both delete and deleteLogical.
      ps.setString(32, modo);

      ps.execute();
    }
    catch (SQLException e) {
      throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }
  
  /**
   * Rewrites every non-key column of the row with the value object's environment id and widget id;
   * the key is bound last because the statement's key placeholders come after the data ones.
   */
  private void update(  DBConnection conn,
                        WidgetVo vo, String usuario_sistema) throws DAOException{
    PreparedStatement ps = null;
                     
    try {
      ps = StatementFactory.getStatement(getDBConnection(conn),
                                           SQL_UPDATE, true);
                     
      ps.setString(1, vo.getWidName());
      ps.setString(2, vo.getWidTitle());
      ps.setString(3, vo.getWidDesc());
      if (vo.getWidType() != null) {
        ps.setInt(4, vo.getWidType().intValue());
      } else {
        ps.setNull(4, Types.INTEGER);
      }
      if (vo.getWidSrcType() != null) {
        ps.setInt(5, vo.getWidSrcType().intValue());
      } else {
        ps.setNull(5, Types.INTEGER);
      }
      if (vo.getWidSrcId() != null) {
        ps.setInt(6, vo.getWidSrcId().intValue());
      } else {
        ps.setNull(6, Types.INTEGER);
      }
      if (vo.getWidParId() != null) {
        ps.setInt(7, vo.getWidParId().intValue());
      } else {
        ps.setNull(7, Types.INTEGER);
      }
      ps.setString(8, vo.getWidParOutName());
      if (vo.getWidRefresh() != null) {
        ps.setInt(9, vo.getWidRefresh().intValue());
      } else {
        ps.setNull(9, Types.INTEGER);
      }
      if (vo.getWidRefType() != null) {
        ps.setInt(10, vo.getWidRefType().intValue());
      } else {
        ps.setNull(10, Types.INTEGER);
      }
      if (vo.getWidKpiType() != null) {
        ps.setInt(11, vo.getWidKpiType().intValue());
      } else {
        ps.setNull(11, Types.INTEGER);
      }
      if (vo.getWidKpiStyle() != null) {
        ps.setInt(12, vo.getWidKpiStyle().intValue());
      } else {
        ps.setNull(12, Types.INTEGER);
      }
      if (vo.getWidKpiMin() != null) {
        ps.setInt(13, vo.getWidKpiMin().intValue());
      } else {
        ps.setNull(13, Types.INTEGER);
      }
      if (vo.getWidKpiMax() != null) {
        ps.setInt(14, vo.getWidKpiMax().intValue());
      } else {
        ps.setNull(14, Types.INTEGER);
      }
      if (vo.getDshChildId() != null) {
        ps.setInt(15, vo.getDshChildId().intValue());
      } else {
        ps.setNull(15, Types.INTEGER);
      }
      ps.setString(16, vo.getWidValMultiplier());
      if (vo.getWidVwCant() != null) {
        ps.setInt(17, vo.getWidVwCant().intValue());
      } else {
        ps.setNull(17, Types.INTEGER);
      }
      if (vo.getWidStoCant() != null) {
        ps.setInt(18, vo.getWidStoCant().intValue());
      } else {
        ps.setNull(18, Types.INTEGER);
      }
      ps.setString(19, vo.getWidFlags());
      ps.setString(20, vo.getWidMails());
      if (vo.getWidViewMeta() != null) {
        ps.setInt(21, vo.getWidViewMeta().intValue());
      } else {
        ps.setNull(21, Types.INTEGER);
      }
      ps.setString(22, vo.getWidMetaParams());
      ps.setString(23, vo.getWidHisChrtColor());
      ps.setString(24, vo.getWidHisMetaColor());
      ps.setString(25, vo.getWidHisChrtType());
      ps.setString(26, vo.getWidProperties());
      if (vo.getSchBusClaId() != null) {
        ps.setInt(27, vo.getSchBusClaId().intValue());
      } else {
        ps.setNull(27, Types.INTEGER);
      }
      // As in create, the value object is stamped with the acting user and current time before
      // binding, overwriting whatever regUser and regDate it held.
      vo.setRegUser(usuario_sistema);
      ps.setString(28, vo.getRegUser());
      vo.setRegDate(new Date());
      ps.setTimestamp(29,
  new java.sql.Timestamp(vo.getRegDate().getTime()));
      // Key at 30 and 31; a null environment id or widget id is bound as NULL.
      if (vo.getEnvId() != null) {
        ps.setInt(30, vo.getEnvId().intValue());
      } else {
        ps.setNull(30, Types.INTEGER);
      }
      if (vo.getWidId() != null) {
        ps.setInt(31, vo.getWidId().intValue());
      } else {
        ps.setNull(31, Types.INTEGER);
      }

      ps.execute();
      // The update count returned by the statement is not examined, so mode "U" is logged after
      // any execute that raises no SQLException, including one that matched no row.
      insertLog( conn, vo, usuario_sistema, "U");
    }
    catch (SQLException e) {
      throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }
  
  /**
   * Avoids a write when the stored row already holds the same values: the comparison query is run
   * first and update is called only when it returns no row.
   */
  private void updateIfChanged( DBConnection conn,
                                WidgetVo vo,
                                String usuario_sistema) throws DAOException{
    PreparedStatement ps = null;
    ResultSet rs =null;
                     
    try {
      ps = StatementFactory.getStatement(getDBConnection(conn),
                                           SQL_UPDATE_CMP, true);
                     
      if (vo.getEnvId() != null) {
        ps.setInt(1, vo.getEnvId().intValue());
      } else {
        ps.setNull(1, Types.INTEGER);
      }
      if (vo.getWidId() != null) {
        ps.setInt(2, vo.getWidId().intValue());
      } else {
        ps.setNull(2, Types.INTEGER);
      }
      ps.setString(3, vo.getWidName());
      ps.setString(4, vo.getWidTitle());
      ps.setString(5, vo.getWidDesc());
      if (vo.getWidType() != null) {
        ps.setInt(6, vo.getWidType().intValue());
      } else {
        ps.setNull(6, Types.INTEGER);
      }
      if (vo.getWidSrcType() != null) {
        ps.setInt(7, vo.getWidSrcType().intValue());
      } else {
        ps.setNull(7, Types.INTEGER);
      }
      if (vo.getWidSrcId() != null) {
        ps.setInt(8, vo.getWidSrcId().intValue());
      } else {
        ps.setNull(8, Types.INTEGER);
      }
      if (vo.getWidParId() != null) {
        ps.setInt(9, vo.getWidParId().intValue());
      } else {
        ps.setNull(9, Types.INTEGER);
      }
      ps.setString(10, vo.getWidParOutName());
      if (vo.getWidRefresh() != null) {
        ps.setInt(11, vo.getWidRefresh().intValue());
      } else {
        ps.setNull(11, Types.INTEGER);
      }
      if (vo.getWidRefType() != null) {
        ps.setInt(12, vo.getWidRefType().intValue());
      } else {
        ps.setNull(12, Types.INTEGER);
      }
      if (vo.getWidKpiType() != null) {
        ps.setInt(13, vo.getWidKpiType().intValue());
      } else {
        ps.setNull(13, Types.INTEGER);
      }
      if (vo.getWidKpiStyle() != null) {
        ps.setInt(14, vo.getWidKpiStyle().intValue());
      } else {
        ps.setNull(14, Types.INTEGER);
      }
      if (vo.getWidKpiMin() != null) {
        ps.setInt(15, vo.getWidKpiMin().intValue());
      } else {
        ps.setNull(15, Types.INTEGER);
      }
      if (vo.getWidKpiMax() != null) {
        ps.setInt(16, vo.getWidKpiMax().intValue());
      } else {
        ps.setNull(16, Types.INTEGER);
      }
      if (vo.getDshChildId() != null) {
        ps.setInt(17, vo.getDshChildId().intValue());
      } else {
        ps.setNull(17, Types.INTEGER);
      }
      ps.setString(18, vo.getWidValMultiplier());
      if (vo.getWidVwCant() != null) {
        ps.setInt(19, vo.getWidVwCant().intValue());
      } else {
        ps.setNull(19, Types.INTEGER);
      }
      if (vo.getWidStoCant() != null) {
        ps.setInt(20, vo.getWidStoCant().intValue());
      } else {
        ps.setNull(20, Types.INTEGER);
      }
      ps.setString(21, vo.getWidFlags());
      ps.setString(22, vo.getWidMails());
      if (vo.getWidViewMeta() != null) {
        ps.setInt(23, vo.getWidViewMeta().intValue());
      } else {
        ps.setNull(23, Types.INTEGER);
      }
      ps.setString(24, vo.getWidMetaParams());
      ps.setString(25, vo.getWidHisChrtColor());
      ps.setString(26, vo.getWidHisMetaColor());
      ps.setString(27, vo.getWidHisChrtType());
      ps.setString(28, vo.getWidProperties());
      if (vo.getSchBusClaId() != null) {
        ps.setInt(29, vo.getSchBusClaId().intValue());
      } else {
        ps.setNull(29, Types.INTEGER);
      }

      // The comparison statement is still open when update prepares and runs its own statement on
      // the same connection; it is closed in the finally block below.
      rs= ps.executeQuery();
      // No row means no stored row matches the key with these values, either because some field
      // differs or because no row has this key; both cases go to update. Example: a row whose
      // WID_TITLE differs from getWidTitle returns nothing, so update runs and logs "U".
      if (!rs.next()) {
        update( conn,vo, usuario_sistema );
      }
    } catch (SQLException e) {
      throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    
  }
  
  /**
   * Physical delete by key only. The log row is then filled from the value object's in-memory
   * fields, not from the row that was removed.
   */
  private void delete(DBConnection conn,
                      WidgetVo vo, String usuario_sistema) throws DAOException{
    PreparedStatement ps = null;
                     
    try {
      ps = StatementFactory.getStatement(getDBConnection(conn),
                                           SQL_DELETE, true);
                     
      if (vo.getEnvId() != null) {
        ps.setInt(1, vo.getEnvId().intValue());
      } else {
        ps.setNull(1, Types.INTEGER);
      }
      if (vo.getWidId() != null) {
        ps.setInt(2, vo.getWidId().intValue());
      } else {
        ps.setNull(2, Types.INTEGER);
      }

      ps.execute();

      insertLog( conn,vo,usuario_sistema, "D");
    }
    catch (SQLException e) {
      throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }
  
  /**
   * Runs the same statement text as update, with the same 31-parameter order, but takes user and
   * timestamp straight from the parameter and a new Date, leaving the value object's regUser and
   * regDate unchanged; it logs with mode "D" rather than "U".
   */
  private void deleteLogical( DBConnection conn,
                              WidgetVo vo,
                              String usuario_sistema) throws DAOException{
    PreparedStatement ps = null;
                     
    try {
      ps = StatementFactory.getStatement(getDBConnection(conn),
                                           SQL_DELETE_LOGICAL, true);
                     
      ps.setString(1, vo.getWidName());
      ps.setString(2, vo.getWidTitle());
      ps.setString(3, vo.getWidDesc());
      if (vo.getWidType() != null) {
        ps.setInt(4, vo.getWidType().intValue());
      } else {
        ps.setNull(4, Types.INTEGER);
      }
      if (vo.getWidSrcType() != null) {
        ps.setInt(5, vo.getWidSrcType().intValue());
      } else {
        ps.setNull(5, Types.INTEGER);
      }
      if (vo.getWidSrcId() != null) {
        ps.setInt(6, vo.getWidSrcId().intValue());
      } else {
        ps.setNull(6, Types.INTEGER);
      }
      if (vo.getWidParId() != null) {
        ps.setInt(7, vo.getWidParId().intValue());
      } else {
        ps.setNull(7, Types.INTEGER);
      }
      ps.setString(8, vo.getWidParOutName());
      if (vo.getWidRefresh() != null) {
        ps.setInt(9, vo.getWidRefresh().intValue());
      } else {
        ps.setNull(9, Types.INTEGER);
      }
      if (vo.getWidRefType() != null) {
        ps.setInt(10, vo.getWidRefType().intValue());
      } else {
        ps.setNull(10, Types.INTEGER);
      }
      if (vo.getWidKpiType() != null) {
        ps.setInt(11, vo.getWidKpiType().intValue());
      } else {
        ps.setNull(11, Types.INTEGER);
      }
      if (vo.getWidKpiStyle() != null) {
        ps.setInt(12, vo.getWidKpiStyle().intValue());
      } else {
        ps.setNull(12, Types.INTEGER);
      }
      if (vo.getWidKpiMin() != null) {
        ps.setInt(13, vo.getWidKpiMin().intValue());
      } else {
        ps.setNull(13, Types.INTEGER);
      }
      if (vo.getWidKpiMax() != null) {
        ps.setInt(14, vo.getWidKpiMax().intValue());
      } else {
        ps.setNull(14, Types.INTEGER);
      }
      if (vo.getDshChildId() != null) {
        ps.setInt(15, vo.getDshChildId().intValue());
      } else {
        ps.setNull(15, Types.INTEGER);
      }
      ps.setString(16, vo.getWidValMultiplier());
      if (vo.getWidVwCant() != null) {
        ps.setInt(17, vo.getWidVwCant().intValue());
      } else {
        ps.setNull(17, Types.INTEGER);
      }
      if (vo.getWidStoCant() != null) {
        ps.setInt(18, vo.getWidStoCant().intValue());
      } else {
        ps.setNull(18, Types.INTEGER);
      }
      ps.setString(19, vo.getWidFlags());
      ps.setString(20, vo.getWidMails());
      if (vo.getWidViewMeta() != null) {
        ps.setInt(21, vo.getWidViewMeta().intValue());
      } else {
        ps.setNull(21, Types.INTEGER);
      }
      ps.setString(22, vo.getWidMetaParams());
      ps.setString(23, vo.getWidHisChrtColor());
      ps.setString(24, vo.getWidHisMetaColor());
      ps.setString(25, vo.getWidHisChrtType());
      ps.setString(26, vo.getWidProperties());
      if (vo.getSchBusClaId() != null) {
        ps.setInt(27, vo.getSchBusClaId().intValue());
      } else {
        ps.setNull(27, Types.INTEGER);
      }
      ps.setString(28, usuario_sistema);
      ps.setTimestamp( 29, new Timestamp( (new Date()).getTime()) );
      // Key at 30 and 31, the same positions update uses.
      if (vo.getEnvId() != null) {
        ps.setInt(30, vo.getEnvId().intValue());
      } else {
        ps.setNull(30, Types.INTEGER);
      }
      if (vo.getWidId() != null) {
        ps.setInt(31, vo.getWidId().intValue());
      } else {
        ps.setNull(31, Types.INTEGER);
      }

      ps.execute();
      // Logged with mode "D", the same letter physical delete writes, so the log row's mode alone
      // does not separate the two.
      insertLog( conn,vo,usuario_sistema, "D");
    }
    catch (SQLException e) {
      throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }
  
  /**
   * Carga un elemento de la base de datos.
   *
   * @param conn Conexión a la base de datos.
   * @param envId Identificador del entorno.
   * @param wid Identificador del widget.
   */
  public WidgetVo getWidgetVo( DBConnection conn,
                               Integer envId,
                               Integer wid) throws DAOException{
    // Stays null unless the query returns a row, so null means no row matched the key. A null
    // envId or wid is bound as SQL NULL.
    WidgetVo vo = null;
    PreparedStatement ps = null;
    ResultSet rs =null ;
                     
    try {
      ps = StatementFactory.getStatement(getDBConnection(conn),
                                           SQL_FINDBYPRIMARYKEY, true);
                     
      if (envId != null) {
        ps.setInt(1, envId.intValue());
      } else {
        ps.setNull(1, Types.INTEGER);
      }
      if (wid != null) {
        ps.setInt(2, wid.intValue());
      } else {
        ps.setNull(2, Types.INTEGER);
      }
      rs = ps.executeQuery();
      // Only the first row is mapped; any further rows from the query are not read.
      if (rs.next()) {
        vo = createWidgetVo(conn, rs);
      }
    }
    catch (SQLException e) {
      throw new DAOException(e, ps.toString());
    } finally {
      try {
        ps.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return vo;
  }
  
  /**
   * Builds a new value object from the result set's current row. Each Integer column is tested
   * with getString first because getInt returns 0 for SQL NULL; this keeps NULL as an unset (null)
   * field. Example: WID_KPI_MIN NULL leaves widKpiMin null, while a stored 0 gives Integer 0. The
   * widget id is read from the column WID_ID_AUTO.
   */
  protected WidgetVo createWidgetVo( DBConnection conn,
                                     ResultSet rs) throws DAOException,SQLException {
    WidgetVo aux=new WidgetVo();
    if (rs.getString("ENV_ID") != null) {
      aux.setEnvId( new Integer(rs.getInt("ENV_ID" )));
    }
    if (rs.getString("WID_ID_AUTO") != null) {
      aux.setWidId( new Integer(rs.getInt("WID_ID_AUTO" )));
    }
    aux.setWidName(rs.getString("WID_NAME"));
    aux.setWidTitle(rs.getString("WID_TITLE"));
    aux.setWidDesc(rs.getString("WID_DESC"));
    if (rs.getString("WID_TYPE") != null) {
      aux.setWidType( new Integer(rs.getInt("WID_TYPE" )));
    }
    if (rs.getString("WID_SRC_TYPE") != null) {
      aux.setWidSrcType( new Integer(rs.getInt("WID_SRC_TYPE" )));
    }
    if (rs.getString("WID_SRC_ID") != null) {
      aux.setWidSrcId( new Integer(rs.getInt("WID_SRC_ID" )));
    }
    if (rs.getString("WID_PAR_ID") != null) {
      aux.setWidParId( new Integer(rs.getInt("WID_PAR_ID" )));
    }
    aux.setWidParOutName(rs.getString("WID_PAR_OUT_NAME"));
    if (rs.getString("WID_REFRESH") != null) {
      aux.setWidRefresh( new Integer(rs.getInt("WID_REFRESH" )));
    }
    if (rs.getString("WID_REF_TYPE") != null) {
      aux.setWidRefType( new Integer(rs.getInt("WID_REF_TYPE" )));
    }
    if (rs.getString("WID_KPI_TYPE") != null) {
      aux.setWidKpiType( new Integer(rs.getInt("WID_KPI_TYPE" )));
    }
    if (rs.getString("WID_KPI_STYLE") != null) {
      aux.setWidKpiStyle( new Integer(rs.getInt("WID_KPI_STYLE" )));
    }
    if (rs.getString("WID_KPI_MIN") != null) {
      aux.setWidKpiMin( new Integer(rs.getInt("WID_KPI_MIN" )));
    }
    if (rs.getString("WID_KPI_MAX") != null) {
      aux.setWidKpiMax( new Integer(rs.getInt("WID_KPI_MAX" )));
    }
    if (rs.getString("DSH_CHILD_ID") != null) {
      aux.setDshChildId( new Integer(rs.getInt("DSH_CHILD_ID" )));
    }
    aux.setWidValMultiplier(rs.getString("WID_VAL_MULTIPLIER"));
    if (rs.getString("WID_VW_CANT") != null) {
      aux.setWidVwCant( new Integer(rs.getInt("WID_VW_CANT" )));
    }
    if (rs.getString("WID_STO_CANT") != null) {
      aux.setWidStoCant( new Integer(rs.getInt("WID_STO_CANT" )));
    }
    aux.setWidFlags(rs.getString("WID_FLAGS"));
    aux.setWidMails(rs.getString("WID_MAILS"));
    if (rs.getString("WID_VIEW_META") != null) {
      aux.setWidViewMeta( new Integer(rs.getInt("WID_VIEW_META" )));
    }
    aux.setWidMetaParams(rs.getString("WID_META_PARAMS"));
    aux.setWidHisChrtColor(rs.getString("WID_HIS_CHRT_COLOR"));
    aux.setWidHisMetaColor(rs.getString("WID_HIS_META_COLOR"));
    aux.setWidHisChrtType(rs.getString("WID_HIS_CHRT_TYPE"));
    aux.setWidProperties(rs.getString("WID_PROPERTIES"));
    if (rs.getString("SCH_BUS_CLA_ID") != null) {
      aux.setSchBusClaId( new Integer(rs.getInt("SCH_BUS_CLA_ID" )));
    }
    aux.setRegUser(rs.getString("REG_USER"));
    // getTimestamp returns null for a NULL column, so regDate is null when REG_DATE is unset.
    aux.setRegDate(rs.getTimestamp("REG_DATE"));
    return aux;
  }
  
  /**
   * Fills an existing value object instead of creating one. An Integer field whose column is NULL
   * is left as it was in aux, while String fields, regUser and regDate are always assigned and so
   * become null when their column is NULL. Example: aux with widType 3 and a NULL WID_TYPE keeps
   * 3, but a NULL WID_NAME sets widName to null.
   */
  protected void createWidgetVo(ResultSet rs,  WidgetVo aux) throws DAOException,SQLException {
    if (rs.getString("ENV_ID") != null) {
      aux.setEnvId( new Integer(rs.getInt("ENV_ID" )));
    }
    if (rs.getString("WID_ID_AUTO") != null) {
      aux.setWidId( new Integer(rs.getInt("WID_ID_AUTO" )));
    }
    aux.setWidName(rs.getString("WID_NAME"));
    aux.setWidTitle(rs.getString("WID_TITLE"));
    aux.setWidDesc(rs.getString("WID_DESC"));
    if (rs.getString("WID_TYPE") != null) {
      aux.setWidType( new Integer(rs.getInt("WID_TYPE" )));
    }
    if (rs.getString("WID_SRC_TYPE") != null) {
      aux.setWidSrcType( new Integer(rs.getInt("WID_SRC_TYPE" )));
    }
    if (rs.getString("WID_SRC_ID") != null) {
      aux.setWidSrcId( new Integer(rs.getInt("WID_SRC_ID" )));
    }
    if (rs.getString("WID_PAR_ID") != null) {
      aux.setWidParId( new Integer(rs.getInt("WID_PAR_ID" )));
    }
    aux.setWidParOutName(rs.getString("WID_PAR_OUT_NAME"));
    if (rs.getString("WID_REFRESH") != null) {
      aux.setWidRefresh( new Integer(rs.getInt("WID_REFRESH" )));
    }
    if (rs.getString("WID_REF_TYPE") != null) {
      aux.setWidRefType( new Integer(rs.getInt("WID_REF_TYPE" )));
    }
    if (rs.getString("WID_KPI_TYPE") != null) {
      aux.setWidKpiType( new Integer(rs.getInt("WID_KPI_TYPE" )));
    }
    if (rs.getString("WID_KPI_STYLE") != null) {
      aux.setWidKpiStyle( new Integer(rs.getInt("WID_KPI_STYLE" )));
    }
    if (rs.getString("WID_KPI_MIN") != null) {
      aux.setWidKpiMin( new Integer(rs.getInt("WID_KPI_MIN" )));
    }
    if (rs.getString("WID_KPI_MAX") != null) {
      aux.setWidKpiMax( new Integer(rs.getInt("WID_KPI_MAX" )));
    }
    if (rs.getString("DSH_CHILD_ID") != null) {
      aux.setDshChildId( new Integer(rs.getInt("DSH_CHILD_ID" )));
    }
    aux.setWidValMultiplier(rs.getString("WID_VAL_MULTIPLIER"));
    if (rs.getString("WID_VW_CANT") != null) {
      aux.setWidVwCant( new Integer(rs.getInt("WID_VW_CANT" )));
    }
    if (rs.getString("WID_STO_CANT") != null) {
      aux.setWidStoCant( new Integer(rs.getInt("WID_STO_CANT" )));
    }
    aux.setWidFlags(rs.getString("WID_FLAGS"));
    aux.setWidMails(rs.getString("WID_MAILS"));
    if (rs.getString("WID_VIEW_META") != null) {
      aux.setWidViewMeta( new Integer(rs.getInt("WID_VIEW_META" )));
    }
    aux.setWidMetaParams(rs.getString("WID_META_PARAMS"));
    aux.setWidHisChrtColor(rs.getString("WID_HIS_CHRT_COLOR"));
    aux.setWidHisMetaColor(rs.getString("WID_HIS_META_COLOR"));
    aux.setWidHisChrtType(rs.getString("WID_HIS_CHRT_TYPE"));
    aux.setWidProperties(rs.getString("WID_PROPERTIES"));
    if (rs.getString("SCH_BUS_CLA_ID") != null) {
      aux.setSchBusClaId( new Integer(rs.getInt("SCH_BUS_CLA_ID" )));
    }
    aux.setRegUser(rs.getString("REG_USER"));
    aux.setRegDate(rs.getTimestamp("REG_DATE"));
  }
  
}
