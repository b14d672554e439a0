<%-- Campaigns: the page of the forward "update" of CampaignsAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.CampaignsAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Campaigns - update</title></head><body>
<h1>Campaigns - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo) %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "doSimulate", true, vo) %>
<%= form(url, ids, "getValues", true, vo) %>
<%= form(url, ids, "loadUserInformation", true, vo) %>
<%= form(url, ids, "simulate", false, vo) %>
</body></html>
