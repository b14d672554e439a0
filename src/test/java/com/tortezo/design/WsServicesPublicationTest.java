/*
 * Exercises web-service publication end to end. SEED builds environment 92302 with a process, two
 * tasks, a query and three ws_publication rows. An embedded Jetty server on a free port hosts
 * AxisServlet over a folder under the temp directory, and CoreFacade.publishWs and unPublishWs are
 * called against that server. SOAP envelopes are posted to the published services, and the
 * database is read back to see the instances, entity attributes and task states they produced.
 * Parameters.APP_PATH and ROOT_PATH point at the test folder during the run and are restored
 * afterwards, and every row carrying the environment's env_id is deleted both before seeding and
 * after the test.
 */
package com.tortezo.design;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.vo.WsPublicationVo;
import com.tortezo.core.CoreFacade;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.axis.transport.http.AxisServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

/**
 * The publication of a process as a web service from the administration's list (CoreFacade and
 * WsServices on ws_publication): the process's publication is listed unpublished, published into
 * the AxisServlet of a running web application, listed as published, called with an attribute
 * of its entity, which starts an instance with the value, and unpublished; a query published so
 * answers the rows of its filter. The process and query live in an
 * environment of its own, removed afterwards. Skipped when the database of scripts/db.sh is not
 * reachable.
 */
class WsServicesPublicationTest {

	/**
	 * Used in every seeded row that carries env_id and in the cleanup; the pool and the
	 * publications write their ids as literals, so changing this alone leaves them as they are.
	 */
	private static final int ENV = 92302;

