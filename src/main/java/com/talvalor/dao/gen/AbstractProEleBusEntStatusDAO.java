/*
 * Persists ProEleBusEntStatusVo records, which are keyed by seven integer fields from EnvId
 * through EvtId, and writes an audit row after each change when logging is enabled. synchronizeDB
 * reads the sync type from the value object and dispatches to one private routine: create, upsert,
 * update, conditional update, delete or logical delete. It then resets the type to 0. Each routine
 * builds a PreparedStatement from SQL text loaded once from the messages bundle, binds parameters
 * by position, executes it and then calls insertLog with an operation code. The key lookup and the
 * two row-mapping methods turn a ResultSet row back into a value object, and upsertRecord uses
 * that lookup to choose between insert and update.
 */
package com.talvalor.dao.gen;

import com.talvalor.Parameters;
import com.talvalor.vo.ProEleBusEntStatusVo;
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

/*
 * ARCHIVO: AbstractProEleBusEntStatusDAO.java
 * DESCRIPCION: Abstract Data Access Object para la tabla PRO_ELE_BUS_ENT_STATUS
 *
 */
public abstract class AbstractProEleBusEntStatusDAO extends ConnectionDAO {

  /**
   * Every SQL constant below is read from this bundle by key, once, during class initialization,
   * so changing a statement means changing its bundle entry rather than this class.
   */
  private static I18N messages = new I18N(
    "com.talvalor.dao.gen.ProEleBusEntStatusDAO");

  /**************
   * Querys SQL *
   **************/

  protected final static String SQL_CREATE = 
    messages.getString("SQL_CREATE");

  /**
   * Selects by all seven key fields, bound as parameters 1 to 7 in the order EnvId, ProId,
   * ProVerId, ProEleId, BusEntId, EntStaId, EvtId.
   */
  protected final static String SQL_FINDBYPRIMARYKEY =
    messages.getString("SQL_FINDBYPRIMARYKEY");
    
  protected final static String SQL_UPDATE = 
    messages.getString("SQL_UPDATE");

  /**
   * Read from the SQL_REMOVE key; it takes only the seven key parameters.
   */
  protected final static String SQL_DELETE = 
    messages.getString("SQL_REMOVE");
    
  /**
   * Loads the same SQL_UPDATE text as SQL_UPDATE, so deleteLogically binds the same 14 parameters
   * in the same order as updateRecord and differs only in the status value it writes.
   */
  protected final static String SQL_DELETE_LOGICAL = 
    messages.getString("SQL_UPDATE");
    
  /**
   * Comparison query used by updateUnlessCompleted with 12 parameters; any row it returns
   * suppresses the update.
   */
  protected final static String SQL_UPDATE_CMP = 
    messages.getString("SQL_UPDATE_CMP");
    
  /**
   * Audit insert with 15 parameters: the 14 record values plus the operation code.
   */
  protected final static String SQL_CREATE_LOG = 
    messages.getString("SQL_CREATE_LOG");

  /**
   * Sincroniza el registro en la base de datos 
   *
   * @param conn
   *          Conexion a la base de datos, no debe ser null.
   * @param vo
   *          Dto a persistir.
   * @param username
   *          Nombre del usuario que realiza la operacion
   * @throws DAOException
   */
  public void synchronizeDB(DBConnection conn, ProEleBusEntStatusVo vo, 
         String username) throws DAOException {    
    
    //Inserta o sobreescribe el registro
    if (vo.getEntitySyncType() == 1) {
      
      // Type 1 inserts without first checking for an existing row.
      createRecord(conn, vo, username);
    
    } else if (vo.getEntitySyncType() == 2) {
      
      // Type 2 looks the row up first, then inserts, updates or does nothing depending on what it
      // finds.
      upsertRecord(conn, vo, username);
    
    } else if (vo.getEntitySyncType() == 3) {
    
      // Type 3 updates unconditionally, and because updateRecord writes status 0, it also
      // reactivates a logically deleted row.
      updateRecord(conn, vo, username);
    
    } else if (vo.getEntitySyncType() == 4) {
      
      // Type 4 updates only when the comparison query finds no matching row.
      updateUnlessCompleted(conn, vo, username);
      
    }
    
    //Elimina el registro
    if (vo.getEntitySyncType() == 5) {
      
      // The two chains test disjoint values, so at most one branch runs in total; type 5 removes
      // the row physically.
      deleteRecord(conn, vo, username);
    
    } else if (vo.getEntitySyncType() == 6) {
            
      // Type 6 keeps the row and writes status 1 instead; upsertRecord later treats status 1 as a
      // reason to rewrite the row.
      deleteLogically(conn, vo, username);
    
    }
    
    // The reset happens for any type, including values that matched no branch, so a second call on
    // the same object does nothing. If a routine throws, this line is skipped and the type is
    // kept.
    vo.setEntitySyncType(0);    
  
  }
  
