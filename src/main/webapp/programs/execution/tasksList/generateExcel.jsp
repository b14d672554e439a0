<%-- The inbox's list of WORK_MODE (R or I) as a workbook (ListTaskBean.generateExcel). --%><%@ include file="/programs/execution/download.jspf" %><%
final com.talvalor.bean.execution.ListTaskBean b = (com.talvalor.bean.execution.ListTaskBean) session.getAttribute("R".equals(request.getParameter("WORK_MODE")) ? "lBeanReady" : "lBeanInproc");
final HttpServletRequest req = request;
send(response, b == null ? null : new Book() {
	void fill(jxl.write.WritableWorkbook book) throws Exception {
		b.generateExcel(req, book.createSheet("tasks", 0));
	}
}.bytes(), "tasks.xls", "application/vnd.ms-excel");
%>
