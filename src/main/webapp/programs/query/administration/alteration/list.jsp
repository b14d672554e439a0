<%-- The instances a process alters, found by its query (query.QryProAlterAction; the session's qBean): the
     query's filters (search), rows, paging and exports; the chosen entity instance starts the process
     (execution.ProStartAction startAlter: txtProId, txtBusEntId, the instance in txtEntId0 with chkSel0). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.vo.QueryVo" %><% Screen s = new Screen(request, "query.QryProAlterAction");
s.bean = session.getAttribute("qBean");
QueryVo q = (QueryVo) s.call("getQueryVo");
Screen start = new Screen(request, "execution.ProStartAction"); %>
<html><head><title>Alter</title></head><body>
<%= s.top("Instances to alter") %>
<%= query(s, q, "search", "generatePdf", "generateCsv", "generateTxt", "generateExcel", "backToList") %>
<%= hide(hide(start.op("startAlter", "txtEntId0", "txtBusEntInstNum0"), "txtProId", s.call("getProId")), "chkSel0", "on") %>
</body></html>
