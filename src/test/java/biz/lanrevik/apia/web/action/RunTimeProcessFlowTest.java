/*
 * Runs a designed process and its documents, entities and monitors through the new UI against
 * PostgreSQL. SEED creates process 9921 with a start, task A in admin's pool 9921, task B in
 * flowuser's pool 9922 and an end, chained in that order, plus a text document type. CLEAN removes
 * those rows and anything that the runs left under the same fixed ids and names; CANCEL and
 * UNCANCEL add and remove the cancel and alter processes 9923 and 9924. Each test runs CLEAN and
 * then SEED, works through RunTimeCall sessions, and runs CLEAN again in finally. Static
 * Parameters and Configuration values that a test changes are saved first and put back in finally.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;

import biz.lanrevik.apia.utils.AES;
import com.lorvalio.WebDavInfo;
import com.lorvalio.WebDavServlet;
import com.talvalor.Configuration;
import com.talvalor.business.DocumentService;
import com.talvalor.Parameters;
import com.talvalor.automatic.export.vo.DwProcessVo;
import com.talvalor.bi.BIEngine;
import com.talvalor.bi.queue.process.BIUpdProQueueSender;
import com.talvalor.controller.ThreadData;
import com.talvalor.vo.custom.CompleteProcessVo;

/**
 * A process designed here (start, a task in a pool of the administrator, a task in a pool of
 * another user, end) run through the new UI as struts-config joins it, behind the licence: the
 * administrator starts it and confirms its first task, the other user finds the next task in the
 * inbox, works and confirms it, and the process monitor lists the instance.
 * Skipped when the database of scripts/db.sh is not reachable.
 */
public class RunTimeProcessFlowTest {

	/**
	 * Elements 1 to 4 form the chain start, task A (tsk 9921, pool 9921), task B (tsk 9922, pool
	 * 9922) and end; pro_ele_start and pro_ele_end mark the first and last. admin is in pool 9921
	 * and flowuser in 9922, so each pool has one user.
	 */
	public static final String[] SEED = {
		"INSERT INTO users (usr_login, usr_name) VALUES ('flowuser', 'Flow user')",
		"INSERT INTO pool (pool_id_auto, pool_name) VALUES (9921, 'FLOW_TEST_POOL_A'), (9922, 'FLOW_TEST_POOL_B')",
		"INSERT INTO usr_pool (usr_login, pool_id) VALUES ('admin', 9921), ('flowuser', 9922)",
		"INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title) VALUES (1, 9921, 'FLOW_TEST_ENT', 'Flow test entity')",
		"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action) VALUES (1, 9921, 1, 'FLOW_TEST_PRO', 'Flow test process', 'C')",
		"INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title) VALUES (1, 9921, 'FLOW_TEST_TSK_A', 'Flow task A'), (1, 9922, 'FLOW_TEST_TSK_B', 'Flow task B')",
		"INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, pro_ele_start, pro_ele_end, tsk_id) VALUES (1, 9921, 1, 1, 1, NULL, NULL), (1, 9921, 1, 2, NULL, NULL, 9921), (1, 9921, 1, 3, NULL, NULL, 9922), (1, 9921, 1, 4, NULL, 1, NULL)",
		"INSERT INTO pro_ele_dependency (env_id, pro_id, pro_ver_id, pro_ele_id_from, pro_ele_id_to) VALUES (1, 9921, 1, 1, 2), (1, 9921, 1, 2, 3), (1, 9921, 1, 3, 4)",
		"INSERT INTO pro_ele_pool (env_id, pro_id, pro_ver_id, pro_ele_id, pool_id) VALUES (1, 9921, 1, 2, 9921), (1, 9921, 1, 3, 9922)",
		"INSERT INTO doc_type (doc_type_id_auto, doc_type_name, doc_type_title, doc_type_extensions, doc_type_flags, reg_user) VALUES (9921, 'FLOW_TEST_DOC', 'Flow test document', 'txt', '0000000000', 'admin')" };

