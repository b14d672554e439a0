<%-- The process monitor's Excel file: the list (action download) or the tasks of the process shown (downloadTask). --%><%@ page import="biz.lanrevik.apia.web.bean.monitor.ProcessesBean" %><%@ include file="/page/generic/stream.jspf" %><%
ProcessesBean pro = bean instanceof ProcessesBean ? (ProcessesBean) bean : null;
boolean list = "download".equals(request.getParameter("action"));
if (pro == null) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else {
	java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
	jxl.write.WritableWorkbook book = xlsBook(bytes);
	if (list) pro.generateListExcel(hsrr, book);
	else pro.generateTasksExcel(hsrr, book);
	sendBytes(response, xlsBytes(book, bytes), list ? "processes.xls" : "tasks.xls", "application/vnd.ms-excel");
}
%>