<%-- The monitor's instances as text (query.MonitorProcessesAction generateCsv; MonitorProcessesBean.getListToExport). --%><%@ include file="/programs/execution/download.jspf" %><%@ page import="com.talvalor.bean.query.MonitorProcessesBean" %><%
Object bean = session.getAttribute("dBean");
sendText(response, bean instanceof MonitorProcessesBean ? csv(((MonitorProcessesBean) bean).getListToExport()) : null, "monitor.csv", "text/csv");
%>
