-- Seed data: the global parameters the start-up needs, one language, one label set, one
-- environment and the administrator user. No licence is installed: the security server starts
-- and refuses logins until one is.

INSERT INTO parameters (parameter_id, parameter_value, reg_user) VALUES
	('prmtDefaultLanguage', '3', 'admin'),
	('prmtDefaultLabelSet', '1', 'admin'),
	-- 0: users and passwords kept in this database
	('prmtAutMethod', '0', 'admin'),
	('prmtLogLevel', 'NOTICE', 'admin'),
	('prmtMustLog', 'false', 'admin'),
	('prmtMustLogAccess', 'false', 'admin'),
	('prmtBIInstalled', 'false', 'admin'),
	('prmtApiaChatActive', 'false', 'admin'),
	('prmtExternalUrl', 'http://localhost:8080/', 'admin'),
	('prmtDocType', '0', 'admin'),
	('prmtDocumentStorage', '/tmp/apia/docs', 'admin'),
	('prmtQryStorage', '/tmp/apia/qryStorage', 'admin'),
	('prmtApiaChatSave', 'false', 'admin'),
	('prmtApiaChatIndex', 'false', 'admin');

-- English is language 3, as the labels the start-up writes number them (1 Spanish, 2 Portuguese).
INSERT INTO language (lang_id_auto, lang_name, lang_title, lang_desc, lang_code, trans_column, reg_user) VALUES
	(3, 'English', 'English', 'English', 'en', 1, 'admin');

INSERT INTO lbl_set (lbl_set_id_auto, lbl_set_name, lbl_set_desc, lang_id, reg_user) VALUES
	(1, 'DEFAULT', 'Default labels', 3, 'admin');

INSERT INTO labels (lbl_set_id, lbl_id, lang_id, lbl_name, reg_user) VALUES
	(1, 'msgLogFailed', 3, 'Wrong user or password', 'admin'),
	(1, 'msgLogUseEnvFailed', 3, 'The user cannot access this environment', 'admin'),
	(1, 'msgInactivityPeriod', 3, 'The system is disabled during its inactivity period', 'admin'),
	(1, 'msgSecSerNoSecurityData', 3, 'The security server refuses the login: no licence is installed', 'admin');

INSERT INTO environment (env_id_auto, env_name, env_title, env_desc, env_uses_entities, lbl_set_id, lang_id, env_flags, reg_user) VALUES
	(1, 'DEFAULT', 'Default', 'Default environment', 1, 1, 3, '0000000000', 'admin');

-- The administrator: password "admin", stored as CryptUtils.makePasswordDigest("admin", "admin")
-- computes it with MD5 (options PWD_CRYPT_ALG); flag 2: every environment, flag 4: no expiry.
INSERT INTO users (usr_login, usr_password, usr_name, usr_email, usr_flags, usr_last_pwd_change, usr_login_count, reg_user) VALUES
	('admin', '-10-3-1-28-116-112-115-21157659-45108346114', 'Administrator', 'admin@localhost', '0010100000', CURRENT_TIMESTAMP, 0, 'admin');

INSERT INTO env_user (env_id, usr_login, reg_user) VALUES (1, 'admin', 'admin');

-- issue 17: the administration screens of the new UI, under the administration folder
-- (FunctionalityVo.FNC_ADMIN_ID = 8), granted to the administrator's global profile; the
-- allowed actions of a login are the class names of the "L" rows' URLs (LoginService.getActionsAllow),
-- "apia.modals" allows every selection modal (BasicAction.actionAllowed).
INSERT INTO profile (prf_id_auto, prf_name, prf_desc, prf_all_env, reg_user) VALUES
	(1, 'ADMINISTRATOR', 'Administrator', 1, 'admin') ON CONFLICT DO NOTHING;
