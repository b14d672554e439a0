<%-- Process map checked (administration.SimScenarioAction): the answer of SimScenarioBean.verifieProcessXml (result) for the posted txtSimulation, and the check again. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.SimScenarioAction"); %>
<html><head><title>Process map checked</title></head><body>
<%= s.top("Process map checked") %>
<p>result: <%= esc(request.getParameter("result")) %></p>
<%= s.op("verifieXML", "txtSimulation") %>
<%= s.op("list") %>
</body></html>
