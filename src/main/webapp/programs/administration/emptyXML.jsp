<%-- The answer of a design operation as XML (EntitiesAction saveStatus: result). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" %><%
String result = request.getParameter("result");
%><?xml version="1.0" encoding="UTF-8"?><result><%= result == null ? "" : result.replace("&", "&amp;").replace("<", "&lt;") %></result>
