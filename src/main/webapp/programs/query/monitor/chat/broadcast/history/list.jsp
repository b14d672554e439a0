<%-- Broadcast messages sent (query.BroadcastMonitorChatAction; a BroadcastMonitorChatBean): each viewed or
     removed (id), the filter (BroadcastMessageFilterVo: cmbSeen, cmbBlock, byUser, txtFrom, txtTo, txtMsg),
     order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="/programs/execution/run.jspf" %><% Screen s = new Screen(request, "query.BroadcastMonitorChatAction"); %>
<html><head><title>Broadcasts</title></head><body>
<%= s.top("Broadcast messages") %>
<%= rowForms(s, (Collection<?>) s.call("getPage"), "id=id", "view", "remove") %>
<%= s.op("search", "cmbSeen", "cmbBlock", "byUser", "txtFrom", "txtTo", "txtMsg") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
