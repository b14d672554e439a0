<%-- The global parameters (configuration.ParametersAction init and its operations): every parameter of each group by name (ParametersBean: authentication, chat, other, log, locations, format, e-mail, BI), posted together by change and by the connection tests (testEmail with txtEmailTo, testParameters, testGenLoc, testCVS, testFTP, testIndexDoc, testAuthentication) and chatActivate. --%><%@ include file="/programs/gen/screen.jspf" %><% Screen s = new Screen(request, "configuration.ParametersAction"); %>
<html><head><title>Global parameters</title></head><body>
<%= s.top("Global parameters") %>
<% StringBuilder all = new StringBuilder(); for (String g : new String[] { "getParamsAuth", "getParamsChat", "getParamsOther", "getParamsLog", "getParamsLocation", "getParamsFormat", "getParamsEmail", "getParamsBI" }) all.append("<h2>").append(g.substring(9)).append("</h2>").append(s.params((Collection<?>) s.call(g), "parameterId", "parameterValue")); %>
<%= s.forms(all + s.inputs(null, "txtEmailTo"), "change", "testEmail", "testParameters", "testGenLoc", "testCVS", "testFTP", "testIndexDoc", "testAuthentication", "chatActivate") %>
</body></html>