  /**
   * Inserts the record and then its audit row with code I. The object's RegUser, RegStatus and
   * RegDate are overwritten before binding, so afterwards the object matches what was stored.
   */
  private void createRecord(DBConnection conn, ProEleBusEntStatusVo vo, 
         String username) throws DAOException {    
    
    PreparedStatement ps = null;

    try {
      ps = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE, true);
      
      // Each nullable Integer is bound as SQL NULL when absent, because setInt takes a primitive
      // and unboxing a null would throw.
      if (vo.getEnvId() != null) 
        ps.setInt(1, vo.getEnvId());
      else
        ps.setNull(1, Types.INTEGER);
      

      if (vo.getProId() != null) 
        ps.setInt(2, vo.getProId());
      else
        ps.setNull(2, Types.INTEGER);
      

      if (vo.getProVerId() != null) 
        ps.setInt(3, vo.getProVerId());
      else
        ps.setNull(3, Types.INTEGER);
      

      if (vo.getProEleId() != null) 
        ps.setInt(4, vo.getProEleId());
      else
        ps.setNull(4, Types.INTEGER);
      

      if (vo.getBusEntId() != null) 
        ps.setInt(5, vo.getBusEntId());
      else
        ps.setNull(5, Types.INTEGER);
      

      if (vo.getEntStaId() != null) 
        ps.setInt(6, vo.getEntStaId());
      else
        ps.setNull(6, Types.INTEGER);
      

      if (vo.getEvtId() != null) 
        ps.setInt(7, vo.getEvtId());
      else
        ps.setNull(7, Types.INTEGER);
      

      if (vo.getProEleBusEntStaOrder() != null) 
        ps.setInt(8, vo.getProEleBusEntStaOrder());
      else
        ps.setNull(8, Types.INTEGER);
      

      // Text columns need no null branch, since setString accepts a null reference.
      ps.setString(9, vo.getProEleBusEntStaEvalCond());

      ps.setString(10, vo.getProEleBusEntStaEvalSql());

      // Audit values come from this call, not from the caller's object: the user comes from
      // username, the status is 0 and the time is the current time.
      vo.setRegUser(username);
      ps.setString(11, vo.getRegUser());
      vo.setRegStatus(0);
      ps.setInt(12, vo.getRegStatus());
      vo.setRegDate(new Date());
      // The Timestamp is built from the same Date stored on the object, so the object and the row
      // carry identical times.
      ps.setTimestamp(13, new Timestamp(vo.getRegDate().getTime()) );

      ps.setString(14, vo.getProEleBusEntStaDoc());

      // insertLog throws DAOException rather than SQLException, so a logging failure passes the
      // catch below unwrapped; the finally block still closes the statement.
      ps.execute();
      
      //Registra el log
      insertLog(conn, vo, username, "I");  
    } catch (SQLException e) {
      // The message carries the statement's toString when the statement exists, otherwise the raw
      // SQL text, because getStatement itself may be what failed.
      throw new DAOException(e, ps != null ? ps.toString() : SQL_CREATE);
    } finally {
      try {
        // A failure while closing raises its own DAOException, which replaces any exception
        // already propagating from the try block.
        if (ps != null) ps.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
  
  }
  
  /**
   * No stored row means insert. A stored row that differs (isSame false) or has status 1 is
   * rewritten by updateRecord, which resets the status to 0. An identical row with any other
   * status is left as it is, and no audit row is written.
   */
  private void upsertRecord(DBConnection conn, ProEleBusEntStatusVo vo, 
          String username) throws DAOException {
    
     // The seven key fields of vo form the lookup key; a null key field is bound as SQL NULL here
     // as well.
     ProEleBusEntStatusVo vo2 = getProEleBusEntStatusVo(conn, vo.getEnvId(), vo.getProId(), 
        vo.getProVerId(), vo.getProEleId(), vo.getBusEntId(), vo.getEntStaId(), vo.getEvtId());
     // Example: a row that was logically deleted (status 1) and has unchanged values still fails
     // the identity test here, so type 2 revives it with status 0.
     if (vo2 == null) 
       createRecord(conn, vo, username); 
     else if (!vo2.isSame(vo) || vo2.getRegStatus().intValue() == 1) 
       updateRecord(conn, vo, username);     
  }
  
  /**
   * Protected so subclasses can log their own operations. The codes used in this class are I, U
   * and D, and physical and logical deletes share D.
   */
  protected void insertLog(DBConnection conn, ProEleBusEntStatusVo vo, 
          String username, String opType) throws DAOException {
    
    // With logging switched off, nothing is prepared or written, and every caller continues
    // normally.
    if (!Parameters.mustLog())
      return;
    
    PreparedStatement ps = null;

    try {
      ps = StatementFactory.getStatement(getDBConnection(conn), SQL_CREATE_LOG, true);
      
      if (vo.getEnvId() != null) 
        ps.setInt(1, vo.getEnvId());
      else
        ps.setNull(1, Types.INTEGER);
      

      if (vo.getProId() != null) 
        ps.setInt(2, vo.getProId());
      else
        ps.setNull(2, Types.INTEGER);
      

      if (vo.getProVerId() != null) 
        ps.setInt(3, vo.getProVerId());
      else
        ps.setNull(3, Types.INTEGER);
      

      if (vo.getProEleId() != null) 
        ps.setInt(4, vo.getProEleId());
      else
        ps.setNull(4, Types.INTEGER);
      

      if (vo.getBusEntId() != null) 
        ps.setInt(5, vo.getBusEntId());
      else
        ps.setNull(5, Types.INTEGER);
      

      if (vo.getEntStaId() != null) 
        ps.setInt(6, vo.getEntStaId());
      else
        ps.setNull(6, Types.INTEGER);
      

      if (vo.getEvtId() != null) 
        ps.setInt(7, vo.getEvtId());
      else
        ps.setNull(7, Types.INTEGER);
      

      if (vo.getProEleBusEntStaOrder() != null) 
        ps.setInt(8, vo.getProEleBusEntStaOrder());
      else
        ps.setNull(8, Types.INTEGER);
      

      ps.setString(9, vo.getProEleBusEntStaEvalCond());

      ps.setString(10, vo.getProEleBusEntStaEvalSql());

      // The username argument is logged directly rather than vo.getRegUser(); this matters for
      // deleteLogically, which does not update the object's RegUser.
      ps.setString(11, username);
      
      // Status is taken from the object as it stands, and a null is logged as 0 rather than NULL.
      // deleteLogically does not set status on the object, so its log row carries whatever status
      // the object already held.
      if (vo.getRegStatus() != null)
        ps.setInt(12, vo.getRegStatus());
      else
        ps.setInt(12, 0);
        
      // Log time is taken separately from the record's RegDate, so the two can differ by the time
      // between the calls.
      ps.setTimestamp(13, new Timestamp(new Date().getTime()) );

      ps.setString(14, vo.getProEleBusEntStaDoc());

      // Parameter 15 is the only one that has no counterpart in the record insert.
      ps.setString(15, opType);
      
      ps.execute();   
    } catch (SQLException e) {
      throw new DAOException(e, ps != null ? ps.toString() : SQL_CREATE_LOG);
    } finally {
      try {
        if (ps != null) ps.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
  
  }
  
  /**
   * Binds the content and audit columns first (1 to 7) and the seven keys last (8 to 14). This
   * order must match the placeholders in the SQL_UPDATE text, which deleteLogically relies on as
   * well.
   */
  private void updateRecord(DBConnection conn, ProEleBusEntStatusVo vo, 
          String username) throws DAOException {
    
    PreparedStatement ps = null;

    try {
      ps = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE, true);
      
      // Parameter 1 is the document text, not a key.
      ps.setString(1, vo.getProEleBusEntStaDoc());

      if (vo.getProEleBusEntStaOrder() != null) 
        ps.setInt(2, vo.getProEleBusEntStaOrder());
      else
        ps.setNull(2, Types.INTEGER);
      

      ps.setString(3, vo.getProEleBusEntStaEvalCond());

      ps.setString(4, vo.getProEleBusEntStaEvalSql());

      // As in createRecord, the object's audit fields are overwritten so it matches the stored
      // row; status 0 clears any earlier logical delete.
      vo.setRegUser(username);
      ps.setString(5, vo.getRegUser());
      vo.setRegStatus(0);
      ps.setInt(6, vo.getRegStatus());
      vo.setRegDate(new Date());
      ps.setTimestamp(7, new Timestamp(vo.getRegDate().getTime()) );

      if (vo.getEnvId() != null) 
        ps.setInt(8, vo.getEnvId());
      else
        ps.setNull(8, Types.INTEGER);
      

      if (vo.getProId() != null) 
        ps.setInt(9, vo.getProId());
      else
        ps.setNull(9, Types.INTEGER);
      

      if (vo.getProVerId() != null) 
        ps.setInt(10, vo.getProVerId());
      else
        ps.setNull(10, Types.INTEGER);
    

      if (vo.getProEleId() != null) 
        ps.setInt(11, vo.getProEleId());
      else
        ps.setNull(11, Types.INTEGER);
    

      if (vo.getBusEntId() != null) 
        ps.setInt(12, vo.getBusEntId());
      else
        ps.setNull(12, Types.INTEGER);
    

      if (vo.getEntStaId() != null) 
        ps.setInt(13, vo.getEntStaId());
      else
        ps.setNull(13, Types.INTEGER);
    

      if (vo.getEvtId() != null) 
        ps.setInt(14, vo.getEvtId());
      else
        ps.setNull(14, Types.INTEGER);
    

      // The update count is not checked, so an update that matches no row still writes its U audit
      // row.
      ps.execute();   
      
      insertLog(conn, vo, username, "U");
      
    } catch (SQLException e) {
      throw new DAOException(e, ps != null ? ps.toString() : SQL_UPDATE);
    } finally {
      try {
        if (ps != null) ps.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }    
  
  }
  
  /**
   * Runs SQL_UPDATE_CMP with the keys and all content fields of vo, and delegates to updateRecord
   * only when that query returns no row. The comparison statement stays open while the update runs
   * on the same connection.
   */
  private void updateUnlessCompleted(DBConnection conn, ProEleBusEntStatusVo vo, 
          String username) throws DAOException {
    
    PreparedStatement ps = null;
    ResultSet rs = null;   

    try {
      ps = StatementFactory.getStatement(getDBConnection(conn), SQL_UPDATE_CMP, true);
      
      if (vo.getEnvId() != null)
        ps.setInt(1, vo.getEnvId());
      else
        ps.setNull(1, Types.INTEGER);
        
      if (vo.getProId() != null)
        ps.setInt(2, vo.getProId());
      else
        ps.setNull(2, Types.INTEGER);
        
      if (vo.getProVerId() != null)
        ps.setInt(3, vo.getProVerId());
      else
        ps.setNull(3, Types.INTEGER);
        
      if (vo.getProEleId() != null)
        ps.setInt(4, vo.getProEleId());
      else
        ps.setNull(4, Types.INTEGER);
        
      if (vo.getBusEntId() != null)
        ps.setInt(5, vo.getBusEntId());
      else
        ps.setNull(5, Types.INTEGER);
        
      if (vo.getEntStaId() != null)
        ps.setInt(6, vo.getEntStaId());
      else
        ps.setNull(6, Types.INTEGER);
        
      if (vo.getEvtId() != null)
        ps.setInt(7, vo.getEvtId());
      else
        ps.setNull(7, Types.INTEGER);
      

      // Parameters 8 to 12 pass vo's content to the comparison; exactly what it compares is set by
      // the bundle text.
      if (vo.getProEleBusEntStaOrder() != null) 
        ps.setInt(8, vo.getProEleBusEntStaOrder());
      else
        ps.setNull(8, Types.INTEGER);
      

      ps.setString(9, vo.getProEleBusEntStaEvalCond());

      ps.setString(10, vo.getProEleBusEntStaEvalSql());

      // Unlike insertLog, this method sends a null status as SQL NULL instead of 0.
      if (vo.getRegStatus() != null)
        ps.setInt(11, vo.getRegStatus());
      else
        ps.setNull(11, Types.INTEGER);

      ps.setString(12, vo.getProEleBusEntStaDoc());

      //Solo actualiza si la consulta de comparacion no devuelve filas
      rs = ps.executeQuery();
      // The early return still runs the finally block, so the statement is closed.
      if (rs.next())
        return;
      else
        updateRecord(conn, vo, username);
    } catch (SQLException e) {
      throw new DAOException(e, ps != null ? ps.toString() : SQL_UPDATE_CMP);
    } finally {
      try {
        if (ps != null) ps.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }     
  
  }
  
  /**
   * Removes the row by its seven keys and then logs code D; the content fields in the log row come
   * from vo, not from the deleted row.
   */
  private void deleteRecord(DBConnection conn, ProEleBusEntStatusVo vo, 
          String username) throws DAOException {    
    
    PreparedStatement ps = null;
    try {
      ps = StatementFactory.getStatement(getDBConnection(conn), SQL_DELETE, true);
      if (vo.getEnvId() != null) 
        ps.setInt(1, vo.getEnvId());
      else
        ps.setNull(1, Types.INTEGER);

      if (vo.getProId() != null) 
        ps.setInt(2, vo.getProId());
      else
        ps.setNull(2, Types.INTEGER);

      if (vo.getProVerId() != null) 
        ps.setInt(3, vo.getProVerId());
      else
        ps.setNull(3, Types.INTEGER);

      if (vo.getProEleId() != null) 
        ps.setInt(4, vo.getProEleId());
      else
        ps.setNull(4, Types.INTEGER);

      if (vo.getBusEntId() != null) 
        ps.setInt(5, vo.getBusEntId());
      else
        ps.setNull(5, Types.INTEGER);

      if (vo.getEntStaId() != null) 
        ps.setInt(6, vo.getEntStaId());
      else
        ps.setNull(6, Types.INTEGER);

      if (vo.getEvtId() != null) 
        ps.setInt(7, vo.getEvtId());
      else
        ps.setNull(7, Types.INTEGER);

      // The affected row count is not checked, so a delete that matches nothing still writes its D
      // audit row.
      ps.execute();
      insertLog(conn, vo, username, "D");
    } catch (SQLException e) {
      throw new DAOException(e, ps != null ? ps.toString() : SQL_DELETE);
    } finally {
      try {
        if (ps != null) ps.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
    
  }
  
  /**
   * Marks the row with status 1 instead of removing it, and also rewrites the content fields from
   * vo. The object itself keeps its previous status, user and date.
   */
  private void deleteLogically(DBConnection conn, ProEleBusEntStatusVo vo, 
          String username) throws DAOException {
    
    PreparedStatement ps = null;
    try {
      ps = StatementFactory.getStatement(getDBConnection(conn), 
             SQL_DELETE_LOGICAL, true);
      
      ps.setString(1, vo.getProEleBusEntStaDoc());

      if (vo.getProEleBusEntStaOrder() != null) 
        ps.setInt(2, vo.getProEleBusEntStaOrder());
      else
        ps.setNull(2, Types.INTEGER);
      

      ps.setString(3, vo.getProEleBusEntStaEvalCond());

      ps.setString(4, vo.getProEleBusEntStaEvalSql());

      ps.setString(5, username);
      
      // Status 1 is the value that upsertRecord treats as needing a rewrite.
      ps.setInt(6, 1);
      
      ps.setTimestamp(7, new Timestamp(new Date().getTime()) );

      if (vo.getEnvId() != null) 
        ps.setInt(8, vo.getEnvId());
      else
        ps.setNull(8, Types.INTEGER);

      if (vo.getProId() != null) 
        ps.setInt(9, vo.getProId());
      else
        ps.setNull(9, Types.INTEGER);

      if (vo.getProVerId() != null) 
        ps.setInt(10, vo.getProVerId());
      else
        ps.setNull(10, Types.INTEGER);

      if (vo.getProEleId() != null) 
        ps.setInt(11, vo.getProEleId());
      else
        ps.setNull(11, Types.INTEGER);

      if (vo.getBusEntId() != null) 
        ps.setInt(12, vo.getBusEntId());
      else
        ps.setNull(12, Types.INTEGER);

      if (vo.getEntStaId() != null) 
        ps.setInt(13, vo.getEntStaId());
      else
        ps.setNull(13, Types.INTEGER);

      if (vo.getEvtId() != null) 
        ps.setInt(14, vo.getEvtId());
      else
        ps.setNull(14, Types.INTEGER);

      ps.execute();
      insertLog(conn, vo, username, "D");
    } catch (SQLException e) {
      throw new DAOException(e, ps != null ? ps.toString() : SQL_DELETE_LOGICAL);
    } finally {
      try {
        if (ps != null) ps.close();
      } catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }
    
  }
  
  /**
   * Consulta un objeto a partir de su llave primaria.
   *
   * @param conn
   *          Conexion a la base de datos, no debe ser null.
   * @return ProEleBusEntStatusVo
   * @throws DAOException
   */
  public ProEleBusEntStatusVo getProEleBusEntStatusVo(DBConnection conn, Integer envId, 
          Integer proId, Integer proVerId, Integer proEleId, Integer busEntId, 
          Integer entStaId, Integer evtId) throws DAOException {

    // Stays null when no row matches; upsertRecord reads null as absent.
    ProEleBusEntStatusVo vo = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    try {
      ps = StatementFactory.getStatement(getDBConnection(conn),
             SQL_FINDBYPRIMARYKEY, true);
      // Null arguments are bound as SQL NULL, so callers may pass a partly filled key.
      if (envId != null)
        ps.setInt(1, envId);
      else
        ps.setNull(1, Types.INTEGER);
        
      if (proId != null)
        ps.setInt(2, proId);
      else
        ps.setNull(2, Types.INTEGER);
        
      if (proVerId != null)
        ps.setInt(3, proVerId);
      else
        ps.setNull(3, Types.INTEGER);
        
      if (proEleId != null)
        ps.setInt(4, proEleId);
      else
        ps.setNull(4, Types.INTEGER);
        
      if (busEntId != null)
        ps.setInt(5, busEntId);
      else
        ps.setNull(5, Types.INTEGER);
        
      if (entStaId != null)
        ps.setInt(6, entStaId);
      else
        ps.setNull(6, Types.INTEGER);
        
      if (evtId != null)
        ps.setInt(7, evtId);
      else
        ps.setNull(7, Types.INTEGER);
    
      rs = ps.executeQuery();
      // Only the first row is mapped, and any further rows are ignored.
      if (rs.next()) {
        // Goes through the protected overload so a subclass can change the mapping.
        vo = createProEleBusEntStatusVo(conn, rs);
      }
    } catch (SQLException e) {
      throw new DAOException(e, ps != null ? ps.toString() : SQL_FINDBYPRIMARYKEY);
    } finally {
      try {
        // Under JDBC rules, closing the statement also closes its current ResultSet, so rs is not
        // closed separately.
        if (ps != null) ps.close();
      } catch (SQLException e) {
        throw new DAOException(e);
      }
    }

    return vo;
  }
  
  /**
   * Builds a new object from the current row without moving the cursor; conn is not read in this
   * body.
   */
  protected ProEleBusEntStatusVo createProEleBusEntStatusVo(DBConnection conn, ResultSet rs)
                                                              throws DAOException, SQLException {
                                                                

    ProEleBusEntStatusVo vo = new ProEleBusEntStatusVo();
    

    // Each integer column is first tested through getString because getInt returns 0 for SQL NULL;
    // a NULL column leaves the field unset instead of storing 0.
    if (rs.getString("ENV_ID") != null)
      vo.setEnvId(rs.getInt("ENV_ID"));
    if (rs.getString("PRO_ID") != null)
      vo.setProId(rs.getInt("PRO_ID"));
    if (rs.getString("PRO_VER_ID") != null)
      vo.setProVerId(rs.getInt("PRO_VER_ID"));
    if (rs.getString("PRO_ELE_ID") != null)
      vo.setProEleId(rs.getInt("PRO_ELE_ID"));
    if (rs.getString("BUS_ENT_ID") != null)
      vo.setBusEntId(rs.getInt("BUS_ENT_ID"));
    if (rs.getString("ENT_STA_ID") != null)
      vo.setEntStaId(rs.getInt("ENT_STA_ID"));
    if (rs.getString("EVT_ID") != null)
      vo.setEvtId(rs.getInt("EVT_ID"));
    if (rs.getString("PRO_ELE_BUS_ENT_STA_ORDER") != null)
      vo.setProEleBusEntStaOrder(rs.getInt("PRO_ELE_BUS_ENT_STA_ORDER"));
      
    // String columns are copied directly, nulls included.
    vo.setProEleBusEntStaEvalCond(rs.getString("PRO_ELE_BUS_ENT_STA_EVAL_COND"));
    vo.setProEleBusEntStaEvalSql(rs.getString("PRO_ELE_BUS_ENT_STA_EVAL_SQL"));
    vo.setRegUser(rs.getString("REG_USER"));
    if (rs.getString("REG_STATUS") != null)
      vo.setRegStatus(rs.getInt("REG_STATUS"));
    // getTimestamp yields null for a NULL column, so no guard is needed.
    vo.setRegDate(rs.getTimestamp("REG_DATE"));

    vo.setProEleBusEntStaDoc(rs.getString("PRO_ELE_BUS_ENT_STA_DOC"));

    
    return vo;
  }
  
  /**
   * Fills an existing object in place. Guarded integer columns that are NULL keep the object's
   * previous values, while the string columns and REG_DATE are overwritten, possibly with null.
   */
  protected void createProEleBusEntStatusVo(ResultSet rs, ProEleBusEntStatusVo vo)
                                        throws DAOException, SQLException {
    

    if (rs.getString("ENV_ID") != null)
      vo.setEnvId(rs.getInt("ENV_ID"));
      
    if (rs.getString("PRO_ID") != null)
      vo.setProId(rs.getInt("PRO_ID"));
      
    if (rs.getString("PRO_VER_ID") != null)
      vo.setProVerId(rs.getInt("PRO_VER_ID"));
      
    if (rs.getString("PRO_ELE_ID") != null)
      vo.setProEleId(rs.getInt("PRO_ELE_ID"));
      
    if (rs.getString("BUS_ENT_ID") != null)
      vo.setBusEntId(rs.getInt("BUS_ENT_ID"));
      
    if (rs.getString("ENT_STA_ID") != null)
      vo.setEntStaId(rs.getInt("ENT_STA_ID"));
      
    if (rs.getString("EVT_ID") != null)
      vo.setEvtId(rs.getInt("EVT_ID"));
      
    if (rs.getString("PRO_ELE_BUS_ENT_STA_ORDER") != null)
      vo.setProEleBusEntStaOrder(rs.getInt("PRO_ELE_BUS_ENT_STA_ORDER"));
      
    vo.setProEleBusEntStaEvalCond(rs.getString("PRO_ELE_BUS_ENT_STA_EVAL_COND"));

    vo.setProEleBusEntStaEvalSql(rs.getString("PRO_ELE_BUS_ENT_STA_EVAL_SQL"));

    vo.setRegUser(rs.getString("REG_USER"));
      
    // Uses the same guard as the integer keys, so a NULL status keeps whatever the object already
    // held.
    if (rs.getString("REG_STATUS") != null)
      vo.setRegStatus(rs.getInt("REG_STATUS"));
      
    vo.setRegDate(rs.getTimestamp("REG_DATE"));

    vo.setProEleBusEntStaDoc(rs.getString("PRO_ELE_BUS_ENT_STA_DOC"));
    
  }
  
}
