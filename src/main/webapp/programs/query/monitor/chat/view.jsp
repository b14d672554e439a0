<%-- A conversation of the chat monitor (query.MonitorChatAction view): what the chat server found for it
     (MonitorChatBean.getSearchResult), and the way back. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.MonitorChatAction"); %>
<html><head><title>Chat</title></head><body>
<%= s.top("Conversation") %>
<%= table(s.call("getSearchResult")) %>
<%= s.op("backToList") %>
</body></html>
