/*
 * Checks that the entity synchronization business class copies entity instances into a database
 * table. The test seeds one string attribute, one entity type with two instances ('item 1', 'item
 * 2') and a connection entry that points back at the application's own database. It also creates a
 * table without a primary key that already holds one row. It then builds the class through
 * BusClassFactory and sets its five parameters. It runs the class on both application connections,
 * commits, and expects the old row plus one row per instance. CLEAN runs before seeding and in a
 * finally block so the fixed ids never collide.
 */
package com.talvalor.automatic.entitySynch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

import org.junit.jupiter.api.Test;

import com.st.db.dataAccess.DBConnection;
import com.st.util.CryptUtils;
import com.talvalor.Configuration;
import com.talvalor.UserData;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassFactory;
import com.talvalor.dataAccess.DBManagerUtil;
import com.talvalor.vo.BusClaParameterVo;
import com.talvalor.vo.BusClassVo;
import com.talvalor.vo.DbConnectionVo;
import com.talvalor.vo.ExecutionVo;

/**
 * The entity synchronization class copies the instances of an entity type (two, with a string
 * attribute) into a table of a connection of the environment (the application's own database).
 * Skipped when the database of scripts/db.sh is not reachable.
 */
class EntitySynchSchedulerTest {

	/**
	 * Drops the target table, then deletes the seeded rows. Attribute values go before the
	 * instances, which go before the entity and attribute, so the child rows are gone before their
	 * parents.
	 */
	private static final String[] CLEAN = {
		"DROP TABLE IF EXISTS entsync_test_nopk",
		"DELETE FROM db_connection WHERE env_id = 1 AND db_con_id_auto = 990201",
		"DELETE FROM bus_ent_inst_attribute WHERE env_id = 1 AND bus_ent_inst_id IN (990201, 990202)",
		"DELETE FROM bus_ent_instance WHERE env_id = 1 AND bus_ent_id = 990201",
		"DELETE FROM bus_entity WHERE env_id = 1 AND bus_ent_id_auto = 990201",
		"DELETE FROM attribute WHERE env_id = 1 AND att_id_auto = 990201" };

	/**
	 * Runs each statement in order on one Statement; the first SQLException stops the rest and
	 * propagates.
	 */
	private static void run(Connection c, String... sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
		}
	}

	/**
	 * Returns the first column of the first row as a string, or null when the query yields no row.
	 */
	private static String value(Connection c, String sql) throws SQLException {
		try (ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/**
	 * Every parameter of the synchronization class is declared as a string ('S'); the values are
	 * set later on the created instance.
	 */
	private static BusClaParameterVo parameter(String name) {
		BusClaParameterVo par = new BusClaParameterVo();
		par.setBusClaParName(name);
		par.setBusClaParType("S");
		return par;
	}

	/** A table without a primary key that holds a row gets every instance as a row of its own. */
	@Test
	void aTableWithoutAKeyGetsEveryInstance() throws Exception {
		Connection c;
		try {
			c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
			return;
		}
		try {
			Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
			run(c, CLEAN);
			// Uses generate_series(1, 2) to create instances 990201 and 990202, with attribute
			// values 'item 1' and 'item 2'. The connection row stores the password encrypted with
			// CryptUtils.encript. The target table has no primary key and starts with the row
			// 'kept'.
			run(c, "INSERT INTO attribute (env_id, att_id_auto, att_name, att_label, att_type, reg_status) VALUES (1, 990201, 'SYNC_NAME', 'Name', 'S', 0)",
				"INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_title, reg_status) VALUES (1, 990201, 'SYNC_TEST_ENT', 'Sync test entity', 0)",
				"INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id, bus_ent_inst_name_num, bus_ent_inst_create_user, bus_ent_inst_create_data, reg_status)"
					+ " SELECT 1, 990200 + i, 990201, i, 'admin', CURRENT_TIMESTAMP, 0 FROM generate_series(1, 2) i",
				"INSERT INTO bus_ent_inst_attribute (env_id, bus_ent_inst_id, att_row_id_auto, att_id, att_index_id, ent_inst_att_str_value)"
					+ " SELECT 1, 990200 + i, 990200 + i, 990201, 1, 'item ' || i FROM generate_series(1, 2) i",
				"INSERT INTO db_connection (env_id, db_con_id_auto, db_con_name, db_con_type, db_con_string, db_con_user, db_con_password, db_con_max_con, db_con_min_con, db_con_idle_con, db_con_wait_con, reg_user, reg_status)"
					+ " VALUES (1, 990201, 'SYNC_TEST_CON', '" + DbConnectionVo.TYPE_POSTGRE + "', '" + Configuration.DB_URL + "', '" + Configuration.DB_USR + "', '"
					+ CryptUtils.encript(Configuration.DB_PWD) + "', 2, 1, 1, 0, 'admin', 0)",
				"CREATE TABLE entsync_test_nopk (name varchar(50))",
				"INSERT INTO entsync_test_nopk VALUES ('kept')");

			BusClassVo vo = new BusClassVo();
			vo.setEnvId(1);
			vo.setBusClaId(990201);
			vo.setBusClaName("SYNC_TEST");
			vo.setBusClaType("P");
			vo.setBusClaExecutable(EntitySynchScheduler.class.getName());
			vo.setBusClaFlags("0000000000");
			Collection<BusClaParameterVo> pars = new ArrayList<BusClaParameterVo>();
			// The five parameter names declared here must match the names passed to setParamValue
			// below.
			for (String name : new String[] { "connName", "entName", "tableName", "colNames", "attNames" }) pars.add(parameter(name));
			vo.setBusClaParams(pars);
			UserData user = new UserData();
			user.setUserId("admin");
			user.setEnvironmentId(1);
			// cons[0] and cons[1] are the two connections the factory and the class work on; they
			// are committed and closed together.
			DBConnection[] cons = DBManagerUtil.getBothConnection();
			try {
				ApiaAbstractClass sync = BusClassFactory.createNewClass(cons[0], cons[1], vo, null, new ExecutionVo(), user);
				sync.setParamValue("connName", "SYNC_TEST_CON");
				sync.setParamValue("entName", "SYNC_TEST_ENT");
				sync.setParamValue("tableName", "entsync_test_nopk");
				sync.setParamValue("colNames", "name");
				sync.setParamValue("attNames", "SYNC_NAME");
				sync.execute();
				DBManagerUtil.commit(cons);
			} finally {
				DBManagerUtil.close(cons);
			}
			// string_agg with ORDER BY makes the result independent of insert order. 'kept' plus
			// the two instances sort to 'item 1,item 2,kept', which shows both instances were
			// added next to the existing row.
			assertEquals("item 1,item 2,kept", value(c, "SELECT string_agg(name, ',' ORDER BY name) FROM entsync_test_nopk"));
		} finally {
			run(c, CLEAN);
			c.close();
		}
	}
}
