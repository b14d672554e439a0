<%-- Dashboards: the page of the forward "list" of DashboardsAction. The bean that the action left (slot modalBean of the tab) is shown as
     tables; each operation is one plain form; the XML answers (isAjax) are shown by the browser. --%>
<%@ include file="/page/generic/screen.jspf" %><%
String url = request.getContextPath() + "/apia.modals.DashboardsAction.run";
BasicBean bean = BasicAction.staticRetrieveBean(hsrr, "modalBean");
Object vo = bean instanceof BasicListBean ? ((BasicListBean<?>) bean).getFilter() : null;
%><!DOCTYPE html>
<html><head><title>Dashboards (selection) - list</title></head><body>
<h1>Dashboards (selection) - list</h1>
<%= table(bean) %><%= table(vo) %>
<%= form(url, ids, "init", false, vo) %>
<%= form(url, ids, "filter", true, vo, "txtEnvId", "txtName", "txtTitle", "txtDesc", "txtRegUsr", "txtRegDte", "txtLand") %>
<%= form(url, ids, "sort", true, vo, "orderBy") %>
<%= form(url, ids, "page", true, vo, "pageNumber") %>
<%= form(url, ids, "refresh", true, vo) %>
<%= form(url, ids, "adtInfo", true, vo, "id") %>
<%= form(url, ids, "toggleFav", true, vo) %>
<%= form(url, ids, "list", false, vo) %>
</body></html>