	/**
	 * Runs in this order. The process's elements lead from element 1 through task 1001 (element 2)
	 * and task 1002 (element 4) to element 3, which pro_ele_end marks as the end, following the
	 * dependencies 1 to 2, 2 to 4 and 4 to 3.
	 */
	private static final String[] SEED = {
		"INSERT INTO environment (env_id_auto, env_name, env_title, lbl_set_id, lang_id, env_flags, reg_user)"
				+ " SELECT " + ENV + ", 'WS_PUB_TEST', 'Publication test', lbl_set_id, lang_id, env_flags, 'admin' FROM environment WHERE env_id_auto = 1",
		"INSERT INTO pool (pool_id_auto, pool_name, pool_all_envs, pool_generated, reg_status) VALUES (92302, 'WS_PUB_TEST_POOL', 1, '0', 0)",
		"INSERT INTO attribute (env_id, att_id_auto, att_name, att_label, att_type, reg_status) VALUES (" + ENV + ", 1001, 'WS_CUSTOMER', 'Customer', 'S', 0)",
		// identifiers: fixed prefix (F), automatic number (A)
		"INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, bus_ent_ide_pre, bus_ent_ide_pre_fix, bus_ent_ide_num, bus_ent_ide_pos, bus_ent_flags, reg_status)"
				+ " VALUES (" + ENV + ", 1001, 'WS_ORDER', 'Order', 'F', 'O', 'A', 'N', '0000000000', 0)",
		"INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title, tsk_flags, reg_status) VALUES (" + ENV + ", 1001, 'WS_CHECK', 'Check', '0000000000', 0), (" + ENV + ", 1002, 'WS_SHIP', 'Ship', '0000000000', 0)",
		"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action, pro_ide_pre, pro_ide_pre_fix, pro_ide_num, pro_ide_pos, pro_flags, reg_status)"
				+ " VALUES (" + ENV + ", 1001, 1, 'WS_ORDERING', 'Ordering', 'C', 'F', 'P', 'A', 'N', '0000000000', 0)",
		"INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, pro_ele_start, pro_ele_end, tsk_id, reg_status) VALUES"
				+ " (" + ENV + ", 1001, 1, 1, 1, NULL, NULL, 0), (" + ENV + ", 1001, 1, 2, NULL, NULL, 1001, 0), (" + ENV + ", 1001, 1, 3, NULL, 1, NULL, 0), (" + ENV + ", 1001, 1, 4, NULL, NULL, 1002, 0)",
		"INSERT INTO pro_ele_dependency (env_id, pro_id, pro_ver_id, pro_ele_id_from, pro_ele_id_to, reg_status) VALUES"
				+ " (" + ENV + ", 1001, 1, 1, 2, 0), (" + ENV + ", 1001, 1, 2, 4, 0), (" + ENV + ", 1001, 1, 4, 3, 0)",
		"INSERT INTO pro_ele_pool (env_id, pro_id, pro_ver_id, pro_ele_id, pool_id, reg_status) VALUES (" + ENV + ", 1001, 1, 2, 92302, 0), (" + ENV + ", 1001, 1, 4, 92302, 0)",
		"INSERT INTO bus_ent_process (env_id, pro_id, pro_ver_id, bus_ent_id, reg_status) VALUES (" + ENV + ", 1001, 1, 1001, 0)",
		// the process's publication as the design saves it, with the entity's attribute (E)
		"INSERT INTO ws_publication (ws_pub_id_auto, env_id, ws_name, ws_pub_type, ref_id, wss) VALUES (92302, " + ENV + ", 'WSPUBTEST', 'P', 1001, '0')",
		"INSERT INTO ws_pub_attribute (ws_pub_id, env_id, att_id, ws_att_type, ws_att_uk, multivaluated) VALUES (92302, " + ENV + ", 1001, 'E', 'F', 'S')",
		// the second task published alone: its ready instances whose entity's customer (E, unique key) matches, and a process note (P) to store
		"INSERT INTO attribute (env_id, att_id_auto, att_name, att_label, att_type, reg_status) VALUES (" + ENV + ", 1002, 'WS_NOTE', 'Note', 'S', 0)",
		"INSERT INTO ws_publication (ws_pub_id_auto, env_id, ws_name, ws_pub_type, ref_id, wss) VALUES (92304, " + ENV + ", 'WSTSKTEST', 'T', 4, '0')",
		"INSERT INTO ws_pub_attribute (ws_pub_id, env_id, att_id, ws_att_type, ws_att_uk, multivaluated) VALUES (92304, " + ENV + ", 1001, 'E', 'T', 'S'), (92304, " + ENV + ", 1002, 'P', 'F', 'S')",
		// a query over the users (flag 2: a view or table), published with its filter column
		"INSERT INTO query (env_id, qry_id_auto, qry_name, qry_title, qry_view_name, qry_type, qry_flags, reg_status) VALUES (" + ENV + ", 1001, 'WS_USERS', 'Users', 'users', 'Q', '0010000000', 0)",
		"INSERT INTO qry_column (env_id, qry_id, qry_col_id_auto, qry_col_name, qry_col_head_name, qry_col_type, qry_col_data_type, qry_col_order, qry_col_flags, reg_status) VALUES"
				+ " (" + ENV + ", 1001, 1, 'usr_login', 'Login', 'S', 'S', 1, '0000000000', 0), (" + ENV + ", 1001, 2, 'usr_login', 'Login', 'U', 'S', 2, '0000000000', 0)",
		"INSERT INTO ws_publication (ws_pub_id_auto, env_id, ws_name, ws_pub_type, ref_id, wss) VALUES (92303, " + ENV + ", 'WSQRYTEST', 'Q', 1001, '0')",
		"INSERT INTO ws_pub_attribute (ws_pub_id, env_id, att_id, ws_att_type, ws_att_uk, multivaluated) VALUES (92303, " + ENV + ", 2, 'Q', 'F', 'S')" };

	/** One folder for the publishing tests of a run: WSDL2JavaClassGenerator reads its build file's path once. */
	private final Path app = Paths.get(System.getProperty("java.io.tmpdir"), "apia", "wsapp");

	/**
	 * One connection for the test, opened at its start and closed in its finally; run, value and
	 * cleanUp all go through it.
	 */
	private Connection db;

	private void run(String... sql) throws SQLException {
		try (Statement st = db.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
		}
	}

	/**
	 * First column of the first row as text, or null when no row comes back, so counts are
	 * compared as strings such as "1".
	 */
	private String value(String sql) throws SQLException {
		try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * Finds every base table of the public schema that has an env_id column, so rows the service
	 * calls create in tables SEED never touches are deleted too. The environment and the pool,
	 * which have no env_id, are deleted last.
	 */
	private void cleanUp() throws SQLException {
		List<String> sql = new ArrayList<String>();
		try (Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT c.table_name FROM information_schema.columns c JOIN information_schema.tables t"
						+ " ON t.table_schema = c.table_schema AND t.table_name = c.table_name WHERE c.table_schema = 'public'"
						+ " AND c.column_name = 'env_id' AND t.table_type = 'BASE TABLE'")) {
			while (rs.next()) sql.add("DELETE FROM " + rs.getString(1) + " WHERE env_id = " + ENV);
		}
		sql.add("DELETE FROM environment WHERE env_id_auto = " + ENV);
		sql.add("DELETE FROM pool WHERE pool_id_auto = 92302");
		run(sql.toArray(new String[0]));
	}

