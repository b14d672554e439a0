<%-- Simulate anyway (administration.SimScenarioAction): the simulator's warnings on the scenario and the forceSimulate that runs it anyway. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.SimScenarioAction"); %>
<html><head><title>Simulate anyway</title></head><body>
<%= s.top("Simulate anyway") %>
<%= s.op("forceSimulate") %>
<%= s.op("backToList") %>
</body></html>
