<%-- Entity instances found by a query (query.EntInstanceAction; the session's qBean and, for the instances,
     dBean): the query's filters (searchEntity), rows, paging and exports; an instance (chkSel0, txtEntId0,
     txtBusEntId0) removed or cloned, or opened to alter (execution.EntInstanceAction update from the query). --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.vo.QueryVo" %><% Screen s = new Screen(request, "query.EntInstanceAction");
s.bean = session.getAttribute("qBean");
QueryVo q = (QueryVo) s.call("getQueryVo");
Screen ent = new Screen(request, "execution.EntInstanceAction"); %>
<html><head><title>Entities</title></head><body>
<%= s.top("Entities") %>
<%= query(s, q, "searchEntity", "generatePdf", "generateCsv", "generateTxt", "generateExcel", "backToList") %>
<%= hide(s.op("remove", "txtEntId0", "txtBusEntId0"), "chkSel0", "on") %>
<%= hide(s.op("clone", "txtEntId0", "txtBusEntId0"), "chkSel0", "on") %>
<%= hide(hide(ent.op("update", "txtEntId0", "txtBusEntId0", "txtBusEntAdm0"), "chkSel0", "on"), "fromQuery", "true") %>
<%= hide(ent.op("new", "txtBusEntId"), "fromQuery", "true") %>
</body></html>
