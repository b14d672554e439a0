/*
 * Reads and writes rows that bind values to business-class parameters, using SQL text loaded once
 * from a resource bundle named after this class. Callers obtain a database-specific subclass
 * through getInstance; the abstract queries and getSchBusClaProperty are supplied there.
 * synchronizeDB gives a group of binding rows one shared binding id and hands each row to the
 * single-row synchronizeDB in the same connection. The read methods bind ids into a prepared
 * statement, build each result row with createBusClaParBindingVo and close the statement in a
 * finally block. markParameters flags parameters as binding from three sources: saved bindings,
 * widget value functions and use in the class query.
 */
package com.talvalor.dao;

import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractBusClaParBindingDAO;
import com.talvalor.dao.gen.ObjectIDGenerator;
import com.talvalor.util.DogmaUtil;
import com.talvalor.vo.BusClaParBindingVo;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.WidgetVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import com.st.util.i18n.I18N;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class BusClaParBindingDAO extends AbstractBusClaParBindingDAO {

  /**
  * defaultLog holds the default logging
  * behaviour for the DAO.
  **/
  public static boolean defaultLog = true;
  /**
   * Computed once at class load, after defaultLog is set because static fields initialize in
   * textual order; changing defaultLog later does not change this flag.
   */
  public static boolean logActivity = Configuration.logDAOActivity("BusClaParBindingDAO", defaultLog);

  public BusClaParBindingDAO() {
  };
  
  /**
   * Must stay above the SQL fields below, since static initializers run top to bottom and each of
   * those lookups reads this bundle.
   */
  private static I18N sqlMessages = new I18N(BusClaParBindingDAO.class.getName());
  
  /**
   * Each key is resolved once at class load, so editing the bundle has no effect until the class
   * is loaded again.
   */
  private static String usedParametersSql = sqlMessages.getString("SQL_GET_USED_PARAMETERS");
  private static String removeBindingsSql = sqlMessages.getString("SQL_REMOVE_BINDINGS");
  private static String removeParamBindingsSql = sqlMessages.getString("SQL_REMOVE_PARAM_BINDINGS");
  private static String bindingsForClassSql = sqlMessages.getString("SQL_GET_BIND_FOR_CLASS");
  private static String allEnvBindingsSql = sqlMessages.getString("SQL_GET_ALL_ENV_BINDINGS");
  private static String frmFldBindingSql = sqlMessages.getString("SQL_GET_BINDING_FOR_FRM_FLD");
  private static String frmBindingSql = sqlMessages.getString("SQL_GET_BINDING_FOR_FRM");
  private static String proBindingSql = sqlMessages.getString("SQL_GET_BINDING_FOR_PRO");
  private static String proEleBindingSql = sqlMessages.getString("SQL_GET_BINDING_FOR_PRO_ELE");
  private static String busEntBindingSql = sqlMessages.getString("SQL_GET_BINDING_FOR_BUS_ENT");
  private static String schBindingSql = sqlMessages.getString("SQL_GET_BINDING_FOR_SCH");
  private static String removeUnusedBindingsSql = sqlMessages.getString("SQL_REMOVE_UNUSED_BINDINGS");
  private static String allBindingsByBusClaIdSql =sqlMessages.getString("SQL_GET_ALL_BINDINGS_BY_BUS_CLA_ID");
  private static String busClaParBindingsSql =sqlMessages.getString("SQL_GET_ALL_BINDINGS_BY_BUS_CLA_ID_AND_BND_ID");
  private static String bindWithParamNameSql =sqlMessages.getString("SQL_GET_ALL_BIND_WITH_PARAM_NAME");
  private static String widgetParametersSql = sqlMessages.getString("SQL_GET_WIDGET_PARAMETERS");
  private static String bindingByValueSql = sqlMessages.getString("SQL_GET_BINDING_BY_BND_VALUE");
  
  /**
   * Suppresses the base class audit logging when logActivity is false; the row is still written by
   * the caller, only the log entry is skipped.
   */
  @Override
  protected void insertLog(DBConnection con, BusClaParBindingVo vo, String logAction, String row)
      throws DAOException {
    if (logActivity) {
      super.insertLog(con, vo, logAction, row);
    }
  }
  
  /**
   * Chooses the subclass by the configured database name, compared case-sensitively; any other
   * value, including an unset one, yields null, so callers must not assume a non-null result.
   */
  public static BusClaParBindingDAO getInstance() {
    if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)) {
      return BusClaParBindingDAO_Ora.getInstance();
    }
    else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)) {
      return BusClaParBindingDAO_Pgr.getInstance();
    }
    else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)) {
      return BusClaParBindingDAO_Msq.getInstance();
    }
    else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)) {
      return BusClaParBindingDAO_MySql.getInstance();
    }
    else if("DB2".equals(Configuration.DB_IMPLEMENTATION)){
    	return BusClaParBindingDAO_DB2.getInstance();
    }else {
      return null;
    }
  }

    /**
     * Same as the five-argument form with forceCreate false, so an existing binding id is kept
     * when one is passed.
     */
    public Integer synchronizeDB(DBConnection con,
                                 Integer busClaParBndId,
                                 Collection<BusClaParBindingVo> vos,
                                 String user)
      throws DAOException {
    return synchronizeDB(con, busClaParBndId, vos, user, false);
  }
  /**
   * Returns the binding id the group ended up with. For example, with a null id and two rows, one
   * having a value and one having neither value nor attribute id, both rows receive a newly
   * generated id, the first gets sync type 2, the second type 5, and the new id is returned. A
   * null or empty collection returns the given id unchanged with nothing written.
   */
  public Integer synchronizeDB(DBConnection con,
                               Integer busClaParBndId,
                               Collection<BusClaParBindingVo> vos,
                               String user,
                               Boolean forceCreate)
      throws DAOException {
    BusClaParBindingVo indivVo;
    if(vos != null && vos.size() > 0){
    	boolean createNew = false;
      // A fresh id is drawn whenever none was given or forceCreate is set, so forcing always
      // detaches the rows from any id they already carry.
      if(busClaParBndId == null || forceCreate){
      	busClaParBndId = ObjectIDGenerator.getObjectId("BusClaParBindingVo");
      	createNew = true;
    	}
      for (Iterator<BusClaParBindingVo> it = vos.iterator(); it.hasNext(); ) {
        indivVo = it.next();
      	// Only a freshly drawn id is stamped onto the rows; otherwise each row keeps whatever id
      	// it already holds.
      	if(createNew){
      		indivVo.setBusClaParBndId(busClaParBndId);
      	}
        // Rows already at sync type 5 keep that type and do not update the returned id, so if
        // every row is type 5 the method returns the id it was given.
        if(indivVo.getEntitySyncType() != 5){
          // A row with neither a bound value nor an attribute id is set to type 5; any row with at
          // least one of them is set to type 2.
          if (indivVo.getBusClaParBndValue() == null && indivVo.getAttId() == null) {
            indivVo.setEntitySyncType(5);
          }
          else {
            indivVo.setEntitySyncType(2);
          }
        // Without a new id, the returned value is the id of the last row that was not already type
        // 5, which matters if rows carry different ids.
        busClaParBndId = indivVo.getBusClaParBndId();
        }
        // Each row is written in turn on the caller's connection, so rows handled before a failure
        // have already been sent when the exception propagates.
        synchronizeDB(con, indivVo, user);
      }
    }
    return busClaParBndId;
  }

  /**
   * Removes the bindings matching the three given ids.
   */
  public void removeBindings(DBConnection con,
                             Integer envId,
                             Integer proId,
                             Integer proPhaId) throws DAOException {

    PreparedStatement pstmt = null;

    try {
      // All three ids are unboxed with intValue, so a null id raises NullPointerException before
      // the statement runs.
      pstmt = StatementFactory.getStatement(getDBConnection(con), removeBindingsSql, true);
      pstmt.setInt(1, envId.intValue());
      pstmt.setInt(2, proId.intValue());
      pstmt.setInt(3, proPhaId.intValue());
      pstmt.execute();
    }
    catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally {
      try {
        pstmt.close();
      }
      catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }

  }
  /**
   * Removes the parameter bindings matching the three given ids.
   */
  public void removeParamBindings(DBConnection con,
                             Integer envId,
                             Integer proId,
                             Integer proPhaId) throws DAOException {

    PreparedStatement pstmt = null;

    try {
      // Same shape as removeBindings, but runs the parameter-bindings statement with the same
      // three ids in the same order.
      pstmt = StatementFactory.getStatement(getDBConnection(con), removeParamBindingsSql, true);
      pstmt.setInt(1, envId.intValue());
      pstmt.setInt(2, proId.intValue());
      pstmt.setInt(3, proPhaId.intValue());
      pstmt.execute();
    }
    catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally {
      try {
        pstmt.close();
      }
      catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }

  }
  
  /**
   * Markes a set of BusClaParameterVo parameters 
   * as binding if they have bindings or are parameters
   * in a sql statement. If some parameters are generated
   * dinamically from a values function, their binding
   * property will be set based on a widget connection (DB).
   * Bindings of parameters not included in the collection 
   * are not inserted nor deleted.
   */
  public void markParameters(DBConnection con,
		  DBConnection widgetCon,
                             Integer envId,
                             Integer busClaId,
                             Collection<BusClaParameterVo> params) throws DAOException {

    // Only parameters present in params are changed; the query results are matched back to them
    // rather than added.
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    
    try {
      pstmt = StatementFactory.getStatement(getDBConnection(con), usedParametersSql, true);
      pstmt.setInt(1, envId.intValue());
      pstmt.setInt(2, busClaId.intValue());
      rs = pstmt.executeQuery();
      // One probe object is reused for every row; only its parameter id changes, while environment
      // and class stay fixed, so each lookup searches params for that combination.
      BusClaParameterVo vo = new BusClaParameterVo();
      vo.setEnvId(envId);
      vo.setBusClaId(busClaId);
      BusClaParameterVo retrieved;
      while(rs.next()){
      	vo.setBusClaParId(rs.getInt("BUS_CLA_PAR_ID"));
      	retrieved = DogmaUtil.getObject(params, vo);
      	// Rows with no matching entry in params are ignored.
      	if(retrieved != null){
      		// Marking read-only here is what makes the final loop skip these parameters, so their
      		// binding flag is not recomputed from the query.
      		retrieved.setBinding(true);
      		retrieved.setReadOnly(true);
      	}
      }
  		
  		/*
      *	check if there are FunctionVo and set binding
      */
     	if(widgetCon != null){
     		Connection widCon = getDBConnection(widgetCon);
     		PreparedStatement widgetPstmt = StatementFactory.getStatement(widCon, widgetParametersSql, true);
     		widgetPstmt.setInt(1, envId.intValue()); //env id
     		widgetPstmt.setInt(2, WidgetVo.WIDGET_SRC_TYPE_BUS_CLASS_ID); //object type
     		widgetPstmt.setInt(3, busClaId); //object id
     		rs = widgetPstmt.executeQuery();
     		// One widget row is enough: every parameter in params is then marked binding and
     		// read-only, not just the ones the widget names.
     		if(rs.next()) //there were value functions defined
     		{
     			for(BusClaParameterVo bcpVo : params){
     				bcpVo.setBinding(true);
     				bcpVo.setReadOnly(true);
     			}
     		}
     		widgetPstmt.close();
     	}
      
      // Runs last so it only touches parameters that neither earlier step marked; for these the
      // flag is replaced by the result of paramUsedInQuery, which may set it to false.
      for(BusClaParameterVo busClaPar : params){
      	if(busClaPar.isReadOnly()){
      		continue;
      	}
      	// Issues one query per remaining parameter through the business-class DAO on the main
      	// connection.
      	busClaPar.setBinding(BusClassDAO.getInstance().paramUsedInQuery(con, envId, busClaPar.getBusClaId(), busClaPar.getBusClaParId()));
      }
      
    }
    catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally {
      try {
        pstmt.close();
      }
      catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }

  }

