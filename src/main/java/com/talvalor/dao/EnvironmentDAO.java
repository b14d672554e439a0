/*
 * EnvironmentDAO reads, clears, copies and seeds the rows that belong to one environment, and
 * getInstance picks the database-specific subclass that callers actually use. Almost all SQL text
 * is loaded once, at class initialization, from the com.talvalor.dao.EnvironmentDAO resource
 * bundle into static fields. Each method prepares those texts on the JDBC connection unwrapped
 * from the caller's DBConnection and binds the environment id, or, for copies, the target id, a
 * user or prefix string, a time stamp and the source id. initData and removeDefinitionData run
 * long fixed sequences of deletes in which rows that point at other rows go first.
 * cloneEnvironment inserts parent rows before the rows that refer to them, then hands dashboards,
 * widgets, scenarios, schedulers, monitor documents, parameters, templates and shell commands to
 * helper methods on the same connection. No method here commits or rolls back, so grouping the
 * statements into one unit of work is left to whoever owns the DBConnection.
 */
package com.talvalor.dao;
import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractEnvironmentDAO;
import com.st.util.i18n.I18N;
import com.talvalor.Parameters;
import com.talvalor.util.SQLUtil;
import com.talvalor.vo.EnvironmentVo;
import com.talvalor.vo.filter.EnvironmentFilterVo;
import com.st.db.dataAccess.DAOException;
import com.st.db.dataAccess.DBConnection;
import com.st.db.dataAccess.StatementFactory;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import com.tortezo.query.QueryFacade;
import com.talvalor.DogmaException;
import java.sql.Timestamp;
import java.util.Date;
import biz.lanrevik.sdk.util.CollectionUtil;
import com.talvalor.vo.DashboardVo;
import com.talvalor.vo.FunctionalityVo;
import java.util.Iterator;
import com.talvalor.vo.MonDocumentVo;


/**
 * Access for database object ENVIRONMENTS.
 */

public abstract class EnvironmentDAO extends AbstractEnvironmentDAO {

	/**
	 * Default for DB-level activity logging of this class, used when
	 * property logDAOActivity does not set it.
	 */
	public static boolean defaultLog = true;
	/**
	 * Log activity at DB level, as configured by property logDAOActivity.
	 */
	public static boolean logActivity = Configuration.logDAOActivity("EnvironmentDAO",defaultLog);

	/**
	 * These constants are indices into the flag array that getCloneObjects builds and that
	 * cloneEnvironment and cloneDashboards read. cloneEnvironment always reads index 5
	 * (CLONE_ENV_ORG_UNITS) before index 2 in the org-unit test. An options array shorter than six
	 * entries therefore fails there at the latest, with an ArrayIndexOutOfBoundsException that the
	 * generic catch wraps in a DAOException.
	 */
	public static  int CLONE_ENV_USER				= 0;
	/**
	 * CLONE_ALL_ENV_PRF_FNC is read only inside the CLONE_ENV_PROFILES branches, in
	 * cloneEnvironment and in cloneDashboards alike. Set on its own, it copies nothing.
	 */
	public static  int CLONE_ALL_ENV_PRF_FNC	= 1;
	/**
	 * CLONE_ENV_POOLS gates the pool copy in cloneEnvironment and the panel-pool copy in
	 * cloneDashboards. It is also the second condition that organisational units need.
	 */
	public static  int CLONE_ENV_POOLS 			= 2;
	/**
	 * CLONE_ENV_PROFILES gates profiles, profile functionalities, role-profile links and profile
	 * dashboard rows. The nested flags that depend on it have no effect when it is false.
	 */
	public static  int CLONE_ENV_PROFILES 		= 3;
	public static  int CLONE_ENV_CUBES 			= 4;
	/**
	 * CLONE_ENV_ORG_UNITS acts only together with CLONE_ENV_POOLS. Units, roles and role pools are
	 * copied only when both are true, and role-profile links also need CLONE_ENV_PROFILES.
	 */
	public static  int CLONE_ENV_ORG_UNITS		= 5;
	

	/**
	 * Every SQL field below is read from this bundle by key. Static fields initialize in textual
	 * order, so this field has to stay above all of them. Each key is resolved exactly once, when
	 * the class initializes, so later changes to the bundle are not seen by this class until it is
	 * loaded again.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.EnvironmentDAO");
	/**
	 * getAllEnvs runs allEnvsSql with no parameters and maps every row through
	 * createEnvironmentVo. The query's columns must therefore match what that mapper reads.
	 */
	private static String allEnvsSql =  i18n.getString("SQL_GET_ALL_ENVS");
	private static String getUserEnvs = i18n.getString("SQL_GET_USER_ENVS");
	/**
	 * existEnvName serves two methods. existEnvName binds the upper-cased name and an id, or 0
	 * when none is given. getEnvironment binds the name and 0 and maps the first row into an
	 * EnvironmentVo, so this query's rows must also carry every column that createEnvironmentVo
	 * reads.
	 */
	private static String existEnvName =  i18n.getString("SQL_EXIST_ENV_NAME");
	private static String envHasProcInst = i18n.getString("SQL_ENV_HAS_PROC_INST");
	private static String hasBusEntInst = i18n.getString("SQL_HAS_BUS_ENT_INST");
	/**
	 * finder is the base text for getFinderEnvironments, which may append " and env_name like ?"
	 * to it. The text must therefore end where an extra AND condition is valid. It must also need
	 * no parameters of its own, because the only position ever bound is 1, for the name pattern.
	 */
	private static String finder = i18n.getString("SQL_FINDER");
	private static String cloneEnvPars = i18n.getString("SQL_CLONE_ENV_PARS");
	private static String cloneAttTrans = i18n.getString("SQL_CLONE_ATT_TRANS");
	private static String cloneBusClass = i18n.getString("SQL_CLONE_BUS_CLASS");
	private static String cloneBusClaParameter = i18n.getString("SQL_CLONE_BUS_CLA_PARAMETER");
	private static String getLblsetDeps = i18n.getString("SQL_GET_LBLSET_DEPS");
	private static String getLangDeps = i18n.getString("SQL_GET_LANG_DEPS");
	private static String getPoolEnvs = i18n.getString("SQL_GET_POOL_ENVS");
	private static String getEnvsForPrf = i18n.getString("SQL_GET_ENVS_FOR_PRF");
	private static String cloneMonProForm = i18n.getString("SQL_CLONE_MON_PRO_FORM");
	private static String cloneMonBusEntForm = i18n.getString("SQL_CLONE_MON_BUS_ENT_FORM");
	private static String envNameByIdSql = i18n.getString("SQL_GET_ENV_NAME_BY_ID");
	private static String cloneProDocEvents = i18n.getString("SQL_CLONE_PRO_DOC_EVENTS");
	private static String cloneProDocFields = i18n.getString("SQL_CLONE_PRO_DOC_FIELDS");
	private static String cloneTskDocEvents = i18n.getString("SQL_CLONE_TSK_DOC_EVENTS");
	private static String cloneTskDocFields = i18n.getString("SQL_CLONE_TSK_DOC_FIELDS");
	private static String cloneFrmDocEvents = i18n.getString("SQL_CLONE_FRM_DOC_EVENTS");
	private static String cloneBusClaParBindings = i18n.getString("SQL_CLONE_BUS_CLA_PAR_BINDINGS");
	private static String clonePrjAmbSql = i18n.getString("SQL_CLONE_PRJ_AMB");
	private static String cloneTaskScheduler = i18n.getString("SQL_CLONE_TASK_SCHEDULER");
	private static String cloneTaskSchWeek = i18n.getString("SQL_CLONE_TASK_SCH_WEEK");
	private static String cloneTaskSchPrivileges = i18n.getString("SQL_CLONE_TASK_SCH_PRIVILEGES");
	private static String cloneTaskSchAttributes = i18n.getString("SQL_CLONE_TASK_SCH_ATTRIBUTES");
	private static String cloneWidget = i18n.getString("SQL_CLONE_WIDGET");
	private static String cloneWidKpiZone = i18n.getString("SQL_CLONE_WID_KPI_ZONE");
	private static String cloneWidHtmlCode = i18n.getString("SQL_CLONE_WID_HTML_CODE");
	private static String cloneWidInformation = i18n.getString("SQL_CLONE_WID_INFORMATION");
	private static String cloneWidQryFilter = i18n.getString("SQL_CLONE_WID_QRY_FILTER");
	private static String cloneWidSql = i18n.getString("SQL_CLONE_WID_SQL");
	private static String cloneDashboard = i18n.getString("SQL_CLONE_DASHBOARD");
	private static String clonePanel = i18n.getString("SQL_CLONE_PANEL");
	private static String clonePanelParameterSql = i18n.getString("SQL_CLONE_PNL_PARAMETER");
	private static String cloneDashboardPanelSql = i18n.getString("SQL_CLONE_DSH_PANEL");
	private static String cloneUserDashboardSql = i18n.getString("SQL_CLONE_USR_DASHBOARD");
	private static String cloneUserDashboardPanelSql = i18n.getString("SQL_CLONE_USR_DSH_PANEL");
	private static String cloneDashboardPanelParameterSql = i18n.getString("SQL_CLONE_DSH_PNL_PARAMETER");
	private static String cloneUserDashboardPanelParameterSql = i18n.getString("SQL_CLONE_USR_DSH_PNL_PARAMETER");
	private static String cloneEnvPrfDashboard = i18n.getString("SQL_CLONE_ENV_PRF_DASHBOARD");
	private static String cloneDashboardPanelPoolsSql = i18n.getString("SQL_CLONE_DSH_PNL_POOLS");
	private static String cloneDshFunctionalities = i18n.getString("SQL_CLONE_DSH_FUNCTIONALITIES");
	/**
	 * The insert and update texts from here to insertDefaultSchTask are run in a fixed order by
	 * createDataForSchedulerTasks. They do not share one parameter layout; each layout is given at
	 * its call there.
	 */
	private static String insertSchTaskRevive = i18n.getString("SQL_INSERT_SCH_TASK_REVIVE");
	private static String insertSchTaskDelete = i18n.getString("SQL_INSERT_SCH_TASK_DELETE");
	private static String insertSchTaskBinding = i18n.getString("SQL_INSERT_SCH_TASK_BINDING");
	private static String sqlUpdateSchTaskScheduler = i18n.getString("SQL_UPDATE_SCH_TASK_SCHEDULER");
	private static String insertSchTaskFrmEvtBusClass = i18n.getString("SQL_INSERT_SCH_TASK_FRM_EVT_BUS_CLASS");
	private static String insertSchTaskFrmEvt19BusClass = i18n.getString("SQL_INSERT_SCH_TASK_FRM_EVT_19_BUS_CLASS");
	private static String insertSchTaskFrmFrmFldProperty1 = i18n.getString("SQL_INSERT_SCH_TASK_FRM_FRM_FLD_PROPERTY1");
	private static String insertSchTaskFrmFrmFldProperty2 = i18n.getString("SQL_INSERT_SCH_TASK_FRM_FRM_FLD_PROPERTY2");
	private static String insertSchTaskFrmProperty = i18n.getString("SQL_INSERT_SCH_TASK_FRM_PROPERTY");
	private static String insertDefaultSchTask = i18n.getString("SQL_INSERT_DEFAULT_SCH_TASK");
	/**
	 * cloneEnvironmentScenarios runs these simulation texts with target id, user string, time
	 * stamp and source id at positions 1 to 4.
	 */
	private static String cloneSimScenario = i18n.getString("SQL_CLONE_SIM_SCENARIO");
	private static String cloneSimSceProcess = i18n.getString("SQL_CLONE_SIM_SCE_PROCESS");
	private static String cloneSimScePool = i18n.getString("SQL_CLONE_SIM_SCE_POOL");
	private static String cloneProEleScenario = i18n.getString("SQL_CLONE_PRO_ELE_SCENARIO");
	private static String cloneProEleDepScenario = i18n.getString("SQL_CLONE_PRO_ELE_DEP_SCENARIO");
	private static String cloneProElePoolScenario = i18n.getString("SQL_CLONE_PRO_ELE_POOL_SCENARIO");
	private static String cloneProEleSceMult = i18n.getString("SQL_CLONE_PRO_ELE_SCE_MULT");
	private static String cloneProEleRolScenario = i18n.getString("SQL_CLONE_PRO_ELE_ROL_SCENARIO");
	private static String cloneMonBusiness = i18n.getString("SQL_CLONE_MON_BUSINESS");
	private static String cloneMonBusBusEntity = i18n.getString("SQL_CLONE_MON_BUS_BUS_ENTITY");
	private static String cloneMonBusProcess = i18n.getString("SQL_CLONE_MON_BUS_PROCESS");
	private static String cloneMonBusProyect = i18n.getString("SQL_CLONE_MON_BUS_PROYECT");
	private static String cloneMonBusFilter = i18n.getString("SQL_CLONE_MON_BUS_FILTER");
	private static String cloneTranslation = i18n.getString("SQL_CLONE_TRANSLATION");
	private static String cloneBusEntPanelForm = i18n.getString("SQL_CLONE_BUS_ENT_PANEL_FORM");
	private static String cloneTskLanguage = i18n.getString("SQL_CLONE_TSK_LANGUAGE");
	private static String cloneCustomParameters = i18n.getString("SQL_CLONE_CUSTOM_PARAMETERS");
	private static String cloneMessagesTemplates = i18n.getString("SQL_CLONE_MESSAGES_TEMPLATES");
	private static String cloneMesTemTranslations = i18n.getString("SQL_CLONE_MES_TEM_TRANSLATIONS");
	private static String cloneMessagesTemplatesPermission = i18n.getString("SQL_CLONE_MESSAGES_TEMPLATES_PERMISSION");
	private static String cloneShellCommands = i18n.getString("SQL_CLONE_SHELL_COMMANDS");
	/**
	 * getEnvDependsOnDocuments binds the environment id first and the monitor document id second
	 * into this text.
	 */
	private static String envDocumentsDependency = i18n.getString("SQL_ENV_DOCUMENTS_DEPENDENCY");
	private static String deleteDefMonBusEntForms = i18n.getString("SQL_DEL_DEF_MON_BUS_ENT_FORMS");
	private static String deleteDefMonProForms = i18n.getString("SQL_DEL_DEF_MON_PRO_FORMS");
	private static String deleteDefProDocEvents = i18n.getString("SQL_DEL_DEF_PRO_DOC_EVENTS");
	private static String deleteDefProDocFields = i18n.getString("SQL_DEL_DEF_PRO_DOC_FIELDS");
	private static String deleteDefTskDocEvents = i18n.getString("SQL_DEL_DEF_TSK_DOC_EVENTS");
	private static String deleteDefTskDocFields = i18n.getString("SQL_DEL_DEF_TSK_DOC_FIELDS");
	private static String deleteDefFrmDocEvents = i18n.getString("SQL_DEL_DEF_FRM_DOC_EVENTS");
	private static String deleteDefDocTypePermitted = i18n.getString("SQL_DEL_DEF_DOC_TYPE_PERMITTED");
	private static String deleteDefOrgUnit = i18n.getString("SQL_DEL_DEF_ORG_UNIT");
	private static String deleteDefOrgUnitAdmins = i18n.getString("SQL_DEL_DEF_ORG_UNIT_ADMINS");
	private static String deleteDefMonBusBusEntity = i18n.getString("SQL_DEL_DEF_MON_BUS_BUS_ENTITY");
	private static String deleteDefMonBusProcess = i18n.getString("SQL_DEL_DEF_MON_BUS_PROCESS");
	private static String deleteDefMonBusProject = i18n.getString("SQL_DEL_DEF_MON_BUS_PROJECT");
	private static String deleteDefMonBusFilter = i18n.getString("SQL_DEL_DEF_MON_BUS_FILTER");
	private static String deleteDefMonBusiness = i18n.getString("SQL_DEL_DEF_MON_BUSINESS");
	private static String deleteDefTasksDocuments = i18n.getString("SQL_DEL_DEF_TASKS_DOCUMENTS");
	private static String delDefBusinessEntitiesForms = i18n.getString("SQL_DEL_DEF_BUSINESS_ENTITIES_FORMS");
	private static String delDefBusEntitiesDoc = i18n.getString("SQL_DEL_DEF_BUS_ENTITIES_DOC");
	private static String delDefBusEntitiesProc = i18n.getString("SQL_DEL_DEF_BUS_ENTITIES_PROC");
	private static String deleteCategoriesSql = i18n.getString("SQL_DEL_DEF_CATEGORIES");
	private static String delDefBusEntitiesRelated = i18n.getString("SQL_DEL_DEF_BUS_ENTITIES_RELATED");
	private static String delDefBusEntitEventsBusCla = i18n.getString("SQL_DEL_DEF_BUS_ENTIT_EVENTS_BUS_CLA");
	private static String delDefEnvironmentsMessages = i18n.getString("SQL_DEL_DEF_ENVIRONMENTS_MESSAGES");
	private static String delDefEnvMessagesPools = i18n.getString("SQL_DEL_DEF_ENV_MESSAGES_POOLS");
	private static String delDefEnvironmentsUsers = i18n.getString("SQL_DEL_DEF_ENVIRONMENTS_USERS");
	private static String delDefFormsDocuments = i18n.getString("SQL_DEL_DEF_FORMS_DOCUMENTS");
	private static String delDefFormsEventsBusClasses = i18n.getString("SQL_DEL_DEF_FORMS_EVENTS_BUS_CLASSES");
	private static String delDefFormsFields = i18n.getString("SQL_DEL_DEF_FORMS_FIELDS");
	private static String deleteDefFormsEntBindings = i18n.getString("SQL_DEL_DEF_FORMS_ENT_BINDINGS");
	private static String delDefFormsFieldsProperties = i18n.getString("SQL_DEL_DEF_FORMS_FIELDS_PROPERTIES");
	private static String delDefFormsProperties = i18n.getString("SQL_DEL_DEF_FORMS_PROPERTIES");
	private static String delDefFrmFieldsEventsBusCla = i18n.getString("SQL_DEL_DEF_FRM_FIELDS_EVENTS_BUS_CLA");
	private static String delDefProcessesDocuments = i18n.getString("SQL_DEL_DEF_PROCESSES_DOCUMENTS");
	private static String delDefProcessesElements = i18n.getString("SQL_DEL_DEF_PROCESSES_ELEMENTS");
	private static String delDefProEleScenario = i18n.getString("SQL_DEL_DEF_PRO_ELE_SCENARIO");
	private static String delDefProcElementsDep = i18n.getString("SQL_DEL_DEF_PROC_ELEMENTS_DEP");
	private static String deleteDefProEleDepScenario = i18n.getString("SQL_DEL_DEF_PRO_ELE_DEP_SCENARIO");
	private static String deleteDefProEleSceMult = i18n.getString("SQL_DEL_DEF_PRO_ELE_SCE_MULT");
	private static String deleteDefProEleRolScenario = i18n.getString("SQL_DEL_DEF_PRO_ELE_ROL_SCENARIO");
	private static String deleteDefProElePoolScenario = i18n.getString("SQL_DEL_DEF_PRO_ELE_POOL_SCENARIO");
	private static String deleteDefSimScePool = i18n.getString("SQL_DEL_DEF_SIM_SCE_POOL");
	private static String deleteDefSimSceProcessRegSimSce = i18n.getString("SQL_DEL_DEF_SIM_SCE_PROCESS_REG_SIM_SCE");
	private static String deleteDefSimSceProcess = i18n.getString("SQL_DEL_DEF_SIM_SCE_PROCESS");
	private static String deleteDefSimScenario = i18n.getString("SQL_DEL_DEF_SIM_SCENARIO");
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
	private static String deleteDefTskLanguages = i18n.getString("SQL_DEL_DEF_TSK_LANGUAGES");
	private static String deleteDefSchBusClaActivity = i18n.getString("SQL_DEL_DEF_SCH_BUS_CLA_ACTIVITY");
	private static String deleteDefSchErrNotification = i18n.getString("SQL_DEL_DEF_SCH_ERR_NOTIFICATION");
	private static String deleteDefBusClaParBinding = i18n.getString("SQL_DEL_DEF_BUS_CLA_PAR_BINDING");
	private static String deleteDefBusClaParameter = i18n.getString("SQL_DEL_DEF_BUS_CLA_PARAMETER");
	private static String delDefBusinessClasses = i18n.getString("SQL_DEL_DEF_BUSINESS_CLASSES");
	private static String delDefBusinessEntities = i18n.getString("SQL_DEL_DEF_BUSINESS_ENTITIES");
	private static String deleteDefBusEntAttCmb = i18n.getString("SQL_DEL_DEF_BUS_ENT_ATT_CMB");
	private static String delDefBusEntInstComment = i18n.getString("SQL_DEL_DEF_BUS_ENT_INST_COMMENT");
	private static String delDefAttributes = i18n.getString("SQL_DEL_DEF_ATTRIBUTES");
	private static String delDefProcesses = i18n.getString("SQL_DEL_DEF_PROCESSES");
	private static String delDefProXpdlMap = i18n.getString("SQL_DEL_DEF_PRO_XPDL_MAP");
	private static String delDefForms = i18n.getString("SQL_DEL_DEF_FORMS");
	/**
	 * delTskSchNums runs in initData without any reg_status suffix, unlike the definition deletes
	 * just before it.
	 */
	private static String delTskSchNums = i18n.getString("SQL_DEL_TSK_SCH_NUMS");
	private static String deleteDefQryEvtBusClass = i18n.getString("SQL_DEL_DEF_QRY_EVT_BUS_CLASS");
	private static String deleteDefQryColumn = i18n.getString("SQL_DEL_DEF_QRY_COLUMN");
	private static String deleteDefQryChart = i18n.getString("SQL_DEL_DEF_QRY_CHART");
	private static String deleteDefQryChartPrp = i18n.getString("SQL_DEL_DEF_QRY_CHART_PRP");
	private static String deleteDefQryChartSerie = i18n.getString("SQL_DEL_DEF_QRY_CHART_SERIE");
	private static String deleteDefQryNavegation = i18n.getString("SQL_DEL_DEF_QRY_NAVEGATION");
	private static String deleteDefQuery = i18n.getString("SQL_DEL_DEF_QUERY");
	private static String deleteDefDocuments = i18n.getString("SQL_DEL_DEF_DOCUMENTS");
	private static String deleteDefDocLocsDocRegStatus = i18n.getString("SQL_DEL_DEF_DOC_LOCS_DOC_REG_STATUS");
	private static String deleteDefDocVersionDocRegStatus = i18n.getString("SQL_DEL_DEF_DOC_VERSION_DOC_REG_STATUS");
	private static String deleteDefDocPermissionDocRegStatus = i18n.getString("SQL_DEL_DEF_DOC_PERMISSION_DOC_REG_STATUS");
	private static String deleteDefEnvDocs = i18n.getString("SQL_DEL_DEF_ENV_DOCS");
	private static String deleteDefDbDocs = i18n.getString("SQL_DEL_DEF_DB_DOCS");
	private static String deleteDefTskSchWeek = i18n.getString("SQL_DEL_DEF_TSK_SCH_WEEK");
	private static String deleteDefTskSchPrivilege = i18n.getString("SQL_DEL_DEF_TSK_SCH_PRIVILEGE");
	private static String deleteDefTskSchNumbers = i18n.getString("SQL_DEL_DEF_TSK_SCH_NUMBERS");
	private static String deleteDefTskSchAttribute = i18n.getString("SQL_DEL_DEF_TSK_SCH_ATTRIBUTE");
	private static String deleteDefTskScheduler = i18n.getString("SQL_DEL_DEF_TSK_SCHEDULER");
	private static String deleteDefDocLocs = i18n.getString("SQL_DEL_DEF_DOC_LOCS");
	private static String deleteDefDocVersion = i18n.getString("SQL_DEL_DEF_DOC_VERSION");
	private static String deleteDefDocPermission = i18n.getString("SQL_DEL_DEF_DOC_PERMISSION");
	private static String deleteDefEnvDocuments = i18n.getString("SQL_DEL_DEF_ENV_DOCUMENTS");
	private static String deleteDefEnvParameter = i18n.getString("SQL_DEL_DEF_ENV_PARAMETER");
	private static String deleteDefBusEntStaRel = i18n.getString("SQL_DEL_DEF_BUS_ENT_STA_REL");
	private static String deleteDefEntEvtEntStatus = i18n.getString("SQL_DEL_DEF_ENT_EVT_ENT_STATUS");
	private static String deleteDefWsPubAttribute = i18n.getString("SQL_DEL_DEF_WS_PUB_ATTRIBUTE");
	private static String deleteDefWsPublication = i18n.getString("SQL_DEL_DEF_WS_PUBLICATION");
	private static String deleteDefArtifact = i18n.getString("SQL_DEL_DEF_ARTIFACT");

