<%-- The user wizard's second step (security.UserAction step2): the user's profiles and groups (chkPrf, chkPool) that confirm and backToStep1 read. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.UserAction"); %>
<html><head><title>User profiles and groups</title></head><body>
<%= s.top("User profiles and groups") %>
<%= table(s.call("getUserVo")) %>
<%= s.op("confirm", "chkPrf=" + s.ids(CoreFacade.getInstance().getAllProfiles(), "prfId"), "chkPool=" + s.ids(CoreFacade.getInstance().getAllPools(), "poolId")) %>
<%= s.op("backToStep1", "chkPrf=" + s.ids(CoreFacade.getInstance().getAllProfiles(), "prfId"), "chkPool=" + s.ids(CoreFacade.getInstance().getAllPools(), "poolId")) %>
<%= s.op("backToList") %>
</body></html>
