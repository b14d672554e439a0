<%-- Query widget (biExecution.DashboardAction): the rows of the widget's query (widId, widName, dshId): WidgetBean.executeQuery. --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.WidgetBean,com.talvalor.vo.WidgetVo,com.talvalor.vo.DashboardVo,com.tortezo.core.CoreFacade" %><% Screen s = new Screen(request, "biExecution.DashboardAction"); WidgetBean b = (WidgetBean) session.getAttribute("wBean"); WidgetVo w = b.getWidgetVo(b.getEnvId(request), Integer.valueOf(request.getParameter("widId"))); %>
<html><head><title>Query widget</title></head><body>
<%= s.top("Query widget") %>
<%= table(w) %>
<%= rows(w == null ? null : b.executeQuery(w, request)) %>
</body></html>