	/**
	 * Child rows are deleted before the rows they hang from: document versions, permissions,
	 * links, history and statistics before the document, instance rows before pro_instance, and
	 * design rows before process, pools and users. Each statement matches by the fixed ids or
	 * names, so it deletes nothing when that row is absent, and the array can run both before SEED
	 * and in finally.
	 */
	public static final String[] CLEAN = {
		"DELETE FROM doc_version WHERE doc_id IN (SELECT doc_id_auto FROM document WHERE doc_name = 'flow-test.txt')",
		"DELETE FROM doc_permission WHERE doc_id IN (SELECT doc_id_auto FROM document WHERE doc_name = 'flow-test.txt')",
		"DELETE FROM pro_inst_document WHERE doc_id IN (SELECT doc_id_auto FROM document WHERE doc_name = 'flow-test.txt')",
		"DELETE FROM doc_download_history WHERE doc_id IN (SELECT doc_id_auto FROM document WHERE doc_name = 'flow-test.txt')",
		"DELETE FROM doc_statistics WHERE doc_id IN (SELECT doc_id_auto FROM document WHERE doc_name = 'flow-test.txt')",
		"DELETE FROM document WHERE doc_name = 'flow-test.txt'",
		"DELETE FROM doc_type WHERE doc_type_id_auto = 9921",
		"DELETE FROM db_document_temp WHERE env_id = 1 AND doc_id = -1",
		"DELETE FROM obj_access WHERE obj_acc_flags = '0000000000000000001' AND obj_acc_id IN (SELECT mon_bus_id_auto FROM mon_business WHERE mon_bus_name = 'FLOW_TEST_MON')",
		"DELETE FROM mon_bus_project WHERE mon_bus_id IN (SELECT mon_bus_id_auto FROM mon_business WHERE mon_bus_name = 'FLOW_TEST_MON')",
		"DELETE FROM functionality WHERE fnc_id_auto IN (SELECT fnc_id FROM mon_business WHERE mon_bus_name = 'FLOW_TEST_MON')",
		"DELETE FROM mon_business WHERE mon_bus_name = 'FLOW_TEST_MON'",
		"DELETE FROM pro_ele_inst_history WHERE env_id = 1 AND pro_id = 9921",
		"DELETE FROM pro_ele_dep_instance WHERE env_id = 1 AND pro_id = 9921",
		"DELETE FROM pro_ele_instance WHERE env_id = 1 AND pro_id = 9921",
		"DELETE FROM pro_instance WHERE env_id = 1 AND pro_id = 9921",
		"DELETE FROM bus_ent_inst_category WHERE cat_id IN (9921, 9922)",
		"DELETE FROM category WHERE cat_id_auto IN (9921, 9922)",
		"DELETE FROM bus_ent_instance WHERE env_id = 1 AND bus_ent_id = 9921",
		"DELETE FROM tmp_obj_number WHERE env_id = 1 AND tmp_obj_type IN ('P', 'E') AND tmp_obj_type_id = 9921",
		"DELETE FROM pro_ele_pool WHERE pro_id = 9921",
		"DELETE FROM pro_ele_dependency WHERE pro_id = 9921",
		"DELETE FROM pro_element WHERE pro_id = 9921",
		"DELETE FROM task WHERE tsk_id_auto IN (9921, 9922)",
		"DELETE FROM process WHERE pro_id_auto = 9921",
		"DELETE FROM bus_entity WHERE bus_ent_id_auto = 9921",
		"DELETE FROM usr_pool WHERE pool_id IN (9921, 9922)",
		"DELETE FROM pool WHERE pool_id_auto IN (9921, 9922)",
		"DELETE FROM users WHERE usr_login = 'flowuser'" };

	/** A cancellation (9923, action Z) and an alteration (9924, action A) of the entity: start, a task in the administrator's pool, end. */
	public static final String[] CANCEL = {
		"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action) VALUES (1, 9923, 1, 'FLOW_TEST_CAN', 'Flow test cancel', 'Z'), (1, 9924, 1, 'FLOW_TEST_ALT', 'Flow test alter', 'A')",
		"INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, pro_ele_start, pro_ele_end, tsk_id) SELECT 1, p, 1, e, CASE e WHEN 1 THEN 1 END, CASE e WHEN 3 THEN 1 END, CASE e WHEN 2 THEN 9921 END FROM generate_series(9923, 9924) p, generate_series(1, 3) e",
		"INSERT INTO pro_ele_dependency (env_id, pro_id, pro_ver_id, pro_ele_id_from, pro_ele_id_to) SELECT 1, p, 1, e, e + 1 FROM generate_series(9923, 9924) p, generate_series(1, 2) e",
		"INSERT INTO pro_ele_pool (env_id, pro_id, pro_ver_id, pro_ele_id, pool_id) VALUES (1, 9923, 1, 2, 9921), (1, 9924, 1, 2, 9921)" };

