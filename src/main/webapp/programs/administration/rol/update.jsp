<%-- Role (administration.RolAction): its values and the confirm that the bean reads (txtName, txtDesc, selPrj, the permissions), back to the list. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.RolAction"); Object vo = s.call("getRoleVo"); %>
<html><head><title>Role</title></head><body>
<%= s.top("Role") %>
<%= table(vo) %>
<%= formWith(s, "confirm", vo, "" + perms((Collection<ObjAccessVo>) s.call("getColPermissions"), false), "txtName", "txtDesc", "selPrj") %>
<%= s.op("backToList") %>
</body></html>
