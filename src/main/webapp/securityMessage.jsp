<%-- The security server's refusal of a request (DogmaActionServlet SECURITY_EXCEPTION): its message. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%
String message = request.getParameter("message");
message = message == null ? "" : message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message"><%= message %></p><p><a target="_top" href="<%= request.getContextPath() %>/programs/login/login.jsp">Login</a></p></body></html>
