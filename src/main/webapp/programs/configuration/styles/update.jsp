<%-- A new style (configuration.StylesAction create, confirm): its zip file (confirm); with replace=true the style of that name exists and replace (style) removes it first. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "configuration.StylesAction"); %>
<html><head><title>Style</title></head><body>
<%= s.top("Style") %>
<% if ("true".equals(request.getParameter("replace"))) { %><%= s.op("replace", "style") %><% } %>
<%= s.op("confirm", "file:txtUpload") %>
</body></html>
