<%-- A task's history as text (query.MonitorTasksAction generateTaskCsv; MonitorTasksBean.getTskDetails). --%><%@ include file="/programs/execution/download.jspf" %><%@ page import="com.talvalor.bean.query.MonitorTasksBean" %><%
Object bean = session.getAttribute("dBean");
sendText(response, bean instanceof MonitorTasksBean ? csv(((MonitorTasksBean) bean).getTskDetails()) : null, "history.csv", "text/csv");
%>
