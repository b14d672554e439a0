/*
 * Runs ApiaWSImpl operations against PostgreSQL and checks both their Result and the rows they
 * leave. Before each test, seed opens the connection (or skips the test), clears leftovers,
 * inserts SEED, and loads the admin's stored password into the credentials. Each test calls the
 * service with the environment's name, checks the answer with assertOk, and reads rows back
 * through value. After each test, cleanUp deletes every row carrying the test environment's id,
 * together with the named users, pools and profiles.
 */
package com.talvalor.ws.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.talvalor.Configuration;
import com.talvalor.ws.object.EntInstance;
import com.talvalor.ws.object.Entity;
import com.talvalor.ws.object.ExecResult;
import com.talvalor.ws.object.Filter;
import com.talvalor.ws.object.Group;
import com.talvalor.ws.object.Identifier;
import com.talvalor.ws.object.NewUser;
import com.talvalor.ws.object.Parameter;
import com.talvalor.ws.object.Parameters;
import com.talvalor.ws.object.ProInstance;
import com.talvalor.ws.object.Profile;
import com.talvalor.ws.object.QueryResult;
import com.talvalor.ws.object.Result;
import com.talvalor.ws.object.UserData;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The operations of ApiaWS as the service runs them (ApiaWSImpl, below the transport that
 * ApiaWSServerTest tries) on PostgreSQL, in an environment of their own with an entity, a process
 * (start, two tasks of one pool of the administrator, end; ids above the system range, where task 1 has no
 * pool), a query over the users and a business
 * class; the environment's rows and the users, groups and profiles of the test are removed
 * afterwards. No operation asks the licence server: its calls need a web session. Skipped when
 * the database of scripts/db.sh is not reachable.
 */
class ApiaWSImplOperationsTest {

	/**
	 * Environment id of the seeded rows; cleanUp deletes every row with this env_id, so it must
	 * not match an environment that is really in use.
	 */
	private static final int ENV = 92301;
	/**
	 * Every service call addresses the environment by this name, which the first SEED row gives to
	 * environment ENV.
	 */
	private static final String ENV_NAME = "WS_TEST";

