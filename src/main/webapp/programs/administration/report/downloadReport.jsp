<%-- The definition of the loaded report (administration.ReportAction download: the .prpt file that
     ReportBean.getReportFile wrote). --%><%@ include file="/programs/gen/file.jspf" %><%@ page import="com.talvalor.bean.administration.ReportBean,com.talvalor.vo.ReportVo" %><%
ReportVo vo = ((ReportBean) session.getAttribute("dBean")).getReportVo();
out.clear();
send(response, vo == null ? null : vo.getReportDefinitionPath(), vo == null ? null : vo.getRepName() + ".prpt", "application/octet-stream");
%>