    /** sqls params*/
    private static String sqlDelBiParameter = i18n.getString("SQL_DEL_BI_PARAMETER");
    private static String sqlDelDefBusEntInstStatistics= i18n.getString("SQL_DEL_DEF_BUS_ENT_INST_STATISTICS");
    private static String sqlDelInstBusEntitiesInstances= i18n.getString("SQL_DEL_INST_BUS_ENTITIES_INSTANCES");
    private static String sqlDelBusEntInstAsociation= i18n.getString("SQL_DEL_BUS_ENT_INST_ASOCIATION");
    private static String sqlDelBusEntInstVisibility= i18n.getString("SQL_DEL_BUS_ENT_INST_VISIBILITY");
    private static String sqlDelInstBusEntitiesInstancesLog= i18n.getString("SQL_DEL_INST_BUS_ENTITIES_INSTANCES_LOG");
    private static String sqlDelInstBusEntitiesInstancesDoc= i18n.getString("SQL_DEL_INST_BUS_ENTITIES_INSTANCES_DO");
    private static String sqlDelInstEntitiesInstancesAttr= i18n.getString("SQL_DEL_INST_ENTITIES_INSTANCES_ATTR");
    private static String sqlDelInstEntitiesInstancesAttrLog= i18n.getString("SQL_DEL_INST_ENTITIES_INSTANCES_ATTR_LOG");
    private static String sqlDelInstEntityInstanceRelations= i18n.getString("SQL_DEL_INST_ENTITY_INSTANCE_RELATIONS");
    private static String sqlDelInstEntityInstanceCategories= i18n.getString("SQL_DEL_INST_ENTITY_INSTANCE_CATEGORIES");
    private static String sqlDelInstProcInstances= i18n.getString("SQL_DEL_INST_PROC_INSTANCES");
    private static String sqlDelInstProcInstancesLog= i18n.getString("SQL_DEL_INST_PROC_INSTANCES_LOG");
    private static String sqlDelInstProcInstancesAttr= i18n.getString("SQL_DEL_INST_PROC_INSTANCES_ATTR");
    private static String sqlDelInstProcInstancesAttrLog= i18n.getString("SQL_DEL_INST_PROC_INSTANCES_ATTR_LOG");
    private static String sqlDelInstProcInstancesComm= i18n.getString("SQL_DEL_INST_PROC_INSTANCES_COMM");
    private static String sqlDelInstProcInstancesDoc= i18n.getString("SQL_DEL_INST_PROC_INSTANCES_DOC");
    private static String sqlDelInstProcEleInstancesChild= i18n.getString("SQL_DEL_INST_PROC_ELE_INSTANCES_CHILD");
    private static String sqlDelInstProcEleInstancesParent= i18n.getString("SQL_DEL_INST_PROC_ELE_INSTANCES_PARENT");
    private static String sqlDelInstProcEleInstAtt= i18n.getString("SQL_DEL_INST_PROC_ELE_INST_ATT");
    private static String sqlDelProcInstRelation= i18n.getString("SQL_DEL_PROC_INST_RELATION");
    private static String sqlDelInstProcEleHistory= i18n.getString("SQL_DEL_INST_PROC_ELE_HISTORY");
    private static String sqlDelInstProcEleDepInstance= i18n.getString("SQL_DEL_INST_PROC_ELE_DEP_INSTANCE");
    private static String sqlDelInstRolMapping= i18n.getString("SQL_DEL_INST_ROL_MAPPING");
    private static String sqlDelDwAttribute= i18n.getString("SQL_DEL_DW_ATTRIBUTE");
    private static String sqlDelDefProNotifications= i18n.getString("SQL_DEL_DEF_PRO_NOTIFICATIONS");
    private static String sqlDelDefProNotPools= i18n.getString("SQL_DEL_DEF_PRO_NOT_POOLS");
    private static String sqlDelDefProFrmMon= i18n.getString("SQL_DEL_DEF_PRO_FRM_MON");
    private static String sqlDelDefProNotMessages= i18n.getString("SQL_DEL_DEF_PRO_NOT_MESSAGES");
    private static String sqlDelDefTskNotifications= i18n.getString("SQL_DEL_DEF_TSK_NOTIFICATIONS");
    private static String sqlDelDefTskNotPools= i18n.getString("SQL_DEL_DEF_TSK_NOT_POOLS");
    private static String sqlDelDefTskNotMessages= i18n.getString("SQL_DEL_DEF_TSK_NOT_MESSAGES");
    /**
     * initData and removeDefinitionData both run sqlDelNotPools, sqlDelUsrNotRead and
     * sqlDelNotifications, in that order: pools, unread marks, then the notifications themselves.
     */
    private static String sqlDelNotPools= i18n.getString("SQL_DEL_NOT_POOLS");
    private static String sqlDelNotifications= i18n.getString("SQL_DEL_NOTIFICATIONS");
    private static String sqlDelUsrNotRead= i18n.getString("SQL_DEL_USR_NOT_READ");
    private static String sqlDelEnvPool= i18n.getString("SQL_DEL_ENV_POOL");
    private static String sqlDelEnvUser= i18n.getString("SQL_DEL_ENV_USER");
    private static String sqlDelPrfFunctionality= i18n.getString("SQL_DEL_PRF_FUNCTIONALITY");
    private static String sqlDelEnvPrfFunctionality= i18n.getString("SQL_DEL_ENV_PRF_FUNCTIONALITY");
    private static String sqlDelEnvProfile= i18n.getString("SQL_DEL_ENV_PROFILE");
    private static String sqlDelEnvFunctionality= i18n.getString("SQL_DEL_ENV_FUNCTIONALITY");
    private static String sqlDelEnvHierarchy= i18n.getString("SQL_DEL_ENV_HIERARCHY");
    private static String sqlDelReport= i18n.getString("SQL_DEL_REPORT");
    private static String sqlDelRepParameter= i18n.getString("SQL_DEL_REP_PARAMETER");
    private static String sqlDelRepQuery= i18n.getString("SQL_DEL_REP_QUERY");
    private static String sqlDelMonDocDocMetadata= i18n.getString("SQL_DEL_MON_DOC_DOC_METADATA");
    private static String sqlDelMonDocDocSource= i18n.getString("SQL_DEL_MON_DOC_DOC_SOURCE");
    private static String sqlDelMonDocRegInst= i18n.getString("SQL_DEL_MON_DOC_REG_INST");
    private static String sqlDelMonDocDocDate= i18n.getString("SQL_DEL_MON_DOC_DOC_DATE");
    private static String sqlDelMonDocUsers= i18n.getString("SQL_DEL_MON_DOC_USERS");
    private static String sqlDelMonDocDocSize= i18n.getString("SQL_DEL_MON_DOC_DOC_SIZE");
    private static String sqlDelMonDocDocType= i18n.getString("SQL_DEL_MON_DOC_DOC_TYPE");
    private static String sqlDelMonDoc= i18n.getString("SQL_DEL_MON_DOC");
    private static String sqlDelDocMetadata= i18n.getString("SQL_DEL_DOC_METADATA");
    private static String sqlDelDocFreeMetadata= i18n.getString("SQL_DEL_DOC_FREE_METADATA");
    private static String sqlDelDefObjAccess= i18n.getString("SQL_DEL_DEF_OBJ_ACCESS");
    private static String sqlDelEnvOrgRolePool= i18n.getString("SQL_DEL_ENV_ORG_ROLE_POOL");
    private static String sqlDelEnvOrgRole= i18n.getString("SQL_DEL_ENV_ORG_ROLE");
    private static String sqlDelEnvOrgRoleProf= i18n.getString("SQL_DEL_ENV_ORG_ROLE_PROF");
    private static String sqlDelInstEntBindings= i18n.getString("SQL_DEL_INST_ENT_BINDINGS");
    /**
     * removeDefinitionData runs delDefProcEleRelations early, with the other process-element
     * links. The _EXTRA variant runs much later, after the report rows are gone.
     */
    private static String delDefProcEleRelations= i18n.getString("SQL_DEL_DEF_PROC_ELE_RELATIONS");
    private static String delDefProcEleRelationsExtra= i18n.getString("SQL_DEL_DEF_PROC_ELE_RELATIONS_EXTRA");
    private static String sqlCloneFormsAdditional= i18n.getString("SQL_CLONE_FORMS_ADDITIONAL");
    private static String sqlCloneBusClaPar= i18n.getString("SQL_CLONE_BUS_CLA_PAR");
    private static String sqlDelEnvDocTypePermitted= i18n.getString("SQL_DEL_ENV_DOC_TYPE_PERMITTED");
    private static String sqlDelEnvOrgUnit= i18n.getString("SQL_DEL_ENV_ORG_UNIT");
    private static String sqlDelEnvOrgUnitAdmins= i18n.getString("SQL_DEL_ENV_ORG_UNIT_ADMINS");
    private static String sqlDelDefUsrOrgRole= i18n.getString("SQL_DEL_DEF_USR_ORG_ROLE");
    private static String sqlDelBusEntPanelForm= i18n.getString("SQL_DEL_BUS_ENT_PANEL_FORM");
    private static String sqlDelDefDocFolders= i18n.getString("SQL_DEL_DEF_DOC_FOLDERS");
    /**
     * cloneEnvironment uses the clone*Sql texts from here down. Most of them take target id,
     * prefix string, time stamp and source id at positions 1 to 4; the exceptions are bound
     * differently at their call.
     */
    private static String cloneClassificationsTreeSql= i18n.getString("SQL_CLONE_CLASIFICATIONS_TREE");
    private static String cloneDbConnectionsSql= i18n.getString("SQL_CLONE_DB_CONNECTIONS");
    private static String cloneDocumentsSql= i18n.getString("SQL_CLONE_DOCUMENTS");
    private static String cloneEntitiesStatusSql= i18n.getString("SQL_CLONE_ENTITIES_STATUS");
    private static String cloneRolesSql= i18n.getString("SQL_CLONE_ROLES");
    private static String cloneTasksSql= i18n.getString("SQL_CLONE_TASKS");
    private static String cloneReportsSql= i18n.getString("SQL_CLONE_REPORTS");
    private static String cloneBusinessClassesSql= i18n.getString("SQL_CLONE_BUSINESS_CLASSES");
    private static String cloneBusinessClassesParSql= i18n.getString("SQL_CLONE_BUSINESS_CLASSES_PAR");
    private static String cloneSchBusClaActivitySql= i18n.getString("SQL_CLONE_SCH_BUS_CLA_ACTIVITY");
    private static String cloneSchErrNotificationSql= i18n.getString("SQL_CLONE_SCH_ERR_NOTIFICATION");
    private static String cloneBusinessEntitiesSql= i18n.getString("SQL_CLONE_BUSINESS_ENTITIES");
    private static String cloneCategoriesSql= i18n.getString("SQL_CLONE_CATEGORIES");
    private static String cloneAttributesSql= i18n.getString("SQL_CLONE_ATTRIBUTES");
    private static String cloneProcessesSql= i18n.getString("SQL_CLONE_PROCESSES");
    private static String cloneProXpdlMapSql= i18n.getString("SQL_CLONE_PRO_XPDL_MAP");
    private static String cloneFormsSql= i18n.getString("SQL_CLONE_FORMS");
    private static String cloneEnvironmentsUsersSql= i18n.getString("SQL_CLONE_ENVIRONMENTS_USERS");
    /**
     * This runs right after cloneEnvironmentsUsersSql, only when CLONE_ENV_USER is set, and with
     * the same four parameters.
     */
    private static String cloneEnvironmentsUsersAutoPoolSql= i18n.getString("SQL_CLONE_ENVIRONMENTS_USERS_AUTO_POOL");
    private static String cloneEnvironmentsPoolsSql= i18n.getString("SQL_CLONE_ENVIRONMENTS_POOLS");
    private static String cloneEnvironmentsProfilesSql= i18n.getString("SQL_CLONE_ENVIRONMENTS_PROFILES");
    private static String cloneEnvPrfFunctionalitySql= i18n.getString("SQL_CLONE_ENV_PRF_FUNCTIONALITY");
    private static String cloneEnvProfileFunctionalityDashboardSql= i18n.getString("SQL_CLONE_ENV_PRF_FUNCTIONALITY_DSH");
    private static String cloneEnvironmentsMessagesSql= i18n.getString("SQL_CLONE_ENVIRONMENTS_MESSAGES");
    /**
     * cloneEnvironment runs each *Global / *Env pair in that order. The Env member takes a fifth
     * parameter, the target id again, while the Global member takes only the usual four.
     */
    private static String cloneEnvMessagesPoolsGlobalSql= i18n.getString("SQL_CLONE_ENV_MESSAGES_POOLS_GLOBAL");
    private static String cloneEnvMessagesPoolsEnvSql= i18n.getString("SQL_CLONE_ENV_MESSAGES_POOLS_ENV");
    private static String sqlCloneTasksDocuments= i18n.getString("SQL_CLONE_TASKS_DOCUMENTS");
    private static String sqlCloneBusinessEntitiesForms= i18n.getString("SQL_CLONE_BUSINESS_ENTITIES_FORMS");
    private static String sqlCloneBusEntitiesDoc= i18n.getString("SQL_CLONE_BUS_ENTITIES_DOC");
    private static String sqlCloneBusEntitiesProc= i18n.getString("SQL_CLONE_BUS_ENTITIES_PROC");
    private static String sqlCloneBusEntitiesRelated= i18n.getString("SQL_CLONE_BUS_ENTITIES_RELATED");
    private static String sqlCloneBusEntitEventsBusCla= i18n.getString("SQL_CLONE_BUS_ENTIT_EVENTS_BUS_CLA");
    private static String sqlCloneFormsDocuments= i18n.getString("SQL_CLONE_FORMS_DOCUMENTS");
    private static String sqlCloneFormsEventsBusClasses= i18n.getString("SQL_CLONE_FORMS_EVENTS_BUS_CLASSES");
    private static String sqlCloneFormsFields= i18n.getString("SQL_CLONE_FORMS_FIELDS");
    private static String sqlCloneFormsFieldsProperties= i18n.getString("SQL_CLONE_FORMS_FIELDS_PROPERTIES");
    private static String sqlCloneFormsProperties= i18n.getString("SQL_CLONE_FORMS_PROPERTIES");
    private static String sqlCloneFrmFieldsEventsBusCla= i18n.getString("SQL_CLONE_FRM_FIELDS_EVENTS_BUS_CLA");
    private static String sqlCloneProcessesDocuments= i18n.getString("SQL_CLONE_PROCESSES_DOCUMENTS");
    private static String sqlCloneProcessesElements= i18n.getString("SQL_CLONE_PROCESSES_ELEMENTS");
    private static String sqlCloneProcElementsDep= i18n.getString("SQL_CLONE_PROC_ELEMENTS_DEP");
    private static String sqlCloneProcEventsBusCla= i18n.getString("SQL_CLONE_PROC_EVENTS_BUS_CLA");
    private static String sqlCloneProcEleBusEntForms= i18n.getString("SQL_CLONE_PROC_ELE_BUS_ENTIT_FORMS");
    private static String sqlCloneProcEleEventsBusCla= i18n.getString("SQL_CLONE_PROC_ELE_EVENTS_BUS_CLA");
    private static String sqlCloneProcEleForms= i18n.getString("SQL_CLONE_PROC_ELE_FORMS");
    private static String sqlCloneProcElePoolsGlobal= i18n.getString("SQL_CLONE_PROC_ELE_POOLS_GLOBAL");
    private static String sqlCloneProcElePoolsEnv= i18n.getString("SQL_CLONE_PROC_ELE_POOLS_ENV");
    private static String sqlCloneQuery= i18n.getString("SQL_CLONE_QUERY");
    private static String sqlCloneQryColumn= i18n.getString("SQL_CLONE_QRY_COLUMN");
    private static String sqlCloneQryEvtBusClass= i18n.getString("SQL_CLONE_QRY_EVT_BUS_CLASS");
    private static String sqlCloneEnvParameter= i18n.getString("SQL_CLONE_ENV_PARAMETER");
    private static String sqlCloneProEleBusEntStatus= i18n.getString("SQL_CLONE_PRO_ELE_BUS_ENT_STATUS");
    private static String sqlCloneDwAttribute= i18n.getString("SQL_CLONE_DW_ATTRIBUTE");
    private static String sqlCloneBusEntStaRelation= i18n.getString("SQL_CLONE_BUS_ENT_STA_RELATION");
    private static String sqlCloneTskNotifications= i18n.getString("SQL_CLONE_TSK_NOTIFICATIONS");
    private static String sqlCloneTskNotPoolsGlobal= i18n.getString("SQL_CLONE_TSK_NOT_POOLS_GLOBAL");
    private static String sqlCloneTskNotPoolsEnv= i18n.getString("SQL_CLONE_TSK_NOT_POOLS_ENV");
    private static String sqlCloneTskNotMessages= i18n.getString("SQL_CLONE_TSK_NOT_MESSAGES");
    private static String sqlCloneProNotifications= i18n.getString("SQL_CLONE_PRO_NOTIFICATIONS");
    private static String sqlCloneProNotPoolsGlobal= i18n.getString("SQL_CLONE_PRO_NOT_POOLS_GLOBAL");
    private static String sqlCloneProNotPoolsEnv= i18n.getString("SQL_CLONE_PRO_NOT_POOLS_ENV");
    private static String sqlCloneProNotMessages= i18n.getString("SQL_CLONE_PRO_NOT_MESSAGES");
    private static String sqlCloneBinding= i18n.getString("SQL_CLONE_BINDING");
    private static String sqlCloneOrgUnit= i18n.getString("SQL_CLONE_ORG_UNIT");
    private static String sqlCloneOrgRole= i18n.getString("SQL_CLONE_ORG_ROLE");
    private static String sqlCloneOrgRolePool= i18n.getString("SQL_CLONE_ORG_ROLE_POOL");
    private static String sqlCloneOrgRoleProfile= i18n.getString("SQL_CLONE_ORG_ROLE_PROFILE");
    /**
     * createTaskSql and createProcessSql go together with createFormSql and createAttributesSql
     * below. createDataForUserInformation runs all four with target id, user, SQL date and source
     * id.
     */
    private static String createTaskSql= i18n.getString("SQL_CREATE_TASK");
    private static String createProcessSql= i18n.getString("SQL_CREATE_PROCESS");
    /**
     * initData runs the *Vers texts after the registered definitions have been deleted, each bound
     * only to the environment id. They run in this order: process, business-entity process, XPDL
     * map, element and element links, then notification, monitor form, event and document rows.
     */
    private static String sqlCloneProcessVers= i18n.getString("SQL_CLONE_PROCESS_VERS");
    private static String sqlCloneBusEntProcessVers= i18n.getString("SQL_CLONE_BUS_ENT_PROCESS_VERS");
    private static String sqlCloneProXpdlMapVers= i18n.getString("SQL_CLONE_PRO_XPDL_MAP_VERS");
    private static String sqlCloneProEleBusEntFormVers= i18n.getString("SQL_CLONE_PRO_ELE_BUS_ENT_FORM_VERS");
    private static String sqlCloneProEleEvtBusClassVers= i18n.getString("SQL_CLONE_PRO_ELE_EVT_BUS_CLASS_VERS");
    private static String sqlCloneProEleFormVers= i18n.getString("SQL_CLONE_PRO_ELE_FORM_VERS");
    private static String sqlCloneProElePoolVers= i18n.getString("SQL_CLONE_PRO_ELE_POOL_VERS");
    private static String sqlCloneProEleDependencyVers= i18n.getString("SQL_CLONE_PRO_ELE_DEPENDENCY_VERS");
    private static String sqlCloneProEleBusEntStatusVers= i18n.getString("SQL_CLONE_PRO_ELE_BUS_ENT_STATUS_VERS");
    private static String sqlCloneProElementVers= i18n.getString("SQL_CLONE_PRO_ELEMENT_VERS");
    private static String sqlCloneProNotificationVers= i18n.getString("SQL_CLONE_PRO_NOTIFICATION_VERS");
    private static String sqlCloneProNotMessageVers= i18n.getString("SQL_CLONE_PRO_NOT_MESSAGE_VERS");
    private static String sqlCloneProNotPoolVers= i18n.getString("SQL_CLONE_PRO_NOT_POOL_VERS");
    private static String sqlCloneMonProFormVers= i18n.getString("SQL_CLONE_MON_PRO_FORM_VERS");
    private static String sqlCloneProEvtBusClassVers= i18n.getString("SQL_CLONE_PRO_EVT_BUS_CLASS_VERS");
    private static String sqlCloneProDocumentVers= i18n.getString("SQL_CLONE_PRO_DOCUMENT_VERS");

