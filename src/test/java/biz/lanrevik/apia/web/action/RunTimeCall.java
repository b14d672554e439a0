package biz.lanrevik.apia.web.action;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import biz.lanrevik.apia.web.bean.BasicBean;
import biz.lanrevik.sdk.util.HttpServletRequestResponse;

/**
 * A job of the run-time screens tried behind the licence, as ActionCall tries one: its requests
 * also name their parameters (getParameterNames, getParameterMap), as a servlet container's do,
 * since the run-time beans read the parameters that they find there; the cookies that its answers
 * set are sent back with the next requests, as a browser does.
 */
class RunTimeCall extends ActionCall {

	RunTimeCall() throws Exception {
		super();
	}

	final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

	@Override
	HttpServletResponse response() {
		HttpServletResponse response = super.response();
		return (HttpServletResponse) Proxy.newProxyInstance(RunTimeCall.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
			if ("addCookie".equals(m.getName())) return cookies.put(((Cookie) a[0]).getName(), (Cookie) a[0]);
			return m.invoke(response, a);
		});
	}

	@Override
	HttpServletRequest request(String path, String... parameters) {
		HttpServletRequest request = super.request(path, parameters);
		Vector<String> names = new Vector<String>(Arrays.asList("tabId", "tokenId"));
		for (int i = 0; i + 1 < parameters.length; i += 2) names.add(parameters[i]);
		return (HttpServletRequest) Proxy.newProxyInstance(RunTimeCall.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getParameterNames": return names.elements();
			case "getCookies": return cookies.isEmpty() ? null : cookies.values().toArray(new Cookie[0]);
			case "getParameterMap":
				Map<String, String[]> map = new HashMap<String, String[]>();
				for (String name : names) map.put(name, request.getParameterValues(name));
				return map;
			default: return m.invoke(request, a);
			}
		});
	}

	/** The forward's page as the container renders it for a request of this tab, from the page that the build compiled (target/jspc). */
	String render(org.apache.struts.action.ActionForward forward) throws Exception {
		return com.talvalor.action.OldUiCall.render(forward.getPath(), request(forward.getPath()));
	}

	/** The inputs of the page's form of the action as a browser posts them (name, value pairs), the named checkboxes checked too. */
	static String[] posted(String page, String action, String... check) {
		java.util.List<String> posted = new java.util.ArrayList<String>();
		for (String form : page.split("</form>")) if (form.contains("name=\"action\" value=\"" + action + "\"")) {
			java.util.regex.Matcher input = java.util.regex.Pattern.compile("<input([^>]*)>").matcher(form);
			while (input.find()) {
				Map<String, String> at = new HashMap<String, String>();
				java.util.regex.Matcher a = java.util.regex.Pattern.compile("(\\w+)(?:=\"([^\"]*)\")?").matcher(input.group(1));
				while (a.find()) at.put(a.group(1), a.group(2) == null ? "" : a.group(2).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
				String name = at.get("name");
				if (name == null || "action".equals(name) || "submit".equals(at.get("type"))) continue;
				if ("checkbox".equals(at.get("type")) && !at.containsKey("checked") && !Arrays.asList(check).contains(name)) continue;
				posted.add(name);
				posted.add(at.containsKey("value") ? at.get("value") : "on");
			}
		}
		return posted.toArray(new String[0]);
	}

	/** The bean that the calls left in the tab's slot (a new request of the tab: ajaxXml() is then gone). */
	BasicBean bean(String slot) {
		return BasicAction.staticRetrieveBean(new HttpServletRequestResponse(request("/"), response()), slot);
	}
}
