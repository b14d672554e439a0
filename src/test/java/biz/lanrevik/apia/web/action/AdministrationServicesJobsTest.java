/*
 * Drives the administration's password reset, login by link, BI, web-service publishing and
 * message transfer screens through ActionCall, with the servers they reach started in this JVM on
 * free ports. Mail goes to a Wiser SMTP server, services are deployed on a Jetty web application
 * with the Axis servlet, and the other installation is a Jetty context with AutoControlServlet at
 * /other/mtmps. Static Parameters and BI settings are changed only inside try blocks whose finally
 * puts the old values back. Rows are removed by stamped name, fixed id or the ENV environment; the
 * web-service test seeds that environment from WS_SEED and clears it with removeEnvironment before
 * and after.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpServletRequest;

import org.apache.axis.transport.http.AxisServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.subethamail.wiser.Wiser;

import com.dranenor.control.AutoControlServlet;
import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.bi.BIConstants;
import com.talvalor.bi.BIEngine;

/**
 * The administration's BI screen, password reset mail, web-service publishing and message
 * transfer (channels, message models, enabled objects, the other installation's models) tried
 * behind the licence as struts-config joins them; servers (SMTP, Axis, the other installation's
 * /mtmps) run in this JVM on localhost. Skipped when the database of scripts/db.sh is not reachable.
 */
class AdministrationServicesJobsTest {

	/**
	 * Milliseconds modulo 10^8, at most eight digits, so the names differ between runs.
	 */
	private final String stamp = Long.toString(System.currentTimeMillis() % 100000000L);
	private ActionCall call;

	@BeforeEach
	void session() throws Exception {
		// Skipped, not failed, when the database is down.
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		call = new ActionCall();
	}

	@Test
	void aPasswordResetMailCarriesTheStoredTokenAndAnUnknownLoginGetsNone() throws Exception {
		String path = "/apia.administration.ResetPasswordAction", login = "jobm" + stamp;
		// The user's address is at localhost, so the mail is sent to the local Wiser server.
		ActionCall.update("INSERT INTO users (usr_login, usr_name, usr_email, usr_flags, reg_user) VALUES (?, 'Job mail', ?, '0000000000', 'admin')", login, login + "@localhost");
		Wiser smtp = new Wiser();
		smtp.setHostname("localhost");
		// Port 0 lets the system pick a free port; the socket is closed at once and its number
		// given to Wiser, which binds it on start.
		try (ServerSocket s = new ServerSocket(0)) {
			smtp.setPort(s.getLocalPort());
		}
		smtp.start();
		// The mail settings are static and read by other tests; saved for finally.
		boolean useQueue = Parameters.USE_MAIL_QUEUE;
		String host = Parameters.MAIL_HOST, smtpHost = Parameters.MAIL_SMTP_HOST;
		Integer smtpPort = Parameters.MAIL_SMTP_PORT;
		try {
			// The test reads Wiser right after the call, so the mail is sent directly rather than
			// through the queue.
			Parameters.USE_MAIL_QUEUE = false;
			Parameters.MAIL_HOST = "localhost";
			Parameters.MAIL_SMTP_HOST = "localhost";
			Parameters.MAIL_SMTP_PORT = smtp.getServer().getPort();
			call.call(path, "init");
			call.call(path, "resetPasswordWthMail", "usrLogin", login);
			assertTrue(call.ajaxXml().contains(call.label("msgLogRemPwdSended")), call.ajaxXml());
			// The token the action stored; the mail's body must carry it after "ResetPassword/".
			String token = ActionCall.first("SELECT usr_token FROM usr_pwd_tokens WHERE usr_login = ?", login);
			assertEquals(1, smtp.getMessages().size());
			MimeMessage mail = smtp.getMessages().get(0).getMimeMessage();
			// The envelope receiver must be the user's stored address.
			assertEquals(login + "@localhost", smtp.getMessages().get(0).getEnvelopeReceiver());
			assertTrue(String.valueOf(mail.getContent()).contains("ResetPassword/" + token), String.valueOf(mail.getContent()));
			// a token still valid is sent again
			call.call(path, "resetPasswordWthMail", "usrLogin", login);
			assertEquals(2, smtp.getMessages().size());
			assertTrue(String.valueOf(smtp.getMessages().get(1).getMimeMessage().getContent()).contains("ResetPassword/" + token));
			call.call(path, "resetPasswordWthMail", "usrLogin", "nobody" + login);
			// an unknown login gets no mail and no token
			assertEquals(2, smtp.getMessages().size());
			// No token row may exist for the unknown login either.
			assertNull(ActionCall.first("SELECT usr_token FROM usr_pwd_tokens WHERE usr_login = ?", "nobody" + login));
			// the mail's link lands on the reset page, whose post (the new password enciphered) changes the password
			assertEquals("/page/login/reset.jsp", call.call("/apia.security.LoginAction", "initExternal", "firstTime", "true", "usrToken", token).getPath());
			// The new password is posted encrypted with AES under the session's pass phrase; the
			// stored value must be the digest of the login and the plain password.
			call.call("/apia.security.LoginAction", "changePasswordFromExternal", "usrToken", token, "newPassword", biz.lanrevik.apia.utils.AES.encrypt("Reset32pwd", call.userData.getPassPhrase()));
			assertEquals(com.st.util.CryptUtils.makePasswordDigest(login, "Reset32pwd"), ActionCall.first("SELECT usr_password FROM users WHERE usr_login = ?", login));
		} finally {
			// Each mail setting goes back and Wiser stops even when an assertion failed.
			Parameters.USE_MAIL_QUEUE = useQueue;
			Parameters.MAIL_HOST = host;
			Parameters.MAIL_SMTP_HOST = smtpHost;
			Parameters.MAIL_SMTP_PORT = smtpPort;
			smtp.stop();
			// Tokens and password history go before the user row.
			ActionCall.update("DELETE FROM usr_pwd_tokens WHERE usr_login = ?", login);
			ActionCall.update("DELETE FROM usr_pwd_history WHERE usr_login = ?", login);
			ActionCall.update("DELETE FROM users WHERE usr_login = ?", login);
		}
	}

