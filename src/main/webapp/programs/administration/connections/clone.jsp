<%-- Clone connection (administration.ConnectionsAction): the selected one and the confClone that reads txtName. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ConnectionsAction"); Object vo = s.call("getDbConnectionsVo"); %>
<html><head><title>Clone connection</title></head><body>
<%= s.top("Clone connection") %>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName") %>
<%= s.op("backToList") %>
</body></html>
