package com.talvalor.dao;
import com.talvalor.dao.gen.AbstractEnvironmentDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * DAO for environment records. It adds the operation that copies one environment's definitions
 * into another environment by running a fixed sequence of clone statements from the SQL bundle.
 */
public abstract class EnvironmentDAO extends AbstractEnvironmentDAO {
	/**
	 * Indexes into the options array passed to cloneEnvironment. Index 4 has no constant and is
	 * never read, but index 5 is always read, so the array needs at least six entries. A shorter
	 * or null array fails inside the try block and reaches the caller as a DAOException.
	 */
	public static int CLONE_ENV_USER = 0;
	public static int CLONE_ALL_ENV_PRF_FNC = 1;
	public static int CLONE_ENV_POOLS = 2;
	public static int CLONE_ENV_PROFILES = 3;
	public static int CLONE_ENV_ORG_UNITS = 5;

	// SQL statements that copy the definitions of one environment into another
	private static String cloneMonProForm = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_MON_PRO_FORM");
	private static String cloneMonBusEntForm = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_MON_BUS_ENT_FORM");
	private static String cloneProDocEvents = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_PRO_DOC_EVENTS");
	private static String cloneProDocFields = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_PRO_DOC_FIELDS");
	private static String cloneTskDocEvents = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_TSK_DOC_EVENTS");
	private static String cloneTskDocFields = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_TSK_DOC_FIELDS");
	private static String cloneFrmDocEvents = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_FRM_DOC_EVENTS");
	private static String cloneBusClaParBindings = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_BUS_CLA_PAR_BINDINGS");
	private static String sqlClonePrjAmb = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_PRJ_AMB");
	private static String clonePanel = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_PANEL");
	private static String cloneTranslation = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_TRANSLATION");
	private static String cloneBusEntPanelForm = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_BUS_ENT_PANEL_FORM");
	private static String cloneTskLanguage = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_TSK_LANGUAGE");
	private static String cloneClassificationsTreeSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_CLASIFICATIONS_TREE");
	private static String cloneDbConnectionsSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_DB_CONNECTIONS");
	private static String cloneDocumentsSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_DOCUMENTS");
	private static String cloneEntitiesStatusSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_ENTITIES_STATUS");
	private static String cloneRolesSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_ROLES");
	private static String cloneTasksSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_TASKS");
	private static String cloneReportsSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_REPORTS");
	private static String cloneBusinessClassesSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_BUSINESS_CLASSES");
	private static String cloneBusinessClassesParSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_BUSINESS_CLASSES_PAR");
	private static String cloneSchBusClaActivitySql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_SCH_BUS_CLA_ACTIVITY");
	private static String cloneSchErrNotificationSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_SCH_ERR_NOTIFICATION");
	private static String cloneBusinessEntitiesSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_BUSINESS_ENTITIES");
	private static String cloneCategoriesSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_CATEGORIES");
	private static String cloneAttributesSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_ATTRIBUTES");
	private static String cloneProcessesSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_PROCESSES");
	private static String cloneProXpdlMapSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_PRO_XPDL_MAP");
	private static String cloneFormsSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_FORMS");
	private static String cloneEnvironmentsUsersSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_ENVIRONMENTS_USERS");
	private static String cloneEnvironmentsUsersAutoPoolSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_ENVIRONMENTS_USERS_AUTO_POOL");
	private static String cloneEnvironmentsPoolsSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_ENVIRONMENTS_POOLS");
	private static String cloneEnvironmentsProfilesSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_ENVIRONMENTS_PROFILES");
	private static String cloneEnvPrfFunctionalitySql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_ENV_PRF_FUNCTIONALITY");
	private static String cloneEnvironmentsMessagesSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_ENVIRONMENTS_MESSAGES");
	private static String cloneEnvMessagesPoolsGlobalSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_ENV_MESSAGES_POOLS_GLOBAL");
	private static String cloneEnvMessagesPoolsEnvSql = EnvironmentDAO.sqlBundle.getString("SQL_CLONE_ENV_MESSAGES_POOLS_ENV");

