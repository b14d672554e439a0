<%-- The processes to add to the simulation scenario (administration.SimScenarioAction openProModal, getAll):
     the environment's processes; one is added (addProToBean proId) and its map opened (openProcessMap proId). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.SimScenarioAction"); %>
<html><head><title>Processes</title></head><body>
<%= s.top("Processes") %>
<p>getAll: <%= esc(request.getParameter("getAll")) %></p>
<% Collection<?> pros = null; try { pros = CoreFacade.getInstance().getAllProcesses(((DogmaAbstractBean) s.bean).getEnvId(request)); } catch (Exception e) { out.print("<p id=\"error\">" + esc(e.getMessage()) + "</p>"); } %><%= rows(pros) %>
<%= s.op("addProToBean", "proId") %>
<%= s.op("openProcessMap", "proId") %>
</body></html>
