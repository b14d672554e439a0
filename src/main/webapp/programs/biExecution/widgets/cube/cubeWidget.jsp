<%-- Cube widget (biExecution.DashboardAction): the widget's cube view (schemaId, cubeId, viewId, widId, dshId, envId, entityCube, processCube): the widget's values; the OLAP view itself is served by /viewController. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.WidgetBean,com.talvalor.vo.WidgetVo,com.talvalor.vo.DashboardVo,com.tortezo.core.CoreFacade" %><% Screen s = new Screen(request, "biExecution.DashboardAction"); WidgetBean b = (WidgetBean) session.getAttribute("wBean"); WidgetVo w = b.getWidgetVo(b.getEnvId(request), Integer.valueOf(request.getParameter("widId"))); %>
<html><head><title>Cube widget</title></head><body>
<%= s.top("Cube widget") %>
<%= table(w) %>
<p>schemaId: <%= esc(request.getParameter("schemaId")) %>, cubeId: <%= esc(request.getParameter("cubeId")) %>, viewId: <%= esc(request.getParameter("viewId")) %>, entityCube: <%= esc(request.getParameter("entityCube")) %>, processCube: <%= esc(request.getParameter("processCube")) %></p>
</body></html>
