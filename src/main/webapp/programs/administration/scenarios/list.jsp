<%-- Simulation scenarios (administration.SimScenarioAction): the bean's page of scenarios with the selection that update, remove, clone and simulate read (chkSel<i>, hidSceId<i>), new, the filter (SimScenarioFilterVo), order and paging. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.SimScenarioAction"); %>
<html><head><title>Simulation scenarios</title></head><body>
<%= s.top("Simulation scenarios") %>
<%= s.list("hidSceId=simSceId", "update", "remove", "clone", "simulate") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtDesc", "txtRegUser", "txtRegDate") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