	/**
	 * Run in order by seed, starting with the environment row, which copies its label set,
	 * language and flags from environment 1. Process 1001, version 1, runs through element 1
	 * (start), then 2 (task 1001), then 3 (task 1002), then 4 (end). Elements 2 and 3 belong to
	 * pool 92301, which holds admin. The business class takes NAME and CI as inputs and gives
	 * ESDEUDOR as its output.
	 */
	private static final String[] SEED = {
		"INSERT INTO environment (env_id_auto, env_name, env_title, lbl_set_id, lang_id, env_flags, reg_user)"
				+ " SELECT " + ENV + ", '" + ENV_NAME + "', 'Web service test', lbl_set_id, lang_id, env_flags, 'admin' FROM environment WHERE env_id_auto = 1",
		"INSERT INTO pool (pool_id_auto, pool_name, pool_all_envs, pool_generated, reg_status) VALUES (92301, 'WS_TEST_POOL', 1, '0', 0)",
		"INSERT INTO usr_pool (usr_login, pool_id, reg_status) VALUES ('admin', 92301, 0)",
		"INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, bus_ent_flags, reg_status) VALUES (" + ENV + ", 1001, 'WS_ENT', 'Entity', '0000000000', 0)",
		"INSERT INTO task (env_id, tsk_id_auto, tsk_name, tsk_title, tsk_flags, reg_status) VALUES (" + ENV + ", 1001, 'WS_FIRST', 'First task', '0000000000', 0),"
				+ " (" + ENV + ", 1002, 'WS_TASK', 'Second task', '0000000000', 0)",
		"INSERT INTO process (env_id, pro_id_auto, pro_ver_id, pro_name, pro_title, pro_action, pro_flags, reg_status) VALUES (" + ENV + ", 1001, 1, 'WS_PRO', 'Process', 'C', '0000000000', 0)",
		"INSERT INTO pro_element (env_id, pro_id, pro_ver_id, pro_ele_id_auto, pro_ele_start, pro_ele_end, tsk_id, reg_status) VALUES"
				+ " (" + ENV + ", 1001, 1, 1, 1, NULL, NULL, 0), (" + ENV + ", 1001, 1, 2, NULL, NULL, 1001, 0), (" + ENV + ", 1001, 1, 3, NULL, NULL, 1002, 0), (" + ENV + ", 1001, 1, 4, NULL, 1, NULL, 0)",
		"INSERT INTO pro_ele_dependency (env_id, pro_id, pro_ver_id, pro_ele_id_from, pro_ele_id_to, reg_status) VALUES"
				+ " (" + ENV + ", 1001, 1, 1, 2, 0), (" + ENV + ", 1001, 1, 2, 3, 0), (" + ENV + ", 1001, 1, 3, 4, 0)",
		"INSERT INTO pro_ele_pool (env_id, pro_id, pro_ver_id, pro_ele_id, pool_id, reg_status) VALUES (" + ENV + ", 1001, 1, 2, 92301, 0), (" + ENV + ", 1001, 1, 3, 92301, 0)",
		"INSERT INTO bus_ent_process (env_id, pro_id, pro_ver_id, bus_ent_id, reg_status) VALUES (" + ENV + ", 1001, 1, 1001, 0)",
		// flag 2: the query reads a view or table
		"INSERT INTO query (env_id, qry_id_auto, qry_name, qry_title, qry_view_name, qry_type, qry_flags, reg_status) VALUES (" + ENV + ", 1001, 'WS_QRY', 'Users', 'users', 'Q', '0010000000', 0)",
		"INSERT INTO qry_column (env_id, qry_id, qry_col_id_auto, qry_col_name, qry_col_head_name, qry_col_type, qry_col_data_type, qry_col_order, qry_col_flags, reg_status) VALUES"
				+ " (" + ENV + ", 1001, 1, 'usr_login', 'Login', 'S', 'S', 1, '0000000000', 0), (" + ENV + ", 1001, 2, 'usr_name', 'Name', 'S', 'S', 2, '0000000000', 0),"
				+ " (" + ENV + ", 1001, 3, 'usr_login', 'Login', 'U', 'S', 3, '0000000000', 0)",
		"INSERT INTO bus_class (env_id, bus_cla_id_auto, bus_cla_name, bus_cla_type, bus_cla_executable, bus_cla_flags, reg_status) VALUES (" + ENV + ", 1001, 'WS_CLASS', 'P', 'com.app.busclass.DebtorCheckClass', '0000000000', 0)",
		"INSERT INTO bus_cla_parameter (env_id, bus_cla_id, bus_cla_par_id_auto, bus_cla_par_name, bus_cla_par_index, bus_cla_par_type, bus_cla_par_in_out, reg_status) VALUES"
				+ " (" + ENV + ", 1001, 1, 'NAME', 1, 'S', 'I', 0), (" + ENV + ", 1001, 2, 'CI', 2, 'S', 'I', 0), (" + ENV + ", 1001, 3, 'ESDEUDOR', 3, 'S', 'O', 0)" };

	/**
	 * JUnit creates a new instance for each test method, so these fields and db start fresh for
	 * every test.
	 */
	private final ApiaWSImpl ws = new ApiaWSImpl();
	private final UserData admin = new UserData();
	/**
	 * Set by seed; it stays null when the connection fails, and cleanUp then does nothing.
	 */
	private Connection db;