INSERT INTO usr_profile (usr_login, prf_id, reg_user) VALUES ('admin', 1, 'admin') ON CONFLICT DO NOTHING;
INSERT INTO functionality (fnc_id_auto, fnc_name, fnc_title, fnc_id_father, fnc_order, fnc_type, fnc_url, fnc_all_env, reg_user) VALUES
	(8, 'ADMINISTRATION', 'Administration', NULL, 8, 'F', NULL, 1, 'admin'),
	(801, 'ADM_AUDITSOCIAL', 'Audit Social', 8, 1, 'L', 'apia.administration.AuditSocialAction.run?action=init', 1, 'admin'),
	(802, 'ADM_BI', 'BI', 8, 2, 'L', 'apia.administration.BIAction.run?action=init', 1, 'admin'),
	(803, 'ADM_CALENDARS', 'Calendars', 8, 3, 'L', 'apia.administration.CalendarsAction.run?action=init', 1, 'admin'),
	(804, 'ADM_CAMPAIGNS', 'Campaigns', 8, 4, 'L', 'apia.administration.CampaignsAction.run?action=init', 1, 'admin'),
	(805, 'ADM_CUSTOMPARAMETERS', 'Custom Parameters', 8, 5, 'L', 'apia.administration.CustomParametersAction.run?action=init', 1, 'admin'),
	(806, 'ADM_DECENTRALIZEDADMINISTRATION', 'Decentralized Administration', 8, 6, 'L', 'apia.administration.DecentralizedAdministrationAction.run?action=init', 1, 'admin'),
	(807, 'ADM_DIGITALCERTIFICATES', 'Digital Certificates', 8, 7, 'L', 'apia.administration.DigitalCertificatesAction.run?action=init', 1, 'admin'),
	(808, 'ADM_DOCUMENTTYPE', 'Document Type', 8, 8, 'L', 'apia.administration.DocumentTypeAction.run?action=init', 1, 'admin'),
	(809, 'ADM_ENVIRONMENTPARAMETERS', 'Environment Parameters', 8, 9, 'L', 'apia.administration.EnvironmentParametersAction.run?action=init', 1, 'admin'),
	(810, 'ADM_ENVIRONMENTPROJECTS', 'Environment Projects', 8, 10, 'L', 'apia.administration.EnvironmentProjectsAction.run?action=init', 1, 'admin'),
	(811, 'ADM_ENVIRONMENTS', 'Environments', 8, 11, 'L', 'apia.administration.EnvironmentsAction.run?action=init', 1, 'admin'),
	(812, 'ADM_FUNCTIONALITIES', 'Functionalities', 8, 12, 'L', 'apia.administration.FunctionalitiesAction.run?action=init', 1, 'admin'),
	(813, 'ADM_GLOBALPARAMETERS', 'Global Parameters', 8, 13, 'L', 'apia.administration.GlobalParametersAction.run?action=init', 1, 'admin'),
	(814, 'ADM_GROUPS', 'Groups', 8, 14, 'L', 'apia.administration.GroupsAction.run?action=init', 1, 'admin'),
	(815, 'ADM_HIERARCHICALSTRUCTURE', 'Hierarchical Structure', 8, 15, 'L', 'apia.administration.HierarchicalStructureAction.run?action=init', 1, 'admin'),
	(816, 'ADM_IMAGES', 'Images', 8, 16, 'L', 'apia.administration.ImagesAction.run?action=init', 1, 'admin'),
	(817, 'ADM_LABELS', 'Labels', 8, 17, 'L', 'apia.administration.LabelsAction.run?action=init', 1, 'admin'),
	(818, 'ADM_LANGUAGES', 'Languages', 8, 18, 'L', 'apia.administration.LanguagesAction.run?action=init', 1, 'admin'),
	(819, 'ADM_MTRANSFER', 'MTransfer', 8, 19, 'L', 'apia.administration.MTransferAction.run?action=init', 1, 'admin'),
	(820, 'ADM_MESSAGES', 'Messages', 8, 20, 'L', 'apia.administration.MessagesAction.run?action=init', 1, 'admin'),
	(821, 'ADM_NATURALLANGUAGE', 'Natural Language', 8, 21, 'L', 'apia.administration.NaturalLanguageAction.run?action=init', 1, 'admin'),
	(822, 'ADM_ORGANIZATIONALROLE', 'Organizational Role', 8, 22, 'L', 'apia.administration.OrganizationalRoleAction.run?action=init', 1, 'admin'),
	(823, 'ADM_ORGANIZATIONALUNIT', 'Organizational Unit', 8, 23, 'L', 'apia.administration.OrganizationalUnitAction.run?action=init', 1, 'admin'),
	(824, 'ADM_PROFILES', 'Profiles', 8, 24, 'L', 'apia.administration.ProfilesAction.run?action=init', 1, 'admin'),
	(825, 'ADM_RESETEMAIL', 'Reset Email', 8, 25, 'L', 'apia.administration.ResetEmailAction.run?action=init', 1, 'admin'),
	(826, 'ADM_RESETPASSWORD', 'Reset Password', 8, 26, 'L', 'apia.administration.ResetPasswordAction.run?action=init', 1, 'admin'),
	(827, 'ADM_SCHEDULER', 'Scheduler', 8, 27, 'L', 'apia.administration.SchedulerAction.run?action=init', 1, 'admin'),
	(828, 'ADM_STYLES', 'Styles', 8, 28, 'L', 'apia.administration.StylesAction.run?action=init', 1, 'admin'),
	(829, 'ADM_URLSHORTENER', 'Url Shortener', 8, 29, 'L', 'apia.administration.UrlShortenerAction.run?action=init', 1, 'admin'),
	(830, 'ADM_USERS', 'Users', 8, 30, 'L', 'apia.administration.UsersAction.run?action=init', 1, 'admin'),
	(831, 'ADM_WEBSERVICES', 'Web Services', 8, 31, 'L', 'apia.administration.WebServicesAction.run?action=init', 1, 'admin'),
	(832, 'ADM_MODALS', 'Selection modals', 8, 32, 'L', 'apia.modals', 1, 'admin')
	ON CONFLICT DO NOTHING;
INSERT INTO prf_functionality (prf_id, fnc_id, reg_user)
	SELECT 1, fnc_id_auto, 'admin' FROM functionality WHERE fnc_id_auto = 8 OR fnc_id_auto BETWEEN 801 AND 832
	ON CONFLICT DO NOTHING;
-- The environment parameters of the environment 1, which a new environment copies
-- (EnvironmentDAO SQL_CLONE_ENV_PARS) and then sets again (EnvironmentService.insertEnvironment)
INSERT INTO env_parameter (env_id, env_par_name, env_par_value, reg_user) VALUES
	(1, 'prmtEnvAlSelDcInSys', 'false', 'admin')
	ON CONFLICT DO NOTHING;
-- The pools made here get ids above the system pools (2: business classes', 3: the task scheduler's,
-- PoolVo.POOL_TASK_SCHEDULER), which the groups' list leaves out
INSERT INTO obj_id_counter (obj_type, current_id) VALUES ('PoolVo', 1000) ON CONFLICT DO NOTHING;
-- The document types made here get ids above the system types (below 1000), which the screen keeps read-only
INSERT INTO obj_id_counter (obj_type, current_id) VALUES ('DocTypeVo', 1000) ON CONFLICT DO NOTHING;
-- The default project of the environment 1 (DogmaConstants.DEFAULT_PROJECT_ID), which a new environment
-- copies (ProjectDAO SQL_CLONE_DEFAULT_PROJECT); the projects made here get ids above it, the custom
-- parameters above the native ones (up to 1000, CustomParametersDAO), among which the parameter 1 that each
-- environment keeps for its last change (CustomParametersService, lastEnvCustomParsUpdate)
INSERT INTO project (prj_id_auto, prj_name, prj_title, prj_desc, env_id, reg_user) VALUES
	(1, 'DEFAULT', 'Default project', 'Default project', 1, 'admin')
	ON CONFLICT DO NOTHING;
INSERT INTO obj_id_counter (obj_type, current_id) VALUES ('ProjectVo', 1), ('CustomParametersVo', 1000) ON CONFLICT DO NOTHING;
-- end of issue 17

