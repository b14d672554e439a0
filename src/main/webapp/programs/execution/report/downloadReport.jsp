<%-- The report that download generated (execution.ReportAction; the file of ReportVo.getReportOutputPath),
     in its format; on error the bean's messages. --%><%@ include file="/programs/execution/download.jspf" %><%@ page import="com.talvalor.bean.administration.ReportBean" %><%
Object bean = session.getAttribute("repBean");
String format = bean instanceof ReportBean && ((ReportBean) bean).getReportVo() != null ? ((ReportBean) bean).getReportVo().getFileType() : null;
String type = ".pdf".equals(format) ? "application/pdf" : ".xls".equals(format) ? "application/vnd.ms-excel" : "text/html";
if ("true".equals(request.getParameter("error")) || format == null) sendText(response, bean instanceof ReportBean ? ((ReportBean) bean).getMessagesAsText(request, "error") : "error", "error.txt", "text/plain");
else send(response, ((ReportBean) bean).getReportVo().getReportOutputPath(), "report" + format, type);
%>
