<%-- Users (security.UserAction, init: every user, initAmbUsu: the environment's): the page of users with the selection that update, remove, viewDeps and clone read (chkSel<i>, hidUserId<i>), new, the Excel export and import, the filter (UserFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.UserAction"); %>
<html><head><title>Users</title></head><body>
<%= s.top("Users") %>
<%= s.list("hidUserId=usrLogin", "update", "remove", "viewDeps", "clone") %>
<%= s.op("new") %>
<%= s.op("downloadExcel") %>
<%= s.op("upload") %>
<%= s.op("search", "txtLogin", "txtLongLogin", "txtName", "txtEmail", "txtRegUser", "txtRegDate", "hierarchy", "globalAndEnv", "forOgUnit") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
