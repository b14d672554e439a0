<%-- The task monitor's PDF (slot monitorTask): the list (action download) or the history (downloadHistory). --%><%@ page import="biz.lanrevik.apia.web.bean.monitor.TasksBean" %><%@ include file="/page/generic/stream.jspf" %><%
BasicBean tasksBean = BasicAction.staticRetrieveBean(hsrr, "monitorTask");
TasksBean tsk = tasksBean instanceof TasksBean ? (TasksBean) tasksBean : null;
if (tsk == null) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else {
	java.io.ByteArrayOutputStream pdf = tsk.generateMonitorTasksPdf(hsrr);
	sendBytes(response, pdf == null ? null : pdf.toByteArray(), "tasks.pdf", "application/pdf");
}
%>