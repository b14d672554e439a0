<%-- The cube is being reloaded (administration.BIAction, SchemaBean.checkBI 500): the cube asked for and its
     mode; it is reloaded now (updateEntityCube) or opened with the data it has (forceViewer, forceNavigator). --%><%@ include file="/programs/administration/design.jspf" %><%
Screen s = new Screen(request, "administration.BIAction");
s.bean = session.getAttribute("schBean");
String mode = request.getParameter("mode");
StringBuilder cube = new StringBuilder();
for (String p : new String[] { "mode", "schemaId", "cubeId", "entityCube", "processCube", "viewId", "envId" })
	if (request.getParameter(p) != null && !"null".equals(request.getParameter(p))) cube.append("<input type=\"hidden\" name=\"").append(p).append("\" value=\"").append(esc(request.getParameter(p))).append("\" />");
%>
<html><head><title>Cube reload</title></head><body>
<%= s.top("Cube reload") %>
<p>mode: <%= esc(mode) %>, schemaId: <%= esc(request.getParameter("schemaId")) %>, cubeId: <%= esc(request.getParameter("cubeId")) %>, viewId: <%= esc(request.getParameter("viewId")) %>, envId: <%= esc(request.getParameter("envId")) %></p>
<%= s.form("updateEntityCube", cube.toString()) %>
<%= s.form("navigator".equals(mode) ? "forceNavigator" : "forceViewer", cube.toString()) %>
</body></html>
