<%-- The monitor's tasks as text (query.MonitorTasksAction generateCsv; MonitorTasksBean.getListToExport). --%><%@ include file="/programs/execution/download.jspf" %><%@ page import="com.talvalor.bean.query.MonitorTasksBean" %><%
Object bean = session.getAttribute("dBean");
sendText(response, bean instanceof MonitorTasksBean ? csv(((MonitorTasksBean) bean).getListToExport()) : null, "tasks.csv", "text/csv");
%>
