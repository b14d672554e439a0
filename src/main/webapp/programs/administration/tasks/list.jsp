<%-- Tasks (administration.TasksAction): the bean's page of tasks with the selection that update, remove, clone and viewDeps read (chkSel<i>, hidTskId<i>, hidEnvId<i>), new, the filter (TaskFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.TasksAction"); %>
<html><head><title>Tasks</title></head><body>
<%= s.top("Tasks") %>
<%= s.list("hidTskId=tskId,hidEnvId=envId", "update", "remove", "clone", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtDesc", "txtTitle", "selPrj", "txtProj", "txtRegUser", "txtRegDate", "txtAdtSql") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
