<%-- Connections: the page of the forward "update" of ConnectionsAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.ConnectionsAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Connections - update</title></head><body>
<h1>Connections - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "connName", "connProject", "connType", "connDesc", "connStr", "connUsr", "connMinCon", "connMaxCon", "connMaxConIdle", "connMaxConWait", "connPass") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "testConnection", true, vo, "connName", "connProject", "connType", "connDesc", "connStr", "connUsr", "connMinCon", "connMaxCon", "connMaxConIdle", "connMaxConWait", "connPass") %>
<%= form(url, ids, "testMultipleConnection", true, vo, "id") %>
</body></html>
