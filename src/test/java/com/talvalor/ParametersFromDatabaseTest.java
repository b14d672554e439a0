package com.talvalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import biz.lanrevik.apia.utils.AES;
import biz.lanrevik.apia.vo.other.ConfigurationVo;
import com.st.util.CryptUtils;

/**
 * The start-up (DispatcherStarter) loads Parameters, whose class initialisation reads the global
 * parameters from PostgreSQL with the settings of properties/config through DBManagerUtil and
 * GenericDAO. Skipped when the database of scripts/db.sh is not reachable.
 */
class ParametersFromDatabaseTest {

	private static boolean databaseReachable() {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	@Test
	void startupReadsTheGlobalParametersFromPostgres() {
		assertEquals(Configuration.POSTGRE, Configuration.DB_IMPLEMENTATION);
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		// outside a web application there is no WEB-INF to take the path from; the start-up
		// creates its folders (WEB-INF/classes-bc, ...) under this one
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		assertEquals("0", Parameters.getParameter("prmtAutMethod", null));
		assertEquals(Integer.valueOf(3), Parameters.DEFAULT_LANG);
		assertEquals("NOTICE", Parameters.DEBUG_LOG_LEVEL);
	}

	@Test
	void aPasswordCipheredWithASerialisedConfigurationIsReadBack() throws Exception {
		// Db.pwd AES-ciphered with the configuration that Db.configuration holds serialised.
		ConfigurationVo configuration = new ConfigurationVo();
		configuration.phrase = "phrase";
		configuration.salt = "00000000000000000000000000000002";
		configuration.iv = "00000000000000000000000000000001";
		String pwd = AES.encrypt("apia", configuration.phrase, configuration.salt, configuration.iv);
		assertEquals("apia", CryptUtils.decript(pwd, ConfigurationVo.serialize(configuration)));
	}
}
