<%-- Import instances (administration.EntitiesAction): the import of a coded entity's instances from a file (doUpload, multipart: txtUpload; isCoder handed on; close: the import ended). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.EntitiesAction"); %>
<html><head><title>Import instances</title></head><body>
<%= s.top("Import instances") %>
<p>isCoder: <%= esc(request.getParameter("isCoder")) %>, close: <%= esc(request.getParameter("close")) %></p>
<%= s.op("doUpload", "file:txtUpload") %>
<%= s.op("backToList") %>
</body></html>
