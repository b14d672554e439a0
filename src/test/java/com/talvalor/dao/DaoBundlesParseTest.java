package com.talvalor.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;

/**
 * Every statement of every DAO bundle in the tree (each *DAO.properties) is parsed by PostgreSQL
 * on the schema of scripts/db.sh: prepared, and its parameter metadata asked for. A fragment that
 * its DAO completes (an ORDER BY, a WHERE part, an IN list, a statement with tokens) is completed
 * as the DAO completes it by the template of dao-fragments.properties ("bundle.KEY", with {} where
 * the fragment goes; "-" for a value that is no statement). Skipped without PostgreSQL.
 */
class DaoBundlesParseTest {

	private static final String[] VERBS = { "SELECT", "INSERT", "UPDATE", "DELETE", "WITH" };

	@Test
	void everyBundleStatementParsesOnTheSchema() throws Exception {
		Connection c;
		try {
			c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
			return;
		}
		Properties fragments = new Properties();
		try (InputStream in = getClass().getResourceAsStream("/dao-fragments.properties")) {
			if (in != null) fragments.load(in);
		}
		Path root = Paths.get(getClass().getResource("/properties/config.properties").toURI()).getParent().getParent();
		List<Path> bundles = new ArrayList<>();
		try (Stream<Path> s = Files.walk(root)) {
			s.filter(p -> p.toString().endsWith("DAO.properties")).forEach(bundles::add);
		}
		List<String> failures = new ArrayList<>();
		int count = 0;
		try (Connection con = c) {
			for (Path p : bundles) {
				String bundle = root.relativize(p).toString().replace('/', '.').replaceAll("\\.properties$", "");
				Properties sql = new Properties();
				try (InputStream in = Files.newInputStream(p)) {
					sql.load(in);
				}
				for (String key : new TreeSet<>(sql.stringPropertyNames())) {
					String value = sql.getProperty(key).trim();
					String template = fragments.getProperty(bundle + "." + key);
					String statement;
					if ("-".equals(template)) {
						continue;
					} else if (template != null) {
						statement = template.replace("{}", value);
					} else if (isStatement(value)) {
						statement = value;
					} else {
						failures.add(bundle + "." + key + ": a fragment without a completion in dao-fragments.properties");
						continue;
					}
					count++;
					try (PreparedStatement st = con.prepareStatement(statement)) {
						st.getParameterMetaData();
					} catch (SQLException e) {
						failures.add(bundle + "." + key + ": " + e.getMessage().split("\n")[0]);
					}
				}
			}
		}
		assertTrue(count > 0);
		assertTrue(failures.isEmpty(), failures.size() + " of " + count + " statements fail:\n" + String.join("\n", failures));
	}

	private static boolean isStatement(String value) {
		String v = value.toUpperCase();
		for (String verb : VERBS) {
			if (v.startsWith(verb + " ") || v.startsWith(verb + "\n") || v.startsWith("(" + verb)) return true;
		}
		return false;
	}
}
