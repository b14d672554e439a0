<%-- Why the cube or dashboard cannot run (administration.BIAction, biExecution.DashboardAction): the error code
     (SchemaBean.checkBI, WidgetBean.checkBIConfiguration; 30-32 the BI server, 50 no such dashboard), the
     message (errorMsg), the mode (viewer, navigator) and the cube that was asked for; BIAction's cube opened
     anyway (forceViewer, forceNavigator). --%><%@ include file="/programs/administration/design.jspf" %><%
Screen s = new Screen(request, "administration.BIAction");
s.bean = session.getAttribute("schBean");
StringBuilder cube = new StringBuilder();
for (String p : new String[] { "schemaId", "cubeId", "entityCube", "processCube", "viewId", "envId", "envApiaGenCube", "allEnvApiaGenCube" })
	if (request.getParameter(p) != null && !"null".equals(request.getParameter(p))) cube.append("<input type=\"hidden\" name=\"").append(p).append("\" value=\"").append(esc(request.getParameter(p))).append("\" />");
%>
<html><head><title>BI</title></head><body>
<h1>BI</h1>
<p id="error"><%= esc(request.getParameter("error")) %></p>
<p id="errorMsg"><%= esc(request.getParameter("errorMsg")) %></p>
<p id="mode"><%= esc(request.getParameter("mode")) %></p>
<% if (request.getParameter("cubeId") != null) { %><%= s.form("NAVIGATOR".equalsIgnoreCase(request.getParameter("mode")) ? "forceNavigator" : "forceViewer", cube.toString()) %><% } %>
</body></html>
