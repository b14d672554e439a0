<%-- Roles (administration.RolAction): the bean's page of roles with the selection that update, remove and viewDeps read (chkSel<i>, hidStatusId<i>, hidEnvId<i>), new, the filter (RolFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.RolAction"); %>
<html><head><title>Roles</title></head><body>
<%= s.top("Roles") %>
<%= s.list("hidStatusId=rolId,hidEnvId=envId", "update", "remove", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtDesc", "prjName", "selPrj", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
