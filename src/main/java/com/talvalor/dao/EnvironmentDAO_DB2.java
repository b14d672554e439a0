/*
 * Handles the DB2 side of environment data: paged listing and counting of environments, seed rows
 * for a new user, and copying one environment's configuration into another. Every SQL text is read
 * once, during class initialization, from a resource bundle into static fields. Each method binds
 * positional parameters, executes, and turns an SQLException into a DAOException that carries the
 * statement text. cloneEnvironment is the main path: it runs a long fixed sequence of statements
 * keyed by source and target environment ids, some gated by the cloneOptions flags. It then hands
 * the same date and session to helper methods for scenarios, dashboards, MonDocument rows, custom
 * parameters and message templates, and callers reach all of this through the one shared instance.
 */
package com.talvalor.dao;

import biz.lanrevik.sdk.util.CollectionUtil;

import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.MonDocumentVo;
import com.talvalor.vo.filter.EnvironmentFilterVo;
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * DB2 implementation of {@link EnvironmentDAO}.
 */
public class EnvironmentDAO_DB2 extends EnvironmentDAO {

  /**
   * Eager singleton, built during class initialization. It is declared before i18n and every SQL
   * field, so those are still null while the constructor runs. That causes no harm only because
   * the constructor is empty and reads none of them; a constructor that used a SQL field would see
   * null.
   */
  private static EnvironmentDAO_DB2 instance = new EnvironmentDAO_DB2 ();

  /**
   * I18N for SQLs
   */
  private static I18N i18n = new I18N("com.talvalor.dao.EnvironmentDAO");

  /**
   * Count query for getPagedListCount. The caller's filter is appended straight after it, prefixed
   * with " AND ", so this text must end at a point where a further AND condition is valid.
   */
  private static String pagedListCountSql = i18n.getString("SQL_DB2_PAGED_LIST_COUNT");
  /**
   * Head of the paged list query. getPagedList appends the filter, the ORDER BY clause and then
   * pagedListSuffixSql. The assembled text must carry two placeholders, filled first with the page
   * size and then with the row offset.
   */
  private static String pagedListSql = i18n.getString("SQL_DB2_PAGED_LIST1");
  private static String pagedListSuffixSql = i18n.getString("SQL_DB2_PAGED_LIST2");
  
  /**
   * Statements for the small single-purpose clone methods below. Each of them is bound with the
   * environment id as its only parameter.
   */
  private static String cloneEnvParametersSql = i18n.getString("SQL_DB2_CLONE_ENV_PARS");
  private static String cloneAttTransSql = i18n.getString("SQL_DB2_CLONE_ATT_TRANS");
  private static String cloneBusClassSql = i18n.getString("SQL_DB2_CLONE_BUS_CLASS");
  private static String cloneBusClaParameterSql = i18n.getString("SQL_DB2_CLONE_BUS_CLA_PARAMETER");

  /**
   * Statements run by createDataForUserInformation, all bound the same way: user id, user name,
   * creation date, environment id.
   */
  private static String createFormSql = i18n.getString("SQL_DB2_CREATE_FORM");
  private static String createAttributesSql2 = i18n.getString("SQL_DB2_CREATE_ATTRIBUTES");
  private static String createFormsFieldsSql = i18n.getString("SQL_DB2_CREATE_FORMS_FIELDS");
  private static String createFrmFieldsEventsBusClaSql = i18n.getString("SQL_DB2_CREATE_FRM_FIELDS_EVENTS_BUS_CLA");
  private static String createFormsFieldsPropertiesSql2 = i18n.getString("SQL_DB2_CREATE_FORMS_FIELDS_PROPERTIES");
  private static String createFormsEventsBusClassesSql2 = i18n.getString("SQL_DB2_CREATE_FORMS_EVENTS_BUS_CLASSES");
  private static String createQueryForModalSql2 = i18n.getString("SQL_DB2_CREATE_QUERY_FOR_MODAL");
  private static String createQrColumnForModalSql = i18n.getString("SQL_DB2_CREATE_QRY_COLUMN_FOR_MODAL");  
  private static String createTaskSql2 = i18n.getString("SQL_DB2_CREATE_TASK");  
  private static String createProcessSql = i18n.getString("SQL_DB2_CREATE_PROCESS");

