<%-- Profiles (security.ProfilesAction, init: every profile, initAmbPer: the environment's): the page of profiles with the selection that update, remove and viewDeps read (chkSel<i>, hidProfileId<i>), new, the filter (ProfileFilterVo), order and paging. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.ProfilesAction"); %>
<html><head><title>Profiles</title></head><body>
<%= s.top("Profiles") %>
<%= s.list("hidProfileId=prfId", "update", "remove", "viewDeps") %>
<%= s.op("new") %>
<%= s.op("search", "txtName", "txtDesc", "txtRegUser", "txtRegDate", "fromEnvs", "showGlobal", "userId") %>
<%= s.op("order", "orderBy") %>
<%= s.paging() %>
</body></html>
