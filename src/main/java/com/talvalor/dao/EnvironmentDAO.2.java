package com.talvalor.dao;
import com.talvalor.dao.gen.AbstractEnvironmentDAO;
import com.st.util.i18n.I18N;

/**
 * Holds the SQL text for environment-wide delete, clone and create work. Every statement is read
 * once from a resource bundle when the class is initialised. Any exception thrown by a lookup
 * fails class initialisation, and later uses of the class then fail as well. All fields are
 * private, so only code in this class reads them.
 */
public abstract class EnvironmentDAO extends AbstractEnvironmentDAO
{
	/**
	 * Must stay above every string field. Static fields are initialised in textual order, so the
	 * strings below need this bundle to exist already. The bundle is named after this class's
	 * fully qualified name.
	 */
	private static I18N i18n = new I18N("com.talvalor.dao.EnvironmentDAO");

    /** sqls params*/
    private static String sqlDelBiParameter = i18n.getString("SQL_DEL_BI_PARAMETER");
    /**
     * Delete statements. Each field holds the text found under the quoted key, so the key must
     * match the bundle entry exactly. The field name alone is not enough.
     */
    private static String sqlDelDefBusEntInstStatistics= i18n.getString("SQL_DEL_DEF_BUS_ENT_INST_STATISTICS");
    private static String sqlDelInstBusEntitiesInstances= i18n.getString("SQL_DEL_INST_BUS_ENTITIES_INSTANCES");
    private static String sqlDelBusEntInstAsociation= i18n.getString("SQL_DEL_BUS_ENT_INST_ASOCIATION");
    private static String sqlDelBusEntInstVisibility= i18n.getString("SQL_DEL_BUS_ENT_INST_VISIBILITY");
    private static String sqlDelInstBusEntitiesInstancesLog= i18n.getString("SQL_DEL_INST_BUS_ENTITIES_INSTANCES_LOG");
    /**
     * The key here is shorter than the field name suggests. The bundle entry has to use this key
     * as written.
     */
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
    /**
     * This delete has a clone counterpart, sqlCloneDwAttribute. Changes to the table or columns
     * touch both.
     */
    private static String sqlDelDwAttribute= i18n.getString("SQL_DEL_DW_ATTRIBUTE");
    private static String sqlDelDefProNotifications= i18n.getString("SQL_DEL_DEF_PRO_NOTIFICATIONS");
    private static String sqlDelDefProNotPools= i18n.getString("SQL_DEL_DEF_PRO_NOT_POOLS");
    private static String sqlDelDefProFrmMon= i18n.getString("SQL_DEL_DEF_PRO_FRM_MON");
    private static String sqlDelDefProNotMessages= i18n.getString("SQL_DEL_DEF_PRO_NOT_MESSAGES");
    private static String sqlDelDefTskNotifications= i18n.getString("SQL_DEL_DEF_TSK_NOTIFICATIONS");
    private static String sqlDelDefTskNotPools= i18n.getString("SQL_DEL_DEF_TSK_NOT_POOLS");
    private static String sqlDelDefTskNotMessages= i18n.getString("SQL_DEL_DEF_TSK_NOT_MESSAGES");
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
    private static String sqlDelEnvDocTypePermitted= i18n.getString("SQL_DEL_ENV_DOC_TYPE_PERMITTED");
    private static String sqlDelEnvOrgUnit= i18n.getString("SQL_DEL_ENV_ORG_UNIT");
    private static String sqlDelEnvOrgUnitAdmins= i18n.getString("SQL_DEL_ENV_ORG_UNIT_ADMINS");
    private static String sqlDelDefUsrOrgRole= i18n.getString("SQL_DEL_DEF_USR_ORG_ROLE");
    private static String sqlDelBusEntPanelForm= i18n.getString("SQL_DEL_BUS_ENT_PANEL_FORM");
    private static String sqlDelDefDocFolders= i18n.getString("SQL_DEL_DEF_DOC_FOLDERS");
    /**
     * Clone statements start here. This key is spelled differently from the field name, so
     * renaming the field does not change which entry is read.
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
     * A separate statement from cloneEnvironmentsUsersSql. Each of the two is kept under its own
     * key.
     */
    private static String cloneEnvironmentsUsersAutoPoolSql= i18n.getString("SQL_CLONE_ENVIRONMENTS_USERS_AUTO_POOL");
    private static String cloneEnvironmentsPoolsSql= i18n.getString("SQL_CLONE_ENVIRONMENTS_POOLS");
    private static String cloneEnvironmentsProfilesSql= i18n.getString("SQL_CLONE_ENVIRONMENTS_PROFILES");
    private static String cloneEnvPrfFunctionalitySql= i18n.getString("SQL_CLONE_ENV_PRF_FUNCTIONALITY");
    /**
     * The field name and the key differ, since the key ends in DSH. Search by key, not by field
     * name, when changing the bundle.
     */
    private static String cloneEnvProfileFunctionalityDashboardSql= i18n.getString("SQL_CLONE_ENV_PRF_FUNCTIONALITY_DSH");
    private static String cloneEnvironmentsMessagesSql= i18n.getString("SQL_CLONE_ENVIRONMENTS_MESSAGES");
    /**
     * The global variant comes first and the environment variant follows. Both keys must exist.
     * Pools are split the same way at sqlCloneProElePools*, sqlCloneTskNotPools* and
     * sqlCloneProNotPools*.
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
    /**
     * The key ends in ENTIT_FORMS while the field ends in EntForms. The key is what the bundle
     * must contain.
     */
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
     * Create statements, separate from the clone group. createFormSql and createAttributesSql, at
     * the end of the class, belong with these.
     */
    private static String createTaskSql= i18n.getString("SQL_CREATE_TASK");
    private static String createProcessSql= i18n.getString("SQL_CREATE_PROCESS");
    /**
     * Per-version clone statements. This list mirrors the _2 delete list below one for one and in
     * the same order, from process through document. Adding or removing a table on one side needs
     * the matching entry on the other.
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
    /**
     * Pairs with sqlDelMonProForm2. It is the only entry in the versioned list outside the PRO_
     * and BUS_ENT_ key families.
     */
    private static String sqlCloneMonProFormVers= i18n.getString("SQL_CLONE_MON_PRO_FORM_VERS");
    private static String sqlCloneProEvtBusClassVers= i18n.getString("SQL_CLONE_PRO_EVT_BUS_CLASS_VERS");
    private static String sqlCloneProDocumentVers= i18n.getString("SQL_CLONE_PRO_DOCUMENT_VERS");

