<%-- An instance's tasks as text (query.MonitorProcessesAction generateTaskCsv; MonitorProcessesBean.generateTasksCsv). --%><%@ include file="/programs/execution/download.jspf" %><%@ page import="com.talvalor.bean.query.MonitorProcessesBean" %><%
Object bean = session.getAttribute("dBean");
StringBuffer text = bean instanceof MonitorProcessesBean ? ((MonitorProcessesBean) bean).generateTasksCsv(request) : null;
sendText(response, text == null ? null : text.toString(), "tasks.csv", "text/csv");
%>