-- issue 18: the design screens of the new UI, under the design folder (FunctionalityVo.FNC_DESIGN_ID = 34),
-- granted to the administrator's profile as the administration's rows are
INSERT INTO functionality (fnc_id_auto, fnc_name, fnc_title, fnc_id_father, fnc_order, fnc_type, fnc_url, fnc_all_env, reg_user) VALUES
	(34, 'DESIGN', 'Design', NULL, 34, 'F', NULL, 1, 'admin'),
	(301, 'DSG_ATTRIBUTES', 'Attributes', 34, 1, 'L', 'apia.design.AttributesAction.run?action=init', 1, 'admin'),
	(302, 'DSG_BPMNPROCESS', 'BPMN Process', 34, 2, 'L', 'apia.design.BPMNProcessAction.run?action=init', 1, 'admin'),
	(303, 'DSG_BUSINESSCLASSES', 'Business Classes', 34, 3, 'L', 'apia.design.BusinessClassesAction.run?action=init', 1, 'admin'),
	(304, 'DSG_BUSINESSENTITIES', 'Business Entities', 34, 4, 'L', 'apia.design.BusinessEntitiesAction.run?action=init', 1, 'admin'),
	(305, 'DSG_CATEGORY', 'Category', 34, 5, 'L', 'apia.design.CategoryAction.run?action=init', 1, 'admin'),
	(306, 'DSG_CLASSIFICATIONS', 'Classifications', 34, 6, 'L', 'apia.design.ClassificationsAction.run?action=init', 1, 'admin'),
	(307, 'DSG_CONNECTIONS', 'Connections', 34, 7, 'L', 'apia.design.ConnectionsAction.run?action=init', 1, 'admin'),
	(308, 'DSG_CUBE', 'Cube', 34, 8, 'L', 'apia.design.CubeAction.run?action=init', 1, 'admin'),
	(309, 'DSG_CUSTOMMONITORDOCUMENT', 'Custom Monitor Document', 34, 9, 'L', 'apia.design.CustomMonitorDocumentAction.run?action=init', 1, 'admin'),
	(310, 'DSG_DASHBOARDS', 'Dashboards', 34, 10, 'L', 'apia.design.DashboardsAction.run?action=init', 1, 'admin'),
	(311, 'DSG_DOCUMENTATION', 'Documentation', 34, 11, 'L', 'apia.design.DocumentationAction.run?action=init', 1, 'admin'),
	(312, 'DSG_DOCUMENTSFOLDERS', 'Documents Folders', 34, 12, 'L', 'apia.design.DocumentsFoldersAction.run?action=init', 1, 'admin'),
	(313, 'DSG_FORMS', 'Forms', 34, 13, 'L', 'apia.design.FormsAction.run?action=init', 1, 'admin'),
	(314, 'DSG_HOMEPAGETEMPLATE', 'Home Page Template', 34, 14, 'L', 'apia.design.HomePageTemplateAction.run?action=init', 1, 'admin'),
	(315, 'DSG_MESSAGESTEMPLATES', 'Messages Templates', 34, 15, 'L', 'apia.design.MessagesTemplatesAction.run?action=init', 1, 'admin'),
	(316, 'DSG_MONITORBUSINESS', 'Monitor Business', 34, 16, 'L', 'apia.design.MonitorBusinessAction.run?action=init', 1, 'admin'),
	(317, 'DSG_PANELS', 'Panels', 34, 17, 'L', 'apia.design.PanelsAction.run?action=init', 1, 'admin'),
	(318, 'DSG_QUERY', 'Query', 34, 18, 'L', 'apia.design.QueryAction.run?action=init', 1, 'admin'),
	(319, 'DSG_REPORT', 'Report', 34, 19, 'L', 'apia.design.ReportAction.run?action=init', 1, 'admin'),
	(320, 'DSG_ROLES', 'Roles', 34, 20, 'L', 'apia.design.RolesAction.run?action=init', 1, 'admin'),
	(321, 'DSG_SCENARIO', 'Scenario', 34, 21, 'L', 'apia.design.ScenarioAction.run?action=init', 1, 'admin'),
	(322, 'DSG_SHELLCOMMANDS', 'Shell Commands', 34, 22, 'L', 'apia.design.ShellCommandsAction.run?action=init', 1, 'admin'),
	(323, 'DSG_STATES', 'States', 34, 23, 'L', 'apia.design.StatesAction.run?action=init', 1, 'admin'),
	(324, 'DSG_TASKSCHEDULER', 'Task Scheduler', 34, 24, 'L', 'apia.design.TaskSchedulerAction.run?action=init', 1, 'admin'),
	(325, 'DSG_TASKS', 'Tasks', 34, 25, 'L', 'apia.design.TasksAction.run?action=init', 1, 'admin'),
	(326, 'DSG_TRANSLATIONS', 'Translations', 34, 26, 'L', 'apia.design.TranslationsAction.run?action=init', 1, 'admin'),
	(327, 'DSG_WIDGET', 'Widget', 34, 27, 'L', 'apia.design.WidgetAction.run?action=init', 1, 'admin')
	ON CONFLICT DO NOTHING;
INSERT INTO prf_functionality (prf_id, fnc_id, reg_user)
	SELECT 1, fnc_id_auto, 'admin' FROM functionality WHERE fnc_id_auto = 34 OR fnc_id_auto BETWEEN 301 AND 327
	ON CONFLICT DO NOTHING;
-- The objects designed here get ids above the system objects' range (below 1000), which the design
-- lists leave out (tsk_id_auto >= 1000, frm_id_auto > 999, mon_doc_id_auto > 1000, ...)
INSERT INTO obj_id_counter (obj_type, current_id) VALUES
	('AttributeVo', 1000),
	('BusClassVo', 1000),
	('DashboardVo', 1000),
	('FormVo', 1000),
	('HomePageTemplateVo', 1000),
	('MonDocumentVo', 1000),
	('PanelVo', 1000),
	('ProcessVo', 1000),
	('QueryVo', 1000),
	('ReportVo', 1000),
	('ShellCommandVo', 1000),
	('TaskSchedulerVo', 1000),
	('TaskVo', 1000),
	('WidgetVo', 1000)
	ON CONFLICT DO NOTHING;
-- and so do the other objects that take translations: a translations file loads only those above 1000
-- (TranslationService.uploadTranslations)
INSERT INTO obj_id_counter (obj_type, current_id) VALUES
	('BusEntStatusVo', 1000),
	('BusEntityVo', 1000),
	('CategoryVo', 1000),
	('ClaTreeVo', 1000)
	ON CONFLICT DO NOTHING;
-- The system home page template that a new dashboard starts from (DashboardsBean.canCreate reads id 1)
INSERT INTO home_page_template (home_page_id_auto, home_page_name, home_page_desc, home_page_html, reg_user) VALUES
	(1, 'ONE_SECTION', 'One section', '<div>[section_1]</div>', 'admin')
	ON CONFLICT DO NOTHING;
-- end of issue 18

