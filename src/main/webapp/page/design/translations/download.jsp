<%-- The translations as an Excel file (TranslationsBean.exportExcel). --%><%@ page import="biz.lanrevik.apia.web.bean.design.TranslationsBean" %><%@ include file="/page/design/file.jspf" %><%
if (bean instanceof TranslationsBean) {
	TranslationsBean b = (TranslationsBean) bean;
	send(response, b.exportExcel(hsrr), "translations.xls", "application/vnd.ms-excel");
}
%>