<%-- Digital Certificates: the page of the forward "data" of DigitalCertificatesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.DigitalCertificatesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Digital Certificates - data</title></head><body>
<h1>Digital Certificates - data</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "confirm", true, vo, "txtCertPhrase") %>
</body></html>
