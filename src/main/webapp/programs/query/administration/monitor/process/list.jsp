<%-- A process monitor made of a query (query.ProcessMonitorAction viewMon; the session's qBean): its
     filters (filter), rows, order (orderBy), paging and exports; an instance's details (viewDet: proInstId,
     txtProId, txtProVerId) or tasks (viewTsk: proInstId, txtProId, txtProVerId). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.vo.QueryVo" %><% Screen s = new Screen(request, "query.ProcessMonitorAction");
s.bean = session.getAttribute("qBean");
QueryVo q = (QueryVo) s.call("getQueryVo"); %>
<html><head><title>Process monitor</title></head><body>
<%= s.top("Process monitor") %>
<%= query(s, q, "filter", "generatePdf", "generateCsv", "generateTxt", "generateExcel", "generateHtml", "backList") %>
<%= s.op("order", "orderBy") %>
<%= s.op("viewDet", "proInstId", "txtProId", "txtProVerId") %>
<%= s.op("viewTsk", "proInstId", "txtProId", "txtProVerId") %>
</body></html>
