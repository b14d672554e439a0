package biz.lanrevik.apia.web.action;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.digester.Digester;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.config.ConfigRuleSet;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.config.impl.ModuleConfigImpl;

import com.talvalor.Configuration;
import com.talvalor.UserData;
import com.talvalor.controller.ThreadData;
import com.st.util.labels.LabelManager;
import com.tortezo.core.CoreFacade;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;

/**
 * A job of the new UI tried behind the licence: the session holds what a granted login of
 * the seeded administrator leaves there (its UserData in environment 1, English, its allowed
 * actions and token, its own group), and the Struts action's method named by "action" is called with its mapping
 * of struts-config.xml, below the security server's check.
 */
class ActionCall {

	static boolean databaseReachable() {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD)) {
			return true;
		} catch (SQLException e) {
			return false;
		}
	}

	/** The first column of the first row that the query answers in PostgreSQL (values as its parameters), or null. */
	static String first(String sql, Object... values) throws SQLException {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/** Runs the statement in PostgreSQL (values as its parameters). */
	static void update(String sql, Object... values) throws SQLException {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
			ps.executeUpdate();
		}
	}

	private static ModuleConfig struts;

	/** The mappings and global forwards of src/main/webapp/WEB-INF/struts-config.xml. */
	static synchronized ModuleConfig struts() throws Exception {
		if (struts == null) {
			ModuleConfig config = new ModuleConfigImpl("");
			Digester digester = new Digester();
			digester.setValidating(false);
			digester.register("-//Apache Software Foundation//DTD Struts Configuration 1.3//EN",
					ActionCall.class.getResource("/org/apache/struts/resources/struts-config_1_3.dtd").toString());
			digester.push(config);
			digester.addRuleSet(new ConfigRuleSet());
			digester.parse(new File("src/main/webapp/WEB-INF/struts-config.xml"));
			struts = config;
		}
		return struts;
	}

	final Map<String, Object> sessionAttributes = new HashMap<String, Object>();
	final HttpSession session = (HttpSession) Proxy.newProxyInstance(ActionCall.class.getClassLoader(), new Class<?>[] { HttpSession.class }, (p, m, a) -> {
		switch (m.getName()) {
		case "getId": return "admin-jobs-session";
		case "getAttribute": return sessionAttributes.get(a[0]);
		case "setAttribute": return sessionAttributes.put((String) a[0], a[1]);
		case "removeAttribute": return sessionAttributes.remove(a[0]);
		default: return null;
		}
	});
	final UserData userData = new UserData();
	Map<String, Object> attributes;
	int status = 200;

	/** The session of a granted login of the seeded administrator. */
	ActionCall() throws Exception {
		userData.setTokenId("1");
		userData.setUserId("admin");
		userData.setUserFullId("admin");
		userData.setUserName("Administrator");
		userData.setEnvironmentId(Integer.valueOf(1));
		userData.setEnvironmentName("DEFAULT");
		userData.setLangId(Integer.valueOf(3));
		userData.setPoolsAndProfiles(null, null);
		BasicBeanStatic.saveUserDataStatic(request("/apia.security.LoginAction", new String[0]), userData);
		CoreFacade.getInstance().setEnvLabelSet(userData, Integer.valueOf(3));
		userData.setActionsAllow(CoreFacade.getInstance().getActionsAllow(userData));
		userData.setFunctionalities(CoreFacade.getInstance().getAllFunctionalitiesAllow(userData));
		// as LoginBean.completeLogin: the user's own (auto-generated) group and its global groups
		CoreFacade.getInstance().validateAutogeneratedPool(userData.getUserId(), userData);
		userData.setPoolsAndProfiles(CoreFacade.getInstance().getUserEnvGlobalPools(userData.getUserId(), userData.getEnvironmentId(), userData), null);
		userData.setUserLoggedOK(true);
	}

	/** The body of the next request, a multipart form holding one file (see upload). */
	private byte[] multipart;

	/**
	 * A request of this session to the mapping's path, with tabId 1, tokenId 1 and the given name,
	 * value pairs (a name given again adds a value); a POST of the multipart body that upload prepares.
	 */
	HttpServletRequest request(String path, String... parameters) {
		Map<String, List<String>> values = new HashMap<String, List<String>>();
		for (int i = 0; i + 1 < parameters.length; i += 2) values.computeIfAbsent(parameters[i], k -> new ArrayList<String>()).add(parameters[i + 1]);
		values.putIfAbsent("tabId", Arrays.asList("1"));
		values.putIfAbsent("tokenId", Arrays.asList("1"));
		attributes = new HashMap<String, Object>();
		byte[] body = multipart;
		multipart = null;
		return (HttpServletRequest) Proxy.newProxyInstance(ActionCall.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getSession": return session;
			case "getParameter": return values.containsKey(a[0]) ? values.get(a[0]).get(0) : null;
			case "getParameterValues": return values.containsKey(a[0]) ? values.get(a[0]).toArray(new String[0]) : null;
			case "getMethod": return "POST";
			case "getContentType": return body == null ? null : "multipart/form-data; boundary=" + BOUNDARY;
			case "getContentLength": return body == null ? -1 : body.length;
			case "getInputStream": return body == null ? null : new ServletInputStream() {
				final ByteArrayInputStream in = new ByteArrayInputStream(body);
				public int read() { return in.read(); }
				public boolean isFinished() { return in.available() == 0; }
				public boolean isReady() { return true; }
				public void setReadListener(ReadListener listener) { }
			};
			case "getParameterNames": return java.util.Collections.enumeration(values.keySet());
			case "getParameterMap": return new HashMap<String, String[]>();
			case "getAttribute": return attributes.get(a[0]);
			case "setAttribute": return attributes.put((String) a[0], a[1]);
			case "removeAttribute": return attributes.remove(a[0]);
			case "getRequestURI": return path + ".run";
			case "getServletPath": return path + ".run";
			case "getRequestURL": return new StringBuffer("http://127.0.0.1:8080" + path + ".run");
			case "getRemoteAddr": case "getLocalAddr": case "getServerName": return "127.0.0.1";
			case "getLocalPort": case "getServerPort": return 8080;
			case "getContextPath": return "";
			default: return null;
			}
		});
	}

	HttpServletResponse response() {
		return (HttpServletResponse) Proxy.newProxyInstance(ActionCall.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
			if ("setStatus".equals(m.getName())) status = (Integer) a[0];
			return null;
		});
	}

	/** Calls the method "action" of the action mapped at path; the forward it returns, found in struts-config. */
	ActionForward call(String path, String action, String... parameters) throws Exception {
		ActionMapping mapping = (ActionMapping) struts().findActionConfig(path);
		BasicAction target = (BasicAction) Class.forName(mapping.getType()).getDeclaredConstructor().newInstance();
		String[] all = new String[parameters.length + 2];
		all[0] = "action";
		all[1] = action;
		System.arraycopy(parameters, 0, all, 2, parameters.length);
		HttpServletRequest request = request(path, all);
		// what BasicAction.execute keeps: the action last called, to which the screens' answers lead back
		BasicBeanStatic.saveLastUrlCalledStatic(request, path.substring(1));
		// what InjectionFilter leaves for the request's thread
		ThreadData.set("uData", userData);
		ThreadData.set("http_session", session);
		ThreadData.set("tabId", "1");
		return (ActionForward) target.getClass().getMethod(action, ActionMapping.class, org.apache.struts.action.ActionForm.class, HttpServletRequest.class, HttpServletResponse.class)
				.invoke(target, mapping, null, request, response());
	}

	private static final String BOUNDARY = "----ActionCallUpload";

	/** Calls the method "action" with the file posted in the multipart field "field" (as the upload modals post it). */
	ActionForward upload(String path, String action, String field, File file, String... parameters) throws Exception {
		String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field + "\"; filename=\"" + file.getName()
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(head.getBytes(StandardCharsets.UTF_8));
		body.write(Files.readAllBytes(file.toPath()));
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		multipart = body.toByteArray();
		return call(path, action, parameters);
	}

	/** The XML answer that the last call left for the view "data". */
	String ajaxXml() {
		return (String) attributes.get("ajaxXml");
	}

	/** The text of the label as the screens show it to this session, up to its first token. */
	String label(String key) {
		String text = LabelManager.getName(userData, key);
		return text.contains("<TOK") ? text.substring(0, text.indexOf("<TOK")) : text;
	}

	/** The first column of the first row that the statement answers with the values (as its type), or null. */
	static Object value(String sql, Object... values) throws SQLException {
		try (Connection c = DriverManager.getConnection(Configuration.DB_URL, Configuration.DB_USR, Configuration.DB_PWD);
				PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) ps.setObject(i + 1, values[i]);
			if (!ps.execute()) return null;
			try (ResultSet rs = ps.getResultSet()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}
}
