<%-- A group (security.GroupsAction): its values and the confirm that GroupBean.fillPoolFromRequest reads
     (environments only in the global mode), back to the list. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.GroupsAction"); Object pool = s.call("getPoolVo"); %>
<html><head><title>Group</title></head><body>
<%= s.top("Group") %>
<%= table(pool) %>
<p>environments: <%= esc(s.call("getEnvs")) %></p>
<%= s.opFor("confirm", pool, "txtName", "txtDesc", "txtProjImg", "simType", "simCal", "simCostH", "simCostF", "chkTodEnv", "chkEnv=" + s.envIds()) %>
<%= s.op("backToList") %>
</body></html>