-- issue 20: the old UI's security, configuration and scheduler screens (*.do), in a folder of their
-- own, granted to the administrator's profile. The row's address opens the old UI's frame with the
-- screen in url, so that the class name that LoginService.getActionsAllow reads off it (between the
-- first "=" and ".do") is the action that DogmaActionServlet allows.
INSERT INTO functionality (fnc_id_auto, fnc_name, fnc_title, fnc_id_father, fnc_order, fnc_type, fnc_url, fnc_all_env, reg_user) VALUES
	(200, 'OLD_SECURITY', 'Security and configuration (*.do)', NULL, 20, 'F', NULL, 1, 'admin'),
	(201, 'OLD_USERS', 'Users', 200, 1, 'L', 'frames/frames.jsp?url=security.UserAction.do?action=init', 1, 'admin'),
	(202, 'OLD_GROUPS', 'Groups', 200, 2, 'L', 'frames/frames.jsp?url=security.GroupsAction.do?action=init', 1, 'admin'),
	(203, 'OLD_HIERARCHY', 'Group hierarchy', 200, 3, 'L', 'frames/frames.jsp?url=security.GroupHierarchyAction.do?action=init', 1, 'admin'),
	(204, 'OLD_PROFILES', 'Profiles', 200, 4, 'L', 'frames/frames.jsp?url=security.ProfilesAction.do?action=init', 1, 'admin'),
	(205, 'OLD_FUNCTIONALITIES', 'Functionalities', 200, 5, 'L', 'frames/frames.jsp?url=security.FunctionalityAction.do?action=init', 1, 'admin'),
	(206, 'OLD_ENVIRONMENTS', 'Environments', 200, 6, 'L', 'frames/frames.jsp?url=security.EnvironmentsAction.do?action=init', 1, 'admin'),
	(207, 'OLD_LABELS', 'Label sets', 200, 7, 'L', 'frames/frames.jsp?url=security.LabelsAction.do?action=init', 1, 'admin'),
	(208, 'OLD_LANGUAGES', 'Languages', 200, 8, 'L', 'frames/frames.jsp?url=security.LanguageAction.do?action=init', 1, 'admin'),
	(209, 'OLD_MESSAGES', 'Environment messages', 200, 9, 'L', 'frames/frames.jsp?url=security.MessagesAction.do?action=init', 1, 'admin'),
	(210, 'OLD_CHANGE_PWD', 'Change password', 200, 10, 'L', 'frames/frames.jsp?url=security.ChangePwdAction.do?action=init', 1, 'admin'),
	(211, 'OLD_RESET_PWD', 'Reset passwords', 200, 11, 'L', 'frames/frames.jsp?url=security.ResetPwdAction.do?action=init', 1, 'admin'),
	(212, 'OLD_CERTIFICATES', 'Digital certificates', 200, 12, 'L', 'frames/frames.jsp?url=security.DigitalCertificatesAction.do?action=init', 1, 'admin'),
	(213, 'OLD_TRANSLATIONS', 'Translations', 200, 13, 'L', 'frames/frames.jsp?url=security.TranslationAction.do?action=init', 1, 'admin'),
	(214, 'OLD_SUBSTITUTES', 'User substitutes', 200, 14, 'L', 'frames/frames.jsp?url=security.UserSubstituteAction.do?action=initQuery', 1, 'admin'),
	(215, 'OLD_ANALYZER', 'Log analyzer', 200, 15, 'L', 'frames/frames.jsp?url=security.AnalyzerAction.do?action=init', 1, 'admin'),
	(216, 'OLD_PARAMETERS', 'Global parameters', 200, 16, 'L', 'frames/frames.jsp?url=configuration.ParametersAction.do?action=init', 1, 'admin'),
	(217, 'OLD_ENV_PARAMETERS', 'Environment parameters', 200, 17, 'L', 'frames/frames.jsp?url=configuration.EnvParametersAction.do?action=init', 1, 'admin'),
	(218, 'OLD_STYLES', 'Styles', 200, 18, 'L', 'frames/frames.jsp?url=configuration.StylesAction.do?action=init', 1, 'admin'),
	(219, 'OLD_WEB_SERVICES', 'Web services', 200, 19, 'L', 'frames/frames.jsp?url=configuration.WsAction.do?action=init', 1, 'admin'),
	(220, 'OLD_SCHEDULER', 'Scheduler', 200, 20, 'L', 'frames/frames.jsp?url=scheduler.SchedulerAction.do?action=init', 1, 'admin')
	ON CONFLICT DO NOTHING;
INSERT INTO prf_functionality (prf_id, fnc_id, reg_user)
	SELECT 1, fnc_id_auto, 'admin' FROM functionality WHERE fnc_id_auto BETWEEN 200 AND 220
	ON CONFLICT DO NOTHING;
-- Groups made on the screens get ids above the system's (2: the lists leave it out, 3:
-- PoolVo.POOL_TASK_SCHEDULER, which PoolDAO hides)
INSERT INTO obj_id_counter (obj_type, current_id) VALUES ('PoolVo', 3) ON CONFLICT DO NOTHING;
-- end of issue 20

-- issue 25: this installation as message transfer (com.dranenor) knows it: its address, name and
-- folders, and the levels of its logs (a second installation on this machine takes another port
-- and name)
INSERT INTO application_parameter (app_param_ide, app_param_value, reg_user) VALUES
	('IP_CURRENT_APP', 'localhost', 'admin'),
	('PORT_CURRENT_APP', '8080', 'admin'),
	('NAME_CURRENT_APP', 'APIA', 'admin'),
	('CONTEXT_CURRENT_APP', '/', 'admin'),
	('TMP_DIR_PATH', '/tmp/apia/mt/tmp', 'admin'),
	('BACKUP_DIR_PATH', '/tmp/apia/mt/backup', 'admin'),
	('RECIEVED_NAME_FOLDER', 'received', 'admin'),
	('SENDED_NAME_FOLDER', 'sent', 'admin'),
	('MT_LEVEL_GENERAL_LOG', 'info', 'admin'),
	('MT_LEVEL_RECEPTION_LOG', 'info', 'admin'),
	('MT_LEVEL_SEND_LOG', 'info', 'admin'),
	('MT_LEVEL_DELETE_FILES_LOG', 'info', 'admin')
	ON CONFLICT DO NOTHING;
-- end of issue 25

-- issue 25 (business classes): the system business classes that the code schedules by their fixed ids
-- (SchBusClaActivityVo): 601 and 602 load an entity's and a process's fact table (SchedulerService
-- createSchedForLoadEntityCube, createSchedForLoadProcessCube), 202 updates the attributes' translation
-- column (createSchedulerForUpdateAttributeTranslationColumn), 650 runs a widget (WidgetService); their
-- parameters in the order of the bindings that the code gives them
INSERT INTO bus_class (env_id, bus_cla_id_auto, bus_cla_name, bus_cla_desc, bus_cla_type, bus_cla_executable, bus_cla_flags, reg_user)
	SELECT e.env_id_auto, c.id, c.name, c.descr, 'P', c.exe, '0000000000', 'admin' FROM environment e, (VALUES
	(601, 'LOAD_ENTITY_FACT_TABLE', 'Loads the fact table of an entity', 'com.talvalor.automatic.LoadEntityFactTable'),
	(602, 'LOAD_PROCESS_FACT_TABLE', 'Loads the fact table of a process', 'com.talvalor.automatic.LoadProcessFactTable'),
	(202, 'UPDATE_ATT_TRANSLATION_COLUMN', 'Updates the translation column of the attributes', 'com.talvalor.automatic.UpdateAttributeTranslationColumn'),
	(650, 'WIDGET_EXECUTER', 'Runs a widget', 'com.talvalor.automatic.WidgetAlwaysActiveExecuter')) AS c (id, name, descr, exe)
	ON CONFLICT DO NOTHING;