  /**
   * Statements run by cloneEnvironment and its helpers. Most take the new environment id, the
   * session string, a date and the source environment id in positions one to four. The binding
   * code at each call shows where a statement takes two or five parameters instead.
   */
  private static String cloneClassificationsTreeSql2 = i18n.getString("SQL_DB2_CLONE_CLASIFICATIONS_TREE");
  private static String cloneDbConnectionsSql2 = i18n.getString("SQL_DB2_CLONE_DB_CONNECTIONS");
  private static String cloneDocumentsSql2 = i18n.getString("SQL_DB2_CLONE_DOCUMENTS");
  private static String cloneEntitiesStatusSql2 = i18n.getString("SQL_DB2_CLONE_ENTITIES_STATUS");
  private static String cloneRolesSql2 = i18n.getString("SQL_DB2_CLONE_ROLES");
  private static String cloneTasksSql2 = i18n.getString("SQL_DB2_CLONE_TASKS");
  private static String cloneReportsSql2 = i18n.getString("SQL_DB2_CLONE_REPORTS");
  private static String cloneBusinessClassesSql2 = i18n.getString("SQL_DB2_CLONE_BUSINESS_CLASSES");
  private static String cloneBusinessClassesParSql2 = i18n.getString("SQL_DB2_CLONE_BUSINESS_CLASSES_PAR");
  private static String cloneSchBusClaActivitySql2 = i18n.getString("SQL_DB2_CLONE_SCH_BUS_CLA_ACTIVITY");
  private static String cloneSchErrNotificationSql2 = i18n.getString("SQL_DB2_CLONE_SCH_ERR_NOTIFICATION");
  private static String cloneBusinessEntitiesSql2 = i18n.getString("SQL_DB2_CLONE_BUSINESS_ENTITIES");  
  private static String cloneAttributesSql2 = i18n.getString("SQL_DB2_CLONE_ATTRIBUTES");
  private static String cloneProcessesSql2 = i18n.getString("SQL_DB2_CLONE_PROCESSES");
  private static String cloneProXpdlMapSql2 = i18n.getString("SQL_DB2_CLONE_PRO_XPDL_MAP");
  private static String cloneFormsSql2 = i18n.getString("SQL_DB2_CLONE_FORMS");  
  private static String cloneEnvironmentsUsersSql2 = i18n.getString("SQL_DB2_CLONE_ENVIRONMENTS_USERS");
  private static String cloneEnvironmentsUsersAutoPoolSql2 = i18n.getString("SQL_DB2_CLONE_ENVIRONMENTS_USERS_AUTO_POOL");
  private static String cloneEnvironmentsPoolsSql2 = i18n.getString("SQL_DB2_CLONE_ENVIRONMENTS_POOLS");
  private static String cloneEnvironmentsProfilesSql = i18n.getString("SQL_DB2_CLONE_ENVIRONMENTS_PROFILES");
  private static String cloneEnvPrfFunctionalitySql2 = i18n.getString("SQL_DB2_CLONE_ENV_PRF_FUNCTIONALITY");
  private static String cloneEnvPrfFunctionalityDshSql = i18n.getString("SQL_DB2_CLONE_ENV_PRF_FUNCTIONALITY_DSH");
  private static String cloneEnvironmentsMessagesSql2 = i18n.getString("SQL_DB2_CLONE_ENVIRONMENTS_MESSAGES");
  private static String cloneEnvMessagesPoolsGlobalSql2 = i18n.getString("SQL_DB2_CLONE_ENV_MESSAGES_POOLS_GLOBAL");
  private static String cloneEnvMessagesPoolsEnvSql2 = i18n.getString("SQL_DB2_CLONE_ENV_MESSAGES_POOLS_ENV");

  
  /**
   * Child and link statements. cloneEnvironment runs all of them after the statements that copy
   * forms, processes and business entities.
   */
  private static String cloneTasksDocumentsSql = i18n.getString("SQL_DB2_CLONE_TASKS_DOCUMENTS");  
  private static String cloneBusinessEntitiesFormsSql = i18n.getString("SQL_DB2_CLONE_BUSINESS_ENTITIES_FORMS");  
  private static String cloneBusEntitiesDocSql = i18n.getString("SQL_DB2_CLONE_BUS_ENTITIES_DOC");  
  private static String cloneBusEntitiesProcSql = i18n.getString("SQL_DB2_CLONE_BUS_ENTITIES_PROC");  
  private static String cloneBusEntitiesRelatedSql = i18n.getString("SQL_DB2_CLONE_BUS_ENTITIES_RELATED");  
  private static String cloneBusEntitEventsBusClaSql = i18n.getString("SQL_DB2_CLONE_BUS_ENTIT_EVENTS_BUS_CLA");  
  private static String cloneFormsDocumentsSql = i18n.getString("SQL_DB2_CLONE_FORMS_DOCUMENTS");  
  private static String cloneFormsEventsBusClassesSql = i18n.getString("SQL_DB2_CLONE_FORMS_EVENTS_BUS_CLASSES");  
  private static String cloneFormsFieldsSql = i18n.getString("SQL_DB2_CLONE_FORMS_FIELDS");  
  private static String cloneFormsFieldsPropertiesSql = i18n.getString("SQL_DB2_CLONE_FORMS_FIELDS_PROPERTIES");  
  private static String cloneFormsPropertiesSql = i18n.getString("SQL_DB2_CLONE_FORMS_PROPERTIES");  
  private static String cloneFrmFieldsEventsBusClaSql = i18n.getString("SQL_DB2_CLONE_FRM_FIELDS_EVENTS_BUS_CLA");  
  private static String cloneProcessesDocumentsSql = i18n.getString("SQL_DB2_CLONE_PROCESSES_DOCUMENTS");  
  private static String cloneProcessesElementsSql = i18n.getString("SQL_DB2_CLONE_PROCESSES_ELEMENTS");
  private static String cloneProcElementsDepSql = i18n.getString("SQL_DB2_CLONE_PROC_ELEMENTS_DEP");  
  private static String cloneProcEventsBusClaSql = i18n.getString("SQL_DB2_CLONE_PROC_EVENTS_BUS_CLA");  
  private static String cloneProcEleBusEntitFormsSql = i18n.getString("SQL_DB2_CLONE_PROC_ELE_BUS_ENTIT_FORMS");  
  private static String cloneProcEleEventsBusClaSql = i18n.getString("SQL_DB2_CLONE_PROC_ELE_EVENTS_BUS_CLA");  
  private static String cloneProcEleFormsSql = i18n.getString("SQL_DB2_CLONE_PROC_ELE_FORMS");  
  private static String cloneProcElePoolsGlobalSql = i18n.getString("SQL_DB2_CLONE_PROC_ELE_POOLS_GLOBAL");  
  private static String cloneProcElePoolsEnvSql = i18n.getString("SQL_DB2_CLONE_PROC_ELE_POOLS_ENV");  
  private static String cloneQuerySql = i18n.getString("SQL_DB2_CLONE_QUERY");
  private static String cloneQryColumnSql = i18n.getString("SQL_DB2_CLONE_QRY_COLUMN");   
  private static String cloneQryEvtBusClassSql = i18n.getString("SQL_DB2_CLONE_QRY_EVT_BUS_CLASS");  
  private static String cloneEnvParameterSql = i18n.getString("SQL_DB2_CLONE_ENV_PARAMETER");
  private static String cloneProEleBusEntStatusSql = i18n.getString("SQL_DB2_CLONE_PRO_ELE_BUS_ENT_STATUS");
  private static String cloneDwAttributeSql = i18n.getString("SQL_DB2_CLONE_DW_ATTRIBUTE");
  private static String cloneBusEntStaRelationSql = i18n.getString("SQL_DB2_CLONE_BUS_ENT_STA_RELATION");
  
  /**
   * Task notification group, run in this order. The _POOLS_ENV statement takes a fifth parameter,
   * the new environment id again.
   */
  private static String cloneTskNotificationsSql = i18n.getString("SQL_DB2_CLONE_TSK_NOTIFICATIONS");
  private static String cloneTskNotPoolsGlobalSql = i18n.getString("SQL_DB2_CLONE_TSK_NOT_POOLS_GLOBAL");
  private static String cloneTskNotPoolsEnvSql = i18n.getString("SQL_DB2_CLONE_TSK_NOT_POOLS_ENV");
  private static String cloneTskNotMessagesSql = i18n.getString("SQL_DB2_CLONE_TSK_NOT_MESSAGES");

  /**
   * Same shape as the task notification group. Here too the _POOLS_ENV statement takes the new
   * environment id a second time, in position five.
   */
  private static String cloneProNotificationsSql = i18n.getString("SQL_DB2_CLONE_PRO_NOTIFICATIONS");
  private static String cloneProNotPoolsGlobalSql = i18n.getString("SQL_DB2_CLONE_PRO_NOT_POOLS_GLOBAL");
  private static String cloneProNotPoolsEnvSql = i18n.getString("SQL_DB2_CLONE_PRO_NOT_POOLS_ENV"); 
  private static String cloneProNotMessagesSql = i18n.getString("SQL_DB2_CLONE_PRO_NOT_MESSAGES");
  
  private static String cloneBindingSql = i18n.getString("SQL_DB2_CLONE_BINDING");  
  
  private static String clonePrjAmbSql = i18n.getString("SQL_DB2_CLONE_PRJ_AMB");
	
  /**
   * Per-document event and field statements and the business-class parameter bindings. All of them
   * run near the end of the fixed cloneEnvironment sequence, after forms, processes and tasks.
   */
  private static String cloneMonProFormSql = i18n.getString("SQL_DB2_CLONE_MON_PRO_FORM");
  private static String cloneMonBusEntFormSql = i18n.getString("SQL_DB2_CLONE_MON_BUS_ENT_FORM");
  private static String cloneProDocEventsSql = i18n.getString("SQL_DB2_CLONE_PRO_DOC_EVENTS");
  private static String cloneProDocFieldsSql = i18n.getString("SQL_DB2_CLONE_PRO_DOC_FIELDS");
  private static String cloneTskDocEventsSql = i18n.getString("SQL_DB2_CLONE_TSK_DOC_EVENTS");
  private static String cloneTskDocFieldsSql = i18n.getString("SQL_DB2_CLONE_TSK_DOC_FIELDS");
  private static String cloneFrmDocEventsSql = i18n.getString("SQL_DB2_CLONE_FRM_DOC_EVENTS");
  private static String cloneBusClaParBindingsSql = i18n.getString("SQL_DB2_CLONE_BUS_CLA_PAR_BINDINGS");
  
