<%-- Scenario (administration.SimScenarioAction): the end of the generator or of the process map (result) and the way back to the scenario. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.SimScenarioAction"); %>
<html><head><title>Scenario</title></head><body>
<%= s.top("Scenario") %>
<p>result: <%= esc(request.getParameter("result")) %></p>
<%= s.op("list") %>
</body></html>
