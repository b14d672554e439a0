<%-- The parameters of the selected environment (security.EnvironmentsAction params): format and other parameters by name (EnvParametersBean), confParams, and the styles that prmtEnvStyle can name. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "security.EnvironmentsAction"); %>
<html><head><title>Environment parameters</title></head><body>
<%= s.top("Environment parameters") %>
<%= table(s.call("getEnvVo")) %>
<h2>Styles</h2><%= rows((Collection<?>) s.call("getStyles")) %>
<%= s.form("confParams", s.params((Collection<?>) s.call("getParamsFormat"), "envParName", "envParValue") + s.params((Collection<?>) s.call("getParamsOther"), "envParName", "envParValue")) %>
<%= s.op("backToList") %>
</body></html>
