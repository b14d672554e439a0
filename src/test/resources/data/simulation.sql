-- A designed process and a simulation scenario over it (SimulationTest): pool SIM_CLERKS with two
-- users on a weekday calendar (9:00 to 17:00), process SIM_ORDER (start 1, task 2 of the pool,
-- end 3) created every 30 minutes, the task done in 20, ten instances in all
DELETE FROM pro_ele_scenario WHERE sim_sce_id = 990001;
DELETE FROM sim_sce_pool WHERE sim_sce_id = 990001;
DELETE FROM sim_sce_process WHERE sim_sce_id = 990001;
DELETE FROM sim_scenario WHERE sim_sce_id_auto = 990001;
DELETE FROM pro_ele_pool WHERE pro_id = 990001;
DELETE FROM pro_ele_dependency WHERE pro_id = 990001;
DELETE FROM pro_element WHERE pro_id = 990001;
DELETE FROM process WHERE pro_id_auto = 990001;
DELETE FROM task WHERE tsk_id_auto = 990001;
DELETE FROM pool WHERE pool_id_auto = 990001;
DELETE FROM calendar_laboral_days WHERE calendar_id = 990001;
DELETE FROM calendar WHERE calendar_id_auto = 990001;
INSERT INTO calendar (calendar_id_auto, calendar_name, calendar_desc, reg_user) VALUES (990001, 'SIM_WEEKDAYS', 'Monday to Friday, 9:00 to 17:00', 'admin');
INSERT INTO calendar_laboral_days (calendar_id, day, time_ini, time_fin, cant_hours, reg_user)
	SELECT 990001, d, 19, 35, 8, 'admin' FROM generate_series(2, 6) AS d;
INSERT INTO pool (pool_id_auto, pool_name, pool_desc, pool_generated, pool_sim_type, pool_sim_cal_id, pool_sim_cost_hour, pool_sim_cost_fixed, reg_user)
	VALUES (990001, 'SIM_CLERKS', 'Clerks of the simulation', 'N', 0, 990001, 10, 0, 'admin');
INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title, tsk_desc, reg_user) VALUES (1, 990001, 'SIM_REVIEW', 'Review', 'Review the order', 'admin');
INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_type, calendar_id, reg_user)
	VALUES (1, 990001, 1, 'SIM_ORDER', 'Order', 'P', 990001, 'admin');
INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, pro_ele_start, pro_ele_end, tsk_id, reg_user) VALUES
	(1, 990001, 1, 1, 1, NULL, NULL, 'admin'),
	(1, 990001, 1, 2, NULL, NULL, 990001, 'admin'),
	(1, 990001, 1, 3, NULL, 1, NULL, 'admin');
INSERT INTO pro_ele_dependency (env_id, pro_id, pro_ver_id, pro_ele_id_from, pro_ele_id_to, reg_user) VALUES
	(1, 990001, 1, 1, 2, 'admin'),
	(1, 990001, 1, 2, 3, 'admin');
INSERT INTO pro_ele_pool (env_id, pro_id, pro_ver_id, pro_ele_id, pool_id, reg_user) VALUES (1, 990001, 1, 2, 990001, 'admin');
INSERT INTO sim_scenario (env_id, sim_sce_id_auto, sim_sce_name, sim_sce_desc, sim_sce_start_date, sim_sce_end_insts, cal_id, reg_user)
	VALUES (1, 990001, 'SIM_TEN_ORDERS', 'Ten orders', TIMESTAMP '2024-03-04 09:00:00', 10, 990001, 'admin');
INSERT INTO sim_sce_process (env_id, sim_sce_id, pro_id, sspro_gen_type, sspro_gen_val1, sspro_gen_val2, sspro_gen_val3, reg_user)
	VALUES (1, 990001, 990001, 0, 5, 30, NULL, 'admin');
INSERT INTO sim_sce_pool (env_id, sim_sce_id, pool_id, ssp_res_cant, ssp_res_queue_type, reg_user) VALUES (1, 990001, 990001, 2, 0, 'admin');
INSERT INTO pro_ele_scenario (env_id, pro_id, pro_ver_id, pro_ele_id, sim_sce_id, pes_task_comp_type, pes_task_comp_val1, pes_task_comp_val2, pes_queue_type, reg_user)
	VALUES (1, 990001, 1, 2, 990001, 1, 20, NULL, 0, 'admin');
