<%-- The answer of a design operation that only reports its result (EntitiesAction getAtts, estimateTime,
     checkExistCbeName..., SimScenarioAction getSubprocess, getScePools...): the result that the action put
     in the request's attribute or in the address. --%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %><%
Object result = request.getAttribute("result");
if (result == null) result = request.getParameter("result");
String text = result == null ? "" : result.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
%><!DOCTYPE html>
<html><head><title>Apia</title></head>
<body><p id="result"><%= text %></p></body></html>
