<%-- Custom widget (biExecution.DashboardAction): the widget's own HTML (widId, widName, dshId): WidgetBean.getWidHtmlCode. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.WidgetBean,com.talvalor.vo.WidgetVo,com.talvalor.vo.DashboardVo,com.tortezo.core.CoreFacade" %><% Screen s = new Screen(request, "biExecution.DashboardAction"); WidgetBean b = (WidgetBean) session.getAttribute("wBean"); WidgetVo w = b.getWidgetVo(b.getEnvId(request), Integer.valueOf(request.getParameter("widId"))); %>
<html><head><title>Custom widget</title></head><body>
<%= s.top("Custom widget") %>
<%= table(w) %>
<div id="widget"><%= b.getWidHtmlCode(b.getEnvId(request), Integer.valueOf(request.getParameter("widId"))) %></div>
</body></html>
