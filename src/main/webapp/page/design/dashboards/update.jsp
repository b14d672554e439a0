<%-- Dashboards: the page of the forward "update" of DashboardsAction. The bean that the action left (slot adminBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.design.DashboardsAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "adminBean");
Object vo = bean instanceof BasicAdminBean ? ((BasicAdminBean<?>) bean).getEditionObject() : null;
%><!DOCTYPE html>
<html><head><title>Dashboards - update</title></head><body>
<h1>Dashboards - update</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "confirm", true, vo, "defDsh", "defDshLand", "defDshMobile", "dshTemp", "dshName", "dshTitle", "dshDesc", "flagLand", "flagDef", "flagLandDef", "flagMob", "flagResp", "flagCreateFunc", "flagShowFunc", "imgId", "dshPnlRespOrder", "dshPnlRespVisibility") %>
<%= form(url, ids, "list", false, vo) %>
<%= form(url, ids, "addPanels", true, vo, "sectNum", "nextPos", "id") %>
<%= form(url, ids, "checkDefaultDashboards", true, vo) %>
<%= form(url, ids, "loadPanels", true, vo) %>
<%= form(url, ids, "reloadDashboardForUsers", true, vo) %>
<%= form(url, ids, "setDefaultDashboard", true, vo, "defDsh", "defDshLand", "defDshMobile") %>
<%= form(url, ids, "startSetDefaultDashboard", true, vo, "id") %>
<%= form(url, ids, "updatePanel", true, vo, "tempId", "pnlPos", "flags", "params", "pools") %>
</body></html>