/**
 * Supplied by each database subclass.
 */
public abstract Collection<BusClaParBindingVo> getBindings(DBConnection con,
                                                             Integer envId,
                                                             Integer proId,
                                                             Integer proPhaId) throws DAOException;

  public abstract Collection<BusClaParBindingVo> getAttrDependencies(DBConnection con,
          Integer busClaId,
          Integer attrId) throws DAOException;
  
  /**
   * Shared body for the single-id lookups below: binds elementId as the only parameter and returns
   * an empty list, not null, when nothing matches.
   */
  private Collection<BusClaParBindingVo> queryBindings(DBConnection con, Integer elementId,
                                                      String query) throws DAOException {

      PreparedStatement pstmt = null;
      ResultSet rs = null;
      Collection<BusClaParBindingVo> bindings = new ArrayList<BusClaParBindingVo>();
      try{
        pstmt = StatementFactory.getStatement(getDBConnection(con), query, true);
        pstmt.setInt(1, elementId);
  
        rs = pstmt.executeQuery();
  
        while (rs.next()) {
          bindings.add(createBusClaParBindingVo(con, rs));
        }
      }
      catch (SQLException sqle) {
        throw new DAOException(sqle, pstmt.toString());
      }
      finally {
        try {
          pstmt.close();
        }
        catch (SQLException sqle) {
          throw new DAOException(sqle);
        }
      }
      return bindings;
  }

  /**
   * Each of these lookups differs only in the SQL key used; all return a new list, empty when
   * there are no matches.
   */
  public Collection<BusClaParBindingVo> getFrmFldBinding(DBConnection con,
                                                          Integer frmFldId) throws DAOException {
    return queryBindings(con, frmFldId, frmFldBindingSql);
  }

  public Collection<BusClaParBindingVo> getFrmBinding(DBConnection con,
                                                       Integer frmId) throws DAOException {
    return queryBindings(con, frmId, frmBindingSql);
  }

  public Collection<BusClaParBindingVo> getProBinding(DBConnection con,
                                                       Integer proId) throws DAOException {
    return queryBindings(con, proId, proBindingSql);
  }

  public Collection<BusClaParBindingVo> getProEleBinding(DBConnection con,
                                                          Integer proPhaId) throws DAOException {
    return queryBindings(con, proPhaId, proEleBindingSql);
  }

  public Collection<BusClaParBindingVo> getBusEntBinding(DBConnection con,
                                                          Integer busEntId) throws DAOException {
    return queryBindings(con, busEntId, busEntBindingSql);
  }

  public Collection<BusClaParBindingVo> getSchBinding(DBConnection con,
                                                       Integer schId) throws DAOException {
    return queryBindings(con, schId, schBindingSql);
  }

  /**
   * Unlike the other readers, returns null rather than an empty list when no rows match, because
   * the list is created on the first row.
   */
  public Collection<BusClaParBindingVo> getSchBusClaBindings(DBConnection con,
                                                               Integer envId,
                                                               Integer busClaId) throws DAOException {
    Collection<BusClaParBindingVo> bindings = null;
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    BusClaParBindingVo sm = null;
    try {
      // The statement text comes from getSchBusClaProperty, so what runs depends on the subclass
      // in use.
      pstmt = StatementFactory.getStatement(getDBConnection(con), getSchBusClaProperty(), true);
      pstmt.setInt(1, envId);
      pstmt.setInt(2, busClaId);
      rs = pstmt.executeQuery();
      sm = null;
      while (rs.next()) {
        sm = createBusClaParBindingVo(con, rs);
        // This query also returns the parameter name and type, which the plain row builder does
        // not read.
        sm.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
        sm.setBusClaParType(rs.getString("BUS_CLA_PAR_TYPE"));
        if(bindings == null){
          bindings = new ArrayList<BusClaParBindingVo>();
        }
        bindings.add(sm);
      }
    }
    catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally {
      try {
        pstmt.close();
      }
      catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
    return bindings;
  }

  /**
   * The SQL is inline rather than from the bundle. It unions bindings referenced by form events
   * with those referenced by form field events, both limited to reg_status 0, and UNION drops
   * duplicate rows where both refer to the same binding.
   */
  public Collection<BusClaParBindingVo> getBusClaBndForForm(DBConnection con,
                                                             Integer envId,
                                                             Integer frmId) throws DAOException {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Collection<BusClaParBindingVo> bindings = new ArrayList<BusClaParBindingVo>();
    try{
      pstmt = StatementFactory.getStatement(getDBConnection(con), "select b.* from bus_cla_par_binding b, frm_evt_bus_class fe where b.env_id = fe.env_id " +
                                            "AND fe.bus_cla_par_bnd_id = b.bus_cla_par_bnd_id " +
                                            "AND b.reg_status = 0 AND fe.reg_status = 0 " +
                                            "AND b.env_id = ? AND fe.frm_id = ? " +
                                            "union select b.* from bus_cla_par_binding b, frm_fld_evt_bus_class ffe where b.env_id = ffe.env_id " +
                                            "AND ffe.bus_cla_par_bnd_id = b.bus_cla_par_bnd_id " +
                                            "AND b.reg_status = 0 AND ffe.reg_status = 0 " +
                                            "AND b.env_id = ? AND ffe.frm_id = ?", true);
      // Environment and form id are bound twice, positions 1 and 2 for the first half of the union
      // and 3 and 4 for the second.
      pstmt.setInt(1, envId);
      pstmt.setInt(2, frmId);
      pstmt.setInt(3, envId);
      pstmt.setInt(4, frmId);
    
      rs = pstmt.executeQuery();
      while (rs.next()) {
        bindings.add(createBusClaParBindingVo(con, rs));
      }
    }
    catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally {
      try {
        pstmt.close();
      }
      catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
    return bindings;
  }

  /**
   * Returns every binding the bundle query yields for one class in one environment; an empty list
   * means none.
   */
  public Collection<BusClaParBindingVo> getBindingsForClass(DBConnection con,
                                                             Integer envId,
                                                             Integer busClaId) throws DAOException {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Collection<BusClaParBindingVo> bindings = new ArrayList<BusClaParBindingVo>();

    try {
      pstmt = StatementFactory.getStatement(getDBConnection(con), bindingsForClassSql, true);
      pstmt.setInt(1, envId.intValue());
      pstmt.setInt(2, busClaId.intValue());
      rs = pstmt.executeQuery();

      while (rs.next()) {
        bindings.add(createBusClaParBindingVo(con, rs));
      }
    }
    catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally {
      try {
        pstmt.close();
      }
      catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
    return bindings;
  }

  /**
   * Loads all bindings of an environment into memory at once, so the list grows with the
   * environment.
   */
  public Collection<BusClaParBindingVo> getEnvBusClaParBindings(DBConnection con,
                                                                 Integer envId) throws DAOException {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Collection<BusClaParBindingVo> bindings = new ArrayList<BusClaParBindingVo>();

    try {
      pstmt = StatementFactory.getStatement(getDBConnection(con), allEnvBindingsSql, true);
      pstmt.setInt(1, envId.intValue());
      rs = pstmt.executeQuery();

      while (rs.next()) {
        bindings.add(createBusClaParBindingVo(con, rs));
      }
    }
    catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally {
      try {
        pstmt.close();
      }
      catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
    return bindings;
  }

  /**
   * Delegates to the base builder unchanged; every reader here builds rows through this method, so
   * a subclass override changes them all.
   */
  @Override
  public BusClaParBindingVo createBusClaParBindingVo(DBConnection con,
                                                      ResultSet rs) throws DAOException, SQLException {
    BusClaParBindingVo busClaParBindingVo = super.createBusClaParBindingVo(con, rs);

    return busClaParBindingVo;
  }

  /**
   * Supplies the statement text for getSchBusClaBindings; this class's version returns null, and
   * it is package-private, so only classes in this package can override it.
   */
  String getSchBusClaProperty() {
    return null;
  }

  /**
   * Scoped to one environment; the bundle statement decides which rows count as unused.
   */
  public void removeUnusedBindings(DBConnection con, Integer envId) throws DAOException {
    PreparedStatement pstmt = null;
    try {
      pstmt = StatementFactory.getStatement(getDBConnection(con), removeUnusedBindingsSql, true);
      pstmt.setInt(1, envId);
      pstmt.execute();
    } catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    } finally {
      try {
        pstmt.close();
      } catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
  }
  /**
   * Bound by environment and class only; getBusClaParBindings below adds the binding id as a third
   * filter.
   */
  public Collection<BusClaParBindingVo> getAllBusClaParBindByBusClaId(DBConnection con,
                                                                       Integer envId,
                                                                       Integer busClaId) throws DAOException {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Collection<BusClaParBindingVo> bindings = new ArrayList<BusClaParBindingVo>();
    try {
      pstmt = StatementFactory.getStatement(getDBConnection(con), allBindingsByBusClaIdSql, true);
      pstmt.setInt(1, envId);
      pstmt.setInt(2, busClaId);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        bindings.add(createBusClaParBindingVo(con, rs));
      }
    }
    catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally {
      try {
        pstmt.close();
      }
      catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
    return bindings;
  }

  /**
   * Narrows to one binding id within a class, so the result is the rows sharing that id, empty
   * when there are none.
   */
  public Collection<BusClaParBindingVo> getBusClaParBindings(DBConnection con,
                                                              Integer envId,
                                                              Integer busClaId,
                                                              Integer busClaParBndId) throws DAOException {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Collection<BusClaParBindingVo> bindings = new ArrayList<BusClaParBindingVo>();
    try {
      pstmt = StatementFactory.getStatement(getDBConnection(con), busClaParBindingsSql, true);
      pstmt.setInt(1, envId);
      pstmt.setInt(2, busClaId);
      pstmt.setInt(3, busClaParBndId);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        bindings.add(createBusClaParBindingVo(con, rs));
      }
    }
    catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally {
      try {
        pstmt.close();
      }
      catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
    return bindings;
  }

  /**
   * Same filters as getBusClaParBindings, but also copies the parameter name column onto each row.
   */
  public Collection<BusClaParBindingVo> getBusClaParBindWithParamName(DBConnection con,
                                                                       Integer envId,
                                                                       Integer busClaId,
                                                                       Integer busClaParBndId) throws DAOException {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    Collection<BusClaParBindingVo> bindings = new ArrayList<BusClaParBindingVo>();
    try {
      pstmt = StatementFactory.getStatement(getDBConnection(con), bindWithParamNameSql, true);
      pstmt.setInt(1, envId);
      pstmt.setInt(2, busClaId);
      pstmt.setInt(3, busClaParBndId);
      rs = pstmt.executeQuery();
      while (rs.next()) {
        BusClaParBindingVo vo  = createBusClaParBindingVo(con, rs);
        vo.setBusClaParName(rs.getString("BUS_CLA_PAR_NAME"));
        bindings.add(vo);
      }
    }
    catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally {
      try {
        pstmt.close();
      }
      catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
    return bindings;
  }

  /**
   * The attribute id is bound as a string, not an integer.
   */
  public BusClaParBindingVo getBusClaParBindByValue(DBConnection con,
                                                     Integer envId,
                                                     String bndVale, String attrId) throws DAOException {
    PreparedStatement pstmt = null;
    ResultSet rs = null;
    
    try {
      pstmt = StatementFactory.getStatement(getDBConnection(con), bindingByValueSql, true);
      pstmt.setInt(1, envId);
      pstmt.setString(2,bndVale);
      pstmt.setString(3, attrId);
      rs = pstmt.executeQuery();
      // Returns on the first row, so at most one binding comes back even if several match; the
      // finally block still closes the statement on that early return.
      while (rs.next()) {
        return createBusClaParBindingVo(con, rs);
      }
    }
    catch (SQLException sqle) {
      throw new DAOException(sqle, pstmt.toString());
    }
    finally {
      try {
        pstmt.close();
      }
      catch (SQLException sqle) {
        throw new DAOException(sqle);
      }
    }
    // Reached only when no row matches.
    return null;
  }

}
