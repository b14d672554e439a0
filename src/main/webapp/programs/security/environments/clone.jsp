<%-- A copy of the selected environment (security.EnvironmentsAction clone): the new name and what it takes along (confClone). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.EnvironmentsAction"); %>
<html><head><title>Clone environment</title></head><body>
<%= s.top("Clone environment") %>
<%= table(s.call("getEnvVo")) %>
<%= s.op("confClone", "txtEnvName", "cloUseEnv", "cloAllEnvPrf", "cloPoolEnv", "cloPrfEnv", "cloAllEnvCbe") %>
<%= s.op("backToList") %>
</body></html>
