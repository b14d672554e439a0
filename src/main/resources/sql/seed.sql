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
-- end of issue 20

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

-- Id counters (GenericDAO.getNextId) above the fixed ids of the rows seeded here, so that
-- ObjectIDGenerator goes on from them
INSERT INTO obj_id_counter (obj_type, current_id)
	SELECT 'LanguageVo', COALESCE(MAX(lang_id_auto), 0) FROM language
	UNION ALL SELECT 'LblSetVo', COALESCE(MAX(lbl_set_id_auto), 0) FROM lbl_set
	UNION ALL SELECT 'EnvironmentVo', COALESCE(MAX(env_id_auto), 0) FROM environment
	UNION ALL SELECT 'ProfileVo', COALESCE(MAX(prf_id_auto), 0) FROM profile
	UNION ALL SELECT 'FunctionalityVo', COALESCE(MAX(fnc_id_auto), 0) FROM functionality;