INSERT INTO bus_cla_parameter (env_id, bus_cla_id, bus_cla_par_id_auto, bus_cla_par_name, bus_cla_par_index, bus_cla_par_type, bus_cla_par_in_out, reg_user)
	SELECT e.env_id_auto, p.cla, p.id, p.name, p.id, 'S', 'I', 'admin' FROM environment e, (VALUES
	(601, 1, 'PARAM_TABLE_NAME'), (601, 2, 'PARAM_ENTITY_ID'), (601, 3, 'PARAM_ENV_ID'),
	(602, 1, 'PARAM_TABLE_NAME'), (602, 2, 'PARAM_PROCESS_ID'), (602, 3, 'PARAM_ENV_ID'),
	(202, 1, 'PREV_TRANS_COLUMN'), (202, 2, 'TRANS_COLUMN'), (202, 3, 'COPY_PREV_TRANS'), (202, 4, 'CLEAR_PREV_TRANS'),
	(650, 1, 'WIDGET_ID'), (650, 2, 'ENV_ID'), (650, 3, 'MAX_HOUR')) AS p (cla, id, name)
	ON CONFLICT DO NOTHING;
-- end of issue 25 (business classes)
-- issue 36: what a task bound to a task scheduler takes in the designer (XpdlImporter.parseTaskScheduler):
-- the scheduler's forms (FormVo.TSK_SCH_TAB_FORM_ID 3, TSK_SCH_FORM_ID 4), its business classes (BusClassVo
-- 702 reserves the chosen slot on the task's completion, 705 puts its five bindings in the session when the
-- task is worked, 706 clears them) and the task attributes that 702 writes
INSERT INTO form (env_id, frm_id_auto, frm_name, frm_title, reg_user)
	SELECT e.env_id_auto, f.id, f.name, f.title, 'admin' FROM environment e, (VALUES
	(3, 'TSK_SCH_TAB_FORM', 'Task scheduler'), (4, 'TSK_SCH_FORM', 'Task scheduler')) AS f (id, name, title)
	ON CONFLICT DO NOTHING;
INSERT INTO bus_class (env_id, bus_cla_id_auto, bus_cla_name, bus_cla_desc, bus_cla_type, bus_cla_executable, bus_cla_flags, reg_user)
	SELECT e.env_id_auto, c.id, c.name, c.descr, 'P', c.exe, '0000000000', 'admin' FROM environment e, (VALUES
	(702, 'TASK_SCHEDULER_SAVE', 'Reserves the chosen slot of the task scheduler', 'com.talvalor.busClass.TskSchedulerSave'),
	(705, 'TASK_SCHEDULER_WORK', 'Loads the task scheduler of the task', 'com.talvalor.busClass.TskSchedulerLoaderPrev'),
	(706, 'TASK_SCHEDULER_CLEAN', 'Clears the task scheduler of the task', 'com.talvalor.busClass.TskSchedulerCleanVars')) AS c (id, name, descr, exe)
	ON CONFLICT DO NOTHING;
INSERT INTO bus_cla_parameter (env_id, bus_cla_id, bus_cla_par_id_auto, bus_cla_par_name, bus_cla_par_index, bus_cla_par_type, bus_cla_par_in_out, reg_user)
	SELECT e.env_id_auto, 705, p.id, p.name, p.id, p.type, 'I', 'admin' FROM environment e, (VALUES
	(1, 'TaskSchId', 'N'), (2, 'TaskSchAsgType', 'S'), (3, 'TaskSchTaskId', 'N'), (4, 'TaskSchSubProId', 'N'), (5, 'TaskSchSubProName', 'S')) AS p (id, name, type)
	ON CONFLICT DO NOTHING;
INSERT INTO attribute (env_id, att_id_auto, att_name, att_label, att_type, reg_user)
	SELECT e.env_id_auto, a.id, a.name, a.name, a.type, 'admin' FROM environment e, (VALUES
	(701, 'A_TSK_SCH_ID', 'N'), (702, 'A_TSK_SCH_TYPE', 'S'), (703, 'A_TSK_SCH_TASK_ID', 'N'), (704, 'A_TSK_SCH_DATE', 'S'),
	(705, 'A_TSK_SCH_SUB_PRO_ID', 'N')) AS a (id, name, type)
	ON CONFLICT DO NOTHING;
