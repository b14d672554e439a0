<%-- The profiles to add to a group of the substitution (security.UserSubstituteAction openModal): profiles, their names, the group (addProfile). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.UserSubstituteAction"); %>
<html><head><title>Profiles</title></head><body>
<%= s.top("Profiles") %>
<%= s.op("addProfile", "profiles", "prfNames", "poolId") %>
</body></html>
