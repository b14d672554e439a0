<%-- The categories that doExport wrote (CategoryBean.getTmpFile, named getFileName). --%><%@ page import="biz.lanrevik.apia.web.bean.design.CategoryBean" %><%@ include file="/page/design/file.jspf" %><%
if (bean instanceof CategoryBean) {
	CategoryBean b = (CategoryBean) bean;
	send(response, b.getTmpFile(), b.getFileName(), type(application, b.getFileName()));
}
%>