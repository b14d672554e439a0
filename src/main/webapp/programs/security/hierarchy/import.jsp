<%-- The import of a hierarchy (security.GroupHierarchyAction upload, doUpload: the file txtUpload, deleteActual, forceCreate; close=true once imported). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.GroupHierarchyAction"); %>
<html><head><title>Import hierarchy</title></head><body>
<%= s.top("Import hierarchy") %>
<% if ("true".equals(request.getParameter("close"))) { %><p id="done">Imported.</p><% } %>
<%= s.op("doUpload", "file:txtUpload", "deleteActual", "forceCreate") %>
<%= s.op("refresh") %>
</body></html>
