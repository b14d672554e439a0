<%-- A SAML assertion or logout that SSO or SLO could not accept: the message that they hand the page. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%
String message = request.getParameter("message");
message = message == null ? "" : message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message"><%= message %></p><p><a target="_top" href="<%= request.getContextPath() %>/SSO">Login</a></p></body></html>
