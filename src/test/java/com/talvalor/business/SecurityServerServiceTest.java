package com.talvalor.business;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

/**
 * The security server as the program runs it (SecurityServerStarter, the shell and the control
 * pages go through SecurityServerService): it starts without a licence, publishes host:port in
 * the database, answers a query with RUNNING and stops on the shutdown command. Skipped when the
 * database of scripts/db.sh is not reachable.
 */
class SecurityServerServiceTest {

	private static boolean databaseReachable() {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	@Test
	void startPublishesTheAddressAnswersTheQueryAndStops() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// the start loads Parameters first (DispatcherStarter); the security server's settings
		// read it
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		SecurityServerService service = SecurityServerService.getInstance();
		stopServerOfAnEarlierTest(service);
		// the address is published in a shared table: a running server (the application's) is left alone
		assumeTrue(service.queryServer() == null, "a security server already runs for this database");
		service.startServer();
		Thread server;
		String hostPort;
		try {
			server = listeningThread();
			hostPort = service.getHostPort();
			assertNotNull(hostPort);
			String answer = service.queryServer();
			assertNotNull(answer);
			assertTrue(answer.startsWith("RUNNING"), answer);
			assertTrue(service.queryServer(hostPort).startsWith("RUNNING"));
		} finally {
			service.stopServer();
		}
		server.join(10000);
		assertFalse(server.isAlive());
		assertNull(service.queryServer(hostPort));
	}

	@Test
	void theStarterStopsTheRunningServerWhenDestroyed() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		SecurityServerService service = SecurityServerService.getInstance();
		stopServerOfAnEarlierTest(service);
		assumeTrue(service.queryServer() == null, "a security server already runs for this database");
		service.startServer();
		Thread server = listeningThread();
		try {
			// the application's undeploy: the servlet that started the server stops it
			new biz.lanrevik.apia.web.controller.SecurityServerStarter().destroy();
			server.join(10000);
			assertFalse(server.isAlive());
			assertNull(service.queryServer());
		} finally {
			if (server.isAlive()) service.stopServer();
		}
	}

	@Test
	void theTestersRestartMarkerWithoutALoginLeavesTheServerRunning() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		SecurityServerService service = SecurityServerService.getInstance();
		stopServerOfAnEarlierTest(service);
		assumeTrue(service.queryServer() == null, "a security server already runs for this database");
		service.startServer();
		Thread server = listeningThread();
		try {
			// a request of a session without a login, to a *.test address with the tester's restart marker
			Map<String, Object> attributes = new HashMap<String, Object>();
			javax.servlet.http.HttpSession session = (javax.servlet.http.HttpSession) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { javax.servlet.http.HttpSession.class }, (p, m, a) ->
					"getAttribute".equals(m.getName()) ? attributes.get(a[0]) : "setAttribute".equals(m.getName()) ? attributes.put((String) a[0], a[1]) : "getId".equals(m.getName()) ? "tester-session" : null);
			javax.servlet.http.HttpServletRequest request = (javax.servlet.http.HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { javax.servlet.http.HttpServletRequest.class }, (p, m, a) ->
					"getQueryString".equals(m.getName()) ? "testerRestartSecServer" : "getServletPath".equals(m.getName()) ? "/administration.UsersAction.test" : "getSession".equals(m.getName()) ? session : null);
			new com.lorvoTec.test.ExecTestActionServlet().service(request, (javax.servlet.http.HttpServletResponse) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { javax.servlet.http.HttpServletResponse.class }, (p, m, a) -> null));
			server.join(2000);
			assertTrue(server.isAlive());
		} finally {
			service.stopServer();
		}
		server.join(10000);
	}

	/** A server that an earlier test of this JVM started is stopped first. */
	private static void stopServerOfAnEarlierTest(SecurityServerService service) throws Exception {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("Security Server".equals(t.getName()) && t.isAlive()) {
				service.stopServer();
				t.join(10000);
			}
		}
	}

	/** The thread in which ServerStart runs SecurityServer.execute. */
	private static Thread listeningThread() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("Security Server".equals(t.getName()) && t.isAlive()) return t;
		}
		throw new AssertionError("no Security Server thread");
	}
}
