<%-- The parameters of the user's environment (configuration.EnvParametersAction init, change): format and other parameters by name (EnvParametersBean), the style (prmtEnvStyle, one of the styles), and the splash images (imgListModal, splashImgList). --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "configuration.EnvParametersAction"); %>
<html><head><title>Environment parameters</title></head><body>
<%= s.top("Environment parameters") %>
<h2>Styles</h2><%= rows((Collection<?>) s.call("getStyles")) %>
<%= s.form("change", s.params((Collection<?>) s.call("getParamsFormat"), "envParName", "envParValue") + s.params((Collection<?>) s.call("getParamsOther"), "envParName", "envParValue")) %>
<%= s.op("imgListModal") %>
<%= s.op("splashImgList") %>
</body></html>
