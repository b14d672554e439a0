<%-- Notification pools (administration.TasksAction): the pools notified on the event and the addPools that TaskBean.setNotificationPools reads (event; txtPool and idPool per pool). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.TaskBean" %><% Screen s = new Screen(request, "administration.TasksAction"); TaskBean b = (TaskBean) s.bean; String event = request.getParameter("event"); %>
<html><head><title>Notification pools</title></head><body>
<%= s.top("Notification pools") %>
<%= rows(b.getTskNotPools(event)) %>
<%= formWith(s, "addPools", null, "<input type=\"hidden\" name=\"event\" value=\"" + esc(event) + "\" />" + editRows("pools", b.getTskNotPools(event), "txtPool=poolName", "idPool=poolId")) %>
<%= s.op("backToList") %>
</body></html>
