<%-- The import of users from a file (security.UserAction upload, doUpload: the file txtUpload and chkPwdReset; close=true once imported). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.UserAction"); %>
<html><head><title>Import users</title></head><body>
<%= s.top("Import users") %>
<% if ("true".equals(request.getParameter("close"))) { %><p id="done">Imported.</p><% } %>
<%= s.op("doUpload", "file:txtUpload", "chkPwdReset") %>
<%= s.op("backToList") %>
</body></html>
