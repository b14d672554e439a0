<%-- Error page of the old front end (DogmaActionServlet.onError): the exception's message. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%
Object ex = request.getAttribute("javax.servlet.jsp.jspException");
String msg = ex instanceof Throwable ? String.valueOf(((Throwable) ex).getMessage()) : "";
msg = msg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
%><!DOCTYPE html>
<html><head><title>Apia - Error</title></head>
<body><p id="error"><%= msg %></p></body></html>
