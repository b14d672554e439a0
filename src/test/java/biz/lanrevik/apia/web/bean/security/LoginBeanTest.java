package biz.lanrevik.apia.web.bean.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

import com.talvalor.Configuration;
import com.talvalor.action.OldUiCall;
import com.talvalor.Parameters;
import com.talvalor.business.SecurityServerService;
import com.talvalor.vo.ErrMessageVo;
import com.tortezo.execution.ExternalService;

/**
 * The login of the new interface (LoginAction, the login panels) with the seeded administrator
 * (admin/admin, environment 1, English): the password passes, the security server is asked for
 * the session and, without a licence, refuses; the bean answers with an error code and the
 * server's message; the remote panels' page (page/externalAccess/remoteAccess.jsp) answers that
 * refusal, and an unknown environment, in the form the panels parse. Skipped when the database of
 * scripts/db.sh is not reachable.
 */
class LoginBeanTest {

	private static boolean databaseReachable() {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/** A request of a new session from localhost, as the container hands it to the action (name, value pairs). */
	private static HttpServletRequest request(String... parameters) {
		Map<String, String> values = new HashMap<String, String>();
		for (int i = 0; i + 1 < parameters.length; i += 2) values.put(parameters[i], parameters[i + 1]);
		Map<String, Object> attributes = new HashMap<String, Object>();
		HttpSession session = (HttpSession) Proxy.newProxyInstance(LoginBeanTest.class.getClassLoader(), new Class<?>[] { HttpSession.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getId": return "login-test-session";
			case "getAttribute": return attributes.get(a[0]);
			case "setAttribute": return attributes.put((String) a[0], a[1]);
			case "removeAttribute": return attributes.remove(a[0]);
			default: return null;
			}
		});
		return (HttpServletRequest) Proxy.newProxyInstance(LoginBeanTest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getSession": return session;
			case "getParameter": return values.get(a[0]);
			case "getRemoteAddr": case "getLocalAddr": case "getServerName": return "127.0.0.1";
			case "getLocalPort": case "getServerPort": return 8080;
			case "getContextPath": return "/apia";
			default: return null;
			}
		});
	}

	@Test
	void seededAdminPassesThePasswordAndTheServerRefusesWithoutLicence() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		assertTrue(Parameters.PARAMETERS_LOADED_CORRECTLY);
		// the application's server is used when it runs; otherwise one is started and stopped here
		boolean start = SecurityServerService.getInstance().queryServer() == null;
		if (start) SecurityServerService.getInstance().startServer();
		try {
			LoginBean bean = LoginBean.getInstance();
			int result = bean.login(request(), Integer.valueOf(1), "admin", "admin", "admin", Integer.valueOf(3));
			assertEquals(LoginBean.LOGIN_ERROR, result);
			// the password passed (no msgLogFailed): the refusal is the security server's
			ErrMessageVo message = bean.getMessages().iterator().next();
			assertEquals("msgSecSerNoSecurityData", message.getMsg());
		} finally {
			if (start) SecurityServerService.getInstance().stopServer();
		}
	}

	@Test
	void aWrongPasswordLeavesNoUserDataInTheSession() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		HttpServletRequest request = request();
		assertEquals(LoginBean.LOGIN_ERROR, LoginBean.getInstance().login(request, Integer.valueOf(1), "admin", "admin", "wrong", Integer.valueOf(3)));
		// a refused login leaves nothing that a later change of password could take for the user
		Map<?, ?> users = (Map<?, ?>) request.getSession().getAttribute(Parameters.SESSION_USER_DATA);
		assertTrue(users == null || users.isEmpty());
	}

	@Test
	void theRemotePanelsPageAnswersTheRefusedLoginAndAnUnknownEnvironment() throws Exception {
		assumeTrue(databaseReachable(), "PostgreSQL of scripts/db.sh is not reachable");
		Configuration.APP_PATH = System.getProperty("java.io.tmpdir") + "/apia/app";
		boolean start = SecurityServerService.getInstance().queryServer() == null;
		if (start) SecurityServerService.getInstance().startServer();
		try {
			String page = "/page/externalAccess/remoteAccess.jsp", pwd = ExternalService.encryptApia("admin");
			assertEquals("-1#admin#DEFAULT", OldUiCall.render(page, request("action", "QUERIES", "userLogin", "admin", "userPass", pwd,
					"encryptedPass", "true", "envName", "DEFAULT", "maxCant", "6", "sortDesc", "false")).trim());
			assertEquals("-2#NOENV", OldUiCall.render(page, request("action", "GET_IMG", "userLogin", "admin", "userPass", pwd,
					"encryptedPass", "true", "envName", "NOENV")).trim());
		} finally {
			if (start) SecurityServerService.getInstance().stopServer();
		}
	}
}
