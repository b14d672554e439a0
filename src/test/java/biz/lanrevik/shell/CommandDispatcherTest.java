package biz.lanrevik.shell;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.UserData;

/**
 * The console shell (ApiaShell.run) hands each typed line to the dispatcher with the
 * administrator's user data: "help" shows every command's syntax, "list -h" the list command's,
 * an unknown word an error. Skipped when the database of scripts/db.sh is not reachable.
 */
class CommandDispatcherTest {

	private static boolean databaseReachable() {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	@Test
	void answersHelpListAndAnUnknownCommand() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		UserData userData = new UserData();
		userData.setUserId("admin");
		userData.setEnvironmentId(1);
		userData.setLabelSetId(1);
		userData.setLangId(1);
		CommandDispatcher dispatcher = new CommandDispatcher();
		dispatcher.loadCommands(userData);
		assertTrue(dispatcher.isLoaded());

		String answer = dispatcher.execute("help; list -h; foo").toString();
		assertTrue(answer.contains("<ShellCommandResponse count=\"3\">"), answer);
		for (String syntax : new String[] { "startProcess name [", "workTask taskName [processName]", "completeTask taskName processName newest",
				"query name [", "execBusClass name [", "list process [proName]" })
			assertTrue(answer.contains("<Line>" + syntax), syntax);
		assertTrue(answer.contains("<Command>list -h</Command><Open/><ShowLines>"), answer);
		assertTrue(answer.contains("<Command>foo</Command><Open/><ShowLines><Line>"), answer);
	}
}
