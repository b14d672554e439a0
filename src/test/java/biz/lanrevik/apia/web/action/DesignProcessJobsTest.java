/*
 * Drives the BPMN designer and the scenario screen through ActionCall, and the task runtime
 * through RunTimeCall, against a live PostgreSQL database. The first test saves a minimal process,
 * resaves it in place and as a new version, and round-trips it through XPDL export and import. The
 * second test configures and simulates a scenario. The third test saves a process with a task
 * bound to a task scheduler, then starts instances that reserve one weekly slot until it is full.
 * Every object is keyed by a unique name or the fixed id 9936 and deleted in a finally block.
 */
package biz.lanrevik.apia.web.action;

import static biz.lanrevik.apia.web.action.ActionCall.first;
import static biz.lanrevik.apia.web.action.ActionCall.update;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.action.OldUiCall;
import com.talvalor.vo.custom.ProDefinitionVo;
import com.tortezo.core.CoreFacade;

/**
 * The design of BPMN processes and of the simulation scenarios that run them, tried behind the
 * licence as struts-config joins them: a process is saved from the smallest model that the
 * designer sends (a pool, a start and an end event joined by one transition, each placed on the
 * map), saved again, exported to XPDL and imported again; a scenario of it is configured and
 * simulated; a process whose task is bound to a task scheduler is saved, and two instances of it
 * reserve the slot chosen on the task's grid when the task is completed. The objects are removed afterwards. Skipped when the database of scripts/db.sh is
 * not reachable.
 */
class DesignProcessJobsTest {

	private static final String BPMN = "/apia.design.BPMNProcessAction";

	private ActionCall call;
	/**
	 * Unique per test instance, so every query by pro_name only sees this run's rows.
	 */
	private final String name = "J" + System.currentTimeMillis();

