<%-- OLAP views (ViewControllerServlet, action uploadViewButtons): the result (<result>OK|NOK</result>) and the
     step that follows (after). --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%
String result = request.getParameter("result");
String after = request.getParameter("after");
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="result"><%= result == null ? "" : result.replace("&", "&amp;").replace("<", "&lt;") %></p><p id="after"><%= after == null ? "" : after.replace("&", "&amp;").replace("<", "&lt;") %></p></body></html>
