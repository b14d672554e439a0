<%-- The business monitor's history (query.MonitorBusinessAction history): the elements searched. --%><%@ include file="/programs/gen/screen.jspf" %><%@ include file="business.jspf" %><% Screen s = new Screen(request, "query.MonitorBusinessAction"); %>
<html><head><title>Business monitor</title></head><body>
<%= s.top("Business monitor history") %>
<%= rows((Collection<?>) s.call("getSearchResult")) %>
<%= businessOps(s) %>
</body></html>
