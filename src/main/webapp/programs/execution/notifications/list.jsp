<%-- The user's notifications (execution.NotificationAction): the selection that view, markAsRead,
     markAsUnread and renmove read (chkSel<i>, hidEnvId<i>, hidNotId<i>), the filter (NotificationFilterVo),
     order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "execution.NotificationAction"); %>
<html><head><title>Notifications</title></head><body>
<%= s.top("Notifications") %>
<%= s.list("hidEnvId=envId,hidNotId=notId", "view", "markAsRead", "markAsUnread", "renmove") %>
<%= s.op("search", "dteFrom", "dteTo", "txtMessage", "cmbFrom", "cmbEvent", "txtUser", "dte", "txtUserLogin") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
