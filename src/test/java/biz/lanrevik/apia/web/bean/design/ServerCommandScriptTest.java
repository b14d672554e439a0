/*
 * Runs shell-engine instructions through ShellCommandsBean.executeCommand as the admin user of
 * environment 1, and checks the text of the generated answer. Each test first probes the database
 * with a connection opened and closed at once, and is skipped if that fails; it then sets APP_PATH
 * and asserts that Parameters loaded. The admin UserData is stored in ThreadData on the thread
 * that executes the command. For that reason, tests using assertTimeoutPreemptively set it again
 * inside their lambda. The cases cover a stored script, loops and blocks, digests, a noisy
 * external process, and attribute values containing a double quote.
 */
package biz.lanrevik.apia.web.bean.design;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import biz.lanrevik.apia.framework.command.BasicInstruction;
import biz.lanrevik.apia.framework.command.ShellEngine;
import biz.lanrevik.apia.framework.command.local.ApiaBasicAgrupationInstruction;

import com.talvalor.Configuration;
import com.talvalor.Parameters;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;

/**
 * A server command of the server commands screen (ShellCommandsBean.executeCommand): the
 * instruction Script runs the script stored in shell_command under its name, whose instructions
 * the shell engine parses and the instruction engine runs. Skipped when the database of
 * scripts/db.sh is not reachable.
 */
class ServerCommandScriptTest {

	/**
	 * Opens a new connection on each call with the configured URL and credentials; callers close
	 * it with try-with-resources.
	 */
	private static Connection connect() throws SQLException {
		return DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
	}

	@Test
	void storedScriptRunsItsInstructions() throws Exception {
		// The try body is empty: only whether the connection opens matters, and a SQLException
		// turns into a skipped test.
		try (Connection c = connect()) {
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		try (Connection c = connect(); Statement st = c.createStatement()) {
			// Deleting before inserting lets a rerun reuse id 990001 after a failed cleanup. The
			// stored command is a single Message instruction, so its text appears in the answer
			// only if Script found and ran it.
			st.execute("DELETE FROM shell_command WHERE shell_comm_id_auto = 990001; INSERT INTO shell_command (shell_comm_id_auto, env_id, "
					+ "shell_comm_name, shell_comm_desc, shell_comm_flags, shell_comm_command, reg_user) VALUES (990001, 1, 'GREET', 'Greets', '00', "
					+ "'system.Message -message=\"hello from the stored script\"', 'admin')");
		}
		UserData admin = new UserData();
		admin.setUserId("admin");
		admin.setEnvironmentId(1);
		admin.setLangId(3);
		// The command runs on this thread, so the user is stored here.
		ThreadData.set("uData", admin);
		try {
			// Script looks the stored command up by the name GREET, and generate() renders the
			// answer as text.
			String answer = new ShellCommandsBean("/apia.design.ShellCommandsAction").executeCommand(admin, "system.Script -name=\"GREET\"").generate();
			assertTrue(answer.contains("hello from the stored script"), answer);
		} finally {
			// The row is removed even when the assertion fails.
			try (Connection c = connect(); Statement st = c.createStatement()) {
				st.execute("DELETE FROM shell_command WHERE shell_comm_id_auto = 990001");
			}
		}
	}

	@Test
	void aLoopOverACollectionWithoutSaveOnEndsAndABlockMayEndWithAProperty() throws Exception {
		try (Connection c = connect()) {
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		UserData admin = new UserData();
		admin.setUserId("admin");
		admin.setEnvironmentId(1);
		admin.setLangId(3);
		ThreadData.set("uData", admin);
		ShellCommandsBean bean = new ShellCommandsBean("/apia.design.ShellCommandsAction");

		// a loop that never ends runs on in another thread, which has its own ThreadData
		String loop = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
			ThreadData.set("uData", admin);
			// StringToCollection splits a,b on the comma into list, so LoopCollection has two
			// items: it must print its message twice and then stop.
			return bean.executeCommand(admin, "system.StringToCollection -string=\"a,b\" -separator=\",\" -saveOn=list "
					+ "system.LoopCollection -collection=list ( system.Message -message=\"one item\" )").generate();
		});
		// Occurrences are counted with split and limit -1: two messages give three pieces.
		assertEquals(2, loop.split("<Line>INFO: one item</Line>", -1).length - 1, loop);

		// --quiet is the last token before the closing parenthesis, and the block's message must
		// still appear in the answer.
		String block = bean.executeCommand(admin, "system.LoopCount -amount=1 ( system.Message -message=\"in the block\" --quiet )").generate();
		assertTrue(block.contains("<Line>INFO: in the block</Line>"), block);
	}

