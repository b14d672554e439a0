<%-- The business monitor (query.MonitorBusinessAction init, setFilters): its name and operations. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="business.jspf" %><% Screen s = new Screen(request, "query.MonitorBusinessAction"); %>
<html><head><title>Business monitor</title></head><body>
<%= s.top(s.call("getMonitorBusinessName") == null ? "Business monitor" : s.call("getMonitorBusinessName").toString()) %>
<%= businessOps(s) %>
</body></html>
