package biz.lanrevik.apia.web.action;

import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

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
import com.tortezo.core.CoreFacade;

import biz.lanrevik.apia.web.bean.BasicBeanStatic;

/**
 * A job of the new UI tried behind the licence (GUIDE): the session holds what a granted login of
 * the seeded administrator leaves there (its UserData in environment 1, English, its allowed
 * actions and token), and the Struts action's method named by "action" is called with its mapping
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
		userData.setUserLoggedOK(true);
	}

	/** A request of this session to the mapping's path, with tabId 1, tokenId 1 and the given name, value pairs. */
	HttpServletRequest request(String path, String... parameters) {
		Map<String, String> values = new HashMap<String, String>();
		values.put("tabId", "1");
		values.put("tokenId", "1");
		for (int i = 0; i + 1 < parameters.length; i += 2) values.put(parameters[i], parameters[i + 1]);
		attributes = new HashMap<String, Object>();
		return (HttpServletRequest) Proxy.newProxyInstance(ActionCall.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getSession": return session;
			case "getParameter": return values.get(a[0]);
			case "getParameterValues": return values.containsKey(a[0]) ? new String[] { values.get(a[0]) } : null;
			case "getParameterMap": return new HashMap<String, String[]>();
			case "getAttribute": return attributes.get(a[0]);
			case "setAttribute": return attributes.put((String) a[0], a[1]);
			case "removeAttribute": return attributes.remove(a[0]);
			case "getRequestURI": return path + ".run";
			case "getServletPath": return path + ".run";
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
		// what InjectionFilter leaves for the request's thread
		ThreadData.set("uData", userData);
		ThreadData.set("http_session", session);
		ThreadData.set("tabId", "1");
		return (ActionForward) target.getClass().getMethod(action, ActionMapping.class, org.apache.struts.action.ActionForm.class, HttpServletRequest.class, HttpServletResponse.class)
				.invoke(target, mapping, null, request, response());
	}

	/** The XML answer that the last call left for the view "data". */
	String ajaxXml() {
		return (String) attributes.get("ajaxXml");
	}
}
