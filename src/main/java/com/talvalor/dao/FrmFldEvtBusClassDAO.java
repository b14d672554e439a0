/*
 * Reads and writes the records that tie a form field and an event to a business class, on top of
 * the generated base DAO. The SQL texts come from a resource bundle once, at class load, into
 * static strings. Each query method binds integer parameters in the order its SQL expects, runs
 * the statement on the connection from getDBConnection, and maps rows to value objects.
 * synchronizeDB orders the entity write against its parameter bindings, which it hands to
 * BusClaParBindingDAO. The base class's log writes run only while logActivity is true.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.dao.gen.AbstractFrmFldEvtBusClassDAO;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.FrmFldEvtBusClassVo;
import com.talvalor.vo.custom.EvtBusClassVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FrmFldEvtBusClassDAO extends AbstractFrmFldEvtBusClassDAO {
  /**
   * Read only while the static initializers run, so it must be declared above logActivity, and
   * later changes to it do not alter logActivity.
   */
  public static boolean defaultLog = true;
  /**
   * Set once at class load from Configuration.logDAOActivity, which is given the class name and
   * defaultLog; insertLog checks it on every call, so assigning it at runtime turns logging on or
   * off.
   */
  public static boolean logActivity = Configuration.logDAOActivity(
      "FrmFldEvtBusClassDAO", defaultLog);
  /**
   * One shared instance; the methods keep no per-call state in fields and take the connection as
   * an argument.
   */
  private static final FrmFldEvtBusClassDAO instance = new FrmFldEvtBusClassDAO();
  /**
   * Static initializers run in textual order, so this bundle must be created before the SQL fields
   * below read from it.
   */
  private static I18N resources = new I18N(
      "com.talvalor.dao.FrmFldEvtBusClassDAO");
  /**
   * Each SQL text's placeholder count and order must match the setInt calls of the method that
   * uses it.
   */
  private static String sqlGetFieldEvents = resources.getString("SQL_GET_FIELD_EVENTS");
  private static String sqlGetFieldEventsEvt = resources.getString("SQL_GET_FIELD_EVENTS_EVT");
  private static String sqlGetAllFieldEvents = resources.getString("SQL_GET_ALL_FIELD_EVENTS");
  private static String sqlGetEventsClasses = resources.getString("SQL_GET_EVENTS_CLASSES");
  private static String sqlGetEventsClassesForForm = resources.getString("SQL_GET_EVENTS_CLASSES_FOR_FORM");
  private static String sqlGetBusClassDependencies = resources.getString("SQL_GET_BUS_CLASS_DEPENDENCIES");
  private static String sqlGetFrmFldEvtBusClaByEnv = resources.getString("SQL_GET_FRMFLDEVT_BUSCLA_BY_ENV");

  public static FrmFldEvtBusClassDAO getInstance () {
    return instance;
  }

  //--------------------------------------------------------------------------//
  //------   synchronizeDB  ---------------------------------------------//
  //--------------------------------------------------------------------------//
  @Override
  public void synchronizeDB(DBConnection dbConn, FrmFldEvtBusClassVo frmFldEvtBusClassVo,
                            String logins) throws DAOException {
    // Calls the four-argument form with forceBindings false, so a deleted entity also marks all
    // its bindings for deletion.
    synchronizeDB(dbConn, frmFldEvtBusClassVo, logins, false);
  }

  /**
   * Fixes the order of writes: for any sync type other than 5 the entity is written before its
   * bindings; for type 5 the bindings go first and the entity last. With entity type 5, two
   * bindings of type 1 and forceBindings false, both bindings are set to 5 and synced, then the
   * entity is synced. With forceBindings true, each binding keeps its own sync type.
   */
  public void synchronizeDB(DBConnection dbConn, FrmFldEvtBusClassVo frmFldEvtBusClassVo,
                            String logins, boolean forceBindings) throws DAOException {
    // sync type 5: the entity is deleted after its bindings
    if (frmFldEvtBusClassVo.getEntitySyncType() != 5)
      super.synchronizeDB(dbConn, frmFldEvtBusClassVo, logins);

    // With no bindings list, only the entity is synchronized.
    if (frmFldEvtBusClassVo.getBindings() != null) {
      Iterator<BusClaParBindingVo> bindingIterator = frmFldEvtBusClassVo.getBindings().iterator();
      while (bindingIterator.hasNext()) {
        BusClaParBindingVo dbBinding = bindingIterator.next();
        // Overwrites the sync type on the caller's binding object itself, not on a copy.
        if (frmFldEvtBusClassVo.getEntitySyncType() == 5 && !forceBindings)
          dbBinding.setEntitySyncType(5);
        BusClaParBindingDAO.getInstance().synchronizeDB(dbConn, dbBinding, logins);

      } //while
    }

    // The sync type is read again here, so while it is unchanged the entity is synchronized once,
    // either at the call above or at this one.
    if (frmFldEvtBusClassVo.getEntitySyncType() == 5)
      super.synchronizeDB(dbConn, frmFldEvtBusClassVo, logins);
  } //synchronizeDB

  //--------------------------------------------------------------------------//
  //------   getFrmFieldsEventsForForm  ---------------------------------------//
  //--------------------------------------------------------------------------//
  public Collection<FrmFldEvtBusClassVo> getFrmFieldsEventsForForm(DBConnection dbConn,
                                                 Integer frmId,
                                                 Integer rsn) throws
      DAOException {

    // Returns an empty list when no row matches. Passing a null Integer to setInt throws
    // NullPointerException on unboxing, here and in every query method below.
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<FrmFldEvtBusClassVo> results = new ArrayList();

    //SELECT

    try {
      // Binds frmId then rsn; each row is built by the base class's createFrmFldEvtBusClassVo,
      // which also receives dbConn.
      stmt = StatementFactory.getStatement(getDBConnection(dbConn),
                                           sqlGetFieldEvents, true);
      stmt.setInt(1, frmId);
      stmt.setInt(2, rsn);
      rs = stmt.executeQuery();
      while (rs.next()) {
        results.add(createFrmFldEvtBusClassVo(dbConn, rs));
      }
    }
    catch (SQLException sqlEx) {
      // The statement text goes into the exception so the failing query can be seen.
      throw new DAOException(sqlEx, stmt.toString());
    }
    finally {
      try {
        // If close fails, the DAOException thrown here replaces any exception already leaving the
        // try block.
        stmt.close();
      }
      catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }

    return results;
  } // getFrmFieldsEventsForForm

  /**
   * Binding order differs from the argument order: frmId, rsn, evtId and then frmFldId must match
   * the placeholders of SQL_GET_FIELD_EVENTS_EVT.
   */
  public Collection<FrmFldEvtBusClassVo> getFrmFieldsEventsForField(DBConnection dbConn,
                                                                    Integer frmFldId,
                                                                    Integer frmId,
                                                                    Integer rsn,
                                                                    Integer evtId) throws
      DAOException {

    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<FrmFldEvtBusClassVo> results = new ArrayList();

    //SELECT

    try {
      stmt = StatementFactory.getStatement(getDBConnection(dbConn),
                                           sqlGetFieldEventsEvt, true);
      stmt.setInt(1, frmId);
      stmt.setInt(2, rsn);
      stmt.setInt(3, evtId);
      stmt.setInt(4, frmFldId);
      rs = stmt.executeQuery();
      while (rs.next()) {
        results.add(createFrmFldEvtBusClassVo(dbConn, rs));
      }
    }
    catch (SQLException sqlEx) {
      throw new DAOException(sqlEx, stmt.toString());
    }
    finally {
      try {
        stmt.close();
      }
      catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }

    return results;
  } // getFrmFieldsEventsForField

  //--------------------------------------------------------------------------//
  //------   getAllFrmFieldsEventsForField  -----------------------------------//
  //--------------------------------------------------------------------------//
  public Collection<FrmFldEvtBusClassVo> getAllFrmFieldsEventsForField(DBConnection dbConn,
                                                 Integer frmFldId,
                                                 Integer frmId,
                                                 Integer rsn) throws
      DAOException {

    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList<FrmFldEvtBusClassVo> results = new ArrayList();

    //SELECT

    try {
      // Same lookup without the event filter; here frmFldId is bound first, then frmId and rsn.
      stmt = StatementFactory.getStatement(getDBConnection(dbConn),
                                           sqlGetAllFieldEvents, true);
      stmt.setInt(1, frmFldId);
      stmt.setInt(2, frmId);
      stmt.setInt(3, rsn);
      rs = stmt.executeQuery();
      while (rs.next()) {
        results.add(createFrmFldEvtBusClassVo(dbConn, rs));
      }
    }
    catch (SQLException sqlEx) {
      throw new DAOException(sqlEx, stmt.toString());
    }
    finally {
      try {
        stmt.close();
      }
      catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }

    return results;
  } // getAllFrmFieldsEventsForField

  /**
   * Builds light value objects holding only the form name, field label and registration status of
   * the rows that depend on a form, not full records.
   */
  public Collection<FrmFldEvtBusClassVo> getBusClassDependencies(DBConnection dbConn,
      Integer frmId, Integer rsn) throws DAOException {
    PreparedStatement stmt = null;
    ResultSet rs = null;
    int numResults = -1;

    ArrayList<FrmFldEvtBusClassVo> results = new ArrayList<FrmFldEvtBusClassVo> ();

    //SELECT STATEMENT

    try {
      stmt = StatementFactory.getStatement(getDBConnection(dbConn),
                                           sqlGetBusClassDependencies, true);
      stmt.setInt(1, frmId);
      stmt.setInt(2, rsn);
      rs = stmt.executeQuery();

      // rs.next() is evaluated first, so a row is fetched before the limit check. numResults
      // starts at -1 and the comparison uses its old value. With MAX_DEPENDENCIES_SHOWN at 3, the
      // old values -1, 0, 1 and 2 pass, four rows are added, and the fifth check, 3 < 3, stops the
      // loop.
      while (rs.next() && numResults++ < Parameters.MAX_DEPENDENCIES_SHOWN) {
        FrmFldEvtBusClassVo vo = new FrmFldEvtBusClassVo();
        vo.setFormName(rs.getString("frm_name"));
        vo.setFrmFldLabel(rs.getString("att_label"));
        vo.setRegStatus(rs.getInt("reg_status"));
        results.add(vo);
      }
    } //try
    catch (SQLException sqlEx) {
      throw new DAOException(sqlEx, stmt.toString());
    }
    finally {
      try {
        stmt.close();
      }
      catch (SQLException sqlEx) {
        throw new DAOException(sqlEx);
      }
    } //finally

    return results;
  }

  //--------------------------------------------------------------------------//
  //------   getFldEvtBusClasses  -----------------------------------------------//
  //--------------------------------------------------------------------------//
  public Collection<EvtBusClassVo> getFldEvtBusClasses(DBConnection dbConn,
                                                       Integer formId,
                                                       Integer formFldId,
                                                       Integer envId) throws
      DAOException {

    PreparedStatement stmt = null;
    ResultSet rs = null;
    // Groups rows by event id, so each event yields one EvtBusClassVo that collects all its
    // business classes.
    Map<Integer, EvtBusClassVo> map = new HashMap<Integer, EvtBusClassVo> ();;
    //SELECT

    try {
      stmt = StatementFactory.getStatement(getDBConnection(dbConn),
                                           sqlGetEventsClasses, true);
      stmt.setInt(1, formId);
      stmt.setInt(2, formFldId);
      stmt.setInt(3, envId);
      rs = stmt.executeQuery();
      while (rs.next()) {
        // JDBC getInt returns 0 for SQL NULL, so rows with no event id are grouped under 0.
        Integer evtId = rs.getInt("EVT_ID");
        // The first row seen for an event creates its entry; later rows for that event add to the
        // same object.
        if (map.get(evtId)==null)
          map.put(evtId, new EvtBusClassVo());

        EvtBusClassVo evtBusClassVo = map.get(evtId);

        evtBusClassVo.setEvtId(evtId);
        BusClassVo busClassVo = new BusClassVo();
        // Only the class id is filled in on the business class object.
        busClassVo.setBusClaId(rs.getInt("bus_cla_id_auto"));

        // equals is called on the constant, so a null type does not throw; any value other than
        // TYPE_JSCPT_PROGRAMMING, null included, goes to the Java list.
        if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(rs.getString("bus_cla_type")))
          evtBusClassVo.addBusClaJS(busClassVo);
        else
          evtBusClassVo.addBusClaJava(busClassVo);

        map.put(evtId, evtBusClassVo);
      }
    }
    catch (SQLException sqlEx) {
      throw new DAOException(sqlEx, stmt.toString());
    }
    finally {
      try {
        stmt.close();
      }
      catch (SQLException ex) {
        throw new DAOException(ex);
      }
    }

    // Returns the HashMap's values view, whose order is not defined, so events do not come back in
    // query order.
    return map.values();
  }

  //--------------------------------------------------------------------------//
  //------   getFldEvtBusClasses  -----------------------------------------------//
  //--------------------------------------------------------------------------//
  public Collection<EvtBusClassVo> getFldEvtBusClasses(DBConnection dbConn,
                                                       Integer formId,
                                                       Integer envId) throws
        DAOException {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      // Unlike the overload above, rows are not grouped: an event with several business classes
      // comes back as several entries, one class each, and each entry also carries its field id.
      ArrayList<EvtBusClassVo> results = new ArrayList<EvtBusClassVo> ();

      //SELECT

      try {
        stmt = StatementFactory.getStatement(getDBConnection(dbConn),
                                             sqlGetEventsClassesForForm, true);
        stmt.setInt(1, formId);
        stmt.setInt(2, envId);
        rs = stmt.executeQuery();
        while (rs.next()) {
          Integer evtId = rs.getInt("EVT_ID");
          EvtBusClassVo evtBusClassVo = new EvtBusClassVo();
          evtBusClassVo.setEvtId(evtId);
          evtBusClassVo.setFrmFldId(rs.getInt("frm_fld_id"));
          BusClassVo busClassVo = new BusClassVo();
          busClassVo.setBusClaId(rs.getInt("bus_cla_id_auto"));

          // Same rule as above: rows whose type is not the JavaScript one go to the Java list.
          if (BusClassVo.TYPE_JSCPT_PROGRAMMING.equals(rs.getString("bus_cla_type")))
            evtBusClassVo.addBusClaJS(busClassVo);
          else
            evtBusClassVo.addBusClaJava(busClassVo);

          results.add(evtBusClassVo);
        }
      }
      catch (SQLException sqlEx) {
        throw new DAOException(sqlEx, stmt.toString());
      }
      finally {
        try {
          stmt.close();
        }
        catch (SQLException ex) {
          throw new DAOException(ex);
        }
      }

      return results;
    }

    //--------------------------------------------------------------------------//
    //------   getFrmFldEvtBusClassByEnv  --------------------------------------//
    //--------------------------------------------------------------------------//
    public Collection<FrmFldEvtBusClassVo> getFrmFldEvtBusClassByEnv(DBConnection dbConn,
                                                   Integer envId) throws
        DAOException {

      PreparedStatement stmt = null;
      ResultSet rs = null;
      ArrayList<FrmFldEvtBusClassVo> results = new ArrayList();

      try {
        stmt = StatementFactory.getStatement(getDBConnection(dbConn),
                                             sqlGetFrmFldEvtBusClaByEnv, true);
        // Only the environment id is bound.
        stmt.setInt(1, envId);
        rs = stmt.executeQuery();
        while (rs.next()) {
          // Calls the base class's row mapper directly, skipping any override of it in this class.
          results.add(super.createFrmFldEvtBusClassVo(dbConn, rs));
        }
      }
      catch (SQLException sqlEx) {
        throw new DAOException(sqlEx, stmt.toString());
      }
      finally {
        try {
          stmt.close();
        }
        catch (SQLException ex) {
          throw new DAOException(ex);
        }
      }

      return results;
    }

    @Override
    protected void insertLog(DBConnection dbConn,
                             FrmFldEvtBusClassVo frmFldEvtBusClassVo,
                             String objKey,
                             String objOperation) throws
        DAOException {
      // When logActivity is false, the base class's log write is skipped and nothing is logged for
      // this operation.
      if (logActivity)
        super.insertLog(dbConn, frmFldEvtBusClassVo, objKey, objOperation);
    }


}
