<%-- The attributes as an Excel file (AttributesBean.exportUsersExcel). --%><%@ page import="biz.lanrevik.apia.web.bean.design.AttributesBean" %><%@ include file="/page/design/file.jspf" %><%
if (bean instanceof AttributesBean) {
	AttributesBean b = (AttributesBean) bean;
	send(response, b.exportUsersExcel(hsrr), "attributes.xls", "application/vnd.ms-excel");
}
%>