<%-- The documentation that generateDocumentation wrote (DocumentationBean.getTmpFile). --%><%@ page import="biz.lanrevik.apia.web.bean.design.DocumentationBean" %><%@ include file="/page/design/file.jspf" %><%
if (bean instanceof DocumentationBean) {
	DocumentationBean b = (DocumentationBean) bean;
	send(response, b.getTmpFile(), name(b.getTmpFile()), type(application, b.getTmpFile()));
}
%>