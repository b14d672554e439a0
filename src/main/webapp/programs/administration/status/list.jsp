<%-- Statuses (administration.EntitiesStatusAction): the bean's page of entity statuses with the selection that update, remove and viewDeps read (chkSel<i>, hidStatusId<i>, hidEnvId<i>), new, the filter (BusEntStatusFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.EntitiesStatusAction"); %>
<html><head><title>Statuses</title></head><body>
<%= s.top("Statuses") %>
<%= s.list("hidStatusId=entStaId,hidEnvId=envId", "update", "remove", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtTitle", "txtDesc", "selPrj", "txtProj", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