	/**
	 * Shortcut for the process publication, the one most checks look at.
	 */
	private static WsPublicationVo listed() throws Exception {
		return listed("WSPUBTEST");
	}

	/**
	 * Reads the administration's list afresh on each call, so the status seen reflects the
	 * database after each publish or unpublish; null when no publication has that name.
	 */
	private static WsPublicationVo listed(String name) throws Exception {
		for (WsPublicationVo vo : CoreFacade.getInstance().getWsProToAdministrate()) {
			if (name.equals(vo.getWsName())) return vo;
		}
		return null;
	}

	@Test
	void aPublishedProcessStartsItsInstanceUntilUnpublished() throws Exception {
		try {
			db = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		// a publication of an earlier run is not this run's
		for (String dir : new String[] { "ws", "WEB-INF/classes" }) for (String name : new String[] { "WSPUBTEST", "WSQRYTEST" }) {
			// Generated sources and classes of services with this test's names are deleted, so a
			// service left from an earlier run can't answer for this one.
			Path old = app.resolve(dir + "/com/dogma/ws/AutogenerateWSDL/" + name);
			// Reverse order puts children before their folders, since a folder deletes only once
			// it is empty.
			if (Files.exists(old)) try (Stream<Path> files = Files.walk(old)) {
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		// The build file and the Axis deployment descriptor are copied from the project's webapp
		// sources by relative path, so the test must run with the project root as its working
		// directory.
		Files.createDirectories(app.resolve("ws/com/dogma/ws/utils"));
		Files.copy(Paths.get("src/main/webapp/ws/com/dogma/ws/utils/build.xml"), app.resolve("ws/com/dogma/ws/utils/build.xml"), StandardCopyOption.REPLACE_EXISTING);
		Files.createDirectories(app.resolve("WEB-INF/classes"));
		Files.copy(Paths.get("src/main/webapp/WEB-INF/server-config.wsdd"), app.resolve("WEB-INF/server-config.wsdd"), StandardCopyOption.REPLACE_EXISTING);
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// Both values are saved here and restored in finally, because the test points them at its
		// own folder.
		String appPath = Parameters.APP_PATH;
		String rootPath = Parameters.ROOT_PATH;
		// Port 0 takes any free port; the real one can be read from the connector only after
		// start.
		Server server = new Server(0);
		WebAppContext context = new WebAppContext(app.toString(), "/");
		// Axis answers under /services/, the path used by the SOAP posts and by the WSDL check
		// below.
		context.addServlet(AxisServlet.class, "/services/*");
		server.setHandler(context);
		try {
			// Cleanup runs before seeding, so rows left by a run that stopped before its finally
			// don't collide with SEED.
			cleanUp();
			run(SEED);
			server.start();
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			// From here on, publication writes into the folder that the embedded server serves,
			// not into the configured application path.
			Parameters.APP_PATH = app.toString();
			// the context path, which InjectionFilter takes from the application's first request
			Parameters.ROOT_PATH = "";
			WsPublicationVo publication = listed();
			assertEquals("U", publication.getStatus());

			// Publishes to the embedded server on localhost at the port it chose, as the user
			// admin.
			CoreFacade.getInstance().publishWs(publication, "localhost", port, "admin");

			assertEquals("PO", listed().getStatus());
			// The element name joins the type E and the attribute name WS_CUSTOMER from
			// ws_pub_attribute, the same pattern the later posts follow with P_WS_NOTE and
			// Q_usr_login.
			String answer = post("http://localhost:" + port + "/services/ApiaWSWSPUBTEST",
				"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<ApiaWSInput xmlns=\"http://www.wsvendor.example/WebServices\"><E_WS_CUSTOMER>ACME</E_WS_CUSTOMER></ApiaWSInput></soapenv:Body></soapenv:Envelope>");
			// resultCode 0 with the message OK is the success answer; on failure, the whole answer
			// is shown as the assertion's message.
			assertTrue(answer.contains(">0</resultCode>") && answer.contains(">OK</resultMessage>"), answer);
			// The new instance is found by the prefix P that the seeded process gives its
			// identifiers, and the customer is stored as the entity instance's string value of
			// attribute 1001.
			assertEquals("1", value("SELECT count(*) FROM pro_instance WHERE env_id = " + ENV + " AND pro_id = 1001 AND pro_inst_name_pre = 'P'"));
			assertEquals("ACME", value("SELECT ent_inst_att_str_value FROM bus_ent_inst_attribute WHERE env_id = " + ENV + " AND att_id = 1001"));

			// two more orders, of ACME and of another customer; the task published alone closes both of ACME's, once, as busClass
			for (String customer : new String[] { "ACME", "OTHER" })
				post("http://localhost:" + port + "/services/ApiaWSWSPUBTEST", "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
					+ "<ApiaWSInput xmlns=\"http://www.wsvendor.example/WebServices\"><E_WS_CUSTOMER>" + customer + "</E_WS_CUSTOMER></ApiaWSInput></soapenv:Body></soapenv:Envelope>");
			WsPublicationVo task = listed("WSTSKTEST");
			CoreFacade.getInstance().publishWs(task, "localhost", port, "admin");
			// In this publication WS_CUSTOMER is a unique key (T), so ACME picks which task
			// instances to complete, and the note goes to process attribute 1002 of each of them.
			answer = post("http://localhost:" + port + "/services/ApiaWSWSTSKTEST", "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<ApiaWSInput xmlns=\"http://www.wsvendor.example/WebServices\"><P_WS_NOTE>checked</P_WS_NOTE><E_WS_CUSTOMER>ACME</E_WS_CUSTOMER></ApiaWSInput></soapenv:Body></soapenv:Envelope>");
			assertTrue(answer.contains(">0</resultCode>") && answer.contains(">OK</resultMessage>"), answer);
			// One line per instance of element 4, ordered by instance id: customer, element
			// status, registering user and note, with a dash where no note was stored.
			String tasks = "SELECT string_agg(a.ent_inst_att_str_value || ' ' || e.pro_ele_inst_status || ' ' || e.reg_user || ' ' || coalesce(n.pro_inst_att_str_value, '-'), ', '"
				+ " ORDER BY e.pro_inst_id) FROM pro_ele_instance e JOIN pro_instance i ON i.env_id = e.env_id AND i.pro_inst_id_auto = e.pro_inst_id"
				+ " JOIN bus_ent_inst_attribute a ON a.env_id = i.env_id AND a.bus_ent_inst_id = i.bus_ent_inst_id"
				+ " LEFT JOIN pro_inst_attribute n ON n.env_id = i.env_id AND n.pro_inst_id = i.pro_inst_id_auto AND n.att_id = 1002 WHERE e.env_id = " + ENV + " AND e.pro_ele_id = 4";
			// The three orders were posted as ACME, ACME, OTHER, so by instance id both ACME tasks
			// come first. They are completed by busClass with the note, while OTHER's stays R
			// under admin with none.
			assertEquals("ACME C busClass checked, ACME C busClass checked, OTHER R admin -", value(tasks));
			CoreFacade.getInstance().unPublishWs(task, "localhost", port);

			CoreFacade.getInstance().unPublishWs(publication, "localhost", port);

			// Once the process is unpublished, the servlet answers 404 for the service's WSDL.
			assertEquals(404, ((HttpURLConnection) new URL("http://localhost:" + port + "/services/ApiaWSWSPUBTEST?wsdl").openConnection()).getResponseCode());
			assertEquals("U", listed().getStatus());

			// a published query answers the rows of its filter
			WsPublicationVo query = listed("WSQRYTEST");
			// SEED gives this publication one filter input on usr_login, posted as Q_usr_login;
			// the answer must hold the admin row.
			CoreFacade.getInstance().publishWs(query, "localhost", port, "admin");
			answer = post("http://localhost:" + port + "/services/ApiaWSWSQRYTEST",
				"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<ApiaWSInput xmlns=\"http://www.wsvendor.example/WebServices\"><Q_usr_login>admin</Q_usr_login></ApiaWSInput></soapenv:Body></soapenv:Envelope>");
			assertTrue(answer.contains(">0</resultCode>") && answer.contains(">admin</usr_login>"), answer);
			CoreFacade.getInstance().unPublishWs(query, "localhost", port);
		} finally {
			// Restored before the server stops and the rows are deleted, so later tests in the
			// same JVM see the configured paths again.
			Parameters.APP_PATH = appPath;
			Parameters.ROOT_PATH = rootPath;
			server.stop();
			cleanUp();
			db.close();
		}
	}

	/**
	 * Posts the envelope with a fixed SOAPAction header and returns the body. getInputStream
	 * throws for an error status, so a server error fails the test with an IOException instead of
	 * returning its text.
	 */
	private static String post(String url, String envelope) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", "apiaAction");
		connection.getOutputStream().write(envelope.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