	@Test
	void aLinksLoginThatTheLicenceRefusesComesBackToTheLinkPageWithTheRefusal() throws Exception {
		String pass = com.tortezo.execution.ExternalService.encryptApia("admin"); // as the links carry it
		// The security server is started only if none answers, and only a server started here is
		// stopped.
		boolean start = com.talvalor.business.SecurityServerService.getInstance().queryServer() == null;
		if (start) com.talvalor.business.SecurityServerService.getInstance().startServer();
		org.apache.struts.action.ActionForward back;
		try {
			back = call.call("/apia.security.LoginAction", "redirectToSplash", "txtUser", "admin", "txtPwd", pass, "logged", "false", "cmbEnv", "1");
		} finally {
			if (start) com.talvalor.business.SecurityServerService.getInstance().stopServer();
		}
		// The refusal sends back to the link page with error=1 and lang=3 in the path.
		assertEquals("/page/externalAccess/workTask.jsp?error=1&lang=3", back.getPath());
		// The JSP is rendered with a request carrying the same two parameters and must show "Error
		// 1" and the text of msgSecSerNoSecurityData.
		String page = com.talvalor.action.OldUiCall.render(back.getPath(), call.request("/apia.security.LoginAction", "error", "1", "lang", "3"));
		assertTrue(page.contains("Error 1") && page.contains(call.label("msgSecSerNoSecurityData")), page);
	}

