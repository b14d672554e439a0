<%-- Clone cube (biDesigner.CubeAction): the selected one and the confClone that reads txtName. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "biDesigner.CubeAction"); Object vo = s.call("getCubeVo"); %>
<html><head><title>Clone cube</title></head><body>
<%= s.top("Clone cube") %>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName") %>
<%= s.op("backToList") %>
</body></html>
