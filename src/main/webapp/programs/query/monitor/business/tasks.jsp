<%-- The tasks of a process instance of the business monitor (query.MonitorBusinessAction tasks; read only). --%><%@ include file="/programs/gen/screen.jspf" %><%@ page import="com.talvalor.bean.query.MonitorBusinessBean,com.talvalor.bean.query.MonitorProcessesBean" %><% Screen s = new Screen(request, "query.MonitorBusinessAction");
MonitorProcessesBean m = s.bean instanceof MonitorBusinessBean ? ((MonitorBusinessBean) s.bean).getMonitorProcessesBean() : null; %>
<html><head><title>Tasks</title></head><body>
<%= s.top("Tasks") %>
<% if (m != null) { %><%= table(m.getMonProInstanceVo()) %><%= rows(m.getProInstTasks()) %><% } %>
</body></html>
