/*
 * Calls three servlets directly against PostgreSQL, using JDK dynamic proxies in place of a
 * servlet container. The rows they need are seeded under the fixed key 9921. The request, response
 * and config proxies all write what a servlet does (attributes, redirect, body, forward) into one
 * shared map, which the assertions then read. Each test deletes and reseeds its rows first and
 * deletes them again in finally, so rows left by an interrupted run cannot collide with the
 * inserts.
 */
package biz.lanrevik.apia.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

import com.dranenor.control.AutoControlServlet;
import com.talvalor.Configuration;
import com.teldemex.jpivot.views.ViewControllerServlet;

/**
 * The servlets of web.xml that read the database: /item/&lt;designation&gt; sends the browser to
 * the entity instance's page, /autoControl?command=getInfoApp answers the application's
 * message-transfer information as JSON, /viewController?action=getViews hands the folders and
 * views of a cube to its XML view. Skipped when the database of scripts/db.sh is not reachable.
 */
class DatabaseServletsTest {

	/**
	 * Deletes the instance row before the entity row it names, and both before the view rows.
	 * Every statement matches only key 9921, so no other data is touched.
	 */
	private static final String[] CLEAN = {
		"DELETE FROM bus_ent_instance WHERE env_id = 1 AND bus_ent_id = 9921",
		"DELETE FROM bus_entity WHERE env_id = 1 AND bus_ent_id_auto = 9921",
		"DELETE FROM cube_view WHERE vw_id_auto = 9921",
		"DELETE FROM vw_directory WHERE vw_dir_id_auto = 9921" };

	/**
	 * The instance's prefix 'SV' and number 5 make the designation SV5 that the /item request asks
	 * for. The view's parent 9921 is the folder row, and initial_view 1 is what the XML shows as
	 * mainView="true".
	 */
	private static final String[] SEED = {
		"INSERT INTO bus_entity (env_id, bus_ent_id_auto, bus_ent_name, bus_ent_ide_pre_fix) VALUES (1, 9921, 'SERVLET_TEST_ENT', 'SV')",
		"INSERT INTO bus_ent_instance (env_id, bus_ent_inst_id_auto, bus_ent_id, bus_ent_inst_name_pre, bus_ent_inst_name_num) VALUES (1, 9921, 9921, 'SV', 5)",
		"INSERT INTO vw_directory (vw_dir_id_auto, cube_id, vw_dir_name, reg_user) VALUES (9921, 9921, 'Folder', 'admin')",
		"INSERT INTO cube_view (vw_id_auto, cube_id, parent, vw_name, vw_desc, initial_view, reg_user) VALUES (9921, 9921, 9921, 'Sales', 'By month', 1, 'admin')" };

	/**
	 * Returns null on any SQLException, so callers can turn an unreachable database into a skipped
	 * test rather than an error.
	 */
	private static Connection connect() {
		try {
			return DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
		} catch (SQLException e) {
			return null;
		}
	}

	/**
	 * Runs the statements in array order on one Statement; the first one that fails throws, and
	 * the rest are not run.
	 */
	private static void run(Connection c, String[] sql) throws SQLException {
		try (Statement st = c.createStatement()) {
			for (String s : sql)
				st.executeUpdate(s);
		}
	}

	@Test
	void itemAutoControlAndViewControllerAnswerFromTheDatabase() throws Exception {
		Connection c = connect();
		assumeTrue(c != null, "PostgreSQL of scripts/db.sh is not reachable");
		// Points the application path at a folder under the system temp directory before any
		// servlet runs.
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		try {
			run(c, CLEAN);
			run(c, SEED);
			// One map receives the output of all three servlets. Each response(out) call replaces
			// "body" with a fresh writer, so the body read later is the AutoControl answer.
			Map<String, Object> out = new HashMap<String, Object>();

			new FindItemServlet().service(request("/item/SV5", new HashMap<String, String>(), out), response(out));
			// The redirect must carry busEntInstId=9921, which is the seeded instance found from
			// the designation SV5.
			assertTrue(((String) out.get("redirect")).contains("/apia.portal.PortalAction.run?action=initExternal&dshId=3&busEntInstId=9921&viewItem=true"), (String) out.get("redirect"));

			Map<String, String> params = new HashMap<String, String>();
			params.put("command", "getInfoApp");
			params.put("reqApp", "other");
			params.put("cantParam", "0");
			new AutoControlServlet().service(request("/autoControl", params, out), response(out));
			// this installation's address and name as the seed gives them (application_parameter)
			assertEquals("{\"isApia\":\"true\",\"ipHost\":\"localhost\",\"name\":\"APIA\",\"context\":\"/\",\"certificate\":\"\",\"publishedchannels\":[],\"portHTTP\":\"8080\"}", out.get("body").toString());

			params.clear();
			params.put("action", "getViews");
			params.put("cubeId", "9921");
			params.put("userId", "admin");
			// init must come before service, so that getServletContext returns the context proxy
			// that records the forward path.
			HttpServlet views = new ViewControllerServlet();
			views.init(config(out));
			views.service(request("/viewController", params, out), response(out));
			assertEquals("/jpivot/viewsXML.jsp", out.get("forward"));
			String xml = (String) out.get("viewXML");
			// The folder has no parent and is written as parentid="null"; the view's parentid is
			// the folder's id, 9921.
			assertTrue(xml.contains("<folder id=\"9921\" parentid=\"null\" name=\"Folder\"/>"), xml);
			assertTrue(xml.contains("<view id=\"9921\" parentid=\"9921\" name=\"Sales\" desc=\"By month\" mainView=\"true\" />"), xml);
		} finally {
			run(c, CLEAN);
			c.close();
		}
	}

