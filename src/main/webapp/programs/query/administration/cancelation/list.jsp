<%-- The instances a process cancels, found by its query (query.QryProCancelAction; the session's qBean):
     the query's filters (search), rows, paging and exports; the chosen instance starts the cancel process
     (execution.ProStartAction startCancel: proInstCancelId, txtProId, txtBusEntId). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.vo.QueryVo" %><% Screen s = new Screen(request, "query.QryProCancelAction");
s.bean = session.getAttribute("qBean");
QueryVo q = (QueryVo) s.call("getQueryVo");
Screen start = new Screen(request, "execution.ProStartAction"); %>
<html><head><title>Cancel</title></head><body>
<%= s.top("Instances to cancel") %>
<%= query(s, q, "search", "generatePdf", "generateCsv", "generateTxt", "generateExcel", "backToList") %>
<%= hide(hide(start.op("startCancel", "proInstCancelId"), "txtProId", s.call("getTxtProId")), "txtBusEntId", s.call("getBusEntId")) %>
</body></html>
