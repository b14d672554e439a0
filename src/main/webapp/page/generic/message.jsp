<%-- A message page of the new front end; msg is the message key. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%
String msg = request.getParameter("msg");
if (msg == null) msg = "";
msg = msg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message"><%= msg %></p><p><a href="<%= request.getContextPath() %>/apia.security.LoginAction.run?action=init">Login</a></p></body></html>
