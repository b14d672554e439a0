<%-- The simulation's result as PDF (administration.SimScenarioAction genResult: the document that
     SimScenarioBean.simulateResultGenerateBinary prints with the chosen parts). --%><%@ page import="java.io.ByteArrayOutputStream,com.talvalor.bean.administration.SimScenarioBean" %><%
ByteArrayOutputStream pdf = ((SimScenarioBean) session.getAttribute("dBean")).simulateResultGenerateBinary(request);
if (pdf == null) {
	response.sendError(HttpServletResponse.SC_NOT_FOUND);
	return;
}
out.clear();
response.setContentType("application/pdf");
response.setHeader("Content-Disposition", "attachment; filename=\"simulation.pdf\"");
response.setContentLength(pdf.size());
pdf.writeTo(response.getOutputStream());
%>