<%-- The groups' Excel file that createExcelFile wrote (GroupsBean.getDownloadFilePath). --%><%@ page import="biz.lanrevik.apia.web.bean.administration.GroupsBean" %><%@ include file="/page/generic/file.jspf" %><%
if (bean instanceof GroupsBean) send(response, ((GroupsBean) bean).getDownloadFilePath(), ((GroupsBean) bean).getFileName(hsrr), "application/vnd.ms-excel");
%>