<%-- The organizational units as an Excel file (OrganizationalUnitBean.exportOrgUnitsExcel). --%><%@ page import="biz.lanrevik.apia.web.bean.administration.OrganizationalUnitBean" %><%@ include file="/page/generic/file.jspf" %><%
if (bean instanceof OrganizationalUnitBean) send(response, ((OrganizationalUnitBean) bean).exportOrgUnitsExcel(hsrr), "orgUnits.xls", "application/vnd.ms-excel");
%>