	@Test
	void theBiScreenTestsACubeAndOpensTheViewerAndNavigator() throws Exception {
		String path = "/apia.administration.BIAction", name = "JOBBI" + stamp;
		// One fixed id for the schema and the cube, by which finally deletes them.
		int id = 9031;
		// The BI flag, the verified state and the status are static; kept to be put back.
		boolean installed = Parameters.BI_INSTALLED;
		boolean correctly = BIConstants.BI_CORRECTLY_INSTALLED;
		String status = BIConstants.BI_STATUS_ERROR;
		// Schema, cube and their link are inserted by SQL, with no schema definition.
		ActionCall.update("INSERT INTO schemas (schema_id_auto, schema_name, env_id, flag_type) VALUES (?, ?, 1, 'D')", id, name);
		ActionCall.update("INSERT INTO cube (cube_id_auto, cube_name, cube_title, env_id) VALUES (?, ?, 'Job test', 1)", id, name);
		ActionCall.update("INSERT INTO sch_cube (schema_id, cube_id) VALUES (?, ?)", id, id);
		try {
			// BI installed on the PostgreSQL of the application (BIDb settings)
			Parameters.BI_INSTALLED = true;
			// Verifies the BI configuration again with BI_INSTALLED true; finally restores the
			// state and status it sets.
			BIEngine.biConfigVerifier();
			assertEquals("/page/administration/bi/list.jsp", call.call(path, "init").getPath());
			// the checks pass up to the cube's query, which a cube without a schema definition fails (21); an unknown cube is not found (17)
			call.call(path, "testCube", "schemaId", "" + id, "cubeId", "" + id, "envId", "1");
			assertTrue(call.ajaxXml().contains("testresult=\"21\""), call.ajaxXml());
			// 9032 is a cube id that was not inserted.
			call.call(path, "testCube", "schemaId", "" + id, "cubeId", "9032", "envId", "1");
			assertTrue(call.ajaxXml().contains("testresult=\"17\""), call.ajaxXml());
			// openViewer and openNavigator answer paths to the pivot container; the navigator
			// passes viewId through.
			assertEquals("/page/administration/bi/pivotContainer.jsp?tabId=1&mode=viewer", call.call(path, "openViewer").getPath());
			assertEquals("/page/administration/bi/pivotContainer.jsp?tabId=1&mode=navigator&viewId=7", call.call(path, "openNavigator", "viewId", "7").getPath());
			// the view is generated, but a cube without a schema definition cannot be loaded
			String error = call.call(path, "generateViewAndLoad", "schemaId", "" + id, "cubeId", "" + id, "mode", "viewer").getPath();
			// The error path must start with error=0 and name the cube between ampersands, so a
			// longer id holding 9031 would not match.
			assertTrue(error.startsWith("/page/administration/bi/errorBI.jsp?error=0&") && error.contains("&cubeId=" + id + "&"), error);
		} finally {
			Parameters.BI_INSTALLED = installed;
			BIEngine.setBIParamCorrectlyInstalled(correctly);
			BIEngine.setBIParamStatus(status);
			// The view and schema definition the generate step may have left go first, then the
			// link, the cube and the schema.
			ActionCall.update("DELETE FROM cube_view WHERE cube_id = ?", id);
			ActionCall.update("DELETE FROM xml_schema_def WHERE schema_id = ?", id);
			ActionCall.update("DELETE FROM sch_cube WHERE cube_id = ?", id);
			ActionCall.update("DELETE FROM cube WHERE cube_id_auto = ?", id);
			ActionCall.update("DELETE FROM schemas WHERE schema_id_auto = ?", id);
		}
	}

	/**
	 * env_id of every seeded row, and the key removeEnvironment deletes by.
	 */
	private static final int ENV = 92317;

	/** A process of an environment of its own, published as the design saves it, with its entity's attribute. */
	private static final String[] WS_SEED = {
		"INSERT INTO environment (env_id_auto, env_name, env_title, lbl_set_id, lang_id, env_flags, reg_user)"
				+ " SELECT " + ENV + ", 'WS_ADM_TEST', 'Publication test', lbl_set_id, lang_id, env_flags, 'admin' FROM environment WHERE env_id_auto = 1",
		"INSERT INTO attribute (env_id, att_id_auto, att_name, att_label, att_type, reg_status) VALUES (" + ENV + ", 1001, 'WS_CUSTOMER', 'Customer', 'S', 0)",
		"INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, bus_ent_ide_pre, bus_ent_ide_pre_fix, bus_ent_ide_num, bus_ent_ide_pos, bus_ent_flags, reg_status)"
				+ " VALUES (" + ENV + ", 1001, 'WS_ORDER', 'Order', 'F', 'O', 'A', 'N', '0000000000', 0)",
		"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action, pro_ide_pre, pro_ide_pre_fix, pro_ide_num, pro_ide_pos, pro_flags, reg_status)"
				+ " VALUES (" + ENV + ", 1001, 1, 'WS_ORDERING', 'Ordering', 'C', 'F', 'P', 'A', 'N', '0000000000', 0)",
		"INSERT INTO bus_ent_process (env_id, pro_id, pro_ver_id, bus_ent_id, reg_status) VALUES (" + ENV + ", 1001, 1, 1001, 0)",
		"INSERT INTO ws_publication (ws_pub_id_auto, env_id, ws_name, ws_pub_type, ref_id, wss) VALUES (92317, " + ENV + ", 'WSADMTEST', 'P', 1001, '0')",
		"INSERT INTO ws_pub_attribute (ws_pub_id, env_id, att_id, ws_att_type, ws_att_uk, multivaluated) VALUES (92317, " + ENV + ", 1001, 'E', 'F', 'S')" };

