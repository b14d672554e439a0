/*
 * Starts a second installation inside this JVM with Jetty and syncs with it through
 * MTransferAction, both sides sharing the database. The test first inserts transfer channel 9701,
 * its published channel on port 7001, and a baseFolder parameter pointing at a new temp folder.
 * Starting the server must mark the channel published and create a tmp folder inside that folder.
 * The sync call then gets the server's base URL, and the test reads back the remote application,
 * its remote channel for transfer channel 9701, and the folder parameter. The finally block stops
 * the server and deletes the rows, children before parents.
 */
package biz.lanrevik.apia.web.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.jupiter.api.Test;

import com.dranenor.control.AutoControlServlet;

/**
 * Message transfer between two installations on this machine: the other installation is the
 * AutoControlServlet of web.xml at /mtmps, served by Jetty on a free port of localhost (same
 * database); it publishes its shared-folder channel when it starts. The administration's
 * MTransferAction, given its URL, asks it for its information and stores it as a remote
 * application with the remote channel of the transfer channel both sides know.
 */
class MessageTransferSyncTest {

	@Test
	void syncStoresTheOtherInstallationAndItsPublishedChannel() throws Exception {
		assumeTrue(ActionCall.databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		File folder = Files.createTempDirectory("mt-shared").toFile();
		ActionCall.update("INSERT INTO transfer_channel (env_id, tra_cha_id_auto, tra_cha_name, tra_cha_is_syncr, tra_cha_executable) VALUES (1, 9701, 'MT_FOLDER', 0, ?)",
				"com.dranenor.testconnectors.fs.SharedFolderConnector");
		ActionCall.update("INSERT INTO published_channel (env_id, pub_cha_id_auto, tra_cha_id, pub_cha_port, pub_cha_status) VALUES (1, 9701, 9701, 7001, '')");
		ActionCall.update("INSERT INTO pub_cha_info_parameter (env_id, pub_cha_inf_par_id_auto, pub_cha_id, pub_cha_info_par_ide, pub_cha_info_par_value, pub_cha_info_par_share_value) VALUES (1, 9701, 9701, 'baseFolder', ?, 'true')",
				folder.getPath());
		// Port 0 lets the system pick a free port, which is read back from the connector once the
		// server has started.
		Server other = new Server(new InetSocketAddress("localhost", 0));
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/other");
		// Init order 1 loads the servlet while the server starts rather than on its first request,
		// so the channel is published within other.start().
		context.addServlet(AutoControlServlet.class, "/mtmps").setInitOrder(1);
		other.setHandler(context);
		try {
			other.start();
			assertEquals("published", ActionCall.first("SELECT pub_cha_status FROM published_channel WHERE pub_cha_id_auto = 9701"));
			assertTrue(new File(folder, "tmp").isDirectory());

			int port = ((ServerConnector) other.getConnectors()[0]).getLocalPort();
			ActionCall call = new ActionCall();
			assertEquals("data", call.call("/apia.administration.MTransferAction", "syncWithRemoteAppURL",
					"urlToSyncr", "http://localhost:" + port + "/other").getName());

			// first returns the value as text, hence Integer.valueOf for the later queries'
			// parameter.
			String app = ActionCall.first("SELECT rem_app_id_auto FROM remote_application WHERE rem_app_name_code = 'APIA' AND rem_app_ip_host = 'localhost'");
			assertEquals("7001", ActionCall.first("SELECT rem_cha_port FROM remote_channel WHERE rem_app_id = ? AND tra_cha_id = 9701", Integer.valueOf(app)));
			assertEquals(folder.getPath(), ActionCall.first("SELECT p.rem_cha_info_par_value FROM rem_cha_info_param p JOIN remote_channel c ON c.rem_cha_id_auto = p.rem_cha_id "
					+ "WHERE c.rem_app_id = ? AND p.rem_cha_info_par_ide = 'baseFolder'", Integer.valueOf(app)));
		} finally {
			other.stop();
			ActionCall.update("DELETE FROM rem_cha_info_param WHERE rem_cha_id IN (SELECT rem_cha_id_auto FROM remote_channel WHERE tra_cha_id = 9701)");
			ActionCall.update("DELETE FROM remote_channel WHERE tra_cha_id = 9701");
			// Deletes every remote application with this name code on any host, not only the one
			// this run created.
			ActionCall.update("DELETE FROM remote_application WHERE rem_app_name_code = 'APIA'");
			ActionCall.update("DELETE FROM pub_cha_info_parameter WHERE pub_cha_id = 9701");
			ActionCall.update("DELETE FROM published_channel WHERE pub_cha_id_auto = 9701");
			ActionCall.update("DELETE FROM transfer_channel WHERE tra_cha_id_auto = 9701");
		}
	}
}
