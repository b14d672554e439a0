<%-- Dashboard (biExecution.DashboardAction): the dashboard dshId and its widgets, each run by loadWidget (widId, dshId); the widgets' comments (saveNewComment txtComment, deleteAllComments). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.WidgetBean,com.talvalor.vo.WidgetVo,com.talvalor.vo.DashboardVo,com.tortezo.core.CoreFacade" %><% Screen s = new Screen(request, "biExecution.DashboardAction"); WidgetBean b = (WidgetBean) session.getAttribute("wBean"); DashboardVo dsh = null; try { dsh = CoreFacade.getInstance().getDashboard(Integer.valueOf(request.getParameter("dshId")), b.getEnvId(request), false, true); } catch (Exception e) { dsh = null; } %>
<html><head><title>Dashboard</title></head><body>
<%= s.top("Dashboard") %>
<%= table(dsh) %>
<% if (dsh != null && dsh.getWidgets() != null) for (WidgetVo w : dsh.getWidgets()) { %>
<%= table(w) %>
<%= s.op("loadWidget", "widId", "dshId") %>
<% } %>
<%= s.op("saveNewComment", "dshId", "widId", "txtComment") %>
<%= s.op("deleteAllComments", "dshId", "widId") %>
</body></html>
