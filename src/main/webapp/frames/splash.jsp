<%-- The old front end's start page (FramesAction splash, and the actions that route back to it): the user and
     environment, the messages that the last screen's bean left, the logout, and the menu of the user's
     functionalities as LoginService.getUserTreeView builds it (folders and leaves by father and order). A leaf
     opens its address in the content frame; a menu row of the old front end keeps its screen in url
     (frames/frames.jsp?url=security.UserAction.do?action=init, so that its class name is the allowed action). --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.io.StringReader,java.net.URLEncoder,java.util.*,javax.xml.parsers.DocumentBuilderFactory,org.w3c.dom.*,org.xml.sax.InputSource,com.talvalor.UserData,com.talvalor.bean.DogmaAbstractBean,com.talvalor.bean.security.LoginBean" %><%!
static String esc(Object o) {
	return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
}

static String text(Element row, String tag) {
	NodeList l = row.getElementsByTagName(tag);
	return l.getLength() == 0 ? "" : l.item(0).getTextContent();
}

static int order(Element row) {
	try {
		return Integer.parseInt(text(row, "ID_SIBLING"));
	} catch (NumberFormatException e) {
		return 0;
	}
}

/** The rows under father, ordered by ID_SIBLING, as nested lists. */
static void menu(StringBuilder sb, Map<String, List<Element>> byFather, String father, String ctx, String q) {
	List<Element> rows = byFather.get(father);
	if (rows == null) return;
	Collections.sort(rows, new Comparator<Element>() {
		public int compare(Element a, Element b) {
			return order(a) - order(b);
		}
	});
	sb.append("<ul>");
	for (Element r : rows) {
		String url = text(r, "URL");
		sb.append("<li>");
		if ("L".equals(text(r, "TYPE")) && url.length() > 0) {
			if (url.startsWith("frames/frames.jsp?url=")) url = url.substring("frames/frames.jsp?url=".length());
			sb.append("<a target=\"content\" href=\"").append(esc(ctx + "/" + url + (url.indexOf('?') < 0 ? "?" : "&") + q)).append("\">").append(esc(text(r, "NAME"))).append("</a>");
		} else {
			sb.append(esc(text(r, "NAME")));
		}
		menu(sb, byFather, text(r, "ID_NODE"), ctx, q);
		sb.append("</li>");
	}
	sb.append("</ul>");
}
%><%
String ctx = request.getContextPath();
String q = "";
String hidden = "";
for (String id : new String[] { "tokenId", "tabId" })
	if (request.getParameter(id) != null) {
		q += (q.length() == 0 ? "" : "&") + id + "=" + URLEncoder.encode(request.getParameter(id), "UTF-8");
		hidden += "<input type=\"hidden\" name=\"" + id + "\" value=\"" + esc(request.getParameter(id)) + "\" />";
	}
UserData user = DogmaAbstractBean.getStaticUserData(request);
String messages = "";
for (String name : new String[] { "dBean", "qBean" }) {
	Object bean = session.getAttribute(name);
	if (bean instanceof DogmaAbstractBean) messages += ((DogmaAbstractBean) bean).getMessagesAsText(request, "");
}
StringBuilder sb = new StringBuilder();
if (user != null && user.getUserId() != null) try {
	String xml = new LoginBean().getUserTreeView(request);
	if (xml != null && xml.length() > 0) {
		NodeList rows = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getElementsByTagName("ROW");
		Map<String, List<Element>> byFather = new HashMap<String, List<Element>>();
		for (int i = 0; i < rows.getLength(); i++) {
			Element r = (Element) rows.item(i);
			if (!byFather.containsKey(text(r, "ID_FATHER_NODE"))) byFather.put(text(r, "ID_FATHER_NODE"), new ArrayList<Element>());
			byFather.get(text(r, "ID_FATHER_NODE")).add(r);
		}
		menu(sb, byFather, "0", ctx, q);
	}
} catch (Exception e) {
	// the menu could not be read: the start page still shows, with the reason
	messages += " " + e;
}
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body>
<p id="user"><%= esc(user == null ? "" : user.getUserName()) %> (<%= esc(user == null ? "" : user.getEnvironmentName()) %>)</p>
<p id="messages"><%= esc(messages) %></p>
<form method="post" target="_top" action="<%= ctx %>/security.LoginAction.do"><%= hidden %><input type="hidden" name="action" value="logout" /><input type="submit" value="Logout" /></form>
<div id="menu"><%= sb %></div>
</body></html>
