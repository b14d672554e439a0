<%-- The monitor's instances (generateExcel) or an instance's tasks (generateTaskExcel) as a workbook (query.MonitorProcessesAction). --%><%@ include file="/programs/execution/download.jspf" %><%@ page import="com.talvalor.bean.query.MonitorProcessesBean" %><%
Object bean = session.getAttribute("dBean");
final MonitorProcessesBean m = bean instanceof MonitorProcessesBean ? (MonitorProcessesBean) bean : null;
final HttpServletRequest req = request;
send(response, m == null ? null : new Book() {
	void fill(jxl.write.WritableWorkbook book) throws Exception {
		if (m.isFromList()) m.generateListExcel(req, book); else m.generateTasksExcel(req, book);
	}
}.bytes(), "monitor.xls", "application/vnd.ms-excel");
%>
