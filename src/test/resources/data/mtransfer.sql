-- Message transfer through a shared folder (MessageTransferDocumentsTest), one database for both
-- sides: the channel MT_FOLDER (SharedFolderConnector), the remote application APIA (the name
-- that this installation gives itself in application_parameter) with its channel, the same
-- channel published, the message model MT_MODEL whose action runs the business class MT_RECEIVED,
-- and that class enabled for APIA. ${folder} is the shared folder.
INSERT INTO transfer_channel (env_id, tra_cha_id_auto, tra_cha_name, tra_cha_is_syncr, tra_cha_executable, reg_user)
	VALUES (1, 9702, 'MT_FOLDER', 0, 'com.dranenor.testconnectors.fs.SharedFolderConnector', 'admin');
INSERT INTO remote_application (rem_app_id_auto, rem_app_name_code, rem_app_ip_host, rem_app_port_host, rem_app_is_apia, rem_app_ctx_host, rem_app_certificate, reg_user)
	VALUES (9702, 'APIA', 'localhost', 8080, 1, '/', '', 'admin');
INSERT INTO remote_channel (env_id, rem_cha_id_auto, rem_app_id, tra_cha_id, rem_cha_port, rem_cha_environment, reg_user)
	VALUES (1, 9702, 9702, 9702, 0, 'DEFAULT', 'admin');
INSERT INTO rem_cha_info_param (env_id, rem_cha_info_par_id_auto, rem_cha_id, rem_cha_info_par_ide, rem_cha_info_par_value, reg_user)
	VALUES (1, 9702, 9702, 'baseFolder', '${folder}', 'admin');
INSERT INTO published_channel (env_id, pub_cha_id_auto, tra_cha_id, pub_cha_port, pub_cha_status, reg_user)
	VALUES (1, 9702, 9702, 0, '', 'admin');
INSERT INTO pub_cha_info_parameter (env_id, pub_cha_inf_par_id_auto, pub_cha_id, pub_cha_info_par_ide, pub_cha_info_par_value, pub_cha_info_par_share_value, reg_user)
	VALUES (1, 9702, 9702, 'baseFolder', '${folder}', 'true', 'admin');
INSERT INTO message_model (env_id, mes_mod_id_auto, mes_mod_name, mes_mod_description, reg_user)
	VALUES (1, 9702, 'MT_MODEL', 'Runs MT_RECEIVED on the other side', 'admin');
INSERT INTO mes_mod_action (env_id, mes_mod_action_id_auto, mes_mod_id, mes_mod_act_type_id, mes_mod_action_element_ide, reg_user)
	VALUES (1, 9702, 9702, 4, 'MT_RECEIVED', 'admin');
INSERT INTO bus_class (env_id, bus_cla_id_auto, bus_cla_name, bus_cla_desc, bus_cla_type, bus_cla_executable, bus_cla_flags, reg_user)
	VALUES (1, 9702, 'MT_RECEIVED', 'Marks that a transferred message ran it', 'P', 'com.dranenor.MessageTransferDocumentsTest$Received', '0000000000', 'admin');
INSERT INTO enable_object (env_id, mes_mod_act_type_id, ena_obj_element_ide, ena_obj_security_flag, reg_user)
	VALUES (1, 4, 'MT_RECEIVED', '00000', 'admin');
INSERT INTO ena_obj_remote_app (env_id, mes_mod_act_type_id, ena_obj_element_ide, rem_app_id, reg_user)
	VALUES (1, 4, 'MT_RECEIVED', 9702, 'admin');
-- The models MT_PRO_MODEL (type 1: starts the process MT_PRO, a creation process of the entity MT_ENT
-- whose one task waits in a pool of admin) and MT_ENT_MODEL (type 2: creates an instance of MT_ENT),
-- both objects enabled for APIA
INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title) VALUES (1, 9702, 'MT_ENT', 'Transferred entity');
INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action) VALUES (1, 9702, 1, 'MT_PRO', 'Transferred process', 'C');
INSERT INTO bus_ent_process (env_id, pro_id, pro_ver_id, bus_ent_id, reg_user) VALUES (1, 9702, 1, 9702, 'admin');
INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title) VALUES (1, 9702, 'MT_TSK', 'Transferred task');
INSERT INTO pool (pool_id_auto, pool_name) VALUES (9702, 'MT_POOL');
INSERT INTO usr_pool (usr_login, pool_id) VALUES ('admin', 9702);
INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, pro_ele_start, pro_ele_end, tsk_id) VALUES (1, 9702, 1, 1, 1, NULL, NULL), (1, 9702, 1, 2, NULL, NULL, 9702), (1, 9702, 1, 3, NULL, 1, NULL);
INSERT INTO pro_ele_dependency (env_id, pro_id, pro_ver_id, pro_ele_id_from, pro_ele_id_to) VALUES (1, 9702, 1, 1, 2), (1, 9702, 1, 2, 3);
INSERT INTO pro_ele_pool (env_id, pro_id, pro_ver_id, pro_ele_id, pool_id) VALUES (1, 9702, 1, 2, 9702);
INSERT INTO message_model (env_id, mes_mod_id_auto, mes_mod_name, mes_mod_description, reg_user)
	VALUES (1, 9703, 'MT_PRO_MODEL', 'Starts MT_PRO on the other side', 'admin'), (1, 9704, 'MT_ENT_MODEL', 'Creates an MT_ENT on the other side', 'admin');
INSERT INTO mes_mod_action (env_id, mes_mod_action_id_auto, mes_mod_id, mes_mod_act_type_id, mes_mod_action_element_ide, reg_user)
	VALUES (1, 9703, 9703, 1, 'MT_PRO', 'admin'), (1, 9704, 9704, 2, 'MT_ENT', 'admin');
INSERT INTO enable_object (env_id, mes_mod_act_type_id, ena_obj_element_ide, ena_obj_security_flag, reg_user)
	VALUES (1, 1, 'MT_PRO', '00000', 'admin'), (1, 2, 'MT_ENT', '00000', 'admin');
INSERT INTO ena_obj_remote_app (env_id, mes_mod_act_type_id, ena_obj_element_ide, rem_app_id, reg_user)
	VALUES (1, 1, 'MT_PRO', 9702, 'admin'), (1, 2, 'MT_ENT', 9702, 'admin');
