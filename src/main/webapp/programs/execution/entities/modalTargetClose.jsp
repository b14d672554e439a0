<%-- An entity confirmed in a modal window (execution.EntInstanceAction confirm with inModal). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "execution.EntInstanceAction"); %>
<html><head><title>Entity</title></head><body>
<%= s.top("Entity confirmed") %>
</body></html>
