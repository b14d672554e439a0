<%-- A user's substitutes (security.UserSubstituteAction init, new, view and the operations): the user and period (getUser), the substitutes and profiles by group (poolId), their removal, confirm. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.UserSubstituteAction"); %>
<html><head><title>Substitutes</title></head><body>
<%= s.top("Substitutes") %>
<%= table(s.call("getUserVo")) %>
<%= s.op("getUser", "usrLogin", "txtDteFrom", "txtDteTo") %>
<%= s.op("addSubstitute", "substitutes", "poolId") %>
<%= s.op("addProfile", "profiles", "prfNames", "poolId") %>
<%= s.op("remove", "poolId", "substitutesToRemove") %>
<%= s.op("removeProfiles", "poolId", "profilesToRemove") %>
<%= s.op("openModal") %>
<%= s.op("confirm") %>
<%= s.op("backToList") %>
</body></html>
