<%-- The monitor's tasks as a workbook (query.MonitorTasksAction generateExcel, generateTaskExcel; MonitorTasksBean.generateListExcel). --%><%@ include file="/programs/execution/download.jspf" %><%@ page import="com.talvalor.bean.query.MonitorTasksBean" %><%
Object bean = session.getAttribute("dBean");
final MonitorTasksBean m = bean instanceof MonitorTasksBean ? (MonitorTasksBean) bean : null;
final HttpServletRequest req = request;
send(response, m == null ? null : new Book() {
	void fill(jxl.write.WritableWorkbook book) throws Exception {
		m.generateListExcel(req, book);
	}
}.bytes(), "tasks.xls", "application/vnd.ms-excel");
%>
