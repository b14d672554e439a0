<%-- Connection (administration.ConnectionsAction): its values and the confirm that the bean reads (txtName, txtDesc, cmbType, txtConnString, txtConnUser, txtConnPwd, txtConnMin, txtConnMax, txtConnMaxIdle, txtConnMaxWait, selPrj, the permissions), back to the list. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.ConnectionsAction"); Object vo = s.call("getDbConnectionsVo"); %>
<html><head><title>Connection</title></head><body>
<%= s.top("Connection") %>
<%= table(vo) %>
<%= formWith(s, "confirm", vo, "" + perms((Collection<ObjAccessVo>) s.call("getColPermissions"), false), "txtName", "txtDesc", "cmbType", "txtConnString", "txtConnUser", "txtConnPwd", "txtConnMin", "txtConnMax", "txtConnMaxIdle", "txtConnMaxWait", "selPrj") %>
<%= formWith(s, "test", vo, perms((Collection<ObjAccessVo>) s.call("getColPermissions"), false), "txtName", "txtDesc", "cmbType", "txtConnString", "txtConnUser", "txtConnPwd", "txtConnMin", "txtConnMax", "txtConnMaxIdle", "txtConnMaxWait", "selPrj") %>
<%= s.op("backToList") %>
</body></html>
