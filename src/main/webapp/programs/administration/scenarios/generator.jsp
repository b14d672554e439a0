<%-- Instance generator (administration.SimScenarioAction): the generator of the chosen process (type and values) and the confGenModal that SimScenarioBean.endProcessGenerator reads: values, comma separated, type first (0 distribution: code and one or two decimals, 2 a whole number). --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.SimScenarioAction"); %>
<html><head><title>Instance generator</title></head><body>
<%= s.top("Instance generator") %>
<%= table(s.call("getSimSceProVo")) %>
<%= s.op("confGenModal", "values") %>
<%= s.op("list") %>
</body></html>
