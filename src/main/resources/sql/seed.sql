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

-- issue 20: the old UI's security, configuration and scheduler screens (*.do), in a folder of their
-- own, granted to the administrator's profile. The row's address opens the old UI's frame with the
-- screen in url, so that the class name that LoginService.getActionsAllow reads off it (between the
-- first "=" and ".do") is the action that DogmaActionServlet allows.
INSERT INTO functionality (fnc_id_auto, fnc_name, fnc_title, fnc_id_father, fnc_order, fnc_type, fnc_url, fnc_all_env, reg_user) VALUES
	(2000, 'OLD_SECURITY', 'Security and configuration (*.do)', NULL, 20, 'F', NULL, 1, 'admin'),
	(2001, 'OLD_USERS', 'Users', 2000, 1, 'L', 'frames/frames.jsp?url=security.UserAction.do?action=init', 1, 'admin'),
	(2002, 'OLD_GROUPS', 'Groups', 2000, 2, 'L', 'frames/frames.jsp?url=security.GroupsAction.do?action=init', 1, 'admin'),
	(2003, 'OLD_HIERARCHY', 'Group hierarchy', 2000, 3, 'L', 'frames/frames.jsp?url=security.GroupHierarchyAction.do?action=init', 1, 'admin'),
	(2004, 'OLD_PROFILES', 'Profiles', 2000, 4, 'L', 'frames/frames.jsp?url=security.ProfilesAction.do?action=init', 1, 'admin'),
	(2005, 'OLD_FUNCTIONALITIES', 'Functionalities', 2000, 5, 'L', 'frames/frames.jsp?url=security.FunctionalityAction.do?action=init', 1, 'admin'),
	(2006, 'OLD_ENVIRONMENTS', 'Environments', 2000, 6, 'L', 'frames/frames.jsp?url=security.EnvironmentsAction.do?action=init', 1, 'admin'),
	(2007, 'OLD_LABELS', 'Label sets', 2000, 7, 'L', 'frames/frames.jsp?url=security.LabelsAction.do?action=init', 1, 'admin'),
	(2008, 'OLD_LANGUAGES', 'Languages', 2000, 8, 'L', 'frames/frames.jsp?url=security.LanguageAction.do?action=init', 1, 'admin'),
	(2009, 'OLD_MESSAGES', 'Environment messages', 2000, 9, 'L', 'frames/frames.jsp?url=security.MessagesAction.do?action=init', 1, 'admin'),
	(2010, 'OLD_CHANGE_PWD', 'Change password', 2000, 10, 'L', 'frames/frames.jsp?url=security.ChangePwdAction.do?action=init', 1, 'admin'),
	(2011, 'OLD_RESET_PWD', 'Reset passwords', 2000, 11, 'L', 'frames/frames.jsp?url=security.ResetPwdAction.do?action=init', 1, 'admin'),
	(2012, 'OLD_CERTIFICATES', 'Digital certificates', 2000, 12, 'L', 'frames/frames.jsp?url=security.DigitalCertificatesAction.do?action=init', 1, 'admin'),
	(2013, 'OLD_TRANSLATIONS', 'Translations', 2000, 13, 'L', 'frames/frames.jsp?url=security.TranslationAction.do?action=init', 1, 'admin'),
	(2014, 'OLD_SUBSTITUTES', 'User substitutes', 2000, 14, 'L', 'frames/frames.jsp?url=security.UserSubstituteAction.do?action=initQuery', 1, 'admin'),
	(2015, 'OLD_ANALYZER', 'Log analyzer', 2000, 15, 'L', 'frames/frames.jsp?url=security.AnalyzerAction.do?action=init', 1, 'admin'),
	(2016, 'OLD_PARAMETERS', 'Global parameters', 2000, 16, 'L', 'frames/frames.jsp?url=configuration.ParametersAction.do?action=init', 1, 'admin'),
	(2017, 'OLD_ENV_PARAMETERS', 'Environment parameters', 2000, 17, 'L', 'frames/frames.jsp?url=configuration.EnvParametersAction.do?action=init', 1, 'admin'),
	(2018, 'OLD_STYLES', 'Styles', 2000, 18, 'L', 'frames/frames.jsp?url=configuration.StylesAction.do?action=init', 1, 'admin'),
	(2019, 'OLD_WEB_SERVICES', 'Web services', 2000, 19, 'L', 'frames/frames.jsp?url=configuration.WsAction.do?action=init', 1, 'admin'),
	(2020, 'OLD_SCHEDULER', 'Scheduler', 2000, 20, 'L', 'frames/frames.jsp?url=scheduler.SchedulerAction.do?action=init', 1, 'admin')
	ON CONFLICT DO NOTHING;