-- end of issue 36
-- issue 19: the run-time menu of the new UI, granted to the administrator's profile: the folders under which
-- the code hangs its rows (process start 1 with its creation, alteration and cancellation folders 31-33 that
-- LoginService fills with the startable processes, task lists 18 with the inbox 19 that LinkFactory names,
-- entities 20, monitors 23, queries 25, off-line queries 52, reports 142, control 85), the monitors (23n) and
-- the control screens (85n), all below 1000 as the code keeps its system rows; per-object rows (entities,
-- queries, reports, business and document monitors) come with their design.
INSERT INTO functionality (fnc_id_auto, fnc_name, fnc_title, fnc_id_father, fnc_order, fnc_type, fnc_url, fnc_all_env, reg_user) VALUES
	(1, 'EXECUTION', 'Execution', NULL, 1, 'F', NULL, 1, 'admin'),
	(31, 'PROCESS_CREATION', 'Start processes', 1, 1, 'F', NULL, 1, 'admin'),
	(32, 'PROCESS_ALTERATION', 'Alter processes', 1, 2, 'F', NULL, 1, 'admin'),
	(33, 'PROCESS_CANCELATION', 'Cancel processes', 1, 3, 'F', NULL, 1, 'admin'),
	(18, 'TASKS', 'Tasks', NULL, 2, 'F', NULL, 1, 'admin'),
	(19, 'TASKS_LIST', 'Tasks list', 18, 1, 'L', 'apia.taskslist.TasksListAction.run?action=init', 1, 'admin'),
	(20, 'ENTITIES', 'Entities', NULL, 3, 'F', NULL, 1, 'admin'),
	(23, 'MONITOR', 'Monitors', NULL, 4, 'F', NULL, 1, 'admin'),
	(231, 'MON_PROCESSES', 'Processes', 23, 1, 'L', 'apia.monitor.ProcessesAction.run?action=init', 1, 'admin'),
	(232, 'MON_TASKS', 'Tasks', 23, 2, 'L', 'apia.monitor.TasksAction.run?action=init', 1, 'admin'),
	(233, 'MON_DOCUMENTS', 'Documents', 23, 3, 'L', 'apia.monitor.MonitorDocumentAction.run?action=init', 1, 'admin'),
	(234, 'MON_DOCUMENTS_ADM', 'Documents administration', 23, 4, 'L', 'apia.monitor.ABMDocumentAction.run?action=init', 1, 'admin'),
	(235, 'MON_NOTIFICATIONS', 'Notifications', 23, 5, 'L', 'apia.monitor.NotificationsAction.run?action=init', 1, 'admin'),
	(236, 'MON_BROADCASTS', 'Broadcasts', 23, 6, 'L', 'apia.monitor.BroadcastAction.run?action=init', 1, 'admin'),
	(237, 'MON_SEND_BROADCAST', 'Send broadcast', 23, 7, 'L', 'apia.monitor.SendBroadcastAction.run?action=init', 1, 'admin'),
	(238, 'MON_CHAT', 'Chat', 23, 8, 'L', 'apia.monitor.ChatAction.run?action=init', 1, 'admin'),
	(239, 'MON_DOCUMENTS_LOCKED', 'Documents (locks)', 23, 9, 'L', 'apia.monitor.old.MonitorDocumentsAction.run?action=init', 1, 'admin'),
	(25, 'QUERIES', 'Queries', NULL, 5, 'F', NULL, 1, 'admin'),
	(52, 'QUERIES_OFFLINE', 'Off-line queries', NULL, 6, 'F', NULL, 1, 'admin'),
	(142, 'REPORTS', 'Reports', NULL, 7, 'F', NULL, 1, 'admin'),
	(85, 'CONTROL', 'Control', NULL, 9, 'F', NULL, 1, 'admin'),
	(851, 'CTL_AUDITTSKSCHEDULER', 'Task scheduler audit', 85, 1, 'L', 'apia.control.AuditTskSchedulerAction.run?action=init', 1, 'admin'),
	(852, 'CTL_LOGANALYZER', 'Log analyzer', 85, 2, 'L', 'apia.control.LogAnalyzerAction.run?action=init', 1, 'admin'),
	(853, 'CTL_PROCESSESADHOC', 'Ad hoc tasks', 85, 3, 'L', 'apia.control.ProcessesAdhocAction.run?action=init', 1, 'admin'),
	(854, 'CTL_PROCESSESFINALIZE', 'Finalize processes', 85, 4, 'L', 'apia.control.ProcessesFinalizeAction.run?action=init', 1, 'admin'),
	(855, 'CTL_PROCESSESPRIORITY', 'Process priority', 85, 5, 'L', 'apia.control.ProcessesPriorityAction.run?action=init', 1, 'admin'),
	(856, 'CTL_PROCESSESROLLBACK', 'Process rollback', 85, 6, 'L', 'apia.control.ProcessesRollbackAction.run?action=init', 1, 'admin'),
	(857, 'CTL_PROCESSESSUSPEND', 'Suspend and resume processes', 85, 7, 'L', 'apia.control.ProcessesSuspendAction.run?action=init', 1, 'admin'),
	(858, 'CTL_QRYRESCHEDULETSKSCHEDULER', 'Task scheduler rescheduling', 85, 8, 'L', 'apia.control.QryRescheduleTskSchedulerAction.run?action=init', 1, 'admin'),
	(859, 'CTL_REASIGNROLES', 'Reassign roles', 85, 9, 'L', 'apia.control.ReasignRolesAction.run?action=init', 1, 'admin'),
	(860, 'CTL_REASIGNTASKS', 'Reassign tasks', 85, 10, 'L', 'apia.control.ReasignTasksAction.run?action=init', 1, 'admin'),
	(861, 'CTL_RELEASETASKS', 'Release tasks', 85, 11, 'L', 'apia.control.ReleaseTasksAction.run?action=init', 1, 'admin'),
	(862, 'CTL_USERSSUBSTITUTE', 'User substitutes', 85, 12, 'L', 'apia.control.UsersSubstituteAction.run?action=init', 1, 'admin')
	ON CONFLICT DO NOTHING;
INSERT INTO prf_functionality (prf_id, fnc_id, reg_user)
	SELECT 1, fnc_id_auto, 'admin' FROM functionality WHERE fnc_id_auto IN (1, 18, 19, 20, 23, 25, 31, 32, 33, 52, 85, 142)
		OR fnc_id_auto BETWEEN 231 AND 239 OR fnc_id_auto BETWEEN 851 AND 862
	ON CONFLICT DO NOTHING;
-- end of issue 19

-- issue 22: the old UI's run-time screens with a fixed address (*.do): the task inbox, the process
-- operations, notifications, the monitors, the query design and the task schedulers' bookings, in a
-- folder of their own, granted to the administrator's profile; addresses as issue 20's rows give them
-- (the frame with the screen in url). Processes to start, alter or cancel, user queries, entities and
-- business monitors get their rows when they are designed.
INSERT INTO functionality (fnc_id_auto, fnc_name, fnc_title, fnc_id_father, fnc_order, fnc_type, fnc_url, fnc_all_env, reg_user) VALUES
	(400, 'OLD_EXECUTION', 'Execution and queries (*.do)', NULL, 22, 'F', NULL, 1, 'admin'),
	(401, 'OLD_TASKS', 'Tasks', 400, 1, 'L', 'frames/frames.jsp?url=execution.TasksListAction.do?action=init', 1, 'admin'),
	(402, 'OLD_WORK_RESUME', 'Work summary', 400, 2, 'L', 'frames/frames.jsp?url=execution.UserWorkResumeAction.do?action=init', 1, 'admin'),
	(403, 'OLD_NOTIFICATIONS', 'Notifications', 400, 3, 'L', 'frames/frames.jsp?url=execution.NotificationAction.do?action=init', 1, 'admin'),
	(404, 'OLD_PRIORITY', 'Process priority', 400, 4, 'L', 'frames/frames.jsp?url=execution.ProPriorityAction.do?action=init', 1, 'admin'),
	(405, 'OLD_SUSPENSION', 'Process suspension', 400, 5, 'L', 'frames/frames.jsp?url=execution.ProSuspendAction.do?action=init', 1, 'admin'),
	(406, 'OLD_ROLLBACK', 'Process rollback', 400, 6, 'L', 'frames/frames.jsp?url=execution.ProRollbackAction.do?action=init', 1, 'admin'),
	(407, 'OLD_ADHOC', 'Ad hoc work', 400, 7, 'L', 'frames/frames.jsp?url=execution.ProRollbackAction.do?action=init&adhoc=true', 1, 'admin'),
	(408, 'OLD_REASSIGN', 'Task reassignment', 400, 8, 'L', 'frames/frames.jsp?url=execution.TaskReasignAction.do?action=init', 1, 'admin'),
	(409, 'OLD_RELEASE', 'Task release', 400, 9, 'L', 'frames/frames.jsp?url=execution.TasksReleaseAction.do?action=init', 1, 'admin'),
	(410, 'OLD_MON_PROCESSES', 'Process monitor', 400, 10, 'L', 'frames/frames.jsp?url=query.MonitorProcessesAction.do?action=init', 1, 'admin'),
	(411, 'OLD_MON_TASKS', 'Task monitor', 400, 11, 'L', 'frames/frames.jsp?url=query.MonitorTasksAction.do?action=init', 1, 'admin'),
	(412, 'OLD_MON_ENTITIES', 'Entity monitor', 400, 12, 'L', 'frames/frames.jsp?url=query.MonitorEntityAction.do?action=init', 1, 'admin'),
	(413, 'OLD_MON_DOCUMENTS', 'Document monitor', 400, 13, 'L', 'frames/frames.jsp?url=query.MonitorDocumentsAction.do?action=init', 1, 'admin'),
	(414, 'OLD_MON_LOCKED_DOCS', 'Locked documents', 400, 14, 'L', 'frames/frames.jsp?url=query.MonitorBlockedDocumentsAction.do?action=init', 1, 'admin'),
	(415, 'OLD_MON_CHAT', 'Chat monitor', 400, 15, 'L', 'frames/frames.jsp?url=query.MonitorChatAction.do?action=init', 1, 'admin'),
	(416, 'OLD_BROADCAST', 'Broadcast message', 400, 16, 'L', 'frames/frames.jsp?url=query.BroadcastChatAction.do?action=init', 1, 'admin'),
	(417, 'OLD_BROADCASTS', 'Broadcast messages sent', 400, 17, 'L', 'frames/frames.jsp?url=query.BroadcastMonitorChatAction.do?action=init', 1, 'admin'),
	(418, 'OLD_QUERIES', 'Query design', 400, 18, 'L', 'frames/frames.jsp?url=query.AdministrationAction.do?action=init', 1, 'admin'),
	(419, 'OLD_TSK_SCH_QUERY', 'Task scheduler bookings', 400, 19, 'L', 'frames/frames.jsp?url=query.TaskSchedulerMonitorAction.do?action=query', 1, 'admin'),
	(420, 'OLD_TSK_SCH_AUDIT', 'Task scheduler log', 400, 20, 'L', 'frames/frames.jsp?url=query.TaskSchedulerMonitorAction.do?action=audit', 1, 'admin')
	ON CONFLICT DO NOTHING;
