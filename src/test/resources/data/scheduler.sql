-- A business class and its schedule (ScheduledBusinessClassTest): SCH_MARK (a user class, type P,
-- com.talvalor.automatic.ScheduledMark of the tests) scheduled once, a minute ago
DELETE FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = 990001;
DELETE FROM bus_class WHERE bus_cla_id_auto = 990001;
INSERT INTO bus_class (env_id, bus_cla_id_auto, bus_cla_name, bus_cla_desc, bus_cla_type, bus_cla_executable, bus_cla_flags, reg_user)
	VALUES (1, 990001, 'SCH_MARK', 'Marks that the scheduler ran it', 'P', 'com.talvalor.automatic.ScheduledMark', '0000000000', 'admin');
INSERT INTO sch_bus_cla_activity (env_id, sch_bus_cla_id_auto, sch_name, bus_cla_id, periodicity, first_execution, sch_act_status, sch_flags, sch_bus_cla_priority, reg_user)
	VALUES (1, 990001, 'SCH_MARK_ONCE', 990001, 'once', CURRENT_TIMESTAMP - INTERVAL '1 minute', 0, '0000000000', 1, 'admin');
-- A process instance whose warning and overdue dates have passed (ProcessProcess marks its alerts),
-- and its task SCH_CHECK, ready, whose own dates have passed too (TaskProcess marks its alerts)
DELETE FROM pro_ele_instance WHERE pro_inst_id = 990001;
DELETE FROM pro_instance WHERE pro_inst_id_auto = 990001;
DELETE FROM pro_element WHERE pro_id = 990002;
DELETE FROM task WHERE tsk_id_auto = 990002;
DELETE FROM process WHERE pro_id_auto = 990002;
INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_type, pro_flags, reg_user)
	VALUES (1, 990002, 1, 'SCH_CLAIM', 'Claim', 'P', '0000000000', 'admin');
INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_inst_name_pre, pro_inst_name_num, pro_id, pro_ver_id, pro_inst_create_user, pro_inst_create_date, pro_inst_status, pro_inst_warn_date, pro_inst_overdue_date, reg_user)
	VALUES (1, 990001, 'CLM', 1, 990002, 1, 'admin', CURRENT_TIMESTAMP - INTERVAL '3 days', 'R', CURRENT_TIMESTAMP - INTERVAL '2 days', CURRENT_TIMESTAMP - INTERVAL '1 day', 'admin');
INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title, tsk_flags, reg_user) VALUES (1, 990002, 'SCH_CHECK', 'Check', '0000000000', 'admin');
INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, tsk_id, reg_user) VALUES (1, 990002, 1, 1, 990002, 'admin');
INSERT INTO pro_ele_instance (env_id, pro_inst_id, pro_ele_inst_id_auto, pro_ele_inst_status, pro_ele_inst_date_ready, pro_id, pro_ver_id, pro_ele_id, pro_inst_warn_date, pro_inst_overdue_date, reg_user)
	VALUES (1, 990001, 1, 'R', CURRENT_TIMESTAMP - INTERVAL '3 days', 990002, 1, 1, CURRENT_TIMESTAMP - INTERVAL '2 days', CURRENT_TIMESTAMP - INTERVAL '1 day', 'admin');
