<%-- Whether the report's download has ended (administration.ReportAction checkDownloadFinish: result). --%><%@ page contentType="text/xml; charset=UTF-8" pageEncoding="UTF-8" %><%
String result = request.getParameter("result");
%><?xml version="1.0" encoding="UTF-8"?><result><%= "true".equals(result) ? "true" : "false" %></result>