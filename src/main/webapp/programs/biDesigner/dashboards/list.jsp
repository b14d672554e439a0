<%-- Dashboards (biDesigner.DashboardAction): the bean's page of dashboards with the selection that update, remove, clone and viewDeps read (chkSel<i>, hidDshId<i>), new, the filter (DashboardFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "biDesigner.DashboardAction"); %>
<html><head><title>Dashboards</title></head><body>
<%= s.top("Dashboards") %>
<%= s.list("hidDshId=dashboardId", "update", "remove", "clone", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtEnvId", "txtName", "txtTitle") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