INSERT INTO prf_functionality (prf_id, fnc_id, reg_user)
	SELECT 1, fnc_id_auto, 'admin' FROM functionality WHERE fnc_id_auto BETWEEN 400 AND 420
	ON CONFLICT DO NOTHING;
-- end of issue 22

-- issue 23: the messages of the web service's answers (ApiaWSException.getResult and
-- ApiaAutogeneratedWSExecution read label ApiaWS<code> of the default label set and language;
-- <TOKn> takes the n-th argument), worded after the code's constants
INSERT INTO labels (lbl_set_id, lbl_id, lang_id, lbl_name, reg_user) VALUES
	(1, 'ApiaWS0', 3, 'OK', 'admin'),
	(1, 'ApiaWS1', 3, 'The user <TOK1> does not exist', 'admin'),
	(1, 'ApiaWS2', 3, 'Incorrect user password', 'admin'),
	(1, 'ApiaWS3', 3, 'The environment <TOK1> does not exist', 'admin'),
	(1, 'ApiaWS4', 3, 'The process <TOK1> does not exist', 'admin'),
	(1, 'ApiaWS5', 3, 'The entity <TOK1> does not exist', 'admin'),
	(1, 'ApiaWS6', 3, 'The process instance <TOK1> <TOK2> does not exist', 'admin'),
	(1, 'ApiaWS7', 3, 'The entity instance <TOK1> <TOK2> does not exist', 'admin'),
	(1, 'ApiaWS8', 3, 'The business class <TOK1> does not exist', 'admin'),
	(1, 'ApiaWS9', 3, 'The query <TOK1> does not exist', 'admin'),
	(1, 'ApiaWS10', 3, 'Invalid attribute <TOK1>', 'admin'),
	(1, 'ApiaWS11', 3, 'The attribute <TOK1> has not a valid format', 'admin'),
	(1, 'ApiaWS12', 3, 'Invalid parameter <TOK1> of the business class <TOK2>', 'admin'),
	(1, 'ApiaWS13', 3, 'Invalid parameter <TOK1> of the query <TOK2>', 'admin'),
	(1, 'ApiaWS14', 3, 'Mandatory data is missing', 'admin'),
	(1, 'ApiaWS15', 3, 'The environment specified is wrong', 'admin'),
	(1, 'ApiaWS16', 3, 'The user already exists', 'admin'),
	(1, 'ApiaWS17', 3, 'Invalid email format', 'admin'),
	(1, 'ApiaWS18', 3, 'Invalid login', 'admin'),
	(1, 'ApiaWS19', 3, 'The profile has dependencies and cannot be removed', 'admin'),
	(1, 'ApiaWS20', 3, 'The group has dependencies and cannot be removed', 'admin'),
	(1, 'ApiaWS98', 3, 'Web service error', 'admin'),
	(1, 'ApiaWS99', 3, 'System error', 'admin'),
	(1, 'ApiaWS100', 3, 'The entity instance <TOK1> <TOK2> does not exist', 'admin'),
	(1, 'ApiaWS101', 3, 'The process instance <TOK1> <TOK2> does not exist', 'admin'),
	(1, 'ApiaWS102', 3, 'The attribute <TOK1> does not exist', 'admin'),
	(1, 'ApiaWS103', 3, 'OK', 'admin');
-- end of issue 23

