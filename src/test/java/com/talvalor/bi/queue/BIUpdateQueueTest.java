/*
 * Tests that an ended process instance handed to BIQueueService reaches dw_process through an
 * ActiveMQ queue. The test seeds an entity, an entity instance and a process (ids 990003). It also
 * seeds a closed instance created two hours earlier and ended now. It starts a non-persistent
 * broker on a free local port and points the BI queue parameters at it. After BIUpdProQueueSender
 * reloads them, it loads the instance and process through their DAOs and queues them. It then
 * polls dw_process for up to 20 seconds. The finally block restores every parameter, reloads the
 * sender, stops the broker and deletes the seeded rows.
 */
package com.talvalor.bi.queue;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.bi.queue.process.BIUpdProQueueSender;
import com.talvalor.dao.ProInstanceDAO;
import com.talvalor.dao.ProcessDAO;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.custom.CompleteProcessVo;
import com.st.db.dataAccess.DBConnection;

/**
 * The BI update queue (prmtBIQueImpl ACTIVEMQ): a process instance that the engine hands to
 * BIQueueService goes through the ActiveMQ queue of the BI queue parameters (a broker in this JVM
 * on this machine), and the queue's consumer writes it into the data warehouse (dw_process).
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class BIUpdateQueueTest {

	/**
	 * Plain JDBC connection with the application's settings, used for seeding, polling and cleanup
	 * outside DBManagerUtil.
	 */
	private static Connection connect() throws SQLException {
		return DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
	}

	@Test
	void endedInstanceReachesTheDataWarehouse() throws Exception {
		try (Connection c = connect()) {
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		try (Connection c = connect(); Statement st = c.createStatement()) {
			// Deletes first, so a run after a failed one starts clean. It then inserts the entity,
			// process link, process (pro_max_duration 60) and an instance with status 'C' that
			// started two hours ago and ended now.
			st.execute("DELETE FROM dw_process WHERE pro_inst_id = 990003; DELETE FROM pro_instance WHERE pro_inst_id_auto = 990003; DELETE FROM process WHERE pro_id_auto = 990003;"
					+ "DELETE FROM bus_ent_process WHERE pro_id = 990003; DELETE FROM bus_ent_instance WHERE bus_ent_inst_id_auto = 990003; DELETE FROM bus_entity WHERE bus_ent_id_auto = 990003;"
					+ "INSERT INTO bus_ent_process (env_id, pro_id, pro_ver_id, bus_ent_id, reg_user) VALUES (1, 990003, 1, 990003, 'admin');"
					+ "INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, bus_ent_flags, reg_user) VALUES (1, 990003, 'BI_CUSTOMER', 'Customer', '0000000000', 'admin');"
					+ "INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id, bus_ent_inst_name_pre, bus_ent_inst_name_num, bus_ent_inst_create_user, bus_ent_inst_create_data, reg_user)"
					+ " VALUES (1, 990003, 990003, 'CUS', 3, 'admin', CURRENT_TIMESTAMP - INTERVAL '2 hours', 'admin');"
					+ "INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_type, pro_flags, pro_max_duration, reg_user) VALUES (1, 990003, 1, 'BI_ORDER', 'Order', 'P', '0000000000', 60, 'admin');"
					+ "INSERT INTO pro_instance (env_id, pro_inst_id_auto, pro_inst_name_pre, pro_inst_name_num, bus_ent_inst_id, pro_id, pro_ver_id, pro_inst_create_user, pro_inst_create_date, pro_inst_end_date, pro_inst_status, reg_user)"
					+ " VALUES (1, 990003, 'ORD', 3, 990003, 990003, 1, 'admin', CURRENT_TIMESTAMP - INTERVAL '2 hours', CURRENT_TIMESTAMP, 'C', 'admin')");
		}
		// A broker inside this JVM, without persistence or JMX, so nothing is written to disk and
		// no JMX agent is started.
		BrokerService broker = new BrokerService();
		broker.setPersistent(false);
		broker.setUseJmx(false);
		int port;
		// Port 0 lets the OS choose a free port; the socket is closed before the broker binds that
		// port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		broker.addConnector("tcp://localhost:" + port);
		broker.start();
		// All four queue parameters and the consumer switch are saved so the finally block can put
		// them back.
		String impl = Parameters.BI_QUEUE_IMPLEMENTATION, server = Parameters.BI_QUEUE_SERVER, queuePort = Parameters.BI_QUEUE_PORT, name = Parameters.BI_QUEUE_NAME;
		boolean consumerOff = Configuration.DISABLE_BI_QUEUE_CONSUMER;
		try {
			// DISABLE_BI_QUEUE_CONSUMER=false (properties/options): this installation consumes the queue
			Configuration.DISABLE_BI_QUEUE_CONSUMER = false;
			Parameters.BI_QUEUE_IMPLEMENTATION = "ACTIVEMQ";
			Parameters.BI_QUEUE_SERVER = "localhost";
			Parameters.BI_QUEUE_PORT = String.valueOf(port);
			Parameters.BI_QUEUE_NAME = "APIA_BI_QUEUE";
			// The sender is told to read the changed parameters; without this it would keep the
			// values it had before.
			BIUpdProQueueSender.reloadParameters();
			CompleteProcessVo ended = new CompleteProcessVo();
			DBConnection con = DBManagerUtil.getApiaConnection();
			try {
				// The queued object carries the instance and its process as read from the
				// database, not built by hand.
				ended.setProcInstance(ProInstanceDAO.getInstance().getProInstanceVo(con, 1, 990003));
				ended.setProcess(ProcessDAO.getInstance().getProcessById(con, 1, 990003));
			} finally {
				DBManagerUtil.close(con);
			}
			Collection<Object> queued = new ArrayList<>();
			queued.add(ended);
			BIQueueService.chkUpdBIWithQueue(queued);

			boolean stored = false;
			long until = System.currentTimeMillis() + 20000;
			// Polls every 200 ms with a fresh connection until exactly one dw_process row exists
			// for instance 990003, or 20 seconds pass; the consumer writes asynchronously.
			while (!stored && System.currentTimeMillis() < until) {
				Thread.sleep(200);
				try (Connection c = connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery("SELECT count(*) FROM dw_process WHERE pro_inst_id = 990003")) {
					rs.next();
					stored = rs.getInt(1) == 1;
				}
			}
			assertTrue(stored, "the instance did not reach dw_process");
		} finally {
			Configuration.DISABLE_BI_QUEUE_CONSUMER = consumerOff;
			Parameters.BI_QUEUE_IMPLEMENTATION = impl;
			Parameters.BI_QUEUE_SERVER = server;
			Parameters.BI_QUEUE_PORT = queuePort;
			Parameters.BI_QUEUE_NAME = name;
			// Reloads again after the restore so later tests use the original queue settings, not
			// this broker's port.
			BIUpdProQueueSender.reloadParameters();
			broker.stop();
			// Removes the warehouse row and the seeded rows even when the assertion failed.
			try (Connection c = connect(); Statement st = c.createStatement()) {
				st.execute("DELETE FROM dw_process WHERE pro_inst_id = 990003; DELETE FROM pro_instance WHERE pro_inst_id_auto = 990003; DELETE FROM process WHERE pro_id_auto = 990003;"
						+ "DELETE FROM bus_ent_process WHERE pro_id = 990003; DELETE FROM bus_ent_instance WHERE bus_ent_inst_id_auto = 990003; DELETE FROM bus_entity WHERE bus_ent_id_auto = 990003");
			}
		}
	}
}