	@BeforeEach
	void seed() throws Exception {
		// A failed connection becomes an aborted assumption, so the test is skipped rather than
		// failed, and nothing below it runs.
		try {
			db = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		// Cleaning before seeding removes rows left by a run that stopped early, so the fixed ids
		// of SEED do not collide with old rows.
		cleanUp();
		run(SEED);
		admin.setUsrLogin("admin");
		// The credentials carry the password exactly as the users table stores it, read again at
		// each seed.
		admin.setPassword(value("SELECT usr_password FROM users WHERE usr_login = 'admin'"));
	}

	@AfterEach
	void cleanUp() throws SQLException {
		// After a skipped seed there is no connection and nothing to remove.
		if (db == null) return;
		List<String> sql = new ArrayList<String>();
		// Lists every public base table with an env_id column, so rows the service writes outside
		// SEED, such as bus_ent_instance and pro_instance, are deleted too; views get no DELETE.
		try (Statement st = db.createStatement();
				ResultSet rs = st.executeQuery("SELECT c.table_name FROM information_schema.columns c JOIN information_schema.tables t"
						+ " ON t.table_schema = c.table_schema AND t.table_name = c.table_name WHERE c.table_schema = 'public'"
						+ " AND c.column_name = 'env_id' AND t.table_type = 'BASE TABLE'")) {
			while (rs.next()) sql.add("DELETE FROM " + rs.getString(1) + " WHERE env_id = " + ENV);
		}
		// The environment row goes last among the environment's rows, after everything that
		// carries its id.
		sql.add("DELETE FROM environment WHERE env_id_auto = " + ENV);
		// Memberships are deleted before their pools: the seed pool, the group the tests create,
		// and a pool named like the test user.
		sql.add("DELETE FROM usr_pool WHERE pool_id IN (SELECT pool_id_auto FROM pool WHERE pool_name IN ('WS_TEST_POOL', 'WS_TEST_GROUP', 'ws_test_user'))");
		sql.add("DELETE FROM pool WHERE pool_name IN ('WS_TEST_POOL', 'WS_TEST_GROUP', 'ws_test_user')");
		sql.add("DELETE FROM usr_profile WHERE usr_login = 'ws_test_user' OR prf_id IN (SELECT prf_id_auto FROM profile WHERE prf_name = 'WS_TEST_PROFILE')");
		sql.add("DELETE FROM profile WHERE prf_name = 'WS_TEST_PROFILE'");
		// The password history rows go before the user they belong to.
		sql.add("DELETE FROM usr_pwd_history WHERE usr_login = 'ws_test_user'");
		sql.add("DELETE FROM users WHERE usr_login = 'ws_test_user'");
		run(sql.toArray(new String[0]));
	}

	/**
	 * Runs the statements one by one; the first failure throws and the remaining statements do not
	 * run, while those already done stay committed under JDBC's default auto-commit.
	 */
	private void run(String... sql) throws SQLException {
		try (Statement st = db.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
		}
	}

	/**
	 * Returns the first column of the first row as text, or null when there is no row; counts
	 * therefore come back as strings such as "0" or "1".
	 */
	private String value(String sql) throws SQLException {
		try (Statement st = db.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * Success means code 0 with the message OK; on failure the text shows the service's message
	 * and its additional message.
	 */
	private static void assertOk(Result result) {
		assertEquals(0, result.getResultCode(), result.getResultMessage() + " " + result.getAdditionalMsg());
		assertEquals("OK", result.getResultMessage());
	}

	@Test
	void aUserIsCreatedUpdatedJoinedToAGroupAndAProfileAndRemovedKeepingHisPassword() throws Exception {
		NewUser user = new NewUser();
		user.setLoggin("ws_test_user");
		user.setPassword("secret");
		user.setName("Web service user");
		assertOk(ws.createUser(ENV_NAME, user, admin).getResult());
		user.setName("Web service user, renamed");
		assertOk(ws.updateUser(ENV_NAME, user, admin).getResult());
		// Read after creation and update so that the check after the associations can show the
		// password is unchanged.
		String password = value("SELECT usr_password FROM users WHERE usr_login = 'ws_test_user'");
		Group group = new Group();
		group.setName("WS_TEST_GROUP");
		assertOk(ws.createGroup(ENV_NAME, group, admin).getResult());
		group.setDescription("Renamed group");
		assertOk(ws.updateGroup(ENV_NAME, "WS_TEST_GROUP", group, admin).getResult());
		Profile profile = new Profile();
		profile.setName("WS_TEST_PROFILE");
		assertOk(ws.createProfile(ENV_NAME, profile, admin).getResult());
		profile.setDescription("Renamed profile");
		assertOk(ws.updateProfile(ENV_NAME, "WS_TEST_PROFILE", profile, admin).getResult());
		// A cross join of three single-row filters gives one row that shows all three updates; if
		// any of the rows is missing, value returns null.
		assertEquals("Web service user, renamed|Renamed group|Renamed profile", value("SELECT u.usr_name || '|' || p.pool_desc || '|' || f.prf_desc FROM users u, pool p, profile f"
				+ " WHERE u.usr_login = 'ws_test_user' AND p.pool_name = 'WS_TEST_GROUP' AND f.prf_name = 'WS_TEST_PROFILE'"));

		assertOk(ws.associateUserToGroup(ENV_NAME, "ws_test_user", "WS_TEST_GROUP", admin).getResult());
		assertOk(ws.associateUserToProfile(ENV_NAME, "ws_test_user", "WS_TEST_PROFILE", admin).getResult());
		assertEquals("1", value("SELECT count(*) FROM usr_pool up JOIN pool p ON p.pool_id_auto = up.pool_id WHERE up.usr_login = 'ws_test_user' AND p.pool_name = 'WS_TEST_GROUP'"));
		assertEquals("1", value("SELECT count(*) FROM usr_profile up JOIN profile p ON p.prf_id_auto = up.prf_id WHERE up.usr_login = 'ws_test_user' AND p.prf_name = 'WS_TEST_PROFILE'"));
		// the associations write the user's row again and leave his password as it was
		assertEquals(password, value("SELECT usr_password FROM users WHERE usr_login = 'ws_test_user'"));

		assertOk(ws.desassociateUserToGroup(ENV_NAME, "ws_test_user", "WS_TEST_GROUP", admin).getResult());
		assertOk(ws.desassociateUserToProfile(ENV_NAME, "ws_test_user", "WS_TEST_PROFILE", admin).getResult());
		assertOk(ws.removeGroup(ENV_NAME, "WS_TEST_GROUP", admin).getResult());
		assertOk(ws.removeProfile(ENV_NAME, "WS_TEST_PROFILE", admin).getResult());
		assertOk(ws.removeUser(ENV_NAME, "ws_test_user", admin).getResult());
		// The removal is checked in env_user, not in users.
		assertEquals("0", value("SELECT count(*) FROM env_user WHERE usr_login = 'ws_test_user'"));
		assertEquals("0", value("SELECT count(*) FROM pool WHERE pool_name = 'WS_TEST_GROUP'"));
		assertEquals("0", value("SELECT count(*) FROM profile WHERE prf_name = 'WS_TEST_PROFILE'"));
	}

	@Test
	void aGroupRenamedInLowerCaseIsFoundByItsName() throws Exception {
		Group group = new Group();
		group.setName("WS_TEST_GROUP");
		assertOk(ws.createGroup(ENV_NAME, group, admin).getResult());
		// Only the case changes. The update finds the group by its old upper-case name and the
		// removal by the new lower-case one, so both lookups must find the stored row.
		group.setName("ws_test_group");
		assertOk(ws.updateGroup(ENV_NAME, "WS_TEST_GROUP", group, admin).getResult());
		assertOk(ws.removeGroup(ENV_NAME, "ws_test_group", admin).getResult());
	}

	@Test
	void anEntityInstanceIsCreatedUpdatedAndRemoved() throws Exception {
		EntInstance instance = new EntInstance();
		instance.setEntity(new Entity());
		instance.getEntity().setName("WS_ENT");
		// The identifier is left empty; the number the instance gets comes back in created and is
		// then looked up in bus_ent_instance.
		instance.setIdentifier(new Identifier());

		ExecResult created = ws.createEntity(ENV_NAME, instance, admin);
		assertOk(created.getResult());
		int number = created.getEntInstance().getIdentifier().get_value();
		assertEquals("1", value("SELECT count(*) FROM bus_ent_instance WHERE env_id = " + ENV + " AND bus_ent_inst_name_num = " + number));

		// The update and the removal address the instance by the identifier that the creation
		// answered.
		instance.setIdentifier(created.getEntInstance().getIdentifier());
		assertOk(ws.updateEntity(ENV_NAME, instance, admin).getResult());
		assertOk(ws.removeEntity(ENV_NAME, instance, admin).getResult());
		// Only rows with reg_status 0 are counted, so a removed instance may remain as a row with
		// another status.
		assertEquals("0", value("SELECT count(*) FROM bus_ent_instance WHERE env_id = " + ENV + " AND reg_status = 0"));
	}

	@Test
	void aProcessIsStartedItsTaskListedAndClosedAndAnotherCancelled() throws Exception {
		ProInstance process = new ProInstance();
		process.setProcess(new com.talvalor.ws.object.Process());
		process.getProcess().setName("WS_PRO");
		process.setIdentifier(new Identifier());
		EntInstance entity = new EntInstance();
		entity.setEntity(new Entity());
		entity.setIdentifier(new Identifier());

		ExecResult started = ws.createProcess(ENV_NAME, process, entity, admin);
		assertOk(started.getResult());
		Filter one = new Filter();
		one.setProNumber(started.getProInstance().getIdentifier().get_value());
		// Filtered by the new process number, the ready list comes back as XML text in which
		// WS_TASK appears.
		String ready = ws.executeReadyTaskList(ENV_NAME, one, admin).getTaskListData();
		assertTrue(ready.contains("<taskName>WS_TASK</taskName>"), ready);
		// the inbox's acquisition, which the service does not offer
		run("UPDATE pro_ele_instance SET pro_ele_inst_status = 'A', pro_ele_inst_user_acquired = 'admin', pro_ele_inst_date_acquired = CURRENT_TIMESTAMP"
				+ " WHERE env_id = " + ENV + " AND pro_ele_inst_status = 'R'");
		// After the direct UPDATE marks the ready elements as acquired by admin, the same task
		// appears in the acquired list.
		assertTrue(ws.executeAcquiredTaskList(ENV_NAME, one, admin).getTaskListData().contains("<taskName>WS_TASK</taskName>"));
		process.setIdentifier(started.getProInstance().getIdentifier());
		// WS_TASK is element 3, which leads to the end element, so closing it completes the
		// instance. ENV holds only this one instance at this point, so the status query needs no
		// number.
		assertOk(ws.closeTask(ENV_NAME, "WS_TASK", process, entity, admin).getResult());
		assertEquals("C", value("SELECT pro_inst_status FROM pro_instance WHERE env_id = " + ENV));

		// A new empty identifier starts a second instance instead of addressing the first one.
		process.setIdentifier(new Identifier());
		ExecResult second = ws.createProcess(ENV_NAME, process, entity, admin);
		process.setIdentifier(second.getProInstance().getIdentifier());
		assertOk(ws.cancelProcess(ENV_NAME, process, admin).getResult());
		// The second instance is looked up by its number, because the closed first instance is
		// also in ENV.
		assertEquals("N", value("SELECT pro_inst_status FROM pro_instance WHERE env_id = " + ENV + " AND pro_inst_name_num = " + process.getIdentifier().get_value()));
	}

	@Test
	void aQueryAnswersTheRowsOfItsFilter() throws Exception {
		Parameter login = new Parameter();
		login.setName("usr_login");
		login.set_value("admin");
		Parameters parameters = new Parameters();
		// The parameter named usr_login narrows the users view to admin's single row.
		parameters.setParameter(new Parameter[] { login });

		QueryResult result = ws.executeQuery(ENV_NAME, "WS_QRY", parameters, admin);

		assertOk(result.getResult());
		// The header shows the column name usr_login, not its head name Login.
		assertEquals("usr_login", result.getQueryData().getHeader().getCol()[0]);
		assertEquals(1, result.getQueryData().getRow().length);
		assertEquals("admin", result.getQueryData().getRow()[0].getCol()[0]);
		Result missing = ws.executeQuery(ENV_NAME, "WS_NO_QRY", parameters, admin).getResult();
		// An unknown query name is answered with code 9 and a message rather than an exception.
		assertEquals(9, missing.getResultCode());
		assertEquals("The query WS_NO_QRY does not exist", missing.getResultMessage());
	}

	@Test
	void aBusinessClassAnswersItsOutputParameters() throws Exception {
		Parameter name = new Parameter();
		name.setName("NAME");
		name.set_value("Ann");
		Parameter ci = new Parameter();
		ci.setName("CI");
		ci.set_value("1234");
		Parameters parameters = new Parameters();
		parameters.setParameter(new Parameter[] { name, ci });

		// NAME and CI are the class's inputs; its single output, ESDEUDOR, comes back first in the
		// answer's parameters.
		com.talvalor.ws.object.ClassResult result = ws.executeClass(ENV_NAME, "WS_CLASS", parameters, admin);

		assertOk(result.getResult());
		assertEquals("ESDEUDOR", result.getParameters().getParameter()[0].getName());
		// The output text starts with the NAME input, Ann.
		assertEquals("Ann es deudor.", result.getParameters().getParameter()[0].get_value());
	}
}
