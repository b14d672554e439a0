<%-- Classification (administration.ClasificationsAction): its values and the confirm that the bean reads (txtName, txtDesc, cmbFather, selPrj, the permissions), back to the list. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ClasificationsAction"); Object vo = s.call("getClasificationVo"); %>
<html><head><title>Classification</title></head><body>
<%= s.top("Classification") %>
<%= table(vo) %>
<%= formWith(s, "confirm", vo, "" + perms((Collection<ObjAccessVo>) s.call("getColPermissions"), false), "txtName", "txtDesc", "cmbFather", "selPrj") %>
<%= s.op("backToList") %>
</body></html>
