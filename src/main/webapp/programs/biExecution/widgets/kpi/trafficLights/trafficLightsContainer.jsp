<%-- KPI trafficLights (biExecution.DashboardAction): the KPI widget widId (its value range and zones) shown as a trafficLights. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.WidgetBean,com.talvalor.vo.WidgetVo,com.talvalor.vo.DashboardVo,com.tortezo.core.CoreFacade" %><% Screen s = new Screen(request, "biExecution.DashboardAction"); WidgetBean b = (WidgetBean) session.getAttribute("wBean"); WidgetVo w = request.getParameter("widId") == null ? null : b.getWidgetVo(b.getEnvId(request), Integer.valueOf(request.getParameter("widId"))); %>
<html><head><title>KPI trafficLights</title></head><body>
<%= s.top("KPI trafficLights") %>
<%= table(w) %>
<%= rows(w == null ? null : w.getZones()) %>
</body></html>