  /**
   * cloneTranslationSql binds only the new and source environment ids. The MON_DOCUMENT group that
   * follows is used by cloneMonDocuments2, whose first statement takes five parameters.
   */
  private static String cloneTranslationSql = i18n.getString("SQL_DB2_CLONE_TRANSLATION");
  private static String cloneMonDocumentSql2 = i18n.getString("SQL_DB2_CLONE_MON_DOCUMENT");
  private static String cloneMonDocumentPermissionSql2 = i18n.getString("SQL_DB2_CLONE_MON_DOCUMENT_PERMISSION");
  private static String cloneMonDocumentDocTypeSql2 = i18n.getString("SQL_DB2_CLONE_MON_DOCUMENT_DOC_TYPE");
  private static String cloneMonDocumentDocSizeSql2 = i18n.getString("SQL_DB2_CLONE_MON_DOCUMENT_DOC_SIZE");
  private static String cloneMonDocumentUsersSql2 = i18n.getString("SQL_DB2_CLONE_MON_DOCUMENT_USERS");
  private static String cloneMonDocumentUsersGlobalSql2 = i18n.getString("SQL_DB2_CLONE_MON_DOCUMENT_USERS_GLOBAL");
  private static String cloneMonDocumentDocDateSql2 = i18n.getString("SQL_DB2_CLONE_MON_DOCUMENT_DOC_DATE");
  private static String cloneMonDocumentDocSourceSql2 = i18n.getString("SQL_DB2_CLONE_MON_DOCUMENT_DOC_SOURCE");
  private static String cloneMonDocumentRegInstSql = i18n.getString("SQL_DB2_CLONE_MON_DOCUMENT_REG_INST");
  private static String cloneMonDocumentDocMetadataSql2 = i18n.getString("SQL_DB2_CLONE_MON_DOCUMENT_DOC_METADATA");
  /**
   * Sole statement of cloneCustomParameters2.
   */
  private static String cloneCustomParametersSql = i18n.getString("SQL_DB2_CLONE_CUSTOM_PARAMETERS");
  /**
   * The three message-template statements, run in this order by cloneMessagesTemplates2.
   */
  private static String cloneMessagesTemplatesSql = i18n.getString("SQL_DB2_CLONE_MESSAGES_TEMPLATES");
  private static String cloneMesTemTranslationsSql = i18n.getString("SQL_DB2_CLONE_MES_TEM_TRANSLATIONS");
  private static String cloneMessagesTemplatesPermissionSql = i18n.getString("SQL_DB2_CLONE_MESSAGES_TEMPLATES_PERMISSION");
  
  /**
   * clonePanelSql runs inside cloneEnvironment; cloneBusEntPanelFormSql and cloneTskLanguageSql
   * run at the end of its fixed sequence. The rest run in cloneDashboards, and several of them
   * bind only the new and source environment ids.
   */
  private static String cloneDashboardSql = i18n.getString("SQL_DB2_CLONE_DASHBOARD");
  private static String clonePanelSql = i18n.getString("SQL_DB2_CLONE_PANEL");
  private static String clonePnlParameterSql = i18n.getString("SQL_DB2_CLONE_PNL_PARAMETER");
  private static String cloneDshPanelSql = i18n.getString("SQL_DB2_CLONE_DSH_PANEL");
  private static String cloneUsrDashboardSql = i18n.getString("SQL_DB2_CLONE_USR_DASHBOARD");
  private static String cloneUsrDshPanelSql = i18n.getString("SQL_DB2_CLONE_USR_DSH_PANEL");
  private static String cloneDshPnlParameterSql = i18n.getString("SQL_DB2_CLONE_DSH_PNL_PARAMETER");
  private static String cloneUsrDshPnlParameterSql = i18n.getString("SQL_DB2_CLONE_USR_DSH_PNL_PARAMETER");
  private static String cloneEnvPrfDashboardSql = i18n.getString("SQL_DB2_CLONE_ENV_PRF_DASHBOARD");
  private static String cloneDshPnlPoolsSql = i18n.getString("SQL_DB2_CLONE_DSH_PNL_POOLS");
  private static String cloneBusEntPanelFormSql = i18n.getString("SQL_DB2_CLONE_BUS_ENT_PANEL_FORM");
  private static String cloneTskLanguageSql = i18n.getString("SQL_DB2_CLONE_TSK_LANGUAGE");
  
  /**
   * ORG statements, run only when both the ORG_UNITS and POOLS options are set. The role-profile
   * statement also needs the PROFILES option. All four bind a full Timestamp instead of the shared
   * date.
   */
  private static String cloneOrgUnitSql = i18n.getString("SQL_DB2_CLONE_ORG_UNIT");  
  private static String cloneOrgRoleSql = i18n.getString("SQL_DB2_CLONE_ORG_ROLE");  
  private static String cloneOrgRolePoolSql = i18n.getString("SQL_DB2_CLONE_ORG_ROLE_POOL");  
  private static String cloneOrgRoleProfileSql = i18n.getString("SQL_DB2_CLONE_ORG_ROLE_PROFILE");  
  
  
  /**
   * Private, so the static field holds the only instance. The constructor sets nothing.
   */
  private EnvironmentDAO_DB2 () {}

  /**
   * Returns the shared instance of this DAO.
   */
  public static EnvironmentDAO getInstance() {
    return instance;
  }

