<%-- Profiles: the page of the forward "update" of ProfilesAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.administration.ProfilesAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Profiles - update</title></head><body>
<h1>Profiles - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "proName", "proDesc", "envs") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "addDashboards", true, vo, "envId", "dash") %>
<%= form(url, ids, "addFunctionalities", true, vo, "envId", "fncs") %>
<%= form(url, ids, "loadEnvs", true, vo) %>
<%= form(url, ids, "removeDashboard", true, vo, "envId", "dshId") %>
<%= form(url, ids, "removeEnvironment", true, vo, "envId") %>
<%= form(url, ids, "removeFunctionality", true, vo, "envId", "fncId") %>
<%= form(url, ids, "showDashboards", true, vo, "envId") %>
<%= form(url, ids, "showFunctionalities", true, vo, "envId") %>
</body></html>
