<%-- An element of the business monitor that cannot be shown (query.MonitorBusinessAction details): the
     bean's messages. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.MonitorBusinessAction"); %>
<html><head><title>Business monitor</title></head><body>
<%= s.top("The element cannot be shown") %>
</body></html>
