<%-- The labels as an Excel file (LabelsBean.exportLangExcel). --%><%@ page import="biz.lanrevik.apia.web.bean.administration.LabelsBean" %><%@ include file="/page/generic/file.jspf" %><%
if (bean instanceof LabelsBean) send(response, ((LabelsBean) bean).exportLangExcel(hsrr), "labels.xls", "application/vnd.ms-excel");
%>