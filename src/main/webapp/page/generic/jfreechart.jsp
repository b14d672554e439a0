<%-- A dashboard panel's chart (request attribute jfreeChart, left by the panel action) as a PNG image. --%><%@ page import="org.jfree.chart.JFreeChart,org.jfree.chart.ChartUtilities" %><%
Object chart = request.getAttribute("jfreeChart");
if (!(chart instanceof JFreeChart)) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else {
	int width = request.getParameter("width") == null ? 400 : Integer.parseInt(request.getParameter("width"));
	int height = request.getParameter("height") == null ? 300 : Integer.parseInt(request.getParameter("height"));
	response.setContentType("image/png");
	ChartUtilities.writeChartAsPNG(response.getOutputStream(), (JFreeChart) chart, width, height);
}
%>