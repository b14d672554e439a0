<%-- An entity monitor made of a query (query.EntityMonitorAction viewMon; the session's qBean): its
     filters (filter), rows, paging and exports; an instance's history (viewHis: busEntInstId). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.vo.QueryVo" %><% Screen s = new Screen(request, "query.EntityMonitorAction");
s.bean = session.getAttribute("qBean");
QueryVo q = (QueryVo) s.call("getQueryVo"); %>
<html><head><title>Entity monitor</title></head><body>
<%= s.top("Entity monitor") %>
<%= query(s, q, "filter", "generatePdf", "generateCsv", "generateTxt", "generateExcel", "generateHtml", "backToList") %>
<%= s.op("viewHis", "busEntInstId") %>
</body></html>