INSERT INTO prf_functionality (prf_id, fnc_id, reg_user)
	SELECT 1, fnc_id_auto, 'admin' FROM functionality WHERE fnc_id_auto BETWEEN 2000 AND 2020
	ON CONFLICT DO NOTHING;
-- end of issue 20

-- issue 21: the old UI's design screens (administration.*, analitic, biDesigner; *.do), in a folder of
-- their own, granted to the administrator's profile; as in issue 20, the row's address opens the frame
-- with the screen in url, so that its class name is the action that DogmaActionServlet allows.
INSERT INTO functionality (fnc_id_auto, fnc_name, fnc_title, fnc_id_father, fnc_order, fnc_type, fnc_url, fnc_all_env, reg_user) VALUES
	(2100, 'OLD_DESIGN', 'Design (*.do)', NULL, 21, 'F', NULL, 1, 'admin'),
	(2101, 'OLD_DSG_CALENDARS', 'Calendars', 2100, 1, 'L', 'frames/frames.jsp?url=administration.CalendarAction.do?action=init', 1, 'admin'),
	(2102, 'OLD_DSG_CLASSIFICATIONS', 'Classifications', 2100, 2, 'L', 'frames/frames.jsp?url=administration.ClasificationsAction.do?action=init', 1, 'admin'),
	(2103, 'OLD_DSG_CONNECTIONS', 'Connections', 2100, 3, 'L', 'frames/frames.jsp?url=administration.ConnectionsAction.do?action=init', 1, 'admin'),
	(2104, 'OLD_DSG_DATA_DICTIONARY', 'Data dictionary', 2100, 4, 'L', 'frames/frames.jsp?url=administration.DataDictionaryAction.do?action=init', 1, 'admin'),
	(2105, 'OLD_DSG_ENTITIES', 'Entities', 2100, 5, 'L', 'frames/frames.jsp?url=administration.EntitiesAction.do?action=init', 1, 'admin'),
	(2106, 'OLD_DSG_STATUSES', 'Entity statuses', 2100, 6, 'L', 'frames/frames.jsp?url=administration.EntitiesStatusAction.do?action=init', 1, 'admin'),
	(2107, 'OLD_DSG_FORMS', 'Forms', 2100, 7, 'L', 'frames/frames.jsp?url=administration.FormAction.do?action=init', 1, 'admin'),
	(2108, 'OLD_DSG_ROLES', 'Roles', 2100, 8, 'L', 'frames/frames.jsp?url=administration.RolAction.do?action=init', 1, 'admin'),
	(2109, 'OLD_DSG_TASKS', 'Tasks', 2100, 9, 'L', 'frames/frames.jsp?url=administration.TasksAction.do?action=init', 1, 'admin'),
	(2110, 'OLD_DSG_PROCESSES', 'Processes', 2100, 10, 'L', 'frames/frames.jsp?url=administration.ProcessAction.do?action=init', 1, 'admin'),
	(2111, 'OLD_DSG_BPMN', 'BPMN processes', 2100, 11, 'L', 'frames/frames.jsp?url=administration.BPMNAction.do?action=init', 1, 'admin'),
	(2112, 'OLD_DSG_ARTIFACTS', 'BPMN artifacts', 2100, 12, 'L', 'frames/frames.jsp?url=administration.ArtifactAction.do?action=init', 1, 'admin'),
	(2113, 'OLD_DSG_PROJECTS', 'Projects', 2100, 13, 'L', 'frames/frames.jsp?url=administration.ProjectAction.do?action=init', 1, 'admin'),
	(2114, 'OLD_DSG_REPORTS', 'Reports', 2100, 14, 'L', 'frames/frames.jsp?url=administration.ReportAction.do?action=initReport', 1, 'admin'),
	(2115, 'OLD_DSG_BUS_CLASSES', 'Business classes', 2100, 15, 'L', 'frames/frames.jsp?url=administration.BusinessClassesAction.do?action=init', 1, 'admin'),
	(2116, 'OLD_DSG_BUS_MONITORS', 'Business monitors', 2100, 16, 'L', 'frames/frames.jsp?url=administration.MonitorBusinessAction.do?action=init', 1, 'admin'),
	(2117, 'OLD_DSG_SCENARIOS', 'Simulation scenarios', 2100, 17, 'L', 'frames/frames.jsp?url=administration.SimScenarioAction.do?action=initScenario', 1, 'admin'),
	(2118, 'OLD_DSG_TSK_SCHEDULERS', 'Task schedulers', 2100, 18, 'L', 'frames/frames.jsp?url=administration.TaskSchedulerAction.do?action=initTaskSch', 1, 'admin'),
	(2119, 'OLD_DSG_DOCUMENTATION', 'Documentation', 2100, 19, 'L', 'frames/frames.jsp?url=administration.DocumentationAction.do?action=init', 1, 'admin'),
	(2120, 'OLD_DSG_IMAGES', 'Images', 2100, 20, 'L', 'frames/frames.jsp?url=administration.ImagesAction.do?action=init', 1, 'admin'),
	(2121, 'OLD_DSG_DATAWARE', 'Data warehouse', 2100, 21, 'L', 'frames/frames.jsp?url=analitic.DatawareAction.do?action=init', 1, 'admin'),
	(2122, 'OLD_DSG_CUBES', 'Cubes', 2100, 22, 'L', 'frames/frames.jsp?url=biDesigner.CubeAction.do?action=initCube', 1, 'admin'),
	(2123, 'OLD_DSG_DASHBOARDS', 'Dashboards', 2100, 23, 'L', 'frames/frames.jsp?url=biDesigner.DashboardAction.do?action=initDashboard', 1, 'admin'),
	(2124, 'OLD_DSG_WIDGETS', 'Widgets', 2100, 24, 'L', 'frames/frames.jsp?url=biDesigner.WidgetAction.do?action=initWidget', 1, 'admin')
	ON CONFLICT DO NOTHING;
