<%-- After the logout (LoginAction logout): the way back to the login. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">Logged out.</p><p><a target="_top" href="<%= request.getContextPath() %>/programs/login/login.jsp">Login</a></p></body></html>