  /**
   * @see com.talvalor.dao.EnvironmentDAO#getPagedListCount(DBConnection, Integer, Integer, EnvironmentFilterVo)
   */
  @Override
  public Integer getPagedListCount(DBConnection myConn, Integer rowIni, Integer rowEnd, EnvironmentFilterVo oFiltro) throws DAOException {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rslt = null;
    String stSel = null;
    // Returned unchanged when the query yields no row, so a count with no result reads as zero.
    Integer data = new Integer(0);
    try {
      StringBuffer sbFiltro = new StringBuffer (oFiltro.getSQLFilter());
      // An empty filter text adds nothing to the query. A non-empty one is joined with AND: a
      // filter text X produces the count SQL followed by " AND X".
      if (sbFiltro.length() > 0)
        sbFiltro.insert(0, " AND ");
      stSel = pagedListCountSql + sbFiltro.toString();

      conn = getDBConnection(myConn);
      // The JDBC connection comes from the wrapper through getDBConnection. Only the statement is
      // closed in this method; the connection is left open.
      stmt = StatementFactory.getStatement(conn, stSel, true);
      rslt = stmt.executeQuery();
      // Only column one of the first row is read.
      if (rslt.next()) {
        data = new Integer(rslt.getInt(1));
      }
    }
    catch (SQLException e) {
      // stmt is still null when getting the connection or preparing the statement failed, so the
      // raw SQL text is reported instead.
      throw new DAOException(e, stmt != null ? stmt.toString() : stSel);
    }
    finally {
      // Under JDBC rules, closing a statement also closes its current ResultSet, which is why rslt
      // is never closed on its own.
      try {
        if (stmt != null)
          stmt.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return data;
  }

  /**
   * @see com.talvalor.dao.EnvironmentDAO#getPagedList (DBConnection, Integer, Integer, EnvironmentFilterVo)
   */
  @Override
  public Collection<EnvironmentVo> getPagedList (DBConnection myConn, Integer rowIni, Integer rowEnd, EnvironmentFilterVo oFiltro) throws DAOException {
    Connection conn = null;
    PreparedStatement stmt = null;
    ResultSet rslt = null;
    String stSel = null;
    // Returned empty, not null, when no row matches.
    Collection<EnvironmentVo> data = new ArrayList<EnvironmentVo> ();
    try {
      StringBuffer sbFiltro = new StringBuffer (oFiltro.getSQLFilter());
      if (sbFiltro.length() > 0)
        sbFiltro.insert(0, " AND ");
      String orden = oFiltro.getSQLOrder();
      // Sort columns from the filter object. When present they become an ORDER BY clause placed
      // between the filter condition and the paging suffix.
      if (orden.length() > 0)
        orden = " ORDER BY " + orden;
      // The pieces must go in this order: base query, AND filter, ORDER BY, then the suffix
      // holding the paging placeholders. The extra spaces keep neighbouring fragments from running
      // together when either is empty.
      stSel = pagedListSql + sbFiltro.toString() + " " + orden + " " + pagedListSuffixSql;

      conn = getDBConnection(myConn);
      stmt = StatementFactory.getStatement(conn, stSel, true);
      // Page size from inclusive, 1-based bounds. Rows 11 to 20 give 20 - 11 + 1 = 10 rows, and
      // rowIni equal to rowEnd gives one row.
      stmt.setInt(1, rowEnd.intValue()-rowIni.intValue() + 1);
      // Zero-based offset: rowIni 11 skips 10 rows, so the page starts at the eleventh. rowIni 1
      // gives offset 0. A rowIni of 0 would produce an offset of -1.
      stmt.setInt(2, rowIni.intValue()-1);
      rslt = stmt.executeQuery();
      while (rslt.next()) {
        // Each row is mapped by createEnvironmentVo, which is given the connection wrapper as well
        // as the positioned ResultSet. Rows are added in the order the query returns them.
        data.add(createEnvironmentVo(myConn, rslt));
      }
    }
    catch (SQLException e) {
      throw new DAOException(e, stmt != null ? stmt.toString() : stSel);
    }
    finally {
      try {
        if (stmt != null)
          stmt.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }
    return data;
  }

  /**
   * @see com.talvalor.dao.EnvironmentDAO#cloneEnvParameters (DBConnection, Integer)
   */
  @Override
  public void cloneEnvParameters(DBConnection myConn, Integer envId) throws DAOException {
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = getDBConnection(myConn);
      // Runs cloneEnvParametersSql once, with the environment id as its only parameter. Which rows
      // are copied, and where to, is fixed entirely by the bundled SQL text.
      stmt = StatementFactory.getStatement(conn, cloneEnvParametersSql, true);
      stmt.setInt(1, envId.intValue());
      stmt.execute();
    }
    catch (SQLException e) {
      throw new DAOException(e, stmt.toString());
    }
    finally {
      try {
        stmt.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * @see com.talvalor.dao.EnvironmentDAO#cloneEnvApiaAttributesTranslations (DBConnection, Integer)
   */
  @Override
  public void cloneEnvApiaAttributesTranslations(DBConnection myConn, Integer envId) throws DAOException {
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = getDBConnection(myConn);
      // Same single-statement pattern as cloneEnvParameters, using cloneAttTransSql.
      stmt = StatementFactory.getStatement(conn, cloneAttTransSql, true);
      stmt.setInt(1, envId.intValue());
      stmt.execute();
    }
    catch (SQLException e) {
      throw new DAOException(e, stmt.toString());
    }
    finally {
      try {
        stmt.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }

  /**
   * @see com.talvalor.dao.EnvironmentDAO#cloneEnvApiaBusinessClass (DBConnection, Integer)
   */
  @Override
  public void cloneEnvApiaBusinessClass(DBConnection myConn, Integer envId) throws DAOException {
    Connection conn = null;
    PreparedStatement stmt = null;
    try {
      conn = getDBConnection(myConn);
      // Two statements run in sequence on one connection: cloneBusClassSql first, then
      // cloneBusClaParameterSql. If the first throws, the second never runs.
      stmt = StatementFactory.getStatement(conn, cloneBusClassSql, true);
      stmt.setInt(1, envId.intValue());
      stmt.execute();

      // From here stmt refers to the second statement. The finally block closes whatever stmt
      // refers to last.
      stmt = StatementFactory.getStatement(conn, cloneBusClaParameterSql, true);
      stmt.setInt(1, envId.intValue());
      stmt.execute();
    }
    catch (SQLException e) {
      throw new DAOException(e, stmt.toString());
    }
    finally {
      try {
        stmt.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  }


 /**
   * @see com.talvalor.dao.EnvironmentDAO#createDataForUserInformation (DBConnection, Integer, String, Integer, String)
   */
  @Override
  public void createDataForUserInformation(DBConnection myConn, Integer instance, String user, Integer userId, String userName) throws DAOException {
    Connection conn = null;
    PreparedStatement stmt = null;

    Date date;

    try {
      conn = getDBConnection (myConn);

      // One clock reading for the whole call, so every row created here gets the same date value.
      date = new Date();

	  //CORE ENGINE APIA ATTRIBUTE TASK
      stmt = StatementFactory.getStatement (conn, createAttributesSql2, true);
      // Every statement below binds the same four values in the same order: user id, user name,
      // the shared date as java.sql.Date, and the environment id. The environment id is held in
      // the parameter named instance, which hides the static singleton field of the same name
      // inside this method.
      stmt.setInt(1, userId.intValue());
      stmt.setString(2, userName);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instance.intValue());
      stmt.execute();
      // Each statement is closed before the next is prepared, so only one is open at a time. If a
      // step fails, the statements after it never run.
      stmt.close();



      //CORE ENGINE FORMS TASK
      stmt = StatementFactory.getStatement (conn, createFormSql, true);
      stmt.setInt(1, userId.intValue());
      stmt.setString(2, userName);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instance.intValue());
      stmt.execute();
      stmt.close();


      //CORE ENGINE TASK
      stmt = StatementFactory.getStatement (conn, createTaskSql2, true);
      stmt.setInt(1, userId.intValue());
      stmt.setString(2, userName);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instance.intValue());
      stmt.execute();
      stmt.close();


      //CORE ENGINE PROCESS
      stmt = StatementFactory.getStatement (conn, createProcessSql, true);
      stmt.setInt(1, userId.intValue());
      stmt.setString(2, userName);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instance.intValue());
      stmt.execute();
      stmt.close();


      //FORMS_FIELDS
      stmt = StatementFactory.getStatement (conn, createFormsFieldsSql, true);
      stmt.setInt(1, userId.intValue());
      stmt.setString(2, userName);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instance.intValue());
      stmt.execute();
      stmt.close();

      //FORM_FIELDS_EVENTS_BUSINESS_CLASSES
      stmt = StatementFactory.getStatement (conn, createFrmFieldsEventsBusClaSql, true);
      stmt.setInt(1, userId.intValue());
      stmt.setString(2, userName);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instance.intValue());
      stmt.execute();
      stmt.close();


      //FORM_FIELDS_PROPERTIES
      stmt = StatementFactory.getStatement (conn, createFormsFieldsPropertiesSql2, true);
      stmt.setInt(1, userId.intValue());
      stmt.setString(2, userName);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instance.intValue());
      stmt.execute();
      stmt.close();

      //FORM_EVENTS_BUSINESS_CLASSES
      stmt = StatementFactory.getStatement (conn, createFormsEventsBusClassesSql2, true);
      stmt.setInt(1, userId.intValue());
      stmt.setString(2, userName);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instance.intValue());
      stmt.execute();
      stmt.close();

      //QUERY SEARCH MODAL
      stmt = StatementFactory.getStatement (conn, createQueryForModalSql2, true);
      stmt.setInt(1, userId.intValue());
      stmt.setString(2, userName);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instance.intValue());
      stmt.execute();
      stmt.close();

      //QUERY COLUMNS SEARCH MODAL
      stmt = StatementFactory.getStatement (conn, createQrColumnForModalSql, true);
      stmt.setInt(1, userId.intValue());
      stmt.setString(2, userName);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instance.intValue());
      stmt.execute();
      stmt.close();

    }//try
    catch (SQLException e) {

      throw new DAOException(e, stmt.toString());
    }
    catch (Exception e) {
      // Any other exception, including a runtime one, is also wrapped as a DAOException. It
      // carries the text of the statement that was running or was prepared last.
      throw new DAOException(e, stmt.toString());
    }

    finally {
      try {
        // On success stmt is already closed here. Under JDBC, closing an already closed statement
        // has no effect.
        stmt.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  } // createDataForUserInformation


   /**
   * @see com.talvalor.dao.EnvironmentDAO#cloneEnvironment (DBConnection, Integer, Integer, boolean[], String)
   */
  @Override
  public void cloneEnvironment (DBConnection myConn, Integer instOri, Integer newInstanceId, boolean cloneOptions[], String session) throws DAOException {
    Connection conn = null;
    PreparedStatement stmt = null;

    Date date;

    try {
      conn = getDBConnection (myConn);

      // CHECKS IF CORE ENGINE USERS, POOLS & PROFILES MUST BE CLONED
      date = new Date();
      // cloneOptions is indexed by constants this class inherits; each flag switches a group of
      // steps on. The users flag runs two statements: the user rows, then the AUTO_POOL rows.
      if (cloneOptions[CLONE_ENV_USER]) {
        stmt = StatementFactory.getStatement (conn, cloneEnvironmentsUsersSql2, true);
        // Standard binding for this method: 1 new environment id, 2 session string, 3 date, 4
        // source environment id. Later steps use this binding unless a comment says otherwise.
        stmt.setInt(1, newInstanceId.intValue());
        stmt.setString(2, session);
        stmt.setDate(3, new java.sql.Date(date.getTime()));
        stmt.setInt(4, instOri.intValue());
        stmt.execute();
        stmt.close();
        
        stmt = StatementFactory.getStatement (conn, cloneEnvironmentsUsersAutoPoolSql2, true);
        stmt.setInt(1, newInstanceId.intValue());
        stmt.setString(2, session);
        stmt.setDate(3, new java.sql.Date(date.getTime()));
        stmt.setInt(4, instOri.intValue());
        stmt.execute();
        stmt.close();
      } // if (cloneOptions[CLONE_ENV_USER])

      // Pools are copied only with the POOLS flag. That flag is checked again for the ORG steps
      // below and in cloneDashboards.
      if (cloneOptions[CLONE_ENV_POOLS]) {
        stmt = StatementFactory.getStatement (conn, cloneEnvironmentsPoolsSql2, true);
        stmt.setInt(1, newInstanceId.intValue());
        stmt.setString(2, session);
        stmt.setDate(3, new java.sql.Date(date.getTime()));
        stmt.setInt(4, instOri.intValue());
        stmt.execute();
        stmt.close();
      } // if (cloneOptions[CLONE_ENV_POOLS])
      
      // Profile functionality rows are copied only inside the profiles branch. With profiles off,
      // CLONE_ALL_ENV_PRF_FNC is ignored here, and it is ignored the same way in cloneDashboards.
      if (cloneOptions[CLONE_ENV_PROFILES]) {
        stmt = StatementFactory.getStatement (conn, cloneEnvironmentsProfilesSql, true);
        stmt.setInt(1, newInstanceId.intValue());
        stmt.setString(2, session);
        stmt.setDate(3, new java.sql.Date(date.getTime()));
        stmt.setInt(4, instOri.intValue());
        stmt.execute();
        stmt.close();

        if (cloneOptions[CLONE_ALL_ENV_PRF_FNC]){
          stmt = StatementFactory.getStatement (conn, cloneEnvPrfFunctionalitySql2, true);
          stmt.setInt(1, newInstanceId.intValue());
          stmt.setString(2, session);
          stmt.setDate(3, new java.sql.Date(date.getTime()));
          stmt.setInt(4, instOri.intValue());
          stmt.execute();
          stmt.close();
        } //if (cloneOptions[CLONE_ALL_ENV_PRF_FNC])
      } // if (cloneOptions[CLONE_ENV_PROFILES])
      

      //ORG_UNITS (organization functionality.)
      if(cloneOptions[CLONE_ENV_ORG_UNITS] && cloneOptions[CLONE_ENV_POOLS]){
    	  // ORG data needs both the ORG_UNITS and POOLS flags. For example, ORG_UNITS on with
    	  // POOLS off runs none of the four ORG statements. When they do run, the order is units,
    	  // roles, role-pool rows, then role-profile rows.
    	  stmt = StatementFactory.getStatement (conn, cloneOrgUnitSql, true);
    	  stmt.setInt(1, newInstanceId.intValue());
    	  stmt.setString(2, session);
    	  // The ORG steps bind a Timestamp from a fresh clock reading on each call instead of the
    	  // shared date. Their values therefore keep the time of day and can differ by
    	  // milliseconds from one another.
    	  stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
    	  stmt.setInt(4, instOri.intValue());
    	  stmt.execute();
    	  stmt.close();
    	  
    	  //ORG_ROLES (organization functionality.)
          stmt = StatementFactory.getStatement (conn, cloneOrgRoleSql, true);
          stmt.setInt(1, newInstanceId.intValue());
          stmt.setString(2, session);
          stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
          stmt.setInt(4, instOri.intValue());
          stmt.execute();
          stmt.close();
          
          //ORG_ROLES_POOLS Table (organization functionality.)     
          stmt = StatementFactory.getStatement (conn, cloneOrgRolePoolSql, true);
          stmt.setInt(1, newInstanceId.intValue());
          stmt.setString(2, session);
          stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
          stmt.setInt(4, instOri.intValue());
          stmt.execute();
          stmt.close();
          
          //ORG_ROLES_PROFILES(organization functionality.)
          if (cloneOptions[CLONE_ENV_PROFILES]) {
        	  stmt = StatementFactory.getStatement (conn, cloneOrgRoleProfileSql, true);
        	  stmt.setInt(1, newInstanceId.intValue());
        	  stmt.setString(2, session);
        	  stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
        	  stmt.setInt(4, instOri.intValue());
        	  stmt.execute();
        	  stmt.close();
          }
      }
          

      // From here on, every step runs no matter which options are set. This one binds only two
      // values: the new environment id, then the source id.
      stmt = StatementFactory.getStatement (conn, cloneEnvParameterSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setInt(2, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      // clonePrjAmbSql and the classification, DB connection, document, entity status, role and
      // task steps after it use the standard four-parameter binding.
      stmt = StatementFactory.getStatement (conn, clonePrjAmbSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneClassificationsTreeSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneDbConnectionsSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();      
      
      stmt = StatementFactory.getStatement (conn, cloneDocumentsSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      stmt = StatementFactory.getStatement (conn, cloneEntitiesStatusSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      stmt = StatementFactory.getStatement (conn, cloneRolesSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      // Tasks are copied here, before the task notification group, cloneTasksDocumentsSql and
      // cloneTskLanguageSql further down.
      stmt = StatementFactory.getStatement (conn, cloneTasksSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneReportsSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      // Task notification rows come first, then the global pool rows, the environment pool rows
      // and the message rows. All four run after the pools were optionally copied above.
      stmt = StatementFactory.getStatement (conn, cloneTskNotificationsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      stmt = StatementFactory.getStatement (conn, cloneTskNotPoolsGlobalSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      // Five parameters: the standard four, then the new environment id again in position five.
      stmt = StatementFactory.getStatement (conn, cloneTskNotPoolsEnvSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.setInt(5, newInstanceId.intValue());
      stmt.execute();
      stmt.close();

      stmt = StatementFactory.getStatement (conn, cloneTskNotMessagesSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      // Business classes are copied before their parameters, the scheduler activity step and the
      // error notification step.
      stmt = StatementFactory.getStatement (conn, cloneBusinessClassesSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      stmt = StatementFactory.getStatement (conn, cloneBusinessClassesParSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      // Only two parameters: new id, then source id. No session or date is bound.
      stmt = StatementFactory.getStatement (conn, cloneSchBusClaActivitySql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setInt(2, instOri.intValue());
      stmt.execute();
      stmt.close();

      // Five parameters; position five is again the new environment id.
      stmt = StatementFactory.getStatement (conn, cloneSchErrNotificationSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.setInt(5, newInstanceId.intValue());
      stmt.execute();
      stmt.close();

      stmt = StatementFactory.getStatement (conn, cloneAttributesSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      stmt = StatementFactory.getStatement (conn, cloneDwAttributeSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      // Business entities, panels, queries, processes and forms are copied before the many link
      // statements further down that deal with them.
      stmt = StatementFactory.getStatement (conn, cloneBusinessEntitiesSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      // Panels are copied here, before cloneDashboards runs at the end and adds its panel-related
      // rows.
      stmt = StatementFactory.getStatement (conn, clonePanelSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      // Queries are copied here; cloneQryColumnSql and cloneQryEvtBusClassSql come much later in
      // the sequence.
      stmt = StatementFactory.getStatement (conn, cloneQuerySql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      // Processes, then the XPDL map, then the process notification group, which has the same
      // four-step shape as the task group.
      stmt = StatementFactory.getStatement (conn, cloneProcessesSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneProXpdlMapSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      stmt = StatementFactory.getStatement (conn, cloneProNotificationsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      stmt = StatementFactory.getStatement (conn, cloneProNotPoolsGlobalSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      stmt = StatementFactory.getStatement (conn, cloneProNotPoolsEnvSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      // Position five is the new environment id again, as in the other _POOLS_ENV steps.
      stmt.setInt(5, newInstanceId.intValue());
      stmt.execute();
      stmt.close();

      stmt = StatementFactory.getStatement (conn, cloneProNotMessagesSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      stmt = StatementFactory.getStatement (conn, cloneFormsSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      // Environment messages, then their global pool rows, then their environment pool rows. The
      // environment pool step takes the new environment id a fifth time.
      stmt = StatementFactory.getStatement (conn, cloneEnvironmentsMessagesSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneEnvMessagesPoolsGlobalSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneEnvMessagesPoolsEnvSql2, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.setInt(5, newInstanceId.intValue());
      stmt.execute();
      stmt.close();
      
      // Link statements start here. They run only after all the main object statements above, and
      // they keep the standard four-parameter binding.
      stmt = StatementFactory.getStatement (conn, cloneTasksDocumentsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneBusinessEntitiesFormsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneBusEntitiesDocSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
     
      stmt = StatementFactory.getStatement (conn, cloneBusEntitiesProcSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneBusEntitiesRelatedSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneBusEntitEventsBusClaSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneFormsDocumentsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneFormsEventsBusClassesSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneFormsFieldsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneFormsFieldsPropertiesSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();      

      stmt = StatementFactory.getStatement (conn, cloneFormsPropertiesSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneFrmFieldsEventsBusClaSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      // cloneBindingSql runs after forms, fields and their event statements, and before the
      // process document and element steps.
      stmt = StatementFactory.getStatement (conn, cloneBindingSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneProcessesDocumentsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      // Process elements are copied before their dependency, event, form, pool and status
      // statements.
      stmt = StatementFactory.getStatement (conn, cloneProcessesElementsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneProcElementsDepSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneProcEventsBusClaSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneProcEleBusEntitFormsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneProcEleEventsBusClaSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneProcEleFormsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneProcElePoolsGlobalSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      // Five parameters; position five is the new environment id again.
      stmt = StatementFactory.getStatement (conn, cloneProcElePoolsEnvSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.setInt(5, newInstanceId.intValue());
      stmt.execute();
      stmt.close();
      
	  // Status relation rows run after both entity statuses and process elements were copied
	  // earlier in the sequence.
	  stmt = StatementFactory.getStatement (conn, cloneBusEntStaRelationSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
	  stmt = StatementFactory.getStatement (conn, cloneProEleBusEntStatusSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneQryColumnSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneQryEvtBusClassSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      // The monitor form statements and the per-document event and field statements all use the
      // standard four-parameter binding.
      stmt = StatementFactory.getStatement (conn, cloneMonProFormSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneMonBusEntFormSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneProDocEventsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneProDocFieldsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneTskDocEventsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneTskDocFieldsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneFrmDocEventsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneBusClaParBindingsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      // The last three direct steps bind only the new and source ids.
      stmt = StatementFactory.getStatement (conn, cloneTranslationSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setInt(2, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneBusEntPanelFormSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setInt(2, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      stmt = StatementFactory.getStatement (conn, cloneTskLanguageSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setInt(2, instOri.intValue());
      stmt.execute();
      stmt.close();
      
      
      // Helper methods run last, in this order, all sharing the captured date and session. The
      // first four receive the raw Connection; the last four receive the DBConnection wrapper and
      // get the connection themselves. If any helper throws, the ones after it are skipped.
      cloneEnvironmentScenarios(conn, instOri, newInstanceId, date, session);
      cloneEnvironmentBusinessMonitor(conn, instOri, newInstanceId, date, session);
      cloneTaskSchedulers(conn, instOri, newInstanceId, date, session);
      cloneWidgets(conn, instOri, newInstanceId, date, session);
      // cloneDashboards gets the whole options array. cloneMonDocuments2 gets only the users flag,
      // which picks between its per-user and global user statements.
      cloneDashboards(myConn, instOri, newInstanceId, date, session, cloneOptions);
      cloneMonDocuments2(myConn, instOri, newInstanceId, date, session, cloneOptions[CLONE_ENV_USER]);
      cloneCustomParameters2(myConn, instOri, newInstanceId, date, session);
      cloneMessagesTemplates2(myConn, instOri, newInstanceId, date, session);
    }
    catch (SQLException e) {
      throw new DAOException(e, stmt.toString());
    }
    catch (Exception e) {
      // This general clause also catches a DAOException thrown by a helper method and wraps it
      // once more. The new exception carries the text of the last statement this method prepared
      // itself.
      throw new DAOException(e, stmt.toString());
    }
    finally {
      try {
        stmt.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }
  } // cloneEnvironment

  
  /**
   * @see com.talvalor.dao.EnvironmentDAO#cloneDashboards(DBConnection, Integer, Integer, Date, String, boolean[])
   */
  @Override
  public void cloneDashboards (DBConnection myConn, Integer instOri, Integer newInstanceId, Date date, String session, boolean cloneOptions[]) throws DAOException {
	    Connection conn = null;
	    PreparedStatement stmt = null;
      try {
        // DashboardDAO is handed the wrapper myConn, while the statements here use conn, which is
        // taken from that same wrapper.
        conn = getDBConnection (myConn);

        // Dashboards are copied first so they can be read back for the new environment immediately
        // afterwards.
        stmt = StatementFactory.getStatement (conn, cloneDashboardSql, true);
        stmt.setInt(1, newInstanceId.intValue());
        stmt.setString(2, session);
        stmt.setDate(3, new java.sql.Date(date.getTime()));
        stmt.setInt(4, instOri.intValue());
        stmt.execute();
        stmt.close();
        // Reads back every dashboard now stored under the new environment id.
        Collection<DashboardVo> dashboards = DashboardDAO.getInstance()
          .getAllDashboards (myConn, newInstanceId);
        // With no dashboards the loop is skipped, and the panel and parameter steps below still
        // run.
        if (!CollectionUtil.isEmpty(dashboards)) {
          for (DashboardVo dashboard : dashboards) {
            // Each dashboard gets a newly created functionality id and is then saved through
            // DashboardDAO with entity sync type 3. All of this happens before any panel, profile
            // or pool step below.
            dashboard.setFncId(createNewDashboardFunctionality (myConn, dashboard, session));
            dashboard.setEntitySyncType(3);
            DashboardDAO.getInstance().synchronizeDB(myConn, dashboard, session);
          }
        }

	      // Standard four-parameter binding. The five statements after it bind only the new and
	      // source ids.
	      stmt = StatementFactory.getStatement (conn, clonePnlParameterSql, true);
	      stmt.setInt(1, newInstanceId.intValue());
	      stmt.setString(2, session);
	      stmt.setDate(3, new java.sql.Date(date.getTime()));
	      stmt.setInt(4, instOri.intValue());
	      stmt.execute();
	      stmt.close();
	      
	      // The cloneDshPanelSql, cloneUsrDashboardSql, cloneUsrDshPanelSql,
	      // cloneDshPnlParameterSql and cloneUsrDshPnlParameterSql steps run in that fixed order.
	      stmt = StatementFactory.getStatement (conn, cloneDshPanelSql, true);
	      stmt.setInt(1, newInstanceId.intValue());
	      stmt.setInt(2, instOri.intValue());
	      stmt.execute();
	      stmt.close();
	      
	      stmt = StatementFactory.getStatement (conn, cloneUsrDashboardSql, true);
	      stmt.setInt(1, newInstanceId.intValue());
	      stmt.setInt(2, instOri.intValue());
	      stmt.execute();
	      stmt.close();
	      
	      stmt = StatementFactory.getStatement (conn, cloneUsrDshPanelSql, true);
	      stmt.setInt(1, newInstanceId.intValue());
	      stmt.setInt(2, instOri.intValue());
	      stmt.execute();
	      stmt.close();
	      
	      stmt = StatementFactory.getStatement (conn, cloneDshPnlParameterSql, true);
	      stmt.setInt(1, newInstanceId.intValue());
	      stmt.setInt(2, instOri.intValue());
	      stmt.execute();
	      stmt.close();	      

	      stmt = StatementFactory.getStatement (conn, cloneUsrDshPnlParameterSql, true);
	      stmt.setInt(1, newInstanceId.intValue());
	      stmt.setInt(2, instOri.intValue());
	      stmt.execute();
	      stmt.close();	      

	      // Same gating as in cloneEnvironment. Profile dashboard rows need PROFILES, and their
	      // functionality rows also need CLONE_ALL_ENV_PRF_FNC.
	      if (cloneOptions[CLONE_ENV_PROFILES]) {
	        stmt = StatementFactory.getStatement (conn, cloneEnvPrfDashboardSql, true);
	        stmt.setInt(1, newInstanceId.intValue());
	        stmt.setInt(2, instOri.intValue());
	        stmt.execute();
	        stmt.close();
	        if (cloneOptions[CLONE_ALL_ENV_PRF_FNC]){
	          // Runs after the loop above has created the new functionality ids. It binds a fresh
	          // Timestamp rather than the passed date, and the new environment id again in
	          // position five.
	          stmt = StatementFactory.getStatement (conn, cloneEnvPrfFunctionalityDshSql, true);
	          stmt.setInt(1, newInstanceId.intValue());
	          stmt.setString(2, session);
	          stmt.setTimestamp(3, new Timestamp (new Date().getTime()));
	          stmt.setInt(4, instOri.intValue());
	          stmt.setInt(5, newInstanceId.intValue());
	          stmt.execute();
	          stmt.close();
	        } //if (cloneOptions[CLONE_ALL_ENV_PRF_FNC])
	      } // if (cloneOptions[CLONE_ENV_PROFILES])

	      // cloneDshPnlPoolsSql runs only with the POOLS option. Like the ORG steps, it binds a
	      // fresh Timestamp.
	      if (cloneOptions[CLONE_ENV_POOLS]) {
	    	stmt = StatementFactory.getStatement (conn, cloneDshPnlPoolsSql, true);
	    	stmt.setInt(1, newInstanceId.intValue());
    	  	stmt.setString(2, session);
    	  	stmt.setTimestamp(3, new Timestamp (new Date().getTime()));
    	  	stmt.setInt(4, instOri.intValue());
	        stmt.execute();
	        stmt.close();
	      } // if (cloneOptions[CLONE_ENV_POOLS])
      }
      catch (SQLException e) {
        throw new DAOException(e, stmt.toString());
      }
      catch (Exception e) {
        throw new DAOException(e, stmt.toString());
      }
      finally {
        try {
          stmt.close();
        }
        catch (SQLException e) {
          throw new DAOException(e);
        }
      }
  }
  
  
  /**
   * Copies MonDocument rows to the new environment and creates a new functionality for each copied
   * row. It then runs the permission, doc type, doc size, users, doc date, doc source, _REG_INST
   * and metadata statements in that order. cloneForUser picks the per-user users statement or the
   * _GLOBAL one.
   */
  private void cloneMonDocuments2(DBConnection myConn, Integer instOri, Integer newInstanceId, Date date, String session, boolean cloneForUser) throws DAOException {
	    Connection conn = null;
	    PreparedStatement stmt = null;
	    
      try {
        conn = getDBConnection (myConn);

	      stmt = StatementFactory.getStatement (conn, cloneMonDocumentSql2, true);
	      stmt.setInt(1, newInstanceId.intValue());
	      // Position 2 is bound to an SQL NULL of integer type. This statement therefore takes
	      // five parameters: session in 3, date in 4, and the source id in 5.
	      stmt.setNull(2, Types.INTEGER);
	      stmt.setString(3, session);
	      stmt.setDate(4, new java.sql.Date(date.getTime()));
	      stmt.setInt(5, instOri.intValue());
	      stmt.execute();
	      stmt.close();
	      
          // Reloads all MonDocument rows of the new environment. Each one gets a new functionality
          // id and sync type 3, the same steps as for dashboards, before any permission or detail
          // statement runs.
          Collection<MonDocumentVo> documents = MonDocumentDAO.getInstance()
              .getAllMonDocumentVo(myConn, newInstanceId);
          if (!CollectionUtil.isEmpty(documents)) {
            for (MonDocumentVo document : documents) {
              document.setFncId(createNewMonDocumentFunctionality (myConn, document, session));
              document.setEntitySyncType(3);
              MonDocumentDAO.getInstance().synchronizeDB(myConn, document, session);
            }
          }

	      stmt = StatementFactory.getStatement (conn, cloneMonDocumentPermissionSql2, true);
	      stmt.setInt(1, newInstanceId.intValue());
	      stmt.setString(2, session);
	      stmt.setDate(3, new java.sql.Date(date.getTime()));
	      stmt.setInt(4, instOri.intValue());
	      stmt.execute();
	      stmt.close();
	      
	      stmt = StatementFactory.getStatement (conn, cloneMonDocumentDocTypeSql2, true);
	      stmt.setInt(1, newInstanceId.intValue());
	      stmt.setString(2, session);
	      stmt.setDate(3, new java.sql.Date(date.getTime()));
	      stmt.setInt(4, instOri.intValue());
	      stmt.execute();
	      stmt.close();
	      
	      stmt = StatementFactory.getStatement (conn, cloneMonDocumentDocSizeSql2, true);
	      stmt.setInt(1, newInstanceId.intValue());
	      stmt.setString(2, session);
	      stmt.setDate(3, new java.sql.Date(date.getTime()));
	      stmt.setInt(4, instOri.intValue());
	      stmt.execute();
	      stmt.close();
	      
	      // cloneForUser is cloneOptions[CLONE_ENV_USER] from cloneEnvironment. When users were
	      // copied the per-user statement runs, otherwise the _GLOBAL one does, so only one of the
	      // two runs.
	      if (cloneForUser) {
	        stmt = StatementFactory.getStatement (conn, cloneMonDocumentUsersSql2, true);
	        stmt.setInt(1, newInstanceId.intValue());
	        stmt.setString(2, session);
	        stmt.setDate(3, new java.sql.Date(date.getTime()));
	        stmt.setInt(4, instOri.intValue());
	        stmt.execute();
	        stmt.close();
	      }
	      else {
	        stmt = StatementFactory.getStatement (conn, cloneMonDocumentUsersGlobalSql2, true);
	        stmt.setInt(1, newInstanceId.intValue());
	        stmt.setString(2, session);
	        stmt.setDate(3, new java.sql.Date(date.getTime()));
	        stmt.setInt(4, instOri.intValue());
	        stmt.execute();
	        stmt.close();
	      }
	      
	      stmt = StatementFactory.getStatement (conn, cloneMonDocumentDocDateSql2, true);
	      stmt.setInt(1, newInstanceId.intValue());
	      stmt.setString(2, session);
	      stmt.setDate(3, new java.sql.Date(date.getTime()));
	      stmt.setInt(4, instOri.intValue());
	      stmt.execute();
	      stmt.close();

	      stmt = StatementFactory.getStatement (conn, cloneMonDocumentDocSourceSql2, true);
	      stmt.setInt(1, newInstanceId.intValue());
	      stmt.setString(2, session);
	      stmt.setDate(3, new java.sql.Date(date.getTime()));
	      stmt.setInt(4, instOri.intValue());
	      stmt.execute();
	      stmt.close();
	      
	      stmt = StatementFactory.getStatement (conn, cloneMonDocumentRegInstSql, true);
	      stmt.setInt(1, newInstanceId.intValue());
	      stmt.setString(2, session);
	      stmt.setDate(3, new java.sql.Date(date.getTime()));
	      stmt.setInt(4, instOri.intValue());
	      stmt.execute();
	      stmt.close();
	      
	      stmt = StatementFactory.getStatement (conn, cloneMonDocumentDocMetadataSql2, true);
	      stmt.setInt(1, newInstanceId.intValue());
	      stmt.setString(2, session);
	      stmt.setDate(3, new java.sql.Date(date.getTime()));
	      stmt.setInt(4, instOri.intValue());
	      stmt.execute();
	      stmt.close();
	    }
	    catch (SQLException e) {
	      // Only SQLException is caught here. A DAOException from MonDocumentDAO or from
	      // functionality creation passes straight up to cloneEnvironment.
	      throw new DAOException(e, stmt.toString());
	    }
	    finally {
	      try {
	        stmt.close();
	      }
	      catch (SQLException e) {
	        throw new DAOException(e);
	      }
	    }

  }

  
  /**
   * Copies custom parameters with one statement using the standard binding: new id, session, date,
   * source id.
   */
  private void cloneCustomParameters2(DBConnection myConn, Integer instOri, Integer newInstanceId, Date date, String session) throws DAOException {
	    Connection conn = null;
	    PreparedStatement stmt = null;
	    
      try {
        conn = getDBConnection(myConn);

        stmt = StatementFactory.getStatement(conn, cloneCustomParametersSql, true);
        stmt.setInt(1, newInstanceId.intValue());
        stmt.setString(2, session);
        stmt.setDate(3, new java.sql.Date(date.getTime()));
        stmt.setInt(4, instOri.intValue());
        stmt.execute();
        stmt.close();
	    }
	    catch (SQLException e) {
	      throw new DAOException(e, stmt.toString());
	    }
	    finally {
	      try {
	        stmt.close();
	      }
	      catch (SQLException e) {
	        throw new DAOException(e);
	      }
	    }

  }
  

  /**
   * Copies message templates, then their translations, then their permissions, each with the
   * standard four-parameter binding. The template statement always runs before the other two, and
   * a failure stops the remaining ones.
   */
  private void cloneMessagesTemplates2(DBConnection myConn, Integer instOri, Integer newInstanceId, Date date, String session) throws DAOException {
    Connection conn = null;
    PreparedStatement stmt = null;

    try {
      conn = getDBConnection(myConn);

      stmt = StatementFactory.getStatement(conn, cloneMessagesTemplatesSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      stmt = StatementFactory.getStatement(conn, cloneMesTemTranslationsSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();

      stmt = StatementFactory.getStatement(conn, cloneMessagesTemplatesPermissionSql, true);
      stmt.setInt(1, newInstanceId.intValue());
      stmt.setString(2, session);
      stmt.setDate(3, new java.sql.Date(date.getTime()));
      stmt.setInt(4, instOri.intValue());
      stmt.execute();
      stmt.close();
    }
    catch (SQLException e) {
      throw new DAOException(e, stmt.toString());
    }
    finally {
      try {
        stmt.close();
      }
      catch (SQLException e) {
        throw new DAOException(e);
      }
    }

  }


  
} // class EnvironmentDAO_DB2