-- issue 21: the old UI's design screens (administration.*, analitic, biDesigner; *.do), in a folder of
-- their own, granted to the administrator's profile; as in issue 20, the row's address opens the frame
-- with the screen in url, so that its class name is the action that DogmaActionServlet allows; below 1000 as
-- the code keeps its system rows.
INSERT INTO functionality (fnc_id_auto, fnc_name, fnc_title, fnc_id_father, fnc_order, fnc_type, fnc_url, fnc_all_env, reg_user) VALUES
	(500, 'OLD_DESIGN', 'Design (*.do)', NULL, 21, 'F', NULL, 1, 'admin'),
	(501, 'OLD_DSG_CALENDARS', 'Calendars', 500, 1, 'L', 'frames/frames.jsp?url=administration.CalendarAction.do?action=init', 1, 'admin'),
	(502, 'OLD_DSG_CLASSIFICATIONS', 'Classifications', 500, 2, 'L', 'frames/frames.jsp?url=administration.ClasificationsAction.do?action=init', 1, 'admin'),
	(503, 'OLD_DSG_CONNECTIONS', 'Connections', 500, 3, 'L', 'frames/frames.jsp?url=administration.ConnectionsAction.do?action=init', 1, 'admin'),
	(504, 'OLD_DSG_DATA_DICTIONARY', 'Data dictionary', 500, 4, 'L', 'frames/frames.jsp?url=administration.DataDictionaryAction.do?action=init', 1, 'admin'),
	(505, 'OLD_DSG_ENTITIES', 'Entities', 500, 5, 'L', 'frames/frames.jsp?url=administration.EntitiesAction.do?action=init', 1, 'admin'),
	(506, 'OLD_DSG_STATUSES', 'Entity statuses', 500, 6, 'L', 'frames/frames.jsp?url=administration.EntitiesStatusAction.do?action=init', 1, 'admin'),
	(507, 'OLD_DSG_FORMS', 'Forms', 500, 7, 'L', 'frames/frames.jsp?url=administration.FormAction.do?action=init', 1, 'admin'),
	(508, 'OLD_DSG_ROLES', 'Roles', 500, 8, 'L', 'frames/frames.jsp?url=administration.RolAction.do?action=init', 1, 'admin'),
	(509, 'OLD_DSG_TASKS', 'Tasks', 500, 9, 'L', 'frames/frames.jsp?url=administration.TasksAction.do?action=init', 1, 'admin'),
	(510, 'OLD_DSG_PROCESSES', 'Processes', 500, 10, 'L', 'frames/frames.jsp?url=administration.ProcessAction.do?action=init', 1, 'admin'),
	(511, 'OLD_DSG_BPMN', 'BPMN processes', 500, 11, 'L', 'frames/frames.jsp?url=administration.BPMNAction.do?action=init', 1, 'admin'),
	(512, 'OLD_DSG_ARTIFACTS', 'BPMN artifacts', 500, 12, 'L', 'frames/frames.jsp?url=administration.ArtifactAction.do?action=init', 1, 'admin'),
	(513, 'OLD_DSG_PROJECTS', 'Projects', 500, 13, 'L', 'frames/frames.jsp?url=administration.ProjectAction.do?action=init', 1, 'admin'),
	(514, 'OLD_DSG_REPORTS', 'Reports', 500, 14, 'L', 'frames/frames.jsp?url=administration.ReportAction.do?action=initReport', 1, 'admin'),
	(515, 'OLD_DSG_BUS_CLASSES', 'Business classes', 500, 15, 'L', 'frames/frames.jsp?url=administration.BusinessClassesAction.do?action=init', 1, 'admin'),
	(516, 'OLD_DSG_BUS_MONITORS', 'Business monitors', 500, 16, 'L', 'frames/frames.jsp?url=administration.MonitorBusinessAction.do?action=init', 1, 'admin'),
	(517, 'OLD_DSG_SCENARIOS', 'Simulation scenarios', 500, 17, 'L', 'frames/frames.jsp?url=administration.SimScenarioAction.do?action=initScenario', 1, 'admin'),
	(518, 'OLD_DSG_TSK_SCHEDULERS', 'Task schedulers', 500, 18, 'L', 'frames/frames.jsp?url=administration.TaskSchedulerAction.do?action=initTaskSch', 1, 'admin'),
	(519, 'OLD_DSG_DOCUMENTATION', 'Documentation', 500, 19, 'L', 'frames/frames.jsp?url=administration.DocumentationAction.do?action=init', 1, 'admin'),
	(520, 'OLD_DSG_IMAGES', 'Images', 500, 20, 'L', 'frames/frames.jsp?url=administration.ImagesAction.do?action=init', 1, 'admin'),
	(521, 'OLD_DSG_DATAWARE', 'Data warehouse', 500, 21, 'L', 'frames/frames.jsp?url=analitic.DatawareAction.do?action=init', 1, 'admin'),
	(522, 'OLD_DSG_CUBES', 'Cubes', 500, 22, 'L', 'frames/frames.jsp?url=biDesigner.CubeAction.do?action=initCube', 1, 'admin'),
	(523, 'OLD_DSG_DASHBOARDS', 'Dashboards', 500, 23, 'L', 'frames/frames.jsp?url=biDesigner.DashboardAction.do?action=initDashboard', 1, 'admin'),
	(524, 'OLD_DSG_WIDGETS', 'Widgets', 500, 24, 'L', 'frames/frames.jsp?url=biDesigner.WidgetAction.do?action=initWidget', 1, 'admin')
	ON CONFLICT DO NOTHING;
INSERT INTO prf_functionality (prf_id, fnc_id, reg_user)
	SELECT 1, fnc_id_auto, 'admin' FROM functionality WHERE fnc_id_auto BETWEEN 500 AND 524
	ON CONFLICT DO NOTHING;
-- end of issue 21

-- Id counters (GenericDAO.getNextId) above the fixed ids of the rows seeded here, so that
-- ObjectIDGenerator goes on from them; languages and functionalities made in the administration
-- go on above the system range (below 1000, which LanguagesBean and FunctionalitiesBean keep read-only)
INSERT INTO obj_id_counter (obj_type, current_id)
	SELECT 'LanguageVo', GREATEST(COALESCE(MAX(lang_id_auto), 0), 1000) FROM language
	UNION ALL SELECT 'LblSetVo', COALESCE(MAX(lbl_set_id_auto), 0) FROM lbl_set
	UNION ALL SELECT 'EnvironmentVo', COALESCE(MAX(env_id_auto), 0) FROM environment
	UNION ALL SELECT 'ProfileVo', COALESCE(MAX(prf_id_auto), 0) FROM profile
	UNION ALL SELECT 'FunctionalityVo', GREATEST(999, MAX(fnc_id_auto)) FROM functionality;
-- issue 20: the functionalities made on the screens get ids from 1000 up (FunctionalityBean.remove refuses
-- the system's, 1 to 999); menu rows seeded without flags show in the global and the environments' functionality
-- trees (FunctionalityVo FLAG_SHOW_ALL_ENV 4, FLAG_SHOW_ON_ENV 5), as FunctionalityBean flags its new rows
UPDATE functionality SET fnc_flags = '000011' WHERE fnc_flags IS NULL;
-- issue 21: the BI schemas designed here (cubes of entities, processes, the cube designer) get ids from 6 up;
-- 1 to 5 are the application's own data warehouse schemas, which the viewer opens only with dw_process loaded
INSERT INTO obj_id_counter (obj_type, current_id) VALUES ('SchemasVo', 5) ON CONFLICT DO NOTHING;
-- issue 18: the cubes designed here get ids from 1000 up (CubeService.checkDelete refuses to delete the
-- system's cubes, 1 to 999, as "has dependencies")
INSERT INTO obj_id_counter (obj_type, current_id) VALUES ('CubesVo', 999) ON CONFLICT DO NOTHING;
