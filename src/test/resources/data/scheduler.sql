-- A business class and its schedule (ScheduledBusinessClassTest): SCH_MARK (a user class, type P,
-- com.talvalor.automatic.ScheduledMark of the tests) scheduled once, a minute ago
DELETE FROM sch_bus_cla_activity WHERE sch_bus_cla_id_auto = 990001;
DELETE FROM bus_class WHERE bus_cla_id_auto = 990001;
INSERT INTO bus_class (env_id, bus_cla_id_auto, bus_cla_name, bus_cla_desc, bus_cla_type, bus_cla_executable, bus_cla_flags, reg_user)
	VALUES (1, 990001, 'SCH_MARK', 'Marks that the scheduler ran it', 'P', 'com.talvalor.automatic.ScheduledMark', '0000000000', 'admin');
INSERT INTO sch_bus_cla_activity (env_id, sch_bus_cla_id_auto, sch_name, bus_cla_id, periodicity, first_execution, sch_act_status, sch_flags, sch_bus_cla_priority, reg_user)
	VALUES (1, 990001, 'SCH_MARK_ONCE', 990001, 'once', CURRENT_TIMESTAMP - INTERVAL '1 minute', 0, '0000000000', 1, 'admin');
