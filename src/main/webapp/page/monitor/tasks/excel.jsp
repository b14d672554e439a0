<%-- The task monitor's Excel file (slot monitorTask): the list (action download) or the history (downloadHistory). --%><%@ page import="biz.lanrevik.apia.web.bean.monitor.TasksBean" %><%@ include file="/page/generic/stream.jspf" %><%
BasicBean tasksBean = BasicAction.staticRetrieveBean(hsrr, "monitorTask");
TasksBean tsk = tasksBean instanceof TasksBean ? (TasksBean) tasksBean : null;
if (tsk == null) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else {
	java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
	jxl.write.WritableWorkbook book = xlsBook(bytes);
	if (tsk.isFromList()) tsk.generateListExcel(hsrr, book);
	else tsk.generateTasksExcel(hsrr, book);
	sendBytes(response, xlsBytes(book, bytes), "tasks.xls", "application/vnd.ms-excel");
}
%>