<%-- A logout without a session (DogmaActionServlet NOT_LOGGED_LOGOUT): the session has ended; the login. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">The session has expired.</p><p><a target="_top" href="<%= request.getContextPath() %>/programs/login/login.jsp">Login</a></p></body></html>