	@Test
	void theDigestsOfEncodeValueAreSavedAsHex() throws Exception {
		try (Connection c = connect()) {
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		UserData admin = new UserData();
		admin.setUserId("admin");
		admin.setEnvironmentId(1);
		admin.setLangId(3);
		ThreadData.set("uData", admin);
		// Each digest is stored in a variable by saveIn and read back through ${...} in the
		// Message that follows it.
		String answer = new ShellCommandsBean("/apia.design.ShellCommandsAction").executeCommand(admin,
				"system.EncodeValue -method=\"md5\" -value=\"abc\" -saveIn=m system.Message -message=\"md5 ${m}\" "
				+ "system.EncodeValue -method=\"sha1\" -value=\"abc\" -saveIn=s system.Message -message=\"sha1 ${s}\"").generate();
		// The expected values are 32 and 40 hexadecimal characters long, the hex lengths of an MD5
		// and a SHA-1 digest.
		assertTrue(answer.contains("md5 900150983cd24fb0d6963f7d28e17f72")
				&& answer.contains("sha1 a9993e364706816aba3e25717850c26c9cd0d89d"), answer);
	}

	@Test
	void aCommandThatWritesMuchToItsErrorStreamEnds() throws Exception {
		try (Connection c = connect()) {
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		UserData admin = new UserData();
		admin.setUserId("admin");
		admin.setEnvironmentId(1);
		admin.setLangId(3);
		// The script writes one million bytes to standard error before its single line on standard
		// output.
		Path script = Files.writeString(Path.of(System.getProperty("java.io.tmpdir"), "noisy.sh"),
				"head -c 1000000 /dev/zero >&2\necho all written\n");
		ShellCommandsBean bean = new ShellCommandsBean("/apia.design.ShellCommandsAction");
		// A child process whose error stream is not read can block once the pipe buffer fills. The
		// 30-second limit turns such a hang into a failure instead of a stuck run.
		String answer = assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
			ThreadData.set("uData", admin);
			return bean.executeCommand(admin, "system.ExecuteCommand -command=\"sh " + script + "\" -showOutput=\"true\"").generate();
		});
		// Both the standard output line and exit result 0 must be reported.
		assertTrue(answer.contains("all written") && answer.contains("ended with result: 0"), answer);
	}

	@Test
	void anAttributeValueWithADoubleQuoteIsReadBackWholeFromItsCommandLine() throws Exception {
		try (Connection c = connect()) {
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		UserData admin = new UserData();
		admin.setUserId("admin");
		admin.setEnvironmentId(1);
		admin.setLangId(3);
		ThreadData.set("uData", admin);
		HashMap<String, Object> attributes = new HashMap<String, Object>();
		// The value holds a double quote, the same character that delimits values on a command
		// line.
		attributes.put("SCREEN", new ArrayList<Object>(List.of("a 27\" screen")));
		// the lines are written for the block of a TaskComplete, so they start indented
		String lines = (ApiaBasicAgrupationInstruction.processAddAttributesLog(1, attributes)
				+ ApiaBasicAgrupationInstruction.entityAddAttributesLog(1, attributes)).trim();
		// The generated lines are parsed back by the shell engine, which must yield two
		// instructions.
		List<BasicInstruction> parsed = new ArrayList<BasicInstruction>(ShellEngine.getInstance().process(lines));
		assertEquals(2, parsed.size(), lines);
		for (BasicInstruction set : parsed) {
			// Each value must come back whole, quote included, with the index 0 of the single list
			// element.
			assertEquals("a 27\" screen", set.getParameter("value").getValue(), lines);
			assertEquals("0", set.getParameter("index").getValue(), lines);
		}
	}
}
