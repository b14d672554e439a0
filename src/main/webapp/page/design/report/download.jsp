<%-- The report definition that createReportDefinitionFile wrote (ReportBean.getReportDefinitionPath, named getFileNameStr). --%><%@ page import="biz.lanrevik.apia.web.bean.design.ReportBean" %><%@ include file="/page/design/file.jspf" %><%
if (bean instanceof ReportBean) {
	ReportBean b = (ReportBean) bean;
	send(response, b.getReportDefinitionPath(), b.getFileNameStr(), type(application, b.getFileNameStr()));
}
%>