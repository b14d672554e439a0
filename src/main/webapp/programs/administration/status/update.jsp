<%-- Status (administration.EntitiesStatusAction): its values and the confirm that the bean reads (txtName, txtDesc, selPrj, the permissions), back to the list. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.EntitiesStatusAction"); Object vo = s.call("getStatusVo"); %>
<html><head><title>Status</title></head><body>
<%= s.top("Status") %>
<%= table(vo) %>
<%= formWith(s, "confirm", vo, "" + perms((Collection<ObjAccessVo>) s.call("getColPermissions"), false), "txtName", "txtDesc", "selPrj") %>
<%= s.op("backToList") %>
</body></html>
