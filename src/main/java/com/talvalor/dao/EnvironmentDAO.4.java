package com.talvalor.dao;
import com.talvalor.dao.gen.AbstractEnvironmentDAO;
import com.talvalor.vo.EnvironmentVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Data access for environments. The definition delete SQL lives here, and initData runs the full
 * reset of one environment as a fixed sequence of statements.
 */
public abstract class EnvironmentDAO extends AbstractEnvironmentDAO {

	/**
	 * These SQL texts are looked up by key once, when the class is initialised. Most are used with
	 * a suffix appended in initData, so each of those must end inside a WHERE clause and take the
	 * environment id as its only placeholder.
	 */
	private static String delDefTasksDocuments = i18n.getString("SQL_DEL_DEF_TASKS_DOCUMENTS");
	private static String delDefBusinessEntitiesForms = i18n.getString("SQL_DEL_DEF_BUSINESS_ENTITIES_FORMS");
    private static String delDefBusEntitiesDoc = i18n.getString("SQL_DEL_DEF_BUS_ENTITIES_DOC");
    private static String delDefBusEntitiesProc = i18n.getString("SQL_DEL_DEF_BUS_ENTITIES_PROC");
    private static String delDefBusEntitiesRelated = i18n.getString("SQL_DEL_DEF_BUS_ENTITIES_RELATED");
    private static String delDefBusEntitEventsBusCla = i18n.getString("SQL_DEL_DEF_BUS_ENTIT_EVENTS_BUS_CLA");
    private static String delDefEnvironmentsMessages = i18n.getString("SQL_DEL_DEF_ENVIRONMENTS_MESSAGES");
    private static String delDefEnvMessagesPools = i18n.getString("SQL_DEL_DEF_ENV_MESSAGES_POOLS");
    private static String delDefEnvironmentsUsers = i18n.getString("SQL_DEL_DEF_ENVIRONMENTS_USERS");
    private static String delDefFormsDocuments = i18n.getString("SQL_DEL_DEF_FORMS_DOCUMENTS");
    private static String delDefFormsEventsBusClasses = i18n.getString("SQL_DEL_DEF_FORMS_EVENTS_BUS_CLASSES");
    private static String delDefFormsFields = i18n.getString("SQL_DEL_DEF_FORMS_FIELDS");
    private static String delDefFormsFieldsProperties = i18n.getString("SQL_DEL_DEF_FORMS_FIELDS_PROPERTIES");
    private static String delDefFormsProperties = i18n.getString("SQL_DEL_DEF_FORMS_PROPERTIES");
    private static String delDefFrmFieldsEventsBusCla = i18n.getString("SQL_DEL_DEF_FRM_FIELDS_EVENTS_BUS_CLA");
    private static String delDefProcessesDocuments = i18n.getString("SQL_DEL_DEF_PROCESSES_DOCUMENTS");
    private static String delDefProcessesElements = i18n.getString("SQL_DEL_DEF_PROCESSES_ELEMENTS");
    private static String delDefProcElementsDep = i18n.getString("SQL_DEL_DEF_PROC_ELEMENTS_DEP");
    private static String delDefProEleBusEntStatus = i18n.getString("SQL_DEL_DEF_PRO_ELE_BUS_ENT_STATUS");
    private static String delDefProcEventsBusCla = i18n.getString("SQL_DEL_DEF_PROC_EVENTS_BUS_CLA");
    private static String delDefProcEleBusEntitForms = i18n.getString("SQL_DEL_DEF_PROC_ELE_BUS_ENTIT_FORMS");
    private static String delDefProcEleEventsBusCla = i18n.getString("SQL_DEL_DEF_PROC_ELE_EVENTS_BUS_CLA");
    private static String delDefProcEleForms = i18n.getString("SQL_DEL_DEF_PROC_ELE_FORMS");
    private static String delDefProcElePools = i18n.getString("SQL_DEL_DEF_PROC_ELE_POOLS");
    private static String delDefClasificationsTree = i18n.getString("SQL_DEL_DEF_CLASIFICATIONS_TREE");
	private static String delDefDbConnections = i18n.getString("SQL_DEL_DEF_DB_CONNECTIONS");
    private static String delDefEntitiesStatus = i18n.getString("SQL_DEL_DEF_ENTITIES_STATUS");
    private static String delDefRoles = i18n.getString("SQL_DEL_DEF_ROLES");
    private static String delDefTasks = i18n.getString("SQL_DEL_DEF_TASKS");
    private static String delDefBusinessClasses = i18n.getString("SQL_DEL_DEF_BUSINESS_CLASSES");
    private static String delDefBusinessEntities = i18n.getString("SQL_DEL_DEF_BUSINESS_ENTITIES");
	private static String delDefBusEntInstComment = i18n.getString("SQL_DEL_DEF_BUS_ENT_INST_COMMENT");
    private static String delDefAttributes = i18n.getString("SQL_DEL_DEF_ATTRIBUTES");
    private static String delDefProcesses = i18n.getString("SQL_DEL_DEF_PROCESSES");
    private static String delDefProXpdlMap = i18n.getString("SQL_DEL_DEF_PRO_XPDL_MAP");
    private static String delDefForms = i18n.getString("SQL_DEL_DEF_FORMS");
    private static String delTskSchNums = i18n.getString("SQL_DEL_TSK_SCH_NUMS");
    
