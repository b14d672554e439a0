package com.dranenor.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.Parameters;

/**
 * Message transfer's control servlet (/autoControl): another installation asks it for this
 * installation's information (getInfoApp) and gets the seeded address, name and context as JSON,
 * with the channels that each environment publishes. Skipped when the database of scripts/db.sh
 * is not reachable.
 */
class AutoControlServletTest {

	@Test
	void answersThisInstallationsInformation() throws Exception {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
		} catch (SQLException e) {
			assumeTrue(false, "PostgreSQL of scripts/db.sh is not reachable");
		}
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		Map<String, String> parameters = Map.of("command", AutoControlServlet.CMD_GET_INFO_APP, "reqApp", "APIA2", "cantParam", "0");
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> "getParameter".equals(m.getName()) ? parameters.get(a[0]) : null);
		StringWriter body = new StringWriter();
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletResponse.class },
				(p, m, a) -> "getWriter".equals(m.getName()) ? new PrintWriter(body) : null);

		new AutoControlServlet().service(request, response);

		JSONObject info = new JSONObject(body.toString());
		assertEquals("APIA", info.getString("name"));
		assertEquals("localhost", info.getString("ipHost"));
		assertEquals("8080", info.getString("portHTTP"));
		assertEquals(0, info.getJSONArray("publishedchannels").length());
	}
}
