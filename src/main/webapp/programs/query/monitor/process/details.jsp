<%-- An instance in the monitor (query.MonitorProcessesAction detail, detailTask, initQuery, the business
     monitor's details; a MonitorProcessesBean, read only): the process and entity instances and their
     forms as the product renders them, the tasks (tasksSub) and the way back. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.query.MonitorProcessesBean" %><% Screen s = new Screen(request, "query.MonitorProcessesAction");
MonitorProcessesBean m = s.bean instanceof MonitorProcessesBean ? (MonitorProcessesBean) s.bean : null; %>
<html><head><title>Process instance</title></head><body>
<%= s.top(m == null ? "Process instance" : m.getProNameDetails()) %>
<% if (m != null) { %>
<%= table(m.getMonProInstanceVo()) %>
<% if (m.getProInstanceBean() != null) { %><h2>Process</h2><%= table(m.getProInstanceBean().getProcInstance()) %><%= forms(m.getProInstanceBean().getForms(), null, request) %><% } %>
<% if (m.getEntInstanceBean() != null) { %><h2>Entity</h2><%= table(m.getEntInstanceBean().getEntity()) %><%= forms(m.getEntInstanceBean().getForms(), null, request) %><% } %>
<%= hide(s.op("tasksSub"), "proInstId", m.getProInstId()) %>
<% } %>
<%= s.op("backToTask") %>
<%= s.op("backToList") %>
</body></html>
