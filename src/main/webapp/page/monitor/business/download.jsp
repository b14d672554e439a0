<%-- The business monitor's export (BusinessBean.getExportLocation), an Excel file. --%><%@ page import="biz.lanrevik.apia.web.bean.monitor.BusinessBean" %><%@ include file="/page/generic/stream.jspf" %><%
if (bean instanceof BusinessBean) send(response, ((BusinessBean) bean).getExportLocation(), "monitor.xls", "application/vnd.ms-excel");
else response.sendError(HttpServletResponse.SC_NOT_FOUND);
%>