	/** Removes the rows of the environment ENV from every table that has an env_id, then the environment. */
	private static void removeEnvironment() throws Exception {
		List<String> tables = new ArrayList<String>();
		// Asks information_schema for every base table of the public schema with an env_id column,
		// so rows any action wrote under ENV are found without naming tables.
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				ResultSet rs = c.createStatement().executeQuery("SELECT c.table_name FROM information_schema.columns c JOIN information_schema.tables t"
						+ " ON t.table_schema = c.table_schema AND t.table_name = c.table_name WHERE c.table_schema = 'public'"
						+ " AND c.column_name = 'env_id' AND t.table_type = 'BASE TABLE'")) {
			while (rs.next()) tables.add(rs.getString(1));
		}
		// Each table is cleared of ENV's rows; the environment row itself goes last.
		for (String table : tables) ActionCall.update("DELETE FROM " + table + " WHERE env_id = ?", ENV);
		ActionCall.update("DELETE FROM environment WHERE env_id_auto = ?", ENV);
	}

	@Test
	void aProcessIsPublishedAsAWebServiceFromTheScreenAndUnpublished() throws Exception {
		// The screen's id is the env id and the publication id joined by "-", here "92317-92317".
		String path = "/apia.administration.WebServicesAction", id = ENV + "-92317";
		// the folder of the publishing tests of a run (WsServicesPublicationTest): the build file and Axis's deployment
		Path app = Paths.get(System.getProperty("java.io.tmpdir"), "apia", "wsapp");
		// Removes the WSADMTEST sources and classes of earlier runs, deepest paths first so each
		// folder is empty when it is deleted.
		for (String dir : new String[] { "ws", "WEB-INF/classes" }) {
			Path old = app.resolve(dir + "/com/dogma/ws/AutogenerateWSDL/WSADMTEST");
			if (Files.exists(old)) try (Stream<Path> files = Files.walk(old)) {
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
		// The build file and the Axis deployment descriptor are copied from the source tree,
		// relative to the working directory.
		Files.createDirectories(app.resolve("ws/com/dogma/ws/utils"));
		Files.copy(Paths.get("src/main/webapp/ws/com/dogma/ws/utils/build.xml"), app.resolve("ws/com/dogma/ws/utils/build.xml"), StandardCopyOption.REPLACE_EXISTING);
		Files.createDirectories(app.resolve("WEB-INF/classes"));
		Files.copy(Paths.get("src/main/webapp/WEB-INF/server-config.wsdd"), app.resolve("WEB-INF/server-config.wsdd"), StandardCopyOption.REPLACE_EXISTING);
		// Port 0: Jetty picks a free port, read after start.
		Server server = new Server(0);
		WebAppContext context = new WebAppContext(app.toString(), "/");
		context.addServlet(AxisServlet.class, "/services/*");
		server.setHandler(context);
		String appPath = Parameters.APP_PATH, rootPath = Parameters.ROOT_PATH;
		// Clears anything an earlier run left under ENV before seeding.
		removeEnvironment();
		for (String sql : WS_SEED) ActionCall.update(sql);
		try {
			server.start();
			int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			// Publishing writes under APP_PATH, so it points to the folder the Jetty server
			// serves.
			Parameters.APP_PATH = app.toString();
			Parameters.ROOT_PATH = "";
			// the screen's requests arrive on the port of the web application that deploys the service
			ActionCall ws = new ActionCall() {
				@Override
				HttpServletRequest request(String to, String... parameters) {
					HttpServletRequest request = super.request(to, parameters);
					// A proxy answers getServerPort with Jetty's port and passes every other
					// method to the real request.
					return (HttpServletRequest) Proxy.newProxyInstance(ActionCall.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
							(p, m, a) -> "getServerPort".equals(m.getName()) ? port : m.invoke(request, a));
				}
			};
			// The WSDL address the published service must answer on.
			String wsdl = "http://localhost:" + port + "/services/ApiaWSWSADMTEST?wsdl";
			assertEquals("/page/administration/webServices/wsList.jsp", ws.call(path, "init").getPath());
			ws.call(path, "loadWebServices");
			// Before publishing, the seeded service lists with status U.
			assertTrue(ws.ajaxXml().contains("<webService id=\"" + id + "\" status=\"U\" name=\"WSADMTEST (WS_ADM_TEST)\""), ws.ajaxXml());
			// Publishes the process with wss false and an empty user; the answer must report
			// success and status PO.
			ws.call(path, "publish", "id", id, "type", "proc", "wss", "false", "user", "");
			assertTrue(ws.ajaxXml().contains("processXMLActionReturn(true)") && ws.ajaxXml().contains("status=\"PO\""), ws.ajaxXml());
			// The WSDL answers 200 while published and 404 after unpublish.
			assertEquals(200, ((HttpURLConnection) new URL(wsdl).openConnection()).getResponseCode());
			ws.call(path, "loadWebServices");
			assertTrue(ws.ajaxXml().contains("<webService id=\"" + id + "\" status=\"PO\""), ws.ajaxXml());
			ws.call(path, "unpublish", "id", id, "type", "proc");
			assertTrue(ws.ajaxXml().contains("processXMLActionReturn(true)") && ws.ajaxXml().contains("status=\"U\""), ws.ajaxXml());
			assertEquals(404, ((HttpURLConnection) new URL(wsdl).openConnection()).getResponseCode());
			// no service of a deleted object is left to unpublish
			ws.call(path, "unpublishAllDeleted");
			assertTrue(ws.ajaxXml().contains("processXMLUnpublishDeletedReturn(true)"), ws.ajaxXml());
		} finally {
			Parameters.APP_PATH = appPath;
			Parameters.ROOT_PATH = rootPath;
			// Paths go back and Jetty stops before the environment is cleared again.
			server.stop();
			removeEnvironment();
		}
	}

	@Test
	void transferChannelsMessageModelsAndEnabledObjectsAreSavedFromTheScreenAndDeleted() throws Exception {
		String path = "/apia.administration.MTransferAction", name = "JOBCH" + stamp, app = "JOBAPP" + stamp;
		try {
			call.call(path, "init");
			// An empty id makes a new channel; executable names the connector class.
			call.call(path, "saveTransferChannel", "id", "", "name", name, "executable", "com.dranenor.testconnectors.fs.SharedFolderConnector", "isSyncr", "false");
			assertTrue(call.ajaxXml().contains(name), call.ajaxXml());
			// The channel's id is read by name and used by every later step.
			String channel = ActionCall.first("SELECT tra_cha_id_auto FROM transfer_channel WHERE tra_cha_name = ?", name);
			call.call(path, "getInfoTransferChannel", "idElement", channel);
			assertTrue(call.ajaxXml().contains("SharedFolderConnector"), call.ajaxXml());

			// the channel published with its shared folder, and used to reach a remote application
			call.call(path, "savePublishChannel", "id", "", "transferChannel", channel, "puerto", "0", "maxParameters", "1",
					"parId[0]", "baseFolder", "parValue[0]", "/tmp/" + name, "shareValueParams[0]", "true", "localInfoParameterId[0]", "");
			// The publish call sent its one parameter as parId[0] and parValue[0], counted by
			// maxParameters; the stored value and the status "published" are checked.
			String published = ActionCall.first("SELECT pub_cha_id_auto FROM published_channel WHERE tra_cha_id = ?", Integer.valueOf(channel));
			assertEquals("/tmp/" + name, ActionCall.first("SELECT pub_cha_info_par_value FROM pub_cha_info_parameter WHERE pub_cha_id = ? AND pub_cha_info_par_ide = 'baseFolder'", Integer.valueOf(published)));
			assertEquals("published", ActionCall.first("SELECT pub_cha_status FROM published_channel WHERE pub_cha_id_auto = ?", Integer.valueOf(published)));
			call.call(path, "getInfoPublishedChannel", "idElement", published);
			assertTrue(call.ajaxXml().contains(name), call.ajaxXml());
			// The remote application is keyed by its code, app; the remote channel below hangs
			// from it.
			call.call(path, "saveRemoteApp", "id", app, "ip", "localhost", "port", "8080", "isApia", "true", "context", "/");
			call.call(path, "saveRemoteChannel", "idRemoteApp", app, "idRemoteChannel", "", "idTransferChannel", channel, "puerto", "0", "remoteEnvironment", "DEFAULT",
					"maxParameters", "1", "rcinfoparId[0]", "", "parId[0]", "baseFolder", "parValue[0]", "/tmp/" + name);
			String remote = ActionCall.first("SELECT rem_cha_id_auto FROM remote_channel WHERE tra_cha_id = ? AND rem_cha_environment = 'DEFAULT'", Integer.valueOf(channel));
			// The list answer joins the application code and remote channel id with the literal
			// SEPARATOR.
			assertTrue(call.ajaxXml().contains(app + "SEPARATOR" + remote), call.ajaxXml());

			// a message model whose action runs a business class, and that class enabled for the remote application
			call.call(path, "saveMessageModel", "idMessage", "", "nameMessage", name, "descrMessage", "Job model", "idRelModelAction", "", "idAction", "4",
					"idElementAction", "MT_RECEIVED", "maxParameters", "0");
			String model = ActionCall.first("SELECT mes_mod_id_auto FROM message_model WHERE mes_mod_name = ?", name);
			// The model's action is stored with its type 4 and element MT_RECEIVED.
			assertEquals("MT_RECEIVED", ActionCall.first("SELECT mes_mod_action_element_ide FROM mes_mod_action WHERE mes_mod_id = ? AND mes_mod_act_type_id = 4", Integer.valueOf(model)));
			call.call(path, "getInfoMessageModel", "idElement", model);
			assertTrue(call.ajaxXml().contains(name) && call.ajaxXml().contains("Job model"), call.ajaxXml());
			// Enables the object of action type 4 named after the model for the one remote
			// application; the list must show "4SEPARATOR" + name and the link table one row.
			call.call(path, "saveObjectEnable", "idActionObjectEnable", "4", "idEnableObject", name, "maxParameters", "1", "remoteAppEnableObject[0]", app);
			assertTrue(call.ajaxXml().contains("4SEPARATOR" + name), call.ajaxXml());
			assertEquals("1", ActionCall.first("SELECT count(*) FROM ena_obj_remote_app e JOIN remote_application r ON r.rem_app_id_auto = e.rem_app_id WHERE e.ena_obj_element_ide = ? AND r.rem_app_name_code = ?", name, app));

			// Deletes go from the last made to the first: enabled object, model, remote channel,
			// published channel, transfer channel.
			call.call(path, "deleteEnableObject", "idActionObjectEnable", "4", "idEnableObject", name);
			assertFalse(call.ajaxXml().contains("4SEPARATOR" + name), call.ajaxXml());
			call.call(path, "deleteMessageModel", "idMessageModel", model);
			assertNull(ActionCall.first("SELECT mes_mod_id_auto FROM message_model WHERE mes_mod_name = ?", name));
			call.call(path, "deleteRemoteChannel", "idRemoteApp", app, "idRemoteChannel", remote);
			assertFalse(call.ajaxXml().contains(app + "SEPARATOR" + remote), call.ajaxXml());
			call.call(path, "deletePublishedChannel", "idPublishedChannel", published);
			assertNull(ActionCall.first("SELECT pub_cha_id_auto FROM published_channel WHERE tra_cha_id = ?", Integer.valueOf(channel)));
			call.call(path, "deleteTransferChannel", "idTransferChannel", channel);
			assertFalse(call.ajaxXml().contains(name), call.ajaxXml());
		} finally {
			// The same order again by name in finally, for whatever a failed step left.
			ActionCall.update("DELETE FROM ena_obj_remote_app WHERE ena_obj_element_ide = ?", name);
			ActionCall.update("DELETE FROM enable_object WHERE ena_obj_element_ide = ?", name);
			ActionCall.update("DELETE FROM mes_mod_action WHERE mes_mod_id IN (SELECT mes_mod_id_auto FROM message_model WHERE mes_mod_name = ?)", name);
			ActionCall.update("DELETE FROM message_model WHERE mes_mod_name = ?", name);
			ActionCall.update("DELETE FROM rem_cha_info_param WHERE rem_cha_id IN (SELECT rem_cha_id_auto FROM remote_channel WHERE tra_cha_id IN (SELECT tra_cha_id_auto FROM transfer_channel WHERE tra_cha_name = ?))", name);
			ActionCall.update("DELETE FROM remote_channel WHERE tra_cha_id IN (SELECT tra_cha_id_auto FROM transfer_channel WHERE tra_cha_name = ?)", name);
			ActionCall.update("DELETE FROM pub_cha_info_parameter WHERE pub_cha_id IN (SELECT pub_cha_id_auto FROM published_channel WHERE tra_cha_id IN (SELECT tra_cha_id_auto FROM transfer_channel WHERE tra_cha_name = ?))", name);
			ActionCall.update("DELETE FROM published_channel WHERE tra_cha_id IN (SELECT tra_cha_id_auto FROM transfer_channel WHERE tra_cha_name = ?)", name);
			ActionCall.update("DELETE FROM transfer_channel WHERE tra_cha_name = ?", name);
			ActionCall.update("DELETE FROM remote_application WHERE rem_app_name_code = ?", app);
		}
	}

	@Test
	void aMessageModelOfTheOtherInstallationIsListedAndCopied() throws Exception {
		String path = "/apia.administration.MTransferAction", name = "JOBMM" + stamp;
		// The other installation shares this database, so its model is just a row with fixed id
		// 9717 in environment 1, with one action.
		ActionCall.update("INSERT INTO message_model (env_id, mes_mod_id_auto, mes_mod_name, mes_mod_description, reg_user) VALUES (1, 9717, ?, 'Remote model', 'admin')", name);
		ActionCall.update("INSERT INTO mes_mod_action (env_id, mes_mod_action_id_auto, mes_mod_id, mes_mod_act_type_id, mes_mod_action_element_ide, reg_user) VALUES (1, 9717, 9717, 4, 'MT_RECEIVED', 'admin')");
		// Jetty on localhost at a free port, with AutoControlServlet at /other/mtmps started with
		// the context.
		Server other = new Server(new InetSocketAddress("localhost", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/other");
		context.addServlet(AutoControlServlet.class, "/mtmps").setInitOrder(1);
		other.setHandler(context);
		try {
			other.start();
			String url = "http://localhost:" + ((ServerConnector) other.getConnectors()[0]).getLocalPort() + "/other";
			call.call(path, "init");
			call.call(path, "loadMyAppInformation");
			// The current application's name comes from application_parameter; the answer holds it
			// in an attribute quoted with &apos; entities.
			assertTrue(call.ajaxXml().contains("id=&apos;nameMyApp&apos; value=&apos;" + ActionCall.first("SELECT app_param_value FROM application_parameter WHERE app_param_ide = 'NAME_CURRENT_APP'") + "&apos;"), call.ajaxXml());
			// an environment that the other installation does not have answers the code's "error"
			call.call(path, "syncGetRemoteModelListRemoteAppURL", "urlToSyncrMessage", url, "remoteEnvToSyncrMessage", "NOSUCH");
			assertTrue(call.ajaxXml().contains("codname=\"error\""), call.ajaxXml());
			call.call(path, "syncGetRemoteModelListRemoteAppURL", "urlToSyncrMessage", url, "remoteEnvToSyncrMessage", "DEFAULT");
			// The model's name appears in an escaped HTML table cell of the remote list.
			assertTrue(call.ajaxXml().contains("&gt;" + name + "&lt;/td&gt;&lt;td id=&apos;labelmm"), call.ajaxXml());
			// the other side's model is copied here with its action (one database: a second model of the name)
			call.call(path, "syncSaveRemoteMessageRemoteApp", "urlToSyncrMessage", url, "remoteEnvToSyncrMessage", "DEFAULT", "idMessage", name);
			assertEquals("2", ActionCall.first("SELECT count(*) FROM message_model m JOIN mes_mod_action a ON a.env_id = m.env_id AND a.mes_mod_id = m.mes_mod_id_auto"
					+ " WHERE m.mes_mod_name = ? AND a.mes_mod_action_element_ide = 'MT_RECEIVED'", name));
		} finally {
			// Jetty stops first; both copies of the model and their actions are then deleted by
			// name.
			other.stop();
			ActionCall.update("DELETE FROM mes_mod_action WHERE mes_mod_id IN (SELECT mes_mod_id_auto FROM message_model WHERE mes_mod_name = ?)", name);
			ActionCall.update("DELETE FROM message_model WHERE mes_mod_name = ?", name);
		}
	}
}
