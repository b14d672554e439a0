<%-- Environment Parameters: the page of the forward "update" of EnvironmentParametersAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.EnvironmentParametersAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = null;
%><!DOCTYPE html>
<html><head><title>Environment Parameters - update</title></head><body>
<h1>Environment Parameters - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "confirm", true, vo, "envParam22", "envParam", "envParam15") %>
<%= form(url, ids, "loadXmlEnvParameters", true, vo) %>
<%= form(url, ids, "reloadAfterReload", false, vo) %>
<%= form(url, ids, "reloadParameters", true, vo) %>
</body></html>
