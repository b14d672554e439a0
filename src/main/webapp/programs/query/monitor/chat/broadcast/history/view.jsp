<%-- A broadcast message (query.BroadcastMonitorChatAction view): the message, and the way back. --%><%@ include file="/programs/gen/screen.jspf" %><%@ page import="com.talvalor.vo.custom.BroadcastMessageVo" %><% Screen s = new Screen(request, "query.BroadcastMonitorChatAction");
BroadcastMessageVo m = (BroadcastMessageVo) s.call("getBroadcastMessageVo"); %>
<html><head><title>Broadcast</title></head><body>
<%= s.top("Broadcast message") %>
<%= table(m) %>
<%= m == null ? "" : table(m.getMessage()) %>
<%= s.op("backToList") %>
</body></html>
