<%-- The user wizard's second step (security.UserAction step2): the user's profiles and groups (chkPrf, chkPool) that confirm and backToStep1 read. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.UserAction"); String prf = "", pool = ""; try { prf = s.ids(CoreFacade.getInstance().getAllProfiles(), "prfId"); pool = s.ids(CoreFacade.getInstance().getAllPools(), "poolId"); } catch (Exception e) { out.print("<p id=\"error\">" + esc(e.getMessage()) + "</p>"); } %>
<html><head><title>User profiles and groups</title></head><body>
<%= s.top("User profiles and groups") %>
<%= table(s.call("getUserVo")) %>
<%= s.op("confirm", "chkPrf=" + prf, "chkPool=" + pool) %>
<%= s.op("backToStep1", "chkPrf=" + prf, "chkPool=" + pool) %>
<%= s.op("backToList") %>
</body></html>
