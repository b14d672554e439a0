<%-- A notification (execution.NotificationAction view): its message and data, and the way back. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "execution.NotificationAction");
com.talvalor.vo.NotificationVo n = (com.talvalor.vo.NotificationVo) s.call("getNotificationVo"); %>
<html><head><title>Notification</title></head><body>
<%= s.top("Notification") %>
<%= table(n) %>
<p><%= n == null ? "" : esc(n.getNotMessage()) %></p>
<%= s.op("backToList") %>
</body></html>
