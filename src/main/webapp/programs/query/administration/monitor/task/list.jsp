<%-- A task monitor made of a query (query.TaskMonitorAction viewMon; the session's qBean): its filters
     (filter), rows, paging and exports; a task's details (viewDet: proEleInstId), history (viewHis:
     proEleInstId) or its process's tasks (viewProTsks: proInstId, txtProId, txtProVerId). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.vo.QueryVo" %><% Screen s = new Screen(request, "query.TaskMonitorAction");
s.bean = session.getAttribute("qBean");
QueryVo q = (QueryVo) s.call("getQueryVo"); %>
<html><head><title>Task monitor</title></head><body>
<%= s.top("Task monitor") %>
<%= query(s, q, "filter", "generatePdf", "generateCsv", "generateTxt", "generateExcel", "generateHtml", "backList") %>
<%= s.op("viewDet", "proInstId", "proEleInstId") %>
<%= s.op("viewHis", "proEleInstId") %>
<%= s.op("viewProTsks", "proInstId", "txtProId", "txtProVerId") %>
</body></html>
