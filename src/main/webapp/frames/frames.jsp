<%-- The old front end's main frame, where a granted login lands (LoginAction: /styles/<style>/frames/frames.jsp,
     which includes this page): the menu of the user's functionalities (splash.jsp) and the content frame in
     which the menu opens a screen. url is the screen to open first (a menu row's address), else the splash;
     both carry the tokenId and tabId that the actions read. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.net.URLEncoder" %><%
String ctx = request.getContextPath();
String q = "";
for (String id : new String[] { "tokenId", "tabId" })
	if (request.getParameter(id) != null) q += (q.length() == 0 ? "" : "&") + id + "=" + URLEncoder.encode(request.getParameter(id), "UTF-8");
String url = request.getParameter("url");
String content = url == null || url.length() == 0 ? ctx + "/frames/splash.jsp?" + q : ctx + "/" + url + (url.indexOf('?') < 0 ? "?" : "&") + q;
content = content.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<frameset cols="25%,*">
	<frame name="menu" src="<%= ctx %>/frames/splash.jsp?<%= q.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") %>&amp;menu=true" />
	<frame name="content" src="<%= content %>" />
</frameset>
</html>
