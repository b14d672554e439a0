<%-- A process instance of the business monitor (query.MonitorBusinessAction details; read only): the
     instance and its forms as the product renders them. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><%@ page import="com.talvalor.bean.query.MonitorBusinessBean,com.talvalor.bean.query.MonitorProcessesBean" %><% Screen s = new Screen(request, "query.MonitorBusinessAction");
MonitorProcessesBean m = s.bean instanceof MonitorBusinessBean ? ((MonitorBusinessBean) s.bean).getMonitorProcessesBean() : null; %>
<html><head><title>Process instance</title></head><body>
<%= s.top("Process instance") %>
<% if (m != null) { %>
<%= table(m.getMonProInstanceVo()) %>
<% if (m.getProInstanceBean() != null) { %><h2>Process</h2><%= table(m.getProInstanceBean().getProcInstance()) %><%= forms(m.getProInstanceBean().getForms(), null, request) %><% } %>
<% if (m.getEntInstanceBean() != null) { %><h2>Entity</h2><%= table(m.getEntInstanceBean().getEntity()) %><%= forms(m.getEntInstanceBean().getForms(), null, request) %><% } %>
<% } %>
</body></html>
