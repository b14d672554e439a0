<%-- The entity cube's reload notice (administration.BIAction and biExecution.DashboardAction, action msg): the
     cube that is reloaded and its mode, and the cube opened again (BIAction viewer or navigator). --%><%@ include file="/programs/administration/design.jspf" %><%
Screen s = new Screen(request, "administration.BIAction");
String mode = request.getParameter("mode");
StringBuilder cube = new StringBuilder();
for (String p : new String[] { "schemaId", "cubeId", "entityCube", "processCube", "viewId", "envId" })
	if (request.getParameter(p) != null && !"null".equals(request.getParameter(p))) cube.append("<input type=\"hidden\" name=\"").append(p).append("\" value=\"").append(esc(request.getParameter(p))).append("\" />");
%>
<html><head><title>Cube reload</title></head><body>
<h1>Cube reload</h1>
<p>mode: <%= esc(mode) %>, schemaId: <%= esc(request.getParameter("schemaId")) %>, cubeId: <%= esc(request.getParameter("cubeId")) %>, viewId: <%= esc(request.getParameter("viewId")) %>, envId: <%= esc(request.getParameter("envId")) %></p>
<%= s.form("navigator".equals(mode) ? "navigator" : "viewer", cube.toString()) %>
</body></html>
