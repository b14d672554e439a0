<%-- Minisite: the page of the forward "minisite" of LoginAction (gotoMinisite, logged in): its three links, to the
     user's tasks, the processes that he may start and the queries, each with the session's tokenId. --%>
<%@ include file="/page/generic/screen.jspf" %><%@ page import="biz.lanrevik.apia.web.bean.BasicBeanStatic" %><%
String url = request.getContextPath() + "/apia.security.LoginAction.run?tabId=" + esc(request.getParameter("tabId")) + "&amp;tokenId=" + esc(BasicBeanStatic.getUserDataStatic(request).getTokenId()) + "&amp;action=";
%><!DOCTYPE html>
<html><head><title>Minisite</title></head><body>
<h1>Minisite</h1>
<ul>
	<li><a href="<%= url %>gotoMinisiteTasks">Tasks</a></li>
	<li><a href="<%= url %>gotoMinisiteProcesses">Processes</a></li>
	<li><a href="<%= url %>gotoMinisiteQueries">Queries</a></li>
</ul>
</body></html>
