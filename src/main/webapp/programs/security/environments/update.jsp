<%-- An environment (security.EnvironmentsAction new, update, reloadLangs): its values, the label sets and their languages, confirm (txtName, txtDesc, cmbLbl, cmbLan) and reloadLangs (the languages of another label set). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.EnvironmentsAction"); Object env = s.call("getEnvVo"); %>
<html><head><title>Environment</title></head><body>
<%= s.top("Environment") %>
<%= table(env) %>
<h2>Label sets</h2><%= rows((Collection<?>) s.call("getLabelSets")) %>
<h2>Languages</h2><%= rows((Collection<?>) s.call("getLanguages")) %>
<%= s.opFor("confirm", env, "txtName", "txtDesc", "cmbLbl", "cmbLan") %>
<%= s.opFor("reloadLangs", env, "cmbLbl", "txtName", "txtDesc") %>
<%= s.op("backToList") %>
</body></html>