	/**
	 * Deletes the instances of processes 9923 and 9924 before their design rows, and the process
	 * rows last.
	 */
	public static final String[] UNCANCEL = {
		"DELETE FROM pro_ele_inst_history WHERE pro_id IN (9923, 9924)", "DELETE FROM pro_ele_dep_instance WHERE pro_id IN (9923, 9924)",
		"DELETE FROM pro_ele_instance WHERE pro_id IN (9923, 9924)", "DELETE FROM pro_instance WHERE pro_id IN (9923, 9924)",
		"DELETE FROM pro_ele_pool WHERE pro_id IN (9923, 9924)", "DELETE FROM pro_ele_dependency WHERE pro_id IN (9923, 9924)",
		"DELETE FROM pro_element WHERE pro_id IN (9923, 9924)", "DELETE FROM process WHERE pro_id_auto IN (9923, 9924)" };

	/**
	 * One statement runs every item in order and is closed at the end; the first failure throws
	 * and skips the rest.
	 */
	private static void run(Connection c, String[] sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
		}
	}

	/**
	 * The first column of the first row as text, or null when there is no row.
	 */
	private static String value(Connection c, String sql) throws SQLException {
		try (ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void aDesignedProcessRunsThroughTwoPoolsToTheMonitor() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// When Configuration.ROOT_PATH is unset, both root paths become an empty string; a value
		// that is already set is kept.
		if (Configuration.ROOT_PATH == null) {
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			// CLEAN before SEED removes what an earlier run left under the fixed ids, so the
			// inserts of SEED do not clash.
			run(c, CLEAN);
			run(c, SEED);
			try {
				RunTimeCall admin = new RunTimeCall();
				// The administrator starts process 9921 for entity 9921 and is shown task A;
				// confirm completes it, which the status C of element 2 shows.
				assertEquals("/page/execution/tasks/task.jsp", admin.call("/apia.execution.TaskAction", "startCreationProcess", "proId", "9921", "busEntId", "9921").getPath());
				admin.call("/apia.execution.TaskAction", "confirm");
				assertEquals("C", value(c, "SELECT pro_ele_inst_status FROM pro_ele_instance WHERE env_id = 1 AND pro_id = 9921 AND pro_ele_id = 2"));
				String proInstId = value(c, "SELECT pro_inst_id_auto FROM pro_instance WHERE env_id = 1 AND pro_id = 9921");
				// Task B's element instance now exists; with the instance id it forms the inbox
				// row id "instance·taskB".
				String taskB = value(c, "SELECT pro_ele_inst_id_auto FROM pro_ele_instance WHERE env_id = 1 AND pro_id = 9921 AND pro_ele_id = 3");

				RunTimeCall other = new RunTimeCall();
				other.userData.setUserId("flowuser");
				other.userData.setUserFullId("flowuser");
				other.call("/apia.taskslist.TasksListAction", "init");
				other.call("/apia.taskslist.TasksListAction", "filter");
				// For example instance 40 with task instance 41 gives the row "40·41", the form
				// that the tasks list uses.
				String row = proInstId + "\u00b7" + taskB;
				assertTrue(other.ajaxXml().contains("<row id=\"" + row + "\"") && other.ajaxXml().contains("Flow task B"), other.ajaxXml());
				// Acquiring marks task B A and records flowuser as the user that holds it.
				other.call("/apia.taskslist.TasksListAction", "adquireTasks", "id", row);
				assertEquals("A flowuser", value(c, "SELECT pro_ele_inst_status || ' ' || pro_ele_inst_user_acquired FROM pro_ele_instance WHERE env_id = 1 AND pro_ele_inst_id_auto = " + taskB));
				// getTask opens the acquired task in flowuser's tab; the uploads and the save
				// below belong to that task.
				assertEquals("/page/execution/tasks/task.jsp", other.call("/apia.execution.TaskAction", "getTask", "proInstId", proInstId, "proEleInstId", taskB).getPath());
				File file = new File(System.getProperty("java.io.tmpdir"), "flow-test.txt");
				Files.writeString(file.toPath(), "a document of the task");
				// The upload runs in three steps on one tab: start with document type 9921, send
				// the file, then read the upload's status.
				other.call("/apia.execution.TaskAction", "ajaxUploadStart", "docTypeId", "9921");
				other.upload("/apia.execution.TaskAction", "ajaxUploadFile", "docFile", file, "docAllowAllType", "M");
				other.call("/apia.execution.TaskAction", "ajaxUploadFileStatus");
				// a WebDAV edit of it in the tab: opened, locked, saved by the editor and stored as WebDavEngine does
				other.call("/apia.execution.TaskAction", "updateWebDavDocument", "docId", "-1");
				// Lock, write and store use the session id of flowuser's call, so they act on the
				// copy that the tab's task holds.
				WebDavInfo.lockWebDavDocument(other.userData.getSessionId(), -1, "flow-test.txt");
				Files.writeString(new File(WebDavServlet.getWebDavDocumentPath(other.userData.getSessionId(), -1), "flow-test.txt").toPath(), "the document, edited");
				WebDavInfo.storeTempWebDavDocument(other.userData.getSessionId(), -1, "flow-test.txt");
				// saveTask stores the task's document once; the WebDAV copy of the session is then
				// removed.
				other.call("/apia.execution.TaskAction", "saveTask");
				WebDavInfo.removeWebDavDocument(other.userData.getSessionId(), -1);
				// "1 1" means one link from a process instance to the document and one version of
				// it, so the edit replaced the uploaded content without adding a version.
				assertEquals("1 1", value(c, "SELECT count(*) || ' ' || (SELECT count(*) FROM doc_version v JOIN document d ON d.doc_id_auto = v.doc_id WHERE d.doc_name = 'flow-test.txt') FROM pro_inst_document p JOIN document d ON d.doc_id_auto = p.doc_id WHERE d.doc_name = 'flow-test.txt'"));
				Integer docId = Integer.valueOf(value(c, "SELECT doc_id_auto FROM document WHERE doc_name = 'flow-test.txt'"));
				// The stored document loads with the edited text, not the text that was uploaded.
				assertEquals("the document, edited", Files.readString(new File(DocumentService.getInstance().loadDocument(1, docId, other.userData, true).getTmpFilePath()).toPath()));
				// with the BI update queue on (prmtBIInstalled, prmtBIGeneralUpdate, method 1), the confirm of the last
				// task queues the instance, whose message (DwProcessVo) carries it ended
				boolean installed = Parameters.BI_INSTALLED, general = Parameters.BI_GENERAL_UPDATE;
				// The three values are saved before the change, and the finally block puts them
				// back whether or not the confirm throws.
				String method = Parameters.BI_UPD_PRO_METHOD;
				try {
					Parameters.BI_INSTALLED = Parameters.BI_GENERAL_UPDATE = true;
					Parameters.BI_UPD_PRO_METHOD = "1";
					// biConfigVerifier runs after the flags are set and again after they are
					// restored, so the BI settings are read again each time.
					BIEngine.biConfigVerifier();
					other.call("/apia.execution.TaskAction", "confirm");
				} finally {
					Parameters.BI_INSTALLED = installed;
					Parameters.BI_GENERAL_UPDATE = general;
					Parameters.BI_UPD_PRO_METHOD = method;
					BIEngine.biConfigVerifier();
				}
				assertEquals("C", value(c, "SELECT pro_inst_status FROM pro_instance WHERE env_id = 1 AND pro_inst_id_auto = " + proInstId));
				// The confirm ran on this thread, so ThreadData holds the collection that the
				// queue was given; its first element is turned into the message to check.
				DwProcessVo queued = DwProcessVo.createObject((CompleteProcessVo) ((java.util.Collection<?>) ThreadData.get("biQueueColData")).iterator().next());
				assertEquals("C", queued.getProStatusId());
				assertNotNull(queued.getProEndDate());

				admin.call("/apia.monitor.ProcessesAction", "init");
				admin.call("/apia.monitor.ProcessesAction", "filter");
				// Monitor rows have ids that begin with the instance id and an underscore, so the
				// prefix finds this instance's row.
				assertTrue(admin.ajaxXml().contains("<row id=\"" + proInstId + "_") && admin.ajaxXml().contains("Flow test process"), admin.ajaxXml());
			} finally {
				run(c, CLEAN);
			}
		}
	}

	/** The BI update queue consumed here (a broker in this JVM): an instance ended on another thread keeps C after a start on this one. */
	@Test
	void anEndedInstanceKeepsItsStatusInTheDataWarehouseAfterAnotherStart() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		if (Configuration.ROOT_PATH == null) {
			Configuration.ROOT_PATH = "";
			Parameters.ROOT_PATH = "";
		}
		// Every BI and queue setting that the test changes is saved here and restored in finally.
		boolean installed = Parameters.BI_INSTALLED, general = Parameters.BI_GENERAL_UPDATE, process = Parameters.BI_PROCESS_UPDATE, consumerOff = Configuration.DISABLE_BI_QUEUE_CONSUMER;
		String method = Parameters.BI_UPD_PRO_METHOD, impl = Parameters.BI_QUEUE_IMPLEMENTATION, server = Parameters.BI_QUEUE_SERVER, port = Parameters.BI_QUEUE_PORT, name = Parameters.BI_QUEUE_NAME;
		// The broker keeps no data on disk and exposes no JMX, so it lives only while this test
		// runs.
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		// Port 0 lets the system pick a free port; the socket is closed before the broker binds
		// that port.
		try (ServerSocket s = new ServerSocket(0)) {
			Parameters.BI_QUEUE_PORT = String.valueOf(s.getLocalPort());
		}
		broker.addConnector("tcp://localhost:" + Parameters.BI_QUEUE_PORT);
		broker.start();
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			run(c, SEED);
			try {
				Parameters.BI_INSTALLED = Parameters.BI_GENERAL_UPDATE = Parameters.BI_PROCESS_UPDATE = true;
				Configuration.DISABLE_BI_QUEUE_CONSUMER = false;
				Parameters.BI_UPD_PRO_METHOD = "1";
				Parameters.BI_QUEUE_IMPLEMENTATION = "ACTIVEMQ";
				Parameters.BI_QUEUE_SERVER = "localhost";
				Parameters.BI_QUEUE_NAME = "APIA_BI_QUEUE";
				// reloadParameters runs after the queue settings change, so the sender uses the
				// local broker, server and queue name.
				BIUpdProQueueSender.reloadParameters();
				BIEngine.biConfigVerifier();
				// Clears the queued data that an earlier call on this thread may have left.
				ThreadData.set("biQueueColData", null);
				RunTimeCall admin = new RunTimeCall();
				admin.call("/apia.execution.TaskAction", "startCreationProcess", "proId", "9921", "busEntId", "9921");
				admin.call("/apia.execution.TaskAction", "confirm");
				String first = value(c, "SELECT pro_inst_id_auto FROM pro_instance WHERE env_id = 1 AND pro_id = 9921");
				String taskB = value(c, "SELECT pro_ele_inst_id_auto FROM pro_ele_instance WHERE env_id = 1 AND pro_id = 9921 AND pro_ele_id = 3");
				Exception[] failed = new Exception[1];
				// The instance is ended on a new thread with flowuser's own call; an exception
				// cannot leave the lambda, so it is kept in the array.
				Thread end = new Thread(() -> {
					try {
						RunTimeCall other = new RunTimeCall();
						other.userData.setUserId("flowuser");
						other.userData.setUserFullId("flowuser");
						other.call("/apia.taskslist.TasksListAction", "init");
						other.call("/apia.taskslist.TasksListAction", "adquireTasks", "id", first + "\u00b7" + taskB);
						other.call("/apia.execution.TaskAction", "getTask", "proInstId", first, "proEleInstId", taskB);
						other.call("/apia.execution.TaskAction", "confirm");
					} catch (Exception e) {
						failed[0] = e;
					}
				});
				end.start();
				end.join();
				// After join, an exception thrown on the other thread is thrown again here, so the
				// test fails with it.
				if (failed[0] != null) throw failed[0];
				String dw = "SELECT string_agg(pro_status_id, ',' ORDER BY pro_inst_id) FROM dw_process WHERE pro_id = 9921";
				// Polls every 200 ms for up to 20 seconds until dw_process holds just "C" for the
				// one instance; the assert then fails if the wait ran out.
				for (long until = System.currentTimeMillis() + 20000; !"C".equals(value(c, dw)) && System.currentTimeMillis() < until;) Thread.sleep(200);
				assertEquals("C", value(c, dw));
				admin.call("/apia.execution.TaskAction", "startCreationProcess", "proId", "9921", "busEntId", "9921");
				admin.call("/apia.execution.TaskAction", "confirm");
				// Waits until the aggregate reaches 3 characters, the length of two one-letter
				// statuses and a comma, such as "C,R".
				for (long until = System.currentTimeMillis() + 20000; value(c, dw).length() < 3 && System.currentTimeMillis() < until;) Thread.sleep(200);
				// Ordered by instance, the first instance keeps C after the second one's start has
				// been processed.
				assertEquals("C,R", value(c, dw));
			} finally {
				Parameters.BI_INSTALLED = installed;
				Parameters.BI_GENERAL_UPDATE = general;
				Parameters.BI_PROCESS_UPDATE = process;
				Parameters.BI_UPD_PRO_METHOD = method;
				Parameters.BI_QUEUE_IMPLEMENTATION = impl;
				Parameters.BI_QUEUE_SERVER = server;
				Parameters.BI_QUEUE_PORT = port;
				Parameters.BI_QUEUE_NAME = name;
				Configuration.DISABLE_BI_QUEUE_CONSUMER = consumerOff;
				BIUpdProQueueSender.reloadParameters();
				BIEngine.biConfigVerifier();
				// The broker stops after the settings that point at it are restored.
				broker.stop();
				run(c, CLEAN);
				// These warehouse tables are not in CLEAN; the history rows go first because their
				// subquery reads dw_process.
				run(c, new String[] { "DELETE FROM dw_pro_tsk_history WHERE pro_inst_id IN (SELECT pro_inst_id FROM dw_process WHERE pro_id = 9921)", "DELETE FROM dw_pro_task WHERE pro_id = 9921", "DELETE FROM dw_process WHERE pro_id = 9921" });
			}
		}
	}

	@Test
	void twoInstancesShowInTheTaskAndEntityMonitors() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			run(c, SEED);
			try {
				RunTimeCall admin = new RunTimeCall();
				String[] ids = RunTimeControlTest.startTwo(c, admin);
				admin.call("/apia.monitor.TasksAction", "init");
				admin.call("/apia.monitor.TasksAction", "filterTasks");
				// The tasks XML is kept because the entity calls below replace the call's ajaxXml.
				String tasks = admin.ajaxXml();
				admin.call("/apia.monitor.EntitiesAction", "init");
				admin.call("/apia.monitor.EntitiesAction", "filterEntities", "busEntId", "9921");
				assertTrue(admin.ajaxXml().contains("<row id=\"" + value(c, "SELECT bus_ent_inst_id FROM pro_instance WHERE pro_inst_id_auto = " + ids[1]) + "\""), admin.ajaxXml());
				admin.call("/apia.monitor.EntitiesAction", "filterEntities", "busEntId", "9921", "dateFrom", "01/01/2000");
				for (String id : ids) {
					String ent = value(c, "SELECT bus_ent_inst_id FROM pro_instance WHERE pro_inst_id_auto = " + id);
					String task = value(c, "SELECT pro_ele_inst_id_auto FROM pro_ele_instance WHERE pro_ele_id = 3 AND pro_inst_id = " + id);
					// A tasks monitor row id is the task instance, the process instance, the
					// process 9921 and version 1, joined by underscores.
					assertTrue(tasks.contains("<row id=\"" + task + "_" + id + "_9921_1\""), tasks);
					assertEquals("/page/monitor/tasks/details.jsp", admin.call("/apia.monitor.TasksAction", "details", "id", task + "_" + id + "_9921_1").getPath());
					assertEquals("/page/monitor/entities/view.jsp", admin.call("/apia.monitor.EntitiesAction", "view", "id", ent).getPath());
				}
			} finally {
				run(c, CLEAN);
			}
		}
	}

	@Test
	void entityInstancesAreCreatedUpdatedAndClosed() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			run(c, SEED);
			try {
				RunTimeCall admin = new RunTimeCall();
				String ents = "/apia.execution.EntInstanceListAction";
				// The entity list opens for entity 9921 with fromQuery true; each create then
				// opens the edit page and confirm answers msgOpCompList.
				assertEquals("/page/execution/entities/list.jsp", admin.call(ents, "init", "busEntId", "9921", "fromQuery", "true").getPath());
				for (int i = 0; i < 2; i++) {
					assertEquals("/page/execution/entities/edit.jsp", admin.call(ents, "create", "busEntId", "9921", "fromQuery", "true").getPath());
					admin.call(ents, "confirm");
					assertTrue(admin.ajaxXml().contains("msgOpCompList"), admin.ajaxXml());
				}
				// Lists each instance as its number and registration date, in number order; after
				// two creates it starts "1 " and contains ",2 ".
				String dates = "SELECT string_agg(bus_ent_inst_name_num || ' ' || reg_date, ',' ORDER BY bus_ent_inst_name_num) FROM bus_ent_instance WHERE bus_ent_id = 9921";
				String created = value(c, dates);
				assertTrue(created.startsWith("1 ") && created.contains(",2 "), created);
				for (String n : new String[] { "1", "2" }) {
					String id = value(c, "SELECT bus_ent_inst_id_auto FROM bus_ent_instance WHERE bus_ent_id = 9921 AND bus_ent_inst_name_num = " + n);
					assertEquals("/page/execution/entities/edit.jsp", admin.call(ents, "update", "id", id, "busEntId", "9921", "fromQuery", "true").getPath());
					admin.call(ents, "confirm");
					assertTrue(admin.ajaxXml().contains("msgOpCompList"), admin.ajaxXml());
					// admEntity finds an instance by entity name and number and opens its edit
					// page; admEntityClose answers the generic data page.
					assertEquals("/page/execution/entities/edit.jsp", admin.call(ents, "admEntity", "busEntName", "FLOW_TEST_ENT", "busEntNum", n).getPath());
					assertEquals("/page/generic/data.jsp", admin.call(ents, "admEntityClose").getPath());
				}
				// The list differs after the updates, so at least one registration date changed.
				assertTrue(!created.equals(value(c, dates)), created);
				// a confirm of the page as it posts keeps the instance's category and adds the one checked on it
				String one = value(c, "SELECT bus_ent_inst_id_auto FROM bus_ent_instance WHERE bus_ent_id = 9921 AND bus_ent_inst_name_num = 1");
				// Two categories are created and instance 1 is linked to 9921 only, so a confirm
				// that drops or ignores categories shows in the result.
				run(c, new String[] { "INSERT INTO category (env_id, cat_id_auto, cat_name) VALUES (1, 9921, 'FLOW_TEST_CAT_A'), (1, 9922, 'FLOW_TEST_CAT_B')",
					"INSERT INTO bus_ent_inst_category (env_id, bus_ent_inst_id, cat_id) VALUES (1, " + one + ", 9921)" });
				// The update's forward is rendered into HTML, and posted() reads the confirm
				// form's inputs as a browser would send them.
				String page = admin.render(admin.call(ents, "update", "id", one, "busEntId", "9921", "fromQuery", "true"));
				// chkCat_9922 is posted as checked, and the checkbox of 9921 is posted because the
				// page marks it checked.
				admin.call(ents, "confirm", RunTimeCall.posted(page, "confirm", "chkCat_9922"));
				assertTrue(admin.ajaxXml().contains("msgOpCompList"), admin.ajaxXml());
				assertEquals("9921,9922", value(c, "SELECT string_agg(cat_id::text, ',' ORDER BY cat_id) FROM bus_ent_inst_category WHERE bus_ent_inst_id = " + one));
				// No instance has number 7, so admEntity answers the blank page.
				assertEquals("/page/generic/admEntityBlanck.jsp", admin.call(ents, "admEntity", "busEntName", "FLOW_TEST_ENT", "busEntNum", "7").getPath());
			} finally {
				run(c, CLEAN);
			}
		}
	}

	@Test
	void theDocumentsMonitorStoresOneVersionAndDeletesOnlyADocumentThatNothingJoins() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			// a document id other than the environment's
			run(c, new String[] { "INSERT INTO obj_id_counter (obj_type, current_id) VALUES ('DocumentVo', 1) ON CONFLICT (obj_type) DO NOTHING" });
			run(c, SEED);
			try {
				RunTimeCall admin = new RunTimeCall();
				String abm = "/apia.monitor.ABMDocumentAction";
				admin.call(abm, "init");
				File file = new File(System.getProperty("java.io.tmpdir"), "flow-test.txt");
				Files.writeString(file.toPath(), "a document of the monitor");
				admin.call(abm, "ajaxUploadStart", "docTypeId", "9921");
				admin.upload(abm, "ajaxUploadFile", "docFile", file, "docAllowAllType", "R", "docUserId", "admin", "docUsrLogin", "Administrator", "docPermTypeadmin", "true");
				admin.call(abm, "ajaxUploadFileStatus");
				String docId = value(c, "SELECT doc_id_auto FROM document WHERE doc_name = 'flow-test.txt'");
				// The upload stored exactly one version of the document.
				assertEquals("1", value(c, "SELECT count(*) FROM doc_version WHERE doc_id = " + docId));
				// A process-instance link, a download history row and a statistics row now point
				// at the document.
				run(c, new String[] { "INSERT INTO pro_inst_document (env_id, pro_inst_id, doc_id) VALUES (1, 9921, " + docId + ")",
					"INSERT INTO doc_download_history (env_id, doc_id, doc_date, download_user, download_date) VALUES (1, " + docId + ", now(), 'admin', now())",
					"INSERT INTO doc_statistics (env_id, doc_id, doc_sta_type, doc_disp_count) VALUES (1, " + docId + ", 1, 1)" });
				// The id is sent through AES.encrypt with the key "1"; while pro_inst_document
				// links the document, removal is refused with msgCntDelFrDep.
				admin.call(abm, "ajaxRemoveDocument", "docId", AES.encrypt(docId, "1"));
				assertTrue(admin.ajaxXml().contains(admin.label("msgCntDelFrDep")), admin.ajaxXml());
				run(c, new String[] { "DELETE FROM pro_inst_document WHERE doc_id = " + docId });
				// With the link gone, the same removal answers msgOpOk even though the history and
				// statistics rows remain.
				admin.call(abm, "ajaxRemoveDocument", "docId", AES.encrypt(docId, "1"));
				assertTrue(admin.ajaxXml().contains(admin.label("msgOpOk")), admin.ajaxXml());
				// A sum of 0 means the removal deleted the document together with its permission,
				// download history and statistics rows.
				assertEquals("0", value(c, "SELECT (SELECT count(*) FROM document WHERE doc_id_auto = " + docId + ") + (SELECT count(*) FROM doc_permission WHERE doc_id = " + docId
						+ ") + (SELECT count(*) FROM doc_download_history WHERE doc_id = " + docId + ") + (SELECT count(*) FROM doc_statistics WHERE doc_id = " + docId + ")"));
			} finally {
				run(c, CLEAN);
			}
		}
	}

	@Test
	void aDocumentsPermissionIsLoggedUnderTheIdOfItsRow() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		boolean mustLog = Parameters.MUST_LOG;
		// Its subquery reads document rows that CLEAN deletes, so it runs before CLEAN each time.
		String[] unlog = { "DELETE FROM doc_permission_log WHERE doc_id IN (SELECT doc_id_auto FROM document WHERE doc_name = 'flow-test.txt')" };
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, unlog);
			run(c, CLEAN);
			run(c, SEED);
			try {
				RunTimeCall admin = new RunTimeCall();
				// MUST_LOG is set after the call is built and put back in finally.
				Parameters.MUST_LOG = true;
				String abm = "/apia.monitor.ABMDocumentAction";
				admin.call(abm, "init");
				File file = new File(System.getProperty("java.io.tmpdir"), "flow-test.txt");
				Files.writeString(file.toPath(), "a logged document");
				admin.call(abm, "ajaxUploadStart", "docTypeId", "9921");
				admin.upload(abm, "ajaxUploadFile", "docFile", file, "docAllowAllType", "R", "docUserId", "admin", "docUsrLogin", "Administrator", "docPermTypeadmin", "true");
				admin.call(abm, "ajaxUploadFileStatus");
				String docId = value(c, "SELECT doc_id_auto FROM document WHERE doc_name = 'flow-test.txt'");
				String row = value(c, "SELECT string_agg(doc_per_id_auto::text, ',' ORDER BY doc_per_id_auto) FROM doc_permission WHERE doc_id = " + docId);
				assertNotNull(row);
				// The log lists the same permission row ids as doc_permission, so each logged row
				// carries the id of its permission row.
				assertEquals(row, value(c, "SELECT string_agg(doc_per_id_auto::text, ',' ORDER BY doc_per_id_auto) FROM doc_permission_log WHERE doc_id = " + docId));
			} finally {
				Parameters.MUST_LOG = mustLog;
				run(c, unlog);
				run(c, CLEAN);
			}
		}
	}

	@Test
	void businessCentralListsTheInstancesOfAProcess() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			run(c, CLEAN);
			run(c, SEED);
			try {
				RunTimeCall admin = new RunTimeCall();
				String[] ids = RunTimeControlTest.startTwo(c, admin);
				admin.call("/apia.design.MonitorBusinessAction", "init");
				admin.call("/apia.design.MonitorBusinessAction", "create");
				// The monitor is created for project 1 with elements and entity instances allowed;
				// CLEAN removes it, its functionality and its access rows by its name.
				admin.call("/apia.design.MonitorBusinessAction", "confirm", "monBusName", "FLOW_TEST_MON", "monBusTitle", "Flow", "monBusProject", "1", "prjId", "1", "selAllowEle", "true", "selAllowEntInst", "true");
				String mon = value(c, "SELECT mon_bus_id_auto FROM mon_business WHERE mon_bus_name = 'FLOW_TEST_MON'");
				admin.call("/apia.monitor.BusinessAction", "init", "monBus", mon);
				// The center view of process 9921 (type P) reports both instances, including the
				// later one by its id.
				admin.call("/apia.monitor.BusinessAction", "center", "monBus", "9921", "type", "P");
				assertTrue(admin.ajaxXml().contains("<instances total=\"2\"") && admin.ajaxXml().contains("id=\"" + ids[1] + "\""), admin.ajaxXml());
				// a search with no filter type cannot be applied: the error is answered, not the old page
				admin.call("/apia.monitor.BusinessAction", "searchInstance", "search", "1", "filterTarget", "id", "filterType", "");
				assertTrue(admin.ajaxXml().startsWith("<monitor><error"), admin.ajaxXml());
			} finally {
				run(c, CLEAN);
			}
		}
	}
}
