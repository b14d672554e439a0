package com.talvalor.automatic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.busClass.ApiaAbstractClass;
import com.talvalor.busClass.BusClassException;
import com.talvalor.vo.WidKpiZoneVo;
import com.talvalor.vo.WidgetVo;

/**
 * A widget of a SQL query (on the application's own connection) whose value lies in two zones:
 * the first zone's class writes, the second one's fails, and the run is an error with nothing of
 * the zones committed. Skipped when the database of
 * scripts/db.sh is not reachable.
 */
class WidgetSQLExecuterTest {

	/** The first zone's class: marks the widget's query row on the shared connection. */
	public static class ZoneWrite extends ApiaAbstractClass {
		@Override
		protected void executeClass() throws BusClassException {
			try (Statement st = getCurrentConnection().createStatement()) {
				st.executeUpdate("UPDATE wid_sql SET reg_user = 'zone' WHERE env_id = 1 AND wid_id = 990101");
			} catch (SQLException e) {
				throw new BusClassException(e);
			}
		}
	}

	/** The second zone's class: fails. */
	public static class ZoneFail extends ApiaAbstractClass {
		@Override
		protected void executeClass() throws BusClassException {
			throw new BusClassException(new SQLException("zone fails"));
		}
	}

	private static final String[] CLEAN = {
		"DELETE FROM wid_sql WHERE env_id = 1 AND wid_id = 990101",
		"DELETE FROM bus_class WHERE env_id = 1 AND bus_cla_id_auto IN (990101, 990102)" };

	private static void run(Connection c, String... sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql) st.executeUpdate(s);
		}
	}

	private static WidKpiZoneVo zone(int busClaId) {
		WidKpiZoneVo zone = new WidKpiZoneVo();
		zone.setEnvId(1);
		zone.setWidId(990101);
		zone.setWidZneName("Z" + busClaId);
		zone.setWidZneMin(0.0);
		zone.setWidZneMax(10.0);
		zone.setWidZneBusClaId(busClaId);
		return zone;
	}

	@Test
	void aFailedZoneActionIsReportedAsAnError() throws Exception {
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
			run(c, "INSERT INTO wid_sql (env_id, wid_id, wid_sql_part, wid_sql_sent, db_con_id, reg_user) VALUES (1, 990101, 1, 'SELECT 5', -1, 'admin')",
				"INSERT INTO bus_class (env_id, bus_cla_id_auto, bus_cla_name, bus_cla_desc, bus_cla_type, bus_cla_executable, bus_cla_flags, reg_user) VALUES "
					+ "(1, 990101, 'ZONE_WRITE', 'Writes', 'P', '" + ZoneWrite.class.getName() + "', '0000000000', 'admin'),"
					+ "(1, 990102, 'ZONE_FAIL', 'Fails', 'P', '" + ZoneFail.class.getName() + "', '0000000000', 'admin')");
			WidgetVo vo = new WidgetVo();
			vo.setEnvId(1);
			vo.setWidId(990101);
			vo.setWidName("ZONES");
			vo.setWidValMultiplier("1");
			vo.setWidFlags("0000000000");
			Collection<WidKpiZoneVo> zones = new ArrayList<WidKpiZoneVo>();
			zones.add(zone(990101));
			zones.add(zone(990102));
			vo.setZones(zones);
			List<Object> ret = new ArrayList<Object>(new WidgetSQLExecuter().executeSQL(vo));
			// the query's value reached the zones, whose second action failed
			assertEquals("true", ret.get(3), ret.toString());
			assertEquals(Integer.valueOf(2), ret.get(1), ret.toString());
			try (ResultSet rs = c.createStatement().executeQuery("SELECT reg_user FROM wid_sql WHERE env_id = 1 AND wid_id = 990101")) {
				rs.next();
				assertEquals("admin", rs.getString(1));
			}
		} finally {
			run(c, CLEAN);
			c.close();
		}
	}
}
