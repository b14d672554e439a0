<%-- The OLAP pivot of a cube (administration.BIAction viewer, navigator, their force variants, updateEntityCube,
     generateViewAndLoad): the cube asked for (schemaId, cubeId, viewId, envId, entityCube, processCube) and what
     the window's SchemaBean (schBean) holds: its loader type, the loaded cube and view, the user's profiles and
     its schema. The OLAP view itself is served by /viewController. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.SchemaBean" %><%
Screen s = new Screen(request, "administration.BIAction");
s.bean = session.getAttribute("schBean");
SchemaBean b = s.bean instanceof SchemaBean ? (SchemaBean) s.bean : null;
%>
<html><head><title>BI</title></head><body>
<%= s.top("BI") %>
<table border="1"><% for (String p : new String[] { "schemaId", "cubeId", "viewId", "envId", "entityCube", "processCube" }) { %><tr><th><%= p %></th><td id="<%= p %>"><%= esc(request.getParameter(p)) %></td></tr><% } %></table>
<%= b == null ? "" : table(b.getSchemaVo()) %>
</body></html>
