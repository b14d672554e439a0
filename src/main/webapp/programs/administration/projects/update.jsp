<%-- Project (administration.ProjectAction): its values and the confirm that the bean reads (txtName, txtDesc, the permissions), back to the list. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ProjectAction"); Object vo = s.call("getProjectVo"); %>
<html><head><title>Project</title></head><body>
<%= s.top("Project") %>
<%= table(vo) %>
<%= formWith(s, "confirm", vo, "" + perms((Collection<ObjAccessVo>) s.call("getColPermissions"), true), "txtName", "txtDesc") %>
<%= s.op("backToList") %>
</body></html>
