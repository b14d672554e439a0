<%-- Task schedulers (administration.TaskSchedulerAction): the bean's page of task schedulers with the selection that update, remove, clone and viewDeps read (chkSel<i>, hidTskSchId<i>), new, the filter (TaskSchFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.TaskSchedulerAction"); %>
<html><head><title>Task schedulers</title></head><body>
<%= s.top("Task schedulers") %>
<%= s.list("hidTskSchId=tskSchId", "update", "remove", "clone", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtTitle", "txtDesc", "selPrj", "prjName", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
