<%-- A request of the old front end without a login in its session (DogmaActionServlet NOT_LOGGED, status 403). --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="message">Not logged in.</p><p><a target="_top" href="<%= request.getContextPath() %>/programs/login/login.jsp">Login</a></p></body></html>
