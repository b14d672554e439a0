<%-- Connections (administration.ConnectionsAction): the bean's page of database connections with the selection that update, remove, clone and viewDeps read (chkSel<i>, hidDbConnId<i>, hidEnvId<i>), new, the filter (DbConnectionFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ConnectionsAction"); %>
<html><head><title>Connections</title></head><body>
<%= s.top("Connections") %>
<%= s.list("hidDbConnId=dbConId,hidEnvId=envId", "update", "remove", "clone", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtDesc", "cmbType", "selPrj", "txtProj", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
