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

-- Id counters (GenericDAO.getNextId) above the fixed ids of the rows seeded here, so that
-- ObjectIDGenerator goes on from them
INSERT INTO obj_id_counter (obj_type, current_id)
	SELECT 'LanguageVo', COALESCE(MAX(lang_id_auto), 0) FROM language
	UNION ALL SELECT 'LblSetVo', COALESCE(MAX(lbl_set_id_auto), 0) FROM lbl_set
	UNION ALL SELECT 'EnvironmentVo', COALESCE(MAX(env_id_auto), 0) FROM environment
	UNION ALL SELECT 'ProfileVo', COALESCE(MAX(prf_id_auto), 0) FROM profile
	UNION ALL SELECT 'FunctionalityVo', COALESCE(MAX(fnc_id_auto), 0) FROM functionality;
