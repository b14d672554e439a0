/*
 * Drives the snapshot's web export and import with a fake request whose getParameter reads from a
 * map. One test checks that naming a class that is no JDBC driver never runs that class's static
 * initializer. The other test needs the database and checks which folder the export file ends up
 * in.
 */
package com.st.util.dbsnap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;

/**
 * The database snapshot's export and import as a web form runs them (webExport, webImport): the
 * driver picked, the connection typed, the file named.
 */
class TestExportTest {

	/** How many times a class that is no JDBC driver was initialized. */
	static int initialized;

	/**
	 * The static block runs only when the class is initialized, so initialized counts exactly that
	 * event. Merely looking the class up by name without initializing it leaves the count at 0.
	 */
	static class NotADriver {
		static {
			initialized++;
		}
	}

	private static HttpServletRequest form(String... parameters) {
		Map<String, String> values = new HashMap<String, String>();
		// Arguments come as name and value pairs. The i + 1 bound drops an odd last name that has
		// no value.
		for (int i = 0; i + 1 < parameters.length; i += 2) values.put(parameters[i], parameters[i + 1]);
		return (HttpServletRequest) Proxy.newProxyInstance(TestExportTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> "getParameter".equals(m.getName()) ? values.get(a[0]) : null);
	}

	@Test
	void aDriverThatIsNoJdbcDriverIsNotInitialized() {
		// The counter is static, so it is zeroed before the calls whose effect it measures.
		initialized = 0;
		TestExport.webExport(form("cmbDriver", NotADriver.class.getName(), "txtURL", "jdbc:none:sample", "txtUser", "sample", "txtPwd", "sample", "txtExpFile", "sample.xml"));
		TestImport.webImport(form("cmbDriver", NotADriver.class.getName(), "txtURL", "jdbc:none:sample", "txtUser", "sample", "txtPwd", "sample", "txtExpFile", "sample.xml"));
		assertEquals(0, initialized);
	}

	@Test
	void theExportFileIsWrittenInTheTemporaryFilesFolder() throws Exception {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
		} catch (SQLException e) {
			// An unreachable database skips the test instead of failing it.
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		File elsewhere = new File(System.getProperty("java.io.tmpdir"), "snapshot-elsewhere");
		elsewhere.mkdirs();
		File named = new File(elsewhere, "snapshot.xml");
		File kept = new File(Configuration.TMP_FILE_STORAGE, "snapshot.xml");
		new File(Configuration.TMP_FILE_STORAGE).mkdirs();
		// Both candidate files are deleted first, so the existence checks below reflect only this
		// export.
		named.delete();
		kept.delete();
		TestExport.webExport(form("cmbDriver", "org.postgresql.Driver", "txtURL", Configuration.DB_URL, "txtUser", Configuration.DB_USR, "txtPwd", Configuration.DB_PWD,
				"txtExpFile", named.getPath()));
		// The folder given in txtExpFile is not where the file appears. A file of the same name is
		// expected under Configuration.TMP_FILE_STORAGE instead.
		assertFalse(named.exists());
		assertTrue(kept.exists());
		kept.delete();
	}
}
