<%-- The simulation result as a PDF file (ScenarioBean.simulateResultGenerateBinary, with the options that genResult
     stored); no result answers 404. --%><%@ page import="java.io.ByteArrayOutputStream,biz.lanrevik.apia.web.bean.design.ScenarioBean" %><%@ include file="/page/design/file.jspf" %><%
ByteArrayOutputStream pdf = bean instanceof ScenarioBean ? ((ScenarioBean) bean).simulateResultGenerateBinary(hsrr) : null;
if (pdf == null) {
	response.sendError(HttpServletResponse.SC_NOT_FOUND);
} else {
	response.setContentType("application/pdf");
	response.setHeader("Content-Disposition", "attachment; filename=\"simulation.pdf\"");
	response.setContentLength(pdf.size());
	pdf.writeTo(response.getOutputStream());
}
%>