<%-- Cloning a query (query.AdministrationAction clone): the query and the clone's name (txtName),
     confirmed with confClone. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "query.AdministrationAction"); %>
<html><head><title>Clone</title></head><body>
<%= s.top("Clone the query") %>
<%= table(s.call("getQueryVo")) %>
<%= s.op("confClone", "txtName") %>
<%= s.op("backToList") %>
</body></html>
