<%-- Clone dashboard (biDesigner.DashboardAction): the selected one and the confClone that reads txtName. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "biDesigner.DashboardAction"); Object vo = s.call("getDashboardVo"); %>
<html><head><title>Clone dashboard</title></head><body>
<%= s.top("Clone dashboard") %>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName") %>
<%= s.op("backToList") %>
</body></html>
