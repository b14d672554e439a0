<%-- The export of the hierarchy (security.GroupHierarchyAction download): as Excel, text or XML. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.GroupHierarchyAction"); %>
<html><head><title>Export hierarchy</title></head><body>
<%= s.top("Export hierarchy") %>
<%= s.op("downloadExcel") %>
<%= s.op("downloadTxt") %>
<%= s.op("downloadXml") %>
<%= s.op("refresh") %>
</body></html>
