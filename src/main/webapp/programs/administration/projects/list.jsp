<%-- Projects (administration.ProjectAction): the bean's page of projects with the selection that update, remove, clone and viewDeps read (chkSel<i>, hidProjectId<i>), new, the filter (ProjectFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ProjectAction"); %>
<html><head><title>Projects</title></head><body>
<%= s.top("Projects") %>
<%= s.list("hidProjectId=prjId", "update", "remove", "clone", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtTitle", "txtDesc", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
