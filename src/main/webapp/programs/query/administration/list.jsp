<%-- Queries (query.AdministrationAction): the bean's page of queries with the selection that update,
     remove, clone, viewDep and regenerate read (chkSel<i>, hidEnvId<i>, hidQryId<i>, hidFncId<i>), new,
     the filter (QueryFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.AdministrationAction"); %>
<html><head><title>Queries</title></head><body>
<%= s.top("Queries") %>
<%= s.list("hidEnvId=envId,hidQryId=qryId,hidFncId=fncId", "update", "remove", "clone", "viewDep", "regenerate") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtTitle", "txtDesc", "cmbType", "txtView", "cmbSource", "selPrj", "prjName", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
