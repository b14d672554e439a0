<%-- The monitor's tasks as PDF (query.MonitorTasksAction generatePdf, generateTaskPdf; MonitorTasksBean.generateMonitorTasksPdf). --%><%@ include file="/programs/execution/download.jspf" %><%@ page import="com.talvalor.bean.query.MonitorTasksBean" %><%
Object bean = session.getAttribute("dBean");
java.io.ByteArrayOutputStream pdf = bean instanceof MonitorTasksBean ? ((MonitorTasksBean) bean).generateMonitorTasksPdf(request) : null;
send(response, pdf == null ? null : pdf.toByteArray(), "tasks.pdf", "application/pdf");
%>
