<%-- A query's source (query.AdministrationAction new, update, source, checkView, checkBusClass): the
     connection (cmbSource, dbConId), the view (checkView: viewName) or business class (checkBusClass:
     cmbBusCla), and the query's type (updateData: selQryTyp) to go on to its data. --%><%@ include file="/programs/gen/screen.jspf" %><%@ page import="com.talvalor.bean.query.AdministrationBean" %><% Screen s = new Screen(request, "query.AdministrationAction");
AdministrationBean a = s.bean instanceof AdministrationBean ? (AdministrationBean) s.bean : null; %>
<html><head><title>Query</title></head><body>
<%= s.top("Query source") %>
<% if (a != null) { %>
<%= table(a.getQueryVo()) %>
<h2>Connections</h2><%= rows(a.getDbConnections()) %>
<h2>Views</h2><%= rows(a.getDbViews()) %>
<h2>Business classes</h2><%= rows(a.getBusClasses()) %>
<% } %>
<%= s.op("source", "cmbSource", "dbConId") %>
<%= s.op("checkView", "viewName") %>
<%= s.op("checkBusClass", "cmbBusCla") %>
<%= s.op("updateData", "selQryTyp") %>
<%= s.op("backToList") %>
</body></html>
