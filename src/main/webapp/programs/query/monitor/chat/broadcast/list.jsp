<%-- Sending a broadcast message (query.BroadcastChatAction init, send): to users (usrLogin) or groups
     (poolName), or all of them (sendAllUsers, sendAllPools), blocking or not (blockMsg), the message (msg). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.BroadcastChatAction"); %>
<html><head><title>Broadcast</title></head><body>
<%= s.top("Broadcast message") %>
<%= s.op("send", "usrLogin", "poolName", "msg", "blockMsg", "sendAllUsers", "sendAllPools") %>
</body></html>
