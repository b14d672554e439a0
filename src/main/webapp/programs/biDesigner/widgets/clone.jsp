<%-- Clone widget (biDesigner.WidgetAction): the selected one and the confClone that reads txtName. --%><%@ include file="/programs/administration/design.jspf" %><% Screen s = new Screen(request, "biDesigner.WidgetAction"); Object vo = s.call("getWidgetVo"); %>
<html><head><title>Clone widget</title></head><body>
<%= s.top("Clone widget") %>
<%= table(vo) %>
<%= s.opFor("confClone", vo, "txtName") %>
<%= s.op("backToList") %>
</body></html>
