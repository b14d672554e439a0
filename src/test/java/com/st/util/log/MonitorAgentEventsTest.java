package com.st.util.log;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talvalor.Configuration;

/**
 * The monitoring agent where properties/options says WELSAREN_AGENT_DISABLED=N: Log registers the
 * agent's MonitorLogger, and the start-up (Parameters.init, as DispatcherStarter calls it) sends
 * its "ready for use" event to that logger. Log reads the option once, so the start-up runs in a
 * class loader of its own, whose path puts that options file and a log4j.properties that writes
 * the logger's category to a file before the test class path. Skipped without the database of
 * scripts/db.sh.
 */
class MonitorAgentEventsTest {

	private static boolean databaseReachable() {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	private static String resource(String name) throws Exception {
		return new String(MonitorAgentEventsTest.class.getResourceAsStream(name).readAllBytes(), StandardCharsets.ISO_8859_1);
	}

	@Test
	void startupSendsItsReadyEventToTheMonitorLogger(@TempDir Path dir) throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Path events = dir.resolve("monitor.log");
		Files.createDirectories(dir.resolve("properties"));
		Files.writeString(dir.resolve("properties/options.properties"),
				resource("/properties/options.properties").replace("WELSAREN_AGENT_DISABLED=Y", "WELSAREN_AGENT_DISABLED=N"), StandardCharsets.ISO_8859_1);
		Files.writeString(dir.resolve("log4j.properties"), resource("/log4j.properties")
				+ "\nlog4j.logger.com.welsaren.agent.logging=INFO, monitor\nlog4j.appender.monitor=org.apache.log4j.FileAppender\nlog4j.appender.monitor.File="
				+ events + "\nlog4j.appender.monitor.layout=org.apache.log4j.PatternLayout\nlog4j.appender.monitor.layout.ConversionPattern=%c %m%n\n");
		List<URL> path = new ArrayList<URL>();
		path.add(dir.toUri().toURL());
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) path.add(new File(entry).toURI().toURL());
		Thread thread = Thread.currentThread();
		ClassLoader previous = thread.getContextClassLoader();
		try (URLClassLoader loader = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
			thread.setContextClassLoader(loader);
			loader.loadClass("com.talvalor.Configuration").getField("APP_PATH").set(null, System.getProperty("java.io.tmpdir") + "/apia/app");
			Class<?> parameters = loader.loadClass("com.talvalor.Parameters");
			parameters.getMethod("init").invoke(null);
			parameters.getMethod("destroy").invoke(null);
		} finally {
			thread.setContextClassLoader(previous);
		}
		String logged = Files.readString(events);
		assertTrue(logged.contains("com.welsaren.agent.logging.MonitorLogger [201001] System startup at "), logged);
	}
}
