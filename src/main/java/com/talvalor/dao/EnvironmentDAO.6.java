package com.talvalor.dao;

import com.tortezo.query.QueryFacade;
import com.talvalor.DogmaException;
import com.talvalor.dao.gen.AbstractEnvironmentDAO;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * This class provides with methods for Enviroment data persistence.
 */

public abstract class EnvironmentDAO extends AbstractEnvironmentDAO {
	//SQl Statements to delete definition data from database
	private static String deleteDefMonBusEntForms = i18n.getString("SQL_DEL_DEF_MON_BUS_ENT_FORMS"); // ENV_ID
	/**
	 * Each SQL text in this block is read once, when the class loads, from the i18n bundle under
	 * its key. As the trailing ENV_ID notes say, every one takes the environment id as its only
	 * bind parameter.
	 */
	private static String deleteDefMonProForms = i18n.getString("SQL_DEL_DEF_MON_PRO_FORMS"); // ENV_ID
	private static String deleteDefProDocEvents = i18n.getString("SQL_DEL_DEF_PRO_DOC_EVENTS"); // ENV_ID
	private static String deleteDefProDocFields = i18n.getString("SQL_DEL_DEF_PRO_DOC_FIELDS"); // ENV_ID
	private static String deleteDefTskDocEvents = i18n.getString("SQL_DEL_DEF_TSK_DOC_EVENTS"); // ENV_ID
	private static String deleteDefTskDocFields = i18n.getString("SQL_DEL_DEF_TSK_DOC_FIELDS"); // ENV_ID
	private static String deleteDefFrmDocEvents = i18n.getString("SQL_DEL_DEF_FRM_DOC_EVENTS"); // ENV_ID
	private static String deleteDefDocTypePermitted = i18n.getString("SQL_DEL_DEF_DOC_TYPE_PERMITTED"); // ENV_ID
	private static String deleteDefOrgUnit = i18n.getString("SQL_DEL_DEF_ORG_UNIT"); // ENV_ID
	private static String deleteDefOrgUnitAdmins = i18n.getString("SQL_DEL_DEF_ORG_UNIT_ADMINS"); //ENV_ID
	private static String deleteDefMonBusBusEntity = i18n.getString("SQL_DEL_DEF_MON_BUS_BUS_ENTITY"); // ENV_ID
	private static String deleteDefMonBusProcess = i18n.getString("SQL_DEL_DEF_MON_BUS_PROCESS"); // ENV_ID
	private static String deleteDefMonBusProject = i18n.getString("SQL_DEL_DEF_MON_BUS_PROJECT"); // ENV_ID
	private static String deleteDefMonBusFilter = i18n.getString("SQL_DEL_DEF_MON_BUS_FILTER"); // ENV_ID
	private static String deleteDefMonBusiness = i18n.getString("SQL_DEL_DEF_MON_BUSINESS"); // ENV_ID
	private static String delDefTasksDocuments = i18n.getString("SQL_DEL_DEF_TASKS_DOCUMENTS"); // ENV_ID
	private static String delDefBusinessEntitiesForms = i18n.getString("SQL_DEL_DEF_BUSINESS_ENTITIES_FORMS"); // ENV_ID
	private static String delDefBusEntitiesDoc = i18n.getString("SQL_DEL_DEF_BUS_ENTITIES_DOC"); // ENV_ID
	private static String delDefBusEntitiesProc = i18n.getString("SQL_DEL_DEF_BUS_ENTITIES_PROC"); // ENV_ID
	private static String deleteCategoriesSql = i18n.getString("SQL_DEL_DEF_CATEGORIES"); // ENV_ID
	private static String delDefBusEntitiesRelated = i18n.getString("SQL_DEL_DEF_BUS_ENTITIES_RELATED"); // ENV_ID
	private static String delDefBusEntitEventsBusCla = i18n.getString("SQL_DEL_DEF_BUS_ENTIT_EVENTS_BUS_CLA"); // ENV_ID
	private static String delDefEnvironmentsMessages = i18n.getString("SQL_DEL_DEF_ENVIRONMENTS_MESSAGES"); // ENV_ID
	private static String delDefEnvMessagesPools = i18n.getString("SQL_DEL_DEF_ENV_MESSAGES_POOLS"); // ENV_ID
	private static String delDefEnvironmentsUsers = i18n.getString("SQL_DEL_DEF_ENVIRONMENTS_USERS"); // ENV_ID
	private static String delDefFormsDocuments = i18n.getString("SQL_DEL_DEF_FORMS_DOCUMENTS"); // ENV_ID
	private static String delDefFormsEventsBusClasses = i18n.getString("SQL_DEL_DEF_FORMS_EVENTS_BUS_CLASSES"); // ENV_ID
	private static String delDefFormsFields = i18n.getString("SQL_DEL_DEF_FORMS_FIELDS"); // ENV_ID
	private static String deleteDefFormsEntBindings = i18n.getString("SQL_DEL_DEF_FORMS_ENT_BINDINGS"); // ENV_ID
	private static String delDefFormsFieldsProperties = i18n.getString("SQL_DEL_DEF_FORMS_FIELDS_PROPERTIES"); // ENV_ID
	private static String delDefFormsProperties = i18n.getString("SQL_DEL_DEF_FORMS_PROPERTIES"); // ENV_ID
	private static String delDefFrmFieldsEventsBusCla = i18n.getString("SQL_DEL_DEF_FRM_FIELDS_EVENTS_BUS_CLA"); // ENV_ID
	private static String delDefProcessesDocuments = i18n.getString("SQL_DEL_DEF_PROCESSES_DOCUMENTS"); // ENV_ID
	private static String delDefProcessesElements = i18n.getString("SQL_DEL_DEF_PROCESSES_ELEMENTS"); // ENV_ID
	private static String deleteDefProEleScenario = i18n.getString("SQL_DEL_DEF_PRO_ELE_SCENARIO"); // ENV_ID
	private static String delDefProcElementsDep = i18n.getString("SQL_DEL_DEF_PROC_ELEMENTS_DEP"); // ENV_ID
		private static String delDefEntitiesStatus = i18n.getString("SQL_DEL_DEF_ENTITIES_STATUS"); // ENV_ID