	/**
	 * Copies the environment oldEnvId into newEnvId. Most statements bind newEnvId, newEnvPrfx, a
	 * timestamp and oldEnvId at positions 1 to 4, so any bundle SQL edited for a step must keep
	 * that placeholder order. The options flags switch only the user, pool, profile, functionality
	 * and org-unit steps; every other step and every helper call always runs. If a step fails,
	 * rows inserted by earlier steps are not removed here.
	 */
	public void cloneEnvironment(DBConnection dbc, Integer oldEnvId, Integer newEnvId, boolean[] options, String newEnvPrfx) throws DAOException {
		PreparedStatement pst = null;
		try {
			Connection conn = getDBConnection(dbc);
			// Taken once and passed only to the helper calls at the end. The statements in this
			// method each build their own timestamp, so the rows they insert carry slightly
			// different times, and none of them equals this value.
			Date now = new Date();
			// The auto-pool statement depends on the same flag and always runs right after the
			// users statement, with the same four bindings.
			if (options[CLONE_ENV_USER]) {
				pst = StatementFactory.getStatement(conn, cloneEnvironmentsUsersSql, true);
				pst.setInt(1, newEnvId);
				pst.setString(2, newEnvPrfx);
				pst.setTimestamp(3, new Timestamp(new Date().getTime()));
				pst.setInt(4, oldEnvId);
				pst.execute();
				pst.close();
				pst = StatementFactory.getStatement(conn, cloneEnvironmentsUsersAutoPoolSql, true);
				pst.setInt(1, newEnvId);
				pst.setString(2, newEnvPrfx);
				pst.setTimestamp(3, new Timestamp(new Date().getTime()));
				pst.setInt(4, oldEnvId);
				pst.execute();
				pst.close();
			}
			if (options[CLONE_ENV_POOLS]) {
				pst = StatementFactory.getStatement(conn, cloneEnvironmentsPoolsSql, true);
				pst.setInt(1, newEnvId);
				pst.setString(2, newEnvPrfx);
				pst.setTimestamp(3, new Timestamp(new Date().getTime()));
				pst.setInt(4, oldEnvId);
				pst.execute();
				pst.close();
			}
			// The functionality flag is checked only inside this block. Without
			// CLONE_ENV_PROFILES, CLONE_ALL_ENV_PRF_FNC has no effect.
			if (options[CLONE_ENV_PROFILES]) {
				pst = StatementFactory.getStatement(conn, cloneEnvironmentsProfilesSql, true);
				pst.setInt(1, newEnvId);
				pst.setString(2, newEnvPrfx);
				pst.setTimestamp(3, new Timestamp(new Date().getTime()));
				pst.setInt(4, oldEnvId);
				pst.execute();
				pst.close();

				if (options[CLONE_ALL_ENV_PRF_FNC]) {
					pst = StatementFactory.getStatement(conn, cloneEnvPrfFunctionalitySql, true);
					pst.setInt(1, newEnvId);
					pst.setString(2, newEnvPrfx);
					pst.setTimestamp(3, new Timestamp(new Date().getTime()));
					pst.setInt(4, oldEnvId);
					pst.execute();
					pst.close();
				}
			}
			// Org units are copied only when pools are copied too. Options {5 true, 2 false} skips
			// the whole block. The condition reads index 5 before index 2, so index 5 is read on
			// every call.
			if (options[CLONE_ENV_ORG_UNITS] && options[CLONE_ENV_POOLS]) {
				pst = StatementFactory.getStatement(conn, sqlCloneEnvOrgUnits, true);
				pst.setInt(1, newEnvId);
				pst.setString(2, newEnvPrfx);
				pst.setTimestamp(3, new Timestamp(new Date().getTime()));
				pst.setInt(4, oldEnvId);
				pst.execute();
				pst.close();

				pst = StatementFactory.getStatement(conn, sqlCloneOrgRole, true);
				pst.setInt(1, newEnvId);
				pst.setString(2, newEnvPrfx);
				pst.setTimestamp(3, new Timestamp(new Date().getTime()));
				pst.setInt(4, oldEnvId);
				pst.execute();
				pst.close();

				pst = StatementFactory.getStatement(conn, sqlCloneOrgRolePool, true);
				pst.setInt(1, newEnvId);
				pst.setString(2, newEnvPrfx);
				pst.setTimestamp(3, new Timestamp(new Date().getTime()));
				pst.setInt(4, oldEnvId);
				pst.execute();
				pst.close();

				// The org-role-to-profile step needs the profiles flag on top of the org-unit and
				// pool flags. All three flags must be set for it to run.
				if (options[CLONE_ENV_PROFILES]) {
					pst = StatementFactory.getStatement(conn, sqlCloneOrgRoleProfile, true);
					pst.setInt(1, newEnvId);
					pst.setString(2, newEnvPrfx);
					pst.setTimestamp(3, new Timestamp(new Date().getTime()));
					pst.setInt(4, oldEnvId);
					pst.execute();
					pst.close();
				}

			}

			// From here on every step runs regardless of options. Environment parameters take only
			// two bindings: the new id, then the old id.
			pst = StatementFactory.getStatement(conn, sqlCloneEnvParameter, true);
			pst.setInt(1, newEnvId);
			pst.setInt(2, oldEnvId);
			pst.execute();
			pst.close();

			// Runs after the parameter copy so that the lastEnvParsUpdate value copied from the
			// old environment is replaced with the current time in milliseconds, written as a
			// decimal string. If the new environment has no such row, the update changes nothing
			// and raises no error.
			pst = StatementFactory.getStatement(conn, "update env_parameter set env_par_value=? where env_id=? and env_par_name='lastEnvParsUpdate'", true);
			pst.setString(1, String.valueOf(System.currentTimeMillis()));
			pst.setInt(2, newEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlClonePrjAmb, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneClassificationsTreeSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneDbConnectionsSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneDocumentsSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneEntitiesStatusSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneRolesSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneTasksSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneReportsSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneTskNotifications, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneTskNotPoolsGlobal, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			// This statement has a fifth placeholder, which takes newEnvId again. The same holds
			// for the other "...PoolsEnv" steps and for the scheduler error-notification step.
			pst = StatementFactory.getStatement(conn, sqlCloneTskNotPoolsEnv, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.setInt(5, newEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneTskNotMessages, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneBusinessClassesSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneBusinessClassesParSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			// Two bindings only: the new id, then the old id. No prefix or timestamp is passed.
			pst = StatementFactory.getStatement(conn, cloneSchBusClaActivitySql, true);
			pst.setInt(1, newEnvId);
			pst.setInt(2, oldEnvId);
			pst.execute();
			pst.close();

			// Five bindings. newEnvId is bound at both position 1 and position 5.
			pst = StatementFactory.getStatement(conn, cloneSchErrNotificationSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.setInt(5, newEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneAttributesSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneDwAttribute, true);
			pst.setInt(1, newEnvId);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			// categories
			pst = StatementFactory.getStatement(conn, cloneCategoriesSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneBusinessEntitiesSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();
			
			pst = StatementFactory.getStatement(conn, clonePanel, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();
			
			pst = StatementFactory.getStatement(conn, sqlCloneQuery, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();
			

			// The process rows come before the XPDL map, notifications, documents and elements
			// that follow, all of which are keyed by process.
			pst = StatementFactory.getStatement(conn, cloneProcessesSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneProXpdlMapSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneProNotifications, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneProNotPoolsGlobal, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneProNotPoolsEnv, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.setInt(5, newEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneProNotMessages, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			// Forms are copied before the forms-documents, fields, properties and binding steps
			// below.
			pst = StatementFactory.getStatement(conn, cloneFormsSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneEnvironmentsMessagesSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneEnvMessagesPoolsGlobalSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneEnvMessagesPoolsEnvSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.setInt(5, newEnvId);
			pst.execute();
			pst.close();


			pst = StatementFactory.getStatement(conn, sqlCloneTasksDocuments, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneBusinessEntitiesForms, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneBusEntitiesDoc, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneBusEntitiesProc, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneBusEntitiesRelated, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneBusEntitEventsBusCla, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneFormsDocuments, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneFormsEventsBusClasses, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneFormsFields, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneFormsFieldsProperties, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneFormsProperties, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneFormsAdditional, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneBinding, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneProcessesDocuments, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			// Process elements are copied before their dependencies, forms, events and pools,
			// which follow in that order.
			pst = StatementFactory.getStatement(conn, sqlCloneProcessesElements, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneProcElementsDep, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlDelInstProcEleInstancesChild, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneProcEleBusEntForms, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneProcEventsBusCla, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneProcEleEventsBusCla, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, sqlCloneProcEleForms, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			// Five bindings, with newEnvId at both position 1 and position 5.
			pst = StatementFactory.getStatement(conn, sqlCloneProcElePoolsEnv, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.setInt(5, newEnvId);
			pst.execute();
			pst.close();
			
			pst = StatementFactory.getStatement(conn, sqlCloneBusEntStaRelation, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();
			
			pst = StatementFactory.getStatement(conn, sqlCloneProEleBusEntStatus, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();
			
			pst = StatementFactory.getStatement(conn, sqlCloneQryColumn, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();
			
			pst = StatementFactory.getStatement(conn, sqlCloneBusClaPar, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();
			
			pst = StatementFactory.getStatement(conn, cloneMonProForm, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();
			
			pst = StatementFactory.getStatement(conn, cloneMonBusEntForm, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneProDocEvents, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneProDocFields, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneTskDocEvents, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneTskDocFields, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneFrmDocEvents, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneBusClaParBindings, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			// Translations, business-entity panel forms and task languages each take only the new
			// id and the old id.
			pst = StatementFactory.getStatement(conn, cloneTranslation, true);
			pst.setInt(1, newEnvId);
			pst.setInt(2, oldEnvId);
			pst.execute();
			pst.close();
			
			pst = StatementFactory.getStatement(conn, cloneBusEntPanelForm, true);
			pst.setInt(1, newEnvId);
			pst.setInt(2, oldEnvId);
			pst.execute();
			pst.close();
			
			
			pst = StatementFactory.getStatement(conn, cloneTskLanguage, true);
			pst.setInt(1, newEnvId);
			pst.setInt(2, oldEnvId);
			pst.execute();
			pst.close();

			// The helpers run after all the statements above, so they can see every row already
			// copied into newEnvId. Some take the raw Connection and others take the DBConnection
			// wrapper. A failure in any of them ends the copy with the same DAOException wrapping.
			cloneEnvironmentScenarios(conn, oldEnvId, newEnvId, now, newEnvPrfx);
			cloneEnvironmentBusinessMonitor(conn, oldEnvId, newEnvId, now, newEnvPrfx);
			cloneTaskSchedulers(conn, oldEnvId, newEnvId, now, newEnvPrfx);
			// Only the dashboard step receives the full options array.
			cloneDashboards(dbc, oldEnvId, newEnvId, now, newEnvPrfx, options);
			cloneWidgets(conn, oldEnvId, newEnvId, now, newEnvPrfx);
			// This step receives only the user flag, not the whole array.
			cloneMonDocuments(dbc, oldEnvId, newEnvId, now, newEnvPrfx, options[CLONE_ENV_USER]);
			cloneCustomParameters(dbc, oldEnvId, newEnvId, now, newEnvPrfx);
			cloneMessagesTemplates(dbc, oldEnvId, newEnvId, now, newEnvPrfx);
			cloneShellCommands(dbc, oldEnvId, newEnvId, now, newEnvPrfx);
		} catch (SQLException sqle) {
			// The statement text is attached to the exception for diagnosis. It is "null" when the
			// failure happens before the first statement is prepared. When a helper call fails, it
			// is the last statement prepared in this method, which has already run and been
			// closed.
			throw new DAOException(sqle, String.valueOf(pst));
		} catch (Exception e) {
			throw new DAOException(e, String.valueOf(pst));
		} finally {
			// Each step closes its own statement, so this close matters mainly when a step fails
			// between preparing and closing. JDBC treats closing an already closed statement as
			// having no effect.
			try {
				if (pst != null) {
					pst.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
			
		}
		
	}
}
