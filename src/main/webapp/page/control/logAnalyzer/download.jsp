<%-- The log analysis that analyze wrote (LogAnalyzerBean.getDownloadFilePath), as an Excel file. --%><%@ page import="biz.lanrevik.apia.web.bean.control.LogAnalyzerBean" %><%@ include file="/page/generic/stream.jspf" %><%
if (bean instanceof LogAnalyzerBean) send(response, ((LogAnalyzerBean) bean).getDownloadFilePath(), ((LogAnalyzerBean) bean).getFileName(), "application/vnd.ms-excel");
else response.sendError(HttpServletResponse.SC_NOT_FOUND);
%>