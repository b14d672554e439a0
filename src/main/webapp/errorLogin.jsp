<%-- A SAML login (SSO) that the security server refused: the message that SSO built (HTML) and left in the session. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%
Object message = session.getAttribute("message");
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message"><%= message == null ? "" : message %></p><p><a target="_top" href="<%= request.getContextPath() %>/SSO">Login</a></p></body></html>