    /**
     * cloneScenarioTables runs these scenario *Vers texts, the scenario rows first and then the
     * pool, dependency, multiplicity and role rows.
     */
    private static String cloneProEleScenarioVersSql = i18n.getString("SQL_CLONE_PRO_ELE_SCENARIO_VERS");
    private static String cloneProElePoolScenarioVersSql = i18n.getString("SQL_CLONE_PRO_ELE_POOL_SCENARIO_VERS");
    private static String cloneProEleDepScenarioVersSql = i18n.getString("SQL_CLONE_PRO_ELE_DEP_SCENARIO_VERS");
    private static String cloneProEleSceMultVersSql = i18n.getString("SQL_CLONE_PRO_ELE_SCE_MULT_VERS");
    private static String cloneProEleRolScenarioVersSql = i18n.getString("SQL_CLONE_PRO_ELE_ROL_SCENARIO_VERS");

    /**
     * delOldScenarioVersions runs these deletes in the reverse direction: pool, dependency,
     * multiplicity and role rows first, and the scenario rows last.
     */
    private static String delProEleScenarioSql = i18n.getString("SQL_DEL_PRO_ELE_SCENARIO");
    private static String delProElePoolScenarioSql = i18n.getString("SQL_DEL_PRO_ELE_POOL_SCENARIO");
    private static String delProEleDepScenarioSql = i18n.getString("SQL_DEL_PRO_ELE_DEP_SCENARIO");
    private static String delProEleSceMultSql = i18n.getString("SQL_DEL_PRO_ELE_SCE_MULT");
    private static String delProEleRolScenarioSql = i18n.getString("SQL_DEL_PRO_ELE_ROL_SCENARIO");
    /**
     * The *_2 deletes run at the end of initData, after the *Vers copies and the scenario step.
     * Like those, they bind only the environment id.
     */
    private static String sqlDelProcess2= i18n.getString("SQL_DEL_PROCESS_2");
    private static String sqlDelBusEntProcess2= i18n.getString("SQL_DEL_BUS_ENT_PROCESS_2");
    private static String sqlDelProXpdlMap2= i18n.getString("SQL_DEL_PRO_XPDL_MAP_2");
    private static String sqlDelProEleBusEntForm2= i18n.getString("SQL_DEL_PRO_ELE_BUS_ENT_FORM_2");
    private static String sqlDelProEleEvtBusClass2= i18n.getString("SQL_DEL_PRO_ELE_EVT_BUS_CLASS_2");
    private static String sqlDelProEleForm2= i18n.getString("SQL_DEL_PRO_ELE_FORM_2");
    private static String sqlDelProElePool2= i18n.getString("SQL_DEL_PRO_ELE_POOL_2");
    private static String sqlDelProEleDependency2= i18n.getString("SQL_DEL_PRO_ELE_DEPENDENCY_2");
    private static String sqlDelProEleBusEntStatus2= i18n.getString("SQL_DEL_PRO_ELE_BUS_ENT_STATUS_2");
    private static String sqlDelProElement2= i18n.getString("SQL_DEL_PRO_ELEMENT_2");
    private static String sqlDelProNotification2= i18n.getString("SQL_DEL_PRO_NOTIFICATION_2");
    private static String sqlDelProNotMessage2= i18n.getString("SQL_DEL_PRO_NOT_MESSAGE_2");
    private static String sqlDelProNotPool2= i18n.getString("SQL_DEL_PRO_NOT_POOL_2");
    private static String sqlDelMonProForm2= i18n.getString("SQL_DEL_MON_PRO_FORM_2");
    private static String sqlDelProEvtBusClass2= i18n.getString("SQL_DEL_PRO_EVT_BUS_CLASS_2");
    private static String sqlDelProDocument2= i18n.getString("SQL_DEL_PRO_DOCUMENT_2");
    private static String sqlDelShellCommands= i18n.getString("SQL_DEL_SHELL_COMMANDS");
    private static String createFormSql= i18n.getString("SQL_CREATE_FORM");
    private static String createAttributesSql= i18n.getString("SQL_CREATE_ATTRIBUTES");

