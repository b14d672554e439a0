package com.talvalor.dao;
import com.talvalor.Configuration;
import com.talvalor.dao.gen.AbstractEnvironmentDAO;
import com.st.util.i18n.I18N;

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
	 * Six selector codes, 0 to 5, one per name. Keep the values distinct, or code that tells them
	 * apart by value can no longer do so. They are not final, so they are not compile-time
	 * constants. Other classes read the current field value at run time rather than a literal
	 * copied into their own code, so a new value here reaches them without recompiling them.
	 */
	public static  int CLONE_ENV_USER				= 0;
	public static  int CLONE_ALL_ENV_PRF_FNC	= 1;
	public static  int CLONE_ENV_POOLS 			= 2;
	public static  int CLONE_ENV_PROFILES 		= 3;
	public static  int CLONE_ENV_CUBES 			= 4;
	public static  int CLONE_ENV_ORG_UNITS		= 5;
	

	/**
	 * Keep this above every SQL field that follows. Static fields initialize in textual order, so
	 * if it moved lower, the getString calls would run while i18n is still null. Class
	 * initialization would then fail with ExceptionInInitializerError.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.EnvironmentDAO");
	/**
	 * Each statement is read from the bundle once, when the class initializes, and is kept for as
	 * long as the class stays loaded. A change to the bundle text is not seen until the class is
	 * loaded again. If any lookup throws, initialization fails, and every later use of
	 * EnvironmentDAO then fails with NoClassDefFoundError. So one bad key disables the whole DAO,
	 * including the fields that are fine.
	 */
	private static String allEnvsSql =  i18n.getString("SQL_GET_ALL_ENVS");
	/**
	 * All the query, check and dependency keys up to the clone group follow the same rule. A key
	 * missing from the bundle affects the class as a whole, not just the method that uses it.
	 */
	private static String getUserEnvs = i18n.getString("SQL_GET_USER_ENVS");
	private static String existEnvName =  i18n.getString("SQL_EXIST_ENV_NAME");
	private static String envHasProcInst = i18n.getString("SQL_ENV_HAS_PROC_INST");
	private static String hasBusEntInst = i18n.getString("SQL_HAS_BUS_ENT_INST");
	private static String finder = i18n.getString("SQL_FINDER");
	/**
	 * The clone statements are independent strings. Nothing in this class groups them, pairs them
	 * with the matching delete, or orders them. A new clone key usually needs a field here, an
	 * entry under the same key in the bundle, and a place in the code that runs it.
	 */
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
	/**
	 * This lookup sits among the clone statements but its key is a read. Field order here carries
	 * no meaning beyond load order.
	 */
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
	 * The scheduler statements mix insert and update keys under one naming style. The numeric
	 * suffixes on the keys are part of the key text and must match the bundle character for
	 * character.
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
	private static String envDocumentsDependency = i18n.getString("SQL_ENV_DOCUMENTS_DEPENDENCY");
	/**
	 * Declaration order only fixes the order in which these strings are loaded. It does not decide
	 * the order in which the deletes run. Where the schema links child rows to a parent, the
	 * children have to go first, and that order is kept by the code that executes these
	 * statements.
	 */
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
	/**
	 * The field name and the bundle key differ here. The key carries the DEF part and the field
	 * does not. Look the statement up by its key.
	 */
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
	 * This key has no DEF part, unlike the SQL_DEL_DEF_ keys around it. It must match the bundle
	 * exactly as written.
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
	/**
	 * The delete fields are private to this class, so bundle text is the only place their SQL can
	 * be changed without touching this file.
	 */
	private static String deleteDefEnvParameter = i18n.getString("SQL_DEL_DEF_ENV_PARAMETER");
	private static String deleteDefBusEntStaRel = i18n.getString("SQL_DEL_DEF_BUS_ENT_STA_REL");
	private static String deleteDefEntEvtEntStatus = i18n.getString("SQL_DEL_DEF_ENT_EVT_ENT_STATUS");
	private static String deleteDefWsPubAttribute = i18n.getString("SQL_DEL_DEF_WS_PUB_ATTRIBUTE");
	private static String deleteDefWsPublication = i18n.getString("SQL_DEL_DEF_WS_PUBLICATION");
	private static String deleteDefArtifact = i18n.getString("SQL_DEL_DEF_ARTIFACT");
}
