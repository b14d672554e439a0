<%-- The monitor's instances (generatePdf) or an instance's tasks (generateTaskPdf) as PDF (query.MonitorProcessesAction). --%><%@ include file="/programs/execution/download.jspf" %><%@ page import="com.talvalor.bean.query.MonitorProcessesBean" %><%
Object bean = session.getAttribute("dBean");
MonitorProcessesBean m = bean instanceof MonitorProcessesBean ? (MonitorProcessesBean) bean : null;
java.io.ByteArrayOutputStream pdf = m == null ? null : m.isFromList() ? m.generateMonitorProcessesPdf(request) : m.generateMonitorTaskPdf(request);
send(response, pdf == null ? null : pdf.toByteArray(), "monitor.pdf", "application/pdf");
%>