	@Test
	void viewControllerAnswersARequestWithoutReferer() throws Exception {
		Connection c = connect();
		assumeTrue(c != null, "PostgreSQL of scripts/db.sh is not reachable");
		try {
			run(c, CLEAN);
			run(c, SEED);
			Map<String, Object> out = new HashMap<String, Object>();
			Map<String, String> params = new HashMap<String, String>();
			params.put("action", "getViews");
			params.put("cubeId", "9921");
			params.put("userId", "admin");
			HttpServletRequest withReferer = request("/viewController", params, out);
			// Wraps the normal request: every getHeader call answers null, so the referer
			// disappears. All other calls, including parameters and attributes, go to the normal
			// request and its shared map.
			HttpServletRequest noReferer = (HttpServletRequest) Proxy.newProxyInstance(DatabaseServletsTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
					(p, m, a) -> "getHeader".equals(m.getName()) ? null : m.invoke(withReferer, a));
			HttpServlet views = new ViewControllerServlet();
			views.init(config(out));
			views.service(noReferer, response(out));
			// Only the forward is checked: without a referer, the servlet must still reach the
			// views page.
			assertEquals("/jpivot/viewsXML.jsp", out.get("forward"));
		} finally {
			run(c, CLEAN);
			c.close();
		}
	}

	/** A GET at uri with the given parameters, a referer, and its attributes kept in out. */
	private static HttpServletRequest request(String uri, Map<String, String> params, Map<String, Object> out) {
		// Each call is answered by method name. setAttribute and getAttribute share the map, so
		// attributes the servlet sets, such as "viewXML", can be read from it afterwards.
		return (HttpServletRequest) Proxy.newProxyInstance(DatabaseServletsTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getRequestURI": return uri;
			case "getMethod": return "GET";
			case "getProtocol": return "HTTP/1.1";
			// Only the exact lower-case name "referer" is answered; any other header gives null.
			case "getHeader": return "referer".equals(a[0]) ? "http://localhost:8080/" : null;
			case "getParameter": return params.get(a[0]);
			case "setAttribute": out.put((String) a[0], a[1]); return null;
			case "getAttribute": return out.get(a[0]);
			// A proxy handler may not return null for a primitive return type, because the proxy
			// would throw NullPointerException. So boolean, int and long methods get false or
			// zero, and every other type gets null.
			default: return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? Integer.valueOf(0) : m.getReturnType() == long.class ? Long.valueOf(0) : null;
			}
		});
	}

	private static HttpServletResponse response(Map<String, Object> out) {
		StringWriter body = new StringWriter();
		// Stored before the proxy exists, so each call to response replaces the body that the
		// previous one kept.
		out.put("body", body);
		PrintWriter writer = new PrintWriter(body, true);
		return (HttpServletResponse) Proxy.newProxyInstance(DatabaseServletsTest.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
			if ("sendRedirect".equals(m.getName()))
				out.put("redirect", a[0]);
			if ("getWriter".equals(m.getName()))
				return writer;
			// sendRedirect is void, so after recording its URL it falls through to this line.
			// Boolean methods get false; everything else gets null.
			return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
		});
	}

	/** The servlet's context: a forward is kept in out under "forward". */
	private static ServletConfig config(Map<String, Object> out) {
		// Every dispatcher call does nothing, so a forward or include runs no JSP; only the
		// requested path is kept.
		RequestDispatcher dispatcher = (RequestDispatcher) Proxy.newProxyInstance(DatabaseServletsTest.class.getClassLoader(), new Class<?>[] { RequestDispatcher.class }, (p, m, a) -> null);
		ServletContext context = (ServletContext) Proxy.newProxyInstance(DatabaseServletsTest.class.getClassLoader(), new Class<?>[] { ServletContext.class }, (p, m, a) -> {
			if ("getRequestDispatcher".equals(m.getName())) {
				out.put("forward", a[0]);
				return dispatcher;
			}
			return null;
		});
		// Answers only getServletContext; any init parameter asked of this config is null.
		return (ServletConfig) Proxy.newProxyInstance(DatabaseServletsTest.class.getClassLoader(), new Class<?>[] { ServletConfig.class }, (p, m, a) ->
				"getServletContext".equals(m.getName()) ? context : null);
	}
}
