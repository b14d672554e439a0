<%-- The profiles to choose for the entity cube (administration.EntitiesAction addProfile): every profile, and
     those that the cube has (EntitiesBean.getCubeProfiles); the chosen ids go back to the cube editor. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.EntitiesAction"); %>
<html><head><title>Profiles</title></head><body>
<%= s.top("Profiles") %>
<h2>cube's profiles</h2>
<%= rows((Collection<?>) s.call("getCubeProfiles")) %>
<h2>profiles</h2>
<% Collection<?> prfs = null; try { prfs = CoreFacade.getInstance().getAllProfiles(); } catch (Exception e) { out.print("<p id=\"error\">" + esc(e.getMessage()) + "</p>"); } %><%= rows(prfs) %>
</body></html>
