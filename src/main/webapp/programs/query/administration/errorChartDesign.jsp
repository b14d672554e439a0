<%-- A chart that cannot be designed (query.AdministrationAction): the bean's messages. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.AdministrationAction"); %>
<html><head><title>Chart</title></head><body>
<%= s.top("The chart cannot be designed") %>
<%= s.op("backToList") %>
</body></html>