  	private static String createFormFieldsSql=i18n.getString("SQL_CREATE_FORMS_FIELDS");

  	private static String createFormFieldsEventsBusClaSql=i18n.getString("SQL_CREATE_FRM_FIELDS_EVENTS_BUS_CLA");

 	private static String createFormsFieldsPropertiesSql=i18n.getString("SQL_CREATE_FORMS_FIELDS_PROPERTIES");

 	private static String createFormsEventsBusClassesSql=i18n.getString("SQL_CREATE_FORMS_EVENTS_BUS_CLASSES");

	/**
	 * createDataForUserInformation runs the modal query text before its column text, so the query
	 * rows exist before the column rows are copied.
	 */
	private static String createQueryForModalSql=i18n.getString("SQL_CREATE_QUERY_FOR_MODAL");

	private static String createQryColumnForModalSql=i18n.getString("SQL_CREATE_QRY_COLUMN_FOR_MODAL");

	private static String cloneMonDocumentSql=i18n.getString("SQL_CLONE_MON_DOCUMENT");

	private static String cloneMonDocumentPermissionSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_PERMISSION");

	private static String cloneMonDocumentDocTypeSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_TYPE");

	private static String cloneMonDocumentDocSizeSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_SIZE");

	private static String cloneMonDocumentUsersSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_USERS");

	/**
	 * This is the alternative to cloneMonDocumentUsersSql. cloneMonDocuments runs exactly one of
	 * the two, and runs this one when its isCloneProperties argument is false.
	 */
	private static String cloneMonDocumentUsersGlobalSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_USERS_GLOBAL");
	
	private static String cloneMonDocumentDocDateSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_DATE");

	private static String cloneMonDocumentDocSourceSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_SOURCE");
	
	private static String cloneMonDocumentRegInstSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_REG_INST");

	private static String cloneMonDocumentDocMetadataSql=i18n.getString("SQL_CLONE_MON_DOCUMENT_DOC_METADATA");

	/**
	 * Each call returns a new array of six flags, all false.
	 */
	public static boolean[] getCloneObjects(){
		// Six slots cover the highest clone index, 5. Callers switch on the entries they want
		// before passing the array to cloneEnvironment. Because each call allocates a new array,
		// one caller's choices never leak into another's.
		return new boolean[6];
	}
  		
	/**
	 * The subclass singleton is chosen by comparing Configuration.DB_IMPLEMENTATION exactly, with
	 * case, against ORACLE, POSTGRES, SQLSERVER, MYSQL and DB2. Any other value, including null,
	 * returns null, so one of the five must be configured before a call is chained onto the
	 * result.
	 */
	public static EnvironmentDAO getInstance(){
		if ("ORACLE".equals(Configuration.DB_IMPLEMENTATION)){
			return EnvironmentDAO_Ora.getInstance();
		} else if ("POSTGRES".equals(Configuration.DB_IMPLEMENTATION)){
			return EnvironmentDAO_Pgr.getInstance();	
		} else if ("SQLSERVER".equals(Configuration.DB_IMPLEMENTATION)){
			return EnvironmentDAO_Msq.getInstance();	
		} else if ("MYSQL".equals(Configuration.DB_IMPLEMENTATION)){
			return EnvironmentDAO_MySql.getInstance();	
		} else if ("DB2".equals(Configuration.DB_IMPLEMENTATION)){
			return EnvironmentDAO_DB2.getInstance();	
		} 
		return null;
	}

	// Custom DAO methods

