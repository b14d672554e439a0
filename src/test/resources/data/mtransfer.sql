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