	/**
	 * This function removes definition data of an environment.
	 * <br>
	 * @param envId java.lang.Integer
	 * @param userIdEnv java.lang.String
	 */
	public void removeDefinitionData(DBConnection connection, Integer envId, String userIdEnv) throws DAOException {
		// Removes all definition rows of one environment by running one DELETE per table in a
		// fixed sequence. When adding a table, keep that sequence. A statement for rows that refer
		// to another table's rows has to run before the statement for that table, or the delete
		// can fail on a foreign key. No commit or rollback happens here, so the caller's
		// connection decides whether deletes that already ran stay in place after a later step
		// fails. envId must not be null: the first intValue() call throws NullPointerException,
		// and that exception is not wrapped in DAOException. userIdEnv is used only by the widget
		// and dashboard DAO calls further down.
		PreparedStatement statement = null;
		// The inner try turns an SQLException into a DAOException that carries the failing
		// statement's text. The outer finally closes the last statement on every path. One
		// statement variable is reused for every step, so the catch can always name the step that
		// failed.
		try{
			try {
				// All plain DELETEs below share this one Connection. The DAO calls further down
				// are handed the caller's DBConnection instead.
				Connection con = getDBConnection(connection);
				statement = StatementFactory.getStatement(con, deleteDefDocTypePermitted , true );
				statement.setInt( 1 , envId.intValue() );
				statement.execute();
				// Each step closes its own statement before the variable is reassigned. The
				// finally only ever sees the latest one, so an earlier statement left open here
				// would never be closed.
				statement.close();
				// Organizational unit admins are removed before the organizational units at the
				// next step.
				statement = StatementFactory.getStatement( con , deleteDefOrgUnitAdmins , true );
				statement.setInt( 1 , envId.intValue() );
				statement.execute();
				statement.close();
				statement =
					StatementFactory.getStatement(con, deleteDefOrgUnit, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefMonBusBusEntity, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefMonBusProcess, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefMonBusProject, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
     			statement = StatementFactory.getStatement(con, deleteDefMonBusFilter, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				// The monitor-business entity, process, project and filter rows are all cleared
				// before the monitor business rows here.
				statement = StatementFactory.getStatement(con, deleteDefMonBusiness, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefProDocEvents, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefProDocFields, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefTskDocEvents, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefTskDocFields, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefFrmDocEvents, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefMonProForms, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefMonBusEntForms, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefProcEleBusEntitForms, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefProcEleEventsBusCla, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefProcEleForms, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefProcEleRelations, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefProEleBusEntStatus, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefProcElementsDep, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefProEleDepScenario, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefProEleSceMult, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefProEleRolScenario, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefProElePoolScenario, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefProEleScenario, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefSimScePool, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefSimScePool, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefSimSceProcessRegSimSce, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefSimSceProcess, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefSimScenario, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				// Process elements are removed only after the scenario, dependency, relation, form
				// and event rows cleared above.
				statement = StatementFactory.getStatement(con, delDefProcessesElements, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefFrmFieldsEventsBusCla, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefTasksDocuments, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefBusinessEntitiesForms, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefBusEntitiesDoc, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefBusEntitiesProc, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteCategoriesSql, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefBusEntitiesRelated, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefBusEntitEventsBusCla, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefEnvMessagesPools, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefEnvironmentsMessages, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefEnvironmentsUsers, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefFormsDocuments, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefFormsEventsBusClasses, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
								statement = StatementFactory.getStatement(con, delDefFormsFieldsProperties, true);
								statement.setInt(1, envId.intValue());
								statement.execute();
								statement.close();
								statement = StatementFactory.getStatement(con, deleteDefFormsEntBindings, true);
								statement.setInt(1, envId.intValue());
								statement.execute();
								statement.close();
				// Form fields go after their field properties and entity bindings.
				statement = StatementFactory.getStatement(con, delDefFormsFields, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefFormsProperties, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefProcessesDocuments, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, sqlDelNotPools, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
        statement = StatementFactory.getStatement( con , sqlDelUsrNotRead , true );
        statement.setInt( 1 , envId.intValue() );
        statement.execute();
        statement.close();
        statement = StatementFactory.getStatement( con , sqlDelNotifications , true );
        statement.setInt( 1 , envId.intValue() );
        statement.execute();
        statement.close();
				statement = StatementFactory.getStatement(con, delDefProcEventsBusCla, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefSchErrNotification, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefBusEntStaRel, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefEntEvtEntStatus, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefEntitiesStatus, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, sqlDelBusEntPanelForm, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefRoles, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, sqlDelDefTskNotifications, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, sqlDelDefTskNotPools, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, sqlDelDefTskNotMessages, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefTskLanguages, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				// Tasks are removed after their notifications, notification pools, notification
				// messages and languages. The same pattern holds for processes further down.
				statement = StatementFactory.getStatement(con, delDefTasks, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, sqlDelDefProNotifications, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, sqlDelDefProNotPools, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, sqlDelDefProNotMessages, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefProXpdlMap, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				// Processes go after their notifications, notification pools, notification
				// messages and XPDL map rows.
				statement = StatementFactory.getStatement(con, delDefProcesses, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				// Chart series and chart properties go before charts. Charts, columns and
				// navigation rows all go before the query rows they sit under.
				statement = StatementFactory.getStatement(con, deleteDefQryChartSerie, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefQryChartPrp, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefQryChart, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefQryColumn, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefQryNavegation, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefQuery, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefBusEntAttCmb, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefBusinessEntities, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
								statement = StatementFactory.getStatement(con, deleteDefBusClaParBinding, true);
								statement.setInt(1, envId.intValue());
								statement.execute();
								statement.close();
								statement = StatementFactory.getStatement(con, deleteDefBusClaParameter, true);
								statement.setInt(1, envId.intValue());
								statement.execute();
								statement.close();
				statement = StatementFactory.getStatement(con, delDefDbConnections, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefDocLocs, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefDocVersion, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefDocPermission, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				// Document versions, permissions and locations are cleared before the environment
				// documents.
				statement =	StatementFactory.getStatement(con, deleteDefEnvDocuments, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
		//delete environments document table types
					statement =	StatementFactory.getStatement( con , sqlDelEnvDocTypePermitted , true );
					statement.setInt( 1 , envId.intValue() );
					statement.execute();
					statement.close();
		// delete all roles pools
		statement = StatementFactory.getStatement( con , sqlDelEnvOrgRolePool , true );
		statement.setInt( 1 , envId.intValue() );
		statement.execute();
		statement.close();
				// delete all roles bindings
		statement = StatementFactory.getStatement( con , sqlDelEnvOrgRolePoolBinding , true );
		statement.setInt( 1 , envId.intValue() );
		statement.execute();
		statement.close();
        //environment roles
	        statement = StatementFactory.getStatement( con , sqlDelEnvOrgRole , true );
	        statement.setInt ( 1 , envId.intValue() );
	        statement.execute();
	        statement.close();        
		// delete all environment organizational unit admins
		statement = 
			StatementFactory.getStatement(
				con,
				sqlDelEnvOrgUnitAdmins,
				true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
		// delete user roles
		statement = 
			StatementFactory.getStatement(
				con,
				sqlDelDefUsrOrgRole,
				true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();

		// Organizational units go after their admins and the user roles that point at them.
		statement = 
			StatementFactory.getStatement(
				con,
				sqlDelEnvOrgUnit,
				true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
				statement = StatementFactory.getStatement(con, deleteDefDocuments, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, delDefClasificationsTree, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
		// delete environment data warehouse attributes
		statement = 
			StatementFactory.getStatement(
				con,
				sqlDelDwAttribute,
				true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
		
				statement = StatementFactory.getStatement(con, delDefForms, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
		// delete all pools
		statement = 
			StatementFactory.getStatement(
				con,
				sqlDelEnvPool,
				true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
				// delete all users
		statement = 
			StatementFactory.getStatement(
				con,
				sqlDelEnvUser,
				true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
				statement = 
			StatementFactory.getStatement(
				con,
				sqlDelPrfFunctionality,
				true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
		 // delete environment functionality
		statement = 
			StatementFactory.getStatement(
				con,
				sqlDelEnvPrfFunctionality,
				true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
		//delete all profiles
		statement = 
			StatementFactory.getStatement(
				con,
				sqlDelEnvProfile,
				true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
		// delete monitor metadata
		statement = 
			StatementFactory.getStatement(
				con,
				sqlDelMonDocDocMetadata,
				true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
		// delete monitor source
		statement = 
			StatementFactory.getStatement(
				con,
				sqlDelMonDocDocSource,
				true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
		// delete monitor registration
        statement = StatementFactory.getStatement( con , sqlDelMonDocRegInst , true );
        statement.setInt( 1 , envId.intValue() );
        statement.execute();
        statement.close();
		// delete monitor date
        statement = StatementFactory.getStatement( con , sqlDelMonDocDocDate , true );
        statement.setInt( 1 , envId.intValue() );
        statement.execute();
        statement.close();
		// delete monitor users
        statement = StatementFactory.getStatement( con , sqlDelMonDocUsers , true );
        statement.setInt( 1 , envId.intValue() );
        statement.execute();
        statement.close();
		// delete monitor size
        statement = StatementFactory.getStatement( con , sqlDelMonDocDocSize , true );
        statement.setInt( 1 , envId.intValue() );
        statement.execute();
        statement.close();
		// delete monitor type
        statement = StatementFactory.getStatement( con , sqlDelMonDocDocType , true );
        statement.setInt( 1 , envId.intValue() );
        statement.execute();
        statement.close();
		// delete monitor
        statement = StatementFactory.getStatement( con , sqlDelMonDoc , true );
        statement.setInt( 1 , envId.intValue() );
        statement.execute();
        statement.close();

        //delete doc folders
    		statement = StatementFactory.getStatement(con, sqlDelDefDocFolders, true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();

        //delete doc metadata
		statement =	StatementFactory.getStatement(con, sqlDelDocMetadata, true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
		//delete doc free metadata
		statement =	StatementFactory.getStatement(con, sqlDelDocFreeMetadata, true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
        //delete obj access rights
       statement =	StatementFactory.getStatement(con, sqlDelDefObjAccess, true);
       statement.setInt(1, envId.intValue());
       statement.execute();
       statement.close();

		// From here, widget and dashboard data is removed through their own DAOs, on the same
		// DBConnection. Widget detail rows go before WidgetDAO. User dashboard, panel and
		// parameter rows go before PanelDAO and DashboardDAO. DshPnlPoolsDAO is the only one of
		// these calls that does not receive userIdEnv.
		WidKpiZoneDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		WidValueDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		WidSqlDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		WidQryFilterDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		WidInformationDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		WidHtmlCodeDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		WidgetDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		DshPnlPoolsDAO.getInstance().deleteByEnvId(connection, envId);
		UsrDshPnlParameterDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		UsrDshPanelDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		UsrDashboardDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		DshPnlParameterDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		PnlParameterDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		DshPanelDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		EnvPrfDashboardDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		try {
			// QueryFacade reports failures as DogmaException, which this method does not declare,
			// so the failure is rethrown wrapped in a DAOException. Panel queries are removed
			// before PanelDAO removes the panels.
			QueryFacade.getInstance().deletePanelQueriesByEnvId(connection, envId);
		} catch (DogmaException e) {
			throw new DAOException(e);
		}
		PanelDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		DashboardDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);

		//delete sche business classes activity
	   statement =	StatementFactory.getStatement(con, deleteDefSchBusClaActivity, true);
	   statement.setInt(1, envId.intValue());
	   statement.execute();
	   statement.close();
		 //delete bussines  classes
		   statement =	StatementFactory.getStatement(con, delDefBusinessClasses, true);
		   statement.setInt(1, envId.intValue());
		   statement.execute();
		   statement.close();
			 //delete report parameters
			   statement =	StatementFactory.getStatement(con, sqlDelRepParameter , true);
			   statement.setInt(1, envId.intValue());
			   statement.execute();
			   statement.close();
			 //delete report
			   statement =	StatementFactory.getStatement(con, sqlDelRepQuery , true);
			   statement.setInt(1, envId.intValue());
			   statement.execute();
			   statement.close();

		// delete relations extra
		statement = StatementFactory.getStatement(con, delDefProcEleRelationsExtra , true );
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
		//environment functionality
        statement = StatementFactory.getStatement( con , sqlDelEnvFunctionality , true );
        statement.setInt ( 1 , envId.intValue() );
        statement.execute();
        statement.close();
		
		statement = StatementFactory.getStatement( con , sqlDelEnvHierarchy , true );
		statement.setInt(1 , envId.intValue() );
		statement.execute();
		statement.close();
		
		// delete environment parameters
		statement =
			StatementFactory.getStatement(
				con,
				deleteDefEnvParameter,
				true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
		 //delete web service attribute
	   statement =	StatementFactory.getStatement(con, deleteDefWsPubAttribute, true);
	   statement.setInt(1, envId.intValue());
	   statement.execute();
	   statement.close();
	   // delete web services
	  statement =	StatementFactory.getStatement(con, deleteDefWsPublication, true);
	  statement.setInt(1, envId.intValue());
	  statement.execute();
	  statement.close();
	   // delete artifacts
	  statement =	StatementFactory.getStatement(con, deleteDefArtifact, true);
	  statement.setInt(1, envId.intValue());
	  statement.execute();
	  statement.close();

	  //delete BI parameters
	  statement =	StatementFactory.getStatement(con, sqlDelBiParameter, true);
	  // Unlike every other step, this one binds a string key built from the id rather than the id
	  // itself. For example, envId 42 gives "prmtBIEnv_42", so only BI parameters stored under
	  // exactly that name are removed.
	  statement.setString(1,  "prmtBIEnv_" + envId.intValue());
	  statement.execute();
	  statement.close();
	  // delete hours week
	   statement =	StatementFactory.getStatement(con, deleteDefTskSchWeek , true);
	   statement.setInt(1, envId.intValue());
	   statement.execute();
	   statement.close();
	  // delete roles in privileges
	   statement =	StatementFactory.getStatement(con, deleteDefTskSchPrivilege , true);
	   statement.setInt(1, envId.intValue());
	   statement.execute();
	   statement.close();
	  // delete scheduler numbers
	   statement =	StatementFactory.getStatement(con, deleteDefTskSchNumbers , true);
	   statement.setInt(1, envId.intValue());
	   statement.execute();
	   statement.close();
	   // delete scheduler attributes
       statement =	StatementFactory.getStatement(con, deleteDefTskSchAttribute , true);
       statement.setInt(1, envId.intValue());
       statement.execute();
       statement.close();
       // delete task schedulers
       statement =	StatementFactory.getStatement(con, deleteDefTskScheduler , true);
       statement.setInt(1, envId.intValue());
       statement.execute();
       statement.close();
	   // delete attributes
			statement =	StatementFactory.getStatement(con, delDefAttributes , true);
			statement.setInt(1, envId.intValue());
			statement.execute();
			statement.close();
			} catch (SQLException e) {
				//execption. intruction + parameters
				throw new DAOException(e , statement.toString());
			}
		}
		finally{
			// On success, the last statement was already closed inside the try, and closing a JDBC
			// Statement that is already closed has no effect. So this close only does real work
			// when a step failed with its statement still open. An SQLException raised here is
			// thrown from the finally and replaces any exception already propagating.
			try{
				statement.close();
			}
			catch( SQLException e ){
				throw new DAOException( e );				
			}
		}
	}
}