	@SuppressWarnings("unchecked")
	public Collection<EnvironmentVo> getPoolEnvironments(DBConnection dbCon, Integer pool)  throws DAOException {
		// getPoolEnvironments binds the pool id to getPoolEnvs and maps every returned row. An
		// empty result gives an empty list, never null. A null pool fails while unboxing in setInt
		// with a NullPointerException that is not wrapped.
		PreparedStatement pst = null;
		ResultSet rs = null;
		Collection<EnvironmentVo> envs = new ArrayList();
		try {
			// The ResultSet is never closed by name. Closing pst in finally also closes its
			// current result set, as JDBC defines for Statement.close.
			pst = StatementFactory.getStatement(getDBConnection(dbCon), getPoolEnvs, true);
			pst.setInt(1, pool);
			rs = pst.executeQuery();

	    	while(rs.next()){
			   envs.add(createEnvironmentVo(dbCon, rs));
	    	}

		} catch(SQLException ex){
			// The statement's toString goes into the DAOException so the failing SQL can be
			// identified. If close then also fails in finally, that second exception replaces the
			// first, as Java does for an exception thrown from a finally block.
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return envs;

	}

	/**
	 * getEnvNameById returns the ENV_NAME column of the first row only; further rows are ignored.
	 * If no row matches, it returns null, so callers must expect null for an unknown id.
	 */
	public String getEnvNameById(DBConnection dbCon, Integer envId) throws DAOException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		try {
			pst = StatementFactory.getStatement(getDBConnection(dbCon), envNameByIdSql, true);
	    		pst.setInt(1, envId);
			
			rs = pst.executeQuery();	    	
	    		String name=null;
	    		
	    		if(rs.next()){
			   name=rs.getString("ENV_NAME");
	    		}
	    		// The return inside try still passes through finally, so the statement is closed
	    		// before the name reaches the caller.
	    		return name;
	
		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
	}

	@SuppressWarnings("unchecked")
	public Collection <EnvironmentVo> getLanguageDependencies (DBConnection dbCon, Integer idEnv) throws DAOException {
		// getLanguageDependencies returns every environment that getLangDeps yields for idEnv. It
		// has no cap, unlike getLabelsSetDependencies.
		PreparedStatement pst = null;
		ResultSet rs = null;
		Collection<EnvironmentVo> envs = new ArrayList();
		try {
			pst = StatementFactory.getStatement(getDBConnection(dbCon), getLangDeps, true);
	    		pst.setInt(1, idEnv);

			rs = pst.executeQuery();

	    	while(rs.next()){
			   envs.add(createEnvironmentVo(dbCon, rs));
	    	}
		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return envs;

	}

	@SuppressWarnings("unchecked")
	public Collection <EnvironmentVo> getLabelsSetDependencies (DBConnection dbCon, Integer idEnv) throws DAOException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Collection<EnvironmentVo> envs = new ArrayList();
		try {
			pst = StatementFactory.getStatement(getDBConnection(dbCon), getLblsetDeps, true);
	    		pst.setInt(1, idEnv);

			rs = pst.executeQuery();
			// Rows are counted by a post-increment that starts at -1 and is tested after
			// rs.next(). With MAX_DEPENDENCIES_SHOWN = 2, the tests see -1, 0 and 1 and pass, then
			// see 2 and stop. At most MAX_DEPENDENCIES_SHOWN + 1 environments are returned, and
			// the row fetched by the failing test is read but not added.
			int i=-1;
	    	while((rs.next()) && i++<Parameters.MAX_DEPENDENCIES_SHOWN){
			   envs.add(createEnvironmentVo(dbCon, rs));
	    	}
		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return envs;

	}


		public void cloneEnvParameters(DBConnection dbCon, Integer envId) throws DAOException{
		PreparedStatement pst = null;
		try {
			// cloneEnvParameters runs cloneEnvPars once, with envId as its only parameter. No
			// count comes back, so the caller cannot tell from here how many rows were copied.
			pst = StatementFactory.getStatement(getDBConnection(dbCon), cloneEnvPars, true);
	    	pst.setInt(1, envId);
			pst.execute();
    	}catch(SQLException ex){
    		throw new DAOException(ex, pst.toString());
    	}finally{
    		try{
    			pst.close();
    		}catch (SQLException e) {
    		throw new DAOException(e);
    		}
    	}
	}
	 
	@SuppressWarnings("unchecked")
	public Collection <EnvironmentVo> getAllEnvs (DBConnection dbCon)throws  DAOException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		// getAllEnvs collects every row of allEnvsSql with no filter and no cap. The list may be
		// empty but is never null.
		Collection<EnvironmentVo> envs = new ArrayList();
		try {
			pst = StatementFactory.getStatement(getDBConnection(dbCon), allEnvsSql, true);
			rs = pst.executeQuery();

	    	while(rs.next()){
			   envs.add(createEnvironmentVo(dbCon, rs));
	    	}
		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return envs;
	}
	
//----------------------------------------------------------------------------------------------------------	

	@SuppressWarnings("unchecked")
	public Collection <EnvironmentVo> getUserEnvs (DBConnection dbCon, String userId)throws  DAOException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Collection<EnvironmentVo> envs = new ArrayList();
		try {

			pst = StatementFactory.getStatement(getDBConnection(dbCon), getUserEnvs, true);
			// The id is lower-cased with the default locale before it is bound. A null userId
			// throws a NullPointerException here. That is not a SQLException, so it leaves the
			// method unwrapped after finally has closed the statement.
			pst.setString(1,userId.toLowerCase());

			rs = pst.executeQuery();

	    	while(rs.next()){
			   envs.add(createEnvironmentVo(dbCon, rs));
	    	}
		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return envs;
	}
//----------------------------------------------------------------------------------------------------------

	public abstract Integer getPagedListCount(DBConnection dbCon, Integer tab, Integer pageNumber, EnvironmentFilterVo filterVo)throws  DAOException;

	/**
	 * Each subclass returned by getInstance supplies getPagedList and getPagedListCount for a tab,
	 * a page number and an EnvironmentFilterVo.
	 */
	public abstract Collection<EnvironmentVo> getPagedList(DBConnection dbCon, Integer tab, Integer pageNumber, EnvironmentFilterVo filterVo)throws  DAOException;

	/**
	 * Checks if an environment name already exists
	 */

	public boolean existEnvName(DBConnection dbCon, String envName, Integer idEnv) throws DAOException {
		PreparedStatement pst = null;

		try {
			pst = StatementFactory.getStatement(getDBConnection(dbCon), existEnvName, true);
			// The name is upper-cased before binding, so "Sales" and "SALES" send the same value.
			// A null envName throws a NullPointerException that is not wrapped in DAOException.
			pst.setString(1, envName.toUpperCase());
			// A missing idEnv is sent as 0 rather than SQL NULL, so position 2 always carries an
			// integer. getEnvironment relies on this when it passes 0 directly.
			if (idEnv!=null){
				pst.setInt(2,idEnv);
			} else {
				pst.setInt(2,0);
			}
			ResultSet rs = pst.executeQuery();

	    	 // Any returned row counts as a match; no column is read. The early return still runs
	    	 // finally, which closes the statement.
	    	 if(rs.next()){return true; }
		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return false;
	}

	/**
	 * Checks if an environment already has instances
	 **/

	public boolean hasInstance(DBConnection dbCon, Integer idEnv) throws DAOException {
		PreparedStatement pst = null;

		try {
			// hasInstance takes the Connection once and uses it for both queries. The first
			// statement is closed by hand before pst is reassigned, and the second is closed in
			// finally.
			Connection con = getDBConnection(dbCon);
			pst = StatementFactory.getStatement(con, envHasProcInst, true);

			pst.setInt(1,idEnv);
			ResultSet rs = pst.executeQuery();

	    	 // Process instances are checked first. If that query returns any row, the
	    	 // business-entity query never runs. The method returns false only when both queries
	    	 // come back empty.
	    	 if(rs.next()){return true;}

			pst.close();
			pst = StatementFactory.getStatement(con, hasBusEntInst, true);
			pst.setInt(1,idEnv);
			rs = pst.executeQuery();

	    	 if(rs.next()){return true;}
		} catch(SQLException ex){
			throw new DAOException(ex,pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return false;
	}

	/**
	 * Finder custom methods
	 **/

	@SuppressWarnings("unchecked")
	public Collection <EnvironmentVo> getFinderEnvironments (DBConnection dbCon, String envName,String filterValue, Integer maxLength)throws  DAOException {
		PreparedStatement pst = null;
		ResultSet rs = null;
		Collection<EnvironmentVo> envs = new ArrayList();
		try {
			StringBuffer sb = new StringBuffer();
			// A null or empty name adds no condition, so finder runs unfiltered and no parameter
			// is bound at all.
			boolean filterByName = envName!=null && envName.length()>0;
			if (filterByName){
				    sb.append(" and env_name like ?");
			}
			String sql = finder+sb.toString();
			pst = StatementFactory.getStatement(getDBConnection(dbCon), sql, true);
			if (filterByName){
				// The pattern wraps the upper-cased text in %, so "ab" becomes "%AB%" and matches
				// AB anywhere in env_name. Any % or _ typed by the user also acts as a LIKE
				// wildcard.
				pst.setString(1, "%" + envName.toUpperCase() + "%");
			}

			rs = pst.executeQuery();
			// The count is checked after a row is added, and only when maxLength is non-null. With
			// maxLength 3, rows 1 to 3 take i to 1, 2 and 3 and continue; row 4 takes i to 4 and
			// breaks after being added. So up to maxLength + 1 environments come back; 0 still
			// gives one row, and null gives all rows.
			int i=0;
	    		while(rs.next()){
			   		envs.add(createEnvironmentVo(dbCon, rs));
			   		if (maxLength!=null){
			   			i++;
			   			if (maxLength<i) break;
			   		}
	    		}
		} catch(SQLException ex){
			throw new DAOException(ex, pst.toString());
		} finally{
  	    	try{
		       pst.close();
		    } catch (SQLException e) {
  		       throw new DAOException(e);
		    }
		}
		return envs;
	}

	/**
	 * This field reads the same bundle key as deleteDefTasksDocuments. initData and
	 * removeDefinitionData both use this one.
	 */
	private static String delDefTasksDocuments = i18n.getString("SQL_DEL_DEF_TASKS_DOCUMENTS");
    
	public void initData(DBConnection conn, EnvironmentVo envo, String userId) throws DAOException {
		PreparedStatement prStatement = null;
		// Every setInt below unboxes envid. A null environment id therefore fails at the first
		// bind with a NullPointerException, not a DAOException.
		Integer envid = envo.getEnvId();
		// regStatusCond is appended to the definition deletes, so each of those bundle texts must
		// end in a WHERE clause that " AND reg_status = 1" can extend. Only rows with reg_status 1
		// are removed by those statements.
		String regStatusCond = " AND reg_status = 1";
		// regStatusJC is appended instead to the deletes keyed by process version. It keeps only
		// rows whose pro_ver_id appears among process rows with reg_status 1. It also requires the
		// bundle text to end in a WHERE clause.
		String regStatusJC = " and pro_ver_id in (select x.pro_ver_id from process x where env_id = x.env_id and pro_id = x.pro_id_auto and x.reg_status = 1)";
		
		try {
			// One Connection serves every statement in initData. Each statement is prepared, bound
			// with envid alone and closed before the next one, so at most one of them is open at a
			// time, apart from the loop further down.
			Connection conexion = getDBConnection(conn);

			// delete instROlMapping
			prStatement = StatementFactory.getStatement(conexion, sqlDelInstRolMapping, true);
			// Instance-level rows go first: role mappings, process attribute values and their log,
			// notification pools, unread marks, notifications, comments, documents, element
			// history and dependency instances. After that, the process instances those rows
			// belong to can be removed.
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
			// The select's ResultSet stays open on prStatement while two new statements per row
			// are prepared, bound with envid and pro_inst_id_auto, executed and closed.
			// prStatement itself is closed only after the loop has read every row.
			ResultSet rsProFather = prStatement.executeQuery();
			ResultSet rtRestultId = null;
			while (rsProFather.next()) {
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
			prStatement.close();

			// Once child instances are gone, instance relations, element-instance attributes,
			// parent and child element instances, the process instances and finally their log are
			// deleted.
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

			// Entity bindings, attribute values and their log, relations, categories, comments,
			// statistics, associations and visibility are all cleared before the business entity
			// instances they describe.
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
			// The business entity instance rows and then their log are deleted only after every
			// row that refers to them above.
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, sqlDelInstBusEntitiesInstancesLog, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// eliminamos procesos
			prStatement = StatementFactory.getStatement(conexion, delDefProcEleBusEntitForms + regStatusJC, true);
			// Process definition deletes start here. They carry regStatusJC, so only rows tied to
			// process versions with reg_status 1 are removed, and the element-level rows go before
			// delDefProcessesElements.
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

			prStatement = StatementFactory.getStatement(conexion, delDefProcessesElements + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Process notifications, messages and pools, monitor forms, events and documents are
			// cleared under the same process-version condition after the elements.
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
			// Task, business entity, message, user, form and class deletes from here use the plain
			// regStatusCond suffix instead of regStatusJC.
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
			// Business entity forms, documents, process links and related entities go before the
			// event links, and all of them before delDefBusinessEntities near the end.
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
			// This delete has no reg_status suffix, so every panel-form row that the text matches
			// for the environment is removed.
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Si hay mensajes de entornos
			prStatement = StatementFactory.getStatement(conexion, delDefEnvMessagesPools + regStatusCond, true);
			// Environment message pools go before the messages they belong to. Both carry the
			// reg_status suffix.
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
			// Field properties go first, then form fields and form properties. The form rows
			// themselves wait until delDefForms near the end.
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
			// Query columns go before queries, and queries before database connections, all
			// limited to reg_status 1.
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
			// deleteDefEnvDocs and deleteDefDbDocs run without a suffix. The next three bind envid
			// at both positions 1 and 2, so their bundle texts hold two placeholders.
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// LOCALIZACIONES DE DOCUMENTOS
			prStatement = StatementFactory.getStatement(conexion, deleteDefDbDocs, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Document locations, versions and permissions are cleared here, before
			// deleteDefDocuments removes the registered documents they hang on.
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

			prStatement = StatementFactory.getStatement(conexion, deleteDefDocuments + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();
			
			// Status relations go before delDefEntitiesStatus, and both go before roles, tasks and
			// the process rows.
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

			// delDefProXpdlMap takes regStatusJC, unlike delDefProcesses next, which takes
			// regStatusCond. The map rows are removed before the process rows.
			prStatement = StatementFactory.getStatement(conexion, delDefProXpdlMap + regStatusJC, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			prStatement = StatementFactory.getStatement(conexion, delDefProcesses + regStatusCond, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Business entities, the classification tree, attributes and forms close the
			// reg_status deletes. They come after every link table above that points at them.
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

			// delTskSchNums runs without a suffix, immediately before the *Vers statements begin.
			prStatement = StatementFactory.getStatement(conexion, delTskSchNums, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// From here on, only the environment id is bound. The *Vers statements run in the
			// order listed at their fields, after the registered definitions above are gone.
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
			// This runs after cloneScenarioTables has copied the scenario rows; swapping the two
			// calls would delete the scenario rows before they are copied. Both calls take
			// conexion directly rather than the DBConnection wrapper.
			delOldScenarioVersions(conexion, envid);

			// The *_2 deletes follow: element-level rows first, then notifications, monitor forms,
			// events and documents, with sqlDelProcess2 and shell commands last.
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

			// After shell commands, insertLog records action code "Z" for userId. The override
			// below writes the entry only when logActivity is true.
			prStatement = StatementFactory.getStatement(conexion, sqlDelShellCommands, true);
			prStatement.setInt(1, envid);
			prStatement.execute();
			prStatement.close();

			// Insertamos el log indicando usuario y accion realizada.
			insertLog(conn, envo, userId, "Z");

		} catch (SQLException e) {
			// prStatement is the statement that was current when the SQLException arose. A
			// DAOException from insertLog or from the scenario helpers is not caught here and
			// passes through unchanged.
			throw new DAOException(e, prStatement.toString());
		} finally {
			try {
				// By this point prStatement is normally already closed. JDBC makes close on a
				// closed Statement a no-op, so this call only matters when a failure left a
				// statement open.
				prStatement.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}
	}

    /**
     * delOldScenarioVersions removes scenario rows for environmentId with five one-parameter
     * deletes. Pool, dependency, multiplicity and role rows go before the scenario rows
     * themselves. It takes a raw Connection, so it shares initData's connection directly.
     */
    public void delOldScenarioVersions(Connection con, Integer environmentId) throws DAOException {
    	
		PreparedStatement preparedStatement = null;
		// index starts at 1 and is reset to 1 before each statement. Each statement takes one
		// parameter, so index++ always binds position 1.
		int index = 1;
		
		try{
			preparedStatement = StatementFactory.getStatement(con, delProElePoolScenarioSql, true);
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
			preparedStatement = StatementFactory.getStatement(con, delProEleDepScenarioSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();

			preparedStatement = StatementFactory.getStatement(con, delProEleSceMultSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
			preparedStatement = StatementFactory.getStatement(con, delProEleRolScenarioSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
			preparedStatement = StatementFactory.getStatement(con, delProEleScenarioSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
    	} catch (SQLException sqlErr) {
            // preparedStatement names whichever of the five statements failed. Because each one is
            // closed right after it executes, finally usually closes an already closed statement,
            // which JDBC treats as a no-op.
            throw new DAOException(sqlErr, preparedStatement.toString());
        } finally {
		    try {
		    	preparedStatement.close();
		    	} catch (SQLException e) {
		    	throw new DAOException(e);
		    	}
		}
    }
    
    
    /**
     * cloneScenarioTables copies scenario rows with five one-parameter statements. The scenario
     * rows go first, then the pool, dependency, multiplicity and role rows tied to them. initData
     * calls it just before delOldScenarioVersions.
     */
    public void cloneScenarioTables(Connection con, Integer environmentId) throws DAOException {
    	PreparedStatement preparedStatement = null;
    	int index = 1;	
    	
        try {

			preparedStatement = StatementFactory.getStatement(con, cloneProEleScenarioVersSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
			preparedStatement = StatementFactory.getStatement(con, cloneProElePoolScenarioVersSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
			
			preparedStatement = StatementFactory.getStatement(con, cloneProEleDepScenarioVersSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
			preparedStatement = StatementFactory.getStatement(con, cloneProEleSceMultVersSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
			preparedStatement = StatementFactory.getStatement(con, cloneProEleRolScenarioVersSql, true);
			index = 1;
			preparedStatement.setInt(index++, environmentId);	
			preparedStatement.execute();
			preparedStatement.close();
			
    	} catch (SQLException sqlErr) {
            throw new DAOException(sqlErr, preparedStatement.toString());
        } finally {
		    try {
		    	preparedStatement.close();
		    	} catch (SQLException e) {
		    	throw new DAOException(e);
		    	}
		}
    } // ENV_ID
	/**
	 * This field is declared after several methods, but static fields all initialize at class
	 * load, before any method can run. removeDefinitionData can therefore rely on it being set.
	 */
	private static String deleteDefProEleScenario = i18n.getString("SQL_DEL_DEF_PRO_ELE_SCENARIO"); // ENV_ID

	/**
	 * This function removes definition data of an environment.
	 * <br>
	 * @param envId java.lang.Integer
	 * @param userIdEnv java.lang.String
	 */
	public void removeDefinitionData(DBConnection connection, Integer envId, String userIdEnv) throws DAOException {
		// statement is shared by every step. The inner try wraps a SQLException with the current
		// statement's text, and the outer finally closes whichever statement was assigned last.
		PreparedStatement statement = null;
		try{
			try {
				Connection con = getDBConnection(connection);
				// Deletes run in a fixed order. Document type permissions and organisational unit
				// admins go before units; the business monitor link rows go before
				// deleteDefMonBusiness; then document events and fields and the monitor forms are
				// removed.
				statement = StatementFactory.getStatement(con, deleteDefDocTypePermitted , true );
				// A null envId fails here with a NullPointerException. Neither catch wraps it, but
				// finally still closes the statement.
				statement.setInt( 1 , envId.intValue() );
				statement.execute();
				statement.close();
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
				// Unlike initData, this method appends no reg_status suffix anywhere. Every
				// definition row that these texts match for the environment is removed, whatever
				// its status.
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
				statement = StatementFactory.getStatement(con, delDefProcElePools, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				// Element relations, bus-entity statuses and dependencies are deleted with the
				// other links before the element rows they refer to.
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
				// Scenario-level rows follow: dependency, multiplicity, role and pool rows before
				// deleteDefProEleScenario. Simulation pools and processes go before
				// deleteDefSimScenario.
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
				// Process elements are deleted only after every row hanging off them above has
				// gone.
				statement = StatementFactory.getStatement(con, delDefProcessesElements, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				// Form field events, task documents, then business entity forms, documents,
				// process links, categories, related entities and event links follow.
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
				// Message pools go before messages, then environment users, form documents and
				// form event links.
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
								// Field properties and entity bindings go before
								// delDefFormsFields, and form fields and properties go before the
								// forms, which are deleted much further down.
								statement = StatementFactory.getStatement(con, delDefFormsFieldsProperties, true);
								statement.setInt(1, envId.intValue());
								statement.execute();
								statement.close();
								statement = StatementFactory.getStatement(con, deleteDefFormsEntBindings, true);
								statement.setInt(1, envId.intValue());
								statement.execute();
								statement.close();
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
        // Unread marks are removed between notification pools and notifications, the same order as
        // in initData.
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
				// Scheduler error notifications, status relations and status-event rows go before
				// delDefEntitiesStatus.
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
				// Task languages and task notification rows go before delDefTasks. Process
				// notification rows and the XPDL map go before delDefProcesses.
				statement = StatementFactory.getStatement(con, deleteDefTskLanguages, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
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
				statement = StatementFactory.getStatement(con, delDefProcesses, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				// Chart series and chart properties go before charts. Charts, columns,
				// navigation and event rows all go before the query rows they sit under.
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
				// Columns, navigation and event rows are cleared after the chart rows and before
				// deleteDefQuery.
				statement = StatementFactory.getStatement(con, deleteDefQryColumn, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefQryNavegation, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefQryEvtBusClass, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				statement = StatementFactory.getStatement(con, deleteDefQuery, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				// Attribute combo rows go before business entities, and class parameter bindings
				// go before class parameters.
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
				// Database connections are removed after the queries that may refer to them.
				statement = StatementFactory.getStatement(con, delDefDbConnections, true);
				statement.setInt(1, envId.intValue());
				statement.execute();
				statement.close();
				// Document locations, versions and permissions go before the environment document
				// rows. The documents themselves wait for deleteDefDocuments, after the
				// organisational rows.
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
		// Role pools and role-profile links go before the environment roles. Unit admins and user
		// roles go before sqlDelEnvOrgUnit removes the units.
		statement.setInt( 1 , envId.intValue() );
		statement.execute();
		statement.close();
				// delete all roles bindings
		statement = StatementFactory.getStatement( con , sqlDelEnvOrgRoleProf , true );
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

		statement = 
			StatementFactory.getStatement(
				con,
				sqlDelEnvOrgUnit,
				true);
		statement.setInt(1, envId.intValue());
		statement.execute();
		statement.close();
				// Documents and then the classification tree are removed once nothing above still
				// points at them.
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
		// Data warehouse attributes are deleted before forms, pools and users.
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
		// Pools and users come after forms. Profile functionality rows follow, and the profiles
		// themselves are deleted last in this group.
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
		// The monitor document detail rows (metadata, source, registration, date, users, size and
		// type) all go before sqlDelMonDoc removes the monitor documents.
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
		// Document folders, document metadata, free metadata and object access rights are cleared
		// after the monitor documents.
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

		// Widget and dashboard rows are removed through their own DAOs on the same DBConnection.
		// Widget detail rows go before WidgetDAO, and panel and user-panel rows go before panels
		// and dashboards.
		WidKpiZoneDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		WidValueDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		WidSqlDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		WidQryFilterDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		WidInformationDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		WidHtmlCodeDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		WidgetDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		// DshPnlPoolsDAO is the only DAO in this sequence that is called without userIdEnv.
		DshPnlPoolsDAO.getInstance().deleteByEnvId(connection, envId);
		UsrDshPnlParameterDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		UsrDshPanelDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		UsrDashboardDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		DshPnlParameterDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		PnlParameterDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		DshPanelDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		EnvPrfDashboardDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		try {
			// Panel queries go before PanelDAO.deleteByEnvId. A DogmaException from the facade is
			// rewrapped as DAOException, so the method keeps its declared exception type.
			QueryFacade.getInstance().deletePanelQueriesByEnvId(connection, envId);
		} catch (DogmaException e) {
			throw new DAOException(e);
		}
		// Panels go before dashboards, and both go after every panel, parameter and profile row
		// that refers to them.
		PanelDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);
		DashboardDAO.getInstance().deleteByEnvId(connection, envId, userIdEnv);

		//delete sche business classes activity
	   statement =	StatementFactory.getStatement(con, deleteDefSchBusClaActivity, true);
	   // Scheduler activity rows go before business classes. Report parameters and report queries
	   // then go before the reports themselves.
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
			   statement =	StatementFactory.getStatement(con, sqlDelReport , true);
			   statement.setInt(1, envId.intValue());
			   statement.execute();
			   statement.close();

		// delete relations extra
		statement = StatementFactory.getStatement(con, delDefProcEleRelationsExtra , true );
		// Extra element relations, environment functionality and hierarchy rows, and then
		// environment parameters follow.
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
	   // Web service attributes go before their publications. Artifacts come next.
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
	  // This delete is keyed by a string, not the id. Environment 42 binds "prmtBIEnv_42".
	  statement.setString(1,  "prmtBIEnv_" + envId.intValue());
	  statement.execute();
	  statement.close();
	  // delete hours week
	   statement =	StatementFactory.getStatement(con, deleteDefTskSchWeek , true);
	   // Scheduler week, privilege, number and attribute rows go before deleteDefTskScheduler.
	   // Attributes are deleted last of all, after every form, process and scheduler row.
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
			try{
				// statement is the last one assigned and is usually already closed. A second close
				// is a no-op under JDBC.
				statement.close();
			}
			catch( SQLException e ){
				throw new DAOException( e );				
			}
		}
	}
	private static String sqlClonePrjAmb = EnvironmentDAO.i18n.getString("SQL_CLONE_PRJ_AMB");

	/**
	 * cloneEnvironment copies the definitions of oldEnvId into newEnvId. Optional groups follow
	 * options; every other group is always copied. newEnvPrfx is bound as string parameter 2 of
	 * most inserts and is passed to the helpers as their user argument. Inserts run with parents
	 * before the rows that refer to them.
	 */
	public void cloneEnvironment(DBConnection dbc, Integer oldEnvId, Integer newEnvId, boolean[] options, String newEnvPrfx) throws DAOException {
		PreparedStatement pst = null;
		try {
			Connection conn = getDBConnection(dbc);
			// now is taken once for the helpers. The statements in this method each build their
			// own Timestamp from a fresh Date, so stamps may differ by a few milliseconds between
			// inserts.
			Date now = new Date();
			// Users and auto-pool user rows are copied only under CLONE_ENV_USER. Both bind target
			// id, prefix, time stamp and source id at positions 1 to 4.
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
			// The pool copy has no dependency on the user flag. Pools are needed later by the
			// org-unit branch and by cloneDashboards.
			if (options[CLONE_ENV_POOLS]) {
				pst = StatementFactory.getStatement(conn, cloneEnvironmentsPoolsSql, true);
				pst.setInt(1, newEnvId);
				pst.setString(2, newEnvPrfx);
				pst.setTimestamp(3, new Timestamp(new Date().getTime()));
				pst.setInt(4, oldEnvId);
				pst.execute();
				pst.close();
			}
			if (options[CLONE_ENV_PROFILES]) {
				pst = StatementFactory.getStatement(conn, cloneEnvironmentsProfilesSql, true);
				pst.setInt(1, newEnvId);
				pst.setString(2, newEnvPrfx);
				pst.setTimestamp(3, new Timestamp(new Date().getTime()));
				pst.setInt(4, oldEnvId);
				pst.execute();
				pst.close();

				// This copy is nested inside the profiles branch, so profile functionalities are
				// copied only when both CLONE_ENV_PROFILES and CLONE_ALL_ENV_PRF_FNC are set.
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
			// options[CLONE_ENV_ORG_UNITS] is evaluated first and options[CLONE_ENV_POOLS] second.
			// If org units are requested but pools are off, none of the organisational rows are
			// copied.
			if (options[CLONE_ENV_ORG_UNITS] && options[CLONE_ENV_POOLS]) {
				pst = StatementFactory.getStatement(conn, sqlCloneOrgUnit, true);
				pst.setInt(1, newEnvId);
				pst.setString(2, newEnvPrfx);
				pst.setTimestamp(3, new Timestamp(new Date().getTime()));
				pst.setInt(4, oldEnvId);
				pst.execute();
				pst.close();

				// Units go first, then roles, then role pools, so each later insert finds its
				// parent rows already in the target.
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

				// Role-profile links also need CLONE_ENV_PROFILES, the same flag under which the
				// profiles above were copied.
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

			// From here on, every step runs regardless of options. Environment parameters bind
			// only target and source ids.
			pst = StatementFactory.getStatement(conn, sqlCloneEnvParameter, true);
			pst.setInt(1, newEnvId);
			pst.setInt(2, oldEnvId);
			pst.execute();
			pst.close();

			// This runs after the parameters are copied. It rewrites the target's
			// lastEnvParsUpdate value to the current epoch milliseconds as text, and changes
			// nothing if the copy produced no such row.
			pst = StatementFactory.getStatement(conn, "update env_parameter set env_par_value=? where env_id=? and env_par_name='lastEnvParsUpdate'", true);
			pst.setString(1, String.valueOf(System.currentTimeMillis()));
			pst.setInt(2, newEnvId);
			pst.execute();
			pst.close();

			// sqlClonePrjAmb loads the same key as clonePrjAmbSql. This method reads
			// sqlClonePrjAmb.
			pst = StatementFactory.getStatement(conn, sqlClonePrjAmb, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.execute();
			pst.close();

			// The classification tree, database connections, documents, statuses, roles, tasks and
			// reports are copied before anything that refers to them further down.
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

			// Task notifications go before their pools and messages.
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

			// The Env variant binds newEnvId again at position 5, after the usual four.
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

			// Business classes go before their parameters and scheduler activity.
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

			// Scheduler activity binds only target and source ids. The error-notification copy
			// after it takes five parameters, ending with the target id.
			pst = StatementFactory.getStatement(conn, cloneSchBusClaActivitySql, true);
			pst.setInt(1, newEnvId);
			pst.setInt(2, oldEnvId);
			pst.execute();
			pst.close();

			pst = StatementFactory.getStatement(conn, cloneSchErrNotificationSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.setInt(5, newEnvId);
			pst.execute();
			pst.close();

			// Attributes and their data warehouse rows are copied before categories and business
			// entities.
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
			// Categories go before business entities. Panels and queries are copied before
			// processes, while query columns wait until after the process elements.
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
			

			// Process, XPDL map and process notification rows are copied before forms and
			// messages.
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

			// As with the task pools, the environment variant of the process notification pools
			// adds newEnvId at position 5.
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

			// Forms and environment messages go before the form fields, properties, extra form
			// rows and bindings that refer to them.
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

			// The message pool Env variant is the third pair that takes the target id again at
			// position 5.
			pst = StatementFactory.getStatement(conn, cloneEnvMessagesPoolsEnvSql, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.setInt(5, newEnvId);
			pst.execute();
			pst.close();


			// Task documents and business entity links come after forms and processes, both of
			// which they refer to.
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

			// sqlCloneFormsAdditional and sqlCloneBinding run after the form fields and
			// properties, with the usual four parameters.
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

			// Process elements are copied before their dependencies, pools, entity forms, events
			// and forms.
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

			pst = StatementFactory.getStatement(conn, sqlCloneProcElePoolsGlobal, true);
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

			// The environment-pool variant runs after the element forms and binds the target id
			// again at position 5.
			pst = StatementFactory.getStatement(conn, sqlCloneProcElePoolsEnv, true);
			pst.setInt(1, newEnvId);
			pst.setString(2, newEnvPrfx);
			pst.setTimestamp(3, new Timestamp(new Date().getTime()));
			pst.setInt(4, oldEnvId);
			pst.setInt(5, newEnvId);
			pst.execute();
			pst.close();
			
			// Status relations go before element statuses, and query columns come after their
			// queries and processes.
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
			
			// Class parameter values, monitor forms and document event and field rows follow the
			// classes, forms and processes they point to.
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

			// Translations, panel forms and task languages bind only target and source ids.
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

			// The helpers run after all the table copies above. Scenarios, business monitor,
			// schedulers and widgets receive the raw Connection; the other helpers receive the
			// DBConnection.
			cloneEnvironmentScenarios(conn, oldEnvId, newEnvId, now, newEnvPrfx);
			cloneEnvironmentBusinessMonitor(conn, oldEnvId, newEnvId, now, newEnvPrfx);
			cloneTaskSchedulers(conn, oldEnvId, newEnvId, now, newEnvPrfx);
			// cloneDashboards receives the options array, so its profile, functionality and pool
			// copies follow the same flags as above.
			cloneDashboards(dbc, oldEnvId, newEnvId, now, newEnvPrfx, options);
			cloneWidgets(conn, oldEnvId, newEnvId, now, newEnvPrfx);
			// These four helpers receive the source id second and the target id third. Their
			// parameters named newEnvId and oldEnvId therefore hold the source and the target.
			// cloneMonDocuments also gets options[CLONE_ENV_USER] as isCloneProperties.
			cloneMonDocuments(dbc, oldEnvId, newEnvId, now, newEnvPrfx, options[CLONE_ENV_USER]);
			cloneCustomParameters(dbc, oldEnvId, newEnvId, now, newEnvPrfx);
			cloneMessagesTemplates(dbc, oldEnvId, newEnvId, now, newEnvPrfx);
			cloneShellCommands(dbc, oldEnvId, newEnvId, now, newEnvPrfx);
		} catch (SQLException sqle) {
			// String.valueOf(pst) gives "null" when no statement was prepared yet. Otherwise it
			// names the last statement this method prepared itself, not one inside a helper.
			throw new DAOException(sqle, String.valueOf(pst));
		} catch (Exception e) {
			// Any other exception is wrapped here in a new DAOException. That includes a
			// DAOException from a helper and an ArrayIndexOutOfBoundsException from a short
			// options array.
			throw new DAOException(e, String.valueOf(pst));
		} finally {
			try {
				// The null check covers a failure before any statement was prepared. Otherwise pst
				// is usually already closed, and closing it again is a no-op.
				if (pst != null) {
					pst.close();
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			}
			
		}
		
	}
	
	/**
	 * Clone Task Schedulers
	 * @param con
	 * @param sourceEnvId
	 * @param targetEnvId
	 * @param dSign
	 * @param userMod
	 * @throws DAOException
	 */
	public void cloneTaskSchedulers(Connection con, Integer sourceEnvId, Integer targetEnvId,
									Date dSign, String userMod) throws DAOException {
		// cloneTaskSchedulers copies the scheduler rows first, then their week, privilege and
		// attribute rows. Each statement binds target id, userMod, a fresh time stamp and source
		// id; when called from cloneEnvironment, userMod holds the new environment prefix.
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(con,cloneTaskScheduler,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneTaskSchWeek,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneTaskSchPrivileges,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneTaskSchAttributes,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
		} catch (SQLException e) {
			// stmt names the statement in progress. Any other exception type is wrapped the same
			// way.
			throw new DAOException(e, stmt.toString());
		} catch (Exception e) {
			throw new DAOException(e, stmt.toString());
		} finally{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}
	
	/**
	 * Clone Widgets
	 * @param con
	 * @param sourceEnvId
	 * @param targetEnvId
	 * @param dSign
	 * @param userMod
	 * @throws DAOException
	 */
	public void cloneWidgets(Connection con, Integer sourceEnvId, Integer targetEnvId,
									Date dSign, String userMod) throws DAOException {
		// Widgets go first, then KPI zones, HTML code, information, query filters and SQL rows, so
		// every detail row has its widget in the target.
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(con,cloneWidget,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneWidKpiZone,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			// The HTML code and query filter copies bind only target and source ids, with no user
			// or time stamp.
			stmt = StatementFactory.getStatement(con,cloneWidHtmlCode,true);
			stmt.setInt(1, targetEnvId);
			stmt.setInt(2, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneWidInformation,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneWidQryFilter,true);
			stmt.setInt(1, targetEnvId);
			stmt.setInt(2, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneWidSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (Exception e) {
			throw new DAOException(e, stmt.toString());
		} finally{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}
	
	
	
	/**
	 * createNewDashboardFunctionality builds and saves a functionality leaf for one copied
	 * dashboard. It returns the id that FunctionalityDAO.synchronizeDB leaves on the VO.
	 */
	protected Integer createNewDashboardFunctionality(DBConnection dbConn, 
													  DashboardVo dashboard,
													  String userMod) throws DogmaException
	{
		try
		{
			FunctionalityVo vo = null;		
			vo = new FunctionalityVo();
			vo.setEntitySyncType(1);
			// false ? 1 : 0 always evaluates to 0.
			vo.setFncAllEnv(false ? 1 : 0);
			vo.setEnvId(dashboard.getEnvId());
			// The name is "DSH_" plus the current epoch milliseconds. Two dashboards handled
			// within the same millisecond therefore receive the same name.
			vo.setFncName("DSH_" + System.currentTimeMillis());
			vo.setFncTitle(dashboard.getDashboardTitle());				

			
			// The query separator is written as %3F and the ampersand as &amp;. For dashboard id
			// 1005 the URL ends in "dshId=1005".
			vo.setFncUrl("apia.splash.SplashAction.run%3Faction=init&amp;dshId=" + dashboard.getDashboardId().intValue()); 
			
			// The new leaf sits under Parameters.DW_DASHBOARD_FATHER_ID. It takes the next order
			// number FunctionalityDAO reports for that parent, which is queried with a null second
			// argument.
			vo.setFncIdFather(Parameters.DW_DASHBOARD_FATHER_ID);
				
			vo.setFncOrder( 
				FunctionalityDAO.getInstance().getFunctionalityNextOrder(dbConn , null, Parameters.DW_DASHBOARD_FATHER_ID));
			vo.setFncToolTip(null);
			vo.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
			vo.setFncDesc(".:- AUTO GENERATED -:.");
			vo.setFncGroup(3);
			// Both flags are set true here. createNewMonDocumentFunctionality sets the same two
			// flags false.
			vo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, true);
			vo.setFlagValue(FunctionalityVo.FLAG_IS_DASHBOARD, true);
			
			FunctionalityDAO.getInstance().synchronizeDB(dbConn, vo, userMod);				
			
			// getFncId is read after synchronizeDB, so the returned id is whatever that call
			// stored on vo.
			return vo.getFncId();
		}
		catch (DAOException e) {
			// The DAOException is rewrapped as DogmaException. cloneDashboards then catches it as
			// a plain Exception and wraps it again in DAOException.
			throw new DogmaException(e);			
		}
		
		
	}
	
	/**
	 * Clone Dashboards
	 * @param con
	 * @param sourceEnvId
	 * @param targetEnvId
	 * @param dSign
	 * @param userMod
	 * @throws DAOException
	 */
	public void cloneDashboards(DBConnection con,
			Integer sourceEnvId, Integer targetEnvId,
			Date dSign, String userMod,boolean[] flags) throws DAOException {
		PreparedStatement stmt = null;
		try {
			// con is unwrapped once, and c serves every statement here. The DashboardDAO and
			// functionality calls receive con itself.
			Connection c = AbstractEnvironmentDAO.getDBConnection(con);
			stmt = StatementFactory.getStatement(c,cloneDashboard,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			// The target's dashboards are read right after the copy. The loop therefore sees the
			// freshly inserted rows along with any the target already held.
			Collection coll = DashboardDAO.getInstance().getAllDashboards(con, targetEnvId);
			if(!CollectionUtil.isEmpty(coll))
			{
				Iterator it = coll.iterator();
				          
				DashboardVo dashboard = null;
				while(it.hasNext())
				{      
					dashboard = (DashboardVo)it.next();
					
					// dashboards below id 1000 get no functionality of their own
					if (dashboard.getDashboardId().intValue() < 1000) 
						continue;					
					
					// Each qualifying dashboard gets a new functionality id and is saved back
					// through DashboardDAO.synchronizeDB with sync type 3.
					dashboard.setFncId(
						createNewDashboardFunctionality(con , dashboard, userMod));
					
					dashboard.setEntitySyncType(3);
					
					DashboardDAO.getInstance().synchronizeDB(con, dashboard, userMod);
				}
			}
			
			
			
			// Panel parameters go first, then dashboard panels, user dashboards, user panels and
			// both kinds of panel parameters. All but the first bind only target and source ids.
			stmt = StatementFactory.getStatement(c,clonePanelParameterSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(c,cloneDashboardPanelSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setInt(2, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(c,cloneUserDashboardSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setInt(2, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(c,cloneUserDashboardPanelSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setInt(2, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(c,cloneDashboardPanelParameterSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setInt(2, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(c,cloneUserDashboardPanelParameterSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setInt(2, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			
			// Profile dashboard rows need CLONE_ENV_PROFILES, and the profile-functionality
			// variant also needs CLONE_ALL_ENV_PRF_FNC, mirroring cloneEnvironment. That variant
			// binds the target id again at position 5.
			if(flags[CLONE_ENV_PROFILES]){
				stmt = StatementFactory.getStatement(c,cloneEnvPrfDashboard,true);
				stmt.setInt(1, targetEnvId);
				stmt.setInt(2, sourceEnvId);
				stmt.execute();
				stmt.close();
			
				if(flags[CLONE_ALL_ENV_PRF_FNC]){
					stmt = StatementFactory.getStatement(c,cloneEnvProfileFunctionalityDashboardSql,true);
					stmt.setInt(1, targetEnvId);
					stmt.setString(2, userMod);
					stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
					stmt.setInt(4, sourceEnvId);
					stmt.setInt(5, targetEnvId);
					stmt.execute();
					stmt.close();
				}
			}
			
			// Panel pools are copied only under CLONE_ENV_POOLS, the flag under which
			// cloneEnvironment copied the pools they name.
			if(flags[CLONE_ENV_POOLS]){
				stmt = StatementFactory.getStatement(c,cloneDashboardPanelPoolsSql,true);
				stmt.setInt(1, targetEnvId);
				stmt.setString(2, userMod);
				stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
				stmt.setInt(4, sourceEnvId);
				stmt.execute();
				stmt.close();
			}
			
			
		} catch (SQLException e) {
			// stmt names the statement that failed. It may also be the last closed one, if the
			// failure came from DashboardDAO or the functionality step.
			throw new DAOException(e, stmt.toString());
		} catch (Exception e) {
			throw new DAOException(e, stmt.toString());
		} finally{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}
	
	/**
	 * Clone Environment Business Monitor
	 * @param con
	 * @param sourceEnvId
	 * @param targetEnvId
	 * @param dSign
	 * @param userMod
	 * @throws DAOException
	 */
	public void cloneEnvironmentBusinessMonitor(Connection con, Integer sourceEnvId, Integer targetEnvId,
			Date dSign, String userMod) throws DAOException {
		// cloneEnvironmentBusinessMonitor copies the business monitor rows first, then their
		// business entity, process, project and filter rows. Each statement binds target id,
		// userMod, a fresh time stamp and source id.
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(con,cloneMonBusiness,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneMonBusBusEntity,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneMonBusProcess,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneMonBusProyect,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneMonBusFilter,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (Exception e) {
			throw new DAOException(e, stmt.toString());
		} finally{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}
	
	
	/**
	 * Clone Environment Scenarios
	 * @param con
	 * @param sourceEnvId
	 * @param targetEnvId
	 * @param dSign
	 * @param userMod
	 * @throws DAOException
	 */
	public void cloneEnvironmentScenarios(Connection con, Integer sourceEnvId, Integer targetEnvId,
			Date dSign, String userMod) throws DAOException {
		// cloneEnvironmentScenarios copies simulation scenarios, their processes and pools, then
		// the element scenario rows with their dependency, pool, multiplicity and role rows. Every
		// statement binds the same four values.
		PreparedStatement stmt = null;
		try {
			stmt = StatementFactory.getStatement(con,cloneSimScenario,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneSimSceProcess,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneSimScePool,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneProEleScenario,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneProEleDepScenario,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneProElePoolScenario,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(con,cloneProEleSceMult,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(con,cloneProEleRolScenario,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setTimestamp(3, new Timestamp(new Date().getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (Exception e) {
			throw new DAOException(e, stmt.toString());
		} finally{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}
	
	/**
	 * Create Data for User Information
	 * @param con
	 * @param sourceEnvId
	 * @param tableName
	 * @param targetEnvId
	 * @param userMod
	 * @throws DAOException
	 */
	public void createDataForUserInformation(DBConnection con,
			Integer sourceEnvId,String tableName,
			Integer targetEnvId, String userMod) throws DAOException {
		// createDataForUserInformation copies a fixed set of definition rows from sourceEnvId into
		// targetEnvId. Attributes, forms, tasks and processes go first; form fields, field events,
		// field properties and form events follow, and then a modal query with its columns.
		PreparedStatement stmt = null;
		try {
			Connection conn = AbstractEnvironmentDAO.getDBConnection(con);
			// dSign is taken once, so every statement gets the same value. It is sent through
			// setDate as an SQL DATE, not the Timestamp that the clone methods use.
			Date dSign = new Date();
			
			stmt = StatementFactory.getStatement(conn,createAttributesSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createFormSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createTaskSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createProcessSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			
			stmt = StatementFactory.getStatement(conn,createFormFieldsSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createFormFieldsEventsBusClaSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createFormsFieldsPropertiesSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createFormsEventsBusClassesSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createQueryForModalSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
			
			stmt = StatementFactory.getStatement(conn,createQryColumnForModalSql,true);
			stmt.setInt(1, targetEnvId);
			stmt.setString(2, userMod);
			stmt.setDate(3, new java.sql.Date(dSign.getTime()));
			stmt.setInt(4, sourceEnvId);
			stmt.execute();
			stmt.close();
	
			
		} catch (SQLException e) {
			throw new DAOException(e, stmt.toString());
		} catch (Exception e) {
			throw new DAOException(e, stmt.toString());
		} finally{
			try {
				stmt.close();
			} catch (SQLException e) {
				throw new DAOException(e);
			}
		}

	}
    /* CLONE ENVIRONMENT */
    private static String cloneCustomParametersSql = i18n.getString("SQL_CLONE_CUSTOM_PARAMETERS");
    /**
     * This field loads the same key as the cloneMessagesTemplates field declared earlier. The
     * cloneMessagesTemplates method binds this one.
     */
    private static String cloneMessagesTemplatesSql = i18n.getString("SQL_CLONE_MESSAGES_TEMPLATES");
    /**
     * This field loads the same key as the cloneShellCommands field. The cloneShellCommands method
     * uses this one.
     */
    private static String cloneShellCommandsSql = i18n.getString("SQL_CLONE_SHELL_COMMANDS");

    /* END CLONE ENVIRONMENT */

    public void createDataForSchedulerTasks(DBConnection connBD, Integer envId, String userName) throws DAOException {
        PreparedStatement stmt = null;

        try {
            java.sql.Connection conn = getDBConnection(connBD);

            // now is captured once, so every date parameter below receives the same SQL DATE.
            Date now = new Date();

            //Inserting data to support the environment for SchedulerTasks //
            stmt = StatementFactory.getStatement(conn, insertSchTaskRevive, true);
            // The revive and delete inserts bind env id, date, user name and date. The binding
            // insert binds env id, user name and date. The update binds only the env id. The
            // remaining inserts bind env id and date.
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.setString(3, userName);
            stmt.setDate(4, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();

            /* 1. In insertSchTaskDelete */
            stmt = StatementFactory.getStatement(conn, insertSchTaskDelete, true);
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.setString(3, userName);
            stmt.setDate(4, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();
            /* 2, In insertSchTaskBinding */
            stmt = StatementFactory.getStatement(conn, insertSchTaskBinding, true);
            stmt.setInt(1, envId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();

            /* 3, In sqlUpdateSchTaskScheduler */
            stmt = StatementFactory.getStatement(conn, sqlUpdateSchTaskScheduler, true);
            // The update runs after the binding insert and before the form-event inserts, keeping
            // the sequence the steps are numbered in.
            stmt.setInt(1, envId);
            stmt.execute();
            stmt.close();
            /* 4, In insertSchTaskFrmEvtBusClass */
            stmt = StatementFactory.getStatement(conn, insertSchTaskFrmEvtBusClass, true);
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();
            /* 5, In insertSchTaskFrmFrmFldProperty1 */
            stmt = StatementFactory.getStatement(conn, insertSchTaskFrmFrmFldProperty1, true);
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();
            /* 6, In insertSchTaskFrmFrmFldProperty2 */
            stmt = StatementFactory.getStatement(conn, insertSchTaskFrmFrmFldProperty2, true);
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();
            /* 7, In insertSchTaskFrmProperty */
            stmt = StatementFactory.getStatement(conn, insertSchTaskFrmProperty, true);
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();
            /* 8, In insertSchTaskFrmEvt19BusClass */
            stmt = StatementFactory.getStatement(conn, insertSchTaskFrmEvt19BusClass, true);
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();
            /* 9, In DefaultSchTask */
            stmt = StatementFactory.getStatement(conn, insertDefaultSchTask, true);
            stmt.setInt(1, envId);
            stmt.setDate(2, new java.sql.Date(now.getTime()));
            stmt.execute();
            stmt.close();

        } catch (SQLException se) {
            // stmt names the statement in progress. Any other exception is wrapped in DAOException
            // as well.
            throw new DAOException(se, stmt.toString());
        } catch (Exception e) {
            throw new DAOException(e, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    @Override
    protected void insertLog(DBConnection connBD,
            EnvironmentVo envVo, String userId, String accion) throws DAOException {
        // logActivity is read once at class load from Configuration.logDAOActivity, with
        // defaultLog as the fallback. When it is false, no log row is written and the call returns
        // quietly, including initData's "Z" entry.
        if (logActivity) {
            super.insertLog(connBD, envVo, userId, accion);
        }
    }

    public EnvironmentVo createVo(DBConnection connBD, ResultSet rs) throws DAOException {
        try {
            // createVo exposes createEnvironmentVo to callers that hold a ResultSet positioned on
            // a row. Its SQLException is turned into a DAOException that carries no statement
            // text.
            return createEnvironmentVo(connBD, rs);
        } catch (SQLException se) {
            throw new DAOException(se);
        }
    }

    /**
     * Get the environment given the name
     *
     * @param connBD The DBConnection object
     * @param envName The environment name
     * @return the EnvironmentVo object found or null
     * @throws DAOException in case of error
     */
    public EnvironmentVo getEnvironment(DBConnection connBD, String envName) throws DAOException {
        PreparedStatement stmt = null;
        try {
            Connection conn = getDBConnection(connBD);
            // getEnvironment reuses existEnvName with the id fixed at 0. The lookup therefore
            // binds exactly what existEnvName(dbCon, name, null) would.
            stmt = StatementFactory.getStatement(conn, existEnvName, true);
            // A null envName throws a NullPointerException here, which is not wrapped in
            // DAOException.
            stmt.setString(1, envName.toUpperCase());
            stmt.setInt(2, 0);
            ResultSet rs = stmt.executeQuery();
            // Only the first row is mapped. No row gives null, so callers must check before use.
            if (rs.next()) {
                return createEnvironmentVo(connBD, rs);
            }

            return null;
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * getProfileEnvironments
     *
     * @param connBD The DBConnection object
     * @param profileId Profile identifier
     * @return the environments of the profile
     * @throws DAOException in case of error
     */
    public Collection<EnvironmentVo> getProfileEnvironments(DBConnection connBD, Integer profileId) throws DAOException {
        PreparedStatement stmt = null;
        Collection<EnvironmentVo> env = new ArrayList();
        try {
            java.sql.Connection conn = getDBConnection(connBD);
            // Every row of getEnvsForPrf for the profile id is mapped. The return inside try
            // happens before finally closes the statement and its result set.
            stmt = StatementFactory.getStatement(conn, getEnvsForPrf, true);
            stmt.setInt(1, profileId);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                env.add(createEnvironmentVo(connBD, rs));
            }

            return env;
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * cloneEnvApiaAttributesTranslations
     *
     * @param connBD The DBConnection object
     * @param envId Environment identifier to be cloned
     * @throws DAOException in case of error
     */
    public void cloneEnvApiaAttributesTranslations(DBConnection connBD, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            Connection conn = getDBConnection(connBD);
            // This runs one statement keyed by envId alone. No row count comes back to the caller.
            stmt = StatementFactory.getStatement(conn, cloneAttTrans, true);
            stmt.setInt(1, envId);
            stmt.execute();
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * cloneEnvApiaBusinessClass
     *
     * @param connBD The DBConnection object
     * @param envId Environment identifier to be cloned
     * @throws DAOException in case of error
     */
    public void cloneEnvApiaBusinessClass(DBConnection connBD, Integer envId) throws DAOException {
        PreparedStatement stmt = null;
        try {
            Connection conn = getDBConnection(connBD);
            // Business classes are copied before their parameters, and both statements bind only
            // envId.
            stmt = StatementFactory.getStatement(conn, cloneBusClass, true);
            stmt.setInt(1, envId);
            stmt.execute();
            stmt = StatementFactory.getStatement(conn, cloneBusClaParameter, true);
            stmt.setInt(1, envId);
            stmt.execute();
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * Method to create new Monitor Document functionality when cloning
     *
     * @param connBD The DBConnection object
     * @param monDocumentVo Mon Document VO
     * @param userName User Name
     * @return Integer Functionality identifier
     * @throws DAOException In case of error
     */
    protected Integer createNewMonDocumentFunctionality(DBConnection connBD,
            MonDocumentVo monDocumentVo, String userName) throws DAOException {

        // createNewMonDocumentFunctionality builds the functionality like the dashboard variant.
        // It uses QUERY_MONITOR_FATHER_ID as parent and a name of "MDOC_" plus epoch milliseconds,
        // sets both flags false, and lets errors remain DAOException.
        FunctionalityVo functionalityVo = new FunctionalityVo();
        functionalityVo.setEntitySyncType(1);
        functionalityVo.setFncAllEnv(0);
        functionalityVo.setEnvId(monDocumentVo.getEnvId());
        functionalityVo.setFncName("MDOC_" + System.currentTimeMillis());
        functionalityVo.setFncTitle(monDocumentVo.getMonDocTitle());
        // The URL keeps a literal ? and &, unlike the encoded dashboard URL. Monitor document 7
        // yields a URL ending in "?action=init&monDocId=7".
        functionalityVo.setFncUrl("apia.execution.CustMonDocumentAction.run?action=init&monDocId=" + monDocumentVo.getMonDocId().intValue());
        functionalityVo.setFncIdFather(Parameters.QUERY_MONITOR_FATHER_ID);
        functionalityVo.setFncOrder(FunctionalityDAO.getInstance().getFunctionalityNextOrder(connBD, null, Parameters.QUERY_MONITOR_FATHER_ID));
        functionalityVo.setFncToolTip(null);
        functionalityVo.setFncType(FunctionalityVo.FNC_TYPE_LEAVE);
        functionalityVo.setFncDesc(".:- AUTO GENERATED -:.");
        functionalityVo.setFncGroup(3);
        functionalityVo.setFlagValue(FunctionalityVo.FLAG_SHOW_ON_ENV, false);
        functionalityVo.setFlagValue(FunctionalityVo.FLAG_IS_DASHBOARD, false);
        FunctionalityDAO.getInstance().synchronizeDB(connBD, functionalityVo, userName);

        // The id is read after synchronizeDB has run, so it is whatever that call stored on the
        // VO.
        return functionalityVo.getFncId();

    }

    /**
     * Method to clone the monitor documents when cloning
     *
     * @param connBD The DBConnection object
     * @param newEnvId New environment identifier
     * @param oldEnvId Old environment identifier
     * @param creDate Current date
     * @param userName User id that is cloning the environment
     * @param isCloneProperties If clone properties or global properties
     * @throws DAOException In case of error
     */
    private void cloneMonDocuments(DBConnection connBD, Integer newEnvId, Integer oldEnvId, Date creDate, String userName, boolean isCloneProperties) throws DAOException {
        PreparedStatement stmt = null;
        try {
            Connection conn = getDBConnection(connBD);
            /*-------- Clone the doc --------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentSql, true);
            // As called from cloneEnvironment, oldEnvId here holds the target id and newEnvId the
            // source id. Every statement below binds oldEnvId first and newEnvId last.
            stmt.setInt(1, oldEnvId);
            // Position 2 of the document copy is always SQL NULL of type INTEGER.
            stmt.setNull(2, java.sql.Types.INTEGER);
            stmt.setString(3, userName);
            stmt.setDate(4, new java.sql.Date(creDate.getTime()));
            stmt.setInt(5, newEnvId);
            stmt.execute();
            stmt.close();
            // This lists the monitor documents of the environment in oldEnvId, the target as
            // cloneEnvironment calls it. Each copied document gets its own new functionality, is
            // marked sync type 3 and is saved back.
            Collection<MonDocumentVo> monDoculist = MonDocumentDAO.getInstance().getAllMonDocumentVo(connBD, oldEnvId);
            if (!CollectionUtil.isEmpty(monDoculist)) {
                for (Iterator it = monDoculist.iterator(); it.hasNext();) {
                    MonDocumentVo monDocumentVo = (MonDocumentVo) it.next();
                    //creamos la funcionalidad
                    Integer fncId = createNewMonDocumentFunctionality(connBD, monDocumentVo, userName);
                    //actualizamos el MonDocumentVo tras poner el fncId
                    monDocumentVo.setFncId(fncId);
                    monDocumentVo.setEntitySyncType(3);
                    MonDocumentDAO.getInstance().synchronizeDB(connBD, monDocumentVo, userName);

                }
            }

            /*-------- Clone the MonDocuments permissions --------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentPermissionSql, true);
            // Permission, document type and document size rows follow with the same four binds:
            // target, user name, SQL date and source.
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(creDate.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();

            /*-------- Clone the MonDocuments_DocType  --------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentDocTypeSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(creDate.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();

            /*-------- Clone the MonDocuments_DocSize--------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentDocSizeSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(creDate.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
            /*-------- Clone the MonDocuments_Users --------*/
            if (isCloneProperties) {   /* clone all the properties */
                stmt = StatementFactory.getStatement(conn, cloneMonDocumentUsersSql, true);
                stmt.setInt(1, oldEnvId);
                stmt.setString(2, userName);
                stmt.setDate(3, new java.sql.Date(creDate.getTime()));
                stmt.setInt(4, newEnvId);
                stmt.execute();
                stmt.close();

            } else {   /* to clone only global properties */
                stmt = StatementFactory.getStatement(conn, cloneMonDocumentUsersGlobalSql, true);
                stmt.setInt(1, oldEnvId);
                stmt.setString(2, userName);
                stmt.setDate(3, new java.sql.Date(creDate.getTime()));
                stmt.setInt(4, newEnvId);
                stmt.execute();
                stmt.close();
            }
            /*-------- Clone the DocDate --------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentDocDateSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(creDate.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
            /*-------- Clone the DocSource --------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentDocSourceSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(creDate.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
            /*-------- Clone the REG_INST  --------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentRegInstSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(creDate.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
            /*-------- Clone the DOC_METADATA --------*/
            stmt = StatementFactory.getStatement(conn, cloneMonDocumentDocMetadataSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(creDate.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();

        } catch (SQLException se) {
            // stmt is usually already closed when finally runs, and JDBC makes that second close a
            // no-op.
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /* RSS Pool fetch methods */
    public EnvironmentVo getEnvironmentRSS(DBConnection connBD, Integer envId) throws DAOException {

        // getEnvironmentRSS returns the environment only when its flag at index 0 is set. A
        // missing environment and an unset flag both give null, so callers cannot tell the two
        // apart.
        EnvironmentVo vo = getEnvironmentVo(connBD, envId);
        if ((vo != null) && (vo.getFlagValue(0))) {
            return vo;
        } else {
            return null;
        }
    }

    /* End RSS Pool fetch methods */
    /**
     * cloneCustomParameters
     *
     * @param connBD The DBConnection object
     * @param newEnvId The new environment identifier
     * @param oldEnvId The old environment identifier
     * @param now The current date
     * @param userName The user id that is cloning the environment
     * @throws DAOException In case of error
     */
    private void cloneCustomParameters(DBConnection connBD, Integer newEnvId, Integer oldEnvId, Date now, String userName) throws DAOException {
        PreparedStatement stmt = null;
        try {
            Connection conn = getDBConnection(connBD);
            // This is a single insert. The third argument, the target id as cloneEnvironment calls
            // it, goes to position 1, and the second argument to position 4, with the user name
            // and SQL date between them.
            stmt = StatementFactory.getStatement(conn, cloneCustomParametersSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(now.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * cloneMessagesTemplates
     *
     * @param connBD The DBConnection object
     * @param newEnvId The new environment identifier
     * @param oldEnvId The old environment identifier
     * @param now The current date
     * @param userName The user id that is cloning the environment
     * @throws DAOException In case of error
     */
    private void cloneMessagesTemplates(DBConnection connBD, Integer newEnvId, Integer oldEnvId, Date now, String userName) throws DAOException {
        PreparedStatement stmt = null;
        try {
            Connection conn = getDBConnection(connBD);
            /* MESSAGES TEMPLATES */
            stmt = StatementFactory.getStatement(conn, cloneMessagesTemplatesSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(now.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
            /* MESSAGES TEMPLATES TRANSLATION */
            stmt = StatementFactory.getStatement(conn, cloneMesTemTranslations, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(now.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
            /* MESSAGES TEMPLATES PERMISSION*/
            stmt = StatementFactory.getStatement(conn, cloneMessagesTemplatesPermission, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(now.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /**
     * cloneShellCommands
     *
     * @param connBD The DBConnection object
     * @param newEnvId The new environment identifier
     * @param oldEnvId The old environment identifier
     * @param now The current date
     * @param userName The user id that is cloning the environment
     * @throws DAOException In case of error
     */
    private void cloneShellCommands(DBConnection connBD, Integer newEnvId, Integer oldEnvId, Date now, String userName) throws DAOException {
        PreparedStatement stmt = null;
        try {
            Connection conn = getDBConnection(connBD);
            // This is a single insert with the same layout as cloneCustomParameters: third
            // argument first, user name, SQL date, second argument last.
            stmt = StatementFactory.getStatement(conn, cloneShellCommandsSql, true);
            stmt.setInt(1, oldEnvId);
            stmt.setString(2, userName);
            stmt.setDate(3, new java.sql.Date(now.getTime()));
            stmt.setInt(4, newEnvId);
            stmt.execute();
            stmt.close();
        } catch (SQLException se) {
            throw new DAOException(se, stmt.toString());
        } finally {
            try {
                stmt.close();
            } catch (SQLException se) {
                throw new DAOException(se);
            }
        }
    }

    /* End Clone environment methods */
    /**
     * getEnvDependsOnDocuments
     *
     * @param connBD The DBConnection object
     * @param envId Environment Identifier
     * @param monDocId Monitor Document Identifier
     * @return the environments that depend on the monitor document
     * @throws DAOException In case of error
     */
    public Collection<EnvironmentVo> getEnvDependsOnDocuments(DBConnection connBD, Integer envId, Integer monDocId) throws DAOException {
        java.sql.Connection c = getDBConnection(connBD);
        int i = -1;
        Collection<EnvironmentVo> depEnvsList = new ArrayList<EnvironmentVo>();
        try {

            // try-with-resources closes pstmt and its result set even when a call fails. A
            // SQLException is wrapped without the statement text.
            try (PreparedStatement pstmt = StatementFactory.getStatement(c, envDocumentsDependency, true)) {
                pstmt.setInt(1, envId);
                pstmt.setInt(2, monDocId);
                ResultSet rs = pstmt.executeQuery();

                // The test is <= after a post-increment from -1. With MAX_DEPENDENCIES_SHOWN = 2,
                // the comparisons -1, 0, 1 and 2 pass and 3 stops the loop, so at most
                // MAX_DEPENDENCIES_SHOWN + 2 environments are returned.
                while (rs.next() && i++ <= Parameters.MAX_DEPENDENCIES_SHOWN) {
                    depEnvsList.add(createEnvironmentVo(connBD, rs));
                }
            }

        } catch (SQLException se) {
            throw new DAOException(se);
        }
        // With no matching rows, the list comes back empty, never null.
        return depEnvsList;
    }
}