INSERT INTO prf_functionality (prf_id, fnc_id, reg_user)
	SELECT 1, fnc_id_auto, 'admin' FROM functionality WHERE fnc_id_auto BETWEEN 2100 AND 2124
	ON CONFLICT DO NOTHING;
-- The ids below 1000 of tasks, processes and reports belong to the product's own (the lists show those
-- from 1000 on: TaskDAO, ProcessDAO_Pgr, ReportFilterVo), so the designed ones are numbered from 1000.
INSERT INTO obj_id_counter (obj_type, current_id) VALUES ('TaskVo', 999), ('ProcessVo', 999), ('ReportVo', 999)
	ON CONFLICT DO NOTHING;
-- end of issue 21

-- Id counters (GenericDAO.getNextId) above the fixed ids of the rows seeded here, so that
-- ObjectIDGenerator goes on from them
INSERT INTO obj_id_counter (obj_type, current_id)
	SELECT 'LanguageVo', COALESCE(MAX(lang_id_auto), 0) FROM language
	UNION ALL SELECT 'LblSetVo', COALESCE(MAX(lbl_set_id_auto), 0) FROM lbl_set
	UNION ALL SELECT 'EnvironmentVo', COALESCE(MAX(env_id_auto), 0) FROM environment
	UNION ALL SELECT 'ProfileVo', COALESCE(MAX(prf_id_auto), 0) FROM profile
	UNION ALL SELECT 'FunctionalityVo', COALESCE(MAX(fnc_id_auto), 0) FROM functionality;
