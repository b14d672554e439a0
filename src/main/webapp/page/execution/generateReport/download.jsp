<%-- The report that generateReport produced (its output path), named after the report. --%><%@ page import="biz.lanrevik.apia.web.bean.execution.GenerateReportBean" %><%@ include file="/page/generic/stream.jspf" %><%
GenerateReportBean rep = bean instanceof GenerateReportBean ? (GenerateReportBean) bean : null;
if (rep == null || rep.getReportVo() == null) response.sendError(HttpServletResponse.SC_NOT_FOUND);
else send(response, rep.getReportVo().getReportOutputPath(), rep.getReportName() + rep.getRepFileExtension(), "application/octet-stream");
%>