<%-- A task in the monitor (query.MonitorTasksAction details, detailsHis, viewDetQMon; read only): the task,
     its process and entity instances with their forms as the product renders them, and the ways back. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.query.MonitorTasksBean" %><% Screen s = new Screen(request, "query.MonitorTasksAction");
MonitorTasksBean m = s.bean instanceof MonitorTasksBean ? (MonitorTasksBean) s.bean : null; %>
<html><head><title>Task</title></head><body>
<%= s.top("Task") %>
<% if (m != null) { %>
<%= table(m.getMonTaskVo()) %>
<%= table(m.getCurrentElement()) %>
<% if (m.getProInstanceBean() != null) { %><h2>Process</h2><%= table(m.getProInstanceBean().getProcInstance()) %><%= forms(m.getProInstanceBean().getForms(), null, request) %><% } %>
<% if (m.getEntInstanceBean() != null) { %><h2>Entity</h2><%= table(m.getEntInstanceBean().getEntity()) %><%= forms(m.getEntInstanceBean().getForms(), null, request) %><% } %>
<% } %>
<%= s.op("backToHistory") %>
<%= s.op("backToList") %>
</body></html>