    /**
     * Scenario clone statements. They map one to one, in order, onto the scenario deletes declared
     * just below, so keep the two lists aligned.
     */
    private static String cloneProEleScenarioVersSql = i18n.getString("SQL_CLONE_PRO_ELE_SCENARIO_VERS");
    private static String cloneProElePoolScenarioVersSql = i18n.getString("SQL_CLONE_PRO_ELE_POOL_SCENARIO_VERS");
    private static String cloneProEleDepScenarioVersSql = i18n.getString("SQL_CLONE_PRO_ELE_DEP_SCENARIO_VERS");
    private static String cloneProEleSceMultVersSql = i18n.getString("SQL_CLONE_PRO_ELE_SCE_MULT_VERS");
    private static String cloneProEleRolScenarioVersSql = i18n.getString("SQL_CLONE_PRO_ELE_ROL_SCENARIO_VERS");

    /**
     * Scenario deletes, matching the five scenario clones above entry for entry.
     */
    private static String delProEleScenarioSql = i18n.getString("SQL_DEL_PRO_ELE_SCENARIO");
    private static String delProElePoolScenarioSql = i18n.getString("SQL_DEL_PRO_ELE_POOL_SCENARIO");
    private static String delProEleDepScenarioSql = i18n.getString("SQL_DEL_PRO_ELE_DEP_SCENARIO");
    private static String delProEleSceMultSql = i18n.getString("SQL_DEL_PRO_ELE_SCE_MULT");
    private static String delProEleRolScenarioSql = i18n.getString("SQL_DEL_PRO_ELE_ROL_SCENARIO");
    /**
     * The _2 suffix sets these keys apart from other delete keys for the same tables. Each one
     * pairs with the same-position *_VERS clone statement above.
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
    /**
     * This entry stands alone, with no clone counterpart among these fields.
     */
    private static String sqlDelShellCommands= i18n.getString("SQL_DEL_SHELL_COMMANDS");
    private static String createFormSql= i18n.getString("SQL_CREATE_FORM");
    private static String createAttributesSql= i18n.getString("SQL_CREATE_ATTRIBUTES");
}
