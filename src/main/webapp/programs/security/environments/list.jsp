<%-- Environments (security.EnvironmentsAction): the page of environments with the selection that update, remove, viewDeps, clone, initData and params read (chkSel<i>, hidEnvId<i>), new, the filter (EnvironmentFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.EnvironmentsAction"); %>
<html><head><title>Environments</title></head><body>
<%= s.top("Environments") %>
<%= s.list("hidEnvId=envId", "update", "remove", "viewDeps", "clone", "initData", "params") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtTitle", "txtDesc", "cmbLblSet", "txtRegUser", "txtRegDate", "txtAdtSql") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