	@BeforeEach
	void login() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		call = new ActionCall();
	}

	/**
	 * The last AJAX answer of call, which the assertions search and print on failure.
	 */
	private String xml() {
		return call.ajaxXml();
	}

	/** The process designer's confirm of the process with the smallest model; its id. */
	private String saveProcess(String title) throws Exception {
		// An empty task string makes the model a start and an end joined directly.
		return saveProcess(title, "");
	}

	/** The same, with a task activity (Id 6) between the start and the end, and more of the form's parameters. */
	private String saveProcess(String title, String task, String... more) throws Exception {
		String model = "<Package xmlns=\"http://www.lanrevik.biz/2009/APIA.XPDL2.1\" xmlns:apia=\"http://www.lanrevik.biz/2009/APIA.XPDL2.1\" "
				+ "xmlns:x=\"http://www.wfmc.org/2008/XPDL2.1\" Id=\"1\" Name=\"" + name + "\">"
				+ "<x:Pools><x:Pool Id=\"5\" Name=\"" + name + "\" Process=\"1\" BoundaryVisible=\"false\" MainPool=\"true\"/></x:Pools>"
				+ "<WorkflowProcesses><WorkflowProcess Id=\"1\" Name=\"" + name + "\"><Activities>"
				+ "<Activity Id=\"2\" Name=\"START\" apia:ProEleDesignXML=\"DESIGN x=20 y=20\"><Event><StartEvent Trigger=\"None\"/></Event></Activity>"
				+ "<Activity Id=\"3\" Name=\"END\" apia:ProEleDesignXML=\"DESIGN x=120 y=20\"><Event><EndEvent Result=\"None\"/></Event></Activity>"
				+ task + "</Activities><Transitions><Transition Id=\"4\" From=\"2\" To=\"" + (task.isEmpty() ? "3" : "6\" apia:Type=\"N\"/><Transition Id=\"7\" From=\"6\" To=\"3")
				+ "\" apia:Type=\"N\"/></Transitions></WorkflowProcess></WorkflowProcesses></Package>";
		call.call(BPMN, "confirm", Stream.concat(Stream.of("txtName", name, "txtTitle", title, "radIdeNum", "A", "cmbPE", "-1", "cmbPA", "-1", "cmbPO", "-1", "cmbTA", "-1",
				"cmbTO", "-1", "txtMap", model), Stream.of(more)).toArray(String[]::new));
		return first("SELECT pro_id_auto FROM process WHERE pro_name = ?", name);
	}

	private void removeProcesses() throws Exception {
		// Loads the screen's list before deleting. The loop deletes one version per round and
		// stops when none remains, or when a delete leaves the same key in place.
		call.call(BPMN, "refresh");
		String id;
		while ((id = first("SELECT pro_id_auto || '_' || pro_ver_id FROM process WHERE pro_name = ?", name)) != null) {
			call.call(BPMN, "delete", "id", id);
			if (id.equals(first("SELECT pro_id_auto || '_' || pro_ver_id FROM process WHERE pro_name = ?", name))) break;
		}
	}

	@Test
	void aProcessIsSavedSavedAgainExportedToXpdlAndImportedAgain() throws Exception {
		File xpdl = File.createTempFile(name, ".xpdl");
		try {
			call.call(BPMN, "init");
			call.call(BPMN, "create");
			String id = saveProcess("A process");
			// The START and END positions sent as "DESIGN x=20 y=20" text come back as DESIGN
			// elements, in element order.
			assertEquals("<DESIGN x=\"20\" y=\"20\"/> <DESIGN x=\"120\" y=\"20\"/>", first("SELECT string_agg(pro_ele_design_xml, ' ' ORDER BY pro_ele_id_auto) "
					+ "FROM pro_element WHERE pro_id = ? AND pro_ver_id = 1", Integer.valueOf(id)));

			call.call(BPMN, "refresh");
			// Updating version 1 while it has no instances saves over that version, so the title
			// changes and the element count stays at 2.
			call.call(BPMN, "update", "id", id + "_1");
			saveProcess("Saved again");
			assertEquals("Saved again", first("SELECT pro_title FROM process WHERE pro_id_auto = ? AND pro_ver_id = 1", Integer.valueOf(id)));
			assertEquals("2", first("SELECT count(*) FROM pro_element WHERE pro_id = ? AND pro_ver_id = 1", Integer.valueOf(id)));

			// started once, then saved again: version 2, and the instance keeps version 1 and its elements
			update("INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_id, pro_ver_id, pro_inst_name_num, pro_inst_create_user, pro_inst_create_date, reg_status) "
					+ "VALUES (1, 99301, ?, 1, 1, 'admin', CURRENT_TIMESTAMP, 0)", Integer.valueOf(id));
			String elements = first("SELECT string_agg(CAST(pro_ele_id_auto AS varchar), ' ' ORDER BY pro_ele_id_auto) FROM pro_element WHERE pro_id = ? AND pro_ver_id = 1", Integer.valueOf(id));
			call.call(BPMN, "refresh");
			call.call(BPMN, "update", "id", id + "_1");
			saveProcess("Started once");
			assertEquals("Started once", first("SELECT pro_title FROM process WHERE pro_id_auto = ? AND pro_ver_id = 2", Integer.valueOf(id)));
			assertEquals(elements, first("SELECT string_agg(CAST(pro_ele_id_auto AS varchar), ' ' ORDER BY pro_ele_id_auto) FROM pro_element WHERE pro_id = ? AND pro_ver_id = 1", Integer.valueOf(id)));
			// The version list must now offer both version 1 and version 2.
			call.call(BPMN, "loadVersions", "id", id + "_1");
			assertTrue(xml().contains("id=\"1\"") && xml().contains("id=\"2\""), xml());
			// Removes the fake instance so the later deletes of the process are not blocked by it.
			update("DELETE FROM pro_instance WHERE pro_inst_id_auto = 99301");

			// the export of the old UI's process screen (BPMNBean.exportProcessXPDL), which the new UI's designer opens
			ProDefinitionVo process = CoreFacade.getInstance().getBpmnProcessDefinition(1, Integer.valueOf(id), 1, call.userData.getLabelSetId(), 3);
			process.setProDefinitionXml(CoreFacade.getInstance().getBpmnXML(process).get(0));
			process.setProDefinitionXmlFull(CoreFacade.getInstance().getBpmnXML(process).get(1));
			CoreFacade.getInstance().exportBpmnXPDLProcess(call.request(BPMN), process, call.userData, xpdl.getPath(), true);

			// Importing while a process of the same name exists is refused with msgProcExi. The
			// upload status is polled twice before the answer is read.
			call.call(BPMN, "importXPDL");
			call.upload(BPMN, "ajaxUploadFile", "file", xpdl, "importType", "1", "proEnt", "3");
			call.call(BPMN, "ajaxUploadFileStatus");
			call.call(BPMN, "ajaxUploadFileStatus");
			assertTrue(xml().contains("msgProcExi"), xml());

			// After every version is deleted, the same file imports successfully and yields both
			// events again.
			removeProcesses();
			assertNull(first("SELECT pro_id_auto FROM process WHERE pro_name = ?", name));
			call.call(BPMN, "importXPDL");
			call.upload(BPMN, "ajaxUploadFile", "file", xpdl, "importType", "1", "proEnt", "3");
			call.call(BPMN, "ajaxUploadFileStatus");
			call.call(BPMN, "ajaxUploadFileStatus");
			assertTrue(xml().contains("msgProImpOk"), xml());
			String imported = first("SELECT pro_id_auto FROM process WHERE pro_name = ?", name);
			assertNotNull(imported);
			assertEquals("2", first("SELECT count(*) FROM pro_element WHERE pro_id = ?", Integer.valueOf(imported)));
		} finally {
			// Runs even when an assertion failed midway, so the fake instance, the processes and
			// the temporary file never outlive the test.
			update("DELETE FROM pro_instance WHERE pro_inst_id_auto = 99301");
			removeProcesses();
			xpdl.delete();
		}
	}

	@Test
	void aScenarioOfAProcessIsConfiguredAndItsSimulationAsksForPools() throws Exception {
		// A free calendar id, one above the largest, or 1 when the table is empty.
		String calendar = first("SELECT COALESCE(max(calendar_id_auto), 0) + 1 FROM calendar");
		try {
			update("INSERT INTO calendar (calendar_id_auto, calendar_name, reg_user) VALUES (?, ?, 'admin')", Integer.valueOf(calendar), name);
			// generate_series adds one working-day row for each day from 1 to 7.
			update("INSERT INTO calendar_laboral_days (calendar_id, day, time_ini, time_fin, cant_hours, reg_user) SELECT ?, d, 19, 35, 8, 'admin' "
					+ "FROM generate_series(1, 7) d", Integer.valueOf(calendar));
			call.call(BPMN, "init");
			call.call(BPMN, "create");
			String process = saveProcess("Simulated");
			// The start event's element id is the element the simulator XML below configures.
			String start = first("SELECT pro_ele_id_auto FROM pro_element WHERE pro_id = ? AND pro_ele_start = 1", Integer.valueOf(process));

			String path = "/apia.design.ScenarioAction";
			call.call(path, "init");
			call.call(path, "create");
			call.call(path, "addProToBean", "id", process);
			call.call(path, "openGenModal", "proId", process);
			// The generation values "2,5" are stored as generation type 2 and first value 5, which
			// the assertion reads back as "2 5".
			call.call(path, "confGenModal", "values", "2,5");
			call.call(path, "startViewProcessMap", "proId", process);
			call.call(path, "updateSimulatorXml", "xmlSimulator", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><simulator><design><elements><element id=\""
					+ start + "\" compType=\"0\" compValue=\"10\"/></elements></design></simulator>");
			call.call(path, "confirm", "sceName", name, "sceDesc", "five at a time", "selCal", calendar, "txtSceFchIni", "01/12/2026", "txtSceHorIni", "09:00",
					"endTypeSelected", "1", "sceEndTrans", "5", "chkProc", process);
			String scenario = first("SELECT sim_sce_id_auto FROM sim_scenario WHERE sim_sce_name = ?", name);
			assertEquals("2 5", first("SELECT sspro_gen_type || ' ' || sspro_gen_val1 FROM sim_sce_process WHERE sim_sce_id = ? AND pro_id = ?",
					Integer.valueOf(scenario), Integer.valueOf(process)));

			call.call(path, "simulate", "id", scenario);
			// The simulation of this process is refused with errSimCodeNoPools.
			assertTrue(xml().contains("errSimCodeNoPools"), xml());
		} finally {
			// Scenario children are removed before the scenario, and calendar days before the
			// calendar.
			update("DELETE FROM sim_sce_process WHERE sim_sce_id IN (SELECT sim_sce_id_auto FROM sim_scenario WHERE sim_sce_name = ?)", name);
			update("DELETE FROM sim_scenario WHERE sim_sce_name = ?", name);
			update("DELETE FROM calendar_laboral_days WHERE calendar_id = ?", Integer.valueOf(calendar));
			update("DELETE FROM calendar WHERE calendar_id_auto = ?", Integer.valueOf(calendar));
			removeProcesses();
		}
	}

	@Test
	void aTaskBoundToASchedulerIsSavedAndItsInstancesReserveTheirSlots() throws Exception {
		// Deletes for every fixed 9936 row, children before parents. They run before setup, to
		// clear leftovers of an earlier run, and again in finally.
		String[] clean = { "DELETE FROM tsk_sch_number WHERE tsk_sch_id = 9936", "DELETE FROM tsk_sch_week WHERE tsk_sch_id = 9936",
				"DELETE FROM task_scheduler WHERE tsk_sch_id_auto = 9936", "DELETE FROM task WHERE tsk_id_auto = 9936", "DELETE FROM usr_pool WHERE pool_id = 9936",
				"DELETE FROM pool WHERE pool_id_auto = 9936", "DELETE FROM bus_ent_form WHERE bus_ent_id = 9936", "DELETE FROM bus_ent_instance WHERE bus_ent_id = 9936",
				"DELETE FROM tmp_obj_number WHERE tmp_obj_type = 'E' AND tmp_obj_type_id = 9936", "DELETE FROM bus_entity WHERE bus_ent_id_auto = 9936" };
		try {
			for (String s : clean) update(s);
			update("INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title) VALUES (1, 9936, ?, 'Scheduled')", name);
			update("INSERT INTO pool (pool_id_auto, pool_name) VALUES (9936, ?)", name);
			// Puts admin in the new pool, which is the task's performer in the model below.
			update("INSERT INTO usr_pool (usr_login, pool_id) VALUES ('admin', 9936)");
			update("INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title) VALUES (1, 9936, ?, 'Scheduled task')", name);
			update("INSERT INTO task_scheduler (env_id, tsk_sch_id_auto, tsk_sch_name, tsk_sch_title, reg_status) VALUES (1, 9936, ?, 'Scheduler', 0)", name);
			call.call(BPMN, "init");
			call.call(BPMN, "create");
			// The task activity references task, scheduler and performer 9936. The extra form
			// fields bind the process to business entity 9936 with action C.
			String id = saveProcess("Scheduled", "<Activity Id=\"6\" Name=\"TASK\" apia:ProEleDesignXML=\"DESIGN x=70 y=20\"><Implementation><Task apia:TskId=\"9936\" apia:TskName=\""
					+ name + "\" apia:TskSchId=\"9936\" apia:AsignType=\"T\" apia:ActiveTskId=\"9936\"/></Implementation><Performers><Performer apia:PerfId=\"9936\" apia:PerfName=\""
					+ name + "\"/></Performers></Activity>", "cmbEntAsoc", "9936", "cmbAction", "C");
			assertNotNull(id, xml());
			// Saving a scheduled task must bind exactly these event classes to the task's element.
			assertEquals("702 705 706", first("SELECT string_agg(DISTINCT bus_cla_id::text, ' ') FROM pro_ele_evt_bus_class e JOIN pro_element p ON p.pro_id = e.pro_id "
					+ "AND p.pro_ele_id_auto = e.pro_ele_id WHERE e.pro_id = ? AND p.tsk_id = 9936", Integer.valueOf(id)));

			// a slot at 10:00 a week from tomorrow with room for two, which each instance takes on its task's grid (keyed by the Monday of its week)
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DATE, 8);
			// DAY_OF_WEEK counts from Sunday = 1, and this maps it to Monday = 1 up to Sunday = 7.
			// For a Wednesday (4), (4 + 5) % 7 + 1 = 3, and adding 1 − 3 = −2 days lands on that
			// week's Monday. The day is 8 days ahead and is moved back at most 6 days, so the
			// Monday is never today.
			int weekDay = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			day.add(Calendar.DATE, 1 - weekDay);
			String monday = new SimpleDateFormat("dd/MM/yyyy").format(day.getTime());
			// One slot on weekDay at hour 1000 with room for two (disp 2), which is the
			// reservation the instances make.
			update("INSERT INTO tsk_sch_week (env_id, tsk_sch_id, tsk_sch_week_dte, tsk_sch_week_day, tsk_sch_week_hor, tsk_sch_week_disp, tsk_sch_week_ovrasgn, reg_status) "
					+ "VALUES (1, 9936, ?, ?, 1000, 2, 0, 0)", monday, weekDay);
			RunTimeCall run = new RunTimeCall();
			// Three instances are started. The first checks the page and the offered week, the
			// second only reserves, and the third first tries hour 1100, which has no slot.
			for (int i = 0; i < 3; i++) {
				run.call("/apia.execution.TaskAction", "startCreationProcess", "proId", id, "busEntId", "9936");
				if (i == 0) {
					// the task's page offers the scheduler's week and the pick, posting to the scheduler's action
					String page = OldUiCall.render("/page/execution/tasks/task.jsp", run.request("/"));
					assertTrue(page.contains("name=\"schId\" value=\"9936\"") && page.contains("value=\"setExecutionSchedulerSelectedDay\""), page);
					run.call("/apia.design.TaskSchedulerAction", "getExecutionSchedulerWeek", "weekDay", monday, "schId", "9936");
					// Nothing is reserved yet, so both places of the 1000 slot are free.
					assertTrue(run.ajaxXml().contains("<hour num=\"1000\" disp=\"2\" assigned=\"0\" free=\"2\""), run.ajaxXml());
				} else if (i == 2) {
					// a slot that does not exist is refused
					run.call("/apia.design.TaskSchedulerAction", "setExecutionSchedulerSelectedDay", "weekDay", monday, "dayNumber", "" + weekDay, "hour", "1100");
					run.call("/apia.execution.TaskAction", "confirm");
					assertTrue(run.ajaxXml().contains("msgSchDispNoFndError"), run.ajaxXml());
				}
				// Every round picks the 1000 slot and completes the task. The first two take the
				// two places, and the third finds the slot full.
				run.call("/apia.design.TaskSchedulerAction", "setExecutionSchedulerSelectedDay", "weekDay", monday, "dayNumber", "" + weekDay, "hour", "1000");
				run.call("/apia.execution.TaskAction", "confirm");
			}
			// then the slot is full: refused too
			assertTrue(run.ajaxXml().contains("msgSchNoNumError"), run.ajaxXml());
			// Exactly two distinct instances hold numbers, all on the chosen Monday, day and hour.
			assertEquals("2 " + monday + " " + weekDay + " 1000", first("SELECT count(DISTINCT n.pro_inst_id) || ' ' || min(n.tsk_sch_num_dte) || ' ' || min(n.tsk_sch_num_day) || ' ' || min(n.tsk_sch_num_hor) "
					+ "FROM tsk_sch_number n JOIN pro_instance i ON i.pro_inst_id_auto = n.pro_inst_id AND i.pro_id = n.pro_id WHERE n.tsk_sch_id = 9936 AND n.tsk_id = 9936 AND n.pro_id = ?", Integer.valueOf(id)));
		} finally {
			// Instance data goes before the processes so removeProcesses can delete them, and
			// clean runs last because the processes reference the fixed rows.
			update("DELETE FROM pro_ele_inst_attribute WHERE pro_inst_id IN (SELECT pro_inst_id_auto FROM pro_instance WHERE pro_id IN (SELECT pro_id_auto FROM process WHERE pro_name = ?))", name);
			for (String table : new String[] { "pro_ele_inst_history", "pro_ele_dep_instance", "pro_ele_instance", "pro_instance" })
				update("DELETE FROM " + table + " WHERE pro_id IN (SELECT pro_id_auto FROM process WHERE pro_name = ?)", name);
			update("DELETE FROM tmp_obj_number WHERE tmp_obj_type = 'P' AND tmp_obj_type_id IN (SELECT pro_id_auto FROM process WHERE pro_name = ?)", name);
			removeProcesses();
			for (String s : clean) update(s);
		}
	}
}
