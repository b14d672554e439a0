<%-- Web Services: the page of the forward "wsList" of WebServicesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.WebServicesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Web Services - wsList</title></head><body>
<h1>Web Services - wsList</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "webServicesUsers", true, vo, "id", "selected", "blocked") %>
</body></html>
