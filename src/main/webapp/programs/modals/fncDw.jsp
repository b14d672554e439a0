<%-- A DW functionality for the functionality tree (security.FunctionalityAction dwModal): its name and description (dwAdd). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.FunctionalityAction"); %>
<html><head><title>DW functionality</title></head><body>
<%= s.top("DW functionality") %>
<%= s.op("dwAdd", "dwName", "dwDesc") %>
</body></html>