	/**
	 * Deletes an environment's instance data and its reg_status = 1 definitions, runs the clone
	 * statements and a second round of deletes, then writes a log entry for userId. Every step
	 * uses the same connection. This method neither commits nor rolls back, so after a failure the
	 * steps already run stay or vanish depending on how the caller set up the connection.
	 */
	public void initData(DBConnection conn, EnvironmentVo envo, String userId) throws DAOException {
		PreparedStatement prStatement = null;
		// The Integer is unboxed at each setInt. A null id therefore throws NullPointerException
		// at the first bind, which the SQLException handler does not catch.
		Integer envid = envo.getEnvId();
		// Appended to definition deletes to limit them to rows with reg_status = 1. Like
		// regStatusJC, it needs a base query that already ends in a WHERE clause, and it binds
		// nothing.
		String regStatusCond = " AND reg_status = 1";
		// Appended to deletes on version-keyed tables. It keeps only rows whose pro_ver_id belongs
		// to a process row with reg_status = 1. The base SQL must already end inside a WHERE
		// clause so the leading "and" is valid, and its table must have a pro_ver_id column. The
		// suffix adds no placeholder, so envid stays the only parameter.
		String regStatusJC = " and pro_ver_id in (select x.pro_ver_id from process x where env_id = x.env_id and pro_id = x.pro_id_auto and x.reg_status = 1)";
		
		try {
			Connection conexion = getDBConnection(conn);

			// delete instROlMapping
			prStatement = StatementFactory.getStatement(conexion, sqlDelInstRolMapping, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstProcInstancesAttr, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstProcInstancesAttrLog, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelNotPools, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelUsrNotRead, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelNotifications, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstProcInstancesComm, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstProcInstancesDoc, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstProcEleHistory, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstProcEleDepInstance, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Delete child process instances (those with a parent element) and their element instances
			prStatement = StatementFactory.getStatement(conexion, "select * from pro_instance where env_id =? and pro_inst_ele_id_father is not null", true);
			prStatement.setInt(1, envid);
			ResultSet rsProFather = prStatement.executeQuery();
			ResultSet rtRestultId = null;
			while (rsProFather.next()) {
				// A new statement is prepared and closed on every pass. Both deletes use the
				// child's pro_inst_id_auto, once as pro_inst_id and once as the key.
				PreparedStatement prDelEleInstance = StatementFactory.getStatement(conexion, "DELETE FROM pro_ele_instance WHERE env_id = ? and pro_inst_id=?", true);
				prDelEleInstance.setInt(1, envid);
				prDelEleInstance.setInt(2, rsProFather.getInt("pro_inst_id_auto"));
				prDelEleInstance.execute();
				prDelEleInstance.close();
				PreparedStatement prDelProInstance = StatementFactory.getStatement(conexion, "DELETE FROM pro_instance WHERE env_id = ? and pro_inst_id_auto=?", true);
				prDelProInstance.setInt(1, envid);
				prDelProInstance.setInt(2, rsProFather.getInt("pro_inst_id_auto"));
				prDelProInstance.execute();
				prDelProInstance.close();
			}
			// Closing the select statement also closes rsProFather, under JDBC rules.
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelProcInstRelation, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstProcEleInstAtt, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstProcEleInstancesParent, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstProcEleInstancesChild, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstProcInstances, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstProcInstancesLog, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstEntBindings, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstEntitiesInstancesAttr, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstEntitiesInstancesAttrLog, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstEntityInstanceRelations, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstEntityInstanceCategories, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefBusEntInstComment, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelDefBusEntInstStatistics, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelBusEntInstAsociation, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelBusEntInstVisibility, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Si hay instancia de BE
			prStatement = StatementFactory.getStatement(conexion, sqlDelInstBusEntitiesInstances, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstBusEntitiesInstancesLog, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// eliminamos procesos
			prStatement = StatementFactory.getStatement(conexion, delDefProcEleBusEntitForms + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefProcEleEventsBusCla + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefProcEleForms + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefProcElePools + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefProcElementsDep + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefProEleBusEntStatus + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Processes elements are deleted after the form, event, pool, dependency and status
			// links above that hang off them.
			prStatement = StatementFactory.getStatement(conexion, delDefProcessesElements + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelDefProNotifications + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Si hay mensajes de procesos
			prStatement = StatementFactory.getStatement(conexion, sqlDelDefProNotMessages + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelDefProNotPools + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelDefProFrmMon + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefProcEventsBusCla + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefProcessesDocuments + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// ELIMINAMOS TAREAS
			prStatement = StatementFactory.getStatement(conexion, delDefFrmFieldsEventsBusCla + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefTasksDocuments + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelDefTskNotifications + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelDefTskNotMessages + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelDefTskNotPools + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// ELIMINAMOS BUSINESS ENTITIES
			prStatement = StatementFactory.getStatement(conexion, delDefBusinessEntitiesForms + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefBusEntitiesDoc + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefBusEntitiesProc + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefBusEntitiesRelated + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Si hay vinculos binaros de business entities con eventos innecesario
			prStatement = StatementFactory.getStatement(conexion, delDefBusEntitEventsBusCla + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Si hay panel formulario
			prStatement = StatementFactory.getStatement(conexion, sqlDelBusEntPanelForm, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Si hay mensajes de entornos
			prStatement = StatementFactory.getStatement(conexion, delDefEnvMessagesPools + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefEnvironmentsMessages + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Si hay usuarios
			prStatement = StatementFactory.getStatement(conexion, delDefEnvironmentsUsers + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Si hay vinculos formulario documento innecesarios
			prStatement = StatementFactory.getStatement(conexion, delDefFormsDocuments + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Si hay vinculos binarios de bus classes formulario innecesario
			prStatement = StatementFactory.getStatement(conexion, delDefFormsEventsBusClasses + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Si hay campos formulario
			prStatement = StatementFactory.getStatement(conexion, delDefFormsFieldsProperties + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// formularios
			prStatement = StatementFactory.getStatement(conexion, delDefFormsFields + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefFormsProperties + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// ELIMINAMOS BUSINESS CLASS basicas
			prStatement = StatementFactory.getStatement(conexion, delDefBusinessClasses + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Datasources
			prStatement = StatementFactory.getStatement(conexion, deleteDefQryColumn + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, deleteDefQuery + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefDbConnections + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// enviroment documents
			prStatement = StatementFactory.getStatement(conexion, deleteDefEnvDocs, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// LOCALIZACIONES DE DOCUMENTOS
			prStatement = StatementFactory.getStatement(conexion, deleteDefDbDocs, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// This statement and the next two take the environment id twice, at positions 1 and 2.
			// Every other statement in this method binds it only at position 1.
			prStatement = StatementFactory.getStatement(conexion, deleteDefDocLocsDocRegStatus, true);
			prStatement.setInt(1, envid);
			prStatement.setInt(2, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, deleteDefDocVersionDocRegStatus, true);
			prStatement.setInt(1, envid);
			prStatement.setInt(2, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, deleteDefDocPermissionDocRegStatus, true);
			prStatement.setInt(1, envid);
			prStatement.setInt(2, envid);
			prStatement.execute();
			prStatement.close();

			// Documents are deleted only after their locations, versions and permissions above.
			prStatement = StatementFactory.getStatement(conexion, deleteDefDocuments + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();
			
			// Status relations are removed before the entity statuses they point to, which are
			// deleted next.
			prStatement = StatementFactory.getStatement(conexion, deleteDefBusEntStaRel + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// ELIMINAMOS ESTADOS de business entities
			prStatement = StatementFactory.getStatement(conexion, delDefEntitiesStatus + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Roles
			prStatement = StatementFactory.getStatement(conexion, delDefRoles + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefTasks + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// This needs regStatusJC, so it must stay before the process delete below.
			prStatement = StatementFactory.getStatement(conexion, delDefProXpdlMap + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Process rows with reg_status = 1 are deleted only here, after every statement that
			// appends regStatusJC, including the XPDL map delete just above. That suffix finds its
			// versions through process rows with x.reg_status = 1. If this delete ran earlier,
			// those filters would match nothing and the dependent rows would stay.
			prStatement = StatementFactory.getStatement(conexion, delDefProcesses + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefBusinessEntities + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();
			
			prStatement = StatementFactory.getStatement(conexion, delDefClasificationsTree + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefAttributes + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefForms + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delTskSchNums, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Cloning starts only after every reg_status = 1 definition has been deleted. Each
			// clone statement takes only the environment id.
			prStatement = StatementFactory.getStatement(conexion, sqlCloneProcessVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneBusEntProcessVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneProXpdlMapVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneProElementVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneProEleBusEntFormVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneProEleEvtBusClassVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneProEleFormVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneProElePoolVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneProEleDependencyVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneProEleBusEntStatusVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneProNotificationVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneProNotMessageVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneProNotPoolVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneMonProFormVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneProEvtBusClassVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlCloneProDocumentVers, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Scenario versioning
			cloneScenarioTables(conexion, envid);
			delOldScenarioVersions(conexion, envid);

			// The second round of deletes runs after the clones. Element-level tables come before
			// sqlDelProElement2, and sqlDelProcess2 comes after everything keyed to a process.
			prStatement = StatementFactory.getStatement(conexion, sqlDelProEleBusEntForm2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelProEleEvtBusClass2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelProEleForm2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelProElePool2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelProEleDependency2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelProEleBusEntStatus2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelProElement2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Notificaciones.
			prStatement = StatementFactory.getStatement(conexion, sqlDelProNotification2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelProNotMessage2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelProNotPool2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelMonProForm2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelProEvtBusClass2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// DOCUMNETOS
			prStatement = StatementFactory.getStatement(conexion, sqlDelProDocument2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Eliminamos vinculos innecesarios
			prStatement = StatementFactory.getStatement(conexion, sqlDelBusEntProcess2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelProXpdlMap2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelProcess2, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelShellCommands, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Insertamos el log indicando usuario y accion realizada.
			insertLog(conn, envo, userId, "Z");

		} catch (SQLException e) {
			// The message uses prStatement. During the child-instance loop this is still the
			// select statement, not the delete that failed.
			throw new DAOException(e, prStatement.toString());
		} finally {
			try {
				// Every normal path has already closed prStatement, and closing a closed JDBC
				// statement has no effect. This call matters only when a step failed while the
				// statement was open.
				prStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

}
