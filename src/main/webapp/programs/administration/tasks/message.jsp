<%-- Notification message (administration.TasksAction): the message sent on the event and the alterMessage that TaskBean.setNotificationMessage reads (event, txtSub, txtMes). --%><%@ include file="/programs/administration/design.jspf" %><%@ page import="com.talvalor.bean.administration.TaskBean" %><% Screen s = new Screen(request, "administration.TasksAction"); TaskBean b = (TaskBean) s.bean; String event = request.getParameter("event"); Object msg = b.getTskNotMessage(event); %>
<html><head><title>Notification message</title></head><body>
<%= s.top("Notification message") %>
<%= table(msg) %>
<%= formWith(s, "alterMessage", null, "<input type=\"hidden\" name=\"event\" value=\"" + esc(event) + "\" /><label>txtSub <input name=\"txtSub\" value=\"" + esc(prop(msg, "tskNotSubject")) + "\" /></label><label>txtMes <textarea name=\"txtMes\">" + esc(prop(msg, "tskNotMessage")) + "</textarea></label>") %>
<%= s.op("backToList") %>
</body></html>
