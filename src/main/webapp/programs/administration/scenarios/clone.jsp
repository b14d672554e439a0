<%-- Clone scenario (administration.SimScenarioAction): the selected one and the confClone that reads txtName, txtDesc. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "administration.SimScenarioAction"); Object vo = s.call("getScenarioVo"); %>
<html><head><title>Clone scenario</title></head><body>
<%= s.top("Clone scenario") %>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName", "txtDesc") %>
<%= s.op("backToList") %>
</body></html>
